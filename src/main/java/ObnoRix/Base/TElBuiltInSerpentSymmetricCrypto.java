/*
 * Adapts Serpent block encryption to the built-in symmetric crypto framework. Constructors set a
 * 16-byte block and a 16, 24 or 32-byte key size, or 0 to leave it open, from an algorithm code,
 * one of three CBC OIDs, or nothing at all. The static create and query methods reach their
 * `__fpcvirtualclassmethod__` variants through the class passed in. At run time, setKeyMaterial
 * checks the key, an expand method fills FKey from it, and each 16-byte block then goes word by
 * word to SBSerpent together with FKey. FKey holds only zeros until an expand method runs.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class TElBuiltInSerpentSymmetricCrypto extends TElBuiltInSymmetricCrypto
{
    static {
        fpc_init_typed_consts_helper();
    }

    // expanded key: 33 round keys of 4 words each
    protected int[][] FKey;
public TElBuiltInSerpentSymmetricCrypto()
{ 
    // Only FKey is set up here; FKeySize and FBlockSize keep whatever the implicit base
    // constructor gave them.
    FKey=new int  [33][4];
}

    /**
     * Runs inside the super(...) argument, so a bad code fails before the base object is built.
     * Codes 28693, 28700, 28701 and 28702 pass and return mode unchanged; any other code, such as
     * 0, throws 88081 with the code in the message.
     */
    private static TSBBuiltInSymmetricCryptoMode supportedMode(int algorithm, TSBBuiltInSymmetricCryptoMode mode) {
        if (!(algorithm==28693 || algorithm==28700 || algorithm==28701 || algorithm==28702)) throw new EElSymmetricCryptoError(88081,"Unsupported algorithm (%d)",algorithm);
        return mode;
    }
    
    public TElBuiltInSerpentSymmetricCrypto(int algorithm, TSBBuiltInSymmetricCryptoMode mode) {
        // Java requires super(...) to come first, so the check has to sit in its argument rather
        // than in a statement before it.
        super(supportedMode(algorithm,mode));
        FKey=new int  [33][4];
        // 28693 leaves the key size open
        if (algorithm == 28693)  { FKeySize = 0;  FBlockSize=16; }
        else if (algorithm == 28700) { FKeySize = 16;  FBlockSize=16; }
        else if (algorithm == 28701) { FKeySize = 24;  FBlockSize=16; } else { FKeySize = 32;  FBlockSize=16; } 
    }

    /**
     * Binds a proc-var to the method named `create__fpcvirtualclassmethod__` with parameter types
     * (Class, int, mode), copies it into func, then invokes it. The name and the type list must
     * match the variant's declaration exactly, or the binding cannot find it.
     */
    public static TElBuiltInSerpentSymmetricCrypto create(Class _class, int algorithm, TSBBuiltInSymmetricCryptoMode mode) {
        // virtual class method: resolved against the class passed in
        CreateByAlgorithmFunc func = new CreateByAlgorithmFunc();
        new CreateByAlgorithmFunc(_class, "create__fpcvirtualclassmethod__",
                new Class[]{Class.class, int.class, TSBBuiltInSymmetricCryptoMode.class})
                .fpcDeepCopy(func);
        return func.invoke(algorithm, mode);
    }

    public static TElBuiltInSerpentSymmetricCrypto create__fpcvirtualclassmethod__(Class _class, int algorithm, TSBBuiltInSymmetricCryptoMode mode) {
        return new TElBuiltInSerpentSymmetricCrypto(algorithm, mode);
    }
  
    /**
     * Accepts only the three Serpent CBC OIDs, compared by content, and throws 88081 with the OID
     * text for any other.
     */
    private static TSBBuiltInSymmetricCryptoMode checkedCbcMode(byte[] oid, TSBBuiltInSymmetricCryptoMode mode) {
        if (!((SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_SERPENT128_CBC))) ||
              (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_SERPENT192_CBC))) ||
              (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_SERPENT256_CBC)))))
          throw new EElSymmetricCryptoError(88081,"Unsupported algorithm (%s)",SBStrUtils.oidToStr(oid));
        // only the default mode and CBC are accepted
        int ordinal = mode.fpcOrdinal();
        // Worked cases: ordinal 2 passes, ordinal 0 passes, and ordinal 1 throws 88076.
        if (ordinal != 0 && ordinal != 2) {
            throw new EElSymmetricCryptoError(88076,"Invalid cipher mode of operation");
        }
        // Both accepted ordinals reach this line, so the base class always receives cmCBC,
        // whatever mode came in.
        return TSBBuiltInSymmetricCryptoMode.cmCBC;
    }

    public TElBuiltInSerpentSymmetricCrypto(byte[] oid, TSBBuiltInSymmetricCryptoMode mode) {
        super(checkedCbcMode(oid, mode));
        FKey=new int  [33][4];
        // checkedCbcMode has already rejected every other OID, so the final else is reached only
        // by the 256 OID and gives a 32-byte key.
        if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_SERPENT128_CBC))) { FKeySize = 16;  FBlockSize=16; }
        else 
        if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_SERPENT192_CBC))) { FKeySize = 24;  FBlockSize=16; } else { FKeySize = 32;  FBlockSize=16; }
    }
    
    public static TElBuiltInSerpentSymmetricCrypto create(Class _class, byte[] oid, TSBBuiltInSymmetricCryptoMode mode) throws ClassNotFoundException {
        CreateByOidFunc func = new CreateByOidFunc();
        // `Class.forName("[B")` resolves the class of byte[] at run time, which is why this create
        // declares ClassNotFoundException.
        new CreateByOidFunc(_class, "create__fpcvirtualclassmethod__",
                new Class[]{Class.class, Class.forName("[B"), TSBBuiltInSymmetricCryptoMode.class})
                .fpcDeepCopy(func);
        return func.invoke(oid, mode);
    }

    public static TElBuiltInSerpentSymmetricCrypto create__fpcvirtualclassmethod__(Class _class, byte[] oid, TSBBuiltInSymmetricCryptoMode mode) {
        return new TElBuiltInSerpentSymmetricCrypto(oid, mode);
    }

    /**
     * Defaults to a 16-byte key and passes mode to the base class without checking it.
     */
    public TElBuiltInSerpentSymmetricCrypto(TSBBuiltInSymmetricCryptoMode mode) {
        super(mode);
        FKey=new int  [33][4];
        FKeySize = 16;  FBlockSize=16;
    }
    
    public static TElBuiltInSerpentSymmetricCrypto create( Class _class, TSBBuiltInSymmetricCryptoMode mode) {
        CreateByModeFunc func = new CreateByModeFunc();
        new CreateByModeFunc(_class, "create__fpcvirtualclassmethod__",
                new Class[]{Class.class, TSBBuiltInSymmetricCryptoMode.class})
                .fpcDeepCopy(func);
        return func.invoke(mode);
    }

    public static TElBuiltInSerpentSymmetricCrypto create__fpcvirtualclassmethod__( Class _class, TSBBuiltInSymmetricCryptoMode mode) {
        return new TElBuiltInSerpentSymmetricCrypto( mode);
    }

    /**
     * Copies the caller's values into fresh one-element arrays, lets the base class dispatch to
     * the variant for _class, then copies the results back.
     */
    public static void getDefaultKeyAndBlockLengths( Class  _class, int algorithm, int[] keySize, int[] blockSize) {
        int[] keySizetwicks = {keySize[0]};
        int[] blockSizetwicks = {blockSize[0]};	  
        TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(_class,algorithm,keySizetwicks,blockSizetwicks);
        keySize[0] = keySizetwicks[0];
        blockSize[0] = blockSizetwicks[0];
    }

    public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__( Class  _class, int algorithm, int[] keySize, int[] blockSize) {
        // Worked cases: 28701 gives key 24 and block 16; 28693 gives key 0 and block 16; an
        // unknown code gives 0 and 0.
        if (algorithm == 28700) { keySize[0] = 16;  blockSize[0] = 16; }
        else if (algorithm == 28701) { keySize[0] = 24;  blockSize[0] = 16; }
        else if (algorithm == 28702) { keySize[0] = 32;  blockSize[0] = 16; }
        else if (algorithm == 28693) { keySize[0] = 0;  blockSize[0] = 16; }
        else { keySize[0] = 0;  blockSize[0] = 0; }
    }

    public static void getDefaultKeyAndBlockLengths( Class  _class, byte[] oid, int[] keySize, int[] blockSize) throws ClassNotFoundException {
        int[] keySizetwicks = {keySize[0]};
        int[] blockSizetwicks = {blockSize[0]};       
        TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(_class,oid,keySizetwicks,blockSizetwicks);
        keySize[0] = keySizetwicks[0];
        blockSize[0] = blockSizetwicks[0];
    }

    public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__( Class  _class, byte[] oid, int[] keySize, int[] blockSize) {
        // An unknown OID sets both lengths to 0, which differs from the OID constructor, which
        // throws instead.
        if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_SERPENT128_CBC))) { keySize[0] = 16;  blockSize[0] = 16; }
        else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_SERPENT192_CBC))) { keySize[0] = 24;  blockSize[0] = 16; }
        else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_SERPENT256_CBC))) { keySize[0] = 32;  blockSize[0] = 16; }
        else { keySize[0] = 0;  blockSize[0] = 0; }
    }

    public static  boolean isAlgorithmSupported( Class  _class, int algorithm, int extra) {
    	return TElBuiltInSymmetricCrypto.isAlgorithmSupported(_class,algorithm,extra);  
    }

    /**
     * The variant ignores extra and matches the same four codes as the two-argument form.
     */
    public static  boolean isAlgorithmSupported__fpcvirtualclassmethod__( Class  _class, int algorithm, int extra) {
        return algorithm == 28693 || algorithm == 28700 || algorithm == 28701 || algorithm == 28702;
    }

    public static  boolean isAlgorithmSupported( Class  _class, int algorithm) {
    	return TElBuiltInSymmetricCrypto.isAlgorithmSupported(_class,algorithm);    	
 	}

    public static  boolean isAlgorithmSupported__fpcvirtualclassmethod__( Class  _class, int algorithm) {
        return algorithm == 28693 || algorithm == 28700 || algorithm == 28701 || algorithm == 28702;
    }
	
    public static  boolean isAlgorithmSupported( Class  _class, byte[] oid) throws ClassNotFoundException {
        return TElBuiltInSymmetricCrypto.isAlgorithmSupported(_class,oid);     	
    }

    public static  boolean isAlgorithmSupported__fpcvirtualclassmethod__( Class  _class, byte[] oid) {
        return SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_SERPENT128_CBC))
                || SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_SERPENT192_CBC))
                || SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_SERPENT256_CBC));
    }

    public static  boolean streamCipher( Class  _class) {
    	return TElBuiltInSymmetricCrypto.streamCipher(_class);
    }

    /**
     * Has no Serpent-specific answer of its own and returns whatever the base class's variant
     * gives.
     */
    public static  boolean streamCipher__fpcvirtualclassmethod__( Class  _class) {
        return TElBuiltInSymmetricCrypto.streamCipher__fpcvirtualclassmethod__(_class);
    }
    
    /**
     * Copies the four words into private one-element arrays, decrypts them in place with FKey, and
     * only then writes them back. If SBSerpent throws, the caller's words stay unchanged.
     */
    @Override
    public  void decryptBlock16(int[] w0, int[] w1, int[] w2, int[] w3) {
        int[] tmp0, tmp1,tmp2, tmp3;
        tmp0 = new int[1];
        tmp1 = new int[1];
        tmp2 = new int[1];
        tmp3 = new int[1];
        tmp0[0] = w0[0];
        tmp1[0] = w1[0];
        tmp2[0] = w2[0];
        tmp3[0] = w3[0];
        SBSerpent.decryptBlock(tmp0, tmp1, tmp2, tmp3, FKey);
        w0[0] = tmp0[0];
        w1[0] = tmp1[0];
        w2[0] = tmp2[0];
        w3[0] = tmp3[0];
      }

    /**
     * Mirrors decryptBlock16 but calls SBSerpent.encryptBlock instead.
     */
    @Override
    public  void encryptBlock16(int[] w0, int[] w1, int[] w2, int[] w3) {
        int[] tmp0, tmp1,tmp2, tmp3;
        tmp0 = new int[1];
        tmp1 = new int[1];
        tmp2 = new int[1];
        tmp3 = new int[1];
        tmp0[0] = w0[0];
        tmp1[0] = w1[0];
        tmp2[0] = w2[0];
        tmp3[0] = w3[0];
        SBSerpent.encryptBlock(tmp0, tmp1, tmp2, tmp3, FKey);
        w0[0] = tmp0[0];
        w1[0] = tmp1[0];
        w2[0] = tmp2[0];
        w3[0] = tmp3[0];
   }

    @Override
    public  void expandKeyForDecryption() {
        // Both directions expand the same way and overwrite FKey. FKeyMaterial must already be set
        // through setKeyMaterial.
        SBSerpent.expandKey(FKeyMaterial.getValue(), FKey);
    }

    @Override
    public  void expandKeyForEncryption() {
        SBSerpent.expandKey(FKeyMaterial.getValue(), FKey);
    }

  /**
   * A null or missing IV counts as length 0. The IV must be 0 or 16 bytes, and the key must be 16,
   * 24 or 32 bytes. For example, a 32-byte key with no IV is passed to super, while a 20-byte key
   * throws 88070. The key length is not compared with FKeySize.
   */
  @Override
  public  void setKeyMaterial(TElCustomCryptoKey Material) {
        int Len;
        byte[] iv = Material.getIV();
        Len = (iv != null) ? iv.length : 0;

        if (((Len) != 0) && ((Len) != 16)) {
           throw new EElSymmetricCryptoError(88070,"Invalid key material");
        }

        byte[] value = Material.getValue();
        Len = (value != null) ? value.length : 0;
        if (!(((Len) == 16) || ((Len) == 24) || ((Len) == 32)))
        {
            throw new EElSymmetricCryptoError(88070,"Invalid key material");
        }
        super.setKeyMaterial(Material);
    }

    public static void fpc_init_typed_consts_helper() {
    }

    /**
     * Typed wrapper over FpcBaseProcVarType: invoke boxes the arguments into an Object[] and casts
     * the result. The no-argument constructor makes the empty holder that create fills by
     * fpcDeepCopy.
     */
    public static final class CreateByAlgorithmFunc extends FpcBaseProcVarType {
        public CreateByAlgorithmFunc(Object target, String methodName, Class[] parameterTypes) {
            super(target, methodName, parameterTypes);
        }

        public final TElBuiltInSerpentSymmetricCrypto invoke(int algorithm, TSBBuiltInSymmetricCryptoMode mode) {
            return (TElBuiltInSerpentSymmetricCrypto) invokeObjectFunc(new Object[]{algorithm, mode});
        }

        public CreateByAlgorithmFunc(TMethod method) {
            super(method);
        }

        public CreateByAlgorithmFunc() {}
    }

    /**
     * Same pattern as CreateByAlgorithmFunc, for the OID-based create.
     */
    public static final class CreateByOidFunc extends FpcBaseProcVarType {
        public CreateByOidFunc(Object target, String methodName, Class[] parameterTypes) {
            super(target, methodName, parameterTypes);
        }

        public final TElBuiltInSerpentSymmetricCrypto invoke(byte[] oid, TSBBuiltInSymmetricCryptoMode mode) {
            return (TElBuiltInSerpentSymmetricCrypto) invokeObjectFunc(new Object[]{oid, mode});
        }

        public CreateByOidFunc(TMethod method) {
            super(method);
        }

        public CreateByOidFunc() {}
    }

    /**
     * Same pattern again, for the mode-only create.
     */
    public static final class CreateByModeFunc extends FpcBaseProcVarType {
        public CreateByModeFunc(Object target, String methodName, Class[] parameterTypes) {
            super(target, methodName, parameterTypes);
        }

        public final TElBuiltInSerpentSymmetricCrypto invoke(TSBBuiltInSymmetricCryptoMode mode) {
            return (TElBuiltInSerpentSymmetricCrypto) invokeObjectFunc(new Object[]{mode});
        }

        public CreateByModeFunc(TMethod method) {
            super(method);
        }

        public CreateByModeFunc() {}
    }
    
}
