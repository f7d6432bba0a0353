/*
 * Eight 64-bit words, 8 × 64 = 512 bits, in two groups of four. fpcDeepCopy copies all eight into
 * dst, which must be a TMessageDigest512 or the cast throws.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

public class TMessageDigest512 extends FpcBaseRecordType
{
	public long A1;
	public long B1;
	public long C1;
	public long D1;
	public long A2;
	public long B2;
	public long C2;
	public long D2;

	@Override
	public void fpcDeepCopy(FpcBaseRecordType dst)
	{
		TMessageDigest512 d = (TMessageDigest512) dst;
		d.A1 = A1;
		d.B1 = B1;
		d.C1 = C1;
		d.D1 = D1;
		d.A2 = A2;
		d.B2 = B2;
		d.C2 = C2;
		d.D2 = D2;
	}
}
