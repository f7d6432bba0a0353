/*
 * Runs key generation for a TElPublicKeyMaterial on its own TElThread. execute calls the owner's
 * internalGenerate, or the two-size DSA variant when the owner is DSA material and FQBits is
 * nonzero. It then records success or the error message and reports back through the owner's
 * onThreadTerminate. progressHandler turns the thread's terminated flag into a cancel request for
 * code that polls it.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

class TElPublicKeyMaterialWorkingThread extends TElThread
{
    @Override
    public void execute()
    {
        FSuccess = false;
        try
        {
            // With FQBits left at 0, DSA material also takes the single-size path below.
            if ((FOwner instanceof TElDSAKeyMaterial) && FQBits != 0)
            {
                ((TElDSAKeyMaterial) FOwner).internalGenerate(FBits, FQBits);
            }
            else
            {
                FOwner.internalGenerate(FBits);
            }

            FSuccess = true;
        }
        catch (Exception E)
        {
            // An exception that defaultExceptionHandler asks to rethrow leaves execute at this
            // point, so onThreadTerminate is not reached. Otherwise only its message is kept, and
            // FSuccess stays false.
            if (SBUtils.defaultExceptionHandler(E))
            {
                throw E;
            }
            else
            {
                FErrorMessage = E.getMessage();
            }

        }

        // Called on both success and handled failure, so the owner's finish flag is set in those
        // cases.
        FOwner.onThreadTerminate(this);
    }

    public int getBits()
    {
        int result;
        result = FBits;
        return result;
    }

    public String getErrorMessage()
    {
        String result;
        result = FErrorMessage;
        return result;
    }

    public int getQBits()
    {
        int result;
        result = FQBits;
        return result;
    }

    public boolean getSuccess()
    {
        boolean result;
        result = FSuccess;
        return result;
    }

    public final void progressHandler(long percentDone, long bytesDone, TObject sender, TSBBoolean cancel)
    {
        // Copies the terminated state into the caller's cancel holder, so a call to
        // cancelAsyncOperation becomes a cancel request at the next progress report.
        TSBBoolean.assign(getTerminated()).fpcDeepCopy(cancel);
    }

    public void setBits(int value)
    {
        FBits = value;
    }

    public void setQBits(int value)
    {
        FQBits = value;
    }

    public static final class CreateFlag extends FpcBaseProcVarType
    {
        public CreateFlag(Object aInstance, String aMethodName, Class[] aMethodParams)
        {
            super(aInstance, aMethodName, aMethodParams);
        }

        public CreateFlag(TMethod aMethodAddr)
        {
            super(aMethodAddr);
        }

        public CreateFlag()
        {
        }

        public final TElPublicKeyMaterialWorkingThread invoke(boolean aCreateSuspended)
        {
            return (TElPublicKeyMaterialWorkingThread)invokeObjectFunc(new Object[] { aCreateSuspended });
        }    

    }
    public static TElPublicKeyMaterialWorkingThread create__fpcvirtualclassmethod__(Class cls, boolean AOwner)
    {
        return new TElPublicKeyMaterialWorkingThread(AOwner);
    }

    /**
     * Dispatches through a procedure variable bound to cls and the static factory name; AOwner is
     * a suspend flag passed to the boolean constructor.
     */
    public static TElPublicKeyMaterialWorkingThread create(Class cls, boolean AOwner)
    {
        TElPublicKeyMaterialWorkingThread result;
        CreateFlag p;
        p = new CreateFlag(cls, "create__fpcvirtualclassmethod__", new Class[] { Class.class, boolean.class } );
        result = p.invoke(AOwner);
        return result;
    }
    boolean FSuccess;
    int FBits;
    int FQBits;
    String FErrorMessage;
    TElPublicKeyMaterial FOwner;
    

    /**
     * Created suspended, so the owner can set bit sizes before resume.
     */
    public TElPublicKeyMaterialWorkingThread(TElPublicKeyMaterial owner)
    {
        super(true);
        FSuccess = false;
        FBits = 0;
        FQBits = 0;
        FErrorMessage = "";
        FOwner = null;
        FOwner = owner;
    }

    /**
     * Leaves FOwner null, so execute cannot run its generation path until an owner is set.
     */
    public TElPublicKeyMaterialWorkingThread(boolean createSuspended)
    {
        super(createSuspended);
        FSuccess = false;
        FBits = 0;
        FQBits = 0;
        FErrorMessage = "";
        FOwner = null;
    }

    /**
     * Leaves the fields at their Java defaults.
     */
    public TElPublicKeyMaterialWorkingThread()
    {
        super();
    }
    
    static {
        fpc_init_typed_consts_helper();
    }
    public static void fpc_init_typed_consts_helper()
    {

    }    
}
