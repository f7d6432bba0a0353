/*
 * Declares only crClose, so its fpcOrdinal always returns 0.
 */
package ObnoRix.SSLCommon;

public enum TSBCloseReason {
	crClose;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
