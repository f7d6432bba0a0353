/*
 * Four 32-bit words, 4 × 32 = 128 bits. fpcDeepCopy copies each word into dst, which must be a
 * TMessageDigest128.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

public class TMessageDigest128 extends FpcBaseRecordType
{
	public int A;
	public int B;
	public int C;
	public int D;

	@Override
	public void fpcDeepCopy(FpcBaseRecordType dst)
	{
		TMessageDigest128 d = (TMessageDigest128) dst;
		d.A = A;
		d.B = B;
		d.C = C;
		d.D = D;
	}
}
