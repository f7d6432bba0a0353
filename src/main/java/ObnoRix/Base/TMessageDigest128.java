package ObnoRix.Base;

public class TMessageDigest128 {
	public int A;
	public int B;
	public int C;
	public int D;

	public static void fpcDeepCopy(TMessageDigest128 p0) {
		throw new UnsupportedOperationException("TMessageDigest128.fpcDeepCopy");
	}
}
