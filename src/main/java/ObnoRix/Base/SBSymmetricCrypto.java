/*
 * Defines symmetric-crypto constants and message texts and converts cipher padding and crypto mode
 * values between their enum types and integer codes in both directions. The enum-to-int methods
 * switch on the enum ordinal and the int-to-enum methods switch on the code, each falling back to
 * its first value (0, cpNone or cmDefault) for anything unmatched.
 */
package ObnoRix.Base;

public final class SBSymmetricCrypto
{


    final static short SYMMETRIC_BLOCK_SIZE = 0x4000;

    final static TSBSymmetricCryptoMode SYMMETRIC_DEFAULT_MODE = TSBSymmetricCryptoMode.cmCBC;

    static final String SCryptoProviderError = "Crypto provider error %d";
    static final String SInternalException = "Internal exception";
    static final String SOutputBufferTooSmall = "Output buffer too small";
    static final String SKeyMaterialIsNotSet = "Key material is not set";
    static final String SInvalidKeyFormat = "Invalid key format";
    static final String SInvalidIVLength = "Provided initialization vector has wrong size";
    static final String SUseAnotherConstructor = "This constructor is pure virtual, please use another one";
    static final String SCryptionFailed = "Encryption/Decryption failed";
    static final String SCryptoAlreadyInitialized = "Symmetric crypto is already initialized";
    static final String SUnsupportedAlgorithm = "Unsupported algorithm %d";

    static final String SUnsupportedAlgorithmInt = "Unsupported algorithm %d";
    static final String SInvalidBCryptBitsValue = "BCrypt key derivation function output length is limited to 192 bits";
    /**
     * Default iteration count for key derivation, set to 0x800 (2048) in the static block; it is
     * public and mutable.
     */
    public static int G_DefDeriveKeyIterations;
    static final String SBadAESWrappedKeyLength = "The length of the data in Key Wrap must be 8, 16, 24 and etc. bytes.";
    static final String SBadAESEncryptedWrappedKeyLength = "The length of the encrypted data in Key Wrap must be 16, 24, 32 and etc. bytes.";
    static final String SBadEncryptedWrappedKey = "The encrypted data in Key Wrap is corrupted or Key Encryption Key (KEK) is incorrect.";

    static 
    {
        G_DefDeriveKeyIterations =  0x800;
    }

    public final static int convertSymmetricCipherPadding(TSBSymmetricCipherPadding value)
    {
        int result;
        result = 0;
        // Ordinals 0 to 2 map to the same numbers; any other ordinal leaves the result at 0.
        switch (value.fpcOrdinal())
        {
            case 0:
            result = 0;
            break;
            case 1:
            result = 0x1;
            break;
            case 2:
            result = 0x2;
            break;
        }
        return result;
    }

    public final static int convertSymmetricCryptoMode(TSBSymmetricCryptoMode value)
    {
        int result;
        result = 0;
        // Ordinals 0 to 2 keep their number but the rest are remapped: 3 to 4, 4 to 3, 5 to 7, 6
        // to 6 and 7 to 8, so no ordinal yields code 5; unmatched ordinals give 0.
        switch (value.fpcOrdinal())
        {
            case 0:
            result = 0x0;
            break;
            case 1:
            result = 0x1;
            break;
            case 2:
            result = 0x2;
            break;
            case 3:
            result = 0x4;
            break;
            case 4:
            result = 0x3;
            break;
            case 5:
            result = 0x7;
            break;
            case 6:
            result = 0x6;
            break;
            case 7:
            result = 0x8;
            break;
        }
        return result;
    }

    public final static TSBSymmetricCipherPadding convertSymmetricCipherPadding(int value)
    {
        TSBSymmetricCipherPadding result;
        result = TSBSymmetricCipherPadding.cpNone;
        // Codes 0, 1 and 2 give cpNone, cpPKCS5 and cpANSIX923; any other code gives cpNone.
        switch (value)
        {
            case 0:
            result = TSBSymmetricCipherPadding.cpNone;
            break;
            case 1:
            result = TSBSymmetricCipherPadding.cpPKCS5;
            break;
            case 2:
            result = TSBSymmetricCipherPadding.cpANSIX923;
            break;
        }
        return result;
    }

    public final static TSBSymmetricCryptoMode convertSymmetricCryptoMode(int value)
    {
        TSBSymmetricCryptoMode result;
        result = TSBSymmetricCryptoMode.cmDefault;
        // Code 5 has no case and, like any unknown code, yields cmDefault; codes 0 to 4 and 6 to 8
        // each give one mode.
        switch (value)
        {
            case 0:
            result = TSBSymmetricCryptoMode.cmDefault;
            break;
            case 1:
            result = TSBSymmetricCryptoMode.cmECB;
            break;
            case 2:
            result = TSBSymmetricCryptoMode.cmCBC;
            break;
            case 3:
            result = TSBSymmetricCryptoMode.cmCFB8;
            break;
            case 4:
            result = TSBSymmetricCryptoMode.cmCTR;
            break;
            case 6:
            result = TSBSymmetricCryptoMode.cmCCM;
            break;
            case 7:
            result = TSBSymmetricCryptoMode.cmGCM;
            break;
            case 8:
            result = TSBSymmetricCryptoMode.cmAEADChaCha20Poly1305;
            break;
        }
        return result;
    }

}
