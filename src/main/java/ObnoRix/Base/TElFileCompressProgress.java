package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;

public class TElFileCompressProgress {
	public TProgress Progress;
	public FpcBaseProcVarType progress;
	public int unpackedSize;
}
