package ObnoRix.Base;

import java.util.BitSet;

import org.freepascal.rtl.FpcBaseRecordType;

public class TPlConversionPage extends FpcBaseRecordType {
	public short[] Chars;
	public int CharsHiIndex;
	public int CharsLoIndex;
	public byte[] HiBytes;
	public BitSet Prefixes;
	public int PriorPageChar;
	public int PriorPageIndex;

	@Override
	public void fpcDeepCopy(FpcBaseRecordType target) {
		TPlConversionPage page = (TPlConversionPage) target;
		page.Chars = Chars;
		page.CharsHiIndex = CharsHiIndex;
		page.CharsLoIndex = CharsLoIndex;
		page.HiBytes = HiBytes;
		page.Prefixes = Prefixes;
		page.PriorPageChar = PriorPageChar;
		page.PriorPageIndex = PriorPageIndex;
	}
}
