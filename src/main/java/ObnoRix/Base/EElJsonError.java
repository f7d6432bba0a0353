/*
 * EObnoRixError subtype constructed from a message string alone.
 */
package ObnoRix.Base;

public class EElJsonError extends EObnoRixError {
	public EElJsonError(String message) {
		super(message);
	}
}
