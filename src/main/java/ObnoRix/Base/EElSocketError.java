/*
 * EObnoRixError subtype with four constructors: a message only, a code and a message, or a code
 * and a message plus an int, or plus an int and a String.
 */
package ObnoRix.Base;

public class EElSocketError extends EObnoRixError {
	public EElSocketError(String message) {
		super(message);
	}

	public EElSocketError(int errorCode, String message) {
		super(errorCode, message);
	}

	public EElSocketError(int errorCode, String message, int p0) {
		super(errorCode, message, p0);
	}

	public EElSocketError(int errorCode, String message, int p0, String p1) {
		super(errorCode, message, p0, p1);
	}
}
