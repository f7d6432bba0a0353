/*
 * Wraps the SBBlowfish routines as a built-in symmetric cipher with 8-byte blocks, accepting only
 * algorithm 28688 or the Blowfish-CBC OID. Each public static `create`,
 * `getDefaultKeyAndBlockLengths` and `isAlgorithmSupported` either hands `__self__` to a helper or
 * to the base class, while the `__fpcvirtualclassmethod__` twins hold this class's answers.
 * `setKeyMaterial` checks key and IV sizes before the base class stores them. `expandKeyFor*` then
 * loads `FContext` from the key bytes. `encryptBlock8` and `decryptBlock8` run one block through
 * that context, so a key must be set and expanded before any block call.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;

class TElBuiltInBlowfishSymmetricCrypto extends TElBuiltInSymmetricCrypto
{
    /**
     * Holds the Blowfish state built from the key, shared by both block methods and rebuilt by
     * each key expansion.
     */
    protected TSBBlowfishContext FContext = new TSBBlowfishContext();
    
    static
    {
        fpc_init_typed_consts_helper();
    }
    
    public TElBuiltInBlowfishSymmetricCrypto()
    {
        super();
    }
    
    /**
     * Passes `__self__`, the name `create__fpcvirtualclassmethod__` and its parameter types to an
     * anonymous `FpcBaseProcVarType`, then casts whatever `invokeObjectFunc` returns for the given
     * algorithm and mode.
     */
    public static TElBuiltInBlowfishSymmetricCrypto create(Class __self__, int Algorithm, 
    		TSBBuiltInSymmetricCryptoMode CryptoMode)
    {
        abstract class CreateByAlgorithm extends FpcBaseProcVarType
        {
            CreateByAlgorithm(Object instance, String methodName, Class<?>[] parameterTypes){super(instance, methodName, parameterTypes);}
            public final TElBuiltInBlowfishSymmetricCrypto invoke(int Algorithm, TSBBuiltInSymmetricCryptoMode CryptoMode){return (TElBuiltInBlowfishSymmetricCrypto) super.invokeObjectFunc(new Object[] {Algorithm, CryptoMode});}
        }
        ;
    
        return new CreateByAlgorithm(__self__, "create__fpcvirtualclassmethod__", new Class<?>[] {Class.class, int.class, TSBBuiltInSymmetricCryptoMode.class}){}.invoke(Algorithm, CryptoMode);
    }
    
    public static TElBuiltInBlowfishSymmetricCrypto create__fpcvirtualclassmethod__(Class __self__, int Algorithm, 
    		TSBBuiltInSymmetricCryptoMode CryptoMode)
    {
        return new TElBuiltInBlowfishSymmetricCrypto(Algorithm, CryptoMode);
    }
    
    public static void fpc_init_typed_consts_helper()
    {
    }
    
    /**
     * Forwards to the base class with `__self__` rather than answering directly; this class's own
     * lengths are in the method below.
     */
    public static void getDefaultKeyAndBlockLengths(Class __self__, int Algorithm, 
    		int[] KeyBytes, int[] BlockBytes)
    {	  
        TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(
        					__self__,
                            Algorithm,
                            KeyBytes,
                            BlockBytes);
    }
    
    public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class __self__, int Algorithm, int[] KeyBytes, 
    		int[] BlockBytes)
    {
        // Gives 16 key bytes and 8 block bytes for any algorithm number, since the number is not
        // checked.
        KeyBytes[0] = 16;
        BlockBytes[0] = 8;
    }
    
    public static boolean isAlgorithmSupported(Class __self__, int Algorithm)
    {
        return TElBuiltInSymmetricCrypto.isAlgorithmSupported(__self__, 
        								Algorithm);
    }
    
    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class __self__, int Algorithm)
    {
        // Only 28688 counts as supported here; the constructor tests the same value.
        return Algorithm == 28688;
    }
    
    public static boolean streamCipher(Class __self__)
    {
        
        return TElBuiltInSymmetricCrypto.streamCipher(__self__);
    }
    
    public static boolean streamCipher__fpcvirtualclassmethod__(Class __self__)
    {
    	return TElBuiltInSymmetricCrypto.streamCipher__fpcvirtualclassmethod__(__self__);
    }

    @Override
    public void decryptBlock8(int[] HighBlock, int[] LowBlock)
    {
        // Reverses the byte order of each 32-bit word, e.g. 0x11223344 becomes 0x44000000 | 0x2200
        // | 0x11 | 0x330000 = 0x44332211, so SBBlowfish sees the words in the opposite order from
        // the caller.
        HighBlock[0] = (HighBlock[0] << 24) | ((HighBlock[0] >>> 8) & 0xff00) | (HighBlock[0] >>> 24) | 
                        ((HighBlock[0] << 8) & 0x00ff0000);
        LowBlock[0] = (LowBlock[0] << 24) | ((LowBlock[0] >>> 8) & 0xff00) | (LowBlock[0] >>> 24) | 
                     ((LowBlock[0] << 8) & 0x00ff0000);
        
        SBBlowfish.decryptBlock(FContext, HighBlock, LowBlock);

        // Reversing again is its own inverse, so the result goes back to the caller in the
        // caller's byte order.
        HighBlock[0] = (HighBlock[0] << 24) | ((HighBlock[0] >>> 8) & 0xff00) | (HighBlock[0] >>> 24) | 
                        ((HighBlock[0] << 8) & 0x00ff0000);
        LowBlock[0] = (LowBlock[0] << 24) | ((LowBlock[0] >>> 8) & 0xff00) | (LowBlock[0] >>> 24) | 
                     ((LowBlock[0] << 8) & 0x00ff0000);
    }

    @Override
    public void encryptBlock8(int[] HighBlock, int[] LowBlock)
    {
        HighBlock[0] = (HighBlock[0] << 24) | ((HighBlock[0] >>> 8) & 0xff00) | (HighBlock[0] >>> 24) | 
                        ((HighBlock[0] << 8) & 0x00ff0000);
        LowBlock[0] = (LowBlock[0] << 24) | ((LowBlock[0] >>> 8) & 0xff00) | (LowBlock[0] >>> 24) | 
                     ((LowBlock[0] << 8) & 0x00ff0000);
        
        SBBlowfish.encryptBlock(FContext, HighBlock, LowBlock);

        HighBlock[0] = (HighBlock[0] << 24) | ((HighBlock[0] >>> 8) & 0xff00) | (HighBlock[0] >>> 24) | 
                        ((HighBlock[0] << 8) & 0x00ff0000);
        LowBlock[0] = (LowBlock[0] << 24) | ((LowBlock[0] >>> 8) & 0xff00) | (LowBlock[0] >>> 24) | 
                     ((LowBlock[0] << 8) & 0x00ff0000);
    }

    @Override
    public void expandKeyForDecryption()
    {
        // Both directions build the same context from the raw key bytes, so whichever expansion
        // ran last leaves `FContext` usable for either block method.
        SBBlowfish.initialize(FContext, FKeyMaterial.getValue());
    }

    @Override
    public void expandKeyForEncryption()
    {
        SBBlowfish.initialize(FContext, FKeyMaterial.getValue());
    }

    @Override
    public void setKeyMaterial(TElCustomCryptoKey keyMaterial)
    {
        // A missing IV counts as length 0 and passes, and so does an empty one; any other IV must
        // be exactly 8 bytes, one block.
        if ((keyMaterial.getIV() != null ? keyMaterial.getIV().length : 0) != 0 && 
                (keyMaterial.getIV() != null ? keyMaterial.getIV().length : 0) != 8/*sizeof(int) * 2*/) 
            throw new EElSymmetricCryptoError(88070, "Invalid key material");

        // Key length must lie in 4..56 bytes inclusive, and a null key counts as 0 and fails. For
        // example, 3 or 57 bytes throw error 88070, while 4 or 56 reach the base class.
        if (!((keyMaterial.getValue() != null ? keyMaterial.getValue().length : 0) >= 4) || !(
                (keyMaterial.getValue() != null ? keyMaterial.getValue().length : 0) <= 56))
            throw new EElSymmetricCryptoError(88070, "Invalid key material");
        else
            super.setKeyMaterial(keyMaterial);
    }

    public TElBuiltInBlowfishSymmetricCrypto(int Algorithm, TSBBuiltInSymmetricCryptoMode CryptoMode)
    {
        // Java needs the super call first, so an unsupported algorithm still constructs the base
        // with `cmDefault` before the check below throws 88081.
        super((Algorithm == 28688) ? CryptoMode : 
                TSBBuiltInSymmetricCryptoMode.cmDefault);
        if (Algorithm == 28688)
        {
            FContext = new TSBBlowfishContext();
            FBlockSize = 8/*sizeof(int) * 2*/;
        }
        else
            throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%d)", Algorithm);
    }
    
    public static TElBuiltInBlowfishSymmetricCrypto create(Class __self__, 
    		TSBBuiltInSymmetricCryptoMode CryptoMode)
    {
        abstract class CreateByMode extends FpcBaseProcVarType
        {
            CreateByMode(Object instance, String methodName, Class<?>[] parameterTypes){super(instance, methodName, parameterTypes);}
            public final TElBuiltInBlowfishSymmetricCrypto invoke(TSBBuiltInSymmetricCryptoMode CryptoMode){return (TElBuiltInBlowfishSymmetricCrypto) super.invokeObjectFunc(new Object[] {CryptoMode});}
        }
        ;
    
        // Same helper call as the algorithm overload, but with the mode-only signature, so it ends
        // at the mode-only constructor.
        return new CreateByMode(__self__, "create__fpcvirtualclassmethod__", new Class<?>[] {Class.class, TSBBuiltInSymmetricCryptoMode.class}){}.invoke(CryptoMode);
    }
    
    public static TElBuiltInBlowfishSymmetricCrypto create__fpcvirtualclassmethod__(Class __self__, 
    		TSBBuiltInSymmetricCryptoMode CryptoMode)
    {
        return new TElBuiltInBlowfishSymmetricCrypto(CryptoMode);
    }
    
    public static void getDefaultKeyAndBlockLengths(Class __self__, byte[] OID, 
    		int[] KeyBytes, int[] BlockBytes) 
    	throws ClassNotFoundException
    {
        TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(__self__, OID, KeyBytes, BlockBytes);
    }
    
    public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class __self__, byte[] OID, 
    		int[] KeyBytes, int[] BlockBytes)
    {
        // Same fixed 16-byte key and 8-byte block as the algorithm overload, whatever the OID.
        KeyBytes[0] = 16; BlockBytes[0] = 8;
    }
    
    public static boolean isAlgorithmSupported(Class __self__, int Algorithm, int CipherMode)
    {
        return TElBuiltInSymmetricCrypto.isAlgorithmSupported(__self__, Algorithm, CipherMode);
    }
    
    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class __self__, int Algorithm, 
    		int CipherMode)
    {
        // `CipherMode` is ignored, so any mode is accepted for algorithm 28688.
        return Algorithm == 28688;
    }
    
    public static boolean isAlgorithmSupported(Class __self__, byte[] OID)
    	throws ClassNotFoundException
    {
        return TElBuiltInSymmetricCrypto.isAlgorithmSupported(__self__, OID);
    }
    
    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class __self__, byte[] OID)
    {
        // True only when the OID bytes match `SB_OID_BLOWFISH_CBC`.
        return SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_BLOWFISH_CBC));
    }
    
    public static TElBuiltInBlowfishSymmetricCrypto create(Class __self__, byte[] OID, 
    		TSBBuiltInSymmetricCryptoMode CryptoMode)
    	throws ClassNotFoundException
    {
        abstract class CreateByOid extends FpcBaseProcVarType
        {
            CreateByOid(Object instance, String methodName, Class<?>[] parameterTypes){super(instance, methodName, parameterTypes);}
            public final TElBuiltInBlowfishSymmetricCrypto invoke(byte[] OID, TSBBuiltInSymmetricCryptoMode CryptoMode){return (TElBuiltInBlowfishSymmetricCrypto) super.invokeObjectFunc(new Object[] {OID, CryptoMode});}
        }
        ;
  
        // `Class.forName("[B")` yields the `byte[]` class for the OID parameter. That lookup is
        // why this overload declares `ClassNotFoundException`.
        return new CreateByOid(__self__, "create__fpcvirtualclassmethod__", new Class<?>[] {Class.class, Class.forName("[B"), TSBBuiltInSymmetricCryptoMode.class}){}.invoke(OID, CryptoMode);
    }
    
    public static TElBuiltInBlowfishSymmetricCrypto create__fpcvirtualclassmethod__(Class __self__, byte[] OID, 
    		TSBBuiltInSymmetricCryptoMode CryptoMode)
    {
        return new TElBuiltInBlowfishSymmetricCrypto(OID, CryptoMode);
    }
    
    public TElBuiltInBlowfishSymmetricCrypto(byte[] OID, TSBBuiltInSymmetricCryptoMode CryptoMode)
    {
        // A matching OID fixes the base mode to `cmCBC` whatever mode was passed, because the OID
        // itself names CBC.
        super(SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_BLOWFISH_CBC)) ? TSBBuiltInSymmetricCryptoMode.cmCBC : TSBBuiltInSymmetricCryptoMode.cmDefault);
        if (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_BLOWFISH_CBC)))
        {
            // Only ordinals 0 and 2 pass, so a caller may give the default mode or CBC explicitly.
            // Any other mode throws 88076 after the base is already built.
            switch(CryptoMode.fpcOrdinal())
            {
                case 0:// cmDefault
                case 2:// cmCBC
                    break;
                default:
                	throw new EElSymmetricCryptoError(88076, "Invalid cipher mode of operation");
            }
            FContext = new TSBBlowfishContext();
            FOID = OID;
            FBlockSize = 8/*sizeof(int) * 2*/;
            // The OID form also records a 16-byte key size, matching the default lengths above;
            // the other constructors leave `FKeySize` unset.
            FKeySize = 16;
        }
        else
            throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(OID));
    }

    /**
     * Checks no algorithm and keeps the given mode unchanged, setting only the 8-byte block size.
     */
    public TElBuiltInBlowfishSymmetricCrypto(TSBBuiltInSymmetricCryptoMode CryptoMode)
    {
        super(CryptoMode);
        FBlockSize = 8/*sizeof(int) * 2*/;
    }
}
