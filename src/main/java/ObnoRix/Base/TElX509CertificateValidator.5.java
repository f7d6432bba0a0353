package ObnoRix.Base;

import java.util.Date;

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
public class TElX509CertificateValidator extends TSBBaseObject {
   /**
    * The start tick that elapsed time is measured from. It is read here, never set.
    */
   protected int FValidationStart;
   protected TElMemoryCertStorage FChainCertificates = new TElMemoryCertStorage();
   protected TElMemoryCertStorage FCachedCACertificates = new TElMemoryCertStorage();
   /**
    * The three mandatory flags are used in this method only by the combined revocation rule.
    */
   protected boolean FMandatoryCRLCheck = true;
   protected boolean FMandatoryOCSPCheck = true;
   protected boolean FMandatoryRevocationCheck = true;
   protected TSBWeakAlgorithmHandlingMode FWeakAlgorithmHandlingMode = TSBWeakAlgorithmHandlingMode.wahIgnore;
   protected boolean FValidateInvalidCertificates = false;
   protected boolean FForceCompleteChainValidationForTrusted = true;
   protected boolean FForceRevocationCheckForRoot = true;
   protected TSBX509RevocationCheckPreference FRevocationCheckPreference = TSBX509RevocationCheckPreference.rcpCheckBoth;
   protected boolean FImplicitlyTrustSelfSignedCertificates;
   protected boolean FCacheValidationResults;
   /**
    * Limit in milliseconds for the whole validation; zero or less means no limit.
    */
   protected int FMaxValidationTime;
   protected TSBX509CrossCertificationValidationStrategy FCrossCertificationValidationStrategy;

   /**
    * Validates certificate as a tree, one level of CAs at a time. validity and reason are
    * one-element out arrays; reason may be added to rather than replaced.
    */
   public final void internalValidate(TElX509Certificate certificate, TElCustomCertStorage additionalCertificates, boolean validateWholeChain,
         Date validityMoment, ArrayList validationStack, TSBCertificateValidity[] validity, int[] reason) throws ClassNotFoundException {
      try {
         TSBBoolean trusted = new TSBBoolean();
         TSBBoolean caTrusted = new TSBBoolean();
         TSBBoolean proceed = new TSBBoolean();
         TSBBoolean caAccepted = new TSBBoolean();
         TSBBoolean crlPerformed = new TSBBoolean();
         TSBBoolean ocspPerformed = new TSBBoolean();
         ValidationFrame frame = new ValidationFrame();
         frame.hiddenCurrentCertificate = null;
         TSBCertificateValidity cachedValidity = TSBCertificateValidity.cvOk;
         frame.hiddenCurrPathLen = 0;
         frame.altName = null;
         frame.self = this;
         // fpcDeepCopy copies the receiver's value into its argument. So
         // "caTrusted.fpcDeepCopy(trusted)" further down writes caTrusted into trusted, not the
         // other way round.
         TSBBoolean.assign(false).fpcDeepCopy(trusted);
         TSBBoolean.assign(false).fpcDeepCopy(caTrusted);
         TSBBoolean.assign(false).fpcDeepCopy(proceed);
         TSBBoolean.assign(false).fpcDeepCopy(crlPerformed);
         TSBBoolean.assign(false).fpcDeepCopy(ocspPerformed);
         SBUtils.checkLicenseKey(4);
         frame.CurrPathLen = 0;
         // A null certificate yields cvStorageError and leaves reason untouched.
         if (certificate == null) {
            validity[0] = TSBCertificateValidity.cvStorageError;
            return;
         }
         // A certificate already on the caller's stack is a loop in nested validation. The
         // caller's reason is increased by 8192 and validity is overwritten.
         if (frame.self.certificatePresentInStack(certificate, validationStack)) {
            validity[0] = TSBCertificateValidity.cvChainUnvalidated;
            reason[0] += 8192;
            return;
         }

         TSBCertificateValidity levelValidity = cachedValidity;
         int cachedReason = 0;
         if (frame.self.FCacheValidationResults) {
            TSBCertificateValidity[] cachedValidityRef = {cachedValidity};
            int[] cachedReasonRef = {0};
            boolean inCache = frame.self.isCertificateInCache(certificate, validityMoment, cachedValidityRef, cachedReasonRef);
            cachedValidity = cachedValidityRef[0];
            cachedReason = cachedReasonRef[0];
            // A cache hit is used only if the handler agrees; otherwise full validation runs.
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

         // A limit of zero or less disables the time check. Timeouts replace the reason with 4096
         // rather than adding to it.
         if (frame.self.FMaxValidationTime > 0) {
            // The mask reads the tick difference as an unsigned 32-bit value. A raw difference of
            // -1 becomes 4294967295 and counts as exceeded instead of passing as negative.
            long elapsed = SBUtils.tickDiff(frame.self.FValidationStart, (int) SBUtils.getTickCount()) & 0xffffffffL;
            if (frame.self.FMaxValidationTime < elapsed) {
               frame.self.getDefaultLogger().addLogEntry("Maximum validation time ("
                     + SBStrUtils.intToStr(frame.self.FMaxValidationTime) + "ms) exceeded, exiting");
               validity[0] = TSBCertificateValidity.cvInvalid;
               reason[0] = 4096;
               return;
            }
         }

         // Validation works on a copy with its chain detached. Chain certificates are reachable
         // only through localStorage, whose entries also have their chains cleared.
         TElX509Certificate certificateCopy = new TElX509Certificate(null);
         TElMemoryCertStorage localStorage = new TElMemoryCertStorage(null);
         try {
            certificate.clone(certificateCopy, false);
            certificateCopy.setChain(null);
            if (additionalCertificates != null) {
               int last = additionalCertificates.getCount() - 1;
               for (int index = 0; index <= last; index++) {
                  localStorage.add(additionalCertificates.getCertificate(index), false);
                  // This indexes localStorage directly. That only works because localStorage
                  // starts empty and these certificates are added first, one per source index, so
                  // keep this loop ahead of the chain loop.
                  localStorage.getCertificate(index).setChain(null);
               }
            }
            if (certificate.getChain() != null) {
               int last = certificate.getChain().getCount() - 1;
               for (int index = 0; index <= last; index++) {
                  localStorage.add(certificate.getChain().getCertificate(index), false);
                  // localStorage already holds the additional certificates, so the entry just
                  // added sits at count - 1, not at index.
                  localStorage.getCertificate(localStorage.getCount() - 1).setChain(null);
               }
               // FChainCertificates is an instance field and is not cleared here, so chain
               // certificates accumulate across calls.
               frame.self.FChainCertificates.importFrom(certificate.getChain(), false);
            }

            TElX509CACertificateList caList = new TElX509CACertificateList();
            TElX509ChainEntryValidationResultList currentLevel = new TElX509ChainEntryValidationResultList();
            TElX509ChainEntryValidationResultList nextLevel = new TElX509ChainEntryValidationResultList();
            TElX509ChainEntryValidationResultList caResults = new TElX509ChainEntryValidationResultList();
            TElX509ChainEntryValidationResultList levelResults = new TElX509ChainEntryValidationResultList();
            TElCacheCertStorage interimCache = new TElCacheCertStorage(null);
            try {
               // The tree root is the detached copy, starting at cvOk with reason 0. It inherits
               // the caller's stack, so nested validations passed this stack can detect cycles.
               currentLevel.add(certificateCopy, TSBCertificateValidity.cvOk, 0, false, true, false);
               if (validationStack != null) {
                  int last = validationStack.getCount() - 1;
                  for (int index = 0; index <= last; index++) {
                     currentLevel.getValidationResults(0).getValidationStack().add_2(validationStack.getItem(index));
                  }
               }
               TSBCertificateValidity trustedValidity = TSBCertificateValidity.cvInvalid;
               int trustedReason = 0;
               int levelReason = 0;
               boolean terminate = false;

               // The chain is walked level by level: each level holds the certificates whose CAs are looked up next
               while (currentLevel.getCount() != 0) {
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
                  levelResults.clear();
                  nextLevel.clear();
                  int lastEntry = currentLevel.getCount() - 1;
                  for (int entryIndex = 0; entryIndex <= lastEntry; entryIndex++) {
                     frame.self.getDefaultLogger().addLogEntry("Processing tree level #" + SBStrUtils.intToStr(frame.CurrPathLen)
                           + " entry #" + SBStrUtils.intToStr(entryIndex + 1));
                     frame.CurrentCertificate = currentLevel.getValidationResults(entryIndex).getCertificate();
                     // Each entry is checked against its own ancestry stack. A repeat means the CA
                     // graph loops, so the entry is recorded as cvChainUnvalidated with 8192 and
                     // no CAs are followed.
                     if (frame.self.certificatePresentInStack(frame.CurrentCertificate,
                           currentLevel.getValidationResults(entryIndex).getValidationStack())) {
                        frame.self.getDefaultLogger().addLogEntry("Certificate entry found in the validation stack, indicating a cycle in the certificate chain (graph). Proceeding with this subchain will result in an infinite loop. Exiting with Storage Error/Failure sub-result.");
                        levelResults.add(frame.CurrentCertificate, TSBCertificateValidity.cvChainUnvalidated, 8192, false, true, false);
                        continue;
                     }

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
                           // levelValidity and levelReason hold the previous entry's processed
                           // result, or the previous level's merged result. The cached result is
                           // combined with that, not used alone.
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
                     // The current certificate is pushed only after the cycle and cache checks. A
                     // cached or cyclic entry therefore never gets onto a stack that is handed to
                     // its CAs.
                     currentLevel.getValidationResults(entryIndex).getValidationStack().add_2(frame.CurrentCertificate);
                     caResults.clear();
                     TSBBoolean.assign(false).fpcDeepCopy(trusted);
                     TSBBoolean.assign(false).fpcDeepCopy(caTrusted);
                     frame.self.triggerBeforeProcessing(frame.CurrentCertificate,
                           currentLevel.getValidationResults(entryIndex).getValidity(),
                           currentLevel.getValidationResults(entryIndex).getReason());
                     frame.self.getDefaultLogger().certificateProcessingBegin(frame.CurrentCertificate,
                           currentLevel.getValidationResults(entryIndex).getValidity(),
                           currentLevel.getValidationResults(entryIndex).getReason());
                     frame.self.addUsedCertificate(frame.CurrentCertificate);
                     TSBCertificateValidity certValidity = currentLevel.getValidationResults(entryIndex).getValidity();
                     int certReason = currentLevel.getValidationResults(entryIndex).getReason();
                     boolean stop;
                     // A blocked certificate gets reason 0x800 and cvInvalid. Unless
                     // FValidateInvalidCertificates is set, the trust, algorithm and period checks
                     // are skipped, so trusted stays false.
                     if (frame.self.certificateIsBlocked(frame.CurrentCertificate)) {
                        frame.self.getDefaultLogger().addLogEntry("Certificate is blocked");
                        certValidity = TSBCertificateValidity.cvInvalid;
                        certReason |= 0x800;
                        stop = !frame.self.FValidateInvalidCertificates;
                     } else {
                        stop = false;
                     }
                     if (!stop) {
                        TSBBoolean.assign(frame.self.checkIfTrusted(frame.CurrentCertificate)).fpcDeepCopy(trusted);
                     }
                     if (TSBBoolean.assign(trusted)) {
                        frame.self.getDefaultLogger().addLogEntry("Certificate is explicitly trusted");
                     }
                     if (!stop) {
                        // Ordinal 0 of the weak-algorithm mode disables the check. Ordinal 2 makes
                        // a weak algorithm invalid; other modes only set reason bit 0x4000.
                        // Trusted certificates are checked only if the for-trusted option is on.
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
                     // The else branch is also reached when stop is already set. When complete
                     // validation for trusted certificates is off, a trusted certificate with a
                     // good period stops the chain here.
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
                     // A result with ordinal 2 is treated as invalid and ends further checks
                     // unless FValidateInvalidCertificates is set.
                     if (certValidity.fpcOrdinal() == 2 && !frame.self.FValidateInvalidCertificates) {
                        stop = true;
                     }

                     caList.clear();
                     // CA lookup is skipped for self-signed certificates, and for trusted ones
                     // when full-chain validation for trusted is off. A single null CA entry is
                     // then added so the per-CA loop still runs once.
                     if (!frame.CurrentCertificate.getSelfSigned()
                           && !TSBBoolean.and(trusted, !frame.self.FForceCompleteChainValidationForTrusted)) {
                        frame.self.getDefaultLogger().addLogEntry("Certificate is not self-signed, so looking for its CA(s)");
                        frame.self.findCA(localStorage, frame.CurrentCertificate, caList);
                        int caIndex = 0;
                        // Entries the handler rejects are removed in place, and the index advances
                        // only past kept entries.
                        while (caList.getCount() > caIndex) {
                           if (!frame.self.triggerCACertificateFound(frame.CurrentCertificate,
                                 caList.getEntries(caIndex).getCertificate(), caList.getEntries(caIndex).getTrusted())) {
                              caList.remove(caIndex);
                           } else {
                              caIndex++;
                           }
                        }
                        // When no CA survives, the handler may supply one, which is kept in
                        // FCachedCACertificates. A null is added even if none comes back, so the
                        // loop below runs once and records the missing CA as 0x20.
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
                           TSBBoolean.assign(caList.getEntries(caIndex).getTrusted()).fpcDeepCopy(caTrusted);
                           if (TSBBoolean.assign(caTrusted)) {
                              frame.self.getDefaultLogger().addLogEntry("The processed CA certificate is explicitly trusted");
                           } else {
                              frame.self.getDefaultLogger().addLogEntry("The processed CA certificate is not explicitly trusted");
                           }
                        } else {
                           frame.self.getDefaultLogger().addLogEntry("CA entry is NULL, meaning this certificate is either self-signed (OK), or we were unable to retrieve a CA certificate for it (not that good)");
                           if (frame.CurrentCertificate.getSelfSigned()) {
                              frame.self.getDefaultLogger().addLogEntry("This certificate is self-signed");
                              if (TSBBoolean.assign(trusted)) {
                                 TSBBoolean.assign(true).fpcDeepCopy(caTrusted);
                              }
                           }
                        }

                        TSBCertificateValidity caValidity;
                        int caReason;
                        if (!stop) {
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
                              // Only a result of ordinal 1 is promoted to cvOk. A trusted
                              // self-signed certificate is already cvOk here, and an invalid
                              // signature stays cvInvalid.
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
                              // A CA was found, so the missing-CA bit 0x20 is cleared from the
                              // reason inherited from earlier levels.
                              caReason = certReason & ~0x20;
                              frame.self.getDefaultLogger().addLogEntry("Checking CA certificate extensions");
                              // Extensions are checked before the signature. If they fail, the
                              // result is 0x40 and the signature is not checked at all.
                              if (!validateCAExtensions(frame, frame.CurrentCertificate, caCertificate)) {
                                 caValidity = TSBCertificateValidity.cvInvalid;
                                 caReason |= 0x40;
                              } else if (!frame.CurrentCertificate.validateWithCA(caCertificate)) {
                                 frame.self.getDefaultLogger().addLogEntry("Certificate signature is invalid");
                                 caReason |= 0x10;
                                 caValidity = TSBCertificateValidity.cvInvalid;
                              } else {
                                 // A good signature keeps the validity already computed for the
                                 // certificate, such as a failed validity period.
                                 caValidity = certValidity;
                              }
                           }

                           // Self-signed certificates skip revocation checking unless
                           // FForceRevocationCheckForRoot is set.
                           if (!frame.CurrentCertificate.getSelfSigned() || frame.self.FForceRevocationCheckForRoot) {
                              frame.self.getDefaultLogger().addLogEntry("Running revocation check");
                              TSBBoolean.assign(false).fpcDeepCopy(crlPerformed);
                              TSBBoolean.assign(false).fpcDeepCopy(ocspPerformed);
                              TSBCertificateValidity[] revocationValidity = new TSBCertificateValidity[1];
                              int[] revocationReason = new int[1];
                              // Preference ordinals: 2 runs CRL then OCSP, 1 tries OCSP first, and
                              // 0 tries CRL first. Each check receives the result left by the
                              // previous one. A check is skipped once the result has ordinal 2,
                              // unless FValidateInvalidCertificates is set.
                              if (frame.self.FRevocationCheckPreference.fpcOrdinal() == 2) {
                                 frame.self.getDefaultLogger().addLogEntry("Revocation check preference: CRL and OCSP");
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
                                 // OCSP being skipped, or reason bit 0x100 being set, is treated
                                 // as an unsuccessful OCSP attempt and triggers the CRL fallback.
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
                                 // CRL being skipped, or reason bit 0x80 being set, is treated as
                                 // an unsuccessful CRL attempt and triggers the OCSP fallback.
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
                              // Marks the result invalid only when the CRL and OCSP mandatory
                              // flags are both off, FMandatoryRevocationCheck is on, and every
                              // check that actually ran left its failure bit set (0x80 for CRL,
                              // 0x100 for OCSP). If neither check ran, this rule does not change
                              // anything.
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

                        // A non-OK CA result is still accepted when the whole chain is to be
                        // validated. The after-validation handler may change this.
                        TSBBoolean.assign(caValidity.fpcOrdinal() == 0 || validateWholeChain).fpcDeepCopy(caAccepted);
                        // A self-signed certificate used itself as its CA. It is recorded with a
                        // null CA instead of itself.
                        if (frame.CurrentCertificate == caCertificate) {
                           caCertificate = null;
                        }
                        frame.self.getDefaultLogger().certificateValidationEnd(frame.CurrentCertificate, caCertificate,
                              caValidity, caReason);
                        TSBCertificateValidity[] validatedValidity = {caValidity};
                        int[] validatedReason = {caReason};
                        frame.self.triggerAfterValidation(frame.CurrentCertificate, caCertificate, validatedValidity,
                              validatedReason, caAccepted);
                        int added = caResults.add(caCertificate, validatedValidity[0], validatedReason[0],
                              TSBBoolean.assign(caTrusted), TSBBoolean.assign(caAccepted), true);
                        // Copies this entry's stack, which now ends with the current certificate,
                        // into the new CA result. Each subpath carries its own ancestry, and the
                        // cycle check at the start of the next level relies on it.
                        int lastStackItem = currentLevel.getValidationResults(entryIndex).getValidationStack().getCount() - 1;
                        for (int stackIndex = 0; stackIndex <= lastStackItem; stackIndex++) {
                           caResults.getValidationResults(added).getValidationStack()
                                 .add_2(currentLevel.getValidationResults(entryIndex).getValidationStack().getItem(stackIndex));
                        }
                     }

                     TSBCertificateValidity[] filteredValidity = {certValidity};
                     int[] filteredReason = {certReason};
                     // Merges the per-CA results into one result for this entry, and also updates
                     // caTrusted and proceed.
                     frame.self.filterResults(caResults, frame.CurrentCertificate, validateWholeChain, filteredValidity,
                           filteredReason, caTrusted, proceed);
                     TSBCertificateValidity entryValidity = filteredValidity[0];
                     int entryReason = filteredReason[0];
                     levelResults.add(frame.CurrentCertificate, entryValidity, entryReason, TSBBoolean.assign(caTrusted),
                           TSBBoolean.assign(proceed), false);
                     if (entryValidity.fpcOrdinal() != 0) {
                        // Strategy ordinals 1 and 3 end the whole validation at the first non-OK
                        // entry, unless the whole chain is requested.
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
                     // proceed defaults to the opposite of terminate, but the handler has the last
                     // word in both directions. It can stop a good chain, or resume one that was
                     // about to terminate. In the resumed case validity was already set and
                     // nextLevel was already cleared.
                     TSBBoolean.assign(!terminate).fpcDeepCopy(proceed);
                     TSBCertificateValidity[] processedValidity = {entryValidity};
                     int[] processedReason = {entryReason};
                     frame.self.triggerAfterProcessing(frame.CurrentCertificate, processedValidity, processedReason, proceed);
                     // From here on levelValidity holds this entry's result. It is what the next
                     // cache hit in this level is combined with, until the level merge replaces
                     // it.
                     levelValidity = processedValidity[0];
                     levelReason = processedReason[0];
                     terminate = TSBBoolean.not(proceed);
                     if (frame.self.FCacheValidationResults) {
                        frame.self.getDefaultLogger().addLogEntry("Adding certificate "
                              + frame.CurrentCertificate.getSubjectRDN().saveToDNString() + " to the interim cache");
                        frame.self.addCertificateToInterimCache(interimCache, frame.CurrentCertificate, validityMoment,
                              levelValidity, levelReason);
                     }
                     if (terminate) {
                        frame.self.getDefaultLogger().addLogEntry("Terminating CA validation loop");
                        break;
                     }
                     // CAs are queued for the next level only when this entry did not terminate. A
                     // terminating entry contributes none.
                     frame.self.appendResults(caResults, nextLevel);
                  }

                  frame.self.getDefaultLogger().addLogEntry("Finished processing tree level #" + SBStrUtils.intToStr(frame.CurrPathLen));
                  frame.self.getDefaultLogger().addLogEntry("Generating cumulative 'per-level' results out of "
                        + SBStrUtils.intToStr(levelResults.getCount()) + " individual results");
                  TSBCertificateValidity[] levelValidityRef = {levelValidity};
                  int[] levelReasonRef = {levelReason};
                  // Merges all entries of the level into one level result.
                  frame.self.filterResults(levelResults, null, validateWholeChain, levelValidityRef, levelReasonRef,
                        caTrusted, proceed);
                  levelValidity = levelValidityRef[0];
                  levelReason = levelReasonRef[0];
                  frame.self.getDefaultLogger().addLogEntry("Level validity is "
                        + frame.self.getDefaultLogger().getValidityString(levelValidity) + ", reason is "
                        + frame.self.getDefaultLogger().getValidityReasonString(levelReason)
                        + "; flagging that as interim final validity.");
                  // Only the first level holds certificateCopy, so only that level overwrites the
                  // caller's result. Later levels can only lower an OK result to
                  // cvChainUnvalidated and OR their reason bits in; they never raise it.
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
                  frame.CurrPathLen++;
                  frame.self.getDefaultLogger().addLogEntry("Proceeding to tree level #" + SBStrUtils.intToStr(frame.CurrPathLen)
                        + " with " + SBStrUtils.intToStr(nextLevel.getCount()) + " certificates");
                  // The lists are swapped so they can be reused; nextLevel is cleared at the start
                  // of each level.
                  TElX509ChainEntryValidationResultList processedLevel = currentLevel;
                  currentLevel = nextLevel;
                  nextLevel = processedLevel;
               }

               // trustedValidity starts as cvInvalid. It reaches cvOk only if a trusted entry
               // finished with an OK result and chain validation went on past it. Only then can it
               // replace the final result.
               if (trustedValidity.fpcOrdinal() == 0) {
                  frame.self.getDefaultLogger().addLogEntry("One of intermediary CA certificates is trusted, checking if we can pass that as the final validation result");
                  int strategy = frame.self.getCrossCertificationValidationStrategy().fpcOrdinal();
                  if (!isStrategyStoppingAtTrusted(strategy)) {
                     // For strategies that do not stop at a trusted certificate, the trusted
                     // result is used only when the final validity has ordinal 0 or 4. Any other
                     // outcome is kept.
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
               if (frame.self.FCacheValidationResults) {
                  frame.self.getDefaultLogger().addLogEntry("Adding checked certificate to the main cache with validity "
                        + frame.self.getDefaultLogger().getValidityString(validity[0]) + " and reason "
                        + frame.self.getDefaultLogger().getValidityReasonString(reason[0]));
                  frame.self.addCertificateToCache(certificateCopy, validityMoment, validity[0], reason[0]);
                  // The interim cache holds results for intermediate certificates of this run.
                  // They reach the main cache only when the whole validation ends OK; otherwise
                  // they are freed below.
                  if (validity[0].fpcOrdinal() == 0) {
                     frame.self.getDefaultLogger().addLogEntry("As the validation was successful, adding the contents of the interim cache to the main cache");
                     frame.self.persistentiateInterimCache(interimCache);
                  }
               }
            } finally {
               // These finally blocks also run on the early timeout and terminate returns.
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
         // Any Throwable is passed through rethrow, because the method declares only
         // ClassNotFoundException.
         throw rethrow(undeclared);
      }
   }
}
