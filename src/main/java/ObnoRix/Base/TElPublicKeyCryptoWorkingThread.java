/*
 * Runs one public-key operation of an owning TElPublicKeyCrypto on a separate thread. The caller
 * sets the operation, the stream flag, the streams and the counts before the thread starts.
 * execute picks the owner's internal method by operation ordinal, using either the buffer-based
 * variant or the stream variant, and stores the result of the two verify operations. It records
 * success or an error message, then reports back through onThreadTerminate unless the exception is
 * rethrown.
 */
package ObnoRix.Base;

import java.io.InputStream;
import java.io.OutputStream;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

class TElPublicKeyCryptoWorkingThread extends TElThread
{
	TSBPublicKeyOperation FOperation;
	
	TElPublicKeyCrypto FOwner;
	
	/**
	 * Byte count read from FInStream by the stream variants.
	 */
	int FCount;
	
	/**
	 * Byte count of FSigStream; only detached verification uses it.
	 */
	int FSigCount;
	
	InputStream FInStream = null;
	
	OutputStream FOutStream = null;
	
	InputStream FSigStream = null;
	
	boolean FStreamInput = false;
	
	/**
	 * Becomes true only when the chosen operation returns without throwing.
	 */
	boolean FSuccess = false;
	
	String FErrorMessage ;
	
	TSBPublicKeyVerificationResult FVerificationResult;
	
	@Override
	public void execute()
	{
		// Resetting here keeps a reused thread from reporting an earlier run's outcome.
		FSuccess = false;
		FErrorMessage = "";
		try
		{
			// Ordinals 0 to 5 map to encrypt, decrypt, sign, detached sign, verify and detached
			// verify; any other ordinal runs nothing, yet FSuccess still becomes true.
			if (!FStreamInput)
				switch (FOperation.fpcOrdinal())
				{
					case 0:
					{
						FOwner.internalEncrypt();
						break;
					}
					case 1:
					{
						FOwner.internalDecrypt();
						break;
					}
					case 2:
					{
						FOwner.internalSign();
						break;
					}
					case 3:
					{
						FOwner.internalSignDetached();
						break;
					}
					case 4:
					{
						FVerificationResult = FOwner.internalVerify();
						break;
					}
					case 5:
					{
						FVerificationResult = FOwner.internalVerifyDetached();
						break;
					}
				}
			else
				switch (FOperation.fpcOrdinal())
				{
					case 0:
					{
						// Stream variants read FCount bytes from FInStream and write to
						// FOutStream.
						FOwner.internalEncrypt(FInStream,FOutStream,FCount);
						break;
					}
					case 1:
					{
						FOwner.internalDecrypt(FInStream,FOutStream,FCount);
						break;
					}
					case 2:
					{
						FOwner.internalSign(FInStream,FOutStream,FCount);
						break;
					}
					case 3:
					{
						FOwner.internalSignDetached(FInStream,FOutStream,FCount);
						break;
					}
					case 4:
					{
						// Verification passes FOutStream as its second stream.
						FVerificationResult = FOwner.internalVerify(FInStream,FOutStream,FCount);
						break;
					}
					case 5:
					{
						// Only detached verification uses FSigStream and FSigCount.
						FVerificationResult = FOwner.internalVerifyDetached(FInStream,FSigStream,FCount,FSigCount);
						break;
					}
				}
			FSuccess = true;
		}
		catch (Exception e)
		{
			// A true result from the handler rethrows the exception, skipping the error message
			// and the onThreadTerminate call.
			if (SBUtils.defaultExceptionHandler(e))
				throw e;
			FErrorMessage = e.getMessage();
		}

		// Runs after both success and a handled failure, so the owner can read FSuccess and
		// FErrorMessage.
		FOwner.onThreadTerminate(this);
	}
	
    public int getCount()
    {
        return this.FCount;
    }

    public void setCount(int value)
    {
        this.FCount = value;
    }

    public String getErrorMessage()
    {
        return this.FErrorMessage;
    }

    public InputStream getInStream()
    {
        return this.FInStream;
    }

    public void setInStream(InputStream value)
    {
        this.FInStream = value;
    }

    public TSBPublicKeyOperation getOperation()
    {
        return this.FOperation;
    }

    public void setOperation(TSBPublicKeyOperation value)
    {
        this.FOperation = value;
    }

    public OutputStream getOutStream()
    {
        return this.FOutStream;
    }

    public void setOutStream(OutputStream value) 
    {
        this.FOutStream = value;
    }

    public int getSigCount()
    {
        return this.FSigCount;
    }

    public void setSigCount(int value)
    {
        this.FSigCount = value;
    }

    public InputStream getSigStream()
    {
        return this.FSigStream;
    }

    public void setSigStream(InputStream value)
    {
        this.FSigStream = value;
    }

    public boolean getStreamInput()
    {
        return this.FStreamInput;
    }

    public void setStreamInput(boolean value)
    {
        this.FStreamInput = value;
    }

    public boolean getSuccess()
    {
        return this.FSuccess;
    }

    public TSBPublicKeyVerificationResult getVerificationResult()
    {
        return this.FVerificationResult;
    }

    public final void progressHandler(long progress, long maxProgress, TObject sender, TSBBoolean terminate)
    {
        // Copies this thread's terminated flag into terminate, so an operation reporting progress
        // through this handler sees a termination request.
        TSBBoolean.assign(this.getTerminated()).fpcDeepCopy(terminate);
    }
    
    /**
     * No owner is set, so execute must not run until FOwner is assigned.
     */
    public TElPublicKeyCryptoWorkingThread(boolean createSuspended)
    {        
    	super(createSuspended);
    	FOwner = null;
    	FErrorMessage = "";
    }
	
	public TElPublicKeyCryptoWorkingThread(TElPublicKeyCrypto owner)
	{
		// Created suspended so the caller can set the operation fields before the thread starts.
		super(true);
		FErrorMessage = "";
		FOwner = owner;
	}
	
	public TElPublicKeyCryptoWorkingThread()
	{
	    super();
	}
	
	/**
	 * Resolves create__fpcvirtualclassmethod__ by name on instanceClass and invokes it with
	 * CreateSuspended.
	 */
	public static TElPublicKeyCryptoWorkingThread create(Class instanceClass, boolean CreateSuspended)
    {
        TElPublicKeyCryptoWorkingThread instance = null;
        VirtualCreateMethod virtualCreate = (new VirtualCreateMethod(instanceClass, "create__fpcvirtualclassmethod__",
                                                                    new Class[] {Class.class, Boolean.TYPE}));
        virtualCreate.fpcDeepCopy(new VirtualCreateMethod());
        instance = virtualCreate.invoke(CreateSuspended);
        return instance;
    }
    
    public static TElPublicKeyCryptoWorkingThread create__fpcvirtualclassmethod__(Class instanceClass, boolean CreateSuspended)
    {
        TElPublicKeyCryptoWorkingThread result;
        
        result = new TElPublicKeyCryptoWorkingThread(CreateSuspended);
        return result;
    }
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	static {
		fpc_init_typed_consts_helper();
	}



    /**
     * Typed wrapper over FpcBaseProcVarType that casts the invoked method's result to the thread
     * type.
     */
    public static final class VirtualCreateMethod extends FpcBaseProcVarType
    {
        public VirtualCreateMethod()
        {
            super();
        }

        public VirtualCreateMethod(Object vmt,
                                        String methodName,
                                        Class[] argumentClasses)
        {
            super(vmt, methodName, argumentClasses);
        }

        public VirtualCreateMethod(TMethod method)
        {
            super(method);
        }

        public final TElPublicKeyCryptoWorkingThread invoke(boolean CreateSuspended)
        {
            return (TElPublicKeyCryptoWorkingThread) invokeObjectFunc(new Object[] {CreateSuspended});
        }
    }
}
