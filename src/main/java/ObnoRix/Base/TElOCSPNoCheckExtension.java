/*
 * Certificate extension identified by the OCSP no-check OID, whose only accepted value is the
 * ASN.1 NULL encoding held in FNull.
 */
package ObnoRix.Base;

public class TElOCSPNoCheckExtension extends TElCustomExtension
{
    protected byte[] FNull = SBASN1.writeNULL();

    @Override
    public void Destroy()
    {
        byte[][] nullRef = {this.FNull};
        SBUtils.releaseArray(nullRef);
        this.FNull = nullRef[0];
        super.Destroy();
    }

    @Override
    public void clear()
    {
        super.clear();
    }

    @Override
    public byte[] getOID()
    {
        return TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_OCSP_NO_CHECK);
    }

    @Override
    public void setValue(byte[] value)
    {
        // The base class stores the value before the check, so a rejected value has already
        // reached super.setValue when the error is raised.
        super.setValue(value);
        if (SBUtils.compareArrays(value, this.FNull) != 0)
            this.raiseInvalidExtensionError();
    }

    static
    {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }
}
