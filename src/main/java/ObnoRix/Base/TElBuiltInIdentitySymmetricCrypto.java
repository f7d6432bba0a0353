/*
 * Provides a pass-through symmetric cipher for the built-in crypto framework: encryptStreamBlock
 * and decryptStreamBlock both copy size bytes from input to output unchanged, so the output equals
 * the input. It reports itself as a stream cipher with key size 0 and block size 1 and accepts any
 * key material without checks. There is nothing to expand, so both key-schedule hooks are empty.
 * The static create overloads reach the constructors through a handle named
 * create__fpcvirtualclassmethod__ built on a Class argument, and the static support queries
 * recognise id 28682 or the SB_OID_IDENTITY OID.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TElBuiltInIdentitySymmetricCrypto extends TElBuiltInSymmetricCrypto 
{
  static {
      // Calls the typed-constant helper once at class load; its body is empty.
      fpc_init_typed_consts_helper();
  }

  /**
   * A plain copy has no key schedule, so both expansion hooks are left empty.
   */
  @Override
  public void expandKeyForDecryption()
  {
  }
  
  @Override
  public void expandKeyForEncryption()
  {
  }
  
  @Override
  public void setKeyMaterial(TElCustomCryptoKey value)
  {
    // Stores the key object as is, with no length or IV checks and no call to the base setter; no
    // key bytes are ever used in this class.
    FKeyMaterial = value;
  }
    
  @Override
  public void decryptStreamBlock(byte[] buffer, int inOffset, byte[][] outBuffer, int outOffset, int size)
  {
    // Copies size bytes from buffer, starting at inOffset, into the array held in outBuffer[0],
    // starting at outOffset. For example, inOffset 4, outOffset 0 and size 3 copy buffer[4..6]
    // into outBuffer[0][0..2]. The array in outBuffer[0] is written into, not replaced.
    SBUtils.sbMove(buffer, inOffset, outBuffer[0], outOffset, size);
  }
  
  @Override
  public void encryptStreamBlock(byte[] buffer, int inOffset, byte[][] outBuffer, int outOffset, int size)
  {
    // Identical to decryption: with no transform, both directions are the same copy.
    SBUtils.sbMove(buffer, inOffset, outBuffer[0], outOffset, size);
  }

  public TElBuiltInIdentitySymmetricCrypto(int algorithm, TSBBuiltInSymmetricCryptoMode mode)
  {
    // The algorithm id is ignored, so any id builds an instance with key size 0 and block size 1.
    super(mode);
    FKeySize = 0;
    FBlockSize = 1;
  }

  public TElBuiltInIdentitySymmetricCrypto(byte[] oid, TSBBuiltInSymmetricCryptoMode mode)
  {
    // The OID is ignored as well, unlike the IDEA class, whose OID constructor always throws.
    super(mode);
    FKeySize = 0;
    FBlockSize = 1;
  }
  
  public TElBuiltInIdentitySymmetricCrypto(TSBBuiltInSymmetricCryptoMode mode)
  {
    super(mode);
    FKeySize = 0;
    FBlockSize = 1;
  }
  
  /**
   * Leaves key and block sizes at whatever the base class sets.
   */
  public TElBuiltInIdentitySymmetricCrypto()
  {
  }

  /**
   * Typed wrapper for the (int, mode) factory: invoke boxes the arguments for invokeObjectFunc and
   * casts the result to this class.
   */
  public static  final class __fpc_virtualclassmethod_pv_t359 extends FpcBaseProcVarType
    {
        public __fpc_virtualclassmethod_pv_t359(final Object objcls, final String mthd, final Class[] patypes) {
            super(objcls,mthd,patypes);
        }
        public __fpc_virtualclassmethod_pv_t359(TMethod t) {
            super(t);
        }
        public __fpc_virtualclassmethod_pv_t359() {
            super();
        }
        public final TElBuiltInIdentitySymmetricCrypto invoke(final int algoid, final TSBBuiltInSymmetricCryptoMode amode) {
            return (TElBuiltInIdentitySymmetricCrypto)this.invokeObjectFunc(new Object[] {algoid, amode});
       }
   }

  /**
   * Same wrapper shape for the (byte[], mode) factory.
   */
  public static  final class __fpc_virtualclassmethod_pv_t369 extends FpcBaseProcVarType
    {
        public __fpc_virtualclassmethod_pv_t369(final Object objcls, final String mthd, final Class[] patypes) {
            super(objcls,mthd,patypes);
        }
        public __fpc_virtualclassmethod_pv_t369(TMethod t) {
            super(t);
        }
        public __fpc_virtualclassmethod_pv_t369() {
            super();
        }
        public final TElBuiltInIdentitySymmetricCrypto invoke(final byte[] oid, final TSBBuiltInSymmetricCryptoMode amode) {
            return (TElBuiltInIdentitySymmetricCrypto)this.invokeObjectFunc(new Object[] {oid, amode});
       }
   }

  /**
   * Same wrapper shape for the mode-only factory.
   */
  public static  final class __fpc_virtualclassmethod_pv_t379 extends FpcBaseProcVarType
    {
        public __fpc_virtualclassmethod_pv_t379(final Object objcls, final String mthd, final Class[] patypes) {
            super(objcls,mthd,patypes);
        }
        public __fpc_virtualclassmethod_pv_t379(TMethod t) {
            super(t);
        }
        public __fpc_virtualclassmethod_pv_t379() {
            super();
        }
        public final TElBuiltInIdentitySymmetricCrypto invoke(final TSBBuiltInSymmetricCryptoMode amode) {
            return (TElBuiltInIdentitySymmetricCrypto)this.invokeObjectFunc(new Object[] {amode});
       }
   }
  
  public static TElBuiltInIdentitySymmetricCrypto create(final Class cls, final int algoid, final TSBBuiltInSymmetricCryptoMode amode)
    {
        __fpc_virtualclassmethod_pv_t359 method = new __fpc_virtualclassmethod_pv_t359();
        // The handle is built from cls, the name create__fpcvirtualclassmethod__ and the parameter
        // types (Class, int, mode), then deep-copied into method, whose invoke calls the factory
        // with algoid and amode.
        new __fpc_virtualclassmethod_pv_t359(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class, Integer.TYPE, TSBBuiltInSymmetricCryptoMode.class}).fpcDeepCopy(method);
        return method.invoke(algoid, amode);
    }
    
  public static TElBuiltInIdentitySymmetricCrypto create__fpcvirtualclassmethod__(final Class cls, final int algoid, final TSBBuiltInSymmetricCryptoMode amode)
    {
        return new TElBuiltInIdentitySymmetricCrypto(algoid, amode);
    }

  public static TElBuiltInIdentitySymmetricCrypto create(final Class cls, final TSBBuiltInSymmetricCryptoMode amode)
    {
        __fpc_virtualclassmethod_pv_t379 method = new __fpc_virtualclassmethod_pv_t379();
        // Parameter types (Class, mode) select the mode-only factory through the same mechanism.
        new __fpc_virtualclassmethod_pv_t379(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class, TSBBuiltInSymmetricCryptoMode.class}).fpcDeepCopy(method);
        return method.invoke(amode);
    }

  public static TElBuiltInIdentitySymmetricCrypto create__fpcvirtualclassmethod__(final Class cls, final TSBBuiltInSymmetricCryptoMode amode)
    {
        return new TElBuiltInIdentitySymmetricCrypto(amode);
    }

  public static TElBuiltInIdentitySymmetricCrypto create(final Class cls, final byte[] oid, final TSBBuiltInSymmetricCryptoMode amode) throws ClassNotFoundException
    {
        __fpc_virtualclassmethod_pv_t369 method = new __fpc_virtualclassmethod_pv_t369();
        // "[B" is the JVM class name of byte[], so Class.forName can raise ClassNotFoundException
        // here.
        new __fpc_virtualclassmethod_pv_t369(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class, Class.forName("[B"), TSBBuiltInSymmetricCryptoMode.class}).fpcDeepCopy(method);
        return method.invoke(oid, amode);
    }

  public static TElBuiltInIdentitySymmetricCrypto create__fpcvirtualclassmethod__(final Class cls, final byte[] oid, final TSBBuiltInSymmetricCryptoMode amode)
    {
        return new TElBuiltInIdentitySymmetricCrypto(oid, amode);
    }
  
  public static void getDefaultKeyAndBlockLengths(final Class cls, final int algoid, final int[] keyLength, final int[] blockLength)
    {
        // Delegates to the base class version, passing cls along.
        TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, algoid, keyLength, blockLength);
    }
    
    public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(final Class cls, final int algoid, final int[] keyLength, final int[] blockLength)
    {
        // Writes 0 for both lengths regardless of algoid, although the constructors give instances
        // a block size of 1.
        keyLength[0] = 0;
        blockLength[0] = 0;
    }

  public static void getDefaultKeyAndBlockLengths(final Class cls, final byte[] oid, final int[] keyLength, final int[] blockLength) throws ClassNotFoundException
    {
        TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, oid, keyLength, blockLength);
    }

    public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(final Class cls, final byte[] oid, final int[] keyLength, final int[] blockLength)
    {
        // Same zero lengths for any OID.
        keyLength[0] = 0;
        blockLength[0] = 0;
    }
  
  public static boolean isAlgorithmSupported(final Class cls, final int algoid)
    {
        return TElBuiltInSymmetricCrypto.isAlgorithmSupported(cls, algoid);
    }
    
    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(final Class cls, final int algoid)
    {
        // Only id 28682 counts as supported, although the constructors accept any id.
        return algoid == 28682;
    }

  public static boolean isAlgorithmSupported(final Class cls, final int algoid, final int mode)
    {
        return TElBuiltInSymmetricCrypto.isAlgorithmSupported(cls, algoid, mode);
    }

    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(final Class cls, final int algoid, final int mode)
    {
        // mode is ignored here, so the result depends on the id alone.
        return algoid == 28682;
    }

  public static boolean isAlgorithmSupported(final Class cls, final byte[] oid) throws ClassNotFoundException
    {
        return TElBuiltInSymmetricCrypto.isAlgorithmSupported(cls, oid);
    }

    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(final Class cls, final byte[] oid)
    {
        // True when the OID's bytes equal SBConstants.SB_OID_IDENTITY, compared by content rather
        // than by reference.
        return SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_IDENTITY));
    }
  
  public static boolean streamCipher(final Class cls)
    {
        return TElBuiltInSymmetricCrypto.streamCipher(cls);
    }

    public static boolean streamCipher__fpcvirtualclassmethod__(final Class cls)
    {
        // Always reports a stream cipher, unlike the IDEA class, which defers this answer to the
        // base class.
        return true;
    }
     /**
      * Has an empty body, so the static block at class load does nothing further.
      */
     public static void fpc_init_typed_consts_helper() {
  }
}
