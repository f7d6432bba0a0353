/*
 * Implements a 64-bit block cipher with the round structure of GOST 28147-89: eight 32-bit key
 * words, 32 rounds, and four 256-entry tables that fold the eight 4-bit substitutions and the
 * 11-bit rotation into byte lookups. init, or reset when the tables are still blank, builds the
 * tables from an 8x16 substitution block; setKey loads the key; encryptBlock, decryptBlock and
 * process_Block transform single blocks. For streaming, check_Tail buffers partial input in fTail
 * across calls, while convert_Data and process_Data hand whole blocks to a delegate and keep the
 * remainder. The block size for that buffering comes from getBlockSize, dispatched on the runtime
 * class, and reset sizes fTail from it.
 */
package ObnoRix.Base;

import java.lang.reflect.Array;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElGOSTBase extends TObject
{
	/**
	 * Holds the bytes of an incomplete block carried between streaming calls; reset sizes it to
	 * the block size, so fTailLen ranges from 0 up to that size.
	 */
	protected byte[] fTail;
	/**
	 * Number of valid leading bytes in fTail; after check_Tail returns true it is either 0 or
	 * exactly the block size.
	 */
	protected int fTailLen;
	/**
	 * Round-key words; the rounds read them in index order 0..7 or reversed 7..0.
	 */
	protected int[] fKey = new int[8];
	/**
	 * Each of the four tables maps one byte of the round input to that byte's two substitution
	 * outputs, already placed in the word and rotated left by 11, so a round needs four lookups
	 * ORed together; K87 serves the top byte and K21 the bottom byte.
	 */
	protected int[] K87;
	protected int[] K65;
	protected int[] K43;
	protected int[] K21;
	/**
	 * Copies length bytes from src into the array held in dst[0], starting at the given offsets; a
	 * length of 0 or less copies nothing.
	 */
	public static void arrayCopy(Class<? extends TElGOSTBase> Self, byte[] src, int srcOffset, byte[][] dst, int dstOffset, int length)
	{
		int I = 0;
		for (int stop = length - 1; stop >= I; I ++)
			dst[0][dstOffset + I] = (byte)(src[srcOffset + I] & 0xff);
	}

	/**
	 * Reads four bytes as a little-endian 32-bit word, so bytes 01 02 03 04 at index give
	 * 0x04030201; masking each byte keeps the sign bit of negative bytes from spreading into
	 * higher bits.
	 */
	public static int buf_to_UInt(Class<? extends TElGOSTBase> Self, byte[] buf, int index)
	{
		return  ((buf[index + 0] & 0xff) & 0xff)
			| (( (buf[index + 1] & 0xff) & 0xff) << (32 - 24) )
			| ( ((buf[index + 2] & 0xff) & 0xff) << (32 - 16))
			| ( ((buf[index + 3] & 0xff) & 0xff) << (32 - 8));
	}

	/**
	 * Resizes dst[0] to newLength, copies min(src length, newLength) bytes and zero-fills the
	 * rest; a null src counts as empty. A 20-byte key with newLength 32 keeps its 20 bytes
	 * followed by 12 zeros, while a 40-byte key is cut to 32.
	 */
	public static void copy_BA(Class<? extends TElGOSTBase> Self, byte[] src, byte[][] dst, int newLength)
	{
		byte[][] tmpDst = new byte[1][];
		system.fpc_initialize_array_dynarr(tmpDst, 0);
		// The one-slot holder lets setLength_BA replace the array reference, which is then written
		// back to dst[0].
		tmpDst[0] = dst[0];
		
		setLength_BA(Self, tmpDst, newLength);
		
		dst[0] = tmpDst[0];
		
		int len = src != null ? src.length : 0;
		if (newLength < len)
			len = newLength;
		int I = 0;
		for (int stop = len - 1; stop >= I; I ++)
			dst[0][I] = (byte)(src[I] & 0xff);
		if (newLength > len)
		{
			I = len;
			for (int stop = newLength - 1; stop >= I; I ++)
			dst[0][I] = 0;
		}
	}

	/**
	 * Sets every byte of arr[0] to fillWith; a null arr[0] is treated as length 0 and left alone.
	 */
	public static void fillArray(Class<? extends TElGOSTBase> Self, byte[][] arr, byte fillWith)
	{
		int fw = fillWith & 0xff;
		int I = 0;
		for (int stop = (arr[0] != null ? arr[0].length : 0) - 1; stop >= I; I ++)
			arr[0][I] = (byte)fw;
	}
	
	/**
	 * Round substitution without key addition: each byte of Word indexes its table and the four
	 * results are ORed; the block routines inline the same expression after adding a key word.
	 */
	public final int f(int Word)
	{
		int Result = 0;
		Result = K87[(Word >>> 24) & 0xff]; //32 to 24
		Result = Result | K65[(Word >>> 16) & 0xff]; //24 to 16
		Result = Result | K43[(Word >>> 8) & 0xff]; //16 to 8
		Result = Result | K21[Word & 0xff]; //8 to 0
		return Result;
	}

	/**
	 * Builds one table entry from two 4-bit substitution outputs: K1 becomes the high nibble and
	 * K2 the low nibble of a byte, Shift moves that byte into place, and the word is rotated left
	 * by 11. With K1=1, K2=2 and Shift=0, X is 0x12 and the result is 0x9000; with Shift=24 the
	 * top bits wrap around into the low end.
	 */
	private int calcPair(byte K1, byte K2, int Shift)
	{
		int Result = 0;
		int X = 0;
		X = ((K1 & 0xff) << 4) | (K2 & 0xff);
		X = X << Shift;
		// Bits pushed out on the left by the shift of 11 come back in at the right through the
		// unsigned shift by 21.
		Result = X >>> (32 - 11) | X << 11;
		return Result;
	}

	/**
	* re-execute the abstract static method in the derived class
	*/
	public static int getBlockSize(Class<? extends TElGOSTBase> self)
	{
		// Binds a procedure variable to getBlockSize__fpcvirtualclassmethod__ on the given class,
		// copies it into virtualMethod and calls it, so the result depends on self; reset,
		// check_Tail, convert_Data and process_Data all take their block size from here.
		__fpc_virtualclassmethod_pv_t61 virtualMethod = new __fpc_virtualclassmethod_pv_t61();
		new __fpc_virtualclassmethod_pv_t61(self, "getBlockSize__fpcvirtualclassmethod__", new Class[] {Class.class}).fpcDeepCopy(virtualMethod);
		return virtualMethod.invoke();
	}
	
	/**
	* overridden by derived classes to report their block size
	*/
	public static int getBlockSize__fpcvirtualclassmethod__(Class<? extends TElGOSTBase> Self)
	{
		// With this base value of 0, reset gives fTail length 0.
		int result = 0;
		return result;
	}

	/**
	 * Moves input bytes into fTail until it holds one full block or the input runs out, advancing
	 * offset[0] and shrinking decrlen[0] by the amount moved. It returns whether a full block is
	 * ready, either buffered or directly in the input; a decrlen of zero or less returns false
	 * with nothing changed.
	 */
	public final boolean check_Tail(byte[] data, int[] offset, int[] decrlen)
	{
		boolean result = false;
		int mustcopy = 0;
		int bs = 0;
		result = false;
		if (decrlen[0] <= 0)
			return result;
		bs = getBlockSize(getClass());
		// Trace with bs=8: an empty tail and decrlen 20 copies nothing and returns true; an empty
		// tail and decrlen 5 buffers all 5 and returns false; a tail of 3 with decrlen 10 copies
		// 5, fills the tail to 8, leaves decrlen at 5 and returns true.
		if (fTailLen <= 0)
		{
			// With an empty tail and at least one whole block of input, nothing is buffered, so
			// the caller reads whole blocks straight from data.
			if (decrlen[0] >= bs)
				mustcopy = 0;
			else
				mustcopy = decrlen[0];
		}
		else
		if ((decrlen[0] + fTailLen) >= bs)
			mustcopy = bs - fTailLen;
		else
			mustcopy = decrlen[0];
		if (mustcopy > 0)
		{
			int I = 0;
			for (int stop = mustcopy - 1; stop >= I; I ++)
				fTail[fTailLen + I] = (byte)(data[offset[0] + I] & 0xff);
			fTailLen = fTailLen + mustcopy;
			offset[0] = offset[0] + mustcopy;
			decrlen[0] = decrlen[0] - mustcopy;
		}
		// On true, fTailLen is either bs (tail full) or 0 (input holds a whole block); the callers
		// rely on this when they process fTail as a single block.
		result = bs == fTailLen || bs <= decrlen[0];
		return result;
	}

	/**
	 * Converts every whole block on hand, buffered tail first and then input, through dlgt into
	 * Data starting at dataoffset, sets datalen[0] to the bytes written and keeps the leftover
	 * bytes in fTail for the next call. A delegate with no code leaves datalen[0] at 0 and does
	 * nothing else.
	 */
	public final void convert_Data(byte[] Decrypted, int decroffset, int decrlen, byte[][] Data, int[] datalen, int dataoffset, boolean decrypt, TElBlockConvert_proc dlgt)
	{
		// dlgt is deep-copied into __dlgt, and only the copy is checked and invoked.
		TElBlockConvert_proc __dlgt = new TElBlockConvert_proc(); dlgt.fpcDeepCopy(__dlgt);
		int cipherDataSize = 0;
		datalen[0] = 0;
		if (__dlgt.method.code == null)
			return;
		{
			int[] offsetRef = {decroffset};
			int[] sizeRef = {decrlen};
			boolean tailFull = check_Tail(Decrypted, offsetRef, sizeRef);
			int decOfs = offsetRef[0];
			cipherDataSize = sizeRef[0];
			if (tailFull)
			{
				SBUtils.intCheckB();
				int bs = getBlockSize(getClass());
				// Output length is the bytes on hand rounded down to whole blocks: with bs=8, a
				// full tail and 13 remaining bytes, 21 becomes 16.
				datalen[0] = (cipherDataSize + fTailLen);
				datalen[0] = (datalen[0] / bs) * bs;
				Class self = getClass();byte[][] dataHolder = new byte[1][];
				system.fpc_initialize_array_dynarr(dataHolder, 0);
				dataHolder[0] = Data[0];
				// Data is resized to end exactly after the output region, so every delegate write
				// falls inside it.
				setLength_BA(self, dataHolder, dataoffset + datalen[0]);
				Data[0] = dataHolder[0];
				if (fTailLen > 0)
				{
					byte[] tail = fTail;
					int tailOffset = 0;
					byte[][] outHolder = new byte[1][];
					system.fpc_initialize_array_dynarr(outHolder, 0);
					outHolder[0] = Data[0];
					// The buffered block is written first at the original dataoffset, and
					// dataoffset then moves on by one block so input blocks follow it.
					__dlgt.invoke(tail, tailOffset, outHolder, dataoffset, decrypt);
				Data[0] = outHolder[0];
					fTailLen = 0;
					dataoffset = dataoffset + bs;
				}
				int I = 0;
				// only whole blocks of the input remain; the tail block was already written
				for (; cipherDataSize >= bs; I += bs)
				{
					byte[][] blockHolder = new byte[1][];
					system.fpc_initialize_array_dynarr(blockHolder, 0);
					blockHolder[0] = Data[0];
					__dlgt.invoke(Decrypted, decOfs, blockHolder, dataoffset + I, decrypt);
					Data[0] = blockHolder[0];
					decOfs += bs;
					cipherDataSize -= bs;
				}
				// Fewer than bs bytes remain here and they become the new tail; in the 13-byte
				// example 5 bytes are stored and fTailLen becomes 5.
				if (cipherDataSize <= 0)
					return;
				fTailLen = cipherDataSize;
				I = 0;
				for (int stop = cipherDataSize - 1; stop >= I; I ++)
					fTail[I] = (byte)(Decrypted[decOfs + I] & 0xff);
			}
		}
	}
	
	/**
	 * Runs 32 rounds on the halves N1 and N2 with key order 0..7 three times, then 7..0, and
	 * stores the halves swapped: N1 receives the last n2 and N2 the last n1. Each round adds a key
	 * word modulo 2^32, passes the sum through the four tables and XORs the result into the other
	 * half.
	 */
	public final void encryptBlock(int[] N1, int[] N2)
	{
		SBUtils.intCheckB();
		int n2 = N2[0];
		// The unsigned shift by 24 already yields 0..255, so the top-byte index needs no mask.
		n2 = n2 ^ ( K87[(N1[0] + fKey[0]) >>> 24] | K65[((N1[0] + fKey[0]) >>> 16) & 255] | K43[((N1[0] + fKey[0]) >>> 8) & 255] | K21[(N1[0] + fKey[0]) & 255]);

		int n1 = N1[0];
		n1 = n1 ^ ( K87[(n2 + fKey[1]) >>> 24] | K65[((n2 + fKey[1]) >>> 16) & 255] | K43[((n2 + fKey[1]) >>> 8) & 255] | K21[(n2 + fKey[1]) & 255]);

		n2 = n2 ^ ( K87[(n1 + fKey[2]) >>> 24] | K65[((n1 + fKey[2]) >>> 16) & 255] | K43[((n1 + fKey[2]) >>> 8) & 255] | K21[(n1 + fKey[2]) & 255]);

		n1 = n1 ^ ( K87[(n2 + fKey[3]) >>> 24] | K65[((n2 + fKey[3]) >>> 16) & 255] | K43[((n2 + fKey[3]) >>> 8) & 255] | K21[(n2 + fKey[3]) & 255]);

		n2 = n2 ^ ( K87[(n1 + fKey[4]) >>> 24] | K65[((n1 + fKey[4]) >>> 16) & 255] | K43[((n1 + fKey[4]) >>> 8) & 255] | K21[(n1 + fKey[4]) & 255]);

		n1 = n1 ^ ( K87[(n2 + fKey[5]) >>> 24] | K65[((n2 + fKey[5]) >>> 16) & 255] | K43[((n2 + fKey[5]) >>> 8) & 255] | K21[(n2 + fKey[5]) & 255]);

		n2 = n2 ^ ( K87[(n1 + fKey[6]) >>> 24] | K65[((n1 + fKey[6]) >>> 16) & 255] | K43[((n1 + fKey[6]) >>> 8) & 255] | K21[(n1 + fKey[6]) & 255]);

		n1 = n1 ^ ( K87[(n2 + fKey[7]) >>> 24] | K65[((n2 + fKey[7]) >>> 16) & 255] | K43[((n2 + fKey[7]) >>> 8) & 255] | K21[(n2 + fKey[7]) & 255]);

		n2 = n2 ^ ( K87[(n1 + fKey[0]) >>> 24] | K65[((n1 + fKey[0]) >>> 16) & 255] | K43[((n1 + fKey[0]) >>> 8) & 255] | K21[(n1 + fKey[0]) & 255]);

		n1 = n1 ^ ( K87[(n2 + fKey[1]) >>> 24] | K65[((n2 + fKey[1]) >>> 16) & 255] | K43[((n2 + fKey[1]) >>> 8) & 255] | K21[(n2 + fKey[1]) & 255]);

		n2 = n2 ^ ( K87[(n1 + fKey[2]) >>> 24] | K65[((n1 + fKey[2]) >>> 16) & 255] | K43[((n1 + fKey[2]) >>> 8) & 255] | K21[(n1 + fKey[2]) & 255]);

		n1 = n1 ^ ( K87[(n2 + fKey[3]) >>> 24] | K65[((n2 + fKey[3]) >>> 16) & 255] | K43[((n2 + fKey[3]) >>> 8) & 255] | K21[(n2 + fKey[3]) & 255]);

		n2 = n2 ^ ( K87[(n1 + fKey[4]) >>> 24] | K65[((n1 + fKey[4]) >>> 16) & 255] | K43[((n1 + fKey[4]) >>> 8) & 255] | K21[(n1 + fKey[4]) & 255]);

		n1 = n1 ^ ( K87[(n2 + fKey[5]) >>> 24] | K65[((n2 + fKey[5]) >>> 16) & 255] | K43[((n2 + fKey[5]) >>> 8) & 255] | K21[(n2 + fKey[5]) & 255]);

		n2 = n2 ^ ( K87[(n1 + fKey[6]) >>> 24] | K65[((n1 + fKey[6]) >>> 16) & 255] | K43[((n1 + fKey[6]) >>> 8) & 255] | K21[(n1 + fKey[6]) & 255]);

		n1 = n1 ^ ( K87[(n2 + fKey[7]) >>> 24] | K65[((n2 + fKey[7]) >>> 16) & 255] | K43[((n2 + fKey[7]) >>> 8) & 255] | K21[(n2 + fKey[7]) & 255]);

		n2 = n2 ^ ( K87[(n1 + fKey[0]) >>> 24] | K65[((n1 + fKey[0]) >>> 16) & 255] | K43[((n1 + fKey[0]) >>> 8) & 255] | K21[(n1 + fKey[0]) & 255]);

		n1 = n1 ^ ( K87[(n2 + fKey[1]) >>> 24] | K65[((n2 + fKey[1]) >>> 16) & 255] | K43[((n2 + fKey[1]) >>> 8) & 255] | K21[(n2 + fKey[1]) & 255]);

		n2 = n2 ^ ( K87[(n1 + fKey[2]) >>> 24] | K65[((n1 + fKey[2]) >>> 16) & 255] | K43[((n1 + fKey[2]) >>> 8) & 255] | K21[(n1 + fKey[2]) & 255]);

		n1 = n1 ^ ( K87[(n2 + fKey[3]) >>> 24] | K65[((n2 + fKey[3]) >>> 16) & 255] | K43[((n2 + fKey[3]) >>> 8) & 255] | K21[(n2 + fKey[3]) & 255]);

		n2 = n2 ^ ( K87[(n1 + fKey[4]) >>> 24] | K65[((n1 + fKey[4]) >>> 16) & 255] | K43[((n1 + fKey[4]) >>> 8) & 255] | K21[(n1 + fKey[4]) & 255]);

		n1 = n1 ^ ( K87[(n2 + fKey[5]) >>> 24] | K65[((n2 + fKey[5]) >>> 16) & 255] | K43[((n2 + fKey[5]) >>> 8) & 255] | K21[(n2 + fKey[5]) & 255]);

		n2 = n2 ^ ( K87[(n1 + fKey[6]) >>> 24] | K65[((n1 + fKey[6]) >>> 16) & 255] | K43[((n1 + fKey[6]) >>> 8) & 255] | K21[(n1 + fKey[6]) & 255]);

		n1 = n1 ^ ( K87[(n2 + fKey[7]) >>> 24] | K65[((n2 + fKey[7]) >>> 16) & 255] | K43[((n2 + fKey[7]) >>> 8) & 255] | K21[(n2 + fKey[7]) & 255]);

		// The last eight rounds take the key words in reverse order.
		n2 = n2 ^ ( K87[(n1 + fKey[7]) >>> 24] | K65[((n1 + fKey[7]) >>> 16) & 255] | K43[((n1 + fKey[7]) >>> 8) & 255] | K21[(n1 + fKey[7]) & 255]);

		n1 = n1 ^ ( K87[(n2 + fKey[6]) >>> 24] | K65[((n2 + fKey[6]) >>> 16) & 255] | K43[((n2 + fKey[6]) >>> 8) & 255] | K21[(n2 + fKey[6]) & 255]);

		n2 = n2 ^ ( K87[(n1 + fKey[5]) >>> 24] | K65[((n1 + fKey[5]) >>> 16) & 255] | K43[((n1 + fKey[5]) >>> 8) & 255] | K21[(n1 + fKey[5]) & 255]);

		n1 = n1 ^ ( K87[(n2 + fKey[4]) >>> 24] | K65[((n2 + fKey[4]) >>> 16) & 255] | K43[((n2 + fKey[4]) >>> 8) & 255] | K21[(n2 + fKey[4]) & 255]);

		n2 = n2 ^ ( K87[(n1 + fKey[3]) >>> 24] | K65[((n1 + fKey[3]) >>> 16) & 255] | K43[((n1 + fKey[3]) >>> 8) & 255] | K21[(n1 + fKey[3]) & 255]);

		n1 = n1 ^ ( K87[(n2 + fKey[2]) >>> 24] | K65[((n2 + fKey[2]) >>> 16) & 255] | K43[((n2 + fKey[2]) >>> 8) & 255] | K21[(n2 + fKey[2]) & 255]);

		n2 = n2 ^ ( K87[(n1 + fKey[1]) >>> 24] | K65[((n1 + fKey[1]) >>> 16) & 255] | K43[((n1 + fKey[1]) >>> 8) & 255] | K21[(n1 + fKey[1]) & 255]);

		n1 = n1 ^ ( K87[(n2 + fKey[0]) >>> 24] | K65[((n2 + fKey[0]) >>> 16) & 255] | K43[((n2 + fKey[0]) >>> 8) & 255] | K21[(n2 + fKey[0]) & 255]);

		N1[0] = n2;
		N2[0] = n1;
	}

	/**
	 * Same rounds as encryptBlock, but with key order 0..7 once and then 7..0 three times, which
	 * undoes encryptBlock for the same key and tables; the halves are swapped on output the same
	 * way.
	 */
	public final void decryptBlock(int[] N1, int[] N2)
	{
		SBUtils.intCheckB();
		int n2 = N2[0];
		n2 = n2 ^ ( K87[(N1[0] + fKey[0]) >>> 24] | K65[((N1[0] + fKey[0]) >>> 16) & 255] | K43[((N1[0] + fKey[0]) >>> 8) & 255] | K21[(N1[0] + fKey[0]) & 255]);

		int n1 = N1[0];
		n1 = n1 ^ ( K87[(n2 + fKey[1]) >>> 24] | K65[((n2 + fKey[1]) >>> 16) & 255] | K43[((n2 + fKey[1]) >>> 8) & 255] | K21[(n2 + fKey[1]) & 255]);

		n2 = n2 ^ ( K87[(n1 + fKey[2]) >>> 24] | K65[((n1 + fKey[2]) >>> 16) & 255] | K43[((n1 + fKey[2]) >>> 8) & 255] | K21[(n1 + fKey[2]) & 255]);

		n1 = n1 ^ ( K87[(n2 + fKey[3]) >>> 24] | K65[((n2 + fKey[3]) >>> 16) & 255] | K43[((n2 + fKey[3]) >>> 8) & 255] | K21[(n2 + fKey[3]) & 255]);

		n2 = n2 ^ ( K87[(n1 + fKey[4]) >>> 24] | K65[((n1 + fKey[4]) >>> 16) & 255] | K43[((n1 + fKey[4]) >>> 8) & 255] | K21[(n1 + fKey[4]) & 255]);

		n1 = n1 ^ ( K87[(n2 + fKey[5]) >>> 24] | K65[((n2 + fKey[5]) >>> 16) & 255] | K43[((n2 + fKey[5]) >>> 8) & 255] | K21[(n2 + fKey[5]) & 255]);

		n2 = n2 ^ ( K87[(n1 + fKey[6]) >>> 24] | K65[((n1 + fKey[6]) >>> 16) & 255] | K43[((n1 + fKey[6]) >>> 8) & 255] | K21[(n1 + fKey[6]) & 255]);

		n1 = n1 ^ ( K87[(n2 + fKey[7]) >>> 24] | K65[((n2 + fKey[7]) >>> 16) & 255] | K43[((n2 + fKey[7]) >>> 8) & 255] | K21[(n2 + fKey[7]) & 255]);

		// From here on, three passes in reversed key order.
		n2 = n2 ^ ( K87[(n1 + fKey[7]) >>> 24] | K65[((n1 + fKey[7]) >>> 16) & 255] | K43[((n1 + fKey[7]) >>> 8) & 255] | K21[(n1 + fKey[7]) & 255]);

		n1 = n1 ^ ( K87[(n2 + fKey[6]) >>> 24] | K65[((n2 + fKey[6]) >>> 16) & 255] | K43[((n2 + fKey[6]) >>> 8) & 255] | K21[(n2 + fKey[6]) & 255]);

		n2 = n2 ^ ( K87[(n1 + fKey[5]) >>> 24] | K65[((n1 + fKey[5]) >>> 16) & 255] | K43[((n1 + fKey[5]) >>> 8) & 255] | K21[(n1 + fKey[5]) & 255]);

		n1 = n1 ^ ( K87[(n2 + fKey[4]) >>> 24] | K65[((n2 + fKey[4]) >>> 16) & 255] | K43[((n2 + fKey[4]) >>> 8) & 255] | K21[(n2 + fKey[4]) & 255]);

		n2 = n2 ^ ( K87[(n1 + fKey[3]) >>> 24] | K65[((n1 + fKey[3]) >>> 16) & 255] | K43[((n1 + fKey[3]) >>> 8) & 255] | K21[(n1 + fKey[3]) & 255]);

		n1 = n1 ^ ( K87[(n2 + fKey[2]) >>> 24] | K65[((n2 + fKey[2]) >>> 16) & 255] | K43[((n2 + fKey[2]) >>> 8) & 255] | K21[(n2 + fKey[2]) & 255]);

		n2 = n2 ^ ( K87[(n1 + fKey[1]) >>> 24] | K65[((n1 + fKey[1]) >>> 16) & 255] | K43[((n1 + fKey[1]) >>> 8) & 255] | K21[(n1 + fKey[1]) & 255]);

		n1 = n1 ^ ( K87[(n2 + fKey[0]) >>> 24] | K65[((n2 + fKey[0]) >>> 16) & 255] | K43[((n2 + fKey[0]) >>> 8) & 255] | K21[(n2 + fKey[0]) & 255]);

		n2 = n2 ^ ( K87[(n1 + fKey[7]) >>> 24] | K65[((n1 + fKey[7]) >>> 16) & 255] | K43[((n1 + fKey[7]) >>> 8) & 255] | K21[(n1 + fKey[7]) & 255]);

		n1 = n1 ^ ( K87[(n2 + fKey[6]) >>> 24] | K65[((n2 + fKey[6]) >>> 16) & 255] | K43[((n2 + fKey[6]) >>> 8) & 255] | K21[(n2 + fKey[6]) & 255]);

		n2 = n2 ^ ( K87[(n1 + fKey[5]) >>> 24] | K65[((n1 + fKey[5]) >>> 16) & 255] | K43[((n1 + fKey[5]) >>> 8) & 255] | K21[(n1 + fKey[5]) & 255]);

		n1 = n1 ^ ( K87[(n2 + fKey[4]) >>> 24] | K65[((n2 + fKey[4]) >>> 16) & 255] | K43[((n2 + fKey[4]) >>> 8) & 255] | K21[(n2 + fKey[4]) & 255]);

		n2 = n2 ^ ( K87[(n1 + fKey[3]) >>> 24] | K65[((n1 + fKey[3]) >>> 16) & 255] | K43[((n1 + fKey[3]) >>> 8) & 255] | K21[(n1 + fKey[3]) & 255]);

		n1 = n1 ^ ( K87[(n2 + fKey[2]) >>> 24] | K65[((n2 + fKey[2]) >>> 16) & 255] | K43[((n2 + fKey[2]) >>> 8) & 255] | K21[(n2 + fKey[2]) & 255]);

		n2 = n2 ^ ( K87[(n1 + fKey[1]) >>> 24] | K65[((n1 + fKey[1]) >>> 16) & 255] | K43[((n1 + fKey[1]) >>> 8) & 255] | K21[(n1 + fKey[1]) & 255]);

		n1 = n1 ^ ( K87[(n2 + fKey[0]) >>> 24] | K65[((n2 + fKey[0]) >>> 16) & 255] | K43[((n2 + fKey[0]) >>> 8) & 255] | K21[(n2 + fKey[0]) & 255]);

		n2 = n2 ^ ( K87[(n1 + fKey[7]) >>> 24] | K65[((n1 + fKey[7]) >>> 16) & 255] | K43[((n1 + fKey[7]) >>> 8) & 255] | K21[(n1 + fKey[7]) & 255]);

		n1 = n1 ^ ( K87[(n2 + fKey[6]) >>> 24] | K65[((n2 + fKey[6]) >>> 16) & 255] | K43[((n2 + fKey[6]) >>> 8) & 255] | K21[(n2 + fKey[6]) & 255]);

		n2 = n2 ^ ( K87[(n1 + fKey[5]) >>> 24] | K65[((n1 + fKey[5]) >>> 16) & 255] | K43[((n1 + fKey[5]) >>> 8) & 255] | K21[(n1 + fKey[5]) & 255]);

		n1 = n1 ^ ( K87[(n2 + fKey[4]) >>> 24] | K65[((n2 + fKey[4]) >>> 16) & 255] | K43[((n2 + fKey[4]) >>> 8) & 255] | K21[(n2 + fKey[4]) & 255]);

		n2 = n2 ^ ( K87[(n1 + fKey[3]) >>> 24] | K65[((n1 + fKey[3]) >>> 16) & 255] | K43[((n1 + fKey[3]) >>> 8) & 255] | K21[(n1 + fKey[3]) & 255]);

		n1 = n1 ^ ( K87[(n2 + fKey[2]) >>> 24] | K65[((n2 + fKey[2]) >>> 16) & 255] | K43[((n2 + fKey[2]) >>> 8) & 255] | K21[(n2 + fKey[2]) & 255]);

		n2 = n2 ^ ( K87[(n1 + fKey[1]) >>> 24] | K65[((n1 + fKey[1]) >>> 16) & 255] | K43[((n1 + fKey[1]) >>> 8) & 255] | K21[(n1 + fKey[1]) & 255]);

		n1 = n1 ^ ( K87[(n2 + fKey[0]) >>> 24] | K65[((n2 + fKey[0]) >>> 16) & 255] | K43[((n2 + fKey[0]) >>> 8) & 255] | K21[(n2 + fKey[0]) & 255]);

		N1[0] = n2;
		N2[0] = n1;
	}

	/**
	 * Allocates the four tables and fills them from SubstBlock through init, which also calls
	 * reset; SubstBlock needs 8 rows of at least 16 entries.
	 */
	public TElGOSTBase(byte[][] SubstBlock)
	{
		super();
		K87 = new int[256];
		K65 = new int[256];
		K43 = new int[256];
		K21 = new int[256];
		init(SubstBlock);
	}

	/**
	 * Leaves the tables zero-filled without building them.
	 */
	public TElGOSTBase()
	{
		super();
		K87 = new int[256];
		K65 = new int[256];
		K43 = new int[256];
		K21 = new int[256];
		// equal first entries mark the tables as not yet filled (see reset)
		K87[0] = 0;
		K87[1] = 0;
	}

	/**
	 * Brings the key to exactly 32 bytes, truncated or zero-padded by copy_BA, loads it as eight
	 * little-endian words, then passes the temporary copy to SBUtils.releaseArray.
	 */
	public void setKey(byte[] Key)
	{
		byte[] fkey = SBUtils.emptyArray();
		byte[][] keyHolder = new byte[][] { fkey };
		copy_BA(getClass(), Key, keyHolder, 32);
		fkey = keyHolder[0];
		int_SetKey(fkey);
		SBUtils.releaseArray(new byte[][] { fkey }, true);
	}

	/**
	 * Fills all 256 entries of each table: KeyCount splits into a high nibble (tmpIndex) and a low
	 * nibble (lowIndex), and rows 7 and 6, 5 and 4, 3 and 2, 1 and 0 of SubstBlock supply the
	 * pairs for the top down to the bottom byte. For KeyCount 0x3A, K87 uses SubstBlock[7][3] and
	 * SubstBlock[6][10]. It ends by calling reset, which clears the tail.
	 */
	public final void init(byte[][] SubstBlock)
	{
		int KeyCount = 0;
		int lowIndex = -1;
		int tmpIndex = 0;
		SBUtils.intCheckA();
		KeyCount = -1;
		do
		{
			KeyCount++;
			
            tmpIndex = KeyCount >>> 4;
            // Equals KeyCount & 15.
            lowIndex =  KeyCount - (tmpIndex << 4);
            K87[KeyCount] = calcPair((byte) ((SubstBlock[0+7][tmpIndex] & 0xff)), (byte) ((SubstBlock[0 + 6][lowIndex] & 0xff)), 24);
            K65[KeyCount] = calcPair((byte) ((SubstBlock[0 + 5][tmpIndex] & 0xff)), (byte) ((SubstBlock[0 + 4][lowIndex] & 0xff)), 16);
            K43[KeyCount] = calcPair((byte) ((SubstBlock[0 + 3][tmpIndex] & 0xff)), (byte) ((SubstBlock[0 + 2][lowIndex] & 0xff)), 8);
            K21[KeyCount] = calcPair((byte) ((SubstBlock[0 + 1][tmpIndex] & 0xff)), (byte) ((SubstBlock[0 + 0][lowIndex] & 0xff)), 0);
		}
		while ((KeyCount < 255));
		reset();
	}

	/**
	 * Transforms one 8-byte block of Decrypted into Encrypted[0] by chaining the eight-round
	 * groups in the key order of decryptBlock when decrypt is true, or of encryptBlock otherwise.
	 */
	public final void process_Block(byte[] Decrypted, int decroffset, byte[][] Encrypted, int encroffset, boolean decrypt)
	{
		int[] N1 = {0};
		int[] N2 = {0};
		SBUtils.intCheckB();
		N1[0] = buf_to_UInt(getClass(), Decrypted, decroffset);
		N2[0] = buf_to_UInt(getClass(), Decrypted, decroffset + 4);
		if (decrypt)
		{
			forwardRounds(N1, N2);
			reverseRounds(N1, N2);
			reverseRounds(N1, N2);
			reverseRounds(N1, N2);
		}
		else
		{
			forwardRounds(N1, N2);
			forwardRounds(N1, N2);
			forwardRounds(N1, N2);
			reverseRounds(N1, N2);
		}
		// Writing N2 before N1 performs the final half swap that encryptBlock and decryptBlock do
		// on their outputs.
		uInt_To_Buf(getClass(), N2[0], Encrypted, encroffset); encroffset += 4;
		uInt_To_Buf(getClass(), N1[0], Encrypted, encroffset);
	}

	/**
	 * Passes each whole block to dlgt as a source array and offset: the buffered tail first when
	 * it is full, then each whole block of Data, and keeps the leftover bytes in fTail. Unlike
	 * convert_Data there is no output buffer; a delegate with no code makes this return at once.
	 */
	public final void process_Data(byte[] Data, int offset, int len, TElBlockProcess_proc dlgt)
	{
		TElBlockProcess_proc __dlgt = new TElBlockProcess_proc(); dlgt.fpcDeepCopy(__dlgt);
		if (__dlgt.method.code == null)
			return;
		{
			int[] offsetRef = {offset};
			int[] lenRef = {len};
			boolean tailFull = check_Tail(Data, offsetRef, lenRef);
			offset = offsetRef[0];
			len = lenRef[0];
			if (tailFull)
			{
				int bs = getBlockSize(getClass());
				if (fTailLen > 0)
				{
					__dlgt.invoke(fTail, 0);
					fTailLen = 0;
				}
				int I = 0;
				// The block count len / bs is fixed when the loop starts, while len shrinks as
				// blocks are consumed.
				for (int stop = (len / bs) - 1; I <= stop; I ++)
				{
					__dlgt.invoke(Data, offset);
					offset += bs;
					len -= bs;
				}
				// With bs=8 and 13 bytes left after the tail, one block is processed and 5 bytes
				// are kept.
				if (len > 0)
				{
					fTailLen = len;
					int PC = 0;
					for (int stop = len - 1; PC <= stop; PC ++)
						fTail[PC] = (byte)(Data[offset + PC] & 0xff);
				}
			}
		}
	}

	/**
	 * Drops any buffered bytes and sizes fTail to the current block size. If the first two entries
	 * of K87 are equal, as after the no-argument constructor, the tables are built from the
	 * CryptoPro A parameter set through makeSubstBlock and init, and init then calls reset again.
	 */
	public void reset()
	{
		fTailLen = 0;
		byte[][] tailHolder = new byte[][] { fTail };
		setLength_BA(getClass(), tailHolder, getBlockSize(getClass()));
		fTail = tailHolder[0];
		if (K87[1] == K87[0])
		{
			byte[][] p_st = makeSubstBlock(getClass(), SBGOSTCommon.SB_GOST28147_89_CryptoPro_A_ParamSet);
			init(p_st);
		}
	}

	/**
	 * Returns the key as 32 bytes, each word written little-endian at 4-byte steps, matching the
	 * layout setKey and int_SetKey read.
	 */
	public byte[] getKey()
	{
		byte[] Result = SBUtils.emptyArray();
		byte[][] resultHolder = new byte[][] { Result };
		setLength_BA(getClass(), resultHolder, 32);
		int ITr = 0;
		int RLSB = -1;
		do
		{
			RLSB++;
			uInt_To_Buf(getClass(), fKey[RLSB], resultHolder, ITr);
			ITr += 4;
		}
		while ((RLSB < 7));
		return resultHolder[0];
	}

	/**
	 * Builds an 8x16 substitution block from a 128-character string, which stringToBinary turns
	 * into 64 bytes; any other length, null included, throws EElBasicCryptoError.
	 */
	public static byte[][] makeSubstBlock(Class<? extends TElGOSTBase> Self, String Source)
	{
		byte[][] Result = (byte[][])Array.newInstance(byte.class, 8, 16);
		int TK = 0;
		if (Source == null)
			TK = 0;
		else
			TK = Source.length();
		if (TK != 128)
			throw new EElBasicCryptoError("Invalid parameter length. 128 bytes is expected ");
		byte[] tmpB = SBUtils.emptyArray();
		byte[][] tmpHolder = new byte[][] { tmpB };
		setLength_BA(Self, tmpHolder, TK / 2);
		tmpB = tmpHolder[0];
		int I = 0;
		SBUtils.stringToBinary(Source, tmpB, new int[] {TK / 2});
		int J = 1;
		int PC = -1;
		do
		{
			PC++;
			Result[J - 1][I] = (byte)(((short)((short)(((tmpB[PC] & 0xff)) >>> 4) & 15)) & 0xff);
			J++;
			Result[J - 1][I] = (byte)(((short)((short)(((tmpB[PC] & 0xff))) & 15) & 0xff));
			J++;
			if (J > 8)
			{
				I++;
				J = 1;
			}
		}
		while ((PC < (TK / 2) - 1));
		// The unpacked temporary bytes are passed to SBUtils.releaseArray.
		SBUtils.releaseArray(new byte[][] { tmpB });
		return Result;
	}

	/**
	 * Copies the key words, all four tables, the tail (through SBUtils.cloneArray) and the tail
	 * length from From, so both objects continue with the same key and stream state; both need
	 * 256-entry tables.
	 */
	public void clone(TElGOSTBase From)
	{
		{
			int I = 0;
			for (int stop = 7; stop >= I; I ++)
				fKey[I] = From.fKey[I];
		}
		for (int I = 0, stop = 255; I <= stop; I ++)
		{
			K87[I] = From.K87[I];
			K65[I] = From.K65[I];
			K43[I] = From.K43[I];
			K21[I] = From.K21[I];
		}
		fTail = SBUtils.cloneArray(From.fTail);
		fTailLen = From.fTailLen;
	}
	
	/**
	 * Eight rounds with key words 0..7 in order, updating N2 first and then alternating; the
	 * halves are stored back without a swap so groups can be chained, as process_Block does.
	 */
	private void forwardRounds(int[] N1, int[] N2)
	{
		int lN1 = N1[0];
		int lN2 = N2[0];
		int ITr = 0;

		lN2 = lN2 ^ (K87[(lN1 + fKey[ITr]) >>> 24] | K65[((lN1 + fKey[ITr]) >>> 16) & 0xff] | K43[((lN1 + fKey[ITr]) >>> 8) & 0xff] | K21[(lN1 + fKey[ITr]) & 0xff]);
		ITr++;
		lN1 = lN1 ^ (K87[(lN2 + fKey[ITr]) >>> 24] | K65[((lN2 + fKey[ITr]) >>> 16) & 0xff] | K43[((lN2 + fKey[ITr]) >>> 8) & 0xff] | K21[(lN2 + fKey[ITr]) & 0xff]);
		ITr++;
		lN2 = lN2 ^ (K87[(lN1 + fKey[ITr]) >>> 24] | K65[((lN1 + fKey[ITr]) >>> 16) & 0xff] | K43[((lN1 + fKey[ITr]) >>> 8) & 0xff] | K21[(lN1 + fKey[ITr]) & 0xff]);
		ITr++;
		lN1 = lN1 ^ (K87[(lN2 + fKey[ITr]) >>> 24] | K65[((lN2 + fKey[ITr]) >>> 16) & 0xff] | K43[((lN2 + fKey[ITr]) >>> 8) & 0xff] | K21[(lN2 + fKey[ITr]) & 0xff]);
		ITr++;
		lN2 = lN2 ^ (K87[(lN1 + fKey[ITr]) >>> 24] | K65[((lN1 + fKey[ITr]) >>> 16) & 0xff] | K43[((lN1 + fKey[ITr]) >>> 8) & 0xff] | K21[(lN1 + fKey[ITr]) & 0xff]);
		ITr++;
		lN1 = lN1 ^ (K87[(lN2 + fKey[ITr]) >>> 24] | K65[((lN2 + fKey[ITr]) >>> 16) & 0xff] | K43[((lN2 + fKey[ITr]) >>> 8) & 0xff] | K21[(lN2 + fKey[ITr]) & 0xff]);
		ITr++;
		lN2 = lN2 ^ (K87[(lN1 + fKey[ITr]) >>> 24] | K65[((lN1 + fKey[ITr]) >>> 16) & 0xff] | K43[((lN1 + fKey[ITr]) >>> 8) & 0xff] | K21[(lN1 + fKey[ITr]) & 0xff]);
		ITr++;
		lN1 = lN1 ^ (K87[(lN2 + fKey[ITr]) >>> 24] | K65[((lN2 + fKey[ITr]) >>> 16) & 0xff] | K43[((lN2 + fKey[ITr]) >>> 8) & 0xff] | K21[(lN2 + fKey[ITr]) & 0xff]);

		N1[0] = lN1;
		N2[0] = lN2;
	}

	/**
	 * Eight rounds with key words 7..0, the same alternation and no swap, so it can follow
	 * forwardRounds or itself directly.
	 */
	private void reverseRounds(int[] N1, int[] N2)
	{
		int tN1 = N1[0];
		int tN2 = N2[0];
		int ITr = 7;
	
		
		tN2 = tN2 ^ ( K87[(tN1 + fKey[ITr]) >>> 24] | K65[((tN1 + fKey[ITr]) >>> 16) & 255] | K43[((tN1 + fKey[ITr]) >>> 8) & 255] | K21[(tN1 + fKey[ITr]) & 255]);
		ITr--;
		tN1 = tN1 ^ ( K87[(tN2 + fKey[ITr]) >>> 24] | K65[((tN2 + fKey[ITr]) >>> 16) & 255] | K43[((tN2 + fKey[ITr]) >>> 8) & 255] | K21[(tN2 + fKey[ITr]) & 255]);
		ITr--;
		tN2 = tN2 ^ ( K87[(tN1 + fKey[ITr]) >>> 24] | K65[((tN1 + fKey[ITr]) >>> 16) & 255] | K43[((tN1 + fKey[ITr]) >>> 8) & 255] | K21[(tN1 + fKey[ITr]) & 255]);
		ITr--;
		tN1 = tN1 ^ ( K87[(tN2 + fKey[ITr]) >>> 24] | K65[((tN2 + fKey[ITr]) >>> 16) & 255] | K43[((tN2 + fKey[ITr]) >>> 8) & 255] | K21[(tN2 + fKey[ITr]) & 255]);
		ITr--;
		tN2 = tN2 ^ ( K87[(tN1 + fKey[ITr]) >>> 24] | K65[((tN1 + fKey[ITr]) >>> 16) & 255] | K43[((tN1 + fKey[ITr]) >>> 8) & 255] | K21[(tN1 + fKey[ITr]) & 255]);
		ITr--;
		tN1 = tN1 ^ ( K87[(tN2 + fKey[ITr]) >>> 24] | K65[((tN2 + fKey[ITr]) >>> 16) & 255] | K43[((tN2 + fKey[ITr]) >>> 8) & 255] | K21[(tN2 + fKey[ITr]) & 255]);
		ITr--;
		tN2 = tN2 ^ ( K87[(tN1 + fKey[ITr]) >>> 24] | K65[((tN1 + fKey[ITr]) >>> 16) & 255] | K43[((tN1 + fKey[ITr]) >>> 8) & 255] | K21[(tN1 + fKey[ITr]) & 255]);
		ITr--;
		tN1 = tN1 ^ ( K87[(tN2 + fKey[ITr]) >>> 24] | K65[((tN2 + fKey[ITr]) >>> 16) & 255] | K43[((tN2 + fKey[ITr]) >>> 8) & 255] | K21[(tN2 + fKey[ITr]) & 255]);
		
		N1[0] = tN1;
		N2[0] = tN2;
	}

	/**
	 * Loads the first 32 bytes of key as eight little-endian words into fKey; key must hold at
	 * least 32 bytes.
	 */
	public final void int_SetKey(byte[] key)
	{
		int TI = 0;
		int KeyCount = -1;
		TI = 0;
		do
		{
			KeyCount++;
			fKey[KeyCount] = buf_to_UInt(getClass(), key, TI);
			TI += 4;
		}
		while ((KeyCount < 7));
	}

	/**
	 * Reads two little-endian words at ofset, runs decryptBlock and writes A then B at ofset2 of
	 * OtT2[0]; decryptBlock has already swapped the halves.
	 */
	public final void int_Decrypt(byte[] OtT1, int ofset, byte[][] OtT2, int ofset2)
	{
		int A = 0;
		int B = 0;
		A = buf_to_UInt(getClass(), OtT1, ofset); ofset += 4;
		B = buf_to_UInt(getClass(), OtT1, ofset); ofset += 4;

		int[] _a = {A};
		int[] _b = {B};
		decryptBlock(_a, _b);
		A = _a[0];
		B = _b[0];
		
		uInt_To_Buf(getClass(), A, OtT2, ofset2); ofset2 += 4;
		uInt_To_Buf(getClass(), B, OtT2, ofset2);
	}

	/**
	 * Same path as int_Decrypt but through encryptBlock, so the two undo each other for the same
	 * key and tables.
	 */
	public final void int_Encrypt(byte[] OtT1, int ofset, byte[][] OtT2, int ofset2)
	{
		int A = 0;
		int B = 0;
		A = buf_to_UInt(getClass(), OtT1, ofset); ofset += 4;
		B = buf_to_UInt(getClass(), OtT1, ofset); ofset += 4;

		int[] _a = {A};
		int[] _b = {B};
		encryptBlock(_a, _b);	
		A = _a[0];
		B = _b[0];
		
		uInt_To_Buf(getClass(), A, OtT2, ofset2); ofset2 += 4;
		uInt_To_Buf(getClass(), B, OtT2, ofset2);
	}
	
	/**
	 * Resizes only when the length differs, so a call with the current length keeps the same array
	 * reference; a null array counts as length 0.
	 */
	public static void setLength_BA(Class<? extends TElGOSTBase> Self, byte[][] _this, int newLength)
	{
		if ((_this[0] != null ? _this[0].length : 0) != newLength)
			_this[0] = (byte[])system.fpc_setlength_dynarr_generic(_this[0], new byte[newLength], false, true);
	}
	
	/**
	 * Inverse of buf_to_UInt: writes num as four little-endian bytes, so 0x04030201 becomes 01 02
	 * 03 04 starting at index.
	 */
	public static void uInt_To_Buf(Class<? extends TElGOSTBase> Self, int num, byte[][] buf, int index)
	{
		buf[0][index] = (byte)(((byte)(num)) & 0xff);
		buf[0][index + 1] = (byte)(((byte)(num >>> 8)) & 0xff);
		buf[0][index + 2] = (byte)(((byte)(num >>> 16)) & 0xff);
		buf[0][index + 3] = (byte)(((byte)(num >>> 24)) & 0xff);
	}

	@Override
	public void Destroy()
	{
		super.Destroy();
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	static
	{
		fpc_init_typed_consts_helper();
	}

	/**
	 * Procedure-variable type that getBlockSize uses to call a class method by name and get back
	 * its int result.
	 */
	public static final class __fpc_virtualclassmethod_pv_t61 extends FpcBaseProcVarType
	{
		public __fpc_virtualclassmethod_pv_t61(Object target, String methodName, Class[] paramTypes)
		{
			super(target, methodName, paramTypes);
		}

		public final int invoke()
		{
			// Calls the bound method with no arguments and unboxes its result to int.
			return (Integer) invokeObjectFunc(new Object[0]);
		}

		public __fpc_virtualclassmethod_pv_t61(TMethod method)
		{
			super(method);
		}

		public __fpc_virtualclassmethod_pv_t61()
		{
		}
	}
}
