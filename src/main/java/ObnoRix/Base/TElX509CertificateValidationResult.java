package ObnoRix.Base;

import java.util.Date;

public class TElX509CertificateValidationResult {
	public TElX509CertificateValidationResult() {
	}

	public TElX509CertificateValidationResult(TElX509CertificateValidator p0) {
	}

	public boolean equalParams(TElX509CertificateValidationResult p0) {
		throw new UnsupportedOperationException("TElX509CertificateValidationResult.equalParams");
	}

	public boolean getCheckCRL() {
		throw new UnsupportedOperationException("TElX509CertificateValidationResult.getCheckCRL");
	}

	public boolean getCheckOCSP() {
		throw new UnsupportedOperationException("TElX509CertificateValidationResult.getCheckOCSP");
	}

	public boolean getCheckValidityPeriodForTrusted() {
		throw new UnsupportedOperationException("TElX509CertificateValidationResult.getCheckValidityPeriodForTrusted");
	}

	public boolean getForceCompleteChainValidationForTrusted() {
		throw new UnsupportedOperationException("TElX509CertificateValidationResult.getForceCompleteChainValidationForTrusted");
	}

	public boolean getForceRevocationCheckForRoot() {
		throw new UnsupportedOperationException("TElX509CertificateValidationResult.getForceRevocationCheckForRoot");
	}

	public boolean getIgnoreBadOCSPChains() {
		throw new UnsupportedOperationException("TElX509CertificateValidationResult.getIgnoreBadOCSPChains");
	}

	public boolean getIgnoreCABasicConstraints() {
		throw new UnsupportedOperationException("TElX509CertificateValidationResult.getIgnoreCABasicConstraints");
	}

	public boolean getIgnoreCAKeyUsage() {
		throw new UnsupportedOperationException("TElX509CertificateValidationResult.getIgnoreCAKeyUsage");
	}

	public boolean getIgnoreCANameConstraints() {
		throw new UnsupportedOperationException("TElX509CertificateValidationResult.getIgnoreCANameConstraints");
	}

	public boolean getIgnoreRevocationKeyUsage() {
		throw new UnsupportedOperationException("TElX509CertificateValidationResult.getIgnoreRevocationKeyUsage");
	}

	public int getIgnoreSSLKeyUsage() {
		throw new UnsupportedOperationException("TElX509CertificateValidationResult.getIgnoreSSLKeyUsage");
	}

	public boolean getIgnoreSystemTrust() {
		throw new UnsupportedOperationException("TElX509CertificateValidationResult.getIgnoreSystemTrust");
	}

	public boolean getImplicitlyTrustSelfSignedCertificates() {
		throw new UnsupportedOperationException("TElX509CertificateValidationResult.getImplicitlyTrustSelfSignedCertificates");
	}

	public Date getLastValidatedTime() {
		throw new UnsupportedOperationException("TElX509CertificateValidationResult.getLastValidatedTime");
	}

	public boolean getLookupCRLByNameIfDPNotPresent() {
		throw new UnsupportedOperationException("TElX509CertificateValidationResult.getLookupCRLByNameIfDPNotPresent");
	}

	public boolean getMandatoryCRLCheck() {
		throw new UnsupportedOperationException("TElX509CertificateValidationResult.getMandatoryCRLCheck");
	}

	public boolean getMandatoryOCSPCheck() {
		throw new UnsupportedOperationException("TElX509CertificateValidationResult.getMandatoryOCSPCheck");
	}

	public boolean getMandatoryRevocationCheck() {
		throw new UnsupportedOperationException("TElX509CertificateValidationResult.getMandatoryRevocationCheck");
	}

	public boolean getOfflineMode() {
		throw new UnsupportedOperationException("TElX509CertificateValidationResult.getOfflineMode");
	}

	public int getReason() {
		throw new UnsupportedOperationException("TElX509CertificateValidationResult.getReason");
	}

	public boolean getRevocationCheckPreference() {
		throw new UnsupportedOperationException("TElX509CertificateValidationResult.getRevocationCheckPreference");
	}

	public boolean getRevocationMomentGracePeriod() {
		throw new UnsupportedOperationException("TElX509CertificateValidationResult.getRevocationMomentGracePeriod");
	}

	public boolean getSkipSubjectNameIfAltNameExists() {
		throw new UnsupportedOperationException("TElX509CertificateValidationResult.getSkipSubjectNameIfAltNameExists");
	}

	public boolean getSystemStoreFlags() {
		throw new UnsupportedOperationException("TElX509CertificateValidationResult.getSystemStoreFlags");
	}

	public boolean getUseSystemStorages() {
		throw new UnsupportedOperationException("TElX509CertificateValidationResult.getUseSystemStorages");
	}

	public boolean getValidateInvalidCertificates() {
		throw new UnsupportedOperationException("TElX509CertificateValidationResult.getValidateInvalidCertificates");
	}

	public TSBCertificateValidity getValidity() {
		throw new UnsupportedOperationException("TElX509CertificateValidationResult.getValidity");
	}

	public void setLastValidatedTime(Date p0) {
		throw new UnsupportedOperationException("TElX509CertificateValidationResult.setLastValidatedTime");
	}

	public void setReason(int p0) {
		throw new UnsupportedOperationException("TElX509CertificateValidationResult.setReason");
	}

	public void setValidity(TSBCertificateValidity p0) {
		throw new UnsupportedOperationException("TElX509CertificateValidationResult.setValidity");
	}
}
