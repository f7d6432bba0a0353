/*
 * An EObnoRixError subtype; both constructors hand their arguments straight to the superclass.
 */
package ObnoRix.Base;

public class EElCRLError extends EObnoRixError {
	public EElCRLError(String message) {
		super(message);
	}

	public EElCRLError(int errorCode, String message) {
		super(errorCode, message);
	}
}
