/*
 * Two-value enum; fpcOrdinal gives 0 for emNone and 1 for emCRLF.
 */
package ObnoRix.Base;

public enum TSBEOLMarker {
	emNone, emCRLF;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
