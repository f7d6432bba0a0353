/*
 * Four-value enum; fpcOrdinal returns the declaration index, with cctUndefined at 0.
 */
package ObnoRix.Base;

public enum TSBBuiltInCryptoContextType {
	cctUndefined, cctSymCrypto, cctPKICrypto, cctHash;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
