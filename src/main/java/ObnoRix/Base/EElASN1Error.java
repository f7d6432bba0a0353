/*
 * Defines an exception type for the ElASN1 area that extends EObnoRixError and mirrors its
 * constructor set. EElASN1PathError and EElASN1RestrictionViolationError extend it, while
 * EElASN1ReadError does not. Loading the class runs a static block that calls an empty helper, so
 * construction carries no setup of its own.
 */
package ObnoRix.Base;

/**
 * Base exception class for ElASN1 components
 */
public class EElASN1Error extends EObnoRixError
{
	/**
	 * Empty, so the static block has no effect at class load; code added here would run once,
	 * before the first constructor call.
	 */
	static public void fpc_init_typed_consts_helper()
	{
	}

	/**
	 * Every constructor passes its arguments unchanged to EObnoRixError, so this class adds
	 * only a type to catch.
	 */
	public EElASN1Error(int errorCode, String errorString, boolean isHelpFile)
	{
		super(errorCode, errorString, isHelpFile);
	}

	public EElASN1Error(int errorCode, String errorString, String HelpLangID)
	{
		super(errorCode, errorString, HelpLangID);
	}

	public EElASN1Error(int errorCode, String errorString, String SurrogateID, int HelpID)
	{
		super(errorCode, errorString, SurrogateID, HelpID);
	}

	public EElASN1Error(int errorCode, String errorString, int SubCode)
	{
		super(errorCode, errorString, SubCode);
	}

	/**
	 * SubError is typed java.lang.Exception, so a java.lang.Error cannot be passed here; new
	 * EElASN1Error(1, "x", null) does not compile because null fits this and the (int, String,
	 * String) overload equally.
	 */
	public EElASN1Error(int errorCode, String errorString, java.lang.Exception SubError)
	{
		super(errorCode, errorString, SubError);
	}

	public EElASN1Error(int errorCode, int subCode, String errorString, String HelpLangID)
	{
		super(errorCode, subCode, errorString, HelpLangID);
	}

	public EElASN1Error(int errorCode, int subCode, String errorString, String HelpLangID, String HelpContext)
	{
		super(errorCode, subCode, errorString, HelpLangID, HelpContext);
	}

	public EElASN1Error(int errorCode, int subCode, String errorString, int HelpContext)
	{
		super(errorCode, subCode, errorString, HelpContext);
	}

	public EElASN1Error(int errorCode, int subCode, String errorString)
	{
		super(errorCode, subCode, errorString);
	}

	public EElASN1Error(int errorCode, int subCode, String errorString, int arg1, int arg2)
	{
		super(errorCode, subCode, errorString, arg1, arg2);
	}

	public EElASN1Error(int errorCode, int subCode, String errorString, int arg1, String arg2)
	{
		super(errorCode, subCode, errorString, arg1, arg2);
	}

	public EElASN1Error(int errorCode, String errorString)
	{
		super(errorCode, errorString);
	}

	public EElASN1Error(int errorCode, String errorString, int arg1, int arg2)
	{
		super(errorCode, errorString, arg1, arg2);
	}

	public EElASN1Error(int errorCode, String errorString, int arg1, int arg2, int arg3)
	{
		super(errorCode, errorString, arg1, arg2, arg3);
	}

	public EElASN1Error(int errorCode, String errorString, int arg1, int arg2, int arg3, int arg4)
	{
		super(errorCode, errorString, arg1, arg2, arg3, arg4);
	}

	public EElASN1Error(int errorCode, String errorString, int arg1, String arg2)
	{
		super(errorCode, errorString, arg1, arg2);
	}

	public EElASN1Error(int errorCode, String errorString, String arg1, String arg2)
	{
		super(errorCode, errorString, arg1, arg2);
	}

	public EElASN1Error(int errorCode, String errorString, String HelpLangID, int HelpContext, int Differentiator)
	{
		super(errorCode, errorString, HelpLangID, HelpContext, Differentiator);
	}

	/**
	 * With a null literal as second argument, this and the (String, Object[]) form are equally
	 * specific, so the call needs a cast to pick one.
	 */
	public EElASN1Error(String message, java.lang.Throwable cause)
	{
		super(message, cause);
	}

	public EElASN1Error(String message)
	{
		super(message);
	}

	public EElASN1Error(java.lang.Throwable cause)
	{
		super(cause);
	}

	static
	{
		fpc_init_typed_consts_helper();
	}

	public EElASN1Error(String message, Object args[])
	{
		super(message, args);
	}

	/**
	 * Passes nothing up; whatever the no-argument EObnoRixError constructor sets is all the
	 * instance gets.
	 */
	public EElASN1Error()
	{
	}
}
