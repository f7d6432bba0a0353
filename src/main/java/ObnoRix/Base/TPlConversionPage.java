package ObnoRix.Base;

import java.util.BitSet;

public class TPlConversionPage {
	public short[] Chars;
	public int CharsHiIndex;
	public int CharsLoIndex;
	public byte[] HiBytes;
	public BitSet Prefixes;
	public int PriorPageChar;
	public int PriorPageIndex;
}
