package ObnoRix.Base;

public class TPlConversionPage {
	public short[] Chars;
	public int CharsHiIndex;
	public int CharsLoIndex;
	public byte[] HiBytes;
	public BitSet Prefixes;
	public int PriorPageChar;
	public int PriorPageIndex;
}
