/*
 * Message-only EObnoRixError subtype; catch it to single out this kind of failure.
 */
package ObnoRix.Base;

public class EElDCMessageError extends EObnoRixError {
	public EElDCMessageError(String message) {
		super(message);
	}
}
