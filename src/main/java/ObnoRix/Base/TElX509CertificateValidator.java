package ObnoRix.Base;

import android.content.Context;

import java.util.Date;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElX509CertificateValidator extends TSBBaseObject 
{
  // Hash algorithm identifiers that count as strong when a signature is checked
  static int[] _strongAlgorithms;
  protected TElJavaCertStorage FAndroidStorage;
  protected boolean FCheckStrongAlgorithmForTrusted;
  protected Date FCurrentValidityMoment;
  protected int FValidationStart;
  protected TSBCACertificateRetrievedEvent FOnCACertificateRetrieved = new TSBCACertificateRetrievedEvent();
  protected TSBCRLRetrievedEvent FOnCRLRetrieved = new TSBCRLRetrievedEvent();
  protected TSBCRLNeededEvent FOnCRLNeeded = new TSBCRLNeededEvent();
  protected TSBBeforeCertificateRetrieverUseEvent FOnBeforeCertificateRetrieverUse = new TSBBeforeCertificateRetrieverUseEvent();
  protected TSBBeforeCRLRetrieverUseEvent FOnBeforeCRLRetrieverUse = new TSBBeforeCRLRetrieverUseEvent();
  protected TSBBeforeOCSPClientUseEvent FOnBeforeOCSPClientUse = new TSBBeforeOCSPClientUseEvent();
  protected TSBBeforeCertificateProcessingEvent FOnBeforeCertificateProcessing = new TSBBeforeCertificateProcessingEvent();
  protected TSBAfterCertificateProcessingEvent FOnAfterCertificateProcessing = new TSBAfterCertificateProcessingEvent();
  protected TSBBeforeCertificateValidationEvent FOnBeforeCertificateValidation = new TSBBeforeCertificateValidationEvent();
  protected TSBAfterCertificateValidationEvent FOnAfterCertificateValidation = new TSBAfterCertificateValidationEvent();
  protected TSBCACertificateNeededEvent FOnCACertificateNeeded = new TSBCACertificateNeededEvent();
  protected TSBCACertificateFoundEvent FOnCACertificateFound = new TSBCACertificateFoundEvent();
  protected TSBAfterCRLUseEvent FOnAfterCRLUse = new TSBAfterCRLUseEvent();
  protected TSBAfterOCSPResponseUseEvent FOnAfterOCSPResponseUse = new TSBAfterOCSPResponseUseEvent();
  protected TSBOCSPResponseSignerValidEvent FOnOCSPResponseSignerValid = new TSBOCSPResponseSignerValidEvent();
  protected TSBCertificateValidatorCRLErrorEvent FOnCRLError = new TSBCertificateValidatorCRLErrorEvent();
  protected TSBCertificateValidatorOCSPErrorEvent FOnOCSPError = new TSBCertificateValidatorOCSPErrorEvent();
  protected TSBCertificateFoundInCacheEvent FOnCertificateFoundInCache = new TSBCertificateFoundInCacheEvent();
  protected ArrayList FTrustedCertificates = new ArrayList();
  protected ArrayList FBlockedCertificates = new ArrayList();
  protected ArrayList FKnownCertificates = new ArrayList();
  protected ArrayList FKnownCRLs = new ArrayList();
  protected ArrayList FKnownOCSPResponses = new ArrayList();
  protected TElMemoryCertStorage FChainCertificates = new TElMemoryCertStorage();
  protected TElMemoryCertStorage FCachedCACertificates = new TElMemoryCertStorage();
  protected TElMemoryCertStorage FUsedCertificates = new TElMemoryCertStorage();
  protected TElMemoryCRLStorage FUsedCRLs = new TElMemoryCRLStorage();
  protected ArrayList FUsedOCSPResponses = new ArrayList();
  protected ArrayList FCRLRetrievers = new ArrayList();
  protected ArrayList FOCSPClients = new ArrayList();
  protected ArrayList FCertificateRetrievers = new ArrayList();
  protected boolean FCheckCRL = true;
  protected boolean FCheckOCSP = true;
  protected boolean FMandatoryCRLCheck = true;
  protected boolean FMandatoryOCSPCheck = true;
  protected boolean FMandatoryRevocationCheck = true;
  protected boolean FCheckValidityPeriodForTrusted = true;
  protected boolean FIgnoreCAKeyUsage = false;
  protected boolean FIgnoreCABasicConstraints = false;
  protected boolean FIgnoreCANameConstraints = false;
  protected boolean FIgnoreRevocationKeyUsage = false;
  protected boolean FIgnoreSSLKeyUsage = false;
  protected boolean FIgnoreBadOCSPChains = false;
  protected TSBWeakAlgorithmHandlingMode FWeakAlgorithmHandlingMode = TSBWeakAlgorithmHandlingMode.wahIgnore;
  protected boolean FValidateInvalidCertificates = false;
  protected boolean FForceCompleteChainValidationForTrusted = true;
  protected boolean FForceRevocationCheckForRoot = true;
  protected boolean FOfflineMode = false;
  protected TSBX509RevocationCheckPreference FRevocationCheckPreference = TSBX509RevocationCheckPreference.rcpCheckBoth;
  protected boolean FLookupCRLByNameIfDPNotPresent = false;
  protected int FSystemStoreFlags = 0;
  protected boolean FIgnoreSystemTrust = false;
  protected boolean FUseSystemStorages = false;
  protected TElCRLManager FCRLManager;
  protected TElOCSPClientManager FOCSPClientManager;
  protected TElCertificateRetrieverManager FCertRetrieverManager;
  protected int FRevocationMomentGracePeriod;
  protected boolean FImplicitlyTrustSelfSignedCertificates;
  protected boolean FPromoteLongOCSPResponses;
  protected boolean FSkipSubjectNameIfAltNameExists;
  protected TElX509CertificateValidatorLogger FLogger;
  protected TElX509CertificateValidatorLogger FInternalLogger;
  protected int FCacheValidityTime;
  protected boolean FCacheValidationResults;
  protected int FMaxValidationTime;
  protected TSBX509CrossCertificationValidationStrategy FCrossCertificationValidationStrategy;
  protected Context FCtx;
  static 
  {
    system.fpc_tcon_cardinal_array_from_string("", _strongAlgorithms = new int[20], 0, 20);
    fpc_init_typed_consts_helper();
  }

  public static final void addCACertificates(CertFindContext o, TElCustomCertStorage storage, boolean trusted)
  {
    if (storage == null || o.Certificate.getSelfSigned())
      return;
    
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

  public static final void copyCertificates(CertFindContext o, ArrayList sourceList, TElX509CACertificateList targetList, boolean trusted)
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

  public static final boolean validateAlgorithm(CertValidationContext o, TElX509Certificate issuerCertificate)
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
      if (hashAlgorithm == (_strongAlgorithms[i] & 0xFFFFFFFFL))
        return result;
      
    }
    while (i < 19);
    result = false;
    return result;
  }

  public static final boolean validateCAExtensions(CertValidationContext o, TElX509Certificate subjectCertificate, TElX509Certificate caCertificate)
  {
    boolean result;
    boolean invalid;
    
    result = false;
    invalid = true;
    
    if (!o.validator.getIgnoreCABasicConstraints())
    {
      if ((caCertificate.getVersion() & 0xFF) >= 3)
      {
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
          o.validator.getDefaultLogger().addLogEntry("Basic constraints are violated");
        }
      }
    }
    
    if (!o.validator.FIgnoreCANameConstraints)
    {
      if ((caCertificate.getVersion() & 0xFF) >= 3)
      {
        if ((caCertificate.getExtensions().getIncluded() & 0x200) == 0x200)
        {
          if ((subjectCertificate.getExtensions().getIncluded() & 0x40) != 0x40)
          {
            o.AltName = null;
          }
          else
          {
            o.AltName = subjectCertificate.getExtensions().getSubjectAlternativeName().getContent();
          }
          if (!caCertificate.getExtensions().getNameConstraints().areNamesAcceptable(subjectCertificate.getSubjectRDN(), o.AltName))
          {
            o.validator.getDefaultLogger().addLogEntry("Name constraints are violated");
            invalid = false;
          }
        }
      }
    }
    
    if (!o.validator.getIgnoreCAKeyUsage())
    {
      if ((caCertificate.getVersion() & 0xFF) >= 3)
      {
        if ((caCertificate.getExtensions().getIncluded() & 4) == 4)
        {
          if (!caCertificate.getExtensions().getKeyUsage().getKeyCertSign())
          {
            o.validator.getDefaultLogger().addLogEntry("Key usage is violated");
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

  public TElX509CertificateValidator()
  {
    this(null);
  }

  public static void clearOutdatedCacheRecords(Date asOfTime, int maxValidityTime)
  {
    TElCacheCertStorage storage;
    TElX509CachedCertificate crtStore;
    int i, j;
    
    storage = SBCertValidator.getCertificateCache();
    storage.beginWrite();
    try
    {
      if (storage.getCount() == 0)
        return;
      
      
      j = storage.getCount() - 1;
      if (j >= 0)
      {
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

  @Override
  public void Destroy()
  {
    {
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

  public final void addBlockedCertificates(TElCustomCertStorage storage)
  {
    if ((storage != null) && (FBlockedCertificates.indexOf(storage) == -1))
    {
      FBlockedCertificates.add_2(storage);
    }
  }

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

  public final void addUsedCRL(TElAbstractCRL crl)
  {
    if (FUsedCRLs.indexOf(crl) < 0)
    {
      FUsedCRLs.add(crl);
    }
  }

  public final void addUsedCertificate(TElX509Certificate cert)
  {
    if (FUsedCertificates.indexOf(cert) < 0)
    {
      FUsedCertificates.add(cert, false);
    }
  }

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

}
