/*
 * Message-only EObnoRixError subtype that adds no state of its own.
 */
package ObnoRix.Base;

public class EElMSKeyBlobError extends EObnoRixError {
	public EElMSKeyBlobError(String message) {
		super(message);
	}
}
