package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

// Built-in symmetric ciphers; the methods below cover the feedback and counter modes
// that process data in 8- and 16-byte blocks.
public class TElBuiltInSymmetricCrypto extends TObject {
    protected int FBytesLeft;
    protected byte[] FTail;
    protected byte[] FVector;
    protected int FBlockSize;
    protected boolean FCTRLittleEndian;

    /**
     * Encrypts len bytes from src into dst[0] in CFB mode over a 16-byte block, carrying a partly
     * used block across calls. FVector holds the unused key stream followed by the ciphertext
     * already produced for that block; FBytesLeft counts the unused bytes and equals FBlockSize
     * when none are pending.
     */
    public void internalEncryptCFB816(byte[] src, int srcOff, byte[][] dst, int dstOff, int len) {
        int idx, cnvIdx, sz, rem;

        // FVector must be exactly one block long, because the shifting below indexes it up to
        // FBlockSize - 1.
        if ((FVector != null ? FVector.length : 0) != FBlockSize) throw new EElSymmetricCryptoError(88070, "Invalid key material");

        // Pending key stream from the previous call is consumed first. If len is smaller, only len
        // bytes are used and len drops to 0, so no block is encrypted below.
        if (FBlockSize > FBytesLeft) {
            sz = (int) (SBUtils.min((long) FBytesLeft, (long) len));
            for (idx = 0; idx <= sz - 1; idx++) {
                dst[0][dstOff + idx] = (byte) ((0xff & (0xff & FVector[idx]) ^ (0xff & (src[srcOff + idx])) & (0xff & 0xFF)) & 0xFF);
            }
            // drop the used key stream and append the produced ciphertext
            for (idx = 0; idx <= FBlockSize - sz - 1; idx++) {
                FVector[idx] = (byte) (0xff & (0xff & FVector[idx + sz]));
            }
            // For idx from FBlockSize - sz, the source index dstOff + idx + sz - FBlockSize runs
            // over dstOff .. dstOff + sz - 1. For example, with block 16 and sz 5, FVector[11..15]
            // gets the 5 ciphertext bytes just written.
            cnvIdx = FBlockSize - sz;
            for (idx = cnvIdx; idx <= FBlockSize - 1; idx++) {
                FVector[idx] = (byte) (0xff & (0xff & dst[0][dstOff + idx + sz - FBlockSize]));
            }
            FBytesLeft -= sz;
            dstOff = dstOff + (sz);

            srcOff = srcOff + (sz);

            len -= sz;

            // Once every key stream byte is used, FVector holds the whole previous ciphertext
            // block, which is the next cipher input.
            if (FBytesLeft == 0) FBytesLeft = FBlockSize;

        }

        int[] ivC0 = new int[1];
        int[] ivC1 = new int[1];
        int[] ivC2 = new int[1];
        int[] ivC3 = new int[1];
        blockToUints16(FVector, ivC0, ivC1, ivC2, ivC3);
        int c0 = ivC0[0];
        int c1 = ivC1[0];
        int c2 = ivC2[0];
        int c3 = ivC3[0];

        // rem > 0 is reached only when FBytesLeft == FBlockSize. Either no bytes were pending, or
        // the branch above used them all and reset the count.
        rem = len % FBlockSize;
        int jBlocks = (len - rem) / FBlockSize;
        // Each ciphertext block becomes the next cipher input, so blocks are processed strictly in
        // order.
        for (jBlocks = jBlocks - 1; jBlocks>=0; jBlocks--) {
            int[] tmpC0 = { c0 };
            int[] tmpC1 = { c1 };
            int[] tmpC2 = { c2 };
            int[] tmpC3 = { c3 };
            encryptBlock16(tmpC0, tmpC1, tmpC2, tmpC3);
            c0 = tmpC0[0];
            c1 = tmpC1[0];
            c2 = tmpC2[0];
            c3 = tmpC3[0];
            // Source bytes are packed least significant first, and the output is unpacked the same
            // way, so each ciphertext byte is the matching key stream byte XOR plaintext.
            c0 ^= (int)((src[srcOff] & 0xff & 0xFF) | ((src[srcOff + 1] & 0xff & 0xFF) << 8) | ((src[srcOff + 2] & 0xff & 0xFF) << 16) | ((src[srcOff + 3] & 0xff & 0xFF) << 24));
            c1 ^= (int)((src[srcOff + 4] & 0xff & 0xFF) | ((src[srcOff + 5] & 0xff & 0xFF) << 8) | ((src[srcOff + 6] & 0xff & 0xFF) << 16) | ((src[srcOff + 7] & 0xff & 0xFF) << 24));
            c2 ^= (int)((src[srcOff + 8] & 0xff & 0xFF) | ((src[srcOff + 9] & 0xff & 0xFF) << 8)
                    | ((src[srcOff + 10] & 0xff & 0xFF) << 16) | ((src[srcOff + 11] & 0xff & 0xFF) << 24));
            c3 ^= (int)((src[srcOff + 12] & 0xff & 0xFF) | ((src[srcOff + 13] & 0xff & 0xFF) << 8)
                    | ((src[srcOff + 14] & 0xff & 0xFF) << 16) | ((src[srcOff + 15] & 0xff & 0xFF) << 24));
            dst[0][dstOff] = (byte)(c0 & 0xFF);
            dst[0][dstOff + 1] = (byte)((c0 >>> 8) & 0xFF);
            dst[0][dstOff + 2] = (byte)((c0 >>> 16) & 0xFF);
            dst[0][dstOff + 3] = (byte)((c0 >>> 24) & 0xFF);
            dst[0][dstOff + 4] = (byte)(c1 & 0xFF);
            dst[0][dstOff + 5] = (byte)((c1 >>> 8) & 0xFF);
            dst[0][dstOff + 6] = (byte)((c1 >>> 16) & 0xFF);
            dst[0][dstOff + 7] = (byte)((c1 >>> 24) & 0xFF);
            dst[0][dstOff + 8] = (byte)(c2 & 0xFF);
            dst[0][dstOff + 9] = (byte)((c2 >>> 8) & 0xFF);
            dst[0][dstOff + 10] = (byte)((c2 >>> 16) & 0xFF);
            dst[0][dstOff + 11] = (byte)((c2 >>> 24) & 0xFF);
            dst[0][dstOff + 12] = (byte)(c3 & 0xFF);
            dst[0][dstOff + 13] = (byte)((c3 >>> 8) & 0xFF);
            dst[0][dstOff + 14] = (byte)((c3 >>> 16) & 0xFF);
            dst[0][dstOff + 15] = (byte)((c3 >>> 24) & 0xFF);
            dstOff = dstOff + 16;
            srcOff = srcOff + 16;
        }

        // With no trailing bytes, the last ciphertext block is the next input. With no data at
        // all, FVector is written back from its own words.
        if (rem <= 0) {
            uIntsToBlock16(c0, c1, c2, c3, FVector);
        } else {
            int[] tmpC0 = { c0 };
            int[] tmpC1 = { c1 };
            int[] tmpC2 = { c2 };
            int[] tmpC3 = { c3 };
            encryptBlock16(tmpC0, tmpC1, tmpC2, tmpC3);
            c0 = tmpC0[0];
            c1 = tmpC1[0];
            c2 = tmpC2[0];
            c3 = tmpC3[0];
            // FVector briefly holds the full key stream block. It is then shifted so the
            // FBlockSize - rem unused bytes come first and the rem ciphertext bytes are appended.
            uIntsToBlock16(c0, c1, c2, c3, FVector);
            for (idx = 0; idx <= rem - 1; idx++) {
                dst[0][dstOff + idx] = (byte) ((0xff & (0xff & FVector[idx]) ^ (0xff & (src[srcOff + idx])) & (0xff & 0xFF)) & 0xFF);
            }
            for (idx = 0; idx <= FBlockSize - rem - 1; idx++) {
                FVector[idx] = (byte) (0xff & (0xff & FVector[idx + rem]));
            }
            cnvIdx = FBlockSize - rem;
            for (idx = cnvIdx; idx <= FBlockSize - 1; idx++) {
                FVector[idx] = (byte) (0xff & (0xff & dst[0][dstOff + idx + rem - FBlockSize]));
            }
            // FBytesLeft was FBlockSize here, so it becomes FBlockSize - rem, never 0. For
            // example, block 16 and rem 5 leave 11.
            FBytesLeft -= rem;

            if (FBytesLeft == 0) FBytesLeft = FBlockSize;

        }
    }

    /**
     * Same scheme as the 16-byte CFB method, using an 8-byte block held in two words.
     */
    public void internalEncryptCFB88(byte[] src, int srcOff, byte[][] dst, int dstOff, int len) {
        int c0, c1, idx, cnvIdx, sz, rem;

        if ((FVector != null ? FVector.length : 0) != FBlockSize) throw new EElSymmetricCryptoError(88070, "Invalid key material");

        if (FBlockSize > FBytesLeft) {
            sz = (int) (SBUtils.min((long) FBytesLeft, (long) len));
            for (idx = 0; idx <= sz - 1; idx++) {
                dst[0][dstOff + idx] = (byte) ((0xff & (0xff & FVector[idx]) ^ (0xff & (src[srcOff + idx])) & (0xff & 0xFF)) & 0xFF);
            }
            // drop the used key stream and append the produced ciphertext
            for (idx = 0; idx <= FBlockSize - sz - 1; idx++) {
                FVector[idx] = (byte) (0xff & (0xff & FVector[idx + sz]));
            }
            cnvIdx = FBlockSize - sz;
            for (idx = cnvIdx; idx <= FBlockSize - 1; idx++) {
                FVector[idx] = (byte) (0xff & (0xff & dst[0][dstOff + idx - FBlockSize + sz]));
            }
            FBytesLeft -= sz;
            dstOff = dstOff + (sz);

            srcOff = srcOff + (sz);

            len -= sz;

            if (FBytesLeft == 0) FBytesLeft = FBlockSize;

        }

        int[] ivC0 = new int[1];
        int[] ivC1 = new int[1];
        blockToUInts8(FVector, ivC0, ivC1);
        c0 = ivC0[0];
        c1 = ivC1[0];

        rem = len % FBlockSize;
        int jBlocks = (len - rem) / FBlockSize;
        for (jBlocks = jBlocks - 1; jBlocks>=0; jBlocks--) {
            int[] tmpC0 = { c0 };
            int[] tmpC1 = { c1 };
            encryptBlock8(tmpC0, tmpC1);
            c0 = tmpC0[0];
            c1 = tmpC1[0];
            c0 ^= (int)((src[srcOff] & 0xff & 0xFF) | ((src[srcOff + 1] & 0xff & 0xFF) << 8) | ((src[srcOff + 2] & 0xff & 0xFF) << 16) | ((src[srcOff + 3] & 0xff & 0xFF) << 24));
            c1 ^= (int)((src[srcOff + 4] & 0xff & 0xFF) | ((src[srcOff + 5] & 0xff & 0xFF) << 8) | ((src[srcOff + 6] & 0xff & 0xFF) << 16) | ((src[srcOff + 7] & 0xff & 0xFF) << 24));
            dst[0][dstOff] = (byte)(c0 & 0xFF);
            dst[0][dstOff + 1] = (byte)((c0 >>> 8) & 0xFF);
            dst[0][dstOff + 2] = (byte)((c0 >>> 16) & 0xFF);
            dst[0][dstOff + 3] = (byte)((c0 >>> 24) & 0xFF);
            dst[0][dstOff + 4] = (byte)(c1 & 0xFF);
            dst[0][dstOff + 5] = (byte)((c1 >>> 8) & 0xFF);
            dst[0][dstOff + 6] = (byte)((c1 >>> 16) & 0xFF);
            dst[0][dstOff + 7] = (byte)((c1 >>> 24) & 0xFF);
            dstOff = dstOff + 8;
            srcOff = srcOff + 8;
        }

        if (rem <= 0) {
            uIntsToBlock8(c0, c1, FVector);
        } else {
            int[] tmpC0 = { c0 };
            int[] tmpC1 = { c1 };
            encryptBlock8(tmpC0, tmpC1);
            c0 = tmpC0[0];
            c1 = tmpC1[0];
            uIntsToBlock8(c0, c1, FVector);
            for (idx = 0; idx <= rem - 1; idx++) {
                dst[0][dstOff + idx] = (byte) ((0xff & (0xff & FVector[idx]) ^ (0xff & (src[srcOff + idx])) & (0xff & 0xFF)) & 0xFF);
            }
            for (idx = 0; idx <= FBlockSize - rem - 1; idx++) {
                FVector[idx] = (byte) (0xff & (0xff & FVector[idx + rem]));
            }
            cnvIdx = FBlockSize - rem;
            for (idx = cnvIdx; idx <= FBlockSize - 1; idx++) {
                FVector[idx] = (byte) (0xff & (0xff & dst[0][dstOff + idx + rem - FBlockSize]));
            }
            FBytesLeft -= rem;

            if (FBytesLeft == 0) FBytesLeft = FBlockSize;

        }
    }

    /**
     * Encrypts len bytes from src into dst[0] in CTR mode over a 16-byte block. FVector holds the
     * counter and FTail holds the key stream of the current counter block. The last FBytesLeft
     * bytes of FTail are still unused.
     */
    public void internalEncryptCTR16(byte[] src, int srcOff, byte[][] dst, int dstOff, int len) {
        int c0, c1, c2, c3, sz, rem;

        if ((FVector != null ? FVector.length : 0) != FBlockSize) throw new EElSymmetricCryptoError(88070, "Invalid key material");

        int[] ivC0 = new int[1];
        int[] ivC1 = new int[1];
        int[] ivC2 = new int[1];
        int[] ivC3 = new int[1];
        blockToUints16(FVector, ivC0, ivC1, ivC2, ivC3);
        c0 = ivC0[0];
        c1 = ivC1[0];
        c2 = ivC2[0];
        c3 = ivC3[0];

        if (FBlockSize > FBytesLeft) {
            sz = (int) (SBUtils.min((long) FBytesLeft, (long) len));
            for (int idx = 0; idx <= sz - 1; idx++) {
                // The unused key stream sits at the end of FTail. For example, with block 16 and
                // FBytesLeft 11, reading starts at FTail[5].
                dst[0][dstOff + idx] = (byte) ((0xff & (0xff & FTail[FBlockSize - FBytesLeft + idx]) ^ (0xff & (src[srcOff + idx])) & (0xff & 0xFF)) & 0xFF);
            }
            FBytesLeft -= sz;
            dstOff = dstOff + (sz);

            srcOff = srcOff + (sz);

            len -= sz;

            // The counter advances only after its key stream is fully used, so a partial call
            // leaves it unchanged.
            if (FBytesLeft == 0) {
                // fast path increments the counter word directly unless it would overflow
                if ((FCTRLittleEndian) && ((c0 ^ 0x80000000) < 0x7FFFFFFF)) ++c0;
                else
                if ((FCTRLittleEndian) || ((c3 ^ 0x80000000) >= 0x7F000000)) {
                    int[] incC0 = { c0 };
                    int[] incC1 = { c1 };
                    int[] incC2 = { c2 };
                    int[] incC3 = { c3 };
                    incrementCounter16(incC0, incC1, incC2, incC3);
                    c0 = incC0[0];
                    c1 = incC1[0];
                    c2 = incC2[0];
                    c3 = incC3[0];
                } else
                    c3 += 0x1000000;
                FBytesLeft = FBlockSize;
            }
        }

        rem = len % FBlockSize;
        int jBlocks = (len - rem) / FBlockSize;
        for (jBlocks = jBlocks - 1; jBlocks>=0; jBlocks--) {
            int[] tmpC0 = { c0 };
            int[] tmpC1 = { c1 };
            int[] tmpC2 = { c2 };
            int[] tmpC3 = { c3 };
            encryptBlock16(tmpC0, tmpC1, tmpC2, tmpC3);
            int k0 = tmpC0[0];
            int k1 = tmpC1[0];
            int k2 = tmpC2[0];
            int k3 = tmpC3[0];
            dst[0][dstOff] = (byte) (0xff & (0xff & (src[srcOff]) ^ k0 & (0xff & 0xFF)) & 0xFF);
            dst[0][dstOff + 1] = (byte) (0xff & (0xff & (src[srcOff + 1]) ^ (k0 >>> 8) & (0xff & 0xFF)) & 0xFF);
            dst[0][dstOff + 2] = (byte) (0xff & (0xff & (src[srcOff + 2]) ^ (k0 >>> 16) & (0xff & 0xFF)) & 0xFF);
            dst[0][dstOff + 3] = (byte) (0xff & (0xff & (src[srcOff + 3]) ^ (k0 >>> 24) & (0xff & 0xFF)) & 0xFF);
            dst[0][dstOff + 4] = (byte) (0xff & (0xff & (src[srcOff + 4]) ^ k1 & (0xff & 0xFF)) & 0xFF);
            dst[0][dstOff + 5] = (byte) (0xff & (0xff & (src[srcOff + 5]) ^ (k1 >>> 8) & (0xff & 0xFF)) & 0xFF);
            dst[0][dstOff + 6] = (byte) (0xff & (0xff & (src[srcOff + 6]) ^ (k1 >>> 16) & (0xff & 0xFF)) & 0xFF);
            dst[0][dstOff + 7] = (byte) (0xff & (0xff & (src[srcOff + 7]) ^ (k1 >>> 24) & (0xff & 0xFF)) & 0xFF);
            dst[0][dstOff + 8] = (byte) (0xff & (0xff & (src[srcOff + 8]) ^ k2 & (0xff & 0xFF)) & 0xFF);
            dst[0][dstOff + 9] = (byte) (0xff & (0xff & (src[srcOff + 9]) ^ (k2 >>> 8) & (0xff & 0xFF)) & 0xFF);
            dst[0][dstOff + 10] = (byte) (0xff & (0xff & (src[srcOff + 10]) ^ (k2 >>> 16) & (0xff & 0xFF)) & 0xFF);
            dst[0][dstOff + 11] = (byte) (0xff & (0xff & (src[srcOff + 11]) ^ (k2 >>> 24) & (0xff & 0xFF)) & 0xFF);
            dst[0][dstOff + 12] = (byte) (0xff & (0xff & (src[srcOff + 12]) ^ k3 & (0xff & 0xFF)) & 0xFF);
            dst[0][dstOff + 13] = (byte) (0xff & (0xff & (src[srcOff + 13]) ^ (k3 >>> 8) & (0xff & 0xFF)) & 0xFF);
            dst[0][dstOff + 14] = (byte) (0xff & (0xff & (src[srcOff + 14]) ^ (k3 >>> 16) & (0xff & 0xFF)) & 0xFF);
            dst[0][dstOff + 15] = (byte) (0xff & (0xff & (src[srcOff + 15]) ^ (k3 >>> 24) & (0xff & 0xFF)) & 0xFF);
            dstOff = dstOff + 16;
            srcOff = srcOff + 16;
            // XOR with 0x80000000 turns unsigned order into signed order. The first test therefore
            // means c0 != 0xFFFFFFFF, and the second means c3's top byte is 0xFF, where adding
            // 0x1000000 would carry. Only those carrying cases go through incrementCounter16.
            if ((FCTRLittleEndian) && ((c0 ^ 0x80000000) < 0x7FFFFFFF)) ++c0;
            else
            if ((FCTRLittleEndian) || ((c3 ^ 0x80000000) >= 0x7F000000)) {
                int[] incC0 = { c0 };
                int[] incC1 = { c1 };
                int[] incC2 = { c2 };
                int[] incC3 = { c3 };
                incrementCounter16(incC0, incC1, incC2, incC3);
                c0 = incC0[0];
                c1 = incC1[0];
                c2 = incC2[0];
                c3 = incC3[0];
            } else
                c3 += 0x1000000;
        }

        if (rem > 0) {
            int[] tmpC0 = { c0 };
            int[] tmpC1 = { c1 };
            int[] tmpC2 = { c2 };
            int[] tmpC3 = { c3 };
            encryptBlock16(tmpC0, tmpC1, tmpC2, tmpC3);
            // FTail is sized to one block before the key stream block is stored in it.
            FTail = (byte[]) system.fpc_setlength_dynarr_generic(FTail, new byte[FBlockSize], false, true);
            uIntsToBlock16(tmpC0[0], tmpC1[0], tmpC2[0], tmpC3[0], FTail);
            for (int idx = 0; idx <= rem - 1; idx++) {
                dst[0][dstOff + idx] = (byte) ((0xff & (0xff & FTail[idx]) ^ (0xff & (src[srcOff + idx])) & (0xff & 0xFF)) & 0xFF);
            }
            // Because rem < FBlockSize, the key stream in FTail is left partly unused, and the
            // counter stays on this block until a later call uses it up.
            FBytesLeft = FBlockSize - rem;

            if (FBytesLeft == 0) {
                if ((FCTRLittleEndian) && ((c0 ^ 0x80000000) < 0x7FFFFFFF)) ++c0;
                else
                if ((FCTRLittleEndian) || ((c3 ^ 0x80000000) >= 0x7F000000)) {
                    int[] incC0 = { c0 };
                    int[] incC1 = { c1 };
                    int[] incC2 = { c2 };
                    int[] incC3 = { c3 };
                    incrementCounter16(incC0, incC1, incC2, incC3);
                    c0 = incC0[0];
                    c1 = incC1[0];
                    c2 = incC2[0];
                    c3 = incC3[0];
                } else
                    c3 += 0x1000000;
                FBytesLeft = FBlockSize;
            }
        }

        // The stored counter is always the one whose key stream comes next. When bytes remain in
        // FTail, that is the counter that produced FTail.
        uIntsToBlock16(c0, c1, c2, c3, FVector);
    }
}
