package ObnoRix.Base;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 * Holds per-operation state for a built-in block cipher: key material, the chaining vector and the
 * running CCM and GCM authentication values.
 */
public class TElBuiltInSymmetricCrypto extends TObject {
    protected byte[] FAEADCtr0;
    protected byte[] FAEADY;
    protected long FAssociatedDataSize;
    protected int FBytesLeft;
    protected byte[] FNonce;
    protected byte[] FPadBytes;
    protected long FPayloadSize;
    protected byte[] FTail;
    protected byte[] FVector;
    protected TSBGCMContext FGCMCtx = new TSBGCMContext();
    protected TSBBuiltInSymmetricCryptoMode FMode;
    protected int FBlockSize;
    protected boolean FAssociatedData;
    protected int FTagSize;
    protected TElCustomCryptoKey FKeyMaterial;
    protected TSBBuiltInSymmetricCryptoOperation FOperation;

    /**
     * Builds the CCM first block B0 and the zero counter block A0 for a 16-byte cipher. The nonce
     * must be 7 to 13 bytes, so the length field L = 15 - N_len is 2 to 8 bytes.
     */
    public void initializeCCM() {
        byte[] block = new byte[0];
        try {
            if ((FBlockSize != 16)) {
                throw new EElBuiltInCryptoProviderError(88076, "Invalid cipher mode of operation");
            };
            int N_len;
            {
                byte[] nonce = FNonce;
                if (nonce != null) {
                    N_len = nonce.length;
                } else {
                    N_len = 0;
                };
            };
            if ((N_len < 7) || (N_len > 13)) {
                throw new EElBuiltInCryptoProviderError(88070, "Invalid key material");
            };
            // FTagSize must be a member of this fixed set of tag lengths; any other value is
            // rejected before any block is built.
            if (!(system.fpc_bitset_from_string("\u0aaa\u8000").contains(FTagSize))) {
                throw new EElBuiltInCryptoProviderError(88077, "Invalid property value");
            };
            // The payload length must fit in L bytes. For example, a 13-byte nonce leaves 2 bytes
            // (16 bits), so FPayloadSize must stay below 65536.
            if (((15 - N_len) << 3) < SBCryptoProvBuiltInSym.bitCount(FPayloadSize)) {
                throw new EElBuiltInCryptoProviderError(88100, "Invalid input block size");
            };
            block = (byte[]) system.fpc_setlength_dynarr_generic(block, new byte[16]/* of byte */, false, true);
            // These are the CCM flags: the tag size goes into bits 3..5 as (M-2)/2 and L-1 goes
            // into bits 0..2. A 12-byte nonce with a 16-byte tag gives (14 << 2) | 2 = 58.
            block[0] = (byte) ((int) ((int) ((int) ((((FTagSize - 2) << 2) | (14 - N_len)) & 255)) & 255));
            {
                int i;
                {
                    i = 0;
                    final int _stop = (int) ((int) (N_len - 1));
                    if (i <= _stop) {
                        do {
                            // The nonce fills bytes 1..N_len of B0, the same positions it takes in
                            // A0 below.
                            block[i + 1] = (byte) ((int) ((int) ((int) ((FNonce[i] & 255)) & 255)));
                            i++;
                        } while (!(i > _stop));
                    };
                };
            };
            {
                int i;
                {
                    i = (int) ((int) (N_len + 1));
                    final int _stop = (int) ((int) (15));
                    if (i <= _stop) {
                        do {
                            // The payload length goes big-endian into the last L bytes. With a
                            // 13-byte nonce and 300 bytes, byte 14 is 1 and byte 15 is 44.
                            block[i] = (byte) ((int) (FPayloadSize >>> ((15 - i) << 3)) & 255);
                            i++;
                        } while (!(i > _stop));
                    };
                };
            };
            // A zero or negative size clears the Adata flag and leaves FTail as it was.
            if (FAssociatedDataSize <= 0L) {
                FAssociatedData = false;
            } else {
                // Bit 6 (value 64) marks that associated data follows B0 in the MAC input.
                block[0] = (byte) ((int) ((int) ((int) ((int) ((int) ((block[0] & 255)) & 255) | (int) ((64))) & 255)));
                FAssociatedData = true;
                // The length prefix grows with the size. Below 65280 it is 2 bytes, so 1000 takes
                // 2 bytes. Up to 2^32-1 it is 0xFF 0xFE plus 4 bytes, so 70000 takes 6 bytes.
                // Above that it is 0xFF 0xFF plus 8 bytes.
                if (FAssociatedDataSize < (long) (65280)) {
                    FTail = (byte[]) system.fpc_setlength_dynarr_generic(FTail, new byte[2]/* of byte */, false, true);
                    byte[][] tailRef = new byte[][]{FTail};
                    SBUtils.getBytes16((short) ((int) ((FAssociatedDataSize) & 65535)), tailRef, 0);
                    FTail = tailRef[0];
                } else {
                    if (FAssociatedDataSize <= 4294967295L) {
                        FTail = (byte[]) system.fpc_setlength_dynarr_generic(FTail, new byte[6]/* of byte */, false, true);
                        FTail[0] = (byte) 255;
                        FTail[1] = (byte) 254;
                        byte[][] tailRef = new byte[][]{FTail};
                        SBUtils.getBytes32((int) (FAssociatedDataSize), tailRef, 2);
                        FTail = tailRef[0];
                    } else {
                        FTail = (byte[]) system.fpc_setlength_dynarr_generic(FTail, new byte[10]/* of byte */, false, true);
                        FTail[0] = (byte) 255;
                        FTail[1] = (byte) 255;
                        byte[][] tailRef = new byte[][]{FTail};
                        SBUtils.getBytes64(FAssociatedDataSize, tailRef, 2);
                        FTail = tailRef[0];
                    };
                };
            };
            // FAEADY starts as E(B0), the first value of the CBC-MAC chain.
            FAEADY = (byte[]) system.fpc_setlength_dynarr_generic(FAEADY, new byte[16]/* of byte */, false, true);
            byte[][] aeadYRef = new byte[][]{FAEADY};
            encryptBlockArr(block, aeadYRef);
            FAEADY = aeadYRef[0];
            FAEADCtr0 = (byte[]) system.fpc_setlength_dynarr_generic(FAEADCtr0, new byte[16]/* of byte */, false, true);
            // Masking with 7 keeps only L-1 and drops the Adata and tag bits. A flags byte of 122
            // becomes 2.
            FAEADCtr0[0] = (byte) ((short) (7 & (block[0] & 255)) & 255);
            {
                int i;
                {
                    i = 0;
                    final int _stop = (int) ((int) (N_len - 1));
                    if (i <= _stop) {
                        do {
                            FAEADCtr0[i + 1] = (byte) ((int) ((int) ((int) ((FNonce[i] & 255)) & 255)));
                            i++;
                        } while (!(i > _stop));
                    };
                };
            };
            {
                int i;
                {
                    i = (int) ((int) (N_len + 1));
                    final int _stop = (int) ((int) (15));
                    if (i <= _stop) {
                        do {
                            // The counter field of A0 is all zero; in CCM, counter 0 is reserved
                            // for the tag.
                            FAEADCtr0[i] = (byte) ((int) ((int) 0));
                            i++;
                        } while (!(i > _stop));
                    };
                };
            };
            FVector = (byte[]) system.fpc_setlength_dynarr_generic(FVector, new byte[16]/* of byte */, false, true);
            byte[][] ctr0Ref = new byte[][]{FAEADCtr0};
            byte[][] vectorRef = new byte[][]{FVector};
            // Both A0 and the 16-byte FVector go to ccmInc24 by reference, and both are read back
            // afterwards.
            SBCryptoProvBuiltInSym.ccmInc24(ctr0Ref, vectorRef);
            FAEADCtr0 = ctr0Ref[0];
            FVector = vectorRef[0];
        } finally {
            // The scratch B0 is released on both the normal and the exception path.
            SBUtils.releaseArray(new byte[][]{block});
        }
    }

    /**
     * Copies the IV into FVector, prepares the key schedule and state, then marks the object as
     * decrypting. An empty or null IV leaves FVector zero-length and skips the copy.
     */
    public void initializeDecryption() {
        byte[] iv = FKeyMaterial.getIV();
        FVector = (byte[]) system.fpc_setlength_dynarr_generic(FVector, new byte[(iv != null ? iv.length : 0)]/* of byte */, false, true);
        if ((FVector != null ? FVector.length : 0) > 0) {
            SBUtils.sbMove(FKeyMaterial.getIV(), 0, FVector, 0, (FVector != null ? FVector.length : 0));
        };
        // Modes of ordinal 3 and 4 begin with FBytesLeft equal to one full block.
        if ((FMode.fpcOrdinal() == 3) || (FMode.fpcOrdinal() == 4)) {
            FBytesLeft = FBlockSize;
        };
        FTail = new byte[0]/* of byte */;
        FPadBytes = new byte[0]/* of byte */;
        // Only modes of ordinal 1 and 2 run the cipher backwards. Every other mode decrypts with
        // the forward cipher, so it expands the encryption key.
        if ((FMode.fpcOrdinal() != 2) && (FMode.fpcOrdinal() != 1)) {
            expandKeyForEncryption();
        } else {
            expandKeyForDecryption();
        };
        internalDecryptInit();
        // FOperation is set last, so an exception in key expansion or init leaves the previous
        // operation value in place.
        FOperation = TSBBuiltInSymmetricCryptoOperation.coDecryption;
    }

    /**
     * Same as decryption setup, except that the encryption key is always expanded and FPadBytes is
     * not reset.
     */
    public void initializeEncryption() {
        byte[] iv = FKeyMaterial.getIV();
        FVector = (byte[]) system.fpc_setlength_dynarr_generic(FVector, new byte[(iv != null ? iv.length : 0)]/* of byte */, false, true);
        if ((FVector != null ? FVector.length : 0) > 0) {
            SBUtils.sbMove(FKeyMaterial.getIV(), 0, FVector, 0, (FVector != null ? FVector.length : 0));
        };
        FTail = new byte[0]/* of byte */;
        if ((FMode.fpcOrdinal() == 3) || (FMode.fpcOrdinal() == 4)) {
            FBytesLeft = FBlockSize;
        };
        expandKeyForEncryption();
        internalEncryptInit();
        FOperation = TSBBuiltInSymmetricCryptoOperation.coEncryption;
    }

    /**
     * Derives the GHASH key H and the initial counter J0 for a 16-byte cipher. The block-size
     * check sits outside the try because nothing is allocated yet.
     */
    public void initializeGCM() {
        int l;
        byte[] block = new byte[0];
        if (FBlockSize != 16) {
            throw new EElBuiltInCryptoProviderError(88076, "Invalid cipher mode of operation");
        };
        try {
            // H = E(0^128): the zeroed halves are encrypted in place.
            FGCMCtx.H0 = 0L;
            FGCMCtx.H1 = 0L;
            FGCMCtx.Y0 = 0L;
            FGCMCtx.Y1 = 0L;
            long[] hashKeyHi = new long[]{FGCMCtx.H0};
            long[] hashKeyLo = new long[]{FGCMCtx.H1};
            encryptBlock(hashKeyHi, hashKeyLo);
            FGCMCtx.H0 = hashKeyHi[0];
            FGCMCtx.H1 = hashKeyLo[0];
            // The byte order of both halves is swapped after encryption and before ghashInit.
            FGCMCtx.H0 = SBUtils.swapInt64(FGCMCtx.H0);
            FGCMCtx.H1 = SBUtils.swapInt64(FGCMCtx.H1);
            ghashInit();
            // Any nonce length other than 12 is hashed: J0 = GHASH(nonce || zero pad || 64-bit bit
            // length).
            if ((FNonce != null ? FNonce.length : 0) != 12) {
                l = (FNonce != null ? FNonce.length : 0);
                // The nonce is rounded up to 16 bytes, plus one length block. An 8-byte nonce
                // gives 16 + 16 = 32 bytes, and its bit length 64 lands in the last byte. An empty
                // nonce gives one all-zero block.
                block = (byte[]) system.fpc_setlength_dynarr_generic(block, new byte[(((((l + 15) >>> 4) << 4) + 16))]/* of byte */, false, true);
                SBUtils.sbMove(FNonce, 0, block, 0, (FNonce != null ? FNonce.length : 0));
                l = (block != null ? block.length : 0) - 1;
                {
                    int i;
                    {
                        i = (int) ((int) ((FNonce != null ? FNonce.length : 0)));
                        final int _stop = (int) ((int) (l));
                        if (i <= _stop) {
                            do {
                                block[i] = (byte) ((int) ((int) 0));
                                i++;
                            } while (!(i > _stop));
                        };
                    };
                };
                // the nonce length in bits goes big-endian into the last bytes of the block
                l = (FNonce != null ? FNonce.length : 0) << 3;
                {
                    // Writes the bit count big-endian from the last byte backwards; the bytes it
                    // does not reach stay zero from the loop above.
                    int i = (block != null ? block.length : 0) - 1;
                    while (l > 0) {
                        block[i] = (byte) (l & 255);
                        l = l >>> 8;
                        i--;
                    }
                }
                {
                    int i;
                    {
                        i = 0;
                        final int _stop = (int) ((int) ((block != null ? block.length : 0) - 1));
                        if (i <= _stop) {
                            do {
                                ghashUpdate(SBUtils.subArray(block, i, 16));
                                i += 16;
                            } while (!(i > _stop));
                        };
                    };
                };
                // The GHASH result becomes J0. Y is then cleared so that the later hash starts
                // from zero.
                FGCMCtx.Ctr0 = FGCMCtx.Y0;
                FGCMCtx.Ctr1 = FGCMCtx.Y1;
                FGCMCtx.Y0 = 0L;
                FGCMCtx.Y1 = 0L;
            } else {
                // A 12-byte nonce gives J0 = nonce || 00000001 directly. Bytes 8..11 fill the top
                // 32 bits of Ctr1.
                FGCMCtx.Ctr0 = SBUtils.getInt64BEFromByteArray(FNonce, 0);
                FGCMCtx.Ctr1 = ((long) (FNonce[9] & 255)) << 48;
                FGCMCtx.Ctr1 = (long) (FGCMCtx.Ctr1 | (((long) (FNonce[8] & 255)) << 56));
                FGCMCtx.Ctr1 = (long) (FGCMCtx.Ctr1 | (((long) (FNonce[10] & 255)) << 40));
                FGCMCtx.Ctr1 = (long) (FGCMCtx.Ctr1 | (((long) (FNonce[11] & 255)) << 32));
                FGCMCtx.Ctr1 = (long) (FGCMCtx.Ctr1 | 1L);
            };
            // The 32-bit words of J0 are stored byte-swapped in IV0..IV3, while Ctr0 and Ctr1 keep
            // J0 itself.
            FGCMCtx.IV0 = SBUtils.swapUInt32((int) (FGCMCtx.Ctr0 >>> 32));
            FGCMCtx.IV1 = SBUtils.swapUInt32((int) ((FGCMCtx.Ctr0) & 4294967295L));
            FGCMCtx.IV2 = SBUtils.swapUInt32((int) (FGCMCtx.Ctr1 >>> 32));
            FGCMCtx.IV3 = SBUtils.swapUInt32((int) ((FGCMCtx.Ctr1) & 4294967295L));
            // The first payload counter is J0 + 1 in the low 32-bit word only, wrapping mod 2^32.
            // For a 12-byte nonce, IV3 goes from 1 to 2.
            FGCMCtx.IV3 = SBUtils.swapUInt32((int) ((SBUtils.swapUInt32(FGCMCtx.IV3) + 1)));
            FGCMCtx.ASize = 0l;
            FGCMCtx.PSize = 0l;
            // GCM always starts with FAssociatedData true, whereas CCM derives the flag from
            // FAssociatedDataSize.
            FAssociatedData = true;
        } finally {
            SBUtils.releaseArray(new byte[][]{block});
        }
    }

    /**
     * CBC decryption of whole 16-byte blocks. FVector must already be block-sized and ends up
     * holding the last cipher block, so a following call continues the chain.
     */
    public void internalDecryptCBC16(byte[] in1, int in1_start_ind, byte[][] out1, int out1_start_ind, int size) {
        int w0;
        int w1;
        int w2;
        int w3;
        int v0;
        int v1;
        int v2;
        int v3;
        int num_blocks = 0;
        if ((FVector != null ? FVector.length : 0) != FBlockSize) {
            throw new EElSymmetricCryptoError(88070, "Invalid key material");
        };
        // Any trailing partial block is ignored. A size of 0 decrypts nothing and writes FVector
        // back unchanged.
        num_blocks = (int) (size / FBlockSize);
        // save unchanged current value of the whole block.
        int[] ivWord0 = new int[1];
        int[] ivWord1 = new int[1];
        int[] ivWord2 = new int[1];
        int[] ivWord3 = new int[1];
        blockToUints16(FVector, ivWord0, ivWord1, ivWord2, ivWord3);
        w0 = ivWord0[0];
        w1 = ivWord1[0];
        w2 = ivWord2[0];
        w3 = ivWord3[0];
        {
            int i;
            {
                i = 0;
                final int _stop = (int) ((int) (num_blocks - 1));
                if (i <= _stop) {
                    do {
                        // Cipher words are read little-endian into v0..v3 before any output is
                        // written, and the chain value comes from v. This lets out1[0] be the same
                        // array region as in1.
                        v0 = ((int) (((int) (((int) (in1[in1_start_ind + (0)] & 255)) & 255)) | ((int) (((int) (in1[in1_start_ind + (1)] & 255)) & 255) << 8))) | ((int) ((int) ((int) ((in1[in1_start_ind + (2)] & 255)) & 255) << 16)) | ((int) ((int) ((int) ((in1[in1_start_ind + (3)] & 255)) & 255) << 24));
                        v1 = ((int) (((int) (((int) (in1[in1_start_ind + (4)] & 255)) & 255)) | ((int) (((int) (in1[in1_start_ind + (5)] & 255)) & 255) << 8))) | ((int) ((int) ((int) ((in1[in1_start_ind + (6)] & 255)) & 255) << 16)) | ((int) ((int) ((int) ((in1[in1_start_ind + (7)] & 255)) & 255) << 24));
                        v2 = ((int) (((int) (((int) (in1[in1_start_ind + (8)] & 255)) & 255)) | ((int) (((int) (in1[in1_start_ind + (9)] & 255)) & 255) << 8))) | ((int) ((int) ((int) ((in1[in1_start_ind + (10)] & 255)) & 255) << 16)) | ((int) ((int) ((int) ((in1[in1_start_ind + (11)] & 255)) & 255) << 24));
                        v3 = ((int) (((int) (((int) (in1[in1_start_ind + (12)] & 255)) & 255)) | ((int) (((int) (in1[in1_start_ind + (13)] & 255)) & 255) << 8))) | ((int) ((int) ((int) ((in1[in1_start_ind + (14)] & 255)) & 255) << 16)) | ((int) ((int) ((int) ((in1[in1_start_ind + (15)] & 255)) & 255) << 24));
                        // decrypt cipher text and xor it with the previous cipher text, or IV
                        int[] plain0 = new int[]{v0};
                        int[] plain1 = new int[]{v1};
                        int[] plain2 = new int[]{v2};
                        int[] plain3 = new int[]{v3};
                        decryptBlock16(plain0, plain1, plain2, plain3);
                        plain0[0] = ((int) (plain0[0] ^ w0));
                        plain1[0] = ((int) (plain1[0] ^ w1));
                        plain2[0] = ((int) (plain2[0] ^ w2));
                        plain3[0] = ((int) (plain3[0] ^ w3));
                        out1[0][out1_start_ind + (0)] = (byte) (plain0[0] & 255);
                        out1[0][out1_start_ind + (1)] = (byte) ((plain0[0] >>> 8) & 255);
                        out1[0][out1_start_ind + (2)] = (byte) ((plain0[0] >>> 16) & 255);
                        out1[0][out1_start_ind + (3)] = (byte) ((plain0[0] >>> 24) & 255);
                        out1[0][out1_start_ind + (4)] = (byte) (plain1[0] & 255);
                        out1[0][out1_start_ind + (5)] = (byte) ((plain1[0] >>> 8) & 255);
                        out1[0][out1_start_ind + (6)] = (byte) ((plain1[0] >>> 16) & 255);
                        out1[0][out1_start_ind + (7)] = (byte) ((plain1[0] >>> 24) & 255);
                        out1[0][out1_start_ind + (8)] = (byte) (plain2[0] & 255);
                        out1[0][out1_start_ind + (9)] = (byte) ((plain2[0] >>> 8) & 255);
                        out1[0][out1_start_ind + (10)] = (byte) ((plain2[0] >>> 16) & 255);
                        out1[0][out1_start_ind + (11)] = (byte) ((plain2[0] >>> 24) & 255);
                        out1[0][out1_start_ind + (12)] = (byte) (plain3[0] & 255);
                        out1[0][out1_start_ind + (13)] = (byte) ((plain3[0] >>> 8) & 255);
                        out1[0][out1_start_ind + (14)] = (byte) ((plain3[0] >>> 16) & 255);
                        out1[0][out1_start_ind + (15)] = (byte) ((plain3[0] >>> 24) & 255);
                        // Both offsets advance by a fixed 16 bytes, so FBlockSize is expected to
                        // be 16 here.
                        out1_start_ind += 16;
                        in1_start_ind += 16;
                        // this cipher text block chains into the next one
                        w0 = v0;
                        w1 = v1;
                        w2 = v2;
                        w3 = v3;
                        i++;
                    } while (!(i > _stop));
                };
            };
        };
        // update FIV with the last block of the cipher text.
        uIntsToBlock16(w0, w1, w2, w3, FVector);
    }

    /**
     * Same chain for 8-byte blocks, using two little-endian words per block.
     */
    public void internalDecryptCBC8(byte[] in1, int in1_start_ind, byte[][] out1, int out1_start_ind, int size) {
        int w0;
        int w1;
        int v0;
        int v1;
        int num_blocks = 0;
        if ((FVector != null ? FVector.length : 0) != FBlockSize) {
            throw new EElSymmetricCryptoError(88070, "Invalid key material");
        };
        num_blocks = (int) (size / FBlockSize);
        // save unchanged current value of the whole block.
        int[] ivWord0 = new int[1];
        int[] ivWord1 = new int[1];
        blockToUInts8(FVector, ivWord0, ivWord1);
        w0 = ivWord0[0];
        w1 = ivWord1[0];
        {
            int i;
            {
                i = 0;
                final int _stop = (int) ((int) (num_blocks - 1));
                if (i <= _stop) {
                    do {
                        v0 = ((int) (((int) (((int) (in1[in1_start_ind + (0)] & 255)) & 255)) | ((int) (((int) (in1[in1_start_ind + (1)] & 255)) & 255) << 8))) | ((int) ((int) ((int) ((in1[in1_start_ind + (2)] & 255)) & 255) << 16)) | ((int) ((int) ((int) ((in1[in1_start_ind + (3)] & 255)) & 255) << 24));
                        v1 = ((int) (((int) (((int) (in1[in1_start_ind + (4)] & 255)) & 255)) | ((int) (((int) (in1[in1_start_ind + (5)] & 255)) & 255) << 8))) | ((int) ((int) ((int) ((in1[in1_start_ind + (6)] & 255)) & 255) << 16)) | ((int) ((int) ((int) ((in1[in1_start_ind + (7)] & 255)) & 255) << 24));
                        // decrypt cipher text and xor it with the previous cipher text, or IV
                        int[] plain0 = new int[]{v0};
                        int[] plain1 = new int[]{v1};
                        decryptBlock8(plain0, plain1);
                        plain0[0] = ((int) (plain0[0] ^ w0));
                        plain1[0] = ((int) (plain1[0] ^ w1));
                        out1[0][out1_start_ind + (0)] = (byte) (plain0[0] & 255);
                        out1[0][out1_start_ind + (1)] = (byte) ((plain0[0] >>> 8) & 255);
                        out1[0][out1_start_ind + (2)] = (byte) ((plain0[0] >>> 16) & 255);
                        out1[0][out1_start_ind + (3)] = (byte) ((plain0[0] >>> 24) & 255);
                        out1[0][out1_start_ind + (4)] = (byte) (plain1[0] & 255);
                        out1[0][out1_start_ind + (5)] = (byte) ((plain1[0] >>> 8) & 255);
                        out1[0][out1_start_ind + (6)] = (byte) ((plain1[0] >>> 16) & 255);
                        out1[0][out1_start_ind + (7)] = (byte) ((plain1[0] >>> 24) & 255);
                        out1_start_ind += 8;
                        in1_start_ind += 8;
                        // this cipher text block chains into the next one
                        w0 = v0;
                        w1 = v1;
                        i++;
                    } while (!(i > _stop));
                };
            };
        };
        // update FIV with the last block of the cipher text.
        uIntsToBlock8(w0, w1, FVector);
    }

    /**
     * CCM decryption of whole blocks. Without associated data, each block is counter-mode
     * decrypted and its plaintext is fed to the CBC-MAC. With associated data, input only feeds
     * the MAC.
     */
    public void internalDecryptCCM(byte[] in1, int in1_start_ind, byte[][] out1, int out1_start_ind, int size) {
        int w0;
        int w1;
        int w2;
        int w3;
        int i;
        int num_blocks = 0;
        byte[] block = new byte[0]/* of byte */;
        // Any trailing partial block is ignored.
        num_blocks = (int) (size / FBlockSize);
        block = (byte[]) system.fpc_setlength_dynarr_generic(block, new byte[FBlockSize]/* of byte */, false, true);
        if (!(FAssociatedData)) {
            {
                i = 0;
                final int _stop = (int) ((int) (num_blocks - 1));
                if (i <= _stop) {
                    do {
                        int[] words0 = new int[1];
                        int[] words1 = new int[1];
                        int[] words2 = new int[1];
                        int[] words3 = new int[1];
                        blockToUints16(FVector, words0, words1, words2, words3);
                        w0 = words0[0];
                        w1 = words1[0];
                        w2 = words2[0];
                        w3 = words3[0];
                        int[] enc0 = new int[]{w0};
                        int[] enc1 = new int[]{w1};
                        int[] enc2 = new int[]{w2};
                        int[] enc3 = new int[]{w3};
                        encryptBlock16(enc0, enc1, enc2, enc3);
                        w0 = enc0[0];
                        w1 = enc1[0];
                        w2 = enc2[0];
                        w3 = enc3[0];
                        uIntsToBlock16(w0, w1, w2, w3, block);
                        {
                            int j;
                            {
                                j = 0;
                                final int _jStop = (int) ((int) (FBlockSize - 1));
                                if (j <= _jStop) {
                                    do {
                                        // The output is read back on the next line, so the MAC
                                        // covers the recovered plaintext, not the cipher text.
                                        // Reading in1[j] first keeps in-place use at the same
                                        // offset correct.
                                        out1[0][out1_start_ind + j] = (byte) ((int) ((int) ((int) ((int) ((in1[in1_start_ind + j] & 255)) & 255)) ^ ((int) (block[j] & 255))));
                                        block[j] = (byte) ((int) ((int) ((int) ((int) ((FAEADY[j] & 255)) & 255)) ^ ((int) (out1[0][out1_start_ind + j] & 255))));
                                        j++;
                                    } while (!(j > _jStop));
                                };
                            };
                        };
                        in1_start_ind += FBlockSize;
                        out1_start_ind += FBlockSize;
                        int[] macWords0 = new int[1];
                        int[] macWords1 = new int[1];
                        int[] macWords2 = new int[1];
                        int[] macWords3 = new int[1];
                        blockToUints16(block, macWords0, macWords1, macWords2, macWords3);
                        w0 = macWords0[0];
                        w1 = macWords1[0];
                        w2 = macWords2[0];
                        w3 = macWords3[0];
                        int[] macEnc0 = new int[]{w0};
                        int[] macEnc1 = new int[]{w1};
                        int[] macEnc2 = new int[]{w2};
                        int[] macEnc3 = new int[]{w3};
                        encryptBlock16(macEnc0, macEnc1, macEnc2, macEnc3);
                        w0 = macEnc0[0];
                        w1 = macEnc1[0];
                        w2 = macEnc2[0];
                        w3 = macEnc3[0];
                        // FAEADY = E(FAEADY ^ plaintext block), the next CBC-MAC value.
                        uIntsToBlock16(w0, w1, w2, w3, FAEADY);
                        byte[][] vectorRef = new byte[][]{FVector};
                        // FVector is passed as both the source and the destination of ccmInc24
                        // before the next block.
                        SBCryptoProvBuiltInSym.ccmInc24(new byte[][]{FVector}, vectorRef);
                        FVector = vectorRef[0];
                        i++;
                    } while (!(i > _stop));
                };
            };
        } else {
            {
                // In the associated-data path, out1 is never written and out1_start_ind does not
                // move.
                i = 0;
                final int _stop = (int) ((int) (num_blocks - 1));
                if (i <= _stop) {
                    do {
                        {
                            int j;
                            {
                                j = 0;
                                final int _jStop = (int) ((int) (FBlockSize - 1));
                                if (j <= _jStop) {
                                    do {
                                        // The MAC absorbs the associated-data block directly:
                                        // FAEADY = E(FAEADY ^ block).
                                        block[j] = (byte) ((int) ((int) ((int) ((int) ((in1[in1_start_ind + j] & 255)) & 255)) ^ ((int) (FAEADY[j] & 255))));
                                        j++;
                                    } while (!(j > _jStop));
                                };
                            };
                        };
                        int[] macWords0 = new int[1];
                        int[] macWords1 = new int[1];
                        int[] macWords2 = new int[1];
                        int[] macWords3 = new int[1];
                        blockToUints16(block, macWords0, macWords1, macWords2, macWords3);
                        w0 = macWords0[0];
                        w1 = macWords1[0];
                        w2 = macWords2[0];
                        w3 = macWords3[0];
                        in1_start_ind += FBlockSize;
                        int[] macEnc0 = new int[]{w0};
                        int[] macEnc1 = new int[]{w1};
                        int[] macEnc2 = new int[]{w2};
                        int[] macEnc3 = new int[]{w3};
                        encryptBlock16(macEnc0, macEnc1, macEnc2, macEnc3);
                        w0 = macEnc0[0];
                        w1 = macEnc1[0];
                        w2 = macEnc2[0];
                        w3 = macEnc3[0];
                        uIntsToBlock16(w0, w1, w2, w3, FAEADY);
                        i++;
                    } while (!(i > _stop));
                };
            };
        };
        // This release runs only on the normal path; there is no finally block here.
        SBUtils.releaseArray(new byte[][]{block});
    }
}
