/*
 * Enum with opEQ and a constant named fpcValueOf; fpcValueOf(int) indexes values(), so 0 gives
 * opEQ.
 */
package ObnoRix.Base;

public enum TElExprOperation {
	opEQ, fpcValueOf;

	public final int fpcOrdinal() {
		return ordinal();
	}

	public static TElExprOperation fpcValueOf(int value) {
		return values()[value];
	}
}
