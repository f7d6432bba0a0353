/*
 * EElOAuth2Error subtype whose five constructors forward to the matching parent forms; because
 * constructors are not inherited, it does not offer the parent's three-string formatting
 * constructor.
 */
package ObnoRix.Base;

public class EElOAuth2RedirectReceiverError extends EElOAuth2Error {
	public EElOAuth2RedirectReceiverError(String message) {
		super(message);
	}

	public EElOAuth2RedirectReceiverError(int errorCode, String message) {
		super(errorCode, message);
	}

	public EElOAuth2RedirectReceiverError(int errorCode, String message, int p0) {
		super(errorCode, message, p0);
	}

	public EElOAuth2RedirectReceiverError(int errorCode, int supplErrorCode, String message, int p0) {
		super(errorCode, supplErrorCode, message, p0);
	}

	public EElOAuth2RedirectReceiverError(int errorCode, String message, String p0, int p1, int p2) {
		super(errorCode, message, p0, p1, p2);
	}
}
