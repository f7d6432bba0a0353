/*
 * Background thread that fires OnTimer repeatedly while enabled and fires OnFinish once after it
 * is told to stop. execute polls in a loop, sleeping FTimerStep milliseconds per pass and adding
 * each step to FCounter until it passes FInterval. FEnabled and FTerminate are volatile, so
 * setters called from other threads are seen by the loop. The no-argument constructor sets an
 * interval of 1000 ms and a step of 100 ms.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TTimerThread extends TElThread
{
  static
  {
    initTypedConsts();
  }
  
  public static void initTypedConsts()
  {
  }
  
  TNotifyEvent FOnTimer = new TNotifyEvent();
  
  TNotifyEvent FOnFinish = new TNotifyEvent();
  
  int FInterval;
  
  long FCounter;
  
  int FTimerStep;
  
  volatile boolean FTerminate;
  
  volatile boolean FEnabled;
  
  @Override
  public void execute()
  {
    try
    {
      do
      {
        // The stop flag is checked once per pass, so stopping can take up to one sleep: 500 ms
        // when disabled, or FTimerStep when enabled.
        if (getTerminateNow())
          break;
        if (!this.FEnabled)
        {
          // While disabled, the counter is neither advanced nor cleared, so time counted before
          // disabling still counts after re-enabling.
          java.lang.Thread.sleep(500L);
        }
        else
        {
          java.lang.Thread.sleep(this.FTimerStep);
          this.FCounter += this.FTimerStep;
          // Fires only once the counter exceeds the interval. With interval 1000 and step 100, the
          // counter reaches 1000 after ten steps, which is not greater, so OnTimer fires after the
          // eleventh step, at 1100 ms.
          if (this.FInterval < this.FCounter)
          {
            // Rechecked because the timer may be disabled during the sleep; the counter is reset
            // either way.
            if (this.FEnabled)
              doTimer();
            this.FCounter = 0L;
          }
        }
      }
      while (true);
      TNotifyEvent event;
      if ((event = this.FOnFinish).method.code != null)
        event.invoke(this);
    }
    catch (Throwable e)
    {
      // Any exception from sleep or a handler, including InterruptedException, ends the loop and
      // skips OnFinish.
      throw rethrow(e);
    }
  }
  
  @Override
  public void Destroy()
  {
    // Clearing the flag first means a loop that wakes during destruction skips its pending tick.
    this.FEnabled = false;
    super.Destroy();
  }
  
  public final void doTimer()
  {
    TNotifyEvent event;
    if ((event = this.FOnTimer).method.code != null)
      event.invoke(this);
  }
  
  public void setOnTimer(TNotifyEvent value)
  {
    // fpcDeepCopy writes value's binding into the existing FOnTimer instead of replacing the
    // field; getOnTimer returns a fresh TNotifyEvent filled the same way.
    value.fpcDeepCopy(this.FOnTimer);
  }
  
  public TNotifyEvent getOnTimer()
  {
    TNotifyEvent result = new TNotifyEvent();
    this.FOnTimer.fpcDeepCopy(result);
    
    return result;
  }
  
  public final void setInterval(int value)
  {
    this.FInterval = value;
  }
  
  public int getInterval()
  {
    return this.FInterval;
  }
  
  public void setTimerStep(int value)
  {
    this.FTimerStep = value;
  }
  
  public int getTimerStep()
  {
    return this.FTimerStep;
  }
  
  public final void setEnabled(boolean value)
  {
    this.FEnabled = value;
  }
  
  public final boolean getEnabled()
  {
    return this.FEnabled;
  }
  
  public void setTerminateNow(boolean value)
  {
    this.FTerminate = value;
  }
  
  public boolean getTerminateNow()
  {
    return this.FTerminate;
  }
  
  public void setOnFinish(TNotifyEvent value)
  {
    value.fpcDeepCopy(this.FOnFinish);
  }
  
  public TNotifyEvent getOnFinish()
  {
    TNotifyEvent result = new TNotifyEvent();
    this.FOnFinish.fpcDeepCopy(result);
    
    return result;
  }
  
  public TTimerThread()
  {
    super(true);
    this.FInterval = 1000;
    this.FCounter = 0L;
    this.FTimerStep = 100;
    this.FTerminate = false;
    this.FEnabled = false;
  }
  
  /**
   * This constructor sets no defaults, so FInterval and FTimerStep stay 0 until their setters run.
   */
  public TTimerThread(boolean CreateSuspended)
  {
    super(CreateSuspended);
  }
  
  public static TTimerThread create(Class _with, boolean CreateSuspended)
  {
    // Binds VirtualCreate, with _with as the target, to the method named
    // create__fpcvirtualclassmethod__ taking Class and boolean, and returns the thread it builds.
    VirtualCreate vmt = new VirtualCreate();
    new VirtualCreate(_with, "create__fpcvirtualclassmethod__", new Class[] { Class.class,
        Boolean.TYPE })
        .fpcDeepCopy(vmt);
    
    return vmt.invoke(CreateSuspended);
  }
  
  public static TTimerThread create__fpcvirtualclassmethod__(Class _with, boolean CreateSuspended)
  {
    return new TTimerThread(CreateSuspended);
  }
  
  // Passes checked exceptions (e.g. from sleep) on without declaring them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
  
  public static final class VirtualCreate extends FpcBaseProcVarType
  {
    public VirtualCreate(Object _o, String _procname, Class[] _params)
    {
      super(_o, _procname, _params);
    }
    
    public final TTimerThread invoke(boolean CreateSuspended)
    {
      return (TTimerThread) this.invokeObjectFunc(new Object[] { Boolean.valueOf(CreateSuspended) });
      
    }
    
    public VirtualCreate(TMethod x)
    {
      super(x);
    }
    
    public VirtualCreate()
    {}
  }
  
}
