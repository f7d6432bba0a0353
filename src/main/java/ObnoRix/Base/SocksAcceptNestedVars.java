/*
 * Plain record of public fields; it holds values and does no work.
 */
package ObnoRix.Base;

public class SocksAcceptNestedVars {
	public int[] AuthMethods;
	public int Err;
	public int Timeout;
	public int[] hiddenAuthMethods;
	public int hiddenErr;
	public TElSocket self;
}
