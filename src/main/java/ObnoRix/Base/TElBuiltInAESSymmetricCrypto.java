/*
 * Provides AES block encryption and decryption for 16-, 24- and 32-byte keys on top of the
 * built-in symmetric crypto base class. A constructor fixes FKeySize from a numeric id or an OID,
 * and every later call switches on that field. Key material must pass the length checks in
 * setKeyMaterial before it is stored. One of the expand methods fills the matching schedule buffer
 * from that material, and the block methods then read that buffer. The static create, lookup and
 * support methods answer the same questions for numeric ids and for the three AES-CBC OIDs.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class TElBuiltInAESSymmetricCrypto extends TElBuiltInSymmetricCrypto
{
  /**
   * Key expansion buffers
   */
  protected int[] FKey128 = new int[44/* 0 .. 43 */];
  /**
   * Only the buffer whose size matches FKeySize is filled and read; the other two stay unused for
   * the object's lifetime.
   */
  protected int[] FKey192 = new int[54/* 0 .. 53 */];
  protected int[] FKey256 = new int[64/* 0 .. 63 */];
  
  static
  {
    // The helper is empty, so loading the class sets up nothing beyond the field initializers.
    fpc_init_typed_consts_helper();
  }
  
  /**
   * Decrypts one 16-byte block held in four words
   */
  @Override
  public void decryptBlock16(int[] aIn, int[] aInOffset, int[] aOut, int[] aOutOffset)
  {
    // Each operand is copied into a fresh one-element holder, passed to SBAES, and copied back, so
    // any change the callee makes to index 0 reaches the caller's arrays. If FKeySize is none of
    // 16, 24 or 32, no case matches and the output holders are left as they were.
    switch (FKeySize)
    {
      case(16):
        {
          int[] __refaIn2 = new int[]{aIn[0]};
          int[] __refaInOffset2 = new int[]{aInOffset[0]};
          int[] __refaOut2 = new int[]{aOut[0]};
          int[] __refaOutOffset2 = new int[]{aOutOffset[0]};
          // FKey128 must already hold the schedule built by expandKeyForDecryption; an encryption
          // schedule here would give wrong plaintext without any error.
          SBAES.decrypt128(__refaIn2, __refaInOffset2, __refaOut2, __refaOutOffset2, FKey128);
          aIn[0] = __refaIn2[0];
          aInOffset[0] = __refaInOffset2[0];
          aOut[0] = __refaOut2[0];
          aOutOffset[0] = __refaOutOffset2[0];
        }
        break;
      case(24):
        {
          int[] __refaIn3 = new int[]{aIn[0]};
          int[] __refaInOffset3 = new int[]{aInOffset[0]};
          int[] __refaOut3 = new int[]{aOut[0]};
          int[] __refaOutOffset3 = new int[]{aOutOffset[0]};
          SBAES.decrypt192(__refaIn3, __refaInOffset3, __refaOut3, __refaOutOffset3, FKey192);
          aIn[0] = __refaIn3[0];
          aInOffset[0] = __refaInOffset3[0];
          aOut[0] = __refaOut3[0];
          aOutOffset[0] = __refaOutOffset3[0];
        }
        break;
      case(32):
        {
          int[] __refaIn4 = new int[]{aIn[0]};
          int[] __refaInOffset4 = new int[]{aInOffset[0]};
          int[] __refaOut4 = new int[]{aOut[0]};
          int[] __refaOutOffset4 = new int[]{aOutOffset[0]};
          SBAES.decrypt256(__refaIn4, __refaInOffset4, __refaOut4, __refaOutOffset4, FKey256);
          aIn[0] = __refaIn4[0];
          aInOffset[0] = __refaInOffset4[0];
          aOut[0] = __refaOut4[0];
          aOutOffset[0] = __refaOutOffset4[0];
        }
        break;
    }
  }
  
  /**
   * Encrypts one 16-byte block held in four words
   */
  @Override
  public void encryptBlock16(int[] aIn, int[] aInOffset, int[] aOut, int[] aOutOffset)
  {
    // Same holder copying as decryptBlock16, but SBAES is given the schedule prepared by
    // expandKeyForEncryption.
    switch (FKeySize)
    {
      case(16):
        {
          int[] __refaIn2 = new int[]{aIn[0]};
          int[] __refaInOffset2 = new int[]{aInOffset[0]};
          int[] __refaOut2 = new int[]{aOut[0]};
          int[] __refaOutOffset2 = new int[]{aOutOffset[0]};
          SBAES.encrypt128(__refaIn2, __refaInOffset2, __refaOut2, __refaOutOffset2, FKey128);
          aIn[0] = __refaIn2[0];
          aInOffset[0] = __refaInOffset2[0];
          aOut[0] = __refaOut2[0];
          aOutOffset[0] = __refaOutOffset2[0];
        }
        break;
      case(24):
        {
          int[] __refaIn3 = new int[]{aIn[0]};
          int[] __refaInOffset3 = new int[]{aInOffset[0]};
          int[] __refaOut3 = new int[]{aOut[0]};
          int[] __refaOutOffset3 = new int[]{aOutOffset[0]};
          SBAES.encrypt192(__refaIn3, __refaInOffset3, __refaOut3, __refaOutOffset3, FKey192);
          aIn[0] = __refaIn3[0];
          aInOffset[0] = __refaInOffset3[0];
          aOut[0] = __refaOut3[0];
          aOutOffset[0] = __refaOutOffset3[0];
        }
        break;
      case(32):
        {
          int[] __refaIn4 = new int[]{aIn[0]};
          int[] __refaInOffset4 = new int[]{aInOffset[0]};
          int[] __refaOut4 = new int[]{aOut[0]};
          int[] __refaOutOffset4 = new int[]{aOutOffset[0]};
          SBAES.encrypt256(__refaIn4, __refaInOffset4, __refaOut4, __refaOutOffset4, FKey256);
          aIn[0] = __refaIn4[0];
          aInOffset[0] = __refaInOffset4[0];
          aOut[0] = __refaOut4[0];
          aOutOffset[0] = __refaOutOffset4[0];
        }
        break;
    }
  }
  
  /**
   * Expands key for decryption
   */
  @Override
  public void expandKeyForDecryption()
  {
    // The decryption transform takes only the schedule buffer, so the encryption expansion must
    // run first to fill it. That transform then rewrites it in place, and afterwards the buffer no
    // longer serves for encryption until expandKeyForEncryption runs again.
    switch (FKeySize)
    {
      case(16):
        // The raw key bytes come from the stored key material, so setKeyMaterial must have been
        // called before this method.
        SBAES.expandKeyForEncryption128(FKeyMaterial.getValue(), FKey128);
        SBAES.expandKeyForDecryption128(FKey128);
        break;
      case(24):
        SBAES.expandKeyForEncryption192(FKeyMaterial.getValue(), FKey192);
        SBAES.expandKeyForDecryption192(FKey192);
        break;
      case(32):
        SBAES.expandKeyForEncryption256(FKeyMaterial.getValue(), FKey256);
        SBAES.expandKeyForDecryption256(FKey256);
        break;
    }
  }
  
  /**
   * Expands key for encryption
   */
  @Override
  public void expandKeyForEncryption()
  {
    // Fills only the buffer that matches FKeySize. An unknown size leaves every buffer untouched.
    switch (FKeySize)
    {
      case(16):
        SBAES.expandKeyForEncryption128(FKeyMaterial.getValue(), FKey128);
        break;
      case(24):
        SBAES.expandKeyForEncryption192(FKeyMaterial.getValue(), FKey192);
        break;
      case(32):
        SBAES.expandKeyForEncryption256(FKeyMaterial.getValue(), FKey256);
        break;
    }
  }
  
  /**
   * Sets key material
   */
  @Override
  public void setKeyMaterial(TElCustomCryptoKey value)
  {
    // A missing or empty IV passes this check. Any other IV must be exactly one 16-byte block, so
    // a 12-byte IV is rejected.
    byte[] iv = value.getIV();
    int ivLength = (iv != null ? iv.length : 0);
    if (ivLength != 0 && ivLength != 16)
      throw new EElSymmetricCryptoError(88070, "Invalid key material");
    
    byte[] keyValue = value.getValue();
    // A null key counts as length 0 and is rejected. A 20-byte key also fails all three
    // comparisons and throws 88070.
    int keyLength = (keyValue != null ? keyValue.length : 0);
    if (keyLength != 16 && keyLength != 24 && keyLength != 32)
      throw new EElSymmetricCryptoError(88070, "Invalid key material");
    
    // Storing happens only after both checks pass, so rejected material never replaces what was
    // set before.
    super.setKeyMaterial(value);
  }
  
  public TElBuiltInAESSymmetricCrypto(int anAlgorithm, TSBBuiltInSymmetricCryptoMode aMode)
  {
    // The argument must be computed before the body runs. An unsupported id gets cmDefault here,
    // but the switch below throws for it anyway.
    super(TElBuiltInAESSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(TElBuiltInAESSymmetricCrypto.class, anAlgorithm)? aMode : TSBBuiltInSymmetricCryptoMode.cmDefault);
    
    switch (anAlgorithm)
    {
      // For example, anAlgorithm 0x7006 skips this case, matches the next one and sets FKeySize to
      // 24.
      case(0x7005)://AES-128
        FKeySize = 16;
        break;
      case(0x7006)://AES-192
        FKeySize = 24;
        break;
      case(0x7007)://AES-256
        FKeySize = 32;
        break;
      default:
        throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%d)", anAlgorithm);
    }
    // AES always works on 16-byte blocks, whatever the key size.
    FBlockSize = 16;
  }
  
  /**
   * Builds a callable bound to the static method named create__fpcvirtualclassmethod__ with
   * parameters (Class, int, mode), resolved against cls. It then invokes that method with the id
   * and mode and casts the result to this type.
   */
  public static TElBuiltInAESSymmetricCrypto create(Class cls, int anId, TSBBuiltInSymmetricCryptoMode aMode)
  {
    CreateIntMode createProc = new CreateIntMode();
    new CreateIntMode(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, int.class, TSBBuiltInSymmetricCryptoMode.class}).fpcDeepCopy(createProc);
    return createProc.invoke(anId, aMode);
  }
  
  public static TElBuiltInAESSymmetricCrypto create__fpcvirtualclassmethod__(Class cls, int anId, TSBBuiltInSymmetricCryptoMode aMode)
  {
    return new TElBuiltInAESSymmetricCrypto(anId, aMode);
  }
  
  public static void fpc_init_typed_consts_helper()
  {
  }
  
  /**
   * Copies the values into fresh holders, delegates to the base-class lookup for cls, and writes
   * the results back into the caller's holders.
   */
  public static void getDefaultKeyAndBlockLengths(Class cls, int anId, int[] aKeySize, int[] aBlockSize)
  {
    int[] keySize = new int[]{aKeySize[0]};
    int[] blockSize = new int[]{aBlockSize[0]};
    TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, anId, keySize, blockSize);
    aKeySize[0] = keySize[0];
    aBlockSize[0] = blockSize[0];
  }
  
  /**
   * An unknown id yields 0 for both lengths instead of throwing. For example, 0x7007 yields key 32
   * and block 16.
   */
  public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class cls, int anId, int[] aKeySize, int[] aBlockSize)
  {
    switch (anId)
    {
      case(0x7005):
        aKeySize[0] = 16;
        aBlockSize[0] = 16;
        break;
      case(0x7006):
        aKeySize[0] = 24;
        aBlockSize[0] = 16;
        break;
      case(0x7007):
        aKeySize[0] = 32;
        aBlockSize[0] = 16;
        break;
      default:
        aKeySize[0] = 0;
        aBlockSize[0] = 0;
        break;
    }
  }
  
  public static boolean isAlgorithmSupported(Class cls, int anId)
  {
    return TElBuiltInSymmetricCrypto.isAlgorithmSupported(cls, anId);
  }
  
  public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, int anId)
  {
    // Only the three AES ids are accepted.
    return (anId == 0x7005) || (anId == 0x7006) || (anId == 0x7007);
  }
  
  public static boolean isAlgorithmSupported(Class cls, int anAlgorithm, int aMode)
  {
    return TElBuiltInSymmetricCrypto.isAlgorithmSupported(cls, anAlgorithm, aMode);
  }
  
  public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, int anAlgorithm, int aMode)
  {
    // aMode is ignored, so the answer depends on the algorithm id alone.
    return (anAlgorithm == 0x7005) || (anAlgorithm == 0x7006) || (anAlgorithm == 0x7007);
  }
  
  public static boolean streamCipher(Class cls)
  {
    return TElBuiltInSymmetricCrypto.streamCipher(cls);
  }
  
  public static boolean streamCipher__fpcvirtualclassmethod__(Class cls)
  {
    return TElBuiltInSymmetricCrypto.streamCipher__fpcvirtualclassmethod__(cls);
  }
  
  /**
   * Sets neither FKeySize nor FBlockSize.
   */
  public TElBuiltInAESSymmetricCrypto()
  {
    
  }
  
  /**
   * With no algorithm given, the AES-128 key size is assumed.
   */
  public TElBuiltInAESSymmetricCrypto(TSBBuiltInSymmetricCryptoMode aMode)
  {
    super(aMode);
    FKeySize = 16;
    FBlockSize = 16;
  }
  
  /**
   * Same dispatch as the int overload, but bound to the (Class, mode) signature, so it ends in the
   * AES-128 constructor.
   */
  public static TElBuiltInAESSymmetricCrypto create(Class cls, TSBBuiltInSymmetricCryptoMode aMode)
  {
    CreateMode createProc = new CreateMode();
    new CreateMode(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, TSBBuiltInSymmetricCryptoMode.class}).fpcDeepCopy(createProc);
    return createProc.invoke(aMode);
  }
  
  public static TElBuiltInAESSymmetricCrypto create__fpcvirtualclassmethod__(Class cls, TSBBuiltInSymmetricCryptoMode aMode)
  {
    return new TElBuiltInAESSymmetricCrypto(aMode);
  }
  
  /**
   * A typed callable for the (Class, int, mode) factory. invoke boxes the arguments into an Object
   * array and casts the returned object, which throws ClassCastException if the bound method
   * returns another type.
   */
  public static final class CreateIntMode extends FpcBaseProcVarType
  {
    public final TElBuiltInAESSymmetricCrypto invoke(int anId, TSBBuiltInSymmetricCryptoMode aMode)
    {
      Object result = invokeObjectFunc(new Object[]{anId, aMode});
      return (TElBuiltInAESSymmetricCrypto)result;
    }
    
    public CreateIntMode(Object aSelf, String aMethodName, Class<?>[] aParameterTypes)
    {
      super(aSelf, aMethodName, aParameterTypes);
    }
    
    public CreateIntMode(TMethod aMethod)
    {
      super(aMethod);
    }
    
    public CreateIntMode()
    {
    }
  };
  
  /**
   * The same kind of callable for the factory that takes only a mode.
   */
  public static final class CreateMode extends FpcBaseProcVarType
  {
    public final TElBuiltInAESSymmetricCrypto invoke(TSBBuiltInSymmetricCryptoMode aMode)
    {
      Object result = invokeObjectFunc(new Object[]{aMode});
      return (TElBuiltInAESSymmetricCrypto)result;
    }
    
    public CreateMode(Object aSelf, String aMethodName, Class<?>[] aParameterTypes)
    {
      super(aSelf, aMethodName, aParameterTypes);
    }
    
    public CreateMode(TMethod aMethod)
    {
      super(aMethod);
    }
    
    public CreateMode()
    {
    }
  };
  
  /**
   * The same kind of callable for the factory that takes an OID byte array and a mode.
   */
  public static final class CreateBytesMode extends FpcBaseProcVarType
  {
    public final TElBuiltInAESSymmetricCrypto invoke(byte[] anOID, TSBBuiltInSymmetricCryptoMode aMode)
    {
      Object result = invokeObjectFunc(new Object[]{anOID, aMode});
      return (TElBuiltInAESSymmetricCrypto)result;
    }
    
    public CreateBytesMode(Object aSelf, String aMethodName, Class<?>[] aParameterTypes)
    {
      super(aSelf, aMethodName, aParameterTypes);
    }
    
    public CreateBytesMode(TMethod aMethod)
    {
      super(aMethod);
    }
    
    public CreateBytesMode()
    {
    }
  };
  
  public static TElBuiltInAESSymmetricCrypto create__fpcvirtualclassmethod__(Class cls, byte[] anOID, TSBBuiltInSymmetricCryptoMode aMode)
  {
    return new TElBuiltInAESSymmetricCrypto(anOID, aMode);
  }
  
  public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class cls, byte[] anOID, int[] aKeySize, int[] aBlockSize)
  {
    // Content comparison is used because these are byte arrays. The first match wins, and an OID
    // matching none of the three gives 0 for both lengths.
    if (SBUtils.compareContent(anOID, TByteArrayConst.assign_2(SBConstants.SB_OID_AES128_CBC)))
    {
      aKeySize[0] = 16;
      aBlockSize[0] = 16;
    }
    else
    
      if (SBUtils.compareContent(anOID, TByteArrayConst.assign_2(SBConstants.SB_OID_AES192_CBC)))
      {
        aKeySize[0] = 24;
        aBlockSize[0] = 16;
      }
      else
      
        if (SBUtils.compareContent(anOID, TByteArrayConst.assign_2(SBConstants.SB_OID_AES256_CBC)))
        {
          aKeySize[0] = 32;
          aBlockSize[0] = 16;
        }
        else
        {
          aKeySize[0] = 0;
          aBlockSize[0] = 0;
        }
  }
  
  public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, byte[] anOID)
  {
    // The result is true only for the three AES-CBC OID constants.
    boolean result = SBUtils.compareContent(anOID, TByteArrayConst.assign_2(SBConstants.SB_OID_AES128_CBC)) || SBUtils.compareContent(anOID, TByteArrayConst.assign_2(SBConstants.SB_OID_AES192_CBC)) || SBUtils.compareContent(anOID, TByteArrayConst.assign_2(SBConstants.SB_OID_AES256_CBC));
    return result;
  }
  
  public TElBuiltInAESSymmetricCrypto(byte[] anOID, TSBBuiltInSymmetricCryptoMode aMode)
  {
    // Supported OIDs always run in CBC mode
    super(TElBuiltInAESSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(TElBuiltInAESSymmetricCrypto.class, anOID)? TSBBuiltInSymmetricCryptoMode.cmCBC : TSBBuiltInSymmetricCryptoMode.cmDefault);
    
    if (SBUtils.compareContent(anOID, TByteArrayConst.assign_2(SBConstants.SB_OID_AES128_CBC)))
    {
      // Only modes with ordinal 0 or 2 are accepted with these OIDs. Any other mode throws 88076
      // before any field is set.
      if ((aMode.fpcOrdinal() == 0) || (aMode.fpcOrdinal() == 2))
      {
        // Stores the caller's array reference itself.
        FOID = anOID;
        FKeySize = 16;
      }
      else
        throw new EElSymmetricCryptoError(88076, "Invalid cipher mode of operation");
    }
    else
    
      if (SBUtils.compareContent(anOID, TByteArrayConst.assign_2(SBConstants.SB_OID_AES192_CBC)))
      {
        if ((aMode.fpcOrdinal() == 0) || (aMode.fpcOrdinal() == 2))
        {
          FOID = anOID;
          FKeySize = 24;
        }
        else
          throw new EElSymmetricCryptoError(88076, "Invalid cipher mode of operation");
      }
      else
      
        if (SBUtils.compareContent(anOID, TByteArrayConst.assign_2(SBConstants.SB_OID_AES256_CBC)))
        {
          if ((aMode.fpcOrdinal() == 0) || (aMode.fpcOrdinal() == 2))
          {
            FOID = anOID;
            FKeySize = 32;
          }
          else
            throw new EElSymmetricCryptoError(88076, "Invalid cipher mode of operation");
        }
        else
          throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(anOID));
    FBlockSize = 16;
  }
  
  public static TElBuiltInAESSymmetricCrypto create(Class cls, byte[] anOID, TSBBuiltInSymmetricCryptoMode aMode) throws ClassNotFoundException
  {
    CreateBytesMode createProc = new CreateBytesMode();
    // The name "[B" is the JVM name for byte[], so this lookup is the only source of the declared
    // ClassNotFoundException.
    new CreateBytesMode(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Class.forName("[B"), TSBBuiltInSymmetricCryptoMode.class}).fpcDeepCopy(createProc);
    return createProc.invoke(anOID, aMode);
  }
  
  /**
   * Same holder copying as the int overload, delegating to the base-class OID lookup.
   */
  public static void getDefaultKeyAndBlockLengths(Class cls, byte[] anOID, int[] aKeySize, int[] aBlockSize) throws ClassNotFoundException
  {
    int[] keySize = new int[]{aKeySize[0]};
    int[] blockSize = new int[]{aBlockSize[0]};
    TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, anOID, keySize, blockSize);
    aKeySize[0] = keySize[0];
    aBlockSize[0] = blockSize[0];
  }
  
  public static boolean isAlgorithmSupported(Class cls, byte[] anOID) throws ClassNotFoundException
  {
    // Delegates to the base-class OID check for cls.
    return TElBuiltInSymmetricCrypto.isAlgorithmSupported(cls, anOID);
  }
  
}
