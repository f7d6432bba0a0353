/*
 * EElMessageError subtype built from an error code and a message; catching EElMessageError also
 * catches it.
 */
package ObnoRix.Base;

public class EElMessageUserCancelledError extends EElMessageError {
	public EElMessageUserCancelledError(int errorCode, String message) {
		super(errorCode, message);
	}
}
