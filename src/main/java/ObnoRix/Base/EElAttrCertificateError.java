/*
 * Declares a direct subclass of EObnoRixError whose constructors each forward their arguments
 * unchanged, so it adds a separate catchable type and no state. Because it does not derive from
 * EElASN1Error, a handler for that type misses it, while one for EObnoRixError catches it. Loading
 * the class runs a static block that calls an empty helper.
 */
package ObnoRix.Base;

/**
 * Contains the error information related to the work with an attribute
 * certificate.
 */
public class EElAttrCertificateError extends EObnoRixError
{
	/**
	 * No body; calling it from the static block is a no-op.
	 */
	static public void fpc_init_typed_consts_helper()
	{
	}

	/**
	 * The boolean flag is passed up unchanged; a boolean third argument can only reach this
	 * overload.
	 */
	public EElAttrCertificateError(int errorCode, String errorString, boolean isHelpFile)
	{
		super(errorCode, errorString, isHelpFile);
	}

	public EElAttrCertificateError(int errorCode, String errorString, String HelpLangID)
	{
		super(errorCode, errorString, HelpLangID);
	}

	public EElAttrCertificateError(int errorCode, String errorString, String SurrogateID, int HelpID)
	{
		super(errorCode, errorString, SurrogateID, HelpID);
	}

	public EElAttrCertificateError(int errorCode, String errorString, int SubCode)
	{
		super(errorCode, errorString, SubCode);
	}

	public EElAttrCertificateError(int errorCode, String errorString, java.lang.Exception SubError)
	{
		super(errorCode, errorString, SubError);
	}

	public EElAttrCertificateError(int errorCode, int subCode, String errorString, String HelpLangID)
	{
		super(errorCode, subCode, errorString, HelpLangID);
	}

	public EElAttrCertificateError(int errorCode, int subCode, String errorString, String HelpLangID, String HelpContext)
	{
		super(errorCode, subCode, errorString, HelpLangID, HelpContext);
	}

	public EElAttrCertificateError(int errorCode, int subCode, String errorString, int HelpContext)
	{
		super(errorCode, subCode, errorString, HelpContext);
	}

	/**
	 * Two ints then a String; (1, "x", 2), with the String second, goes to the (int, String, int)
	 * overload instead.
	 */
	public EElAttrCertificateError(int errorCode, int subCode, String errorString)
	{
		super(errorCode, subCode, errorString);
	}

	public EElAttrCertificateError(int errorCode, int subCode, String errorString, int arg1, int arg2)
	{
		super(errorCode, subCode, errorString, arg1, arg2);
	}

	public EElAttrCertificateError(int errorCode, int subCode, String errorString, int arg1, String arg2)
	{
		super(errorCode, subCode, errorString, arg1, arg2);
	}

	public EElAttrCertificateError(int errorCode, String errorString)
	{
		super(errorCode, errorString);
	}

	public EElAttrCertificateError(int errorCode, String errorString, int arg1, int arg2)
	{
		super(errorCode, errorString, arg1, arg2);
	}

	public EElAttrCertificateError(int errorCode, String errorString, int arg1, int arg2, int arg3)
	{
		super(errorCode, errorString, arg1, arg2, arg3);
	}

	/**
	 * The widest integer form; with one int fewer, as in (1, "x", 2, 3, 4), the (int, String, int,
	 * int, int) overload runs.
	 */
	public EElAttrCertificateError(int errorCode, String errorString, int arg1, int arg2, int arg3, int arg4)
	{
		super(errorCode, errorString, arg1, arg2, arg3, arg4);
	}

	public EElAttrCertificateError(int errorCode, String errorString, int arg1, String arg2)
	{
		super(errorCode, errorString, arg1, arg2);
	}

	public EElAttrCertificateError(int errorCode, String errorString, String arg1, String arg2)
	{
		super(errorCode, errorString, arg1, arg2);
	}

	public EElAttrCertificateError(int errorCode, String errorString, String HelpLangID, int HelpContext, int Differentiator)
	{
		super(errorCode, errorString, HelpLangID, HelpContext, Differentiator);
	}

	public EElAttrCertificateError(String message, java.lang.Throwable cause)
	{
		super(message, cause);
	}

	public EElAttrCertificateError(String message)
	{
		super(message);
	}

	/**
	 * A null literal argument is ambiguous between this and the String constructor and does not
	 * compile without a cast.
	 */
	public EElAttrCertificateError(java.lang.Throwable cause)
	{
		super(cause);
	}

	static
	{
		fpc_init_typed_consts_helper();
	}

	public EElAttrCertificateError(String message, Object args[])
	{
		super(message, args);
	}

	/**
	 * Passes nothing up, so the no-argument EObnoRixError constructor alone decides the initial
	 * state.
	 */
	public EElAttrCertificateError()
	{
	}
}
