package ObnoRix.Base;

import java.io.IOException;
import java.io.InputStream;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 *<p>
 *  Component used for mathematical hash function computation, such as MD5,
 *  SHA1, HAVAL, RIPEMD and so on. Supports HMAC keyed hashing.
 * </p>
 * 
 * <p><b>Using the TElHashFunction </b></p>
 * 
 * <p>
 *  TElHashFunction operates in the streaming mode, so it does not store
 *  values internally. <br />
 *  Data is passed with the <b>update</b>, <b>updateDigest</b> and
 *  <b>updateStream</b> methods, and the final hash value is returned by the
 *  <b>finish</b> method. <br />
 *  Call the <b>reset</b> method to initialize hash computation for a new
 *  message before the start of a new hash computation.
 * </p>
 */
public class TElHashFunction   extends TObject
{
    /**
     * The provider runs update and finish. The context holds the running hash state and is created
     * by the hashInit calls in the constructors and in reset().
     */
    TElCustomCryptoProvider FCryptoProvider = null;
    TElHMACKeyMaterial FKey = null;
    TElCustomCryptoContext FContext = null;
    TElCustomCryptoProviderManager FCryptoProviderManager = null;

    /**
     * <p>
     *  Constructs the TElHashFunction object for the given algorithm.
     * </p>
     * @param algorithm Hash function algorithm to use.
     * @param cryptoProvider Crypto provider instance to use.
     */
    public TElHashFunction(int algorithm, TElCustomCryptoProvider cryptoProvider)
    {
        if (cryptoProvider != null)
            FCryptoProvider = cryptoProvider;
        else
            FCryptoProvider = SBCryptoProvManager.defaultCryptoProviderManager().getSuitableProvider(7, algorithm, 0, null, null);

        FKey = null;
        // The context is created at construction time, so the object can take data at once. A null
        // key in hashInit gives a plain, unkeyed hash.
        FContext = FCryptoProvider.hashInit(algorithm, null, null, new TSBProgressFunc(), null);
    }

    public TElHashFunction(int algorithm, TElHMACKeyMaterial keyMaterial)
    {
        // The provider comes from the key material, so the HMAC is computed by the same provider
        // that holds the key. keyMaterial must not be null, because it is dereferenced here.
        this.FCryptoProvider = keyMaterial.getCryptoProvider();
        this.FKey = keyMaterial;
        this.FContext = this.FCryptoProvider.hashInit(algorithm, keyMaterial.FKey, null, new TSBProgressFunc(), null);
    }

    public TElHashFunction(byte[] algorithm, TElCustomCryptoProvider cryptoProvider)
    {
        if (cryptoProvider != null)
            FCryptoProvider = cryptoProvider;
        else
            FCryptoProvider = SBCryptoProvManager.defaultCryptoProviderManager().getSuitableProvider(7, algorithm, SBUtils.emptyArray(), 0, null, null);

        FKey = null;
        FContext = FCryptoProvider.hashInit(algorithm, SBUtils.emptyArray(), null, null, new TSBProgressFunc(), null);
    }

    public TElHashFunction(int algorithm, TElHMACKeyMaterial keyMaterial, TElCustomCryptoProvider cryptoProvider)
    {
        // With no provider given, this falls back to the default manager's default provider, not
        // to an algorithm-specific lookup.
        if (cryptoProvider != null)
            this.FCryptoProvider = cryptoProvider;
        else
            this.FCryptoProvider = SBCryptoProvManager.defaultCryptoProviderManager().getDefaultCryptoProvider();

        this.FKey = keyMaterial;

        this.FContext = this.FCryptoProvider.hashInit(algorithm, keyMaterial.FKey, null, new TSBProgressFunc(), null);
    }

    
    public TElHashFunction(byte[] algorithm, TElHMACKeyMaterial keyMaterial, TElCustomCryptoProvider cryptoProvider)
    {
        if (cryptoProvider != null)
            this.FCryptoProvider = cryptoProvider;
        else
            this.FCryptoProvider = SBCryptoProvManager.defaultCryptoProviderManager().getDefaultCryptoProvider();

        this.FKey = keyMaterial;

        // The key is read through FKey, so keyMaterial must not be null.
        this.FContext = this.FCryptoProvider.hashInit(algorithm, SBUtils.emptyArray(), this.FKey.FKey, null, new TSBProgressFunc(), null);
    }   	
    
    public TElHashFunction(int algorithm, TElCPParameters cpParameters, TElCustomCryptoProvider cryptoProvider)
    {
        if (cryptoProvider != null)
            FCryptoProvider = cryptoProvider;
        else
            FCryptoProvider = SBCryptoProvManager.defaultCryptoProviderManager().getSuitableProvider(7, algorithm, 0, null, null);

        FKey = null;
        FContext = FCryptoProvider.hashInit(algorithm, null, cpParameters, new TSBProgressFunc(), null);
    }

    public TElHashFunction(byte[] algorithm, TElCPParameters cpParameters, TElCustomCryptoProvider cryptoProvider)
    {
        if (cryptoProvider != null)
            FCryptoProvider = cryptoProvider;
        else
            FCryptoProvider = SBCryptoProvManager.defaultCryptoProviderManager().getSuitableProvider(7, algorithm, SBUtils.emptyArray(), 0, null, null);

        FKey = null;
        FContext = FCryptoProvider.hashInit(algorithm, SBUtils.emptyArray(), null, cpParameters, new TSBProgressFunc(), null);
    }

    /**
     * No context is created here. reset() does nothing while FContext is null, so a context must
     * be assigned before hashing, as clone() does.
     */
    public TElHashFunction(TElCustomCryptoProvider cryptoProvider)
    {
        if (cryptoProvider != null)
            FCryptoProvider = cryptoProvider;
        else
            FCryptoProvider = SBCryptoProvManager.defaultCryptoProviderManager().getDefaultCryptoProvider();

        FContext = null;
    }

    /**
     * With no provider given, the provider manager is used, or the default manager when that is
     * also null. As in the constructor above, no context is created.
     */
    public TElHashFunction(TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)
    {
        if (cryptoProvider != null)
            FCryptoProvider = cryptoProvider;
        else
        {
            if (cryptoProviderManager == null)
                cryptoProviderManager = SBCryptoProvManager.defaultCryptoProviderManager();

            FCryptoProvider = cryptoProviderManager.getDefaultCryptoProvider();
        }
        FContext = null;
    }

    public TElHashFunction(int algorithm, TElHMACKeyMaterial keyMaterial, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)
    {
        if (cryptoProvider != null)
            this.FCryptoProvider = cryptoProvider;
        else
        {
            if (cryptoProviderManager == null)
                cryptoProviderManager = SBCryptoProvManager.defaultCryptoProviderManager();

            // The key is passed to provider selection, so the chosen provider must accept that
            // key. keyMaterial must not be null.
            this.FCryptoProvider = cryptoProviderManager.getSuitableProvider(7, algorithm, 0, keyMaterial.FKey, null);
        }
        this.FCryptoProviderManager = cryptoProviderManager;
        this.FKey = keyMaterial;

        this.FContext = this.FCryptoProvider.hashInit(algorithm, keyMaterial.FKey, null, new TSBProgressFunc(), null);
    }

    public TElHashFunction(byte[] algorithm, TElHMACKeyMaterial keyMaterial, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)
    {
        if (cryptoProvider != null)
            this.FCryptoProvider = cryptoProvider;
        else
        {
            if (cryptoProviderManager == null)
                cryptoProviderManager = SBCryptoProvManager.defaultCryptoProviderManager();

            this.FCryptoProvider = cryptoProviderManager.getSuitableProvider(7, algorithm, SBUtils.emptyArray(), 0, keyMaterial.FKey, null);
        }
        this.FCryptoProviderManager = cryptoProviderManager;
        this.FKey = keyMaterial;

        this.FContext = this.FCryptoProvider.hashInit(algorithm, SBUtils.emptyArray(), this.FKey.FKey, null, new TSBProgressFunc(), null);
    }

    public TElHashFunction(int algorithm, TElCPParameters cpParameters, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)
    {
        if (cryptoProvider != null)
            FCryptoProvider = cryptoProvider;
        else
        {
            if (cryptoProviderManager == null)
                cryptoProviderManager = SBCryptoProvManager.defaultCryptoProviderManager();

            FCryptoProvider = cryptoProviderManager.getSuitableProvider(7, algorithm, 0, null, null);
        }
        FCryptoProviderManager = cryptoProviderManager;
        FKey = null;
        FContext = FCryptoProvider.hashInit(algorithm, null, cpParameters, new TSBProgressFunc(), null);
    }

    public TElHashFunction(byte[] algorithm, TElCPParameters cpParameters, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)
    {
        if (cryptoProvider != null)
            FCryptoProvider = cryptoProvider;
        else
        {
            if (cryptoProviderManager == null)
                cryptoProviderManager = SBCryptoProvManager.defaultCryptoProviderManager();

            FCryptoProvider = cryptoProviderManager.getSuitableProvider(7, algorithm, SBUtils.emptyArray(), 0, null, null);
        }
        FCryptoProviderManager = cryptoProviderManager;
        FKey = null;
        FContext = FCryptoProvider.hashInit(algorithm, SBUtils.emptyArray(), null, cpParameters, new TSBProgressFunc(), null);
    }

    /**
     * Every field stays null. No method that touches the provider or the context can be used until
     * they are set.
     */
    public TElHashFunction()
    {
    }

    /**
     * <p>
     *  Destroys the object and frees associated resources.
     * </p>
     */
    @Override
    public void Destroy()
    {
        // releaseCryptoContext takes a one-element array so the provider can clear or replace the
        // reference. The result is written back to FContext.
        TElCustomCryptoContext[] obj = new TElCustomCryptoContext[1];
        // The context is released through its own provider. That provider may differ from
        // FCryptoProvider after setCryptoProvider.
        if ((FContext != null) && (FContext.getCryptoProvider() != null))
        {
            TElCustomCryptoProvider obj1 = FContext.getCryptoProvider();
            obj[0] = FContext;
            obj1.releaseCryptoContext(obj);
            FContext = obj[0];
        }

        FCryptoProvider = null;
        FCryptoProviderManager = null;
        FContext = null;
        FKey = null;
        super.Destroy();
    }  

    @Override
    public Object clone()
    {
        // Uses the constructor that creates no context, so the cloned context assigned below is
        // the only one the copy holds.
        TElHashFunction dest = new TElHashFunction(FCryptoProviderManager, FCryptoProvider);
        // The key object is shared between the original and the copy. The context is cloned, so
        // both continue independently from the current hash state.
        dest.FKey = FKey;
        // Requires a non-null context.
        dest.FContext = FContext.clone(null);
        return dest;
    }

    public final int getAlgorithm()
    {
        // Reads the algorithm from the context, so a context must exist.
        return FContext.getAlgorithm();
    }

    /**
     * <p>
     *  Returns the crypto provider used for the hash computation.
     * </p>
     */
    public final TElCustomCryptoProvider getCryptoProvider()
    {
        return FCryptoProvider;
    }

    /**
     * <p>
     *  Returns the HMAC key material, or null if no key is set.
     * </p>
     */
    public final TElHMACKeyMaterial getKey()
    {
        return FKey;
    }

    /**
     * <p>
     * Defines the output length of the new SHA-3/SHAKE algorithm
     * </p>
     */
    public final int getShakeOutputLength ()
    {
        // Returns 0 when no context exists.
        if (FContext != null)
            return SBCryptoProvUtils.getIntegerPropFromBuffer(FContext.getContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_SHAKE_OUTPUT_LENGTH), null), 0);
        else
            return 0;
    }

    /**
     * <p> 
     * This method finalizes computation of the current message hash 
     * and returns calculated value as an array of bytes. 
     * </p>
     */
    public final byte[] finish()
    {
        // The result is cloned, so the caller owns the returned array. Call reset() before hashing
        // another message.
        return SBUtils.cloneArray(FCryptoProvider.hashFinal(FContext, null, new TSBProgressFunc(), null));
    }

    /**
     * <p>
     * This method initializes the computation of the new message hash. 
     * You must call <b>Reset</b> before start of computation of the new hash.
     * </p>
     */
    public final void reset()
    {
        // Does nothing when there is no context.
        if (FContext != null)
        {
            // The algorithm is read before the release, because the released context can no longer
            // supply it.
            int algorithm = FContext.getAlgorithm();
            TElCustomCryptoContext[] ctx = new TElCustomCryptoContext[] { FContext };
            FContext.getCryptoProvider().releaseCryptoContext(ctx);
            FContext = ctx[0];

            if (FKey == null)
                FContext = FCryptoProvider.hashInit(algorithm, null, null, new TSBProgressFunc(), null);
            else
                FContext = FCryptoProvider.hashInit(algorithm, FKey.FKey, null, new TSBProgressFunc(), null);
        }
    }

    public final void setCryptoProvider(TElCustomCryptoProvider value)
    {
        // The current context is kept. Only the next reset() creates a context with this provider.
        FCryptoProvider = value;
    }

    /**
     * <p>
     *  Sets the HMAC key material and restarts the hash computation.
     * </p>
     */
    public final void setKey(TElHMACKeyMaterial value)
    {
        // reset() discards any data already hashed. Passing null switches back to an unkeyed hash
        // on the next context.
        FKey = value;
        reset();
    }

    public final void setShakeOutputLength(int value)
    {
        if (FContext != null)
            FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_SHAKE_OUTPUT_LENGTH), SBCryptoProvUtils.getBufferFromInteger(value));
    }

    /**
     * <p>
     * This method updates the hash function value with the new data of 
     * a memory block pointed to by <b>Buffer</b>, with size equal to <b>Size</b> bytes.
     * </p>
     */
    public final void update(byte[] buffer, int offset, int size)
    {
        updateDigest(buffer, offset, size);
    }

    /**
     * <p>
     * This method updates the hash function value with the new data. 
     * </p>
     */
    public final void update(byte[] buffer)
    {
        // A null buffer is hashed as zero bytes.
        FCryptoProvider.hashUpdate(FContext, buffer, 0, buffer != null ? buffer.length : 0, null, new TSBProgressFunc(), null);
    }

    /**
     * <p>
     * This method updates message hash value with the new data of a memory 
     * block pointed to by <b>Buffer</b>, with size equal to <b>Size</b> bytes.
     * </p>
     */
    public final void updateDigest(byte[] buffer, int offset, int size)
    {
        FCryptoProvider.hashUpdate(FContext, buffer, offset, size, null, new TSBProgressFunc(), null);
    }

    /**
     * <p>
     * This method is used when you need to calculate a hash function in streaming mode. 
     * All data is being read from the stream.
     * </p>
     */
    public final void updateStream(InputStream stream, long size)
        throws IOException
    {
        long totalRead;
        int numRead = 0;
        byte[] buffer = new byte[0];
        // Data is read in chunks of at most 32768 bytes.
        buffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[32768], false , true);
        totalRead = 0;
        // a size of 0 means: read until the end of the stream
        if (size == 0)
            size = Long.MAX_VALUE;

        // Stops once size bytes have been read, or when read returns -1 at end of stream.
        while ((totalRead < size) && (numRead != -1))
        {
            // Each chunk is the smaller of the remaining count and the buffer size. For example,
            // size 40000 is read as 32768 bytes, then 7232.
            numRead = stream.read(buffer, 0, (int)SBUtils.min(size - totalRead, buffer != null ? buffer.length : 0));
            // A read of 0 or -1 bytes adds nothing to the hash.
            if (numRead > 0)
                updateDigest(SBUtils.jByteArrayToByteArray(buffer), 0, numRead);

            // At end of stream this subtracts 1, but the loop then exits on numRead == -1.
            totalRead += numRead;
        }
    }

    /**
     * <p>
     * This method is used when you need to calculate a hash function in streaming mode. 
     * All data is being read from the stream.
     * </p>
     */
    public final void updateStream(TElStream stream, long size)
    {
        long totalRead;
        int numRead = 0;
        byte[] buffer = new byte[0];
        buffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[32768], false , true);

        // A nonzero size is limited by clampToRemaining, starting from the current stream
        // position.
        if (size != 0)
            totalRead = MixedHelpers.clampToRemaining(stream, stream.getPosition(), size);
        else
        {
            // A size of 0 means the rest of the stream from the current position. For example,
            // length 100 at position 30 gives 70 bytes.
            totalRead = stream.getPosition();
            totalRead = stream.getLength() - totalRead;
        }

        while (totalRead > 0)
        {
            // Chunks are at most 32768 bytes. The count drops by the number of bytes actually
            // read.
            numRead = stream.read(buffer, 0, (int)SBUtils.min(totalRead, buffer != null ? buffer.length : 0));
            updateDigest(buffer, 0, numRead);
            totalRead -= numRead;
        }
    }

    /**
     * <p>
     * Hashes the input byte array and returns a hash function value as an array of bytes.
     * </p>
     * 
     * @param algorithm Hash function algorithm to use.
     * 
     * @param buffer Buffer containing input data.
     * 
     * @param size Data size in bytes.
     */
    public static byte[] hash(Class<? extends TElHashFunction> clz, int algorithm, byte[] buffer, int offset, int size)
    {
        // A null provider lets the default manager choose one for the algorithm.
        TElHashFunction hashFun = new TElHashFunction(algorithm, (TElCustomCryptoProvider)null);
        try
        {
            hashFun.update(buffer, offset, size);

            return hashFun.finish();
        }
        finally
        {
            // The instance is freed in the finally block even when update or finish throws.
            // freeAndNil takes a one-element array so it can clear the reference.
            Object[] obj = new Object[1];
            obj[0] = hashFun;
            SBUtils.freeAndNil(obj);
            hashFun = (TElHashFunction)obj[0];
        }
    }

    /**
     * <p>
     * Hashes the input byte array and returns a hash function value as an array of bytes.
     * </p>
     * 
     * @param algorithm Hash function algorithm to use.
     * 
     * @param buffer Buffer containing input data.
     * 
     * @param size Data size in bytes.
     * 
     * @param keyMaterial HMAC key to use.
     */
    public static byte[] hash(Class<? extends TElHashFunction> clz, int algorithm, TElHMACKeyMaterial keyMaterial, byte[] buffer, int offset, int size)
    {
        // The provider is taken from the key material.
        TElHashFunction hashFun = new TElHashFunction(algorithm, keyMaterial);
        try
        {
            hashFun.update(buffer, offset, size);

            return hashFun.finish();
        }
        finally
        {
            Object[] obj = new Object[1];
            obj[0] = hashFun;
            SBUtils.freeAndNil(obj);
            hashFun = (TElHashFunction)obj[0];
        }
    }

    /**
     * <p>
     * Hashes the input byte array and returns a hash function value as an array of bytes.
     * </p>
     * 
     * @param algorithm Hash function algorithm to use.
     * 
     * @param buffer Buffer containing input data.
     */
    public static byte[] hash(Class<? extends TElHashFunction> clz, int algorithm, byte[] buffer)
    {
        // A null buffer is hashed as an empty message.
        int bufferLen = buffer != null ? buffer.length : 0;
        return hash(TElHashFunction.class, algorithm, buffer, 0, bufferLen);
    }

    /**
     * <p>
     * Hashes the input byte array with the help of HMAC algorithm and returns 
     * a hash function value as an array of bytes.
     * </p>
     * 
     * @param algorithm Hash function algorithm to use.
     * 
     * @param keyMaterial HMAC key to use.
     * 
     * @param buffer Buffer containing input data.
     */
    public static byte[] hash(Class<? extends TElHashFunction> clz, int algorithm, TElHMACKeyMaterial keyMaterial, byte[] buffer)
    {
        int bufferLen = buffer != null ? buffer.length : 0;
        return hash(TElHashFunction.class, algorithm, keyMaterial, buffer, 0, bufferLen);
    }

    /**
     * <p>
     * Returns the length of the hash function obtained using the specified algorithm 
     * and crypto provider (or the default one)
     * </p>
     * 
     * @param algorithm Algorithm to check for
     */
    public static int getDigestSizeBits(Class<? extends TElHashFunction> clz, int algorithm, TElCustomCryptoProvider cryptoProvider)
    {
        TElCustomCryptoProvider prov;
        if (cryptoProvider == null)
            prov = SBCryptoProvManager.defaultCryptoProviderManager().getSuitableProvider(7, algorithm, 0, null, null);
        else
            prov = cryptoProvider;

        // The digest size is read as a provider algorithm property and decoded from its buffer
        // form as an integer.
        byte[] buffer = prov.getAlgorithmProperty(algorithm, 0, TByteArrayConst.assign(SBCryptoProv.SB_ALGPROP_DIGEST_SIZE));
        return SBCryptoProvUtils.getIntegerPropFromBuffer(buffer, 0);
    }

    /**
     * <p>
     * Returns the length of the hash function obtained using the specified algorithm 
     * and crypto provider (or the default one)
     * </p>
     * 
     * @param algorithm Algorithm to check for
     */
    public static int getDigestSizeBits(Class<? extends TElHashFunction> clz, byte[] algorithm, TElCustomCryptoProvider cryptoProvider)
    {
        TElCustomCryptoProvider prov;
        if (cryptoProvider == null)
            prov = SBCryptoProvManager.defaultCryptoProviderManager().getSuitableProvider(7, algorithm, SBUtils.emptyArray(), 0, null, null);
        else
            prov = cryptoProvider;

        byte[] buffer = prov.getAlgorithmProperty(algorithm, SBUtils.emptyArray(), 0, TByteArrayConst.assign(SBCryptoProv.SB_ALGPROP_DIGEST_SIZE));
        return SBCryptoProvUtils.getIntegerPropFromBuffer(buffer, 0);
    }

    /**
     * <p>
     * Returns true if the specified hash function algorithm is supported. 
     * </p>
     * 
     * @param algorithm Algorithm to check for
     */
    public static boolean isAlgorithmSupported(Class<? extends TElHashFunction> clz, int algorithm, TElCustomCryptoProvider cryptoProvider)
    {
        // Support is checked on the default manager.
        return SBCryptoProvManager.defaultCryptoProviderManager().isAlgorithmSupported(algorithm, 0);
    }

    /**
     * <p>
     * Returns the length of the hash function obtained using the specified algorithm 
     * and crypto provider (or the default one)
     * </p>
     * 
     * @param algorithm Algorithm to check for
     */
    public static int getDigestSizeBits(Class<? extends TElHashFunction> clz, byte[] algorithm, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)
    {
        TElCustomCryptoProvider prov;
        if (cryptoProvider == null)
        {
            if (cryptoProviderManager == null)
            {
                cryptoProviderManager = SBCryptoProvManager.defaultCryptoProviderManager();
            }
            // A null manager falls back to the default manager. It is only consulted when no
            // provider is given.
            prov = cryptoProviderManager.getSuitableProvider(7, algorithm, SBUtils.emptyArray(), 0, null, null);
        }
        else
        {
            prov = cryptoProvider;
        }

        byte[] buffer = prov.getAlgorithmProperty(algorithm, SBUtils.emptyArray(), 0, TByteArrayConst.assign(SBCryptoProv.SB_ALGPROP_DIGEST_SIZE));
        return SBCryptoProvUtils.getIntegerPropFromBuffer(buffer, 0);
    }

    /**
     * <p>
     * Returns the length of the hash function obtained using the specified algorithm 
     * and crypto provider (or the default one)
     * </p>
     * 
     * @param algorithm Algorithm to check for
     */
    public static int getDigestSizeBits(Class<? extends TElHashFunction> clz, int algorithm, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)
    {
        TElCustomCryptoProvider prov;
        if (cryptoProvider == null)
        {
            if (cryptoProviderManager == null)
                cryptoProviderManager = SBCryptoProvManager.defaultCryptoProviderManager();

            prov = cryptoProviderManager.getSuitableProvider(7, algorithm, 0, null, null);
        }
        else
            prov = cryptoProvider;

        byte[] buffer = prov.getAlgorithmProperty(algorithm, 0, TByteArrayConst.assign(SBCryptoProv.SB_ALGPROP_DIGEST_SIZE));
        return SBCryptoProvUtils.getIntegerPropFromBuffer(buffer, 0);
    }

    /**
     * <p>
     * Returns true if the specified hash function algorithm is supported. 
     * </p>
     * 
     * @param algorithm Algorithm to check for
     */
    public static boolean isAlgorithmSupported(Class<? extends TElHashFunction> clz, int algorithm, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)
    {
        TElCustomCryptoProviderManager cpm;
        // A null manager falls back to the default manager.
        if (cryptoProviderManager == null)
            cpm = SBCryptoProvManager.defaultCryptoProviderManager();
        else
            cpm = cryptoProviderManager;

        return cpm.isAlgorithmSupported(algorithm, 0);
    }

    /**
     * <p>
     * Returns true if the specified hash function algorithm is supported. 
     * </p>
     * 
     * @param algorithm Algorithm to check for
     */
    public static boolean isAlgorithmSupported(Class<? extends TElHashFunction> clz, byte[] algorithm, TElCustomCryptoProvider cryptoProvider)
    {
        return SBCryptoProvManager.defaultCryptoProviderManager().isAlgorithmSupported(algorithm, SBUtils.emptyArray(), 0);
    }

    /**
     * <p>
     * Returns true if the specified hash function algorithm is supported. 
     * </p>
     * 
     * @param algorithm Algorithm to check for
     */
    public static boolean isAlgorithmSupported(Class<? extends TElHashFunction> clz, byte[] algorithm, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)
    {
        TElCustomCryptoProviderManager cpm;
        // A null manager falls back to the default manager.
        if (cryptoProviderManager == null)
            cpm = SBCryptoProvManager.defaultCryptoProviderManager();
        else
            cpm = cryptoProviderManager;

        return cpm.isAlgorithmSupported(algorithm, SBUtils.emptyArray(), 0);
    }
}
