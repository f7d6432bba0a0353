/*
 * EObnoRixError subtype whose only constructor forwards a message.
 */
package ObnoRix.Base;

public class EElNotImplementedError extends EObnoRixError {
	public EElNotImplementedError(String message) {
		super(message);
	}
}
