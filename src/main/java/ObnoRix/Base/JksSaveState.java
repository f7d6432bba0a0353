/*
 * Holds two int fields and an OnAliasNeeded event that is created fresh for each instance.
 */
package ObnoRix.Base;


public class JksSaveState {
	public int CurrAliasIndex;
	public TElJKSAliasNeededEvent OnAliasNeeded = new TElJKSAliasNeededEvent();
	public int hiddenCurrAliasIndex;
}
