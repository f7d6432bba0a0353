package ObnoRix.Base;

/**
 * <p><c>TElMessageSigner</c> represents a signer of a PKCS#7 message.
 * </p>
 * <p>The signed result may include a timestamp, unauthenticated attributes and the
 * certificates from the certificate storage, optionally together with the chain of
 * a single certificate.</p>
 */
public class TElMessageSigner extends TElMessageProcessor {
	/**
	 * The certificates to be included into the signed message.
	 */
	protected TElCustomCertStorage FCertStorage;
	/**
	 * The timestamp server client for message timestamping.
	 */
	protected TElCustomTSPClient FTSPClient;
	/**
	 * Unauthenticated attributes added to the signer.
	 */
	protected TElPKCS7Attributes FUAttributes = new TElPKCS7Attributes();
	/**
	 * When false, neither storage certificates nor certificates from the response are added to the
	 * signed data.
	 */
	protected boolean FIncludeCertificates = true;
	/**
	 * This takes effect only when the storage holds exactly one certificate.
	 */
	protected boolean FIncludeChain = false;
	/**
	 * The operation type being performed by the class.
	 */
	protected TSBSignOperationType FOperationType;
	/**
	 * Extra space reserved in the output when a timestamp is requested.
	 */
	protected int FExtraSpace;

	/**
	 * Completes asynchronous sign operation.
	 * @param inBuffer Input data or signature buffer.
	 * @param inStartIndex Start index in input buffer.
	 * @param inCount Number of bytes in input buffer.
	 * @param outBuffer Output buffer to write data to.
	 * @param outStartIndex Start index in output buffer.
	 * @param outCount Count of bytes for the output buffer.
	 * @param inStream Input stream. May be <b>null<b>.
	 * @param outStream Output stream. May be <b>null<b>.
	 * @param inSize Count of bytes for the input stream.
	 * @param messages The request/response state.
	 */
	public final int internalCompleteAsyncSignPKCS1(byte[] inBuffer, int inStartIndex,
			int inCount, byte[] outBuffer, int outStartIndex, TSBInteger outCount,
			TElStream inStream, TElStream outStream, long inSize, TElDCAsyncState messages) {
		int result;

		TElX509Certificate signerCert;
		TElX509Certificate cert = null;
		TElDCOperationResponseMessage resp = null;
		byte[] hashAlgorithm;
		byte[] signatureValue;
		TElPKCS7Message message;
		TElPKCS7SignedData sd;
		int i;

		
		// The first response whose operation ordinal matches wins. An error message found before
		// it aborts the call, and an error code of 0 is mapped to 8225 so that a failure is never
		// reported as success. Messages after the chosen response are not examined.
		i = 0;
		while ((i < messages.getMessages().getCount())) {
			if ((messages.getMessages().getMessage(i) instanceof TElDCOperationResponseMessage) && (((TElDCOperationResponseMessage)messages.getMessages().getMessage(i)).getOperation().fpcOrdinal() == 1)) {
				resp = (TElDCOperationResponseMessage)(messages.getMessages().getMessage(i));
				break;
			}
			else
				if (messages.getMessages().getMessage(i) instanceof TElDCErrorMessage) {
					FErrorInfo = ((TElDCErrorMessage)messages.getMessages().getMessage(i)).getErrorMessage();
					result = ((TElDCErrorMessage)messages.getMessages().getMessage(i)).getCode();
					if (result == 0) {
						result = 8225;
					}
					return result;
				}

			i++;
		}

		// A response without its originating request cannot supply the hash algorithm, so the call
		// is rejected with 8224.
		if ((resp == null) || (resp.getOriginalMessage() == null)) {
			return 8224;
		}
		else
			if (!(resp.getOriginalMessage() instanceof TElDCOperationRequestMessage)) {
				return 8224;
			}

		// The size check runs only in buffer mode; stream output is never checked in advance.
		// Example with certificates off, no TSP client and no attributes: inCount 1000 plus a
		// 256-byte operation result gives 1000 + 1024 + 2048 + 256 + 16 = 4344.
		if (inStream == null) {
			result = inCount;
			if (getIncludeCertificates()) {
				for (int stepVar1 = 0, stepVar2 = (resp.getKeysRDN().getCount() - 1); stepVar1 <= stepVar2; stepVar1++) {
					int i1 = stepVar1;
					// Each key entry adds its value length plus 32 bytes of overhead; a null value
					// adds only the overhead.
					result += (resp.getKeysRDN().getValue(i1) == null) ? 0 : resp.getKeysRDN().getValue(i1).length;
					result += 32;
				}

				if (FCertStorage != null) {
					for (int stepVar3 = 0, stepVar4 = (FCertStorage.getCount() - 1); stepVar3 <= stepVar4; stepVar3++) {
						int i2 = stepVar3;
						// Each stored certificate adds its encoded size plus 20 bytes.
						result += FCertStorage.getCertificate(i2).getCertificateSize() + 20;
					}

					// The chain is added only when the storage holds exactly one certificate.
					// Chain entries equal to that certificate are skipped so it is not counted
					// twice. This must match the export rule at the matching step below.
					if ((FIncludeChain && FCertStorage.getCount() == 1) && FCertStorage.getCertificate(0).getChain() != null) {
						for (int stepVar5 = 0, stepVar6 = (FCertStorage.getCertificate(0).getChain().getCount() - 1); stepVar5 <= stepVar6; stepVar5++) {
							int i3 = stepVar5;
							if (!FCertStorage.getCertificate(0).getChain().getCertificate(i3).equals(FCertStorage.getCertificate(0))) {
								result += FCertStorage.getCertificate(0).getChain().getCertificate(i3).getCertificateSize() + 20;
							}

						}

					}

				}

			}

			result += 1024;
			result += 2048 + ((resp.getOperationResult() == null) ? 0 : resp.getOperationResult().length) + 16;
			if (FTSPClient != null) {
				// This is reserve space for the timestamp token.
				result += 6144;
			}

			// Each unauthenticated attribute adds 32 bytes plus its OID length, and each of its
			// values adds 8 bytes plus the value length.
			for (int stepVar7 = 0, stepVar8 = (FUAttributes.getCount() - 1); stepVar7 <= stepVar8; stepVar7++) {
				int i4 = stepVar7;
				result += 32 + ((FUAttributes.getAttribute(i4) == null) ? 0 : FUAttributes.getAttribute(i4).length);
				for (int stepVar9 = 0, stepVar10 = (FUAttributes.getValue(i4).getCount() - 1); stepVar9 <= stepVar10; stepVar9++) {
					int j = stepVar9;
					result += 8 + ((FUAttributes.getValue(i4).getItem(j) == null) ? 0 : FUAttributes.getValue(i4).getItem(j).length);
				}

			}

			// When the caller's buffer is smaller than the estimate, the estimate is written back
			// into outCount and 8196 is returned before anything is parsed, so the caller can
			// retry with a larger buffer. The estimate is an upper bound, not the exact output
			// size.
			if (TSBInteger.lower(outCount, result)) {
				TSBInteger.assign(result).fpcDeepCopy(outCount);
				result = 8196;
				return result;
			}

		}

		hashAlgorithm = ((TElDCOperationRequestMessage)resp.getOriginalMessage()).getHashAlgorithm();
		signatureValue = resp.getOperationResult();
		// The operation type is only in effect while the message is being processed. The outer
		// finally resets it to sotGeneric on every exit, including early returns.
		FOperationType = TSBSignOperationType.sotAsyncComplete;
		try {
			message = new TElPKCS7Message();
			
			try {
				if (inStream != null) {
					result = message.loadFromStream(inStream, (int)inSize);
				}
				else {
					result = message.loadFromBuffer(SBUtils.cloneArray(inBuffer, inStartIndex, inCount));
				}

				if (result != 0) {
					return result;
				}

				if (message.getContentType().fpcOrdinal() != 1) {
					result = 8203;
					return result;
				}

				sd = message.getSignedData();
				if (FIncludeCertificates && FCertStorage != null) {
					FCertStorage.exportTo(sd.getCertificates());
					if ((FIncludeChain && FCertStorage.getCount() == 1) && FCertStorage.getCertificate(0).getChain() != null) {
						for (int stepVar11 = 0, stepVar12 = (FCertStorage.getCertificate(0).getChain().getCount() - 1); stepVar11 <= stepVar12; stepVar11++) {
							int i5 = stepVar11;
							if (!FCertStorage.getCertificate(0).getChain().getCertificate(i5).equals(FCertStorage.getCertificate(0))) {
								sd.getCertificates().add(FCertStorage.getCertificate(0).getChain().getCertificate(i5), false);
							}

						}

					}

				}

				signerCert = new TElX509Certificate(null);
				
				try {
					for (int stepVar13 = 0, stepVar14 = (resp.getKeysRDN().getCount() - 1); stepVar13 <= stepVar14; stepVar13++) {
						int i6 = stepVar13;
						// Only the first signing-certificate entry is used; later entries with the
						// same OID match neither branch and are ignored.
						if ((cert == null) && SBUtils.compareContent(resp.getKeysRDN().getOID(i6), TByteArrayConst.assign_2(SBDCPKIConstants.SB_OID_DC_SIGNING_CERTIFICATE))) {
							cert = new TElX509Certificate(null);
							cert.loadFromBuffer(resp.getKeysRDN().getValue(i6));
							if (getIncludeCertificates()) {
								sd.getCertificates().add(cert, false);
							}

						}
						else if (getIncludeCertificates() && SBUtils.compareContent(resp.getKeysRDN().getOID(i6), TByteArrayConst.assign_2(SBDCPKIConstants.SB_OID_DC_CERTIFICATE))) {
							signerCert.loadFromBuffer(resp.getKeysRDN().getValue(i6));
							sd.getCertificates().add(signerCert, false);
						}

					}

					if (cert != null) {
						// The signature is placed into the last signer of the loaded signed data.
						result = fillSigner(sd.getSigner(sd.getSignerCount() - 1), cert, hashAlgorithm, signatureValue);
					}
					else {
						// The response carried no signing certificate, so no signer can be filled.
						result = 8194;
					}

				}
				finally {
					// Both certificate objects are released on every path; cert is released only
					// if a signing certificate was actually loaded.
					Object[] tempObj1 = {signerCert};
					signerCert = null;
					SBUtils.freeAndNil(tempObj1);
					if (cert != null) {
						Object[] tempObj2 = {cert};
						cert = null;
						SBUtils.freeAndNil(tempObj2);
					}

				}

				if (result != 0) {
					return result;
				}

				if (FTSPClient == null) {
					result = 0;
				}
				else {
					result = timestampMessage(message);
				}

				// If timestamping fails but bit 2 of the signing options is set, the signed output
				// is still written and 0 is returned.
				if ((result == 0) || ((getSigningOptions() & 2) != 0)) {
					if (inStream != null) {
						message.saveToStream(outStream);
					}
					else {
						if (!message.saveToBuffer(outBuffer, outCount)) {
							result = 8196;
							return result;
						}

					}

					result = 0;
				}

			}
			finally {
				Object[] tempObj3 = {message};
				SBUtils.freeAndNil(tempObj3);
			}

		}
		finally {
			FOperationType = TSBSignOperationType.sotGeneric;
		}

		return result;
	}

	/**
	 * Completes asynchronous sign operation.
	 * @param inBuffer Input data or signature buffer.
	 * @param inStartIndex Start index in input buffer.
	 * @param inCount Number of bytes in input buffer.
	 * @param outBuffer Output buffer to write data to.
	 * @param outStartIndex Start index in output buffer.
	 * @param outCount Count of bytes for the output buffer.
	 * @param inStream Input stream. May be <b>null<b>.
	 * @param outStream Output stream. May be <b>null<b>.
	 * @param inSize Count of bytes for the input stream.
	 * @param messages The request/response state.
	 */
	public final int internalCompleteAsyncSignPKCS7(byte[] inBuffer, int inStartIndex,
			int inCount, byte[] outBuffer, int outStartIndex, TSBInteger outCount,
			TElStream inStream, TElStream outStream, long inSize, TElDCAsyncState messages) {
		int result;

		TElDCOperationResponseMessage resp = null;
		byte[] signedMessage;
		TElPKCS7Message message;
		boolean algo;
		$SBMessages$$_fpc_nestedvars$359 nestedVars = new $SBMessages$$_fpc_nestedvars$359();

		nestedVars.$hiddenDataOffset = 0;
		nestedVars.$hiddenDataSize = 0;
		nestedVars.InCount = inSize;
		nestedVars.InStartIndex = inStartIndex;
		nestedVars.InBuffer = inBuffer;
		nestedVars.InSize = inCount;
		nestedVars.InStream = inStream;
		int i;

		
		i = 0;
		while ((i < messages.getMessages().getCount())) {
			if ((messages.getMessages().getMessage(i) instanceof TElDCOperationResponseMessage) && (((TElDCOperationResponseMessage)messages.getMessages().getMessage(i)).getOperation().fpcOrdinal() == 2)) {
				resp = (TElDCOperationResponseMessage)(messages.getMessages().getMessage(i));
				break;
			}
			else
				if (messages.getMessages().getMessage(i) instanceof TElDCErrorMessage) {
					FErrorInfo = ((TElDCErrorMessage)messages.getMessages().getMessage(i)).getErrorMessage();
					result = ((TElDCErrorMessage)messages.getMessages().getMessage(i)).getCode();
					if (result == 0) {
						result = 8225;
					}
					return result;
				}

			i++;
		}

		if ((resp == null) || (resp.getOriginalMessage() == null)) {
			return 8224;
		}
		else
			if (!(resp.getOriginalMessage() instanceof TElDCOperationRequestMessage)) {
				return 8224;
			}

		signedMessage = resp.getOperationResult();
		message = new TElPKCS7Message();
		try {
			result = message.loadFromBuffer(signedMessage);
			if (result != 0) {
				return result;
			}

			if (message.getContentType().fpcOrdinal() != 1) {
				result = 8203;
				return result;
			}

			// When this returns true, DataOffset and DataSize locate the content inside the input,
			// and that content is attached to the signed data below.
			algo = $internalCompleteAsyncSignPKCS7$1336$processPreSignedBlob(nestedVars);
			if (nestedVars.InStream == null) {
				result = (signedMessage == null) ? 0 : signedMessage.length;
				if (algo) {
					// Attached content adds its size plus 16 bytes to the estimate.
					result += (int)(nestedVars.DataSize + 16);
				}

				if (FTSPClient != null) {
					// The timestamp reserve here also includes FExtraSpace.
					result += FExtraSpace + 6144;
				}

				if (getIncludeCertificates()) {
					if (FCertStorage != null) {
						for (int stepVar1 = 0, stepVar2 = (FCertStorage.getCount() - 1); stepVar1 <= stepVar2; stepVar1++) {
							int i1 = stepVar1;
							result += FCertStorage.getCertificate(i1).getCertificateSize() + 20;
						}

						if ((FIncludeChain && FCertStorage.getCount() == 1) && FCertStorage.getCertificate(0).getChain() != null) {
							for (int stepVar3 = 0, stepVar4 = (FCertStorage.getCertificate(0).getChain().getCount() - 1); stepVar3 <= stepVar4; stepVar3++) {
								int i2 = stepVar3;
								if (!FCertStorage.getCertificate(0).getChain().getCertificate(i2).equals(FCertStorage.getCertificate(0))) {
									result += FCertStorage.getCertificate(0).getChain().getCertificate(i2).getCertificateSize() + 20;
								}

							}

						}

					}

				}

				for (int stepVar5 = 0, stepVar6 = (FUAttributes.getCount() - 1); stepVar5 <= stepVar6; stepVar5++) {
					int i3 = stepVar5;
					result += 32 + ((FUAttributes.getAttribute(i3) == null) ? 0 : FUAttributes.getAttribute(i3).length);
					for (int stepVar7 = 0, stepVar8 = (FUAttributes.getValue(i3).getCount() - 1); stepVar7 <= stepVar8; stepVar7++) {
						int j = stepVar7;
						result += 8 + ((FUAttributes.getValue(i3).getItem(j) == null) ? 0 : FUAttributes.getValue(i3).getItem(j).length);
					}

				}

				if (TSBInteger.lower(outCount, result)) {
					TSBInteger.assign(result).fpcDeepCopy(outCount);
					result = 8196;
					return result;
				}

			}

			if (algo) {
				if (nestedVars.InStream != null) {
					message.getSignedData().getDataSource().init(nestedVars.InStream, nestedVars.DataOffset, nestedVars.DataSize);
				}
				else {
					message.getSignedData().getDataSource().init(nestedVars.InBuffer, (int)(nestedVars.InStartIndex + nestedVars.DataOffset), (int)nestedVars.DataSize);
				}

			}

			// From here on, algo means the message must be re-encoded. It is set when content is
			// attached, certificates or attributes are added, or a timestamp is requested. When it
			// stays false, the response bytes are passed through unchanged.
			if ((FCertStorage != null) && (FCertStorage.getCount() > 0)) {
				algo = true;
				FCertStorage.exportTo(message.getSignedData().getCertificates());
			}

			if (FUAttributes.getCount() > 0) {
				algo = true;
				// Unauthenticated attributes are copied to the first signer only.
				FUAttributes.copy(message.getSignedData().getSigner(0).getUnauthenticatedAttributes());
			}

			if (FTSPClient == null) {
				result = 0;
			}
			else {
				algo = true;
				result = timestampMessage(message);
			}

			if ((result == 0) || ((getSigningOptions() & 2) != 0)) {
				if (algo) {
					if (nestedVars.InStream != null) {
						message.saveToStream(outStream);
					}
					else {
						if (!message.saveToBuffer(outBuffer, outCount)) {
							result = 8196;
							return result;
						}

					}

				}
				else {
					if (nestedVars.InStream != null) {
						outStream.write(signedMessage, 0, (signedMessage == null) ? 0 : signedMessage.length);
					}
					else {
						// The passthrough copy checks outCount again against the exact response
						// length, sets outCount to that length and copies the bytes starting at
						// outStartIndex.
						if (TSBInteger.lower(outCount, (signedMessage == null) ? 0 : signedMessage.length)) {
							result = 8196;
							return result;
						}

						TSBInteger.assign((signedMessage == null) ? 0 : signedMessage.length).fpcDeepCopy(outCount);
						SBUtils.sbMove(signedMessage, 0, outBuffer, outStartIndex, TSBInteger.assign(outCount));
					}

				}

				result = 0;
			}

		}
		finally {
			FOperationType = TSBSignOperationType.sotGeneric;
			Object[] tempObj = {message};
			SBUtils.freeAndNil(tempObj);
		}

		return result;
	}

}
