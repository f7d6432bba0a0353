package ObnoRix.Base;

public class TSRPContext {
	public TLInt A;
	public TLInt A_Small;
	public TLInt B;
	public TLInt B_Small;
	public TLInt G;
	public boolean Initialized;
	public TLInt K;
	public TLInt N;
	public TLInt S;
	public byte[] Salt;
	public TLInt U;
	public TLInt V;
	public TLInt X;

	public void fpcDeepCopy(TSRPContext p0) {
		throw new UnsupportedOperationException("TSRPContext.fpcDeepCopy");
	}
}
