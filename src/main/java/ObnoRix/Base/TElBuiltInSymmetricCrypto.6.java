package ObnoRix.Base;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 * Holds the chaining state the block-mode decrypt routines share: the CFB feedback vector and
 * cached keystream, the GCM counter, and whether GCM input is still associated data.
 */
public class TElBuiltInSymmetricCrypto extends TObject {
    /**
     * In CFB, FBlockSize means no keystream is cached and FVector is a whole feedback block; a
     * smaller value is the number of keystream bytes still waiting at the front of FVector.
     */
    protected int FBytesLeft;
    protected byte[] FVector;
    protected TSBGCMContext FGCMCtx = new TSBGCMContext();
    protected int FBlockSize;
    protected boolean FAssociatedData;

    // CFB decryption for 16-byte blocks. FBytesLeft counts the unused keystream bytes kept at the
    // start of FVector; the rest of FVector collects ciphertext for the next feedback block.
    public void internalDecryptCFB816(byte[] input, int inPos, byte[][] output, int outPos, int count) {
	        int L = 0;
	        int i = 0;
	        int CurBlockSize = 0;
	        int value = 0;
	        CurBlockSize = count;
	        int vector_len = (FVector != null ? FVector.length : 0);
	        // FVector must be exactly one block long, because the shifts below index it up to
	        // FBlockSize - 1; any other length, including null, throws 88070.
	        if (vector_len != FBlockSize) {
	            throw new EElSymmetricCryptoError(88070, "Invalid key material");
	        }
	        // With nothing cached L stays 0, so the three loops below do nothing and the block is
	        // handled whole.
	        if (FBlockSize <= FBytesLeft) {
	        } else if (CurBlockSize < FBytesLeft) {
	            L = CurBlockSize;
	        } else {
	            L = FBytesLeft;
	        }
	        for (int idx = 0, last = L - 1; idx <= last; idx++) {
	            i = idx;
	            // This serves L bytes from the cached keystream before any new block is encrypted,
	            // so output continues where the last call stopped.
	            output[0][outPos + i] = (byte)(((FVector[i] & 0xFF & 0xFF) ^ (input[inPos + i] & 0xFF & 0xFF)) & 0xFF);
	        }
	        for (int idx = 0, last = FBlockSize - L - 1; idx <= last; idx++) {
	            i = idx;
	            value = (FVector[i + L] & 0xFF);
	            value = value & 0xFF;
	            FVector[i] = (byte)(value & 0xFF);
	        }
	        // These are the ciphertext bytes just consumed, appended so that FVector becomes the
	        // next feedback block once the keystream runs out.
	        for (int idx = FBlockSize - L, last = FBlockSize - 1; idx <= last; idx++) {
	            i = idx;
	            value = (input[inPos + i + L - FBlockSize] & 0xFF);
	            value = value & 0xFF;
	            FVector[i] = (byte)(value & 0xFF);
	        }
	        FBytesLeft -= L;
	        outPos += L;
	        inPos += L;
	        CurBlockSize -= L;
	        // Once the cached keystream is used up FVector holds a whole ciphertext block, so the
	        // counter returns to the no-cache value.
	        if (FBytesLeft == 0) {
	            FBytesLeft = FBlockSize;
	        }
	        int w0;
	        int w1;
	        int w2;
	        int w3;
	        {
	            byte[] vector = FVector;
	            int[] w0Ref = new int[1];
	            int[] w1Ref = new int[1];
	            int[] w2Ref = new int[1];
	            int[] w3Ref = new int[1];
	            // If count was smaller than the cached keystream, CurBlockSize is now 0, no block
	            // is encrypted and FVector is only written back below.
	            blockToUints16(vector, w0Ref, w1Ref, w2Ref, w3Ref);
	            w0 = w0Ref[0];
	            w1 = w1Ref[0];
	            w2 = w2Ref[0];
	            w3 = w3Ref[0];
	        }
	        // The step is fixed at 16 bytes, so this method relies on FBlockSize being 16.
	        for (int idx = 0, last = CurBlockSize / FBlockSize - 1; idx <= last; idx++) {
	            i = idx;
	            {
	                int[] w0Ref = new int[]{w0};
	                int[] w1Ref = new int[]{w1};
	                int[] w2Ref = new int[]{w2};
	                int[] w3Ref = new int[]{w3};
	                encryptBlock16(w0Ref, w1Ref, w2Ref, w3Ref);
	                w0 = w0Ref[0];
	                w1 = w1Ref[0];
	                w2 = w2Ref[0];
	                w3 = w3Ref[0];
	            }
	            {
	                // Bytes are packed little-endian, input[inPos] being the lowest byte, and
	                // written back out in that same order.
	                int c0 = (input[inPos + 1] & 0xFF & 0xFF) << 8 | input[inPos] & 0xFF & 0xFF | (input[inPos + 2] & 0xFF & 0xFF) << 16 | (input[inPos + 3] & 0xFF & 0xFF) << 24;
	                int c1 = (input[inPos + 5] & 0xFF & 0xFF) << 8 | input[inPos + 4] & 0xFF & 0xFF | (input[inPos + 6] & 0xFF & 0xFF) << 16 | (input[inPos + 7] & 0xFF & 0xFF) << 24;
	                int c2 = (input[inPos + 9] & 0xFF & 0xFF) << 8 | input[inPos + 8] & 0xFF & 0xFF | (input[inPos + 10] & 0xFF & 0xFF) << 16 | (input[inPos + 11] & 0xFF & 0xFF) << 24;
	                int c3 = (input[inPos + 13] & 0xFF & 0xFF) << 8 | input[inPos + 12] & 0xFF & 0xFF | (input[inPos + 14] & 0xFF & 0xFF) << 16 | (input[inPos + 15] & 0xFF & 0xFF) << 24;
	                int o0 = w0 ^ c0;
	                int o1 = w1 ^ c1;
	                int o2 = w2 ^ c2;
	                int o3 = w3 ^ c3;
	                // the ciphertext block becomes the next feedback block
	                w0 = c0;
	                w1 = c1;
	                w2 = c2;
	                w3 = c3;
	                output[0][outPos] = (byte)(o0 & 0xFF);
	                output[0][outPos + 1] = (byte)((o0 >>> 8) & 0xFF);
	                output[0][outPos + 2] = (byte)((o0 >>> 16) & 0xFF);
	                output[0][outPos + 3] = (byte)((o0 >>> 24) & 0xFF);
	                output[0][outPos + 4] = (byte)(o1 & 0xFF);
	                output[0][outPos + 5] = (byte)((o1 >>> 8) & 0xFF);
	                output[0][outPos + 6] = (byte)((o1 >>> 16) & 0xFF);
	                output[0][outPos + 7] = (byte)((o1 >>> 24) & 0xFF);
	                output[0][outPos + 8] = (byte)(o2 & 0xFF);
	                output[0][outPos + 9] = (byte)((o2 >>> 8) & 0xFF);
	                output[0][outPos + 10] = (byte)((o2 >>> 16) & 0xFF);
	                output[0][outPos + 11] = (byte)((o2 >>> 24) & 0xFF);
	                output[0][outPos + 12] = (byte)(o3 & 0xFF);
	                output[0][outPos + 13] = (byte)((o3 >>> 8) & 0xFF);
	                output[0][outPos + 14] = (byte)((o3 >>> 16) & 0xFF);
	                output[0][outPos + 15] = (byte)((o3 >>> 24) & 0xFF);
	            }
	            inPos += 16;
	            outPos += 16;
	        }
	        // Tail bytes past the last whole block; for example with a 16-byte block, count 20 and
	        // nothing cached this is 4.
	        L = CurBlockSize - CurBlockSize / FBlockSize * FBlockSize;
	        if (L <= 0) {
	            // No tail: the last ciphertext block is stored as the feedback block and
	            // FBytesLeft stays FBlockSize.
	            uIntsToBlock16(w0, w1, w2, w3, FVector);
	        } else {
	            {
	                int[] w0Ref = new int[]{w0};
	                int[] w1Ref = new int[]{w1};
	                int[] w2Ref = new int[]{w2};
	                int[] w3Ref = new int[]{w3};
	                // The tail gets a fresh keystream block, and whatever it does not use stays
	                // cached for the next call.
	                encryptBlock16(w0Ref, w1Ref, w2Ref, w3Ref);
	                w0 = w0Ref[0];
	                w1 = w1Ref[0];
	                w2 = w2Ref[0];
	                w3 = w3Ref[0];
	            }
	            uIntsToBlock16(w0, w1, w2, w3, FVector);
	            for (int idx = 0, last = L - 1; idx <= last; idx++) {
	                i = idx;
	                output[0][outPos + i] = (byte)(((FVector[i] & 0xFF & 0xFF) ^ (input[inPos + i] & 0xFF & 0xFF)) & 0xFF);
	            }
	            for (int idx = 0, last = FBlockSize - L - 1; idx <= last; idx++) {
	                i = idx;
	                value = (FVector[i + L] & 0xFF);
	                value = value & 0xFF;
	                FVector[i] = (byte)(value & 0xFF);
	            }
	            for (int idx = FBlockSize - L, last = FBlockSize - 1; idx <= last; idx++) {
	                i = idx;
	                value = (input[inPos + i + L - FBlockSize] & 0xFF);
	                value = value & 0xFF;
	                FVector[i] = (byte)(value & 0xFF);
	            }
	            // FBytesLeft is always FBlockSize here, so it ends between 1 and FBlockSize - 1.
	            // In the 20-byte example it becomes 12, with FVector holding 12 keystream bytes
	            // followed by 4 ciphertext bytes; a following 5-byte call is served entirely from
	            // that cache and leaves 7.
	            FBytesLeft -= L;
	            if (FBytesLeft == 0) {
	                FBytesLeft = FBlockSize;
	            }
	        }
	    }

    // CFB decryption for 8-byte blocks, same scheme as internalDecryptCFB816.
    public void internalDecryptCFB88(byte[] input, int inPos, byte[][] output, int outPos, int count) {
	        int L = 0;
	        int i = 0;
	        int CurBlockSize = 0;
	        int value = 0;
	        CurBlockSize = count;
	        int vector_len = (FVector != null ? FVector.length : 0);
	        if (vector_len != FBlockSize) {
	            throw new EElSymmetricCryptoError(88070, "Invalid key material");
	        }
	        if (FBlockSize <= FBytesLeft) {
	        } else if (CurBlockSize < FBytesLeft) {
	            L = CurBlockSize;
	        } else {
	            L = FBytesLeft;
	        }
	        for (int idx = 0, last = L - 1; idx <= last; idx++) {
	            i = idx;
	            output[0][outPos + i] = (byte)(((FVector[i] & 0xFF & 0xFF) ^ (input[inPos + i] & 0xFF & 0xFF)) & 0xFF);
	        }
	        for (int idx = 0, last = FBlockSize - L - 1; idx <= last; idx++) {
	            i = idx;
	            value = (FVector[i + L] & 0xFF);
	            value = value & 0xFF;
	            FVector[i] = (byte)(value & 0xFF);
	        }
	        for (int idx = FBlockSize - L, last = FBlockSize - 1; idx <= last; idx++) {
	            i = idx;
	            value = (input[inPos + i + L - FBlockSize] & 0xFF);
	            value = value & 0xFF;
	            FVector[i] = (byte)(value & 0xFF);
	        }
	        FBytesLeft -= L;
	        outPos += L;
	        inPos += L;
	        CurBlockSize -= L;
	        if (FBytesLeft == 0) {
	            FBytesLeft = FBlockSize;
	        }
	        int w0;
	        int w1;
	        {
	            byte[] vector = FVector;
	            int[] w0Ref = new int[1];
	            int[] w1Ref = new int[1];
	            blockToUInts8(vector, w0Ref, w1Ref);
	            w0 = w0Ref[0];
	            w1 = w1Ref[0];
	        }
	        // The step is fixed at 8 bytes, so this method relies on FBlockSize being 8.
	        for (int idx = 0, last = CurBlockSize / FBlockSize - 1; idx <= last; idx++) {
	            i = idx;
	            {
	                int[] w0Ref = new int[]{w0};
	                int[] w1Ref = new int[]{w1};
	                encryptBlock8(w0Ref, w1Ref);
	                w0 = w0Ref[0];
	                w1 = w1Ref[0];
	            }
	            {
	                int c0 = (input[inPos + 1] & 0xFF & 0xFF) << 8 | input[inPos] & 0xFF & 0xFF | (input[inPos + 2] & 0xFF & 0xFF) << 16 | (input[inPos + 3] & 0xFF & 0xFF) << 24;
	                int c1 = (input[inPos + 5] & 0xFF & 0xFF) << 8 | input[inPos + 4] & 0xFF & 0xFF | (input[inPos + 6] & 0xFF & 0xFF) << 16 | (input[inPos + 7] & 0xFF & 0xFF) << 24;
	                int o0 = w0 ^ c0;
	                int o1 = w1 ^ c1;
	                // the ciphertext block becomes the next feedback block
	                w0 = c0;
	                w1 = c1;
	                output[0][outPos] = (byte)(o0 & 0xFF);
	                output[0][outPos + 1] = (byte)((o0 >>> 8) & 0xFF);
	                output[0][outPos + 2] = (byte)((o0 >>> 16) & 0xFF);
	                output[0][outPos + 3] = (byte)((o0 >>> 24) & 0xFF);
	                output[0][outPos + 4] = (byte)(o1 & 0xFF);
	                output[0][outPos + 5] = (byte)((o1 >>> 8) & 0xFF);
	                output[0][outPos + 6] = (byte)((o1 >>> 16) & 0xFF);
	                output[0][outPos + 7] = (byte)((o1 >>> 24) & 0xFF);
	            }
	            inPos += 8;
	            outPos += 8;
	        }
	        // As in the 16-byte version, an incomplete tail is decrypted from a fresh keystream
	        // block and the rest is cached.
	        L = CurBlockSize - CurBlockSize / FBlockSize * FBlockSize;
	        if (L <= 0) {
	            uIntsToBlock8(w0, w1, FVector);
	        } else {
	            {
	                int[] w0Ref = new int[]{w0};
	                int[] w1Ref = new int[]{w1};
	                encryptBlock8(w0Ref, w1Ref);
	                w0 = w0Ref[0];
	                w1 = w1Ref[0];
	            }
	            uIntsToBlock8(w0, w1, FVector);
	            for (int idx = 0, last = L - 1; idx <= last; idx++) {
	                i = idx;
	                output[0][outPos + i] = (byte)(((FVector[i] & 0xFF & 0xFF) ^ (input[inPos + i] & 0xFF & 0xFF)) & 0xFF);
	            }
	            for (int idx = 0, last = FBlockSize - L - 1; idx <= last; idx++) {
	                i = idx;
	                value = (FVector[i + L] & 0xFF);
	                value = value & 0xFF;
	                FVector[i] = (byte)(value & 0xFF);
	            }
	            for (int idx = FBlockSize - L, last = FBlockSize - 1; idx <= last; idx++) {
	                i = idx;
	                value = (input[inPos + i + L - FBlockSize] & 0xFF);
	                value = value & 0xFF;
	                FVector[i] = (byte)(value & 0xFF);
	            }
	            FBytesLeft -= L;
	            if (FBytesLeft == 0) {
	                FBytesLeft = FBlockSize;
	            }
	        }
	    }

    /**
     * ECB decryption of 16-byte blocks. Only count / FBlockSize whole blocks are processed, and
     * any trailing bytes are left unread and unwritten.
     */
    public void internalDecryptECB16(byte[] input, int inPos, byte[][] output, int outPos, int count) {
	        int i = 0;
	        for (int idx = 0, last = count / FBlockSize - 1; idx <= last; idx++) {
	            i = idx;
	            int w0 = (input[inPos + 1] & 0xFF & 0xFF) << 8 | input[inPos] & 0xFF & 0xFF | (input[inPos + 2] & 0xFF & 0xFF) << 16 | (input[inPos + 3] & 0xFF & 0xFF) << 24;
	            int w1 = (input[inPos + 5] & 0xFF & 0xFF) << 8 | input[inPos + 4] & 0xFF & 0xFF | (input[inPos + 6] & 0xFF & 0xFF) << 16 | (input[inPos + 7] & 0xFF & 0xFF) << 24;
	            int w2 = (input[inPos + 9] & 0xFF & 0xFF) << 8 | input[inPos + 8] & 0xFF & 0xFF | (input[inPos + 10] & 0xFF & 0xFF) << 16 | (input[inPos + 11] & 0xFF & 0xFF) << 24;
	            int w3 = (input[inPos + 13] & 0xFF & 0xFF) << 8 | input[inPos + 12] & 0xFF & 0xFF | (input[inPos + 14] & 0xFF & 0xFF) << 16 | (input[inPos + 15] & 0xFF & 0xFF) << 24;
	            // inPos moves on before the block is decrypted because the words have already been
	            // copied out of input.
	            inPos += 16;
	            {
	                int[] w0Ref = new int[]{w0};
	                int[] w1Ref = new int[]{w1};
	                int[] w2Ref = new int[]{w2};
	                int[] w3Ref = new int[]{w3};
	                decryptBlock16(w0Ref, w1Ref, w2Ref, w3Ref);
	                w0 = w0Ref[0];
	                w1 = w1Ref[0];
	                w2 = w2Ref[0];
	                w3 = w3Ref[0];
	            }
	            output[0][outPos] = (byte)(w0 & 0xFF);
	            output[0][outPos + 1] = (byte)((w0 >>> 8) & 0xFF);
	            output[0][outPos + 2] = (byte)((w0 >>> 16) & 0xFF);
	            output[0][outPos + 3] = (byte)((w0 >>> 24) & 0xFF);
	            output[0][outPos + 4] = (byte)(w1 & 0xFF);
	            output[0][outPos + 5] = (byte)((w1 >>> 8) & 0xFF);
	            output[0][outPos + 6] = (byte)((w1 >>> 16) & 0xFF);
	            output[0][outPos + 7] = (byte)((w1 >>> 24) & 0xFF);
	            output[0][outPos + 8] = (byte)(w2 & 0xFF);
	            output[0][outPos + 9] = (byte)((w2 >>> 8) & 0xFF);
	            output[0][outPos + 10] = (byte)((w2 >>> 16) & 0xFF);
	            output[0][outPos + 11] = (byte)((w2 >>> 24) & 0xFF);
	            output[0][outPos + 12] = (byte)(w3 & 0xFF);
	            output[0][outPos + 13] = (byte)((w3 >>> 8) & 0xFF);
	            output[0][outPos + 14] = (byte)((w3 >>> 16) & 0xFF);
	            output[0][outPos + 15] = (byte)((w3 >>> 24) & 0xFF);
	            outPos += 16;
	        }
	    }

    /**
     * ECB decryption of 8-byte blocks. Trailing bytes past the last whole block are ignored.
     */
    public void internalDecryptECB8(byte[] input, int inPos, byte[][] output, int outPos, int count) {
	        int i = 0;
	        for (int idx = 0, last = count / FBlockSize - 1; idx <= last; idx++) {
	            i = idx;
	            int w0 = (input[inPos + 1] & 0xFF & 0xFF) << 8 | input[inPos] & 0xFF & 0xFF | (input[inPos + 2] & 0xFF & 0xFF) << 16 | (input[inPos + 3] & 0xFF & 0xFF) << 24;
	            int w1 = (input[inPos + 5] & 0xFF & 0xFF) << 8 | input[inPos + 4] & 0xFF & 0xFF | (input[inPos + 6] & 0xFF & 0xFF) << 16 | (input[inPos + 7] & 0xFF & 0xFF) << 24;
	            inPos += 8;
	            {
	                int[] w0Ref = new int[]{w0};
	                int[] w1Ref = new int[]{w1};
	                decryptBlock8(w0Ref, w1Ref);
	                w0 = w0Ref[0];
	                w1 = w1Ref[0];
	            }
	            output[0][outPos] = (byte)(w0 & 0xFF);
	            output[0][outPos + 1] = (byte)((w0 >>> 8) & 0xFF);
	            output[0][outPos + 2] = (byte)((w0 >>> 16) & 0xFF);
	            output[0][outPos + 3] = (byte)((w0 >>> 24) & 0xFF);
	            output[0][outPos + 4] = (byte)(w1 & 0xFF);
	            output[0][outPos + 5] = (byte)((w1 >>> 8) & 0xFF);
	            output[0][outPos + 6] = (byte)((w1 >>> 16) & 0xFF);
	            output[0][outPos + 7] = (byte)((w1 >>> 24) & 0xFF);
	            outPos += 8;
	        }
	    }

    // GCM decryption: while associated data is being fed, blocks only go into GHASH; otherwise each
    // ciphertext block is hashed and then XORed with the encrypted counter block.
    public void internalDecryptGCM(byte[] input, int inPos, byte[][] output, int outPos, int count) {
	        int i = 0;
	        int GCT = 0;
	        // Only whole blocks are processed here, and trailing bytes beyond them are neither
	        // hashed nor decrypted.
	        GCT = count / FBlockSize;
	        byte[] GB = new byte[0];
	        GB = (byte[])system.fpc_setlength_dynarr_generic(GB, new byte[FBlockSize], false, true);
	        if (FAssociatedData) {
	            for (int idx = 0, last = GCT - 1; idx <= last; idx++) {
	                i = idx;
	                SBUtils.sbMove(input, inPos, GB, 0, FBlockSize);
	                ghashUpdate(GB);
	                // The step is fixed at 16 bytes while FBlockSize bytes are copied, so this
	                // relies on FBlockSize being 16.
	                inPos += 16;
	            }
	        } else {
	            for (int idx = 0, last = GCT - 1; idx <= last; idx++) {
	                i = idx;
	                SBUtils.sbMove(input, inPos, GB, 0, FBlockSize);
	                // The ciphertext has to be hashed first, because GB is overwritten with
	                // keystream just below.
	                ghashUpdate(GB);
	                {
	                    // The current counter block is used as it stands and only incremented
	                    // after use, so FGCMCtx must already hold the counter for the first data
	                    // block.
	                    int w0 = FGCMCtx.IV0;
	                    int w1 = FGCMCtx.IV1;
	                    int w2 = FGCMCtx.IV2;
	                    int w3 = FGCMCtx.IV3;
	                    {
	                        int[] w0Ref = new int[]{w0};
	                        int[] w1Ref = new int[]{w1};
	                        int[] w2Ref = new int[]{w2};
	                        int[] w3Ref = new int[]{w3};
	                        encryptBlock16(w0Ref, w1Ref, w2Ref, w3Ref);
	                        w0 = w0Ref[0];
	                        w1 = w1Ref[0];
	                        w2 = w2Ref[0];
	                        w3 = w3Ref[0];
	                    }
	                    uIntsToBlock16(w0, w1, w2, w3, GB);
	                }
	                for (int pos = 0, lastPos = FBlockSize - 1; pos <= lastPos; pos++) {
	                    i = pos;
	                    output[0][outPos + i] = (byte)(((input[inPos + i] & 0xFF & 0xFF) ^ (GB[i] & 0xFF & 0xFF)) & 0xFF);
	                }
	                outPos += FBlockSize;
	                inPos += FBlockSize;
	                // the counter word is stored big-endian
	                FGCMCtx.IV3 = SBUtils.swapUInt32(SBUtils.swapUInt32(FGCMCtx.IV3) + 1);
	            }
	        }
	        {
	            byte[][] holder = new byte[][]{GB};
	            SBUtils.releaseArray(holder);
	        }
	    }
}
