package ObnoRix.Base;

public class ValidationFrame {
	public int CurrPathLen;
	public TElX509Certificate CurrentCertificate;
	public int altName;
	public int hiddenCurrPathLen;
	public int hiddenCurrentCertificate;
	public TElX509CertificateValidator self;
}
