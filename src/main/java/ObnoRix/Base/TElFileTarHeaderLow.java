package ObnoRix.Base;

public class TElFileTarHeaderLow {
	public int Link;
	public int LinkName;
	public int MTime;
	public int Name;
	public int Size;

	public static void fpcDeepCopy(TElFileTarHeaderLow p0) {
		throw new UnsupportedOperationException("TElFileTarHeaderLow.fpcDeepCopy");
	}
}
