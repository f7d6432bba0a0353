package ObnoRix.Base;

import java.util.Date;

/**
 * Holds the settings, certificate storages and revocation sources used to validate X.509 chains.
 * Revocation checking starts switched on and mandatory for CRL and OCSP, and every Ignore flag
 * starts off.
 */
public class TElX509CertificateValidator extends TSBBaseObject {
    protected TElJavaCertStorage FAndroidStorage;
    protected boolean FCheckStrongAlgorithmForTrusted;
    protected Date FCurrentValidityMoment;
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
    /**
     * Both lists hold TElCustomCertStorage objects. A signer found in FTrustedCertificates is
     * reported as trusted; one found only in FKnownCertificates is not.
     */
    protected ArrayList FTrustedCertificates = new ArrayList();
    protected ArrayList FKnownCertificates = new ArrayList();
    protected TElMemoryCertStorage FChainCertificates = new TElMemoryCertStorage();
    protected TElMemoryCertStorage FCachedCACertificates = new TElMemoryCertStorage();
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
    protected boolean FForceCompleteChainValidationForTrusted = true;
    protected boolean FForceRevocationCheckForRoot = true;
    protected boolean FOfflineMode = false;
    protected boolean FLookupCRLByNameIfDPNotPresent = false;
    protected int FSystemStoreFlags = 0;
    protected boolean FIgnoreSystemTrust = false;
    protected boolean FUseSystemStorages = false;
    protected TElCRLManager FCRLManager;
    protected TElOCSPClientManager FOCSPClientManager;
    protected TElCertificateRetrieverManager FCertRetrieverManager;
    /**
     * Measured in seconds, because it goes through SBUtils.addSeconds. findMatchingOCSP uses it
     * both before the moment and after thisUpdate.
     */
    protected int FRevocationMomentGracePeriod;
    protected boolean FImplicitlyTrustSelfSignedCertificates;
    protected TElX509CertificateValidatorLogger FLogger;
    protected TElX509CertificateValidatorLogger FInternalLogger;
    protected int FCacheValidityTime;
    protected boolean FCacheValidationResults;
    protected int FMaxValidationTime;
    protected TSBX509CrossCertificationValidationStrategy FCrossCertificationValidationStrategy;

    /**
     * Returns the usable CRL with the latest thisUpdate, or null if none fits. A CRL is usable
     * only if it has no critical unrecognised extension and its nextUpdate is not before the
     * moment. On equal thisUpdate the first one found is kept.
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
            // The list is freed in the finally block even if this lookup throws.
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

                // A strict less-than means a later CRL replaces the current result only if it is
                // strictly newer.
                if (ok && (curr.getNextUpdate().compareTo(moment) >= 0)
                    && ((result == null) || (result.getThisUpdate().compareTo(curr.getThisUpdate()) < 0))) {
                    result = curr;
                }
            }
        }
        finally {
            // The one-element array lets freeAndNil change the reference, and the slot is read
            // back afterwards.
            Object[] refCrls = new Object[]{crls};
            SBUtils.freeAndNil(refCrls);
            crls = (ArrayList) refCrls[0];
        }

        return result;
    }

    /**
     * Returns the first response in list order that passes the signer and time checks, not the
     * newest one. Responses with no signer certificate, or no entry for this certificate and
     * issuer, are skipped.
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
                    // && binds tighter than ||. When the issuer itself signed the response, the
                    // extended key usage checks below are not applied; they apply only to the
                    // delegated-signer and ignore-chain paths.
                    if ((((issuer != null) && (issuer.equals(signer)))                                  // signer of the OCSP response must be issuer themselves, or...
                        || ((issuer != null) && (SBRDN.compareRDN(signer.getIssuerRDN(), issuer.getSubjectRDN())) // ...signed by the issuer, or...
                            || FIgnoreBadOCSPChains)                                                    // ...ignoring bad chain
                            && ((signer.getExtensions().getIncluded() & 0x800) == 0x800 && (signer.getExtensions().getExtendedKeyUsage().getOCSPSigning()))
                            && ((signer.getExtensions().getExtendedKeyUsage().getTotalUsageCount() == 1) || FIgnoreBadOCSPChains))) { // Extended key usage contains only OCSP extended key usage
                        // Example with a grace period of 300 s and a moment of 12:00:00. A
                        // thisUpdate of 11:56:00 passes the first test. With no nextUpdate, a
                        // thisUpdate of 11:57:00 passes the third test only if it is not after the
                        // moment and the moment is before 12:02:00.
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

        // Reached when no response qualifies, including when the list is empty.
        return null;
    }

    /**
     * Searches for the certificate in this order: the given storage, the global validation cache,
     * the chain certificates, the cached CAs, the trusted storages, the system storage and the
     * known storages. The first hit wins. trusted tells the caller whether the source that
     * supplied the hit counts as trusted.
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
        // trusted is the caller's output object and is reset here, so every path that does not set
        // it reports false.
        TSBBoolean.assign(false).fpcDeepCopy(trusted);
        lookup = new TElCertificateLookup(null);
        try {
            lookup.getSubjectRDN().assign(subject);
            lookup.setCriteria(2);
            lookup.setOptions((short) 1);
            // The key identifier is added to the search criteria only when it is non-empty. A null
            // or zero-length identifier matches by subject alone.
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

            if (idx != -1) {
                // A hit in the caller's storage is returned with trusted still false.
                result = storage.getCertificate(idx);
            }
            else {
                cacheStorage = SBCertValidator.getCertificateCache();
                // Read access is released in the finally block, so an exception during the lookup
                // cannot leave the cache held.
                cacheStorage.beginRead();
                try {
                    idx = cacheStorage.findFirst(lookup);
                    if (idx != -1) {
                        vres = ((TElX509CachedCertificate) cacheStorage.getCertificate(idx)).findResultByValidityMoment(FCurrentValidityMoment, FCacheValidityTime);
                        // A cached certificate is used only if its stored result for
                        // FCurrentValidityMoment, within FCacheValidityTime, has ordinal 0 and
                        // reason 0. Any other result falls through to the later storages.
                        if ((vres != null) && (vres.getValidity().fpcOrdinal() == 0) && (vres.getReason() == 0)) {
                            result = cacheStorage.getCertificate(idx);
                            TSBBoolean.assign(true).fpcDeepCopy(trusted);
                            // This is not a real index. It only keeps the idx == -1 fallback
                            // search below from running after a cache hit.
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
                            // FUseSystemStorages. A hit returns straight away, and it counts as
                            // trusted unless FIgnoreSystemTrust is set.
                            if ((result == null) && this.FUseSystemStorages && (((this.FSystemStoreFlags & 4)) == 4)) {
                                idx = this.FAndroidStorage.findFirst(lookup);
                                if (idx != -1) {
                                    result = this.FAndroidStorage.getCertificate(idx);
                                    TSBBoolean.assign(!this.FIgnoreSystemTrust).fpcDeepCopy(trusted);
                                    return result;
                                } // if
                            } // if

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
                            // Cached CA certificates are returned with trusted left false.
                            result = FCachedCACertificates.getCertificate(idx);
                        }

                    }
                    else {
                        result = FChainCertificates.getCertificate(idx);
                        TSBBoolean.assign(true).fpcDeepCopy(trusted);
                    } // if

                } // if

            } // if

        } finally {
            // The lookup is freed on every path, including the early return from the system
            // storage.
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
     * In offline mode this always returns null. A matching retriever from FCRLRetrievers is
     * removed from the list, so each one is handed out at most once, and later calls fall back to
     * FCRLManager. Removing it inside the loop is fine because the loop breaks right away.
     */
    public final TElCustomCRLRetriever getCRLRetriever(TSBGeneralName issuer, String URL) {
        TElCustomCRLRetriever result;
        int i;
        result = null;
        if (!FOfflineMode) {
            for (i = 0; i <= FCRLRetrievers.getCount() - 1; i++) {
                if (((TElCustomCRLRetriever) FCRLRetrievers.getItem(i)).supports(issuer, URL)) {
                    result = ((TElCustomCRLRetriever) FCRLRetrievers.getItem(i));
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
     * Same handout rule as getCRLRetriever: null when offline, a matching list entry is removed,
     * and FCertRetrieverManager is the fallback.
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
        result = TSBX509CrossCertificationValidationStrategy.csvsOptimistic;
        result = FCrossCertificationValidationStrategy;
        return result;
    }

    /**
     * Combines two per-certificate statuses into one chain status, written to v[0] and s[0]. The
     * checks run in priority order: ordinal 2 beats everything, two ordinal 0 values give cvOk,
     * and ordinal 3 gives way to the other status.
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

        // The reason values are added, so 1 and 2 give 3.
        s[0] = s1 + s2;
        return;
    }

    /**
     * A logger the user supplied takes precedence over the internal one.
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
     * Same handout rule as getCRLRetriever: null when offline, a matching FOCSPClients entry is
     * removed, and FOCSPClientManager is the fallback.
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
     * Each event getter returns a fresh object filled from the stored handler, never the stored
     * field itself.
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

}
