package ObnoRix.Base;

public class TMessageDigest384 {
	public long A;
	public long B;
	public long C;
	public long D;
	public long E;
	public long F;

	public static FCtxSHA512 fpcDeepCopy(TMessageDigest384 p0) {
		throw new UnsupportedOperationException("TMessageDigest384.fpcDeepCopy");
	}
}
