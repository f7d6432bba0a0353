/*
 * Computes a 160-bit digest of a byte stream in three steps that share one TRMD160Context:
 * initializeRMD160 resets it, the hashRMD160 update overloads feed bytes, and finalizeRMD160 pads
 * and reads the result. The update step collects bytes into a 16-int block buffer and calls
 * hashBlockRMD160 for each full 64-byte block, keeping a 64-bit byte count split into
 * MessageSizeLo and MessageSizeHi. Finalization appends a 0x80 marker and the bit length, then
 * compresses the last block. The one-shot overloads run this whole sequence on a fresh context.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public final class SBRIPEMD
{
    /**
     * Block size in bytes; the context holds a block as 64 / 4 = 16 ints, and its last two words
     * carry the message length at finalization.
     */
    static final byte RMD_BLOCKSIZE=64;
    /**
     * Additive round constants, one per group of 16 steps; RMD_K serves the left branch and RMD_Kd
     * the right.
     */
    static int[] RMD_K = new int[5];
    static int[] RMD_Kd = new int[5];
    /**
     * For each of the 80 steps, RMD_r/RMD_rd choose which of the 16 block words is read and
     * RMD_s/RMD_sd give the left-rotate amount; reads mask with &255 because Java bytes are
     * signed.
     */
    static byte[] RMD_r = new byte[80];
    static byte[] RMD_rd = new byte[80];
    static byte[] RMD_s = new byte[80];
    static byte[] RMD_sd = new byte[80];

    static 
    {
	// Filled once at class load by the runtime helper: 5 ints for each constant table and 80 bytes
	// for each step table.
	system.fpc_tcon_cardinal_array_from_string("", RMD_K, 0, 5);
	system.fpc_tcon_cardinal_array_from_string("", RMD_Kd, 0, 5);
	system.fpc_tcon_byte_array_from_string("", RMD_r, 0, 80);
	system.fpc_tcon_byte_array_from_string("", RMD_rd, 0, 80);
	system.fpc_tcon_byte_array_from_string("", RMD_s, 0, 80);
	system.fpc_tcon_byte_array_from_string("", RMD_sd, 0, 80);
    }

    public static final TMessageDigest160 
    finalizeRMD160(TRMD160Context context)
    {
	TMessageDigest160 _result = new TMessageDigest160();
	byte[] buffer = new byte[0];
	int paddingLength = 0; /* 0 before usage */
	SBUtils.intCheckA();
	// Bytes left in the current block, e.g. BufSize 20 gives 44.
	paddingLength = RMD_BLOCKSIZE - context.BufSize;
	// XOR with 0x80000000 lets a signed compare act as unsigned; a sum that wraps below the old
	// value carries into the high word, e.g. Lo 0xFFFFFFF0 plus 32 gives 0x10.
	if(((context.MessageSizeLo+ context.BufSize)^0x80000000) < (context.MessageSizeLo^0x80000000))
	{
	    context.MessageSizeHi+= 1;
	}
	context.MessageSizeLo+= context.BufSize;
	buffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[paddingLength], false, true);
	SBUtils.zeroMemory(buffer);
	// Zeros the block tail after the buffered data so stale bytes cannot leak into the padding.
	SBUtils.sbMove(buffer, 0, context.Buffer, context.BufSize, paddingLength);
	buffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[1], false, true);
	buffer[0]=(byte)(0x80);
	// The marker byte goes directly after the data, at offset BufSize.
	SBUtils.sbMove(buffer, 0, context.Buffer, context.BufSize, 1);
	// When BufSize is 56 or more, the last 8 bytes cannot hold the length, so this block is
	// compressed and a zeroed block follows.
	if((context.BufSize^0x80000000) >= (RMD_BLOCKSIZE - 8^0x80000000))
	{
	    {
		// The one-element holder passes Buffer by reference, and the callee's array is copied back
		// afterwards.
		int[][] tmpvar_2 = new int[1][];
		system.fpc_initialize_array_dynarr(tmpvar_2, 0);
		tmpvar_2[0] = context.Buffer;
		SBRIPEMD.hashBlockRMD160(context, tmpvar_2);
		context.Buffer = tmpvar_2[0];
		system.fillchar(context.Buffer, context.Buffer!=null?context.Buffer.length:0, (byte)(0));
	    }
	}
	// Length in bits: e.g. Lo 0x20000001, Hi 0 gives word 14 = 0x8 and word 15 = 1, since Lo >>>
	// 29 carries the top three bits.
	context.Buffer[14] = context.MessageSizeLo << 3;
	context.Buffer[15] = context.MessageSizeHi << 3 | context.MessageSizeLo >>> 29;
	int[][] tmpvar_1 = new int[1][];
	system.fpc_initialize_array_dynarr(tmpvar_1, 0);
	tmpvar_1[0] = context.Buffer;
	SBRIPEMD.hashBlockRMD160(context, tmpvar_1);
	context.Buffer = tmpvar_1[0];
	// The digest is the five chaining words after the last compression.
	_result.A = context.h1;
	_result.B = context.h2;
	_result.C = context.h3;
	_result.D = context.h4;
	_result.E = context.h5;
	byte[][] tmpvar_0 = new byte[1][];
	system.fpc_initialize_array_dynarr(tmpvar_0, 0);
	tmpvar_0[0] = buffer;
	SBUtils.releaseArray(tmpvar_0);
	return _result;
    }

    /**
     * Runs two independent lines of 80 steps over the block buffer[0], both starting from the
     * current chaining words. Each step adds a boolean function of b, c and d, a selected message
     * word and a constant, rotates the sum left, rotates c left by 10, and shifts the registers
     * down.
     */
    public static final void hashBlockRMD160(TRMD160Context context, int[][] buffer)
    {
		int a1 = 0; /* 0 before usage */
		int b1 = 0; /* 0 before usage */
		int c1 = 0; /* 0 before usage */
		int d1 = 0; /* 0 before usage */
		int e1 = 0; /* 0 before usage */
		int a2 = 0; /* 0 before usage */
		int b2 = 0; /* 0 before usage */
		int c2 = 0; /* 0 before usage */
		int d2 = 0; /* 0 before usage */
		int e2 = 0; /* 0 before usage */
		int sum = 0; /* 0 before usage */
		int i = 0; /* 0 before usage */
		/* Compress */
		SBUtils.intCheckB();
		a1 = context.h1;
		b1 = context.h2;
		c1 = context.h3;
		d1 = context.h4;
		e1 = context.h5;
		a2 = a1;
		b2 = b1;
		c2 = c1;
		d2 = d1;
		e2 = e1;
		i = 0;

		for(i = 0; i<=15; i++)
		{
			sum = a1 + (b1 ^ c1 ^ d1) + buffer[0][RMD_r[i]&255] + RMD_K[0];
			// A left rotate: the long mask makes >>> unsigned, so bits leaving the top reappear at
			// the bottom.
			sum = (int)((sum & 0xffffffff) << RMD_s[i] | (sum&0xffffffffL)>>>(32 - RMD_s[i]));
			a1 = e1;
			e1 = d1;
			d1 = (int)((c1 & 0xffffffff) << 10 | (c1&0xffffffffL)>>>22);
			c1 = b1;
			b1 = (a1+sum);

			// The right branch uses its own tables and constants. In each group of 16 steps it
			// uses the boolean function that the left branch uses in the mirrored group (0↔4, 1↔3,
			// 2↔2).
			sum = a2 + (b2 ^ (c2 | ~ d2)) + buffer[0][RMD_rd[i]&255] + RMD_Kd[0];
			sum = (int)((sum & 0xffffffff) << RMD_sd[i] | (sum&0xffffffffL)>>>(32 - RMD_sd[i]));
			a2 = e2;
			e2 = d2;
			d2 = (int)((c2 & 0xffffffff) << 10 | (c2&0xffffffffL)>>>22);
			c2 = b2;
			b2 = (a2+sum);
		}

		for(i = 16; i<=31; i++)
		{
			sum = a1 + (b1 & c1 | ~ b1 & d1) + buffer[0][RMD_r[i]&255] + RMD_K[1];
			sum = (int)((sum & 0xffffffff) << RMD_s[i] | (sum&0xffffffffL)>>>(32 - RMD_s[i]));
			a1 = e1;
			e1 = d1;
			d1 = (int)((c1 & 0xffffffff) << 10 | (c1&0xffffffffL)>>>22);
			c1 = b1;
			b1 = (a1+sum);

			sum = a2 + (b2 & d2 | c2 & ~ d2) + buffer[0][RMD_rd[i]&255] + RMD_Kd[1];
			sum = (int)((sum & 0xffffffff) << RMD_sd[i] | (sum&0xffffffffL)>>>(32 - RMD_sd[i]));
			a2 = e2;
			e2 = d2;
			d2 = (int)((c2 & 0xffffffff) << 10 | (c2&0xffffffffL)>>>22);
			c2 = b2;
			b2 = (a2+sum);
		}

		for(i = 32; i<=47; i++)
		{
			sum = a1 + ((b1 | ~ c1) ^ d1) + buffer[0][RMD_r[i]&255] + RMD_K[2];
			sum = (int)((sum & 0xffffffff) << RMD_s[i] | (sum&0xffffffffL)>>>(32 - RMD_s[i]));
			a1 = e1;
			e1 = d1;
			d1 = (int)((c1 & 0xffffffff) << 10 | (c1&0xffffffffL)>>>22);
			c1 = b1;
			b1 = (a1+sum);

			sum = a2 + ((b2 | ~ c2) ^ d2) + buffer[0][RMD_rd[i]&255] + RMD_Kd[2];
			sum = (int)((sum & 0xffffffff) << RMD_sd[i] | (sum&0xffffffffL)>>>(32 - RMD_sd[i]));
			a2 = e2;
			e2 = d2;
			d2 = (int)((c2 & 0xffffffff) << 10 | (c2&0xffffffffL)>>>22);
			c2 = b2;
			b2 = (a2+sum);
		}

		for(i = 48; i<=63; i++)
		{
			sum = a1 + (b1 & d1 | c1 & ~ d1) + buffer[0][RMD_r[i]&255] + RMD_K[3];
			sum = (int)((sum & 0xffffffff) << RMD_s[i] | (sum&0xffffffffL)>>>(32 - RMD_s[i]));
			a1 = e1;
			e1 = d1;
			d1 = (int)((c1 & 0xffffffff) << 10 | (c1&0xffffffffL)>>>22);
			c1 = b1;
			b1 = (a1+sum);

			sum = a2 + (b2 & c2 | ~ b2 & d2) + buffer[0][RMD_rd[i]&255] + RMD_Kd[3];
			sum = (int)((sum & 0xffffffff) << RMD_sd[i] | (sum&0xffffffffL)>>>(32 - RMD_sd[i]));
			a2 = e2;
			e2 = d2;
			d2 = (int)((c2 & 0xffffffff) << 10 | (c2&0xffffffffL)>>>22);
			c2 = b2;
			b2 = (a2+sum);
		}

		for(i = 64; i<=79; i++)
		{
			sum = a1 + (b1 ^ (c1 | ~ d1)) + buffer[0][RMD_r[i]&255] + RMD_K[4];
			sum = (int)((sum & 0xffffffff) << RMD_s[i] | (sum&0xffffffffL)>>>(32 - RMD_s[i]));
			a1 = e1;
			e1 = d1;
			d1 = (int)((c1 & 0xffffffff) << 10 | (c1&0xffffffffL)>>>22);
			c1 = b1;
			b1 = (a1+sum);

			sum = a2 + (b2 ^ c2 ^ d2) + buffer[0][RMD_rd[i]&255] + RMD_Kd[4];
			sum = (int)((sum & 0xffffffff) << RMD_sd[i] | (sum&0xffffffffL)>>>(32 - RMD_sd[i]));
			a2 = e2;
			e2 = d2;
			d2 = (int)((c2 & 0xffffffff) << 10 | (c2&0xffffffffL)>>>22);
			c2 = b2;
			b2 = (a2+sum);
		}

		/* Final result (join two branches: Left and Right) */
		sum = context.h2 + c1 + d2;
		context.h2 = context.h3 + d1 + e2;
		context.h3 = context.h4 + e1 + a2;
		context.h4 = context.h5 + a1 + b2;
		context.h5 = context.h1 + b1 + c2;
		context.h1 = sum;
    }

    /**
     * Appends length bytes from buffer to the running hash. It leaves fewer than 64 bytes
     * buffered.
     */
    public static final void hashRMD160(TRMD160Context context, byte[] buffer, int length)
    {
	int Index = 0;
	Index = 0;
	while(true)
	{
	    // e.g. BufSize 10, length 100: 54 bytes fill a block, Index becomes 54, then 46 < 64 stops
	    // the loop and 46 bytes are buffered.
	    if(context.BufSize + ((length&0xffffffffL) - Index) < RMD_BLOCKSIZE)
	    {
		break;
	    }
	    SBUtils.sbMove(buffer, Index, context.Buffer, context.BufSize, RMD_BLOCKSIZE - context.BufSize);
	    {
		int[][] tmpvar_0 = new int[1][];
		system.fpc_initialize_array_dynarr(tmpvar_0, 0);
		tmpvar_0[0] = context.Buffer;
		SBRIPEMD.hashBlockRMD160(context, tmpvar_0);
		context.Buffer = tmpvar_0[0];
	    }
	    // Only full blocks are counted here; finalizeRMD160 adds the buffered remainder.
	    if(((context.MessageSizeLo+ RMD_BLOCKSIZE)^0x80000000) < (context.MessageSizeLo^0x80000000))
	    {
		context.MessageSizeHi+= 1;
	    }
	    context.MessageSizeLo+= RMD_BLOCKSIZE;
	    // Less than 64 is taken from the input when bytes were already buffered, which is why
	    // BufSize is reset afterwards.
	    Index+= RMD_BLOCKSIZE - context.BufSize;
	    context.BufSize = 0;
	}
	if((Index&0xffffffffL) < (length&0xffffffffL))
	{
	    SBUtils.sbMove(buffer, Index, context.Buffer, context.BufSize, length - Index);
	    context.BufSize = length + context.BufSize - Index;
	}
    }

    public static final void initializeRMD160(TRMD160Context context)
    {
	SBUtils.intCheckA();
	// Sets up a 16-int block and loads the five starting chaining words; calling it again resets a
	// used context.
	context.Buffer = (int[]) system.fpc_setlength_dynarr_generic(context.Buffer, new int[RMD_BLOCKSIZE / 4], false, true);
	context.BufSize = 0;
	context.MessageSizeLo = 0;
	context.MessageSizeHi = 0;
	context.h1 = (int)(0x67452301&0xffffffffL);
	context.h2 = (int)(0xefcdab89&0xffffffffL);
	context.h3 = (int)(0x98badcfe&0xffffffffL);
	context.h4 = (int)(0x10325476&0xffffffffL);
	context.h5 = (int)(0xc3d2e1f0&0xffffffffL);
    }

    public static final void hashRMD160(TRMD160Context context, byte[] buffer)
    {
	// A null array hashes as zero bytes.
	SBRIPEMD.hashRMD160(context, buffer, buffer!=null?buffer.length:0);
    }

    public static final TMessageDigest160 hashRMD160(byte[] md, int mdLen)
    {
	TMessageDigest160 _result = new TMessageDigest160();
	TRMD160Context context = new TRMD160Context();
	SBRIPEMD.initializeRMD160(context);
	SBRIPEMD.hashRMD160(context, md, mdLen);
	// One-shot hash of the first mdLen bytes; the result is deep-copied into a fresh digest
	// object.
	SBRIPEMD.finalizeRMD160(context).fpcDeepCopy(_result);
	return _result;
    }

    public static final TMessageDigest160 hashRMD160(byte[] md)
    {
	TMessageDigest160 _result = new TMessageDigest160();
	SBRIPEMD.hashRMD160(md, md!=null?md.length:0).fpcDeepCopy(_result);
	return _result;
    }

    public static final TMessageDigest160 hashRMD160(String message)
    {
	TMessageDigest160 _result = new TMessageDigest160();
	// The string's bytes come from SBUtils.bytesOfString, so the digest depends on that
	// conversion.
	SBRIPEMD.hashRMD160(SBUtils.bytesOfString(message)).fpcDeepCopy(_result);
	return _result;
    }

}
