/*
 * Four-value enum; fpcOrdinal runs from rcoNone at 0 to rcoAllAvailable at 3.
 */
package ObnoRix.Base;

public enum TSBDCRequestedCertificatesOption {
	rcoNone, rcoSigningOnly, rcoChain, rcoAllAvailable;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
