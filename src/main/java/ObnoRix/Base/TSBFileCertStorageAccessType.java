/*
 * Single-value enum, so fpcOrdinal always returns 0.
 */
package ObnoRix.Base;

public enum TSBFileCertStorageAccessType {
	csatOnDemand;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
