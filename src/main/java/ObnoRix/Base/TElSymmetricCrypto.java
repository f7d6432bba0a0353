/*
 * Wraps a symmetric cipher so callers can encrypt or decrypt byte arrays, streams or AEAD input,
 * while the cipher work itself is done by a crypto provider's context. Algorithm, mode, padding,
 * nonce, tag and size settings live in fields until initializeEncryption or initializeDecryption
 * builds FContext; from then on most getters and several setters read or write the context
 * instead. The whole-buffer and stream operations run initialize, then one or more update calls,
 * then finalize, and most of them report to doProgress between chunks so a handler can cancel.
 * Static create, isAlgorithmSupported and getDefaultKeyAndBlockLengths dispatch through typed
 * FpcBaseProcVarType wrappers to a same-named static method found on the class passed in.
 */
package ObnoRix.Base;

import java.io.InputStream;
import java.io.OutputStream;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

/**
 * An instance holds at most one FContext at a time, and every initialize call releases the
 * previous context before creating the next one, so an instance carries one encryption or
 * decryption operation at a time.
 */
public class TElSymmetricCrypto extends TElCustomCrypto
{
  /**
   * These three values cap how many input bytes a single update call gets in the AEAD loops and in
   * the array encrypt loop. For example, 150000 bytes go through as 65536, 65536 and 18928. They
   * are static and not final, so changing one affects every instance.
   */
  static int DECRYPT_AEAD_CHUNK_SIZE = 65536;
  static int ENCRYPT_CHUNK_SIZE = 65536;
  static int ENCRYPT_AEAD_CHUNK_SIZE = 65536;
  /**
   * Kept in this field only while no context exists. The getter and setter switch to the context
   * once FContext is set, and each initialize call copies this field into the new context.
   */
  boolean FCTRLittleEndian;
  TSBSymmetricCipherPadding FPadding;
  /**
   * Copied in and out through fpcDeepCopy, never handed out directly. doProgress treats an event
   * whose method code is null as having no handler and lets the operation go on.
   */
  TSBProgressEvent FOnProgress = new TSBProgressEvent();
  /**
   * When set, getSuitableCryptoProvider returns this provider ahead of the manager and the key
   * material's provider.
   */
  TElCustomCryptoProvider FCryptoProvider;
  /**
   * Created by initializeEncryption or initializeDecryption and released by the next initialize
   * call or by Destroy. It is null until the first initialize call, and the update and finalize
   * methods use it as they find it.
   */
  TElCustomCryptoContext FContext;
  /**
   * Used only when FAlgOID is empty. The OID and mode-only constructors store 32767 here.
   */
  int FAlgID;
  /**
   * The initialize methods add a MAC parameter to the context only when this value differs from
   * 32767, which is what most constructors store.
   */
  int FMACAlgorithm;
  /**
   * Its ordinal selects code paths. Ordinals 5, 6 and 7 add nonce and tag parameters at
   * initialization, 6 also adds associated-data and payload sizes, and 3 and 4 make
   * estimatedOutputSize skip padding.
   */
  TSBSymmetricCryptoMode FMode;
  /**
   * A non-empty OID takes precedence over FAlgID in each provider lookup and init call in this
   * class.
   */
  byte[] FAlgOID;
  /**
   * The AEAD settings are kept in fields so they outlive a context. Their setters update both the
   * field and any live context, and the initialize methods pass the fields to the provider as
   * context parameters.
   */
  byte[] FNonce;
  int FTagSize;
  int FPayloadSize;
  int FAssociatedDataSize;
  /**
   * Optional. When FCryptoProvider is null, this manager supplies the default provider and decides
   * whether the key material's provider may be used.
   */
  TElCustomCryptoProviderManager FCryptoProviderManager;
  /**
   * Must be set before either initialize method, which throws otherwise. Its FCryptoKey goes to
   * the provider's init call, and its FProvider can become the provider used.
   */
  TElSymmetricKeyMaterial FKeyMaterial;

  /**
   * Typed callable for a static method taking (Class, int, provider) and returning boolean.
   * isAlgorithmSupported(cls, int, provider) builds one to reach the matching method on cls.
   */
  public static final class IsAlgorithmSupportedProc extends FpcBaseProcVarType
  {
    public IsAlgorithmSupportedProc(Object dataObject, String codeMethodName, Class[] paramClasses)
    {
      super(dataObject, codeMethodName, paramClasses);
    }

    public final boolean invoke(int AAlgorithm, TElCustomCryptoProvider ACryptoProvider)
    {
      // The int is boxed into the argument array, and the result is cast and unboxed to boolean. A
      // null result would make the unboxing throw NullPointerException.
      return (Boolean) invokeObjectFunc(new Object[] {AAlgorithm, ACryptoProvider});
    }

    public IsAlgorithmSupportedProc(TMethod method)
    {
      super(method);
    }

    public IsAlgorithmSupportedProc()
    {
    }
  }

  /**
   * Same as IsAlgorithmSupportedProc, but the algorithm is passed as a byte array (an OID) instead
   * of an int.
   */
  public static final class IsAlgorithmSupportedBytesProc extends FpcBaseProcVarType
  {
    public IsAlgorithmSupportedBytesProc(Object dataObject, String codeMethodName, Class[] paramClasses)
    {
      super(dataObject, codeMethodName, paramClasses);
    }

    public final boolean invoke(byte[] AAlgorithm, TElCustomCryptoProvider ACryptoProvider)
    {
      return (Boolean) invokeObjectFunc(new Object[] {AAlgorithm, ACryptoProvider});
    }

    public IsAlgorithmSupportedBytesProc(TMethod method)
    {
      super(method);
    }

    public IsAlgorithmSupportedBytesProc()
    {
    }
  }

  /**
   * Callable for the void (Class, int, lengths, provider) method. The result comes back through
   * the lengths object, whose KeyLen and BlockLen the target fills in.
   */
  public static final class GetDefaultKeyLengthsProc extends FpcBaseProcVarType
  {
    public GetDefaultKeyLengthsProc(Object dataObject, String codeMethodName, Class[] paramClasses)
    {
      super(dataObject, codeMethodName, paramClasses);
    }

    public final void invoke(int AAlgorithm, TElSymmetricKeyAndBlockLengths OKeyAndBlockLengths,
      TElCustomCryptoProvider ACryptoProvider)
    {
      invokeObjectFunc(new Object[] { AAlgorithm, OKeyAndBlockLengths, ACryptoProvider });
    }

    public GetDefaultKeyLengthsProc(TMethod method)
    {
      super(method);
    }

    public GetDefaultKeyLengthsProc()
    {
    }
  }

  /**
   * OID counterpart of GetDefaultKeyLengthsProc, taking the algorithm as a byte array.
   */
  public static final class GetDefaultKeyLengthsBytesProc extends FpcBaseProcVarType
  {
    public GetDefaultKeyLengthsBytesProc(Object dataObject, String codeMethodName, Class[] paramClasses)
    {
      super(dataObject, codeMethodName, paramClasses);
    }

    public final void invoke(byte[] AAlgorithm, TElSymmetricKeyAndBlockLengths OKeyAndBlockLengths,
      TElCustomCryptoProvider ACryptoProvider)
    {
      invokeObjectFunc(new Object[] { AAlgorithm, OKeyAndBlockLengths, ACryptoProvider });
    }

    public GetDefaultKeyLengthsBytesProc(TMethod method)
    {
      super(method);
    }

    public GetDefaultKeyLengthsBytesProc()
    {
    }
  }

  /**
   * Support check that also carries a provider manager. The target falls back from the provider to
   * the manager to the global default.
   */
  public static final class IsAlgorithmSupportedManagerProc extends FpcBaseProcVarType
  {
    public IsAlgorithmSupportedManagerProc(Object dataObject, String codeMethodName, Class[] paramClasses)
    {
      super(dataObject, codeMethodName, paramClasses);
    }

    public final boolean invoke(int AAlgorithm, TElCustomCryptoProviderManager ACryptoProviderManager,
      TElCustomCryptoProvider ACryptoProvider)
    {
      return (Boolean) invokeObjectFunc(new Object[]{AAlgorithm, ACryptoProviderManager, ACryptoProvider});
    }

    public IsAlgorithmSupportedManagerProc(TMethod method)
    {
      super(method);
    }

    public IsAlgorithmSupportedManagerProc()
    {
    }
  }

  /**
   * OID form of IsAlgorithmSupportedManagerProc.
   */
  public static final class IsAlgorithmSupportedBytesManagerProc extends FpcBaseProcVarType
  {
    public IsAlgorithmSupportedBytesManagerProc(Object dataObject, String codeMethodName, Class[] paramClasses)
    {
      super(dataObject, codeMethodName, paramClasses);
    }

    public final boolean invoke(byte[] AAlgorithm, TElCustomCryptoProviderManager ACryptoProviderManager,
      TElCustomCryptoProvider ACryptoProvider)
    {
      return (Boolean) invokeObjectFunc(new Object[] {AAlgorithm, ACryptoProviderManager, ACryptoProvider});
    }

    public IsAlgorithmSupportedBytesManagerProc(TMethod method)
    {
      super(method);
    }

    public IsAlgorithmSupportedBytesManagerProc()
    {
    }
  }

  /**
   * Key and block length lookup that also carries a provider manager, used by the five-argument
   * getDefaultKeyAndBlockLengths.
   */
  public static final class GetDefaultKeyLengthsManagerProc extends FpcBaseProcVarType
  {
    public GetDefaultKeyLengthsManagerProc(Object dataObject, String codeMethodName, Class[] paramClasses)
    {
      super(dataObject, codeMethodName, paramClasses);
    }

    public final void invoke(int AAlgorithm, TElSymmetricKeyAndBlockLengths OKeyAndBlockLengths,
      TElCustomCryptoProviderManager ACryptoProviderManager, TElCustomCryptoProvider ACryptoProvider)
    {
      invokeObjectFunc(new Object[] {AAlgorithm, OKeyAndBlockLengths, ACryptoProviderManager, ACryptoProvider});
    }

    public GetDefaultKeyLengthsManagerProc(TMethod method)
    {
      super(method);
    }

    public GetDefaultKeyLengthsManagerProc()
    {
    }
  }

  /**
   * OID form of GetDefaultKeyLengthsManagerProc.
   */
  public static final class GetDefaultKeyLengthsBytesManagerProc extends FpcBaseProcVarType
  {
    public GetDefaultKeyLengthsBytesManagerProc(Object dataObject, String codeMethodName, Class[] paramClasses)
    {
      super(dataObject, codeMethodName, paramClasses);
    }

    public final void invoke(byte[] AAlgorithm, TElSymmetricKeyAndBlockLengths OKeyAndBlockLengths,
      TElCustomCryptoProviderManager ACryptoProviderManager, TElCustomCryptoProvider ACryptoProvider)
    {
      invokeObjectFunc(new Object[] { AAlgorithm, OKeyAndBlockLengths, ACryptoProviderManager, ACryptoProvider });
    }

    public GetDefaultKeyLengthsBytesManagerProc(TMethod method)
    {
      super(method);
    }

    public GetDefaultKeyLengthsBytesManagerProc()
    {
    }
  }

  /**
   * Factory callable for (Class, int id, mode, provider). The boxed return value is cast to
   * TElSymmetricCrypto.
   */
  public static final class CreateIntModeProc extends FpcBaseProcVarType
  {
    public CreateIntModeProc(Object dataObject, String codeMethodName, Class[] paramClasses)
    {
      super(dataObject, codeMethodName, paramClasses);
    }

    public final TElSymmetricCrypto invoke(int AAlgID, TSBSymmetricCryptoMode AMode,
      TElCustomCryptoProvider ACryptoProvider)
    {
      return (TElSymmetricCrypto) invokeObjectFunc(new Object[] { AAlgID, AMode, ACryptoProvider });
    }

    public CreateIntModeProc(TMethod method)
    {
      super(method);
    }

    public CreateIntModeProc()
    {
    }
  }

  /**
   * Factory callable for (Class, OID bytes, mode, provider).
   */
  public static final class CreateBytesModeProc extends FpcBaseProcVarType
  {
    public CreateBytesModeProc(Object dataObject, String codeMethodName, Class[] paramClasses)
    {
      super(dataObject, codeMethodName, paramClasses);
    }

    public final TElSymmetricCrypto invoke(byte[] AAlgOID, TSBSymmetricCryptoMode AMode,
      TElCustomCryptoProvider ACryptoProvider)
    {
      return (TElSymmetricCrypto) invokeObjectFunc(new Object[] { AAlgOID, AMode, ACryptoProvider });
    }

    public CreateBytesModeProc(TMethod method)
    {
      super(method);
    }

    public CreateBytesModeProc()
    {
    }
  }

  /**
   * Factory callable for the mode-and-provider-only creation path, where the algorithm is left to
   * the class being built.
   */
  public static final class CreateModeProc extends FpcBaseProcVarType
  {
    public CreateModeProc(Object dataObject, String codeMethodName, Class[] paramClasses)
    {
      super(dataObject, codeMethodName, paramClasses);
    }

    public final TElSymmetricCrypto invoke(TSBSymmetricCryptoMode AMode, TElCustomCryptoProvider ACryptoProvider)
    {
      return (TElSymmetricCrypto) invokeObjectFunc(new Object[] { AMode, ACryptoProvider });
    }

    public CreateModeProc(TMethod method)
    {
      super(method);
    }

    public CreateModeProc()
    {
    }
  }

  /**
   * Factory callable for (Class, int id, mode, manager, provider).
   */
  public static final class CreateIntModeManagerProc extends FpcBaseProcVarType
  {
    public CreateIntModeManagerProc(Object dataObject, String codeMethodName, Class[] paramClasses)
    {
      super(dataObject, codeMethodName, paramClasses);
    }

    public final TElSymmetricCrypto invoke(int AAlgID, TSBSymmetricCryptoMode AMode,
      TElCustomCryptoProviderManager ACryptoProviderManager, TElCustomCryptoProvider ACryptoProvider)
    {
      return (TElSymmetricCrypto) invokeObjectFunc(new Object[] { AAlgID, AMode, ACryptoProviderManager,
        ACryptoProvider });
    }

    public CreateIntModeManagerProc(TMethod method)
    {
      super(method);
    }

    public CreateIntModeManagerProc()
    {
    }
  }

  /**
   * Factory callable for (Class, OID bytes, mode, manager, provider).
   */
  public static final class CreateBytesModeManagerProc extends FpcBaseProcVarType
  {
    public CreateBytesModeManagerProc(Object dataObject, String codeMethodName, Class[] paramClasses)
    {
      super(dataObject, codeMethodName, paramClasses);
    }

    public final TElSymmetricCrypto invoke(byte[] AAlgOID, TSBSymmetricCryptoMode AMode,
      TElCustomCryptoProviderManager ACryptoProviderManager, TElCustomCryptoProvider ACryptoProvider)
    {
      return (TElSymmetricCrypto) invokeObjectFunc(new Object[] { AAlgOID, AMode, ACryptoProviderManager,
        ACryptoProvider });
    }

    public CreateBytesModeManagerProc(TMethod method)
    {
      super(method);
    }

    public CreateBytesModeManagerProc()
    {
    }
  }

  /**
   * Factory callable for (Class, mode, manager, provider).
   */
  public static final class CreateModeManagerProc extends FpcBaseProcVarType
  {
    public CreateModeManagerProc(Object dataObject, String codeMethodName, Class[] paramClasses)
    {
      super(dataObject, codeMethodName, paramClasses);
    }

    public final TElSymmetricCrypto invoke(TSBSymmetricCryptoMode AMode,
      TElCustomCryptoProviderManager ACryptoProviderManager, TElCustomCryptoProvider ACryptoProvider)
    {
      return (TElSymmetricCrypto) invokeObjectFunc(new Object[] { AMode, ACryptoProviderManager, ACryptoProvider });
    }

    public CreateModeManagerProc(TMethod method)
    {
      super(method);
    }

    public CreateModeManagerProc()
    {
    }
  }

  /**
   * Factory callable for (Class, int id, int MAC algorithm, mode, provider).
   */
  public static final class CreateIntIntModeProc extends FpcBaseProcVarType
  {
    public CreateIntIntModeProc(Object dataObject, String codeMethodName, Class[] paramClasses)
    {
      super(dataObject, codeMethodName, paramClasses);
    }

    public final TElSymmetricCrypto invoke(int AAlgID, int AMACAlgorithm, TSBSymmetricCryptoMode AMode,
      TElCustomCryptoProvider ACryptoProvider)
    {
      return (TElSymmetricCrypto) invokeObjectFunc(new Object[] { AAlgID, AMACAlgorithm, AMode, ACryptoProvider });
    }

    public CreateIntIntModeProc(TMethod method)
    {
      super(method);
    }

    public CreateIntIntModeProc()
    {
    }
  }

  /**
   * Factory callable for (Class, int id, int MAC algorithm, mode, manager, provider).
   */
  public static final class CreateIntIntModeManagerProc extends FpcBaseProcVarType
  {
    public CreateIntIntModeManagerProc(Object dataObject, String codeMethodName, Class[] paramClasses)
    {
      super(dataObject, codeMethodName, paramClasses);
    }

    public final TElSymmetricCrypto invoke(int AAlgID, int AMACAlgorithm, TSBSymmetricCryptoMode AMode,
      TElCustomCryptoProviderManager ACryptoProviderManager, TElCustomCryptoProvider ACryptoProvider)
    {
      return (TElSymmetricCrypto) invokeObjectFunc(new Object[] { AAlgID, AMACAlgorithm, AMode,
        ACryptoProviderManager, ACryptoProvider });
    }

    public CreateIntIntModeManagerProc(TMethod method)
    {
      super(method);
    }

    public CreateIntIntModeManagerProc()
    {
    }
  }

  /**
   * Leaves every field at its Java default and does not call init, so FMode, FAlgOID and FPadding
   * stay null until something sets them.
   */
  public TElSymmetricCrypto()
  {
  }

  @Override
  public void Destroy()
  {
    // The context is released through the provider that created it. The one-element array lets
    // releaseCryptoContext replace the reference, and the replaced value is copied back into
    // FContext. A context whose getCryptoProvider is null is left as it is.
    if (FContext != null)
    {
      if (FContext.getCryptoProvider() != null)
      {
        TElCustomCryptoContext[] LContexts = new TElCustomCryptoContext[] { FContext };
        FContext.getCryptoProvider().releaseCryptoContext(LContexts);
        FContext = LContexts[0];
      }
    }

    // FAlgOID and FNonce each go through a one-element array so releaseArrays can replace the
    // references, and the returned values are stored back before the base Destroy runs.
    byte[][] LAlgOIDRef = new byte[1][];
    system.fpc_initialize_array_dynarr(LAlgOIDRef, 0);
    LAlgOIDRef[0] = FAlgOID;
    byte[][] LNonceRef = new byte[1][];
    system.fpc_initialize_array_dynarr(LNonceRef, 0);

    LNonceRef[0] = FNonce;
    SBUtils.releaseArrays(LAlgOIDRef, LNonceRef);
    FAlgOID = LAlgOIDRef[0];

    FNonce = LNonceRef[0];
    super.Destroy();
  }

  public int encryptAEAD(byte[] AAssociatedData, int AAssociatedDataOffset, int AAssociatedDataSize,
    byte[] APlainText, int APlainTextOffset, int APlainTextSize, byte[][] AOutputBuffer, int AOutputOffset,
    int AOutputBufferSize)
  {
    int result = 0;

    byte[] LAssociatedData = new byte[0];

    int LResult;

    int LOutposition;

    int LInputSize;

    int LChunkSize;

    // Only mode ordinals 5 and 6 are accepted here, while decryptAEAD also accepts 7.
    if ((FMode.fpcOrdinal() != 6) && (FMode.fpcOrdinal() != 5))
    {
      throw new EElSymmetricCryptoError("Invalid cipher mode of operation");
    }

    // The predicted size is payload plus tag; for example, 100 plaintext bytes with a 16-byte tag
    // give 116. With AOutputBufferSize 0 this figure is returned without creating a context, so a
    // caller can size the buffer first.
    result = FTagSize + APlainTextSize;
    if (AOutputBufferSize != 0)
    {
      if (result > AOutputBufferSize)
      {
        throw new EElSymmetricCryptoError("Output buffer too small");
      }

      // These setters write the fields that initializeEncryption copies into the new context for
      // ordinal 6. If they were called after initialization, they would reach only the old
      // context, which initializeEncryption then releases.
      if (FMode.fpcOrdinal() == 6)
      {
        setAssociatedDataSize(AAssociatedDataSize);
        setPayloadSize(APlainTextSize);
      }
      initializeEncryption();

      // Progress is measured against AD plus payload. With 30 AD bytes and 100 plaintext bytes the
      // total is 130. The AD loop reports 130 minus the AD still left, and the payload loop
      // reports 130 minus the payload still left.
      LInputSize = AAssociatedDataSize + APlainTextSize;
      if (AAssociatedDataSize > 0)
      {
        LAssociatedData = (byte[]) system.fpc_setlength_dynarr_generic(LAssociatedData, new byte[1], false, true);
        // associated data goes through a scratch buffer; each call gets the previous result as its size
        LResult = 1;
        // Offsets advance by the chunk size until nothing is left; for example, 70000 AD bytes go
        // in as 65536 and then 4464.
        while (AAssociatedDataSize > 0)
        {
          LChunkSize = (int) SBUtils.min((long) ENCRYPT_AEAD_CHUNK_SIZE, (long) AAssociatedDataSize);
          byte[][] LScratchRef = new byte[1][];
          system.fpc_initialize_array_dynarr(LScratchRef, 0);
          LScratchRef[0] = LAssociatedData;

          LResult = encryptUpdate(AAssociatedData, AAssociatedDataOffset, LChunkSize, LScratchRef, 0, LResult);
          LAssociatedData = LScratchRef[0];
          AAssociatedDataOffset += LChunkSize;

          AAssociatedDataSize -= LChunkSize;

          // A false return means the handler set its cancel flag. The operation stops with an
          // exception, and the context is left as it is.
          if (!doProgress(LInputSize, LInputSize - AAssociatedDataSize))
          {
            throw new EElSymmetricCryptoError("Operation interrupted by user");
          }
        }
      }

      // The context's associated-data flag is cleared before any payload goes in.
      // setAssociatedData does nothing when no context exists.
      setAssociatedData(false);
      LOutposition = AOutputOffset;
      // Exhaustion is tested at the top of the loop, so zero-length plaintext goes straight to
      // finalization. Otherwise each pass writes at LOutposition and shrinks the remaining output
      // room by what was written.
      do
      {
        if (APlainTextSize <= 0)
        {
          byte[][] LFinalRef = new byte[1][];
          system.fpc_initialize_array_dynarr(LFinalRef, 0);
          LFinalRef[0] = AOutputBuffer[0];
          // Finalization gets the room that is still left. The return value counts every byte
          // written from AOutputOffset, both the updates and the final output.
          LResult = finalizeEncryption(LFinalRef, LOutposition, AOutputBufferSize);
          AOutputBuffer[0] = LFinalRef[0];
          return (LOutposition + LResult) - AOutputOffset;
        }

        LChunkSize = (int) SBUtils.min((long) ENCRYPT_AEAD_CHUNK_SIZE, (long) APlainTextSize);
        byte[][] LOutRef = new byte[1][];
        system.fpc_initialize_array_dynarr(LOutRef, 0);
        LOutRef[0] = AOutputBuffer[0];

        LResult = encryptUpdate(APlainText, APlainTextOffset, LChunkSize, LOutRef, LOutposition, AOutputBufferSize);
        AOutputBuffer[0] = LOutRef[0];

        APlainTextOffset += LChunkSize;

        LOutposition += LResult;

        APlainTextSize -= LChunkSize;

        AOutputBufferSize -= LResult;
      } while (doProgress(LInputSize, LInputSize - APlainTextSize));
      // Reached only when doProgress returns false after a payload chunk.
      throw new EElSymmetricCryptoError("Operation interrupted by user");
    }
    return result;
  }

  public final int encryptUpdate(byte[] AInput, int AInputOffset, int AInputSize, byte[][] AOutBuffer,
    int AOutBufferOffset, int AOutBufferSize)
  {
    // Requires a context from initializeEncryption. The provider chosen now is handed FContext as
    // it stands.
    TElCustomCryptoProvider LProvider = getSuitableCryptoProvider();

    TElCustomCryptoContext LContext = FContext;
    byte[][] LOutRef = new byte[1][];
    system.fpc_initialize_array_dynarr(LOutRef, 0);
    LOutRef[0] = AOutBuffer[0];
    // The provider receives the output room in a one-element int array and replaces it with the
    // number of bytes written, and that number is returned. The output array reference can also be
    // replaced, and it is copied back to the caller.
    int[] LOutSize = new int[] { AOutBufferSize };
    LProvider.encryptUpdate(LContext, AInput, AInputOffset, AInputSize, LOutRef, AOutBufferOffset, LOutSize, null,
      new TSBProgressFunc(), null);
    AOutBuffer[0] = LOutRef[0];

    return LOutSize[0];

  }

  public final int estimatedOutputSize(int AInputSize, boolean AFinal)
  {
    int result = 0;

    int LBlockSize;

    // Stream ciphers and mode ordinals 3 and 4 produce exactly as many output bytes as input
    // bytes, whatever the padding.
    if (getIsStreamCipher() || (FMode.fpcOrdinal() == 4) || (FMode.fpcOrdinal() == 3))
    {
      result = AInputSize;
    }
    else
    {
      // The block size comes from the live context if there is one. Otherwise it comes from the
      // provider's algorithm property, looked up by OID when FAlgOID is non-empty and by FAlgID
      // otherwise, with mode 0 passed, unlike getBlockSize.
      if (FContext == null)
      {
        if ((FAlgOID == null ? 0 : FAlgOID.length) <= 0)
        {
          LBlockSize = SBCryptoProvUtils.getIntegerPropFromBuffer(getSuitableCryptoProvider()
            .getAlgorithmProperty(FAlgID, 0,
            TByteArrayConst.assign(SBCryptoProv.SB_ALGPROP_BLOCK_SIZE)), 0);
        }
        else
        {
          LBlockSize = SBCryptoProvUtils.getIntegerPropFromBuffer(getSuitableCryptoProvider()
            .getAlgorithmProperty(FAlgOID, SBUtils.emptyArray(), 0,
            TByteArrayConst.assign(SBCryptoProv.SB_ALGPROP_BLOCK_SIZE)), 0);
        }
      }
      else
      {
        LBlockSize = FContext.getBlockSize();
      }

      result = AInputSize;
      if (AFinal)
      {
        if ((getPadding().fpcOrdinal() == 1) || (getPadding().fpcOrdinal() == 2))
        {
          // Padding ordinals 1 and 2 add between 1 and a full block of bytes. With a 16-byte
          // block, 20 input bytes become 20 + 12 = 32, and 32 input bytes become 32 + 16 = 48.
          result += LBlockSize - (AInputSize % LBlockSize);
        }
        else if (getPadding().fpcOrdinal() != 0)
        {
          throw new EElSymmetricCryptoError("Internal exception");
        }
      }
      else if ((getPadding().fpcOrdinal() != 1) && (getPadding().fpcOrdinal() != 2) &&
        (getPadding().fpcOrdinal() != 0))
      {
        throw new EElSymmetricCryptoError("Internal exception");
      }
    }
    return result;
  }

  public int finalizeDecryption(byte[][] AOutputBuffer, int AOutBufferOffset, int AOutBufferSize)
  {
    int result = 0;
    // The provider writes into a private array of AOutBufferSize bytes. Only afterwards are the
    // reported bytes copied into the caller's array, starting at AOutBufferOffset.
    byte[] LDummy = new byte[AOutBufferSize];
    TElCustomCryptoProvider LProvider = getSuitableCryptoProvider();

    TElCustomCryptoContext LContext = FContext;
    byte[][] LDummyRef = new byte[1][];
    system.fpc_initialize_array_dynarr(LDummyRef, 0);
    LDummyRef[0] = LDummy;
    int[] LOutSize = new int[] { AOutBufferSize };
    LProvider.decryptFinal(LContext, LDummyRef, 0, LOutSize, null, new TSBProgressFunc(), null);
    LDummy = LDummyRef[0];
    result = LOutSize[0];
    // An empty or null caller array receives nothing. A call with an empty array and size 0
    // therefore just returns the provider's count, and the array-free finalizeDecryption uses this
    // for its first pass.
    if ((AOutputBuffer[0] == null ? 0 : AOutputBuffer[0].length) > 0)
    {
      SBUtils.sbMove(LDummy, 0, AOutputBuffer[0], AOutBufferOffset, result);
    }
    return result;
  }

  public int finalizeEncryption(byte[][] AOutputBuffer, int AOutBufferOffset, int AOutBufferSize)
  {
    int result = 0;

    // Uses the same scheme as finalizeDecryption: the provider fills a scratch array of
    // AOutBufferSize bytes, and the reported count is copied only into a non-empty output array.
    byte[] LDummy = new byte[AOutBufferSize];

    TElCustomCryptoProvider LProvider = getSuitableCryptoProvider();
    TElCustomCryptoContext LContext = FContext;
    byte[][] LDummyRef = new byte[1][];
    system.fpc_initialize_array_dynarr(LDummyRef, 0);
    LDummyRef[0] = LDummy;
    int[] LOutSize = new int[] { AOutBufferSize };
    LProvider.encryptFinal(LContext, LDummyRef, 0, LOutSize, null, new TSBProgressFunc(), null);
    LDummy = LDummyRef[0];
    result = LOutSize[0];
    if ((AOutputBuffer[0] == null ? 0 : AOutputBuffer[0].length) > 0)
    {
      SBUtils.sbMove(LDummy, 0, AOutputBuffer[0], AOutBufferOffset, result);
    }

    return result;
  }

  public int getAlgID()
  {
    return FAlgID;
  }

  public final boolean getAssociatedData()
  {
    boolean result = false;

    // Without a context this reads as false. With a context the value is parsed from the context
    // property, and false is passed to the parser as the fallback.
    if (FContext != null)
    {
      result = SBCryptoProvUtils.getBoolFromBuffer
        (FContext.getContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_AEAD_ASSOCIATED_DATA), null), false);
    }
    else
    {
      result = false;
    }
    return result;
  }

  public final int getAssociatedDataSize()
  {
    int result = 0;

    // Once FContext exists, the context's value wins. Before that, the field written by
    // setAssociatedDataSize is returned.
    if (FContext != null)
    {
      result = SBCryptoProvUtils.getIntegerPropFromBuffer
        (FContext.getContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_CCM_ASSOCIATED_DATA_SIZE),
        null), 0);
    }
    else
    {
      result = FAssociatedDataSize;
    }

    return result;
  }

  public final int getBlockSize()
  {
    int result = 0;
    byte[] LDummy;

    LDummy = SBUtils.emptyArray();
    // Before initialization, the provider is asked for the block size for the current mode,
    // converted by convertSymmetricCryptoMode. After initialization, the context's own figure is
    // used.
    if (FContext == null)
    {
      if ((FAlgOID == null ? 0 : FAlgOID.length) <= 0)
      {
        result = SBCryptoProvUtils.getIntegerPropFromBuffer(getSuitableCryptoProvider()
          .getAlgorithmProperty(FAlgID, SBSymmetricCrypto.convertSymmetricCryptoMode(FMode),
          TByteArrayConst.assign(SBCryptoProv.SB_ALGPROP_BLOCK_SIZE)), 0);
      }
      else
      {
        result = SBCryptoProvUtils.getIntegerPropFromBuffer(getSuitableCryptoProvider()
          .getAlgorithmProperty(FAlgOID, LDummy, SBSymmetricCrypto.convertSymmetricCryptoMode(FMode),
          TByteArrayConst.assign(SBCryptoProv.SB_ALGPROP_BLOCK_SIZE)), 0);
      }
    }
    else
    {
      result = FContext.getBlockSize();
    }
    return result;
  }

  public final boolean getCTRLittleEndian()
  {
    boolean result = false;

    // Read from the context property once a context exists, otherwise from the field.
    if (FContext != null)
    {
      result = SBCryptoProvUtils.getBoolFromBuffer(FContext.getContextProp
        (TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_CTR_LITTLE_ENDIAN), null), false);
    }
    else
    {
      result = FCTRLittleEndian;
    }
    return result;
  }

  public TElCustomCryptoProvider getCryptoProvider()
  {
    return FCryptoProvider;
  }

  public TElCustomCryptoProviderManager getCryptoProviderManager()
  {
    return FCryptoProviderManager;
  }

  /**
   * Delegates to getNetIsStreamCipher. Both methods are public and non-final, so a subclass can
   * override either one.
   */
  public boolean getIsStreamCipher()
  {
    boolean result = false;

    result = getNetIsStreamCipher();
    return result;
  }


  public TElSymmetricKeyMaterial getKeyMaterial()
  {
    return FKeyMaterial;
  }

  public final int getKeySize()
  {
    int result = 0;

    byte[] LDummy = SBUtils.emptyArray();

    // Until a context exists this is the provider's default key size for the algorithm and mode.
    // After that it is the context's own key size.
    if (FContext == null)
    {
      if ((FAlgOID == null ? 0 : FAlgOID.length) <= 0)
      {
        result = SBCryptoProvUtils.getIntegerPropFromBuffer(getSuitableCryptoProvider()
          .getAlgorithmProperty(FAlgID, SBSymmetricCrypto.convertSymmetricCryptoMode(FMode),
          TByteArrayConst.assign(SBCryptoProv.SB_ALGPROP_DEFAULT_KEY_SIZE)), 0);
      }
      else
      {
        result = SBCryptoProvUtils.getIntegerPropFromBuffer(getSuitableCryptoProvider()
          .getAlgorithmProperty(FAlgOID, LDummy, SBSymmetricCrypto.convertSymmetricCryptoMode(FMode),
          TByteArrayConst.assign(SBCryptoProv.SB_ALGPROP_DEFAULT_KEY_SIZE)), 0);
      }
    }
    else
    {
      result = FContext.getKeySize();
    }
    return result;
  }

  public int getMACAlgorithm()
  {
    return FMACAlgorithm;
  }

  public final TSBSymmetricCryptoMode getMode()
  {
    TSBSymmetricCryptoMode result = TSBSymmetricCryptoMode.cmDefault;

    // After initialization the mode is read back from the context and converted, so it reflects
    // what the provider reports rather than FMode.
    if (FContext == null)
    {
      result = FMode;
    }
    else
    {
      result = SBSymmetricCrypto.convertSymmetricCryptoMode(FContext.getMode());
    }
    return result;
  }

  public boolean getNetIsStreamCipher()
  {
    boolean result = false;

    // algorithm class 2 denotes a stream cipher
    if (FContext == null)
    {
      // The lookup order matches the other properties: context first, then the OID when it is
      // non-empty, otherwise the numeric id.
      if ((FAlgOID == null ? 0 : FAlgOID.length) <= 0)
      {
        result = getSuitableCryptoProvider().getAlgorithmClass(FAlgID) == 2;
      }
      else
      {
        result = getSuitableCryptoProvider().getAlgorithmClass(FAlgOID, SBUtils.emptyArray()) == 2;
      }
    }
    else
    {
      result = FContext.getAlgorithmClass() == 2;
    }
    return result;
  }

  public final byte[] getNonce()
  {
    byte[] result;

    // Without a context, the FNonce array itself is returned, not a copy, so changing the returned
    // array changes FNonce.
    if (FContext != null)
    {
      result = FContext.getContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_AEAD_NONCE), null);
    }
    else
    {
      result = FNonce;
    }
    return result;
  }

  public TSBProgressEvent getOnProgress()
  {
    TSBProgressEvent result = new TSBProgressEvent();

    // Copies FOnProgress into a fresh event with fpcDeepCopy and returns that fresh event.
    FOnProgress.fpcDeepCopy(result);
    return result;
  }

  public final TSBSymmetricCipherPadding getPadding()
  {
    TSBSymmetricCipherPadding result = TSBSymmetricCipherPadding.cpNone;

    // Comes from the field before initialization and from the converted context padding
    // afterwards.
    if (FContext == null)
    {
      result = FPadding;
    }
    else
    {
      result = SBSymmetricCrypto.convertSymmetricCipherPadding(FContext.getPadding());
    }

    return result;
  }

  public final int getPayloadSize()
  {
    int result = 0;

    // Read from the context property once a context exists, otherwise from the field written by
    // setPayloadSize.
    if (FContext != null)
    {
      result = SBCryptoProvUtils.getIntegerPropFromBuffer(FContext.getContextProp
        (TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_CCM_PAYLOAD_SIZE), null), 0);
    }
    else
    {
      result = FPayloadSize;
    }
    return result;
  }

  public TElCustomCryptoProvider getSuitableCryptoProvider()
  {
    TElCustomCryptoProvider result = null;
    // The provider is chosen in this order. First FCryptoProvider, when it is set. Next the key
    // material's provider, but with a manager present only if the manager allows it. Otherwise the
    // default provider of FCryptoProviderManager, or of the global default manager when
    // FCryptoProviderManager is null.
    if (FCryptoProvider == null)
    {
      if (FCryptoProviderManager == null)
      {
        if ((FKeyMaterial != null) && (FKeyMaterial.FProvider != null))
        {
          result = FKeyMaterial.FProvider;
        }
        else
        {
          result = SBCryptoProvManager.defaultCryptoProviderManager().getDefaultCryptoProvider();
        }
      }
      else
      {
        if ((FKeyMaterial != null) && (FKeyMaterial.FProvider != null) &&
          FCryptoProviderManager.isProviderAllowed(FKeyMaterial.FProvider))
        {
          result = FKeyMaterial.FProvider;
        }
        else
        {
          result = FCryptoProviderManager.getDefaultCryptoProvider();
        }
      }
    }
    else
    {
      result = FCryptoProvider;
    }
    return result;
  }

  public final int getTagSize()
  {
    int result = 0;

    // Read from the context property once a context exists, otherwise from FTagSize.
    if (FContext != null)
    {
      result = SBCryptoProvUtils.getIntegerPropFromBuffer(FContext.getContextProp
        (TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_AEAD_TAG_SIZE), null), 0);
    }
    else
    {
      result = FTagSize;
    }
    return result;
  }

  public void init()
  {
    // Each constructor except the no-argument one calls this last, so padding is reset to cpPKCS5
    // and CTR order to false after the other fields are set. Because the method is public and
    // non-final, a subclass override runs instead.
    FPadding = TSBSymmetricCipherPadding.cpPKCS5;
    FCTRLittleEndian = false;

  }

  public void initializeDecryption()
  {
    TElCPParameters LContextParams;

    // Any earlier context is released first, so re-initializing starts over with a fresh context.
    // A context without a provider is left in FContext and then replaced below.
    if (FContext != null)
    {
      if (FContext.getCryptoProvider() != null)
      {
        TElCustomCryptoContext[] LContexts = new TElCustomCryptoContext[] { FContext };
        FContext.getCryptoProvider().releaseCryptoContext(LContexts);
        FContext = LContexts[0];
      }
    }

    // Checked before any parameters are built, so a missing key fails without reaching the
    // provider.
    if (FKeyMaterial == null)
    {
      throw new EElSymmetricCryptoError("Key material is not set");
    }

    LContextParams = new TElCPParameters();
    try
    {
      // Ordinals 5, 6 and 7 get the nonce and tag size from the fields. Ordinal 6 also gets the
      // associated-data and payload sizes, which is why callers must set those before this point.
      if ((FMode.fpcOrdinal() == 6) || (FMode.fpcOrdinal() == 5) || (FMode.fpcOrdinal() == 7))
      {
        LContextParams.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_AEAD_NONCE), FNonce, (byte) 0);

        LContextParams.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_AEAD_TAG_SIZE),
          SBCryptoProvUtils.getBufferFromInteger(FTagSize), (byte) 0);

        if (FMode.fpcOrdinal() == 6)
        {
          LContextParams.add
            (TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_CCM_ASSOCIATED_DATA_SIZE),
            SBCryptoProvUtils.getBufferFromInteger(FAssociatedDataSize), (byte) 0);

          LContextParams.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_CCM_PAYLOAD_SIZE),
            SBCryptoProvUtils.getBufferFromInteger(FPayloadSize), (byte) 0);

        }
      }

      // An RC4 subclass instance passes its keystream skip count, but only when the count is
      // positive.
      if (this instanceof TElRC4SymmetricCrypto)
      {
        if (((TElRC4SymmetricCrypto) (this)).getSkipKeystreamBytes() > 0)
        {
          LContextParams.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_SKIP_KEYSTREAM_BYTES),
            SBCryptoProvUtils.getBufferFromInteger(((TElRC4SymmetricCrypto) (this)).getSkipKeystreamBytes()),
            (byte) 0);

        }
      }

      // The MAC parameter is added only when FMACAlgorithm differs from 32767.
      if (FMACAlgorithm != 32767)
      {
        LContextParams.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_MACALGORITHM),
          SBCryptoProvUtils.getBufferFromInteger(FMACAlgorithm), (byte) 0);

      }

      // Init goes by OID when one is present, otherwise by numeric id. Both calls use the same
      // mode conversion, key and parameter list.
      if ((FAlgOID == null ? 0 : FAlgOID.length) != 0)
      {

        FContext = getSuitableCryptoProvider().decryptInit(FAlgOID, SBUtils.emptyArray(),
          SBSymmetricCrypto.convertSymmetricCryptoMode(FMode), FKeyMaterial.FCryptoKey, LContextParams,
          new TSBProgressFunc(), null);
      }
      else
      {

        FContext = getSuitableCryptoProvider().decryptInit(FAlgID,
          SBSymmetricCrypto.convertSymmetricCryptoMode(FMode), FKeyMaterial.FCryptoKey, LContextParams,
          new TSBProgressFunc(), null);
      }
    }
    finally
    {
      // The parameters are freed in finally whether or not init succeeded. freeAndNil gets a
      // one-element array so it can clear the reference.
      Object[] LParamsRef = new Object[] { LContextParams };
      SBUtils.freeAndNil(LParamsRef);
      LContextParams = (TElCPParameters)LParamsRef[0];
    }

    // Padding and CTR byte order are applied to the new context from the fields. setPadding and
    // setCTRLittleEndian leave the fields unchanged while a context exists, so values set on an
    // earlier context are not carried over.
    FContext.setPadding(SBSymmetricCrypto.convertSymmetricCipherPadding(FPadding));

    FContext.setContextProp
      (TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_CTR_LITTLE_ENDIAN),
      SBCryptoProvUtils.getBufferFromBool(FCTRLittleEndian));
  }

  public void initializeEncryption()
  {
    TElCPParameters LContextParams;

    // Mirrors initializeDecryption step for step, except that the provider's encryptInit creates
    // the context.
    if (FContext != null)
    {
      if (FContext.getCryptoProvider() != null)
      {
        TElCustomCryptoContext[] LContexts = new TElCustomCryptoContext[] { FContext };
        FContext.getCryptoProvider().releaseCryptoContext(LContexts);
        FContext = LContexts[0];
      }
    }
    if (FKeyMaterial == null)
    {
      throw new EElSymmetricCryptoError("Key material is not set");
    }

    LContextParams = new TElCPParameters();
    try
    {
      // The same AEAD parameter rules as decryption apply, and they are read from the same fields.
      if ((FMode.fpcOrdinal() == 6) || (FMode.fpcOrdinal() == 5) || (FMode.fpcOrdinal() == 7))
      {
        LContextParams.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_AEAD_NONCE), FNonce, (byte) 0);

        LContextParams.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_AEAD_TAG_SIZE),
          SBCryptoProvUtils.getBufferFromInteger(FTagSize), (byte) 0);

        if (FMode.fpcOrdinal() == 6)
        {
          LContextParams.add
            (TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_CCM_ASSOCIATED_DATA_SIZE),
            SBCryptoProvUtils.getBufferFromInteger(FAssociatedDataSize), (byte) 0);
          LContextParams.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_CCM_PAYLOAD_SIZE),
            SBCryptoProvUtils.getBufferFromInteger(FPayloadSize), (byte) 0);
        }
      }

      if (this instanceof TElRC4SymmetricCrypto)
      {

        if (((TElRC4SymmetricCrypto) (this)).getSkipKeystreamBytes() > 0)
        {
          LContextParams.add
            (TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_SKIP_KEYSTREAM_BYTES),
            SBCryptoProvUtils.getBufferFromInteger(((TElRC4SymmetricCrypto) (this)).getSkipKeystreamBytes()),
            (byte) 0);

        }
      }
      if (FMACAlgorithm != 32767)
      {
        LContextParams.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_MACALGORITHM),
          SBCryptoProvUtils.getBufferFromInteger(FMACAlgorithm), (byte) 0);
      }
      if ((FAlgOID == null ? 0 : FAlgOID.length) != 0)
      {
        FContext = getSuitableCryptoProvider().encryptInit(FAlgOID, SBUtils.emptyArray(),
          SBSymmetricCrypto.convertSymmetricCryptoMode(FMode), FKeyMaterial.FCryptoKey, LContextParams,
          new TSBProgressFunc(), null);
      }
      else
      {
        FContext = getSuitableCryptoProvider().encryptInit
          (FAlgID, SBSymmetricCrypto.convertSymmetricCryptoMode(FMode), FKeyMaterial.FCryptoKey,
          LContextParams, new TSBProgressFunc(), null);
      }
    }
    finally
    {
      Object[] LParamsRef = new Object[] { LContextParams };
      SBUtils.freeAndNil(LParamsRef);
      LContextParams = (TElCPParameters)LParamsRef[0];
    }

    // As in decryption, padding and CTR order come from the fields, not from any earlier context.
    FContext.setPadding(SBSymmetricCrypto.convertSymmetricCipherPadding(FPadding));
    FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_CTR_LITTLE_ENDIAN),
      SBCryptoProvUtils.getBufferFromBool(FCTRLittleEndian));
  }

  public final void setAssociatedData(boolean Value)
  {
    // There is no field to fall back on, so without a context the value is dropped.
    if (FContext != null)
    {
      FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_AEAD_ASSOCIATED_DATA),
        SBCryptoProvUtils.getBufferFromBool(Value));
    }
  }

  public final void setAssociatedDataSize(int Value)
  {
    // Writes the field and also the live context, if any, so the value survives the next
    // initialize call.
    FAssociatedDataSize = Value;

    if (FContext != null)
    {
      FContext.setContextProp
        (TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_CCM_ASSOCIATED_DATA_SIZE),
        SBCryptoProvUtils.getBufferFromInteger(Value));
    }
  }

  public final void setCTRLittleEndian(boolean Value)
  {
    // Unlike the size setters, this writes either the field or the context, never both.
    if (FContext == null)
    {
      FCTRLittleEndian = Value;
    }
    else
    {
      FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_CTR_LITTLE_ENDIAN),
        SBCryptoProvUtils.getBufferFromBool(Value));
    }
  }

  public void setCryptoProvider(TElCustomCryptoProvider Value)
  {
    FCryptoProvider = Value;
  }

  public void setCryptoProviderManager(TElCustomCryptoProviderManager Value)
  {
    FCryptoProviderManager = Value;
  }

  public void setKeyMaterial(TElSymmetricKeyMaterial Value)
  {
    // Stored by reference. It takes effect at the next initialize call and can also change which
    // provider getSuitableCryptoProvider returns.
    FKeyMaterial = Value;
  }

  public final void setNonce(byte[] Value)
  {
    // The field keeps a copy made by cloneArray, while the live context receives the caller's
    // array Value itself.
    FNonce = SBUtils.cloneArray(Value);

    if (FContext != null)
    {
      FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_AEAD_NONCE), Value);
    }
  }

  public void setOnProgress(TSBProgressEvent Value)
  {
    // Copies Value into the existing FOnProgress object instead of keeping Value.
    Value.fpcDeepCopy(FOnProgress);
  }

  public final void setPadding(TSBSymmetricCipherPadding Value)
  {
    // Writes the field only while no context exists; otherwise only the context's padding changes.
    if (FContext == null)
    {
      FPadding = Value;
    }
    else
    {
      FContext.setPadding(SBSymmetricCrypto.convertSymmetricCipherPadding(Value));
    }
  }

  public final void setPayloadSize(int Value)
  {
    // Writes the field and any live context, like setAssociatedDataSize.
    FPayloadSize = Value;

    if (FContext != null)
    {
      FContext.setContextProp
        (TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_CCM_PAYLOAD_SIZE),
        SBCryptoProvUtils.getBufferFromInteger(Value));
    }
  }

  public final void setTagSize(int Value)
  {
    // Writes the field and any live context, so the tag size survives re-initialization.
    FTagSize = Value;

    if (FContext != null)
    {
      FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_AEAD_TAG_SIZE),
        SBCryptoProvUtils.getBufferFromInteger(Value));
    }
  }

  public TElSymmetricCrypto(int AAlgID, TSBSymmetricCryptoMode AMode, TElCustomCryptoProvider ACryptoProvider)
  {
    super();
    // The provider is stored before the support check because getSuitableCryptoProvider reads it.
    // An unsupported id and mode pair throws before any other field is set.
    FCryptoProvider = ACryptoProvider;
    if (!(getSuitableCryptoProvider().isAlgorithmSupported(AAlgID, SBSymmetricCrypto.convertSymmetricCryptoMode
      (AMode))))
    {
      throw new EElSymmetricCryptoError(SBStrUtils.format("Unsupported algorithm %d", new Object[] { AAlgID }));

    }

    FContext = null;
    FAlgID = AAlgID;
    // Stores 32767 so initialization adds no MAC parameter, and sets AEAD defaults: a 16-byte tag,
    // an empty nonce and zero sizes.
    FMACAlgorithm = 32767;
    FMode = AMode;
    FAlgOID = SBUtils.emptyArray();
    FNonce = SBUtils.emptyArray();
    FTagSize = 16;
    FPayloadSize = 0;
    FAssociatedDataSize = 0;
    init();
  }

  public TElSymmetricCrypto(int AAlgID, int AMACAlgorithm, TSBSymmetricCryptoMode AMode,
    TElCustomCryptoProvider ACryptoProvider)
  {
    super();
    // Same as the (id, mode, provider) constructor, but it keeps the given MAC algorithm, which
    // initialization passes on unless it is 32767.
    FCryptoProvider = ACryptoProvider;
    if (!(getSuitableCryptoProvider().isAlgorithmSupported(AAlgID, SBSymmetricCrypto.convertSymmetricCryptoMode
      (AMode))))
    {
      throw new EElSymmetricCryptoError(SBStrUtils.format("Unsupported algorithm %d", new Object[] { AAlgID }));

    }
    FContext = null;
    FAlgID = AAlgID;
    FMACAlgorithm = AMACAlgorithm;
    FMode = AMode;
    FAlgOID = SBUtils.emptyArray();
    FNonce = SBUtils.emptyArray();
    FTagSize = 16;
    FPayloadSize = 0;
    FAssociatedDataSize = 0;
    init();
  }

  public static TElSymmetricCrypto create
    (Class<? extends TElSymmetricCrypto> cls, int AAlgID, int AMACAlgorithm, TSBSymmetricCryptoMode AMode,
    TElCustomCryptoProvider ACryptoProvider)
  {
    // The wrapper is built from cls, the method name and these parameter classes, so the call
    // reaches the matching create__fpcvirtualclassmethod__ on cls, which can be a subclass's own
    // version.
    CreateIntIntModeProc procVar = new CreateIntIntModeProc();
    (new CreateIntIntModeProc(cls, "create__fpcvirtualclassmethod__",
      new Class[] { Class.class, int.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class })).
      fpcDeepCopy(procVar);
    return procVar.invoke(AAlgID, AMACAlgorithm, AMode, ACryptoProvider);
  }

  public static TElSymmetricCrypto create__fpcvirtualclassmethod__
    (Class<? extends TElSymmetricCrypto> cls, int AAlgID, int AMACAlgorithm, TSBSymmetricCryptoMode AMode,
    TElCustomCryptoProvider ACryptoProvider)
  {
    // The base implementation does not read cls and builds a plain TElSymmetricCrypto.
    return new TElSymmetricCrypto(AAlgID, AMACAlgorithm, AMode, ACryptoProvider);
  }

  public static TElSymmetricCrypto create
    (Class<? extends TElSymmetricCrypto> cls, int AAlgID, int AMACAlgorithm, TSBSymmetricCryptoMode AMode,
    TElCustomCryptoProviderManager ACryptoProviderManager, TElCustomCryptoProvider ACryptoProvider)
  {
    // Dispatches the same way as the provider-only create, with the manager added to the
    // signature.
    CreateIntIntModeManagerProc procVar = new CreateIntIntModeManagerProc();
    (new CreateIntIntModeManagerProc(cls, "create__fpcvirtualclassmethod__",
      new Class[] { Class.class, int.class, int.class, TSBSymmetricCryptoMode.class,
      TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class })).fpcDeepCopy(procVar);
    return procVar.invoke(AAlgID, AMACAlgorithm, AMode, ACryptoProviderManager, ACryptoProvider);
  }

  public static TElSymmetricCrypto create__fpcvirtualclassmethod__
    (Class<? extends TElSymmetricCrypto> cls, int AAlgID, int AMACAlgorithm, TSBSymmetricCryptoMode AMode,
    TElCustomCryptoProviderManager ACryptoProviderManager, TElCustomCryptoProvider ACryptoProvider)
  {
    return new TElSymmetricCrypto
      (AAlgID, AMACAlgorithm, AMode, ACryptoProviderManager, ACryptoProvider);
  }

  public static byte[] decrypt
    (Class<? extends TElSymmetricCrypto> cls, int Algorithm, byte[] Key, byte[] IV, TSBSymmetricCryptoMode Mode,
    byte[] Data)
  {
    // Null Data counts as zero length. The full overload is called with TElSymmetricCrypto.class,
    // and it does not read its class argument either.
    int LSize = Data != null ? Data.length : 0;
    return decrypt(TElSymmetricCrypto.class, Algorithm, Key, IV, Mode, Data, 0, LSize);
  }

  public static byte[] decrypt
    (Class<? extends TElSymmetricCrypto> cls, int Algorithm, byte[] Key, byte[] IV, TSBSymmetricCryptoMode Mode,
    byte[] Data, int DataOffset, int DataSize)
  {
    try
    {
      byte[] LBuffer = SBUtils.emptyArray();
      TElSymmetricCryptoFactory LFactory = new TElSymmetricCryptoFactory();
      try
      {
        TElSymmetricKeyMaterial LKeyMaterial = new TElSymmetricKeyMaterial(null);
        try
        {
          // The factory picks the cipher object for Algorithm and Mode. Key and IV go into a fresh
          // key material object that the cipher then uses.
          TElSymmetricCrypto LSymmCrypto = LFactory.createInstance(Algorithm, Mode);
          try
          {
            LKeyMaterial.setKey(Key);
            LKeyMaterial.setIV(IV);
            LSymmCrypto.setKeyMaterial(LKeyMaterial);
            byte[][] LBufferRef = new byte[1][];
            system.fpc_initialize_array_dynarr(LBufferRef, 0);
            LBufferRef[0] = LBuffer;
            // The first pass, with output size 0, returns only estimatedOutputSize(DataSize,
            // false), which equals DataSize, and creates no context. The buffer is then resized,
            // the second pass does the real work, and the result is cut to the bytes actually
            // produced.
            int LSize = LSymmCrypto.decrypt(Data, DataOffset, DataSize, LBufferRef, 0, 0);
            LBuffer = (byte[]) system.fpc_setlength_dynarr_generic(LBufferRef[0], new byte[LSize], false, true);
            byte[][] LResizedRef = new byte[1][];
            system.fpc_initialize_array_dynarr(LResizedRef, 0);
            LResizedRef[0] = LBuffer;
            LSize = LSymmCrypto.decrypt(Data, DataOffset, DataSize, LResizedRef, 0, LSize);
            return (byte[]) system.fpc_setlength_dynarr_generic(LResizedRef[0], new byte[LSize], false, true);
          }
          finally
          {
            // Cleanup runs innermost first: the cipher object, then the key material, then the
            // factory. Each goes through freeAndNil even when an earlier step threw.
            Object[] LCryptoRef = new Object[] { LSymmCrypto };
            SBUtils.freeAndNil(LCryptoRef);
            LSymmCrypto = (TElSymmetricCrypto)LCryptoRef[0];
          }
        }
        finally
        {
          Object[] LKeyMaterialRef = new Object[] { LKeyMaterial };
          SBUtils.freeAndNil(LKeyMaterialRef);
          LKeyMaterial = (TElSymmetricKeyMaterial)LKeyMaterialRef[0];
        }
      }
      finally
      {
        Object[] LFactoryRef = new Object[] { LFactory };
        SBUtils.freeAndNil(LFactoryRef);
        LFactory = (TElSymmetricCryptoFactory)LFactoryRef[0];
      }
    }
    catch (Throwable e)
    {
      // Any throwable, checked or not, leaves this method unwrapped through rethrowUnchecked.
      throw rethrowUnchecked(e);
    }
  }

  public static byte[] encrypt
    (Class<? extends TElSymmetricCrypto> cls, int Algorithm, byte[] Key, byte[] IV, TSBSymmetricCryptoMode Mode,
    byte[] Data)
  {
    // Null Data counts as zero length, as in decrypt.
    int LSize = Data != null ? Data.length : 0;
    return encrypt(TElSymmetricCrypto.class, Algorithm, Key, IV, Mode, Data, 0, LSize);
  }

  public static byte[] encrypt
    (Class<? extends TElSymmetricCrypto> cls, int Algorithm, byte[] Key, byte[] IV, TSBSymmetricCryptoMode Mode,
    byte[] Data, int DataOffset, int DataSize)
  {
    try
    {
      byte[] LBuffer = SBUtils.emptyArray();
      TElSymmetricCryptoFactory LFactory = new TElSymmetricCryptoFactory();
      try
      {
        TElSymmetricKeyMaterial LKeyMaterial = new TElSymmetricKeyMaterial(null);
        try
        {
          TElSymmetricCrypto LSymmCrypto = LFactory.createInstance(Algorithm, Mode);
          try
          {
            LKeyMaterial.setKey(Key);
            LKeyMaterial.setIV(IV);

            LSymmCrypto.setKeyMaterial(LKeyMaterial);

            byte[][] LBufferRef = new byte[1][];
            system.fpc_initialize_array_dynarr(LBufferRef, 0);
            LBufferRef[0] = LBuffer;
            // The first pass returns estimatedOutputSize(DataSize, true). For example, 20 bytes
            // with a 16-byte block and padding ordinal 1 give 32, so the second pass fills a
            // 32-byte buffer and the result is cut to the count encrypt returned.
            int LSize = LSymmCrypto.encrypt(Data, DataOffset, DataSize, LBufferRef, 0, 0);
            LBuffer = (byte[]) system.fpc_setlength_dynarr_generic(LBufferRef[0], new byte[LSize], false, true);
            byte[][] LResizedRef = new byte[1][];
            system.fpc_initialize_array_dynarr(LResizedRef, 0);
            LResizedRef[0] = LBuffer;
            LSize = LSymmCrypto.encrypt(Data, DataOffset, DataSize, LResizedRef, 0, LSize);
            return (byte[]) system.fpc_setlength_dynarr_generic(LResizedRef[0], new byte[LSize], false, true);
          }
          finally
          {
            // Frees the objects in the same innermost-first order as decrypt, regardless of
            // errors.
            Object[] LCryptoRef = new Object[] { LSymmCrypto };
            SBUtils.freeAndNil(LCryptoRef);
            LSymmCrypto = (TElSymmetricCrypto)LCryptoRef[0];
          }
        }
        finally
        {
          Object[] LKeyMaterialRef = new Object[] { LKeyMaterial };
          SBUtils.freeAndNil(LKeyMaterialRef);
          LKeyMaterial = (TElSymmetricKeyMaterial)LKeyMaterialRef[0];
        }
      }
      finally
      {
        Object[] LFactoryRef = new Object[] { LFactory };
        SBUtils.freeAndNil(LFactoryRef);
        LFactory = (TElSymmetricCryptoFactory)LFactoryRef[0];
      }
    }
    catch (Throwable e)
    {
      throw rethrowUnchecked(e);
    }
  }

  public static void getDefaultKeyAndBlockLengths
    (Class<? extends TElSymmetricCrypto> cls, int AAlgorithm, TElSymmetricKeyAndBlockLengths OKeyAndBlockLengths,
    TElCustomCryptoProvider ACryptoProvider)
  {
    // Dispatches by name and parameter classes to
    // getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__ on cls.
    GetDefaultKeyLengthsProc procVar = new GetDefaultKeyLengthsProc();
    (new GetDefaultKeyLengthsProc(cls, "getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__",
      new Class[] { Class.class, int.class, TElSymmetricKeyAndBlockLengths.class, TElCustomCryptoProvider.class })).
      fpcDeepCopy(procVar);
    procVar.invoke(AAlgorithm, OKeyAndBlockLengths, ACryptoProvider);
  }

  public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__
    (Class<? extends TElSymmetricCrypto> cls, int AAlgorithm, TElSymmetricKeyAndBlockLengths OKeyAndBlockLengths,
    TElCustomCryptoProvider ACryptoProvider)
  {
    TElCustomCryptoProvider LProv;
    // Without a provider, the default manager picks one that supports the algorithm with mode 0.
    // Both lengths are then read from that provider's algorithm properties into the caller's
    // object.
    if (ACryptoProvider == null)
    {
      LProv = SBCryptoProvManager.defaultCryptoProviderManager().getSuitableProvider(AAlgorithm, 0);
    }
    else
    {
      LProv = ACryptoProvider;
    }

    OKeyAndBlockLengths.KeyLen = SBCryptoProvUtils.getIntegerPropFromBuffer(LProv.getAlgorithmProperty(AAlgorithm, 0,
      TByteArrayConst.assign(SBCryptoProv.SB_ALGPROP_DEFAULT_KEY_SIZE)), 0);
    OKeyAndBlockLengths.BlockLen = SBCryptoProvUtils.getIntegerPropFromBuffer(LProv.getAlgorithmProperty(AAlgorithm, 0,
      TByteArrayConst.assign(SBCryptoProv.SB_ALGPROP_BLOCK_SIZE)), 0);
  }

  public static boolean isAlgorithmSupported
    (Class<? extends TElSymmetricCrypto> cls, int AAlgorithm, TElCustomCryptoProvider ACryptoProvider)
  {
    // Dispatches to the isAlgorithmSupported__fpcvirtualclassmethod__ on cls that takes an int id
    // and a provider.
    IsAlgorithmSupportedProc procVar = new IsAlgorithmSupportedProc();
    (new IsAlgorithmSupportedProc(cls, "isAlgorithmSupported__fpcvirtualclassmethod__",
      new Class[] { Class.class, int.class, TElCustomCryptoProvider.class })).fpcDeepCopy(procVar);
    return procVar.invoke(AAlgorithm, ACryptoProvider);

  }

  public static boolean isAlgorithmSupported__fpcvirtualclassmethod__
    (Class<? extends TElSymmetricCrypto> cls, int AAlgorithm, TElCustomCryptoProvider ACryptoProvider)
  {
    // Checks support for mode 0 only, asking the given provider when it is non-null and the
    // default manager otherwise.
    if (ACryptoProvider == null)
    {

      return SBCryptoProvManager.defaultCryptoProviderManager()
        .isAlgorithmSupported(AAlgorithm, 0);

    }
    else
    {

      return ACryptoProvider.isAlgorithmSupported(AAlgorithm, 0);

    }
  }

  public int decryptAEAD(byte[] AAssociatedData, int AAssociatedDataOffset,
    int AAssociatedDataSize, byte[] ACipherText, int ACipherTextOffset, int ACipherTextSize,
    byte[][] AOutputBuffer, int AOutputOffset, int AOutputBufferSize)
  {
    int result = 0;

    byte[] LAssociatedData = new byte[0];

    int LResult;

    int LOutposition;

    int LInputSize;

    int LChunkSize;

    // Accepts mode ordinals 5, 6 and 7.
    if ((FMode.fpcOrdinal() != 6) && ((FMode.fpcOrdinal() != 5) && (FMode.fpcOrdinal() != 7)))
    {
      throw new EElSymmetricCryptoError("Invalid cipher mode of operation");
    }

    // The output size is ciphertext minus tag; for example, 116 bytes with a 16-byte tag give 100.
    // A ciphertext shorter than the tag gives a negative figure.
    result = ACipherTextSize - FTagSize;
    if (AOutputBufferSize != 0)
    {
      if (result > AOutputBufferSize)
      {
        throw new EElSymmetricCryptoError("Output buffer too small");
      }

      // As in encryptAEAD, ordinal 6 needs its sizes stored before initializeDecryption builds the
      // context. The payload size passed on is ACipherTextSize minus the tag size.
      if (FMode.fpcOrdinal() == 6)
      {
        setAssociatedDataSize(AAssociatedDataSize);
        setPayloadSize(ACipherTextSize - FTagSize);
      }
      // Initialization happens only when a real output size is given. A size of 0 returns the
      // predicted length and leaves any context untouched.
      initializeDecryption();
      LInputSize = AAssociatedDataSize + ACipherTextSize;
      if (AAssociatedDataSize > 0)
      {
        LAssociatedData = (byte[]) system.fpc_setlength_dynarr_generic(LAssociatedData, new byte[1], false, true);
        // associated data goes through a scratch buffer; each call gets the previous result as its size
        LResult = 1;
        while (AAssociatedDataSize > 0)
        {
          LChunkSize = (int) SBUtils.min((long) DECRYPT_AEAD_CHUNK_SIZE, (long) AAssociatedDataSize);
          byte[][] LScratchRef = new byte[1][];
          system.fpc_initialize_array_dynarr(LScratchRef, 0);
          LScratchRef[0] = LAssociatedData;
          LResult = decryptUpdate(AAssociatedData, AAssociatedDataOffset, LChunkSize, LScratchRef, 0, LResult);
          LAssociatedData = LScratchRef[0];

          AAssociatedDataOffset += LChunkSize;
          AAssociatedDataSize -= LChunkSize;

          // A cancel from the handler during the AD phase ends the call with an exception.
          if (!doProgress(LInputSize, LInputSize - AAssociatedDataSize))
          {
            throw new EElSymmetricCryptoError("Operation interrupted by user");
          }
        }
      }

      // The associated-data flag is cleared on the context before the ciphertext is processed.
      setAssociatedData(false);
      LOutposition = AOutputOffset;
      do
      {
        // Zero-length ciphertext goes straight to finalization, as in encryptAEAD.
        if (ACipherTextSize <= 0)
        {
          byte[][] LFinalRef = new byte[1][];
          system.fpc_initialize_array_dynarr(LFinalRef, 0);
          LFinalRef[0] = AOutputBuffer[0];
          // Finalization gets the room still left. The return value counts every byte written
          // since AOutputOffset.
          LResult = finalizeDecryption(LFinalRef, LOutposition, AOutputBufferSize);
          AOutputBuffer[0] = LFinalRef[0];
          return (LOutposition + LResult) - AOutputOffset;
        }

        LChunkSize = (int) SBUtils.min((long) DECRYPT_AEAD_CHUNK_SIZE, (long) ACipherTextSize);
        byte[][] LOutRef = new byte[1][];
        system.fpc_initialize_array_dynarr(LOutRef, 0);
        LOutRef[0] = AOutputBuffer[0];

        LResult = decryptUpdate(ACipherText, ACipherTextOffset, LChunkSize, LOutRef, LOutposition,
          AOutputBufferSize);
        AOutputBuffer[0] = LOutRef[0];
        ACipherTextOffset += LChunkSize;
        LOutposition += LResult;
        ACipherTextSize -= LChunkSize;
        AOutputBufferSize -= LResult;
      } while (doProgress(LInputSize, LInputSize - ACipherTextSize));
      // Reached only when doProgress returns false after a ciphertext chunk.
      throw new EElSymmetricCryptoError("Operation interrupted by user");
    }
    return result;
  }

  public final int decryptUpdate(byte[] AInput, int AInputOffset, int AInputSize, byte[][] AOutBuffer,
    int AOutBufferOffset, int AOutBufferSize)
  {
    // Counterpart of encryptUpdate that calls the provider's decryptUpdate. It needs a context
    // from initializeDecryption.
    TElCustomCryptoProvider LProvider = getSuitableCryptoProvider();

    TElCustomCryptoContext LContext = FContext;
    byte[][] LOutRef = new byte[1][];
    system.fpc_initialize_array_dynarr(LOutRef, 0);
    LOutRef[0] = AOutBuffer[0];
    int[] LOutSize = new int[] { AOutBufferSize };
    LProvider.decryptUpdate(LContext, AInput, AInputOffset, AInputSize, LOutRef, AOutBufferOffset, LOutSize, null,
      new TSBProgressFunc(), null);
    AOutBuffer[0] = LOutRef[0];
    return LOutSize[0];

  }

  public final boolean doProgress(long ATotal, long APosition)
  {
    boolean result = false;
    TSBBoolean LCanceled = new TSBBoolean();

    // The cancel flag starts as false on each call, so a handler that never sets it lets the
    // operation continue.
    TSBBoolean.assign(false).fpcDeepCopy(LCanceled);
    TSBProgressEvent LEvent = FOnProgress;
    // With no handler bound, the call reports that the operation can go on.
    if (LEvent.method.code != null)
    {
      LEvent.invoke(this, ATotal, APosition, LCanceled);
    }
    // Returns true to continue and false when the handler set the cancel flag.
    result = TSBBoolean.not(LCanceled);
    return result;
  }

  public static void getDefaultKeyAndBlockLengths
    (Class<? extends TElSymmetricCrypto> cls, byte[] AAlgorithm, TElSymmetricKeyAndBlockLengths OKeyAndBlockLengths,
    TElCustomCryptoProvider ACryptoProvider) throws ClassNotFoundException
  {
    // Class.forName("[B") is the JVM name of the byte[] class, and this lookup is why the overload
    // declares ClassNotFoundException.
    GetDefaultKeyLengthsBytesProc procVar = new GetDefaultKeyLengthsBytesProc();
    (new GetDefaultKeyLengthsBytesProc(cls, "getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__",
      new Class[] { Class.class, java.lang.Class.forName("[B"), TElSymmetricKeyAndBlockLengths.class,
      TElCustomCryptoProvider.class })).fpcDeepCopy(procVar);
    procVar.invoke(AAlgorithm, OKeyAndBlockLengths, ACryptoProvider);
  }

  public static boolean isAlgorithmSupported
    (Class<? extends TElSymmetricCrypto> cls, byte[] AAlgorithm, TElCustomCryptoProvider ACryptoProvider)
    throws ClassNotFoundException
  {
    // Uses the same byte[] class lookup as above to match the OID form of the support check.
    IsAlgorithmSupportedBytesProc procVar = new IsAlgorithmSupportedBytesProc();
    (new IsAlgorithmSupportedBytesProc(cls, "isAlgorithmSupported__fpcvirtualclassmethod__",
      new Class[] { Class.class, java.lang.Class.forName("[B"), TElCustomCryptoProvider.class })).fpcDeepCopy(procVar);
    return procVar.invoke(AAlgorithm, ACryptoProvider);
  }

  public static boolean isAlgorithmSupported__fpcvirtualclassmethod__
    (Class<? extends TElSymmetricCrypto> cls, byte[] AAlgorithm, TElCustomCryptoProvider ACryptoProvider)
  {
    // The OID variant passes an empty second array and mode 0 to the provider or to the default
    // manager.
    if (ACryptoProvider == null)
    {
      return SBCryptoProvManager.defaultCryptoProviderManager().isAlgorithmSupported(AAlgorithm,
        SBUtils.emptyArray(), 0);

    }
    else
    {
      return ACryptoProvider.isAlgorithmSupported(AAlgorithm, SBUtils.emptyArray(), 0);
    }
  }

  public static TElSymmetricCrypto create
    (Class<? extends TElSymmetricCrypto> cls, int AAlgID, TSBSymmetricCryptoMode AMode,
    TElCustomCryptoProvider ACryptoProvider)
  {
    // Dispatches to the create__fpcvirtualclassmethod__ on cls that takes an int id, a mode and a
    // provider.
    CreateIntModeProc procVar = new CreateIntModeProc();
    (new CreateIntModeProc(cls, "create__fpcvirtualclassmethod__",
      new Class[] { Class.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class })).fpcDeepCopy(procVar);
    return procVar.invoke(AAlgID, AMode, ACryptoProvider);
  }

  public static TElSymmetricCrypto create__fpcvirtualclassmethod__
    (Class<? extends TElSymmetricCrypto> cls, int AAlgID, TSBSymmetricCryptoMode AMode,
    TElCustomCryptoProvider ACryptoProvider)
  {
    // The base class builds a plain instance, which throws if the provider does not support the id
    // and mode.
    return new TElSymmetricCrypto(AAlgID, AMode, ACryptoProvider);
  }

  public static TElSymmetricCrypto create
    (Class<? extends TElSymmetricCrypto> cls, int AAlgID, TSBSymmetricCryptoMode AMode,
    TElCustomCryptoProviderManager ACryptoProviderManager, TElCustomCryptoProvider ACryptoProvider)
  {
    // Dispatches with the manager included in the parameter classes.
    CreateIntModeManagerProc procVar = new CreateIntModeManagerProc();
    (new CreateIntModeManagerProc(cls, "create__fpcvirtualclassmethod__",
      new Class[] { Class.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class,
      TElCustomCryptoProvider.class })).fpcDeepCopy(procVar);
    return procVar.invoke(AAlgID, AMode, ACryptoProviderManager, ACryptoProvider);
  }

  public static TElSymmetricCrypto create__fpcvirtualclassmethod__
    (Class<? extends TElSymmetricCrypto> cls, int AAlgID, TSBSymmetricCryptoMode AMode,
    TElCustomCryptoProviderManager ACryptoProviderManager, TElCustomCryptoProvider ACryptoProvider)
  {
    // The base class builds an instance that checks support through the manager when no provider
    // is given.
    return new TElSymmetricCrypto(AAlgID, AMode, ACryptoProviderManager, ACryptoProvider);
  }

  public static void getDefaultKeyAndBlockLengths
    (Class<? extends TElSymmetricCrypto> cls, int AAlgorithm, TElSymmetricKeyAndBlockLengths OKeyAndBlockLengths,
    TElCustomCryptoProviderManager ACryptoProviderManager, TElCustomCryptoProvider ACryptoProvider)
  {
    // Dispatches to the five-parameter key and block length method on cls.
    GetDefaultKeyLengthsManagerProc procVar = new GetDefaultKeyLengthsManagerProc();
    (new GetDefaultKeyLengthsManagerProc(cls, "getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__",
      new Class[] { Class.class, int.class, TElSymmetricKeyAndBlockLengths.class, TElCustomCryptoProviderManager.class,
      TElCustomCryptoProvider.class })).fpcDeepCopy(procVar);
    procVar.invoke(AAlgorithm, OKeyAndBlockLengths, ACryptoProviderManager, ACryptoProvider);
  }

  public static boolean isAlgorithmSupported
    (Class<? extends TElSymmetricCrypto> cls, int AAlgorithm, TElCustomCryptoProviderManager ACryptoProviderManager,
    TElCustomCryptoProvider ACryptoProvider)
  {
    // Dispatches to the manager-aware support check on cls.
    IsAlgorithmSupportedManagerProc procVar = new IsAlgorithmSupportedManagerProc();
    (new IsAlgorithmSupportedManagerProc(cls, "isAlgorithmSupported__fpcvirtualclassmethod__",
      new Class[] { Class.class, int.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class })).
      fpcDeepCopy(procVar);
    return procVar.invoke(AAlgorithm, ACryptoProviderManager, ACryptoProvider);
  }

  public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__
    (Class<? extends TElSymmetricCrypto> cls, int AAlgorithm, TElSymmetricKeyAndBlockLengths OKeyAndBlockLengths,
    TElCustomCryptoProviderManager ACryptoProviderManager, TElCustomCryptoProvider ACryptoProvider)
  {
    TElCustomCryptoProvider LProv;
    TElCustomCryptoProviderManager LProvManager;

    // The provider is used as given when non-null. Otherwise the given manager, or the default
    // manager when that is null too, picks a provider for the algorithm with mode 0, and both
    // lengths are read from it.
    if (ACryptoProvider == null)
    {

      if (ACryptoProviderManager == null)
      {
        LProvManager = SBCryptoProvManager.defaultCryptoProviderManager();
      }
      else
      {
        LProvManager = ACryptoProviderManager;
      }

      LProv = LProvManager.getSuitableProvider(AAlgorithm, 0);
    }
    else
    {

      LProv = ACryptoProvider;
    }

    OKeyAndBlockLengths.KeyLen = SBCryptoProvUtils.getIntegerPropFromBuffer(LProv.getAlgorithmProperty(AAlgorithm, 0,
      TByteArrayConst.assign(SBCryptoProv.SB_ALGPROP_DEFAULT_KEY_SIZE)), 0);
    OKeyAndBlockLengths.BlockLen = SBCryptoProvUtils.getIntegerPropFromBuffer(LProv.getAlgorithmProperty(AAlgorithm, 0,
      TByteArrayConst.assign(SBCryptoProv.SB_ALGPROP_BLOCK_SIZE)), 0);
  }

  public final byte[] decryptUpdate
    (byte[] AInput, int AInputOffset, int AInputSize, int AOutputBufferSize)
  {
    // Allocates exactly AOutputBufferSize bytes, runs one update into them and trims the array to
    // the reported count; for example, size 32 with 20 bytes reported returns a 20-byte array.
    byte[] LBuffer = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[AOutputBufferSize], false,
      true);
    byte[][] LBufferRef = new byte[1][];
    system.fpc_initialize_array_dynarr(LBufferRef, 0);
    LBufferRef[0] = LBuffer;
    int LSize = decryptUpdate(AInput, AInputOffset, AInputSize, LBufferRef, 0, AOutputBufferSize);
    return (byte[]) system.fpc_setlength_dynarr_generic(LBufferRef[0], new byte[LSize], false, true);
  }

  public final byte[] encryptUpdate
    (byte[] AInput, int AInputOffset, int AInputSize, int AOutputBufferSize)
  {
    // Uses the same single-pass scheme as the sized decryptUpdate, but calls encryptUpdate.
    byte[] LBuffer = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[AOutputBufferSize], false,
      true);
    byte[][] LBufferRef = new byte[1][];
    system.fpc_initialize_array_dynarr(LBufferRef, 0);
    LBufferRef[0] = LBuffer;
    int LSize = encryptUpdate(AInput, AInputOffset, AInputSize, LBufferRef, 0, AOutputBufferSize);
    return (byte[]) system.fpc_setlength_dynarr_generic(LBufferRef[0], new byte[LSize], false, true);
  }

  public static TElSymmetricCrypto create
    (Class<? extends TElSymmetricCrypto> cls, TSBSymmetricCryptoMode AMode, TElCustomCryptoProvider ACryptoProvider)
  {
    // Dispatches to the create__fpcvirtualclassmethod__ on cls that takes only a mode and a
    // provider.
    CreateModeProc procVar = new CreateModeProc();
    (new CreateModeProc(cls, "create__fpcvirtualclassmethod__",
      new Class[] { Class.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class })).fpcDeepCopy(procVar);
    return procVar.invoke(AMode, ACryptoProvider);
  }

  public static TElSymmetricCrypto create__fpcvirtualclassmethod__
    (Class<? extends TElSymmetricCrypto> cls, TSBSymmetricCryptoMode AMode,
    TElCustomCryptoProvider ACryptoProvider)
  {
    // Builds an instance with no algorithm id or OID set.
    return new TElSymmetricCrypto(AMode, ACryptoProvider);
  }

  public static boolean isAlgorithmSupported__fpcvirtualclassmethod__
    (Class<? extends TElSymmetricCrypto> cls, int AAlgorithm, TElCustomCryptoProviderManager ACryptoProviderManager,
    TElCustomCryptoProvider ACryptoProvider)
  {
    // The provider is asked when it is non-null, otherwise the given manager, otherwise the
    // default manager, each for mode 0.
    if (ACryptoProvider == null)
    {

      if (ACryptoProviderManager == null)
      {

        return SBCryptoProvManager.defaultCryptoProviderManager().isAlgorithmSupported(AAlgorithm, 0);

      }
      else
      {

        return ACryptoProviderManager.isAlgorithmSupported(AAlgorithm, 0);

      }
    }
    else
    {

      return ACryptoProvider.isAlgorithmSupported(AAlgorithm, 0);

    }
  }

  public byte[] finalizeDecryption(int AOutBufferSize)
  {
    // Uses a single pass with room chosen by the caller, and the result is trimmed to the count
    // finalizeDecryption reports.
    byte[] LBuffer = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[AOutBufferSize], false,
      true);
    byte[][] LBufferRef = new byte[1][];
    system.fpc_initialize_array_dynarr(LBufferRef, 0);
    LBufferRef[0] = LBuffer;
    int LSize = finalizeDecryption(LBufferRef, 0, AOutBufferSize);
    return (byte[]) system.fpc_setlength_dynarr_generic(LBufferRef[0], new byte[LSize], false, true);
  }

  public byte[] finalizeEncryption(int AOutBufferSize)
  {
    // Uses a single pass with room chosen by the caller, and the result is trimmed to the count
    // finalizeEncryption reports.
    byte[] LBuffer = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[AOutBufferSize], false,
      true);
    byte[][] LBufferRef = new byte[1][];
    system.fpc_initialize_array_dynarr(LBufferRef, 0);
    LBufferRef[0] = LBuffer;
    int LSize = finalizeEncryption(LBufferRef, 0, AOutBufferSize);
    return (byte[]) system.fpc_setlength_dynarr_generic(LBufferRef[0], new byte[LSize], false, true);
  }

  public static TElSymmetricCrypto create
    (Class<? extends TElSymmetricCrypto> cls, TSBSymmetricCryptoMode AMode,
    TElCustomCryptoProviderManager ACryptoProviderManager, TElCustomCryptoProvider ACryptoProvider)
  {
    // Dispatches with a mode, a manager and a provider.
    CreateModeManagerProc procVar = new CreateModeManagerProc();
    (new CreateModeManagerProc(cls, "create__fpcvirtualclassmethod__",
      new Class[] { Class.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class,
      TElCustomCryptoProvider.class })).fpcDeepCopy(procVar);
    return procVar.invoke(AMode, ACryptoProviderManager, ACryptoProvider);
  }

  public static TElSymmetricCrypto create__fpcvirtualclassmethod__
    (Class<? extends TElSymmetricCrypto> cls, TSBSymmetricCryptoMode AMode,
    TElCustomCryptoProviderManager ACryptoProviderManager, TElCustomCryptoProvider ACryptoProvider)
  {
    return new TElSymmetricCrypto(AMode, ACryptoProviderManager, ACryptoProvider);
  }

  public static TElSymmetricCrypto create
    (Class<? extends TElSymmetricCrypto> cls, byte[] AAlgOID, TSBSymmetricCryptoMode AMode,
    TElCustomCryptoProvider ACryptoProvider) throws ClassNotFoundException
  {
    // Resolves the byte[] parameter class by name, hence the ClassNotFoundException in the
    // signature.
    CreateBytesModeProc procVar = new CreateBytesModeProc();
    (new CreateBytesModeProc(cls, "create__fpcvirtualclassmethod__",
      new Class[] { Class.class, java.lang.Class.forName("[B"), TSBSymmetricCryptoMode.class,
      TElCustomCryptoProvider.class })).fpcDeepCopy(procVar);
    return procVar.invoke(AAlgOID, AMode, ACryptoProvider);
  }

  public static TElSymmetricCrypto create__fpcvirtualclassmethod__
    (Class<? extends TElSymmetricCrypto> cls, byte[] AAlgOID, TSBSymmetricCryptoMode AMode,
    TElCustomCryptoProvider ACryptoProvider)
  {
    // The base class builds an OID-based instance.
    return new TElSymmetricCrypto(AAlgOID, AMode, ACryptoProvider);
  }

  public static void getDefaultKeyAndBlockLengths
    (Class<? extends TElSymmetricCrypto> cls, byte[] AAlgorithm, TElSymmetricKeyAndBlockLengths OKeyAndBlockLengths,
    TElCustomCryptoProviderManager ACryptoProviderManager, TElCustomCryptoProvider ACryptoProvider)
    throws ClassNotFoundException
  {
    // OID and manager form of the dispatch; it needs the byte[] class lookup.
    GetDefaultKeyLengthsBytesManagerProc procVar = new GetDefaultKeyLengthsBytesManagerProc();
    (new GetDefaultKeyLengthsBytesManagerProc(cls, "getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__",
      new Class[] { Class.class, java.lang.Class.forName("[B"), TElSymmetricKeyAndBlockLengths.class,
      TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class })).fpcDeepCopy(procVar);
    procVar.invoke(AAlgorithm, OKeyAndBlockLengths, ACryptoProviderManager, ACryptoProvider);
  }

  public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__
    (Class<? extends TElSymmetricCrypto> cls, byte[] AAlgorithm,
    TElSymmetricKeyAndBlockLengths OKeyAndBlockLengths, TElCustomCryptoProvider ACryptoProvider)
  {
    TElCustomCryptoProvider LProv;

    // The OID variant of the default lookup passes an empty second array and mode 0 throughout.
    if (ACryptoProvider == null)
    {
      LProv = SBCryptoProvManager.defaultCryptoProviderManager().getSuitableProvider(AAlgorithm,
        SBUtils.emptyArray(), 0);
    }
    else
    {
      LProv = ACryptoProvider;
    }

    OKeyAndBlockLengths.KeyLen = SBCryptoProvUtils.getIntegerPropFromBuffer(LProv.getAlgorithmProperty(AAlgorithm,
      SBUtils.emptyArray(), 0, TByteArrayConst.assign(SBCryptoProv.SB_ALGPROP_DEFAULT_KEY_SIZE)), 0);
    OKeyAndBlockLengths.BlockLen = SBCryptoProvUtils.getIntegerPropFromBuffer(LProv.getAlgorithmProperty(AAlgorithm,
      SBUtils.emptyArray(), 0, TByteArrayConst.assign(SBCryptoProv.SB_ALGPROP_BLOCK_SIZE)), 0);
  }

  public static boolean isAlgorithmSupported
    (Class<? extends TElSymmetricCrypto> cls, byte[] AAlgorithm,
    TElCustomCryptoProviderManager ACryptoProviderManager, TElCustomCryptoProvider ACryptoProvider)
    throws ClassNotFoundException
  {
    // Dispatches to the OID and manager support check on cls.
    IsAlgorithmSupportedBytesManagerProc procVar = new IsAlgorithmSupportedBytesManagerProc();
    (new IsAlgorithmSupportedBytesManagerProc(cls, "isAlgorithmSupported__fpcvirtualclassmethod__",
      new Class[] { Class.class, java.lang.Class.forName("[B"), TElCustomCryptoProviderManager.class,
      TElCustomCryptoProvider.class })).fpcDeepCopy(procVar);
    return procVar.invoke(AAlgorithm, ACryptoProviderManager, ACryptoProvider);
  }

  public final byte[] decryptUpdate(byte[] AInput, int AInputOffset, int AInputSize)
  {
    byte[] LBuffer = new byte[0];
    byte[][] LBufferRef = new byte[1][];
    system.fpc_initialize_array_dynarr(LBufferRef, 0);
    LBufferRef[0] = LBuffer;
    // The first pass uses an empty array and size 0 to learn the length, and the second pass
    // writes into an array of that length. Both passes call the provider's update with the same
    // input.
    int LSize = decryptUpdate(AInput, AInputOffset, AInputSize, LBufferRef, 0, 0);
    LBuffer = (byte[]) system.fpc_setlength_dynarr_generic(LBufferRef[0], new byte[LSize], false, true);

    byte[][] LResizedRef = new byte[1][];
    system.fpc_initialize_array_dynarr(LResizedRef, 0);
    LResizedRef[0] = LBuffer;
    LSize = decryptUpdate(AInput, AInputOffset, AInputSize, LResizedRef, 0, LSize);
    return (byte[]) system.fpc_setlength_dynarr_generic(LResizedRef[0], new byte[LSize], false, true);
  }

  public final byte[] encryptUpdate(byte[] AInput, int AInputOffset, int AInputSize)
  {
    byte[] LBuffer = new byte[0];
    byte[][] LBufferRef = new byte[1][];
    system.fpc_initialize_array_dynarr(LBufferRef, 0);
    LBufferRef[0] = LBuffer;
    // Uses the same two-pass sizing as the array-free decryptUpdate, but through encryptUpdate.
    int LSize = encryptUpdate(AInput, AInputOffset, AInputSize, LBufferRef, 0, 0);
    LBuffer = (byte[]) system.fpc_setlength_dynarr_generic(LBufferRef[0], new byte[LSize], false, true);

    byte[][] LResizedRef = new byte[1][];
    system.fpc_initialize_array_dynarr(LResizedRef, 0);
    LResizedRef[0] = LBuffer;
    LSize = encryptUpdate(AInput, AInputOffset, AInputSize, LResizedRef, 0, LSize);
    return (byte[]) system.fpc_setlength_dynarr_generic(LResizedRef[0], new byte[LSize], false, true);
  }

  public static TElSymmetricCrypto create
    (Class<? extends TElSymmetricCrypto> cls, byte[] AAlgOID, TSBSymmetricCryptoMode AMode,
    TElCustomCryptoProviderManager ACryptoProviderManager, TElCustomCryptoProvider ACryptoProvider)
    throws ClassNotFoundException
  {
    // Dispatches with an OID, a mode, a manager and a provider.
    CreateBytesModeManagerProc procVar = new CreateBytesModeManagerProc();
    (new CreateBytesModeManagerProc(cls, "create__fpcvirtualclassmethod__",
      new Class[] { Class.class, java.lang.Class.forName("[B"), TSBSymmetricCryptoMode.class,
      TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class })).fpcDeepCopy(procVar);
    return procVar.invoke(AAlgOID, AMode, ACryptoProviderManager, ACryptoProvider);
  }

  public static TElSymmetricCrypto create__fpcvirtualclassmethod__
    (Class<? extends TElSymmetricCrypto> cls, byte[] AAlgOID, TSBSymmetricCryptoMode AMode,
    TElCustomCryptoProviderManager ACryptoProviderManager, TElCustomCryptoProvider ACryptoProvider)
  {
    // The base class builds an OID-based instance that checks support through the manager when no
    // provider is given.
    return new TElSymmetricCrypto(AAlgOID, AMode, ACryptoProviderManager, ACryptoProvider);
  }

  public static boolean isAlgorithmSupported__fpcvirtualclassmethod__
    (Class<? extends TElSymmetricCrypto> cls, byte[] AAlgorithm,
    TElCustomCryptoProviderManager ACryptoProviderManager, TElCustomCryptoProvider ACryptoProvider)
  {
    // For the OID variant, the provider is asked first, then the given manager, then the default
    // manager, each with an empty second array and mode 0.
    if (ACryptoProvider == null)
    {

      if (ACryptoProviderManager == null)
      {

        return SBCryptoProvManager.defaultCryptoProviderManager().isAlgorithmSupported(AAlgorithm,
          SBUtils.emptyArray(), 0);

      }
      else
      {

        return ACryptoProviderManager.isAlgorithmSupported(AAlgorithm, SBUtils.emptyArray(), 0);

      }
    }
    else
    {

      return ACryptoProvider.isAlgorithmSupported(AAlgorithm, SBUtils.emptyArray(), 0);

    }
  }

  public final byte[] finalizeDecryption()
  {
    byte[] LBuffer = new byte[0];
    byte[][] LBufferRef = new byte[1][];
    system.fpc_initialize_array_dynarr(LBufferRef, 0);
    LBufferRef[0] = LBuffer;
    // The first pass, with an empty array and size 0, returns only a count, because
    // finalizeDecryption copies nothing into an empty array.
    int LSize = finalizeDecryption(LBufferRef, 0, 0);
    LBuffer = LBufferRef[0];
    // A negative count from either pass is treated as failure and raised before any resize.
    if (LSize < 0)
    {
      throw new EElSymmetricCryptoError("Encryption/Decryption failed");
    }

    LBuffer = (byte[]) system.fpc_setlength_dynarr_generic(LBuffer, new byte[LSize], false, true);
    byte[][] LResizedRef = new byte[1][];
    system.fpc_initialize_array_dynarr(LResizedRef, 0);
    LResizedRef[0] = LBuffer;
    LSize = finalizeDecryption(LResizedRef, 0, LSize);
    LBuffer = LResizedRef[0];
    if (LSize < 0)
    {
      throw new EElSymmetricCryptoError("Encryption/Decryption failed");
    }

    return (byte[]) system.fpc_setlength_dynarr_generic(LBuffer, new byte[LSize], false, true);
  }

  public final byte[] finalizeEncryption()
  {
    byte[] LBuffer = new byte[0];
    byte[][] LBufferRef = new byte[1][];
    system.fpc_initialize_array_dynarr(LBufferRef, 0);
    LBufferRef[0] = LBuffer;
    // Uses the same two-pass sizing and negative-count check as the array-free finalizeDecryption.
    int LSize = finalizeEncryption(LBufferRef, 0, 0);
    LBuffer = LBufferRef[0];
    if (LSize < 0)
    {
      throw new EElSymmetricCryptoError("Encryption/Decryption failed");
    }

    LBuffer = (byte[]) system.fpc_setlength_dynarr_generic(LBuffer, new byte[LSize], false, true);
    byte[][] LResizedRef = new byte[1][];
    system.fpc_initialize_array_dynarr(LResizedRef, 0);
    LResizedRef[0] = LBuffer;
    LSize = finalizeEncryption(LResizedRef, 0, LSize);
    LBuffer = LResizedRef[0];
    if (LSize < 0)
    {
      throw new EElSymmetricCryptoError("Encryption/Decryption failed");
    }

    return (byte[]) system.fpc_setlength_dynarr_generic(LBuffer, new byte[LSize], false, true);
  }

  public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__
    (Class<? extends TElSymmetricCrypto> cls, byte[] AAlgorithm,
    TElSymmetricKeyAndBlockLengths OKeyAndBlockLengths, TElCustomCryptoProviderManager ACryptoProviderManager,
    TElCustomCryptoProvider ACryptoProvider)
  {
    TElCustomCryptoProvider LProv;
    TElCustomCryptoProviderManager LProvManager;

    // The provider is used as given, otherwise it is picked through the given or default manager
    // by OID. Both lengths are then read with an empty second array and mode 0.
    if (ACryptoProvider == null)
    {

      if (ACryptoProviderManager == null)
      {
        LProvManager = SBCryptoProvManager.defaultCryptoProviderManager();
      }
      else
      {
        LProvManager = ACryptoProviderManager;
      }

      LProv = LProvManager.getSuitableProvider(AAlgorithm, SBUtils.emptyArray(), 0);
    }
    else
    {

      LProv = ACryptoProvider;
    }

    OKeyAndBlockLengths.KeyLen = SBCryptoProvUtils.getIntegerPropFromBuffer(LProv.getAlgorithmProperty
      (AAlgorithm, SBUtils.emptyArray(), 0,
      TByteArrayConst.assign(SBCryptoProv.SB_ALGPROP_DEFAULT_KEY_SIZE)), 0);
    OKeyAndBlockLengths.BlockLen = SBCryptoProvUtils.getIntegerPropFromBuffer(LProv.getAlgorithmProperty
      (AAlgorithm, SBUtils.emptyArray(), 0,
      TByteArrayConst.assign(SBCryptoProv.SB_ALGPROP_BLOCK_SIZE)), 0);
  }

  public TElSymmetricCrypto(byte[] AAlgOID, TSBSymmetricCryptoMode AMode, TElCustomCryptoProvider ACryptoProvider)
  {
    super();
    // The provider is stored before the support check, which then looks the OID up with the given
    // mode.
    FCryptoProvider = ACryptoProvider;
    if (!(getSuitableCryptoProvider().isAlgorithmSupported(AAlgOID, SBUtils.emptyArray(),
      SBSymmetricCrypto.convertSymmetricCryptoMode(AMode))))
    {
      throw new EElSymmetricCryptoError
        (SBStrUtils.format("Unsupported algorithm (%s)", new Object[] { SBStrUtils.oidToStr(AAlgOID) }));
    }
    FContext = null;
    // FAlgID is set to 32767, so a non-empty OID drives the later lookups. The OID array is stored
    // as given, without cloneArray.
    FAlgID = 32767;
    FMACAlgorithm = 32767;
    FMode = AMode;
    FAlgOID = AAlgOID;
    init();
  }

  public final int decrypt
    (byte[] ABuffer, int ABufferOffset, int ABufferSize, byte[][] AOutBuffer, int AOutBufferOffset,
    int AOutBufferSize)
  {
    int result = 0;

    // The prediction uses the non-final estimate, which is the input size itself.
    result = estimatedOutputSize(ABufferSize, false);
    if (AOutBufferSize != 0)
    {
      if (result > AOutBufferSize)
      {
        throw new EElSymmetricCryptoError("Output buffer too small");
      }

      // The whole input goes to one decryptUpdate call, with no chunking and no progress reports.
      initializeDecryption();

      byte[][] LOutRef = new byte[1][];
      system.fpc_initialize_array_dynarr(LOutRef, 0);
      LOutRef[0] = AOutBuffer[0];
      result = decryptUpdate(ABuffer, ABufferOffset, ABufferSize, LOutRef, AOutBufferOffset, AOutBufferSize);

      AOutBuffer[0] = LOutRef[0];
      byte[][] LFinalRef = new byte[1][];
      system.fpc_initialize_array_dynarr(LFinalRef, 0);
      LFinalRef[0] = AOutBuffer[0];
      // The final output goes right after the update output, into the room that is left. For
      // example, with a 48-byte buffer and 32 bytes from the update, finalization writes at offset
      // + 32 with 16 bytes of room.
      result += finalizeDecryption(LFinalRef, AOutBufferOffset + result, AOutBufferSize - result);
      AOutBuffer[0] = LFinalRef[0];
    }

    return result;
  }

  public final int encrypt
    (byte[] ABuffer, int ABufferOffset, int ABufferSize, byte[][] AOutBuffer, int AOutBufferOffset,
    int AOutBufferSize)
  {
    int result = 0;

    // The prediction includes padding for the final block, so the buffer check accounts for it.
    result = estimatedOutputSize(ABufferSize, true);
    if (AOutBufferSize != 0)
    {
      if (result > AOutBufferSize)
      {
        throw new EElSymmetricCryptoError("Output buffer too small");
      }
      initializeEncryption();

      int LOutposition = AOutBufferOffset;
      int LInputSize = ABufferSize;
      do
      {
        // Empty input goes straight to finalization, which can still produce a padding block.
        if (LInputSize <= 0)
        {
          byte[][] LFinalRef = new byte[1][];
          system.fpc_initialize_array_dynarr(LFinalRef, 0);
          LFinalRef[0] = AOutBuffer[0];
          result = finalizeEncryption(LFinalRef, LOutposition, AOutBufferSize);
          AOutBuffer[0] = LFinalRef[0];
          // Returns the count of every byte written since AOutBufferOffset, including both the
          // updates and the final block.
          return (LOutposition + result) - AOutBufferOffset;
        }
        // Input is processed in chunks of up to ENCRYPT_CHUNK_SIZE. For example, 100000 bytes go
        // as 65536 and then 34464, with a progress report against ABufferSize after each.
        int LToWrite = (int) SBUtils.min((long) ENCRYPT_CHUNK_SIZE, (long) LInputSize);
        byte[][] LOutRef = new byte[1][];
        system.fpc_initialize_array_dynarr(LOutRef, 0);
        LOutRef[0] = AOutBuffer[0];
        result = encryptUpdate(ABuffer, ABufferOffset, LToWrite, LOutRef, LOutposition, AOutBufferSize);
        AOutBuffer[0] = LOutRef[0];
        ABufferOffset += LToWrite;
        LOutposition += result;
        LInputSize -= LToWrite;
        AOutBufferSize -= result;
      } while (doProgress(ABufferSize, ABufferSize - LInputSize));
      // Reached only when doProgress returns false after a chunk.
      throw new EElSymmetricCryptoError("Operation interrupted by user");
    }

    return result;
  }

  public final void decrypt(InputStream ASource, OutputStream ADestination, int ASize)
  {
    try
    {
      long ETotal;

      long LTotal;

      int LReaded;

      int LProcessed;

      byte[] LInBuffer = new byte[0];
      byte[] LOutBuffer = new byte[0];
      byte[] LReadBuffer = new byte[0];

      // A size of 0 means no limit: reading continues until read returns 0 or less, with
      // Integer.MAX_VALUE as the nominal total.
      if (ASize != 0)
      {
        ETotal = ASize;
      }
      else
      {
        ETotal = Integer.MAX_VALUE;
      }

      // All three buffers are 16 KiB, and each update gets 16 KiB of output room for at most 16
      // KiB of input.
      LInBuffer = (byte[]) system.fpc_setlength_dynarr_generic(LInBuffer, new byte[16 * 1024], false, true);
      LOutBuffer = (byte[]) system.fpc_setlength_dynarr_generic(LOutBuffer, new byte[16 * 1024], false, true);
      LReadBuffer = (byte[]) system.fpc_setlength_dynarr_generic(LReadBuffer, new byte[16 * 1024], false, true);

      initializeDecryption();
      if (!doProgress(ETotal, 0))
      {
        throw new EElSymmetricCryptoError("Operation interrupted by user");
      }

      LTotal = 0;
      while (ETotal > 0)
      {
        // Never requests more than what remains of ASize.
        LReaded = ASource.read(LReadBuffer, 0, (int) SBUtils.min(16 * 1024L, ETotal));
        if (LReaded <= 0)
        {
          break;
        }
        // Each read goes into LReadBuffer and is then copied into LInBuffer before decryption.
        SBUtils.sbMove(LReadBuffer, 0, LInBuffer, 0, LReaded, false);
        ETotal -= LReaded;

        byte[][] LOutRef = new byte[1][];
        system.fpc_initialize_array_dynarr(LOutRef, 0);
        LOutRef[0] = LOutBuffer;
        LProcessed = decryptUpdate(LInBuffer, 0, LReaded, LOutRef, 0, 16 * 1024);
        LOutBuffer = LOutRef[0];
        // The output is converted with byteArrayToJByteArray before it is written.
        ADestination.write(SBUtils.byteArrayToJByteArray(LOutBuffer), 0, LProcessed);

        LTotal += LReaded;
        // The reported total is remaining plus done. For example, ASize 40000 after one 16384-byte
        // read gives a total of 40000 and a position of 16384.
        if (!doProgress(ETotal + LTotal, LTotal))
        {
          throw new EElSymmetricCryptoError("Operation interrupted by user");
        }
      }

      byte[][] LFinalRef = new byte[1][];
      system.fpc_initialize_array_dynarr(LFinalRef, 0);
      LFinalRef[0] = LOutBuffer;
      // After the last chunk, the final output goes to the destination only if it is non-empty. A
      // last doProgress(LTotal, LTotal) reports completion and can still cancel.
      LProcessed = finalizeDecryption(LFinalRef, 0, 16 * 1024);
      LOutBuffer = LFinalRef[0];
      if (LProcessed > 0)
      {
        ADestination.write(SBUtils.byteArrayToJByteArray(LOutBuffer), 0, LProcessed);
      }
      if (!doProgress(LTotal, LTotal))
      {
        throw new EElSymmetricCryptoError("Operation interrupted by user");
      }
    }
    catch (Throwable e)
    {
      // Stream I/O exceptions leave this method unwrapped through rethrowUnchecked.
      throw rethrowUnchecked(e);
    }
  }

  public TElSymmetricCrypto(TSBSymmetricCryptoMode AMode, TElCustomCryptoProvider ACryptoProvider)
  {
    super();
    FCryptoProvider = ACryptoProvider;
    // getIsStreamCipher runs while FAlgID and FAlgOID still hold their Java defaults, unless a
    // subclass overrides it. For a block cipher, mode ordinal 0 becomes cmCBC, while a stream
    // cipher is forced to cmDefault.
    if (!(getIsStreamCipher()))
    {
      FMode = (AMode.fpcOrdinal() == 0) ? TSBSymmetricCryptoMode.cmCBC : AMode;
    }
    else
    {
      FMode = TSBSymmetricCryptoMode.cmDefault;
    }
    FContext = null;
    // FNonce, FTagSize and the AEAD sizes are not assigned here and keep their Java defaults.
    FKeyMaterial = null;
    FAlgOID = SBUtils.emptyArray();
    FMACAlgorithm = 32767;
    FAlgID = 32767;
    init();
  }

  public final void encrypt(InputStream ASource, OutputStream ADestination)
  {
    try
    {
      long ETotal;

      long LTotal;

      int LReaded;

      int LProcessed;

      byte[] LInBuffer = new byte[0];
      byte[] LOutBuffer = new byte[0];
      byte[] LReadBuffer = new byte[0];
      LInBuffer = (byte[]) system.fpc_setlength_dynarr_generic(LInBuffer, new byte[16 * 1024], false, true);
      LOutBuffer = (byte[]) system.fpc_setlength_dynarr_generic(LOutBuffer, new byte[16 * 1024], false, true);
      LReadBuffer = (byte[]) system.fpc_setlength_dynarr_generic(LReadBuffer, new byte[16 * 1024], false, true);
      initializeEncryption();
      // There is no size limit: input is read until the stream reports its end, and the initial
      // progress total is Integer.MAX_VALUE.
      ETotal = Integer.MAX_VALUE;
      if (!doProgress(Integer.MAX_VALUE, 0))
      {
        throw new EElSymmetricCryptoError("Operation interrupted by user");
      }

      LTotal = 0;
      while (ETotal > 0)
      {
        LReaded = ASource.read(LReadBuffer, 0, (int) SBUtils.min(16 * 1024L, ETotal));
        if (LReaded <= 0)
        {
          break;
        }
        // Input goes through the same read-buffer-then-copy step as the stream decrypt.
        SBUtils.sbMove(LReadBuffer, 0, LInBuffer, 0, LReaded, false);
        ETotal -= LReaded;

        byte[][] LOutRef = new byte[1][];
        system.fpc_initialize_array_dynarr(LOutRef, 0);
        LOutRef[0] = LOutBuffer;
        LProcessed = encryptUpdate(LInBuffer, 0, LReaded, LOutRef, 0, 16 * 1024);
        LOutBuffer = LOutRef[0];
        ADestination.write(SBUtils.byteArrayToJByteArray(LOutBuffer), 0, LProcessed);

        LTotal += LReaded;
        // Progress uses the same remaining-plus-done total as the stream decrypt.
        if (!doProgress(ETotal + LTotal, LTotal))
        {
          throw new EElSymmetricCryptoError("Operation interrupted by user");
        }
      }

      byte[][] LFinalRef = new byte[1][];
      system.fpc_initialize_array_dynarr(LFinalRef, 0);
      LFinalRef[0] = LOutBuffer;
      // Finalization writes padding or trailing output into the 16 KiB buffer, and that output is
      // sent only when it is non-empty.
      LProcessed = finalizeEncryption(LFinalRef, 0, 16 * 1024);
      LOutBuffer = LFinalRef[0];
      if (LProcessed > 0)
      {
        ADestination.write(SBUtils.byteArrayToJByteArray(LOutBuffer), 0, LProcessed);
      }
      if (!doProgress(LTotal, LTotal))
      {
        throw new EElSymmetricCryptoError("Operation interrupted by user");
      }
    }
    catch (Throwable e)
    {
      throw rethrowUnchecked(e);
    }
  }

  public TElSymmetricCrypto
    (int AAlgID, TSBSymmetricCryptoMode AMode, TElCustomCryptoProviderManager ACryptoProviderManager,
    TElCustomCryptoProvider ACryptoProvider)
  {
    super();
    // Both provider and manager are stored before the support check because
    // getSuitableCryptoProvider consults the manager when no provider is given.
    FCryptoProvider = ACryptoProvider;
    FCryptoProviderManager = ACryptoProviderManager;
    if (!(getSuitableCryptoProvider().isAlgorithmSupported(AAlgID, SBSymmetricCrypto.convertSymmetricCryptoMode
      (AMode))))
    {
      throw new EElSymmetricCryptoError(SBStrUtils.format("Unsupported algorithm %d", new Object[] { AAlgID }));
    }
    FContext = null;
    FAlgID = AAlgID;
    FMACAlgorithm = 32767;
    FMode = AMode;
    FAlgOID = SBUtils.emptyArray();
    init();
  }

  public final void decrypt(TElStream ASource, TElStream ADestination, int ASize)
  {
    long ETotal;

    long LTotal;

    long LPosition;

    int LReaded;

    int LProcessed;

    byte[] LInBuffer = new byte[0];
    byte[] LOutBuffer = new byte[0];
    // Works from the source's current position. With length 50000, position 10000 and ASize 30000,
    // ETotal is min(30000, 40000) = 30000; with ASize 0 it takes all 40000.
    if (ASize != 0)
    {
      LPosition = ASource.getPosition();
      ETotal = SBUtils.min((long) ASize, ASource.getLength() - LPosition);
    }
    else
    {
      LPosition = ASource.getPosition();
      ETotal = ASource.getLength() - LPosition;
    }

    LInBuffer = (byte[]) system.fpc_setlength_dynarr_generic(LInBuffer, new byte[16 * 1024], false, true);
    LOutBuffer = (byte[]) system.fpc_setlength_dynarr_generic(LOutBuffer, new byte[16 * 1024], false, true);
    initializeDecryption();
    if (!doProgress(ETotal, 0))
    {
      throw new EElSymmetricCryptoError("Operation interrupted by user");
    }

    LTotal = 0;
    // The loop ends when ETotal reaches 0, not on the read result. Each pass decrypts what read
    // returned and writes it out at once.
    do
    {
      if (ETotal <= 0)
      {
        byte[][] LFinalRef = new byte[1][];
        system.fpc_initialize_array_dynarr(LFinalRef, 0);
        LFinalRef[0] = LOutBuffer;
        // Finalization happens inside the loop once ETotal is used up, followed by a completing
        // progress report.
        LProcessed = finalizeDecryption(LFinalRef, 0, 16 * 1024);
        LOutBuffer = LFinalRef[0];
        if (LProcessed > 0)
        {
          ADestination.write(LOutBuffer, 0, LProcessed);
        }
        if (!doProgress(LTotal, LTotal))
        {
          throw new EElSymmetricCryptoError("Operation interrupted by user");
        }
        return;
      }
      LReaded = ASource.read(LInBuffer, 0, (int) SBUtils.min(16 * 1024L, ETotal));
      ETotal -= LReaded;
      byte[][] LOutRef = new byte[1][];
      system.fpc_initialize_array_dynarr(LOutRef, 0);
      LOutRef[0] = LOutBuffer;
      LProcessed = decryptUpdate(LInBuffer, 0, LReaded, LOutRef, 0, 16 * 1024);
      LOutBuffer = LOutRef[0];
      ADestination.write(LOutBuffer, 0, LProcessed);
      LTotal += LReaded;
    } while (doProgress(ETotal + LTotal, LTotal));
    // Reached only when doProgress returns false after a chunk.
    throw new EElSymmetricCryptoError("Operation interrupted by user");
  }

  public final void encrypt(TElStream ASource, TElStream ADestination)
  {
    long ETotal;

    long LTotal;

    long LPosition;

    int LReaded;

    int LProcessed;

    byte[] LInBuffer = new byte[0];
    byte[] LOutBuffer = new byte[0];

    // Encrypts from the source's current position to its end.
    LPosition = ASource.getPosition();
    ETotal = ASource.getLength() - LPosition;
    LInBuffer = (byte[]) system.fpc_setlength_dynarr_generic(LInBuffer, new byte[16 * 1024], false, true);
    LOutBuffer = (byte[]) system.fpc_setlength_dynarr_generic(LOutBuffer, new byte[16 * 1024], false, true);
    initializeEncryption();
    if (!doProgress(ETotal, 0))
    {
      throw new EElSymmetricCryptoError("Operation interrupted by user");
    }

    LTotal = 0;
    do
    {
      // As in the TElStream decrypt, finalization runs once ETotal is used up, and its output is
      // written only when it is non-empty.
      if (ETotal <= 0)
      {
        byte[][] LFinalRef = new byte[1][];
        system.fpc_initialize_array_dynarr(LFinalRef, 0);
        LFinalRef[0] = LOutBuffer;
        LProcessed = finalizeEncryption(LFinalRef, 0, 16 * 1024);
        LOutBuffer = LFinalRef[0];
        if (LProcessed > 0)
        {
          ADestination.write(LOutBuffer, 0, LProcessed);
        }
        if (!doProgress(LTotal, LTotal))
        {
          throw new EElSymmetricCryptoError("Operation interrupted by user");
        }
        return;
      }
      // Each read is capped at 16 KiB and at what remains, and ETotal drops by the count actually
      // read.
      LReaded = ASource.read(LInBuffer, 0, (int) SBUtils.min(16 * 1024L, ETotal));
      ETotal -= LReaded;
      byte[][] LOutRef = new byte[1][];
      system.fpc_initialize_array_dynarr(LOutRef, 0);
      LOutRef[0] = LOutBuffer;
      LProcessed = encryptUpdate(LInBuffer, 0, LReaded, LOutRef, 0, 16 * 1024);
      LOutBuffer = LOutRef[0];
      ADestination.write(LOutBuffer, 0, LProcessed);
      LTotal += LReaded;
    } while (doProgress(ETotal + LTotal, LTotal));
    // Reached only when doProgress returns false after a chunk.
    throw new EElSymmetricCryptoError("Operation interrupted by user");
  }

  public TElSymmetricCrypto(byte[] AAlgOID, TSBSymmetricCryptoMode AMode,
    TElCustomCryptoProviderManager ACryptoProviderManager, TElCustomCryptoProvider ACryptoProvider)
  {
    super();
    // Stores the provider and manager first, then checks OID support through
    // getSuitableCryptoProvider with the given mode.
    FCryptoProvider = ACryptoProvider;
    FCryptoProviderManager = ACryptoProviderManager;
    if (!(getSuitableCryptoProvider().isAlgorithmSupported(AAlgOID, SBUtils.emptyArray(),
      SBSymmetricCrypto.convertSymmetricCryptoMode(AMode))))
    {
      throw new EElSymmetricCryptoError(SBStrUtils.format("Unsupported algorithm (%s)",
        new Object[] { SBStrUtils.oidToStr(AAlgOID) }));
    }
    FContext = null;
    // The OID drives lookups and FAlgID holds 32767, as in the provider-only OID constructor.
    FAlgID = 32767;
    FMACAlgorithm = 32767;
    FMode = AMode;
    FAlgOID = AAlgOID;
    init();
  }

  public TElSymmetricCrypto(TSBSymmetricCryptoMode AMode, TElCustomCryptoProviderManager ACryptoProviderManager,
    TElCustomCryptoProvider ACryptoProvider)
  {
    super();
    // As in the provider-only mode constructor, getIsStreamCipher decides the mode, here with the
    // manager already in place for provider selection.
    FCryptoProvider = ACryptoProvider;
    FCryptoProviderManager = ACryptoProviderManager;
    if (!(getIsStreamCipher()))
    {
      FMode = (AMode.fpcOrdinal() == 0) ? TSBSymmetricCryptoMode.cmCBC : AMode;
    }
    else
    {
      FMode = TSBSymmetricCryptoMode.cmDefault;
    }
    FContext = null;
    FKeyMaterial = null;
    FAlgOID = SBUtils.emptyArray();
    FMACAlgorithm = 32767;
    FAlgID = 32767;
    init();
  }

  public TElSymmetricCrypto(int AAlgID, int AMACAlgorithm, TSBSymmetricCryptoMode AMode,
    TElCustomCryptoProviderManager ACryptoProviderManager, TElCustomCryptoProvider ACryptoProvider)
  {
    super();
    // Stores the provider and manager before the support check, and keeps the given MAC algorithm
    // for initialization.
    FCryptoProvider = ACryptoProvider;
    FCryptoProviderManager = ACryptoProviderManager;
    if (!(getSuitableCryptoProvider().isAlgorithmSupported(AAlgID, SBSymmetricCrypto.convertSymmetricCryptoMode
      (AMode))))
    {
      throw new EElSymmetricCryptoError(SBStrUtils.format("Unsupported algorithm %d", new Object[] { AAlgID }));

    }

    FContext = null;
    FAlgID = AAlgID;
    FMACAlgorithm = AMACAlgorithm;
    FMode = AMode;
    FAlgOID = SBUtils.emptyArray();
    init();
  }

  // rethrows any throwable, checked ones included, without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
  {
    // At each call site T is inferred as RuntimeException, and the cast is unchecked, so the
    // original throwable propagates as it is. The RuntimeException return type lets callers write
    // throw rethrowUnchecked(e) so the compiler sees the branch end.
    throw (T) thrown;
  }
}
