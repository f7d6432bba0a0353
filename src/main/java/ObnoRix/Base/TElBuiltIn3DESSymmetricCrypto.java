/*
 * Implements Triple DES (EDE) as a built-in symmetric cipher with 8-byte blocks and a 24-byte key.
 * It can be selected by algorithm code 28675, by the DES-EDE3-CBC object identifier, or by mode
 * alone. setKeyMaterial validates the key and IV before handing them to the base class.
 * expandKeyForEncryption or expandKeyForDecryption then fills the three schedules FKey1–FKey3, and
 * the block methods run one EDE pass over them, so an expand call must precede any block call. The
 * static entry points forward either to a reflective dispatch or to a base-class helper, and the
 * __fpcvirtualclassmethod__ variants hold the 3DES-specific answers.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class TElBuiltIn3DESSymmetricCrypto extends TElBuiltInSymmetricCrypto
{
	/**
	 * Expanded DES round-key schedules for the three stages; which key part each holds, and in
	 * which direction, depends on which expansion method ran last.
	 */
	protected int[] FKey1 = new int [32];
	protected int[] FKey2 = new int [32];
	protected int[] FKey3 = new int [32];
	
	/**
	 * Accepts only algorithm code 28675; for any other code the base is built with cmDefault
	 * instead of the caller's mode, and the constructor then throws.
	 */
	public TElBuiltIn3DESSymmetricCrypto(int Algorithm, TSBBuiltInSymmetricCryptoMode Mode)
	{
		super((Algorithm == 28675) ? Mode : TSBBuiltInSymmetricCryptoMode.cmDefault);
		if (Algorithm != 28675)
			throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%d)", Algorithm);
		FKey1 = new int [32];
		FKey2 = new int [32];
		FKey3 = new int [32];
		FBlockSize = 8;
		FKeySize = 24;
	}
	
	public TElBuiltIn3DESSymmetricCrypto()
	{
	}
	
	public static TElBuiltIn3DESSymmetricCrypto create(Class cls, int Algorithm, TSBBuiltInSymmetricCryptoMode Mode)
	{
		// dispatches to create__fpcvirtualclassmethod__ of the given class
		CreateByAlgorithmProc proc = new CreateByAlgorithmProc(cls, "create__fpcvirtualclassmethod__",
			new Class[] { Class.class, int.class, TSBBuiltInSymmetricCryptoMode.class });
		return proc.invoke(Algorithm, Mode);
	}
	
	/**
	 * Target of the reflective dispatch in create; it ignores cls and builds this class, so the
	 * algorithm check still happens in the constructor.
	 */
	public static TElBuiltIn3DESSymmetricCrypto create__fpcvirtualclassmethod__(Class cls, int Algorithm, TSBBuiltInSymmetricCryptoMode Mode)
	{
		return new TElBuiltIn3DESSymmetricCrypto(Algorithm, Mode);
	}
	
	/**
	 * Copies the caller's values into fresh one-element holders, lets the base-class version fill
	 * them, and writes both back; each array needs at least one element or this throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static void getDefaultKeyAndBlockLengths(Class cls, int Algorithm, int[] KeySize, int[] BlockSize)
	{
		int[] keyLen = new int [] { KeySize[0] };
		int[] blockLen = new int [] { BlockSize[0] };
		{
			TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, Algorithm, keyLen, blockLen);
			KeySize[0] = keyLen[0];
			BlockSize[0] = blockLen[0];
		}
	}
	
	/**
	 * Reports 24 key bytes (three 8-byte DES keys) and 8-byte blocks whatever Algorithm is.
	 */
	public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class cls, int Algorithm, int[] KeySize, int[] BlockSize)
	{
		{
			KeySize[0] = 24;
			BlockSize[0] = 8;
		}
	}
	
	public static boolean isAlgorithmSupported(Class cls, int Algorithm)
	{
		return TElBuiltInSymmetricCrypto.isAlgorithmSupported(cls, Algorithm);
	}
	
	/**
	 * True only for code 28675, the same code the numeric constructor accepts.
	 */
	public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, int Algorithm)
	{
		boolean result = false;
		{
			result = Algorithm == 28675;
		}
		return result;
	}
	
	public static boolean streamCipher(Class cls)
	{
		boolean result = false;
		{
			result = TElBuiltInSymmetricCrypto.streamCipher(cls);
		}
		return result;
	}
	
	/**
	 * 3DES adds no stream behaviour of its own, so this returns whatever the base class reports
	 * for cls.
	 */
	public static boolean streamCipher__fpcvirtualclassmethod__(Class cls)
	{
		return TElBuiltInSymmetricCrypto.streamCipher__fpcvirtualclassmethod__(cls);
	}
	
	/**
	 * Decryption also calls encryptEDE. expandKeyForDecryption put k3's decryption schedule in
	 * FKey1, k2's encryption schedule in FKey2 and k1's decryption schedule in FKey3, so the same
	 * routine computes D(k1, E(k2, D(k3, x))) and inverts encryption.
	 */
	@Override
	public void decryptBlock8(int[] a, int[] b)
	{
		// The two ints pass through one-element arrays so encryptEDE can write its result back
		// into them.
		int[] aa = new int [1];
		int[] bb = new int [1];
		{
			aa[0] = a[0];
			bb[0] = b[0];
			SBDES.encryptEDE(aa, bb, FKey1, FKey2, FKey3);
			a[0] = aa[0];
			b[0] = bb[0];
		}
	}
	
	/**
	 * Computes E(k3, D(k2, E(k1, x))) with the schedules from expandKeyForEncryption; after a
	 * decryption expansion the same call would decrypt.
	 */
	@Override
	public void encryptBlock8(int[] a, int[] b)
	{
		int[] aa = new int [1];
		int[] bb = new int [1];
		{
			aa[0] = a[0];
			bb[0] = b[0];
			SBDES.encryptEDE(aa, bb, FKey1, FKey2, FKey3);
			a[0] = aa[0];
			b[0] = bb[0];
		}
	}
	
	@Override
	public void expandKeyForDecryption()
	{
		{
			// FKeyMaterial must already hold 24 bytes, as setKeyMaterial enforces; the 8-byte
			// parts at offsets 0, 8 and 16 are the three DES keys.
			byte[] k1 = SBUtils.subArray(FKeyMaterial.getValue(), 0, 8);
			byte[] k2 = SBUtils.subArray(FKeyMaterial.getValue(), 8, 8);
			byte[] k3 = SBUtils.subArray(FKeyMaterial.getValue(), 16, 8);
			// Order is reversed relative to encryption: k3 feeds the first stage and k1 the last,
			// and the outer stages get decryption schedules while k2 gets an encryption schedule.
			SBDES.expandKeyForDecryption(k3, FKey1);
			SBDES.expandKeyForEncryption(k2, FKey2);
			SBDES.expandKeyForDecryption(k1, FKey3);
		}
	}
	
	@Override
	public void expandKeyForEncryption()
	{
		{
			byte[] k1 = SBUtils.subArray(FKeyMaterial.getValue(), 0, 8);
			byte[] k2 = SBUtils.subArray(FKeyMaterial.getValue(), 8, 8);
			byte[] k3 = SBUtils.subArray(FKeyMaterial.getValue(), 16, 8);
			// The outer stages encrypt with k1 and k3 and the middle stage decrypts with k2; with
			// k1 = k2 = k3 the first two stages cancel, and the result equals single DES under k1.
			SBDES.expandKeyForEncryption(k1, FKey1);
			SBDES.expandKeyForDecryption(k2, FKey2);
			SBDES.expandKeyForEncryption(k3, FKey3);
		}
	}
	
	@Override
	public void setKeyMaterial(TElCustomCryptoKey Value)
	{
		{
			byte[] iv = Value.getIV();
			int ivLength = (iv != null) ? iv.length : 0;
			// A null or empty IV passes, as does an 8-byte one; for example a 16-byte IV is
			// rejected with the same error code as a bad key.
			if (ivLength != 0 && ivLength != 8)
				throw new EElSymmetricCryptoError(88070, "Invalid key material");
			byte[] keyValue = Value.getValue();
			// The key must be exactly 24 bytes: a null value counts as length 0, and a 16-byte
			// value is rejected as well.
			if (((keyValue != null) ? keyValue.length : 0) != 24)
				throw new EElSymmetricCryptoError(88070, "Invalid key material");
			// Reached only after both checks pass, so a rejected Value never reaches the base
			// class.
			super.setKeyMaterial(Value);
		}
	}
	
	public TElBuiltIn3DESSymmetricCrypto(byte[] OID, TSBBuiltInSymmetricCryptoMode Mode)
	{
		// checkOidMode runs inside the super call because a Java constructor must call super
		// first. It rejects unsupported modes for the 3DES OID and yields cmDefault for any other
		// OID, which the check below then rejects, showing the OID as text.
		super(checkOidMode(OID, Mode));
		if (!SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_DES_EDE3_CBC)))
			throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%s)", 
				SBStrUtils.oidToStr(OID));
		FKey1 = new int [32];
		FKey2 = new int [32];
		FKey3 = new int [32];
		FOID = OID;
		FBlockSize = 8;
		FKeySize = 24;
	}
	
	/**
	 * Validates no algorithm and passes the caller's mode on unchanged; the key schedules come
	 * from the field initializers.
	 */
	public TElBuiltIn3DESSymmetricCrypto(TSBBuiltInSymmetricCryptoMode Mode)
	{
		super(Mode);
		FBlockSize = 8;
		FKeySize = 24;
	}
	
	public static TElBuiltIn3DESSymmetricCrypto create(Class cls, TSBBuiltInSymmetricCryptoMode Mode)
	{
		// dispatches to create__fpcvirtualclassmethod__ of the given class
		CreateByModeProc proc = new CreateByModeProc(cls, "create__fpcvirtualclassmethod__",
			new Class[] { Class.class, TSBBuiltInSymmetricCryptoMode.class });
		return proc.invoke(Mode);
	}
	
	public static TElBuiltIn3DESSymmetricCrypto create__fpcvirtualclassmethod__(Class cls, TSBBuiltInSymmetricCryptoMode Mode)
	{
		return new TElBuiltIn3DESSymmetricCrypto(Mode);
	}
	
	public static TElBuiltIn3DESSymmetricCrypto create(Class cls, byte[] OID, TSBBuiltInSymmetricCryptoMode Mode) throws ClassNotFoundException
	{
		// dispatches to create__fpcvirtualclassmethod__ of the given class
		CreateByOidProc proc = new CreateByOidProc(cls, "create__fpcvirtualclassmethod__",
			new Class[] { Class.class, Class.forName("[B"), TSBBuiltInSymmetricCryptoMode.class });
		return proc.invoke(OID, Mode);
	}
	
	public static TElBuiltIn3DESSymmetricCrypto create__fpcvirtualclassmethod__(Class cls, byte[] OID, TSBBuiltInSymmetricCryptoMode Mode)
	{
		return new TElBuiltIn3DESSymmetricCrypto(OID, Mode);
	}
	
	public static void getDefaultKeyAndBlockLengths(Class cls, byte[] OID, int[] KeySize, int[] BlockSize) throws ClassNotFoundException
	{
		int[] keyLen = new int [] { KeySize[0] };
		int[] blockLen = new int [] { BlockSize[0] };
		{
			TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, OID, keyLen, blockLen);
			KeySize[0] = keyLen[0];
			BlockSize[0] = blockLen[0];
		}
	}
	
	public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class cls, byte[] OID, int[] KeySize, int[] BlockSize)
	{
		{
			KeySize[0] = 24;
			BlockSize[0] = 8;
		}
	}
	
	public static boolean isAlgorithmSupported(Class cls, int AlgID, int Mode)
	{
		return TElBuiltInSymmetricCrypto.isAlgorithmSupported(cls, AlgID, Mode);
	}
	
	/**
	 * Mode is not examined; only AlgID decides the result.
	 */
	public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, int AlgID, int Mode)
	{
		return AlgID == 28675;
	}
	
	public static boolean isAlgorithmSupported(Class cls, byte[] OID) throws ClassNotFoundException
	{
		return TElBuiltInSymmetricCrypto.isAlgorithmSupported(cls, OID);
	}
	
	public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, byte[] OID)
	{
		boolean result = false;
		{
			// A byte-for-byte comparison against the DES-EDE3-CBC identifier, the same test used
			// by the OID constructor and checkOidMode.
			result = SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_DES_EDE3_CBC));
		}
		return result;
	}
	
	/**
	 * Example: the 3DES OID with ordinal 2 returns cmCBC, while ordinal 1 throws error 88076. Any
	 * other OID returns cmDefault without reading Mode, so a null Mode fails only with the 3DES
	 * OID.
	 */
	private static TSBBuiltInSymmetricCryptoMode checkOidMode(byte[] OID, TSBBuiltInSymmetricCryptoMode Mode)
	{
		{
			if (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_DES_EDE3_CBC)))
				// only mode ordinals 0 and 2 are accepted; both run as CBC
				switch (Mode.fpcOrdinal())
				{
				case 0 :
				case 2 :
				return TSBBuiltInSymmetricCryptoMode.cmCBC;
				default: 
					throw new EElSymmetricCryptoError(88076, "Invalid cipher mode of operation");
				}
			else
				return TSBBuiltInSymmetricCryptoMode.cmDefault;
		}
	}
	
	/**
	 * Typed wrapper over FpcBaseProcVarType: invoke boxes the arguments into an Object[] and casts
	 * the returned object to this class, so a target returning another type fails with
	 * ClassCastException.
	 */
	public static final class CreateByAlgorithmProc extends FpcBaseProcVarType
	{
		public CreateByAlgorithmProc(Object o, String s, Class[] cs)
		{
			super(o, s, cs);
		}
		
		public final TElBuiltIn3DESSymmetricCrypto invoke(int Algorithm, TSBBuiltInSymmetricCryptoMode Mode)
		{
			return (TElBuiltIn3DESSymmetricCrypto) invokeObjectFunc(new Object[] { Algorithm, Mode });
		}
		
		public CreateByAlgorithmProc(TMethod method)
		{
			super(method);
		}
		
		public CreateByAlgorithmProc()
		{
		}
	}
	
	/**
	 * Same pattern for the OID overload; the byte[] travels as a single element of the argument
	 * array.
	 */
	public static final class CreateByOidProc extends FpcBaseProcVarType
	{
		public CreateByOidProc(Object o, String s, Class[] cs)
		{
			super(o, s, cs);
		}
		
		public final TElBuiltIn3DESSymmetricCrypto invoke(byte[] OID, TSBBuiltInSymmetricCryptoMode Mode)
		{
			return (TElBuiltIn3DESSymmetricCrypto) invokeObjectFunc(new Object[] { OID, Mode });
		}
		
		public CreateByOidProc(TMethod method)
		{
			super(method);
		}
		
		public CreateByOidProc()
		{
		}
	}
	
	/**
	 * Same pattern for the mode-only overload, with Mode as the only argument.
	 */
	public static final class CreateByModeProc extends FpcBaseProcVarType
	{
		public CreateByModeProc(Object o, String s, Class[] cs)
		{
			super(o, s, cs);
		}
		
		public final TElBuiltIn3DESSymmetricCrypto invoke(TSBBuiltInSymmetricCryptoMode Mode)
		{
			return (TElBuiltIn3DESSymmetricCrypto) invokeObjectFunc(new Object[] { Mode });
		}
		
		public CreateByModeProc(TMethod method)
		{
			super(method);
		}
		
		public CreateByModeProc()
		{
		}
	}
}
