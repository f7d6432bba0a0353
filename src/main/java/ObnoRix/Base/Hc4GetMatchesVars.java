/*
 * Plain holder of seven int fields and a TElMatchFinder; it has no methods.
 */
package ObnoRix.Base;

public class Hc4GetMatchesVars {
	public int cur;
	public int d2;
	public TElMatchFinder finder;
	public int h2;
	public int h3;
	public int hv;
	public int lenLimit;
	public int maxLen;
}
