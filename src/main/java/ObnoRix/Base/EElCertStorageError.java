/*
 * An error type for certificate storage with no fields or logic of its own. Every constructor
 * hands its arguments, in the same order, to the EObnoRixError constructor with the same parameter
 * list. The argument types at the call site therefore decide which overload runs.
 */
package ObnoRix.Base;

public class EElCertStorageError extends EObnoRixError {
	public EElCertStorageError() {
		super();
	}

	public EElCertStorageError(String message) {
		super(message);
	}

	public EElCertStorageError(Throwable cause) {
		super(cause);
	}

	/**
	 * Takes a message together with an Object array and passes both to the superclass's matching
	 * two-argument form.
	 */
	public EElCertStorageError(String message, Object[] args) {
		super(message, args);
	}

	public EElCertStorageError(String message, Throwable cause) {
		super(message, cause);
	}

	public EElCertStorageError(int errorCode, String message) {
		super(errorCode, message);
	}

	public EElCertStorageError(int errorCode, String message, Exception innerException) {
		super(errorCode, message, innerException);
	}

	public EElCertStorageError(int errorCode, String message, String p0) {
		super(errorCode, message, p0);
	}

	/**
	 * Differs from the String and int p0 forms only by the type of its third argument, so passing
	 * a boolean selects this one.
	 */
	public EElCertStorageError(int errorCode, String message, boolean appendCode) {
		super(errorCode, message, appendCode);
	}

	public EElCertStorageError(int errorCode, String message, int p0) {
		super(errorCode, message, p0);
	}

	/**
	 * Two leading ints select the forms that take supplErrorCode as well as errorCode. A call that
	 * starts (int, String, ...) never reaches these forms.
	 */
	public EElCertStorageError(int errorCode, int supplErrorCode, String message) {
		super(errorCode, supplErrorCode, message);
	}

	/**
	 * The p0 and p1 overloads differ by type order: (String, int) and (int, String) are separate
	 * constructors. Swapping the arguments picks a different superclass constructor.
	 */
	public EElCertStorageError(int errorCode, String message, String p0, String p1) {
		super(errorCode, message, p0, p1);
	}

	public EElCertStorageError(int errorCode, String message, String p0, int p1) {
		super(errorCode, message, p0, p1);
	}

	public EElCertStorageError(int errorCode, String message, int p0, String p1) {
		super(errorCode, message, p0, p1);
	}

	public EElCertStorageError(int errorCode, String message, int p0, int p1) {
		super(errorCode, message, p0, p1);
	}

	public EElCertStorageError(int errorCode, int supplErrorCode, String message, String p0) {
		super(errorCode, supplErrorCode, message, p0);
	}

	public EElCertStorageError(int errorCode, int supplErrorCode, String message, int p0) {
		super(errorCode, supplErrorCode, message, p0);
	}

	/**
	 * The three- and four-placeholder forms exist only in the type orders given here; any other
	 * combination has no constructor.
	 */
	public EElCertStorageError(int errorCode, String message, String p0, int p1, int p2) {
		super(errorCode, message, p0, p1, p2);
	}

	public EElCertStorageError(int errorCode, String message, int p0, int p1, int p2) {
		super(errorCode, message, p0, p1, p2);
	}

	public EElCertStorageError(int errorCode, int supplErrorCode, String message, String p0, String p1) {
		super(errorCode, supplErrorCode, message, p0, p1);
	}

	public EElCertStorageError(int errorCode, int supplErrorCode, String message, int p0, String p1) {
		super(errorCode, supplErrorCode, message, p0, p1);
	}

	public EElCertStorageError(int errorCode, int supplErrorCode, String message, int p0, int p1) {
		super(errorCode, supplErrorCode, message, p0, p1);
	}

	public EElCertStorageError(int errorCode, String message, int p0, int p1, int p2, int p3) {
		super(errorCode, message, p0, p1, p2, p3);
	}
}
