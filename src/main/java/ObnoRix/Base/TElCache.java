/*
 * Wraps abstract cache operations in a lock held by the cache. get runs doGet under a read lock,
 * while isCached, put and release run their do methods under a write lock. Each call releases the
 * lock in a finally block, even if the do method throws.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

abstract public class TElCache extends TObject
{	
	public abstract Object doGet(Object key);
	
	public abstract boolean doIsCached(Object key);
	
	public abstract void doPut(Object key, Object value);
	
	public abstract void doRelease();
		
	protected TElLock FLock;
	
	public abstract Class getNodeClass();
	
	public TElCache()
	{
	}
	
	public TElCache(TElLock lock)
	{
		super();
		FLock = lock;
	}
	
	/**
	 * Frees the lock that was given to the constructor, so the cache owns that lock.
	 */
	public void Destroy()
	{
		FLock.Free();		
		super.Destroy();
	}
	
	public final Object get(Object key)
	{				
		this.FLock.readLock();
		try
		{
			return doGet(key);
		}
		finally
		{
			FLock.done();
		}		
	}
	
	public final boolean isCached(Object key)
	{				
		this.FLock.writeLock();
		try
		{
			return doIsCached(key);
		}
		finally
		{
			FLock.done();
		}		
	}
	
	public final void put(Object key, Object value)
	{				
		this.FLock.writeLock();
		try
		{
		 	doPut(key, value);
		}
		finally
		{
			FLock.done();
		}				
	}
	
	public final void release()
	{		
		this.FLock.writeLock();
		try
		{
			doRelease();
		}
		finally
		{
			FLock.done();
		}
	}
}
