/*
 * Plain holder of a TElMatchFinderMt reference and one int, num.
 */
package ObnoRix.Base;

public class Mt0SkipVars {
	public TElMatchFinderMt mt;
	public int num;
}
