/*
 * EObnoRixError subtype taking a code and message, or two codes, a message and an int.
 */
package ObnoRix.Base;

public class EElMessageError extends EObnoRixError {
	public EElMessageError(int errorCode, String message) {
		super(errorCode, message);
	}

	public EElMessageError(int errorCode, int supplErrorCode, String message, int p0) {
		super(errorCode, supplErrorCode, message, p0);
	}
}
