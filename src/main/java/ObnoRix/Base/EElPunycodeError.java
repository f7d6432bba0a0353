/*
 * EObnoRixError subtype constructed from an error code and a message.
 */
package ObnoRix.Base;

public class EElPunycodeError extends EObnoRixError {
	public EElPunycodeError(int errorCode, String message) {
		super(errorCode, message);
	}
}
