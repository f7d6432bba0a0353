package ObnoRix.Base;

/** What a certificate's validation gave: the verdict and its reason flags. */
public class TElCertificateValidityInfo extends TSBBaseObject
{
	public TSBCertificateValidity Validity;
	public int Reason;
}
