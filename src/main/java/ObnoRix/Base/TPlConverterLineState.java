/*
 * Two-value enum; fpcOrdinal returns the declaration index, 0 or 1.
 */
package ObnoRix.Base;

public enum TPlConverterLineState {
	lsStarted, lsFinished;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
