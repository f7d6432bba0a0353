/*
 * Adapts the SBRC2 block routines to the built-in symmetric cipher framework, using 8-byte blocks.
 * Instances are built from the numeric algorithm id 28676, from the SB_OID_RC2_CBC identifier, or
 * from a mode alone. The first two constructors throw 88081 for anything else. setKeyMaterial
 * checks IV and key lengths before the superclass accepts them. The expandKeyFor methods turn
 * FKeyMaterial's value into the FKey table that the encryptBlock8 and decryptBlock8 calls read, so
 * expansion must follow setting the key and come before any block is processed. The static create
 * overloads reach the matching constructor through a procedure variable resolved by name on the
 * class passed in.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class TElBuiltInRC2SymmetricCrypto extends TElBuiltInSymmetricCrypto 
{
  /**
   * Expanded key table of 64 entries, filled by SBRC2.expandKey and read by both block directions.
   */
  protected short[/* 64 */] FKey = new short[64];

  public TElBuiltInRC2SymmetricCrypto()
  {
  }


  public static TElBuiltInRC2SymmetricCrypto create(Class cls,int algorithm, TSBBuiltInSymmetricCryptoMode mode)
  {
    CreateProcType1014 createProc = new CreateProcType1014();
    // Binds the static create__fpcvirtualclassmethod__ with this parameter list on cls and invokes
    // it, so a class argument that declares its own version of that method controls construction.
    new CreateProcType1014(cls,"create__fpcvirtualclassmethod__",new Class[] {Class.class,Integer.TYPE,TSBBuiltInSymmetricCryptoMode.class}).fpcDeepCopy(createProc);
    return createProc.invoke(algorithm,mode);
  }

  public static TElBuiltInRC2SymmetricCrypto create__fpcvirtualclassmethod__(Class cls,int algorithm, TSBBuiltInSymmetricCryptoMode mode)
  {
    TElBuiltInRC2SymmetricCrypto result;
    result = new TElBuiltInRC2SymmetricCrypto(algorithm,mode);
    return result;
  }

  public static void initTypedConsts()
  {
  }

  public static void getDefaultKeyAndBlockLengths(Class cls,int alg, int[] keyLen, int[] blockLen)
  {

    TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(cls,alg, keyLen, blockLen);
  }

  public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class cls,int alg, int[] keyLen, int[] blockLen)
  {
    // Fixed at 16 key bytes and 8 block bytes whatever alg is; 16 is also the largest key
    // setKeyMaterial accepts.
    keyLen[0] = 16;
    blockLen[0] = 8;
  }


  public static boolean isAlgorithmSupported(Class cls,int alg)
  {
    return TElBuiltInSymmetricCrypto.isAlgorithmSupported(cls,alg);
  }

  public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls,int alg)
  {
    boolean result = false;
    // The mode-free check accepts only id 28676.
    result = (alg) == (28676) ;
    return result;
  }

  public static boolean streamCipher(Class cls)
  {
    return TElBuiltInSymmetricCrypto.streamCipher(cls);
  }

  public static boolean streamCipher__fpcvirtualclassmethod__(Class cls)
  {
    boolean result = false;

    result = TElBuiltInSymmetricCrypto.streamCipher__fpcvirtualclassmethod__(cls);
    return result;
  }

  public void decryptBlock8(int[] dstPos,
    int[] srcPos)
  {
    // The positions arrays pass straight to SBRC2 with FKey, which must already be expanded.
    SBRC2.decrypt(dstPos, srcPos, FKey);
  }

  public void encryptBlock8(int[] dstPos,
    int[] srcPos)
  {
    SBRC2.encrypt(dstPos, srcPos, FKey);
  }

  public void expandKeyForDecryption()
  {
    // Decryption uses the same expansion as encryption, so one table serves both directions.
    SBRC2.expandKey(FKeyMaterial.getValue(), FKey);
  }

  public void expandKeyForEncryption()
  {
    SBRC2.expandKey(FKeyMaterial.getValue(), FKey);
	
  }

  public void setKeyMaterial(TElCustomCryptoKey value)
  {
    byte[] arr = null;
    int ivLength = 0;
    arr = value.getIV();
    ivLength = (arr == null) ? 0 : arr.length ;
    // The IV is optional but, when present, must be exactly one 8-byte block.
    if ((ivLength != 0) && (ivLength != 8))
      throw new EElSymmetricCryptoError(88070, "Invalid key material");

    // The key must be 1 to 16 bytes: a 5-byte key passes, while a 17-byte or null value throws
    // 88070. Failing either check returns before the superclass sees the key.
    if ( ((value.getValue() == null) ? 0 : value.getValue().length) < 1 || ((value.getValue() == null) ? 0 : value.getValue().length) > 16)
      throw new EElSymmetricCryptoError(88070, "Invalid key material");

    super.setKeyMaterial(value);
    
  }

  public TElBuiltInRC2SymmetricCrypto(int algorithm, TSBBuiltInSymmetricCryptoMode mode)
  {
    // Java requires the super call first, so an unsupported id passes cmDefault instead of the
    // caller's mode before the check below throws 88081.
    super(
            ((algorithm) == (28676)) ?
              mode : TSBBuiltInSymmetricCryptoMode.cmDefault
    );
    if ((algorithm) != (28676))
      throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%d)", algorithm);

    // Replaces the field-initialised table with a fresh 64-entry one.
    FKey = new short[64];
    FBlockSize = 8;
  }


  public static TElBuiltInRC2SymmetricCrypto create(Class cls,TSBBuiltInSymmetricCryptoMode mode)
  {
    CreateProcType1034 createProc = new CreateProcType1034();
    new CreateProcType1034(cls,"create__fpcvirtualclassmethod__",new Class[] {Class.class,TSBBuiltInSymmetricCryptoMode.class}).fpcDeepCopy(createProc);
    return createProc.invoke(mode);
  }

  public static TElBuiltInRC2SymmetricCrypto create__fpcvirtualclassmethod__(Class cls,TSBBuiltInSymmetricCryptoMode mode)
  {
    TElBuiltInRC2SymmetricCrypto result;
    result = new TElBuiltInRC2SymmetricCrypto(mode);
    return result;
  }

  public static void getDefaultKeyAndBlockLengths(Class cls,byte[] oid, int[] keyLen, int[] blockLen) throws ClassNotFoundException
  {

    TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(cls,oid, keyLen, blockLen);
  }

  public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class cls,byte[] oid, int[] keyLen, int[] blockLen)
  {
    // Same fixed lengths as the id-based overload, regardless of oid.
    keyLen[0] = 16;
    blockLen[0] = 8;
  }


  public static boolean isAlgorithmSupported(Class cls,int alg, int mode)
  {
    return TElBuiltInSymmetricCrypto.isAlgorithmSupported(cls,alg,mode);
  }

  public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls,int alg, int mode)
  {
    boolean result = false;
    // mode is ignored; only the algorithm id decides.
    result = (alg) == (28676) ;
    return result;
  }

  public static TElBuiltInRC2SymmetricCrypto create(Class cls,byte[] oid, TSBBuiltInSymmetricCryptoMode mode) throws ClassNotFoundException
  {
    CreateProcType1024 createProc = new CreateProcType1024();
    // Class.forName("[B") yields the byte[] class, so the lookup matches the oid overload of
    // create__fpcvirtualclassmethod__.
    new CreateProcType1024(cls,"create__fpcvirtualclassmethod__",new Class[] {Class.class,Class.forName("[B"),TSBBuiltInSymmetricCryptoMode.class}).fpcDeepCopy(createProc);
    return createProc.invoke(oid,mode);
  }

  public static TElBuiltInRC2SymmetricCrypto create__fpcvirtualclassmethod__(Class cls,byte[] oid, TSBBuiltInSymmetricCryptoMode mode)
  {
    TElBuiltInRC2SymmetricCrypto result;
    result = new TElBuiltInRC2SymmetricCrypto(oid,mode);
    return result;
  }


  public static boolean isAlgorithmSupported(Class cls,byte[] oid) throws ClassNotFoundException
  {
    return TElBuiltInSymmetricCrypto.isAlgorithmSupported(cls,oid);
  }

  public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls,byte[] oid)
  {
    boolean result = false;
    // Compares the oid bytes by content with SB_OID_RC2_CBC.
    result = (SBUtils.compareContent(oid,TByteArrayConst.assign_2(SBConstants.SB_OID_RC2_CBC)));
    return result;
  }

  public TElBuiltInRC2SymmetricCrypto(byte[] oid, TSBBuiltInSymmetricCryptoMode mode)
  {
    // getCipherModeFor runs before the OID check. A matching OID with a disallowed mode throws
    // 88076, while a non-matching OID yields cmDefault and then 88081.
    super(getCipherModeFor(oid, mode));
    if (!SBUtils.compareContent(oid,TByteArrayConst.assign_2(SBConstants.SB_OID_RC2_CBC)))
    {
      throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(oid));
    }

    FKey = new short[64];
    FOID = oid;
    FBlockSize = 8;
  }


  // Picks the mode for the superclass constructor: RC2 OIDs run in CBC and accept only the default or CBC mode.
  private static TSBBuiltInSymmetricCryptoMode getCipherModeFor(byte[] oid, TSBBuiltInSymmetricCryptoMode mode)
  {
    TSBBuiltInSymmetricCryptoMode result = null;
    if (SBUtils.compareContent(oid,TByteArrayConst.assign_2(SBConstants.SB_OID_RC2_CBC)))
    {
      // Ordinals 2 and 0 both map to cmCBC; any other ordinal throws 88076.
      switch (mode.fpcOrdinal())
      {
        case 2 :
            result = TSBBuiltInSymmetricCryptoMode.cmCBC;
            return result;
        case 0: 

        	result = TSBBuiltInSymmetricCryptoMode.cmCBC;
            return result;
        default :
            throw new EElSymmetricCryptoError(88076, "Invalid cipher mode of operation");

      }
    }
    else
      result = TSBBuiltInSymmetricCryptoMode.cmDefault;

    return result;
  }

  public TElBuiltInRC2SymmetricCrypto(TSBBuiltInSymmetricCryptoMode mode)
  {
    // Checks no algorithm or OID and sets no FOID; FKey keeps its field-initialised 64 entries.
    super(mode);
    FBlockSize = 8;
  }


  /**
   * Typed procedure variable for the algorithm-id factory. invoke boxes the arguments and casts
   * the result to TElBuiltInRC2SymmetricCrypto.
   */
  public static final class CreateProcType1014 extends FpcBaseProcVarType 
  {
    public CreateProcType1014(Object target,String name,Class[] parTypes)
    {
      super(target,name,parTypes);
    }

    public CreateProcType1014(TMethod meth)
    {
      super(meth);
    }

    public CreateProcType1014()
    {
      super();
    }

    public final TElBuiltInRC2SymmetricCrypto invoke(int algorithm, TSBBuiltInSymmetricCryptoMode mode)
    {
      Object[] tempargs = new Object[] {algorithm, mode };
      return (TElBuiltInRC2SymmetricCrypto) invokeObjectFunc(tempargs) ;
    }

  }

  /**
   * Same wrapper for the OID factory, passing oid and mode.
   */
  public static final class CreateProcType1024 extends FpcBaseProcVarType 
  {
    public CreateProcType1024(Object target,String name,Class[] parTypes)
    {
      super(target,name,parTypes);
    }

    public CreateProcType1024(TMethod meth)
    {
      super(meth);
    }

    public CreateProcType1024()
    {
      super();
    }

    public final TElBuiltInRC2SymmetricCrypto invoke(byte[] oid, TSBBuiltInSymmetricCryptoMode mode)
    {
      Object[] tempargs = new Object[] {oid, mode };
      return (TElBuiltInRC2SymmetricCrypto) invokeObjectFunc(tempargs) ;
    }

  }

  /**
   * Same wrapper for the mode-only factory.
   */
  public static final class CreateProcType1034 extends FpcBaseProcVarType 
  {
    public CreateProcType1034(Object target,String name,Class[] parTypes)
    {
      super(target,name,parTypes);
    }

    public CreateProcType1034(TMethod meth)
    {
      super(meth);
    }

    public CreateProcType1034()
    {
      super();
    }

    public final TElBuiltInRC2SymmetricCrypto invoke(TSBBuiltInSymmetricCryptoMode mode)
    {
      Object[] tempargs = new Object[] {mode };
      return (TElBuiltInRC2SymmetricCrypto) invokeObjectFunc(tempargs) ;
    }

  }

  static
  {
    initTypedConsts();
  }

}
