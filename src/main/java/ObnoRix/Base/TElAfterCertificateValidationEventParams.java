/*
 * Plain record of three public fields with no logic of its own.
 */
package ObnoRix.Base;

public class TElAfterCertificateValidationEventParams {
	public boolean DoContinue;
	public int Reason;
	public TSBCertificateValidity Validity;
}
