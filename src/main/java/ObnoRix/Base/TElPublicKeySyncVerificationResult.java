/*
 * Pairs an int output size with a verification result value.
 */
package ObnoRix.Base;

public class TElPublicKeySyncVerificationResult {
	public int OutSize;
	public TSBPublicKeyVerificationResult Value;
}
