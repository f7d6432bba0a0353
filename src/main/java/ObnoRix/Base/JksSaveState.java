package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;

public class JksSaveState {
	public int CurrAliasIndex;
	public FpcBaseProcVarType OnAliasNeeded;
	public int hiddenCurrAliasIndex;
}
