/*
 * Validates X.509 certificates and their chains, with CRL and OCSP revocation checks, trust lists
 * and a result cache. validate, and the SSL, S/MIME and timestamping variants after their own name
 * and key usage checks, reset per-run state and call internalValidate. internalValidate walks the
 * chain level by level: findCA gathers CA candidates, each candidate is checked for signature, CA
 * extensions, validity period and revocation through performCRLCheck and performOCSPCheck, and
 * filterResults and getCumulativeValidity fold the results into one. CRL and OCSP signers are
 * validated by nested internalValidate calls that share a validation stack to detect loops, and
 * results go to a process-wide cache guarded by read and write locks that is reused only when the
 * recorded settings match. Event handlers can replace retrievers, reject or supply CAs, and
 * rewrite validity and reason at several points.
 */
package ObnoRix.Base;

import android.content.Context;

import java.util.Date;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 * Objects created in field initializers are released in Destroy, the storages and lists through
 * deleteStorages and the used-info containers directly, so a field added here needs its release
 * added there too.
 */
public class TElX509CertificateValidator extends TSBBaseObject 
{
  // Hash algorithm identifiers that count as strong when a signature is checked
  static int[] _strongAlgorithms;
  /**
   * Android system certificate store. It stays null until initializeAndroidStorages builds it,
   * which needs bit 4 of FSystemStoreFlags and a non-null FCtx, and it goes back to null if
   * building throws. checkIfTrusted, findSignerCertificate and findCA all cope with null here.
   */
  protected TElJavaCertStorage FAndroidStorage;
  /**
   * When true, internalValidate also runs validateAlgorithm on explicitly trusted certificates;
   * otherwise only untrusted ones are checked for a strong hash algorithm.
   */
  protected boolean FCheckStrongAlgorithmForTrusted;
  /**
   * Validation moment of the current run, set by validate and validateForSSL;
   * findSignerCertificate and findCA use it to pick a cached result that was valid at that moment.
   */
  protected Date FCurrentValidityMoment;
  /**
   * Tick count taken at the start of a run. internalValidate, including its recursive calls for
   * CRL and OCSP signers, measures elapsed time from this single value against FMaxValidationTime.
   */
  protected int FValidationStart;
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
   * Trusted storages. A certificate found in any of them counts as explicitly trusted in
   * checkIfTrusted, and CAs found here enter findCA's list flagged as trusted.
   */
  protected ArrayList FTrustedCertificates = new ArrayList();
  /**
   * Storages whose certificates certificateIsBlocked reports, so internalValidate rejects them
   * with reason 0x800.
   */
  protected ArrayList FBlockedCertificates = new ArrayList();
  /**
   * Extra storages searched for CA and signer certificates; certificates from them are never
   * flagged as trusted.
   */
  protected ArrayList FKnownCertificates = new ArrayList();
  /**
   * Caller-supplied CRL storages that retrieveCRLs searches after the shared CRL cache and before
   * going online.
   */
  protected ArrayList FKnownCRLs = new ArrayList();
  /**
   * Copies of OCSP responses made by addKnownOCSPResponses. performOCSPCheck tries them before
   * contacting any responder, and clearKnownOCSPResponses frees each one.
   */
  protected ArrayList FKnownOCSPResponses = new ArrayList();
  /**
   * Certificates from the chain attached to the validated certificate. validate clears it at the
   * start of a run, and findCA and findSignerCertificate search it, where hits are never treated
   * as trusted.
   */
  protected TElMemoryCertStorage FChainCertificates = new TElMemoryCertStorage();
  /**
   * CA certificates supplied by the CACertificateNeeded event or downloaded in findCA. validate
   * does not clear it, so these certificates stay available to later runs of the same validator.
   */
  protected TElMemoryCertStorage FCachedCACertificates = new TElMemoryCertStorage();
  /**
   * Every certificate processed during a run, exposed through getUsedCertificates and emptied by
   * clearUsedValidationInfo.
   */
  protected TElMemoryCertStorage FUsedCertificates = new TElMemoryCertStorage();
  /**
   * CRLs consulted during a run; retrieveCRLs also searches it when the shared CRL cache is
   * disabled.
   */
  protected TElMemoryCRLStorage FUsedCRLs = new TElMemoryCRLStorage();
  /**
   * Copies of the OCSP responses consulted during a run, held here and freed by
   * clearUsedValidationInfo.
   */
  protected ArrayList FUsedOCSPResponses = new ArrayList();
  /**
   * Pool of CRL retrievers. getCRLRetriever takes a supporting one out, and retrieveCRLs puts back
   * whatever it obtained, including ones made by FCRLManager, so deleteCRLRetrievers frees all of
   * them.
   */
  protected ArrayList FCRLRetrievers = new ArrayList();
  /**
   * Pool of OCSP clients, handled the same way by getOCSPClient and performOCSPCheck.
   */
  protected ArrayList FOCSPClients = new ArrayList();
  /**
   * Pool of certificate retrievers, handled the same way by getCertificateRetriever and findCA.
   */
  protected ArrayList FCertificateRetrievers = new ArrayList();
  /**
   * Decides whether internalValidate calls performCRLCheck. Together with FCheckOCSP it also
   * decides which cached results isCertificateInCache accepts.
   */
  protected boolean FCheckCRL = true;
  protected boolean FCheckOCSP = true;
  /**
   * When set, a failure to retrieve or validate a CRL marks the certificate invalid, and
   * retrieveCRLs throws for an explicit distribution point that yields no CRL.
   */
  protected boolean FMandatoryCRLCheck = true;
  /**
   * When set, a missing or unusable OCSP response marks the certificate invalid in
   * performOCSPCheck.
   */
  protected boolean FMandatoryOCSPCheck = true;
  /**
   * Takes effect only when neither CRL nor OCSP is mandatory. The certificate is then invalid if
   * every revocation source that was tried failed.
   */
  protected boolean FMandatoryRevocationCheck = true;
  /**
   * When false, explicitly trusted certificates skip checkValidityPeriod in internalValidate.
   */
  protected boolean FCheckValidityPeriodForTrusted = true;
  /**
   * This flag and the two below it switch off the matching checks in validateCAExtensions.
   */
  protected boolean FIgnoreCAKeyUsage = false;
  protected boolean FIgnoreCABasicConstraints = false;
  protected boolean FIgnoreCANameConstraints = false;
  /**
   * If set to true, revocation key usage checks are skipped.
   */
  protected boolean FIgnoreRevocationKeyUsage = false;
  /**
   * When set, validateForSSL skips its key usage and extended key usage checks.
   */
  protected boolean FIgnoreSSLKeyUsage = false;
  /**
   * When set, findMatchingOCSP accepts a stored response whose signer is not linked to the issuer.
   * The signer must still carry OCSP signing in its extended key usage, but may hold other usages
   * too.
   */
  protected boolean FIgnoreBadOCSPChains = false;
  /**
   * Allows configuring whether weak algorithms shall be ignored or treated as an error during validation.
   */
  protected TSBWeakAlgorithmHandlingMode FWeakAlgorithmHandlingMode = TSBWeakAlgorithmHandlingMode.wahIgnore;
  /**
   * Whether invalid certificates are still validated further.
   */
  protected boolean FValidateInvalidCertificates = false;
  /**
   * When false, a trusted certificate whose checks pass stops its branch of the chain walk instead
   * of going on to its CA.
   */
  protected boolean FForceCompleteChainValidationForTrusted = true;
  /**
   * When true, self-signed certificates also go through the revocation checks in internalValidate.
   */
  protected boolean FForceRevocationCheckForRoot = true;
  /**
   * When set, getCRLRetriever, getOCSPClient and getCertificateRetriever return null, so nothing
   * is fetched online and only local or cached data is used.
   */
  protected boolean FOfflineMode = false;
  /**
   * Selects whether revocation is checked with CRL, OCSP or both.
   */
  protected TSBX509RevocationCheckPreference FRevocationCheckPreference = TSBX509RevocationCheckPreference.rcpCheckBoth;
  /**
   * When set, retrieveCRLs adds one implicit distribution point built by setupImplicitDP, and
   * performCRLCheck counts the CRL check as applied even when the certificate has no distribution
   * points extension.
   */
  protected boolean FLookupCRLByNameIfDPNotPresent = false;
  /**
   * Contains System storage flags to use on Windows
   */
  protected int FSystemStoreFlags = 0;
  /**
   * When set, certificates from the Android store can still be found but are not treated as
   * trusted.
   */
  protected boolean FIgnoreSystemTrust = false;
  /**
   * If true, then the validator will use System certificates and CRL's stores.
   */
  protected boolean FUseSystemStorages = false;
  /**
   * Shared managers, obtained with AddRef in the constructor and released in Destroy. They supply
   * a retriever or client when the local pool has none that fits.
   */
  protected TElCRLManager FCRLManager;
  protected TElOCSPClientManager FOCSPClientManager;
  protected TElCertificateRetrieverManager FCertRetrieverManager;
  /**
   * Grace period used when choosing CRLs/OCSP responses around the validation moment.
   */
  protected int FRevocationMomentGracePeriod;
  /**
   * When set, a self-signed certificate with a good signature gets cvOk instead of cvSelfSigned.
   */
  protected boolean FImplicitlyTrustSelfSignedCertificates;
  /**
   * Controls how late-arriving OCSP responses are treated.
   */
  protected boolean FPromoteLongOCSPResponses;
  /**
   * If set, then the validator won't perform subject name matching if alt name is present in the certificate
   */
  protected boolean FSkipSubjectNameIfAltNameExists;
  /**
   * Logger set by the caller. getDefaultLogger uses it when it is non-null, and Destroy does not
   * free it.
   */
  protected TElX509CertificateValidatorLogger FLogger;
  /**
   * Fallback logger, created by the constructor and freed in Destroy.
   */
  protected TElX509CertificateValidatorLogger FInternalLogger;
  /**
   * Window in milliseconds after a cached result's last validation time during which that result
   * may be reused; the constructor sets 300000, that is five minutes.
   */
  protected int FCacheValidityTime;
  /**
   * Whether internalValidate reads and writes the shared certificate cache.
   */
  protected boolean FCacheValidationResults;
  /**
   * Time budget in milliseconds for a whole run, checked on entry and before each tree level; 0
   * turns the check off.
   */
  protected int FMaxValidationTime;
  /**
   * Strategy ordinal 0 to 3, as listed in the comment above isStrategyStoppingAtTrusted. It drives
   * filterResults, findCA and early termination in internalValidate.
   */
  protected TSBX509CrossCertificationValidationStrategy FCrossCertificationValidationStrategy;
  /**
   * Android context; without it initializeAndroidStorages builds no system store.
   */
  protected Context FCtx;
  static 
  {
    // Fills the 20 slots of _strongAlgorithms from a constant through the runtime helper.
    // validateAlgorithm scans exactly 20 entries, so the array size and that loop's bound of 19
    // must change together.
    system.fpc_tcon_cardinal_array_from_string("", _strongAlgorithms = new int[20], 0, 20);
    // Calls the empty hook declared below, which does nothing.
    fpc_init_typed_consts_helper();
  }

  /**
   * Adds to o.Res every certificate in storage that isIssuerCertificate accepts as an issuer of
   * o.Certificate, tagged with the given trusted flag. findCA calls it once for each source
   * storage.
   */
  public static final void addCACertificates(CertValidatorNestedVars o, TElCustomCertStorage storage, boolean trusted)
  {
    // A null storage, such as an Android store that was never built, and a self-signed subject add
    // nothing.
    if (storage == null || o.Certificate.getSelfSigned())
      return;
    
    // i starts at -1 and is raised before use, so the do-while visits 0 through length. The length
    // check skips an empty storage, where the body would otherwise run once with index 0.
    int i = -1;
    int length = storage.getCount() - 1;
    if (length >= 0)
      do
      {
        i++;
        if (!SBCustomCertStorage.isIssuerCertificate(o.Certificate, storage.getCertificate(i), true))
          continue;
        
        o.Res.add(storage.getCertificate(i), trusted, true);
      }
      while (length > i);
    
  }

  /**
   * Adds every item of sourceList to targetList with the same trusted flag. Each item is cast to
   * TElX509Certificate, so any other item type raises ClassCastException.
   */
  public static final void copyCertificates(CertValidatorNestedVars o, ArrayList sourceList, TElX509CACertificateList targetList, boolean trusted)
  {
    int i = -1;
    int length = sourceList.getCount() - 1;
    if (length >= 0)
      do
      {
        i++;
        targetList.add((TElX509Certificate)sourceList.getItem(i), trusted, true);
      }
      while (length > i);
    
  }

  /**
   * Checks the signature hash algorithm of o.CurrentCertificate against the table, so it only
   * works after internalValidate has set the frame's current certificate. It returns true on the
   * first match and false after all 20 entries miss.
   */
  public static final boolean validateAlgorithm(ValidationFrame o, TElX509Certificate issuerCertificate)
  {
    boolean result;
    int i;
    int hashAlgorithm;
    result = true;
    hashAlgorithm = o.CurrentCertificate.getSignatureAlgorithmIdentifier().getSignatureHashAlgorithm();
    i = -1;
    do
    {
      i++;
      // The table entry is masked to an unsigned 32-bit value held in a long, and hashAlgorithm is
      // widened to long for the compare. For example, a hash value equal to entry 5 returns true
      // when i reaches 5.
      if (hashAlgorithm == (_strongAlgorithms[i] & 0xFFFFFFFFL))
        return result;
      
    }
    while (i < 19);
    result = false;
    return result;
  }

  /**
   * Returns true when none of the enabled CA checks fails. invalid starts true and is cleared by a
   * basic constraints or name constraints violation. result receives the value of invalid only
   * when the key usage check passes or is not run, so a CA lacking keyCertSign gives false
   * whatever else holds.
   */
  public static final boolean validateCAExtensions(ValidationFrame o, TElX509Certificate subjectCertificate, TElX509Certificate caCertificate)
  {
    boolean result;
    boolean invalid;
    
    result = false;
    invalid = true;
    
    if (!o.self.getIgnoreCABasicConstraints())
    {
      // Only version 3 and later certificates carry extensions, so earlier versions pass each
      // check; the version is masked to an unsigned byte.
      if ((caCertificate.getVersion() & 0xFF) >= 3)
      {
        // Violated when the extension is absent (bit 0x100), not critical, not a CA, or has a path
        // length limit below the current tree level. CurrPathLen is 0 for the end certificate's CA
        // and 1 for the next CA up, so a limit of 0 passes at level 0 and fails at level 1; -1
        // skips the limit test.
        if (((caCertificate.getExtensions().getIncluded() & 0x100) != 0x100)
            || !(caCertificate.getExtensions().getBasicConstraints().getCritical())
            || !(caCertificate.getExtensions().getBasicConstraints().getCA())
            || ((caCertificate.getExtensions().getBasicConstraints().getPathLenConstraint() != -1)
                && (caCertificate.getExtensions().getBasicConstraints().getPathLenConstraint() < o.CurrPathLen)))
        {
          invalid = false;
        }
        
        if (!invalid)
        {
          o.self.getDefaultLogger().addLogEntry("Basic constraints are violated");
        }
      }
    }
    
    // Name constraints apply only when the CA includes that extension (bit 0x200).
    if (!o.self.FIgnoreCANameConstraints)
    {
      if ((caCertificate.getVersion() & 0xFF) >= 3)
      {
        if ((caCertificate.getExtensions().getIncluded() & 0x200) == 0x200)
        {
          // The subject's alternative names are used only when its extension is present (bit
          // 0x40), else null is passed; the value is kept in the shared frame.
          if ((subjectCertificate.getExtensions().getIncluded() & 0x40) != 0x40)
          {
            o.altName = null;
          }
          else
          {
            o.altName = subjectCertificate.getExtensions().getSubjectAlternativeName().getContent();
          }
          if (!caCertificate.getExtensions().getNameConstraints().areNamesAcceptable(subjectCertificate.getSubjectRDN(), o.altName))
          {
            o.self.getDefaultLogger().addLogEntry("Name constraints are violated");
            invalid = false;
          }
        }
      }
    }
    
    // Key usage is checked only when the CA carries that extension (bit 4).
    if (!o.self.getIgnoreCAKeyUsage())
    {
      if ((caCertificate.getVersion() & 0xFF) >= 3)
      {
        if ((caCertificate.getExtensions().getIncluded() & 4) == 4)
        {
          if (!caCertificate.getExtensions().getKeyUsage().getKeyCertSign())
          {
            o.self.getDefaultLogger().addLogEntry("Key usage is violated");
          }
          else
          {
            result = invalid;
          }
        }
        else
        {
          result = invalid;
        }
      }
      else
      {
        result = invalid;
      }
    }
    else
    {
      result = invalid;
    }
    return result;
  }

  /**
   * Whether a cross-certification strategy (0 Optimistic, 1 Pessimistic, 2 Smart, 3 No cross
   * certification, as SBCertValidator names them) ends chain validation at a trusted CA: every
   * strategy but Pessimistic does; Pessimistic validates the whole chain.
   */
  private static boolean isStrategyStoppingAtTrusted(int strategy)
  {
    return strategy != 1;
  }

  /**
   * Without a context the Android store is never built.
   */
  public TElX509CertificateValidator()
  {
    this(null);
  }

  /**
   * Removes from the shared cache every validation result last validated more than maxValidityTime
   * milliseconds before asOfTime, then drops certificates left with no results. For example, with
   * 300000 a result validated at T is removed once asOfTime is later than T plus five minutes, and
   * kept at exactly T plus five minutes.
   */
  public static void clearOutdatedCacheRecords(Date asOfTime, int maxValidityTime)
  {
    TElCacheCertStorage storage;
    TElX509CachedCertificate crtStore;
    int i, j;
    
    storage = SBCertValidator.getCertificateCache();
    // The write lock covers the whole pass and is released in finally, also on the early return
    // for an empty cache.
    storage.beginWrite();
    try
    {
      if (storage.getCount() == 0)
        return;
      
      
      j = storage.getCount() - 1;
      if (j >= 0)
      {
        // j is raised once and lowered before each use, so entries are visited from the last down
        // to 0. Walking backwards keeps the indices of unvisited entries stable when one is
        // removed.
        j++;
        do
        {
          j--;
          crtStore = (TElX509CachedCertificate)storage.getCertificate(j);
          if (crtStore.getValidationResultCount() > 0)
          {
            i = crtStore.getValidationResultCount() - 1;
            if (i >= 0)
            {
              // Results are likewise visited from last to first, so removeValidationResult does
              // not shift the ones still to check.
              i++;
              do
              {
                i--;
                if (SBUtils.dateTimeCompare(asOfTime, SBUtils.dateTimeAddMillis(crtStore.getValidationResults(i).getLastValidatedTime(), maxValidityTime)) > 0)
                {
                  crtStore.removeValidationResult(i);
                }
              }
              while (i > 0);
            }
          }
          // This also removes certificates that had no results to start with.
          if (crtStore.getValidationResultCount() == 0)
          {
            storage.remove(j);
          }
        }
        while (j > 0);
      }
      
    }
    finally
    {
      storage.endWrite();
    }
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

  /**
   * Empties the cache shared by every validator in the process, under its write lock.
   */
  public static void resetCertificateCache()
  {
    TElCacheCertStorage o;
    
    o = SBCertValidator.getCertificateCache();
    o.beginWrite();
    try
    {
      o.clear();
    }
    finally
    {
      o.endWrite();
    }
  }

  /**
   * Releases, in this order, the Android store, the storages and lists, the pooled retrievers and
   * clients, the used-info objects and their containers, the shared manager references and the
   * internal logger. clearUsedValidationInfo must run before FUsedOCSPResponses is freed, because
   * it frees the responses that list holds.
   */
  @Override
  public void Destroy()
  {
    {
      // freeAndNil takes a one-element array so it can clear the slot; reading the slot back
      // stores the result into the field.
      Object[] rval = {FAndroidStorage};
      SBUtils.freeAndNil(rval);
      FAndroidStorage = (TElJavaCertStorage)rval[0];
    }
    deleteStorages();
    deleteCRLRetrievers();
    deleteOCSPClients();
    deleteCertificateRetrievers();
    clearUsedValidationInfo();
    {
      Object[] rval = {FUsedCertificates};
      SBUtils.freeAndNil(rval);
      FUsedCertificates = (TElMemoryCertStorage)rval[0];
    }
    {
      Object[] rval = {FUsedCRLs};
      SBUtils.freeAndNil(rval);
      FUsedCRLs = (TElMemoryCRLStorage)rval[0];
    }
    {
      Object[] rval = {FUsedOCSPResponses};
      SBUtils.freeAndNil(rval);
      FUsedOCSPResponses = (ArrayList)rval[0];
    }
    // These releases pair with the AddRef calls in the constructor.
    SBCRLStorage.crlManagerRelease();
    SBOCSPClient.ocspClientManagerRelease();
    SBCertRetriever.certificateRetrieverManagerRelease();
    {
      Object[] rval = {FInternalLogger};
      SBUtils.freeAndNil(rval);
      FInternalLogger = (TElX509CertificateValidatorLogger)rval[0];
    }
    super.Destroy();
  }

  /**
   * Null and an already listed storage are ignored, so each storage is searched once per lookup.
   */
  public final void addBlockedCertificates(TElCustomCertStorage storage)
  {
    if ((storage != null) && (FBlockedCertificates.indexOf(storage) == -1))
    {
      FBlockedCertificates.add_2(storage);
    }
  }

  /**
   * Records a validation result in the shared cache under its write lock, either as a new cached
   * certificate or as one more result on an existing one. Results with validity ordinal 3 or 4 are
   * not cached. The result object is built with this validator, and isCertificateInCache later
   * compares its recorded settings with the current ones.
   */
  public final void addCertificateToCache(TElX509Certificate cert, Date currentMoment, TSBCertificateValidity validity, int invalidReason)
  {
    TElCacheCertStorage cache;
    TElX509CachedCertificate cachedCert;
    int index;
    TElX509CertificateValidationResult res;
    if ((validity.fpcOrdinal() == 3) || (validity.fpcOrdinal() == 4))
    {
      return;
    }
    
    cache = SBCertValidator.getCertificateCache();
    cache.beginWrite();
    try
    {
      index = cache.indexOf(cert);
      if (index < 0)
      {
        cache.add(cert, currentMoment, validity, invalidReason, this);
      }
      else
      {
        cachedCert = (TElX509CachedCertificate)cache.getCertificate(index);
        res = new TElX509CertificateValidationResult(this);
        res.setLastValidatedTime(currentMoment);
        res.setValidity(validity);
        res.setReason(invalidReason);
        // A negative index means the cached certificate did not take the result, so the result is
        // freed here.
        if (cachedCert.addValidationResult(res) < 0)
        {
          {
            Object[] rval = {res};
            SBUtils.freeAndNil(rval);
            res = (TElX509CertificateValidationResult)rval[0];
          }
        }
      }
    }
    finally
    {
      cache.endWrite();
    }
  }

  /**
   * Works like addCertificateToCache but writes into a per-run cache. internalValidate merges that
   * cache into the shared one only after a successful run, and a null cache records nothing.
   */
  public final void addCertificateToInterimCache(TElCacheCertStorage cache, TElX509Certificate cert, Date currentMoment, TSBCertificateValidity validity, int invalidReason)
  {
    TElX509CachedCertificate cachedCert;
    int index;
    TElX509CertificateValidationResult res;
    
    if ((validity.fpcOrdinal() == 3) || (validity.fpcOrdinal() == 4))
    {
      return;
    }
    
    if (cache == null)
      return;
    
    
    cache.beginWrite();
    try
    {
      index = cache.indexOf(cert);
      if (index < 0)
      {
        cache.add(cert, currentMoment, validity, invalidReason, this);
      }
      else
      {
        cachedCert = (TElX509CachedCertificate)cache.getCertificate(index);
        res = new TElX509CertificateValidationResult(this);
        res.setLastValidatedTime(currentMoment);
        res.setValidity(validity);
        res.setReason(invalidReason);
        if (cachedCert.addValidationResult(res) < 0)
        {
          {
            Object[] rval = {res};
            SBUtils.freeAndNil(rval);
            res = (TElX509CertificateValidationResult)rval[0];
          }
        }
      }
    }
    finally
    {
      cache.endWrite();
    }
  }

  public final void addKnownCRLs(TElCustomCRLStorage crls)
  {
    if ((crls != null) && (FKnownCRLs.indexOf(crls) == -1))
    {
      FKnownCRLs.add_2(crls);
    }
  }

  public final void addKnownCertificates(TElCustomCertStorage storage)
  {
    if ((storage != null) && (FKnownCertificates.indexOf(storage) == -1))
    {
      FKnownCertificates.add_2(storage);
    }
  }

  /**
   * Stores a new object filled with assign, so the caller keeps its own; unlike the storage lists
   * there is no duplicate check.
   */
  public final void addKnownOCSPResponses(TElOCSPResponse responses)
  {
    TElOCSPResponse o;
    
    o = new TElOCSPResponse();
    o.assign(responses);
    FKnownOCSPResponses.add_2(o);
  }

  public final void addTrustedCertificates(TElCustomCertStorage storage)
  {
    if ((storage != null) && (FTrustedCertificates.indexOf(storage) == -1))
    {
      FTrustedCertificates.add_2(storage);
    }
  }

  /**
   * Records each CRL once for getUsedCRLs; performCRLCheck calls it for every CRL it examines.
   */
  public final void addUsedCRL(TElAbstractCRL crl)
  {
    if (FUsedCRLs.indexOf(crl) < 0)
    {
      FUsedCRLs.add(crl);
    }
  }

  /**
   * Records each processed certificate once for getUsedCertificates.
   */
  public final void addUsedCertificate(TElX509Certificate cert)
  {
    if (FUsedCertificates.indexOf(cert) < 0)
    {
      FUsedCertificates.add(cert, false);
    }
  }

  /**
   * Keeps one copy of each distinct response, compared with equalsTo. The copy lets callers such
   * as performOCSPCheck free their own response afterwards.
   */
  public final void addUsedOCSPResponse(TElOCSPResponse resp)
  {
    TElOCSPResponse o;
    boolean present;
    int i1;
    i1 = FUsedOCSPResponses.getCount() - 1;
    present = false;
    {
      int i = -1;
      if (i1 >= 0)
      {
        do
        {
          i++;
          if (((TElOCSPResponse)FUsedOCSPResponses.getItem(i)).equalsTo(resp))
          {
            present = true;
            break;
          }
        }
        while (i1 > i);
      }
    }
    if (!present)
    {
      o = new TElOCSPResponse();
      o.assign(resp);
      FUsedOCSPResponses.add_2(o);
    }
  }

  /**
   * Copies each source entry that has a certificate, together with its validation stack, to the
   * end of targetResults. internalValidate uses it to move a certificate's surviving CA results
   * into the next tree level. Entries with a null certificate, made for self-signed certificates
   * and missing CAs, are skipped, which ends that branch of the walk.
   */
  public final void appendResults(TElX509ChainEntryValidationResultList sourceResults, TElX509ChainEntryValidationResultList targetResults)
  {
    int i = -1;
    int length = sourceResults.getCount() - 1;
    if (length >= 0)
    {
      do
      {
        i++;
        if (sourceResults.getValidationResults(i).getCertificate() != null)
        {
          // The arguments copy validity, reason, the trusted flag and the continue flag; the
          // returned index is then used to fill the new entry's stack.
          int index = targetResults.add(sourceResults.getValidationResults(i).getCertificate(), sourceResults.getValidationResults(i).getValidity(), sourceResults.getValidationResults(i).getReason(), sourceResults.getValidationResults(i).getTrusted(), sourceResults.getValidationResults(i).getDoContinue(), true);
          int j = -1;
          int length1 = sourceResults.getValidationResults(i).getValidationStack().getCount() - 1;
          if (length1 >= 0)
            do
            {
              j++;
              targetResults.getValidationResults(index).getValidationStack().add_2(sourceResults.getValidationResults(i).getValidationStack().getItem(j));
            }
            while (length1 > j);
          
        }
      }
      while (length > i);
    }
  }

  /**
   * True when any blocked storage holds a certificate equal to the given one; an empty list blocks
   * nothing.
   */
  public final boolean certificateIsBlocked(TElX509Certificate certificate)
  {
    boolean result;
    int i;
    
    result = false;
    int length = FBlockedCertificates.getCount() - 1;
    if (length >= 0)
    {
      i = -1;
      do
      {
        i++;
        if (findCertificateInStorage(certificate, (TElCustomCertStorage)FBlockedCertificates.getItem(i)) != -1)
        {
          result = true;
          break;
        }
      }
      while (length > i);
    }
    return result;
  }

  /**
   * Stacks mix certificates, CRLs and OCSP responses from nested validation, so only certificate
   * items are compared; a null stack holds nothing.
   */
  public final boolean certificatePresentInStack(TElX509Certificate certificate, ArrayList stack)
  {
    boolean result;
    int i;
    
    result = false;
    if (stack != null)
    {
      int length = stack.getCount() - 1;
      if (length >= 0)
      {
        i = -1;
        do
        {
          i++;
          if (((TObject)stack.getItem(i) instanceof TElX509Certificate)
              && (((TElX509Certificate)stack.getItem(i)).equals(certificate)))
          {
            result = true;
            break;
          }
        }
        while (length > i);
      }
    }
    
    return result;
  }

  /**
   * True when a trusted storage holds the certificate. Failing that, the Android store is checked,
   * but only when system storages are on, bit 4 is set and system trust is not ignored.
   */
  public final boolean checkIfTrusted(TElX509Certificate cert)
  {
    boolean result;
    int i;
    
    result = false;
    int length = FTrustedCertificates.getCount() - 1;
    if (length >= 0)
    {
      i = -1;
      do
      {
        i++;
        if (findCertificateInStorage(cert, (TElCustomCertStorage)FTrustedCertificates.getItem(i)) > -1)
        {
          result = true;
          break;
        }
      }
      while (length > i);
    }
    // Fall back to the Android system store when system trust is enabled
    if ((!result)
        && (FAndroidStorage != null)
        && ((FSystemStoreFlags & 4) == 4)
        && FUseSystemStorages
        && (!FIgnoreSystemTrust)
    )
    {
      if (findCertificateInStorage(cert, FAndroidStorage) > -1)
      {
        result = true;
      }
    }
    
    return result;
  }


    /**
     * Applies one OCSP response to the certificate. Found tells the caller whether the response
     * gave a usable status: it is true only when an entry for the certificate and CA exists and
     * its status is not unknown. The response's signature and signer are checked through
     * validateOCSP, a revoked status marks the certificate invalid, and begin and end are logged
     * even when an exception occurs.
     */
    public final void checkOCSPResponse(TElOCSPResponse AResponse, TElCustomCertStorage AStorage, TElX509Certificate ACertificate,
        TElX509Certificate ACA, Date AValidationTime, ArrayList ALoopDetector, TSBBoolean Found, TSBCertificateValidity[] Validity,
        int[] ValidationResult)
        throws ClassNotFoundException
    {
        int i;

        this.getDefaultLogger().ocspValidationBegin(AResponse, AValidationTime);
        try
        {
            i = AResponse.findResponse(ACertificate, ACA);
            // TSBBoolean.assign builds a value and fpcDeepCopy writes it into the caller's holder;
            // boolean out parameters are returned this way throughout the class.
            TSBBoolean.assign(i != -1).fpcDeepCopy(Found);
            if (!TSBBoolean.assign(Found))
                this.getDefaultLogger().addLogEntry("OCSP entry not found for the certificate being checked");
            else
            {
                this.getDefaultLogger().addLogEntry("OCSP response contains a status for the certificate being checked");
                // The response is recorded as used before it is validated, so it appears in
                // getUsedOCSPResponses even when its signature check fails.
                this.addUsedOCSPResponse(AResponse);
                // A failed signature or signer check marks the certificate invalid with 0x100 and
                // raises OCSP error 2001, but the status below is still read.
                if (!(this.validateOCSP(AStorage, ACertificate, ACA, AResponse, AValidationTime, ALoopDetector, ValidationResult)))
                {
                    this.getDefaultLogger().addLogEntry("OCSP response validation failed");
                    this.triggerOCSPError(ACertificate, "", null, 2001);
                    Validity[0] = TSBCertificateValidity.cvInvalid;
                    ValidationResult[0] = ValidationResult[0] | 0x100;
                }
                else
                    this.getDefaultLogger().addLogEntry("OCSP response validated");
                // check the status of the needed entry
                switch (AResponse.getResponse(i).getCertStatus())
            	{
                    // Status 1 is logged as revoked. Status 0 matches neither case and leaves
                    // validity and reason as they are.
                    case 1:
                        // An empty validation time counts any revocation. Otherwise only a
                        // revocation at or before the validation time counts, so a certificate
                        // revoked later is still good at an earlier moment. A revocation sets
                        // reason bit 2 and raises OCSP error 2005.
                        if (SBUtils.isEmptyDateTime(AValidationTime) || (AResponse.getResponse(i).getRevocationTime().compareTo(AValidationTime) <= 0))
                        {
                            this.getDefaultLogger().addLogEntry("As per the OCSP response, the certificate is revoked");
                            this.triggerOCSPError(ACertificate, "", null, 2005);
                            Validity[0] = TSBCertificateValidity.cvInvalid;
                            ValidationResult[0] = ValidationResult[0] | 2;
                        }
                        break;
                    // An unknown status makes Found false, so the caller treats the response as
                    // unusable.
                    case 2:
                        this.getDefaultLogger().addLogEntry("As per the OCSP response, the status of the certificate is unknown");
                        TSBBoolean.assign(false).fpcDeepCopy(Found);
                        break;
                }
            }
        }
        finally
        {
            this.getDefaultLogger().ocspValidationEnd(AResponse, TSBBoolean.assign(Found), Validity[0], ValidationResult[0]);
        }
    }

    /**
     * Compares the validity period as OLE date numbers, using the current UTC time when the
     * validation time converts to 0. A start after the moment sets reason 4 and an end before it
     * sets 8; either one makes the certificate invalid. Both bounds are inclusive, and a valid
     * period never resets an earlier invalid state. For example, validFrom 45001.0 with moment
     * 45000.5 adds 4.
     */
    public final void checkValidityPeriod(TElX509Certificate ACertificate, Date AValidationTime, TSBCertificateValidity[] Validity,
         int[] ValidationResult)
    {
        double VT;
        VT = (double) SBUtils.dateTimeToOADate(AValidationTime);
        if (VT == 0)
            VT = SBUtils.dateTimeToOADate(SBUtils.utcNow());
        if (SBUtils.dateTimeToOADate(ACertificate.getValidFrom()) > VT)
        {
            ValidationResult[0] = ValidationResult[0] | 4;
            Validity[0] = TSBCertificateValidity.cvInvalid;
        }
        if (SBUtils.dateTimeToOADate(ACertificate.getValidTo()) < VT)
        {
            ValidationResult[0] = ValidationResult[0] | 8;
            Validity[0] = TSBCertificateValidity.cvInvalid;
        }
    }

    public final void clearBlockedCertificates()
    {
        this.FBlockedCertificates.clear();
    }

    public final void clearKnownCRLs()
    {
        this.FKnownCRLs.clear();
    }

    public final void clearKnownCertificates()
    {
        this.FKnownCertificates.clear();
    }

    /**
     * Frees every stored copy before emptying the list, since addKnownOCSPResponses created them.
     */
    public final void clearKnownOCSPResponses()
    {
        int i, Last;

        Last = this.FKnownOCSPResponses.getCount() - 1;
        if (Last >= 0)
        {
            i = -1;
            do
            {
                i = i + 1;
                ((TElOCSPResponse) this.FKnownOCSPResponses.getItem(i)).Free();
            }
            while (!(Last <= i));
        }
        this.FKnownOCSPResponses.clear();
    }

    public final void clearTrustedCertificates()
    {
        this.FTrustedCertificates.clear();
    }

    /**
     * Empties the per-run record of used certificates, CRLs and OCSP responses, freeing the
     * response copies first. validate calls this at the start of each run.
     */
    public final void clearUsedValidationInfo()
    {
        int Last, i;

        this.FUsedCertificates.clear();
        this.FUsedCRLs.clear();
        Last = this.FUsedOCSPResponses.getCount() - 1;
        if (Last >= 0)
        {
            i = -1;
            do
            {
                i = i + 1;
                ((TElOCSPResponse) this.FUsedOCSPResponses.getItem(i)).Free();
            }
            while (!(Last <= i));
        }
        this.FUsedOCSPResponses.clear();
    }

    /**
     * Only CRL items in the mixed stack are compared with equals; a null stack holds nothing.
     */
    public final boolean crlPresentInStack(TElAbstractCRL ACRL, ArrayList AStack)
    {
        boolean Result;
        int i, Last;

        Result = false;
        if (AStack != null)
        {
            Last = AStack.getCount() - 1;
            if (Last >= 0)
            {
                i = -1;
                do
                {
                    i = i + 1;
                    if (((TObject) AStack.getItem(i) instanceof TElAbstractCRL) && ((TElAbstractCRL) AStack.getItem(i)).equals(ACRL))
                    {
                        Result = true;
                        return Result;
                    }
                }
                while (!(Last <= i));
            }
        }
        return Result;
    }

    /**
     * Frees each pooled retriever and then the list itself, leaving FCRLRetrievers null, so it is
     * called only from Destroy.
     */
    public final void deleteCRLRetrievers()
    {
        int Last, i;
        Object[] Ref;

        Last = this.FCRLRetrievers.getCount() - 1;
        if (Last >= 0)
        {
            i = -1;
            do
            {
                i = i + 1;
                ((TElCustomCRLRetriever) this.FCRLRetrievers.getItem(i)).Free();
            }
            while (!(Last <= i));
        }
        // free the list itself
        Ref = new Object[] {this.FCRLRetrievers};
        SBUtils.freeAndNil(Ref);
        this.FCRLRetrievers = (ArrayList) Ref[0];
    }

    /**
     * Does the same as deleteCRLRetrievers for certificate retrievers.
     */
    public final void deleteCertificateRetrievers()
    {
        int Last, i;
        Object[] Ref;

        Last = this.FCertificateRetrievers.getCount() - 1;
        if (Last >= 0)
        {
            i = -1;
            do
            {
                i = i + 1;
                ((TElCustomCertificateRetriever) this.FCertificateRetrievers.getItem(i)).Free();
            }
            while (!(Last <= i));
        }
        // free the list itself
        Ref = new Object[] {this.FCertificateRetrievers};
        SBUtils.freeAndNil(Ref);
        this.FCertificateRetrievers = (ArrayList) Ref[0];
    }

    /**
     * Does the same for OCSP clients.
     */
    public final void deleteOCSPClients()
    {
        int Last, i;
        Object[] Ref;

        Last = this.FOCSPClients.getCount() - 1;
        if (Last >= 0)
        {
            i = -1;
            do
            {
                i = i + 1;
                ((TElOCSPClient) this.FOCSPClients.getItem(i)).Free();
            }
            while (!(Last <= i));
        }
        Ref = new Object[] {this.FOCSPClients};
        SBUtils.freeAndNil(Ref);
        this.FOCSPClients = (ArrayList) Ref[0];
    }

    /**
     * Frees the two certificate storages, then empties and frees each list in turn; it is called
     * only from Destroy.
     */
    public final void deleteStorages()
    {
        Object[] Ref;

        Ref = new Object[] {this.FChainCertificates};
        SBUtils.freeAndNil(Ref);
        this.FChainCertificates = (TElMemoryCertStorage) Ref[0];
        Ref = new Object[] {this.FCachedCACertificates};
        SBUtils.freeAndNil(Ref);
        this.FCachedCACertificates = (TElMemoryCertStorage) Ref[0];
        this.clearTrustedCertificates();
        Ref = new Object[] {this.FTrustedCertificates};
        SBUtils.freeAndNil(Ref);
        this.FTrustedCertificates = (ArrayList) Ref[0];
        this.clearKnownCertificates();
        Ref = new Object[] {this.FKnownCertificates};
        SBUtils.freeAndNil(Ref);
        this.FKnownCertificates = (ArrayList) Ref[0];
        this.clearBlockedCertificates();
        Ref = new Object[] {this.FBlockedCertificates};
        SBUtils.freeAndNil(Ref);
        this.FBlockedCertificates = (ArrayList) Ref[0];
        this.clearKnownCRLs();
        Ref = new Object[] {this.FKnownCRLs};
        SBUtils.freeAndNil(Ref);
        this.FKnownCRLs = (ArrayList) Ref[0];
        this.clearKnownOCSPResponses();
        Ref = new Object[] {this.FKnownOCSPResponses};
        SBUtils.freeAndNil(Ref);
        this.FKnownOCSPResponses = (ArrayList) Ref[0];
    }

    /**
     * Folds the per-CA results of one certificate, or the per-entry results of one level, into a
     * single validity, reason, trusted flag and continue flag, and prunes AResults in place for
     * the next level. The cross-certification strategy decides the fold: 0 and 2 pick the best
     * validity, 1 the worst, and 3 with any results takes the first entry as it is. AKeepInvalid
     * keeps failed entries so the walk can go on past them.
     */
    public final void filterResults(TElX509ChainEntryValidationResultList AResults, TElX509Certificate ACertificate, boolean AKeepInvalid,
        TSBCertificateValidity[] Validity, int[] ValidationResult, TSBBoolean Trusted, TSBBoolean DoContinue)
    {
        TSBCertificateValidity CurValidity, TrustedValidity;
        int i, Last, Strategy;
        String S;
        int[] CVH = new int[5], CVRH = new int[5];
        int T, TrustedReason;
        boolean TrustedFound;

        TrustedValidity = TSBCertificateValidity.cvOk;
        TrustedReason = 0;
        TrustedFound = false;
        // The certificate is used only for log text; null is passed when a whole level is folded.
        if (ACertificate == null)
            S = "";
        else
            S = "" + " for certificate (" + SBCertValidator.getCertIdentifierForLogger(ACertificate) + ")";
        this.getDefaultLogger().addLogEntry("Processing CA validation results" + S + " and getting cumulative validity figures");
        this.getDefaultLogger().addLogEntry("" + "Total results to process: " + SBStrUtils.intToStr(AResults.getCount()));
        if (AResults.getCount() > 1)
        {
            this.getDefaultLogger().addLogEntry("This is a cross-certification scenario: several different CAs were found");
            this.getDefaultLogger().addLogEntry("" + SBCertValidator.crossCertificationValidationStrategyToStr(this.getCrossCertificationValidationStrategy()) + " " +
                "strategy will be applied to construct the final validation result if conflicting intermediary results are encountered");
            // ordinal 3 is the 'no cross certification' strategy
            if (this.getCrossCertificationValidationStrategy().fpcOrdinal() == 3)
                this.getDefaultLogger().addLogEntry("" + "As cross certification validation strategy is set to 'no cross certification', only the first CA validation result will be considered, and the rest will be discarded");
        }
        else if (AResults.getCount() == 0)
            this.getDefaultLogger().addLogEntry("The provided list is empty, meaning no CAs were found");
        // This branch runs for strategies 0 to 2, and for strategy 3 only when the list is empty.
        if ((AResults.getCount() < 1) || (this.getCrossCertificationValidationStrategy().fpcOrdinal() != 3))
        {
            // For an empty list, strategies 0 to 2 find no counts below and end with
            // cvStorageError and reason 0, overriding these values; only strategy 3 keeps
            // cvChainUnvalidated with reason 32.
            if (AResults.getCount() == 0)
            {
                Validity[0] = TSBCertificateValidity.cvChainUnvalidated;
                ValidationResult[0] = 32;
            }
            // CVH counts results per validity value, and CVRH ORs their reasons. Both are indexed
            // by ordinal, and the size 5 matches the five values walked here.
            for (T = 0; T <= 4; T++)
            {
                CurValidity = TSBCertificateValidity.fpcValueOf(T);
                CVH[CurValidity.fpcOrdinal()] = 0;
                CVRH[CurValidity.fpcOrdinal()] = 0;
            }
            // count the results and combine the reasons per validity value, remembering the first trusted valid result
            Last = AResults.getCount() - 1;
            if (Last >= 0)
            {
                i = -1;
                do
                {
                    i = i + 1;
                    CVH[AResults.getValidationResults(i).getValidity().fpcOrdinal()] = CVH[AResults.getValidationResults(i).getValidity().fpcOrdinal()] + 1;
                    // Reasons are OR-ed. For example, two invalid results with reasons 2 and 8
                    // give 10, and the same bit repeated stays one bit, e.g. 2 | 2 = 2.
                    CVRH[AResults.getValidationResults(i).getValidity().fpcOrdinal()] = CVRH[AResults.getValidationResults(i).getValidity().fpcOrdinal()] | AResults.getValidationResults(i).getReason();
                    // Only the first result that is both cvOk and trusted is kept, for the
                    // override further down.
                    if ((AResults.getValidationResults(i).getValidity() == TSBCertificateValidity.cvOk) && AResults.getValidationResults(i).getTrusted() && !TrustedFound)
                    {
                        TrustedValidity = AResults.getValidationResults(i).getValidity();
                        TrustedReason = AResults.getValidationResults(i).getReason();
                        TrustedFound = true;
                    }
                }
                while (!(Last <= i));
            }

            Strategy = this.FCrossCertificationValidationStrategy.fpcOrdinal();
            // Example for strategies 0 and 2: an ok result with reason 0 and an invalid one with
            // reason 2 give cvOk with reason 0, and without AKeepInvalid the invalid entry is
            // removed.
            if ((Strategy == 0) || (Strategy == 2))
            {
                // any valid result wins
                if (CVH[TSBCertificateValidity.cvOk.fpcOrdinal()] > 0)
                    Validity[0] = TSBCertificateValidity.cvOk;
                else if (CVH[TSBCertificateValidity.cvInvalid.fpcOrdinal()] > 0)
                    Validity[0] = TSBCertificateValidity.cvInvalid;
                else if (CVH[TSBCertificateValidity.cvSelfSigned.fpcOrdinal()] > 0)
                    Validity[0] = TSBCertificateValidity.cvSelfSigned;
                else if (CVH[TSBCertificateValidity.cvChainUnvalidated.fpcOrdinal()] > 0)
                    Validity[0] = TSBCertificateValidity.cvChainUnvalidated;
                else
                    Validity[0] = TSBCertificateValidity.cvStorageError;
                ValidationResult[0] = CVRH[Validity[0].fpcOrdinal()];
                if (!(AKeepInvalid))
                {
                    // keep only the valid results
                    i = 0;
                    // A removal shifts later entries down, so i advances only past entries that
                    // are kept.
                    while (AResults.getCount() > i)
                        if (AResults.getValidationResults(i).getValidity() == TSBCertificateValidity.cvOk)
                            i = i + 1;
                        else
                            AResults.remove(i);
                }
            }
            else if (Strategy == 1)
            {
                // the strictest result wins
                if (CVH[TSBCertificateValidity.cvInvalid.fpcOrdinal()] > 0)
                    Validity[0] = TSBCertificateValidity.cvInvalid;
                else if (CVH[TSBCertificateValidity.cvSelfSigned.fpcOrdinal()] > 0)
                    Validity[0] = TSBCertificateValidity.cvSelfSigned;
                else if (CVH[TSBCertificateValidity.cvChainUnvalidated.fpcOrdinal()] > 0)
                    Validity[0] = TSBCertificateValidity.cvChainUnvalidated;
                else if (CVH[TSBCertificateValidity.cvStorageError.fpcOrdinal()] > 0)
                    Validity[0] = TSBCertificateValidity.cvStorageError;
                else if (CVH[TSBCertificateValidity.cvOk.fpcOrdinal()] > 0)
                    Validity[0] = TSBCertificateValidity.cvOk;
                else
                    Validity[0] = TSBCertificateValidity.cvStorageError;
                // For strategy 1 the same pair gives cvInvalid with reason 2, and without
                // AKeepInvalid every entry is removed, so none of this certificate's CAs reaches
                // the next level.
                ValidationResult[0] = CVRH[Validity[0].fpcOrdinal()];
                if ((Validity[0] != TSBCertificateValidity.cvOk) && !(AKeepInvalid))
                    AResults.clear();
            }

            // A trusted ok result overrides the combined reason with its own reason. Trusted is only
            // ever set to true here. If no trusted ok result exists, the caller's value is left as
            // it was.
            if ((Validity[0] == TSBCertificateValidity.cvOk) && TrustedFound)
            {
                TSBBoolean.assign(true).fpcDeepCopy(Trusted);
                Validity[0] = TrustedValidity;
                ValidationResult[0] = TrustedReason;
            }
            // drop the results that do not allow to go on
            TSBBoolean.assign(false).fpcDeepCopy(DoContinue);
            // DoContinue ends true only when at least one entry whose own continue flag is set
            // survives; entries without that flag are removed and never reach the next level.
            i = 0;
            while (AResults.getCount() > i)
                if (!AResults.getValidationResults(i).getDoContinue())
                    AResults.remove(i);
                else
                {
                    i = i + 1;
                    TSBBoolean.assign(true).fpcDeepCopy(DoContinue);
                }
            this.getDefaultLogger().addLogEntry("" + "Validation results processing finished, leaving " + SBStrUtils.intToStr(AResults.getCount()) + " next-level CA entries");
            this.getDefaultLogger().addLogEntry("" + "Cumulative validity for this batch " + this.getDefaultLogger().getValidityString(Validity[0]) + ", reason: " +
                this.getDefaultLogger().getValidityReasonString(ValidationResult[0]) + ", trusted: " + SBCertValidator.boolToStr(TSBBoolean.assign(Trusted), true) + ", continuing: " + SBCertValidator.boolToStr(TSBBoolean.assign(DoContinue), true));
        }
        else
        {
            // With strategy 3 and at least one result, the first entry decides everything and the
            // list is left untouched.
            Validity[0] = AResults.getValidationResults(0).getValidity();
            ValidationResult[0] = AResults.getValidationResults(0).getReason();
            TSBBoolean.assign(AResults.getValidationResults(0).getTrusted()).fpcDeepCopy(Trusted);
            TSBBoolean.assign(AResults.getValidationResults(0).getDoContinue()).fpcDeepCopy(DoContinue);
            this.getDefaultLogger().addLogEntry("" + "" + "Cumulative validity for this set of results is " + this.getDefaultLogger().getValidityString(Validity[0]) + ", reason: " +
                this.getDefaultLogger().getValidityReasonString(ValidationResult[0]) + ", trusted: " + SBCertValidator.boolToStr(TSBBoolean.assign(Trusted), true) + ", continuing: " + SBCertValidator.boolToStr(TSBBoolean.assign(DoContinue), true));
        }
    }

    /**
     * Returns one CA for the certificate from the list built by the other findCA: the first entry
     * flagged trusted if there is one, else the first entry, or null when the list is empty. The
     * list is freed before returning.
     */
    public final TElX509Certificate findCA(TElCustomCertStorage AStorage, TElX509Certificate ACertificate, TSBBoolean Trusted)
    {
        TElX509Certificate Result;
        int i, Last;
        TElX509CACertificateList L;
        Object[] Ref;

        Result = null;
        TSBBoolean.assign(false).fpcDeepCopy(Trusted);
        L = new TElX509CACertificateList();
        try
        {
            this.findCA(AStorage, ACertificate, L);
            if (L.getCount() > 0)
            {
                // prefer a trusted CA, else take the first one
                Last = L.getCount() - 1;
                if (Last >= 0)
                {
                    i = -1;
                    do
                    {
                        i = i + 1;
                        if (L.getEntries(i).getTrusted())
                        {
                            Result = L.getEntries(i).getCertificate();
                            break;
                        }
                    }
                    while (!(Last <= i));
                }
                if (Result == null)
                    Result = L.getEntries(0).getCertificate();
            }
        }
        finally
        {
            Ref = new Object[] {L};
            SBUtils.freeAndNil(Ref);
        }
        return Result;
    }

    /**
     * Returns the index of the first entry equal to the certificate, or -1, searching under the
     * storage's read lock.
     */
    public final int findCertificateInCache(TElX509Certificate ACertificate, TElMemoryCertStorage ACache)
    {
        int Result;
        int i, Last;

        Result = -1;
        ACache.beginRead();
        try
        {
            Last = ACache.getCount() - 1;
            if (Last >= 0)
            {
                i = -1;
                do
                {
                    i = i + 1;
                    if (ACertificate.equals((TElX509Certificate) ACache.getCertificateList().getItem(i)))
                    {
                        Result = i;
                        break;
                    }
                }
                while (!(Last <= i));
            }
        }
        finally
        {
            ACache.endRead();
        }
        return Result;
    }

    /**
     * Returns the index of the first certificate in the storage equal to the given one, or -1; no
     * lock is taken.
     */
    public final int findCertificateInStorage(TElX509Certificate ACertificate, TElCustomCertStorage AStorage)
    {
        int Result;
        int i, Last;

        Result = -1;
        Last = AStorage.getCount() - 1;
        if (Last >= 0)
        {
            i = -1;
            do
            {
                i = i + 1;
                if (ACertificate.equals(AStorage.getCertificate(i)))
                {
                    Result = i;
                    return Result;
                }
            }
            while (!(Last <= i));
        }
        return Result;
    }

    /**
     * Among the CRLs the storage matches to the certificate and distribution point, picks the one
     * with the latest thisUpdate that has no critical entry among its other extensions and whose
     * nextUpdate is at or after the moment. For example, two usable CRLs with thisUpdate T1
     * earlier than T2 give the T2 one; the result is null when none qualifies.
     */
    public final TElAbstractCRL findMatchingCRL(TElX509Certificate certificate, TElDistributionPoint point, TElCustomCRLStorage storage, Date moment) {
        TElAbstractCRL result;
        ArrayList crls;
        int i;
        boolean ok;
        TElAbstractCRL curr;
        int j;
        result = null;
        crls = new ArrayList();
        try {
            storage.findMatchingCRLs(certificate, point, crls);
            for (i = 0; i <= crls.getCount() - 1; i++) {
                curr = ((TElAbstractCRL) crls.getItem(i));
                ok = true;
                for (j = 0; j <= curr.getExtensions().getOtherCount() - 1; j++) {
                    if (curr.getExtensions().getOtherExtension(j).getCritical()) {
                        ok =false;
                        break;
                    }
                }

                // compareTo(moment) >= 0 keeps a CRL whose nextUpdate equals the moment.
                if (ok && (curr.getNextUpdate().compareTo(moment) >= 0)
                    && ((result == null) || (result.getThisUpdate().compareTo(curr.getThisUpdate()) < 0))) {
                    result = curr;
                }
            }
        }
        finally {
            Object[] refCrls = new Object[]{crls};
            SBUtils.freeAndNil(refCrls);
            crls = (ArrayList) refCrls[0];
        }

        return result;
    }

    /**
     * Returns the first response that carries a signer certificate, holds an entry for the
     * certificate and issuer, is signed acceptably and is current at the moment, or null when none
     * passes. result serves only as a loop variable until a response passes.
     */
    public final TElOCSPResponse findMatchingOCSP(TElX509Certificate certificate, TElX509Certificate issuer, ArrayList responses, Date moment) {
        TElOCSPResponse result;
        int i;
        Date nextUpdate;
        int idx;
        TElOCSPSingleResponse resp;
        Date thisUpdate;
        TElX509Certificate signer;
        result = null;
        for (i = 0; i <= responses.getCount() - 1; i++) {
            result = ((TElOCSPResponse) responses.getItem(i));

            signer = result.getSignerCertificate();
            if (signer != null) { // the response carries a signer certificate
                idx = result.findResponse(certificate, issuer);
                resp = (idx == -1) ? null : result.getResponse(idx);
                if (resp != null) {
                    nextUpdate = resp.getNextUpdate();
                    thisUpdate = resp.getThisUpdate();
                    // The first test alone accepts a response signed by the issuer itself.
                    // Otherwise the signer must be issued under the issuer's subject name, or bad
                    // chains must be ignored. In both cases it must carry OCSP signing in an
                    // extended key usage extension (bit 0x800), as its only usage unless bad
                    // chains are ignored.
                    if ((((issuer != null) && (issuer.equals(signer)))                                  // signer of the OCSP response must be issuer themselves, or...
                        || ((issuer != null) && (SBRDN.compareRDN(signer.getIssuerRDN(), issuer.getSubjectRDN())) // ...signed by the issuer, or...
                            || FIgnoreBadOCSPChains)                                                    // ...ignoring bad chain
                            && ((signer.getExtensions().getIncluded() & 0x800) == 0x800 && (signer.getExtensions().getExtendedKeyUsage().getOCSPSigning()))
                            && ((signer.getExtensions().getExtendedKeyUsage().getTotalUsageCount() == 1) || FIgnoreBadOCSPChains))) { // Extended key usage contains only OCSP extended key usage
                        // The three time tests are alternatives, and FRevocationMomentGracePeriod
                        // is in seconds. With the default of 60, a response whose thisUpdate lies
                        // 30 seconds before the moment passes the first test, while one without
                        // nextUpdate issued 90 seconds before passes none. A nextUpdate equal to
                        // OLE date 0 counts as not set.
                        if ((thisUpdate.compareTo(SBUtils.addSeconds(moment,  -FRevocationMomentGracePeriod)) > 0) // this update is later than moment - grace period, or ...
                            || (nextUpdate.compareTo(SBUtils.dateTimeFromOADate((double)0)) != 0) && (moment.compareTo(thisUpdate) >= 0) && (moment.compareTo(nextUpdate) <= 0) // ... nextUpdate is defined and moment lies between thisUpdate and nextUpdate, or ...
                            || (nextUpdate.compareTo(SBUtils.dateTimeFromOADate((double)0)) == 0) && (moment.compareTo(thisUpdate) >= 0) && (moment.compareTo(SBUtils.addSeconds(thisUpdate, FRevocationMomentGracePeriod)) < 0)) {
                            // nextUpdate is not defined, this update is less than moment but is in range of grace period.
                            return result;
                        } // if
                    } // if
                } // if
            } // if
        } // for

        return null;
    }

    /**
     * Finds the certificate that signed a CRL, by subject name and, when given, key identifier.
     * Sources are tried in order: the given storage, the shared cache, the current chain, cached
     * CA certificates, trusted storages, the Android store and known storages. trusted is set for
     * hits from trusted storages, from the Android store unless system trust is ignored, and from
     * the cache when its result at FCurrentValidityMoment is cvOk with reason 0.
     */
    public final TElX509Certificate findSignerCertificate(TElCustomCertStorage storage, TElRelativeDistinguishedName subject, byte[] subjectKeyIdentifier, TSBBoolean trusted) {
        TElX509Certificate result;
        TElCertificateLookup lookup;
        int idx;
        int i;
        TElCacheCertStorage cacheStorage;
        TElX509CertificateValidationResult vres;
        int j;
        result =  null;
        TSBBoolean.assign(false).fpcDeepCopy(trusted);
        lookup = new TElCertificateLookup(null);
        try {
            lookup.getSubjectRDN().assign(subject);
            // The lookup starts from the subject name with criteria 2; a non-empty key identifier
            // adds criteria bit 0x80 and option bit 2.
            lookup.setCriteria(2);
            lookup.setOptions((short) 1);
            if (((subjectKeyIdentifier != null) ? (subjectKeyIdentifier.length) : 0) > 0) {
                lookup.setSubjectKeyIdentifier(subjectKeyIdentifier);
                lookup.setCriteria(lookup.getCriteria() | 0x80);
                lookup.setOptions((short)(lookup.getOptions() | 2));
            }

            /* first try to get the certificate from the storage */
            if (storage != null) {
                idx = storage.findFirst(lookup);
            }
            else {
                idx = -1;
            }

            // A hit in the given storage is returned with trusted left false.
            if (idx != -1) {
                result = storage.getCertificate(idx);
            }
            else {
                cacheStorage = SBCertValidator.getCertificateCache();
                cacheStorage.beginRead();
                try {
                    idx = cacheStorage.findFirst(lookup);
                    if (idx != -1) {
                        // A cached certificate is used only if it has a result valid at
                        // FCurrentValidityMoment within FCacheValidityTime that is cvOk with
                        // reason 0. idx is then set to 0 only to mark the hit, so the searches
                        // below are skipped.
                        vres = ((TElX509CachedCertificate) cacheStorage.getCertificate(idx)).findResultByValidityMoment(FCurrentValidityMoment, FCacheValidityTime);
                        if ((vres != null) && (vres.getValidity().fpcOrdinal() == 0) && (vres.getReason() == 0)) {
                            result = cacheStorage.getCertificate(idx);
                            TSBBoolean.assign(true).fpcDeepCopy(trusted);
                            idx = 0;
                        }
                        else {
                            idx = -1;
                        }

                    }
                    else {
                        idx = -1;
                    }

                } finally {
                    cacheStorage.endRead();
                }

                if (idx == -1) {
                    idx = FChainCertificates.findFirst(lookup);
                    if (idx == -1) {
                        /* now the cached CA certificates */
                        idx = FCachedCACertificates.findFirst(lookup);
                        if (idx == -1) {
                            for (i = 0; i <= FTrustedCertificates.getCount() - 1; i++) {
                                idx = ((TElCustomCertStorage) FTrustedCertificates.getItem(i)).findFirst(lookup);
                                if (idx != -1) {
                                    result = ((TElCustomCertStorage) FTrustedCertificates.getItem(i)).getCertificate(idx);
                                    TSBBoolean.assign(true).fpcDeepCopy(trusted);
                                    break;
                                } // if
                            } // for

                            // Bit 4 of FSystemStoreFlags must be set as well as
                            // FUseSystemStorages, and the storage must exist (it is not built
                            // without a context). A hit returns straight away, and it counts as
                            // trusted unless FIgnoreSystemTrust is set.
                            if ((result == null) && this.FUseSystemStorages && (((this.FSystemStoreFlags & 4)) == 4) && (this.FAndroidStorage != null)) {
                                idx = this.FAndroidStorage.findFirst(lookup);
                                if (idx != -1) {
                                    result = this.FAndroidStorage.getCertificate(idx);
                                    TSBBoolean.assign(!this.FIgnoreSystemTrust).fpcDeepCopy(trusted);
                                    return result;
                                } // if
                            } // if

                            // Known storages come last and never make the signer trusted.
                            if (result == null) {
                                for (j = 0; j <= FKnownCertificates.getCount() - 1; j++) {
                                    idx = ((TElCustomCertStorage) FKnownCertificates.getItem(j)).findFirst(lookup);
                                    if (idx != -1) {
                                        result = ((TElCustomCertStorage) FKnownCertificates.getItem(j)).getCertificate(idx);
                                        break;
                                    } // if
                                } // for

                            } // if

                        }
                        else {
                            result = FCachedCACertificates.getCertificate(idx);
                        }

                    }
                    else {
                        // Chain certificates come with the certificate being validated, so
                        // they are returned with trusted left false, as in the chain build.
                        result = FChainCertificates.getCertificate(idx);
                        TSBBoolean.assign(false).fpcDeepCopy(trusted);
                    } // if

                } // if

            } // if

        } finally {
            Object[] refLookup = new Object[]{lookup};
            SBUtils.freeAndNil(refLookup);
            lookup = (TElCertificateLookup) refLookup[0];
        }

        return result;
    }

    public TElJavaCertStorage getAndroidStorage() {
        TElJavaCertStorage result;
        result = FAndroidStorage;
        return result;
    }

    /**
     * Returns null in offline mode. Otherwise a pooled retriever that supports the issuer and URL
     * is taken out of FCRLRetrievers, or FCRLManager supplies one if none does. retrieveCRLs, the
     * caller, adds whichever retriever it got back to the pool afterwards.
     */
    public final TElCustomCRLRetriever getCRLRetriever(TSBGeneralName issuer, String URL) {
        TElCustomCRLRetriever result;
        int i;
        result = null;
        if (!FOfflineMode) {
            for (i = 0; i <= FCRLRetrievers.getCount() - 1; i++) {
                if (((TElCustomCRLRetriever) FCRLRetrievers.getItem(i)).supports(issuer, URL)) {
                    result = ((TElCustomCRLRetriever) FCRLRetrievers.getItem(i));
                    // The retriever is removed from the pool while in use, so a nested retrieval
                    // during signer validation cannot take the same one.
                    FCRLRetrievers.removeAt(i);
                    break;
                } // if
            } // for

            if (result == null) {
                result = FCRLManager.findCRLRetriever(issuer, URL, this);
            } // if

        } // if

        return result;
    }

    public boolean getCacheValidationResults() {
        boolean result;
        result = FCacheValidationResults;
        return result;
    }

    public int getCacheValidityTime() {
        int result;
        result = FCacheValidityTime;
        return result;
    }

    /**
     * Follows the same scheme as getCRLRetriever for certificate retrievers; findCA returns the
     * retriever it got to FCertificateRetrievers.
     */
    public final TElCustomCertificateRetriever getCertificateRetriever(TSBGeneralName name, String URL) {
        TElCustomCertificateRetriever result;
        int i;
        result = null;
        if (!FOfflineMode) {
            for (i = 0; i <= FCertificateRetrievers.getCount() - 1; i++) {
                if (((TElCustomCertificateRetriever) FCertificateRetrievers.getItem(i)).supportsLocation(name, URL)) {
                    result = ((TElCustomCertificateRetriever) FCertificateRetrievers.getItem(i));
                    FCertificateRetrievers.removeAt(i);
                    break;
                } // if
            } // for

            if (result == null) {
                result = FCertRetrieverManager.findCertificateRetrieverByLocation(name, URL, this);
            } // if

        } // if

        return result;
    }

    public boolean getCheckCRL() {
        boolean result;
        result = FCheckCRL;
        return result;
    }

    public boolean getCheckOCSP() {
        boolean result;
        result = FCheckOCSP;
        return result;
    }

    public boolean getCheckStrongAlgorithmForTrusted() {
        boolean result;
        result = FCheckStrongAlgorithmForTrusted;
        return result;
    }

    public boolean getCheckValidityPeriodForTrusted() {
        boolean result;
        result = FCheckValidityPeriodForTrusted;
        return result;
    }

    public TSBX509CrossCertificationValidationStrategy getCrossCertificationValidationStrategy() {
        TSBX509CrossCertificationValidationStrategy result;
        // The initial value is overwritten at once by the field.
        result = TSBX509CrossCertificationValidationStrategy.csvsOptimistic;
        result = FCrossCertificationValidationStrategy;
        return result;
    }

    /**
     * Combines two validity and reason pairs into one for a chain. Invalid (ordinal 2) dominates,
     * two ok values stay ok, equal values are kept, ordinal 3 yields to the other value, an ok
     * value yields to the other, and ordinal 4 wins over what remains. For example, ordinal 0 with
     * 4 gives 4, and ordinal 1 with 4 gives cvChainUnvalidated.
     */
    public final void getCumulativeValidity(TSBCertificateValidity v1, int s1, TSBCertificateValidity v2, int s2, TSBCertificateValidity[] v, int[] s) {
        if ((v1.fpcOrdinal() == 2) || (v2.fpcOrdinal() == 2)) {
            v[0] = TSBCertificateValidity.cvInvalid; // if either certificate is invalid, the chain is invalid
        }
        else if ((v1.fpcOrdinal() == 0) && (v2.fpcOrdinal() == 0)) {
            v[0] = TSBCertificateValidity.cvOk; // if they are both valid, the chain is valid
        }
        else if (v2.fpcOrdinal() == v1.fpcOrdinal()) {
            v[0] = v1; // if their statuses are the same, it will be the chain status
        }
        else if (v1.fpcOrdinal() == 3) {
            v[0] = v2;
        }
        else if (v2.fpcOrdinal() == 3) {
            v[0] = v1;
        }
        else if (v1.fpcOrdinal() == 0) {
            v[0] = v2; // if the first is valid, the status of the chain is determined by the second one
        }
        else if (v2.fpcOrdinal() == 0) {
            v[0] = v1; // same as above
        }
        else if ((v1.fpcOrdinal() == 4) || (v2.fpcOrdinal() == 4)) {
            v[0] = TSBCertificateValidity.cvChainUnvalidated; // if either of the certificates is only that way, the chain gets the same status...
        }
        else {
            v[0] = v1; // otherwise the first status is kept
        } // if

        // The reason values are OR-ed, so 1 and 2 give 3, and 2 and 2 give 2.
        s[0] = s1 | s2;
        return;
    }

    /**
     * Returns the caller's logger when one is set, else the internal one, so callers need no null
     * check while FInternalLogger exists.
     */
    public final TElX509CertificateValidatorLogger getDefaultLogger() {
        TElX509CertificateValidatorLogger result;
        if (FLogger != null) {
            result = FLogger;
        } else {
            result = FInternalLogger;
        }

        return result;
    }

    public boolean getForceCompleteChainValidationForTrusted() {
        boolean result;
        result = FForceCompleteChainValidationForTrusted;
        return result;
    }

    public boolean getForceRevocationCheckForRoot() {
        boolean result;
        result = FForceRevocationCheckForRoot;
        return result;
    }

    public boolean getIgnoreBadOCSPChains() {
        boolean result;
        result = FIgnoreBadOCSPChains;
        return result;
    }

    public boolean getIgnoreCABasicConstraints() {
        boolean result;
        result = FIgnoreCABasicConstraints;
        return result;
    }

    public boolean getIgnoreCAKeyUsage() {
        boolean result;
        result = FIgnoreCAKeyUsage;
        return result;
    }

    public boolean getIgnoreCANameConstraints() {
        boolean result;
        result = FIgnoreCANameConstraints;
        return result;
    }

    public boolean getIgnoreRevocationKeyUsage() {
        boolean result;
        result = FIgnoreRevocationKeyUsage;
        return result;
    }

    public boolean getIgnoreSSLKeyUsage() {
        boolean result;
        result = FIgnoreSSLKeyUsage;
        return result;
    }

    public boolean getIgnoreSystemTrust() {
        boolean result;
        result = FIgnoreSystemTrust;
        return result;
    }

    public boolean getImplicitlyTrustSelfSignedCertificates() {
        boolean result;
        result = FImplicitlyTrustSelfSignedCertificates;
        return result;
    }

    public TElX509CertificateValidatorLogger getInternalLogger() {
        TElX509CertificateValidatorLogger result;
        result = FInternalLogger;
        return result;
    }

    public TElX509CertificateValidatorLogger getLogger() {
        TElX509CertificateValidatorLogger result;
        result = FLogger;
        return result;
    }

    public boolean getLookupCRLByNameIfDPNotPresent() {
        boolean result;
        result = FLookupCRLByNameIfDPNotPresent;
        return result;
    }

    public boolean getMandatoryCRLCheck() {
        boolean result;
        result = FMandatoryCRLCheck;
        return result;
    }

    public boolean getMandatoryOCSPCheck() {
        boolean result;
        result = FMandatoryOCSPCheck;
        return result;
    }

    public boolean getMandatoryRevocationCheck() {
        boolean result;
        result = FMandatoryRevocationCheck;
        return result;
    }

    public int getMaxValidationTime() {
        int result;
        result = FMaxValidationTime;
        return result;
    }

    /**
     * Follows the same scheme as getCRLRetriever, matching on the responder URL; performOCSPCheck
     * puts the client back into FOCSPClients.
     */
    public final TElOCSPClient getOCSPClient(String URL) {
        TElOCSPClient result;
        int i;
        result = null;
        if (!FOfflineMode) {
            for (i = 0; i <= FOCSPClients.getCount() - 1; i++) {
                if (((TElOCSPClient) FOCSPClients.getItem(i)).supportsLocation(URL)) {
                    result = ((TElOCSPClient) FOCSPClients.getItem(i));
                    FOCSPClients.removeAt(i);
                    break;
                } // if
            } // for

            if (result == null) {
                result = FOCSPClientManager.findOCSPClientByLocation(URL, this);
            } // if

        } // if

        return result;
    }

    public boolean getOfflineMode() {
        boolean result;
        result = FOfflineMode;
        return result;
    }

    /**
     * Each event getter below returns a new holder filled from the stored handler with
     * fpcDeepCopy; use the matching setter to change a handler.
     */
    public TSBAfterCRLUseEvent getOnAfterCRLUse() {
        TSBAfterCRLUseEvent result;
        result = new TSBAfterCRLUseEvent();
        FOnAfterCRLUse.fpcDeepCopy(result);
        return result;
    }

    public TSBAfterCertificateProcessingEvent getOnAfterCertificateProcessing() {
        TSBAfterCertificateProcessingEvent result;
        result = new TSBAfterCertificateProcessingEvent();
        FOnAfterCertificateProcessing.fpcDeepCopy(result);
        return result;
    }

    public TSBAfterCertificateValidationEvent getOnAfterCertificateValidation() {
        TSBAfterCertificateValidationEvent result;
        result = new TSBAfterCertificateValidationEvent();
        FOnAfterCertificateValidation.fpcDeepCopy(result);
        return result;
    }

    public TSBAfterOCSPResponseUseEvent getOnAfterOCSPResponseUse() {
        TSBAfterOCSPResponseUseEvent result;
        result = new TSBAfterOCSPResponseUseEvent();
        FOnAfterOCSPResponseUse.fpcDeepCopy(result);
        return result;
    }

    public TSBBeforeCRLRetrieverUseEvent getOnBeforeCRLRetrieverUse() {
        TSBBeforeCRLRetrieverUseEvent result;
        result = new TSBBeforeCRLRetrieverUseEvent();
        FOnBeforeCRLRetrieverUse.fpcDeepCopy(result);
        return result;
    }

    public TSBBeforeCertificateProcessingEvent getOnBeforeCertificateProcessing() {
        TSBBeforeCertificateProcessingEvent result;
        result = new TSBBeforeCertificateProcessingEvent();
        FOnBeforeCertificateProcessing.fpcDeepCopy(result);
        return result;
    }

    public TSBBeforeCertificateRetrieverUseEvent getOnBeforeCertificateRetrieverUse() {
        TSBBeforeCertificateRetrieverUseEvent result;
        result = new TSBBeforeCertificateRetrieverUseEvent();
        FOnBeforeCertificateRetrieverUse.fpcDeepCopy(result);
        return result;
    }

    public TSBBeforeCertificateValidationEvent getOnBeforeCertificateValidation() {
        TSBBeforeCertificateValidationEvent result;
        result = new TSBBeforeCertificateValidationEvent();
        FOnBeforeCertificateValidation.fpcDeepCopy(result);
        return result;
    }

    public TSBBeforeOCSPClientUseEvent getOnBeforeOCSPClientUse() {
        TSBBeforeOCSPClientUseEvent result;
        result = new TSBBeforeOCSPClientUseEvent();
        FOnBeforeOCSPClientUse.fpcDeepCopy(result);
        return result;
    }

    public TSBCACertificateFoundEvent getOnCACertificateFound() {
        TSBCACertificateFoundEvent result;
        result = new TSBCACertificateFoundEvent();
        FOnCACertificateFound.fpcDeepCopy(result);
        return result;
    }

    public TSBCACertificateNeededEvent getOnCACertificateNeeded() {
        TSBCACertificateNeededEvent result;
        result = new TSBCACertificateNeededEvent();
        FOnCACertificateNeeded.fpcDeepCopy(result);
        return result;
    }

	public TSBCACertificateRetrievedEvent getOnCACertificateRetrieved()
  {
    TSBCACertificateRetrievedEvent result;
    result = new TSBCACertificateRetrievedEvent();
	  FOnCACertificateRetrieved.fpcDeepCopy(result);
    return result;
  }
	
	public TSBCertificateValidatorCRLErrorEvent getOnCRLError()
  {
    TSBCertificateValidatorCRLErrorEvent result;
    result = new TSBCertificateValidatorCRLErrorEvent();
	  FOnCRLError.fpcDeepCopy(result);
    return result;
  }
	
	public TSBCRLNeededEvent getOnCRLNeeded()
  {
    TSBCRLNeededEvent result;
    result = new TSBCRLNeededEvent();
	  FOnCRLNeeded.fpcDeepCopy(result);
    return result;
  }
	
	public TSBCRLRetrievedEvent getOnCRLRetrieved()
  {
    TSBCRLRetrievedEvent result;
    result = new TSBCRLRetrievedEvent();
	  FOnCRLRetrieved.fpcDeepCopy(result);
    return result;
  }
	
	public TSBCertificateFoundInCacheEvent getOnCertificateFoundInCache()
  {
    TSBCertificateFoundInCacheEvent result;
    result = new TSBCertificateFoundInCacheEvent();
	  FOnCertificateFoundInCache.fpcDeepCopy(result);
    return result;
  }
	
	public TSBCertificateValidatorOCSPErrorEvent getOnOCSPError()
  {
    TSBCertificateValidatorOCSPErrorEvent result;
    result = new TSBCertificateValidatorOCSPErrorEvent();
	  FOnOCSPError.fpcDeepCopy(result);
    return result;
  }
	
	public TSBOCSPResponseSignerValidEvent getOnOCSPResponseSignerValid()
  {
    TSBOCSPResponseSignerValidEvent result;
    result = new TSBOCSPResponseSignerValidEvent();
	  FOnOCSPResponseSignerValid.fpcDeepCopy(result);
    return result;
  }
	
	public boolean getPromoteLongOCSPResponses()
  {
    boolean result;
	  result = FPromoteLongOCSPResponses;
    return result;
  }
	
	public TSBX509RevocationCheckPreference getRevocationCheckPreference()
  {
    TSBX509RevocationCheckPreference result = TSBX509RevocationCheckPreference.rcpPreferCRL;
	  result = FRevocationCheckPreference;
    return result;
  }
	
	public int getRevocationMomentGracePeriod()
  {
    int result;
	  result = FRevocationMomentGracePeriod;
    return result;
  }
	
	public boolean getSkipSubjectNameIfAltNameExists()
  {
    boolean result;
	  result = FSkipSubjectNameIfAltNameExists;
    return result;
  }
	
	public int getSystemStoreFlags()
  {
    int result;
	  result = FSystemStoreFlags;
    return result;
  }
	
	public boolean getUseSystemStorages()
  {
    boolean result;
	  result = FUseSystemStorages;
    return result;
  }
	
	public TElMemoryCRLStorage getUsedCRLs()
  {
    TElMemoryCRLStorage result;
	  result = FUsedCRLs;
    return result;
  }
	
	public TElMemoryCertStorage getUsedCertificates()
  {
    TElMemoryCertStorage result;
	  result = FUsedCertificates;
    return result;
  }
	
	public ArrayList getUsedOCSPResponses()
  {
    ArrayList result;
	  result = FUsedOCSPResponses;
    return result;
  }
	
	public boolean getValidateInvalidCertificates()
  {
    boolean result;
	  result = FValidateInvalidCertificates;
    return result;
  }
	
	public TSBWeakAlgorithmHandlingMode getWeakAlgorithmHandlingMode()
  {
    TSBWeakAlgorithmHandlingMode result = TSBWeakAlgorithmHandlingMode.wahIgnore;
	  result = FWeakAlgorithmHandlingMode;
    return result;
  }
	
  /**
   * The reason produced by the period check is dropped; only its validity is used, starting from
   * cvOk.
   */
  public final boolean hasOCSPNoCheckExtension(TElX509Certificate aCertificate, Date aMoment) {
    boolean result = false;
    TSBCertificateValidity v = TSBCertificateValidity.cvOk;
    TSBCertificateValidity[] validities = new TSBCertificateValidity[1];
    system.fpc_initialize_array_object(validities, 0, v);
    validities[0] = v;
    checkValidityPeriod(aCertificate, aMoment, validities, new int[]{0});
    v = validities[0];
    // 0x1000000 is the OCSP no-check extension bit; the certificate must also be within its validity period
    result = aCertificate.getExtensions() != null && (aCertificate.getExtensions().getIncluded() & 0x1000000) == 0x1000000 && v.fpcOrdinal() == 0;
    return result;
  }

  /**
   * Builds the read-only Android store once, listing the AndroidKeyStore system store and
   * preloading its certificates. Any throwable leaves the field null, and validation then goes on
   * without the system store. Each validate entry point calls this, but it does nothing once the
   * store exists.
   */
  public final void initializeAndroidStorages() {
    if ((FSystemStoreFlags & 4) == 4 && FAndroidStorage == null && FCtx != null) {
      try {
        FAndroidStorage = new TElJavaCertStorage(FCtx);
        FAndroidStorage.setReadOnly(true);
        FAndroidStorage.getSystemStores().beginUpdate();
        FAndroidStorage.getSystemStores().add("AndroidKeyStore");      
        FAndroidStorage.getSystemStores().endUpdate();
        FAndroidStorage.preloadCertificates();
      } catch (Throwable e) {
        FAndroidStorage = null;
      }
    }
  }
    // This file is an excerpt of a larger class. It holds the certificate validation entry point,
    // which checks a certificate against its chain, cache, and revocation settings and reports the result.
    // Members used here but declared elsewhere in the class:
    //   public boolean getCheckCRL()
    //   getDefaultLogger
    //   triggerCertificateFoundInCache
    //   getCheckOCSP
    //   performCRLCheck
    //   performOCSPCheck
    //   certificatePresentInStack
    //   filterResults
    //   isCertificateInCache
    //   validateAlgorithm
    //   validateCAExtensions
    //   addCertificateToCache
    //   addCertificateToInterimCache
    //   addUsedCertificate
    //   appendResults
    //   certificateIsBlocked
    //   checkIfTrusted
    //   checkValidityPeriod
    //   findCA
    //   getCheckStrongAlgorithmForTrusted
    //   getCheckValidityPeriodForTrusted
    //   getCrossCertificationValidationStrategy
    //   getCumulativeValidity
    //   persistentiateInterimCache
    //   rethrow
    //   triggerAfterProcessing
    //   triggerAfterValidation
    //   triggerBeforeProcessing
    //   triggerBeforeValidation
    //   triggerCACertificateFound
    //   triggerCACertificateNeeded
    //   validate

   public final void internalValidate(TElX509Certificate certificate, TElCustomCertStorage additionalCertificates, boolean validateWholeChain,
         Date validityMoment, ArrayList validationStack, TSBCertificateValidity[] validity, int[] reason) throws ClassNotFoundException {
      // Validates one certificate and its chain at validityMoment, writing the outcome into
      // validity[0] and reason[0]. The chain is walked breadth first: each tree level holds the
      // certificates whose CAs are searched next, every CA candidate gets its own result, and
      // filterResults folds these per certificate and per level. validateCRL and validateOCSP call
      // this method recursively for signer chains, sharing validationStack for loop detection, and
      // any throwable is rethrown unchecked.
      try {
         TSBBoolean trusted = new TSBBoolean();
         TSBBoolean caTrusted = new TSBBoolean();
         TSBBoolean proceed = new TSBBoolean();
         TSBBoolean caAccepted = new TSBBoolean();
         TSBBoolean crlPerformed = new TSBBoolean();
         TSBBoolean ocspPerformed = new TSBBoolean();
         // The frame carries the current certificate, the tree level and the alternative names to
         // the static helpers validateAlgorithm and validateCAExtensions.
         ValidationFrame frame = new ValidationFrame();
         frame.hiddenCurrentCertificate = null;
         TSBCertificateValidity cachedValidity = TSBCertificateValidity.cvOk;
         frame.hiddenCurrPathLen = 0;
         frame.altName = null;
         frame.self = this;
         TSBBoolean.assign(false).fpcDeepCopy(trusted);
         TSBBoolean.assign(false).fpcDeepCopy(caTrusted);
         TSBBoolean.assign(false).fpcDeepCopy(proceed);
         TSBBoolean.assign(false).fpcDeepCopy(crlPerformed);
         TSBBoolean.assign(false).fpcDeepCopy(ocspPerformed);
         SBUtils.checkLicenseKey(4);
         frame.CurrPathLen = 0;
         // A null certificate gives cvStorageError and leaves reason as it was.
         if (certificate == null) {
            validity[0] = TSBCertificateValidity.cvStorageError;
            return;
         }
         // A certificate already on the caller's stack is a loop in nested validation. The
         // caller's reason gets flag 8192 OR-ed in and validity is overwritten.
         if (frame.self.certificatePresentInStack(certificate, validationStack)) {
            validity[0] = TSBCertificateValidity.cvChainUnvalidated;
            reason[0] |= 8192;
            return;
         }

         TSBCertificateValidity levelValidity = cachedValidity;
         int cachedReason = 0;
         // A cached result ends the run at once, unless the CertificateFoundInCache handler sets
         // its flag, which forces full validation.
         if (frame.self.FCacheValidationResults) {
            TSBCertificateValidity[] cachedValidityRef = {cachedValidity};
            int[] cachedReasonRef = {0};
            boolean inCache = frame.self.isCertificateInCache(certificate, validityMoment, cachedValidityRef, cachedReasonRef);
            cachedValidity = cachedValidityRef[0];
            cachedReason = cachedReasonRef[0];
            if (inCache && frame.self.triggerCertificateFoundInCache(certificate, cachedValidity, cachedReason)) {
               frame.self.getDefaultLogger().addLogEntry("Certificate " + certificate.getSubjectRDN().saveToDNString()
                     + " found in the cache (validity: " + frame.self.getDefaultLogger().getValidityString(cachedValidity)
                     + ", reason: " + frame.self.getDefaultLogger().getValidityReasonString(cachedReason)
                     + "), skipping the validation routine");
               validity[0] = cachedValidity;
               reason[0] = cachedReason;
               return;
            }
         }

         // Elapsed time is the unsigned 32-bit tick difference from FValidationStart, and only
         // strictly exceeding the budget stops the run. For example, with a budget of 5000 an
         // elapsed 5001 ends the run as invalid with reason 4096, while 5000 does not.
         if (frame.self.FMaxValidationTime > 0) {
            long elapsed = SBUtils.tickDiff(frame.self.FValidationStart, (int) SBUtils.getTickCount()) & 0xffffffffL;
            if (frame.self.FMaxValidationTime < elapsed) {
               frame.self.getDefaultLogger().addLogEntry("Maximum validation time ("
                     + SBStrUtils.intToStr(frame.self.FMaxValidationTime) + "ms) exceeded, exiting");
               validity[0] = TSBCertificateValidity.cvInvalid;
               reason[0] = 4096;
               return;
            }
         }

         // The work is done on a clone whose chain is detached, and on a local storage holding the
         // extra certificates and the chain certificates, also with their chains detached.
         TElX509Certificate certificateCopy = new TElX509Certificate(null);
         TElMemoryCertStorage localStorage = new TElMemoryCertStorage(null);
         try {
            certificate.clone(certificateCopy, false);
            certificateCopy.setChain(null);
            if (additionalCertificates != null) {
               int last = additionalCertificates.getCount() - 1;
               for (int index = 0; index <= last; index++) {
                  localStorage.add(additionalCertificates.getCertificate(index), false);
                  localStorage.getCertificate(index).setChain(null);
               }
            }
            if (certificate.getChain() != null) {
               int last = certificate.getChain().getCount() - 1;
               for (int index = 0; index <= last; index++) {
                  localStorage.add(certificate.getChain().getCertificate(index), false);
                  localStorage.getCertificate(localStorage.getCount() - 1).setChain(null);
               }
               // importFrom adds the chain to FChainCertificates. validate clears that storage
               // only at the start of a run, so nested signer validations add their chains to it
               // as well, and findCA and findSignerCertificate can see all of them.
               frame.self.FChainCertificates.importFrom(certificate.getChain(), false);
            }

            // caList holds the CA candidates of the current certificate. currentLevel and
            // nextLevel are the two tree levels, swapped after each pass. caResults holds one
            // result per candidate, levelResults one per certificate of the level, and
            // interimCache per-certificate results kept until the run succeeds.
            TElX509CACertificateList caList = new TElX509CACertificateList();
            TElX509ChainEntryValidationResultList currentLevel = new TElX509ChainEntryValidationResultList();
            TElX509ChainEntryValidationResultList nextLevel = new TElX509ChainEntryValidationResultList();
            TElX509ChainEntryValidationResultList caResults = new TElX509ChainEntryValidationResultList();
            TElX509ChainEntryValidationResultList levelResults = new TElX509ChainEntryValidationResultList();
            TElCacheCertStorage interimCache = new TElCacheCertStorage(null);
            try {
               // Level 0 holds only the copy, starting as cvOk with reason 0. The caller's stack
               // is copied into its entry so that loops through nested validations are caught.
               currentLevel.add(certificateCopy, TSBCertificateValidity.cvOk, 0, false, true, false);
               if (validationStack != null) {
                  int last = validationStack.getCount() - 1;
                  for (int index = 0; index <= last; index++) {
                     currentLevel.getValidationResults(0).getValidationStack().add_2(validationStack.getItem(index));
                  }
               }
               // trustedValidity becomes cvOk only when a trusted certificate passes and the walk
               // continues past it. It starts as cvInvalid so that the final override below is
               // skipped otherwise.
               TSBCertificateValidity trustedValidity = TSBCertificateValidity.cvInvalid;
               int trustedReason = 0;
               int levelReason = 0;
               boolean terminate = false;

               // The chain is walked level by level: each level holds the certificates whose CAs are looked up next
               while (currentLevel.getCount() != 0) {
                  // The same time budget is checked again before each level.
                  if (frame.self.FMaxValidationTime > 0) {
                     long elapsed = SBUtils.tickDiff(frame.self.FValidationStart, (int) SBUtils.getTickCount()) & 0xffffffffL;
                     if (frame.self.FMaxValidationTime < elapsed) {
                        frame.self.getDefaultLogger().addLogEntry("Maximum validation time ("
                              + SBStrUtils.intToStr(frame.self.FMaxValidationTime) + "ms) exceeded, exiting");
                        validity[0] = TSBCertificateValidity.cvInvalid;
                        reason[0] = 4096;
                        return;
                     }
                  }
                  frame.self.getDefaultLogger().addLogEntry("Starting validation of certificate tree level #"
                        + SBStrUtils.intToStr(frame.CurrPathLen) + " (total entries: "
                        + SBStrUtils.intToStr(currentLevel.getCount()) + ")");
                  // Both lists are reused across levels, so they are emptied at the start of each
                  // pass.
                  levelResults.clear();
                  nextLevel.clear();
                  int lastEntry = currentLevel.getCount() - 1;
                  for (int entryIndex = 0; entryIndex <= lastEntry; entryIndex++) {
                     frame.self.getDefaultLogger().addLogEntry("Processing tree level #" + SBStrUtils.intToStr(frame.CurrPathLen)
                           + " entry #" + SBStrUtils.intToStr(entryIndex + 1));
                     frame.CurrentCertificate = currentLevel.getValidationResults(entryIndex).getCertificate();
                     // Each entry carries the certificates through which it was reached. Finding
                     // itself among them means a cycle, which is recorded as cvChainUnvalidated
                     // with 8192 and not expanded further.
                     if (frame.self.certificatePresentInStack(frame.CurrentCertificate,
                           currentLevel.getValidationResults(entryIndex).getValidationStack())) {
                        frame.self.getDefaultLogger().addLogEntry("Certificate entry found in the validation stack, indicating a cycle in the certificate chain (graph). Proceeding with this subchain will result in an infinite loop. Exiting with Storage Error/Failure sub-result.");
                        levelResults.add(frame.CurrentCertificate, TSBCertificateValidity.cvChainUnvalidated, 8192, false, true, false);
                        continue;
                     }

                     // A cached result for an intermediate certificate stands in for its whole
                     // subpath, and the entry is not expanded. The cached result is combined with
                     // the current level validity by getCumulativeValidity; for example, cvOk with
                     // a cached ordinal 4 gives 4.
                     if (frame.self.FCacheValidationResults) {
                        TSBCertificateValidity[] cachedValidityRef = {cachedValidity};
                        int[] cachedReasonRef = {cachedReason};
                        boolean inCache = frame.self.isCertificateInCache(frame.CurrentCertificate, validityMoment,
                              cachedValidityRef, cachedReasonRef);
                        cachedValidity = cachedValidityRef[0];
                        cachedReason = cachedReasonRef[0];
                        if (inCache && frame.self.triggerCertificateFoundInCache(frame.CurrentCertificate, cachedValidity, cachedReason)) {
                           frame.self.getDefaultLogger().addLogEntry("Certificate " + frame.CurrentCertificate.getSubjectRDN().saveToDNString()
                                 + " found in the cache with validity " + frame.self.getDefaultLogger().getValidityString(cachedValidity)
                                 + " and reason " + frame.self.getDefaultLogger().getValidityReasonString(cachedReason));
                           frame.self.getDefaultLogger().addLogEntry("Using the cached validation result for the current subpath and jumping over to the next subpath");
                           TSBCertificateValidity[] cumulativeValidity = {cachedValidity};
                           int[] cumulativeReason = {cachedReason};
                           frame.self.getCumulativeValidity(levelValidity, levelReason, cachedValidity, cachedReason,
                                 cumulativeValidity, cumulativeReason);
                           cachedValidity = cumulativeValidity[0];
                           cachedReason = cumulativeReason[0];
                           frame.self.getDefaultLogger().addLogEntry("Cumulative validity (current + cached) is "
                                 + frame.self.getDefaultLogger().getValidityString(cachedValidity) + ", reason is "
                                 + frame.self.getDefaultLogger().getValidityReasonString(cachedReason));
                           levelResults.add(frame.CurrentCertificate, cachedValidity, cachedReason, false, true, false);
                           continue;
                        }
                     }

                     frame.self.getDefaultLogger().addLogEntry("Certificate " + frame.CurrentCertificate.getSubjectRDN().saveToDNString()
                           + " not present in the cache, or validation result caching is turned off. Running the full validation procedure.");
                     // The certificate is pushed onto its stack before its CAs are searched, so
                     // the next level sees it there.
                     currentLevel.getValidationResults(entryIndex).getValidationStack().add_2(frame.CurrentCertificate);
                     caResults.clear();
                     // Both flags are reset for each entry; filterResults may later set caTrusted.
                     TSBBoolean.assign(false).fpcDeepCopy(trusted);
                     TSBBoolean.assign(false).fpcDeepCopy(caTrusted);
                     frame.self.triggerBeforeProcessing(frame.CurrentCertificate,
                           currentLevel.getValidationResults(entryIndex).getValidity(),
                           currentLevel.getValidationResults(entryIndex).getReason());
                     frame.self.getDefaultLogger().certificateProcessingBegin(frame.CurrentCertificate,
                           currentLevel.getValidationResults(entryIndex).getValidity(),
                           currentLevel.getValidationResults(entryIndex).getReason());
                     frame.self.addUsedCertificate(frame.CurrentCertificate);
                     // The entry's validity and reason, inherited from the level above, are the
                     // starting point for this certificate.
                     TSBCertificateValidity certValidity = currentLevel.getValidationResults(entryIndex).getValidity();
                     int certReason = currentLevel.getValidationResults(entryIndex).getReason();
                     boolean stop;
                     // A blocked certificate is invalid with 0x800. stop then skips the trust,
                     // algorithm and period checks and, for each CA, the signature and revocation
                     // checks, unless invalid certificates are to be validated anyway.
                     if (frame.self.certificateIsBlocked(frame.CurrentCertificate)) {
                        frame.self.getDefaultLogger().addLogEntry("Certificate is blocked");
                        certValidity = TSBCertificateValidity.cvInvalid;
                        certReason |= 0x800;
                        stop = !frame.self.FValidateInvalidCertificates;
                     } else {
                        stop = false;
                     }
                     // Trust is looked up only when not stopped, so a blocked certificate never
                     // counts as trusted.
                     if (!stop) {
                        TSBBoolean.assign(frame.self.checkIfTrusted(frame.CurrentCertificate)).fpcDeepCopy(trusted);
                     }
                     if (TSBBoolean.assign(trusted)) {
                        frame.self.getDefaultLogger().addLogEntry("Certificate is explicitly trusted");
                     }
                     if (!stop) {
                        // Mode ordinal 0 skips this check. Any other mode adds 0x4000 for a weak
                        // hash, and mode 2 also makes the certificate invalid.
                        if ((TSBBoolean.not(trusted) || frame.self.getCheckStrongAlgorithmForTrusted())
                              && frame.self.FWeakAlgorithmHandlingMode.fpcOrdinal() != 0
                              && !validateAlgorithm(frame, frame.CurrentCertificate)) {
                           certReason |= 0x4000;
                           if (frame.self.FWeakAlgorithmHandlingMode.fpcOrdinal() == 2) {
                              certValidity = TSBCertificateValidity.cvInvalid;
                              if (!frame.self.FValidateInvalidCertificates) {
                                 stop = true;
                              }
                           }
                        }
                     }
                     // Untrusted certificates always get the period check, trusted ones only with
                     // FCheckValidityPeriodForTrusted. A trusted certificate whose period passes,
                     // or whose period check is skipped, stops here unless complete validation is
                     // forced.
                     if (!stop && (TSBBoolean.not(trusted) || frame.self.getCheckValidityPeriodForTrusted())) {
                        frame.self.getDefaultLogger().addLogEntry("Checking validity period");
                        TSBCertificateValidity[] periodValidity = {certValidity};
                        int[] periodReason = {certReason};
                        frame.self.checkValidityPeriod(frame.CurrentCertificate, validityMoment, periodValidity, periodReason);
                        certValidity = periodValidity[0];
                        certReason = periodReason[0];
                        if (TSBBoolean.and(trusted, certValidity.fpcOrdinal() == 0)
                              && !frame.self.FForceCompleteChainValidationForTrusted) {
                           stop = true;
                        }
                     } else if (!frame.self.FForceCompleteChainValidationForTrusted) {
                        stop = true;
                     }
                     // Invalid (ordinal 2) stops further checks unless
                     // FValidateInvalidCertificates is set.
                     if (certValidity.fpcOrdinal() == 2 && !frame.self.FValidateInvalidCertificates) {
                        stop = true;
                     }

                     caList.clear();
                     // The CA search is skipped for self-signed certificates, and for trusted ones
                     // when complete validation is not forced. A single null entry then lets the
                     // CA loop run once.
                     if (!frame.CurrentCertificate.getSelfSigned()
                           && !TSBBoolean.and(trusted, !frame.self.FForceCompleteChainValidationForTrusted)) {
                        frame.self.getDefaultLogger().addLogEntry("Certificate is not self-signed, so looking for its CA(s)");
                        frame.self.findCA(localStorage, frame.CurrentCertificate, caList);
                        int caIndex = 0;
                        // The CACertificateFound handler may reject a candidate. A removal shifts
                        // the list, so the index advances only past candidates that are kept.
                        while (caList.getCount() > caIndex) {
                           if (!frame.self.triggerCACertificateFound(frame.CurrentCertificate,
                                 caList.getEntries(caIndex).getCertificate(), caList.getEntries(caIndex).getTrusted())) {
                              caList.remove(caIndex);
                           } else {
                              caIndex++;
                           }
                        }
                        // With no candidates, the CACertificateNeeded handler is asked. Its
                        // answer, even null, becomes the only entry, and a null answer leads to
                        // the missing-CA result with 0x20. A CA supplied this way is also kept in
                        // FCachedCACertificates.
                        if (caList.getCount() == 0) {
                           frame.self.getDefaultLogger().addLogEntry("No CA certificates have been found");
                           TElX509Certificate[] neededCA = {null};
                           frame.self.triggerCACertificateNeeded(frame.CurrentCertificate, neededCA);
                           if (neededCA[0] != null) {
                              frame.self.FCachedCACertificates.add(neededCA[0], false);
                           }
                           caList.add(neededCA[0], false, true);
                        } else {
                           frame.self.getDefaultLogger().addLogEntry(SBStrUtils.intToStr(caList.getCount())
                                 + " CA certificate(s) have been found:");
                           int lastFound = caList.getCount() - 1;
                           for (int foundIndex = 0; foundIndex <= lastFound; foundIndex++) {
                              String trustedMark = !caList.getEntries(foundIndex).getTrusted() ? "" : " (trusted)";
                              frame.self.getDefaultLogger().addLogEntry("  - "
                                    + SBCertValidator.getCertIdentifierForLogger(caList.getEntries(foundIndex).getCertificate())
                                    + trustedMark);
                           }
                        }
                     } else {
                        caList.add(null, false, false);
                        frame.self.getDefaultLogger().addLogEntry("Certificate is self-signed or trusted, no chain validation will be performed");
                     }

                     if (caList.getCount() == 0) {
                        frame.self.getDefaultLogger().addLogEntry("WARNING: Inconsistent state reached. CA list is empty while it shouldn't.");
                     }
                     int lastCA = caList.getCount() - 1;
                     for (int caIndex = 0; caIndex <= lastCA; caIndex++) {
                        TElX509Certificate caCertificate = caList.getEntries(caIndex).getCertificate();
                        frame.self.getDefaultLogger().addLogEntry("Processing CA certificate " + SBStrUtils.intToStr(caIndex + 1)
                              + " of " + SBStrUtils.intToStr(caList.getCount()) + " ("
                              + SBCertValidator.getCertIdentifierForLogger(caCertificate) + ")");
                        frame.self.triggerBeforeValidation(frame.CurrentCertificate, caCertificate);
                        frame.self.getDefaultLogger().certificateValidationBegin(frame.CurrentCertificate, caCertificate,
                              certValidity, certReason);
                        if (caCertificate != null) {
                           // The trusted flag comes from the storage in which the CA was found.
                           TSBBoolean.assign(caList.getEntries(caIndex).getTrusted()).fpcDeepCopy(caTrusted);
                           if (TSBBoolean.assign(caTrusted)) {
                              frame.self.getDefaultLogger().addLogEntry("The processed CA certificate is explicitly trusted");
                           } else {
                              frame.self.getDefaultLogger().addLogEntry("The processed CA certificate is not explicitly trusted");
                           }
                        } else {
                           frame.self.getDefaultLogger().addLogEntry("CA entry is NULL, meaning this certificate is either self-signed (OK), or we were unable to retrieve a CA certificate for it (not that good)");
                           // For a trusted self-signed certificate, the null CA entry is marked
                           // trusted as well.
                           if (frame.CurrentCertificate.getSelfSigned()) {
                              frame.self.getDefaultLogger().addLogEntry("This certificate is self-signed");
                              if (TSBBoolean.assign(trusted)) {
                                 TSBBoolean.assign(true).fpcDeepCopy(caTrusted);
                              }
                           }
                        }

                        TSBCertificateValidity caValidity;
                        int caReason;
                        // Signature and revocation checks run only when not stopped; otherwise the
                        // CA result repeats the certificate's own validity and reason.
                        if (!stop) {
                           // A self-signed certificate is its own CA. A good signature gives cvOk
                           // when trusted and cvSelfSigned otherwise, and a bad one gives
                           // cvInvalid with 0x10.
                           if (frame.CurrentCertificate.getSelfSigned()) {
                              frame.self.getDefaultLogger().addLogEntry("Certificate is self-signed and is a CA for itself");
                              caCertificate = frame.CurrentCertificate;
                              caTrusted.fpcDeepCopy(trusted);
                              if (frame.CurrentCertificate.validate()) {
                                 frame.self.getDefaultLogger().addLogEntry("Certificate signature is OK");
                                 if (TSBBoolean.assign(trusted)) {
                                    caValidity = TSBCertificateValidity.cvOk;
                                 } else {
                                    caValidity = TSBCertificateValidity.cvSelfSigned;
                                 }
                                 caReason = certReason;
                              } else {
                                 frame.self.getDefaultLogger().addLogEntry("Certificate signature is invalid");
                                 caReason = certReason | 0x10;
                                 caValidity = TSBCertificateValidity.cvInvalid;
                              }
                              // Ordinal 1 is cvSelfSigned here, as set just above.
                              if (frame.self.FImplicitlyTrustSelfSignedCertificates && caValidity.fpcOrdinal() == 1) {
                                 caValidity = TSBCertificateValidity.cvOk;
                              }
                           } else if (caCertificate == null) {
                              frame.self.getDefaultLogger().addLogEntry("CA certificate not found for this certificate, can't proceed with chain validation");
                              frame.self.getDefaultLogger().addLogEntry("(certificate expected: "
                                    + frame.CurrentCertificate.getIssuerRDN().saveToDNString() + ")");
                              caValidity = TSBCertificateValidity.cvInvalid;
                              caReason = certReason | 0x20;
                           } else {
                              // A 0x20 bit from an earlier missing CA is cleared, since a CA is
                              // now present. A failed extension check then adds 0x40 and a bad
                              // signature 0x10; otherwise the certificate's own validity carries
                              // over.
                              caReason = certReason & ~0x20;
                              frame.self.getDefaultLogger().addLogEntry("Checking CA certificate extensions");
                              if (!validateCAExtensions(frame, frame.CurrentCertificate, caCertificate)) {
                                 caValidity = TSBCertificateValidity.cvInvalid;
                                 caReason |= 0x40;
                              } else if (!frame.CurrentCertificate.validateWithCA(caCertificate)) {
                                 frame.self.getDefaultLogger().addLogEntry("Certificate signature is invalid");
                                 caReason |= 0x10;
                                 caValidity = TSBCertificateValidity.cvInvalid;
                              } else {
                                 caValidity = certValidity;
                              }
                           }

                           // Revocation runs for every certificate that is not self-signed, and
                           // for self-signed ones only when FForceRevocationCheckForRoot is set.
                           if (!frame.CurrentCertificate.getSelfSigned() || frame.self.FForceRevocationCheckForRoot) {
                              frame.self.getDefaultLogger().addLogEntry("Running revocation check");
                              TSBBoolean.assign(false).fpcDeepCopy(crlPerformed);
                              TSBBoolean.assign(false).fpcDeepCopy(ocspPerformed);
                              TSBCertificateValidity[] revocationValidity = new TSBCertificateValidity[1];
                              int[] revocationReason = new int[1];
                              // Preference ordinal 2 runs both checks, 1 runs OCSP and falls back
                              // to CRL, and 0 runs CRL and falls back to OCSP. Each call is
                              // skipped once the certificate is invalid, unless invalid
                              // certificates are validated anyway.
                              if (frame.self.FRevocationCheckPreference.fpcOrdinal() == 2) {
                                 frame.self.getDefaultLogger().addLogEntry("Revocation check preference: CRL and OCSP");
                                 if (frame.self.getCheckCRL()
                                       && !(caValidity.fpcOrdinal() == 2 && !frame.self.FValidateInvalidCertificates)) {
                                    revocationValidity[0] = caValidity;
                                    revocationReason[0] = caReason;
                                    // The entry's stack is passed along so that the signer chains
                                    // of CRLs and responses detect loops through this certificate.
                                    frame.self.performCRLCheck(localStorage, frame.CurrentCertificate, caCertificate, validityMoment,
                                          currentLevel.getValidationResults(entryIndex).getValidationStack(),
                                          revocationValidity, revocationReason, crlPerformed);
                                    caValidity = revocationValidity[0];
                                    caReason = revocationReason[0];
                                 }
                                 if (frame.self.getCheckOCSP()
                                       && !(caValidity.fpcOrdinal() == 2 && !frame.self.FValidateInvalidCertificates)) {
                                    revocationValidity[0] = caValidity;
                                    revocationReason[0] = caReason;
                                    frame.self.performOCSPCheck(localStorage, frame.CurrentCertificate, caCertificate, validityMoment,
                                          currentLevel.getValidationResults(entryIndex).getValidationStack(),
                                          revocationValidity, revocationReason, ocspPerformed);
                                    caValidity = revocationValidity[0];
                                    caReason = revocationReason[0];
                                 }
                              } else if (frame.self.FRevocationCheckPreference.fpcOrdinal() == 1) {
                                 frame.self.getDefaultLogger().addLogEntry("Revocation check preference: OCSP then CRL");
                                 if (frame.self.getCheckOCSP()
                                       && !(caValidity.fpcOrdinal() == 2 && !frame.self.FValidateInvalidCertificates)) {
                                    revocationValidity[0] = caValidity;
                                    revocationReason[0] = caReason;
                                    frame.self.performOCSPCheck(localStorage, frame.CurrentCertificate, caCertificate, validityMoment,
                                          currentLevel.getValidationResults(entryIndex).getValidationStack(),
                                          revocationValidity, revocationReason, ocspPerformed);
                                    caValidity = revocationValidity[0];
                                    caReason = revocationReason[0];
                                 }
                                 // The CRL fallback runs when OCSP was not possible or its reason
                                 // bit 0x100 marks it as failed.
                                 if (TSBBoolean.not(ocspPerformed) || (caReason & 0x100) == 256) {
                                    frame.self.getDefaultLogger().addLogEntry("OCSP check was not possible or unsuccessful, proceeding with CRL check");
                                    if (frame.self.getCheckCRL()
                                          && !(caValidity.fpcOrdinal() == 2 && !frame.self.FValidateInvalidCertificates)) {
                                       revocationValidity[0] = caValidity;
                                       revocationReason[0] = caReason;
                                       frame.self.performCRLCheck(localStorage, frame.CurrentCertificate, caCertificate, validityMoment,
                                             currentLevel.getValidationResults(entryIndex).getValidationStack(),
                                             revocationValidity, revocationReason, crlPerformed);
                                       caValidity = revocationValidity[0];
                                       caReason = revocationReason[0];
                                    }
                                 }
                              } else if (frame.self.FRevocationCheckPreference.fpcOrdinal() == 0) {
                                 frame.self.getDefaultLogger().addLogEntry("Revocation check preference: CRL then OCSP");
                                 if (frame.self.getCheckCRL()
                                       && !(caValidity.fpcOrdinal() == 2 && !frame.self.FValidateInvalidCertificates)) {
                                    revocationValidity[0] = caValidity;
                                    revocationReason[0] = caReason;
                                    frame.self.performCRLCheck(localStorage, frame.CurrentCertificate, caCertificate, validityMoment,
                                          currentLevel.getValidationResults(entryIndex).getValidationStack(),
                                          revocationValidity, revocationReason, crlPerformed);
                                    caValidity = revocationValidity[0];
                                    caReason = revocationReason[0];
                                 }
                                 // The OCSP fallback likewise runs when no CRL check was possible
                                 // or bit 0x80 marks it as failed.
                                 if (TSBBoolean.not(crlPerformed) || (caReason & 0x80) == 128) {
                                    frame.self.getDefaultLogger().addLogEntry("CRL check was not possible or unsuccessful, proceeding with OCSP check");
                                    if (frame.self.getCheckOCSP()
                                          && !(caValidity.fpcOrdinal() == 2 && !frame.self.FValidateInvalidCertificates)) {
                                       revocationValidity[0] = caValidity;
                                       revocationReason[0] = caReason;
                                       frame.self.performOCSPCheck(localStorage, frame.CurrentCertificate, caCertificate, validityMoment,
                                             currentLevel.getValidationResults(entryIndex).getValidationStack(),
                                             revocationValidity, revocationReason, ocspPerformed);
                                       caValidity = revocationValidity[0];
                                       caReason = revocationReason[0];
                                    }
                                 }
                              }

                              TElX509CertificateValidator validator = frame.self;
                              // When neither CRL nor OCSP is mandatory but revocation is, the
                              // certificate is invalid if every source that ran failed: CRL alone
                              // with 0x80, OCSP alone with 0x100, or both with both bits. When
                              // neither source ran, nothing is changed here.
                              if (!validator.FMandatoryCRLCheck && (!validator.FMandatoryOCSPCheck && validator.FMandatoryRevocationCheck)
                                    && (TSBBoolean.and(crlPerformed, TSBBoolean.not(ocspPerformed)) && (caReason & 0x80) == 128
                                    || (TSBBoolean.and(ocspPerformed, TSBBoolean.not(crlPerformed)) && (caReason & 0x100) == 256
                                    || TSBBoolean.and(ocspPerformed, crlPerformed) && (caReason & 0x80) == 128
                                    && (caReason & 0x100) == 256))) {
                                 caValidity = TSBCertificateValidity.cvInvalid;
                                 frame.self.getDefaultLogger().addLogEntry("Failed to retrieve adequate revocation information");
                              }
                              frame.self.getDefaultLogger().addLogEntry("Revocation check completed");
                           }
                        } else {
                           caValidity = certValidity;
                           caReason = certReason;
                        }

                        // caAccepted becomes the result's continue flag, so a CA that is not ok is
                        // followed further only when the whole chain is being validated.
                        TSBBoolean.assign(caValidity.fpcOrdinal() == 0 || validateWholeChain).fpcDeepCopy(caAccepted);
                        // For a self-signed certificate the CA is the certificate itself. Clearing
                        // it makes the result's certificate null, so appendResults does not put it
                        // on the next level.
                        if (frame.CurrentCertificate == caCertificate) {
                           caCertificate = null;
                        }
                        frame.self.getDefaultLogger().certificateValidationEnd(frame.CurrentCertificate, caCertificate,
                              caValidity, caReason);
                        TSBCertificateValidity[] validatedValidity = {caValidity};
                        int[] validatedReason = {caReason};
                        // The AfterCertificateValidation handler may change the validity, the
                        // reason and whether this CA is followed.
                        frame.self.triggerAfterValidation(frame.CurrentCertificate, caCertificate, validatedValidity,
                              validatedReason, caAccepted);
                        // The new CA entry inherits the certificate's stack, so loop detection
                        // continues at the next level.
                        int added = caResults.add(caCertificate, validatedValidity[0], validatedReason[0],
                              TSBBoolean.assign(caTrusted), TSBBoolean.assign(caAccepted), true);
                        int lastStackItem = currentLevel.getValidationResults(entryIndex).getValidationStack().getCount() - 1;
                        for (int stackIndex = 0; stackIndex <= lastStackItem; stackIndex++) {
                           caResults.getValidationResults(added).getValidationStack()
                                 .add_2(currentLevel.getValidationResults(entryIndex).getValidationStack().getItem(stackIndex));
                        }
                     }

                     // filterResults overwrites these starting values with the folded CA results
                     // and prunes caResults; caTrusted is only ever set to true there.
                     TSBCertificateValidity[] filteredValidity = {certValidity};
                     int[] filteredReason = {certReason};
                     frame.self.filterResults(caResults, frame.CurrentCertificate, validateWholeChain, filteredValidity,
                           filteredReason, caTrusted, proceed);
                     TSBCertificateValidity entryValidity = filteredValidity[0];
                     int entryReason = filteredReason[0];
                     levelResults.add(frame.CurrentCertificate, entryValidity, entryReason, TSBBoolean.assign(caTrusted),
                           TSBBoolean.assign(proceed), false);
                     // Under strategy 1 or 3, a failed certificate ends the whole run unless the
                     // whole chain is being validated. The final validity is then set from this
                     // entry, and nothing goes to the next level.
                     if (entryValidity.fpcOrdinal() != 0) {
                        int strategy = frame.self.FCrossCertificationValidationStrategy.fpcOrdinal();
                        if ((strategy == 1 || strategy == 3) && !validateWholeChain) {
                           frame.self.getDefaultLogger().addLogEntry("Current level CA validity is not OK. Current processing strategy instructs us to terminate the validation process.");
                           validity[0] = entryValidity;
                           reason[0] = entryReason;
                           nextLevel.clear();
                           terminate = true;
                        }
                     } else if (TSBBoolean.assign(trusted)) {
                        frame.self.getDefaultLogger().addLogEntry("At least one CA certificate is trusted");
                        TElX509CertificateValidator validator = frame.self;
                        if (!validator.FForceCompleteChainValidationForTrusted && !validateWholeChain
                              && isStrategyStoppingAtTrusted(validator.FCrossCertificationValidationStrategy.fpcOrdinal())) {
                           frame.self.getDefaultLogger().addLogEntry("We are instructed not to perform chain validation for it");
                           validity[0] = entryValidity;
                           reason[0] = entryReason;
                           nextLevel.clear();
                           terminate = true;
                        } else {
                           frame.self.getDefaultLogger().addLogEntry("But we are instructed to continue the validation until the whole chain is processed");
                           if (TSBBoolean.assign(trusted)) {
                              trustedValidity = entryValidity;
                              trustedReason = entryReason;
                           }
                        }
                     }

                     frame.self.getDefaultLogger().certificateProcessingEnd(frame.CurrentCertificate, entryValidity, entryReason);
                     // proceed goes into the AfterCertificateProcessing handler, which may also
                     // rewrite validity and reason; the handler's answer decides termination.
                     TSBBoolean.assign(!terminate).fpcDeepCopy(proceed);
                     TSBCertificateValidity[] processedValidity = {entryValidity};
                     int[] processedReason = {entryReason};
                     frame.self.triggerAfterProcessing(frame.CurrentCertificate, processedValidity, processedReason, proceed);
                     // levelValidity carries the last processed entry's result into the cache
                     // combination for later entries and into the level fold below.
                     levelValidity = processedValidity[0];
                     levelReason = processedReason[0];
                     terminate = TSBBoolean.not(proceed);
                     // Each processed certificate's result goes to the interim cache, not straight
                     // to the shared one.
                     if (frame.self.FCacheValidationResults) {
                        frame.self.getDefaultLogger().addLogEntry("Adding certificate "
                              + frame.CurrentCertificate.getSubjectRDN().saveToDNString() + " to the interim cache");
                        frame.self.addCertificateToInterimCache(interimCache, frame.CurrentCertificate, validityMoment,
                              levelValidity, levelReason);
                     }
                     // Leaving here skips appendResults, so the terminating entry's CAs never
                     // reach the next level.
                     if (terminate) {
                        frame.self.getDefaultLogger().addLogEntry("Terminating CA validation loop");
                        break;
                     }
                     // This entry's surviving CA results that have a certificate become entries of
                     // the next level.
                     frame.self.appendResults(caResults, nextLevel);
                  }

                  frame.self.getDefaultLogger().addLogEntry("Finished processing tree level #" + SBStrUtils.intToStr(frame.CurrPathLen));
                  frame.self.getDefaultLogger().addLogEntry("Generating cumulative 'per-level' results out of "
                        + SBStrUtils.intToStr(levelResults.getCount()) + " individual results");
                  TSBCertificateValidity[] levelValidityRef = {levelValidity};
                  int[] levelReasonRef = {levelReason};
                  // Per-level fold; validateWholeChain keeps failed entries here as well.
                  frame.self.filterResults(levelResults, null, validateWholeChain, levelValidityRef, levelReasonRef,
                        caTrusted, proceed);
                  levelValidity = levelValidityRef[0];
                  levelReason = levelReasonRef[0];
                  frame.self.getDefaultLogger().addLogEntry("Level validity is "
                        + frame.self.getDefaultLogger().getValidityString(levelValidity) + ", reason is "
                        + frame.self.getDefaultLogger().getValidityReasonString(levelReason)
                        + "; flagging that as interim final validity.");
                  // Level 0 sets the final result directly. Later levels only turn an ok result
                  // into cvChainUnvalidated and OR their reasons in; for example, level 0 cvOk
                  // with 0 followed by level 1 cvInvalid with 0x10 gives cvChainUnvalidated with
                  // 0x10.
                  if (frame.CurrentCertificate != certificateCopy) {
                     if (validity[0].fpcOrdinal() == 0 && levelValidity.fpcOrdinal() != 0) {
                        validity[0] = TSBCertificateValidity.cvChainUnvalidated;
                     }
                     if (levelReason != 0) {
                        reason[0] |= levelReason;
                     }
                  } else {
                     validity[0] = levelValidity;
                     reason[0] = levelReason;
                  }
                  if (terminate) {
                     frame.self.getDefaultLogger().addLogEntry("Terminating main validation loop");
                     break;
                  }
                  // The tree level feeds the path length test in validateCAExtensions.
                  frame.CurrPathLen++;
                  frame.self.getDefaultLogger().addLogEntry("Proceeding to tree level #" + SBStrUtils.intToStr(frame.CurrPathLen)
                        + " with " + SBStrUtils.intToStr(nextLevel.getCount()) + " certificates");
                  // Swapping lets the processed list be emptied and refilled as the next level.
                  TElX509ChainEntryValidationResultList processedLevel = currentLevel;
                  currentLevel = nextLevel;
                  nextLevel = processedLevel;
               }

               // A trusted intermediate that passed can make the final result cvOk with its own
               // reason. Under strategy 1 this happens only if the final validity is ordinal 0 or
               // 4; under the other strategies it always happens, so with strategy 2 even a final
               // ordinal 2 becomes cvOk.
               if (trustedValidity.fpcOrdinal() == 0) {
                  frame.self.getDefaultLogger().addLogEntry("One of intermediary CA certificates is trusted, checking if we can pass that as the final validation result");
                  int strategy = frame.self.getCrossCertificationValidationStrategy().fpcOrdinal();
                  if (!isStrategyStoppingAtTrusted(strategy)) {
                     int finalValidity = validity[0].fpcOrdinal();
                     if (finalValidity == 0 || finalValidity == 4) {
                        validity[0] = trustedValidity;
                        reason[0] = trustedReason;
                        frame.self.getDefaultLogger().addLogEntry("Yes, the chosen strategy and final validity allow us to do that");
                     }
                  } else {
                     validity[0] = trustedValidity;
                     reason[0] = trustedReason;
                     frame.self.getDefaultLogger().addLogEntry("Yes, the chosen strategy allows us to do that");
                  }
               }
               // The validated certificate's final result always goes to the shared cache. The
               // interim results of the certificates along the way are merged only when the run
               // ended cvOk, so results from failed runs are never stored for reuse.
               if (frame.self.FCacheValidationResults) {
                  frame.self.getDefaultLogger().addLogEntry("Adding checked certificate to the main cache with validity "
                        + frame.self.getDefaultLogger().getValidityString(validity[0]) + " and reason "
                        + frame.self.getDefaultLogger().getValidityReasonString(reason[0]));
                  frame.self.addCertificateToCache(certificateCopy, validityMoment, validity[0], reason[0]);
                  if (validity[0].fpcOrdinal() == 0) {
                     frame.self.getDefaultLogger().addLogEntry("As the validation was successful, adding the contents of the interim cache to the main cache");
                     frame.self.persistentiateInterimCache(interimCache);
                  }
               }
            } finally {
               // currentLevel and nextLevel may have been swapped, but both are freed either way.
               SBUtils.freeAndNil(new Object[]{interimCache});
               SBUtils.freeAndNil(new Object[]{currentLevel});
               SBUtils.freeAndNil(new Object[]{levelResults});
               SBUtils.freeAndNil(new Object[]{caResults});
               SBUtils.freeAndNil(new Object[]{nextLevel});
               SBUtils.freeAndNil(new Object[]{caList});
            }
         } finally {
            SBUtils.freeAndNil(new Object[]{certificateCopy});
            SBUtils.freeAndNil(new Object[]{localStorage});
         }
      } catch (Throwable undeclared) {
         // rethrow passes checked exceptions on without declaring them beyond
         // ClassNotFoundException.
         throw rethrow(undeclared);
      }
   }
        /**
         * Reports whether a cached result can stand in for validating the certificate at moment,
         * and writes that result's validity and reason, possibly even when false is returned. The
         * cached entry must cover moment between its ValidFrom and ValidTo. A permanently invalid
         * or revoked entry is used at once from its first result; otherwise the first result
         * recorded under the same general settings is taken and must be recent enough.
         */
        public final boolean isCertificateInCache(TElX509Certificate cert, Date moment, TSBCertificateValidity[] validity, int[] reason)
        {
                boolean Result;
                Result = false;
                TElCacheCertStorage _cache = SBCertValidator.getCertificateCache();
                // Read lock on the shared cache, released in finally on every return path.
                _cache.beginRead();
                try
                {
                        int pos = _cache.indexOf(cert);
                        if (pos < 0)
                        {
                                return Result;
                        }

                        TElX509CachedCertificate cacheEntry = (TElX509CachedCertificate)(_cache.getCertificate(pos));
                        // Both ends are inclusive.
                        Result = (SBUtils.dateTimeCompare(cacheEntry.getValidFrom(), moment) <= 0) && (SBUtils.dateTimeCompare(moment, cacheEntry.getValidTo()) <= 0);
                        if (!Result)
                        {
                                return Result;

                        }
                        else
                        {
                                Result = (cacheEntry.isPermanentlyInvalid()) || (cacheEntry.isRevoked(moment));
                                if (Result)
                                {
                                        validity[0] = cacheEntry.getValidationResults(0).getValidity();
                                        reason[0] = cacheEntry.getValidationResults(0).getReason();

                                }
                                else
                                {
                                        pos = -1;
                                        // pos is reused to find the first result whose
                                        // non-revocation settings match this validator's.
                                        for (int i = 0, stop_2 = cacheEntry.getValidationResultCount() - 1; i <= stop_2; i++)
                                        {
                                                if (!validationParametersChanged(cacheEntry.getValidationResults(i)))
                                                {
                                                        pos = i;
                                                        break;

                                                }

                                        }
                                        if (pos < 0)
                                        {
                                                return Result;
                                        }

                                        TElX509CertificateValidationResult cv = cacheEntry.getValidationResults(pos);
                                        validity[0] = cv.getValidity();
                                        reason[0] = cv.getReason();
                                        // If this validator checks revocation in any way, the
                                        // cached result must have checked it too, must fall within
                                        // the time window and must match the revocation settings.
                                        if (((getCheckCRL() || getCheckOCSP()) || getMandatoryRevocationCheck()))
                                        {
                                                // The window is [lastValidated, lastValidated +
                                                // FCacheValidityTime). With 300000, a result
                                                // validated at T serves moments from T to just under
                                                // T plus five minutes; an empty time or a moment
                                                // before T rejects it.
                                                if (((!cv.getCheckCRL() && !cv.getCheckOCSP()) && !cv.getMandatoryRevocationCheck()) || (SBUtils.isEmptyDateTime(cv.getLastValidatedTime())) || (SBUtils.dateTimeCompare(moment, cv.getLastValidatedTime()) < 0) || (SBUtils.dateTimeCompare(moment, SBUtils.dateTimeAddMillis(cv.getLastValidatedTime(), FCacheValidityTime)) >= 0))
                                                {
                                                        return Result;
                                                }

                                                if (revocationBasedValidationParametersChanged(cv))
                                                {
                                                        return Result;

                                                }

                                        }
                                        else
                                        {
                                                // Without revocation checking, only the same time
                                                // window applies.
                                                if (SBUtils.isEmptyDateTime(cv.getLastValidatedTime()) || (SBUtils.dateTimeCompare(moment, cv.getLastValidatedTime()) < 0) || (SBUtils.dateTimeCompare(moment, SBUtils.dateTimeAddMillis(cv.getLastValidatedTime(), FCacheValidityTime)) >= 0))
                                                {
                                                        return Result;
                                                }

                                        }

                                        Result = true;

                                }

                        }

                }
                finally
                {
                        _cache.endRead();
                }
                return Result;
        }

        /**
         * True when an OCSP response equal to the given one by equalsTo is on the stack; other
         * item types are skipped, and a null stack holds nothing.
         */
        public final boolean ocspResponsePresentInStack(TElOCSPResponse response, ArrayList listToSearch)
        {
                boolean Result;
                Result = false;
                if (listToSearch != null)
                {
                        for (int i = 0, stop_1 = listToSearch.getCount() - 1; i <= stop_1; i++)

                        {
                                if (((listToSearch.getItem(i) instanceof TElOCSPResponse)) && (((TElOCSPResponse)(listToSearch.getItem(i))).equalsTo(response)))
                                {
                                        Result = true;

                                        return Result;
                                }

                        }

                }

                return Result;
        }

        /**
         * Checks the certificate against CRLs. checkProcessed reports whether a CRL check applied:
         * it is true when the certificate has a distribution points extension (bit 0x1000) or
         * implicit lookup by name is on. Retrieved CRLs go into a temporary storage and each is
         * validated through validateCRL, which may validate its signer chain recursively with
         * crlList as the stack. A matching revocation entry makes the certificate invalid with
         * reason 2.
         */
        public final void performCRLCheck(TElCustomCertStorage storage, TElX509Certificate subject, TElX509Certificate issuer, Date moment, ArrayList crlList, TSBCertificateValidity[] validity, int[] reason, TSBBoolean checkProcessed) throws ClassNotFoundException
        {
                TElMemoryCRLStorage _crlStorage = null;
                String validationMsg = "";
                getDefaultLogger().certificateCRLRevocationCheckBegin(subject, moment);
                try
                {
                        if (!FLookupCRLByNameIfDPNotPresent)
                        {
                                TSBBoolean.assign((subject.getExtensions() != null) && (subject.getExtensions().getCRLDistributionPoints() != null) && ((subject.getExtensions().getIncluded() & 0x1000) != 0)).fpcDeepCopy(checkProcessed);
                                if (!TSBBoolean.assign(checkProcessed))
                                {
                                        getDefaultLogger().addLogEntry("No CRLs are provided for the current certificate");
                                }
                                else
                                {
                                        getDefaultLogger().addLogEntry("There does exist a CRL for the current certificate");

                                }

                        }
                        else
                        {
                                getDefaultLogger().addLogEntry("We are configured to look for implicit DPs if no CRL distribution points are available");
                                TSBBoolean.assign(true).fpcDeepCopy(checkProcessed);

                        }

                        _crlStorage = new TElMemoryCRLStorage();
                        try
                        {
                                try
                                {
                                        getDefaultLogger().addLogEntry("Retrieving CRLs...");
                                        // retrieveCRLs may add 0x80 to the reason for unsupported
                                        // or failed sources.
                                        int[] retrieveReason = new int[] { reason[0] };
                                        validationMsg = retrieveCRLs(subject, issuer, _crlStorage, moment, retrieveReason);
                                        reason[0] = retrieveReason[0];
                                }
                                catch (EElValidationFailedInternalError err)
                                {
                                        // Thrown by retrieveCRLs when an explicit distribution
                                        // point yields no CRL and the CRL check is mandatory, so
                                        // validity becomes invalid here.
                                        getDefaultLogger().addLogEntry("There was a problem with retrieving CRLs: " + err.getMessage());
                                        if (getMandatoryCRLCheck())
                                        {
                                                validity[0] = TSBCertificateValidity.cvInvalid;

                                        }

                                        reason[0] |= 0x80;
                                        return;

                                }

                                // If nothing was retrieved while a check applied, error 1004 and
                                // bit 0x80 are reported. The certificate is invalid only when the
                                // CRL check is mandatory; otherwise the empty loop below leaves it
                                // as it is.
                                if (TSBBoolean.and(checkProcessed, _crlStorage.getCount() == 0))
                                {
                                        getDefaultLogger().addLogEntry("No CRLs have been successfully retrieved");
                                        triggerCRLError(subject, validationMsg, null, 1004);
                                        reason[0] |= 0x80;
                                        if (getMandatoryCRLCheck())
                                        {
                                                validity[0] = TSBCertificateValidity.cvInvalid;
                                                return;
                                        }

                                }

                                getDefaultLogger().addLogEntry("Validating the CRLs we've downloaded (" + SBStrUtils.intToStr(_crlStorage.getCount()) + ")");
                                for (int i = 0, stop_1 = _crlStorage.getCount() - 1; i <= stop_1; i++)
                                {
                                        TElAbstractCRL crl = _crlStorage.getCRL(i);
                                        // Each CRL is recorded as used before validation, so
                                        // failed CRLs appear too.
                                        addUsedCRL(crl);
                                        getDefaultLogger().addLogEntry("Validating CRL #" + SBStrUtils.intToStr(i + 1));
                                        int[] tmpReason = new int[1];
                                        tmpReason[0] = reason[0];
                                        boolean validateResult = validateCRL(storage, crl, moment, crlList, tmpReason);
                                        reason[0] = tmpReason[0];
                                        if (validateResult)
                                        {
                                                getDefaultLogger().addLogEntry("CRL #" + SBStrUtils.intToStr(i + 1) + " validated successfully");
                                                boolean found = false;
                                                try
                                                {
                                                        TElRevocationItem revItem = crl.getCertItem(subject);
                                                        if (revItem != null)
                                                        {
                                                                // An entry counts as a revocation unless it has a
                                                                // reason code extension (bit 1) with the
                                                                // remove-from-CRL flag or with reason value 256.
                                                                found = (((revItem.getExtensions().getIncluded() & 1) != 1) || (!revItem.getExtensions().getReasonCode().getRemoveFromCRL() && (revItem.getExtensions().getReasonCode().getReason() != 256)));
                                                                // The revocation applies if the moment is empty or
                                                                // the revocation date is at or before it; the loop
                                                                // then stops with error 1005.
                                                                if ((found) && ((SBUtils.isEmptyDateTime(moment)) || (revItem.getRevocationDate().compareTo(moment) <= 0)))
                                                                {
                                                                        getDefaultLogger().addLogEntry("Certificate is marked as revoked");
                                                                        triggerCRLError(subject, validationMsg, null, 1005);
                                                                        validity[0] = TSBCertificateValidity.cvInvalid;
                                                                        reason[0] |= 2;
                                                                        break;

                                                                }
                                                                else
                                                                {
                                                                        Object[] itemRef = { revItem };
                                                                        SBUtils.freeAndNil(itemRef);
                                                                        revItem = (TElRevocationItem) itemRef[0];
                                                                }

                                                        }

                                                }
                                                finally
                                                {
                                                        // The AfterCRLUse event fires for every CRL that
                                                        // validated, whether or not it revokes the
                                                        // certificate.
                                                        triggerAfterCRLUse(subject, issuer, crl);

                                                }

                                        }
                                        else
                                        {
                                                // A CRL that fails validation adds 0x80 and error
                                                // 1001. Only a mandatory check stops the loop and
                                                // makes the certificate invalid.
                                                getDefaultLogger().addLogEntry("CRL #" + SBStrUtils.intToStr(i + 1) + " failed validation");
                                                triggerCRLError(subject, validationMsg, null, 1001);
                                                reason[0] |= 0x80;
                                                if (getMandatoryCRLCheck())
                                                {
                                                        validity[0] = TSBCertificateValidity.cvInvalid;
                                                        break;

                                                }

                                        }

                                }

                        }
                        finally
                        {
                                Object[] storageRef = { _crlStorage };
                                SBUtils.freeAndNil(storageRef);
                                _crlStorage = (TElMemoryCRLStorage) storageRef[0];

                        }

                }
                finally
                {
                        // The end log also runs on early returns and exceptions.
                        getDefaultLogger().certificateCRLRevocationCheckEnd(subject, validity[0], reason[0], TSBBoolean.assign(checkProcessed));

                }

        }

    /**
     * Checks the certificate through OCSP. A matching response among the known ones is tried
     * first; if none fits or its status is unusable, every OCSP responder listed in the authority
     * information access extension is queried. CertificateValid reports whether an OCSP check
     * applied at all, and a known response or an OCSP access location sets it.
     */
    public final void performOCSPCheck(TElCustomCertStorage AStorage, TElX509Certificate ASubject,
        TElX509Certificate AIssuer, Date AValidationMoment, ArrayList ASigners, TSBCertificateValidity[] Validity,
        int[] CertificateReason, TSBBoolean CertificateValid) throws ClassNotFoundException
    {
        TSBBoolean UseClient = new TSBBoolean();
        byte[] StrictResponse;
        TElOCSPResponse OCSPResponse ;
        String OCSPURL;
        TElOCSPClient OCSPClient;
        TElMemoryCertStorage CertStorage;
        TElMemoryCertStorage IssuerStorage;
        getDefaultLogger().certificateOCSPRevocationCheckBegin(ASubject, AValidationMoment);

        int SubjectIndex;

        try
        {
        TSBBoolean.assign(false).fpcDeepCopy(CertificateValid);
        TSBBoolean.assign(false).fpcDeepCopy(UseClient);
        StrictResponse = SBUtils.emptyArray();
        try
        {
            // first, check list of stored OCSP responses
            OCSPResponse = findMatchingOCSP(ASubject, AIssuer, FKnownOCSPResponses, AValidationMoment);
            // A matching known response sets CertificateValid even if it turns out to be unusable.
            if (OCSPResponse != null)
            {
                getDefaultLogger().addLogEntry("Matching OCSP response found in local storage");

                TSBCertificateValidity[] tempVar3 = new TSBCertificateValidity[] { Validity[0] };
                int[] tempVar4 = new int[] { CertificateReason[0] };
                checkOCSPResponse(OCSPResponse, AStorage, ASubject, AIssuer, AValidationMoment, ASigners, UseClient, tempVar3, tempVar4);
                Validity[0] = tempVar3[0];
                CertificateReason[0] = tempVar4[0];
                TSBBoolean.assign(true).fpcDeepCopy(CertificateValid);
                triggerAfterOCSPResponseUse(ASubject, AIssuer, OCSPResponse);
                // UseClient is checkOCSPResponse's Found output. False means no status or an
                // unknown one, so the online sources are tried next.
                if (TSBBoolean.not(UseClient))
                {
                    getDefaultLogger().addLogEntry("...but it is not suitable for current validation");
                    OCSPResponse = null;
                }
            }

            if (OCSPResponse == null)
            {
                getDefaultLogger().addLogEntry("Getting OCSP status from online source(s), if they are specified in the certificate");

                // get OCSP info from the AIA extension, which must be present and marked as included (0x2000)
                if ((ASubject.getExtensions() != null) &&
                    (ASubject.getExtensions().getAuthorityInformationAccess() != null) &&
                    (ASubject.getExtensions().getIncluded() & 0x2000) != 0 &&
                    ASubject.getExtensions().getAuthorityInformationAccess().getCount() > 0)
                {
                    // Every OCSP access location is tried in turn. An obtained response does not
                    // end the loop; only an invalid outcome returns early.
                    int AccessCount = ASubject.getExtensions().getAuthorityInformationAccess().getCount();
                    boolean SourceTried = false;
                    boolean ResponseObtained = false;
                    short ServerResult = 0;
                    OCSPClient = null;
                    OCSPURL = "";
                    for (SubjectIndex = 0; SubjectIndex < AccessCount; SubjectIndex++)
                    {
                        TElAccessDescription AccessDescription = ASubject.getExtensions().getAuthorityInformationAccess().getAccessDescription(SubjectIndex);
                        if (SBUtils.compareContent(AccessDescription.getAccessMethod(), TByteArrayConst.assign_2(SBConstants.SB_OID_ACCESS_METHOD_OCSP)))
                        {
                            TSBBoolean.assign(true).fpcDeepCopy(CertificateValid);
                            OCSPURL = AccessDescription.getAccessLocation().getUniformResourceIdentifier();
                            getDefaultLogger().addLogEntry("OCSP responder found: " + OCSPURL);

                            // The client comes from the pool or the manager, or is null in offline
                            // mode, and the BeforeOCSPClientUse handler may replace it.
                            TElOCSPClient RequestedClient = getOCSPClient(OCSPURL);
                            try
                            {
                                TElOCSPClient[] tempVar = new TElOCSPClient[] { RequestedClient };
                                triggerBeforeOCSPClientUse(ASubject, AIssuer, OCSPURL, tempVar);
                                OCSPClient = tempVar[0];
                                // A null client reports error 2002, and the location still counts
                                // as tried.
                                if (OCSPClient == null)
                                {
                                    // no client is available for this responder after the event handler ran
                                    getDefaultLogger().addLogEntry("OCSP responder type disabled or not supported");
                                    triggerOCSPError(ASubject, OCSPURL, OCSPClient, 2002);
                                }
                                else
                                {
                                    getDefaultLogger().addLogEntry("Retrieving OCSP response from " + OCSPURL);

                                    OCSPClient.setURL(OCSPURL);

                                    // The client is given one-certificate storages for the subject
                                    // and the issuer, and both are detached and freed in finally.
                                    CertStorage = new TElMemoryCertStorage();

                                    try
                                    {
                                        IssuerStorage = new TElMemoryCertStorage();

                                        try
                                        {
                                            CertStorage.add(ASubject, false);
                                            IssuerStorage.add(AIssuer, false);
                                            OCSPClient.setCertStorage(CertStorage);
                                            OCSPClient.setIssuerCertStorage(IssuerStorage);

                                            // The nonzero start value makes the success test fail
                                            // if performRequest throws.
                                            int ResultCode = (int) (79878);
                                            try
                                            {
                                                TElOCSPServerResultWithReply OCSPResponder = new TElOCSPServerResultWithReply();
                                                try
                                                {
                                                    ResultCode = OCSPClient.performRequest(OCSPResponder);
                                                    ServerResult = OCSPResponder.Result;
                                                    StrictResponse = OCSPResponder.Reply;
                                                }
                                                finally
                                                {
                                                Object[] tempVar2 = new Object[] { OCSPResponder };
                                                SBUtils.freeAndNil(tempVar2);
                                                OCSPResponder = (TElOCSPServerResultWithReply) tempVar2[0];
                                                }
                                            }
                                            catch (Exception E)
                                            {
                                                // defaultExceptionHandler decides whether the
                                                // exception is passed on. Otherwise it is logged and
                                                // reported as error 2003, and the next location is
                                                // tried.
                                                if (SBUtils.defaultExceptionHandler(E))
                                                    throw E;
                                                getDefaultLogger().addLogEntry("Failed to retrieve OCSP response: " + E.getMessage());
                                                triggerOCSPError(ASubject, OCSPURL, OCSPClient, 2003);
                                            }

                                            // Success needs both the client result and the server
                                            // result to be 0.
                                            if ((ResultCode == 0) && (ServerResult == 0))
                                            {
                                                getDefaultLogger().addLogEntry("OCSP response received, checking the certificate against it");

                                                OCSPResponse = new TElOCSPResponse();
                                                try
                                                {
                                                    // With FPromoteLongOCSPResponses the raw reply bytes
                                                    // are parsed, instead of copying the client's parsed
                                                    // response.
                                                    if (!FPromoteLongOCSPResponses)
                                                        (OCSPResponse).assign((OCSPClient.getResponse()));
                                                    else
                                                        (OCSPResponse).load((StrictResponse), 0, StrictResponse != null ? StrictResponse.length : 0);
                                                    TSBCertificateValidity[] tempVar3 = new TSBCertificateValidity[] { Validity[0] };
                                                    int[] tempVar4 = new int[] { CertificateReason[0] };
                                                    checkOCSPResponse(OCSPResponse, AStorage, ASubject, AIssuer, AValidationMoment, ASigners, UseClient, tempVar3, tempVar4);
                                                    Validity[0] = tempVar3[0];
                                                    CertificateReason[0] = tempVar4[0];
                                                    // A response without a usable status adds error 2004
                                                    // and 0x100, and makes the certificate invalid when
                                                    // OCSP is mandatory; it still counts as obtained.
                                                    if (TSBBoolean.not(UseClient))
                                                    {
                                                        triggerOCSPError(ASubject, OCSPURL, OCSPClient, 2004);
                                                        if (getMandatoryOCSPCheck())
                                                            Validity[0] = TSBCertificateValidity.cvInvalid;
                                                        CertificateReason[0] |= 0x100;
                                                    }

                                                    triggerAfterOCSPResponseUse(ASubject, AIssuer, OCSPResponse);

                                                    // a validity with ordinal 2 ends the whole check at once
                                                    if (Validity[0].fpcOrdinal() == 2)
                                                        return;
                                                    ResponseObtained = true;
                                                }
                                                finally
                                                {
                                                    Object[] tempVar2 = new Object[] { OCSPResponse };
                                                    SBUtils.freeAndNil(tempVar2);
                                                    OCSPResponse = (TElOCSPResponse) tempVar2[0];
                                                }
                                            }
                                            else
                                            {
                                                getDefaultLogger().addLogEntry("Failed to retrieve OCSP response");
                                                triggerOCSPError(ASubject, OCSPURL, OCSPClient, 2003);
                                            }
                                        }
                                        finally
                                        {
                                            OCSPClient.setIssuerCertStorage(null);
                                            Object[] tempVar2 = new Object[] { IssuerStorage };
                                            SBUtils.freeAndNil(tempVar2);
                                            IssuerStorage = (TElMemoryCertStorage) tempVar2[0];
                                        }
                                    }
                                    finally
                                    {
                                        OCSPClient.setCertStorage(null);
                                        Object[] tempVar2 = new Object[] { CertStorage };
                                        SBUtils.freeAndNil(tempVar2);
                                        CertStorage = (TElMemoryCertStorage) tempVar2[0];
                                    }
                                }
                            }
                            finally
                            {
                                // Only the client from getOCSPClient is put back into the pool; a
                                // replacement supplied by the handler is not.
                                if (RequestedClient != null)
                                    FOCSPClients.add_2(RequestedClient);
                            }

                            SourceTried = true;
                        }
                    }

                    // Failure is reported only when locations were tried and none of them answered
                    // successfully.
                    if (SourceTried && !ResponseObtained)
                    {
                        getDefaultLogger().addLogEntry("Failed to obtain an appropriate OCSP response from any of the sources");
                        // notify user about the failure
                        triggerOCSPError(ASubject, OCSPURL, OCSPClient, 2004);
                        // add correspondent reason
                        CertificateReason[0] |= 0x100;
                        if (getMandatoryOCSPCheck())
                            Validity[0] = TSBCertificateValidity.cvInvalid;
                    }

                }

            }

        }
        finally
        {
            // The raw reply buffer is released in every case.
            byte[][] tempVar = new byte[1][];
            system.fpc_initialize_array_dynarr(tempVar, 0);
            tempVar[0] = StrictResponse;
            SBUtils.releaseArray(tempVar);
        }
        }
        finally
        {
        getDefaultLogger().certificateOCSPRevocationCheckEnd(ASubject, Validity[0], CertificateReason[0], TSBBoolean.assign(CertificateValid));
        }
    }

    /**
     * Copies the first result of each certificate in the interim cache into the shared cache,
     * either as a new cached certificate or as an added result. It takes the shared cache's write
     * lock first and the interim cache's read lock second.
     */
    public final void persistentiateInterimCache(TElCacheCertStorage Cache)
    {
        TElCacheCertStorage TargetCache = SBCertValidator.getCertificateCache();
        int CertIndex;
        TElX509CachedCertificate CachedCert;
        int TargetIndex;
        TElX509CachedCertificate TargetCert;
        TElX509CertificateValidationResult CertResult;
        TargetCache.beginWrite();
        try
        {
        Cache.beginRead();
        try
        {
        int CertCount = Cache.getCount();
        for (CertIndex = 0; CertIndex < CertCount; CertIndex++)
        {
            CachedCert = (TElX509CachedCertificate) (Cache.getCertificate(CertIndex));
            if (CachedCert.getValidationResultCount() >= 1)
            {
                TargetIndex = TargetCache.indexOf(CachedCert);
                if (TargetIndex < 0)
                    // this certificate is not in the cache
                    TargetCache.add(CachedCert, CachedCert.getValidationResults(0).getLastValidatedTime(), CachedCert.getValidationResults(0).getValidity(), CachedCert.getValidationResults(0).getReason(), this);
                else
                {
                    // add this result to the cached cert
                    TargetCert = (TElX509CachedCertificate) (TargetCache.getCertificate(TargetIndex));
                    CertResult = new TElX509CertificateValidationResult(this);
                    CertResult.setLastValidatedTime(CachedCert.getValidationResults(0).getLastValidatedTime());
                    CertResult.setValidity(CachedCert.getValidationResults(0).getValidity());
                    CertResult.setReason(CachedCert.getValidationResults(0).getReason());
                    // A rejected result is freed here.
                    if (TargetCert.addValidationResult(CertResult) < 0)
                    {
                        Object[] tempVar = new Object[] { CertResult };
                        SBUtils.freeAndNil(tempVar);
                        CertResult = (TElX509CertificateValidationResult) tempVar[0];
                    }
                }
            }
        }
        }
        finally
        {
        Cache.endRead();
        }
        }
        finally
        {
        TargetCache.endWrite();
        }
    }

    /**
     * Collects CRLs for the certificate into crlStorage and returns the access point of the last
     * one downloaded, or an empty string. Each distribution point is tried name by name: the
     * shared CRL cache, then used CRLs if that cache is disabled, then known CRL storages, then a
     * download, and the first usable CRL ends that point. With implicit lookup on, one more point
     * built from the issuer name is tried only if no explicit point gave a CRL. The flags get 0x80
     * for unsupported or failed sources.
     */
    public final String retrieveCRLs(TElX509Certificate certificate, TElX509Certificate otherCertificate, TElCustomCRLStorage crlStorage, Date validationMoment, int[] flags) {
        final String[] result = new String[] {""};
        TElCustomCRLStorage knownCRLs = new TElMemoryCRLStorage();
        TElDistributionPoint dpoint = new TElDistributionPoint();
        try {
            int dpCount = 0;
            // 0x1000: the CRL distribution points extension is included
            if ((certificate.getExtensions().getIncluded() & 0x1000) == 0) {
                dpCount = 0;
            } else {
                dpCount = certificate.getExtensions().getCRLDistributionPoints().getCount();
            }
            int skipImplicitDPFactor = 0;
            if (FLookupCRLByNameIfDPNotPresent) {
                setupImplicitDP(certificate, dpoint);
                skipImplicitDPFactor = 1;
            } else skipImplicitDPFactor = 0;
            boolean implicitDPChecked = false;
            String ap = "";
            // With two explicit points and implicit lookup on, i runs from 0 to 2, and index 2
            // uses dpoint.
            for (int i = 0, last_ = dpCount - 1 + skipImplicitDPFactor; i <= last_; i++) {
                getDefaultLogger().addLogEntry((new StringBuilder("Processing distribution point #")).append(SBStrUtils.intToStr(i + 1)).toString());
                TElDistributionPoint dp = null;
                if (dpCount <= i) {
                    if (implicitDPChecked) {
                        break;
                    } else {
                        dp = dpoint;
                    }
                } else {
                    dp = certificate.getExtensions().getCRLDistributionPoints().getDistributionPoint(i);
                }
                if (dp == null) {
                    continue;
                }
                TElGeneralNames dpNames = null;
                // A point names its source by its distribution point name, or else by its CRL
                // issuer; a point with neither is skipped.
                if (dp.getName() != null && dp.getName().getCount() > 0) {
                    dpNames = dp.getName();
                }
                else if (dp.getCRLIssuer() != null && dp.getCRLIssuer().getCount() > 0) {
                    dpNames = dp.getCRLIssuer();
                }
                else {
                    dpNames = null;
                }
                if (dpNames == null) {
                    getDefaultLogger().addLogEntry("Unsupported/disabled CRL source");
                    continue;
                }
                boolean crlFound = false;
                for (int j = 0, last_1 = dpNames.getCount() - 1; j <= last_1; j++) {
                    TElGeneralName dpName = dpNames.getName(j);
                    if (dpName == null) {
                        continue;
                    }
                    getDefaultLogger().addLogEntry("Looking for the CRL in the cache");
                    // First, look up the proper CRL in the general CRL cache
                    FCRLManager.purgeExpiredCRLs();
                    TElAbstractCRL cacheCRL = findMatchingCRL(certificate, dp, FCRLManager.getCRLCache(), validationMoment);
                    if (cacheCRL == null && !FCRLManager.getCRLCache().getEnabled()) {
                        cacheCRL = findMatchingCRL(certificate, dp, FUsedCRLs, validationMoment);
                    }
                    // if not found in cache, look up in the known CRLs list
                    if (cacheCRL == null) {
                        for (int k = 0, last_2 = FKnownCRLs.getCount() - 1; k <= last_2; k++) {
                            cacheCRL = findMatchingCRL(certificate, dp, (TElCustomCRLStorage)FKnownCRLs.getItem(k), validationMoment);
                            if (cacheCRL != null) {
                                break;
                            }
                        }
                    }
                    // A CRL from the cache or the known storages is accepted only if its
                    // nextUpdate is at or after the moment.
                    if (cacheCRL != null && cacheCRL.getNextUpdate().compareTo(validationMoment) >= 0) {
                        getDefaultLogger().addLogEntry("CRL found in the cache");
                        crlStorage.add(cacheCRL);
                        crlFound = true;
                        break;
                    }
                    TElCustomCRLRetriever crlRetriever = null;
                    // Name types 2 and 4 are handled, as labelled; any other type yields an empty
                    // access point and is skipped.
                    switch (dpName.getNameType().fpcOrdinal()) {
                        case 2: /* directory name */  {
                            TElRDNConverter rdnConv = new TElRDNConverter();
                            rdnConv.setSeparator(",");
                            rdnConv.setInsertSeparatorPrefix(false);
                            try	{
                                ap = rdnConv.saveToDNString(dpName.getDirectoryName());
                            } finally {
                                Object[] os = {rdnConv};
                                SBUtils.freeAndNil(os);
                                rdnConv = (TElRDNConverter)os[0];
                            }
                            break;
                        }
                        case 4: /* URI */  {
                            ap = dpName.getUniformResourceIdentifier();
                            break;
                        }
                        default: 
                            getDefaultLogger().addLogEntry("No suitable CRL found in the cache, using access point: ");
                            ap = "";
                            break;
                    } 
                    if (((ap == null) ? 0 : ap.length()) == 0) {
                        continue;
                    }
                    // In offline mode this returns null, and unless the handler supplies a
                    // retriever, the source is reported as unsupported with error 1002.
                    crlRetriever = getCRLRetriever(dpName.getNameType(), ap);
                    TElAbstractCRL crl = null;
                    boolean deleteClearCRL = false;
                    try {
                        TElCustomCRLRetriever[] retrievers = new TElCustomCRLRetriever[] {crlRetriever};
                        triggerBeforeCRLRetrieverUse(certificate, otherCertificate, dpName.getNameType(), ap, retrievers);
                        TElCustomCRLRetriever retriever = retrievers[0];
                        if (retriever == null) {
                            getDefaultLogger().addLogEntry("Access point type not supported/disabled");
                            // 1002: access point not supported
                            triggerCRLError(certificate, ap, null, 1002);
                            flags[0] |= 0x80;
                            crl = null;
                        }
                        else {
                            getDefaultLogger().addLogEntry((new StringBuilder("Retrieving CRL from ")).append(ap).toString());
                            try {
                                crl = retriever.getCRL(certificate, otherCertificate, dpName.getNameType(), ap);
                                if (crl != null) {
                                    getDefaultLogger().addLogEntry("CRL retrieved");
                                    // A CRL whose nextUpdate is before the moment is freed and
                                    // treated as not obtained.
                                    if (crl.getNextUpdate().compareTo(validationMoment) < 0) {
                                        getDefaultLogger().addLogEntry("CRL's next update is before the validation moment (CRL is effectively expired): CRL will be rejected");
                                        Object[] os = {crl};
                                        SBUtils.freeAndNil(os);
                                        crl = (TElAbstractCRL)os[0];
                                    }
                                }
                                deleteClearCRL = crl != null;
                            } catch (Exception e) {
                                // defaultExceptionHandler decides whether the exception
                                // propagates. Otherwise it is reported as error 1003, and the next
                                // name is tried.
                                if (SBUtils.defaultExceptionHandler(e)) {
                                    throw e;
                                }
                                else {
                                    getDefaultLogger().addLogEntry((new StringBuilder("Failed to retrieve CRL: ")).append(e.getMessage()).toString());
                                    // 1003: retrieval failed
                                    triggerCRLError(certificate, ap, retriever, 1003);
                                    flags[0] |= 0x80;
                                    crl = null;
                                }
                            }
                        }
                    }
                    finally {
                        // The retriever obtained from getCRLRetriever goes back into the pool even
                        // when the handler swapped it for another.
                        if (crlRetriever != null) {
                            FCRLRetrievers.add_2(crlRetriever);
                        }
                    }
                    if (crl != null) {
                        getDefaultLogger().addLogEntry("CRL obtained");
                        triggerCRLRetrieved(certificate, otherCertificate, dpName.getNameType(), ap, crl);
                        // The CRL is added to the shared cache and to the output storage, then
                        // freed here when it was downloaded in this call.
                        FCRLManager.getCRLCache().add(crl);
                        crlStorage.add(crl);
                        if (deleteClearCRL) {
                            Object[] os = {crl};
                            SBUtils.freeAndNil(os);
                            crl = (TElAbstractCRL)os[0];
                        }
                        result[0] = ap;
                        crlFound = true;
                        break;
                    }
                    // A name that yielded no CRL clears the returned access point.
                    result[0] = "";
                }
                if (crlFound) {
                    implicitDPChecked = true;
                }
                // For an explicit point with no CRL under a mandatory check, error 1004 is
                // reported and EElValidationFailedInternalError is thrown, which performCRLCheck
                // catches. The implicit point never throws.
                if (!crlFound && getMandatoryCRLCheck() && dpCount > i) {
                    // 1004: CRL retrieval failed
                    triggerCRLError(certificate, "", null, 1004);
                    throw new EElValidationFailedInternalError(1004, (new StringBuilder("CRL Retrieval failed from "))
                            .append(ap).toString());
                }
            }
            // The CRLNeeded handler gets a chance only when nothing was found. Its storage
            // replaces knownCRLs, its CRLs are added, and the finally block frees that reference.
            if (crlStorage.getCount() == 0) {
                TElCustomCRLStorage[] storages = new TElCustomCRLStorage[] {knownCRLs};
                triggerCRLNeeded(certificate, otherCertificate, storages);
                knownCRLs = storages[0];
                for (int m = 0, last_3 = knownCRLs.getCount() - 1; m <= last_3; m++) {
                    crlStorage.add(knownCRLs.getCRL(m));
                }
            }
        } finally {
            Object[] os = {knownCRLs};
            SBUtils.freeAndNil(os);
            knownCRLs = (TElCustomCRLStorage)os[0];
            Object[] os1 = {dpoint};
            SBUtils.freeAndNil(os1);
            dpoint = (TElDistributionPoint)os1[0];
        }
        return result[0];
    }

    /**
     * True when any general setting or any revocation setting differs from the cached result's.
     * isCertificateInCache uses it when revocation checking is on.
     */
    public final boolean revocationBasedValidationParametersChanged(TElX509CertificateValidationResult prevResult) {
        boolean result = false;
        result = validationParametersChanged(prevResult) || prevResult.getCheckCRL() != getCheckCRL() || prevResult.getCheckOCSP() != getCheckOCSP() || prevResult.getIgnoreBadOCSPChains() != getIgnoreBadOCSPChains() || prevResult.getMandatoryCRLCheck() != getMandatoryCRLCheck() || prevResult.getMandatoryOCSPCheck() != getMandatoryOCSPCheck() || prevResult.getMandatoryRevocationCheck() != getMandatoryRevocationCheck() || prevResult.getForceRevocationCheckForRoot() != getForceRevocationCheckForRoot() || prevResult.getOfflineMode() != getOfflineMode() || prevResult.getRevocationCheckPreference().fpcOrdinal() != getRevocationCheckPreference().fpcOrdinal();
        return result;
    }

    public void setCacheValidationResults(boolean v) {
        FCacheValidationResults = v;
    }

    /**
     * Milliseconds.
     */
    public void setCacheValidityTime(int v) {
        FCacheValidityTime = v;
    }

    public void setCheckCRL(boolean v) {
        FCheckCRL = v;
    }

    public void setCheckOCSP(boolean v) {
        FCheckOCSP = v;
    }

    public void setCheckStrongAlgorithmForTrusted(boolean v) {
        FCheckStrongAlgorithmForTrusted = v;
    }

    public void setCheckValidityPeriodForTrusted(boolean v) {
        FCheckValidityPeriodForTrusted = v;
    }

    public void setCrossCertificationValidationStrategy(TSBX509CrossCertificationValidationStrategy v) {
        FCrossCertificationValidationStrategy = v;
    }

    public void setForceCompleteChainValidationForTrusted(boolean v) {
        FForceCompleteChainValidationForTrusted = v;
    }

    public void setForceRevocationCheckForRoot(boolean v) {
        FForceRevocationCheckForRoot = v;
    }

    public void setIgnoreBadOCSPChains(boolean v) {
        FIgnoreBadOCSPChains = v;
    }

    public void setIgnoreCABasicConstraints(boolean v) {
        FIgnoreCABasicConstraints = v;
    }

    public void setIgnoreCAKeyUsage(boolean v) {
        FIgnoreCAKeyUsage = v;
    }

    public void setIgnoreCANameConstraints(boolean v) {
        FIgnoreCANameConstraints = v;
    }

    public void setIgnoreRevocationKeyUsage(boolean v) {
        FIgnoreRevocationKeyUsage = v;
    }

    public void setIgnoreSSLKeyUsage(boolean v) {
        FIgnoreSSLKeyUsage = v;
    }

    public void setIgnoreSystemTrust(boolean v) {
        FIgnoreSystemTrust = v;
    }

    public void setImplicitlyTrustSelfSignedCertificates(boolean v) {
        FImplicitlyTrustSelfSignedCertificates = v;
    }

    public void setLogger(TElX509CertificateValidatorLogger v) {
        FLogger = v;
    }

    public void setLookupCRLByNameIfDPNotPresent(boolean v) {
        FLookupCRLByNameIfDPNotPresent = v;
    }

    public void setMandatoryCRLCheck(boolean v) {
        FMandatoryCRLCheck = v;
    }

    public void setMandatoryOCSPCheck(boolean v) {
        FMandatoryOCSPCheck = v;
    }

    public void setMandatoryRevocationCheck(boolean v) {
        FMandatoryRevocationCheck = v;
    }

    /**
     * Milliseconds; 0 turns the limit off.
     */
    public void setMaxValidationTime(int v) {
        FMaxValidationTime = v;
    }

    public void setOfflineMode(boolean v) {
        FOfflineMode = v;
    }

    /**
     * The event setters copy the given handler into the stored one with fpcDeepCopy.
     */
    public void setOnAfterCRLUse(TSBAfterCRLUseEvent value) {
        value.fpcDeepCopy(FOnAfterCRLUse);
    }

    public void setOnAfterCertificateProcessing(TSBAfterCertificateProcessingEvent value) {
        value.fpcDeepCopy(FOnAfterCertificateProcessing);
    }

    public void setOnAfterCertificateValidation(TSBAfterCertificateValidationEvent value) {
        value.fpcDeepCopy(FOnAfterCertificateValidation);
    }

    public void setOnAfterOCSPResponseUse(TSBAfterOCSPResponseUseEvent value) {
        value.fpcDeepCopy(FOnAfterOCSPResponseUse);
    }


  /**
   * Set a procedure to be called when CRL retriever usage is
   * about to happen.
   */
  public void setOnBeforeCRLRetrieverUse( TSBBeforeCRLRetrieverUseEvent handler)
  {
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
    // On any other platform the flag is forced off. The constructor sets the field to true
    // directly, so calling this where the test fails also turns off the Android store lookups that
    // depend on it.
    if (!((JNI.isInitialized()) && (SBUtils.isWindowsOS())))
      FUseSystemStorages = false;
    else
      FUseSystemStorages = value;

  }

  public void setValidateInvalidCertificates( boolean value)
  {
    FValidateInvalidCertificates = value;
  }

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
    // Name 0 is the issuer name as a directory name, and the issuer alternative names (bit 128)
    // follow at 1 to n. With two alternative names lastIndex is 1, so j takes 1 and 2, copying
    // names 0 and 1, and the point ends with three names.
    int j = 0;
    dp.setIncluded((short)1);
    dp.getName().clear();
    dp.getName().add();
    dp.getName().getName(0).setNameType(TSBGeneralName.gnDirectoryName);
    dp.getName().getName(0).getDirectoryName().assign(cert.getIssuerRDN());
    if ((cert.getExtensions().getIncluded() & 128) ==  128)
    {
      int lastIndex = cert.getExtensions().getIssuerAlternativeName().getContent().getCount() - 1;
      if (lastIndex >= j)
      {
        do
        {
          j++;
          dp.getName().add();
          dp.getName().getName(j).assign(cert.getExtensions().getIssuerAlternativeName().getContent().getName(j - 1));

        }
        while (!(lastIndex < j));
      }
    }
  }

  /**
   * Each trigger below calls its handler only when one is set.
   */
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

  /**
   * The params object carries validity, reason and the continue flag in and out; the handler's
   * values are written back and the object is freed.
   */
  public void triggerAfterProcessing( TElX509Certificate cert, TSBCertificateValidity[] validity, int[] reason, TSBBoolean doContinue)
  {
    TElAfterCertificateProcessingEventParams eventParams = null;
    if (FOnAfterCertificateProcessing.method.code != null)
    {
      eventParams = new TElAfterCertificateProcessingEventParams();
      try
      {
        eventParams.Validity = validity[0];
        eventParams.Reason = reason[0];
        eventParams.DoContinue = TSBBoolean.assign(doContinue);
        FOnAfterCertificateProcessing.invoke(this, cert, eventParams);
        validity[0] = eventParams.Validity;
        reason[0] = eventParams.Reason;
        TSBBoolean.assign(eventParams.DoContinue).fpcDeepCopy(doContinue);
      }
      finally
      {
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

  /**
   * Accepts the CA unless the handler clears result; internalValidate passes the candidate's
   * trusted flag as isRootCert.
   */
  public boolean triggerCACertificateFound( TElX509Certificate cert,  TElX509Certificate caCert, boolean isRootCert)
  {
    TSBBoolean result = new TSBBoolean();
    TSBBoolean.assign(true).fpcDeepCopy(result);
    TSBCACertificateFoundEvent eventHandler = FOnCACertificateFound;
    if (eventHandler.method.code != null)
      eventHandler.invoke(this, cert, caCert, isRootCert, result);

    return TSBBoolean.assign(result);
  }

  /**
   * caCert stays null unless the handler returns a certificate.
   */
  public void triggerCACertificateNeeded( TElX509Certificate cert, TElX509Certificate[] caCert)
  {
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

  /**
   * crlStorage is replaced only when a handler is set.
   */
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

  /**
   * Validates at the current time, with no extra certificates and without whole-chain validation.
   */
  public final void validate(TElX509Certificate cert, TElX509CertificateValidateResult result) throws ClassNotFoundException
  {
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
        validationResult[0] = TSBCertificateValidity.cvInvalid;
        // A CRL already on the stack means a loop, and 8192 is added to the error code.
        if (crlPresentInStack(crl, crlChain))
        {
          getDefaultLogger().addLogEntry("CRL found on stack: chain loop detected, exiting");
          errorCode[0] += 8192;
          result = false;
          return result;
        }
        crlChain.add_2(crl);
        try
        {
          // authority key identifier extension present
          if ((crl.getExtensions().getIncluded() & 1) !=  1)
          {
            // Without an authority key identifier (bit 1), only the issuer name is matched.
            certificate = findSignerCertificate(storage,  crl.getIssuer(), SBUtils.emptyArray(), defaultTrusted);
          }
          else
            certificate = findSignerCertificate(storage, crl.getIssuer(), crl.getExtensions().getAuthorityKeyIdentifier().getKeyIdentifier(), defaultTrusted);
          if (certificate == null)
          {
            getDefaultLogger().addLogEntry("CRL signing certificate was not found");
            result = false;
            return result;
          }

          // validate returns 0 for a good signature.
          if (crl.validate(certificate) !=  0)
          {
            getDefaultLogger().addLogEntry("Failed to validate CRL signature");
            result = false;
            return result;
          }

          // A trusted signer needs no chain validation and no key usage check.
          if (!TSBBoolean.not(defaultTrusted))
          {
            getDefaultLogger().addLogEntry("CRL signer is trusted, no further validation is needed");
            result = true;
            return result;
          }

          if (!certificatePresentInStack(certificate, crlChain))
          {
            getDefaultLogger().addLogEntry("Validating CRL signer chain");
            int[] reasonRef = new int[]{errorCode[0]};
            // The signer is validated at the CRL's thisUpdate, with the stack shared for loop
            // detection.
            internalValidate(certificate, storage, false, crl.getThisUpdate(), crlChain, validationResult, reasonRef);
            errorCode[0] = reasonRef[0];
          }
          else
          {
            getDefaultLogger().addLogEntry("CRL signing certificate is already present in the validation stack, so performing no further validation");
            validationResult[0] = TSBCertificateValidity.cvOk;
          }
          result = validationResult[0].fpcOrdinal() == 0;
          if (!result)
            return result;

          getDefaultLogger().addLogEntry("CRL validated successfully, just performing a couple of further policy checks");
          // key usage extension present
          if ((certificate.getExtensions().getIncluded() & 4) ==  4)
          {
            // Without cRLSign in a present key usage extension, the CRL is rejected with 0x400,
            // unless revocation key usage is ignored.
            if ((!certificate.getExtensions().getKeyUsage().getCRLSign()) && (!FIgnoreRevocationKeyUsage))
            {
              errorCode[0] |= 0x400;
              result = false;
            }
          }
          if (!result)
            getDefaultLogger().addLogEntry("Policy checks failed");
        }
        finally
        {
          crlChain.remove(crl);

        }
      }
      finally
      {
        getDefaultLogger().crlValidationEnd(crl, result, errorCode[0]);
      }
    }
    catch(Throwable $ex)
    {
      throw rethrow$($ex);
    }
    return result;
  }
    // One part of the certificate validator class: the validation entry points for S/MIME, SSL and
    // timestamping, the OCSP response validation routine, the constructor and the general validate method.
    // The other members used here are declared in the other parts of this class.

    
public final void validateForSMIME(TElX509Certificate Certificate, String RFC822Name, TElCustomCertStorage Storage, boolean Strict, Date Moment, TElX509CertificateValidateResult Result)
        throws ClassNotFoundException
  {
	TSBBoolean Fail;
    int NameOk;
    
    Fail = new TSBBoolean();
    // Starts from cvOk. The name and key usage checks below apply only to certificates that are
    // not explicitly trusted.
    Result.Validity = TSBCertificateValidity.cvOk;
    Result.Reason = 0;

    if ((getUseSystemStorages()) && (FSystemStoreFlags & 4) == 4)
    {
      initializeAndroidStorages();
    }

    // Both sides are trimmed and lowercased before they are compared.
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
              // NameIndex is the search start. A match breaks out to set NameOk to 1, while a
              // mismatch sets NameOk to 0 and moves past that name. Running out of names leaves
              // NameOk as it is: 1 when the certificate has no RFC822 names, 0 when all of them
              // differ.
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
        // Key usage passes when the extension is absent or allows digital signature or
        // non-repudiation.
        if ((Certificate.getExtensions().getIncluded() & 4) != 4 || Certificate.getExtensions().getKeyUsage().getDigitalSignature() || Certificate.getExtensions().getKeyUsage().getNonRepudiation())
        {
          KeyUsageFailed = false;
        }
        else
        {
          // A failure is reported through AfterCertificateValidation with Fail false. The handler
          // can set Fail to true to continue; otherwise the method returns with Result as set.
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
          KeyUsageFailed = true;
        }

        // An extended key usage extension, when present, must include email protection; this check
        // is skipped if key usage already failed.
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

      // A name mismatch adds 0x200.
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

    // validate first resets Result to cvOk and 0, so the marks set above survive only when this
    // method returns early.
    validate(Certificate, Storage, Strict, Moment, Result);
  }

  public final void validateForSSL(TElX509Certificate Certificate, String ServerName, String ServiceName, TSBHostRole Role, TElCustomCertStorage Storage, boolean CheckFQDN, Date Moment, TElX509CertificateValidateResult Result)
        throws ClassNotFoundException
  {
    // keepChain is false, so the chain and used info are cleared before validation.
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
    // Passes only when key usage is present and allows digital signature or non-repudiation, and
    // an extended key usage extension holds time stamping as its only usage.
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

    // As in validateForSMIME, validate starts by resetting Result.
    validate(Certificate, Storage, Strict, Moment, Result);
  }

  public final boolean validateOCSP(TElCustomCertStorage Storage, TElX509Certificate Certificate, TElX509Certificate ParentCA, TElOCSPResponse Response, Date Moment, ArrayList Stack, int Reason[])
	throws ClassNotFoundException
  {
	// Returns true when the response's signer is acceptable and its signature verifies, and the
	// signer is trusted, already on the stack, exempt through no-check, or validates as a chain. A
	// dedicated signer must also pass the key usage checks. The response stays on Stack meanwhile,
	// so a nested validation of the same response adds 8192 instead of recursing.
	try {
    boolean result;
    TElX509Certificate SignCert;
    TSBCertificateValidity v;
    TSBBoolean ExactMatch;
    TSBBoolean CAMatch;
	int DedicatedSigner;

    ExactMatch = new TSBBoolean();
    CAMatch = new TSBBoolean();
    SignCert = ParentCA;
    result = false;
    // v starts invalid, so a trusted signer, which sets result directly, skips the policy checks
    // below.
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
        // A response signed with the CA's own certificate needs no signer linkage.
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
            // The signer is linked if it was issued under the parent CA's subject name or issuer
            // name.
            TSBBoolean.assign(SBRDN.compareRDN(SignCert.getIssuerRDN(), ParentCA.getSubjectRDN()) || SBRDN.compareRDN(SignCert.getIssuerRDN(), ParentCA.getIssuerRDN())).fpcDeepCopy(ExactMatch);
            boolean SameKey;
            boolean KeyIdMatch;
            if (!TSBBoolean.not(ExactMatch))
            {
              KeyIdMatch = false;
              SameKey = false;
            }
            else
            {
              // Otherwise the signer's own CA is looked up in Storage, then in the response's
              // certificates when more than one is carried, and its public key is compared with
              // the parent CA's.
              TElX509Certificate CACert = findCA(Storage, SignCert, CAMatch);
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

              // As a last link, the signer's authority key identifier (bit 1) may equal the parent
              // CA's subject key identifier (bit 2).
              KeyIdMatch = !SameKey && ((SignCert.getExtensions().getIncluded() & 1) == 1) && ((ParentCA.getExtensions().getIncluded() & 2) == 2) && SBUtils.compareContent(SignCert.getExtensions().getAuthorityKeyIdentifier().getValue(), ParentCA.getExtensions().getSubjectKeyIdentifier().getValue());
            }

            if (!TSBBoolean.or(KeyIdMatch || SameKey, ExactMatch))
            {
              //The signer could not be linked to the parent CA.
              //Ask user if we should accept it
              //If user tells that the cert is OK then proceed with its validation
              //Otherwise treat as invalid
              getDefaultLogger().addLogEntry("The credentials of the OCSP signing certificate are wrong and require explicit confirmation from user");
              // ExactMatch is cleared before the handler runs, so the handler must set it to true
              // to accept the signer; otherwise SignCert becomes null and the response fails.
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
          // Ordinal 0 means a good signature.
          if ((Response.validate(SignCert)).fpcOrdinal() == 0)
          {
            getDefaultLogger().addLogEntry("OCSP signature is OK");

            if (checkIfTrusted(SignCert))
            {
              getDefaultLogger().addLogEntry("OCSP response signed by a trusted certificate, skipping further validation");
              result = true;
            }
            else
              if (certificatePresentInStack(SignCert, Stack) || hasOCSPNoCheckExtension(SignCert, Moment))
              {
                // A signer already on the stack, or one with the no-check extension within its
                // validity period, is taken as ok without chain validation.
                v = TSBCertificateValidity.cvOk;
                getDefaultLogger().addLogEntry("OCSP signing certificate is already present in the validation stack or has ocsp-no-check extension, skipping further processing");
              }
              else
              {
                getDefaultLogger().addLogEntry("Validating OCSP signer chain");

                if (Storage != null)
                {
                  // The signer chain is validated against the caller's storage plus the
                  // certificates carried in the response, at the response's producedAt time.
                  TElMemoryCertStorage TempStorage = new TElMemoryCertStorage(null);
				  try {
                    Storage.exportTo(TempStorage);
                    Response.getCertificates().exportTo(TempStorage);

                    {
                        TSBCertificateValidity Validity[] = new TSBCertificateValidity[1];
                        system.fpc_initialize_array_object(Validity, 0, TSBCertificateValidity.cvOk);
                        Validity[0] = v;
                        int ChainReason[] = { Reason[0] };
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
              // Policy checks apply only to dedicated signers. A present key usage extension needs
              // digital signature or non-repudiation, and a present extended key usage extension
              // needs OCSP signing, unless revocation key usage is ignored; a failure adds 0x400.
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
        Stack.remove(Response);
      }
    }
    else
    {
      //the response is already being validated further up the stack
      Reason[0] = Reason[0] | 8192;
    }

    return result;
	}
	catch (Throwable e) { throw rethrow$(e); }
  }

  /**
   * Compares the general, non-revocation settings recorded in a cached result with this
   * validator's; any difference makes the result unusable in isCertificateInCache.
   */
  public final boolean validationParametersChanged(TElX509CertificateValidationResult Source)
  {
    boolean result;

    //compare result and validator parameters. If
    //there is a difference, return True, otherwise return false.

    result = getIgnoreSystemTrust() != Source.getIgnoreSystemTrust() || getUseSystemStorages() != Source.getUseSystemStorages() || getSystemStoreFlags() != Source.getSystemStoreFlags() || getCheckValidityPeriodForTrusted() != Source.getCheckValidityPeriodForTrusted() || getIgnoreCAKeyUsage() != Source.getIgnoreCAKeyUsage() || getIgnoreRevocationKeyUsage() != Source.getIgnoreRevocationKeyUsage() || getIgnoreCABasicConstraints() != Source.getIgnoreCABasicConstraints() || getIgnoreCANameConstraints() != Source.getIgnoreCANameConstraints() || getValidateInvalidCertificates() != Source.getValidateInvalidCertificates() || getForceCompleteChainValidationForTrusted() != Source.getForceCompleteChainValidationForTrusted() || getRevocationMomentGracePeriod() != Source.getRevocationMomentGracePeriod() || getImplicitlyTrustSelfSignedCertificates() != Source.getImplicitlyTrustSelfSignedCertificates() || getLookupCRLByNameIfDPNotPresent() != Source.getLookupCRLByNameIfDPNotPresent() || getSkipSubjectNameIfAltNameExists() != Source.getSkipSubjectNameIfAltNameExists() || getIgnoreSSLKeyUsage() != Source.getIgnoreSSLKeyUsage();

    return result;
  }

  /**
   * Sets the defaults: result caching on with a five-minute window, the Smart cross-certification
   * strategy, a 60-second revocation grace period, system storages on with bit 4, and references
   * to the shared CRL, OCSP and retriever managers, which Destroy releases.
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
    // Set directly, bypassing the platform test in setUseSystemStorages.
    FUseSystemStorages = true;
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
   * Runs one validation: records the moment, builds the Android store if needed, clears the chain
   * and used info, starts the clock and calls internalValidate with no stack; Result receives the
   * outcome.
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
    // internalValidate refills FChainCertificates from the certificate's own chain.
    FChainCertificates.clear();
    clearUsedValidationInfo();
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

	/**
	 * <p>Validates the specified certificate as SSL/TLS host certificate.</p>
	 * 
	 * @param certificate The certificate to validate.
	 * @param host The host name to restrict the domain with.
	 * @param address The IP address to restrict the domain with.
	 * @param role Role of the host (determines the key usage extensions and 
	 *   purpose to check against).
	 * @param clientCerts Additional storage passed on to the chain validation.
	 * @param useExceptions Passed on to the chain validation.
	 * @param atMoment The date and time at which the certificate should be 
	 *   validated.
	 * @param keepChain Pass false here if you do not plan to perform further 
	 *   validation of these certificates using ValidateCertificate.
	 * @param result Receives the result of the validation.
	 */
	public final void validateForSSL(TElX509Certificate certificate, String host, String address, TSBHostRole role, TElCustomCertStorage clientCerts, boolean useExceptions, Date atMoment, boolean keepChain, TElX509CertificateValidateResult result) throws ClassNotFoundException {
		String asciiHost;
		boolean hostMatch;
		int i;
		TElAlternativeNameExtension altNameExt;
		boolean useFullDN;
		TName subjectName;
		byte[] IP1;
		int ip1Length;
		byte[] IP2;
		int ip2Length;
		boolean noUsageExtensions;
		boolean usageMatched;
		TSBBoolean proceed;
		TSBCertificateValidity[] validityRef;
		int[] reasonRef;
		TSBCertificateValidity Valid;

		proceed = new TSBBoolean();
		hostMatch = false;
		// Records the moment used for cache lookups in findCA and findSignerCertificate.
		FCurrentValidityMoment = atMoment;
		result.Validity = TSBCertificateValidity.cvOk;
		result.Reason = 0;
		// 4: Android system storage
		if ((getUseSystemStorages()) && (FSystemStoreFlags & 4) == 4)
		{
			initializeAndroidStorages();
		}
		// The host is compared both as given, lowercased, and in its ASCII punycode form.
		asciiHost = SBPunycode.toASCII(SBStrUtils.stringTrim(host));
		host = SBStrUtils.stringToLower(SBStrUtils.stringTrim(host));
		address = SBStrUtils.stringToLower(SBStrUtils.stringTrim(address));
		// The name and key usage checks apply only to certificates that are not explicitly
		// trusted.
		if (!checkIfTrusted(certificate))
		{
			hostMatch = false;
			// 0x40: subject alternative name extension
			useFullDN = ((certificate.getExtensions().getIncluded() & 0x40) == 0x40);
			if (useFullDN)
			{
				altNameExt = certificate.getExtensions().getSubjectAlternativeName();
				if (altNameExt.getContent().getCount() > 0)
				{
					if (!SBStrUtils.stringIsEmpty(host))
					{
						i = 0;
						do
						{
							// Each DNS name from index i onward is tried with
							// domainNameMatchesCertSN, and a mismatch moves past that name until
							// no more are found.
							i = altNameExt.getContent().findNameByType(TSBGeneralName.gnDNSName, i);
							if (i != -1)
							{
								if (SBStrUtils.domainNameMatchesCertSN(host, SBStrUtils.stringToLower(SBStrUtils.stringTrim(altNameExt.getContent().getName(i).getDNSName()))) ||
									SBStrUtils.domainNameMatchesCertSN(asciiHost, SBStrUtils.stringToLower(SBStrUtils.stringTrim(altNameExt.getContent().getName(i).getDNSName()))))
								{
									hostMatch = true;
									break;
								}
								else
								{
									i++;
								}
							}
						}
						while (!(i == -1));
					}
					if (!hostMatch)
					{
						if (!SBStrUtils.stringIsEmpty(address))
						{
							// The address and each IP alternative name are converted to octets and
							// compared byte for byte; an address that does not convert is skipped.
							IP1 = SBX509Ext.ipAddressToOctets(address);
							if (IP1 == null) 
								ip1Length = 0; 
							else 
								ip1Length = IP1.length;
							if (ip1Length != 0)
							{
								i = 0;
								for (;;)
								{
									i = altNameExt.getContent().findNameByType(TSBGeneralName.gnIPAddress, i);
									if (i == -1)
									{
										break;
									}
									IP2 = SBX509Ext.ipAddressToOctets(altNameExt.getContent().getName(i).getIpAddress());
									if (IP2 == null) 
										ip2Length = 0; 
									else 
										ip2Length = IP2.length;
									if (ip2Length != 0)
									{
										hostMatch = SBUtils.compareContent(IP1, IP2);
										SBUtils.releaseArray(new byte[][] {IP2});
										if (hostMatch)
										{
											break;
										}
									}
									i++;
								}
								SBUtils.releaseArray(new byte[][] {IP1});
							}
						}
					}
					if (!hostMatch)
					{
						// With no match, the common name is tried only when
						// FSkipSubjectNameIfAltNameExists is false; the constructor sets it to
						// true.
						useFullDN = !FSkipSubjectNameIfAltNameExists;
					}
					else
					{
						useFullDN = false;
					}
				}
				else
				{
					hostMatch = false;
					useFullDN = !FSkipSubjectNameIfAltNameExists;
				}
			}
			else
			{
				useFullDN = true;
			}
			// The common name is matched as a host name and, failing that, as an IP address.
			if (useFullDN)
			{
				subjectName = new TName();
				certificate.getSubjectName().fpcDeepCopy(subjectName);
				if (!SBStrUtils.stringIsEmpty(host))
				{
					hostMatch = SBStrUtils.domainNameMatchesCertSN(host, SBStrUtils.stringToLower(SBStrUtils.stringTrim(subjectName.CommonName)));
					if (!hostMatch)
					{
						hostMatch = SBStrUtils.domainNameMatchesCertSN(asciiHost, SBStrUtils.stringToLower(SBStrUtils.stringTrim(subjectName.CommonName)));
					}
				}
				else
					hostMatch = false;
				if (!hostMatch)
				{
					if (!SBStrUtils.stringIsEmpty(address))
					{
						IP1 = SBX509Ext.ipAddressToOctets(address);
						if (IP1 == null) 
							ip1Length = 0; 
						else 
							ip1Length = IP1.length;
						if (ip1Length != 0)
						{
							IP2 = SBX509Ext.ipAddressToOctets(subjectName.CommonName);
							if (IP2 == null) 
								ip2Length = 0; 
							else 
								ip2Length = IP2.length;
							if (ip2Length != 0)
							{
								hostMatch = SBUtils.compareContent(IP1, IP2);
								SBUtils.releaseArray(new byte[][] {IP2});
							}
							SBUtils.releaseArray(new byte[][] {IP1});
						}
					}
				}
			}
			if (hostMatch)
			{
				// A certificate carrying neither key usage (bit 4) nor extended key usage (bit
				// 0x800) fails with 0x400. If the handler lets it continue, its usage is treated
				// as matched.
				if (!FIgnoreSSLKeyUsage)
				{
					// 4: key usage extension, 0x800: extended key usage extension
					if (((certificate.getExtensions().getIncluded() & 4) == 4) ||
						((certificate.getExtensions().getIncluded() & 0x800) == 0x800))
					{
						noUsageExtensions = false;
					}
					else
					{
						result.Validity = TSBCertificateValidity.cvInvalid;
						result.Reason |= 0x400;
						TSBBoolean.assign(false).fpcDeepCopy(proceed);
						validityRef = new TSBCertificateValidity[] {result.Validity};
						reasonRef = new int[] {result.Reason};
						triggerAfterValidation(certificate, null, validityRef, reasonRef, proceed);
						result.Validity = validityRef[0];
						result.Reason = reasonRef[0];
						if (TSBBoolean.not(proceed))
						{
							return;
						}
						noUsageExtensions = true;
					}
					if (!noUsageExtensions)
					{
						// Usage matches with digital signature in key usage; failing that, with
						// server authentication for role ordinals 1 or 3, or client authentication
						// for 2 or 3.
						usageMatched = (certificate.getExtensions().getIncluded() & 4) == 4;
						if (usageMatched)
						{
							usageMatched = certificate.getExtensions().getKeyUsage().getDigitalSignature();
						}
						if (!usageMatched)
						{
							usageMatched = ((certificate.getExtensions().getIncluded() & 0x800) == 0x800) &&
								(role.fpcOrdinal() == 1 || role.fpcOrdinal() == 3) && certificate.getExtensions().getExtendedKeyUsage().getServerAuthentication() ||
								(role.fpcOrdinal() == 2 || role.fpcOrdinal() == 3) && certificate.getExtensions().getExtendedKeyUsage().getClientAuthentication();
						}
					}
					else
					{
						usageMatched = true;
					}
					if (!noUsageExtensions && !usageMatched)
					{
						result.Validity = TSBCertificateValidity.cvInvalid;
						result.Reason |= 0x400;
						TSBBoolean.assign(false).fpcDeepCopy(proceed);
						validityRef = new TSBCertificateValidity[] {result.Validity};
						reasonRef = new int[] {result.Reason};
						triggerAfterValidation(certificate, null, validityRef, reasonRef, proceed);
						result.Validity = validityRef[0];
						result.Reason = reasonRef[0];
						if (TSBBoolean.not(proceed))
						{
							return;
						}
					}
				}
			}
			// A host mismatch adds 0x200 and is reported in the same way as the usage failures.
			if (!hostMatch)
			{
				result.Validity = TSBCertificateValidity.cvInvalid;
				result.Reason |= 0x200;
				TSBBoolean.assign(false).fpcDeepCopy(proceed);
				validityRef = new TSBCertificateValidity[] {result.Validity};
				reasonRef = new int[] {result.Reason};
				triggerAfterValidation(certificate, null, validityRef, reasonRef, proceed);
				result.Validity = validityRef[0];
				result.Reason = reasonRef[0];
				if (TSBBoolean.not(proceed))
				{
					return;
				}
			}
		}
		// The result is reset before chain validation, so earlier marks survive only through an
		// early return.
		result.Validity = TSBCertificateValidity.cvOk;
		result.Reason = 0;
		// With keepChain true, FChainCertificates and the used info from earlier runs are kept.
		if (!keepChain)
		{
			FChainCertificates.clear();
			clearUsedValidationInfo();
		}
		SBRandom.sbRndSeed(SBUtils.emptyArray());
		FValidationStart = (int) SBUtils.getTickCount();
		Valid = result.Validity;
		validityRef = new TSBCertificateValidity[] {Valid};
		reasonRef = new int[] {result.Reason};
		// useExceptions is passed as internalValidate's validateWholeChain argument.
		internalValidate(certificate, clientCerts, useExceptions, atMoment, null, validityRef, reasonRef);
		Valid = validityRef[0];
		result.Validity = Valid;
		result.Reason = reasonRef[0];
	}

	/**
	 * Fills the list with candidate CA certificates for the certificate, looking
	 * through the local storages first and then at the CA issuer locations of
	 * its authority information access extension.
	 */
	public final void findCA(TElCustomCertStorage clientCerts, TElX509Certificate certificate, TElX509CACertificateList res) {
		CertValidatorNestedVars nestedVars = new CertValidatorNestedVars();
		nestedVars.Res = res;
		nestedVars.Certificate = certificate;
		// res is emptied first, and candidates are then added source by source: clientCerts, then
		// issuers in the shared cache that have an ok result at FCurrentValidityMoment, then the
		// current chain, trusted storages, known storages, cached CA certificates and the Android
		// store. Only trusted storages, and the Android store unless system trust is ignored, mark
		// candidates as trusted.
		res.clear();
		getDefaultLogger().addLogEntry("Looking for CAs for the certificate (" + SBCertValidator.getCertIdentifierForLogger(nestedVars.Certificate) + ")");
		ArrayList usedCache = new ArrayList();
		try {
			addCACertificates(nestedVars, clientCerts, false);
			// Strategy 3 stops after the first source group that yields any candidate; the other
			// strategies gather candidates from all local sources.
			if ((FCrossCertificationValidationStrategy.fpcOrdinal() == 3) && (nestedVars.Res.getCount() > 0)) return;
			TElCustomCertStorage certificateCache = SBCertValidator.getCertificateCache();
			certificateCache.beginRead();
			try {
				certificateCache.getIssuerCertificates(nestedVars.Certificate, usedCache, true);
				for (int j = 0, last = usedCache.getCount() - 1; j <= last; ++j) {
					TElX509CachedCertificate cert = (TElX509CachedCertificate)usedCache.getItem(j);
					TElX509CertificateValidationResult cachedResult = cert.findResultByValidityMoment(FCurrentValidityMoment, FCacheValidityTime);
					if (cachedResult != null) {
						if ((cachedResult.getValidity().fpcOrdinal() == 0) && (cachedResult.getReason() == 0)) {
							nestedVars.Res.add(cert, false, true);
						}
					}
				}
			} finally {
				certificateCache.endRead();
			}
			if ((FCrossCertificationValidationStrategy.fpcOrdinal() == 3) && (nestedVars.Res.getCount() > 0)) return;
			addCACertificates(nestedVars, FChainCertificates, false);
			if ((FCrossCertificationValidationStrategy.fpcOrdinal() == 3) && (nestedVars.Res.getCount() > 0)) return;
			for (int i = 0, last = FTrustedCertificates.getCount() - 1; i <= last; ++i) {
				TElCustomCertStorage storage = (TElCustomCertStorage)FTrustedCertificates.getItem(i);
				addCACertificates(nestedVars, storage, true);
			}
			if ((FCrossCertificationValidationStrategy.fpcOrdinal() == 3) && (nestedVars.Res.getCount() > 0)) return;
			for (int i = 0, last = FKnownCertificates.getCount() - 1; i <= last; ++i) {
				TElCustomCertStorage storage = (TElCustomCertStorage)FKnownCertificates.getItem(i);
				addCACertificates(nestedVars, storage, false);
			}
			if ((FCrossCertificationValidationStrategy.fpcOrdinal() == 3) && (nestedVars.Res.getCount() > 0)) return;
			addCACertificates(nestedVars, FCachedCACertificates, false);
			if ((FCrossCertificationValidationStrategy.fpcOrdinal() == 3) && (nestedVars.Res.getCount() > 0)) return;
			
			// 4: Android system storage
			if ((this.FUseSystemStorages) && ((this.FSystemStoreFlags & 4) == 4))
			{
				this.addCACertificates(nestedVars, this.FAndroidStorage, !this.FIgnoreSystemTrust);
			}
			
			// Any local candidate ends the search, so the online lookup runs only when nothing was
			// found locally.
			if (((FCrossCertificationValidationStrategy.fpcOrdinal() == 3) && (nestedVars.Res.getCount() > 0)) ||
				(nestedVars.Res.getCount() > 0)) return;
			getDefaultLogger().addLogEntry("Failed to find any CA certificates locally, checking for its availability online");
			// 0x2000: authority information access extension
			if ((nestedVars.Certificate.getExtensions().getIncluded() & 0x2000) == 0x2000)
			{
				if ((nestedVars.Certificate.getExtensions().getAuthorityInformationAccess().getCount() > 0))
				{
					// Each CA issuers access location is tried in order, and the first certificate
					// retrieved ends the search.
					for (int i = 0, last = nestedVars.Certificate.getExtensions().getAuthorityInformationAccess().getCount() - 1; i <= last; ++i)
					{
						TElAccessDescription accessDescription = nestedVars.Certificate.getExtensions().getAuthorityInformationAccess().getAccessDescription(i);
						if (SBUtils.compareContent(accessDescription.getAccessMethod(), TByteArrayConst.assign_2(SBConstants.SB_OID_ACCESS_METHOD_CAISSUER)))
						{
							TElGeneralName accessLocation = accessDescription.getAccessLocation();
							if (accessLocation != null)
							{
								String s;
								// Name type ordinal 2 becomes a directory name string and ordinal
								// 4 a URI; other types give an empty string and are skipped.
								int selector = accessLocation.getNameType().fpcOrdinal();
								if (selector < 2)
									s = "";
								else {
									selector -= 2;
									if (selector == 0) {
										TElRDNConverter converter = new TElRDNConverter();
										converter.setSeparator(",");
										converter.setInsertSeparatorPrefix(false);
										try
										{
											s = converter.saveToDNString(accessLocation.getDirectoryName());
										}
										finally
										{
											SBUtils.freeAndNil(new Object[] {converter});
										}
									}
									else if (selector == 2)
										s = accessLocation.getUniformResourceIdentifier();
									else
										s = "";
								}
								getDefaultLogger().addLogEntry("Online CA distribution point found: " + s);
								if (s != null)
									selector = s.length();
								else
									selector = 0;
								if (selector != 0)
								{
									// The BeforeCertificateRetrieverUse handler may replace the
									// retriever; only the original goes back into the pool.
									TElCustomCertificateRetriever retriever = getCertificateRetriever(accessLocation.getNameType(), s);
									TElX509Certificate caCertificate = null;
									try
									{
										TElCustomCertificateRetriever[] retrievers = {retriever};
										triggerBeforeCertificateRetrieverUse(nestedVars.Certificate, accessLocation.getNameType(), s, retrievers);
										TElCustomCertificateRetriever usedRetriever = retrievers[0];
										if (usedRetriever == null)
											getDefaultLogger().addLogEntry("Could not find a proper retriever for location type, CA certificate can't be retrieved");
										else
										{
											getDefaultLogger().addLogEntry("Retrieving CA certificate from " + s);


											try {
												caCertificate = usedRetriever.retrieveCertificate(nestedVars.Certificate, accessLocation.getNameType(), s);
												if (caCertificate != null) {
													getDefaultLogger().addLogEntry("CA certificate retrieved successfully");
													// A retrieved CA is kept in FCachedCACertificates
													// for later lookups and is added to the list as
													// untrusted.
													FCachedCACertificates.add(caCertificate, false);
													nestedVars.Res.add(caCertificate, false, true);
												}
											}
											catch (Exception ee) {
												getDefaultLogger().addLogEntry("Failed to retrieve CA certificate due to exception: " + ee.getMessage());
												// defaultExceptionHandler decides whether the
												// failure propagates; otherwise the next location is
												// tried.
												if (SBUtils.defaultExceptionHandler(ee)) {
													throw rethrow(ee);
												}
											}

										}
									}
									finally
									{
										if (retriever != null)
											FCertificateRetrievers.add_2(retriever);
									}
									if (caCertificate != null)
									{
										getDefaultLogger().addLogEntry("CA certificate (" + SBCertValidator.getCertIdentifierForLogger(caCertificate) + ") retrieved successfully from the distribution point " + s);
										triggerCACertificateRetrieved(nestedVars.Certificate, accessLocation.getNameType(), s, caCertificate);
										return;
									}
								}
							}
						}
					}
				}
			}
		} finally {
			SBUtils.freeAndNil(new Object[] {usedCache});
		}
	}

	// Rethrows any throwable without declaring it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast to the inferred type T lets a checked throwable leave a method that
		// does not declare it, and the RuntimeException return type lets callers write throw
		// rethrow(e).
		throw (T) thrown;
	}

	/**
	 * Works the same as rethrow; validateCRL and validateOCSP use this one.
	 */
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
