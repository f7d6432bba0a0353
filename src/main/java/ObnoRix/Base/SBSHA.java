/*
 * Computes SHA-1 digests in one call, or step by step through a TSHA1Context that carries the byte
 * count, a partial 64-byte block and five state words between calls. initializeSHA1 sets the
 * starting state. The context overloads of hashSHA1 buffer input and pass each full block to
 * processBlockSHA1. finalizeSHA1 pads the leftover bytes and returns the state, so the calls must
 * come in that order.
 */
package ObnoRix.Base;

public final class SBSHA
{
	
	/**
	 * Builds the padding in a two-block scratch array, not in the context buffer, so the tail, the
	 * 0x80 marker, the zero fill and the 8-byte bit count fit even when one block has too little
	 * room.
	 */
	public static final TMessageDigest160 finalizeSHA1(TSHA1Context context)
	{
		TMessageDigest160 result = new TMessageDigest160();
		
		final int BS = 64; // block size
		SBUtils.intCheckA();
		final byte[] memblock = new byte[BS << 1];
		SBUtils.zeroMemory(memblock);
		// Size counts bytes, so shifting by 3 gives the length in bits.
		long bits = context.Size << 3;
		// With plen 10, extralen is 46 and the count fills bytes 56 to 63 of one block; with plen
		// 60 the first branch fails, extralen is 60 and the count fills bytes 120 to 127, forcing
		// a second block.
		int plen = context.BufSize;
		// padding length so that the 8-byte bit count ends the first or the second block
		int extralen = (56 - plen) > 0 ? (56 - plen) : ((BS << 1) - 8 - plen);
		if (plen != 0)
			SBUtils.sbMove(context.Buffer, 0, memblock, 0, plen);
		memblock[plen + extralen    ] = (byte) ((((bits >>> 32) >>> 24) & 0xff) & (byte) 0xff);
		memblock[plen + extralen + 1] = (byte) ((((bits >>> 32) >>> 16) & 0xff) & (byte) 0xff);
		memblock[plen + extralen + 2] = (byte) ((((bits >>> 32) >>> 8) & 0xff) & (byte) 0xff);
		memblock[plen + extralen + 3] = (byte) ((((bits >>> 32)) & 0xff) & (byte) 0xff);
		memblock[plen + extralen + 4] = (byte) ((((bits) >>> 24) & 0xff) & (byte) 0xff);
		memblock[plen + extralen + 5] = (byte) ((((bits) >>> 16) & 0xff) & (byte) 0xff);
		memblock[plen + extralen + 6] = (byte) ((((bits) >>> 8) & 0xff) & (byte) 0xff);
		memblock[plen + extralen + 7] = (byte) ((((bits)) & 0xff) & (byte) 0xff);
		// The marker never overlaps the count, because extralen is at least 1.
		memblock[plen] = (byte) ((0x80));
		processBlockSHA1(memblock, 0, context);
		// The second block is needed only when the count reaches past byte 64.
		if (plen + extralen + 8 > BS)
			processBlockSHA1(memblock, BS, context);
		
		// write the output: each state word is stored byte-swapped
		result.A = 
			(context.A & 0xff) << 24 | 
			(context.A & 0xff00) << 8 |
			(context.A & 0xff0000) >>> 8 |
			(context.A & 0xff000000) >>> 24;
		result.B = 
			(context.B & 0xff) << 24 | 
			(context.B & 0xff00) << 8 |
			(context.B & 0xff0000) >>> 8 |
			(context.B & 0xff000000) >>> 24;
		result.C = 
			(context.C & 0xff) << 24 | 
			(context.C & 0xff00) << 8 |
			(context.C & 0xff0000) >>> 8 |
			(context.C & 0xff000000) >>> 24;
		result.D = 
			(context.D & 0xff) << 24 | 
			(context.D & 0xff00) << 8 |
			(context.D & 0xff0000) >>> 8 |
			(context.D & 0xff000000) >>> 24;
		result.E = 
			(context.E & 0xff) << 24 | 
			(context.E & 0xff00) << 8 |
			(context.E & 0xff0000) >>> 8 |
			(context.E & 0xff000000) >>> 24;
		
		return result;
	}
	
	/**
	 * Hashes the first dataLen bytes of data with a fresh context and copies the digest into a new
	 * result.
	 */
	public static final TMessageDigest160 hashSHA1(byte data[], int dataLen)
	{
		TMessageDigest160 result = new TMessageDigest160();
		
		TSHA1Context context = new TSHA1Context();
		initializeSHA1(context);
		hashSHA1(context, data, dataLen);
		finalizeSHA1(context).fpcDeepCopy(result);
		
		return result;
	}
	
	public static final void initializeSHA1(TSHA1Context context)
	{
		context.Size = 0;
		SBUtils.zeroMemory(context.Buffer);
		context.BufSize = 0;
		context.A = 0x67452301;
		context.B = 0xefcdab89;
		context.C = 0x98badcfe;
		context.D = 0x10325476;
		context.E = 0xc3d2e1f0;
	}

	/**
	 * Each Hn is a one-element array used as an in/out word: the rounds update them directly, and
	 * the starting values saved in A..E are added back at the end. LChunk must already hold all 80
	 * schedule words, since none are expanded here.
	 */
	public static final void internalSHA1(int[] LChunk,
			int[] H0, int[] H1, int[] H2, int[] H3, int[] H4)
	{
		int A = 0, B = 0, C = 0, D = 0, E = 0, i = 0, T = 0;

		A = H0[0];
		B = H1[0];
		C = H2[0];
		D = H3[0];
		E = H4[0];
		for (i = 0; i <= 19; i++)
		{
			T = ((((H0[0]) << (5)) | (H0[0] >>> 27))) + H4[0] + (LChunk[i]) + 0x5a827999 + ((H3[0]) ^ (H1[0] & (H2[0] ^ (H3[0]))));
			H4[0] = H3[0];
			H3[0] = H2[0];
			H2[0] = ((((H1[0]) << (30)) | (H1[0] >>> 2)));
			H1[0] = H0[0];
			H0[0] = T;
		};
		for (i = 20; i <= 39; i++)
		{
			T = ((((H0[0]) << (5)) | (H0[0] >>> 27))) + H4[0] + (LChunk[i]) + ((H1[0]) ^ (H2[0]) ^ (H3[0])) + 0x6ed9eba1;
			H4[0] = H3[0];
			H3[0] = H2[0];
			H2[0] = ((((H1[0]) << (30)) | (H1[0] >>> 2)));
			H1[0] = H0[0];
			H0[0] = T;
		};
		for (i = 40; i <= 59; i++)
		{
			T = ((((H0[0]) << (5)) | (H0[0] >>> 27))) + H4[0] + (LChunk[i]) + 
				(((H1[0] & (H2[0])) | ((H1[0]) & (H3[0])) | ((H2[0]) & (H3[0])))) + 0x8f1bbcdc;
			H4[0] = H3[0];
			H3[0] = H2[0];
			H2[0] = ((((H1[0]) << (30)) | (H1[0] >>> 2)));
			H1[0] = H0[0];
			H0[0] = T;
		};
		for (i = 60; i <= 79; i++)
		{
			T = ((((H0[0]) << (5)) | (H0[0] >>> 27))) + H4[0] + (LChunk[i]) + 0xca62c1d6 + ((H1[0]) ^ (H2[0]) ^ (H3[0]));
			H4[0] = H3[0];
			H3[0] = H2[0];
			H2[0] = ((((H1[0]) << (30)) | (H1[0] >>> 2)));
			H1[0] = H0[0];
			H0[0] = T;
		};

		H0[0] = H0[0] + A;
		H1[0] = H1[0] + B;
		H2[0] = H2[0] + C;
		H3[0] = H3[0] + D;
		H4[0] = H4[0] + E;
	}

	/**
	 * Compresses the 64 bytes at buf[offset] into the context state and uses context.LChunk as
	 * 80-word scratch space, so offset + 64 must lie within buf.
	 */
	public static final void processBlockSHA1(byte[] buf, int offset,
		TSHA1Context context)
	{
		int A = 0, B = 0, C = 0, D = 0, E = 0, i = 0, T = 0;

		A = context.A;
		B = context.B;
		C = context.C;
		D = context.D;
		E = context.E;

		// load the block as big-endian words
		for (i = 0; i <= 15; i++)
		{
			T = ((buf[(i << 2) + offset + 1] & 0xff) << 16) & 0xffff0000;
			T ^= ((buf[(i << 2) + offset] & 0xff) << 24) & 0xff000000;
			T ^= ((buf[(i << 2) + offset + 2] & 0xff) << 8) & 0xff00;
			T ^= ((buf[(i << 2) + offset + 3] & 0xff)) & 0xff;
			context.LChunk[i] = T;
		};

		// Words 16 to 79 are each the XOR of four earlier words, rotated left by one bit.
		for (i = 16; i <= 79; i++)
		{
			T = context.LChunk[i - 3] ^
				context.LChunk[i - 8] ^
				context.LChunk[i - 14] ^
				context.LChunk[i - 16];
			context.LChunk[i] = (((T) << (1)) | ((T) >>> (31)));
		};

		for (i = 0; i <= 19; i++)
		{
			T = ((((A) << (5)) | (A >>> (27)))) + E + context.LChunk[i] + 0x5a827999 + ((D) ^ (B & (C ^ (D))));
			E = D;
			D = C;
			C = ((((B) << (30)) | (B >>> (2))));
			B = A;
			A = T;
		};

		for (i = 20; i <= 39; i++)
		{
			T = ((((A) << (5)) | (A >>> (27)))) + E + context.LChunk[i] + ((B) ^ (C) ^ (D)) + 0x6ed9eba1;
			E = D;
			D = C;
			C = ((((B) << (30)) | (B >>> (2))));
			B = A;
			A = T;
		};

		for (i = 40; i <= 59; i++)
		{
			T = ((((A) << (5)) | (A >>> (27)))) + E + context.LChunk[i] + (((B & C) | (B & D) | (C & D))) + 0x8f1bbcdc;
			E = D;
			D = C;
			C = ((((B) << (30)) | (B >>> (2))));
			B = A;
			A = T;
		};

		for (i = 60; i <= 79; i++)
		{
			T = ((((A) << (5)) | (A >>> (27)))) + E + context.LChunk[i] + 0xca62c1d6 + ((B) ^ (C) ^ (D));
			E = D;
			D = C;
			C = ((((B) << (30)) | (B >>> (2))));
			B = A;
			A = T;
		};

		// Adding the block's result to the previous state, mod 2^32 through int overflow, chains
		// this block to all earlier ones.
		context.A = context.A + A;
		context.B = context.B + B;
		context.C = context.C + C;
		context.D = context.D + D;
		context.E = context.E + E;
	}

	/**
	 * A null array is hashed as empty input: its length is taken as 0, and the context overload
	 * returns before it reads data.
	 */
	public static final TMessageDigest160 hashSHA1(byte[] data)
	{
		TMessageDigest160 result = new TMessageDigest160();
		hashSHA1(data, (data != null ? data.length : 0)).fpcDeepCopy(result);
		return result;
	}
	
	public static final void hashSHA1(TSHA1Context context, byte[] data, int dataLen)
	{
		hashSHA1(context, data, 0, dataLen);
	}
		
	public static final void hashSHA1(TSHA1Context context, byte[] data, int startPos, int dataLen)
	{
		if (dataLen == 0) return;
		
		// Masking treats dataLen as unsigned before it is added to the 64-bit byte count that
		// finalizeSHA1 turns into the bit length.
		context.Size += dataLen & 0xffffffffL;
		int dataPos = startPos;

		if (context.BufSize > 0)
		{
			// A tail that stays under 64 bytes is only appended; nothing is compressed until a
			// full block exists.
			if (context.BufSize + dataLen < 64)
			{
				SBUtils.sbMove(data, startPos, context.Buffer, context.BufSize, dataLen);
				context.BufSize = context.BufSize + dataLen;
				return;
			}
			else
			{
				// copy to buffer
				SBUtils.sbMove(data, startPos, context.Buffer, context.BufSize, 64 - context.BufSize);
				// These lines read BufSize before it is reset below. With 40 bytes buffered and 30
				// new, 24 bytes complete the block, dataPos advances by 24 and 6 bytes remain.
				dataPos = startPos + 64 - context.BufSize;
				dataLen = dataLen - (64 - context.BufSize);
				processBlockSHA1(context.Buffer, 0, context);
				context.BufSize = 0;
			}
		}

		while (dataLen >= (64))
		{
			processBlockSHA1(data, dataPos, context);
			dataPos = dataPos + 64;
			dataLen = dataLen - 64;
		};

		// Any remainder under 64 bytes waits in the buffer for the next call or for finalizeSHA1.
		if (dataLen > 0)
		{
			SBUtils.sbMove(data, dataPos, context.Buffer, 0, dataLen);
			context.BufSize = dataLen;
		}
	}
	
	public static final void hashSHA1(TSHA1Context context, byte[] data)
	{
		hashSHA1(context, data, (data != null ? data.length : 0));
	}
}
