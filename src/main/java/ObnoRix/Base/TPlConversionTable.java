package ObnoRix.Base;

public class TPlConversionTable {
	public int BackItemsCount;
	public int MaxDirectMapped;
	public boolean[] Pages;
	public int PagesCount;
	public boolean ToSingleByte;

	public void fpcDeepCopy(TPlConversionTable p0) {
		throw new UnsupportedOperationException("TPlConversionTable.fpcDeepCopy");
	}
}
