/*
 * EObnoRixError subtype with one constructor that forwards a message.
 */
package ObnoRix.Base;

public class EElMathException extends EObnoRixError {
	public EElMathException(String message) {
		super(message);
	}
}
