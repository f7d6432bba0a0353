/*
 * Four-value enum; fpcValueOf(int) maps 0 to 3 back and throws for any other index.
 */
package ObnoRix.Base;

public enum TSBJWKeyUse {
	jwuseUnknown, jwuseSignature, jwuseEncryption, fpcValueOf;

	public final int fpcOrdinal() {
		return ordinal();
	}

	public static TSBJWKeyUse fpcValueOf(int value) {
		return values()[value];
	}
}
