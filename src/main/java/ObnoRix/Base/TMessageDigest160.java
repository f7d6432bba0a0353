/*
 * Five 32-bit words, 5 × 32 = 160 bits. fpcDeepCopy copies each word into dst, which must be a
 * TMessageDigest160 or the cast throws.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

public class TMessageDigest160 extends FpcBaseRecordType
{
	public int A;
	public int B;
	public int C;
	public int D;
	public int E;

	@Override
	public void fpcDeepCopy(FpcBaseRecordType dst)
	{
		TMessageDigest160 d = (TMessageDigest160) dst;
		d.A = A;
		d.B = B;
		d.C = C;
		d.D = D;
		d.E = E;
	}
}
