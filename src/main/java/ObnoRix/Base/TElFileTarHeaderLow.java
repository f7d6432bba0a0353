package ObnoRix.Base;

import java.util.Date;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * A tar member as TElTarReaderLow reports it: the header's text and octal fields decoded.
 */
public class TElFileTarHeaderLow extends FpcBaseRecordType
{
	public String Name = "";
	public long Size;
	public Date MTime;
	public byte Link;
	public String LinkName = "";

	public TElFileTarHeaderLow()
	{
	}

	@Override
	public void fpcDeepCopy(FpcBaseRecordType dst)
	{
		TElFileTarHeaderLow d = (TElFileTarHeaderLow) dst;
		d.Name = Name;
		d.Size = Size;
		d.MTime = MTime == null ? null : (Date) MTime.clone();
		d.Link = Link;
		d.LinkName = LinkName;
	}
}
