/*
 * An EObnoRixError subtype built from a message alone, which it passes straight up.
 */
package ObnoRix.Base;

public class EElBasicCryptoError extends EObnoRixError {
	public EElBasicCryptoError(String message) {
		super(message);
	}
}
