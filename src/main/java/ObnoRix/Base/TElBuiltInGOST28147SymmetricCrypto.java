/*
 * Adapts the TElGOST block engine to the TElBuiltInSymmetricCrypto interface, handling 8-byte
 * blocks passed as pairs of 32-bit words. Each constructor fixes the block and key sizes from
 * TElGOST and turns key meshing off. setKeyMaterial checks the key material, and initializeCipher
 * loads it into the engine whenever a key is expanded. Each block call can first run doKeyMeshing,
 * which is driven by the FProcessedBlocks counter and re-keys the shared engine. The static
 * create, lookup and support methods either delegate to the base class or go through reflective
 * procedure-variable wrappers naming the __fpcvirtualclassmethod__ variants defined here.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElBuiltInGOST28147SymmetricCrypto extends TElBuiltInSymmetricCrypto 
{
	/**
	 * Wraps a reflective reference to a static factory taking an algorithm number and a mode;
	 * invoke packs both arguments into an Object array and casts the returned object to this
	 * class.
	 */
	public static final class ProcVarCreateByAlgorithm extends FpcBaseProcVarType {
		public ProcVarCreateByAlgorithm(Object o, String methodName, Class[] paramTypes) {
			super(o, methodName, paramTypes);
		}

		public final TElBuiltInGOST28147SymmetricCrypto invoke(int Algorithm, TSBBuiltInSymmetricCryptoMode mode) {
			return (TElBuiltInGOST28147SymmetricCrypto) invokeObjectFunc(new Object[]{Algorithm, mode});
		}

		public ProcVarCreateByAlgorithm(TMethod method) {
			super(method);
		}

		public ProcVarCreateByAlgorithm() {}
	}

	/**
	 * Same wrapper shape as ProcVarCreateByAlgorithm, but the factory it invokes takes an OID byte
	 * array and a mode.
	 */
	public static final class ProcVarCreateByOid extends FpcBaseProcVarType {
		public ProcVarCreateByOid(Object o, String methodName, Class[] paramTypes) {
			super(o, methodName, paramTypes);
		}

		public final TElBuiltInGOST28147SymmetricCrypto invoke(byte[] OID, TSBBuiltInSymmetricCryptoMode mode) {
			return (TElBuiltInGOST28147SymmetricCrypto) invokeObjectFunc(new Object[]{OID, mode});
		}

		public ProcVarCreateByOid(TMethod method) {
			super(method);
		}

		public ProcVarCreateByOid() {}
	}

	/**
	 * Same wrapper shape again, for a factory that takes only the mode.
	 */
	public static final class ProcVarCreateByMode extends FpcBaseProcVarType {
		public ProcVarCreateByMode(Object o, String methodName, Class[] paramTypes) {
			super(o, methodName, paramTypes);
		}

		public final TElBuiltInGOST28147SymmetricCrypto invoke(TSBBuiltInSymmetricCryptoMode mode) {
			return (TElBuiltInGOST28147SymmetricCrypto) invokeObjectFunc(new Object[]{mode});
		}

		public ProcVarCreateByMode(TMethod method) {
			super(method);
		}

		public ProcVarCreateByMode() {}
	}

	/**
	 * Counts blocks processed since the last key expansion or meshing. It is compared with 128
	 * before being incremented, so it only matters while FUseKeyMeshing is true.
	 */
	protected int/*Dword*/ FProcessedBlocks;
	protected TElGOST fGOST;
	protected boolean FUseKeyMeshing;
	
	/**
	 * Has an empty body; the static initializer at the end of the class still calls it.
	 */
	public static void fpc_init_typed_consts_helper()
	{
	}

	public TElBuiltInGOST28147SymmetricCrypto() {
		super();
	}

	public TElBuiltInGOST28147SymmetricCrypto(int Algorithm, TSBBuiltInSymmetricCryptoMode mode)
	{
		super(mode);
		// Any other algorithm number throws, so a constructed instance always holds an engine.
		if (Algorithm == 28707)
        {
			fGOST = new TElGOST();
			FBlockSize = TElGOST.blockSize(TElGOST.class);
			FKeySize = TElGOST.keySize(TElGOST.class);
			FUseKeyMeshing = false;
		} else
        {
			throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%d)", Algorithm);
		}
	}

	/**
	 * Accepts only the single GOST 28147 OID and keeps the caller's array as FOID; any other OID
	 * throws with its dotted-string form in the message.
	 */
	public TElBuiltInGOST28147SymmetricCrypto(byte[] OID, TSBBuiltInSymmetricCryptoMode mode)
	{
		super(mode);
		if (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_GOST_28147_1989)))
        {
			fGOST = new TElGOST();
			FOID = OID;
			FBlockSize = TElGOST.blockSize(TElGOST.class);
			FKeySize = TElGOST.keySize(TElGOST.class);
			FUseKeyMeshing = false;
		} else
        {
			throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(OID));
		}
	}

	/**
	 * Skips algorithm checks entirely, so this path always yields a GOST instance with meshing
	 * off.
	 */
	public TElBuiltInGOST28147SymmetricCrypto(TSBBuiltInSymmetricCryptoMode mode)
	{
		super(mode);
		fGOST = new TElGOST();
		FBlockSize = TElGOST.blockSize(TElGOST.class);
		FKeySize = TElGOST.keySize(TElGOST.class);
		FUseKeyMeshing = false;
	}

	@Override
	public void Destroy()
	{
		// freeAndNil works on a one-element array so it can clear the slot; reading temp[0] back
		// lets fGOST reflect that result before the base class tears down.
		if (fGOST != null)
        {
            Object[] temp = new Object[]{ fGOST};
			SBUtils.freeAndNil(temp);
			fGOST = (TElGOST)temp[0]; 
        }
		super.Destroy();
	}

	@Override
	public void decryptBlock8(int/*Dword*/[] Int1, int/*Dword*/[] Int2)
	{
		// Int1 and Int2 are one-element in/out arrays holding the block's two words. The meshing
		// check runs before the increment, so blocks 1 to 128 raise the counter from 0 to 128. The
		// 129th block triggers meshing and leaves the counter at 1.
		if (FUseKeyMeshing)
        {
			// the key is re-derived after every 128 processed blocks in mode ordinal 4
			if ((FProcessedBlocks == 128) && (FMode.fpcOrdinal() == 4))
            {
                {
                    int[] temp = new int[]{ Int1[0]};
                    int[] temp1 = new int[]{ Int2[0]};
                    doKeyMeshing(temp, temp1);
                    Int1[0] = temp[0];
                    Int2[0] = temp1[0];
                }
				FProcessedBlocks = 0;
            }
			++FProcessedBlocks;
		}
        {
            // Copying into temporaries and back keeps the caller's arrays unchanged until
            // decryptBlock has finished with them.
            int[] temp2 = new int[]{ Int1[0]};
            int[] temp3 = new int[]{ Int2[0]};
            (fGOST).decryptBlock(temp2,temp3);
            Int1[0] = temp2[0];
            Int2[0] = temp3[0];
        }

	}

	/**
	 * Replaces the engine key, then replaces the two words in Int1 and Int2 with their encryption
	 * under the new key. The calling encrypt or decrypt step then processes these new words. The
	 * old key must still be loaded on entry, because it is used to build the new one.
	 */
	public final void doKeyMeshing(int/*Dword*/[] Int1, int/*Dword*/[] Int2)
	{
		byte[] newKey;
		byte[] block;
		byte[] iv;
		byte[] meshIv;
		int i;
		{
            // Working buffers: a 32-byte key, an 8-byte input block, an 8-byte output and a
            // 32-byte copy of the meshing constant.
            byte[] temp = new byte[0];newKey = (byte[])system.fpc_setlength_dynarr_generic(temp,new byte[32],false,true);
		}
		{
            byte[] temp = new byte[0];block = (byte[])system.fpc_setlength_dynarr_generic(temp,new byte[8],false,true);
		}
		{
            byte[] temp = new byte[0];iv = (byte[])system.fpc_setlength_dynarr_generic(temp,new byte[8],false,true);
		}
		{
            byte[] temp = new byte[0];meshIv = (byte[])system.fpc_setlength_dynarr_generic(temp,new byte[32],false,true);
		}
        SBUtils.sbMove(SBGOSTCommon.SB_GOST_CRYPTOPRO_KEYMESH_C,0,meshIv,0,32);
		// the new key is the meshing constant decrypted with the current key
		for(i = 0; i <= 3; i++)
        {
			// The one-element array lets decrypt_Block hand back a replaced output array. The
			// int[1] slot receives an output count that is discarded. Passes run at offsets 0, 8,
			// 16 and 24, filling the 32-byte key.
			byte[][] temp6 = new byte[1][];
			system.fpc_initialize_array_dynarr(temp6,0);
			temp6[0] = newKey;
            (fGOST).decrypt_Block((meshIv),(i * 8),8,(temp6),(new int[1]),(i * 8));
            newKey = temp6[0];
		}
		// The engine is reset, given the new key and set to mode 0 before the block is encrypted.
		// Without these steps, that block would be encrypted under the old key and state.
		fGOST.reset();
		fGOST.setKey(newKey);
		fGOST.setMode(0);
		// The two words are packed into the 8-byte block. After the encryption, blockToUInts8
		// unpacks the result back into the caller's words.
		uIntsToBlock8(Int1[0],Int2[0],(block));
        {
			byte[][] temp10 = new byte[1][];
			system.fpc_initialize_array_dynarr(temp10,0);
			temp10[0] = iv;
            (fGOST).encrypt_Block((block),0,8,(temp10),(new int[1]),0);
            iv = temp10[0];
        }
        {
            int[] temp12 = new int[1];
            int[] temp13 = new int[1];
            blockToUInts8(iv,temp12,temp13);
            Int1[0] = temp12[0];
            Int2[0] = temp13[0];
            
        }
	}

	@Override
	public void encryptBlock8(int/*Dword*/[] Int1, int/*Dword*/[] Int2)
	{
		// Mirrors decryptBlock8: the same counter and the same 128-block threshold, followed by a
		// single-block encryption.
		if (FUseKeyMeshing)
        {
			if ((FProcessedBlocks == 128) && (FMode.fpcOrdinal() == 4))
            {
                {
                    int[] temp = new int[]{ Int1[0]};
                    int[] temp1 = new int[]{ Int2[0]};
                    doKeyMeshing(temp, temp1);
                    Int1[0] = temp[0];
                    Int2[0] = temp1[0];
                }
				FProcessedBlocks = 0;
            }
			++FProcessedBlocks;
		}
        {
            int[] temp2 = new int[]{ Int1[0]};
            int[] temp3 = new int[]{ Int2[0]};
            (fGOST).encryptBlock(temp2,temp3);
            Int1[0] = temp2[0];
            Int2[0] = temp3[0];
        }

	}

	/**
	 * Reloads the key into the engine and restarts the meshing count, so meshing intervals are
	 * measured from the latest key.
	 */
	@Override
	public void expandKeyForDecryption()
	{
		initializeCipher();
		FProcessedBlocks = 0;
	}

	@Override
	public void expandKeyForEncryption()
	{
		initializeCipher();
		FProcessedBlocks = 0;
	}

	public boolean getUseKeyMeshing()
	{
		return FUseKeyMeshing;
	}

	/**
	 * Creates the engine if none exists, or resets it otherwise, then selects mode 0 and loads the
	 * key and IV. FKeyMaterial must already be set, because its getters are called
	 * unconditionally.
	 */
	public final void initializeCipher()
	{
		if (fGOST == null)
        {
			fGOST = new TElGOST();
		} else
        {
			fGOST.reset();
		}
		fGOST.setMode(0);
		fGOST.setKey(FKeyMaterial.getValue());
		fGOST.setIV(FKeyMaterial.getIV());
	}

	@Override
	public void setKeyMaterial(final TElCustomCryptoKey Value)
	{
		// The IV must be absent, empty or exactly 8 bytes; a 16-byte IV, for example, is rejected.
		// The key must match TElGOST.keySize exactly. Both checks run before super.setKeyMaterial,
		// so rejected material never replaces the current key.
		byte[] iv = Value.getIV();
		int ivLength = (iv == null ? 0 : iv.length);
		if (ivLength != 0 && ivLength != 8)
        {
			throw new EElSymmetricCryptoError(88070, "Invalid key material");
		}
		int keySize = TElGOST.keySize(TElGOST.class);
		byte[] keyValue = Value.getValue();
		if ((keyValue == null ? 0 : keyValue.length) != keySize)
        {
			throw new EElSymmetricCryptoError(88070, "Invalid key material");
		}
		super.setKeyMaterial(Value);
	}

	/**
	 * Maps one of five known parameter-set OIDs to its substitution table and loads that table
	 * into the engine. An unknown OID throws with a provider error code, and the engine is left
	 * unchanged.
	 */
	public final void setParamSet(final byte[] Value)
	{
		String paramSet;
		if (fGOST == null)
        {
			throw new EElSymmetricCryptoError(88074, "Invalid context");
		}
		if (SBUtils.compareContent(Value, TByteArrayConst.assign_2(SBConstants.SB_OID_GOST_28147_1989_PARAM_CP_TEST)))
        {
			paramSet = SBGOSTCommon.SB_GOST28147_89_TestParamSet;
		} else
        {
			if (SBUtils.compareContent(Value, TByteArrayConst.assign_2(SBConstants.SB_OID_GOST_28147_1989_PARAM_CP_A)))
            {
				paramSet = SBGOSTCommon.SB_GOST28147_89_CryptoPro_A_ParamSet;
			} else
            {
				if (SBUtils.compareContent(Value, TByteArrayConst.assign_2(SBConstants.SB_OID_GOST_28147_1989_PARAM_CP_B)))
                {
					paramSet = SBGOSTCommon.SB_GOST28147_89_CryptoPro_B_ParamSet;
				} else
                {
					if (SBUtils.compareContent(Value, TByteArrayConst.assign_2(SBConstants.SB_OID_GOST_28147_1989_PARAM_CP_C)))
                    {
						paramSet = SBGOSTCommon.SB_GOST28147_89_CryptoPro_C_ParamSet;
					} else
                    {
						if (SBUtils.compareContent(Value, TByteArrayConst.assign_2(SBConstants.SB_OID_GOST_28147_1989_PARAM_CP_D)))
                        {
							paramSet = SBGOSTCommon.SB_GOST28147_89_CryptoPro_D_ParamSet;
						} else
                        {
							throw new EElBuiltInCryptoProviderError(88077, "Invalid property value");
						}
					}
				}
			}
		}
		// makeSubstBlock builds the substitution block from the selected table string, and init
		// installs it in the existing engine.
		fGOST.init(TElGOSTBase.makeSubstBlock(TElGOST.class, paramSet));

	}

	/**
	 * Accepts raw substitution tables of exactly 128 bytes; a null or shorter array throws before
	 * the engine is touched. The bytes go through stringOfBytes so they reach makeSubstBlock in
	 * the same form as the named parameter sets.
	 */
	public final void setSBoxes(final byte[] Value)
	{
		if ((Value == null ? 0 : Value.length) != 128)
        {
			throw new EElBuiltInCryptoProviderError(88077, "Invalid property value");
		}
		fGOST.init(TElGOSTBase.makeSubstBlock(TElGOST.class, SBUtils.stringOfBytes(Value)));

	}

	public void setUseKeyMeshing(boolean Value)
	{
		FUseKeyMeshing = Value;
	}

	/**
	 * Binds a wrapper by name and parameter types to class4CalledClass and deep-copies it into a
	 * fresh wrapper. It then invokes the copy with the algorithm and mode and casts the result.
	 */
	public static TElBuiltInGOST28147SymmetricCrypto create(Class class4CalledClass, int Algorithm, TSBBuiltInSymmetricCryptoMode mode)
	{
		ProcVarCreateByAlgorithm result;
		{
            ProcVarCreateByAlgorithm temp = new ProcVarCreateByAlgorithm(class4CalledClass, "create__fpcvirtualclassmethod__",
                    new Class[]{Class.class, int.class, TSBBuiltInSymmetricCryptoMode.class});
            ProcVarCreateByAlgorithm temp0 = new ProcVarCreateByAlgorithm();
            temp.fpcDeepCopy(temp0);
            result = temp0;
        }
		return (TElBuiltInGOST28147SymmetricCrypto)(result.invoke(Algorithm, mode));
	}

	
	public static TElBuiltInGOST28147SymmetricCrypto create__fpcvirtualclassmethod__(Class class4CalledClass, int Algorithm, TSBBuiltInSymmetricCryptoMode mode)
	{
		TElBuiltInGOST28147SymmetricCrypto obj = new TElBuiltInGOST28147SymmetricCrypto(Algorithm, mode);

		return obj;
	}

	/**
	 * The one-element arrays are the outputs. Values are copied into temporaries for the
	 * base-class call and written back afterward.
	 */
	public static void getDefaultKeyAndBlockLengths(Class class4CalledClass, int Algorithm, int[] KeyLen, int[] BlockLen)
	{
        {
            int[] temp = new int[]{ KeyLen[0]};
            int[] temp1 = new int[]{ BlockLen[0]};
            TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(class4CalledClass, Algorithm,temp,temp1);
            KeyLen[0] = temp[0];
            BlockLen[0] = temp1[0];
            
        }
	}

	/**
	 * Ignores Algorithm and always reports the TElGOST key and block sizes.
	 */
	public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class class4CalledClass, int Algorithm, int[] KeyLen, int[] BlockLen)
	{
		KeyLen[0] = TElGOST.keySize(TElGOST.class);
		BlockLen[0] = TElGOST.blockSize(TElGOST.class);
	}

	public static boolean isAlgorithmSupported(Class class4CalledClass, int Algorithm)
	{
		return TElBuiltInSymmetricCrypto.isAlgorithmSupported(class4CalledClass, Algorithm);
	}

	public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class class4CalledClass, int Algorithm)
	{
		return Algorithm == 28707;
	}

	/**
	 * Delegates to the base class with the Mode included. The variant below ignores Mode and
	 * checks only the algorithm number.
	 */
	public static boolean isAlgorithmSupported(Class class4CalledClass, int Algorithm, int Mode)
	{
		return TElBuiltInSymmetricCrypto.isAlgorithmSupported(class4CalledClass, Algorithm, Mode);
	}

	public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class class4CalledClass, int Algorithm, int Mode)
	{
		return Algorithm == 28707;
	}


	public static boolean streamCipher(Class class4CalledClass)
	{
		return  TElBuiltInSymmetricCrypto.streamCipher(class4CalledClass);
	}

	/**
	 * Adds nothing of its own and simply forwards to the base-class variant.
	 */
	public static boolean streamCipher__fpcvirtualclassmethod__(Class class4CalledClass) { 
		return TElBuiltInSymmetricCrypto.streamCipher__fpcvirtualclassmethod__(class4CalledClass);
	}


	/**
	 * Same flow as the algorithm-based create. Class.forName("[B") resolves the byte-array class
	 * for the parameter list, which is why this method declares ClassNotFoundException.
	 */
	public static TElBuiltInGOST28147SymmetricCrypto create(Class class4CalledClass, byte[] OID, TSBBuiltInSymmetricCryptoMode mode) throws ClassNotFoundException
	{
		ProcVarCreateByOid result;
		{
            ProcVarCreateByOid temp2 = new ProcVarCreateByOid(class4CalledClass, "create__fpcvirtualclassmethod__",
                    new Class[]{Class.class, Class.forName("[B"), TSBBuiltInSymmetricCryptoMode.class});
            TElBuiltInGOST28147SymmetricCrypto.ProcVarCreateByOid temp3 = new TElBuiltInGOST28147SymmetricCrypto.ProcVarCreateByOid();
            temp2.fpcDeepCopy(temp3);
            result = temp3;
        }
		return (TElBuiltInGOST28147SymmetricCrypto)(result.invoke(OID, mode));
	}

	public static TElBuiltInGOST28147SymmetricCrypto create__fpcvirtualclassmethod__(Class class4CalledClass, byte[] OID, TSBBuiltInSymmetricCryptoMode mode)
	{

		TElBuiltInGOST28147SymmetricCrypto obj = new TElBuiltInGOST28147SymmetricCrypto(OID, mode);

		return obj;
	}

	public static void getDefaultKeyAndBlockLengths(Class class4CalledClass, byte[] OID, int[] KeyLen, int[] BlockLen) throws ClassNotFoundException {

        {
            int[] temp = new int[]{ KeyLen[0]};
            int[] temp1 = new int[]{ BlockLen[0]};
            TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(class4CalledClass, OID,temp,temp1);
            KeyLen[0] = temp[0];
            BlockLen[0] = temp1[0];
            
        }
	}

	/**
	 * Ignores the OID, so any OID gets the GOST sizes here.
	 */
	public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class class4CalledClass, byte[] OID, int[] KeyLen, int[] BlockLen) {
		KeyLen[0] = TElGOST.keySize(TElGOST.class);
		BlockLen[0] = TElGOST.blockSize(TElGOST.class);
	}

	public static boolean isAlgorithmSupported(Class class4CalledClass, byte[] OID) throws ClassNotFoundException

	{
		return TElBuiltInSymmetricCrypto.isAlgorithmSupported(class4CalledClass, OID);
	}

	/**
	 * True only for an exact byte-for-byte match with the GOST 28147 OID.
	 */
	public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class class4CalledClass, byte[] OID)
	{
		return SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_GOST_28147_1989));
	}


	/**
	 * Same reflective flow as the other create methods, but the factory's parameter list holds
	 * just the class and the mode.
	 */
	public static TElBuiltInGOST28147SymmetricCrypto create(Class class4CalledClass, TSBBuiltInSymmetricCryptoMode mode)
	{
		ProcVarCreateByMode result;
		{
            ProcVarCreateByMode t = new ProcVarCreateByMode(class4CalledClass, "create__fpcvirtualclassmethod__",
                    new Class[]{Class.class, TSBBuiltInSymmetricCryptoMode.class});
			ProcVarCreateByMode temp1 = new ProcVarCreateByMode();
			t.fpcDeepCopy(temp1);
			result = temp1;
		}
		return (TElBuiltInGOST28147SymmetricCrypto)(result.invoke(mode));
	}

	public static TElBuiltInGOST28147SymmetricCrypto create__fpcvirtualclassmethod__(Class class4CalledClass, TSBBuiltInSymmetricCryptoMode mode)
	{

		TElBuiltInGOST28147SymmetricCrypto obj = new TElBuiltInGOST28147SymmetricCrypto(mode);

		return obj;
	}


    static {
		// Runs the empty typed-constant helper once, when the class is loaded.
		fpc_init_typed_consts_helper();
	}
}
