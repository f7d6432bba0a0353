/*
 * Holds two byte arrays, an OID and its value; each setter stores the result of SBUtils.cloneArray
 * on its argument, and each getter returns the stored field itself.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElOtherName extends TObject {
    byte[] FOID;
    byte[] FValue;

    static {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {}

    public byte[] getOID() { return FOID; }

    public byte[] getValue() { return FValue; }

    public final void setOID(byte[] Value) {
        FOID = SBUtils.cloneArray(Value);
    }

    public final void setValue(byte[] Value) {
        FValue = SBUtils.cloneArray(Value);
    }
}
