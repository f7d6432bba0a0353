/*
 * Seven-value enum; fpcOrdinal runs from ttDSAGeneration at 0 to ttRSAGeneration at 6.
 */
package ObnoRix.Base;

public enum TSBPublicKeyComputationTokenType {
	ttDSAGeneration, ttDSASign, ttElgamalEncrypt, ttElgamalGeneration, ttElgamalSign, ttPrimeGeneration, ttRSAGeneration;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
