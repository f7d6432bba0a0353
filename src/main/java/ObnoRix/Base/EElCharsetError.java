/*
 * EObnoRixError subtype built only from an error code and a message.
 */
package ObnoRix.Base;

public class EElCharsetError extends EObnoRixError {
	public EElCharsetError(int errorCode, String message) {
		super(errorCode, message);
	}
}
