/*
 * Computes SHA-3 hashes and SHAKE output over a TSHA3Context. initializeSHA3 derives the rate in
 * bytes from the output length and zeroes the 25-lane state. hashSHA3 fills a rate-sized buffer
 * and calls blockSHA3 on each full block; blockSHA3 XORs the block into the state and runs 24
 * rounds. finalizeSHA3 or finalizeSHAKE then pads the last block and reads bytes back out of the
 * state. wrapIndex and laneIndex map 5x5 coordinates onto the flat lane arrays.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public final class SBSHA3
{
	/**
	 * Adds 5 until the coordinate is non-negative and then reduces it mod 5, so -1 gives 4 and 7
	 * gives 2.
	 */
	public final static int wrapIndex(int coord)
	{
		return coord >= 0 ? coord % 5 : wrapIndex(coord + 5);
	}

	/**
	 * Lanes are stored row by row, so (x, y) = (2, 1) maps to index 7.
	 */
	public final static int laneIndex(int x, int y)
	{
		return 5 * wrapIndex(y) + wrapIndex(x);
	}
	
	/**
	 * XORs context.BlockLen bytes of the buffer into the state as little-endian 64-bit lanes, then
	 * runs the 24 rounds with RC indexed by round and RO by lane.
	 */
	public final static void blockSHA3(TSHA3Context context)
	{
		int x = 0, y = 0, b = 0;

		for (b = 0; context.BlockLen > b; b += 8)
		{
			context.A[b >>> 3] ^= SBUtils.getInt64LEFromByteArray(context.Buffer, b);
		};

		for (b = 0; b <= 23; b++)
		{
			for (x = 0; x <= 4; x++)
			{
				// C[x] is the parity of column x, and D[x] folds the parities of the neighbouring
				// columns into every lane of column x.
				context.C[x] = context.A[laneIndex(x, 4)] ^
											context.A[laneIndex(x, 3)] ^
											context.A[laneIndex(x, 2)] ^
											context.A[laneIndex(x, 1)] ^
											context.A[laneIndex(x, 0)];
			};

			for (x = 0; x <= 4; x++)
			{
				context.D[x] = context.C[wrapIndex(x - 1)] ^ lRol(context.C[wrapIndex(x + 1)], 1);
				for (y = 0; y <= 4; y++)
				{
					context.A[laneIndex(x, y)] = context.A[laneIndex(x, y)] ^ context.D[x];
				}
			};

			for (x = 0; x <= 4; x++)
			{
				for (y = 0; y <= 4; y++)
				{
					// Each lane is rotated by its RO entry and moved to position (y, 2x + 3y),
					// both wrapped mod 5.
					context.B[laneIndex(y, 2 * x + 3 * y)] = lRol(context.A[laneIndex(x, y)], RO[laneIndex(x, y)]);
				}
			};

			for (x = 0; x <= 4; x++)
			{
				for (y = 0; y <= 4; y++)
				{
					// The lanes are read from the copy in B, so writes to A in this loop do not
					// feed later lanes.
					context.A[laneIndex(x, y)] = context.B[laneIndex(x, y)] ^ ((~context.B[laneIndex(x + 1, y)]) & context.B[laneIndex(x + 2, y)]);
				}
			};

			context.A[0] = context.A[0] ^ RC[b];
		}

		context.BufSize = 0;
	}
	
	public final static byte[] finalizeSHA3(TSHA3Context context)
	{
		int i = 0;
		byte[] ret = new byte[0];
		byte[] tempstore = new byte[0];
		// When at least two bytes are free, the tail gets 0x06, a zero fill and 0x80 in the last
		// byte; the zero fill matters because the buffer still holds bytes from earlier blocks.
		// With exactly one byte free, both marks share it as 0x86.
		if (context.BlockLen - 1 != context.BufSize)
		{
			context.Buffer[context.BufSize] = 0x06;
			
			for (i = context.BufSize + 1; context.BlockLen - 2 >= i; i++)
			{
				context.Buffer[i] = 0x00;
			}
			context.Buffer[context.BlockLen - 1] = (byte)(0x80);
		}
		else
		{
			context.Buffer[context.BufSize] = 0x06 | (byte)0x80;
		}
		
		blockSHA3(context);
		
		// Lanes are serialized whole, so HashLength 28 writes four lanes (32 bytes) and only the
		// first 28 bytes are copied out.
		tempstore = new byte[context.HashLength << 3];
		
		for (i = 0; context.HashLength > i; i += 8)
		{
			SBUtils.getByteArrayFromInt64LE(context.A[i >>> 3], tempstore, i);
		};
		
		for (i = 0; i <= 24; i++)
		{
			context.A[i] = 0;
		}
		
		context.BufSize = 0;
		
		ret = new byte[context.HashLength];
		SBUtils.sbMove(tempstore, 0, ret, 0, context.HashLength);
		
		return ret;
	}
	
	public final static void hashSHA3(TSHA3Context context, byte[] dataArg, int offset, int dataLength)
	{
		if (dataLength == 0)
			return;
		
		long toBeCopied = 0L;
		
		context.Size += dataLength & 0xffffffffL;
		while (dataLength > 0)
		{
			// With BlockLen 136, 100 bytes buffered and 50 new, 36 bytes complete a block that is
			// absorbed, and 14 stay buffered.
			toBeCopied = SBUtils.min(context.BlockLen - context.BufSize, dataLength);
			SBUtils.sbMove(dataArg, offset, context.Buffer, context.BufSize, (int)toBeCopied);
			context.BufSize += toBeCopied;
			offset += toBeCopied;
			dataLength -= toBeCopied;
			
			if (context.BufSize == context.BlockLen)
			{
				blockSHA3(context);
				context.BufSize = 0;
			}
		}
	}
	
	public final static void initializeSHA3(TSHA3Context context, int hashLength)
	{
		int i = 0, j = 0;
		
		context.Size = 0;
		// BlockLen becomes 200 - 2 * hashLength, so 32 gives 136 and 16 gives 168; the lane loops
		// move whole 8-byte lanes up to BlockLen.
		context.HashLength = hashLength;
		
		// HashLength is the output size in bytes
		context.BlockLen = 200 - (hashLength << 1);
		
		context.Buffer = new byte[context.BlockLen];
		
		context.BufSize = 0;
		// Arrays that already have the right length are reused and zeroed below; null arrays or
		// arrays of any other length are replaced.
		if ((context.A != null ? context.A.length : 0) != 25)
			context.A = new long[25];
		if ((context.B != null ? context.B.length : 0) != 25)
			context.B = new long[25];
		if ((context.C != null ? context.C.length : 0) != 5)
			context.C = new long[5];
		if ((context.D != null ? context.D.length : 0) != 5)
			context.D = new long[5];
		
		for (i = 0; i <= 24; i++)
		{
			context.A[i] = (0<<32)|0x00000000;
			context.B[i] = (0<<32)|0x00000000;
		};
		for (j = 0; j <= 4; j++)
		{
			context.C[j] = (0<<32)|0x00000000;
			context.D[j] = (0<<32)|0x00000000;
		}
	}

	static long[] RC = new long[24];
	static int[] RO = new int[25];
	static
	{
		// SHA-3 round constants and rotation offsets
		system.fpc_tcon_qword_array_from_string("",
				RC, 0, 24);
		
		system.fpc_tcon_longint_array_from_string("",
				RO, 0, 25);
	}

	/**
	 * hashLength 16 only sets the 168-byte rate; the length of the result comes from outputLength.
	 */
	public final static byte[] shake128(byte[] data, int offset, int dataLen, int outputLength)
	{
		byte[] result;
		TSHA3Context context = new TSHA3Context();
		initializeSHA3(context, 16);

		hashSHA3(context, data, offset, dataLen);
		result = finalizeSHAKE(context, outputLength);
    
		return result;
	}

	public final static byte[] finalizeSHAKE(TSHA3Context context, int outputLen)
	{
		int i = 0;
		byte[] tempstore = new byte[0];
		byte[] ret = new byte[0];

		if (context.BlockLen - 1 != context.BufSize)
		{
			context.Buffer[context.BufSize] = 0x1f;
			for (i = context.BufSize + 1; context.BlockLen - 2 >= i; i++)
			{
				context.Buffer[i] = 0x00;
			}
			context.Buffer[context.BlockLen - 1] = (byte) ((0x80));
		}
		else
		{
			context.Buffer[context.BufSize] = 0x1f | (byte)0x80;
		}

		// The buffer is zeroed after this absorb, so the later blockSHA3 calls XOR in nothing and
		// act as the bare permutation while output is squeezed.
		blockSHA3(context);

		// clear the input buffer
		SBUtils.zeroMemory(context.Buffer);

		int toBeCopied = 0;
    
		tempstore = new byte[context.BlockLen];
		
		ret = new byte[outputLen];
		// Each pass serializes BlockLen bytes of the state and copies up to BlockLen of them. With
		// BlockLen 168 and outputLen 200, the first pass gives 168 bytes, the state is permuted,
		// and the second pass gives 32.
		for (i = 0; outputLen > 0; )
		{
			for (int j = 0; context.BlockLen > j; j += 8)
			{
				SBUtils.getByteArrayFromInt64LE(context.A[j >>> 3], tempstore, j);
			};
			
			toBeCopied = (int)SBUtils.min(outputLen, context.BlockLen);
			SBUtils.sbMove(tempstore, 0, ret, i, toBeCopied);
			outputLen -= toBeCopied;
			i += toBeCopied;
			if (outputLen > 0)
			{
				blockSHA3(context);
			}
		}

		for (i = 0; i <= 24; i++)
		{
			context.A[i] = (0<<32)|0x00000000;
		}
		context.BufSize = 0;
		return ret;
	}

	/**
	 * For n = 0, Java masks the shift count 64 to 0, so x is returned unchanged.
	 */
	public final static long lRol(long x, int n)
	{
		return (x << n) | (x >>> (64 - n));
	}
	
	public final static byte[] shake256(byte[] data, int offset, int dataLen, int outputLength)
	{
		byte[] result;
		TSHA3Context context = new TSHA3Context();
		initializeSHA3(context, 32);

		hashSHA3(context, data, offset, dataLen);
		result = finalizeSHAKE(context, outputLength);
    
		return result;
	}

	public final static byte[] hashSHA3(byte[] data, int offset, int dataLength, int hashLength)
	{
		byte[] result;
		TSHA3Context context = new TSHA3Context();
		initializeSHA3(context, hashLength);

		hashSHA3(context, data, offset, dataLength);
		result = finalizeSHA3(context);
    
		return result;
	}
}
