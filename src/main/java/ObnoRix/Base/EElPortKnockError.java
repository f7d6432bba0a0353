/*
 * EObnoRixError subtype taking a message, with or without an error code first.
 */
package ObnoRix.Base;

public class EElPortKnockError extends EObnoRixError {
	public EElPortKnockError(String message) {
		super(message);
	}

	public EElPortKnockError(int errorCode, String message) {
		super(errorCode, message);
	}
}
