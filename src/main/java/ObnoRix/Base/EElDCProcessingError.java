/*
 * EObnoRixError subtype built from an error code plus a message.
 */
package ObnoRix.Base;

public class EElDCProcessingError extends EObnoRixError {
	public EElDCProcessingError(int errorCode, String message) {
		super(errorCode, message);
	}
}
