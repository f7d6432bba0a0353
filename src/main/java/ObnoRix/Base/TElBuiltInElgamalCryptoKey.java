/*
 * Holds an ElGamal key as byte arrays for the prime P, generator G, public value Y and secret X,
 * plus two flags that record whether a complete public part (P, G, Y) or secret part (P, G, X) is
 * present. Generation, import and setKeyProp fill the arrays and set the flags. Export,
 * getKeyProp, equals and matches read the arrays back. The prepare methods start an asynchronous
 * computation held in a single token. A second prepare is refused until cancelPreparation releases
 * that token, and asyncOperationFinished reports on it.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElBuiltInElgamalCryptoKey extends TElBuiltInCryptoKey {
    /**
     * Key material; every reader treats a null array as length 0, so a key built by the
     * no-argument constructor reads as empty rather than failing.
     */
    byte[] FP;
    byte[] FG;
    byte[] FY;
    byte[] FX;
    /**
     * Kept in step with the arrays by reAdjustKeyFlags and the import methods; generate sets both
     * directly.
     */
    boolean FPublicKey;
    boolean FSecretKey;
    /**
     * At most one pending asynchronous computation; non-null means the key is prepared and further
     * prepare calls throw.
     */
    TElPublicKeyComputationToken FToken;
    /**
     * Holds the inverse of the AKeepToken argument from the last prepare call.
     */
    boolean FReleaseToken;

    /**
     * Recomputes both flags from the current array lengths after setKeyProp changes one value, so
     * setting P, G and Y in any order turns the public flag on once the last of them is non-empty.
     */
    public static final void $setKeyProp$522$reAdjustKeyFlags($SBCryptoProvBuiltInPKI$$_fpc_nestedvars$122 nestedVars) {
        // The public part needs P, G and Y all non-empty; X plays no role here.
        if (((nestedVars.$self.FP != null ? nestedVars.$self.FP.length : 0) > 0) && ((nestedVars.$self.FG != null ? nestedVars.$self.FG.length : 0) > 0) && ((nestedVars.$self.FY != null ? nestedVars.$self.FY.length : 0) > 0)) {
            nestedVars.$self.FPublicKey = true;
        } else {
            nestedVars.$self.FPublicKey = false;
        }

        // The secret part needs P, G and X; a key can be secret without Y, for example after
        // setting only P, G and X.
        if (((nestedVars.$self.FP != null ? nestedVars.$self.FP.length : 0) > 0) && ((nestedVars.$self.FG != null ? nestedVars.$self.FG.length : 0) > 0) && ((nestedVars.$self.FX != null ? nestedVars.$self.FX.length : 0) > 0)) {
            nestedVars.$self.FSecretKey = true;
        } else {
            nestedVars.$self.FSecretKey = false;
        }

    }


    public TElBuiltInElgamalCryptoKey(TElCustomCryptoProvider aProvider) {
        super(aProvider);

        // Starts from empty arrays and false flags so every getter works on a fresh key.
        this.reset();
    }

    public boolean asyncOperationFinished()/*override*/ {
        // Without a token there is nothing running, so the answer is false rather than an
        // exception.
        return FToken == null ? false : FToken.getFinished();
    }

    public void cancelPreparation()/*override*/ throws InterruptedException {
        if (FToken != null) {
            try {
                // Cancellation may throw, including InterruptedException, which is why the release
                // sits in finally.
                FToken.cancel();
            } finally {
                // The token is handed over in a one-cell array so freeAndNil can clear the
                // reference; reading the cell back clears FToken, letting a later prepare call
                // succeed.
                Object[] tempVar = new Object[1];
                tempVar[0] = FToken;
                SBUtils.freeAndNil(tempVar);
                FToken = (TElPublicKeyComputationToken) tempVar[0];
            }
        }
    }

    public void clearPublic()/*override*/ {
        // reset also empties X and drops the secret flag, so this clears the whole key, not just
        // its public values.
        this.reset();
    }

    public void clearSecret()/*override*/ {
        // P, G and Y are untouched, so the public flag and getBits keep their values.
        FX = SBUtils.emptyArray();
        FSecretKey = false;
    }

    public TElCustomCryptoKey clone(TElCPParameters Params)/*override*/ {
        TElCustomCryptoKey copy;
        // Built through the provider constructor, so the copy starts with no token; a pending
        // computation is never shared with a clone.
        copy = new TElBuiltInElgamalCryptoKey(FCryptoProvider);
        TElBuiltInElgamalCryptoKey result = (TElBuiltInElgamalCryptoKey) copy;

        // Each array is passed through cloneArray and the flags copied as they are; Params is not
        // used.
        result.FP = SBUtils.cloneArray(FP);
        result.FG = SBUtils.cloneArray(FG);
        result.FY = SBUtils.cloneArray(FY);
        result.FX = SBUtils.cloneArray(FX);
        result.FSecretKey = FSecretKey;
        result.FPublicKey = FPublicKey;
        return result;
    }

    public TElCustomCryptoKey clonePublic(TElCPParameters Params)/*override*/ {
        TElCustomCryptoKey copy;
        copy = this.clone(Params);
        TElBuiltInElgamalCryptoKey result = (TElBuiltInElgamalCryptoKey) copy;

        // Dropping X and the secret flag after a full clone leaves P, G, Y and the public flag
        // exactly as in the source.
        result.FX = SBUtils.emptyArray();
        result.FSecretKey = false;
        return copy;
    }

    /**
     * Rejects any key whose getAlgorithm differs. P must match in length and content.
     * G and Y must match in length and content, and X too unless Public is set, so
     * with Public set a key pair equals its public half.
     */
    public boolean equals(TElCustomCryptoKey Key, boolean Public, TElCPParameters Params)/*override*/ {
        // Starts as an empty array so the finally block has something valid to release even if the
        // algorithm check throws.
        byte[] V = new byte[0];
        try {
            boolean result = false;
            // Keys of another algorithm never compare equal, whatever their properties hold.
            if (Key.getAlgorithm() != this.getAlgorithm()) {
                return result;
            }
            V = Key.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_P), null);
            // The length test runs first and short-circuits, so compareMem is only reached when
            // both arrays have the same length and cannot read past V.
            result = (V != null ? V.length : 0) == (this.FP != null ? this.FP.length : 0) && SBUtils.compareMem(FP, 0, V, 0, this.FP != null ? this.FP.length : 0);
            V = Key.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_G), null);
            result = result && (V != null ? V.length : 0) == (this.FG != null ? this.FG.length : 0) && SBUtils.compareMem(this.FG, 0, V, 0, this.FG != null ? this.FG.length : 0);
            // X is compared only when the caller asks for a full comparison; a missing X on both
            // sides counts as equal lengths of 0.
            if (!Public) {
                V = Key.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_X), null);
                result = result && (V != null ? V.length : 0) == (this.FX != null ? this.FX.length : 0) && SBUtils.compareMem(this.FX, 0, V, 0, this.FX != null ? this.FX.length : 0);
            }
            V = Key.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_Y), null);
            result = result && (V != null ? V.length : 0) == (this.FY != null ? this.FY.length : 0) && SBUtils.compareMem(this.FY, 0, V, 0, this.FY != null ? this.FY.length : 0);
            return result;
        } finally {
            // Passes the last fetched value to releaseArray on every exit path, including the
            // early return.
            byte[][] tempVar = new byte[1][];
            system.fpc_initialize_array_dynarr(tempVar, 0);
            tempVar[0] = V;
            SBUtils.releaseArray(tempVar);
        }
    }

    /**
     * Encodes P, G and Y with SBElgamal.encodePublicKey. Size[0] is both input and output: when
     * non-zero it is the room at Output[0] from Offset, and when zero the call only reports the
     * needed length.
     */
    public void exportPublic(byte[][] Output, int Offset, int[] Size, TElCPParameters Params)/*override*/ {
        byte[] buffer;
        byte[] paramP;
        byte[] paramG;
        // The first encode gets an empty buffer and a size of 0, and is used only to learn how
        // long the encoding is.
        buffer = SBUtils.emptyArray();
        paramP = this.FP;
        paramG = this.FG;
        byte[][] tempVar = new byte[1][];
        system.fpc_initialize_array_dynarr(tempVar, 0);
        tempVar[0] = buffer;
        int[] tempVar2 = new int[1];
        tempVar2[0] = 0;
        SBElgamal.encodePublicKey(paramP, paramG, this.FY, tempVar, tempVar2);
        buffer = tempVar[0];
        // Grows the buffer to the length the first pass reported, so the second pass has room.
        buffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[tempVar2[0]], false, true);
        paramP = this.FP;
        paramG = this.FG;
        byte[][] Arr = new byte[1][];
        system.fpc_initialize_array_dynarr(Arr, 0);
        Arr[0] = buffer;
        int[] TmpSL = new int[1];
        TmpSL[0] = tempVar2[0];
        // The second pass fills the sized buffer; its reported length may differ, and the buffer
        // is cut to that final value.
        SBElgamal.encodePublicKey(paramP, paramG, this.FY, Arr, TmpSL);
        buffer = Arr[0];
        buffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[TmpSL[0]], false, true);
        // Example: an encoding of 300 bytes with Size[0] of 256 throws, with 512 it copies 300
        // bytes and sets Size[0] to 300.
        if (Size[0] != 0) {
            if ((buffer != null ? buffer.length : 0) > Size[0]) {
                throw new EElCryptoKeyError(88080, "Buffer too small");
            }

            Size[0] = buffer != null ? buffer.length : 0;
            SBUtils.sbMove(buffer, 0, Output[0], Offset, Size[0]);
        } else {
            // With Size[0] of 0 nothing is written to Output; the caller learns the length and can
            // call again with enough room.
            Size[0] = buffer != null ? buffer.length : 0;
        }

        // Passes the temporary buffer to releaseArray on the normal path; when the size check
        // throws, this step is skipped.
        byte[][] tempVar5 = new byte[1][];
        system.fpc_initialize_array_dynarr(tempVar5, 0);
        tempVar5[0] = buffer;
        SBUtils.releaseArray(tempVar5);

    }

    /**
     * Same two-pass sizing and Size[0] rules as exportPublic, but encodes P, G and X through
     * SBElgamal.encodePrivateKey, so Y is not part of the output.
     */
    public void exportSecret(byte[][] Output, int Offset, int[] Size, TElCPParameters Params)/*override*/ {
        byte[] buffer;
        byte[] paramP;
        byte[] paramG;
        buffer = SBUtils.emptyArray();
        paramP = this.FP;
        paramG = this.FG;
        byte[][] tempVar6 = new byte[1][];
        system.fpc_initialize_array_dynarr(tempVar6, 0);
        tempVar6[0] = buffer;
        int[] tempVar7 = new int[1];
        tempVar7[0] = 0;
        // First pass with an empty buffer and size 0 only learns the encoded length.
        SBElgamal.encodePrivateKey(paramP, paramG, this.FX, tempVar6, tempVar7);
        buffer = tempVar6[0];
        buffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[tempVar7[0]], false, true);
        paramP = this.FP;
        paramG = this.FG;
        byte[][] Arr1 = new byte[1][];
        system.fpc_initialize_array_dynarr(Arr1, 0);
        Arr1[0] = buffer;
        int[] TmpSL1 = new int[1];
        TmpSL1[0] = tempVar7[0];
        SBElgamal.encodePrivateKey(paramP, paramG, this.FX, Arr1, TmpSL1);
        buffer = Arr1[0];
        buffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[TmpSL1[0]], false, true);
        // Non-zero Size[0] is the capacity; an encoding longer than that throws before anything is
        // copied.
        if (Size[0] != 0) {
            if ((buffer != null ? buffer.length : 0) > Size[0]) {
                throw new EElCryptoKeyError(88080, "Buffer too small");
            }

            Size[0] = buffer != null ? buffer.length : 0;
            SBUtils.sbMove(buffer, 0, Output[0], Offset, Size[0]);
        } else {
            Size[0] = buffer != null ? buffer.length : 0;
        }

        byte[][] tempVar9 = new byte[1][];
        system.fpc_initialize_array_dynarr(tempVar9, 0);
        tempVar9[0] = buffer;
        SBUtils.releaseArray(tempVar9);

    }

    /**
     * Creates a fresh key pair of Bits bits, replacing all four arrays and setting both flags; on
     * any failure the TLInt temporaries are still destroyed.
     */
    public void generate(int Bits, TElCPParameters Params, TSBProgressFunc Progress, TObject Context)/*override*/ {
        TLInt P = null;
        TLInt G = null;
        TLInt Y = null;
        TLInt X = null;
        boolean doExternal = false;

        MiscUtils2.resetProgress(Progress);

        // A maximum of 0 or below means no limit; with a maximum of 2048, asking for 4096 bits
        // throws before any work is done.
        if (((FCryptoProvider != null) && (FCryptoProvider.getOptions().getMaxPublicKeySize() > 0) && (FCryptoProvider.getOptions().getMaxPublicKeySize() < Bits))) {
            throw new EElBuiltInCryptoProviderError(88071, "Public key is too long");
        }

        // True only for the built-in provider with platform generation enabled, and then unless
        // external generation is unsupported while rollback to built-in generation is on. So
        // unsupported plus rollback off still chooses the external path.
        doExternal = !(!(FCryptoProvider instanceof TElBuiltInCryptoProvider) || !((TElBuiltInCryptoProviderOptions) ((TElBuiltInCryptoProvider) FCryptoProvider).getOptions()).getUsePlatformKeyGeneration() || (!SBElgamal.externalGenerationSupported() && ((TElBuiltInCryptoProviderOptions) ((TElBuiltInCryptoProvider) FCryptoProvider).getOptions()).getRollbackToBuiltInKeyGeneration()));
        TLInt[] tmpP = new TLInt[1];
        // Each TLInt is created through a one-cell array because lCreate returns it by reference.
        SBMath.lCreate(tmpP);
        P = tmpP[0];
        TLInt[] tmpG = new TLInt[1];
        SBMath.lCreate(tmpG);
        G = tmpG[0];
        TLInt[] tmpY = new TLInt[1];
        SBMath.lCreate(tmpY);
        Y = tmpY[0];
        TLInt[] tmpX = new TLInt[1];
        SBMath.lCreate(tmpX);
        X = tmpX[0];
        try {
            if (doExternal) {
                // Both generators return false on failure, turned into the same "Key generation
                // failed" error; Progress is not passed on, only a new empty progress function.
                if (!SBElgamal.externalGenerate(Bits, P, G, X, Y, new TSBMathProgressFunc(), null)) {
                    throw new EElBuiltInCryptoProviderError(88095, "Key generation failed");
                }

            }else {
                if (!SBElgamal.generate(Bits, P, G, X, Y, new TSBMathProgressFunc(), null)) {
                    throw new EElBuiltInCryptoProviderError(88095, "Key generation failed");
                }

            }

            // Each array gets four bytes per unit of the number's Length; a Length of 32 gives 128
            // bytes.
            FP = (byte[]) system.fpc_setlength_dynarr_generic(FP, new byte[P.Length << 2], false, true);
            FG = (byte[]) system.fpc_setlength_dynarr_generic(FG, new byte[G.Length << 2], false, true);
            FX = (byte[]) system.fpc_setlength_dynarr_generic(FX, new byte[X.Length << 2], false, true);
            FY = (byte[]) system.fpc_setlength_dynarr_generic(FY, new byte[Y.Length << 2], false, true);
            byte[][] Arr = new byte[1][];
            system.fpc_initialize_array_dynarr(Arr, 0);
            Arr[0] = FP;
            // lIntToPointer writes through the cell, so each field is read back from it after the
            // call.
            SBUtils.lIntToPointer(P, Arr);
            FP = Arr[0];
            Arr[0] = FG;
            SBUtils.lIntToPointer(G, Arr);
            FG = Arr[0];
            Arr[0] = FY;
            SBUtils.lIntToPointer(Y, Arr);
            FY = Arr[0];
            Arr[0] = FX;
            SBUtils.lIntToPointer(X, Arr);
            FX = Arr[0];
            // Generation always yields both halves, so both flags are set without checking
            // lengths.
            FSecretKey = true;
            FPublicKey = true;
            // Runs after the flags are set, so X is included in the trimming.
            this.trimParams();
        } finally {
            // Runs on success and on a thrown error, so no TLInt outlives the call.
            SBMath.lDestroy(new TLInt[]{P});
            SBMath.lDestroy(new TLInt[]{G});
            SBMath.lDestroy(new TLInt[]{Y});
            SBMath.lDestroy(new TLInt[]{X});
        }

    }

    public int getAlgorithm()/*override*/ {
        return 29699;
    }

    public int getBits()/*override*/ {
        // Key size is the byte length of P times 8; a 128-byte P reports 1024 bits, an empty P
        // reports 0.
        return (FP != null ? FP.length : 0) << 3;
    }

    public boolean getIsExportable()/*override*/ {
        return true;
    }

    public boolean getIsPersistent()/*override*/ {
        return false;
    }

    public boolean getIsPublic()/*override*/ {
        return FPublicKey;
    }

    public boolean getIsSecret()/*override*/ {
        return FSecretKey;
    }

    public boolean getIsValid()/*override*/ {
        // Always true; no check of P, G, X or Y is made here.
        return true;
    }

    public TElCustomCryptoKeyContainer getKeyContainer()/*override*/ {
        return null;
    }

    /**
     * The four ElGamal properties are served from the fields through cloneArray; Default is only
     * consulted by the base class for other properties.
     */
    public byte[] getKeyProp(byte[] aProperty, byte[] Default)/*override*/ {
        byte[] result = null;

        if (SBUtils.compareContent(aProperty, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_ELGAMAL_P))) {
            result = SBUtils.cloneArray(FP);
        } else if (SBUtils.compareContent(aProperty, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_ELGAMAL_G))) {
            result = SBUtils.cloneArray(FG);
        } else if (SBUtils.compareContent(aProperty, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_ELGAMAL_X))) {
            result = SBUtils.cloneArray(FX);
        } else if (SBUtils.compareContent(aProperty, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_ELGAMAL_Y))) {
            result = SBUtils.cloneArray(FY);
        } else {
            // Any property not matched above is resolved by the base key class.
            result = super.getKeyProp(aProperty, Default);
        }

        return result;
    }

    /**
     * Decodes P, G and Y from Size bytes of Input starting at Offset with the same two-pass sizing
     * as export, and throws 88070 when the second decode fails. X is left as it was.
     */
    public void importPublic(byte[] Input, int Offset, int Size, TElCPParameters Params)/*override*/ {
        byte[] LP = new byte[0];
        byte[] LG = new byte[0];
        byte[] LY = new byte[0];

        // Works on a copy of the given range, so the decoder never sees bytes outside
        // Offset..Offset+Size.
        byte[] TmpBuf = SBUtils.cloneArray(Input, Offset, Size);
        byte[][] Arr1 = new byte[1][];
        system.fpc_initialize_array_dynarr(Arr1, 0);
        Arr1[0] = LP;
        int[] tempVar = new int[1];
        tempVar[0] = 0;
        byte[][] Arr2 = new byte[1][];
        system.fpc_initialize_array_dynarr(Arr2, 0);
        Arr2[0] = LG;
        int[] tempVar2 = new int[1];
        tempVar2[0] = 0;
        byte[][] Arr3 = new byte[1][];
        system.fpc_initialize_array_dynarr(Arr3, 0);
        Arr3[0] = LY;
        int[] tempVar3 = new int[1];
        tempVar3[0] = 0;
        // First pass with zero sizes; its result is not checked, only the lengths it reports are
        // used.
        SBElgamal.decodePublicKey(TmpBuf, Arr1, tempVar, Arr2, tempVar2, Arr3, tempVar3);
        LP = Arr1[0];
        // Each output array is sized to the length the first pass reported for it.
        LP = (byte[]) system.fpc_setlength_dynarr_generic(LP, new byte[tempVar[0]], false, true);
        LG = Arr2[0];
        LG = (byte[]) system.fpc_setlength_dynarr_generic(LG, new byte[tempVar2[0]], false, true);
        LY = Arr3[0];
        LY = (byte[]) system.fpc_setlength_dynarr_generic(LY, new byte[tempVar3[0]], false, true);
        // The input copy is made again so the second decode starts from the same bytes as the
        // first.
        TmpBuf = SBUtils.cloneArray(Input, Offset, Size);
        byte[][] Arr = new byte[1][];
        system.fpc_initialize_array_dynarr(Arr, 0);
        Arr[0] = LP;
        int[] TmpSL = new int[1];
        TmpSL[0] = tempVar[0];
        byte[][] Arr1a = new byte[1][];
        system.fpc_initialize_array_dynarr(Arr1a, 0);
        Arr1a[0] = LG;
        int[] TmpSL1 = new int[1];
        TmpSL1[0] = tempVar2[0];
        byte[][] Arr2a = new byte[1][];
        system.fpc_initialize_array_dynarr(Arr2a, 0);
        Arr2a[0] = LY;
        int[] TmpSL2 = new int[1];
        TmpSL2[0] = tempVar3[0];
        // Only the second pass decides success; invalid material throws and leaves P, G and Y
        // unchanged.
        if (!SBElgamal.decodePublicKey(TmpBuf, Arr, TmpSL, Arr1a, TmpSL1, Arr2a, TmpSL2)) {
            throw new EElBuiltInCryptoProviderError(88070, "Invalid key material");
        }

        // Each field keeps only the number of bytes the second pass reported.
        FP = SBUtils.cloneArray(Arr[0], 0, TmpSL[0]);
        FG = SBUtils.cloneArray(Arr1a[0], 0, TmpSL1[0]);
        FY = SBUtils.cloneArray(Arr2a[0], 0, TmpSL2[0]);
        // Empty decoded values leave the public flag false instead of throwing.
        if ((FP != null ? FP.length : 0) > 0 && (FG != null ? FG.length : 0) > 0 && (FY != null ? FY.length : 0) > 0) {
            FPublicKey = true;
        } else {
            FPublicKey = false;
        }

        // X is untouched by this import, so a key that already held X stays secret once P and G
        // are non-empty.
        if ((FP != null ? FP.length : 0) > 0 && (FG != null ? FG.length : 0) > 0 && (FX != null ? FX.length : 0) > 0) {
            FSecretKey = true;
        } else {
            FSecretKey = false;
        }

    }

    /**
     * Decodes P, G and X from Size bytes of Input at Offset with the same two-pass scheme,
     * throwing 88070 when the second decode fails; Y is kept.
     */
    public void importSecret(byte[] Input, int Offset, int Size, TElCPParameters Params)/*override*/ {
        byte[] LP = new byte[0];
        byte[] LG = new byte[0];
        byte[] LX = new byte[0];

        byte[] TmpBuf = SBUtils.cloneArray(Input, Offset, Size);
        byte[][] Arr1 = new byte[1][];
        system.fpc_initialize_array_dynarr(Arr1, 0);
        Arr1[0] = LP;
        int[] tempVar = new int[1];
        tempVar[0] = 0;
        byte[][] Arr2 = new byte[1][];
        system.fpc_initialize_array_dynarr(Arr2, 0);
        Arr2[0] = LG;
        int[] tempVar2 = new int[1];
        tempVar2[0] = 0;
        byte[][] Arr3 = new byte[1][];
        system.fpc_initialize_array_dynarr(Arr3, 0);
        Arr3[0] = LX;
        int[] tempVar3 = new int[1];
        tempVar3[0] = 0;
        // First pass learns the lengths only; its result is ignored.
        SBElgamal.decodePrivateKey(TmpBuf, Arr1, tempVar, Arr2, tempVar2, Arr3, tempVar3);
        LP = Arr1[0];
        LP = (byte[]) system.fpc_setlength_dynarr_generic(LP, new byte[tempVar[0]], false, true);
        LG = Arr2[0];
        LG = (byte[]) system.fpc_setlength_dynarr_generic(LG, new byte[tempVar2[0]], false, true);
        LX = Arr3[0];
        LX = (byte[]) system.fpc_setlength_dynarr_generic(LX, new byte[tempVar3[0]], false, true);
        TmpBuf = SBUtils.cloneArray(Input, Offset, Size);
        byte[][] Arr = new byte[1][];
        system.fpc_initialize_array_dynarr(Arr, 0);
        Arr[0] = LP;
        int[] TmpSL = new int[1];
        TmpSL[0] = tempVar[0];
        byte[][] Arr1a = new byte[1][];
        system.fpc_initialize_array_dynarr(Arr1a, 0);
        Arr1a[0] = LG;
        int[] TmpSL1 = new int[1];
        TmpSL1[0] = tempVar2[0];
        byte[][] Arr2a = new byte[1][];
        system.fpc_initialize_array_dynarr(Arr2a, 0);
        Arr2a[0] = LX;
        int[] TmpSL2 = new int[1];
        TmpSL2[0] = tempVar3[0];
        // Invalid material throws before any field changes.
        if (!SBElgamal.decodePrivateKey(TmpBuf, Arr, TmpSL, Arr1a, TmpSL1, Arr2a, TmpSL2)) {
            throw new EElBuiltInCryptoProviderError(88070, "Invalid key material");
        }

        FP = SBUtils.cloneArray(Arr[0], 0, TmpSL[0]);
        FG = SBUtils.cloneArray(Arr1a[0], 0, TmpSL1[0]);
        FX = SBUtils.cloneArray(Arr2a[0], 0, TmpSL2[0]);
        // Y is not part of this encoding, so the public flag turns true only when Y was already
        // set earlier.
        if ((FP != null ? FP.length : 0) > 0 && (FG != null ? FG.length : 0) > 0 && (FY != null ? FY.length : 0) > 0) {
            FPublicKey = true;
        } else {
            FPublicKey = false;
        }

        if ((FP != null ? FP.length : 0) > 0 && (FG != null ? FG.length : 0) > 0 && (FX != null ? FX.length : 0) > 0) {
            FSecretKey = true;
        } else {
            FSecretKey = false;
        }

    }

    /**
     * Compares only the shared parameters P and G, not Y or X. Keys from different pairs over the
     * same group therefore match. P must match in length and content, as in equals.
     */
    public boolean matches(TElCustomCryptoKey Key, TElCPParameters Params)/*override*/ {
        // Empty start value lets the finally block release V on every path.
        byte[] V = new byte[0];
        try {
            boolean result = false;
            if (Key.getAlgorithm() != this.getAlgorithm()) {
                return result;
            }
            V = Key.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_P), null);
            // Length is compared before content so compareMem never reads past either array.
            result = (V != null ? V.length : 0) == (this.FP != null ? this.FP.length : 0) && SBUtils.compareMem(FP, 0, V, 0, this.FP != null ? this.FP.length : 0);
            V = Key.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_G), null);
            result = result && (V != null ? V.length : 0) == (this.FG != null ? this.FG.length : 0) && SBUtils.compareMem(this.FG, 0, V, 0, this.FG != null ? this.FG.length : 0);
            return result;
        } finally {
            byte[][] tempVar = new byte[1][];
            system.fpc_initialize_array_dynarr(tempVar, 0);
            tempVar[0] = V;
            SBUtils.releaseArray(tempVar);
        }
    }

    /**
     * Starts an asynchronous encryption computation from P, G and Y and stores its token;
     * AKeepToken only sets FReleaseToken.
     */
    public void prepareForEncryption(boolean AKeepToken)/*override*/ {
        TLInt P = null;
        TLInt G = null;
        TLInt Y = null;

        // Only one prepared state is allowed; cancelPreparation must run before preparing again.
        if (FToken != null) {
            throw new EElBuiltInCryptoProviderError(88096, "Key is already prepared");
        }

        // Same size limit as generate, applied to the current key: getBits above a positive
        // maximum throws.
        if (((FCryptoProvider != null) && (FCryptoProvider.getOptions().getMaxPublicKeySize() > 0) && (FCryptoProvider.getOptions().getMaxPublicKeySize() < this.getBits()))) {
            throw new EElBuiltInCryptoProviderError(88071, "Public key is too long");
        }

        TLInt[] createdP = new TLInt[1];
        SBMath.lCreate(createdP);
        P = createdP[0];
        TLInt[] createdG = new TLInt[1];
        SBMath.lCreate(createdG);
        G = createdG[0];
        TLInt[] createdY = new TLInt[1];
        SBMath.lCreate(createdY);
        Y = createdY[0];
        try {
            TLInt[] tmpP = new TLInt[1];
            tmpP[0] = P;
            // Each byte array is turned into a TLInt; an empty array passes a length of 0.
            SBUtils.pointerToLInt(tmpP, FP, 0, FP != null ? FP.length : 0);
            P = tmpP[0];
            TLInt[] tmpG = new TLInt[1];
            tmpG[0] = G;
            SBUtils.pointerToLInt(tmpG, FG, 0, FG != null ? FG.length : 0);
            G = tmpG[0];
            TLInt[] tmpY = new TLInt[1];
            tmpY[0] = Y;
            SBUtils.pointerToLInt(tmpY, FY, 0, FY != null ? FY.length : 0);
            Y = tmpY[0];
            // The token is stored before FReleaseToken is set, so a failure here leaves FToken
            // null.
            FToken = SBPKIAsync.getGlobalAsyncCalculator().beginElgamalEncryption(P, G, Y);
            if (!AKeepToken) {
                FReleaseToken = true;
            } else {
                FReleaseToken = false;
            }

        } finally {
            // The TLInts are destroyed on both success and failure.
            SBMath.lDestroy(new TLInt[]{P});
            SBMath.lDestroy(new TLInt[]{G});
            SBMath.lDestroy(new TLInt[]{Y});
        }

    }

    /**
     * Like prepareForEncryption, but signing setup reads only P and G, so Y and X are not needed
     * here.
     */
    public void prepareForSigning(boolean AKeepToken)/*override*/ {
        TLInt P = null;
        TLInt G = null;

        if (FToken != null) {
            throw new EElBuiltInCryptoProviderError(88096, "Key is already prepared");
        }

        if (((FCryptoProvider != null) && (FCryptoProvider.getOptions().getMaxPublicKeySize() > 0) && (FCryptoProvider.getOptions().getMaxPublicKeySize() < this.getBits()))) {
            throw new EElBuiltInCryptoProviderError(88071, "Public key is too long");
        }

        TLInt[] createdP = new TLInt[1];
        SBMath.lCreate(createdP);
        P = createdP[0];
        TLInt[] createdG = new TLInt[1];
        SBMath.lCreate(createdG);
        G = createdG[0];
        try {
            TLInt[] tmpP = new TLInt[1];
            tmpP[0] = P;
            SBUtils.pointerToLInt(tmpP, FP, 0, FP != null ? FP.length : 0);
            P = tmpP[0];
            TLInt[] tmpG = new TLInt[1];
            tmpG[0] = G;
            SBUtils.pointerToLInt(tmpG, FG, 0, FG != null ? FG.length : 0);
            G = tmpG[0];
            // The same single token slot is used as for encryption, so the two preparations
            // exclude each other.
            FToken = SBPKIAsync.getGlobalAsyncCalculator().beginElgamalSigning(P, G);
            if (!AKeepToken) {
                FReleaseToken = true;
            } else {
                FReleaseToken = false;
            }

        } finally {
            SBMath.lDestroy(new TLInt[]{P});
            SBMath.lDestroy(new TLInt[]{G});
        }

    }

    /**
     * The base reset runs first, then all four arrays become empty and both flags false.
     */
    public void reset()/*override*/ {
        super.reset();
        FP = new byte[0];
        FG = new byte[0];
        FY = new byte[0];
        FX = new byte[0];
        FPublicKey = false;
        FSecretKey = false;
    }

    /**
     * Sets one ElGamal value from a copy made by cloneArray and recomputes both flags; any other
     * property goes to the base class.
     */
    public void setKeyProp(byte[] aProperty, byte[] aValue)/*override*/ {
        // The nested frame carries this instance to the static flag helper.
        $SBCryptoProvBuiltInPKI$$_fpc_nestedvars$122 nestedVars = new $SBCryptoProvBuiltInPKI$$_fpc_nestedvars$122();
        nestedVars.$self = this;
        if (SBUtils.compareContent(aProperty, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_ELGAMAL_P))) {
            // An empty or null value makes the length 0, which turns off every flag that needs
            // this array.
            FP = SBUtils.cloneArray(aValue);
            $setKeyProp$522$reAdjustKeyFlags(nestedVars);
        } else if (SBUtils.compareContent(aProperty, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_ELGAMAL_G))) {
            FG = SBUtils.cloneArray(aValue);
            $setKeyProp$522$reAdjustKeyFlags(nestedVars);
        } else if (SBUtils.compareContent(aProperty, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_ELGAMAL_X))) {
            FX = SBUtils.cloneArray(aValue);
            $setKeyProp$522$reAdjustKeyFlags(nestedVars);
        } else if (SBUtils.compareContent(aProperty, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_ELGAMAL_Y))) {
            FY = SBUtils.cloneArray(aValue);
            $setKeyProp$522$reAdjustKeyFlags(nestedVars);
        } else {
            super.setKeyProp(aProperty, aValue);
        }

    }

    /**
     * Passes P, G and Y to trimParam in place; X only when the secret flag is set.
     */
    public final void trimParams() {
        SBCryptoProvBuiltInPKI.trimParam(FP);
        SBCryptoProvBuiltInPKI.trimParam(FG);
        SBCryptoProvBuiltInPKI.trimParam(FY);
        // With no secret part, X is left as it is.
        if (FSecretKey) {
            SBCryptoProvBuiltInPKI.trimParam(FX);
        }

    }



	/**
	 * Leaves the arrays null and skips reset; the null checks elsewhere make such a key read as
	 * empty.
	 */
	public TElBuiltInElgamalCryptoKey() {}

	static {
		fpc_init_typed_consts_helper();
	}
	public static void fpc_init_typed_consts_helper() {
	}

	/**
	 * Procedure-variable wrapper whose invoke passes the provider and casts the result to this
	 * class.
	 */
	public static final class __fpc_virtualclassmethod_pv_t132 extends FpcBaseProcVarType {
		public __fpc_virtualclassmethod_pv_t132(java.lang.Object obj, java.lang.String method_name, java.lang.Class[] params) { super(obj, method_name, params);}
		public __fpc_virtualclassmethod_pv_t132(TMethod method) { super(method);}
		public __fpc_virtualclassmethod_pv_t132() {}
		public final TElBuiltInElgamalCryptoKey invoke(TElCustomCryptoProvider a1) {
			return (TElBuiltInElgamalCryptoKey)this.invokeObjectFunc(new Object[] {a1});
		}}

	/**
	 * Binds the wrapper to create__fpcvirtualclassmethod__ on cls by name and parameter types,
	 * copies it into a fresh wrapper, and invokes it with AProvider, so the class passed in picks
	 * the factory that runs.
	 */
	public static TElBuiltInElgamalCryptoKey create(Class cls, TElCustomCryptoProvider AProvider) {
		__fpc_virtualclassmethod_pv_t132 tmpvar = new __fpc_virtualclassmethod_pv_t132();
		new __fpc_virtualclassmethod_pv_t132(cls, "create__fpcvirtualclassmethod__", new java.lang.Class[] {Class.class, TElCustomCryptoProvider.class}).fpcDeepCopy(tmpvar);
		return (TElBuiltInElgamalCryptoKey)tmpvar.invoke(AProvider);
	}

	/**
	 * Factory for this class: builds the key through the provider constructor, so it starts reset.
	 */
	public static TElBuiltInElgamalCryptoKey create__fpcvirtualclassmethod__(Class cls, TElCustomCryptoProvider AProvider) {
		return (TElBuiltInElgamalCryptoKey) new TElBuiltInElgamalCryptoKey(AProvider);
	}

	/**
	 * Only the base class cleanup runs; the token field is not touched here.
	 */
	public void Destroy()/*override*/ {
		super.Destroy();
	}



    /** Frame of the nested routines: the instance they work on. */
    static final class $SBCryptoProvBuiltInPKI$$_fpc_nestedvars$122
    {
        TElBuiltInElgamalCryptoKey $self;
    }
}
