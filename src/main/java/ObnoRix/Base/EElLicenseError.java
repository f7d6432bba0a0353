/*
 * EObnoRixError subtype taking a message, optionally preceded by an error code.
 */
package ObnoRix.Base;

public class EElLicenseError extends EObnoRixError {
	public EElLicenseError(String message) {
		super(message);
	}

	public EElLicenseError(int errorCode, String message) {
		super(errorCode, message);
	}
}
