/*
 * Single-field holder for a TElMatchFinderMt reference; it has no methods.
 */
package ObnoRix.Base;

public class MtGetMatchesVars {
	public TElMatchFinderMt mt;
}
