/*
 * EObnoRixError subtype built from an error code and a message.
 */
package ObnoRix.Base;

public class EElSASLError extends EObnoRixError {
	public EElSASLError(int errorCode, String message) {
		super(errorCode, message);
	}
}
