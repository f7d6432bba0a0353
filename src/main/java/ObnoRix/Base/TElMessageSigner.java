package ObnoRix.Base;

import ObnoRix.DC.TElDCParameters;

import java.util.Date;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElMessageSigner extends TElMessageProcessor {
    protected TElCustomCertStorage FCertStorage;
    protected TElPKCS7Attributes FAAttributes;
    protected TElPKCS7Attributes FUAttributes;
    protected boolean FIncludeCertificates;
    protected boolean FIncludeChain;
    protected int FAlgorithm;
    protected int FMacAlgorithm;
    
    protected boolean FUseUndefSize;

    protected TElCustomCertStorage FRecipientCerts;
    protected TSBMessageSignatureType FSignatureType;
    protected boolean FUsePSS;
    protected short FSigningOptions;

    protected byte[] FContentType;
    protected byte[] FDigestEncryptionAlgorithm;
    protected byte[] FDataHash;

    protected TElCustomTSPClient FTSPClient;
    protected Date FSigningTime;
    protected TSBString FDCTransactionID = new TSBString();

    protected TSBSignOperationType FOperationType;
    protected TElDCAsyncState FAsyncState;
    protected int FExtraSpace;
    protected TSBDCAsyncSignMethod FAsyncSignMethod;
    protected boolean FInputIsHash;
    protected byte[] FAsyncData;
    protected TElDCParameters FAsyncPars;

    public static final boolean processPreSignedBlob(PreSignedBlobVars vars) {
        long availableBytes = 0;
        vars.DataOffset = 0;
        vars.DataSize = 0;
        boolean isValid = false;
        byte[] header = new byte[0];
        if (vars.InStream != null) {
            if (vars.InCount != 0) {
                long pos = vars.InStream.getPosition();
                availableBytes = MixedHelpers.clampToRemaining(vars.InStream, pos, vars.InCount);
            } else {
                long pos = vars.InStream.getPosition();
                availableBytes = vars.InStream.getLength() - pos;
            }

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
                    if ((vars.InStream != null) ? (availableBytes - 10) >= dataSize: ((vars.InSize - 10) >= dataSize)) {
                        isValid = true;
                    }
                }
            }
        }
        return isValid;
    }

    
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

    public static byte[] extractAdditionalDataFromAsyncState(Class<? extends TElMessageSigner> type, TElDCAsyncState state) {
        return SBDCDef.defaultDCRequestFactory().extractAdditionalData(state);
    }

    static { 
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() { 
    }
    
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
  
    public final int calculateEstimatedSize(int len, boolean skipDataCopy) {
        int Result = 0;
        byte[] buf = new byte[0];
        if (FOperationType.fpcOrdinal() != 0
            || (FCertStorage != null || getSignatureType().fpcOrdinal() != 0)
                && (FRecipientCerts != null || getSignatureType().fpcOrdinal() != 1)) {
                TElPKCS7Message msg = new TElPKCS7Message();
                try {
                    if (getSignatureType().fpcOrdinal() != 0) {
                        if (getSignatureType().fpcOrdinal() == 1) {
                            msg.setContentType(TSBPKCS7ContentType.ctAuthenticatedData);
                            if (FRecipientCerts != null) {
                                FRecipientCerts.exportTo(msg.getAuthenticatedData().getOriginatorCertificates());
                            }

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
                                        buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[(FRecipientCerts.getCertificate(i).getPublicKeySize() >>> 3) + 4], false, true);
                                        msg.getAuthenticatedData().getRecipient(ind).setEncryptedKey(SBUtils.cloneArray(buf));
                                    }
                                    while (!(stop <= i));
                                }
                            }

                            msg.getAuthenticatedData().setMacAlgorithm(SBUtils.bytesOfString(""));
                            msg.getAuthenticatedData().setDigestAlgorithm(SBUtils.bytesOfString(""));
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
                    msg.saveToBuffer(out1, out2);

                    Result = out2[0];

                    // compensate for TSP block
                    if ((FTSPClient != null) && (msg.getContentType().fpcOrdinal() == 1)) {
                        Result += (msg.getSignedData().getSignerCount() << 12) + 2048;
                    }
                }
                finally {
                    Object[] oc = { msg };
                    SBUtils.freeAndNil(oc);
                    msg = (TElPKCS7Message) oc[0];
                }
                
                if (((((int)(FOperationType.fpcOrdinal() - 1)) ^ 0x80000000) < ((int) 0x80000002))) {	// operation types with ordinal 1 or 2
					if ((FCertStorage == null) || (FCertStorage.getCount() == 0)) {
						Result += 4096;
					}
					Result += 2048;
				}

            Result += FExtraSpace;
        }
        return Result;
    }

    public final int completeAsyncSign(byte[] InBuffer, int InIndex, int InSize, byte[] OutBuffer, int OutIndex, TSBInteger DestSize, TElDCAsyncState AsyncState) {
        int Result = 0;
        Result = internalCompleteAsyncSign(InBuffer, InIndex, InSize, OutBuffer, OutIndex, DestSize, null, null, 0, AsyncState);
        return Result;
    }

    public int countersign(byte[] Signature, byte[] OutBuffer, TSBInteger DestSize) {
        int Result = 0;
        FErrorInfo = "";
        Result = internalCountersign(Signature, 0, (int) (Signature != null ? (int) Signature.length : 0), OutBuffer, 0, DestSize, null, null, 0);
        return Result;
    }

}
