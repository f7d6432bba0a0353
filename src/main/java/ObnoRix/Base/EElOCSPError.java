/*
 * Message-only EObnoRixError subtype adding no fields or methods.
 */
package ObnoRix.Base;

public class EElOCSPError extends EObnoRixError {
	public EElOCSPError(String message) {
		super(message);
	}
}
