/*
 * Wraps one provider-backed crypto key (FCryptoKey) as public-key material and hands most queries
 * to that key: public, secret or exportable state, PKCS#11 handles, and JCE key objects. Generate
 * runs internalGenerate on the caller's thread. beginGenerate instead starts a
 * TElPublicKeyMaterialWorkingThread, which calls internalGenerate and then onThreadTerminate to
 * record the outcome and fire the finish event. endGenerate and cancelAsyncOperation poll the
 * volatile finish flag every 50 ms, and FBusy keeps a second operation from starting meanwhile.
 * The load, save and XML routines choose between secret and public forms, but their buffer-level
 * versions here throw "Unsupported operation" unless overridden.
 */
package ObnoRix.Base;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.SecretKey;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public class TElPublicKeyMaterial extends TElKeyMaterial
{
    public TElPublicKeyMaterial(TElCustomCryptoKey key, TElCustomCryptoProvider provider)
    {
        super(key, provider);
    }

    /**
     * Reads the limit from the options of the given provider, or of the default manager's default
     * provider when provider is null; cls plays no part in the result.
     */
    public static int getMaxPublicKeySize(Class<? extends TElPublicKeyMaterial> cls, TElCustomCryptoProvider provider)
    {
        TElCustomCryptoProvider actualProvider;

        actualProvider = provider;
        if (actualProvider == null)
        {
            actualProvider = SBCryptoProvManager.defaultCryptoProviderManager().getDefaultCryptoProvider();
        }
        return actualProvider.getOptions().getMaxPublicKeySize();
    }

    /**
     * releaseKey receives a one-element array so the provider can replace the reference, and the
     * result is written back to FCryptoKey. All references are then dropped before the base
     * destructor runs. Only a non-null key is released.
     */
    @Override
    public void Destroy()
    {
        if (FCryptoKey != null)
        {
            TElCustomCryptoKey[] keys = new TElCustomCryptoKey[] { FCryptoKey };
            FProvider.releaseKey(keys);
            FCryptoKey = keys[0];
        }
        FProvider = null;
        FProviderManager = null;
        FWorkingThread = null;
        super.Destroy();
    }

    /**
     * Releases the current key only when both provider and key exist, then stores a clone made by
     * the new key's own provider and switches FProvider to that provider. The caller keeps
     * ownership of key, which must be non-null.
     */
    @Override
    public void assignCryptoKey(TElCustomCryptoKey key)
    {
        if ((FProvider != null) && (FCryptoKey != null))
        {
            TElCustomCryptoKey[] keys = new TElCustomCryptoKey[] { FCryptoKey };
            FProvider.releaseKey(keys);
            FCryptoKey = keys[0];
        }
        FCryptoKey = key.getCryptoProvider().cloneKey(key);
        FProvider = key.getCryptoProvider();
    }

    public final void beginGenerate(int bits)
    {
        // A second beginGenerate while FBusy is set fails here instead of replacing the running
        // thread.
        if (FBusy)
        {
            throw new EElPublicKeyCryptoError("Async operation pending");
        }

        // Both flags are reset before the thread starts, so endGenerate waits for this run and not
        // for a previous one.
        FAsyncOperationFinished = false;
        FAsyncOperationSucceeded = false;
        FBusy = true;
        // The owner constructor creates the thread suspended, so setBits takes effect before
        // resume starts execute. Free-on-terminate hands the thread object's lifetime to the
        // thread itself.
        FWorkingThread = new TElPublicKeyMaterialWorkingThread(this);
        ((TElPublicKeyMaterialWorkingThread)FWorkingThread).setBits(bits);
        FWorkingThread.setFreeOnTerminate(true);
        FWorkingThread.resume();
    }

    public final void cancelAsyncOperation() throws InterruptedException {
        // Read once into a local because onThreadTerminate sets FWorkingThread to null from the
        // worker thread.
        TElThread thread = FWorkingThread;
        if (FBusy && (thread != null))
        {
            // terminate only raises the thread's terminated flag, which progressHandler reports as
            // a cancel request. The loop then waits in 50 ms steps until onThreadTerminate marks
            // the operation finished.
            thread.terminate();
            while(!FAsyncOperationFinished)
            {
                SBThreading.sleep(50);
            }

        }
        else
        {
            // With no running thread, the cancel goes to the key's own preparation instead, so
            // FCryptoKey must be non-null here. FBusy is cleared on both paths.
            FCryptoKey.cancelPreparation();
        }
        FBusy = false;
    }

    /**
     * Clears the public part first, then the secret part; both steps do nothing unless overridden.
     */
    public final void clear()
    {
        clearPublic();
        clearSecret();
    }

    public void clearPublic()
    {
    }

    public void clearSecret()
    {
    }

    @Override
    public Object clone()
    {
        throw new EElPublicKeyCryptoError("Unsupported operation");
    }

    /**
     * Blocks the caller until the worker sets the finish flag. FBusy is cleared before the failure
     * check, so a new operation can start even after this throws "Async operation failed".
     */
    public final void endGenerate()
    {
        if (!FBusy)
        {
            throw new EElPublicKeyCryptoError("No async operation pending");
        }

        while(!FAsyncOperationFinished)
        {
            SBThreading.sleep(50);
        }

        FBusy = false;
        if (!FAsyncOperationSucceeded)
        {
            throw new EElPublicKeyCryptoError("Async operation failed");
        }
    }

    @Override
    public boolean equals(TElKeyMaterial other, boolean reverse)
    {
        throw new EElPublicKeyCryptoError("Unsupported operation");
    }

    @Override
    public void generate(int bits)
    {
        // Unlike beginGenerate, a call made while an async run is pending returns silently and
        // generates nothing.
        if (FBusy)
        {
            return;
        }
        internalGenerate(bits);
    }

    /**
     * Reports true when the thread-based run has finished; otherwise asks the key, which covers
     * async work the key runs itself. FCryptoKey must be non-null whenever the flag is false.
     */
    public boolean getAsyncOperationFinished()
    {
        boolean finished;

        finished = FAsyncOperationFinished;
        if (!finished)
        {
            finished = FCryptoKey.asyncOperationFinished();
        }

        return finished;
    }

    public boolean getBusy()
    {
        boolean result;
        result = FBusy;
        return result;
    }

    @Override
    public boolean getExportable()
    {
        boolean result;
        if (FCryptoKey == null)
        {
            result = false;
        }
        else
        {
            result = FCryptoKey.getIsExportable();
        }

        return result;
    }

    public final boolean getIsPublicKey()
    {
        boolean result;
        if (FCryptoKey == null)
        {
            result = false;
        }
        else
        {
            result = FCryptoKey.getIsPublic();
        }

        return result;
    }

    public final boolean getIsSecretKey()
    {
        boolean result;
        if (FCryptoKey == null)
        {
            result = false;
        }
        else
        {
            result = FCryptoKey.getIsSecret();
        }

        return result;
    }

    public final long getKeyHandle()
    {
        long result;

        // Fetches the PKCS#11 key-handle property, using an empty array as the default value, and
        // converts the returned buffer to a long. The same pattern serves the public-key and
        // session handles below.
        result = SBCryptoProvUtils.getInt64PropFromBuffer(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_KEY_HANDLE), SBUtils.emptyArray()), 0);
        return result;
    }

    public final KeyPair getKeyPair()
    {
        KeyPair result;
        // A KeyPair exists only for JCE-backed keys; any other key type yields null. The casts
        // below throw ClassCastException if the stored objects are not PublicKey and PrivateKey.
        if ((FCryptoKey instanceof TElJCECryptoKey) == false)
        {
            result = null;
        }
        else
        {
            result = new KeyPair((PublicKey)((TElJCECryptoKey)FCryptoKey).getPublicKey(), (PrivateKey)((TElJCECryptoKey)FCryptoKey).getSecretKey());
        }

        return result;
    }

    public TSBAsyncOperationFinishedEvent getOnAsyncOperationFinished()
    {
        TSBAsyncOperationFinishedEvent result;

        // Returns a deep copy, so a caller changing the result does not alter the stored handler.
        result = new TSBAsyncOperationFinishedEvent();
        FOnAsyncOperationFinished.fpcDeepCopy(result);
        return result;
    }

    public final boolean getPublicKey()
    {
        boolean result;
        result = getIsPublicKey();
        return result;
    }

    public final long getPublicKeyHandle()
    {
        long result;

        result = SBCryptoProvUtils.getInt64PropFromBuffer(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_PUBKEY_HANDLE), SBUtils.emptyArray()), 0);
        return result;
    }

    public final boolean getSecretKey()
    {
        boolean result;
        result = getIsSecretKey();
        return result;
    }

    public final long getSessionHandle()
    {
        long result;

        result = SBCryptoProvUtils.getInt64PropFromBuffer(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_SESSION_HANDLE), SBUtils.emptyArray()), 0);
        return result;
    }

    public TSBKeyStoreFormat getStoreFormat()
    {
        TSBKeyStoreFormat result;
        result = FStoreFormat;
        return result;
    }

    public final SecretKey getSymmetricKey()
    {
        SecretKey result;
        if ((FCryptoKey instanceof TElJCECryptoKey) == false)
        {
            result = null;
        }
        else
        {
            // The cast to SecretKey throws ClassCastException if the JCE key holds an asymmetric
            // private key.
            result = (SecretKey)((TElJCECryptoKey)FCryptoKey).getSecretKey();
        }

        return result;
    }

    @Override
    public boolean getValid()
    {
        boolean result;
        // Always false at this level.
        result = false;
        return result;
    }

    public void internalGenerate(int bits)
    {
        throw new EElPublicKeyCryptoError("Unsupported operation");
    }

    public final boolean isPEM(byte[] input, int startIndex, int inputLength)
    {
        boolean result;

        // skip leading tabs, line breaks and spaces
        int i = startIndex;
        // Skips leading bytes 9, 10, 13 and 32 (tab, line feed, carriage return, space) within the
        // given range.
        while (i < startIndex + inputLength && ((input[i] & 0xFF) == 9 || (input[i] & 0xFF) == 10 || (input[i] & 0xFF) == 13 || (input[i] & 0xFF) == 32))
        {
            i++;
        }

        // More bytes than the marker's length L must remain after the whitespace. For example,
        // with startIndex 0, two leading spaces (so i = 2) and inputLength 2 + L, the test 2 + L >
        // 2 + L fails and the result is false even if the marker is present.
        if ((startIndex + inputLength > i + SBUtils.constLength(SBConstants.FiveDashesByteArray)) && SBUtils.compareMem(SBConstants.FiveDashesByteArray.Data, 0, input, i, SBUtils.constLength(SBConstants.FiveDashesByteArray)))
        {
            result = true;
            return result;
        }
        else
        {
            result = false;
            return result;
        }
    }

    @Override
    public void load(InputStream s, int totalSize)
    {
        byte[] buf;
        boolean handled;

        // A null buffer from streamToBuffer is passed on with length 0.
        buf = SBUtils.streamToBuffer(s, totalSize);
        handled = false;
        try
        {
            // The secret form is tried first. If it throws and defaultExceptionHandler does not
            // ask for a rethrow, the same bytes are parsed as a public key. Because loadSecret
            // throws here unless overridden, the plain class always ends up in loadPublic.
            loadSecret(buf, 0, buf != null ? buf.length : 0);
            handled = true;
        }
        catch (Exception e)
        {
            if (SBUtils.defaultExceptionHandler(e))
            {
                throw e;
            }
        }

        if (!handled)
        {
            loadPublic(buf, 0, buf != null ? buf.length : 0);
        }
    }

    public void loadFromXML(String src)
    {
        throw new EElPublicKeyCryptoError("Unsupported operation");
    }

    public void loadParameters(TElAlgorithmIdentifier identifier)
    {
        throw new EElPublicKeyCryptoError("Unsupported operation");
    }

    public void loadPublic(byte[] buffer, int offset, int count)
    {
        throw new EElPublicKeyCryptoError("Unsupported operation");
    }

    public void loadSecret(byte[] buffer, int offset, int count)
    {
        throw new EElPublicKeyCryptoError("Unsupported operation");
    }

    public final void loadPublic(InputStream s, int count)
    {
        byte[] buf;

        buf = SBUtils.streamToBuffer(s, count);
        loadPublic(buf, 0, buf != null ? buf.length : 0);
    }

    public final void loadSecret(InputStream s, int count)
    {
        // Starts as an empty array so the finally block has something to release if streamToBuffer
        // throws.
        byte[] buf = new byte[0];

        try
        {
            buf = SBUtils.streamToBuffer(s, count);
            loadSecret(buf, 0, buf != null ? buf.length : 0);
        }
        finally
        {
            // The buffer holding secret key bytes goes to releaseArray even when parsing fails.
            SBUtils.releaseArray(new byte[][] { buf }, true);
        }
    }

    public boolean matches(TElKeyMaterial other)
    {
        throw new EElPublicKeyCryptoError("Unsupported operation");
    }

    /**
     * Runs on the worker thread at the end of execute. The result and error are copied, and the
     * handler is invoked only when it has a method assigned. FAsyncOperationFinished is set after
     * these steps, so a thread polling that flag sees the result already stored.
     */
    public final void onThreadTerminate(TObject sender)
    {
        FAsyncOperationSucceeded = (((TElPublicKeyMaterialWorkingThread)FWorkingThread).getSuccess());
        FAsyncOperationError = ((TElPublicKeyMaterialWorkingThread)FWorkingThread).getErrorMessage();
        if (FOnAsyncOperationFinished.method.code != null)
        {
            FOnAsyncOperationFinished.invoke(this, FAsyncOperationSucceeded);
        }

        FAsyncOperationFinished = true;
        // Dropping the reference makes cancelAsyncOperation treat later calls as having no running
        // thread.
        FWorkingThread = null;
    }

    public void prepareForEncryption(boolean value)
    {
        // Preparation changes the key, so it is refused while generation may be writing to it.
        if (FBusy)
        {
            throw new EElPublicKeyCryptoError("Async operation pending");
        }

        FCryptoKey.prepareForEncryption(value);
    }

    public void prepareForSigning(boolean value)
    {
        if (FBusy)
        {
            throw new EElPublicKeyCryptoError("Async operation pending");
        }

        FCryptoKey.prepareForSigning(value);
    }

    @Override
    public void save(OutputStream s) throws IOException
    {
        // The secret form is saved whenever the key holds a secret part; otherwise only the public
        // part is saved.
        if (!getSecretKey())
        {
            savePublic(s);
        }
        else
        {
            saveSecret(s);
        }
    }

    public void saveParameters(TElAlgorithmIdentifier identifier)
    {
        throw new EElPublicKeyCryptoError("Unsupported operation");
    }

    public void savePublic(byte[] buffer, int offset, TSBInteger count)
    {
        throw new EElPublicKeyCryptoError("Unsupported operation");
    }

    public void savePublic(OutputStream out) throws IOException
    {
        TSBInteger sz;
        byte[] buf;

        // Two passes: the first call uses an empty buffer with size 0 so the overridden savePublic
        // can report the size it needs in sz. The second call fills a buffer of that size. For
        // example, if the first pass sets sz to 294, a 294-byte buffer is filled and 294 bytes are
        // written.
        sz = TSBInteger.assign(0);
        savePublic(SBUtils.emptyArray(), 0, sz);
        buf = new byte[TSBInteger.assign(sz)];
        savePublic(buf, 0, sz);
        out.write(SBUtils.byteArrayToJByteArray(buf), 0, TSBInteger.assign(sz));
    }

    public void saveSecret(byte[] buffer, int offset, TSBInteger count)
    {
        throw new EElPublicKeyCryptoError("Unsupported operation");
    }

    public void saveSecret(OutputStream out) throws IOException
    {
        TSBInteger sz;
        byte[] buf;

        sz = TSBInteger.assign(0);
        saveSecret(SBUtils.emptyArray(), 0, sz);
        buf = new byte[TSBInteger.assign(sz)];
        saveSecret(buf, 0, sz);
        out.write(SBUtils.byteArrayToJByteArray(buf), 0, TSBInteger.assign(sz));
        // Follows the same two-pass sizing as savePublic, then hands the buffer of secret bytes to
        // releaseArray after writing. If write throws, the release is skipped.
        SBUtils.releaseArray(new byte[][] { buf }, true);
    }

    public String saveToXML(boolean withParameters)
    {
        throw new EElPublicKeyCryptoError("Unsupported operation");
    }

    public final void setKeyHandle(long value)
    {
        // Encodes value through getBufferFromInt64 and stores it as a key property on FCryptoKey,
        // which must be non-null.
        FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_KEY_HANDLE), SBCryptoProvUtils.getBufferFromInt64(value));
    }

    public final void setKeyPair(KeyPair value)
    {
        // Has no effect unless the key is JCE-backed. value must be non-null on that path.
        if ((FCryptoKey instanceof TElJCECryptoKey) != false)
        {
            ((TElJCECryptoKey)FCryptoKey).setPublicKey((PublicKey)value.getPublic());
            ((TElJCECryptoKey)FCryptoKey).setSecretKey((PrivateKey)value.getPrivate());
        }

    }

    public final void setOnAsyncOperationFinished(TSBAsyncOperationFinishedEvent value)
    {
        TSBAsyncOperationFinishedEvent ev;

        ev = new TSBAsyncOperationFinishedEvent();
        value.fpcDeepCopy(ev);
        // The copy is discarded while an operation is pending, so the handler the worker will
        // invoke cannot change mid-run.
        if (!FBusy)
        {
            ev.fpcDeepCopy(FOnAsyncOperationFinished);
        }

    }

    public final void setPublicKeyHandle(long value)
    {
        FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_PUBKEY_HANDLE), SBCryptoProvUtils.getBufferFromInt64(value));
    }

    public final void setSessionHandle(long value)
    {
        FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_SESSION_HANDLE), SBCryptoProvUtils.getBufferFromInt64(value));
    }

    public void setStoreFormat(TSBKeyStoreFormat value)
    {
        FStoreFormat = value;
    }

    public final void setSymmetricKey(SecretKey value)
    {
        if ((FCryptoKey instanceof TElJCECryptoKey) != false)
        {
            ((TElJCECryptoKey)FCryptoKey).setSecretKey(value);
        }

    }

    /**
     * A null provider is replaced by the manager's default provider, and a null manager by the
     * default manager. If a provider is given with a null manager, FProviderManager stays null.
     */
    public TElPublicKeyMaterial(TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
        super();
        if (provider == null)
        {
            if (manager == null)
            {
                manager = SBCryptoProvManager.defaultCryptoProviderManager();
            }
            provider = manager.getDefaultCryptoProvider();
        }
        FProvider = provider;
        FProviderManager = manager;
        FCryptoKey = null;
        FBusy = false;
        FAsyncOperationFinished = false;
        FAsyncOperationSucceeded = false;
        // Copying a fresh, empty event into the field leaves no handler assigned.
        new TSBAsyncOperationFinishedEvent().fpcDeepCopy(FOnAsyncOperationFinished);
        FAsyncOperationError = "";
        FWorkingThread = null;
        FStoreFormat = TSBKeyStoreFormat.ksfRaw;
    }

    /**
     * Procedure-variable wrapper for a factory with no arguments; invoke casts the returned object
     * to TElPublicKeyMaterial.
     */
    public static final class CreateNoArgs extends FpcBaseProcVarType
    {
        public CreateNoArgs(Object aInstance, String aMethodName, Class[] aMethodParams)
        {
            super(aInstance, aMethodName, aMethodParams);
        }

        public CreateNoArgs(TMethod aMethodAddr)
        {
            super(aMethodAddr);
        }

        public CreateNoArgs()
        {
        }

        public final TElPublicKeyMaterial invoke()
        {
            return (TElPublicKeyMaterial)invokeObjectFunc(new Object[] {  });
        }    

    }


    public static final class CreateWithManager extends FpcBaseProcVarType
    {
        public CreateWithManager(Object aInstance, String aMethodName, Class[] aMethodParams)
        {
            super(aInstance, aMethodName, aMethodParams);
        }

        public CreateWithManager(TMethod aMethodAddr)
        {
            super(aMethodAddr);
        }

        public CreateWithManager()
        {
        }

        public final TElPublicKeyMaterial invoke(TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
        {
            return (TElPublicKeyMaterial)invokeObjectFunc(new Object[] { manager, provider });
        }    

    }


    public static final class CreateWithProvider extends FpcBaseProcVarType
    {
        public CreateWithProvider(Object aInstance, String aMethodName, Class[] aMethodParams)
        {
            super(aInstance, aMethodName, aMethodParams);
        }

        public CreateWithProvider(TMethod aMethodAddr)
        {
            super(aMethodAddr);
        }

        public CreateWithProvider()
        {
        }

        public final TElPublicKeyMaterial invoke(TElCustomCryptoProvider provider)
        {
            return (TElPublicKeyMaterial)invokeObjectFunc(new Object[] { provider });
        }    

    }
    public static TElPublicKeyMaterial create__fpcvirtualclassmethod__(Class<? extends TElPublicKeyMaterial> cls)
    {
        return new TElPublicKeyMaterial();
    }

    /**
     * Builds a procedure variable bound to cls and the static factory name, then invokes it. The
     * result therefore comes from whatever that lookup resolves to, and for this class it is a
     * plain TElPublicKeyMaterial.
     */
    public static TElPublicKeyMaterial create(Class<? extends TElPublicKeyMaterial> cls)
    {
        TElPublicKeyMaterial result;
        CreateNoArgs p;
        p = new CreateNoArgs(cls, "create__fpcvirtualclassmethod__", new Class[] { Class.class } );
        result = p.invoke();
        return result;
    }

    public static TElPublicKeyMaterial create__fpcvirtualclassmethod__(Class<? extends TElPublicKeyMaterial> cls, TElCustomCryptoProvider provider)
    {
        return new TElPublicKeyMaterial(provider);
    }

    /**
     * Same dispatch as the no-argument create, with the provider forwarded to the single-provider
     * constructor.
     */
    public static TElPublicKeyMaterial create(Class<? extends TElPublicKeyMaterial> cls, TElCustomCryptoProvider provider)
    {
        TElPublicKeyMaterial result;
        CreateWithProvider p;
        p = new CreateWithProvider(cls, "create__fpcvirtualclassmethod__", new Class[] { Class.class, TElCustomCryptoProvider.class } );
        result = p.invoke(provider);
        return result;
    }

    public static TElPublicKeyMaterial create__fpcvirtualclassmethod__(Class<? extends TElPublicKeyMaterial> cls, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
        return new TElPublicKeyMaterial(manager, provider);
    }

    /**
     * Same dispatch again, forwarding both manager and provider to the constructor that resolves
     * null defaults.
     */
    public static TElPublicKeyMaterial create(Class<? extends TElPublicKeyMaterial> cls, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
        TElPublicKeyMaterial result;
        CreateWithManager p;
        p = new CreateWithManager(cls, "create__fpcvirtualclassmethod__", new Class[] { Class.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class } );
        result = p.invoke(manager, provider);
        return result;
    }
    /**
     * Holds the finish handler; it is replaced only by deep copy and only while FBusy is false.
     */
    protected TSBAsyncOperationFinishedEvent FOnAsyncOperationFinished = new TSBAsyncOperationFinishedEvent();
    /**
     * Set by beginGenerate and cleared by endGenerate or cancelAsyncOperation, not by the worker
     * thread.
     */
    protected boolean FBusy;
    /**
     * Volatile because the worker thread writes these flags while other threads poll them.
     */
    protected volatile boolean FAsyncOperationFinished;
    protected volatile boolean FAsyncOperationSucceeded;
    protected String FAsyncOperationError;
    protected volatile TElThread FWorkingThread;
    protected TSBKeyStoreFormat FStoreFormat;
    protected TElCustomCryptoProviderManager FProviderManager;    
    

    /**
     * Falls back to the default manager's default provider; FProviderManager is left unset.
     */
    public TElPublicKeyMaterial(TElCustomCryptoProvider provider)
    {
        super();
        if (provider == null)
        {
            provider = (SBCryptoProvManager.defaultCryptoProviderManager().getDefaultCryptoProvider());
        }
        FProvider = provider;
        FCryptoKey = null;
        FBusy = false;
        FAsyncOperationFinished = false;
        FAsyncOperationSucceeded = false;
        new TSBAsyncOperationFinishedEvent().fpcDeepCopy(FOnAsyncOperationFinished);
        FAsyncOperationError = "";
        FWorkingThread = null;
        FStoreFormat = TSBKeyStoreFormat.ksfRaw;
    }

    public TElPublicKeyMaterial()
    {
        super();
        TElCustomCryptoProvider defaultProvider;

        // Always uses the default manager's default provider and leaves FProviderManager unset.
        defaultProvider = SBCryptoProvManager.defaultCryptoProviderManager().getDefaultCryptoProvider();
        FProvider = defaultProvider;
        FCryptoKey = null;
        FBusy = false;
        FAsyncOperationFinished = false;
        FAsyncOperationSucceeded = false;
        new TSBAsyncOperationFinishedEvent().fpcDeepCopy(FOnAsyncOperationFinished);
        FAsyncOperationError = "";
        FWorkingThread = null;
        FStoreFormat = TSBKeyStoreFormat.ksfRaw;
    }
    
    static {
        fpc_init_typed_consts_helper();
    }
    public static void fpc_init_typed_consts_helper()
    {

    }    
}
