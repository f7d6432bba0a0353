/*
 * Two-value enum; rcpCheckBoth is ordinal 0 and rcpPreferCRL is 1.
 */
package ObnoRix.Base;

public enum TSBX509RevocationCheckPreference {
	rcpCheckBoth, rcpPreferCRL;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
