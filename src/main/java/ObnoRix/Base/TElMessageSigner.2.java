package ObnoRix.Base;

import java.util.Date;
import org.freepascal.rtl.system;

public class TElMessageSigner extends TElMessageProcessor
{
	protected TElCustomCertStorage FCertStorage;
	protected byte[] FDataHash;
	protected TElCustomCertStorage FRecipientCerts;
	protected TElCustomTSPClient FTSPClient;

	// authenticated signer attributes
	protected TElPKCS7Attributes FAAttributes = new TElPKCS7Attributes();

	// unauthenticated signer attributes
	protected TElPKCS7Attributes FUAttributes = new TElPKCS7Attributes();

	protected boolean FIncludeCertificates = true;

	// if FIncludeCertificates is true, include all certificates in chain
	protected boolean FIncludeChain = false;

	// hash algorithm
	protected int FAlgorithm = 28929;

	// MAC algorithm
	protected int FMacAlgorithm = 29441;

	// write signature with unknown size
	protected boolean FUseUndefSize = true;

	protected TSBMessageSignatureType FSignatureType = TSBMessageSignatureType.mstPublicKey;
	protected boolean FUsePSS = false;
	protected short FSigningOptions = 1;
	protected byte[] FContentType = TByteArrayConst.assign(SBPKCS7.SB_OID_PKCS7_DATA);
	protected byte[] FDigestEncryptionAlgorithm = new byte[0];
	protected Date FSigningTime = SBUtils.dateTimeFromOADate(0);

	protected TSBSignOperationType FOperationType;

	// extra space for CMS
	protected int FExtraSpace;

	// specifies whether the value passed to the signature algorithm should be
	// treated as a hash.
	protected boolean FInputIsHash;
	
	/**
	 * Fills the signer from the certificate and returns 0, or an error code. On a signing failure
	 * it returns at once, before the attributes are copied. For an unsupported key algorithm it
	 * returns 8200 with the issuer and digest fields already set and the attributes not copied.
	 */
	public final int fillSigner(TElPKCS7Signer signer, TElX509Certificate certificate, byte[] digestAlgorithm, byte[] digest) {
		int result;
		result = 0;
		byte[] signature;
		signature = new byte[0];
		signer.setVersion(1);
		// Operation type ordinal 1 skips the issuer, algorithm and signature fields and only
		// copies the attributes (the else branch). Ordinal 0 signs, 2 stores the digest itself as
		// the encrypted digest, and any other value stores an empty signature.
		if (FOperationType.fpcOrdinal() != 1)
		{
			byte[] issuerSN = SBX509.getOriginalSerialNumber(certificate);
			signer.getIssuer().setSerialNumber(issuerSN);
			// fill in the issuer name, simply copy it
			signer.getIssuer().getIssuer().setCount(certificate.getIssuerRDN().getCount());
			int i = 0;
			int ibeg = 0;
			int iend = certificate.getIssuerRDN().getCount() - 1;
			if (ibeg <= iend){
				for (i = ibeg; i <= iend; i++) {
					signer.getIssuer().getIssuer().setValue(i, SBUtils.cloneArray(certificate.getIssuerRDN().getValue(i)));
					signer.getIssuer().getIssuer().setOID(i, SBUtils.cloneArray(certificate.getIssuerRDN().getOID(i)));
					// Only the low byte of the tag is kept.
					signer.getIssuer().getIssuer().setTag(i, (byte)(certificate.getIssuerRDN().getTag(i) & 0xFF));
					signer.getIssuer().getIssuer().setGroup(i, certificate.getIssuerRDN().getGroup(i));
				}
			}
			signer.setDigestAlgorithm(SBUtils.cloneArray(digestAlgorithm));
			signer.setDigestAlgorithmParams(SBUtils.emptyArray());
			// do the encryption stuff 
			if ((certificate.getPublicKeyAlgorithm() != 0)||(getUsePSS()))
			{
				// The PSS branch (else) is taken when the algorithm is 11, or when it is 0 and
				// UsePSS is set. The regular RSA branch is taken only when the algorithm is 0 and
				// UsePSS is false.
				if ((certificate.getPublicKeyAlgorithm() != 11)&&((certificate.getPublicKeyAlgorithm() != 0)||(!getUsePSS())))
				{
					if (certificate.getPublicKeyAlgorithm() == 4)
					{
						// DSA
						if (FDigestEncryptionAlgorithm == null || FDigestEncryptionAlgorithm.length == 0)
							signer.setDigestEncryptionAlgorithm(TByteArrayConst.assign(SBConstants.SB_OID_DSA));
						else
							signer.setDigestEncryptionAlgorithm(FDigestEncryptionAlgorithm);
						// set parameters 
						signer.setDigestEncryptionAlgorithmParams(SBUtils.emptyArray());
						// fill in signature 
						if (FOperationType.fpcOrdinal() == 0)
						{
							// sign with DSA 
							byte[][] signatureHolder = new byte[][]{signature};
							// The holder array acts as an out parameter for the produced
							// signature.
							boolean signed = signDSA(certificate, digest, signatureHolder);
							signature = signatureHolder[0];
							if (!signed)
								return 8220;
						}
						else if (FOperationType.fpcOrdinal() == 2)
							// extract digest 
							signature = SBUtils.cloneArray(digest);
						else
							signature = SBUtils.emptyArray();
						signer.setEncryptedDigest(signature);
						// Copies the user-defined attributes into the signer's attribute lists.
						FAAttributes.copy(signer.getAuthenticatedAttributes());
						FUAttributes.copy(signer.getUnauthenticatedAttributes());
					}
					else
						if (certificate.getPublicKeyAlgorithm() == 21)
						{
							// EC
							int digestAlgoidx = SBConstants.getAlgorithmByOID(digestAlgorithm, false);
							int ECSigAlg = SBConstants.getSigAlgorithmByHashAlgorithm(21, digestAlgoidx);
							if (FDigestEncryptionAlgorithm != null && FDigestEncryptionAlgorithm.length != 0)
								signer.setDigestEncryptionAlgorithm(FDigestEncryptionAlgorithm);
							else
								if (ECSigAlg == 32767)
									signer.setDigestEncryptionAlgorithm(TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_SHA1));
								else
									signer.setDigestEncryptionAlgorithm(SBConstants.getOIDByAlgorithm(ECSigAlg));
							// set parameters 
							signer.setDigestEncryptionAlgorithmParams(SBUtils.emptyArray());
							// fill in signature 
							if (FOperationType.fpcOrdinal() == 0)
							{
								// sign with EC 
								byte[][] signatureHolder = new byte[][]{signature};
								boolean signed = signEC(signer, certificate, digest, signatureHolder);
								signature = signatureHolder[0];
								if (!signed)
									return 8223;
							}
							else if (FOperationType.fpcOrdinal() == 2)
								// extract digest 
								signature = SBUtils.cloneArray(digest);
							else
								signature = SBUtils.emptyArray();
							signer.setEncryptedDigest(signature);
							FAAttributes.copy(signer.getAuthenticatedAttributes());
							FUAttributes.copy(signer.getUnauthenticatedAttributes());
						}
						else
							if (certificate.getPublicKeyAlgorithm() == 24)
							{
								// GOST 2001
								if (FDigestEncryptionAlgorithm == null || FDigestEncryptionAlgorithm.length == 0)
									signer.setDigestEncryptionAlgorithm(TByteArrayConst.assign(SBConstants.SB_OID_GOST_R3410_2001));
								else
									signer.setDigestEncryptionAlgorithm(FDigestEncryptionAlgorithm);
								// set parameters 
								signer.setDigestEncryptionAlgorithmParams(SBUtils.emptyArray());
								// fill in signature 
								if (FOperationType.fpcOrdinal() == 0)
								{
									// sign with GOST 
									byte[][] signatureHolder = new byte[][]{signature};
									boolean signed = signGOST2001(signer, certificate, digest, signatureHolder);
									signature = signatureHolder[0];
									if (!signed)
										return 8227;
								}
								else if (FOperationType.fpcOrdinal() == 2)
									// extract digest 
									signature = SBUtils.cloneArray(digest);
								else
									signature = SBUtils.emptyArray();
								signer.setEncryptedDigest(signature);
								FAAttributes.copy(signer.getAuthenticatedAttributes());
								FUAttributes.copy(signer.getUnauthenticatedAttributes());
							}
							else
							{
								result = 8200;
							}
				}
				else
				{
					// RSA PSS
					if (FDigestEncryptionAlgorithm == null || FDigestEncryptionAlgorithm.length == 0)
					{
						signer.setDigestEncryptionAlgorithm(TByteArrayConst.assign(SBConstants.SB_OID_RSAPSS));
					}
					else
					{
						signer.setDigestEncryptionAlgorithm(FDigestEncryptionAlgorithm);
					}

					int saltSize;
					int MGFNumber;
					int trailerField;
					if (!(certificate.getPublicKeyAlgorithmIdentifier() instanceof TElRSAPSSAlgorithmIdentifier))
					{
						// defaults when the certificate carries no PSS parameters
						saltSize = TElHashFunction.getDigestSizeBits(TElHashFunction.class, digestAlgorithm, null) >>> 3;
						MGFNumber = 513;
						trailerField = 1;
					}
					else
					{
						saltSize = ((TElRSAPSSAlgorithmIdentifier)certificate.getPublicKeyAlgorithmIdentifier()).getSaltSize();
						MGFNumber = ((TElRSAPSSAlgorithmIdentifier)certificate.getPublicKeyAlgorithmIdentifier()).getMGF();
						trailerField = ((TElRSAPSSAlgorithmIdentifier)certificate.getPublicKeyAlgorithmIdentifier()).getTrailerField();
					}
					// fill in signature 
					if (FOperationType.fpcOrdinal() == 0)
					{
						// sign with RSA PSS 
						TElRSAPSSAlgorithmIdentifier ai = new TElRSAPSSAlgorithmIdentifier();
						try {
							ai.assign(certificate.getPublicKeyAlgorithmIdentifier());
							signer.setDigestEncryptionAlgorithmParams(ai.writeParameters());
						} finally {
							// The temporary identifier is released even if assign or
							// writeParameters throws.
							Object[] aiHolder = {ai};
							SBUtils.freeAndNil(aiHolder);
						}
						// Encoded from the hash algorithm property and the same salt, MGF and
						// trailer values passed to signRSAPSS, so the parameters describe the
						// signature actually produced.
						signer.setDigestEncryptionAlgorithmParams(TElRSAKeyMaterial.writePSSParams(TElRSAKeyMaterial.class, FAlgorithm, saltSize, MGFNumber, trailerField));

						byte[][] signatureHolder = new byte[][]{signature};
						boolean signed = signRSAPSS(certificate, digest, saltSize, MGFNumber, trailerField, signatureHolder);
						signature = signatureHolder[0];
						if (!signed)
							return 8221;
					}
					else if (FOperationType.fpcOrdinal() == 2)
						// extract digest 
						signature = SBUtils.cloneArray(digest);
					else
						signature = SBUtils.emptyArray();

					signer.setEncryptedDigest(signature);
					FAAttributes.copy(signer.getAuthenticatedAttributes());
					FUAttributes.copy(signer.getUnauthenticatedAttributes());
				}
			}
			else
			{
				// Regular RSA operations
				if (FDigestEncryptionAlgorithm == null || FDigestEncryptionAlgorithm.length == 0)
				{
					signer.setDigestEncryptionAlgorithm(TByteArrayConst.assign(SBConstants.SB_OID_RSAENCRYPTION));
				}
				else
				{
					signer.setDigestEncryptionAlgorithm(FDigestEncryptionAlgorithm);
				}
				// set parameters 
				signer.setDigestEncryptionAlgorithmParams(SBUtils.emptyArray());
				// fill in signature 
				if (FOperationType.fpcOrdinal() == 0)
				{
					// sign with RSA 
					byte[][] signatureHolder = new byte[][]{signature};
					boolean signed = signRSA(certificate, digest, digestAlgorithm, signatureHolder);
					signature = signatureHolder[0];
					if (!signed)
						return 8219;
				}
				else if (FOperationType.fpcOrdinal() == 2)
					// extract digest 
					signature = SBUtils.cloneArray(digest);
				else
					signature = SBUtils.emptyArray();

				signer.setEncryptedDigest(signature);
				FAAttributes.copy(signer.getAuthenticatedAttributes());
				FUAttributes.copy(signer.getUnauthenticatedAttributes());
			}
		}
		else
		{
			// copy user defined signer attributes to the signer 
			FAAttributes.copy(signer.getAuthenticatedAttributes());
			FUAttributes.copy(signer.getUnauthenticatedAttributes());
		}
		return result;
	}

	public TElPKCS7Attributes getAuthenticatedAttributes() {
		return FAAttributes;
	}

	public TElCustomCertStorage getCertStorage() {
		return FCertStorage;
	}

	public byte[] getContentType() {
		return FContentType;
	}

	public byte[] getDataHash() {
		return FDataHash;
	}

	public byte[] getDigestEncryptionAlgorithm() {
		return FDigestEncryptionAlgorithm;
	}

	public int getExtraSpace() {
		return FExtraSpace;
	}

	public int getHashAlgorithm() {
		return FAlgorithm;
	}

	public boolean getIncludeCertificates() {
		return FIncludeCertificates;
	}

	public boolean getIncludeChain() {
		return FIncludeChain;
	}

	public boolean getInputIsHash() {
		return FInputIsHash;
	}

	public int getMacAlgorithm() {
		return FMacAlgorithm;
	}

	public TElCustomCertStorage getRecipientCerts() {
		return FRecipientCerts;
	}

	public TSBMessageSignatureType getSignatureType() {
		TSBMessageSignatureType result = TSBMessageSignatureType.mstPublicKey;
		result = FSignatureType;
		return result;
	}

	public short getSigningOptions() {
		return FSigningOptions;
	}

	public Date getSigningTime() {
		return FSigningTime;
	}

	public TElCustomTSPClient getTSPClient() {
		return FTSPClient;
	}

	public TElPKCS7Attributes getUnauthenticatedAttributes() {
		return FUAttributes;
	}

	public boolean getUsePSS() {
		return FUsePSS;
	}

	public boolean getUseUndefSize() {
		return FUseUndefSize;
	}

	/**
	 * Always uses the PKCS#1 async method, with no stream and no extra data.
	 */
	public final int initiateAsyncSign(byte[] data, int offset, int length, byte[] outData, int outOffset, TSBInteger outSize, boolean detachedSig, TSBObject state) {
		return internalInitiateAsyncSign(data, offset, length, outData, outOffset, outSize, detachedSig, null, TSBDCAsyncSignMethod.asmPKCS1, SBUtils.emptyArray(), state);
	}

	/**
	 * Finishes a distributed async signature. Returns 8224 if the state type is not "standard"
	 * (compared case-insensitively) or if neither a pkcs1sig nor a pkcs7sig subtype is present.
	 * Returns 8233 if the response fails verification.
	 */
	public final int internalCompleteAsyncSign(byte[] data, int dataOffset, int dataLength, byte[] outData, int outDataOffset, TSBInteger outDataSize, TElStream dataStream, TElStream destStream, long initialOutPosition, TElDCAsyncState asyncState) {
		byte[] messageBuf = new byte[0];
		int ares = 8224;
		if (SBUtils.compareStr(SBStrUtils.lowerCase(asyncState.getStateType()), SBStrUtils.lowerCase("standard")) == 0) {
			// verify response 
			if (SBDCDef.defaultDCRequestFactory().verifyResponseMDC(asyncState).fpcOrdinal() == 0) {
				// With no destination stream, output goes to outData.
				int bufferOutputMode = destStream == null ?(1):( 0);
				// no input given: the pre-signed data is taken from the state storage
				int useStateStream = dataStream == null && dataLength == 0 ?(1):( 0);
				// The caller wants output if a destination stream is given or outDataSize is
				// positive. Only then is the stored pre-signed data deleted.
				int hasOutput = (destStream != null)||(TSBInteger.greater(outDataSize, 0))?(1):( 0);
				TElStream inputStream = null;
				String tranID = "";
				int outPosition;
				byte[] inputBuf;
				TElStream preSignedStream;
				if (useStateStream != 0)
				{
					// Without state storage the pre-signed data cannot be found.
					if (SBDCDef.defaultDCRequestFactory().getStateStorage() == null)
						return 8234;

					int i = 0;
					int ibeg = 0;
					int iend = asyncState.getMessages().getCount() - 1;
					if (ibeg <= iend){
						// The transaction ID comes from the first response message whose original
						// message is a request.
						for (i = ibeg; i <= iend; i++) {
							if (asyncState.getMessages().getMessage(i) instanceof TElDCOperationResponseMessage && ((TElDCOperationResponseMessage)(asyncState.getMessages().getMessage(i))).getOriginalMessage() instanceof TElDCOperationRequestMessage)
							{
								tranID = ((TElDCOperationRequestMessage)((TElDCOperationResponseMessage)asyncState.getMessages().getMessage(i)).getOriginalMessage()).getTransactionID();
								break;
							}
						}
					}
					// A missing transaction ID and a missing stored stream both yield 8236.
					if ((tranID == null ? 0 : tranID.length()) == 0)
						return 8236;

					preSignedStream = SBDCDef.defaultDCRequestFactory().getStateStorage().openPreSignedStream(tranID);
					if (preSignedStream == null)
						return 8236;

					// In stream output mode the stored stream is passed on unread. In buffer mode
					// it is read fully into memory.
					if (bufferOutputMode == 0)
					{
						// stream input
						inputBuf = SBUtils.emptyArray();
						inputStream = preSignedStream;
						dataLength = 0;
					}
					else
					{
						inputBuf = (byte[]) system.fpc_setlength_dynarr_generic(messageBuf, new byte[(int) preSignedStream.getLength()], false, true);
						preSignedStream.read(inputBuf, 0, inputBuf != null ? inputBuf.length : 0);
						dataLength = inputBuf != null ? inputBuf.length : 0;
					}
					// Input now starts at the beginning of the buffer or stream, and output starts
					// at 0.
					dataOffset = 0;
					outPosition = 0;
				}
				else if (bufferOutputMode == 0)
				{
					// Only caller-supplied stream input with a destination stream continues from
					// the given output position.
					outPosition = (int) initialOutPosition;
					inputBuf = SBUtils.emptyArray();
					inputStream = dataStream;
					preSignedStream = null;
					tranID = "";
					dataOffset = 0;
					// Offset and length are zeroed because input is read from inputStream, not
					// from a buffer.
					dataLength = 0;
				}
				else
				{
					inputBuf = data;
					inputStream = null;
					preSignedStream = null;
					tranID = "";
					outPosition = 0;
				}
				try {
					// pkcs1sig takes precedence when both subtypes are present.
					if (!asyncState.subtypePresent("pkcs1sig"))
					{
						if (asyncState.subtypePresent("pkcs7sig"))
							ares = internalCompleteAsyncSignPKCS7(inputBuf, dataOffset, dataLength, outData, outDataOffset, outDataSize, inputStream, destStream, outPosition, asyncState);
					}
					else
						ares = internalCompleteAsyncSignPKCS1(inputBuf, dataOffset, dataLength, outData, outDataOffset, outDataSize, inputStream, destStream, outPosition, asyncState);
				} catch (Throwable e) {
					// On any exception the stream is released and, if output was requested, the
					// stored data is deleted before rethrowing.
					if (preSignedStream != null)
					{
						Object[] streamHolder = {preSignedStream};
						SBUtils.freeAndNil(streamHolder);
					}
					if (useStateStream != 0 && hasOutput != 0)
						SBDCDef.defaultDCRequestFactory().getStateStorage().deletePreSignedStream(tranID);
					throw e;
				}
				if (preSignedStream != null)
				{
					Object[] streamHolder = {preSignedStream};
					SBUtils.freeAndNil(streamHolder);
				}
				// The stored data is deleted only after a successful completion. On a nonzero
				// result it stays, so a later call can read it again.
				if (useStateStream != 0 && hasOutput != 0 && ares == 0)
					SBDCDef.defaultDCRequestFactory().getStateStorage().deletePreSignedStream(tranID);
			}
			else
				ares = 8233;
		}
		return ares;
	}

}
