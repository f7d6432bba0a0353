/*
 * Builds time-stamp requests and interprets time-stamp replies, leaving the transport to
 * subclasses through the abstract timestamp method. createRequest picks between a plain RFC 3161
 * request and the same request signed as CMS by a message signer. processReply base64-decodes the
 * reply if needed, walks its ASN.1 structure for status and failure info, passes any token to the
 * shared TSP info object for parsing, and may raise the certificate validation event.
 * matchTSPRequirements is meant to follow processReply and checks the parsed nonce, imprint and
 * certificates against this client's settings. The options, hash algorithms and TSP info object
 * are shared by all of these steps.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public abstract class TElCustomTSPClient extends TElTSPClass {

	/**
	 * Setters deep-copy into these existing instances and getters return fresh copies, so the
	 * field objects are never replaced; each event fires only when its method.code is non-null.
	 */
	protected TSBTSPErrorEvent FOnTSPError = new TSBTSPErrorEvent();
	protected TSBTSPBeforeSignEvent FOnBeforeSign = new TSBTSPBeforeSignEvent();
	protected TSBCertificateValidationEvent FOnCertificateValidate = 
	   new TSBCertificateValidationEvent();
	/**
	 * Used both to write the imprint algorithm OID into requests and to validate the returned
	 * imprint, so changing it between request and match makes the check use a different algorithm.
	 */
	protected int FHashAlgorithm;
	protected TElClientTSPInfo FTSPInfo;
	protected byte[] FReqPolicy;
	protected int FRequestFormat;
	/**
	 * Bit flags; the code tests tsoIncludeReqPolicy, tsoIgnoreBadNonce and tsoIgnoreBadSignature.
	 */
	protected int FOptions;
	protected int FCMSSignHashAlgorithm;
	/**
	 * Given to the CMS signer; Destroy only drops this reference and does not free the storage.
	 */
	protected TElCustomCertStorage FCertStorage;
	/**
	 * Written as the request's certificate-request boolean, and also gates signer validation in
	 * processReply and the certificate check in matchTSPRequirements.
	 */
	protected boolean FIncludeCertificates;
	
	public final void doTSPError(int errorCode)
	{
		TSBTSPErrorEvent event = FOnTSPError;
		if (event.method.code != null)
		{
			event.invoke(this, errorCode);
		}
	}

	/**
	 * validity, reason and doContinue are in/out parameters; element 0 of each array carries the
	 * value.
	 */
	public void doCertificateValidate(TElX509Certificate certificate,
	   TElCustomCertStorage certChain, TSBCertificateValidity[] validity, int[] reason,
	   TSBBoolean doContinue)
	{
		// Set before the handler check, so with no handler the caller always sees doContinue as
		// true.
		TSBBoolean.assign(true).fpcDeepCopy(doContinue);
		if (FOnCertificateValidate.method.code != null)
		{
			TElCertificateValidationEventParams eventParams = 
			   new TElCertificateValidationEventParams();
			try
			{
				eventParams.Validity = validity[0];
				eventParams.Reason = reason[0];
				eventParams.DoContinue = TSBBoolean.assign(doContinue);
				FOnCertificateValidate.invoke(this, certificate, certChain, eventParams);
				// Copies back whatever the handler changed in the params object.
				validity[0] = eventParams.Validity;
				reason[0] = eventParams.Reason;
				TSBBoolean.assign(eventParams.DoContinue).fpcDeepCopy(doContinue);
			}
			finally
			{
				Object[] paramsHolder = {eventParams};
				SBUtils.freeAndNil(paramsHolder);
			}
		}
	}

	@Override
	public void Destroy()
	{
		// The holders let freeAndNil and releaseArray write back the released value, which is then
		// stored in the fields.
		Object[] infoHolder = {FTSPInfo};
		SBUtils.freeAndNil(infoHolder);
		FTSPInfo = (TElClientTSPInfo)infoHolder[0];
		byte[][] policyHolder = {FReqPolicy};
		SBUtils.releaseArray(policyHolder);
		FReqPolicy = policyHolder[0];
		FCertStorage = null;

		super.Destroy();
	}

	public TElCustomTSPClient(TSBBaseObject AOwner)
	{
		super( );
		// The TSP info holds a back-reference to this client through FOwner.
		FTSPInfo = new TElClientTSPInfo();
		FTSPInfo.FOwner = this;
		setIncludeCertificates(true);
		// Request imprint and CMS signing start with the same algorithm id; each can be changed on
		// its own.
		FHashAlgorithm = 28929;
		FCMSSignHashAlgorithm = 28929;
		FReqPolicy = SBUtils.emptyArray();
		FOptions = 0;
		FRequestFormat = SBTSPClient.tsfRFC3161;
	}

	public TElCustomTSPClient()
	{
		this(null);
	}
	
	/**
	 * Returns the signer's result from the second sign call; request is a one-element out array
	 * that receives the signed bytes.
	 */
	public final int createRequestCMS(byte[] message, byte[][] request)
	{
		int result = 0;
		byte[][] strHolder = {new byte[0]};
		createRequestRFC3161(message, strHolder);
		byte[] str = strHolder[0];
		TElMessageSigner signer = new TElMessageSigner();
		try
		{
			signer.setHashAlgorithm(FCMSSignHashAlgorithm);
			signer.setCertStorage(FCertStorage);
			signer.setIncludeCertificates(true);
			signer.setUseUndefSize(false);
			// The event runs after the defaults above are set, so a handler can override the hash
			// algorithm, storage or other signer settings.
			TSBTSPBeforeSignEvent event = FOnBeforeSign;
			if (event.method.code != null)
			{
				event.invoke(this, signer);
			}
			TSBInteger len = new TSBInteger();
			TSBInteger.assign(0).fpcDeepCopy(len);
			// first call only reports the required size
			signer.sign(str, request[0], len, false);
			// Grows the buffer to the size the first call reported.
			request[0] = (byte[])system.fpc_setlength_dynarr_generic(request[0], new byte[TSBInteger.assign(len)], false, true);
			// The second call writes into the sized buffer, and the resize after it trims to the
			// length actually written.
			result = signer.sign(str, request[0], len, false);
			request[0] = (byte[])system.fpc_setlength_dynarr_generic(request[0], new byte[TSBInteger.assign(len)], false, true);
		}
		finally
		{
			Object[] signerHolder = {signer};
			SBUtils.freeAndNil(signerHolder);

			// Only the signed form is returned; the unsigned request bytes are released here.
			byte[][] releaseHolder = {str};
			SBUtils.releaseArray(releaseHolder);
		}
		return result;
	}

	/**
	 * Always returns 0. Elements are added in a fixed order: version INTEGER 1 (tag 2 is the ASN.1
	 * INTEGER tag), imprint, optional policy OID, optional nonce, certificate-request boolean; a
	 * DER decoder reads them by position.
	 */
	public final int createRequestRFC3161(byte[] message, byte[][] request)
	{
		int result = 0;
		TElByteArrayList reqDataList;
		reqDataList = new TElByteArrayList();
		try
		{
			reqDataList.add(SBASN1.writeInteger(1, (byte)2));
			reqDataList.add(messageImprint(message));
			// The policy is written only when it is non-empty and tsoIncludeReqPolicy is set.
			if ((((FReqPolicy != null ? FReqPolicy.length : 0) > 0) && (getOptions() & SBTSPClient.tsoIncludeReqPolicy) == SBTSPClient.tsoIncludeReqPolicy))
			{
				reqDataList.add(SBASN1.writeOID(FReqPolicy));
			}
			byte[] nonce = FTSPInfo.getNonce();
			if ((nonce != null ? nonce.length : 0) != 0)
			{
				TElTSPInfo info = FTSPInfo;
				// The stored nonce field itself is truncated, so a 12-byte nonce keeps only its
				// first 8 bytes both in the request and in the later nonce comparison.
				if ((info.FNonce != null ? info.FNonce.length : 0) > 8)
				{
					// the nonce is limited to 8 bytes
					info.FNonce = (byte[])system.fpc_setlength_dynarr_generic(info.FNonce, new byte[8], false, true);
				}
				reqDataList.add(SBASN1.writePrimitive((byte)2, FTSPInfo.FNonce));
			}
			reqDataList.add(SBASN1.writeBoolean(FIncludeCertificates));

			request[0] = SBASN1.writeListSequence(reqDataList);
		}
		finally
		{
			Object[] listHolder = {reqDataList};
			SBUtils.freeAndNil(listHolder);
		}
		return result;
	}

	/**
	 * Any format other than tsfRFC3161 takes the CMS path.
	 */
	public final int createRequest(byte[] message, byte[][] request)
	{
		int result = 0;
		SBRandom.sbRndSeed(SBUtils.emptyArray());
		if (FRequestFormat != SBTSPClient.tsfRFC3161)
		{
			result = createRequestCMS(message, request);
		}
		else
		{
			result = createRequestRFC3161(message, request);
		}
		return result;
	}

	/**
	 * Checks run in order and the first failure's code is returned: nonce, then imprint, then
	 * certificates; 0 means all passed.
	 */
	public final int matchTSPRequirements(byte[] message)
	{
		// Both nonces go through trimZeros before comparison; the check is skipped when
		// tsoIgnoreBadNonce is set.
		if (((getOptions() & SBTSPClient.tsoIgnoreBadNonce) == 0) && !SBUtils.compareMem(
		   SBUtils.trimZeros(FTSPInfo.getNonce()), SBUtils.trimZeros(FTSPInfo.getResponseNonce())))
		{
			return 83975;
		}
		if (!validateImprint(FHashAlgorithm, message, FTSPInfo.FMessageImprint))
		{
			return 83974;
		}
		// Fails when certificates were not requested but the reply still carried some.
		if ((!getIncludeCertificates() && (getTSPInfo().getCertificates().getCount() > 0)))
		{
			return 83976;
		}
		return 0;
	}

	public abstract int timestamp(byte[] message, TElTSPReply reply);

	public final void setCertStorage(TElCustomCertStorage value)
	{
		FCertStorage = value;
	}

	/**
	 * Produces SEQUENCE { SEQUENCE { hash OID }, OCTET STRING message }; no hashing happens here,
	 * the message bytes are wrapped as given.
	 */
	public final byte[] messageImprint(byte[] message)
	{
		byte[] messageImprintB;
		TElByteArrayList algParams = new TElByteArrayList();
		try
		{
			algParams.add(SBASN1.writeOID(SBConstants.getOIDByHashAlgorithm(FHashAlgorithm)));
			messageImprintB = SBASN1.writeListSequence(algParams);
		}
		finally
		{
			Object[] algHolder = {algParams};
			SBUtils.freeAndNil(algHolder);
		}
		TElByteArrayList messageImprintList = new TElByteArrayList();
		try
		{
			messageImprintList.add(messageImprintB);
			messageImprintList.add(SBASN1.writeOctetString(message));
			return SBASN1.writeListSequence(messageImprintList);
		}
		finally
		{
			Object[] imprintHolder = {messageImprintList};
			SBUtils.freeAndNil(imprintHolder);
		}
	}

	public void setOnBeforeSign(TSBTSPBeforeSignEvent value)
	{
		value.fpcDeepCopy(FOnBeforeSign);
	}

	public void setRequestFormat(int value)
	{
		FRequestFormat = value;
	}

	/**
	 * Outputs status, failureInfo and the raw token in dataBuf. It returns 83973 for a malformed
	 * structure, the parseCMS result when a token is present, 8204 when signer validation fails
	 * and the handler cleared doContinue, and otherwise 0 or 81925 depending on the status.
	 */
	public final int processReply(byte[] tspReply, int[] status, int[] failureInfo,
		byte[][] dataBuf)
	{
		int result;
		byte[] b64Buf = new byte[0];
		byte[] workBuf = tspReply;
		TSBBoolean valid = new TSBBoolean();
		TElASN1SimpleTag tempTag = null;
		dataBuf[0] = null;
		status[0] = 0;
		failureInfo[0] = 0;
		TSBCertificateValidity validity = TSBCertificateValidity.cvOk;
		SBRandom.sbRndSeed(SBUtils.emptyArray());
		try
		{
			int len = (tspReply != null ? tspReply.length : 0);
			// The Unicode base64 form is tested first, then plain base64; otherwise the bytes are
			// parsed as DER.
			if (SBPEM.isBase64UnicodeSequence(tspReply, 0, (tspReply != null ? tspReply.length : 0)))
			{
				b64Buf = (byte[])system.fpc_setlength_dynarr_generic(b64Buf, new byte[(tspReply != null ? tspReply.length : 0)], false, true);
				byte[][] decoded = {b64Buf};
				int[] decodedLen = {len};
				SBEncoding.base64UnicodeDecode(tspReply, decoded, decodedLen);
				b64Buf = decoded[0];
				// workBuf becomes the decoded buffer trimmed to the decoded length.
				workBuf = (byte[])system.fpc_setlength_dynarr_generic(b64Buf, new byte[decodedLen[0]], false, true);
			}
			else if (SBPEM.isBase64Sequence(tspReply, 0, (tspReply != null ? tspReply.length : 0)))
			{
				b64Buf = (byte[])system.fpc_setlength_dynarr_generic(b64Buf, new byte[(tspReply != null ? tspReply.length : 0)], false, true);
				byte[][] decoded = {b64Buf};
				int[] decodedLen = {len};
				SBEncoding.base64Decode(tspReply, decoded, decodedLen);
				b64Buf = decoded[0];
				workBuf = (byte[])system.fpc_setlength_dynarr_generic(b64Buf, new byte[decodedLen[0]], false, true);
			}
		}
		catch (Throwable e)
		{
			// On a decoding failure the scratch buffer is released and the exception rethrown.
			byte[][] releaseHolder = {b64Buf};
			SBUtils.releaseArray(releaseHolder);
			throw e;
		}
		try
		{
			dataBuf[0] = SBUtils.emptyArray();
			status[0] = 0;
			failureInfo[0] = 0;
			try
			{
				TElASN1ConstrainedTag tempRoot = TElASN1ConstrainedTag.createInstance();
				// Default result, returned by every early structural exit below; those returns
				// still run both finally blocks.
				result = 83973;
				try
				{
					int loaded;
					TElASN1CustomTag optionalTag;
					TElASN1ConstrainedTag outerSeq;
					TElASN1ConstrainedTag innerSeq;
					TElASN1ConstrainedTag signedDataTag;
					try
					{
						loaded = tempRoot.loadFromBufferSingle(workBuf);
					}
					catch (Exception loadException)
					{
						// The handler decides whether to propagate; if it doesn't, the reply
						// counts as malformed.
						if (SBUtils.defaultExceptionHandler(loadException))
						{
							throw loadException;
						}
						return result;
					}
					if ((loaded == -1) || (tempRoot.getCount() == 0))
					{
						return result;
					}
					// Field 0 of the outer sequence is the status info and field 1 is the optional
					// token.
					outerSeq = (TElASN1ConstrainedTag)tempRoot.getField(0);
					if ((outerSeq == null) || !outerSeq.getIsConstrained() || (outerSeq.getCount() < 1))
					{
						return result;
					}
					innerSeq = (TElASN1ConstrainedTag)outerSeq.getField(0);
					if ((innerSeq == null) || !innerSeq.getIsConstrained())
					{
						return result;
					}
					// The first element of the status info must be a primitive INTEGER (tag 2).
					tempTag = (TElASN1SimpleTag)innerSeq.getField(0);
					if ((tempTag == null) || tempTag.getIsConstrained() || ((tempTag.getTagId() & 255) != 2))
					{
						return result;
					}
					status[0] = SBASN1Tree.asn1ReadInteger(tempTag);
					// Failure info is looked for at index 1, falling back to index 2 when index 1
					// is missing or constructed. For example, a constructed status string at index
					// 1 pushes the failure bits to index 2.
					optionalTag = innerSeq.getField(1);
					if ((optionalTag == null) || optionalTag.getIsConstrained())
					{
						optionalTag = innerSeq.getField(2);
					}
					if ((optionalTag == null) || optionalTag.getIsConstrained())
					{
						tempTag = null;
					}
					else
					{
						tempTag = (TElASN1SimpleTag)optionalTag;
					}
					// Tag 3 is the ASN.1 BIT STRING tag; its content is read as an integer.
					if ((tempTag != null) && ((tempTag.getTagId() & 255) == 3))
					{
						failureInfo[0] = SBASN1Tree.asn1ReadInteger(tempTag);
					}
					signedDataTag = (TElASN1ConstrainedTag)outerSeq.getField(1);
					// without a token the result is derived from the status alone
					if ((signedDataTag != null) && signedDataTag.getIsConstrained())
					{
						// Two-pass save: a call with size 0 obtains the needed length, the buffer
						// is sized, saved again, then trimmed to the final size.
						dataBuf[0] = (byte[])system.fpc_setlength_dynarr_generic(dataBuf[0], new byte[0], false, true);
						int[] size = {0};
						signedDataTag.saveToBuffer(dataBuf, size);
						int dataLen = size[0];
						dataBuf[0] = (byte[])system.fpc_setlength_dynarr_generic(dataBuf[0], new byte[dataLen], false, true);
						int[] finalSize = {dataLen};
						signedDataTag.saveToBuffer(dataBuf, finalSize);
						dataBuf[0] = (byte[])system.fpc_setlength_dynarr_generic(dataBuf[0], new byte[finalSize[0]], false, true);
						// Passes the ignore-bad-signature option to the info object before parsing
						// the token.
						FTSPInfo.setIgnoreBadSignature(((getOptions() & SBTSPClient.tsoIgnoreBadSignature) == SBTSPClient.tsoIgnoreBadSignature));
						result = FTSPInfo.parseCMS(dataBuf[0]);
						if ((result == 0) && getIncludeCertificates())
						{
							if (!FTSPInfo.getIgnoreBadSignature())
							{
								// Validity starts as cvInvalid and doContinue as true. Without a
								// handler, doContinue stays true and the parse result is kept.
								// With one, the result becomes 8204 only if validity stays non-OK
								// and the handler cleared doContinue.
								validity = TSBCertificateValidity.cvInvalid;
								TSBBoolean.assign(true).fpcDeepCopy(valid);
								TElX509Certificate noname = FTSPInfo.getSignerCertificate();
								TElCustomCertStorage certStorage = FTSPInfo.getCertificates();
								TSBCertificateValidity[] validities = new TSBCertificateValidity[]{validity};
								doCertificateValidate(noname, certStorage, validities, new int[]{0}, valid);
								if (validities[0].fpcOrdinal() != 0)
								{
									if (TSBBoolean.not(valid))
									{
										return (result = 8204);
									}
								}
							}
						}
						// When a token is present, the parse result is returned directly, skipping
						// the status mapping below.
						return result;
					}
				}
				finally
				{
					Object[] rootHolder = {tempRoot};
					SBUtils.freeAndNil(rootHolder);
				}
			}
			catch (Exception __exception)
			{
				if (SBUtils.defaultExceptionHandler(__exception))
				{
					throw __exception;
				}
				// rejection / systemFailure
				status[0] = 2;
				failureInfo[0] = 25;
			}
			// granted or granted with modifications
			if ((status[0] == 0) || (status[0] == 1))
			{
				result = 0;
			}
			else
			{
				result = 81925;
			}
		}
		finally
		{
			byte[][] releaseHolder = {workBuf};
			SBUtils.releaseArray(releaseHolder);
		}
		return result;
	}

	public TElClientTSPInfo getTSPInfo()
	{
		return FTSPInfo;
	}

	public final void setReqPolicy(byte[] value)
	{
		FReqPolicy = SBUtils.cloneArray(value);
	}

	public void setOnTSPError(TSBTSPErrorEvent value)
	{
		value.fpcDeepCopy(FOnTSPError);
	}

	public void setCMSSignHashAlgorithm(int value)
	{
		FCMSSignHashAlgorithm = value;
	}

	public byte[] getReqPolicy()
	{
		return FReqPolicy;
	}

	public int getRequestFormat()
	{
		return FRequestFormat;
	}

	public TElCustomCertStorage getCertStorage()
	{
		return FCertStorage;
	}

	public int getOptions()
	{
		return FOptions;
	}

	public TSBTSPBeforeSignEvent getOnBeforeSign()
	{
		TSBTSPBeforeSignEvent retval = new TSBTSPBeforeSignEvent();
		FOnBeforeSign.fpcDeepCopy(retval);
		return retval;
	}

	public void setOnCertificateValidate(TSBCertificateValidationEvent value)
	{
		value.fpcDeepCopy(FOnCertificateValidate);
	}

	public TSBTSPErrorEvent getOnTSPError()
	{
		TSBTSPErrorEvent retval = new TSBTSPErrorEvent();
		FOnTSPError.fpcDeepCopy(retval);
		return retval;
	}

	public boolean getIncludeCertificates()
	{
		return FIncludeCertificates;
	}

	public void setIncludeCertificates(boolean value)
	{
		FIncludeCertificates = value;
	}

	public void setHashAlgorithm(int value)
	{
		FHashAlgorithm = value;
	}

	public int getCMSSignHashAlgorithm()
	{
		return FCMSSignHashAlgorithm;
	}

	public int getHashAlgorithm()
	{
		return FHashAlgorithm;
	}

	public void setOptions(int value)
	{
		FOptions = value;
	}

	public TSBCertificateValidationEvent getOnCertificateValidate()
	{
		TSBCertificateValidationEvent retval = new TSBCertificateValidationEvent();
		FOnCertificateValidate.fpcDeepCopy(retval);
		return retval;
	}

	static
	{
		fpc_init_typed_consts_helper();
	}

	/**
	 * Builds a holder naming Self and create__fpcvirtualclassmethod__, then invokes it with no
	 * arguments, so the class passed in picks which static version runs.
	 */
	public static TElCustomTSPClient create(Class Self){
        VirtualClassMethodHolder _result = new VirtualClassMethodHolder();
        (new VirtualClassMethodHolder(Self, "create__fpcvirtualclassmethod__", new Class[]{Class.class})).fpcDeepCopy(_result);
        return _result.invoke();
    }

    /**
     * The base version returns null.
     */
    public static TElCustomTSPClient create__fpcvirtualclassmethod__(java.lang.Class Self) {
        TElCustomTSPClient _result = null;
        return _result;
    }

    public static final class VirtualClassMethodHolder extends FpcBaseProcVarType {
        public VirtualClassMethodHolder(TMethod method) {
            super(method);
        }

        public VirtualClassMethodHolder(java.lang.Object code, java.lang.String data, final java.lang.Class<?>[] params) {
            super(code, data, params);
        }

        public VirtualClassMethodHolder(){
            super();
        }

        public final TElCustomTSPClient invoke(){
            return (TElCustomTSPClient)(invokeObjectFunc(new Object[]{}));
        }
    }

	public static void fpc_init_typed_consts_helper()
	{
	}
}
