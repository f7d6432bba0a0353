package ObnoRix.Base;

public class TElVFSSplitPath {
	public TByteArrayConst DirName;
	public String FileName;
	public boolean PathSeparator;
}
