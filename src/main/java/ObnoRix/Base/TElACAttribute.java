/*
 * Models one attribute as an OID plus a set of values, read from and written to an ASN.1 SEQUENCE
 * { OID, SET }. Each value is kept as the complete encoded bytes of its element rather than as
 * decoded data. extractOID reads only the OID from such a SEQUENCE, and createInstance maps that
 * OID to a specialised subclass, falling back to this class. Together they let a caller pick the
 * type before calling loadFromTag.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public class TElACAttribute extends TSBBaseObject 
{
    protected byte[] FType;
    protected TElByteArrayList FValues;
    /**
     * Compares the given bytes against six known OIDs in turn and returns a new instance of the
     * first matching subclass. Any other OID, including an empty one, yields a plain
     * TElACAttribute.
     */
    public static TElACAttribute createInstance(byte[] oid)
    {
        TElACAttribute result;
        if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBAttrCert.SB_OID_AC_AUTHENTICATION_INFO)))
        {
            result = new TElACAuthenticationInfoAttribute();
            return result;
        }
        if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBAttrCert.SB_OID_AC_ACCESS_IDENTITY)))
        {
            result = new TElACAccessIndentityAttribute();
            return result;
        }
        if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBAttrCert.SB_OID_AC_CHARGING_IDENTITY)))
        {
            result = new TElACChargingIdentityAttribute();
            return result;
        }
        if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBAttrCert.SB_OID_AC_GROUP)))
        {
            result = new TElACGroupAttribute();
            return result;
        }
        if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBAttrCert.SB_OID_AC_AT_ROLE)))
        {
            result = new TElACRoleAttribute();
            return result;
        }
        if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBAttrCert.SB_OID_AC_AT_CLEARANCE)))
        {
            result = new TElACClearanceAttribute();
            return result;
        }
        result = new TElACAttribute();
        return result;
    }
    /**
     * Applies the same shape checks as loadFromTag but only returns the OID content; it creates no
     * object and changes no state.
     */
    public static byte[] extractOID(TElASN1ConstrainedTag tag)
    {
        byte[] result = new byte[0];
        if (!tag.checkType(((byte)0x30), true))
        {
            throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
        }
        if (tag.getCount() != 2)
        {
            throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
        }
        if (!((TElASN1SimpleTag)(tag.getField(0))).checkType(((byte)0x06), false))
        {
            throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
        }
        result = ((TElASN1SimpleTag)(tag.getField(0))).getContent();
        return result;
    }
    public void Destroy() /* override */ {
        Object[] tmpArray0 = new Object[1];
        tmpArray0[0] = FValues;
        SBUtils.freeAndNil(tmpArray0);
        FValues = (TElByteArrayList)(tmpArray0[0]);
        byte[][] tmpArray1 = new byte[1][];
        system.fpc_initialize_array_dynarr(tmpArray1, 0);
        tmpArray1[0] = FType;
        SBUtils.releaseArray(tmpArray1);
        FType = tmpArray1[0];
        super.Destroy();
    }
    public byte[] getAType() {
        return FType;
    }
    public TElByteArrayList getValues() {
        return FValues;
    }
    /**
     * Subclasses may override this. The base version sets FType and appends to FValues without
     * clearing entries already there.
     */
    public void loadFromTag(TElASN1ConstrainedTag tag)
    {
        byte[] tmpBA = new byte[0];
        if (!tag.checkType(((byte)0x30), true))
        {
            throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
        }
        if (tag.getCount() != 2)
        {
            throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
        }
        if (!((TElASN1SimpleTag)(tag.getField(0))).checkType(((byte)0x06), false))
        {
            throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
        }
        FType = ((TElASN1SimpleTag)(tag.getField(0))).getContent();
        // The second element must be a SET with at least one value; an empty SET is rejected.
        if (((tag.getField(1).getTagId() & 0xFF) != 0x31) || (((TElASN1ConstrainedTag)(tag.getField(1))).getCount() == 0))
        {
            throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
        }
        for (int i =  0,  tmp0 = (((TElASN1ConstrainedTag)(tag.getField(1))).getCount() - 1); i <= tmp0; i++)
        {
            byte[][] tmpStrArray2 = new byte[1][];
            system.fpc_initialize_array_dynarr(tmpStrArray2, 0);
            tmpStrArray2[0] = tmpBA;
            // The first saveToBuffer call, made with a size of zero, reports in the size slot how
            // many bytes the element needs.
            int[] tmpVar3 = new int[1]; tmpVar3[0] = 0;
            ((TElASN1SimpleTag)(((TElASN1ConstrainedTag)(tag.getField(1))).getField(i))).saveToBuffer(tmpStrArray2, 0, tmpVar3);
            tmpBA = tmpStrArray2[0];
            int size = tmpVar3[0];
            byte[] tmpDynArray4 = new byte[size];
            // The buffer is resized to that reported size so the second call has room to write the
            // encoding.
            tmpBA = (byte[])(system.fpc_setlength_dynarr_generic(tmpBA, tmpDynArray4, false, true));
            byte[][] tmpStrArray5 = new byte[1][];
            system.fpc_initialize_array_dynarr(tmpStrArray5, 0);
            tmpStrArray5[0] = tmpBA;
            // The second call writes the element and returns the length actually used. The buffer
            // is trimmed to that length before it is stored, so each entry holds one complete
            // encoded element.
            int[] tmpVar6 = new int[1]; tmpVar6[0] = size;
            ((TElASN1SimpleTag)(((TElASN1ConstrainedTag)(tag.getField(1))).getField(i))).saveToBuffer(tmpStrArray5, 0, tmpVar6);
            tmpBA = tmpStrArray5[0];
            int size1 = tmpVar6[0];
            byte[] tmpDynArray7 = new byte[size1];
            tmpBA = (byte[])(system.fpc_setlength_dynarr_generic(tmpBA, tmpDynArray7, false, true));
            FValues.add(tmpBA);
        }
    }
    public void saveToTag(TElASN1ConstrainedTag tag)
    {
        // An attribute with no values is refused with error 37378 rather than written with an
        // empty SET.
        if (FValues.getCount() == 0)
        {
            throw new EElAttrCertificateError(37378, "Mandatory certificate field is missing");
        }
        // The first child holds the OID, tagged 0x06, with FType as its content.
        TElASN1SimpleTag subtag =  (TElASN1SimpleTag)(MiscUtils.addConstrainedField(tag, ((byte)0x30), false));
        subtag.setTagId(((byte)0x06));
        subtag.setContent(FType);
        TElASN1ConstrainedTag setOfTag = (TElASN1ConstrainedTag)(tag.getField(tag.addField(true)));
        setOfTag.setTagId(((byte)0x31));
        for (int i =  0,  tmp0 = (FValues.getCount() - 1); i <= tmp0; i++)
        {
            TElASN1SimpleTag tmp1 = (TElASN1SimpleTag)(setOfTag.getField(setOfTag.addField(false)));
            // Header output is turned off because each stored value is already a full encoding
            // taken from saveToBuffer, so it is written out as-is.
            tmp1.setWriteHeader(false);
            tmp1.setContent(FValues.getItem(i));
        }
    }
    public void setAType(byte[] value) {
        FType = value;
    }
    public TElACAttribute()
    {
        super();
        FValues = new TElByteArrayList();
        // FValues is created here and freed in Destroy; FType starts empty until loadFromTag or
        // setAType fills it.
        FType = SBUtils.emptyArray();
    }
}
