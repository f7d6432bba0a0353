package ObnoRix.Base;

public class TElVFSFileTimes {
	public int CreationTime;
	public int LastAccessTime;
	public int ModificationTime;
}
