package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * The POSIX (UStar) part of a tar header as raw fields; SBTar.fillItem gives each its width and
 * SBTar converts it to and from the 88-byte block.
 */
public class TElUStarTarHeaderLow extends FpcBaseRecordType
{
	public byte[] Magic;
	public byte[] UName;
	public byte[] GName;
	public byte[] DevMajor;
	public byte[] DevMinor;

	public TElUStarTarHeaderLow()
	{
	}

	/** Copies this into dst; each field gets its own array. */
	@Override
	public void fpcDeepCopy(FpcBaseRecordType dst)
	{
		TElUStarTarHeaderLow d = (TElUStarTarHeaderLow) dst;
		d.Magic = Magic == null ? null : Magic.clone();
		d.UName = UName == null ? null : UName.clone();
		d.GName = GName == null ? null : GName.clone();
		d.DevMajor = DevMajor == null ? null : DevMajor.clone();
		d.DevMinor = DevMinor == null ? null : DevMinor.clone();
	}
}
