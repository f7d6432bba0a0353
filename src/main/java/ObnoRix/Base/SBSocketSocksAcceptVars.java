/*
 * Groups public fields AuthMethods, Err, Timeout and self, all zero or null initially.
 */
package ObnoRix.Base;

public class SBSocketSocksAcceptVars {
	public int[] AuthMethods;
	public int Err;
	public int Timeout;
	public TElSocket self;
}
