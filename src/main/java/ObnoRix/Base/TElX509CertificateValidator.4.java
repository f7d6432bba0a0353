package ObnoRix.Base;

import android.content.Context;

import java.util.Date;
import org.freepascal.rtl.system;

/**
 * Certificate validator settings: revocation-check preference, weak-algorithm handling, system
 * store use, and the CRLs, certificates and OCSP responses collected while validating.
 */
public class TElX509CertificateValidator extends TSBBaseObject {

	protected TSBCACertificateRetrievedEvent FOnCACertificateRetrieved = new TSBCACertificateRetrievedEvent();

	protected TSBCertificateValidatorCRLErrorEvent FOnCRLError = new TSBCertificateValidatorCRLErrorEvent();

	protected TSBCRLNeededEvent FOnCRLNeeded = new TSBCRLNeededEvent();

	protected TSBCRLRetrievedEvent FOnCRLRetrieved = new TSBCRLRetrievedEvent();

	protected TSBCertificateFoundInCacheEvent FOnCertificateFoundInCache = new TSBCertificateFoundInCacheEvent();

	protected TSBCertificateValidatorOCSPErrorEvent FOnOCSPError = new TSBCertificateValidatorOCSPErrorEvent();

	protected TSBOCSPResponseSignerValidEvent FOnOCSPResponseSignerValid = new TSBOCSPResponseSignerValidEvent();

	protected boolean FPromoteLongOCSPResponses;

	protected TSBWeakAlgorithmHandlingMode FWeakAlgorithmHandlingMode = TSBWeakAlgorithmHandlingMode.wahIgnore;

	protected TSBX509RevocationCheckPreference FRevocationCheckPreference = TSBX509RevocationCheckPreference.rcpCheckBoth;

	protected int FSystemStoreFlags = 0;

	protected boolean FUseSystemStorages = false;

	protected TElMemoryCRLStorage FUsedCRLs = new TElMemoryCRLStorage();

	protected TElMemoryCertStorage FUsedCertificates = new TElMemoryCertStorage();

	protected ArrayList FUsedOCSPResponses = new ArrayList();

	protected boolean FValidateInvalidCertificates = false;

	protected int FRevocationMomentGracePeriod;

	protected boolean FSkipSubjectNameIfAltNameExists;

	protected TElJavaCertStorage FAndroidStorage;

	protected Context FCtx;

	/**
	 * Each event getter builds a fresh event object and fills it with fpcDeepCopy from the stored
	 * handler instead of returning the field.
	 */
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
	
	/**
	 * Returns the live storage, not a copy, so changes by the caller affect this validator's
	 * collected CRLs.
	 */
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
	
	/**
	 * Returns the live list; callers see and alter the validator's own OCSP response collection.
	 */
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
   * True only if the certificate has extensions, carries the no-check bit and passes the validity
   * check at aMoment.
   */
  public final boolean hasOCSPNoCheckExtension(TElX509Certificate aCertificate, Date aMoment) {
    boolean result = false;
    TSBCertificateValidity v = TSBCertificateValidity.cvOk;
    // One-element array serves as an out parameter; checkValidityPeriod writes its verdict into
    // slot 0.
    TSBCertificateValidity[] validities = new TSBCertificateValidity[1];
    system.fpc_initialize_array_object(validities, 0, v);
    validities[0] = v;
    // The int[] out value is discarded; only the validity verdict is used.
    checkValidityPeriod(aCertificate, aMoment, validities, new int[]{0});
    v = validities[0];
    // 0x1000000 is the OCSP no-check extension bit; the certificate must also be within its validity period
    result = aCertificate.getExtensions() != null && (aCertificate.getExtensions().getIncluded() & 0x1000000) == 0x1000000 && v.fpcOrdinal() == 0;
    return result;
  }

  /**
   * Builds the storage at most once: only while bit 4 of FSystemStoreFlags is set, no storage
   * exists yet and a context is present.
   */
  public final void initializeAndroidStorages() {
    if ((FSystemStoreFlags & 4) == 4 && FAndroidStorage == null && FCtx != null) {
      try {
        FAndroidStorage = new TElJavaCertStorage(FCtx);
        FAndroidStorage.setReadOnly(true);
        // The store is added between beginUpdate and endUpdate so it is applied as one batch.
        FAndroidStorage.getSystemStores().beginUpdate();
        FAndroidStorage.getSystemStores().add("AndroidKeyStore");      
        FAndroidStorage.getSystemStores().endUpdate();
        FAndroidStorage.preloadCertificates();
      } catch (Throwable e) {
        // Any failure drops the partly built storage, so later calls see null and can try again.
        FAndroidStorage = null;
      }
    }
  }

}
