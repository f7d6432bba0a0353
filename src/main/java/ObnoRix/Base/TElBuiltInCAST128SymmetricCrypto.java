/*
 * Implements a CAST128 block cipher with 8-byte blocks and 16-byte keys on top of
 * TElBuiltInSymmetricCrypto, handing the key schedule and block transforms to SBCAST128. An
 * instance is built from a numeric algorithm id, from an OID (which forces CBC), or from a mode
 * alone. Key material is checked in setKeyMaterial, expanded into FKey by one of the expandKey
 * methods, and that FKey is read by every block call, so expansion must happen before any block is
 * processed. Class-level queries come in pairs: the public form calls the base-class dispatcher,
 * and the __fpcvirtualclassmethod__ form holds this class's answer.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
 * The class which implements a software CAST128 symmetric cipher.
 */
class TElBuiltInCAST128SymmetricCrypto extends TElBuiltInSymmetricCrypto {

	/**
	 * Receives the expanded key from SBCAST128.expandKey and is passed unchanged to every
	 * encrypt16 and decrypt16 call; the 32 entries are sized for that routine.
	 */
	protected int[] FKey = new int[32];

	static {
		fpc_init_typed_consts_helper();
	}

	public TElBuiltInCAST128SymmetricCrypto() {
	}

	public static void fpc_init_typed_consts_helper() {
	}

	@Override
	public void decryptBlock8(int[] inpBuffer, int[] outBuffer) {
		// Only element 0 of each array crosses into SBCAST128 and is copied back afterwards, so
		// the arrays behave as by-reference parameters holding one value each.
		int[] _inpBuffer = { inpBuffer[0] };
		int[] _outBuffer = { outBuffer[0] };
		SBCAST128.decrypt16(_inpBuffer, _outBuffer, FKey);
		inpBuffer[0] = _inpBuffer[0];
		outBuffer[0] = _outBuffer[0];
	}

	@Override
	public void encryptBlock8(int[] inpBuffer, int[] outBuffer) {
		int[] _inpBuffer = { inpBuffer[0] };
		int[] _outBuffer = { outBuffer[0] };
		SBCAST128.encrypt16(_inpBuffer, _outBuffer, FKey);
		inpBuffer[0] = _inpBuffer[0];
		outBuffer[0] = _outBuffer[0];
	}

	@Override
	public void expandKeyForDecryption() {
		// Decryption uses the same key schedule as encryption, so both expand methods fill FKey
		// identically from the current key material.
		SBCAST128.expandKey(FKeyMaterial.getValue(), FKey);
	}

	@Override
	public void expandKeyForEncryption() {
		SBCAST128.expandKey(FKeyMaterial.getValue(), FKey);
	}

	@Override
	public void setKeyMaterial(TElCustomCryptoKey value) {
		// The IV may be absent or empty; otherwise it must be exactly one 8-byte block.
		byte[] iv = value.getIV();
		int len = iv != null ? iv.length : 0;
		if (len != 0 && len != 8) {
			throw new EElSymmetricCryptoError(88070, "Invalid key material");
		}
		byte[] keyValue = value.getValue();
		len = keyValue != null ? keyValue.length : 0;
		// The key must be exactly 16 bytes: a 16-byte key with an 8-byte IV passes, while a
		// 10-byte key throws here before super.setKeyMaterial runs, so this call leaves the
		// base-class state untouched.
		if (len != 16) {
			throw new EElSymmetricCryptoError(88070, "Invalid key material");
		}
		super.setKeyMaterial(value);
	}

	public TElBuiltInCAST128SymmetricCrypto(int aLgId,
			TSBBuiltInSymmetricCryptoMode aMode) {
		// super must be the first statement, so the id check can only follow it; for any id other
		// than 28691 the base gets cmDefault and the constructor then throws.
		super(aLgId == 28691 ? aMode : TSBBuiltInSymmetricCryptoMode.cmDefault);
		if (aLgId != 28691) {
			throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%d)", 
					aLgId);
		}
		FKey = new int[32];
		FBlockSize = 8;
		FKeySize = 16;
	}

	public static TElBuiltInCAST128SymmetricCrypto create(Class self,
	  int aLgId, TSBBuiltInSymmetricCryptoMode aMode)
	{
		 // Looks up create__fpcvirtualclassmethod__ by name and parameter types on the class
		 // passed as self, copies that bound call into a typed wrapper and invokes it, so a
		 // subclass passed as self can supply its own variant.
		 __fpc_virtualclassmethod_pv_t948 __fpc_virtualclassmethod_tempvar_t948 = new __fpc_virtualclassmethod_pv_t948();
		(new __fpc_virtualclassmethod_pv_t948(self, "create__fpcvirtualclassmethod__", new Class[]{Class.class, int.class, TSBBuiltInSymmetricCryptoMode.class})).fpcDeepCopy(__fpc_virtualclassmethod_tempvar_t948);
		return __fpc_virtualclassmethod_tempvar_t948.invoke(aLgId, aMode);
	}

	public static TElBuiltInCAST128SymmetricCrypto create__fpcvirtualclassmethod__(Class self,
	  int aLgId, TSBBuiltInSymmetricCryptoMode aMode)
	{
		// This class's own construction step, reached through create rather than called directly.
		return new TElBuiltInCAST128SymmetricCrypto(aLgId, aMode);
	}

	public static boolean isAlgorithmSupported(Class self, int
	  alg)
	{
		return TElBuiltInSymmetricCrypto.isAlgorithmSupported(self, alg);
	}

	public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class self, int
	  alg)
	{
		// This class accepts exactly one numeric id.
		return alg == 28691;
	}

	public static void getDefaultKeyAndBlockLengths(Class self,
	  int algorithm, int [] keyLen, int [] blockLen)
	{
		int [] _keyLen = { keyLen[0] };
		int [] _blockLen = { blockLen[0] };
		// Copies out the first element of each output array, lets the base dispatcher fill them,
		// then writes the results back to the caller's arrays.
		TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(self, algorithm, _keyLen, _blockLen);
		keyLen[0] = _keyLen[0];
		blockLen[0] = _blockLen[0];
	}

	public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class self,
	  int algorithm, int [] keyLen, int [] blockLen)
	{
		// The same defaults are returned whatever algorithm id is passed.
		keyLen[0] = 16;
		blockLen[0] = 8;
	}

  public static boolean streamCipher(Class self)
  {
    return TElBuiltInSymmetricCrypto.streamCipher(self);
  }

  public static boolean streamCipher__fpcvirtualclassmethod__(Class self)
  {
    // Does not override the answer; it takes the base class's virtual variant.
    return TElBuiltInSymmetricCrypto.streamCipher__fpcvirtualclassmethod__(self);
  }

	/**
	 * Sets the sizes but performs no algorithm check, and keeps the FKey array made by the field
	 * initializer.
	 */
	public TElBuiltInCAST128SymmetricCrypto(TSBBuiltInSymmetricCryptoMode aMode) {
		super(aMode);
		FBlockSize = 8;
		FKeySize = 16;
	}

	public static TElBuiltInCAST128SymmetricCrypto create(Class self,
			TSBBuiltInSymmetricCryptoMode aMode)
	{
		 __fpc_virtualclassmethod_pv_t968 __fpc_virtualclassmethod_tempvar_t968 = new __fpc_virtualclassmethod_pv_t968();
		(new __fpc_virtualclassmethod_pv_t968(self, "create__fpcvirtualclassmethod__", new Class[]{Class.class, TSBBuiltInSymmetricCryptoMode.class})).fpcDeepCopy(__fpc_virtualclassmethod_tempvar_t968);
		return __fpc_virtualclassmethod_tempvar_t968.invoke(aMode);
	}

	public static TElBuiltInCAST128SymmetricCrypto create__fpcvirtualclassmethod__(Class self,
			TSBBuiltInSymmetricCryptoMode aMode)
	{
		return new TElBuiltInCAST128SymmetricCrypto(aMode);
	}

	public static boolean isAlgorithmSupported(Class self, int
	  alg, int mode)
	{
		return TElBuiltInSymmetricCrypto.isAlgorithmSupported(self, alg, mode);
	}

	public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class self, int
	  alg, int mode)
	{
		// The mode argument is ignored; only the id decides.
		return alg == 28691;
	}

	public TElBuiltInCAST128SymmetricCrypto(byte [] aOID,
			TSBBuiltInSymmetricCryptoMode aMode) {
		// The mode is resolved by checkCBCMode before the OID is checked in the lines below, so a
		// mismatched OID reaches the 88081 error with cmDefault in place.
		super(checkCBCMode(aOID, aMode));
		if (!SBUtils.compareContent(aOID, TByteArrayConst.assign_2(SBConstants.SB_OID_CAST5_CBC))) {
			throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%s)", 
					SBStrUtils.oidToStr(aOID));
		}
		FKey = new int[32];
		// Stores the caller's array itself, so later changes the caller makes to it are visible
		// through FOID.
		FOID = aOID;
		FBlockSize = 8;
		FKeySize = 16;
	}

	public static TElBuiltInCAST128SymmetricCrypto create(Class self, byte [] aOID,
			TSBBuiltInSymmetricCryptoMode aMode) throws ClassNotFoundException
	{
		 // Class.forName("[B") supplies the Class of byte[] so the reflective lookup matches the
		 // byte[] parameter.
		 __fpc_virtualclassmethod_pv_t958 __fpc_virtualclassmethod_tempvar_t958 = new __fpc_virtualclassmethod_pv_t958();
		(new __fpc_virtualclassmethod_pv_t958(self, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Class.forName("[B"), TSBBuiltInSymmetricCryptoMode.class})).fpcDeepCopy(__fpc_virtualclassmethod_tempvar_t958);
		return __fpc_virtualclassmethod_tempvar_t958.invoke(aOID, aMode);
	}

	public static TElBuiltInCAST128SymmetricCrypto create__fpcvirtualclassmethod__(Class self, byte [] aOID,
			TSBBuiltInSymmetricCryptoMode aMode)
	{
		return new TElBuiltInCAST128SymmetricCrypto(aOID, aMode);
	}

	public static boolean isAlgorithmSupported(Class self, byte [] OID)
			throws ClassNotFoundException
	{
		return TElBuiltInSymmetricCrypto.isAlgorithmSupported(self, OID);
	}

	public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class self, byte [] OID)
	{
		// Only the single CAST5-CBC OID constant is accepted; any other content, including a
		// different length, returns false.
		return SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_CAST5_CBC));
	}

	public static void getDefaultKeyAndBlockLengths(Class self,
	  byte [] OID, int [] keyLen, int [] blockLen) throws ClassNotFoundException
	{
		int [] _keyLen = { keyLen[0] };
		int [] _blockLen = { blockLen[0] };
		TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(self, OID, _keyLen, _blockLen);
		keyLen[0] = _keyLen[0];
		blockLen[0] = _blockLen[0];
	}

	public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class self,
	  byte [] OID, int [] keyLen, int [] blockLen)
	{
		keyLen[0] = 16;
		blockLen[0] = 8;
	}

	private static TSBBuiltInSymmetricCryptoMode checkCBCMode(byte [] aOID,
			TSBBuiltInSymmetricCryptoMode aMode) {
		TSBBuiltInSymmetricCryptoMode result;

		/* Checking the OID */
		if (!SBUtils.compareContent(aOID, TByteArrayConst.assign_2(SBConstants.SB_OID_CAST5_CBC))) {
			// An unknown OID returns cmDefault instead of throwing, so the constructor can report
			// the unsupported-algorithm error itself.
			return TSBBuiltInSymmetricCryptoMode.cmDefault;
		}
		/* Checking the mode; the cipher always runs in CBC mode */

		switch (aMode.fpcOrdinal()) {
			// Ordinals 0 and 2 both become cmCBC; any other ordinal throws 88076.
			case 0:
				result = TSBBuiltInSymmetricCryptoMode.cmCBC;
				break;
			case 2:
				result = TSBBuiltInSymmetricCryptoMode.cmCBC;
				break;
			default:
				throw new EElSymmetricCryptoError(88076, "Invalid cipher mode of operation");
		}
		return result;
	}

	/**
	 * Typed wrapper for the (int, mode) create variant; invoke boxes the arguments and casts the
	 * returned object.
	 */
	public static final class __fpc_virtualclassmethod_pv_t948 extends FpcBaseProcVarType {
		public __fpc_virtualclassmethod_pv_t948(Object target, String methodName, Class[] paramTypes) {
			super(target, methodName, paramTypes);
		}

		public final TElBuiltInCAST128SymmetricCrypto invoke(int aLgId, TSBBuiltInSymmetricCryptoMode aMode) {
			return (TElBuiltInCAST128SymmetricCrypto) invokeObjectFunc(new Object[]{aLgId, aMode});
		}

		public __fpc_virtualclassmethod_pv_t948(TMethod method) {
			super(method);
		}

		public __fpc_virtualclassmethod_pv_t948() {
		}
	}

	/**
	 * Typed wrapper for the (byte[], mode) create variant, used by the OID-based create.
	 */
	public static final class __fpc_virtualclassmethod_pv_t958 extends FpcBaseProcVarType {
		public __fpc_virtualclassmethod_pv_t958(Object target, String methodName, Class[] paramTypes) {
			super(target, methodName, paramTypes);
		}

		public final TElBuiltInCAST128SymmetricCrypto invoke(byte [] aOID, TSBBuiltInSymmetricCryptoMode aMode) {
			return (TElBuiltInCAST128SymmetricCrypto) invokeObjectFunc(new Object[]{aOID, aMode});
		}

		public __fpc_virtualclassmethod_pv_t958(TMethod method) {
			super(method);
		}

		public __fpc_virtualclassmethod_pv_t958() {
		}
	}

	/**
	 * Typed wrapper for the mode-only create variant.
	 */
	public static final class __fpc_virtualclassmethod_pv_t968 extends FpcBaseProcVarType {
		public __fpc_virtualclassmethod_pv_t968(Object target, String methodName, Class[] paramTypes) {
			super(target, methodName, paramTypes);
		}

		public final TElBuiltInCAST128SymmetricCrypto invoke(TSBBuiltInSymmetricCryptoMode aMode) {
			return (TElBuiltInCAST128SymmetricCrypto) invokeObjectFunc(new Object[]{aMode});
		}

		public __fpc_virtualclassmethod_pv_t968(TMethod method) {
			super(method);
		}

		public __fpc_virtualclassmethod_pv_t968() {
		}
	}

}
