/*
 * Provides a base for public key encryption, decryption, signing and verification: public wrappers
 * check capability and key material, size the output, then drive an init, update and final
 * sequence of overridable hooks. In this class the hooks, the output-size estimate and the
 * capability getters all throw error 88067, so an operation only succeeds in a subclass that
 * overrides them. Hooks emit results through writeToOutput, which appends to FOutput or, once a
 * stream wrapper sets FOutputIsStream, writes to FOutputStream. Class-level name, description,
 * creation and algorithm queries are dispatched by method name against a given class.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElBuiltInPublicKeyCrypto extends TObject
{
  /**
   * Read and written only through getInputIsHash and setInputIsHash; no operation in this class
   * consults it.
   */
  protected boolean FInputIsHash;
  /**
   * Output collected by writeToOutput in array mode; the array wrappers compare its length with
   * the caller's capacity and copy it out.
   */
  protected byte[] FOutput;
  /**
   * Chooses where writeToOutput sends bytes: true only after a stream wrapper sets it, false again
   * after prepareForOperation or reset.
   */
  protected boolean FOutputIsStream;
  /**
   * Target of writeToOutput while FOutputIsStream is true; the stream wrappers set it to their
   * signature or dest stream.
   */
  protected TElStream FOutputStream;
  /**
   * Cleared by prepareForOperation and reset.
   */
  protected boolean FFinished;
  /**
   * Key tested by every wrapper: getIsSecret for signing and decryption, getIsPublic for
   * verification and encryption; null fails both tests.
   */
  protected TElCustomCryptoKey FKeyMaterial;
  /**
   * Only cleared, in Destroy, within this class.
   */
  protected TElCustomCryptoProvider FCryptoProvider;
  
  /* static */ public static final class ProcCreate extends FpcBaseProcVarType
  {
    /**
     * Calls the bound method with no further arguments and casts the returned object.
     */
    public final TElBuiltInPublicKeyCrypto invoke()
    {
      return (TElBuiltInPublicKeyCrypto)(this.invokeObjectFunc(new Object[] {  }));
    }
    public ProcCreate(Object obj, String m, Class[] paramTypes)
    {
      super(obj, m, paramTypes);
    }
    public ProcCreate(TMethod parent) {
      super(parent);
    }
    public ProcCreate() {
      super();
    }

  }
  
  /**
   * Gives the method name create__fpcvirtualclassmethod__, its Class parameter type and cls to a
   * ProcCreate, copies that binding into a, and returns what a.invoke yields.
   */
  public static TElBuiltInPublicKeyCrypto create(Class<? extends TElBuiltInPublicKeyCrypto> cls)
  {
    ProcCreate a = new ProcCreate();
    new ProcCreate(cls, "create__fpcvirtualclassmethod__", new Class[] { Class.class }).fpcDeepCopy(a);
    return a.invoke();
  }
  
  /**
   * Target of the name-based create; here it builds a plain TElBuiltInPublicKeyCrypto and ignores
   * cls.
   */
  public static TElBuiltInPublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElBuiltInPublicKeyCrypto> cls)
  {
    return new TElBuiltInPublicKeyCrypto();
  }
  
  /* static */ public static final class ProcGetDescription extends FpcBaseProcVarType
  {
    public final String invoke()
    {
      return (String)(this.invokeObjectFunc(new Object[] {  }));
    }
    public ProcGetDescription(Object obj, String m, Class[] paramTypes)
    {
      super(obj, m, paramTypes);
    }
    public ProcGetDescription(TMethod parent) {
      super(parent);
    }
    public ProcGetDescription() {
      super();
    }

  }
  
  /**
   * Same name-based dispatch as create, targeting getDescription__fpcvirtualclassmethod__.
   */
  public static String getDescription(Class<? extends TElBuiltInPublicKeyCrypto> cls)
  {
    ProcGetDescription a = new ProcGetDescription();
    new ProcGetDescription(cls, "getDescription__fpcvirtualclassmethod__", new Class[] { Class.class }).fpcDeepCopy(a);
    return a.invoke();
  }
  
  public static String getDescription__fpcvirtualclassmethod__(Class<? extends TElBuiltInPublicKeyCrypto> cls)
  {
    return "Base class for public key encryption. Do not instantiate.";
  }
  
  /* static */ public static final class ProcGetName extends FpcBaseProcVarType
  {
    public final String invoke()
    {
      return (String)(this.invokeObjectFunc(new Object[] {  }));
    }
    public ProcGetName(Object obj, String m, Class[] paramTypes)
    {
      super(obj, m, paramTypes);
    }
    public ProcGetName(TMethod parent) {
      super(parent);
    }
    public ProcGetName() {
      super();
    }

  }
  
  /**
   * Same name-based dispatch, targeting getName__fpcvirtualclassmethod__.
   */
  public static String getName(Class<? extends TElBuiltInPublicKeyCrypto> cls)
  {
    ProcGetName a = new ProcGetName();
    new ProcGetName(cls, "getName__fpcvirtualclassmethod__", new Class[] { Class.class }).fpcDeepCopy(a);
    return a.invoke();
  }
  
  public static String getName__fpcvirtualclassmethod__(Class<? extends TElBuiltInPublicKeyCrypto> cls)
  {
    return "Empty";
  }
  
  /* static */ public static final class ProcIsAlgorithmSupportedInt extends FpcBaseProcVarType
  {
    public final boolean invoke(int keyAlgorithm)
    {
      // The int is boxed for the reflective call and the Boolean result is unboxed; a null result
      // would throw NullPointerException on unboxing.
      return (Boolean)(this.invokeObjectFunc(new Object[] { (int)(keyAlgorithm) }));
    }
    public ProcIsAlgorithmSupportedInt(Object obj, String m, Class[] paramTypes)
    {
      super(obj, m, paramTypes);
    }
    public ProcIsAlgorithmSupportedInt(TMethod parent) {
      super(parent);
    }
    public ProcIsAlgorithmSupportedInt() {
      super();
    }

  }
  
  /**
   * Dispatches by name with Class and int parameter types, so the int overload of
   * isAlgorithmSupported__fpcvirtualclassmethod__ is picked.
   */
  public static boolean isAlgorithmSupported(Class<? extends TElBuiltInPublicKeyCrypto> cls, int keyAlgorithm)
  {
    ProcIsAlgorithmSupportedInt a = new ProcIsAlgorithmSupportedInt();
    new ProcIsAlgorithmSupportedInt(cls, "isAlgorithmSupported__fpcvirtualclassmethod__", new Class[] { Class.class, int.class }).fpcDeepCopy(a);
    return a.invoke(keyAlgorithm);
  }
  
  /**
   * The base class reports no supported algorithm.
   */
  public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class<? extends TElBuiltInPublicKeyCrypto> cls, int keyAlgorithm)
  {
    return false;
  }
  
  @Override
  public void Destroy()
  {
    // FOutput goes into a one-slot holder so SBUtils.releaseArray can replace the reference, and
    // the field takes back whatever the holder then holds.
    final byte[][] tmpArray = new byte[1][];
    system.fpc_initialize_array_dynarr((Object)(tmpArray), 0);
    tmpArray[0] = FOutput;
    SBUtils.releaseArray(tmpArray);
    FOutput = tmpArray[0];
    // Drops the key, stream and provider references before the base Destroy runs; the objects
    // themselves are not destroyed here.
    FKeyMaterial = null;
    FOutputStream = null;
    FCryptoProvider = null;
    super.Destroy();
  }
  
  /**
   * Clears output from an earlier run so it is not counted in size checks or copied out; a stream
   * wrapper must set FOutputStream and FOutputIsStream after this call, because it resets them.
   */
  public void prepareForOperation()
  {
    FOutput = new byte[0];
    FOutputStream = null;
    FOutputIsStream = false;
    FFinished = false;
  }
  
  /**
   * Makes the same state changes as prepareForOperation without starting an operation.
   */
  public void reset()
  {
    FOutput = new byte[0];
    FOutputStream = null;
    FOutputIsStream = false;
    FFinished = false;
  }
  
  public void writeToOutput(byte[] buffer, int offset, int count)
  {
    if ((!FOutputIsStream))
    {
      // Grows the array by count and copies the new bytes to its old end: with 10 bytes held and
      // count 5, FOutput becomes 15 bytes and buffer[offset..offset+4] lands at 10..14. A null
      // FOutput counts as empty.
      int oldLen = (FOutput == null ? 0 : FOutput.length);
      FOutput = (byte[])system.fpc_setlength_dynarr_generic(FOutput, new byte[oldLen + count], false, true);
      SBUtils.sbMove(buffer,offset,FOutput,oldLen,count);
    }
     else
    {
      // Stream mode writes straight through and leaves FOutput alone, so array length checks see
      // none of these bytes.
      FOutputStream.write(buffer,offset,count);
    }
    
  }
  
  public long estimateOutputSize(long inputSize, TSBBuiltInPublicKeyOperation op)
  {
    // Passes an empty buffer and offset 0, so only inputSize and op reach the four-argument
    // estimate.
    return estimateOutputSize(new byte[0],0,inputSize,op);
  }
  
  public long estimateOutputSize(byte[] buffer, long offset, long count, TSBBuiltInPublicKeyOperation op)
  {
    // Every wrapper that sizes its output calls this; the stream wrappers discard the value but
    // still fail here unless a subclass overrides it.
    throw  new EElBuiltInCryptoProviderError(88067,"Unsupported operation");
  }
  
  public boolean getSupportsEncryption()
  {
    // Checked first by both encrypt and decrypt overloads; throwing here makes them fail with
    // 88067 before the key is examined.
    throw  new EElBuiltInCryptoProviderError(88067,"Unsupported operation");
  }
  
  /**
   * The init, update and final hooks below all throw 88067; the wrappers call them in init,
   * update, final order.
   */
  public void decryptFinal()
  {
    throw  new EElBuiltInCryptoProviderError(88067,"Unsupported operation");
  }
  
  public void decryptInit()
  {
    throw  new EElBuiltInCryptoProviderError(88067,"Unsupported operation");
  }
  
  public void decryptUpdate(byte[] buffer, int offset, int count)
  {
    throw  new EElBuiltInCryptoProviderError(88067,"Unsupported operation");
  }
  
  public void encryptFinal()
  {
    throw  new EElBuiltInCryptoProviderError(88067,"Unsupported operation");
  }
  
  public void encryptInit()
  {
    throw  new EElBuiltInCryptoProviderError(88067,"Unsupported operation");
  }
  
  public void encryptUpdate(byte[] buffer, int offset, int count)
  {
    throw  new EElBuiltInCryptoProviderError(88067,"Unsupported operation");
  }
  
  public boolean getSupportsSigning()
  {
    // Checked first by the sign, signDetached, verify and verifyDetached overloads.
    throw  new EElBuiltInCryptoProviderError(88067,"Unsupported operation");
  }
  
  public void signInit(boolean detached)
  {
    throw  new EElBuiltInCryptoProviderError(88067,"Unsupported operation");
  }
  
  public void signUpdate(byte[] buffer, int offset, int count)
  {
    throw  new EElBuiltInCryptoProviderError(88067,"Unsupported operation");
  }
  
  /**
   * buffer and bufLen are one-slot holders, so an override can hand back a replaced array and a
   * new length to the wrapper.
   */
  public void signFinal(byte[][] buffer, int offset, int[] bufLen)
  {
    throw  new EElBuiltInCryptoProviderError(88067,"Unsupported operation");
  }
  
  public void verifyInit(boolean detached, byte[] signature, int offset, int bufLen)
  {
    throw  new EElBuiltInCryptoProviderError(88067,"Unsupported operation");
  }
  
  public void verifyUpdate(byte[] buffer, int offset, int count)
  {
    throw  new EElBuiltInCryptoProviderError(88067,"Unsupported operation");
  }
  
  public int verifyFinal()
  {
    // Its int is the value verify and verifyDetached return to their callers.
    throw  new EElBuiltInCryptoProviderError(88067,"Unsupported operation");
  }
  
  /**
   * Signs with a size-query rule: if buflen[0] reaches the estimate the hooks run, if it is 0 the
   * estimate is written back and nothing is signed, and any other shortfall throws. With an
   * estimate of 256, buflen[0] = 0 returns 256, 100 throws Buffer too small, and 300 signs.
   */
  public final void sign(byte[] buffer, int offset, int count, byte[][] signature, int sigoffset, int[] buflen)
  {
    // Capability is tested before the key, so a class without signing reports 88067 even when no
    // key is set.
    if ((!getSupportsSigning()))
      throw  new EElBuiltInCryptoProviderError(88067,"Unsupported operation");
    if ((FKeyMaterial == null) || (!FKeyMaterial.getIsSecret()))
      throw  new EElBuiltInCryptoProviderError(88098,"Secret key not found");
    prepareForOperation();
    final int estimatedSize = (int)(estimateOutputSize(buffer,offset,count,TSBBuiltInPublicKeyOperation.pkoSign));
    if (buflen[0] >= estimatedSize)
    {
      signInit(false);
      try
      {
        signUpdate(buffer,offset,count);
      }
      catch (Throwable e)
      {
        // On an update failure signFinal still runs with the caller's holder and a length copy,
        // its results go back to the caller, and then the original exception is rethrown.
        final byte[][] tmpArray1 = new byte[1][];
        system.fpc_initialize_array_dynarr((Object)(tmpArray1), 0);
        tmpArray1[0] = signature[0];
        final int[] buflenCopy = new int[] { buflen[0] };
        signFinal(tmpArray1,sigoffset,buflenCopy);
        signature[0] = tmpArray1[0];
        buflen[0] = buflenCopy[0];
        throw e;
      }
      // signFinal works on a fresh holder and length copy; signature[0] and buflen[0] are updated
      // from them afterwards.
      final byte[][] tmpArray2 = new byte[1][];
      system.fpc_initialize_array_dynarr((Object)(tmpArray2), 0);
      tmpArray2[0] = signature[0];
      final int[] buflen2 = new int[] { buflen[0] };
      signFinal(tmpArray2,sigoffset,buflen2);
      signature[0] = tmpArray2[0];
      buflen[0] = buflen2[0];
      // FOutput holds only bytes that hooks passed to writeToOutput; it is compared with the
      // length signFinal returned but not copied out here.
      if (((FOutput == null ? 0 : FOutput.length)) > buflen[0])
        throw  new EElBuiltInCryptoProviderError(88080,"Primitive operation failed");
    }
     else if (buflen[0] != 0)
      throw  new EElBuiltInCryptoProviderError(88080,"Buffer too small");
    else
      buflen[0] = estimatedSize;
    
  }
  
  /**
   * Same flow and buffer-size rule as sign, but the estimate uses pkoSignDetached and signInit
   * receives true.
   */
  public final void signDetached(byte[] buffer, int offset, int count, byte[][] signature, int sigoffset, int[] buflen)
  {
    if ((!getSupportsSigning()))
      throw  new EElBuiltInCryptoProviderError(88067,"Unsupported operation");
    if ((FKeyMaterial == null) || (!FKeyMaterial.getIsSecret()))
      throw  new EElBuiltInCryptoProviderError(88098,"Secret key not found");
    prepareForOperation();
    final int estimatedSize = (int)(estimateOutputSize(buffer,offset,count,TSBBuiltInPublicKeyOperation.pkoSignDetached));
    if (buflen[0] >= estimatedSize)
    {
      signInit(true);
      try
      {
        signUpdate(buffer,offset,count);
      }
      catch (Throwable e)
      {
        final byte[][] tmpArray1 = new byte[1][];
        system.fpc_initialize_array_dynarr((Object)(tmpArray1), 0);
        tmpArray1[0] = signature[0];
        final int[] buflenCopy = new int[] { buflen[0] };
        signFinal(tmpArray1,sigoffset,buflenCopy);
        signature[0] = tmpArray1[0];
        buflen[0] = buflenCopy[0];
        throw e;
      }
      final byte[][] tmpArray2 = new byte[1][];
      system.fpc_initialize_array_dynarr((Object)(tmpArray2), 0);
      tmpArray2[0] = signature[0];
      final int[] buflen2 = new int[] { buflen[0] };
      signFinal(tmpArray2,sigoffset,buflen2);
      signature[0] = tmpArray2[0];
      buflen[0] = buflen2[0];
      if (((FOutput == null ? 0 : FOutput.length)) > buflen[0])
        throw  new EElBuiltInCryptoProviderError(88080,"Primitive operation failed");
    }
     else if (buflen[0] != 0)
      throw  new EElBuiltInCryptoProviderError(88080,"Buffer too small");
    else
      buflen[0] = estimatedSize;
    
  }
  
  /**
   * Verifies without giving the hooks a signature; afterwards any bytes the hooks wrote to FOutput
   * are copied into signature[0] at sigoffset. siglen follows the same query rule as sign, and a
   * siglen of 0 returns 3 without calling a hook.
   */
  public final int verify(byte[] buffer, int offset, int count, byte[][] signature, int sigoffset, int[] siglen)
  {
    if ((!getSupportsSigning()))
      throw  new EElBuiltInCryptoProviderError(88067,"Unsupported operation");
    if ((FKeyMaterial == null) || (!FKeyMaterial.getIsPublic()))
      throw  new EElBuiltInCryptoProviderError(88098,"Public key not found");
    prepareForOperation();
    final int estimatedSize = (int)(estimateOutputSize(buffer,offset,count,TSBBuiltInPublicKeyOperation.pkoVerify));
    final int result;
    if (siglen[0] >= estimatedSize)
    {
      verifyInit(false,null,0,0);
      try
      {
        verifyUpdate(buffer,offset,count);
      }
      catch (Throwable e)
      {
        // verifyFinal runs on an update failure and its result is discarded before the exception
        // is rethrown.
        verifyFinal();
        throw e;
      }
      result = verifyFinal();
      if (((FOutput == null ? 0 : FOutput.length)) > siglen[0])
        throw  new EElBuiltInCryptoProviderError(88080,"Primitive operation failed");
      // If hooks wrote 64 bytes and siglen[0] was 128, siglen[0] becomes 64 and 64 bytes are
      // copied from FOutput.
      siglen[0] = (FOutput == null ? 0 : FOutput.length);
      SBUtils.sbMove(FOutput,0,signature[0],sigoffset,siglen[0]);
    }
     else if (siglen[0] != 0)
      throw  new EElBuiltInCryptoProviderError(88080,"Buffer too small");
    else
    {
      siglen[0] = estimatedSize;
      result = 3;
    }
    
    return result;
  }
  
  /**
   * Hands the signature slice straight to verifyInit and returns verifyFinal's result; it neither
   * calls prepareForOperation nor estimates a size, so output state is whatever the previous
   * operation left.
   */
  public final int verifyDetached(byte[] buffer, int offset, int count, byte[] signature, int sigoffset, int sigsize)
  {
    if ((!getSupportsSigning()))
      throw  new EElBuiltInCryptoProviderError(88067,"Unsupported operation");
    if ((FKeyMaterial == null) || (!FKeyMaterial.getIsPublic()))
      throw  new EElBuiltInCryptoProviderError(88098,"Public key not found");
    verifyInit(true,signature,sigoffset,sigsize);
    try
    {
      verifyUpdate(buffer,offset,count);
    }
    catch (Throwable e)
    {
      verifyFinal();
      throw e;
    }
    return verifyFinal();
  }
  
  /**
   * Encrypts with the same resultSize query rule as sign; output collected in FOutput is copied to
   * result[0] at resultOffset and resultSize[0] is set to the bytes copied.
   */
  public final void encrypt(byte[] buffer, int offset, int count, byte[][] result, int resultOffset, int[] resultSize)
  {
    if ((!getSupportsEncryption()))
      throw  new EElBuiltInCryptoProviderError(88067,"Unsupported operation");
    if ((FKeyMaterial == null) || (!FKeyMaterial.getIsPublic()))
      throw  new EElBuiltInCryptoProviderError(88098,"Public key not found");
    prepareForOperation();
    final int estimatedSize = (int)(estimateOutputSize(buffer,offset,count,TSBBuiltInPublicKeyOperation.pkoEncrypt));
    if (resultSize[0] >= estimatedSize)
    {
      encryptInit();
      try
      {
        encryptUpdate(buffer,offset,count);
      }
      finally
      {
        // finally runs encryptFinal whether or not encryptUpdate throws; an exception from
        // encryptFinal replaces one from the update.
        encryptFinal();
      }
      // With estimate 256 and resultSize[0] 256, hooks that write 300 bytes cause 88080 here
      // before any copy.
      if (((FOutput == null ? 0 : FOutput.length)) > resultSize[0])
        throw  new EElBuiltInCryptoProviderError(88080,"Primitive operation failed");
      resultSize[0] = (FOutput == null ? 0 : FOutput.length);
      SBUtils.sbMove(FOutput,0,result[0],resultOffset,resultSize[0]);
    }
     else if (resultSize[0] != 0)
      throw  new EElBuiltInCryptoProviderError(88080,"Buffer too small");
    else
      resultSize[0] = estimatedSize;
    
  }
  
  /**
   * Mirrors the array encrypt but needs a secret key, estimates with pkoDecrypt and drives the
   * decrypt hooks.
   */
  public final void decrypt(byte[] buffer, int offset, int count, byte[][] result, int resultOffset, int[] resultSize)
  {
    if ((!getSupportsEncryption()))
      throw  new EElBuiltInCryptoProviderError(88067,"Unsupported operation");
    if ((FKeyMaterial == null) || (!FKeyMaterial.getIsSecret()))
      throw  new EElBuiltInCryptoProviderError(88098,"Secret key not found");
    prepareForOperation();
    final int estimatedSize = (int)(estimateOutputSize(buffer,offset,count,TSBBuiltInPublicKeyOperation.pkoDecrypt));
    if (resultSize[0] >= estimatedSize)
    {
      decryptInit();
      try
      {
        decryptUpdate(buffer,offset,count);
      }
      finally
      {
        decryptFinal();
      }
      if (((FOutput == null ? 0 : FOutput.length)) > resultSize[0])
        throw  new EElBuiltInCryptoProviderError(88080,"Primitive operation failed");
      resultSize[0] = (FOutput == null ? 0 : FOutput.length);
      SBUtils.sbMove(FOutput,0,result[0],resultOffset,resultSize[0]);
    }
     else if (resultSize[0] != 0)
      throw  new EElBuiltInCryptoProviderError(88080,"Buffer too small");
    else
      resultSize[0] = estimatedSize;
    
  }
  
  public void setKeyMaterial(TElCustomCryptoKey value)
  {
    // The reference is stored as given; each wrapper tests it on every call, so keys can be
    // swapped between operations.
    FKeyMaterial = value;
  }
  
  /* static */ public static final class ProcCreateInt extends FpcBaseProcVarType
  {
    public final TElBuiltInPublicKeyCrypto invoke(int acks)
    {
      return (TElBuiltInPublicKeyCrypto)(this.invokeObjectFunc(new Object[] { (int)(acks) }));
    }
    public ProcCreateInt(Object obj, String m, Class[] paramTypes)
    {
      super(obj, m, paramTypes);
    }
    public ProcCreateInt(TMethod parent) {
      super(parent);
    }
    public ProcCreateInt() {
      super();
    }

  }
  
  /**
   * Adds int to the parameter types so the two-argument create__fpcvirtualclassmethod__ is
   * selected.
   */
  public static TElBuiltInPublicKeyCrypto create(Class<? extends TElBuiltInPublicKeyCrypto> cls, int acks)
  {
    ProcCreateInt a = new ProcCreateInt();
    new ProcCreateInt(cls, "create__fpcvirtualclassmethod__", new Class[] { Class.class, int.class }).fpcDeepCopy(a);
    return a.invoke(acks);
  }
  
  public static TElBuiltInPublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElBuiltInPublicKeyCrypto> cls, int acks)
  {
    // acks reaches a constructor whose body is empty.
    return new TElBuiltInPublicKeyCrypto(acks);
  }
  
  /* static */ public static final class ProcIsAlgorithmSupportedBytes extends FpcBaseProcVarType
  {
    public final boolean invoke(byte[] keyAlgorithm)
    {
      return (Boolean)(this.invokeObjectFunc(new Object[] { keyAlgorithm }));
    }
    public ProcIsAlgorithmSupportedBytes(Object obj, String m, Class[] paramTypes)
    {
      super(obj, m, paramTypes);
    }
    public ProcIsAlgorithmSupportedBytes(TMethod parent) {
      super(parent);
    }
    public ProcIsAlgorithmSupportedBytes() {
      super();
    }

  }
  
  public static boolean isAlgorithmSupported(Class<? extends TElBuiltInPublicKeyCrypto> cls, byte[] keyAlgorithm)
      throws ClassNotFoundException
  {
    ProcIsAlgorithmSupportedBytes a = new ProcIsAlgorithmSupportedBytes();
    // Class.forName("[B") is the byte[] class and selects the byte-array overload; this name
    // always resolves, though the method declares ClassNotFoundException.
    new ProcIsAlgorithmSupportedBytes(cls, "isAlgorithmSupported__fpcvirtualclassmethod__", new Class[] { Class.class, Class.forName("[B") }).fpcDeepCopy(a);
    return a.invoke(keyAlgorithm);
  }
  
  public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class<? extends TElBuiltInPublicKeyCrypto> cls, byte[] keyAlgorithm)
  {
    // The byte-array query likewise reports no support in the base class.
    return false;
  }
  
  /* static */ public static final class ProcCreateBytes extends FpcBaseProcVarType
  {
    public final TElBuiltInPublicKeyCrypto invoke(byte[] arraySample)
    {
      return (TElBuiltInPublicKeyCrypto)(this.invokeObjectFunc(new Object[] { arraySample }));
    }
    public ProcCreateBytes(Object obj, String m, Class[] paramTypes)
    {
      super(obj, m, paramTypes);
    }
    public ProcCreateBytes(TMethod parent) {
      super(parent);
    }
    public ProcCreateBytes() {
      super();
    }

  }
  
  public static TElBuiltInPublicKeyCrypto create(Class<? extends TElBuiltInPublicKeyCrypto> cls, byte[] arraySample)
      throws ClassNotFoundException
  {
    ProcCreateBytes a = new ProcCreateBytes();
    // Selects the byte[] overload of create__fpcvirtualclassmethod__ by its parameter types.
    new ProcCreateBytes(cls, "create__fpcvirtualclassmethod__", new Class[] { Class.class, Class.forName("[B") }).fpcDeepCopy(a);
    return a.invoke(arraySample);
  }
  
  public static TElBuiltInPublicKeyCrypto create__fpcvirtualclassmethod__(Class<? extends TElBuiltInPublicKeyCrypto> cls, byte[] arraySample) throws ClassNotFoundException
  {
    return new TElBuiltInPublicKeyCrypto(arraySample);
  }
  
  /**
   * Reads the signature in full first, then feeds source to verifyUpdate in chunks of at most 4096
   * bytes. A count or sigcount of 0 means everything from the stream position to its end: length
   * 5000 at position 1000 gives 4000.
   */
  public final int verifyDetached(TElStream source, TElStream signature, int count, int sigcount)
  {
    byte[] buffer = new byte[0];
    byte[] sigBuf = new byte[0];
    if ((!getSupportsSigning()))
      throw  new EElBuiltInCryptoProviderError(88067,"Unsupported operation");
    if ((FKeyMaterial == null) || (!FKeyMaterial.getIsPublic()))
      throw  new EElBuiltInCryptoProviderError(88098,"Public key not found");
    buffer = (byte[])system.fpc_setlength_dynarr_generic(buffer, new byte[4096], false, true);
    prepareForOperation();
    if (count == 0)
      count = (int)(source.getLength() - source.getPosition());
    if (sigcount == 0)
      sigcount = (int)(signature.getLength() - signature.getPosition());
    // sigBuf is sized to sigcount and filled by one read before verifyInit receives it.
    sigBuf = (byte[])system.fpc_setlength_dynarr_generic(sigBuf, new byte[sigcount], false, true);
    signature.read(sigBuf,0,sigcount);
    verifyInit(true,sigBuf,0,sigcount);
    while (count > 0)
    {
      try
      {
        // Each read asks for the smaller of the buffer length and the bytes still wanted, so 10000
        // bytes arrive as 4096, 4096 and 1808; a read of 0 or less ends the loop and verifyFinal
        // still runs.
        int read = source.read(buffer,0,(int)(SBUtils.min((long)((buffer == null ? 0 : buffer.length)),count)));
        if (read <= 0)
          break;
        verifyUpdate(buffer,0,read);
        count -= read;
      }
      catch (Throwable e)
      {
        verifyFinal();
        throw e;
      }
    }
    return verifyFinal();
  }
  
  /**
   * Streams source through the signing hooks with output going to the signature stream;
   * FOutputStream and FOutputIsStream are set after prepareForOperation because it clears them.
   */
  public final void sign(TElStream source, TElStream signature, int count)
  {
    byte[] buffer = new byte[0];
    if ((!getSupportsSigning()))
      throw  new EElBuiltInCryptoProviderError(88067,"Unsupported operation");
    if ((FKeyMaterial == null) || (!FKeyMaterial.getIsSecret()))
      throw  new EElBuiltInCryptoProviderError(88098,"Secret key not found");
    buffer = (byte[])system.fpc_setlength_dynarr_generic(buffer, new byte[4096], false, true);
    prepareForOperation();
    if (count == 0)
      count = (int)(source.getLength() - source.getPosition());
    // The estimate is discarded; the call is kept for its checks, and the base version throws
    // 88067.
    estimateOutputSize(null,0,count,TSBBuiltInPublicKeyOperation.pkoSign);
    FOutputStream = signature;
    FOutputIsStream = true;
    signInit(false);
    while (count > 0)
    {
      try
      {
        int read = source.read(buffer,0,(int)(SBUtils.min((long)((buffer == null ? 0 : buffer.length)),count)));
        if (read <= 0)
          break;
        signUpdate(buffer,0,read);
        count -= read;
      }
      catch (Throwable e)
      {
        // signFinal gets an empty holder and zero length because output goes to the stream, not to
        // an array.
        final byte[][] tmpArray1 = new byte[1][];
        system.fpc_initialize_array_dynarr((Object)(tmpArray1), 0);
        tmpArray1[0] = SBUtils.emptyArray();
        final int[] buflen = new int[] { 0 };
        signFinal(tmpArray1,0,buflen);
        throw e;
      }
    }
    final byte[][] tmpArray2 = new byte[1][];
    system.fpc_initialize_array_dynarr((Object)(tmpArray2), 0);
    tmpArray2[0] = SBUtils.emptyArray();
    final int[] buflen2 = new int[] { 0 };
    signFinal(tmpArray2,0,buflen2);
  }
  
  /**
   * Same stream flow as sign, but the estimate uses pkoSignDetached and signInit receives true.
   */
  public final void signDetached(TElStream source, TElStream signature, int count)
  {
    byte[] buffer = new byte[0];
    if ((!getSupportsSigning()))
      throw  new EElBuiltInCryptoProviderError(88067,"Unsupported operation");
    if ((FKeyMaterial == null) || (!FKeyMaterial.getIsSecret()))
      throw  new EElBuiltInCryptoProviderError(88098,"Secret key not found");
    buffer = (byte[])system.fpc_setlength_dynarr_generic(buffer, new byte[4096], false, true);
    prepareForOperation();
    if (count == 0)
      count = (int)(source.getLength() - source.getPosition());
    estimateOutputSize(null,0,count,TSBBuiltInPublicKeyOperation.pkoSignDetached);
    FOutputStream = signature;
    FOutputIsStream = true;
    signInit(true);
    while (count > 0)
    {
      try
      {
        int read = source.read(buffer,0,(int)(SBUtils.min((long)((buffer == null ? 0 : buffer.length)),count)));
        if (read <= 0)
          break;
        signUpdate(buffer,0,read);
        count -= read;
      }
      catch (Throwable e)
      {
        final byte[][] tmpArray1 = new byte[1][];
        system.fpc_initialize_array_dynarr((Object)(tmpArray1), 0);
        tmpArray1[0] = SBUtils.emptyArray();
        final int[] buflen = new int[] { 0 };
        signFinal(tmpArray1,0,buflen);
        throw e;
      }
    }
    final byte[][] tmpArray2 = new byte[1][];
    system.fpc_initialize_array_dynarr((Object)(tmpArray2), 0);
    tmpArray2[0] = SBUtils.emptyArray();
    final int[] buflen2 = new int[] { 0 };
    signFinal(tmpArray2,0,buflen2);
  }
  
  /**
   * Reads source in 4096-byte chunks, routes decryptUpdate output to dest, and calls decryptFinal
   * once on success or once before rethrowing a read or update failure.
   */
  public final void decrypt(TElStream source, TElStream dest, int count)
  {
    byte[] buffer = new byte[0];
    if ((!getSupportsEncryption()))
      throw  new EElBuiltInCryptoProviderError(88067,"Unsupported operation");
    if ((FKeyMaterial == null) || (!FKeyMaterial.getIsSecret()))
      throw  new EElBuiltInCryptoProviderError(88098,"Secret key not found");
    buffer = (byte[])system.fpc_setlength_dynarr_generic(buffer, new byte[4096], false, true);
    prepareForOperation();
    if (count == 0)
      count = (int)(source.getLength() - source.getPosition());
    estimateOutputSize(null,0,count,TSBBuiltInPublicKeyOperation.pkoDecrypt);
    FOutputStream = dest;
    FOutputIsStream = true;
    decryptInit();
    while (count > 0)
    {
      try
      {
        int read = source.read(buffer,0,(int)(SBUtils.min((long)((buffer == null ? 0 : buffer.length)),count)));
        if (read <= 0)
          break;
        decryptUpdate(buffer,0,read);
        count -= read;
      }
      catch (Throwable e)
      {
        decryptFinal();
        throw e;
      }
    }
    decryptFinal();
  }
  
  /**
   * Stream encryption with the same chunking, count rule and single encryptFinal call as the
   * stream decrypt, but requiring a public key.
   */
  public final void encrypt(TElStream source, TElStream dest, int count)
  {
    byte[] buffer = new byte[0];
    if ((!getSupportsEncryption()))
      throw  new EElBuiltInCryptoProviderError(88067,"Unsupported operation");
    if ((FKeyMaterial == null) || (!FKeyMaterial.getIsPublic()))
      throw  new EElBuiltInCryptoProviderError(88098,"Public key not found");
    buffer = (byte[])system.fpc_setlength_dynarr_generic(buffer, new byte[4096], false, true);
    prepareForOperation();
    if (count == 0)
      count = (int)(source.getLength() - source.getPosition());
    estimateOutputSize(null,0,count,TSBBuiltInPublicKeyOperation.pkoEncrypt);
    FOutputStream = dest;
    FOutputIsStream = true;
    encryptInit();
    while (count > 0)
    {
      try
      {
        int read = source.read(buffer,0,(int)(SBUtils.min((long)((buffer == null ? 0 : buffer.length)),count)));
        if (read <= 0)
          break;
        encryptUpdate(buffer,0,read);
        count -= read;
      }
      catch (Throwable e)
      {
        encryptFinal();
        throw e;
      }
    }
    encryptFinal();
  }
  
  /**
   * Anything the verify hooks write goes to the signature stream; the int from verifyFinal is
   * returned on success.
   */
  public final int verify(TElStream source, TElStream signature, int count)
  {
    byte[] buffer = new byte[0];
    if ((!getSupportsSigning()))
      throw  new EElBuiltInCryptoProviderError(88067,"Unsupported operation");
    if ((FKeyMaterial == null) || (!FKeyMaterial.getIsPublic()))
      throw  new EElBuiltInCryptoProviderError(88098,"Public key not found");
    buffer = (byte[])system.fpc_setlength_dynarr_generic(buffer, new byte[4096], false, true);
    prepareForOperation();
    if (count == 0)
      count = (int)(source.getLength() - source.getPosition());
    estimateOutputSize(null,0,count,TSBBuiltInPublicKeyOperation.pkoVerify);
    FOutputStream = signature;
    FOutputIsStream = true;
    verifyInit(false,null,0,0);
    while (count > 0)
    {
      try
      {
        int read = source.read(buffer,0,(int)(SBUtils.min((long)((buffer == null ? 0 : buffer.length)),count)));
        if (read <= 0)
          break;
        verifyUpdate(buffer,0,read);
        count -= read;
      }
      catch (Throwable e)
      {
        verifyFinal();
        throw e;
      }
    }
    return verifyFinal();
  }
  
  public boolean getInputIsHash()
  {
    return FInputIsHash;
  }
  
  public TElCustomCryptoKey getKeyMaterial()
  {
    return FKeyMaterial;
  }
  
  public void setInputIsHash(boolean value)
  {
    FInputIsHash = value;
  }
  
  /**
   * None of the three constructors sets state; fields start at Java defaults, so FOutput stays
   * null until prepareForOperation or reset runs, and writeToOutput treats null as empty.
   */
  public TElBuiltInPublicKeyCrypto(int acks)
  {
  }
  
  public TElBuiltInPublicKeyCrypto()
  {
  }
  
  public TElBuiltInPublicKeyCrypto(byte[] arraySample)
  {
  }
  
  /**
   * Runs the typed-constant helper once when the class loads; the helper body is empty.
   */
  static
  {
    fpc_init_typed_consts_helper();
    
    
  }
  
  /* Init TypedConsts initialization procedures helper routine */
  public static void fpc_init_typed_consts_helper()
  {
  }
  
}
