/*
 * Four-value enum; fpcOrdinal puts csvValid at 0 and csvInvalid at 3.
 */
package ObnoRix.Base;

public enum TSBCMSSignatureValidity {
	csvValid, csvGeneralFailure, csvSignerNotFound, csvInvalid;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
