package ObnoRix.Base;

import ObnoRix.DC.TElDCParameters;

import java.util.Date;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 * Creates the two attribute sets itself and frees them in Destroy, while the certificate storage,
 * the recipient storage and the timestamp client come in through setters and are only referenced.
 */
public class TElMessageSigner extends TElMessageProcessor {
    /**
     * The certificates to be included into the signed message.
     */
    protected TElCustomCertStorage FCertStorage;
    // authenticated signer attributes
    /* Authenticated attributes.*/
    protected TElPKCS7Attributes FAAttributes = new TElPKCS7Attributes();
    // unauthenticated signer attributes
    /**
     * Unauthenticated attributes added to the signer.
     */
    /* Unauthenticated attributes.*/
    protected TElPKCS7Attributes FUAttributes = new TElPKCS7Attributes();
    /**
     * Read by signPublicKey, internalCountersign and both async completion paths. When true, every
     * certificate of FCertStorage is exported into the output. The completion paths then also
     * count each certificate's size plus 20 bytes in their output estimate.
     */
    protected boolean FIncludeCertificates = true;
    // if FIncludeCertificates is true, include all certificates in chain
    protected boolean FIncludeChain = false;
    // hash algorithm
    protected int FAlgorithm = 28929;
    // MAC algorithm
    protected int FMacAlgorithm = 29441;
    
    // write signature with unknown size
    protected boolean FUseUndefSize = true;

    /**
     * Used only when FSignatureType has ordinal 1. signMAC encrypts the generated MAC key for each
     * certificate here that reports getCanEncrypt, and it returns 8194 when this storage is null
     * or empty. calculateEstimatedSize also sizes one recipient entry per certificate.
     */
    protected TElCustomCertStorage FRecipientCerts;
    /**
     * Ordinal 0 routes the sign calls to signPublicKey and ordinal 1 routes them to signMAC; any
     * other ordinal makes sign return 8209 or 0x2011. Countersigning and async initiation accept
     * only ordinal 0.
     */
    protected TSBMessageSignatureType FSignatureType = TSBMessageSignatureType.mstPublicKey;
    /**
     * Matters only for a certificate whose public key algorithm is 0: fillSigner and
     * calculateEstimatedSize then take the PSS branch instead of the plain RSA one. A certificate
     * with algorithm 11 takes the PSS branch whatever this flag says.
     */
    protected boolean FUsePSS = false;
    /**
     * Bit flags tested across the class. Bit 1 inserts or updates the message-digest attribute,
     * and bit 2 turns timestamp failures into success. Bit 4 saves only the signed-data structure,
     * and bit 8 makes countersigning hash the raw input and output only the signer info. Bit 0x10
     * adds a signing-time attribute and 0x20 encodes that time as generalized time. Bit 0x40 stops
     * unreadable countersignature values from setting 8210, and 0x80 turns on implicit content.
     * The default of 1 enables only the first flag.
     */
    protected short FSigningOptions = 1;

    /*
     * Content type of the signed data.
     */
    protected byte[] FContentType = TByteArrayConst.assign(SBPKCS7.SB_OID_PKCS7_DATA);
    /**
     * Empty by default, which lets fillSigner pick the signature algorithm OID from the key type.
     * A non-empty value is written unchanged as the digest encryption algorithm for DSA, EC, GOST,
     * RSA and PSS signers alike.
     */
    protected byte[] FDigestEncryptionAlgorithm = new byte[0];
    /**
     * Holds the content digest computed by signPublicKey or signMAC. When FInputIsHash is set for
     * a detached signature, it holds the caller's input slice instead. It feeds the message-digest
     * attribute and is the hash handed to the PKCS7 sign request.
     */
    protected byte[] FDataHash;

    /**
     * The timestamp server client for message timestamping.
     */
    protected TElCustomTSPClient FTSPClient;
    /*
     * Signing Time.
     */
    protected Date FSigningTime = SBUtils.dateTimeFromOADate(0);
    /**
     * Passed to the request factory with every async sign request, and used as the key under which
     * the pre-signed data stream is closed in state storage.
     */
    protected TSBString FDCTransactionID = new TSBString();

    /**
     * The operation type being performed by the class.
     */
    protected TSBSignOperationType FOperationType;
    /**
     * Set by signPublicKey while an async sign is being prepared. internalInitiateAsyncSign copies
     * it into the caller's state object on success and clears it in its finally block, so it holds
     * a value only during that call.
     */
    protected TElDCAsyncState FAsyncState;
    // extra space for CMS
    /**
     * Extra space reserved in the output when a timestamp is requested.
     */
    protected int FExtraSpace;
    /**
     * Used by signPublicKey when FAsyncPars is null. Ordinal 0 builds the signed data locally and
     * puts only its digest into a PKCS1 request. Ordinal 1, together with operation type ordinal
     * 1, builds a PKCS7 request and emits a pre-signed blob instead of a message.
     */
    protected TSBDCAsyncSignMethod FAsyncSignMethod;
    // specifies whether the value passed to the signature algorithm should be
    // treated as a hash.
    protected boolean FInputIsHash;
    /**
     * Extra bytes cloned in by internalInitiateAsyncSign and handed to the request factory; that
     * method's finally block releases them again.
     */
    protected byte[] FAsyncData;
    /**
     * When non-null, its own async sign method takes precedence over FAsyncSignMethod, and it is
     * passed on to the request factory.
     */
    protected TElDCParameters FAsyncPars;

    /**
     * Checks whether the input starts with the 10-byte pre-signed header that signPublicKey writes
     * on the PKCS7 async path: a version byte, a data type byte and an 8-byte big-endian content
     * length. DataOffset and DataSize are filled in whenever both leading bytes match. The result
     * is true only if at least DataSize bytes follow the header. With stream input, the stream
     * position is left where it was.
     */
    public static final boolean processPreSignedBlob(PreSignedBlobVars vars) {
        long availableBytes = 0;
        vars.DataOffset = 0;
        vars.DataSize = 0;
        boolean isValid = false;
        byte[] header = new byte[0];
        if (vars.InStream != null) {
            if (vars.InCount != 0) {
                long pos = vars.InStream.getPosition();
                // A nonzero InCount is a stream length given by the caller, which
                // MixedHelpers.clampToRemaining turns into the bytes available from the current
                // position. Zero means everything up to the end of the stream.
                availableBytes = MixedHelpers.clampToRemaining(vars.InStream, pos, vars.InCount);
            } else {
                long pos = vars.InStream.getPosition();
                availableBytes = vars.InStream.getLength() - pos;
            }

            // The header is only peeked. The finally block restores the position even if read
            // throws, so the stream is left unmoved for the code that reads the content later.
            long streamStartPos = vars.InStream.getPosition();
            try {
                if (availableBytes >= 10) {
                    header = (byte[]) system.fpc_setlength_dynarr_generic(header, new byte[10], false, true);
                    vars.InStream.read(header, 0, header != null ? (int) header.length : 0);
                }
            } finally {
                vars.InStream.setPosition(streamStartPos);
            }

        } else {
			// Buffer input with fewer than 10 bytes leaves header empty, so the method returns
			// false.
			if (vars.InSize >= 10) {
                header = (byte[]) system.fpc_setlength_dynarr_generic(header, new byte[10], false, true);
                SBUtils.sbMove(vars.InBuffer, vars.InStartIndex, header, 0, (int) (header != null ? (int) header.length : 0));
            }
        }

        if ((header != null ? (int) header.length : 0) >= 10) {
            if ((((int) header[0] & 0xFF) & 0xFF) == SBMessages.SB_DC_PKCS7_PRESIGNED_BLOB_VERSION_NUMBER) {
                if ((((int) header[1] & 0xFF) & 0xFF) == SBMessages.SB_DC_PKCS7_PRESIGNED_BLOB_DATA_TYPE_CONTENT) {
                    long dataSize = SBUtils.getInt64BEFromByteArray(header, 2);
                    vars.DataSize = dataSize;
                    vars.DataOffset = 10;				
                    // Example: 110 bytes available with a size field of 100 gives 110 - 10 >= 100,
                    // so the blob is valid. A size field of 101 fails, and
                    // internalCompleteAsyncSignPKCS7 then does not attach any content.
                    if ((vars.InStream != null) ? (availableBytes - 10) >= dataSize: ((vars.InSize - 10) >= dataSize)) {
                        isValid = true;
                    }
                }
            }
        }
        return isValid;
    }

    
    /**
     * Resets every setting to the same defaults as the field initializers and replaces both
     * attribute sets with fresh empty ones. A signing time of OA date 0 means that the signing
     * paths substitute the current UTC time.
     */
    public TElMessageSigner(TObject owner) {
        FAAttributes = new TElPKCS7Attributes();
        FUAttributes = new TElPKCS7Attributes();
        FErrorInfo = "";
        FOperationType = TSBSignOperationType.sotGeneric;
        FAsyncState = null;
        FAsyncData = SBUtils.emptyArray();
        FIncludeCertificates = true;
        FExtraSpace = 0;
        FSigningTime = SBUtils.dateTimeFromOADate(0.0);		
        FContentType = TByteArrayConst.assign(SBPKCS7.SB_OID_PKCS7_DATA);
        FDigestEncryptionAlgorithm = new byte[0];
        FAlgorithm = 28929;
        FMacAlgorithm = 29441;
        FUseUndefSize = true;
        FSignatureType = TSBMessageSignatureType.mstPublicKey;
        FAsyncSignMethod = TSBDCAsyncSignMethod.asmPKCS1;
        FInputIsHash = false;
        FUsePSS = false;
        FSigningOptions = (short) 1;
    }

    /**
     * The class argument is ignored; the additional data comes from the default DC request factory
     * reading the given state.
     */
    public static byte[] extractAdditionalDataFromAsyncState(Class<? extends TElMessageSigner> type, TElDCAsyncState state) {
        return SBDCDef.defaultDCRequestFactory().extractAdditionalData(state);
    }

    static { 
        // Runs the empty initialization helper once, when the class is loaded.
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() { 
    }
    
    /**
     * Frees only the two attribute sets, which this object created. The storages, the async state
     * and the timestamp client are merely unreferenced, since they arrive through setters.
     */
    @Override 
    public void Destroy() {
        Object[] oc = { FAAttributes };
        SBUtils.freeAndNil(oc);
        FAAttributes = (TElPKCS7Attributes) oc[0];
        Object[] oc1 = { FUAttributes };
        SBUtils.freeAndNil(oc1);
        FUAttributes = (TElPKCS7Attributes) oc1[0];
        FCertStorage = null;
        FRecipientCerts = null;
        FAsyncState = null;
        FTSPClient = null;
        super.Destroy();
    }
  
    /**
     * Estimates the encoded output size by building a throw-away message of the same shape, with
     * zero-filled placeholders where keys, MACs and signatures will go. It serializes that message
     * to learn its length, then adds slack for timestamps, remote signing and FExtraSpace. In a
     * generic operation it returns 0 without building anything when the storage the signature type
     * needs is null: FCertStorage for ordinal 0, FRecipientCerts for ordinal 1.
     */
    public final int calculateEstimatedSize(int len, boolean skipDataCopy) {
        int Result = 0;
        byte[] buf = new byte[0];
        if (FOperationType.fpcOrdinal() != 0
            || (FCertStorage != null || getSignatureType().fpcOrdinal() != 0)
                && (FRecipientCerts != null || getSignatureType().fpcOrdinal() != 1)) {
                TElPKCS7Message msg = new TElPKCS7Message();
                try {
                    // A signature type ordinal other than 0 or 1 leaves the message without
                    // content, so only the serialized empty message and the slack below are
                    // counted.
                    if (getSignatureType().fpcOrdinal() != 0) {
                        if (getSignatureType().fpcOrdinal() == 1) {
                            msg.setContentType(TSBPKCS7ContentType.ctAuthenticatedData);
                            if (FRecipientCerts != null) {
                                FRecipientCerts.exportTo(msg.getAuthenticatedData().getOriginatorCertificates());
                            }

                            // A detached signature carries no content, so the placeholder is
                            // empty. Otherwise len zero bytes stand in for the data so that its
                            // encoded length is counted.
                            if (skipDataCopy == false) {
                                buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[len], false, true);
                            } else {
                                buf = new byte[0];
                            }

                            msg.getAuthenticatedData().setContent(SBUtils.cloneArray(buf));
                            msg.getAuthenticatedData().setContentType(FContentType);
                            if (FRecipientCerts != null) {
                                int stop = FRecipientCerts.getCount() - 1;
                                if (stop >= 0) {
                                    int i = -1;
                                    do {
                                        i++;
                                        // Each recipient copies the certificate's serial number
                                        // and issuer name, so that the issuer part has its real
                                        // encoded length.
                                        int ind = msg.getAuthenticatedData().addRecipient();
                                        msg.getAuthenticatedData().getRecipient(ind).getIssuer().setSerialNumber(FRecipientCerts.getCertificate(i).getSerialNumber());
                                        msg.getAuthenticatedData().getRecipient(ind).getIssuer().getIssuer().setCount(FRecipientCerts.getCertificate(i).getIssuerRDN().getCount());
                                        int stop1 = FRecipientCerts.getCertificate(i).getIssuerRDN().getCount() - 1;
                                        if (stop1 >= 0) {
                                            int j = -1;
                                            do {
                                                j++;
                                                msg.getAuthenticatedData().getRecipient(ind).getIssuer().getIssuer().setValue(j, FRecipientCerts.getCertificate(i).getIssuerRDN().getValue(j));
                                                msg.getAuthenticatedData().getRecipient(ind).getIssuer().getIssuer().setOID(j, FRecipientCerts.getCertificate(i).getIssuerRDN().getOID(j));
                                            }
                                            while (!(stop1 <= j));
                                        }
                                        msg.getAuthenticatedData().getRecipient(ind).setKeyEncryptionAlgorithm(SBUtils.bytesOfString(""));
                                        msg.getAuthenticatedData().getRecipient(ind).setKeyEncryptionAlgorithmParams(SBUtils.emptyArray());
                                        // Placeholder for the encrypted MAC key: the public key
                                        // size in bits divided by 8, plus 4. For example, a
                                        // 2048-bit key gives 256 + 4 = 260 bytes.
                                        buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[(FRecipientCerts.getCertificate(i).getPublicKeySize() >>> 3) + 4], false, true);
                                        msg.getAuthenticatedData().getRecipient(ind).setEncryptedKey(SBUtils.cloneArray(buf));
                                    }
                                    while (!(stop <= i));
                                }
                            }

                            msg.getAuthenticatedData().setMacAlgorithm(SBUtils.bytesOfString(""));
                            msg.getAuthenticatedData().setDigestAlgorithm(SBUtils.bytesOfString(""));
                            // 64 zero bytes stand in for the MAC value.
                            buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[64], false, true);
                            msg.getAuthenticatedData().setMac(SBUtils.cloneArray(buf));

                            FAAttributes.copy(msg.getAuthenticatedData().getAuthenticatedAttributes());
                            FUAttributes.copy(msg.getAuthenticatedData().getUnauthenticatedAttributes());
                        }
                    } else {
                        msg.setContentType(TSBPKCS7ContentType.ctSignedData);
                        if (FCertStorage != null) {
                            // export the signer certs; with FIncludeChain, also the chain of a single signer
                            FCertStorage.exportTo(msg.getSignedData().getCertificates());
                            // The chain is added only when the storage holds exactly one
                            // certificate, the same rule signPublicKey applies when it exports
                            // certificates.
                            if (FIncludeChain && FCertStorage.getCount() == 1) {
                                TElX509CertificateChain ch = FCertStorage.getCertificate(0).getChain();
                                if (ch != null) {

                                    int stop2 = ch.getCount() - 1;
                                    if (stop2 >= 0) {
                                        int i = -1;
                                        do {
                                            i++;
                                            // skip the signer cert itself since it has already been exported
                                            if (!ch.getCertificate(i).equals(FCertStorage.getCertificate(0))) {
                                                msg.getSignedData().getCertificates().add(ch.getCertificate(i), true);
                                            }
                                        }
                                        while (!(stop2 <= i));
                                    }
                                }
                            }
                        }

                        if (skipDataCopy == false) {
                            buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[len], false, true);
                        } else {
                            buf = new byte[0];
                        }
                        msg.getSignedData().setContent(SBUtils.cloneArray(buf));
                        msg.getSignedData().setContentType(FContentType);
                        if (FCertStorage != null) {
                            int stop3 = FCertStorage.getCount() - 1;
                            if (stop3 >= 0) {
                                int i = -1;
                                do {
                                    i++;
                                    // A signer placeholder is added for each certificate with a
                                    // private key. Certificate 0 also gets one when the operation
                                    // type ordinal is 1, because signPublicKey does not require a
                                    // local private key for that operation type.
                                    if (FCertStorage.getCertificate(i).getPrivateKeyExists() || ((i == 0) && (FOperationType.fpcOrdinal() == 1))) {
                                        int ind = msg.getSignedData().addSigner();
                                        msg.getSignedData().getSigner(ind).getIssuer().setSerialNumber(FCertStorage.getCertificate(i).getSerialNumber());
                                        msg.getSignedData().getSigner(ind).getIssuer().getIssuer().setCount(FCertStorage.getCertificate(i).getIssuerRDN().getCount());
                                        int stop4 = FCertStorage.getCertificate(i).getIssuerRDN().getCount() - 1;
                                        if (stop4 >= 0) {
                                            int j = -1;
                                            do {
                                                j++;
                                                msg.getSignedData().getSigner(ind).getIssuer().getIssuer().setValue(j, FCertStorage.getCertificate(i).getIssuerRDN().getValue(j));
                                                msg.getSignedData().getSigner(ind).getIssuer().getIssuer().setOID(j, FCertStorage.getCertificate(i).getIssuerRDN().getOID(j));
                                            }
                                            while (!(stop4 <= j));
                                        }
                                        msg.getSignedData().getSigner(ind).setDigestAlgorithm(SBUtils.bytesOfString(""));
                                        msg.getSignedData().getSigner(ind).setDigestAlgorithmParams(SBUtils.emptyArray());

                                        FAAttributes.copy(msg.getSignedData().getSigner(ind).getAuthenticatedAttributes());
                                        FUAttributes.copy(msg.getSignedData().getSigner(ind).getUnauthenticatedAttributes());
                                        // Mirrors the branch choice in fillSigner. Key algorithm 4
                                        // gets a DSA placeholder of key size / 8 bytes. Algorithm
                                        // 11, or algorithm 0 with PSS, gets a PSS placeholder, and
                                        // algorithm 0 without PSS gets plain RSA. Any other
                                        // algorithm adds no digest-encryption fields at all.
                                        if ((FCertStorage.getCertificate(i).getPublicKeyAlgorithm() != 0) || getUsePSS()) {
                                            if (((FCertStorage.getCertificate(i).getPublicKeyAlgorithm() != 0) || !getUsePSS()) && (FCertStorage.getCertificate(i).getPublicKeyAlgorithm() != 11)) {
                                                if (FCertStorage.getCertificate(i).getPublicKeyAlgorithm() == 4) {
                                                    msg.getSignedData().getSigner(ind).setDigestEncryptionAlgorithm(TByteArrayConst.assign(SBConstants.SB_OID_DSA));
                                                    msg.getSignedData().getSigner(ind).setDigestEncryptionAlgorithmParams(SBUtils.emptyArray());

                                                    buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[(FCertStorage.getCertificate(i).getPublicKeySize() >>> 3)], false, true);
                                                    msg.getSignedData().getSigner(ind).setEncryptedDigest(SBUtils.cloneArray(buf));
                                                }
                                            } else {
                                                msg.getSignedData().getSigner(ind).setDigestEncryptionAlgorithm(TByteArrayConst.assign(SBConstants.SB_OID_RSAPSS));
                                                // The PSS parameters here are fixed values rather
                                                // than the certificate's own, since only their
                                                // encoded size matters for the estimate.
                                                msg.getSignedData().getSigner(ind).setDigestEncryptionAlgorithmParams(TElRSAKeyMaterial.writePSSParams(TElRSAKeyMaterial.class, 28929, 20, 513, 1));
                                                byte[] nb = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[0], false, true);
                                                byte[][] out1 = new byte[1][];
                                                system.fpc_initialize_array_dynarr(out1, 0);
                                                out1[0] = nb;
                                                int[] out2 = new int[] {0};
                                                byte[][] out3 = new byte[1][];
                                                system.fpc_initialize_array_dynarr(out3, 0);
                                                out3[0] = nb;
                                                int[] out4 = new int[] {0};
                                                // getRSAParams fills its output holders, and the int
                                                // it returns in out2 sets the length of the
                                                // signature placeholder.
                                                FCertStorage.getCertificate(i).getRSAParams(out1, out2, out3, out4);
                                                int dataSize = out2[0];
                                                buf = (byte[]) system.fpc_setlength_dynarr_generic(out3[0], new byte[(dataSize)], false, true);
                                                msg.getSignedData().getSigner(ind).setEncryptedDigest(SBUtils.cloneArray(buf));
                                            }
                                        } else {
                                            msg.getSignedData().getSigner(ind).setDigestEncryptionAlgorithm(TByteArrayConst.assign(SBConstants.SB_OID_RSAENCRYPTION));
                                            msg.getSignedData().getSigner(ind).setDigestEncryptionAlgorithmParams(SBUtils.emptyArray());
                                            byte[] nb = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[0], false, true);
                                            byte[][] out1 = new byte[1][];
                                            system.fpc_initialize_array_dynarr(out1, 0);
                                            out1[0] = nb;
                                            int[] out2 = new int[] {0};
                                            byte[][] out3 = new byte[1][];
                                            system.fpc_initialize_array_dynarr(out3, 0);
                                            out3[0] = nb;
                                            int[] out4 = new int[] {0};
                                            FCertStorage.getCertificate(i).getRSAParams(out1, out2, out3, out4);
                                            int dataSize = out2[0];
                                            buf = (byte[]) system.fpc_setlength_dynarr_generic(out3[0], new byte[(dataSize)], false, true);
                                            msg.getSignedData().getSigner(ind).setEncryptedDigest(SBUtils.cloneArray(buf));
                                        }
                                    }
                                }
                                while (!(stop3 <= i));
                            }
                        }
                    }

                    byte[] nb = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[0], false, true);
                    byte[][] out1 = new byte[1][];
                    system.fpc_initialize_array_dynarr(out1, 0);
                        
                    out1[0] = nb;
                    int[] out2 = new int[] {0};
                    // The message is serialized into an empty buffer only to obtain the size
                    // written into out2.
                    msg.saveToBuffer(out1, out2);

                    Result = out2[0];

                    // compensate for TSP block
                    if ((FTSPClient != null) && (msg.getContentType().fpcOrdinal() == 1)) {
                        // Each signer may receive a timestamp token, so 4096 bytes per signer plus
                        // 2048 are added. For example, two signers add (2 << 12) + 2048 = 10240
                        // bytes.
                        Result += (msg.getSignedData().getSignerCount() << 12) + 2048;
                    }
                }
                finally {
                    Object[] oc = { msg };
                    SBUtils.freeAndNil(oc);
                    msg = (TElPKCS7Message) oc[0];
                }
                
                // Unsigned range test. Ordinal 1 gives 0 ^ 0x80000000 = Integer.MIN_VALUE and
                // ordinal 2 gives MIN_VALUE + 1, both below MIN_VALUE + 2. Ordinal 0 gives -1 ^
                // 0x80000000 = 0x7FFFFFFF and fails the test.
                if (((((int)(FOperationType.fpcOrdinal() - 1)) ^ 0x80000000) < ((int) 0x80000002))) {	// operation types with ordinal 1 or 2
					// With no certificates in storage, the placeholder message contains none, so
					// 4096 extra bytes are reserved; 2048 more are added in either case.
					if ((FCertStorage == null) || (FCertStorage.getCount() == 0)) {
						Result += 4096;
					}
					Result += 2048;
				}

            Result += FExtraSpace;
        }
        return Result;
    }

    /**
     * Buffer variant without streams. internalCompleteAsyncSign decides from the state whether the
     * PKCS1 or the PKCS7 completion runs.
     */
    public final int completeAsyncSign(byte[] InBuffer, int InIndex, int InSize, byte[] OutBuffer, int OutIndex, TSBInteger DestSize, TElDCAsyncState AsyncState) {
        int Result = 0;
        Result = internalCompleteAsyncSign(InBuffer, InIndex, InSize, OutBuffer, OutIndex, DestSize, null, null, 0, AsyncState);
        return Result;
    }

    /**
     * Countersigns the signers found in the whole Signature array; internalCountersign describes
     * how the option bits change the output.
     */
    public int countersign(byte[] Signature, byte[] OutBuffer, TSBInteger DestSize) {
        int Result = 0;
        FErrorInfo = "";
        Result = internalCountersign(Signature, 0, (int) (Signature != null ? (int) Signature.length : 0), OutBuffer, 0, DestSize, null, null, 0);
        return Result;
    }

	
	/**
	 * Fills one signer entry from a certificate and a digest. The stored signature depends on the
	 * operation type ordinal. Ordinal 0 signs the digest locally with the certificate's key, 2
	 * stores the digest argument itself as the signature, and any other ordinal stores an empty
	 * value. With ordinal 1 only the attribute sets are copied, because signPublicKey passes a
	 * null certificate then. The result is 0, the code of a failed local signer, or 8200 for a key
	 * algorithm without a branch, in which case no attributes are copied.
	 */
	public final int fillSigner(TElPKCS7Signer signer, TElX509Certificate certificate, byte[] digestAlgorithm, byte[] digest) {
		int result;
		result = 0;
		byte[] signature;
		signature = new byte[0];
		signer.setVersion(1);
		if (FOperationType.fpcOrdinal() != 1)
		{
			// The issuer is identified by getOriginalSerialNumber, and each RDN value, OID, tag
			// and group is copied, so the issuer name keeps the form it has in the certificate.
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
					signer.getIssuer().getIssuer().setTag(i, (byte)(certificate.getIssuerRDN().getTag(i) & 0xFF));
					signer.getIssuer().getIssuer().setGroup(i, certificate.getIssuerRDN().getGroup(i));
				}
			}
			signer.setDigestAlgorithm(SBUtils.cloneArray(digestAlgorithm));
			signer.setDigestAlgorithmParams(SBUtils.emptyArray());
			// do the encryption stuff 
			if ((certificate.getPublicKeyAlgorithm() != 0)||(getUsePSS()))
			{
				// Algorithm 11, or algorithm 0 with FUsePSS, reaches the PSS branch, and algorithm
				// 0 without FUsePSS reaches plain RSA. Algorithms 4, 21 and 24 each have their own
				// branch, and anything else sets result 8200.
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
							// signDSA treats the digest as a ready hash and returns the signature
							// through the one-element holder array.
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
						FAAttributes.copy(signer.getAuthenticatedAttributes());
						FUAttributes.copy(signer.getUnauthenticatedAttributes());
					}
					else
						if (certificate.getPublicKeyAlgorithm() == 21)
						{
							// EC
							int digestAlgoidx = SBConstants.getAlgorithmByOID(digestAlgorithm, false);
							// The signature algorithm comes from pairing key algorithm 21 with the
							// digest algorithm; when that lookup yields 32767, the ECDSA-SHA1 OID
							// is written instead. The OID must be set before signEC runs, because
							// signEC reads it back from the signer.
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
									// signGOST2001 also builds its crypto object from the OID
									// already set on the signer, so that OID has to be written
									// first, as above.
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
						// The certificate's PSS identifier is encoded as the parameters first. The
						// next step then replaces them with parameters built from FAlgorithm and
						// the chosen salt, MGF and trailer, and those are the ones that remain.
						try {
							ai.assign(certificate.getPublicKeyAlgorithmIdentifier());
							signer.setDigestEncryptionAlgorithmParams(ai.writeParameters());
						} finally {
							Object[] aiHolder = {ai};
							SBUtils.freeAndNil(aiHolder);
						}
						signer.setDigestEncryptionAlgorithmParams(TElRSAKeyMaterial.writePSSParams(TElRSAKeyMaterial.class, FAlgorithm, saltSize, MGFNumber, trailerField));

						byte[][] signatureHolder = new byte[][]{signature};
						// signRSAPSS uses the same salt, MGF and trailer values that went into the
						// parameters, so the encoded parameters describe the signature actually
						// produced.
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

				// In every branch, the attributes are copied after the signature value is set.
				// When attributes exist, the digest passed in is the hash of the encoded
				// attributes, which the caller computes.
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
	 * Buffer variant without parameters. detachedSig fills the inputIsHash slot of
	 * internalInitiateAsyncSign, which passes it on to sign as the detached flag.
	 */
	public final int initiateAsyncSign(byte[] data, int offset, int length, byte[] outData, int outOffset, TSBInteger outSize, boolean detachedSig, TSBObject state) {
		return internalInitiateAsyncSign(data, offset, length, outData, outOffset, outSize, detachedSig, null, TSBDCAsyncSignMethod.asmPKCS1, SBUtils.emptyArray(), state);
	}

	/**
	 * Finishes an async sign once the remote response is in. Only a state whose type equals
	 * "standard", ignoring case, is handled; any other type returns 8224, and a state that fails
	 * verifyResponseMDC returns 8233. The method then decides where the pre-signed data comes from
	 * and which completion runs. A "pkcs1sig" subtype goes to the PKCS1 path, otherwise a
	 * "pkcs7sig" subtype goes to the PKCS7 path, and neither leaves 8224.
	 */
	public final int internalCompleteAsyncSign(byte[] data, int dataOffset, int dataLength, byte[] outData, int outDataOffset, TSBInteger outDataSize, TElStream dataStream, TElStream destStream, long initialOutPosition, TElDCAsyncState asyncState) {
		byte[] messageBuf = new byte[0];
		int ares = 8224;
		if (SBUtils.compareStr(SBStrUtils.lowerCase(asyncState.getStateType()), SBStrUtils.lowerCase("standard")) == 0) {
			// verify response 
			if (SBDCDef.defaultDCRequestFactory().verifyResponseMDC(asyncState).fpcOrdinal() == 0) {
				int bufferOutputMode = destStream == null ?(1):( 0);
				// no input given: the pre-signed data is taken from the state storage
				int useStateStream = dataStream == null && dataLength == 0 ?(1):( 0);
				// hasOutput is false for a size-probing call that has no stream and a zero out
				// size. The stored data is then kept, so the caller can retry with a larger
				// buffer.
				int hasOutput = (destStream != null)||(TSBInteger.greater(outDataSize, 0))?(1):( 0);
				TElStream inputStream = null;
				String tranID = "";
				int outPosition;
				byte[] inputBuf;
				TElStream preSignedStream;
				if (useStateStream != 0)
				{
					if (SBDCDef.defaultDCRequestFactory().getStateStorage() == null)
						return 8234;

					// The transaction ID is taken from the first response whose original message
					// is a request. Without one, or without a stored stream under that ID, 8236 is
					// returned.
					int i = 0;
					int ibeg = 0;
					int iend = asyncState.getMessages().getCount() - 1;
					if (ibeg <= iend){
						for (i = ibeg; i <= iend; i++) {
							if (asyncState.getMessages().getMessage(i) instanceof TElDCOperationResponseMessage && ((TElDCOperationResponseMessage)(asyncState.getMessages().getMessage(i))).getOriginalMessage() instanceof TElDCOperationRequestMessage)
							{
								tranID = ((TElDCOperationRequestMessage)((TElDCOperationResponseMessage)asyncState.getMessages().getMessage(i)).getOriginalMessage()).getTransactionID();
								break;
							}
						}
					}
					if ((tranID == null ? 0 : tranID.length()) == 0)
						return 8236;

					preSignedStream = SBDCDef.defaultDCRequestFactory().getStateStorage().openPreSignedStream(tranID);
					if (preSignedStream == null)
						return 8236;

					// With a destination stream, the stored stream is read directly. Otherwise it
					// is read whole into memory, with its length cast to int, and then treated as
					// buffer input at offset 0.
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
					dataOffset = 0;
					outPosition = 0;
				}
				else if (bufferOutputMode == 0)
				{
					// In stream-to-stream mode, initialOutPosition travels on as the completion's
					// inSize argument, which the completion passes to loadFromStream as the input
					// size.
					outPosition = (int) initialOutPosition;
					inputBuf = SBUtils.emptyArray();
					inputStream = dataStream;
					preSignedStream = null;
					tranID = "";
					dataOffset = 0;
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
					if (!asyncState.subtypePresent("pkcs1sig"))
					{
						if (asyncState.subtypePresent("pkcs7sig"))
							ares = internalCompleteAsyncSignPKCS7(inputBuf, dataOffset, dataLength, outData, outDataOffset, outDataSize, inputStream, destStream, outPosition, asyncState);
					}
					else
						ares = internalCompleteAsyncSignPKCS1(inputBuf, dataOffset, dataLength, outData, outDataOffset, outDataSize, inputStream, destStream, outPosition, asyncState);
				} catch (Throwable e) {
					// On an exception, the stored stream is freed, and when output was requested
					// the stored data is deleted before the exception is rethrown.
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
				// On a normal return, the stored data is deleted only if it came from storage,
				// output was requested and the completion returned 0.
				if (useStateStream != 0 && hasOutput != 0 && ares == 0)
					SBDCDef.defaultDCRequestFactory().getStateStorage().deletePreSignedStream(tranID);
			}
			else
				ares = 8233;
		}
		return ares;
	}
    /*
     * <p><c>TElMessageSigner</c> represents a signer of a PKCS#7 message.
     * </p>
     * <p>The signed result may include a timestamp, unauthenticated attributes and the
     * certificates from the certificate storage, optionally together with the chain of
     * a single certificate.</p>
     */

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

		
		i = 0;
		// Scans the state's messages in order and uses the first response with operation ordinal
		// 1. An error message found before that response ends the call with its code, or with 8225
		// when that code is 0.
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

		// The response must carry the original request, because the hash algorithm is read from it
		// below; otherwise 8224 is returned.
		if ((resp == null) || (resp.getOriginalMessage() == null)) {
			return 8224;
		}
		else
			if (!(resp.getOriginalMessage() instanceof TElDCOperationRequestMessage)) {
				return 8224;
			}

		// Buffer output is checked against an upper estimate before any work. Example: 1000 input
		// bytes, certificates excluded, a 256-byte signature result, no timestamp client and no
		// unsigned attributes give 1000 + 1024 + 2048 + 256 + 16 = 4344. A smaller outCount is
		// overwritten with 4344 and 8196 is returned.
		if (inStream == null) {
			result = inCount;
			if (getIncludeCertificates()) {
				for (int stepVar1 = 0, stepVar2 = (resp.getKeysRDN().getCount() - 1); stepVar1 <= stepVar2; stepVar1++) {
					int i1 = stepVar1;
					result += (resp.getKeysRDN().getValue(i1) == null) ? 0 : resp.getKeysRDN().getValue(i1).length;
					result += 32;
				}

				if (FCertStorage != null) {
					for (int stepVar3 = 0, stepVar4 = (FCertStorage.getCount() - 1); stepVar3 <= stepVar4; stepVar3++) {
						int i2 = stepVar3;
						result += FCertStorage.getCertificate(i2).getCertificateSize() + 20;
					}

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
				result += 6144;
			}

			for (int stepVar7 = 0, stepVar8 = (FUAttributes.getCount() - 1); stepVar7 <= stepVar8; stepVar7++) {
				int i4 = stepVar7;
				result += 32 + ((FUAttributes.getAttribute(i4) == null) ? 0 : FUAttributes.getAttribute(i4).length);
				for (int stepVar9 = 0, stepVar10 = (FUAttributes.getValue(i4).getCount() - 1); stepVar9 <= stepVar10; stepVar9++) {
					int j = stepVar9;
					result += 8 + ((FUAttributes.getValue(i4).getItem(j) == null) ? 0 : FUAttributes.getValue(i4).getItem(j).length);
				}

			}

			if (TSBInteger.lower(outCount, result)) {
				TSBInteger.assign(result).fpcDeepCopy(outCount);
				result = 8196;
				return result;
			}

		}

		hashAlgorithm = ((TElDCOperationRequestMessage)resp.getOriginalMessage()).getHashAlgorithm();
		signatureValue = resp.getOperationResult();
		// fillSigner branches on this type when it receives the service's signature value in its
		// digest slot. The finally block restores the generic type even on the early returns.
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
					// Among the keys the service returned, the first value under the
					// signing-certificate OID becomes the certificate for the signer. Values under
					// the plain certificate OID are added to the certificate list only when
					// certificates are included.
					for (int stepVar13 = 0, stepVar14 = (resp.getKeysRDN().getCount() - 1); stepVar13 <= stepVar14; stepVar13++) {
						int i6 = stepVar13;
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
						// The last signer of the loaded message is filled, which is the signer
						// signPublicKey added while preparing.
						result = fillSigner(sd.getSigner(sd.getSignerCount() - 1), cert, hashAlgorithm, signatureValue);
					}
					else {
						result = 8194;
					}

				}
				finally {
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

				// The message is written when timestamping succeeded, or when option bit 2 allows
				// a failed timestamp. With stream input the output goes to outStream, otherwise to
				// outBuffer.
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

		// These nested variables bridge to processPreSignedBlob. InCount takes the stream size and
		// InSize takes the buffer count, matching how that method reads them.
		nestedVars.$hiddenDataOffset = 0;
		nestedVars.$hiddenDataSize = 0;
		nestedVars.InCount = inSize;
		nestedVars.InStartIndex = inStartIndex;
		nestedVars.InBuffer = inBuffer;
		nestedVars.InSize = inCount;
		nestedVars.InStream = inStream;
		int i;

		
		i = 0;
		// Same scan as in the PKCS1 path, except that the response sought has operation ordinal 2.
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

		// The service's operation result is a complete signed message; the local input contributes
		// only the content held in the pre-signed blob.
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

			// algo first records whether the input held a valid pre-signed blob. Later steps also
			// set it whenever the message has to be re-encoded.
			algo = processPreSignedBlob(nestedVars);
			// Size estimate for buffer output. Example: a 3000-byte signed message with a valid
			// 500-byte blob gives 3000 + 500 + 16 = 3516. A timestamp client adds FExtraSpace +
			// 6144, and certificate and attribute sizes are added on top.
			if (nestedVars.InStream == null) {
				result = (signedMessage == null) ? 0 : signedMessage.length;
				if (algo) {
					result += (int)(nestedVars.DataSize + 16);
				}

				if (FTSPClient != null) {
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
					// The blob's content becomes the signed data's content source, starting past
					// the 10-byte header.
					message.getSignedData().getDataSource().init(nestedVars.InStream, nestedVars.DataOffset, nestedVars.DataSize);
				}
				else {
					message.getSignedData().getDataSource().init(nestedVars.InBuffer, (int)(nestedVars.InStartIndex + nestedVars.DataOffset), (int)nestedVars.DataSize);
				}

			}

			// Adding certificates, adding unsigned attributes (to signer 0 only) or timestamping
			// changes the message, so each of them forces re-encoding through algo.
			if ((FCertStorage != null) && (FCertStorage.getCount() > 0)) {
				algo = true;
				FCertStorage.exportTo(message.getSignedData().getCertificates());
			}

			if (FUAttributes.getCount() > 0) {
				algo = true;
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
					// Nothing changed, so the service's bytes are copied out unchanged and
					// outCount is set to their length. A too-small outCount returns 8196 without
					// storing the needed size.
					if (nestedVars.InStream != null) {
						outStream.write(signedMessage, 0, (signedMessage == null) ? 0 : signedMessage.length);
					}
					else {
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
			// Resets the operation type and frees the message on every exit path, including the
			// early returns above.
			FOperationType = TSBSignOperationType.sotGeneric;
			Object[] tempObj = {message};
			SBUtils.freeAndNil(tempObj);
		}

		return result;
	}

  /**
   * Adds a countersignature made with each certificate that has a private key. Normally it loads a
   * signed message, hashes each existing signer's encrypted digest and appends the new signer info
   * as a countersignature attribute of that signer. With option bit 8 the input is not parsed: the
   * whole input is hashed, only the first private-key certificate signs, and the encoded signer
   * info alone is the output.
   */
  public final int internalCountersign(byte[] buffer, int offset, int length, byte[] outBuffer, int outOffset, 
      TSBInteger outLength, TElStream inStream, TElStream outStream, long inLength) {

    int result = 0;
    int Status = 0;
    TElPKCS7Message Message = null;
    byte[] DigestBuffer = new byte[0];
    byte[] EncDigestBuffer = new byte[0];
    byte[] AACopy = new byte[0];
    TElPKCS7SignedData SignedData = null;
    TElASN1DataSource DS = null;
    long StartPos = 0;
    TElASN1ConstrainedTag Stag = null;
    TElPKCS7Signer TempSigner = null;
    int i = 0;
    int j = 0;
    int m = 0;
    boolean Found = false;
    int L = 0;
    int Length1 = 0;
    long TotalProgressItems = 0;

    if (FSignatureType != TSBMessageSignatureType.mstPublicKey) {
      return 8209;
    }

    if ((FCertStorage == null) || (FCertStorage.getCount() == 0)) {
      return 8194;
    }

    if (inStream != null) {
      StartPos = inStream.getPosition();
    }

    // The progress total is the buffer length, else the given length, else the bytes left in the
    // stream. Progress is reported at 0 and at the total, and a cancel at either point raises an
    // error.
    TotalProgressItems = inStream==null ? length : (inLength!=0? inLength : (inStream.getLength()-inStream.getPosition()));
    if (!doProgress(TotalProgressItems, 0)) {
      raiseCancelledByUserError();
    }

    // 8206 is returned only when an exception is swallowed because defaultExceptionHandler returns
    // false, with its message left in FErrorInfo; every other path returns from inside the try.
    result = 8206;
    try {
      Message = new TElPKCS7Message();
      try {
        try {
          // With bit 8, Status starts at 8206 and SignedData stays null. The inner loop bound then
          // takes its constant-0 branch, so SignedData is never read.
          if ((getSigningOptions()& 8) != 0) {
            Status = 8206;
          }
          else
          {
            if (inStream == null) {
              Status = Message.loadFromBuffer(SBUtils.cloneArray(buffer, offset, length));
            }
            else
            {
              Status = Message.loadFromStream(inStream, (int)inLength);
            }

            if (Status != 0) {
              return  Status;
            }

            if (Message.getContentType().fpcOrdinal() != 1) {
              return 8203;
            }
            else
            {
              SignedData = Message.getSignedData();
            }

            if (getIncludeCertificates()) {
              for ( i = 0; i <= FCertStorage.getCount() - 1; i++) {
                SignedData.getCertificates().add(FCertStorage.getCertificate(i),false);
              }

              if ((FIncludeChain) && ((FCertStorage.getCount() == 1) && (FCertStorage.getCertificate(0).getChain() != null)))  {
                for ( i = 0; i <= FCertStorage.getCertificate(0).getChain().getCount() - 1; i++) {
                  if (!FCertStorage.getCertificate(0).getChain().getCertificate(i).equals(FCertStorage.getCertificate(0)) ) {
                    SignedData.getCertificates().add(FCertStorage.getCertificate(0).getChain().getCertificate(i), false);
                  }
                }
              }
            }
          }

          // Any content-type attribute is removed from the shared FAAttributes before
          // countersigning, and it stays removed after the call.
          i = 0;
          while (i <= FAAttributes.getCount() - 1) {
            if (SBUtils.compareContent(FAAttributes.getAttribute(i), TByteArrayConst.assign_2(SBConstants.SB_OID_CONTENT_TYPE)) ) {
              FAAttributes.remove(i);
            }
            else
            {
              i++;
            }
          }

          for (i = 0; i <= FCertStorage.getCount() - 1; i++) {
            if (FCertStorage.getCertificate(i).getPrivateKeyExists()) {
              // The inner loop runs once for each existing signer, or exactly once when bit 8 is
              // set.
              for (j = 0; j <= (((getSigningOptions()& 8) == 8) ? 0 : 
                  SignedData.getSignerCount()-1); j++) {
                // Found is true when the digest is taken over EncDigestBuffer, false when over the data source
                if ((getSigningOptions()& 8) != 0) {
                  if (inStream == null) {
                    EncDigestBuffer = SBUtils.cloneArray(buffer);
                    Found = true;
                  }
                  else
                  {
                    DS = new TElASN1DataSource();
                    DS.init(inStream, StartPos, inLength);
                    Found = false;
                  }
                }
                else
                {
                  EncDigestBuffer = SignedData.getSigner(j).getEncryptedDigest();
                  Found = true;
                }

                if (Found) {
                  DigestBuffer = calculateDigest(EncDigestBuffer, 0, EncDigestBuffer != null ? EncDigestBuffer.length : 0, FAlgorithm, null, null, false);
                }
                else
                {
                  // With bit 8 and stream input, the digest covers inLength bytes from StartPos
                  // read through DS, and the stream is rewound to StartPos afterwards.
                  DigestBuffer = calculateDigest(null, 0, 0, FAlgorithm, null, DS, false);
                  inStream.setPosition(StartPos);
                }

                if ((DigestBuffer != null ? DigestBuffer.length : 0) == 0) {
                  return 8200;
                }

                // EncDigestBuffer is reused here to hold the hash algorithm OID, which fillSigner
                // receives as the digest algorithm.
                EncDigestBuffer = SBConstants.getOIDByHashAlgorithm(FAlgorithm);
                // When authenticated attributes exist, the message-digest value is set to the
                // computed digest, adding the attribute if it is absent. The attributes are
                // encoded by a size probe and a second save, and the digest of that encoding
                // replaces DigestBuffer as the value to be signed.
                if (FAAttributes.getCount() > 0) {
                  L = -1;
                  for (m = 0; m <= FAAttributes.getCount() - 1; m++) {
                    if (SBUtils.compareContent(FAAttributes.getAttribute(m), TByteArrayConst.assign_2(SBConstants.SB_OID_MESSAGE_DIGEST)) ) {
                      L = m;
                      break;
                    }
                  }

                  if (L == -1) {
                    L = FAAttributes.getCount();
                    FAAttributes.setCount(FAAttributes.getCount()+1);
                    FAAttributes.setAttribute(L, TByteArrayConst.assign(SBConstants.SB_OID_MESSAGE_DIGEST));
                  }

                  FAAttributes.getValue(L).clear();
                  FAAttributes.getValue(L).add(SBASN1Tree.formatAttributeValue(4, DigestBuffer));

                  int[] attrSize = {0};
                  FAAttributes.saveToBuffer(AACopy, attrSize);
                  Length1 = attrSize[0];
                  AACopy = (byte[]) system.fpc_setlength_dynarr_generic(AACopy, new byte[Length1] ,false, true); 

                  attrSize = new int[]{Length1};
                  FAAttributes.saveToBuffer(AACopy, attrSize);
                  DigestBuffer = calculateDigest(AACopy, 0, attrSize[0], FAlgorithm, null, null, false);
                }

                TempSigner = new TElPKCS7Signer();
                try 
                  {
                  // fillSigner signs or fills according to the current FOperationType, and any
                  // nonzero status ends the call with that code.
                  Status = fillSigner(TempSigner, FCertStorage.getCertificate(i), EncDigestBuffer, DigestBuffer);
                  if (Status != 0) {
                    return Status;
                  }
                  // The signer info is saved twice: the first call only reports its size, the
                  // second fills an array of that size, and the array is then trimmed to the final
                  // length.
                  Stag = TElASN1ConstrainedTag.createInstance();
                  try 
                    {
                    SBPKCS7.saveSignerInfo(Stag, TempSigner);
                    byte[][] tagBuf = {AACopy};
                    int[] tagSize = {0};
                    Stag.saveToBuffer(tagBuf, tagSize);
                    Length1 = tagSize[0];
                    AACopy = (byte[]) system.fpc_setlength_dynarr_generic(tagBuf[0], new byte[Length1], false, true);
                    tagBuf = new byte[][]{AACopy};
                    tagSize = new int[]{Length1};
                    Stag.saveToBuffer(tagBuf, tagSize);
                    Length1 = tagSize[0];
                    AACopy = (byte[]) system.fpc_setlength_dynarr_generic(tagBuf[0], new byte[Length1], false, true);
                  }
                  finally
                  {
                    Object [] fpcsetjmpinoutres = {Stag};
                    SBUtils.freeAndNil(fpcsetjmpinoutres);
                    Stag = (TElASN1ConstrainedTag)fpcsetjmpinoutres[0];
                  }
                  if ((getSigningOptions()& 8) != 0) {
                    if (outStream != null) {
                      outStream.write(AACopy, 0, Length1);
                      Status = 0;
                    }
                    else
                    {
                      // A too-small buffer receives the required length in outLength, and the call
                      // returns 8196. A buffer that fits gets the bytes at index 0, and outLength
                      // is set to their count.
                      if (TSBInteger.greater(TSBInteger.assign(Length1), outLength)) {
                        TSBInteger.assign(Length1).fpcDeepCopy(outLength);
                        Status = 8196;
                      }
                      else
                      {
                        SBUtils.sbMove(AACopy, 0, outBuffer, 0, Length1);
                        TSBInteger.assign(Length1).fpcDeepCopy(outLength);
                        Status = 0;
                      }
                    }
                  }
                  else
                  {
                    // Each countersignature becomes a new attribute entry appended to that
                    // signer's unsigned attributes, so several countersigners produce several
                    // entries.
                    m = SignedData.getSigner(j).getUnauthenticatedAttributes().getCount();
                    SignedData.getSigner(j).getUnauthenticatedAttributes().setCount(m+1);
                    SignedData.getSigner(j).getUnauthenticatedAttributes().setAttribute(m, TByteArrayConst.assign(SBConstants.SB_OID_COUNTER_SIGNATURE));

                    SignedData.getSigner(j).getUnauthenticatedAttributes().getValue(m).add(AACopy);
                  }
                }
                finally {
                  Object [] fpcsetjmpinoutres = {TempSigner};
                  SBUtils.freeAndNil(fpcsetjmpinoutres);
                  TempSigner = (TElPKCS7Signer)fpcsetjmpinoutres[0];
                }
              }

              // in signature-only mode only the first certificate with a private key is used
              if ((getSigningOptions()& 8) == 8) {
                break;
              }
            }
          }

          if ((getSigningOptions()& 8) != 0) {
            return Status;
          }
          else
          {
            // The whole updated message is saved; buffer output returns 8196 when it does not fit.
            if (outStream != null) {
              Message.saveToStream(outStream);
              return 0;
            }
            else
            {
              if (Message.saveToBuffer(outBuffer, outLength)) {
                Status = 0;  
              }
              else
              {
                Status = 8196;
              }
            }
          }
          return Status;

        }finally {
          Object [] fpcsetjmpinoutres = {Message};
          SBUtils.freeAndNil(fpcsetjmpinoutres);
          Message = (TElPKCS7Message)fpcsetjmpinoutres[0];
        }

      }finally {
        if (DS != null) {
          Object [] fpcsetjmpinoutres = {DS};
          SBUtils.freeAndNil(fpcsetjmpinoutres);
          DS = (TElASN1DataSource)fpcsetjmpinoutres[0];
        }
        // The final progress report sits in the outer finally, so a cancel there can replace the
        // method's result with an exception.
        if (!doProgress(TotalProgressItems, TotalProgressItems)) {
          raiseCancelledByUserError();
        }
      }

    }
    catch(Exception E)
    {
      if (SBUtils.defaultExceptionHandler(E))
      {
        throw E;
      }
      else {
        FErrorInfo = E.getMessage();
      }
    }

    return result;

  }

    /**
     * Prepares an async sign over a buffer. FOperationType switches to the prepare type, which
     * signPublicKey reads when it chooses between local signing and building a request. On success
     * the FAsyncState it leaves is copied into state. The finally block restores the generic type,
     * clears FAsyncState and releases FAsyncData, so that copy must happen first. Signature type
     * ordinals other than 0 return 8209.
     */
    public final int internalInitiateAsyncSign(byte[] input, int inoff, int insize, byte[] output, int outoff, TSBInteger outsize, boolean inputIsHash, TElDCParameters parameters, TSBDCAsyncSignMethod asyncSignMethod, byte[] asyncData, TSBObject state) {
        int result = 0;
        if (FSignatureType.fpcOrdinal() == 0) {
          FOperationType = TSBSignOperationType.sotAsyncPrepare;
          try {
            FAsyncPars = parameters;
            FAsyncData = SBUtils.cloneArray(asyncData);
            if (parameters == null) {
              FAsyncSignMethod = asyncSignMethod;
            } else {
              FAsyncSignMethod = parameters.getAsyncSignMethod();
            }
            // inputIsHash reaches sign as its detached flag; whether the input gets hashed is
            // decided by FInputIsHash.
            result = sign(input, inoff, insize, output, outoff, outsize, inputIsHash);
            if (result == 0) {
              TSBObject.assign((Object) FAsyncState).fpcDeepCopy(state);
            }

          } finally {
            FOperationType = TSBSignOperationType.sotGeneric;
            FAsyncState = null;
            byte[][] temp = new byte[1][];
            system.fpc_initialize_array_dynarr(temp, 0);
            temp[0] = FAsyncData;
            SBUtils.releaseArray(temp);
            FAsyncData = temp[0];
          }

        } else {
          result = 8209;
        }
      return result;
    }

    public final void setCertStorage(TElCustomCertStorage value) {
      FCertStorage = value;
    }

    public final void setContentType(byte[] value) {
      FContentType = SBUtils.cloneArray(value);
    }

    public final void setDigestEncryptionAlgorithm(byte[] Value) {
      FDigestEncryptionAlgorithm = SBUtils.cloneArray(Value);
    }

    /**
     * Added to every nonzero estimate from calculateEstimatedSize and, when a timestamp client is
     * set, to the estimate in the PKCS7 completion.
     */
    public void setExtraSpace(int Value) {
      FExtraSpace = Value;
    }

    public void setHashAlgorithm(int value) {
      FAlgorithm = value;
    }

    public void setIncludeCertificates(boolean value) {
      FIncludeCertificates = value;
    }

    public void setIncludeChain(boolean value) {
      FIncludeChain = value;
    }

    public void setInputIsHash(boolean Value) {
      FInputIsHash = Value;
    }

    public void setMacAlgorithm(int value) {
      FMacAlgorithm = value;
    }

    public final void setRecipientCerts(TElCustomCertStorage Value) {
      FRecipientCerts = Value;
    }

    public void setSignatureType(TSBMessageSignatureType value) {
      FSignatureType = value;
    }

    public void setSigningOptions(short value) {
      FSigningOptions = value;
    }

    public void setSigningTime(Date value) {
      FSigningTime = value;
    }

    public final void setTSPClient(TElCustomTSPClient value) {
      FTSPClient = value;
    }

    public void setUsePSS(boolean value) {
      FUsePSS = value;
    }

    public void setUseUndefSize(boolean value) {
      FUseUndefSize = value;
    }

    /**
     * Signs the whole input array into output at offset 0, without streams. Signature type ordinal
     * 0 uses signPublicKey and ordinal 1 uses signMAC; other ordinals return 8209. The detached
     * flag is passed straight through.
     */
    public int sign(byte[] input, byte[] output, TSBInteger outputSize, boolean detached) {
      SBUtils.checkLicenseKey(3);
      if ((SBUtils.getTimeLen() & 0xffffffffL) != 1L)
       {
        SBMessages.tickCounter();
      }

      FErrorInfo = "";

      if (FSignatureType.fpcOrdinal() == 0) {
        return signPublicKey(input, 0, input != null?input.length:0, output, 0, outputSize, null, null, 0L, detached);
      } else if (FSignatureType.fpcOrdinal() == 1) {
        return signMAC(input, 0, input != null?input.length:0, output, 0, outputSize, null, null, 0L, detached);
      }

      return 8209;


    }

    /**
     * Signs a ready hash with a copy of the certificate's DSA key material. signDetached is called
     * first with size 0 to learn the needed length, the array is sized to that length, and the
     * length the second call reports trims it. An exception is rethrown only when
     * defaultExceptionHandler asks for it; otherwise the method returns false, which fillSigner
     * turns into 8220.
     */
    public final boolean signDSA(TElX509Certificate cert, byte[] input, byte[][] signature) {
      TElDSAKeyMaterial keyMaterial;
      TElDSAPublicKeyCrypto publicKeyCrypto;
      boolean result;

      result = false;
      try {
        publicKeyCrypto = new TElDSAPublicKeyCrypto(FCryptoProviderManager, null);
        try {
          keyMaterial = new TElDSAKeyMaterial(FCryptoProviderManager, null);
          try {
            keyMaterial.assign(cert.getKeyMaterial());
            publicKeyCrypto.setKeyMaterial(keyMaterial);
            publicKeyCrypto.setInputIsHash(true);

            int signatureSize = 0;
            signatureSize = publicKeyCrypto.signDetached(input, 0, input != null?input.length:0, signature[0], 0, signatureSize);
            signature[0] = (byte[])system.fpc_setlength_dynarr_generic(signature[0], new byte[signatureSize], false, true);
            byte[] prevsignature = signature[0];
            signatureSize = publicKeyCrypto.signDetached(input, 0, input != null?input.length:0, prevsignature, 0, signatureSize);
            signature[0] = (byte[])system.fpc_setlength_dynarr_generic(signature[0], new byte[signatureSize], false, true);
            result = true;
          } finally {
            Object[] objRef = {keyMaterial};
            SBUtils.freeAndNil(objRef);
            keyMaterial = (TElDSAKeyMaterial)objRef[0];
          }
        } finally {
          Object[] objRef = {publicKeyCrypto};
          SBUtils.freeAndNil(objRef);
          publicKeyCrypto = (TElDSAPublicKeyCrypto)objRef[0];
        }
      } catch (Exception _e) {
        if (SBUtils.defaultExceptionHandler(_e))
         throw rethrow$(_e);
      }
      return result;
    }

    /**
     * Uses the same two-call sizing as signDSA, but the crypto object is built from the digest
     * encryption OID that fillSigner already set on the signer. A false result becomes 8223 in
     * fillSigner.
     */
    public final boolean signEC(TElPKCS7Signer owner, TElX509Certificate cert, byte[] input, byte[][] signature) {
      TElECKeyMaterial keyMaterial;
      TElECDSAPublicKeyCrypto publicKeyCrypto;
      boolean result;

      result = false;
      try {
        publicKeyCrypto = new TElECDSAPublicKeyCrypto(owner.getDigestEncryptionAlgorithm(), FCryptoProviderManager, null);
        try {
          keyMaterial = new TElECKeyMaterial(FCryptoProviderManager, null);
          try {
            keyMaterial.assign(cert.getKeyMaterial());
            publicKeyCrypto.setKeyMaterial(keyMaterial);
            publicKeyCrypto.setInputIsHash(true);

            int signatureSize = 0;
            signatureSize = publicKeyCrypto.signDetached(input, 0, input != null?input.length:0, signature[0], 0, signatureSize);
            signature[0] = (byte[])system.fpc_setlength_dynarr_generic(signature[0], new byte[signatureSize], false, true);
            byte[] prevsignature = signature[0];
            signatureSize = publicKeyCrypto.signDetached(input, 0, input != null?input.length:0, prevsignature, 0, signatureSize);
            signature[0] = (byte[])system.fpc_setlength_dynarr_generic(signature[0], new byte[signatureSize], false, true);
            result = true;
          } finally {
            Object[] objRef = {keyMaterial};
            SBUtils.freeAndNil(objRef);
            keyMaterial = (TElECKeyMaterial)objRef[0];
          }
        } finally {
          Object[] objRef = {publicKeyCrypto};
          SBUtils.freeAndNil(objRef);
          publicKeyCrypto = (TElECDSAPublicKeyCrypto)objRef[0];
        }
      } catch (Exception _e) {
        if (SBUtils.defaultExceptionHandler(_e))
         throw rethrow$(_e);
      }
      return result;
    }

    /**
     * Uses the same two-call sizing as signDSA, with the crypto object built from the OID already
     * set on the signer. A false result becomes 8227 in fillSigner.
     */
    public final boolean signGOST2001(TElPKCS7Signer owner, TElX509Certificate cert, byte[] input, byte[][] signature) {
      TElGOST2001KeyMaterial keyMaterial;
      TElGOST2001PublicKeyCrypto publicKeyCrypto;
      boolean result;

      result = false;
      try {
        publicKeyCrypto = new TElGOST2001PublicKeyCrypto(owner.getDigestEncryptionAlgorithm(), FCryptoProviderManager, null);
        try {
          keyMaterial = new TElGOST2001KeyMaterial(FCryptoProviderManager, null);
          try {
            keyMaterial.assign(cert.getKeyMaterial());
            publicKeyCrypto.setKeyMaterial(keyMaterial);
            publicKeyCrypto.setInputIsHash(true);

            int signatureSize = 0;
            signatureSize = publicKeyCrypto.signDetached(input, 0, input != null?input.length:0, signature[0], 0, signatureSize);
            signature[0] = (byte[])system.fpc_setlength_dynarr_generic(signature[0], new byte[signatureSize], false, true);
            byte[] prevsignature = signature[0];
            signatureSize = publicKeyCrypto.signDetached(input, 0, input != null?input.length:0, prevsignature, 0, signatureSize);
            signature[0] = (byte[])system.fpc_setlength_dynarr_generic(signature[0], new byte[signatureSize], false, true);
            result = true;
          } finally {
            Object[] objRef = {keyMaterial};
            SBUtils.freeAndNil(objRef);
            keyMaterial = (TElGOST2001KeyMaterial)objRef[0];
          }
        } finally {
          Object[] objRef = {publicKeyCrypto};
          SBUtils.freeAndNil(objRef);
          publicKeyCrypto = (TElGOST2001PublicKeyCrypto)objRef[0];
        }
      } catch (Exception _e) {
        if (SBUtils.defaultExceptionHandler(_e))
         throw rethrow$(_e);
      }
      return result;
    }

	// Builds a PKCS#7 authenticated-data message: a random MAC key is encrypted for every
	// recipient certificate that can encrypt, and the MAC covers either the content itself
	// or the authenticated attributes.
	public final int signMAC(byte[] data, int offset, int size, 
		byte[] destination, int destinationOffset, TSBInteger inoutDestinationSize,
		TElStream source, TElStream streamOut, long dataLength,
		boolean detachedSignature)
	{
		try
		{
			int result = 0;

			byte[] macValue = new byte[0];
			byte[] macKey = new byte[0];

			byte[] signingTimeBlob;
			Date signingTime;

			FDataHash = new byte[0];
			TElCustomCertStorage recipientCerts;

			// Recipients are read only from FRecipientCerts; 8194 is returned when it is missing
			// or empty.
			recipientCerts = FRecipientCerts; 

			if ((recipientCerts == null) || (recipientCerts.getCount() == 0))
			{
				return 8194;
			}

			SBRandom.sbRndSeed(SBUtils.emptyArray());

			if (streamOut == null)
			{
				// Buffer output must fit the estimate plus 128 bytes. For example, an estimate of
				// 3000 needs at least 3128 bytes; a smaller size is overwritten with 3128 and 8196
				// is returned. The detached flag keeps the content out of the estimate.
				int requiredSize = calculateEstimatedSize(data != null ? data.length : 0, detachedSignature);
				// reports the required size when the result goes to a buffer, not a stream
				if (TSBInteger.lower(inoutDestinationSize, requiredSize + 128))
				{
					TSBInteger.assign(requiredSize + 128).fpcDeepCopy(inoutDestinationSize);
					return 8196;
				}
			}

			TElPKCS7Message signedMessage = new TElPKCS7Message();
			try
			{
				signedMessage.setUseUndefSize(FUseUndefSize);
				signedMessage.setContentType(TSBPKCS7ContentType.ctAuthenticatedData);
				TElPKCS7AuthenticatedData authData = signedMessage.getAuthenticatedData();

				authData.setVersion(0);
				authData.setContentType(FContentType);

				int count = FRecipientCerts.getCount();

				// This value is max size of the MAC key to be stored:
				// mod value size is reduced by some bytes so slack bytes
				// do not hit the modulus
				int keySize = 64;
				// Example: a 512-bit recipient key gives 64 - 16 = 48 and lowers keySize to 48,
				// while 2048-bit keys give 240 and leave it at 64. Certificates that cannot
				// encrypt do not affect the size.
				for (int i = 0; i <= (count - 1); i++)
				{
					if (FRecipientCerts.getCertificate(i).getCanEncrypt())
					{
						keySize = (int)(SBUtils.min((long)keySize, (long)((FRecipientCerts.getCertificate(i).getPublicKeySize() >>> 3) - 16)));
					}
				}

				macKey = new byte[keySize];

				SBRandom.sbRndGenerate(macKey, 0, macKey.length);

				// 1. fill into recipients array
				boolean failedAllRecipients = true;
				if ((FRecipientCerts != null) && (FRecipientCerts.getCount() > 0))
				{
					int lastIndex = FRecipientCerts.getCount() - 1;
					for (int certIndex = 0; certIndex <= lastIndex; certIndex++)
					{
						if (FRecipientCerts.getCertificate(certIndex).getCanEncrypt())
						{
							int recipientIndex = authData.addRecipient();
							// A recipient whose key encryption fails is removed again, so only
							// working recipients remain; if none succeeds, 8199 is returned.
							if (!fillRecipient(authData.getRecipient(recipientIndex), FRecipientCerts.getCertificate(certIndex), macKey))
							{
								authData.removeRecipient(recipientIndex);
							}
							else
							{
								failedAllRecipients = false;
							}
						}
					}
				}
				
				if (failedAllRecipients)
				{
					// no recipient could take the MAC key
					return 8199;
				}

				// 2. update data, so content is prepared.
				long streamPos = 0;

				if (source != null)
					streamPos = source.getPosition();

				// A detached result gets an empty content source. Otherwise the buffer slice, or
				// the stream from the position saved in streamPos, supplies the content.
				if (!detachedSignature)
				{
					if (source == null)
					{
						authData.getDataSource().init(data, offset, size);
					}
					else
					{
						authData.getDataSource().init(source, streamPos, dataLength);
					}
				}
				else
				{
					authData.getDataSource().init(SBUtils.emptyArray());
				}
				
				if ((FSigningOptions & 
					(short)(0x10)) == 0x10)
				{
					// Option bit 0x10 appends a signing-time attribute to FAAttributes itself, so
					// the entry stays in that set after the call. A zero FSigningTime means the
					// current local time converted to UTC is used. Bit 0x20 selects tag 24 with
					// generalized time instead of tag 23 with UTC time.
					if (SBUtils.dateTimeToOADate(FSigningTime) == 0)
						signingTime = SBUtils.localTimeToUTCTime(new Date());
					else
						signingTime = FSigningTime;

					FAAttributes.setCount(FAAttributes.getCount() + 1);
					FAAttributes.setAttribute(FAAttributes.getCount() - 1, TByteArrayConst.assign(SBConstants.SB_OID_SIGNING_TIME));

					if ((FSigningOptions & 
						(short)(0x20)) != 0x20)
					{
						signingTimeBlob = SBASN1Tree.formatAttributeValue(23, SBUtils.bytesOfString(SBUtils.dateTimeToUTCTime(signingTime, false)));
					}
					else
					{
						signingTimeBlob = SBASN1Tree.formatAttributeValue(24, SBUtils.bytesOfString(SBUtils.dateTimeToGeneralizedTime(signingTime)));
					}

					FAAttributes.getValue(FAAttributes.getCount() - 1).add(signingTimeBlob);
				}

				if (FAAttributes.getCount() <= 0)
				{
					// no authenticated attributes: the MAC covers the content itself
					boolean macCalculated;
					byte[] mac;
					try
					{
						if (source == null)
						{
							byte[][] macOut = {macValue};
							macCalculated = calculateMAC(data, offset, size,
								macKey,
								macOut,
								FMacAlgorithm,
								null,
								null,
								true);
							mac = macOut[0];
						}
						else
						{
							TElASN1DataSource macDataSource = new TElASN1DataSource();
							try
							{
								macDataSource.init(source, streamPos, dataLength);
								byte[][] macOut = {macValue};
								macCalculated = calculateMAC(null, 0, 0,
									macKey,
									macOut,
									FMacAlgorithm,
									null,
									macDataSource,
									true);
								mac = macOut[0];
							}
							finally
							{
								SBUtils.freeAndNil(new Object[] {macDataSource});
							}
						}
					}
					catch (Exception E)
					{
						if (SBUtils.defaultExceptionHandler(E))
							throw E;

						FErrorInfo = E.getMessage();
						return 8216;
					}

					// A MAC that could not be computed returns 8200. An exception instead returns
					// 8216 with FErrorInfo set, unless the default handler rethrows it.
					if (!macCalculated)
						return 8200;

					authData.setMacAlgorithm(SBConstants.getOIDByAlgorithm(FMacAlgorithm));
					authData.setDigestAlgorithm(SBUtils.emptyArray());
					authData.setMac(mac);
				}
				else
				{
					try
					{
						if (source == null)
						{
							// With attributes, the MAC covers the encoded attributes, so the
							// content is only hashed here. An empty digest raises an error, which
							// the handler below turns into 8215.
							FDataHash = calculateDigest(data, offset, size, FAlgorithm, null, null, true);
							byte[] dataHash = getDataHash();
							if ((dataHash != null ? dataHash.length : 0) == 0)
							{
								throw new EElMessageError(8200, FAlgorithm, "Unsupported algorithm: %d", FAlgorithm);
							}
						}
						else
						{
							TElHashFunction hashFunction = new TElHashFunction(FAlgorithm, (TElCPParameters)null, FCryptoProviderManager, (TElCustomCryptoProvider)null);
							try
							{
								ArrayList hashFunctions = new ArrayList();
								TElByteArrayList dgstValues = new TElByteArrayList();
								try
								{
									hashFunctions.add_2(hashFunction);
									TElASN1DataSource digestSource = new TElASN1DataSource();
									try
									{
										digestSource.init(source, source.getPosition(), dataLength);
										calculateDigests(null, 0, 0, hashFunctions, dgstValues, null, digestSource, true);
										FDataHash = SBUtils.cloneArray(dgstValues.getItem(0));
									}
									finally
									{
										SBUtils.freeAndNil(new Object[] {digestSource});
									}
								}
								finally
								{
									SBUtils.freeAndNil(new Object[] {hashFunctions});
									SBUtils.freeAndNil(new Object[] {dgstValues});
								}
							}
							finally
							{
								SBUtils.freeAndNil(new Object[] {hashFunction});
							}
						}
					}
					catch (Exception E)
					{
						if (SBUtils.defaultExceptionHandler(E))
							throw E;
						
						FErrorInfo = E.getMessage();
						return 8215;
					}
					
					// now let's check for presence of digest and content type in 
					// authenticated attributes; missing ones are added below.
					boolean hashPresent = false;
					boolean ctypePresent = false;

					for (int i = 0; i <= (FAAttributes.getCount() - 1); i++)
					{
						if ((!hashPresent) && (SBUtils.compareContent(FAAttributes.getAttribute(i), TByteArrayConst.assign_2(SBConstants.SB_OID_MESSAGE_DIGEST))) && ((FSigningOptions & 1) == 1))
						{
							// can't remove, must update. re-use of the same space
							FAAttributes.getValue(i).clear();
							FAAttributes.getValue(i).add(SBASN1Tree.formatAttributeValue(4, getDataHash()));
							hashPresent = true;
						}

						if (SBUtils.compareContent(FAAttributes.getAttribute(i), TByteArrayConst.assign_2(SBConstants.SB_OID_CONTENT_TYPE)))
						{
							ctypePresent = true;
						}

						if (hashPresent && ctypePresent)
							break;
					}

					// A missing message-digest attribute is added only under option bit 1. A
					// missing content-type attribute is always added, and it carries the PKCS7
					// data OID rather than FContentType.
					if ((!hashPresent) && ((FSigningOptions & 1) == 1))
					{
						FAAttributes.setCount(FAAttributes.getCount() + 1);
						int index = FAAttributes.getCount() - 1;

						FAAttributes.setAttribute(index, 
							TByteArrayConst.assign(SBConstants.SB_OID_MESSAGE_DIGEST));
							
						FAAttributes.getValue(index).add(SBASN1Tree.formatAttributeValue(4, getDataHash()));
					}

					if (!ctypePresent)
					{
						FAAttributes.setCount(FAAttributes.getCount() + 1);
						int index = FAAttributes.getCount() - 1;

						FAAttributes.setAttribute(index, 
							TByteArrayConst.assign(SBConstants.SB_OID_CONTENT_TYPE));
							
						FAAttributes.getValue(index).add(SBASN1Tree.formatAttributeValue(6, TByteArrayConst.assign(SBPKCS7.SB_OID_PKCS7_DATA)));
					}

					FAAttributes.copy(authData.getAuthenticatedAttributes());
					FUAttributes.copy(authData.getUnauthenticatedAttributes());

					// recalculateAuthenticatedAttributes runs before
					// getAuthenticatedAttributesPlain is read, and the MAC is then computed over
					// that plain encoding with the generated key.
					authData.recalculateAuthenticatedAttributes();
					byte[] dataToCalculateHash = authData.getAuthenticatedAttributesPlain();
					int dataSize = dataToCalculateHash != null ? dataToCalculateHash.length : 0;

					byte[][] macOut = {macValue};
					boolean macCalculated = calculateMAC(dataToCalculateHash, 0, dataSize,
						macKey,
						macOut,
						FMacAlgorithm,
						null,
						null,
						false);
					byte[] mac = macOut[0];

					if (!macCalculated)
						return 8200;

					authData.setMacAlgorithm(SBConstants.getOIDByAlgorithm(FMacAlgorithm));
					// Unlike the branch without attributes, this branch records the digest
					// algorithm, because here the content was hashed.
					authData.setDigestAlgorithm(SBConstants.getOIDByHashAlgorithm(FAlgorithm));
					authData.setMac(mac);
				}

				int timestampResult;
				if (FTSPClient == null)
					timestampResult = 0;
				else
					timestampResult = timestampMessage(signedMessage);

				// A timestamp failure becomes the result and nothing is written. Otherwise a
				// non-empty destination with a nonzero size receives the message, with 8196 if it
				// does not fit; the stream is used only when there is no such buffer.
				if (timestampResult != 0)
				{
					result = timestampResult;
				}
				else if (((destination == null ? 0 : destination.length) > 0) && TSBInteger.not_equal(inoutDestinationSize, 0))
				{
					if (!signedMessage.saveToBuffer(destination, inoutDestinationSize))
						result = 8196;
				}
				else
				{
					if (streamOut != null)
					{
						signedMessage.saveToStream(streamOut);
					}
				}
			}
			finally
			{
				SBUtils.freeAndNil(new Object[] {signedMessage});
			}

			return result;
		}
		catch (Throwable thrown)
		{
			// rethrow$ lets checked exceptions leave this method without a throws clause.
			throw rethrow$(thrown);
		}
	}

    /**
     * Builds and writes a public-key signed message or, during async preparation, a request
     * together with a placeholder message or a pre-signed blob. The steps run in this order: check
     * certificates, check the output size, hash the content unless FInputIsHash is set, build the
     * authenticated attributes and the digest to sign, fill signers, timestamp, then save
     * according to the option bits. The first failing step supplies the returned code.
     */
    public final int signPublicKey(byte[] iHash, int iHashOffset, int iHashSize, byte[] oMessage, int oMessageOffset, TSBInteger oMessageSize, TElStream iHashStream, TElStream oMessageStream, long dsize, boolean detachedSig) {
        try {
            TElHashFunction HF;
            TElByteArrayList ArrHashes;
            ArrayList HFS;
            long iStreamPos;

            int result = 0;
            TSBDCAsyncSignMethod AsycSignMeth = TSBDCAsyncSignMethod.asmPKCS1;
            // Operation ordinal 0 requires certificates, at least one of them with a private key,
            // or returns 8194; other operation types skip both checks.
            switch (FOperationType.fpcOrdinal()) {
                case 0:
                    if ((FCertStorage == null) || (FCertStorage.getCount() == 0)) {
                        result = 8194;
                        return result;
                    }
            }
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
                // Example: an estimate of 5000 bytes requires at least 5128; a smaller size is
                // replaced by 5128 and 8196 is returned. Stream output skips this check.
                int estimatedSize = calculateEstimatedSize((iHash != null ? iHash.length : 0), detachedSig) + 128;
                if (TSBInteger.lower(oMessageSize, estimatedSize)) {
                    TSBInteger.assign(estimatedSize).fpcDeepCopy(oMessageSize);
                    result = 8196;
                    return result;
                }
            }
            iStreamPos = 0;

            /* Hash the input unless it already is a hash*/
            if (!FInputIsHash) {
                try {
                    // Stream input is hashed from its current position, which is saved in
                    // iStreamPos so that the content source below starts from the same place.
                    if (iHashStream != null) {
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
            // When set, FAsyncPars decides the async method instead of FAsyncSignMethod.
            AsycSignMeth = (FAsyncPars != null) ? FAsyncPars.getAsyncSignMethod() : FAsyncSignMethod;
            // Operation ordinal 0, or method ordinal 0, builds the signed data here. Method
            // ordinal 1 with operation ordinal 1 builds a PKCS7 request below, and any other
            // combination returns 8207.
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
                    // As in signMAC, bit 0x10 appends a signing-time attribute to FAAttributes
                    // itself, with bit 0x20 choosing the time format.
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
                    // Without attributes, the content digest itself is signed. With attributes,
                    // the message-digest attribute is updated or added under bit 1 and the set is
                    // sorted. The set is then encoded by a size probe and a fill, and the digest
                    // of that encoding is signed. An encoding failure returns 8207.
                    if (FAAttributes.getCount() <= 0) {
                        dCimplInHash = getDataHash();
                    } else {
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
                        if (!FAAttributes.saveToBuffer(AAttributesBlob, new int[]{AsLen})) {
                            result = 8207;
                            return result;
                        }
                        dCimplInHash = calculateDigest(AAttributesBlob, 0, (AAttributesBlob != null ? AAttributesBlob.length : 0), FAlgorithm, null, null, false);
                    }
                    if (((dCimplInHash != null) ? dCimplInHash.length : 0) != 0) {
                        byte[] DigestOID = SBConstants.getOIDByHashAlgorithm(FAlgorithm);
                        // In async preparation, one signer is added with no certificate and the
                        // digest goes into a PKCS1 request. For local signing, each private-key
                        // certificate adds a filled signer, and the first failure returns its
                        // code.
                        if (FOperationType.fpcOrdinal() != 0) {
                            fillSigner(PKCS7SignedData.getSigner(PKCS7SignedData.addSigner()), null, DigestOID, dCimplInHash);
                            FAsyncState = SBDCDef.defaultDCRequestFactory().createPKCS1SignRequest("MainOperation", dCimplInHash, FAlgorithm, getIncludeCertificates(), FAsyncData, FAsyncPars, FDCTransactionID);
                        } else {
                            if (FCertStorage != null) {
                                for (int i = 0, stop = (FCertStorage.getCount() - 1); i <= stop; i++) {
                                    if (FCertStorage.getCertificate(i).getPrivateKeyExists()) {
                                        result = fillSigner(PKCS7SignedData.getSigner(PKCS7SignedData.addSigner()), FCertStorage.getCertificate(i), DigestOID, dCimplInHash);
                                        if (result != 0) {
                                            return result;
                                        }
                                    }
                                }

                            }
                        }
                        // Timestamps are requested only for operation ordinal 0, i.e. local
                        // signing.
                        if (((FOperationType.fpcOrdinal() != 0) || (FTSPClient == null))) {
                            result = 0;
                        } else {
                            result = timestampMessage(MessageForm);
                        }
                        if (result == 0) {
                            if (oMessageStream == null) {
                                // Bit 4 writes only the signed-data structure; otherwise the whole
                                // message is written, with bit 0x80 choosing implicit content.
                                // Buffer output that does not fit yields 8196.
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
                    SBUtils.freeAndNil(new Object[]{MessageForm});
                }
            } else if ((FOperationType.fpcOrdinal() != 1) || (AsycSignMeth.fpcOrdinal() != 1)) {
                result = 8207;
            } else {
                // On the PKCS7 async path, the signing options become request parameters, and the
                // content hash is sent instead of a locally built signer.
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
                // Instead of a message, the output is a pre-signed blob: the 10-byte header that
                // processPreSignedBlob reads back, followed by the content. Example: a 100-byte
                // buffer yields 110 bytes, and oMessageSize becomes 110. For a stream, a dsize of
                // 0 means everything after iStreamPos. A detached signature writes nothing here.
                if (!detachedSig) {
                    if (oMessageStream != null) {
                        if (dsize == 0) {
                            dsize = (iHashStream.getLength() - iStreamPos);
                        }
                        byte[] ASN1Len = SBUtils.sbConcatArrays((byte) (SBMessages.SB_DC_PKCS7_PRESIGNED_BLOB_VERSION_NUMBER & 0xff), (byte) (SBMessages.SB_DC_PKCS7_PRESIGNED_BLOB_DATA_TYPE_CONTENT & 0xff), SBUtils.getByteArrayFromInt64BE(dsize));
                        oMessageStream.write(ASN1Len, 0, ((ASN1Len != null) ? ASN1Len.length : 0));
                        SBStreams.copyStream(iHashStream, oMessageStream, iStreamPos, dsize, true);
                    } else {
                        byte[] ASN1Len = SBUtils.sbConcatArrays((byte) (SBMessages.SB_DC_PKCS7_PRESIGNED_BLOB_VERSION_NUMBER & 0xff), (byte) (SBMessages.SB_DC_PKCS7_PRESIGNED_BLOB_DATA_TYPE_CONTENT & 0xff), SBUtils.getByteArrayFromInt64BE(iHashSize));
                        if ((TSBInteger.lower(oMessageSize, (iHashSize + ((ASN1Len != null) ? ASN1Len.length : 0))))) {
                            result = 8196;
                            return result;
                        }
                        SBUtils.sbMove(ASN1Len, 0, oMessage, oMessageOffset, ((ASN1Len != null) ? ASN1Len.length : 0));
                        SBUtils.sbMove(iHash, iHashOffset, oMessage, (oMessageOffset + ((ASN1Len != null) ? ASN1Len.length : 0)), iHashSize);
                        TSBInteger.assign((iHashSize + ((ASN1Len != null) ? ASN1Len.length : 0))).fpcDeepCopy(oMessageSize);
                    }
                }
                result = 0;
            }
            return result;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

	
	/**
	 * Signs a ready hash with RSA-PSS, using a copy of the certificate's key material with
	 * FAlgorithm as the hash and the given salt, MGF and trailer. Returns true only if nothing
	 * threw; a swallowed exception gives false, which fillSigner maps to 8221.
	 */
	public final boolean signRSAPSS(
		TElX509Certificate certificate,
		byte []data,
		int saltSize, 
		int mgfAlgorithm, 
		int trailerField,
		byte [][] signature)
	{
		boolean result = false;
		
		try
		{
			TElRSAPublicKeyCrypto crypto = new TElRSAPublicKeyCrypto(FCryptoProviderManager, null);
			try
			{
				TElRSAKeyMaterial kmat = new TElRSAKeyMaterial(FCryptoProviderManager, null);
				try
				{
					kmat.assign(certificate.getKeyMaterial());
					kmat.setHashAlgorithm(FAlgorithm);

					crypto.setKeyMaterial(kmat);
					crypto.setCryptoType(TSBRSAPublicKeyCryptoType.rsapktPSS);
					kmat.setSaltSize(saltSize);
					kmat.setTrailerField(trailerField);
					kmat.setMGFAlgorithm(mgfAlgorithm);
					crypto.setInputIsHash(true);
					
					// the first call only reports the required signature size
					int signLen = crypto.signDetached(data, 
						0, (data != null) ? data.length : 0, signature[0], 0, 0);
					
					signature[0] = (byte[])system.fpc_setlength_dynarr_generic(signature[0],
						new byte[signLen], false, true);
					
					signLen = crypto.signDetached(data, 0, (data != null) 
						? data.length : 0, signature[0], 0, signLen);
					
					signature[0] = (byte[])system.fpc_setlength_dynarr_generic(signature[0],
						new byte[signLen], false, true);
				}
				finally
				{
					{
						Object[] tempObject = new Object[]{kmat};
						SBUtils.freeAndNil(tempObject);
						kmat = (TElRSAKeyMaterial)tempObject[0];
					}
				}
			}
			finally
			{
				{
					Object[] tempObject = new Object[]{crypto};
					SBUtils.freeAndNil(tempObject);
					crypto = (TElRSAPublicKeyCrypto)tempObject[0];
				}
			}
			result = true;
		}
		catch (Exception __exception)
		{
			if (SBUtils.defaultExceptionHandler(__exception))
			{
				throw __exception;
			}
		}
		
		return result;
	}
	
	/**
	 * Adds a timestamp token to each signer of a signed message held in a buffer. The output
	 * buffer must offer at least messageSize + 8192 bytes up front, so for a 5000-byte message any
	 * smaller size is raised to 13192 and 8196 is returned. The message is saved into a scratch
	 * array of the offered size, and timestampedMessageSize bytes of it are copied to the target
	 * offset. 8217 means no timestamp client is set, and 8203 a content type other than ordinal 1.
	 */
	public final int timestamp(
		byte[] message,
		int messageOffset,
		int messageSize,
		byte[] timestampedMessage,
		int timestampedMessageOffset,
		TSBInteger timestampedMessageSize) 
	{
		int result = 0;
		if (FTSPClient != null) 
		{
			if (TSBInteger.lower(timestampedMessageSize, messageSize + 8192)) 
			{
				TSBInteger.assign(messageSize + 8192).fpcDeepCopy(timestampedMessageSize);
				result = 8196;
			} 
			else 
			{
				TElPKCS7Message toSign = new TElPKCS7Message();
				try
				{
					result = toSign.loadFromBuffer(SBUtils.cloneArray(message, messageOffset, messageSize));
					if (result == 0) 
					{
						if (toSign.getContentType().fpcOrdinal() == 1) 
						{
							result = timestampMessage(toSign);
							if (result == 0) 
							{
								byte []hex = new byte[TSBInteger.assign(timestampedMessageSize)];
								if (toSign.saveToBuffer(hex, timestampedMessageSize)) 
								{
									SBUtils.sbMove(hex, 0, timestampedMessage, timestampedMessageOffset, 
										TSBInteger.assign(timestampedMessageSize));
									result = 0;
								} 
								else 
								{
									result = 8196;
								}
							}
						}
						else 
						{
							result = 8203;
						}
					}
				}
				finally
				{
					{
						Object[] tempObject = new Object[]{toSign};
						SBUtils.freeAndNil(tempObject);
						toSign = (TElPKCS7Message)tempObject[0];
					}
				}
			}
		} 
		else 
		{
			result = 8217;
		}
		return result;
	}
	

	/**
	 * Works like timestamp, but only the countersignature value at counterSignIndex receives a
	 * token; that index is numbered across all signers as in timestampCountersignatures.
	 */
	public final int timestampCountersignature(
		byte[] message,
		int messageOffset,
		int messageSize,
		byte[] timestampedMessage,
		int timestampedMessageOffset,
		TSBInteger timestampedMessageSize,
		int counterSignIndex) 
	{
		int result = 0;
		int sample[] = new int[0];
		if (FTSPClient != null) 
		{
			if (TSBInteger.lower(timestampedMessageSize, messageSize + 8192)) 
			{
				TSBInteger.assign(messageSize + 8192).fpcDeepCopy(timestampedMessageSize);
				result = 8196;
			}
			else 
			{
				TElPKCS7Message toSign = new TElPKCS7Message();
				try
				{
					result = toSign.loadFromBuffer(SBUtils.cloneArray(message, messageOffset, messageSize));
					if (result == 0) 
					{
						if (toSign.getContentType().fpcOrdinal() == 1) 
						{
							sample = (int[])system.fpc_setlength_dynarr_generic(sample, new int[1], false, true);
							sample[0] = counterSignIndex;
							result = timestampCountersignatures(toSign, sample);
							if (result == 0) 
							{
								byte []hex = new byte[TSBInteger.assign(timestampedMessageSize)];
								if (toSign.saveToBuffer(hex, timestampedMessageSize)) 
								{
									SBUtils.sbMove(hex, 0, timestampedMessage, timestampedMessageOffset, 
										TSBInteger.assign(timestampedMessageSize));
									result = 0;
								}
								else 
								{
									result = 8196;
								}
							}
						} 
						else 
						{
							result = 8203;
						}
					}
				}
				finally
				{
					Object[] tempObject = new Object[]{toSign};
					SBUtils.freeAndNil(tempObject);
					toSign = (TElPKCS7Message)tempObject[0];
				}
			}
		}
		else 
		{
			result = 8217;
		}
		
		return result;
	}
	

	/**
	 * Timestamps chosen countersignatures in place. Countersignature values are numbered in one
	 * running sequence over all signers and their countersignature attributes: if signer 0 holds
	 * two values and signer 1 holds one, they are numbered 0, 1 and 2. Each selected value must
	 * decode to exactly one tag 48 field that parses as signer info. That value then gets a token
	 * through timestampSignerInfo and is re-encoded into the same slot. Without a timestamp
	 * client, or with a content type ordinal other than 1, it returns 0 and changes nothing.
	 */
	public final int timestampCountersignatures(TElPKCS7Message msg, int[] counterSignIndices) 
	{
		int[] localcounterSignIndices = new int[(counterSignIndices != null) ? counterSignIndices.length : 0];
		system.fpc_copy_shallow_array(counterSignIndices, localcounterSignIndices, -1, -1);
		
		// running index over all countersignature values of all signers
		int hexoffset = 0;
		
		int result = 0;
		
		if (FTSPClient == null || msg.getContentType().fpcOrdinal() != 1) 
		{
			return result;
		}
		
		
		int signersLen = msg.getSignedData().getSignerCount();
		
		for (int i = 0; i < signersLen; i++) 
		{
			TElPKCS7Signer signer = msg.getSignedData().getSigner(i);
		
			int unattributesLen = signer.getUnauthenticatedAttributes().getCount();
			
			for (int j = 0; j < unattributesLen; j++) 
			{
				if (SBUtils.compareContent(signer.getUnauthenticatedAttributes().getAttribute(j), 
						TByteArrayConst.assign_2(SBConstants.SB_OID_COUNTER_SIGNATURE))) 
				{
					int attrValuesLen = signer.getUnauthenticatedAttributes().getValue(j).getCount();
					for (int k = 0; k < attrValuesLen; k++) 
					{
						boolean counterSign = false;
						for (int l = 0; l < localcounterSignIndices.length; l++) 
						{
							if (localcounterSignIndices[l] == hexoffset) 
							{
								counterSign = true;
								break;
							}
						}
						
						// set when processing of this attribute's values has to stop
						boolean throw1 = false;
						if (counterSign) 
						{
							byte []hex = signer.getUnauthenticatedAttributes().getValue(j).getItem(k);
							TElASN1ConstrainedTag tag = TElASN1ConstrainedTag.createInstance();
							try
							{
								if (tag.loadFromBuffer(hex)) 
								{
									if (tag.getCount() == 1) 
									{
										TElASN1CustomTag tmpTag = tag.getField(0);
										if (tmpTag.checkType((byte)48, true)) 
										{
											TElPKCS7Signer counterSigner = new TElPKCS7Signer();
											try
											{
												if (SBPKCS7.processSignerInfo(tag.getField(0), counterSigner) == 0) 
												{
													int localResult = timestampSignerInfo(counterSigner);
													if (result == 0) 
													{
														TElASN1ConstrainedTag counterSigTag = TElASN1ConstrainedTag
															.createInstance();
														try
														{
															SBPKCS7.saveSignerInfo(counterSigTag, counterSigner);
															// the first call only reports the required size
															byte[][] hexRef = new byte[][]{hex};
															int[] sizeRef = new int[]{0};
															counterSigTag.saveToBuffer(hexRef, sizeRef);
															int size = sizeRef[0];
															hexRef = new byte[][]{(byte[])system.fpc_setlength_dynarr_generic(
																hexRef[0], new byte[size], false, true)};
															sizeRef = new int[]{size};
															counterSigTag.saveToBuffer(hexRef, sizeRef);
															hex = (byte[])system.fpc_setlength_dynarr_generic(hexRef[0],
																new byte[sizeRef[0]], false, true);
															signer.getUnauthenticatedAttributes()
																.getValue(j).setItem(k, hex);
														}
														finally
														{
															Object[] tempObject = new Object[]{counterSigTag};
															SBUtils.freeAndNil(tempObject);
															counterSigTag = (TElASN1ConstrainedTag)tempObject[0];
														}
														result = localResult;
													}
												}
												else 
												{
													// A value that fails to parse sets 8210 unless
													// option bit 0x40 is set. In both cases the
													// remaining values of that attribute are skipped.
													if ((getSigningOptions() & 0x40) == 0) 
													{
														result = 8210;
													}
													throw1 = true;
												}
											}
											finally
											{
												Object[] tempObject = new Object[]{counterSigner};
												SBUtils.freeAndNil(tempObject);
												counterSigner = (TElPKCS7Signer)tempObject[0];
											}
										}
										else 
										{
											if ((getSigningOptions() & 0x40) == 0) 
											{
												result = 8210;
											}
											throw1 = true;
										}
									}
									else 
									{
										if ((getSigningOptions() & 0x40) == 0) 
										{
											result = 8210;
										}
										throw1 = true;
									}
								}
								else 
								{
									if ((getSigningOptions() & 0x40) == 0) 
									{
										result = 8210;
									}
									throw1 = true;
								}
							}
							finally
							{
								Object[] tempObject = new Object[]{tag};
								SBUtils.freeAndNil(tempObject);
								tag = (TElASN1ConstrainedTag)tempObject[0];
							}
						}
						// The running index advances for every value, selected or not, before a
						// stop takes effect.
						hexoffset++;
						if (throw1) 
						{
							break;
						}
					}
				}
			}
		}
		return result;
	}
	

	/**
	 * For each signer, hashes the encrypted digest with the timestamp client's hash algorithm and
	 * appends the token from the reply as a new unsigned attribute; the same reply object serves
	 * every signer. An unsupported hash returns 8212. A failed request ends the loop at once, so
	 * later signers get no token, and with option bit 2 that failure is reported as 0. An empty
	 * reply adds nothing.
	 */
	public final int timestampMessage(TElPKCS7Message msg) 
	{
		int result = 0;
		TElTSPReply reply = new TElTSPReply();

		if (FTSPClient == null || msg.getContentType().fpcOrdinal() != 1) 
		{
			return result;
		}

		int signersLen = msg.getSignedData().getSignerCount();
		for (int i = 0; i < signersLen; i++) 
		{
			byte[] hash;
			
			try
			{
				TElHashFunction hashFunction = new TElHashFunction(FTSPClient.getHashAlgorithm(), 
					(TElCPParameters)null, FCryptoProviderManager, (TElCustomCryptoProvider)null);
				try
				{
				hashFunction.update(SBUtils.cloneArray(msg.getSignedData().getSigner(i).getEncryptedDigest()));

					
				hash = hashFunction.finish();
				}
				finally
				{
					{
						Object[] tempObject = new Object[]{hashFunction};
						SBUtils.freeAndNil(tempObject);
						hashFunction = (TElHashFunction)tempObject[0];
					}
				}
			}
			catch (EElHashFunctionUnsupportedError e)
			{
				result = 8212;
				return result;
			}
			
			
			result = FTSPClient.timestamp(hash, reply);
			if (result != 0) 
			{
				if ((getSigningOptions() & 2) == 2) 
				{
					result = 0;
				}
				return result;
			}
			
			
			if ((reply.ReplyCMS != null ? reply.ReplyCMS.length : 0) > 0) 
			{
				int attrsCount = msg.getSignedData().getSigner(i).getUnauthenticatedAttributes().getCount();
				msg.getSignedData().getSigner(i).getUnauthenticatedAttributes().setCount(attrsCount + 1);
				msg.getSignedData().getSigner(i).getUnauthenticatedAttributes().setAttribute(
					attrsCount, TByteArrayConst.assign(SBConstants.SB_OID_TIMESTAMP_TOKEN));
				msg.getSignedData().getSigner(i).getUnauthenticatedAttributes().getValue(attrsCount).add(reply.ReplyCMS);
			}
		}
		return result;
	}

    /**
     * Applies the same per-signer step as timestampMessage to one standalone signer info; the
     * initial 0x2014 is what an unsupported hash algorithm returns. FTSPClient is used without a
     * check, and the shown caller returns early when it is null.
     */
    public final int timestampSignerInfo(TElPKCS7Signer Signer) {
        TElTSPReply Reply = null;
        TElHashFunction hash = null;
        byte[] digest = null;
        int result = 0x2014;
        Reply = new TElTSPReply();
        try {
            hash = new TElHashFunction(FTSPClient.getHashAlgorithm(), (TElCustomCryptoProvider) null);
            try {
                hash.update(SBUtils.cloneArray(Signer.getEncryptedDigest()));
                digest = hash.finish();
            }
            finally {
                Object[] tmp_hash = {hash};
                SBUtils.freeAndNil(tmp_hash);
            }
        }
        catch (EElHashFunctionUnsupportedError e) {
            return result;
        }
        result = FTSPClient.timestamp(digest, Reply);
        if (result == 0) {
            if (((Reply.ReplyCMS != null) ? Reply.ReplyCMS.length : 0) > 0) {
                int idx = Signer.getUnauthenticatedAttributes().getCount();
                Signer.getUnauthenticatedAttributes().setCount(idx + 1);
                Signer.getUnauthenticatedAttributes().setAttribute(idx, TByteArrayConst.assign(SBConstants.SB_OID_TIMESTAMP_TOKEN));
                Signer.getUnauthenticatedAttributes().getValue(idx).add(Reply.ReplyCMS);
            }
        }
        else {
            // A failed timestamp request is turned into success only when bit 0x0002 of the
            // signing options is set, so by default the failure is returned.
            if ((getSigningOptions() & 0x0002) == 0x0002) {
                result = 0;
            }
        }
        return result;
    }

    /**
     * The stream argument receives the output. With no input given, internalCompleteAsyncSign
     * reads the pre-signed data from state storage and deletes it after a successful write.
     */
    public final int completeAsyncSign(TElStream InStream, TElDCAsyncState State) {
        int result = 0;
        TSBInteger Size = new TSBInteger();
        byte[] Signature = null;
        Signature = new byte[0];
        TSBInteger.assign(0).fpcDeepCopy(Size);
        result = internalCompleteAsyncSign(SBUtils.emptyArray(), 0, 0, Signature, 0, Size, null, InStream, 0, State);
        return result;
    }

    /**
     * Stream variant of countersign: the result goes to OutStream when it is non-null, so the
     * empty buffer and zero size serve only as fillers.
     */
    public int countersign(TElStream InStream, TElStream OutStream, long length) {
        int result = 0;
        TSBInteger Size = new TSBInteger();

        FErrorInfo = "";
        TSBInteger.assign(0).fpcDeepCopy(Size);
        result = internalCountersign(null, 0, 0, new byte[0], 0, Size, InStream, OutStream, length);
        return result;
    }

    /**
     * Buffer output variant with parameters. It always passes the PKCS1 method, which a non-null
     * AsyncPars overrides inside signPublicKey.
     */
    public final int initiateAsyncSign(byte[] Data, int offset, int length, byte[] Signature, int index, TSBInteger Size, boolean inputIsHash, TElDCParameters AsyncPars,
                                       byte[] AsyncData, TSBObject AsyncState) {
        int result = 0;
        result = internalInitiateAsyncSign(Data, offset, length, Signature, index, Size, inputIsHash, AsyncPars,
                TSBDCAsyncSignMethod.asmPKCS1, AsyncData, AsyncState);
        return result;
    }

    /**
     * Completion with no input: the pre-signed data comes from state storage and the result goes
     * into Signature. A zero Size only probes and keeps the stored data.
     */
    public final int completeAsyncSign(byte[] Signature, int index, TSBInteger Size, TElDCAsyncState State) {
        int result = 0;
        result = internalCompleteAsyncSign(null, 0, 0, Signature, index, Size, null, null, 0, State);
        return result;
    }

    public final int initiateAsyncSign(byte[] Data, int offset, int length, byte[] Signature, int index, TSBInteger Size, boolean inputIsHash, TSBDCAsyncSignMethod AsyncSignMethod,
                                       TSBObject AsyncState) {
        int result = 0;
        result = internalInitiateAsyncSign(Data, offset, length, Signature, index, Size,
                inputIsHash, null, AsyncSignMethod, SBUtils.emptyArray(), AsyncState);
        return result;
    }

    /**
     * length travels on as the input size that the completion passes to loadFromStream.
     */
    public final int completeAsyncSign(TElStream InStream, TElStream OutStream, TElDCAsyncState State, long length) {
        int result = 0;
        TSBInteger Size = new TSBInteger();
        byte[] Signature = new byte[0];

        TSBInteger.assign(0).fpcDeepCopy(Size);
        result = internalCompleteAsyncSign(SBUtils.emptyArray(), 0, 0, Signature, 0, Size, InStream, OutStream, length, State);
        return result;
    }

    /**
     * This overload has no output buffer: it leads to the storage variant, which writes the
     * pre-signed result into state storage instead of returning it.
     */
    public final int initiateAsyncSign(byte[] Data, int offset, int length, boolean inputIsHash, TSBObject AsyncState) {
        int result = 0;
        result = initiateAsyncSign(Data, offset, length, inputIsHash, TSBDCAsyncSignMethod.asmPKCS1, AsyncState);
        return result;
    }

    public final int initiateAsyncSign(byte[] Data, int offset, int length, boolean inputIsHash, TElDCParameters AsyncPars, byte[] AsyncData, TSBObject AsyncState) {
        int result = 0;
        result = internalInitiateAsyncSign(Data, offset, length, inputIsHash, AsyncPars,
                TSBDCAsyncSignMethod.asmPKCS1, AsyncData, AsyncState);
        return result;
    }

    /**
     * Adapts the offset/length form to the array form. The slice is copied, a working output of
     * OutSize bytes is signed into, and OutSize bytes are copied back only on success. After 8196,
     * OutSize carries the required size. The inputIsHash argument becomes the detached flag.
     */
    public final int sign(byte[] In, int offset, int length, byte[] Out, int index, TSBInteger OutSize, boolean inputIsHash) {
        byte[] input = SBUtils.cloneArray(In, offset, length);
        int result = 0;
        byte[] output = new byte[0];
        try {
            output = (byte[]) system.fpc_setlength_dynarr_generic(output, new byte[TSBInteger.assign(OutSize)], false, true);
            result = sign(input, output, OutSize, inputIsHash);
            if (result == 0) {
                SBUtils.sbMove(output, 0, Out, index, TSBInteger.assign(OutSize));
            }
        }
        finally {
            byte[][] tmp_input = new byte[1][];
            system.fpc_initialize_array_dynarr(tmp_input, 0);
            tmp_input[0] = input;
            byte[][] tmp_output = new byte[1][];
            system.fpc_initialize_array_dynarr(tmp_output, 0);
            tmp_output[0] = output;
            SBUtils.releaseArrays(tmp_input, tmp_output);
        }
        return result;
    }

    public final int initiateAsyncSign(byte[] Data, int offset, int length, boolean inputIsHash, TSBDCAsyncSignMethod AsyncSignMethod, TSBObject AsyncState) {
        int result = 0;
        result = internalInitiateAsyncSign(Data, offset, length, inputIsHash, null, AsyncSignMethod, SBUtils.emptyArray(), AsyncState);
        return result;
    }

    public final int initiateAsyncSign(byte[] Data, int offset, int length, byte[] Signature, int index, TSBInteger Size, boolean inputIsHash, TElDCParameters AsyncPars,
                                       TSBDCAsyncSignMethod AsyncSignMethod, byte[] AsyncData, TSBObject AsyncState) {
        int result = 0;
        result = internalInitiateAsyncSign(Data, offset, length, Signature, index, Size, inputIsHash, AsyncPars, AsyncSignMethod, AsyncData, AsyncState);
        return result;
    }

    public final int initiateAsyncSign(byte[] Data, int offset, int length, boolean inputIsHash, TElDCParameters AsyncPars, TSBDCAsyncSignMethod AsyncSignMethod, byte[] AsyncData,
                                       TSBObject AsyncState) {
        int result = 0;
        result = internalInitiateAsyncSign(Data, offset, length, inputIsHash, AsyncPars, AsyncSignMethod, AsyncData, AsyncState);
        return result;
    }

    /**
     * Runs the buffer initiation twice: first with Size 0 to get the required length, then with an
     * array of that length. The second result decides whether the pre-signed stream is discarded
     * or written and closed. Without state storage it returns 0x202A. A stream that cannot be
     * created returns 0x202B, unless the handler rethrows.
     */
    public final int internalInitiateAsyncSign(byte[] Data, int offset, int length, boolean inputIsHash, TElDCParameters AsyncPars, TSBDCAsyncSignMethod AsyncSignMethod,
                                               byte[] AsyncData, TSBObject AsyncState) {
        int result = 0;
        TSBInteger Size = new TSBInteger();
        byte[] Signature = new byte[0];
        if (SBDCDef.defaultDCRequestFactory().getStateStorage() != null) {
            TElStream Stream = null;
            try {
                Stream = SBDCDef.defaultDCRequestFactory().getStateStorage().createStreamForPreSignedData();
            }
            catch (java.lang.Exception __exv0) {
                if (SBUtils.defaultExceptionHandler(__exv0)) {
                    throw __exv0;
                }
                result = 0x202B;
                return result;
            }
            TSBInteger.assign(0).fpcDeepCopy(Size);
            // the first pass only obtains the required signature size
            if (AsyncPars != null) {
                result = initiateAsyncSign(Data, offset, length, Signature, 0, Size, inputIsHash, AsyncPars, AsyncData, AsyncState);
            }
            else {
                result = initiateAsyncSign(Data, offset, length, Signature, 0, Size, inputIsHash, AsyncSignMethod, AsyncState);
            }
            Signature = (byte[]) system.fpc_setlength_dynarr_generic(Signature, new byte[TSBInteger.assign(Size)], false, true);
            if (AsyncPars != null) {
                result = initiateAsyncSign(Data, offset, length, Signature, 0, Size, inputIsHash, AsyncPars, AsyncData, AsyncState);
            }
            else {
                result = initiateAsyncSign(Data, offset, length, Signature, 0, Size, inputIsHash, AsyncSignMethod, AsyncState);
            }
            // On failure the pre-signed stream is discarded. On success the Size bytes the second
            // pass produced are written and the stream is closed under the current FDCTransactionID.
            if (result != 0) {
                SBDCDef.defaultDCRequestFactory().getStateStorage().discardPreSignedStream(Stream);
            }
            else {
                Stream.write(Signature, 0, TSBInteger.assign(Size));
                SBDCDef.defaultDCRequestFactory().getStateStorage().closePreSignedStream(Stream, TSBString.assign(FDCTransactionID));
            }
        }
        else {
            result = 0x202A;
        }
        return result;
    }

    /**
     * Stream form of timestamp. The length is narrowed to int for loadFromStream, and nothing is
     * written unless timestamping returns 0.
     */
    public final int timestamp(TElStream InStream, TElStream OutStream, long length) {
        int result = 0;
        TElPKCS7Message Message = null;
        int size = (int)length;

        if (FTSPClient != null) {
            Message = new TElPKCS7Message();
            try {
                result = Message.loadFromStream(InStream, size);
                if (result == 0) {
                    if (Message.getContentType().fpcOrdinal() == 1) {
                        result = timestampMessage(Message);
                        if (result == 0) {
                            Message.saveToStream(OutStream);
                        }
                    }
                    else {
                        result = 0x200B;
                    }
                }
            }
            finally {
                Object[] tmp_Message = {Message};
                SBUtils.freeAndNil(tmp_Message);
            }
        }
        else {
            result = 0x2019;
        }
        return result;
    }

    public final int initiateAsyncSign(TElStream InStream, TElStream OutStream, boolean inputIsHash, TSBObject AsyncState, long length) {
        int result = 0;
        result = internalInitiateAsyncSign(InStream, OutStream, inputIsHash, null,
                TSBDCAsyncSignMethod.asmPKCS1, SBUtils.emptyArray(), AsyncState, length);
        return result;
    }

    /**
     * Stream signing: Size stays 0 and Signature stays empty because the output goes to OutStream,
     * and inputIsHash is passed on as the detached flag.
     */
    public int sign(TElStream InStream, TElStream OutStream, boolean inputIsHash, long length) {
        int result = 0;
        TSBInteger Size = new TSBInteger();
        byte[] Signature = new byte[0];

        SBUtils.checkLicenseKey(5);
        if (1 - (SBUtils.getTimeLen() & 0xFFFFFFFFl) != 0) {
            SBMessages.tickCounter();
        }
        FErrorInfo = "";
        TSBInteger.assign(0).fpcDeepCopy(Size);
        if (FSignatureType.fpcOrdinal() == 0) {
            result = signPublicKey(null, 0, 0, Signature, 0, Size, InStream, OutStream, length, inputIsHash);
        }
        else {
            if (FSignatureType.fpcOrdinal() == 1) {
                result = signMAC(null, 0, 0, Signature, 0, Size, InStream, OutStream, length, inputIsHash);
            }
            else {
                result = 0x2011;
            }
        }
        return result;
    }

    /**
     * Stream form of timestampCountersignature, with the same int narrowing of the length and the
     * same return codes as timestamp.
     */
    public final int timestampCountersignature(TElStream InStream, TElStream OutStream, int index, long length) {
        int result = 0;
        TElPKCS7Message Message = null;
        int[] indexes = new int[0];
        int size = (int)length;

        if (FTSPClient != null) {
            Message = new TElPKCS7Message();
            try {
                result = Message.loadFromStream(InStream, size);
                if (result == 0) {
                    if (Message.getContentType().fpcOrdinal() == 1) {
                        indexes = (int[]) system.fpc_setlength_dynarr_generic(indexes, new int[1], false, true);
                        indexes[0] = index;
                        result = timestampCountersignatures(Message, indexes);
                        if (result == 0) {
                            Message.saveToStream(OutStream);
                        }
                    }
                    else {
                        result = 0x200B;
                    }
                }
            }
            finally {
                Object[] tmp_Message = {Message};
                SBUtils.freeAndNil(tmp_Message);
            }
        }
        else {
            result = 0x2019;
        }
        return result;
    }

    public final int initiateAsyncSign(TElStream InStream, TElStream OutStream, boolean inputIsHash, TElDCParameters AsyncPars, byte[] AsyncData, TSBObject AsyncState, long length) {
        int result = 0;
        result = internalInitiateAsyncSign(InStream, OutStream, inputIsHash, AsyncPars,
                TSBDCAsyncSignMethod.asmPKCS1, AsyncData, AsyncState, length);
        return result;
    }

    public final int initiateAsyncSign(TElStream InStream, TElStream OutStream, boolean inputIsHash,
            TSBDCAsyncSignMethod AsyncSignMethod, TSBObject AsyncState, long length) {
        int result = 0;

        result = internalInitiateAsyncSign(InStream, OutStream, inputIsHash, null,
                AsyncSignMethod, SBUtils.emptyArray(), AsyncState, length);
        return result;
    }

    public final int initiateAsyncSign(TElStream InStream, TElStream OutStream, boolean inputIsHash, TElDCParameters AsyncPars, TSBDCAsyncSignMethod AsyncSignMethod, byte[] AsyncData,
                                       TSBObject AsyncState, long length) {
        int result = 0;
        result = internalInitiateAsyncSign(InStream, OutStream, inputIsHash, AsyncPars, AsyncSignMethod, AsyncData, AsyncState, length);
        return result;
    }

    public final int initiateAsyncSign(TElStream InStream, boolean inputIsHash, TSBObject AsyncState, long length) {
        int result = 0;
        result = internalInitiateAsyncSign(InStream, inputIsHash, null, TSBDCAsyncSignMethod.asmPKCS1, SBUtils.emptyArray(), AsyncState, length);
        return result;
    }

    /**
     * Sets only the operation, async and extra-space fields; the remaining settings come from the
     * field initializers, which hold the same defaults as the other constructor.
     */
    public TElMessageSigner() {
        super();
        FErrorInfo = "";
        FOperationType = TSBSignOperationType.sotGeneric;
        FAsyncState = null;
        FExtraSpace = 0;
        FAsyncSignMethod = TSBDCAsyncSignMethod.asmPKCS1;
        FInputIsHash = false;
    }

    public final int initiateAsyncSign(TElStream InStream, boolean inputIsHash, TSBDCAsyncSignMethod AsyncSignMethod, TSBObject AsyncState, long length) {
        int result = 0;
       result = internalInitiateAsyncSign(InStream, inputIsHash, null, AsyncSignMethod, SBUtils.emptyArray(), AsyncState, length);
        return result;
    }

    public final int initiateAsyncSign(TElStream InStream, boolean inputIsHash, TElDCParameters AsyncPars, byte[] AsyncData, TSBObject AsyncState, long length) {
        int result = 0;
        result = internalInitiateAsyncSign(InStream, inputIsHash, AsyncPars,
                TSBDCAsyncSignMethod.asmPKCS1, AsyncData, AsyncState, length);
        return result;
    }

    public final int initiateAsyncSign(TElStream InStream, boolean inputIsHash, TElDCParameters AsyncPars, TSBDCAsyncSignMethod AsyncSignMethod, byte[] AsyncData, TSBObject AsyncState, long length) {
        int result = 0;
        result = internalInitiateAsyncSign(InStream, inputIsHash, AsyncPars, AsyncSignMethod, AsyncData, AsyncState, length);
        return result;
    }

    /**
     * Stream counterpart of the buffer preparation, with the same field handling and finally-block
     * cleanup; signature type ordinals other than 0 return 0x2011.
     */
    public final int internalInitiateAsyncSign(TElStream InStream, TElStream OutStream, boolean inputIsHash, TElDCParameters AsyncPars, TSBDCAsyncSignMethod AsyncSignMethod,
            byte[] AsyncData, TSBObject AsyncState, long length) {
        int result = 0;

        if (FSignatureType.fpcOrdinal() == 0) {
            FOperationType = TSBSignOperationType.sotAsyncPrepare;
            try {
                FAsyncPars = AsyncPars;
                FAsyncData = SBUtils.cloneArray(AsyncData);
                if (AsyncPars == null) {
                    FAsyncSignMethod = AsyncSignMethod;
                }
                else {
                FAsyncSignMethod = AsyncPars.getAsyncSignMethod();
                }
                result = sign(InStream, OutStream, inputIsHash, length);
                if (result == 0) {
                    TSBObject.assign((Object) FAsyncState).fpcDeepCopy(AsyncState);
                }
            }
            finally {
                FOperationType = TSBSignOperationType.sotGeneric;
                FAsyncState = null;
                byte[][] tmp_FAsyncData = new byte[1][];
                system.fpc_initialize_array_dynarr(tmp_FAsyncData, 0);
                tmp_FAsyncData[0] = FAsyncData;
                SBUtils.releaseArray(tmp_FAsyncData);
                FAsyncData = tmp_FAsyncData[0];
            }
        }
        else {
            result = 0x2011;
        }
        return result;
    }

    /**
     * Prepares into state storage: the pre-signed output is written straight into a storage
     * stream, which is closed under FDCTransactionID on success and discarded otherwise.
     */
    public final int internalInitiateAsyncSign(TElStream InStream, boolean inputIsHash, TElDCParameters AsyncPars, TSBDCAsyncSignMethod AsyncSignMethod, byte[] AsyncData,
                                               TSBObject AsyncState, long length) {
        int result = 0;
        TElStream Stream = null;
        if (SBDCDef.defaultDCRequestFactory().getStateStorage() != null) {
            try {
                Stream = SBDCDef.defaultDCRequestFactory().getStateStorage().createStreamForPreSignedData();
            }
            catch (java.lang.Exception __exv0) {
                if (SBUtils.defaultExceptionHandler(__exv0)) {
                    throw __exv0;
                }
                result = 0x202B;
                return result;
            }
            if (AsyncPars != null) {
                result = initiateAsyncSign(InStream, Stream, inputIsHash, AsyncPars, AsyncData, AsyncState, length);
            }
            else {
                result = initiateAsyncSign(InStream, Stream, inputIsHash, AsyncSignMethod, AsyncState, length);
            }
            if (result != 0) {
                SBDCDef.defaultDCRequestFactory().getStateStorage().discardPreSignedStream(Stream);
            }
            else {
                SBDCDef.defaultDCRequestFactory().getStateStorage().closePreSignedStream(Stream, TSBString.assign(FDCTransactionID));
            }
        }
        else {
            result = 0x202A;
        }
        return result;
    }

	/**
	 * Throws any Throwable without a checked-exception declaration by way of an unchecked generic
	 * cast. It never returns, and callers write throw rethrow$(...) so the compiler sees the path
	 * end.
	 */
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
