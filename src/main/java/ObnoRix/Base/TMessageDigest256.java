package ObnoRix.Base;

public class TMessageDigest256 {
	public int A1;
	public int A2;
	public int B1;
	public int B2;
	public int C1;
	public int C2;
	public int D1;
	public int D2;

	public static void fpcDeepCopy(TMessageDigest256 p0) {
		throw new UnsupportedOperationException("TMessageDigest256.fpcDeepCopy");
	}
}
