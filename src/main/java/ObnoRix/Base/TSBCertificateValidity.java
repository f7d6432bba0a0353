/*
 * Six-value enum converted both ways, fpcOrdinal to an index and fpcValueOf(int) back; indexes
 * outside 0 to 5 throw.
 */
package ObnoRix.Base;

public enum TSBCertificateValidity {
	cvOk, cvInvalid, cvSelfSigned, cvStorageError, cvChainUnvalidated, fpcValueOf;

	public final int fpcOrdinal() {
		return ordinal();
	}

	public static TSBCertificateValidity fpcValueOf(int value) {
		return values()[value];
	}
}
