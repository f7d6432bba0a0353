package ObnoRix.Base;

import java.util.Date;

/**
 * Validates X.509 certificates. Revocation and trust behaviour is set through the flags below;
 * revocation checks, the mandatory checks and root revocation checking are on by default.
 */
public class TElX509CertificateValidator extends TSBBaseObject {
    protected boolean FCheckStrongAlgorithmForTrusted;

    protected TSBAfterCertificateProcessingEvent FOnAfterCertificateProcessing = new TSBAfterCertificateProcessingEvent();

    protected TSBAfterCertificateValidationEvent FOnAfterCertificateValidation = new TSBAfterCertificateValidationEvent();

    protected TSBAfterCRLUseEvent FOnAfterCRLUse = new TSBAfterCRLUseEvent();

    protected TSBAfterOCSPResponseUseEvent FOnAfterOCSPResponseUse = new TSBAfterOCSPResponseUseEvent();

    /**
     * A list of TElCustomCRLStorage objects, searched in list order after the CRL cache has
     * missed.
     */
    protected ArrayList FKnownCRLs = new ArrayList();

    /**
     * Searched only when the CRL manager's cache is disabled.
     */
    protected TElMemoryCRLStorage FUsedCRLs = new TElMemoryCRLStorage();

    /**
     * Every retriever that retrieveCRLs obtains is appended here, whether or not its download
     * succeeded.
     */
    protected ArrayList FCRLRetrievers = new ArrayList();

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

    protected boolean FIgnoreSystemTrust = false;

    protected TElCRLManager FCRLManager;

    protected boolean FImplicitlyTrustSelfSignedCertificates;

    protected TElX509CertificateValidatorLogger FLogger;

    protected int FCacheValidityTime;

    protected boolean FCacheValidationResults;

    protected int FMaxValidationTime;

    protected TSBX509CrossCertificationValidationStrategy FCrossCertificationValidationStrategy;

    /**
     * Gathers CRLs for the certificate's distribution points into crlStorage. Bit 0x80 is ORed
     * into flags[0] when an access point is unsupported or a download fails; other bits are kept.
     * Returns the access point of the last downloaded CRL. A cache hit leaves the return value
     * unchanged, and a failed name resets it to empty.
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
            // With name lookup on, one implicit distribution point is tried after the explicit
            // ones. With 2 explicit points the loop runs i = 0..2, and i = 2 is the implicit one.
            int skipImplicitDPFactor = 0;
            if (FLookupCRLByNameIfDPNotPresent) {
                setupImplicitDP(certificate, dpoint);
                skipImplicitDPFactor = 1;
            } else skipImplicitDPFactor = 0;
            boolean implicitDPChecked = false;
            String ap = "";
            for (int i = 0, last_ = dpCount - 1 + skipImplicitDPFactor; i <= last_; i++) {
                getDefaultLogger().addLogEntry((new StringBuilder("Processing distribution point #")).append(SBStrUtils.intToStr(i + 1)).toString());
                TElDistributionPoint dp = null;
                // The implicit point is used only if no explicit point yielded a CRL.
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
                // The distribution point name is preferred. The CRL issuer names are used only
                // when it is absent or empty.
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
                    // The used-CRLs store stands in for the general cache only while that cache is
                    // disabled.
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
                    // A cached CRL whose next update is before the validation moment is not used.
                    // Control falls through to a fresh download.
                    if (cacheCRL != null && cacheCRL.getNextUpdate().compareTo(validationMoment) >= 0) {
                        getDefaultLogger().addLogEntry("CRL found in the cache");
                        crlStorage.add(cacheCRL);
                        crlFound = true;
                        break;
                    }
                    TElCustomCRLRetriever crlRetriever = null;
                    // Only directory names and URIs become access points. Other name types leave
                    // ap empty and are skipped below.
                    switch (dpName.getNameType().fpcOrdinal()) {
                        case 2: /* directory name */  {
                            TElRDNConverter rdnConv = new TElRDNConverter();
                            // Produces a comma-separated DN with no leading separator, which the
                            // retriever receives as the access point.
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
                    crlRetriever = getCRLRetriever(dpName.getNameType(), ap);
                    TElAbstractCRL crl = null;
                    boolean deleteClearCRL = false;
                    try {
                        // The event may replace or clear the retriever through the array slot.
                        // Only the returned slot is used from here on.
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
                                    // A downloaded CRL that is already past its next update is
                                    // discarded and treated as not found.
                                    if (crl.getNextUpdate().compareTo(validationMoment) < 0) {
                                        getDefaultLogger().addLogEntry("CRL's next update is before the validation moment (CRL is effectively expired): CRL will be rejected");
                                        Object[] os = {crl};
                                        SBUtils.freeAndNil(os);
                                        crl = (TElAbstractCRL)os[0];
                                    }
                                }
                                deleteClearCRL = crl != null;
                            } catch (Exception e) {
                                // The default handler decides whether the exception propagates.
                                // Otherwise the failure is logged and the next name is tried.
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
                        // The retriever recorded is the one from getCRLRetriever, not any
                        // replacement supplied by the event.
                        if (crlRetriever != null) {
                            FCRLRetrievers.add_2(crlRetriever);
                        }
                    }
                    if (crl != null) {
                        getDefaultLogger().addLogEntry("CRL obtained");
                        // The event fires before the CRL is cached or added to the output storage.
                        triggerCRLRetrieved(certificate, otherCertificate, dpName.getNameType(), ap, crl);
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
                    // A name that produced no CRL clears the result, so an earlier name's access
                    // point is not returned for this point.
                    result[0] = "";
                }
                if (crlFound) {
                    implicitDPChecked = true;
                }
                // Only explicit distribution points can fail the mandatory check. A missing CRL
                // from the implicit point never throws. The message names the last access point
                // tried, which may be empty.
                if (!crlFound && getMandatoryCRLCheck() && dpCount > i) {
                    // 1004: CRL retrieval failed
                    triggerCRLError(certificate, "", null, 1004);
                    throw new EElValidationFailedInternalError(1004, (new StringBuilder("CRL Retrieval failed from "))
                            .append(ap).toString());
                }
            }
            // The fallback runs only when crlStorage is still empty, counting any CRLs the caller
            // had already put in it. CRLs from the handler are then copied in.
            if (crlStorage.getCount() == 0) {
                TElCustomCRLStorage[] storages = new TElCustomCRLStorage[] {knownCRLs};
                triggerCRLNeeded(certificate, otherCertificate, storages);
                // The handler may substitute its own storage. Whatever storage is in the slot is
                // freed in the finally block below.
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
     * Returns true if any revocation-related setting differs from those recorded in prevResult, or
     * if the general validation parameters differ. A new revocation setting needs its own
     * comparison here, or a change to it goes undetected.
     */
    public final boolean revocationBasedValidationParametersChanged(TElX509CertificateValidationResult prevResult) {
        boolean result = false;
        result = validationParametersChanged(prevResult) || prevResult.getCheckCRL() != getCheckCRL() || prevResult.getCheckOCSP() != getCheckOCSP() || prevResult.getIgnoreBadOCSPChains() != getIgnoreBadOCSPChains() || prevResult.getMandatoryCRLCheck() != getMandatoryCRLCheck() || prevResult.getMandatoryOCSPCheck() != getMandatoryOCSPCheck() || prevResult.getMandatoryRevocationCheck() != getMandatoryRevocationCheck() || prevResult.getForceRevocationCheckForRoot() != getForceRevocationCheckForRoot() || prevResult.getOfflineMode() != getOfflineMode() || prevResult.getRevocationCheckPreference().fpcOrdinal() != getRevocationCheckPreference().fpcOrdinal();
        return result;
    }

    public void setCacheValidationResults(boolean v) {
        FCacheValidationResults = v;
    }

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

    public void setMaxValidationTime(int v) {
        FMaxValidationTime = v;
    }

    public void setOfflineMode(boolean v) {
        FOfflineMode = v;
    }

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

}
