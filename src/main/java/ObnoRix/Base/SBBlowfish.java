/*
 * Implements the Blowfish block cipher over a caller-owned context of eighteen P words and four
 * 256-word S-boxes, together with several key schedules that fill that context. Most schedules
 * start from the base tables copied in by initializeSP; eksInitializeEx0 instead works on whatever
 * the context already holds. Each schedule mixes key bytes, and sometimes salt bytes, into the P
 * words, then overwrites P and S with outputs of encryptBlock run on the partly rebuilt state, so
 * each step depends on all earlier writes. eksInitialize adds a salt and a cost loop of 2^rounds
 * passes that alternate key and salt seeding. eksInitializeEx and eksInitializeEx0 read key and
 * salt cyclically through bytesToUInt32 rather than through the 72-byte buffer built by
 * seedKeyData. Once keyed, encryptBlock and decryptBlock transform one 64-bit block in place,
 * passed as two one-element int arrays.
 */
package ObnoRix.Base;

import java.lang.reflect.Array;

import org.freepascal.rtl.system;

/**
 * Static-only helper class: all cipher state lives in the TSBBlowfishContext passed to each
 * method. The only shared data are the base tables below, which the methods here only read.
 */
public final class SBBlowfish
{

    /**
     * Round count. The P table needs N + 2 = 18 words: sixteen round-function applications consume
     * P0 through P16, with P0 also used as the opening whitening word, and P17 is applied once at
     * the end.
     */
    static final byte N = 16;
    /**
     * Base P words that initializeSP copies into each context; index k maps to context field Pk.
     */
    static int[] ORIG_P = new int[(N + 2)];
    /**
     * Base S-boxes, created through reflection as int[4][256]; row k is copied into context box
     * Sk.
     */
    static int[][] ORIG_S = (int[][]) Array.newInstance(int.class, 4, 256);

    /**
     * Runs once at class load, so the base tables are filled before any method can read them.
     */
    static
    {
        // Fills the 18 base P words from a string constant through the Free Pascal runtime helper;
        // the calls that follow fill each S-box row with 256 words in the same way.
        system.fpc_tcon_cardinal_array_from_string("",
                                                   ORIG_P, 0, (N + 2));
        system.fpc_tcon_cardinal_array_from_string("",
                                                   ORIG_S[0], 0, 256);
        system.fpc_tcon_cardinal_array_from_string("",
                                                   ORIG_S[1], 0, 256);
        system.fpc_tcon_cardinal_array_from_string("",
                                                   ORIG_S[2], 0, 256);
        system.fpc_tcon_cardinal_array_from_string("",
                                                   ORIG_S[3], 0, 256);
    }

    /**
     * Reads a big-endian 32-bit word from src at srcpos[0], wrapping to the
     * start whenever the position reaches srcctx; the new position is stored back.
     */
    public static final int bytesToUInt32(byte[] src,
                                          int srcctx, int[] srcpos)
    {
        // srcpos is a one-element array so the caller gets the advanced position back. srcctx acts
        // as the wrap length and is normally the array's length.
        int index = srcpos[0];
        // i counts the bytes read. Starting at -1 and incrementing first makes the do-while run
        // exactly four times, for i = 0, 1, 2 and 3.
        int i = -1;
        int va = 0;
        do
        {
            i += 1;
            // Wrapping is checked before each read, so a position equal to srcctx saved by the
            // last call restarts at 0 here. Example: with length 5 and a start of 3, the method
            // reads bytes 3, 4, 0, 1 and stores 2. srcctx must be at least 1 and src must hold
            // that many bytes, because a zero length still reads src[0].
            if (srcctx <= index)
            {
                index = 0x0;
            }
            // Shifts the earlier bytes up and masks the new byte with 255, so sign extension of a
            // negative byte cannot set the high bits. Bytes 0x12, 0x34, 0x56, 0x78 give
            // 0x12345678.
            va = (int) ((va << 0x8) | (int) (255 & src[index]));
            // Advances past the byte just read. The position may now equal srcctx, which the next
            // iteration's check wraps.
            index += 1;
        }
        while (!(i >= 3));
        // Stores the position after the fourth byte without wrapping it; the next call does the
        // wrap.
        srcpos[0] = index;
        return va;
    }

    /**
     * Decrypts a single 64-bit block, held as two 32-bit halves, with an initialized context
     */
    public static final void decryptBlock(TSBBlowfishContext ctx, int[] i1,
                                          int[] i2)
    {
        {
            // t1 and t2 hold the left and right halves; t3 accumulates each round-function value.
            int t1 = 0,
                    t2 = 0,
                    t3 = 0;
            SBUtils.intCheckB();
            // Reads both halves from the one-element arrays; the results go back into the same
            // arrays at the end.
            t1 = i1[0];
            t2 = i2[0];
            {
                // Runs encryptBlock's steps in reverse: P17 first, then P16 down to P1 in the
                // rounds, and P0 last, with the same round function. So decryptBlock applied to
                // encryptBlock's output returns the original block under the same context.
                t1 ^= ctx.P17;
                // Round function F: the four bytes of the half, from high to low, index S0, S1, S2
                // and S3, combined as ((S0 + S1) xor S2) + S3 in wrapping 32-bit arithmetic. S1 is
                // fetched first, but addition is commutative. For 0xAABBCCDD the entries are
                // S0[0xAA], S1[0xBB], S2[0xCC] and S3[0xDD].
                t3 = ctx.S1[0xFF & (t1 >>> 0x10)];
                // The unsigned shift together with the 0xFF mask keeps every index within 0..255,
                // whatever the sign of the word.
                t3 += ctx.S0[0xFF & (t1 >>> 0x18)];
                t3 ^= ctx.S2[0xFF & (t1 >>> 0x8)];
                t3 += ctx.S3[0xFF & (t1)];
                // XORs F of one half, together with the next P word, into the other half. The
                // halves alternate roles from round to round, so no explicit swap is needed inside
                // the rounds.
                t2 ^= t3 ^ ctx.P16;
                // t2 has just changed, so F is now taken of t2 and folded into t1 with P15; the
                // pattern repeats down to P1.
                t3 = ctx.S1[0xFF & (t2 >>> 0x10)];
                t3 += ctx.S0[0xFF & (t2 >>> 0x18)];
                t3 ^= ctx.S2[0xFF & (t2 >>> 0x8)];
                t3 += ctx.S3[0xFF & (t2)];
                t1 ^= t3 ^ ctx.P15;
                t3 = ctx.S1[0xFF & (t1 >>> 0x10)];
                t3 += ctx.S0[0xFF & (t1 >>> 0x18)];
                t3 ^= ctx.S2[0xFF & (t1 >>> 0x8)];
                t3 += ctx.S3[0xFF & (t1)];
                t2 ^= t3 ^ ctx.P14;
                t3 = ctx.S1[0xFF & (t2 >>> 0x10)];
                t3 += ctx.S0[0xFF & (t2 >>> 0x18)];
                t3 ^= ctx.S2[0xFF & (t2 >>> 0x8)];
                t3 += ctx.S3[0xFF & (t2)];
                t1 ^= t3 ^ ctx.P13;
                t3 = ctx.S1[0xFF & (t1 >>> 0x10)];
                t3 += ctx.S0[0xFF & (t1 >>> 0x18)];
                t3 ^= ctx.S2[0xFF & (t1 >>> 0x8)];
                t3 += ctx.S3[0xFF & (t1)];
                t2 ^= t3 ^ ctx.P12;
                t3 = ctx.S1[0xFF & (t2 >>> 0x10)];
                t3 += ctx.S0[0xFF & (t2 >>> 0x18)];
                t3 ^= ctx.S2[0xFF & (t2 >>> 0x8)];
                t3 += ctx.S3[0xFF & (t2)];
                t1 ^= t3 ^ ctx.P11;
                t3 = ctx.S1[0xFF & (t1 >>> 0x10)];
                t3 += ctx.S0[0xFF & (t1 >>> 0x18)];
                t3 ^= ctx.S2[0xFF & (t1 >>> 0x8)];
                t3 += ctx.S3[0xFF & (t1)];
                t2 ^= t3 ^ ctx.P10;
                t3 = ctx.S1[0xFF & (t2 >>> 0x10)];
                t3 += ctx.S0[0xFF & (t2 >>> 0x18)];
                t3 ^= ctx.S2[0xFF & (t2 >>> 0x8)];
                t3 += ctx.S3[0xFF & (t2)];
                t1 ^= t3 ^ ctx.P9;
                t3 = ctx.S1[0xFF & (t1 >>> 0x10)];
                t3 += ctx.S0[0xFF & (t1 >>> 0x18)];
                t3 ^= ctx.S2[0xFF & (t1 >>> 0x8)];
                t3 += ctx.S3[0xFF & (t1)];
                t2 ^= t3 ^ ctx.P8;
                t3 = ctx.S1[0xFF & (t2 >>> 0x10)];
                t3 += ctx.S0[0xFF & (t2 >>> 0x18)];
                t3 ^= ctx.S2[0xFF & (t2 >>> 0x8)];
                t3 += ctx.S3[0xFF & (t2)];
                t1 ^= t3 ^ ctx.P7;
                t3 = ctx.S1[0xFF & (t1 >>> 0x10)];
                t3 += ctx.S0[0xFF & (t1 >>> 0x18)];
                t3 ^= ctx.S2[0xFF & (t1 >>> 0x8)];
                t3 += ctx.S3[0xFF & (t1)];
                t2 ^= t3 ^ ctx.P6;
                t3 = ctx.S1[0xFF & (t2 >>> 0x10)];
                t3 += ctx.S0[0xFF & (t2 >>> 0x18)];
                t3 ^= ctx.S2[0xFF & (t2 >>> 0x8)];
                t3 += ctx.S3[0xFF & (t2)];
                t1 ^= t3 ^ ctx.P5;
                t3 = ctx.S1[0xFF & (t1 >>> 0x10)];
                t3 += ctx.S0[0xFF & (t1 >>> 0x18)];
                t3 ^= ctx.S2[0xFF & (t1 >>> 0x8)];
                t3 += ctx.S3[0xFF & (t1)];
                t2 ^= t3 ^ ctx.P4;
                t3 = ctx.S1[0xFF & (t2 >>> 0x10)];
                t3 += ctx.S0[0xFF & (t2 >>> 0x18)];
                t3 ^= ctx.S2[0xFF & (t2 >>> 0x8)];
                t3 += ctx.S3[0xFF & (t2)];
                t1 ^= t3 ^ ctx.P3;
                t3 = ctx.S1[0xFF & (t1 >>> 0x10)];
                t3 += ctx.S0[0xFF & (t1 >>> 0x18)];
                t3 ^= ctx.S2[0xFF & (t1 >>> 0x8)];
                t3 += ctx.S3[0xFF & (t1)];
                t2 ^= t3 ^ ctx.P2;
                t3 = ctx.S1[0xFF & (t2 >>> 0x10)];
                t3 += ctx.S0[0xFF & (t2 >>> 0x18)];
                t3 ^= ctx.S2[0xFF & (t2 >>> 0x8)];
                t3 += ctx.S3[0xFF & (t2)];
                // Last round, using P1.
                t1 ^= t3 ^ ctx.P1;
                // Output step: XOR P0 into the right half and exchange the halves, mirroring how
                // encryptBlock ends with P17.
                t3 = t2 ^ ctx.P0;
                t2 = t1;
                t1 = t3;
            }
            // Writes the results back in place; callers read i1[0] and i2[0] after the call.
            i1[0] = t1;
            i2[0] = t2;
        }
    }

    /**
     * Expensive key setup: seeds the state from the key and the 16-byte salt,
     * then repeats key and salt seeding 2^rounds times.
     */
    public static final void eksInitialize(TSBBlowfishContext ctx,
                                           int rounds, byte[] salt, byte[] key)
    {
        {
            // t1 and t2 carry the chained block between encryptions, t3 holds one salt word, and
            // res1 holds a base index and later the loop bound.
            int i = 0,
                    t1 = 0,
                    t2 = 0,
                    t3 = 0,
                    res1 = 0;
            SBUtils.intCheckA();
            // Starts from the base tables, then XORs the key into P. salt must hold at least 16
            // bytes, because bytes 0..15 are read directly below, and key must be non-empty for
            // seedKeyData.
            initializeSP(ctx);
            seedKeyData(ctx, key);
            // Builds salt word 0 big-endian from bytes 0..3. The shifts are written out of order,
            // but the result is salt[0]<<24 | salt[1]<<16 | salt[2]<<8 | salt[3].
            t1 = (0xFF & salt[1]) << 0x10;
            t1 |= (0xFF & salt[0]) << 0x18;
            t1 |= (0xFF & salt[2]) << 0x8;
            t1 |= 0xFF & salt[3];
            // Salt word 1, from bytes 4..7, built the same way.
            t2 = (0xFF & salt[5]) << 0x10;
            t2 |= (0xFF & salt[4]) << 0x18;
            t2 |= (0xFF & salt[6]) << 0x8;
            t2 |= 0xFF & salt[7];
            {
                // encryptBlock takes its halves through one-element arrays, so the block is boxed,
                // encrypted under the context as it stands, and unboxed.
                int[] left = { t1 };
                int[] right = { t2 };
                // This call uses P words still at their key-mixed values plus the base S-boxes;
                // only P0 and P1 change after it.
                encryptBlock(ctx, left, right);
                t1 = left[0];
                t2 = right[0];
            }
            // The output immediately replaces P0 and P1, so every later encryption in this method
            // already runs under the new words. Reordering these steps changes the result.
            ctx.P0 = t1;
            ctx.P1 = t2;
            // Next block: salt words 2 and 3 (bytes 8..15). Across the nine P blocks, the salt
            // halves 0..7 and 8..15 alternate.
            t1 = (0xFF & salt[9]) << 0x10;
            t1 |= (0xFF & salt[8]) << 0x18;
            t1 |= (0xFF & salt[10]) << 0x8;
            t1 |= 0xFF & salt[11];
            // Chaining: the freshly written P0 feeds the next block's left half, as P1 feeds the
            // right half below.
            t1 ^= ctx.P0;
            t2 = (0xFF & salt[13]) << 0x10;
            t2 |= (0xFF & salt[12]) << 0x18;
            t2 |= (0xFF & salt[14]) << 0x8;
            t2 |= 0xFF & salt[15];
            t2 ^= ctx.P1;
            {
                int[] left = { t1 };
                int[] right = { t2 };
                encryptBlock(ctx, left, right);
                t1 = left[0];
                t2 = right[0];
            }
            ctx.P2 = t1;
            ctx.P3 = t2;
            // The third block reuses salt bytes 0..7, XORed with the new P2 and P3.
            t1 = (0xFF & salt[1]) << 0x10;
            t1 |= (0xFF & salt[0]) << 0x18;
            t1 |= (0xFF & salt[2]) << 0x8;
            t1 |= 0xFF & salt[3];
            t1 ^= ctx.P2;
            t2 = (0xFF & salt[5]) << 0x10;
            t2 |= (0xFF & salt[4]) << 0x18;
            t2 |= (0xFF & salt[6]) << 0x8;
            t2 |= 0xFF & salt[7];
            t2 ^= ctx.P3;
            {
                int[] left = { t1 };
                int[] right = { t2 };
                encryptBlock(ctx, left, right);
                t1 = left[0];
                t2 = right[0];
            }
            ctx.P4 = t1;
            ctx.P5 = t2;
            t1 = (0xFF & salt[9]) << 0x10;
            t1 |= (0xFF & salt[8]) << 0x18;
            t1 |= (0xFF & salt[10]) << 0x8;
            t1 |= 0xFF & salt[11];
            t1 ^= ctx.P4;
            t2 = (0xFF & salt[13]) << 0x10;
            t2 |= (0xFF & salt[12]) << 0x18;
            t2 |= (0xFF & salt[14]) << 0x8;
            t2 |= 0xFF & salt[15];
            t2 ^= ctx.P5;
            {
                int[] left = { t1 };
                int[] right = { t2 };
                encryptBlock(ctx, left, right);
                t1 = left[0];
                t2 = right[0];
            }
            ctx.P6 = t1;
            ctx.P7 = t2;
            t1 = (0xFF & salt[1]) << 0x10;
            t1 |= (0xFF & salt[0]) << 0x18;
            t1 |= (0xFF & salt[2]) << 0x8;
            t1 |= 0xFF & salt[3];
            t1 ^= ctx.P6;
            t2 = (0xFF & salt[5]) << 0x10;
            t2 |= (0xFF & salt[4]) << 0x18;
            t2 |= (0xFF & salt[6]) << 0x8;
            t2 |= 0xFF & salt[7];
            t2 ^= ctx.P7;
            {
                int[] left = { t1 };
                int[] right = { t2 };
                encryptBlock(ctx, left, right);
                t1 = left[0];
                t2 = right[0];
            }
            ctx.P8 = t1;
            ctx.P9 = t2;
            t1 = (0xFF & salt[9]) << 0x10;
            t1 |= (0xFF & salt[8]) << 0x18;
            t1 |= (0xFF & salt[10]) << 0x8;
            t1 |= 0xFF & salt[11];
            t1 ^= ctx.P8;
            t2 = (0xFF & salt[13]) << 0x10;
            t2 |= (0xFF & salt[12]) << 0x18;
            t2 |= (0xFF & salt[14]) << 0x8;
            t2 |= 0xFF & salt[15];
            t2 ^= ctx.P9;
            {
                int[] left = { t1 };
                int[] right = { t2 };
                encryptBlock(ctx, left, right);
                t1 = left[0];
                t2 = right[0];
            }
            ctx.P10 = t1;
            ctx.P11 = t2;
            t1 = (0xFF & salt[1]) << 0x10;
            t1 |= (0xFF & salt[0]) << 0x18;
            t1 |= (0xFF & salt[2]) << 0x8;
            t1 |= 0xFF & salt[3];
            t1 ^= ctx.P10;
            t2 = (0xFF & salt[5]) << 0x10;
            t2 |= (0xFF & salt[4]) << 0x18;
            t2 |= (0xFF & salt[6]) << 0x8;
            t2 |= 0xFF & salt[7];
            t2 ^= ctx.P11;
            {
                int[] left = { t1 };
                int[] right = { t2 };
                encryptBlock(ctx, left, right);
                t1 = left[0];
                t2 = right[0];
            }
            ctx.P12 = t1;
            ctx.P13 = t2;
            t1 = (0xFF & salt[9]) << 0x10;
            t1 |= (0xFF & salt[8]) << 0x18;
            t1 |= (0xFF & salt[10]) << 0x8;
            t1 |= 0xFF & salt[11];
            t1 ^= ctx.P12;
            t2 = (0xFF & salt[13]) << 0x10;
            t2 |= (0xFF & salt[12]) << 0x18;
            t2 |= (0xFF & salt[14]) << 0x8;
            t2 |= 0xFF & salt[15];
            t2 ^= ctx.P13;
            {
                int[] left = { t1 };
                int[] right = { t2 };
                encryptBlock(ctx, left, right);
                t1 = left[0];
                t2 = right[0];
            }
            ctx.P14 = t1;
            ctx.P15 = t2;
            t1 = (0xFF & salt[1]) << 0x10;
            t1 |= (0xFF & salt[0]) << 0x18;
            t1 |= (0xFF & salt[2]) << 0x8;
            t1 |= 0xFF & salt[3];
            t1 ^= ctx.P14;
            t2 = (0xFF & salt[5]) << 0x10;
            t2 |= (0xFF & salt[4]) << 0x18;
            t2 |= (0xFF & salt[6]) << 0x8;
            t2 |= 0xFF & salt[7];
            t2 ^= ctx.P15;
            {
                int[] left = { t1 };
                int[] right = { t2 };
                encryptBlock(ctx, left, right);
                t1 = left[0];
                t2 = right[0];
            }
            // After P17 is written, t1 and t2 still hold that last block, which seeds the S-box
            // phase.
            ctx.P16 = t1;
            ctx.P17 = t2;
            // Each of the 64 passes (i = 0..63) writes four S0 entries starting at 4 * i, using
            // two encryptions, so 64 * 4 = 256 entries are refilled.
            i = -1;
            do
            {
                i += 1;
                // A pass's first encryption mixes in salt bytes 8..15, because the block before it
                // (P16/P17, or the last pair of the prior pass) used bytes 0..7.
                t3 = (0xFF & salt[9]) << 0x10;
                t3 |= (0xFF & salt[8]) << 0x18;
                t3 |= (0xFF & salt[10]) << 0x8;
                t3 |= 0xFF & salt[11];
                t1 ^= t3;
                t3 = (0xFF & salt[13]) << 0x10;
                t3 |= (0xFF & salt[12]) << 0x18;
                t3 |= (0xFF & salt[14]) << 0x8;
                t3 |= 0xFF & salt[15];
                t2 ^= t3;
                {
                    int[] left = { t1 };
                    int[] right = { t2 };
                    encryptBlock(ctx, left, right);
                    t1 = left[0];
                    t2 = right[0];
                }
                // Example: i = 10 writes S0[40] and S0[41] here and S0[42] and S0[43] below.
                res1 = 4 * i;
                ctx.S0[res1] = t1;
                ctx.S0[res1 + 1] = t2;
                t1 = (0xFF & salt[1]) << 0x10;
                t1 |= (0xFF & salt[0]) << 0x18;
                t1 |= (0xFF & salt[2]) << 0x8;
                t1 |= 0xFF & salt[3];
                // S0[res1] and S0[res1 + 1] equal the t1 and t2 just stored, so this XORs salt
                // bytes 0..7 into the chained block.
                t1 ^= ctx.S0[res1];
                t2 = (0xFF & salt[5]) << 0x10;
                t2 |= (0xFF & salt[4]) << 0x18;
                t2 |= (0xFF & salt[6]) << 0x8;
                t2 |= 0xFF & salt[7];
                t2 ^= ctx.S0[res1 + 1];
                {
                    int[] left = { t1 };
                    int[] right = { t2 };
                    encryptBlock(ctx, left, right);
                    t1 = left[0];
                    t2 = right[0];
                }
                // Second half of the pass. The next pass starts from this block and XORs in salt
                // bytes 8..15 again.
                ctx.S0[res1 + 2] = t1;
                ctx.S0[res1 + 3] = t2;
            }
            while (!(i >= 63));
            // The same 64-pass refill for S1, continuing the chain from the last S0 block.
            i = -1;
            do
            {
                i += 1;
                t3 = (0xFF & salt[9]) << 0x10;
                t3 |= (0xFF & salt[8]) << 0x18;
                t3 |= (0xFF & salt[10]) << 0x8;
                t3 |= 0xFF & salt[11];
                t1 ^= t3;
                t3 = (0xFF & salt[13]) << 0x10;
                t3 |= (0xFF & salt[12]) << 0x18;
                t3 |= (0xFF & salt[14]) << 0x8;
                t3 |= 0xFF & salt[15];
                t2 ^= t3;
                {
                    int[] left = { t1 };
                    int[] right = { t2 };
                    encryptBlock(ctx, left, right);
                    t1 = left[0];
                    t2 = right[0];
                }
                res1 = 4 * i;
                ctx.S1[res1] = t1;
                ctx.S1[res1 + 1] = t2;
                t1 = (0xFF & salt[1]) << 0x10;
                t1 |= (0xFF & salt[0]) << 0x18;
                t1 |= (0xFF & salt[2]) << 0x8;
                t1 |= 0xFF & salt[3];
                t1 ^= ctx.S1[res1];
                t2 = (0xFF & salt[5]) << 0x10;
                t2 |= (0xFF & salt[4]) << 0x18;
                t2 |= (0xFF & salt[6]) << 0x8;
                t2 |= 0xFF & salt[7];
                t2 ^= ctx.S1[res1 + 1];
                {
                    int[] left = { t1 };
                    int[] right = { t2 };
                    encryptBlock(ctx, left, right);
                    t1 = left[0];
                    t2 = right[0];
                }
                ctx.S1[res1 + 2] = t1;
                ctx.S1[res1 + 3] = t2;
            }
            while (!(i >= 63));
            // The same refill for S2, continuing the chain.
            i = -1;
            do
            {
                i += 1;
                t3 = (0xFF & salt[9]) << 0x10;
                t3 |= (0xFF & salt[8]) << 0x18;
                t3 |= (0xFF & salt[10]) << 0x8;
                t3 |= 0xFF & salt[11];
                t1 ^= t3;
                t3 = (0xFF & salt[13]) << 0x10;
                t3 |= (0xFF & salt[12]) << 0x18;
                t3 |= (0xFF & salt[14]) << 0x8;
                t3 |= 0xFF & salt[15];
                t2 ^= t3;
                {
                    int[] left = { t1 };
                    int[] right = { t2 };
                    encryptBlock(ctx, left, right);
                    t1 = left[0];
                    t2 = right[0];
                }
                res1 = 4 * i;
                ctx.S2[res1] = t1;
                ctx.S2[res1 + 1] = t2;
                t1 = (0xFF & salt[1]) << 0x10;
                t1 |= (0xFF & salt[0]) << 0x18;
                t1 |= (0xFF & salt[2]) << 0x8;
                t1 |= 0xFF & salt[3];
                t1 ^= ctx.S2[res1];
                t2 = (0xFF & salt[5]) << 0x10;
                t2 |= (0xFF & salt[4]) << 0x18;
                t2 |= (0xFF & salt[6]) << 0x8;
                t2 |= 0xFF & salt[7];
                t2 ^= ctx.S2[res1 + 1];
                {
                    int[] left = { t1 };
                    int[] right = { t2 };
                    encryptBlock(ctx, left, right);
                    t1 = left[0];
                    t2 = right[0];
                }
                ctx.S2[res1 + 2] = t1;
                ctx.S2[res1 + 3] = t2;
            }
            while (!(i >= 63));
            // The same refill for S3; after it, every P and S entry has been replaced.
            i = -1;
            do
            {
                i += 1;
                t3 = (0xFF & salt[9]) << 0x10;
                t3 |= (0xFF & salt[8]) << 0x18;
                t3 |= (0xFF & salt[10]) << 0x8;
                t3 |= 0xFF & salt[11];
                t1 ^= t3;
                t3 = (0xFF & salt[13]) << 0x10;
                t3 |= (0xFF & salt[12]) << 0x18;
                t3 |= (0xFF & salt[14]) << 0x8;
                t3 |= 0xFF & salt[15];
                t2 ^= t3;
                {
                    int[] left = { t1 };
                    int[] right = { t2 };
                    encryptBlock(ctx, left, right);
                    t1 = left[0];
                    t2 = right[0];
                }
                res1 = 4 * i;
                ctx.S3[res1] = t1;
                ctx.S3[res1 + 1] = t2;
                t1 = (0xFF & salt[1]) << 0x10;
                t1 |= (0xFF & salt[0]) << 0x18;
                t1 |= (0xFF & salt[2]) << 0x8;
                t1 |= 0xFF & salt[3];
                t1 ^= ctx.S3[res1];
                t2 = (0xFF & salt[5]) << 0x10;
                t2 |= (0xFF & salt[4]) << 0x18;
                t2 |= (0xFF & salt[6]) << 0x8;
                t2 |= 0xFF & salt[7];
                t2 ^= ctx.S3[res1 + 1];
                {
                    int[] left = { t1 };
                    int[] right = { t2 };
                    encryptBlock(ctx, left, right);
                    t1 = left[0];
                    t2 = right[0];
                }
                ctx.S3[res1 + 2] = t1;
                ctx.S3[res1 + 3] = t2;
            }
            while (!(i >= 63));
            {
                // Cost loop bound: 1 << rounds is the pass count, so rounds = 4 gives res1 = 15
                // and sixteen passes, and rounds = 0 gives one pass. Java uses only the low five
                // bits of the shift count.
                res1 = (1 << rounds) - 1;
                if (res1 >= 0)
                {
                    // i counts passes from 0 up to res1 inclusive.
                    i = -1;
                    do
                    {
                        i += 1;
                        // Each pass XORs the key into the current P words and rebuilds P and S,
                        // then does the same with the salt treated as a key. seedKeyData repeats
                        // the salt to 72 bytes, so a 16-byte salt is used 4.5 times over.
                        seedKeyData(ctx, key);
                        // Rebuilds every P and S entry from a zero-block chain after the key is
                        // mixed in.
                        encryptSeededContext(ctx);
                        seedKeyData(ctx, salt);
                        // Second rebuild, after mixing in the salt. With res1 = 15 the loop
                        // performs 32 full rebuilds of 521 encryptions each.
                        encryptSeededContext(ctx);
                    }
                    while (!(res1 <= i));
                }
            }
        }
    }

    /**
     * Key setup that XORs the key cyclically into the P-array and mixes the
     * salt, read cyclically, into every encryption that refills the state.
     */
    public static final void eksInitializeEx(TSBBlowfishContext ctx,
                                             byte[] salt, byte[] key)
    {
        {
            // i tracks the byte position, first in key and then in salt, across every
            // bytesToUInt32 call; n indexes the S-box entry pair being written.
            int i = 0,
                    n = 0,
                    t1 = 0,
                    t2 = 0;
            // Resets to the base tables. Unlike eksInitialize, this path never calls seedKeyData
            // or runs a cost loop.
            initializeSP(ctx);
            {
                // The length is recomputed before each read. key must be non-empty, because
                // bytesToUInt32 reads index 0 even for a zero length.
                int keyLen = key != null ? key.length : 0;
                int[] pos = { 0 };
                // Each call returns the next four key bytes, wrapping cyclically, and i carries
                // the position to the next call. With a 5-byte key k0..k4, the first three words
                // are k0k1k2k3, k4k0k1k2 and k3k4k0k1.
                t1 = bytesToUInt32(key, keyLen, pos);
                i = pos[0];
            }
            // The 18 P words are XORed with 18 consecutive key words, 72 bytes in all, the same
            // cyclic repetition that seedKeyData builds.
            ctx.P0 ^= t1;
            {
                int keyLen = key != null ? key.length : 0;
                int[] pos = { i };
                t2 = bytesToUInt32(key, keyLen, pos);
                i = pos[0];
            }
            ctx.P1 ^= t2;
            {
                int keyLen = key != null ? key.length : 0;
                int[] pos = { i };
                t1 = bytesToUInt32(key, keyLen, pos);
                i = pos[0];
            }
            ctx.P2 ^= t1;
            {
                int keyLen = key != null ? key.length : 0;
                int[] pos = { i };
                t2 = bytesToUInt32(key, keyLen, pos);
                i = pos[0];
            }
            ctx.P3 ^= t2;
            {
                int keyLen = key != null ? key.length : 0;
                int[] pos = { i };
                t1 = bytesToUInt32(key, keyLen, pos);
                i = pos[0];
            }
            ctx.P4 ^= t1;
            {
                int keyLen = key != null ? key.length : 0;
                int[] pos = { i };
                t2 = bytesToUInt32(key, keyLen, pos);
                i = pos[0];
            }
            ctx.P5 ^= t2;
            {
                int keyLen = key != null ? key.length : 0;
                int[] pos = { i };
                t1 = bytesToUInt32(key, keyLen, pos);
                i = pos[0];
            }
            ctx.P6 ^= t1;
            {
                int keyLen = key != null ? key.length : 0;
                int[] pos = { i };
                t2 = bytesToUInt32(key, keyLen, pos);
                i = pos[0];
            }
            ctx.P7 ^= t2;
            {
                int keyLen = key != null ? key.length : 0;
                int[] pos = { i };
                t1 = bytesToUInt32(key, keyLen, pos);
                i = pos[0];
            }
            ctx.P8 ^= t1;
            {
                int keyLen = key != null ? key.length : 0;
                int[] pos = { i };
                t2 = bytesToUInt32(key, keyLen, pos);
                i = pos[0];
            }
            ctx.P9 ^= t2;
            {
                int keyLen = key != null ? key.length : 0;
                int[] pos = { i };
                t1 = bytesToUInt32(key, keyLen, pos);
                i = pos[0];
            }
            ctx.P10 ^= t1;
            {
                int keyLen = key != null ? key.length : 0;
                int[] pos = { i };
                t2 = bytesToUInt32(key, keyLen, pos);
                i = pos[0];
            }
            ctx.P11 ^= t2;
            {
                int keyLen = key != null ? key.length : 0;
                int[] pos = { i };
                t1 = bytesToUInt32(key, keyLen, pos);
                i = pos[0];
            }
            ctx.P12 ^= t1;
            {
                int keyLen = key != null ? key.length : 0;
                int[] pos = { i };
                t2 = bytesToUInt32(key, keyLen, pos);
                i = pos[0];
            }
            ctx.P13 ^= t2;
            {
                int keyLen = key != null ? key.length : 0;
                int[] pos = { i };
                t1 = bytesToUInt32(key, keyLen, pos);
                i = pos[0];
            }
            ctx.P14 ^= t1;
            {
                int keyLen = key != null ? key.length : 0;
                int[] pos = { i };
                t2 = bytesToUInt32(key, keyLen, pos);
                i = pos[0];
            }
            ctx.P15 ^= t2;
            {
                int keyLen = key != null ? key.length : 0;
                int[] pos = { i };
                t1 = bytesToUInt32(key, keyLen, pos);
                i = pos[0];
            }
            ctx.P16 ^= t1;
            {
                int keyLen = key != null ? key.length : 0;
                int[] pos = { i };
                t2 = bytesToUInt32(key, keyLen, pos);
                i = pos[0];
            }
            ctx.P17 ^= t2;
            // Salt reading restarts at byte 0, independent of where the key position stopped.
            i = 0;
            {
                // salt must be non-empty, but any length is accepted because bytesToUInt32 wraps.
                int saltLen = salt != null ? salt.length : 0;
                int[] pos = { i };
                t1 = bytesToUInt32(salt, saltLen, pos);
                i = pos[0];
            }
            t1 ^= 0;
            {
                int saltLen = salt != null ? salt.length : 0;
                int[] pos = { i };
                t2 = bytesToUInt32(salt, saltLen, pos);
                i = pos[0];
            }
            t2 ^= 0;
            {
                // The first block is the first two salt words, encrypted under the key-mixed P and
                // the base S-boxes; its output replaces P0 and P1.
                int[] left = { t1 };
                int[] right = { t2 };
                encryptBlock(ctx, left, right);
                t1 = left[0];
                t2 = right[0];
            }
            ctx.P0 = t1;
            ctx.P1 = t2;
            {
                // Each following block XORs the next two salt words into the previous output
                // before encrypting, chaining nine blocks across P0..P17.
                int saltLen = salt != null ? salt.length : 0;
                int[] pos = { i };
                t1 = bytesToUInt32(salt, saltLen, pos);
                i = pos[0];
            }
            t1 ^= ctx.P0;
            {
                int saltLen = salt != null ? salt.length : 0;
                int[] pos = { i };
                t2 = bytesToUInt32(salt, saltLen, pos);
                i = pos[0];
            }
            t2 ^= ctx.P1;
            {
                int[] left = { t1 };
                int[] right = { t2 };
                encryptBlock(ctx, left, right);
                t1 = left[0];
                t2 = right[0];
            }
            ctx.P2 = t1;
            ctx.P3 = t2;
            {
                int saltLen = salt != null ? salt.length : 0;
                int[] pos = { i };
                t1 = bytesToUInt32(salt, saltLen, pos);
                i = pos[0];
            }
            t1 ^= ctx.P2;
            {
                int saltLen = salt != null ? salt.length : 0;
                int[] pos = { i };
                t2 = bytesToUInt32(salt, saltLen, pos);
                i = pos[0];
            }
            t2 ^= ctx.P3;
            {
                int[] left = { t1 };
                int[] right = { t2 };
                encryptBlock(ctx, left, right);
                t1 = left[0];
                t2 = right[0];
            }
            ctx.P4 = t1;
            ctx.P5 = t2;
            {
                int saltLen = salt != null ? salt.length : 0;
                int[] pos = { i };
                t1 = bytesToUInt32(salt, saltLen, pos);
                i = pos[0];
            }
            t1 ^= ctx.P4;
            {
                int saltLen = salt != null ? salt.length : 0;
                int[] pos = { i };
                t2 = bytesToUInt32(salt, saltLen, pos);
                i = pos[0];
            }
            t2 ^= ctx.P5;
            {
                int[] left = { t1 };
                int[] right = { t2 };
                encryptBlock(ctx, left, right);
                t1 = left[0];
                t2 = right[0];
            }
            ctx.P6 = t1;
            ctx.P7 = t2;
            {
                int saltLen = salt != null ? salt.length : 0;
                int[] pos = { i };
                t1 = bytesToUInt32(salt, saltLen, pos);
                i = pos[0];
            }
            t1 ^= ctx.P6;
            {
                int saltLen = salt != null ? salt.length : 0;
                int[] pos = { i };
                t2 = bytesToUInt32(salt, saltLen, pos);
                i = pos[0];
            }
            t2 ^= ctx.P7;
            {
                int[] left = { t1 };
                int[] right = { t2 };
                encryptBlock(ctx, left, right);
                t1 = left[0];
                t2 = right[0];
            }
            ctx.P8 = t1;
            ctx.P9 = t2;
            {
                int saltLen = salt != null ? salt.length : 0;
                int[] pos = { i };
                t1 = bytesToUInt32(salt, saltLen, pos);
                i = pos[0];
            }
            t1 ^= ctx.P8;
            {
                int saltLen = salt != null ? salt.length : 0;
                int[] pos = { i };
                t2 = bytesToUInt32(salt, saltLen, pos);
                i = pos[0];
            }
            t2 ^= ctx.P9;
            {
                int[] left = { t1 };
                int[] right = { t2 };
                encryptBlock(ctx, left, right);
                t1 = left[0];
                t2 = right[0];
            }
            ctx.P10 = t1;
            ctx.P11 = t2;
            {
                int saltLen = salt != null ? salt.length : 0;
                int[] pos = { i };
                t1 = bytesToUInt32(salt, saltLen, pos);
                i = pos[0];
            }
            t1 ^= ctx.P10;
            {
                int saltLen = salt != null ? salt.length : 0;
                int[] pos = { i };
                t2 = bytesToUInt32(salt, saltLen, pos);
                i = pos[0];
            }
            t2 ^= ctx.P11;
            {
                int[] left = { t1 };
                int[] right = { t2 };
                encryptBlock(ctx, left, right);
                t1 = left[0];
                t2 = right[0];
            }
            ctx.P12 = t1;
            ctx.P13 = t2;
            {
                int saltLen = salt != null ? salt.length : 0;
                int[] pos = { i };
                t1 = bytesToUInt32(salt, saltLen, pos);
                i = pos[0];
            }
            t1 ^= ctx.P12;
            {
                int saltLen = salt != null ? salt.length : 0;
                int[] pos = { i };
                t2 = bytesToUInt32(salt, saltLen, pos);
                i = pos[0];
            }
            t2 ^= ctx.P13;
            {
                int[] left = { t1 };
                int[] right = { t2 };
                encryptBlock(ctx, left, right);
                t1 = left[0];
                t2 = right[0];
            }
            ctx.P14 = t1;
            ctx.P15 = t2;
            {
                int saltLen = salt != null ? salt.length : 0;
                int[] pos = { i };
                t1 = bytesToUInt32(salt, saltLen, pos);
                i = pos[0];
            }
            t1 ^= ctx.P14;
            {
                int saltLen = salt != null ? salt.length : 0;
                int[] pos = { i };
                t2 = bytesToUInt32(salt, saltLen, pos);
                i = pos[0];
            }
            t2 ^= ctx.P15;
            {
                int[] left = { t1 };
                int[] right = { t2 };
                encryptBlock(ctx, left, right);
                t1 = left[0];
                t2 = right[0];
            }
            ctx.P16 = t1;
            ctx.P17 = t2;
            // The S phase keeps reading the salt where the P phase stopped. With a 16-byte salt,
            // 18 words (72 bytes) have been read, so the position is 8 and the first S0 block uses
            // salt words 2 and 3.
            n = 0;
            do
            {
                {
                    int saltLen = salt != null ? salt.length : 0;
                    int[] pos = { i };
                    // XORs the next salt word into the chained left half. The salt position keeps
                    // advancing through all four boxes, 256 words per box.
                    t1 ^= bytesToUInt32(salt, saltLen, pos);
                    i = pos[0];
                }
                {
                    int saltLen = salt != null ? salt.length : 0;
                    int[] pos = { i };
                    t2 ^= bytesToUInt32(salt, saltLen, pos);
                    i = pos[0];
                }
                {
                    int[] left = { t1 };
                    int[] right = { t2 };
                    encryptBlock(ctx, left, right);
                    t1 = left[0];
                    t2 = right[0];
                }
                // Each pass fills one adjacent pair, n and n + 1, so 128 encryptions refill the
                // 256 entries.
                ctx.S0[n] = t1;
                ctx.S0[n + 1] = t2;
                n += 2;
            }
            while (!(n >= 256));
            // S1 continues the same chain and the same salt position.
            n = 0;
            do
            {
                {
                    int saltLen = salt != null ? salt.length : 0;
                    int[] pos = { i };
                    t1 ^= bytesToUInt32(salt, saltLen, pos);
                    i = pos[0];
                }
                {
                    int saltLen = salt != null ? salt.length : 0;
                    int[] pos = { i };
                    t2 ^= bytesToUInt32(salt, saltLen, pos);
                    i = pos[0];
                }
                {
                    int[] left = { t1 };
                    int[] right = { t2 };
                    encryptBlock(ctx, left, right);
                    t1 = left[0];
                    t2 = right[0];
                }
                ctx.S1[n] = t1;
                ctx.S1[n + 1] = t2;
                n += 2;
            }
            while (!(n >= 256));
            // S2, same scheme.
            n = 0;
            do
            {
                {
                    int saltLen = salt != null ? salt.length : 0;
                    int[] pos = { i };
                    t1 ^= bytesToUInt32(salt, saltLen, pos);
                    i = pos[0];
                }
                {
                    int saltLen = salt != null ? salt.length : 0;
                    int[] pos = { i };
                    t2 ^= bytesToUInt32(salt, saltLen, pos);
                    i = pos[0];
                }
                {
                    int[] left = { t1 };
                    int[] right = { t2 };
                    encryptBlock(ctx, left, right);
                    t1 = left[0];
                    t2 = right[0];
                }
                ctx.S2[n] = t1;
                ctx.S2[n + 1] = t2;
                n += 2;
            }
            while (!(n >= 256));
            // S3, same scheme; after it, every P and S entry has been rewritten.
            n = 0;
            do
            {
                {
                    int saltLen = salt != null ? salt.length : 0;
                    int[] pos = { i };
                    t1 ^= bytesToUInt32(salt, saltLen, pos);
                    i = pos[0];
                }
                {
                    int saltLen = salt != null ? salt.length : 0;
                    int[] pos = { i };
                    t2 ^= bytesToUInt32(salt, saltLen, pos);
                    i = pos[0];
                }
                {
                    int[] left = { t1 };
                    int[] right = { t2 };
                    encryptBlock(ctx, left, right);
                    t1 = left[0];
                    t2 = right[0];
                }
                ctx.S3[n] = t1;
                ctx.S3[n + 1] = t2;
                n += 2;
            }
            while (!(n >= 256));
        }
    }

    /**
     * Key setup that XORs the key cyclically into the P-array and then refills
     * the state by repeated encryption starting from a zero block.
     */
    public static final void eksInitializeEx0(TSBBlowfishContext ctx,
                                              byte[] key)
    {
        {
            // Nothing here resets the context, so the key is XORed into whatever P words it holds,
            // and a caller wanting the base starting state must run initializeSP first. i first
            // tracks the key position and is later reused as the S-box index.
            int i = 0,
                    t1 = 0,
                    t2 = 0;
            {
                // key must be non-empty, because bytesToUInt32 reads index 0 even when the length
                // is 0. The key wraps, so a 16-byte key is used 4.5 times across the 18 words.
                int keyLen = key != null ? key.length : 0;
                int[] pos = { i };
                t1 = bytesToUInt32(key, keyLen, pos);
                i = pos[0];
            }
            // t1 and t2 only alternate as scratch here; each P word is XORed with the next cyclic
            // key word.
            ctx.P0 ^= t1;
            {
                int keyLen = key != null ? key.length : 0;
                int[] pos = { i };
                t2 = bytesToUInt32(key, keyLen, pos);
                i = pos[0];
            }
            ctx.P1 ^= t2;
            {
                int keyLen = key != null ? key.length : 0;
                int[] pos = { i };
                t1 = bytesToUInt32(key, keyLen, pos);
                i = pos[0];
            }
            ctx.P2 ^= t1;
            {
                int keyLen = key != null ? key.length : 0;
                int[] pos = { i };
                t2 = bytesToUInt32(key, keyLen, pos);
                i = pos[0];
            }
            ctx.P3 ^= t2;
            {
                int keyLen = key != null ? key.length : 0;
                int[] pos = { i };
                t1 = bytesToUInt32(key, keyLen, pos);
                i = pos[0];
            }
            ctx.P4 ^= t1;
            {
                int keyLen = key != null ? key.length : 0;
                int[] pos = { i };
                t2 = bytesToUInt32(key, keyLen, pos);
                i = pos[0];
            }
            ctx.P5 ^= t2;
            {
                int keyLen = key != null ? key.length : 0;
                int[] pos = { i };
                t1 = bytesToUInt32(key, keyLen, pos);
                i = pos[0];
            }
            ctx.P6 ^= t1;
            {
                int keyLen = key != null ? key.length : 0;
                int[] pos = { i };
                t2 = bytesToUInt32(key, keyLen, pos);
                i = pos[0];
            }
            ctx.P7 ^= t2;
            {
                int keyLen = key != null ? key.length : 0;
                int[] pos = { i };
                t1 = bytesToUInt32(key, keyLen, pos);
                i = pos[0];
            }
            ctx.P8 ^= t1;
            {
                int keyLen = key != null ? key.length : 0;
                int[] pos = { i };
                t2 = bytesToUInt32(key, keyLen, pos);
                i = pos[0];
            }
            ctx.P9 ^= t2;
            {
                int keyLen = key != null ? key.length : 0;
                int[] pos = { i };
                t1 = bytesToUInt32(key, keyLen, pos);
                i = pos[0];
            }
            ctx.P10 ^= t1;
            {
                int keyLen = key != null ? key.length : 0;
                int[] pos = { i };
                t2 = bytesToUInt32(key, keyLen, pos);
                i = pos[0];
            }
            ctx.P11 ^= t2;
            {
                int keyLen = key != null ? key.length : 0;
                int[] pos = { i };
                t1 = bytesToUInt32(key, keyLen, pos);
                i = pos[0];
            }
            ctx.P12 ^= t1;
            {
                int keyLen = key != null ? key.length : 0;
                int[] pos = { i };
                t2 = bytesToUInt32(key, keyLen, pos);
                i = pos[0];
            }
            ctx.P13 ^= t2;
            {
                int keyLen = key != null ? key.length : 0;
                int[] pos = { i };
                t1 = bytesToUInt32(key, keyLen, pos);
                i = pos[0];
            }
            ctx.P14 ^= t1;
            {
                int keyLen = key != null ? key.length : 0;
                int[] pos = { i };
                t2 = bytesToUInt32(key, keyLen, pos);
                i = pos[0];
            }
            ctx.P15 ^= t2;
            {
                int keyLen = key != null ? key.length : 0;
                int[] pos = { i };
                t1 = bytesToUInt32(key, keyLen, pos);
                i = pos[0];
            }
            ctx.P16 ^= t1;
            {
                int keyLen = key != null ? key.length : 0;
                int[] pos = { i };
                t2 = bytesToUInt32(key, keyLen, pos);
                i = pos[0];
            }
            ctx.P17 ^= t2;
            {
                // From here the refill matches encryptSeededContext: a zero block is encrypted,
                // and each output becomes the next two P words and the next input.
                int[] left = { 0 };
                int[] right = { 0 };
                encryptBlock(ctx, left, right);
                t1 = left[0];
                t2 = right[0];
            }
            // The new P0 and P1 take effect in the very next encryption, so each block depends on
            // all earlier replacements.
            ctx.P0 = t1;
            ctx.P1 = t2;
            {
                int[] left = { t1 };
                int[] right = { t2 };
                encryptBlock(ctx, left, right);
                t1 = left[0];
                t2 = right[0];
            }
            ctx.P2 = t1;
            ctx.P3 = t2;
            {
                int[] left = { t1 };
                int[] right = { t2 };
                encryptBlock(ctx, left, right);
                t1 = left[0];
                t2 = right[0];
            }
            ctx.P4 = t1;
            ctx.P5 = t2;
            {
                int[] left = { t1 };
                int[] right = { t2 };
                encryptBlock(ctx, left, right);
                t1 = left[0];
                t2 = right[0];
            }
            ctx.P6 = t1;
            ctx.P7 = t2;
            {
                int[] left = { t1 };
                int[] right = { t2 };
                encryptBlock(ctx, left, right);
                t1 = left[0];
                t2 = right[0];
            }
            ctx.P8 = t1;
            ctx.P9 = t2;
            {
                int[] left = { t1 };
                int[] right = { t2 };
                encryptBlock(ctx, left, right);
                t1 = left[0];
                t2 = right[0];
            }
            ctx.P10 = t1;
            ctx.P11 = t2;
            {
                int[] left = { t1 };
                int[] right = { t2 };
                encryptBlock(ctx, left, right);
                t1 = left[0];
                t2 = right[0];
            }
            ctx.P12 = t1;
            ctx.P13 = t2;
            {
                int[] left = { t1 };
                int[] right = { t2 };
                encryptBlock(ctx, left, right);
                t1 = left[0];
                t2 = right[0];
            }
            ctx.P14 = t1;
            ctx.P15 = t2;
            {
                int[] left = { t1 };
                int[] right = { t2 };
                encryptBlock(ctx, left, right);
                t1 = left[0];
                t2 = right[0];
            }
            ctx.P16 = t1;
            ctx.P17 = t2;
            // i restarts at 0 as the S-box index and steps by 2, giving 128 encryptions per box.
            i = 0;
            do
            {
                {
                    int[] left = { t1 };
                    int[] right = { t2 };
                    encryptBlock(ctx, left, right);
                    t1 = left[0];
                    t2 = right[0];
                }
                // Stores the pair at i and i + 1. i = 254 is the last pair, after which i = 256
                // ends the loop.
                ctx.S0[i] = t1;
                ctx.S0[i + 1] = t2;
                i += 2;
            }
            while (!(i >= 256));
            // S1 continues the chain from the last S0 block.
            i = 0;
            do
            {
                {
                    int[] left = { t1 };
                    int[] right = { t2 };
                    encryptBlock(ctx, left, right);
                    t1 = left[0];
                    t2 = right[0];
                }
                ctx.S1[i] = t1;
                ctx.S1[i + 1] = t2;
                i += 2;
            }
            while (!(i >= 256));
            // S2 continues the chain.
            i = 0;
            do
            {
                {
                    int[] left = { t1 };
                    int[] right = { t2 };
                    encryptBlock(ctx, left, right);
                    t1 = left[0];
                    t2 = right[0];
                }
                ctx.S2[i] = t1;
                ctx.S2[i + 1] = t2;
                i += 2;
            }
            while (!(i >= 256));
            // S3 finishes the refill, for 9 + 4 * 128 = 521 encryptions in total.
            i = 0;
            do
            {
                {
                    int[] left = { t1 };
                    int[] right = { t2 };
                    encryptBlock(ctx, left, right);
                    t1 = left[0];
                    t2 = right[0];
                }
                ctx.S3[i] = t1;
                ctx.S3[i + 1] = t2;
                i += 2;
            }
            while (!(i >= 256));
        }
    }

    /**
     * Encrypts a single 64-bit block, held as two 32-bit halves, with an initialized context
     */
    public static final void encryptBlock(TSBBlowfishContext ctx, int[] i1,
                                          int[] i2)
    {
        {
            // t1 and t2 hold the left and right halves; t3 holds the round-function value.
            int t1 = 0,
                    t2 = 0,
                    t3 = 0;
            SBUtils.intCheckB();
            // Both halves come from one-element arrays so the results can be written back in
            // place.
            t1 = i1[0];
            t2 = i2[0];
            {
                // Whitening with P0, then sixteen rounds. Each round computes F from one half and
                // XORs it, with the next P word, into the other half, alternating halves instead
                // of swapping.
                t1 ^= ctx.P0;
                // F(x) = ((S0[x>>>24] + S1[(x>>>16)&0xFF]) xor S2[(x>>>8)&0xFF]) + S3[x&0xFF],
                // with wrapping int addition; fetching S1 before adding S0 gives the same sum. For
                // x = 0x01020304 the indexes are 1, 2, 3 and 4.
                t3 = ctx.S1[0xFF & (t1 >>> 0x10)];
                t3 += ctx.S0[0xFF & (t1 >>> 0x18)];
                t3 ^= ctx.S2[0xFF & (t1 >>> 0x8)];
                t3 += ctx.S3[0xFF & (t1)];
                // Round one: t2 takes F(t1) and P1.
                t2 ^= t3 ^ ctx.P1;
                t3 = ctx.S1[0xFF & (t2 >>> 0x10)];
                t3 += ctx.S0[0xFF & (t2 >>> 0x18)];
                t3 ^= ctx.S2[0xFF & (t2 >>> 0x8)];
                t3 += ctx.S3[0xFF & (t2)];
                t1 ^= t3 ^ ctx.P2;
                t3 = ctx.S1[0xFF & (t1 >>> 0x10)];
                t3 += ctx.S0[0xFF & (t1 >>> 0x18)];
                t3 ^= ctx.S2[0xFF & (t1 >>> 0x8)];
                t3 += ctx.S3[0xFF & (t1)];
                t2 ^= t3 ^ ctx.P3;
                t3 = ctx.S1[0xFF & (t2 >>> 0x10)];
                t3 += ctx.S0[0xFF & (t2 >>> 0x18)];
                t3 ^= ctx.S2[0xFF & (t2 >>> 0x8)];
                t3 += ctx.S3[0xFF & (t2)];
                t1 ^= t3 ^ ctx.P4;
                t3 = ctx.S1[0xFF & (t1 >>> 0x10)];
                t3 += ctx.S0[0xFF & (t1 >>> 0x18)];
                t3 ^= ctx.S2[0xFF & (t1 >>> 0x8)];
                t3 += ctx.S3[0xFF & (t1)];
                t2 ^= t3 ^ ctx.P5;
                t3 = ctx.S1[0xFF & (t2 >>> 0x10)];
                t3 += ctx.S0[0xFF & (t2 >>> 0x18)];
                t3 ^= ctx.S2[0xFF & (t2 >>> 0x8)];
                t3 += ctx.S3[0xFF & (t2)];
                t1 ^= t3 ^ ctx.P6;
                t3 = ctx.S1[0xFF & (t1 >>> 0x10)];
                t3 += ctx.S0[0xFF & (t1 >>> 0x18)];
                t3 ^= ctx.S2[0xFF & (t1 >>> 0x8)];
                t3 += ctx.S3[0xFF & (t1)];
                t2 ^= t3 ^ ctx.P7;
                t3 = ctx.S1[0xFF & (t2 >>> 0x10)];
                t3 += ctx.S0[0xFF & (t2 >>> 0x18)];
                t3 ^= ctx.S2[0xFF & (t2 >>> 0x8)];
                t3 += ctx.S3[0xFF & (t2)];
                t1 ^= t3 ^ ctx.P8;
                t3 = ctx.S1[0xFF & (t1 >>> 0x10)];
                t3 += ctx.S0[0xFF & (t1 >>> 0x18)];
                t3 ^= ctx.S2[0xFF & (t1 >>> 0x8)];
                t3 += ctx.S3[0xFF & (t1)];
                t2 ^= t3 ^ ctx.P9;
                t3 = ctx.S1[0xFF & (t2 >>> 0x10)];
                t3 += ctx.S0[0xFF & (t2 >>> 0x18)];
                t3 ^= ctx.S2[0xFF & (t2 >>> 0x8)];
                t3 += ctx.S3[0xFF & (t2)];
                t1 ^= t3 ^ ctx.P10;
                t3 = ctx.S1[0xFF & (t1 >>> 0x10)];
                t3 += ctx.S0[0xFF & (t1 >>> 0x18)];
                t3 ^= ctx.S2[0xFF & (t1 >>> 0x8)];
                t3 += ctx.S3[0xFF & (t1)];
                t2 ^= t3 ^ ctx.P11;
                t3 = ctx.S1[0xFF & (t2 >>> 0x10)];
                t3 += ctx.S0[0xFF & (t2 >>> 0x18)];
                t3 ^= ctx.S2[0xFF & (t2 >>> 0x8)];
                t3 += ctx.S3[0xFF & (t2)];
                t1 ^= t3 ^ ctx.P12;
                t3 = ctx.S1[0xFF & (t1 >>> 0x10)];
                t3 += ctx.S0[0xFF & (t1 >>> 0x18)];
                t3 ^= ctx.S2[0xFF & (t1 >>> 0x8)];
                t3 += ctx.S3[0xFF & (t1)];
                t2 ^= t3 ^ ctx.P13;
                t3 = ctx.S1[0xFF & (t2 >>> 0x10)];
                t3 += ctx.S0[0xFF & (t2 >>> 0x18)];
                t3 ^= ctx.S2[0xFF & (t2 >>> 0x8)];
                t3 += ctx.S3[0xFF & (t2)];
                t1 ^= t3 ^ ctx.P14;
                t3 = ctx.S1[0xFF & (t1 >>> 0x10)];
                t3 += ctx.S0[0xFF & (t1 >>> 0x18)];
                t3 ^= ctx.S2[0xFF & (t1 >>> 0x8)];
                t3 += ctx.S3[0xFF & (t1)];
                t2 ^= t3 ^ ctx.P15;
                t3 = ctx.S1[0xFF & (t2 >>> 0x10)];
                t3 += ctx.S0[0xFF & (t2 >>> 0x18)];
                t3 ^= ctx.S2[0xFF & (t2 >>> 0x8)];
                t3 += ctx.S3[0xFF & (t2)];
                // The sixteenth round uses P16.
                t1 ^= t3 ^ ctx.P16;
                // Output step: P17 goes into the right half and the halves swap, so the pair
                // returned is (t2 xor P17, t1).
                t3 = t2 ^ ctx.P17;
                t2 = t1;
                t1 = t3;
            }
            // Writes back in place; decryptBlock inverts this under the same context.
            i1[0] = t1;
            i2[0] = t2;
        }
    }

    /**
     * Refills the P-array and the S-boxes by repeated encryption, starting from a zero block
     */
    public static final void encryptSeededContext(TSBBlowfishContext ctx)
    {
        {
            // sbpix is the S-box pair index. t1 and t2 start at zero, so the first input block is
            // all zeros.
            int sbpix = 0,
                    t1 = 0,
                    t2 = 0;
            {
                // Encrypts under the current state, which already holds the XORed key. Each output
                // replaces the next two P words and becomes the next input.
                int[] left = { t1 };
                int[] right = { t2 };
                encryptBlock(ctx, left, right);
                t1 = left[0];
                t2 = right[0];
            }
            // P0 and P1 change before the next encryption, so every later block depends on every
            // earlier write. The order must stay P first, then S0 through S3.
            ctx.P0 = t1;
            ctx.P1 = t2;
            {
                int[] left = { t1 };
                int[] right = { t2 };
                encryptBlock(ctx, left, right);
                t1 = left[0];
                t2 = right[0];
            }
            ctx.P2 = t1;
            ctx.P3 = t2;
            {
                int[] left = { t1 };
                int[] right = { t2 };
                encryptBlock(ctx, left, right);
                t1 = left[0];
                t2 = right[0];
            }
            ctx.P4 = t1;
            ctx.P5 = t2;
            {
                int[] left = { t1 };
                int[] right = { t2 };
                encryptBlock(ctx, left, right);
                t1 = left[0];
                t2 = right[0];
            }
            ctx.P6 = t1;
            ctx.P7 = t2;
            {
                int[] left = { t1 };
                int[] right = { t2 };
                encryptBlock(ctx, left, right);
                t1 = left[0];
                t2 = right[0];
            }
            ctx.P8 = t1;
            ctx.P9 = t2;
            {
                int[] left = { t1 };
                int[] right = { t2 };
                encryptBlock(ctx, left, right);
                t1 = left[0];
                t2 = right[0];
            }
            ctx.P10 = t1;
            ctx.P11 = t2;
            {
                int[] left = { t1 };
                int[] right = { t2 };
                encryptBlock(ctx, left, right);
                t1 = left[0];
                t2 = right[0];
            }
            ctx.P12 = t1;
            ctx.P13 = t2;
            {
                int[] left = { t1 };
                int[] right = { t2 };
                encryptBlock(ctx, left, right);
                t1 = left[0];
                t2 = right[0];
            }
            ctx.P14 = t1;
            ctx.P15 = t2;
            {
                int[] left = { t1 };
                int[] right = { t2 };
                encryptBlock(ctx, left, right);
                t1 = left[0];
                t2 = right[0];
            }
            ctx.P16 = t1;
            ctx.P17 = t2;
            // sbpix runs 0..127, and sbpix << 1 is the even index of the pair, so sbpix = 5 writes
            // S0[10] and S0[11].
            sbpix = -1;
            do
            {
                sbpix += 1;
                {
                    int[] left = { t1 };
                    int[] right = { t2 };
                    encryptBlock(ctx, left, right);
                    t1 = left[0];
                    t2 = right[0];
                }
                ctx.S0[sbpix << 1] = t1;
                ctx.S0[ (sbpix << 1) + 1] = t2;
            }
            while (!(sbpix >= 127));
            // S1 continues the chain from the last S0 block.
            sbpix = -1;
            do
            {
                sbpix += 1;
                {
                    int[] left = { t1 };
                    int[] right = { t2 };
                    encryptBlock(ctx, left, right);
                    t1 = left[0];
                    t2 = right[0];
                }
                ctx.S1[sbpix << 1] = t1;
                ctx.S1[ (sbpix << 1) + 1] = t2;
            }
            while (!(sbpix >= 127));
            // S2, same chain.
            sbpix = -1;
            do
            {
                sbpix += 1;
                {
                    int[] left = { t1 };
                    int[] right = { t2 };
                    encryptBlock(ctx, left, right);
                    t1 = left[0];
                    t2 = right[0];
                }
                ctx.S2[sbpix << 1] = t1;
                ctx.S2[ (sbpix << 1) + 1] = t2;
            }
            while (!(sbpix >= 127));
            // S3, same chain; in all, 9 + 4 * 128 = 521 encryptions rebuild 18 + 1024 words.
            sbpix = -1;
            do
            {
                sbpix += 1;
                {
                    int[] left = { t1 };
                    int[] right = { t2 };
                    encryptBlock(ctx, left, right);
                    t1 = left[0];
                    t2 = right[0];
                }
                ctx.S3[sbpix << 1] = t1;
                ctx.S3[ (sbpix << 1) + 1] = t2;
            }
            while (!(sbpix >= 127));
        }
    }

    /**
     * Initializes the Blowfish context to be used for encryption and decryption
     */
    public static final void initialize(TSBBlowfishContext ctx, byte[] key)
    {
        SBUtils.intCheckA();
        // Order matters: base tables first, then the key XORed into P, then the refill. key must
        // be non-empty, because seedKeyData divides by its length.
        initializeSP(ctx);
        seedKeyData(ctx, key);
        // Replaces P and S with outputs of a zero-block chain under the keyed state; only after
        // this is ctx ready for encryptBlock and decryptBlock.
        encryptSeededContext(ctx);
    }

    /**
     * Resets the P-array and the S-boxes to their initial tables
     */
    public static final void initializeSP(TSBBlowfishContext ctx)
    {
        {
            // i starts at -1 and is advanced inside the first index expression.
            int i = 0;
            i = -1;
            do
            {
                // Java evaluates the left-hand array index, including i += 1, before the right
                // side, so ORIG_S[0][i] reads the incremented i. All four boxes therefore use the
                // same index, 0..255.
                ctx.S0[i += 1] = ORIG_S[0][i];
                ctx.S1[i] = ORIG_S[1][i];
                ctx.S2[i] = ORIG_S[2][i];
                ctx.S3[i] = ORIG_S[3][i];
            }
            while (!(i >= 255));
            // Values are copied one by one, so later writes to ctx.P0..P17 change only the
            // context, never ORIG_P.
            ctx.P0 = ORIG_P[0];
            ctx.P1 = ORIG_P[1];
            ctx.P2 = ORIG_P[2];
            ctx.P3 = ORIG_P[3];
            ctx.P4 = ORIG_P[4];
            ctx.P5 = ORIG_P[5];
            ctx.P6 = ORIG_P[6];
            ctx.P7 = ORIG_P[7];
            ctx.P8 = ORIG_P[8];
            ctx.P9 = ORIG_P[9];
            ctx.P10 = ORIG_P[10];
            ctx.P11 = ORIG_P[11];
            ctx.P12 = ORIG_P[12];
            ctx.P13 = ORIG_P[13];
            ctx.P14 = ORIG_P[14];
            ctx.P15 = ORIG_P[15];
            ctx.P16 = ORIG_P[16];
            ctx.P17 = ORIG_P[17];
        }
    }

    /**
     * XORs the key, repeated to cover at least 72 bytes, into the P-array
     */
    public static final void seedKeyData(TSBBlowfishContext ctx, byte[] key)
    {
        {
            // pw is how many copies of the key fill 72 bytes, i is the last copy index, and t2 is
            // the copy counter.
            int pw = 0,
                    i = 0,
                    t2 = 0;
            byte[] sd = new byte[0];
            {
                // Ceiling division: pw = ceil(72 / keyLen). A 5-byte key gives (72 + 4) / 5 = 15
                // copies (75 bytes), a 16-byte key gives 5 copies (80 bytes), and any key of 72
                // bytes or more gives 1. keyLen must be at least 1, since it is the divisor.
                int keyLen = key != null ? key.length : 0;
                pw = (72 + (keyLen - 1)) / keyLen;
            }
            {
                // Requests a buffer of keyLen * pw bytes, at least 72 for any non-empty key, so
                // the reads of sd[0..71] below stay in range.
                int keyLen = key != null ? key.length : 0;
                sd = (byte[]) system.fpc_setlength_dynarr_generic(
                        sd, new byte[keyLen * pw],
                        false, true);
            }
            // For any non-empty key pw is at least 1, so i is at least 0 and the copy loop runs.
            i = pw - 1;
            if (i >= 0)
            {
                // t2 counts copies 0..pw-1, and each pass moves the whole key to offset keyLen *
                // t2, so the buffer holds the key repeated back to back.
                t2 = -1;
                do
                {
                    {
                        int keyLen = key != null ? key.length : 0;
                        t2 += 1;
                        int moveLen = key != null ? key.length : 0;
                        SBUtils.sbMove(key, 0, sd, keyLen * t2,
                                       moveLen);
                    }
                }
                while (!(i <= t2));
            }
            // XORs big-endian word k, built from sd[4k..4k+3], into Pk. The (int) cast applies
            // only to the first term, but every term is already int. Bytes past index 71 are
            // ignored, so a longer key contributes only its first 72 bytes.
            ctx.P0 ^= (int)
                            ((0xFF & sd[1]) << 0x10) | ((int) ((0xFF &
                            sd[0]) << 0x18) | ((int)
                            ((0xFF & sd[2]) << 0x8) |
                                                       (0xFF & sd[3])));
            ctx.P1 ^= (int)
                            ((0xFF & sd[5]) << 0x10) | ((int) ((0xFF &
                            sd[4]) << 0x18) | ((int)
                            ((0xFF & sd[6]) << 0x8) |
                                                       (0xFF & sd[7])));
            ctx.P2 ^= (int)
                            ((0xFF & sd[9]) << 0x10) | ((int) ((0xFF &
                            sd[8]) << 0x18) | ((int)
                            ((0xFF & sd[10]) << 0x8) |
                                                       (0xFF & sd[11])));
            ctx.P3 ^= (int)
                            ((0xFF & sd[13]) << 0x10) | ((int) ((0xFF &
                            sd[12]) << 0x18) | ((int)
                            ((0xFF & sd[14]) << 0x8) |
                                                        (0xFF & sd[15])));
            ctx.P4 ^= (int)
                            ((0xFF & sd[17]) << 0x10) | ((int) ((0xFF &
                            sd[16]) << 0x18) | ((int)
                            ((0xFF & sd[18]) << 0x8) |
                                                        (0xFF & sd[19])));
            ctx.P5 ^= (int)
                            ((0xFF & sd[21]) << 0x10) | ((int) ((0xFF &
                            sd[20]) << 0x18) | ((int)
                            ((0xFF & sd[22]) << 0x8) |
                                                        (0xFF & sd[23])));
            ctx.P6 ^= (int)
                            ((0xFF & sd[25]) << 0x10) | ((int) ((0xFF &
                            sd[24]) << 0x18) | ((int)
                            ((0xFF & sd[26]) << 0x8) |
                                                        (0xFF & sd[27])));
            ctx.P7 ^= (int)
                            ((0xFF & sd[29]) << 0x10) | ((int) ((0xFF &
                            sd[28]) << 0x18) | ((int)
                            ((0xFF & sd[30]) << 0x8) |
                                                        (0xFF & sd[31])));
            ctx.P8 ^= (int)
                            ((0xFF & sd[33]) << 0x10) | ((int) ((0xFF &
                            sd[32]) << 0x18) | ((int)
                            ((0xFF & sd[34]) << 0x8) |
                                                        (0xFF & sd[35])));
            ctx.P9 ^= (int)
                            ((0xFF & sd[37]) << 0x10) | ((int) ((0xFF &
                            sd[36]) << 0x18) | ((int)
                            ((0xFF & sd[38]) << 0x8) |
                                                        (0xFF & sd[39])));
            ctx.P10 ^= (int)
                            ((0xFF & sd[41]) << 0x10) | ((int) ((0xFF &
                            sd[40]) << 0x18) | ((int)
                            ((0xFF & sd[42]) << 0x8) |
                                                       (0xFF & sd[43])));
            ctx.P11 ^= (int)
                            ((0xFF & sd[45]) << 0x10) | ((int) ((0xFF &
                            sd[44]) << 0x18) | ((int)
                            ((0xFF & sd[46]) << 0x8) |
                                                       (0xFF & sd[47])));
            ctx.P12 ^= (int)
                            ((0xFF & sd[49]) << 0x10) | ((int) ((0xFF &
                            sd[48]) << 0x18) | ((int)
                            ((0xFF & sd[50]) << 0x8) |
                                                       (0xFF & sd[51])));
            ctx.P13 ^= (int)
                            ((0xFF & sd[53]) << 0x10) | ((int) ((0xFF &
                            sd[52]) << 0x18) | ((int)
                            ((0xFF & sd[54]) << 0x8) |
                                                       (0xFF & sd[55])));
            ctx.P14 ^= (int)
                            ((0xFF & sd[57]) << 0x10) | ((int) ((0xFF &
                            sd[56]) << 0x18) | ((int)
                            ((0xFF & sd[58]) << 0x8) |
                                                       (0xFF & sd[59])));
            ctx.P15 ^= (int)
                            ((0xFF & sd[61]) << 0x10) | ((int) ((0xFF &
                            sd[60]) << 0x18) | ((int)
                            ((0xFF & sd[62]) << 0x8) |
                                                       (0xFF & sd[63])));
            ctx.P16 ^= (int)
                            ((0xFF & sd[65]) << 0x10) | ((int) ((0xFF &
                            sd[64]) << 0x18) | ((int)
                            ((0xFF & sd[66]) << 0x8) |
                                                       (0xFF & sd[67])));
            ctx.P17 ^= (int)
                            ((0xFF & sd[69]) << 0x10) | ((int) ((0xFF &
                            sd[68]) << 0x18) | ((int)
                            ((0xFF & sd[70]) << 0x8) |
                                                       (0xFF & sd[71])));
        }
    }
}
