/*
 * EObnoRixError subtype taking an error code and a message, optionally with one int argument.
 */
package ObnoRix.Base;

public class EElPKCS12Error extends EObnoRixError {
	public EElPKCS12Error(int errorCode, String message) {
		super(errorCode, message);
	}

	public EElPKCS12Error(int errorCode, String message, int p0) {
		super(errorCode, message, p0);
	}
}
