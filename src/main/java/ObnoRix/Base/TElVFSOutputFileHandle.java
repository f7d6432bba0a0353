package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** The handle a file system adapter's open hands out (null when nothing was opened). */
public class TElVFSOutputFileHandle {
	public TObject Handle;
}
