/*
 * Record of two dates whose record copy shares the mutable Date objects, so changing a date
 * through one record changes it in the other.
 */
package ObnoRix.Base;

import java.util.Date;
import org.freepascal.rtl.FpcBaseRecordType;

public class TValidity extends FpcBaseRecordType
{
	public Date NotBefore;
	public Date NotAfter;

	@Override
	public void fpcDeepCopy(FpcBaseRecordType dst)
	{
		TValidity d = (TValidity) dst;
		d.NotBefore = NotBefore;
		d.NotAfter = NotAfter;
	}
}
