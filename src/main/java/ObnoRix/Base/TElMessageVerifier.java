/*
 * Verifies CMS/PKCS#7 messages of two kinds, read from streams or byte arrays with the content
 * either inside the message or supplied separately: signed data, checked per signer by public-key
 * signature, and authenticated data, checked by recomputing a MAC with a key recovered for a
 * recipient. Every public verify and verifyDetached overload ends in internalVerify, which parses
 * the message, collects the embedded certificates and the signer or recipient identifiers, and
 * digests the content. For signed data it then calls verifyAllSignatures, which runs verifySingle
 * per signer; verifySingle also checks countersignatures and calls verifyTimestamps. Results stay
 * in fields read by the getters, and reset() clears the identifier, attribute, certificate,
 * timestamp and countersignature state at the start of each internalVerify call. The bits of
 * FVerificationOptions choose where signer certificates are looked up and which extra checks run.
 */
package ObnoRix.Base;

import java.util.Date;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElMessageVerifier extends TElMessageProcessor
{
	
	/**
	 * Handler that extractCertificateIDs invokes with the live FCertIDs list, and only when a
	 * method is assigned to it.
	 */
	TSBCertIDsEvent FOnCertIDs = new TSBCertIDsEvent();
	
	/**
	 * Receives the certificates embedded in the last signed-data message. findSignerCertificate
	 * searches it first when option bit 1 is set, and reset empties it.
	 */
	TElMemoryCertStorage FCertificates = new TElMemoryCertStorage(null);
	
	/**
	 * Target of copy() for the authenticated and unauthenticated attributes of each signer or of
	 * the authenticated data. extractValuesFromAttributes reads the signing time from it.
	 */
	TElPKCS7Attributes FAttributes = new TElPKCS7Attributes();
	
	/**
	 * Issuer and serial identifiers of the signers, or of the recipients for authenticated data.
	 * This object owns them, and clearCertIDs frees each one.
	 */
	ArrayList FCertIDs = new ArrayList();
	
	/**
	 * Issuer identifiers of parsed countersigners. They are appended in the same order as
	 * FCSAttributes, so equal indexes refer to the same countersigner.
	 */
	ArrayList FCSCertIDs = new ArrayList();
	
	/**
	 * One attribute collection per parsed countersigner, holding its authenticated attributes
	 * followed by its unauthenticated ones.
	 */
	ArrayList FCSAttributes = new ArrayList();
	
	
	/**
	 * Storage supplied by the caller. It is the only source of recipient certificates on the MAC
	 * path and the fallback source of signer certificates. Destroy drops the reference without
	 * freeing it.
	 */
	TElCustomCertStorage FCertStorage;
	
	/**
	 * Set by internalVerify to public key for signed data and to MAC for authenticated data. reset
	 * does not touch it.
	 */
	TSBMessageSignatureType FSignatureType = TSBMessageSignatureType.mstPublicKey;
	
	/**
	 * Holds the algorithm value from the most recent assignment. internalVerify and verifySingle
	 * each overwrite it, so after several signers it reflects the last one processed.
	 */
	int FAlgorithm;
	
	/**
	 * Set to true once any signer uses signature algorithm 11. Neither reset nor this class clears
	 * it afterwards.
	 */
	boolean FUsePSS = false;
	
	boolean FVerifyCountersignatures = true;
	
	/**
	 * When true, the content stream holds a precomputed digest rather than the content, and that
	 * digest is used for every signer.
	 */
	boolean FInputIsDigest = false;
	
	int FMacAlgorithm;
	
	/**
	 * Bit flags: 1 searches the message certificates, 2 searches FCertStorage, 4 runs the
	 * message-digest attribute check, 8 verifies timestamps, 0x10 accepts a bare SignedData and
	 * 0x20 allows the signature-algorithm OID fallback for digests. The default 15 (binary 1111)
	 * turns on the first four.
	 */
	short FVerificationOptions = 15;
	
	ArrayList FTimestamps = new ArrayList();
	
	/**
	 * One result per countersigner of the signer processed most recently by verifySingle. It is
	 * resized each time a signer's countersignatures are checked.
	 */
	int[] FCSVerificationResults;

	static
	{
		fpc_init_typed_consts_helper();
	}


	public static void fpc_init_typed_consts_helper()
	{
	}


	/**
	 * Parses the message and reports whether its signed or authenticated data carries no content
	 * of its own. It returns false when parsing fails or the content type is neither of the two.
	 * The finally block frees the parsed message on both early returns.
	 */
	public static boolean isSignatureDetached(TElStream message, long messageLen)
	{
		SBUtils.checkLicenseKey();
		TElPKCS7Message msg = new TElPKCS7Message();
		try
		{
			// loadFromStream signals success with 0. The cast to int truncates lengths above
			// Integer.MAX_VALUE.
			if ( ((msg.loadFromStream(message, (int)messageLen))
			    == 0) )
			{
				// ordinal 1 is signed data, ordinal 6 is authenticated data
				if ( (msg.getContentType().fpcOrdinal() == 1) )
				{
					// A data source of size 0 means the content is not embedded, so the signature
					// must be checked against separately supplied content.
					return ((msg.getSignedData().getDataSource().getSize() == 0));
				}
				else
				{
					if ( (msg.getContentType().fpcOrdinal() == 6) )
					{
						return ((msg.getAuthenticatedData().getDataSource().getSize() == 0));
					}
				}
			}
		}
		finally
		{
			Object[] os = {msg};
			SBUtils.freeAndNil(os);
			// The message reference is read back from the array after freeAndNil has handled it.
			msg = (TElPKCS7Message) os[0];
		}
		return false;
	}


	/**
	 * Same check as the stream overload, parsing directly from the byte array.
	 */
	public static boolean isSignatureDetached(byte[] message)
	{
		SBUtils.checkLicenseKey();
		TElPKCS7Message msg = new TElPKCS7Message();
		try
		{
			if ( ((msg.loadFromBuffer(message))
			    == 0) )
			{
				// ordinal 1 is signed data, ordinal 6 is authenticated data
				if ( (msg.getContentType().fpcOrdinal() == 1) )
				{
					return ((msg.getSignedData().getDataSource().getSize() == 0));
				}
				else
				{
					if ( (msg.getContentType().fpcOrdinal() == 6) )
					{
						return ((msg.getAuthenticatedData().getDataSource().getSize() == 0));
					}
				}
			}
		}
		finally
		{
			Object[] os = {msg};
			SBUtils.freeAndNil(os);
			msg = (TElPKCS7Message) os[0];
		}
		return false;
	}


	/**
	 * Releases the owned members. clearCertIDs and clearTimestamps must run before their lists are
	 * freed, because they free each item through the lists. FCertStorage belongs to the caller, so
	 * it is only set to null.
	 */
	@Override
	public void Destroy()
	{
		Object[] os = {FCertificates};
		SBUtils.freeAndNil(os);
		FCertificates = (TElMemoryCertStorage) os[0];
		Object[] os1 = {FAttributes};
		SBUtils.freeAndNil(os1);
		FAttributes = (TElPKCS7Attributes) os1[0];
		clearCertIDs();
		Object[] os2 = {FCertIDs};
		SBUtils.freeAndNil(os2);
		FCertIDs = (ArrayList) os2[0];
		Object[] os3 = {FCSCertIDs};
		SBUtils.freeAndNil(os3);
		FCSCertIDs = (ArrayList) os3[0];
		Object[] os4 = {FCSAttributes};
		SBUtils.freeAndNil(os4);
		FCSAttributes = (ArrayList) os4[0];
		clearTimestamps();
		Object[] os5 = {FTimestamps};
		SBUtils.freeAndNil(os5);
		FTimestamps = (ArrayList) os5[0];
		FCertStorage = null;
		super.Destroy();
	}


	/**
	 * Frees every signer identifier, countersigner identifier and countersigner attribute set,
	 * then empties the three lists. Each loop starts i at -1 and increments before use, so the
	 * body sees indexes 0 to count-1 and is skipped entirely when a list is empty.
	 */
	public final void clearCertIDs()
	{
		int i;
		int tmp0 = FCertIDs.getCount() - 1;
		i = 0;
		if ( (tmp0 >= i) )
		{
			i--;
			do
			{
				i++;
				((TElPKCS7Issuer) FCertIDs.getItem(i)).Free();
			}
			while ( !(tmp0 <= i) );
		}
		tmp0 = FCSCertIDs.getCount() - 1;
		i = 0;
		if ( (tmp0 >= i) )
		{
			i--;
			do
			{
				i++;
				((TElPKCS7Issuer) FCSCertIDs.getItem(i)).Free();
			}
			while ( !(tmp0 <= i) );
		}
		tmp0 = FCSAttributes.getCount() - 1;
		i = 0;
		if ( (tmp0 >= i) )
		{
			i--;
			do
			{
				i++;
				((TElPKCS7Attributes) FCSAttributes.getItem(i)).Free();
			}
			while ( !(tmp0 <= i) );
		}
		// The lists are emptied after freeing so they cannot hand out freed items to getCertID or
		// the countersignature getters.
		FCertIDs.clear();
		FCSCertIDs.clear();
		FCSAttributes.clear();
	}


	/**
	 * Frees every parsed timestamp info and empties the list. verifyTimestamps repopulates it.
	 */
	public final void clearTimestamps()
	{
		int i;
		int tmp0 = FTimestamps.getCount() - 1;
		i = 0;
		if ( (tmp0 >= i) )
		{
			i--;
			do
			{
				i++;
				((TElClientTSPInfo) FTimestamps.getItem(i)).Free();
			}
			while ( !(tmp0 <= i) );
		}
		FTimestamps.clear();
	}


	/**
	 * The argument is ignored. Both constructors only clear the error text, and the fields are set
	 * up by their initializers.
	 */
	public TElMessageVerifier(TObject object)
	{
		FErrorInfo = "";
	}


	public TElMessageVerifier()
	{
		FErrorInfo = "";
	}


	/**
	 * Rebuilds FCertIDs from the signers of signed data, or from the recipients of authenticated
	 * data when withAuthenticatedData is true. For each one it creates a new issuer object and
	 * copies in the serial number and every issuer name entry (OID, value, tag, group), so the
	 * identifiers remain in FCertIDs after internalVerify frees the message. Finally it notifies
	 * FOnCertIDs.
	 */
	public final void extractCertificateIDs(TElPKCS7Message message, boolean withAuthenticatedData)
	{
		// This also clears the countersignature lists, so identifiers from a previous message are
		// gone before countersignatures are collected again.
		clearCertIDs();
		if ( !withAuthenticatedData )
		{
			int i;
			int j;
			int tmp0 = message.getSignedData().getSignerCount() - 1;
			i = 0;
			if ( (tmp0 >= i) )
			{
				i--;
				do
				{
					i++;
					TElPKCS7Issuer Issuer = new TElPKCS7FakedIssuer();
					Issuer.setSerialNumber(message.getSignedData().getSigner(i).getIssuer().getSerialNumber());
					// The destination name is sized first so that the index-based setters below
					// have a slot for each entry j.
					Issuer.getIssuer().setCount(message.getSignedData().getSigner(i).getIssuer().getIssuer().getCount());
					int tmp1 = Issuer.getIssuer().getCount() - 1;
					j = 0;
					if ( (tmp1 >= j) )
					{
						j--;
						do
						{
							j++;
							Issuer.getIssuer().setOID(j, message.getSignedData().getSigner(i).getIssuer().getIssuer().getOID(j));
							Issuer.getIssuer().setValue(j, message.getSignedData().getSigner(i).getIssuer().getIssuer().getValue(j));
							// The tag is masked to its low eight bits before being narrowed back
							// to a byte.
							Issuer.getIssuer().setTag(j, (byte)(0xFF & message.getSignedData().getSigner(i).getIssuer().getIssuer().getTag(j)));
							Issuer.getIssuer().setGroup(j, message.getSignedData().getSigner(i).getIssuer().getIssuer().getGroup(j));
						}
						while ( !(tmp1 <= j) );
					}
					FCertIDs.add_2(Issuer);
				}
				while ( !(tmp0 <= i) );
			}
		}
		else
		{
			int i;
			int j;
			int tmp0 = message.getAuthenticatedData().getRecipientCount() - 1;
			i = 0;
			if ( (tmp0 >= i) )
			{
				i--;
				do
				{
					i++;
					TElPKCS7Issuer Issuer = new TElPKCS7FakedIssuer();
					Issuer.setSerialNumber(message.getAuthenticatedData().getRecipient(i).getIssuer().getSerialNumber());
					Issuer.getIssuer().setCount(message.getAuthenticatedData().getRecipient(i).getIssuer().getIssuer().getCount());
					int tmp1 = Issuer.getIssuer().getCount() - 1;
					j = 0;
					if ( (tmp1 >= j) )
					{
						j--;
						do
						{
							j++;
							Issuer.getIssuer().setOID(j, message.getAuthenticatedData().getRecipient(i).getIssuer().getIssuer().getOID(j));
							Issuer.getIssuer().setValue(j, message.getAuthenticatedData().getRecipient(i).getIssuer().getIssuer().getValue(j));
							Issuer.getIssuer().setTag(j, (byte)(0xFF & message.getAuthenticatedData().getRecipient(i).getIssuer().getIssuer().getTag(j)));
							Issuer.getIssuer().setGroup(j, message.getAuthenticatedData().getRecipient(i).getIssuer().getIssuer().getGroup(j));
						}
						while ( !(tmp1 <= j) );
					}
					FCertIDs.add_2(Issuer);
				}
				while ( !(tmp0 <= i) );
			}
		}
		// The handler receives the live list, not a copy, and it runs before any signature is
		// checked.
		if ( (FOnCertIDs.method.code != null))
			FOnCertIDs.invoke(this, FCertIDs);
	}


	/**
	 * Searches the recipients in order and, for each one, scans FCertStorage for the first
	 * certificate that matches it. It stops at the first match whose certificate has a private key
	 * and decrypts the MAC key into macKey[0]. It returns 8194 when no such match exists, 8195
	 * when decryptKey fails and 0 on success. FCertStorage must not be null; internalVerify checks
	 * this before calling.
	 */
	public final int extractMACKey(TElPKCS7AuthenticatedData recipient, byte[][] macKey)
	{
		int result;
		boolean found;
		TElX509Certificate foundCert;
		TElPKCS7Recipient foundRecipient;
		foundCert = null;
		foundRecipient = null;
		found = false;
		int tmp0 = recipient.getRecipientCount() - 1;
		int i = 0;
		if ( (tmp0 >= i) )
		{
			i--;
			do
			{
				i++;
				// The inner scan stops at the first matching certificate even if it lacks a
				// private key. Example: recipient A matches a keyless certificate and recipient B
				// matches none; foundCert is still A's certificate, so the result is 8194.
				int tmp1 = FCertStorage.getCount() - 1;
				int k = 0;
				if ( (tmp1 >= k) )
				{
					k--;
					do
					{
						k++;
						if ( SBMessages.certCorrespondsToIssuer(FCertStorage.getCertificate(k), recipient.getRecipient(i).getIssuer()) )
						{
							foundCert = FCertStorage.getCertificate(k);
							foundRecipient = recipient.getRecipient(i);
							found = true;
							break;
						}
					}
					while ( !(tmp1 <= k) );
				}
			}
			while ( !((found && foundCert.getPrivateKeyExists()) || (tmp0 <= i)) );
		}
		// found can be true from an earlier recipient while foundCert has no key, so both
		// conditions are tested together again here.
		if ( !(found && foundCert.getPrivateKeyExists()) )
		{
			result = 8194;
		}
		else
		{
			if ( (decryptKey(foundCert, foundRecipient, macKey)) )
			{
				result = 0;
			}
			else
			{
				result = 8195;
			}
		}
		return result;
	}


	/**
	 * Clears per-message results before a new verification: identifiers, algorithms, attributes,
	 * embedded certificates, timestamps, countersignature results and signing time.
	 */
	public final void reset()
	{
		clearCertIDs();
		// 32767 is the value the OID lookups in this class are compared against before they give
		// up.
		FAlgorithm = 32767;
		FMacAlgorithm = 32767;
		FAttributes.setCount(0);
		// Certificates are removed from index 0 one at a time until the count reaches zero.
		while ( (FCertificates.getCount() > 0))
			FCertificates.remove(0);
		clearTimestamps();
		// With an empty array, getCountersignatureVerificationResult returns 8214 for every
		// non-negative index until countersignatures are checked.
		FCSVerificationResults = new int[0];
		// getSigningTime returns this OLE-date-0 value when no signing-time attribute is decoded.
		FSigningTime = SBUtils.dateTimeFromOADate(0.0d);
	}


	/**
	 * Scans FAttributes for signing-time attributes that have at least one value, decodes the
	 * first value and sets FSigningTime from it. A later match overwrites an earlier one, so the
	 * last decodable signing-time attribute wins.
	 */
	public final void extractValuesFromAttributes()
	{
		int i;
		int tmp0 = FAttributes.getCount() - 1;
		i = 0;
		if ( (tmp0 >= i) )
		{
			i--;
			do
			{
				i++;
				if ( SBUtils.compareContent(FAttributes.getAttribute(i), TByteArrayConst.assign_2(SBConstants.SB_OID_SIGNING_TIME))
				    && (FAttributes.getValue(i).getCount() > 0) )
				{
					int[] tag = new int[1];
					byte[] value = SBASN1Tree.unformatAttributeValue(FAttributes.getValue(i).getItem(0), tag);
					// 0x18 is the ASN.1 GeneralizedTime tag and 0x17 is UTCTime. A value with any
					// other tag leaves FSigningTime unchanged.
					switch (tag[0])
					{
						case 0x18:
							FSigningTime = SBUtils.generalizedTimeToDateTime(SBUtils.stringOfBytes(value));
							break;
						case 0x17:
							FSigningTime = SBUtils.utcTimeToDateTime(SBUtils.stringOfBytes(value), false);
							break;
					}
				}
			}
			while ( !(tmp0 <= i) );
		}
	}


	/**
	 * Returns the first certificate matching the signer's issuer and serial, or null. With option
	 * bit 1 it searches FCertificates first; with bit 2 it searches FCertStorage when nothing was
	 * found yet. Example: options 2 skips the embedded certificates entirely, and options 1 never
	 * consults the storage.
	 */
	public final TElX509Certificate findSignerCertificate(TElPKCS7Signer signer)
	{
		TElX509Certificate result;
		boolean found;
		found = false;
		result = null;
		// Each loop below breaks out at its first hit, so duplicate certificates resolve to the
		// earliest one.
		if ( ((FVerificationOptions & 1)
		    == 1) )
		{
			int i;
			int tmp0 = FCertificates.getCount() - 1;
			i = 0;
			if ( (tmp0 >= i) )
			{
				i--;
				do
				{
					i++;
					if ( SBMessages.certCorrespondsToIssuer(FCertificates.getCertificate(i), signer.getIssuer()) )
					{
						result = FCertificates.getCertificate(i);
						found = true;
						break;
					}
				}
				while ( !(tmp0 <= i) );
			}
		}
		if ( !found && ((FVerificationOptions & 2)
		    == 2) )
		{
			if ( (FCertStorage != null) )
			{
				int i;
				int tmp0 = FCertStorage.getCount() - 1;
				i = 0;
				if ( (tmp0 >= i) )
				{
					i--;
					do
					{
						i++;
						if ( SBMessages.certCorrespondsToIssuer(FCertStorage.getCertificate(i), signer.getIssuer()) )
						{
							result = FCertStorage.getCertificate(i);
							found = true;
							break;
						}
					}
					while ( !(tmp0 <= i) );
				}
			}
		}
		return result;
	}


	/**
	 * Shared engine behind every verify overload. A null contentStream means the content is inside
	 * the message, and outputStream then receives that content. messageSize and contentSize are
	 * byte counts, and a contentSize of 0 means "from the current position to the end". The result
	 * is 0 on success or an error code from the step that failed. The message is freed on every
	 * return path.
	 */
	public final int internalVerify(TElStream contentStream, TElStream messageStream, TElStream outputStream, long contentSize, long messageSize)
	{
		try
		{
			byte[] macKey = new byte[0];
			byte[] mac = new byte[0];
			byte[] buf = new byte[0];
			byte[] inputDigest = new byte[0];
			SBUtils.checkLicenseKey(7);
			if ( 1L - (SBUtils.getTimeLen() & 0xffffffffL) != 0L )
				SBMessages.tickCounter();
			// 64 KiB buffer used to copy embedded content parts to outputStream.
			buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[65536], false, true);
			try
			{
				int result;
				// reset runs before parsing so that no results of an earlier call leak into this
				// one.
				reset();
				TElPKCS7Message message = new TElPKCS7Message();
				// Option bit 0x10 means the input is parsed as SignedData with no outer
				// ContentInfo.
				if ( ((short) (getVerificationOptions() & 0x10) == 16) )
				{
					// the input is a bare SignedData structure without the outer ContentInfo
					message.setNoOuterContentInfo(true);
					message.setContentType(TSBPKCS7ContentType.ctSignedData);
				}
				int loadResult = message.loadFromStream(messageStream, (int) messageSize);
				// This value is returned if loading fails, and it stays the result on the
				// authenticated-data path when there are no recipients.
				result = 8198;
				if ( (loadResult != 0) )
				{
					Object[] os = {message};
					SBUtils.freeAndNil(os);
					return result;
				}
				// Starts at -1 because both content-copy loops increment it before reading a part.
				int partIndex = -1;
				if ( (message.getContentType().fpcOrdinal() == 1) )
				{
					FSignatureType = TSBMessageSignatureType.mstPublicKey;
					int i;
					int tmp0 = message.getSignedData().getCertificates().getCount() - 1;
					i = 0;
					if ( (tmp0 >= i) )
					{
						i--;
						do
						{
							i++;
							// The embedded certificates are copied into FCertificates so that
							// findSignerCertificate can find them later.
							FCertificates.add(message.getSignedData().getCertificates().getCertificate(i), true);
						}
						while ( !(tmp0 <= i) );
					}
					extractCertificateIDs(message, false);
					long contentStart;
					if ( (contentStream == null) )
					{
						contentStart = 0L;
					}
					else
					{
						// The position is captured before digesting so verifyMessageDigests can
						// rewind the content stream to the same start.
						contentStart = contentStream.getPosition();
					}
					try
					{
						TElByteArrayList digests = new TElByteArrayList();
						try
						{
							// One hash object per signer, in signer order. If the exception
							// handler swallows a construction failure, that signer gets no hash.
							// In the digest-input path this leaves fewer digests than signers, so
							// verifyAllSignatures returns 8207.
							ArrayList hashes = new ArrayList();
							try
							{
								tmp0 = message.getSignedData().getSignerCount() - 1;
								i = 0;
								if ( (tmp0 >= i) )
								{
									i--;
									do
									{
										i++;
										try
										{
											TElHashFunction hash;
											try
											{
												hash = new TElHashFunction((byte[]) message.getSignedData().getSigner(i).getDigestAlgorithm(), (TElCPParameters) null, FCryptoProviderManager, (TElCustomCryptoProvider) null);
											}
											catch (Exception e)
											{
												// An exception is rethrown unchanged when
												// SBUtils.defaultExceptionHandler returns true;
												// otherwise the fallback below is tried.
												if (SBUtils.defaultExceptionHandler(e))
													throw e;
												// optionally accept a signature algorithm OID in place of the digest algorithm OID
												if ( ((short) (getVerificationOptions() & 0x20) != 32) )
													throw e;
												// Fallback for option 0x20: the digest OID is read
												// as a signature algorithm and that algorithm's hash
												// is used. Each lookup that yields 32767 rethrows
												// the original exception.
												int sigAlg = SBConstants.getAlgorithmByOID(message.getSignedData().getSigner(i).getDigestAlgorithm(), false);
												if ( (sigAlg == 32767) )
													throw e;
												int hashAlg = SBConstants.getHashAlgorithmBySigAlgorithm(sigAlg);
												if ( (hashAlg == 32767) )
													throw e;
												hash = new TElHashFunction(hashAlg, (TElCPParameters) null, FCryptoProviderManager, (TElCustomCryptoProvider) null);
											}
											hashes.add_2(hash);
										}
										catch (Exception e)
										{
											if (SBUtils.defaultExceptionHandler(e))
												throw e;
										}
									}
									while ( !(tmp0 <= i) );
								}
								if ( (contentStream == null) )
								{
									// For embedded content, the signed data itself is handed over
									// so the digests cover its content parts.
									calculateDigests(null, 0, 0, hashes, digests, message.getSignedData(), null, true);
								}
								else
								{
									if ( getInputIsDigest() )
									{
										if ( (contentSize == 0L) )
										{
											// Example: a stream of length 100 at position 20 gives
											// a contentSize of 80.
											long position = contentStream.getPosition();
											contentSize = contentStream.getLength() - position;
										}
										byte[] digest = (byte[]) system.fpc_setlength_dynarr_generic(inputDigest, new byte[(int) contentSize], false, true);
										// contentSize is replaced by the number of bytes actually
										// read, and the digest array is then trimmed to that
										// length.
										contentSize = contentStream.read(digest, 0, digest == (byte[])null ? 0 : digest.length);
										digest = (byte[]) system.fpc_setlength_dynarr_generic(digest, new byte[(int) contentSize], false, true);
										// the supplied digest is used for every signer
										tmp0 = hashes.getCount() - 1;
										i = 0;
										if ( (tmp0 >= i) )
										{
											i--;
											do
											{
												i++;
												digests.add(digest);
											}
											while ( !(tmp0 <= i) );
										}
									}
									else
									{
										TElASN1DataSource source = new TElASN1DataSource();
										try
										{
											source.init(contentStream, contentStart, contentSize);
											// FAlgorithm is taken from the first signer only;
											// verifySingle overwrites it for each signer it
											// checks.
											FAlgorithm = SBConstants.getHashAlgorithmByOID(message.getSignedData().getSigner(0).getDigestAlgorithm());
											calculateDigests(null, 0, 0, hashes, digests, null, source, true);
										}
										finally
										{
											Object[] os = {source};
											SBUtils.freeAndNil(os);
										}
									}
								}
							}
							finally
							{
								// Every hash object is freed even when digesting throws, and
								// before the signatures are checked.
								int tmp1 = hashes.getCount() - 1;
								int j = 0;
								if ( (tmp1 >= j) )
								{
									j--;
									do
									{
										j++;
										((TElHashFunction) hashes.getItem(j)).Free();
									}
									while ( !(tmp1 <= j) );
								}
								Object[] os = {hashes};
								SBUtils.freeAndNil(os);
							}
							result = verifyAllSignatures(message.getSignedData(), digests);
						}
						finally
						{
							Object[] os = {digests};
							SBUtils.freeAndNil(os);
						}
					}
					catch (Exception e)
					{
						if (SBUtils.defaultExceptionHandler(e))
							throw e;
						// An exception that is not rethrown becomes 8214, with its message kept in
						// FErrorInfo.
						FErrorInfo = e.getMessage();
						result = 8214;
					}
					// Embedded content is copied to the output whether or not the signatures
					// verified. Each part is read in buffer-sized chunks at offset pos; for
					// example, a 150000-byte part takes reads of 65536, 65536 and 18928 when each
					// read fills the buffer.
					if ( (contentStream == null) && (outputStream != null) )
					{
						tmp0 = message.getSignedData().getContentPartCount() - 1;
						if ( (tmp0 >= 0) )
						{
							do
							{
								partIndex++;
								long read;
								for (long pos = 0L; message.getSignedData().getContentPart(partIndex).getSize() > pos; pos += read)
								{
									TElASN1DataSource part = message.getSignedData().getContentPart(partIndex);
									read = TSBInteger.assign_2(part.read(buf, 0, buf == (byte[])null ? 0 : buf.length, pos));
									outputStream.write(buf, 0, (int) read);
								}
							}
							while ( tmp0 > partIndex );
						}
					}
					// The message-digest attribute check runs only after every signature has
					// passed.
					if ( (result == 0) )
					{
						TElStream digestStream = null;
						if ( (contentStream == null) )
						{
							if ( (outputStream == null) )
							{
								contentStart = 0L;
								contentSize = 0L;
							}
							else
							{
								// For embedded content the copy just written to outputStream is
								// digested from offset 0. That covers the whole stream, including
								// any bytes it held before this call. An empty output leaves size
								// 0 with no stream.
								long outLength = outputStream.getLength();
								contentStart = 0L;
								if ( (outLength > 0L) )
								{
									contentSize = outputStream.getLength();
									digestStream = outputStream;
								}
								else
								{
									contentSize = 0L;
								}
							}
						}
						else
						{
							digestStream = contentStream;
						}
						// verifyMessageDigests is still handed the message here, before the
						// message is freed.
						result = verifyMessageDigests(message, digestStream, contentStart, contentSize);
						extractValuesFromAttributes();
						Object[] os = {message};
						SBUtils.freeAndNil(os);
						return result;
					}
					Object[] os = {message};
					SBUtils.freeAndNil(os);
					return result;
				}
				// Any content type other than signed or authenticated data is rejected with 8203.
				if ( (message.getContentType().fpcOrdinal() != 6) )
				{
					result = 8203;
					extractValuesFromAttributes();
					Object[] os = {message};
					SBUtils.freeAndNil(os);
					return result;
				}
				FSignatureType = TSBMessageSignatureType.mstMAC;
				// The MAC key can only come from a recipient certificate in FCertStorage, so an
				// empty or missing storage fails at once with 8194.
				if ( (FCertStorage == null) || (FCertStorage.getCount() == 0) )
				{
					Object[] os = {message};
					SBUtils.freeAndNil(os);
					return 8194;
				}
				extractCertificateIDs(message, true);
				if ( (message.getAuthenticatedData().getRecipientCount() == 0) )
				{
					Object[] os = {message};
					SBUtils.freeAndNil(os);
					return result;
				}
				byte[][] macKeyRef = new byte[1][];
				system.fpc_initialize_array_dynarr(macKeyRef, 0);
				macKeyRef[0] = macKey;
				// macKeyRef is a one-element out parameter; its slot 0 holds the recovered key
				// afterwards.
				result = extractMACKey(message.getAuthenticatedData(), macKeyRef);
				macKey = macKeyRef[0];
				if ( (result != 0) )
				{
					Object[] os = {message};
					SBUtils.freeAndNil(os);
					return result;
				}
				// Both attribute sets are copied into FAttributes so the getters and
				// extractValuesFromAttributes can see them.
				message.getAuthenticatedData().getAuthenticatedAttributes().copy(FAttributes);
				message.getAuthenticatedData().getUnauthenticatedAttributes().copy(FAttributes);
				FMacAlgorithm = SBConstants.getAlgorithmByOID(message.getAuthenticatedData().getMacAlgorithm(), false);
				int authAttrCount = message.getAuthenticatedData().getAuthenticatedAttributes().getCount();
				// 8208 stays the result when the recomputed MAC differs from the stored one.
				result = 8208;
				if ( (authAttrCount > 0) )
				{
					// the MAC covers the authenticated attributes, which carry the content digest
					message.getAuthenticatedData().recalculateAuthenticatedAttributes();
					byte[] attrsPlain = message.getAuthenticatedData().getAuthenticatedAttributesPlain();
					byte[][] macRef = new byte[1][];
					system.fpc_initialize_array_dynarr(macRef, 0);
					macRef[0] = mac;
					boolean macCalculated = calculateMAC(attrsPlain, 0, attrsPlain == (byte[])null ? 0 : attrsPlain.length, macKey, macRef, FMacAlgorithm, null, null, false);
					mac = macRef[0];
					if ( !macCalculated )
					{
						Object[] os = {message};
						SBUtils.freeAndNil(os);
						return 8200;
					}
					if ( SBUtils.compareContent(mac, message.getAuthenticatedData().getMac()) )
					{
						byte[] digest;
						try
						{
							// The digest algorithm of the authenticated data decides how the
							// content is hashed for the message-digest comparison.
							FAlgorithm = SBConstants.getHashAlgorithmByOID(message.getAuthenticatedData().getDigestAlgorithm());
							if ( (contentStream == null) )
							{
								digest = calculateDigest(null, 0, 0, FAlgorithm, message.getAuthenticatedData(), null, true);
							}
							else
							{
								long position = contentStream.getPosition();
								TElASN1DataSource source = new TElASN1DataSource();
								try
								{
									source.init(contentStream, position, contentSize);
									digest = calculateDigest(null, 0, 0, FAlgorithm, null, source, true);
								}
								finally
								{
									Object[] os = {source};
									SBUtils.freeAndNil(os);
								}
							}
						}
						catch (Exception e)
						{
							if (SBUtils.defaultExceptionHandler(e))
								throw e;
							FErrorInfo = e.getMessage();
							Object[] os = {message};
							SBUtils.freeAndNil(os);
							return 8214;
						}
						// An empty digest counts as a failure with 8200.
						if ( (digest == null ? 0 : digest.length) <= 0 )
						{
							result = 8200;
						}
						else
						{
							int i;
							int tmp0 = message.getAuthenticatedData().getAuthenticatedAttributes().getCount() - 1;
							// 8205 stays the result when no message-digest attribute exists, when
							// the first one has no value, or when its value differs from the
							// digest.
							result = 8205;
							i = 0;
							if ( (tmp0 >= i) )
							{
								i--;
								do
								{
									i++;
									if ( SBUtils.compareContent(message.getAuthenticatedData().getAuthenticatedAttributes().getAttribute(i), TByteArrayConst.assign_2(SBConstants.SB_OID_MESSAGE_DIGEST)) )
									{
										if ( (message.getAuthenticatedData().getAuthenticatedAttributes().getValue(i).getCount() <= 0) )
										{
											// The first message-digest attribute decides the
											// result, even when it has no values.
											break;
										}
										byte[] value = SBASN1Tree.unformatAttributeValue(message.getAuthenticatedData().getAuthenticatedAttributes().getValue(i).getItem(0), new int[1]);
										if ( SBUtils.compareContent(value, digest) )
										{
											result = 0;
										}
										byte[][] valueRef = new byte[1][];
										system.fpc_initialize_array_dynarr(valueRef, 0);
										valueRef[0] = value;
										SBUtils.releaseArray(valueRef);
										break;
									}
								}
								while ( !(tmp0 <= i) );
							}
						}
					}
				}
				else
				{
					// without authenticated attributes the MAC covers the content itself
					boolean macCalculated;
					try
					{
						byte[][] macRef = new byte[1][];
						system.fpc_initialize_array_dynarr(macRef, 0);
						macRef[0] = mac;
						if ( (contentStream == null) )
						{
							// With no authenticated attributes, the MAC is computed over the
							// embedded content or over the supplied content stream.
							macCalculated = calculateMAC(null, 0, 0, macKey, macRef, FMacAlgorithm, message.getAuthenticatedData(), null, true);
						}
						else
						{
							long position = contentStream.getPosition();
							TElASN1DataSource source = new TElASN1DataSource();
							try
							{
								source.init(contentStream, position, contentSize);
								macCalculated = calculateMAC(null, 0, 0, macKey, macRef, FMacAlgorithm, null, source, true);
							}
							finally
							{
								Object[] os = {source};
								SBUtils.freeAndNil(os);
							}
						}
						mac = macRef[0];
					}
					catch (Exception e)
					{
						if (SBUtils.defaultExceptionHandler(e))
							throw e;
						FErrorInfo = e.getMessage();
						Object[] os = {message};
						SBUtils.freeAndNil(os);
						return 8214;
					}
					if ( !macCalculated )
					{
						// An uncomputable MAC yields 8200.
						return 8200;
					}
					// The stored MAC must equal the computed one; otherwise the result is 8208.
					result = !SBUtils.compareContent(mac, message.getAuthenticatedData().getMac()) ? 8208 : 0;
				}
				// Embedded content is copied to the output in the same chunked way as on the
				// signed-data path.
				if ( (contentStream == null) && (outputStream != null) )
				{
					int tmp0 = message.getAuthenticatedData().getContentPartCount() - 1;
					if ( (tmp0 >= 0) )
					{
						do
						{
							partIndex++;
							long read;
							for (long pos = 0L; message.getAuthenticatedData().getContentPart(partIndex).getSize() > pos; pos += read)
							{
								TElASN1DataSource part = message.getAuthenticatedData().getContentPart(partIndex);
								read = TSBInteger.assign_2(part.read(buf, 0, buf == (byte[])null ? 0 : buf.length, pos));
								outputStream.write(buf, 0, (int) read);
							}
						}
						while ( tmp0 > partIndex );
					}
				}
				// The signing time is read from the authenticated-data attributes copied earlier.
				extractValuesFromAttributes();
				Object[] os = {message};
				SBUtils.freeAndNil(os);
				return result;
			}
			finally
			{
				// The copy buffer is released in the finally block, so this runs on every return
				// and on exceptions.
				byte[][] bufRef = new byte[1][];
				system.fpc_initialize_array_dynarr(bufRef, 0);
				bufRef[0] = buf;
				SBUtils.releaseArray(bufRef);
			}
		}
		catch (Throwable t)
		{
			// rethrow lets checked exceptions pass through without a throws clause on this method.
			throw rethrow(t);
		}
	}


	/**
	 * Runs only when option bit 4 is set; otherwise it returns 0. For each signer that has
	 * authenticated attributes, it hashes the content range (start, size) with that signer's
	 * digest algorithm, or reads it raw when FInputIsDigest is set. The result must equal the
	 * message-digest attribute. A null stream is replaced by an empty memory stream that this
	 * method owns and frees.
	 */
	public final int verifyMessageDigests(TElPKCS7Message message, TElStream stream, long start, long size)
	{
		try
		{
			int result = 0;
			byte[] digest = new byte[0];
			if ( ((short) (FVerificationOptions & 4) == 4) )
			{
				TElStream dataStream;
				boolean ownStream;
				if ( (stream != null) )
				{
					dataStream = stream;
					ownStream = false;
				}
				else
				{
					dataStream = new TElMemoryStream();
					ownStream = true;
				}
				try
				{
					if ( (size == 0L) )
					{
						// A size of 0 means "to the end of the stream". Example: a length of 500
						// with start 100 gives a size of 400.
						size = dataStream.getLength() - start;
					}
					int i;
					int tmp0 = message.getSignedData().getSignerCount() - 1;
					result = 0;
					i = 0;
					if ( (tmp0 >= i) )
					{
						i--;
						// The label lets a digest mismatch leave both the attribute loop and the
						// signer loop at once.
						signers:
						do
						{
							i++;
							// Signers without authenticated attributes are skipped, because
							// verifySingle checks their signature against the content digest
							// directly.
							if ( (message.getSignedData().getSigner(i).getAuthenticatedAttributes().getCount() != 0) )
							{
								try
								{
									// Each signer's hash consumes the stream, so it is rewound to
									// start before every signer.
									dataStream.setPosition(start);
									if ( FInputIsDigest )
									{
										digest = (byte[]) system.fpc_setlength_dynarr_generic(digest, new byte[(int) size], false, true);
										dataStream.read(digest, 0, digest == (byte[])null ? 0 : digest.length);
									}
									else
									{
										int alg = SBConstants.getAlgorithmByOID(message.getSignedData().getSigner(i).getDigestAlgorithm(), false);
										TElHashFunction hash = new TElHashFunction(alg, (TElCPParameters) null, FCryptoProviderManager, (TElCustomCryptoProvider) null);
										try
										{
											hash.updateStream(dataStream, size);
											digest = SBUtils.cloneArray(hash.finish());
										}
										finally
										{
											Object[] os = {hash};
											SBUtils.freeAndNil(os);
										}
									}
									boolean found = false;
									int j;
									int tmp1 = message.getSignedData().getSigner(i).getAuthenticatedAttributes().getCount() - 1;
									j = 0;
									if ( (tmp1 >= j) )
									{
										j--;
										do
										{
											j++;
											if ( SBUtils.compareContent(message.getSignedData().getSigner(i).getAuthenticatedAttributes().getAttribute(j), TByteArrayConst.assign_2(SBConstants.SB_OID_MESSAGE_DIGEST)) )
											{
												byte[] value = message.getSignedData().getSigner(i).getAuthenticatedAttributes().getValue(j).getItem(0);
												int digestLen = digest == (byte[])null ? 0 : digest.length;
												// the value must be an OCTET STRING (tag 4) with a one-byte length holding the digest
												if ( (value == (byte[])null ? 0 : value.length) == digestLen + 2
												    && (value[0] & 0xff) == 4
												    && (digestLen & 0xff) == (value[1] & 0xff)
												    && SBUtils.compareMem(value, 2, digest, 0, digestLen) )
												{
													found = true;
													result = 0;
													// continue here resumes the attribute loop, so the
													// remaining attributes of this signer are still
													// scanned after a match.
													continue;
												}
												result = 8205;
												break signers;
											}
										}
										while ( !(tmp1 <= j) );
									}
									if ( !found )
									{
										// A signer whose authenticated attributes lack a
										// message-digest attribute fails with 8211 and ends the
										// signer loop.
										result = 8211;
										break;
									}
								}
								catch (Exception e)
								{
									if (SBUtils.defaultExceptionHandler(e))
										throw e;
									// A failure while hashing or reading yields 8200 instead of
									// propagating, unless the handler asks for a rethrow.
									result = 8200;
									break;
								}
							}
						}
						while ( !(tmp0 <= i) );
					}
				}
				finally
				{
					// Only the locally created memory stream is freed; a stream passed in by the
					// caller stays open.
					if ( ownStream )
					{
						Object[] os = {dataStream};
						SBUtils.freeAndNil(os);
					}
				}
			}
			return result;
		}
		catch (Throwable t)
		{
			throw rethrow(t);
		}
	}


	/**
	 * Verifies one signer. It finds the certificate, checks the key type against the signature
	 * algorithm, forms the value h that was signed, and hands it to the verifier for that
	 * algorithm. On success it then checks countersignatures (only for top-level signers) and
	 * timestamps (only with option bit 8). digest is the content digest for this signer. The
	 * isCountersignature flag stops the recursion after one level.
	 */
	public final int verifySingle(TElPKCS7Signer signer, TElPKCS7SignedData signedData, byte[] digest, TElASN1DataSource dataSource, boolean isCountersignature)
	{
		try
		{
			byte[] decryptedDigest;
			byte[] h;
			TElX509Certificate foundCert;
			int realSigAlg;
			int realHashAlg;
			TSBInteger saltLen;
			TSBInteger keyLen;
			TSBInteger trLen;
			TSBInteger mgfHash;
			TSBInteger hashAlg;
			int result;
			saltLen = new TSBInteger();
			mgfHash = new TSBInteger();
			trLen = new TSBInteger();
			keyLen = new TSBInteger();
			hashAlg = new TSBInteger();
			decryptedDigest = new byte[0];
			// The PSS output parameters start at zero before readPSSParams fills them.
			TSBInteger.assign(0).fpcDeepCopy(saltLen);
			TSBInteger.assign(0).fpcDeepCopy(mgfHash);
			TSBInteger.assign(0).fpcDeepCopy(trLen);
			TSBInteger.assign(0).fpcDeepCopy(keyLen);
			TSBInteger.assign(0).fpcDeepCopy(hashAlg);
			foundCert = findSignerCertificate(signer);
			if ( (foundCert == null) )
			{
				// 8194 means neither enabled certificate source held a certificate matching the
				// signer.
				return 8194;
			}
			realSigAlg = SBConstants.getSigAlgorithmByOID(signer.getDigestEncryptionAlgorithm());
			FAlgorithm = realSigAlg;
			boolean isRSA = system.fpc_bitset_from_string("").contains(realSigAlg);
			boolean isECDSA = (realSigAlg >= 15 && realSigAlg <= 21) || (realSigAlg >= 27 && realSigAlg <= 32)
			    || (realSigAlg >= 52 && realSigAlg <= 59) || (realSigAlg >= 70 && realSigAlg <= 85);
			// This value stays the result when RSA decryption fails, and also when the DSA, ECDSA
			// or GOST verifier returns false.
			result = 8204;
			if ( isRSA && (foundCert.getPublicKeyAlgorithm() == 0) )
			{
				byte[][] decryptedRef = new byte[1][];
				system.fpc_initialize_array_dynarr(decryptedRef, 0);
				decryptedRef[0] = decryptedDigest;
				boolean decrypted = decryptRSAForSigner(foundCert, signer, decryptedRef);
				decryptedDigest = decryptedRef[0];
				if ( !decrypted )
				{
					return result;
				}
			}
			else
			{
				// the certificate key must fit the signature algorithm
				if ( !((realSigAlg == 11 && (foundCert.getPublicKeyAlgorithm() == 0 || foundCert.getPublicKeyAlgorithm() == 11))
				    || ((realSigAlg == 4 || realSigAlg == 5) && foundCert.getPublicKeyAlgorithm() == 4)
				    || (isECDSA && foundCert.getPublicKeyAlgorithm() == 21)
				    || (realSigAlg == 26 && foundCert.getPublicKeyAlgorithm() == 24)) )
				{
					return 8200;
				}
			}
			realHashAlg = SBConstants.getHashAlgorithmByOID(signer.getDigestAlgorithm());
			// Same option-0x20 fallback as in internalVerify. If it fails too, realHashAlg stays
			// 32767.
			if ( (realHashAlg == 32767 && ((short) (getVerificationOptions() & 0x20)
			    == 32)) )
			{
				realHashAlg = SBConstants.getAlgorithmByOID(signer.getDigestAlgorithm(), false);
				if ( (realHashAlg != 32767) )
				{
					realHashAlg = SBConstants.getHashAlgorithmBySigAlgorithm(realHashAlg);
				}
			}
			// Without authenticated attributes the signature covers the content digest itself.
			// With them, it covers the hash of their DER encoding, which in turn carries the
			// content digest.
			if ( (signer.getAuthenticatedAttributes().getCount() <= 0) )
			{
				h = SBUtils.cloneArray(digest);
			}
			else
			{
				TElHashFunction hash;
				try
				{
					hash = new TElHashFunction(realHashAlg, (TElCPParameters) null, FCryptoProviderManager, (TElCustomCryptoProvider) null);
				}
				catch (Exception e3)
				{
					if (SBUtils.defaultExceptionHandler(e3))
						throw e3;
					// An unusable hash algorithm for the attributes yields 8212.
					return 8212;
				}
				try
				{
					byte[] attrsPlain = signer.getAuthenticatedAttributesPlain();
					byte[] attrsPlain1 = signer.getAuthenticatedAttributesPlain();
					hash.update(attrsPlain, 0, attrsPlain1 == (byte[])null ? 0 : attrsPlain1.length);
					h = hash.finish();
				}
				finally
				{
					Object[] os = {hash};
					SBUtils.freeAndNil(os);
				}
			}
			// FAlgorithm ends up holding the signer's hash algorithm, which getHashAlgorithm
			// reports.
			FAlgorithm = realHashAlg;
			if ( (realSigAlg == 4 || realSigAlg == 5) )
			{
				if ( (verifyDSA(foundCert, signer, h)) )
				{
					result = 0;
				}
			}
			else
			{
				if ( isRSA )
				{
					// For RSA the decrypted digest must equal h byte for byte; otherwise the
					// result is 8205.
					if ( (SBUtils.compareContent(h, decryptedDigest)) )
					{
						result = 0;
					}
					else
					{
						result = 8205;
					}
				}
				else
				{
					if ( (realSigAlg == 11) )
					{
						FUsePSS = true;
						byte[] params = signer.getDigestEncryptionAlgorithmParams();
						byte[] params1 = signer.getDigestEncryptionAlgorithmParams();
						// The PSS parameters override the hash algorithm. Unreadable parameters,
						// or an empty h, reset FAlgorithm to 32767 and return 8200.
						if ( !TElRSAKeyMaterial.readPSSParams(TElRSAKeyMaterial.class, params, 0, params1 == (byte[])null ? 0 : params1.length, hashAlg, saltLen, mgfHash, trLen, keyLen) )
						{
							FAlgorithm = 32767;
							return 8200;
						}
						realHashAlg = TSBInteger.assign(hashAlg);
						FAlgorithm = realHashAlg;
						if ( (h == null ? 0 : h.length) == 0 )
						{
							FAlgorithm = 32767;
							return 8200;
						}
						if ( (verifyRSAPSS(foundCert, signer, h, realHashAlg, TSBInteger.assign(saltLen))) )
						{
							result = 0;
						}
						else
						{
							result = 8205;
						}
					}
					else
					{
						if ( isECDSA )
						{
							if ( (verifyECDSA(foundCert, signer, h)) )
							{
								result = 0;
							}
						}
						else
						{
							if ( (realSigAlg == 26) )
							{
								if ( (verifyGOST2001(foundCert, signer, h)) )
								{
									result = 0;
								}
							}
							else
							{
								// A signature algorithm without a verifier branch yields 8200.
								result = 8200;
							}
						}
					}
				}
			}
			// Countersignatures are checked only for top-level signers when enabled, which limits
			// the recursion to one level.
			if ( !FVerifyCountersignatures || isCountersignature )
			{
				return result;
			}
			// Countersignatures are examined only when the signer's own signature passed.
			if ( (result == 0) )
			{
				TElPKCS7Signer countersigner;
				ArrayList countersigners;
				int i;
				int j;
				int tmp1;
				countersigners = new ArrayList();
				try
				{
					countersigner = null;
					int tmp0 = signer.getUnauthenticatedAttributes().getCount() - 1;
					i = 0;
					if ( (tmp0 >= i) )
					{
						i--;
						do
						{
							i++;
							if ( SBUtils.compareContent(signer.getUnauthenticatedAttributes().getAttribute(i), TByteArrayConst.assign_2(SBConstants.SB_OID_COUNTER_SIGNATURE)) )
							{
								tmp1 = signer.getUnauthenticatedAttributes().getValue(i).getCount() - 1;
								j = 0;
								if ( (tmp1 >= j) )
								{
									j--;
									do
									{
										j++;
										byte[] item = signer.getUnauthenticatedAttributes().getValue(i).getItem(j);
										TElASN1ConstrainedTag tag = TElASN1ConstrainedTag.createInstance();
										boolean parsed = false;
										try
										{
											// Each countersignature value must parse as exactly
											// one SEQUENCE (tag 48, i.e. 0x30) that
											// processSignerInfo accepts as a SignerInfo.
											if ( tag.loadFromBuffer(item) && (tag.getCount() == 1) && tag.getField(0).checkType((byte)48, true) )
											{
												countersigner = new TElPKCS7Signer();
												if ( (SBPKCS7.processSignerInfo(tag.getField(0), countersigner) == 0) )
												{
													parsed = true;
												}
												else
												{
													Object[] os = {countersigner};
													SBUtils.freeAndNil(os);
													countersigner = (TElPKCS7Signer) os[0];
												}
											}
										}
										finally
										{
											Object[] os = {tag};
											SBUtils.freeAndNil(os);
										}
										if ( !parsed )
										{
											// A value that cannot be parsed sets 8210. The break
											// leaves only the value loop, so later attributes are
											// still parsed.
											result = 8210;
											break;
										}
										// The countersigner goes into the list first, so the
										// finally block frees it even if copying its identifier
										// throws.
										countersigners.add_2(countersigner);
										TElPKCS7Issuer Issuer = new TElPKCS7FakedIssuer();
										Issuer.setSerialNumber(countersigner.getIssuer().getSerialNumber());
										Issuer.getIssuer().setCount(countersigner.getIssuer().getIssuer().getCount());
										int tmp2 = Issuer.getIssuer().getCount() - 1;
										int k = 0;
										if ( (tmp2 >= k) )
										{
											k--;
											do
											{
												k++;
												Issuer.getIssuer().setOID(k, countersigner.getIssuer().getIssuer().getOID(k));
												Issuer.getIssuer().setValue(k, countersigner.getIssuer().getIssuer().getValue(k));
												Issuer.getIssuer().setTag(k, (byte)(0xFF & countersigner.getIssuer().getIssuer().getTag(k)));
												Issuer.getIssuer().setGroup(k, countersigner.getIssuer().getIssuer().getGroup(k));
											}
											while ( !(tmp2 <= k) );
										}
										// FCSCertIDs and FCSAttributes are not cleared between
										// signers of one message, so they accumulate across
										// signers. FCSVerificationResults is resized for each
										// signer.
										FCSCertIDs.add_2(Issuer);
										TElPKCS7Attributes attrs = new TElPKCS7Attributes();
										countersigner.getAuthenticatedAttributes().copy(attrs);
										countersigner.getUnauthenticatedAttributes().copy(attrs);
										FCSAttributes.add_2(attrs);
									}
									while ( !(tmp1 <= j) );
								}
							}
						}
						while ( !(tmp0 <= i) );
					}
					// One result slot per parsed countersigner of this signer.
					FCSVerificationResults = (int[]) system.fpc_setlength_dynarr_generic(FCSVerificationResults, new int[countersigners.getCount()], false, true);
					tmp1 = countersigners.getCount() - 1;
					int m = 0;
					if ( (tmp1 >= m) )
					{
						m--;
						do
						{
							m++;
							countersigner = (TElPKCS7Signer)countersigners.getItem(m);
							byte[] encryptedDigest = signer.getEncryptedDigest();
							realHashAlg = SBConstants.getHashAlgorithmByOID(countersigner.getDigestAlgorithm());
							// a countersignature signs the digest of the signer's signature value
							h = calculateDigest(encryptedDigest, 0, encryptedDigest == (byte[])null ? 0 : encryptedDigest.length, realHashAlg, null, null, false);
							if ( (h == null ? 0 : h.length) != 0 )
							{
								FCSVerificationResults[m] = 0;
							}
							else
							{
								FCSVerificationResults[m] = 8200;
							}
							if ( (FCSVerificationResults[m] == 0) )
							{
								// The recursive call runs with isCountersignature true, so it
								// checks neither countersignatures nor timestamps.
								FCSVerificationResults[m] = verifySingle(countersigner, null, h, null, true);
								if ( (FCSVerificationResults[m] == 0) )
								{
									// A countersigner with authenticated attributes must carry a
									// message-digest attribute equal to h. The scan stops at the
									// first such attribute, and a missing one gives 8205.
									if ( (countersigner.getAuthenticatedAttributes().getCount() > 0) )
									{
										int k;
										boolean res;
										res = false;
										int tmp2 = countersigner.getAuthenticatedAttributes().getCount() - 1;
										k = 0;
										if ( (tmp2 >= k) )
										{
											k--;
											do
											{
												k++;
												if ( SBUtils.compareContent(countersigner.getAuthenticatedAttributes().getAttribute(k), TByteArrayConst.assign_2(SBConstants.SB_OID_MESSAGE_DIGEST)) )
												{
													byte[] digest1;
													if ( (countersigner.getAuthenticatedAttributes().getValue(k).getCount() <= 0) )
													{
														digest1 = SBUtils.emptyArray();
													}
													else
													{
														digest1 = SBASN1Tree.unformatAttributeValue(countersigner.getAuthenticatedAttributes().getValue(k).getItem(0), new int[1]);
													}
													if ( !(SBUtils.compareContent(digest1, h)) )
													{
														FCSVerificationResults[m] = 8205;
													}
													else
													{
														FCSVerificationResults[m] = 0;
													}
													res = true;
													if ( (digest1 == null ? 0 : digest1.length) > 0 )
													{
														byte[][] digest1Ref = new byte[1][];
														system.fpc_initialize_array_dynarr(digest1Ref, 0);
														digest1Ref[0] = digest1;
														SBUtils.releaseArray(digest1Ref);
													}
												}
											}
											while ( !(res || (tmp2 <= k)) );
										}
										if ( !res )
										{
											FCSVerificationResults[m] = 8205;
										}
									}
								}
							}
							// The first failing countersignature turns a successful signer result
							// into 8210; later failures keep that code.
							if ( (FCSVerificationResults[m] != 0) && (result == 0) )
							{
								result = 8210;
							}
						}
						while ( !(tmp1 <= m) );
					}
				}
				finally
				{
					// The parsed countersigners are freed here; the identifier and attribute
					// copies in the countersignature lists outlive them.
					tmp1 = countersigners.getCount() - 1;
					j = 0;
					if ( (tmp1 >= j) )
					{
						j--;
						do
						{
							j++;
							((TElPKCS7Signer) countersigners.getItem(j)).Free();
						}
						while ( !(tmp1 <= j) );
					}
					Object[] os = {countersigners};
					SBUtils.freeAndNil(os);
				}
			}
			// Timestamps are checked only when everything so far passed and option bit 8 is set.
			if ( (result != 0) || ((short) (getVerificationOptions() & 8)
			    != 8) )
			{
				return result;
			}
			return verifyTimestamps(signer);
		}
		catch (Throwable t)
		{
			throw rethrow(t);
		}
	}


	/**
	 * Examines each timestamp-token attribute that has a value. It parses the first value and
	 * requires the token's message imprint to equal the hash of the signer's signature value. The
	 * first non-zero code is kept as the result, and 0 is returned when there are no token
	 * attributes. Every parsed info object is appended to FTimestamps, whatever its outcome.
	 */
	public final int verifyTimestamps(TElPKCS7Signer signer)
	{
		int result;
		byte[] hashOID;
		byte[] hashParams;
		result = 0;
		hashOID = new byte[0];
		hashParams = new byte[0];
		int tmp0 = signer.getUnauthenticatedAttributes().getCount() - 1;
		int i = 0;
		if ( (tmp0 >= i) )
		{
			i--;
			do
			{
				i++;
				if ( SBUtils.compareContent(signer.getUnauthenticatedAttributes().getAttribute(i), TByteArrayConst.assign_2(SBConstants.SB_OID_TIMESTAMP_TOKEN))
				    && (signer.getUnauthenticatedAttributes().getValue(i).getCount() > 0) )
				{
					byte[] buf = signer.getUnauthenticatedAttributes().getValue(i).getItem(0);
					TElClientTSPInfo info = new TElClientTSPInfo();
					int res = info.parseCMS(buf);
					// When parsing fails with validation result 81921, a token shaped as a
					// SEQUENCE of two SEQUENCEs is re-encoded from its second element and parsed
					// again.
					if ( (res != 0) && info.getLastValidationResult() == 81921 )
					{
						// retry with the second element of the token's outer SEQUENCE
						TElASN1ConstrainedTag content = TElASN1ConstrainedTag.createInstance();
						try
						{
							if ( (content.loadFromBuffer(buf)) && (content.getCount() == 1) && (content.getField(0).checkType((byte)48, true)) )
							{
								TElASN1ConstrainedTag topEnvlp = (TElASN1ConstrainedTag) content.getField(0);
								if ( (topEnvlp.getCount() == 2) && (topEnvlp.getField(0).checkType((byte)48, true)) && (topEnvlp.getField(1).checkType((byte)48, true)) )
								{
									byte[][] bufRef = new byte[1][];
									system.fpc_initialize_array_dynarr(bufRef, 0);
									bufRef[0] = buf;
									int[] outSize = {0};
									// The first saveToBuffer call is made with a zero size. The
									// size it reports is used to resize the buffer for the second
									// call, which writes the encoding.
									topEnvlp.getField(1).saveToBuffer(bufRef, 0, outSize);
									int size = outSize[0];
									byte[] encoded = (byte[]) system.fpc_setlength_dynarr_generic(bufRef[0], new byte[size], false, true);
									byte[][] encodedRef = new byte[1][];
									system.fpc_initialize_array_dynarr(encodedRef, 0);
									encodedRef[0] = encoded;
									int[] encodedSize = {size};
									topEnvlp.getField(1).saveToBuffer(encodedRef, 0, encodedSize);
									res = info.parseCMS((byte[]) system.fpc_setlength_dynarr_generic(encodedRef[0], new byte[encodedSize[0]], false, true));
								}
							}
						}
						finally
						{
							Object[] os = {content};
							SBUtils.freeAndNil(os);
						}
					}
					if ( (res == 0) )
					{
						// the message imprint must hold the hash of the signature value
						TElASN1ConstrainedTag content = TElASN1ConstrainedTag.createInstance();
						try
						{
							boolean loaded = content.loadFromBuffer(SBUtils.cloneArray(info.getMessageImprint()));
							// 8218 stays the result unless the imprint is a SEQUENCE of an
							// algorithm SEQUENCE and an OCTET STRING (tag 4) holding the matching
							// hash.
							res = 8218;
							if ( loaded && (content.getCount() == 1) && (content.getField(0).checkType((byte)48, true)) )
							{
								TElASN1ConstrainedTag topEnvlp = (TElASN1ConstrainedTag) content.getField(0);
								if ( (topEnvlp.getCount() == 2) && (topEnvlp.getField(0).checkType((byte)48, true)) && (topEnvlp.getField(1).checkType((byte)4, false)) )
								{
									byte[][] hashOIDRef = new byte[1][];
									system.fpc_initialize_array_dynarr(hashOIDRef, 0);
									hashOIDRef[0] = hashOID;
									byte[][] hashParamsRef = new byte[1][];
									system.fpc_initialize_array_dynarr(hashParamsRef, 0);
									hashParamsRef[0] = hashParams;
									// A non-zero code from parsing the algorithm identifier
									// becomes this token's result.
									int i2 = SBPKCS7Utils.processAlgorithmIdentifier(topEnvlp.getField(0), hashOIDRef, hashParamsRef, false);
									hashOID = hashOIDRef[0];
									hashParams = hashParamsRef[0];
									if ( (i2 != 0) )
									{
										res = i2;
									}
									else
									{
										TElHashFunction hash = new TElHashFunction(hashOID, (TElCPParameters) null, FCryptoProviderManager, (TElCustomCryptoProvider) null);
										byte[] computed;
										try
										{
											byte[] encryptedDigest = SBUtils.cloneArray(signer.getEncryptedDigest());
											hash.update(encryptedDigest, 0, encryptedDigest == (byte[])null ? 0 : encryptedDigest.length);
											computed = hash.finish();
										}
										finally
										{
											Object[] os = {hash};
											SBUtils.freeAndNil(os);
										}
										byte[] imprint = ((TElASN1SimpleTag) topEnvlp.getField(1)).getContent();
										int computedLen = computed == (byte[])null ? 0 : computed.length;
										// The imprint must match the computed hash in both length
										// and content.
										if ( (imprint == (byte[])null ? 0 : imprint.length) == computedLen && SBUtils.compareContent(imprint, computed) )
										{
											res = 0;
										}
									}
								}
							}
						}
						finally
						{
							Object[] os = {content};
							SBUtils.freeAndNil(os);
						}
					}
					// Only the first failure is kept, but parsing and collection continue for the
					// remaining tokens.
					if ( (result == 0) && (res != 0) )
					{
						result = res;
					}
					// The info object is kept even for failed tokens and is freed later by
					// clearTimestamps.
					FTimestamps.add_2(info);
				}
			}
			while ( !(tmp0 <= i) );
		}
		return result;
	}


	/**
	 * Returns 8198 for data without signers, and 8207 when the digest count differs from the
	 * signer count. Otherwise it checks the signers in order with the digest at the same index and
	 * stops at the first non-zero result. Each signer's attributes are copied into FAttributes
	 * just before that signer is checked.
	 */
	public final int verifyAllSignatures(TElPKCS7SignedData signedData, TElByteArrayList digests)
	{
		int result;
		if ( (signedData.getSignerCount() == 0) )
		{
			result = 8198;
		}
		else
		{
			if ( (signedData.getSignerCount() != digests.getCount()) )
			{
				result = 8207;
			}
			else
			{
				result = 0;
				int i;
				int tmp0 = signedData.getSignerCount() - 1;
				i = 0;
				if ( (tmp0 >= i) )
				{
					i--;
					do
					{
						i++;
						signedData.getSigner(i).getAuthenticatedAttributes().copy(FAttributes);
						signedData.getSigner(i).getUnauthenticatedAttributes().copy(FAttributes);
						result = verifySingle(signedData.getSigner(i), signedData, digests.getItem(i), null, false);
					}
					while ( (result == 0) && !(tmp0 <= i) );
				}
			}
		}
		return result;
	}


	/**
	 * Same per-signer loop as verifyAllSignatures, but it passes an empty digest together with a
	 * data source instead of precomputed digests, and it has no count check.
	 */
	public final int verifyAllSignatures2(TElPKCS7Message message, TElASN1DataSource source)
	{
		int result;
		if ( (message.getSignedData().getSignerCount() == 0) )
		{
			result = 8198;
		}
		else
		{
			result = 0;
			int i;
			int tmp0 = message.getSignedData().getSignerCount() - 1;
			i = 0;
			if ( (tmp0 >= i) )
			{
				i--;
				do
				{
					i++;
					message.getSignedData().getSigner(i).getAuthenticatedAttributes().copy(FAttributes);
					message.getSignedData().getSigner(i).getUnauthenticatedAttributes().copy(FAttributes);
					result = verifySingle(message.getSignedData().getSigner(i), message.getSignedData(), SBUtils.emptyArray(), source, false);
				}
				while ( (result == 0) && !(tmp0 <= i) );
			}
		}
		return result;
	}


	/**
	 * Verifies a message with embedded content, writing that content to outStm. A content size of
	 * 0 is passed because there is no separate content.
	 */
	public final int verify(TElStream inStm, TElStream outStm, long inSize)
	{
		FErrorInfo = "";
		return internalVerify(null, inStm, outStm, 0, inSize);
	}


	/**
	 * outLen is the output capacity on entry. When it is below the input length, nothing is
	 * parsed: outLen is set to the input length and 8196 is returned. Example: a 500-byte input
	 * with outLen 400 returns 8196 and outLen 500. Otherwise the content is copied out only if it
	 * fits, and outLen becomes the number of bytes read; if it does not fit, outLen keeps its
	 * value.
	 */
	public int verify(byte[] buffer, byte[] output, TSBInteger outLen)
	{
		FErrorInfo = "";
		int result;
		if ( !(TSBInteger.lower(outLen, buffer == (byte[])null ? 0 : buffer.length)) )
		{
			TElMemoryStream inMemStream = new TElMemoryStream();
			try
			{
				TElMemoryStream outMemStream = new TElMemoryStream();
				try
				{
					inMemStream.write(buffer, 0, buffer == (byte[])null ? 0 : buffer.length);
					inMemStream.setPosition(0);
					result = internalVerify(null, inMemStream, outMemStream, 0, 0);
					if ( TSBInteger.lower_or_equal(TSBInteger.assign((int)outMemStream.getLength()), outLen) )
					{
						outMemStream.setPosition(0);
						(TSBInteger.assign(outMemStream.read(output, 0, (int)outMemStream.getLength()))).fpcDeepCopy(outLen);
					}
				}
				finally
				{
					Object[] os = {outMemStream};
					SBUtils.freeAndNil(os);
				}
			}
			finally
			{
				Object[] os = {inMemStream};
				SBUtils.freeAndNil(os);
			}
		}
		else
		{
			(TSBInteger.assign(buffer == (byte[])null ? 0 : buffer.length)).fpcDeepCopy(outLen);
			result = 8196;
		}
		return result;
	}


	/**
	 * Verifies a message whose content comes separately from contentData; nothing is written out.
	 */
	public final int verifyDetached(TElStream contentData, TElStream message, long contentSize, long messageSize)
	{
		FErrorInfo = "";
		return internalVerify(contentData, message, null, contentSize, messageSize);
	}


	/**
	 * Copies both arrays into memory streams rewound to 0. A content size of 0 then makes
	 * internalVerify use the whole content stream.
	 */
	public int verifyDetached(byte[] contentData, byte[] message)
	{
		FErrorInfo = "";
		int result;
		TElMemoryStream contentStm = new TElMemoryStream();
		try
		{
			TElMemoryStream messageStm = new TElMemoryStream();
			try
			{
				contentStm.write(contentData, 0, contentData == (byte[])null ? 0 : contentData.length);
				contentStm.setPosition(0);
				messageStm.write(message, 0, message == (byte[])null ? 0 : message.length);
				messageStm.setPosition(0);
				result = internalVerify(contentStm, messageStm, null, 0, 0);
			}
			finally
			{
				Object[] os = {messageStm};
				SBUtils.freeAndNil(os);
			}
		}
		finally
		{
			Object[] os = {contentStm};
			SBUtils.freeAndNil(os);
		}
		return result;
	}


	/**
	 * Checks only the slice of count bytes starting at offset, via a copied array that is released
	 * afterwards.
	 */
	public static boolean isSignatureDetached(byte[] message, int offset, int count)
	{
		boolean result;
		byte[] msg;
		msg = SBUtils.cloneArray(message, offset, count);
		try
		{
			result = isSignatureDetached(msg);
		}
		finally
		{
			byte[][] msgRef = new byte[1][];
			system.fpc_initialize_array_dynarr(msgRef, 0);
			msgRef[0] = msg;
			SBUtils.releaseArray(msgRef);
		}
		return result;
	}


	/**
	 * Copies both slices and delegates to the array overload. Both copies are released even when
	 * verification throws.
	 */
	public final int verifyDetached(byte[] contentData, int contentOffset, int contentCount, byte[] message, int messageOffset, int messageCount)
	{
		int result;
		byte[] content;
		byte[] msg;
		msg = new byte[0];
		content = SBUtils.cloneArray(contentData, contentOffset, contentCount);
		try
		{
			msg = SBUtils.cloneArray(message, messageOffset, messageCount);
			result = verifyDetached(content, msg);
		}
		finally
		{
			byte[][] contentRef = new byte[1][];
			system.fpc_initialize_array_dynarr(contentRef, 0);
			contentRef[0] = content;
			byte[][] msgRef = new byte[1][];
			system.fpc_initialize_array_dynarr(msgRef, 0);
			msgRef[0] = msg;
			SBUtils.releaseArrays(contentRef, msgRef);
		}
		return result;
	}


	/**
	 * The temporary output is sized to the capacity in outLen. Bytes are copied to outBuffer at
	 * outOffset only when verification returns 0, using the length verify left in outLen.
	 */
	public final int verify(byte[] inBuffer, int inOffset, int inCount, byte[] outBuffer, int outOffset, TSBInteger outLen)
	{
		int result;
		byte[] in;
		byte[] out;
		out = new byte[0];
		in = SBUtils.cloneArray(inBuffer, inOffset, inCount);
		try
		{
			out = (byte[]) system.fpc_setlength_dynarr_generic(out, new byte[TSBInteger.assign(outLen)], false, true);
			result = verify(in, out, outLen);
			if ( (result == 0) )
			{
				SBUtils.sbMove(out, 0, outBuffer, outOffset, TSBInteger.assign(outLen));
			}
		}
		finally
		{
			byte[][] inRef = new byte[1][];
			system.fpc_initialize_array_dynarr(inRef, 0);
			inRef[0] = in;
			byte[][] outRef = new byte[1][];
			system.fpc_initialize_array_dynarr(outRef, 0);
			outRef[0] = out;
			SBUtils.releaseArrays(inRef, outRef);
		}
		return result;
	}


	/**
	 * Returns a copy of the handler, so changing the returned object does not change the stored
	 * one.
	 */
	public TSBCertIDsEvent getOnCertIDs()
	{
		TSBCertIDsEvent result = new TSBCertIDsEvent();
		FOnCertIDs.fpcDeepCopy(result);
		return result;
	}


	/**
	 * Copies value into the stored handler. A null value throws NullPointerException.
	 */
	public void setOnCertIDs(TSBCertIDsEvent value)
	{
		value.fpcDeepCopy(FOnCertIDs);
	}


	public TElCustomCertStorage getCertStorage()
	{
		return FCertStorage;
	}


	public final void setCertStorage(TElCustomCertStorage value)
	{
		FCertStorage = value;
	}


	public TElPKCS7Attributes getAttributes()
	{
		return FAttributes;
	}


	public final int getCertIDCount()
	{
		return FCertIDs.getCount();
	}


	public final TElPKCS7Issuer getCertID(int index)
	{
		// Out-of-range indexes give null rather than an exception; the two countersignature
		// getters below behave the same way.
		if (  (index < 0) || (FCertIDs.getCount() <= index))
			return null;
		else
			return ((TElPKCS7Issuer)FCertIDs.getItem(index));
	}


	public final TElPKCS7Attributes getCountersignatureAttribute(int index)
	{
		if (  (index < 0) || (FCSAttributes.getCount() <= index))
			return null;
		else
			return ((TElPKCS7Attributes)FCSAttributes.getItem(index));
	}


	public final int getCountersignatureCertIDCount()
	{
		return FCSCertIDs.getCount();
	}


	/**
	 * Returns 8214 when index is at or beyond the number of results from the last countersignature
	 * check.
	 */
	public final int getCountersignatureVerificationResult(int index)
	{
		int result;
		int n;
		if ( (FCSVerificationResults == null)  )
		{
			n = 0;
		}
		else
		{
			n = FCSVerificationResults.length;
		}
		if ( (n <= index) )
		{
			result = 8214;
		}
		else
		{
			result = FCSVerificationResults[index];
		}
		return result;
	}


	public final TElPKCS7Issuer getCountersignatureCertID(int index)
	{
		if (  (index < 0) || (FCSCertIDs.getCount() <= index))
			return null;
		else
			return ((TElPKCS7Issuer)FCSCertIDs.getItem(index));
	}


	public TElMemoryCertStorage getCertificates()
	{
		return FCertificates;
	}


	public int getHashAlgorithm()
	{
		return FAlgorithm;
	}


	public boolean getInputIsDigest()
	{
		return FInputIsDigest;
	}


	public void setInputIsDigest(boolean value)
	{
		FInputIsDigest = value;
	}


	public int getMacAlgorithm()
	{
		return FMacAlgorithm;
	}


	public short getVerificationOptions()
	{
		return FVerificationOptions;
	}


	public void setVerificationOptions(short value)
	{
		FVerificationOptions = value;
	}


	/**
	 * Alias of getTimestamp.
	 */
	public final TElClientTSPInfo getTimestamps(int index)
	{
		return getTimestamp(index);
	}


	public final TElClientTSPInfo getTimestamp(int index)
	{
		// The index goes straight to the list. Valid indexes run from 0 to getTimestampCount() -
		// 1.
		return (TElClientTSPInfo)FTimestamps.getItem(index);
	}


	public final int getTimestampCount()
	{
		return FTimestamps.getCount();
	}


	public TSBMessageSignatureType getSignatureType()
	{
		return FSignatureType;
	}


	public boolean getUsePSS()
	{
		return FUsePSS;
	}


	public boolean getVerifyCountersignatures()
	{
		return FVerifyCountersignatures;
	}


	public void setVerifyCountersignatures(boolean value)
	{
		FVerifyCountersignatures = value;
	}


	public Date getSigningTime()
	{
		return FSigningTime;
	}


	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The cast to T is unchecked, so any Throwable is thrown as is. Callers write "throw
		// rethrow(t)" so the compiler treats that line as ending the method.
		throw (T) thrown;
	}

	
	/**
	 * Starts at, and is reset to, the value for OLE date 0. extractValuesFromAttributes replaces
	 * it when a signing-time attribute is decoded.
	 */
	protected Date FSigningTime = SBUtils.dateTimeFromOADate(0.0d);
	
	
}
