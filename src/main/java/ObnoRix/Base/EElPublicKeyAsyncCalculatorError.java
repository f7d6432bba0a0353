/*
 * Message-only EObnoRixError subtype; it does not extend EElPublicKeyCryptoError.
 */
package ObnoRix.Base;

public class EElPublicKeyAsyncCalculatorError extends EObnoRixError {
	public EElPublicKeyAsyncCalculatorError(String message) {
		super(message);
	}
}
