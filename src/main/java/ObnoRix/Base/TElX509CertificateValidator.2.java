package ObnoRix.Base;

import java.util.Date;

import org.freepascal.rtl.TObject;

public class TElX509CertificateValidator extends TSBBaseObject
{

    /**
     * Reports the certificate's status as found in an OCSP response. Found is true only when the
     * response has an entry for this certificate and that entry is not "unknown". Validity and
     * ValidationResult are only ever downgraded or extended here, never reset to a good value.
     */
    public final void checkOCSPResponse(TElOCSPResponse AResponse, TElCustomCertStorage AStorage, TElX509Certificate ACertificate,
        TElX509Certificate ACA, Date AValidationTime, ArrayList ALoopDetector, TSBBoolean Found, TSBCertificateValidity[] Validity,
        int[] ValidationResult)
        throws ClassNotFoundException
    {
        int i;

        // The matching end event is raised in the finally block, so every begin is paired with an
        // end even if a call below throws.
        this.getDefaultLogger().ocspValidationBegin(AResponse, AValidationTime);
        try
        {
            i = AResponse.findResponse(ACertificate, ACA);
            TSBBoolean.assign(i != -1).fpcDeepCopy(Found);
            if (!TSBBoolean.assign(Found))
                this.getDefaultLogger().addLogEntry("OCSP entry not found for the certificate being checked");
            else
            {
                this.getDefaultLogger().addLogEntry("OCSP response contains a status for the certificate being checked");
                // The response is recorded as used before its own validation, so it is kept even
                // when validation fails at the next step.
                this.addUsedOCSPResponse(AResponse);
                // A failed response check does not stop the status lookup below, so the result can
                // carry both 0x100 and the revoked bit 2.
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
                    // A revocation counts only if no validation time is given or it took effect at
                    // or before that time. A later revocation leaves the result unchanged.
                    case 1:
                        if (SBUtils.isEmptyDateTime(AValidationTime) || (AResponse.getResponse(i).getRevocationTime().compareTo(AValidationTime) <= 0))
                        {
                            this.getDefaultLogger().addLogEntry("As per the OCSP response, the certificate is revoked");
                            this.triggerOCSPError(ACertificate, "", null, 2005);
                            Validity[0] = TSBCertificateValidity.cvInvalid;
                            ValidationResult[0] = ValidationResult[0] | 2;
                        }
                        break;
                    case 2:
                        this.getDefaultLogger().addLogEntry("As per the OCSP response, the status of the certificate is unknown");
                        // An "unknown" status is reported to the caller as if no entry had been
                        // found.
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
     * Marks the certificate invalid if the validation time falls outside its validity period. Bits
     * 4 (not yet valid) and 8 (expired) are OR-ed in independently. If both dates are violated,
     * both bits are set.
     */
    public final void checkValidityPeriod(TElX509Certificate ACertificate, Date AValidationTime, TSBCertificateValidity[] Validity,
         int[] ValidationResult)
    {
        double VT;
        VT = (double) SBUtils.dateTimeToOADate(AValidationTime);
        // An OLE date of zero is the empty date. In that case the current UTC time is used.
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
     * This list owns its responses, so each one is freed before the list is emptied.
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

    public final void clearUsedValidationInfo()
    {
        int Last, i;

        this.FUsedCertificates.clear();
        this.FUsedCRLs.clear();
        // Used OCSP responses are owned and freed here. The certificate and CRL storages are only
        // cleared.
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
     * Returns true if the same CRL is already on the stack. A null or empty stack gives false.
     * Entries that are not CRLs are skipped, so the stack may hold mixed objects.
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

    public final void deleteStorages()
    {
        Object[] Ref;

        Ref = new Object[] {this.FChainCertificates};
        SBUtils.freeAndNil(Ref);
        this.FChainCertificates = (TElMemoryCertStorage) Ref[0];
        Ref = new Object[] {this.FCachedCACertificates};
        SBUtils.freeAndNil(Ref);
        this.FCachedCACertificates = (TElMemoryCertStorage) Ref[0];
        // Each list is cleared before it is freed, because the clear methods go through the field
        // and, for OCSP responses, free the items.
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
     * Folds the results for the candidate CAs into one validity, reason, trusted flag and continue
     * flag. It also prunes AResults to the entries that may be followed to the next level.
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
        // With strategy 3 and at least one result, only the first result counts (else branch). The
        // other entries are left in AResults.
        if ((AResults.getCount() < 1) || (this.getCrossCertificationValidationStrategy().fpcOrdinal() != 3))
        {
            if (AResults.getCount() == 0)
            {
                // This preset survives only when the strategy is neither 0, 1 nor 2. Otherwise the
                // branches below overwrite it: with no results they give cvStorageError and reason
                // 0.
                Validity[0] = TSBCertificateValidity.cvChainUnvalidated;
                ValidationResult[0] = 32;
            }
            // CVH counts results per validity value, and CVRH sums their reasons. Both are indexed
            // by ordinal, and the size 5 matches the five values walked here.
            for (T = 0; T <= 4; T++)
            {
                CurValidity = TSBCertificateValidity.fpcValueOf(T);
                CVH[CurValidity.fpcOrdinal()] = 0;
                CVRH[CurValidity.fpcOrdinal()] = 0;
            }
            // count the results and sum up the reasons per validity value, remembering the first trusted valid result
            Last = AResults.getCount() - 1;
            if (Last >= 0)
            {
                i = -1;
                do
                {
                    i = i + 1;
                    CVH[AResults.getValidationResults(i).getValidity().fpcOrdinal()] = CVH[AResults.getValidationResults(i).getValidity().fpcOrdinal()] + 1;
                    // Reasons are added, not OR-ed. For example, two invalid results with reasons
                    // 2 and 8 give 10. The same bit repeated is counted twice, e.g. 2 + 2 = 4.
                    CVRH[AResults.getValidationResults(i).getValidity().fpcOrdinal()] = CVRH[AResults.getValidationResults(i).getValidity().fpcOrdinal()] + AResults.getValidationResults(i).getReason();
                    // Only the first result that is both ok and trusted is remembered.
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
                // Without AKeepInvalid, only ok entries are kept. The index advances only when an
                // entry stays, because remove shifts the rest down.
                if (!(AKeepInvalid))
                {
                    // keep only the valid results
                    i = 0;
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
                ValidationResult[0] = CVRH[Validity[0].fpcOrdinal()];
                // Under the strictest strategy, any non-ok outcome empties the list unless invalid
                // entries are to be kept.
                if ((Validity[0] != TSBCertificateValidity.cvOk) && !(AKeepInvalid))
                    AResults.clear();
            }

            // A trusted ok result overrides the summed reason with its own reason. Trusted is only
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
            Validity[0] = AResults.getValidationResults(0).getValidity();
            ValidationResult[0] = AResults.getValidationResults(0).getReason();
            TSBBoolean.assign(AResults.getValidationResults(0).getTrusted()).fpcDeepCopy(Trusted);
            TSBBoolean.assign(AResults.getValidationResults(0).getDoContinue()).fpcDeepCopy(DoContinue);
            this.getDefaultLogger().addLogEntry("" + "" + "Cumulative validity for this set of results is " + this.getDefaultLogger().getValidityString(Validity[0]) + ", reason: " +
                this.getDefaultLogger().getValidityReasonString(ValidationResult[0]) + ", trusted: " + SBCertValidator.boolToStr(TSBBoolean.assign(Trusted), true) + ", continuing: " + SBCertValidator.boolToStr(TSBBoolean.assign(DoContinue), true));
        }
    }

    /**
     * Returns a trusted CA if one is found, else the first candidate, else null. Trusted is reset
     * to false on entry.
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
            // The candidate list is freed even if the search throws.
            Ref = new Object[] {L};
            SBUtils.freeAndNil(Ref);
        }
        return Result;
    }

    /**
     * Returns the index of the first equal certificate in the cache, or -1. The scan runs under
     * the cache's read lock, which is released in the finally block.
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
     * Same search as for the cache, but without taking a lock. Returns -1 if there is no match or
     * the storage is empty.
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

    protected ArrayList FTrustedCertificates = new ArrayList();
    protected ArrayList FBlockedCertificates = new ArrayList();
    protected ArrayList FKnownCertificates = new ArrayList();
    protected ArrayList FKnownCRLs = new ArrayList();
    /**
     * Owns its OCSP responses, which are freed on clear, unlike the certificate and CRL lists
     * above.
     */
    protected ArrayList FKnownOCSPResponses = new ArrayList();
    protected TElMemoryCertStorage FChainCertificates = new TElMemoryCertStorage();
    protected TElMemoryCertStorage FCachedCACertificates = new TElMemoryCertStorage();
    protected TElMemoryCertStorage FUsedCertificates = new TElMemoryCertStorage();
    protected TElMemoryCRLStorage FUsedCRLs = new TElMemoryCRLStorage();
    /**
     * Owns its OCSP responses, which are freed in clearUsedValidationInfo.
     */
    protected ArrayList FUsedOCSPResponses = new ArrayList();
    protected ArrayList FCRLRetrievers = new ArrayList();
    protected ArrayList FOCSPClients = new ArrayList();
    protected ArrayList FCertificateRetrievers = new ArrayList();

    protected TSBX509CrossCertificationValidationStrategy FCrossCertificationValidationStrategy;
}
