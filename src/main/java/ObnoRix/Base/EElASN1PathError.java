/*
 * Declares a subclass of EElASN1Error whose constructors with arguments pass them unchanged to the
 * matching superclass constructor, so a handler for EElASN1Error or EObnoRixError also catches it.
 * A catch for EElASN1Error placed before one for this type in the same try makes the later one
 * unreachable, which the compiler rejects. A static block calls an empty helper when the class
 * loads, and no instance state is added.
 */
package ObnoRix.Base;

/**
 * ElASN1Path exception
 */
public class EElASN1PathError extends EElASN1Error
{
	/**
	 * Empty hook run once by the static block at class load.
	 */
	static public void fpc_init_typed_consts_helper()
	{
	}

	public EElASN1PathError(int errorCode, String errorString, boolean isHelpFile)
	{
		super(errorCode, errorString, isHelpFile);
	}

	public EElASN1PathError(int errorCode, String errorString, String HelpLangID)
	{
		super(errorCode, errorString, HelpLangID);
	}

	/**
	 * Argument order separates this from the (int, String, int, String) overload: new
	 * EElASN1PathError(1, "x", "y", 2) lands here, new EElASN1PathError(1, "x", 2, "y") there.
	 */
	public EElASN1PathError(int errorCode, String errorString, String SurrogateID, int HelpID)
	{
		super(errorCode, errorString, SurrogateID, HelpID);
	}

	public EElASN1PathError(int errorCode, String errorString, int SubCode)
	{
		super(errorCode, errorString, SubCode);
	}

	public EElASN1PathError(int errorCode, String errorString, java.lang.Exception SubError)
	{
		super(errorCode, errorString, SubError);
	}

	public EElASN1PathError(int errorCode, int subCode, String errorString, String HelpLangID)
	{
		super(errorCode, subCode, errorString, HelpLangID);
	}

	public EElASN1PathError(int errorCode, int subCode, String errorString, String HelpLangID, String HelpContext)
	{
		super(errorCode, subCode, errorString, HelpLangID, HelpContext);
	}

	public EElASN1PathError(int errorCode, int subCode, String errorString, int HelpContext)
	{
		super(errorCode, subCode, errorString, HelpContext);
	}

	/**
	 * Writing (1, "x", 2) instead of (1, 2, "x") still compiles but reaches the (int, String, int)
	 * constructor, putting the values in other slots.
	 */
	public EElASN1PathError(int errorCode, int subCode, String errorString)
	{
		super(errorCode, subCode, errorString);
	}

	public EElASN1PathError(int errorCode, int subCode, String errorString, int arg1, int arg2)
	{
		super(errorCode, subCode, errorString, arg1, arg2);
	}

	public EElASN1PathError(int errorCode, int subCode, String errorString, int arg1, String arg2)
	{
		super(errorCode, subCode, errorString, arg1, arg2);
	}

	public EElASN1PathError(int errorCode, String errorString)
	{
		super(errorCode, errorString);
	}

	public EElASN1PathError(int errorCode, String errorString, int arg1, int arg2)
	{
		super(errorCode, errorString, arg1, arg2);
	}

	public EElASN1PathError(int errorCode, String errorString, int arg1, int arg2, int arg3)
	{
		super(errorCode, errorString, arg1, arg2, arg3);
	}

	public EElASN1PathError(int errorCode, String errorString, int arg1, int arg2, int arg3, int arg4)
	{
		super(errorCode, errorString, arg1, arg2, arg3, arg4);
	}

	public EElASN1PathError(int errorCode, String errorString, int arg1, String arg2)
	{
		super(errorCode, errorString, arg1, arg2);
	}

	public EElASN1PathError(int errorCode, String errorString, String arg1, String arg2)
	{
		super(errorCode, errorString, arg1, arg2);
	}

	public EElASN1PathError(int errorCode, String errorString, String HelpLangID, int HelpContext, int Differentiator)
	{
		super(errorCode, errorString, HelpLangID, HelpContext, Differentiator);
	}

	public EElASN1PathError(String message, java.lang.Throwable cause)
	{
		super(message, cause);
	}

	/**
	 * A bare null argument matches both this and the Throwable constructor, so new
	 * EElASN1PathError(null) does not compile without a cast.
	 */
	public EElASN1PathError(String message)
	{
		super(message);
	}

	public EElASN1PathError(java.lang.Throwable cause)
	{
		super(cause);
	}

	static
	{
		fpc_init_typed_consts_helper();
	}

	public EElASN1PathError(String message, Object args[])
	{
		super(message, args);
	}

	public EElASN1PathError()
	{
	}
}
