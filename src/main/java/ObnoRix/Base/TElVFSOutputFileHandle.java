package ObnoRix.Base;

public class TElVFSOutputFileHandle {
	public int Handle;
}
