/*
 * EObnoRixError subtype with a single constructor that forwards a message to its parent.
 */
package ObnoRix.Base;

public class EElDCEncodingError extends EObnoRixError {
	public EElDCEncodingError(String message) {
		super(message);
	}
}
