package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public final class SBRSA {

    public static final boolean signPSS(byte[] Data, int OID, int SaltSize, int MGF,
              int Reserved, byte[] PrivateKey, int PrivateKeyIndex, int PrivateKeyLen, byte[][] Signature,
              int SigIndex, int[] SigLen, TElRSAAntiTimingParams AntiTiming) {
        boolean Result;
        byte[][] LocalModulus;
        int[] LocalModulusLen = new int[1];
        byte[][] LocalPublicExponent;
        int[] LocalPublicExponentLen = new int[1];
        byte[][] LocalPrivateExponent;
        int[] LocalPrivateExponentLen = new int[1];

        LocalModulus = new byte[][]{new byte[0]};
        LocalModulusLen[0] = 0;
        LocalPublicExponent = new byte[][]{new byte[0]};
        LocalPublicExponentLen[0] = 0;
        LocalPrivateExponent = new byte[][]{new byte[0]};
        LocalPrivateExponentLen[0] = 0;

        Result = false;
        // The first pass only reports the component lengths
        decodePrivateKey(PrivateKey, LocalModulus, LocalModulusLen, LocalPublicExponent, LocalPublicExponentLen, LocalPrivateExponent, LocalPrivateExponentLen);
        // Signing proceeds only if the key reports non-zero lengths for the modulus and both
        // exponents. Buffers of exactly those sizes are then allocated for the second pass.
        if ((LocalModulusLen[0] > 0) && (LocalPublicExponentLen[0] > 0) && (LocalPrivateExponentLen[0] > 0)) {
            LocalModulus[0] = (byte[])system.fpc_setlength_dynarr_generic(LocalModulus[0], new byte[(int)(int)(LocalModulusLen[0])], false, true);
            LocalPublicExponent[0] = (byte[])system.fpc_setlength_dynarr_generic(LocalPublicExponent[0], new byte[(int)(int)(LocalPublicExponentLen[0])], false, true);
            LocalPrivateExponent[0] = (byte[])system.fpc_setlength_dynarr_generic(LocalPrivateExponent[0], new byte[(int)(int)(LocalPrivateExponentLen[0])], false, true);

            if (decodePrivateKey(PrivateKey, LocalModulus, LocalModulusLen, LocalPublicExponent, LocalPublicExponentLen, LocalPrivateExponent, LocalPrivateExponentLen)) {
                // Local holders let the inner call replace the signature array and length, and
                // both are passed back to the caller.
                byte[][] LocalSignature = new byte[][]{Signature[0]};
                int[] LocalSigLen = new int[]{SigLen[0]};
                Result = signPSS(Data, OID, SaltSize, MGF, Reserved, LocalModulus[0], 0, LocalModulusLen[0], LocalPublicExponent[0], 0, LocalPublicExponentLen[0], LocalPrivateExponent[0], 0, LocalPrivateExponentLen[0], LocalSignature, SigIndex, LocalSigLen, AntiTiming);
                Signature[0] = LocalSignature[0];
                SigLen[0] = LocalSigLen[0];
            }
        }

        return Result;
    }

    public static final boolean decodePrivateKey(byte[] Buffer, byte[][] Modulus,
              int[] ModulusLen, byte[][] PublicExponent, int[] PublicExponentLen, byte[][] PrivateExponent,
              int[] PrivateExponentLen, byte[][] Prime1, int[] Prime1Len, byte[][] Prime2,
              int[] Prime2Len, byte[][] Exponent1, int[] Exponent1Len, byte[][] Exponent2,
              int[] Exponent2Len, byte[][] Coefficient, int[] CoeffLen) {
        boolean Result;
        TElASN1ConstrainedTag parsedTag;
        TElASN1ConstrainedTag sequenceTag;
        int i;
        boolean bufferTooSmall;

        Result = false;
        parsedTag = TElASN1ConstrainedTag.createInstance();
        try {
            // The input must start with a constructed SEQUENCE (tag 0x30). Only its first element
            // is looked at, so any data after it is ignored.
            if (parsedTag.loadFromBuffer(Buffer) && (parsedTag.getCount() >= 1) && ((parsedTag.getField(0).getTagId() & 0xff) == 0x30) && (parsedTag.getField(0).getIsConstrained())) {
                sequenceTag = (TElASN1ConstrainedTag)parsedTag.getField(0);
                // Exactly nine elements are accepted: a version followed by eight key components,
                // in the order copied below.
                if (sequenceTag.getCount() == 9) {
                    // Each of the nine elements, at index 0 to 8, must be a primitive INTEGER (tag
                    // 2), or decoding fails.
                    i = -1;
                    do {
                        i++;
                        if (((sequenceTag.getField(i).getTagId() & 0xff) != 2) || (sequenceTag.getField(i).getIsConstrained())) {
                            return Result;
                        }
                    } while (!(i >= 8));

                    byte[] localContentC0 = ((TElASN1SimpleTag)sequenceTag.getField(0)).getContent();
                    // The version INTEGER must be exactly one byte equal to zero; an empty or
                    // missing content fails here, before any length is written back.
                    if (((localContentC0 != null) ? localContentC0.length : 0) != 1 || (localContentC0[0] < 0 ? ((localContentC0[0]) + 256) : localContentC0[0]) != 0) {
                        return Result;
                    }

                    // The incoming lengths are capacities. A buffer fails when its matching
                    // INTEGER has more content bytes than that capacity. Copying only happens if
                    // every buffer fits.
                    bufferTooSmall = ((((localContentC0 = ((TElASN1SimpleTag)sequenceTag.getField(1)).getContent()) != null ) ? localContentC0.length : 0) > ModulusLen[0]) ||
                                     ((((localContentC0 = ((TElASN1SimpleTag)sequenceTag.getField(2)).getContent()) != null ) ? localContentC0.length : 0) > PublicExponentLen[0]) ||
                                     ((((localContentC0 = ((TElASN1SimpleTag)sequenceTag.getField(3)).getContent()) != null ) ? localContentC0.length : 0) > PrivateExponentLen[0]) ||
                                     ((((localContentC0 = ((TElASN1SimpleTag)sequenceTag.getField(4)).getContent()) != null ) ? localContentC0.length : 0) > Prime1Len[0]) ||
                                     ((((localContentC0 = ((TElASN1SimpleTag)sequenceTag.getField(5)).getContent()) != null ) ? localContentC0.length : 0) > Prime2Len[0]) ||
                                     ((((localContentC0 = ((TElASN1SimpleTag)sequenceTag.getField(6)).getContent()) != null ) ? localContentC0.length : 0) > Exponent1Len[0]) ||
                                     ((((localContentC0 = ((TElASN1SimpleTag)sequenceTag.getField(7)).getContent()) != null ) ? localContentC0.length : 0) > Exponent2Len[0]) ||
                                     ((((localContentC0 = ((TElASN1SimpleTag)sequenceTag.getField(8)).getContent()) != null ) ? localContentC0.length : 0) > CoeffLen[0]);

                    // The required lengths are reported even when the buffers are too small
                    ModulusLen[0] = ((localContentC0 = ((TElASN1SimpleTag)sequenceTag.getField(1)).getContent()) != null) ? localContentC0.length : 0;
                    PublicExponentLen[0] = ((localContentC0 = ((TElASN1SimpleTag)sequenceTag.getField(2)).getContent()) != null) ? localContentC0.length : 0;
                    PrivateExponentLen[0] = ((localContentC0 = ((TElASN1SimpleTag)sequenceTag.getField(3)).getContent()) != null) ? localContentC0.length : 0;
                    Prime1Len[0] = ((localContentC0 = ((TElASN1SimpleTag)sequenceTag.getField(4)).getContent()) != null) ? localContentC0.length : 0;
                    Prime2Len[0] = ((localContentC0 = ((TElASN1SimpleTag)sequenceTag.getField(5)).getContent()) != null) ? localContentC0.length : 0;
                    Exponent1Len[0] = ((localContentC0 = ((TElASN1SimpleTag)sequenceTag.getField(6)).getContent()) != null) ? localContentC0.length : 0;
                    Exponent2Len[0] = ((localContentC0 = ((TElASN1SimpleTag)sequenceTag.getField(7)).getContent()) != null) ? localContentC0.length : 0;
                    CoeffLen[0] = ((localContentC0 = ((TElASN1SimpleTag)sequenceTag.getField(8)).getContent()) != null) ? localContentC0.length : 0;
                    // Once the structure has been checked, the actual lengths are always written
                    // back, even on failure. A caller can therefore call once with zero capacities
                    // to learn the sizes, then allocate and call again. If parsing fails earlier,
                    // the lengths are left as they were.
                    if (bufferTooSmall)
                        return Result;

                    SBUtils.sbMove(((TElASN1SimpleTag)sequenceTag.getField(1)).getContent(), 0, Modulus[0], 0, ModulusLen[0]);
                    SBUtils.sbMove(((TElASN1SimpleTag)sequenceTag.getField(2)).getContent(), 0, PublicExponent[0], 0, PublicExponentLen[0]);
                    SBUtils.sbMove(((TElASN1SimpleTag)sequenceTag.getField(3)).getContent(), 0, PrivateExponent[0], 0, PrivateExponentLen[0]);
                    SBUtils.sbMove(((TElASN1SimpleTag)sequenceTag.getField(4)).getContent(), 0, Prime1[0], 0, Prime1Len[0]);
                    SBUtils.sbMove(((TElASN1SimpleTag)sequenceTag.getField(5)).getContent(), 0, Prime2[0], 0, Prime2Len[0]);
                    SBUtils.sbMove(((TElASN1SimpleTag)sequenceTag.getField(6)).getContent(), 0, Exponent1[0], 0, Exponent1Len[0]);
                    SBUtils.sbMove(((TElASN1SimpleTag)sequenceTag.getField(7)).getContent(), 0, Exponent2[0], 0, Exponent2Len[0]);
                    SBUtils.sbMove(((TElASN1SimpleTag)sequenceTag.getField(8)).getContent(), 0, Coefficient[0], 0, CoeffLen[0]);
                    Result = true;
                }
            }
        } finally {
            // The parsed tree is freed in every case, including the early returns from the tag
            // checks.
            Object[] tempObjArray = new Object[1];
            tempObjArray[0] = parsedTag;
            SBUtils.freeAndNil(tempObjArray);
            parsedTag = (TElASN1ConstrainedTag)tempObjArray[0];
        }
        return Result;
    }

    public static final boolean externalGenerate(int Bits, byte[][] Modulus, int[] ModulusLen,
              byte[][] PublicExponent, int[] PublicExponentLen, byte[][] PrivateExponent, int[] PrivateExponentLen,
              byte[][] PrivateKeyBlob, int[] PrivateKeyBlobLen, TSBMathProgressFunc ProgressFunc, TObject Data) {
        ProgressFunc.fpcDeepCopy(new TSBMathProgressFunc());

        boolean Result;
        byte[] LocalModulus = new byte[0];
        byte[] LocalPublicExponent = new byte[0];
        byte[] LocalPrivateExponent = new byte[0];
        byte[] LocalPrime1 = new byte[0];
        byte[] LocalPrime2 = new byte[0];
        byte[] LocalExponent1 = new byte[0];
        byte[] LocalExponent2 = new byte[0];
        byte[] LocalCoefficient = new byte[0];

        Result = false;
        // Bits is converted to whole bytes, truncating any remainder.
        int ModulusBytes = Bits >>> 3;
        int MinPrivateKeyLen = Asn1SizeEstimator.estimateSize(ModulusBytes << 2, (ModulusBytes >>> 1) + 1, 5, 64);
        // If any buffer is too small, no key is generated. The required sizes are written back
        // instead and false is returned. For example, Bits = 2048 gives ModulusBytes = 256.
        if (ModulusBytes <= ModulusLen[0] && ModulusBytes <= PrivateExponentLen[0] && PublicExponentLen[0] >= 4 && PrivateKeyBlobLen[0] >= MinPrivateKeyLen) {
            try {
                byte[][] ModulusRef = new byte[][]{LocalModulus};
                byte[][] PublicExponentRef = new byte[][]{LocalPublicExponent};
                byte[][] PrivateExponentRef = new byte[][]{LocalPrivateExponent};
                byte[][] Prime1Ref = new byte[][]{LocalPrime1};
                byte[][] Prime2Ref = new byte[][]{LocalPrime2};
                byte[][] Exponent1Ref = new byte[][]{LocalExponent1};
                byte[][] Exponent2Ref = new byte[][]{LocalExponent2};
                byte[][] CoefficientRef = new byte[][]{LocalCoefficient};
                intExternalGenerate(Bits, ModulusRef, PublicExponentRef, PrivateExponentRef, Prime1Ref, Prime2Ref, Exponent1Ref, Exponent2Ref, CoefficientRef);
                LocalModulus = ModulusRef[0];
                LocalPublicExponent = PublicExponentRef[0];
                LocalPrivateExponent = PrivateExponentRef[0];
                LocalPrime1 = Prime1Ref[0];
                LocalPrime2 = Prime2Ref[0];
                LocalExponent1 = Exponent1Ref[0];
                LocalExponent2 = Exponent2Ref[0];
                LocalCoefficient = CoefficientRef[0];

                boolean Encoded;
                try {
                    // The output lengths are overwritten with the sizes actually generated, which
                    // may be smaller than the capacities passed in.
                    ModulusLen[0] = (LocalModulus != null ? LocalModulus.length : 0);
                    SBUtils.sbMove(LocalModulus, 0, Modulus[0], 0, ModulusLen[0]);

                    PublicExponentLen[0] = (LocalPublicExponent != null ? LocalPublicExponent.length : 0);
                    SBUtils.sbMove(LocalPublicExponent, 0, PublicExponent[0], 0, PublicExponentLen[0]);

                    PrivateExponentLen[0] = (LocalPrivateExponent != null ? LocalPrivateExponent.length : 0);
                    SBUtils.sbMove(LocalPrivateExponent, 0, PrivateExponent[0], 0, PrivateExponentLen[0]);

                    // A separate holder is used so the callee can replace the blob array and its
                    // length, and the caller still sees the result.
                    byte[][] CT = new byte[][]{PrivateKeyBlob[0]};
                    int[] CT_Len = new int[]{PrivateKeyBlobLen[0]};

                    Encoded = encodePrivateKey(LocalModulus, LocalPublicExponent, LocalPrivateExponent, LocalPrime1, LocalPrime2, LocalExponent1, LocalExponent2, LocalCoefficient, CT, CT_Len);

                    PrivateKeyBlob[0] = CT[0];
                    PrivateKeyBlobLen[0] = CT_Len[0];
                } finally {
                    // The generated components go to releaseArrays in a finally block, so this
                    // runs even when encoding throws.
                    SBUtils.releaseArrays(new byte[][]{LocalModulus}, new byte[][]{LocalPublicExponent},
                            new byte[][]{LocalPrivateExponent}, new byte[][]{LocalPrime1}, new byte[][]{LocalPrime2},
                            new byte[][]{LocalExponent1}, new byte[][]{LocalExponent2}, new byte[][]{LocalCoefficient});
                }
                // The result depends only on whether encoding the private key blob succeeded.
                Result = Encoded;
            } catch (Exception E) {
                // The exception is rethrown only when the handler returns true. Otherwise it is
                // swallowed and false is returned.
                if (SBUtils.defaultExceptionHandler(E))
                    throw E;
            }
        } else {
            ModulusLen[0] = ModulusBytes;
            PrivateExponentLen[0] = ModulusBytes;
            PublicExponentLen[0] = ModulusBytes;
            PrivateKeyBlobLen[0] = MinPrivateKeyLen;
        }

        return Result;
    }

    public static final boolean validateSignature(byte[] Data, byte[] PrivateKey, byte[] Signature) {
        boolean Result;
        byte[][] LocalModulus;
        int[] LocalModulusLen = new int[1];
        byte[][] LocalPublicExponent;
        int[] LocalPublicExponentLen = new int[1];
        byte[][] LocalPrivateExponent;
        int[] LocalPrivateExponentLen = new int[1];

        // All buffers start empty so that the first decode pass copies nothing and only reports
        // lengths.
        LocalModulus = new byte[][]{new byte[0]};
        LocalModulusLen[0] = 0;
        LocalPublicExponent = new byte[][]{new byte[0]};
        LocalPublicExponentLen[0] = 0;
        LocalPrivateExponent = new byte[][]{new byte[0]};
        LocalPrivateExponentLen[0] = 0;

        Result = false;
        // The first pass only reports the component lengths
        decodePrivateKey(PrivateKey, LocalModulus, LocalModulusLen, LocalPublicExponent, LocalPublicExponentLen, LocalPrivateExponent, LocalPrivateExponentLen);
        LocalModulus[0] = (byte[])system.fpc_setlength_dynarr_generic(LocalModulus[0], new byte[(int)(int)(LocalModulusLen[0])], false, true);
        LocalPublicExponent[0] = (byte[])system.fpc_setlength_dynarr_generic(LocalPublicExponent[0], new byte[(int)(int)(LocalPublicExponentLen[0])], false, true);
        LocalPrivateExponent[0] = (byte[])system.fpc_setlength_dynarr_generic(LocalPrivateExponent[0], new byte[(int)(int)(LocalPrivateExponentLen[0])], false, true);

        // Second pass into buffers sized from the first pass; false if the key cannot be decoded.
        if (decodePrivateKey(PrivateKey, LocalModulus, LocalModulusLen, LocalPublicExponent, LocalPublicExponentLen, LocalPrivateExponent, LocalPrivateExponentLen)) {
            LocalModulus[0] = (byte[])system.fpc_setlength_dynarr_generic(LocalModulus[0], new byte[(int)(int)(LocalModulusLen[0])], false, true);
            LocalPublicExponent[0] = (byte[])system.fpc_setlength_dynarr_generic(LocalPublicExponent[0], new byte[(int)(int)(LocalPublicExponentLen[0])], false, true);
            SBUtils.fillChar((byte[])system.fpc_setlength_dynarr_generic(LocalPrivateExponent[0], new byte[(int)(int)(LocalPrivateExponentLen[0])], false, true), 0,
                    (byte)(LocalPrivateExponentLen[0] & 0xff), 0);
            // Only the modulus and public exponent of the decoded key are used to check the
            // signature.
            Result = validateSignature(Data, LocalModulus[0], LocalPublicExponent[0], Signature);
        }
        return Result;
    }

    public static final boolean encrypt(byte[] Buffer, byte[][] Data, int[] DataLen, TLInt Modulus,
              TLInt PublicExponent) {
        boolean Result;
        int ModulusBytes;
        int mlen;
        byte[] BT;
        int p;
        TLInt Z;
        TLInt L1;

        Result = false;
        byte[] BT_Init = new byte[0];

        SBUtils.intCheckA();
        // Upper bound for the output size in bytes, at four bytes per unit of Length.
        ModulusBytes = Modulus.Length << 2;
        // If the output buffer is too small, only the required size is reported and false is
        // returned; nothing is encrypted.
        if (ModulusBytes > DataLen[0]) {
            DataLen[0] = ModulusBytes;
        } else {
            // This is the modulus size in whole bytes, rounded up from the bit count. 1024 bits
            // gives 128 and 1025 bits gives 129.
            mlen = (int)(((SBMath.lBitCount(Modulus) & 0xffffffffL) - 1L >>> 3) + 1L);
            // The message may be at most mlen - 11 bytes. This guarantees at least eight padding
            // bytes, for example at most 117 bytes for a 128-byte modulus.
            if ((((Buffer != null) ? Buffer.length : 0) <= mlen - 11)) {
                BT = BT_Init;
                BT = (byte[])system.fpc_setlength_dynarr_generic(BT, new byte[(int)mlen], false, true);
                BT[0] = 0;
                BT[1] = 2;
                p = ((Buffer != null) ? Buffer.length : 0) + 2;

                // Non-zero random padding bytes
                int LeftToI = BT.length - p;
                // PKCS#1 v1.5 type 2 block: 00 02, then non-zero random bytes, then 00, then the
                // message. With mlen = 128 and a 20-byte message, p = 22 and LeftToI = 106.
                // BT[2..106] gets 105 random bytes, BT[107] is 0 and the message goes in
                // BT[108..127].
                if (LeftToI >= 2) {
                    int i = 1;
                    do {
                        i++;
                        do {
                            // Zero bytes are redrawn, because a zero inside the padding would be
                            // read as the end-of-padding marker.
                            BT[i] = (byte)((byte) ((int)SBRandom.sbRndGenerate(256) % 256));
                        } while (!((int)((int)(BT[i] < 0 ? ((BT[i]) + 256) : BT[i]) % 256) != 0));
                    } while (!(LeftToI <= i));
                }

                BT[BT.length - (((Buffer != null) ? Buffer.length : 0) + 1)] = 0;
                SBUtils.sbMove(Buffer, 0, BT, BT.length - (((Buffer != null) ? Buffer.length : 0)), ((Buffer != null) ? Buffer.length : 0));

                TLInt[] tempObjArray2 = new TLInt[1];
                SBMath.lCreate(tempObjArray2);
                Z = tempObjArray2[0];
                tempObjArray2 = new TLInt[1];
                SBMath.lCreate(tempObjArray2);
                L1 = tempObjArray2[0];

                TLInt[] tempObjArray3 = new TLInt[1];
                tempObjArray3[0] = Z;
                SBUtils.pointerToLInt(tempObjArray3, BT, BT.length);
                Z = tempObjArray3[0];

                TLInt[] tempObjArray4 = new TLInt[1];
                tempObjArray4[0] = L1;
                SBMath.lmModPower(Z, PublicExponent, Modulus, tempObjArray4, new TSBMathProgressFunc(), null, false);
                L1 = tempObjArray4[0];

                // Z is no longer needed once the exponentiation has produced L1.
                SBMath.lDestroy(new TLInt[]{Z});

                // Result is true only when the encrypted value fits in DataLen. L1 is destroyed on
                // both paths.
                if ((L1.Length << 2) <= DataLen[0]) {
                    byte[][] tempObjArray5 = new byte[1][];
                    system.fpc_initialize_array_dynarr(tempObjArray5, 0);
                    tempObjArray5[0] = Data[0];
                    int[] tempObjArray6 = new int[1];
                    tempObjArray6[0] = DataLen[0];
                    SBUtils.lIntToPointer(L1, tempObjArray5, tempObjArray6);
                    Data[0] = tempObjArray5[0];
                    DataLen[0] = tempObjArray6[0];
                    SBMath.lDestroy(new TLInt[]{L1});
                    Result = true;
                } else {
                    SBMath.lDestroy(new TLInt[]{L1});
                }
            }
        }
        return Result;
    }
}
