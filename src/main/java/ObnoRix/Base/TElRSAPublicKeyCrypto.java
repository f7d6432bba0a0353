/*
 * Runs RSA public-key operations: encryption, decryption, detached signing and signature
 * verification, plus decrypting a wrapped symmetric key. Every operation is carried out by a
 * crypto provider context held in FContext. One of the initialize overloads picks the scheme
 * (PKCS1, PSS or OAEP) from an OID or a numeric identifier and sets the capability flags, after
 * reset has restored the defaults. Each operation follows Init, then any number of Update calls,
 * then Final. Init checks the key material, collects parameters with adjustContextProps and opens
 * FContext. Update and Final append provider output to FSpool in two passes; Final also writes the
 * spool out, or maps the verification code, and releases the context. Setters do nothing while
 * FBusy is set and push values into a live context; getters read them back from that context.
 */
package ObnoRix.Base;

import java.lang.reflect.InvocationTargetException;
import java.security.SignatureException;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 The SBRSA contains implementation of the base class for RSA public key
 crypto operations (signing and validating of signatures, encryption and
 decryption of data).
 **/
public class TElRSAPublicKeyCrypto extends TElPublicKeyCrypto 
{
	/**
	 If set to True, algorithm specific prefix will be added (DER-encoded).
	 **/
	protected boolean FUseAlgorithmPrefix;
	
	/**
	 Crypto type
	 **/
	protected TSBRSAPublicKeyCryptoType FCryptoType;
	
	/**
	 Hash function OID
	 **/
	protected byte[] FHashFuncOID;
	
	/**
	 OID of the RSA algorithm.
	 **/
	protected byte[] FOID;
	
	/**
	 Spooler.
	 **/
	protected byte[] FSpool;
	
	/**
	 Indicates whether encryption is supported by the current type.
	 **/
	protected boolean FSupportsEncryption;
	
	/**
	 Indicates whether signing is supported by the current type.
	 **/
	protected boolean FSupportsSigning;

	/**
	 * These three PSS/OAEP parameters are set to 0 by reset and by both initialize overloads.
	 * adjustContextProps adds each one to a new context only when it is non-zero, so 0 means "not
	 * sent". The getters overwrite these cached values with the context's own values whenever a
	 * context is open and the object is not busy.
	 */
	protected int FSaltSize, FMGFAlgorithm, FTrailerField;
	/**
	 * Starts as "" after reset. It reaches the provider only through setStrLabel while a context
	 * is open, and getStrLabel refreshes it from the context property.
	 */
	protected String FStrLabel;

	/**
	 * Runs once, when the class is loaded. The helper it calls has an empty body, so this block
	 * does no work.
	 */
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	/**
	 Initializes the crypto object for the specified algorithm OID
	 without a crypto provider manager.
	 @param cryptoAlgorithm
	 **/
	public TElRSAPublicKeyCrypto(byte[] cryptoAlgorithm,
								  TElCustomCryptoProvider cryptoProvider)
	{
		// Delegates to the three-argument initialize with a null manager, so OID matching, flag
		// setting and the unsupported-algorithm error all happen there.
		initialize(cryptoAlgorithm, null, cryptoProvider);
	}

	/**
	 Initializes the crypto object with <code>NULL</code> crypto provider.
	 Sets the algorithm to RSA.
	 **/
	public TElRSAPublicKeyCrypto()
	{
		// The cast selects the single-argument initialize that takes a provider. That overload
		// sets the plain RSA encryption OID, which gives the PKCS1 type with both capabilities.
		initialize((TElCustomCryptoProvider)null);
	}

	/**
	 Initializes the crypto object for the specified algorithm
	 without a crypto provider manager.
	 @param cryptoAlgorithm
	 **/
	public TElRSAPublicKeyCrypto(int cryptoAlgorithm, TElCustomCryptoProvider cryptoProvider)
	{
		// A numeric identifier goes through the int overload, which looks up the OID in tables and
		// throws when it finds none.
		initialize(cryptoAlgorithm, null, cryptoProvider);
	}

	/**
	 Initializes the crypto object.
	 Sets the algorithm to RSA.
	 **/
	public TElRSAPublicKeyCrypto(TElCustomCryptoProvider cryptoProvider)
	{
		// Uses the plain RSA encryption OID by default, the same as the no-argument constructor
		// but with the given provider.
		initialize(cryptoProvider);
	}

	/**
	 Initializes the crypto object.
	 Sets the algorithm to RSA.
	 **/
	public TElRSAPublicKeyCrypto(TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)
	{
		// Same default OID as above, but the manager is also passed on to the base initialization.
		initialize(cryptoProviderManager, cryptoProvider);
	}

	/**
	 Initializes the crypto object.
	 Sets the algorithm type to specified type.
	 @param cryptoAlgorithm
	 **/
	public TElRSAPublicKeyCrypto(byte[] cryptoAlgorithm,
								  TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)
	{
		// Goes straight to the full byte[] initialize, which throws for any OID outside its
		// accepted list.
		initialize(cryptoAlgorithm, cryptoProviderManager, cryptoProvider);
	}

	/**
	 Initializes the crypto object.
	 Sets the algorithm type to specified type.
	 @param cryptoAlgorithm
	 **/
	public TElRSAPublicKeyCrypto(int cryptoAlgorithm,
								  TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)
	{
		// Goes straight to the full int initialize, which throws when no OID can be found for the
		// identifier.
		initialize(cryptoAlgorithm, cryptoProviderManager, cryptoProvider);
	}

	/**
	 * Builds a __fpc_virtualclassmethod_pv_t736 from cls, the name
	 * "create__fpcvirtualclassmethod__" and a type list holding only Class. It deep-copies that
	 * object into the holder, invokes it with no arguments and returns the cast result. Every
	 * create overload below follows this pattern, differing only in wrapper type and type list.
	 */
	public static TElRSAPublicKeyCrypto create(Class cls) 
	{
		__fpc_virtualclassmethod_pv_t736 __fpcvirtualclsvar = new __fpc_virtualclassmethod_pv_t736();
		// The deep copy fills the holder created on the line above; the temporary wrapper itself
		// is not kept.
		new __fpc_virtualclassmethod_pv_t736(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class})
				.fpcDeepCopy(__fpcvirtualclsvar);
		return __fpcvirtualclsvar.invoke();
	}

	/**
	 * Matches the name used by create(Class). It ignores cls and returns an instance made by the
	 * no-argument constructor.
	 */
	public static TElRSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls) 
	{
		return new TElRSAPublicKeyCrypto();
	}

	/**
	 * The ClassNotFoundException comes from Class.forName("[B"), the JVM name of byte[], which
	 * describes the algorithm parameter in the type list.
	 */
	public static TElRSAPublicKeyCrypto create(Class cls, byte[] cryptoAlgorithm, TElCustomCryptoProvider cryptoProvider) throws ClassNotFoundException
	{
		__fpc_virtualclassmethod_pv_t676 __fpcvirtualclsvar = new __fpc_virtualclassmethod_pv_t676();
		new __fpc_virtualclassmethod_pv_t676(cls, "create__fpcvirtualclassmethod__",
				new Class[]{Class.class, Class.forName("[B"), TElCustomCryptoProvider.class})
				.fpcDeepCopy(__fpcvirtualclsvar);
		// Only the algorithm and the provider are passed here; the wrapper's invoke packs them
		// into the argument array.
		return __fpcvirtualclsvar.invoke(cryptoAlgorithm, cryptoProvider);
	}

	/**
	 * Target for the byte[]-and-provider create. It ignores cls and calls the matching
	 * constructor, which can throw for an unsupported OID.
	 */
	public static TElRSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, byte[] cryptoAlgorithm, TElCustomCryptoProvider cryptoProvider) 
	{
		return new TElRSAPublicKeyCrypto(cryptoAlgorithm, cryptoProvider);
	}

	/**
	 * The int parameter is described with int.class, so this overload needs no Class.forName and
	 * throws no checked exception.
	 */
	public static TElRSAPublicKeyCrypto create(Class cls, int cryptoAlgorithm, TElCustomCryptoProvider cryptoProvider) 
	{
		__fpc_virtualclassmethod_pv_t686 __fpcvirtualclsvar = new __fpc_virtualclassmethod_pv_t686();
		new __fpc_virtualclassmethod_pv_t686(cls, "create__fpcvirtualclassmethod__",
				new Class[]{Class.class, int.class, TElCustomCryptoProvider.class})
				.fpcDeepCopy(__fpcvirtualclsvar);
		return __fpcvirtualclsvar.invoke(cryptoAlgorithm, cryptoProvider);
	}

	/**
	 * Target for the int-and-provider create. It ignores cls and calls the matching constructor.
	 */
	public static TElRSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, int cryptoAlgorithm, TElCustomCryptoProvider cryptoProvider) 
	{
		return new TElRSAPublicKeyCrypto(cryptoAlgorithm, cryptoProvider);
	}

	/**
	 * Same pattern, with a type list of Class and provider.
	 */
	public static TElRSAPublicKeyCrypto create(Class cls, TElCustomCryptoProvider cryptoProvider) 
	{
		__fpc_virtualclassmethod_pv_t696 __fpcvirtualclsvar = new __fpc_virtualclassmethod_pv_t696();
		new __fpc_virtualclassmethod_pv_t696(cls, "create__fpcvirtualclassmethod__",
				new Class[]{Class.class, TElCustomCryptoProvider.class}).fpcDeepCopy(__fpcvirtualclsvar);
		return __fpcvirtualclsvar.invoke(cryptoProvider);
	}

	/**
	 * Target for the provider-only create; the object gets the default RSA encryption OID.
	 */
	public static TElRSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, TElCustomCryptoProvider cryptoProvider) 
	{
		return new TElRSAPublicKeyCrypto(cryptoProvider);
	}

	/**
	 * As with the other byte[] overload, Class.forName("[B") is the source of the checked
	 * exception.
	 */
	public static TElRSAPublicKeyCrypto create(Class cls, byte[] cryptoAlgorithm, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider) throws ClassNotFoundException
	{
		__fpc_virtualclassmethod_pv_t706 __fpcvirtualclsvar = new __fpc_virtualclassmethod_pv_t706();
		new __fpc_virtualclassmethod_pv_t706(cls, "create__fpcvirtualclassmethod__",
				new Class[]{Class.class, Class.forName("[B"), TElCustomCryptoProviderManager.class,
				TElCustomCryptoProvider.class}).fpcDeepCopy(__fpcvirtualclsvar);
		return __fpcvirtualclsvar.invoke(cryptoAlgorithm, cryptoProviderManager, cryptoProvider);
	}

	/**
	 * Target for the byte[], manager and provider create; it calls the three-argument constructor.
	 */
	public static TElRSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, byte[] cryptoAlgorithm, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider) 
	{
		return new TElRSAPublicKeyCrypto(cryptoAlgorithm, cryptoProviderManager, cryptoProvider);
	}

	/**
	 * Same pattern, with the full int-based type list.
	 */
	public static TElRSAPublicKeyCrypto create(Class cls, int cryptoAlgorithm, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider) 
	{
		__fpc_virtualclassmethod_pv_t716 __fpcvirtualclsvar = new __fpc_virtualclassmethod_pv_t716();
		new __fpc_virtualclassmethod_pv_t716(cls, "create__fpcvirtualclassmethod__",
				new Class[]{Class.class, int.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class})
				.fpcDeepCopy(__fpcvirtualclsvar);
		return __fpcvirtualclsvar.invoke(cryptoAlgorithm, cryptoProviderManager, cryptoProvider);
	}

	/**
	 * Target for the int, manager and provider create.
	 */
	public static TElRSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, int cryptoAlgorithm, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider) 
	{
		return new TElRSAPublicKeyCrypto(cryptoAlgorithm, cryptoProviderManager, cryptoProvider);
	}

	/**
	 * Same pattern, with a type list of Class, manager and provider.
	 */
	public static TElRSAPublicKeyCrypto create(Class cls, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider) 
	{
		__fpc_virtualclassmethod_pv_t726 __fpcvirtualclsvar = new __fpc_virtualclassmethod_pv_t726();
		new __fpc_virtualclassmethod_pv_t726(cls, "create__fpcvirtualclassmethod__",
				new Class[]{Class.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class})
				.fpcDeepCopy(__fpcvirtualclsvar);
		return __fpcvirtualclsvar.invoke(cryptoProviderManager, cryptoProvider);
	}

	/**
	 * Target for the manager-and-provider create; the object gets the default RSA encryption OID.
	 */
	public static TElRSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider) 
	{
		return new TElRSAPublicKeyCrypto(cryptoProviderManager, cryptoProvider);
	}

	/**
	 * Has no body, so the call from the static initializer has no effect.
	 */
	public static void fpc_init_typed_consts_helper()
	{
	}

	/**
	 Returns the name of the 'RSA' crypto algorithm.
	 
	 @param cls
     @return 
	 **/
	public static String getName(Class cls)
	{
		// Defers to the base class's static getName with the same cls. The fixed string this class
		// defines is in the companion method below.
		return TElPublicKeyCrypto.getName(cls);
	}

	public static String getName__fpcvirtualclassmethod__(Class cls)
	{
		return "RSA";
	}

	/**
	 Returns the description of the 'RSA' crypto algorithm.
	 
	 @param cls
     @return 
	 **/
	public static String getDescription(Class cls)
	{
		// Defers to the base class's static getDescription with the same cls; the companion method
		// below holds this class's text.
		return TElPublicKeyCrypto.getDescription(cls);
	}

	public static String getDescription__fpcvirtualclassmethod__(Class cls)
	{
		return "Implements base RSA encrypting and signing functionality";
	}
	
	/**
	 Returns whether the crypto algorithm is supported by the class.
	 
	 @param cls
     @param cryptoAlgorithm
     @return 
	 **/
	public static boolean isAlgorithmSupported(Class cls, byte[] cryptoAlgorithm)
	{
		// Defers to the base class's static check; the OID list this class accepts is in the
		// companion method below.
		return TElPublicKeyCrypto.isAlgorithmSupported(cls, cryptoAlgorithm);
	}

	public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, byte[] cryptoAlgorithm)
	{
		// Compares cryptoAlgorithm by content against each constant OID and returns true on the
		// first match. The accepted set is the RSAENCRYPTION family with its hash variants,
		// RSAPSS, RSAOAEP and the two RIPEMD160 signature OIDs. Any other array gives false.
		return (SBUtils.compareContent(cryptoAlgorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_RSAENCRYPTION)) ||
			SBUtils.compareContent(cryptoAlgorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_MD2_RSAENCRYPTION)) ||
			SBUtils.compareContent(cryptoAlgorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_MD5_RSAENCRYPTION)) ||
			SBUtils.compareContent(cryptoAlgorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA1_RSAENCRYPTION)) ||
			SBUtils.compareContent(cryptoAlgorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA1_RSAENCRYPTION2)) ||
			SBUtils.compareContent(cryptoAlgorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA224_RSAENCRYPTION)) ||
			SBUtils.compareContent(cryptoAlgorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA256_RSAENCRYPTION)) ||
			SBUtils.compareContent(cryptoAlgorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA384_RSAENCRYPTION)) ||
			SBUtils.compareContent(cryptoAlgorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA512_RSAENCRYPTION)) ||
			SBUtils.compareContent(cryptoAlgorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA3_224_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(cryptoAlgorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA3_256_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(cryptoAlgorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA3_384_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(cryptoAlgorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA3_512_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(cryptoAlgorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2S_128_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(cryptoAlgorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2S_160_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(cryptoAlgorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2S_224_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(cryptoAlgorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2S_256_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(cryptoAlgorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2B_160_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(cryptoAlgorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2B_256_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(cryptoAlgorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2B_384_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(cryptoAlgorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2B_512_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(cryptoAlgorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_RSAPSS)) ||
			SBUtils.compareContent(cryptoAlgorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_RSAOAEP)) ||
			SBUtils.compareContent(cryptoAlgorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_RSASIGNATURE_RIPEMD160_ISO9796)) ||
			SBUtils.compareContent(cryptoAlgorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_RSASIGNATURE_RIPEMD160)));
	}

	/**
	 Returns whether the crypto algorithm is supported by the class.
	 
	 @param cls
     @param cryptoAlgorithm
     @return 
	 **/
	public static boolean isAlgorithmSupported(Class cls, int cryptoAlgorithm)
	{
		// Defers to the base class's static check with the numeric identifier.
		return TElPublicKeyCrypto.isAlgorithmSupported(cls, cryptoAlgorithm);
	}

	public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, int cryptoAlgorithm)
	{
		// accepted algorithm identifiers: 0..3, 7..12, 48..51, 62..69 and 29697
		if ((cryptoAlgorithm >= 0 && cryptoAlgorithm <= 3) ||
			(cryptoAlgorithm >= 7 && cryptoAlgorithm <= 12) ||
			(cryptoAlgorithm >= 48 && cryptoAlgorithm <= 51) ||
			(cryptoAlgorithm >= 62 && cryptoAlgorithm <= 69) ||
			(cryptoAlgorithm == 29697))
			return true;
		// Any identifier outside the listed ranges is rejected, for example 4 to 6 or 13 to 47.
		return false;
	}

	@Override
	public void Destroy()
	{
		// Only calls the base Destroy; this class releases nothing of its own here.
		super.Destroy();
	}

	@Override
	public void adjustContextProps(TElCPParameters cryptoParams)
	{
		// The base properties go in first, and the RSA ones are added after them.
		super.adjustContextProps(cryptoParams);
		// The prefix flag is always added, encoded by getBufferFromBool. After reset it is true
		// unless setUseAlgorithmPrefix changed it.
		cryptoParams.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_USE_ALGORITHM_PREFIX),
			SBCryptoProvUtils.getBufferFromBool(FUseAlgorithmPrefix), (byte)0);
		// FHashFuncOID is added even when empty, which is its state after reset and initialize.
		cryptoParams.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_HASH_FUNC_OID), FHashFuncOID, (byte)0);
		// Ordinal 3 is handled on its own: the hash algorithm is fixed to the SSL3 OID, whatever
		// FHashAlg holds, and no scheme property is added.
		if (FCryptoType.fpcOrdinal() == 3)
		{
			cryptoParams.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_HASH_ALGORITHM),
				TByteArrayConst.assign(SBConstants.SB_OID_SSL3), (byte)0);
		}
		else
		{
			// Otherwise the hash algorithm comes from FHashAlg. Initialize derives it from the
			// signature algorithm, and loadParameters can replace it through setHashAlgorithm.
			cryptoParams.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_HASH_ALGORITHM),
				SBConstants.getOIDByHashAlgorithm(FHashAlg), (byte)0);
			switch (FCryptoType.fpcOrdinal())
			{
				case 0:
					cryptoParams.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_ALGORITHM_SCHEME),
						TByteArrayConst.assign(SBPublicKeyCrypto.SB_ALGSCHEME_PKCS1), (byte)0);
					break;
				case 1:
					cryptoParams.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_ALGORITHM_SCHEME),
						TByteArrayConst.assign(SBPublicKeyCrypto.SB_ALGSCHEME_OAEP), (byte)0);
					break;
				case 2:
					cryptoParams.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_ALGORITHM_SCHEME),
						TByteArrayConst.assign(SBPublicKeyCrypto.SB_ALGSCHEME_PSS), (byte)0);
					// These PSS extras are sent only when non-zero. For example, a salt size of 20
					// adds a property built by getBufferFromInteger(20), while 0 adds nothing.
					if (FSaltSize != 0)
						cryptoParams.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_SALT_SIZE),
							SBCryptoProvUtils.getBufferFromInteger(FSaltSize), (byte)0);
					if (FTrailerField != 0)
						cryptoParams.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_TRAILER_FIELD),
							SBCryptoProvUtils.getBufferFromInteger(FTrailerField), (byte)0);
					// The MGF value is turned into an OID by getOIDByAlgorithm before it is sent,
					// whereas salt size and trailer field go as integer buffers.
					if (FMGFAlgorithm != 0)
						cryptoParams.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_MGF_ALGORITHM),
							SBConstants.getOIDByAlgorithm(FMGFAlgorithm), (byte)0);
					break;
			}
		}
	}

	@Override
	public void decryptFinal()
	{
		TSBProgressFunc progressFunc;
		progressFunc = (FWorkingThread == null) ? new TSBProgressFunc() :
			new TSBProgressFunc((TElPublicKeyCryptoWorkingThread)FWorkingThread,
				"progressHandler", new Class[]{long.class, long.class, TObject.class, TSBBoolean.class});
		// The provider comes from FContext, so decryptInit must have run first; with FContext null
		// this line throws a NullPointerException.
		TElCustomCryptoProvider tmpCP = FContext.getCryptoProvider();
		byte[] emptyArray = new byte[0];
		// The one-element arrays act as in/out parameters: tmp carries the output buffer and tmp2
		// its size, and the provider can replace either.
		byte[][] tmp = new byte[1][];
		system.fpc_initialize_array_dynarr(tmp, 0);
		tmp[0] = emptyArray;
		int[] tmp2 = new int[1];
		tmp2[0] = 0;
		// the first call only reports the required output size
		tmpCP.decryptFinal(FContext, tmp, 0, tmp2, null, new TSBProgressFunc(), null);
		// This is the size the provider reported for the size query. The second call reports the
		// size it actually wrote, which is why tmp2 is read again below.
		int resultSize = tmp2[0];
		int saveSize = (FSpool != null) ? FSpool.length : 0;
		// Grows FSpool by resultSize while keeping bytes added by earlier decryptUpdate calls. For
		// example, 10 spooled bytes and a reported 256 give a 266-byte buffer, with new output
		// starting at offset 10.
		FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[saveSize + resultSize], false, true);
		tmp[0] = FSpool;
		tmp2[0] = resultSize;
		tmpCP.decryptFinal(FContext, tmp, saveSize, tmp2, null, new TSBProgressFunc(),
			null);
		// Takes back whatever buffer the provider left in the holder, in case it replaced it.
		FSpool = tmp[0];
		resultSize = tmp2[0];
		saveSize = saveSize + resultSize;
		// Trims the spool to what was really written: with 10 bytes spooled and 200 written,
		// FSpool ends at 210 bytes.
		FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[saveSize], false, true);
		// Output leaves the object only here; the update calls just add to FSpool.
		writeToOutput(FSpool, 0, saveSize);
		TElCustomCryptoProvider tmp3 = FContext.getCryptoProvider();
		TElCustomCryptoContext[] tmp4 = new TElCustomCryptoContext[1];
		tmp4[0] = FContext;
		// The context is released through a one-element holder, and FContext takes back whatever
		// the provider leaves in it. A later operation therefore needs a new Init.
		tmp3.releaseCryptoContext(tmp4);
		FContext = tmp4[0];
	}

	@Override
	public void decryptInit()
	{
		// Instances set up for PSS have FSupportsEncryption false and fail here, before the key
		// material is examined.
		if (!FSupportsEncryption)
			throw new EElPublicKeyCryptoError("Unsupported operation");
		if (!(FKeyMaterial instanceof TElRSAKeyMaterial))
			throw new EElPublicKeyCryptoError("Bad key material");
		TElRSAKeyMaterial material = (TElRSAKeyMaterial)FKeyMaterial;
		// Decryption needs the secret part of the RSA key. Public-only material is rejected with
		// the same message as material of the wrong type.
		if (!material.getSecretKey())
			throw new EElPublicKeyCryptoError("Bad key material");
		// Each operation starts from an empty spool, so output from an earlier operation is not
		// carried over.
		FSpool = new byte[0];
		TElCPParameters params = new TElCPParameters();
		try
		{
			// params is filled from the current fields. Values set before decryptInit reach the
			// new context this way; values set after it go directly to FContext through the
			// setters.
			adjustContextProps(params);
			// Every RSA operation in this class uses the numeric identifier 29697. The provider is
			// chosen for the decrypt operation with these params, and its context is built from
			// the key's FCryptoKey.
			FContext = getSuitableCryptoProvider(TSBPublicKeyOperation.pkoDecrypt, 29697, params).decryptInit(29697,
					0, FKeyMaterial.FCryptoKey, params, new TSBProgressFunc(), null);
		}
		finally
		{
			Object[] paramsHolder = {params};
			// freeAndNil runs in finally, so the parameter list is released whether or not
			// provider selection or decryptInit throws.
			SBUtils.freeAndNil(paramsHolder);
		}
	}

	@Override
	public TElKeyMaterial decryptKey(byte[] data, int offset, int size,
		byte[] decryptedEncryptionKeyType, byte[] decryptedEncryptionKeyOID)
	{
		// Unlike the Init methods, no parameter list is passed when choosing the provider here.
		TElCustomCryptoProvider tmpCP = getSuitableCryptoProvider(TSBPublicKeyOperation.pkoDecryptKey,
			29697, null);
		// The key material's own crypto key is passed together with the OID of its algorithm, and
		// an empty array fills the parameter slot.
		TElCustomCryptoKey key = tmpCP.decryptKey(
			data, offset, size,
			decryptedEncryptionKeyType,
			decryptedEncryptionKeyOID,
			getKeyMaterial().FCryptoKey,
			SBConstants.getOIDByAlgorithm(getKeyMaterial().FCryptoKey.getAlgorithm()),
			SBUtils.emptyArray(),
			null, new TSBProgressFunc(),
			null);
		// only keys of algorithm classes 1 and 2 are accepted
		int algorithmClass = key.getCryptoProvider().getAlgorithmClass(key.getAlgorithm());
		if ((algorithmClass != 1) && (algorithmClass != 2))
		{
			// The rejected key is handed back to its provider before the error, so it does not
			// outlive the failed call.
			key.getCryptoProvider().releaseKey(new TElCustomCryptoKey[]{key});
			throw new EElPublicKeyCryptoError("Unsupported key material");
		}
		// An accepted key is wrapped as symmetric key material, with null as the second argument.
		return new TElSymmetricKeyMaterial(key, null);
	}

	@Override
	public void decryptUpdate(byte[] data, int offset, int size)
	{
		// Requires the context opened by decryptInit; calling this first throws a
		// NullPointerException.
		TElCustomCryptoProvider tmpCP = FContext.getCryptoProvider();
		TSBProgressFunc progressFunc_2 = new TSBProgressFunc();
		byte[] emptyArray_2 = new byte[0];
		byte[][] tmp10 = new byte[1][];
		system.fpc_initialize_array_dynarr(tmp10, 0);
		tmp10[0] = emptyArray_2;
		int[] tmp11 = new int[1];
		tmp11[0] = 0;
		// the first call only reports the required output size
		tmpCP.decryptUpdate(FContext,
			data,
			offset,
			size,
			tmp10, 0, tmp11, null,
			progressFunc_2, null);
		int resultSize_2 = tmp11[0];
		int saveSize_2 = (FSpool != null) ? FSpool.length : 0;
		// The new length is the spool size before the call plus the size the provider reported.
		FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[saveSize_2 + resultSize_2], false, true);
		tmp10[0] = FSpool;
		tmp11[0] = resultSize_2;
		// The second call gets the same input again, now with the real buffer and offset
		// saveSize_2, so the provider writes right after the bytes already spooled.
		tmpCP.decryptUpdate(FContext,
			data,
			offset,
			size,
			tmp10, saveSize_2, tmp11, null,
			progressFunc_2, null);
		FSpool = tmp10[0];
		resultSize_2 = tmp11[0];
		saveSize_2 = saveSize_2 + resultSize_2;
		// Trims the spool to saveSize_2, the earlier length plus the count the provider actually
		// wrote.
		FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[saveSize_2], false, true);
	}

	@Override
	public void encryptFinal()
	{
		TSBProgressFunc progressFunc;
		progressFunc = (FWorkingThread == null) ? new TSBProgressFunc() :
			new TSBProgressFunc((TElPublicKeyCryptoWorkingThread)FWorkingThread,
				"progressHandler", new Class[]{long.class, long.class, TObject.class, TSBBoolean.class});
		// Same two-pass size query, spool growth and trim as decryptFinal; encryptInit must have
		// opened FContext.
		TElCustomCryptoProvider tmpCP = FContext.getCryptoProvider();
		byte[] emptyArray = new byte[0];
		byte[][] tmp = new byte[1][];
		system.fpc_initialize_array_dynarr(tmp, 0);
		tmp[0] = emptyArray;
		int[] tmp2 = new int[1];
		tmp2[0] = 0;
		// the first call only reports the required output size
		tmpCP.encryptFinal(FContext, tmp, 0, tmp2, null, new TSBProgressFunc(), null);
		int resultSize = tmp2[0];
		int saveSize = (FSpool != null) ? FSpool.length : 0;
		FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[saveSize + resultSize], false, true);
		tmp[0] = FSpool;
		tmp2[0] = resultSize;
		tmpCP.encryptFinal(FContext, tmp, saveSize, tmp2, null, new TSBProgressFunc(),
			null);
		FSpool = tmp[0];
		resultSize = tmp2[0];
		saveSize = saveSize + resultSize;
		FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[saveSize], false, true);
		// The whole spool is written here, meaning every encryptUpdate result followed by this
		// final block.
		writeToOutput(FSpool, 0, saveSize);
		TElCustomCryptoProvider tmp3 = FContext.getCryptoProvider();
		TElCustomCryptoContext[] tmp4 = new TElCustomCryptoContext[1];
		tmp4[0] = FContext;
		// Releases the context through a holder, as in decryptFinal; encrypting again needs a new
		// encryptInit.
		tmp3.releaseCryptoContext(tmp4);
		FContext = tmp4[0];
	}

	@Override
	public void encryptInit()
	{
		// The material type is checked before capability, and only the type: there is no
		// secret-key check, so a public-only RSA key can encrypt.
		if (!(FKeyMaterial instanceof TElRSAKeyMaterial))
			throw new EElPublicKeyCryptoError("Bad key material");
		if (!FSupportsEncryption)
			throw new EElPublicKeyCryptoError("Unsupported operation");
		// Starts with an empty spool so that only this operation's output reaches encryptFinal.
		FSpool = new byte[0];
		TElCPParameters params = new TElCPParameters();
		try
		{
			adjustContextProps(params);
			// The provider is chosen for the encrypt operation with the params collected above,
			// and the context is built from the key's FCryptoKey.
			FContext = getSuitableCryptoProvider(TSBPublicKeyOperation.pkoEncrypt, 29697, params).encryptInit(29697,
					0, FKeyMaterial.FCryptoKey, params, new TSBProgressFunc(), null);
		}
		finally
		{
			Object[] paramsHolder = {params};
			// The parameter list is released in finally, whether or not the provider call throws.
			SBUtils.freeAndNil(paramsHolder);
		}
	}

	@Override
	public void encryptUpdate(byte[] data, int offset, int size)
	{
		// Requires the context from encryptInit; calling this first throws a NullPointerException.
		TElCustomCryptoProvider tmpCP = FContext.getCryptoProvider();
		TSBProgressFunc progressFunc_2 = new TSBProgressFunc();
		byte[] emptyArray_2 = new byte[0];
		byte[][] tmp4 = new byte[1][];
		system.fpc_initialize_array_dynarr(tmp4, 0);
		tmp4[0] = emptyArray_2;
		int[] tmp5 = new int[1];
		tmp5[0] = 0;
		// the first call only reports the required output size
		tmpCP.encryptUpdate(FContext,
			data,
			offset,
			size,
			tmp4, 0, tmp5, null,
			progressFunc_2, null);
		int resultSize_2 = tmp5[0];
		int saveSize_2 = (FSpool != null) ? FSpool.length : 0;
		// Makes room after the existing spool for the size the provider reported.
		FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[saveSize_2 + resultSize_2], false, true);
		tmp4[0] = FSpool;
		tmp5[0] = resultSize_2;
		tmpCP.encryptUpdate(FContext,
			data,
			offset,
			size,
			tmp4, saveSize_2, tmp5, null,
			progressFunc_2, null);
		FSpool = tmp4[0];
		// Adds the count actually written to the earlier spool length; the next line trims FSpool
		// to that total.
		saveSize_2 = saveSize_2 + tmp5[0];
		FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[saveSize_2], false, true);
	}

	@Override
	public int estimateOutputSize(byte[] data, int offset, int size,
		TSBPublicKeyOperation operation)
	{
		// Operation ordinals 2 and 4 combined with crypto-type ordinal 0 or 2 throw the
		// detached-only error before the key material is checked. Other type ordinals pass on to
		// the checks below.
		if ((operation.fpcOrdinal() == 2) ||
			(operation.fpcOrdinal() == 4))
		{
			switch (getCryptoType().fpcOrdinal())
			{
				case 0:
				case 2:
					throw new EElPublicKeyCryptoError("Only detached signatures are supported");
			}
		}
		if (!(getKeyMaterial() instanceof TElRSAKeyMaterial))
			throw new EElPublicKeyCryptoError("Bad key material");
		// For operation ordinals 0 and 1, the input may be at most the key size in whole bytes: a
		// 2048-bit key allows 256, so 257 bytes throws.
		if ((operation.fpcOrdinal() >= 0 && operation.fpcOrdinal() < 2) &&
			(getKeyMaterial().getBits() >>> 3) < size)
			throw new EElPublicKeyCryptoError("Input is too long");
		// For ordinal 2 with input flagged as a hash, 11 bytes are held back: a 2048-bit key
		// allows at most 245 bytes.
		if (((operation.fpcOrdinal() == 2) &&
				getInputIsHash()) &&
			((getKeyMaterial().getBits() >>> 3) - 11 < size))
			throw new EElPublicKeyCryptoError("Input is too long");
		// Rounds the key bits up to whole bytes: 2048 gives 256 and 1025 gives 129. The checks
		// above truncate instead, so 1025 bits gives them a limit of 128.
		return ((getKeyMaterial().getBits() + 7) >>> 3);
	}

	/**
	 Defines the RSA public key crypto algorithm.
	 
     @return 
	 **/
	public TSBRSAPublicKeyCryptoType getCryptoType()
	{
		return FCryptoType;
	}

	/**
	 If this property contains <code>NULL</code> array, process works in line with the original PKI standard.
	 Otherwise procedure of digest infoblock generation will be modified.
	 In this case digest algorithm OID will be overriden with this property value.
	 
     @return 
	 **/
	public byte[] getHashFuncOID()
	{
		return FHashFuncOID;
	}

	public final int getMGFAlgorithm()
	{
		// Returns the cached field while busy or when no context is open. Otherwise it reads the
		// context's MGF property, converts that OID back to an algorithm number and caches the
		// result, so the field follows what the context holds.
		int result = FMGFAlgorithm;
		if (!FBusy)
		{
			TElCustomCryptoContext context = FContext;
			if (context != null)
			{
				result = SBConstants.getAlgorithmByOID(context.getContextProp(
					TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_MGF_ALGORITHM), null), false);
				FMGFAlgorithm = result;
			}
		}
		return result;
	}

	public final int getSaltSize()
	{
		// Same pattern as getMGFAlgorithm: the salt size is read from the context property with
		// getIntegerPropFromBuffer, with 0 as its second argument, and cached.
		int result = FSaltSize;
		if (!FBusy)
		{
			TElCustomCryptoContext context = FContext;
			if (context != null)
			{
				result = SBCryptoProvUtils.getIntegerPropFromBuffer(context.getContextProp(
					TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_SALT_SIZE), null), 0);
				FSaltSize = result;
			}
		}
		return result;
	}

	public final String getStrLabel()
	{
		// The context property is converted to text with stringOfBytes, the counterpart of
		// bytesOfString in setStrLabel.
		String result = FStrLabel;
		if (!FBusy)
		{
			TElCustomCryptoContext context = FContext;
			if (context != null)
			{
				result = SBUtils.stringOfBytes(context.getContextProp(
					TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_STR_LABEL), null));
				FStrLabel = result;
			}
		}
		return result;
	}
	
	/**
	 Returns true if the object allows encryption.
	 
     @return 
	 **/
	@Override
	public boolean getSupportsEncryption()
	{
		return FSupportsEncryption;
	}

	/**
	 Returns true if the object allows signing.
	 
     @return 
	 **/
	@Override
	public boolean getSupportsSigning()
	{
		return FSupportsSigning;
	}

	public final int getTrailerField()
	{
		// Same pattern: the trailer field is decoded from the context property and cached in
		// FTrailerField.
		int result = FTrailerField;
		if (!FBusy)
		{
			TElCustomCryptoContext context = FContext;
			if (context != null)
			{
				result = SBCryptoProvUtils.getIntegerPropFromBuffer(context.getContextProp(
					TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_TRAILER_FIELD), null), 0);
				FTrailerField = result;
			}
		}
		return result;
	}
	
	/**
	 If set to True, algorithm specific prefix will be added (DER-encoded).
	 
     @return 
	 **/
	public boolean getUseAlgorithmPrefix()
	{
		return FUseAlgorithmPrefix;
	}

	@Override
	public void initialize(byte[] cryptoAlgorithm,
						   TElCustomCryptoProvider cryptoProvider)
	{
		// A null manager is passed on, so only the provider reaches the base initialization.
		initialize(cryptoAlgorithm, null, cryptoProvider);
	}

	@Override
	public void initialize(int cryptoAlgorithm, TElCustomCryptoProvider cryptoProvider)
	{
		// A null manager is passed on, as in the byte[] overload.
		initialize(cryptoAlgorithm, null, cryptoProvider);
	}

	@Override
	public void initialize(TElCustomCryptoProvider cryptoProvider)
	{
		// Falls back to the plain RSA encryption OID, which goes through the full byte[]
		// initialize.
		initialize(TByteArrayConst.assign(SBConstants.SB_OID_RSAENCRYPTION), cryptoProvider);
		FHashFuncOID = SBUtils.emptyArray();
	}

	@Override
	public void initialize(TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)
	{
		// Same default OID as above, with the manager kept.
		initialize(TByteArrayConst.assign(SBConstants.SB_OID_RSAENCRYPTION), cryptoProviderManager, cryptoProvider);
		FHashFuncOID = SBUtils.emptyArray();
	}

	@Override
	public void initialize(byte[] cryptoAlgorithm, TElCustomCryptoProviderManager cryptoProviderManager,
						   TElCustomCryptoProvider cryptoProvider)
	{
		// Base initialization runs first, then reset. The branch below therefore starts with both
		// capability flags false and all PSS/OAEP fields at 0.
		super.initialize(cryptoProviderManager, cryptoProvider);
		reset();
		FHashFuncOID = SBUtils.emptyArray();
		// FOID keeps the caller's array reference as given.
		FOID = cryptoAlgorithm;
		FSaltSize = 0;
		FMGFAlgorithm = 0;
		FTrailerField = 0;
		// Any OID in this list gives the PKCS1 type with both signing and encryption allowed.
		if (SBUtils.compareContent(cryptoAlgorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_RSAENCRYPTION)) ||
			SBUtils.compareContent(cryptoAlgorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA1_RSAENCRYPTION)) ||
			SBUtils.compareContent(cryptoAlgorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA1_RSAENCRYPTION2)) ||
			SBUtils.compareContent(cryptoAlgorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_MD2_RSAENCRYPTION)) ||
			SBUtils.compareContent(cryptoAlgorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_MD5_RSAENCRYPTION)) ||
			SBUtils.compareContent(cryptoAlgorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA1_RSA)) ||
			SBUtils.compareContent(cryptoAlgorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA224_RSAENCRYPTION)) ||
			SBUtils.compareContent(cryptoAlgorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA256_RSAENCRYPTION)) ||
			SBUtils.compareContent(cryptoAlgorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA384_RSAENCRYPTION)) ||
			SBUtils.compareContent(cryptoAlgorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA512_RSAENCRYPTION)) ||
			SBUtils.compareContent(cryptoAlgorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA3_224_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(cryptoAlgorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA3_256_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(cryptoAlgorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA3_384_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(cryptoAlgorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA3_512_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(cryptoAlgorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2S_128_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(cryptoAlgorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2S_160_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(cryptoAlgorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2S_224_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(cryptoAlgorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2S_256_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(cryptoAlgorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2B_160_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(cryptoAlgorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2B_256_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(cryptoAlgorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2B_384_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(cryptoAlgorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2B_512_RSAENCRYPTION_INT)) ||
			SBUtils.compareContent(cryptoAlgorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_RSASIGNATURE_RIPEMD160_ISO9796)) ||
			SBUtils.compareContent(cryptoAlgorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_RSASIGNATURE_RIPEMD160)))
		{
			FSupportsSigning = true;
			FSupportsEncryption = true;
			FCryptoType = TSBRSAPublicKeyCryptoType.rsapktPKCS1;
		}
		else if (SBUtils.compareContent(cryptoAlgorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_RSAPSS)))
		{
			// The RSAPSS OID allows signing only, so decryptInit and encryptInit reject this
			// instance.
			FSupportsSigning = true;
			FSupportsEncryption = false;
			FCryptoType = TSBRSAPublicKeyCryptoType.rsapktPSS;
		}
		else if (SBUtils.compareContent(cryptoAlgorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_RSAOAEP)))
		{
			// The RSAOAEP OID allows encryption only, so signInit and verifyInit reject this
			// instance.
			FSupportsSigning = false;
			FSupportsEncryption = true;
			FCryptoType = TSBRSAPublicKeyCryptoType.rsapktOAEP;
		}
		else
			throw new EElPublicKeyCryptoError(SBStrUtils.format("Unsupported algorithm: %s",
				new Object[]{SBStrUtils.oidToStr(cryptoAlgorithm)}));
		// The hash algorithm is found in two steps: OID to algorithm number, then number to hash
		// algorithm. This runs only when the OID was accepted.
		FHashAlg = SBConstants.getHashAlgorithmBySigAlgorithm(SBConstants.getAlgorithmByOID(cryptoAlgorithm, false));
	}

	@Override
	public void initialize(int cryptoAlgorithm, TElCustomCryptoProviderManager cryptoProviderManager,
						   TElCustomCryptoProvider cryptoProvider)
	{
		super.initialize(cryptoProviderManager, cryptoProvider);
		reset();
		FHashFuncOID = SBUtils.emptyArray();
		// FOID starts empty and acts as the marker checked at the end: it stays empty when the
		// identifier matches nothing.
		FOID = SBUtils.emptyArray();
		// Identifiers in the constant bitset take the PKCS1 branch with both capabilities.
		if (system.fpc_bitset_from_string("\uf1e4\0\u4000\uf003\ufc00").contains(cryptoAlgorithm))
		{
			FSupportsSigning = true;
			FSupportsEncryption = true;
			FOID = SBConstants.getOIDByPKAlgorithm(cryptoAlgorithm);
			// When the public-key table gives no OID (null or zero length), the
			// signature-algorithm table is tried next.
			if (((FOID != null) ? FOID.length : 0) == 0)
				FOID = SBConstants.getOIDBySigAlgorithm(cryptoAlgorithm);
			FCryptoType = TSBRSAPublicKeyCryptoType.rsapktPKCS1;
		}
		else if (cryptoAlgorithm == 11)
		{
			FSupportsSigning = true;
			FSupportsEncryption = false;
			FOID = TByteArrayConst.assign(SBConstants.SB_OID_RSAPSS);
			FCryptoType = TSBRSAPublicKeyCryptoType.rsapktPSS;
		}
		else if (cryptoAlgorithm == 12)
		{
			FSupportsSigning = false;
			FSupportsEncryption = true;
			FOID = TByteArrayConst.assign(SBConstants.SB_OID_RSAOAEP);
			FCryptoType = TSBRSAPublicKeyCryptoType.rsapktOAEP;
		}
		// Throws with the number when no branch matched, or when a bitset member found an OID in
		// neither table.
		if (SBUtils.compareContent(FOID, SBUtils.emptyArray()))
			throw new EElPublicKeyCryptoError(SBStrUtils.format("Unsupported algorithm: %d",
				new Object[]{Integer.valueOf(cryptoAlgorithm)}));
		// FHashAlg is derived straight from the numeric identifier, with no OID lookup.
		FHashAlg = SBConstants.getHashAlgorithmBySigAlgorithm(cryptoAlgorithm);
	}

	@Override
	public void loadParameters(TElAlgorithmIdentifier algorithmParams)
	{
		// Parameters are loaded according to the identifier's type. The plain RSA identifier sets
		// only the hash; OAEP adds label and MGF; PSS adds salt size, trailer field and MGF. Each
		// setter is silently skipped while busy.
		if (algorithmParams instanceof TElRSAAlgorithmIdentifier)
		{
			setHashAlgorithm(((TElRSAAlgorithmIdentifier)algorithmParams).getHashAlgorithm());
		}
		else if (algorithmParams instanceof TElRSAOAEPAlgorithmIdentifier)
		{
			TElRSAOAEPAlgorithmIdentifier algIdentifier = (TElRSAOAEPAlgorithmIdentifier)algorithmParams;
			setHashAlgorithm(algIdentifier.getHashAlgorithm());
			setStrLabel(algIdentifier.getStrLabel());
			setMGFAlgorithm(algIdentifier.getMGF());
		}
		else if (algorithmParams instanceof TElRSAPSSAlgorithmIdentifier)
		{
			TElRSAPSSAlgorithmIdentifier algIdentifier = (TElRSAPSSAlgorithmIdentifier)algorithmParams;
			setHashAlgorithm(algIdentifier.getHashAlgorithm());
			setSaltSize(algIdentifier.getSaltSize());
			setTrailerField(algIdentifier.getTrailerField());
			setMGFAlgorithm(algIdentifier.getMGF());
		}
		else
			throw new EElPublicKeyCryptoError("Invalid algorithm identifier");
	}

	/**
	 Prepares the component for work.
	 **/
	@Override
	public void reset()
	{
		// Both capability flags are cleared, so a reset object supports no operation until
		// initialize or setCryptoType sets them again.
		FSupportsEncryption = false;
		FSupportsSigning = false;
		FInputIsHash = false;
		// The algorithm prefix is on by default.
		FUseAlgorithmPrefix = true;
		FCryptoType = TSBRSAPublicKeyCryptoType.rsapktPKCS1;
		FInputEncoding = TSBPublicKeyCryptoEncoding.pkeBinary;
		// Output encoding copies the input encoding, so both start as binary.
		FOutputEncoding = FInputEncoding;
		FHashFuncOID = SBUtils.emptyArray();
		FSaltSize = 0;
		FMGFAlgorithm = 0;
		FTrailerField = 0;
		FStrLabel = "";
	}

	@Override
	public void saveParameters(TElAlgorithmIdentifier algorithmParams)
	{
		// The mirror of loadParameters. Values are read through the getters, so with a context
		// open and the object not busy, the context's values are written rather than the cached
		// fields.
		if (algorithmParams instanceof TElRSAAlgorithmIdentifier)
		{
				((TElRSAAlgorithmIdentifier)algorithmParams).setHashAlgorithm(getHashAlgorithm());
		}
		else if (algorithmParams instanceof TElRSAOAEPAlgorithmIdentifier)
		{
			TElRSAOAEPAlgorithmIdentifier algIdentifier = (TElRSAOAEPAlgorithmIdentifier)algorithmParams;
			algIdentifier.setHashAlgorithm(getHashAlgorithm());
			algIdentifier.setStrLabel(getStrLabel());
			algIdentifier.setMGF(getMGFAlgorithm());
		}
		else if (algorithmParams instanceof TElRSAPSSAlgorithmIdentifier)
		{
			TElRSAPSSAlgorithmIdentifier algIdentifier = (TElRSAPSSAlgorithmIdentifier)algorithmParams;
			algIdentifier.setHashAlgorithm(getHashAlgorithm());
			algIdentifier.setSaltSize(getSaltSize());
			algIdentifier.setTrailerField(getTrailerField());
			algIdentifier.setMGF(getMGFAlgorithm());
		}
		else
			throw new EElPublicKeyCryptoError("Invalid algorithm identifier");
	}

	/**
	 Defines the RSA public key crypto algorithm.
	 
     @param value 
	 **/
	public final void setCryptoType(TSBRSAPublicKeyCryptoType value)
	{
		// While busy the call is silently ignored, and the type and flags stay unchanged.
		if (!FBusy)
		{
			FCryptoType = value;
			// Both capabilities start true. Ordinal 1 then drops signing and ordinal 2 drops
			// encryption; ordinals 0 and 3 keep both.
			FSupportsEncryption = true;
			FSupportsSigning = true;
			switch (value.fpcOrdinal())
			{
				case 1:
					FSupportsSigning = false;
					break;
				case 2:
					FSupportsEncryption = false;
					break;
				case 3:
					// With ordinal 3 and an open context, the hash algorithm becomes the SSL3 OID.
					// The following switch has no case 3, so no scheme is set.
					if ((FContext != null))
						FContext.setContextProp(
							TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_HASH_ALGORITHM),
							TByteArrayConst.assign(SBConstants.SB_OID_SSL3));
			}
			// For ordinals 0 to 2, the same scheme string that adjustContextProps would add is
			// pushed into an open context.
			if ((FContext != null))
			{
				switch (FCryptoType.fpcOrdinal())
				{
					case 0:
						FContext.setContextProp(
							TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_ALGORITHM_SCHEME),
							TByteArrayConst.assign(SBPublicKeyCrypto.SB_ALGSCHEME_PKCS1));
						break;
					case 1:
						FContext.setContextProp(
							TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_ALGORITHM_SCHEME),
							TByteArrayConst.assign(SBPublicKeyCrypto.SB_ALGSCHEME_OAEP));
						break;
					case 2:
						FContext.setContextProp(
							TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_ALGORITHM_SCHEME),
							TByteArrayConst.assign(SBPublicKeyCrypto.SB_ALGSCHEME_PSS));
						break;
				}
			}
		}
	}

	/**
	 If this property contains <code>NULL</code> array, process works in line with the original PKI standard.
	 Otherwise procedure of digest infoblock generation will be modified.
	 In this case digest algorithm OID will be overriden with this property value.
	 
     @param value 
	 **/
	public final void setHashFuncOID(byte[] value)
	{
		if (!FBusy)
		{
			// The field is set from cloneArray(value), while an open context receives value
			// itself.
			FHashFuncOID = SBUtils.cloneArray(value);
			if ((FContext != null))
				FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_HASH_FUNC_OID), value);
		}
	}

	/**
	 This property contains the key material which will be used for encryption/decryption or signing/signature validation.
	 
     @param value 
	 **/
	@Override
	public void setKeyMaterial(TElPublicKeyMaterial value)
	{
		if (!FBusy)
		{
			// Anything that is not RSA key material, including null, throws, but only when the
			// object is not busy.
			if (!(value instanceof TElRSAKeyMaterial))
				throw new EElPublicKeyCryptoError("Bad key material");
			FKeyMaterial = value;
		}
	}

	public final void setMGFAlgorithm(int value)
	{
		if (!FBusy)
		{
			// The number is stored as given, and an open context receives it converted to an OID.
			FMGFAlgorithm = value;
			if ((FContext != null))
				FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_MGF_ALGORITHM),
					SBConstants.getOIDByAlgorithm(FMGFAlgorithm));
		}
	}

	public final void setSaltSize(int value)
	{
		if (!FBusy)
		{
			// An open context receives the salt size as an integer buffer; a value of 0 is pushed
			// as well, unlike in adjustContextProps.
			FSaltSize = value;
			if ((FContext != null))
				FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_SALT_SIZE),
					SBCryptoProvUtils.getBufferFromInteger(FSaltSize));
		}
	}

	public final void setStrLabel(String value)
	{
		if (!FBusy)
		{
			// An open context receives the label as bytes produced by bytesOfString.
			FStrLabel = value;
			if ((FContext != null))
				FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_STR_LABEL),
					SBUtils.bytesOfString(FStrLabel));
		}
	}

	public final void setTrailerField(int value)
	{
		if (!FBusy)
		{
			// An open context receives the trailer field as an integer buffer, including 0.
			FTrailerField = value;
			if ((FContext != null))
				FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_TRAILER_FIELD),
					SBCryptoProvUtils.getBufferFromInteger(FTrailerField));
		}
	}
	
	/**
	 If set to True, algorithm specific prefix will be added (DER-encoded).
	 
     @param value 
	 **/
	public final void setUseAlgorithmPrefix(boolean value)
	{
		if (!FBusy)
		{
			// An open context is updated at once; otherwise the value takes effect at the next
			// Init through adjustContextProps.
			FUseAlgorithmPrefix = value;
			if ((FContext != null))
				FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_USE_ALGORITHM_PREFIX),
					SBCryptoProvUtils.getBufferFromBool(value));
		}
	}

	@Override
	public void signFinal() throws IllegalAccessException, InvocationTargetException, SignatureException
	{
		TSBProgressFunc progressFunc;
		progressFunc = (FWorkingThread == null) ? new TSBProgressFunc() :
			new TSBProgressFunc((TElPublicKeyCryptoWorkingThread)FWorkingThread,
				"progressHandler", new Class[]{long.class, long.class, TObject.class, TSBBoolean.class});
		// Same two-pass spool handling as decryptFinal; signInit must have opened FContext.
		TElCustomCryptoProvider tmpCP = FContext.getCryptoProvider();
		byte[] emptyArray = new byte[0];
		byte[][] tmp = new byte[1][];
		system.fpc_initialize_array_dynarr(tmp, 0);
		tmp[0] = emptyArray;
		int[] tmp2 = new int[1];
		tmp2[0] = 0;
		// the first call only reports the required output size
		tmpCP.signFinal(FContext, tmp, 0, tmp2, null, new TSBProgressFunc(), null);
		int resultSize = tmp2[0];
		int saveSize = (FSpool != null) ? FSpool.length : 0;
		FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[saveSize + resultSize], false, true);
		tmp[0] = FSpool;
		tmp2[0] = resultSize;
		tmpCP.signFinal(FContext, tmp, saveSize, tmp2, null, new TSBProgressFunc(),
			null);
		FSpool = tmp[0];
		resultSize = tmp2[0];
		saveSize = saveSize + resultSize;
		FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[saveSize], false, true);
		// The whole spool, meaning signUpdate output plus this final block, is written out as the
		// signature result.
		writeToOutput(FSpool, 0, saveSize);
		TElCustomCryptoProvider tmp3 = FContext.getCryptoProvider();
		TElCustomCryptoContext[] tmp4 = new TElCustomCryptoContext[1];
		tmp4[0] = FContext;
		// Releases the context through a holder; signing again needs a new signInit.
		tmp3.releaseCryptoContext(tmp4);
		FContext = tmp4[0];
	}

	@Override
	public void signInit(boolean detached)
	{
		// The checks run in order: capability, key type, secret key, then detached. OAEP instances
		// fail at the first one.
		if (!FSupportsSigning)
			throw new EElPublicKeyCryptoError("Unsupported operation");
		if (!(FKeyMaterial instanceof TElRSAKeyMaterial))
			throw new EElPublicKeyCryptoError("Bad key material");
		TElRSAKeyMaterial material = (TElRSAKeyMaterial)FKeyMaterial;
		if (!material.getSecretKey())
			throw new EElPublicKeyCryptoError("Bad key material");
		// Attached signatures are rejected, so detached is always true when it is passed to the
		// provider below.
		if (!detached)
			throw new EElPublicKeyCryptoError("Only detached signatures are supported");
		FSpool = new byte[0];
		TElCPParameters params = new TElCPParameters();
		try
		{
			adjustContextProps(params);
			// The provider is chosen for detached signing with the collected params.
			FContext = getSuitableCryptoProvider(TSBPublicKeyOperation.pkoSignDetached, 29697, params).signInit(29697,
					FKeyMaterial.FCryptoKey, detached, params, new TSBProgressFunc(), null);
		}
		finally
		{
			Object[] paramsHolder = {params};
			// The parameter list is released in finally, whether or not provider selection or
			// signInit throws.
			SBUtils.freeAndNil(paramsHolder);
		}
	}

	@Override
	public void signUpdate(byte[] data, int offset, int size) throws SignatureException
	{
		// Requires the context from signInit; any provider output is added to FSpool, as in
		// decryptUpdate.
		TElCustomCryptoProvider tmpCP = FContext.getCryptoProvider();
		TSBProgressFunc progressFunc_2 = new TSBProgressFunc();
		byte[] emptyArray_2 = new byte[0];
		byte[][] tmp8 = new byte[1][];
		system.fpc_initialize_array_dynarr(tmp8, 0);
		tmp8[0] = emptyArray_2;
		int[] tmp9 = new int[1];
		tmp9[0] = 0;
		// the first call only reports the required output size
		tmpCP.signUpdate(FContext,
			data,
			offset,
			size,
			tmp8, 0, tmp9, null,
			progressFunc_2, null);
		int resultSize_2 = tmp9[0];
		int saveSize_2 = (FSpool != null) ? FSpool.length : 0;
		// Grows the spool after its current bytes by the size the provider reported.
		FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[saveSize_2 + resultSize_2], false, true);
		tmp8[0] = FSpool;
		tmp9[0] = resultSize_2;
		tmpCP.signUpdate(FContext,
			data,
			offset,
			size,
			tmp8, saveSize_2, tmp9, null,
			progressFunc_2, null);
		FSpool = tmp8[0];
		resultSize_2 = tmp9[0];
		saveSize_2 = saveSize_2 + resultSize_2;
		// Trims the spool to the earlier length plus the count actually written.
		FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[saveSize_2], false, true);
	}

	@Override
	public TSBPublicKeyVerificationResult verifyFinal()
	{
		TSBPublicKeyVerificationResult result;
		TSBProgressFunc progressFunc;
		progressFunc = (FWorkingThread == null) ? new TSBProgressFunc() :
			new TSBProgressFunc((TElPublicKeyCryptoWorkingThread)FWorkingThread,
				"progressHandler", new Class[]{long.class, long.class, TObject.class, TSBBoolean.class});
		// Same two-pass size query as the other Final methods; verifyInit must have opened
		// FContext.
		TElCustomCryptoProvider tmpCP = FContext.getCryptoProvider();
		byte[] emptyArray = new byte[0];
		byte[][] tmp = new byte[1][];
		system.fpc_initialize_array_dynarr(tmp, 0);
		tmp[0] = emptyArray;
		int[] tmp2 = new int[1];
		tmp2[0] = 0;
		// the first call only reports the required output size
		tmpCP.verifyFinal(FContext, tmp, 0, tmp2, null, new TSBProgressFunc(), null);
		int resultSize = tmp2[0];
		int saveSize = (FSpool != null) ? FSpool.length : 0;
		FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[saveSize + resultSize], false, true);
		tmp[0] = FSpool;
		tmp2[0] = resultSize;
		// The second call's integer return value carries the verification outcome.
		int gficVResult = tmpCP.verifyFinal(FContext, tmp, saveSize, tmp2, null,
			new TSBProgressFunc(), null);
		// The spool is taken back but not written to output; the mapped result is the only outcome
		// of verification.
		FSpool = tmp[0];
		// Codes 0, 1 and 2 map to success, invalid signature and key not found. Any other code,
		// such as 7 or -1, maps to failure.
		if (gficVResult >= 0)
		{
			switch (gficVResult)
			{
				case 0:
					result = TSBPublicKeyVerificationResult.pkvrSuccess;
					break;
				case 1:
					result = TSBPublicKeyVerificationResult.pkvrInvalidSignature;
					break;
				case 2:
					result = TSBPublicKeyVerificationResult.pkvrKeyNotFound;
					break;
				default:
					result = TSBPublicKeyVerificationResult.pkvrFailure;
					break;
			}
		}
		else
			result = TSBPublicKeyVerificationResult.pkvrFailure;
		TElCustomCryptoProvider tmp3 = FContext.getCryptoProvider();
		TElCustomCryptoContext[] tmp4 = new TElCustomCryptoContext[1];
		tmp4[0] = FContext;
		// The context is released after the result is mapped, whatever that result is.
		tmp3.releaseCryptoContext(tmp4);
		FContext = tmp4[0];
		return result;
	}

	@Override
	public void verifyInit(boolean detached, byte[] signature, int signatureOffset,
		int signatureSize)
	{
		// The checks run in order: key type, public part present, then capability. OAEP instances
		// fail at the last one.
		if (!(FKeyMaterial instanceof TElRSAKeyMaterial))
			throw new EElPublicKeyCryptoError("Bad key material");
		TElRSAKeyMaterial material = (TElRSAKeyMaterial)FKeyMaterial;
		if (!material.getPublicKey())
			throw new EElPublicKeyCryptoError("Bad key material");
		if (!FSupportsSigning)
			throw new EElPublicKeyCryptoError("Unsupported operation");
		// Starts an empty spool for any output the provider produces during verification.
		FSpool = new byte[0];
		TElCPParameters params = new TElCPParameters();
		try
		{
			adjustContextProps(params);
			// The signature is handed to the provider at Init; the data later passed to
			// verifyUpdate is checked against it.
			FContext = getSuitableCryptoProvider(TSBPublicKeyOperation.pkoVerifyDetached, 29697, params).verifyInit(29697,
					FKeyMaterial.FCryptoKey, signature, signatureOffset, signatureSize,
					params, new TSBProgressFunc(), null);
		}
		finally
		{
			Object[] paramsHolder = {params};
			// The parameter list is released in finally, as in the other Init methods.
			SBUtils.freeAndNil(paramsHolder);
		}
	}

	@Override
	public void verifyUpdate(byte[] data, int offset, int size)
	{
		// Requires the context from verifyInit; uses the same two-pass spool pattern as
		// decryptUpdate.
		TElCustomCryptoProvider tmpCP = FContext.getCryptoProvider();
		TSBProgressFunc progressFunc_2 = new TSBProgressFunc();
		byte[] emptyArray_2 = new byte[0];
		byte[][] tmp6 = new byte[1][];
		system.fpc_initialize_array_dynarr(tmp6, 0);
		tmp6[0] = emptyArray_2;
		int[] tmp7 = new int[1];
		tmp7[0] = 0;
		// the first call only reports the required output size
		tmpCP.verifyUpdate(FContext,
			data,
			offset,
			size,
			tmp6, 0, tmp7, null,
			progressFunc_2, null);
		int resultSize_2 = tmp7[0];
		int saveSize_2 = (FSpool != null) ? FSpool.length : 0;
		// Grows the spool after its current bytes by the size the provider reported.
		FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[saveSize_2 + resultSize_2], false, true);
		tmp6[0] = FSpool;
		tmp7[0] = resultSize_2;
		tmpCP.verifyUpdate(FContext,
			data,
			offset,
			size,
			tmp6, saveSize_2, tmp7, null,
			progressFunc_2, null);
		FSpool = tmp6[0];
		resultSize_2 = tmp7[0];
		saveSize_2 = saveSize_2 + resultSize_2;
		// Trims the spool to the earlier length plus the count actually written.
		FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[saveSize_2], false, true);
	}

	/**
	 * Wrapper used by create(Class, byte[], provider). Its invoke packs the algorithm and provider
	 * into an Object array for invokeObjectFunc and casts the result.
	 */
	public static final class __fpc_virtualclassmethod_pv_t676 extends FpcBaseProcVarType 
	{
		public __fpc_virtualclassmethod_pv_t676(Object instance_, String methodName, Class[] __params)
		{
			super(instance_, methodName, __params);
		}

		public final TElRSAPublicKeyCrypto invoke(byte[] cryptoAlgorithm, TElCustomCryptoProvider cryptoProvider) 
		{
			return (TElRSAPublicKeyCrypto)invokeObjectFunc(new Object[]{cryptoAlgorithm, cryptoProvider});
		}

		public __fpc_virtualclassmethod_pv_t676(TMethod aMethod)
		{
			super(aMethod);
		}

		/**
		 * This empty constructor makes the holder that create fills through fpcDeepCopy.
		 */
		public __fpc_virtualclassmethod_pv_t676()
		{
		}
	}

	/**
	 * Wrapper used by create(Class, int, provider). The int argument is boxed into the Object
	 * array that invoke builds.
	 */
	public static final class __fpc_virtualclassmethod_pv_t686 extends FpcBaseProcVarType 
	{
		public __fpc_virtualclassmethod_pv_t686(Object instance_, String methodName, Class[] __params)
		{
			super(instance_, methodName, __params);
		}

		public final TElRSAPublicKeyCrypto invoke(int cryptoAlgorithm, TElCustomCryptoProvider cryptoProvider) 
		{
			return (TElRSAPublicKeyCrypto)invokeObjectFunc(new Object[]{cryptoAlgorithm, cryptoProvider});
		}

		public __fpc_virtualclassmethod_pv_t686(TMethod aMethod)
		{
			super(aMethod);
		}

		/**
		 * This empty constructor makes the holder that create fills through fpcDeepCopy.
		 */
		public __fpc_virtualclassmethod_pv_t686()
		{
		}
	}

	/**
	 * Wrapper used by create(Class, provider); invoke passes only the provider.
	 */
	public static final class __fpc_virtualclassmethod_pv_t696 extends FpcBaseProcVarType 
	{
		public __fpc_virtualclassmethod_pv_t696(Object instance_, String methodName, Class[] __params)
		{
			super(instance_, methodName, __params);
		}

		public final TElRSAPublicKeyCrypto invoke(TElCustomCryptoProvider cryptoProvider) 
		{
			return (TElRSAPublicKeyCrypto)invokeObjectFunc(new Object[]{cryptoProvider});
		}

		public __fpc_virtualclassmethod_pv_t696(TMethod aMethod)
		{
			super(aMethod);
		}

		public __fpc_virtualclassmethod_pv_t696()
		{
		}
	}

	/**
	 * Wrapper used by create(Class, byte[], manager, provider); invoke passes the three arguments
	 * in that order.
	 */
	public static final class __fpc_virtualclassmethod_pv_t706 extends FpcBaseProcVarType 
	{
		public __fpc_virtualclassmethod_pv_t706(Object instance_, String methodName, Class[] __params)
		{
			super(instance_, methodName, __params);
		}

		public final TElRSAPublicKeyCrypto invoke(byte[] cryptoAlgorithm, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider) 
		{
			return (TElRSAPublicKeyCrypto)invokeObjectFunc(new Object[]{cryptoAlgorithm, cryptoProviderManager, cryptoProvider});
		}

		public __fpc_virtualclassmethod_pv_t706(TMethod aMethod)
		{
			super(aMethod);
		}

		public __fpc_virtualclassmethod_pv_t706()
		{
		}
	}

	/**
	 * Wrapper used by create(Class, int, manager, provider); invoke passes the three arguments,
	 * with the int boxed.
	 */
	public static final class __fpc_virtualclassmethod_pv_t716 extends FpcBaseProcVarType 
	{
		public __fpc_virtualclassmethod_pv_t716(Object instance_, String methodName, Class[] __params)
		{
			super(instance_, methodName, __params);
		}

		public final TElRSAPublicKeyCrypto invoke(int cryptoAlgorithm, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider) 
		{
			return (TElRSAPublicKeyCrypto)invokeObjectFunc(new Object[]{cryptoAlgorithm, cryptoProviderManager, cryptoProvider});
		}

		public __fpc_virtualclassmethod_pv_t716(TMethod aMethod)
		{
			super(aMethod);
		}

		public __fpc_virtualclassmethod_pv_t716()
		{
		}
	}

	/**
	 * Wrapper used by create(Class, manager, provider); invoke passes the manager, then the
	 * provider.
	 */
	public static final class __fpc_virtualclassmethod_pv_t726 extends FpcBaseProcVarType 
	{
		public __fpc_virtualclassmethod_pv_t726(Object instance_, String methodName, Class[] __params)
		{
			super(instance_, methodName, __params);
		}

		public final TElRSAPublicKeyCrypto invoke(TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider) 
		{
			return (TElRSAPublicKeyCrypto)invokeObjectFunc(new Object[]{cryptoProviderManager, cryptoProvider});
		}

		public __fpc_virtualclassmethod_pv_t726(TMethod aMethod)
		{
			super(aMethod);
		}

		public __fpc_virtualclassmethod_pv_t726()
		{
		}
	}

	/**
	 * Wrapper used by create(Class); invoke passes an empty argument array.
	 */
	public static final class __fpc_virtualclassmethod_pv_t736 extends FpcBaseProcVarType 
	{
		public __fpc_virtualclassmethod_pv_t736(Object instance_, String methodName, Class[] __params)
		{
			super(instance_, methodName, __params);
		}

		public final TElRSAPublicKeyCrypto invoke() 
		{
			return (TElRSAPublicKeyCrypto)invokeObjectFunc(new Object[0]);
		}

		public __fpc_virtualclassmethod_pv_t736(TMethod aMethod)
		{
			super(aMethod);
		}

		/**
		 * This empty constructor makes the holder that create(Class) fills through fpcDeepCopy
		 * before invoking it.
		 */
		public __fpc_virtualclassmethod_pv_t736()
		{
		}
	}
}
