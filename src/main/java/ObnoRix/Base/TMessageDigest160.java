package ObnoRix.Base;

public class TMessageDigest160 {
	public int A;
	public int B;
	public int C;
	public int D;
	public int E;

	public static void fpcDeepCopy(TMessageDigest160 p0) {
		throw new UnsupportedOperationException("TMessageDigest160.fpcDeepCopy");
	}
}
