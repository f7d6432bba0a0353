/*
 * Three-value enum; fpcOrdinal gives soFromBeginning 0, soFromCurrent 1 and soFromEnd 2.
 */
package ObnoRix.Base;

public enum TSBSeekOrigin {
	soFromBeginning, soFromCurrent, soFromEnd;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
