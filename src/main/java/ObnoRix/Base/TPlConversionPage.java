/*
 * Record of a page's arrays, index bounds and prior-page links, with a shallow record copy.
 */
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

	/**
	 * The copy shares Chars, HiBytes and the Prefixes BitSet with the source, so changing the
	 * contents of one changes the other.
	 */
	@Override
	public void fpcDeepCopy(FpcBaseRecordType dest) {
		TPlConversionPage d = (TPlConversionPage) dest;
		d.Chars = Chars;
		d.CharsHiIndex = CharsHiIndex;
		d.CharsLoIndex = CharsLoIndex;
		d.HiBytes = HiBytes;
		d.Prefixes = Prefixes;
		d.PriorPageChar = PriorPageChar;
		d.PriorPageIndex = PriorPageIndex;
	}
}
