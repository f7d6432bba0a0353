/*
 * Two-value enum; fpcOrdinal gives 0 for sbP5v1 and 1 for sbP5v2.
 */
package ObnoRix.Base;

public enum TSBPKCS5Version {
	sbP5v1, sbP5v2;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
