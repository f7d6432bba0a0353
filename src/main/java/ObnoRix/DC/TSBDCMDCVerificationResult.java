package ObnoRix.DC;

/**
 * Outcome of checking a message digest code: matching, not matching, or matching but too old.
 */
public enum TSBDCMDCVerificationResult {
	mvrSuccess, mvrMismatch, mvrExpired;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
