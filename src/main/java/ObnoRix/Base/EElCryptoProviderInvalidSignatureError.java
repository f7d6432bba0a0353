/*
 * EElCryptoProviderError subtype built from a message only, so handlers of its parent catch it.
 */
package ObnoRix.Base;

public class EElCryptoProviderInvalidSignatureError extends EElCryptoProviderError {
	public EElCryptoProviderInvalidSignatureError(String message) {
		super(message);
	}
}
