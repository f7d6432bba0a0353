/*
 * Declares a single constant, cctIndividualCerts, so fpcOrdinal always returns 0.
 */
package ObnoRix.SSLCommon;

public enum TSBCertChainType {
	cctIndividualCerts;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
