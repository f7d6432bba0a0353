/*
 * Five-value enum; fpcOrdinal puts jwvrSuccess at 0 and jwvrNotSigned at 4.
 */
package ObnoRix.Base;

public enum TSBJWValidationResult {
	jwvrSuccess, jwvrInvalidSignature, jwvrKeyNotFound, jwvrFailure, jwvrNotSigned;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
