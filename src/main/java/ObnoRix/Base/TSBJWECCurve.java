/*
 * Five-value enum; fpcValueOf(int) indexes values() and throws for any index outside 0 to 4.
 */
package ObnoRix.Base;

public enum TSBJWECCurve {
	jwecUnknown, jwecP256, jwecP384, jwecP521, fpcValueOf;

	public final int fpcOrdinal() {
		return ordinal();
	}

	public static TSBJWECCurve fpcValueOf(int value) {
		return values()[value];
	}
}
