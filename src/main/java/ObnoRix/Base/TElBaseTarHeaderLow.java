package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * The base (pre-POSIX) part of a tar header as raw fields; SBTar.fillItem gives each its width
 * and SBTar converts it to and from the 257-byte block.
 */
public class TElBaseTarHeaderLow extends FpcBaseRecordType
{
	public byte[] Name;
	public byte[] Mode;
	public byte[] UID;
	public byte[] GID;
	public byte[] Size;
	public byte[] MTime;
	public byte[] CheckSum;
	public byte[] Link;
	public byte[] LinkName;

	public TElBaseTarHeaderLow()
	{
	}

	/** Copies this into dst; each field gets its own array. */
	@Override
	public void fpcDeepCopy(FpcBaseRecordType dst)
	{
		TElBaseTarHeaderLow d = (TElBaseTarHeaderLow) dst;
		d.Name = Name == null ? null : Name.clone();
		d.Mode = Mode == null ? null : Mode.clone();
		d.UID = UID == null ? null : UID.clone();
		d.GID = GID == null ? null : GID.clone();
		d.Size = Size == null ? null : Size.clone();
		d.MTime = MTime == null ? null : MTime.clone();
		d.CheckSum = CheckSum == null ? null : CheckSum.clone();
		d.Link = Link == null ? null : Link.clone();
		d.LinkName = LinkName == null ? null : LinkName.clone();
	}
}
