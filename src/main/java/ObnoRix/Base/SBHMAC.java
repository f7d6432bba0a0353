/*
 * Computes HMAC tags over MD5, SHA-1, SHA-224, SHA-256, SHA-384 and SHA-512, either in one call or
 * step by step through a context the caller holds. The step-by-step path runs initialize, then any
 * number of hash calls, then one finalize. Initialize XORs the block-sized key with the inner and
 * outer pad bytes and feeds the inner-pad block into the running state. Hash feeds message bytes,
 * and finalize closes the inner hash, then hashes the outer-pad block followed by the inner
 * digest. For MD5 and SHA-1 the chaining values, a 64-byte partial-block buffer and a byte count
 * sit directly in the context, and padding is done here; the SHA-2 variants hand all of that to an
 * SBSHA2 context. The two one-shot functions repeat the MD5 and SHA-1 logic with local state.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public final class SBHMAC {
    /**
     * Runs one SHA-1 compression of a 64-byte block into the context's A to E. The bytes are
     * copied into 16 ints, and each word's byte order is reversed. The schedule is then extended
     * to 80 words, and SBSHA.internalSHA1 updates the five chaining values. block must hold at
     * least 64 bytes, and only its first 64 are read.
     */
    public static final void blockMACSHA1(byte[] block, TMACSHA1Context context) {
        int[] w;
        int i;
        byte[] q;
        int j;
        int wj;
        int[] TmpVar;
        int[] TmpVar2;
        int[] TmpVar3;
        int[] TmpVar4;
        int[] TmpVar5;
        w = new int[] {};
        w = (int[])system.fpc_setlength_dynarr_generic(w, new int[(80 - 1) + 1], false, true);
        // The 64 block bytes fill the first 16 of the 80 words; the expansion below writes words
        // 16 to 79.
        SBUtils.sbMove(block, 0, w, 0, 64);
        // load the first 16 words as big-endian
        i = 255;
        // i starts at 255, so the first masked increment wraps it to 0 and the loop covers words 0
        // to 15.
        do {
            i = (i + 1) & 0xFF;
            q = SBUtils.getByteArrayFromDWordLE(w[i]);
            j = 0xFF & q[0];
            w[i] = ((((j & 0xFF) << 24) | (((0xFF & q[1]) & 0xFF) << 16)) | (((0xFF & q[2]) & 0xFF) << 8)) | ((0xFF & q[3]) & 0xFF);
        } while (!(i >= 15));
        // expand the message schedule to 80 words
        j = 15;
        // j wraps from 15 to 16 on the first pass and stops after 79; each new word is the XOR of
        // words j-3, j-8, j-14 and j-16.
        do {
            j = (j + 1) & 0xFF;
            wj = ((w[j - 8] ^ w[(j - 3) & 0xFF]) ^ w[j - 14]) ^ w[j - 16];
            // A one-bit left rotation; the unsigned shift >>> keeps the sign bit from spreading
            // into the low bits.
            w[j] = (wj << 1) | (wj >>> (32 - 1));
        } while (!(j >= (80 - 1)));
        // internalSHA1 takes its chaining values through one-element arrays so it can update them;
        // they must be copied back into the context afterwards or the block's effect is lost.
        TmpVar = new int[]{context.A}; TmpVar2 = new int[]{context.B}; TmpVar3 = new int[]{context.C}; TmpVar4 = new int[]{context.D}; TmpVar5 = new int[]{context.E}; 
        SBSHA.internalSHA1(w, TmpVar, TmpVar2, TmpVar3, TmpVar4, TmpVar5);
        context.A = TmpVar[0]; context.B = TmpVar2[0]; context.C = TmpVar3[0]; context.D = TmpVar4[0]; context.E = TmpVar5[0];
    }
    /**
     * Pads and closes the inner MD5, then returns MD5 over the outer-pad block followed by the
     * 16-byte inner digest. It advances A to D and overwrites oKey bytes 64 to 79, so the context
     * no longer holds a resumable inner state, and initializeMACMD5 has to run before it is used
     * again.
     */
    public static final TMessageDigest128 finalizeMACMD5(TMACMD5Context context) {
        TMessageDigest128 res;
        byte[] block;
        int[] w;
        int ks;
        long bs;
        int ps;
        int[] TmpVar;
        int[] TmpVar2;
        int[] TmpVar3;
        int[] TmpVar4;
        res = new TMessageDigest128();
        block = new byte[128];
        w = new int[] {};
        SBUtils.zeroMemory(block, 0, 128);
        // ks is the inner-pad length, 64 after initializeMACMD5. Size counts only message bytes,
        // so ks is added to get the number of bytes the inner hash has actually consumed.
        ks = context.iKey == null ? 0 : context.iKey.length;
        // The bit length is masked to 32 bits, so the upper four bytes of the 8-byte length field
        // stay zero. Example: Size 100 plus a 64-byte pad gives 164 * 8 = 1312.
        bs = ((context.Size + ks) << 3) & 0xffffffffL;
        // ps is the gap from BufSize to the length field, which sits at offset 56 if it fits in
        // the current block and at 120 otherwise. Example: BufSize 10 gives ps 46, one block.
        // BufSize 56 gives 0, which is not positive, so ps is 64 and the field lands at 120, two
        // blocks.
        ps = ((56 - context.BufSize) > 0) ? (56 - context.BufSize) : (120 - context.BufSize);
        if (context.BufSize != 0) {
            SBUtils.sbMove(context.Buffer, 0, block, 0, context.BufSize);
        }
        // The 0x80 marker goes right after the buffered bytes; the zeroed block supplies every
        // other pad byte.
        block[context.BufSize] = (byte)0x80;
        // MD5 stores the length low byte first, so the little-endian conversion is copied in as it
        // is.
        SBUtils.sbMove(SBUtils.getByteArrayFromInt64LE(bs), 0, block, context.BufSize + ps, 8);
        w = (int[])system.fpc_setlength_dynarr_generic(w, new int[(16 - 1) + 1], false, true);
        // block holds up to two 64-byte blocks, and its first half is always compressed.
        SBUtils.sbMove(block, 0, w, 0, 64);
        TmpVar = new int[]{context.A}; TmpVar2 = new int[]{context.B}; TmpVar3 = new int[]{context.C}; TmpVar4 = new int[]{context.D}; 
        SBMD.internalMD5(w, TmpVar, TmpVar2, TmpVar3, TmpVar4);
        context.A = TmpVar[0]; context.B = TmpVar2[0]; context.C = TmpVar3[0]; context.D = TmpVar4[0];
        // A second compression runs only when the length field sits in the second half, that is
        // when BufSize + ps is 120.
        if (!((context.BufSize + ps + 8) <= 64)) {
            SBUtils.sbMove(block, 64, w, 0, 64);
            TmpVar = new int[]{context.A}; TmpVar2 = new int[]{context.B}; TmpVar3 = new int[]{context.C}; TmpVar4 = new int[]{context.D}; 
            SBMD.internalMD5(w, TmpVar, TmpVar2, TmpVar3, TmpVar4);
            context.A = TmpVar[0]; context.B = TmpVar2[0]; context.C = TmpVar3[0]; context.D = TmpVar4[0];
        }
        // The inner digest is A, B, C and D, each stored low byte first. It is placed after the 64
        // outer-pad bytes so that oKey forms one 80-byte outer message.
        context.oKey[64] = (byte)(0xFF & (context.A & 0xFF));
        context.oKey[65] = (byte)(0xFF & ((context.A & 0xFF00) >>> 8));
        context.oKey[66] = (byte)(0xFF & ((context.A & 0xFF0000) >>> 16));
        context.oKey[67] = (byte)(0xFF & ((context.A & 0xFF000000) >>> 24));
        context.oKey[68] = (byte)(0xFF & (context.B & 0xFF));
        context.oKey[69] = (byte)(0xFF & ((context.B & 0xFF00) >>> 8));
        context.oKey[70] = (byte)(0xFF & ((context.B & 0xFF0000) >>> 16));
        context.oKey[71] = (byte)(0xFF & ((context.B & 0xFF000000) >>> 24));
        context.oKey[72] = (byte)(0xFF & (context.C & 0xFF));
        context.oKey[73] = (byte)(0xFF & ((context.C & 0xFF00) >>> 8));
        context.oKey[74] = (byte)(0xFF & ((context.C & 0xFF0000) >>> 16));
        context.oKey[75] = (byte)(0xFF & ((context.C & 0xFF000000) >>> 24));
        context.oKey[76] = (byte)(0xFF & (context.D & 0xFF));
        context.oKey[77] = (byte)(0xFF & ((context.D & 0xFF00) >>> 8));
        context.oKey[78] = (byte)(0xFF & ((context.D & 0xFF0000) >>> 16));
        context.oKey[79] = (byte)(0xFF & ((context.D & 0xFF000000) >>> 24));
        // hashMD5 covers all 80 bytes: the outer pad, then the inner digest.
        SBMD.hashMD5(context.oKey, context.oKey == null ? 0 : context.oKey.length).fpcDeepCopy(res);
        return res;
    }
    /**
     * SHA-1 counterpart of finalizeMACMD5. The length field is written big-endian, blocks go
     * through blockMACSHA1, and the 20-byte inner digest fills oKey bytes 64 to 83 before SHA-1
     * over all 84 bytes is returned. It advances A to E, so the context needs initializeMACSHA1
     * again before reuse.
     */
    public static final TMessageDigest160 finalizeMACSHA1(TMACSHA1Context context) {
        TMessageDigest160 res;
        byte[] block;
        int ks;
        long bs;
        int ps;
        int i;
        byte[] q;
        byte[] block64;

        res = new TMessageDigest160();
        block = new byte[128];
        block64 = new byte[] {};
        SBUtils.zeroMemory(block, 0, 128);
        ks = context.iKey == null ? 0 : context.iKey.length;
        bs = ((context.Size + ks) << 3) & 0xffffffffL;
        if ((56 - context.BufSize) > 0) {
            ps = 56 - context.BufSize;
        } else {
            ps = 120 - context.BufSize;
        };
        if (context.BufSize != 0) {
            SBUtils.sbMove(context.Buffer, 0, block, 0, context.BufSize);
        }
        // bit length, big-endian
        q = SBUtils.getByteArrayFromDWordLE((int)(bs >>> 32));
        // Bytes are taken from q[3] down to q[0], which turns each little-endian dword into
        // big-endian. The high dword comes first and is zero here because bs was masked to 32
        // bits.
        i = -1;
        do {
            i++;
            block[context.BufSize + ps + i] = (byte)(0xFF & (0xFF & q[3 - i]));
        } while (!(i >= 3L));
        q = SBUtils.getByteArrayFromDWordLE((int)(bs));
        i = -1;
        do {
            i++;
            block[context.BufSize + ps + 4 + i] = (byte)(0xFF & (0xFF & q[3 - i]));
        } while (!(i >= 3L));
        // Writing the marker after the length does no harm: the marker is at BufSize, and the
        // length starts at BufSize + ps with ps at least 1. Example: BufSize 55 gives ps 1, so the
        // marker is at 55 and the length at 56.
        block[context.BufSize] = (byte)(0x80);
        // blockMACSHA1 reads 64 bytes from index 0, so each half of block is first copied into
        // this 64-byte scratch array.
        block64 = (byte[])system.fpc_setlength_dynarr_generic(block64, new byte[63 - 0 + 1], false, true);
        SBUtils.sbMove(block, 0, block64, 0, 64);
        blockMACSHA1(block64, context);
        if (!((context.BufSize + ps + 8) <= 64)) {
            SBUtils.sbMove(block, 64, block64, 0, 64);
            blockMACSHA1(block64, context);
        }
        byte[][] TmpVar4 = new byte[1][];
        system.fpc_initialize_array_dynarr(TmpVar4, 0);
        TmpVar4[0] = block64;
        SBUtils.releaseArray(TmpVar4);
        // Each chaining value is written high byte first, which gives the SHA-1 digest byte order
        // in oKey 64 to 83.
        q = SBUtils.getByteArrayFromDWordLE(context.A);
        context.oKey[64] = (byte)(0xFF & (0xFF & q[3]));
        context.oKey[65] = (byte)(0xFF & (0xFF & q[2]));
        context.oKey[66] = (byte)(0xFF & (0xFF & q[1]));
        context.oKey[67] = (byte)(0xFF & (0xFF & q[0]));
        q = SBUtils.getByteArrayFromDWordLE(context.B);
        context.oKey[68] = (byte)(0xFF & (0xFF & q[3]));
        context.oKey[69] = (byte)(0xFF & (0xFF & q[2]));
        context.oKey[70] = (byte)(0xFF & (0xFF & q[1]));
        context.oKey[71] = (byte)(0xFF & (0xFF & q[0]));
        q = SBUtils.getByteArrayFromDWordLE(context.C);
        context.oKey[72] = (byte)(0xFF & (0xFF & q[3]));
        context.oKey[73] = (byte)(0xFF & (0xFF & q[2]));
        context.oKey[74] = (byte)(0xFF & (0xFF & q[1]));
        context.oKey[75] = (byte)(0xFF & (0xFF & q[0]));
        q = SBUtils.getByteArrayFromDWordLE(context.D);
        context.oKey[76] = (byte)(0xFF & (0xFF & q[3]));
        context.oKey[77] = (byte)(0xFF & (0xFF & q[2]));
        context.oKey[78] = (byte)(0xFF & (0xFF & q[1]));
        context.oKey[79] = (byte)(0xFF & (0xFF & q[0]));
        q = SBUtils.getByteArrayFromDWordLE(context.E);
        context.oKey[80] = (byte)(0xFF & (0xFF & q[3]));
        context.oKey[81] = (byte)(0xFF & (0xFF & q[2]));
        context.oKey[82] = (byte)(0xFF & (0xFF & q[1]));
        context.oKey[83] = (byte)(0xFF & (0xFF & q[0]));
        SBSHA.hashSHA1(context.oKey, context.oKey == null ? 0 : context.oKey.length).fpcDeepCopy(res);
        return res;
    }
    /**
     * Finishes the inner SHA-224 held in context.Ctx. It then computes SHA-224 over oKey, the
     * 64-byte outer-pad block, followed by the 28-byte inner digest, using a separate hash
     * context. context.Ctx is consumed by the first step.
     */
    public static final TMessageDigest224 finalizeMACSHA224(TMACSHA256Context context) {
        TMessageDigest224 res;
        TMessageDigest224 mdHash;
        TSHA256Context hashCtx;

        res = new TMessageDigest224();
        mdHash = new TMessageDigest224();
        hashCtx = new TSHA256Context();
        SBSHA2.finalizeSHA224(context.Ctx).fpcDeepCopy(mdHash);
        SBSHA2.initializeSHA224(hashCtx);
        SBSHA2.hashSHA224(hashCtx, context.oKey, 0, context.oKey == null ? 0 : context.oKey.length);
        SBSHA2.hashSHA224(hashCtx, SBUtils.digestToByteArray224(mdHash), 0, 28);
        SBSHA2.finalizeSHA224(hashCtx).fpcDeepCopy(res);
        return res;
    }
    /**
     * Same two-stage close as finalizeMACSHA224, with SHA-256 and a 32-byte inner digest appended
     * after the 64-byte outer pad.
     */
    public static final TMessageDigest256 finalizeMACSHA256(TMACSHA256Context context) {
        TMessageDigest256 res;
        TMessageDigest256 mdHash;
        TSHA256Context hashCtx;

        res = new TMessageDigest256();
        mdHash = new TMessageDigest256();
        hashCtx = new TSHA256Context();
        SBSHA2.finalizeSHA256(context.Ctx).fpcDeepCopy(mdHash);
        SBSHA2.initializeSHA256(hashCtx);
        SBSHA2.hashSHA256(hashCtx, context.oKey, 0, context.oKey == null ? 0 : context.oKey.length);
        SBSHA2.hashSHA256(hashCtx, SBUtils.digestToByteArray256(mdHash), 0, 32);
        SBSHA2.finalizeSHA256(hashCtx).fpcDeepCopy(res);
        return res;
    }
    /**
     * Same two-stage close with SHA-384; oKey here is the 128-byte outer pad, and the inner digest
     * appended after it is 48 bytes.
     */
    public static final TMessageDigest384 finalizeMACSHA384(TMACSHA512Context context) {
        TMessageDigest384 res;
        TMessageDigest384 mdHash;
        TSHA512Context hashCtx;

        res = new TMessageDigest384();
        mdHash = new TMessageDigest384();
        hashCtx = new TSHA512Context();
        SBSHA2.finalizeSHA384(context.Ctx).fpcDeepCopy(mdHash);
        SBSHA2.initializeSHA384(hashCtx);
        SBSHA2.hashSHA384(hashCtx, context.oKey, 0, context.oKey == null ? 0 : context.oKey.length);
        SBSHA2.hashSHA384(hashCtx, SBUtils.digestToByteArray384(mdHash), 0, 48);
        SBSHA2.finalizeSHA384(hashCtx).fpcDeepCopy(res);
        return res;
    }
    /**
     * Same two-stage close with SHA-512, a 128-byte outer pad and a 64-byte inner digest.
     */
    public static final TMessageDigest512 finalizeMACSHA512(TMACSHA512Context context) {
        TMessageDigest512 res;
        TMessageDigest512 mdHash;
        TSHA512Context hashCtx;

        res = new TMessageDigest512();
        mdHash = new TMessageDigest512();
        hashCtx = new TSHA512Context();
        SBSHA2.finalizeSHA512(context.Ctx).fpcDeepCopy(mdHash);
        SBSHA2.initializeSHA512(hashCtx);
        SBSHA2.hashSHA512(hashCtx, context.oKey, 0, context.oKey == null ? 0 : context.oKey.length);
        SBSHA2.hashSHA512(hashCtx, SBUtils.digestToByteArray512(mdHash), 0, 64);
        SBSHA2.finalizeSHA512(hashCtx).fpcDeepCopy(res);
        return res;
    }
    /**
     * Computes HMAC-MD5 of the first dataLen bytes of data under key in one pass, using local
     * chaining values instead of a context. The inner hash takes iKey, then each whole 64-byte
     * block read straight from data, then the padded tail built in block. The outer hash is MD5
     * over oBlock.
     */
    public static final TMessageDigest128 hashMACMD5(byte[] data, int dataLen, byte[] key) {
        TMessageDigest128 res;
        byte[] q;
        byte[] block;
        byte[] block64;
        byte[] iKey;
        byte[] oBlock;
        int i;
        int j;
        int off;
        long bs;
        int ps;
        int[] w;
        int a;
        int b;
        int c;
        int d;
        int[] TmpVar;
        int[] TmpVar2;
        int[] TmpVar3;
        int[] TmpVar4;

        res = new TMessageDigest128();
        // iKey and the first 64 bytes of oBlock receive the key XORed with the inner and outer
        // pad; the last 16 bytes of oBlock later take the inner digest.
        iKey = new byte[64];
        oBlock = new byte[] {};
        block = new byte[] {};
        block64 = new byte[] {};
        block64 = (byte[])system.fpc_setlength_dynarr_generic(block64, new byte[63 - 0 + 1], false, true);
        block = (byte[])system.fpc_setlength_dynarr_generic(block, new byte[(128 - 1) + 1], false, true);
        oBlock = (byte[])system.fpc_setlength_dynarr_generic(oBlock, new byte[(80 - 1) + 1], false, true);
        w = new int[] {};
        SBUtils.zeroMemory(block64, 0, 64);
        // A key of exactly 64 bytes is used as it is; only longer keys are hashed, which leaves 16
        // digest bytes followed by 48 zeros in block64.
        if ((key == null ? 0 : key.length) > 64) {
            SBMD.hashMD5(key, key == null ? 0 : key.length).fpcDeepCopy(res);
            q = SBUtils.digestToByteArray128(res);
            SBUtils.sbMove(q, 0, block64, 0, q == null ? 0 : q.length);
        } else {
            SBUtils.sbMove(key, 0, block64, 0, key == null ? 0 : key.length);
        }
        i = -1;
        do {
            i++;
            // 0x36 and 0x5C are the HMAC inner and outer pad bytes.
            iKey[i] = (byte)(0xFF & ((0xFF & (0xFF & block64[i])) ^ 0x36));
            oBlock[i] = (byte)(0xFF & ((0xFF & (0xFF & block64[i])) ^ 0x5C));
        } while (!(i >= 63L));
        // The extra 64 counts the inner-pad block hashed ahead of the data. Example: dataLen 100
        // gives 164 << 3 = 1312 bits.
        bs = ((dataLen + 64) << 3) & 0xffffffffL;
        SBUtils.zeroMemory(block);
        // j is the tail length, dataLen mod 64, computed with a mask because 64 is a power of two.
        j = dataLen & (64 - 1);
        ps = 56 - j;
        if (ps <= 0) {
            ps = 120 - j;
        }
        block[j] = (byte)0x80;
        // The marker is set before the tail is copied, and the two do not clash: the tail fills
        // block[0..j) and the marker is at block[j].
        SBUtils.sbMove(data, dataLen - j, block, 0, j);
        SBUtils.sbMove(SBUtils.getByteArrayFromInt64LE(bs), 0, block, j + ps, 8);
        w = (int[])system.fpc_setlength_dynarr_generic(w, new int[(16 - 1) + 1], false, true);
        // Initial chaining values; they match the ones set in initializeMACMD5.
        a = 1732584193;
        b = -271733879;
        c = -1732584194;
        d = 271733878;
        // inner hash: inner key block, whole data blocks, then the padded tail
        off = 0;
        // The loop ends when off equals dataLen + ps + 72. That total is the key block (64) plus
        // the whole data blocks (dataLen - j) plus the padded tail (j + ps + 8, either 64 or 128),
        // so off lands on it exactly. Example: dataLen 100 gives j 36, ps 20 and an end of 192.
        // Off 0 hashes iKey, off 64 hashes data[0..64), and off 128 hashes block[0..64).
        do {
            if (off != 0) {
                if (dataLen < off) {
                    // Once off passes dataLen, the first tail step reads block's first half. A
                    // second step happens only for a 128-byte tail, and it reads the second half
                    // once off exceeds dataLen + 64. Example: dataLen 60 gives ps 60, so off 128
                    // reads block[64..128).
                    SBUtils.sbMove(block, ((dataLen + 64) < off) ? 64 : 0, w, 0, 64);
                } else {
                    // While off is at most dataLen, data[off-64..off) is a whole block and is read
                    // directly.
                    SBUtils.sbMove(data, off - 64, w, 0, 64);
                }
            } else {
                SBUtils.sbMove(iKey, 0, w, 0, 64);
            }
            TmpVar = new int[]{a}; TmpVar2 = new int[]{b}; TmpVar3 = new int[]{c}; TmpVar4 = new int[]{d}; 
            SBMD.internalMD5(w, TmpVar, TmpVar2, TmpVar3, TmpVar4);
            a = TmpVar[0]; b = TmpVar2[0]; c = TmpVar3[0]; d = TmpVar4[0];
            off += 64;
        } while ((dataLen + ps + 72) != off);
        // The inner digest bytes, low byte first as MD5 orders them, fill oBlock 64 to 79.
        oBlock[64] = (byte)(0xFF & (a & 0xFF));
        oBlock[65] = (byte)(0xFF & ((a & 0xFF00) >>> 8));
        oBlock[66] = (byte)(0xFF & ((a & 0xFF0000) >>> 16));
        oBlock[67] = (byte)(0xFF & ((a & 0xFF000000) >>> 24));
        oBlock[68] = (byte)(0xFF & (b & 0xFF));
        oBlock[69] = (byte)(0xFF & ((b & 0xFF00) >>> 8));
        oBlock[70] = (byte)(0xFF & ((b & 0xFF0000) >>> 16));
        oBlock[71] = (byte)(0xFF & ((b & 0xFF000000) >>> 24));
        oBlock[72] = (byte)(0xFF & (c & 0xFF));
        oBlock[73] = (byte)(0xFF & ((c & 0xFF00) >>> 8));
        oBlock[74] = (byte)(0xFF & ((c & 0xFF0000) >>> 16));
        oBlock[75] = (byte)(0xFF & ((c & 0xFF000000) >>> 24));
        oBlock[76] = (byte)(0xFF & (d & 0xFF));
        oBlock[77] = (byte)(0xFF & ((d & 0xFF00) >>> 8));
        oBlock[78] = (byte)(0xFF & ((d & 0xFF0000) >>> 16));
        oBlock[79] = (byte)(0xFF & ((d & 0xFF000000) >>> 24));
        SBMD.hashMD5(oBlock, oBlock.length).fpcDeepCopy(res);
        return res;
    }
    /**
     * Computes HMAC-SHA1 of all of data under key in one pass. It follows the one-shot MD5
     * version, but the length field is big-endian and each block is byte-swapped and expanded to
     * 80 words inline before SBSHA.internalSHA1. The outer message is 84 bytes.
     */
    public static final TMessageDigest160 hashMACSHA1(byte[] data, byte[] key) {
        TMessageDigest160 res;
        int dataLen;
        long bs;
        byte[] iKey ;
        byte[] oKey ;
        byte[] block64;
        byte[] block;
        int[] w;
        int ps;
        int i;
        int j;
        int z;
        int mod;
        byte[] q;
        int off;
        int a;
        int b;
        int c;
        int d;
        int e;
        int wz;
        int[] TmpVar;
        int[] TmpVar2;
        int[] TmpVar3;
        int[] TmpVar4;
        int[] TmpVar5;

        res = new TMessageDigest160();
        block64 = new byte[64];
        block = new byte[128];
        iKey = new byte[64];
        w = new int[] {};
        oKey = new byte[] {};
        w = (int[])system.fpc_setlength_dynarr_generic(w, new int[(80 - 1) + 1], false, true);
        // oKey is 84 bytes: 64 outer-pad bytes followed by the 20-byte inner digest.
        oKey = (byte[])system.fpc_setlength_dynarr_generic(oKey, new byte[83 - 0 + 1], false, true);
        dataLen = (data == null ? 0 : data.length);
        SBUtils.zeroMemory(block, 0, 128);
        SBUtils.zeroMemory(block64, 0, 64);
        // A longer key becomes its 20-byte SHA-1 digest, zero-padded to 64 bytes by block64.
        if ((key == null ? 0 : key.length) > 64) {
            SBSHA.hashSHA1(key, key == null ? 0 : key.length).fpcDeepCopy(res);
            q = SBUtils.digestToByteArray160(res);
            SBUtils.sbMove(q, 0, block64, 0, q == null ? 0 : q.length);
            byte[][] TmpVar0 = new byte[1][];
            system.fpc_initialize_array_dynarr(TmpVar0, 0);
            TmpVar0[0] = q;
            SBUtils.releaseArray(TmpVar0);
        } else {
            SBUtils.sbMove(key, 0, block64, 0, key == null ? 0 : key.length);
        }
        i = -1;
        do {
            i++;
            iKey[i] = (byte)(0xFF & ((0xFF & (0xFF & block64[i])) ^ 0x36));
            oKey[i] = (byte)(0xFF & ((0xFF & (0xFF & block64[i])) ^ 0x5C));
        } while (!(i >= 63L));
        bs = ((dataLen + 64) << 3) & 0xffffffffL;
        // j is the tail length, and ps places the length field at 56 or 120, as in
        // finalizeMACSHA1. Example: dataLen 0 gives j 0, ps 56 and one tail block holding only the
        // marker and the length 512.
        j = dataLen & (64 - 1);
        if ((56 - j) > 0) {
            ps = 56 - j;
        } else {
            ps = 120 - j;
        };
        block[j] = (byte)0x80;
        SBUtils.sbMove(data, dataLen - j, block, 0, j);
        // bit length, big-endian
        q = SBUtils.getByteArrayFromDWordLE((int)(bs >>> 32));
        i = -1;
        do {
            i++;
            block[j + ps + i] = (byte)(0xFF & (0xFF & q[3 - i]));
        } while (!(i >= 3L));
        q = SBUtils.getByteArrayFromDWordLE((int)(bs));
        i = -1;
        do {
            i++;
            block[j + ps + 4 + i] = (byte)(0xFF & (0xFF & q[3 - i]));
        } while (!(i >= 3L));
        // Initial chaining values; they match the ones set in initializeMACSHA1.
        a = 1732584193;
        b = -271733879;
        c = -1732584194;
        d = 271733878;
        e = -1009589776;
        // inner hash: inner key block, whole data blocks, then the padded tail
        off = 0;
        // The loop ends at the same dataLen + ps + 72 total as in the MD5 version. For dataLen 0
        // that total is 128: off 0 hashes iKey, and off 64 hashes block's first half.
        do {
            if (off != 0) {
                if (dataLen < off) {
                    if ((dataLen + 64) < off) {
                        SBUtils.sbMove(block, 64, w, 0, 64);
                    } else {
                        SBUtils.sbMove(block, 0, w, 0, 64);
                    }
                } else {
                    SBUtils.sbMove(data, off - 64, w, 0, 64);
                }
            } else {
                SBUtils.sbMove(iKey, 0, w, 0, 64);
            }
            // w is reused for every block, so words 0 to 15 must be byte-swapped again after each
            // copy; words 16 to 79 are then fully rewritten.
            z = -1;
            do {
                z++;
                mod = w[z];
                q = SBUtils.getByteArrayFromDWordLE(mod);
                // Reverses each loaded word's byte order, as blockMACSHA1 does.
                wz = (((((0xFF & q[0]) & 0xFF) << 24) | (((0xFF & q[1]) & 0xFF) << 16)) | (((0xFF & q[2]) & 0xFF) << 8)) | ((0xFF & q[3]) & 0xFF);
                w[z] = wz;
            } while (!(z >= 15));
            z = 15;
            do {
                z = (z + 1) & 0xFF;
                wz = ((w[z - 8] ^ w[(z - 3) & 0xFF]) ^ w[z - 14]) ^ w[z - 16];
                w[z] = (wz << 1) | (wz >>> (32 - 1));
            } while (!(z >= (80 - 1)));
            TmpVar = new int[]{a}; TmpVar2 = new int[]{b}; TmpVar3 = new int[]{c}; TmpVar4 = new int[]{d}; TmpVar5 = new int[]{e}; 
            SBSHA.internalSHA1(w, TmpVar, TmpVar2, TmpVar3, TmpVar4, TmpVar5);
            a = TmpVar[0]; b = TmpVar2[0]; c = TmpVar3[0]; d = TmpVar4[0]; e = TmpVar5[0];
            off += 64;
        } while ((dataLen + ps + 72) != off);
        // Each chaining value is written high byte first, filling oKey 64 to 83 in SHA-1 digest
        // order.
        q = SBUtils.getByteArrayFromDWordLE(a);
        oKey[64] = (byte)(0xFF & (0xFF & q[3]));
        oKey[65] = (byte)(0xFF & (0xFF & q[2]));
        oKey[66] = (byte)(0xFF & (0xFF & q[1]));
        oKey[67] = (byte)(0xFF & (0xFF & q[0]));
        q = SBUtils.getByteArrayFromDWordLE(b);
        oKey[68] = (byte)(0xFF & (0xFF & q[3]));
        oKey[69] = (byte)(0xFF & (0xFF & q[2]));
        oKey[70] = (byte)(0xFF & (0xFF & q[1]));
        oKey[71] = (byte)(0xFF & (0xFF & q[0]));
        q = SBUtils.getByteArrayFromDWordLE(c);
        oKey[72] = (byte)(0xFF & (0xFF & q[3]));
        oKey[73] = (byte)(0xFF & (0xFF & q[2]));
        oKey[74] = (byte)(0xFF & (0xFF & q[1]));
        oKey[75] = (byte)(0xFF & (0xFF & q[0]));
        q = SBUtils.getByteArrayFromDWordLE(d);
        oKey[76] = (byte)(0xFF & (0xFF & q[3]));
        oKey[77] = (byte)(0xFF & (0xFF & q[2]));
        oKey[78] = (byte)(0xFF & (0xFF & q[1]));
        oKey[79] = (byte)(0xFF & (0xFF & q[0]));
        q = SBUtils.getByteArrayFromDWordLE(e);
        oKey[80] = (byte)(0xFF & (0xFF & q[3]));
        oKey[81] = (byte)(0xFF & (0xFF & q[2]));
        oKey[82] = (byte)(0xFF & (0xFF & q[1]));
        oKey[83] = (byte)(0xFF & (0xFF & q[0]));
        // SHA-1 over the 64-byte outer pad plus the 20-byte inner digest gives the tag.
        SBSHA.hashSHA1(oKey, oKey.length).fpcDeepCopy(res);
        return res;
    }
    /**
     * Appends message bytes to the inner SHA-224 context that initializeMACSHA224 started with the
     * inner pad.
     */
    public static final void hashMACSHA224(TMACSHA256Context context, byte[] data, int off, int len) {
        SBSHA2.hashSHA224(context.Ctx, data, off, len);
    }
    /**
     * Appends message bytes to the inner SHA-256 context set up by initializeMACSHA256.
     */
    public static final void hashMACSHA256(TMACSHA256Context context, byte[] data, int off, int len) {
        SBSHA2.hashSHA256(context.Ctx, data, off, len);
    }
    /**
     * Appends message bytes to the inner SHA-384 context set up by initializeMACSHA384.
     */
    public static final void hashMACSHA384(TMACSHA512Context context, byte[] data, int off, int len) {
        SBSHA2.hashSHA384(context.Ctx, data, off, len);
    }
    /**
     * Appends message bytes to the inner SHA-512 context set up by initializeMACSHA512.
     */
    public static final void hashMACSHA512(TMACSHA512Context context, byte[] data, int off, int len) {
        SBSHA2.hashSHA512(context.Ctx, data, off, len);
    }
    /**
     * Prepares ctx for streaming HMAC-MD5. It resets the byte count and the buffer, and derives
     * from the key the 64-byte inner pad and the first 64 bytes of the 80-byte outer message. It
     * then compresses the inner-pad block so that later hashMACMD5 calls continue from there.
     * Arrays of the wrong length are reallocated, and arrays of the right length are reused.
     */
    public static final void initializeMACMD5(TMACMD5Context ctx, byte[] key) {
        TMessageDigest128 res;
        int[] w;
        int z;
        int[] TmpVar;
        int[] TmpVar2;
        int[] TmpVar3;
        int[] TmpVar4;

        res = new TMessageDigest128();
        w = new int[] {};
        ctx.Size = 0;
        if ((ctx.iKey == null ? 0 : ctx.iKey.length) != 64) {
            ctx.iKey = (byte[])system.fpc_setlength_dynarr_generic(ctx.iKey, new byte[63 - 0 + 1], false, true);
        }
        // oKey is 80 bytes so the 16-byte inner digest fits after the outer pad.
        if ((ctx.oKey == null ? 0 : ctx.oKey.length) != 80) {
            ctx.oKey = (byte[])system.fpc_setlength_dynarr_generic(ctx.oKey, new byte[79 - 0 + 1], false, true);
        }
        if ((ctx.Buffer == null ? 0 : ctx.Buffer.length) == 64) {
            SBUtils.zeroMemory(ctx.Buffer);
        } else {
            ctx.Buffer = (byte[])system.fpc_setlength_dynarr_generic(ctx.Buffer, new byte[63 - 0 + 1], false, true);
        };
        ctx.BufSize = 0;
        // A reused NKey must be cleared, because a short key overwrites only its own length and
        // bytes from an earlier key would otherwise enter the pads.
        if ((ctx.NKey == null ? 0 : ctx.NKey.length) == 64) {
            SBUtils.zeroMemory(ctx.NKey);
        } else {
            ctx.NKey = (byte[])system.fpc_setlength_dynarr_generic(ctx.NKey, new byte[63 - 0 + 1], false, true);
        };
        // A key over 64 bytes is replaced by its 16-byte MD5 digest; a key of exactly 64 bytes is
        // used as it is.
        if ((key == null ? 0 : key.length) > 64) {
            SBMD.hashMD5(key, key == null ? 0 : key.length).fpcDeepCopy(res);
            byte[] q = SBUtils.digestToByteArray128(res);
            SBUtils.sbMove(q, 0, ctx.NKey, 0, q == null ? 0 : q.length);
            byte[][] TmpVar0 = new byte[1][];
            system.fpc_initialize_array_dynarr(TmpVar0, 0);
            TmpVar0[0] = q;
            SBUtils.releaseArray(TmpVar0);
        } else {
            SBUtils.sbMove(key, 0, ctx.NKey, 0, key == null ? 0 : key.length);
        }
        z = -1;
        do {
            z++;
            ctx.iKey[z] = (byte)(0xFF & ((0xFF & (0xFF & ctx.NKey[z])) ^ 0x36));
            ctx.oKey[z] = (byte)(0xFF & ((0xFF & (0xFF & ctx.NKey[z])) ^ 0x5C));
        } while (!(z >= (64 - 1)));
        // The chaining values are set and the iKey block is compressed at once. Size stays 0
        // because finalizeMACMD5 adds iKey's length itself.
        ctx.A = 1732584193;
        ctx.B = -271733879;
        ctx.C = -1732584194;
        ctx.D = 271733878;
        w = (int[])system.fpc_setlength_dynarr_generic(w, new int[(16 - 1) + 1], false, true);
        SBUtils.sbMove(ctx.iKey, 0, w, 0, 64);
        TmpVar = new int[]{ctx.A}; TmpVar2 = new int[]{ctx.B}; TmpVar3 = new int[]{ctx.C}; TmpVar4 = new int[]{ctx.D}; 
        SBMD.internalMD5(w, TmpVar, TmpVar2, TmpVar3, TmpVar4);
        ctx.A = TmpVar[0]; ctx.B = TmpVar2[0]; ctx.C = TmpVar3[0]; ctx.D = TmpVar4[0];
        int[][] TmpVar5 = new int[1][];
        system.fpc_initialize_array_dynarr(TmpVar5, 0);
        TmpVar5[0] = w;
        SBUtils.releaseArray(TmpVar5, 0);
    }
    /**
     * SHA-1 counterpart of initializeMACMD5, with the same reset, key handling and pad derivation.
     * oKey is 84 bytes to hold the 20-byte inner digest, there are five chaining values, and the
     * inner-pad block is compressed through blockMACSHA1.
     */
    public static final void initializeMACSHA1(TMACSHA1Context ctx, byte[] key) {
        TMessageDigest160 res;
        int z;
        byte[] q;

        res = new TMessageDigest160();
        ctx.Size = 0;
        if ((ctx.Buffer == null ? 0 : ctx.Buffer.length) == 64) {
            SBUtils.zeroMemory(ctx.Buffer);
        } else {
            ctx.Buffer = (byte[])system.fpc_setlength_dynarr_generic(ctx.Buffer, new byte[63 - 0 + 1], false, true);
        };
        // Zeroing a reused NKey keeps the bytes of an earlier, longer key out of the pads.
        if ((ctx.NKey == null ? 0 : ctx.NKey.length) == 64) {
            SBUtils.zeroMemory(ctx.NKey);
        } else {
            ctx.NKey = (byte[])system.fpc_setlength_dynarr_generic(ctx.NKey, new byte[63 - 0 + 1], false, true);
        };
        if ((ctx.iKey == null ? 0 : ctx.iKey.length) != 64) {
            ctx.iKey = (byte[])system.fpc_setlength_dynarr_generic(ctx.iKey, new byte[63 - 0 + 1], false, true);
        }
        if ((ctx.oKey == null ? 0 : ctx.oKey.length) != 84) {
            ctx.oKey = (byte[])system.fpc_setlength_dynarr_generic(ctx.oKey, new byte[83 - 0 + 1], false, true);
        }
        ctx.BufSize = 0;
        if ((key == null ? 0 : key.length) > 64) {
            SBSHA.hashSHA1(key, key == null ? 0 : key.length).fpcDeepCopy(res);
            q = SBUtils.digestToByteArray160(res);
            SBUtils.sbMove(q, 0, ctx.NKey, 0, q == null ? 0 : q.length);
            byte[][] TmpVar0 = new byte[1][];
            system.fpc_initialize_array_dynarr(TmpVar0, 0);
            TmpVar0[0] = q;
            SBUtils.releaseArray(TmpVar0);
        } else {
            SBUtils.sbMove(key, 0, ctx.NKey, 0, key == null ? 0 : key.length);
        }
        z = -1;
        do {
            z++;
            ctx.iKey[z] = (byte)(0xFF & ((0xFF & (0xFF & ctx.NKey[z])) ^ 0x36));
            ctx.oKey[z] = (byte)(0xFF & ((0xFF & (0xFF & ctx.NKey[z])) ^ 0x5C));
        } while (!(z >= (64 - 1)));
        ctx.A = 1732584193;
        ctx.B = -271733879;
        ctx.C = -1732584194;
        ctx.D = 271733878;
        ctx.E = -1009589776;
        blockMACSHA1(ctx.iKey, ctx);
    }
    /**
     * Prepares ctx for streaming HMAC-SHA224. It derives the 64-byte outer pad into oKey and the
     * inner pad into block, restarts ctx.Ctx for SHA-224 and feeds it the inner pad, so
     * hashMACSHA224 can append message bytes directly.
     */
    public static final void initializeMACSHA224(TMACSHA256Context ctx, byte[] key) {
        TMessageDigest224 res;
        int i;
        byte[] block;
        byte[] block64;

        res = new TMessageDigest224();
        block = new byte[] {};
        block64 = new byte[64];
        block = (byte[])system.fpc_setlength_dynarr_generic(block, new byte[63 - 0 + 1], false, true);
        ctx.Ctx.initialize();
        if ((ctx.oKey == null ? 0 : ctx.oKey.length) != 64) {
            ctx.oKey = (byte[])system.fpc_setlength_dynarr_generic(ctx.oKey, new byte[63 - 0 + 1], false, true);
        }
        SBUtils.zeroMemory(block64, 0, 64);
        // A key longer than the 64-byte block becomes its 28-byte SHA-224 digest, zero-padded by
        // block64.
        if ((key == null ? 0 : key.length) > 64) {
            SBSHA2.hashSHA224(key, 0, key == null ? 0 : key.length).fpcDeepCopy(res);
            byte[] q = SBUtils.digestToByteArray224(res);
            SBUtils.sbMove(q, 0, block64, 0, q == null ? 0 : q.length);
            byte[][] TmpVar0 = new byte[1][];
            system.fpc_initialize_array_dynarr(TmpVar0, 0);
            TmpVar0[0] = q;
            SBUtils.releaseArray(TmpVar0);
        } else {
            SBUtils.sbMove(key, 0, block64, 0, key == null ? 0 : key.length);
        }
        i = -1;
        do {
            i++;
            block[i] = (byte)(0xFF & ((0xFF & (0xFF & block64[i])) ^ 0x36));
            ctx.oKey[i] = (byte)(0xFF & ((0xFF & (0xFF & block64[i])) ^ 0x5C));
        } while (!(i >= 63L));
        // The inner pad has to be the first 64 bytes fed to ctx.Ctx, so it is hashed right after
        // the restart and before any message data.
        SBSHA2.initializeSHA224(ctx.Ctx);
        SBSHA2.hashSHA224(ctx.Ctx, block, 0, block.length);
    }
    /**
     * SHA-256 counterpart of initializeMACSHA224; a key over 64 bytes becomes its 32-byte digest.
     */
    public static final void initializeMACSHA256(TMACSHA256Context ctx, byte[] key) {
        TMessageDigest256 res;
        int i;
        byte[] block;
        byte[] block64;

        res = new TMessageDigest256();
        block = new byte[] {};
        block64 = new byte[64];
        block = (byte[])system.fpc_setlength_dynarr_generic(block, new byte[63 - 0 + 1], false, true);
        ctx.Ctx.initialize();
        if ((ctx.oKey == null ? 0 : ctx.oKey.length) != 64) {
            ctx.oKey = (byte[])system.fpc_setlength_dynarr_generic(ctx.oKey, new byte[63 - 0 + 1], false, true);
        }
        SBUtils.zeroMemory(block64, 0, 64);
        if ((key == null ? 0 : key.length) > 64) {
            SBSHA2.hashSHA256(key, 0, key == null ? 0 : key.length).fpcDeepCopy(res);
            byte[] q = SBUtils.digestToByteArray256(res);
            SBUtils.sbMove(q, 0, block64, 0, q == null ? 0 : q.length);
            byte[][] TmpVar0 = new byte[1][];
            system.fpc_initialize_array_dynarr(TmpVar0, 0);
            TmpVar0[0] = q;
            SBUtils.releaseArray(TmpVar0);
        } else {
            SBUtils.sbMove(key, 0, block64, 0, key == null ? 0 : key.length);
        }
        i = -1;
        do {
            i++;
            block[i] = (byte)(0xFF & ((0xFF & (0xFF & block64[i])) ^ 0x36));
            ctx.oKey[i] = (byte)(0xFF & ((0xFF & (0xFF & block64[i])) ^ 0x5C));
        } while (!(i >= 63L));
        SBSHA2.initializeSHA256(ctx.Ctx);
        SBSHA2.hashSHA256(ctx.Ctx, block, 0, block.length);
    }
    /**
     * SHA-384 counterpart. The pad arrays are 128 bytes, the block size of SHA-384 and SHA-512,
     * and only keys over 128 bytes are hashed, to 48 bytes.
     */
    public static final void initializeMACSHA384(TMACSHA512Context ctx, byte[] key) {
        TMessageDigest384 res;
        int i;
        byte[] block;
        byte[] block64;

        res = new TMessageDigest384();
        block = new byte[] {};
        block64 = new byte[128];
        block = (byte[])system.fpc_setlength_dynarr_generic(block, new byte[127 - 0 + 1], false, true);
        ctx.Ctx.initialize();
        if ((ctx.oKey == null ? 0 : ctx.oKey.length) != 128) {
            ctx.oKey = (byte[])system.fpc_setlength_dynarr_generic(ctx.oKey, new byte[127 - 0 + 1], false, true);
        }
        SBUtils.zeroMemory(block64, 0, 128);
        if ((key == null ? 0 : key.length) > 128) {
            SBSHA2.hashSHA384(key, 0, key == null ? 0 : key.length).fpcDeepCopy(res);
            byte[] q = SBUtils.digestToByteArray384(res);
            SBUtils.sbMove(q, 0, block64, 0, q == null ? 0 : q.length);
            byte[][] TmpVar0 = new byte[1][];
            system.fpc_initialize_array_dynarr(TmpVar0, 0);
            TmpVar0[0] = q;
            SBUtils.releaseArray(TmpVar0);
        } else {
            SBUtils.sbMove(key, 0, block64, 0, key == null ? 0 : key.length);
        }
        i = -1;
        do {
            i++;
            block[i] = (byte)(0xFF & ((0xFF & (0xFF & block64[i])) ^ 0x36));
            ctx.oKey[i] = (byte)(0xFF & ((0xFF & (0xFF & block64[i])) ^ 0x5C));
        } while (!(i >= (128 - 1)));
        SBSHA2.initializeSHA384(ctx.Ctx);
        SBSHA2.hashSHA384(ctx.Ctx, block, 0, block.length);
    }
    /**
     * SHA-512 counterpart of initializeMACSHA384; a key over 128 bytes becomes its 64-byte digest.
     */
    public static final void initializeMACSHA512(TMACSHA512Context ctx, byte[] key) {
        TMessageDigest512 res;
        int i;
        byte[] block;
        byte[] block64;

        res = new TMessageDigest512();
        block = new byte[] {};
        block64 = new byte[128];
        block = (byte[])system.fpc_setlength_dynarr_generic(block, new byte[127 - 0 + 1], false, true);
        ctx.Ctx.initialize();
        if ((ctx.oKey == null ? 0 : ctx.oKey.length) != 128) {
            ctx.oKey = (byte[])system.fpc_setlength_dynarr_generic(ctx.oKey, new byte[127 - 0 + 1], false, true);
        }
        SBUtils.zeroMemory(block64, 0, 128);
        if ((key == null ? 0 : key.length) > 128) {
            SBSHA2.hashSHA512(key, 0, key == null ? 0 : key.length).fpcDeepCopy(res);
            byte[] q = SBUtils.digestToByteArray512(res);
            SBUtils.sbMove(q, 0, block64, 0, q == null ? 0 : q.length);
            byte[][] TmpVar0 = new byte[1][];
            system.fpc_initialize_array_dynarr(TmpVar0, 0);
            TmpVar0[0] = q;
            SBUtils.releaseArray(TmpVar0);
        } else {
            SBUtils.sbMove(key, 0, block64, 0, key == null ? 0 : key.length);
        }
        i = -1;
        do {
            i++;
            block[i] = (byte)(0xFF & ((0xFF & (0xFF & block64[i])) ^ 0x36));
            ctx.oKey[i] = (byte)(0xFF & ((0xFF & (0xFF & block64[i])) ^ 0x5C));
        } while (!(i >= (128 - 1)));
        SBSHA2.initializeSHA512(ctx.Ctx);
        SBSHA2.hashSHA512(ctx.Ctx, block, 0, block.length);
    }
    /**
     * Feeds all of data into the inner MD5 of ctx, carrying partial blocks between calls in
     * ctx.Buffer. Size grows by the full length at the start, and empty or null data changes
     * nothing. Example: with BufSize 50 and 100 bytes, 14 bytes complete the buffer, which is
     * compressed; data[14..78) is compressed as one block; the last 22 bytes are buffered with
     * BufSize 22.
     */
    public static final void hashMACMD5(TMACMD5Context ctx, byte[] data) {
        int off;
        int w[];
        int i;
        int[] TmpVar;
        int[] TmpVar2;
        int[] TmpVar3;
        int[] TmpVar4;
        int dataLen;
        int left;

        dataLen = (data == null ? 0 : data.length) ;
        if (dataLen != 0) {
            ctx.Size = ctx.Size + dataLen;
            w = new int[] {};
            w = (int[])system.fpc_setlength_dynarr_generic(w, new int[(16 - 1) + 1], false, true);
            // part 1: complete the buffered block
            off = 0;
            if (ctx.BufSize != 0) {
                left = 64 - ctx.BufSize;
                // Data that does not fill the buffer is only appended. Exactly filling it, when
                // dataLen equals left, falls through and compresses the buffer.
                if (dataLen < left) {
                    SBUtils.sbMove(data, 0, ctx.Buffer, ctx.BufSize, dataLen);
                    ctx.BufSize = ctx.BufSize + dataLen;
                    return;
                } 
                SBUtils.sbMove(data, 0, ctx.Buffer, ctx.BufSize, left);
                off += left;
                dataLen -= left;
                SBUtils.sbMove(ctx.Buffer, 0, w, 0, 64);
                TmpVar = new int[]{ctx.A}; TmpVar2 = new int[]{ctx.B}; TmpVar3 = new int[]{ctx.C}; TmpVar4 = new int[]{ctx.D}; 
                SBMD.internalMD5(w, TmpVar, TmpVar2, TmpVar3, TmpVar4);
                ctx.A = TmpVar[0]; ctx.B = TmpVar2[0]; ctx.C = TmpVar3[0]; ctx.D = TmpVar4[0];
                ctx.BufSize = 0;
            }
            // part 2: whole blocks
            i = 0;
            // Whole blocks are read from data at off + i, where off counts the bytes used to top
            // up the buffer.
            while (dataLen >= 64) {
                SBUtils.sbMove(data, i + off, w, 0, 64);
                TmpVar = new int[]{ctx.A}; TmpVar2 = new int[]{ctx.B}; TmpVar3 = new int[]{ctx.C}; TmpVar4 = new int[]{ctx.D}; 
                SBMD.internalMD5(w, TmpVar, TmpVar2, TmpVar3, TmpVar4);
                ctx.A = TmpVar[0]; ctx.B = TmpVar2[0]; ctx.C = TmpVar3[0]; ctx.D = TmpVar4[0];
                i += 64;
                dataLen -= 64;
            }
            // part 3: buffer the remainder
            if (dataLen > 0) {
                // BufSize is set only when bytes remain. If none remain it is already 0, either
                // from part 1 or because it was 0 on entry.
                SBUtils.sbMove(data, i + off, ctx.Buffer, 0, dataLen);
                ctx.BufSize = dataLen;
            }
        }
    }
    /**
     * SHA-1 counterpart of the streaming hashMACMD5. It reads the first dataLen bytes of data
     * rather than its whole length, so data must hold at least that many. A dataLen of 0 leaves
     * ctx unchanged.
     */
    public static final void hashMACSHA1(TMACSHA1Context ctx, byte[] data, int dataLen) {
        int i;
        int off;
        byte[] block;
        int left;
        byte[][] TmpVar;

        block = new byte[] {};
        if (dataLen != 0) {
            ctx.Size = ctx.Size + dataLen;
            // part 1: complete the buffered block
            off = 0;
            if (ctx.BufSize != 0) {
                left = 64 - ctx.BufSize;
                if (dataLen < left) {
                    SBUtils.sbMove(data, 0, ctx.Buffer, ctx.BufSize, dataLen);
                    ctx.BufSize += dataLen;
                    return;
                } 
                SBUtils.sbMove(data, 0, ctx.Buffer, ctx.BufSize, left);
                dataLen -= left;
                // The filled buffer is compressed where it is, since it is exactly 64 bytes.
                blockMACSHA1(ctx.Buffer, ctx);
                ctx.BufSize = 0;
                off += left;
            }
            // part 2: whole blocks
            block = (byte[])system.fpc_setlength_dynarr_generic(block, new byte[63 - 0 + 1], false, true);
            i = 0;
            while (dataLen >= 64) {
                // Whole blocks are copied into the scratch array because blockMACSHA1 reads from
                // index 0.
                SBUtils.sbMove(data, off + i, block, 0, 64);
                blockMACSHA1(block, ctx);
                i += 64;
                dataLen -= 64;
            }
            // part 3: buffer the remainder
            TmpVar = new byte[1][];
            system.fpc_initialize_array_dynarr(TmpVar, 0);
            TmpVar[0] = block;
            SBUtils.releaseArray(TmpVar);
            if (dataLen > 0) {
                SBUtils.sbMove(data, off + i, ctx.Buffer, 0, dataLen);
                ctx.BufSize = dataLen;
            }
        } 
    }
    /**
     * Copies data[off..off+len) into a new array and streams it through the whole-array overload,
     * which would otherwise read all of data.
     */
    public static final void hashMACMD5(TMACMD5Context ctx, byte[] data, int off, int len) {
        byte[] q;

        q = new byte[] {};
        q = (byte[])system.fpc_setlength_dynarr_generic(q, new byte[(len - 1) + 1], false, true);
        SBUtils.sbMove(data, off, q, 0, len);
        hashMACMD5(ctx, q);
        byte[][] TmpVar = new byte[1][];
        system.fpc_initialize_array_dynarr(TmpVar, 0);
        TmpVar[0] = q;
        SBUtils.releaseArray(TmpVar);
    }
    /**
     * Clones the slice and passes the clone's length, so the length-taking overload reads exactly
     * that slice.
     */
    public static final void hashMACSHA1(TMACSHA1Context ctx, byte[] data, int off, int len) {
        byte[] q;

        q = SBUtils.cloneArray(data, off, len);
        hashMACSHA1(ctx, q, q == null ? 0 : q.length);
        byte[][] TmpVar = new byte[1][];
        system.fpc_initialize_array_dynarr(TmpVar, 0);
        TmpVar[0] = q;
        SBUtils.releaseArray(TmpVar);
    }
}
