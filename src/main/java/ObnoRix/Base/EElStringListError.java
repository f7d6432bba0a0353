/*
 * Message-only EObnoRixError subtype that adds no behaviour to its parent.
 */
package ObnoRix.Base;

public class EElStringListError extends EObnoRixError {
	public EElStringListError(String message) {
		super(message);
	}
}
