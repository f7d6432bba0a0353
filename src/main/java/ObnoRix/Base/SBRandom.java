/*
 * Serves random bytes, integers, multiword numbers and strings from one shared TElRandom
 * generator, and seeds that generator from fixed bytes, the clock or a password. Every public
 * entry point first calls sbRndInitOnDemand and then holds the write lock of FRndCriticalSection
 * around each generator call, so only one thread touches the generator at a time. sbRndCreate and
 * sbRndDestroy swap the generator and lock under the global lock of SBUtils. Higher-level helpers
 * build on sbRndGenerate, which they call once per byte or once per buffer.
 */
package ObnoRix.Base;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.freepascal.rtl.system;

public final class SBRandom {

    public static boolean G_UseSystemRandom = true;
    final static String SB_ALPHABET = ("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789");
    /**
     * Fixed 14-byte seed that sbRndInit feeds in before the time-based seed; it is filled once by
     * the static initializer.
     */
    static byte[] rndInitSeed;
    static TElRandom FGlobalRandom;
    static ReentrantReadWriteLock FRndCriticalSection;

    static {
        // The generator and lock exist from class load, so sbRndInitOnDemand skips sbRndInit until
        // something clears FGlobalRandom.
        system.fpc_tcon_byte_array_from_string("",
                rndInitSeed = new byte[14], 0, 14);
        FGlobalRandom = new TElRandom();
        FRndCriticalSection = new ReentrantReadWriteLock();
    }

    public final static void sbRndCreate() {
        SBUtils.acquireGlobalLock();
        try {
            // Recreating drops the old generator and lock first, so any state seeded into the old
            // generator is lost.
            if (FGlobalRandom != null) {
                sbRndDestroy();
            }
            FGlobalRandom = new TElRandom();
            SBUtils.registerGlobalObject(FGlobalRandom);
            FRndCriticalSection = new ReentrantReadWriteLock();
            SBUtils.registerGlobalObject(FRndCriticalSection);
        } finally {
            SBUtils.releaseGlobalLock();
        }
    }

    public final static void sbRndDestroy() {
        SBUtils.acquireGlobalLock();
        try {
            // The lock is released before the generator, and each object is taken out of the
            // global registry before freeAndNil receives it.
            SBUtils.unregisterGlobalObject(FRndCriticalSection);
            {
                // freeAndNil works on an array slot so it can replace the reference, and the field
                // is then read back from that slot.
                Object[] freeAndNilArr = new Object[]{FRndCriticalSection};
                SBUtils.freeAndNil(freeAndNilArr);
                FRndCriticalSection = (ReentrantReadWriteLock) freeAndNilArr[0];
            }
            SBUtils.unregisterGlobalObject(FGlobalRandom);
            {
                Object[] freeAndNilArr = new Object[]{FGlobalRandom};
                SBUtils.freeAndNil(freeAndNilArr);
                FGlobalRandom = (TElRandom) freeAndNilArr[0];
            }
        } finally {
            SBUtils.releaseGlobalLock();
        }
    }

    public final static void sbRndGenerate(byte[] buffer, int buffer_len) {
        sbRndInitOnDemand();
        FRndCriticalSection.writeLock().lock();
        try {
            FGlobalRandom.generate(buffer, buffer_len);
        } finally {
            FRndCriticalSection.writeLock().unlock();
        }
    }

    public final static void sbRndGenerateLInt(TLInt a, int BytesNeeded) {
        int WordsNeeded;
        int ii;

        try {
            // One word more than the full words is reserved for the partial tail. For example,
            // BytesNeeded 10 gives 3 words and BytesNeeded 8 also gives 3, with the extra word
            // trimmed at the end.
            WordsNeeded = (BytesNeeded >>> 2) + 1;
            a.Length = WordsNeeded;
            // The cap of 768 words allows BytesNeeded up to 3071.
            if (a.Length > 768) {
                throw new EElMathException(("Number too large"));
            }

            ii = 1 - 1;
            {
                // The loop fills digits 0 through WordsNeeded-2, four random bytes per word, least
                // significant byte first.
                int stop = WordsNeeded - 1;

                // fill all full words with random bytes
                if (stop >= 1) {
                    do {
                        ii++;
                        {
                            int bit;
                            /// need to init first to make sure the words are cleared correctly
                            bit = ii - 1;
                            a.Digits[bit] = 0;

                            a.Digits[bit] = (int) ((a.Digits[bit] & 0xFFFFFFFFL) | (sbRndGenerate(256) & 0xFFFFFFFFL));
                            a.Digits[bit] = (int) ((a.Digits[bit] & 0xFFFFFFFFL) | ((sbRndGenerate(256) & 0xFFFFFFFFL) << 8));
                            a.Digits[bit] = (int) ((a.Digits[bit] & 0xFFFFFFFFL) | ((sbRndGenerate(256) & 0xFFFFFFFFL) << 16));
                            a.Digits[bit] = (int) ((a.Digits[bit] & 0xFFFFFFFFL) | ((sbRndGenerate(256) & 0xFFFFFFFFL) << 24));
                        }
                    } while (stop != ii);
                }
            }

            a.Digits[a.Length - 1] = 0; // make sure all bytes that we will not fill are set to zero
            ii = 1 - 1;
            {
                // Puts BytesNeeded mod 4 random bytes into the low end of the last word. With 10
                // bytes, two bytes land at shifts 0 and 8.
                int stop = BytesNeeded % 4;
                if (stop >= 1) {
                    do {
                        ii++;
                        a.Digits[a.Length - 1] = (int) ((a.Digits[a.Length - 1] & 0xFFFFFFFFL) | ((sbRndGenerate(256) & 0xFFFFFFFFL) << ((ii - 1) << 3)));
                    } while (stop != ii);
                }
            }
            // When the byte count is a multiple of four, the last word is still zero, so it is
            // dropped from Length.
            if (BytesNeeded % 4 == 0) {
                a.Length = a.Length - 1;
            }

        } catch (Throwable fpcExceptObject) {
            // The same throwable propagates unchanged, including the EElMathException above.
            throw rethrow(fpcExceptObject);
        }
    }

    public final static void sbRndInit() {
        sbRndCreate();
        // The fixed seed is mixed in first and the current time second, and each step ends with a
        // seedSystem call.
        sbRndSeed(rndInitSeed);
        sbRndSeedTime();
    }

    public final static void sbRndInitOnDemand() {
        // This is double-checked under the global lock, so concurrent first callers run sbRndInit
        // once.
        if (FGlobalRandom == null) {
            SBUtils.acquireGlobalLock();
            try {
                if (FGlobalRandom == null) {
                    sbRndInit();
                }
            } finally {
                SBUtils.releaseGlobalLock();
            }
        }
    }

    public final static void sbRndRandomize(byte[] buf) {
        sbRndInitOnDemand();
        FRndCriticalSection.writeLock().lock();
        try {
            FGlobalRandom.randomize(buf);
        } finally {
            FRndCriticalSection.writeLock().unlock();
        }
    }


    public final static void sbRndSeed(String password) {
        TMessageDigest256 digest = new TMessageDigest256();
        TSHA256Context ctx = new TSHA256Context();
        byte[] seed = new byte[0];
        byte[] counter = new byte[0];
        counter = (byte[]) system.fpc_setlength_dynarr_generic(counter, new byte[2], false, true);    //  2 byte word
        seed = (byte[]) system.fpc_setlength_dynarr_generic(seed, new byte[20], false, true);
        sbRndInitOnDemand();
        FRndCriticalSection.writeLock().lock();
        try {
            // Starts from a constant 20-byte seed, so the first round hashes the same 20 bytes
            // every time.
            SBUtils.fillChar(seed, seed.length, (byte) 77, 0);

            byte[] RawBuf = SBStrUtils.strToUTF8(password); // just string to bytes

            // Each of the 16 rounds feeds a new digest into the generator, and the digest also
            // becomes the next round's seed.
            for (int iter0 = 0; iter0 <= 15; iter0++) { // repeat 16 times
                int TimeStamp = (int) SBUtils.getTickCount();
                long TimeStampHigh = System.currentTimeMillis();
                // The counter folds the tick count. For TimeStamp 0x01020304, byte 0 is 0x04^0x01
                // = 0x05 and byte 1 is 0x03^0x02 = 0x01.
                counter[0] = (byte) ((TimeStamp & 0xFF ^ TimeStamp >>> 24) & 0xFF);
                counter[1] = (byte) ((TimeStamp >>> 8 & 0xFF ^ TimeStamp >>> 16 & 0xFF) & 0xFF);
                SBSHA2.initializeSHA256(ctx);
                // only the first 20 bytes of the previous seed are hashed
                SBSHA2.hashSHA256(ctx, seed, 0, 20);
                byte[] LowTimeBuf = SBUtils.getByteArrayFromDWordLE(TimeStamp),
                        HightTimeBuf = SBUtils.getByteArrayFromInt64LE(TimeStampHigh);
                for (int i = 0; i <= 1023; i++) { // repeat 1024 times
                    SBSHA2.hashSHA256(ctx, LowTimeBuf, 0, 4);
                    SBSHA2.hashSHA256(ctx, HightTimeBuf, 0, 8);
                    SBSHA2.hashSHA256(ctx, counter, 0, counter.length);
                    SBSHA2.hashSHA256(ctx, RawBuf, 0, RawBuf != null ? RawBuf.length : 0);
                }
                SBSHA2.finalizeSHA256(ctx).fpcDeepCopy(digest);
                seed = SBUtils.digestToByteArray256(digest);

                FGlobalRandom.seed(seed, 0, seed != null ? seed.length : 0);
            }
            // Mixes in the generator's system source after all 16 password rounds.
            FGlobalRandom.seedSystem();
        } finally {
            FRndCriticalSection.writeLock().unlock();
        }
    }

    public final static void sbRndSeedTime() {
        sbRndInitOnDemand();
        // Seeds with the wall-clock milliseconds as 8 little-endian bytes.
        sbRndSeed(SBUtils.getByteArrayFromInt64LE(System.currentTimeMillis()));
    }

    public final static String sbRndString(int length) {
        return sbRndString(length, SB_ALPHABET);
    }

    public final static int sbRndTimeSeed() {
        // The tick count is truncated to its low 32 bits.
        return (int) SBUtils.getTickCount();
    }

    public final static String sbRndString(int length, String alphabet) {
        byte[] b = new byte[0];
        int alpha_len;
        int i;

        // Takes one random byte per output character.
        b = (byte[]) system.fpc_setlength_dynarr_generic(b, new byte[length], false, true);
        sbRndGenerate(b, 0, b.length);
        alpha_len = 0;
        if (alphabet != null) {
            alpha_len = alphabet.length();
        }
        StringBuilder result = new StringBuilder();
        i = -1;
        {
            int stop = length - 1;

            if (stop >= 0) {
                do {
                    i++;
                    // The byte is reduced modulo the alphabet length. With SB_ALPHABET (62
                    // characters), byte 200 gives 200 % 62 = 14 and picks 'o'.
                    int ii = (b[i] & 0xFF & 0xFF) % alpha_len + 1;
                    result.append(alphabet.charAt(ii - 1));
                } while (stop != i);
            }
        }
        return result.toString();
    }

    public final static void sbRndGenerate(byte[] buffer, int of, int buffer_len) {
        sbRndInitOnDemand();
        FRndCriticalSection.writeLock().lock();
        try {
            FGlobalRandom.generate(buffer, of, buffer_len);
        } finally {
            FRndCriticalSection.writeLock().unlock();
        }
    }

    public final static int sbRndGenerate(int max_value) {
        byte[] b = new byte[0];
        int res;
        // Four random bytes are read as an unsigned 32-bit value.
        b = (byte[]) system.fpc_setlength_dynarr_generic(b, new byte[4], false, true);
        sbRndGenerate(b, 4);
        res = SBUtils.getUInt32(b, 0);
        // With max_value 0 the raw 32 bits are returned, so the result can be negative as an int.
        // Otherwise the unsigned remainder is used, so max_value 256 gives 0 to 255.
        if (max_value != 0) {
            res = (int) ((res & 0xFFFFFFFFL) % (max_value & 0xFFFFFFFFL));
        }
        return res;
    }

    public final static void sbRndSeed(byte[] buf) {
        sbRndSeed(buf, 0, buf != null ? buf.length : 0);
    }

    public final static void sbRndSeed(byte[] buf, int of, int len) {
        sbRndInitOnDemand();
        FRndCriticalSection.writeLock().lock();
        try {
            // An empty or null buffer skips the explicit seed, but seedSystem still runs.
            if (len > 0) {
                FGlobalRandom.seed(buf, of, len);
            }

            FGlobalRandom.seedSystem();
        } finally {
            FRndCriticalSection.writeLock().unlock();
        }
    }

    /**
     * Throws any Throwable without declaring it by using an unchecked generic cast. The
     * RuntimeException return type lets callers write "throw rethrow(t)" so the compiler sees the
     * method ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
