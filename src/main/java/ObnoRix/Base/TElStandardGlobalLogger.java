/*
 * Collects log entries from any thread into a list guarded by a shared-resource lock, and hands
 * them to one background thread that writes them out in batches. internalLogEntry appends under
 * the write lock, and the thread's execute loop periodically calls safelyPickLastEntries to take
 * them. startThread copies the current update time, destination, file name and log level into a
 * new thread, so changes made through the setters only reach the next thread started. setEnabled
 * starts or stops that thread when the flag changes.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElStandardGlobalLogger extends TElCustomGlobalLogger
{
  /**
   * Pending entries; they belong to this logger until safelyPickLastEntries moves them out, and
   * every access goes through FListLock.
   */
  protected ArrayList FList;
  protected TObject FListLock;
  /**
   * The running logger thread, or null. It frees itself on termination, so this field is only a
   * handle used to stop it.
   */
  protected TObject FThread;
  /**
   * Pause between batches in milliseconds, default 5000; a thread reads it only when it is
   * created.
   */
  protected int FUpdateTime;
  protected TSBTraceDestination FDestination;
  protected String FFilename;

  public TElStandardGlobalLogger()
  {
    super();
    FList = new ArrayList();
    FListLock = new TElSharedResource();
    FUpdateTime = 5000;
    FDestination = TSBTraceDestination.tdDefault;
  }

  @Override
  public void Destroy() {
    // The thread is stopped first. stopAndTerminate pulls the pending entries into its trailing
    // list so they are still written, and clearList then frees only what arrives after that.
    stopThread(false);
    clearList();
    // freeAndNil takes a one-element holder so it can release the object and hand the cleared
    // reference back to the field.
    Object[] ListHolder = new Object[] {FList};
    SBUtils.freeAndNil(ListHolder);
    FList = (ArrayList)ListHolder[0];
    Object[] ListLockHolder = new Object[] {FListLock};
    SBUtils.freeAndNil(ListLockHolder);
    FListLock = (TObject)ListLockHolder[0];
    super.Destroy();
  }

  public final void clearList()
  {
    ((TElSharedResource)FListLock).waitToWrite();
    try
    {
      // Entries are freed before clear because the list holds only references.
      for (int i = 0, stop1 = FList.getCount() - 1; i <= stop1; i++)
        ((TElStandardGlobalLoggerEntry)FList.getItem(i)).Free();
      FList.clear();
    }
    finally
    {
      ((TElSharedResource)FListLock).done();
    }
  }

  public TSBTraceDestination getDestination()
  {
    return FDestination;
  }

  public String getFilename()
  {
    return FFilename;
  }

  public int getUpdateTime()
  {
    return FUpdateTime;
  }

  @Override
  public void internalLogEntry(TSBGlobalLoggerLevel logLevel, String source, String msg)
  {
    // The entry is built before the lock is taken, so it records the calling thread's ID and
    // times, and the locked section stays short.
    TElStandardGlobalLoggerEntry entry = new TElStandardGlobalLoggerEntry(logLevel, source, msg);
    ((TElSharedResource)FListLock).waitToWrite();
    try
    {
      FList.add_2(entry);
    }
    finally
    {
      ((TElSharedResource)FListLock).done();
    }
  }

  /**
   * Moves every pending entry into targetList and empties this list without freeing anything, so
   * ownership passes to the caller. A write lock is used because the list is changed.
   */
  public final void safelyPickLastEntries(ArrayList targetList)
  {
    ((TElSharedResource)FListLock).waitToWrite();
    try
    {
      for (int i = 0, stop1 = FList.getCount() - 1; i <= stop1; i++)
        targetList.add_2(FList.getItem(i));
      FList.clear();
    }
    finally
    {
      ((TElSharedResource)FListLock).done();
    }
  }

  public void setDestination(TSBTraceDestination value)
  {
    FDestination = value;
  }

  @Override
  public void setEnabled(boolean value)
  {
    if (FEnabled != value)
    {
      // Stopping does not wait for the thread to exit; the thread flushes its trailing entries on
      // its own.
      if (!value)
        stopThread(false);
      else
        startThread();
      FEnabled = value;
    }
  }

  public void setFilename(String value)
  {
    FFilename = value;
  }

  public void setUpdateTime(int value)
  {
    FUpdateTime = value;
  }

  public final void startThread()
  {
    // Only one thread is kept: an existing one is stopped before its replacement is made.
    if (FThread != null)
      stopThread(false);
    FThread = new TElStandardGlobalLoggerThread(this);
    ((TElThread)FThread).setFreeOnTerminate(true);
    ((TElStandardGlobalLoggerThread)FThread).resume();
  }

  public final void stopThread(boolean waitForExit)
  {
    if (FThread != null)
    {
      try
      {
        ((TElStandardGlobalLoggerThread)FThread).stopAndTerminate();
        if (waitForExit)
          ((TElStandardGlobalLoggerThread)FThread).waitFor();
      }
      finally
      {
        // Cleared in finally, so even a failed stop leaves no stale handle and the next
        // startThread creates a fresh thread.
        FThread = null;
      }
    }
  }

  static
  {
    fpc_init_typed_consts_helper();
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

}
