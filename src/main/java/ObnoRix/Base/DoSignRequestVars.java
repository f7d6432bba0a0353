/*
 * Holds two certificate fields, Cert and hiddenCert, and the TElOCSPClient self.
 */
package ObnoRix.Base;

public class DoSignRequestVars {
	public TElX509Certificate Cert;
	public TElX509Certificate hiddenCert;
	public TElOCSPClient self;
}
