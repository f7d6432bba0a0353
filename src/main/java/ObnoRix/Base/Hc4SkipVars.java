/*
 * Plain holder of five int fields and one TElMatchFinder reference.
 */
package ObnoRix.Base;

public class Hc4SkipVars {
	public int cur;
	public TElMatchFinder finder;
	public int h2;
	public int h3;
	public int hv;
	public int lenLimit;
}
