/*
 * EObnoRixError subtype whose two constructors forward a message, optionally with an error code.
 */
package ObnoRix.Base;

public class EElCertificateError extends EObnoRixError {
	public EElCertificateError(String message) {
		super(message);
	}

	public EElCertificateError(int errorCode, String message) {
		super(errorCode, message);
	}
}
