/*
 * Runs public key sign, verify, encrypt and decrypt over byte buffers and streams, and leaves the
 * algorithm itself to the signInit/Update/Final, verify*, encrypt* and decrypt* hooks, which all
 * throw in this class. Each public operation first checks FBusy and the key material. It then
 * decodes Base64 input into FInputSpool when the input encoding asks for it, runs one of the
 * internal* drivers, and either collects the result in FOutput or writes it to FOutputStream,
 * Base64-encoding it when the output encoding asks for that. The begin* methods hand the same work
 * to a TElPublicKeyCryptoWorkingThread and set FBusy. onThreadTerminate publishes the outcome, and
 * the matching end* method polls until then. The static create, getName, getDescription and
 * isAlgorithmSupported calls dispatch by name to static methods of the class passed as _clsOf.
 */
package ObnoRix.Base;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.security.SignatureException;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 * Holds one operation's configuration and state at a time. FBusy, FInputSpool, FOutput and the two
 * Base64 contexts are shared by every operation, so a second operation must not start on the same
 * object until the first one's end* or cancelAsyncOperation has run.
 */
public class TElPublicKeyCrypto extends TElCustomCrypto
{
    /**
     * A callable wrapper with a fixed (byte[], provider) signature. invoke puts its arguments into
     * an Object array, calls invokeObjectFunc and casts the result to TElPublicKeyCrypto. A bound
     * method that returns a non-null object of another type therefore fails with
     * ClassCastException at the cast.
     */
    public static final class CreateFromBytesProc extends FpcBaseProcVarType
    {
        /**
         * Hands Target, MethodName and Args to the base type. create passes the class from _clsOf,
         * a name ending in __fpcvirtualclassmethod__ and the full parameter list, including the
         * leading Class parameter.
         */
        public CreateFromBytesProc(Object Target, String MethodName, Class[] Args)
        {
            super(Target, MethodName, Args);
        }
        
        public final TElPublicKeyCrypto invoke(byte[] data, TElCustomCryptoProvider provider)
        {
            return (TElPublicKeyCrypto)this.invokeObjectFunc(new Object[] {data, provider} );
        }        

        public CreateFromBytesProc(TMethod method)
        {
            super(method);
        }

        /**
         * The empty form exists so that create can declare a final local and then fill it with
         * fpcDeepCopy from a bound instance.
         */
        public CreateFromBytesProc()
        {
        }
    }

    /**
     * Same pattern as CreateFromBytesProc, for the (byte[], manager, provider) create overload.
     */
    public static final class CreateFromBytesManagerProc extends FpcBaseProcVarType
    {
        public CreateFromBytesManagerProc(Object Target, String MethodName, Class[] Args)
        {
            super(Target, MethodName, Args);
        }
        
        public final TElPublicKeyCrypto invoke(byte[] data, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
        {
            return (TElPublicKeyCrypto)this.invokeObjectFunc(new Object[] {data, manager, provider} );
        }        

        public CreateFromBytesManagerProc(TMethod method)
        {
            super(method);
        }

        public CreateFromBytesManagerProc()
        {
        }
    }

    /**
     * Same pattern for the (int, provider) create overload. The int is boxed to Integer when it
     * goes into the Object array.
     */
    public static final class CreateFromIntProc extends FpcBaseProcVarType
    {
        public CreateFromIntProc(Object Target, String MethodName, Class[] Args)
        {
            super(Target, MethodName, Args);
        }
        
        public final TElPublicKeyCrypto invoke(int code, TElCustomCryptoProvider provider)
        {
            return (TElPublicKeyCrypto)this.invokeObjectFunc(new Object[] {code, provider} );
        }        

        public CreateFromIntProc(TMethod method)
        {
            super(method);
        }

        public CreateFromIntProc()
        {
        }
    }

    /**
     * Same pattern for the (int, manager, provider) create overload.
     */
    public static final class CreateFromIntManagerProc extends FpcBaseProcVarType
    {
        public CreateFromIntManagerProc(Object Target, String MethodName, Class[] Args)
        {
            super(Target, MethodName, Args);
        }
        
        public final TElPublicKeyCrypto invoke(int code, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
        {
            return (TElPublicKeyCrypto)this.invokeObjectFunc(new Object[] {code, manager, provider} );
        }        

        public CreateFromIntManagerProc(TMethod method)
        {
            super(method);
        }

        public CreateFromIntManagerProc()
        {
        }
    }

    /**
     * Same pattern for the (manager, provider) create overload.
     */
    public static final class CreateFromManagerProc extends FpcBaseProcVarType
    {
        public CreateFromManagerProc(Object Target, String MethodName, Class[] Args)
        {
            super(Target, MethodName, Args);
        }
        
        public final TElPublicKeyCrypto invoke(TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
        {
            return (TElPublicKeyCrypto)this.invokeObjectFunc(new Object[] {manager, provider} );
        }        

        public CreateFromManagerProc(TMethod method)
        {
            super(method);
        }

        public CreateFromManagerProc()
        {
        }
    }
    
   /**
    * Same pattern for the create overload that takes only a provider.
    */
   public static final class CreateFromProviderProc extends FpcBaseProcVarType
    {
        public CreateFromProviderProc(Object Target, String MethodName, Class[] Args)
        {
            super(Target, MethodName, Args);
        }
        
        public final TElPublicKeyCrypto invoke(TElCustomCryptoProvider provider)
        {
            return (TElPublicKeyCrypto)this.invokeObjectFunc(new Object[] {provider} );
        }        

        public CreateFromProviderProc(TMethod method)
        {
            super(method);
        }

        public CreateFromProviderProc()
        {
        }
    }

    /**
     * Same pattern for the argument-free create. invoke passes an empty Object array.
     */
    public static final class CreateDefaultProc extends FpcBaseProcVarType
    {
        public CreateDefaultProc(Object Target, String MethodName, Class[] Args)
        {
            super(Target, MethodName, Args);
        }
        
        public final TElPublicKeyCrypto invoke()
        {
            return (TElPublicKeyCrypto)this.invokeObjectFunc(new Object[] {} );
        }        

        public CreateDefaultProc(TMethod method)
        {
            super(method);
        }

        public CreateDefaultProc()
        {
        }
    }
    
    /**
     * Wrapper for the int isAlgorithmSupported dispatch. invoke casts the result to Boolean and
     * unboxes it, so a null result would throw NullPointerException.
     */
    public static final class IsAlgorithmSupportedIntProc extends FpcBaseProcVarType
    {
        public IsAlgorithmSupportedIntProc(Object Target, String MethodName, Class[] Args)
        {
            super(Target, MethodName, Args);
        }
        
        public final boolean invoke(int ctxAlgorithm)
        {
            return (Boolean)this.invokeObjectFunc(new Object[] {ctxAlgorithm} );
        }        

        public IsAlgorithmSupportedIntProc(TMethod method)
        {
            super(method);
        }

        public IsAlgorithmSupportedIntProc()
        {
        }
    }

    /**
     * Wrapper for the byte[] isAlgorithmSupported dispatch, with the same Boolean cast and
     * unboxing as the int form.
     */
    public static final class IsAlgorithmSupportedBytesProc extends FpcBaseProcVarType
    {
        public IsAlgorithmSupportedBytesProc(Object Target, String MethodName, Class[] Args)
        {
            super(Target, MethodName, Args);
        }
        
        public final boolean invoke(byte[] ctxAlgorithm)
        {
            return (Boolean)this.invokeObjectFunc(new Object[] {ctxAlgorithm} );
        }        

        public IsAlgorithmSupportedBytesProc(TMethod method)
        {
            super(method);
        }

        public IsAlgorithmSupportedBytesProc()
        {
        }
    }
    
    /**
     * Wrapper for the getName dispatch. The result is cast to String.
     */
    public static final class NameProc extends FpcBaseProcVarType
    {
        public NameProc(Object Target, String MethodName, Class[] Args)
        {
            super(Target, MethodName, Args);
        }
        
        public final String invoke()
        {
            return (String)this.invokeObjectFunc(new Object[] {} );
        }        

        public NameProc(TMethod method)
        {
            super(method);
        }

        public NameProc()
        {
        }
    }

    /**
     * Wrapper for the getDescription dispatch. The result is cast to String.
     */
    public static final class DescriptionProc extends FpcBaseProcVarType
    {
        public DescriptionProc(Object Target, String MethodName, Class[] Args)
        {
            super(Target, MethodName, Args);
        }
        
        public final String invoke()
        {
            return (String)this.invokeObjectFunc(new Object[] {} );
        }        

        public DescriptionProc(TMethod method)
        {
            super(method);
        }

        public DescriptionProc()
        {
        }
    }
    
    
   /**
    * Set from a begin* call until the matching end* call, a failure path in end*, or
    * cancelAsyncOperation clears it. While it is true, every synchronous operation throws "Async
    * operation pending" and the setters in this class silently ignore new values.
    */
   protected boolean FBusy;
   /**
    * Set by onThreadTerminate and polled every 50 ms by the end* methods and cancelAsyncOperation.
    * It is volatile, so each poll sees the latest write.
    */
   protected volatile boolean FAsyncOperationFinished;
   /**
    * Success flag copied from the worker. The end* methods read it only after they have seen
    * FAsyncOperationFinished become true.
    */
   protected volatile boolean FAsyncOperationSucceeded;
   /**
    * Error text copied from the worker. When it is empty, the end* methods throw the generic
    * "Async operation failed" message instead.
    */
   protected String FAsyncOperationError;
   /**
    * Records which begin* method started the pending work. Each end* method compares it with its
    * own operation and throws "Incorrect function call" when they differ.
    */
   protected TSBPublicKeyOperation FAsyncOperation;
   /**
    * Verification outcome copied from the worker. endVerify and endVerifyDetached return it.
    */
   protected TSBPublicKeyVerificationResult FVerificationResult;
   /**
    * Collects results in buffer mode. Each internal driver replaces it with an empty array before
    * it starts, so results never carry over from one operation to the next.
    */
   protected byte[] FOutput;
   /**
    * Chooses where writeToOutput sends bytes: false appends to FOutput, true writes to
    * FOutputStream. The buffer-form and stream-form end* methods also check it to reject the wrong
    * form of end call.
    */
   protected boolean FOutputIsStream;
   protected OutputStream FOutputStream;
   /**
    * Decoded input for the buffer drivers. In detached verification it first holds the decoded
    * signature, which is passed to verifyInit, and is then overwritten with the data. The stream
    * drivers reuse it as the destination for each decoded chunk.
    */
   protected byte[] FInputSpool;
   /**
    * When true, detached sign and verify copy their data without Base64 decoding, and
    * setInputIsHash also pushes the flag into FContext.
    */
   protected boolean FInputIsHash;
   protected TSBPublicKeyCryptoEncoding FInputEncoding;
   protected TSBPublicKeyCryptoEncoding FOutputEncoding;
   /**
    * The input decoder and the output encoder keep separate contexts, because the streaming loops
    * decode input and encode output during the same operation.
    */
   protected TSBBase64Context FInB64Ctx = new TSBBase64Context();
   protected TSBBase64Context FOutB64Ctx = new TSBBase64Context();
   /**
    * Hash algorithm code that getHashAlgorithm returns while FContext is null.
    */
   protected int FHashAlg;
   /**
    * Completion handler. onThreadTerminate calls it only when method.code is non-null.
    */
   protected TSBAsyncOperationFinishedEvent FOnAsyncOperationFinished = new TSBAsyncOperationFinishedEvent();
   /**
    * Provider that getSuitableCryptoProvider checks first.
    */
   protected TElCustomCryptoProvider FCryptoProvider;
   /**
    * When non-null, this manager decides which providers getSuitableCryptoProvider may use. When
    * null, the default manager is used.
    */
   protected TElCustomCryptoProviderManager FCryptoProviderManager;
   /**
    * Provider-owned context. reset and Destroy hand it back through its own provider's
    * releaseCryptoContext.
    */
   protected TElCustomCryptoContext FContext;
   /**
    * Worker thread of the pending operation. begin* sets it and onThreadTerminate clears it. It is
    * volatile so that cancelAsyncOperation reads the current value.
    */
   protected volatile TElThread FWorkingThread;
   protected TElPublicKeyMaterial FKeyMaterial;

    /**
     * While busy this returns 32767 and not a real setting. Otherwise, when FContext exists, it
     * reads the hash OID from the context property and maps it back to an algorithm code. FHashAlg
     * is used only while no context exists.
     */
    public final int getHashAlgorithm()
    {
        int Result = 0;
        if (!FBusy) 
        {
            if (FContext == null) 
            {
                Result = FHashAlg;
            }
            else
            {
                Result = SBConstants.getAlgorithmByOID(FContext.getContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_HASH_ALGORITHM), null), false);
            }
        }
        else
        {
            Result = 32767;
        }
        return Result;
    }
    
    /**
     * Ignored silently while busy. Otherwise it stores the code and, when a context exists, also
     * writes the matching OID into it, so the getter returns consistent values with or without a
     * context.
     */
    public final void setHashAlgorithm(int value)
    {
        if (!FBusy) 
        {
            FHashAlg = value;
            if (FContext != null)
            {
                FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_HASH_ALGORITHM), SBConstants.getOIDByHashAlgorithm(value));
            }
        }
    }
    
    public TSBPublicKeyCryptoEncoding getInputEncoding()
    {
        TSBPublicKeyCryptoEncoding Result = TSBPublicKeyCryptoEncoding.pkeBinary;
        Result = FInputEncoding;
        return Result;
    }
    
    /**
     * Ignored silently while FBusy is set, so the caller gets no error when the change does not
     * take effect.
     */
    public final void setInputEncoding(TSBPublicKeyCryptoEncoding value)
    {
        if (!FBusy) 
            FInputEncoding = value;
    }
    
    public boolean getInputIsHash()
    {
        boolean Result = false;
        Result = FInputIsHash;
        return Result;
    }
    
    /**
     * Ignored while busy. Otherwise it keeps FInputIsHash and the context's input-is-hash property
     * in step, passing the flag as a buffer built by getBufferFromBool.
     */
    public final void setInputIsHash(boolean value)
    {
        if (!FBusy) 
        {
            FInputIsHash = value;
            if (FContext != null)
            {
                FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_INPUT_IS_HASH), SBCryptoProvUtils.getBufferFromBool(value));
            }
        }
    }
    
    public TSBPublicKeyCryptoEncoding getOutputEncoding()
    {
        TSBPublicKeyCryptoEncoding Result = TSBPublicKeyCryptoEncoding.pkeBinary;
        Result = FOutputEncoding;
        return Result;
    }
    
    public final void setOutputEncoding(TSBPublicKeyCryptoEncoding value)
    {
        if (!FBusy) 
            FOutputEncoding = value;
    }

    public TElPublicKeyMaterial getKeyMaterial()
    {
        TElPublicKeyMaterial Result = null;
        Result = FKeyMaterial;
        return Result;
    }
    
    /**
     * Ignored silently while busy, so the key used by a running worker stays the same.
     */
    public void setKeyMaterial(TElPublicKeyMaterial value)
    {
        if (!FBusy) 
            FKeyMaterial = value;
    }
    
    /**
     * Returns a newly created event object that fpcDeepCopy fills from the stored field, not the
     * field itself.
     */
    public TSBAsyncOperationFinishedEvent getOnAsyncOperationFinished()
    {
        TSBAsyncOperationFinishedEvent Result = new TSBAsyncOperationFinishedEvent();
        FOnAsyncOperationFinished.fpcDeepCopy(Result);
        return Result;
    }
    
    /**
     * value is copied into a temporary before the busy check. A null value therefore throws
     * NullPointerException even while busy, and while busy the stored handler is left as it was.
     */
    public final void setOnAsyncOperationFinished(TSBAsyncOperationFinishedEvent value)
    {
        TSBAsyncOperationFinishedEvent copy = new TSBAsyncOperationFinishedEvent();
        value.fpcDeepCopy(copy);
        if (!FBusy) 
            copy.fpcDeepCopy(FOnAsyncOperationFinished);
    }
    
    public boolean getBusy()
    {
        boolean Result = false;
        Result = FBusy;
        return Result;
    }

    public boolean getAsyncOperationFinished()
    {
        boolean Result = false;
        Result = FAsyncOperationFinished;
        return Result;
    }
    
    // maps a public key operation to the crypto provider's operation type code
   public static final int convertOpType(SBPublicKeyCryptoNestedVars nestedVars, TSBPublicKeyOperation operation)
    {
        int Result = 0;
        // Traced by ordinal: 0 to 5 give 1 to 6, 6 gives 9, and any other ordinal gives 0.
        // nestedVars is not read. getSuitableCryptoProvider passes the result to
        // isOperationSupported and getSuitableProvider as the operation type.
        switch (operation.fpcOrdinal()) 
        {
            case (int)(0) : 
            {
                Result = 1;
                break;
            }
            case (int)(1) : 
            {
                Result = 2;
                break;
            }
            case (int)(2) : 
            {
                Result = 3;
                break;
            }
            case (int)(3) : 
            {
                Result = 4;
                break;
            }
            case (int)(4) : 
            {
                Result = 5;
                break;
            }
            case (int)(5) : 
            {
                Result = 6;
                break;
            }
            case (int)(6) : 
            {
                Result = 9;
                break;
            }
            default: 
            {
                break;
            }
        }
        return Result;
    }
    
    /**
     * Adds the current input-is-hash flag, encoded by getBufferFromBool, to the parameter set,
     * with 0 as the last argument.
     */
    public void adjustContextProps(TElCPParameters parameters)
    {
        parameters.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_INPUT_IS_HASH), SBCryptoProvUtils.getBufferFromBool(FInputIsHash), (byte)0);
    }
    
    /**
     * Drops buffered output and any output stream. If a context is held and has a provider, the
     * context is released through that provider.
     */
    public void reset()
    {
        FOutput = new byte[0];
        FOutputStream = null;
        FOutputIsStream = false;
        if ((FContext != null) && (FContext.getCryptoProvider() != null))
        {
            // The one-element array lets releaseCryptoContext replace the reference. Whatever it
            // leaves in slot 0 becomes FContext.
            TElCustomCryptoContext[] contexts = { FContext };
            FContext.getCryptoProvider().releaseCryptoContext(contexts);
            FContext = contexts[0];
        }
    }
    
    /**
     * Chooses a provider in this order. First FCryptoProvider, if it supports the operation. Then,
     * with no manager, the key material's own provider if it supports it, else the default
     * manager's pick. With a manager, the key's provider only if the manager allows it and it
     * supports the operation, else the manager's pick. For example, with FCryptoProvider null and
     * no manager, a key whose provider rejects the operation makes the default manager choose.
     */
    public TElCustomCryptoProvider getSuitableCryptoProvider(TSBPublicKeyOperation operation, int algorithm, TElCPParameters parameters)
    {
        TElCustomCryptoProvider Result = null;
        SBPublicKeyCryptoNestedVars nestedVars = new SBPublicKeyCryptoNestedVars();
        TElCustomCryptoKey key = null;
        int opType = convertOpType(nestedVars, operation);
        // The key passed to each support check is the key material's FCryptoKey, or null when no
        // key material is set.
        key = ((FKeyMaterial == null) ? null : FKeyMaterial.FCryptoKey);
        if (!((FCryptoProvider != null) && FCryptoProvider.isOperationSupported(opType, algorithm, 0, key, parameters))) 
        {
            if (FCryptoProviderManager == null) 
            {
                if (!((FKeyMaterial != null) && ((FKeyMaterial.FProvider != null) && FKeyMaterial.FProvider.isOperationSupported(opType, algorithm, 0, key, parameters)))) 
                    Result = SBCryptoProvManager.defaultCryptoProviderManager().getSuitableProvider(opType, algorithm, 0, key, parameters);
                else
                    Result = FKeyMaterial.FProvider;
            }
            else
            {
                if (((FKeyMaterial != null) && ((FKeyMaterial.FProvider != null) && FCryptoProviderManager.isProviderAllowed(FKeyMaterial.FProvider))) && FKeyMaterial.FProvider.isOperationSupported(opType, algorithm, 0, key, parameters))
                    Result = FKeyMaterial.FProvider;
                else
                    Result = FCryptoProviderManager.getSuitableProvider(opType, algorithm, 0, key, parameters);
            }
        }
        else
        {
            Result = FCryptoProvider;
        }
        return Result;
    }
    
    /**
     * Every sign, verify, encrypt and decrypt hook in this class throws EElPublicKeyCryptoError.
     * The drivers call them in Init, Update, Final order, with Final in a finally block, so Final
     * also runs after an Update that threw.
     */
    public void signInit(boolean detached)
    {
        throw new EElPublicKeyCryptoError("Unsupported operation");
    }
    
    public void signUpdate(byte[] buffer, int index, int count) throws SignatureException
    {
        throw new EElPublicKeyCryptoError("Unsupported operation");
    }
    
    public void signFinal() throws IllegalAccessException, InvocationTargetException, SignatureException
    {
        throw new EElPublicKeyCryptoError("Unsupported operation");
    }
    
    /**
     * For detached verification the drivers pass the decoded signature here as array, offset and
     * size. The non-detached drivers pass null, 0 and 0.
     */
    public void verifyInit(boolean detached, byte[] detachedSignature, int detachedSignatureOffset, int detachedSignatureSize)
    {
        throw new EElPublicKeyCryptoError("Unsupported operation");
    }
    
    public void verifyUpdate(byte[] buffer, int index, int count)
    {
        throw new EElPublicKeyCryptoError("Unsupported operation");
    }
    
    /**
     * internalVerify and both forms of internalVerifyDetached take their verification result from
     * this method. In this class it throws instead.
     */
    public TSBPublicKeyVerificationResult verifyFinal()
    {
        TSBPublicKeyVerificationResult Result = TSBPublicKeyVerificationResult.pkvrSuccess;
        throw new EElPublicKeyCryptoError("Unsupported operation");
    }
    
    public void encryptInit()
    {
        throw new EElPublicKeyCryptoError("Unsupported operation");
    }
    
    public void encryptUpdate(byte[] buffer, int index, int count)
    {
        throw new EElPublicKeyCryptoError("Unsupported operation");
    }
    
    public void encryptFinal()
    {
        throw new EElPublicKeyCryptoError("Unsupported operation");
    }
    
    public void decryptInit()
    {
        throw new EElPublicKeyCryptoError("Unsupported operation");
    }
    
    public void decryptUpdate(byte[] buffer, int index, int count)
    {
        throw new EElPublicKeyCryptoError("Unsupported operation");
    }
    
    public void decryptFinal()
    {
        throw new EElPublicKeyCryptoError("Unsupported operation");
    }
    
    /**
     * Throws here. No method in this class calls it.
     */
    public TElKeyMaterial decryptKey(byte[] buffer, int index, int count, byte[] keyAlgorithm, byte[] parameters)
    {
        throw new EElPublicKeyCryptoError("Unsupported operation");
    }
    
    /**
     * Throws here. Every public sign and verify entry point calls this right after the FBusy
     * check, so on an object of this exact class each of them stops with "Unsupported operation".
     */
    public boolean getSupportsSigning()
    {
        throw new EElPublicKeyCryptoError("Unsupported operation");
    }
    
    /**
     * Throws here. The encrypt and decrypt entry points, in buffer, stream and async forms, check
     * this one after the FBusy check.
     */
    public boolean getSupportsEncryption()
    {
        throw new EElPublicKeyCryptoError("Unsupported operation");
    }
    
    /**
     * Does nothing in this class.
     */
    public void saveParameters(TElAlgorithmIdentifier paramsData)
    {
    }
    
    /**
     * Does nothing in this class.
     */
    public void loadParameters(TElAlgorithmIdentifier paramsData)
    {
    }
    
    /**
     * Does nothing in this class.
     */
    public void saveContextProps()
    {
    }
    
    /**
     * Binds a procedure variable to the static method
     * isAlgorithmSupported__fpcvirtualclassmethod__ with a (Class, int) signature on _clsOf,
     * copies it into proc and invokes it with ctxAlgorithm. Through this by-name call, a subclass
     * passed as _clsOf can answer with its own static method.
     */
    public static boolean isAlgorithmSupported(Class<? extends TElPublicKeyCrypto> _clsOf, int ctxAlgorithm)
    {
        boolean result = false;
        final IsAlgorithmSupportedIntProc proc = new IsAlgorithmSupportedIntProc();
        new IsAlgorithmSupportedIntProc(_clsOf, "isAlgorithmSupported__fpcvirtualclassmethod__",        // NOI18N
                new Class[]{Class.class, Integer.TYPE}).fpcDeepCopy(proc);
        result = proc.invoke(ctxAlgorithm);
        return result;
    }
    
    /**
     * Answer for this base class: no algorithm is supported.
     */
    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class<? extends TElPublicKeyCrypto> _clsOf, int ctxAlgorithm)
    {
        boolean Result = false;
        return false;
    }

    /**
     * Byte-array form of the same dispatch. byte[].class in the signature selects the overload
     * below.
     */
    public static boolean isAlgorithmSupported(Class<? extends TElPublicKeyCrypto> _clsOf, byte[] ctxAlgorithm)
    {
        boolean result = false;
        final IsAlgorithmSupportedBytesProc proc = new IsAlgorithmSupportedBytesProc();
        new IsAlgorithmSupportedBytesProc(_clsOf, "isAlgorithmSupported__fpcvirtualclassmethod__",// NOI18N
                new Class[]{Class.class, byte[].class}).fpcDeepCopy(proc);
        result = proc.invoke(ctxAlgorithm);
        return result;
    }
    
    /**
     * Answer for this base class: no algorithm is supported.
     */
    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class<? extends TElPublicKeyCrypto> _clsOf, byte[] ctxAlgorithm)
    {
        boolean Result = false;
        return false;
    }
    
    /**
     * Dispatches by name to getName__fpcvirtualclassmethod__ on _clsOf and returns its string.
     */
    public static String getName(Class<? extends TElPublicKeyCrypto> _clsOf)
    {
        String result = "";
        final NameProc proc = new NameProc();
        new NameProc(_clsOf, "getName__fpcvirtualclassmethod__",        // NOI18N
                new Class[]{Class.class}).fpcDeepCopy(proc);
        result = proc.invoke();
        return result;
    }
    
    /**
     * This class reports the name "Empty".
     */
    public static String getName__fpcvirtualclassmethod__(Class<? extends TElPublicKeyCrypto> _clsOf)
    {
        String Result = "";
        Result = "Empty";
        return Result;
    }
    
    /**
     * Dispatches by name to getDescription__fpcvirtualclassmethod__ on _clsOf.
     */
    public static String getDescription(Class<? extends TElPublicKeyCrypto> _clsOf)
    {
        String result = "";
        final DescriptionProc proc = new DescriptionProc();
        new DescriptionProc(_clsOf, "getDescription__fpcvirtualclassmethod__",        // NOI18N
                new Class[]{Class.class}).fpcDeepCopy(proc);
        result = proc.invoke();
        return result;
    }
    
    /**
     * This class's description states that it is a base class that must not be instantiated
     * directly.
     */
    public static String getDescription__fpcvirtualclassmethod__(Class<? extends TElPublicKeyCrypto> _clsOf)
    {
        String Result = "";
        Result = "Base class for public key encryption. Do not instantiate.";
        return Result;
    }
    
    /**
     * Creates an instance by dispatching to the argument-free create__fpcvirtualclassmethod__ on
     * _clsOf. The object comes from whatever static method of that name the class resolves to.
     */
    public static TElPublicKeyCrypto create(Class<? extends TElPublicKeyCrypto> _clsOf)
    {
        TElPublicKeyCrypto result = null;
        final TElPublicKeyCrypto.CreateDefaultProc proc = new TElPublicKeyCrypto.CreateDefaultProc();
        new TElPublicKeyCrypto.CreateDefaultProc(_clsOf, "create__fpcvirtualclassmethod__",        // NOI18N
                new Class[]{Class.class}).fpcDeepCopy(proc);
        result = proc.invoke();
        return result;
    }
    
    /**
     * Base implementation: builds a TElPublicKeyCrypto with no provider.
     */
    public static TElPublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElPublicKeyCrypto> _clsOf)
    {
        TElPublicKeyCrypto Result = null;
        Result = new TElPublicKeyCrypto();
        return Result;
    }
    
    /**
     * data is not used by this constructor. Only the provider reaches initialize.
     */
    public TElPublicKeyCrypto(byte[] data, TElCustomCryptoProvider provider)
    {
        super();
        initialize(provider);
    }
    
    /**
     * algorithm is not used here. Only the provider reaches initialize.
     */
    public TElPublicKeyCrypto(int algorithm, TElCustomCryptoProvider provider)
    {
        super();
        initialize(provider);
    }
    
    public TElPublicKeyCrypto(TElCustomCryptoProvider provider)
    {
        super();
        initialize(provider);
    }
    
    /**
     * data is not used here. The manager and provider go to the two-argument initialize.
     */
    public TElPublicKeyCrypto(byte[] data, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
        super();
        initialize(manager, provider);
    }
    
    /**
     * algorithm is not used here. The manager and provider go to initialize.
     */
    public TElPublicKeyCrypto(int algorithm, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
        super();
        initialize(manager, provider);
    }
    
    public TElPublicKeyCrypto(TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
        super();
        initialize(manager, provider);
    }
    
    /**
     * Runs initialize with a null provider, so getSuitableCryptoProvider falls back to the key's
     * provider or the default manager.
     */
    public TElPublicKeyCrypto()
    {
        super();
        initialize(null);
    }
    
    /**
     * Puts the object into its idle state: no key material, binary input and output encoding, not
     * busy, no async result or thread, and an empty error text. It does not touch
     * FCryptoProviderManager, FContext or FHashAlg.
     */
    public void initialize(TElCustomCryptoProvider provider)
    {
        FKeyMaterial = null;
        FOutputEncoding = FInputEncoding = TSBPublicKeyCryptoEncoding.pkeBinary;
        FBusy = false;
        FAsyncOperationFinished = false;
        FAsyncOperationSucceeded = false;
        // Overwrites the stored handler with the contents of a newly created event object.
        new TSBAsyncOperationFinishedEvent().fpcDeepCopy(FOnAsyncOperationFinished);
        FWorkingThread = null;
        FAsyncOperationError = "";      // NOI18N
        FCryptoProvider = provider;
    }
    
    /**
     * Same reset as the provider-only form, and it also stores the manager that
     * getSuitableCryptoProvider consults.
     */
    public void initialize(TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
        FKeyMaterial = null;
        FOutputEncoding = FInputEncoding = TSBPublicKeyCryptoEncoding.pkeBinary;
        FBusy = false;
        FAsyncOperationFinished = false;
        FAsyncOperationSucceeded = false;
        new TSBAsyncOperationFinishedEvent().fpcDeepCopy(FOnAsyncOperationFinished);
        FWorkingThread = null;
        FAsyncOperationError = "";      // NOI18N
        FCryptoProvider = provider;
        FCryptoProviderManager = manager;
    }
    
    /**
     * Dispatches to the (Class, provider) create__fpcvirtualclassmethod__ on _clsOf with the
     * provider forwarded.
     */
    public static TElPublicKeyCrypto create(Class<? extends TElPublicKeyCrypto> _clsOf, TElCustomCryptoProvider provider)
    {
        TElPublicKeyCrypto result = null;
        final TElPublicKeyCrypto.CreateFromProviderProc proc = new TElPublicKeyCrypto.CreateFromProviderProc();
        new TElPublicKeyCrypto.CreateFromProviderProc(_clsOf, "create__fpcvirtualclassmethod__",        // NOI18N
                new Class[]{Class.class, TElCustomCryptoProvider.class}).fpcDeepCopy(proc);
        result = proc.invoke(provider);
        return result;
    }
    
    /**
     * Base implementation: builds a TElPublicKeyCrypto with only the provider set.
     */
    public static TElPublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElPublicKeyCrypto> _clsOf, TElCustomCryptoProvider provider)
    {
        TElPublicKeyCrypto Result = null;
        Result = new TElPublicKeyCrypto(provider);
        return Result;
    }
    
    /**
     * Dispatches to the (Class, int, provider) overload. Integer.TYPE selects the primitive int
     * parameter.
     */
    public static TElPublicKeyCrypto create(Class<? extends TElPublicKeyCrypto> _clsOf, int algorithm, TElCustomCryptoProvider provider)
    {
        TElPublicKeyCrypto result = null;
        final TElPublicKeyCrypto.CreateFromIntProc proc = new TElPublicKeyCrypto.CreateFromIntProc();
        new TElPublicKeyCrypto.CreateFromIntProc(_clsOf, "create__fpcvirtualclassmethod__",        // NOI18N
                new Class[]{Class.class, Integer.TYPE, TElCustomCryptoProvider.class}).fpcDeepCopy(proc);
        result = proc.invoke(algorithm, provider);
        return result;
    }
    
    /**
     * Base implementation: forwards algorithm and provider to the matching constructor.
     */
    public static TElPublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElPublicKeyCrypto> _clsOf, int algorithm, TElCustomCryptoProvider provider)
    {
        TElPublicKeyCrypto Result = null;
        Result = new TElPublicKeyCrypto(algorithm, provider);
        return Result;
    }
    
    /**
     * Class.forName("[B") resolves to byte[].class, and the ClassNotFoundException in the throws
     * clause comes from that call.
     */
    public static TElPublicKeyCrypto create(Class<? extends TElPublicKeyCrypto> _clsOf, byte[] data, TElCustomCryptoProvider provider) throws ClassNotFoundException
    {
        TElPublicKeyCrypto result = null;
        final TElPublicKeyCrypto.CreateFromBytesProc proc = new TElPublicKeyCrypto.CreateFromBytesProc();
        new TElPublicKeyCrypto.CreateFromBytesProc(_clsOf, "create__fpcvirtualclassmethod__",        // NOI18N
                new Class[]{Class.class, Class.forName("[B"), TElCustomCryptoProvider.class}).fpcDeepCopy(proc); // NOI18N
        result = proc.invoke(data, provider);
        return result;
    }
    
    /**
     * Base implementation: forwards data and provider to the matching constructor.
     */
    public static TElPublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElPublicKeyCrypto> _clsOf, byte[] data, TElCustomCryptoProvider provider)
    {
        TElPublicKeyCrypto Result = null;
        Result = new TElPublicKeyCrypto(data, provider);
        return Result;
    }
    
    /**
     * keyType is not used. This simply runs the provider-only initialize.
     */
    public void initialize(int keyType, TElCustomCryptoProvider provider)
    {
        initialize(provider);
    }
    
    /**
     * data is not used. This simply runs the provider-only initialize.
     */
    public void initialize(byte[] data, TElCustomCryptoProvider provider)
    {
        initialize(provider);
    }
    
    /**
     * data is not used. The manager and provider go to the two-argument initialize.
     */
    public void initialize(byte[] data, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
        initialize(manager, provider);
    }
    
    /**
     * keyType is not used. The manager and provider go to the two-argument initialize.
     */
    public void initialize(int keyType, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
        initialize(manager, provider);
    }
    
    /**
     * Dispatches to the (Class, manager, provider) create__fpcvirtualclassmethod__ on _clsOf.
     */
    public static TElPublicKeyCrypto create(Class<? extends TElPublicKeyCrypto> _clsOf, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
        TElPublicKeyCrypto result = null;
        final TElPublicKeyCrypto.CreateFromManagerProc proc = new TElPublicKeyCrypto.CreateFromManagerProc();
        new TElPublicKeyCrypto.CreateFromManagerProc(_clsOf, "create__fpcvirtualclassmethod__",         // NOI18N
                new Class[]{Class.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(proc);
        result = proc.invoke(manager, provider);
        return result;
    }
    
    /**
     * Base implementation: forwards manager and provider to the matching constructor.
     */
    public static TElPublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElPublicKeyCrypto> _clsOf, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
        TElPublicKeyCrypto Result = null;
        Result = new TElPublicKeyCrypto(manager, provider);
        return Result;
    }
    
    /**
     * Dispatches to the (Class, int, manager, provider) overload on _clsOf.
     */
    public static TElPublicKeyCrypto create(Class<? extends TElPublicKeyCrypto> _clsOf, int algorithm, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
        TElPublicKeyCrypto result = null;
        final TElPublicKeyCrypto.CreateFromIntManagerProc proc = new TElPublicKeyCrypto.CreateFromIntManagerProc();
        new TElPublicKeyCrypto.CreateFromIntManagerProc(_clsOf, "create__fpcvirtualclassmethod__",         // NOI18N
                new Class[]{Class.class, Integer.TYPE, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(proc);
        result = proc.invoke(algorithm, manager, provider);
        return result;
    }
    
    /**
     * Base implementation: forwards algorithm, manager and provider to the matching constructor.
     */
    public static TElPublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElPublicKeyCrypto> _clsOf, int algorithm, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
        TElPublicKeyCrypto Result = null;
        Result = new TElPublicKeyCrypto(algorithm, manager, provider);
        return Result;
    }
    
    /**
     * Same Class.forName("[B") lookup as the provider-only byte[] form, with the manager added.
     */
    public static TElPublicKeyCrypto create(Class<? extends TElPublicKeyCrypto> _clsOf, byte[] data, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) throws ClassNotFoundException
    {
        TElPublicKeyCrypto result = null;
        final TElPublicKeyCrypto.CreateFromBytesManagerProc proc = new TElPublicKeyCrypto.CreateFromBytesManagerProc();
        new TElPublicKeyCrypto.CreateFromBytesManagerProc(_clsOf, "create__fpcvirtualclassmethod__",         // NOI18N
                new Class[]{Class.class, Class.forName("[B"), TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(proc); // NOI18N
        result = proc.invoke(data, manager, provider);
        return result;
    }
    
    /**
     * Base implementation: forwards data, manager and provider to the matching constructor.
     */
    public static TElPublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElPublicKeyCrypto> _clsOf, byte[] data, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
        TElPublicKeyCrypto Result = null;
        Result = new TElPublicKeyCrypto(data, manager, provider);
        return Result;
    }
    
    /**
     * Throws here. The synchronous buffer methods use its result to size or check the caller's
     * buffer. The begin* and stream methods discard the result, so there it matters only through
     * whether it throws.
     */
    public int estimateOutputSize(byte[] buffer, int index, int count, TSBPublicKeyOperation operation)
    {
        throw new EElPublicKeyCryptoError("Unsupported operation");
    }
    
    /**
     * Copies success, error text and verification result from the worker, which FWorkingThread
     * must hold as a TElPublicKeyCryptoWorkingThread. It then calls the handler, if one is set,
     * with this object and the success flag, and only then marks the operation finished and drops
     * the thread reference.
     */
    public final void onThreadTerminate(TObject sender)
    {
        FAsyncOperationSucceeded = ((TElPublicKeyCryptoWorkingThread)(FWorkingThread)).getSuccess();
        FAsyncOperationError = ((TElPublicKeyCryptoWorkingThread)(FWorkingThread)).getErrorMessage();
        FVerificationResult = ((TElPublicKeyCryptoWorkingThread)(FWorkingThread)).getVerificationResult();
        if (FOnAsyncOperationFinished.method.code != null)
            FOnAsyncOperationFinished.invoke(this, FAsyncOperationSucceeded);
        // This is written last because the end* methods read the success flag, error and
        // verification result as soon as they see this flag. Under the Java memory model, this
        // volatile write also makes the earlier plain writes, such as FAsyncOperationError,
        // visible to a thread that reads the flag as true.
        FAsyncOperationFinished = true;
        FWorkingThread = null;
    }
    
    @Override
    public void Destroy()
    {
        if ((FContext != null) && (FContext.getCryptoProvider() != null))
        {
            TElCustomCryptoContext[] contexts = { FContext };
            FContext.getCryptoProvider().releaseCryptoContext(contexts);
            FContext = contexts[0];
        }
        // releaseArrays receives single-element holders, and whatever it leaves in them is written
        // back to FOutput and FInputSpool.
        byte [][]output = { FOutput };
        byte [][]inputSpool = { FInputSpool };
        SBUtils.releaseArrays(output, inputSpool);
        FOutput = output[0];
        FInputSpool = inputSpool[0];
        FKeyMaterial = null;
        FOutputStream = null;
        FCryptoProvider = null;
        FCryptoProviderManager = null;
        FContext = null;
        FWorkingThread = null;
        super.Destroy();
    }
    
    /**
     * Replaces FInputSpool with the decoded form of input[index, index+count). Any nonzero
     * input-encoding ordinal takes the Base64 path, and the binary path copies the bytes
     * unchanged. Base64 decoding runs in two passes, each called twice. The first call of each
     * pass only reports a length in res[0]; the array is resized to that length and the second
     * call fills it. Invalid Base64 throws EElPublicKeyCryptoError.
     */
    public final void decodeInput(byte[] input, int index, int count)
    {
        int inpSize = 0;
        int []res = {0};
        byte [][]b = {null};
        boolean finalized = false;
        if (FInputEncoding.fpcOrdinal() != 0) 
        {
            // The decoder context is re-initialized on every call, so no state carries over from
            // an earlier decodeInput or streaming loop.
            SBEncoding.b64InitializeDecoding(FInB64Ctx);
            b[0] = FInputSpool;
            res[0] = 0;
            SBEncoding.b64Decode(FInB64Ctx, input, index, count, b, 0, res);
            FInputSpool = b[0];
            // The spool is sized to exactly the length that the sizing call reported.
            FInputSpool = (byte [])system.fpc_setlength_dynarr_generic(FInputSpool, new byte [res[0]], false, true);
            b[0] = FInputSpool;
            if (!SBEncoding.b64Decode(FInB64Ctx, input, index, count, b, 0, res)) 
            {
                FInputSpool = b[0];
                throw new EElPublicKeyCryptoError("Invalid Base64 encoding");
            }
            FInputSpool = b[0];
            inpSize = res[0];
            b[0] = FInputSpool;
            res[0] = 0;
            // Finalization writes after the inpSize bytes already decoded. If it reports more
            // bytes, the spool grows to inpSize + res[0] and is finalized again into that space.
            finalized = SBEncoding.b64FinalizeDecoding(FInB64Ctx, b, inpSize, res);
            FInputSpool = b[0];
            if (res[0] > 0) 
            {
                FInputSpool = (byte [])system.fpc_setlength_dynarr_generic(FInputSpool, new byte [res[0] + inpSize], false, true);
                b[0] = FInputSpool;
                finalized = SBEncoding.b64FinalizeDecoding(FInB64Ctx, b, inpSize, res);
                FInputSpool = b[0];
            }
            if (!finalized) 
                throw new EElPublicKeyCryptoError("Invalid Base64 encoding");
        }
        else
        {
            // Binary input: the spool becomes exactly count bytes copied from input at index. A
            // count of 0 leaves an empty spool.
            FInputSpool = (byte [])system.fpc_setlength_dynarr_generic(FInputSpool, new byte [count], false, true);
            SBUtils.sbMove(input, index, FInputSpool, 0, (int)count);
        }
    }
    
    /**
     * Output sink for result bytes. In Base64 mode the chunk is encoded with the persistent
     * FOutB64Ctx, sized by a first encode call and written by a second. The result is then
     * appended to FOutput or written to FOutputStream. For example, with FOutput at 10 bytes and
     * an encoder report of 8, FOutput grows to 18 and the new bytes land at offsets 10 to 17.
     */
    public void writeToOutput(byte[] input, int index, int count)
    {
        try 
        {
            byte [] encoded = new byte[0];
            // Only output-encoding ordinal 1 takes the Base64 path. Any other ordinal passes bytes
            // through unchanged.
            if (FOutputEncoding.fpcOrdinal() == 1) 
            {
                byte [][]encodedRef = {encoded};
                int []res = {0};
                SBEncoding.b64Encode(FOutB64Ctx, input, index, count, encodedRef, 0, res);
                encoded = encodedRef[0];
                encoded = (byte [])system.fpc_setlength_dynarr_generic(encoded, new byte [res[0]], false, true);
                encodedRef[0] = encoded;
                SBEncoding.b64Encode(FOutB64Ctx, input, index, count, encodedRef, 0, res);
                encoded = encodedRef[0];
                if (!FOutputIsStream) 
                {
                    int b = FOutput != null ? FOutput.length : 0;
                    FOutput = (byte [])system.fpc_setlength_dynarr_generic(FOutput, new byte [b + res[0]], false, true);
                    SBUtils.sbMove(encoded, 0, FOutput, b, res[0]);
                }
                else
                {
                    // In stream mode only the res[0] encoded bytes are written. Nothing is kept in
                    // FOutput.
                    FOutputStream.write(SBUtils.byteArrayToJByteArray(encoded), 0, res[0]);
                }
                encodedRef[0] = encoded;
                SBUtils.releaseArray(encodedRef);
            }
            else
            {
                if (!FOutputIsStream) 
                {
                    int b = FOutput != null ? FOutput.length : 0;
                    FOutput = (byte [])system.fpc_setlength_dynarr_generic(FOutput, new byte [b + count], false, true);
                    SBUtils.sbMove(input, index, FOutput, b, count);
                }
                else
                {
                    // The whole input array is converted, but only the count bytes starting at
                    // index are written.
                    FOutputStream.write(SBUtils.byteArrayToJByteArray(input), index, count);
                }
            }
        }
        catch (Throwable e)
        {
            // IOException from the stream write leaves through rethrow without being declared by
            // this method.
            throw rethrow(e);
        }
    }
    
    /**
     * Signs all of FInputSpool in one Init/Update/Final sequence, with signFinal in a finally
     * block so that it runs even if signUpdate throws. The Base64 output encoder is initialized
     * before signInit, so any output the hooks produce is encoded from its first byte.
     */
    public final void internalSign()
    {
        try 
        {
            FOutput = new byte[0];
            if (FOutputEncoding.fpcOrdinal() == 1) 
                SBEncoding.b64InitializeEncoding(FOutB64Ctx, 0, TSBEOLMarker.emNone, false);
            signInit(false);
            try 
            {
                signUpdate(FInputSpool, 0, FInputSpool != null ? FInputSpool.length : 0);
            }
            finally
            {
                signFinal();
            }
            // Finalizes the Base64 encoder after the hooks' output. b is the current FOutput
            // length; the first call reports the tail size, FOutput grows to b + res[0], and the
            // second call writes the tail at offset b. For example, 40 encoded bytes and a 4-byte
            // tail give 44.
            if (FOutputEncoding.fpcOrdinal() == 1) 
            {
                int b = FOutput != null ? FOutput.length : 0;
                byte [][]b1 = {FOutput};
                int []res = {0};
                SBEncoding.b64FinalizeEncoding(FOutB64Ctx, b1, b, res);
                FOutput = b1[0];
                FOutput = (byte [])system.fpc_setlength_dynarr_generic(FOutput, new byte [b + res[0]], false, true);
                b1[0] = FOutput;
                SBEncoding.b64FinalizeEncoding(FOutB64Ctx, b1, b, res);
                FOutput = b1[0];
                // In stream mode the bytes gathered in FOutput are written to the stream, and
                // FOutput is then emptied so that no result stays in memory.
                if (FOutputIsStream) 
                {
                    FOutputStream.write(SBUtils.byteArrayToJByteArray(FOutput), 0, FOutput != null ? FOutput.length : 0);
                    FOutput = (byte [])system.fpc_setlength_dynarr_generic(FOutput, new byte [0], false, true);
                }
            }
        }
        catch (Throwable e)
        {
            throw rethrow(e);
        }
    }
    
    /**
     * Same flow as internalSign, but signInit receives true, which selects detached signing.
     */
    public final void internalSignDetached()
    {
        try 
        {
            FOutput = new byte[0];
            if (FOutputEncoding.fpcOrdinal() == 1) 
                SBEncoding.b64InitializeEncoding(FOutB64Ctx, 0, TSBEOLMarker.emNone, false);
            signInit(true);
            try 
            {
                signUpdate(FInputSpool, 0, FInputSpool != null ? FInputSpool.length : 0);
            }
            finally
            {
                signFinal();
            }
            if (FOutputEncoding.fpcOrdinal() == 1) 
            {
                int b = FOutput != null ? FOutput.length : 0;
                byte [][]b1 = {FOutput};
                int []res = {0};
                SBEncoding.b64FinalizeEncoding(FOutB64Ctx, b1, b, res);
                FOutput = b1[0];
                FOutput = (byte [])system.fpc_setlength_dynarr_generic(FOutput, new byte [b + res[0]], false, true);
                b1[0] = FOutput;
                SBEncoding.b64FinalizeEncoding(FOutB64Ctx, b1, b, res);
                FOutput = b1[0];
                if (FOutputIsStream) 
                {
                    FOutputStream.write(SBUtils.byteArrayToJByteArray(FOutput), 0, FOutput != null ? FOutput.length : 0);
                    FOutput = (byte [])system.fpc_setlength_dynarr_generic(FOutput, new byte [0], false, true);
                }
            }
        }
        catch (Throwable e)
        {
            throw rethrow(e);
        }
    }
    
    /**
     * Non-detached verification of FInputSpool. An EElCryptoProviderInvalidSignatureError from
     * verifyInit ends the method with pkvrInvalidSignature. That return comes before any update
     * call, so neither the update/final steps nor the Base64 tail run in that case.
     */
    public final TSBPublicKeyVerificationResult internalVerify()
    {
        TSBPublicKeyVerificationResult Result = TSBPublicKeyVerificationResult.pkvrSuccess;
        try 
        {
            FOutput = new byte[0];
            if (FOutputEncoding.fpcOrdinal() == 1) 
            {
                SBEncoding.b64InitializeEncoding(FOutB64Ctx, 0, TSBEOLMarker.emNone, false);
            }
            try 
            {
                verifyInit(false, null, 0, 0);
            }
            catch (EElCryptoProviderInvalidSignatureError e)
            {
                return TSBPublicKeyVerificationResult.pkvrInvalidSignature;
            }
            catch (Exception e)
            {
                // Any other exception from verifyInit goes on unchanged to the outer catch, which
                // rethrows it.
                throw e;
            }
            try 
            {
                verifyUpdate(FInputSpool, 0, FInputSpool != null ? FInputSpool.length : 0);
            }
            finally
            {
                // verifyFinal runs even when verifyUpdate throws. If verifyFinal itself returns
                // normally, the update's exception still propagates and Result is never returned.
                Result = verifyFinal();
            }
            if (FOutputEncoding.fpcOrdinal() == 1) 
            {
                int b = FOutput != null ? FOutput.length : 0;
                byte [][]b1 = {FOutput};
                int []res = {0};
                SBEncoding.b64FinalizeEncoding(FOutB64Ctx, b1, b, res);
                FOutput = b1[0];
                FOutput = (byte [])system.fpc_setlength_dynarr_generic(FOutput, new byte [b + res[0]], false, true);
                b1[0] = FOutput;
                SBEncoding.b64FinalizeEncoding(FOutB64Ctx, b1, b, res);
                FOutput = b1[0];
                if (FOutputIsStream) 
                {
                    FOutputStream.write(SBUtils.byteArrayToJByteArray(FOutput), 0, FOutput != null ? FOutput.length : 0);
                    FOutput = (byte [])system.fpc_setlength_dynarr_generic(FOutput, new byte [0], false, true);
                }
            }
        }
        catch (Throwable e)
        {
            throw rethrow(e);
        }
        return Result;
    }
    
    /**
     * Detached verification of data already in FInputSpool. The caller must have passed the
     * signature to verifyInit before calling this. It touches neither FOutput nor the output
     * encoder.
     */
    public final TSBPublicKeyVerificationResult internalVerifyDetached()
    {
        TSBPublicKeyVerificationResult Result = TSBPublicKeyVerificationResult.pkvrSuccess;
        try 
        {
            verifyUpdate(FInputSpool, 0, FInputSpool != null ? FInputSpool.length : 0);
        }
        finally
        {
            Result = verifyFinal();
        }
        return Result;
    }
    
    /**
     * Encrypts all of FInputSpool in one Init/Update/Final sequence. encryptFinal runs in a
     * finally block, and the Base64 tail is finalized the same way as in internalSign.
     */
    public final void internalEncrypt()
    {
        try 
        {
            FOutput = new byte[0];
            if (FOutputEncoding.fpcOrdinal() == 1) 
                SBEncoding.b64InitializeEncoding(FOutB64Ctx, 0, TSBEOLMarker.emNone, false);
            encryptInit();
            try 
            {
                encryptUpdate(FInputSpool, 0, FInputSpool != null ? FInputSpool.length : 0);
            }
            finally
            {
                encryptFinal();
            }
            if (FOutputEncoding.fpcOrdinal() == 1) 
            {
                int b = FOutput != null ? FOutput.length : 0;
                byte [][]b1 = {FOutput};
                int []res = {0};
                SBEncoding.b64FinalizeEncoding(FOutB64Ctx, b1, b, res);
                FOutput = b1[0];
                FOutput = (byte [])system.fpc_setlength_dynarr_generic(FOutput, new byte [b + res[0]], false, true);
                b1[0] = FOutput;
                SBEncoding.b64FinalizeEncoding(FOutB64Ctx, b1, b, res);
                FOutput = b1[0];
                if (FOutputIsStream) 
                {
                    FOutputStream.write(SBUtils.byteArrayToJByteArray(FOutput), 0, FOutput != null ? FOutput.length : 0);
                    FOutput = (byte [])system.fpc_setlength_dynarr_generic(FOutput, new byte [0], false, true);
                }
            }
        }
        catch (Throwable e)
        {
            throw rethrow(e);
        }
    }
    
    /**
     * Decrypts all of FInputSpool in one Init/Update/Final sequence. decryptFinal runs in a
     * finally block, and the Base64 tail is finalized the same way as in internalSign.
     */
    public final void internalDecrypt()
    {
        try 
        {
            FOutput = new byte[0];
            if (FOutputEncoding.fpcOrdinal() == 1) 
                SBEncoding.b64InitializeEncoding(FOutB64Ctx, 0, TSBEOLMarker.emNone, false);
            decryptInit();
            try 
            {
                decryptUpdate(FInputSpool, 0, FInputSpool != null ? FInputSpool.length : 0);
            }
            finally
            {
                decryptFinal();
            }
            if (FOutputEncoding.fpcOrdinal() == 1) 
            {
                int b = FOutput != null ? FOutput.length : 0;
                byte [][]b1 = {FOutput};
                int []res = {0};
                SBEncoding.b64FinalizeEncoding(FOutB64Ctx, b1, b, res);
                FOutput = b1[0];
                FOutput = (byte [])system.fpc_setlength_dynarr_generic(FOutput, new byte [b + res[0]], false, true);
                b1[0] = FOutput;
                SBEncoding.b64FinalizeEncoding(FOutB64Ctx, b1, b, res);
                FOutput = b1[0];
                if (FOutputIsStream) 
                {
                    FOutputStream.write(SBUtils.byteArrayToJByteArray(FOutput), 0, FOutput != null ? FOutput.length : 0);
                    FOutput = (byte [])system.fpc_setlength_dynarr_generic(FOutput, new byte [0], false, true);
                }
            }
        }
        catch (Throwable e)
        {
            throw rethrow(e);
        }
    }
    
    /**
     * A null key always fails. The validity check runs only while the global
     * G_CheckKeyIntegrityBeforeUse flag is set.
     */
    public final void optionallyCheckKeyMaterialValidity()
    {
        if (FKeyMaterial == null) 
            throw new EElPublicKeyCryptoError("Key not found");
        if (SBPublicKeyCrypto.G_CheckKeyIntegrityBeforeUse && !FKeyMaterial.getValid()) 
            throw new EElPublicKeyCryptoError("The key is invalid");
    }
    
    /**
     * Synchronous buffer encryption. The checks run in a fixed order: busy, encryption support,
     * public key, then key validity. The input is then decoded and the output size estimated. With
     * outputCount 0 the method returns the required size without encrypting. A buffer that is
     * nonzero but too small throws. Otherwise the method encrypts and copies FOutput to output at
     * outputOffset, returning its length.
     */
    public final int encrypt(byte[] input, int inputOffset, int inputCount, byte[] output, int outputOffset, int outputCount)
    {
        int Result = 0;
        int size = 0;
        if (FBusy) 
            throw new EElPublicKeyCryptoError("Async operation pending");
        if (!getSupportsEncryption()) 
            throw new EElPublicKeyCryptoError("Unsupported operation");
        if ((FKeyMaterial == null) || !FKeyMaterial.getPublicKey()) 
            throw new EElPublicKeyCryptoError("Public key not found");
        optionallyCheckKeyMaterialValidity();
        decodeInput(input, inputOffset, inputCount);
        size = estimateOutputSize(FInputSpool, 0, FInputSpool != null ? FInputSpool.length : 0, TSBPublicKeyOperation.pkoEncrypt);
        FOutput = new byte[0];
        // Scales the estimate to Base64 length, rounding up to whole 4-character groups. For
        // example, 256 bytes give (256 + 2) / 3 * 4 = 344, 1 byte gives 4, and 0 gives 0.
        if (FOutputEncoding.fpcOrdinal() == 1) 
            size = (size + 2) / 3 * 4;
        // When the estimate is 0, an outputCount of 0 passes this test, so the operation runs and
        // returns the real length instead of a size.
        if (outputCount >= size) 
        {
            FOutputIsStream = false;
            internalEncrypt();
            // If the real result exceeds the caller's buffer, even though the estimate passed,
            // this throws "Internal error" before anything is copied.
            if ((FOutput != null ? FOutput.length : 0) > outputCount) 
                throw new EElPublicKeyCryptoError("Internal error");
            Result = (FOutput != null ? FOutput.length : 0);
            SBUtils.sbMove(FOutput, 0, output, outputOffset, Result);
        }
        else
        if (outputCount != 0) 
            throw new EElPublicKeyCryptoError("Output buffer is too small");
        else
            Result = size;
        return Result;
    }
    
    /**
     * Synchronous buffer decryption with the same size-query and buffer rules as encrypt. It needs
     * the secret key, and FOutput is emptied inside internalDecrypt.
     */
    public final int decrypt(byte[] input, int inputOffset, int inputCount, byte[] output, int outputOffset, int outputCount)
    {
        int Result = 0;
        int size = 0;
        if (FBusy) 
            throw new EElPublicKeyCryptoError("Async operation pending");
        if (!getSupportsEncryption()) 
            throw new EElPublicKeyCryptoError("Unsupported operation");
        if ((FKeyMaterial == null) || !FKeyMaterial.getSecretKey()) 
            throw new EElPublicKeyCryptoError("Secret key not found");
        optionallyCheckKeyMaterialValidity();
        decodeInput(input, inputOffset, inputCount);
        size = estimateOutputSize(FInputSpool, 0, FInputSpool != null ? FInputSpool.length : 0, TSBPublicKeyOperation.pkoDecrypt);
        if (FOutputEncoding.fpcOrdinal() == 1) 
            size = (size + 2) / 3 * 4;
        if (outputCount >= size) 
        {
            FOutputIsStream = false;
            internalDecrypt();
            if ((FOutput != null ? FOutput.length : 0) > outputCount) 
                throw new EElPublicKeyCryptoError("Internal error");
            Result = (FOutput != null ? FOutput.length : 0);
            SBUtils.sbMove(FOutput, 0, output, outputOffset, Result);
        }
        else
        if (outputCount != 0) 
            throw new EElPublicKeyCryptoError("Output buffer is too small");
        else
            Result = size;
        return Result;
    }
    
    /**
     * Synchronous buffer signing with the same size-query and buffer rules as encrypt. It needs
     * the secret key, and the signature is copied to signature at signatureOffset.
     */
    public final int sign(byte[] input, int inputOffset, int inputCount, byte[] signature, int signatureOffset, int signatureCount)
    {
        int Result = 0;
        int size = 0;
        if (FBusy) 
            throw new EElPublicKeyCryptoError("Async operation pending");
        if (!getSupportsSigning()) 
            throw new EElPublicKeyCryptoError("Unsupported operation");
        if ((FKeyMaterial == null) || !FKeyMaterial.getSecretKey()) 
            throw new EElPublicKeyCryptoError("Secret key not found");
        optionallyCheckKeyMaterialValidity();
        decodeInput(input, inputOffset, inputCount);
        size = estimateOutputSize(FInputSpool, 0, FInputSpool != null ? FInputSpool.length : 0, TSBPublicKeyOperation.pkoSign);
        if (FOutputEncoding.fpcOrdinal() == 1) 
            size = (size + 2) / 3 * 4;
        if (signatureCount >= size) 
        {
            FOutputIsStream = false;
            internalSign();
            if ((FOutput != null ? FOutput.length : 0) > signatureCount) 
                throw new EElPublicKeyCryptoError("Internal error");
            Result = (FOutput != null ? FOutput.length : 0);
            SBUtils.sbMove(FOutput, 0, signature, signatureOffset, Result);
        }
        else
        if (signatureCount != 0) 
            throw new EElPublicKeyCryptoError("Output buffer is too small");
        else
            Result = size;
        return Result;
    }
    
    /**
     * Detached signing. With FInputIsHash set, the input is copied raw into the spool without
     * Base64 decoding. The size rules match sign.
     */
    public final int signDetached(byte[] input, int inputOffset, int inputCount, byte[] signature, int signatureOffset, int signatureCount)
    {
        int Result = 0;
        int size = 0;
        if (FBusy) 
            throw new EElPublicKeyCryptoError("Async operation pending");
        if (!getSupportsSigning()) 
            throw new EElPublicKeyCryptoError("Unsupported operation");
        if ((FKeyMaterial == null) || !FKeyMaterial.getSecretKey()) 
            throw new EElPublicKeyCryptoError("Secret key not found");
        optionallyCheckKeyMaterialValidity();
        if (!FInputIsHash) 
            decodeInput(input, inputOffset, inputCount);
        else
        {
            FInputSpool = (byte [])system.fpc_setlength_dynarr_generic(FInputSpool, new byte [inputCount], false, true);
            SBUtils.sbMove(input, inputOffset, FInputSpool, 0, (int)inputCount);
        }
        size = estimateOutputSize(FInputSpool, 0, FInputSpool != null ? FInputSpool.length : 0, TSBPublicKeyOperation.pkoSignDetached);
        if (FOutputEncoding.fpcOrdinal() == 1) 
            size = (size + 2) / 3 * 4;
        if (signatureCount >= size) 
        {
            FOutputIsStream = false;
            internalSignDetached();
            if ((FOutput != null ? FOutput.length : 0) > signatureCount) 
                throw new EElPublicKeyCryptoError("Internal error");
            Result = (FOutput != null ? FOutput.length : 0);
            SBUtils.sbMove(FOutput, 0, signature, signatureOffset, Result);
        }
        else
        if (signatureCount != 0) 
            throw new EElPublicKeyCryptoError("Output buffer is too small");
        else
            Result = size;
        return Result;
    }
    
    /**
     * Non-detached verification. signedInput receives whatever content the verify hooks write to
     * FOutput, and OutSize reports its length. With signedInputCount 0 and a nonzero estimate,
     * OutSize carries the estimate and Value is pkvrFailure, because nothing was verified.
     */
    public final TElPublicKeySyncVerificationResult verify(byte[] input, int inputOffset, int inputCount, byte[] signedInput, int signedInputOffset, int signedInputCount)
    {
        TElPublicKeySyncVerificationResult Result = new TElPublicKeySyncVerificationResult();
        int size = 0;
        if (FBusy) 
            throw new EElPublicKeyCryptoError("Async operation pending");
        if (!getSupportsSigning()) 
            throw new EElPublicKeyCryptoError("Unsupported operation");
        if ((FKeyMaterial == null) || !FKeyMaterial.getPublicKey()) 
            throw new EElPublicKeyCryptoError("Public key not found");
        optionallyCheckKeyMaterialValidity();
        decodeInput(input, inputOffset, inputCount);
        size = estimateOutputSize(FInputSpool, 0, FInputSpool != null ? FInputSpool.length : 0, TSBPublicKeyOperation.pkoVerify);
        if (FOutputEncoding.fpcOrdinal() == 1) 
            size = (size + 2) / 3 * 4;
        if (signedInputCount >= size) 
        {
            FOutputIsStream = false;
            Result.Value = internalVerify();
            if ((FOutput != null ? FOutput.length : 0) > signedInputCount) 
                throw new EElPublicKeyCryptoError("Internal error");
            Result.OutSize = FOutput != null ? FOutput.length : 0;
            SBUtils.sbMove(FOutput, 0, signedInput, signedInputOffset, Result.OutSize);
        }
        else
        if (signedInputCount != 0) 
            throw new EElPublicKeyCryptoError("Output buffer is too small");
        else
        {
            Result.OutSize = size;
            Result.Value = TSBPublicKeyVerificationResult.pkvrFailure;
        }
        return Result;
    }
    
    /**
     * The signature is decoded into FInputSpool and given to verifyInit first. Only after that is
     * the spool overwritten with the data, so the order of these steps matters. An
     * invalid-signature error from verifyInit returns pkvrInvalidSignature before the data is
     * read.
     */
    public final TSBPublicKeyVerificationResult verifyDetached(byte[] input, int inputOffset, int inputCount, byte[] signature, int signatureOffset, int signatureCount)
    {
        TSBPublicKeyVerificationResult Result = TSBPublicKeyVerificationResult.pkvrSuccess;
        if (FBusy) 
            throw new EElPublicKeyCryptoError("Async operation pending");
        if (!getSupportsSigning()) 
            throw new EElPublicKeyCryptoError("Unsupported operation");
        if ((FKeyMaterial == null) || !FKeyMaterial.getPublicKey()) 
            throw new EElPublicKeyCryptoError("Public key not found");
        optionallyCheckKeyMaterialValidity();
        decodeInput(signature, signatureOffset, signatureCount);
        try 
        {
            verifyInit(true, FInputSpool, 0, FInputSpool != null ? FInputSpool.length : 0);
        }
        catch (EElCryptoProviderInvalidSignatureError e)
        {
            return TSBPublicKeyVerificationResult.pkvrInvalidSignature;
        }
        catch (Exception e)
        {
            throw e;
        }
        // Hash input is copied as is. Other data goes through the configured input decoding.
        if (!FInputIsHash) 
            decodeInput(input, inputOffset, inputCount);
        else
        {
            FInputSpool = (byte [])system.fpc_setlength_dynarr_generic(FInputSpool, new byte [inputCount], false, true);
            SBUtils.sbMove(input, inputOffset, FInputSpool, 0, (int)inputCount);
        }
        Result = internalVerifyDetached();
        return Result;
    }
    
    /**
     * Checks, input decoding and the size estimate all run on the caller's thread, so their errors
     * reach the caller before FBusy is set. The async state is then reset, and the worker is
     * configured for buffer input and free-on-terminate. resume is the final step.
     */
    public final void beginEncrypt(byte[] input, int inputOffset, int inputCount)
    {
        if (FBusy) 
            throw new EElPublicKeyCryptoError("Async operation pending");
        if (!getSupportsEncryption()) 
            throw new EElPublicKeyCryptoError("Unsupported operation");
        if ((FKeyMaterial == null) || !FKeyMaterial.getPublicKey()) 
            throw new EElPublicKeyCryptoError("Public key not found");
        optionallyCheckKeyMaterialValidity();
        decodeInput(input, inputOffset, inputCount);
        estimateOutputSize(FInputSpool, 0, FInputSpool != null ? FInputSpool.length : 0, TSBPublicKeyOperation.pkoEncrypt);
        FBusy = true;
        FOutputIsStream = false;
        FAsyncOperationFinished = false;
        FAsyncOperationSucceeded = false;
        FAsyncOperationError = "";      // NOI18N
        FAsyncOperation = TSBPublicKeyOperation.pkoEncrypt;
        FWorkingThread = new TElPublicKeyCryptoWorkingThread(this);
        ((TElPublicKeyCryptoWorkingThread)FWorkingThread).setStreamInput(false);
        ((TElPublicKeyCryptoWorkingThread)FWorkingThread).setOperation(TSBPublicKeyOperation.pkoEncrypt);
        FWorkingThread.setFreeOnTerminate(true);
        ((TElPublicKeyCryptoWorkingThread)FWorkingThread).resume();
    }
    
    /**
     * Async decryption of a buffer. The setup matches beginEncrypt, but the secret key is
     * required.
     */
    public final void beginDecrypt(byte[] input, int inputOffset, int inputCount)
    {
        if (FBusy) 
            throw new EElPublicKeyCryptoError("Async operation pending");
        if (!getSupportsEncryption()) 
            throw new EElPublicKeyCryptoError("Unsupported operation");
        if ((FKeyMaterial == null) || !FKeyMaterial.getSecretKey()) 
            throw new EElPublicKeyCryptoError("Secret key not found");
        optionallyCheckKeyMaterialValidity();
        decodeInput(input, inputOffset, inputCount);
        estimateOutputSize(FInputSpool, 0, FInputSpool != null ? FInputSpool.length : 0, TSBPublicKeyOperation.pkoDecrypt);
        FBusy = true;
        FOutputIsStream = false;
        FAsyncOperationFinished = false;
        FAsyncOperationSucceeded = false;
        FAsyncOperationError = "";      // NOI18N
        FAsyncOperation = TSBPublicKeyOperation.pkoDecrypt;
        FWorkingThread = new TElPublicKeyCryptoWorkingThread(this);
        ((TElPublicKeyCryptoWorkingThread)FWorkingThread).setStreamInput(false);
        ((TElPublicKeyCryptoWorkingThread)FWorkingThread).setOperation(TSBPublicKeyOperation.pkoDecrypt);
        FWorkingThread.setFreeOnTerminate(true);
        ((TElPublicKeyCryptoWorkingThread)FWorkingThread).resume();
    }
    
    /**
     * Async signing of a buffer. The setup matches beginEncrypt, but signing support and the
     * secret key are required.
     */
    public final void beginSign(byte[] input, int inputOffset, int inputCount)
    {
        if (FBusy) 
            throw new EElPublicKeyCryptoError("Async operation pending");
        if (!getSupportsSigning()) 
            throw new EElPublicKeyCryptoError("Unsupported operation");
        if ((FKeyMaterial == null) || !FKeyMaterial.getSecretKey()) 
            throw new EElPublicKeyCryptoError("Secret key not found");
        optionallyCheckKeyMaterialValidity();
        decodeInput(input, inputOffset, inputCount);
        estimateOutputSize(FInputSpool, 0, FInputSpool != null ? FInputSpool.length : 0, TSBPublicKeyOperation.pkoSign);
        FBusy = true;
        FOutputIsStream = false;
        FAsyncOperationFinished = false;
        FAsyncOperationSucceeded = false;
        FAsyncOperationError = "";      // NOI18N
        FAsyncOperation = TSBPublicKeyOperation.pkoSign;
        FWorkingThread = new TElPublicKeyCryptoWorkingThread(this);
        ((TElPublicKeyCryptoWorkingThread)FWorkingThread).setStreamInput(false);
        ((TElPublicKeyCryptoWorkingThread)FWorkingThread).setOperation(TSBPublicKeyOperation.pkoSign);
        FWorkingThread.setFreeOnTerminate(true);
        ((TElPublicKeyCryptoWorkingThread)FWorkingThread).resume();
    }
    
    /**
     * Async detached signing of a buffer. The input goes through decodeInput, and the estimate
     * uses pkoSignDetached.
     */
    public final void beginSignDetached(byte[] input, int inputOffset, int inputCount)
    {
        if (FBusy) 
            throw new EElPublicKeyCryptoError("Async operation pending");
        if (!getSupportsSigning()) 
            throw new EElPublicKeyCryptoError("Unsupported operation");
        if ((FKeyMaterial == null) || !FKeyMaterial.getSecretKey()) 
            throw new EElPublicKeyCryptoError("Secret key not found");
        optionallyCheckKeyMaterialValidity();
        decodeInput(input, inputOffset, inputCount);
        estimateOutputSize(FInputSpool, 0, FInputSpool != null ? FInputSpool.length : 0, TSBPublicKeyOperation.pkoSignDetached);
        FBusy = true;
        FOutputIsStream = false;
        FAsyncOperationFinished = false;
        FAsyncOperationSucceeded = false;
        FAsyncOperationError = "";      // NOI18N
        FAsyncOperation = TSBPublicKeyOperation.pkoSignDetached;
        FWorkingThread = new TElPublicKeyCryptoWorkingThread(this);
        ((TElPublicKeyCryptoWorkingThread)FWorkingThread).setStreamInput(false);
        ((TElPublicKeyCryptoWorkingThread)FWorkingThread).setOperation(TSBPublicKeyOperation.pkoSignDetached);
        FWorkingThread.setFreeOnTerminate(true);
        ((TElPublicKeyCryptoWorkingThread)FWorkingThread).resume();
    }
    
    /**
     * Async non-detached verification of a buffer. It requires signing support and the public key.
     */
    public final void beginVerify(byte[] input, int inputOffset, int inputCount)
    {
        if (FBusy) 
            throw new EElPublicKeyCryptoError("Async operation pending");
        if (!getSupportsSigning()) 
            throw new EElPublicKeyCryptoError("Unsupported operation");
        if ((FKeyMaterial == null) || !FKeyMaterial.getPublicKey()) 
            throw new EElPublicKeyCryptoError("Public key not found");
        optionallyCheckKeyMaterialValidity();
        decodeInput(input, inputOffset, inputCount);
        estimateOutputSize(FInputSpool, 0, FInputSpool != null ? FInputSpool.length : 0, TSBPublicKeyOperation.pkoVerify);
        FBusy = true;
        FOutputIsStream = false;
        FAsyncOperationFinished = false;
        FAsyncOperationSucceeded = false;
        FAsyncOperationError = "";      // NOI18N
        FAsyncOperation = TSBPublicKeyOperation.pkoVerify;
        FWorkingThread = new TElPublicKeyCryptoWorkingThread(this);
        ((TElPublicKeyCryptoWorkingThread)FWorkingThread).setStreamInput(false);
        ((TElPublicKeyCryptoWorkingThread)FWorkingThread).setOperation(TSBPublicKeyOperation.pkoVerify);
        FWorkingThread.setFreeOnTerminate(true);
        ((TElPublicKeyCryptoWorkingThread)FWorkingThread).resume();
    }
    
    /**
     * verifyInit runs here, on the caller's thread, with the decoded signature, before the data
     * replaces FInputSpool. Any exception from it, including an invalid-signature error, reaches
     * the caller directly while FBusy is still false.
     */
    public final void beginVerifyDetached(byte[] input, int inputOffset, int inputCount, byte[] signature, int signatureOffset, int signatureCount)
    {
        if (FBusy) 
            throw new EElPublicKeyCryptoError("Async operation pending");
        if (!getSupportsSigning()) 
            throw new EElPublicKeyCryptoError("Unsupported operation");
        if ((FKeyMaterial == null) || !FKeyMaterial.getPublicKey()) 
            throw new EElPublicKeyCryptoError("Public key not found");
        optionallyCheckKeyMaterialValidity();
        decodeInput(signature, signatureOffset, signatureCount);
        verifyInit(true, FInputSpool, 0, FInputSpool != null ? FInputSpool.length : 0);
        if (!FInputIsHash) 
            decodeInput(input, inputOffset, inputCount);
        else
        {
            FInputSpool = (byte [])system.fpc_setlength_dynarr_generic(FInputSpool, new byte [inputCount], false, true);
            SBUtils.sbMove(input, inputOffset, FInputSpool, 0, (int)inputCount);
        }
        FBusy = true;
        FOutputIsStream = false;
        FAsyncOperationFinished = false;
        FAsyncOperationSucceeded = false;
        FAsyncOperationError = "";      // NOI18N
        FAsyncOperation = TSBPublicKeyOperation.pkoVerifyDetached;
        FWorkingThread = new TElPublicKeyCryptoWorkingThread(this);
        ((TElPublicKeyCryptoWorkingThread)FWorkingThread).setStreamInput(false);
        ((TElPublicKeyCryptoWorkingThread)FWorkingThread).setOperation(TSBPublicKeyOperation.pkoVerifyDetached);
        FWorkingThread.setFreeOnTerminate(true);
        ((TElPublicKeyCryptoWorkingThread)FWorkingThread).resume();
    }
    
    /**
     * Buffer-mode completion of beginSign: it waits by polling every 50 ms. A failure clears FBusy
     * and throws. When the signature fits, it is copied, FBusy is cleared and Value is true. With
     * signatureCount 0 and a nonempty result, only OutSize is set, FBusy stays true, and the call
     * can be repeated with a buffer of that size. For example, a 128-byte result and
     * signatureCount 0 give OutSize 128 and Value false.
     */
    public final TElPublicKeyAsyncResult endSign(byte[] signature, int signatureOffset, int signatureCount)
    {
        TElPublicKeyAsyncResult Result = new TElPublicKeyAsyncResult();
        if (!FBusy) 
            throw new EElPublicKeyCryptoError("No async operation pending");
        if (FOutputIsStream || (FAsyncOperation != TSBPublicKeyOperation.pkoSign)) 
            throw new EElPublicKeyCryptoError("Incorrect function call");
        while (!FAsyncOperationFinished)
        {
            SBThreading.sleep(50);
        }
        Result.Value = false;
        if (!FAsyncOperationSucceeded) 
        {
            FBusy = false;
            if ((FAsyncOperationError != null ? FAsyncOperationError.length() : 0) > 0) 
                throw new EElPublicKeyCryptoAsyncError(FAsyncOperationError);
            else
                throw new EElPublicKeyCryptoAsyncError("Async operation failed");
        }
        // The signature fits when its length is no more than signatureCount. An empty FOutput
        // always fits, even when signatureCount is 0.
        if ((FOutput != null ? FOutput.length : 0) <= signatureCount) 
        {
            SBUtils.sbMove(FOutput, 0, signature, signatureOffset, FOutput != null ? FOutput.length : 0);
            Result.OutSize = FOutput != null ? FOutput.length : 0;
            FBusy = false;
            Result.Value = true;
        }
        else
        if (signatureCount != 0) 
            throw new EElPublicKeyCryptoError("Output buffer is too small");
        else
            Result.OutSize = FOutput != null ? FOutput.length : 0;
        return Result;
    }
    
    /**
     * Buffer-mode completion of beginVerify, with the same size-query and FBusy rules as endSign.
     * VerificationResult is filled only when the output was actually copied.
     */
    public final TElPublicKeyAsyncVerificationResult endVerify(byte[] signedInput, int signedInputOffset, int signedInputCount)
    {
        TElPublicKeyAsyncVerificationResult Result = new TElPublicKeyAsyncVerificationResult();
        if (!FBusy) 
            throw new EElPublicKeyCryptoError("No async operation pending");
        if (FOutputIsStream || (FAsyncOperation != TSBPublicKeyOperation.pkoVerify)) 
            throw new EElPublicKeyCryptoError("Incorrect function call");
        while (!FAsyncOperationFinished)
        {
            SBThreading.sleep(50);
        }
        Result.Value = false;
        if (!FAsyncOperationSucceeded) 
        {
            FBusy = false;
            if ((FAsyncOperationError != null ? FAsyncOperationError.length() : 0) > 0) 
                throw new EElPublicKeyCryptoAsyncError(FAsyncOperationError);
            else
                throw new EElPublicKeyCryptoAsyncError("Async operation failed");
        }
        if ((FOutput != null ? FOutput.length : 0) <= signedInputCount) 
        {
            SBUtils.sbMove(FOutput, 0, signedInput, signedInputOffset, FOutput != null ? FOutput.length : 0);
            Result.OutSize = FOutput != null ? FOutput.length : 0;
            Result.VerificationResult = FVerificationResult;
            FBusy = false;
            Result.Value = true;
        }
        else
        if (signedInputCount != 0) 
            throw new EElPublicKeyCryptoError("Output buffer is too small");
        else
            Result.OutSize = FOutput != null ? FOutput.length : 0;
        return Result;
    }
    
    /**
     * FOutputIsStream is not checked here, so this completes both the buffer and the stream form
     * of beginVerifyDetached. On success it returns the worker's verification result and clears
     * FBusy.
     */
    public final TSBPublicKeyVerificationResult endVerifyDetached()
    {
        TSBPublicKeyVerificationResult Result = TSBPublicKeyVerificationResult.pkvrSuccess;
        if (!FBusy) 
            throw new EElPublicKeyCryptoError("No async operation pending");
        if (FAsyncOperation != TSBPublicKeyOperation.pkoVerifyDetached) 
            throw new EElPublicKeyCryptoError("Incorrect function call");
        while (!FAsyncOperationFinished)
        {
            SBThreading.sleep(50);
        }
        if (!FAsyncOperationSucceeded) 
        {
            FBusy = false;
            if ((FAsyncOperationError != null ? FAsyncOperationError.length() : 0) > 0) 
                throw new EElPublicKeyCryptoAsyncError(FAsyncOperationError);
            else
                throw new EElPublicKeyCryptoAsyncError("Async operation failed");
        }
        Result = FVerificationResult;
        FBusy = false;
        return Result;
    }
    
    /**
     * Buffer-mode completion of beginSignDetached, with the same rules as endSign.
     */
    public final TElPublicKeyAsyncResult endSignDetached(byte[] signature, int signatureOffset, int signatureCount)
    {
        TElPublicKeyAsyncResult Result = new TElPublicKeyAsyncResult();
        if (!FBusy) 
            throw new EElPublicKeyCryptoError("No async operation pending");
        if (FOutputIsStream || (FAsyncOperation != TSBPublicKeyOperation.pkoSignDetached)) 
            throw new EElPublicKeyCryptoError("Incorrect function call");
        while (!FAsyncOperationFinished)
        {
            SBThreading.sleep(50);
        }
        Result.Value = false;
        if (!FAsyncOperationSucceeded) 
        {
            FBusy = false;
            if ((FAsyncOperationError != null ? FAsyncOperationError.length() : 0) > 0) 
                throw new EElPublicKeyCryptoAsyncError(FAsyncOperationError);
            else
                throw new EElPublicKeyCryptoAsyncError("Async operation failed");
        }
        if ((FOutput != null ? FOutput.length : 0) <= signatureCount) 
        {
            SBUtils.sbMove(FOutput, 0, signature, signatureOffset, FOutput != null ? FOutput.length : 0);
            Result.OutSize = FOutput != null ? FOutput.length : 0;
            FBusy = false;
            Result.Value = true;
        }
        else
        if (signatureCount != 0) 
            throw new EElPublicKeyCryptoError("Output buffer is too small");
        else
            Result.OutSize = FOutput != null ? FOutput.length : 0;
        return Result;
    }
    
    /**
     * Buffer-mode completion of beginEncrypt, with the same rules as endSign.
     */
    public final TElPublicKeyAsyncResult endEncrypt(byte[] output, int outputOffset, int outputCount)
    {
        TElPublicKeyAsyncResult Result = new TElPublicKeyAsyncResult();
        if (!FBusy) 
            throw new EElPublicKeyCryptoError("No async operation pending");
        if (FOutputIsStream || (FAsyncOperation != TSBPublicKeyOperation.pkoEncrypt)) 
            throw new EElPublicKeyCryptoError("Incorrect function call");
        while (!FAsyncOperationFinished)
        {
            SBThreading.sleep(50);
        }
        Result.Value = false;
        if (!FAsyncOperationSucceeded) 
        {
            FBusy = false;
            if ((FAsyncOperationError != null ? FAsyncOperationError.length() : 0) > 0) 
                throw new EElPublicKeyCryptoAsyncError(FAsyncOperationError);
            else
                throw new EElPublicKeyCryptoAsyncError("Async operation failed");
        }
        if ((FOutput != null ? FOutput.length : 0) <= outputCount) 
        {
            SBUtils.sbMove(FOutput, 0, output, outputOffset, FOutput != null ? FOutput.length : 0);
            Result.OutSize = FOutput != null ? FOutput.length : 0;
            FBusy = false;
            Result.Value = true;
        }
        else
        if (outputCount != 0) 
            throw new EElPublicKeyCryptoError("Output buffer is too small");
        else
            Result.OutSize = FOutput != null ? FOutput.length : 0;
        return Result;
    }
    
    /**
     * Buffer-mode completion of beginDecrypt, with the same rules as endSign.
     */
    public final TElPublicKeyAsyncResult endDecrypt(byte[] output, int outputOffset, int outputCount)
    {
        TElPublicKeyAsyncResult Result = new TElPublicKeyAsyncResult();
        if (!FBusy) 
            throw new EElPublicKeyCryptoError("No async operation pending");
        if (FOutputIsStream || (FAsyncOperation != TSBPublicKeyOperation.pkoDecrypt)) 
            throw new EElPublicKeyCryptoError("Incorrect function call");
        while (!FAsyncOperationFinished)
        {
            SBThreading.sleep(50);
        }
        Result.Value = false;
        if (!FAsyncOperationSucceeded) 
        {
            FBusy = false;
            if ((FAsyncOperationError != null ? FAsyncOperationError.length() : 0) > 0) 
                throw new EElPublicKeyCryptoAsyncError(FAsyncOperationError);
            else
                throw new EElPublicKeyCryptoAsyncError("Async operation failed");
        }
        if ((FOutput != null ? FOutput.length : 0) <= outputCount) 
        {
            SBUtils.sbMove(FOutput, 0, output, outputOffset, FOutput != null ? FOutput.length : 0);
            Result.OutSize = FOutput != null ? FOutput.length : 0;
            FBusy = false;
            Result.Value = true;
        }
        else
        if (outputCount != 0) 
            throw new EElPublicKeyCryptoError("Output buffer is too small");
        else
            Result.OutSize = FOutput != null ? FOutput.length : 0;
        return Result;
    }
    
    /**
     * Synchronous stream encryption. The estimate call receives count as it is, and
     * internalEncrypt then reads the input into memory and writes the result to output.
     */
    public final void encrypt(InputStream input, OutputStream output, int count)
    {
        if (FBusy) 
            throw new EElPublicKeyCryptoError("Async operation pending");
        if (!getSupportsEncryption()) 
            throw new EElPublicKeyCryptoError("Unsupported operation");
        if ((FKeyMaterial == null) || !FKeyMaterial.getPublicKey()) 
            throw new EElPublicKeyCryptoError("Public key not found");
        optionallyCheckKeyMaterialValidity();
        estimateOutputSize(null, 0, count, TSBPublicKeyOperation.pkoEncrypt);
        internalEncrypt(input, output, count);
    }
    
    /**
     * Synchronous stream decryption. It requires the secret key and otherwise follows the stream
     * encrypt.
     */
    public final void decrypt(InputStream input, OutputStream output, int count)
    {
        if (FBusy) 
            throw new EElPublicKeyCryptoError("Async operation pending");
        if (!getSupportsEncryption()) 
            throw new EElPublicKeyCryptoError("Unsupported operation");
        if ((FKeyMaterial == null) || !FKeyMaterial.getSecretKey()) 
            throw new EElPublicKeyCryptoError("Secret key not found");
        optionallyCheckKeyMaterialValidity();
        estimateOutputSize(null, 0, count, TSBPublicKeyOperation.pkoDecrypt);
        internalDecrypt(input, output, count);
    }
    
    /**
     * Synchronous stream signing. The size estimate is made inside internalSign, after a count of
     * 0 has been turned into the unlimited value.
     */
    public final void sign(InputStream input, OutputStream output, int count)
    {
        if (FBusy) 
            throw new EElPublicKeyCryptoError("Async operation pending");
        if (!getSupportsSigning()) 
            throw new EElPublicKeyCryptoError("Unsupported operation");
        if ((FKeyMaterial == null) || !FKeyMaterial.getSecretKey()) 
            throw new EElPublicKeyCryptoError("Secret key not found");
        optionallyCheckKeyMaterialValidity();
        internalSign(input, output, count);
    }
    
    /**
     * Synchronous detached stream signing. The signature is written to output.
     */
    public final void signDetached(InputStream input, OutputStream output, int count)
    {
        if (FBusy) 
            throw new EElPublicKeyCryptoError("Async operation pending");
        if (!getSupportsSigning()) 
            throw new EElPublicKeyCryptoError("Unsupported operation");
        if ((FKeyMaterial == null) || !FKeyMaterial.getSecretKey()) 
            throw new EElPublicKeyCryptoError("Secret key not found");
        optionallyCheckKeyMaterialValidity();
        internalSignDetached(input, output, count);
    }
    
    /**
     * Synchronous stream verification. Any content the hooks produce goes to output.
     */
    public final TSBPublicKeyVerificationResult verify(InputStream input, OutputStream output, int count)
    {
        TSBPublicKeyVerificationResult Result = TSBPublicKeyVerificationResult.pkvrSuccess;
        if (FBusy) 
            throw new EElPublicKeyCryptoError("Async operation pending");
        if (!getSupportsSigning()) 
            throw new EElPublicKeyCryptoError("Unsupported operation");
        if ((FKeyMaterial == null) || !FKeyMaterial.getPublicKey()) 
            throw new EElPublicKeyCryptoError("Public key not found");
        optionallyCheckKeyMaterialValidity();
        Result = internalVerify(input, output, count);
        return Result;
    }
    
    /**
     * Synchronous detached stream verification. The signature and the data come from separate
     * streams with separate counts.
     */
    public final TSBPublicKeyVerificationResult verifyDetached(InputStream input, InputStream signature, int inputCount, int signatureCount)
    {
        TSBPublicKeyVerificationResult Result = TSBPublicKeyVerificationResult.pkvrSuccess;
        if (FBusy) 
            throw new EElPublicKeyCryptoError("Async operation pending");
        if (!getSupportsSigning()) 
            throw new EElPublicKeyCryptoError("Unsupported operation");
        if ((FKeyMaterial == null) || !FKeyMaterial.getPublicKey()) 
            throw new EElPublicKeyCryptoError("Public key not found");
        optionallyCheckKeyMaterialValidity();
        Result = internalVerifyDetached(input, signature, inputCount, signatureCount);
        return Result;
    }
    
    /**
     * Async stream encryption. The worker gets both streams and the count, and FOutputIsStream is
     * set, so the work can only be completed with the argument-free endEncrypt.
     */
    public final void beginEncrypt(InputStream input, OutputStream output, int count)
    {
        if (FBusy) 
            throw new EElPublicKeyCryptoError("Async operation pending");
        if (!getSupportsEncryption()) 
            throw new EElPublicKeyCryptoError("Unsupported operation");
        if ((FKeyMaterial == null) || !FKeyMaterial.getPublicKey()) 
            throw new EElPublicKeyCryptoError("Public key not found");
        optionallyCheckKeyMaterialValidity();
        estimateOutputSize(null, 0, count, TSBPublicKeyOperation.pkoEncrypt);
        FBusy = true;
        FOutputIsStream = true;
        FAsyncOperationFinished = false;
        FAsyncOperationSucceeded = false;
        FAsyncOperationError = "";      // NOI18N
        FAsyncOperation = TSBPublicKeyOperation.pkoEncrypt;
        FWorkingThread = new TElPublicKeyCryptoWorkingThread(this);
        ((TElPublicKeyCryptoWorkingThread)FWorkingThread).setStreamInput(true);
        ((TElPublicKeyCryptoWorkingThread)FWorkingThread).setInStream(input);
        ((TElPublicKeyCryptoWorkingThread)FWorkingThread).setOutStream(output);
        ((TElPublicKeyCryptoWorkingThread)FWorkingThread).setCount(count);
        ((TElPublicKeyCryptoWorkingThread)FWorkingThread).setOperation(TSBPublicKeyOperation.pkoEncrypt);
        FWorkingThread.setFreeOnTerminate(true);
        ((TElPublicKeyCryptoWorkingThread)FWorkingThread).resume();
    }
    
    /**
     * Async stream signing. It is set up like the stream beginEncrypt but requires the secret key.
     */
    public final void beginSign(InputStream input, OutputStream output, int count)
    {
        if (FBusy) 
            throw new EElPublicKeyCryptoError("Async operation pending");
        if (!getSupportsSigning()) 
            throw new EElPublicKeyCryptoError("Unsupported operation");
        if ((FKeyMaterial == null) || !FKeyMaterial.getSecretKey()) 
            throw new EElPublicKeyCryptoError("Secret key not found");
        optionallyCheckKeyMaterialValidity();
        estimateOutputSize(null, 0, count, TSBPublicKeyOperation.pkoSign);
        FBusy = true;
        FOutputIsStream = true;
        FAsyncOperationFinished = false;
        FAsyncOperationSucceeded = false;
        FAsyncOperationError = "";      // NOI18N
        FAsyncOperation = TSBPublicKeyOperation.pkoSign;
        FWorkingThread = new TElPublicKeyCryptoWorkingThread(this);
        ((TElPublicKeyCryptoWorkingThread)FWorkingThread).setStreamInput(true);
        ((TElPublicKeyCryptoWorkingThread)FWorkingThread).setInStream(input);
        ((TElPublicKeyCryptoWorkingThread)FWorkingThread).setOutStream(output);
        ((TElPublicKeyCryptoWorkingThread)FWorkingThread).setCount(count);
        ((TElPublicKeyCryptoWorkingThread)FWorkingThread).setOperation(TSBPublicKeyOperation.pkoSign);
        FWorkingThread.setFreeOnTerminate(true);
        ((TElPublicKeyCryptoWorkingThread)FWorkingThread).resume();
    }
    
    /**
     * Reads up to count bytes from input into memory, decodes them into FInputSpool, releases the
     * temporary array, and then runs the buffer driver. FOutputIsStream is true at that point, so
     * results go to output.
     */
    public final void internalEncrypt(InputStream input, OutputStream output, int count)
    {
        FOutputStream = output;
        FOutputIsStream = true;
        byte [] tmp = null;
        tmp = SBUtils.streamToBuffer(input, count);
        decodeInput(tmp, 0, tmp != null ? tmp.length : 0);
        byte [][]b1 = {tmp};
        SBUtils.releaseArray(b1);
        internalEncrypt();
    }
    
    /**
     * Same as the stream internalEncrypt, but the decrypt driver runs at the end.
     */
    public final void internalDecrypt(InputStream input, OutputStream output, int count)
    {
        FOutputStream = output;
        FOutputIsStream = true;
        byte [] tmp = null;
        tmp = SBUtils.streamToBuffer(input, count);
        decodeInput(tmp, 0, tmp != null ? tmp.length : 0);
        byte [][]b1 = {tmp};
        SBUtils.releaseArray(b1);
        internalDecrypt();
    }
    
    /**
     * Async stream verification. Completion goes through the argument-free endVerify.
     */
    public final void beginVerify(InputStream input, OutputStream output, int count)
    {
        if (FBusy) 
            throw new EElPublicKeyCryptoError("Async operation pending");
        if (!getSupportsSigning()) 
            throw new EElPublicKeyCryptoError("Unsupported operation");
        if ((FKeyMaterial == null) || !FKeyMaterial.getPublicKey()) 
            throw new EElPublicKeyCryptoError("Public key not found");
        optionallyCheckKeyMaterialValidity();
        estimateOutputSize(null, 0, count, TSBPublicKeyOperation.pkoVerify);
        FBusy = true;
        FOutputIsStream = true;
        FAsyncOperationFinished = false;
        FAsyncOperationSucceeded = false;
        FAsyncOperationError = "";      // NOI18N
        FAsyncOperation = TSBPublicKeyOperation.pkoVerify;
        FWorkingThread = new TElPublicKeyCryptoWorkingThread(this);
        ((TElPublicKeyCryptoWorkingThread)FWorkingThread).setStreamInput(true);
        ((TElPublicKeyCryptoWorkingThread)FWorkingThread).setInStream(input);
        ((TElPublicKeyCryptoWorkingThread)FWorkingThread).setOutStream(output);
        ((TElPublicKeyCryptoWorkingThread)FWorkingThread).setCount(count);
        ((TElPublicKeyCryptoWorkingThread)FWorkingThread).setOperation(TSBPublicKeyOperation.pkoVerify);
        FWorkingThread.setFreeOnTerminate(true);
        ((TElPublicKeyCryptoWorkingThread)FWorkingThread).resume();
    }
    
    /**
     * Streams input through the signing hooks one chunk at a time, decoding Base64 chunk by chunk
     * when the input encoding ordinal is 1. signFinal, the release of the chunk buffer and the
     * Base64 output tail all run in a finally block, so they happen even when a read or update
     * fails.
     */
    public final void internalSign(InputStream input, OutputStream output, int count)
    {
        try 
        {
            byte [] tmp = new byte [0];
            byte [] buffer = new byte [0];
            int read = 0;
            byte [][]b1 = {null};
            int []res = {0};
            // A count of 0 means no limit, so the loop ends only when read returns -1.
            if (count == 0) 
                count = 0x7FFFFFFF;
            estimateOutputSize(null, 0, count, TSBPublicKeyOperation.pkoSign);
            FOutputStream = output;
            FOutputIsStream = true;
            if (FInputEncoding.fpcOrdinal() == 1) 
                SBEncoding.b64InitializeDecoding(FInB64Ctx);
            if (FOutputEncoding.fpcOrdinal() == 1) 
                SBEncoding.b64InitializeEncoding(FOutB64Ctx, 0, TSBEOLMarker.emNone, false);
            signInit(false);
            tmp = (byte [])system.fpc_setlength_dynarr_generic(tmp, new byte [SBPublicKeyCrypto.SB_PKC_BUFFER_SIZE], false, true);
            buffer = (byte [])system.fpc_setlength_dynarr_generic(buffer, new byte [SBPublicKeyCrypto.SB_PKC_BUFFER_SIZE], false, true);
            try 
            {
                while (count > 0)
                {
                    // Each read takes at most SB_PKC_BUFFER_SIZE bytes and never more than the
                    // remaining count. For example, with count 5 the first read asks for at most 5
                    // bytes, and the loop stops after those even if the stream holds more.
                    read = input.read(buffer, 0, (int)SBUtils.min((long)(tmp != null ? tmp.length : 0), (long)count));
                    if (read == -1) 
                        break;
                    // The bytes just read are copied from buffer into tmp, and the decode and
                    // update steps work on tmp.
                    SBUtils.sbMove(buffer, 0, tmp, 0, read, false);
                    if (FInputEncoding.fpcOrdinal() == 1) 
                    {
                        b1[0] = FInputSpool;
                        res[0] = 0;
                        SBEncoding.b64Decode(FInB64Ctx, tmp, 0, read, b1, 0, res);
                        FInputSpool = b1[0];
                        // Each chunk's decoded bytes replace the spool's content, and the spool is
                        // sized to what the sizing call reported.
                        FInputSpool = (byte [])system.fpc_setlength_dynarr_generic(FInputSpool, new byte [res[0]], false, true);
                        b1[0] = FInputSpool;
                        if (!SBEncoding.b64Decode(FInB64Ctx, tmp, 0, read, b1, 0, res)) 
                        {
                            FInputSpool = b1[0];
                            throw new EElPublicKeyCryptoError("Invalid Base64 encoding");
                        }
                        FInputSpool = b1[0];
                        signUpdate(FInputSpool, 0, res[0]);
                    }
                    else
                        signUpdate(tmp, 0, read);
                    count -= read;
                }
                // The Base64 decoder can hold bytes back until finalization, so the finalize call
                // may release a last piece. That piece is signed only when it is nonempty.
                if (FInputEncoding.fpcOrdinal() == 1) 
                {
                    b1[0] = FInputSpool;
                    res[0] = 0;
                    SBEncoding.b64FinalizeDecoding(FInB64Ctx, b1, 0, res);
                    FInputSpool = b1[0];
                    FInputSpool = (byte [])system.fpc_setlength_dynarr_generic(FInputSpool, new byte [res[0]], false, true);
                    b1[0] = FInputSpool;
                    if (!SBEncoding.b64FinalizeDecoding(FInB64Ctx, b1, 0, res)) 
                    {
                        FInputSpool = b1[0];
                        throw new EElPublicKeyCryptoError("Invalid Base64 encoding");
                    }
                    FInputSpool = b1[0];
                    if (res[0] > 0) 
                        signUpdate(FInputSpool, 0, res[0]);
                }
            }
            finally
            {
                signFinal();
                b1[0] = tmp;
                SBUtils.releaseArray(b1);
                if (FOutputEncoding.fpcOrdinal() == 1) 
                {
                    b1[0] = FOutput;
                    res[0] = 0;
                    SBEncoding.b64FinalizeEncoding(FOutB64Ctx, b1, 0, res);
                    FOutput = b1[0];
                    // FOutput is sized to the reported tail length, and when that length is
                    // nonzero the tail is encoded and written straight to the output stream.
                    FOutput = (byte [])system.fpc_setlength_dynarr_generic(FOutput, new byte [res[0]], false, true);
                    if (res[0] > 0) 
                    {
                        FOutput = (byte [])system.fpc_setlength_dynarr_generic(FOutput, new byte [res[0]], false, true);
                        b1[0] = FOutput;
                        SBEncoding.b64FinalizeEncoding(FOutB64Ctx, b1, 0, res);
                        FOutput = b1[0];
                        FOutputStream.write(SBUtils.byteArrayToJByteArray(FOutput), 0, res[0]);
                    }
                }
            }
        }
        catch (Throwable e)
        {
            throw rethrow(e);
        }
    }
    
    /**
     * Detached form of the stream signing loop. With FInputIsHash set, chunks are signed as read
     * and are not Base64-decoded.
     */
    public final void internalSignDetached(InputStream input, OutputStream output, int count)
    {
        try 
        {
            byte [] tmp = new byte [0];
            byte [] buffer = new byte [0];
            int read = 0;
            byte [][]b1 = {null};
            int []res = {0};
            if (count == 0) 
                count = 0x7FFFFFFF;
            estimateOutputSize(null, 0, count, TSBPublicKeyOperation.pkoSignDetached);
            FOutputStream = output;
            FOutputIsStream = true;
            // The decoder is initialized only when the chunks will actually be decoded, so hash
            // input never touches FInB64Ctx.
            if (!FInputIsHash && (FInputEncoding.fpcOrdinal() == 1)) 
                SBEncoding.b64InitializeDecoding(FInB64Ctx);
            FOutput = new byte[0];
            if (FOutputEncoding.fpcOrdinal() == 1) 
                SBEncoding.b64InitializeEncoding(FOutB64Ctx, 0, TSBEOLMarker.emNone, false);
            signInit(true);
            tmp = (byte [])system.fpc_setlength_dynarr_generic(tmp, new byte [SBPublicKeyCrypto.SB_PKC_BUFFER_SIZE], false, true);
            buffer = (byte [])system.fpc_setlength_dynarr_generic(buffer, new byte [SBPublicKeyCrypto.SB_PKC_BUFFER_SIZE], false, true);
            try 
            {
                while (count > 0)
                {
                    read = input.read(buffer, 0, (int)SBUtils.min((long)(tmp != null ? tmp.length : 0), (long)count));
                    if (read == -1) 
                        break;
                    SBUtils.sbMove(buffer, 0, tmp, 0, read, false);
                    if (!FInputIsHash && (FInputEncoding.fpcOrdinal() == 1)) 
                    {
                        b1[0] = FInputSpool;
                        res[0] = 0;
                        SBEncoding.b64Decode(FInB64Ctx, tmp, 0, read, b1, 0, res);
                        FInputSpool = b1[0];
                        FInputSpool = (byte [])system.fpc_setlength_dynarr_generic(FInputSpool, new byte [res[0]], false, true);
                        b1[0] = FInputSpool;
                        if (!SBEncoding.b64Decode(FInB64Ctx, tmp, 0, read, b1, 0, res)) 
                        {
                            FInputSpool = b1[0];
                            throw new EElPublicKeyCryptoError("Invalid Base64 encoding");
                        }
                        FInputSpool = b1[0];
                        signUpdate(FInputSpool, 0, res[0]);
                    }
                    else
                        signUpdate(tmp, 0, read);
                    count -= read;
                }
                if (!FInputIsHash && (FInputEncoding.fpcOrdinal() == 1)) 
                {
                    b1[0] = FInputSpool;
                    res[0] = 0;
                    SBEncoding.b64FinalizeDecoding(FInB64Ctx, b1, 0, res);
                    FInputSpool = b1[0];
                    FInputSpool = (byte [])system.fpc_setlength_dynarr_generic(FInputSpool, new byte [res[0]], false, true);
                    b1[0] = FInputSpool;
                    if (!SBEncoding.b64FinalizeDecoding(FInB64Ctx, b1, 0, res)) 
                    {
                        FInputSpool = b1[0];
                        throw new EElPublicKeyCryptoError("Invalid Base64 encoding");
                    }
                    FInputSpool = b1[0];
                    if (res[0] > 0) 
                        signUpdate(FInputSpool, 0, res[0]);
                }
            }
            finally
            {
                signFinal();
                b1[0] = tmp;
                SBUtils.releaseArray(b1);
                if (FOutputEncoding.fpcOrdinal() == 1) 
                {
                    b1[0] = FOutput;
                    res[0] = 0;
                    SBEncoding.b64FinalizeEncoding(FOutB64Ctx, b1, 0, res);
                    FOutput = b1[0];
                    // The tail is encoded and written only when finalization reports pending
                    // bytes.
                    if (res[0] > 0) 
                    {
                        FOutput = (byte [])system.fpc_setlength_dynarr_generic(FOutput, new byte [res[0]], false, true);
                        b1[0] = FOutput;
                        SBEncoding.b64FinalizeEncoding(FOutB64Ctx, b1, 0, res);
                        FOutput = b1[0];
                        FOutputStream.write(SBUtils.byteArrayToJByteArray(FOutput), 0, res[0]);
                    }
                }
            }
        }
        catch (Throwable e)
        {
            throw rethrow(e);
        }
    }
    
    /**
     * Streams input through the verify hooks one chunk at a time, with the same chunking, decoding
     * and finally-block order as the stream internalSign. verifyInit here has no invalid-signature
     * handler, so that error propagates to the caller.
     */
    public final TSBPublicKeyVerificationResult internalVerify(InputStream input, OutputStream output, int count)
    {
        try 
        {
            byte [] tmp = new byte [0];
            byte [] buffer = new byte [0];
            TSBPublicKeyVerificationResult Result = TSBPublicKeyVerificationResult.pkvrSuccess;
            int read = 0;
            byte [][]b1 = {null};
            int []res = {0};
            if (count == 0) 
                count = 0x7FFFFFFF;
            FOutputStream = output;
            FOutputIsStream = true;
            if (FInputEncoding.fpcOrdinal() == 1) 
                SBEncoding.b64InitializeDecoding(FInB64Ctx);
            if (FOutputEncoding.fpcOrdinal() == 1) 
                SBEncoding.b64InitializeEncoding(FOutB64Ctx, 0, TSBEOLMarker.emNone, false);
            verifyInit(false, null, 0, 0);
            tmp = (byte [])system.fpc_setlength_dynarr_generic(tmp, new byte [SBPublicKeyCrypto.SB_PKC_BUFFER_SIZE], false, true);
            buffer = (byte [])system.fpc_setlength_dynarr_generic(buffer, new byte [SBPublicKeyCrypto.SB_PKC_BUFFER_SIZE], false, true);
            try 
            {
                while (count > 0)
                {
                    read = input.read(buffer, 0, (int)SBUtils.min((long)(tmp != null ? tmp.length : 0), (long)count));
                    if (read == -1) 
                        break;
                    SBUtils.sbMove(buffer, 0, tmp, 0, read, false);
                    if (FInputEncoding.fpcOrdinal() == 1) 
                    {
                        b1[0] = FInputSpool;
                        res[0] = 0;
                        SBEncoding.b64Decode(FInB64Ctx, tmp, 0, read, b1, 0, res);
                        FInputSpool = b1[0];
                        FInputSpool = (byte [])system.fpc_setlength_dynarr_generic(FInputSpool, new byte [res[0]], false, true);
                        b1[0] = FInputSpool;
                        if (!SBEncoding.b64Decode(FInB64Ctx, tmp, 0, read, b1, 0, res)) 
                        {
                            FInputSpool = b1[0];
                            throw new EElPublicKeyCryptoError("Invalid Base64 encoding");
                        }
                        FInputSpool = b1[0];
                        verifyUpdate(FInputSpool, 0, res[0]);
                    }
                    else
                        verifyUpdate(tmp, 0, read);
                    count -= read;
                }
                if (FInputEncoding.fpcOrdinal() == 1) 
                {
                    b1[0] = FInputSpool;
                    res[0] = 0;
                    SBEncoding.b64FinalizeDecoding(FInB64Ctx, b1, 0, res);
                    FInputSpool = b1[0];
                    FInputSpool = (byte [])system.fpc_setlength_dynarr_generic(FInputSpool, new byte [res[0]], false, true);
                    b1[0] = FInputSpool;
                    if (!SBEncoding.b64FinalizeDecoding(FInB64Ctx, b1, 0, res)) 
                    {
                        FInputSpool = b1[0];
                        throw new EElPublicKeyCryptoError("Invalid Base64 encoding");
                    }
                    FInputSpool = b1[0];
                    if (res[0] > 0) 
                        verifyUpdate(FInputSpool, 0, res[0]);
                }
            }
            finally
            {
                // verifyFinal supplies the result even when an update failed, but the failure's
                // exception still propagates and the result is not returned.
                Result = verifyFinal();
                b1[0] = tmp;
                SBUtils.releaseArray(b1);
                if (FOutputEncoding.fpcOrdinal() == 1) 
                {
                    b1[0] = FOutput;
                    res[0] = 0;
                    SBEncoding.b64FinalizeEncoding(FOutB64Ctx, b1, 0, res);
                    FOutput = b1[0];
                    if (res[0] > 0) 
                    {
                        FOutput = (byte [])system.fpc_setlength_dynarr_generic(FOutput, new byte [res[0]], false, true);
                        b1[0] = FOutput;
                        SBEncoding.b64FinalizeEncoding(FOutB64Ctx, b1, 0, res);
                        FOutput = b1[0];
                        FOutputStream.write(SBUtils.byteArrayToJByteArray(FOutput), 0, res[0]);
                    }
                }
            }
            return Result;
        }
        catch (Throwable e)
        {
            throw rethrow(e);
        }
    }
    
    /**
     * Reads the whole signature into memory first, decodes it with the input encoding, and gives
     * it to verifyInit. The data is then streamed through verifyUpdate in chunks of
     * SB_PKC_BUFFER_SIZE.
     */
    public final TSBPublicKeyVerificationResult internalVerifyDetached(InputStream input, InputStream signature, int inputCount, int signatureCount)
    {
        try 
        {
            byte [] tmp = null;
            byte [] sig = null;
            TSBPublicKeyVerificationResult Result = TSBPublicKeyVerificationResult.pkvrSuccess;
            int read = 0;
            byte [][]b1 = {null};
            int []res = {0};
            if (inputCount == 0) 
                inputCount = 0x7FFFFFFF;
            // A signatureCount of 0 asks streamToBuffer for up to Integer.MAX_VALUE bytes.
            sig = SBUtils.streamToBuffer(signature, signatureCount == 0 ? (int)Integer.MAX_VALUE : signatureCount);
            decodeInput(sig, 0, sig != null ? sig.length : 0);
            // decodeInput has already used up the decoder context on the signature, so it is
            // initialized again before any data chunks are decoded.
            if (!FInputIsHash && (FInputEncoding.fpcOrdinal() == 1)) 
                SBEncoding.b64InitializeDecoding(FInB64Ctx);
            verifyInit(true, FInputSpool, 0, FInputSpool != null ? FInputSpool.length : 0);
            // the signature buffer is reused for reading the data
            tmp = (byte [])system.fpc_setlength_dynarr_generic(sig, new byte [SBPublicKeyCrypto.SB_PKC_BUFFER_SIZE], false, true);
            try 
            {
                while (inputCount > 0)
                {
                    read = input.read(tmp, 0, (int)SBUtils.min((long)(tmp != null ? tmp.length : 0), (long)inputCount));
                    if (read == -1) 
                        break;
                    // Data chunks are Base64-decoded like in the buffer path unless the input is a hash.
                    if (!FInputIsHash && (FInputEncoding.fpcOrdinal() == 1)) 
                    {
                        b1[0] = FInputSpool;
                        res[0] = 0;
                        SBEncoding.b64Decode(FInB64Ctx, tmp, 0, read, b1, 0, res);
                        FInputSpool = b1[0];
                        FInputSpool = (byte [])system.fpc_setlength_dynarr_generic(FInputSpool, new byte [res[0]], false, true);
                        b1[0] = FInputSpool;
                        if (!SBEncoding.b64Decode(FInB64Ctx, tmp, 0, read, b1, 0, res)) 
                        {
                            FInputSpool = b1[0];
                            throw new EElPublicKeyCryptoError("Invalid Base64 encoding");
                        }
                        FInputSpool = b1[0];
                        verifyUpdate(FInputSpool, 0, res[0]);
                    }
                    else
                        verifyUpdate(tmp, 0, read);
                    // The remaining count goes down by the bytes read. With the unlimited value
                    // the loop ends at end of stream.
                    inputCount -= read;
                }
                if (!FInputIsHash && (FInputEncoding.fpcOrdinal() == 1)) 
                {
                    b1[0] = FInputSpool;
                    res[0] = 0;
                    SBEncoding.b64FinalizeDecoding(FInB64Ctx, b1, 0, res);
                    FInputSpool = b1[0];
                    FInputSpool = (byte [])system.fpc_setlength_dynarr_generic(FInputSpool, new byte [res[0]], false, true);
                    b1[0] = FInputSpool;
                    if (!SBEncoding.b64FinalizeDecoding(FInB64Ctx, b1, 0, res)) 
                    {
                        FInputSpool = b1[0];
                        throw new EElPublicKeyCryptoError("Invalid Base64 encoding");
                    }
                    FInputSpool = b1[0];
                    if (res[0] > 0) 
                        verifyUpdate(FInputSpool, 0, res[0]);
                }
            }
            finally
            {
                // verifyFinal and the release of the chunk buffer run even when reading or
                // decoding throws.
                Result = verifyFinal();
                b1[0] = tmp;
                SBUtils.releaseArray(b1);
            }
            return Result;
        }
        catch (Throwable e)
        {
            throw rethrow(e);
        }
    }
    
    /**
     * Async stream decryption. It requires the secret key and completes through the argument-free
     * endDecrypt.
     */
    public final void beginDecrypt(InputStream input, OutputStream output, int count)
    {
        if (FBusy) 
            throw new EElPublicKeyCryptoError("Async operation pending");
        if (!getSupportsEncryption()) 
            throw new EElPublicKeyCryptoError("Unsupported operation");
        if ((FKeyMaterial == null) || !FKeyMaterial.getSecretKey()) 
            throw new EElPublicKeyCryptoError("Secret key not found");
        optionallyCheckKeyMaterialValidity();
        estimateOutputSize(null, 0, count, TSBPublicKeyOperation.pkoDecrypt);
        FBusy = true;
        FOutputIsStream = true;
        FAsyncOperationFinished = false;
        FAsyncOperationSucceeded = false;
        FAsyncOperationError = "";      // NOI18N
        FAsyncOperation = TSBPublicKeyOperation.pkoDecrypt;
        FWorkingThread = new TElPublicKeyCryptoWorkingThread(this);
        ((TElPublicKeyCryptoWorkingThread)FWorkingThread).setStreamInput(true);
        ((TElPublicKeyCryptoWorkingThread)FWorkingThread).setInStream(input);
        ((TElPublicKeyCryptoWorkingThread)FWorkingThread).setOutStream(output);
        ((TElPublicKeyCryptoWorkingThread)FWorkingThread).setCount(count);
        ((TElPublicKeyCryptoWorkingThread)FWorkingThread).setOperation(TSBPublicKeyOperation.pkoDecrypt);
        FWorkingThread.setFreeOnTerminate(true);
        ((TElPublicKeyCryptoWorkingThread)FWorkingThread).resume();
    }
    
    /**
     * Async detached stream signing. It completes through the argument-free endSignDetached.
     */
    public final void beginSignDetached(InputStream input, OutputStream output, int count)
    {
        if (FBusy) 
            throw new EElPublicKeyCryptoError("Async operation pending");
        if (!getSupportsSigning()) 
            throw new EElPublicKeyCryptoError("Unsupported operation");
        if ((FKeyMaterial == null) || !FKeyMaterial.getSecretKey()) 
            throw new EElPublicKeyCryptoError("Secret key not found");
        optionallyCheckKeyMaterialValidity();
        estimateOutputSize(null, 0, count, TSBPublicKeyOperation.pkoSignDetached);
        FBusy = true;
        FOutputIsStream = true;
        FAsyncOperationFinished = false;
        FAsyncOperationSucceeded = false;
        FAsyncOperationError = "";      // NOI18N
        FAsyncOperation = TSBPublicKeyOperation.pkoSignDetached;
        FWorkingThread = new TElPublicKeyCryptoWorkingThread(this);
        ((TElPublicKeyCryptoWorkingThread)FWorkingThread).setStreamInput(true);
        ((TElPublicKeyCryptoWorkingThread)FWorkingThread).setInStream(input);
        ((TElPublicKeyCryptoWorkingThread)FWorkingThread).setOutStream(output);
        ((TElPublicKeyCryptoWorkingThread)FWorkingThread).setCount(count);
        ((TElPublicKeyCryptoWorkingThread)FWorkingThread).setOperation(TSBPublicKeyOperation.pkoSignDetached);
        FWorkingThread.setFreeOnTerminate(true);
        ((TElPublicKeyCryptoWorkingThread)FWorkingThread).resume();
    }
    
    /**
     * Nothing is estimated or decoded on the caller's thread here. The worker receives both
     * streams and both counts, and endVerifyDetached completes the work.
     */
    public final void beginVerifyDetached(InputStream input, InputStream signature, int inputCount, int signatureCount)
    {
        if (FBusy) 
            throw new EElPublicKeyCryptoError("Async operation pending");
        if (!getSupportsSigning()) 
            throw new EElPublicKeyCryptoError("Unsupported operation");
        if ((FKeyMaterial == null) || !FKeyMaterial.getPublicKey()) 
            throw new EElPublicKeyCryptoError("Public key not found");
        optionallyCheckKeyMaterialValidity();
        FBusy = true;
        FOutputIsStream = true;
        FAsyncOperationFinished = false;
        FAsyncOperationSucceeded = false;
        FAsyncOperationError = "";      // NOI18N
        FAsyncOperation = TSBPublicKeyOperation.pkoVerifyDetached;
        FWorkingThread = new TElPublicKeyCryptoWorkingThread(this);
        ((TElPublicKeyCryptoWorkingThread)FWorkingThread).setStreamInput(true);
        ((TElPublicKeyCryptoWorkingThread)FWorkingThread).setInStream(input);
        ((TElPublicKeyCryptoWorkingThread)FWorkingThread).setSigStream(signature);
        ((TElPublicKeyCryptoWorkingThread)FWorkingThread).setCount(inputCount);
        ((TElPublicKeyCryptoWorkingThread)FWorkingThread).setSigCount(signatureCount);
        ((TElPublicKeyCryptoWorkingThread)FWorkingThread).setOperation(TSBPublicKeyOperation.pkoVerifyDetached);
        FWorkingThread.setFreeOnTerminate(true);
        ((TElPublicKeyCryptoWorkingThread)FWorkingThread).resume();
    }
    
    /**
     * Asks the worker to terminate and then waits for onThreadTerminate to set the finished flag.
     * FBusy is cleared in every case.
     */
    public final void cancelAsyncOperation()
    {
        // A local copy is taken because onThreadTerminate may set FWorkingThread to null between
        // the check and terminate.
        TElThread thread = FWorkingThread;
        if (FBusy && (thread != null)) 
        {
            thread.terminate();
            while (!FAsyncOperationFinished)
            {
                SBThreading.sleep(50);
            }
        }
        FBusy = false;
    }
    
    /**
     * Stream-mode completion. The worker has already written the result to the stream, so after
     * the wait only the success flag is checked. FBusy is cleared before that check, so a failure
     * still frees the object.
     */
    public final void endEncrypt()
    {
        if (!FBusy) 
            throw new EElPublicKeyCryptoError("No async operation pending");
        if (!FOutputIsStream || (FAsyncOperation != TSBPublicKeyOperation.pkoEncrypt)) 
            throw new EElPublicKeyCryptoError("Incorrect function call");
        while (!FAsyncOperationFinished)
        {
            SBThreading.sleep(50);
        }
        FBusy = false;
        if (!FAsyncOperationSucceeded) 
        {
            FBusy = false;
            if ((FAsyncOperationError != null ? FAsyncOperationError.length() : 0) > 0) 
                throw new EElPublicKeyCryptoAsyncError(FAsyncOperationError);
            else
                throw new EElPublicKeyCryptoAsyncError("Async operation failed");
        }
    }
    
    /**
     * Stream-mode completion of beginDecrypt, with the same rules as the argument-free endEncrypt.
     */
    public final void endDecrypt()
    {
        if (!FBusy) 
            throw new EElPublicKeyCryptoError("No async operation pending");
        if (!FOutputIsStream || (FAsyncOperation != TSBPublicKeyOperation.pkoDecrypt)) 
            throw new EElPublicKeyCryptoError("Incorrect function call");
        while (!FAsyncOperationFinished)
        {
            SBThreading.sleep(50);
        }
        FBusy = false;
        if (!FAsyncOperationSucceeded) 
        {
            FBusy = false;
            if ((FAsyncOperationError != null ? FAsyncOperationError.length() : 0) > 0) 
                throw new EElPublicKeyCryptoAsyncError(FAsyncOperationError);
            else
                throw new EElPublicKeyCryptoAsyncError("Async operation failed");
        }
    }
    
    /**
     * Stream-mode completion of beginSign, with the same rules as the argument-free endEncrypt.
     */
    public final void endSign()
    {
        if (!FBusy) 
            throw new EElPublicKeyCryptoError("No async operation pending");
        if (!FOutputIsStream || (FAsyncOperation != TSBPublicKeyOperation.pkoSign)) 
            throw new EElPublicKeyCryptoError("Incorrect function call");
        while (!FAsyncOperationFinished)
        {
            SBThreading.sleep(50);
        }
        FBusy = false;
        if (!FAsyncOperationSucceeded) 
        {
            FBusy = false;
            if ((FAsyncOperationError != null ? FAsyncOperationError.length() : 0) > 0) 
                throw new EElPublicKeyCryptoAsyncError(FAsyncOperationError);
            else
                throw new EElPublicKeyCryptoAsyncError("Async operation failed");
        }
    }
    
    /**
     * Stream-mode completion of beginSignDetached, with the same rules as the argument-free
     * endEncrypt.
     */
    public final void endSignDetached()
    {
        if (!FBusy) 
            throw new EElPublicKeyCryptoError("No async operation pending");
        if (!FOutputIsStream || (FAsyncOperation != TSBPublicKeyOperation.pkoSignDetached)) 
            throw new EElPublicKeyCryptoError("Incorrect function call");
        while (!FAsyncOperationFinished)
        {
            SBThreading.sleep(50);
        }
        FBusy = false;
        if (!FAsyncOperationSucceeded) 
        {
            FBusy = false;
            if ((FAsyncOperationError != null ? FAsyncOperationError.length() : 0) > 0) 
                throw new EElPublicKeyCryptoAsyncError(FAsyncOperationError);
            else
                throw new EElPublicKeyCryptoAsyncError("Async operation failed");
        }
    }
    
    /**
     * Stream-mode completion of beginVerify. It returns the worker's verification result and
     * clears FBusy only on success. The failure path clears it before throwing.
     */
    public final TSBPublicKeyVerificationResult endVerify()
    {
        TSBPublicKeyVerificationResult Result = TSBPublicKeyVerificationResult.pkvrSuccess;
        if (!FBusy) 
            throw new EElPublicKeyCryptoError("No async operation pending");
        if (!FOutputIsStream || (FAsyncOperation != TSBPublicKeyOperation.pkoVerify)) 
            throw new EElPublicKeyCryptoError("Incorrect function call");
        while (!FAsyncOperationFinished)
        {
            SBThreading.sleep(50);
        }
        if (!FAsyncOperationSucceeded) 
        {
            FBusy = false;
            if ((FAsyncOperationError != null ? FAsyncOperationError.length() : 0) > 0) 
                throw new EElPublicKeyCryptoAsyncError(FAsyncOperationError);
            else
                throw new EElPublicKeyCryptoAsyncError("Async operation failed");
        }
        Result = FVerificationResult;
        FBusy = false;
        return Result;
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // T is erased at run time, so the cast leaves thrown unchanged and it is thrown as is.
        // Callers write throw rethrow(e), so the compiler treats the path as ended, and no
        // RuntimeException value is ever returned.
        throw (T) thrown;
    }
    
    /**
     * Runs the typed-constant helper once, when the class is initialized.
     */
    static 
    {
        fpc_init_typed_consts_helper();
    }
    
    /**
     * Has no statements in this class, so class initialization sets up nothing extra.
     */
    public static void fpc_init_typed_consts_helper()
    {
    }
}
