/*
 * Signs and verifies ECDSA signatures by checking a signature OID or numeric algorithm, deriving a
 * hash algorithm from it, and handing the actual work to a crypto provider context. initialize
 * stores FOID and FHashAlg. signInit or verifyInit then turn these into context parameters through
 * adjustContextProps and open FContext. Update calls stream data into that context, and the final
 * call writes the collected output and releases the context. The static create methods reach a
 * same-signature create__fpcvirtualclassmethod__ method on a given class through the nested
 * procedure wrappers. encodeSignature and decodeSignature convert between separate r and s values
 * and one encoded signature by way of SBDSA.
 */
package ObnoRix.Base;

import java.lang.reflect.InvocationTargetException;
import java.security.SignatureException;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

/**
 * Offers signing and verification only, since getSupportsEncryption is fixed to false. Key
 * material must be a TElECKeyMaterial, which setKeyMaterial and each init method check.
 */
public class TElECDSAPublicKeyCrypto extends TElPublicKeyCrypto
{
  
  /**
   * The OID accepted by initialize. adjustContextProps compares it with the recommended and plain
   * OID constants, so it must be set before signInit or verifyInit builds context properties.
   */
  protected byte[] FOID;
  
  /**
   * Provider output gathered across the update and final calls of one operation. signInit and
   * verifyInit reset it to empty. Each call grows it by the size the provider reports, then trims
   * it to the bytes actually written.
   */
  protected byte[] FSpool;
  
  /**
   * Runs when the class loads. The helper it calls has an empty body, so no setup happens here.
   */
  static
  {
    fpc_init_typed_consts_helper();
  }
  
  public static void fpc_init_typed_consts_helper()
  {
  }
  
  /**
   * Binds a procedure wrapper by name and parameter types to create__fpcvirtualclassmethod__ on
   * jClass, deep-copies it into an empty wrapper and invokes it. The instance returned is whatever
   * that method on jClass produces. The other create overloads below follow the same pattern with
   * their own argument lists.
   */
  public static TElECDSAPublicKeyCrypto create(Class jClass)
  {
    CreateDefaultProc proc = new CreateDefaultProc();
    new CreateDefaultProc(jClass, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(proc);
    return proc.invoke();
  }
  
  /**
   * Default target of create(Class). It ignores jClass and builds this class with the no-argument
   * constructor.
   */
  public static TElECDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class jClass)
  {
    return new TElECDSAPublicKeyCrypto();
  }
  
  /**
   * Same routing as create(Class), but with a numeric algorithm that is later mapped to an OID and
   * validated by initialize.
   */
  public static TElECDSAPublicKeyCrypto create(Class jClass, int algorithm, TElCustomCryptoProvider provider)
  {
    CreateByAlgorithmProc proc = new CreateByAlgorithmProc();
    new CreateByAlgorithmProc(jClass, "create__fpcvirtualclassmethod__", new Class[]{Class.class, int.class, TElCustomCryptoProvider.class}).fpcDeepCopy(proc);
    return proc.invoke(algorithm, provider);
  }
  
  public static TElECDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class jClass, int algorithm, TElCustomCryptoProvider provider)
  {
    return new TElECDSAPublicKeyCrypto(algorithm, provider);
  }
  
  public static TElECDSAPublicKeyCrypto create(Class jClass, int algorithm, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    CreateByAlgorithmWithManagerProc proc = new CreateByAlgorithmWithManagerProc();
    new CreateByAlgorithmWithManagerProc(jClass, "create__fpcvirtualclassmethod__", new Class[]{Class.class, int.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(proc);
    return proc.invoke(algorithm, manager, provider);
  }
  
  public static TElECDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class jClass, int algorithm, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    return new TElECDSAPublicKeyCrypto(algorithm, manager, provider);
  }
  
  public static TElECDSAPublicKeyCrypto create(Class jClass, TElCustomCryptoProvider provider)
  {
    CreateWithProviderProc proc = new CreateWithProviderProc();
    new CreateWithProviderProc(jClass, "create__fpcvirtualclassmethod__", new Class[]{Class.class, TElCustomCryptoProvider.class}).fpcDeepCopy(proc);
    return proc.invoke(provider);
  }
  
  public static TElECDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class jClass, TElCustomCryptoProvider provider)
  {
    return new TElECDSAPublicKeyCrypto(provider);
  }
  
  public static TElECDSAPublicKeyCrypto create(Class jClass, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    CreateWithManagerProc proc = new CreateWithManagerProc();
    new CreateWithManagerProc(jClass, "create__fpcvirtualclassmethod__", new Class[]{Class.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(proc);
    return proc.invoke(manager, provider);
  }
  
  public static TElECDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class jClass, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    return new TElECDSAPublicKeyCrypto(manager, provider);
  }
  
  /**
   * Class.forName("[B") yields the byte[] class, so the parameter list matches the byte[] oid
   * argument. ClassNotFoundException is declared only because forName can throw it.
   */
  public static TElECDSAPublicKeyCrypto create(Class jClass, byte[] oid, TElCustomCryptoProvider provider) throws ClassNotFoundException
  {
    CreateByOidProc proc = new CreateByOidProc();
    new CreateByOidProc(jClass, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Class.forName("[B"), TElCustomCryptoProvider.class}).fpcDeepCopy(proc);
    return proc.invoke(oid, provider);
  }
  
  public static TElECDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class jClass, byte[] oid, TElCustomCryptoProvider provider)
  {
    return new TElECDSAPublicKeyCrypto(oid, provider);
  }
  
  public static TElECDSAPublicKeyCrypto create(Class jClass, byte[] oid, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) throws ClassNotFoundException
  {
    CreateByOidWithManagerProc proc = new CreateByOidWithManagerProc();
    new CreateByOidWithManagerProc(jClass, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Class.forName("[B"), TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(proc);
    return proc.invoke(oid, manager, provider);
  }
  
  public static TElECDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class jClass, byte[] oid, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    return new TElECDSAPublicKeyCrypto(oid, manager, provider);
  }
  
  /**
   * Passes jClass to the base class's static entry point. The text specific to this class is
   * returned by the __fpcvirtualclassmethod__ variant below.
   */
  public static String getDescription(Class jClass)
  {
    return TElPublicKeyCrypto.getDescription(jClass);
  }
  
  public static String getDescription__fpcvirtualclassmethod__(Class jClass)
  {
    return "Implements ECDSA signing functionality";
  }
  
  /**
   * Passes jClass to the base class's static entry point, like getDescription. The fixed name for
   * this class is in the variant below.
   */
  public static String getName(Class jClass)
  {
    return TElPublicKeyCrypto.getName(jClass);
  }
  
  public static String getName__fpcvirtualclassmethod__(Class jClass)
  {
    return "ECDSA";
  }
  
  /**
   * The integer form of the support check, delegated to the base class. The ranges this class
   * accepts are listed in the matching __fpcvirtualclassmethod__ method.
   */
  public static boolean isAlgorithmSupported(Class jClass, int algorithm)
  {
    return TElPublicKeyCrypto.isAlgorithmSupported(jClass, algorithm);
  }
  
  /**
   * Calls the one-argument initialize with a null provider. In this class that overload
   * substitutes the SB_OID_ECDSA_SHA1 OID.
   */
  public TElECDSAPublicKeyCrypto()
  {
    initialize(null);
  }
  
  public TElECDSAPublicKeyCrypto(byte[] oid, TElCustomCryptoProvider provider)
  {
    initialize(oid, null, provider);
  }
  
  public TElECDSAPublicKeyCrypto(int algorithm, TElCustomCryptoProvider provider)
  {
    initialize(algorithm, null, provider);
  }
  
  /**
   * With only a provider given, SB_OID_ECDSA_SHA1 is used as the OID, the same default as
   * initialize(provider).
   */
  public TElECDSAPublicKeyCrypto(TElCustomCryptoProvider provider)
  {
    initialize(TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_SHA1), provider);
  }
  
  public TElECDSAPublicKeyCrypto(byte[] oid, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    initialize(oid, manager, provider);
  }
  
  public TElECDSAPublicKeyCrypto(int algorithm, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    initialize(algorithm, manager, provider);
  }
  
  public TElECDSAPublicKeyCrypto(TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    initialize(TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_SHA1), manager, provider);
  }
  
  /**
   * Fills the parameters that signInit and verifyInit pass both to provider selection and to
   * context creation. It reads FOID, FHashAlg and FKeyMaterial.
   */
  @Override
  public void adjustContextProps(TElCPParameters Params)
  {
    // Base properties are added first, and the ECDSA-specific ones are appended after them.
    super.adjustContextProps(Params);
    // For the recommended OID, the hash comes from the key. Without key material, FHashAlg keeps
    // the value set in initialize. This step must come before the hash property is added below, so
    // that the provider sees the key-derived hash.
    if ( SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_RECOMMENDED)) )
    {
      if ( FKeyMaterial != null )
      {
        FHashAlg = ((TElECKeyMaterial)FKeyMaterial).getRecommendedHashAlgorithm();
      }
    }
    // This set matches the PLAIN entries accepted by isAlgorithmSupported. Every other OID,
    // including the recommended one and the non-plain per-hash ones, sets the flag to false, so
    // the property is present in both cases.
    if ( (SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA1))) || (SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA224))) || (SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA256))) || (SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA384))) || (SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA512))) || (SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA3_224_INT))) || (SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA3_256_INT))) || (SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA3_384_INT))) || (SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA3_512_INT))) || (SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_BLAKE2S_128_INT))) || (SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_BLAKE2S_160_INT))) || (SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_BLAKE2S_224_INT))) || (SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_BLAKE2S_256_INT))) || (SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_BLAKE2B_160_INT))) || (SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_BLAKE2B_256_INT))) || (SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_BLAKE2B_384_INT))) || (SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_BLAKE2B_512_INT))) || (SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_RIPEMD160))) )
    {
      Params.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_EC_PLAIN_ECDSA), SBCryptoProvUtils.getBufferFromBool(true), (byte)0);
    }
    else
    {
      Params.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_EC_PLAIN_ECDSA), SBCryptoProvUtils.getBufferFromBool(false), (byte)0);
    }
    // Added last, so it reflects any override made for the recommended OID.
    Params.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_HASH_ALGORITHM), SBConstants.getOIDByAlgorithm(FHashAlg), (byte)0);
  }
  
  public static boolean isAlgorithmSupported(Class jClass, byte[] oid)
  {
    return TElPublicKeyCrypto.isAlgorithmSupported(jClass, oid);
  }
  
  /**
   * Compares by content, so a separate array holding the same bytes matches. Besides the per-hash
   * OIDs in their plain and non-plain forms, it also accepts SB_OID_ECDSA_RECOMMENDED,
   * SB_OID_ECDSA_SPECIFIED and SB_OID_EC_KEY.
   */
  public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class jClass, byte[] oid)
  {
    return (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA1))) || (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_RECOMMENDED))) || (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA224))) || (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA256))) || (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA384))) || (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA512))) || (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA3_224_INT))) || (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA3_256_INT))) || (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA3_384_INT))) || (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA3_512_INT))) || (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_BLAKE2S_128_INT))) || (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_BLAKE2S_160_INT))) || (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_BLAKE2S_224_INT))) || (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_BLAKE2S_256_INT))) || (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_BLAKE2B_160_INT))) || (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_BLAKE2B_256_INT))) || (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_BLAKE2B_384_INT))) || (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_BLAKE2B_512_INT))) || (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SPECIFIED))) || (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_EC_KEY))) || (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA1))) || (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA224))) || (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA256))) || (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA384))) || (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA512))) || (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA3_224_INT))) || (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA3_256_INT))) || (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA3_384_INT))) || (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA3_512_INT))) || (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_BLAKE2S_128_INT))) || (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_BLAKE2S_160_INT))) || (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_BLAKE2S_224_INT))) || (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_BLAKE2S_256_INT))) || (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_BLAKE2B_160_INT))) || (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_BLAKE2B_256_INT))) || (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_BLAKE2B_384_INT))) || (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_BLAKE2B_512_INT))) || (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_RIPEMD160)));
  }
  
  /**
   * All ranges are inclusive. For example, 15, 22 and 85 are accepted, while 21, 26, 33 and 86 are
   * rejected.
   */
  public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class jClass, int algorithm)
  {
    // numeric identifiers of the supported ECDSA signature algorithms
    return ((algorithm >= 15) && (algorithm <= 20)) || (algorithm == 22) || ((algorithm >= 27) && (algorithm <= 32)) || ((algorithm >= 52) && (algorithm <= 59)) || ((algorithm >= 70) && (algorithm <= 85));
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
   * With no OID given, SB_OID_ECDSA_SHA1 is used, and the OID-based overload performs the
   * validation.
   */
  @Override
  public void initialize(TElCustomCryptoProvider provider)
  {
    initialize(TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_SHA1), provider);
  }
  
  @Override
  public void initialize(TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    initialize(TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_SHA1), manager, provider);
  }
  
  /**
   * Shorthand for the OID overload with no provider manager.
   */
  @Override
  public void initialize(byte[] oid, TElCustomCryptoProvider provider)
  {
    initialize(oid, null, provider);
  }
  
  /**
   * super.initialize runs first. The OID is then checked through isAlgorithmSupported with the
   * runtime class, so a subclass's own support test decides. On rejection, FOID and FHashAlg are
   * not assigned, and the exception text shows the OID converted by oidToStr.
   */
  @Override
  public void initialize(byte[] oid, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    super.initialize(manager, provider);
    if ( !(isAlgorithmSupported(this.getClass(), oid)) )
    {
      throw new EElPublicKeyCryptoError(SBStrUtils.format("Unsupported algorithm: %s", new Object[]{SBStrUtils.oidToStr(oid)}));
    }
    FOID = oid;
    // The hash is derived in two steps, from OID to signature algorithm and from that to hash
    // algorithm. For the recommended OID, adjustContextProps may replace it later with the key's
    // recommended hash.
    FHashAlg = SBConstants.getHashAlgorithmBySigAlgorithm(SBConstants.getSigAlgorithmByOID(oid));
  }
  
  @Override
  public void initialize(int algorithm, TElCustomCryptoProvider provider)
  {
    initialize(algorithm, null, provider);
  }
  
  /**
   * A numeric algorithm is first looked up as a public-key algorithm OID. A null or zero-length
   * result falls back to the signature-algorithm table, and the OID overload then validates
   * whatever was found.
   */
  @Override
  public void initialize(int algorithm, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    byte[] localOid;
    localOid = SBConstants.getOIDByPKAlgorithm(algorithm);
    if ( (localOid != null ? localOid.length : 0) == 0 )
    {
      localOid = SBConstants.getOIDBySigAlgorithm(algorithm);
    }
    initialize(localOid, manager, provider);
  }
  
  /**
   * Restores binary input and output encoding and clears the input-is-hash flag. FSpool, FContext,
   * the key and the OID are left as they are.
   */
  @Override
  public void reset()
  {
    FInputIsHash = false;
    FInputEncoding = TSBPublicKeyCryptoEncoding.pkeBinary;
    FOutputEncoding = TSBPublicKeyCryptoEncoding.pkeBinary;
  }
  
  /**
   * While FBusy is set, the call is ignored without any exception. Otherwise only TElECKeyMaterial
   * is stored, and any other material raises "Bad key material".
   */
  @Override
  public void setKeyMaterial(TElPublicKeyMaterial material)
  {
    if ( !(FBusy) )
    {
      if ( material instanceof TElECKeyMaterial )
      {
        FKeyMaterial = material;
      }
      else
      {
        throw new EElPublicKeyCryptoError("Bad key material");
      }
    }
  }
  
  /**
   * size[0] works both ways. On entry it is the space available in buffer[0] from offset, and on
   * return it is the length of the encoded signature. r and s are copied out of their slices
   * first, so the caller's arrays are not passed to the encoder.
   */
  public final void encodeSignature(byte[] r, int rOff, int rSize, byte[] s, int sOff, int sSize, byte[] [] buffer, int offset, int []  size)
  {
    int mSize;
    byte[] tmp_r = SBStrUtils.copy(r, rOff, rSize);
    byte[] tmp_s = SBStrUtils.copy(s, sOff, sSize);
    byte[] localBuffer;
    
    localBuffer = new byte[0];
    // Scratch space sized to the caller's stated capacity, which is also passed to the encoder as
    // its starting size.
    localBuffer = (byte[])system.fpc_setlength_dynarr_generic(localBuffer, new byte[size[0]], false, true);
    mSize = size[0];
    byte[][] bufferHolder = new byte[][]{localBuffer};
    int[] sizeHolder = new int[]{mSize};
    SBDSA.encodeSignature(tmp_r, tmp_s, bufferHolder, sizeHolder);
    localBuffer = bufferHolder[0];
    mSize = sizeHolder[0];
    // Bytes are copied only when they fit. For example, with a capacity of 10 and an encoding that
    // needs 70, buffer[0] is untouched and size[0] becomes 70, so the caller can allocate that
    // much and call again.
    if (size[0] >= mSize) SBUtils.sbMove(localBuffer, 0, buffer[0], offset, mSize);
    size[0] = mSize;
    // The three temporary arrays are handed to SBUtils.releaseArrays once the result is copied.
    SBUtils.releaseArrays(new byte[][]{tmp_s}, new byte[][]{tmp_r}, new byte[][]{localBuffer});
  }
  
  /**
   * rSize[0] and sSize[0] give the space in r[0] and s[0] on entry and receive the decoded lengths
   * on return. Only the slice buffer[offset, offset+size) is decoded.
   */
  public final void decodeSignature(byte[] buffer, int offset, int size, byte[] [] r, int rOff, int []  rSize, byte[] [] s, int sOff, int []  sSize)
  {
    byte[] tmpSignature;
    int tmpRSize;
    int tmpSSize;
    
    byte[] localR;
    byte[] localS;

    tmpSignature = SBStrUtils.copy(buffer, offset, size);
    localR = new byte[0];
    localR = (byte[])system.fpc_setlength_dynarr_generic(localR, new byte[rSize[0]], false, true);
    localS = new byte[0];
    localS = (byte[])system.fpc_setlength_dynarr_generic(localS, new byte[sSize[0]], false, true);
    tmpRSize = rSize[0];
    tmpSSize = sSize[0];
    byte[][] rHolder = new byte[][]{localR};
    int[] rSizeHolder = new int[]{tmpRSize};
    byte[][] sHolder = new byte[][]{localS};
    int[] sSizeHolder = new int[]{tmpSSize};
    SBDSA.decodeSignature(tmpSignature, rHolder, rSizeHolder, sHolder, sSizeHolder);
    localR = rHolder[0];
    tmpRSize = rSizeHolder[0];
    localS = sHolder[0];
    tmpSSize = sSizeHolder[0];
    // Both parts must fit before either is copied. For example, with 32 bytes of room for each but
    // a decoded r of 33 bytes, nothing is copied and rSize[0] becomes 33.
    if ((rSize[0] >= tmpRSize) && (sSize[0] >= tmpSSize))
    {
      SBUtils.sbMove(localR, 0, r[0], rOff, tmpRSize);
      SBUtils.sbMove(localS, 0, s[0], sOff, tmpSSize);
    }
    // The sizes are updated whether or not the copy happened, which lets a caller learn the
    // required capacities.
    rSize[0] = tmpRSize;
    sSize[0] = tmpSSize;
    SBUtils.releaseArrays(new byte[][]{localR}, new byte[][]{localS}, new byte[][]{tmpSignature});
  }
  
  /**
   * Writes the current hash algorithm into the identifier. Any identifier type other than
   * TElECDSAAlgorithmIdentifier is rejected before anything is changed.
   */
  @Override
  public void saveParameters(TElAlgorithmIdentifier algorithmIdentifier)
  {
    if ( !(algorithmIdentifier instanceof TElECDSAAlgorithmIdentifier) )
    {
      throw new EElPublicKeyCryptoError("Invalid algorithm identifier");
    }
    ((TElECDSAAlgorithmIdentifier)(algorithmIdentifier)).setHashAlgorithm(this.getHashAlgorithm());
  }
  
  /**
   * The counterpart of saveParameters. It reads the hash algorithm from an ECDSA identifier and
   * applies it with setHashAlgorithm.
   */
  @Override
  public void loadParameters(TElAlgorithmIdentifier algorithmIdentifier)
  {
    if ( !(algorithmIdentifier instanceof TElECDSAAlgorithmIdentifier) )
    {
      throw new EElPublicKeyCryptoError("Invalid algorithm identifier");
    }
    this.setHashAlgorithm(((TElECDSAAlgorithmIdentifier)(algorithmIdentifier)).getHashAlgorithm());
  }
  
  /**
   * Ordinals 0, 1, 2 and 4 of the operation are rejected. Ordinal 3 also requires a secret key.
   * Every ordinal above 4 passes the checks and returns 0.
   */
  @Override
  public int estimateOutputSize(final byte[] data, final int offset, int size, TSBPublicKeyOperation operation)
  {
    int operationIndex = operation.fpcOrdinal();
    if (((operationIndex >= 0) && (operationIndex < 3)) || (operationIndex == 4))
    {
      throw new EElPublicKeyCryptoError("Unsupported operation");
    }
    if (!(getKeyMaterial() instanceof TElECKeyMaterial))
    {
      throw new EElPublicKeyCryptoError("Invalid key material type");
    }
    if ((operation.fpcOrdinal() == 3) && !(FKeyMaterial.getSecretKey()))
    {
      throw new EElPublicKeyCryptoError("Bad key material");
    }
    int result = 0;
    if (operation.fpcOrdinal() == 3)
    {
      byte[] n = ((TElECKeyMaterial)FKeyMaterial).getN();
      int nLength = (n != null) ? n.length : 0;
      // The estimate is 16 bytes plus twice the length of n. For example, a 32-byte n gives 16 +
      // 64 = 80.
      result = 16 + (nLength << 1);
      // key size unknown: fall back to a large buffer
      if (result == 16)
      {
        // Reached only when n is null or zero-length, because 16 + 2 × length equals 16 only then.
        result = 8192;
      }
    }
    return result;
  }
  
  /**
   * Starts a signing operation. The key must be a TElECKeyMaterial holding a secret key. It opens
   * the FContext that signUpdate and signFinal then use, so it must be called first.
   */
  @Override
  public void signInit(boolean hash)
  {
    TElCPParameters cParams;
    // create signature context
    if ( !(FKeyMaterial instanceof TElECKeyMaterial) )
    {
      throw new EElPublicKeyCryptoError("Bad key material");
    }
    if ( !(FKeyMaterial.getSecretKey()) )
    {
      throw new EElPublicKeyCryptoError("Bad key material");
    }

    // Emptied so that output from an earlier operation is not mixed into this signature.
    FSpool = new byte[0];
    cParams = new TElCPParameters();
    try
    {
      // The properties are built before the provider is chosen, because getSuitableCryptoProvider
      // receives the same cParams.
      adjustContextProps(cParams);
      // 29702 is the ECDSA signature algorithm identifier
      FContext = getSuitableCryptoProvider(TSBPublicKeyOperation.pkoSignDetached, 29702, cParams).signInit(29702, FKeyMaterial.FCryptoKey, hash, cParams, new TSBProgressFunc(), null);
    }
    finally
    {
      // freeAndNil works on a holder array so it can clear the reference. Being in finally, it
      // frees the parameters even when provider lookup or context creation throws.
      Object[] paramsHolder = {cParams};
      SBUtils.freeAndNil(paramsHolder);
      cParams = (TElCPParameters)paramsHolder[0];
    }
  }
  
  /**
   * Requires the FContext opened by signInit. Each provider call is made twice, first to learn the
   * output size and then to write into the enlarged FSpool.
   */
  @Override
  public void signUpdate(byte[] buffer, int offset, int size) throws SignatureException
  {
    int spoolSize;
    int localSpoolSize;
    
    TElCustomCryptoProvider provider = FContext.getCryptoProvider();
    byte[][] bufferHolder = new byte[][]{new byte[0]};
    int[] sizeHolder = new int[]{0};
    // the first call only reports the needed output size
    provider.signUpdate(FContext, buffer, offset, size, bufferHolder, 0, sizeHolder, null, new TSBProgressFunc(), null);
    localSpoolSize = sizeHolder[0];

    spoolSize = (( FSpool != null ) ? FSpool.length : 0 );
    FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[spoolSize + localSpoolSize], false, true);
    bufferHolder = new byte[][]{FSpool};
    sizeHolder = new int[]{localSpoolSize};
    // The output is written at offset spoolSize, so bytes already spooled stay in front.
    provider.signUpdate(FContext, buffer, offset, size, bufferHolder, spoolSize, sizeHolder, null, new TSBProgressFunc(), null);
    FSpool = bufferHolder[0];
    // Trimmed to what was actually written. For example, with 5 spooled bytes and a provider that
    // reports 8 but writes 3, FSpool grows to 13 and then shrinks to 8.
    FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[spoolSize + sizeHolder[0]], false, true);
  }
  
  /**
   * Uses the same two-pass spooling as signUpdate, then sends the whole of FSpool to writeToOutput
   * and releases the context. A new signInit is needed before the next signature.
   */
  @Override
  public void signFinal() throws IllegalAccessException, InvocationTargetException, SignatureException
  {
    int spoolSize;
    int localSpoolSize;
    
    TElCustomCryptoProvider provider = FContext.getCryptoProvider();
    byte[][] bufferHolder = new byte[][]{new byte[0]};
    int[] sizeHolder = new int[]{0};
    // the first call only reports the needed output size
    provider.signFinal(FContext, bufferHolder, 0, sizeHolder, null, new TSBProgressFunc(), null);
    localSpoolSize = sizeHolder[0];

    spoolSize = (( FSpool != null ) ? FSpool.length : 0 );
    FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[spoolSize + localSpoolSize], false, true);

    bufferHolder = new byte[][]{FSpool};
    sizeHolder = new int[]{localSpoolSize};
    provider.signFinal(FContext, bufferHolder, spoolSize, sizeHolder, null, new TSBProgressFunc(), null);
    FSpool = bufferHolder[0];
    FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[spoolSize + sizeHolder[0]], false, true);
    writeToOutput(FSpool, 0, (FSpool != null ? FSpool.length : 0));
    // The context is released through a one-element array so the provider can replace the
    // reference. FContext then takes whatever value the release left there.
    TElCustomCryptoContext[] contexts = {FContext};
    FContext.getCryptoProvider().releaseCryptoContext(contexts);
    FContext = contexts[0];
  }
  
  /**
   * The key must include a public key. The signature slice is handed to the provider here, at
   * context creation, so later update calls supply only the signed data.
   */
  @Override
  public void verifyInit(boolean hash, byte[] signature, int offset, int size)
  {
    TElCPParameters cParams;

    // create signature context
    if ( !(FKeyMaterial instanceof TElECKeyMaterial) )
    {
      throw new EElPublicKeyCryptoError("Bad key material");
    }
    if ( !(FKeyMaterial.getPublicKey()) )
    {
      throw new EElPublicKeyCryptoError("Bad key material");
    }
    FSpool = new byte[0];
    cParams = new TElCPParameters();
    try
    {
      adjustContextProps(cParams);
      // 29702 is the ECDSA signature algorithm identifier
      FContext = getSuitableCryptoProvider(TSBPublicKeyOperation.pkoVerifyDetached, 29702, cParams).verifyInit(29702, FKeyMaterial.FCryptoKey, signature, offset, size, cParams, new TSBProgressFunc(), null);
    }
    finally
    {
      Object[] paramsHolder = {cParams};
      SBUtils.freeAndNil(paramsHolder);
      cParams = (TElCPParameters)paramsHolder[0];
    }
  }
  
  /**
   * Requires the FContext opened by verifyInit. The spooling pattern is the same as in signUpdate:
   * query the size, enlarge FSpool, write at the old end, then trim.
   */
  @Override
  public void verifyUpdate(byte[] buffer, int offset, int size)
  {
    int spoolSize;
    int localSpoolSize;
    
    TElCustomCryptoProvider provider = FContext.getCryptoProvider();
    byte[][] bufferHolder = new byte[][]{new byte[0]};
    int[] sizeHolder = new int[]{0};
    // the first call only reports the needed output size
    provider.verifyUpdate(FContext, buffer, offset, size, bufferHolder, 0, sizeHolder, null, new TSBProgressFunc(), null);
    localSpoolSize = sizeHolder[0];
    spoolSize = (( FSpool != null ) ? FSpool.length : 0 );
    FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[spoolSize + localSpoolSize], false, true);
    bufferHolder = new byte[][]{FSpool};
    sizeHolder = new int[]{localSpoolSize};
    provider.verifyUpdate(FContext, buffer, offset, size, bufferHolder, spoolSize, sizeHolder, null, new TSBProgressFunc(), null);
    FSpool = bufferHolder[0];
    FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[spoolSize + sizeHolder[0]], false, true);
  }
  
  /**
   * Finishes verification, writes any spooled provider output, releases the context and returns
   * the mapped result. Only the provider code from the second verifyFinal call is used.
   */
  @Override
  public TSBPublicKeyVerificationResult verifyFinal()
  {
    TSBPublicKeyVerificationResult result;
    int spoolSize;
    int tmpVerificationResult;
    int localSpoolSize;
    
    result = TSBPublicKeyVerificationResult.pkvrSuccess;
    
    TElCustomCryptoProvider provider = FContext.getCryptoProvider();
    byte[][] bufferHolder = new byte[][]{new byte[0]};
    int[] sizeHolder = new int[]{0};
    // the first call only reports the needed output size
    provider.verifyFinal(FContext, bufferHolder, 0, sizeHolder, null, new TSBProgressFunc(), null);
    localSpoolSize = sizeHolder[0];
    spoolSize = (( FSpool != null ) ? FSpool.length : 0 );
    FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[spoolSize + localSpoolSize], false, true);
    bufferHolder = new byte[][]{FSpool};
    sizeHolder = new int[]{localSpoolSize};
    tmpVerificationResult = provider.verifyFinal(FContext, bufferHolder, spoolSize, sizeHolder, null, new TSBProgressFunc(), null);
    FSpool = bufferHolder[0];
    // localSpoolSize is reused here to hold the written count, which sets the final trim length.
    localSpoolSize = sizeHolder[0];

    // Code 0 maps to success, 1 to an invalid signature and 2 to a missing key. Any other code
    // maps to pkvrFailure.
    if (tmpVerificationResult == 0)
    {
      result = TSBPublicKeyVerificationResult.pkvrSuccess;
    }
    else if (tmpVerificationResult == 1)
    {
      result = TSBPublicKeyVerificationResult.pkvrInvalidSignature;
    }
    else if (tmpVerificationResult == 2)
    {
      result = TSBPublicKeyVerificationResult.pkvrKeyNotFound;
    }
    else
    {
      result = TSBPublicKeyVerificationResult.pkvrFailure;
    }

    FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[spoolSize + localSpoolSize], false, true);
    // The output is written whatever the verification result, before the context is released.
    writeToOutput(FSpool, 0, (FSpool != null ? FSpool.length : 0));
    TElCustomCryptoContext[] contexts = {FContext};
    FContext.getCryptoProvider().releaseCryptoContext(contexts);
    FContext = contexts[0];
    return result;
  }
  
  /**
   * Adds no cleanup of its own. FSpool and FContext are left to the base class's Destroy.
   */
  @Override
  public void Destroy()
  {
    super.Destroy();
  }
  
  /**
   * A typed wrapper used by the OID-plus-provider create. invoke packs oid and provider into an
   * Object array for invokeObjectFunc and casts the result to this class. The empty constructor
   * supplies the destination that create deep-copies a bound wrapper into.
   */
  public static final class CreateByOidProc extends FpcBaseProcVarType
  {
    public CreateByOidProc(Object target, String methodName, Class[] parameterTypes)
    {
      super(target, methodName, parameterTypes);
    }
    
    public final TElECDSAPublicKeyCrypto invoke(byte[] oid, TElCustomCryptoProvider provider)
    {
      return (TElECDSAPublicKeyCrypto)invokeObjectFunc(new Object[]{oid, provider});
    }
    
    public CreateByOidProc(TMethod method)
    {
      super(method);
    }
    
    public CreateByOidProc()
    {
    }
  }
  
  /**
   * The same wrapper pattern for the algorithm-plus-provider create, with the int boxed as it
   * enters the argument array.
   */
  public static final class CreateByAlgorithmProc extends FpcBaseProcVarType
  {
    public CreateByAlgorithmProc(Object target, String methodName, Class[] parameterTypes)
    {
      super(target, methodName, parameterTypes);
    }
    
    public final TElECDSAPublicKeyCrypto invoke(int algorithm, TElCustomCryptoProvider provider)
    {
      return (TElECDSAPublicKeyCrypto)invokeObjectFunc(new Object[]{algorithm, provider});
    }
    
    public CreateByAlgorithmProc(TMethod method)
    {
      super(method);
    }
    
    public CreateByAlgorithmProc()
    {
    }
  }
  
  /**
   * The wrapper for the provider-only create. Its TMethod constructor wraps an existing method
   * reference instead of looking one up by name.
   */
  public static final class CreateWithProviderProc extends FpcBaseProcVarType
  {
    public CreateWithProviderProc(Object target, String methodName, Class[] parameterTypes)
    {
      super(target, methodName, parameterTypes);
    }
    
    public final TElECDSAPublicKeyCrypto invoke(TElCustomCryptoProvider provider)
    {
      return (TElECDSAPublicKeyCrypto)invokeObjectFunc(new Object[]{provider});
    }
    
    public CreateWithProviderProc(TMethod method)
    {
      super(method);
    }
    
    public CreateWithProviderProc()
    {
    }
  }
  
  /**
   * The wrapper for the OID, manager and provider create. The arguments go to invokeObjectFunc in
   * that order.
   */
  public static final class CreateByOidWithManagerProc extends FpcBaseProcVarType
  {
    public CreateByOidWithManagerProc(Object target, String methodName, Class[] parameterTypes)
    {
      super(target, methodName, parameterTypes);
    }
    
    public final TElECDSAPublicKeyCrypto invoke(byte[] oid, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
      return (TElECDSAPublicKeyCrypto)invokeObjectFunc(new Object[]{oid, manager, provider});
    }
    
    public CreateByOidWithManagerProc(TMethod method)
    {
      super(method);
    }
    
    public CreateByOidWithManagerProc()
    {
    }
  }
  
  /**
   * The wrapper for the algorithm, manager and provider create, again boxing the int algorithm
   * into the argument array.
   */
  public static final class CreateByAlgorithmWithManagerProc extends FpcBaseProcVarType
  {
    public CreateByAlgorithmWithManagerProc(Object target, String methodName, Class[] parameterTypes)
    {
      super(target, methodName, parameterTypes);
    }
    
    public final TElECDSAPublicKeyCrypto invoke(int algorithm, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
      return (TElECDSAPublicKeyCrypto)invokeObjectFunc(new Object[]{algorithm, manager, provider});
    }
    
    public CreateByAlgorithmWithManagerProc(TMethod method)
    {
      super(method);
    }
    
    public CreateByAlgorithmWithManagerProc()
    {
    }
  }
  
  /**
   * The wrapper for the manager-plus-provider create. It has the same three constructors as the
   * other wrappers.
   */
  public static final class CreateWithManagerProc extends FpcBaseProcVarType
  {
    public CreateWithManagerProc(Object target, String methodName, Class[] parameterTypes)
    {
      super(target, methodName, parameterTypes);
    }
    
    public final TElECDSAPublicKeyCrypto invoke(TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
      return (TElECDSAPublicKeyCrypto)invokeObjectFunc(new Object[]{manager, provider});
    }
    
    public CreateWithManagerProc(TMethod method)
    {
      super(method);
    }
    
    public CreateWithManagerProc()
    {
    }
  }
  
  /**
   * The wrapper behind create(Class). invoke passes an empty argument array to invokeObjectFunc
   * and casts the result.
   */
  public static final class CreateDefaultProc extends FpcBaseProcVarType
  {
    public CreateDefaultProc(Object target, String methodName, Class[] parameterTypes)
    {
      super(target, methodName, parameterTypes);
    }
    
    public final TElECDSAPublicKeyCrypto invoke()
    {
      return (TElECDSAPublicKeyCrypto)invokeObjectFunc(new Object[0]);
    }
    
    public CreateDefaultProc(TMethod method)
    {
      super(method);
    }
    
    public CreateDefaultProc()
    {
    }
  }
}
