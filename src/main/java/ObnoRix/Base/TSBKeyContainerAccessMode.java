/*
 * Two-value enum; kcamTransactional is ordinal 0 and kcamDefault is 1.
 */
package ObnoRix.Base;

public enum TSBKeyContainerAccessMode {
	kcamTransactional, kcamDefault;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
