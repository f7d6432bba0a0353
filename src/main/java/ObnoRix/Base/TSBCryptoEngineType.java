/*
 * Single-value enum, so fpcOrdinal always returns 0.
 */
package ObnoRix.Base;

public enum TSBCryptoEngineType {
	cetDefault;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
