/*
 * EObnoRixError subtype taking a message, optionally with a code; EElPublicKeyCryptoAsyncError
 * extends it.
 */
package ObnoRix.Base;

public class EElPublicKeyCryptoError extends EObnoRixError {
	public EElPublicKeyCryptoError(String message) {
		super(message);
	}

	public EElPublicKeyCryptoError(int errorCode, String message) {
		super(errorCode, message);
	}
}
