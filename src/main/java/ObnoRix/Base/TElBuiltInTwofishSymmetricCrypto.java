/*
 * Provides a cipher on top of TElBuiltInSymmetricCrypto that works on 16-byte blocks held as four
 * int words and keeps its expanded key in FKey. Instances are configured from an integer algorithm
 * code, from an OID, or from a mode alone, and each path sets FBlockSize to 16 and, where it can,
 * FKeySize. setKeyMaterial checks IV and key lengths before handing the material to the base
 * class. The expandKey methods then build FKey from that material, and both block methods read
 * FKey. Each static create, isAlgorithmSupported and getDefaultKeyAndBlockLengths method is paired
 * with a same-named __fpcvirtualclassmethod__ variant that holds this class's answer, and the
 * create entry points reach that variant through the nested proc classes.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class TElBuiltInTwofishSymmetricCrypto
    extends TElBuiltInSymmetricCrypto
{
    /**
     * Expanded key schedule, filled by the expandKey methods and read by both block methods; every
     * constructor here allocates it.
     */
    protected TTwofishExpandedKey FKey;

    static
    {
        fpc_init_typed_consts_helper();
    }

    public TElBuiltInTwofishSymmetricCrypto()
    {
        super();
        FKey = new TTwofishExpandedKey();
    }

    /**
     * Decrypts one block in place: only element 0 of each array is read, and each is then
     * overwritten with the result. The words are copied into fresh one-element arrays for the call
     * and written back afterwards, and FKey must already have been expanded.
     */
    @Override
    public void decryptBlock16(int[] w0, int[] w1, int[] w2, int[] w3)
    {
        int[] w0Ref = new int[] { w0[0] };
        int[] w1Ref = new int[] { w1[0] };
        int[] w2Ref = new int[] { w2[0] };
        int[] w3Ref = new int[] { w3[0] };
        SBTwofish.decryptBlock(FKey, w0Ref, w1Ref, w2Ref, w3Ref);
        w0[0] = w0Ref[0];
        w1[0] = w1Ref[0];
        w2[0] = w2Ref[0];
        w3[0] = w3Ref[0];
    }

    /**
     * Mirror of decryptBlock16: element 0 of w0..w3 is replaced by the encrypted block, using the
     * same FKey.
     */
    @Override
    public void encryptBlock16(int[] w0, int[] w1, int[] w2, int[] w3)
    {
        int[] w0Ref = new int[] { w0[0] };
        int[] w1Ref = new int[] { w1[0] };
        int[] w2Ref = new int[] { w2[0] };
        int[] w3Ref = new int[] { w3[0] };
        SBTwofish.encryptBlock(FKey, w0Ref, w1Ref, w2Ref, w3Ref);
        w0[0] = w0Ref[0];
        w1[0] = w1Ref[0];
        w2[0] = w2Ref[0];
        w3[0] = w3Ref[0];
    }

    /**
     * Both directions expand FKeyMaterial's value into FKey in the same way, so either call
     * prepares FKey for both block methods. FKeyMaterial must have been set first, normally
     * through setKeyMaterial.
     */
    @Override
    public void expandKeyForDecryption()
    {
        SBTwofish.expandKey(FKeyMaterial.getValue(), FKey);
    }

    @Override
    public void expandKeyForEncryption()
    {
        SBTwofish.expandKey(FKeyMaterial.getValue(), FKey);
    }

    /**
     * A null or empty IV counts as length 0 and is accepted; any other IV must be exactly 16
     * bytes, and the key value must be 16, 24 or 32 bytes. For example, a 20-byte or null key
     * throws 88070 before the base setKeyMaterial runs, so the earlier key material is left
     * unchanged.
     */
    @Override
    public void setKeyMaterial(TElCustomCryptoKey value)
    {
        int L = 0;
        byte[] IV = value.getIV();
        if (IV != null) {
            L = IV.length;
        }
        if (L != 0 && L != 16) {
            throw new EElSymmetricCryptoError(88070, "Invalid key material");
        }

        int keyLength = 0;
        byte[] val = value.getValue();
        if (val != null) {
            keyLength = val.length;
        }
        if (keyLength != 16 && keyLength != 24 && keyLength != 32) {
            throw new EElSymmetricCryptoError(88070, "Invalid key material");
        }

        super.setKeyMaterial(value);
    }

    /**
     * All four accepted codes give a 16-byte block, and 28694, 28695 and 28696 also fix FKeySize
     * at 16, 24 and 32. 28689 leaves FKeySize as the base constructor set it, and any other code
     * throws 88081 with the code in the message.
     */
    public TElBuiltInTwofishSymmetricCrypto(int algorithm, TSBBuiltInSymmetricCryptoMode Mode)
    {
        super(Mode);
        FKey = new TTwofishExpandedKey();
		switch (algorithm) {
			case 28689:
				FBlockSize = 16;
				break;
			case 28694:
				FKeySize = 16;
				FBlockSize = 16;
				break;
			case 28695:
				FKeySize = 24;
				FBlockSize = 16;
				break;
			case 28696:
				FKeySize = 32;
				FBlockSize = 16;
				break;
			default:
				throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%d)", algorithm);
		}
    }

    /**
     * The (Class, int, mode) variant is looked up on type rather than fixed to this class, and
     * that binding is copied into proc before it is invoked.
     */
    public static TElBuiltInTwofishSymmetricCrypto create(Class type, int algorithm, TSBBuiltInSymmetricCryptoMode Mode)
    {
        // dispatches to create__fpcvirtualclassmethod__ of the given class
        AlgorithmCreateProc proc = new AlgorithmCreateProc();
        new AlgorithmCreateProc(type, "create__fpcvirtualclassmethod__",
            new Class[] { Class.class, int.class, TSBBuiltInSymmetricCryptoMode.class })
            .fpcDeepCopy(proc);
        return proc.invoke(algorithm, Mode);
    }

    /**
     * Ignores type and builds through the algorithm-code constructor, so an unsupported code
     * throws there.
     */
    public static TElBuiltInTwofishSymmetricCrypto create__fpcvirtualclassmethod__(Class type, int algorithm, TSBBuiltInSymmetricCryptoMode Mode)
    {
        return new TElBuiltInTwofishSymmetricCrypto(algorithm, Mode);
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    /**
     * Copies the caller's values into fresh one-element arrays, lets the base method fill them,
     * then writes both back to element 0.
     */
    public static void getDefaultKeyAndBlockLengths(Class type, int algorithm, int[] keySize, int[] blockSize)
    {
        int[] keySizeRef = new int[] { keySize[0] };
        int[] blockSizeRef = new int[] { blockSize[0] };
        TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(type, algorithm, keySizeRef, blockSizeRef);
        keySize[0] = keySizeRef[0];
        blockSize[0] = blockSizeRef[0];
    }

    /**
     * Codes 28694, 28695 and 28696 report keys of 16, 24 and 32 with a 16-byte block, and 28689
     * reports key 0 with block 16. Any other code yields 0 and 0 instead of throwing.
     */
    public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class type, int algorithm, int[] keySize, int[] blockSize)
    {
		switch (algorithm) {
			case 28694:
				keySize[0] = 16;
				blockSize[0] = 16;
				break;
			case 28695:
				keySize[0] = 24;
				blockSize[0] = 16;
				break;
			case 28696:
				keySize[0] = 32;
				blockSize[0] = 16;
				break;
			case 28689:
				keySize[0] = 0;
				blockSize[0] = 16;
				break;
			default:
				keySize[0] = 0;
				blockSize[0] = 0;
				break;
		}
    }

    public static boolean isAlgorithmSupported(Class type, int algorithm)
    {
        return TElBuiltInSymmetricCrypto.isAlgorithmSupported(type, algorithm);
    }

    /**
     * Accepts exactly the four codes the algorithm-code constructor handles, so a true result
     * means that constructor will not throw for the code.
     */
    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class type, int algorithm)
    {
        return algorithm == 28689 || algorithm == 28694 || algorithm == 28695 || algorithm == 28696;
    }

    public static boolean streamCipher(Class type)
    {
        return TElBuiltInSymmetricCrypto.streamCipher(type);
    }

    /**
     * No answer specific to this class; it defers to the base class's own variant.
     */
    public static boolean streamCipher__fpcvirtualclassmethod__(Class type)
    {
        return TElBuiltInSymmetricCrypto.streamCipher__fpcvirtualclassmethod__(type);
    }

    /**
     * The key size comes from whichever of three OIDs matches (16, 24 or 32 bytes), and any other
     * OID throws 88081 with oidToStr's text for it. The base constructor always receives cmCBC,
     * and Mode is checked separately below.
     */
    public TElBuiltInTwofishSymmetricCrypto(byte[] OID, TSBBuiltInSymmetricCryptoMode Mode)
    {
        super(TSBBuiltInSymmetricCryptoMode.cmCBC);
        FKey = new TTwofishExpandedKey();
        int keySize;
        if (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_TWOFISH128_ELDOS)))
        {
            keySize = 16;
        }
        else if (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_TWOFISH192_ELDOS)))
        {
            keySize = 24;
        }
        else if (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_TWOFISH256_ELDOS)))
        {
            keySize = 32;
        }
        else
        {
            throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(OID));
        }
        // accepted modes, by ordinal
        int modeOrdinal = Mode.fpcOrdinal();
        // For example, ordinal 1 throws 88076 before FOID, FBlockSize or FKeySize are assigned.
        if (modeOrdinal != 0 && modeOrdinal != 2)
        {
            throw new EElSymmetricCryptoError(88076, "Invalid cipher mode of operation");
        }
        // Reached only after both checks pass, so a built instance carries its OID, a 16-byte
        // block and the matched key size.
        FOID = OID;
        FBlockSize = 16;
        FKeySize = keySize;
    }

    /**
     * Sets the 16-byte block only; key size and OID keep whatever the base constructor left.
     */
    public TElBuiltInTwofishSymmetricCrypto(TSBBuiltInSymmetricCryptoMode Mode)
    {
        super(Mode);
        FKey = new TTwofishExpandedKey();
        FBlockSize = 16;
    }

    /**
     * Same reflective dispatch as the algorithm-code create, but it looks up the (Class, mode)
     * variant.
     */
    public static TElBuiltInTwofishSymmetricCrypto create(Class type, TSBBuiltInSymmetricCryptoMode Mode)
    {
        // dispatches to create__fpcvirtualclassmethod__ of the given class
        ModeCreateProc proc = new ModeCreateProc();
        new ModeCreateProc(type, "create__fpcvirtualclassmethod__",
            new Class[] { Class.class, TSBBuiltInSymmetricCryptoMode.class })
            .fpcDeepCopy(proc);
        return proc.invoke(Mode);
    }

    public static TElBuiltInTwofishSymmetricCrypto create__fpcvirtualclassmethod__(Class type, TSBBuiltInSymmetricCryptoMode Mode)
    {
        return new TElBuiltInTwofishSymmetricCrypto(Mode);
    }

    /**
     * The byte-array parameter type comes from Class.forName("[B"), which resolves to byte[], and
     * that call is why ClassNotFoundException is declared.
     */
    public static TElBuiltInTwofishSymmetricCrypto create(Class type, byte[] OID, TSBBuiltInSymmetricCryptoMode Mode)
        throws ClassNotFoundException
    {
        // dispatches to create__fpcvirtualclassmethod__ of the given class
        OIDCreateProc proc = new OIDCreateProc();
        new OIDCreateProc(type, "create__fpcvirtualclassmethod__",
            new Class[] { Class.class, Class.forName("[B"), TSBBuiltInSymmetricCryptoMode.class })
            .fpcDeepCopy(proc);
        return proc.invoke(OID, Mode);
    }

    /**
     * Delegates to the OID constructor, so unknown OIDs and rejected mode ordinals throw there.
     */
    public static TElBuiltInTwofishSymmetricCrypto create__fpcvirtualclassmethod__(Class type, byte[] OID, TSBBuiltInSymmetricCryptoMode Mode)
    {
        return new TElBuiltInTwofishSymmetricCrypto(OID, Mode);
    }

    public static void getDefaultKeyAndBlockLengths(Class type, byte[] OID, int[] keySize, int[] blockSize)
        throws ClassNotFoundException
    {
        int[] keySizeRef = new int[] { keySize[0] };
        int[] blockSizeRef = new int[] { blockSize[0] };
        TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(type, OID, keySizeRef, blockSizeRef);
        keySize[0] = keySizeRef[0];
        blockSize[0] = blockSizeRef[0];
    }

    /**
     * Starts from a 16-byte key and raises it only for the 192 or 256 OIDs. Any other OID, even an
     * unrecognised one, reports 16 and 16, so unlike the int-code variant this never reports zero.
     */
    public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class type, byte[] OID, int[] keySize, int[] blockSize)
    {
        keySize[0] = 16;
        if (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_TWOFISH192_ELDOS)))
        {
            keySize[0] = 24;
        }
        else if (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_TWOFISH256_ELDOS)))
        {
            keySize[0] = 32;
        }
        blockSize[0] = 16;
    }

    public static boolean isAlgorithmSupported(Class type, byte[] OID)
        throws ClassNotFoundException
    {
        return TElBuiltInSymmetricCrypto.isAlgorithmSupported(type, OID);
    }

    /**
     * True for the same three OIDs the OID constructor accepts; mode is not checked, so true does
     * not promise construction succeeds for every mode.
     */
    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class type, byte[] OID)
    {
        return SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_TWOFISH128_ELDOS))
            || SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_TWOFISH192_ELDOS))
            || SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_TWOFISH256_ELDOS));
    }

	public static boolean isAlgorithmSupported(Class type, int algorithm, int Mode)
	{
		return TElBuiltInSymmetricCrypto.isAlgorithmSupported(type, algorithm, Mode);
	}

	/**
	 * Mode is ignored, so the result equals the single-code check for every mode value.
	 */
	public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class type, int algorithm, int Mode)
	{
		return algorithm == 28689 || algorithm == 28694 || algorithm == 28695 || algorithm == 28696;
	}

    /**
     * Wraps a create method bound by name. invoke boxes the arguments into an Object array and
     * casts the result to this class.
     */
    public static final class AlgorithmCreateProc
        extends FpcBaseProcVarType
    {
        public AlgorithmCreateProc(Object target, String methodName, Class[] paramTypes)
        {
            super(target, methodName, paramTypes);
        }

        public final TElBuiltInTwofishSymmetricCrypto invoke(int algorithm, TSBBuiltInSymmetricCryptoMode Mode)
        {
            return (TElBuiltInTwofishSymmetricCrypto)invokeObjectFunc(new Object[] { algorithm, Mode });
        }

        public AlgorithmCreateProc(TMethod method)
        {
            super(method);
        }

        public AlgorithmCreateProc()
        {
        }
    }

    /**
     * Same wrapper, for the OID-and-mode create signature.
     */
    public static final class OIDCreateProc
        extends FpcBaseProcVarType
    {
        public OIDCreateProc(Object target, String methodName, Class[] paramTypes)
        {
            super(target, methodName, paramTypes);
        }

        public final TElBuiltInTwofishSymmetricCrypto invoke(byte[] OID, TSBBuiltInSymmetricCryptoMode Mode)
        {
            return (TElBuiltInTwofishSymmetricCrypto)invokeObjectFunc(new Object[] { OID, Mode });
        }

        public OIDCreateProc(TMethod method)
        {
            super(method);
        }

        public OIDCreateProc()
        {
        }
    }

    /**
     * Same wrapper, for the mode-only create signature.
     */
    public static final class ModeCreateProc
        extends FpcBaseProcVarType
    {
        public ModeCreateProc(Object target, String methodName, Class[] paramTypes)
        {
            super(target, methodName, paramTypes);
        }

        public final TElBuiltInTwofishSymmetricCrypto invoke(TSBBuiltInSymmetricCryptoMode Mode)
        {
            return (TElBuiltInTwofishSymmetricCrypto)invokeObjectFunc(new Object[] { Mode });
        }

        public ModeCreateProc(TMethod method)
        {
            super(method);
        }

        public ModeCreateProc()
        {
        }
    }
}
