/*
 * EObnoRixError subtype with one constructor that passes a message upward.
 */
package ObnoRix.Base;

public class EElPKCS5InvalidParameterError extends EObnoRixError {
	public EElPKCS5InvalidParameterError(String message) {
		super(message);
	}
}
