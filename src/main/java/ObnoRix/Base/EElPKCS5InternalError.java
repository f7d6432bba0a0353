/*
 * Message-only EObnoRixError subtype; it adds nothing beyond its type.
 */
package ObnoRix.Base;

public class EElPKCS5InternalError extends EObnoRixError {
	public EElPKCS5InternalError(String message) {
		super(message);
	}
}
