/*
 * EObnoRixError subtype always given an error code, a message and one int.
 */
package ObnoRix.Base;

public class EElPKCS7Error extends EObnoRixError {
	public EElPKCS7Error(int errorCode, String message, int p0) {
		super(errorCode, message, p0);
	}
}
