/*
 * Pairs a certificate with a TElX509CACertificateList named Res, with no methods.
 */
package ObnoRix.Base;

public class CertValidatorNestedVars {
	public TElX509Certificate Certificate;
	public TElX509CACertificateList Res;
}
