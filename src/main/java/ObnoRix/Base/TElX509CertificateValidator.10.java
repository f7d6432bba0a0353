package ObnoRix.Base;

import android.content.Context;

import java.util.Date;
import org.freepascal.rtl.system;

// One part of the certificate validator class: the validation entry points for S/MIME, SSL and
// timestamping, the OCSP response validation routine, the constructor and the general validate method.
// The other members used here are declared in the other parts of this class.
public class TElX509CertificateValidator extends TSBBaseObject
{
    protected boolean FCacheValidationResults;
    protected int FCacheValidityTime;

    protected Date FCurrentValidityMoment;
    protected int FValidationStart;

    protected TElX509CertificateValidatorLogger FInternalLogger;

    
/**
 * Runs the S/MIME name and usage checks on untrusted certificates before general validation. An
 * empty name or a certificate with no RFC822 alternative names passes the name check.
 */
public final void validateForSMIME(TElX509Certificate Certificate, String RFC822Name, TElCustomCertStorage Storage, boolean Strict, Date Moment, TElX509CertificateValidateResult Result)
        throws ClassNotFoundException
  {
	TSBBoolean Fail;
    int NameOk;
    
    Fail = new TSBBoolean();
    Result.Validity = TSBCertificateValidity.cvOk;
    Result.Reason = 0;

    // Bit 4 of FSystemStoreFlags gates loading the Android system storages; the constructor sets
    // it by default.
    if ((getUseSystemStorages()) && (FSystemStoreFlags & 4) == 4)
    {
      initializeAndroidStorages();
    }

    // Trimmed and lowercased so it compares case-insensitively with the certificate's names, which
    // are normalized the same way.
    RFC822Name = SBStrUtils.stringToLower(SBStrUtils.stringTrim(RFC822Name));

    if (!checkIfTrusted(Certificate))
    {
      // NameOk stays 1 unless the certificate carries RFC822 names and none of them matches
      NameCheck:
      {
        if ((RFC822Name == null ? 0 : RFC822Name.length()) != 0 && (Certificate.getExtensions().getIncluded() & 0x40) == 64)
        {
          TElAlternativeNameExtension ext = Certificate.getExtensions().getSubjectAlternativeName();
          if (ext.getContent().getCount() > 0)
          {
            int NameIndex = 0;
            NameOk = 1;
            while (true)
            {
              NameIndex = ext.getContent().findNameByType(TSBGeneralName.gnRFC822Name, NameIndex);
              if (NameIndex != -1)
              {
                if (system.fpc_unicodestr_compare_equal(SBStrUtils.stringToLower(SBStrUtils.stringTrim(ext.getContent().getName(NameIndex).getRFC822Name())), RFC822Name) == 0)
                  break;
                NameIndex = NameIndex + 1;
                NameOk = 0;
              }
              if (NameIndex == -1)
                break NameCheck;
            }
          }
        }
        NameOk = 1;
      }

      if (NameOk != 0)
      {
        boolean KeyUsageFailed;
        if ((Certificate.getExtensions().getIncluded() & 4) != 4 || Certificate.getExtensions().getKeyUsage().getDigitalSignature() || Certificate.getExtensions().getKeyUsage().getNonRepudiation())
        {
          KeyUsageFailed = false;
        }
        else
        {
          Result.Validity = TSBCertificateValidity.cvInvalid;
          Result.Reason = Result.Reason | 0x400;
          // Fail starts false; the after-validation handler may set it true to go on despite the
          // failure.
          TSBBoolean.assign(false).fpcDeepCopy(Fail);
          TSBCertificateValidity Validity[] = new TSBCertificateValidity[1];
          system.fpc_initialize_array_object(Validity, 0, TSBCertificateValidity.cvOk);
          Validity[0] = Result.Validity;
          int Reason[] = new int[1];
          Reason[0] = Result.Reason;
          triggerAfterValidation(Certificate, null, Validity, Reason, Fail);
          Result.Validity = Validity[0];
          Result.Reason = Reason[0];
          if (TSBBoolean.not(Fail))
            return;
          KeyUsageFailed = true;
        }

        // Skipped after a key usage failure the handler chose to continue past, so at most one
        // 0x400 report is raised per call.
        if (!KeyUsageFailed && (Certificate.getExtensions().getIncluded() & 0x800) == 2048 && !Certificate.getExtensions().getExtendedKeyUsage().getEmailProtection())
        {
          Result.Validity = TSBCertificateValidity.cvInvalid;
          Result.Reason = Result.Reason | 0x400;
          TSBBoolean.assign(false).fpcDeepCopy(Fail);
          TSBCertificateValidity Validity[] = new TSBCertificateValidity[1];
          system.fpc_initialize_array_object(Validity, 0, TSBCertificateValidity.cvOk);
          Validity[0] = Result.Validity;
          int Reason[] = new int[1];
          Reason[0] = Result.Reason;
          triggerAfterValidation(Certificate, null, Validity, Reason, Fail);
          Result.Validity = Validity[0];
          Result.Reason = Reason[0];
          if (TSBBoolean.not(Fail))
            return;
        }
      }

      // A name mismatch is reported only if no usage check returned first, so 0x200 can be missing
      // when 0x400 ended the call.
      if (NameOk == 0)
      {
        Result.Validity = TSBCertificateValidity.cvInvalid;
        Result.Reason = Result.Reason | 0x200;
        TSBBoolean.assign(false).fpcDeepCopy(Fail);
        TSBCertificateValidity Validity[] = new TSBCertificateValidity[1];
        system.fpc_initialize_array_object(Validity, 0, TSBCertificateValidity.cvOk);
        Validity[0] = Result.Validity;
        int Reason[] = new int[1];
        Reason[0] = Result.Reason;
        triggerAfterValidation(Certificate, null, Validity, Reason, Fail);
        Result.Validity = Validity[0];
        Result.Reason = Reason[0];
        if (TSBBoolean.not(Fail))
          return;
      }
    }

    // validate starts again from cvOk and Reason 0, so flags set above reach the caller only on
    // the early-return paths where the handler left Fail false.
    validate(Certificate, Storage, Strict, Moment, Result);
  }

  public final void validateForSSL(TElX509Certificate Certificate, String ServerName, String ServiceName, TSBHostRole Role, TElCustomCertStorage Storage, boolean CheckFQDN, Date Moment, TElX509CertificateValidateResult Result)
        throws ClassNotFoundException
  {
    validateForSSL(Certificate, ServerName, ServiceName, Role, Storage, CheckFQDN, Moment, false, Result);
  }

  public final void validateForTimestamping(TElX509Certificate Certificate, TElCustomCertStorage Storage, boolean Strict, Date Moment, TElX509CertificateValidateResult Result)
throws ClassNotFoundException
  {
    TSBBoolean Fail;

    Fail = new TSBBoolean();
    TSBCertificateValidity t1;
    Result.Validity = t1 = TSBCertificateValidity.cvOk;
    Result.Reason = 0;
    // A timestamping certificate needs key usage with digitalSignature or nonRepudiation, and an
    // extended key usage holding exactly one purpose, which must be timeStamping.
    if (!((((Certificate.getExtensions().getIncluded() & 4) == 4) && (Certificate.getExtensions().getKeyUsage().getDigitalSignature() || Certificate.getExtensions().getKeyUsage().getNonRepudiation()) 
	&& ((Certificate.getExtensions().getIncluded() & 0x800) == 2048) && Certificate.getExtensions().getExtendedKeyUsage().getTotalUsageCount() == 1) && Certificate.getExtensions().getExtendedKeyUsage().getTimeStamping()))
    {
      Result.Validity = TSBCertificateValidity.cvInvalid;
      Result.Reason = Result.Reason | 0x400;
      TSBBoolean.assign(false).fpcDeepCopy(Fail);
      TSBCertificateValidity Validity[] = new TSBCertificateValidity[1];
      system.fpc_initialize_array_object(Validity, 0, t1);
      Validity[0] = Result.Validity;
      int Reason[] = new int[1];
      Reason[0] = Result.Reason;
      triggerAfterValidation(Certificate, null, Validity, Reason, Fail);
      Result.Validity = Validity[0];
      Result.Reason = Reason[0];
      if (TSBBoolean.not(Fail))
        return;
    }

    validate(Certificate, Storage, Strict, Moment, Result);
  }

  /**
   * Returns true only when the signature verifies against an accepted signer and, for a dedicated
   * signer, the policy checks pass. Reason accumulates flags and is never cleared here.
   */
  public final boolean validateOCSP(TElCustomCertStorage Storage, TElX509Certificate Certificate, TElX509Certificate ParentCA, TElOCSPResponse Response, Date Moment, ArrayList Stack, int Reason[])
	throws ClassNotFoundException
  {
	try {
    boolean result;
    TElX509Certificate SignCert;
    TSBCertificateValidity v;
    TSBBoolean ExactMatch;
    TSBBoolean CAMatch;
	int DedicatedSigner;

    ExactMatch = new TSBBoolean();
    CAMatch = new TSBBoolean();
    // SignCert stays ParentCA when the response is signed by the CA itself.
    SignCert = ParentCA;
    result = false;
    v = TSBCertificateValidity.cvInvalid;
    TSBBoolean.assign(false).fpcDeepCopy(CAMatch);
    TSBBoolean.assign(false).fpcDeepCopy(ExactMatch);
    SBUtils.emptyArray();
    SBUtils.emptyArray();

    //prevent infinite recursions: check if the response being validated is already
    //on the stack, if so this response was already validated
    if (!(ocspResponsePresentInStack(Response, Stack)))
    {
      Stack.add_2(Response);
	  try
      {
        if (Response.isSignerCertificate(ParentCA))
        {
          getDefaultLogger().addLogEntry("OCSP response is signed with the CA certificate");
          DedicatedSigner = 0;
        }
        else
        {
          getDefaultLogger().addLogEntry("OCSP response is signed with a dedicated certificate");
          SignCert = Response.getSignerCertificate();

          //the signer is accepted if it is issued by the parent CA (or its issuer),
          //shares the parent CA key, or refers to it by key identifier;
          //otherwise the user is asked to confirm it

          if (SignCert != null)
          {
            TSBBoolean.assign(SBRDN.compareRDN(SignCert.getIssuerRDN(), ParentCA.getSubjectRDN()) || SBRDN.compareRDN(SignCert.getIssuerRDN(), ParentCA.getIssuerRDN())).fpcDeepCopy(ExactMatch);
            boolean SameKey;
            boolean KeyIdMatch;
            // An issuer name equal to the parent CA's subject or issuer is enough, and the key
            // checks are skipped.
            if (!TSBBoolean.not(ExactMatch))
            {
              KeyIdMatch = false;
              SameKey = false;
            }
            else
            {
              TElX509Certificate CACert = findCA(Storage, SignCert, CAMatch);
              // The response's own certificates are searched only when it carries more than one.
              if (CACert == null && Response.getCertificates().getCount() > 1)
                CACert = findCA(Response.getCertificates(), SignCert, CAMatch);

              if (CACert == null)
                SameKey = false;
              else
              {
				byte[][] CABlob = new byte[1][];
				system.fpc_initialize_array_dynarr(CABlob, 0);
                CACert.getPublicKeyBlob(CABlob);
				byte[] CAKey = CABlob[0];
				byte[][] ParentBlob = new byte[1][];
				system.fpc_initialize_array_dynarr(ParentBlob, 0);
                ParentCA.getPublicKeyBlob(ParentBlob);
				byte[] ParentKey = ParentBlob[0];
                SameKey = SBUtils.compareMem(CAKey, ParentKey);
				byte[][] CARelease = new byte[1][];
				system.fpc_initialize_array_dynarr(CARelease, 0);
				CARelease[0] = CAKey;
				SBUtils.releaseArray(CARelease);
				byte[][] ParentRelease = new byte[1][];
				system.fpc_initialize_array_dynarr(ParentRelease, 0);
				ParentRelease[0] = ParentKey;
				SBUtils.releaseArray(ParentRelease);
              }

              // A key identifier match is tried only when the keys differ, and needs an authority
              // key identifier on the signer and a subject key identifier on the parent CA.
              KeyIdMatch = !SameKey && ((SignCert.getExtensions().getIncluded() & 1) == 1) && ((ParentCA.getExtensions().getIncluded() & 2) == 2) && SBUtils.compareContent(SignCert.getExtensions().getAuthorityKeyIdentifier().getValue(), ParentCA.getExtensions().getSubjectKeyIdentifier().getValue());
            }

            if (!TSBBoolean.or(KeyIdMatch || SameKey, ExactMatch))
            {
              //The signer could not be linked to the parent CA.
              //Ask user if we should accept it
              //If user tells that the cert is OK then proceed with its validation
              //Otherwise treat as invalid
              getDefaultLogger().addLogEntry("The credentials of the OCSP signing certificate are wrong and require explicit confirmation from user");
              // ExactMatch is reused as the handler's answer and starts false, so a handler that
              // leaves it unchanged rejects the signer and no signature check follows.
              TSBBoolean.assign(false).fpcDeepCopy(ExactMatch);
              triggerOCSPResponseSignerValid(Certificate, ParentCA, Response, SignCert, ExactMatch);

              if (TSBBoolean.not(ExactMatch))
                SignCert = null;
            }
          }
          DedicatedSigner = 1;
        }

        if (SignCert != null)
        {
          getDefaultLogger().addLogEntry("Checking OCSP response signature");
          // Only ordinal 0 of the validation outcome counts as a good signature; any other outcome
          // leaves result false.
          if ((Response.validate(SignCert)).fpcOrdinal() == 0)
          {
            getDefaultLogger().addLogEntry("OCSP signature is OK");

            // A trusted signer sets result to true while v stays cvInvalid, so the
            // dedicated-signer policy checks below are skipped for it.
            if (checkIfTrusted(SignCert))
            {
              getDefaultLogger().addLogEntry("OCSP response signed by a trusted certificate, skipping further validation");
              result = true;
            }
            else
              if (certificatePresentInStack(SignCert, Stack) || hasOCSPNoCheckExtension(SignCert, Moment))
              {
                // The signer chain is not validated here, but v becomes cvOk, so the key usage
                // policy checks still run.
                v = TSBCertificateValidity.cvOk;
                getDefaultLogger().addLogEntry("OCSP signing certificate is already present in the validation stack or has ocsp-no-check extension, skipping further processing");
              }
              else
              {
                getDefaultLogger().addLogEntry("Validating OCSP signer chain");

                if (Storage != null)
                {
                  // Merging the caller's storage with the response certificates lets the chain be
                  // built from both; the copy is freed in finally.
                  TElMemoryCertStorage TempStorage = new TElMemoryCertStorage(null);
				  try {
                    Storage.exportTo(TempStorage);
                    Response.getCertificates().exportTo(TempStorage);

                    {
                        TSBCertificateValidity Validity[] = new TSBCertificateValidity[1];
                        system.fpc_initialize_array_object(Validity, 0, TSBCertificateValidity.cvOk);
                        Validity[0] = v;
                        int ChainReason[] = { Reason[0] };
          				// The signer chain is checked at the response's production time, not at
          				// Moment, and Stack is passed so nested OCSP checks can see this response.
          				internalValidate(SignCert, TempStorage, false, Response.getProducedAt(), Stack, Validity, ChainReason);
						v = Validity[0];
						Reason[0] = ChainReason[0];
                    }
				  }
				  finally {
                    Object[] os = { TempStorage };
                    SBUtils.freeAndNil(os);
				  }
                }
                else
                {
                  TSBCertificateValidity Validity[] = new TSBCertificateValidity[1];
                  system.fpc_initialize_array_object(Validity, 0, TSBCertificateValidity.cvOk);
                  Validity[0] = v;
                  int ChainReason[] = { Reason[0] };
                  internalValidate(SignCert, Response.getCertificates(), false, Response.getProducedAt(), Stack, Validity, ChainReason);
                  v = Validity[0];
                  Reason[0] = ChainReason[0];
                }
              }

            if (v == TSBCertificateValidity.cvOk)
            {
              result = true;
              getDefaultLogger().addLogEntry("OCSP response validated successfully, just performing a couple of further policy checks");
              // Key usage and extended key usage are enforced only on a dedicated signer;
              // FIgnoreRevocationKeyUsage turns both checks off.
              if (DedicatedSigner != 0)
              {
                if ((SignCert.getExtensions().getIncluded() & 4) == 4 && !SignCert.getExtensions().getKeyUsage().getDigitalSignature() && !SignCert.getExtensions().getKeyUsage().getNonRepudiation() && !FIgnoreRevocationKeyUsage)
                {
                  Reason[0] = Reason[0] | 0x400;
                  result = false;
                }

                if ((SignCert.getExtensions().getIncluded() & 0x800) == 2048 && !SignCert.getExtensions().getExtendedKeyUsage().getOCSPSigning() && !FIgnoreRevocationKeyUsage)
                {
                  Reason[0] = Reason[0] | 0x400;
                  result = false;
                }
              }

              if (!result)
                getDefaultLogger().addLogEntry("Policy checks failed");
            }
          }
        }
      }
      finally
      {
        // Removing in finally keeps the stack balanced even when a check throws.
        Stack.remove(Response);
      }
    }
    else
    {
      //the response is already being validated further up the stack
      Reason[0] = Reason[0] + 8192;
    }

    return result;
	}
	catch (Throwable e) { throw rethrow$(e); }
  }

  public final boolean validationParametersChanged(TElX509CertificateValidationResult Source)
  {
    boolean result;

    //compare result and validator parameters. If
    //there is a difference, return True, otherwise return false.

    result = getIgnoreSystemTrust() != Source.getIgnoreSystemTrust() || getUseSystemStorages() != Source.getUseSystemStorages() || getSystemStoreFlags() != Source.getSystemStoreFlags() || getCheckValidityPeriodForTrusted() != Source.getCheckValidityPeriodForTrusted() || getIgnoreCAKeyUsage() != Source.getIgnoreCAKeyUsage() || getIgnoreRevocationKeyUsage() != Source.getIgnoreRevocationKeyUsage() || getIgnoreCABasicConstraints() != Source.getIgnoreCABasicConstraints() || getIgnoreCANameConstraints() != Source.getIgnoreCANameConstraints() || getValidateInvalidCertificates() != Source.getValidateInvalidCertificates() || getForceCompleteChainValidationForTrusted() != Source.getForceCompleteChainValidationForTrusted() || getRevocationMomentGracePeriod() != Source.getRevocationMomentGracePeriod() || getImplicitlyTrustSelfSignedCertificates() != Source.getImplicitlyTrustSelfSignedCertificates() || getLookupCRLByNameIfDPNotPresent() != Source.getLookupCRLByNameIfDPNotPresent() || getSkipSubjectNameIfAltNameExists() != Source.getSkipSubjectNameIfAltNameExists() || getIgnoreSSLKeyUsage() != Source.getIgnoreSSLKeyUsage();

    return result;
  }

  protected Context FCtx;
  protected TSBX509CrossCertificationValidationStrategy FCrossCertificationValidationStrategy;
  protected TElX509CertificateValidatorLogger FLogger;
 
  protected int FMaxValidationTime;
  protected boolean FPromoteLongOCSPResponses;
  protected boolean FSkipSubjectNameIfAltNameExists;

  /**
   * Defaults enable result caching, system storages with flag 4 and the smart cross-certification
   * strategy.
   */
  public TElX509CertificateValidator(Context ctx) 
  { 
    super();

    FCacheValidationResults = true;
    FCacheValidityTime = 300000;
    FSkipSubjectNameIfAltNameExists = true;
    FPromoteLongOCSPResponses = false;
    FImplicitlyTrustSelfSignedCertificates = false;
    FLogger = null;
    FMaxValidationTime = 0;
    FUseSystemStorages = true;
    // OR keeps any bits already set on the field while adding flag 4.
    FSystemStoreFlags |= 4;
    FCrossCertificationValidationStrategy = TSBX509CrossCertificationValidationStrategy.csvsSmart;
    FRevocationMomentGracePeriod = 60;
    FCRLManager = SBCRLStorage.crlManagerAddRef();  
    FOCSPClientManager = SBOCSPClient.ocspClientManagerAddRef();  
    FCertRetrieverManager = SBCertRetriever.certificateRetrieverManagerAddRef();
    FInternalLogger =  new TElX509CertificateValidatorLogger();
    FCtx = ctx;
  }

  /**
   * Resets per-call state so nothing from a previous validation carries over, then runs the chain
   * check with no OCSP stack.
   */
  public final void validate(TElX509Certificate Certificate, TElCustomCertStorage Storage, boolean Strict, Date Moment, TElX509CertificateValidateResult Result)
        throws ClassNotFoundException
  {
    FCurrentValidityMoment = Moment;
    if ((getUseSystemStorages()) && (FSystemStoreFlags & 4) == 4)
    {
      initializeAndroidStorages();
    }
    SBRandom.sbRndSeed(SBUtils.emptyArray());
    TSBCertificateValidity t1;
    Result.Validity = t1 = TSBCertificateValidity.cvOk;
    Result.Reason = 0;
    FChainCertificates.clear();
    clearUsedValidationInfo();
    // The tick count is truncated to int when stored.
    FValidationStart = (int) SBUtils.getTickCount();
    TSBCertificateValidity Validity[] = new TSBCertificateValidity[1];
    system.fpc_initialize_array_object(Validity, 0, t1);
    Validity[0] = Result.Validity;
    int Reason[] = new int[1];
    Reason[0] = Result.Reason;
    internalValidate(Certificate, Storage, Strict, Moment, null, Validity, Reason);
    Result.Validity = Validity[0];
    Result.Reason = Reason[0];
  }

	protected TElMemoryCertStorage FChainCertificates = new TElMemoryCertStorage();
	protected boolean FIgnoreRevocationKeyUsage = false;

	protected int FSystemStoreFlags = 0;
	protected boolean FUseSystemStorages = false;

	protected TElCRLManager FCRLManager;
	protected TElOCSPClientManager FOCSPClientManager;
	protected TElCertificateRetrieverManager FCertRetrieverManager;

	protected int FRevocationMomentGracePeriod;
	protected boolean FImplicitlyTrustSelfSignedCertificates;
}
