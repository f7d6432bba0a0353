/*
 * EObnoRixError subtype offering the same constructor set as EElCryptoProviderError, though it
 * does not extend it; each constructor forwards its arguments as given to the matching
 * EObnoRixError constructor, and it declares no fields or methods of its own.
 */
package ObnoRix.Base;

public class EElDNSSECError extends EObnoRixError {
	/**
	 * The first five forms carry no error code.
	 */
	public EElDNSSECError() {
		super();
	}

	public EElDNSSECError(String message) {
		super(message);
	}

	public EElDNSSECError(Throwable cause) {
		super(cause);
	}

	/**
	 * The args array is handed over whole, not expanded element by element.
	 */
	public EElDNSSECError(String message, Object[] args) {
		super(message, args);
	}

	public EElDNSSECError(String message, Throwable cause) {
		super(message, cause);
	}

	public EElDNSSECError(int errorCode, String message) {
		super(errorCode, message);
	}

	/**
	 * innerException is typed Exception here, so an Error cannot be attached through this form.
	 */
	public EElDNSSECError(int errorCode, String message, Exception innerException) {
		super(errorCode, message, innerException);
	}

	public EElDNSSECError(int errorCode, String message, String p0) {
		super(errorCode, message, p0);
	}

	/**
	 * With p0 typed boolean, int or String, the argument's static type chooses the parent
	 * constructor.
	 */
	public EElDNSSECError(int errorCode, String message, boolean appendCode) {
		super(errorCode, message, appendCode);
	}

	public EElDNSSECError(int errorCode, String message, int p0) {
		super(errorCode, message, p0);
	}

	/**
	 * Two leading ints, a code and then a supplementary code, precede the message.
	 */
	public EElDNSSECError(int errorCode, int supplErrorCode, String message) {
		super(errorCode, supplErrorCode, message);
	}

	public EElDNSSECError(int errorCode, String message, String p0, String p1) {
		super(errorCode, message, p0, p1);
	}

	public EElDNSSECError(int errorCode, String message, String p0, int p1) {
		super(errorCode, message, p0, p1);
	}

	/**
	 * Argument order matters: (int, String) and (String, int) reach different parent constructors.
	 */
	public EElDNSSECError(int errorCode, String message, int p0, String p1) {
		super(errorCode, message, p0, p1);
	}

	public EElDNSSECError(int errorCode, String message, int p0, int p1) {
		super(errorCode, message, p0, p1);
	}

	public EElDNSSECError(int errorCode, int supplErrorCode, String message, String p0) {
		super(errorCode, supplErrorCode, message, p0);
	}

	public EElDNSSECError(int errorCode, int supplErrorCode, String message, int p0) {
		super(errorCode, supplErrorCode, message, p0);
	}

	public EElDNSSECError(int errorCode, String message, String p0, int p1, int p2) {
		super(errorCode, message, p0, p1, p2);
	}

	public EElDNSSECError(int errorCode, String message, int p0, int p1, int p2) {
		super(errorCode, message, p0, p1, p2);
	}

	public EElDNSSECError(int errorCode, int supplErrorCode, String message, String p0, String p1) {
		super(errorCode, supplErrorCode, message, p0, p1);
	}

	public EElDNSSECError(int errorCode, int supplErrorCode, String message, int p0, String p1) {
		super(errorCode, supplErrorCode, message, p0, p1);
	}

	public EElDNSSECError(int errorCode, int supplErrorCode, String message, int p0, int p1) {
		super(errorCode, supplErrorCode, message, p0, p1);
	}

	/**
	 * The widest form passes four int values after the message.
	 */
	public EElDNSSECError(int errorCode, String message, int p0, int p1, int p2, int p3) {
		super(errorCode, message, p0, p1, p2, p3);
	}
}
