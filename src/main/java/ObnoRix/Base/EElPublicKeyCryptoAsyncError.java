/*
 * EElPublicKeyCryptoError subtype built from a message, so handlers of its parent catch it.
 */
package ObnoRix.Base;

public class EElPublicKeyCryptoAsyncError extends EElPublicKeyCryptoError {
	public EElPublicKeyCryptoAsyncError(String message) {
		super(message);
	}
}
