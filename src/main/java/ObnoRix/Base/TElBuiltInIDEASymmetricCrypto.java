/*
 * Adapts the IDEA block cipher to the built-in symmetric crypto framework. setKeyMaterial checks
 * the key material, initializeEncryption or initializeDecryption expands it into the 52-entry FKey
 * schedule, and each 8-byte block then goes through SBIDEA.encrypt with that schedule. IDEA
 * decrypts by running the same routine with an inverted schedule, so what decryptBlock8 computes
 * depends on what the last initialize call left in FKey; an initialize call must therefore come
 * before any block is processed. The static create overloads reach the constructors through a
 * handle named create__fpcvirtualclassmethod__ built on a Class argument, while the other static
 * queries delegate to TElBuiltInSymmetricCrypto's versions.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElBuiltInIDEASymmetricCrypto extends TElBuiltInSymmetricCrypto 
{
  /**
   * IDEA expanded key of 52 16-bit subkeys: six per round over eight rounds, plus four for the
   * output transform. It holds either the encryption schedule or the inverted one, depending on
   * which initialize method ran last.
   */
  protected short[] FKey = new short[52];
  
  @Override
  public void decryptBlock8(int[] block, int[] outBlock)
  {
    // This is the same routine as encryptBlock8, so decryption happens only when FKey holds the
    // inverted schedule. initializeDecryption installs that schedule only for mode ordinals 1 and
    // 2; with any other mode FKey keeps the encryption schedule and this runs the forward cipher.
    SBIDEA.encrypt(block, outBlock, FKey);
  }
  
  @Override
  public void encryptBlock8(int[] block, int[] outBlock)
  {
    SBIDEA.encrypt(block, outBlock, FKey);
  }
  
  @Override
  public void initializeDecryption()
  {
    // Separate target for the inverted schedule, because FKey is the input of that inversion; the
    // result is copied back into FKey afterwards.
    short LEncKey[] = new short[52];
    super.initializeDecryption();
    // The encryption schedule is built first even for decryption, because the inverted schedule is
    // derived from it rather than from the raw key bytes.
    SBIDEA.expandKeyForEncryption(FKeyMaterial.getValue(), FKey);
    // modes with ordinals 1 and 2 decrypt through the inverted key schedule
    if (FMode.fpcOrdinal() >= 1 && FMode.fpcOrdinal() <= 2)
    {
      SBIDEA.expandKeyForDecryption(FKey, LEncKey);
      // Replaces FKey's contents with the inverted subkeys so that later decryptBlock8 calls use
      // them.
      system.fpc_copy_shallow_array(LEncKey, FKey, -1, -1);
    }
  }
  
  @Override
  public void initializeEncryption()
  {
    super.initializeEncryption();
    // Rebuilds FKey from the current key bytes on every call, overwriting any inverted schedule
    // left by an earlier initializeDecryption.
    SBIDEA.expandKeyForEncryption(FKeyMaterial.getValue(), FKey);
  }
  
  @Override
  public void setKeyMaterial(TElCustomCryptoKey value)
  {
    byte[] iv = value.getIV();
    // Only a missing IV (null or empty) or an IV of exactly one 8-byte block is accepted; for
    // example, a 16-byte IV is rejected before anything is stored.
    if (!((iv != null ? iv.length : 0) == 0 || (iv != null ? iv.length : 0) == 8))
      throw new EElSymmetricCryptoError("Invalid key material");
    byte[] keyBytes = value.getValue();
    // The key must be exactly 16 bytes (128 bits). A null key counts as length 0 and fails, and so
    // does a 24-byte key.
    if (!((keyBytes != null ? keyBytes.length : 0) == 128/8))
      throw new EElSymmetricCryptoError("Invalid key material");
    // Reached only after both checks pass, so a rejected value leaves the previous key material in
    // place.
    super.setKeyMaterial(value);
  }
  
  public TElBuiltInIDEASymmetricCrypto(int algorithm, TSBBuiltInSymmetricCryptoMode mode)
  {
    // Only algorithm id 28692 is accepted. For any other id the base is built with cmDefault
    // instead of the caller's mode, and the constructor then throws with the id in the message.
    super(algorithm == 28692 ? mode : TSBBuiltInSymmetricCryptoMode.cmDefault);
    if (algorithm == 28692)
    {
      FKey = new short[52];
      FBlockSize = (int)(8);
      FKeySize = (int)(128/8);
    }
    else
      throw new EElSymmetricCryptoError(SBStrUtils.format("Unsupported algorithm (%d)", new Object[] {Integer.valueOf(algorithm)}));
  }

  public TElBuiltInIDEASymmetricCrypto(byte[] oid, TSBBuiltInSymmetricCryptoMode mode)
  {
    super(TSBBuiltInSymmetricCryptoMode.cmDefault);
    // Always throws, consistent with the OID overload of isAlgorithmSupported returning false.
    // Java requires the super call first, so the base is built with cmDefault before the
    // exception.
    throw new EElSymmetricCryptoError(SBStrUtils.format("Unsupported algorithm (%s)", new Object[] {SBStrUtils.oidToStr(oid)}));
  }

  /**
   * Skips the algorithm id check and sets the 8-byte block size and 16-byte key size directly.
   */
  public TElBuiltInIDEASymmetricCrypto(TSBBuiltInSymmetricCryptoMode mode)
  {
    super(mode);
    FBlockSize = 8;
    FKeySize = 16;
  }

  /**
   * Leaves FBlockSize and FKeySize at whatever the base class sets; FKey still gets its 52-entry
   * array from the field initializer.
   */
  public TElBuiltInIDEASymmetricCrypto()
  {
  }

 /**
  * Typed wrapper for the (int, mode) factory: invoke boxes the arguments into an Object array,
  * passes them to invokeObjectFunc and casts the result to this class.
  */
 public static  final class __fpc_virtualclassmethod_pv_t69 extends FpcBaseProcVarType
    {
        public __fpc_virtualclassmethod_pv_t69(final Object objcls, final String mthd, final Class[] patypes) {
            super(objcls,mthd,patypes);
        }
        public __fpc_virtualclassmethod_pv_t69(TMethod t) {
            super(t);
        }
        public __fpc_virtualclassmethod_pv_t69() {
            super();
        }
        public final TElBuiltInIDEASymmetricCrypto invoke(final int algoid, final TSBBuiltInSymmetricCryptoMode amode) {
            return (TElBuiltInIDEASymmetricCrypto)this.invokeObjectFunc(new Object[] {algoid, amode});
       }
   }  

 /**
  * Same wrapper shape for the (byte[], mode) factory.
  */
 public static  final class __fpc_virtualclassmethod_pv_t79 extends FpcBaseProcVarType
    {
        public __fpc_virtualclassmethod_pv_t79(final Object objcls, final String mthd, final Class[] patypes) {
            super(objcls,mthd,patypes);
        }
        public __fpc_virtualclassmethod_pv_t79(TMethod t) {
            super(t);
        }
        public __fpc_virtualclassmethod_pv_t79() {
            super();
        }
        public final TElBuiltInIDEASymmetricCrypto invoke(final byte[] oid, final TSBBuiltInSymmetricCryptoMode amode) {
            return (TElBuiltInIDEASymmetricCrypto)this.invokeObjectFunc(new Object[] {oid, amode});
       }
   }

 /**
  * Same wrapper shape for the mode-only factory.
  */
 public static  final class __fpc_virtualclassmethod_pv_t89 extends FpcBaseProcVarType
    {
        public __fpc_virtualclassmethod_pv_t89(final Object objcls, final String mthd, final Class[] patypes) {
            super(objcls,mthd,patypes);
        }
        public __fpc_virtualclassmethod_pv_t89(TMethod t) {
            super(t);
        }
        public __fpc_virtualclassmethod_pv_t89() {
            super();
        }
        public final TElBuiltInIDEASymmetricCrypto invoke(final TSBBuiltInSymmetricCryptoMode amode) {
            return (TElBuiltInIDEASymmetricCrypto)this.invokeObjectFunc(new Object[] {amode});
       }
   }
  
  public static TElBuiltInIDEASymmetricCrypto create(final Class cls, final int algoid, final TSBBuiltInSymmetricCryptoMode amode)
    {
        __fpc_virtualclassmethod_pv_t69 method = new __fpc_virtualclassmethod_pv_t69();
        // The handle is built from cls, the name create__fpcvirtualclassmethod__ and the parameter
        // types (Class, int, mode), then deep-copied into method, whose invoke calls the factory
        // with algoid and amode.
        new __fpc_virtualclassmethod_pv_t69(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class, Integer.TYPE, TSBBuiltInSymmetricCryptoMode.class}).fpcDeepCopy(method);
        return method.invoke(algoid, amode);
    }
    
    public static TElBuiltInIDEASymmetricCrypto create__fpcvirtualclassmethod__(final Class cls, final int algoid, final TSBBuiltInSymmetricCryptoMode amode)
    {
        return new TElBuiltInIDEASymmetricCrypto(algoid, amode);
    }

  public static TElBuiltInIDEASymmetricCrypto create(final Class cls, final TSBBuiltInSymmetricCryptoMode amode)
    {
        __fpc_virtualclassmethod_pv_t89 method = new __fpc_virtualclassmethod_pv_t89();
        // Same pattern as the (int, mode) overload, with parameter types (Class, mode) selecting
        // the mode-only factory.
        new __fpc_virtualclassmethod_pv_t89(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class, TSBBuiltInSymmetricCryptoMode.class}).fpcDeepCopy(method);
        return method.invoke(amode);
    }

    public static TElBuiltInIDEASymmetricCrypto create__fpcvirtualclassmethod__(final Class cls, final TSBBuiltInSymmetricCryptoMode amode)
    {
        return new TElBuiltInIDEASymmetricCrypto(amode);
    }

  public static TElBuiltInIDEASymmetricCrypto create(final Class cls, final byte[] oid, final TSBBuiltInSymmetricCryptoMode amode) throws ClassNotFoundException
    {
        __fpc_virtualclassmethod_pv_t79 method = new __fpc_virtualclassmethod_pv_t79();
        // "[B" is the JVM class name of byte[]; looking it up with Class.forName is why this
        // overload declares ClassNotFoundException.
        new __fpc_virtualclassmethod_pv_t79(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class, Class.forName("[B"), TSBBuiltInSymmetricCryptoMode.class}).fpcDeepCopy(method);
        return method.invoke(oid, amode);
    }

    public static TElBuiltInIDEASymmetricCrypto create__fpcvirtualclassmethod__(final Class cls, final byte[] oid, final TSBBuiltInSymmetricCryptoMode amode)
    {
        return new TElBuiltInIDEASymmetricCrypto(oid, amode);
    }
  
  public static void getDefaultKeyAndBlockLengths(final Class cls, final int algoid, final int[] keyLength, final int[] blockLength)
    {
        // Delegates to the base class version, passing cls along.
        TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, algoid, keyLength, blockLength);
    }
    
    public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(final Class cls, final int algoid, final int[] keyLength, final int[] blockLength)
    {
        // keyLength and blockLength act as one-element out parameters; slot 0 of each gets 16 and
        // 8 whatever algoid is.
        keyLength[0] = 16;
        blockLength[0] = 8;
    }

  public static void getDefaultKeyAndBlockLengths(final Class cls, final byte[] oid, final int[] keyLength, final int[] blockLength) throws ClassNotFoundException
    {
        TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, oid, keyLength, blockLength);
    }

    public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(final Class cls, final byte[] oid, final int[] keyLength, final int[] blockLength)
    {
        // Same fixed 16-byte key and 8-byte block answer for any OID.
        keyLength[0] = 16;
        blockLength[0] = 8;
    }
  
  public static boolean isAlgorithmSupported(final Class cls, final int algoid)
    {
        return TElBuiltInSymmetricCrypto.isAlgorithmSupported(cls, algoid);
    }
    
    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(final Class cls, final int algoid)
    {
        // True only for 28692, the same id the (int, mode) constructor accepts.
        return algoid == 28692;
    }

  public static boolean isAlgorithmSupported(final Class cls, final int algoid, final int mode)
    {
        return TElBuiltInSymmetricCrypto.isAlgorithmSupported(cls, algoid, mode);
    }

    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(final Class cls, final int algoid, final int mode)
    {
        // The mode-aware check is not specialised here; it defers to the base implementation.
        return TElBuiltInSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(cls, algoid, mode);
    }

  public static boolean isAlgorithmSupported(final Class cls, final byte[] oid) throws ClassNotFoundException
    {
        return TElBuiltInSymmetricCrypto.isAlgorithmSupported(cls, oid);
    }

    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(final Class cls, final byte[] oid)
    {
        // No OID is recognised, which matches the OID constructor always throwing.
        return false;
    }
  
  public static boolean streamCipher(final Class cls)
    {
        return TElBuiltInSymmetricCrypto.streamCipher(cls);
    }

    public static boolean streamCipher__fpcvirtualclassmethod__(final Class cls)
    {
        return TElBuiltInSymmetricCrypto.streamCipher__fpcvirtualclassmethod__(cls);
    }

    static {
        // Runs the typed-constant helper once at class load; its body is empty.
        fpc_init_typed_consts_helper();
    }
     public static void fpc_init_typed_consts_helper() {
  }
}
