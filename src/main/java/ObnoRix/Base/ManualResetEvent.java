/*
 * A flag that stays set until it is explicitly reset, guarded by a ReentrantLock. set and reset
 * change the flag under the lock and always return true. waitOne polls the flag every 50 ms rather
 * than blocking on a condition: the timed form gives up with false after its rounds, and the
 * untimed form loops until the flag is set. Destroy passes the lock to SBUtils.freeAndNil and
 * stores back whatever that leaves in the array slot.
 */
package ObnoRix.Base;

import java.util.concurrent.locks.ReentrantLock;

import org.freepascal.rtl.TObject;

public class ManualResetEvent extends TObject
{
    ReentrantLock FMtx = new ReentrantLock(); 
    boolean FSignaled;

    static {
        fpc_init_typed_consts_helper();
    }

    public ManualResetEvent()
    {
         FSignaled = false;
    }

    public static void fpc_init_typed_consts_helper() {
    }
    
    @Override
    public void Destroy()
    {
    	Object[] tmpLocal4 = new Object[] {
                FMtx};
        SBUtils.freeAndNil( tmpLocal4);
        FMtx = (ReentrantLock)tmpLocal4[0];
        
 
    }
    
    public final boolean reset()
    {
     
        
    	FMtx.lock();
    	try { FSignaled = false; }
    	finally{ FMtx.unlock(); } 	
    	return true;
    }
    
    public final boolean set()
    {
       FMtx.lock();
       try {FSignaled = true;}
            
       finally{ FMtx.unlock(); }   	
       return true;
    }
    
    /**
     * Example: 120 ms gives i from 2 down to 0, which is three checks with two 50 ms sleeps
     * between them. Values from -49 to 49 give a single check with no sleep. Below -49 the loop
     * never runs and false is returned without checking.
     */
    public final boolean waitOne(int milliseconds) throws InterruptedException
    {
        int val = 0;
        // checks the flag, then polls every 50 ms for at most milliseconds / 50 rounds
        for (int i = (int)milliseconds / 50; i >= 0; i--)
        {
            FMtx.lock();
            try
            {
                if (FSignaled)
                    val = 2;
                else
                    val = 0;
            }
            
            finally{ FMtx.unlock(); }
            
            switch (val)
            {
                case 2: return true;
            }
            
            java.lang.Thread.currentThread();
			// Skipping the sleep on the last round lets the call return right after its final
			// check.
			if (i > 0)
				java.lang.Thread.sleep((50));
			
        }
        return false;
    }

    public ManualResetEvent(boolean initial)
    {
        FSignaled = initial;
    }
    
    /**
     * Returns only once the flag is set. An interrupt during the sleep ends the wait with
     * InterruptedException.
     */
    public final boolean waitOne() throws InterruptedException
    {
        
        while(true)
        {
            FMtx.lock();
            try
            {
                if (FSignaled)
                    return true;
            }
            
            finally{ FMtx.unlock(); }
            
            java.lang.Thread.currentThread();
			java.lang.Thread.sleep((50));
        		
        }

    }
 
}
