/*
 * EObnoRixError subtype built from an error code and a message.
 */
package ObnoRix.Base;

public class EElPEMError extends EObnoRixError {
	public EElPEMError(int errorCode, String message) {
		super(errorCode, message);
	}
}
