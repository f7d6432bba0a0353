package ObnoRix.Base;

import java.util.Date;

/**
 * Per-call validation state lives in fields: each validateForSSL call overwrites
 * FCurrentValidityMoment and FValidationStart, and findCA reads them, so calls on one instance
 * share that state.
 */
public class TElX509CertificateValidator extends TSBBaseObject {
	protected TElJavaCertStorage FAndroidStorage;
	protected Date FCurrentValidityMoment;
	protected int FValidationStart;
	protected ArrayList FTrustedCertificates = new ArrayList();
	protected ArrayList FKnownCertificates = new ArrayList();
	protected TElMemoryCertStorage FChainCertificates = new TElMemoryCertStorage();
	protected TElMemoryCertStorage FCachedCACertificates = new TElMemoryCertStorage();
	protected ArrayList FCertificateRetrievers = new ArrayList();
	protected boolean FIgnoreSSLKeyUsage = false;
	protected int FSystemStoreFlags = 0;
	protected boolean FIgnoreSystemTrust = false;
	protected boolean FUseSystemStorages = false;
	protected boolean FSkipSubjectNameIfAltNameExists;
	protected int FCacheValidityTime;
	protected TSBX509CrossCertificationValidationStrategy FCrossCertificationValidationStrategy;

	/**
	 * <p>Validates the specified certificate as SSL/TLS host certificate.</p>
	 * 
	 * @param certificate The certificate to validate.
	 * @param host The host name to restrict the domain with.
	 * @param address The IP address to restrict the domain with.
	 * @param role Role of the host (determines the key usage extensions and 
	 *   purpose to check against).
	 * @param clientCerts Additional storage passed on to the chain validation.
	 * @param useExceptions Passed on to the chain validation.
	 * @param atMoment The date and time at which the certificate should be 
	 *   validated.
	 * @param keepChain Pass false here if you do not plan to perform further 
	 *   validation of these certificates using ValidateCertificate.
	 * @param result Receives the result of the validation.
	 */
	public final void validateForSSL(TElX509Certificate certificate, String host, String address, TSBHostRole role, TElCustomCertStorage clientCerts, boolean useExceptions, Date atMoment, boolean keepChain, TElX509CertificateValidateResult result) throws ClassNotFoundException {
		String asciiHost;
		boolean hostMatch;
		int i;
		TElAlternativeNameExtension altNameExt;
		boolean useFullDN;
		TName subjectName;
		byte[] IP1;
		int ip1Length;
		byte[] IP2;
		int ip2Length;
		boolean noUsageExtensions;
		boolean usageMatched;
		TSBBoolean proceed;
		TSBCertificateValidity[] validityRef;
		int[] reasonRef;
		TSBCertificateValidity Valid;

		proceed = new TSBBoolean();
		hostMatch = false;
		// Set before anything else, because findCA uses this moment to choose cached validation
		// results.
		FCurrentValidityMoment = atMoment;
		result.Validity = TSBCertificateValidity.cvOk;
		result.Reason = 0;
		// 4: Android system storage
		if ((getUseSystemStorages()) && (FSystemStoreFlags & 4) == 4)
		{
			initializeAndroidStorages();
		}
		// The Punycode form is taken before lowercasing. Every DNS name and CN is tried with both
		// forms, so Unicode and ASCII host names both match.
		asciiHost = SBPunycode.toASCII(SBStrUtils.stringTrim(host));
		host = SBStrUtils.stringToLower(SBStrUtils.stringTrim(host));
		address = SBStrUtils.stringToLower(SBStrUtils.stringTrim(address));
		// A trusted certificate skips the host and key usage checks and goes straight to chain
		// validation.
		if (!checkIfTrusted(certificate))
		{
			hostMatch = false;
			// 0x40: subject alternative name extension
			useFullDN = ((certificate.getExtensions().getIncluded() & 0x40) == 0x40);
			if (useFullDN)
			{
				altNameExt = certificate.getExtensions().getSubjectAlternativeName();
				if (altNameExt.getContent().getCount() > 0)
				{
					if (!SBStrUtils.stringIsEmpty(host))
					{
						i = 0;
						do
						{
							// Returns the next index of that type at or after i, or -1. The i++
							// after a miss keeps the same entry from being found again.
							i = altNameExt.getContent().findNameByType(TSBGeneralName.gnDNSName, i);
							if (i != -1)
							{
								if (SBStrUtils.domainNameMatchesCertSN(host, SBStrUtils.stringToLower(SBStrUtils.stringTrim(altNameExt.getContent().getName(i).getDNSName()))) ||
									SBStrUtils.domainNameMatchesCertSN(asciiHost, SBStrUtils.stringToLower(SBStrUtils.stringTrim(altNameExt.getContent().getName(i).getDNSName()))))
								{
									hostMatch = true;
									break;
								}
								else
								{
									i++;
								}
							}
						}
						while (!(i == -1));
					}
					if (!hostMatch)
					{
						if (!SBStrUtils.stringIsEmpty(address))
						{
							// Both sides are compared as octets. An address that does not convert
							// gives length 0 and is never compared.
							IP1 = SBX509Ext.ipAddressToOctets(address);
							if (IP1 == null) 
								ip1Length = 0; 
							else 
								ip1Length = IP1.length;
							if (ip1Length != 0)
							{
								i = 0;
								for (;;)
								{
									i = altNameExt.getContent().findNameByType(TSBGeneralName.gnIPAddress, i);
									if (i == -1)
									{
										break;
									}
									IP2 = SBX509Ext.ipAddressToOctets(altNameExt.getContent().getName(i).getIpAddress());
									if (IP2 == null) 
										ip2Length = 0; 
									else 
										ip2Length = IP2.length;
									if (ip2Length != 0)
									{
										hostMatch = SBUtils.compareContent(IP1, IP2);
										SBUtils.releaseArray(new byte[][] {IP2});
										if (hostMatch)
										{
											break;
										}
									}
									i++;
								}
								SBUtils.releaseArray(new byte[][] {IP1});
							}
						}
					}
					// After a failed alternative name match, the subject name is checked only when
					// FSkipSubjectNameIfAltNameExists is false. A match skips it.
					if (!hostMatch)
					{
						useFullDN = !FSkipSubjectNameIfAltNameExists;
					}
					else
					{
						useFullDN = false;
					}
				}
				else
				{
					// An empty alternative name extension is handled like one with no matching
					// entry.
					hostMatch = false;
					useFullDN = !FSkipSubjectNameIfAltNameExists;
				}
			}
			else
			{
				useFullDN = true;
			}
			if (useFullDN)
			{
				subjectName = new TName();
				certificate.getSubjectName().fpcDeepCopy(subjectName);
				if (!SBStrUtils.stringIsEmpty(host))
				{
					hostMatch = SBStrUtils.domainNameMatchesCertSN(host, SBStrUtils.stringToLower(SBStrUtils.stringTrim(subjectName.CommonName)));
					if (!hostMatch)
					{
						hostMatch = SBStrUtils.domainNameMatchesCertSN(asciiHost, SBStrUtils.stringToLower(SBStrUtils.stringTrim(subjectName.CommonName)));
					}
				}
				else
					hostMatch = false;
				if (!hostMatch)
				{
					if (!SBStrUtils.stringIsEmpty(address))
					{
						IP1 = SBX509Ext.ipAddressToOctets(address);
						if (IP1 == null) 
							ip1Length = 0; 
						else 
							ip1Length = IP1.length;
						if (ip1Length != 0)
						{
							// The common name is also parsed as an IP address, so a CN holding an
							// address literal can match the given address.
							IP2 = SBX509Ext.ipAddressToOctets(subjectName.CommonName);
							if (IP2 == null) 
								ip2Length = 0; 
							else 
								ip2Length = IP2.length;
							if (ip2Length != 0)
							{
								hostMatch = SBUtils.compareContent(IP1, IP2);
								SBUtils.releaseArray(new byte[][] {IP2});
							}
							SBUtils.releaseArray(new byte[][] {IP1});
						}
					}
				}
			}
			// Key usage is checked only after a host match. Without a match, only reason bit 0x200
			// is set below.
			if (hostMatch)
			{
				if (!FIgnoreSSLKeyUsage)
				{
					// 4: key usage extension, 0x800: extended key usage extension
					if (((certificate.getExtensions().getIncluded() & 4) == 4) ||
						((certificate.getExtensions().getIncluded() & 0x800) == 0x800))
					{
						noUsageExtensions = false;
					}
					else
					{
						result.Validity = TSBCertificateValidity.cvInvalid;
						result.Reason |= 0x400;
						// proceed starts false before each event, so validation stops unless the
						// handler sets it. The handler may also rewrite validity and reason
						// through the one-element arrays.
						TSBBoolean.assign(false).fpcDeepCopy(proceed);
						validityRef = new TSBCertificateValidity[] {result.Validity};
						reasonRef = new int[] {result.Reason};
						triggerAfterValidation(certificate, null, validityRef, reasonRef, proceed);
						result.Validity = validityRef[0];
						result.Reason = reasonRef[0];
						if (TSBBoolean.not(proceed))
						{
							return;
						}
						// The handler chose to continue past missing usage extensions, so usage is
						// treated as matched below.
						noUsageExtensions = true;
					}
					if (!noUsageExtensions)
					{
						usageMatched = (certificate.getExtensions().getIncluded() & 4) == 4;
						if (usageMatched)
						{
							usageMatched = certificate.getExtensions().getKeyUsage().getDigitalSignature();
						}
						if (!usageMatched)
						{
							usageMatched = ((certificate.getExtensions().getIncluded() & 0x800) == 0x800) &&
								(role.fpcOrdinal() == 1 || role.fpcOrdinal() == 3) && certificate.getExtensions().getExtendedKeyUsage().getServerAuthentication() ||
								(role.fpcOrdinal() == 2 || role.fpcOrdinal() == 3) && certificate.getExtensions().getExtendedKeyUsage().getClientAuthentication();
						}
					}
					else
					{
						usageMatched = true;
					}
					if (!noUsageExtensions && !usageMatched)
					{
						result.Validity = TSBCertificateValidity.cvInvalid;
						result.Reason |= 0x400;
						TSBBoolean.assign(false).fpcDeepCopy(proceed);
						validityRef = new TSBCertificateValidity[] {result.Validity};
						reasonRef = new int[] {result.Reason};
						triggerAfterValidation(certificate, null, validityRef, reasonRef, proceed);
						result.Validity = validityRef[0];
						result.Reason = reasonRef[0];
						if (TSBBoolean.not(proceed))
						{
							return;
						}
					}
				}
			}
			if (!hostMatch)
			{
				result.Validity = TSBCertificateValidity.cvInvalid;
				result.Reason |= 0x200;
				TSBBoolean.assign(false).fpcDeepCopy(proceed);
				validityRef = new TSBCertificateValidity[] {result.Validity};
				reasonRef = new int[] {result.Reason};
				triggerAfterValidation(certificate, null, validityRef, reasonRef, proceed);
				result.Validity = validityRef[0];
				result.Reason = reasonRef[0];
				if (TSBBoolean.not(proceed))
				{
					return;
				}
			}
		}
		// The result is always reset to cvOk/0 here. When a handler let a host or key usage
		// failure continue, the final outcome comes only from internalValidate.
		result.Validity = TSBCertificateValidity.cvOk;
		result.Reason = 0;
		// Without keepChain, the chain storage and used validation info from earlier calls are
		// dropped before validating.
		if (!keepChain)
		{
			FChainCertificates.clear();
			clearUsedValidationInfo();
		}
		SBRandom.sbRndSeed(SBUtils.emptyArray());
		FValidationStart = (int) SBUtils.getTickCount();
		Valid = result.Validity;
		validityRef = new TSBCertificateValidity[] {Valid};
		reasonRef = new int[] {result.Reason};
		internalValidate(certificate, clientCerts, useExceptions, atMoment, null, validityRef, reasonRef);
		Valid = validityRef[0];
		result.Validity = Valid;
		result.Reason = reasonRef[0];
	}

	/**
	 * Fills the list with candidate CA certificates for the certificate, looking
	 * through the local storages first and then at the CA issuer locations of
	 * its authority information access extension.
	 */
	public final void findCA(TElCustomCertStorage clientCerts, TElX509Certificate certificate, TElX509CACertificateList res) {
		CertValidatorNestedVars nestedVars = new CertValidatorNestedVars();
		nestedVars.Res = res;
		nestedVars.Certificate = certificate;
		// res is always emptied first, so it holds only candidates from this call.
		res.clear();
		getDefaultLogger().addLogEntry("Looking for CAs for the certificate (" + SBCertValidator.getCertIdentifierForLogger(nestedVars.Certificate) + ")");
		ArrayList usedCache = new ArrayList();
		try {
			addCACertificates(nestedVars, clientCerts, false);
			// With strategy ordinal 3, the search stops at the first source that yields any
			// candidate. The same check follows every later source.
			if ((FCrossCertificationValidationStrategy.fpcOrdinal() == 3) && (nestedVars.Res.getCount() > 0)) return;
			TElCustomCertStorage certificateCache = SBCertValidator.getCertificateCache();
			certificateCache.beginRead();
			try {
				certificateCache.getIssuerCertificates(nestedVars.Certificate, usedCache, true);
				for (int j = 0, last = usedCache.getCount() - 1; j <= last; ++j) {
					TElX509CachedCertificate cert = (TElX509CachedCertificate)usedCache.getItem(j);
					TElX509CertificateValidationResult cachedResult = cert.findResultByValidityMoment(FCurrentValidityMoment, FCacheValidityTime);
					if (cachedResult != null) {
						// A cached issuer is used only if it has a result for the current validity
						// moment within FCacheValidityTime, with validity ordinal 0 and reason 0.
						if ((cachedResult.getValidity().fpcOrdinal() == 0) && (cachedResult.getReason() == 0)) {
							nestedVars.Res.add(cert, false, true);
						}
					}
				}
			} finally {
				// Paired with beginRead in finally, so the cache lock is released even if the
				// lookup throws.
				certificateCache.endRead();
			}
			if ((FCrossCertificationValidationStrategy.fpcOrdinal() == 3) && (nestedVars.Res.getCount() > 0)) return;
			addCACertificates(nestedVars, FChainCertificates, false);
			if ((FCrossCertificationValidationStrategy.fpcOrdinal() == 3) && (nestedVars.Res.getCount() > 0)) return;
			for (int i = 0, last = FTrustedCertificates.getCount() - 1; i <= last; ++i) {
				TElCustomCertStorage storage = (TElCustomCertStorage)FTrustedCertificates.getItem(i);
				// Certificates from trusted storages are added with the trusted flag. Android
				// storage is trusted unless FIgnoreSystemTrust is set.
				addCACertificates(nestedVars, storage, true);
			}
			if ((FCrossCertificationValidationStrategy.fpcOrdinal() == 3) && (nestedVars.Res.getCount() > 0)) return;
			for (int i = 0, last = FKnownCertificates.getCount() - 1; i <= last; ++i) {
				TElCustomCertStorage storage = (TElCustomCertStorage)FKnownCertificates.getItem(i);
				addCACertificates(nestedVars, storage, false);
			}
			if ((FCrossCertificationValidationStrategy.fpcOrdinal() == 3) && (nestedVars.Res.getCount() > 0)) return;
			addCACertificates(nestedVars, FCachedCACertificates, false);
			if ((FCrossCertificationValidationStrategy.fpcOrdinal() == 3) && (nestedVars.Res.getCount() > 0)) return;
			
			// 4: Android system storage
			if ((this.FUseSystemStorages) && ((this.FSystemStoreFlags & 4) == 4))
			{
				this.addCACertificates(nestedVars, this.FAndroidStorage, !this.FIgnoreSystemTrust);
			}
			
			// Online lookup happens only when no local source produced a candidate, whatever the
			// strategy.
			if (((FCrossCertificationValidationStrategy.fpcOrdinal() == 3) && (nestedVars.Res.getCount() > 0)) ||
				(nestedVars.Res.getCount() > 0)) return;
			getDefaultLogger().addLogEntry("Failed to find any CA certificates locally, checking for its availability online");
			// 0x2000: authority information access extension
			if ((nestedVars.Certificate.getExtensions().getIncluded() & 0x2000) == 0x2000)
			{
				if ((nestedVars.Certificate.getExtensions().getAuthorityInformationAccess().getCount() > 0))
				{
					for (int i = 0, last = nestedVars.Certificate.getExtensions().getAuthorityInformationAccess().getCount() - 1; i <= last; ++i)
					{
						TElAccessDescription accessDescription = nestedVars.Certificate.getExtensions().getAuthorityInformationAccess().getAccessDescription(i);
						// Only access descriptions with the CA issuer method are followed.
						if (SBUtils.compareContent(accessDescription.getAccessMethod(), TByteArrayConst.assign_2(SBConstants.SB_OID_ACCESS_METHOD_CAISSUER)))
						{
							TElGeneralName accessLocation = accessDescription.getAccessLocation();
							if (accessLocation != null)
							{
								String s;
								int selector = accessLocation.getNameType().fpcOrdinal();
								// Name types below ordinal 2, and any type other than a directory
								// name or URI, give an empty string, and an empty string skips
								// retrieval.
								if (selector < 2)
									s = "";
								else {
									selector -= 2;
									if (selector == 0) {
										TElRDNConverter converter = new TElRDNConverter();
										converter.setSeparator(",");
										converter.setInsertSeparatorPrefix(false);
										try
										{
											s = converter.saveToDNString(accessLocation.getDirectoryName());
										}
										finally
										{
											SBUtils.freeAndNil(new Object[] {converter});
										}
									}
									else if (selector == 2)
										s = accessLocation.getUniformResourceIdentifier();
									else
										s = "";
								}
								getDefaultLogger().addLogEntry("Online CA distribution point found: " + s);
								if (s != null)
									selector = s.length();
								else
									selector = 0;
								if (selector != 0)
								{
									// The event below may replace this retriever. The one obtained
									// here is still recorded in the finally, even if retrieval
									// fails or is replaced.
									TElCustomCertificateRetriever retriever = getCertificateRetriever(accessLocation.getNameType(), s);
									TElX509Certificate caCertificate = null;
									try
									{
										TElCustomCertificateRetriever[] retrievers = {retriever};
										triggerBeforeCertificateRetrieverUse(nestedVars.Certificate, accessLocation.getNameType(), s, retrievers);
										TElCustomCertificateRetriever usedRetriever = retrievers[0];
										if (usedRetriever == null)
											getDefaultLogger().addLogEntry("Could not find a proper retriever for location type, CA certificate can't be retrieved");
										else
										{
											getDefaultLogger().addLogEntry("Retrieving CA certificate from " + s);


											try {
												caCertificate = usedRetriever.retrieveCertificate(nestedVars.Certificate, accessLocation.getNameType(), s);
												if (caCertificate != null) {
													getDefaultLogger().addLogEntry("CA certificate retrieved successfully");
													// Kept in FCachedCACertificates so later findCA
													// calls find this CA locally without going online.
													FCachedCACertificates.add(caCertificate, false);
													nestedVars.Res.add(caCertificate, false, true);
												}
											}
											catch (Exception ee) {
												getDefaultLogger().addLogEntry("Failed to retrieve CA certificate due to exception: " + ee.getMessage());
												// Retrieval errors are logged and swallowed unless
												// defaultExceptionHandler returns true. In that case
												// the original exception is rethrown unchanged.
												if (SBUtils.defaultExceptionHandler(ee)) {
													throw rethrow(ee);
												}
											}

										}
									}
									finally
									{
										if (retriever != null)
											FCertificateRetrievers.add_2(retriever);
									}
									if (caCertificate != null)
									{
										getDefaultLogger().addLogEntry("CA certificate (" + SBCertValidator.getCertIdentifierForLogger(caCertificate) + ") retrieved successfully from the distribution point " + s);
										triggerCACertificateRetrieved(nestedVars.Certificate, accessLocation.getNameType(), s, caCertificate);
										// The first successful download ends the search, and the
										// remaining access descriptions are not tried.
										return;
									}
								}
							}
						}
					}
				}
			}
		} finally {
			SBUtils.freeAndNil(new Object[] {usedCache});
		}
	}

	// Rethrows any throwable without declaring it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast is erased at runtime, so checked exceptions pass through undeclared.
		// The return type lets callers write "throw rethrow(e)" so the compiler sees that path
		// end.
		throw (T) thrown;
	}

}
