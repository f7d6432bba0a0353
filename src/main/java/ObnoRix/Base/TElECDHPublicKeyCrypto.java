/*
 * Runs ECDH through a pluggable crypto provider. encryptInit or decryptInit checks the key
 * material, picks a provider for algorithm 29705 and keeps the returned context in FContext. Each
 * Update call pushes input through that context and appends the produced bytes to FSpool. The
 * matching Final call appends the last bytes, writes the whole spool to the output at once and
 * releases the context, so Init must come first and Final last. The static create methods dispatch
 * through the given class to its create__fpcvirtualclassmethod__ with the same argument list, and
 * the other members answer capability queries and check key and identifier types.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElECDHPublicKeyCrypto extends TElPublicKeyCrypto
{
	/**
	 * Holds every byte produced since the last Init; Init resets it to empty and only a Final call
	 * passes it to writeToOutput.
	 */
	protected byte[] FSpool;

	static
	{
		// initTypedConsts has an empty body, so loading the class sets nothing up here.
		initTypedConsts();
	}

	/**
	 * Uses a query-then-fill pattern: ask the provider how many bytes remain, grow the spool by
	 * that much, let the provider write into the new tail, then trim to what was actually written.
	 */
	public void decryptFinal()
	{
		int i;
		int sz;
		TElCustomCryptoProvider cryptoProvider = FContext.getCryptoProvider();
		byte[][] outBuf = new byte[1][];
		system.fpc_initialize_array_dynarr(outBuf, 0);
		outBuf[0] = new byte[0];
		int[] outSize = {0};
		// first call only queries the required output size
		cryptoProvider.decryptFinal(FContext, outBuf, 0, outSize, null, new TSBProgressFunc(), null);
		sz = outSize[0];
		// i is the number of bytes already spooled; the second provider call writes starting at
		// that offset, so earlier Update output stays in front.
		i = FSpool != null ? FSpool.length : 0;
		// Grows the spool so that sz free bytes follow the i kept ones, e.g. 10 spooled bytes and
		// a reported size of 32 give a 42-byte array.
		FSpool = ((byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[i + sz], false, true));
		outBuf = new byte[1][];
		system.fpc_initialize_array_dynarr(outBuf, 0);
		outBuf[0] = FSpool;
		outSize = new int[]{sz};
		cryptoProvider.decryptFinal(FContext, outBuf, i, outSize, null, new TSBProgressFunc(), null);
		// The provider receives the spool through outBuf[0] and may put a different array back, so
		// FSpool is reloaded from it rather than assumed unchanged.
		FSpool = outBuf[0];
		// outSize now holds the bytes actually written, which can be fewer than the queried sz;
		// with 10 spooled and 30 written, the 42-byte array is cut to 40 so unfilled tail bytes
		// never reach the output.
		FSpool = ((byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[i + outSize[0]], false, true));
		// The whole result leaves in this single write, so nothing reaches the output during
		// Update calls.
		writeToOutput(FSpool, 0, FSpool != null ? FSpool.length : 0);
		// The context travels in a one-element array so that whatever reference the provider
		// leaves there replaces FContext after the release.
		TElCustomCryptoContext[] contexts = {FContext};
		FContext.getCryptoProvider().releaseCryptoContext(contexts);
		FContext = contexts[0];
	}
	/**
	 * Needs only some key material here; unlike encryptInit, it does not check getPublicKey().
	 */
	public void decryptInit()
	{

		if (FKeyMaterial == null)
		{
			throw new EElPublicKeyCryptoError("Bad key material");
		}
		// Empties the spool so that output from an earlier run is not emitted again by Final.
		FSpool = new byte[0];
		// The parameters object is held in an array so that freeAndNil can release it in the
		// finally block even when the provider lookup or decryptInit throws.
		Object[] freeparams = {new TElCPParameters()};
		try
		{
			// The adjusted parameters are used twice: once to choose the provider and once to set
			// up its context.
			adjustContextProps(((TElCPParameters)freeparams[0]));
			// 29705 is the same value that isAlgorithmSupported(Class, int) accepts; the returned
			// context is the one every later Update and Final call works with.
			FContext = getSuitableCryptoProvider(TSBPublicKeyOperation.pkoDecrypt, 29705, ((TElCPParameters)freeparams[0])).decryptInit(29705, 0, FKeyMaterial.FCryptoKey, ((TElCPParameters)freeparams[0]), new TSBProgressFunc(), null);
		}
		finally
		{
			SBUtils.freeAndNil(freeparams);
		}
	}
	/**
	 * Uses the same two-pass sizing as decryptFinal on buffer[offset, offset + count), but writes
	 * no output and keeps the context, so it may run any number of times between Init and Final.
	 */
	public void decryptUpdate(byte[] buffer, int offset, int count)
	{
		int i;
		int sz;
		TElCustomCryptoProvider cryptoProvider = FContext.getCryptoProvider();
		byte[][] outBuf = new byte[1][];
		system.fpc_initialize_array_dynarr(outBuf, 0);
		outBuf[0] = new byte[0];
		int[] outSize = {0};
		// first call only queries the required output size
		cryptoProvider.decryptUpdate(FContext, buffer, offset, count, outBuf, 0, outSize, null, new TSBProgressFunc(), null);
		sz = outSize[0];
		i = FSpool != null ? FSpool.length : 0;
		FSpool = ((byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[i + sz], false, true));
		outBuf = new byte[1][];
		system.fpc_initialize_array_dynarr(outBuf, 0);
		outBuf[0] = FSpool;
		outSize = new int[]{sz};
		// Passes the same input range again; only the output array, offset and size differ from
		// the sizing call.
		cryptoProvider.decryptUpdate(FContext, buffer, offset, count, outBuf, i, outSize, null, new TSBProgressFunc(), null);
		FSpool = outBuf[0];
		// Trims to the bytes actually produced, so the next call's i starts right after real
		// output.
		FSpool = ((byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[i + outSize[0]], false, true));
	}
	/**
	 * Mirrors decryptFinal using the provider's encrypt calls; sz + i and i + sz give the same
	 * length.
	 */
	public void encryptFinal()
	{
		int i;
		int sz;
		TElCustomCryptoProvider cryptoProvider = FContext.getCryptoProvider();
		byte[][] outBuf = new byte[1][];
		system.fpc_initialize_array_dynarr(outBuf, 0);
		outBuf[0] = new byte[0];
		int[] outSize = {0};
		// first call only queries the required output size
		cryptoProvider.encryptFinal(FContext, outBuf, 0, outSize, null, new TSBProgressFunc(), null);
		sz = outSize[0];
		i = FSpool != null ? FSpool.length : 0;
		FSpool = ((byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[sz + i], false, true));
		outBuf = new byte[1][];
		system.fpc_initialize_array_dynarr(outBuf, 0);
		outBuf[0] = FSpool;
		outSize = new int[]{sz};
		cryptoProvider.encryptFinal(FContext, outBuf, i, outSize, null, new TSBProgressFunc(), null);
		FSpool = outBuf[0];
		FSpool = ((byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[outSize[0] + i], false, true));
		writeToOutput(FSpool, 0, FSpool != null ? FSpool.length : 0);
		TElCustomCryptoContext[] contexts = {FContext};
		// Releasing here means a new encryptInit is needed before the object is used again.
		FContext.getCryptoProvider().releaseCryptoContext(contexts);
		FContext = contexts[0];
	}
	/**
	 * Sets up an encryption run and requires that encryptInit be called before any encryptUpdate
	 * or encryptFinal.
	 */
	public void encryptInit()
	{

		if (FKeyMaterial == null)
		{
			throw new EElPublicKeyCryptoError("Bad key material");
		}
		// Encryption also rejects key material whose getPublicKey() is false, with the same
		// message as when no key is set.
		if (!FKeyMaterial.getPublicKey())
		{
			throw new EElPublicKeyCryptoError("Bad key material");
		}
		FSpool = new byte[0];
		Object[] freeparams = {new TElCPParameters()};
		try
		{
			adjustContextProps(((TElCPParameters)freeparams[0]));
			// Uses the same algorithm value and parameter flow as decryptInit, but asks for a
			// provider that can encrypt.
			FContext = getSuitableCryptoProvider(TSBPublicKeyOperation.pkoEncrypt, 29705, ((TElCPParameters)freeparams[0])).encryptInit(29705, 0, FKeyMaterial.FCryptoKey, ((TElCPParameters)freeparams[0]), new TSBProgressFunc(), null);
		}
		finally
		{
			SBUtils.freeAndNil(freeparams);
		}
	}
	/**
	 * Encrypt counterpart of decryptUpdate: output is appended to the spool and nothing is written
	 * until encryptFinal.
	 */
	public void encryptUpdate(byte[] buffer, int offset, int count)
	{
		int i;
		int sz;
		TElCustomCryptoProvider cryptoProvider = FContext.getCryptoProvider();
		byte[][] outBuf = new byte[1][];
		system.fpc_initialize_array_dynarr(outBuf, 0);
		outBuf[0] = new byte[0];
		int[] outSize = {0};
		// first call only queries the required output size
		cryptoProvider.encryptUpdate(FContext, buffer, offset, count, outBuf, 0, outSize, null, new TSBProgressFunc(), null);
		sz = outSize[0];
		i = FSpool != null ? FSpool.length : 0;
		FSpool = ((byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[i + sz], false, true));
		outBuf = new byte[1][];
		system.fpc_initialize_array_dynarr(outBuf, 0);
		outBuf[0] = FSpool;
		outSize = new int[]{sz};
		cryptoProvider.encryptUpdate(FContext, buffer, offset, count, outBuf, i, outSize, null, new TSBProgressFunc(), null);
		FSpool = outBuf[0];
		FSpool = ((byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[i + outSize[0]], false, true));
	}
	/**
	 * Gives a byte count derived from the EC field size only; buffer, offset and count do not
	 * affect the result.
	 */
	public int estimateOutputSize(byte[] buffer, int offset, int count, TSBPublicKeyOperation oper)
	{
		int ordinal = oper.fpcOrdinal();
		// Operations with ordinal 2 or 4 are refused with the signing error before the key is
		// examined.
		if (ordinal == 2 || ordinal == 4)
		{
			throw new EElPublicKeyCryptoError("Algorithm does not support signing");
		}

		if (!(getKeyMaterial() instanceof TElECKeyMaterial))
		{
			throw new EElPublicKeyCryptoError("Bad key material");
		}

		// Rounds field bits up to whole bytes because + binds tighter than >>>: 256 bits gives
		// (256 + 7) >>> 3 = 32, and 521 bits gives 66.
		int result = (((TElECKeyMaterial)FKeyMaterial).getFieldBits() + 7 >>> 3);
		// For ordinal 0 the size becomes 2n + 1, so a 32-byte field gives 65; every other accepted
		// ordinal returns n.
		if (oper.fpcOrdinal() == 0)
			result = (result << 1) + 1;
		return result;

	}
	/**
	 * Fixed answers, consistent with estimateOutputSize refusing signing operations.
	 */
	public boolean getSupportsEncryption()
	{
		return true;
	}
	public boolean getSupportsSigning()
	{
		return false;
	}
	/**
	 * Empty, so construction paths that reach this overload with a manager and a provider do no
	 * extra setup here.
	 */
	public void initialize(TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{

	}
	/**
	 * Only the identifier's type is checked; no parameters are read from it.
	 */
	public void loadParameters(TElAlgorithmIdentifier algorithmIdentifier)
	{
		if (!(algorithmIdentifier instanceof TElECAlgorithmIdentifier))
		{
			throw new EElPublicKeyCryptoError("Invalid algorithm identifier");
		}
	}
	/**
	 * Only checks the type; nothing is written into the identifier.
	 */
	public void saveParameters(TElAlgorithmIdentifier algorithmIdentifier)
	{
		if (!(algorithmIdentifier instanceof TElECAlgorithmIdentifier))
		{
			throw new EElPublicKeyCryptoError("Invalid algorithm identifier");
		}
	}
	/**
	 * While FBusy is set the call is silently ignored and the old key is kept; otherwise material
	 * that is not EC is rejected before it is stored.
	 */
	public void setKeyMaterial(TElPublicKeyMaterial value)
	{

		if (!FBusy)
		{
			if (!(value instanceof TElECKeyMaterial))
			{
				throw new EElPublicKeyCryptoError("Bad key material");
			}
			FKeyMaterial = value;
		}
	}
	public TElECDHPublicKeyCrypto(TElCustomCryptoProvider provider)
	{
		super(provider);
	}
	/**
	 * Dispatches through cls, so a subclass passed in gets its own create__fpcvirtualclassmethod__
	 * with this signature.
	 */
	public static TElECDHPublicKeyCrypto create(Class cls, TElCustomCryptoProvider provider)
	{
		ClassMethodProc1320 proc = new ClassMethodProc1320();
		// A proc bound to that static method on cls is deep-copied into proc, and invoke then
		// calls it with the provider.
		new ClassMethodProc1320(cls,"create__fpcvirtualclassmethod__",new Class[]{Class.class,TElCustomCryptoProvider.class}).fpcDeepCopy(proc);
		return proc.invoke(provider);
	}
	public static TElECDHPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, TElCustomCryptoProvider provider)
	{
		return new TElECDHPublicKeyCrypto(provider);
	}
	public static void initTypedConsts()
	{
	}
	/**
	 * Passes cls on to the base class; this class's own text comes from the method below.
	 */
	public static String getDescription(Class cls)
	{
		return TElPublicKeyCrypto.getDescription(cls);
	}
	public static String getDescription__fpcvirtualclassmethod__(Class cls)
	{
		return "Implements base ECDH key exchange functionality";
	}
	public static String getName(Class cls)
	{
		return TElPublicKeyCrypto.getName(cls);
	}
	public static String getName__fpcvirtualclassmethod__(Class cls)
	{
		return "ECDH";
	}
	public void Destroy()
	{
		super.Destroy();
	}
	/**
	 * Typed wrapper for the (Class, provider) factory: invoke packs the arguments into an array
	 * and casts the returned object.
	 */
	public static final class ClassMethodProc1320 extends FpcBaseProcVarType 
	{
		public ClassMethodProc1320(Object target, String name, Class[] params)
		{
			super(target, name, params);
		}
		public ClassMethodProc1320(TMethod method)
		{
			super(method);
		}
		public ClassMethodProc1320()
		{
		}
		public final TElECDHPublicKeyCrypto invoke(TElCustomCryptoProvider provider)
		{
			return (TElECDHPublicKeyCrypto) invokeObjectFunc(new Object[]{provider});
		}
	}
/**
 * keyAlgorithm goes to initialize, which ignores it and passes on a null manager.
 */
public TElECDHPublicKeyCrypto(byte[] keyAlgorithm, TElCustomCryptoProvider provider)
{
	initialize(keyAlgorithm,provider);
}
public static TElECDHPublicKeyCrypto create(Class cls, byte[] keyAlgorithm, TElCustomCryptoProvider provider) throws ClassNotFoundException
{
	ClassMethodProc1330 proc = new ClassMethodProc1330();
	// Class.forName("[B") gives the byte[] class for the signature lookup, which is why this
	// method declares ClassNotFoundException.
	new ClassMethodProc1330(cls,"create__fpcvirtualclassmethod__",new Class[]{Class.class,Class.forName("[B"),TElCustomCryptoProvider.class}).fpcDeepCopy(proc);
	return proc.invoke(keyAlgorithm,provider);
}
public static TElECDHPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, byte[] keyAlgorithm, TElCustomCryptoProvider provider)
{
	return new TElECDHPublicKeyCrypto(keyAlgorithm,provider);
}
public static boolean isAlgorithmSupported(Class cls, byte[] value)
{
	return TElPublicKeyCrypto.isAlgorithmSupported(cls, value);
}
/**
 * This class never reports a byte-array algorithm identifier as supported.
 */
public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, byte[] value)
{
	return false;
}
/**
 * Typed wrapper for the (Class, byte[], provider) factory.
 */
public static final class ClassMethodProc1330 extends FpcBaseProcVarType 
{
	public ClassMethodProc1330(Object target, String name, Class[] params)
	{
		super(target, name, params);
	}
	public ClassMethodProc1330(TMethod method)
	{
		super(method);
	}
	public ClassMethodProc1330()
	{
	}
	public final TElECDHPublicKeyCrypto invoke(byte[] keyAlgorithm, TElCustomCryptoProvider provider)
	{
		return (TElECDHPublicKeyCrypto) invokeObjectFunc(new Object[]{keyAlgorithm,provider});
	}
}
/**
 * The algorithm value goes to initialize(int, provider), which does not use it.
 */
public TElECDHPublicKeyCrypto(int algorithm, TElCustomCryptoProvider provider)
{
	initialize(algorithm,provider);
}
public static TElECDHPublicKeyCrypto create(Class cls, int algorithm, TElCustomCryptoProvider provider)
{
	ClassMethodProc1340 proc = new ClassMethodProc1340();
	new ClassMethodProc1340(cls,"create__fpcvirtualclassmethod__",new Class[]{Class.class,int.class,TElCustomCryptoProvider.class}).fpcDeepCopy(proc);
	return proc.invoke(algorithm,provider);
}
public static TElECDHPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, int algorithm, TElCustomCryptoProvider provider)
{
	return new TElECDHPublicKeyCrypto(algorithm,provider);
}
public static final class ClassMethodProc1340 extends FpcBaseProcVarType 
{
	public ClassMethodProc1340(Object target, String name, Class[] params)
	{
		super(target, name, params);
	}
	public ClassMethodProc1340(TMethod method)
	{
		super(method);
	}
	public ClassMethodProc1340()
	{
	}
	public final TElECDHPublicKeyCrypto invoke(int algorithm, TElCustomCryptoProvider provider)
	{
		return (TElECDHPublicKeyCrypto) invokeObjectFunc(new Object[]{algorithm,provider});
	}
}
/**
 * Single-argument overload reached from the no-argument constructor; it defers entirely to the
 * base class.
 */
public void initialize(TElCustomCryptoProvider provider)
{
	super.initialize(provider);
}
public TElECDHPublicKeyCrypto()
{
	super();
	// initialize(null) resolves to the single-argument overload, so the base class is set up with
	// no provider.
	initialize(null);
}


/**
 * The identifier is ignored; the null manager sends the call to the empty two-argument initialize.
 */
public void initialize(byte[] keyAlgorithm, TElCustomCryptoProvider provider)
{
	initialize((TElCustomCryptoProviderManager)(null),provider);
}
public void initialize(int algorithm, TElCustomCryptoProvider provider)
{
	initialize((TElCustomCryptoProviderManager)(null),provider);
}
/**
 * Same class-based dispatch as the other create methods, here for a manager and a provider.
 */
public static TElECDHPublicKeyCrypto create(Class cls, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
{
	ClassMethodProc1370 proc = new ClassMethodProc1370();
	new ClassMethodProc1370(cls,"create__fpcvirtualclassmethod__",new Class[]{Class.class,TElCustomCryptoProviderManager.class,TElCustomCryptoProvider.class}).fpcDeepCopy(proc);
	return proc.invoke(manager,provider);
}
public static TElECDHPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
{
	return new TElECDHPublicKeyCrypto(manager,provider);
}
public TElECDHPublicKeyCrypto(TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
{
	super(manager,provider);
}
/**
 * keyAlgorithm is unused; the call reduces to the empty manager/provider initialize.
 */
public void initialize(byte[] keyAlgorithm, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
{
	initialize(manager,provider);
}
/**
 * Only the manager and provider reach initialize; keyAlgorithm is dropped.
 */
public TElECDHPublicKeyCrypto(byte[] keyAlgorithm, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
{
	initialize(manager,provider);
}
public static TElECDHPublicKeyCrypto create(Class cls, byte[] keyAlgorithm, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) throws ClassNotFoundException
{
	ClassMethodProc1350 proc = new ClassMethodProc1350();
	new ClassMethodProc1350(cls,"create__fpcvirtualclassmethod__",new Class[]{Class.class,Class.forName("[B"),TElCustomCryptoProviderManager.class,TElCustomCryptoProvider.class}).fpcDeepCopy(proc);
	return proc.invoke(keyAlgorithm,manager,provider);
}
public static TElECDHPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, byte[] keyAlgorithm, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
{
	return new TElECDHPublicKeyCrypto(keyAlgorithm,manager,provider);
}
public static final class ClassMethodProc1350 extends FpcBaseProcVarType 
{
	public ClassMethodProc1350(Object target, String name, Class[] params)
	{
		super(target, name, params);
	}
	public ClassMethodProc1350(TMethod method)
	{
		super(method);
	}
	public ClassMethodProc1350()
	{
	}
	public final TElECDHPublicKeyCrypto invoke(byte[] keyAlgorithm, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		return (TElECDHPublicKeyCrypto) invokeObjectFunc(new Object[]{keyAlgorithm,manager,provider});
	}
}
/**
 * Typed wrapper for the (Class, manager, provider) factory.
 */
public static final class ClassMethodProc1370 extends FpcBaseProcVarType 
{
	public ClassMethodProc1370(Object target, String name, Class[] params)
	{
		super(target, name, params);
	}
	public ClassMethodProc1370(TMethod method)
	{
		super(method);
	}
	public ClassMethodProc1370()
	{
	}
	public final TElECDHPublicKeyCrypto invoke(TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		return (TElECDHPublicKeyCrypto) invokeObjectFunc(new Object[]{manager,provider});
	}
}
/**
 * algorithm is unused; the call reduces to the empty manager/provider initialize.
 */
public void initialize(int algorithm, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
{
	initialize(manager,provider);
}
public TElECDHPublicKeyCrypto(int algorithm, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
{
	initialize(manager,provider);
}
/**
 * Typed wrapper for the (Class, int, manager, provider) factory.
 */
public static final class ClassMethodProc1360 extends FpcBaseProcVarType 
{
	public ClassMethodProc1360(Object target, String name, Class[] params)
	{
		super(target, name, params);
	}
	public ClassMethodProc1360(TMethod method)
	{
		super(method);
	}
	public ClassMethodProc1360()
	{
	}
	public final TElECDHPublicKeyCrypto invoke(int algorithm, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		return (TElECDHPublicKeyCrypto) invokeObjectFunc(new Object[]{algorithm,manager,provider});
	}
}
/**
 * Resolves create__fpcvirtualclassmethod__(Class, int, manager, provider) on cls and runs it.
 */
public static TElECDHPublicKeyCrypto create(Class cls, int algorithm, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
{
	ClassMethodProc1360 proc = new ClassMethodProc1360();
	new ClassMethodProc1360(cls,"create__fpcvirtualclassmethod__",new Class[]{Class.class,int.class,TElCustomCryptoProviderManager.class,TElCustomCryptoProvider.class}).fpcDeepCopy(proc);
	return proc.invoke(algorithm,manager,provider);
}
public static TElECDHPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, int algorithm, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
{
	return new TElECDHPublicKeyCrypto(algorithm,manager,provider);
}
/**
 * Wrapper for the no-argument factory; invoke passes an empty argument array.
 */
public static final class ClassMethodProc1380 extends FpcBaseProcVarType 
{
	public ClassMethodProc1380(Object target, String name, Class[] params)
	{
		super(target, name, params);
	}
	public ClassMethodProc1380(TMethod method)
	{
		super(method);
	}
	public ClassMethodProc1380()
	{
	}
	public final TElECDHPublicKeyCrypto invoke()
	{
		return (TElECDHPublicKeyCrypto) invokeObjectFunc(new Object[0]);
	}
}
/**
 * Lets a subclass given as cls supply its own no-argument factory.
 */
public static TElECDHPublicKeyCrypto create(Class cls)
{
	ClassMethodProc1380 proc = new ClassMethodProc1380();
	new ClassMethodProc1380(cls,"create__fpcvirtualclassmethod__",new Class[]{Class.class}).fpcDeepCopy(proc);
	return proc.invoke();
}
public static TElECDHPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls)
{
	return new TElECDHPublicKeyCrypto();
}
public static boolean isAlgorithmSupported(Class cls, int value)
{
	return TElPublicKeyCrypto.isAlgorithmSupported(cls, value);
}
/**
 * Only 29705, the value both Init methods pass to the provider, is reported as supported.
 */
public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, int value)
{
	return value == 29705;
}
} /* class TElECDHPublicKeyCrypto */
