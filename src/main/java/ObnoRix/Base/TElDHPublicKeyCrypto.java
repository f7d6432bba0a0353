/*
 * Provides DH key exchange through the generic public-key crypto interface, passing the actual
 * work to a crypto provider. A session runs in a fixed order. First, encryptInit or decryptInit
 * checks the key material, obtains a provider context for algorithm 29703 and empties FSpool.
 * Next, each Update call asks the provider for its output size, then appends that output to
 * FSpool. Finally, the Final call appends the last output, sends the whole spool to writeToOutput
 * in one call and releases the context. The static create and class-level query methods go through
 * the VirtualClassMethod wrappers or the base class, so a subclass passed as cls can supply its
 * own version.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElDHPublicKeyCrypto extends TElPublicKeyCrypto
{

/**
 * Set to dhpktRaw by every initialize path; callers can change it through setCryptoType only while
 * no operation is running.
 */
protected TSBDHPublicKeyCryptoType FCryptoType; 

/**
 * Holds all provider output from Init up to Final. Update calls only append to it, so the caller
 * receives nothing until Final writes the whole buffer out.
 */
protected byte[] FSpool;

/**
 * Binds the static method create__fpcvirtualclassmethod__ with the matching parameter types on
 * cls, copies that binding into a fresh wrapper and invokes it. A subclass passed as cls can
 * therefore return its own instance type.
 */
public static TElDHPublicKeyCrypto create(Class cls)
{
	VirtualClassMethod1792 method = new VirtualClassMethod1792();
	new VirtualClassMethod1792(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class}).fpcDeepCopy(method);
	return method.invoke();
}

/**
 * Class-level create target for the base class; the cls argument is ignored.
 */
public static TElDHPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls)
{
	return new TElDHPublicKeyCrypto();
}

public static TElDHPublicKeyCrypto create(Class cls, TElCustomCryptoProvider AProvider)
{
	VirtualClassMethod1732 method = new VirtualClassMethod1732();
	new VirtualClassMethod1732(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class, TElCustomCryptoProvider.class}).fpcDeepCopy(method);
	return method.invoke(AProvider);
}

public static TElDHPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, TElCustomCryptoProvider AProvider)
{
	return new TElDHPublicKeyCrypto(AProvider);
}

public static TElDHPublicKeyCrypto create(Class cls, int AOptions, TElCustomCryptoProvider AProvider)
{
	VirtualClassMethod1752 method = new VirtualClassMethod1752();
	new VirtualClassMethod1752(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class, int.class, TElCustomCryptoProvider.class}).fpcDeepCopy(method);
	return method.invoke(AOptions, AProvider);
}

public static TElDHPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, int AOptions, TElCustomCryptoProvider AProvider)
{
	return new TElDHPublicKeyCrypto(AOptions, AProvider);
}

/**
 * Class.forName("[B") resolves the byte[] class for the parameter list. That lookup is why this
 * overload declares ClassNotFoundException.
 */
public static TElDHPublicKeyCrypto create(Class cls, byte[] id, TElCustomCryptoProvider AProvider) throws ClassNotFoundException
{
	VirtualClassMethod1742 method = new VirtualClassMethod1742();
	new VirtualClassMethod1742(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class, Class.forName("[B"), TElCustomCryptoProvider.class}).fpcDeepCopy(method);
	return method.invoke(id, AProvider);
}

public static TElDHPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, byte[] id, TElCustomCryptoProvider AProvider)
{
	return new TElDHPublicKeyCrypto(id, AProvider);
}

public static TElDHPublicKeyCrypto create(Class cls, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider)
{
	VirtualClassMethod1782 method = new VirtualClassMethod1782();
	new VirtualClassMethod1782(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(method);
	return method.invoke(AManager, AProvider);
}

public static TElDHPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider)
{
	return new TElDHPublicKeyCrypto(AManager, AProvider);
}

public static TElDHPublicKeyCrypto create(Class cls, int AOptions, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider)
{
	VirtualClassMethod1772 method = new VirtualClassMethod1772();
	new VirtualClassMethod1772(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class, int.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(method);
	return method.invoke(AOptions, AManager, AProvider);
}

public static TElDHPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, int AOptions, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider)
{
	return new TElDHPublicKeyCrypto(AOptions, AManager, AProvider);
}

/**
 * Same dispatch as the other create overloads; the byte[] parameter type is again resolved by
 * name.
 */
public static TElDHPublicKeyCrypto create(Class cls, byte[] id, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider) throws ClassNotFoundException
{
	VirtualClassMethod1762 method = new VirtualClassMethod1762();
	new VirtualClassMethod1762(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class, Class.forName("[B"), TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(method);
	return method.invoke(id, AManager, AProvider);
}

public static TElDHPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, byte[] id, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider)
{
	return new TElDHPublicKeyCrypto(id, AManager, AProvider);
}

public static void initTypedConsts()
{
}

/**
 * Runs the empty initTypedConsts hook once, when the class loads.
 */
static
{
	initTypedConsts();
}

/**
 * Routes through the base class's class-level dispatch for cls, not straight to the override
 * below.
 */
public static boolean isAlgorithmSupported(Class cls, int algorithm)
{
	return TElPublicKeyCrypto.isAlgorithmSupported(cls, algorithm);
}

/**
 * Reports support for exactly one algorithm constant, 29703, the same value that encryptInit and
 * decryptInit pass to the provider.
 */
public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, int algorithm)
{
	return algorithm == 29703;
}

public static boolean isAlgorithmSupported(Class cls, byte[] id)
{
	return TElPublicKeyCrypto.isAlgorithmSupported(cls, id);
}

/**
 * Identifier-based lookup is rejected for every input, so only the integer form can report
 * support.
 */
public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, byte[] id)
{
	return false;
}

public static String getDescription(Class cls)
{
	return TElPublicKeyCrypto.getDescription(cls);
}

public static String getDescription__fpcvirtualclassmethod__(Class cls)
{
	return "Implements base DH key exchange functionality";
}

public static String getName(Class cls)
{
	return TElPublicKeyCrypto.getName(cls);
}

public static String getName__fpcvirtualclassmethod__(Class cls)
{
	return "DH";
}

/**
 * Matches estimateOutputSize below: encryption-side operations are allowed, and signing ordinals
 * throw.
 */
@Override
public boolean getSupportsEncryption()
{
	return true;
}

@Override
public boolean getSupportsSigning()
{
	return false;
}

/**
 * Rejects ordinals 2 and 4 as signing and rejects key material that is not DH. For ordinals 0 and
 * 1 it also caps the input at the key size in bytes. The estimate is always key bits shifted right
 * by 3. Example: a 1024-bit key gives 128. With ordinal 0 and dataLen 129 the call throws, and
 * with ordinal 3 and dataLen 200 it returns 128.
 */
@Override
public int estimateOutputSize(byte[] data, int offset, int dataLen, TSBPublicKeyOperation operation)
{
	int result = 0;
	int opOrdinal = operation.fpcOrdinal();
	if (opOrdinal == 2 || opOrdinal == 4)
		throw new EElPublicKeyCryptoError("Algorithm does not support signing");
	if (!(getKeyMaterial() instanceof TElDHKeyMaterial))
		throw new EElPublicKeyCryptoError("Bad key material");
	// only the first two operations have their input bounded by the key size
	if (Integer.compareUnsigned(operation.fpcOrdinal(), 2) < 0 && ((FKeyMaterial.getBits() >>> 3) < dataLen))
		throw new EElPublicKeyCryptoError("Input is too long");
	result = (FKeyMaterial.getBits() >>> 3);
	return result;
}

/**
 * Returns FCryptoType. The dhpktPKCS1 start value is replaced before the method returns.
 */
public TSBDHPublicKeyCryptoType getCryptoType()
{
	TSBDHPublicKeyCryptoType result = TSBDHPublicKeyCryptoType.dhpktPKCS1;
	result = FCryptoType;
	return result;
}

/**
 * The change is silently dropped while FBusy is set.
 */
public final void setCryptoType(TSBDHPublicKeyCryptoType value)
{
	if (!FBusy)
		FCryptoType = value; 
}

/**
 * While FBusy is set, the value is silently ignored and is not type-checked. Otherwise a non-DH
 * value throws and the current material is kept.
 */
@Override
public void setKeyMaterial(TElPublicKeyMaterial value)
{
	if (!FBusy)
	{
		if (!(value instanceof TElDHKeyMaterial))
			throw new EElPublicKeyCryptoError("Bad key material");
		FKeyMaterial = value;
	}
}

/**
 * Must follow decryptInit and any decryptUpdate calls, because it reads the provider from
 * FContext. After writing the spool, it releases the context through a one-element array so that
 * the provider can replace or clear the FContext reference.
 */
@Override
public void decryptFinal() 
{
	int tmpOutSize = 0, initOutSize = 0;
	byte[] tmpOutput = null;
	tmpOutput = new byte[0];
	tmpOutSize = 0;
	// The probe call below writes nothing into the spool. It only fills outSizeRef with the room
	// the provider wants.
	TElCustomCryptoProvider provider = FContext.getCryptoProvider();
	// first call only queries the required output size
	byte[][] outRef = {tmpOutput};
	int[] outSizeRef = {tmpOutSize};
	provider.decryptFinal(FContext, outRef, 0, outSizeRef, null, new TSBProgressFunc(), null);
	tmpOutSize = outSizeRef[0];
	if (FSpool != null)
		initOutSize = FSpool.length;
	else
		initOutSize = 0;
	// Grows FSpool by the reported size so that the second call can write after the bytes already
	// spooled.
	FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[initOutSize + tmpOutSize], false, true);
	byte[][] spoolRef = {FSpool};
	int[] spoolSizeRef = {tmpOutSize};
	// Writes starting at initOutSize. On return, spoolSizeRef holds the byte count actually
	// produced, which can be less than the probe reported.
	provider.decryptFinal(FContext, spoolRef, initOutSize, spoolSizeRef, null, new TSBProgressFunc(), null);
	FSpool = spoolRef[0];
	tmpOutSize = spoolSizeRef[0];
	// Trims the spool to the real length. Example: with 16 bytes spooled and 32 requested, the
	// spool grows to 48. If the provider writes only 20 bytes, the spool is cut back to 36.
	FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[initOutSize + tmpOutSize], false, true);
	// The whole spool, including output held back from every decryptUpdate, reaches the caller
	// here in a single call.
	writeToOutput(FSpool, 0, FSpool != null ? FSpool.length : 0);
	TElCustomCryptoProvider releasingProvider = FContext.getCryptoProvider();
	TElCustomCryptoContext[] contextRef = {FContext};
	releasingProvider.releaseCryptoContext(contextRef);
	FContext = contextRef[0];
}

/**
 * Decryption only needs key material to be present. Unlike encryptInit, it does not check the
 * public-key flag.
 */
@Override
public void decryptInit() 
{
	if (FKeyMaterial == null)
		throw new EElPublicKeyCryptoError("Bad key material");
	// Clears output left over from any earlier session before the new context is created.
	FSpool = new byte[0];
	TElCPParameters props = new TElCPParameters();
	try
	{
		// Lets adjustContextProps fill the provider parameters before getSuitableCryptoProvider
		// picks a provider for the decrypt operation.
		adjustContextProps(props);
		FContext = getSuitableCryptoProvider(TSBPublicKeyOperation.pkoDecrypt, 29703, props).
			decryptInit(29703, 0, FKeyMaterial.FCryptoKey, props, new TSBProgressFunc(), null);
	}
	finally
	{
		// The finally block frees the parameter object even if provider selection or decryptInit
		// throws. freeAndNil takes it through an array so the reference can be set to null.
		Object[] propsRef = {props};
		SBUtils.freeAndNil(propsRef);
		props = (TElCPParameters) propsRef[0];
	}
}

/**
 * Follows the same probe, grow, write and trim steps as decryptFinal, but produces no caller
 * output. Results stay in FSpool until decryptFinal.
 */
@Override
public void decryptUpdate(byte[] data, int offset, int dataLen) 
{
	int tmpOutSize = 0, initOutSize = 0;
	byte[] tmpOutput = null;
	tmpOutput = new byte[0];
	tmpOutSize = 0;
	TElCustomCryptoProvider provider = FContext.getCryptoProvider();
	// first call only queries the required output size
	byte[][] outRef = {tmpOutput};
	int[] outSizeRef = {tmpOutSize};
	// Probe call with an empty buffer and offset 0; the same input slice is passed again in the
	// real call below.
	provider.decryptUpdate(FContext, data, offset, dataLen, outRef, 0, outSizeRef, null, new TSBProgressFunc(), null);
	tmpOutSize = outSizeRef[0];
	if (FSpool != null)
		initOutSize = FSpool.length;
	else
		initOutSize = 0;
	FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[initOutSize + tmpOutSize], false, true);
	byte[][] spoolRef = {FSpool};
	int[] spoolSizeRef = {tmpOutSize};
	provider.decryptUpdate(FContext, data, offset, dataLen, spoolRef, initOutSize, spoolSizeRef, null, new TSBProgressFunc(), null);
	FSpool = spoolRef[0];
	tmpOutSize = spoolSizeRef[0];
	// Drops any space the provider reserved but did not fill, so the next call appends right after
	// real data.
	FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[initOutSize + tmpOutSize], false, true);
}

/**
 * Mirror of decryptFinal for encryption. It must follow encryptInit, because it reads the provider
 * from FContext, and it releases the context once the spool has been written.
 */
@Override
public void encryptFinal() 
{
	int tmpOutSize = 0, initOutSize = 0;
	byte[] tmpOutput = null;
	tmpOutput = new byte[0];
	tmpOutSize = 0;
	TElCustomCryptoProvider provider = FContext.getCryptoProvider();
	// first call only queries the required output size
	byte[][] outRef = {tmpOutput};
	int[] outSizeRef = {tmpOutSize};
	// Size query only; the sized write into FSpool follows after the spool has been grown.
	provider.encryptFinal(FContext, outRef, 0, outSizeRef, null, new TSBProgressFunc(), null);
	tmpOutSize = outSizeRef[0];
	if (FSpool != null)
		initOutSize = FSpool.length;
	else
		initOutSize = 0;
	FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[initOutSize + tmpOutSize], false, true);
	byte[][] spoolRef = {FSpool};
	int[] spoolSizeRef = {tmpOutSize};
	provider.encryptFinal(FContext, spoolRef, initOutSize, spoolSizeRef, null, new TSBProgressFunc(), null);
	FSpool = spoolRef[0];
	tmpOutSize = spoolSizeRef[0];
	// Cuts the spool back to the bytes the provider really wrote before the whole buffer is passed
	// to writeToOutput.
	FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[initOutSize + tmpOutSize], false, true);
	writeToOutput(FSpool, 0, FSpool != null ? FSpool.length : 0);
	TElCustomCryptoProvider releasingProvider = FContext.getCryptoProvider();
	TElCustomCryptoContext[] contextRef = {FContext};
	releasingProvider.releaseCryptoContext(contextRef);
	FContext = contextRef[0];
}

/**
 * Encryption needs the public part of the key, so material without the public-key flag is rejected
 * before any provider is contacted.
 */
@Override
public void encryptInit() 
{
	if (FKeyMaterial == null)
		throw new EElPublicKeyCryptoError("Bad key material");
	if (!FKeyMaterial.getPublicKey())
		throw new EElPublicKeyCryptoError("Bad key material");
	// Starts a fresh spool so output from an earlier session is not sent again.
	FSpool = new byte[0];
	TElCPParameters props = new TElCPParameters();
	try
	{
		adjustContextProps(props);
		FContext = getSuitableCryptoProvider(TSBPublicKeyOperation.pkoEncrypt, 29703, props).
			encryptInit(29703, 0, FKeyMaterial.FCryptoKey, props, new TSBProgressFunc(), null);
	}
	finally
	{
		// Releases the parameter object on both the success and exception paths.
		Object[] propsRef = {props};
		SBUtils.freeAndNil(propsRef);
		props = (TElCPParameters) propsRef[0];
	}
}

/**
 * Appends the provider's output for this slice to FSpool using a probe call, a sized call and a
 * trim. Nothing is sent to the caller until encryptFinal.
 */
@Override
public void encryptUpdate(byte[] data, int offset, int dataLen) 
{
	int tmpOutSize = 0, initOutSize = 0;
	byte[] tmpOutput = null;
	tmpOutput = new byte[0];
	tmpOutSize = 0;
	TElCustomCryptoProvider provider = FContext.getCryptoProvider();
	// first call only queries the required output size
	byte[][] outRef = {tmpOutput};
	int[] outSizeRef = {tmpOutSize};
	provider.encryptUpdate(FContext, data, offset, dataLen, outRef, 0, outSizeRef, null, new TSBProgressFunc(), null);
	tmpOutSize = outSizeRef[0];
	if (FSpool != null)
		initOutSize = FSpool.length;
	else
		initOutSize = 0;
	FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[initOutSize + tmpOutSize], false, true);
	byte[][] spoolRef = {FSpool};
	int[] spoolSizeRef = {tmpOutSize};
	provider.encryptUpdate(FContext, data, offset, dataLen, spoolRef, initOutSize, spoolSizeRef, null, new TSBProgressFunc(), null);
	FSpool = spoolRef[0];
	tmpOutSize = spoolSizeRef[0];
	FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[initOutSize + tmpOutSize], false, true);
}

/**
 * Every initialize overload ends up here or in the provider-only form. Both set FCryptoType to
 * dhpktRaw after the base initialization.
 */
@Override
public void initialize(TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider)
{
	super.initialize(AManager, AProvider);
	FCryptoType = TSBDHPublicKeyCryptoType.dhpktRaw;
}

/**
 * The id argument is dropped; only the manager and provider are passed on.
 */
@Override
public void initialize(byte[] id, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider)
{
	initialize(AManager, AProvider);
}

/**
 * Accepts only a DH algorithm identifier and throws for any other type.
 */
@Override
public void loadParameters(TElAlgorithmIdentifier algorithmIdentifier) 
{
	if (!(algorithmIdentifier instanceof TElDHAlgorithmIdentifier))
		throw new EElPublicKeyCryptoError("Invalid algorithm identifier");
}

/**
 * Same type check as loadParameters: any non-DH identifier throws.
 */
@Override
public void saveParameters(TElAlgorithmIdentifier algorithmIdentifier) 
{
	if (!(algorithmIdentifier instanceof TElDHAlgorithmIdentifier))
		throw new EElPublicKeyCryptoError("Invalid algorithm identifier");
}

@Override
public void Destroy() 
{
	super.Destroy();
}

/**
 * The options value is dropped before delegating.
 */
@Override
public void initialize(int options, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider)
{
	initialize(AManager, AProvider);
}

/**
 * The id is dropped; only the provider is passed on.
 */
@Override
public void initialize(byte[] id, TElCustomCryptoProvider AProvider)
{
	initialize(AProvider);
}

@Override
public void initialize(TElCustomCryptoProvider AProvider)
{
	super.initialize(AProvider);
	FCryptoType = TSBDHPublicKeyCryptoType.dhpktRaw;
}

/**
 * The options value is dropped before delegating.
 */
@Override
public void initialize(int options, TElCustomCryptoProvider AProvider)
{
	initialize(AProvider);
}

public TElDHPublicKeyCrypto(TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider)
{
	initialize(AManager, AProvider);
}

/**
 * The options argument plays no part in construction.
 */
public TElDHPublicKeyCrypto(int options, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider)
{
	initialize(AManager, AProvider);
}

/**
 * The id argument plays no part in construction.
 */
public TElDHPublicKeyCrypto(byte[] id, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider)
{
	initialize(AManager, AProvider);
}

public TElDHPublicKeyCrypto(TElCustomCryptoProvider AProvider)
{
	initialize(AProvider);
}

public TElDHPublicKeyCrypto(int options, TElCustomCryptoProvider AProvider)
{
	initialize(AProvider);
}

public TElDHPublicKeyCrypto(byte[] id, TElCustomCryptoProvider AProvider)
{
	initialize(AProvider);
}

/**
 * The cast picks the provider-only initialize overload for the null argument.
 */
public TElDHPublicKeyCrypto()
{
	initialize((TElCustomCryptoProvider) null);
}

/**
 * Typed wrapper that passes its arguments as an Object array to invokeObjectFunc and casts the
 * result to TElDHPublicKeyCrypto. The no-argument constructor makes an empty target that
 * fpcDeepCopy fills from a bound instance.
 */
public static final class VirtualClassMethod1732 extends FpcBaseProcVarType
{
    public VirtualClassMethod1732(Object o, String m, Class[] parameterTypes)
    {
        super(o, m, parameterTypes);
    }

    public final TElDHPublicKeyCrypto invoke(TElCustomCryptoProvider AProvider)
    {
        return (TElDHPublicKeyCrypto) invokeObjectFunc(new Object[] {AProvider});
    }

    public VirtualClassMethod1732(TMethod value)
    {
        super(value);
    }

    public VirtualClassMethod1732()
    {
    }

}


/**
 * Wrapper for the create form that takes an identifier and a provider. Its arguments go to the
 * bound method in the same order as invoke receives them.
 */
public static final class VirtualClassMethod1742 extends FpcBaseProcVarType
{
    public VirtualClassMethod1742(Object o, String m, Class[] parameterTypes)
    {
        super(o, m, parameterTypes);
    }

    public final TElDHPublicKeyCrypto invoke(byte[] id, TElCustomCryptoProvider AProvider)
    {
        return (TElDHPublicKeyCrypto) invokeObjectFunc(new Object[] {id, AProvider});
    }

    public VirtualClassMethod1742(TMethod value)
    {
        super(value);
    }

    public VirtualClassMethod1742()
    {
    }

}


/**
 * Wrapper for the create form that takes options and a provider. The int argument is boxed to
 * Integer when the Object array is built.
 */
public static final class VirtualClassMethod1752 extends FpcBaseProcVarType
{
    public VirtualClassMethod1752(Object o, String m, Class[] parameterTypes)
    {
        super(o, m, parameterTypes);
    }

    public final TElDHPublicKeyCrypto invoke(int options, TElCustomCryptoProvider AProvider)
    {
        return (TElDHPublicKeyCrypto) invokeObjectFunc(new Object[] {options, AProvider});
    }

    public VirtualClassMethod1752(TMethod value)
    {
        super(value);
    }

    public VirtualClassMethod1752()
    {
    }

}


/**
 * Wrapper for the create form that takes an identifier, a manager and a provider, passed on in
 * that order.
 */
public static final class VirtualClassMethod1762 extends FpcBaseProcVarType
{
    public VirtualClassMethod1762(Object o, String m, Class[] parameterTypes)
    {
        super(o, m, parameterTypes);
    }

    public final TElDHPublicKeyCrypto invoke(byte[] id, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider)
    {
        return (TElDHPublicKeyCrypto) invokeObjectFunc(new Object[] {id, AManager, AProvider});
    }

    public VirtualClassMethod1762(TMethod value)
    {
        super(value);
    }

    public VirtualClassMethod1762()
    {
    }

}


/**
 * Wrapper for the create form that takes options, a manager and a provider. The options value is
 * boxed for the reflective call.
 */
public static final class VirtualClassMethod1772 extends FpcBaseProcVarType
{
    public VirtualClassMethod1772(Object o, String m, Class[] parameterTypes)
    {
        super(o, m, parameterTypes);
    }

    public final TElDHPublicKeyCrypto invoke(int options, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider)
    {
        return (TElDHPublicKeyCrypto) invokeObjectFunc(new Object[] {options, AManager, AProvider});
    }

    public VirtualClassMethod1772(TMethod value)
    {
        super(value);
    }

    public VirtualClassMethod1772()
    {
    }

}


/**
 * Wrapper for the create form that takes a manager and a provider.
 */
public static final class VirtualClassMethod1782 extends FpcBaseProcVarType
{
    public VirtualClassMethod1782(Object o, String m, Class[] parameterTypes)
    {
        super(o, m, parameterTypes);
    }

    public final TElDHPublicKeyCrypto invoke(TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider)
    {
        return (TElDHPublicKeyCrypto) invokeObjectFunc(new Object[] {AManager, AProvider});
    }

    public VirtualClassMethod1782(TMethod value)
    {
        super(value);
    }

    public VirtualClassMethod1782()
    {
    }

}


/**
 * Wrapper for the parameterless create. invoke passes an empty argument array, so the bound method
 * receives only what the binding itself supplies.
 */
public static final class VirtualClassMethod1792 extends FpcBaseProcVarType
{
    public VirtualClassMethod1792(Object o, String m, Class[] parameterTypes)
    {
        super(o, m, parameterTypes);
    }

    public final TElDHPublicKeyCrypto invoke() 
    {
        return (TElDHPublicKeyCrypto) invokeObjectFunc(new Object[] {});
    }

    public VirtualClassMethod1792(TMethod value)
    {
        super(value);
    }

    public VirtualClassMethod1792()
    {
    }

}


}
