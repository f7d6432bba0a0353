/*
 * EObnoRixError subtype forwarding a message, a code and a message, or a code and a message
 * followed by one String or one int; the argument's static type picks the constructor.
 */
package ObnoRix.Base;

public class EElSymmetricCryptoError extends EObnoRixError {
	public EElSymmetricCryptoError(String message) {
		super(message);
	}

	public EElSymmetricCryptoError(int errorCode, String message) {
		super(errorCode, message);
	}

	public EElSymmetricCryptoError(int errorCode, String message, String p0) {
		super(errorCode, message, p0);
	}

	public EElSymmetricCryptoError(int errorCode, String message, int p0) {
		super(errorCode, message, p0);
	}
}
