/*
 * Holds an on/off switch and a verbosity level for a logger. logEntry forwards an entry to
 * internalLogEntry only while the logger is enabled. The base internalLogEntry does nothing, and
 * the level is never compared here, so a subclass must override it to record or filter anything.
 */
package ObnoRix.Base;

public class TElCustomGlobalLogger extends TSBBaseObject 
{

	

	
	
	protected boolean FEnabled;
	protected TSBGlobalLoggerLevel FLogLevel;


	static
	{
		fpc_init_typed_consts_helper();
	}


	public static void fpc_init_typed_consts_helper()
	{
	}


	public TElCustomGlobalLogger()
	{
		super();
		FEnabled = false;
		// New loggers start disabled at level glmNone, so logEntry drops every entry until
		// setEnabled(true) is called.
		FLogLevel = TSBGlobalLoggerLevel.glmNone;
	}


	@Override
	public void Destroy()
	{
		super.Destroy();
	}


	/**
	 * if set to <b>true</b>, enables event logging
	 */
	public boolean getEnabled()
	{
		return FEnabled;
	}


	public void setEnabled(boolean Value)
	{
		FEnabled = Value;
	}


	/**
	 * log verbosity level
	 */
	public TSBGlobalLoggerLevel getLogLevel()
	{
		TSBGlobalLoggerLevel result;
		result = TSBGlobalLoggerLevel.glmNone;
		result = FLogLevel;
		return result;
	}


	public void setLogLevel(TSBGlobalLoggerLevel Value)
	{
		FLogLevel = Value;
	}


	public void internalLogEntry(TSBGlobalLoggerLevel AEntryLevel, String AProc, String AMessage)
	{
	}


	/**
	 * Processes a log entry
	 */
	public final void logEntry(TSBGlobalLoggerLevel AEntryLevel, String AProc, String AMessage)
	{
		if (FEnabled)
			internalLogEntry(AEntryLevel, AProc, AMessage);
	}
}
