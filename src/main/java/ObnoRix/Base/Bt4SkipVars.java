/*
 * Holds a TElMatchFinder and six int fields; there are no methods or arrays.
 */
package ObnoRix.Base;

public class Bt4SkipVars {
	public int cur;
	public int curMatch;
	public TElMatchFinder finder;
	public int h2;
	public int h3;
	public int hv;
	public int lenLimit;
}
