/*
 * Runs execute on its own Java thread, whose runnable calls threadFunc. threadFunc skips execute
 * if terminate came first, passes any exception to the default handler, then interrupts the
 * thread. Other threads control it through resume, terminate and waitFor, and they share the
 * volatile terminated flag.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public class TElThread extends TObject
{
    boolean FFreeOnTerminate;
    Thread FThread;
    /**
     * terminate writes this flag from any thread and threadFunc reads it, which is why it is
     * volatile.
     */
    volatile boolean FTerminated = false;
    boolean FExecuted = false;
    /**
     * Priority 5 matches Java's normal thread priority.
     */
    int FPriority = 5;

    static
    {
        fpc_init_typed_consts_helper();
    }

    public void execute()
    {
    }

    public boolean getExecuted()
    {
        return FExecuted;
    }

    public boolean getFreeOnTerminate()
    {
        return FFreeOnTerminate;
    }

    public int getPriority()
    {
        return FPriority;
    }

    public final boolean getTerminated()
    {
        return FTerminated;
    }

    public final void resume()
    {
        // Starts the thread only when it is not alive. Once the thread has finished, start is
        // reached again, and Java rejects that with IllegalThreadStateException.
        if (!FThread.isAlive())
            FThread.start();
    }

    public void setFreeOnTerminate(boolean value)
    {
        FFreeOnTerminate = value;
    }

    public final void setPriority(int value)
    {
        // Java accepts priorities from 1 to 10 and throws IllegalArgumentException otherwise, in
        // which case FPriority is left unchanged.
        if (FThread != null)
            FThread.setPriority(value);
        FPriority = value;
    }

    public final void synchronize(TThreadMethod method)
    {
        // The method is copied and invoked at once on the calling thread; it is not handed to
        // another thread.
        TThreadMethod m = new TThreadMethod();
        {
            method.fpcDeepCopy(m);
        };{}
        m.invoke();
    }

    public final void terminate()
    {
        // Only sets the flag; a running execute goes on unless it checks getTerminated.
        FTerminated = true;
    }

    public final void threadFunc()
    {
        if (!getTerminated())
        {
            try {
                FExecuted = true;
                execute();
            }
            catch (Exception e)
            {
                // If the handler returns true, the exception is rethrown and ends the thread;
                // otherwise it is swallowed.
                boolean isExit = SBUtils.defaultExceptionHandler(e);
                if (isExit)
                    throw e;
            }
        }
        FThread.interrupt();
    }

    public final void waitFor()
    {
        try
        {
            FThread.join();
        }
        catch (InterruptedException e)
        {
            // Rethrows the interruption unchecked, so waitFor needs no throws clause.
            throw sneakyThrow(e);
        }
    }

    public static TElThread create__fpcvirtualclassmethod__(Class<? extends TElThread> cls, boolean suspended)
    {
        return new TElThread(suspended);
    }

    // dispatches to create__fpcvirtualclassmethod__ of the given class
    public static TElThread create(Class<? extends TElThread> cls, boolean suspended)
    {
        // Looks up create__fpcvirtualclassmethod__ on cls by name, so a subclass can supply its
        // own; the base version always builds a plain TElThread, whatever cls is.
        VirtualClassMethod method = new VirtualClassMethod();
        new VirtualClassMethod(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, boolean.class}).fpcDeepCopy(method);
        return method.invoke(suspended);
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    public TElThread()
    {
        FThread = new Thread(new TThreadMethod(this, "threadFunc", new Class[0]));
        // Created suspended, since a subclass constructor has still to finish before execute()
        // may run; resume() starts the thread.
    }

    public TElThread(boolean suspended)
    {
        FThread = new Thread(new TThreadMethod(this, "threadFunc", new Class[0]));
        // With suspended false, the thread starts here, before any subclass constructor body has
        // run.
        if (!suspended)
        {
            FThread.start();
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }


    public static final class VirtualClassMethod extends FpcBaseProcVarType
    {
        public final TElThread invoke(boolean suspended)
        {
            return (TElThread) invokeObjectFunc(new Object[]{suspended});
        }

        public VirtualClassMethod(TMethod m)
        {
            super(m);
        }

        public VirtualClassMethod()
        {
        }

        public VirtualClassMethod(Object obj, String methodName, Class[] classArgs)
        {
            super(obj, methodName, classArgs);
        }

    }


}
