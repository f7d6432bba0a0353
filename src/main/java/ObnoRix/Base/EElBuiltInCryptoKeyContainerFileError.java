/*
 * An EObnoRixError subtype whose one constructor passes the code and message straight up.
 */
package ObnoRix.Base;

public class EElBuiltInCryptoKeyContainerFileError extends EObnoRixError {
	public EElBuiltInCryptoKeyContainerFileError(int errorCode, String message) {
		super(errorCode, message);
	}
}
