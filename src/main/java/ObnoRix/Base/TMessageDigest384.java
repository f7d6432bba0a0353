/*
 * Six 64-bit words, 6 × 64 = 384 bits. fpcDeepCopy copies each word into dst, which must be a
 * TMessageDigest384 or the cast throws.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

public class TMessageDigest384 extends FpcBaseRecordType
{
	public long A;
	public long B;
	public long C;
	public long D;
	public long E;
	public long F;

	@Override
	public void fpcDeepCopy(FpcBaseRecordType dst)
	{
		TMessageDigest384 d = (TMessageDigest384) dst;
		d.A = A;
		d.B = B;
		d.C = C;
		d.D = D;
		d.E = E;
		d.F = F;
	}
}
