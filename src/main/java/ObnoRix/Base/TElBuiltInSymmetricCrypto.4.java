package ObnoRix.Base;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

// This file shows part of the class TElBuiltInSymmetricCrypto. This part covers finishing an
// encryption (tag and padding handling), simple accessors, and the GHASH and counter helpers
// used by the GCM mode. Members declared in other parts and used here:
//   public static boolean streamCipher(Class<? extends TElBuiltInSymmetricCrypto> c)
//   public final byte[] addPadding(byte[] bs, int i, int i1)
//   public final void blockToUInts8(byte[] bs, int[] is, int[] is1)
//   public final void blockToUints16(byte[] bs, int[] is, int[] is1, int[] is2, int[] is3)
//   public void encryptBlock16(int[] is, int[] is1, int[] is2, int[] is3)
//   public final void encryptBlockArr(byte[] bs, byte[][] bs1)
//   public final void encryptUpdate(byte[] bs, int i, int i1, byte[][] bs1, int i2, int[] is)
//   public final void uIntsToBlock16(int i, int i1, int i2, int i3, byte[] bs)
//   public final void uIntsToBlock8(int i, int i1, byte[] bs)
//   private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T
public class TElBuiltInSymmetricCrypto extends TObject {
    protected boolean FCTRLittleEndian;
    protected boolean FAssociatedData;
    protected long FAssociatedDataSize;
    protected long FPayloadSize;
    protected long FAEADASize;
    protected long FAEADPSize;
    protected byte[] FAEADCtr0;
    protected byte[] FAEADY;
    protected byte[] FNonce;
    protected byte[] FTail;
    protected TElCustomCryptoKey FKeyMaterial;
    protected int FTagSize;
    protected TSBBuiltInSymmetricCryptoMode FMode;
    protected TSBGCMContext FGCMCtx = new TSBGCMContext();
    protected int FKeySize;
    protected int FBlockSize;
    protected TSBSymmetricCryptoProcessingFunction FInternalEncryptFunction =
        new TSBSymmetricCryptoProcessingFunction();
    protected TSBBuiltInSymmetricCipherPadding FPadding;
    protected TSBProgressEvent FOnProgress = new TSBProgressEvent();

    protected TSBBuiltInSymmetricCryptoOperation FOperation;

    public void finalizeEncryption(byte[][] output, int outputOffset, int[] bytesWritten) {
        try {
        byte[] block = (new byte[0]);
        byte[] key = (new byte[0]);
        try {
            SBUtils.emptyArray();
            if (getIsStreamCipher()) {
                bytesWritten[0] = 0;
            } else {
                // Ordinals 3 and 4 drop any leftover tail and produce no output.
                if (FMode.fpcOrdinal() == 3 || FMode.fpcOrdinal() == 4) {
                    FTail = (new byte[0]);
                    bytesWritten[0] = 0;
                } else if (FMode.fpcOrdinal() == 6) {
                    int endOff;
                    // The tail counts toward output only in the payload phase. For example, a
                    // 5-byte tail and a 16-byte tag need 21 bytes, but an associated-data tail
                    // needs only 16.
                    int tagLen = FTagSize;
                    if (!FAssociatedData) {
                        byte[] tail = FTail;
                        int FTail_len = tail != null ? tail.length : 0;
                        tagLen += FTail_len;
                    }
                    // bytesWritten is read as well as written. A zero on entry, like an empty
                    // output array, only asks for the needed size and leaves the operation open.
                    if ((output[0] != null ? output[0].length : 0) == 0 || bytesWritten[0] == 0) {
                        // size query: report the space needed for the tail and the tag
                        if (tagLen != 0) {
                            bytesWritten[0] = tagLen;
                        } else {
                            // Report 1 rather than 0 when there is neither tail nor tag, so a size
                            // query never returns zero.
                            bytesWritten[0] = 1;
                        }
                    } else {
                        int tailLen;
                        if ((FTail != null ? FTail.length : 0) > 0) {
                            int FTail_len = FTail != null ? FTail.length : 0;
                            // FTail is widened to one 16-byte block, and the loop zero-pads it
                            // past the old length.
                            FTail = (byte[]) system.fpc_setlength_dynarr_generic(FTail, (new byte[16]), false, true);
                            block = (byte[]) system.fpc_setlength_dynarr_generic(block, (new byte[16]), false, true);
                            for (endOff = FTail_len; endOff <= (16 - 1); ++ endOff) {
                                FTail[endOff] = 0;
                            };
                            tailLen = FTail_len;

                            if (!FAssociatedData) {
                                // The IV words are copied into one-element arrays because
                                // encryptBlock16 writes its result back through them. The FGCMCtx
                                // counter itself is not advanced, since this is the last block.
                                int[] iv0 = {FGCMCtx.IV0};
                                int[] iv1 = {FGCMCtx.IV1};
                                int[] iv2 = {FGCMCtx.IV2};
                                int[] iv3 = {FGCMCtx.IV3};

                                encryptBlock16(iv0, iv1, iv2, iv3);
                                uIntsToBlock16(iv0[0], iv1[0], iv2[0], iv3[0], /*ref*/ block);
                                for (endOff = 0; endOff <= (tailLen - 1); endOff++) {
                                    FTail[endOff] = (byte) (0xFF & (0xFF & block[endOff]) ^ (0xFF &
                                            FTail[endOff]));
                                }
                                // Only tailLen ciphertext bytes are written; the rest of the
                                // keystream block is discarded.
                                SBUtils.sbMove(FTail, 0, output[0], outputOffset, tailLen);
                                if (FTail.length <= 16) {
                                    for (endOff = tailLen; endOff <= (16 - 1); ++ endOff) {
                                        FTail[endOff] = 0;
                                    };
                                }
                                // GHASH runs over the ciphertext, not the plaintext, and needs it
                                // zero-padded to a full 16 bytes.
                                ghashUpdate(FTail);
                            } else {
                                // In the associated-data phase the padded tail is hashed as is and
                                // nothing is written for it.
                                ghashUpdate(FTail);
                                tailLen = 0;
                            }
                        } else {
                            tailLen = 0;
                        }
                        block = (byte[]) system.fpc_setlength_dynarr_generic(block, (new byte[16]), false, true);
                        key = (byte[]) system.fpc_setlength_dynarr_generic(key, (new byte[16]), false, true);
                        // Lengths go into the final GHASH block in bits, so a 20-byte payload
                        // becomes 160. The fields are changed in place.
                        FGCMCtx.ASize = (FGCMCtx.ASize << 3);
                        FGCMCtx.PSize = (FGCMCtx.PSize << 3);
                        SBUtils.getByteArrayFromInt64BE(FGCMCtx.ASize, /*ref*/ block, 0);
                        SBUtils.getByteArrayFromInt64BE(FGCMCtx.PSize, /*ref*/ block, 8);
                        ghashUpdate(block);
                        // key is reused here as a 16-byte scratch block holding Ctr0 and Ctr1, not
                        // a cipher key.
                        SBUtils.getByteArrayFromInt64BE(FGCMCtx.Ctr0, /*ref*/ key, 0);
                        SBUtils.getByteArrayFromInt64BE(FGCMCtx.Ctr1, /*ref*/ key, 8);
                        byte[][] blockRef = new byte[1][];
                        system.fpc_initialize_array_dynarr(blockRef, 0);
                        blockRef[0] = block;
                        encryptBlockArr(key, blockRef);
                        block = blockRef[0];
                        // The tag is E(Ctr0||Ctr1) XOR Y. FTagSize must be at most 16 because key
                        // holds one block.
                        SBUtils.getByteArrayFromInt64BE(FGCMCtx.Y0, /*ref*/ key, 0);
                        SBUtils.getByteArrayFromInt64BE(FGCMCtx.Y1, /*ref*/ key, 8);
                        for (endOff = 0; endOff <= (16 - 1); endOff++) {
                            key[endOff] = (byte) (0xFF & (0xFF & block[endOff]) ^ (0xFF & key[endOff]));
                        }
                        // The tag follows the tail, so output needs tailLen + FTagSize bytes from
                        // outputOffset.
                        SBUtils.sbMove(key, 0, output[0], outputOffset + tailLen, FTagSize);
                        bytesWritten[0] = tailLen + FTagSize;
                        // Only a real finish resets the operation; size queries return before this
                        // point.
                        FOperation = TSBBuiltInSymmetricCryptoOperation.coNone;
                    }
                } else if (FMode.fpcOrdinal() == 5) {
                    // This is checked before the size query, so even a query fails when the fed
                    // sizes differ from the declared ones.
                    if (FAssociatedDataSize != FAEADASize || FPayloadSize != FAEADPSize) {
                        throw (new EElBuiltInCryptoProviderError(88100, "Invalid input block size"));
                    }
                    int endOff;
                    int tagLen = FTagSize;
                    if (!FAssociatedData) {
                        tagLen += FTail != null ? FTail.length : 0;
                    }
                    if ((output[0] != null ? output[0].length : 0) != 0 && bytesWritten[0] != 0) {
                        int tailLen;
                        if ((FTail != null ? FTail.length : 0) > 0) {
                            tailLen = FTail != null ? FTail.length : 0;
                            FTail = (byte[]) system.fpc_setlength_dynarr_generic(FTail, (new byte[16]), false, true);
                            block = (byte[]) system.fpc_setlength_dynarr_generic(block, (new byte[16]), false, true);
                            // The zero padding runs to FBlockSize while FTail holds 16 bytes, so
                            // FBlockSize must not exceed 16.
                            for (endOff = tailLen; endOff <= (FBlockSize - 1); ++ endOff) {
                                FTail[endOff] = 0;
                            }
                            byte[][] blockRef = new byte[1][];
                            system.fpc_initialize_array_dynarr(blockRef, 0);
                            blockRef[0] = block;
                            FInternalEncryptFunction.invoke(FTail, 0, blockRef, 0, FBlockSize);
                            block = blockRef[0];
                            // An associated-data tail is processed but produces no output bytes.
                            if (!FAssociatedData) {
                                SBUtils.sbMove(block, 0, output[0], outputOffset, tailLen);
                            } else {
                                tailLen = 0;
                            }
                        } else {
                            tailLen = 0;
                        }
                        block = (byte[]) system.fpc_setlength_dynarr_generic(block, (new byte[16]), false, true);
                        byte[][] blockRef = new byte[1][];
                        system.fpc_initialize_array_dynarr(blockRef, 0);
                        blockRef[0] = block;
                        // FAEADY is XORed in place and holds the tag afterwards.
                        encryptBlockArr(FAEADCtr0, blockRef);
                        block = blockRef[0];
                        for (endOff = 0; endOff <= (16 - 1); endOff++) {
                            FAEADY[endOff] = (byte) (0xFF & (0xFF & block[endOff]) ^ (0xFF & FAEADY[endOff]));
                        }
                        SBUtils.sbMove(FAEADY, 0, output[0], outputOffset + tailLen, FTagSize);
                        bytesWritten[0] = tailLen + FTagSize;
                        FOperation = TSBBuiltInSymmetricCryptoOperation.coNone;
                    } else {
                        // size query: report the space needed for the tail and the tag
                        if (tagLen != 0) {
                            bytesWritten[0] = tagLen;
                        } else {
                            bytesWritten[0] = 1;
                        }
                    }
                } else {
                    // Padding ordinals 1 and 2 emit a padded final block. Any other padding needs
                    // block-aligned input.
                    boolean needBlock = (FPadding.fpcOrdinal() == 1 ||
                            FPadding.fpcOrdinal() == 2);
    
                    // Without padding there is no size query, and the call goes straight to the
                    // finish path.
                    if (needBlock && ((output[0] != null ? output[0].length : 0) == 0 || bytesWritten[0]
                            == 0)) {
                        bytesWritten[0] = getBlockSize();
                    } else {
                        byte[] padded = null;
                        if (needBlock) {
                            padded = addPadding(FTail, 0, (FTail != null ? FTail.length : 0));
                            // FTail is emptied because the padded block already contains its
                            // bytes.
                            FTail = (new byte[0]);
                        }
                        if (needBlock) {
                            int temp = (padded != null ? padded.length : 0);
                            encryptUpdate(padded, 0, temp, output, outputOffset, bytesWritten);
                        } else {
                            if ((FTail != null ? FTail.length : 0) != 0) {
                               // Leftover bytes with no padding mean the input was not a whole
                               // number of blocks.
                               throw (new EElSymmetricCryptoError(88076, "Invalid symmetric cipher padding"));
                            }
                            bytesWritten[0] = 0;
                        }
                        FOperation = TSBBuiltInSymmetricCryptoOperation.coNone;
                    }
                }
            }
        } finally {
            // releaseArray takes a holder array. The block and key locals carry keystream and tag
            // bytes and are released even when an exception is thrown.
            byte[][] blockHolder = new byte[1][];
            system.fpc_initialize_array_dynarr(blockHolder, 0);
            blockHolder[0] = block;
            SBUtils.releaseArray(blockHolder);
            byte[][] keyHolder = new byte[1][];
            system.fpc_initialize_array_dynarr(keyHolder, 0);
            keyHolder[0] = key;
            SBUtils.releaseArray(keyHolder);
        }
        } catch (Throwable undeclared$) {
            // rethrow$ lets checked throwables leave without a throws clause.
            throw rethrow$(undeclared$);
        }
    }

    public boolean getAssociatedData() {
        return FAssociatedData;
    }

    public long getAssociatedDataSize() {
        return FAssociatedDataSize;
    }

    public int getBlockSize() {
        return FBlockSize;
    }

    public boolean getCTRLittleEndian() {
        return FCTRLittleEndian;
    }


    public boolean getIsStreamCipher() {
        // Stream status depends only on the runtime class of this object.
        return streamCipher(this.getClass());
    }

    public TElCustomCryptoKey getKeyMaterial() {
        return FKeyMaterial;
    }

    public int getKeySize() {
        return FKeySize;
    }


    public TSBBuiltInSymmetricCryptoMode getMode() {
        TSBBuiltInSymmetricCryptoMode Result = TSBBuiltInSymmetricCryptoMode.cmDefault;
        Result = FMode;
        return Result;
    }

    public byte[] getNonce() {
        return FNonce;
    }

    public TSBProgressEvent getOnProgress() {
        // This returns a new TSBProgressEvent filled by fpcDeepCopy, not the stored field.
        TSBProgressEvent Result = new TSBProgressEvent();
        FOnProgress.fpcDeepCopy(Result);
        return Result;
    }

    public TSBBuiltInSymmetricCipherPadding getPadding() {
        TSBBuiltInSymmetricCipherPadding Result = TSBBuiltInSymmetricCipherPadding.cpNone;
        Result = FPadding;
        return Result;
    }

    public long getPayloadSize() {
        return FPayloadSize;
    }

    public int getTagSize() {
        return FTagSize;
    }

    /**
     * This builds the 4-bit multiplication table for H in GCM's bit-reflected order. The multiple
     * of H for nibble i sits at HTable[2i] (high 64 bits) and HTable[2i+1] (low 64 bits). It must
     * run after H0/H1 are set and before any ghashUpdate.
     */
    public final void ghashInit() {
        long h0 = FGCMCtx.H0;
        long h1 = FGCMCtx.H1;
        long newh0, newh1;

        FGCMCtx.HTable[0] = 0;
        FGCMCtx.HTable[1] = 0;
        // In reflected order nibble 8 (binary 1000) is H itself, and nibble 0 is zero.
        FGCMCtx.HTable[16] = h0;
        FGCMCtx.HTable[17] = h1;

        // Multiplying by x is a right shift by one bit. If a 1 bit falls off the low end, it is
        // reduced by XORing 0xE1 into the top byte. Nibble 4 gets H·x, nibble 2 gets H·x², and
        // nibble 1 gets H·x³.
        newh1 = (h0 << 63) | (h1 >>> 1);
        newh0 = h0 >>> 1;
        if ((h1 & 1) != 0) {
            newh0 ^= 0xE100000000000000L;
        }
        FGCMCtx.HTable[8] = newh0;
        FGCMCtx.HTable[9] = newh1;
        h0 = newh0;
        h1 = newh1;

        newh1 = (h0 << 63) | (h1 >>> 1);
        newh0 = h0 >>> 1;
        if ((h1 & 1) != 0) {
            newh0 ^= 0xE100000000000000L;
        }
        FGCMCtx.HTable[4] = newh0;
        FGCMCtx.HTable[5] = newh1;
        h0 = newh0;
        h1 = newh1;

        newh1 = (h0 << 63) | (h1 >>> 1);
        newh0 = h0 >>> 1;
        if ((h1 & 1) != 0) {
            newh0 ^= 0xE100000000000000L;
        }
        FGCMCtx.HTable[2] = newh0;
        FGCMCtx.HTable[3] = newh1;

        // The remaining entries follow by linearity, for example nibble 3 = nibble 2 XOR nibble 1
        // and nibble 7 = nibble 4 XOR nibble 3.
        FGCMCtx.HTable[6] = FGCMCtx.HTable[4] ^ FGCMCtx.HTable[2];
        FGCMCtx.HTable[7] = FGCMCtx.HTable[5] ^ FGCMCtx.HTable[3];
        FGCMCtx.HTable[10] = FGCMCtx.HTable[8] ^ FGCMCtx.HTable[2];
        FGCMCtx.HTable[11] = FGCMCtx.HTable[9] ^ FGCMCtx.HTable[3];
        FGCMCtx.HTable[12] = FGCMCtx.HTable[8] ^ FGCMCtx.HTable[4];
        FGCMCtx.HTable[13] = FGCMCtx.HTable[9] ^ FGCMCtx.HTable[5];
        FGCMCtx.HTable[14] = FGCMCtx.HTable[8] ^ FGCMCtx.HTable[6];
        FGCMCtx.HTable[15] = FGCMCtx.HTable[9] ^ FGCMCtx.HTable[7];

        // Nibbles 9 to 15 are nibble (i - 8) XOR H.
        FGCMCtx.HTable[18] = FGCMCtx.HTable[2] ^ FGCMCtx.H0;
        FGCMCtx.HTable[19] = FGCMCtx.HTable[3] ^ FGCMCtx.H1;
        FGCMCtx.HTable[20] = FGCMCtx.HTable[4] ^ FGCMCtx.H0;
        FGCMCtx.HTable[21] = FGCMCtx.HTable[5] ^ FGCMCtx.H1;
        FGCMCtx.HTable[22] = FGCMCtx.HTable[6] ^ FGCMCtx.H0;
        FGCMCtx.HTable[23] = FGCMCtx.HTable[7] ^ FGCMCtx.H1;
        FGCMCtx.HTable[24] = FGCMCtx.HTable[8] ^ FGCMCtx.H0;
        FGCMCtx.HTable[25] = FGCMCtx.HTable[9] ^ FGCMCtx.H1;
        FGCMCtx.HTable[26] = FGCMCtx.HTable[10] ^ FGCMCtx.H0;
        FGCMCtx.HTable[27] = FGCMCtx.HTable[11] ^ FGCMCtx.H1;
        FGCMCtx.HTable[28] = FGCMCtx.HTable[12] ^ FGCMCtx.H0;
        FGCMCtx.HTable[29] = FGCMCtx.HTable[13] ^ FGCMCtx.H1;
        FGCMCtx.HTable[30] = FGCMCtx.HTable[14] ^ FGCMCtx.H0;
        FGCMCtx.HTable[31] = FGCMCtx.HTable[15] ^ FGCMCtx.H1;
    }

    /**
     * This computes Y = (Y XOR block)·H, with Y kept as two big-endian 64-bit halves. Only
     * block[0..15] is read, so block needs at least 16 bytes.
     */
    public final void ghashUpdate(byte[] block) {
        byte[] buf = (byte[]) system.fpc_setlength_dynarr_generic((new byte[0]), (new byte[16]), false, true);
        SBUtils.getByteArrayFromInt64BE(FGCMCtx.Y0, /*ref*/ buf, 0);
        SBUtils.getByteArrayFromInt64BE(FGCMCtx.Y1, /*ref*/ buf, 8);

        // 4-bit table multiplication of (block xor Y) by H, processed from the last byte backwards
        int temp = ((0xFF & block[15]) ^ (0xFF & buf[15])) & 0xFF;
        int hi = (temp >>> 4) << 1;
        int lo = (temp & 0xF) << 1;

        long z0 = FGCMCtx.HTable[lo];
        long z1 = FGCMCtx.HTable[lo + 1];
        int n = 15;
        long rem0, rem1;
        while (true) {
            // Each step shifts Z right by 4 bits. The 4 bits that fall off are folded back through
            // GCM_REM_BITS before the next table entry is added.
            int rem = (int) (z1 & 0xF);
            long shifted1 = (z1 >>> 4) | (z0 << 60);
            long shifted0 = (z0 >>> 4) ^ SBCryptoProvBuiltInSym.GCM_REM_BITS[rem];
            rem0 = shifted0 ^ FGCMCtx.HTable[hi];
            rem1 = shifted1 ^ FGCMCtx.HTable[hi + 1];
            // Each byte is done as low nibble, then high nibble. The loop stops after the high
            // nibble of byte 0.
            if (--n < 0) {
                break;
            }
            temp = ((0xFF & block[n]) ^ (0xFF & buf[n])) & 0xFF;
            lo = (temp & 0xF) << 1;
            z0 = (rem0 >>> 4) ^ SBCryptoProvBuiltInSym.GCM_REM_BITS[(int) (rem1 & 0xF)] ^ FGCMCtx.HTable[lo];
            z1 = ((rem0 << 60) | (rem1 >>> 4)) ^ FGCMCtx.HTable[lo + 1];
            hi = (temp >>> 4) << 1;
        }

        FGCMCtx.Y0 = rem0;
        FGCMCtx.Y1 = rem1;
    }
    

    /**
     * In big-endian mode the whole 128-bit value is incremented and wraps to zero after all 0xFF
     * bytes.
     */
    public final void incrementCounter16(int[] v0, int[] v1, int[] v2, int[] v3) {
        byte[] buf = (byte[]) system.fpc_setlength_dynarr_generic((new byte[0]), (new byte[16]), false, true);
        int endOff = 0;
        if (!FCTRLittleEndian) {
            uIntsToBlock16(v0[0], v1[0], v2[0], v3[0], /*ref*/ buf);
            endOff = 15;
            while (endOff >= 0) {
                // The carry moves from byte 15 toward byte 0, for example ...00 FF FF becomes
                // ...01 00 00.
                buf[endOff] = (byte) (0xFF & (0xFF & buf[endOff]) + 1);
                if (buf[endOff] != 0) {
                    break;
                }
                endOff--;
            }
            blockToUints16(buf, /*ref*/ v0, /*ref*/ v1, /*ref*/ v2, /*ref*/ v3 );
            byte[][] bufHolder = new byte[1][];
            system.fpc_initialize_array_dynarr(bufHolder, 0);
            bufHolder[0] = buf;
            SBUtils.releaseArray(bufHolder);
        } else {
            // In little-endian mode v0 is the lowest word. A word that overflows to 0 carries into
            // the next one, and v3 wraps silently.
            ++v0[0];
            if (v0[0] == 0) {
                ++v1[0];
                if (v1[0] == 0) {
                    ++v2[0];
                    if (v2[0] == 0) {
                        ++v3[0];
                    }
                }
            }
        }
    }

    /**
     * This is the 8-byte counterpart of incrementCounter16, a 64-bit counter with the same
     * byte-order rule.
     */
    public final void incrementCounter8(int[] v0, int[] v1) {
        byte[] buf = (byte[]) system.fpc_setlength_dynarr_generic((new byte[0]), (new byte[8]), false, true);
        int endOff = 0;
        if (!FCTRLittleEndian) {
            uIntsToBlock8(v0[0], v1[0], /*ref*/ buf);
            endOff = 7;
            while (endOff >= 0) {
                buf[endOff] = (byte) (0xFF & (0xFF & buf[endOff]) + 1);
                if (buf[endOff] != 0) {
                    break;
                }
                endOff--;
            }
            blockToUInts8(buf, /*ref*/ v0, /*ref*/ v1);
            byte[][] bufHolder = new byte[1][];
            system.fpc_initialize_array_dynarr(bufHolder, 0);
            bufHolder[0] = buf;
            SBUtils.releaseArray(bufHolder);
        } else {
            // the low word carries into the high word once it reaches 0xFFFFFFFF (unsigned)
            if (v0[0] != 0xFFFFFFFF) {
                ++v0[0];
            } else {
                v0[0] = 0;
                ++v1[0];
            }
        }
    }
}
