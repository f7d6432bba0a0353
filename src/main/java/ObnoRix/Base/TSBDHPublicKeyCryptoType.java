/*
 * Two-value enum; fpcOrdinal gives 0 for dhpktPKCS1 and 1 for dhpktRaw.
 */
package ObnoRix.Base;

public enum TSBDHPublicKeyCryptoType {
	dhpktPKCS1, dhpktRaw;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
