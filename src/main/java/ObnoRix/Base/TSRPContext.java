package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * SRP session values: salt, group (N, G), verifier V, private values A_Small/B_Small, public
 * values A/B, multiplier K, scrambler U, X and the premaster S. The integers are references, so a
 * copied record works on the same numbers.
 */
public final class TSRPContext extends FpcBaseRecordType {
	public byte[] Salt = new byte[0];
	public TLInt N;
	public TLInt G;
	public TLInt X;
	public TLInt A;
	public TLInt K;
	public TLInt A_Small;
	public TLInt B;
	public TLInt B_Small;
	public TLInt V;
	public TLInt U;
	public TLInt S;
	public boolean Initialized;

	@Override
	public void fpcDeepCopy(FpcBaseRecordType dest) {
		TSRPContext d = (TSRPContext) dest;
		d.Salt = Salt;
		d.N = N;
		d.G = G;
		d.X = X;
		d.A = A;
		d.K = K;
		d.A_Small = A_Small;
		d.B = B;
		d.B_Small = B_Small;
		d.V = V;
		d.U = U;
		d.S = S;
		d.Initialized = Initialized;
	}
}
