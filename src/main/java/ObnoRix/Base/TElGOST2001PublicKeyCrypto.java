/*
 * Adapts GOST R 34.10-2001 public-key operations (sign, verify, encrypt, decrypt) to a pluggable
 * crypto provider. Each Init method checks the key material, builds a parameter list through
 * adjustContextProps, picks a provider for algorithm 29706 and opens a context kept in FContext.
 * Update and Final calls stream data into that context and append whatever the provider emits to
 * FSpool, using a size-query call followed by a write call. Sign, encrypt and decrypt Finals pass
 * the collected bytes to writeToOutput, verifyFinal returns a verdict instead, and every Final
 * releases the context, so Init, then Updates, then one Final must be called in that order. The
 * static create overloads build instances through the reflective wrapper classes declared at the
 * end of the class.
 */
package ObnoRix.Base;

import java.lang.reflect.InvocationTargetException;
import java.security.SignatureException;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 * Per-operation state lives in FContext and FSpool, so one instance runs one operation at a time;
 * the UKM, ephemeral key and CEK MAC fields carry extra GOST parameters into and out of the
 * provider context.
 */
public class TElGOST2001PublicKeyCrypto extends TElPublicKeyCrypto
{
    /**
     * Holds provider output for the current operation; every Init resets it to empty, Updates
     * append to it, and the Final appends its last bytes before using it.
     */
    protected byte[] FSpool;
    /**
     * Sent to the provider only when non-empty (see adjustContextProps); reset() empties it and
     * saveContextProps refills it from the live context.
     */
    protected byte[] FUKM;
    /**
     * Same lifecycle as FUKM: emptied by reset(), sent only when non-empty, refreshed by
     * saveContextProps after encryption.
     */
    protected byte[] FEphemeralKey;
    /**
     * Same lifecycle as FUKM and FEphemeralKey; after encryptFinal it holds whatever the context
     * reported for the CEK MAC property.
     */
    protected byte[] FCEKMAC;

    /**
     * The getters return the stored field reference itself, so a caller that modifies the returned
     * array modifies this object's state.
     */
    public byte[] getCEKMAC()
    {
        return FCEKMAC;
    }

    public byte[] getEphemeralKey()
    {
        return FEphemeralKey;
    }

    public byte[] getUKM()
    {
        return FUKM;
    }

    /**
     * Both capability getters answer true unconditionally; whether the current key can actually
     * encrypt or sign is only checked in the Init methods.
     */
    @Override
    public boolean getSupportsEncryption()
    {
        return true;
    }

    @Override
    public boolean getSupportsSigning()
    {
        return true;
    }

    /**
     * Setter values are stored through SBUtils.cloneArray and only take effect at the next Init,
     * because adjustContextProps reads the fields at that point.
     */
    public final void setCEKMAC(byte[] value)
    {
        FCEKMAC = SBUtils.cloneArray(value);
    }

    public final void setEphemeralKey(byte[] value)
    {
        FEphemeralKey = SBUtils.cloneArray(value);
    }

    public final void setUKM(byte[] value)
    {
        FUKM = SBUtils.cloneArray(value);
    }

    /**
     * While FBusy is set the call returns without changing anything and without an error;
     * otherwise material of any other class throws before the field is assigned.
     */
    @Override
    public void setKeyMaterial(TElPublicKeyMaterial material)
    {
        if (!FBusy)
        {
            if (!(material instanceof TElGOST2001KeyMaterial))
                throw new EElPublicKeyCryptoError("Invalid key material type");
            FKeyMaterial = material;
        }
    }

    @Override
    public void Destroy()
    {
        super.Destroy();
    }

    /**
     * Every constructor only forwards to the matching initialize overload, which does the
     * validation and sets the default hash.
     */
    public TElGOST2001PublicKeyCrypto(byte[] algorithm, TElCustomCryptoProvider provider)
    {
        initialize(algorithm, provider);
    }

    /**
     * Builds a procedure-variable wrapper bound to clazz and the overload named
     * create__fpcvirtualclassmethod__ with the listed parameter types, then invokes it with the
     * remaining arguments.
     */
    public static TElGOST2001PublicKeyCrypto create(Class clazz, byte[] algorithm, TElCustomCryptoProvider provider) throws ClassNotFoundException
    {
        TElGOST2001PublicKeyCrypto.ByteArrayProviderCreator creator = new TElGOST2001PublicKeyCrypto.ByteArrayProviderCreator();
        // Class.forName("[B") is the runtime class of byte[], needed so the lookup matches this
        // exact overload; it is the only source of the declared ClassNotFoundException.
        // fpcDeepCopy copies the binding into creator.
        new TElGOST2001PublicKeyCrypto.ByteArrayProviderCreator(clazz, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Class.forName("[B"), TElCustomCryptoProvider.class}).fpcDeepCopy(creator);
        return creator.invoke(algorithm, provider);
    }

    /**
     * Target of the reflective lookup above; clazz is not consulted, and it always constructs this
     * class.
     */
    public static TElGOST2001PublicKeyCrypto create__fpcvirtualclassmethod__(Class clazz, byte[] algorithm, TElCustomCryptoProvider provider)
    {
        return new TElGOST2001PublicKeyCrypto(algorithm, provider);
    }

    /**
     * super.initialize runs first so the provider is recorded before validation; a rejected
     * algorithm then throws from within the constructor.
     */
    @Override
    public void initialize(byte[] algorithm, TElCustomCryptoProvider provider)
    {
        super.initialize(provider);
        // Passes the runtime class rather than this class to the base static check, so the
        // class-level dispatch starts from the actual object type.
        if (!isAlgorithmSupported(getClass(), algorithm))
            throw new EElPublicKeyCryptoError("Unsupported algorithm: %s");
        // 28940 is the default hash algorithm; adjustContextProps turns FHashAlg into an OID for
        // the provider.
        FHashAlg = 28940;
    }

    /**
     * Forwards to the base class with clazz; the GOST-specific rule is in the
     * __fpcvirtualclassmethod__ variant.
     */
    public static boolean isAlgorithmSupported(Class clazz, byte[] algorithm)
    {
        return TElPublicKeyCrypto.isAlgorithmSupported(clazz, algorithm);
    }

    /**
     * Converts the OID bytes to an algorithm constant with SBConstants.getAlgorithmByOID and then
     * applies the int overload, so the same three constants decide the outcome.
     */
    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class clazz, byte[] algorithm)
    {
        return isAlgorithmSupported(clazz, SBConstants.getAlgorithmByOID(algorithm, false));
    }

    public TElGOST2001PublicKeyCrypto(int algorithm, TElCustomCryptoProvider provider)
    {
        initialize(algorithm, provider);
    }

    public static TElGOST2001PublicKeyCrypto create(Class clazz, int algorithm, TElCustomCryptoProvider provider)
    {
        TElGOST2001PublicKeyCrypto.IntProviderCreator creator = new TElGOST2001PublicKeyCrypto.IntProviderCreator();
        new TElGOST2001PublicKeyCrypto.IntProviderCreator(clazz, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Integer.TYPE, TElCustomCryptoProvider.class}).fpcDeepCopy(creator);
        return creator.invoke(algorithm, provider);
    }

    public static TElGOST2001PublicKeyCrypto create__fpcvirtualclassmethod__(Class clazz, int algorithm, TElCustomCryptoProvider provider)
    {
        return new TElGOST2001PublicKeyCrypto(algorithm, provider);
    }

    public static boolean isAlgorithmSupported(Class clazz, int algorithm)
    {
        return TElPublicKeyCrypto.isAlgorithmSupported(clazz, algorithm);
    }

    /**
     * Exactly three constants are accepted (26, 24 and 29706); any other value returns false,
     * which makes initialize throw.
     */
    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class clazz, int algorithm)
    {
        return algorithm == 26 || algorithm == 24 || algorithm == 29706;
    }

    public static String getName(Class clazz)
    {
        return TElPublicKeyCrypto.getName(clazz);
    }

    /**
     * The returned display name is fixed and does not depend on clazz.
     */
    public static String getName__fpcvirtualclassmethod__(Class clazz)
    {
        String result;
        result = "GOST R 34.10-2001";
        return result;
    }

    public static String getDescription(Class clazz)
    {
        return TElPublicKeyCrypto.getDescription(clazz);
    }

    /**
     * Fixed description text; clazz is not used.
     */
    public static String getDescription__fpcvirtualclassmethod__(Class clazz)
    {
        return "Implements GOST 34.10-2001 digital signature and key derivation operations.";
    }

    /**
     * Same sequence as the byte[] variant: provider setup, algorithm check, default hash 28940.
     */
    @Override
    public void initialize(int algorithm, TElCustomCryptoProvider provider)
    {
        super.initialize(provider);
        if (!isAlgorithmSupported(getClass(), algorithm))
            throw new EElPublicKeyCryptoError("Unsupported algorithm: %s");
        FHashAlg = 28940;
    }

    /**
     * Without an explicit algorithm the instance is set up for 29706, the same constant every Init
     * method passes to the provider.
     */
    public TElGOST2001PublicKeyCrypto(TElCustomCryptoProvider provider)
    {
        initialize(29706, provider);
    }

    /**
     * Same reflective construction as the other create overloads, here with only the provider as
     * argument.
     */
    public static TElGOST2001PublicKeyCrypto create(Class clazz, TElCustomCryptoProvider provider)
    {
        TElGOST2001PublicKeyCrypto.ProviderCreator creator = new TElGOST2001PublicKeyCrypto.ProviderCreator();
        new TElGOST2001PublicKeyCrypto.ProviderCreator(clazz, "create__fpcvirtualclassmethod__", new Class[]{Class.class, TElCustomCryptoProvider.class}).fpcDeepCopy(creator);
        return creator.invoke(provider);
    }

    public static TElGOST2001PublicKeyCrypto create__fpcvirtualclassmethod__(Class clazz, TElCustomCryptoProvider provider)
    {
        return new TElGOST2001PublicKeyCrypto(provider);
    }

    /**
     * Supplies 29706 as the algorithm; the no-argument constructor also ends up here through
     * initialize(null).
     */
    @Override
    public void initialize(TElCustomCryptoProvider provider)
    {
        initialize(29706, provider);
    }

    /**
     * Variant that also takes a provider manager, which is passed on to super.initialize(manager,
     * provider).
     */
    public TElGOST2001PublicKeyCrypto(byte[] algorithm, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
        initialize(algorithm, manager, provider);
    }

    /**
     * Same reflective pattern with a four-entry parameter type list: Class, byte[], manager and
     * provider.
     */
    public static TElGOST2001PublicKeyCrypto create(Class clazz, byte[] algorithm, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) throws ClassNotFoundException
    {
        TElGOST2001PublicKeyCrypto.ByteArrayManagerProviderCreator creator = new TElGOST2001PublicKeyCrypto.ByteArrayManagerProviderCreator();
        new TElGOST2001PublicKeyCrypto.ByteArrayManagerProviderCreator(clazz, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Class.forName("[B"), TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(creator);
        return creator.invoke(algorithm, manager, provider);
    }

    public static TElGOST2001PublicKeyCrypto create__fpcvirtualclassmethod__(Class clazz, byte[] algorithm, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
        return new TElGOST2001PublicKeyCrypto(algorithm, manager, provider);
    }

    /**
     * Same as the provider-only byte[] variant except that the base class also receives the
     * manager.
     */
    @Override
    public void initialize(byte[] algorithm, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
        super.initialize(manager, provider);
        if (!isAlgorithmSupported(getClass(), algorithm))
            throw new EElPublicKeyCryptoError("Unsupported algorithm: %s");
        FHashAlg = 28940;
    }

    /**
     * Integer algorithm together with manager and provider.
     */
    public TElGOST2001PublicKeyCrypto(int algorithm, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
        initialize(algorithm, manager, provider);
    }

    /**
     * Integer.TYPE in the parameter list selects the primitive int overload of
     * create__fpcvirtualclassmethod__.
     */
    public static TElGOST2001PublicKeyCrypto create(Class clazz, int algorithm, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
        TElGOST2001PublicKeyCrypto.IntManagerProviderCreator creator = new TElGOST2001PublicKeyCrypto.IntManagerProviderCreator();
        new TElGOST2001PublicKeyCrypto.IntManagerProviderCreator(clazz, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Integer.TYPE, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(creator);
        return creator.invoke(algorithm, manager, provider);
    }

    public static TElGOST2001PublicKeyCrypto create__fpcvirtualclassmethod__(Class clazz, int algorithm, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
        return new TElGOST2001PublicKeyCrypto(algorithm, manager, provider);
    }

    /**
     * Defaults the algorithm to 29706 as the other algorithm-less constructors do.
     */
    public TElGOST2001PublicKeyCrypto(TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
        initialize(29706, manager, provider);
    }

    /**
     * Reflective construction for the manager-and-provider signature.
     */
    public static TElGOST2001PublicKeyCrypto create(Class clazz, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
        TElGOST2001PublicKeyCrypto.ManagerProviderCreator creator = new TElGOST2001PublicKeyCrypto.ManagerProviderCreator();
        new TElGOST2001PublicKeyCrypto.ManagerProviderCreator(clazz, "create__fpcvirtualclassmethod__", new Class[]{Class.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(creator);
        return creator.invoke(manager, provider);
    }

    public static TElGOST2001PublicKeyCrypto create__fpcvirtualclassmethod__(Class clazz, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
        return new TElGOST2001PublicKeyCrypto(manager, provider);
    }

    /**
     * Manager-aware counterpart of initialize(int, provider); the algorithm check and the hash
     * default are identical.
     */
    @Override
    public void initialize(int algorithm, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
        super.initialize(manager, provider);
        if (!isAlgorithmSupported(getClass(), algorithm))
            throw new EElPublicKeyCryptoError("Unsupported algorithm: %s");
        FHashAlg = 28940;
    }

    /**
     * Passes a null provider, which reaches initialize(29706, null).
     */
    public TElGOST2001PublicKeyCrypto()
    {
        initialize(null);
    }

    /**
     * Reflective construction with an empty argument list; the wrapper's only declared parameter
     * type is Class.
     */
    public static TElGOST2001PublicKeyCrypto create(Class clazz)
    {
        TElGOST2001PublicKeyCrypto.NoArgCreator creator = new TElGOST2001PublicKeyCrypto.NoArgCreator();
        new TElGOST2001PublicKeyCrypto.NoArgCreator(clazz, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(creator);
        return creator.invoke();
    }

    public static TElGOST2001PublicKeyCrypto create__fpcvirtualclassmethod__(Class clazz)
    {
        return new TElGOST2001PublicKeyCrypto();
    }

    /**
     * Fills in 29706 and delegates to the int, manager, provider overload.
     */
    @Override
    public void initialize(TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
        initialize(29706, manager, provider);
    }

    /**
     * Base properties go in first, then the hash OID derived from FHashAlg is always added, and
     * each GOST extra is added only when it has at least one byte. For example, right after
     * reset() all three extras are empty, so only the base entries and the hash OID reach the
     * provider.
     */
    @Override
    public void adjustContextProps(TElCPParameters props)
    {
        super.adjustContextProps(props);
        props.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_HASH_ALGORITHM), SBConstants.getOIDByHashAlgorithm(FHashAlg), (byte)0);
        // A null array and a zero-length array are both treated as absent.
        if ((FUKM == null?  0 : FUKM.length) > 0)
            props.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_GOST3410_UKM), FUKM, (byte)0);

        if ((FEphemeralKey == null?  0 : FEphemeralKey.length) > 0)
            props.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_GOST3410_EPHEMERAL_KEY), FEphemeralKey, (byte)0);

        if ((FCEKMAC == null?  0 : FCEKMAC.length) > 0)
            props.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_GOST3410_CEK_MAC), FCEKMAC, (byte)0);

    }

    /**
     * Restores binary encodings, input-as-hash and hash 28940, and empties the three GOST extras
     * so the next Init sends none of them.
     */
    @Override
    public void reset()
    {
        FInputIsHash = true;
        FOutputEncoding = TSBPublicKeyCryptoEncoding.pkeBinary;
        FInputEncoding = TSBPublicKeyCryptoEncoding.pkeBinary;
        FHashAlg = 28940;
        FUKM = new byte[0];
        FEphemeralKey = new byte[0];
        FCEKMAC = new byte[0];
    }

    /**
     * Reads the three GOST properties back from FContext with a null default, so it must run while
     * the context is still open; encryptFinal calls it just before releasing the context.
     */
    @Override
    public void saveContextProps()
    {
        super.saveContextProps();

        FUKM = SBUtils.cloneArray(FContext.getContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_GOST3410_UKM), null));
        FEphemeralKey = SBUtils.cloneArray(FContext.getContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_GOST3410_EPHEMERAL_KEY), null));
        FCEKMAC = SBUtils.cloneArray(FContext.getContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_GOST3410_CEK_MAC), null));
    }

    /**
     * The result depends only on the operation's ordinal; input, offset and length are ignored.
     * Ordinals 0 and 1 give 32, ordinal 3 gives 64, ordinal 4 gives 0, and any other ordinal,
     * including 2, throws. The key material type is checked first, so a wrong key throws even when
     * the operation is unsupported.
     */
    @Override
    public int estimateOutputSize(byte[] input, int offset, int length, TSBPublicKeyOperation operation)
    {
        int result;
        if (!(getKeyMaterial() instanceof TElGOST2001KeyMaterial))
            throw new EElPublicKeyCryptoError("Bad key material");

        switch (operation.fpcOrdinal()) {
            case 0:
            case 1:
                result = 32;
                break;
            case 3:
                result = 64;
                break;
            case 4:
                result = 0;
                break;
            default :
                throw new EElPublicKeyCryptoError("Unsupported operation");
        }
        return result;
    }

    /**
     * Requires GOST key material that reports a secret key; either failure throws before any state
     * changes.
     */
    @Override
    public void decryptInit()
    {
        if (!(FKeyMaterial instanceof TElGOST2001KeyMaterial))
            throw new EElPublicKeyCryptoError("Bad key material");
        if (!FKeyMaterial.getSecretKey())
            throw new EElPublicKeyCryptoError("Bad key material");

        // Clears output left over from a previous operation so the Final writes only this
        // operation's bytes.
        FSpool = new byte[0];

        // props exists only while the context is opened; the finally block frees it even if the
        // provider lookup or decryptInit throws.
        TElCPParameters props = new TElCPParameters();
        try
        {
            adjustContextProps(props);
            // The provider is chosen for the decrypt operation with the fixed constant 29706 and
            // the parameters just built.
            TElCustomCryptoProvider provider = getSuitableCryptoProvider(TSBPublicKeyOperation.pkoDecrypt, 29706, props);
            FContext = provider.decryptInit(29706, 0, FKeyMaterial.FCryptoKey, props, new TSBProgressFunc(), null);
        }
        finally
        {
            // freeAndNil takes an array so it can clear the reference; props is then reloaded from
            // the cleared slot.
            Object[] refs = {props};
            SBUtils.freeAndNil(refs);
            props = (TElCPParameters) refs[0];
        }
    }

    /**
     * Two-pass append: the first provider call writes nothing and only sets cnt, FSpool grows by
     * that count, the second call writes at offset ts, and FSpool is finally trimmed to ts plus
     * the count the second call reported. Example: a 10-byte spool and a reported count of 16 give
     * a 26-byte spool; if the second call reports 12, the spool is trimmed to 22.
     */
    @Override
    public void decryptUpdate(byte[] buffer, int offset, int length)
    {
        int ts;
        byte[] tmpbuf = new byte[0];
        TElCustomCryptoProvider cp = FContext.getCryptoProvider();
        // the first call only reports the size of the output
        byte[][] outBuf = {tmpbuf};
        int[] cnt = {0};
        cp.decryptUpdate(FContext, buffer, offset, length, outBuf, 0, cnt, null, new TSBProgressFunc(), null);
        // A null spool counts as length 0, so ts is where new bytes start.
        ts = FSpool ==  null? 0 :  FSpool.length;
        // The resize keeps the first ts bytes, so earlier output is preserved while room is made
        // for the new bytes.
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[ts + cnt[0]], false, true);
        outBuf = new byte[][]{FSpool};
        // Offset ts makes the provider write after the bytes already collected.
        cp.decryptUpdate(FContext, buffer, offset, length, outBuf, ts, cnt, null, new TSBProgressFunc(), null);
        // The provider may replace the array held in outBuf, so FSpool is reloaded from it before
        // trimming.
        FSpool = outBuf[0];
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[ts + cnt[0]], false, true);
    }

    /**
     * Uses the same size-then-write pattern as the Update methods, then hands the whole spool
     * (earlier Update output plus final output) to writeToOutput and releases the context.
     */
    @Override
    public void decryptFinal()
    {
        int ts;
        TSBProgressFunc ph;
        ph = new TSBProgressFunc();
        byte[] tmpbuf = new byte[0];
        if (FWorkingThread == null)
            new TSBProgressFunc().fpcDeepCopy(ph);
        else
            new TSBProgressFunc((TElPublicKeyCryptoWorkingThread) FWorkingThread, "progressHandler", new Class[]{long.class, long.class, TObject.class, TSBBoolean.class}).fpcDeepCopy(ph);

        TElCustomCryptoProvider cp = FContext.getCryptoProvider();
        // the first call only reports the size of the output
        byte[][] outBuf = {tmpbuf};
        int[] resultLen = {0};
        cp.decryptFinal(FContext, outBuf, 0, resultLen, null, new TSBProgressFunc(), null);
        ts = FSpool ==  null? 0 :  FSpool.length;
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[ts + resultLen[0]], false, true);
        outBuf = new byte[][]{FSpool};
        cp.decryptFinal(FContext, outBuf, ts, resultLen, null, new TSBProgressFunc(), null);
        FSpool = outBuf[0];
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[ts + resultLen[0]], false, true);
        // ts + resultLen[0] equals the spool length after the trim just above.
        writeToOutput(FSpool, 0, ts + resultLen[0]);
        // Release goes through an array slot so the provider can change the reference; FContext
        // takes whatever is left in that slot.
        cp = FContext.getCryptoProvider();
        TElCustomCryptoContext[] contexts = {FContext};
        cp.releaseCryptoContext(contexts);
        FContext = contexts[0];
    }

    /**
     * Same checks as decryptInit, including the requirement for a secret key.
     */
    @Override
    public void encryptInit()
    {
        if (!(FKeyMaterial instanceof TElGOST2001KeyMaterial))
            throw new EElPublicKeyCryptoError("Bad key material");
        if (!FKeyMaterial.getSecretKey())
            throw new EElPublicKeyCryptoError("Bad key material");

        // Starts a fresh spool for this encryption.
        FSpool = new byte[0];

        TElCPParameters props = new TElCPParameters();
        try
        {
            adjustContextProps(props);
            // The provider is looked up for the encrypt operation with algorithm 29706.
            TElCustomCryptoProvider provider = getSuitableCryptoProvider(TSBPublicKeyOperation.pkoEncrypt, 29706, props);
            FContext = provider.encryptInit(29706, 0, FKeyMaterial.FCryptoKey, props, new TSBProgressFunc(), null);
        }
        finally
        {
            Object[] refs = {props};
            SBUtils.freeAndNil(refs);
            props = (TElCPParameters) refs[0];
        }
    }

    /**
     * Same two-pass append as decryptUpdate, driven by the provider's encryptUpdate.
     */
    @Override
    public void encryptUpdate(byte[] buffer, int offset, int length)
    {
        int ts;
        byte[] tmpbuf = new byte[0];
        TElCustomCryptoProvider cp = FContext.getCryptoProvider();
        // the first call only reports the size of the output
        byte[][] outBuf = {tmpbuf};
        int[] cnt = {0};
        cp.encryptUpdate(FContext, buffer, offset, length, outBuf, 0, cnt, null, new TSBProgressFunc(), null);
        ts = FSpool ==  null? 0 :  FSpool.length;
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[ts + cnt[0]], false, true);
        outBuf = new byte[][]{FSpool};
        cp.encryptUpdate(FContext, buffer, offset, length, outBuf, ts, cnt, null, new TSBProgressFunc(), null);
        FSpool = outBuf[0];
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[ts + cnt[0]], false, true);
    }

    /**
     * Like decryptFinal, but it also captures the GOST properties from the context before
     * releasing it.
     */
    @Override
    public void encryptFinal()
    {
        int ts;
        TSBProgressFunc ph;
        ph = new TSBProgressFunc();
        byte[] tmpbuf = new byte[0];
        if (FWorkingThread == null)
            new TSBProgressFunc().fpcDeepCopy(ph);
        else
            new TSBProgressFunc((TElPublicKeyCryptoWorkingThread) FWorkingThread, "progressHandler", new Class[]{long.class, long.class, TObject.class, TSBBoolean.class}).fpcDeepCopy(ph);

        TElCustomCryptoProvider cp = FContext.getCryptoProvider();
        // the first call only reports the size of the output
        byte[][] outBuf = {tmpbuf};
        int[] resultLen = {0};
        cp.encryptFinal(FContext, outBuf, 0, resultLen, null, new TSBProgressFunc(), null);
        ts = FSpool ==  null? 0 :  FSpool.length;
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[ts + resultLen[0]], false, true);
        outBuf = new byte[][]{FSpool};
        cp.encryptFinal(FContext, outBuf, ts, resultLen, null, new TSBProgressFunc(), null);
        FSpool = outBuf[0];
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[ts + resultLen[0]], false, true);
        writeToOutput(FSpool, 0, ts + resultLen[0]);
        // Must run before releaseCryptoContext; afterwards getUKM, getEphemeralKey and getCEKMAC
        // return what the context held for those properties.
        saveContextProps();
        cp = FContext.getCryptoProvider();
        TElCustomCryptoContext[] contexts = {FContext};
        cp.releaseCryptoContext(contexts);
        FContext = contexts[0];
    }

    /**
     * Only rejects null key material or material without a secret key; the material's class is not
     * checked here.
     */
    @Override
    public void signInit(boolean detached)
    {
        // This initial value is always replaced inside the try block before it is used.
        TSBPublicKeyOperation operation = TSBPublicKeyOperation.pkoEncrypt;

        if (FKeyMaterial == null)
            throw new EElPublicKeyCryptoError("Bad key material");
        if (!FKeyMaterial.getSecretKey())
            throw new EElPublicKeyCryptoError("Bad key material");

        FSpool = new byte[0];

        TElCPParameters props = new TElCPParameters();
        try
        {
            adjustContextProps(props);
            // The detached flag chooses the operation used to select a provider and is also passed
            // to signInit itself.
            if (!detached)
                operation = TSBPublicKeyOperation.pkoSign;
            else
                operation = TSBPublicKeyOperation.pkoSignDetached;
            TElCustomCryptoProvider provider = getSuitableCryptoProvider(operation, 29706, props);
            FContext = provider.signInit(29706, FKeyMaterial.FCryptoKey, detached, props, new TSBProgressFunc(), null);
        }
        finally
        {
            Object[] refs = {props};
            SBUtils.freeAndNil(refs);
            props = (TElCPParameters) refs[0];
        }
    }

    /**
     * Same two-pass append as the other Update methods, using the provider's signUpdate.
     */
    @Override
    public void signUpdate(byte[] buffer, int offset, int length) throws SignatureException
    {
        int ts;
        byte[] tmpbuf = new byte[0];
        TElCustomCryptoProvider cp = FContext.getCryptoProvider();
        // the first call only reports the size of the output
        byte[][] outBuf = {tmpbuf};
        int[] cnt = {0};
        cp.signUpdate(FContext, buffer, offset, length, outBuf, 0, cnt, null, new TSBProgressFunc(), null);
        ts = FSpool ==  null? 0 :  FSpool.length;
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[ts + cnt[0]], false, true);
        outBuf = new byte[][]{FSpool};
        cp.signUpdate(FContext, buffer, offset, length, outBuf, ts, cnt, null, new TSBProgressFunc(), null);
        FSpool = outBuf[0];
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[ts + cnt[0]], false, true);
    }

    /**
     * Collects the final signature bytes with the size-then-write pattern and writes the whole
     * spool to the output.
     */
    @Override
    public void signFinal() throws IllegalAccessException, InvocationTargetException, SignatureException
    {
        int ts;
        byte[] tmpbuf = new byte[0];

        TElCustomCryptoProvider cp = FContext.getCryptoProvider();
        // the first call only reports the size of the output
        byte[][] outBuf = {tmpbuf};
        int[] resultLen = {0};
        cp.signFinal(FContext, outBuf, 0, resultLen, null, new TSBProgressFunc(), null);
        ts = FSpool ==  null? 0 :  FSpool.length;
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[ts + resultLen[0]], false, true);
        outBuf = new byte[][]{FSpool};
        cp.signFinal(FContext, outBuf, ts, resultLen, null, new TSBProgressFunc(), null);
        FSpool = outBuf[0];
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[ts + resultLen[0]], false, true);
        // After the trim FSpool's length is ts + resultLen[0], the same count the other Final
        // methods pass.
        writeToOutput(FSpool, 0, (FSpool == null?  0 : FSpool.length));
        cp = FContext.getCryptoProvider();
        TElCustomCryptoContext[] contexts = {FContext};
        cp.releaseCryptoContext(contexts);
        FContext = contexts[0];
    }

    /**
     * Needs a public key; the signature slice (offset and length into signature) goes to the
     * provider at Init, so the Updates carry only the signed data.
     */
    @Override
    public void verifyInit(boolean detached, byte[] signature, int offset, int length)
    {
        // Always replaced by the verify or detached-verify operation before the provider lookup.
        TSBPublicKeyOperation operation = TSBPublicKeyOperation.pkoEncrypt;

        if (FKeyMaterial == null)
            throw new EElPublicKeyCryptoError("Bad key material");
        if (!FKeyMaterial.getPublicKey())
            throw new EElPublicKeyCryptoError("Bad key material");

        FSpool = new byte[0];

        TElCPParameters props = new TElCPParameters();
        try
        {
            adjustContextProps(props);
            if (!detached)
                operation = TSBPublicKeyOperation.pkoVerify;
            else
                operation = TSBPublicKeyOperation.pkoVerifyDetached;
            TElCustomCryptoProvider provider = getSuitableCryptoProvider(operation, 29706, props);
            FContext = provider.verifyInit(29706, FKeyMaterial.FCryptoKey, signature, offset, length, props, new TSBProgressFunc(), null);
        }
        finally
        {
            Object[] refs = {props};
            SBUtils.freeAndNil(refs);
            props = (TElCPParameters) refs[0];
        }
    }

    /**
     * Same two-pass append as the other Update methods; any bytes the provider emits stay in
     * FSpool, since verifyFinal does not write them to the output.
     */
    @Override
    public void verifyUpdate(byte[] buffer, int offset, int length)
    {
        int ts;
        byte[] tmpbuf = new byte[0];
        TElCustomCryptoProvider cp = FContext.getCryptoProvider();
        // the first call only reports the size of the output
        byte[][] outBuf = {tmpbuf};
        int[] cnt = {0};
        cp.verifyUpdate(FContext, buffer, offset, length, outBuf, 0, cnt, null, new TSBProgressFunc(), null);
        ts = FSpool ==  null? 0 :  FSpool.length;
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[ts + cnt[0]], false, true);
        outBuf = new byte[][]{FSpool};
        cp.verifyUpdate(FContext, buffer, offset, length, outBuf, ts, cnt, null, new TSBProgressFunc(), null);
        FSpool = outBuf[0];
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[ts + cnt[0]], false, true);
    }

    /**
     * Translates the provider's integer verdict after the usual size-then-write step, and releases
     * the context before returning.
     */
    @Override
    public TSBPublicKeyVerificationResult verifyFinal()
    {
        int ts;
        int result;
        byte[] tmpbuf = new byte[0];
        TSBPublicKeyVerificationResult pubkeyres = TSBPublicKeyVerificationResult.pkvrSuccess;
        TElCustomCryptoProvider cp = FContext.getCryptoProvider();
        // the first call only reports the size of the output
        byte[][] outBuf = {tmpbuf};
        int[] resultLen = {0};
        cp.verifyFinal(FContext, outBuf, 0, resultLen, null, new TSBProgressFunc(), null);
        ts = FSpool ==  null? 0 :  FSpool.length;
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[ts + resultLen[0]], false, true);
        outBuf = new byte[][]{FSpool};
        // Only the second call's return value is kept; the first call is used just to learn the
        // output size.
        result = cp.verifyFinal(FContext, outBuf, ts, resultLen, null, new TSBProgressFunc(), null);
        FSpool = outBuf[0];
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[ts + resultLen[0]], false, true);
        // Mapping: 0 is success, 1 an invalid signature, 2 a key that was not found, and any other
        // non-negative value or any negative value a failure.
        if (result >= 0)
            switch (result - 0) {
                case 0:
                    pubkeyres = TSBPublicKeyVerificationResult.pkvrSuccess;
                    break;
                case 1:
                    pubkeyres = TSBPublicKeyVerificationResult.pkvrInvalidSignature;
                    break;
                case 2:
                    pubkeyres = TSBPublicKeyVerificationResult.pkvrKeyNotFound;
                    break;
                default :
                    pubkeyres = TSBPublicKeyVerificationResult.pkvrFailure;
                    break;
            }
        else
            pubkeyres = TSBPublicKeyVerificationResult.pkvrFailure;
        // The context is released whatever the verdict, so a failed verification still ends the
        // operation.
        cp = FContext.getCryptoProvider();
        TElCustomCryptoContext[] contexts = {FContext};
        cp.releaseCryptoContext(contexts);
        FContext = contexts[0];
        return pubkeyres;
    }
    /**
     * Typed wrapper for the create overload taking byte[] and provider; the other wrappers below
     * differ only in their invoke signatures.
     */
    public static final class ByteArrayProviderCreator extends FpcBaseProcVarType
    {
        public ByteArrayProviderCreator(TMethod aMethod)
        {
            super(aMethod);
        }
        public ByteArrayProviderCreator() {
        }

        /**
         * Binds the wrapper to a target, a method name and the exact parameter types used to
         * locate the method.
         */
        public ByteArrayProviderCreator(Object aTarget, String aMethName, Class[] aParTypes) {
            super(aTarget, aMethName, aParTypes);
        }

        /**
         * Passes the arguments as an Object array to invokeObjectFunc and casts the result back to
         * this class.
         */
        public final TElGOST2001PublicKeyCrypto invoke(byte[] par0, TElCustomCryptoProvider par1)
        {
            Object aResult = invokeObjectFunc(new Object[]{par0, par1});
            TElGOST2001PublicKeyCrypto cResult = (TElGOST2001PublicKeyCrypto) aResult;
            return cResult;
        }

    }

    /**
     * Wrapper for the int-and-provider signature; the int argument is boxed to Integer when the
     * array is built.
     */
    public static final class IntProviderCreator extends FpcBaseProcVarType
    {
        public IntProviderCreator(TMethod aMethod)
        {
            super(aMethod);
        }
        public IntProviderCreator() {
        }

        public IntProviderCreator(Object aTarget, String aMethName, Class[] aParTypes) {
            super(aTarget, aMethName, aParTypes);
        }

        public final TElGOST2001PublicKeyCrypto invoke(int par0, TElCustomCryptoProvider par1)
        {
            Object aResult = invokeObjectFunc(new Object[]{par0, par1});
            TElGOST2001PublicKeyCrypto cResult = (TElGOST2001PublicKeyCrypto) aResult;
            return cResult;
        }

    }

    /**
     * Wrapper for the provider-only signature.
     */
    public static final class ProviderCreator extends FpcBaseProcVarType
    {
        public ProviderCreator(TMethod aMethod)
        {
            super(aMethod);
        }
        public ProviderCreator() {
        }

        public ProviderCreator(Object aTarget, String aMethName, Class[] aParTypes) {
            super(aTarget, aMethName, aParTypes);
        }

        public final TElGOST2001PublicKeyCrypto invoke(TElCustomCryptoProvider par0)
        {
            Object aResult = invokeObjectFunc(new Object[]{par0});
            TElGOST2001PublicKeyCrypto cResult = (TElGOST2001PublicKeyCrypto) aResult;
            return cResult;
        }

    }

    /**
     * Wrapper for the byte[], manager and provider signature.
     */
    public static final class ByteArrayManagerProviderCreator extends FpcBaseProcVarType
    {
        public ByteArrayManagerProviderCreator(TMethod aMethod)
        {
            super(aMethod);
        }
        public ByteArrayManagerProviderCreator() {
        }

        public ByteArrayManagerProviderCreator(Object aTarget, String aMethName, Class[] aParTypes) {
            super(aTarget, aMethName, aParTypes);
        }

        public final TElGOST2001PublicKeyCrypto invoke(byte[] par0, TElCustomCryptoProviderManager par1, TElCustomCryptoProvider par2)
        {
            Object aResult = invokeObjectFunc(new Object[]{par0, par1, par2});
            TElGOST2001PublicKeyCrypto cResult = (TElGOST2001PublicKeyCrypto) aResult;
            return cResult;
        }

    }

    /**
     * Wrapper for the int, manager and provider signature.
     */
    public static final class IntManagerProviderCreator extends FpcBaseProcVarType
    {
        public IntManagerProviderCreator(TMethod aMethod)
        {
            super(aMethod);
        }
        public IntManagerProviderCreator() {
        }

        public IntManagerProviderCreator(Object aTarget, String aMethName, Class[] aParTypes) {
            super(aTarget, aMethName, aParTypes);
        }

        public final TElGOST2001PublicKeyCrypto invoke(int par0, TElCustomCryptoProviderManager par1, TElCustomCryptoProvider par2)
        {
            Object aResult = invokeObjectFunc(new Object[]{par0, par1, par2});
            TElGOST2001PublicKeyCrypto cResult = (TElGOST2001PublicKeyCrypto) aResult;
            return cResult;
        }

    }

    /**
     * Wrapper for the manager-and-provider signature.
     */
    public static final class ManagerProviderCreator extends FpcBaseProcVarType
    {
        public ManagerProviderCreator(TMethod aMethod)
        {
            super(aMethod);
        }
        public ManagerProviderCreator() {
        }

        public ManagerProviderCreator(Object aTarget, String aMethName, Class[] aParTypes) {
            super(aTarget, aMethName, aParTypes);
        }

        public final TElGOST2001PublicKeyCrypto invoke(TElCustomCryptoProviderManager par0, TElCustomCryptoProvider par1)
        {
            Object aResult = invokeObjectFunc(new Object[]{par0, par1});
            TElGOST2001PublicKeyCrypto cResult = (TElGOST2001PublicKeyCrypto) aResult;
            return cResult;
        }

    }

    /**
     * Wrapper for the signature without arguments; invoke passes an empty array.
     */
    public static final class NoArgCreator extends FpcBaseProcVarType
    {
        public NoArgCreator(TMethod aMethod)
        {
            super(aMethod);
        }
        public NoArgCreator() {
        }

        public NoArgCreator(Object aTarget, String aMethName, Class[] aParTypes) {
            super(aTarget, aMethName, aParTypes);
        }

        public final TElGOST2001PublicKeyCrypto invoke()
        {
            Object aResult = invokeObjectFunc(new Object[0]);
            TElGOST2001PublicKeyCrypto cResult = (TElGOST2001PublicKeyCrypto) aResult;
            return cResult;
        }

    }


    /**
     * Runs once when the class loads and only calls the helper below.
     */
    static
    {
        fpc_init_typed_consts_helper();
    }
    /**
     * The body is empty, so class loading sets up no typed constants here.
     */
    public static void fpc_init_typed_consts_helper(){
        
    }
}
