/*
 * Declares an exception that sits directly under EObnoRixError, beside rather than under
 * EElASN1Error, so a handler for EElASN1Error does not catch it. Callers choose among its
 * overloads by argument types, and each call maps one-to-one onto the EObnoRixError constructor
 * with the same parameter list. Class loading runs a static block whose only call goes to an empty
 * helper.
 */
package ObnoRix.Base;

/**
 * Contains information about algorithm identifier error
 */
public class EElAlgorithmIdentifierError extends EObnoRixError
{
	/**
	 * Empty, so loading the class has no side effects from this code.
	 */
	static public void fpc_init_typed_consts_helper()
	{
	}

	/**
	 * Direct subclass of EObnoRixError. Every constructor forwards its arguments unchanged
	 * and adds no state.
	 */
	public EElAlgorithmIdentifierError(int errorCode, String errorString, boolean isHelpFile)
	{
		super(errorCode, errorString, isHelpFile);
	}

	public EElAlgorithmIdentifierError(int errorCode, String errorString, String HelpLangID)
	{
		super(errorCode, errorString, HelpLangID);
	}

	public EElAlgorithmIdentifierError(int errorCode, String errorString, String SurrogateID, int HelpID)
	{
		super(errorCode, errorString, SurrogateID, HelpID);
	}

	public EElAlgorithmIdentifierError(int errorCode, String errorString, int SubCode)
	{
		super(errorCode, errorString, SubCode);
	}

	/**
	 * SubError is declared as java.lang.Exception, and a bare null third argument also fits the
	 * (int, String, String) overload, so new EElAlgorithmIdentifierError(1, "x", null) is
	 * ambiguous and fails to compile.
	 */
	public EElAlgorithmIdentifierError(int errorCode, String errorString, java.lang.Exception SubError)
	{
		super(errorCode, errorString, SubError);
	}

	public EElAlgorithmIdentifierError(int errorCode, int subCode, String errorString, String HelpLangID)
	{
		super(errorCode, subCode, errorString, HelpLangID);
	}

	public EElAlgorithmIdentifierError(int errorCode, int subCode, String errorString, String HelpLangID, String HelpContext)
	{
		super(errorCode, subCode, errorString, HelpLangID, HelpContext);
	}

	public EElAlgorithmIdentifierError(int errorCode, int subCode, String errorString, int HelpContext)
	{
		super(errorCode, subCode, errorString, HelpContext);
	}

	public EElAlgorithmIdentifierError(int errorCode, int subCode, String errorString)
	{
		super(errorCode, subCode, errorString);
	}

	/**
	 * Only the type of the last argument separates this from the (int, int, String, int, String)
	 * overload.
	 */
	public EElAlgorithmIdentifierError(int errorCode, int subCode, String errorString, int arg1, int arg2)
	{
		super(errorCode, subCode, errorString, arg1, arg2);
	}

	public EElAlgorithmIdentifierError(int errorCode, int subCode, String errorString, int arg1, String arg2)
	{
		super(errorCode, subCode, errorString, arg1, arg2);
	}

	public EElAlgorithmIdentifierError(int errorCode, String errorString)
	{
		super(errorCode, errorString);
	}

	public EElAlgorithmIdentifierError(int errorCode, String errorString, int arg1, int arg2)
	{
		super(errorCode, errorString, arg1, arg2);
	}

	public EElAlgorithmIdentifierError(int errorCode, String errorString, int arg1, int arg2, int arg3)
	{
		super(errorCode, errorString, arg1, arg2, arg3);
	}

	public EElAlgorithmIdentifierError(int errorCode, String errorString, int arg1, int arg2, int arg3, int arg4)
	{
		super(errorCode, errorString, arg1, arg2, arg3, arg4);
	}

	public EElAlgorithmIdentifierError(int errorCode, String errorString, int arg1, String arg2)
	{
		super(errorCode, errorString, arg1, arg2);
	}

	/**
	 * Two String extras select this overload; (1, "x", 2, "y") selects the (int, String, int,
	 * String) one instead.
	 */
	public EElAlgorithmIdentifierError(int errorCode, String errorString, String arg1, String arg2)
	{
		super(errorCode, errorString, arg1, arg2);
	}

	public EElAlgorithmIdentifierError(int errorCode, String errorString, String HelpLangID, int HelpContext, int Differentiator)
	{
		super(errorCode, errorString, HelpLangID, HelpContext, Differentiator);
	}

	public EElAlgorithmIdentifierError(String message, java.lang.Throwable cause)
	{
		super(message, cause);
	}

	public EElAlgorithmIdentifierError(String message)
	{
		super(message);
	}

	public EElAlgorithmIdentifierError(java.lang.Throwable cause)
	{
		super(cause);
	}

	static
	{
		fpc_init_typed_consts_helper();
	}

	/**
	 * Competes with (String, Throwable) when the second argument is a null literal; a cast to
	 * Object[] or Throwable settles which one runs.
	 */
	public EElAlgorithmIdentifierError(String message, Object args[])
	{
		super(message, args);
	}

	public EElAlgorithmIdentifierError()
	{
	}
}
