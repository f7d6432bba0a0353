package ObnoRix.Base;

public class TElCertificateValidityInfo {
	public int Reason;
	public TSBCertificateValidity Validity;

	public static void fpcDeepCopy(TElCertificateValidityInfo p0) {
		throw new UnsupportedOperationException("TElCertificateValidityInfo.fpcDeepCopy");
	}
}
