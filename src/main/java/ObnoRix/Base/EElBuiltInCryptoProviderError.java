/*
 * Unlike its siblings, it extends EElCryptoProviderError. All four constructors forward their
 * arguments unchanged to the matching superclass constructor.
 */
package ObnoRix.Base;

public class EElBuiltInCryptoProviderError extends EElCryptoProviderError {
	public EElBuiltInCryptoProviderError(String message) {
		super(message);
	}

	public EElBuiltInCryptoProviderError(int errorCode, String message) {
		super(errorCode, message);
	}

	public EElBuiltInCryptoProviderError(int errorCode, String message, String p0) {
		super(errorCode, message, p0);
	}

	public EElBuiltInCryptoProviderError(int errorCode, String message, int p0) {
		super(errorCode, message, p0);
	}
}
