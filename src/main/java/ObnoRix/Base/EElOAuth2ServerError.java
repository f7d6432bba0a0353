/*
 * EElOAuth2Error subtype whose only constructor has its parent format the message with three
 * strings.
 */
package ObnoRix.Base;

public class EElOAuth2ServerError extends EElOAuth2Error {
	public EElOAuth2ServerError(String message, String p0, String p1, String p2) {
		super(message, p0, p1, p2);
	}
}
