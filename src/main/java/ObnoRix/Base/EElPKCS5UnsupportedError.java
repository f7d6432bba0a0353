/*
 * EObnoRixError subtype built from a message alone, or from an error code, a message and one
 * String or int argument.
 */
package ObnoRix.Base;

public class EElPKCS5UnsupportedError extends EObnoRixError {
	public EElPKCS5UnsupportedError(String message) {
		super(message);
	}

	public EElPKCS5UnsupportedError(int errorCode, String message, String p0) {
		super(errorCode, message, p0);
	}

	public EElPKCS5UnsupportedError(int errorCode, String message, int p0) {
		super(errorCode, message, p0);
	}
}
