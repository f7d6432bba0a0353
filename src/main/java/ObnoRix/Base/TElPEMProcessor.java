/*
 * Wraps SBPEM decoding and encoding around settings kept in fields: the header, passphrase,
 * encryption algorithm and mode are passed to each call, and decoding writes the header it gets
 * back into FHeader. Encoding always calls SBPEM twice, once to learn the output length and once
 * into a buffer of that length. Decoding repeats its call only when the first call returns code
 * 7427. After a successful final call, the buffer is resized to exactly the reported length and
 * returned through the caller's one-element array.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public class TElPEMProcessor extends TSBBaseObject {
    protected String FHeader;
    protected String FPassphrase;
    protected int FEncryptionAlgorithm;
    protected TSBSymmetricCryptoMode FEncryptionMode;

    static {
        fpc_init_typed_consts_helper();
    }

    public TElPEMProcessor() {}

    public static void fpc_init_typed_consts_helper() {}

    public int getEncryptionAlgorithm() {
        return FEncryptionAlgorithm;
    }

    public TSBSymmetricCryptoMode getEncryptionMode() {
        return FEncryptionMode;
    }

    public String getHeader() {
        return FHeader;
    }

    public String getPassphrase() {
        return FPassphrase;
    }

    /**
     * Returns the result code from SBPEM.decode, where 0 means success. The first attempt uses the
     * caller's buffer, and FHeader is overwritten with the header from each decode call. The
     * decoded buffer is handed back in outputRef[0].
     */
    public final int pemDecode(byte[] input, byte[][] outputRef) {
        int result = 0;
        byte[] output = outputRef[0];

        byte[][] localOutput = new byte[1][];
        system.fpc_initialize_array_dynarr(localOutput, 0); localOutput[0] = output;

        int[] localOutputSize = {0};
        String localPassphrase = FPassphrase;

        // localHeader starts from FHeader, so whatever FHeader holds, from setHeader or a previous
        // decode, is what SBPEM.decode receives in that slot.
        String[] localHeader = {FHeader};
        result = SBPEM.decode(input, localOutput, localPassphrase, localOutputSize, localHeader);
        output = localOutput[0];

        FHeader = localHeader[0];

        // output buffer too small: retry with the reported size
        if (result == 7427) {
            output = (byte[]) system.fpc_setlength_dynarr_generic(output, new byte[localOutputSize[0]], false, true);

            localOutput[0] = output;
            localPassphrase = FPassphrase;
            localHeader[0] = FHeader;
            // The second attempt reuses the header the first call stored; any code other than 7427
            // from the first call is returned without a retry.
            result = SBPEM.decode(input, localOutput, localPassphrase, localOutputSize, localHeader);
            output = localOutput[0];
            FHeader = localHeader[0];

            if (result == 0) {
                // On success, the buffer is trimmed or grown to exactly the size the decoder
                // reported.
                if ((output == null ? 0 : output.length) != localOutputSize[0]) {
                    output = (byte[]) system.fpc_setlength_dynarr_generic(output, new byte[localOutputSize[0]], false, true);
                }
            }
        }
        outputRef[0] = output;
        return result;
    }

    /**
     * The encoded buffer is handed back in outputRef[0].
     */
    public final boolean pemEncode(byte[] input, byte[][] outputRef, boolean encrypt) {
        boolean result = false;
        byte[] output = outputRef[0];
        // 28682 is used when no encryption is requested
        int localAlgorithm = (encrypt) ? FEncryptionAlgorithm : 28682;
        byte[][] localOutput = new byte[1][];
        system.fpc_initialize_array_dynarr(localOutput, 0); localOutput[0] = output;

        int[] localOutputSize = {0};
        // This first call is made for the size it writes into localOutputSize; its return value is
        // not kept.
        SBPEM.encodeEx(input, localOutput, localOutputSize, FHeader, localAlgorithm,
                       FEncryptionMode, FPassphrase);
        output = localOutput[0];

        output = (byte[]) system.fpc_setlength_dynarr_generic(output, new byte[localOutputSize[0]], false, true);
        localOutput[0] = output;

        // This second call writes into the buffer sized from the first call's report, and its
        // boolean result is what the method returns.
        result = SBPEM.encodeEx(input, localOutput, localOutputSize, FHeader, localAlgorithm
                                , FEncryptionMode, FPassphrase);
        output = localOutput[0];

        if (result) {
            if ((output == null ? 0 : output.length) != localOutputSize[0]) {
                output = (byte[]) system.fpc_setlength_dynarr_generic(output, new byte[localOutputSize[0]], false, true);
            }
        }
        outputRef[0] = output;
        return result;
    }

    public void setEncryptionAlgorithm(int value) {
        FEncryptionAlgorithm = value;
    }

    public void setEncryptionMode(TSBSymmetricCryptoMode value) {
        FEncryptionMode = value;
    }

    public void setHeader(String value) {
        FHeader = value;
    }

    public void setPassphrase(String value) {
        FPassphrase = value;
    }

    /**
     * Sets the default algorithm code and CBC mode; the no-argument constructor leaves these
     * fields at 0 and null.
     */
    public TElPEMProcessor(TSBBaseObject object) {
        FEncryptionAlgorithm = 28675;
        FEncryptionMode = TSBSymmetricCryptoMode.cmCBC;
    }
}
