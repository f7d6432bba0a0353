/*
 * Wraps a provider-held crypto key as Diffie-Hellman key material. P, G, Y, X, peer Y and the
 * preserve-group flag are named properties of FCryptoKey rather than fields of this object, so
 * every accessor needs FCryptoKey to be set. Constructors either ask FProvider for a new key or
 * adopt a given key, and each one calls reset. savePublic writes Y as a single ASN.1 INTEGER,
 * while parameters pass to and from a TElDHAlgorithmIdentifier and keys pass to and from XML.
 * Static create overloads take a class reference and reach the constructors through the typed
 * proc-var wrappers at the end.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElDHKeyMaterial extends TElPublicKeyMaterial
{
	/**
	 * Only reset (which sets dhRaw) and assign write this field.
	 */
	protected TSBDHKeyFormat FKeyFormat;

	public final byte[] getP()
	{
		return FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DH_P), null);
	}

	public final void setP(byte[] value)
	{
		FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DH_P), value);
	}

	public final byte[] getG()
	{
		return FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DH_G), null);
	}

	public final void setG(byte[] value)
	{
		FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DH_G), value);
	}

	public final byte[] getY()
	{
		return FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DH_Y), null);
	}

	public final byte[] getX()
	{
		return FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DH_X), null);
	}

	public final void setX(byte[] value)
	{
		FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DH_X), value);
	}

	public final void setY(byte[] value)
	{
		FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DH_Y), value);
	}

	public final void setPeerY(byte[] value)
	{
		FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DH_PEER_Y), value);
	}

	public final byte[] getPeerY()
	{
		return FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DH_PEER_Y), null);
	}

	public final void setPreserveGroupParameters(boolean value)
	{
		// The flag is stored as a byte buffer, and the getter converts it back with
		// getBoolFromBuffer.
		FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DH_PRESERVE_GROUP_PARAMS), 
			SBCryptoProvUtils.getBufferFromBool(value));
	}

	public final boolean getPreserveGroupParameters()
	{
		return SBCryptoProvUtils.getBoolFromBuffer(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DH_PRESERVE_GROUP_PARAMS), null), 
			false);
	}

	public TSBDHKeyFormat getKeyFormat()
	{
		return FKeyFormat;
	}

	/**
	 * Only the format fields are reset; the key and its properties are left unchanged.
	 */
	public final void reset()
	{
		FKeyFormat = TSBDHKeyFormat.dhRaw;
		FStoreFormat = TSBKeyStoreFormat.ksfRaw;
	}

	public TElDHKeyMaterial(TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider)
	{
		super(AManager, AProvider);
		// The key is created through FProvider, which the base constructor must leave non-null.
		FCryptoKey = FProvider.createKey(29703, 0, null);
		reset();
	}

	public TElDHKeyMaterial(TElCustomCryptoProvider AProvider)
	{
		super(AProvider);
		FCryptoKey = FProvider.createKey(29703, 0, null);
		reset();
	}

	public TElDHKeyMaterial()
	{
		// FProvider is dereferenced on the next line, so it must be non-null after the base
		// constructor runs even though null is passed here.
		super((TElCustomCryptoProvider)null);
		FCryptoKey = FProvider.createKey(29703, 0, null);
		reset();
	}

	/**
	 * The given key is adopted as-is, without a copy; when AProvider is null, the key's own
	 * provider becomes FProvider.
	 */
	public TElDHKeyMaterial(TElCustomCryptoKey AKey, TElCustomCryptoProvider AProvider)
	{
		super();
		TElCustomCryptoProvider provider = null;
		reset();
		provider = null;
		if (AProvider == null)
			provider = AKey.getCryptoProvider();
		else
			provider = AProvider;
		FCryptoKey = AKey;
		FProvider = provider;
	}

	public void internalGenerate(int bits)
	{
		TSBProgressFunc progressfunc = new TSBProgressFunc();
		// Without a working thread the progress callback is empty; otherwise progress is routed to
		// that thread's progressHandler.
		if (FWorkingThread == null)
			progressfunc = new TSBProgressFunc();
		else
			progressfunc = new TSBProgressFunc(((TElPublicKeyMaterialWorkingThread)FWorkingThread), "progressHandler", 
				new Class[] {long.class, long.class, TObject.class, TSBBoolean.class});
		// The formats go back to raw before new key values are generated.
		reset();
		FCryptoKey.generate(bits, null, progressfunc, null);
	}

	public int getBits()
	{
		int result;
		result = FCryptoKey.getBits();
		return result;
	}

	public boolean getValid()
	{
		boolean result;
		result = true;
		return result;
	}

	public void saveSecret(byte[] buffer, int offset, TSBInteger size)
	{
		// The size is passed through a one-element array so exportSecret can report the written or
		// needed length, which is then copied back into size.
		int[] tempSize = new int[] {size.value};
		FCryptoKey.exportSecret(new byte[][] {buffer}, offset, tempSize, null);
		size.value = tempSize[0];
	}

	public void loadSecret(byte[] buffer, int offset, int size)
	{
		FCryptoKey.importSecret(buffer, offset, size, null);
	}

	public void savePublic(byte[] buffer, int offset, TSBInteger size)
	{
		TElASN1SimpleTag integ = null;
		int len = 0;
		byte[] dat = null;
		integ = null;
		// The DER encoding of Y as an INTEGER (tag 2) is the public key format written here.
		integ = TElASN1SimpleTag.createInstance();
		try
		{
			integ.setTagId((byte)2);
			integ.setContent(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DH_Y), null));
			dat = new byte[0];
			len = 0;
			// first pass only measures the encoded length
			byte[][] tempDat = new byte[][] {dat};
			int[] tempLen = new int[] {len};
			integ.saveToBuffer(tempDat, tempLen);
			dat = tempDat[0];
			len = tempLen[0];
			// Passing size 0 or a null or empty buffer is a length query: size receives the
			// encoded length and nothing is written, so a caller can call once to size a buffer
			// and again to fill it.
			if (TSBInteger.equal(size, 0) || ((buffer == null ? 0 : buffer.length) == 0))
			{
				TSBInteger.assign(len).fpcDeepCopy(size);
				return;
			}
			// An encoding longer than the given size raises an error instead of truncating.
			if (TSBInteger.lower_or_equal(TSBInteger.assign(len), size))
			{
				// At offset 0 the tag is written straight into buffer, and saveToBuffer updates
				// size.
				if (offset == 0)
				{
					integ.saveToBuffer(buffer, size);
				}
				else
				{
					// For a nonzero offset, the tag is encoded into a temporary array of exactly
					// len bytes, copied into buffer at offset, and size is set to len.
					dat = (byte[])system.fpc_setlength_dynarr_generic(dat, new byte[len], false, true);
					byte[][] tempDat2 = new byte[][] {dat};
					int[] tempLen2 = new int[] {len};
					integ.saveToBuffer(tempDat2, tempLen2);
					dat = tempDat2[0];
					len = tempLen2[0];
					if (TSBInteger.lower_or_equal(TSBInteger.assign(len), size))
						SBUtils.sbMove(dat, 0, buffer, offset, len);
					TSBInteger.assign(len).fpcDeepCopy(size);
					byte[][] tempVar = new byte[1][];
					tempVar[0] = dat;
					SBUtils.releaseArray(tempVar);
					dat = tempVar[0];
				}
			}
			else
				throw new EElPublicKeyCryptoError("Output buffer is too small");
		}
		finally
		{
			// The tag is freed on every path, including the length-query return and the too-small
			// error.
			Object[] tempVar2 = new Object[1];
			tempVar2[0] = integ;
			SBUtils.freeAndNil(tempVar2);
			integ = (TElASN1SimpleTag)tempVar2[0];
		}
	}

	public final void loadPublic(byte[] PValue, int POffset, int PSize, byte[] GValue, int GOffset, int GSize, byte[] YValue, int YOffset, 
		int YSize)
	{
		// Each value is copied from its slice; Y is stored as the peer's public value (PEER_Y),
		// not as this key's own Y.
		FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DH_P), SBUtils.cloneArray(PValue, POffset, PSize));
		FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DH_G), SBUtils.cloneArray(GValue, GOffset, GSize));
		FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DH_PEER_Y), SBUtils.cloneArray(YValue, YOffset, YSize));
	}

	public final void loadPeerY(byte[] YValue, int YOffset, int YSize)
	{
		FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DH_PEER_Y), SBUtils.cloneArray(YValue, YOffset, YSize));
	}

	public void saveParameters(TElAlgorithmIdentifier Parameters)
	{
		byte[] q = null;
		q = new byte[0];
		if (!(Parameters instanceof TElDHAlgorithmIdentifier))
			throw new EElPublicKeyCryptoError("Invalid key parameters");
		((TElDHAlgorithmIdentifier)Parameters).setP(getP());
		((TElDHAlgorithmIdentifier)Parameters).setG(getG());
		// Q is always written as the single byte 2, whatever the key holds.
		q = (byte[])system.fpc_setlength_dynarr_generic(q, new byte[1], false, true);
		q[0] = 0x2;
		((TElDHAlgorithmIdentifier)Parameters).setQ(q);
	}

	public void loadParameters(TElAlgorithmIdentifier Parameters)
	{
		if (!(Parameters instanceof TElDHAlgorithmIdentifier))
			throw new EElPublicKeyCryptoError("Invalid key parameters");
		// Only P and G are read; the identifier's Q is ignored.
		setP(((TElDHAlgorithmIdentifier)Parameters).getP());
		setG(((TElDHAlgorithmIdentifier)Parameters).getG());
	}

	public String saveToXML(boolean includePrivateKey)
	{
		String result = "";
		result = "";
		// The form with X is produced only when includePrivateKey is set and the key has a secret
		// part; otherwise the public form is produced if there is a public part, and an empty
		// string if there is neither. Each value is Base64 text.
		if (includePrivateKey && getSecretKey())
			result = SBStrUtils.format("<DHKeyValue><P>%s</P><G>%s</G><Y>%s</Y><X>%s</X></DHKeyValue>", new Object[] {SBPublicKeyCrypto.convertToBase64String(getP()), 
				SBPublicKeyCrypto.convertToBase64String(getG()), SBPublicKeyCrypto.convertToBase64String(getY()), SBPublicKeyCrypto.convertToBase64String(getX())});
		else if (getPublicKey())
			result = SBStrUtils.format("<DHKeyValue><P>%s</P><G>%s</G><Y>%s</Y></DHKeyValue>", new Object[] {SBPublicKeyCrypto.convertToBase64String(getP()), 
				SBPublicKeyCrypto.convertToBase64String(getG()), SBPublicKeyCrypto.convertToBase64String(getY())});
		return result;
	}

	public void loadFromXML(String src)
	{
		byte[][] values = null;
		// The key is cleared first, so an XML string that fails the checks below still leaves the
		// key cleared.
		clear();
		// The six tags come back in the order given; Generator (index 4) and Public (index 5)
		// serve as alternate names for G and Y when those are empty.
		values = SBPublicKeyCrypto.parseXmlString(src, "DHKeyValue", new String[] {"P", 
			"G", "Y", "X", "Generator", 
			"Public"});
		if ((values == null ? 0 : values.length) != 6)
			throw new EElPublicKeyCryptoError("Invalid XML string");
		if ((values[1] == null ? 0 : values[1].length) == 0)
			values[1] = values[4];
		if ((values[2] == null ? 0 : values[2].length) == 0)
			values[2] = values[5];
		// P, G and Y must all be non-empty after the fallbacks.
		if (((values[0] == null ? 0 : values[0].length) == 0) || ((values[1] == null ? 0 : values[1].length) == 0) || ((values[2] == null ? 0 : values[2].length) == 0))
			throw new EElPublicKeyCryptoError("Invalid XML string");
		// A secret part (X) can't be loaded from XML, so a key that holds one is rejected.
		if ((values[3] == null ? 0 : values[3].length) > 0)
			throw new EElPublicKeyCryptoError("Unsupported operation");
		// loadPublic stores Y as the peer value, so a loaded XML key fills PEER_Y.
		loadPublic(values[0], 0, values[0] == null ? 0 : values[0].length, values[1], 0, values[1] == null ? 0 : values[1].length, values[2], 
			0, values[2] == null ? 0 : values[2].length);
	}

	public void clearSecret()
	{
		FCryptoKey.clearSecret();
	}

	public void clearPublic()
	{
		FCryptoKey.clearPublic();
	}

	public void assign(TElKeyMaterial Source)
	{
		TElDHKeyMaterial tempKey;
		if (!(Source instanceof TElDHKeyMaterial))
			throw new EElPublicKeyCryptoError("Invalid key material type");
		tempKey = (TElDHKeyMaterial)Source;
		// The current key is released through this object's provider before it is replaced by a
		// clone made by the source key's own provider.
		TElCustomCryptoKey[] tempVar = new TElCustomCryptoKey[1];
		tempVar[0] = FCryptoKey;
		FProvider.releaseKey(tempVar);
		FCryptoKey = tempVar[0];
		FCryptoKey = ((tempKey.FCryptoKey.getCryptoProvider()).cloneKey(tempKey.FCryptoKey));
		FKeyFormat = tempKey.FKeyFormat;
		// The provider and manager are taken from the source, while FStoreFormat is left as it is.
		FProvider = tempKey.FProvider;
		FProviderManager = tempKey.FProviderManager;
	}

	public Object clone()
	{
		Object result = null;
		// The new object briefly owns a freshly created key, which assign then releases and
		// replaces with a clone of this one.
		result = new TElDHKeyMaterial(FProvider);
		((TElDHKeyMaterial)result).assign(this);
		return result;
	}

	public boolean matches(TElKeyMaterial key)
	{
		boolean result;
		if (!(key instanceof TElDHKeyMaterial))
		{
			result = false;
			return result;
		}
		result = getCryptoKey().matches(key.getCryptoKey(), null);
		return result;
	}

	public boolean equals(TElKeyMaterial key, boolean compareSecret)
	{
		boolean result;
		TElDHKeyMaterial cm;
		byte[] p1 = null;
		byte[] p2 = null;
		byte[] p3 = null;
		byte[] p4 = null;
		boolean b1 = false;
		boolean b2 = false;
		boolean b3 = false;
		result = false;
		cm = null;
		p1 = null;
		p2 = null;
		p3 = null;
		p4 = null;
		b1 = false;
		b2 = false;
		b3 = false;
		if (!(key instanceof TElDHKeyMaterial))
		{
			result = false;
			return result;
		}
		// Keys differ if only one of them has a public part.
		if (key.getCryptoKey().getIsPublic() != getCryptoKey().getIsPublic())
		{
			result = false;
			return result;
		}
		// When both keys have secret parts and compareSecret is false, the comparison is left to
		// the crypto key's own equals.
		if ((getCryptoKey().getIsSecret()) && (key.getCryptoKey().getIsSecret()) && 
			(!compareSecret))
		{
			result = getCryptoKey().equals(key.getCryptoKey(), false, null);
			return result;
		}
		// Otherwise G, P and Y are compared byte for byte, each only if the previous one matched;
		// null and empty arrays count as equal because both give length 0.
		cm = (TElDHKeyMaterial)key;
		p1 = cm.getG();
		p2 = getG();
		b1 = ((p1 == null ? 0 : p1.length) == (p2 == null ? 0 : p2.length)) && 
			(SBUtils.compareMem(p2, 0, p1, 0, p2 == null ? 0 : p2.length));
		p3 = cm.getP();
		p4 = getP();
		b2 = ((b1) && ((p3 == null ? 0 : p3.length) == (p4 == null ? 0 : p4.length)) && 
			(SBUtils.compareMem(p4, 0, p3, 0, p4 == null ? 0 : p4.length)));
		p1 = cm.getY();
		p2 = getY();
		b3 = ((b2) && ((p1 == null ? 0 : p1.length) == (p2 == null ? 0 : p2.length)) && 
			(SBUtils.compareMem(p2, 0, p1, 0, p2 == null ? 0 : p2.length)));
		result = b3;
		return result;
	}

	public void Destroy()
	{
		super.Destroy();
	}

	public static TElDHKeyMaterial create(Class cls)
	{
		CreateProcVar1659 createfunc = new CreateProcVar1659();
		// A callable is bound by name to create__fpcvirtualclassmethod__ on cls with the listed
		// parameter types, copied into createfunc, and invoked.
		new CreateProcVar1659(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class}).fpcDeepCopy(createfunc);
		return createfunc.invoke();
	}

	public static TElDHKeyMaterial create__fpcvirtualclassmethod__(Class cls)
	{
		return new TElDHKeyMaterial();
	}

	public static TElDHKeyMaterial create(Class cls, TElCustomCryptoProvider AProvider)
	{
		CreateProcVar1639 createfunc = new CreateProcVar1639();
		new CreateProcVar1639(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class, TElCustomCryptoProvider.class}).fpcDeepCopy(createfunc);
		return createfunc.invoke(AProvider);
	}

	public static TElDHKeyMaterial create__fpcvirtualclassmethod__(Class cls, TElCustomCryptoProvider AProvider)
	{
		return new TElDHKeyMaterial(AProvider);
	}

	public static TElDHKeyMaterial create(Class cls, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider)
	{
		CreateProcVar1649 createfunc = new CreateProcVar1649();
		new CreateProcVar1649(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(createfunc);
		return createfunc.invoke(AManager, AProvider);
	}

	public static TElDHKeyMaterial create__fpcvirtualclassmethod__(Class cls, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider)
	{
		return new TElDHKeyMaterial(AManager, AProvider);
	}
	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	/**
	 * A typed wrapper around a bound factory method with no arguments; invoke casts the returned
	 * object to TElDHKeyMaterial.
	 */
	public static final class CreateProcVar1659 extends FpcBaseProcVarType
	{
		public CreateProcVar1659(Object Target, String MethodName, Class[] DeclArgs)
		{
			super(Target, MethodName, DeclArgs);
		}

		public TElDHKeyMaterial invoke()
		{
			return (TElDHKeyMaterial)this.invokeObjectFunc(new Object[] {});
		}

		public CreateProcVar1659(TMethod method)
		{
			super(method);
		}

		public CreateProcVar1659()
		{
		}
	}
	/**
	 * The same kind of wrapper, for the factory that takes a provider.
	 */
	public static final class CreateProcVar1639 extends FpcBaseProcVarType
	{
		public CreateProcVar1639(Object Target, String MethodName, Class[] DeclArgs)
		{
			super(Target, MethodName, DeclArgs);
		}

		public TElDHKeyMaterial invoke(TElCustomCryptoProvider AProvider)
		{
			return (TElDHKeyMaterial)this.invokeObjectFunc(new Object[] {AProvider});
		}

		public CreateProcVar1639(TMethod method)
		{
			super(method);
		}

		public CreateProcVar1639()
		{
		}
	}
	/**
	 * The same kind of wrapper, for the factory that takes a manager and a provider.
	 */
	public static final class CreateProcVar1649 extends FpcBaseProcVarType
	{
		public CreateProcVar1649(Object Target, String MethodName, Class[] DeclArgs)
		{
			super(Target, MethodName, DeclArgs);
		}

		public TElDHKeyMaterial invoke(TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider)
		{
			return (TElDHKeyMaterial)this.invokeObjectFunc(new Object[] {AManager, AProvider});
		}

		public CreateProcVar1649(TMethod method)
		{
			super(method);
		}

		public CreateProcVar1649()
		{
		}
	}
}
