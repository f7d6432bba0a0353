/*
 * Implements DES for the built-in symmetric crypto framework. It accepts only algorithm constant
 * 28674 or the DES-CBC OID, with an 8-byte key and an 8-byte block. Static create, length and
 * support queries come in pairs: the public one delegates, through the base class or a proc-var
 * wrapper bound to Self, and the __fpcvirtualclassmethod__ variant holds this class's answer.
 * setKeyMaterial checks sizes before passing the key to the base class. The expand methods build a
 * schedule in FKey that both block methods read.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class TElBuiltInDESSymmetricCrypto extends TElBuiltInSymmetricCrypto 
{
  /**
   * Key schedule of 32 ints, overwritten by whichever expand method runs last.
   */
  protected int[] FKey = new int[32];
  
  static 
  {
    // Runs the typed-constant initializer once at class load; its body is empty, so nothing is set
    // up here.
    fpc_init_typed_consts_helper();
  }
  
  public static TElBuiltInDESSymmetricCrypto create(Class Self, int Algorithm, TSBBuiltInSymmetricCryptoMode Mode)
  {
    __fpc_virtualclassmethod_pv_t1080 tmpMethodVar = null;
    
    // The wrapper is built from Self, the method name and the exact parameter type list, then
    // deep-copied into tmpMethodVar and invoked. When Self is a subclass, its own
    // create__fpcvirtualclassmethod__ answers.
    tmpMethodVar = new __fpc_virtualclassmethod_pv_t1080();
    new __fpc_virtualclassmethod_pv_t1080(Self, "create__fpcvirtualclassmethod__", new Class[]{Class.class, int.class, TSBBuiltInSymmetricCryptoMode.class}).fpcDeepCopy(tmpMethodVar);
    return tmpMethodVar.invoke(Algorithm, Mode);
  }
  
  public static TElBuiltInDESSymmetricCrypto create__fpcvirtualclassmethod__(Class Self, int Algorithm, TSBBuiltInSymmetricCryptoMode Mode)
  {
    return new TElBuiltInDESSymmetricCrypto(Algorithm, Mode);
  }
  
  public static void fpc_init_typed_consts_helper()
  {
    
    
  }
  
  public static void getDefaultKeyAndBlockLengths(Class Self, int Algorithm, int[] KeyLength, int[] BlockLength)
  {
    int[] KeyLength_tmp = null;
    int[] BlockLength_tmp = null;
    
    // Values travel through one-element holders, so the caller's arrays are written only after the
    // base call returns, and stay untouched if it throws.
    KeyLength_tmp = new int[]{KeyLength[0]};
    BlockLength_tmp = new int[]{BlockLength[0]};
    TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(Self, Algorithm, KeyLength_tmp, BlockLength_tmp);
    KeyLength[0] = KeyLength_tmp[0];
    BlockLength[0] = BlockLength_tmp[0];
  }
  
  public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class Self, int Algorithm, int[] KeyLength, int[] BlockLength)
  {
    // Fixed answer: key length 8 and block length 8, whatever Algorithm is passed.
    KeyLength[0] = 8;
    BlockLength[0] = 8;
  }
  
  public static boolean isAlgorithmSupported(Class Self, int Algorithm)
  {
    return TElBuiltInSymmetricCrypto.isAlgorithmSupported(Self, Algorithm);
  }
  
  public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class Self, int Algorithm)
  {
    // Only the exact constant 28674 counts as supported.
    return (Algorithm == 28674);
  }
  
  public static boolean streamCipher(Class Self)
  {
    return TElBuiltInSymmetricCrypto.streamCipher(Self);
  }
  
  public static boolean streamCipher__fpcvirtualclassmethod__(Class Self)
  {
    // DES adds nothing here; the base class's own variant decides.
    return TElBuiltInSymmetricCrypto.streamCipher__fpcvirtualclassmethod__(Self);
  }
  
  @Override
  public void decryptBlock8(int[] buffer, int[] output)
  {
    int[] buffer_tmp = new int[]{buffer[0]};
    int[] output_tmp = new int[]{output[0]};
    // Encryption and decryption both call the same SBDES routine. The direction comes from the
    // schedule in FKey, so the matching expand method must run before this call.
    SBDES.encrypt(buffer_tmp, output_tmp, FKey);
    buffer[0] = buffer_tmp[0];
    output[0] = output_tmp[0];
  }
  
  @Override
  public void encryptBlock8(int[] buffer, int[] output)
  {
    int[] buffer_tmp = new int[]{buffer[0]};
    int[] output_tmp = new int[]{output[0]};
    SBDES.encrypt(buffer_tmp, output_tmp, FKey);
    buffer[0] = buffer_tmp[0];
    output[0] = output_tmp[0];
  }
  
  @Override
  public void expandKeyForDecryption()
  {
    // Reads the key bytes held in FKeyMaterial and writes the decryption schedule into FKey,
    // replacing any encryption schedule.
    SBDES.expandKeyForDecryption(FKeyMaterial.getValue(), FKey);
  }
  
  @Override
  public void expandKeyForEncryption()
  {
    // Same input as the decryption expansion, but it fills FKey with the encryption schedule
    // instead.
    SBDES.expandKeyForEncryption(FKeyMaterial.getValue(), FKey);
  }
  
  @Override
  public void setKeyMaterial(TElCustomCryptoKey key)
  {
    byte[] bkey = null;
    byte[] v = null;
    int kl = 0;
    int el = 0;
    
    // the IV must be empty or one block long, the key exactly 8 bytes
    v = key.getIV();
    // A null IV counts as length 0 and passes. A 16-byte IV gives el = 16 and fails the check
    // below.
    if (v != null)
    {
      el = v.length;
    }
    else
    {
      el = 0;
    }
    if ((el != 0) && (el != 8))
    {
      throw new EElSymmetricCryptoError(88070, "Invalid key material");
    }
    // A null key value gives kl = 0, so it is rejected with the same error as a key of the wrong
    // length, such as a 16-byte one.
    bkey = key.getValue();
    if (bkey != null)
    {
      kl = bkey.length;
    }
    else
    {
      kl = 0;
    }
    if (kl != 8)
    {
      throw new EElSymmetricCryptoError(88070, "Invalid key material");
    }
    // Reached only when the IV is empty or 8 bytes and the key is exactly 8 bytes.
    super.setKeyMaterial(key);
  }
  
  public TElBuiltInDESSymmetricCrypto()
  {
    
  }
  
  public TElBuiltInDESSymmetricCrypto(int Algorithm, TSBBuiltInSymmetricCryptoMode Mode)
  {
    // Java needs super first, so an unknown algorithm still passes cmDefault to the base
    // constructor before the check below throws 88081.
    super(((Algorithm == 28674) ? Mode : TSBBuiltInSymmetricCryptoMode.cmDefault));
    if (Algorithm == 28674)
    {
      FKey = new int[32];
      FBlockSize = 8;
      FKeySize = 8;
    }
    else
    {
      // The algorithm number is formatted into the message through %d.
      throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%d)", Algorithm);
    }
  }
  
  /**
   * Mode-only factory; dispatch works as in the other create overloads, through a wrapper typed
   * for a single mode argument.
   */
  public static TElBuiltInDESSymmetricCrypto create(Class Self, TSBBuiltInSymmetricCryptoMode Mode)
  {
    __fpc_virtualclassmethod_pv_t1100 tmpMethodVar = null;
    
    tmpMethodVar = new __fpc_virtualclassmethod_pv_t1100();
    new __fpc_virtualclassmethod_pv_t1100(Self, "create__fpcvirtualclassmethod__", new Class[]{Class.class, TSBBuiltInSymmetricCryptoMode.class}).fpcDeepCopy(tmpMethodVar);
    return tmpMethodVar.invoke(Mode);
  }
  
  public static TElBuiltInDESSymmetricCrypto create__fpcvirtualclassmethod__(Class Self, TSBBuiltInSymmetricCryptoMode Mode)
  {
    // Goes to the mode-only constructor, which checks no algorithm and leaves FOID unset.
    return new TElBuiltInDESSymmetricCrypto(Mode);
  }
  
  public static void getDefaultKeyAndBlockLengths(Class Self, byte[] OID, int[] KeyLength, int[] BlockLength)
      throws ClassNotFoundException
  {
    int[] KeyLength_tmp = null;
    int[] BlockLength_tmp = null;
    
    KeyLength_tmp = new int[]{KeyLength[0]};
    BlockLength_tmp = new int[]{BlockLength[0]};
    // Same holder pattern as the algorithm-number overload. This one can throw
    // ClassNotFoundException.
    TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(Self, OID, KeyLength_tmp, BlockLength_tmp);
    KeyLength[0] = KeyLength_tmp[0];
    BlockLength[0] = BlockLength_tmp[0];
  }
  
  public static boolean isAlgorithmSupported(Class Self, int Algorithm, int Key)
  {
    return TElBuiltInSymmetricCrypto.isAlgorithmSupported(Self, Algorithm, Key);
  }
  
  /**
   * The Key argument plays no part; the result depends on Algorithm alone.
   */
  public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class Self, int Algorithm, int Key)
  {
    return (Algorithm == 28674);
  }
  
  public static TElBuiltInDESSymmetricCrypto create(Class Self, byte[] OID, TSBBuiltInSymmetricCryptoMode Mode)
      throws ClassNotFoundException
  {
    __fpc_virtualclassmethod_pv_t1090 tmpMethodVar = null;
    
    tmpMethodVar = new __fpc_virtualclassmethod_pv_t1090();
    // Class.forName("[B") is the byte[] class, which is why this overload declares
    // ClassNotFoundException.
    new __fpc_virtualclassmethod_pv_t1090(Self, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Class.forName("[B"), TSBBuiltInSymmetricCryptoMode.class}).fpcDeepCopy(tmpMethodVar);
    return tmpMethodVar.invoke(OID, Mode);
  }
  
  public static TElBuiltInDESSymmetricCrypto create__fpcvirtualclassmethod__(Class Self, byte[] OID, TSBBuiltInSymmetricCryptoMode Mode)
  {
    return new TElBuiltInDESSymmetricCrypto(OID, Mode);
  }
  
  public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class Self, byte[] OID, int[] KeyLength, int[] BlockLength)
  {
    // Any OID, matching or not, gets 8 and 8.
    KeyLength[0] = 8;
    BlockLength[0] = 8;
  }
  
  public static boolean isAlgorithmSupported(Class Self, byte[] OID)
      throws ClassNotFoundException
  {
    return TElBuiltInSymmetricCrypto.isAlgorithmSupported(Self, OID);
  }
  
  public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class Self, byte[] OID)
  {
    // Supported only when the content of OID matches SB_OID_DES_CBC.
    return SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_DES_CBC));
  }
  
  public TElBuiltInDESSymmetricCrypto(byte[] OID, TSBBuiltInSymmetricCryptoMode Mode)
  {
    // For the DES-CBC OID the mode is validated and turned into cmCBC before super runs. Any other
    // OID passes cmDefault and then throws below with the OID rendered as text.
    super(((SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_DES_CBC))) ? validateCbcMode(Mode) : TSBBuiltInSymmetricCryptoMode.cmDefault));
    if (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_DES_CBC)))
    {
      FKey = new int[32];
      // Keeps the caller's OID array as given.
      FOID = OID;
      FBlockSize = 8;
      FKeySize = 8;
    }
    else
    {
      throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(OID));
    }
  }
  
  // Only ordinals 0 and 2 are accepted; the cipher always runs in CBC mode.
  private static TSBBuiltInSymmetricCryptoMode validateCbcMode(TSBBuiltInSymmetricCryptoMode Mode)
  {
    switch (Mode.fpcOrdinal())
    {
      case 0:
      case 2:
        break;
      default:
        throw new EElSymmetricCryptoError(88076, "Invalid cipher mode of operation");
    }
    // Both accepted ordinals become cmCBC, so the base class never sees another mode on this path.
    return TSBBuiltInSymmetricCryptoMode.cmCBC;
  }
  
  public TElBuiltInDESSymmetricCrypto(TSBBuiltInSymmetricCryptoMode Mode)
  {
    // Takes any mode as given, with no algorithm or mode check; FKey keeps the 32-int array from
    // its field initializer.
    super(Mode);
    FBlockSize = 8;
    FKeySize = 8;
  }
  
  /**
   * Typed call wrapper for the (Algorithm, Mode) factory. invoke boxes the two arguments and casts
   * the result back to this class.
   */
  public static final class __fpc_virtualclassmethod_pv_t1080 extends FpcBaseProcVarType 
  {
    public __fpc_virtualclassmethod_pv_t1080(Object data, String methodName, Class[] typeArgs)
    {
      super(data, methodName, typeArgs);
    }
    
    public final TElBuiltInDESSymmetricCrypto invoke(int Algorithm, TSBBuiltInSymmetricCryptoMode Mode)
    {
      return (TElBuiltInDESSymmetricCrypto)invokeObjectFunc(new Object[]{Algorithm, Mode});
    }
    
    public __fpc_virtualclassmethod_pv_t1080(TMethod data)
    {
      super(data);
    }
    
    public __fpc_virtualclassmethod_pv_t1080()
    {
      super();
    }
    
  }
  
  /**
   * Typed call wrapper for the (OID, Mode) factory. The OID array is passed through as one element
   * of the argument array.
   */
  public static final class __fpc_virtualclassmethod_pv_t1090 extends FpcBaseProcVarType 
  {
    public __fpc_virtualclassmethod_pv_t1090(Object data, String methodName, Class[] typeArgs)
    {
      super(data, methodName, typeArgs);
    }
    
    public final TElBuiltInDESSymmetricCrypto invoke(byte[] OID, TSBBuiltInSymmetricCryptoMode Mode)
    {
      return (TElBuiltInDESSymmetricCrypto)invokeObjectFunc(new Object[]{OID, Mode});
    }
    
    public __fpc_virtualclassmethod_pv_t1090(TMethod data)
    {
      super(data);
    }
    
    public __fpc_virtualclassmethod_pv_t1090()
    {
      super();
    }
    
  }
  
  /**
   * Typed call wrapper for the mode-only factory. invoke passes a one-element argument array and
   * casts the returned object.
   */
  public static final class __fpc_virtualclassmethod_pv_t1100 extends FpcBaseProcVarType 
  {
    public __fpc_virtualclassmethod_pv_t1100(Object data, String methodName, Class[] typeArgs)
    {
      super(data, methodName, typeArgs);
    }
    
    public final TElBuiltInDESSymmetricCrypto invoke(TSBBuiltInSymmetricCryptoMode Mode)
    {
      return (TElBuiltInDESSymmetricCrypto)invokeObjectFunc(new Object[]{Mode});
    }
    
    public __fpc_virtualclassmethod_pv_t1100(TMethod data)
    {
      super(data);
    }
    
    public __fpc_virtualclassmethod_pv_t1100()
    {
      super();
    }
    
  }
  
}
