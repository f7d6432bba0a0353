/*
 * Holds one public TElSocket field, self, null until assigned.
 */
package ObnoRix.Base;

public class SBSocketHttpConnectVars {
	public TElSocket self;
}
