/*
 * An EObnoRixError subtype built from a message alone, which it passes straight up.
 */
package ObnoRix.Base;

public class EElBzip2Error extends EObnoRixError {
	public EElBzip2Error(String message) {
		super(message);
	}
}
