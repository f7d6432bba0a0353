package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * One member of a tar archive: its header parts and where its data lies in the archive.
 */
public class TElTarEntryLow extends FpcBaseRecordType {
	public TElBaseTarHeaderLow Base = new TElBaseTarHeaderLow();
	public long FilePos;
	public long FileSize;
	public boolean HasUStar;
	public TElUStarTarHeaderLow UStar = new TElUStarTarHeaderLow();

	@Override
	public void fpcDeepCopy(FpcBaseRecordType dst) {
		TElTarEntryLow d = (TElTarEntryLow) dst;
		Base.fpcDeepCopy(d.Base);
		d.FilePos = FilePos;
		d.FileSize = FileSize;
		d.HasUStar = HasUStar;
		UStar.fpcDeepCopy(d.UStar);
	}
}
