/*
 * Builds signing requests as "standard" async states and reads the signed results back. Both
 * create methods first add an operation request message. They then add an optional data message
 * and an optional parameters message. When FUseMDC is set they add MDC messages, and when the
 * security parameters ask for authenticated requests signRequest adds a signature message.
 * processPKCS1SignResponse checks a returned state through verifyResponseMDC and verifyMDCMessage,
 * then copies out the source, hash algorithm, result, certificates and additional data. FMDCKey,
 * FUseMDC and FRequestExpirationTime are shared by the composing and checking paths, and
 * getCurrentDCEpoch supplies the epoch for both.
 */
package ObnoRix.Base;

import ObnoRix.DC.SBDCCanonEnc;
import ObnoRix.DC.TElCustomDCStateStorage;
import ObnoRix.DC.TElDCClientRequestSignatureHandler;
import ObnoRix.DC.TElDCMDC;
import ObnoRix.DC.TElDCParameters;
import ObnoRix.DC.TSBDCMDCVerificationResult;

import java.util.Collections;

import org.freepascal.rtl.system;

public class TElDCDefaultRequestFactory extends TSBBaseObject
{
  /**
   * Key passed to every MDC calculation and verification; setMDCKey stores the caller's array
   * reference as given.
   */
  protected byte[] FMDCKey;
  protected TElCustomDCStateStorage FStateStorage;
  /**
   * Owned by the factory and released in Destroy; both create methods use it when the caller
   * passes null parameters.
   */
  protected TElDCParameters FDefaultParameters = new TElDCParameters();
  /**
   * When true the create methods append MDC messages and verifyResponseMDC checks them; when false
   * verifyResponseMDC returns rvrSuccess without looking at any message.
   */
  protected boolean FUseMDC = true;
  /**
   * Passed to TElDCMDC.verifyMDC as the allowed age; zero unless set.
   */
  protected int FRequestExpirationTime = 0;

  static 
  {
    fpc_init_typed_consts_helper();
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

  @Override
  public void Destroy()
  {
    // The one-element array lets freeAndNil replace the reference; reading o[0] back makes the
    // field reflect that.
    Object[] o = {FDefaultParameters};
    SBUtils.freeAndNil(o);
    FDefaultParameters = (TElDCParameters) o[0];
    super.Destroy();
  }

  /**
   * Computes an MDC message for one message, bound to the current epoch and FMDCKey; the TElDCMDC
   * helper is released even when calculateMDC throws.
   */
  public final TElDCBaseMessage composeMDCMessage(TElDCBaseMessage message)
  {
    TElDCMDC mdc = new TElDCMDC();
    try
    {
      return mdc.calculateMDC(message, getCurrentDCEpoch(), FMDCKey);
    }
    finally
    {
      Object[] o = {mdc};
      SBUtils.freeAndNil(o);
      mdc = (TElDCMDC) o[0];
    }
  }

  /**
   * PKCS1 shorthand: no additional data and null parameters, so FDefaultParameters is used.
   */
  public final TElDCAsyncState createPKCS1SignRequest(String name, byte[] source, int hashAlgorithm, boolean withCertificates, TSBString transactionID)
  {
    return createPKCS1SignRequest(name, source, hashAlgorithm, withCertificates, SBUtils.emptyArray(), null, transactionID);
  }

  /**
   * Same message layout as the PKCS1 builder, but with subtype "pkcs7sig", operation dcPKCS7Sign
   * and the PKCS7 sign parameters saved into the request's pars; the requested-certificates option
   * comes from the parameters, as there is no withCertificates flag.
   */
  public final TElDCAsyncState createPKCS7SignRequest(String name, byte[] source, int hashAlgorithm, TElDCPKCS7SignParameters signParameters, byte[] data, TElDCParameters dcParameters, TSBString transactionID)
  {
    TElDCAsyncState result = null;
    TElDCPKCS7SignParameters pkcs7SignParameters;
    boolean pkcs7SignParametersCreated = false;

    // If basic parameters for the request are not specified, use defaults
    if (dcParameters == null)
    {
      dcParameters = FDefaultParameters;
    }

    // Seed random generator
    SBRandom.sbRndSeed(SBUtils.emptyArray());

    // create transaction ID and assign to TransactionID property
    TSBString.assign(generateTransactionID()).fpcDeepCopy(transactionID);

    // Caller-supplied sign parameters are used as given and never freed here; otherwise a
    // temporary instance is created, saved into the message, and freed in the finally block.
    if (signParameters != null)
    {
      pkcs7SignParameters = signParameters;
    }
    else
    {
      pkcs7SignParametersCreated = true;
      pkcs7SignParameters = new TElDCPKCS7SignParameters();
    }

    try
    {
      // Generate request
      result = new TElDCAsyncState();
      // The "standard" type and the subtype are what extractAdditionalData,
      // processPKCS1SignResponse and verifyResponseMDC check before reading the state.
      result.setStateType("standard");

      result.getStateSubtypes().add("pkcs7sig");

      TElDCOperationRequestMessage message = new TElDCOperationRequestMessage();
      // A null or empty name falls back to "MainOperation".
      if ((name == null ? 0 : name.length()) <= 0)
      {
        message.setName("MainOperation");
      }
      else
      {
        message.setName(name);
      }

      message.setOperation(TSBDCOperation.dcPKCS7Sign);
      message.setSource(source);
      message.setHashAlgorithm(SBConstants.getOIDByHashAlgorithm(hashAlgorithm));

      // transactionID already holds the ID generated above, so the message and the caller get the
      // same value.
      message.setTransactionID(TSBString.assign(transactionID));

      pkcs7SignParameters.saveToRDN(message.getPars());

      if (dcParameters == null)
      {
        message.setRequestedCertificates(TSBDCRequestedCertificatesOption.rcoSigningOnly);
      }
      else
      {
        message.setRequestedCertificates(dcParameters.getRequestedCertificates());
      }

      if (dcParameters != null)
      {
        message.getSigningCertInfo().assign(dcParameters.getSigningCertInfo());
      }

      // Messages go in a fixed order: request, then data, parameters and MDCs; any signature is
      // appended last by signRequest.
      result.getMessages().add(message, false);

      TElDCDataMessage dataMessage;

      // Null or zero-length data adds no data message, so no MDC is composed for it either.
      if ((data != null ? data.length : 0) <= 0)
      {
        dataMessage = null;
      }
      else
      {
        dataMessage = new TElDCDataMessage();
        dataMessage.setData(data);
        result.getMessages().add(dataMessage, false);
      }

      // Add parameters if needed
      if ((dcParameters != null) && (dcParameters.getParameters().getCount() > 0))
      {
        TElDCParametersMessage parametersMessage = new TElDCParametersMessage();
        parametersMessage.getPars().assign(dcParameters.getParameters());
        result.getMessages().add(parametersMessage, false);
      }

      // Add MDCs if needed
      if (FUseMDC)
      {
        // MDCs cover only the request message and the data message; the parameters message gets
        // none.
        TElDCBaseMessage msg = composeMDCMessage(message);
        result.getMessages().add(msg, false);
        if (dataMessage != null)
        {
          msg = composeMDCMessage(dataMessage);
          result.getMessages().add(msg, false);
        }
      }

      // Add signature if needed
      if (dcParameters != null)
      {
        if (dcParameters.getSecurityParameters().getUseAuthenticatedRequests())
        {
          signRequest(result, dcParameters);
        }
      }
    }
    finally
    {
      // Only the locally created parameter object is freed; its values already live in the
      // message's pars.
      if (pkcs7SignParametersCreated)
      {
        Object[] o0 = {pkcs7SignParameters};
        SBUtils.freeAndNil(o0);
        pkcs7SignParameters = (TElDCPKCS7SignParameters) o0[0];
      }
    }

    return result;
  }

  /**
   * Returns a copy of the data in the first TElDCDataMessage, or an empty array when the state has
   * none.
   */
  public final byte[] extractAdditionalData(TElDCAsyncState request)
  {
    byte[] result = SBUtils.emptyArray();

    // Both sides are lowercased, so "Standard" or "STANDARD" also pass.
    if (!SBStrUtils.stringEquals(SBStrUtils.stringToLower(request.getStateType()), SBStrUtils.stringToLower("standard")))
    {
      throw new EElDCProcessingError(131073, "Bad or unsupported async state");
    }

    for (int i = 0; i <= request.getMessages().getCount() - 1; i++)
    {
      if (request.getMessages().getMessage(i) instanceof TElDCDataMessage)
      {
        result = SBUtils.cloneArray(((TElDCDataMessage) request.getMessages().getMessage(i)).getData());
        break;
      }
    }

    return result;
  }

  /**
   * The ID is the tick count as 8 hex digits from intToHex, followed by 12 random bytes turned
   * into text by binaryToString.
   */
  public final String generateTransactionID()
  {
    final int DC_TRANSACTION_ID_RNDLENGTH = 12;

    String result;
    byte[] rndBuffer;
    String timePart;

    timePart = SBUtils.intToHex((int) (SBUtils.getTickCount()), 8);

    rndBuffer = new byte[DC_TRANSACTION_ID_RNDLENGTH];
    SBRandom.sbRndGenerate(rndBuffer, 0, rndBuffer != null ? rndBuffer.length : 0);

    result = timePart;
    result += SBUtils.binaryToString(rndBuffer, 0, rndBuffer != null ? rndBuffer.length : 0);

    return result;
  }

  /**
   * The cast keeps only the low 32 bits of the tick count; composing and verifying both take their
   * epoch from here.
   */
  public final int getCurrentDCEpoch()
  {
    return (int)(SBUtils.getTickCount());
  }

  public TElDCParameters getDefaultParameters()
  {
    return FDefaultParameters;
  }

  public byte[] getMDCKey()
  {
    return FMDCKey;
  }

  public int getRequestExpirationTime()
  {
    return FRequestExpirationTime;
  }

  public TElCustomDCStateStorage getStateStorage()
  {
    return FStateStorage;
  }

  public boolean getUseMDC()
  {
    return FUseMDC;
  }

  /**
   * Outputs go through one-element arrays (source, result, additionalData) and through fpcDeepCopy
   * into hashAlgorithm. The checks run in order: state type, "pkcs1sig" subtype, then MDC
   * verification, before any message is read.
   */
  public final void processPKCS1SignResponse(TElDCAsyncState request, byte[][] source, TSBInteger hashAlgorithm, byte[][] result, byte[][] additionalData, TElByteArrayList certificates, TElByteArrayList signingCertificates)
  {
    TElDCOperationResponseMessage msg = null;
    TElDCDataMessage additionalDataMsg = null;

    if (!SBStrUtils.stringEquals(SBStrUtils.stringToLower(request.getStateType()), SBStrUtils.stringToLower("standard")))
    {
      throw new EElDCProcessingError(131073, "Bad or unsupported async state");
    }

    if (!request.subtypePresent("pkcs1sig"))
    {
      throw new EElDCProcessingError(131073, "Bad or unsupported async state");
    }

    TSBDCResponseVerificationResult verifyResult = verifyResponseMDC(request);
    
    // Every result whose ordinal is not 0 is rejected with the same error.
    if (verifyResult.fpcOrdinal() != 0)
    {
      throw new EElDCProcessingError(131077, "Request unauthenticated");
    }

    SBRandom.sbRndSeed(SBUtils.emptyArray());

    // Later matches overwrite earlier ones, so the last response with operation ordinal 1 and the
    // last data message are kept. The first error message throws at once, and its code 0 is
    // replaced by 131075.
    for (int i = 0; i <= request.getMessages().getCount() - 1; i++)
    {
      if ((request.getMessages().getMessage(i) instanceof TElDCOperationResponseMessage) && (((TElDCOperationResponseMessage) request.getMessages().getMessage(i)).getOperation().fpcOrdinal() == 1))
      {
        msg = (TElDCOperationResponseMessage) request.getMessages().getMessage(i);
        continue;
      }

      if (request.getMessages().getMessage(i) instanceof TElDCDataMessage)
      {
        additionalDataMsg = (TElDCDataMessage) request.getMessages().getMessage(i);
        continue;
      }

      if (request.getMessages().getMessage(i) instanceof TElDCErrorMessage)
      {
        String errDesc = ((TElDCErrorMessage) request.getMessages().getMessage(i)).getErrorMessage();
        int errCode = ((TElDCErrorMessage) request.getMessages().getMessage(i)).getCode();
        
        if (errCode == 0)
        {
          errCode = 131075;
        }
        
        throw new EElDCProcessingError(errCode, errDesc);
      }
    }

    // The response must carry its original request message, because the source and hash algorithm
    // are read from that original and not from the response.
    if ((msg == null) || (msg.getOriginalMessage() == null) || (!(msg.getOriginalMessage() instanceof TElDCOperationRequestMessage)))
    {
      throw new EElDCProcessingError(131073, "Bad or unsupported async state");
    }

    source[0] = SBUtils.cloneArray(((TElDCOperationRequestMessage) msg.getOriginalMessage()).getSource());
    TSBInteger.assign(SBConstants.getHashAlgorithmByOID(((TElDCOperationRequestMessage) msg.getOriginalMessage()).getHashAlgorithm())).fpcDeepCopy(hashAlgorithm);
    result[0] = SBUtils.cloneArray(msg.getOperationResult());

    // Both lists are optional. Each key RDN entry goes to at most one list, chosen by its OID, and
    // entries with other OIDs are skipped.
    if ((certificates != null) || (signingCertificates != null))
    {
      for (int i = 0; i <= msg.getKeysRDN().getCount() - 1; i++)
      {
        if ((certificates != null) && (SBUtils.compareContent(msg.getKeysRDN().getOID(i), TByteArrayConst.assign_2(SBDCPKIConstants.SB_OID_DC_CERTIFICATE))))
        {
          certificates.add(msg.getKeysRDN().getValue(i));
          continue;
        }

        if ((signingCertificates != null) && (SBUtils.compareContent(msg.getKeysRDN().getOID(i), TByteArrayConst.assign_2(SBDCPKIConstants.SB_OID_DC_SIGNING_CERTIFICATE))))
        {
          signingCertificates.add(msg.getKeysRDN().getValue(i));
          continue;
        }
      }
    }

    // A missing data message yields an empty array, not null.
    if (additionalDataMsg == null)
    {
      additionalData[0] = SBUtils.emptyArray();
    }
    else
    {
      additionalData[0] = SBUtils.cloneArray(additionalDataMsg.getData());
    }
  }

  public void setMDCKey(byte[] value)
  {
    FMDCKey = value;
  }

  public void setRequestExpirationTime(int value)
  {
    FRequestExpirationTime = value;
  }

  public void setStateStorage(TElCustomDCStateStorage value)
  {
    FStateStorage = value;
  }

  public void setUseMDC(boolean value)
  {
    FUseMDC = value;
  }

  /**
   * Signs every message already in the request. The messages are sorted with
   * TElDCSigMessageSortComparer, so the hash input order comes from the comparer and not from
   * insertion order. The hash is signed by the handler the security parameters pick, and the
   * signature message is appended to the request.
   */
  public final void signRequest(TElDCAsyncState request, TElDCParameters dcParameters)
  {
    ArrayList list = null;
    TElDCSignatureMessage signatureMessage = new TElDCSignatureMessage();
    boolean signed = false;
    try
    {
      try
      {
        int i;

        list = new ArrayList();
        // The request's collection stays untouched; only this copy is sorted.
        for (i = 0; i <= request.getMessages().getCount() - 1; i++)
        {
          list.add_2(request.getMessages().getMessage(i));
        }

        TElDCSigMessageSortComparer sortComparer = new TElDCSigMessageSortComparer();
        try
        {
          Collections.sort(list, sortComparer);
        }
        finally
        {
          Object[] o = {sortComparer};
          SBUtils.freeAndNil(o);
          sortComparer = (TElDCSigMessageSortComparer) o[0];
        }

        TElMemoryStream tempStream = new TElMemoryStream();
        try
        {
          TElHashFunction hash = new TElHashFunction(dcParameters.getSecurityParameters().getHashAlgorithm(), (TElCustomCryptoProvider) null);
          byte[] hashValue;
          try
          {
            for (i = 0; i <= list.getCount() - 1; i++)
            {
              // Each message in the list becomes a target; the signature message is not in the
              // list because it is added only after hashing.
              signatureMessage.getTargets().add(((TElDCBaseMessage) list.getItem(i)).getID());
              // Resetting the stream makes each read return only the current message's canonical
              // encoding.
              tempStream.setLength(0);
              ((TElDCBaseMessage) list.getItem(i)).saveToStream(tempStream, SBDCCanonEnc.dcCanonEncoding(), "");
              
              byte[] idText = SBStrUtils.strToUTF8(((TElDCBaseMessage) list.getItem(i)).getID());
              // For each message the hash input is its ID as UTF-8, then its encoding.
              hash.update(idText);
              
              // The buffer is sized to the encoded length, and the read from position 0 fills it
              // with that encoding.
              byte[] idValue = new byte[(int)(tempStream.getLength())];
              System.arraycopy(idText, 0, idValue, 0, Math.min(idValue.length, idText.length));
              tempStream.setPosition(0);
              tempStream.read(idValue, 0, idValue != null ? idValue.length : 0);
              hash.update(idValue);
            }

            hashValue = hash.finish();
          }
          finally
          {
            Object[] o = {hash};
            SBUtils.freeAndNil(o);
            hash = (TElHashFunction) o[0];
          }

          // The hash algorithm OID is stored in the signature parameters, which are handed to
          // signHash together with the digest.
          signatureMessage.getSignatureParams().add(SBDC.SB_DC_SIGPARAM_HASHALG + "=" + SBStrUtils.oidToStr(SBConstants.getOIDByAlgorithm(dcParameters.getSecurityParameters().getHashAlgorithm())));

          TElDCClientRequestSignatureHandler sigHandler = dcParameters.getSecurityParameters().getAppropriateSignatureHandler();
          byte[] sig = sigHandler.signHash(hashValue, dcParameters, signatureMessage.getSignatureParams());
          signatureMessage.setSignatureType(sigHandler.getName());
          signatureMessage.setSignature(sig);

          request.getMessages().add(signatureMessage, false);
        }
        finally
        {
          Object[] o = {tempStream};
          SBUtils.freeAndNil(o);
          tempStream = (TElMemoryStream) o[0];
        }
      }
      finally
      {
        Object[] o = {list};
        SBUtils.freeAndNil(o);
        list = (ArrayList) o[0];
      }
      // Set only after the message has been added and the temporaries freed; if any earlier step
      // throws, the outer finally frees the unattached signature message.
      signed = true;
    }
    finally
    {
      // Once added to the request, the signature message is owned by it; free it only on failure
      if (!signed)
      {
        Object[] o1 = {signatureMessage};
        SBUtils.freeAndNil(o1);
        signatureMessage = (TElDCSignatureMessage) o1[0];
      }
    }
  }

  /**
   * A target ID that differs from the message ID gives rvrBadSignature without computing anything.
   * Otherwise verifyMDC's ordinal 0 gives rvrSuccess, ordinal 2 gives rvrExpired, and any other
   * ordinal gives rvrBadSignature.
   */
  public final TSBDCResponseVerificationResult verifyMDCMessage(TElDCBaseMessage message, TElDCMessageMDCMessage mdcMessage)
  {
    TSBDCResponseVerificationResult result = TSBDCResponseVerificationResult.rvrSuccess;

    // A non-zero result here means the two IDs differ; the same test is used in verifyResponseMDC.
    if (system.fpc_unicodestr_compare_equal(message.getID(), mdcMessage.getTargetID()) != 0)
    {
      return TSBDCResponseVerificationResult.rvrBadSignature;
    }

    TElDCMDC mdc = new TElDCMDC();
    try
    {
      TSBDCMDCVerificationResult verifyResult = mdc.verifyMDC(message, mdcMessage, getCurrentDCEpoch(), FRequestExpirationTime, FMDCKey);
      if (verifyResult.fpcOrdinal() != 0)
      {
        if (verifyResult.fpcOrdinal() == 2)
        {
          result = TSBDCResponseVerificationResult.rvrExpired;
        }
        else
        {
          result = TSBDCResponseVerificationResult.rvrBadSignature;
        }
      }
    }
    finally
    {
      Object[] o = {mdc};
      SBUtils.freeAndNil(o);
      mdc = (TElDCMDC) o[0];
    }

    return result;
  }

  /**
   * Returns rvrUnsupported for a non-standard state or one with neither signing subtype, and
   * rvrSuccess with no checks when MDCs are off. Otherwise each response or data message is
   * checked against every MDC that targets it.
   */
  public final TSBDCResponseVerificationResult verifyResponseMDC(TElDCAsyncState request)
  {
    TSBDCResponseVerificationResult result = TSBDCResponseVerificationResult.rvrSuccess;

    if (!SBStrUtils.stringEquals(SBStrUtils.stringToLower(request.getStateType()), SBStrUtils.stringToLower("standard")))
    {
      result = TSBDCResponseVerificationResult.rvrUnsupported;
    }
    else if (!request.subtypePresent("pkcs1sig") && !request.subtypePresent("pkcs7sig"))
    {
      result = TSBDCResponseVerificationResult.rvrUnsupported;
    }
    else if (!getUseMDC())
    {
      result = TSBDCResponseVerificationResult.rvrSuccess;
    }
    else
    {
      // Stays rvrUnsupported when the state holds no response or data message.
      result = TSBDCResponseVerificationResult.rvrUnsupported;

      for (int i = 0; i <= request.getMessages().getCount() - 1; i++)
      {
        if (((!(request.getMessages().getMessage(i) instanceof TElDCOperationResponseMessage))) && (!(request.getMessages().getMessage(i) instanceof TElDCDataMessage)))
        {
          continue;
        }

        TElDCBaseMessage origMessage;

        // A data message is checked as itself; a response is checked through the request message
        // it carries.
        if (!(request.getMessages().getMessage(i) instanceof TElDCOperationResponseMessage))
        {
          origMessage = request.getMessages().getMessage(i);
        }
        else
        {
          origMessage = ((TElDCOperationResponseMessage) request.getMessages().getMessage(i)).getOriginalMessage();
        }

        if (origMessage == null)
        {
          return TSBDCResponseVerificationResult.rvrUnsupported;
        }

        // Stays rvrUnsigned when no MDC message targets this message.
        result = TSBDCResponseVerificationResult.rvrUnsigned;

        for (int j = 0; j <= request.getMessages().getCount() - 1; j++)
        {
          if (!(request.getMessages().getMessage(j) instanceof TElDCMessageMDCMessage))
          {
            continue;
          }

          if (system.fpc_unicodestr_compare_equal(((TElDCMessageMDCMessage) request.getMessages().getMessage(j)).getTargetID(), origMessage.getID()) != 0)
          {
            continue;
          }

          result = verifyMDCMessage(origMessage, (TElDCMessageMDCMessage) request.getMessages().getMessage(j));
          if (result.fpcOrdinal() != 0)
          {
            break;
          }
        }

        // Stops at the first message whose result ordinal is not 0, so that result is returned and
        // later messages are not checked.
        if (result.fpcOrdinal() != 0)
        {
          break;
        }
      }
    }

    return result;
  }

  /**
   * Full PKCS1 builder: subtype "pkcs1sig" and operation dcRawSign, with the same message order as
   * the PKCS7 builder.
   */
  public final TElDCAsyncState createPKCS1SignRequest(String name, byte[] source, int hashAlgorithm, boolean withCertificates, byte[] data, TElDCParameters dcParameters, TSBString transactionID)
  {
    TElDCAsyncState result = null;

    // If basic parameters for the request are not specified, use defaults
    if (dcParameters == null)
    {
      dcParameters = FDefaultParameters;
    }

    // Seed random generator
    SBRandom.sbRndSeed(SBUtils.emptyArray());

    // create transaction ID and assign to TransactionID property
    TSBString.assign(generateTransactionID()).fpcDeepCopy(transactionID);
    
    // Generate request
    result = new TElDCAsyncState();
    result.setStateType("standard");

    result.getStateSubtypes().add("pkcs1sig");

    TElDCOperationRequestMessage message = new TElDCOperationRequestMessage();
    if ((name == null ? 0 : name.length()) <= 0)
    {
      message.setName("MainOperation");
    }
    else
    {
      message.setName(name);
    }
    message.setOperation(TSBDCOperation.dcRawSign);
    message.setSource(source);
    message.setHashAlgorithm(SBConstants.getOIDByHashAlgorithm(hashAlgorithm));

    message.setTransactionID(TSBString.assign(transactionID));

    // withCertificates false forces rcoNone whatever the parameters say.
    if (!withCertificates)
    {
      message.setRequestedCertificates(TSBDCRequestedCertificatesOption.rcoNone);
    }
    else if (dcParameters == null)
    {
      message.setRequestedCertificates(TSBDCRequestedCertificatesOption.rcoSigningOnly);
    }
    else
    {
      message.setRequestedCertificates(dcParameters.getRequestedCertificates());
    }

    if (dcParameters != null)
    {
      message.getSigningCertInfo().assign(dcParameters.getSigningCertInfo());
    }

    result.getMessages().add(message, false);

    TElDCDataMessage dataMessage;

    if ((data != null ? data.length : 0) <= 0)
    {
      dataMessage = null;
    }
    else
    {
      dataMessage = new TElDCDataMessage();
      dataMessage.setData(data);
      result.getMessages().add(dataMessage, false);
    }

    // Add parameters if needed
    if ((dcParameters != null) && (dcParameters.getParameters().getCount() > 0))
    {
      TElDCParametersMessage parametersMessage = new TElDCParametersMessage();
      parametersMessage.getPars().assign(dcParameters.getParameters());
      result.getMessages().add(parametersMessage, false);
    }

    // Add MDCs if needed
    if (FUseMDC)
    {
      TElDCBaseMessage msg = composeMDCMessage(message);
      result.getMessages().add(msg, false);
      if (dataMessage != null)
      {
        msg = composeMDCMessage(dataMessage);
        result.getMessages().add(msg, false);
      }
    }

    // Add signature if needed
    if (dcParameters != null)
    {
      // Signing runs last, so the hash covers all messages added above, MDCs included.
      if (dcParameters.getSecurityParameters().getUseAuthenticatedRequests())
      {
        signRequest(result, dcParameters);
      }
    }

    return result;
  }

}
