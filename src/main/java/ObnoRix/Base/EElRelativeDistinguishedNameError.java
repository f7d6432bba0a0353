/*
 * Message-only EObnoRixError subtype that forwards its text unchanged.
 */
package ObnoRix.Base;

public class EElRelativeDistinguishedNameError extends EObnoRixError {
	public EElRelativeDistinguishedNameError(String message) {
		super(message);
	}
}
