package ObnoRix.Base;

public class TMessageDigest512 {
	public long A1;
	public long A2;
	public long B1;
	public long B2;
	public long C1;
	public long C2;
	public long D1;
	public long D2;

	public static FCtxSHA512 fpcDeepCopy(TMessageDigest512 p0) {
		throw new UnsupportedOperationException("TMessageDigest512.fpcDeepCopy");
	}
}
