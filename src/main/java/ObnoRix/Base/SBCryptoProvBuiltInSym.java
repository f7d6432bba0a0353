package ObnoRix.Base;

import org.freepascal.rtl.system;

/** 
* Symmetric constants and functions. 
*/
final public class SBCryptoProvBuiltInSym
{
	/** 
	* Default size of encryption block. 
	*/
	public static final short SYMMETRIC_BLOCK_SIZE = 16 * 1024;
	
	/** 
	* Default symmetric cipher mode. 
	*/
	public static final TSBBuiltInSymmetricCryptoMode SYMMETRIC_DEFAULT_MODE = TSBBuiltInSymmetricCryptoMode.cmCBC;
	
	/** 
	* Returns the number of significant bits in a positive 64-bit number. 
	*/
	public static final int bitCount(final long aNum)
	{
		int result;
		
		result = 0;
		
		long numCopy = aNum;
		while(numCopy > 0)
		{
			numCopy = numCopy >>> 1;
			result++;
		}

		return result;
	}
	
	/** 
	* Increments the 24-bit big-endian counter held in the last three octets of a 
	* 16-octet CCM block and copies the remaining octets to the destination block. 
	*/
	public static final void ccmInc24(final byte[][] aBlock, final byte[][] aDestBlock)
	{
		int blockSize = (aBlock[0] != null ? aBlock[0].length : 0);
		if (blockSize != 16)
			return;
		int i;
		int counterBE;

		if ((aDestBlock[0] != null ? aDestBlock[0].length : 0) != (aBlock[0] != null ? aBlock[0].length : 0))
			return;
		counterBE = ((aBlock[0][14] & 0xFF & 0xFF) << 8) | aBlock[0][15] & 0xFF & 0xFF | (aBlock[0][13] & 0xFF & 0xFF) << 16;
		counterBE = counterBE + 1;
		aDestBlock[0][15] = (byte)(counterBE & 0xFF & 0xFF);
		aDestBlock[0][14] = (byte)(counterBE >>> 8 & 0xFF & 0xFF);
		aDestBlock[0][13] = (byte)(counterBE >>> 16 & 0xFF & 0xFF);
		if (aDestBlock[0] != aBlock[0])
			for (i = 0; i <= blockSize - 3 - 1; i++)
				aDestBlock[0][i] = (byte)(aBlock[0][i] & 0xFF & 0xFF);
	}
	
	static long[] GCM_REM_BITS = new long[16];
	
	static
	{
		system.fpc_tcon_qword_array_from_string("", GCM_REM_BITS, 0, 16);
	}
	
	/** 
	* Increments the 32-bit big-endian counter held in octets 12..15 of a GCM block 
	* and copies the preceding octets to the destination block. 
	*/
	public static final void gcmInc32(final byte[][] aBlock, final byte[][] aDestBlock)
	{
		int blockSize = (aBlock[0] != null ? aBlock[0].length : 0);
		if (blockSize < 4)
			return;
		int i;
		int counterBE;
		byte[][] tempArr = new byte[1][];

		if ((aDestBlock[0] != null ? aDestBlock[0].length : 0) != (aBlock[0] != null ? aBlock[0].length : 0))
			return;
		counterBE = ((aBlock[0][14] & 0xFF & 0xFF) << 8) | aBlock[0][15] & 0xFF & 0xFF | (aBlock[0][13] & 0xFF & 0xFF) << 16 | (aBlock[0][12] & 0xFF & 0xFF) << 24;
		counterBE = counterBE + 1;
		tempArr[0] = aDestBlock[0];
		SBUtils.getBytes32(counterBE, tempArr, 12);
		aDestBlock[0] = tempArr[0];
		if (aDestBlock[0] != aBlock[0])
			for (i = 0; i <= 11; i++)
				aDestBlock[0][i] = (byte)(aBlock[0][i] & 0xFF & 0xFF);
	}
	
}
