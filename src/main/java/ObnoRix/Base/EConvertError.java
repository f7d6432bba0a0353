package ObnoRix.Base;

/**
 * Extends java.lang.Exception directly, not EObnoRixError, so it takes no error code.
 */
public class EConvertError extends java.lang.Exception
{
	static public void fpc_init_typed_consts_helper()
	{
	}

	public EConvertError(java.lang.String message, java.lang.Throwable cause)
	{
		super(message, cause);
	}

	public EConvertError(java.lang.String message)
	{
		super(message);
	}

	public EConvertError(java.lang.Throwable cause)
	{
		super(cause);
	}

	static
	{
		fpc_init_typed_consts_helper();
	}

	public EConvertError()
	{
	}
}
