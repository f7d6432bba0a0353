/*
 * Holds one symmetric key together with the crypto provider that created it, and passes key, IV,
 * algorithm and size requests to that key object. The constructors pick a provider (the given one,
 * one from the given or default manager, or the key's own) and create or adopt the key. Keys come
 * from password derivation (PKCS#5 v2, BCrypt or scrypt), random generation, or import from bytes
 * or a stream. The static create methods build instances through typed factory wrappers. Destroy
 * releases the key through its provider and must be the last call on an instance.
 */
package ObnoRix.Base;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElSymmetricKeyMaterial extends TElKeyMaterial
{
  /**
   * Typed wrapper for a factory taking an int and a provider: invoke boxes the int into an Object
   * array with the provider, hands the array to invokeObjectFunc and casts the result back to
   * TElSymmetricKeyMaterial.
   */
  public static final class IntProviderFactory extends FpcBaseProcVarType
  {
    public IntProviderFactory(Object aobject, String s, Class[] class1)
    {
      super(aobject, s, class1);
    }

    public final TElSymmetricKeyMaterial invoke(int i, TElCustomCryptoProvider telcustomcryptoprovider)
    {
      return (TElSymmetricKeyMaterial)invokeObjectFunc(new Object[] {
        Integer.valueOf(i), telcustomcryptoprovider
      });
    }

    public IntProviderFactory(TMethod tmethod)
    {
      super(tmethod);
    }

    public IntProviderFactory()
    {
    }
  }

  /**
   * Same pattern as IntProviderFactory, for a factory taking a key, a provider manager and a
   * provider.
   */
  public static final class KeyManagerProviderFactory extends FpcBaseProcVarType
  {
    public KeyManagerProviderFactory(Object aobject, String s, Class[] class1)
    {
      super(aobject, s, class1);
    }

    public final TElSymmetricKeyMaterial invoke(TElCustomCryptoKey telcustomcryptokey, TElCustomCryptoProviderManager telcustomcryptoprovidermanager, TElCustomCryptoProvider telcustomcryptoprovider)
    {
      return (TElSymmetricKeyMaterial)invokeObjectFunc(new Object[] {
        telcustomcryptokey, telcustomcryptoprovidermanager, telcustomcryptoprovider
      });
    }

    public KeyManagerProviderFactory(TMethod tmethod)
    {
      super(tmethod);
    }

    public KeyManagerProviderFactory()
    {
    }
  }

  /**
   * Same pattern for a factory taking a provider manager and a provider.
   */
  public static final class ManagerProviderFactory extends FpcBaseProcVarType
  {
    public ManagerProviderFactory(Object aobject, String s, Class[] class1)
    {
      super(aobject, s, class1);
    }

    public final TElSymmetricKeyMaterial invoke(TElCustomCryptoProviderManager telcustomcryptoprovidermanager, TElCustomCryptoProvider telcustomcryptoprovider)
    {
      return (TElSymmetricKeyMaterial)invokeObjectFunc(new Object[] {
        telcustomcryptoprovidermanager, telcustomcryptoprovider
      });
    }

    public ManagerProviderFactory(TMethod tmethod)
    {
      super(tmethod);
    }

    public ManagerProviderFactory()
    {
    }
  }

  /**
   * Same pattern for a factory taking an existing key and a provider.
   */
  public static final class KeyProviderFactory extends FpcBaseProcVarType
  {
    public KeyProviderFactory(Object aobject, String s, Class[] class1)
    {
      super(aobject, s, class1);
    }

    public final TElSymmetricKeyMaterial invoke(TElCustomCryptoKey telcustomcryptokey, TElCustomCryptoProvider telcustomcryptoprovider)
    {
      return (TElSymmetricKeyMaterial)invokeObjectFunc(new Object[] {
        telcustomcryptokey, telcustomcryptoprovider
      });
    }

    public KeyProviderFactory(TMethod tmethod)
    {
      super(tmethod);
    }

    public KeyProviderFactory()
    {
    }
  }

  /**
   * Same pattern for a factory taking only a provider.
   */
  public static final class ProviderFactory extends FpcBaseProcVarType
  {
    public ProviderFactory(Object aobject, String s, Class[] class1)
    {
      super(aobject, s, class1);
    }

    public final TElSymmetricKeyMaterial invoke(TElCustomCryptoProvider telcustomcryptoprovider)
    {
      return (TElSymmetricKeyMaterial)invokeObjectFunc(new Object[] {
        telcustomcryptoprovider
      });
    }

    public ProviderFactory(TMethod tmethod)
    {
      super(tmethod);
    }

    public ProviderFactory()
    {
    }
  }

  /**
   * Same pattern for a factory taking an int, a provider manager and a provider.
   */
  public static final class IntManagerProviderFactory extends FpcBaseProcVarType
  {
    public IntManagerProviderFactory(Object aobject, String s, Class[] class1)
    {
      super(aobject, s, class1);
    }

    public final TElSymmetricKeyMaterial invoke(int i, TElCustomCryptoProviderManager telcustomcryptoprovidermanager, TElCustomCryptoProvider telcustomcryptoprovider)
    {
      return (TElSymmetricKeyMaterial)invokeObjectFunc(new Object[] {
        Integer.valueOf(i), telcustomcryptoprovidermanager, telcustomcryptoprovider
      });
    }

    public IntManagerProviderFactory(TMethod tmethod)
    {
      super(tmethod);
    }

    public IntManagerProviderFactory()
    {
    }
  }


  /**
   * Does nothing, but Destroy calls it first, so an override can clear extra state before the key
   * is released.
   */
  public final void reset()
  {
  }

  /**
   * Passes a fixed default for the HMAC parameter, which only the PKCS#5 branch uses.
   */
  public static byte[] deriveKeyMaterial(int iMaterialLength, String wsPassword, byte abSalt[], int iRounds, TSBKeyDerivationAlgorithm alg)
  {
    return deriveKeyMaterial(iMaterialLength, wsPassword, abSalt, iRounds, alg, 29441);
  }

  /**
   * With a null provider, asks the given manager for a suitable provider, or the default manager
   * when p is also null. The new key is then created with the same fixed algorithm constant used
   * for that lookup.
   */
  public TElSymmetricKeyMaterial(TElCustomCryptoProviderManager p, TElCustomCryptoProvider provider)
  {
    if (provider == null)
    {
      TElCustomCryptoProviderManager provMan = p == null ? SBCryptoProvManager.defaultCryptoProviderManager() : p;
      provider = provMan.getSuitableProvider(28706, 0);
    }
    FCryptoKey = provider.createKey(28706, 0, null);
    FProvider = provider;
  }

  /**
   * Same as the manager form, but a null provider is always looked up through the default manager.
   */
  public TElSymmetricKeyMaterial(TElCustomCryptoProvider provider)
  {
    if (provider == null)
    {
      provider = SBCryptoProvManager.defaultCryptoProviderManager().getSuitableProvider(28706, 0);
    }
    FCryptoKey = provider.createKey(28706, 0, null);
    FProvider = provider;
  }

  /**
   * Adopts an existing key rather than creating one; p is ignored, and a null provider falls back
   * to the key's own provider, so key must not be null in that case.
   */
  public TElSymmetricKeyMaterial(TElCustomCryptoKey key, TElCustomCryptoProviderManager p, TElCustomCryptoProvider provider)
  {
    if (provider == null)
    {
      provider = key.getCryptoProvider();
    }
    FCryptoKey = key;
    FProvider = provider;
  }

  public TElSymmetricKeyMaterial(TElCustomCryptoKey key, TElCustomCryptoProvider provider)
  {
    if (provider == null)
    {
      provider = key.getCryptoProvider();
    }
    FCryptoKey = key;
    FProvider = provider;
  }

  /**
   * Leaves FCryptoKey and FProvider unset, so the key-delegating methods cannot be used until
   * those fields are assigned.
   */
  public TElSymmetricKeyMaterial()
  {
  }

  /**
   * The provider lookup still uses the fixed algorithm constant, but the key itself is created for
   * the caller's algorithm.
   */
  public TElSymmetricKeyMaterial(int algorithm, TElCustomCryptoProviderManager p, TElCustomCryptoProvider provider)
  {
    if (provider == null)
    {
      TElCustomCryptoProviderManager provMan = p == null ? SBCryptoProvManager.defaultCryptoProviderManager() : p;
      provider = provMan.getSuitableProvider(28706, 0);
    }
    FCryptoKey = provider.createKey(algorithm, 0, null);
    FProvider = provider;
  }

  public TElSymmetricKeyMaterial(int algorithm, TElCustomCryptoProvider provider)
  {
    if (provider == null)
    {
      provider = SBCryptoProvManager.defaultCryptoProviderManager().getSuitableProvider(28706, 0);
    }
    FCryptoKey = provider.createKey(algorithm, 0, null);
    FProvider = provider;
  }

  @Override
public void Destroy()
  {
    // The key is released through the provider stored in the key itself, not FProvider. The
    // one-element array lets releaseKey replace the reference, and the field takes whatever it
    // leaves there.
    reset();
    if (FCryptoKey != null)
    {
      TElCustomCryptoKey keys[] = new TElCustomCryptoKey[] {
        FCryptoKey
      };
      FCryptoKey.getCryptoProvider().releaseKey(keys);
      FCryptoKey = keys[0];
    }
    FProvider = null;
    super.Destroy();
  }

  public final void setAlgorithm(int alg)
  {
    FCryptoKey.changeAlgorithm(alg);
  }

  public final byte[] getKey()
  {
    return FCryptoKey.getValue();
  }

  public final void setKey(byte aBuffer[])
  {
    // Stores a clone, so later changes to the caller's buffer do not alter the key; getKey returns
    // the key's value as is.
    FCryptoKey.setValue(SBUtils.cloneArray(aBuffer));
  }

  public final byte[] getIV()
  {
    return FCryptoKey.getIV();
  }

  public final void setIV(byte aIV[])
  {
    FCryptoKey.setIV(SBUtils.cloneArray(aIV));
  }

  public final void deriveKey(int iAlgDetails, String wsPassword)
  {
    // Delegates with an empty prepared-password string.
    deriveKey(iAlgDetails, wsPassword, "");
  }

  @Override
public void generate(int iAlgDetails)
  {
    // Passes no extra parameters and a fresh progress callback to the key's own generator.
    FCryptoKey.generate(iAlgDetails, null, new TSBProgressFunc(), null);
  }

  public final void deriveKey(int iAlgDetails, String wsPassword, String preparedPassword)
  {
    // The prepared password is UTF-8 encoded and, further down, used as the salt; the temporary
    // bytes are released once the key is set.
    byte password[] = SBStrUtils.strToUTF8(preparedPassword);
    deriveKey(iAlgDetails, wsPassword, password);
    SBUtils.releaseArray(new byte[][] {
      password
    });
  }

  /**
   * iBlockSize is in bits and must be a multiple of 8. For example, 128 gives a 16-byte IV filled
   * with random bytes, while 100 throws.
   */
  public void generateIV(int iBlockSize)
  {
    byte[] IV = new byte[0];
    if (iBlockSize % 8 != 0)
    {
      throw new EElSymmetricCryptoError("Invalid input block size");
    }
    int len = iBlockSize >>> 3;
    IV = (byte[]) system.fpc_setlength_dynarr_generic(IV, new byte[len], false, true);
    SBRandom.sbRndGenerate(IV, 0, len);
    setIV(IV);
  }

  public final void deriveKey(int iAlgDetails, String wsPassword, byte preparedPassword[])
  {
    // Uses the library-wide default iteration count.
    deriveKey(iAlgDetails, wsPassword, preparedPassword, SBSymmetricCrypto.G_DefDeriveKeyIterations);
  }

  public final void deriveKey(int iAlgDetails, String wsPassword, byte preparedPassword[], int iterations)
  {
    // Always derives with PKCS#5 v2: wsPassword is the password, the preparedPassword bytes are
    // the salt, and iAlgDetails is the requested material length. The derived bytes are released
    // after setKey has stored its own clone.
    byte material[] = deriveKeyMaterial(iAlgDetails, wsPassword, preparedPassword, iterations, TSBKeyDerivationAlgorithm.kdaPKCS5v2);
    setKey(material);
    SBUtils.releaseArray(new byte[][] {
      material
    });
  }

  public final void deriveKey(int iAlgDetails, String wsPassword, byte preparedPassword[], int iterations, int hmac_alg)
  {
    byte material[] = deriveKeyMaterial(iAlgDetails, wsPassword, preparedPassword, iterations, TSBKeyDerivationAlgorithm.kdaPKCS5v2, hmac_alg);
    setKey(material);
    SBUtils.releaseArray(new byte[][] {
      material
    });
  }

  /**
   * Selects the derivation by the ordinal of alg; an ordinal outside 0 to 2 returns an empty
   * array.
   */
  public static byte[] deriveKeyMaterial(int iMaterialLength, String wsPassword, byte abSalt[], int iRounds, TSBKeyDerivationAlgorithm alg, int hmac_alg)
  {
    int algorithm;
    byte deriveKey[] = new byte[0];
    algorithm = alg.fpcOrdinal();
    {
    switch ((algorithm)){
      case 0: {
        TElPKCS5PBE pbe;
        // PKCS#5 PBE object configured with salt, iteration count and the HMAC pseudo-random
        // function; it is freed in finally even if derivation throws.
        pbe = new TElPKCS5PBE(28677, 28932, true);
        try {
          pbe.setSalt(abSalt);
          pbe.setIterationCount(iRounds);
          pbe.setPseudoRandomFunction(hmac_alg);
          deriveKey = pbe.deriveKey(wsPassword, iMaterialLength);
        }
        finally {
          Object[] os = {pbe};
          SBUtils.freeAndNil(os);
          pbe = (TElPKCS5PBE) os[0];
        }
        break;
      }
      case 1: {
        // Here iMaterialLength is in bits: above 192 is rejected, and the output is cut to
        // iMaterialLength/8 bytes. For example, 128 bits keeps the first 16 bytes.
        if (iMaterialLength > 192)
        {
          throw new EElBCryptException("BCrypt key derivation function output length is limited to 192 bits");
        } 
        byte abPassword[] = SBStrUtils.strToUTF8(wsPassword);
        deriveKey = TElBCrypt.encryptRaw(TElBCrypt.class, iRounds, abPassword, abSalt);
        SBUtils.releaseArray(new byte[][] {
          abPassword
        });
        if ((deriveKey != null ? deriveKey.length : 0) > iMaterialLength / 8)
        {
          deriveKey = SBStrUtils.sbCopy(deriveKey, 0, iMaterialLength / 8);
        } 
        break;
      }
      case 2: {
        // Runs scrypt with iRounds as the cost and fixed values 8 and 1 for the next two
        // parameters, giving iMaterialLength/8 bytes.
        deriveKey = SBScrypt.scrypt(wsPassword, abSalt, iRounds, 8L, 1L, iMaterialLength / 8);
        break;
      }
    }
    
    }
    return deriveKey;
  }

  @Override
public void persistentiate()
  {
    FCryptoKey.persistentiate(null);
  }

  @Override
public int getAlgorithm()
  {
    return FCryptoKey.getAlgorithm();
  }

  @Override
public int getBits()
  {
    return FCryptoKey.getBits();
  }

  @Override
public boolean getValid()
  {
    // Always reports valid, whatever the key state.
    return true;
  }

/**
 * Imports count bytes starting at offset as the key's secret and reports count as consumed,
 * regardless of what the import read.
 */
public int load(byte[] input, int offset, int count)
  {
    FCryptoKey.importSecret(input, offset, count, null);
    return count;
  }

/**
 * The length goes in a one-element array so exportSecret can write back the actual or needed size.
 * save(OutputStream) relies on this: a first call with count 0 yields the size.
 */
public int save(byte[] output, int offset, int count)
  {
    int len[] = new int[] {
      count
    };
    byte _arr_output[] = output;
    FCryptoKey.exportSecret(new byte[][] {
      _arr_output
    }, offset, len, null);
    return len[0];
  }

  @Override
public void load(InputStream input, int wLimitLen) throws IOException
  {
    long limitLen;
    byte lenTmp[] = new byte[0];
    int keysize;
    // A limit of 0 means no limit.
    limitLen = wLimitLen != 0 ? ((long) (wLimitLen)) : Long.MAX_VALUE;

    // Record: 4-byte header, algorithm, 2-byte key size, key plus 32 more bytes
    if (limitLen < (4 + 2 + 32))
    {
      throw new EElSymmetricCryptoError("Invalid key format");
    }

    lenTmp = (byte[]) system.fpc_setlength_dynarr_generic(lenTmp, new byte[4], false, true);
    DataInputStream din = new DataInputStream(input);
    try
    {
      din.readFully(lenTmp, 0, 4);

      // Big-endian length of the algorithm field, taken from header bytes 2 and 3.
      int alg_len = ((lenTmp[2] & 0xff) << 8) + (lenTmp[3] & 0xff);

      // Example: alg_len 3 needs at least 41 bytes within the limit even before the key size is
      // known.
      if ((4 + 2 + 32 + alg_len) > limitLen)
      {
        throw new EElSymmetricCryptoError("Invalid key format");
      }

      // The buffer grows in steps, and the final import reads it from offset 0, so the header
      // bytes read earlier must survive each resize.
      lenTmp = (byte[]) system.fpc_setlength_dynarr_generic(lenTmp, new byte[4 + 2 + alg_len], false, true);

      din.readFully(lenTmp, 4, 2 + alg_len);

      // Big-endian key size from the two bytes right after the algorithm field.
      keysize = ((lenTmp[4 + alg_len] & 0xff) << 8) + (lenTmp[4 + alg_len + 1] & 0xff);
      // Example: alg_len 3 and keysize 16 make a 57-byte record, which must fit within limitLen.
      if ((4 + 2 + 32 + alg_len + keysize) > limitLen)
      {
        throw new EElSymmetricCryptoError("Invalid key format");
      }

      lenTmp = (byte[]) system.fpc_setlength_dynarr_generic(lenTmp, new byte[4 + 2 + 32 + alg_len + keysize], false, true);

      din.readFully(lenTmp, 4 + 2 + alg_len, 32 + keysize);

      /* Import the whole record */
      load(SBUtils.jByteArrayToByteArray(lenTmp), 0, 4 + 2 + 32 + alg_len + keysize);
    }
    finally
    {
      // The buffer is released even when a read or check throws.
      SBUtils.releaseArray(new byte[][] {
        lenTmp
      }, 0);
    }
  }

  @Override
public void save(OutputStream output) throws IOException
  {
    byte keyRepr[] = new byte[0];
    int size;
    // First pass with an empty buffer only learns the needed size; the second pass fills a buffer
    // of that size.
    size = save(keyRepr, 0, 0);
    keyRepr = (byte[]) system.fpc_setlength_dynarr_generic(keyRepr, new byte[size], false, true);

    size = save(keyRepr, 0, size);

    byte _arr_key[] = keyRepr;

    // Only the size reported by the second pass is written.
    output.write(SBUtils.byteArrayToJByteArray(_arr_key), 0, size);

    SBUtils.releaseArray(new byte[][] {
      _arr_key
    });
  }


  /**
   * Builds the instance by invoking the create__fpcvirtualclassmethod__ of matching signature
   * through the factory wrapper, with _cls_ as the target.
   */
  public static TElSymmetricKeyMaterial create(Class<? extends TElSymmetricKeyMaterial> _cls_, int aAlgorithm, TElCustomCryptoProviderManager p, TElCustomCryptoProvider provider)
  {
    return (new IntManagerProviderFactory(_cls_, "create__fpcvirtualclassmethod__", new Class[] {
        Class.class, Integer.TYPE, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class
      })).invoke(aAlgorithm, p, provider);
  }

  public static TElSymmetricKeyMaterial create__fpcvirtualclassmethod__(Class<? extends TElSymmetricKeyMaterial> _cls_, int aAlgorithm, TElCustomCryptoProviderManager p, TElCustomCryptoProvider provider)
  {
    // Always constructs the base class, whatever _cls_ is.
    return new TElSymmetricKeyMaterial(aAlgorithm, p, provider);
  }

  public static TElSymmetricKeyMaterial create(Class<? extends TElSymmetricKeyMaterial> _cls_, int aAlgorithm, TElCustomCryptoProvider provider)
  {
    return (new IntProviderFactory(_cls_, "create__fpcvirtualclassmethod__", new Class[] {
        Class.class, Integer.TYPE, TElCustomCryptoProvider.class
      })).invoke(aAlgorithm, provider);
  }

  public static TElSymmetricKeyMaterial create__fpcvirtualclassmethod__(Class<? extends TElSymmetricKeyMaterial> _cls_, int aAlgorithm, TElCustomCryptoProvider provider)
  {
    return new TElSymmetricKeyMaterial(aAlgorithm, provider);
  }

  public static TElSymmetricKeyMaterial create(Class<? extends TElSymmetricKeyMaterial> _cls_, TElCustomCryptoKey key, TElCustomCryptoProviderManager p, TElCustomCryptoProvider provider)
  {
    return (new KeyManagerProviderFactory(_cls_, "create__fpcvirtualclassmethod__", new Class[] {
        Class.class, TElCustomCryptoKey.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class
      })).invoke(key, p, provider);
  }

  public static TElSymmetricKeyMaterial create__fpcvirtualclassmethod__(Class<? extends TElSymmetricKeyMaterial> _cls_, TElCustomCryptoKey key, TElCustomCryptoProviderManager p, TElCustomCryptoProvider provider)
  {
    return new TElSymmetricKeyMaterial(key, p, provider);
  }

  public static TElSymmetricKeyMaterial create(Class<? extends TElSymmetricKeyMaterial> _cls_, TElCustomCryptoKey key, TElCustomCryptoProvider provider)
  {
    return (new KeyProviderFactory(_cls_, "create__fpcvirtualclassmethod__", new Class[] {
        Class.class, TElCustomCryptoKey.class, TElCustomCryptoProvider.class
      })).invoke(key, provider);
  }

  public static TElSymmetricKeyMaterial create__fpcvirtualclassmethod__(Class<? extends TElSymmetricKeyMaterial> _cls_, TElCustomCryptoKey key, TElCustomCryptoProvider provider)
  {
    return new TElSymmetricKeyMaterial(key, provider);
  }

  public static TElSymmetricKeyMaterial create(Class<? extends TElSymmetricKeyMaterial> _cls_, TElCustomCryptoProviderManager p, TElCustomCryptoProvider provider)
  {
    return (new ManagerProviderFactory(_cls_, "create__fpcvirtualclassmethod__", new Class[] {
        Class.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class
      })).invoke(p, provider);
  }

  public static TElSymmetricKeyMaterial create__fpcvirtualclassmethod__(Class<? extends TElSymmetricKeyMaterial> _cls_, TElCustomCryptoProviderManager p, TElCustomCryptoProvider provider)
  {
    return new TElSymmetricKeyMaterial(p, provider);
  }

  public static TElSymmetricKeyMaterial create(Class<? extends TElSymmetricKeyMaterial> _cls_, TElCustomCryptoProvider provider)
  {
    return (new ProviderFactory(_cls_, "create__fpcvirtualclassmethod__", new Class[] {
        Class.class, TElCustomCryptoProvider.class
      })).invoke(provider);
  }

  public static TElSymmetricKeyMaterial create__fpcvirtualclassmethod__(Class<? extends TElSymmetricKeyMaterial> _cls_, TElCustomCryptoProvider provider)
  {
    return new TElSymmetricKeyMaterial(provider);
  }

  /**
   * Runs the typed-constant initialiser, which is empty here, when the class loads.
   */
  static
  {
    fpc_init_typed_consts_helper();
  }

  public static void fpc_init_typed_consts_helper()
  {
  }
}
