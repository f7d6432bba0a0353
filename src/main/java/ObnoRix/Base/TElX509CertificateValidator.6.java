package ObnoRix.Base;

import java.util.Date;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElX509CertificateValidator extends TSBBaseObject
{
        /**
         * Returns true only when a usable cached verdict exists for the moment: the entry is
         * permanently invalid or revoked, or a result with matching parameters was stored within
         * FCacheValidityTime before the moment. The verdict goes to validity[0] and reason[0].
         */
        public final boolean isCertificateInCache(TElX509Certificate cert, Date moment, TSBCertificateValidity[] validity, int[] reason)
        {
                boolean Result;
                Result = false;
                TElCacheCertStorage _cache = SBCertValidator.getCertificateCache();
                // The read lock spans the whole lookup. The finally block releases it on every
                // early return.
                _cache.beginRead();
                try
                {
                        int pos = _cache.indexOf(cert);
                        if (pos < 0)
                        {
                                return Result;
                        }

                        TElX509CachedCertificate cacheEntry = (TElX509CachedCertificate)(_cache.getCertificate(pos));
                        // Both bounds are inclusive, so a moment equal to ValidFrom or ValidTo
                        // counts as covered.
                        Result = (SBUtils.dateTimeCompare(cacheEntry.getValidFrom(), moment) <= 0) && (SBUtils.dateTimeCompare(moment, cacheEntry.getValidTo()) <= 0);
                        if (!Result)
                        {
                                return Result;

                        }
                        else
                        {
                                // A permanently invalid or revoked entry short-circuits: result 0
                                // is reported without comparing validation parameters.
                                Result = (cacheEntry.isPermanentlyInvalid()) || (cacheEntry.isRevoked(moment));
                                if (Result)
                                {
                                        validity[0] = cacheEntry.getValidationResults(0).getValidity();
                                        reason[0] = cacheEntry.getValidationResults(0).getReason();

                                }
                                else
                                {
                                        // pos is reused to find the first stored result whose
                                        // parameters still match the current settings.
                                        pos = -1;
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
                                        // These outputs are written before the freshness checks
                                        // below, so a false return can still leave them
                                        // overwritten.
                                        validity[0] = cv.getValidity();
                                        reason[0] = cv.getReason();
                                        if (((getCheckCRL() || getCheckOCSP()) || getMandatoryRevocationCheck()))
                                        {
                                                // The cached result is accepted only when it was
                                                // itself produced with some revocation check and its
                                                // validation time is set. The moment must also fall
                                                // in [LastValidatedTime, LastValidatedTime +
                                                // FCacheValidityTime). Example: validated at
                                                // 10:00:00 with 60000 ms, it serves moments from
                                                // 10:00:00 up to just before 10:01:00.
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
         * A null list yields false. Items that are not OCSP responses are skipped, and matching
         * uses equalsTo.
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
         * Reason bits are only ever OR-ed in: 0x80 on retrieval or validation trouble, 2 on
         * revocation. Validity is set to cvInvalid only on revocation or a failed mandatory check,
         * otherwise it is untouched. checkProcessed reports whether a CRL check was expected.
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
                                // Without implicit lookup, a check is expected only when the
                                // subject has a CRL distribution points object and the 0x1000 flag
                                // is set in the included mask.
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
                                        // reason is copied into a one-element array so
                                        // retrieveCRLs can update it, then written back.
                                        int[] retrieveReason = new int[] { reason[0] };
                                        validationMsg = retrieveCRLs(subject, issuer, _crlStorage, moment, retrieveReason);
                                        reason[0] = retrieveReason[0];
                                }
                                catch (EElValidationFailedInternalError err)
                                {
                                        getDefaultLogger().addLogEntry("There was a problem with retrieving CRLs: " + err.getMessage());
                                        // A retrieval exception makes the certificate invalid only
                                        // under a mandatory CRL check. Otherwise validity is left
                                        // as it was, and no CRL is examined.
                                        if (getMandatoryCRLCheck())
                                        {
                                                validity[0] = TSBCertificateValidity.cvInvalid;

                                        }

                                        reason[0] |= 0x80;
                                        return;

                                }

                                // An empty storage counts as a failure only when a check was
                                // expected. With no distribution point and implicit lookup
                                // disabled, an empty storage passes silently.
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
                                        // Every retrieved CRL is recorded as used, including ones
                                        // that later fail validation.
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
                                                                // An entry counts unless its reason-code extension
                                                                // is included and either marks it removeFromCRL or
                                                                // carries reason 256.
                                                                found = (((revItem.getExtensions().getIncluded() & 1) != 1) || (!revItem.getExtensions().getReasonCode().getRemoveFromCRL() && (revItem.getExtensions().getReasonCode().getReason() != 256)));
                                                                // An empty moment treats any counted entry as
                                                                // revoked. Otherwise the entry must be dated at or
                                                                // before the moment.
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
                                                        // Fires for each CRL that passed validation,
                                                        // including the one that ends the loop on
                                                        // revocation.
                                                        triggerAfterCRLUse(subject, issuer, crl);

                                                }

                                        }
                                        else
                                        {
                                                getDefaultLogger().addLogEntry("CRL #" + SBStrUtils.intToStr(i + 1) + " failed validation");
                                                triggerCRLError(subject, validationMsg, null, 1001);
                                                reason[0] |= 0x80;
                                                // Without a mandatory check, a failed CRL only sets
                                                // 0x80, and the loop goes on to the remaining CRLs.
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
                                // The storage is freed on every path, including the early returns
                                // above.
                                Object[] storageRef = { _crlStorage };
                                SBUtils.freeAndNil(storageRef);
                                _crlStorage = (TElMemoryCRLStorage) storageRef[0];

                        }

                }
                finally
                {
                        // Always logged, with the final validity, reason and checkProcessed
                        // values.
                        getDefaultLogger().certificateCRLRevocationCheckEnd(subject, validity[0], reason[0], TSBBoolean.assign(checkProcessed));

                }

        }

        protected boolean FLookupCRLByNameIfDPNotPresent = false;
        /**
         * Milliseconds, added to the last validation time by dateTimeAddMillis.
         */
        protected int FCacheValidityTime;
}

/* vim: set expandtab: */
