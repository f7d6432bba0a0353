/*
 * Carries an issuer general name, a serial number kept as raw INTEGER content, and a list of
 * attributes, and maps them to and from an ASN.1 SEQUENCE in that order. The attribute list owns
 * its entries: Destroy frees every TElACAttribute still in it, including ones added through
 * addAttributes.
 */
package ObnoRix.Base;

public class TElACClearAttrs extends TSBBaseObject 
{
    protected TElGeneralName FACIssuer;
    protected byte[] FACSerial;
    /**
     * Holds only TElACAttribute objects; getAttribute, Destroy and saveToTag all cast each entry
     * to that type.
     */
    protected ArrayList FAttrs;
    public void Destroy() /* override */ {
        // Each attribute is freed first, then the list, then the issuer.
        for (int i =  0,  tmp0 = (FAttrs.getCount() - 1); i <= tmp0; i++)
        {
            ((TElACAttribute)(FAttrs.getItem(i))).Free();
        }
        Object[] tmpArray1 = new Object[1];
        tmpArray1[0] = FAttrs;
        SBUtils.freeAndNil(tmpArray1);
        FAttrs = (ArrayList)(tmpArray1[0]);
        Object[] tmpArray2 = new Object[1];
        tmpArray2[0] = FACIssuer;
        SBUtils.freeAndNil(tmpArray2);
        FACIssuer = (TElGeneralName)(tmpArray2[0]);
        super.Destroy();
    }
    public final int addAttributes(TElACAttribute value) {
        return FAttrs.add_2(value);
    }
    public TElGeneralName getACIssuer() {
        return FACIssuer;
    }
    public byte[] getACSerial() {
        return FACSerial;
    }
    /**
     * Returns null for any index outside 0..count-1 instead of throwing.
     */
    public final TElACAttribute getAttribute(int index) {
        if ((index < 0) || (FAttrs.getCount() <= index))
        {
            return null;
        }
        else
        {
            return (TElACAttribute)(FAttrs.getItem(index));
        }
    }
    public final int getAttributeCount() {
        return FAttrs.getCount();
    }
    public final void loadFromTag(TElASN1ConstrainedTag tag)
    {
        if (!tag.checkType(((byte)0x30), true))
        {
            throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
        }
        // Exactly three elements are required: issuer, serial and the attribute SEQUENCE.
        if (tag.getCount() != 3)
        {
            throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
        }
        TElASN1ConstrainedTag tmp =  (TElASN1ConstrainedTag)(tag.getField(0));
        FACIssuer.loadFromTag(tmp);
        if (!((TElASN1SimpleTag)(tag.getField(1))).checkType(((byte)0x02), false))
        {
            throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
        }
        // The serial is stored as the raw INTEGER content bytes, not as a number.
        FACSerial = ((TElASN1SimpleTag)(tag.getField(1))).getContent();
        tmp = (TElASN1ConstrainedTag)(tag.getField(2));
        if (!tmp.checkType(((byte)0x30), true))
        {
            throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
        }
        // Every child is loaded as a plain TElACAttribute, not through createInstance, and is
        // appended after any attributes already held.
        for (int i =  0,  tmp0 = (tmp.getCount() - 1); i <= tmp0; i++)
        {
            TElACAttribute attr = new TElACAttribute();
            try
            {
                attr.loadFromTag((TElASN1ConstrainedTag)(tmp.getField(i)));
            }
            catch (Throwable ex)
            {
                // A failing attribute is freed before the error is rethrown, while attributes
                // loaded earlier stay in the list.
                Object[] tmpArray1 = new Object[1];
                tmpArray1[0] = attr;
                SBUtils.freeAndNil(tmpArray1);
                attr = (TElACAttribute)(tmpArray1[0]);
                throw ex;
            }
            FAttrs.add_2(attr);
        }
    }
    public final void removeAttribute(int index)
    {
        // An out-of-range index is ignored. The removed entry leaves the list without being freed,
        // so Destroy will no longer free it.
        if ((index >= 0) && (FAttrs.getCount() > index))
        {
            FAttrs.removeAt(index);
        }
    }
    public final void saveToTag(TElASN1ConstrainedTag tag)
    {
        TElASN1SimpleTag subtag =  (TElASN1SimpleTag)(MiscUtils.addConstrainedField(tag, ((byte)0x30), false));
        FACIssuer.saveToTag(subtag);
        subtag = (TElASN1SimpleTag)(tag.getField(tag.addField(false)));
        subtag.setTagId(((byte)0x02));
        subtag.setContent(FACSerial);
        // The attribute SEQUENCE is written only when the list has at least one entry.
        if (FAttrs.getCount() > 0)
        {
            TElASN1ConstrainedTag attrsTag = (TElASN1ConstrainedTag)(tag.getField(tag.addField(true)));
            attrsTag.setTagId(((byte)0x30));
            for (int i =  0,  tmp0 = (FAttrs.getCount() - 1); i <= tmp0; i++)
            {
                ((TElACAttribute)(FAttrs.getItem(i))).saveToTag((TElASN1ConstrainedTag)(attrsTag.getField(attrsTag.addField(true))));
            }
        }
    }
    public void setACSerial(byte[] value) {
        FACSerial = value;
    }
    public TElACClearAttrs()
    {
        super();
        // Issuer and list are created here and released in Destroy; the serial starts empty.
        FACIssuer = new TElGeneralName();
        FAttrs = new ArrayList();
        FACSerial = SBUtils.emptyArray();
    }
}
