package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/**
 * A lock that caches and pools run their work under: readLock or writeLock before it, done() after it
 * (in finally). TElJavaLock is the implementation the memory manager hands in.
 */
public abstract class TElLock extends TObject
{
	public TElLock()
	{
		super();
	}

	public abstract void readLock();

	public abstract void writeLock();

	public abstract void done();
}
