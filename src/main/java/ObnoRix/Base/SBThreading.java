package ObnoRix.Base;

/** Thread helpers of the library: callers wait on asynchronous work in short sleeps. */
public final class SBThreading
{
	public static void sleep(int Milliseconds)
	{
		try
		{
			Thread.sleep(Milliseconds);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}
}
