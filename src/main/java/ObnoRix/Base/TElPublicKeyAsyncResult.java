/*
 * Pairs a boolean value with an int output size.
 */
package ObnoRix.Base;

public class TElPublicKeyAsyncResult {
	public int OutSize;
	public boolean Value;
}
