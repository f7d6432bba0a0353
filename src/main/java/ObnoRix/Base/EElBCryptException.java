/*
 * Gives callers a type of its own to throw and catch, separate from the EElASN1Error branch, while
 * the error code, text and other values live in EObnoRixError. Which superclass constructor runs
 * follows from the static types of the arguments, so overloads that differ only in order, such as
 * (int, String, int) and (int, int, String), need care. A static block calls an empty helper at
 * class load.
 */
package ObnoRix.Base;

/**
 * Direct subclass of EObnoRixError with no fields or logic of its own. All constructors
 * forward unchanged.
 */
public class EElBCryptException extends EObnoRixError
{
	/**
	 * Empty; the static block's call to it has no effect.
	 */
	static public void fpc_init_typed_consts_helper()
	{
	}

	public EElBCryptException(int errorCode, String errorString, boolean isHelpFile)
	{
		super(errorCode, errorString, isHelpFile);
	}

	public EElBCryptException(int errorCode, String errorString, String HelpLangID)
	{
		super(errorCode, errorString, HelpLangID);
	}

	public EElBCryptException(int errorCode, String errorString, String SurrogateID, int HelpID)
	{
		super(errorCode, errorString, SurrogateID, HelpID);
	}

	public EElBCryptException(int errorCode, String errorString, int SubCode)
	{
		super(errorCode, errorString, SubCode);
	}

	/**
	 * Accepts only java.lang.Exception, so a java.lang.Error cannot be wrapped with a code through
	 * this overload; the (String, Throwable) form takes any Throwable but no code.
	 */
	public EElBCryptException(int errorCode, String errorString, java.lang.Exception SubError)
	{
		super(errorCode, errorString, SubError);
	}

	public EElBCryptException(int errorCode, int subCode, String errorString, String HelpLangID)
	{
		super(errorCode, subCode, errorString, HelpLangID);
	}

	public EElBCryptException(int errorCode, int subCode, String errorString, String HelpLangID, String HelpContext)
	{
		super(errorCode, subCode, errorString, HelpLangID, HelpContext);
	}

	/**
	 * An int fourth argument lands here; a String one lands in the (int, int, String, String)
	 * overload.
	 */
	public EElBCryptException(int errorCode, int subCode, String errorString, int HelpContext)
	{
		super(errorCode, subCode, errorString, HelpContext);
	}

	public EElBCryptException(int errorCode, int subCode, String errorString)
	{
		super(errorCode, subCode, errorString);
	}

	public EElBCryptException(int errorCode, int subCode, String errorString, int arg1, int arg2)
	{
		super(errorCode, subCode, errorString, arg1, arg2);
	}

	public EElBCryptException(int errorCode, int subCode, String errorString, int arg1, String arg2)
	{
		super(errorCode, subCode, errorString, arg1, arg2);
	}

	public EElBCryptException(int errorCode, String errorString)
	{
		super(errorCode, errorString);
	}

	public EElBCryptException(int errorCode, String errorString, int arg1, int arg2)
	{
		super(errorCode, errorString, arg1, arg2);
	}

	public EElBCryptException(int errorCode, String errorString, int arg1, int arg2, int arg3)
	{
		super(errorCode, errorString, arg1, arg2, arg3);
	}

	public EElBCryptException(int errorCode, String errorString, int arg1, int arg2, int arg3, int arg4)
	{
		super(errorCode, errorString, arg1, arg2, arg3, arg4);
	}

	public EElBCryptException(int errorCode, String errorString, int arg1, String arg2)
	{
		super(errorCode, errorString, arg1, arg2);
	}

	public EElBCryptException(int errorCode, String errorString, String arg1, String arg2)
	{
		super(errorCode, errorString, arg1, arg2);
	}

	public EElBCryptException(int errorCode, String errorString, String HelpLangID, int HelpContext, int Differentiator)
	{
		super(errorCode, errorString, HelpLangID, HelpContext, Differentiator);
	}

	public EElBCryptException(String message, java.lang.Throwable cause)
	{
		super(message, cause);
	}

	public EElBCryptException(String message)
	{
		super(message);
	}

	public EElBCryptException(java.lang.Throwable cause)
	{
		super(cause);
	}

	static
	{
		fpc_init_typed_consts_helper();
	}

	/**
	 * new EElBCryptException("m", null) does not compile, since null fits both this and the
	 * Throwable constructor equally.
	 */
	public EElBCryptException(String message, Object args[])
	{
		super(message, args);
	}

	/**
	 * Passes nothing to EObnoRixError, so the instance carries whatever its no-argument
	 * constructor sets.
	 */
	public EElBCryptException()
	{
	}
}
