/*
 * Wraps one TElMatchFinderMt reference, mt, with no behaviour attached.
 */
package ObnoRix.Base;

public class MtGetNumAvailVars {
	public TElMatchFinderMt mt;
}
