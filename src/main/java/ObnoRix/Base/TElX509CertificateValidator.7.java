package ObnoRix.Base;

import java.util.Date;
import org.freepascal.rtl.system;

public class TElX509CertificateValidator extends TSBBaseObject
{
    protected ArrayList FKnownOCSPResponses = new ArrayList();
    protected ArrayList FOCSPClients = new ArrayList();
    protected boolean FPromoteLongOCSPResponses;

    /**
     * Checks ASubject's revocation status through OCSP, first against stored responses and then
     * against each OCSP responder in its AIA extension. Validity and CertificateReason are
     * single-element in/out arrays and may be overwritten. CertificateValid ends true once a
     * stored match or an OCSP access entry is found, whatever the outcome.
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
            if (OCSPResponse != null)
            {
                getDefaultLogger().addLogEntry("Matching OCSP response found in local storage");

                // checkOCSPResponse writes into these temporary arrays, and the results are copied
                // back into the caller's arrays.
                TSBCertificateValidity[] tempVar3 = new TSBCertificateValidity[] { Validity[0] };
                int[] tempVar4 = new int[] { CertificateReason[0] };
                checkOCSPResponse(OCSPResponse, AStorage, ASubject, AIssuer, AValidationMoment, ASigners, UseClient, tempVar3, tempVar4);
                Validity[0] = tempVar3[0];
                CertificateReason[0] = tempVar4[0];
                TSBBoolean.assign(true).fpcDeepCopy(CertificateValid);
                triggerAfterOCSPResponseUse(ASubject, AIssuer, OCSPResponse);
                // A stored response that checkOCSPResponse marks unusable is dropped, so the
                // online lookup below runs instead.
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
                    int AccessCount = ASubject.getExtensions().getAuthorityInformationAccess().getCount();
                    boolean SourceTried = false;
                    boolean ResponseObtained = false;
                    short ServerResult = 0;
                    OCSPClient = null;
                    OCSPURL = "";
                    // The loop does not stop after a usable response. Every OCSP entry is queried,
                    // and a later result overwrites Validity and CertificateReason.
                    for (SubjectIndex = 0; SubjectIndex < AccessCount; SubjectIndex++)
                    {
                        TElAccessDescription AccessDescription = ASubject.getExtensions().getAuthorityInformationAccess().getAccessDescription(SubjectIndex);
                        if (SBUtils.compareContent(AccessDescription.getAccessMethod(), TByteArrayConst.assign_2(SBConstants.SB_OID_ACCESS_METHOD_OCSP)))
                        {
                            TSBBoolean.assign(true).fpcDeepCopy(CertificateValid);
                            OCSPURL = AccessDescription.getAccessLocation().getUniformResourceIdentifier();
                            getDefaultLogger().addLogEntry("OCSP responder found: " + OCSPURL);

                            TElOCSPClient RequestedClient = getOCSPClient(OCSPURL);
                            try
                            {
                                TElOCSPClient[] tempVar = new TElOCSPClient[] { RequestedClient };
                                triggerBeforeOCSPClientUse(ASubject, AIssuer, OCSPURL, tempVar);
                                OCSPClient = tempVar[0];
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

                                            // Starts nonzero so that a request that throws, and
                                            // whose exception is swallowed, fails the success test
                                            // below.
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
                                                // Exceptions the default handler accepts are
                                                // rethrown. Any other exception is logged and counts
                                                // as a failure for this responder only.
                                                if (SBUtils.defaultExceptionHandler(E))
                                                    throw E;
                                                getDefaultLogger().addLogEntry("Failed to retrieve OCSP response: " + E.getMessage());
                                                triggerOCSPError(ASubject, OCSPURL, OCSPClient, 2003);
                                            }

                                            // Both the client result and the responder's own
                                            // status must be zero to count as a response.
                                            if ((ResultCode == 0) && (ServerResult == 0))
                                            {
                                                getDefaultLogger().addLogEntry("OCSP response received, checking the certificate against it");

                                                OCSPResponse = new TElOCSPResponse();
                                                try
                                                {
                                                    // With FPromoteLongOCSPResponses set, the raw reply
                                                    // bytes are parsed instead of copying the client's
                                                    // response. A null reply loads zero bytes.
                                                    if (!FPromoteLongOCSPResponses)
                                                        (OCSPResponse).assign((OCSPClient.getResponse()));
                                                    else
                                                        (OCSPResponse).load((StrictResponse), 0, StrictResponse != null ? StrictResponse.length : 0);
                                                    TSBCertificateValidity[] tempVar3 = new TSBCertificateValidity[] { Validity[0] };
                                                    int[] tempVar4 = new int[] { CertificateReason[0] };
                                                    checkOCSPResponse(OCSPResponse, AStorage, ASubject, AIssuer, AValidationMoment, ASigners, UseClient, tempVar3, tempVar4);
                                                    Validity[0] = tempVar3[0];
                                                    CertificateReason[0] = tempVar4[0];
                                                    // The response was received but is unusable. It is
                                                    // flagged with reason bit 0x100, and marked invalid
                                                    // only when the OCSP check is mandatory.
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
                                                    // Set even when the response was judged unusable, so
                                                    // the summary failure below covers only responders
                                                    // that gave no response at all.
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
                                            // The client is detached from the storage before it is
                                            // freed, so it holds no reference to a freed object.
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
                                // The client from getOCSPClient, not any replacement set by the
                                // event handler, is added to FOCSPClients, even when the request
                                // throws.
                                if (RequestedClient != null)
                                    FOCSPClients.add_2(RequestedClient);
                            }

                            SourceTried = true;
                        }
                    }

                    // Applies only if at least one OCSP entry was tried. A certificate with no
                    // OCSP entry is not flagged here.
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
            // StrictResponse is released on every path, including when no request was made and it
            // is still the empty array.
            byte[][] tempVar = new byte[1][];
            system.fpc_initialize_array_dynarr(tempVar, 0);
            tempVar[0] = StrictResponse;
            SBUtils.releaseArray(tempVar);
        }
        }
        finally
        {
        // Runs on every exit, including the early return and exceptions, so each begin log entry
        // gets a matching end entry with the current Validity[0].
        getDefaultLogger().certificateOCSPRevocationCheckEnd(ASubject, Validity[0], CertificateReason[0], TSBBoolean.assign(CertificateValid));
        }
    }

    /**
     * Copies the first validation result of each certificate in Cache into the shared certificate
     * cache. The target write lock is taken before the source read lock and released after it.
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
            // Certificates with no validation result are skipped, and any results after index 0
            // are ignored.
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
                    // A new result object is built because the interim cache keeps its own result
                    // objects.
                    CertResult = new TElX509CertificateValidationResult(this);
                    CertResult.setLastValidatedTime(CachedCert.getValidationResults(0).getLastValidatedTime());
                    CertResult.setValidity(CachedCert.getValidationResults(0).getValidity());
                    CertResult.setReason(CachedCert.getValidationResults(0).getReason());
                    // A negative index means the target did not take the result. It is freed here.
                    // Otherwise TargetCert owns it.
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

}
