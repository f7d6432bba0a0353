/*
 * Stores one validation outcome (time, validity, reason) beside a snapshot of validator options.
 * The constructor copies each option from a TElX509CertificateValidator, and equalParams compares
 * two snapshots option by option. The outcome is filled in afterwards through its three setters.
 * The options have getters only, so the snapshot cannot change once the object is built.
 */
package ObnoRix.Base;

import java.util.Date;

/**
 * A cached validation outcome of one certificate: validity, reason and when it was validated,
 * with the validator settings it was reached under (so a cache hit is taken only under the same
 * settings).
 */
public class TElX509CertificateValidationResult extends TSBBaseObject
{
	/**
	 * Starts as SBUtils.emptyDateTime(), and a result whose time is never set keeps that value.
	 */
	protected Date FLastValidatedTime = SBUtils.emptyDateTime();
	/**
	 * Defaults to cvInvalid, so a result whose validity is never set reads as invalid rather than
	 * valid.
	 */
	protected TSBCertificateValidity FValidity = TSBCertificateValidity.cvInvalid;
	/**
	 * Stays 0 until setReason is called.
	 */
	protected int FReason;

	/**
	 * Twenty-four option fields run from here to FIgnoreSSLKeyUsage. Each one is copied in the
	 * constructor, compared in equalParams and exposed through a getter.
	 */
	protected boolean FCheckCRL;
	protected boolean FCheckOCSP;
	protected boolean FMandatoryRevocationCheck;
	protected boolean FIgnoreBadOCSPChains;
	protected boolean FMandatoryCRLCheck;
	protected boolean FMandatoryOCSPCheck;
	protected boolean FForceRevocationCheckForRoot;
	protected boolean FOfflineMode;
	/**
	 * Compared with == in equalParams, so two results match on it only when both hold the same
	 * object or both are null.
	 */
	protected TSBX509RevocationCheckPreference FRevocationCheckPreference;
	protected boolean FIgnoreSystemTrust;
	protected boolean FUseSystemStorages;
	/**
	 * Compared as one whole int, so a single differing bit makes the two snapshots unequal.
	 */
	protected int FSystemStoreFlags;
	protected boolean FCheckValidityPeriodForTrusted;
	protected boolean FIgnoreCAKeyUsage;
	protected boolean FIgnoreRevocationKeyUsage;
	protected boolean FIgnoreCABasicConstraints;
	protected boolean FIgnoreCANameConstraints;
	protected boolean FValidateInvalidCertificates;
	protected boolean FForceCompleteChainValidationForTrusted;
	/**
	 * Compared exactly, with no tolerance, so grace periods of 60 and 61 count as different
	 * settings.
	 */
	protected int FRevocationMomentGracePeriod;
	protected boolean FImplicitlyTrustSelfSignedCertificates;
	protected boolean FLookupCRLByNameIfDPNotPresent;
	protected boolean FSkipSubjectNameIfAltNameExists;
	protected boolean FIgnoreSSLKeyUsage;

	/** Takes the settings of source, which may be null (then all settings stay off). */
	public TElX509CertificateValidationResult(TElX509CertificateValidator source)
	{
		// With a null source, every boolean stays false, both ints stay 0 and the preference stays
		// null. Such a result matches only snapshots taken under those same values.
		if (source == null)
		{
			return;
		}
		// The options are copied into fields at construction. A setting changed on the validator
		// later is not seen here, so comparing against a fresh snapshot shows the difference.
		FCheckCRL = source.getCheckCRL();
		FCheckOCSP = source.getCheckOCSP();
		FMandatoryRevocationCheck = source.getMandatoryRevocationCheck();
		FIgnoreBadOCSPChains = source.getIgnoreBadOCSPChains();
		FMandatoryCRLCheck = source.getMandatoryCRLCheck();
		FMandatoryOCSPCheck = source.getMandatoryOCSPCheck();
		FForceRevocationCheckForRoot = source.getForceRevocationCheckForRoot();
		FOfflineMode = source.getOfflineMode();
		FRevocationCheckPreference = source.getRevocationCheckPreference();
		FIgnoreSystemTrust = source.getIgnoreSystemTrust();
		FUseSystemStorages = source.getUseSystemStorages();
		FSystemStoreFlags = source.getSystemStoreFlags();
		FCheckValidityPeriodForTrusted = source.getCheckValidityPeriodForTrusted();
		FIgnoreCAKeyUsage = source.getIgnoreCAKeyUsage();
		FIgnoreRevocationKeyUsage = source.getIgnoreRevocationKeyUsage();
		FIgnoreCABasicConstraints = source.getIgnoreCABasicConstraints();
		FIgnoreCANameConstraints = source.getIgnoreCANameConstraints();
		FValidateInvalidCertificates = source.getValidateInvalidCertificates();
		FForceCompleteChainValidationForTrusted = source.getForceCompleteChainValidationForTrusted();
		FRevocationMomentGracePeriod = source.getRevocationMomentGracePeriod();
		FImplicitlyTrustSelfSignedCertificates = source.getImplicitlyTrustSelfSignedCertificates();
		FLookupCRLByNameIfDPNotPresent = source.getLookupCRLByNameIfDPNotPresent();
		FSkipSubjectNameIfAltNameExists = source.getSkipSubjectNameIfAltNameExists();
		FIgnoreSSLKeyUsage = source.getIgnoreSSLKeyUsage();
	}

	/** True when other was reached under the same validator settings. */
	public final boolean equalParams(TElX509CertificateValidationResult other)
	{
		// A null other gives false. Only the 24 options are compared, not the time, validity or
		// reason, so two results with different outcomes under equal settings still count as
		// equal. The && chain stops at the first option that differs.
		return other != null
			&& FCheckCRL == other.FCheckCRL && FCheckOCSP == other.FCheckOCSP
			&& FMandatoryRevocationCheck == other.FMandatoryRevocationCheck
			&& FIgnoreBadOCSPChains == other.FIgnoreBadOCSPChains
			&& FMandatoryCRLCheck == other.FMandatoryCRLCheck && FMandatoryOCSPCheck == other.FMandatoryOCSPCheck
			&& FForceRevocationCheckForRoot == other.FForceRevocationCheckForRoot && FOfflineMode == other.FOfflineMode
			&& FRevocationCheckPreference == other.FRevocationCheckPreference
			&& FIgnoreSystemTrust == other.FIgnoreSystemTrust && FUseSystemStorages == other.FUseSystemStorages
			&& FSystemStoreFlags == other.FSystemStoreFlags
			&& FCheckValidityPeriodForTrusted == other.FCheckValidityPeriodForTrusted
			&& FIgnoreCAKeyUsage == other.FIgnoreCAKeyUsage && FIgnoreRevocationKeyUsage == other.FIgnoreRevocationKeyUsage
			&& FIgnoreCABasicConstraints == other.FIgnoreCABasicConstraints
			&& FIgnoreCANameConstraints == other.FIgnoreCANameConstraints
			&& FValidateInvalidCertificates == other.FValidateInvalidCertificates
			&& FForceCompleteChainValidationForTrusted == other.FForceCompleteChainValidationForTrusted
			&& FRevocationMomentGracePeriod == other.FRevocationMomentGracePeriod
			&& FImplicitlyTrustSelfSignedCertificates == other.FImplicitlyTrustSelfSignedCertificates
			&& FLookupCRLByNameIfDPNotPresent == other.FLookupCRLByNameIfDPNotPresent
			&& FSkipSubjectNameIfAltNameExists == other.FSkipSubjectNameIfAltNameExists
			&& FIgnoreSSLKeyUsage == other.FIgnoreSSLKeyUsage;
	}

	/**
	 * The outcome accessors; each setter stores its value as given, null included.
	 */
	public Date getLastValidatedTime() { return FLastValidatedTime; }
	public void setLastValidatedTime(Date value) { FLastValidatedTime = value; }
	public TSBCertificateValidity getValidity() { return FValidity; }
	public void setValidity(TSBCertificateValidity value) { FValidity = value; }
	public int getReason() { return FReason; }
	public void setReason(int value) { FReason = value; }

	/**
	 * Read-only views of the snapshot. There are no setters, so changing the options means
	 * building a new result from the validator.
	 */
	public boolean getCheckCRL() { return FCheckCRL; }
	public boolean getCheckOCSP() { return FCheckOCSP; }
	public boolean getMandatoryRevocationCheck() { return FMandatoryRevocationCheck; }
	public boolean getIgnoreBadOCSPChains() { return FIgnoreBadOCSPChains; }
	public boolean getMandatoryCRLCheck() { return FMandatoryCRLCheck; }
	public boolean getMandatoryOCSPCheck() { return FMandatoryOCSPCheck; }
	public boolean getForceRevocationCheckForRoot() { return FForceRevocationCheckForRoot; }
	public boolean getOfflineMode() { return FOfflineMode; }
	public TSBX509RevocationCheckPreference getRevocationCheckPreference() { return FRevocationCheckPreference; }
	public boolean getIgnoreSystemTrust() { return FIgnoreSystemTrust; }
	public boolean getUseSystemStorages() { return FUseSystemStorages; }
	public int getSystemStoreFlags() { return FSystemStoreFlags; }
	public boolean getCheckValidityPeriodForTrusted() { return FCheckValidityPeriodForTrusted; }
	public boolean getIgnoreCAKeyUsage() { return FIgnoreCAKeyUsage; }
	public boolean getIgnoreRevocationKeyUsage() { return FIgnoreRevocationKeyUsage; }
	public boolean getIgnoreCABasicConstraints() { return FIgnoreCABasicConstraints; }
	public boolean getIgnoreCANameConstraints() { return FIgnoreCANameConstraints; }
	public boolean getValidateInvalidCertificates() { return FValidateInvalidCertificates; }
	public boolean getForceCompleteChainValidationForTrusted() { return FForceCompleteChainValidationForTrusted; }
	public int getRevocationMomentGracePeriod() { return FRevocationMomentGracePeriod; }
	public boolean getImplicitlyTrustSelfSignedCertificates() { return FImplicitlyTrustSelfSignedCertificates; }
	public boolean getLookupCRLByNameIfDPNotPresent() { return FLookupCRLByNameIfDPNotPresent; }
	public boolean getSkipSubjectNameIfAltNameExists() { return FSkipSubjectNameIfAltNameExists; }
	public boolean getIgnoreSSLKeyUsage() { return FIgnoreSSLKeyUsage; }
}
