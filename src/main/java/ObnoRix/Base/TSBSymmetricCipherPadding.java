/*
 * Three-value enum; cpNone is ordinal 0 here but 2 in the built-in padding enum.
 */
package ObnoRix.Base;

public enum TSBSymmetricCipherPadding {
	cpNone, cpPKCS5, cpANSIX923;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
