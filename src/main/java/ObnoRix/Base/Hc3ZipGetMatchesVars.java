/*
 * Plain holder of three int fields and a TElMatchFinder, all set by callers.
 */
package ObnoRix.Base;

public class Hc3ZipGetMatchesVars {
	public int cur;
	public TElMatchFinder finder;
	public int hv;
	public int lenLimit;
}
