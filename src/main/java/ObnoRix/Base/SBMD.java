/*
 * Computes 128-bit MD2-style and MD5 digests, either in one call over a whole byte array or
 * incrementally through a context object. The incremental path has three steps: an initialize
 * method resets a context, one or more update calls buffer partial blocks and compress full ones,
 * and a finalize method pads the tail and packs the result into a TMessageDigest128. MD5
 * compression is done by internalMD5, which works on a 16-int block and four one-element arrays
 * that stand in for by-reference chaining words. The MD2 paths share the static substitution table
 * S and the precomputed Padding arrays, both built once in the static initializer.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public final class SBMD extends java.lang.Object
{
    /**
     * Padding[n] holds n bytes, each of value n, for n from 1 to 16; it is indexed by how many
     * bytes are needed to fill a 16-byte block, and initializePadding never fills index 0.
     */
    static byte[][] Padding;
    /**
     * 256-entry byte substitution table used by every MD2 step; it is indexed by an unsigned byte
     * value, so indexes stay in 0..255.
     */
    static byte[] S;

    static
    {
        // Padding must be allocated before initializePadding runs below, because that method
        // writes into slots 1 to 16 of this array.
        system.fpc_initialize_array_dynarr(Padding = new byte[17][], (0));
        system.fpc_tcon_byte_array_from_string("", S = new byte[256], 0, 256);
        initializePadding();
    }

    private static  final void finalizeImplicit()
    {
    }

    
	/**
	 * Completes an incremental MD2 hash: it pads the buffered tail up to 16 bytes, feeds the
	 * 16-byte checksum through the same update path as one more block, and then packs the first 16
	 * state bytes into the digest. It changes the context, so the context must be initialized
	 * again before reuse.
	 */
	public final static TMessageDigest128 finalizeMD2(TMD2Context context)
	{
        TMessageDigest128 ds = new TMessageDigest128();
        byte[] temp = new byte[]{};
        // BufSize is 0..15 between updates, so curSize is 1..16; for example, 5 buffered bytes
        // give curSize 11 and 11 padding bytes of value 11. A full 16-byte pad is added when the
        // buffer is empty.
        int curSize = (16 - context.BufSize);
        byte[] pad = Padding[curSize];
        {
            int l;
            // Padding[0] is never filled, so a null entry is treated as zero bytes of padding.
            l = pad==null?0:pad.length;
            hashMD2(context, pad, 0, l);
        }
        // The checksum is copied into a separate array before hashing, because hashMD2 keeps
        // updating context.Checksum while it processes blocks.
        temp = (byte[])system.fpc_setlength_dynarr_generic(temp, new byte[(16)], false, true);
        SBUtils.sbMove(context.Checksum, 0, temp, 0, 16);
        hashMD2(context, temp, 0, 16);
        // Each digest word takes four state bytes in little-endian order: byte 0 is the lowest 8
        // bits and byte 3 the highest.
        ds.A = (context.State[0] & 0xff) | (context.State[1] & 0xff) << 8 | (context.State[2] & 0xff) << 16 | (context.State[3] & 0xff) << 24;
        ds.B = (context.State[4] & 0xff) | (context.State[5] & 0xff) << 8 | (context.State[6] & 0xff) << 16 | (context.State[7] & 0xff) << 24;
        ds.C = (context.State[8] & 0xff) | (context.State[9] & 0xff) << 8 | (context.State[10] & 0xff) << 16 | (context.State[11] & 0xff) << 24;
        ds.D = (context.State[12] & 0xff) | (context.State[13] & 0xff) << 8 | (context.State[14] & 0xff) << 16 | (context.State[15] & 0xff) << 24;
        return ds;
    }

    /**
     * Completes an incremental MD5 hash. It builds one or two final blocks in a zeroed 128-byte
     * buffer: the buffered bytes, a 0x80 marker, zero fill, and the 64-bit little-endian bit count
     * ending on a 64-byte boundary. The context's chaining words are updated in place and also
     * returned as the digest.
     */
    public final static TMessageDigest128 finalizeMD5(TMD5Context context)
    {
        TMessageDigest128 ds = new TMessageDigest128();
        byte[] lengthField = new byte[]{};
        int[] pdw = new int[]{};
        byte[] buffer = new byte[128];
        int padded = 0;
        int tail = 0;
        long lsize = 0;
        int partial = 0;
        try
        {
            // Zeroing provides the zero fill between the 0x80 marker and the length field.
            SBUtils.zeroMemory(buffer, 0, 128);
            // context.Size counts bytes; shifting by 3 turns it into the bit count that the final
            // block carries.
            lsize = (context.Size << 3);
            partial = context.BufSize;
            // The length field must start at offset 56 or 120. For example, partial 10 gives
            // padded 46, so the length sits at 56..63. Partial 60 gives padded -4, which becomes
            // 60, so the length sits at 120..127 and two blocks are needed.
            padded = 56 - partial;
            if ((padded <= 0))        padded = 120 - partial;
            if ((partial != 0))        SBUtils.sbMove(context.Buffer, 0, buffer, 0, partial);
            // The marker goes right after the buffered bytes; when the buffer is empty it is the
            // first byte of the block.
            buffer[context.BufSize]=(byte)0x80;
            tail = partial + padded;
            lengthField = SBUtils.getByteArrayFromInt64LE(lsize);
            // tail becomes 64 or 128 after this step, and that value decides whether the second
            // compression below runs.
            SBUtils.sbMove(lengthField, 0, buffer, tail, 8);
            tail = tail + 8;
            pdw = (int[])system.fpc_setlength_dynarr_generic(pdw, new int[(16)], false, true);
            // The first 64 bytes of the padded buffer are always compressed.
            SBUtils.sbMove(buffer, 0, pdw, 0, 64);
            {
                final int[] refA = new int[1];
                refA[0] = context.A;
                final int[] refB = new int[1];
                refB[0] = context.B;
                final int[] refC = new int[1];
                refC[0] = context.C;
                final int[] refD = new int[1];
                refD[0] = context.D;
                internalMD5(pdw, refA,refB,refC,refD);
                context.A = refA[0];
                context.B = refB[0];
                context.C = refC[0];
                context.D = refD[0];
            }
            // A second block is only needed when the marker and length did not fit in 64 bytes,
            // which happens when 56 to 63 bytes were buffered.
            if (tail > 64)
            {
                SBUtils.sbMove(buffer, 64, pdw, 0, 64);
                {
                    final int[] refA = new int[1];
                    refA[0] = context.A;
                    final int[] refB = new int[1];
                    refB[0] = context.B;
                    final int[] refC = new int[1];
                    refC[0] = context.C;
                    final int[] refD = new int[1];
                    refD[0] = context.D;
                    internalMD5(pdw, refA,refB,refC,refD);
                    context.A = refA[0];
                    context.B = refB[0];
                    context.C = refC[0];
                    context.D = refD[0];
                }
            }
            // The digest words are the updated chaining values, so the context now holds the final
            // state rather than a resumable one.
            ds.A = context.A;
            ds.B = context.B;
            ds.C = context.C;
            ds.D = context.D;
        }
        finally
        {
            SBUtils.releaseArray(new int[][]{  pdw}, 0);
            SBUtils.releaseArray(new byte[][]{  lengthField});
        }
        return ds;
    }

	/**
	 * Hashes length bytes of sb in one call with an MD2-style construction and local state. It
	 * first runs the checksum over all full blocks plus a padded last block. It then compresses
	 * those same blocks and, after them, the checksum block. The padded last block is built once
	 * in last, so the input array is only read.
	 */
	public final static TMessageDigest128 hashMD2(byte[] sb, int length)
	{
        TMessageDigest128 ds = new TMessageDigest128();
        byte[] last = new byte[16];
        byte[] checksum = new byte[16];
        byte[] state = new byte[48];
        int i = 0;
        int j = 0;
        int k = 0;
        int i2 = 0;
        int j2 = 0;
        SBUtils.zeroMemory(state, 0, 48);
        SBUtils.zeroMemory(checksum, 0, 16);
        // i is the count of trailing bytes after the last full 16-byte block; for example, length
        // 37 gives i = 5, and 11 padding bytes of value 11 complete the block.
        i = length&0xF;
        if (i != 0)        SBUtils.sbMove(sb, length - i, last, 0, i);
        // When i is 0, Padding[16] fills the whole last block, so every input gets at least one
        // padding byte.
        SBUtils.sbMove(Padding[16 - i], 0, last, i, 16 - i);
        // checksum over the full data blocks and the padded last block
        j2 = 0;
        // The bound length - i + 16 visits each full block and then one more offset for the padded
        // block; with length 37, k takes 0, 16 and 32, and at 32 the block comes from last.
        for (k = 0; k < length - i + 16; k += 16)
        {
            // A block that would run past length is the padded last block, read from last instead
            // of sb.
            if (k + 16 > length)
            {
                for (i2 = 0; i2 <= 15; i2 += 1)
                {
                    checksum[i2] = (byte)((checksum[i2] & 0xff) ^ (S[j2 ^ (last[i2] & 0xff)] & 0xff));
                    j2 = checksum[i2] & 0xff;
                }
            }
            else
            {
                for (i2 = 0; i2 <= 15; i2 += 1)
                {
                    checksum[i2] = (byte)((checksum[i2] & 0xff) ^ (S[(sb[k + i2] & 0xff) ^ j2] & 0xff));
                    j2 = checksum[i2] & 0xff;
                }
            }
        }
        // compress the data blocks, the padded last block and the checksum
        for (k = 0; k < length - i + 32; k += 16)
        {
            if (k + 16 > length)
            {
                // The compression loop runs one offset further than the checksum loop; at that
                // offset k exceeds length, so the checksum is fed as the final block. Just before
                // it, the padded block is fed from last.
                if (k > length)
                {
                    for (i2 = 0; i2 <= 15; i2 += 1)
                    {
                        state[i2 + 16] = checksum[i2];
                        state[i2 + 32] = (byte)((state[i2] & 0xff) ^ (checksum[i2] & 0xff));
                    }
                }
                else
                {
                    for (i2 = 0; i2 <= 15; i2 += 1)
                    {
                        state[i2 + 16] = last[i2];
                        state[i2 + 32] = (byte)((state[i2] & 0xff) ^ (last[i2] & 0xff));
                    }
                }
            }
            else
            {
                for (i2 = 0; i2 <= 15; i2 += 1)
                {
                    state[i2 + 16] = sb[k + i2];
                    state[i2 + 32] = (byte)((sb[k + i2] & 0xff) ^ (state[i2] & 0xff));
                }
            }
            j2 = 0;
            // 18 passes over the 48-byte state. Each byte is replaced by S indexed by the running
            // byte XOR the state byte, and the carry gains the pass number after each pass, modulo
            // 256.
            for (i2 = 0; i2 <= 17; i2 += 1)
            {
                for (j = 0; j <= 47; j += 1)
                {
                    j2 = (S[j2] & 0xff) ^ (state[j] & 0xff);
                    state[j] = (byte)j2;
                }
                j2 = (j2 + i2) & 0xFF;
            }
        }
        // The digest is the first 16 state bytes, packed little-endian into four words in the same
        // way finalizeMD2 does it.
        ds.A = (state[0] & 0xff) | (state[1] & 0xff) << 8 | (state[2] & 0xff) << 16 | (state[3] & 0xff) << 24;
        ds.B = (state[4] & 0xff) | (state[5] & 0xff) << 8 | (state[6] & 0xff) << 16 | (state[7] & 0xff) << 24;
        ds.C = (state[8] & 0xff) | (state[9] & 0xff) << 8 | (state[10] & 0xff) << 16 | (state[11] & 0xff) << 24;
        ds.D = (state[12] & 0xff) | (state[13] & 0xff) << 8 | (state[14] & 0xff) << 16 | (state[15] & 0xff) << 24;
        return ds;
    }

	/**
	 * Hashes a whole array with MD5; a null array is hashed as empty because its length is taken
	 * as 0. The result is copied into a new object through fpcDeepCopy, and that object is
	 * returned.
	 */
	public final static TMessageDigest128 hashMD5(byte[] sb)
	{
        TMessageDigest128 r=new TMessageDigest128();
        TMessageDigest128 result = hashMD5(sb, sb==null?0:(sb).length);
        result.fpcDeepCopy(r);
        return r;
    }

    /**
     * Resets an MD2 context: the byte count, the 16-byte checksum, buffer and state are all
     * cleared, and the buffer is marked empty. The arrays must already exist with at least 16
     * bytes each.
     */
    public final static void initializeMD2(TMD2Context Context)
    {
        Context.Size = 0;
        system.fillchar(Context.Checksum, 16, (byte)0);
        system.fillchar(Context.Buffer, 16, (byte)0);
        system.fillchar(Context.State, 16, (byte)0);
        Context.BufSize = 0;
    }

    /**
     * Resets an MD5 context to the standard MD5 starting words and an empty 64-byte buffer; this
     * must run before the first hashMD5 update on the context.
     */
    public final static void initializeMD5(TMD5Context context)
    {
        context.Size=0;
        SBUtils.zeroMemory(context.Buffer, 0, 64);
        context.BufSize=0;
        context.A= 0x67452301;
        context.B= 0xEFCDAB89;
        context.C= 0x98BADCFE;
        context.D= 0x10325476;
    }

    /**
     * Fills Padding slots 1 to 16 with arrays of that many bytes, each byte equal to its slot
     * number; for example, slot 3 becomes three bytes of value 3.
     */
    public final static void initializePadding()
    {
        int i = 0;
        for ( i = 1; i <= 16;i++ )
        {
            Padding[i] = (byte[])system.fpc_setlength_dynarr_generic(Padding[i], new byte[(i)], false, true);
            SBUtils.fillChar(Padding[i], i , (byte)(i&0xFF),0);
        }
    }

    /**
     * Runs one MD5 compression over a 16-int block. It uses four rounds of 16 steps, each adding a
     * round function, one message word and a constant, then rotating and adding the next word. The
     * chaining words come in and go out through one-element arrays, so the caller must copy them
     * back after the call.
     */
    public final static void internalMD5(int[] value,  final int[] a, final int[] b, final int[] c, final int[] d)
    {
        // The input words are saved here so they can be added back at the end.
        int aa = a[0];
        int bb = b[0];
        int cc = c[0];
        int dd = d[0];
        // The first step hands its four terms to StringBuildHelpers.sumOfFour; every later step
        // adds its terms inline.
        a[0] = StringBuildHelpers.sumOfFour(value[ 0], ((b[0] & c[0]) | ((~b[0]) & d[0])), 0xD76AA478, a[0]);
        a[0] = Integer.rotateLeft(a[0], 7);
        a[0] += b[0];
        d[0] += ((a[0] & b[0]) | ((~a[0]) & c[0])) + value[ 1] + 0xE8C7B756;
        d[0] = Integer.rotateLeft(d[0], 12);
        d[0] += a[0];
        c[0] += ((d[0] & a[0]) | ((~d[0]) & b[0])) + value[ 2] + 0x242070DB;
        c[0] = Integer.rotateLeft(c[0], 17);
        c[0] += d[0];
        b[0] += ((c[0] & d[0]) | ((~c[0]) & a[0])) + value[ 3] + 0xC1BDCEEE;
        b[0] = Integer.rotateLeft(b[0], 22);
        b[0] += c[0];
        a[0] += ((b[0] & c[0]) | ((~b[0]) & d[0])) + value[ 4] + 0xF57C0FAF;
        a[0] = Integer.rotateLeft(a[0], 7);
        a[0] += b[0];
        d[0] += ((a[0] & b[0]) | ((~a[0]) & c[0])) + value[ 5] + 0x4787C62A;
        d[0] = Integer.rotateLeft(d[0], 12);
        d[0] += a[0];
        c[0] += ((d[0] & a[0]) | ((~d[0]) & b[0])) + value[ 6] + 0xA8304613;
        c[0] = Integer.rotateLeft(c[0], 17);
        c[0] += d[0];
        b[0] += ((c[0] & d[0]) | ((~c[0]) & a[0])) + value[ 7] + 0xFD469501;
        b[0] = Integer.rotateLeft(b[0], 22);
        b[0] += c[0];
        a[0] += ((b[0] & c[0]) | ((~b[0]) & d[0])) + value[ 8] + 0x698098D8;
        a[0] = Integer.rotateLeft(a[0], 7);
        a[0] += b[0];
        d[0] += ((a[0] & b[0]) | ((~a[0]) & c[0])) + value[ 9] + 0x8B44F7AF;
        d[0] = Integer.rotateLeft(d[0], 12);
        d[0] += a[0];
        c[0] += ((d[0] & a[0]) | ((~d[0]) & b[0])) + value[ 10] + 0xFFFF5BB1;
        c[0] = Integer.rotateLeft(c[0], 17);
        c[0] += d[0];
        b[0] += ((c[0] & d[0]) | ((~c[0]) & a[0])) + value[ 11] + 0x895CD7BE;
        b[0] = Integer.rotateLeft(b[0], 22);
        b[0] += c[0];
        a[0] += ((b[0] & c[0]) | ((~b[0]) & d[0])) + value[ 12] + 0x6B901122;
        a[0] = Integer.rotateLeft(a[0], 7);
        a[0] += b[0];
        d[0] += ((a[0] & b[0]) | ((~a[0]) & c[0])) + value[ 13] + 0xFD987193;
        d[0] = Integer.rotateLeft(d[0], 12);
        d[0] += a[0];
        c[0] += ((d[0] & a[0]) | ((~d[0]) & b[0])) + value[ 14] + 0xA679438E;
        c[0] = Integer.rotateLeft(c[0], 17);
        c[0] += d[0];
        b[0] += ((c[0] & d[0]) | ((~c[0]) & a[0])) + value[ 15] + 0x49B40821;
        b[0] = Integer.rotateLeft(b[0], 22);
        b[0] += c[0];
        // Second round: this selection function takes bits of b where d is set and bits of c
        // elsewhere. The message words are read in the order 1, 6, 11, 0, and so on. Negative
        // literals are the int form of 32-bit constants.
        a[0] += ((b[0] & d[0]) | (c[0] & (~d[0]))) + value[ 1] + (-165796510);
        a[0] = Integer.rotateLeft(a[0], 5);
        a[0] += b[0];
        d[0] += ((a[0] & c[0]) | (b[0] & (~c[0]))) + value[ 6] + (-1069501632);
        d[0] = Integer.rotateLeft(d[0], 9);
        d[0] += a[0];
        c[0] += ((d[0] & b[0]) | (a[0] & (~b[0]))) + value[ 11] + 0x265E5A51;
        c[0] = Integer.rotateLeft(c[0], 14);
        c[0] += d[0];
        b[0] += ((c[0] & a[0]) | (d[0] & (~a[0]))) + value[ 0] + (-373897302);
        b[0] = Integer.rotateLeft(b[0], 20);
        b[0] += c[0];
        a[0] += ((b[0] & d[0]) | (c[0] & (~d[0]))) + value[ 5] + (-701558691);
        a[0] = Integer.rotateLeft(a[0], 5);
        a[0] += b[0];
        d[0] += ((a[0] & c[0]) | (b[0] & (~c[0]))) + value[ 10] + (0x02441453);
        d[0] = Integer.rotateLeft(d[0], 9);
        d[0] += a[0];
        c[0] += ((d[0] & b[0]) | (a[0] & (~b[0]))) + value[ 15] + (-660478335);
        c[0] = Integer.rotateLeft(c[0], 14);
        c[0] += d[0];
        b[0] += ((c[0] & a[0]) | (d[0] & (~a[0]))) + value[ 4] + (-405537848);
        b[0] = Integer.rotateLeft(b[0], 20);
        b[0] += c[0];
        a[0] += ((b[0] & d[0]) | (c[0] & (~d[0]))) + value[ 9] + (0x21E1CDE6);
        a[0] = Integer.rotateLeft(a[0], 5);
        a[0] += b[0];
        d[0] += ((a[0] & c[0]) | (b[0] & (~c[0]))) + value[ 14] + (-1019803690);
        d[0] = Integer.rotateLeft(d[0], 9);
        d[0] += a[0];
        c[0] += ((d[0] & b[0]) | (a[0] & (~b[0]))) + value[ 3] + (-187363961);
        c[0] = Integer.rotateLeft(c[0], 14);
        c[0] += d[0];
        b[0] += ((c[0] & a[0]) | (d[0] & (~a[0]))) + value[ 8] + (0x455A14ED);
        b[0] = Integer.rotateLeft(b[0], 20);
        b[0] += c[0];
        a[0] += ((b[0] & d[0]) | (c[0] & (~d[0]))) + value[ 13] + (-1444681467);
        a[0] = Integer.rotateLeft(a[0], 5);
        a[0] += b[0];
        d[0] += ((a[0] & c[0]) | (b[0] & (~c[0]))) + value[ 2] + (-51403784);
        d[0] = Integer.rotateLeft(d[0], 9);
        d[0] += a[0];
        c[0] += ((d[0] & b[0]) | (a[0] & (~b[0]))) + value[ 7] + (0x676F02D9);
        c[0] = Integer.rotateLeft(c[0], 14);
        c[0] += d[0];
        b[0] += ((c[0] & a[0]) | (d[0] & (~a[0]))) + value[ 12] + (-1926607734);
        b[0] = Integer.rotateLeft(b[0], 20);
        b[0] += c[0];
        // Third round: the XOR of all three other words is used, with message words in the order
        // 5, 8, 11, 14, and so on.
        a[0] += (b[0] ^ c[0] ^ d[0]) + value[ 5] + (-378558);
        a[0] = Integer.rotateLeft(a[0], 4);
        a[0] += b[0];
        d[0] += (a[0] ^ b[0] ^ c[0]) + value[ 8] + (-2022574463);
        d[0] = Integer.rotateLeft(d[0], 11);
        d[0] += a[0];
        c[0] += (d[0] ^ a[0] ^ b[0]) + value[ 11] + 0x6D9D6122;
        c[0] = Integer.rotateLeft(c[0], 16);
        c[0] += d[0];
        b[0] += (c[0] ^ d[0] ^ a[0]) + value[ 14] + (-35309556);
        b[0] = Integer.rotateLeft(b[0], 23);
        b[0] += c[0];
        a[0] += (b[0] ^ c[0] ^ d[0]) + value[ 1] + (-1530992060);
        a[0] = Integer.rotateLeft(a[0], 4);
        a[0] += b[0];
        d[0] += (a[0] ^ b[0] ^ c[0]) + value[ 4] + (0x4BDECFA9);
        d[0] = Integer.rotateLeft(d[0], 11);
        d[0] += a[0];
        c[0] += (d[0] ^ a[0] ^ b[0]) + value[ 7] + (-155497632);
        c[0] = Integer.rotateLeft(c[0], 16);
        c[0] += d[0];
        b[0] += (c[0] ^ d[0] ^ a[0]) + value[ 10] + (-1094730640);
        b[0] = Integer.rotateLeft(b[0], 23);
        b[0] += c[0];
        a[0] += (b[0] ^ c[0] ^ d[0]) + value[ 13] + (0x289B7EC6);
        a[0] = Integer.rotateLeft(a[0], 4);
        a[0] += b[0];
        d[0] += (a[0] ^ b[0] ^ c[0]) + value[ 0] + (-358537222);
        d[0] = Integer.rotateLeft(d[0], 11);
        d[0] += a[0];
        c[0] += (d[0] ^ a[0] ^ b[0]) + value[ 3] + (-722521979);
        c[0] = Integer.rotateLeft(c[0], 16);
        c[0] += d[0];
        b[0] += (c[0] ^ d[0] ^ a[0]) + value[ 6] + (0x04881D05);
        b[0] = Integer.rotateLeft(b[0], 23);
        b[0] += c[0];
        a[0] += (b[0] ^ c[0] ^ d[0]) + value[ 9] + (-640364487);
        a[0] = Integer.rotateLeft(a[0], 4);
        a[0] += b[0];
        d[0] += (a[0] ^ b[0] ^ c[0]) + value[ 12] + (-421815835);
        d[0] = Integer.rotateLeft(d[0], 11);
        d[0] += a[0];
        c[0] += (d[0] ^ a[0] ^ b[0]) + value[ 15] + 0x1FA27CF8;
        c[0] = Integer.rotateLeft(c[0], 16);
        c[0] += d[0];
        b[0] += (c[0] ^ d[0] ^ a[0]) + value[ 2] + (-995338651);
        b[0] = Integer.rotateLeft(b[0], 23);
        b[0] += c[0];
        // Fourth round uses c XOR (b OR NOT d) with rotations 6, 10, 15 and 21.
        a[0] += (c[0] ^ (b[0] | (~d[0]))) + value[ 0] + (-198630844);
        a[0] = Integer.rotateLeft(a[0], 6);
        a[0] += b[0];
        d[0] += (b[0] ^ (a[0] | (~c[0]))) + value[ 7] + (0x432AFF97);
        d[0] = Integer.rotateLeft(d[0], 10);
        d[0] += a[0];
        c[0] += (a[0] ^ (d[0] | (~b[0]))) + value[ 14] + (-1416354905);
        c[0] = Integer.rotateLeft(c[0], 15);
        c[0] += d[0];
        b[0] += (d[0] ^ (c[0] | (~a[0]))) + value[ 5] + (-57434055);
        b[0] = Integer.rotateLeft(b[0], 21);
        b[0] += c[0];
        a[0] += (c[0] ^ (b[0] | (~d[0]))) + value[ 12] + (0x655B59C3);
        a[0] = Integer.rotateLeft(a[0], 6);
        a[0] += b[0];
        d[0] += (b[0] ^ (a[0] | (~c[0]))) + value[ 3] + (-1894986606);
        d[0] = Integer.rotateLeft(d[0], 10);
        d[0] += a[0];
        c[0] += (a[0] ^ (d[0] | (~b[0]))) + value[ 10] + (-1051523);
        c[0] = Integer.rotateLeft(c[0], 15);
        c[0] += d[0];
        b[0] += (d[0] ^ (c[0] | (~a[0]))) + value[ 1] + (-2054922799);
        b[0] = Integer.rotateLeft(b[0], 21);
        b[0] += c[0];
        a[0] += (c[0] ^ (b[0] | (~d[0]))) + value[ 8] + (0x6FA87E4F);
        a[0] = Integer.rotateLeft(a[0], 6);
        a[0] += b[0];
        d[0] += (b[0] ^ (a[0] | (~c[0]))) + value[ 15] + (-30611744);
        d[0] = Integer.rotateLeft(d[0], 10);
        d[0] += a[0];
        c[0] += (a[0] ^ (d[0] | (~b[0]))) + value[ 6] + (-1560198380);
        c[0] = Integer.rotateLeft(c[0], 15);
        c[0] += d[0];
        b[0] += (d[0] ^ (c[0] | (~a[0]))) + value[ 13] + (0x4E0811A1);
        b[0] = Integer.rotateLeft(b[0], 21);
        b[0] += c[0];
        a[0] += (c[0] ^ (b[0] | (~d[0]))) + value[ 4] + (-145523070);
        a[0] = Integer.rotateLeft(a[0], 6);
        a[0] += b[0];
        d[0] += (b[0] ^ (a[0] | (~c[0]))) + value[ 11] + (-1120210379);
        d[0] = Integer.rotateLeft(d[0], 10);
        d[0] += a[0];
        c[0] += (a[0] ^ (d[0] | (~b[0]))) + value[ 2] + 0x2AD7D2BB;
        c[0] = Integer.rotateLeft(c[0], 15);
        c[0] += d[0];
        b[0] += (d[0] ^ (c[0] | (~a[0]))) + value[ 9] + (-343485551);
        b[0] = Integer.rotateLeft(b[0], 21);
        b[0] += c[0];
        // Adding the saved inputs back means the result depends on both the block and the previous
        // state; the additions wrap around modulo 2^32.
        a[0] += aa;
        b[0] += bb;
        c[0] += cc;
        d[0] += dd;
    }

    /**
     * Compresses one 16-byte MD2 block at sb[offset] into the context. It builds a 48-byte work
     * area from the state, the block, and their XOR, runs the same 18-pass mixing used in hashMD2,
     * keeps the first 16 bytes as the new state, and then updates the running checksum. The block
     * must have 16 readable bytes from offset.
     */
    public final static void md2ProcessBlock(TMD2Context context,  final byte[] sb, int offset)
    {
        int i = 0;
        int j = 0;
        int k = 0;
        int i2 = 0;
        byte[] h = new byte[48];
        // Layout of h: bytes 0..15 hold the old state, 16..31 the block, and 32..47 the block XOR
        // the state.
        SBUtils.sbMove(context.State, 0, h, 0, 16);
        SBUtils.sbMove(sb, offset, h, 16, 16);
        for (i = 0; i <= 15; i += 1)
        {
            h[i + 16+16] = (byte)((h[i + 16] & 0xff) ^ (context.State[i] & 0xff));
        }
        k = 0;
        // The carry k runs across all 48 bytes of a pass and gains the pass index after each pass,
        // modulo 256.
        for (i = 0; i <= 17; i += 1)
        {
            for (j = 0; j <= 47; j += 1)
            {
                i2 = h[j] & 0xff;
                k = (i2 ^ (S[k] & 0xff)) & 0xff;
                h[j]=(byte)k;
            }
            k = (k + i) & 0xFF;
        }
        SBUtils.sbMove(h, 0, context.State, 0, 16);
        // The checksum carry starts from the last checksum byte, so it links to the previous
        // block's checksum work.
        k = context.Checksum[15] & 0xff;
        for (i = 0; i <= 15; i += 1)
        {
            k = (context.Checksum[i] & 0xff)
            ^ (S[k ^ (sb[i + offset] & 0xff)] & 0xff);
            context.Checksum[i]=(byte)k;
        }
    }

	/**
	 * Hashes length bytes of sb with MD5 in one pass. Full 64-byte blocks are compressed straight
	 * from sb. The final 1 or 2 blocks are built in a zeroed 128-byte array holding the tail
	 * bytes, the 0x80 marker, and the 64-bit little-endian bit length.
	 */
	public final static TMessageDigest128 hashMD5(byte[] sb, int length)
	{
        TMessageDigest128 ds = new TMessageDigest128();
		long bitLength = 0;
		int partial = 0;
		int padded = 0;
		int offset = 0;
        byte[] lengthField  = new byte[]{};
        byte[] data  = new byte[]{};
        int[] pdw  = new int[]{};
        try
        {
            ds.A = 0x67452301;
            ds.B = 0xEFCDAB89;
            ds.C = 0x98BADCFE;
            ds.D = 0x10325476;
            // the bit length is kept as a 64-bit value
            bitLength = (long) length << 3;
            offset = 0;
            data = (byte[])system.fpc_setlength_dynarr_generic(data, new byte[(128)], false, true);
            SBUtils.zeroMemory(data);
            // partial is the tail that does not fill a 64-byte block; for example, length 100
            // gives partial 36 and padded 20, so the length field lands at 56.
            partial = length&0x3F;
            padded = 56 - partial;
            if (padded <= 0)        padded = 120 - partial;
            // The marker is placed before the tail is copied in, but the copy only covers bytes
            // 0..partial-1, so the marker is not overwritten.
            data[partial]=(byte)0x80;
            // The tail is taken from the end of the input, length - partial, which matches the
            // offset where the block loop stops.
            SBUtils.sbMove(sb, length - partial, data, 0, partial);
            lengthField = SBUtils.getByteArrayFromInt64LE(bitLength);
            // The length field starts at byte 56 or 120, so it always ends on a block boundary.
            SBUtils.sbMove(lengthField, 0, data, partial + padded, 8);
            pdw = (int[])system.fpc_setlength_dynarr_generic(pdw, new int[(16)], false, true);
            // Only whole 64-byte blocks are taken from sb here; with length 100, a single block at
            // offset 0 is compressed.
            while (offset + 64 <= length)
            {
                SBUtils.sbMove(sb, offset, pdw, 0, 64);
                {
                    final int[] refA = new int[1];
                    refA[0] = ds.A;
                    final int[] refB = new int[1];
                    refB[0] = ds.B;
                    final int[] refC = new int[1];
                    refC[0] = ds.C;
                    final int[] refD = new int[1];
                    refD[0] = ds.D;
                    internalMD5(pdw, refA,refB,refC,refD);
                    ds.A = refA[0];
                    ds.B = refB[0];
                    ds.C = refC[0];
                    ds.D = refD[0];
                }
                offset = offset + 64;
            }
            // The first built block is always compressed, even for empty input, which gives one
            // block holding only the marker and a zero length.
            SBUtils.sbMove(data, 0, pdw, 0, 64);
            {
                final int[] refA = new int[1];
                refA[0] = ds.A;
                final int[] refB = new int[1];
                refB[0] = ds.B;
                final int[] refC = new int[1];
                refC[0] = ds.C;
                final int[] refD = new int[1];
                refD[0] = ds.D;
                internalMD5(pdw, refA,refB,refC,refD);
                ds.A = refA[0];
                ds.B = refB[0];
                ds.C = refC[0];
                ds.D = refD[0];
            }
            // partial + padded is 56 or 120, so the second block runs only when the tail is 56 to
            // 63 bytes long; for example, length 60 gives 60 + 60 + 8 = 128.
            if ((partial + padded) + 8 > 64)
            {
                SBUtils.sbMove(data, 64, pdw, 0, 64);
                {
                    final int[] refA = new int[1];
                    refA[0] = ds.A;
                    final int[] refB = new int[1];
                    refB[0] = ds.B;
                    final int[] refC = new int[1];
                    refC[0] = ds.C;
                    final int[] refD = new int[1];
                    refD[0] = ds.D;
                    internalMD5(pdw, refA,refB,refC,refD);
                    ds.A = refA[0];
                    ds.B = refB[0];
                    ds.C = refC[0];
                    ds.D = refD[0];
                }
            }
            return ds;
        }
        finally
        {
            SBUtils.releaseArray(new byte[][]{  lengthField});
            SBUtils.releaseArray(new byte[][]{  data});
            SBUtils.releaseArray(new int[][]{  pdw}, 0);
        }
	}

	/**
	 * Adds count bytes from sb[offset] to an MD2 context. It tops up the 16-byte buffer and, once
	 * the buffer is full, compresses it, then compresses whole blocks straight from sb and keeps
	 * the remainder in the buffer. If the buffer is still short of 16 bytes, the bytes just stay
	 * buffered.
	 */
	public final static void hashMD2(TMD2Context context, byte[] sb, int offset, int count)
	{
        int partSize = 0;
        int bcount = 0;
        context.Size = context.Size + count;
        // partSize is how much of the free buffer space this call can fill; for example, BufSize
        // 10 and count 3 give partSize 3, and BufSize becomes 13 with no block processed.
        partSize = 16 - context.BufSize;
        if (partSize > count)            partSize = count;
        SBUtils.sbMove(sb, offset, context.Buffer, context.BufSize, partSize);
        context.BufSize = context.BufSize + partSize;
        // Only a completely filled buffer is compressed; the rest of the input is handled only
        // after that happens.
        if (context.BufSize >= 16)
        {
            md2ProcessBlock(context, context.Buffer, 0);
            context.BufSize = 0;
            offset =offset+  partSize;
            // bcount counts input bytes still unprocessed; full blocks are taken from sb until
            // fewer than 16 remain, and those are moved to the start of the buffer.
            for (bcount =count-partSize;    bcount>=16;bcount=bcount-16)
            {
                md2ProcessBlock(context, sb, offset);
                offset =offset+16;
            }
            SBUtils.sbMove(sb, offset, context.Buffer, 0, bcount);
            context.BufSize = bcount;
        }
    }

    /**
     * Adds count bytes from the start of sb to an MD5 context. It first completes any partly
     * filled buffer and compresses it, then compresses whole 64-byte blocks from sb, and finally
     * keeps the remainder in the buffer for the next call or for finalizeMD5. A count of zero
     * leaves the context unchanged.
     */
    public final static void hashMD5(TMD5Context context,  final byte[] sb, int count)
    {
        int partial = 0;
        int offset = 0;
        int bcount = 0;
        int[] pdw  = new int[]{};
        try
        {
            if (count != 0)
            {
                // The count is widened to a 64-bit byte total, so the running size is not limited
                // to int range.
                context.Size=context.Size+ (count & 0xFFFFFFFFL);
                partial = context.BufSize;
                if ((partial != 0))
                {
                    // bcount is the free space in the buffer; input shorter than that is only
                    // appended, and the method returns early.
                    bcount = 64 - partial;
                    if ((count < bcount))                
                    {
                        SBUtils.sbMove(sb, 0, context.Buffer, partial, count);
                        context.BufSize=context.BufSize+ count;
                        // The early return leaves BufSize below 64, so the buffer always holds a
                        // partial block between calls.
                        return;
                    }
                    SBUtils.sbMove(sb, 0, context.Buffer, partial, bcount);
                    count=count- bcount;
                    pdw = (int[])system.fpc_setlength_dynarr_generic(pdw, new int[(16)], false, true);
                    SBUtils.sbMove(context.Buffer, 0, pdw, 0, 64);
                    {
                        final int[] refA = new int[1];
                        refA[0] = context.A;
                        final int[] refB = new int[1];
                        refB[0] = context.B;
                        final int[] refC = new int[1];
                        refC[0] = context.C;
                        final int[] refD = new int[1];
                        refD[0] = context.D;
                        internalMD5(pdw, refA,refB,refC,refD);
                        context.A = refA[0];
                        context.B = refB[0];
                        context.C = refC[0];
                        context.D = refD[0];
                    }
                    context.BufSize = 0;
                }
                else                bcount = 0;
                // After this point bcount is the number of input bytes already used to complete
                // the buffer, or 0. Reads from sb are shifted by bcount through offset + bcount.
                pdw = (int[])system.fpc_setlength_dynarr_generic(pdw, new int[(16)], false, true);
                offset = 0;
                while (true)
                {
                    if (count < 64)                
                    {
                        // keep the remaining bytes for the next call
                        if (count != 0)                    
                        {
                            SBUtils.sbMove(sb, offset + bcount, context.Buffer, 0, count);
                            context.BufSize = count;
                        }
                        break;
                    }
                    // Example: BufSize 50 and count 100 use 14 bytes to finish the buffer, leaving
                    // count 86. One block is then read from sb[14], and the last 22 bytes, from
                    // sb[78], are buffered.
                    SBUtils.sbMove(sb, offset + bcount, pdw, 0, 64);
                    {
                        final int[] refA = new int[1];
                        refA[0] = context.A;
                        final int[] refB = new int[1];
                        refB[0] = context.B;
                        final int[] refC = new int[1];
                        refC[0] = context.C;
                        final int[] refD = new int[1];
                        refD[0] = context.D;
                        internalMD5(pdw, refA,refB,refC,refD);
                        context.A = refA[0];
                        context.B = refB[0];
                        context.C = refC[0];
                        context.D = refD[0];
                    }
                    offset = offset + 64;
                    count = count - 64;
                }
            }
        }
        finally
        {
            SBUtils.releaseArray(new int[][]{  pdw}, 0);
        }
    }

}
