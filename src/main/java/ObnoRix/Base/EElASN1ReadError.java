/*
 * Declares an exception type that derives from EObnoRixError and repeats its constructor set, each
 * constructor with arguments handing them on unchanged. It holds no fields, so all state lives in
 * the superclass; its only code of its own is a static block that calls an empty helper once at
 * class load.
 */
package ObnoRix.Base;

/**
 * ElASN1 read exception
 */
public class EElASN1ReadError extends EObnoRixError
{
	/**
	 * Has no body, so the static initializer below does nothing observable.
	 */
	static public void fpc_init_typed_consts_helper()
	{
	}

	/**
	 * Extends EObnoRixError directly, not EElASN1Error, so a catch of EElASN1Error misses
	 * read errors.
	 */
	public EElASN1ReadError(int errorCode, String errorString, boolean isHelpFile)
	{
		super(errorCode, errorString, isHelpFile);
	}

	public EElASN1ReadError(int errorCode, String errorString, String HelpLangID)
	{
		super(errorCode, errorString, HelpLangID);
	}

	public EElASN1ReadError(int errorCode, String errorString, String SurrogateID, int HelpID)
	{
		super(errorCode, errorString, SurrogateID, HelpID);
	}

	public EElASN1ReadError(int errorCode, String errorString, int SubCode)
	{
		super(errorCode, errorString, SubCode);
	}

	/**
	 * Only a java.lang.Exception fits SubError; a java.lang.Error or other Throwable can only go
	 * through the (String, Throwable) constructor, which takes no error code.
	 */
	public EElASN1ReadError(int errorCode, String errorString, java.lang.Exception SubError)
	{
		super(errorCode, errorString, SubError);
	}

	public EElASN1ReadError(int errorCode, int subCode, String errorString, String HelpLangID)
	{
		super(errorCode, subCode, errorString, HelpLangID);
	}

	public EElASN1ReadError(int errorCode, int subCode, String errorString, String HelpLangID, String HelpContext)
	{
		super(errorCode, subCode, errorString, HelpLangID, HelpContext);
	}

	public EElASN1ReadError(int errorCode, int subCode, String errorString, int HelpContext)
	{
		super(errorCode, subCode, errorString, HelpContext);
	}

	public EElASN1ReadError(int errorCode, int subCode, String errorString)
	{
		super(errorCode, subCode, errorString);
	}

	public EElASN1ReadError(int errorCode, int subCode, String errorString, int arg1, int arg2)
	{
		super(errorCode, subCode, errorString, arg1, arg2);
	}

	public EElASN1ReadError(int errorCode, int subCode, String errorString, int arg1, String arg2)
	{
		super(errorCode, subCode, errorString, arg1, arg2);
	}

	public EElASN1ReadError(int errorCode, String errorString)
	{
		super(errorCode, errorString);
	}

	public EElASN1ReadError(int errorCode, String errorString, int arg1, int arg2)
	{
		super(errorCode, errorString, arg1, arg2);
	}

	public EElASN1ReadError(int errorCode, String errorString, int arg1, int arg2, int arg3)
	{
		super(errorCode, errorString, arg1, arg2, arg3);
	}

	public EElASN1ReadError(int errorCode, String errorString, int arg1, int arg2, int arg3, int arg4)
	{
		super(errorCode, errorString, arg1, arg2, arg3, arg4);
	}

	public EElASN1ReadError(int errorCode, String errorString, int arg1, String arg2)
	{
		super(errorCode, errorString, arg1, arg2);
	}

	public EElASN1ReadError(int errorCode, String errorString, String arg1, String arg2)
	{
		super(errorCode, errorString, arg1, arg2);
	}

	/**
	 * Five arguments with a String third select this constructor; with ints in third to fifth
	 * place, as in (1, "x", 2, 3, 4), the call reaches the (int, String, int, int, int) overload
	 * instead.
	 */
	public EElASN1ReadError(int errorCode, String errorString, String HelpLangID, int HelpContext, int Differentiator)
	{
		super(errorCode, errorString, HelpLangID, HelpContext, Differentiator);
	}

	public EElASN1ReadError(String message, java.lang.Throwable cause)
	{
		super(message, cause);
	}

	public EElASN1ReadError(String message)
	{
		super(message);
	}

	public EElASN1ReadError(java.lang.Throwable cause)
	{
		super(cause);
	}

	static
	{
		fpc_init_typed_consts_helper();
	}

	/**
	 * new EElASN1ReadError("m", null) is ambiguous between this and the Throwable form and fails
	 * to compile; a cast such as (Object[]) null selects this one.
	 */
	public EElASN1ReadError(String message, Object args[])
	{
		super(message, args);
	}

	public EElASN1ReadError()
	{
	}
}
