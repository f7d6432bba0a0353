/*
 * State of a match finder as plain public fields: a byte buffer with positions and limits, hash
 * sizes and mask, cyclic buffer settings, and the input stream with its end flag. Only crc gets an
 * array here (256 ints); hash starts null.
 */
package ObnoRix.Base;

public class TElMatchFinder {
	public boolean bigHash;
	public int blockSize;
	public boolean btMode;
	public int buffer;
	public byte[] bufferBase;
	/**
	 * Allocated at construction with 256 entries, unlike hash, which stays null until assigned.
	 */
	public int[] crc = new int[256];
	public int cutValue;
	public int cyclicBufferPos;
	public int cyclicBufferSize;
	public boolean directInput;
	public int directInputRem;
	public int fixedHashSize;
	public int[] hash;
	public int hashMask;
	public int hashSizeSum;
	public int historySize;
	public int keepSizeAfter;
	public int keepSizeBefore;
	public int lenLimit;
	public int matchMaxLen;
	public int numHashBytes;
	public int numRefs;
	public int pos;
	public int posLimit;
	public int res;
	public int son;
	public TElFileSeqInStream stream;
	public boolean streamEndWasReached;
	public int streamPos;
}
