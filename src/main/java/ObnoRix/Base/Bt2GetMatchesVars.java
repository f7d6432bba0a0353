/*
 * Holds a TElMatchFinder, a distances array and four int fields; there are no methods.
 */
package ObnoRix.Base;

public class Bt2GetMatchesVars {
	public int cur;
	public int curMatch;
	public int[] distances;
	public TElMatchFinder finder;
	public int hv;
	public int lenLimit;
}
