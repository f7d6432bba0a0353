/*
 * Three-value enum; rsapktPKCS1 is ordinal 0 here but 1 in the built-in variant.
 */
package ObnoRix.Base;

public enum TSBRSAPublicKeyCryptoType {
	rsapktPKCS1, rsapktOAEP, rsapktPSS;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
