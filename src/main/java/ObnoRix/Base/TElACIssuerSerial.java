package ObnoRix.Base;

import org.freepascal.rtl.AnsistringClass;

public class TElACIssuerSerial extends TSBBaseObject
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
        final Object[] stackRefs = new Object[] { this.FIssuer };
        try
        {
            SBUtils.freeAndNil(stackRefs);
        }
        finally
        {
            this.FIssuer = (TElGeneralNames)(stackRefs[0]);
        }
        {
            final byte[][] issuerUIDRef = new byte[][] { this.FIssuerUID };
            final byte[][] serialRef = new byte[][] { this.FSerial };
            try
            {
                SBUtils.releaseArrays(issuerUIDRef, serialRef);
            }
            finally
            {
                this.FIssuerUID = (byte[])(issuerUIDRef[0]);
                this.FSerial = (byte[])(serialRef[0]);
            }
        }
        super.Destroy();
    }

    protected TElGeneralNames FIssuer;
    protected byte[] FSerial;
    protected byte[] FIssuerUID;

    /**
     * The issuer name.
     */
    public TElGeneralNames getIssuer()
    {
        return this.FIssuer;
    }

    /**
     * Unique identifier of the issuer.
     */
    public byte[] getIssuerUID()
    {
        return this.FIssuerUID;
    }

    /**
     * Serial number of the attribute certificate.
     */
    public byte[] getSerial()
    {
        return this.FSerial;
    }

    public TElACIssuerSerial()
    {
        super();
        this.FSerial = SBUtils.bytesOfString(AnsistringClass.CreateFromLiteralStringBytes("\u0000", (short)0));
        this.FIssuerUID = SBUtils.emptyArray();
        this.FIssuer = new TElGeneralNames();
    }

    public final void loadFromTag(TElASN1ConstrainedTag tag)
    {
        TElASN1ConstrainedTag t1;
        TElASN1SimpleTag t2;

        if (tag.getCount() < 2)
        {
            throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
        }

        t1 = (TElASN1ConstrainedTag)(tag.getField(0));
        this.FIssuer.loadFromTag(t1, false);
        t2 = (TElASN1SimpleTag)(tag.getField(1));
        if (!t2.checkType((byte)2, false))
        {
            throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
        }

        this.FSerial = t2.getContent();
        if (tag.getCount() == 3)
        {
            t2 = (TElASN1SimpleTag)(tag.getField(2));
            if (!t2.checkType((byte)3, false))
            {
                throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
            }

            this.FIssuerUID = SBAttrCert.acReadBitString(t2.getContent());
        }
    }

    public final void saveToTag(TElASN1ConstrainedTag tag)
    {
        final TElASN1ConstrainedTag t1 = (TElASN1ConstrainedTag)(MiscUtils.addConstrainedField(tag, (byte)0x30, true));
        this.FIssuer.saveToTag(t1);
        TElASN1SimpleTag t2 = (TElASN1SimpleTag)(tag.getField(tag.addField(false)));
        t2.setTagId((byte)2);
        t2.setContent(this.FSerial);
        if (((this.FIssuerUID == null) ? 0 : this.FIssuerUID.length) > 0)
        {
            t2 = (TElASN1SimpleTag)(tag.getField(tag.addField(false)));
            t2.setTagId((byte)3);
            t2.setContent(SBAttrCert.acWriteBitString(this.FIssuerUID));
        }
    }

    /**
     * Unique identifier of the issuer.
     */
    public void setIssuerUID(byte[] value)
    {
        this.FIssuerUID = value;
    }

    /**
     * Serial number of the attribute certificate.
     */
    public void setSerial(byte[] value)
    {
        this.FSerial = value;
    }
}
