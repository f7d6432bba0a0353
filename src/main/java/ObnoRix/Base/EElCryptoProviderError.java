/*
 * EObnoRixError subtype whose constructors each pass their arguments unchanged to the
 * EObnoRixError constructor with the same parameter list; it adds no fields or methods, so its use
 * lies in the type itself, which EElCryptoProviderInvalidSignatureError and
 * EElCryptoProviderManagerError extend.
 */
package ObnoRix.Base;

public class EElCryptoProviderError extends EObnoRixError {
	/**
	 * Forms without a code: none, message, cause, message with an args array, or message with
	 * cause.
	 */
	public EElCryptoProviderError() {
		super();
	}

	public EElCryptoProviderError(String message) {
		super(message);
	}

	public EElCryptoProviderError(Throwable cause) {
		super(cause);
	}

	/**
	 * args goes on as one Object array, not spread into separate values.
	 */
	public EElCryptoProviderError(String message, Object[] args) {
		super(message, args);
	}

	public EElCryptoProviderError(String message, Throwable cause) {
		super(message, cause);
	}

	public EElCryptoProviderError(int errorCode, String message) {
		super(errorCode, message);
	}

	/**
	 * This overload takes Exception, narrower than the Throwable accepted by the code-less forms.
	 */
	public EElCryptoProviderError(int errorCode, String message, Exception innerException) {
		super(errorCode, message, innerException);
	}

	/**
	 * String and int overloads of p0 are distinct; the static type of the argument decides which
	 * parent constructor runs.
	 */
	public EElCryptoProviderError(int errorCode, String message, String p0) {
		super(errorCode, message, p0);
	}

	/**
	 * appendCode is only forwarded; nothing in this class reads it.
	 */
	public EElCryptoProviderError(int errorCode, String message, boolean appendCode) {
		super(errorCode, message, appendCode);
	}

	public EElCryptoProviderError(int errorCode, String message, int p0) {
		super(errorCode, message, p0);
	}

	/**
	 * Overloads starting with two ints take a supplementary code before the message.
	 */
	public EElCryptoProviderError(int errorCode, int supplErrorCode, String message) {
		super(errorCode, supplErrorCode, message);
	}

	public EElCryptoProviderError(int errorCode, String message, String p0, String p1) {
		super(errorCode, message, p0, p1);
	}

	public EElCryptoProviderError(int errorCode, String message, String p0, int p1) {
		super(errorCode, message, p0, p1);
	}

	/**
	 * (int, String) and (String, int) are separate overloads, so swapping the arguments selects
	 * the other one.
	 */
	public EElCryptoProviderError(int errorCode, String message, int p0, String p1) {
		super(errorCode, message, p0, p1);
	}

	public EElCryptoProviderError(int errorCode, String message, int p0, int p1) {
		super(errorCode, message, p0, p1);
	}

	public EElCryptoProviderError(int errorCode, int supplErrorCode, String message, String p0) {
		super(errorCode, supplErrorCode, message, p0);
	}

	public EElCryptoProviderError(int errorCode, int supplErrorCode, String message, int p0) {
		super(errorCode, supplErrorCode, message, p0);
	}

	public EElCryptoProviderError(int errorCode, String message, String p0, int p1, int p2) {
		super(errorCode, message, p0, p1, p2);
	}

	public EElCryptoProviderError(int errorCode, String message, int p0, int p1, int p2) {
		super(errorCode, message, p0, p1, p2);
	}

	public EElCryptoProviderError(int errorCode, int supplErrorCode, String message, String p0, String p1) {
		super(errorCode, supplErrorCode, message, p0, p1);
	}

	public EElCryptoProviderError(int errorCode, int supplErrorCode, String message, int p0, String p1) {
		super(errorCode, supplErrorCode, message, p0, p1);
	}

	public EElCryptoProviderError(int errorCode, int supplErrorCode, String message, int p0, int p1) {
		super(errorCode, supplErrorCode, message, p0, p1);
	}

	/**
	 * The widest form passes four int values after the message.
	 */
	public EElCryptoProviderError(int errorCode, String message, int p0, int p1, int p2, int p3) {
		super(errorCode, message, p0, p1, p2, p3);
	}
}
