/*
 * Same fields as Hc3ZipGetMatchesVars: three ints and a TElMatchFinder reference.
 */
package ObnoRix.Base;

public class Hc3ZipSkipVars {
	public int cur;
	public TElMatchFinder finder;
	public int hv;
	public int lenLimit;
}
