/*
 * Ten-value enum converted through declaration order: fpcValueOf(5) gives jwsalRS256, jwsalNone is
 * 9, and indexes outside 0 to 9 throw.
 */
package ObnoRix.Base;

public enum TSBJWSignAlgorithm {
	jwsalUnknown, fpcValueOf, jwsalES256, jwsalES384, jwsalES512, jwsalRS256, jwsalHS256, jwsalHS384, jwsalHS512, jwsalNone;

	public final int fpcOrdinal() {
		return ordinal();
	}

	public static TSBJWSignAlgorithm fpcValueOf(int value) {
		return values()[value];
	}
}
