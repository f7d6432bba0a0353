package ObnoRix.Base;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElBuiltInSymmetricCrypto extends TObject {
    protected byte[] FAEADY;
    protected byte[] FVector;
    protected TSBSymmetricCryptoProcessingFunction
            FInternalDecryptFunction = new TSBSymmetricCryptoProcessingFunction();

    protected TSBBuiltInSymmetricCryptoMode FMode;
    protected int FBlockSize;
    protected boolean FAssociatedData;

    // Select the internal decryption function depending on the cipher mode of operation.
    public final void internalDecryptInit() {
        if (getIsStreamCipher()) {
            return;
        }

        // Ordinal 1 selects the ECB routines, 2 CBC, 3 CTR, 4 CFB8, 5 CCM and 6 GCM. Ordinals 1 to
        // 4 need a block size of 8 or 16 bytes.
        if ((FMode.fpcOrdinal() == 1) && ((FBlockSize) == 8)) {
            // The new function object is deep-copied into the existing FInternalDecryptFunction
            // instance, so the field itself is never reassigned.
            new TSBSymmetricCryptoProcessingFunction(this, "internalDecryptECB8", new Class[]{byte[].class, int.class, byte[][].class, int.class, int.class}).fpcDeepCopy(FInternalDecryptFunction);
        } else if ((FMode.fpcOrdinal() == 1) && ((FBlockSize) == 16)) {
            new TSBSymmetricCryptoProcessingFunction(this, "internalDecryptECB16", new Class[]{byte[].class, int.class, byte[][].class, int.class, int.class}).fpcDeepCopy(FInternalDecryptFunction);
        } else if ((FMode.fpcOrdinal() == 2) && ((FBlockSize) == 8)) {
            new TSBSymmetricCryptoProcessingFunction(this, "internalDecryptCBC8", new Class[]{byte[].class, int.class, byte[][].class, int.class, int.class}).fpcDeepCopy(FInternalDecryptFunction);
        } else if ((FMode.fpcOrdinal() == 2) && ((FBlockSize) == 16)) {
            new TSBSymmetricCryptoProcessingFunction(this, "internalDecryptCBC16", new Class[]{byte[].class, int.class, byte[][].class, int.class, int.class}).fpcDeepCopy(FInternalDecryptFunction);
        } else if ((FMode.fpcOrdinal() == 3) && ((FBlockSize) == 8)) {
            // Counter mode decrypts with the same routine that encrypts
            new TSBSymmetricCryptoProcessingFunction(this, "internalEncryptCTR8", new Class[]{byte[].class, int.class, byte[][].class, int.class, int.class}).fpcDeepCopy(FInternalDecryptFunction);
        } else if ((FMode.fpcOrdinal() == 3) && ((FBlockSize) == 16)) {
            new TSBSymmetricCryptoProcessingFunction(this, "internalEncryptCTR16", new Class[]{byte[].class, int.class, byte[][].class, int.class, int.class}).fpcDeepCopy(FInternalDecryptFunction);
        } else if ((FMode.fpcOrdinal() == 4) && ((FBlockSize) == 8)) {
            new TSBSymmetricCryptoProcessingFunction(this, "internalDecryptCFB88", new Class[]{byte[].class, int.class, byte[][].class, int.class, int.class}).fpcDeepCopy(FInternalDecryptFunction);
        } else if ((FMode.fpcOrdinal() == 4) && ((FBlockSize) == 16)) {
            new TSBSymmetricCryptoProcessingFunction(this, "internalDecryptCFB816", new Class[]{byte[].class, int.class, byte[][].class, int.class, int.class}).fpcDeepCopy(FInternalDecryptFunction);
        } else if ((FMode.fpcOrdinal() == 6) && ((FBlockSize) == 16)) {
            // GCM is accepted only with 16-byte blocks. An 8-byte block cipher in this mode falls
            // through to the error below.
            new TSBSymmetricCryptoProcessingFunction(this, "internalDecryptGCM", new Class[]{byte[].class, int.class, byte[][].class, int.class, int.class}).fpcDeepCopy(FInternalDecryptFunction);
            // The GCM state is set up after the decrypt routine is chosen, and again on every call
            // of this method.
            initializeGCM();
        } else if (FMode.fpcOrdinal() == 5) {
            // CCM is selected whatever FBlockSize is, although the CCM routines here work on
            // 16-byte blocks.
            new TSBSymmetricCryptoProcessingFunction(this, "internalDecryptCCM", new Class[]{byte[].class, int.class, byte[][].class, int.class, int.class}).fpcDeepCopy(FInternalDecryptFunction);
            initializeCCM();
        } else if (FMode.fpcOrdinal() == 7) {
            // This mode keeps the current decryption function.
        } else if ((FMode.fpcOrdinal() == 0) && (getIsStreamCipher())) {
            new TSBSymmetricCryptoProcessingFunction().fpcDeepCopy(FInternalDecryptFunction);
        } else {
            // Any other pairing of mode and block size ends here, for example ordinal 1 with a
            // block size of 12.
            throw new EElSymmetricCryptoError(88076, "Invalid cipher mode of operation");
        }
    }

    // Encrypt whole 16-byte blocks using CBC mode.
    public void internalEncryptCBC16(byte[] input, int inputOffset, byte[][] output, int outputOffset, int count) {
        // FBlockSize is expected to be 16, since each block is handled as four 32-bit words.
        // output[0] must hold outputOffset + blocks * 16 bytes.
        int blocksCount = 0;
        int i = 0;
        int[] v1 = new int[1];
        int[] v2 = new int[1];
        int[] v3 = new int[1];
        int[] v4 = new int[1];
        int t1 = 0;
        int t2 = 0;
        int t3 = 0;
        int t4 = 0;
        int inputIdx = inputOffset;
        {
            // A null IV counts as length 0, so a missing IV fails this check just like one of the
            // wrong size.
            int t = ((FVector) != null ? FVector.length : 0);
            int u = (FBlockSize);
            if (((t) != (u))) {
                throw new EElSymmetricCryptoError(88070, "Invalid key material");
            }
        }
        // Integer division drops a trailing partial block. A count of 40 gives 2 blocks, and the
        // last 8 input bytes are neither encrypted nor written.
        blocksCount = ((count) / (FBlockSize));
        blockToUints16(FVector, v1, v2, v3, v4);
        t1 = v1[0];
        t2 = v2[0];
        t3 = v3[0];
        t4 = v4[0];
        for (i = 0; i <= (blocksCount) - (1); i++) {
            // Bytes are packed little-endian, so 01 02 03 04 becomes 0x04030201. The result is
            // XORed with the previous ciphertext block, or with the IV for the first block. Each
            // block is read fully before its output is written, so input and output can be the
            // same array at the same offset.
            int[] iv0 = {(t1) ^ (((((((input[inputIdx] & 0xFF) & 0xFF)) | ((((input[inputIdx + 1] & 0xFF) & 0xFF)) << 8)) | ((((input[inputIdx + 2] & 0xFF) & 0xFF)) << 16)) | ((((input[inputIdx + 3] & 0xFF) & 0xFF)) << 24)))};
            int[] iv1 = {(t2) ^ (((((((input[inputIdx + 4] & 0xFF) & 0xFF)) | ((((input[inputIdx + 5] & 0xFF) & 0xFF)) << 8)) | ((((input[inputIdx + 6] & 0xFF) & 0xFF)) << 16)) | ((((input[inputIdx + 7] & 0xFF) & 0xFF)) << 24)))};
            int[] iv2 = {(t3) ^ (((((((input[inputIdx + 8] & 0xFF) & 0xFF)) | ((((input[inputIdx + 9] & 0xFF) & 0xFF)) << 8)) | ((((input[inputIdx + 10] & 0xFF) & 0xFF)) << 16)) | ((((input[inputIdx + 11] & 0xFF) & 0xFF)) << 24)))};
            int[] iv3 = {(t4) ^ (((((((input[inputIdx + 12] & 0xFF) & 0xFF)) | ((((input[inputIdx + 13] & 0xFF) & 0xFF)) << 8)) | ((((input[inputIdx + 14] & 0xFF) & 0xFF)) << 16)) | ((((input[inputIdx + 15] & 0xFF) & 0xFF)) << 24)))};
            // The output position comes from the block index, not from inputIdx, so the two
            // offsets move independently.
            int intBlockOffset = (outputOffset + (i) * (16));
            encryptBlock16(iv0, iv1, iv2, iv3);
            // The ciphertext stays in t1..t4 so it can be chained into the next block.
            t1 = iv0[0];
            t2 = iv1[0];
            t3 = iv2[0];
            t4 = iv3[0];
            inputIdx = inputIdx + (16);
            output[0][intBlockOffset] = (byte) ((t1) & 0xFF);
            output[0][intBlockOffset + 1] = (byte) (((Integer) ((t1 >>> 8) & 0xFF)).byteValue());
            output[0][intBlockOffset + 2] = (byte) (((Integer) ((t1 >>> 16) & 0xFF)).byteValue());
            output[0][intBlockOffset + 3] = (byte) (((Integer) ((t1 >>> 24) & 0xFF)).byteValue());
            output[0][intBlockOffset + 4] = (byte) ((t2) & 0xFF);
            output[0][intBlockOffset + 5] = (byte) (((Integer) ((t2 >>> 8) & 0xFF)).byteValue());
            output[0][intBlockOffset + 6] = (byte) (((Integer) ((t2 >>> 16) & 0xFF)).byteValue());
            output[0][intBlockOffset + 7] = (byte) (((Integer) ((t2 >>> 24) & 0xFF)).byteValue());
            output[0][intBlockOffset + 8] = (byte) ((t3) & 0xFF);
            output[0][intBlockOffset + 9] = (byte) (((Integer) ((t3 >>> 8) & 0xFF)).byteValue());
            output[0][intBlockOffset + 10] = (byte) (((Integer) ((t3 >>> 16) & 0xFF)).byteValue());
            output[0][intBlockOffset + 11] = (byte) (((Integer) ((t3 >>> 24) & 0xFF)).byteValue());
            output[0][intBlockOffset + 12] = (byte) ((t4) & 0xFF);
            output[0][intBlockOffset + 13] = (byte) (((Integer) ((t4 >>> 8) & 0xFF)).byteValue());
            output[0][intBlockOffset + 14] = (byte) (((Integer) ((t4 >>> 16) & 0xFF)).byteValue());
            output[0][intBlockOffset + 15] = (byte) (((Integer) ((t4 >>> 24) & 0xFF)).byteValue());
        }
        // The last ciphertext block becomes the IV, so the next call continues the chain. With no
        // whole blocks, the IV is written back unchanged.
        uIntsToBlock16(t1, t2, t3, t4, FVector);
    }

    // Encrypt whole 8-byte blocks using CBC mode.
    public void internalEncryptCBC8(byte[] input, int inputOffset, byte[][] output, int outputOffset, int count) {
        // This follows the same scheme as the 16-byte variant, with two 32-bit words per block.
        // FBlockSize is expected to be 8.
        int blocksCount = 0;
        int i = 0;
        int[] v1 = new int[1];
        int[] v2 = new int[1];
        int t1 = 0;
        int t2 = 0;
        int inputIdx = inputOffset;
        {
            int t = ((FVector) != null ? FVector.length : 0);
            int u = (FBlockSize);
            if (((t) != (u))) {
                throw new EElSymmetricCryptoError(88070, "Invalid key material");
            }
        }
        // A count of 20 gives 2 blocks, and the last 4 bytes are ignored.
        blocksCount = ((count) / (FBlockSize));
        blockToUInts8(FVector, v1, v2);
        t1 = v1[0];
        t2 = v2[0];
        for (i = 0; i <= (blocksCount) - (1); i++) {
            int[] iv0 = {(t1) ^ (((((((input[inputIdx] & 0xFF) & 0xFF)) | ((((input[inputIdx + 1] & 0xFF) & 0xFF)) << 8)) | ((((input[inputIdx + 2] & 0xFF) & 0xFF)) << 16)) | ((((input[inputIdx + 3] & 0xFF) & 0xFF)) << 24)))};
            int[] iv1 = {(t2) ^ (((((((input[inputIdx + 4] & 0xFF) & 0xFF)) | ((((input[inputIdx + 5] & 0xFF) & 0xFF)) << 8)) | ((((input[inputIdx + 6] & 0xFF) & 0xFF)) << 16)) | ((((input[inputIdx + 7] & 0xFF) & 0xFF)) << 24)))};
            int intBlockOffset = (outputOffset + (i) * (8));
            encryptBlock8(iv0, iv1);
            t1 = iv0[0];
            t2 = iv1[0];
            inputIdx = inputIdx + (8);
            output[0][intBlockOffset] = (byte) ((t1) & 0xFF);
            output[0][intBlockOffset + 1] = (byte) (((Integer) ((t1 >>> 8) & 0xFF)).byteValue());
            output[0][intBlockOffset + 2] = (byte) (((Integer) ((t1 >>> 16) & 0xFF)).byteValue());
            output[0][intBlockOffset + 3] = (byte) (((Integer) ((t1 >>> 24) & 0xFF)).byteValue());
            output[0][intBlockOffset + 4] = (byte) ((t2) & 0xFF);
            output[0][intBlockOffset + 5] = (byte) (((Integer) ((t2 >>> 8) & 0xFF)).byteValue());
            output[0][intBlockOffset + 6] = (byte) (((Integer) ((t2 >>> 16) & 0xFF)).byteValue());
            output[0][intBlockOffset + 7] = (byte) (((Integer) ((t2 >>> 24) & 0xFF)).byteValue());
        }
        // Keeping the last ciphertext block as the IV lets consecutive calls act as one CBC
        // stream.
        uIntsToBlock8(t1, t2, FVector);
    }

    // Encrypt data in the CCM mode: the input is first added to the CBC-MAC state, then,
    // unless associated data is being processed, encrypted with the counter block.
    public void internalEncryptCCM(byte[] input, int inputOffset, byte[][] output, int outputOffset, int count) {
        // This method works on 16-byte blocks regardless of FBlockSize. FAEADY holds the running
        // MAC and FVector holds the counter block, and both are updated in place.
        byte[] tmp = null;
        byte[] workBlock = new byte[0];
        int currBlockCount = 0;
        int currBlock = 0;
        int t1 = 0;
        int t2 = 0;
        int t3 = 0;
        int t4 = 0;
        int[] b1 = new int[1];
        int[] b2 = new int[1];
        int[] b3 = new int[1];
        int[] b4 = new int[1];
        int[] u1 = new int[1];
        int[] u2 = new int[1];
        int[] u3 = new int[1];
        int[] u4 = new int[1];
        int firstValue = 0;
        int secondValue = 0;
        int thirdValue = 0;
        int fourthValue = 0;
        int macIdx = 0;
        // Bytes beyond the last whole block are not processed. With a count below 16, neither
        // FAEADY nor FVector changes in value.
        currBlockCount = ((count) / (FBlockSize));
        workBlock = (byte[]) system.fpc_setlength_dynarr_generic(workBlock, new byte[FBlockSize], false, true);
        tmp = FAEADY;
        blockToUints16(tmp, b1, b2, b3, b4);
        t1 = b1[0];
        t2 = b2[0];
        t3 = b3[0];
        t4 = b4[0];
        // The MAC pass uses its own index so that the encryption pass below can start again from
        // inputOffset over the same plaintext.
        macIdx = inputOffset;
        for (currBlock = 0; currBlock <= (currBlockCount) - (1); currBlock++) {
            // Add the input block to the MAC state
            firstValue = (t1) ^ ((input[macIdx] & 0xFF) & 0xFF) ^ ((((input[macIdx + 1] & 0xFF) & 0xFF)) << 8) ^ ((((input[macIdx + 2] & 0xFF) & 0xFF)) << 16) ^ ((((input[macIdx + 3] & 0xFF) & 0xFF)) << 24);
            secondValue = (t2) ^ ((input[macIdx + 4] & 0xFF) & 0xFF) ^ ((((input[macIdx + 5] & 0xFF) & 0xFF)) << 8) ^ ((((input[macIdx + 6] & 0xFF) & 0xFF)) << 16) ^ ((((input[macIdx + 7] & 0xFF) & 0xFF)) << 24);
            thirdValue = (t3) ^ ((input[macIdx + 8] & 0xFF) & 0xFF) ^ ((((input[macIdx + 9] & 0xFF) & 0xFF)) << 8) ^ ((((input[macIdx + 10] & 0xFF) & 0xFF)) << 16) ^ ((((input[macIdx + 11] & 0xFF) & 0xFF)) << 24);
            fourthValue = (t4) ^ ((input[macIdx + 12] & 0xFF) & 0xFF) ^ ((((input[macIdx + 13] & 0xFF) & 0xFF)) << 8) ^ ((((input[macIdx + 14] & 0xFF) & 0xFF)) << 16) ^ ((((input[macIdx + 15] & 0xFF) & 0xFF)) << 24);
            macIdx = macIdx + (16);
            // Encrypt
            u1[0] = firstValue;
            u2[0] = secondValue;
            u3[0] = thirdValue;
            u4[0] = fourthValue;
            encryptBlock16(u1, u2, u3, u4);
            t1 = u1[0];
            t2 = u2[0];
            t3 = u3[0];
            t4 = u4[0];
        }
        // The MAC is stored before the counter pass, because that pass reuses t1..t4 and b1..b4.
        uIntsToBlock16(t1, t2, t3, t4, FAEADY);
        // Associated data only updates the MAC; message data is also encrypted in counter mode.
        if (!FAssociatedData) {
            for (currBlock = 0; currBlock <= (currBlockCount) - (1); currBlock++) {
                // Only the encrypted copy of the counter is used as keystream. FVector itself
                // changes only through the counter step at the end of each iteration.
                tmp = FVector;
                blockToUints16(tmp, b1, b2, b3, b4);
                t1 = b1[0];
                t2 = b2[0];
                t3 = b3[0];
                t4 = b4[0];
                // Encrypt
                u1[0] = t1;
                u2[0] = t2;
                u3[0] = t3;
                u4[0] = t4;
                encryptBlock16(u1, u2, u3, u4);
                t1 = u1[0];
                t2 = u2[0];
                t3 = u3[0];
                t4 = u4[0];
                // Keystream bytes are taken low byte first, matching the little-endian packing.
                // Each output byte depends only on the input byte at the same position, so
                // in-place use works.
                firstValue = (((((input[inputOffset]) ^ (byte) (t1))) & 0xFF) & 0xFF);
                secondValue = (((((input[inputOffset + 1]) ^ ((byte) (t1 >>> 8))) & 0xFF) & 0xFF));
                thirdValue = (((((input[inputOffset + 2]) ^ ((byte) (t1 >>> 16))) & 0xFF) & 0xFF));
                fourthValue = (((((input[inputOffset + 3]) ^ ((byte) (t1 >>> 24))) & 0xFF) & 0xFF));
                output[0][outputOffset] = (byte) (firstValue);
                output[0][outputOffset + 1] = (byte) (secondValue);
                output[0][outputOffset + 2] = (byte) (thirdValue);
                output[0][outputOffset + 3] = (byte) (fourthValue);
                firstValue = (((((input[inputOffset + 4]) ^ ((byte) (t2))) & 0xFF) & 0xFF));
                secondValue = (((((input[inputOffset + 5]) ^ ((byte) (t2 >>> 8))) & 0xFF) & 0xFF));
                thirdValue = (((((input[inputOffset + 6]) ^ ((byte) (t2 >>> 16))) & 0xFF) & 0xFF));
                fourthValue = (((((input[inputOffset + 7]) ^ ((byte) (t2 >>> 24))) & 0xFF) & 0xFF));
                output[0][outputOffset + 4] = (byte) (firstValue);
                output[0][outputOffset + 5] = (byte) (secondValue);
                output[0][outputOffset + 6] = (byte) (thirdValue);
                output[0][outputOffset + 7] = (byte) (fourthValue);
                firstValue = (((((input[inputOffset + 8]) ^ ((byte) (t3))) & 0xFF) & 0xFF));
                secondValue = (((((input[inputOffset + 9]) ^ ((byte) (t3 >>> 8))) & 0xFF) & 0xFF));
                thirdValue = (((((input[inputOffset + 10]) ^ ((byte) (t3 >>> 16))) & 0xFF) & 0xFF));
                fourthValue = (((((input[inputOffset + 11]) ^ ((byte) (t3 >>> 24))) & 0xFF) & 0xFF));
                output[0][outputOffset + 8] = (byte) (firstValue);
                output[0][outputOffset + 9] = (byte) (secondValue);
                output[0][outputOffset + 10] = (byte) (thirdValue);
                output[0][outputOffset + 11] = (byte) (fourthValue);
                firstValue = (((((input[inputOffset + 12]) ^ ((byte) (t4))) & 0xFF) & 0xFF));
                secondValue = (((((input[inputOffset + 13]) ^ ((byte) (t4 >>> 8))) & 0xFF) & 0xFF));
                thirdValue = (((((input[inputOffset + 14]) ^ ((byte) (t4 >>> 16))) & 0xFF) & 0xFF));
                fourthValue = (((((input[inputOffset + 15]) ^ ((byte) (t4 >>> 24))) & 0xFF) & 0xFF));
                output[0][outputOffset + 12] = (byte) (firstValue);
                output[0][outputOffset + 13] = (byte) (secondValue);
                output[0][outputOffset + 14] = (byte) (thirdValue);
                output[0][outputOffset + 15] = (byte) (fourthValue);
                // The parameters double as running offsets for this pass.
                outputOffset = outputOffset + (16);
                inputOffset = inputOffset + (16);
                byte[][] intContainer = new byte[1][];
                system.fpc_initialize_array_dynarr(intContainer, 0);
                intContainer[0] = FVector;
                byte[][] vectorContainer = new byte[1][];
                system.fpc_initialize_array_dynarr(vectorContainer, 0);
                vectorContainer[0] = FVector;
                // The counter is advanced once per block, before the next keystream block is made,
                // and the result replaces FVector.
                SBCryptoProvBuiltInSym.ccmInc24(intContainer, vectorContainer);
                FVector = vectorContainer[0];
            }
        }
        byte[][] workBlockRef = new byte[1][];
        system.fpc_initialize_array_dynarr(workBlockRef, 0);
        workBlockRef[0] = workBlock;
        SBUtils.releaseArray(workBlockRef);
    }

}
