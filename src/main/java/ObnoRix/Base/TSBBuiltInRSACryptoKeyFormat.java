/*
 * Three-value enum; fpcOrdinal follows declaration order, with rsaPKCS1 at 0.
 */
package ObnoRix.Base;

public enum TSBBuiltInRSACryptoKeyFormat {
	rsaPKCS1, rsaOAEP, rsaPSS;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
