package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;

public class TElFileOutStream {
	public FpcBaseProcVarType FileWrite;
	public TWrite Write;
}
