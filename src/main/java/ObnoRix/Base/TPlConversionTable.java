package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * Conversion table of a table charset: characters below MaxDirectMapped map directly, the rest through Pages;
 * ToSingleByte is the back table from UCS codes (two bytes an entry when there is more than one page).
 */
public final class TPlConversionTable extends FpcBaseRecordType
{
	public int MaxDirectMapped;
	public int PagesCount;
	public TPlConversionPage[] Pages;
	public int BackItemsCount;
	public byte[] ToSingleByte;

	/**
	 * Only array references are copied, so the source and target share Pages and ToSingleByte afterwards.
	 */
	@Override
	public final void fpcDeepCopy(FpcBaseRecordType target)
	{
		TPlConversionTable table = (TPlConversionTable)target;
		table.MaxDirectMapped = MaxDirectMapped;
		table.PagesCount = PagesCount;
		table.Pages = Pages;
		table.BackItemsCount = BackItemsCount;
		table.ToSingleByte = ToSingleByte;
	}
}
