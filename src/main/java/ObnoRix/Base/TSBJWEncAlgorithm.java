/*
 * Two-value enum; fpcValueOf(int) maps 0 or 1 back to a constant, and any other index throws.
 */
package ObnoRix.Base;

public enum TSBJWEncAlgorithm {
	jwealA128CBC_HS256, fpcValueOf;

	public final int fpcOrdinal() {
		return ordinal();
	}

	public static TSBJWEncAlgorithm fpcValueOf(int value) {
		return values()[value];
	}
}
