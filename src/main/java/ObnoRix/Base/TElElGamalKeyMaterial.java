/*
 * Holds an ElGamal key by wrapping a crypto key object, FCryptoKey, obtained from a crypto
 * provider, and reads and writes its P, G, Y and X values as properties on that object. Loading
 * goes through loadPublic, loadSecret or loadFromXML. Saving goes through savePublic and
 * saveSecret, which first ask for the size and then copy, or through saveToXML. Every constructor
 * calls reset before FCryptoKey is set. Key generation is passed to FCryptoKey.generate, with
 * progress reports sent to FWorkingThread when one exists.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElElGamalKeyMaterial extends TElPublicKeyMaterial 
{
	/**
	 * Looks up the method named create__fpcvirtualclassmethod__ on the given class through
	 * CreateDefaultHolder and calls it, so the class passed in decides which factory runs.
	 */
	public static TElElGamalKeyMaterial create(Class cls)
	{
		CreateDefaultHolder m = new CreateDefaultHolder();
		new CreateDefaultHolder(cls,"create__fpcvirtualclassmethod__", new Class<?>[]{Class.class}).fpcDeepCopy(m);
		return m.invoke();
	}
	/**
	 * Default factory that the create lookup finds on this class; it builds material through the
	 * no-argument constructor.
	 */
	public static TElElGamalKeyMaterial create__fpcvirtualclassmethod__(Class self)
	{
		return new TElElGamalKeyMaterial();
	}

	/**
	 * Procedure-variable holder for the no-argument factory; invoke passes an empty argument array
	 * and casts the result.
	 */
	public static final class CreateDefaultHolder extends FpcBaseProcVarType
	{
		public CreateDefaultHolder(Object target, String name, Class<?>[] argts) { super(target, name, argts); }

		public final TElElGamalKeyMaterial invoke()
		{
			Object[] args = new Object[0];
			return (TElElGamalKeyMaterial)this.invokeObjectFunc(args);
		}
		public CreateDefaultHolder(TMethod method) { super(method); }
		public CreateDefaultHolder() {}
	}

	/**
	 * Sets the store format back to raw; each constructor calls this before the key is assigned.
	 */
	public final void reset()
	{
		FStoreFormat = TSBKeyStoreFormat.ksfRaw;
	}
	@Override
	public void assign(TElKeyMaterial source)
	{
		TElCustomCryptoProvider temp;
		TElCustomCryptoKey[] keys;
		// Only another ElGamal material can be assigned; any other type throws before the current
		// key is touched.
		if ( !(source instanceof TElElGamalKeyMaterial )  )
			throw new EElPublicKeyCryptoError ( "Invalid key material type" ) ;
		temp = FProvider;
		// The current key goes to the provider in a one-element array so releaseKey can replace
		// the reference, and the value it leaves is read back before the clone overwrites it.
		keys = new TElCustomCryptoKey[]{FCryptoKey};
		temp.releaseKey(keys);
		FCryptoKey = keys[0];
		// The copy is made by the source key's own provider, not by this material's provider.
		FCryptoKey = ((TElElGamalKeyMaterial)source).FCryptoKey.getCryptoProvider().cloneKey( ((TElElGamalKeyMaterial)source).FCryptoKey ) ;
		// Provider and manager are taken from the source, so after assign this material uses the
		// source's provider rather than the one it was built with.
		FProvider = ((TElElGamalKeyMaterial)source).FProvider;
		FProviderManager = ((TElElGamalKeyMaterial)source).FProviderManager;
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
	public Object clone() 
	{
		Object result = null;
		// The constructor creates a fresh key through FProvider, and assign then releases that key
		// and replaces it with a clone of this key.
		result = (Object)new TElElGamalKeyMaterial ( FProvider ) ;
		((TElElGamalKeyMaterial)result).assign(this);
		return result;
	}

	@Override
	public boolean equals (TElKeyMaterial otherMaterial, boolean compareSecret)
	{
		boolean result = false;
		boolean f1, f2;
		byte[] buf1, buf2;
		result = false;
		if ( ( otherMaterial instanceof TElElGamalKeyMaterial )  )
		{	
			// Two materials whose keys differ in the public flag are never equal.
			if ( otherMaterial.getCryptoKey().getIsPublic() == getCryptoKey().getIsPublic() )
			{
				// When both keys hold secrets and secrets are not to be compared, the key's own
				// equals decides; otherwise G, P and Y are compared byte by byte below.
				if ( getCryptoKey().getIsSecret() && otherMaterial.getCryptoKey().getIsSecret() && !compareSecret )
					result = getCryptoKey().equals( otherMaterial.getCryptoKey(), false, null);
				else
				{
					buf1 = ((TElElGamalKeyMaterial)otherMaterial).getG();
					buf2 = getG();
					// Null and empty arrays both count as length 0, so two missing values compare
					// equal; compareMem runs only when the lengths agree.
					f1 = ((buf1 != null) ? (buf1.length):(0)) == ((buf2 != null) ? (buf2.length):(0));
					if ( f1 )
						f1 = SBUtils.compareMem(buf2,0, buf1,0,  ((buf2 != null) ? (buf2.length):(0))) ;
					buf1 = ((TElElGamalKeyMaterial)otherMaterial).getP();
					buf2 = getP();
					// P is checked only if G matched, so f1 stays true only when both G and P
					// agree.
					if ( f1 )
					{
						f1 = ((buf1 != null) ? (buf1.length):(0)) == ((buf2 != null) ? (buf2.length):(0));
						if ( f1 )
							f1 = SBUtils.compareMem(buf2,0, buf1,0,  ((buf2 != null) ? (buf2.length):(0))) ;
					}
					buf1 = ((TElElGamalKeyMaterial)otherMaterial).getY();
					buf2 = getY();
					f2 = ((buf1 != null) ? (buf1.length):(0)) == ((buf2 != null) ? (buf2.length):(0));
					if ( f2 )
						f2 = SBUtils.compareMem(buf2,0, buf1,0,  ((buf2 != null) ? (buf2.length):(0))) ;
					// Y is tracked separately in f2, and the result needs G, P and Y all to match.
					result = f1 && f2;
				}
			}
		}
		return result;
	}
	@Override
	public int getBits()
	{
		int result = 0;
		result = FCryptoKey.getBits();
		return result;
	}
	/**
	 * Reads G from the key's ELGAMAL_G property; the empty starting array is always replaced by
	 * what getKeyProp returns, and getP, getX and getY work the same way with their own property
	 * ids.
	 */
	public final byte[] getG()
	{
		byte[] result = new byte[0];
		result = FCryptoKey.getKeyProp( TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_G), null);
		return result;
	}
	public final byte[] getP()
	{
		byte[] result = new byte[0];
		result = FCryptoKey.getKeyProp( TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_P), null);
		return result;
	}
	@Override
	public boolean getValid()
	{
		boolean result = false;
		result = FCryptoKey.getIsValid();
		return result;
	}
	public final byte[] getX()
	{
		byte[] result = new byte[0];
		result = FCryptoKey.getKeyProp( TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_X), null);
		return result;
	}
	public final byte[] getY()
	{
		byte[] result = new byte[0];
		result = FCryptoKey.getKeyProp( TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_Y), null);
		return result;
	}
	@Override
	public void internalGenerate( int bits)
	{
		{
			//realization of progress callback
			TSBProgressFunc prog;
			// With no working thread the progress function stays unbound; with one, progress is
			// reported to that thread's progressHandler.
			if ( FWorkingThread == null )
				prog = new TSBProgressFunc();
			else
				prog = new TSBProgressFunc((TElPublicKeyMaterialWorkingThread)FWorkingThread, "progressHandler", new Class<?>[]{long.class, long.class, TObject.class, TSBBoolean.class});
			FCryptoKey.generate(bits,null,prog, null);
		}
	}
	@Override
	public void Destroy()
	{
		super.Destroy();
	}
	@Override
	public void loadFromXML( String xml)
	{
		byte[][] value=new byte[][]{};
		// The current contents are cleared before any parsing starts.
		clear();
		// Six elements are requested in a fixed order, so indexes 0 to 5 are P, G, Y, X, Generator
		// and Public.
		value = SBPublicKeyCrypto.parseXmlString(xml, "ElGamalKeyValue" ,new String[]{
			"P", "G", "Y", "X", "Generator", "Public"}) ;
		if ( (( (value != null) ? (((byte[][])value).length) : (0) ))  != 6 )
			throw new EElPublicKeyCryptoError ( "Invalid XML string" ) ;
		// A missing G falls back to Generator and a missing Y falls back to Public; for example,
		// XML holding only P, Generator and Public yields G and Y from those and is loaded as a
		// public key.
		if (( (value[1] != null) ? (((byte[])value[1]).length) : (0) ) == 0)
			value[1]  = ((byte[])value[4]) ;
		if (( (value[2] != null) ? (((byte[])value[2]).length) : (0) ) == 0)
			value[2]  = ((byte[])value[5]) ;
		// P, G and Y must all be non-empty after the fallbacks, or the XML is rejected.
		if ((( (value[0] != null) ? (((byte[])value[0]).length) : (0) ) == 0) ||
			(( (value[1] != null) ? (((byte[])value[1]).length) : (0) ) == 0) ||
			(( (value[2] != null) ? (((byte[])value[2]).length) : (0) ) == 0) )
			throw new EElPublicKeyCryptoError ( "Invalid XML string" ) ;
		// An empty or missing X selects a public load; any X bytes select a secret load.
		if (( (value[3] != null) ? (((byte[])value[3]).length) : (0) ) <= 0)
			loadPublic( ((byte[])value[0]), 0, ((byte[])value[0]) != null ? ((byte[])value[0]).length : 0, ((byte[])value[1]), 0, ((byte[])value[1]) != null ? ((byte[])value[1]).length : 0, ((byte[])value[2]), 0, ((byte[])value[2]) != null ? ((byte[])value[2]).length : 0) ;
		else
			loadSecret( ((byte[])value[0]), 0, ((byte[])value[0]) != null ? ((byte[])value[0]).length : 0, ((byte[])value[1]), 0, ((byte[])value[1]) != null ? ((byte[])value[1]).length : 0, ((byte[])value[2]), 0, ((byte[])value[2]) != null ? ((byte[])value[2]).length : 0, ((byte[])value[3]), 0, ((byte[])value[3]) != null ? ((byte[])value[3]).length : 0) ;
	}
	/**
	 * Each slice is copied with cloneArray before it is stored, and X is set to an empty array so
	 * that no secret from an earlier load remains.
	 */
	public final void loadPublic( byte[] p,  int pOff,  int pLen,  byte[] g,  int gOff,  int gLen,  byte[] y,  int yOff,  int yLen)
	{
		FCryptoKey.setKeyProp( TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_P), SBUtils.cloneArray(p, pOff, pLen) );
		FCryptoKey.setKeyProp( TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_G), SBUtils.cloneArray(g, gOff, gLen) );
		FCryptoKey.setKeyProp( TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_Y), SBUtils.cloneArray(y, yOff, yLen) );
		FCryptoKey.setKeyProp( TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_X), SBUtils.emptyArray() );
	}
	/**
	 * Same as loadPublic, but the given X slice is stored as well.
	 */
	public final void loadSecret( byte[] p,  int pOff,  int pLen,  byte[] g,  int gOff,  int gLen,  byte[] y,  int yOff,  int yLen,  byte[] x,  int xOff,  int xLen)
	{
		FCryptoKey.setKeyProp( TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_P), SBUtils.cloneArray(p, pOff, pLen) );
		FCryptoKey.setKeyProp( TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_G), SBUtils.cloneArray(g, gOff, gLen) );
		FCryptoKey.setKeyProp( TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_Y), SBUtils.cloneArray(y, yOff, yLen) );
		FCryptoKey.setKeyProp( TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_X), SBUtils.cloneArray(x, xOff, xLen) );
	}
	@Override
	public boolean matches(TElKeyMaterial otherMaterial)
	{
		boolean result = false;
		// Any other material type never matches; for ElGamal material the key objects decide.
		if ( !(otherMaterial instanceof TElElGamalKeyMaterial) )
			result = false;
		else
			result = getCryptoKey().matches(otherMaterial.getCryptoKey(), null);
		return result;
	}
	/**
	 * size works in both directions. Zero only asks for the needed length; a non-zero value is the
	 * room in output and becomes the number of bytes written. For a 128-byte export, size 0
	 * returns 128 and copies nothing, size 100 throws, and size 200 copies 128 bytes and sets size
	 * to 128.
	 */
	@Override
	public void savePublic( byte[] output,  int outputOff, TSBInteger size)
	{
		byte[] temp=new byte[]{};
		byte[] tmpexportedkey=new byte[]{};
		byte[] exportedkey=new byte[]{};
		byte[][] keyHolder;
		int[] sizeHolder;
		int keySize = 0;
		temp = new byte[]{};
		// first call only reports the required size
		keyHolder = new byte[][]{temp};
		sizeHolder = new int[]{ keySize};
		FCryptoKey.exportPublic(keyHolder,0,sizeHolder,null);
		keySize = sizeHolder[0];
		tmpexportedkey = new byte[]{};
		// Allocates keySize bytes; the second export writes into them and reports the actual
		// length.
		exportedkey = (byte[])system.fpc_setlength_dynarr_generic(tmpexportedkey, new byte[keySize], false, true);
		keyHolder = new byte[][]{exportedkey};
		sizeHolder = new int[]{ keySize};
		FCryptoKey.exportPublic(keyHolder,0,sizeHolder,null);
		// Trims or grows the buffer to the reported length so the checks below use the real key
		// size.
		exportedkey = (byte[])system.fpc_setlength_dynarr_generic(keyHolder[0], new byte[sizeHolder[0]], false, true);
		if ( !(TSBInteger.equal(size, 0) )  )
		{	
			if ( TSBInteger.lower(size, ( (exportedkey != null) ? (exportedkey.length):(0) )) )
				throw new EElPublicKeyCryptoError ( "Output buffer is too small" ) ;
			TSBInteger.assign( (exportedkey != null) ? (exportedkey.length):(0) ).fpcDeepCopy(size);
			SBUtils.sbMove(exportedkey,0, output,outputOff, TSBInteger.assign(size)) ;
		}
		else
			TSBInteger.assign( (exportedkey != null) ? (exportedkey.length):(0) ).fpcDeepCopy(size);
	}
	/**
	 * Works like savePublic but calls exportSecret, with the same size protocol and the same error
	 * for a buffer that is too small.
	 */
	@Override
	public void saveSecret( byte[] output,  int outputOff, TSBInteger size)
	{
		byte[] temp=new byte[]{};
		byte[] tmpexportedkey=new byte[]{};
		byte[] exportedkey=new byte[]{};
		byte[][] keyHolder;
		int[] sizeHolder;
		int keySize = 0;
		temp = new byte[]{};
		// first call only reports the required size
		keyHolder = new byte[][]{temp};
		sizeHolder = new int[]{ keySize};
		FCryptoKey.exportSecret(keyHolder,0,sizeHolder,null);
		keySize = sizeHolder[0];
		tmpexportedkey = new byte[]{};
		exportedkey = (byte[])system.fpc_setlength_dynarr_generic(tmpexportedkey, new byte[keySize], false, true);
		keyHolder = new byte[][]{exportedkey};
		sizeHolder = new int[]{ keySize};
		FCryptoKey.exportSecret(keyHolder,0,sizeHolder,null);
		exportedkey = (byte[])system.fpc_setlength_dynarr_generic(keyHolder[0], new byte[sizeHolder[0]], false, true);
		if ( !(TSBInteger.equal(size, 0) )  )
		{
			if ( TSBInteger.lower(size, ( (exportedkey != null) ? (exportedkey.length):(0) )) )
				throw new EElPublicKeyCryptoError ( "Output buffer is too small" ) ;
			TSBInteger.assign( (exportedkey != null) ? (exportedkey.length):(0) ).fpcDeepCopy(size);
			SBUtils.sbMove(exportedkey,0, output,outputOff, TSBInteger.assign(size)) ;
		}
		else
			TSBInteger.assign( (exportedkey != null) ? (exportedkey.length):(0) ).fpcDeepCopy(size);
	}
	@Override
	public String saveToXML( boolean includeSecret)
	{
		String result = "";
		// X is written only when includeSecret is set and the key holds a secret. Otherwise a
		// public key gives P, G and Y, and a key with neither gives an empty string. Every value
		// is Base64-encoded.
		if ( includeSecret && getSecretKey() )
			result = SBStrUtils.format("<ElGamalKeyValue><P>%s</P><G>%s</G><Y>%s</Y><X>%s</X></ElGamalKeyValue>",
				new Object[] {
					SBPublicKeyCrypto.convertToBase64String( getP() ) , SBPublicKeyCrypto.convertToBase64String( getG() ) , SBPublicKeyCrypto.convertToBase64String( getY() ) , SBPublicKeyCrypto.convertToBase64String( getX() ) } );
		else
			if ( getPublicKey() )
				result = SBStrUtils.format("<ElGamalKeyValue><P>%s</P><G>%s</G><Y>%s</Y></ElGamalKeyValue>",
					new Object[] {
						SBPublicKeyCrypto.convertToBase64String( getP() ) , SBPublicKeyCrypto.convertToBase64String( getG() ) , SBPublicKeyCrypto.convertToBase64String( getY() ) } );
		return result;
	}

	/**
	 * Empty; the static block below calls it once when the class loads.
	 */
	public static void fpc_init_typed_consts_helper()
	{

	}
	static
	{
		fpc_init_typed_consts_helper();
	}
	/**
	 * Wraps an existing key instead of creating one; a null provider is replaced by the key's own
	 * provider.
	 */
	public TElElGamalKeyMaterial(TElCustomCryptoKey key, TElCustomCryptoProvider provider)
	{
		TElCustomCryptoProvider temp;
		reset();
		if (provider == null  )
			temp = key.getCryptoProvider();
		else
			temp = provider;
		FCryptoKey = key;
		FProvider  = temp;
	}

	/**
	 * Procedure-variable holder for the manager-and-provider factory; invoke packs both arguments
	 * in order.
	 */
	public static final class CreateManagerProviderHolder extends FpcBaseProcVarType
	{
		public CreateManagerProviderHolder(Object target, String name, Class<?>[] argts) { super(target, name, argts); }

		public final TElElGamalKeyMaterial invoke(TElCustomCryptoProviderManager aProviderManager, TElCustomCryptoProvider aProvider)
		{
			Object[] args = new Object[2];
			args[0] = aProviderManager;
			args[1] = aProvider;
			return (TElElGamalKeyMaterial)this.invokeObjectFunc(args);
		}
		public CreateManagerProviderHolder(TMethod method) { super(method); }
		public CreateManagerProviderHolder() {}
	}

	/**
	 * Looks up the provider-taking create__fpcvirtualclassmethod__ on the given class and calls it
	 * with aProvider.
	 */
	public static TElElGamalKeyMaterial create(Class cls, TElCustomCryptoProvider aProvider)
	{
		CreateProviderHolder m = new CreateProviderHolder();
		new CreateProviderHolder(cls,"create__fpcvirtualclassmethod__", new Class<?>[]{Class.class,TElCustomCryptoProvider.class}).fpcDeepCopy(m);
		return m.invoke(aProvider);
	}
	public static TElElGamalKeyMaterial create__fpcvirtualclassmethod__(Class self, TElCustomCryptoProvider aProvider)
	{
		return new TElElGamalKeyMaterial( aProvider );
	}

	public static final class CreateProviderHolder extends FpcBaseProcVarType
	{
		public CreateProviderHolder(Object target, String name, Class<?>[] argts) { super(target, name, argts); }

		public final TElElGamalKeyMaterial invoke(TElCustomCryptoProvider aProvider)
		{
			Object[] args = new Object[1];
			args[0] = aProvider;
			return (TElElGamalKeyMaterial)this.invokeObjectFunc(args);
		}
		public CreateProviderHolder(TMethod method) { super(method); }
		public CreateProviderHolder() {}
	}

	/**
	 * Looks up the manager-and-provider factory on the given class and calls it with both
	 * arguments.
	 */
	public static TElElGamalKeyMaterial create(Class cls, TElCustomCryptoProviderManager aProviderManager, TElCustomCryptoProvider aProvider)
	{
		CreateManagerProviderHolder m = new CreateManagerProviderHolder();
		new CreateManagerProviderHolder(cls,"create__fpcvirtualclassmethod__", new Class<?>[]{Class.class,TElCustomCryptoProviderManager.class,TElCustomCryptoProvider.class}).fpcDeepCopy(m);
		return m.invoke(aProviderManager,aProvider);
	}
	public static TElElGamalKeyMaterial create__fpcvirtualclassmethod__(Class self, TElCustomCryptoProviderManager aProviderManager, TElCustomCryptoProvider aProvider)
	{
		return new TElElGamalKeyMaterial( aProviderManager, aProvider );
	}

	public TElElGamalKeyMaterial(TElCustomCryptoProvider aProvider)
	{
		// The base class stores the provider, then FProvider is asked for a new key with fixed
		// creation arguments.
		super (aProvider );
		reset();
		FCryptoKey = FProvider.createKey( 29699, 0, null);
	}
	public TElElGamalKeyMaterial(TElCustomCryptoProviderManager aProviderManager, TElCustomCryptoProvider aProvider)
	{
		super (aProviderManager, aProvider );
		reset();
		FCryptoKey = FProvider.createKey( 29699, 0, null);
	}
	public TElElGamalKeyMaterial()
	{
		// Passes a null provider to the base class; FProvider must be non-null after that call
		// because createKey is called on it.
		super (null);
		reset();
		FCryptoKey = FProvider.createKey( 29699, 0, null);
	}
}
