/*
 * Adds logging to the standard exception handling: each exception passed to handleException goes
 * to the Android debug log with its class, message and stack trace, and the base handler's
 * decision is returned unchanged.
 */
package ObnoRix.Base;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * This class provides trace output that may be used for debugging.
 */
public class TElDebugExceptionHandler extends TElStandardExceptionHandler {

	static {
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper() {
	}

		/**
	 * The destination where the debug information is to be sent.
	 */
	public TSBTraceDestination getDestination()
	{
		return FDestination;	
	}

	public void setDestination(TSBTraceDestination value)
	{
		FDestination = value;
	}

	@Override
	public boolean handleException(Exception anException)
	{
		boolean result;
		String resMsg;

		// The base result picks the prefix: false is logged as Handled and true as Re-throwable,
		// and that same value is returned.
		result = super.handleException(anException);
		resMsg = !result ? "Handled " : "Re-throwable ";
	
		StringWriter errors = new StringWriter();
		anException.printStackTrace(new PrintWriter(errors));
		resMsg = resMsg + "exception of type " + anException.getClass().getName()+ ": " + anException.getMessage()
				+ "\r\n"+ "Stack: " + errors.toString();
		Log.d("Debug", resMsg);

		return result;
	}

	protected TSBTraceDestination FDestination = TSBTraceDestination.tdDefault;

}
