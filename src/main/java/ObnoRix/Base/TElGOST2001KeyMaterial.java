/*
 * Wraps a provider-held key in FCryptoKey as public key material carrying GOST parameter sets, and
 * forwards nearly every accessor and operation to that key. Each constructor sets the raw store
 * format through reset, then either asks FProvider for a new key or adopts one passed in. The
 * three parameter-set OIDs move between the key's properties and a TElGOST3410AlgorithmIdentifier
 * through loadParameters and saveParameters. The static create overloads choose the class to build
 * at run time by looking up create__fpcvirtualclassmethod__ on the class passed in, so a subclass
 * that declares its own such method is built instead.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public class TElGOST2001KeyMaterial extends TElPublicKeyMaterial
{
	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	// Emulates a virtual class constructor: dispatches to create__fpcvirtualclassmethod__ of the given class
	public static TElGOST2001KeyMaterial create(
		Class cls, 
		TElCustomCryptoProviderManager CryptoProviderManager, 
		TElCustomCryptoProvider CryptoProvider)
	{
		// The second holder binds the named static method on cls, fpcDeepCopy copies that binding
		// into the first, and invoke runs it and casts the result back to this class.
		__fpc_virtualclassmethod_pv_t2441 method = new __fpc_virtualclassmethod_pv_t2441();
		new __fpc_virtualclassmethod_pv_t2441(cls, "create__fpcvirtualclassmethod__",
			new Class[]{Class.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class})
			.fpcDeepCopy(method);
		return method.invoke(CryptoProviderManager, CryptoProvider);
	}

	public static TElGOST2001KeyMaterial create__fpcvirtualclassmethod__(
		@SuppressWarnings("unchecked")
		Class cls, 
		TElCustomCryptoProviderManager CryptoProviderManager, 
		TElCustomCryptoProvider CryptoProvider)
	{ 
		return new TElGOST2001KeyMaterial(CryptoProviderManager, CryptoProvider); 
	}
	
	public TElGOST2001KeyMaterial(TElCustomCryptoProviderManager CryptoProviderManager,
		TElCustomCryptoProvider CryptoProvider)
	{
		// After the base constructor, reset sets the raw store format, and FProvider creates an
		// empty key from the constants 29706 and 0. Later setters, generate or load calls fill
		// that key in.
		super(CryptoProviderManager, CryptoProvider);
		reset();
		FCryptoKey = FProvider.createKey(29706, 0, null);
	}

	public TElGOST2001KeyMaterial(TElCustomCryptoKey CryptoKey, TElCustomCryptoProvider CryptoProvider)
	{
		// Adopts an existing key instead of creating one. When CryptoProvider is null the key's
		// own provider is used, so CryptoKey must then be non-null.
		reset();
		if (CryptoProvider == null)
			CryptoProvider = CryptoKey.getCryptoProvider();
		FCryptoKey = CryptoKey;
		FProvider = CryptoProvider;
	}

	public TElGOST2001KeyMaterial(TElCustomCryptoProvider CryptoProvider)
	{
		super(CryptoProvider);
		reset();
		FCryptoKey = FProvider.createKey(29706, 0, null);
	}

	public TElGOST2001KeyMaterial()
	{
		// Passing null leaves the provider choice to the base constructor; FProvider must be set
		// by it, because createKey is called on it next.
		super(null);
		reset();
		FCryptoKey = FProvider.createKey(29706, 0, null);
	}

	// Emulates a virtual class constructor: dispatches to create__fpcvirtualclassmethod__ of the given class
	public static TElGOST2001KeyMaterial create(
		Class cls,
		TElCustomCryptoProvider CryptoProvider)
	{
		__fpc_virtualclassmethod_pv_t2431 method = new __fpc_virtualclassmethod_pv_t2431();
		new __fpc_virtualclassmethod_pv_t2431(cls, "create__fpcvirtualclassmethod__",
			new Class[]{Class.class, TElCustomCryptoProvider.class}).fpcDeepCopy(method);
		return method.invoke(CryptoProvider);
	}

	public static TElGOST2001KeyMaterial create__fpcvirtualclassmethod__(
		Class cls,
		TElCustomCryptoProvider CryptoProvider)
	{
		return new TElGOST2001KeyMaterial(CryptoProvider);
	}

	// Emulates a virtual class constructor: dispatches to create__fpcvirtualclassmethod__ of the given class
	public static TElGOST2001KeyMaterial create(Class cls)
	{
		__fpc_virtualclassmethod_pv_t2451 method = new __fpc_virtualclassmethod_pv_t2451();
		new __fpc_virtualclassmethod_pv_t2451(cls, "create__fpcvirtualclassmethod__",
			new Class[]{Class.class}).fpcDeepCopy(method);
		return method.invoke();
	}

	public static TElGOST2001KeyMaterial create__fpcvirtualclassmethod__(@SuppressWarnings("unchecked")
	Class cls)
	{
		return new TElGOST2001KeyMaterial();
	}
	
	public void Destroy()
	{
		super.Destroy();
	}

	/**
	 * Only the store format is reset; the key and provider are left as they are.
	 */
	public final void reset()
	{
		FStoreFormat = TSBKeyStoreFormat.ksfRaw;
	}

	public void generate()
	{
		internalGenerate(0);
	}

	@Override
	public int getBits()
	{
		int result = 0;
		result = FCryptoKey.getBits();
		return result;
	}

	/**
	 * Reads property D from the key and keeps no copy here; the empty array is passed as the
	 * second argument of getKeyProp, whereas the parameter-set getters pass null.
	 */
	public final byte[] getD()
	{
		byte[] result;
		result = FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_D), SBUtils.emptyArray());
		return result;
	}

	/**
	 * Writes straight into the key's properties, as every setter in this class does.
	 */
	public final void setD(byte[] Value)
	{
		FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_D), Value);
	}

	public final byte[] getQ()
	{
		byte[] result;
		result = FCryptoKey.getKeyProp(
				TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_Q),
				SBUtils.emptyArray());
		return result;
	}

	public final void setQ(byte[] Value)
	{
		FCryptoKey.setKeyProp(
				TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_Q),
				Value);
	}

	public final byte[] getParamSet()
	{
		byte[] result;
		result = FCryptoKey.getKeyProp(
				TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_PARAMSET),
				null);
		return result;
	}

	public final void setParamSet(byte[] Value)
	{
		FCryptoKey.setKeyProp(
				TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_PARAMSET),
				Value);
	}

	public final byte[] getDigestParamSet()
	{
		byte[] result;
		result = FCryptoKey.getKeyProp(
				TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_DIGEST_PARAMSET),
				null);
		return result;
	}

	public final void setDigestParamSet(byte[] Value)
	{
		FCryptoKey.setKeyProp(
				TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_DIGEST_PARAMSET),
				Value);
	}

	public final byte[] getEncryptionParamSet()
	{
		byte[] result;
		result = FCryptoKey.getKeyProp(
				TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_ENCRYPTION_PARAMSET),
				null);
		return result;
	}

	public final void setEncryptionParamSet(byte[] Value)
	{
		FCryptoKey.setKeyProp(
				TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_ENCRYPTION_PARAMSET),
				Value);
	}

	@Override
	public void internalGenerate(int bits)
	{
		// Without a working thread the progress callback is an unbound holder. With one, it is
		// bound to that thread's progressHandler taking two longs, a TObject and a TSBBoolean.
		// generate calls this method with 0 bits.
		TSBProgressFunc progressFunc;
		if (FWorkingThread == null)
			progressFunc = new TSBProgressFunc();
		else
			progressFunc = new TSBProgressFunc((TElPublicKeyMaterialWorkingThread)
				FWorkingThread, "progressHandler", new Class[]{long.class, long.class, TObject.class, 
					TSBBoolean.class});
		FCryptoKey.generate(bits, null, progressFunc, null);
	}

	@Override
	public boolean getValid()
	{
		boolean result;
		result = FCryptoKey.getIsValid();
		return result;
	}
	
	@Override
	public void savePublic(byte[] Buffer, int BufferOffset, TSBInteger Size)
	{
		// exportPublic takes the buffer and the size through one-element arrays. Size goes in as
		// the room available and comes back as whatever exportPublic leaves in tmp[0]; only the
		// size is read back afterwards.
		int[] tmp = new int[1];
		tmp[0] = Size.value;
		byte[][] d = new byte[1][];
		d[0] = Buffer;
		FCryptoKey.exportPublic(d, BufferOffset, tmp, null);
		Size.value = tmp[0];
	}
	
	@Override
	public void saveSecret(byte[] Buffer, int BufferOffset, TSBInteger Size)
	{
		// Same pattern as savePublic, applied to the secret part of the key.
		int[] tmp = new int[1];
		tmp[0] = Size.value;
		byte[][] d = new byte[1][];
		d[0] = Buffer;
		FCryptoKey.exportSecret(d, BufferOffset, tmp, null);
		Size.value = tmp[0];
	}
	
	@Override
	public void loadPublic(byte[] Buffer, int BufferOffset, int Size)
	{
		FCryptoKey.importPublic(Buffer, BufferOffset, Size, null);
	}

	@Override
	public void loadSecret(byte[] Buffer, int BufferOffset, int Size)
	{
		FCryptoKey.importSecret(Buffer, BufferOffset, Size, null);
	}

	@Override
	public void loadParameters(TElAlgorithmIdentifier Parameters)
	{
		// A combined signature identifier is accepted and changes nothing. A GOST3410 identifier
		// copies its three parameter-set OIDs into the key, and any other identifier throws.
		if (Parameters instanceof TElGOST3411WithGOST3410AlgorithmIdentifier)
			;
		else
		if (Parameters instanceof TElGOST3410AlgorithmIdentifier)
		{
			TElGOST3410AlgorithmIdentifier p = (TElGOST3410AlgorithmIdentifier) Parameters;
			setParamSet(p.getPublicKeyParamSet());
			setDigestParamSet(p.getDigestParamSet());
			setEncryptionParamSet(p.getEncryptionParamSet());
		}
		else
			throw new EElPublicKeyCryptoError("Invalid key parameters");
	}

	@Override
	public void saveParameters(TElAlgorithmIdentifier Parameters)
	{
		// Only a TElGOST3410AlgorithmIdentifier can take the parameter sets; its setters store
		// copies of the arrays read from the key.
		if (!(Parameters instanceof TElGOST3410AlgorithmIdentifier))
		{
			throw new EElPublicKeyCryptoError("Invalid key parameters");
		}
		TElGOST3410AlgorithmIdentifier Params = (TElGOST3410AlgorithmIdentifier)Parameters;
		Params.setPublicKeyParamSet(getParamSet());
		Params.setDigestParamSet(getDigestParamSet());
		Params.setEncryptionParamSet(getEncryptionParamSet());
	}

	@Override
	public Object clone()
	{
		// The new instance first gets a fresh key from the same provider, and assign then releases
		// that key and replaces it with a clone of this one.
		TElGOST2001KeyMaterial result = new TElGOST2001KeyMaterial(FProvider);
		result.assign(this);
		return result;
	}
	@Override
	public void assign(TElKeyMaterial KeyMaterial)
	{
		// The type check comes before the release, so a wrong type leaves this key untouched.
		if (!(KeyMaterial instanceof TElGOST2001KeyMaterial))
			throw new EElPublicKeyCryptoError("Invalid key material type");
		
		TElCustomCryptoKey[] tmp = new TElCustomCryptoKey[1];
		tmp[0] = FCryptoKey;
		
		// releaseKey receives the reference through an array so it can reset it, and the result is
		// stored back before being overwritten.
		FProvider.releaseKey(tmp);

		FCryptoKey = tmp[0];
		
		// The copy is made by the source key's own provider, while this object's FProvider stays
		// as it was.
		FCryptoKey = ((TElGOST2001KeyMaterial)KeyMaterial).FCryptoKey
			.getCryptoProvider().cloneKey(
				((TElGOST2001KeyMaterial)KeyMaterial).FCryptoKey);
	}

	@Override
	public boolean matches(TElKeyMaterial KeyMaterial)
	{
		boolean result = false;
		// Material of another type never matches; otherwise the comparison is left to the key's
		// own matches.
		if (!(KeyMaterial instanceof TElGOST2001KeyMaterial))
			return result;
		result = getCryptoKey().matches(KeyMaterial.getCryptoKey(), null);
		return result;
	}
	
	@Override
	public void clearPublic()
	{
		    FCryptoKey.clearPublic();
	}
	
	@Override
	public void clearSecret()
	{
		    FCryptoKey.clearSecret();
	}
	
	@Override
	public boolean equals(TElKeyMaterial CryptoKey, boolean AttachedPublic)
	{
		boolean result = false;
		// CryptoKey must be non-null, because its key is read unconditionally; AttachedPublic is
		// passed through unchanged.
		result = FCryptoKey.equals(CryptoKey.getCryptoKey(), AttachedPublic, null);
		return result;
	}

	/**
	 * Typed holder for a bound static method taking one provider; invoke packs the argument into
	 * an Object array and casts the result. It is used by create(Class, TElCustomCryptoProvider).
	 */
	public static final class __fpc_virtualclassmethod_pv_t2431 extends FpcBaseProcVarType
	{
		public __fpc_virtualclassmethod_pv_t2431(Object target, String methodName, Class[] paramTypes)
		{
			super(target, methodName, paramTypes);
		}

		public final TElGOST2001KeyMaterial invoke(TElCustomCryptoProvider CryptoProvider)
		{
			return (TElGOST2001KeyMaterial) invokeObjectFunc(new Object[]{CryptoProvider});
		}

		public __fpc_virtualclassmethod_pv_t2431(TMethod method)
		{
			super(method);
		}

		public __fpc_virtualclassmethod_pv_t2431()
		{
		}
	}

	/**
	 * Same holder for a method taking a manager and a provider, used by the three-argument create.
	 */
	public static final class __fpc_virtualclassmethod_pv_t2441 extends FpcBaseProcVarType
	{
		public __fpc_virtualclassmethod_pv_t2441(Object target, String methodName, Class[] paramTypes)
		{
			super(target, methodName, paramTypes);
		}

		public final TElGOST2001KeyMaterial invoke(TElCustomCryptoProviderManager CryptoProviderManager,
			TElCustomCryptoProvider CryptoProvider)
		{
			return (TElGOST2001KeyMaterial) invokeObjectFunc(new Object[]{CryptoProviderManager, CryptoProvider});
		}

		public __fpc_virtualclassmethod_pv_t2441(TMethod method)
		{
			super(method);
		}

		public __fpc_virtualclassmethod_pv_t2441()
		{
		}
	}

	/**
	 * Same holder for a method with no arguments, used by create(Class).
	 */
	public static final class __fpc_virtualclassmethod_pv_t2451 extends FpcBaseProcVarType
	{
		public __fpc_virtualclassmethod_pv_t2451(Object target, String methodName, Class[] paramTypes)
		{
			super(target, methodName, paramTypes);
		}

		public final TElGOST2001KeyMaterial invoke()
		{
			return (TElGOST2001KeyMaterial) invokeObjectFunc(new Object[0]);
		}

		public __fpc_virtualclassmethod_pv_t2451(TMethod method)
		{
			super(method);
		}

		public __fpc_virtualclassmethod_pv_t2451()
		{
		}
	}

}
