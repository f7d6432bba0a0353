/*
 * Holds a TElMatchFinder and five int fields; there are no methods or arrays.
 */
package ObnoRix.Base;

public class Bt3SkipVars {
	public int cur;
	public int curMatch;
	public TElMatchFinder finder;
	public int h2;
	public int hv;
	public int lenLimit;
}
