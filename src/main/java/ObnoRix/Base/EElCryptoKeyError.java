/*
 * EObnoRixError subtype taking a message alone or with an error code.
 */
package ObnoRix.Base;

public class EElCryptoKeyError extends EObnoRixError {
	public EElCryptoKeyError(String message) {
		super(message);
	}

	public EElCryptoKeyError(int errorCode, String message) {
		super(errorCode, message);
	}
}
