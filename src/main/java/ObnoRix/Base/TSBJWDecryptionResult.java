/*
 * Six-value enum; fpcOrdinal puts jwdrSuccess at 0 and jwdrKeyNotFound at 5.
 */
package ObnoRix.Base;

public enum TSBJWDecryptionResult {
	jwdrSuccess, jwdrFailure, jwdrInvalidInput, jwdrInvalidAuthTag, jwdrInvalidCompression, jwdrKeyNotFound;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
