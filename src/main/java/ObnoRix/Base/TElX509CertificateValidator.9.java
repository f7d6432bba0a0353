package ObnoRix.Base;

import java.util.Date;
import org.freepascal.rtl.system;

public class TElX509CertificateValidator  extends TSBBaseObject
{
  
  /**
   * Fired after a CA certificate is retrieved
   */
  protected TSBCACertificateRetrievedEvent FOnCACertificateRetrieved = new TSBCACertificateRetrievedEvent();
  /**
   * Fired after CRL downloading
   */
  protected TSBCRLRetrievedEvent FOnCRLRetrieved = new TSBCRLRetrievedEvent();
  /**
   * Intended to allow using a custom default CRL storage for CRL lookups
   */
  protected TSBCRLNeededEvent FOnCRLNeeded = new TSBCRLNeededEvent();
  /**
   * Fired before a certificate retriever is used
   */
  protected TSBBeforeCertificateRetrieverUseEvent FOnBeforeCertificateRetrieverUse = new TSBBeforeCertificateRetrieverUseEvent();
  /**
   * Fired before CRL download
   */
  protected TSBBeforeCRLRetrieverUseEvent FOnBeforeCRLRetrieverUse = new TSBBeforeCRLRetrieverUseEvent();
  /**
   * Fired before OCSP query
   */
  protected TSBBeforeOCSPClientUseEvent FOnBeforeOCSPClientUse = new TSBBeforeOCSPClientUseEvent();
  /**
   * Fired before certificate processing
   */
  protected TSBBeforeCertificateProcessingEvent FOnBeforeCertificateProcessing = new TSBBeforeCertificateProcessingEvent();
  /**
   * Fired after certificate processing
   */
  protected TSBAfterCertificateProcessingEvent FOnAfterCertificateProcessing = new TSBAfterCertificateProcessingEvent();
  /**
   * Fired before certificate validation
   */
  protected TSBBeforeCertificateValidationEvent FOnBeforeCertificateValidation = new TSBBeforeCertificateValidationEvent();
  /**
   * Fired after certificate validation
   */
  protected TSBAfterCertificateValidationEvent FOnAfterCertificateValidation = new TSBAfterCertificateValidationEvent();
  /**
   * Fired when a CA certificate is needed.
   */
  protected TSBCACertificateNeededEvent FOnCACertificateNeeded = new TSBCACertificateNeededEvent();
  /**
   * Fired when a CA certificate is found.
   */
  protected TSBCACertificateFoundEvent FOnCACertificateFound = new TSBCACertificateFoundEvent();
  /**
   * Fired after CRL is used.
   */
  protected TSBAfterCRLUseEvent FOnAfterCRLUse = new TSBAfterCRLUseEvent();
  /**
   * Fired after OCSP response is used.
   */
  protected TSBAfterOCSPResponseUseEvent FOnAfterOCSPResponseUse = new TSBAfterOCSPResponseUseEvent();
  /**
   * Fired when it needs to check whether OCSP response signer is accepted
   */
  protected TSBOCSPResponseSignerValidEvent FOnOCSPResponseSignerValid = new TSBOCSPResponseSignerValidEvent();
  /**
   * Fired when CRL assignment results in an error.
   */
  protected TSBCertificateValidatorCRLErrorEvent FOnCRLError = new TSBCertificateValidatorCRLErrorEvent();
  /**
   * Fired when OCSP response assignment results in an error.
   */
  protected TSBCertificateValidatorOCSPErrorEvent FOnOCSPError = new TSBCertificateValidatorOCSPErrorEvent();
  /**
   * Fired when the certificate is found in cache.
   */
  protected TSBCertificateFoundInCacheEvent FOnCertificateFoundInCache = new TSBCertificateFoundInCacheEvent();
  /**
   * If set to true, revocation key usage checks are skipped.
   */
  protected boolean FIgnoreRevocationKeyUsage = false;
  /**
   * Allows configuring whether weak algorithms shall be ignored or treated as an error during validation.
   */
  protected TSBWeakAlgorithmHandlingMode FWeakAlgorithmHandlingMode = TSBWeakAlgorithmHandlingMode.wahIgnore;
  /**
   * Whether invalid certificates are still validated further.
   */
  protected boolean FValidateInvalidCertificates = false;
  /**
   * Selects whether revocation is checked with CRL, OCSP or both.
   */
  protected TSBX509RevocationCheckPreference FRevocationCheckPreference = TSBX509RevocationCheckPreference.rcpCheckBoth;
  /**
   * Contains System storage flags to use on Windows
   */
  protected int FSystemStoreFlags = 0;
  /**
   * If true, then the validator will use System certificates and CRL's stores.
   */
  protected boolean FUseSystemStorages = false;
  /**
   * Grace period used when choosing CRLs/OCSP responses around the validation moment.
   */
  protected int FRevocationMomentGracePeriod;
  /**
   * Controls how late-arriving OCSP responses are treated.
   */
  protected boolean FPromoteLongOCSPResponses;
  /**
   * If set, then the validator won't perform subject name matching if alt name is present in the certificate
   */
  protected boolean FSkipSubjectNameIfAltNameExists;


  /**
   * Set a procedure to be called when CRL retriever usage is
   * about to happen.
   */
  public void setOnBeforeCRLRetrieverUse( TSBBeforeCRLRetrieverUseEvent handler)
  {
    // The handler is copied into the existing field object and the field reference stays as it is,
    // so the trigger methods can test method.code without a null check.
    handler.fpcDeepCopy(FOnBeforeCRLRetrieverUse);
  }

  /**
   * Set a procedure to be called before a certificate is processed.
   */
  public void setOnBeforeCertificateProcessing( TSBBeforeCertificateProcessingEvent handler)
  {
    handler.fpcDeepCopy(FOnBeforeCertificateProcessing);
  }

  /**
   * Set a procedure to be called when certificate retriever usage is
   * about to happen.
   */
  public void setOnBeforeCertificateRetrieverUse( TSBBeforeCertificateRetrieverUseEvent handler)
  {
    handler.fpcDeepCopy(FOnBeforeCertificateRetrieverUse);
  }

  /**
   * Set a procedure to be called before a certificate is validated.
   */
  public void setOnBeforeCertificateValidation( TSBBeforeCertificateValidationEvent handler)
  {
    handler.fpcDeepCopy(FOnBeforeCertificateValidation);
  }

  /**
   * Set a procedure to be called when OCSP client usage is
   * about to happen.
   */
  public void setOnBeforeOCSPClientUse( TSBBeforeOCSPClientUseEvent handler)
  {
    handler.fpcDeepCopy(FOnBeforeOCSPClientUse);
  }

  /**
   * Set a procedure to be called when a CA certificate is found.
   * The handler may reject the certificate.
   */
  public void setOnCACertificateFound( TSBCACertificateFoundEvent handler)
  {
    handler.fpcDeepCopy(FOnCACertificateFound);
  }

  /**
   * Set a procedure to be called when CA certificate is needed.
   * It should return a TElX509Certificate object representing the CA certificate.
   */
  public void setOnCACertificateNeeded( TSBCACertificateNeededEvent handler)
  {
    handler.fpcDeepCopy(FOnCACertificateNeeded);
  }

  /**
   * Set a procedure to be called when CA certificate is retrieved
   */
  public void setOnCACertificateRetrieved( TSBCACertificateRetrievedEvent handler)
  {
    handler.fpcDeepCopy(FOnCACertificateRetrieved);
  }

  /**
   * This event is fired when CRL assignment (downloading) results in
   * an error.
   */
  public void setOnCRLError( TSBCertificateValidatorCRLErrorEvent handler)
  {
    handler.fpcDeepCopy(FOnCRLError);
  }

  /**
   * Set a procedure to be called when CRL storage is needed.
   */
  public void setOnCRLNeeded( TSBCRLNeededEvent handler)
  {
    handler.fpcDeepCopy(FOnCRLNeeded);
  }

  /**
   * Set a procedure to be called when CRL is retrieved
   */
  public void setOnCRLRetrieved( TSBCRLRetrievedEvent handler)
  {
    handler.fpcDeepCopy(FOnCRLRetrieved);
  }

  /**
   * Set a procedure to be called when certificate is found in cache.
   */
  public void setOnCertificateFoundInCache( TSBCertificateFoundInCacheEvent handler)
  {
    handler.fpcDeepCopy(FOnCertificateFoundInCache);
  }

  /**
   * This event is fired when OCSP response assignment (downloading) results in
   * an error.
   */
  public void setOnOCSPError( TSBCertificateValidatorOCSPErrorEvent handler)
  {
    handler.fpcDeepCopy(FOnOCSPError);
  }

  /**
   * Set a procedure to be called by the validator to check if OCSP response
   * signer certificate is accepted.
   */
  public void setOnOCSPResponseSignerValid( TSBOCSPResponseSignerValidEvent handler)
  {
    handler.fpcDeepCopy(FOnOCSPResponseSignerValid);
  }

  /**
   * Controls how late-arriving OCSP responses are treated.
   */
  public void setPromoteLongOCSPResponses( boolean value)
  {
    FPromoteLongOCSPResponses = value;
  }

  /**
   * Controls how the certificates will be checked for revocation: using CRL, OCSP or both.
   */
  public void setRevocationCheckPreference( TSBX509RevocationCheckPreference value)
  {
    FRevocationCheckPreference = value;
  }

  /**
   * Sets the grace period used when choosing CRLs/OCSP responses around the validation moment.
   */
  public void setRevocationMomentGracePeriod( int value)
  {
    // No range check; a zero or negative value is stored unchanged.
    FRevocationMomentGracePeriod = value;
  }

  /**
   * If set, then the validator won't perform subject name matching if alt name is present in the certificate
   */
  public void setSkipSubjectNameIfAltNameExists( boolean value)
  {
    FSkipSubjectNameIfAltNameExists = value;
  }

  /**
   * Sets the System storage flags to use on Windows
   */
  public void setSystemStoreFlags( int value)
  {
    FSystemStoreFlags = value;
  }

  /**
   * This property controls whether the operating system certificate stores will be used.
   * It can only be enabled on Windows with JNI initialized.
   */
  public final void setUseSystemStorages( boolean value)
  {
    // The requested value is dropped unless JNI is initialized and the OS is Windows; in every
    // other case the flag is forced to false.
    if (!((JNI.isInitialized()) && (SBUtils.isWindowsOS())))
      FUseSystemStorages = false;
    else
      FUseSystemStorages = value;

  }

  /**
   * Stores the flag as given; no platform or range check is applied.
   */
  public void setValidateInvalidCertificates( boolean value)
  {
    FValidateInvalidCertificates = value;
  }

  /**
   * Stores the mode as given; the field defaults to wahIgnore.
   */
  public void setWeakAlgorithmHandlingMode( TSBWeakAlgorithmHandlingMode value)
  {
    FWeakAlgorithmHandlingMode = value;
  }

  /**
   * Fills the distribution point with the certificate's issuer name and, if present,
   * its issuer alternative names, to serve as the implicit CRL source.
   */
  public final void setupImplicitDP( TElX509Certificate cert,  TElDistributionPoint dp)
  {
    int j = 0;
    dp.setIncluded((short)1);
    // Clearing first means a reused distribution point holds no names from an earlier certificate.
    dp.getName().clear();
    // Index 0 always holds the issuer directory name; issuer alternative names follow from index
    // 1.
    dp.getName().add();
    dp.getName().getName(0).setNameType(TSBGeneralName.gnDirectoryName);
    dp.getName().getName(0).getDirectoryName().assign(cert.getIssuerRDN());
    if ((cert.getExtensions().getIncluded() & 128) ==  128)
    {
      int lastIndex = cert.getExtensions().getIssuerAlternativeName().getContent().getCount() - 1;
      // The guard stops the do-while from running once when there are no alternative names, where
      // lastIndex is -1.
      if (lastIndex >= j)
      {
        do
        {
          j++;
          dp.getName().add();
          // Target index j is one past source index j-1. With 2 alternative names, lastIndex = 1,
          // j runs 1 and 2, and dp ends with 3 names (0..2).
          dp.getName().getName(j).assign(cert.getExtensions().getIssuerAlternativeName().getContent().getName(j - 1));

        }
        while (!(lastIndex < j));
      }
    }
  }

  public void triggerAfterCRLUse( TElX509Certificate cert,  TElX509Certificate issuerCert,  TElAbstractCRL crl)
  {
    TSBAfterCRLUseEvent eventHandler = FOnAfterCRLUse;
    if (eventHandler.method.code != null)
      eventHandler.invoke(this, cert, issuerCert, crl);

  }

  public void triggerAfterOCSPResponseUse( TElX509Certificate cert,  TElX509Certificate issuerCert,  TElOCSPResponse response)
  {
    TSBAfterOCSPResponseUseEvent eventHandler = FOnAfterOCSPResponseUse;
    if (eventHandler.method.code != null)
      eventHandler.invoke(this, cert, issuerCert, response);

  }

  public void triggerAfterProcessing( TElX509Certificate cert, TSBCertificateValidity[] validity, int[] reason, TSBBoolean doContinue)
  {
    TElAfterCertificateProcessingEventParams eventParams = null;
    if (FOnAfterCertificateProcessing.method.code != null)
    {
      eventParams = new TElAfterCertificateProcessingEventParams();
      try
      {
        // validity and reason are one-element arrays used as in/out parameters. The handler sees
        // the current values and may overwrite them.
        eventParams.Validity = validity[0];
        eventParams.Reason = reason[0];
        eventParams.DoContinue = TSBBoolean.assign(doContinue);
        FOnAfterCertificateProcessing.invoke(this, cert, eventParams);
        validity[0] = eventParams.Validity;
        reason[0] = eventParams.Reason;
        // The handler's DoContinue is copied into the caller's object; reassigning the parameter
        // would not reach the caller.
        TSBBoolean.assign(eventParams.DoContinue).fpcDeepCopy(doContinue);
      }
      finally
      {
        // The params object is freed even if the handler throws. Without a handler, all arguments
        // stay as they were.
        Object[] paramsRef = {eventParams}; eventParams = null;SBUtils.freeAndNil(paramsRef);

      }
    }

  }

  public void triggerAfterValidation( TElX509Certificate cert,  TElX509Certificate issuerCert, TSBCertificateValidity[] validity, int[] reason, TSBBoolean doContinue)
  {
    TElAfterCertificateValidationEventParams eventParams = null;
    if (FOnAfterCertificateValidation.method.code != null)
    {
      eventParams = new TElAfterCertificateValidationEventParams();
      try
      {
        eventParams.Validity = validity[0];
        eventParams.Reason = reason[0];
        eventParams.DoContinue = TSBBoolean.assign(doContinue);
        FOnAfterCertificateValidation.invoke(this, cert, issuerCert, eventParams);
        validity[0] = eventParams.Validity;
        reason[0] = eventParams.Reason;
        // Same copy-back as after processing, so the handler can end the walk by clearing
        // DoContinue.
        TSBBoolean.assign(eventParams.DoContinue).fpcDeepCopy(doContinue);
      }
      finally
      {
        Object[] paramsRef = {eventParams}; eventParams = null;SBUtils.freeAndNil(paramsRef);

      }
    }

  }

  public void triggerBeforeCRLRetrieverUse( TElX509Certificate cert,  TElX509Certificate issuerCert,  TSBGeneralName crlAddress,  String ldapServer, TElCustomCRLRetriever[] retriever)
  {
    TSBBeforeCRLRetrieverUseEvent eventHandler = FOnBeforeCRLRetrieverUse;
    if (eventHandler.method.code != null)
      retriever[0] = eventHandler.invoke(this, cert, issuerCert, crlAddress, ldapServer, retriever[0]);

  }

  public void triggerBeforeCertificateRetrieverUse( TElX509Certificate cert,  TSBGeneralName caAddress,  String ldapServer, TElCustomCertificateRetriever[] retriever)
  {
    TSBBeforeCertificateRetrieverUseEvent eventHandler = FOnBeforeCertificateRetrieverUse;
    if (eventHandler.method.code != null)
      retriever[0] = eventHandler.invoke(this, cert, caAddress, ldapServer);

  }

  public void triggerBeforeOCSPClientUse( TElX509Certificate cert,  TElX509Certificate issuer,  String url, TElOCSPClient[] ocspClient)
  {
    TSBBeforeOCSPClientUseEvent eventHandler = FOnBeforeOCSPClientUse;
    if (eventHandler.method.code != null)
      ocspClient[0] = eventHandler.invoke(this, cert, issuer, url, ocspClient[0]);

  }

  public void triggerBeforeProcessing( TElX509Certificate cert,  TSBCertificateValidity validity, int reason)
  {
    TSBBeforeCertificateProcessingEvent eventHandler = FOnBeforeCertificateProcessing;
    if (eventHandler.method.code != null)
      eventHandler.invoke(this, cert, validity, reason);

  }

  public void triggerBeforeValidation( TElX509Certificate cert,  TElX509Certificate issuerCert)
  {
    TSBBeforeCertificateValidationEvent eventHandler = FOnBeforeCertificateValidation;
    if (eventHandler.method.code != null)
      eventHandler.invoke(this, cert, issuerCert);

  }

  public boolean triggerCACertificateFound( TElX509Certificate cert,  TElX509Certificate caCert, boolean isRootCert)
  {
    TSBBoolean result = new TSBBoolean();
    // Default true, so a CA certificate is accepted unless a handler sets the flag to false.
    TSBBoolean.assign(true).fpcDeepCopy(result);
    TSBCACertificateFoundEvent eventHandler = FOnCACertificateFound;
    if (eventHandler.method.code != null)
      eventHandler.invoke(this, cert, caCert, isRootCert, result);

    return TSBBoolean.assign(result);
  }

  public void triggerCACertificateNeeded( TElX509Certificate cert, TElX509Certificate[] caCert)
  {
    // Cleared first, so without a handler the caller always gets null rather than a value left
    // over from earlier.
    caCert[0] = null;
    TSBCACertificateNeededEvent eventHandler = FOnCACertificateNeeded;
    if (eventHandler.method.code != null)
      caCert[0] = eventHandler.invoke(this, cert);

  }

  public void triggerCACertificateRetrieved( TElX509Certificate cert,  TSBGeneralName caAddress,  String ldapServer,  TElX509Certificate caCert)
  {
    TSBCACertificateRetrievedEvent eventHandler = FOnCACertificateRetrieved;
    if (eventHandler.method.code != null)
      eventHandler.invoke(this, cert, caAddress, ldapServer, caCert);

  }

  public void triggerCRLError( TElX509Certificate cert,  String crlAddressURL,  TElCustomCRLRetriever retriever, int resultCode)
  {
    TSBCertificateValidatorCRLErrorEvent eventHandler = FOnCRLError;
    if (eventHandler.method.code != null)
      eventHandler.invoke(this, cert, crlAddressURL, retriever, resultCode);

  }

  public void triggerCRLNeeded( TElX509Certificate cert,  TElX509Certificate caCert, TElCustomCRLStorage[] crlStorage)
  {
    TSBCRLNeededEvent eventHandler = FOnCRLNeeded;
    if (eventHandler.method.code != null)
      crlStorage[0] = eventHandler.invoke(this, cert, caCert);

  }

  public void triggerCRLRetrieved( TElX509Certificate cert,  TElX509Certificate caCert,  TSBGeneralName crlAddress,  String ldapServer,  TElAbstractCRL crl)
  {
    TSBCRLRetrievedEvent eventHandler = FOnCRLRetrieved;
    if (eventHandler.method.code != null)
      eventHandler.invoke(this, cert, caCert, crlAddress, ldapServer, crl);

  }

  /**
   * Fires CertificateFoundInCache event and returns true if the handler left its flag unset;
   * false otherwise.
   */
  public boolean triggerCertificateFoundInCache( TElX509Certificate cert,  TSBCertificateValidity validity, int reason)
  {
    TSBBoolean result = new TSBBoolean();
    // Default false, so with no handler the method returns true.
    TSBBoolean.assign(false).fpcDeepCopy(result);
    TSBCertificateFoundInCacheEvent eventHandler = FOnCertificateFoundInCache;
    if (eventHandler.method.code != null)
      eventHandler.invoke(this, cert, validity, reason, result);

    return !TSBBoolean.assign(result);
  }

  public void triggerOCSPError( TElX509Certificate cert,  String ocspAddressURL,  TElOCSPClient ocspClient, int resultCode)
  {
    TSBCertificateValidatorOCSPErrorEvent eventHandler = FOnOCSPError;
    if (eventHandler.method.code != null)
      eventHandler.invoke(this, cert, ocspAddressURL, ocspClient, resultCode);

  }

  public void triggerOCSPResponseSignerValid( TElX509Certificate requestedCert,  TElX509Certificate signerCert,  TElOCSPResponse ocspResponse,  TElX509Certificate issuerCert,  TSBBoolean valid)
  {
    TSBOCSPResponseSignerValidEvent eventHandler = FOnOCSPResponseSignerValid;
    if (eventHandler.method.code != null)
      eventHandler.invoke(this, requestedCert, signerCert, ocspResponse, issuerCert, valid);

  }

  public final void validate(TElX509Certificate cert, TElX509CertificateValidateResult result) throws ClassNotFoundException
  {
    // Validates at the current time, with null as the second argument and false as the third.
    validate(cert, null, false, new Date(), result);
  }

  /**
   * Validates CRL
   */
  public final boolean validateCRL(TElCustomCertStorage storage, TElAbstractCRL crl, final Date validationMoment, ArrayList crlChain, int[] errorCode) throws ClassNotFoundException
  {
    boolean result = false;;
    TElX509Certificate certificate;
    try
    {
      TSBBoolean defaultTrusted = new TSBBoolean();
      TSBCertificateValidity[] validationResult = new TSBCertificateValidity[1];
      getDefaultLogger().crlValidationBegin(crl, validationMoment);
      try
      {
        TSBBoolean.assign(false).fpcDeepCopy(defaultTrusted);
        system.fpc_initialize_array_object(validationResult, 0, TSBCertificateValidity.cvOk);
        // Start from cvInvalid so that any path that leaves validationResult unset counts as
        // failure.
        validationResult[0] = TSBCertificateValidity.cvInvalid;
        if (crlPresentInStack(crl, crlChain))
        {
          getDefaultLogger().addLogEntry("CRL found on stack: chain loop detected, exiting");
          errorCode[0] += 8192;
          result = false;
          // The loop check runs before the CRL is pushed, so returning here leaves crlChain
          // untouched and the inner finally that pops it is never entered.
          return result;
        }
        crlChain.add_2(crl);
        try
        {
          // authority key identifier extension present
          if ((crl.getExtensions().getIncluded() & 1) !=  1)
          {
            // Without an authority key identifier, the signer is looked up by issuer name alone,
            // using an empty key id.
            certificate = findSignerCertificate(storage,  crl.getIssuer(), SBUtils.emptyArray(), defaultTrusted);
          }
          else
            certificate = findSignerCertificate(storage, crl.getIssuer(), crl.getExtensions().getAuthorityKeyIdentifier().getKeyIdentifier(), defaultTrusted);
          // Returns false without setting any error bit, so callers cannot tell a missing signer
          // from a loop by errorCode alone.
          if (certificate == null)
          {
            getDefaultLogger().addLogEntry("CRL signing certificate was not found");
            result = false;
            return result;
          }

          if (crl.validate(certificate) !=  0)
          {
            getDefaultLogger().addLogEntry("Failed to validate CRL signature");
            result = false;
            return result;
          }

          // A trusted signer ends validation here, so its own chain is never built and the CRLSign
          // key-usage check further down is skipped for it.
          if (!TSBBoolean.not(defaultTrusted))
          {
            getDefaultLogger().addLogEntry("CRL signer is trusted, no further validation is needed");
            result = true;
            return result;
          }

          // A signer already on the stack is accepted without re-validation, which stops endless
          // recursion when a CA's certificate is covered by its own CRL.
          if (!certificatePresentInStack(certificate, crlChain))
          {
            getDefaultLogger().addLogEntry("Validating CRL signer chain");
            int[] reasonRef = new int[]{errorCode[0]};
            // The signer chain is judged at the CRL's thisUpdate time, not at validationMoment.
            // The error code travels through a one-element array and is copied back below.
            internalValidate(certificate, storage, false, crl.getThisUpdate(), crlChain, validationResult, reasonRef);
            errorCode[0] = reasonRef[0];
          }
          else
          {
            getDefaultLogger().addLogEntry("CRL signing certificate is already present in the validation stack, so performing no further validation");
            validationResult[0] = TSBCertificateValidity.cvOk;
          }
          // Only ordinal 0 counts as success; any other validity makes the CRL unusable.
          result = validationResult[0].fpcOrdinal() == 0;
          if (!result)
            return result;

          getDefaultLogger().addLogEntry("CRL validated successfully, just performing a couple of further policy checks");
          // key usage extension present
          if ((certificate.getExtensions().getIncluded() & 4) ==  4)
          {
            // The check runs only when the signer carries a key-usage extension; without one, any
            // signer passes. FIgnoreRevocationKeyUsage turns the check off.
            if ((!certificate.getExtensions().getKeyUsage().getCRLSign()) && (!FIgnoreRevocationKeyUsage))
            {
              // OR keeps earlier error bits and adds this one without clearing the others.
              errorCode[0] |= 0x400;
              result = false;
            }
          }
          if (!result)
            getDefaultLogger().addLogEntry("Policy checks failed");
        }
        finally
        {
          // Popping in finally restores crlChain to the caller's state on every exit after the
          // push, including early returns and exceptions, so sibling branches are not flagged as
          // loops.
          crlChain.remove(crl);

        }
      }
      finally
      {
        // The end entry sees the final result on every path. When an exception is thrown, result
        // is still false here.
        getDefaultLogger().crlValidationEnd(crl, result, errorCode[0]);
      }
    }
    catch(Throwable $ex)
    {
      throw rethrow$($ex);
    }
    return result;
  }

}
