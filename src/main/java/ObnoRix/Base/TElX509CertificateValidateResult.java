/*
 * Pairs an int reason with a certificate validity value.
 */
package ObnoRix.Base;

public class TElX509CertificateValidateResult {
	public int Reason;
	public TSBCertificateValidity Validity;
}
