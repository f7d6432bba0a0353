/*
 * Computes SHA-224, SHA-256, SHA-384 and SHA-512 digests over byte arrays, either in one call or
 * step by step through a context the caller holds. An initialize method sets up a context. Any
 * number of hash calls then feed it: they buffer partial blocks and pass whole ones to blockSHA256
 * or blockSHA512. A finalize method closes it by padding, compressing the last one or two blocks
 * and byte-reversing the eight chaining words into a digest record. The 224 and 384 variants reuse
 * the 256 and 512 buffering and compression unchanged; they differ only in their starting words
 * and in how many digest words are kept.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public final class SBSHA2 {
    /**
     * Sixty-four words added one per round in blockSHA256, indexed by the round number 0 to 63.
     */
    static int[] SHA256K = new int[64];
    /**
     * Eighty words added one per round in blockSHA512, indexed by round 0 to 79; nothing in this
     * class writes either table after the static block.
     */
    static long[] SHA512K = new long[80];

    static {
        // round constants are unpacked from encoded string tables
        system.fpc_tcon_cardinal_array_from_string("",
                SHA256K, 0, 64);
        system.fpc_tcon_qword_array_from_string("",
                SHA512K, 0, 80);
    }

    /**
     * Runs one 64-byte block starting at input[offset] through 64 rounds and adds the result into
     * ctx's eight words A..H. buf is scratch of at least 64 ints whose first 64 entries are all
     * overwritten, so callers may reuse it across blocks. input must hold 64 bytes from offset.
     */
    public static final void blockSHA256(byte[] input, int offset, TSHA256Context ctx, int[] buf) {
        // Loads sixteen message words into buf[0..15] from byte offsets offset, offset+4 up to
        // offset+60, as read by SBUtils.swapUInt32; the do-while runs with i2 from 0 through 15.
        int i2 = -1;
        do {
            i2++;
            buf[i2] = SBUtils.swapUInt32(input, (i2 << 2) + offset);
        } while (i2 < 15);
        // Extends the schedule to buf[16..63]. Each word adds four terms with wrapping int
        // addition: buf[t-2] shifted right 10 and rotated right 17 and 19, buf[t-7], buf[t-15]
        // shifted right 3 and rotated right 7 and 18, and buf[t-16].
        int temp = 15;
        while (true) {
            temp++;
            int temp3 = (((buf[temp - 2] >>> 10) ^ (((buf[temp - 2] << 13) | (buf[temp - 2] >>> 19)) ^ ((buf[temp - 2] << 15) | (buf[temp - 2] >>> 17)))) + buf[temp - 7]) + ((buf[temp - 15] >>> 3) ^ (((buf[temp - 15] << 14) | (buf[temp - 15] >>> 18)) ^ ((buf[temp - 15] << 25) | (buf[temp - 15] >>> 7)))) + buf[temp - 16];
            buf[temp] = temp3;
            if (temp >= 63) {
                break;
            }
        }
        // Working copies of the chaining words; ctx is written only after the last round.
        int a = ctx.A;
        int b = ctx.B;
        int c = ctx.C;
        int d = ctx.D;
        int e = ctx.E;
        int f = ctx.F;
        int g = ctx.G;
        int h = ctx.H;
        int i3 = -1;
        while (true) {
            i3++;
            // Per-round sum: h, plus the bitwise choice of f or g under e, plus e rotated right by
            // 6, 11 and 25, plus the round constant and the schedule word.
            int temp22 = h + ((e & f) ^ ((~e) & g)) + (((e << 26) | (e >>> 6)) ^ ((((e << 21) | (e >>> 11)) ^ ((e << 7) | (e >>> 25))))) + SHA256K[i3] + buf[i3];
            int bb = temp22 + d;
            // a rotated right by 13, 2 and 22.
            int tt21 = ((a << 19) | (a >>> 13)) ^ (((a << 30) | (a >>> 2)) ^ ((a << 10) | (a >>> 22)));
            // Adds the bitwise majority of a, b and c. temp2 becomes the next a, while bb (temp22
            // + d) becomes the next e.
            int temp2 = temp22 + (((b & c) ^ ((a & c) ^ (a & b))) + tt21);
            // Rounds 0 to 62 shift the registers down one place. In round 63 the shift is folded
            // into the final addition instead: ctx.A gets the new a, ctx.B the old a, and so on,
            // matching what one more shift would have produced.
            if (i3 < 63) {
                // i keeps the old b so it can move into c after b is overwritten.
                int i = b;
                b = a;
                a = temp2;
                h = g;
                g = f;
                f = e;
                e = bb;
                d = c;
                c = i;
            } else {
                ctx.A += temp2;
                ctx.B += a;
                ctx.C += b;
                ctx.D += c;
                ctx.E += bb;
                ctx.F += e;
                ctx.G += f;
                ctx.H += g;
                return;
            }
        }
    }

    /**
     * Same flow as blockSHA256 for 128-byte blocks. It reads sixteen 64-bit words through
     * SBUtils.swapInt64 at offset+8*i, builds an 80-word schedule in buf (at least 80 longs) and
     * runs 80 rounds whose result is added into ctx A..H.
     */
    public static final void blockSHA512(byte[] input, int offset, TSHA512Context ctx, long[] buf) {
        int i = -1;
        do {
            i++;
            long temp = SBUtils.swapInt64(input, (i << 3) + offset);
            buf[i] = temp;
        } while (i < 15);
        int i2 = 15;
        while (true) {
            i2++;
            // Schedule term: buf[t-2] shifted right 6 and rotated right 61 and 19, buf[t-15]
            // shifted right 7 and rotated right 8 and 1, plus buf[t-7] and buf[t-16], all with
            // wrapping long addition.
            long temp3 = (((buf[i2 - 2] >>> 6) ^ (((buf[i2 - 2] << 3) | (buf[i2 - 2] >>> 61)) ^ ((buf[i2 - 2] << 45) | (buf[i2 - 2] >>> 19)))) + buf[i2 - 7]) + ((buf[i2 - 15] >>> 7) ^ (((buf[i2 - 15] << 56) | (buf[i2 - 15] >>> 8)) ^ ((buf[i2 - 15] << 63) | (buf[i2 - 15] >>> 1)))) + buf[i2 - 16];
            buf[i2] = temp3;
            if (i2 >= 79) {
                break;
            }
        }
        long a = ctx.A;
        long b = ctx.B;
        long c = ctx.C;
        long d = ctx.D;
        long e = ctx.E;
        long f = ctx.F;
        long g = ctx.G;
        long h = ctx.H;
        int i3 = -1;
        while (true) {
            i3++;
            // e is rotated right by 14, 41 and 18 here; the choice term and the constant table
            // play the same roles as in the 256 block.
            long temp22 = h + ((f & e) ^ ((~e) & g)) + (((e << 50) | (e >>> 14)) ^ ((((e << 23) | (e >>> 41)) ^ ((e << 46) | (e >>> 18))))) + SHA512K[i3] + buf[i3];
            long fd = temp22 + d;
            // a rotated right by 28, 34 and 39, plus the majority of a, b and c, gives the next a.
            long temp2 = temp22 + (((a & b) ^ (a & c) ^ (b & c)) + ((((a << 36) | (a >>> 28)) ^ ((a << 30) | (a >>> 34))) ^ ((a << 25) | (a >>> 39))));
            // As in blockSHA256, the last round (79) adds the would-be shifted registers straight
            // into ctx instead of shifting.
            if (i3 < 79) {
                long ab = a;
                a = temp2;
                h = g;
                g = f;
                f = e;
                e = fd;
                d = c;
                c = b;
                b = ab;
            } else {
                ctx.A += temp2;
                ctx.B += a;
                ctx.C += b;
                ctx.D += c;
                ctx.E += fd;
                ctx.F += e;
                ctx.G += f;
                ctx.H += g;
                return;
            }
        }
    }

    /**
     * Finalizes through the 256 path and keeps its first seven output words; ctx is left altered
     * exactly as finalizeSHA256 leaves it.
     */
    public static final TMessageDigest224 finalizeSHA224(TSHA256Context ctx) {
        TMessageDigest224 result = new TMessageDigest224();
        TMessageDigest256 tempDigest256 = finalizeSHA256(ctx);
        shaDigest256To224(tempDigest256).fpcDeepCopy(result);
        return result;
    }

    /**
     * Pads the buffered tail and writes the message bit length, compresses one or two blocks into
     * ctx, then turns ctx A..H into the digest. ctx's chaining words change and Size and BufSize
     * are not reset, so the context must be initialized again before any reuse.
     */
    public static final TMessageDigest256 finalizeSHA256(TSHA256Context ctx) {
        TMessageDigest256 result = new TMessageDigest256();
        int temp2 = 0;
        byte[] buf = new byte[0];
        // src is a zeroed 128-byte area with room for two blocks; bits is a 4-byte staging buffer
        // reused for the length halves and for each output word.
        byte[] src = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[128], false, true);
        SBUtils.zeroMemory(src);
        byte[] bits = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[4], false, true);
        // Total bits hashed: Size bytes times eight.
        long temp3 = (long) (ctx.Size << 3);
        // temp2 is the zero gap between the data tail and the length bytes. Example: BufSize 10
        // gives temp2 46, so the high length half starts at byte 56 of the first block. BufSize 56
        // gives i 0, so temp2 is 64 and the high half starts at byte 120, inside a second block.
        int i = 56 - ctx.BufSize;
        if (i > 0) {
            temp2 = 56 - ctx.BufSize;
        } else {
            temp2 = 120 - ctx.BufSize;
        }
        // Copies the partial block carried over from the last hash call.
        if (ctx.BufSize != 0) {
            SBUtils.sbMove(ctx.Buffer, 0, src, 0, ctx.BufSize);
        }
        // High 32 bits of the bit count. bits is filled low byte first, and the loop reads it back
        // reversed, so the most significant byte is stored first at temp2 + BufSize.
        bits[3] = (byte) (((int) (temp3 >>> 32)) >>> 24);
        bits[2] = (byte) ((((int) (temp3 >>> 32)) >>> 16) & 255);
        bits[1] = (byte) ((((int) (temp3 >>> 32)) >>> 8) & 255);
        bits[0] = (byte) (((int) (temp3 >>> 32)) & 255);
        int i2 = -1;
        do {
            i2++;
            src[temp2 + ctx.BufSize + i2] = (byte) (bits[3 - i2] & 255);
        } while (i2 < 3);
        // Low 32 bits of the bit count, stored the same way at the index sumOfFour gives from
        // temp2, BufSize, 4 and the byte number.
        bits[3] = (byte) ((((int) temp3) >>> 24) & 255);
        bits[2] = (byte) ((((int) temp3) >>> 16) & 255);
        bits[1] = (byte) ((((int) temp3) >>> 8) & 255);
        bits[0] = (byte) (((int) temp3) & 255);
        int i3 = -1;
        do {
            i3++;
            src[StringBuildHelpers.sumOfFour(temp2, ctx.BufSize, 4, i3)] = (byte) (bits[3 - i3] & 255);
        } while (i3 < 3);
        // The 0x80 marker directly after the data. temp2 is at least 1 whenever BufSize is below
        // 64, so the marker sits before the length bytes.
        src[ctx.BufSize] = -128;
        blockSHA256(src, 0, ctx, new int[64]);
        // a second block is needed when the padding spilled past the first 64 bytes
        if (Integer.compareUnsigned(temp2 + ctx.BufSize + 8, 64) > 0) {
            // Example: BufSize 60 gives temp2 60, and 60 + 60 + 8 = 128 exceeds 64, so bytes
            // 64..127 are compressed as well.
            blockSHA256(src, 64, ctx, new int[64]);
        }
        // Each chaining word is split into bytes and reassembled in reverse, so ctx.A = 0x11223344
        // yields A1 = 0x44332211. A..D fill A1..D1 and E..H fill A2..D2.
        bits[3] = (byte) ((ctx.A >>> 24) & 255);
        byte b5 = (byte) (bits[3] & 255);
        bits[2] = (byte) ((ctx.A >>> 16) & 255);
        byte b6 = (byte) (bits[2] & 255);
        bits[1] = (byte) ((ctx.A >>> 8) & 255);
        byte b7 = (byte) (bits[1] & 255);
        bits[0] = (byte) (ctx.A & 255);
        result.A1 = ((b7 & 255) << 16) | (b5 & 255) | ((b6 & 255) << 8) | ((((byte) (bits[0] & 255)) & 255) << 24);
        bits[3] = (byte) ((ctx.B >>> 24) & 255);
        byte b8 = (byte) (bits[3] & 255);
        bits[2] = (byte) ((ctx.B >>> 16) & 255);
        byte b9 = (byte) (bits[2] & 255);
        bits[1] = (byte) ((ctx.B >>> 8) & 255);
        byte b10 = (byte) (bits[1] & 255);
        bits[0] = (byte) (ctx.B & 255);
        result.B1 = ((b10 & 255) << 16) | (b8 & 255) | ((b9 & 255) << 8) | ((((byte) (bits[0] & 255)) & 255) << 24);
        bits[3] = (byte) ((ctx.C >>> 24) & 255);
        byte b11 = (byte) (bits[3] & 255);
        bits[2] = (byte) ((ctx.C >>> 16) & 255);
        byte b12 = (byte) (bits[2] & 255);
        bits[1] = (byte) ((ctx.C >>> 8) & 255);
        byte b13 = (byte) (bits[1] & 255);
        bits[0] = (byte) (ctx.C & 255);
        result.C1 = ((b13 & 255) << 16) | (b11 & 255) | ((b12 & 255) << 8) | ((((byte) (bits[0] & 255)) & 255) << 24);
        bits[3] = (byte) ((ctx.D >>> 24) & 255);
        byte b14 = (byte) (bits[3] & 255);
        bits[2] = (byte) ((ctx.D >>> 16) & 255);
        byte b15 = (byte) (bits[2] & 255);
        bits[1] = (byte) ((ctx.D >>> 8) & 255);
        byte b16 = (byte) (bits[1] & 255);
        bits[0] = (byte) (ctx.D & 255);
        result.D1 = ((b16 & 255) << 16) | (b14 & 255) | ((b15 & 255) << 8) | ((((byte) (bits[0] & 255)) & 255) << 24);
        bits[3] = (byte) ((ctx.E >>> 24) & 255);
        byte b17 = (byte) (bits[3] & 255);
        bits[2] = (byte) ((ctx.E >>> 16) & 255);
        byte b18 = (byte) (bits[2] & 255);
        bits[1] = (byte) ((ctx.E >>> 8) & 255);
        byte b19 = (byte) (bits[1] & 255);
        bits[0] = (byte) (ctx.E & 255);
        result.A2 = ((b19 & 255) << 16) | (b17 & 255) | ((b18 & 255) << 8) | ((((byte) (bits[0] & 255)) & 255) << 24);
        bits[3] = (byte) ((ctx.F >>> 24) & 255);
        byte b20 = (byte) (bits[3] & 255);
        bits[2] = (byte) ((ctx.F >>> 16) & 255);
        byte b21 = (byte) (bits[2] & 255);
        bits[1] = (byte) ((ctx.F >>> 8) & 255);
        byte b22 = (byte) (bits[1] & 255);
        bits[0] = (byte) (ctx.F & 255);
        result.B2 = ((b22 & 255) << 16) | (b20 & 255) | ((b21 & 255) << 8) | ((((byte) (bits[0] & 255)) & 255) << 24);
        bits[3] = (byte) ((ctx.G >>> 24) & 255);
        byte b23 = (byte) (bits[3] & 255);
        bits[2] = (byte) ((ctx.G >>> 16) & 255);
        byte b24 = (byte) (bits[2] & 255);
        bits[1] = (byte) ((ctx.G >>> 8) & 255);
        byte b25 = (byte) (bits[1] & 255);
        bits[0] = (byte) (ctx.G & 255);
        result.C2 = ((b25 & 255) << 16) | (b23 & 255) | ((b24 & 255) << 8) | ((((byte) (bits[0] & 255)) & 255) << 24);
        bits[3] = (byte) ((ctx.H >>> 24) & 255);
        byte b26 = (byte) (bits[3] & 255);
        bits[2] = (byte) ((ctx.H >>> 16) & 255);
        byte b27 = (byte) (bits[2] & 255);
        bits[1] = (byte) ((ctx.H >>> 8) & 255);
        byte b28 = (byte) (bits[1] & 255);
        bits[0] = (byte) (ctx.H & 255);
        result.D2 = ((b28 & 255) << 16) | (b26 & 255) | ((b27 & 255) << 8) | ((((byte) (bits[0] & 255)) & 255) << 24);
        return result;
    }

    /**
     * Finalizes through the 512 path and keeps the first six of its eight words, A1..D1 then A2
     * and B2, as A..F.
     */
    public static final TMessageDigest384 finalizeSHA384(TSHA512Context ctx) {
        TMessageDigest384 result = new TMessageDigest384();
        TMessageDigest512 tempDigest512 = new TMessageDigest512();
        finalizeSHA512(ctx).fpcDeepCopy(tempDigest512);
        result.A = tempDigest512.A1;
        result.B = tempDigest512.B1;
        result.C = tempDigest512.C1;
        result.D = tempDigest512.D1;
        result.E = tempDigest512.A2;
        result.F = tempDigest512.B2;
        return result;
    }

    /**
     * Same shape as finalizeSHA256 for 128-byte blocks: a zeroed 256-byte area, the 0x80 marker
     * after the tail, a 16-byte length region of which eight bytes are written, and one or two
     * calls to blockSHA512. The context is altered in the same way and needs reinitializing
     * afterwards.
     */
    public static final TMessageDigest512 finalizeSHA512(TSHA512Context ctx) {
        TMessageDigest512 result = new TMessageDigest512();
        int temp2 = 0;
        byte[] buf = new byte[0];
        byte[] src = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[256], false, true);
        SBUtils.zeroMemory(src);
        byte[] bits = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[16], false, true);
        long temp3 = (long) (ctx.Size << 3);
        // Gap before the 16-byte length region. Example: BufSize 100 gives temp2 12 and 12 + 100 +
        // 16 = 128, so one block. BufSize 112 gives i 0 and temp2 128, for a total of 256, so a
        // second block follows.
        int i = 112 - ctx.BufSize;
        if (i > 0) {
            temp2 = 112 - ctx.BufSize;
        } else {
            temp2 = 240 - ctx.BufSize;
        }
        if (ctx.BufSize != 0) {
            SBUtils.sbMove(ctx.Buffer, 0, src, 0, ctx.BufSize);
        }
        // Bit count split into eight bytes, low first; the loop stores them reversed, most
        // significant byte first.
        bits[7] = (byte) (temp3 >>> 56);
        bits[6] = (byte) (temp3 >>> 48);
        bits[5] = (byte) (temp3 >>> 40);
        bits[4] = (byte) (temp3 >>> 32);
        bits[3] = (byte) (temp3 >>> 24);
        bits[2] = (byte) (temp3 >>> 16);
        bits[1] = (byte) (temp3 >>> 8);
        bits[0] = (byte) temp3;
        int i2 = -1;
        do {
            i2++;
            src[StringBuildHelpers.sumOfFour(temp2, ctx.BufSize, 8, i2)] = (byte) (bits[7 - i2] & 255);
        } while (i2 < 7);
        src[ctx.BufSize] = -128;
        blockSHA512(src, 0, ctx, new long[80]);
        // a second block is needed when the padding spilled past the first 128 bytes
        if (Integer.compareUnsigned(temp2 + ctx.BufSize + 16, 128) > 0) {
            blockSHA512(src, 128, ctx, new long[80]);
        }
        // Each 64-bit chaining word is byte-reversed into the digest, e.g. ctx.A =
        // 0x0102030405060708 gives A1 = 0x0807060504030201. A..D go to A1..D1 and E..H to A2..D2.
        bits[7] = (byte) ((ctx.A >>> 56) & 255);
        byte b9 = (byte) (bits[7] & 255);
        byte b10 = (byte) ((ctx.A >>> 48) & 255);
        bits[6] = b10;
        byte b11 = (byte) (b10 & 255);
        bits[5] = (byte) ((ctx.A >>> 40) & 255);
        byte b12 = (byte) (bits[5] & 255);
        bits[4] = (byte) ((ctx.A >>> 32) & 255);
        byte b13 = (byte) (bits[4] & 255);
        bits[3] = (byte) ((ctx.A >>> 24) & 255);
        byte b14 = (byte) (bits[3] & 255);
        bits[2] = (byte) ((ctx.A >>> 16) & 255);
        byte b15 = (byte) (bits[2] & 255);
        bits[1] = (byte) ((ctx.A >>> 8) & 255);
        byte b16 = (byte) (bits[1] & 255);
        bits[0] = (byte) (ctx.A & 255);
        result.A1 = (b9 & 255) | ((long) (((byte) (bits[0] & 255)) & 255) << 56) | ((long) (b16 & 255) << 48) | ((long) (b15 & 255) << 40) | ((long) (b14 & 255) << 32) | ((long) (b13 & 255) << 24) | ((long) (b12 & 255) << 16) | ((long) (b11 & 255) << 8);
        bits[7] = (byte) ((ctx.B >>> 56) & 255);
        byte b17 = (byte) (bits[7] & 255);
        bits[6] = (byte) ((ctx.B >>> 48) & 255);
        byte b18 = (byte) (bits[6] & 255);
        bits[5] = (byte) ((ctx.B >>> 40) & 255);
        byte b19 = (byte) (bits[5] & 255);
        bits[4] = (byte) ((ctx.B >>> 32) & 255);
        byte b20 = (byte) (bits[4] & 255);
        bits[3] = (byte) ((ctx.B >>> 24) & 255);
        byte b21 = (byte) (bits[3] & 255);
        bits[2] = (byte) ((ctx.B >>> 16) & 255);
        byte b22 = (byte) (bits[2] & 255);
        bits[1] = (byte) ((ctx.B >>> 8) & 255);
        byte b23 = (byte) (bits[1] & 255);
        bits[0] = (byte) (ctx.B & 255);
        result.B1 = ((long) (((byte) (bits[0] & 255)) & 255) << 56) | ((long) (b23 & 255) << 48) | ((long) (b22 & 255) << 40) | ((long) (b21 & 255) << 32) | ((long) (b20 & 255) << 24) | ((long) (b19 & 255) << 16) | ((long) (b18 & 255) << 8) | (b17 & 255);
        bits[7] = (byte) ((ctx.C >>> 56) & 255);
        byte b24 = (byte) (bits[7] & 255);
        bits[6] = (byte) ((ctx.C >>> 48) & 255);
        byte b25 = (byte) (bits[6] & 255);
        bits[5] = (byte) ((ctx.C >>> 40) & 255);
        byte b26 = (byte) (bits[5] & 255);
        bits[4] = (byte) ((ctx.C >>> 32) & 255);
        byte b27 = (byte) (bits[4] & 255);
        bits[3] = (byte) ((ctx.C >>> 24) & 255);
        byte b28 = (byte) (bits[3] & 255);
        bits[2] = (byte) ((ctx.C >>> 16) & 255);
        byte b29 = (byte) (bits[2] & 255);
        bits[1] = (byte) ((ctx.C >>> 8) & 255);
        byte b30 = (byte) (bits[1] & 255);
        bits[0] = (byte) (ctx.C & 255);
        result.C1 = ((long) (((byte) (bits[0] & 255)) & 255) << 56) | ((long) (b30 & 255) << 48) | ((long) (b29 & 255) << 40) | ((long) (b28 & 255) << 32) | ((long) (b27 & 255) << 24) | ((long) (b26 & 255) << 16) | ((long) (b25 & 255) << 8) | (b24 & 255);
        bits[7] = (byte) ((ctx.D >>> 56) & 255);
        byte b31 = (byte) (bits[7] & 255);
        bits[6] = (byte) ((ctx.D >>> 48) & 255);
        byte b32 = (byte) (bits[6] & 255);
        bits[5] = (byte) ((ctx.D >>> 40) & 255);
        byte b33 = (byte) (bits[5] & 255);
        bits[4] = (byte) ((ctx.D >>> 32) & 255);
        byte b34 = (byte) (bits[4] & 255);
        bits[3] = (byte) ((ctx.D >>> 24) & 255);
        byte b35 = (byte) (bits[3] & 255);
        bits[2] = (byte) ((ctx.D >>> 16) & 255);
        byte b36 = (byte) (bits[2] & 255);
        bits[1] = (byte) ((ctx.D >>> 8) & 255);
        byte b37 = (byte) (bits[1] & 255);
        bits[0] = (byte) (ctx.D & 255);
        result.D1 = ((long) (((byte) (bits[0] & 255)) & 255) << 56) | ((long) (b37 & 255) << 48) | ((long) (b36 & 255) << 40) | ((long) (b35 & 255) << 32) | ((long) (b34 & 255) << 24) | ((long) (b33 & 255) << 16) | ((long) (b32 & 255) << 8) | (b31 & 255);
        bits[7] = (byte) ((ctx.E >>> 56) & 255);
        byte b38 = (byte) (bits[7] & 255);
        bits[6] = (byte) ((ctx.E >>> 48) & 255);
        byte b39 = (byte) (bits[6] & 255);
        bits[5] = (byte) ((ctx.E >>> 40) & 255);
        byte b40 = (byte) (bits[5] & 255);
        bits[4] = (byte) ((ctx.E >>> 32) & 255);
        byte b41 = (byte) (bits[4] & 255);
        bits[3] = (byte) ((ctx.E >>> 24) & 255);
        byte b42 = (byte) (bits[3] & 255);
        bits[2] = (byte) ((ctx.E >>> 16) & 255);
        byte b43 = (byte) (bits[2] & 255);
        bits[1] = (byte) ((ctx.E >>> 8) & 255);
        byte b44 = (byte) (bits[1] & 255);
        bits[0] = (byte) (ctx.E & 255);
        result.A2 = ((long) (((byte) (bits[0] & 255)) & 255) << 56) | ((long) (b44 & 255) << 48) | ((long) (b43 & 255) << 40) | ((long) (b42 & 255) << 32) | ((long) (b41 & 255) << 24) | ((long) (b40 & 255) << 16) | ((long) (b39 & 255) << 8) | (b38 & 255);
        bits[7] = (byte) ((ctx.F >>> 56) & 255);
        byte b45 = (byte) (bits[7] & 255);
        bits[6] = (byte) ((ctx.F >>> 48) & 255);
        byte b46 = (byte) (bits[6] & 255);
        bits[5] = (byte) ((ctx.F >>> 40) & 255);
        byte b47 = (byte) (bits[5] & 255);
        bits[4] = (byte) ((ctx.F >>> 32) & 255);
        byte b48 = (byte) (bits[4] & 255);
        bits[3] = (byte) ((ctx.F >>> 24) & 255);
        byte b49 = (byte) (bits[3] & 255);
        bits[2] = (byte) ((ctx.F >>> 16) & 255);
        byte b50 = (byte) (bits[2] & 255);
        bits[1] = (byte) ((ctx.F >>> 8) & 255);
        byte b51 = (byte) (bits[1] & 255);
        bits[0] = (byte) (ctx.F & 255);
        result.B2 = ((long) (((byte) (bits[0] & 255)) & 255) << 56) | ((long) (b51 & 255) << 48) | ((long) (b50 & 255) << 40) | ((long) (b49 & 255) << 32) | ((long) (b48 & 255) << 24) | ((long) (b47 & 255) << 16) | ((long) (b46 & 255) << 8) | (b45 & 255);
        bits[7] = (byte) ((ctx.G >>> 56) & 255);
        byte b52 = (byte) (bits[7] & 255);
        bits[6] = (byte) ((ctx.G >>> 48) & 255);
        byte b53 = (byte) (bits[6] & 255);
        bits[5] = (byte) ((ctx.G >>> 40) & 255);
        byte b54 = (byte) (bits[5] & 255);
        bits[4] = (byte) ((ctx.G >>> 32) & 255);
        byte b55 = (byte) (bits[4] & 255);
        bits[3] = (byte) ((ctx.G >>> 24) & 255);
        byte b56 = (byte) (bits[3] & 255);
        bits[2] = (byte) ((ctx.G >>> 16) & 255);
        byte b57 = (byte) (bits[2] & 255);
        bits[1] = (byte) ((ctx.G >>> 8) & 255);
        byte b58 = (byte) (bits[1] & 255);
        bits[0] = (byte) (ctx.G & 255);
        result.C2 = ((long) (((byte) (bits[0] & 255)) & 255) << 56) | ((long) (b58 & 255) << 48) | ((long) (b57 & 255) << 40) | ((long) (b56 & 255) << 32) | ((long) (b55 & 255) << 24) | ((long) (b54 & 255) << 16) | ((long) (b53 & 255) << 8) | (b52 & 255);
        bits[7] = (byte) ((ctx.H >>> 56) & 255);
        byte b59 = (byte) (bits[7] & 255);
        bits[6] = (byte) ((ctx.H >>> 48) & 255);
        byte b60 = (byte) (bits[6] & 255);
        bits[5] = (byte) ((ctx.H >>> 40) & 255);
        byte b61 = (byte) (bits[5] & 255);
        bits[4] = (byte) ((ctx.H >>> 32) & 255);
        byte b62 = (byte) (bits[4] & 255);
        bits[3] = (byte) ((ctx.H >>> 24) & 255);
        byte b63 = (byte) (bits[3] & 255);
        bits[2] = (byte) ((ctx.H >>> 16) & 255);
        byte b64 = (byte) (bits[2] & 255);
        bits[1] = (byte) ((ctx.H >>> 8) & 255);
        byte b65 = (byte) (bits[1] & 255);
        bits[0] = (byte) (ctx.H & 255);
        result.D2 = ((long) (((byte) (bits[0] & 255)) & 255) << 56) | ((long) (b65 & 255) << 48) | ((long) (b64 & 255) << 40) | ((long) (b63 & 255) << 32) | ((long) (b62 & 255) << 24) | ((long) (b61 & 255) << 16) | ((long) (b60 & 255) << 8) | (b59 & 255);
        return result;
    }

    /**
     * Feeds data to a SHA-224 context. Buffering and compression are those of SHA-256; only the
     * starting words and the final truncation differ.
     */
    public static final void hashSHA224(TSHA256Context ctx, byte[] input, int offset, int length) {
        hashSHA256(ctx, input, offset, length);
    }

    /**
     * Streams length bytes from input[offset] into ctx. It first tops up a pending partial block,
     * then compresses every whole 64-byte block straight from input, then keeps the remainder in
     * ctx.Buffer. Example: BufSize 50 and length 100 use 14 bytes to close the buffer, one 64-byte
     * block from input, and leave 22 bytes buffered. A zero length changes nothing.
     */
    public static final void hashSHA256(TSHA256Context ctx, byte[] input, int offset, int length) {
        // Scratch schedule shared by every block compressed in this call.
        int[] buf = new int[64];
        if (length != 0) {
            // Size counts bytes, with length taken as an unsigned 32-bit value.
            ctx.Size += length & 4294967295L;
            if (ctx.BufSize != 0) {
                int i = 64 - ctx.BufSize;
                // lengths are compared as unsigned values
                if (Integer.compareUnsigned(length, i) < 0) {
                    SBUtils.sbMove(input, offset, ctx.Buffer, ctx.BufSize, length);
                    ctx.BufSize += length;
                    return;
                }
                SBUtils.sbMove(input, offset, ctx.Buffer, ctx.BufSize, i);
                blockSHA256(ctx.Buffer, 0, ctx, buf);
                ctx.BufSize = 0;
                // Skips the bytes used to close the buffer before looking for whole blocks.
                offset += i;
                length -= i;
            }
            while (Integer.compareUnsigned(length, 64) >= 0) {
                blockSHA256(input, offset, ctx, buf);
                offset += 64;
                length -= 64;
            }
            // Fewer than 64 bytes remain here, so BufSize stays below 64; finalizeSHA256's padding
            // layout depends on that.
            ctx.BufSize = length;
            SBUtils.sbMove(input, offset, ctx.Buffer, 0, length);
        }
    }

    /**
     * Same streaming for SHA-384 contexts through the 512 path.
     */
    public static final void hashSHA384(TSHA512Context ctx, byte[] input, int offset, int length) {
        hashSHA512(ctx, input, offset, length);
    }

    /**
     * Update for 128-byte blocks following the same steps as hashSHA256: top up the buffer,
     * compress whole blocks from input, and buffer a remainder below 128 bytes.
     */
    public static final void hashSHA512(TSHA512Context ctx, byte[] input, int offset, int length) {
        long[] buf = new long[80];
        if (length != 0) {
            ctx.Size += length & 4294967295L;
            if (ctx.BufSize != 0) {
                int i = 128 - ctx.BufSize;
                // lengths are compared as unsigned values
                if (Integer.compareUnsigned(length, i) < 0) {
                    SBUtils.sbMove(input, offset, ctx.Buffer, ctx.BufSize, length);
                    ctx.BufSize += length;
                    return;
                }
                SBUtils.sbMove(input, offset, ctx.Buffer, ctx.BufSize, i);
                blockSHA512(ctx.Buffer, 0, ctx, buf);
                ctx.BufSize = 0;
                offset += i;
                length -= i;
            }
            while (Integer.compareUnsigned(length, 128) >= 0) {
                blockSHA512(input, offset, ctx, buf);
                offset += 128;
                length -= 128;
            }
            ctx.BufSize = length;
            SBUtils.sbMove(input, offset, ctx.Buffer, 0, length);
        }
    }

    /**
     * Zeroes Size and BufSize and gives Buffer 64 bytes, zeroing it when it already had that
     * length. Then loads the SHA-224 starting words. It must run before hashSHA224 or
     * finalizeSHA224 use ctx.
     */
    public static final void initializeSHA224(TSHA256Context ctx) {
        ctx.Size = 0;
        if ((ctx.Buffer != null ? ctx.Buffer.length : 0) != 64) {
            ctx.Buffer = (byte[]) system.fpc_setlength_dynarr_generic((byte[]) ctx.Buffer, new byte[64], false, true);
        } else {
            SBUtils.zeroMemory(ctx.Buffer);
        }
        ctx.BufSize = 0;
        ctx.A = -1056596264;
        ctx.B = 914150663;
        ctx.C = 812702999;
        ctx.D = -150054599;
        ctx.E = -4191439;
        ctx.F = 1750603025;
        ctx.G = 1694076839;
        ctx.H = -1090891868;
    }

    /**
     * As initializeSHA224 but with the SHA-256 starting words; these eight values are all that
     * separates the two variants before truncation.
     */
    public static final void initializeSHA256(TSHA256Context ctx) {
        ctx.Size = 0;
        if ((ctx.Buffer != null ? ctx.Buffer.length : 0) != 64) {
            ctx.Buffer = (byte[]) system.fpc_setlength_dynarr_generic((byte[]) ctx.Buffer, new byte[64], false, true);
        } else {
            SBUtils.zeroMemory(ctx.Buffer);
        }
        ctx.BufSize = 0;
        ctx.A = 1779033703;
        ctx.B = -1150833019;
        ctx.C = 1013904242;
        ctx.D = -1521486534;
        ctx.E = 1359893119;
        ctx.F = -1694144372;
        ctx.G = 528734635;
        ctx.H = 1541459225;
    }

    /**
     * Prepares a 512-path context: a 128-byte Buffer, zero counters and the SHA-384 starting
     * words.
     */
    public static final void initializeSHA384(TSHA512Context ctx) {
        ctx.Size = 0;
        if ((ctx.Buffer != null ? ctx.Buffer.length : 0) != 128) {
            ctx.Buffer = (byte[]) system.fpc_setlength_dynarr_generic((byte[]) ctx.Buffer, new byte[128], false, true);
        } else {
            SBUtils.zeroMemory(ctx.Buffer);
        }
        ctx.BufSize = 0;
        ctx.A = -3766243637369397544L;
        ctx.B = 7105036623409894663L;
        ctx.C = -7973340178411365097L;
        ctx.D = 1526699215303891257L;
        ctx.E = 7436329637833083697L;
        ctx.F = -8163818279084223215L;
        ctx.G = -2662702644619276377L;
        ctx.H = 5167115440072839076L;
    }

    /**
     * Same as initializeSHA384 with the SHA-512 starting words.
     */
    public static final void initializeSHA512(TSHA512Context ctx) {
        ctx.Size = 0;
        if ((ctx.Buffer != null ? ctx.Buffer.length : 0) != 128) {
            ctx.Buffer = (byte[]) system.fpc_setlength_dynarr_generic((byte[]) ctx.Buffer, new byte[128], false, true);
        } else {
            SBUtils.zeroMemory(ctx.Buffer);
        }
        ctx.BufSize = 0;
        ctx.A = 7640891576956012808L;
        ctx.B = -4942790177534073029L;
        ctx.C = 4354685564936845355L;
        ctx.D = -6534734903238641935L;
        ctx.E = 5840696475078001361L;
        ctx.F = -7276294671716946913L;
        ctx.G = 2270897969802886507L;
        ctx.H = 6620516959819538809L;
    }

    /**
     * Truncates a 256-bit digest to 224 bits by dropping its eighth word, D2.
     */
    public static final TMessageDigest224 shaDigest256To224(TMessageDigest256 data) {
        TMessageDigest224 result = new TMessageDigest224();
        result.A1 = data.A1;
        result.B1 = data.B1;
        result.C1 = data.C1;
        result.D1 = data.D1;
        result.A2 = data.A2;
        result.B2 = data.B2;
        result.C2 = data.C2;
        return result;
    }

    /**
     * One-shot digest: a fresh context is initialized, updated once over length bytes from
     * input[offset], finalized, and copied into the returned record through fpcDeepCopy.
     */
    public static final TMessageDigest224 hashSHA224(byte[] input, int offset, int length) {
        TMessageDigest224 result = new TMessageDigest224();
        TSHA256Context ctx = new TSHA256Context();
        initializeSHA224(ctx);
        hashSHA224(ctx, input, offset, length);
        finalizeSHA224(ctx).fpcDeepCopy(result);
        return result;
    }

    /**
     * One-shot SHA-384 through a fresh 512-path context, following the same steps.
     */
    public static final TMessageDigest384 hashSHA384(byte[] input, int offset, int length) {
        TMessageDigest384 result = new TMessageDigest384();
        TSHA512Context ctx = new TSHA512Context();
        initializeSHA384(ctx);
        hashSHA384(ctx, input, offset, length);
        finalizeSHA384(ctx).fpcDeepCopy(result);
        return result;
    }

    /**
     * One-shot SHA-256 with the same initialize, update and finalize order.
     */
    public static final TMessageDigest256 hashSHA256(byte[] input, int offset, int length) {
        TMessageDigest256 result = new TMessageDigest256();
        TSHA256Context ctx = new TSHA256Context();
        initializeSHA256(ctx);
        hashSHA256(ctx, input, offset, length);
        finalizeSHA256(ctx).fpcDeepCopy(result);
        return result;
    }

    /**
     * One-shot SHA-512 with the same initialize, update and finalize order.
     */
    public static final TMessageDigest512 hashSHA512(byte[] input, int offset, int length) {
        TMessageDigest512 result = new TMessageDigest512();
        TSHA512Context ctx = new TSHA512Context();
        initializeSHA512(ctx);
        hashSHA512(ctx, input, offset, length);
        finalizeSHA512(ctx).fpcDeepCopy(result);
        return result;
    }
}
