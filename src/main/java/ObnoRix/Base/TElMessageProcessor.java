/*
 * Shared base for message processing: it hashes or MACs message content, wraps and unwraps
 * content-encryption keys for RSA, RSA-OAEP and GOST R 34.10-2001 recipients, signs digests with
 * RSA, and checks DSA, ECDSA, GOST and RSA-PSS signatures. Content reaches the hashing methods as
 * a byte slice, a data source, or the content parts of signed or authenticated data. It is read in
 * fixed-size chunks, with progress reported through doProgress, whose cancel flag becomes a thrown
 * cancellation error. Crypto work is done by objects created per call, given the shared crypto
 * provider manager where their constructors take one, and freed in finally blocks. Most encrypt,
 * decrypt and sign calls run twice: first with zero output length to learn the size, then into an
 * array of that size, which is then trimmed to the bytes actually written.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElMessageProcessor extends TSBBaseObject
{
	/**
	 * When true, alignEncrypted left-pads RSA and RSA-OAEP ciphertexts with zeros up to the
	 * certificate's modulus length before fillRecipient stores them.
	 */
	protected boolean FAlignEncryptedKey;
	/**
	 * Handed to every hash function, RSA, DSA and EC key material and crypto object these methods
	 * create, so all of them use the same provider selection.
	 */
	protected TElCustomCryptoProviderManager FCryptoProviderManager;
	/**
	 * Filled only by calculateDigest when it swallows an exception; the two codes below are
	 * updated only for the library's own error type, so after other exceptions they keep older
	 * values.
	 */
	protected String FErrorInfo;
	protected int FErrorInfoCode;
	protected int FErrorInfoSupplCode;
	/**
	 * Kept as a private copy by setGOSTParamSet; fillRecipient fills it from the certificate's
	 * encryption parameter set only while it is still empty.
	 */
	protected byte[] FGOSTParamSet;
	/**
	 * When true, certificates whose public key algorithm is plain RSA (0) are sent down the
	 * RSA-OAEP path in both encryptKey and fillRecipient.
	 */
	protected boolean FUseOAEP;
	/**
	 * Called by decryptKey instead of local decryption when FRemoteDecryption is set; the handler
	 * is expected to place the decrypted key in the array slot it receives.
	 */
	protected TSBMessageDecryptorRemoteDecryptEvent FOnRemoteDecrypt = new TSBMessageDecryptorRemoteDecryptEvent();
	/**
	 * Called by doProgress with total, processed and a cancel flag; a handler that sets the flag
	 * makes the running operation throw a cancellation error.
	 */
	protected TSBProgressEvent FOnProgress = new TSBProgressEvent();
	// 32767 stands for "no hash algorithm chosen"
	protected int FOAEPHashAlgorithm = 32767;
	/**
	 * Chooses between the remote handler and the local per-algorithm decryption in decryptKey.
	 */
	protected boolean FRemoteDecryption = false;
	
	/**
	 * Feeds the same byte slice to each hash function in state.HashFunctions, in list order, so
	 * all digests see identical input. Nothing is finished here; calculateDigests calls finish
	 * once all content has been fed. An empty list makes this a no-op.
	 */
	public static final void updateDigests(DigestState state, byte[] buffer, int pos, int count)
	{
		TElHashFunction h = (TElHashFunction)null;
		int i;
		int hashCount;
		// hashCount is the last valid index, so an empty list gives -1 and the guard skips the
		// loop.
		hashCount = (state.HashFunctions.getCount()) - 1;
		if (hashCount >= 0)
			for (i = 0; i <= hashCount; i++)
			{
				h = (TElHashFunction)state.HashFunctions.getItem(i);
				h.update(buffer, pos, count);
			}
	}
	
	
	/**
	 * The owner argument is not stored; this constructor behaves like the parameterless one.
	 */
	public TElMessageProcessor(TObject AOwner)
	{
		super();
	}
	
	public TElMessageProcessor()
	{
	}
	
	public static void initTypedConsts()
	{
	}
	
	/**
	 * Returns a new array in every case. With alignment on and a ciphertext shorter than the RSA
	 * modulus, the result has the modulus length with the ciphertext right-aligned behind leading
	 * zeros; otherwise it is a plain copy. Example: a 256-byte modulus and a 255-byte ciphertext
	 * give dif 1, so byte 0 is zero and the ciphertext fills bytes 1 to 255. The certificate key
	 * must be RSA key material when alignment is on, or the cast fails.
	 */
	public final byte[] alignEncrypted(byte[] encrypted, TElX509Certificate cert)
	{
		byte[] a = null;
		byte[] modulus;
		int modulusLen;
		int dif;
		int size;
		if (FAlignEncryptedKey)
		{
			modulus = ((TElRSAKeyMaterial)cert.getKeyMaterial()).getPublicModulus();
			// A null modulus counts as length 0, so no padding is ever applied in that case.
			modulusLen = (modulus != null ? (modulus.length) : 0);
			if ((encrypted != null ? (encrypted.length) : 0) < modulusLen)
			{
				// The modulus is read again here; size equals modulusLen, and dif is always
				// positive because of the check above.
				modulus = ((TElRSAKeyMaterial)cert.getKeyMaterial()).getPublicModulus();
				size = (modulus != null ? (modulus.length) : 0);
				dif = size - (encrypted != null ? (encrypted.length) : 0);
				a = (byte[])system.fpc_setlength_dynarr_generic(new byte[] {}, new byte[size], false, true);
				// Zero-filling makes the leading dif bytes zero before the ciphertext is copied in
				// after them.
				system.fillchar(a, (a != null ? (a.length) : 0), (byte)0);
				// Copying to offset dif puts the last ciphertext byte in the last slot, keeping
				// the big-endian value unchanged.
				SBUtils.sbMove(encrypted, 0, a, dif, (encrypted != null ? (encrypted.length) : 0));
			}
			else
			{
				a = SBUtils.cloneArray(encrypted);
			}
		}
		else
		{
			a = SBUtils.cloneArray(encrypted);
		}
		return a;
	}
	
	/**
	 * Computes one digest by wrapping a single hash function in a list and reusing
	 * calculateDigests, which picks the content source. Cancellation errors pass through; the
	 * library's own errors are recorded in the error fields and give an empty array; other
	 * exceptions are rethrown when the default handler asks for it, else only their message is
	 * kept and an empty array is returned.
	 */
	public final byte[] calculateDigest(byte[] buffer, int pos, int count, int algorithm, TObject signOrAuth, TElASN1DataSource signedContent, boolean isEncapsulated)
	{
		ArrayList l = null;
		TElByteArrayList lH = null;
		TElHashFunction h = (TElHashFunction)null;
		byte[] result = null;
		try
		{
			result = new byte[] {};
			l = new ArrayList();
			lH = new TElByteArrayList();
			try
			{
				// The hash function is created inside the try so an unknown algorithm id also ends
				// up in the catch blocks below and yields an empty result.
				h = new TElHashFunction(algorithm, (TElCPParameters)null, FCryptoProviderManager, (TElCustomCryptoProvider)null);
				try
				{
					l.add_2(h);
					// The same list serves as input of hash functions, and lH is filled with one
					// finished digest per function, so item 0 belongs to this algorithm.
					calculateDigests(buffer, pos, count, l, lH, signOrAuth, signedContent, isEncapsulated);
					// Stays the empty array set above if no digest was produced.
					if (lH.getCount() > 0)
						result = SBUtils.cloneArray(lH.getItem(0));
				}
				finally
				{
					// The hash function is freed before the two lists holding references to it and
					// its digest.
					Object[] tempVar = new Object[1];
					tempVar[0] = h;
					SBUtils.freeAndNil(tempVar);
					h = (TElHashFunction)tempVar[0];
				}
			}
			finally
			{
				Object[] tempVar2 = new Object[1];
				tempVar2[0] = l;
				SBUtils.freeAndNil(tempVar2);
				l = (ArrayList)tempVar2[0];
				Object[] tempVar3 = new Object[1];
				tempVar3[0] = lH;
				SBUtils.freeAndNil(tempVar3);
				lH = (TElByteArrayList)tempVar3[0];
			}
		}
		catch (EElMessageUserCancelledError __ex)
		{
			// user cancellation is passed on unchanged
			throw __ex;
		}
		catch (EObnoRixError __ex)
		{
			FErrorInfo = __ex.getMessage();
			FErrorInfoCode = __ex.getErrorCode();
			FErrorInfoSupplCode = __ex.getSupplErrorCode();
			return SBUtils.emptyArray();
		}
		catch (Exception __ex)
		{
			if (SBUtils.defaultExceptionHandler(__ex))
				throw __ex;
			FErrorInfo = __ex.getMessage();
			return SBUtils.emptyArray();
		}
		return result;
	}
	
	/**
	 * Hashes content with every function in lH and puts one finished digest per function into
	 * digestBag. The source is picked in this order: the slice when count is positive, else
	 * signedContent, else the content parts of signed or authenticated data. With none of these,
	 * nothing is fed and the bag receives digests of empty input. Progress and cancellation are
	 * checked only when isEncapsulated is true.
	 */
	public final void calculateDigests(byte[] buffer, int pos, int count, ArrayList lH, TElByteArrayList digestBag, TObject signOrAuth, TElASN1DataSource signedContent, boolean isEncapsulated)
	{
		TElHashFunction h = (TElHashFunction)null;
		DigestState digests = new DigestState();
		byte[] hash = null;
		long sr;
		int i;
		int hashCount;
		TElPKCS7SignedData sd;
		TElPKCS7AuthenticatedData auth;
		long sz;
		long szProcessed;
		long partProcessed;
		hash = new byte[] {};
		digests.HashFunctions = lH;
		// A 32768-byte scratch buffer is reused for every chunk read from a data source and
		// released in the finally block even when cancellation throws.
		hash = (byte[])system.fpc_setlength_dynarr_generic(new byte[] {}, new byte[32768], false, true);
		try
		{
			// A positive count means the whole slice is hashed in one update, with progress
			// reported once before (0 of count) and once after (count of count).
			if (count > 0)
			{
				if (isEncapsulated && (!doProgress(count, 0)))
					raiseCancelledByUserError();
				updateDigests(digests, buffer, pos, count);
				if (isEncapsulated && (!doProgress(count, count)))
					raiseCancelledByUserError();
			}
			else
			{
				if (signedContent != null)
				{
					if (isEncapsulated && (!doProgress(signedContent.getSize(), 0)))
						raiseCancelledByUserError();
					szProcessed = 0L;
					// szProcessed is both the read offset and the progress counter; the loop ends
					// once it reaches the source size.
					while (signedContent.getSize() > szProcessed)
					{
						// Each read asks for at most 32768 bytes from offset szProcessed and
						// returns the number read. Example: a 70000-byte source is read as 32768,
						// 32768 and 4464 bytes.
						sr = TSBInteger.assign_2(signedContent.read(hash, 0 + (0), (hash != null ? (hash.length) : 0), szProcessed));
						szProcessed = szProcessed + sr;
						updateDigests(digests, hash, 0 + (0), (int)sr);
						if (isEncapsulated && (!doProgress(signedContent.getSize(), szProcessed)))
							raiseCancelledByUserError();
					}
				}
				else
				{
					if (signOrAuth instanceof TElPKCS7SignedData)
					{
						sd = (TElPKCS7SignedData)signOrAuth;
						sz = 0L;
						// A first pass adds up all part sizes so progress can be reported against
						// the total of all parts, not per part.
						hashCount = (sd.getContentPartCount()) - 1;
						if (hashCount >= 0)
							for (i = 0; i <= hashCount; i++)
							{
								sz = sz + sd.getContentPart(i).getSize();
							}
						if (isEncapsulated && (!doProgress(sz, 0L)))
							raiseCancelledByUserError();
						// szProcessed runs across all parts for progress, while partProcessed
						// restarts at 0 for each part as its own read offset.
						szProcessed = 0L;
						hashCount = (sd.getContentPartCount()) - 1;
						if (hashCount >= 0)
							for (i = 0; i <= hashCount; i++)
							{
								// read position within the current part
								partProcessed = 0L;
								while (sd.getContentPart(i).getSize() > partProcessed)
								{
									sr = TSBInteger.assign_2(sd.getContentPart(i).read(hash, 0 + (0), (hash != null ? (hash.length) : 0), partProcessed));
									partProcessed = partProcessed + sr;
									szProcessed = szProcessed + sr;
									updateDigests(digests, hash, 0 + (0), (int)sr);
									if (isEncapsulated && (!doProgress(sz, szProcessed)))
										raiseCancelledByUserError();
								}
							}
					}
					else
					{
						// Authenticated data is handled exactly like signed data; any other object
						// type, with no buffer and no data source, hashes nothing.
						if (signOrAuth instanceof TElPKCS7AuthenticatedData)
						{
							auth = (TElPKCS7AuthenticatedData)signOrAuth;
							sz = 0L;
							hashCount = (auth.getContentPartCount()) - 1;
							if (hashCount >= 0)
								for (i = 0; i <= hashCount; i++)
								{
									sz = sz + auth.getContentPart(i).getSize();
								}
							if (isEncapsulated && (!doProgress(sz, 0L)))
								raiseCancelledByUserError();
							szProcessed = 0L;
							hashCount = (auth.getContentPartCount()) - 1;
							if (hashCount >= 0)
								for (i = 0; i <= hashCount; i++)
								{
									// read position within the current part
									partProcessed = 0L;
									while (auth.getContentPart(i).getSize() > partProcessed)
									{
										sr = TSBInteger.assign_2(auth.getContentPart(i).read(hash, 0 + (0), (hash != null ? (hash.length) : 0), partProcessed));
										partProcessed = partProcessed + sr;
										szProcessed = szProcessed + sr;
										updateDigests(digests, hash, 0 + (0), (int)sr);
										if (isEncapsulated && (!doProgress(sz, szProcessed)))
											raiseCancelledByUserError();
									}
								}
						}
					}
				}
			}
			// The bag is cleared first, so its item i always corresponds to hash function i in the
			// list.
			digestBag.clear();
			hashCount = (digests.HashFunctions.getCount()) - 1;
			for (i = 0; i <= hashCount; i++)
			{
				h = (TElHashFunction)digests.HashFunctions.getItem(i);
				digestBag.add(h.finish());
			}
		}
		finally
		{
			byte[][] hashRef = new byte[1][];
			system.fpc_initialize_array_dynarr(hashRef, 0);
			hashRef[0] = hash;
			SBUtils.releaseArray(hashRef);
		}
	}
	
	/**
	 * Computes an HMAC with the given key and stores it in mac[0], returning true on success. If
	 * the hash function cannot be created, the key material is freed and false is returned unless
	 * the default handler rethrows. Sources are tried in order: a non-empty buffer, signedContent,
	 * then the parts of authenticated data; signed data is not used here. With no usable source
	 * the result is false and mac[0] is untouched.
	 */
	public final boolean calculateMAC(byte[] buffer, int pos, int count, byte[] key, byte[][] mac, int algorithm, TObject signOrAuth, TElASN1DataSource signedContent, boolean isEncapsulated)
	{
		TElHMACKeyMaterial mackm = (TElHMACKeyMaterial)null;
		TElHashFunction h = (TElHashFunction)null;
		byte[] hash = null;
		byte[][] hashRef;
		int sr;
		int i;
		int hashCount;
		TElPKCS7AuthenticatedData auth;
		long sz;
		long szProcessed;
		long partProcessed;
		boolean retVal = false;
		hash = new byte[] {};
		retVal = false;
		mackm = new TElHMACKeyMaterial(null);
		mackm.setKey(key);
		try
		{
			// The key material carries the HMAC key; passing it to the hash function constructor
			// makes the hash keyed.
			h = new TElHashFunction(algorithm, mackm, FCryptoProviderManager, null);
		}
		catch (Exception __ex)
		{
			if (SBUtils.defaultExceptionHandler(__ex))
				throw __ex;
			Object[] tempVar2 = new Object[1];
			tempVar2[0] = mackm;
			SBUtils.freeAndNil(tempVar2);
			mackm = (TElHMACKeyMaterial)tempVar2[0];
			return retVal;
		}
		try
		{
			// The branch is chosen by the buffer's length rather than by count, so a non-empty
			// buffer with count 0 produces the MAC of zero bytes.
			if ((buffer != null ? (buffer.length) : 0) != 0)
			{
				if (isEncapsulated && (!doProgress(count, 0)))
					raiseCancelledByUserError();
				h.update((byte[])buffer, pos, count);
				// The MAC is stored before the final progress call, so a cancel at that point
				// throws with mac[0] already set.
				mac[0] = SBUtils.cloneArray(h.finish());
				if (isEncapsulated && (!doProgress(count, count)))
					raiseCancelledByUserError();
				retVal = true;
			}
			else
			{
				if (signedContent != null)
				{
					if (isEncapsulated && (!doProgress(signedContent.getSize(), 0)))
						raiseCancelledByUserError();
					// The 65536-byte chunk buffer is allocated only on the streamed paths and
					// released before the MAC is finished.
					hash = (byte[])system.fpc_setlength_dynarr_generic(new byte[] {}, new byte[65536], false, true);
					szProcessed = 0L;
					while (signedContent.getSize() > szProcessed)
					{
						sr = TSBInteger.assign(signedContent.read(hash, 0 + (0), (hash != null ? (hash.length) : 0), szProcessed));
						szProcessed = szProcessed + sr;
						h.update((byte[])hash, 0 + (0), sr);
						if (isEncapsulated && (!doProgress(signedContent.getSize(), szProcessed)))
							raiseCancelledByUserError();
					}
					hashRef = new byte[1][];
					system.fpc_initialize_array_dynarr(hashRef, 0);
					hashRef[0] = hash;
					SBUtils.releaseArray(hashRef);
					mac[0] = SBUtils.cloneArray(h.finish());
					retVal = true;
				}
				else
				{
					if (signOrAuth instanceof TElPKCS7AuthenticatedData)
					{
						auth = (TElPKCS7AuthenticatedData)signOrAuth;
						sz = 0L;
						// As in calculateDigests, part sizes are summed first so progress reports
						// against the overall total.
						hashCount = (auth.getContentPartCount()) - 1;
						if (hashCount >= 0)
							for (i = 0; i <= hashCount; i++)
							{
								sz = sz + auth.getContentPart(i).getSize();
							}
						if (isEncapsulated && (!doProgress(sz, 0L)))
							raiseCancelledByUserError();
						hash = (byte[])system.fpc_setlength_dynarr_generic(new byte[] {}, new byte[65536], false, true);
						szProcessed = 0L;
						hashCount = (auth.getContentPartCount()) - 1;
						if (hashCount >= 0)
							for (i = 0; i <= hashCount; i++)
							{
								// read position within the current part
								partProcessed = 0L;
								// partProcessed is the read offset inside the current part;
								// szProcessed accumulates over all parts for progress only.
								while (auth.getContentPart(i).getSize() > partProcessed)
								{
									sr = TSBInteger.assign(auth.getContentPart(i).read(hash, 0 + (0), (hash != null ? (hash.length) : 0), partProcessed));
									partProcessed = partProcessed + sr;
									szProcessed = szProcessed + sr;
									h.update((byte[])hash, 0 + (0), sr);
									if (isEncapsulated && (!doProgress(sz, szProcessed)))
										raiseCancelledByUserError();
								}
							}
						hashRef = new byte[1][];
						system.fpc_initialize_array_dynarr(hashRef, 0);
						hashRef[0] = hash;
						SBUtils.releaseArray(hashRef);
						mac[0] = SBUtils.cloneArray(h.finish());
						retVal = true;
					}
				}
			}
		}
		finally
		{
			// The hash function is freed before the key material it was built with.
			Object[] tempVar = new Object[1];
			tempVar[0] = h;
			SBUtils.freeAndNil(tempVar);
			h = (TElHashFunction)tempVar[0];
			Object[] tempVar3 = new Object[1];
			tempVar3[0] = mackm;
			SBUtils.freeAndNil(tempVar3);
			mackm = (TElHMACKeyMaterial)tempVar3[0];
		}
		return retVal;
	}
	
	/**
	 * Unwraps a GOST R 34.10-2001 transported key. The recipient's encrypted key must be DER of
	 * the form SEQUENCE { SEQUENCE { OCTET STRING ciphertext, OCTET STRING MAC }, [0] { OID, [0] {
	 * SEQUENCE algorithm, BIT STRING ephemeral key }, OCTET STRING UKM } }, the shape
	 * encryptGOST2001 writes. The ephemeral key's parameter sets must equal the recipient's and
	 * the key must be 64 bytes. Any mismatch returns false with decrypted[0] untouched.
	 */
	public final boolean decryptGOST2001(TElX509Certificate cert, TElPKCS7Recipient recipient, byte[][] decrypted)
	{
		int i;
		int size;
		TElGOST2001PublicKeyCrypto crypto = (TElGOST2001PublicKeyCrypto)null;
		byte[] ukm = null,
		epk = null;
		boolean result = false;
		byte[] encParams = {};
		byte[] CEKMAC = {};
		byte[] UKM = {};
		TElASN1ConstrainedTag asn1 = (TElASN1ConstrainedTag)null,
		asn1mp = (TElASN1ConstrainedTag)null;
		TElASN1ConstrainedTag transport;
		TElASN1ConstrainedTag keyInfo;
		TElASN1ConstrainedTag agreementInfo;
		TElAlgorithmIdentifier algId;
		TElGOST3410AlgorithmIdentifier gostAlgId;
		TElGOST3410AlgorithmIdentifier keyAlgId;
		// The local named ukm holds a copy of the whole encoded transport blob, not the UKM value,
		// which is read later into UKM.
		ukm = SBUtils.cloneArray(recipient.getEncryptedKey());
		result = false;
		asn1 = TElASN1ConstrainedTag.createInstance();
		try
		{
			// Exactly one top-level element is required; loadFromBufferSingle returns a negative
			// value on a parse failure.
			if ((asn1.loadFromBufferSingle(ukm, 0 + (0), (ukm != null ? (ukm.length) : 0)) >= 0) && (asn1.getCount() == 1) && asn1.getField(0).checkType((byte)SBASN1Tree.SB_ASN1_SEQUENCE, true))
			{
				transport = (TElASN1ConstrainedTag)asn1.getField(0);
				// 0 once the ephemeral key parameters match the recipient's key
				i = 2;
				// 0xA0 is the context-specific constructed tag [0]
				if ((transport.getCount() == 2) && transport.getField(0).checkType((byte)SBASN1Tree.SB_ASN1_SEQUENCE, true) && transport.getField(1).checkType((byte)0xA0, true))
				{
					keyInfo = (TElASN1ConstrainedTag)transport.getField(0);
					// Two or three fields are accepted in the key info; a third field, if present,
					// is not read.
					if ((keyInfo.getCount() >= 2) && (keyInfo.getCount() <= 3) && keyInfo.getField(0).checkType((byte)SBASN1Tree.SB_ASN1_OCTETSTRING, false))
					{
						encParams = ((TElASN1SimpleTag)keyInfo.getField(0)).getContent();
						if (keyInfo.getField(1).checkType((byte)SBASN1Tree.SB_ASN1_OCTETSTRING, false))
						{
							CEKMAC = ((TElASN1SimpleTag)keyInfo.getField(1)).getContent();
							agreementInfo = (TElASN1ConstrainedTag)transport.getField(1);
							// The OID in field 0 is only type-checked; its value is not compared
							// with anything.
							if ((agreementInfo.getCount() == 3) && agreementInfo.getField(0).checkType((byte)SBASN1Tree.SB_ASN1_OBJECT, false) && agreementInfo.getField(2).checkType((byte)SBASN1Tree.SB_ASN1_OCTETSTRING, false))
							{
								UKM = ((TElASN1SimpleTag)agreementInfo.getField(2)).getContent();
								if (agreementInfo.getField(1).checkType((byte)0xA0, true))
								{
									asn1mp = (TElASN1ConstrainedTag)agreementInfo.getField(1);
									if ((asn1mp.getCount() == 2) && asn1mp.getField(0).checkType((byte)SBASN1Tree.SB_ASN1_SEQUENCE, true) && asn1mp.getField(1).checkType((byte)SBASN1Tree.SB_ASN1_BITSTRING, false))
									{
										// createFromTag can give null for an unrecognised
										// identifier, which leaves result false.
										algId = TElAlgorithmIdentifier.createFromTag(TElAlgorithmIdentifier.class, (TElASN1ConstrainedTag)asn1mp.getField(0));
										if (algId != null)
										{
											try
											{
												if (algId instanceof TElGOST3410AlgorithmIdentifier)
												{
													gostAlgId = (TElGOST3410AlgorithmIdentifier)algId;
													keyAlgId = (TElGOST3410AlgorithmIdentifier)recipient.getKeyEncryptionAlgorithmIdentifier();
													// All three parameter sets must match byte for byte;
													// any difference keeps i at 2 and skips decryption.
													if (SBUtils.compareContent(gostAlgId.getPublicKeyParamSet(), keyAlgId.getPublicKeyParamSet())
															&& SBUtils.compareContent(gostAlgId.getEncryptionParamSet(), keyAlgId.getEncryptionParamSet())
															&& SBUtils.compareContent(gostAlgId.getDigestParamSet(), keyAlgId.getDigestParamSet()))
														i = 0;
												}
											}
											finally
											{
												// The parsed identifier is freed whether or not it
												// matched, before the ephemeral key is read.
												Object[] tempVar2 = new Object[1];
												tempVar2[0] = algId;
												SBUtils.freeAndNil(tempVar2);
												algId = (TElAlgorithmIdentifier)tempVar2[0];
											}
											if (i == 0)
											{
												// encryptGOST2001 stores the bit string content as a
												// zero byte, tag 4, a length byte and the key, so
												// after trimming and reading the inner simple value
												// a well-formed blob yields the 64-byte ephemeral
												// key.
												epk = SBASN1Tree.asn1ReadSimpleValue(SBUtils.trimZeros(((TElASN1SimpleTag)asn1mp.getField(1)).getContent()), new int[] {0});
												if ((epk != null ? (epk.length) : 0) == 64)
												{
													crypto = new TElGOST2001PublicKeyCrypto();
													try
													{
														// The certificate's own key material, ephemeral key,
														// UKM and MAC together let the crypto object derive
														// the key-encryption key and check the unwrapped
														// key.
														crypto.setKeyMaterial(cert.getKeyMaterial());
														crypto.setEphemeralKey(epk);
														crypto.setUKM(UKM);
														crypto.setCEKMAC(CEKMAC);
														// The first decrypt with output size 0 only reports
														// the needed length; the array is then resized,
														// filled by the second call, and trimmed to the
														// bytes written.
														size = crypto.decrypt(encParams, 0 + (0), (encParams != null ? (encParams.length) : 0), decrypted[0], 0 + (0), 0 + (0));
														decrypted[0] = (byte[])system.fpc_setlength_dynarr_generic(decrypted[0], new byte[size], false, true);
														size = crypto.decrypt(encParams, 0 + (0), (encParams != null ? (encParams.length) : 0), decrypted[0], 0 + (0), size);
														decrypted[0] = (byte[])system.fpc_setlength_dynarr_generic(decrypted[0], new byte[size], false, true);
														// A zero-length result counts as failure.
														result = size > 0;
													}
													finally
													{
														Object[] tempVar = new Object[1];
														tempVar[0] = crypto;
														SBUtils.freeAndNil(tempVar);
														crypto = (TElGOST2001PublicKeyCrypto)tempVar[0];
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		finally
		{
			Object[] tempVar3 = new Object[1];
			tempVar3[0] = asn1;
			SBUtils.freeAndNil(tempVar3);
			asn1 = (TElASN1ConstrainedTag)tempVar3[0];
		}
		return result;
	}
	
	/**
	 * Dispatches key decryption. In remote mode the handler, if assigned, fills decrypted[0], and
	 * success means that slot ends non-empty; with no handler the result depends on what the slot
	 * held on entry. Locally, the recipient's algorithm OID selects RSA, GOST or RSA-OAEP; any
	 * other algorithm returns false without touching decrypted.
	 */
	public final boolean decryptKey(TElX509Certificate cert, TElPKCS7Recipient recipient, byte[][] decrypted)
	{
		boolean result = false;
		if (FRemoteDecryption)
		{
			if (FOnRemoteDecrypt.method.code != null)
				FOnRemoteDecrypt.invoke(this, recipient, cert, decrypted);
			result = (decrypted[0] != null ? decrypted[0].length : 0)>0;
		}
		else
		{
			switch (SBConstants.getPKAlgorithmByOID(recipient.getKeyEncryptionAlgorithm()))
			{
				case 0:
					{
						// RSA
						result = decryptRSA(cert, recipient, decrypted);
						break;
					}
				case 24:
					{
						// GOST R 34.10-2001
						result = decryptGOST2001(cert, recipient, decrypted);
						break;
					}
				case 12:
					{
						// RSA-OAEP
						result = decryptRSAOAEP(cert, recipient, decrypted);
						break;
					}
			}
		}
		return result;
	}
	
	/**
	 * Decrypts the recipient's encrypted key with a copy of the certificate's RSA key material,
	 * using the two-pass size-then-fill pattern. result is set true before the work, reset to
	 * false if anything throws, and the exception is then swallowed unless the default handler
	 * rethrows it. A decrypt that writes zero bytes still returns true.
	 */
	public final boolean decryptRSA(TElX509Certificate cert, TElPKCS7Recipient recipient, byte[][] decrypted)
	{
		int i;
		TElRSAPublicKeyCrypto crypto = (TElRSAPublicKeyCrypto)null;
		TElRSAKeyMaterial km = (TElRSAKeyMaterial)null;
		byte[] key = null;
		boolean result = false;
		result = false;
		try
		{
			crypto = new TElRSAPublicKeyCrypto(FCryptoProviderManager, null);
			try
			{
				try
				{
					result = true;
					km = new TElRSAKeyMaterial(FCryptoProviderManager, null);
					try
					{
						// The certificate key material is copied into a fresh object so the crypto
						// object never owns or frees the certificate's own key.
						km.assign(cert.getKeyMaterial());
						crypto.setKeyMaterial(km);
						key = SBUtils.cloneArray(recipient.getEncryptedKey());
						i = crypto.decrypt(key, 0 + (0), (key != null ? (key.length) : 0), decrypted[0], 0 + (0), 0 + (0));
						decrypted[0] = (byte[])system.fpc_setlength_dynarr_generic(decrypted[0], new byte[i], false, true);
						i = crypto.decrypt(key, 0 + (0), (key != null ? (key.length) : 0), decrypted[0], 0 + (0), i);
						decrypted[0] = (byte[])system.fpc_setlength_dynarr_generic(decrypted[0], new byte[i], false, true);
					}
					finally
					{
						Object[] tempVar = new Object[1];
						tempVar[0] = km;
						SBUtils.freeAndNil(tempVar);
						km = (TElRSAKeyMaterial)tempVar[0];
					}
				}
				catch (Throwable __ex)
				{
					result = false;
					throw __ex;
				}
			}
			finally
			{
				Object[] tempVar2 = new Object[1];
				tempVar2[0] = crypto;
				SBUtils.freeAndNil(tempVar2);
				crypto = (TElRSAPublicKeyCrypto)tempVar2[0];
			}
		}
		catch (Exception __ex)
		{
			if (SBUtils.defaultExceptionHandler(__ex))
				throw __ex;
		}
		return result;
	}
	
	/**
	 * Recovers the content of an RSA signature with the certificate's public key. getRSAParams is
	 * called twice, first only to learn the modulus and exponent sizes, then to fill arrays of
	 * those sizes. If the recovered block does not parse as ASN.1 it is returned raw; if it is a
	 * SEQUENCE of two fields whose second is a primitive OCTET STRING, that string's content is
	 * returned. Any other shape, or any failed step, gives false.
	 */
	public final boolean decryptRSAForSigner(TElX509Certificate cert, TElPKCS7Signer signer, byte[][] decrypted)
	{
		boolean result = false;
		byte[] key = {},
		modulus = {},
		exp = {};
		boolean keyGot = false;
		int keyLenP = 0,
		keyLen = 0,
		decrLen = 0;
		TElASN1ConstrainedTag asn1 = (TElASN1ConstrainedTag)null,
		seq;
		byte[][] modulusRef,
		expRef,
		keyRef;
		int[] keyLenPRef,
		keyLenRef;
		try
		{
			exp = (byte[])system.fpc_setlength_dynarr_generic(exp, new byte[0], false, true);
			modulus = (byte[])system.fpc_setlength_dynarr_generic(modulus, new byte[0], false, true);
			// first call only reports the sizes of the modulus and the exponent
			modulusRef = new byte[][] {modulus};
			keyLenPRef = new int[] {0};
			expRef = new byte[][] {exp};
			keyLenRef = new int[] {0};
			cert.getRSAParams(modulusRef, keyLenPRef, expRef, keyLenRef);
			modulus = modulusRef[0];
			keyLenP = keyLenPRef[0];
			exp = expRef[0];
			keyLen = keyLenRef[0];
			// keyLenP is the modulus length and keyLen the exponent length; both must be positive
			// for the second call.
			if ((keyLen > 0) && (keyLenP > 0))
			{
				exp = (byte[])system.fpc_setlength_dynarr_generic(exp, new byte[keyLen], false, true);
				modulus = (byte[])system.fpc_setlength_dynarr_generic(modulus, new byte[keyLenP], false, true);
				modulusRef = new byte[][] {modulus};
				keyLenPRef = new int[] {keyLenP};
				expRef = new byte[][] {exp};
				// A fresh array is passed for the exponent length, so the value it returns is not
				// read back.
				keyGot = cert.getRSAParams(modulusRef, keyLenPRef, expRef, new int[] {keyLen});
				modulus = modulusRef[0];
				keyLenP = keyLenPRef[0];
				exp = expRef[0];
				if (keyGot)
				{
					// The output buffer starts at the modulus length, the largest block RSA can
					// produce; SBRSA.decrypt reports the real length through keyLenRef.
					key = (byte[])system.fpc_setlength_dynarr_generic(key, new byte[keyLenP], false, true);
					keyRef = new byte[][] {key};
					keyLenRef = new int[] {keyLenP};
					if (SBRSA.decrypt(signer.getEncryptedDigest(), modulus, exp, keyRef, keyLenRef, null))
					{
						decrLen = keyLenRef[0];
						key = (byte[])system.fpc_setlength_dynarr_generic(keyRef[0], new byte[decrLen], false, true);
						asn1 = TElASN1ConstrainedTag.createInstance();
						try
						{
							// A block that does not load as ASN.1 is taken to be the bare digest.
							if (!asn1.loadFromBuffer((byte[])key))
							{
								decrypted[0] = key;
								result = true;
							}
							else
							{
								if (((asn1.getCount()) > 0) && (asn1.getField(0).getIsConstrained()))
								{
									seq = (TElASN1ConstrainedTag)asn1.getField(0);
									// Tag 48 is the DER SEQUENCE tag and 4 the OCTET STRING tag;
									// only the second field's content is returned, and the first
									// field is not inspected.
									if (((seq.getTagId() & 0xff) == 48) && (seq.getCount() == 2) && (!seq.getField(1).getIsConstrained()) && ((seq.getField(1).getTagId() & 0xff) == 4))
									{
										decrypted[0] = ((TElASN1SimpleTag)seq.getField(1)).getContent();
										result = true;
									}
									else
										result = false;
								}
								else
									result = false;
							}
						}
						finally
						{
							Object[] tempVar = new Object[1];
							tempVar[0] = asn1;
							SBUtils.freeAndNil(tempVar);
							asn1 = (TElASN1ConstrainedTag)tempVar[0];
						}
					}
					else
						result = false;
				}
				else
					result = false;
			}
			else
				result = false;
		}
		finally
		{
			// Only the exponent and modulus buffers are released; the key buffer may be the value
			// handed back in decrypted[0].
			byte[][] expArr = new byte[1][];
			system.fpc_initialize_array_dynarr(expArr, 0);
			expArr[0] = exp;
			byte[][] modulusArr = new byte[1][];
			system.fpc_initialize_array_dynarr(modulusArr, 0);
			modulusArr[0] = modulus;
			SBUtils.releaseArrays(expArr, modulusArr);
		}
		return result;
	}
	
	/**
	 * Decrypts the recipient's key with RSA-OAEP. When the recipient carries an OAEP identifier,
	 * the MGF comes from its MGF hash, the hash from FOAEPHashAlgorithm if set or else from the
	 * identifier, and a hash still unset falls back to 28929; the label also comes from the
	 * identifier. Without such an identifier only the crypto type is set. Exceptions give false
	 * unless the default handler rethrows.
	 */
	public final boolean decryptRSAOAEP(TElX509Certificate cert, TElPKCS7Recipient recipient, byte[][] decrypted)
	{
		int i;
		TElRSAPublicKeyCrypto crypto = (TElRSAPublicKeyCrypto)null;
		TElRSAKeyMaterial km = (TElRSAKeyMaterial)null;
		TElRSAOAEPAlgorithmIdentifier oaepId;
		byte[] key = {};
		boolean result = false;
		result = false;
		try
		{
			crypto = new TElRSAPublicKeyCrypto(FCryptoProviderManager, null);
			try
			{
				km = new TElRSAKeyMaterial(FCryptoProviderManager, null);
				try
				{
					km.assign(cert.getKeyMaterial());
					if (recipient.getKeyEncryptionAlgorithmIdentifier() instanceof TElRSAOAEPAlgorithmIdentifier)
					{
						oaepId = (TElRSAOAEPAlgorithmIdentifier)recipient.getKeyEncryptionAlgorithmIdentifier();
						km.setMGFAlgorithm(SBConstants.mgf1AlgorithmByHash(oaepId.getMGFHashAlgorithm()));
						if (this.getOAEPHashAlgorithm() != 32767)
							km.setHashAlgorithm(this.getOAEPHashAlgorithm());
						else
							km.setHashAlgorithm(oaepId.getHashAlgorithm());
						if (km.getHashAlgorithm() == 32767)
							km.setHashAlgorithm(28929);
						// The crypto object gets the same MGF and hash as the key material so both
						// sides of the padding check agree.
						crypto.setMGFAlgorithm(km.getMGFAlgorithm());
						crypto.setHashAlgorithm(km.getHashAlgorithm());
						crypto.setStrLabel(((TElRSAOAEPAlgorithmIdentifier)recipient.getKeyEncryptionAlgorithmIdentifier()).getStrLabel());
					}
					// The key material is attached only after its hash and MGF are configured,
					// then OAEP is forced as the crypto type.
					crypto.setKeyMaterial(km);
					crypto.setCryptoType(TSBRSAPublicKeyCryptoType.rsapktOAEP);
					key = SBUtils.cloneArray(recipient.getEncryptedKey());
					// Two-pass decrypt: the first call with output size 0 gives the length, the
					// second fills the resized array, and the last resize trims to the bytes
					// written.
					i = crypto.decrypt(key, 0 + (0), (key != null ? (key.length) : 0), decrypted[0], 0 + (0), 0 + (0));
					decrypted[0] = (byte[])system.fpc_setlength_dynarr_generic(decrypted[0], new byte[i], false, true);
					i = crypto.decrypt(key, 0 + (0), (key != null ? (key.length) : 0), decrypted[0], 0 + (0), i);
					decrypted[0] = (byte[])system.fpc_setlength_dynarr_generic(decrypted[0], new byte[i], false, true);
					result = true;
				}
				finally
				{
					Object[] tempVar = new Object[1];
					tempVar[0] = km;
					SBUtils.freeAndNil(tempVar);
					km = (TElRSAKeyMaterial)tempVar[0];
				}
			}
			finally
			{
				Object[] tempVar2 = new Object[1];
				tempVar2[0] = crypto;
				SBUtils.freeAndNil(tempVar2);
				crypto = (TElRSAPublicKeyCrypto)tempVar2[0];
			}
		}
		catch (Exception __ex)
		{
			if (SBUtils.defaultExceptionHandler(__ex))
				throw __ex;
			result = false;
		}
		return result;
	}
	
	/**
	 * Returns true to go on and false when the progress handler asked to cancel. With no handler
	 * assigned it always returns true. Callers in this class turn a false into
	 * raiseCancelledByUserError.
	 */
	public final boolean doProgress(long total, long processed)
	{
		TSBBoolean cancel = new TSBBoolean();
		// The cancel flag starts false on every call, so a handler that never touches it lets the
		// operation continue.
		TSBBoolean.assign(false).fpcDeepCopy(cancel);
		if (FOnProgress.method.code != null)
			FOnProgress.invoke(this, total, processed, cancel);
		return TSBBoolean.not(cancel);
	}
	
	/**
	 * Wraps a content key for a GOST R 34.10-2001 certificate. A fresh key pair is generated with
	 * the certificate's three parameter sets, the certificate's public key is given to the crypto
	 * object as its ephemeral key, and the key is encrypted in two passes. On success the
	 * generated public key, the MAC, the UKM and the wrapped key are encoded into the DER
	 * structure that decryptGOST2001 parses. A zero-length wrap or a generated public key not 64
	 * bytes long gives false.
	 */
	public final boolean encryptGOST2001(byte[] key, TElX509Certificate cert, byte[][] encrypted)
	{
		TElGOST2001PublicKeyCrypto crypto = (TElGOST2001PublicKeyCrypto)null;
		TElGOST2001KeyMaterial km = (TElGOST2001KeyMaterial)null;
		TSBInteger l = new TSBInteger();
		byte[] cek = {},
		epk = {},
		enc = {};
		boolean result = false;
		byte[] CEKMAC = {};
		byte[] UKM = SBUtils.emptyArray();
		TElASN1ConstrainedTag asn1 = (TElASN1ConstrainedTag)null;
		TElASN1ConstrainedTag keyInfo;
		TElASN1ConstrainedTag agreementInfo;
		TElASN1ConstrainedTag publicKeyInfo;
		TElASN1SimpleTag item;
		TElASN1SimpleTag publicKey;
		try
		{
			km = new TElGOST2001KeyMaterial();
			crypto = new TElGOST2001PublicKeyCrypto();
			try
			{
				km.setParamSet(((TElGOST2001KeyMaterial)cert.getKeyMaterial()).getParamSet());
				km.setDigestParamSet(((TElGOST2001KeyMaterial)cert.getKeyMaterial()).getDigestParamSet());
				km.setEncryptionParamSet(((TElGOST2001KeyMaterial)cert.getKeyMaterial()).getEncryptionParamSet());
				km.generate();
				crypto.setKeyMaterial(km);
				// l serves as an in/out length: 64 bytes are offered and savePublic reports how
				// many it wrote.
				TSBInteger.assign(64).fpcDeepCopy(l);
				epk = (byte[])system.fpc_setlength_dynarr_generic(epk, new byte[TSBInteger.assign(l)], false, true);
				((TElGOST2001KeyMaterial)cert.getKeyMaterial()).savePublic((byte[])epk, 0 + (0), l);
				crypto.setEphemeralKey(epk);
				TSBInteger.assign(0).fpcDeepCopy(l);
				// With l at 0 the first encrypt only reports the needed size; the second fills the
				// resized cek and its return value is the final length.
				TSBInteger.assign(crypto.encrypt((byte[])key, 0 + (0), (key != null ? (key.length) : 0), cek, 0 + (0), TSBInteger.assign(l))).fpcDeepCopy(l);
				cek = (byte[])system.fpc_setlength_dynarr_generic(cek, new byte[TSBInteger.assign(l)], false, true);
				TSBInteger.assign(crypto.encrypt((byte[])key, 0 + (0), (key != null ? (key.length) : 0), cek, 0 + (0), TSBInteger.assign(l))).fpcDeepCopy(l);
				cek = (byte[])system.fpc_setlength_dynarr_generic(cek, new byte[TSBInteger.assign(l)], false, true);
				// The MAC and UKM are read from the crypto object only after a successful wrap,
				// since they come out of that step.
				if (!TSBInteger.equal(l, 0))
				{
					CEKMAC = crypto.getCEKMAC();
					UKM = crypto.getUKM();
					TSBInteger.assign(64).fpcDeepCopy(l);
					// epk is now overwritten with the generated public key, which is the value
					// placed in the output for the recipient to use as the ephemeral key.
					epk = (byte[])system.fpc_setlength_dynarr_generic(epk, new byte[TSBInteger.assign(l)], false, true);
					km.savePublic((byte[])epk, 0 + (0), l);
					if (TSBInteger.not_equal(l, 64))
						result = false;
					else
						result = true;
				}
				else
					result = false;
			}
			finally
			{
				// Key material and crypto object are freed before encoding; the encoding step uses
				// only the byte arrays already taken from them.
				Object[] tempVar = new Object[1];
				tempVar[0] = km;
				SBUtils.freeAndNil(tempVar);
				km = (TElGOST2001KeyMaterial)tempVar[0];
				Object[] tempVar2 = new Object[1];
				tempVar2[0] = crypto;
				SBUtils.freeAndNil(tempVar2);
				crypto = (TElGOST2001PublicKeyCrypto)tempVar2[0];
			}
			if (result)
			{
				asn1 = TElASN1ConstrainedTag.createInstance();
				try
				{
					// Outer SEQUENCE; its first child is the key info SEQUENCE holding the wrapped
					// key and then its MAC, in that order.
					asn1.setTagId((byte)SBASN1Tree.SB_ASN1_SEQUENCE);
					keyInfo = (TElASN1ConstrainedTag)asn1.getField(asn1.addField(true));
					keyInfo.setTagId((byte)SBASN1Tree.SB_ASN1_SEQUENCE);
					item = (TElASN1SimpleTag)keyInfo.getField(keyInfo.addField(false));
					item.setTagId((byte)SBASN1Tree.SB_ASN1_OCTETSTRING);
					item.setContent(cek);
					item = (TElASN1SimpleTag)keyInfo.getField(keyInfo.addField(false));
					item.setTagId((byte)SBASN1Tree.SB_ASN1_OCTETSTRING);
					item.setContent(CEKMAC);
					// 0xA0 is the context-specific constructed tag [0]
					agreementInfo = (TElASN1ConstrainedTag)asn1.getField(asn1.addField(true));
					agreementInfo.setTagId((byte)0xA0);
					item = (TElASN1SimpleTag)agreementInfo.getField(agreementInfo.addField(false));
					item.setTagId((byte)SBASN1Tree.SB_ASN1_OBJECT);
					// The OID slot of the agreement info carries the certificate's encryption
					// parameter set, followed by [0] with the algorithm identifier and public key,
					// then the UKM.
					item.setContent(((TElGOST2001KeyMaterial)cert.getKeyMaterial()).getEncryptionParamSet());
					publicKeyInfo = (TElASN1ConstrainedTag)agreementInfo.getField(agreementInfo.addField(true));
					publicKeyInfo.setTagId((byte)0xA0);
					publicKeyInfo.addField(true);
					cert.getPublicKeyAlgorithmIdentifier().saveToTag((TElASN1ConstrainedTag)publicKeyInfo.getField(0));
					publicKey = (TElASN1SimpleTag)publicKeyInfo.getField(publicKeyInfo.addField(false));
					publicKey.setTagId((byte)SBASN1Tree.SB_ASN1_BITSTRING);
					// bit string: no unused bits, followed by an octet string holding the ephemeral key
					enc = (byte[])system.fpc_setlength_dynarr_generic(enc, new byte[(epk != null ? (epk.length) : 0) + 3], false, true);
					SBUtils.sbMove(epk, 0, enc, 3, (epk != null ? (epk.length) : 0));
					enc[0] = 0;
					enc[1] = 4;
					enc[2] = (byte)((epk != null ? (epk.length) : 0) & 0xff);
					publicKey.setContent(enc);
					item = (TElASN1SimpleTag)agreementInfo.getField(agreementInfo.addField(false));
					item.setTagId((byte)SBASN1Tree.SB_ASN1_OCTETSTRING);
					item.setContent(SBUtils.cloneArray(UKM));
					// Two-pass save: the first call with l at 0 reports the encoded size, the
					// second writes into an array of that size, and the last resize trims to the
					// bytes written.
					TSBInteger.assign(0).fpcDeepCopy(l);
					asn1.saveToBuffer(encrypted[0], 0, l);
					encrypted[0] = (byte[])system.fpc_setlength_dynarr_generic(encrypted[0], new byte[TSBInteger.assign(l)], false, true);
					asn1.saveToBuffer(encrypted[0], 0, l);
					encrypted[0] = (byte[])system.fpc_setlength_dynarr_generic(encrypted[0], new byte[TSBInteger.assign(l)], false, true);
				}
				finally
				{
					Object[] tempVar3 = new Object[1];
					tempVar3[0] = asn1;
					SBUtils.freeAndNil(tempVar3);
					asn1 = (TElASN1ConstrainedTag)tempVar3[0];
				}
			}
		}
		finally
		{
			// All temporary arrays are released even when an earlier step throws; encrypted[0] is
			// not among them.
			byte[][] cekRef = new byte[1][];
			system.fpc_initialize_array_dynarr(cekRef, 0);
			cekRef[0] = cek;
			byte[][] ukmRef = new byte[1][];
			system.fpc_initialize_array_dynarr(ukmRef, 0);
			ukmRef[0] = UKM;
			byte[][] cekMacRef = new byte[1][];
			system.fpc_initialize_array_dynarr(cekMacRef, 0);
			cekMacRef[0] = CEKMAC;
			byte[][] epkRef = new byte[1][];
			system.fpc_initialize_array_dynarr(epkRef, 0);
			epkRef[0] = epk;
			byte[][] encRef = new byte[1][];
			system.fpc_initialize_array_dynarr(encRef, 0);
			encRef[0] = enc;
			SBUtils.releaseArrays(cekRef, ukmRef, cekMacRef, epkRef, encRef);
		}
		return result;
	}
	
	/**
	 * Routes key wrapping by the certificate's public key algorithm: OAEP for RSA-OAEP keys, or
	 * plain RSA keys when FUseOAEP is set, then plain RSA, then GOST. OAEPAlgorithm is used only
	 * on the OAEP path; any other key algorithm returns false with encrypted[0] untouched.
	 */
	public final boolean encryptKey(byte[] key, TElX509Certificate cert, int OAEPAlgorithm, byte[][] encrypted)
	{
		boolean result = false;
		// 12 is RSA-OAEP, 0 is RSA, 24 is GOST R 34.10-2001
		if ((cert.getPublicKeyAlgorithm() == 12) || ((cert.getPublicKeyAlgorithm() == 0) && (FUseOAEP)))
		{
			result = encryptRSAOAEP(key, cert, OAEPAlgorithm, encrypted);
		}
		else
		{
			if (cert.getPublicKeyAlgorithm() == 0)
			{
				result = encryptRSA(key, cert, encrypted);
			}
			else
			{
				if (cert.getPublicKeyAlgorithm() == 24)
				{
					result = encryptGOST2001(key, cert, encrypted);
				}
			}
		}
		return result;
	}
	
	/**
	 * Wraps the key with PKCS#1 RSA padding using a copy of the certificate's key material, in two
	 * passes: size query, then fill and trim. Exceptions give false unless the default handler
	 * rethrows.
	 */
	public final boolean encryptRSA(byte[] key, TElX509Certificate cert, byte[][] encrypted)
	{
		int i;
		TElRSAPublicKeyCrypto crypto = (TElRSAPublicKeyCrypto)null;
		TElRSAKeyMaterial km = (TElRSAKeyMaterial)null;
		boolean result = false;
		result = false;
		try
		{
			crypto = new TElRSAPublicKeyCrypto(FCryptoProviderManager, null);
			try
			{
				km = new TElRSAKeyMaterial(FCryptoProviderManager, null);
				try
				{
					km.assign(cert.getKeyMaterial());
					crypto.setKeyMaterial(km);
					crypto.setCryptoType(TSBRSAPublicKeyCryptoType.rsapktPKCS1);
					i = crypto.encrypt(key, 0 + (0), (key != null ? (key.length) : 0), encrypted[0], 0 + (0), 0 + (0));
					encrypted[0] = (byte[])system.fpc_setlength_dynarr_generic(encrypted[0], new byte[i], false, true);
					i = crypto.encrypt(key, 0 + (0), (key != null ? (key.length) : 0), encrypted[0], 0 + (0), i);
					encrypted[0] = (byte[])system.fpc_setlength_dynarr_generic(encrypted[0], new byte[i], false, true);
					result = true;
				}
				finally
				{
					Object[] tempVar = new Object[1];
					tempVar[0] = km;
					SBUtils.freeAndNil(tempVar);
					km = (TElRSAKeyMaterial)tempVar[0];
				}
			}
			finally
			{
				Object[] tempVar2 = new Object[1];
				tempVar2[0] = crypto;
				SBUtils.freeAndNil(tempVar2);
				crypto = (TElRSAPublicKeyCrypto)tempVar2[0];
			}
		}
		catch (Exception __ex)
		{
			if (SBUtils.defaultExceptionHandler(__ex))
				throw __ex;
			result = false;
		}
		return result;
	}
	
	/**
	 * Wraps the key with RSA-OAEP using a copy of the certificate's key material. An algorithm of
	 * 32767 leaves the hash at the key material's and crypto object's defaults; any other value is
	 * set on both. Exceptions give false unless the default handler rethrows.
	 */
	public final boolean encryptRSAOAEP(byte[] key, TElX509Certificate cert, int algorithm, byte[][] encrypted)
	{
		int i;
		TElRSAPublicKeyCrypto crypto = (TElRSAPublicKeyCrypto)null;
		TElRSAKeyMaterial km = (TElRSAKeyMaterial)null;
		boolean result = false;
		result = false;
		try
		{
			crypto = new TElRSAPublicKeyCrypto(FCryptoProviderManager, null);
			try
			{
				km = new TElRSAKeyMaterial(FCryptoProviderManager, null);
				try
				{
					km.assign(cert.getKeyMaterial());
					crypto.setKeyMaterial(km);
					crypto.setCryptoType(TSBRSAPublicKeyCryptoType.rsapktOAEP);
					if (algorithm != 32767)
					{
						km.setHashAlgorithm(algorithm);
						crypto.setHashAlgorithm(algorithm);
					}
					// The first encrypt with output size 0 returns the needed length; the second
					// fills the resized array and the third resize trims it to what was written.
					i = crypto.encrypt(key, 0 + (0), (key != null ? (key.length) : 0), encrypted[0], 0 + (0), 0 + (0));
					encrypted[0] = (byte[])system.fpc_setlength_dynarr_generic(encrypted[0], new byte[i], false, true);
					i = crypto.encrypt(key, 0 + (0), (key != null ? (key.length) : 0), encrypted[0], 0 + (0), i);
					encrypted[0] = (byte[])system.fpc_setlength_dynarr_generic(encrypted[0], new byte[i], false, true);
					result = true;
				}
				finally
				{
					Object[] tempVar = new Object[1];
					tempVar[0] = km;
					SBUtils.freeAndNil(tempVar);
					km = (TElRSAKeyMaterial)tempVar[0];
				}
			}
			finally
			{
				Object[] tempVar2 = new Object[1];
				tempVar2[0] = crypto;
				SBUtils.freeAndNil(tempVar2);
				crypto = (TElRSAPublicKeyCrypto)tempVar2[0];
			}
		}
		catch (Exception __ex)
		{
			if (SBUtils.defaultExceptionHandler(__ex))
				throw __ex;
			result = false;
		}
		return result;
	}
	
	/**
	 * Fills a recipient entry for the certificate: version 0, the issuer name and original serial
	 * number, the key-encryption algorithm with its parameters, and the wrapped key. Returns false
	 * when wrapping fails or the key algorithm is not RSA, RSA-OAEP or GOST; in those cases the
	 * issuer fields are already written.
	 */
	public final boolean fillRecipient(TElPKCS7Recipient recipient, TElX509Certificate cert, byte[] key)
	{
		boolean result = false;
		byte[] encrypted = null;
		byte[][] encryptedRef;
		TElRSAOAEPAlgorithmIdentifier OAEPAlgID = (TElRSAOAEPAlgorithmIdentifier)null;
		int hashAlg;
		int i;
		int lastIndex;
		recipient.setVersion(0);
		// The encrypted variable briefly holds the certificate's original serial number before it
		// is reused for the wrapped key.
		encrypted = SBX509.getOriginalSerialNumber(cert);
		recipient.getIssuer().setSerialNumber((byte[])encrypted);
		// The count is set first so that each index written in the loop below already exists.
		recipient.getIssuer().getIssuer().setCount(cert.getIssuerRDN().getCount());
		lastIndex = (cert.getIssuerRDN().getCount()) - 1;
		if (lastIndex >= 0)
			for (i = 0; i <= lastIndex; i++)
			{
				recipient.getIssuer().getIssuer().setOID(i, SBUtils.cloneArray(cert.getIssuerRDN().getOID(i)));
				recipient.getIssuer().getIssuer().setValue(i, SBUtils.cloneArray(cert.getIssuerRDN().getValue(i)));
				// Only the low byte of the RDN tag is kept.
				recipient.getIssuer().getIssuer().setTag(i, (byte)(cert.getIssuerRDN().getTag(i) & 0xff));
				recipient.getIssuer().getIssuer().setGroup(i, cert.getIssuerRDN().getGroup(i));
			}
		// 12 is RSA-OAEP, 0 is RSA, 24 is GOST R 34.10-2001
		if ((cert.getPublicKeyAlgorithm() == 12) || ((cert.getPublicKeyAlgorithm() == 0) && (FUseOAEP)))
		{
			OAEPAlgID = new TElRSAOAEPAlgorithmIdentifier();
			try
			{
				// For an RSA-OAEP certificate with no override, the hash follows the certificate
				// key's MGF; otherwise the override wins, and without one 28932 is used. The same
				// value then becomes both the MGF hash and the OAEP hash.
				if ((cert.getPublicKeyAlgorithm() == 12) && (this.getOAEPHashAlgorithm() == 32767))
					hashAlg = SBConstants.hashAlgorithmByMGF1(((TElRSAKeyMaterial)cert.getKeyMaterial()).getMGFAlgorithm());
				else
				{
					if (this.getOAEPHashAlgorithm() != 32767)
						hashAlg = this.getOAEPHashAlgorithm();
					else
						hashAlg = 28932;
				}
				// The identifier starts as a copy of the certificate's public key identifier and
				// then has its MGF, hashes and write-defaults flag replaced before its parameters
				// are serialised.
				OAEPAlgID.assign(cert.getPublicKeyAlgorithmIdentifier());
				OAEPAlgID.setMGF(513);
				OAEPAlgID.setMGFHashAlgorithm(hashAlg);
				OAEPAlgID.setHashAlgorithm(hashAlg);
				OAEPAlgID.setWriteDefaults(true);
				recipient.setKeyEncryptionAlgorithm(TByteArrayConst.assign(SBConstants.SB_OID_RSAOAEP));
				recipient.setKeyEncryptionAlgorithmParams(OAEPAlgID.writeParameters());
			}
			finally
			{
				// The identifier is freed once its parameters are written; hashAlg is still needed
				// for the wrap below.
				Object[] tempVar = new Object[1];
				tempVar[0] = OAEPAlgID;
				SBUtils.freeAndNil(tempVar);
				OAEPAlgID = (TElRSAOAEPAlgorithmIdentifier)tempVar[0];
			}
			encryptedRef = new byte[][] {new byte[] {}};
			// hashAlg is passed on so the wrap uses the same hash the recipient parameters
			// announce.
			if (encryptKey(key, cert, hashAlg, encryptedRef) == false)
			{
				result = false;
				return result;
			}
			encrypted = encryptedRef[0];
			// The wrapped key is padded to the modulus length only when FAlignEncryptedKey is on.
			recipient.setEncryptedKey(alignEncrypted(encrypted, cert));
		}
		else
		{
			if (cert.getPublicKeyAlgorithm() == 0)
			{
				// Plain RSA gets the OID for algorithm 0 and empty parameters; the sentinel passed
				// below never reaches encryptRSA, which takes no hash.
				recipient.setKeyEncryptionAlgorithm(SBConstants.getOIDByPKAlgorithm(0));
				recipient.setKeyEncryptionAlgorithmParams(SBUtils.emptyArray());
				encryptedRef = new byte[][] {new byte[] {}};
				if (encryptKey(key, cert, 32767, encryptedRef) == false)
				{
					result = false;
					return result;
				}
				encrypted = encryptedRef[0];
				recipient.setEncryptedKey(alignEncrypted(encrypted, cert));
			}
			else
			{
				if (cert.getPublicKeyAlgorithm() == 24)
				{
					// The recipient gets a fresh GOST identifier copied from the certificate's,
					// and the OID and parameters it writes are stored on the recipient.
					recipient.setKeyEncryptionAlgorithmIdentifier(new TElGOST3410AlgorithmIdentifier());
					recipient.getKeyEncryptionAlgorithmIdentifier().assign(cert.getPublicKeyAlgorithmIdentifier());
					recipient.setKeyEncryptionAlgorithm(recipient.getKeyEncryptionAlgorithmIdentifier().getAlgorithmOID());
					recipient.setKeyEncryptionAlgorithmParams(recipient.getKeyEncryptionAlgorithmIdentifier().writeParameters());
					if ((FGOSTParamSet != null ? (FGOSTParamSet.length) : 0) == 0)
						FGOSTParamSet = ((TElGOST3410AlgorithmIdentifier)cert.getPublicKeyAlgorithmIdentifier()).getEncryptionParamSet();
					encryptedRef = new byte[][] {new byte[] {}};
					if (encryptKey(key, cert, 32767, encryptedRef) == false)
					{
						result = false;
						return result;
					}
					encrypted = encryptedRef[0];
					// The GOST result is stored without alignEncrypted, since the alignment only
					// concerns RSA moduli.
					recipient.setEncryptedKey(encrypted);
				}
				else
					return result;
			}
		}
		result = true;
		return result;
	}
	
	public boolean getAlignEncryptedKey()
	{
		return FAlignEncryptedKey;
	}
	
	public TElCustomCryptoProviderManager getCryptoProviderManager()
	{
		return this.FCryptoProviderManager;
	}
	
	public String getErrorInfo()
	{
		return FErrorInfo;
	}
	
	public int getOAEPHashAlgorithm()
	{
		return FOAEPHashAlgorithm;
	}
	
	/**
	 * Returns a copy, so changing the returned event does not change the handler held here.
	 */
	public TSBProgressEvent getOnProgress()
	{
		TSBProgressEvent result = null;
		result = new TSBProgressEvent();
		FOnProgress.fpcDeepCopy(result);
		return result;
	}
	
	/**
	 * Adapts doProgress to the progress-event signature so this object can serve as another
	 * component's progress handler; cancel is set to the opposite of doProgress's result.
	 */
	public final void handleProgress(TObject sender, long total, long processed, TSBBoolean cancel)
	{
		TSBBoolean.assign(!doProgress(total, processed)).fpcDeepCopy(cancel);
	}
	
	/**
	 * Unwraps the recipient's key straight into symmetric key material. A public key crypto object
	 * is made from the recipient's algorithm OID, given the issuer certificate's key, and asked to
	 * decrypt the key for the content's encryption algorithm and parameters. A result that is not
	 * symmetric key material raises an error. Any exception not rethrown by the default handler
	 * yields false and a null key[0].
	 */
	public final boolean importEncryptedSymmetricKey(TElX509Certificate issuer, TElPKCS7Recipient recipient, TElPKCS7EncryptedContent encContent, TElSymmetricKeyMaterial [] key) throws ClassNotFoundException
	{
		boolean result = false;
		TElPublicKeyCrypto crypto;
		TElPublicKeyCryptoFactory cryptoFactory = (TElPublicKeyCryptoFactory)null;
		TElKeyMaterial km = (TElKeyMaterial)null;
		byte[] encKey = null;
		try
		{
			result = true;
			cryptoFactory = new TElPublicKeyCryptoFactory(FCryptoProviderManager, (TElCustomCryptoProvider)null);
			try
			{
				// The crypto object is created before the factory is freed and outlives it; it is
				// freed in its own finally block below.
				crypto = cryptoFactory.createInstance(recipient.getKeyEncryptionAlgorithm());
			}
			finally
			{
				Object[] tempVar2 = new Object[1];
				tempVar2[0] = cryptoFactory;
				SBUtils.freeAndNil(tempVar2);
				cryptoFactory = (TElPublicKeyCryptoFactory)tempVar2[0];
			}
			try
			{
				crypto.setKeyMaterial(issuer.getKeyMaterial());
				encKey = SBUtils.cloneArray(recipient.getEncryptedKey());
				km = crypto.decryptKey(encKey, 0 + (0), (encKey != null ? (encKey.length) : 0), encContent.getContentEncryptionAlgorithm(), encContent.getContentEncryptionAlgorithmParams());
				if (km instanceof TElSymmetricKeyMaterial)
				{
					key[0] = (TElSymmetricKeyMaterial)km;
				}
				else
				{
					// This error is caught by the catch block at the end of the method, which sets
					// the result to false and key[0] to null.
					throw new EObnoRixError("");
				}
			}
			finally
			{
				Object[] tempVar = new Object[1];
				tempVar[0] = crypto;
				SBUtils.freeAndNil(tempVar);
				crypto = (TElPublicKeyCrypto)tempVar[0];
			}
		}
		catch (Exception __ex)
		{
			if (SBUtils.defaultExceptionHandler(__ex))
				throw __ex;
			else
			{
				result = false;
				key[0] = null;
			}
		}
		return result;
	}
	
	/**
	 * Always throws; calculateDigest rethrows this error type unchanged rather than recording it,
	 * and every streaming loop in this class calls this when doProgress returns false.
	 */
	public final void raiseCancelledByUserError()
	{
		throw new EElMessageUserCancelledError(8213, "Cancelled by user");
	}
	
	public void setAlignEncryptedKey(boolean value)
	{
		FAlignEncryptedKey = value;
	}
	
	public final void setCryptoProviderManager(TElCustomCryptoProviderManager value)
	{
		FCryptoProviderManager = value;
	}
	
	/**
	 * The value is copied, so later changes by the caller to its array do not affect the stored
	 * parameter set.
	 */
	public void setGOSTParamSet(byte[] value)
	{
		FGOSTParamSet = SBUtils.cloneArray(value);
	}
	
	public void setOAEPHashAlgorithm(int value)
	{
		FOAEPHashAlgorithm = value;
	}
	
	/**
	 * The new handler is copied into the existing event object rather than replacing the field.
	 */
	public void setOnProgress(TSBProgressEvent value)
	{
		value.fpcDeepCopy(FOnProgress);
	}
	
	/**
	 * Produces a PKCS#1 RSA signature over a digest that is already computed, with the hash OID
	 * and algorithm prefix set so the crypto object builds the encoded block around the digest.
	 * Two-pass: the first call sizes the signature, the second fills and the last resize trims.
	 * Exceptions give false unless the default handler rethrows.
	 */
	public final boolean signRSA(TElX509Certificate cert, byte[] digest, byte[] algorithmOID, byte[][] signature)
	{
		int i;
		TElRSAPublicKeyCrypto crypto = (TElRSAPublicKeyCrypto)null;
		TElRSAKeyMaterial km = (TElRSAKeyMaterial)null;
		boolean result = false;
		result = false;
		try
		{
			crypto = new TElRSAPublicKeyCrypto(FCryptoProviderManager, null);
			try
			{
				km = new TElRSAKeyMaterial(FCryptoProviderManager, null);
				try
				{
					km.assign(cert.getKeyMaterial());
					crypto.setKeyMaterial(km);
					crypto.setUseAlgorithmPrefix(true);
					crypto.setHashFuncOID(algorithmOID);
					crypto.setHashAlgorithm(SBConstants.getAlgorithmByOID(algorithmOID, false));
					crypto.setCryptoType(TSBRSAPublicKeyCryptoType.rsapktPKCS1);
					// The input is marked as a hash so the crypto object does not hash the digest
					// a second time.
					crypto.setInputIsHash(true);
					i = crypto.signDetached(digest, 0 + (0), (digest != null ? (digest.length) : 0), signature[0], 0 + (0), 0 + (0));
					signature[0] = (byte[])system.fpc_setlength_dynarr_generic(signature[0], new byte[i], false, true);
					i = crypto.signDetached(digest, 0 + (0), (digest != null ? (digest.length) : 0), signature[0], 0 + (0), i);
					signature[0] = (byte[])system.fpc_setlength_dynarr_generic(signature[0], new byte[i], false, true);
					result = true;
				}
				finally
				{
					Object[] tempVar = new Object[1];
					tempVar[0] = km;
					SBUtils.freeAndNil(tempVar);
					km = (TElRSAKeyMaterial)tempVar[0];
				}
			}
			finally
			{
				Object[] tempVar2 = new Object[1];
				tempVar2[0] = crypto;
				SBUtils.freeAndNil(tempVar2);
				crypto = (TElRSAPublicKeyCrypto)tempVar2[0];
			}
		}
		catch (Exception __ex)
		{
			if (SBUtils.defaultExceptionHandler(__ex))
				throw __ex;
			result = false;
		}
		return result;
	}
	
	/**
	 * Checks the signer's DSA signature against a precomputed digest using a copy of the
	 * certificate key. Only a verification result with ordinal 0 counts as success; exceptions
	 * leave false unless the default handler rethrows.
	 */
	public final boolean verifyDSA(TElX509Certificate cert, TElPKCS7Signer signer, byte[] digest)
	{
		boolean result = false;
		TElDSAPublicKeyCrypto crypto = (TElDSAPublicKeyCrypto)null;
		TElDSAKeyMaterial km = (TElDSAKeyMaterial)null;
		result = false;
		try
		{
			crypto = new TElDSAPublicKeyCrypto(FCryptoProviderManager, null);
			try
			{
				km = new TElDSAKeyMaterial(FCryptoProviderManager, null);
				try
				{
					km.assign(cert.getKeyMaterial());
					crypto.setInputIsHash(true);
					crypto.setKeyMaterial(km);
					result = (crypto.verifyDetached((byte[])digest, 0 + (0), (digest != null ? (digest.length) : 0), (byte[])signer.getEncryptedDigest(), 0 + (0), (signer.getEncryptedDigest() != null ? (signer.getEncryptedDigest().length) : 0))).fpcOrdinal() == 0;
				}
				finally
				{
					Object[] tempVar = new Object[1];
					tempVar[0] = km;
					SBUtils.freeAndNil(tempVar);
					km = (TElDSAKeyMaterial)tempVar[0];
				}
			}
			finally
			{
				Object[] tempVar2 = new Object[1];
				tempVar2[0] = crypto;
				SBUtils.freeAndNil(tempVar2);
				crypto = (TElDSAPublicKeyCrypto)tempVar2[0];
			}
		}
		catch (Exception __ex)
		{
			if (SBUtils.defaultExceptionHandler(__ex))
				throw __ex;
		}
		return result;
	}
	
	/**
	 * Checks an ECDSA signature over a precomputed digest; the crypto object is built for the
	 * signer's digest-encryption algorithm and told which hash produced the digest from the
	 * signer's digest OID. Only ordinal 0 counts as success.
	 */
	public final boolean verifyECDSA(TElX509Certificate cert, TElPKCS7Signer signer, byte[] digest)
	{
		boolean result = false;
		TElECDSAPublicKeyCrypto crypto = (TElECDSAPublicKeyCrypto)null;
		TElECKeyMaterial km = (TElECKeyMaterial)null;
		result = false;
		try
		{
			crypto = new TElECDSAPublicKeyCrypto(signer.getDigestEncryptionAlgorithm(), FCryptoProviderManager, null);
			try
			{
				km = new TElECKeyMaterial(FCryptoProviderManager, null);
				try
				{
					km.assign(cert.getKeyMaterial());
					crypto.setInputIsHash(true);
					crypto.setKeyMaterial(km);
					crypto.setHashAlgorithm(SBConstants.getAlgorithmByOID(signer.getDigestAlgorithm(), false));
					result = (crypto.verifyDetached((byte[])digest, 0 + (0), (digest != null ? (digest.length) : 0), (byte[])signer.getEncryptedDigest(), 0 + (0), (signer.getEncryptedDigest() != null ? (signer.getEncryptedDigest().length) : 0))).fpcOrdinal() == 0;
				}
				finally
				{
					Object[] tempVar = new Object[1];
					tempVar[0] = km;
					SBUtils.freeAndNil(tempVar);
					km = (TElECKeyMaterial)tempVar[0];
				}
			}
			finally
			{
				Object[] tempVar2 = new Object[1];
				tempVar2[0] = crypto;
				SBUtils.freeAndNil(tempVar2);
				crypto = (TElECDSAPublicKeyCrypto)tempVar2[0];
			}
		}
		catch (Exception __ex)
		{
			if (SBUtils.defaultExceptionHandler(__ex))
				throw __ex;
		}
		return result;
	}
	
	/**
	 * Same pattern as verifyECDSA for GOST R 34.10-2001: a copy of the certificate key, the
	 * signer's algorithms, and success only for a verification result with ordinal 0.
	 */
	public final boolean verifyGOST2001(TElX509Certificate cert, TElPKCS7Signer signer, byte[] digest)
	{
		boolean result = false;
		TElGOST2001PublicKeyCrypto crypto = (TElGOST2001PublicKeyCrypto)null;
		TElGOST2001KeyMaterial km = (TElGOST2001KeyMaterial)null;
		result = false;
		try
		{
			crypto = new TElGOST2001PublicKeyCrypto(signer.getDigestEncryptionAlgorithm(), FCryptoProviderManager, null);
			try
			{
				km = new TElGOST2001KeyMaterial(FCryptoProviderManager, null);
				try
				{
					km.assign(cert.getKeyMaterial());
					crypto.setInputIsHash(true);
					crypto.setKeyMaterial(km);
					crypto.setHashAlgorithm(SBConstants.getAlgorithmByOID(signer.getDigestAlgorithm(), false));
					result = (crypto.verifyDetached((byte[])digest, 0 + (0), (digest != null ? (digest.length) : 0), (byte[])signer.getEncryptedDigest(), 0 + (0), (signer.getEncryptedDigest() != null ? (signer.getEncryptedDigest().length) : 0))).fpcOrdinal() == 0;
				}
				finally
				{
					Object[] tempVar = new Object[1];
					tempVar[0] = km;
					SBUtils.freeAndNil(tempVar);
					km = (TElGOST2001KeyMaterial)tempVar[0];
				}
			}
			finally
			{
				Object[] tempVar2 = new Object[1];
				tempVar2[0] = crypto;
				SBUtils.freeAndNil(tempVar2);
				crypto = (TElGOST2001PublicKeyCrypto)tempVar2[0];
			}
		}
		catch (Exception __ex)
		{
			if (SBUtils.defaultExceptionHandler(__ex))
				throw __ex;
		}
		return result;
	}
	
	/**
	 * Checks an RSA-PSS signature over a precomputed digest with the caller's hash algorithm and
	 * salt size. Unlike the other verifiers, the certificate's key material is attached directly
	 * instead of a copy. Only ordinal 0 counts as success; exceptions leave false unless the
	 * default handler rethrows.
	 */
	public final boolean verifyRSAPSS(TElX509Certificate cert, TElPKCS7Signer signer, byte[] digest, int hashAlgorithm, int saltSize)
	{
		boolean result = false;
		TElRSAPublicKeyCrypto crypto = (TElRSAPublicKeyCrypto)null;
		result = false;
		try
		{
			crypto = new TElRSAPublicKeyCrypto(FCryptoProviderManager, null);
			try
			{
				crypto.setKeyMaterial(cert.getKeyMaterial());
				crypto.setCryptoType(TSBRSAPublicKeyCryptoType.rsapktPSS);
				crypto.setHashAlgorithm(hashAlgorithm);
				crypto.setSaltSize(saltSize);
				crypto.setInputIsHash(true);
				result = (crypto.verifyDetached((byte[])digest, 0 + (0), (digest != null ? (digest.length) : 0), (byte[])signer.getEncryptedDigest(), 0 + (0), (signer.getEncryptedDigest() != null ? (signer.getEncryptedDigest().length) : 0))).fpcOrdinal() == 0;
			}
			finally
			{
				Object[] tempVar = new Object[1];
				tempVar[0] = crypto;
				SBUtils.freeAndNil(tempVar);
				crypto = (TElRSAPublicKeyCrypto)tempVar[0];
			}
		}
		catch (Exception __ex)
		{
			if (SBUtils.defaultExceptionHandler(__ex))
				throw __ex;
		}
		return result;
	}
	
	/**
	 * Runs initTypedConsts once when the class is loaded.
	 */
	static
	{
		initTypedConsts();
	}
}
