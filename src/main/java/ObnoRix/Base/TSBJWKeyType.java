/*
 * Five-value enum; fpcValueOf(int) returns values()[value], so 2 gives jwkRSA and 5 throws.
 */
package ObnoRix.Base;

public enum TSBJWKeyType {
	jwkUnknown, jwkOctetSequence, jwkRSA, jwkEllipticCurve, fpcValueOf;

	public final int fpcOrdinal() {
		return ordinal();
	}

	public static TSBJWKeyType fpcValueOf(int value) {
		return values()[value];
	}
}
