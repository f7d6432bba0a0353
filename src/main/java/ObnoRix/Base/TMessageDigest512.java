package ObnoRix.Base;

public class TMessageDigest512 {
	public int A1;
	public int A2;
	public int B1;
	public int B2;
	public int C1;
	public int C2;
	public int D1;
	public int D2;

	public static FCtxSHA512 fpcDeepCopy(TMessageDigest512 p0) {
		throw new UnsupportedOperationException("TMessageDigest512.fpcDeepCopy");
	}
}
