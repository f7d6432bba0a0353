/*
 * Declares the secure server counterpart among the EElSSLError subtypes; it adds no fields or
 * methods. Each constructor passes its arguments unchanged to the EElSSLError constructor with the
 * same parameters. The overloads differ only in argument shape: two holder indexes with a text, a
 * holder index and field name with up to four extra values, a message, a message with arguments or
 * a cause, or a cause alone. Catching EElSSLError covers this type as well.
 */
package ObnoRix.SSLCommon;

public class EElSecureServerError extends EElSSLError
{

	/**
	 * EElSSLError is initialized before this block runs. The helper it calls is empty, so loading
	 * the class does no further work.
	 */
	static
	{
		fpc_init_typed_consts_helper();
	}


	public EElSecureServerError(int holderClassIndex, int holderFieldIndex, String text)
	{
		super(holderClassIndex, holderFieldIndex, text);
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	public EElSecureServerError(int holderClassIndex, int holderFieldIndex, String text, int arg)
	{
		super(holderClassIndex, holderFieldIndex, text, arg);
	}

	public EElSecureServerError(int holderClassIndex, int holderFieldIndex, String text, int arg1, int arg2)
	{
		super(holderClassIndex, holderFieldIndex, text, arg1, arg2);
	}

	public EElSecureServerError(int holderClassIndex, int holderFieldIndex, String text, int arg1, String arg2)
	{
		super(holderClassIndex, holderFieldIndex, text, arg1, arg2);
	}

	public EElSecureServerError(int holderClassIndex, int holderFieldIndex, String text, String arg)
	{
		super(holderClassIndex, holderFieldIndex, text, arg);
	}

	public EElSecureServerError(int holderClassIndex, int holderFieldIndex, String msg, String arg1, String arg2)
	{
		super(holderClassIndex, holderFieldIndex, msg, arg1, arg2);
	}

	public EElSecureServerError(int holderClassIndex, String holderFieldName)
	{
		super(holderClassIndex, holderFieldName);
	}

	public EElSecureServerError(int holderClassIndex, String holderFieldName, int arg)
	{
		super(holderClassIndex, holderFieldName, arg);
	}

	public EElSecureServerError(int holderClassIndex, String holderFieldName, int arg1, int arg2)
	{
		super(holderClassIndex, holderFieldName, arg1, arg2);
	}

	public EElSecureServerError(int holderClassIndex, String holderFieldName, int arg1, int arg2, int arg3)
	{
		super(holderClassIndex, holderFieldName, arg1, arg2, arg3);
	}

	/**
	 * This overload holds the most extra values of any here: four ints after the field name.
	 */
	public EElSecureServerError(int holderClassIndex, String holderFieldName, int arg1, int arg2, int arg3, int arg4)
	{
		super(holderClassIndex, holderFieldName, arg1, arg2, arg3, arg4);
	}

	public EElSecureServerError(int holderClassIndex, String holderFieldName, int arg1, String arg2)
	{
		super(holderClassIndex, holderFieldName, arg1, arg2);
	}

	/**
	 * A bare null third argument matches both this overload and the String one, so it needs a
	 * cast.
	 */
	public EElSecureServerError(int holderClassIndex, String holderFieldName, Exception cause)
	{
		super(holderClassIndex, holderFieldName, cause);
	}

	public EElSecureServerError(int holderClassIndex, String holderFieldName, String arg)
	{
		super(holderClassIndex, holderFieldName, arg);
	}

	public EElSecureServerError(int holderClassIndex, String holderFieldName, String arg1, int arg2)
	{
		super(holderClassIndex, holderFieldName, arg1, arg2);
	}

	public EElSecureServerError(int holderClassIndex, String holderFieldName, String arg1, int arg2, int arg3)
	{
		super(holderClassIndex, holderFieldName, arg1, arg2, arg3);
	}

	public EElSecureServerError(int holderClassIndex, String holderFieldName, String arg1, String arg2)
	{
		super(holderClassIndex, holderFieldName, arg1, arg2);
	}

	public EElSecureServerError(int holderClassIndex, String holderFieldName, boolean EvaluateHolderClassSubindex)
	{
		super(holderClassIndex, holderFieldName, EvaluateHolderClassSubindex);
	}

	public EElSecureServerError(String message)
	{
		super(message);
	}

	public EElSecureServerError(String message, Throwable cause)
	{
		super(message, cause);
	}

	/**
	 * Pass a typed array or cast a null, since a null also fits the Throwable overload.
	 */
	public EElSecureServerError(String message, Object[] args)
	{
		super(message, args);
	}

	/**
	 * A literal null is ambiguous here as well, since it also fits the String constructor.
	 */
	public EElSecureServerError(Throwable cause)
	{
		super(cause);
	}

	public EElSecureServerError()
	{
		super();
	}
}
