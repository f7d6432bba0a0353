/*
 * Builds OCSP requests for the certificates in a storage and parses the responder's reply into
 * per-certificate status arrays. createRequest assembles the DER TBSRequest from writeRequestList,
 * writeRequestorName and writeExtensions. When a signature is wanted, it appends the block from
 * doSignRequest, which relies on adjustSignatureAlgorithm and calculateSignature. processReply
 * decodes an optional base64 reply, unwraps the basic response and collects its embedded
 * certificates. It then has parseResponseData fill the status, time and nonce fields, and checks
 * the signature with validateResponseSignature. The status arrays are indexed by position in the
 * certificate storage, so slot i belongs to the i-th certificate there when the reply was
 * processed.
 */
package ObnoRix.Base;

import java.util.Date;

import org.freepascal.rtl.system;

/**
 * FIncludeCertificates, FRequestorName, FOnCertificateNeeded and the signing certificate storage
 * come from TElOCSPClass; this class adds the request inputs and the state parsed from a reply.
 */
public class TElOCSPClient extends TElOCSPClass
{
	
	/**
	 * Responder name taken from a name-type responder ID in the last parsed reply; created here
	 * and freed in Destroy.
	 */
	protected TElRelativeDistinguishedName FServerName = new TElRelativeDistinguishedName();
	
	/**
	 * Certificates whose status is asked for; each request entry and each slot of the status
	 * arrays matches one position here. Set by the caller and never freed by this class.
	 */
	protected TElCustomCertStorage FCertStorage;
	
	/**
	 * Searched by subject name for the issuer of each checked certificate when writing the
	 * request, and used as the fallback when looking up the responder certificate. Not freed here.
	 */
	protected TElCustomCertStorage FIssuerCertStorage;
	
	/**
	 * Receives the certificates embedded in a successfully parsed reply; cleared at the start of
	 * each processReply and freed in Destroy.
	 */
	protected TElCustomCertStorage FReplyCertificates = new TElMemoryCertStorage(null);
	
	/**
	 * producedAt time of the last ResponseData that got past that field.
	 */
	protected Date FReplyProducedAt;
	
	/**
	 * Nonce written into the request extensions when non-empty; a non-empty nonce also makes
	 * createRequest reserve the extensions slot.
	 */
	protected byte[] FNonce;
	
	/**
	 * Per-certificate dates from the reply, sized to the certificate count in processReply; a
	 * matched entry starts each date at the epoch before reading it.
	 */
	protected Date[] FThisUpdate;
	
	protected Date[] FNextUpdate;
	
	protected Date[] FRevocationTime;
	
	protected boolean FIncludeSignature = false;
	
	/**
	 * Per-certificate status: 0 good, 1 revoked, 2 unknown, following the tag order read in
	 * parseResponseData; every slot is reset to 2 before the responses are read.
	 */
	protected short[] FCertStatus;
	
	/**
	 * Value of the nonce extension in the last parsed reply; left as it was when the reply has no
	 * nonce extension.
	 */
	protected byte[] FReplyNonce;
	
	/**
	 * Revocation reason flags, set only for revoked entries whose reason is present; otherwise 0
	 * for a matched entry.
	 */
	protected int[] FRevocationReason;
	
	/**
	 * Loaded with the whole decoded reply once the basic response parses as ASN.1.
	 */
	protected TElOCSPResponse FResponse;

	protected String FURL;

	/**
	 * Response status of the last reply; set to 2 before each parse, then overwritten with the
	 * first byte of the status field.
	 */
	protected short FRespStatus;

	/**
	 * Bit set tested against SBOCSPClient.ocoIncludeVersion and ocoIncludeSupportedResponseTypes
	 * while building the request.
	 */
	protected int FOptions;

	/**
	 * Public-key hash of a responder identified by key in the last reply; emptied when the
	 * responder is identified by name.
	 */
	protected byte[] FServerCertKeyHash;

	/**
	 * The value 32767 lets adjustSignatureAlgorithm pick the algorithm from the signing key.
	 */
	protected int FSignatureAlgorithm;

	/**
	 * Hash used for the CertID hashes in requests and, for RSA keys, for choosing the request
	 * signature algorithm.
	 */
	protected int FHashAlgorithm;

	protected int FNesting;

	protected int FParseCert;

	protected int FParseState;

	protected int FParseState2;

	static {
		fpc_init_typed_consts_helper();
	}

	public TElOCSPClient() {
		// Signed requests embed the signing certificates by default, and no option bits are set.
		FIncludeCertificates = true;
		FResponse = new TElOCSPResponse();
		FOptions = 0;
		// unknown signature algorithm: chosen from the signing key later
		FSignatureAlgorithm = 32767;
		// SHA-1
		FHashAlgorithm = 28929;
	}

	public static void fpc_init_typed_consts_helper() {
	}

	// picks the signature algorithm from the signing certificate's key when none was set
	public static final int adjustSignatureAlgorithm(DoSignRequestVars Vars) {
		// Static, so it reaches the client through Vars.self. Worked cases: an RSA key whose
		// format ordinal is not 2 gives 3 with hash 28929, and with any other hash it gives the
		// signature algorithm mapped from that hash. Format ordinal 2 gives 11, for which
		// doSignRequest writes PSS parameters. DSA gives 5, ElGamal 14 and EC 15, and any other
		// key type keeps 32767. An explicitly set value other than 32767 is returned unchanged.
		int Result = Vars.self.FSignatureAlgorithm;
		if (Result == 32767) {
			if (Vars.Cert.getKeyMaterial() instanceof TElRSAKeyMaterial) {
				if (((TElRSAKeyMaterial) Vars.Cert.getKeyMaterial()).getKeyFormat().fpcOrdinal() != 2) {
					int HashAlg = Vars.self.FHashAlgorithm;
					Result = HashAlg != 28929 ? SBConstants.getSigAlgorithmByHashAlgorithm(0, HashAlg) : 3;
				} else {
					Result = 11;
				}
			} else if (Vars.Cert.getKeyMaterial() instanceof TElDSAKeyMaterial) {
				Result = 5;
			} else if (Vars.Cert.getKeyMaterial() instanceof TElElGamalKeyMaterial) {
				Result = 14;
			} else if (Vars.Cert.getKeyMaterial() instanceof TElECKeyMaterial) {
				Result = 15;
			} else {
				Result = 32767;
			}
		}
		return Result;
	}
	
	@Override
	public void Destroy() 
	{
		// Each holder array lets freeAndNil update the reference, which is then copied back into
		// the field.
		Object[] replyCertsRef = { FReplyCertificates };
		SBUtils.freeAndNil(replyCertsRef);
		FReplyCertificates = (TElCustomCertStorage) replyCertsRef[0];
		Object[] serverNameRef = { FServerName };
		SBUtils.freeAndNil(serverNameRef);
		FServerName = (TElRelativeDistinguishedName) serverNameRef[0];
		Object[] responseRef = { FResponse };
		SBUtils.freeAndNil(responseRef);
		FResponse = (TElOCSPResponse) responseRef[0];
		// The checked and issuer storages are supplied by the caller, so they are only dropped
		// here, not freed.
		FCertStorage = null;
		FIssuerCertStorage = null;
		byte[][] nonceRef = new byte[1][];
		system.fpc_initialize_array_dynarr(nonceRef, 0);
		nonceRef[0] = FNonce;
		byte[][] replyNonceRef = new byte[1][];
		system.fpc_initialize_array_dynarr(replyNonceRef, 0);
		replyNonceRef[0] = FReplyNonce;
		byte[][] keyHashRef = new byte[1][];
		system.fpc_initialize_array_dynarr(keyHashRef, 0);
		keyHashRef[0] = FServerCertKeyHash;
		SBUtils.releaseArrays(nonceRef, replyNonceRef, keyHashRef);
		FNonce = nonceRef[0];
		FReplyNonce = replyNonceRef[0];
		FServerCertKeyHash = keyHashRef[0];
		// The superclass is torn down last, after this class's own objects.
		super.Destroy();
	}
	
	/**
	 * Signs AData with the certificate's private key, using the crypto object the factory builds
	 * for AAlgorithm. Returns an empty array when the factory has no implementation for that
	 * algorithm. The factory is freed as soon as the instance exists, and the instance is freed in
	 * the finally block even if signing throws.
	 */
	public final byte[] calculateSignature(byte[] AData, int AAlgorithm, TElX509Certificate Cert) {
		byte[] Result = new byte[0];
		TElPublicKeyCryptoFactory F = new TElPublicKeyCryptoFactory(null);
		TElPublicKeyCrypto C;
		try {
			C = F.createInstance(AAlgorithm);
		} finally {
			Object[] factoryRef = { F };
			SBUtils.freeAndNil(factoryRef);
			F = (TElPublicKeyCryptoFactory) factoryRef[0];
		}
		if (C != null) {
			try {
				// The whole data is passed in and hashed by the crypto object, not a precomputed
				// hash; RSA also gets the algorithm prefix.
				C.setInputIsHash(false);
				if (C instanceof TElRSAPublicKeyCrypto) {
					((TElRSAPublicKeyCrypto) C).setKeyMaterial((TElRSAKeyMaterial) Cert.getKeyMaterial());
					((TElRSAPublicKeyCrypto) C).setUseAlgorithmPrefix(true);
				} else {
					if (C instanceof TElDSAPublicKeyCrypto)
						((TElDSAPublicKeyCrypto) C).setKeyMaterial((TElDSAKeyMaterial) Cert.getKeyMaterial());
					else {
						if (C instanceof TElDHPublicKeyCrypto)
							((TElDHPublicKeyCrypto) C).setKeyMaterial((TElDHKeyMaterial) Cert.getKeyMaterial());
						else {
							if (C instanceof TElECDSAPublicKeyCrypto)
								((TElECDSAPublicKeyCrypto) C).setKeyMaterial((TElECKeyMaterial) Cert.getKeyMaterial());
							else {
								if (C instanceof TElSRPPublicKeyCrypto)
									((TElSRPPublicKeyCrypto) C).setKeyMaterial((TElSRPKeyMaterial) Cert.getKeyMaterial());
								else {
									if (C instanceof TElElGamalPublicKeyCrypto)
										((TElElGamalPublicKeyCrypto) C).setKeyMaterial((TElElGamalKeyMaterial) Cert.getKeyMaterial());
									else
										C.setKeyMaterial(Cert.getKeyMaterial());
								}
							}
						}
					}
				}
				// first call gets the signature size, second one signs
				int L = C.signDetached(AData, 0, (AData != null ? AData.length : 0), Result, 0, 0);
				byte[] Buffer = (byte[]) system.fpc_setlength_dynarr_generic(Result, new byte[L], false, true);
				L = C.signDetached(AData, 0, (AData != null ? AData.length : 0), Buffer, 0, L);
				// The buffer is cut to the length reported by the second call, which need not
				// equal the size the first call returned.
				Result = (byte[]) system.fpc_setlength_dynarr_generic(Buffer, new byte[L], false, true);
			} finally {
				Object[] cryptoRef = { C };
				SBUtils.freeAndNil(cryptoRef);
				C = (TElPublicKeyCrypto) cryptoRef[0];
			}
		}
		return Result;
	}
	
	/**
	 * Returns 0 and sets Request.Value to the DER request on success. Returns 79873 with an empty
	 * value when there are no certificates to check, no issuers, or a signature is wanted but the
	 * signing storage is empty. When an issuer is missing, it returns writeRequestList's code and
	 * leaves Request.Value untouched.
	 */
	public final int createRequest(TElOCSPClientRequest Request) {
		int Result = 0;
		byte[][] Coord = new byte[0][];
		system.fpc_initialize_array_dynarr(Coord, 0);
		byte[] Key = new byte[0];

		// check parameters and build the request
		if (getCertStorage() != null && getCertStorage().getCount() != 0 && getIssuerCertStorage() != null
				&& getIssuerCertStorage().getCount() != 0 && (!getIncludeSignature()
				|| getSigningCertStorage() != null && getSigningCertStorage().getCount() != 0)) {
			// seed the random generator
			SBRandom.sbRndSeed(SBUtils.emptyArray());
			// assemble the request
			int NonceLen = FNonce != null ? FNonce.length : 0;
			// The extensions slot is reserved under the same two conditions that make
			// writeExtensions return something, so Coord gets 3 entries with a nonce or the
			// response-types option and 2 otherwise.
			boolean HasExtensions = NonceLen > 0 || (SBOCSPClient.ocoIncludeSupportedResponseTypes & FOptions)
					== SBOCSPClient.ocoIncludeSupportedResponseTypes;
			byte[][] Sized = new byte[HasExtensions ? 3 : 2][];
			system.fpc_initialize_array_dynarr(Sized, 0);
			Coord = (byte[][]) system.fpc_setlength_dynarr_generic(Coord, Sized, false, true);
			// version (v1)
			if ((SBOCSPClient.ocoIncludeVersion & FOptions) ==
				SBOCSPClient.ocoIncludeVersion) {
				// The version is written as [0] explicit INTEGER 0, the only version
				// parseResponseData accepts in replies too.
				Coord[0] = SBASN1.writeExplicit(SBASN1.writeInteger(0, (byte) 2));
			}
			// requestor name
			if (!FRequestorName.getIsEmpty()) {
				// The requestor name is appended to the same first slot, so version and name sit
				// next to each other before the request list.
				Coord[0] = SBUtils.sbConcatArrays(Coord[0], writeRequestorName());
			}

			// request list
			byte[][] KeyRef = new byte[1][];
			system.fpc_initialize_array_dynarr(KeyRef, 0);
			KeyRef[0] = Key;
			// writeRequestList fills KeyRef with the encoded SEQUENCE of single requests; a
			// nonzero code stops here before Request is touched.
			int ListResult = writeRequestList(KeyRef);
			Key = KeyRef[0];
			if (ListResult != 0) {
				Result = ListResult;
			} else {
				Coord[1] = Key;
				// extensions
				Key = writeExtensions();
				if ((Key != null ? Key.length : 0) > 0) {
					// -94 is the context tag byte for [2] constructed (0xA2), which wraps the
					// extensions sequence.
					Coord[2] = SBASN1.writePrimitive((byte) -94, Key);
				}
				// Key now holds the TBSRequest SEQUENCE; it becomes the first element of the outer
				// request and is also the data doSignRequest signs.
				Key = SBASN1.writeArraySequence(Coord);
				// The outer request gets a second element only when a signature is included.
				byte[][] Resized = new byte[!getIncludeSignature() || getSigningCertStorage() == null ? 1 : 2][];
				system.fpc_initialize_array_dynarr(Resized, 0);
				Coord = (byte[][]) system.fpc_setlength_dynarr_generic(Coord, Resized, false, true);
				Coord[0] = Key;
				// sign request, if necessary
				if (getIncludeSignature() && (getSigningCertStorage() != null)) {
					byte[] Send = doSignRequest(Key);
					// An empty result means no signing certificate had a private key, so the
					// signature slot is not filled.
					if ((Send != null ? Send.length : 0) > 0) {
						Coord[1] = Send;
					}
				}
				Request.Value = SBASN1.writeArraySequence(Coord);
			}
		} else {
			Request.Value = new byte[0];
			Result = 79873;
		}
		return Result;
	}
	
	/**
	 * Builds the optional signature block [0] explicit SEQUENCE { algorithm identifier, BIT STRING
	 * signature, optional [0] certificate list } over the encoded TBSRequest. Returns an empty
	 * array when no certificate in the signing storage has a private key.
	 */
	public final byte[] doSignRequest(byte[] TBSRequest) {
		DoSignRequestVars Vars = new DoSignRequestVars();
		byte[] Result = new byte[0];
		byte[] cer = new byte[0];
		byte[][] Coord = new byte[0][];
		system.fpc_initialize_array_dynarr(Coord, 0);
		Vars.hiddenCert = null;
		Vars.self = this;
		Vars.Cert = null;
		// find the first signing certificate that has a private key
		int cnt = getSigningCertStorage().getCount() - 1;
		if (cnt >= 0) {
			int cnt2 = -1;
			do {
				cnt2++;
				if (Vars.self.getSigningCertStorage().getCertificate(cnt2).getPrivateKeyExists()) {
					Vars.Cert = Vars.self.getSigningCertStorage().getCertificate(cnt2);
					break;
				}
			} while (cnt > cnt2);
		}
		byte[] Signature;
		if (Vars.Cert != null) {
			TElASN1ConstrainedTag F = TElASN1ConstrainedTag.createInstance();
			try {
				F.setTagId((byte) -96);
				TElASN1ConstrainedTag Seq = (TElASN1ConstrainedTag) F.getField(F.addField(true));
				Seq.setTagId((byte) 48);
				TElASN1ConstrainedTag AlgId = (TElASN1ConstrainedTag) Seq.getField(Seq.addField(true));
				int Alg = adjustSignatureAlgorithm(Vars);
				byte[] Params;
				// Only RSA with algorithm 11 carries PSS parameters, and DSA carries P, Q and G;
				// every other case writes empty parameters.
				if (!(Vars.Cert.getKeyMaterial() instanceof TElDSAKeyMaterial)) {
					if (Alg == 11) {
						Params = TElRSAKeyMaterial.writePSSParams(TElRSAKeyMaterial.class,
							((TElRSAKeyMaterial) Vars.Cert.getKeyMaterial()).getHashAlgorithm(),
							((TElRSAKeyMaterial) Vars.Cert.getKeyMaterial()).getSaltSize(),
							((TElRSAKeyMaterial) Vars.Cert.getKeyMaterial()).getMGFAlgorithm(),
							((TElRSAKeyMaterial) Vars.Cert.getKeyMaterial()).getTrailerField());
					} else {
						Params = SBUtils.emptyArray();
					}
				} else {
					// DSA domain parameters
					byte[][] Sized = new byte[3][];
					system.fpc_initialize_array_dynarr(Sized, 0);
					Coord = (byte[][]) system.fpc_setlength_dynarr_generic(Coord, Sized, false, true);
					Coord[0] = SBASN1.writeInteger(((TElDSAKeyMaterial) Vars.Cert.getKeyMaterial()).getP(), (byte) 2);
					Coord[1] = SBASN1.writeInteger(((TElDSAKeyMaterial) Vars.Cert.getKeyMaterial()).getQ(), (byte) 2);
					Coord[2] = SBASN1.writeInteger(((TElDSAKeyMaterial) Vars.Cert.getKeyMaterial()).getG(), (byte) 2);
					Params = SBASN1.writeArraySequence(Coord);
					byte[][] ref0 = new byte[1][];
					system.fpc_initialize_array_dynarr(ref0, 0);
					ref0[0] = Coord[0];
					byte[][] ref1 = new byte[1][];
					system.fpc_initialize_array_dynarr(ref1, 0);
					ref1[0] = Coord[1];
					byte[][] ref2 = new byte[1][];
					system.fpc_initialize_array_dynarr(ref2, 0);
					ref2[0] = Coord[2];
					// The three INTEGER encodings are released once the parameter SEQUENCE has
					// been built from them.
					SBUtils.releaseArrays(ref0, ref1, ref2);
					Coord[0] = ref0[0];
					Coord[1] = ref1[0];
					Coord[2] = ref2[0];
				}
				SBPKCS7Utils.saveAlgorithmIdentifier(AlgId,
					SBConstants.getOIDByAlgorithm(Alg), Params, (byte) 0, true);
				// The leading 0 byte is the BIT STRING unused-bits count, so a 256-byte signature
				// becomes 257 content bytes.
				byte[] SigValue = SBUtils.sbConcatArrays((byte) 0, Vars.self.calculateSignature(TBSRequest, Alg, Vars.Cert));
				TElASN1SimpleTag SigTag = (TElASN1SimpleTag) Seq.getField(Seq.addField(false));
				SigTag.setTagId((byte) 3);
				SigTag.setContent(SigValue);
				// Every certificate in the signing storage is embedded in storage order, not just
				// the one that signed.
				if (Vars.self.getIncludeCertificates()) {
					TElASN1ConstrainedTag CertsTag = (TElASN1ConstrainedTag) Seq.getField(Seq.addField(true));
					CertsTag.setTagId((byte) -96);
					TElASN1ConstrainedTag CertSeq = (TElASN1ConstrainedTag) CertsTag.getField(CertsTag.addField(true));
					CertSeq.setTagId((byte) 48);

					int cnt3 = Vars.self.getSigningCertStorage().getCount() - 1;
					if (cnt3 >= 0) {
						int cnt4 = -1;
						do {
							cnt4++;
							// Vars.Cert is reused as the loop variable, so after this block it no
							// longer names the signing certificate.
							Vars.Cert = Vars.self.getSigningCertStorage().getCertificate(cnt4);
							TElASN1SimpleTag CertTag = (TElASN1SimpleTag) CertSeq.getField(CertSeq.addField(false));
							CertTag.setWriteHeader(false);
							TElX509Certificate Cert = Vars.Cert;
							byte[][] cerRef = new byte[1][];
							system.fpc_initialize_array_dynarr(cerRef, 0);
							cerRef[0] = cer;
							int[] cerSize = { 0 };
							// saveToBuffer is called twice, first with size 0 to learn the encoded
							// length and then with a buffer of that length; every tag and
							// certificate serialization in this class follows the same pattern.
							Cert.saveToBuffer(cerRef, cerSize);
							int Size = cerSize[0];
							byte[] cerBuf = (byte[]) system.fpc_setlength_dynarr_generic(cerRef[0], new byte[Size], false, true);
							TElX509Certificate Cert1 = Vars.Cert;
							byte[][] cerRef2 = new byte[1][];
							system.fpc_initialize_array_dynarr(cerRef2, 0);
							cerRef2[0] = cerBuf;
							int[] cerSize2 = { Size };
							Cert1.saveToBuffer(cerRef2, cerSize2);
							cer = (byte[]) system.fpc_setlength_dynarr_generic(cerRef2[0], new byte[cerSize2[0]], false, true);
							CertTag.setContent(SBUtils.cloneArray(cer));
						} while (cnt3 > cnt4);
					}
				}
				byte[][] resultRef = new byte[1][];
				system.fpc_initialize_array_dynarr(resultRef, 0);
				resultRef[0] = Result;
				int[] resultSize = { 0 };
				// The whole [0] block is serialized and returned; F is freed in finally even if
				// signing throws.
				F.saveToBuffer(resultRef, resultSize);
				int Size = resultSize[0];
				byte[] resultBuf = (byte[]) system.fpc_setlength_dynarr_generic(resultRef[0], new byte[Size], false, true);
				byte[][] resultRef2 = new byte[1][];
				system.fpc_initialize_array_dynarr(resultRef2, 0);
				resultRef2[0] = resultBuf;
				int[] resultSize2 = { Size };
				F.saveToBuffer(resultRef2, resultSize2);
				Signature = (byte[]) system.fpc_setlength_dynarr_generic(resultRef2[0], new byte[resultSize2[0]], false, true);
			} finally {
				Object[] tagRef = { F };
				SBUtils.freeAndNil(tagRef);
				F = (TElASN1ConstrainedTag) tagRef[0];
			}
		} else {
			Signature = SBUtils.emptyArray();
		}
		return Signature;
	}
	
	/**
	 * Returns 2 for a negative index, an index past the status array, or before any reply has been
	 * processed. For example, after a reply for 3 certificates, index 3 gives 2.
	 */
	public final short getCertStatus(int Index) {
		if (Index >= 0) {
			short[] Status = FCertStatus;
			if ((Status != null ? Status.length : 0) > Index) {
				return Status[Index];
			}
		}
		return 2;
	}
	
	public TElCustomCertStorage getCertStorage() {
		return FCertStorage;
	}
	
	public int getHashAlgorithm() {
		return FHashAlgorithm;
	}
	
	public boolean getIncludeSignature() {
		return FIncludeSignature;
	}
	
	public TElCustomCertStorage getIssuerCertStorage() {
		return FIssuerCertStorage;
	}
	
	/**
	 * Returns the epoch Date(0) when the index is out of range or no reply has been processed; a
	 * matched entry also holds the epoch when the reply gave no nextUpdate.
	 */
	public final Date getNextUpdate(int Index) {
		if (Index >= 0) {
			Date[] Dates = FNextUpdate;
			if ((Dates != null ? Dates.length : 0) > Index) {
				return Dates[Index];
			}
		}
		return new Date(0L);
	}
	
	public byte[] getNonce() {
		return FNonce;
	}
	
	@Override
	public TSBOCSPCertificateNeededEvent getOnCertificateNeeded() {
		// Hands back a fresh object filled by fpcDeepCopy from the inherited handler rather than
		// the stored one.
		TSBOCSPCertificateNeededEvent Result = new TSBOCSPCertificateNeededEvent();
		super.getOnCertificateNeeded().fpcDeepCopy(Result);
		return Result;
	}
	
	public int getOptions() {
		return FOptions;
	}
	
	public TElCustomCertStorage getReplyCertificates() {
		return FReplyCertificates;
	}
	
	public byte[] getReplyNonce() {
		return FReplyNonce;
	}
	
	public Date getReplyProducedAt() {
		return FReplyProducedAt;
	}
	
	public TElOCSPResponse getResponse() {
		return FResponse;
	}
	
	public final int getRevocationReason(int Index) {
		// getCertStatus returns 1 only for an index inside FCertStatus, which processReply sizes
		// the same as FRevocationReason, so the array access stays in range; any other index or
		// status gives 1.
		return (getCertStatus(Index) == 1) ? FRevocationReason[Index] : 1;
	}
	
	/**
	 * Uses the same range rule as getNextUpdate; a matched slot stays at the epoch unless the
	 * entry was revoked with a constructed status holding a GeneralizedTime.
	 */
	public final Date getRevocationTime(int Index) {
		if (Index >= 0) {
			Date[] Dates = FRevocationTime;
			if ((Dates != null ? Dates.length : 0) > Index) {
				return Dates[Index];
			}
		}
		return new Date(0L);
	}
	
	public byte[] getServerCertKeyHash() {
		return FServerCertKeyHash;
	}
	
	public TElRelativeDistinguishedName getServerName() {
		return FServerName;
	}
	
	public int getSignatureAlgorithm() {
		return FSignatureAlgorithm;
	}
	
	/**
	 * Uses the same range rule; a matched entry always has a real value here, since
	 * parseResponseData fails without one.
	 */
	public final Date getThisUpdate(int Index) {
		if (Index >= 0) {
			Date[] Dates = FThisUpdate;
			if ((Dates != null ? Dates.length : 0) > Index) {
				return Dates[Index];
			}
		}
		return new Date(0L);
	}
	
	public String getURL() {
		return FURL;
	}
	
	/**
	 * Parses a DER ResponseData and fills the status arrays, produced-at time, responder name or
	 * key hash, and reply nonce. CertInfo holds the reply's own certificates; LCert[0] receives
	 * the responder certificate found there or in the issuer storage, or stays null. Returns false
	 * on any structural mismatch, possibly after some fields were already written. The status
	 * arrays must already be sized to the certificate count, as processReply does.
	 */
	public final boolean parseResponseData(byte[] Buffer, TElCustomCertStorage CertInfo, TElX509Certificate[] LCert) {
		try {
			byte[] OID = new byte[0];
			byte[] ExtValue = new byte[0];
			TElASN1ConstrainedTag AData = TElASN1ConstrainedTag.createInstance();
			try {
				boolean Loaded;
				try {
					Loaded = AData.loadFromBuffer(Buffer);
				} catch (Exception e) {
					// defaultExceptionHandler decides whether the exception propagates; if it does
					// not, a load failure is treated as a malformed reply.
					if (SBUtils.defaultExceptionHandler(e)) {
						throw e;
					}
					return false;
				}
				if (!Loaded || AData.getCount() == 0) {
					return false;
				}
				// get Tbs.
				TElASN1ConstrainedTag Seq = (TElASN1ConstrainedTag) AData.getField(0);
				if (Seq.getCount() < 1) {
					return false;
				}
				int Ofs;
				// get version.
				if (Seq.getField(0).checkType((byte) -96, true)) {
					TElASN1ConstrainedTag Tmp = (TElASN1ConstrainedTag) Seq.getField(0);
					if ((Tmp.getCount() != 1) || !Tmp.getField(0).checkType((byte) 2, false)
							|| (SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag) Tmp.getField(0)) != 0)) {
						return false;
					}
					Ofs = 1;
				} else {
					Ofs = 0;
				}
				// get responder id.
				if (Seq.getCount() <= Ofs) {
					return false;
				}
				TElASN1ConstrainedTag RespIdTag = (TElASN1ConstrainedTag) Seq.getField(Ofs);
				if (RespIdTag.getCount() < 1) {
					return false;
				}
				TElASN1CustomTag RespId = RespIdTag.getField(0);
				// A primitive first element is the byKey choice, whose content is the responder's
				// key hash; a constructed one is a name.
				if (!RespId.getIsConstrained()) {
					// we have PublicKeyHash in ResponderId.
					FServerCertKeyHash = SBUtils.cloneArray(((TElASN1SimpleTag) RespId).getContent());
					TElCertificateLookup Lookup = new TElCertificateLookup(null);
					try {
						Lookup.setPublicKeyHash(FServerCertKeyHash);
						// The key hash is matched as a 28929 (SHA-1) hash against the
						// certificates' public keys.
						Lookup.setPublicKeyHashAlgorithm(28929);
						Lookup.setCriteria(2048);
						Lookup.setOptions((short) 3);
						// The reply's own certificates are searched first and the issuer storage
						// only on a miss; LCert stays null if neither matches.
						int x = CertInfo.findFirst(Lookup);
						if (x == -1) {
							x = getIssuerCertStorage().findFirst(Lookup);
							if (x != -1) {
								LCert[0] = getIssuerCertStorage().getCertificate(x);
							}
						} else {
							LCert[0] = CertInfo.getCertificate(x);
						}
					} finally {
						Object[] lookupRef = { Lookup };
						SBUtils.freeAndNil(lookupRef);
						Lookup = (TElCertificateLookup) lookupRef[0];
					}
				} else {
					FServerCertKeyHash = SBUtils.emptyArray();
					// we got ResponderName
					TElASN1ConstrainedTag NameTag = (TElASN1ConstrainedTag) RespId;
					if (!NameTag.getIsConstrained()) {
						return false;
					}
					// The name is kept in FServerName and copied into the lookup, which matches it
					// against certificate subject names.
					FServerName.loadFromTag(NameTag, false);

					TElCertificateLookup Lookup = new TElCertificateLookup(null);
					try {
						Lookup.getSubjectRDN().assign(FServerName);
						Lookup.setCriteria(2);
						Lookup.setOptions((short) 3);
						int x = CertInfo.findFirst(Lookup);
						if (x == -1) {
							x = getIssuerCertStorage().findFirst(Lookup);
							if (x != -1) {
								LCert[0] = getIssuerCertStorage().getCertificate(x);
							}
						} else {
							LCert[0] = CertInfo.getCertificate(x);
						}
					} finally {
						Object[] lookupRef = { Lookup };
						SBUtils.freeAndNil(lookupRef);
						Lookup = (TElCertificateLookup) lookupRef[0];
					}
				}
				Ofs = Ofs + 1;
				// get produced at.
				if (Seq.getCount() <= Ofs || !Seq.getField(Ofs).checkType((byte) 24, false)) {
					return false;
				}
				FReplyProducedAt = SBUtils.generalizedTimeToDateTime(
					SBUtils.stringOfBytes(((TElASN1SimpleTag) Seq.getField(Ofs)).getContent()));
				Ofs = Ofs + 1;
				// get responses.
				if (Seq.getCount() <= Ofs || !Seq.getField(Ofs).checkType((byte) 48, true)) {
					return false;
				}
				TElASN1ConstrainedTag Responses = (TElASN1ConstrainedTag) Seq.getField(Ofs);
				// Every status slot starts at 2, so certificates with no answer in this reply read
				// as unknown.
				int cnt2 = FCertStorage.getCount() - 1;
				if (cnt2 >= 0) {
					int cnt = -1;
					do {
						cnt++;
						FCertStatus[cnt] = 2;
					} while (cnt2 > cnt);
				}
				// Responses are processed in reply order, so a later entry for the same
				// certificate overwrites an earlier one.
				int cnt3 = Responses.getCount() - 1;
				if (cnt3 >= 0) {
					int cnt = -1;
					do {
						cnt++;
						TElASN1ConstrainedTag Single = (TElASN1ConstrainedTag) Responses.getField(cnt);
						// Each SingleResponse needs certID, certStatus and thisUpdate, and each
						// CertID needs its hash algorithm, name hash, key hash and serial;
						// anything shorter fails the whole parse.
						if (Single == null || !Single.getIsConstrained() || Single.getCount() < 3) {
							return false;
						}
						TElASN1ConstrainedTag CertId = (TElASN1ConstrainedTag) Single.getField(0);
						if (CertId == null || !CertId.getIsConstrained() || CertId.getCount() < 4) {
							return false;
						}
						TElASN1ConstrainedTag HashAlg = (TElASN1ConstrainedTag) CertId.getField(0);
						if (HashAlg == null || !HashAlg.getIsConstrained() || HashAlg.getCount() < 1) {
							return false;
						}
						byte[] HashOID = ((TElASN1SimpleTag) HashAlg.getField(0)).getContent();
						// find the certificate this status entry belongs to
						int Index = -1;
						int cnt4 = FCertStorage.getCount() - 1;
						if (cnt4 >= 0) {
							int k = -1;
							do {
								k++;
								TElASN1SimpleTag SerialTag = (TElASN1SimpleTag) CertId.getField(3);
								TElX509Certificate Cert = FCertStorage.getCertificate(k);
								// A certificate matches when its serial corresponds and the issuer
								// name hash, recomputed with this entry's hash OID, equals the one
								// in the reply. An entry with no match is skipped.
								if (SBX509.serialNumberCorresponds(Cert, SerialTag.getContent())
										&& SBUtils.compareMem(((TElASN1SimpleTag) CertId.getField(1)).getContent(),
										SBOCSPClient.issuerNameHash(FCertStorage.getCertificate(k), HashOID))) {
									Index = k;
									break;
								}
							} while (cnt4 > k);
						}
						if (Index != -1) {
							// corresponding issuer's info found. Now get the rest of the data.
							FThisUpdate[Index] = new Date(0L);
							FNextUpdate[Index] = new Date(0L);
							FRevocationTime[Index] = new Date(0L);
							FRevocationReason[Index] = 0;
							FCertStatus[Index] = 0;

							// getting cert status: [0] good, [1] revoked, [2] unknown
							TElASN1CustomTag StatusTag = Single.getField(1);
							// The status is a context tag: 128 is [0] primitive, 129 or 161 is [1]
							// primitive or constructed, and 130 or 162 is [2]. Any other tag
							// leaves the status at 0.
							int TagId = StatusTag.getTagId() & 0xff;
							if (TagId == 128) {
								FCertStatus[Index] = 0;
							} else if (TagId == 129 || TagId == 161) {
								FCertStatus[Index] = 1;
								// get revocation time and reason
								if (StatusTag.getIsConstrained()) {
									TElASN1ConstrainedTag Revoked = (TElASN1ConstrainedTag) StatusTag;
									TElASN1SimpleTag TimeTag = (TElASN1SimpleTag) Revoked.getField(0);
									if (TimeTag != null && (TimeTag.getTagId() & 0xff) == 24) {
										FRevocationTime[Index] = SBUtils.generalizedTimeToDateTime(
											SBUtils.stringOfBytes(TimeTag.getContent()));
									}
									if (Revoked.getCount() >= 2 && Revoked.getField(1).checkType((byte) -96, true)
											&& ((TElASN1ConstrainedTag) Revoked.getField(1)).getCount() == 1
											&& ((TElASN1ConstrainedTag) Revoked.getField(1)).getField(0).checkType((byte) 10, false)) {
										TElASN1SimpleTag ReasonTag = (TElASN1SimpleTag) ((TElASN1ConstrainedTag) Revoked.getField(1)).getField(0);
										if (ReasonTag != null) {
											byte[] Reason = ReasonTag.getContent();
											if ((Reason != null ? Reason.length : 0) > 0) {
												// enumToReasonFlag converts the ENUMERATED value to
												// a reason flag; an empty value leaves the reason at
												// 0.
												FRevocationReason[Index] = SBOCSPCommon.enumToReasonFlag(
													SBASN1Tree.asn1ReadInteger(ReasonTag));
											}
										}
									}
								}
							} else if (TagId == 130 || TagId == 162) {
								FCertStatus[Index] = 2;
							}
							TElASN1SimpleTag UpdateTag = (TElASN1SimpleTag) Single.getField(2);
							// thisUpdate is mandatory; a missing or non-GeneralizedTime third
							// element fails the whole parse.
							if (UpdateTag == null || (UpdateTag.getTagId() & 0xff) != 24) {
								return false;
							}
							FThisUpdate[Index] = SBUtils.generalizedTimeToDateTime(
								SBUtils.stringOfBytes(UpdateTag.getContent()));
							if (Single.getCount() > 3) {
								TElASN1CustomTag NextTag = Single.getField(3);
								// nextUpdate is optional and is read only from a [0] explicit
								// wrapper holding one GeneralizedTime.
								if (NextTag.checkType((byte) -96, true) && ((TElASN1ConstrainedTag) NextTag).getCount() == 1) {
									TElASN1CustomTag NextTime = ((TElASN1ConstrainedTag) NextTag).getField(0);
									if (NextTime.checkType((byte) 24, false)) {
										FNextUpdate[Index] = SBUtils.generalizedTimeToDateTime(
											SBUtils.stringOfBytes(((TElASN1SimpleTag) NextTime).getContent()));
									}
								}
							}
						}
					} while (cnt3 > cnt);
				}
				Ofs = Ofs + 1;
				// get response extensions, if any.
				if (Seq.getCount() > Ofs && Seq.getField(Ofs).checkType((byte) -95, true)) {
					TElASN1ConstrainedTag ExtsTag = (TElASN1ConstrainedTag) Seq.getField(Ofs);
					if (ExtsTag.getCount() != 1) {
						return false;
					}
					if (!ExtsTag.getField(0).checkType((byte) 48, true)) {
						return false;
					}
					TElASN1ConstrainedTag Exts = (TElASN1ConstrainedTag) ExtsTag.getField(0);
					int cnt5 = Exts.getCount() - 1;
					if (cnt5 >= 0) {
						int cnt = -1;
						do {
							cnt++;
							if (Exts.getField(cnt).checkType((byte) 48, true)) {
								TElASN1ConstrainedTag Ext = (TElASN1ConstrainedTag) Exts.getField(cnt);
								int ExtOfs = 0;
								// Each extension is an OID, an optional critical BOOLEAN, then an
								// OCTET STRING value. ExtOfs walks these so the value is found
								// whether or not the flag is present.
								if (Ext.getCount() > 0 && Ext.getField(0).checkType((byte) 6, false)) {
									OID = ((TElASN1SimpleTag) Ext.getField(0)).getContent();
									ExtOfs = 1;
								}
								// skip the critical flag
								if (Ext.getCount() > ExtOfs && Ext.getField(ExtOfs).checkType((byte) 1, false)) {
									ExtOfs++;
								}
								if (Ext.getCount() > ExtOfs && Ext.getField(ExtOfs).checkType((byte) 4, false)) {
									ExtValue = ((TElASN1SimpleTag) Ext.getField(ExtOfs)).getContent();
								}
								// Only the nonce extension is stored; other extensions are read
								// and ignored.
								if (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBOCSPCommon.SB_OCSP_OID_NONCE))) {
									FReplyNonce = SBUtils.cloneArray(ExtValue);
								}
							}
						} while (cnt5 > cnt);
					}
				}
				return true;
			} finally {
				Object[] tagRef = { AData };
				SBUtils.freeAndNil(tagRef);
				AData = (TElASN1ConstrainedTag) tagRef[0];
			}
		} catch (Throwable e) {
			throw rethrowUnchecked(e);
		}
	}
	
	public int performRequest(TElOCSPServerResultWithReply Reply) throws ClassNotFoundException {
		// This class sends nothing: Reply becomes an empty array and 0 is returned.
		Reply.Reply = new byte[0];
		return 0;
	}
	
	/**
	 * Decodes the reply, decoding base64 or base64 Unicode text first, and checks the OCSPResponse
	 * wrapper and basic-response type. It then splits the BasicOCSPResponse into TBS data,
	 * algorithm, signature and certificates, and parses and verifies them. ASettings.Value
	 * receives the response status.
	 */
	public final int processReply(byte[] Reply, TElOCSPServerErrorParam ASettings) throws ClassNotFoundException {
		byte[] RespData = new byte[0];
		byte[] OID = new byte[0];
		byte[] SigVal = new byte[0];
		byte[] AlgParams = new byte[0];
		byte[] cer = new byte[0];
		byte[] tbuf = new byte[0];
		int BufSize = (Reply != null ? Reply.length : 0);

		// trying to decode base64-encoded stream
		if (!SBPEM.isBase64UnicodeSequence(Reply, 0, (Reply != null ? Reply.length : 0))) {
			if (SBPEM.isBase64Sequence(Reply, 0, (Reply != null ? Reply.length : 0))) {
				// Decoding writes into a buffer as long as the encoded input, which base64 output
				// never exceeds, and the result is then cut to the decoded size left in SizeRef.
				byte[] Decoded = (byte[]) system.fpc_setlength_dynarr_generic(tbuf,
						new byte[Reply != null ? Reply.length : 0], false, true);
				byte[][] DecodedRef = new byte[1][];
				system.fpc_initialize_array_dynarr(DecodedRef, 0);
				DecodedRef[0] = Decoded;
				int[] SizeRef = { BufSize };
				SBEncoding.base64Decode(Reply, DecodedRef, SizeRef);
				Reply = (byte[]) system.fpc_setlength_dynarr_generic(DecodedRef[0], new byte[SizeRef[0]], false, true);
			}
		} else {
			byte[] Decoded = (byte[]) system.fpc_setlength_dynarr_generic(tbuf,
					new byte[Reply != null ? Reply.length : 0], false, true);
			byte[][] DecodedRef = new byte[1][];
			system.fpc_initialize_array_dynarr(DecodedRef, 0);
			DecodedRef[0] = Decoded;
			int[] SizeRef = { BufSize };
			SBEncoding.base64UnicodeDecode(Reply, DecodedRef, SizeRef);
			Reply = (byte[]) system.fpc_setlength_dynarr_generic(DecodedRef[0], new byte[SizeRef[0]], false, true);
		}
		// Result codes: 0 on success, 79879 when the signature does not verify, 79881 when the
		// basic response loads but its contents cannot be used, and 79875 when the reply is empty
		// or its outer structure cannot be used.
		int Result = 79875;
		// process the gathered data.
		if ((Reply != null ? Reply.length : 0) != 0) {
			int Count;
			if (getCertStorage() != null && getCertStorage().getCount() != 0) {
				Count = getCertStorage().getCount();
			} else {
				Result = 79873;
				Count = 0;
				// Without certificates to check there are no slots to fill, so 79873 is returned
				// before any state changes.
				return Result;
			}
			SBRandom.sbRndSeed(SBUtils.emptyArray());
			FReplyCertificates.clear();
			// All per-certificate arrays are sized to the current certificate count before
			// parsing, which parseResponseData relies on.
			FThisUpdate = (Date[]) system.fpc_setlength_dynarr_generic(FThisUpdate, new Date[Count], false, true);
			FNextUpdate = (Date[]) system.fpc_setlength_dynarr_generic(FNextUpdate, new Date[Count], false, true);
			FRevocationTime = (Date[]) system.fpc_setlength_dynarr_generic(FRevocationTime, new Date[Count], false,
					true);
			FRevocationReason = (int[]) system.fpc_setlength_dynarr_generic(FRevocationReason, new int[Count], false,
					true);
			FCertStatus = (short[]) system.fpc_setlength_dynarr_generic(FCertStatus, new short[Count], false, true);
			// The status stays 2 when the reply has no readable status field.
			FRespStatus = 2;

			TElASN1ConstrainedTag ASN1TBS = TElASN1ConstrainedTag.createInstance();
			int ParseResult = 2;
			try {
				int Loaded;
				try {
					Loaded = ASN1TBS.loadFromBufferSingle(Reply);
				} catch (Exception e) {
					if (SBUtils.defaultExceptionHandler(e)) {
						throw e;
					}
					Loaded = -1;
				}
				if (Loaded != -1 && ASN1TBS.getCount() != 0) {
					TElASN1ConstrainedTag Seq = (TElASN1ConstrainedTag) ASN1TBS.getField(0);
					if (Seq != null && Seq.getCount() >= 1) {
						TElASN1SimpleTag Tmp = (TElASN1SimpleTag) Seq.getField(0);
						if (Tmp != null) {
							byte[] StatusContent = Tmp.getContent();
							if ((StatusContent != null ? StatusContent.length : 0) != 0) {
								// The response status ENUMERATED is taken from its first content
								// byte only.
								FRespStatus = (short) (Tmp.getContent()[0] & 0xFF & 0xFF);
								// Field 1 is the [0] responseBytes wrapper; its SEQUENCE must name
								// the basic-response OID before the OCTET STRING content is copied
								// into RespData.
								TElASN1ConstrainedTag RespBytes = (TElASN1ConstrainedTag) Seq.getField(1);
								if (RespBytes != null && RespBytes.getCount() >= 1) {
									TElASN1ConstrainedTag RespType = (TElASN1ConstrainedTag) RespBytes.getField(0);
									if (RespType != null && RespType.getCount() >= 1) {
										TElASN1SimpleTag Tmp1 = (TElASN1SimpleTag) RespType.getField(0);
										if (Tmp1 != null) {
											byte[] TypeContent = Tmp1.getContent();
											if ((TypeContent != null ? TypeContent.length : 0) != 0
													&& SBUtils.compareMem(Tmp1.getContent(),
													SBOCSPCommon.SB_OCSP_OID_BASIC_RESPONSE.Data)) {
												TElASN1SimpleTag Tmp2 = (TElASN1SimpleTag) RespType.getField(1);
												if (Tmp2 != null) {
													byte[] DataContent = Tmp2.getContent();
													if ((DataContent != null ? DataContent.length : 0) != 0) {
														byte[] Content = Tmp2.getContent();
														RespData = (byte[]) system.fpc_setlength_dynarr_generic(RespData,
																new byte[Content != null ? Content.length : 0], false, true);
														byte[] Source = Tmp2.getContent();
														byte[] SourceLen = Tmp2.getContent();
														SBUtils.sbMove(Source, 0, RespData, 0,
																SourceLen != null ? SourceLen.length : 0);
														ParseResult = 0;
													}
												}
											}
										}
									}
								} else if (FRespStatus != 0) {
									// the responder reported an error status
									ASettings.Value = FRespStatus;
									// A reply carrying only a nonzero status counts as handled:
									// the method returns 0 with that status in ASettings.Value.
									Result = 0;
								}
							}
						}
					}
				}
			} finally {
				Object[] tagRef = { ASN1TBS };
				SBUtils.freeAndNil(tagRef);
				ASN1TBS = (TElASN1ConstrainedTag) tagRef[0];
			}

			// Only a basic response whose content was copied into RespData is taken further;
			// otherwise Result keeps its earlier value.
			if (ParseResult == 0) {
				TElMemoryCertStorage RespStorage = new TElMemoryCertStorage(null);
				try {
					TElASN1ConstrainedTag RespTag = TElASN1ConstrainedTag.createInstance();
					int TbsResult = 2;
					try {
						boolean Loaded;
						try {
							Loaded = RespTag.loadFromBuffer(RespData);
						} catch (Exception e) {
							if (SBUtils.defaultExceptionHandler(e)) {
								throw e;
							}
							Loaded = false;
						}
						if (Loaded) {
							// FResponse gets the whole decoded reply, not only the basic response.
							FResponse.load(Reply, 0, (Reply != null ? Reply.length : 0));
							if (RespTag.getCount() != 0) {
								TElASN1ConstrainedTag Seq = (TElASN1ConstrainedTag) RespTag.getField(0);
								if (Seq != null && Seq.getCount() >= 1 && Seq.getField(0).checkType((byte) 48, true)) {
									TElASN1CustomTag Tbs = (TElASN1ConstrainedTag) Seq.getField(0);
									if (Tbs != null) {
										// saving Tbs.
										byte[] TbsBuf = (byte[]) system.fpc_setlength_dynarr_generic(RespData, new byte[0],
												false, true);
										byte[][] TbsRef = new byte[1][];
										system.fpc_initialize_array_dynarr(TbsRef, 0);
										TbsRef[0] = TbsBuf;
										int[] TbsSize = { 0 };
										Tbs.saveToBuffer(TbsRef, TbsSize);
										int Size = TbsSize[0];
										byte[] TbsBuf2 = (byte[]) system.fpc_setlength_dynarr_generic(TbsRef[0],
												new byte[Size], false, true);
										byte[][] TbsRef2 = new byte[1][];
										system.fpc_initialize_array_dynarr(TbsRef2, 0);
										TbsRef2[0] = TbsBuf2;
										int[] TbsSize2 = { Size };
										Tbs.saveToBuffer(TbsRef2, TbsSize2);
										RespData = (byte[]) system.fpc_setlength_dynarr_generic(TbsRef2[0],
												new byte[TbsSize2[0]], false, true);

										// get signature algorithm.
										if (Seq.getField(1).checkType((byte) 48, true)) {
											TElASN1ConstrainedTag AlgTag = (TElASN1ConstrainedTag) Seq.getField(1);
											if (AlgTag != null && AlgTag.getCount() >= 1
													&& !AlgTag.getField(0).getIsConstrained()) {
												TElASN1SimpleTag OIDTag = (TElASN1SimpleTag) AlgTag.getField(0);
												if (OIDTag != null) {
													byte[] OIDContent = OIDTag.getContent();
													if ((OIDContent != null ? OIDContent.length : 0) != 0) {
														byte[] Content = OIDTag.getContent();
														OID = (byte[]) system.fpc_setlength_dynarr_generic(OID,
																new byte[Content != null ? Content.length : 0],
																false, true);
														byte[] Source = OIDTag.getContent();
														byte[] SourceLen = OIDTag.getContent();
														SBUtils.sbMove(Source, 0, OID, 0,
																SourceLen != null ? SourceLen.length : 0);
														AlgParams = new byte[0];
														// get algorithm parameters.
														if (AlgTag.getCount() > 1) {
															if (!AlgTag.getField(1).getIsConstrained()) {
																TElASN1SimpleTag ParamsTag = (TElASN1SimpleTag) AlgTag.getField(1);
																if (ParamsTag != null) {
																	byte[] ParamsContent = ParamsTag.getContent();
																	if ((ParamsContent != null ? ParamsContent.length : 0) != 0) {
																		byte[] PContent = ParamsTag.getContent();
																		AlgParams = (byte[]) system.fpc_setlength_dynarr_generic(AlgParams,
																				new byte[PContent != null ? PContent.length : 0],
																				false, true);
																		byte[] PSource = ParamsTag.getContent();
																		byte[] PSourceLen = ParamsTag.getContent();
																		SBUtils.sbMove(PSource, 0, AlgParams, 0,
																				PSourceLen != null ? PSourceLen.length : 0);
																	}
																}
															} else {
																TElASN1ConstrainedTag ParamsTag = (TElASN1ConstrainedTag) AlgTag.getField(1);
																if (ParamsTag != null && ParamsTag.getCount() != 0) {
																	byte[][] ParamsRef = new byte[1][];
																	system.fpc_initialize_array_dynarr(ParamsRef, 0);
																	ParamsRef[0] = AlgParams;
																	int[] ParamsSize = { 0 };
																	ParamsTag.saveToBuffer(ParamsRef, ParamsSize);
																	int PSize = ParamsSize[0];
																	byte[] ParamsBuf = (byte[]) system.fpc_setlength_dynarr_generic(ParamsRef[0],
																			new byte[PSize], false, true);
																	byte[][] ParamsRef2 = new byte[1][];
																	system.fpc_initialize_array_dynarr(ParamsRef2, 0);
																	ParamsRef2[0] = ParamsBuf;
																	ParamsTag.saveToBuffer(ParamsRef2, new int[] { PSize });
																	AlgParams = ParamsRef2[0];
																}
															}
														}
														// get signature value.
														if (Seq.getField(2).checkType((byte) 3, false)) {
															TElASN1SimpleTag SigTag = (TElASN1SimpleTag) Seq.getField(2);
															if (SigTag != null) {
																byte[] SigContent = SigTag.getContent();
																if ((SigContent != null ? SigContent.length : 0) != 0) {
																	byte[] SContent = SigTag.getContent();
																	// SigVal is one byte shorter than the BIT STRING
																	// content; for example, 257 content bytes give a
																	// 256-byte signature.
																	SigVal = (byte[]) system.fpc_setlength_dynarr_generic(SigVal,
																			new byte[(SContent != null ? SContent.length : 0) - 1],
																			false, true);
																	byte[] SSource = SigTag.getContent();
																	byte[] SSourceLen = SigTag.getContent();
																	// skip the unused-bits byte of the bit string
																	SBUtils.sbMove(SSource, 1, SigVal, 0,
																			(SSourceLen != null ? SSourceLen.length : 0) - 1);
																	// get certificates.
																	if (Seq.getCount() <= 3) {
																		TbsResult = 0;
																	} else if (Seq.getField(3).getIsConstrained()) {
																		TElASN1ConstrainedTag CertsTag = (TElASN1ConstrainedTag) Seq.getField(3);
																		if (CertsTag != null && CertsTag.getCount() >= 1
																				&& ((TElASN1ConstrainedTag) CertsTag.getField(0))
																				.checkType((byte) 48, true)) {
																			TElASN1ConstrainedTag CertSeq = (TElASN1ConstrainedTag) CertsTag.getField(0);
																			if (CertSeq != null && CertSeq.getCount() >= 1) {
																				TElX509Certificate certificate = new TElX509Certificate(null);
																				try {
																					int cnt3 = CertSeq.getCount() - 1;
																					if (cnt3 >= 0) {
																						int cnt2 = -1;
																						do {
																							cnt2++;
																							TElASN1CustomTag Tmp1 = CertSeq.getField(cnt2);
																							byte[] CerBuf = (byte[]) system.fpc_setlength_dynarr_generic(cer,
																									new byte[0], false, true);
																							byte[][] CerRef = new byte[1][];
																							system.fpc_initialize_array_dynarr(CerRef, 0);
																							CerRef[0] = CerBuf;
																							int[] CerSize = { 0 };
																							Tmp1.saveToBuffer(CerRef, CerSize);
																							int CSize = CerSize[0];
																							byte[] CerBuf2 = (byte[]) system.fpc_setlength_dynarr_generic(CerRef[0],
																									new byte[CSize], false, true);
																							byte[][] CerRef2 = new byte[1][];
																							system.fpc_initialize_array_dynarr(CerRef2, 0);
																							CerRef2[0] = CerBuf2;
																							int[] CerSize2 = { CSize };
																							Tmp1.saveToBuffer(CerRef2, CerSize2);
																							cer = CerRef2[0];
																							// One certificate object is reloaded for each entry
																							// and passed to RespStorage.add, then freed after
																							// the loop.
																							certificate.loadFromBuffer(cer, 0, CerSize2[0]);
																							RespStorage.add(certificate, true);
																						} while (cnt3 > cnt2);
																					}
																				} finally {
																					Object[] certRef = { certificate };
																					SBUtils.freeAndNil(certRef);
																					certificate = (TElX509Certificate) certRef[0];
																				}
																				TbsResult = 0;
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
								// Set whenever the basic response loads; only the success path
								// below replaces it.
								Result = 79881;
							}
						}
					} finally {
						Object[] tagRef = { RespTag };
						SBUtils.freeAndNil(tagRef);
						RespTag = (TElASN1ConstrainedTag) tagRef[0];
					}
					if (TbsResult == 0) {
						TElX509Certificate[] LCert = { null };
						// LCert receives the responder certificate found by parseResponseData;
						// when it stays null, validateResponseSignature turns to
						// FOnCertificateNeeded.
						boolean Parsed = parseResponseData(RespData, RespStorage, LCert);
						TElX509Certificate Cert = LCert[0];
						if (Parsed) {
							// Reply certificates are exported after a successful parse but before
							// the signature check, so they are present even when verification
							// fails.
							RespStorage.exportTo(FReplyCertificates);
							ASettings.Value = FRespStatus;
							// Arguments go in the order the verifier reads them: algorithm OID,
							// algorithm parameters, then the signature value.
							Result = !validateResponseSignature(RespData, OID, AlgParams, SigVal, Cert) ? 79879 : 0;
						}
					}
				} finally {
					Object[] storageRef = { RespStorage };
					SBUtils.freeAndNil(storageRef);
					RespStorage = (TElMemoryCertStorage) storageRef[0];
				}
			}
		}
		return Result;
	}
	
	public final void setCertStorage(TElCustomCertStorage Value) {
		FCertStorage = Value;
	}
	
	public void setHashAlgorithm(int Value) {
		FHashAlgorithm = Value;
	}
	
	public void setIncludeSignature(boolean Value) {
		FIncludeSignature = Value;
	}
	
	public final void setIssuerCertStorage(TElCustomCertStorage Value) {
		FIssuerCertStorage = Value;
	}
	
	public void setNonce(byte[] Value) {
		// The caller's array is kept as is, so changing it later changes the nonce written by the
		// next createRequest.
		FNonce = Value;
	}
	
	@Override
	public void setOnCertificateNeeded(TSBOCSPCertificateNeededEvent Value) {
		super.setOnCertificateNeeded(Value);
	}
	
	public void setOptions(int Value) {
		FOptions = Value;
	}
	
	public final void setReplyNonce(byte[] Nonce) {
		FReplyNonce = SBUtils.cloneArray(Nonce);
	}
	
	public final void setServerCertKeyHash(byte[] Value) {
		FServerCertKeyHash = SBUtils.cloneArray(Value);
	}
	
	public void setSignatureAlgorithm(int Value) {
		FSignatureAlgorithm = Value;
	}
	
	public void setURL(String Value) {
		FURL = Value;
	}
	
	public boolean supportsLocation(String s) {
		return false;
	}
	
	/**
	 * Verifies the signature over RespData with the responder's public key. The third argument is
	 * read as algorithm parameters, either PSS settings or DSA domain parameters, and the fourth
	 * is passed to verifyDetached as the signature value. Returns false when no certificate is
	 * available, the OID has no implementation, the parameters do not parse, or verification does
	 * not give ordinal 0.
	 */
	public final boolean validateResponseSignature(byte[] RespData, byte[] ASignAlg, byte[] Sig, byte[] KeyHash,
			TElX509Certificate LCert) throws ClassNotFoundException {
		try {
			TSBInteger HgT = new TSBInteger();
			TSBInteger SSz = new TSBInteger();
			TSBInteger MgT = new TSBInteger();
			TSBInteger MgfHgT = new TSBInteger();
			TSBInteger ACode = new TSBInteger();
			TSBInteger Tmp = new TSBInteger();
			byte[] b1 = new byte[0];
			byte[] b2 = new byte[0];
			byte[] b3 = new byte[0];
			byte[] b4 = new byte[0];
			TSBInteger.assign(0).fpcDeepCopy(HgT);
			TSBInteger.assign(0).fpcDeepCopy(SSz);
			TSBInteger.assign(0).fpcDeepCopy(MgT);
			TSBInteger.assign(0).fpcDeepCopy(MgfHgT);
			TSBInteger.assign(0).fpcDeepCopy(ACode);
			TSBOCSPCertificateNeededEvent Event;
			TElX509Certificate Cert;
			// A certificate found in the reply wins; the handler is consulted only when none was
			// found and a handler method is assigned.
			if (LCert == null && (Event = FOnCertificateNeeded).method.code != null) {
				Cert = Event.invoke(this);
			} else {
				Cert = LCert;
			}
			if (Cert == null) {
				return false;
			}
			TElPublicKeyCryptoFactory F = new TElPublicKeyCryptoFactory(null);
			TElPublicKeyCrypto Sign;
			try {
				// The factory is given the OID bytes here, while calculateSignature passes an
				// algorithm number.
				Sign = F.createInstance(ASignAlg);
			} finally {
				Object[] factoryRef = { F };
				SBUtils.freeAndNil(factoryRef);
				F = (TElPublicKeyCryptoFactory) factoryRef[0];
			}
			if (Sign == null) {
				return false;
			}
			try {
				Sign.setInputIsHash(false);
				// The hash comes from the signature OID; when that OID names no hash (32767), it
				// is derived from the signature algorithm instead.
				Sign.setHashAlgorithm(SBConstants.getHashAlgorithmByOID(ASignAlg));
				int Alg = SBConstants.getAlgorithmByOID(ASignAlg, false);
				if (Sign.getHashAlgorithm() == 32767) {
					Sign.setHashAlgorithm(SBConstants.getHashAlgorithmBySigAlgorithm(Alg));
				}
				Alg = SBConstants.getAlgorithmByOID(ASignAlg, false);
				if (Sign instanceof TElRSAPublicKeyCrypto) {
					((TElRSAPublicKeyCrypto) Sign).setKeyMaterial((TElRSAKeyMaterial) Cert.getKeyMaterial());
					((TElRSAPublicKeyCrypto) Sign).setUseAlgorithmPrefix(true);
					// RSA-PSS: take the parameters from the algorithm identifier
					if (Alg == 11) {
						// For PSS, the salt size, hash, trailer and MGF parsed from the parameters
						// replace the key material's settings; unparsable parameters fail
						// verification.
						if (!TElRSAKeyMaterial.readPSSParams(TElRSAKeyMaterial.class, Sig, 0, (Sig != null ? Sig.length : 0),
								HgT, SSz, MgT, MgfHgT, ACode)) {
							return false;
						}
						((TElRSAKeyMaterial) ((TElRSAPublicKeyCrypto) Sign).getKeyMaterial()).setSaltSize(TSBInteger.assign(SSz));
						((TElRSAKeyMaterial) ((TElRSAPublicKeyCrypto) Sign).getKeyMaterial()).setHashAlgorithm(TSBInteger.assign(HgT));
						((TElRSAKeyMaterial) ((TElRSAPublicKeyCrypto) Sign).getKeyMaterial()).setTrailerField(TSBInteger.assign(ACode));
						((TElRSAKeyMaterial) ((TElRSAPublicKeyCrypto) Sign).getKeyMaterial()).setMGFAlgorithm(TSBInteger.assign(MgT));
					}
				} else if (Sign instanceof TElDSAPublicKeyCrypto) {
					((TElDSAPublicKeyCrypto) Sign).setKeyMaterial((TElDSAKeyMaterial) Cert.getKeyMaterial());
					TElASN1ConstrainedTag ft = TElASN1ConstrainedTag.createInstance();
					int ParamsResult = 2;
					try {
						// read the DSA domain parameters from the algorithm parameters
						if (ft.loadFromBuffer(Sig)) {
							TElASN1CustomTag Params = ft.getField(0);
							if (Params.checkType((byte) 48, true)
									&& ((TElASN1ConstrainedTag) ft.getField(0)).getCount() == 3
									&& ((TElASN1ConstrainedTag) ft.getField(0)).getField(0).checkType((byte) 2, false)
									&& ((TElASN1ConstrainedTag) ft.getField(0)).getField(1).checkType((byte) 2, false)
									&& ((TElASN1ConstrainedTag) ft.getField(0)).getField(2).checkType((byte) 2, false)) {
								b1 = SBOCSPCommon.readAsnInteger(((TElASN1SimpleTag) ((TElASN1ConstrainedTag) ft.getField(0))
										.getField(0)).getContent());
								b2 = SBOCSPCommon.readAsnInteger(((TElASN1SimpleTag) ((TElASN1ConstrainedTag) ft.getField(0))
										.getField(1)).getContent());
								b3 = SBOCSPCommon.readAsnInteger(((TElASN1SimpleTag) ((TElASN1ConstrainedTag) ft.getField(0))
										.getField(2)).getContent());
								// get the certificate's public key value
								TSBInteger.assign(0).fpcDeepCopy(Tmp);
								// The certificate's public key is serialized twice, sizing the
								// buffer by the first call, then parsed as an INTEGER to obtain Y.
								Cert.getKeyMaterial().savePublic(b4, 0, Tmp);
								b4 = (byte[]) system.fpc_setlength_dynarr_generic(b4, new byte[TSBInteger.assign(Tmp)], false, true);
								Cert.getKeyMaterial().savePublic(b4, 0, Tmp);
								ft.clear();
								if (ft.loadFromBuffer(b4) && ft.getField(0).checkType((byte) 2, false)) {
									b4 = SBOCSPCommon.readAsnInteger(((TElASN1SimpleTag) ft.getField(0)).getContent());
									try {
										((TElDSAKeyMaterial) ((TElDSAPublicKeyCrypto) Sign).getKeyMaterial()).importPublicKey(
												b1, 0, (b1 != null ? b1.length : 0), b2, 0, (b2 != null ? b2.length : 0),
												b3, 0, (b3 != null ? b3.length : 0), b4, 0, (b4 != null ? b4.length : 0));
										// Only a successful import clears ParamsResult; an
										// exception the handler swallows leaves it at 2, so
										// verification returns false.
										ParamsResult = 0;
									} catch (Exception e) {
										if (SBUtils.defaultExceptionHandler(e)) {
											throw e;
										}
									}
								}
							}
						}
					} finally {
						// The four temporary integers and the tag are released whether or not the
						// import succeeded.
						byte[][] ref1 = new byte[1][];
						system.fpc_initialize_array_dynarr(ref1, 0);
						ref1[0] = b1;
						SBUtils.releaseArray(ref1);
						byte[][] ref2 = new byte[1][];
						system.fpc_initialize_array_dynarr(ref2, 0);
						ref2[0] = b2;
						SBUtils.releaseArray(ref2);
						byte[][] ref3 = new byte[1][];
						system.fpc_initialize_array_dynarr(ref3, 0);
						ref3[0] = b3;
						SBUtils.releaseArray(ref3);
						byte[][] ref4 = new byte[1][];
						system.fpc_initialize_array_dynarr(ref4, 0);
						ref4[0] = b4;
						SBUtils.releaseArray(ref4);
						Object[] tagRef = { ft };
						SBUtils.freeAndNil(tagRef);
						ft = (TElASN1ConstrainedTag) tagRef[0];
					}
					if (ParamsResult != 0) {
						return false;
					}
				} else if (Sign instanceof TElDHPublicKeyCrypto) {
					((TElDHPublicKeyCrypto) Sign).setKeyMaterial((TElDHKeyMaterial) Cert.getKeyMaterial());
				} else if (Sign instanceof TElECDSAPublicKeyCrypto) {
					((TElECDSAPublicKeyCrypto) Sign).setKeyMaterial((TElECKeyMaterial) Cert.getKeyMaterial());
				} else if (Sign instanceof TElSRPPublicKeyCrypto) {
					((TElSRPPublicKeyCrypto) Sign).setKeyMaterial((TElSRPKeyMaterial) Cert.getKeyMaterial());
				} else if (Sign instanceof TElElGamalPublicKeyCrypto) {
					((TElElGamalPublicKeyCrypto) Sign).setKeyMaterial((TElElGamalKeyMaterial) Cert.getKeyMaterial());
				} else {
					Sign.setKeyMaterial(Cert.getKeyMaterial());
				}
				int Verified = Sign.verifyDetached(RespData, 0, (RespData != null ? RespData.length : 0), KeyHash, 0,
						(KeyHash != null ? KeyHash.length : 0)).fpcOrdinal();
				// A verifyDetached result with ordinal 0 is the only one taken as a valid
				// signature.
				return Verified == 0;
			} finally {
				Object[] cryptoRef = { Sign };
				SBUtils.freeAndNil(cryptoRef);
				Sign = (TElPublicKeyCrypto) cryptoRef[0];
			}
		} catch (Throwable e) {
			throw rethrowUnchecked(e);
		}
	}
	
	/**
	 * Returns the SEQUENCE of request extensions, or an empty array when neither applies. It holds
	 * a nonce extension when FNonce is non-empty, then, when that option bit is set, an
	 * acceptable-response-types extension listing the basic response OID. createRequest wraps a
	 * non-empty result in [2].
	 */
	public final byte[] writeExtensions() {
		system.fpc_initialize_array_dynarr(new byte[0][], 0);
		byte[][] Tmp = new byte[0][];
		system.fpc_initialize_array_dynarr(Tmp, 0);
		try {
			// nonce
			if ((FNonce != null ? FNonce.length : 0) > 0) {
				byte[] Result = SBOCSPClient.writeExtension(TByteArrayConst.assign(SBOCSPCommon.SB_OCSP_OID_NONCE), FNonce, 4);
				byte[][] Grown = new byte[1][];
				system.fpc_initialize_array_dynarr(Grown, 0);
				Tmp = (byte[][]) system.fpc_setlength_dynarr_generic(Tmp, Grown, false, true);
				Tmp[0] = Result;
			}
			// acceptable response types
			if ((SBOCSPClient.ocoIncludeSupportedResponseTypes & FOptions) ==
				SBOCSPClient.ocoIncludeSupportedResponseTypes) {
				byte[] Result = SBASN1.writePrimitive((byte) 48, SBASN1.writeOID(
					TByteArrayConst.assign(SBOCSPCommon.SB_OCSP_OID_BASIC_RESPONSE)));
				Result = SBOCSPClient.writeExtension(
					TByteArrayConst.assign(SBOCSPCommon.SB_OCSP_OID_OCSP_RESPONSE), Result, 0);
				// Len is 0 or 1 depending on whether the nonce was added, so the response-types
				// extension always comes last.
				int Len = Tmp.length;
				byte[][] Grown = new byte[Len + 1][];
				system.fpc_initialize_array_dynarr(Grown, 0);
				Tmp = (byte[][]) system.fpc_setlength_dynarr_generic(Tmp, Grown, false, true);
				Tmp[Len] = Result;
			}
			if (Tmp.length <= 0) {
				return SBUtils.emptyArray();
			} else {
				return SBASN1.writeArraySequence(Tmp);
			}
		} finally {
			system.fpc_initialize_array_dynarr(new byte[0][], 0);
		}
	}
	
	/**
	 * Writes one Request SEQUENCE { CertID } per checked certificate, in storage order, and stores
	 * their SEQUENCE in ReqList[0]. CertID holds the FHashAlgorithm OID, the hash of the
	 * certificate's issuer name, the hash of the issuer certificate's public key, and the serial
	 * number. Returns 79874 as soon as an issuer is missing, leaving ReqList[0] untouched;
	 * otherwise returns 0.
	 */
	public final int writeRequestList(byte[][] ReqList) {
		int Result;
		byte[][] Seq = new byte[0][];
		system.fpc_initialize_array_dynarr(Seq, 0);
		system.fpc_initialize_array_dynarr(new byte[0][], 0);
		byte[][] ReqCert = new byte[0][];
		system.fpc_initialize_array_dynarr(ReqCert, 0);
		byte[][] Sized = new byte[FCertStorage.getCount()][];
		system.fpc_initialize_array_dynarr(Sized, 0);
		Seq = (byte[][]) system.fpc_setlength_dynarr_generic(Seq, Sized, false, true);

		TElCertificateLookup Lookup = new TElCertificateLookup(null);
		try {
			// The lookup matches subject names in the issuer storage against each certificate's
			// issuer name, and the first match is used.
			Lookup.setCriteria(2);
			Lookup.setOptions((short) 3);
			int cnt2 = FCertStorage.getCount() - 1;
			if (cnt2 >= 0) {
				int k = -1;
				do {
					k++;
					byte[] cer = SBConstants.getOIDByHashAlgorithm(FHashAlgorithm);
					byte[][] CertIdSized = new byte[4][];
					system.fpc_initialize_array_dynarr(CertIdSized, 0);
					ReqCert = (byte[][]) system.fpc_setlength_dynarr_generic(ReqCert, CertIdSized, false, true);
					// write HashAlgorithm
					ReqCert[0] = SBOCSPClient.writeHashAlgorithm(cer);
					// write IssuerNameHash
					ReqCert[1] = SBASN1.writeOctetString(SBOCSPClient.issuerNameHash(FCertStorage.getCertificate(k), cer));
					// write IssuerKeyHash
					Lookup.getSubjectRDN().assign(FCertStorage.getCertificate(k).getIssuerRDN());
					int x = FIssuerCertStorage.findFirst(Lookup);
					if (x == -1) {
						// Returning here skips writing ReqList, but the finally block still frees
						// the lookup.
						return 79874;
					}
					ReqCert[2] = SBASN1.writeOctetString(SBOCSPClient.publicKeyHash(FIssuerCertStorage.getCertificate(x), cer));
					// add serial number
					byte[] Serial = FCertStorage.getCertificate(k).getSerialNumber();
					// The serial element is written only for a non-empty serial number.
					if ((Serial != null ? Serial.length : 0) > 0) {
						ReqCert[3] = FCertStorage.getCertificate(k).writeSerialNumber();
					}
					byte[] CertId = SBASN1.writeArraySequence(ReqCert);
					byte[][] RequestSized = new byte[1][];
					system.fpc_initialize_array_dynarr(RequestSized, 0);
					// ReqCert is shrunk to one slot so the CertID can be wrapped as the Request
					// SEQUENCE.
					ReqCert = (byte[][]) system.fpc_setlength_dynarr_generic(ReqCert, RequestSized, false, true);
					ReqCert[0] = CertId;
					Seq[k] = SBASN1.writeArraySequence(ReqCert);
				} while (cnt2 > k);
			}
			Result = 0;
		} finally {
			Object[] lookupRef = { Lookup };
			SBUtils.freeAndNil(lookupRef);
			Lookup = (TElCertificateLookup) lookupRef[0];
		}
		// write SingleRequestList
		ReqList[0] = SBASN1.writeArraySequence(Seq);
		return Result;
	}
	
	/**
	 * Encodes FRequestorName as a tag and wraps it in [1] explicit (-95 is 0xA1), the
	 * requestorName position in the TBSRequest.
	 */
	public final byte[] writeRequestorName() {
		byte[] Result = new byte[0];
		TElASN1SimpleTag Tag = TElASN1SimpleTag.createInstance();
		byte[] Encoded;
		try {
			FRequestorName.saveToTag(Tag);
			byte[] Buf = (byte[]) system.fpc_setlength_dynarr_generic(Result, new byte[0], false, true);
			byte[][] BufRef = new byte[1][];
			system.fpc_initialize_array_dynarr(BufRef, 0);
			BufRef[0] = Buf;
			int[] BufSize = { 0 };
			Tag.saveToBuffer(BufRef, BufSize);
			int Size = BufSize[0];
			byte[] Buf2 = (byte[]) system.fpc_setlength_dynarr_generic(BufRef[0], new byte[Size], false, true);
			byte[][] BufRef2 = new byte[1][];
			system.fpc_initialize_array_dynarr(BufRef2, 0);
			BufRef2[0] = Buf2;
			int[] BufSize2 = { Size };
			Tag.saveToBuffer(BufRef2, BufSize2);
			byte[] Saved = BufRef2[0];
			int SavedSize = BufSize2[0];
			// The buffer is trimmed only when its length differs from the size saveToBuffer
			// reports.
			Encoded = (Saved != null ? Saved.length : 0) != SavedSize
					? (byte[]) system.fpc_setlength_dynarr_generic(Saved, new byte[SavedSize], false, true) : Saved;
		} finally {
			Object[] tagRef = { Tag };
			SBUtils.freeAndNil(tagRef);
			Tag = (TElASN1SimpleTag) tagRef[0];
		}
		return SBASN1.writePrimitive((byte) -95, Encoded);
	}

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// T is inferred at the call site as an unchecked type and the cast is erased at run time,
		// so any checked exception escapes without being declared; callers write throw
		// rethrowUnchecked(e) so the compiler sees the method end.
		throw (T) thrown;
	}
}
