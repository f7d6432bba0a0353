/*
 * Forms the base of an object pool guarded by a read/write lock. Subclasses supply the storage
 * through doGet, doPut, doCleanup and doRelease. get runs under the read lock, so several threads
 * may fetch at once. put, cleanup and release take the write lock. The pool also records how many
 * gets and puts happened and when the last get occurred.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public abstract class TElPool extends TObject 
{


  static 
  {
    fpc_init_typed_consts_helper();
  }
  
  
  /**
   * The pool owns this lock and frees it in Destroy.
   */
  protected TElLock FLock;
  protected int FSize;
  protected long FLastGet;
  protected long FGets;
  protected long FPuts;
  protected int FTTL;
  /**
   * Needed because several threads can hold the read lock in get at once, so FGets and FLastGet
   * need their own mutual exclusion.
   */
  private final Object FGetStatsLock = new Object();
  

  public TElPool(TElLock ALock)  
   {
    super();
    FLock = ALock;
    FSize = 0;
    FLastGet = System.currentTimeMillis();
    FGets = 0;
    FPuts = 0;
    // Default TTL is 10 * 1000 = 10000.
    FTTL = 10 * 1000;
  }
  
  public void Destroy()  
   {
    FLock.Free();
    super.Destroy();
  }
  
  public final void cleanup() 
   {
    FLock.writeLock();
    try
    {
    	doCleanup();
    }
    finally
    {
    	FLock.done();
    }
  }
  
  /**
   * Only doGet and the statistics update run under the read lock. Whatever doGet does to shared
   * storage must therefore be safe for concurrent readers.
   */
  public final Object get()  throws IllegalAccessException, InstantiationException
   {
    Object result;
    FLock.readLock();
    try
    {
		  result = doGet();
		  synchronized (FGetStatsLock)
		  {
		    FLastGet = System.currentTimeMillis();
		    FGets++;
		  }
    }
    finally
    {
    	FLock.done();
    }
    return result;
  }
  
  public long getLastGet()  
   {
    return FLastGet;
  }
  
  public int getSize()  
   {
    return FSize;
  }
  
  public int getTTL()  
   {
    return FTTL;
  }
  
  public final void put(Object Elem)  
   {
    FLock.writeLock();
    try
    {
    	doPut(Elem);
	    // Incremented under the write lock, so no extra lock is needed here.
	    FPuts++;
    }
    finally
    {
    	FLock.done();
    }
  }
  
  public final void release() 
   {
    FLock.writeLock();
    try
    {
    	doRelease();
    }
    finally
    {
    	FLock.done();
    }
  }
  
  public void setTTL(int Value)  
   {
    FTTL = Value;
  }
  
  /**
   * This constructor leaves FLock null, so get, put, cleanup, release and Destroy would fail on it
   * until a lock is assigned.
   */
  public TElPool()
  {
  }
  
  public abstract Class getNodeClass()  ;
  public abstract void doCleanup()  ;
  public abstract Object doGet()  throws IllegalAccessException, InstantiationException;
  public abstract void doPut(Object Elem)  ;
  public abstract void doRelease()  ;
  
  public static void fpc_init_typed_consts_helper()
  {
  }
}
