package ObnoRix.Base;

public class TElUStarTarHeaderLow {
	public byte[] DevMajor;
	public byte[] DevMinor;
	public byte[] GName;
	public byte[] Magic;
	public byte[] UName;

	public void fpcDeepCopy(TElUStarTarHeaderLow p0) {
		throw new UnsupportedOperationException("TElUStarTarHeaderLow.fpcDeepCopy");
	}
}
