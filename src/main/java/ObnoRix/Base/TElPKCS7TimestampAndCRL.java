/*
 * Holds three encoded byte arrays for a CRL, a timestamp and a whole value, each starting empty.
 * Setters store clones and getters return the stored arrays. Destroy releases all three before
 * running the base destructor. The fields are public, so a direct write skips the cloning the
 * setters do.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElPKCS7TimestampAndCRL extends TObject {
    public byte[] FEncodedCRL = SBUtils.emptyArray();
    public byte[] FEncodedTimestamp = SBUtils.emptyArray();
    public byte[] FEncodedValue = SBUtils.emptyArray();

    @Override
    public void Destroy() {
        byte[][] encodedCrl = new byte[][]{FEncodedCRL};
        byte[][] encodedTimestamp = new byte[][]{FEncodedTimestamp};
        byte[][] encodedValue = new byte[][]{FEncodedValue};
        // The arrays are released together, and each field then takes back whatever its slot
        // holds.
        SBUtils.releaseArrays(encodedCrl, encodedTimestamp, encodedValue);
        FEncodedCRL = encodedCrl[0];
        FEncodedTimestamp = encodedTimestamp[0];
        FEncodedValue = encodedValue[0];
        super.Destroy();
    }

    public byte[] getEncodedCRL() {
        return FEncodedCRL;
    }

    public byte[] getEncodedTimestamp() {
        return FEncodedTimestamp;
    }

    public byte[] getEncodedValue() {
        return FEncodedValue;
    }

    /**
     * Cloning keeps later changes to the caller's array out of this object.
     */
    public final void setEncodedCRL(byte[] value) {
        FEncodedCRL = SBUtils.cloneArray(value);
    }

    public final void setEncodedTimestamp(byte[] value) {
        FEncodedTimestamp = SBUtils.cloneArray(value);
    }

    public final void setEncodedValue(byte[] value) {
        FEncodedValue = SBUtils.cloneArray(value);
    }

    static {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {
        // no-op
    }
}
