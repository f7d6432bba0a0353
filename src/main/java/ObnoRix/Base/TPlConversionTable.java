package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * A charset's conversion table: the directly mapped range, the pages of multi-byte characters,
 * the number of reverse-mapped items and the single-byte reverse map. Copies share the arrays.
 */
public final class TPlConversionTable extends FpcBaseRecordType {
	public int MaxDirectMapped;
	public int PagesCount;
	public TPlConversionPage[] Pages;
	public int BackItemsCount;
	public byte[] ToSingleByte;

	@Override
	public void fpcDeepCopy(FpcBaseRecordType dest) {
		TPlConversionTable d = (TPlConversionTable) dest;
		d.MaxDirectMapped = MaxDirectMapped;
		d.PagesCount = PagesCount;
		d.Pages = Pages;
		d.BackItemsCount = BackItemsCount;
		d.ToSingleByte = ToSingleByte;
	}
}
