/*
 * Configures a symmetric cipher object with GOST 28147 settings and turns them into a provider
 * crypto context. Three settings are held here: a parameter-set byte array, an S-box byte array
 * and a key-meshing flag. The setters store each one and, when a context already exists, push it
 * into FContext at once. initializeEncryption and initializeDecryption release any earlier
 * context, pack the settings into a TElCPParameters list, get a new context from
 * getSuitableCryptoProvider keyed by FAlgOID or FAlgID, and apply the padding. The static create
 * overloads reach the matching create__fpcvirtualclassmethod__ through small proc-var wrapper
 * classes, and the static length and support queries forward to TElSymmetricCrypto.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
 * FContext, FKeyMaterial, FAlgOID, FAlgID, FMode and FPadding are not declared here and come from
 * the superclass chain; the initialize methods read and replace them.
 */
public class TElGOST28147SymmetricCrypto extends TElSymmetricCrypto
{
    /**
     * Sent to the provider under SB_CTXPROP_GOST28147_1989_PARAMSET only when its length is above
     * zero, so null and a zero-length array both mean that no entry is added.
     */
    byte[] FParamSet;
    /**
     * Sent under SB_CTXPROP_GOST28147_1989_PARAMETERS with the same non-empty rule as FParamSet.
     */
    byte[] FSBoxes;
    /**
     * Unlike the two arrays, this flag is always added to the parameter list, converted by
     * SBCryptoProvUtils.getBufferFromBool, whether it is true or false.
     */
    boolean FUseKeyMeshing;
    /**
     * Does not call the constructor directly: it builds a wrapper that targets
     * create__fpcvirtualclassmethod__ on self and invokes it with the remaining arguments.
     */
    public static TElGOST28147SymmetricCrypto create(Class self, int keyLength, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider Provider)
    {
        __fpc_virtualclassmethod_pv_t2106 __fpc_virtualclassmethod_pv_t2106_res;
        // The type list starts with Class.class for self even though invoke passes only the three
        // later arguments; it mirrors the full signature of the matching
        // create__fpcvirtualclassmethod__, so the two must be kept in step.
        __fpc_virtualclassmethod_pv_t2106_res = new __fpc_virtualclassmethod_pv_t2106(self, "create__fpcvirtualclassmethod__", new Class[] {Class.class, Integer.TYPE, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class});
        return __fpc_virtualclassmethod_pv_t2106_res.invoke(keyLength, Mode, Provider);
    }
    /**
     * Target that the create wrapper reaches; it builds the instance with the (keyLength, Mode,
     * Provider) constructor.
     */
    public static TElGOST28147SymmetricCrypto create__fpcvirtualclassmethod__(Class self, int keyLength, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider Provider)
    {
        return new TElGOST28147SymmetricCrypto(keyLength, Mode, Provider);
    }
    /**
     * Run once from the static initializer at the end of the class; its body is empty.
     */
    public static void fpc_init_typed_consts_helper()
    {
    }
    /**
     * Passes self through unchanged, so the base call receives whichever class the caller
     * supplied, not this class fixed.
     */
    public static void getDefaultKeyAndBlockLengths(Class self, int mode, TElSymmetricKeyAndBlockLengths aLengths, TElCustomCryptoProvider aProvider)
    {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths(self,mode, aLengths, aProvider);
    }
    /**
     * Same forwarding as the overload above, but to the base's
     * create__fpcvirtualclassmethod__-style variant of the query.
     */
    public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class self, int mode, TElSymmetricKeyAndBlockLengths aLengths, TElCustomCryptoProvider aProvider)
    {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(self,mode, aLengths, aProvider);
    }
    /**
     * Answers from the base implementation; nothing GOST-specific is checked here.
     */
    public static boolean isAlgorithmSupported(Class self, int mode, TElCustomCryptoProvider aProvider)
    {
        return TElSymmetricCrypto.isAlgorithmSupported(self,mode, aProvider);
    }
    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class self, int mode, TElCustomCryptoProvider aProvider)
    {
        return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(self,mode, aProvider);
    }
    /**
     * Read through SBUtils.cloneArray; after init it holds the empty array until setParamSet
     * supplies bytes.
     */
    public final byte[] getParamSet()
    {
        return SBUtils.cloneArray(FParamSet);
    }
    /**
     * Same pattern as getParamSet, for the S-box bytes.
     */
    public final byte[] getSBoxes()
    {
        return SBUtils.cloneArray(FSBoxes);
    }
    public final boolean getUseKeyMeshing()
    {
        return FUseKeyMeshing;
    }
    @Override
    public void init()
    {
        // The base init runs first, and only then are the three settings reset here.
        super.init();
        // With both arrays empty after init, the initialize methods add only the key-meshing entry
        // until a setter supplies bytes.
        FParamSet = SBUtils.emptyArray();
        FSBoxes = SBUtils.emptyArray();
        FUseKeyMeshing = false;
    }
    /**
     * Precondition: key material must be set. Steps: drop any old context, build parameters, open
     * a decryption context, then set padding. The padding step runs only if decryptInit returns,
     * because an exception skips past the finally block and out of the method.
     */
    @Override
    public void initializeDecryption()
    {
        TElCPParameters params;
        // The old context is released before the key check, so a call that then throws for missing
        // key material still leaves the earlier context released.
        if (FContext != null)
        {
            if (FContext.getCryptoProvider() != null)
            {
                // releaseCryptoContext takes a one-element array so it can replace the reference,
                // and the value is read back into FContext; a context with no provider is left in
                // place and overwritten below.
                TElCustomCryptoContext[] __ParamArr = {FContext};
                FContext.getCryptoProvider().releaseCryptoContext(__ParamArr);
                FContext = __ParamArr[0];
            }
        }
        // Thrown before any parameter list is created, so nothing needs disposing on this path.
        if (FKeyMaterial == null)
            throw new EElSymmetricCryptoError("Key material is not set");
        // The list exists only for the decryptInit call and is disposed in the finally block,
        // whether that call succeeds or fails.
        params = new TElCPParameters();
        // Example: a 0-length FParamSet makes the length test 0 > 0 false, so the provider gets no
        // parameter-set entry and uses whatever it does without one.
        if ((FParamSet != null ? FParamSet.length : 0) > 0)
            params.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_GOST28147_1989_PARAMSET), FParamSet, (byte)0);
        if ((FSBoxes != null ? FSBoxes.length : 0) > 0)
            params.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_GOST28147_1989_PARAMETERS), FSBoxes, (byte)0);
        // Added unconditionally, so the provider always receives an explicit key-meshing value,
        // false after init.
        params.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_GOST28147_1989_USE_KEY_MESHING), SBCryptoProvUtils.getBufferFromBool(FUseKeyMeshing), (byte)0);
        try
        {
            // A non-null FAlgOID with at least one byte selects the OID overload, with an empty
            // array as its second argument; null or length 0 falls through to the FAlgID overload.
            if ((FAlgOID != null ? FAlgOID.length : 0) != 0)
                FContext = getSuitableCryptoProvider().decryptInit(FAlgOID, SBUtils.emptyArray(), SBSymmetricCrypto.convertSymmetricCryptoMode(FMode), FKeyMaterial.FCryptoKey, params, new TSBProgressFunc(), null);
            else
                FContext = getSuitableCryptoProvider().decryptInit(FAlgID, SBSymmetricCrypto.convertSymmetricCryptoMode(FMode), FKeyMaterial.FCryptoKey, params, new TSBProgressFunc(), null);
        }
        finally
        {
            // freeAndNil works on a one-element array so it can clear the reference; the cast
            // copies the result back into params.
            Object[] __ParamArr = {params};
            SBUtils.freeAndNil(__ParamArr);
            params = (TElCPParameters)__ParamArr[0];
        }
        // Runs after the parameter list is disposed and only when a context was returned; the
        // padding is converted from FPadding into the provider's form first.
        FContext.setPadding(SBSymmetricCrypto.convertSymmetricCipherPadding(FPadding));
    }
    /**
     * Same steps and preconditions as initializeDecryption, with encryptInit in place of
     * decryptInit; the only difference in order is that padding is set inside the try block.
     */
    @Override
    public void initializeEncryption()
    {
        TElCPParameters params;
        // As in decryption, the previous context is released even if the key check below then
        // throws.
        if (FContext != null)
        {
            if (FContext.getCryptoProvider() != null)
            {
                TElCustomCryptoContext[] __ParamArr = {FContext};
                FContext.getCryptoProvider().releaseCryptoContext(__ParamArr);
                FContext = __ParamArr[0];
            }
        }
        if (FKeyMaterial == null)
            throw new EElSymmetricCryptoError("Key material is not set");
        params = new TElCPParameters();
        // Same rule as in decryption: an empty or null FParamSet adds no entry.
        if ((FParamSet != null ? FParamSet.length : 0) > 0)
            params.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_GOST28147_1989_PARAMSET), FParamSet, (byte)0);
        if ((FSBoxes != null ? FSBoxes.length : 0) > 0)
            params.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_GOST28147_1989_PARAMETERS), FSBoxes, (byte)0);
        params.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_GOST28147_1989_USE_KEY_MESHING), SBCryptoProvUtils.getBufferFromBool(FUseKeyMeshing), (byte)0);
        try
        {
            // Chooses between the OID and ID overloads exactly as initializeDecryption does.
            if ((FAlgOID != null ? FAlgOID.length : 0) != 0)
                FContext = getSuitableCryptoProvider().encryptInit(FAlgOID, SBUtils.emptyArray(), SBSymmetricCrypto.convertSymmetricCryptoMode(FMode), FKeyMaterial.FCryptoKey, params, new TSBProgressFunc(), null);
            else
                FContext = getSuitableCryptoProvider().encryptInit(FAlgID, SBSymmetricCrypto.convertSymmetricCryptoMode(FMode), FKeyMaterial.FCryptoKey, params, new TSBProgressFunc(), null);
            // Set inside the try, so it happens before the finally block disposes params; if
            // encryptInit throws, this line is skipped and the finally still runs.
            FContext.setPadding(SBSymmetricCrypto.convertSymmetricCipherPadding(FPadding));
        }
        finally
        {
            // Disposes the parameter list on both success and failure of the encryptInit call.
            Object[] __ParamArr = {params};
            SBUtils.freeAndNil(__ParamArr);
            params = (TElCPParameters)__ParamArr[0];
        }
    }
    /**
     * Updates the stored value first, so the next initialize call uses it even when no context
     * exists yet.
     */
    public final void setParamSet(byte[] value)
    {
        FParamSet = SBUtils.cloneArray(value);
        // A live context is updated at once only for a non-empty value; setting an empty array
        // leaves the context's earlier parameter set in place, while the field, now empty, is
        // omitted at the next initialize.
        if (FContext != null)
            if ((FParamSet != null ? FParamSet.length : 0) > 0)
                FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_GOST28147_1989_PARAMSET), FParamSet);
    }
    /**
     * Same store-then-push pattern as setParamSet, for the S-box bytes.
     */
    public final void setSBoxes(byte[] value)
    {
        FSBoxes = SBUtils.cloneArray(value);
        // As with the parameter set, an empty value is stored but not pushed into a live context.
        if (FContext != null)
            if ((FSBoxes != null ? FSBoxes.length : 0) > 0)
                FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_GOST28147_1989_PARAMETERS), FSBoxes);
    }
    /**
     * Unlike the array setters, the flag is pushed to a live context for both true and false.
     */
    public final void setUseKeyMeshing(boolean value)
    {
        FUseKeyMeshing = value;
        if (FContext != null)
            FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_GOST28147_1989_USE_KEY_MESHING), SBCryptoProvUtils.getBufferFromBool(FUseKeyMeshing));
    }
    /**
     * Forwards all four arguments to the matching superclass constructor and sets nothing of its
     * own.
     */
    public TElGOST28147SymmetricCrypto(int KeyLength, int BlockLength, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider Provider)
    {
        super(KeyLength, BlockLength, Mode, Provider);
    }
    /**
     * Same wrapper dispatch as the other create overloads, here for an explicit block length.
     */
    public static TElGOST28147SymmetricCrypto create(Class self, int keyLength, int blockLength, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider Provider)
    {
        __fpc_virtualclassmethod_pv_t2182 __fpc_virtualclassmethod_pv_t2182_res;
        // The type list has two Integer.TYPE entries for keyLength and blockLength; the ints are
        // boxed when invoke packs them into an Object array.
        __fpc_virtualclassmethod_pv_t2182_res = new __fpc_virtualclassmethod_pv_t2182(self, "create__fpcvirtualclassmethod__", new Class[] {Class.class, Integer.TYPE, Integer.TYPE, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class});
        return __fpc_virtualclassmethod_pv_t2182_res.invoke(keyLength, blockLength, Mode, Provider);
    }
    /**
     * Wrapper target; builds the instance with the (keyLength, blockLength, Mode, Provider)
     * constructor.
     */
    public static TElGOST28147SymmetricCrypto create__fpcvirtualclassmethod__(Class self, int keyLength, int blockLength, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider Provider)
    {
        return new TElGOST28147SymmetricCrypto(keyLength, blockLength, Mode, Provider);
    }
    /**
     * Provider-manager variant; forwards all five arguments to the superclass constructor
     * unchanged.
     */
    public TElGOST28147SymmetricCrypto(int keyLength, int blockLength, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager ProviderManager, TElCustomCryptoProvider Provider)
    {
        super(keyLength, blockLength, Mode, ProviderManager, Provider);
    }
    /**
     * Wrapper dispatch for the provider-manager overload with key and block lengths.
     */
    public static TElGOST28147SymmetricCrypto create(Class self, int keyLength, int blockLength, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager ProviderManager, TElCustomCryptoProvider Provider)
    {
        __fpc_virtualclassmethod_pv_t2192 __fpc_virtualclassmethod_pv_t2192_res;
        __fpc_virtualclassmethod_pv_t2192_res = new __fpc_virtualclassmethod_pv_t2192(self, "create__fpcvirtualclassmethod__", new Class[] {Class.class, Integer.TYPE, Integer.TYPE, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class});
        return __fpc_virtualclassmethod_pv_t2192_res.invoke(keyLength, blockLength, Mode, ProviderManager, Provider);
    }
    /**
     * Wrapper target; calls the five-argument constructor above.
     */
    public static TElGOST28147SymmetricCrypto create__fpcvirtualclassmethod__(Class self, int keyLength, int blockLength, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager ProviderManager, TElCustomCryptoProvider Provider)
    {
        return new TElGOST28147SymmetricCrypto(keyLength, blockLength, Mode, ProviderManager, Provider);
    }
    /**
     * Provider-manager form of the default length query; forwards with self unchanged.
     */
    public static void getDefaultKeyAndBlockLengths(Class self, int mode, TElSymmetricKeyAndBlockLengths aLengths, TElCustomCryptoProviderManager aProviderManager, TElCustomCryptoProvider aProvider)
    {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths(self,mode, aLengths, aProviderManager, aProvider);
    }
    /**
     * Forwards to the base's create__fpcvirtualclassmethod__-style variant of the provider-manager
     * length query.
     */
    public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class self, int mode, TElSymmetricKeyAndBlockLengths aLengths, TElCustomCryptoProviderManager aProviderManager, TElCustomCryptoProvider aProvider)
    {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(self,mode, aLengths, aProviderManager, aProvider);
    }
    /**
     * Provider-manager form of the support query; the result comes only from the base.
     */
    public static boolean isAlgorithmSupported(Class self, int mode, TElCustomCryptoProviderManager aProviderManager, TElCustomCryptoProvider aProvider)
    {
        return TElSymmetricCrypto.isAlgorithmSupported(self,mode, aProviderManager, aProvider);
    }
    /**
     * Forwards to the base's create__fpcvirtualclassmethod__-style variant of the provider-manager
     * support query.
     */
    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class self, int mode, TElCustomCryptoProviderManager aProviderManager, TElCustomCryptoProvider aProvider)
    {
        return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(self,mode, aProviderManager, aProvider);
    }
    /**
     * Key-length-only constructor; the block length is left to the superclass.
     */
    public TElGOST28147SymmetricCrypto(int keyLength, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider Provider)
    {
        super(keyLength, Mode, Provider);
    }
    /**
     * Wrapper dispatch for the overload that takes only the mode and provider.
     */
    public static TElGOST28147SymmetricCrypto create(Class self, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider Provider)
    {
        __fpc_virtualclassmethod_pv_t2126 __fpc_virtualclassmethod_pv_t2126_res;
        __fpc_virtualclassmethod_pv_t2126_res = new __fpc_virtualclassmethod_pv_t2126(self, "create__fpcvirtualclassmethod__", new Class[] {Class.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class});
        return __fpc_virtualclassmethod_pv_t2126_res.invoke(Mode, Provider);
    }
    /**
     * Wrapper target; calls the (Mode, Provider) constructor, which also sets FAlgID.
     */
    public static TElGOST28147SymmetricCrypto create__fpcvirtualclassmethod__(Class self, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider Provider)
    {
        return new TElGOST28147SymmetricCrypto(Mode, Provider);
    }
    /**
     * Declares ClassNotFoundException, so callers of this OID-keyed query must handle it.
     */
    public static void getDefaultKeyAndBlockLengths(Class self, byte[] algOID, TElSymmetricKeyAndBlockLengths aLengths, TElCustomCryptoProvider aProvider) throws ClassNotFoundException
    {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths(self,algOID, aLengths, aProvider);
    }
    /**
     * Same OID-keyed length query without the checked exception in its signature.
     */
    public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class self, byte[] algOID, TElSymmetricKeyAndBlockLengths aLengths, TElCustomCryptoProvider aProvider)
    {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(self,algOID, aLengths, aProvider);
    }
    /**
     * OID-keyed support query; the answer comes from the base.
     */
    public static boolean isAlgorithmSupported(Class self, byte[] algOID, TElCustomCryptoProvider aProvider) throws ClassNotFoundException
    {
        return TElSymmetricCrypto.isAlgorithmSupported(self,algOID, aProvider);
    }
    /**
     * Forwards to the base's create__fpcvirtualclassmethod__-style variant of the OID-keyed
     * support query.
     */
    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class self, byte[] algOID, TElCustomCryptoProvider aProvider)
    {
        return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(self,algOID, aProvider);
    }
    /**
     * OID-keyed constructor; the OID goes to the superclass, and this class adds no FAlgID
     * assignment here.
     */
    public TElGOST28147SymmetricCrypto(byte[] AlgOID, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider Provider)
    {
        super(AlgOID, Mode, Provider);
    }
    /**
     * Throws ClassNotFoundException because building the type list calls Class.forName.
     */
    public static TElGOST28147SymmetricCrypto create(Class self, byte[] AlgOID, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider Provider) throws ClassNotFoundException
    {
        __fpc_virtualclassmethod_pv_t2116 __fpc_virtualclassmethod_pv_t2116_res;
        // Class.forName("[B") yields the Class for byte[], matching the AlgOID parameter of the
        // target method.
        __fpc_virtualclassmethod_pv_t2116_res = new __fpc_virtualclassmethod_pv_t2116(self, "create__fpcvirtualclassmethod__", new Class[] {Class.class, Class.forName("[B"), TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class});
        return __fpc_virtualclassmethod_pv_t2116_res.invoke(AlgOID, Mode, Provider);
    }
    /**
     * Wrapper target; calls the (AlgOID, Mode, Provider) constructor.
     */
    public static TElGOST28147SymmetricCrypto create__fpcvirtualclassmethod__(Class self, byte[] AlgOID, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider Provider)
    {
        return new TElGOST28147SymmetricCrypto(AlgOID, Mode, Provider);
    }
    /**
     * Provider-manager form of the OID-keyed length query.
     */
    public static void getDefaultKeyAndBlockLengths(Class self, byte[] algOID, TElSymmetricKeyAndBlockLengths aLengths, TElCustomCryptoProviderManager aProviderManager, TElCustomCryptoProvider aProvider) throws ClassNotFoundException
    {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths(self,algOID, aLengths, aProviderManager, aProvider);
    }
    public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class self, byte[] algOID, TElSymmetricKeyAndBlockLengths aLengths, TElCustomCryptoProviderManager aProviderManager, TElCustomCryptoProvider aProvider)
    {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(self,algOID, aLengths, aProviderManager, aProvider);
    }
    /**
     * Provider-manager form of the OID-keyed support query.
     */
    public static boolean isAlgorithmSupported(Class self, byte[] algOID, TElCustomCryptoProviderManager aProviderManager, TElCustomCryptoProvider aProvider) throws ClassNotFoundException
    {
        return TElSymmetricCrypto.isAlgorithmSupported(self,algOID, aProviderManager, aProvider);
    }
    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class self, byte[] algOID, TElCustomCryptoProviderManager aProviderManager, TElCustomCryptoProvider aProvider)
    {
        return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(self,algOID, aProviderManager, aProvider);
    }
    /**
     * Mode-and-provider constructor; it lets the superclass initialise first, then fixes the
     * algorithm identifier.
     */
    public TElGOST28147SymmetricCrypto(TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider Provider)
    {
        super(Mode, Provider);
        // Within this class, this constructor and the provider-manager one set FAlgID. The init methods pass it when
        // FAlgOID is empty.
        FAlgID = 0x7023;
    }
    /**
     * Wrapper dispatch for keyLength with a provider manager.
     */
    public static TElGOST28147SymmetricCrypto create(Class self, int keyLength, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager ProviderManager, TElCustomCryptoProvider Provider)
    {
        __fpc_virtualclassmethod_pv_t2136 __fpc_virtualclassmethod_pv_t2136_res;
        __fpc_virtualclassmethod_pv_t2136_res = new __fpc_virtualclassmethod_pv_t2136(self, "create__fpcvirtualclassmethod__", new Class[] {Class.class, Integer.TYPE, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class});
        return __fpc_virtualclassmethod_pv_t2136_res.invoke(keyLength, Mode, ProviderManager, Provider);
    }
    /**
     * Wrapper target; calls the (keyLength, Mode, ProviderManager, Provider) constructor.
     */
    public static TElGOST28147SymmetricCrypto create__fpcvirtualclassmethod__(Class self, int keyLength, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager ProviderManager, TElCustomCryptoProvider Provider)
    {
        return new TElGOST28147SymmetricCrypto(keyLength, Mode, ProviderManager, Provider);
    }
    /**
     * Forwards to the superclass; no FAlgID is set on this path.
     */
    public TElGOST28147SymmetricCrypto(int keyLength, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager ProviderManager, TElCustomCryptoProvider Provider)
    {
        super(keyLength, Mode, ProviderManager, Provider);
    }
    /**
     * OID-keyed provider-manager create; Class.forName makes it declare ClassNotFoundException.
     */
    public static TElGOST28147SymmetricCrypto create(Class self, byte[] AlgOID, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager ProviderManager, TElCustomCryptoProvider Provider) throws ClassNotFoundException
    {
        __fpc_virtualclassmethod_pv_t2146 __fpc_virtualclassmethod_pv_t2146_res;
        // The second entry, byte[] via Class.forName, must stay aligned with the AlgOID parameter
        // of the target overload.
        __fpc_virtualclassmethod_pv_t2146_res = new __fpc_virtualclassmethod_pv_t2146(self, "create__fpcvirtualclassmethod__", new Class[] {Class.class, Class.forName("[B"), TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class});
        return __fpc_virtualclassmethod_pv_t2146_res.invoke(AlgOID, Mode, ProviderManager, Provider);
    }
    /**
     * Wrapper target; calls the (AlgOID, Mode, ProviderManager, Provider) constructor.
     */
    public static TElGOST28147SymmetricCrypto create__fpcvirtualclassmethod__(Class self, byte[] AlgOID, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager ProviderManager, TElCustomCryptoProvider Provider)
    {
        return new TElGOST28147SymmetricCrypto(AlgOID, Mode, ProviderManager, Provider);
    }
    /**
     * Forwards the OID and the manager to the superclass unchanged.
     */
    public TElGOST28147SymmetricCrypto(byte[] AlgOID, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager ProviderManager, TElCustomCryptoProvider Provider)
    {
        super(AlgOID, Mode, ProviderManager, Provider);
    }
    /**
     * Provider-manager counterpart of the (Mode, Provider) constructor.
     */
    public TElGOST28147SymmetricCrypto(TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager ProviderManager, TElCustomCryptoProvider Provider)
    {
        super(Mode, ProviderManager, Provider);
        // Same identifier value as the (Mode, Provider) constructor, so both paths reach the
        // FAlgID branch of the initialize methods when no OID is set.
        FAlgID = 0x7023;
    }
    /**
     * Wrapper dispatch for mode, provider manager and provider.
     */
    public static TElGOST28147SymmetricCrypto create(Class self, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager ProviderManager, TElCustomCryptoProvider Provider)
    {
        __fpc_virtualclassmethod_pv_t2156 __fpc_virtualclassmethod_pv_t2156_res;
        __fpc_virtualclassmethod_pv_t2156_res = new __fpc_virtualclassmethod_pv_t2156(self, "create__fpcvirtualclassmethod__", new Class[] {Class.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class});
        return __fpc_virtualclassmethod_pv_t2156_res.invoke(Mode, ProviderManager, Provider);
    }
    /**
     * Wrapper target; calls the (Mode, ProviderManager, Provider) constructor.
     */
    public static TElGOST28147SymmetricCrypto create__fpcvirtualclassmethod__(Class self, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager ProviderManager, TElCustomCryptoProvider Provider)
    {
        return new TElGOST28147SymmetricCrypto(Mode, ProviderManager, Provider);
    }
    /**
     * No-argument constructor; it sets no settings or FAlgID here.
     */
    public TElGOST28147SymmetricCrypto()
    {
        super();
    }
    /**
     * Typed wrapper for the (keyLength, Mode, Provider) create; its invoke signature fixes the
     * argument count and types at compile time.
     */
    public static final class __fpc_virtualclassmethod_pv_t2106 extends FpcBaseProcVarType {
        public __fpc_virtualclassmethod_pv_t2106() {
        }
        /**
         * Stores the target object, method name and parameter types for later invocation by the
         * base class.
         */
        public __fpc_virtualclassmethod_pv_t2106(Object aSelectObject, String anAddrName,Class[] paramList) {
            super(aSelectObject, anAddrName, paramList);
        }
        /**
         * Alternative construction from an existing TMethod.
         */
        public __fpc_virtualclassmethod_pv_t2106(TMethod aMethod) {
            super(aMethod);
        }
        /**
         * Boxes the int into an Integer inside the Object array, calls invokeObjectFunc and casts
         * the result; a result of any other type fails the cast with ClassCastException.
         */
        public final TElGOST28147SymmetricCrypto invoke(int p1,TSBSymmetricCryptoMode p2,TElCustomCryptoProvider p3) {
            Object __fpc_virtualclassmethod_retval;
            __fpc_virtualclassmethod_retval = invokeObjectFunc(new Object[]{p1, p2, p3});
            return ((TElGOST28147SymmetricCrypto)__fpc_virtualclassmethod_retval); 
        } 
    }
    /**
     * Typed wrapper for the (AlgOID, Mode, Provider) create.
     */
    public static final class __fpc_virtualclassmethod_pv_t2116 extends FpcBaseProcVarType {
        public __fpc_virtualclassmethod_pv_t2116() {
        }
        public __fpc_virtualclassmethod_pv_t2116(Object aSelectObject, String anAddrName,Class[] paramList) {
            super(aSelectObject, anAddrName, paramList);
        }
        public __fpc_virtualclassmethod_pv_t2116(TMethod aMethod) {
            super(aMethod);
        }
        /**
         * The byte array goes into the Object array as a single element.
         */
        public final TElGOST28147SymmetricCrypto invoke(byte[] p1,TSBSymmetricCryptoMode p2,TElCustomCryptoProvider p3) {
            Object __fpc_virtualclassmethod_retval;
            __fpc_virtualclassmethod_retval = invokeObjectFunc(new Object[]{p1, p2, p3});
            return ((TElGOST28147SymmetricCrypto)__fpc_virtualclassmethod_retval); 
        } 
    }
    /**
     * Typed wrapper for the (Mode, Provider) create.
     */
    public static final class __fpc_virtualclassmethod_pv_t2126 extends FpcBaseProcVarType {
        public __fpc_virtualclassmethod_pv_t2126() {
        }
        public __fpc_virtualclassmethod_pv_t2126(Object aSelectObject, String anAddrName,Class[] paramList) {
            super(aSelectObject, anAddrName, paramList);
        }
        public __fpc_virtualclassmethod_pv_t2126(TMethod aMethod) {
            super(aMethod);
        }
        /**
         * Two-argument form; the argument order must follow the target method after self.
         */
        public final TElGOST28147SymmetricCrypto invoke(TSBSymmetricCryptoMode p1,TElCustomCryptoProvider p2) {
            Object __fpc_virtualclassmethod_retval;
            __fpc_virtualclassmethod_retval = invokeObjectFunc(new Object[]{p1, p2});
            return ((TElGOST28147SymmetricCrypto)__fpc_virtualclassmethod_retval); 
        } 
    }
    /**
     * Typed wrapper for the (keyLength, Mode, ProviderManager, Provider) create.
     */
    public static final class __fpc_virtualclassmethod_pv_t2136 extends FpcBaseProcVarType {
        public __fpc_virtualclassmethod_pv_t2136() {
        }
        public __fpc_virtualclassmethod_pv_t2136(Object aSelectObject, String anAddrName,Class[] paramList) {
            super(aSelectObject, anAddrName, paramList);
        }
        public __fpc_virtualclassmethod_pv_t2136(TMethod aMethod) {
            super(aMethod);
        }
        /**
         * Packs four arguments in target order, with the int boxed.
         */
        public final TElGOST28147SymmetricCrypto invoke(int p1,TSBSymmetricCryptoMode p2,TElCustomCryptoProviderManager p3,TElCustomCryptoProvider p4) {
            Object __fpc_virtualclassmethod_retval;
            __fpc_virtualclassmethod_retval = invokeObjectFunc(new Object[]{p1, p2, p3, p4});
            return ((TElGOST28147SymmetricCrypto)__fpc_virtualclassmethod_retval); 
        } 
    }
    /**
     * Typed wrapper for the OID-keyed provider-manager create.
     */
    public static final class __fpc_virtualclassmethod_pv_t2146 extends FpcBaseProcVarType {
        public __fpc_virtualclassmethod_pv_t2146() {
        }
        public __fpc_virtualclassmethod_pv_t2146(Object aSelectObject, String anAddrName,Class[] paramList) {
            super(aSelectObject, anAddrName, paramList);
        }
        public __fpc_virtualclassmethod_pv_t2146(TMethod aMethod) {
            super(aMethod);
        }
        /**
         * Packs the byte array, mode, manager and provider in that order.
         */
        public final TElGOST28147SymmetricCrypto invoke(byte[] p1,TSBSymmetricCryptoMode p2,TElCustomCryptoProviderManager p3,TElCustomCryptoProvider p4) {
            Object __fpc_virtualclassmethod_retval;
            __fpc_virtualclassmethod_retval = invokeObjectFunc(new Object[]{p1, p2, p3, p4});
            return ((TElGOST28147SymmetricCrypto)__fpc_virtualclassmethod_retval); 
        } 
    }
    /**
     * Typed wrapper for the (Mode, ProviderManager, Provider) create.
     */
    public static final class __fpc_virtualclassmethod_pv_t2156 extends FpcBaseProcVarType {
        public __fpc_virtualclassmethod_pv_t2156() {
        }
        public __fpc_virtualclassmethod_pv_t2156(Object aSelectObject, String anAddrName,Class[] paramList) {
            super(aSelectObject, anAddrName, paramList);
        }
        public __fpc_virtualclassmethod_pv_t2156(TMethod aMethod) {
            super(aMethod);
        }
        /**
         * Three arguments in the target's order after self.
         */
        public final TElGOST28147SymmetricCrypto invoke(TSBSymmetricCryptoMode p1,TElCustomCryptoProviderManager p2,TElCustomCryptoProvider p3) {
            Object __fpc_virtualclassmethod_retval;
            __fpc_virtualclassmethod_retval = invokeObjectFunc(new Object[]{p1, p2, p3});
            return ((TElGOST28147SymmetricCrypto)__fpc_virtualclassmethod_retval); 
        } 
    }
    /**
     * Typed wrapper for the create that takes both key and block lengths.
     */
    public static final class __fpc_virtualclassmethod_pv_t2182 extends FpcBaseProcVarType {
        public __fpc_virtualclassmethod_pv_t2182() {
        }
        public __fpc_virtualclassmethod_pv_t2182(Object aSelectObject, String anAddrName,Class[] paramList) {
            super(aSelectObject, anAddrName, paramList);
        }
        public __fpc_virtualclassmethod_pv_t2182(TMethod aMethod) {
            super(aMethod);
        }
        /**
         * Both ints are boxed separately, keyLength first.
         */
        public final TElGOST28147SymmetricCrypto invoke(int p1,int p2,TSBSymmetricCryptoMode p3,TElCustomCryptoProvider p4) {
            Object __fpc_virtualclassmethod_retval;
            __fpc_virtualclassmethod_retval = invokeObjectFunc(new Object[]{p1, p2, p3, p4});
            return ((TElGOST28147SymmetricCrypto)__fpc_virtualclassmethod_retval); 
        } 
    }
    /**
     * Typed wrapper for the five-argument provider-manager create.
     */
    public static final class __fpc_virtualclassmethod_pv_t2192 extends FpcBaseProcVarType {
        public __fpc_virtualclassmethod_pv_t2192() {
        }
        public __fpc_virtualclassmethod_pv_t2192(Object aSelectObject, String anAddrName,Class[] paramList) {
            super(aSelectObject, anAddrName, paramList);
        }
        public __fpc_virtualclassmethod_pv_t2192(TMethod aMethod) {
            super(aMethod);
        }
        /**
         * Five arguments, packed in the same order as the type list built in the matching create.
         */
        public final TElGOST28147SymmetricCrypto invoke(int p1,int p2,TSBSymmetricCryptoMode p3,TElCustomCryptoProviderManager p4,TElCustomCryptoProvider p5) {
            Object __fpc_virtualclassmethod_retval;
            __fpc_virtualclassmethod_retval = invokeObjectFunc(new Object[]{p1, p2, p3, p4, p5});
            return ((TElGOST28147SymmetricCrypto)__fpc_virtualclassmethod_retval); 
        } 
    }
    static {
        // Runs once when the class is initialized; the helper's body is empty, so nothing further
        // happens.
        fpc_init_typed_consts_helper();
    }
}
