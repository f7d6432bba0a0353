package ObnoRix.Base;

import ObnoRix.DC.TElDCParameters;
import org.freepascal.rtl.system;

public class TElMessageSigner extends TElMessageProcessor {
    protected TElDCParameters FAsyncPars;
    protected TElCustomTSPClient FTSPClient;
    protected TSBString FDCTransactionID = new TSBString();
    protected TSBMessageSignatureType FSignatureType = TSBMessageSignatureType.mstPublicKey;
    protected TSBSignOperationType FOperationType;
    protected TElDCAsyncState FAsyncState;
    protected int FExtraSpace;
    protected TSBDCAsyncSignMethod FAsyncSignMethod;
    protected boolean FInputIsHash;
    protected byte[] FAsyncData;

    public final int timestampSignerInfo(TElPKCS7Signer Signer) {
        TElTSPReply Reply = null;
        TElHashFunction hash = null;
        byte[] digest = null;
        int result = 0x2014;
        Reply = new TElTSPReply();
        try {
            hash = new TElHashFunction(FTSPClient.getHashAlgorithm(), (TElCustomCryptoProvider) null);
            try {
                // The timestamp covers a hash of the signer's encrypted digest, not the content,
                // and uses the TSP client's hash algorithm.
                hash.update(SBUtils.cloneArray(Signer.getEncryptedDigest()));
                digest = hash.finish();
            }
            finally {
                Object[] tmp_hash = {hash};
                SBUtils.freeAndNil(tmp_hash);
            }
        }
        catch (EElHashFunctionUnsupportedError e) {
            // If the TSP client's hash algorithm is unsupported, the initial code is returned and
            // no request is sent. The hash object is freed in the finally block before this return
            // runs.
            return result;
        }
        result = FTSPClient.timestamp(digest, Reply);
        if (result == 0) {
            // A successful reply with an empty or null token still returns 0, but adds no
            // attribute.
            if (((Reply.ReplyCMS != null) ? Reply.ReplyCMS.length : 0) > 0) {
                // The attribute list grows by one and the token goes in the new last slot, so
                // existing unauthenticated attributes keep their indexes.
                int idx = Signer.getUnauthenticatedAttributes().getCount();
                Signer.getUnauthenticatedAttributes().setCount(idx + 1);
                Signer.getUnauthenticatedAttributes().setAttribute(idx, TByteArrayConst.assign(SBConstants.SB_OID_TIMESTAMP_TOKEN));
                Signer.getUnauthenticatedAttributes().getValue(idx).add(Reply.ReplyCMS);
            }
        }
        else {
            // A failed timestamp request is turned into success unless bit 0x0002 of the signing
            // options is set, so by default the signature is kept without a timestamp token.
            if ((getSigningOptions() & 0x0002) == 0) {
                result = 0;
            }
        }
        return result;
    }

    public final int completeAsyncSign(TElStream InStream, TElDCAsyncState State) {
        int result = 0;
        TSBInteger Size = new TSBInteger();
        byte[] Signature = null;
        Signature = new byte[0];
        TSBInteger.assign(0).fpcDeepCopy(Size);
        // Completion reads the pre-signed data from InStream, and there is no output stream. The
        // empty signature buffer and zero Size mean nothing is returned through them.
        result = internalCompleteAsyncSign(SBUtils.emptyArray(), 0, 0, Signature, 0, Size, null, InStream, 0, State);
        return result;
    }

    public int countersign(TElStream InStream, TElStream OutStream, long length) {
        int result = 0;
        TSBInteger Size = new TSBInteger();

        FErrorInfo = "";
        TSBInteger.assign(0).fpcDeepCopy(Size);
        // Countersigning works on streams only, so the buffer arguments are empty and Size is 0.
        result = internalCountersign(null, 0, 0, new byte[0], 0, Size, InStream, OutStream, length);
        return result;
    }

    public final int initiateAsyncSign(byte[] Data, int offset, int length, byte[] Signature, int index, TSBInteger Size, boolean inputIsHash, TElDCParameters AsyncPars,
                                       byte[] AsyncData, TSBObject AsyncState) {
        int result = 0;
        result = internalInitiateAsyncSign(Data, offset, length, Signature, index, Size, inputIsHash, AsyncPars,
                TSBDCAsyncSignMethod.asmPKCS1, AsyncData, AsyncState);
        return result;
    }

    public final int completeAsyncSign(byte[] Signature, int index, TSBInteger Size, TElDCAsyncState State) {
        int result = 0;
        // Completion from buffers only: the signature goes to Signature at index and its length to
        // Size, and no streams are used.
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

    public final int completeAsyncSign(TElStream InStream, TElStream OutStream, TElDCAsyncState State, long length) {
        int result = 0;
        TSBInteger Size = new TSBInteger();
        byte[] Signature = new byte[0];

        TSBInteger.assign(0).fpcDeepCopy(Size);
        // The empty buffer and zero Size route completion through the streams instead of a
        // signature array.
        result = internalCompleteAsyncSign(SBUtils.emptyArray(), 0, 0, Signature, 0, Size, InStream, OutStream, length, State);
        return result;
    }

    public final int initiateAsyncSign(byte[] Data, int offset, int length, boolean inputIsHash, TSBObject AsyncState) {
        int result = 0;
        // The PKCS#1 async sign method is used when none is given.
        result = initiateAsyncSign(Data, offset, length, inputIsHash, TSBDCAsyncSignMethod.asmPKCS1, AsyncState);
        return result;
    }

    public final int initiateAsyncSign(byte[] Data, int offset, int length, boolean inputIsHash, TElDCParameters AsyncPars, byte[] AsyncData, TSBObject AsyncState) {
        int result = 0;
        result = internalInitiateAsyncSign(Data, offset, length, inputIsHash, AsyncPars,
                TSBDCAsyncSignMethod.asmPKCS1, AsyncData, AsyncState);
        return result;
    }

    public final int sign(byte[] In, int offset, int length, byte[] Out, int index, TSBInteger OutSize, boolean inputIsHash) {
        byte[] input = SBUtils.cloneArray(In, offset, length);
        int result = 0;
        byte[] output = new byte[0];
        try {
            // The working output buffer takes the caller's OutSize as its capacity. The result is
            // copied into Out at index only on success, using the OutSize that the inner sign call
            // left behind.
            output = (byte[]) system.fpc_setlength_dynarr_generic(output, new byte[TSBInteger.assign(OutSize)], false, true);
            result = sign(input, output, OutSize, inputIsHash);
            if (result == 0) {
                SBUtils.sbMove(output, 0, Out, index, TSBInteger.assign(OutSize));
            }
        }
        finally {
            // Both temporary arrays are released on every exit, including when sign throws.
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

    public final int internalInitiateAsyncSign(byte[] Data, int offset, int length, boolean inputIsHash, TElDCParameters AsyncPars, TSBDCAsyncSignMethod AsyncSignMethod,
                                               byte[] AsyncData, TSBObject AsyncState) {
        int result = 0;
        TSBInteger Size = new TSBInteger();
        byte[] Signature = new byte[0];
        // The asynchronous state must be kept in the default DC request factory's state storage.
        // Without it the call returns 0x202A and signs nothing.
        if (SBDCDef.defaultDCRequestFactory().getStateStorage() != null) {
            TElStream Stream = null;
            try {
                Stream = SBDCDef.defaultDCRequestFactory().getStateStorage().createStreamForPreSignedData();
            }
            catch (java.lang.Exception __exv0) {
                // A failure to create the pre-signed stream is rethrown when the default exception
                // handler asks for it. Otherwise it is reported as 0x202B.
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
            // The buffer is sized from the length the first pass reported in Size. The second pass
            // must run with the same arguments so that the length still matches.
            Signature = (byte[]) system.fpc_setlength_dynarr_generic(Signature, new byte[TSBInteger.assign(Size)], false, true);
            if (AsyncPars != null) {
                result = initiateAsyncSign(Data, offset, length, Signature, 0, Size, inputIsHash, AsyncPars, AsyncData, AsyncState);
            }
            else {
                result = initiateAsyncSign(Data, offset, length, Signature, 0, Size, inputIsHash, AsyncSignMethod, AsyncState);
            }
            // On failure the pre-signed stream is discarded. On success the signature bytes are
            // written and the stream is closed under the current FDCTransactionID.
            if (result != 0) {
                SBDCDef.defaultDCRequestFactory().getStateStorage().discardPreSignedStream(Stream);
            }
            else {
                Stream.write(Signature, 0, (Signature != null)? Signature.length : 0);
                SBDCDef.defaultDCRequestFactory().getStateStorage().closePreSignedStream(Stream, TSBString.assign(FDCTransactionID));
            }
        }
        else {
            result = 0x202A;
        }
        return result;
    }

    public final int timestamp(TElStream InStream, TElStream OutStream, long length) {
        int result = 0;
        TElPKCS7Message Message = null;
        // The stream length is narrowed to int, so lengths beyond the int range wrap.
        int size = (int)length;

        if (FTSPClient != null) {
            Message = new TElPKCS7Message();
            try {
                result = Message.loadFromStream(InStream, size);
                if (result == 0) {
                    // Only a message whose content type has ordinal 1 can be timestamped. Anything
                    // else returns 0x200B and writes nothing to OutStream.
                    if (Message.getContentType().fpcOrdinal() == 1) {
                        result = timestampMessage(Message);
                        if (result == 0) {
                            // OutStream is written only when every signer was timestamped without
                            // error.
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

    public int sign(TElStream InStream, TElStream OutStream, boolean inputIsHash, long length) {
        int result = 0;
        TSBInteger Size = new TSBInteger();
        byte[] Signature = new byte[0];

        SBUtils.checkLicenseKey(5);
        if (1 - (SBUtils.getTimeLen() & 0xFFFFFFFFl) != 0) {
            SBMessages.tickCounter();
        }
        // The error text is cleared before each run, so it only reflects this call.
        FErrorInfo = "";
        // Size starts at 0 and no buffer is passed; the result is written to OutStream instead.
        TSBInteger.assign(0).fpcDeepCopy(Size);
        // Ordinal 0 is the default mstPublicKey type. Ordinal 1 goes to MAC signing, and any other
        // type returns 0x2011.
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
                        // The single countersignature index is wrapped in a one-element list for
                        // timestampCountersignatures.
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

    public TElMessageSigner() {
        super();
        FErrorInfo = "";
        // A new signer starts in generic mode with no pending async state and no extra space.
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

    public final int internalInitiateAsyncSign(TElStream InStream, TElStream OutStream, boolean inputIsHash, TElDCParameters AsyncPars, TSBDCAsyncSignMethod AsyncSignMethod,
            byte[] AsyncData, TSBObject AsyncState, long length) {
        int result = 0;

        // Asynchronous signing is only offered for the public-key signature type. Any other type
        // returns 0x2011.
        if (FSignatureType.fpcOrdinal() == 0) {
            // sign() is run in the async-prepare mode here. The finally block restores the generic
            // mode and clears FAsyncState and FAsyncData even when sign() throws, so a later plain
            // sign() is unaffected.
            FOperationType = TSBSignOperationType.sotAsyncPrepare;
            try {
                FAsyncPars = AsyncPars;
                FAsyncData = SBUtils.cloneArray(AsyncData);
                // Explicit AsyncPars take precedence: their sign method replaces the
                // AsyncSignMethod argument.
                if (AsyncPars == null) {
                    FAsyncSignMethod = AsyncSignMethod;
                }
                else {
                FAsyncSignMethod = AsyncPars.getAsyncSignMethod();
                }
                result = sign(InStream, OutStream, inputIsHash, length);
                if (result == 0) {
                    // FAsyncState is expected to be filled during sign(). It is copied to the
                    // caller only on success, before the finally block resets it to null.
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
                // The signed output is sent to the state storage's pre-signed stream instead of a
                // caller stream.
                result = initiateAsyncSign(InStream, Stream, inputIsHash, AsyncPars, AsyncData, AsyncState, length);
            }
            else {
                result = initiateAsyncSign(InStream, Stream, inputIsHash, AsyncSignMethod, AsyncState, length);
            }
            // As with the buffer variant, a failed run discards the stream and a successful one
            // closes it under FDCTransactionID.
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

}
