/*
 * Holds a TElMatchFinder and four int fields; there are no methods or arrays.
 */
package ObnoRix.Base;

public class Bt3ZipSkipVars {
	public int cur;
	public int curMatch;
	public TElMatchFinder finder;
	public int hv;
	public int lenLimit;
}
