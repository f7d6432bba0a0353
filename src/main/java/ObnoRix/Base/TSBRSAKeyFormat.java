/*
 * Three-value enum; rsaPSS is ordinal 1 here but 2 in TSBBuiltInRSACryptoKeyFormat.
 */
package ObnoRix.Base;

public enum TSBRSAKeyFormat {
	rsaPKCS1, rsaPSS, rsaOAEP;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
