package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

/** What a certificate's validation gave: the verdict and its reason flags. */
public class TElCertificateValidityInfo extends FpcBaseRecordType
{
	public TSBCertificateValidity Validity;
	public int Reason;

	@Override
	public void fpcDeepCopy(FpcBaseRecordType dst)
	{
		TElCertificateValidityInfo d = (TElCertificateValidityInfo) dst;
		d.Validity = Validity;
		d.Reason = Reason;
	}
}
