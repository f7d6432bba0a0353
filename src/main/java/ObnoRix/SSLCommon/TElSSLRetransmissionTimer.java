/*
 * Wraps a TElTimer to drive retransmissions. start copies the configured interval into the inner
 * timer and enables it, stop disables it, and each tick reaches handleTimer, which forwards it to
 * the user's OnTimer handler with this object as sender. The interval set through setInterval
 * takes effect only on the next start. The handler is deep-copied in and out, so callers never
 * hold the stored event.
 */
package ObnoRix.SSLCommon;

import ObnoRix.Base.SBUtils;
import ObnoRix.Base.TElTimer;
import ObnoRix.Base.TNotifyEvent;

import org.freepascal.rtl.TObject;

public class TElSSLRetransmissionTimer extends TObject
{
    public TElSSLRetransmissionTimer()
    {
        super();
        FOnTimer = new TNotifyEvent();
        FTimer = new TElTimer();
        FTimer.setEnabled(false);
        // The inner timer finds handleTimer by name and by a single TObject parameter, so renaming
        // the method or changing its signature breaks the callback.
        FTimer.setOnTimer(new TNotifyEvent(this, "handleTimer", new Class[]{TObject.class}));
    }
    
    @Override
    public void Destroy()
    {
        Object[] tmpFTimer = new Object[]{FTimer};
        SBUtils.freeAndNil(tmpFTimer);
        FTimer = (TElTimer)tmpFTimer[0];
        super.Destroy();
    }
    
    int FInterval;
    TNotifyEvent FOnTimer = new TNotifyEvent();
    boolean FEnabled = false;
    TElTimer FTimer;
    
    public final boolean getEnabled()
    {
        // Reports the inner timer's state; FEnabled is not consulted.
        return FTimer.getEnabled();
    }
    
    public int getInterval()
    {
        return FInterval;
    }
    
    public TNotifyEvent getOnTimer()
    {
        TNotifyEvent result = new TNotifyEvent();
        FOnTimer.fpcDeepCopy(result);
        return result;
    }
    
    public void setInterval(int Value)
    {
        FInterval = Value;
    }
    
    public void setOnTimer(TNotifyEvent Value)
    {
        Value.fpcDeepCopy(FOnTimer);
    }
    
    // invoked by the internal timer by name
    public final void handleTimer(TObject Sender)
    {
        // Ticks arriving while no handler is assigned are ignored.
        if (FOnTimer.method.code != null)
            FOnTimer.invoke(this);
    }
    
    public final void start()
    {
        FTimer.setInterval(FInterval);
        FTimer.setEnabled(true);
    }
    
    public final void stop()
    {
        FTimer.setEnabled(false);
    }

}
