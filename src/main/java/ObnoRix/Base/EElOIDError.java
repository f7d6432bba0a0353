/*
 * EObnoRixError subtype whose only constructor hands a message to its parent.
 */
package ObnoRix.Base;

public class EElOIDError extends EObnoRixError {
	public EElOIDError(String message) {
		super(message);
	}
}
