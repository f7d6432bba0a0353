package ObnoRix.Base;

/**
 * Exception handler that recognizes a fixed set of system exceptions
 * and the ObnoRix errors EElNonCatchableError and EElLicenseError.
 */
public class TElStandardExceptionHandler extends TElCustomExceptionHandler
{
	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{

	}

	/**
	 * Treat the incoming exception. 
	 * @param E The exception that should be treated by the handler. 
	 * @return true for security, null pointer, index out of bounds and arithmetic exceptions,
	 * and for EElNonCatchableError and EElLicenseError; false otherwise.
	 */
	@Override
	public boolean handleException(Exception E)
	{
		// Matching uses instanceof, so subclasses such as ArrayIndexOutOfBoundsException or
		// StringIndexOutOfBoundsException also give true. Checked exceptions such as IOException
		// give false.
		return 	(E instanceof java.lang.SecurityException) || (E instanceof java.lang.NullPointerException) ||
			(E instanceof java.lang.IndexOutOfBoundsException) || (E instanceof java.lang.ArithmeticException) ||
			(E instanceof EElNonCatchableError) || (E instanceof EElLicenseError);
	}
}
