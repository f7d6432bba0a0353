/*
 * Three-value enum; fpcOrdinal puts cpPKCS5 at 0 and cpNone at 2.
 */
package ObnoRix.Base;

public enum TSBBuiltInSymmetricCipherPadding {
	cpPKCS5, cpANSIX923, cpNone;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
