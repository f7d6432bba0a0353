/*
 * Guards a section of code with a reentrant lock: acquire and release must come in matching pairs
 * on the same thread.
 */
package ObnoRix.Base;

import java.util.concurrent.locks.ReentrantLock;

import org.freepascal.rtl.TObject;

public class TElCriticalSection extends TObject
{

	ReentrantLock FObj = new ReentrantLock();

	static
	{
		fpc_init_typed_consts_helper();
	}

	@Override
	public void Destroy()
	{
		// Releases only one hold, so a thread that acquired more than once still holds the lock.
		if (FObj.isHeldByCurrentThread())
			FObj.unlock();
		Object[] tempVar = {FObj};
		SBUtils.freeAndNil(tempVar);
		FObj = (ReentrantLock) tempVar[0];
	}

	public final void acquire()
	{
		FObj.lock();
	}

	public final void release()
	{
		FObj.unlock();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

}
