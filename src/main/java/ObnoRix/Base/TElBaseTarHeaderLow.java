package ObnoRix.Base;

public class TElBaseTarHeaderLow {
	public int CheckSum;
	public int GID;
	public int Link;
	public int LinkName;
	public int MTime;
	public int Mode;
	public int Name;
	public int Size;
	public int UID;

	public void fpcDeepCopy(TElBaseTarHeaderLow p0) {
		throw new UnsupportedOperationException("TElBaseTarHeaderLow.fpcDeepCopy");
	}
}
