/*
 * Holds one security category as a raw type identifier plus a value, read from and written to an
 * ASN.1 SEQUENCE of two context-tagged fields. loadFromTag checks the structure, fills the three
 * fields and throws EElAttrCertificateError on any mismatch; saveToTag writes the same fields back
 * in the same order. FSimpleValue records whether the value arrived as a primitive field, where
 * only its content bytes are kept, or as a constructed one, where the whole encoded tag is kept.
 * saveToTag uses that flag to decide whether the value field writes a header of its own.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public class TElACSecurityCategory extends TSBBaseObject
{
    protected byte[] FType;
    protected byte[] FValue;
    /**
     * True when FValue holds only the content bytes of a primitive field; false when it holds a
     * complete encoded tag, header included.
     */
    protected boolean FSimpleValue;

    public TElACSecurityCategory()
    {
        super();
        FType = SBUtils.emptyArray();
        FValue = SBUtils.emptyArray();
        FSimpleValue = true;
    }

    @Override
    public void Destroy()
    {
        // releaseArray receives the array through a one-element holder so it can replace the
        // reference, and the result is copied back into the field.
        byte[][] arr = {FType};
        SBUtils.releaseArray(arr);
        FType = arr[0];
        arr = new byte[][] {FValue};
        SBUtils.releaseArray(arr);
        FValue = arr[0];
        super.Destroy();
    }

    public byte[] getAType()
    {
        return FType;
    }

    public boolean getSimpleValue()
    {
        return FSimpleValue;
    }

    public byte[] getValue()
    {
        return FValue;
    }

    public final void loadFromTag(TElASN1ConstrainedTag tag)
    {
        TElASN1SimpleTag fld = null;
        TElASN1CustomTag fld2 = null;
        // The outer tag must be a constructed SEQUENCE (0x30) with exactly two children, the type
        // and the value.
        if (!tag.checkType((byte)48, true))
            throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");

        if (tag.getCount() != 2)
            throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");

        fld = (TElASN1SimpleTag)tag.getField(0);
        // The type must be a primitive context tag [0] (0x80); only its content bytes are kept.
        if (!fld.checkType((byte)-128, false))
            throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");

        FType = fld.getContent();

        fld2 = tag.getField(1);
        // The value may be a primitive [1] (0x81) or a constructed [1] (0xA1); any other tag is
        // rejected.
        if (!fld2.checkType((byte)-127, false) && !fld2.checkType((byte)-95, true))
            throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");

        if (fld2.getIsConstrained())
            FSimpleValue = false;
        else
            FSimpleValue = true;

        if (!fld2.getIsConstrained())
        {
            FValue = ((TElASN1SimpleTag)fld2).getContent();
        }
        else
        {
            // A constructed value is serialized whole, header included, so FValue keeps the
            // complete encoding.
            byte[][] localBuf = {FValue};
            int[] locBufLen = {0};
            // the first call only yields the required buffer size
            ((TElASN1ConstrainedTag)fld2).saveToBuffer(localBuf, 0, locBufLen);
            FValue = localBuf[0];
            FValue = (byte[])system.fpc_setlength_dynarr_generic(FValue, new byte[locBufLen[0]], false, true);
            localBuf[0] = FValue;
            ((TElASN1ConstrainedTag)fld2).saveToBuffer(localBuf, 0, locBufLen);
            FValue = localBuf[0];
            // The second resize trims the buffer to the length the second call actually wrote.
            FValue = (byte[])system.fpc_setlength_dynarr_generic(FValue, new byte[locBufLen[0]], false, true);
        }
    }

    public final void saveToTag(TElASN1ConstrainedTag tag)
    {
        TElASN1SimpleTag fld = null;
        fld = (TElASN1SimpleTag)MiscUtils.addConstrainedField(tag, (byte)48, false);
        fld.setTagId((byte)-128);
        fld.setContent(FType);

        fld = (TElASN1SimpleTag)tag.getField(tag.addField(false));
        fld.setTagId((byte)-127);
        fld.setContent(FValue);
        // For a constructed value FValue already carries its own tag and length, so the header is
        // turned off rather than wrapping it a second time.
        fld.setWriteHeader(FSimpleValue);
    }

    public void setAType(byte[] value)
    {
        FType = value;
    }

    public void setSimpleValue(boolean value)
    {
        FSimpleValue = value;
    }

    public void setValue(byte[] value)
    {
        FValue = value;
    }
}
