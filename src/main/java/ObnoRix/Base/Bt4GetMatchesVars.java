/*
 * Holds a TElMatchFinder, a distances array and eight int fields, all of them public.
 */
package ObnoRix.Base;

public class Bt4GetMatchesVars {
	public int cur;
	public int curMatch;
	public int d2;
	public int[] distances;
	public TElMatchFinder finder;
	public int h2;
	public int h3;
	public int hv;
	public int lenLimit;
	public int maxLen;
}
