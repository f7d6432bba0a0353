/*
 * Single-value enum, so fpcOrdinal always returns 0.
 */
package ObnoRix.Base;

public enum TSBASN1StreamAccess {
	saStoreStream;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
