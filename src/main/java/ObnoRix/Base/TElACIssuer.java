/*
 * Holds the issuer of an attribute certificate as a TElGeneralNames that the constructor creates
 * and Destroy frees. loadFromTag must be given the [0] (0xA0) tag itself, while saveToTag appends
 * a new 0xA0 child to the tag it receives, so callers pass different levels to the two.
 */
package ObnoRix.Base;

public class TElACIssuer extends TSBBaseObject
{
    static
    {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    @Override
    public void Destroy()
    {
        final Object[] stackRefs = new Object[] { this.FIssuerName };
        try
        {
            SBUtils.freeAndNil(stackRefs);
        }
        finally
        {
            this.FIssuerName = (TElGeneralNames)(stackRefs[0]);
        }
        super.Destroy();
    }

    protected TElGeneralNames FIssuerName;

    /**
     * The names of the certificate issuer.
     */
    public TElGeneralNames getIssuerName()
    {
        return this.FIssuerName;
    }

    public TElACIssuer()
    {
        super();
        this.FIssuerName = new TElGeneralNames();
    }

    public final void loadFromTag(TElASN1ConstrainedTag tag)
    {
        TElASN1ConstrainedTag t1;
        if (!tag.checkType((byte)0xA0, true))
        {
            throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
        }

        // Exactly one child is allowed, and it must be a constructed SEQUENCE (0x30); anything
        // else raises 37377.
        if (tag.getCount() != 1)
        {
            throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
        }

        t1 = (TElASN1ConstrainedTag)(tag.getField(0));
        if (!t1.checkType((byte)0x30, true))
        {
            throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
        }

        this.FIssuerName.loadFromTag(t1, false);
    }

    public final void saveToTag(TElASN1ConstrainedTag tag)
    {
        final TElASN1ConstrainedTag t1 = (TElASN1ConstrainedTag)(MiscUtils.addConstrainedField(tag, (byte)0xA0, true));
        // The names are written inside the new 0xA0 field, not directly into tag.
        this.FIssuerName.saveToTag(t1);
    }
}
