/*
 * Wraps a provider-created crypto key and exposes GOST R 34.10-94 key parts (P, Q, A, Y, X) and
 * three parameter sets as named properties stored on that key. Every getter reads a property back
 * from FCryptoKey and every setter or loader writes one, so the key object is the only state these
 * methods share. Keys enter through raw import buffers, separate component arrays, XML,
 * generation, or assign from another instance, and leave through export buffers, XML, or algorithm
 * identifiers. Each constructor runs reset before obtaining or adopting the key. The static create
 * overloads resolve a factory method by name on a given class.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public class TElGOST94KeyMaterial extends TElPublicKeyMaterial
{
	public final void setParamSet(byte[] value)
	{
		// The caller's array goes straight to setKeyProp; unlike loadPublic and loadSecret, no
		// cloneArray is made here.
		FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_PARAMSET), value);
	}

	public final void setX(byte[] value)
	{
		FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_X), value);
	}

	public final void setY(byte[] value)
	{
		FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_Y), value);
	}

	public final byte[] getA()
	{
		return getProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_A));
	}

	@Override
	public int getBits()
	{
		return FCryptoKey.getBits();
	}

	public final byte[] getDigestParamSet()
	{
		return FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_DIGEST_PARAMSET), null);
	}

	public final byte[] getEncryptionParamSet()
	{
		return FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_ENCRYPTION_PARAMSET), null);
	}

	public final byte[] getP()
	{
		return getProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_P));
	}

	public final byte[] getParamSet()
	{
		return FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_PARAMSET), null);
	}

	/**
	 * Shared by the P, Q, A, X and Y getters; the null second argument matches the direct
	 * getKeyProp calls in the parameter-set getters.
	 */
	public final byte[] getProp(byte[] name)
	{
		return FCryptoKey.getKeyProp(name, null);
	}

	public final byte[] getQ()
	{
		return getProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_Q));
	}

	@Override
	public boolean getValid()
	{
		return FCryptoKey.getIsValid();
	}

	public final byte[] getX()
	{
		return getProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_X));
	}

	public final byte[] getY()
	{
		return getProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_Y));
	}

	/**
	 * Each component is sliced from its buffer with cloneArray(buffer, offset, size); for example,
	 * p of 140 bytes with pOffset 4 and pSize 128 stores bytes 4 to 131.
	 */
	public final void loadPublic(byte[] p, int pOffset, int pSize, byte[] q, int qOffset, int qSize, byte[] a, int aOffset, int aSize, byte[] y, int yOffset, int ySize)
	{
		FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_P), SBUtils.cloneArray(p, pOffset, pSize));
		FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_Q), SBUtils.cloneArray(q, qOffset, qSize));
		FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_A), SBUtils.cloneArray(a, aOffset, aSize));
		FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_Y), SBUtils.cloneArray(y, yOffset, ySize));
		// X is overwritten with an empty array, so a secret left by an earlier loadSecret does not
		// stay paired with the new public values.
		FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_X), SBUtils.emptyArray());
	}

	/**
	 * Same write order as loadPublic, with X taken from its own slice instead of being emptied.
	 */
	public final void loadSecret(byte[] p, int pOffset, int pSize, byte[] q, int qOffset, int qSize, byte[] a, int aOffset, int aSize, byte[] y, int yOffset, int ySize, byte[] x, int xOffset, int xSize)
	{
		FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_P), SBUtils.cloneArray(p, pOffset, pSize));
		FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_Q), SBUtils.cloneArray(q, qOffset, qSize));
		FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_A), SBUtils.cloneArray(a, aOffset, aSize));
		FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_Y), SBUtils.cloneArray(y, yOffset, ySize));
		FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_X), SBUtils.cloneArray(x, xOffset, xSize));
	}

	public final void reset()
	{
		// Only the store format returns to raw; the key and its properties are not touched.
		FStoreFormat = TSBKeyStoreFormat.ksfRaw;
	}

	public final void setDigestParamSet(byte[] value)
	{
		FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_DIGEST_PARAMSET), value);
	}

	public final void setEncryptionParamSet(byte[] value)
	{
		FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_ENCRYPTION_PARAMSET), value);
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
	public boolean equals(TElKeyMaterial keyMaterial, boolean publicOnly)
	{
		return FCryptoKey.equals(keyMaterial.getCryptoKey(), publicOnly, null);
	}

	@Override
	public void internalGenerate(int bits)
	{
		TSBProgressFunc progressFunc = null;

		// Without a working thread the progress callback is created unbound; with one it is bound
		// to the thread's progressHandler, which takes two longs, a TObject and a TSBBoolean.
		if (FWorkingThread == null)
			progressFunc = new TSBProgressFunc();
		else
			progressFunc = new TSBProgressFunc((TElPublicKeyMaterialWorkingThread) FWorkingThread, "progressHandler", new Class[]{long.class, long.class, TObject.class, TSBBoolean.class});

		FCryptoKey.generate(bits, null, progressFunc, null);
	}

	@Override
	public void assign(TElKeyMaterial keyMaterial)
	{
		// The type check runs before the current key is released, so a wrong argument throws while
		// this object still holds its own key.
		if (!(keyMaterial instanceof TElGOST94KeyMaterial))
			throw new EElPublicKeyCryptoError("Invalid key material type");

		// releaseKey takes the key in a one-element array so it can write back to that slot, and
		// FCryptoKey is then read from the slot.
		TElCustomCryptoKey[] key = new TElCustomCryptoKey[1];
		key[0] = FCryptoKey;
		FProvider.releaseKey(key);
		FCryptoKey = key[0];
		TElGOST94KeyMaterial gost94KeyMaterial = (TElGOST94KeyMaterial) keyMaterial;

		// The source key's own provider makes the copy, and this object then takes that provider
		// and manager so its provider matches the one that made the clone.
		FCryptoKey = gost94KeyMaterial.FCryptoKey.getCryptoProvider().cloneKey(gost94KeyMaterial.FCryptoKey);
		FProvider = gost94KeyMaterial.FProvider;
		FProviderManager = gost94KeyMaterial.FProviderManager;
	}

	@Override
	public Object clone()
	{
		// The constructor creates a new key through createKey, and assign releases it and replaces
		// it with a clone of this key.
		TElGOST94KeyMaterial copy = new TElGOST94KeyMaterial(FProvider);
		copy.assign(this);
		return copy;
	}

	@Override
	public void loadFromXML(String data)
	{
		clear();

		// The order of the names sets the indices of values: 0 is P, 1 is Q, 2 is A, 3 is Y, 4 is
		// X.
		String[] nodeNames = new String[5];
		nodeNames[0] = "P";
		nodeNames[1] = "Q";
		nodeNames[2] = "A";
		nodeNames[3] = "Y";
		nodeNames[4] = "X";

		byte[][] values = SBPublicKeyCrypto.parseXmlString(data, "GOSTKeyValue", nodeNames);
		// A null result counts as length zero and is rejected the same way as a wrong count.
		if (((values == null) ? 0 : values.length) != 5)
			throw new EElPublicKeyCryptoError("Invalid XML string");

		// P, Q, A and Y are required and X is optional; because this check already rejects an
		// empty P, Q, A or Y, only the length of X decides between the two branches below.
		if (((values[0] == null) ? 0 : values[0].length) == 0 || ((values[1] == null) ? 0 : values[1].length) == 0 || ((values[2] == null) ? 0 : values[2].length) == 0 || ((values[3] == null) ? 0 : values[3].length) == 0)
			throw new EElPublicKeyCryptoError("Invalid XML string");

		// A present X value means the key carries its secret part
		if (((values[0] == null) ? 0 : values[0].length) > 0 && ((values[1] == null) ? 0 : values[1].length) > 0 && ((values[2] == null) ? 0 : values[2].length) > 0 && ((values[3] == null) ? 0 : values[3].length) > 0 && ((values[4] == null) ? 0 : values[4].length) > 0)
			loadSecret(values[0], 0, ((values[0] == null) ? 0 : values[0].length), values[1], 0, ((values[1] == null) ? 0 : values[1].length), values[2], 0, ((values[2] == null) ? 0 : values[2].length), values[3], 0, ((values[3] == null) ? 0 : values[3].length), values[4], 0, ((values[4] == null) ? 0 : values[4].length));
		else
			loadPublic(values[0], 0, ((values[0] == null) ? 0 : values[0].length), values[1], 0, ((values[1] == null) ? 0 : values[1].length), values[2], 0, ((values[2] == null) ? 0 : values[2].length), values[3], 0, ((values[3] == null) ? 0 : values[3].length));
	}

	@Override
	public void loadParameters(TElAlgorithmIdentifier algIdentifier)
	{
		// A combined GOST 34.11 with GOST 34.10 identifier leaves the parameters unchanged
		if (!(algIdentifier instanceof TElGOST3411WithGOST3410AlgorithmIdentifier))
		{
			// A plain GOST 34.10 identifier supplies all three parameter sets; any other
			// identifier type throws.
			if (algIdentifier instanceof TElGOST3410AlgorithmIdentifier)
			{
				setParamSet(((TElGOST3410AlgorithmIdentifier) algIdentifier).getPublicKeyParamSet());
				setDigestParamSet(((TElGOST3410AlgorithmIdentifier) algIdentifier).getDigestParamSet());
				setEncryptionParamSet(((TElGOST3410AlgorithmIdentifier) algIdentifier).getEncryptionParamSet());
			}
			else
				throw new EElPublicKeyCryptoError("Invalid key parameters");
		}
	}

	@Override
	public boolean matches(TElKeyMaterial keyMaterial)
	{
		// Unlike assign, a different material type gives false rather than an exception.
		if (!(keyMaterial instanceof TElGOST94KeyMaterial))
			return false;

		return getCryptoKey().matches(keyMaterial.getCryptoKey(), null);
	}

	@Override
	public void saveParameters(TElAlgorithmIdentifier algIdentifier)
	{
		// Writes this key's three parameter sets into the identifier; any other identifier type
		// throws.
		if (algIdentifier instanceof TElGOST3410AlgorithmIdentifier)
		{
			((TElGOST3410AlgorithmIdentifier) algIdentifier).setPublicKeyParamSet(getParamSet());
			((TElGOST3410AlgorithmIdentifier) algIdentifier).setDigestParamSet(getDigestParamSet());
			((TElGOST3410AlgorithmIdentifier) algIdentifier).setEncryptionParamSet(getEncryptionParamSet());
		}
		else
			throw new EElPublicKeyCryptoError("Invalid key parameters");
	}

	@Override
	public void savePublic(byte[] buffer, int offset, TSBInteger size)
	{
		// exportPublic takes the buffer and size in one-element arrays; size.value goes in, and
		// the value exportPublic leaves in tempSize is copied back into it.
		TElCustomCryptoKey localCryptoKey = FCryptoKey;
		byte[][] tempBuffer = new byte[1][];
		tempBuffer[0] = buffer;
		int[] tempSize = new int[1];
		tempSize[0] = size.value;
		localCryptoKey.exportPublic(tempBuffer, offset, tempSize, null);
		size.value = tempSize[0];
	}

	@Override
	public void saveSecret(byte[] buffer, int offset, TSBInteger size)
	{
		// Same in-out size handling as savePublic, through exportSecret.
		TElCustomCryptoKey localCryptoKey = FCryptoKey;
		byte[][] tempBuffer = new byte[1][];
		tempBuffer[0] = buffer;
		int[] tempSize = new int[1];
		tempSize[0] = size.value;
		localCryptoKey.exportSecret(tempBuffer, offset, tempSize, null);
		size.value = tempSize[0];
	}

	@Override
	public String saveToXML(boolean secretOnly)
	{
		// When secretOnly is set but the key has no secret part, control falls to the public form,
		// and with no public part either the result is an empty string; each value is
		// Base64-encoded.
		if (secretOnly && getSecretKey())
			return SBStrUtils.format("<GOSTKeyValue><P>%s</P><Q>%s</Q><A>%s</A><Y>%s</Y><X>%s</X></GOSTKeyValue>", new Object[]{SBPublicKeyCrypto.convertToBase64String(getP()), SBPublicKeyCrypto.convertToBase64String(getQ()), SBPublicKeyCrypto.convertToBase64String(getA()), SBPublicKeyCrypto.convertToBase64String(getY()), SBPublicKeyCrypto.convertToBase64String(getX())});

		else
			if (getPublicKey())
				return SBStrUtils.format("<GOSTKeyValue><P>%s</P><Q>%s</Q><A>%s</A><Y>%s</Y></GOSTKeyValue>", new Object[]{SBPublicKeyCrypto.convertToBase64String(getP()), SBPublicKeyCrypto.convertToBase64String(getQ()), SBPublicKeyCrypto.convertToBase64String(getA()), SBPublicKeyCrypto.convertToBase64String(getY())});
			else
				return "";
	}

	@Override
	public void Destroy()
	{
		// Adds no cleanup of its own and only calls the inherited Destroy.
		super.Destroy();
	}

	public TElGOST94KeyMaterial(TElCustomCryptoProvider cryptoProvider)
	{
		super(cryptoProvider);

		// reset runs first, and the key is then created by FProvider with the arguments 29700, 0
		// and null.
		reset();
		FCryptoKey = FProvider.createKey(29700, 0, null);
	}

	public TElGOST94KeyMaterial()
	{
		// Same as passing a null provider to the one-argument constructor.
		this(null);
	}

	/**
	 * Looks up create__fpcvirtualclassmethod__ with a single Class parameter on cls through
	 * FpcBaseProcVarType and casts what invokeObjectFunc returns.
	 */
	public static TElGOST94KeyMaterial create(Class cls)
	{
		final class ProcVarType2261 extends FpcBaseProcVarType
		{
			public ProcVarType2261(Object target, String method, Class<?>[] parameters)
			{
				super(target, method, parameters);
			}

			public ProcVarType2261()
			{
				super();
			}

			public ProcVarType2261(TMethod function)
			{
				super(function);
			}

			public TElGOST94KeyMaterial invoke()
			{
				return (TElGOST94KeyMaterial) invokeObjectFunc(new Object[]{});
			}
		}
		ProcVarType2261 procVar = new ProcVarType2261();
		procVar = new ProcVarType2261(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class});
		return procVar.invoke();
	}

	public static TElGOST94KeyMaterial create__fpcvirtualclassmethod__(Class cls)
	{
		// cls is ignored; the result is always built by the no-argument constructor.
		TElGOST94KeyMaterial localSelf = new TElGOST94KeyMaterial();
		return localSelf;
	}

	/**
	 * Adopts an existing key instead of creating one; when cryptoProvider is null the key's own
	 * provider is used, so cryptoKey must then be non-null.
	 */
	public TElGOST94KeyMaterial(TElCustomCryptoKey cryptoKey, TElCustomCryptoProvider cryptoProvider)
	{
		reset();

		TElCustomCryptoProvider provider = (cryptoProvider == null) ? cryptoKey.getCryptoProvider() : cryptoProvider;
		FCryptoKey = cryptoKey;
		FProvider = provider;
	}

	/**
	 * Same lookup as the single-argument create, with the provider also passed on to the resolved
	 * method.
	 */
	public static TElGOST94KeyMaterial create(Class cls, TElCustomCryptoProvider cryptoProvider)
	{
		final class ProcVarType2241 extends FpcBaseProcVarType
		{
			public ProcVarType2241(Object target, String method, Class<?>[] parameters)
			{
				super(target, method, parameters);
			}

			public ProcVarType2241()
			{
				super();
			}

			public ProcVarType2241(TMethod function)
			{
				super(function);
			}

			public TElGOST94KeyMaterial invoke(TElCustomCryptoProvider cryptoProvider)
			{
				return (TElGOST94KeyMaterial) invokeObjectFunc(new Object[]{cryptoProvider});
			}
		}
		ProcVarType2241 procVar = new ProcVarType2241();
		procVar = new ProcVarType2241(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, TElCustomCryptoProvider.class});
		return procVar.invoke(cryptoProvider);
	}

	public static TElGOST94KeyMaterial create__fpcvirtualclassmethod__(Class cls, TElCustomCryptoProvider cryptoProvider)
	{
		TElGOST94KeyMaterial localSelf = new TElGOST94KeyMaterial(cryptoProvider);
		return localSelf;
	}

	/**
	 * Same reset-then-createKey sequence as the provider-only constructor, after the superclass
	 * constructor has received the manager as well.
	 */
	public TElGOST94KeyMaterial(TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)
	{
		super(cryptoProviderManager, cryptoProvider);
		reset();
		FCryptoKey = FProvider.createKey(29700, 0, null);
	}

	@Override
	public void loadPublic(byte[] buffer, int offset, int size)
	{
		// Imports the encoded public key straight into the existing key object without clearing
		// earlier properties first.
		FCryptoKey.importPublic(buffer, offset, size, null);
	}

	@Override
	public void loadSecret(byte[] buffer, int offset, int size)
	{
		// Imports the encoded secret key into the existing key object in the same way as the
		// public import.
		FCryptoKey.importSecret(buffer, offset, size, null);
	}

	/**
	 * Resolves the factory with Class, manager and provider parameter types and passes the manager
	 * and provider through.
	 */
	public static TElGOST94KeyMaterial create(Class cls, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)
	{
		final class ProcVarType2251 extends FpcBaseProcVarType
		{
			public ProcVarType2251(Object target, String method, Class<?>[] parameters)
			{
				super(target, method, parameters);
			}

			public ProcVarType2251()
			{
				super();
			}

			public ProcVarType2251(TMethod function)
			{
				super(function);
			}

			public TElGOST94KeyMaterial invoke(TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)
			{
				return (TElGOST94KeyMaterial) invokeObjectFunc(new Object[]{cryptoProviderManager, cryptoProvider});
			}
		}
		ProcVarType2251 procVar = new ProcVarType2251();
		procVar = new ProcVarType2251(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class});
		return procVar.invoke(cryptoProviderManager, cryptoProvider);
	}

	public static TElGOST94KeyMaterial create__fpcvirtualclassmethod__(Class cls, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)
	{
		TElGOST94KeyMaterial localSelf = new TElGOST94KeyMaterial(cryptoProviderManager, cryptoProvider);
		return localSelf;
	}

	static
	{
		// Runs the static helper once when the class is loaded; its body is empty.
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
}
