/*
 * EObnoRixError subtype that forwards codes, messages and arguments to its parent, plus one form
 * that formats its own message.
 */
package ObnoRix.Base;

public class EElOAuth2Error extends EObnoRixError {
	public EElOAuth2Error(String message) {
		super(message);
	}

	public EElOAuth2Error(int errorCode, String message) {
		super(errorCode, message);
	}

	public EElOAuth2Error(int errorCode, String message, String p0) {
		super(errorCode, message, p0);
	}

	public EElOAuth2Error(int errorCode, String message, int p0) {
		super(errorCode, message, p0);
	}

	public EElOAuth2Error(String message, String p0, String p1, String p2) {
		// format receives message and an array of p0, p1 and p2; the formatted text goes to the
		// one-argument parent constructor, with no code passed.
		super(SBStrUtils.format(message, new Object[] {p0, p1, p2}));
	}

	public EElOAuth2Error(int errorCode, int supplErrorCode, String message, int p0) {
		super(errorCode, supplErrorCode, message, p0);
	}

	public EElOAuth2Error(int errorCode, String message, String p0, int p1, int p2) {
		super(errorCode, message, p0, p1, p2);
	}

	public EElOAuth2Error(int errorCode, int supplErrorCode, String message, int p0, int p1) {
		super(errorCode, supplErrorCode, message, p0, p1);
	}
}
