/*
 * Holds creation, last-access and modification times as java.util.Date values.
 */
package ObnoRix.Base;

import java.util.Date;

public class TElVFSFileTimes {
	public Date CreationTime;
	public Date LastAccessTime;
	public Date ModificationTime;
}
