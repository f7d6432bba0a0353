/*
 * Fires the OnTimer event from a background TTimerThread. createTimerIfNeeded builds the thread
 * lazily, and on each tick the thread calls handleTimerEvent, which forwards to the stored
 * handler. FTimerThreadCS guards every use of FTimerThread: creation, enabling, interval changes
 * and killTimer. Disabling with RecreateThreads set discards the thread, so the next enable builds
 * a new one.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElTimer extends TSBBaseObject
{
    protected TNotifyEvent FOnTimer = new TNotifyEvent();
    protected int FInterval = 1000;
    /**
     * Passed to a thread only when it is created, so later changes affect only threads made
     * afterwards.
     */
    protected int FTimerStep = 100;
    protected boolean FRecreateThreads = true;
    protected TTimerThread FTimerThread = null;
    protected TElSharedResource FTimerThreadCS = new TElSharedResource();

    static
    {
        fpc_init_typed_consts_helper();
    }
    
    @Override
    public void Destroy()
    {
        // The thread is stopped before the lock it relies on is freed.
        if (FTimerThread != null)
        killTimer();

        Object[] a = new Object[1];
        a[0] = FTimerThreadCS;
        SBUtils.freeAndNil(a);
        FTimerThreadCS = (TElSharedResource) a[0];
        
        super.Destroy();
    }
    
    public final void createTimerIfNeeded()
    {

        FTimerThreadCS.waitToWrite();
        try {
            {
                if (FTimerThread == null)
                {
                    // The new thread starts disabled and is flagged to free itself on termination,
                    // so killing it only drops this object's reference.
                    FTimerThread = new TTimerThread();
                    FTimerThread.setEnabled(false);
                    FTimerThread.setTimerStep(FTimerStep);
                    FTimerThread.setFreeOnTerminate(true);
                    FTimerThread.setOnTimer(new TNotifyEvent(this, "handleTimerEvent", new Class[]{TObject.class}));
                    // An interval of 0 is not passed on, so the thread keeps its own interval.
                    if ((int) FInterval != 0)
                        FTimerThread.setInterval(FInterval);
                    FTimerThread.resume();
                }
            } 
        } finally {
            FTimerThreadCS.done();            
        }
    }

    public final boolean getEnabled()
    {
        boolean result;
        FTimerThreadCS.waitToRead();
        try{
            result = (FTimerThread == null) ? false : FTimerThread.getEnabled();
        } finally {
            FTimerThreadCS.done();
        }
        return result;
    }

    public int getInterval()
    {
        return FInterval;
    }

    public TNotifyEvent getOnTimer()
    {
        // Returns a copy, so changing the result does not alter the stored handler.
        TNotifyEvent result = new TNotifyEvent();
        FOnTimer.fpcDeepCopy(result);
        return result;
    }

    public boolean getRecreateThreads()
    {
        return FRecreateThreads;
    }

    public int getTimerStep()
    {
        return FTimerStep;
    }

    public final void handleTimerEvent(TObject sender)
    {
        {
            // Ticks are ignored while no handler is assigned.
            if (FOnTimer.method.code != null)
            FOnTimer.invoke(this);
        }
    }

    public final void killTimer()
    {
        FTimerThreadCS.waitToWrite();
        try{

            if (FTimerThread != null)
            {
                // The handler is cleared before termination is requested, so later ticks from the
                // ending thread no longer reach this timer.
                FTimerThread.setOnTimer(new TNotifyEvent());
                FTimerThread.setTerminateNow(true);
                FTimerThread = null;
            }
        } finally {

            FTimerThreadCS.done();
        }
    }

    public final void setEnabled(boolean value)
    {
        if (value == false)
        {
            FTimerThreadCS.waitToWrite();
            try{

                if (FTimerThread != null)
                {
                    FTimerThread.setEnabled(false);
                    if (FRecreateThreads)
                        killTimer();
                }
            } finally {
            
                FTimerThreadCS.done();
            }
        }
        else
        {
            {
                createTimerIfNeeded();
            };{}
            // The lock is released between creation and enabling, so another thread may have
            // killed the timer in between; hence the null check.
            FTimerThreadCS.waitToWrite();
            try{

                if (FTimerThread != null)
                FTimerThread.setEnabled(true);
            } finally {
            
                FTimerThreadCS.done();
            }
        }
    }

    public final void setInterval(int value)
    {
        if (FInterval != value)
        {
            // The value is stored even when no thread exists, and a thread created later picks it
            // up.
            FInterval = value;
            FTimerThreadCS.waitToWrite();
            try{

                if (FTimerThread != null)
                FTimerThread.setInterval(value);
            } finally {
            
                FTimerThreadCS.done();
            }
        }
    }

    public void setOnTimer(TNotifyEvent newValue)
    {
        newValue.fpcDeepCopy(FOnTimer);
    }

    public void setRecreateThreads(boolean newValue)
    {
        FRecreateThreads = newValue;
    }

    public void setTimerStep(int newValue)
    {
        FTimerStep = newValue;
    }


    public static void fpc_init_typed_consts_helper()
    {
    }
    
    
    
}
