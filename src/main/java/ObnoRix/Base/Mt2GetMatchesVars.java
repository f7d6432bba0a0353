/*
 * Holds a single TElMatchFinderMt reference in field mt, null by default.
 */
package ObnoRix.Base;

public class Mt2GetMatchesVars {
	public TElMatchFinderMt mt;
}
