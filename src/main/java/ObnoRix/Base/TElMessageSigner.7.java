package ObnoRix.Base;

import ObnoRix.DC.TElDCParameters;

import java.util.Date;
import org.freepascal.rtl.system;

public class TElMessageSigner extends TElMessageProcessor {
    protected TElDCParameters FAsyncPars;
    protected TElCustomCertStorage FCertStorage;
    protected byte[] FDataHash;
    protected TElCustomTSPClient FTSPClient;

    protected TSBString FDCTransactionID = new TSBString();
    /* Authenticated attributes.*/
    protected TElPKCS7Attributes FAAttributes = new TElPKCS7Attributes();
    /* Unauthenticated attributes.*/
    protected TElPKCS7Attributes FUAttributes = new TElPKCS7Attributes();
    protected boolean FIncludeCertificates = true;
    protected boolean FIncludeChain = false;
    protected int FAlgorithm = 28929;
    protected boolean FUseUndefSize = true;

    /**
     * Bit 0x01 is set by default, so a message-digest attribute is inserted whenever there are
     * authenticated attributes.
     */
    protected short FSigningOptions = 1;

    /*
     * Content type of the signed data.
     */
    protected byte[] FContentType = TByteArrayConst.assign(SBPKCS7.SB_OID_PKCS7_DATA);

    /*
     * Signing Time.
     */
    protected Date FSigningTime = SBUtils.dateTimeFromOADate(0.0);

    protected TSBSignOperationType FOperationType;
    protected TElDCAsyncState FAsyncState;
    protected TSBDCAsyncSignMethod FAsyncSignMethod;
    /**
     * When true, iHash already holds the data hash. This is accepted only for detached signatures.
     */
    protected boolean FInputIsHash;
    protected byte[] FAsyncData;

    /**
     * Signs the data in iHash or iHashStream into a PKCS#7 SignedData message, or, in async mode,
     * prepares a sign request. It returns 0 on success and an error code otherwise. oMessageSize
     * is both input and output when writing to oMessage.
     */
    public final int signPublicKey(byte[] iHash, int iHashOffset, int iHashSize, byte[] oMessage, int oMessageOffset, TSBInteger oMessageSize, TElStream iHashStream, TElStream oMessageStream, long dsize, boolean detachedSig) {
        try {
            TElHashFunction HF;
            TElByteArrayList ArrHashes;
            ArrayList HFS;
            long iStreamPos;

            int result = 0;
            TSBDCAsyncSignMethod AsycSignMeth = TSBDCAsyncSignMethod.asmPKCS1;
            switch (FOperationType.fpcOrdinal()) {
                case 0:
                    if ((FCertStorage == null) || (FCertStorage.getCount() == 0)) {
                        result = 8194;
                        return result;
                    }
            }
            // This runs only after the null/empty check above, so FCertStorage is non-null here.
            switch (FOperationType.fpcOrdinal()) {
                case 0:
                    byte found = 0;
                    for (int i = 0, stop = (FCertStorage.getCount() - 1); i <= stop; i++) {
                        if (FCertStorage.getCertificate(i).getPrivateKeyExists()) {
                            found = 1;
                            break;
                        }
                    }
                    if (found == 0) {
                        result = 8194;
                        return result;
                    }
            }
            SBRandom.sbRndSeed(SBUtils.emptyArray());
            if (oMessageStream == null) {
                // A 128-byte margin is added to the estimate. For example, an estimate of 1000
                // requires a buffer of at least 1128 bytes. The estimate uses the whole iHash
                // array length, which is 0 when iHash is null.
                int estimatedSize = calculateEstimatedSize((iHash != null ? iHash.length : 0), detachedSig) + 128;
                if (TSBInteger.lower(oMessageSize, estimatedSize)) {
                    // The required size is written back so the caller can retry with a larger
                    // buffer.
                    TSBInteger.assign(estimatedSize).fpcDeepCopy(oMessageSize);
                    result = 8196;
                    return result;
                }
            }
            // iStreamPos stays 0 when there is no input stream.
            iStreamPos = 0;

            /* Hash the input unless it already is a hash*/
            if (!FInputIsHash) {
                try {
                    if (iHashStream != null) {
                        // The start position is kept because hashing consumes the stream, and the
                        // same range is read again to embed the content or to copy it into the
                        // presigned blob.
                        iStreamPos = iHashStream.getPosition();
                        HF = new TElHashFunction(FAlgorithm, (TElCPParameters) null, FCryptoProviderManager, (TElCustomCryptoProvider) null);
                        try {
                            HFS = new ArrayList();
                            ArrHashes = new TElByteArrayList();
                            try {
                                HFS.add_2(HF);
                                TElASN1DataSource DS = new TElASN1DataSource();
                                try {
                                    DS.init(iHashStream, iHashStream.getPosition(), dsize);
                                    calculateDigests(null, 0, 0, HFS, ArrHashes, null, DS, true);
                                    // The hash is cloned because ArrHashes is freed in the finally
                                    // block below.
                                    FDataHash = SBUtils.cloneArray(ArrHashes.getItem(0));
                                } finally {
                                    SBUtils.freeAndNil(new Object[]{DS});
                                }
                            } finally {
                                SBUtils.freeAndNil(new Object[]{HFS});
                                SBUtils.freeAndNil(new Object[]{ArrHashes});
                            }
                        } finally {
                            SBUtils.freeAndNil(new Object[]{HF});
                        }
                    } else {
                        FDataHash = calculateDigest(iHash, iHashOffset, iHashSize, FAlgorithm, null, null, true);
                        // The exception is caught below, so the caller gets 8215 and this message
                        // in FErrorInfo.
                        if (((getDataHash() != null) ? getDataHash().length : 0) == 0) {
                            throw new EElMessageError(8200, FAlgorithm, "Unsupported algorithm: %d", FAlgorithm);
                        }
                    }
                } catch (Exception e) {
                    result = 8215;
                    if (SBUtils.defaultExceptionHandler(e)) {
                        throw e;
                    }
                    FErrorInfo = e.getMessage();
                    return result;
                }
            } else {
                if (detachedSig) {
                    /* the input already is the hash of the data*/
                    FDataHash = SBUtils.cloneArray(iHash, iHashOffset, iHashSize);
                } else {
                    /* A precalculated hash can only be used for a detached signature*/
                    result = 8232;
                    return result;
                }
            }
            // Async parameters, when set, take precedence over FAsyncSignMethod.
            AsycSignMeth = (FAsyncPars != null) ? FAsyncPars.getAsyncSignMethod() : FAsyncSignMethod;
            // Local signing, or an async operation using the method with ordinal 0, builds the
            // whole message here. Operation 1 with method 1 goes to the PKCS7 request branch, and
            // any other combination returns 8207.
            if (((FOperationType.fpcOrdinal() == 0) || (AsycSignMeth.fpcOrdinal() == 0))) {
                TElPKCS7Message MessageForm = new TElPKCS7Message();
                try {
                    MessageForm.setUseUndefSize(FUseUndefSize);
                    MessageForm.setContentType(TSBPKCS7ContentType.ctSignedData);
                    TElPKCS7SignedData PKCS7SignedData = MessageForm.getSignedData();
                    PKCS7SignedData.setVersion(1);
                    if ((FIncludeCertificates) && (FCertStorage != null)) {
                        /* Now load cert and chain if any*/
                        FCertStorage.exportTo(PKCS7SignedData.getCertificates());
                        // The chain is added only when the storage holds exactly one certificate,
                        // and that certificate is skipped because exportTo has already added it.
                        if ((FIncludeChain) && ((FCertStorage.getCount() == 1) && ((FCertStorage.getCertificate(0).getChain() != null)))) {
                            for (int i = 0, stop = (FCertStorage.getCertificate(0).getChain().getCount() - 1); i <= stop; i++) {
                                if (!FCertStorage.getCertificate(0).getChain().getCertificate(i).equals(FCertStorage.getCertificate(0))) {
                                    PKCS7SignedData.getCertificates().add(FCertStorage.getCertificate(0).getChain().getCertificate(i), false);
                                }
                            }
                        }
                    }
                    PKCS7SignedData.setContentType(FContentType);
                    if (!detachedSig) {
                        if (iHashStream == null) {
                            PKCS7SignedData.getDataSource().init(iHash, iHashOffset, iHashSize);
                        } else {
                            PKCS7SignedData.getDataSource().init(iHashStream, iStreamPos, dsize);
                        }
                    } else {
                        PKCS7SignedData.getDataSource().init(SBUtils.emptyArray());
                    }
                    // Option 0x10 appends a signing-time attribute. Option 0x20 selects
                    // GeneralizedTime (tag 24) instead of UTCTime (tag 23). A zero FSigningTime
                    // means the current time converted to UTC.
                    if ((FSigningOptions & 0x10) == 0x10) {
                        Date SigningTime;
                        if (SBUtils.dateTimeToOADate(FSigningTime) == 0) {
                            SigningTime = SBUtils.localTimeToUTCTime(new Date());
                        } else {
                            SigningTime = FSigningTime;
                        }

                        FAAttributes.setCount((FAAttributes.getCount() + 1));
                        FAAttributes.setAttribute((FAAttributes.getCount() - 1), TByteArrayConst.assign(SBConstants.SB_OID_SIGNING_TIME));
                        byte[] UTC;
                        if ((FSigningOptions & 0x20) != 0x20) {
                            UTC = SBASN1Tree.formatAttributeValue(23, SBUtils.bytesOfString(SBUtils.dateTimeToUTCTime(SigningTime, false)));
                        } else {
                            UTC = SBASN1Tree.formatAttributeValue(24, SBUtils.bytesOfString(SBUtils.dateTimeToGeneralizedTime(SigningTime)));
                        }
                        FAAttributes.getValue((FAAttributes.getCount() - 1)).add(UTC);
                    }
                    byte[] dCimplInHash;
                    // Without authenticated attributes the signature covers the data hash
                    // directly. With option 0x10 a signing-time attribute has already been added,
                    // so this branch is then never taken.
                    if (FAAttributes.getCount() <= 0) {
                        dCimplInHash = getDataHash();
                    } else {
                        // Option 0x01 replaces the value of an existing message-digest attribute,
                        // or appends one, so the signed attributes always bind the current data
                        // hash.
                        if ((FSigningOptions & 1) == 1) {
                            byte found = 0;
                            for (int i = 0, stop = (FAAttributes.getCount() - 1); i <= stop; i++) {
                                if (SBUtils.compareContent(FAAttributes.getAttribute(i), TByteArrayConst.assign_2(SBConstants.SB_OID_MESSAGE_DIGEST))) {
                                    FAAttributes.getValue(i).clear();
                                    FAAttributes.getValue(i).add(SBASN1Tree.formatAttributeValue(4, getDataHash()));
                                    found = (byte) 1;
                                    break;
                                }
                            }
                            if (found == 0) {
                                int count = FAAttributes.getCount();
                                FAAttributes.setCount((count + 1));
                                FAAttributes.setAttribute(count, TByteArrayConst.assign(SBConstants.SB_OID_MESSAGE_DIGEST));
                                FAAttributes.getValue(count).add(SBASN1Tree.formatAttributeValue(4, getDataHash()));
                            }
                        }

                        /* now encode and hash the authenticated attributes*/
                        FAAttributes.sortLexicographically();
                        byte[] AAttributesBlob = (byte[]) system.fpc_setlength_dynarr_generic(SBUtils.emptyArray(), new byte[0], false, true);
                        int AsLen;
                        {
                            int[] out = {0};
                            FAAttributes.saveToBuffer(AAttributesBlob, out);
                            AsLen = out[0];
                        }
                        AAttributesBlob = (byte[]) system.fpc_setlength_dynarr_generic(AAttributesBlob, new byte[AsLen], false, true);
                        // The first saveToBuffer call on an empty buffer only reports the needed
                        // length in out[0]; this second call writes into a buffer of exactly that
                        // size, and failing it returns 8207.
                        if (!FAAttributes.saveToBuffer(AAttributesBlob, new int[]{AsLen})) {
                            result = 8207;
                            return result;
                        }
                        dCimplInHash = calculateDigest(AAttributesBlob, 0, (AAttributesBlob != null ? AAttributesBlob.length : 0), FAlgorithm, null, null, false);
                    }
                    if (((dCimplInHash != null) ? dCimplInHash.length : 0) != 0) {
                        byte[] DigestOID = SBConstants.getOIDByHashAlgorithm(FAlgorithm);
                        // In async mode the signer is filled without a certificate, and the hash
                        // is handed to a sign request. The signature value comes from that
                        // request, not from this call.
                        if (FOperationType.fpcOrdinal() != 0) {
                            fillSigner(PKCS7SignedData.getSigner(PKCS7SignedData.addSigner()), null, DigestOID, dCimplInHash);
                            FAsyncState = SBDCDef.defaultDCRequestFactory().createPKCS1SignRequest("MainOperation", dCimplInHash, FAlgorithm, getIncludeCertificates(), FAsyncData, FAsyncPars, FDCTransactionID);
                        } else {
                            if (FCertStorage != null) {
                                for (int i = 0, stop = (FCertStorage.getCount() - 1); i <= stop; i++) {
                                    if (FCertStorage.getCertificate(i).getPrivateKeyExists()) {
                                        // One signer is added per certificate with a private key,
                                        // and the first non-zero fillSigner result aborts signing.
                                        result = fillSigner(PKCS7SignedData.getSigner(PKCS7SignedData.addSigner()), FCertStorage.getCertificate(i), DigestOID, dCimplInHash);
                                        if (result != 0) {
                                            return result;
                                        }
                                    }
                                }

                            }
                        }
                        // A timestamp is requested only for local signing with a TSP client set.
                        if (((FOperationType.fpcOrdinal() != 0) || (FTSPClient == null))) {
                            result = 0;
                        } else {
                            result = timestampMessage(MessageForm);
                        }
                        if (result == 0) {
                            if (oMessageStream == null) {
                                // Option 0x04 saves only the SignedData structure instead of the
                                // whole message. Option 0x80 is applied only on buffer output.
                                if ((4 & getSigningOptions()) != 0) {
                                    if (MessageForm.getSignedData().saveToBuffer(oMessage, oMessageOffset, oMessageSize)) {
                                        result = 0;
                                    } else {
                                        result = 8196;
                                    }
                                } else {
                                    MessageForm.setUseImplicitContent((getSigningOptions() & 0x80) == 0x80);
                                    if (MessageForm.saveToBuffer(oMessage, oMessageSize)) {
                                        result = 0;
                                    } else {
                                        result = 8196;
                                    }
                                }
                            } else {
                                if ((4 & getSigningOptions()) != 0) {
                                    MessageForm.getSignedData().saveToStream(oMessageStream);
                                } else {
                                    MessageForm.saveToStream(oMessageStream);
                                }
                                result = 0;
                            }
                        }

                    } else {
                        result = 8200;
                        return result;
                    }
                } finally {
                    // MessageForm is freed on every exit, including the early returns above.
                    SBUtils.freeAndNil(new Object[]{MessageForm});
                }
            } else if ((FOperationType.fpcOrdinal() != 1) || (AsycSignMeth.fpcOrdinal() != 1)) {
                result = 8207;
            } else {
                // The signing option bits map onto the request parameters: 0x01 inserts the
                // message digest, 0x02 ignores timestamp failure, 0x10 inserts the signing time
                // and 0x20 selects GeneralizedTime.
                TElDCPKCS7SignParameters Pars = new TElDCPKCS7SignParameters();
                try {
                    Pars.setInsertMessageDigests((FSigningOptions & 1) == 1);
                    Pars.setIgnoreTimestampFailure((FSigningOptions & 2) == 2);
                    Pars.setInsertSigningTime((FSigningOptions & 0x10) == 0x10);
                    Pars.setSgnDataVersion(0);
                    Pars.setSigningTime(FSigningTime);
                    Pars.setContentType(SBUtils.cloneArray(FContentType));
                    Pars.setTimestamp((FTSPClient != null));
                    if (FTSPClient != null) {
                        Pars.setTimestampHashAlgorithm(FTSPClient.getHashAlgorithm());
                    }
                    Pars.setInsertContentType(true);
                    Pars.setInsertSigningCertificateAttr(true);
                    Pars.setIncludeCertsToSgnData(FIncludeCertificates);
                    Pars.setIncludeCertChain(FIncludeChain);
                    Pars.setUseGeneralizedTimeFormat((FSigningOptions & 0x20) == 0x20);
                    Pars.setForceSigningCertificateV2Usage(true);
                    Pars.setUseUndefSize(FUseUndefSize);
                    FAAttributes.copy(Pars.getCustomSignedAttributes());
                    FUAttributes.copy(Pars.getCustomUnsignedAttributes());
                    FAsyncState = SBDCDef.defaultDCRequestFactory().createPKCS7SignRequest("MainOperation", FDataHash, FAlgorithm, Pars, FAsyncData, FAsyncPars, FDCTransactionID);
                } finally {
                    SBUtils.freeAndNil(new Object[]{Pars});
                }
                // For an embedded signature the output is a presigned blob: a version byte, a
                // content-type byte, the 8-byte big-endian content length, then the content. For
                // 100 bytes of content that is 10 + 100 = 110 bytes.
                if (!detachedSig) {
                    if (oMessageStream != null) {
                        // A dsize of 0 means the rest of iHashStream from iStreamPos.
                        if (dsize == 0) {
                            dsize = (iHashStream.getLength() - iStreamPos);
                        }
                        byte[] ASN1Len = SBUtils.sbConcatArrays((byte) (SBMessages.SB_DC_PKCS7_PRESIGNED_BLOB_VERSION_NUMBER & 0xff), (byte) (SBMessages.SB_DC_PKCS7_PRESIGNED_BLOB_DATA_TYPE_CONTENT & 0xff), SBUtils.getByteArrayFromInt64BE(dsize));
                        oMessageStream.write(ASN1Len, 0, ((ASN1Len != null) ? ASN1Len.length : 0));
                        SBStreams.copyStream(iHashStream, oMessageStream, iStreamPos, dsize, true);
                    } else {
                        byte[] ASN1Len = SBUtils.sbConcatArrays((byte) (SBMessages.SB_DC_PKCS7_PRESIGNED_BLOB_VERSION_NUMBER & 0xff), (byte) (SBMessages.SB_DC_PKCS7_PRESIGNED_BLOB_DATA_TYPE_CONTENT & 0xff), SBUtils.getByteArrayFromInt64BE(iHashSize));
                        // This returns 8196 without writing the required size back to
                        // oMessageSize.
                        if ((TSBInteger.lower(oMessageSize, (iHashSize + ((ASN1Len != null) ? ASN1Len.length : 0))))) {
                            result = 8196;
                            return result;
                        }
                        SBUtils.sbMove(ASN1Len, 0, oMessage, oMessageOffset, ((ASN1Len != null) ? ASN1Len.length : 0));
                        SBUtils.sbMove(iHash, iHashOffset, oMessage, (oMessageOffset + ((ASN1Len != null) ? ASN1Len.length : 0)), iHashSize);
                        // The reported size is the header plus the content, for example 10 + 100 =
                        // 110.
                        TSBInteger.assign((iHashSize + ((ASN1Len != null) ? ASN1Len.length : 0))).fpcDeepCopy(oMessageSize);
                    }
                }
                // Both async branches leave the pending request in FAsyncState.
                result = 0;
            }
            return result;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
}
