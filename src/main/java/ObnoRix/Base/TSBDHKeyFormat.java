/*
 * Single-value enum, so fpcOrdinal always returns 0.
 */
package ObnoRix.Base;

public enum TSBDHKeyFormat {
	dhRaw;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
