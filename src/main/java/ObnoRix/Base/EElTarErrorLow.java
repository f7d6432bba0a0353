package ObnoRix.Base;

/** Error of the low-level TAR reader and writer. */
public class EElTarErrorLow extends EObnoRixError {
	public EElTarErrorLow() {
		super();
	}

	public EElTarErrorLow(String message) {
		super(message);
	}
}
