/*
 * Defines a subclass of EElASN1Error with no fields or behavior beyond forwarding, giving callers
 * a type they can catch apart from other EElASN1Error subclasses. Each overload takes the same
 * parameters as its EElASN1Error counterpart, so which superclass constructor runs is decided by
 * the compile-time argument types. A static initializer calls an empty helper when the class is
 * first loaded.
 */
package ObnoRix.Base;

/**
 * ElASN1 restriction violation exception
 */
public class EElASN1RestrictionViolationError extends EElASN1Error
{
	/**
	 * No body; the call from the static block below is a no-op.
	 */
	static public void fpc_init_typed_consts_helper()
	{
	}

	/**
	 * Constructors forward to EElASN1Error unchanged, so handlers for EElASN1Error, or
	 * EObnoRixError above it, catch this type.
	 */
	public EElASN1RestrictionViolationError(int errorCode, String errorString, boolean isHelpFile)
	{
		super(errorCode, errorString, isHelpFile);
	}

	public EElASN1RestrictionViolationError(int errorCode, String errorString, String HelpLangID)
	{
		super(errorCode, errorString, HelpLangID);
	}

	/**
	 * This String-then-int order and the int-then-String order of (int, String, int, String) are
	 * told apart only by argument types, so (1, "x", "y", 2) reaches this one.
	 */
	public EElASN1RestrictionViolationError(int errorCode, String errorString, String SurrogateID, int HelpID)
	{
		super(errorCode, errorString, SurrogateID, HelpID);
	}

	public EElASN1RestrictionViolationError(int errorCode, String errorString, int SubCode)
	{
		super(errorCode, errorString, SubCode);
	}

	public EElASN1RestrictionViolationError(int errorCode, String errorString, java.lang.Exception SubError)
	{
		super(errorCode, errorString, SubError);
	}

	public EElASN1RestrictionViolationError(int errorCode, int subCode, String errorString, String HelpLangID)
	{
		super(errorCode, subCode, errorString, HelpLangID);
	}

	/**
	 * Both trailing parameters are String, unlike (int, int, String, int), so passing an int
	 * context picks that overload instead.
	 */
	public EElASN1RestrictionViolationError(int errorCode, int subCode, String errorString, String HelpLangID, String HelpContext)
	{
		super(errorCode, subCode, errorString, HelpLangID, HelpContext);
	}

	public EElASN1RestrictionViolationError(int errorCode, int subCode, String errorString, int HelpContext)
	{
		super(errorCode, subCode, errorString, HelpContext);
	}

	public EElASN1RestrictionViolationError(int errorCode, int subCode, String errorString)
	{
		super(errorCode, subCode, errorString);
	}

	public EElASN1RestrictionViolationError(int errorCode, int subCode, String errorString, int arg1, int arg2)
	{
		super(errorCode, subCode, errorString, arg1, arg2);
	}

	public EElASN1RestrictionViolationError(int errorCode, int subCode, String errorString, int arg1, String arg2)
	{
		super(errorCode, subCode, errorString, arg1, arg2);
	}

	public EElASN1RestrictionViolationError(int errorCode, String errorString)
	{
		super(errorCode, errorString);
	}

	public EElASN1RestrictionViolationError(int errorCode, String errorString, int arg1, int arg2)
	{
		super(errorCode, errorString, arg1, arg2);
	}

	public EElASN1RestrictionViolationError(int errorCode, String errorString, int arg1, int arg2, int arg3)
	{
		super(errorCode, errorString, arg1, arg2, arg3);
	}

	public EElASN1RestrictionViolationError(int errorCode, String errorString, int arg1, int arg2, int arg3, int arg4)
	{
		super(errorCode, errorString, arg1, arg2, arg3, arg4);
	}

	public EElASN1RestrictionViolationError(int errorCode, String errorString, int arg1, String arg2)
	{
		super(errorCode, errorString, arg1, arg2);
	}

	public EElASN1RestrictionViolationError(int errorCode, String errorString, String arg1, String arg2)
	{
		super(errorCode, errorString, arg1, arg2);
	}

	public EElASN1RestrictionViolationError(int errorCode, String errorString, String HelpLangID, int HelpContext, int Differentiator)
	{
		super(errorCode, errorString, HelpLangID, HelpContext, Differentiator);
	}

	public EElASN1RestrictionViolationError(String message, java.lang.Throwable cause)
	{
		super(message, cause);
	}

	/**
	 * A lone null literal fits both this and the Throwable constructor, so the call does not
	 * compile without a cast.
	 */
	public EElASN1RestrictionViolationError(String message)
	{
		super(message);
	}

	public EElASN1RestrictionViolationError(java.lang.Throwable cause)
	{
		super(cause);
	}

	static
	{
		fpc_init_typed_consts_helper();
	}

	public EElASN1RestrictionViolationError(String message, Object args[])
	{
		super(message, args);
	}

	/**
	 * Passes nothing to EElASN1Error, whose no-argument constructor in turn reaches the
	 * no-argument EObnoRixError one.
	 */
	public EElASN1RestrictionViolationError()
	{
	}
}
