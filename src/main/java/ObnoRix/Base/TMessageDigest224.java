package ObnoRix.Base;

public class TMessageDigest224 {
	public int A1;
	public int A2;
	public int B1;
	public int B2;
	public int C1;
	public int C2;
	public int D1;

	public static FCtxSHA256 fpcDeepCopy(TMessageDigest224 p0) {
		throw new UnsupportedOperationException("TMessageDigest224.fpcDeepCopy");
	}
}
