/*
 * EElCryptoProviderError subtype built from an error code and a message.
 */
package ObnoRix.Base;

public class EElCryptoProviderManagerError extends EElCryptoProviderError {
	public EElCryptoProviderManagerError(int errorCode, String message) {
		super(errorCode, message);
	}
}
