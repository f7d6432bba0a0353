/*
 * Adapts DSA signing and verification to a pluggable crypto provider. The static create overloads
 * go through a procedure-variable wrapper to a create__fpcvirtualclassmethod__ target bound to the
 * given class, which runs a constructor. Each constructor hands off to an initialize overload that
 * fixes FOID and the hash setting FHashAlg. signInit or verifyInit then pick a provider for
 * algorithm 29698 and store its context in FContext; each update call appends provider output to
 * FSpool, and the final call writes FSpool out and releases the context. Update and final calls
 * read FContext, so the matching init call must run first, and signing and verifying share the one
 * FSpool.
 */
package ObnoRix.Base;

import java.lang.reflect.InvocationTargetException;
import java.security.SignatureException;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 * Implements DSA signing functionality
 */
public class TElDSAPublicKeyCrypto extends TElPublicKeyCrypto 
{
	/**
	 * Runs when the class loads; the helper it calls has an empty body here.
	 */
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	/**
	 * Typed wrapper for the no-argument factory: invoke packs its arguments into an Object array
	 * for invokeObjectFunc and casts what comes back to TElDSAPublicKeyCrypto. The other nested
	 * Proc classes follow the same pattern, one per create overload, and differ only in the
	 * arguments invoke forwards.
	 */
	public static final class CreateDefaultProc extends FpcBaseProcVarType
	{
    	public CreateDefaultProc (Object codeObject, String codeName, Class[] argTypes)
    	{
    		super(codeObject, codeName, argTypes);
    	}
    	public final TElDSAPublicKeyCrypto invoke()
    	{
    		return (TElDSAPublicKeyCrypto) invokeObjectFunc(new Object[] {});
    	}
    	public CreateDefaultProc(TMethod m)
    	{
    		super(m);
    	}
    	public CreateDefaultProc()
    	{
    	}
    }
	
	/**
	 * Backs create(Class, int, manager, provider); the int algorithm is boxed to Integer inside
	 * the argument array.
	 */
	public static final class CreateByAlgorithmAndManagerProc extends FpcBaseProcVarType
	{
    	public CreateByAlgorithmAndManagerProc (Object codeObject, String codeName, Class[] argTypes)
    	{
    		super(codeObject, codeName, argTypes);
    	}
    	public final TElDSAPublicKeyCrypto invoke(int algorithm, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider)
    	{
    		return (TElDSAPublicKeyCrypto) invokeObjectFunc(new Object[] {algorithm, providerManager, provider});
    	}
    	public CreateByAlgorithmAndManagerProc(TMethod m)
    	{
    		super(m);
    	}
    	public CreateByAlgorithmAndManagerProc()
    	{
    	}
    }
	
	/**
	 * Backs create(Class, byte[], provider) and forwards the OID bytes and the provider in that
	 * order.
	 */
	public static final class CreateByOidProc extends FpcBaseProcVarType
	{
    	public CreateByOidProc (Object codeObject, String codeName, Class[] argTypes)
    	{
    		super(codeObject, codeName, argTypes);
    	}
    	public final TElDSAPublicKeyCrypto invoke(byte [] algorithm, TElCustomCryptoProvider provider)
    	{
    		return (TElDSAPublicKeyCrypto) invokeObjectFunc(new Object[] {algorithm, provider});
    	}
    	public CreateByOidProc(TMethod m)
    	{
    		super(m);
    	}
    	public CreateByOidProc()
    	{
    	}
    }
	
	/**
	 * Backs create(Class, int, provider).
	 */
	public static final class CreateByAlgorithmProc extends FpcBaseProcVarType
	{
    	public CreateByAlgorithmProc (Object codeObject, String codeName, Class[] argTypes)
    	{
    		super(codeObject, codeName, argTypes);
    	}
    	public final TElDSAPublicKeyCrypto invoke(int algorithm, TElCustomCryptoProvider provider)
    	{
    		return (TElDSAPublicKeyCrypto) invokeObjectFunc(new Object[] {algorithm, provider});
    	}
    	public CreateByAlgorithmProc(TMethod m)
    	{
    		super(m);
    	}
    	public CreateByAlgorithmProc()
    	{
    	}
    }
	
	/**
	 * Backs create(Class, provider).
	 */
	public static final class CreateByProviderProc extends FpcBaseProcVarType
	{
    	public CreateByProviderProc (Object codeObject, String codeName, Class[] argTypes)
    	{
    		super(codeObject, codeName, argTypes);
    	}
    	public final TElDSAPublicKeyCrypto invoke(TElCustomCryptoProvider provider)
    	{
    		return (TElDSAPublicKeyCrypto) invokeObjectFunc(new Object[] {provider});
    	}
    	public CreateByProviderProc(TMethod m)
    	{
    		super(m);
    	}
    	public CreateByProviderProc()
    	{
    	}
    }
	
	/**
	 * Backs create(Class, byte[], manager, provider).
	 */
	public static final class CreateByOidAndManagerProc extends FpcBaseProcVarType
	{
    	public CreateByOidAndManagerProc (Object codeObject, String codeName, Class[] argTypes)
    	{
    		super(codeObject, codeName, argTypes);
    	}
    	public final TElDSAPublicKeyCrypto invoke(byte [] algorithm, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider)
    	{
    		return (TElDSAPublicKeyCrypto) invokeObjectFunc(new Object[] {algorithm, providerManager, provider});
    	}
    	public CreateByOidAndManagerProc(TMethod m)
    	{
    		super(m);
    	}
    	public CreateByOidAndManagerProc()
    	{
    	}
    }
	
	/**
	 * Backs create(Class, manager, provider).
	 */
	public static final class CreateByManagerProc extends FpcBaseProcVarType
	{
    	public CreateByManagerProc (Object codeObject, String codeName, Class[] argTypes)
    	{
    		super(codeObject, codeName, argTypes);
    	}
    	public final TElDSAPublicKeyCrypto invoke(TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider)
    	{
    		return (TElDSAPublicKeyCrypto) invokeObjectFunc(new Object[] {providerManager, provider});
    	}
    	public CreateByManagerProc(TMethod m)
    	{
    		super(m);
    	}
    	public CreateByManagerProc()
    	{
    	}
    }
	
	/**
	 * Has no body, so the class-load hook above does nothing further.
	 */
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	/**
	 * Builds an empty CreateDefaultProc, then a second one bound to cls, the method name
	 * create__fpcvirtualclassmethod__ and its parameter types, and deep-copies the bound one into
	 * the empty one before invoking it. The target is therefore named against cls rather than
	 * hard-wired to this class. Every create overload below repeats these steps with its own Proc
	 * type and parameter list.
	 */
	public static TElDSAPublicKeyCrypto create(Class cls) 
	{
		CreateDefaultProc createProc = new CreateDefaultProc();
		new CreateDefaultProc(
			cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class}).fpcDeepCopy(createProc);
		return createProc.invoke();
	}
	
	/**
	 * Target of create(Class); cls is unused, and the default constructor sets the plain DSA OID.
	 */
	public static TElDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls) 
	{
		return new TElDSAPublicKeyCrypto();
	}
	
	public static TElDSAPublicKeyCrypto create(
		Class cls, 
		int algorithm, TElCustomCryptoProvider provider) 
	{
		CreateByAlgorithmProc createProc = new CreateByAlgorithmProc();
		new CreateByAlgorithmProc(
			cls, "create__fpcvirtualclassmethod__", 
			new Class[] {Class.class, int.class, TElCustomCryptoProvider.class}).fpcDeepCopy(createProc);
		return createProc.invoke(algorithm, provider);
	}
	
	/**
	 * Target of create(Class, int, provider); an unsupported int reaches the int initialize and
	 * throws EElPublicKeyCryptoError there.
	 */
	public static TElDSAPublicKeyCrypto create__fpcvirtualclassmethod__(
		Class cls, 
		int algorithm, TElCustomCryptoProvider provider) 
	{
		return new TElDSAPublicKeyCrypto(algorithm, provider);
	}
	
	public static TElDSAPublicKeyCrypto create(
		Class cls,
		byte[] algorithm, TElCustomCryptoProvider provider) 
		throws ClassNotFoundException
	{
		CreateByOidProc createProc = new CreateByOidProc();
		// Class.forName("[B") resolves to byte[].class, the JVM name for a byte array, which is
		// why this overload declares ClassNotFoundException.
		new CreateByOidProc(
			cls, "create__fpcvirtualclassmethod__", 
			new Class[] {Class.class, Class.forName("[B"), TElCustomCryptoProvider.class}).fpcDeepCopy(createProc);
		return createProc.invoke(algorithm, provider);
	}
	
	/**
	 * Target of the OID-and-provider factory; the OID check happens in initialize, not here.
	 */
	public static TElDSAPublicKeyCrypto create__fpcvirtualclassmethod__(
		Class cls,
		byte[] algorithm, TElCustomCryptoProvider provider) 
	{
		return new TElDSAPublicKeyCrypto(algorithm, provider);
	}
	
	public static TElDSAPublicKeyCrypto create(
		Class cls, 
		TElCustomCryptoProvider provider) 
	{
		CreateByProviderProc createProc = new CreateByProviderProc();
		new CreateByProviderProc(
			cls, "create__fpcvirtualclassmethod__", 
			new Class[] {Class.class, TElCustomCryptoProvider.class}).fpcDeepCopy(createProc);
		return createProc.invoke(provider);
	}
	
	public static TElDSAPublicKeyCrypto create__fpcvirtualclassmethod__(
		Class cls, 
		TElCustomCryptoProvider provider) 
	{
		return new TElDSAPublicKeyCrypto(provider);
	}
	
	public static TElDSAPublicKeyCrypto create(
		Class cls,
		byte[] algorithm, TElCustomCryptoProviderManager providerManager, 
		TElCustomCryptoProvider provider) 
		throws ClassNotFoundException
	{
		CreateByOidAndManagerProc createProc = new CreateByOidAndManagerProc();
		// Uses the same byte[] descriptor as above, with the manager placed between the OID and
		// the provider to match the target's signature.
		new CreateByOidAndManagerProc(
			cls, "create__fpcvirtualclassmethod__", 
			new Class[] {Class.class, Class.forName("[B"), 
				TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}
		).fpcDeepCopy(createProc);
		return createProc.invoke(algorithm, providerManager, provider);
	}
	
	public static TElDSAPublicKeyCrypto create__fpcvirtualclassmethod__(
		Class cls,
		byte[] algorithm, TElCustomCryptoProviderManager providerManager, 
		TElCustomCryptoProvider provider) 
	{
		return new TElDSAPublicKeyCrypto(algorithm, providerManager, provider);
	}
	
	public static TElDSAPublicKeyCrypto create(
		Class cls,
		int algorithm, TElCustomCryptoProviderManager providerManager, 
		TElCustomCryptoProvider provider) 
	{
		CreateByAlgorithmAndManagerProc createProc = new CreateByAlgorithmAndManagerProc();
		new CreateByAlgorithmAndManagerProc(
			cls, "create__fpcvirtualclassmethod__", 
			new Class[] {Class.class, int.class, 
				TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}
		).fpcDeepCopy(createProc);
		return createProc.invoke(algorithm, providerManager, provider);
	}
	
	public static TElDSAPublicKeyCrypto create__fpcvirtualclassmethod__(
		Class cls,
		int algorithm, TElCustomCryptoProviderManager providerManager, 
		TElCustomCryptoProvider provider) 
	{
		return new TElDSAPublicKeyCrypto(algorithm, providerManager, provider);
	}
	
	public static TElDSAPublicKeyCrypto create(
		Class cls,
		TElCustomCryptoProviderManager providerManager, 
		TElCustomCryptoProvider provider) 
	{
		CreateByManagerProc createProc = new CreateByManagerProc();
		new CreateByManagerProc(
			cls, "create__fpcvirtualclassmethod__", 
			new Class[] {Class.class, 
				TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}
		).fpcDeepCopy(createProc);
		return createProc.invoke(providerManager, provider);
	}
	
	public static TElDSAPublicKeyCrypto create__fpcvirtualclassmethod__(
		Class cls,
		TElCustomCryptoProviderManager providerManager, 
		TElCustomCryptoProvider provider) 
	{
		return new TElDSAPublicKeyCrypto(providerManager, provider);
	}
	
	/**
	 * Passes cls on to the base class; the fixed DSA name is returned by
	 * getName__fpcvirtualclassmethod__ below.
	 */
	public static String getName(Class cls) 
	{
		return TElPublicKeyCrypto.getName(cls);
	}
	
	/* Returns the name of the public key algorithm */
	public static String getName__fpcvirtualclassmethod__(
		Class cls) 
	{
		return "DSA";
	}
	
	/**
	 * Passes cls on to the base class; the DSA text is returned by
	 * getDescription__fpcvirtualclassmethod__ below.
	 */
	public static String getDescription(Class cls) 
	{
		return TElPublicKeyCrypto.getDescription(cls);
	}
	
	/* Returns the description of the public key algorithm */
	public static String getDescription__fpcvirtualclassmethod__(
		Class cls) 
	{
		return "Implements DSA signing functionality";
	}
	
	/**
	 * Passes cls and the OID bytes to the base class; the DSA list itself is in the method below,
	 * and initialize(byte[], ...) reaches the check through this path with getClass().
	 */
	public static boolean isAlgorithmSupported(
		Class cls, byte[] algorithm) 
	{
		return TElPublicKeyCrypto.isAlgorithmSupported(cls, algorithm);
	}
	
	/* Checks if the specified algorithm is supported by the class */
	public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(
		Class cls, byte[] algorithm) 
	{
		// Returns true as soon as the bytes equal any one of eight OID constants, compared by
		// content rather than by reference, with each constant turned into a byte array by
		// assign_2. The || chain stops at the first match, and an OID outside the list gives
		// false.
		return SBUtils.compareContent(
			algorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA)) || 
			SBUtils.compareContent(
			algorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_SHA1)) || 
			SBUtils.compareContent(
			algorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_SHA224)) || 
			SBUtils.compareContent(
			algorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_SHA256)) || 
			SBUtils.compareContent(
			algorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_SHA3_224_INT)) || 
			SBUtils.compareContent(
			algorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_SHA3_256_INT)) || 
			SBUtils.compareContent(
			algorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_BLAKE2S_224_INT)) || 
			SBUtils.compareContent(
			algorithm, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_BLAKE2S_256_INT));
	}
	
	public static boolean isAlgorithmSupported(
		Class cls, int algorithm) 
	{
		// Base-class entry for the int form; initialize(int, ...) calls this with getClass().
		return TElPublicKeyCrypto.isAlgorithmSupported(cls, algorithm);
	}
	
	/* Checks if the specified algorithm is supported by the class */
	public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(
		Class cls, int algorithm) 
	{
		// Accepts exactly nine values: the pairs 4–5, 34–35, 60–61 and 86–87, plus 29698, the same
		// number passed to the provider for signing and verifying. For example, 34 gives true,
		// while 33 and 36 give false.
		if (((algorithm >= 4) && (algorithm <= 5)) || 
			((algorithm >= 34) && (algorithm <= 35)) || 
			((algorithm >= 60) && (algorithm <= 61)) || 
			((algorithm >= 86) && (algorithm <= 87)) || 
			(algorithm == 29698))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * OID selected at initialization. The byte[] initialize stores the caller's array reference as
	 * is; the int initialize sets it from a lookup and throws if it stays empty.
	 */
	protected byte[] FOID;
	
	/**
	 * Collects output from provider update and final calls. signInit and verifyInit reset it to
	 * empty, each update call appends to it, and the final call writes it out.
	 */
	protected byte[] FSpool;
	
	/**
	 * Calls the one-argument initialize below, so the instance carries the plain DSA OID and the
	 * default FHashAlg of 28929.
	 */
	public TElDSAPublicKeyCrypto() 
	{
		super();
		initialize(null);
	}
	
	@Override
	public void initialize(TElCustomCryptoProvider provider) 
	{
		// The OID path may set FHashAlg from the OID's bound hash; the next line replaces it with
		// 28929 in every case.
		initialize(TByteArrayConst.assign(SBConstants.SB_OID_DSA), provider);
		// default hash algorithm
		FHashAlg = 28929;
	}
	
	/**
	 * Performs the same steps as initialize(provider), but directly rather than through that
	 * method.
	 */
	public TElDSAPublicKeyCrypto(TElCustomCryptoProvider provider) 
	{
		super();
		initialize(TByteArrayConst.assign(SBConstants.SB_OID_DSA), provider);
		FHashAlg = 28929;
	}
	
	@Override
	public void initialize(
		TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider) 
	{
		// As in the provider-only form, 28929 is forced after the OID path has run.
		initialize(TByteArrayConst.assign(SBConstants.SB_OID_DSA), providerManager, provider);
		FHashAlg = 28929;
	}
	
	/**
	 * Unlike initialize(manager, provider), nothing forces 28929 afterwards, so FHashAlg is
	 * whatever the OID path and the base class leave.
	 */
	public TElDSAPublicKeyCrypto(
		TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider) 
	{
		super();
		initialize(TByteArrayConst.assign(SBConstants.SB_OID_DSA), providerManager, provider);
	}
	
	@Override
	public void initialize(byte[] algorithm, TElCustomCryptoProvider provider) 
	{
		// Delegates with a null manager to the three-argument byte[] form, which does all
		// validation.
		initialize(algorithm, null, provider);
	}
	
	public TElDSAPublicKeyCrypto(byte[] algorithm, TElCustomCryptoProvider provider) 
	{
		super();
		initialize(algorithm, null, provider);
	}
	
	@Override
	public void initialize(
		byte[] algorithm, TElCustomCryptoProviderManager providerManager, 
		TElCustomCryptoProvider provider) 
	{
		// Base initialization runs first, and FOID is stored before the support check. A rejected
		// OID therefore still leaves FOID pointing at it when EElPublicKeyCryptoError is thrown;
		// the message shows the OID in text form via oidToStr.
		super.initialize(providerManager, provider);
		FOID = algorithm;
		int sigAlg = 0;
		int hashAlg = 0;
		if (!isAlgorithmSupported(getClass(), algorithm))
		{
			throw new EElPublicKeyCryptoError(
				SBStrUtils.format(
					"Unsupported algorithm: %s", 
					new Object[] {SBStrUtils.oidToStr(algorithm)}));
		}
		// Maps the OID to a signature algorithm and then to that algorithm's hash. FHashAlg
		// changes only when a hash is bound; otherwise the value from the base class or the
		// calling path stays.
		sigAlg = SBConstants.getAlgorithmByOID(algorithm, false);
		hashAlg = SBConstants.getHashAlgorithmBySigAlgorithm(sigAlg);
		// 32767 means no hash algorithm is bound to the signature algorithm
		if (hashAlg != 32767)
		{
			FHashAlg = hashAlg;
		}
	}
	
	public TElDSAPublicKeyCrypto(
		byte[] algorithm, TElCustomCryptoProviderManager providerManager, 
		TElCustomCryptoProvider provider) 
	{
		super();
		initialize(algorithm, providerManager, provider);
	}
	
	@Override
	public void initialize(
		int algorithm, TElCustomCryptoProviderManager providerManager, 
		TElCustomCryptoProvider provider) 
	{
		// Starts FOID empty and looks up an OID only for a supported number, trying the public-key
		// table first and the signature table when that yields nothing. The hash lookup runs
		// regardless, so FHashAlg may change even for a value that is about to be rejected.
		super.initialize(providerManager, provider);
		FOID = SBUtils.emptyArray();
		if (isAlgorithmSupported(getClass(), algorithm))
		{
			FOID = SBConstants.getOIDByPKAlgorithm(algorithm);
			// A null lookup result counts as length zero, so it also falls through to the
			// signature table.
			if ((FOID != null ? FOID.length : 0) == 0)
			{
				FOID = SBConstants.getOIDBySigAlgorithm(algorithm);
			}
		}
		int hashAlg = SBConstants.getHashAlgorithmBySigAlgorithm(algorithm);
		if (hashAlg != 32767)
		{
			FHashAlg = hashAlg;
		}
		// One check covers both an unsupported number and a supported number with no OID in either
		// table; the error message formats the number itself rather than an OID.
		if (SBUtils.compareContent(FOID, SBUtils.emptyArray()))
		{
			throw new EElPublicKeyCryptoError(
				SBStrUtils.format(
					"Unsupported algorithm: %d", 
					new Object[] {Integer.valueOf(algorithm)}));
		}
	}
	
	public TElDSAPublicKeyCrypto(
		int algorithm, TElCustomCryptoProviderManager providerManager, 
		TElCustomCryptoProvider provider) 
	{
		super();
		initialize(algorithm, providerManager, provider);
	}
	
	@Override
	public void initialize(int algorithm, TElCustomCryptoProvider provider) 
	{
		// Uses a null manager; the three-argument int form does the work.
		initialize(algorithm, null, provider);
	}
	
	public TElDSAPublicKeyCrypto(int algorithm, TElCustomCryptoProvider provider) 
	{
		super();
		initialize(algorithm, null, provider);
	}
	
	@Override
	public void Destroy() 
	{
		// Only defers to the base class.
		super.Destroy();
	}
	
	@Override
	public void loadParameters(TElAlgorithmIdentifier algorithmID) 
	{
		// Rejects anything but TElDSAAlgorithmIdentifier, including null, since instanceof is
		// false for null. It then adopts the identifier's signature hash as this object's hash
		// setting.
		if (!(algorithmID instanceof TElDSAAlgorithmIdentifier))
		{
			throw new EElPublicKeyCryptoError("Invalid algorithm identifier");
		}
		setHashAlgorithm(algorithmID.getSignatureHashAlgorithm());
	}
	
	@Override
	public void saveParameters(TElAlgorithmIdentifier algorithmID) 
	{
		// Only validates the identifier type; no DSA parameters are written into it.
		if (!(algorithmID instanceof TElDSAAlgorithmIdentifier))
		{
			throw new EElPublicKeyCryptoError("Invalid algorithm identifier");
		}
	}
	
	@Override
	public boolean getSupportsSigning() 
	{
		// Signing is the only operation offered; getSupportsEncryption below returns false.
		return true;
	}
	
	@Override
	public boolean getSupportsEncryption() 
	{
		return false;
	}
	
	@Override
	public void setKeyMaterial(TElPublicKeyMaterial keyMaterial) 
	{
		// While FBusy is set, the call returns without changing anything and without checking the
		// type. Otherwise, null or non-DSA material throws before FKeyMaterial is touched.
		if (!FBusy)
		{
			if (!(keyMaterial instanceof TElDSAKeyMaterial))
			{
				throw new EElPublicKeyCryptoError("Bad key material");
			}
			FKeyMaterial = keyMaterial;
		}
	}
	
	/**
	 * Splits an encoded DSA signature into r and s, using one-element arrays as by-reference slots
	 * for SBDSA.decodeSignature. rLength and sLength carry the caller's buffer capacities in and
	 * the decoded sizes out, so a caller can first pass zero lengths to learn the sizes, then call
	 * again with buffers large enough.
	 */
	public final void decodeSignature(
		byte[] input, int inputOffset, int inputSize, byte[][] rValue, int rValueOffset, 
		int[] rLength, byte[][] sValue, int sValueOffset, int[] sLength) 
	{
		byte[] r = new byte[0];
		byte[] s = new byte[0];
		// Works on a copy of the input slice, so the caller's array is not passed to the release
		// call at the end.
		byte[] sigValue = SBStrUtils.copy(input, inputOffset, inputSize);
		// The temporary buffers start at the caller's declared capacities; the decoder may replace
		// them, which is why the holders are read back afterwards.
		r = (byte[]) system.fpc_setlength_dynarr_generic(
			r, new byte[rLength[0]], false, true);
		s = (byte[]) system.fpc_setlength_dynarr_generic(
			s, new byte[sLength[0]], false, true);
		int szR = rLength[0];
		int szS = sLength[0];
		byte[][] rHolder = new byte [1][];
		system.fpc_initialize_array_dynarr(rHolder, 0);
		rHolder[0] = r;
		int[] szRHolder = {szR};
		byte[][] sHolder = new byte [1][];
		system.fpc_initialize_array_dynarr(sHolder, 0);
		sHolder[0] = s;
		int[] szSHolder = {szS};
		SBDSA.decodeSignature(
			sigValue, rHolder, szRHolder, 
			sHolder, szSHolder);
		r = rHolder[0];
		szR = szRHolder[0];
		s = sHolder[0];
		szS = szSHolder[0];
		// Both values must fit. If, say, rLength is 10 and the decoded r needs 20, neither r nor s
		// is copied, yet rLength becomes 20 on return.
		if ((rLength[0] >= szR) && (sLength[0] >= szS))
		{
			SBUtils.sbMove(r, 0, rValue[0], rValueOffset, szR);
			SBUtils.sbMove(s, 0, sValue[0], sValueOffset, szS);
		}
		rLength[0] = szR;
		sLength[0] = szS;
		byte[][] rRelease = new byte [1][];
		system.fpc_initialize_array_dynarr(rRelease, 0);
		rRelease[0] = r;
		byte[][] sRelease = new byte [1][];
		system.fpc_initialize_array_dynarr(sRelease, 0);
		sRelease[0] = s;
		byte[][] sigValueRelease = new byte [1][];
		system.fpc_initialize_array_dynarr(sigValueRelease, 0);
		sigValueRelease[0] = sigValue;
		// The local copies and temporaries go to releaseArrays together once the result has been
		// copied out.
		SBUtils.releaseArrays(
			rRelease, 
			sRelease, 
			sigValueRelease);
	}
	
	/**
	 * Encodes r and s into a DSA signature with the same size contract as decodeSignature.
	 * outputSize holds the capacity of output[0] from outputOffset onward and receives the encoded
	 * length; bytes are copied only when that length fits.
	 */
	public final void encodeSignature(
		byte[] r, int rOffset, int rSize, byte[] s, int sOffset, int sSize, 
		byte[][] output, int outputOffset, int[] outputSize) 
	{
		byte[] p = new byte[0];
		// The parameters are replaced by copies of their slices, so releaseArrays below receives
		// these copies rather than the caller's arrays.
		r = SBStrUtils.copy(r, rOffset, rSize);
		s = SBStrUtils.copy(s, sOffset, sSize);
		p = (byte[]) system.fpc_setlength_dynarr_generic(
			p, new byte[outputSize[0]], false, true);
		int sz = outputSize[0];
		byte[][] pHolder = new byte [1][];
		system.fpc_initialize_array_dynarr(pHolder, 0);
		pHolder[0] = p;
		int[] szHolder = {sz};
		SBDSA.encodeSignature(r, s, pHolder, szHolder);
		p = pHolder[0];
		sz = szHolder[0];
		// For example, an outputSize of 0 leaves output untouched and returns the needed length,
		// so the caller can allocate and call again.
		if (outputSize[0] >= sz)
		{
			SBUtils.sbMove(p, 0, output[0], outputOffset, sz);
		}
		outputSize[0] = sz;
		byte[][] rRelease = new byte [1][];
		system.fpc_initialize_array_dynarr(rRelease, 0);
		rRelease[0] = r;
		byte[][] sRelease = new byte [1][];
		system.fpc_initialize_array_dynarr(sRelease, 0);
		sRelease[0] = s;
		byte[][] pRelease = new byte [1][];
		system.fpc_initialize_array_dynarr(pRelease, 0);
		pRelease[0] = p;
		SBUtils.releaseArrays(
			rRelease, 
			sRelease, 
			pRelease);
	}
	
	@Override
	public void reset() 
	{
		// Clears only the hash-input flag and both encodings; FOID, FHashAlg, FSpool and FContext
		// are left as they are.
		FInputIsHash = false;
		FInputEncoding = FOutputEncoding = TSBPublicKeyCryptoEncoding.pkeBinary;
	}
	
	@Override
	public int estimateOutputSize(
		byte[] data, int offset, int size, TSBPublicKeyOperation operation) 
	{
		// Estimates the output buffer size for an operation. Only ordinal 3 gets a local floor.
		// Any accepted operation is then estimated by opening a signing context for 29698 and
		// asking the provider for the output size of size input bytes; the larger of the floor and
		// that estimate wins.
		int result = 0;
		int len = 0;
		TElPublicKeyCryptoWorkingThread workingThread = null;
		TSBProgressFunc progressFunc = new TSBProgressFunc();
		TElCustomCryptoContext t = null;
		int opOrdinal = operation.fpcOrdinal();
		// only operations with ordinal 3 or above 4 are accepted
		if (((opOrdinal >= 0) && (opOrdinal < 3)) || (opOrdinal == 4))
		{
			throw new EElPublicKeyCryptoError("Unsupported operation");
		}
		if (!(getKeyMaterial() instanceof TElDSAKeyMaterial))
		{
			throw new EElPublicKeyCryptoError("Invalid key material type");
		}
		// Ordinal 3 also requires the material to hold a secret key.
		if ((operation.fpcOrdinal() == 3) && 
			!FKeyMaterial.getSecretKey())
		{
			throw new EElPublicKeyCryptoError("Bad key material");
		}
		len = 0;
		if (operation.fpcOrdinal() == 3)
		{
			// The floor is two q-sized values plus 16 bytes: qBits 256 gives 256/8 = 32 and
			// 2*32+16 = 80, while qBits 160 gives 56. Integer division drops any partial byte.
			len = ((TElDSAKeyMaterial) (FKeyMaterial)).getQBits() / 8;
			len = 2 * len + 16;
		}
		TElCPParameters cpParams = new TElCPParameters();
		try 
		{
			adjustContextProps(cpParams);
			try 
			{
				TElCustomCryptoProvider cryptoProvider = null;
				// Always asks for a detached-signing provider and context, whatever operation was
				// passed in.
				cryptoProvider = getSuitableCryptoProvider(
					TSBPublicKeyOperation.pkoSignDetached, 29698, cpParams);
				t = cryptoProvider.signInit(
					29698, FKeyMaterial.FCryptoKey, true, cpParams, progressFunc, 
					workingThread);
				try 
				{
					result = (int) t.estimateOutputSize((long) size);
				}
				finally 
				{
					// The context is released in finally, even when the estimate throws.
					t.getCryptoProvider().releaseCryptoContext(
						new TElCustomCryptoContext[] {t});
				}
			}
			catch (java.lang.Exception e)
			{
				// Exceptions are rethrown only when defaultExceptionHandler returns true.
				// Otherwise they are swallowed and result stays 0, so the floor computed above
				// becomes the answer.
				if (SBUtils.defaultExceptionHandler(e))
				{
					throw rethrowUnchecked(e);
				}
			}
		}
		finally 
		{
			// cpParams is freed on every path, including after a swallowed or rethrown exception.
			SBUtils.freeAndNil(
				new Object[] {
					cpParams
							});
		}
		// For example, a floor of 80 and a provider estimate of 72 give 80, while a provider
		// estimate of 96 gives 96.
		if (len > result)
		{
			result = len;
		}
		return result;
	}
	
	/**
	 * Requires DSA key material with a public part and empties FSpool. It then picks a provider
	 * that can do plain or detached verification of 29698 and stores its context in FContext. The
	 * signature bytes go to the provider here, at init time.
	 */
	@Override
	public void verifyInit(
		boolean detached, byte[] signValue, int signValueOffset, int signValueSize) 
	{
		TElCPParameters cpParams = null;
		if (!(FKeyMaterial instanceof TElDSAKeyMaterial))
		{
			throw new EElPublicKeyCryptoError("Bad key material");
		}
		if (!FKeyMaterial.getPublicKey())
		{
			throw new EElPublicKeyCryptoError("Bad key material");
		}
		FSpool = new byte[0];
		cpParams = new TElCPParameters();
		try 
		{
			// Adds the hash OID property, so FHashAlg must be settled before this point.
			adjustContextProps(cpParams);
			// The initial pkoEncrypt value is replaced on both branches.
			TSBPublicKeyOperation cryptoProviderOp = TSBPublicKeyOperation.pkoEncrypt;
			if (!detached)
			{
				cryptoProviderOp = TSBPublicKeyOperation.pkoVerify;
			}
			else
			{
				cryptoProviderOp = TSBPublicKeyOperation.pkoVerifyDetached;
			}
			TElCustomCryptoProvider cryptoProvider =
				getSuitableCryptoProvider(
					cryptoProviderOp, 29698, cpParams);
			FContext = cryptoProvider.verifyInit(
				29698, FKeyMaterial.FCryptoKey, signValue, signValueOffset, 
				signValueSize, cpParams, new TSBProgressFunc(), null);
		}
		finally 
		{
			// cpParams is freed even when provider lookup or context creation throws; in that case
			// FContext keeps its previous value.
			SBUtils.freeAndNil(
				new Object[] {
					cpParams
							});
		}
	}
	
	/**
	 * Feeds the same input to the verify context twice: first with an empty buffer, then into
	 * FSpool grown by the probed amount. For example, if FSpool holds 10 bytes, the probe reports
	 * 8 and the provider writes 5, FSpool grows to 18 and is trimmed to 15.
	 */
	@Override
	public void verifyUpdate(byte[] input, int offset, int size) 
	{
		byte[] sizeProbe = new byte[0];
		TElCustomCryptoProvider cryptoProvider = FContext.getCryptoProvider();
		TElCustomCryptoContext context = FContext;
		byte[][] probeHolder = new byte [1][];
		system.fpc_initialize_array_dynarr(probeHolder, 0);
		probeHolder[0] = sizeProbe;
		int[] sizeHolder = {0};
		// the first call only reports the size of the pending output
		cryptoProvider.verifyUpdate(
			context, input, offset, size, probeHolder, 
			0, sizeHolder, null, new TSBProgressFunc(), null);
		int outputSize = sizeHolder[0];
		// A null spool counts as empty.
		int spoolLength = (FSpool != null ? FSpool.length : 0);
		FSpool = (byte[]) system.fpc_setlength_dynarr_generic(
			FSpool, new byte[spoolLength + outputSize], false, true);
		TElCustomCryptoContext spoolContext = FContext;
		byte[][] spoolHolder = new byte [1][];
		system.fpc_initialize_array_dynarr(spoolHolder, 0);
		spoolHolder[0] = FSpool;
		// Passes the probed size as the capacity. The provider writes at offset spoolLength and
		// returns the count actually written in writtenHolder.
		int[] writtenHolder = {outputSize};
		cryptoProvider.verifyUpdate(
			spoolContext, input, offset, size, 
			spoolHolder, spoolLength, 
			writtenHolder, null, new TSBProgressFunc(), 
			null);
		FSpool = spoolHolder[0];
		// Shrinks FSpool to the bytes actually written, dropping any unused tail from the probed
		// allocation.
		FSpool = (byte[]) system.fpc_setlength_dynarr_generic(
			FSpool, new byte[spoolLength + writtenHolder[0]], 
			false, true);
	}
	
	/**
	 * Completes verification with the same probe-then-append steps as verifyUpdate. It maps the
	 * provider's integer result to a verification result, writes the whole spool out and releases
	 * FContext.
	 */
	@Override
	public TSBPublicKeyVerificationResult verifyFinal() 
	{
		TSBPublicKeyVerificationResult result =
			TSBPublicKeyVerificationResult.pkvrSuccess;
		byte[] sizeProbe = new byte[0];
		int res = 0;
		TSBProgressFunc progressFunc = new TSBProgressFunc();
		if (FWorkingThread == null)
		{
			new TSBProgressFunc().fpcDeepCopy(progressFunc);
		}
		else
		{
			new TSBProgressFunc(
				(TElPublicKeyCryptoWorkingThread) FWorkingThread, "progressHandler",
				new Class[] {long.class, long.class, TObject.class, TSBBoolean.class}
			).fpcDeepCopy(progressFunc);
		}
		TElCustomCryptoProvider cryptoProvider = FContext.getCryptoProvider();
		TElCustomCryptoContext context = FContext;
		byte[][] probeHolder = new byte [1][];
		system.fpc_initialize_array_dynarr(probeHolder, 0);
		probeHolder[0] = sizeProbe;
		int[] sizeHolder = {0};
		// the first call only reports the size of the pending output
		cryptoProvider.verifyFinal(
			context, probeHolder, 0, 
			sizeHolder, null, new TSBProgressFunc(), 
			null);
		int outputSize = sizeHolder[0];
		int spoolLength = (FSpool != null ? FSpool.length : 0);
		FSpool = (byte[]) system.fpc_setlength_dynarr_generic(
			FSpool, new byte[spoolLength + outputSize], false, true);
		TElCustomCryptoContext spoolContext = FContext;
		byte[][] spoolHolder = new byte [1][];
		system.fpc_initialize_array_dynarr(spoolHolder, 0);
		spoolHolder[0] = FSpool;
		int[] writtenHolder = {outputSize};
		res = cryptoProvider.verifyFinal(
			spoolContext, spoolHolder, 
			spoolLength, writtenHolder, null, new TSBProgressFunc(), 
			null);
		FSpool = spoolHolder[0];
		int written = writtenHolder[0];
		// Mapping: 0 is success, 1 is an invalid signature and 2 is a missing key; any other
		// non-negative value and every negative value report failure.
		if (res >= 0)
		{
			TSBPublicKeyVerificationResult tmp = null;
			if (res == 0)
			{
				tmp = TSBPublicKeyVerificationResult.pkvrSuccess;
			}
			else if (res - 1 == 0)
			{
				tmp = TSBPublicKeyVerificationResult.pkvrInvalidSignature;
			}
			else if (res - 1 == 1)
			{
				tmp = TSBPublicKeyVerificationResult.pkvrKeyNotFound;
			}
			else
			{
				tmp = TSBPublicKeyVerificationResult.pkvrFailure;
			}
			result = tmp;
		}
		else
		{
			result = TSBPublicKeyVerificationResult.pkvrFailure;
		}
		// Trims to the final written count before output, so only bytes actually produced are
		// written.
		FSpool = (byte[]) system.fpc_setlength_dynarr_generic(
			FSpool, new byte[spoolLength + written], 
			false, true);
		// Every byte collected since verifyInit, from the updates and this final call, goes out in
		// one writeToOutput call.
		writeToOutput(FSpool, 0, (FSpool != null ? FSpool.length : 0));
		TElCustomCryptoProvider releasingProvider = FContext.getCryptoProvider();
		TElCustomCryptoContext[] contextHolder = {FContext};
		// Release receives a one-element holder, and FContext is read back from it, so whatever
		// the provider leaves there becomes FContext. The next round starts with a new init call,
		// which replaces it.
		releasingProvider.releaseCryptoContext(contextHolder);
		FContext = contextHolder[0];
		return result;
	}
	
	/**
	 * Signing counterpart of verifyInit: it requires DSA material with a secret key, empties
	 * FSpool, selects a provider for plain or detached signing of 29698 and stores its context in
	 * FContext. detached is also passed straight to the provider's signInit.
	 */
	@Override
	public void signInit(boolean detached) 
	{
		TElCPParameters cpParams = null;
		if (!(FKeyMaterial instanceof TElDSAKeyMaterial))
		{
			throw new EElPublicKeyCryptoError("Bad key material");
		}
		if (!FKeyMaterial.getSecretKey())
		{
			throw new EElPublicKeyCryptoError("Bad key material");
		}
		FSpool = new byte[0];
		cpParams = new TElCPParameters();
		try 
		{
			adjustContextProps(cpParams);
			TSBPublicKeyOperation cryptoProviderOp = TSBPublicKeyOperation.pkoEncrypt;
			if (!detached)
			{
				cryptoProviderOp = TSBPublicKeyOperation.pkoSign;
			}
			else
			{
				cryptoProviderOp = TSBPublicKeyOperation.pkoSignDetached;
			}
			TElCustomCryptoProvider cryptoProvider =
				getSuitableCryptoProvider(
					cryptoProviderOp, 29698, cpParams);
			FContext = cryptoProvider.signInit(
				29698, FKeyMaterial.FCryptoKey, detached, cpParams, new TSBProgressFunc(), 
				null);
		}
		finally 
		{
			SBUtils.freeAndNil(
				new Object[] {
					cpParams
							});
		}
	}
	
	/**
	 * Follows the same probe-then-append steps as verifyUpdate, against the signing context,
	 * growing FSpool by the probed size and trimming it to the written count.
	 */
	@Override
	public void signUpdate(byte[] input, int offset, int size) throws SignatureException {
		byte[] sizeProbe = new byte[0];
		TElCustomCryptoProvider cryptoProvider = FContext.getCryptoProvider();
		TElCustomCryptoContext context = FContext;
		byte[][] probeHolder = new byte [1][];
		system.fpc_initialize_array_dynarr(probeHolder, 0);
		probeHolder[0] = sizeProbe;
		int[] sizeHolder = {0};
		// the first call only reports the size of the pending output
		cryptoProvider.signUpdate(
			context, input, offset, size, probeHolder, 
			0, sizeHolder, null, new TSBProgressFunc(), null);
		int outputSize = sizeHolder[0];
		int spoolLength = (FSpool != null ? FSpool.length : 0);
		FSpool = (byte[]) system.fpc_setlength_dynarr_generic(
			FSpool, new byte[spoolLength + outputSize], false, true);
		TElCustomCryptoContext spoolContext = FContext;
		byte[][] spoolHolder = new byte [1][];
		system.fpc_initialize_array_dynarr(spoolHolder, 0);
		spoolHolder[0] = FSpool;
		int[] writtenHolder = {outputSize};
		cryptoProvider.signUpdate(
			spoolContext, input, offset, size, spoolHolder, 
			spoolLength, writtenHolder, null, new TSBProgressFunc(), 
			null);
		FSpool = spoolHolder[0];
		FSpool = (byte[]) system.fpc_setlength_dynarr_generic(
			FSpool, new byte[spoolLength + writtenHolder[0]], 
			false, true);
	}
	
	/**
	 * Finishes signing. It probes and appends the last provider output to FSpool, trims it, writes
	 * the whole spool with writeToOutput, then releases FContext through a holder the same way
	 * verifyFinal does.
	 */
	@Override
	public void signFinal() throws IllegalAccessException, InvocationTargetException, SignatureException {
		TSBProgressFunc progressFunc = new TSBProgressFunc();
		byte[] sizeProbe = new byte[0];
		if (FWorkingThread == null)
		{
			new TSBProgressFunc().fpcDeepCopy(progressFunc);
		}
		else
		{
			new TSBProgressFunc(
				(TElPublicKeyCryptoWorkingThread) FWorkingThread, "progressHandler",
				new Class[] {long.class, long.class, TObject.class, TSBBoolean.class}
			).fpcDeepCopy(progressFunc);
		}
		TElCustomCryptoProvider cryptoProvider = FContext.getCryptoProvider();
		TElCustomCryptoContext context = FContext;
		byte[][] probeHolder = new byte [1][];
		system.fpc_initialize_array_dynarr(probeHolder, 0);
		probeHolder[0] = sizeProbe;
		int[] sizeHolder = {0};
		// the first call only reports the size of the pending output
		cryptoProvider.signFinal(
			context, probeHolder, 0, 
			sizeHolder, null, new TSBProgressFunc(), 
			null);
		int outputSize = sizeHolder[0];
		int spoolLength = (FSpool != null ? FSpool.length : 0);
		FSpool = (byte[]) system.fpc_setlength_dynarr_generic(
			FSpool, new byte[spoolLength + outputSize], false, true);
		TElCustomCryptoContext spoolContext = FContext;
		byte[][] spoolHolder = new byte [1][];
		system.fpc_initialize_array_dynarr(spoolHolder, 0);
		spoolHolder[0] = FSpool;
		int[] writtenHolder = {outputSize};
		cryptoProvider.signFinal(
			spoolContext, spoolHolder, 
			spoolLength, writtenHolder, null, new TSBProgressFunc(), 
			null);
		FSpool = spoolHolder[0];
		FSpool = (byte[]) system.fpc_setlength_dynarr_generic(
			FSpool, new byte[spoolLength + writtenHolder[0]], false, 
			true);
		writeToOutput(FSpool, 0, (FSpool != null ? FSpool.length : 0));
		TElCustomCryptoProvider releasingProvider = FContext.getCryptoProvider();
		TElCustomCryptoContext[] contextHolder = {FContext};
		releasingProvider.releaseCryptoContext(contextHolder);
		FContext = contextHolder[0];
	}
	
	@Override
	public void adjustContextProps(TElCPParameters cpParams) 
	{
		// Base properties come first, then the hash property, set to the OID of
		// getHashAlgorithm(). signInit, verifyInit and estimateOutputSize all build their provider
		// parameters here, so the provider uses whatever hash initialize or loadParameters left.
		super.adjustContextProps(cpParams);
		cpParams.add(
			TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_HASH_ALGORITHM), 
			SBConstants.getOIDByAlgorithm(getHashAlgorithm()), (byte) 0);
	}
	
	// rethrows any throwable without declaring checked exceptions
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
	{
		// The cast to T is erased at run time, so the original throwable, checked or not, is
		// thrown unchanged. Callers write throw rethrowUnchecked(e) so the catch block visibly
		// ends; the declared RuntimeException is never actually returned.
		throw (T) thrown;
	}
}
