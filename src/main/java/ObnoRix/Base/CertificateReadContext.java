/*
 * Holds one TElX509Certificate in a public field, and nothing else.
 */
package ObnoRix.Base;

public class CertificateReadContext {
	public TElX509Certificate certificate;
}
