/*
 * Record holding a path length and a certificate twice, as current and hidden fields, plus two
 * further references.
 */
package ObnoRix.Base;

public class ValidationFrame {
	public int CurrPathLen;
	public TElX509Certificate CurrentCertificate;
	public TElGeneralNames altName;
	public int hiddenCurrPathLen;
	public TElX509Certificate hiddenCurrentCertificate;
	public TElX509CertificateValidator self;
}
