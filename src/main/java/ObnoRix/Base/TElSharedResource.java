/*
 * Guards a shared resource with one reentrant lock that can be switched off. Callers pair
 * waitToRead or waitToWrite with done, and while Enabled is false all three return without
 * touching the lock.
 */
package ObnoRix.Base;

import java.util.concurrent.locks.ReentrantLock;

import org.freepascal.rtl.TObject;

public class TElSharedResource extends TObject
{
	ReentrantLock FSynchronizer = new ReentrantLock();
	boolean FEnabled = true;

	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{

	}

	@Override
	public void Destroy()
	{
		Object[] synchronizerRef = new Object[] { FSynchronizer };
		SBUtils.freeAndNil(synchronizerRef);
		FSynchronizer = (ReentrantLock) synchronizerRef[0];

		super.Destroy();
	}

	/**
	 * Takes the same exclusive lock as waitToWrite, so readers also block one another. Enabled
	 * must stay unchanged between this call and the matching done, or lock and unlock fall out of
	 * step.
	 */
	public final void waitToRead()
	{
		if (getEnabled())
		{
			FSynchronizer.lock();
		}
	}

	public final void waitToWrite()
	{
		if (getEnabled())
			FSynchronizer.lock();
	}

	public final void done()
	{
		if (getEnabled())
			FSynchronizer.unlock();
	}

	public boolean getEnabled()
	{
		return FEnabled;
	}

	public void setEnabled(boolean enabled)
	{
		FEnabled = enabled;
	}
}
