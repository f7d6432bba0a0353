package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;

public class TElFileSeqInStream {
	public FpcBaseProcVarType FileRead;
	public TRead Read;
}
