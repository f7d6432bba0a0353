package ObnoRix.Base;

public class TElVFSSplitPath {
	public TByteArrayConst DirName;
	public int FileName;
	public boolean PathSeparator;
}
