/*
 * Holds a validity verdict, its reason and a continue flag as public fields.
 */
package ObnoRix.Base;

public class TElCertificateValidationEventParams {
	public boolean DoContinue;
	public int Reason;
	public TSBCertificateValidity Validity;
}
