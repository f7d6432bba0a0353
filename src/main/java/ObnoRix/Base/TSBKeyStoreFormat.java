/*
 * Two-value enum; fpcOrdinal gives 0 for ksfRaw and 1 for ksfPKCS8.
 */
package ObnoRix.Base;

public enum TSBKeyStoreFormat {
	ksfRaw, ksfPKCS8;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
