/*
 * An EObnoRixError subtype whose one constructor passes the code and message straight up.
 */
package ObnoRix.Base;

public class EElBase32Error extends EObnoRixError {
	public EElBase32Error(int errorCode, String message) {
		super(errorCode, message);
	}
}
