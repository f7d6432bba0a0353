/*
 * Provides GOST R 34.10-1994 signature creation and verification on top of a pluggable crypto
 * provider, and reports encryption as unsupported. Every constructor leads into an initialize
 * overload that accepts only algorithm codes 25, 29700 or 23 and sets the hash algorithm code to
 * 28940. The static create overloads reach the matching create__fpcvirtualclassmethod__ factories
 * through small typed wrappers. Callers set GOST94 key material, then call signInit or verifyInit,
 * then any number of signUpdate or verifyUpdate calls, then signFinal or verifyFinal. The init
 * calls open a provider context held in FContext, the update and final calls append provider
 * output to the shared FSpool buffer, and the final calls release that context.
 */
package ObnoRix.Base;

import java.lang.reflect.InvocationTargetException;
import java.security.SignatureException;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

/**
 * Only signing is offered: getSupportsEncryption returns false and getSupportsSigning returns
 * true.
 */
public class TElGOST94PublicKeyCrypto extends TElPublicKeyCrypto
{

  /**
   * Collects provider output across update and final calls. signInit and verifyInit reset it to an
   * empty array, and each provider call grows it by exactly the number of bytes the provider
   * reports writing.
   */
  protected byte[] FSpool;

  /**
   * Uses algorithm code 23, one of the three codes isAlgorithmSupported accepts, so initialize
   * does not throw for it.
   */
  public TElGOST94PublicKeyCrypto(TElCustomCryptoProvider provider)
  {
    initialize(23, provider);
  }

  public TElGOST94PublicKeyCrypto(byte[] oid, TElCustomCryptoProvider provider)
  {
    initialize(oid, provider);
  }

  /**
   * Passes a null provider, and initialize(provider) then falls through to initialize(29700,
   * provider).
   */
  public TElGOST94PublicKeyCrypto()
  {
    initialize(null);
  }

  public TElGOST94PublicKeyCrypto(int algorithm, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    initialize(algorithm, manager, provider);
  }

  public TElGOST94PublicKeyCrypto(byte[] oid, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    initialize(oid, manager, provider);
  }

  public TElGOST94PublicKeyCrypto(int algorithm, TElCustomCryptoProvider provider)
  {
    initialize(algorithm, provider);
  }

  /**
   * Goes through initialize(provider), so the algorithm code ends up as 29700.
   */
  public TElGOST94PublicKeyCrypto(TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    initialize(provider);
  }

  static
  {
    fpc_init_typed_consts_helper();
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

  /**
   * These are the factory targets that the static create overloads name as
   * create__fpcvirtualclassmethod__. Each one ignores cls and calls the constructor with the
   * remaining arguments in the same order.
   */
  public static TElGOST94PublicKeyCrypto create__fpcvirtualclassmethod__(Class cls)
  {
    return new TElGOST94PublicKeyCrypto();
  }

  public static TElGOST94PublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, int algorithm, TElCustomCryptoProvider provider)
  {
    return new TElGOST94PublicKeyCrypto(algorithm, provider);
  }

  public static TElGOST94PublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, int algorithm, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    return new TElGOST94PublicKeyCrypto(algorithm, manager, provider);
  }

  public static TElGOST94PublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, byte[] oid, TElCustomCryptoProvider provider)
  {
    return new TElGOST94PublicKeyCrypto(oid, provider);
  }

  public static TElGOST94PublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, byte[] oid, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    return new TElGOST94PublicKeyCrypto(oid, manager, provider);
  }

  public static TElGOST94PublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, TElCustomCryptoProvider provider)
  {
    return new TElGOST94PublicKeyCrypto(provider);
  }

  public static TElGOST94PublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    return new TElGOST94PublicKeyCrypto(manager, provider);
  }

  public static String getDescription(Class cls)
  {
    return TElPublicKeyCrypto.getDescription(cls);
  }

  /**
   * Returns this class's own description, while getDescription above hands off to the base class
   * static.
   */
  public static String getDescription__fpcvirtualclassmethod__(Class cls)
  {
    return "Implements GOST 34.10-94 digital signature operations.";
  }

  public static String getName(Class cls)
  {
    return TElPublicKeyCrypto.getName(cls);
  }

  public static String getName__fpcvirtualclassmethod__(Class cls)
  {
    return "GOST R 34.10-1994";
  }

  public static boolean isAlgorithmSupported(Class cls, byte[] oid)
  {
    return TElPublicKeyCrypto.isAlgorithmSupported(cls, oid);
  }

  /**
   * Converts the OID to an algorithm code with SBConstants.getAlgorithmByOID, passing false as its
   * second argument. It then checks that code through the int overload of isAlgorithmSupported,
   * which defers to the base class.
   */
  public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, byte[] oid)
  {
    return isAlgorithmSupported(cls, SBConstants.getAlgorithmByOID(oid, false));
  }

  public static boolean isAlgorithmSupported(Class cls, int algorithm)
  {
    return TElPublicKeyCrypto.isAlgorithmSupported(cls, algorithm);
  }

  /**
   * Exactly three codes pass: 25, 29700 and 23. Any other code, for example 24 or 0, returns
   * false, and the initialize overloads then throw.
   */
  public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, int algorithm)
  {
    return ((algorithm == 25) || (algorithm == 29700)) || (algorithm == 23);
  }

  /**
   * Builds an empty wrapper, then a second wrapper describing the method named
   * create__fpcvirtualclassmethod__ on cls with a single Class parameter. It deep-copies the
   * second into the first and invokes it, so the factory found on the class object passed in
   * produces the instance.
   */
  public static TElGOST94PublicKeyCrypto create(Class cls)
  {
    VirtualClassMethodPv2376 procVarMethod = new VirtualClassMethodPv2376();
    new VirtualClassMethodPv2376(cls, "create__fpcvirtualclassmethod__", new Class<?>[]{Class.class}).fpcDeepCopy(procVarMethod);
    return procVarMethod.invoke();
  }

// used in method create
  public static final class VirtualClassMethodPv2376 extends FpcBaseProcVarType
  {
    public VirtualClassMethodPv2376(TMethod method)
    {
      super(method);
    }

    public VirtualClassMethodPv2376(Object instanceOrMetaclass, String methodName, Class<?>[] methodArgs)
    {
      super(instanceOrMetaclass, methodName, methodArgs);
    }

    public VirtualClassMethodPv2376()
    {
      super();
    }

    /**
     * Runs the bound factory through invokeObjectFunc and casts the result. If the target returns
     * some other type, the cast throws ClassCastException.
     */
    public TElGOST94PublicKeyCrypto invoke()
    {
      return (TElGOST94PublicKeyCrypto)(this.invokeObjectFunc(new Object[]{}));
    }
  }

  /**
   * Same lookup as the no-argument create, but the descriptor lists Class and
   * TElCustomCryptoProvider, and the provider travels in the invoke argument array.
   */
  public static TElGOST94PublicKeyCrypto create(Class cls, TElCustomCryptoProvider provider)
  {
    VirtualClassMethodPv2336 procVarMethod = new VirtualClassMethodPv2336();
    new VirtualClassMethodPv2336(cls, "create__fpcvirtualclassmethod__", new Class<?>[]{Class.class, TElCustomCryptoProvider.class}).fpcDeepCopy(procVarMethod);
    return procVarMethod.invoke(provider);
  }

// used in method create
  public static final class VirtualClassMethodPv2336 extends FpcBaseProcVarType
  {
    public VirtualClassMethodPv2336(TMethod method)
    {
      super(method);
    }

    public VirtualClassMethodPv2336(Object instanceOrMetaclass, String methodName, Class<?>[] methodArgs)
    {
      super(instanceOrMetaclass, methodName, methodArgs);
    }

    public VirtualClassMethodPv2336()
    {
      super();
    }

    public TElGOST94PublicKeyCrypto invoke(TElCustomCryptoProvider provider)
    {
      return (TElGOST94PublicKeyCrypto)(this.invokeObjectFunc(new Object[]{provider}));
    }
  }

  public static TElGOST94PublicKeyCrypto create(Class cls, int algorithm, TElCustomCryptoProvider provider)
  {
    VirtualClassMethodPv2326 procVarMethod = new VirtualClassMethodPv2326();
    new VirtualClassMethodPv2326(cls, "create__fpcvirtualclassmethod__", new Class<?>[]{Class.class, int.class, TElCustomCryptoProvider.class}).fpcDeepCopy(procVarMethod);
    return procVarMethod.invoke(algorithm, provider);
  }

// used in method create
  public static final class VirtualClassMethodPv2326 extends FpcBaseProcVarType
  {
    public VirtualClassMethodPv2326(TMethod method)
    {
      super(method);
    }

    public VirtualClassMethodPv2326(Object instanceOrMetaclass, String methodName, Class<?>[] methodArgs)
    {
      super(instanceOrMetaclass, methodName, methodArgs);
    }

    public VirtualClassMethodPv2326()
    {
      super();
    }

    public TElGOST94PublicKeyCrypto invoke(int algorithm, TElCustomCryptoProvider provider)
    {
      return (TElGOST94PublicKeyCrypto)(this.invokeObjectFunc(new Object[]{algorithm, provider}));
    }
  }

  /**
   * Class.forName("[B") yields the byte[] class for the OID parameter, which is why this overload
   * declares ClassNotFoundException.
   */
  public static TElGOST94PublicKeyCrypto create(Class cls, byte[] oid, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    throws ClassNotFoundException
  {
    VirtualClassMethodPv2346 procVarMethod = new VirtualClassMethodPv2346();
    new VirtualClassMethodPv2346(cls, "create__fpcvirtualclassmethod__", new Class<?>[]{Class.class, Class.forName("[B"), TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(procVarMethod);
    return procVarMethod.invoke(oid, manager, provider);
  }

// used in method create
  public static final class VirtualClassMethodPv2346 extends FpcBaseProcVarType
  {
    public VirtualClassMethodPv2346(TMethod method)
    {
      super(method);
    }

    public VirtualClassMethodPv2346(Object instanceOrMetaclass, String methodName, Class<?>[] methodArgs)
    {
      super(instanceOrMetaclass, methodName, methodArgs);
    }

    public VirtualClassMethodPv2346()
    {
      super();
    }

    public TElGOST94PublicKeyCrypto invoke(byte[] oid, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
      return (TElGOST94PublicKeyCrypto)(this.invokeObjectFunc(new Object[]{oid, manager, provider}));
    }
  }

  public static TElGOST94PublicKeyCrypto create(Class cls, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    VirtualClassMethodPv2366 procVarMethod = new VirtualClassMethodPv2366();
    new VirtualClassMethodPv2366(cls, "create__fpcvirtualclassmethod__", new Class<?>[]{Class.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(procVarMethod);
    return procVarMethod.invoke(manager, provider);
  }

// used in method create
  public static final class VirtualClassMethodPv2366 extends FpcBaseProcVarType
  {
    public VirtualClassMethodPv2366(TMethod method)
    {
      super(method);
    }

    public VirtualClassMethodPv2366(Object instanceOrMetaclass, String methodName, Class<?>[] methodArgs)
    {
      super(instanceOrMetaclass, methodName, methodArgs);
    }

    public VirtualClassMethodPv2366()
    {
      super();
    }

    public TElGOST94PublicKeyCrypto invoke(TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
      return (TElGOST94PublicKeyCrypto)(this.invokeObjectFunc(new Object[]{manager, provider}));
    }
  }

  public static TElGOST94PublicKeyCrypto create(Class cls, int algorithm, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    VirtualClassMethodPv2356 procVarMethod = new VirtualClassMethodPv2356();
    new VirtualClassMethodPv2356(cls, "create__fpcvirtualclassmethod__", new Class<?>[]{Class.class, int.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(procVarMethod);
    return procVarMethod.invoke(algorithm, manager, provider);
  }

// used in method create
  public static final class VirtualClassMethodPv2356 extends FpcBaseProcVarType
  {
    public VirtualClassMethodPv2356(TMethod method)
    {
      super(method);
    }

    public VirtualClassMethodPv2356(Object instanceOrMetaclass, String methodName, Class<?>[] methodArgs)
    {
      super(instanceOrMetaclass, methodName, methodArgs);
    }

    public VirtualClassMethodPv2356()
    {
      super();
    }

    public TElGOST94PublicKeyCrypto invoke(int algorithm, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
      return (TElGOST94PublicKeyCrypto)(this.invokeObjectFunc(new Object[]{algorithm, manager, provider}));
    }
  }

  /**
   * As in the OID-and-manager variant, the byte[] parameter type comes from Class.forName("[B"),
   * hence the checked exception.
   */
  public static TElGOST94PublicKeyCrypto create(Class cls, byte[] oid, TElCustomCryptoProvider provider)
    throws ClassNotFoundException
  {
    VirtualClassMethodPv2316 procVarMethod = new VirtualClassMethodPv2316();
    new VirtualClassMethodPv2316(cls, "create__fpcvirtualclassmethod__", new Class<?>[]{Class.class, Class.forName("[B"), TElCustomCryptoProvider.class}).fpcDeepCopy(procVarMethod);
    return procVarMethod.invoke(oid, provider);
  }

// used in method create
  public static final class VirtualClassMethodPv2316 extends FpcBaseProcVarType
  {
    public VirtualClassMethodPv2316(TMethod method)
    {
      super(method);
    }

    public VirtualClassMethodPv2316(Object instanceOrMetaclass, String methodName, Class<?>[] methodArgs)
    {
      super(instanceOrMetaclass, methodName, methodArgs);
    }

    public VirtualClassMethodPv2316()
    {
      super();
    }

    public TElGOST94PublicKeyCrypto invoke(byte[] oid, TElCustomCryptoProvider provider)
    {
      return (TElGOST94PublicKeyCrypto)(this.invokeObjectFunc(new Object[]{oid, provider}));
    }
  }

  @Override
  public void Destroy()
  {
    super.Destroy();
  }

  /**
   * Fills the base properties first, then adds the hash algorithm property holding the OID for
   * FHashAlg, which initialize and reset set to 28940. signInit and verifyInit pass these
   * properties both to provider selection and to the provider's init call.
   */
  @Override
  public void adjustContextProps(TElCPParameters props)
  {
    super.adjustContextProps(props);
    props.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_HASH_ALGORITHM), SBConstants.getOIDByHashAlgorithm(FHashAlg), (byte)(0));
  }

  /**
   * Rejects any key material other than TElGOST94KeyMaterial before looking at the operation. Only
   * ordinals 3 and 4 return a value, and every other ordinal ends in the throw at the bottom.
   */
  @Override
  public int estimateOutputSize(byte[] input, int offset, int size, TSBPublicKeyOperation oper)
  {
    byte[] modulus;
    int result;
    if (!(getKeyMaterial() instanceof TElGOST94KeyMaterial))
    {
      throw new EElPublicKeyCryptoError("Bad key material");
    }
    switch (oper.fpcOrdinal())
    {
      case 0:
        modulus = ((TElGOST94KeyMaterial)(getKeyMaterial())).getP();
        // A null P counts as length 0, so any positive size is reported as too long. This switch
        // has no break, so control leaves it and continues into the next switch.
        if (((modulus != null) ? modulus.length : 0) < size)
        {
          throw new EElPublicKeyCryptoError("Input is too long");
        }
    }
    switch (oper.fpcOrdinal())
    {
      case 3:
        modulus = ((TElGOST94KeyMaterial)(getKeyMaterial())).getP();
        result = ((modulus != null) ? modulus.length : 0);
        // The result is twice the length of P plus 16. For example, a 128-byte P gives 128 << 1 =
        // 256, then 256 + 16 = 272.
        result = result << 1;
        result += 16;
        return result;
      case 4:
        return 0;
    }
    throw new EElPublicKeyCryptoError("Unsupported operation");
  }

  @Override
  public boolean getSupportsEncryption()
  {
    return false;
  }

  @Override
  public boolean getSupportsSigning()
  {
    return true;
  }

  /**
   * The base is initialized with the provider before the algorithm is checked, so a rejected OID
   * throws after that step has already run. On success the hash algorithm code is fixed at 28940
   * whatever the OID was.
   */
  @Override
  public void initialize(byte[] oid, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    super.initialize(provider);
    if (!isAlgorithmSupported(getClass(), oid))
    {
      throw new EElPublicKeyCryptoError("Unsupported algorithm: %s");
    }
    FHashAlg = 28940;
  }

  @Override
  public void initialize(int algorithm, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    super.initialize(provider);
    if (!isAlgorithmSupported(getClass(), algorithm))
    {
      throw new EElPublicKeyCryptoError("Unsupported algorithm: %s");
    }
    FHashAlg = 28940;
  }

  /**
   * Follows the same order as the OID variant: base initialization, then the algorithm check, then
   * hash code 28940.
   */
  @Override
  public void initialize(int algorithm, TElCustomCryptoProvider provider)
  {
    super.initialize(provider);
    if (!isAlgorithmSupported(getClass(), algorithm))
    {
      throw new EElPublicKeyCryptoError("Unsupported algorithm: %s");
    }
    FHashAlg = 28940;
  }

  @Override
  public void initialize(byte[] oid, TElCustomCryptoProvider provider)
  {
    super.initialize(provider);
    if (!isAlgorithmSupported(getClass(), oid))
    {
      throw new EElPublicKeyCryptoError("Unsupported algorithm: %s");
    }
    FHashAlg = 28940;
  }

  @Override
  public void initialize(TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    initialize(provider);
  }

  /**
   * This is the default path for the provider-only and no-argument routes: it uses algorithm code
   * 29700, which isAlgorithmSupported accepts.
   */
  @Override
  public void initialize(TElCustomCryptoProvider provider)
  {
    initialize(29700, provider);
  }

  /**
   * Restores per-operation settings: input is treated as an already computed hash, both encodings
   * become binary, and the hash code returns to 28940.
   */
  @Override
  public void reset()
  {
    FInputIsHash = true;
    FOutputEncoding = FInputEncoding = TSBPublicKeyCryptoEncoding.pkeBinary;
    FHashAlg = 28940;
  }

  /**
   * While FBusy is true the call returns without storing anything and without checking the type.
   * Otherwise only TElGOST94KeyMaterial is stored, and any other value, including null (for which
   * instanceof is false), throws.
   */
  @Override
  public void setKeyMaterial(TElPublicKeyMaterial keyMaterial)
  {
    if (!FBusy)
    {
      if (keyMaterial instanceof TElGOST94KeyMaterial)
      {
        FKeyMaterial = keyMaterial;
      }
      else
      {
        throw new EElPublicKeyCryptoError("Invalid key material type");
      }
    }
  }

  /**
   * Needs a context from signInit, since with FContext null the first line throws
   * NullPointerException. The whole FSpool, including bytes left there by signUpdate, goes to
   * writeToOutput before the context is released.
   */
  @Override
  public void signFinal()
    throws IllegalAccessException, InvocationTargetException, SignatureException
  {
    int spoolSize;
    int[] spoolResSize;
    byte[][] spoolRes;
    int[] resSize;
    byte[][] res;
    TElCustomCryptoProvider provider;
    TElCustomCryptoContext[] contexts;
    provider = FContext.getCryptoProvider();
    res = new byte[][]{new byte[0]};
    resSize = new int[]{0};
    {
      // first call only queries the required output size
      provider.signFinal(FContext, res, 0, resSize, null
      , new TSBProgressFunc(), null);
      // resSize[0] now holds the byte count the provider asked for. FSpool grows by that amount,
      // and its old length becomes the write offset. Example: 10 spooled bytes and a reported 64
      // give a 74-byte buffer, with writing starting at offset 10.
      spoolSize = ((FSpool != null) ? FSpool.length : 0);
      FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[spoolSize + resSize[0]], false, true);
      spoolRes = new byte[][]{FSpool};
      spoolResSize = new int[]{resSize[0]};
      // The second call writes into the grown buffer from offset spoolSize and reports in
      // spoolResSize[0] the count it actually wrote.
      provider.signFinal(FContext, spoolRes, spoolSize, spoolResSize
      , null, new TSBProgressFunc(), null);
      // The provider works through the holder array and may leave a different array there, so
      // FSpool is read back before trimming.
      FSpool = spoolRes[0];
      // Trims the buffer to the written length: if only 60 of the 64 reserved bytes were written,
      // 10 + 60 = 70 bytes remain.
      FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[spoolSize + spoolResSize[0]], false, true);
      writeToOutput(FSpool, 0, (FSpool != null) ? FSpool.length : 0);
      contexts = new TElCustomCryptoContext[]{FContext};
      // Release goes through a holder array, and FContext then takes whatever reference the
      // provider leaves in that slot.
      FContext.getCryptoProvider().releaseCryptoContext(contexts);
      FContext = contexts[0];
    }
  }

  /**
   * Fails at once without key material and empties FSpool, so no bytes from an earlier run stay in
   * it. It then asks for a provider able to sign, attached or detached, with algorithm code 29700
   * under the properties from adjustContextProps. The new context becomes FContext for signUpdate
   * and signFinal.
   */
  @Override
  public void signInit(boolean detached)
  {
    TElCPParameters props;
    TSBPublicKeyOperation knownToRegressionTest;
    knownToRegressionTest = TSBPublicKeyOperation.pkoEncrypt;
    if (FKeyMaterial == null)
    {
      throw new EElPublicKeyCryptoError("Bad key material");
    }
    FSpool = new byte[0];
    props = new TElCPParameters();
    try
    {
      adjustContextProps(props);
      FContext = getSuitableCryptoProvider(((detached) ? TSBPublicKeyOperation.pkoSignDetached : TSBPublicKeyOperation.pkoSign), 29700
      , props).signInit(29700, FKeyMaterial.FCryptoKey, detached, props, new TSBProgressFunc()
      , null);
    }
    finally
    {
      // props is freed even when provider lookup or signInit throws. freeAndNil works on a holder
      // array, so the local variable is read back from it afterwards.
      Object[] propsRef = {props};
      SBUtils.freeAndNil(propsRef);
      props = (TElCPParameters)propsRef[0];
    }
  }

  /**
   * Uses the same size-query-then-write pattern as signFinal, appending whatever the provider
   * emits for this chunk to FSpool. Nothing reaches the output until signFinal.
   */
  @Override
  public void signUpdate(byte[] buffer, int offset, int size)
    throws SignatureException
  {
    int spoolSize;
    int[] spoolResSize;
    byte[][] spoolRes;
    int[] resSize;
    byte[][] res;
    TElCustomCryptoProvider provider;
    provider = FContext.getCryptoProvider();
    res = new byte[][]{new byte[0]};
    resSize = new int[]{0};
    {
      // first call only queries the required output size
      provider.signUpdate(FContext, buffer, offset, size, res
      , 0, resSize, null, new TSBProgressFunc()
      , null);
      spoolSize = ((FSpool != null) ? FSpool.length : 0);
      FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[spoolSize + resSize[0]], false, true);
      spoolRes = new byte[][]{FSpool};
      spoolResSize = new int[]{resSize[0]};
      provider.signUpdate(FContext, buffer, offset, size, spoolRes
      , spoolSize, spoolResSize, null, new TSBProgressFunc()
      , null);
      FSpool = spoolRes[0];
      FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[spoolSize + spoolResSize[0]], false, true);
    }
  }

  /**
   * Spools the provider's final output the same way signFinal does but does not write it out. The
   * provider's return code alone picks the result.
   */
  @Override
  public TSBPublicKeyVerificationResult verifyFinal()
  {
    int[] resSize;
    int spoolSize;
    int[] spoolResSize;
    byte[][] spoolRes;
    int code;
    byte[][] res;
    TElCustomCryptoProvider provider;
    TElCustomCryptoContext[] contexts;
    TSBPublicKeyVerificationResult result;
    result = TSBPublicKeyVerificationResult.pkvrSuccess;
    provider = FContext.getCryptoProvider();
    res = new byte[][]{new byte[0]};
    resSize = new int[]{0};
    {
      // first call only queries the required output size
      provider.verifyFinal(FContext, res, 0, resSize, null
      , new TSBProgressFunc(), null);
      spoolSize = ((FSpool != null) ? FSpool.length : 0);
      FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[spoolSize + resSize[0]], false, true);
      spoolRes = new byte[][]{FSpool};
      spoolResSize = new int[]{resSize[0]};
      code = provider.verifyFinal(FContext, spoolRes, spoolSize, spoolResSize
      , null, new TSBProgressFunc(), null);
      FSpool = spoolRes[0];
      FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[spoolSize + spoolResSize[0]], false, true);
      // Code mapping: below 0 is failure, 0 is success, 1 is invalid signature, 2 is key not
      // found, and anything above 2 is failure. Example: code 2 is decremented to 1 and yields
      // pkvrKeyNotFound.
      if (code < 0)
      {
        result = TSBPublicKeyVerificationResult.pkvrFailure;
      }
      else
      {
        if (code == 0)
        {
          result = TSBPublicKeyVerificationResult.pkvrSuccess;
        }
        else
        {
          code--;
          if (code == 0)
          {
            result = TSBPublicKeyVerificationResult.pkvrInvalidSignature;
          }
          else
          {
            if (code == 1)
            {
              result = TSBPublicKeyVerificationResult.pkvrKeyNotFound;
            }
            else
            {
              result = TSBPublicKeyVerificationResult.pkvrFailure;
            }
          }
        }
      }
      // The context is released before returning, so the next verification needs a fresh
      // verifyInit.
      contexts = new TElCustomCryptoContext[]{FContext};
      FContext.getCryptoProvider().releaseCryptoContext(contexts);
      FContext = contexts[0];
      return result;
    }
  }

  /**
   * Besides key material, requires getPublicKey to be true. It then resets FSpool and starts a
   * verify context with algorithm code 29700, passing the provider the signature slice given by
   * offset and size.
   */
  @Override
  public void verifyInit(boolean detached, byte[] signature, int offset, int size)
  {
    TElCPParameters props;
    TSBPublicKeyOperation knownToRegressionTest;
    knownToRegressionTest = TSBPublicKeyOperation.pkoEncrypt;
    if (FKeyMaterial == null)
    {
      throw new EElPublicKeyCryptoError("Bad key material");
    }
    if (!FKeyMaterial.getPublicKey())
    {
      throw new EElPublicKeyCryptoError("Bad key material");
    }
    FSpool = new byte[0];
    props = new TElCPParameters();
    try
    {
      adjustContextProps(props);
      FContext = getSuitableCryptoProvider(((detached) ? TSBPublicKeyOperation.pkoVerifyDetached : TSBPublicKeyOperation.pkoVerify), 29700
      , props).verifyInit(29700, FKeyMaterial.FCryptoKey, signature, offset, size
      , props, new TSBProgressFunc(), null);
    }
    finally
    {
      // As in signInit, props is freed whether or not the provider calls throw.
      Object[] propsRef = {props};
      SBUtils.freeAndNil(propsRef);
      props = (TElCPParameters)propsRef[0];
    }
  }

  /**
   * Follows the same pattern as signUpdate: it asks for the output size, grows FSpool, lets the
   * provider write at the old end, then trims to the written count.
   */
  @Override
  public void verifyUpdate(byte[] buffer, int offset, int size)
  {
    int spoolSize;
    int[] spoolResSize;
    byte[][] spoolRes;
    int[] resSize;
    byte[][] res;
    TElCustomCryptoProvider provider;
    provider = FContext.getCryptoProvider();
    res = new byte[][]{new byte[0]};
    resSize = new int[]{0};
    {
      // first call only queries the required output size
      provider.verifyUpdate(FContext, buffer, offset, size, res
      , 0, resSize, null, new TSBProgressFunc()
      , null);
      spoolSize = ((FSpool != null) ? FSpool.length : 0);
      FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[spoolSize + resSize[0]], false, true);
      spoolRes = new byte[][]{FSpool};
      spoolResSize = new int[]{resSize[0]};
      provider.verifyUpdate(FContext, buffer, offset, size, spoolRes
      , spoolSize, spoolResSize, null, new TSBProgressFunc()
      , null);
      FSpool = spoolRes[0];
      FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[spoolSize + spoolResSize[0]], false, true);
    }
  }
}
