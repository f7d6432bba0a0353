/*
 * Represents one target as a choice between three alternatives: a name under [0], a group under
 * [1] or a target certificate under [2]. loadFromTag reads the context tag number and creates only
 * the matching member, leaving the other two null. saveToTag writes the first non-null member in
 * the order name, group, certificate, and throws a missing-field error when none is set. Destroy
 * frees all three members, including any that were passed in through the setters.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public class TElACTarget extends TSBBaseObject
{
    protected TElGeneralName FTargetName;
    protected TElGeneralName FTargetGroup;
    protected TElACTargetCert FTargetCert;

    public TElACTarget()
    {
        super();
        // All three start null; which one is set later tells which alternative this target holds.
        FTargetName = null;
        FTargetGroup = null;
        FTargetCert = null;
    }

    @Override
    public void Destroy()
    {
        Object[] objs = {FTargetName};
        SBUtils.freeAndNil(objs);
        FTargetName = (TElGeneralName)objs[0];
        objs = new Object[] {FTargetGroup};
        SBUtils.freeAndNil(objs);
        FTargetGroup = (TElGeneralName)objs[0];
        objs = new Object[] {FTargetCert};
        SBUtils.freeAndNil(objs);
        FTargetCert = (TElACTargetCert)objs[0];
        super.Destroy();
    }

    public TElACTargetCert getTargetCert()
    {
        return FTargetCert;
    }

    public TElGeneralName getTargetGroup()
    {
        return FTargetGroup;
    }

    public TElGeneralName getTargetName()
    {
        return FTargetName;
    }

    public final void loadFromTag(TElASN1CustomTag tag)
    {
        int tagId = 0;
        // Masking with 0xFF turns the signed tag byte into 0..255, so 0xA0 compares as 160 and not
        // as a negative number.
        tagId = tag.getTagId() & 0xFF;
        if (tagId < 0xA0)
            throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");

        // Subtracting 0xA0 maps the constructed context tags 0xA0, 0xA1 and 0xA2 to cases 0, 1 and
        // 2; for example 0xA2 gives 2, the certificate branch, while 0xA3 gives 3 and lands in the
        // default error.
        switch (tagId - 0xA0)
        {
            case 0 :
                /* targetName[0] GeneralName, */
                FTargetName = new TElGeneralName();
                try
                {
                    FTargetName.loadFromTag((TElASN1SimpleTag)tag);
                }
                catch (java.lang.Throwable e)
                {
                    // On failure the half-built name is freed and the field is set back to null
                    // before the error goes on, so the field never points at a freed object.
                    Object[] objs = {FTargetName};
                    SBUtils.freeAndNil(objs);
                    FTargetName = (TElGeneralName)objs[0];
                    throw e;
                }
                break;

            case 1 :
                /* targetGroup[1] GeneralName, */
                FTargetGroup = new TElGeneralName();
                try
                {
                    FTargetGroup.loadFromTag((TElASN1SimpleTag)tag);
                }
                catch (java.lang.Throwable e)
                {
                    Object[] objs = {FTargetGroup};
                    SBUtils.freeAndNil(objs);
                    FTargetGroup = (TElGeneralName)objs[0];
                    throw e;
                }
                break;

            case 2 :
                /* targetCert[2] TargetCert }  */
                FTargetCert = new TElACTargetCert();
                try
                {
                    FTargetCert.loadFromTag((TElASN1ConstrainedTag)tag);
                }
                catch (java.lang.Throwable e)
                {
                    Object[] objs = {FTargetCert};
                    SBUtils.freeAndNil(objs);
                    FTargetCert = (TElACTargetCert)objs[0];
                    throw e;
                }
                break;

            default:
                /* Unexpected tag */
                throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
        }
    }

    public final void saveToTag(TElASN1SimpleTag tag)
    {
        TElASN1ConstrainedTag tmp = null;
        // When several members are set, only the first one found in this order is written.
        if (FTargetName != null)
        {
            tag.setTagId((byte)-96);
            FTargetName.saveToTag(tag);
        }
        else
            if (FTargetGroup != null)
            {
                tag.setTagId((byte)-95);
                FTargetGroup.saveToTag(tag);
            }
            else
                if (FTargetCert != null)
                {
                    // The certificate is built in a temporary tag, retagged as constructed [2]
                    // (0xA2) and serialized; those bytes become the raw content of the given
                    // simple tag.
                    tmp = TElASN1ConstrainedTag.createInstance();
                    try
                    {
                        FTargetCert.saveToTag(tmp);
                        tmp.setTagId((byte)-94);
                        byte[][] localBuf = {new byte[0]};
                        int[] locBufLen = {0};
                        // the first call only yields the required buffer size
                        tmp.saveToBuffer(localBuf, locBufLen);
                        localBuf[0] = (byte[])system.fpc_setlength_dynarr_generic(localBuf[0], new byte[locBufLen[0]], false, true);
                        tmp.saveToBuffer(localBuf, locBufLen);
                        localBuf[0] = (byte[])system.fpc_setlength_dynarr_generic(localBuf[0], new byte[locBufLen[0]], false, true);
                        // The serialized bytes already contain their tag and length, so the simple
                        // tag must not add a header of its own.
                        tag.setWriteHeader(false);
                        tag.setContent(localBuf[0]);
                    }
                    finally
                    {
                        SBUtils.freeAndNil(new Object[] {tmp});
                    }
                }
                else
                    throw new EElAttrCertificateError(37378, "Mandatory certificate field is missing");
    }

    public void setTargetCert(TElACTargetCert value)
    {
        FTargetCert = value;
    }

    public void setTargetGroup(TElGeneralName value)
    {
        FTargetGroup = value;
    }

    public void setTargetName(TElGeneralName value)
    {
        FTargetName = value;
    }
}
