/*
 * EObnoRixError subtype whose constructors always take an error code, a message and two or three
 * int values.
 */
package ObnoRix.Base;

public class EElOutOfBoundsError extends EObnoRixError {
	public EElOutOfBoundsError(int errorCode, String message, int p0, int p1) {
		super(errorCode, message, p0, p1);
	}

	public EElOutOfBoundsError(int errorCode, String message, int p0, int p1, int p2) {
		super(errorCode, message, p0, p1, p2);
	}
}
