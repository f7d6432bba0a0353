/*
 * Implements a cipher with 16-byte blocks and a fixed 16-byte key on top of
 * TElBuiltInSymmetricCrypto, accepting only algorithm code 0x7020 (decimal 28704) or an OID equal
 * to SB_OID_SEED. Static create, length and support queries hand off to matching
 * __fpcvirtualclassmethod__ variants, either through the base class or through the nested ProcVar
 * wrappers, which bind a class and method name and invoke by reflection. Key material must be set
 * before block calls: setKeyMaterial fills FKey, and each block call passes those raw bytes to
 * SBSeed.seedCoding with a direction flag.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class TElBuiltInSEEDSymmetricCrypto extends TElBuiltInSymmetricCrypto
{
	static
	{
		fpc_init_typed_consts_helper();
	}

	/**
	 * Raw key bytes handed to seedCoding on every block; the algorithm and OID constructors swap
	 * in a fresh zeroed array, and setKeyMaterial overwrites all 16 bytes.
	 */
	protected byte[] FKey = new byte[16];

	public TElBuiltInSEEDSymmetricCrypto()
	{
	}

	public static TElBuiltInSEEDSymmetricCrypto create(Class clazz, int algorithm, TSBBuiltInSymmetricCryptoMode mode)
	{
		// virtual class method dispatch: resolves the overload on the actual class by name
		ProcVarCreateIntMode Temp = new ProcVarCreateIntMode();
	(new ProcVarCreateIntMode(clazz, "create__fpcvirtualclassmethod__", new Class<?>[] {Class.class, int.class, TSBBuiltInSymmetricCryptoMode.class})).fpcDeepCopy(Temp);	return Temp.invoke(algorithm, mode);
	}
	
	public static TElBuiltInSEEDSymmetricCrypto create__fpcvirtualclassmethod__(Class clazz, int algorithm, TSBBuiltInSymmetricCryptoMode mode)
	{
		return new TElBuiltInSEEDSymmetricCrypto(algorithm, mode);
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	public static void getDefaultKeyAndBlockLengths(Class clazz, int algorithm, int[] keyLength, int[] blockLength)
	{
		// The caller's values are copied into fresh one-element arrays, filled by the base method,
		// then copied back, so the caller sees only the final results.
		int[] KeyLength = new int[] {keyLength[0]};
		int[] BlockLength = new int[] {blockLength[0]};
		TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(clazz, algorithm, KeyLength, BlockLength);
		keyLength[0] = KeyLength[0];
		blockLength[0] = BlockLength[0];
	}
	
	public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class clazz, int algorithm, int[] keyLength, int[] blockLength)
	{
			// Both lengths are 16 whatever the algorithm code, since support is checked elsewhere.
			keyLength[0] = 16;blockLength[0] = 16;
	}
	
	public static boolean isAlgorithmSupported(Class clazz, int algorithm)
	{
		return TElBuiltInSymmetricCrypto.isAlgorithmSupported(clazz, algorithm);
	}
	
	public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class clazz, int algorithm)
	{
		// 28704 is the decimal form of 0x7020, the same code the constructor accepts.
		return algorithm == 28704;
	}
	
	public static boolean streamCipher(Class clazz)
	{
		return TElBuiltInSymmetricCrypto.streamCipher(clazz);
	}
	
	public static boolean streamCipher__fpcvirtualclassmethod__(Class clazz)
	{
		// No override of its own: the answer comes from the base class's virtual variant.
		return TElBuiltInSymmetricCrypto.streamCipher__fpcvirtualclassmethod__(clazz);
	}
	
	@Override
	public void decryptBlock16(int[] block0, int[] block1, int[] block2, int[] block3)
	{
		// Each 32-bit word travels in a one-element array; working copies are passed to seedCoding
		// and written back only after it returns.
		int[] B1 = new int[] {block0[0]};
		int[] B2 = new int[] {block1[0]};
		int[] B3 = new int[] {block2[0]};
		int[] B4 = new int[] {block3[0]};
		// Flag 1 selects decryption; encryptBlock16 passes 0 with the same key bytes.
		SBSeed.seedCoding(B1, B2, B3, B4, FKey, (byte)1);
		block0[0] = B1[0];
		block1[0] = B2[0];
		block2[0] = B3[0];
		block3[0] = B4[0];
	}
	
	@Override
	public void encryptBlock16(int[] block0, int[] block1, int[] block2, int[] block3)
	{
		int[] B1 = new int[] {block0[0]};
		int[] B2 = new int[] {block1[0]};
		int[] B3 = new int[] {block2[0]};
		int[] B4 = new int[] {block3[0]};
		SBSeed.seedCoding(B1, B2, B3, B4, FKey, (byte)0);
		block0[0] = B1[0];
		block1[0] = B2[0];
		block2[0] = B3[0];
		block3[0] = B4[0];
	}
	
	/**
	 * Left empty because no key schedule is kept here: seedCoding receives the raw FKey on every
	 * block.
	 */
	@Override
	public void expandKeyForDecryption()
	{
	}
	
	@Override
	public void expandKeyForEncryption()
	{
	}
	
	@Override
	public void setKeyMaterial(TElCustomCryptoKey Value)
	{
		byte[] value = Value.getValue();
		// A null value counts as length 0, so only exactly 16 bytes pass; for example 15 or 32
		// bytes throw error 88070 before FKey is touched.
		if ((value == null ? 0 : value.length) != 16)
	{
		throw new EElSymmetricCryptoError(88070, "Invalid key material");
	}
	

		// FKey is filled before the base class records the key.
		SBUtils.sbMove(Value.getValue(), 0, FKey, 0, 16);
		super.setKeyMaterial(Value);
	}
	
	public TElBuiltInSEEDSymmetricCrypto(int algorithm, TSBBuiltInSymmetricCryptoMode mode)
	{
		// an unsupported algorithm is constructed in default mode before failing
		super(algorithm == 0x7020 ? mode : TSBBuiltInSymmetricCryptoMode.cmDefault);
		// Any code other than 0x7020 throws 88081 with the code in the message, after the base
		// constructor has run.
		if (algorithm != 0x7020)
	{
		throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%d)", algorithm);
	}
	

		FKey = new byte[16];
		// Both sizes are in bytes and match the defaults reported by getDefaultKeyAndBlockLengths.
		FBlockSize = 16;
		FKeySize = 16;
	}
	
	public static TElBuiltInSEEDSymmetricCrypto create(Class clazz, TSBBuiltInSymmetricCryptoMode mode)
	{
		ProcVarCreateMode Temp = new ProcVarCreateMode();
	(new ProcVarCreateMode(clazz, "create__fpcvirtualclassmethod__", new Class<?>[] {Class.class, TSBBuiltInSymmetricCryptoMode.class})).fpcDeepCopy(Temp);	return Temp.invoke(mode);
	}
	
	public static TElBuiltInSEEDSymmetricCrypto create__fpcvirtualclassmethod__(Class clazz, TSBBuiltInSymmetricCryptoMode mode)
	{
		return new TElBuiltInSEEDSymmetricCrypto(mode);
	}
	
	public static void getDefaultKeyAndBlockLengths(Class clazz, byte[] oid, int[] keyLength, int[] blockLength) throws ClassNotFoundException
	{
		int[] KeyLength = new int[] {keyLength[0]};
		int[] BlockLength = new int[] {blockLength[0]};
		TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(clazz, oid, KeyLength, BlockLength);
		keyLength[0] = KeyLength[0];
		blockLength[0] = BlockLength[0];
	}
	
	public static boolean isAlgorithmSupported(Class clazz, int algorithm, int keyBitLength)
	{
		return TElBuiltInSymmetricCrypto.isAlgorithmSupported(clazz, algorithm, keyBitLength);
	}
	
	public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class clazz, int algorithm, int keyBitLength)
	{
		// The key bit length plays no part; only the algorithm code is compared.
		return algorithm == 0x7020;
	}
	
	public static TElBuiltInSEEDSymmetricCrypto create(Class clazz, byte[] oid, TSBBuiltInSymmetricCryptoMode mode) throws ClassNotFoundException
	{
		// Class.forName("[B") looks up the byte[] class for the parameter list, which is why this
		// method declares ClassNotFoundException.
		ProcVarCreateBytesMode Temp = new ProcVarCreateBytesMode();
	(new ProcVarCreateBytesMode(clazz, "create__fpcvirtualclassmethod__", new Class<?>[] {Class.class, Class.forName("[B"), TSBBuiltInSymmetricCryptoMode.class})).fpcDeepCopy(Temp);	return Temp.invoke(oid, mode);
	}
	
	public static TElBuiltInSEEDSymmetricCrypto create__fpcvirtualclassmethod__(Class clazz, byte[] oid, TSBBuiltInSymmetricCryptoMode mode)
	{
		return new TElBuiltInSEEDSymmetricCrypto(oid, mode);
	}
	
	public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class clazz, byte[] oid, int[] keyLength, int[] blockLength)
	{
			keyLength[0] = 16;blockLength[0] = 16;
	}
	
	public static boolean isAlgorithmSupported(Class clazz, byte[] oid) throws ClassNotFoundException
	{
		return TElBuiltInSymmetricCrypto.isAlgorithmSupported(clazz, oid);
	}
	
	public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class clazz, byte[] oid)
	{
		// Matches by byte content, so any array holding the same bytes as SB_OID_SEED is accepted.
		return SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_SEED));
	}
	
	public TElBuiltInSEEDSymmetricCrypto(byte[] oid, TSBBuiltInSymmetricCryptoMode mode)
	{
		// an unsupported OID is constructed in default mode before failing
		super(SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_SEED)) ? TSBBuiltInSymmetricCryptoMode.cmCBC : TSBBuiltInSymmetricCryptoMode.cmDefault);
		if (!SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_SEED)))
	{
		throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(oid));
	}
	

		// Only modes whose ordinal is 0 or 2 are allowed; any other mode throws 88076 once the OID
		// has been checked.
		if (mode.fpcOrdinal() != 0 && mode.fpcOrdinal() != 2)
	{
		throw new EElSymmetricCryptoError(88076, "Invalid cipher mode of operation");
	}
	

		FKey = new byte[16];
		// The caller's array is stored as given.
		FOID = oid;
		FBlockSize = 16;
		FKeySize = 16;
	}
	
	public TElBuiltInSEEDSymmetricCrypto(TSBBuiltInSymmetricCryptoMode mode)
	{
		// Unlike the other constructors, neither the mode nor the algorithm is checked here, and
		// FKey keeps the array made by its field initializer.
		super(mode);
		FBlockSize = 16;
		FKeySize = 16;
	}

	/**
	 * Binds a class and method name with parameter types (int, mode) and returns the result of
	 * invoke cast to this cipher class.
	 */
	public final static class ProcVarCreateIntMode extends FpcBaseProcVarType
	{


		public ProcVarCreateIntMode(Object aInstance, String aName, Class<?>[] aArgs)
		{
		super(aInstance, aName, aArgs);
		
		}

		public final TElBuiltInSEEDSymmetricCrypto invoke(int P0, TSBBuiltInSymmetricCryptoMode P1)
		{
			// Arguments are boxed into an Object array in declared order; a result of another type
			// makes the cast throw ClassCastException.
			return (TElBuiltInSEEDSymmetricCrypto)(invokeObjectFunc(new Object[]{P0, P1}));
		}

		public ProcVarCreateIntMode(TMethod aProc)
		{
			super(aProc);
		}
		
		public ProcVarCreateIntMode()
		{
		}
	}

	public final static class ProcVarCreateBytesMode extends FpcBaseProcVarType
	{


		public ProcVarCreateBytesMode(Object aInstance, String aName, Class<?>[] aArgs)
		{
		super(aInstance, aName, aArgs);
		
		}

		/**
		 * Same pattern as the int wrapper, with the OID array as the first argument.
		 */
		public final TElBuiltInSEEDSymmetricCrypto invoke(byte[] P0, TSBBuiltInSymmetricCryptoMode P1)
		{
			return (TElBuiltInSEEDSymmetricCrypto)(invokeObjectFunc(new Object[]{P0, P1}));
		}

		public ProcVarCreateBytesMode(TMethod aProc)
		{
			super(aProc);
		}
		
		public ProcVarCreateBytesMode()
		{
		}
	}

	public final static class ProcVarCreateMode extends FpcBaseProcVarType
	{


		public ProcVarCreateMode(Object aInstance, String aName, Class<?>[] aArgs)
		{
		super(aInstance, aName, aArgs);
		
		}

		/**
		 * Passes only the mode, matching the two-argument create__fpcvirtualclassmethod__
		 * overload.
		 */
		public final TElBuiltInSEEDSymmetricCrypto invoke(TSBBuiltInSymmetricCryptoMode P0)
		{
			return (TElBuiltInSEEDSymmetricCrypto)(invokeObjectFunc(new Object[]{P0}));
		}

		public ProcVarCreateMode(TMethod aProc)
		{
			super(aProc);
		}
		
		public ProcVarCreateMode()
		{
		}
	}

}
