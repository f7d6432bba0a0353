package ObnoRix.Base;

/** A path split at its last separator: the directory part, the file name and the separator found (0 when none). */
public class TElVFSSplitPath {
	public String DirName;
	public String FileName;
	public char PathSeparator;
}
