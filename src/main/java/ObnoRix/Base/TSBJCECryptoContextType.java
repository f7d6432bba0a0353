/*
 * Five-value enum; cctUndefined is ordinal 2 here but 0 in TSBBuiltInCryptoContextType.
 */
package ObnoRix.Base;

public enum TSBJCECryptoContextType {
	cctSymCrypto, cctPKICrypto, cctUndefined, cctMac, cctHash;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
