/*
 * EObnoRixError subtype carrying only a message passed to its parent.
 */
package ObnoRix.Base;

public class EElDCAsyncStateError extends EObnoRixError {
	public EElDCAsyncStateError(String message) {
		super(message);
	}
}
