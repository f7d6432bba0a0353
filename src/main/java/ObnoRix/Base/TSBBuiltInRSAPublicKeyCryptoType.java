/*
 * Four-value enum; fpcOrdinal follows declaration order, with rsapktSSL3 at 0.
 */
package ObnoRix.Base;

public enum TSBBuiltInRSAPublicKeyCryptoType {
	rsapktSSL3, rsapktPKCS1, rsapktOAEP, rsapktPSS;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
