/*
 * Seven 32-bit words, 7 × 32 = 224 bits, in two groups (A1–D1 and A2–C2). fpcDeepCopy copies all
 * seven into dst, which must be a TMessageDigest224 or the cast throws.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

public class TMessageDigest224 extends FpcBaseRecordType
{
	public int A1;
	public int B1;
	public int C1;
	public int D1;
	public int A2;
	public int B2;
	public int C2;

	@Override
	public void fpcDeepCopy(FpcBaseRecordType dst)
	{
		TMessageDigest224 d = (TMessageDigest224) dst;
		d.A1 = A1;
		d.B1 = B1;
		d.C1 = C1;
		d.D1 = D1;
		d.A2 = A2;
		d.B2 = B2;
		d.C2 = C2;
	}
}
