/*
 * A tar error type whose only constructor passes its message unchanged to EObnoRixError.
 */
package ObnoRix.ZIP;
import ObnoRix.Base.EObnoRixError;
import ObnoRix.Base.SBStrUtils;

public class EElTarError extends EObnoRixError {
	public EElTarError(String message) {
		super(message);
	}
}
