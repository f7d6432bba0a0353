/*
 * Holds a boolean value, an output size and a verification result.
 */
package ObnoRix.Base;

public class TElPublicKeyAsyncVerificationResult {
	public int OutSize;
	public boolean Value;
	public TSBPublicKeyVerificationResult VerificationResult;
}
