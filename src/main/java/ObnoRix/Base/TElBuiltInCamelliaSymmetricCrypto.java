/*
 * Adapts the Camellia block cipher to the shared built-in symmetric crypto base class.
 * Constructors fix a 16-byte block and choose the key size from an algorithm constant or a CBC
 * OID, or leave it at zero so the key material decides. setKeyMaterial checks the IV and key
 * lengths before the base class stores the key. The expand methods fill the single FKey schedule
 * from that stored material, and both block methods run SBCamellia.encryptBlock over it. The
 * static create overloads reach the create__fpcvirtualclassmethod__ factories through proc-var
 * wrappers, and the other class methods answer support and default-length queries.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class TElBuiltInCamelliaSymmetricCrypto extends TElBuiltInSymmetricCrypto
{
	/**
	 * Created by every constructor and refilled in place by either expand method, so the block
	 * methods use whatever schedule was expanded last; one of the expand methods has to run before
	 * any block is processed.
	 */
	protected TSBCamelliaExpandedKey FKey;
	// the same block routine is used; decryption relies on the key schedule from expandKeyForDecryption
	@Override
	public void decryptBlock16(int[] input, int[] inputOffset, int[] output, int[] outputOffset)
	{
		// The flag is true for 24- and 32-byte key sizes and false for 16 or for the 0 that the
		// key-size-from-material constructors set.
		SBCamellia.encryptBlock(input, inputOffset, output, outputOffset, FKey, FKeySize > 16);
	}
	
	@Override
	public void encryptBlock16(int[] input, int[] inputOffset, int[] output, int[] outputOffset)
	{
		// This is the same call as in decryptBlock16; only the expand method that last filled FKey
		// decides the direction.
		SBCamellia.encryptBlock(input, inputOffset, output, outputOffset, FKey, FKeySize > 16);
	}
	
	@Override
	public void expandKeyForDecryption()
	{
		// Reads the raw bytes held in FKeyMaterial, so setKeyMaterial must have stored a key
		// before either expand method is called.
		SBCamellia.expandKeyForDecryption(FKeyMaterial.getValue(), FKey);
	}
	
	@Override
	public void expandKeyForEncryption()
	{
		SBCamellia.expandKeyForEncryption(FKeyMaterial.getValue(), FKey);
	}
	
	@Override
	public void setKeyMaterial(TElCustomCryptoKey key)
	{
		int L;
		// A null or empty IV is accepted; any other IV must be exactly one 16-byte block, so a
		// 12-byte IV throws 88070.
		byte[] iv = key.getIV();
		if (iv != null)
			L = iv.length;
		else
			L = 0;
		if ((L != 0) && (L != 16))
			throw new EElSymmetricCryptoError(88070, "Invalid key material");
		byte[] value = key.getValue();
		// A null key value counts as length 0 and is rejected by the check below, as is, for
		// example, a 20-byte key.
		if (value == null)
			L = 0;
		else 
			L = value.length;
		if ((L != 16) && (L != 24) && (L != 32))
			throw new EElSymmetricCryptoError(88070, "Invalid key material");
		// The base class is reached only after both length checks pass, so a rejected key never
		// gets past this method.
		super.setKeyMaterial(key);
	}
	
	public TElBuiltInCamelliaSymmetricCrypto()
	{
		FKey = new TSBCamelliaExpandedKey(); 
	}
	
	// 28690: key size taken from the key material; 28697, 28698, 28699: 128, 192 and 256 bit keys
	public TElBuiltInCamelliaSymmetricCrypto(int algorithm, TSBBuiltInSymmetricCryptoMode mode)
	{
		// A supported constant passes the caller's mode through. An unsupported one sends
		// cmDefault to the base constructor, and the final else below then throws 88081.
		super((algorithm == 28697)||(algorithm == 28698)||(algorithm == 28699)||(algorithm == 28690) ? (mode) : (TSBBuiltInSymmetricCryptoMode.cmDefault));
		FKey = new TSBCamelliaExpandedKey(); 
		if (algorithm == 28690)
		{
			FKeySize = 0;
			FBlockSize = 16;
		}
		else if (algorithm == 28697)
		{
			FBlockSize = 16;
			FKeySize = 16;
		}
		else if (algorithm == 28698)
		{
			FBlockSize = 16;
			FKeySize = 24;
		}
		else if (algorithm == 28699)
		{
			FBlockSize = 16;
			FKeySize = 32;
		}
		else 
			throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%d)", algorithm);
	}
	
	/**
	 * Behaves like algorithm 28690: the key size stays 0 and the block size is 16.
	 */
	public TElBuiltInCamelliaSymmetricCrypto(TSBBuiltInSymmetricCryptoMode mode)
	{
		super(mode);
		FKey = new TSBCamelliaExpandedKey(); 
		FKeySize = 0;
		FBlockSize = 16;
	}
	
	public TElBuiltInCamelliaSymmetricCrypto(byte[] oid, TSBBuiltInSymmetricCryptoMode mode)
	{
		// checkCbcMode validates and rewrites the mode before the OID is matched below. An unknown
		// OID reaches super with cmDefault and then throws 88081.
		super(checkCbcMode(oid, mode));
		FKey = new TSBCamelliaExpandedKey(); 
		if (SBUtils.compareContent(oid, TByteArrayConst.assign(SBConstants.SB_OID_CAMELLIA128_CBC)))
			FKeySize = 16;
		else if (SBUtils.compareContent(oid, TByteArrayConst.assign(SBConstants.SB_OID_CAMELLIA192_CBC)))
			FKeySize = 24;
		else if (SBUtils.compareContent(oid, TByteArrayConst.assign(SBConstants.SB_OID_CAMELLIA256_CBC)))
			FKeySize = 32;
		else 
			throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(oid));
		// Set only for the three recognized OIDs, because any other OID has already thrown.
		FOID = oid;
		FBlockSize = 16;
	}
	
	private static TSBBuiltInSymmetricCryptoMode checkCbcMode(byte[] oid, TSBBuiltInSymmetricCryptoMode mode)
	{
		if (SBUtils.compareContent(oid, TByteArrayConst.assign(SBConstants.SB_OID_CAMELLIA128_CBC))||SBUtils.compareContent(oid, TByteArrayConst.assign(SBConstants.SB_OID_CAMELLIA192_CBC))||SBUtils.compareContent(oid, TByteArrayConst.assign(SBConstants.SB_OID_CAMELLIA256_CBC)))
		{
			int modeOrdinal = mode.fpcOrdinal();
			// Only mode ordinals 0 and 2 are accepted; any other ordinal throws 88076. Both
			// accepted cases return cmCBC, so a Camellia CBC OID always gives a CBC instance.
			if ((modeOrdinal != 0) && (modeOrdinal != 2))
				throw new EElSymmetricCryptoError(88076, "Invalid cipher mode of operation");
			return TSBBuiltInSymmetricCryptoMode.cmCBC;
		}
		else 
			return TSBBuiltInSymmetricCryptoMode.cmDefault;
	}
	
	/**
	 * Binds a named static method and its parameter types. invoke boxes the algorithm as an
	 * Integer and casts the returned object.
	 */
	public final static class CreateWithAlgorithmProc extends FpcBaseProcVarType
	{
		
		public CreateWithAlgorithmProc(Object mobj, String mname, Class<?>[] mparams)
		{
			super(mobj, mname, mparams);
		}
		
		public final TElBuiltInCamelliaSymmetricCrypto invoke(int algorithm, TSBBuiltInSymmetricCryptoMode mode)
		{
			return (TElBuiltInCamelliaSymmetricCrypto)invokeObjectFunc(new Object[] {Integer.valueOf(algorithm), mode});
		}
		
		public CreateWithAlgorithmProc(TMethod meth)
		{
			super(meth);
		}
		
		public CreateWithAlgorithmProc()
		{
			super();
		}
		
	}
	
	// dispatches to create__fpcvirtualclassmethod__ of the given class
	public static TElBuiltInCamelliaSymmetricCrypto create(Class cls, int algorithm, TSBBuiltInSymmetricCryptoMode mode)
	{
		CreateWithAlgorithmProc createProc;
		createProc = new CreateWithAlgorithmProc();
		// The parameter list starts with Class.class to match the factory's leading cls parameter.
		// The bound proc is deep-copied into createProc, which is then invoked with only the
		// algorithm and mode.
		new CreateWithAlgorithmProc(cls, "create__fpcvirtualclassmethod__", new Class<?>[] {Class.class, Integer.TYPE, TSBBuiltInSymmetricCryptoMode.class}).fpcDeepCopy(createProc);
		return createProc.invoke(algorithm, mode);
	}
	
	public static TElBuiltInCamelliaSymmetricCrypto create__fpcvirtualclassmethod__(Class cls, int algorithm, TSBBuiltInSymmetricCryptoMode mode)
	{
		return new TElBuiltInCamelliaSymmetricCrypto(algorithm, mode);
	}
	
	public final static class CreateWithOidProc extends FpcBaseProcVarType
	{
		
		public CreateWithOidProc(Object mobj, String mname, Class<?>[] mparams)
		{
			super(mobj, mname, mparams);
		}
		
		public final TElBuiltInCamelliaSymmetricCrypto invoke(byte[] oid, TSBBuiltInSymmetricCryptoMode mode)
		{
			return (TElBuiltInCamelliaSymmetricCrypto)invokeObjectFunc(new Object[] {oid, mode});
		}
		
		public CreateWithOidProc(TMethod meth)
		{
			super(meth);
		}
		
		public CreateWithOidProc()
		{
			super();
		}
		
	}
	
	public static TElBuiltInCamelliaSymmetricCrypto create(Class cls, byte[] oid, TSBBuiltInSymmetricCryptoMode mode) throws ClassNotFoundException
	{
		CreateWithOidProc createProc;
		createProc = new CreateWithOidProc();
		// "[B" is the JVM name of byte[], and Class.forName is why this overload declares
		// ClassNotFoundException.
		new CreateWithOidProc(cls, "create__fpcvirtualclassmethod__", new Class<?>[] {Class.class, Class.forName("[B"), TSBBuiltInSymmetricCryptoMode.class}).fpcDeepCopy(createProc);
		return createProc.invoke(oid, mode);
	}
	
	public static TElBuiltInCamelliaSymmetricCrypto create__fpcvirtualclassmethod__(Class cls, byte[] oid, TSBBuiltInSymmetricCryptoMode mode)
	{
		return new TElBuiltInCamelliaSymmetricCrypto(oid, mode);
	}
	
	public static boolean streamCipher(Class cls)
	{
		// The stream-cipher, support and default-length overloads that follow delegate straight to
		// the base class with the same class argument.
		return TElBuiltInSymmetricCrypto.streamCipher(cls);
	}
	
	public static boolean streamCipher__fpcvirtualclassmethod__(Class cls)
	{
		return TElBuiltInSymmetricCrypto.streamCipher__fpcvirtualclassmethod__(cls);
	}
	
	public static boolean isAlgorithmSupported(Class cls, byte[] oid) throws ClassNotFoundException
	{
		return TElBuiltInSymmetricCrypto.isAlgorithmSupported(cls, oid);
	}
	
	public static boolean isAlgorithmSupported(Class cls, int algorithm)
	{
		return TElBuiltInSymmetricCrypto.isAlgorithmSupported(cls, algorithm);
	}
	
	public static boolean isAlgorithmSupported(Class cls, int algorithm, int len)
	{
		return TElBuiltInSymmetricCrypto.isAlgorithmSupported(cls, algorithm, len);
	}
	
	public static void getDefaultKeyAndBlockLengths(Class cls, byte[] oid, int[] keyLength, int[] blockLength) throws ClassNotFoundException
	{
		TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, oid, keyLength, blockLength);
	}
	
	public static void getDefaultKeyAndBlockLengths(Class cls, int algorithm, int[] keyLength, int[] blockLength)
	{
		TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, algorithm, keyLength, blockLength);
	}
	
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, byte[] oid)
	{
		// Compares byte content against the three Camellia CBC OIDs; any other OID, whatever its
		// length, gives false.
		if (SBUtils.compareContent(oid, TByteArrayConst.assign(SBConstants.SB_OID_CAMELLIA128_CBC)))
			return true;
		else if (SBUtils.compareContent(oid, TByteArrayConst.assign(SBConstants.SB_OID_CAMELLIA192_CBC)))
			return true;
		else if (SBUtils.compareContent(oid, TByteArrayConst.assign(SBConstants.SB_OID_CAMELLIA256_CBC)))
			return true;
		else 
			return false;
	}
	
	public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class cls, byte[] oid, int[] keyLength, int[] blockLength)
	{
		if (SBUtils.compareContent(oid, TByteArrayConst.assign(SBConstants.SB_OID_CAMELLIA128_CBC)))
			keyLength[0] = 16;
		else if (SBUtils.compareContent(oid, TByteArrayConst.assign(SBConstants.SB_OID_CAMELLIA192_CBC)))
			keyLength[0] = 24;
		else if (SBUtils.compareContent(oid, TByteArrayConst.assign(SBConstants.SB_OID_CAMELLIA256_CBC)))
			keyLength[0] = 32;
		else 
			keyLength[0] = 0;
		// The block length is 16 even when the OID is unknown and keyLength is set to 0.
		blockLength[0] = 16;
	}
	
	public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, int algorithm)
	{
		switch (algorithm)
		{
			case 28690 : 
			case 28697 : 
			case 28698 : 
			case 28699 : 
				return true;
			default:
			return false;
		}
	}
	
	public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, int algorithm, int len)
	{
		// len is never consulted, so (28697, 24) still returns true.
		switch (algorithm)
		{
			case 28690 : 
			case 28697 : 
			case 28698 : 
			case 28699 : 
				return true;
			default:
			return false;
		}
	}
	
	public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class cls, int algorithm, int[] keyLength, int[] blockLength)
	{
		int L;
		// 28690 falls into the default branch and reports key length 0, because its size comes
		// from the key material. Unsupported constants also get 0, and every case reports a block
		// length of 16.
		switch (algorithm)
		{
			case 28697 : 
				L = 16;
				break;
			case 28698 : 
				L = 24;
				break;
			case 28699 : 
				L = 32;
				break;
			default:
			L = 0;
			break;
		}
		keyLength[0] = L;
		blockLength[0] = 16;
	}
	
	
	/**
	 * Has an empty body; the static initializer above is its only caller in this class.
	 */
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	public final static class CreateWithModeProc extends FpcBaseProcVarType
	{
		
		public CreateWithModeProc(Object mobj, String mname, Class<?>[] mparams)
		{
			super(mobj, mname, mparams);
		}
		
		public final TElBuiltInCamelliaSymmetricCrypto invoke(TSBBuiltInSymmetricCryptoMode mode)
		{
			return (TElBuiltInCamelliaSymmetricCrypto)invokeObjectFunc(new Object[] {mode});
		}
		
		public CreateWithModeProc(TMethod meth)
		{
			super(meth);
		}
		
		public CreateWithModeProc()
		{
			super();
		}
		
	}
	
	public static TElBuiltInCamelliaSymmetricCrypto create(Class cls, TSBBuiltInSymmetricCryptoMode mode)
	{
		CreateWithModeProc createProc;
		createProc = new CreateWithModeProc();
		// Same binding pattern as the other create overloads, here with (Class, mode) to match the
		// mode-only factory.
		new CreateWithModeProc(cls, "create__fpcvirtualclassmethod__", new Class<?>[] {Class.class, TSBBuiltInSymmetricCryptoMode.class}).fpcDeepCopy(createProc);
		return createProc.invoke(mode);
	}
	
	public static TElBuiltInCamelliaSymmetricCrypto create__fpcvirtualclassmethod__(Class cls, TSBBuiltInSymmetricCryptoMode mode)
	{
		// cls is not used; the result is always a new instance of this class built through the
		// mode-only constructor.
		return new TElBuiltInCamelliaSymmetricCrypto(mode);
	}
	
}
