/*
 * Provides a key-agreement engine over elliptic-curve key material: the update calls append input
 * bytes to FSpool, and the final call consumes them. On the decrypt path the spooled bytes are
 * parsed as a curve point. That point, the secret scalar and the curve values read from the key go
 * to an SBECMath routine chosen by the field-type property, and the result's x-coordinate is
 * written out trimmed to the field size. On the encrypt path the key's own public point is written
 * instead. Callers run the matching init, which checks the key kind and empties the spool, before
 * update and final.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElBuiltInECDHPublicKeyCrypto extends TElBuiltInPublicKeyCrypto
{
  /**
   * Bytes gathered by the update calls since the last init or reset; null until one of those runs,
   * and every length check below treats null as empty.
   */
  protected byte[] FSpool;

  static 
  {
    // Runs once when the class loads; the helper's body is empty, so nothing is set up here.
    fpc_init_typed_consts_helper();
  }

  /**
   * Does no setup of its own: data is not stored and FSpool is left null.
   */
  public TElBuiltInECDHPublicKeyCrypto(byte[] data)
  {
  }

  /**
   * Binds a callable to the static create__fpcvirtualclassmethod__ taking a Class on fpcThis,
   * copies it into proc and invokes it, so the class object passed in decides which factory runs.
   */
  public static TElBuiltInECDHPublicKeyCrypto create(Class fpcThis)
  {
    TElBuiltInECDHPublicKeyCrypto.VirtualCreateNoArgs proc = new TElBuiltInECDHPublicKeyCrypto.VirtualCreateNoArgs();
    new TElBuiltInECDHPublicKeyCrypto.VirtualCreateNoArgs(fpcThis, "create__fpcvirtualclassmethod__", new Class[] { Class.class }).fpcDeepCopy(proc);
    return proc.invoke();
  }

  /**
   * Class-method body for the no-argument factory; builds a plain instance through the no-argument
   * constructor.
   */
  public static TElBuiltInECDHPublicKeyCrypto create__fpcvirtualclassmethod__(Class fpcThis)
  {
    return (TElBuiltInECDHPublicKeyCrypto) new TElBuiltInECDHPublicKeyCrypto();
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

  /**
   * Answers through the base class's entry point; this class's own text sits in the
   * __fpcvirtualclassmethod__ variant below.
   */
  public static String getDescription(Class _self)
  {
    return TElBuiltInPublicKeyCrypto.getDescription(_self);
  }

  public static String getDescription__fpcvirtualclassmethod__(Class _self)
  {
    return "Implements ECDH key exchange algorithm";
  }

  /**
   * Answers through the base class's entry point; this class's own name sits in the variant below.
   */
  public static String getName(Class _self)
  {
    return TElBuiltInPublicKeyCrypto.getName(_self);
  }

  public static String getName__fpcvirtualclassmethod__(Class _self)
  {
    return "ECDH";
  }

  /**
   * Answers through the base class's entry point, like getName and getDescription.
   */
  public static boolean isAlgorithmSupported(Class _self, int Algorithm)
  {
    return TElBuiltInPublicKeyCrypto.isAlgorithmSupported(_self, Algorithm);
  }

  /**
   * True only for the single identifier 29705; every other value gives false.
   */
  public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class _self, int Algorithm)
  {
    return Algorithm == 29705;
  }

  /**
   * Hands the spool to releaseArray through a one-element holder, stores back whatever the call
   * left, then lets the base class finish teardown.
   */
  public void Destroy()
  {
    byte[][] spoolRef = new byte[1][];
    system.fpc_initialize_array_dynarr(spoolRef, 0);
    spoolRef[0] = FSpool;
    SBUtils.releaseArray(spoolRef);
    FSpool = spoolRef[0];
    super.Destroy();
  }

  public void decryptFinal()
  {
    byte[] str1 = new byte[0];
    byte[] xStr = new byte[0];
    byte[] yStr = new byte[0];
    byte[] aStr = new byte[0];
    byte[] bStr = new byte[0];
    byte[] dStr = new byte[0];
    byte[] pStr = new byte[0];
    byte[] nStr = new byte[0];

    // An empty spool fails here before any key access, and so does a null one after construction
    // without an init.
    if ((FSpool != null ? FSpool.length : 0) < 1) {
      throw new EElBuiltInCryptoProviderError("Invalid input block size");
    }

    try
    {
      // Requires the key to be a TElBuiltInECCryptoKey, whose domain parameters guide point
      // parsing.
      TElECDomainParameters DP = ((TElBuiltInECCryptoKey)FKeyMaterial).FDomainParameters;

      // first pass only reports the coordinate sizes
      int i = 0;
      // One-element arrays act as by-reference arguments: the callee may replace the element, so
      // each result is read back afterward.
      byte[][] xRef = new byte[1][];
      system.fpc_initialize_array_dynarr(xRef, 0);
      xRef[0] = xStr;
      int[] xLenRef = new int[] { i };
      byte[][] yRef = new byte[1][];
      system.fpc_initialize_array_dynarr(yRef, 0);
      yRef[0] = yStr;
      int[] yLenRef = new int[] { i };
      SBECCommon.bufferToPoint(FSpool, DP, xRef, xLenRef, yRef, yLenRef);
      xStr = xRef[0];
      i = xLenRef[0];
      yStr = yRef[0];
      int yLen = yLenRef[0];
      // Sizes the coordinate buffers to the lengths the first pass reported, so the second pass
      // has room to fill them.
      xStr = (byte[])system.fpc_setlength_dynarr_generic(xStr, new byte[i], false, true);
      yStr = (byte[])system.fpc_setlength_dynarr_generic(yStr, new byte[yLen], false, true);
      // Same reference as the spool, not a copy.
      byte[] zStr = FSpool;

      DP = ((TElBuiltInECCryptoKey)FKeyMaterial).FDomainParameters;

      byte[][] xHolder = new byte[1][];
      system.fpc_initialize_array_dynarr(xHolder, 0);
      xHolder[0] = xStr;
      int[] xLenHolder = new int[] { i };
      byte[][] yHolder = new byte[1][];
      system.fpc_initialize_array_dynarr(yHolder, 0);
      yHolder[0] = yStr;
      int[] yLenHolder = new int[] { yLen };
      boolean pointRead = SBECCommon.bufferToPoint(zStr, DP, xHolder, xLenHolder, yHolder, yLenHolder);
      xStr = xHolder[0];
      yStr = yHolder[0];
      // Only the second pass's result is checked; false means the spooled bytes were not accepted
      // as a point.
      if (!pointRead) {
        throw new EElBuiltInCryptoProviderError("Decryption failed");
      }

      // The key supplies N, D, P, A and B as raw byte strings. ft and ftt are integers decoded
      // from their own properties, and ft is passed through to the math routine unchanged.
      nStr = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_N), null);
      dStr = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_D), null);
      pStr = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_P), null);
      aStr = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_A), null);
      bStr = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_B), null);

      int ft = SBCryptoProvUtils.getIntegerPropFromBuffer(FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_FIELD_INT), null), 0);
      int ftt = SBCryptoProvUtils.getIntegerPropFromBuffer(FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_FIELD_TYPE_INT), null), 0);

      TLInt Qx = null;
      TLInt Qy = null;
      TLInt D = null;
      TLInt N = null;
      TLInt P = null;
      TLInt A = null;
      TLInt B = null;
      TLInt Zx = null;
      TLInt Zy = null;

      // All nine integers are created before the inner try, so its finally can destroy each one
      // even if a conversion or the math call throws.
      TLInt[] wrk = new TLInt[1];
      SBMath.lCreate(wrk);
      Qx = wrk[0];
      wrk = new TLInt[1];
      SBMath.lCreate(wrk);
      Qy = wrk[0];
      wrk = new TLInt[1];
      SBMath.lCreate(wrk);
      P = wrk[0];
      wrk = new TLInt[1];
      SBMath.lCreate(wrk);
      A = wrk[0];
      wrk = new TLInt[1];
      SBMath.lCreate(wrk);
      B = wrk[0];
      wrk = new TLInt[1];
      SBMath.lCreate(wrk);
      D = wrk[0];
      wrk = new TLInt[1];
      SBMath.lCreate(wrk);
      N = wrk[0];
      wrk = new TLInt[1];
      SBMath.lCreate(wrk);
      Zx = wrk[0];
      wrk = new TLInt[1];
      SBMath.lCreate(wrk);
      Zy = wrk[0];

      try
      {
        TLInt[] intRef = new TLInt[1];
        intRef[0] = Qx;
        // Each byte string is loaded into its TLInt; a null string is passed with length 0.
        SBUtils.pointerToLInt(intRef, xStr, xStr != null ? xStr.length : 0);
        Qx = intRef[0];
        intRef = new TLInt[1];
        intRef[0] = Qy;
        SBUtils.pointerToLInt(intRef, yStr, yStr != null ? yStr.length : 0);
        Qy = intRef[0];
        intRef = new TLInt[1];
        intRef[0] = N;
        SBUtils.pointerToLInt(intRef, nStr, nStr != null ? nStr.length : 0);
        N = intRef[0];
        intRef = new TLInt[1];
        intRef[0] = D;
        SBUtils.pointerToLInt(intRef, dStr, dStr != null ? dStr.length : 0);
        D = intRef[0];
        intRef = new TLInt[1];
        intRef[0] = P;
        SBUtils.pointerToLInt(intRef, pStr, pStr != null ? pStr.length : 0);
        P = intRef[0];
        intRef = new TLInt[1];
        intRef[0] = A;
        SBUtils.pointerToLInt(intRef, aStr, aStr != null ? aStr.length : 0);
        A = intRef[0];
        intRef = new TLInt[1];
        intRef[0] = B;
        SBUtils.pointerToLInt(intRef, bStr, bStr != null ? bStr.length : 0);
        B = intRef[0];

        // ftt picks the routine. 24577 calls ecpFpExpJA with P, A and D. 24578 calls
        // ecpf2mPExpLDA, which also takes B. Any other value throws. The result's coordinates land
        // in Zx and Zy.
        switch (ftt) {
        case 24577: 
          TLInt[] zxFpRef = new TLInt[1];
          zxFpRef[0] = Zx;
          TLInt[] zyFpRef = new TLInt[1];
          zyFpRef[0] = Zy;
          SBECMath.ecpFpExpJA(Qx, Qy, P, A, D, zxFpRef, zyFpRef, ft);
          Zx = zxFpRef[0];
          Zy = zyFpRef[0];
          break;
        case 24578: 
          TLInt[] zxF2mRef = new TLInt[1];
          zxF2mRef[0] = Zx;
          TLInt[] zyF2mRef = new TLInt[1];
          zyF2mRef[0] = Zy;
          SBECMath.ecpf2mPExpLDA(Qx, Qy, A, B, P, D, zxF2mRef, zyF2mRef, ft);
          Zx = zxF2mRef[0];
          Zy = zyF2mRef[0];
          break;
        default: 
          throw new EElECError("Decryption failed");
        }
        // Starts with four bytes per unit of Zx.Length, e.g. 9 units give 36; lIntToPointer then
        // writes Zx and reports the length it used.
        int Len = Zx.Length << 2;
        str1 = (byte[])system.fpc_setlength_dynarr_generic(str1, new byte[Len], false, true);

        byte[][] outRef = new byte[1][];
        system.fpc_initialize_array_dynarr(outRef, 0);
        outRef[0] = str1;
        int[] outLenRef = new int[] { Len };
        SBUtils.lIntToPointer(Zx, outRef, outLenRef);
        str1 = outRef[0];
        Len = outLenRef[0];

        // Field size in bytes, rounded up: 256 bits give 32, 521 bits give 66.
        int FieldSize = (((TElBuiltInECCryptoKey) FKeyMaterial).FDomainParameters.getFieldBits() + 7) >>> 3;

        // Only the last FieldSize bytes of the serialized x-coordinate go out: with Len 36 and
        // FieldSize 32, bytes 4 through 35 are written.
        writeToOutput(str1, Len - FieldSize, FieldSize);
      }
      finally
      {
        // Runs whether or not the computation succeeded.
        SBMath.lDestroy(new TLInt[] { Qx });
        SBMath.lDestroy(new TLInt[] { Qy });
        SBMath.lDestroy(new TLInt[] { A });
        SBMath.lDestroy(new TLInt[] { B });
        SBMath.lDestroy(new TLInt[] { P });
        SBMath.lDestroy(new TLInt[] { D });
        SBMath.lDestroy(new TLInt[] { N });
        SBMath.lDestroy(new TLInt[] { Zx });
        SBMath.lDestroy(new TLInt[] { Zy });
      }
    }
    finally
    {
      
      // Releases the working byte strings, including the copies of the key properties, even when
      // parsing or a key check threw; the spool itself is kept.
      byte[][] releaseRef = new byte[1][];
      system.fpc_initialize_array_dynarr(releaseRef, 0);
      releaseRef[0] = str1;
      SBUtils.releaseArray(releaseRef);
      str1 = releaseRef[0];
      
      releaseRef = new byte[1][];
      system.fpc_initialize_array_dynarr(releaseRef, 0);
      releaseRef[0] = xStr;
      SBUtils.releaseArray(releaseRef);
      xStr = releaseRef[0];
      
      releaseRef = new byte[1][];
      system.fpc_initialize_array_dynarr(releaseRef, 0);
      releaseRef[0] = yStr;
      SBUtils.releaseArray(releaseRef);
      yStr = releaseRef[0];
      
      releaseRef = new byte[1][];
      system.fpc_initialize_array_dynarr(releaseRef, 0);
      releaseRef[0] = aStr;
      SBUtils.releaseArray(releaseRef);
      aStr = releaseRef[0];
      
      releaseRef = new byte[1][];
      system.fpc_initialize_array_dynarr(releaseRef, 0);
      releaseRef[0] = bStr;
      SBUtils.releaseArray(releaseRef);
      bStr = releaseRef[0];
      
      releaseRef = new byte[1][];
      system.fpc_initialize_array_dynarr(releaseRef, 0);
      releaseRef[0] = dStr;
      SBUtils.releaseArray(releaseRef);
      dStr = releaseRef[0];
      
      releaseRef = new byte[1][];
      system.fpc_initialize_array_dynarr(releaseRef, 0);
      releaseRef[0] = pStr;
      SBUtils.releaseArray(releaseRef);
      pStr = releaseRef[0];
      
      releaseRef = new byte[1][];
      system.fpc_initialize_array_dynarr(releaseRef, 0);
      releaseRef[0] = nStr;
      SBUtils.releaseArray(releaseRef);
      nStr = releaseRef[0];
    }
  }

  /**
   * Decryption needs secret key material; a missing or non-secret key gives the same error code.
   * Emptying the spool keeps leftovers from an earlier operation from being parsed.
   */
  public void decryptInit()
  {
    if (FKeyMaterial == null) {
      throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
    }
    if (!FKeyMaterial.getIsSecret()) {
      throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
    }
    int i = 0;
    FSpool = ((byte[])new byte[i]);
  }

  /**
   * Grows the spool by size and copies the new bytes after the existing ones: a 10-byte spool plus
   * 5 bytes becomes 15 bytes, with the new data at indexes 10 through 14.
   */
  public void decryptUpdate(byte[] buffer, int offset, int size)
  {
    int FSpoolSize = FSpool != null ? FSpool.length : 0;
    int FSpoolOffset = FSpoolSize;
    FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[FSpoolSize + size], false, true);
    SBUtils.sbMove(buffer, offset, FSpool, FSpoolOffset, size);
  }

  /**
   * Writes the key's public point property as the whole output, without reading the spool; an
   * absent or empty property throws.
   */
  public void encryptFinal()
  {
    byte[] pubKey = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_Q), null);
    if ((pubKey != null ? pubKey.length : 0) == 0) {
      throw new EElBuiltInCryptoProviderError(88070, "Invalid public key");
    }
    int i = 0;
    writeToOutput(pubKey, i, pubKey != null ? pubKey.length : 0);
    // Releases the local copy of the property once it has been written.
    byte[][] pubKeyRef = new byte[1][];
    system.fpc_initialize_array_dynarr(pubKeyRef, 0);
    pubKeyRef[0] = pubKey;
    SBUtils.releaseArray(pubKeyRef);
    pubKey = pubKeyRef[0];
  }

  /**
   * Encryption needs key material marked public; otherwise the same as decryptInit.
   */
  public void encryptInit()
  {
    if (FKeyMaterial == null) {
      throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
    }
    if (!FKeyMaterial.getIsPublic()) {
      throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
    }
    int i = 0;
    FSpool =  ((byte[])new byte[i]);
  }

  /**
   * Same append logic as decryptUpdate.
   */
  public void encryptUpdate(byte[] buffer, int offset, int size)
  {
    int FSpoolSize = FSpool != null ? FSpool.length : 0;
    int FSpoolOffset = FSpoolSize;
    FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[FSpoolSize + size], false, true);
    SBUtils.sbMove(buffer, offset, FSpool, FSpoolOffset, size);
  }

  /**
   * Ordinals 2 and 4 are rejected outright, and the key must report algorithm 29701 before any
   * size is computed.
   */
  public long estimateOutputSize(byte[] data, long dataSize, long inputSize, TSBBuiltInPublicKeyOperation operation)
  {
    switch (operation.fpcOrdinal()) { case 2: case 4: 
      throw new EElBuiltInCryptoProviderError("Not a signing algorithm");
    }
    

    if (getKeyMaterial().getAlgorithm() != 29701) {
      throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
    }
    // Base size is the field size in bytes, rounded up.
    int result = (((TElBuiltInECCryptoKey) FKeyMaterial).FDomainParameters.getFieldBits() + 7) >>> 3;
    // Ordinal 0 doubles and adds one, then falls into case 1 to return: 256 field bits give 65 for
    // ordinal 0 and 32 for ordinal 1; any other ordinal returns 0.
    switch (operation.fpcOrdinal()) { case 0: 
      result = (result << 1) + 1;
    case 1: 
      return result;
    }
    
    return 0L;
  }

  public boolean getSupportsEncryption()
  {
    return true;
  }

  public boolean getSupportsSigning()
  {
    return false;
  }

  public void reset()
  {
    // Base state is reset first, then the spool is emptied so the next operation starts from zero
    // bytes.
    super.reset();
    int i = 0;
    FSpool =  ((byte[])new byte[i]);
  }

  public void setKeyMaterial(TElCustomCryptoKey keyMat)
  {
    // Only keys reporting algorithm 29701 are stored; the public or secret check is left to the
    // init methods.
    if (keyMat.getAlgorithm() != 29701) {
      throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
    }
    FKeyMaterial = keyMat;
  }

  public void writeToOutput(byte[] buffer, int offset, int size)
  {
    // Forwards unchanged to the base writer; both final methods send their results through here.
    super.writeToOutput(buffer, offset, size);
  }

  /**
   * Does no setup of its own: Algorithm is not stored and FSpool stays null.
   */
  public TElBuiltInECDHPublicKeyCrypto(int Algorithm)
  {
  }

  /**
   * Same dispatch as the no-argument create, but binds the overload taking Class and int and
   * passes Algorithm through.
   */
  public static TElBuiltInECDHPublicKeyCrypto create(Class fpcThis, int Algorithm)
  {
    TElBuiltInECDHPublicKeyCrypto.VirtualCreateInt proc = new TElBuiltInECDHPublicKeyCrypto.VirtualCreateInt();
    new TElBuiltInECDHPublicKeyCrypto.VirtualCreateInt(fpcThis, "create__fpcvirtualclassmethod__", new Class[] { Class.class, Integer.TYPE }).fpcDeepCopy(proc);
    return proc.invoke(Algorithm);
  }

  /**
   * Builds an instance with the int constructor.
   */
  public static TElBuiltInECDHPublicKeyCrypto create__fpcvirtualclassmethod__(Class fpcThis, int Algorithm)
  {
    return (TElBuiltInECDHPublicKeyCrypto) new TElBuiltInECDHPublicKeyCrypto(Algorithm);
  }

  public static boolean isAlgorithmSupported(Class fpcThis, byte[] Algorithm)
    throws ClassNotFoundException
  {
    // Answers through the base class's entry point; the variant below holds this class's own
    // answer.
    return TElBuiltInPublicKeyCrypto.isAlgorithmSupported(fpcThis, Algorithm);
  }

  public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class fpcThis, byte[] Algorithm)
  {
    // No byte-array identifier is accepted by this class's own variant.
    return false;
  }

  /**
   * Does no setup of its own; FSpool stays null until an init or reset.
   */
  public TElBuiltInECDHPublicKeyCrypto()
  {
  }

  public static TElBuiltInECDHPublicKeyCrypto create(Class fpcThis, byte[] Algorithm)
    throws ClassNotFoundException
  {
    TElBuiltInECDHPublicKeyCrypto.VirtualCreateBytes proc = new TElBuiltInECDHPublicKeyCrypto.VirtualCreateBytes();
    // Class.forName("[B") names the byte[] class, so the lookup matches the overload taking Class
    // and byte[].
    new TElBuiltInECDHPublicKeyCrypto.VirtualCreateBytes(fpcThis, "create__fpcvirtualclassmethod__", new Class[] { Class.class, Class.forName("[B") }).fpcDeepCopy(proc);
    return proc.invoke(Algorithm);
  }

  public static TElBuiltInECDHPublicKeyCrypto create__fpcvirtualclassmethod__(Class fpcThis, byte[] Algorithm)
  {
    // Builds an instance with the byte-array constructor.
    return (TElBuiltInECDHPublicKeyCrypto) new TElBuiltInECDHPublicKeyCrypto(Algorithm);
  }

  /**
   * Callable wrapper for the factory taking only a Class; invoke passes no further arguments and
   * casts the returned object.
   */
  public static final class VirtualCreateNoArgs extends FpcBaseProcVarType
  {
    public VirtualCreateNoArgs(Object aobj, String methname, Class[] types)
    {
      super(aobj, methname, types);
    }

    public final TElBuiltInECDHPublicKeyCrypto invoke()
    {
      return (TElBuiltInECDHPublicKeyCrypto)invokeObjectFunc(new Object[0]);
    }

    public VirtualCreateNoArgs(TMethod m)
    {
      super(m);
    }

    public VirtualCreateNoArgs()
    {
    }
  }

  /**
   * Callable wrapper for the factory taking an int; invoke boxes Algorithm before the call.
   */
  public static final class VirtualCreateInt extends FpcBaseProcVarType
  {
    public VirtualCreateInt(Object aobj, String methname, Class[] types)
    {
      super(aobj, methname, types);
    }

    public final TElBuiltInECDHPublicKeyCrypto invoke(int Algorithm)
    {
      return (TElBuiltInECDHPublicKeyCrypto)invokeObjectFunc(new Object[] { Integer.valueOf(Algorithm) });
    }

    public VirtualCreateInt(TMethod m)
    {
      super(m);
    }

    public VirtualCreateInt()
    {
    }
  }

  /**
   * Callable wrapper for the factory taking a byte array; invoke passes the array through as the
   * single argument.
   */
  public static final class VirtualCreateBytes extends FpcBaseProcVarType
  {
    public VirtualCreateBytes(Object aobj, String methname, Class[] types)
    {
      super(aobj, methname, types);
    }

    public final TElBuiltInECDHPublicKeyCrypto invoke(byte[] Algorithm)
    {
      return (TElBuiltInECDHPublicKeyCrypto)invokeObjectFunc(new Object[] { Algorithm });
    }

    public VirtualCreateBytes(TMethod m)
    {
      super(m);
    }

    public VirtualCreateBytes()
    {
    }
  }
}
