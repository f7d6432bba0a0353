/*
 * Holds a validator, a TElGeneralNames and two int fields, all of them public.
 */
package ObnoRix.Base;

public class CertValidationContext {
	public TElGeneralNames AltName;
	public int CurrPathLen;
	public int CurrentCertificate;
	public TElX509CertificateValidator validator;
}
