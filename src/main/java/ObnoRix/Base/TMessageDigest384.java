package ObnoRix.Base;

public class TMessageDigest384 {
	public int A;
	public int B;
	public int C;
	public int D;
	public int E;
	public int F;

	public static FCtxSHA512 fpcDeepCopy(TMessageDigest384 p0) {
		throw new UnsupportedOperationException("TMessageDigest384.fpcDeepCopy");
	}
}
