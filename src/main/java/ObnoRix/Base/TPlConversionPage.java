package ObnoRix.Base;

public class TPlConversionPage {
	public byte[] Chars;
	public int CharsHiIndex;
	public int CharsLoIndex;
	public boolean[] HiBytes;
	public int Prefixes;
	public int PriorPageChar;
	public int PriorPageIndex;
}
