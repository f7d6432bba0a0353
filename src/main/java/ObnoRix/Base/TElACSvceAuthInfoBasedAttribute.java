/*
 * An attribute whose values are service-authentication records, kept in two parallel lists.
 * FValues, inherited, holds the encoded bytes of each record, and FAuthInfos holds the parsed
 * object at the same index. addAuthInfo encodes the new record and appends it to both lists;
 * loadFromTag rebuilds FAuthInfos from the FValues that super.loadFromTag filled; removeAuthInfo
 * deletes from both, so the indexes stay aligned. saveToTag uses only the inherited writer, so
 * FValues is what gets written. The records belong to this object and are freed on removal, on
 * reload and in Destroy.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public class TElACSvceAuthInfoBasedAttribute extends TElACAttribute
{
    protected ArrayList FAuthInfos = new ArrayList();

    @Override
    public void Destroy()
    {
        int i = 0;
        // Each record is freed one by one before the list that holds them is freed.
        for (int stop = FAuthInfos.getCount() - 1, i_ = stop; i <= i_; i++)
            ((TElACSvceAuthInfo)FAuthInfos.getItem(i)).Free();

        Object[] objs = {FAuthInfos};
        SBUtils.freeAndNil(objs);
        FAuthInfos = (ArrayList)objs[0];
        super.Destroy();
    }

    public final int addAuthInfo(TElACSvceAuthInfo value)
    {
        int result = 0;
        byte[] tmp = null;
        TElASN1ConstrainedTag tag = null;
        tmp = new byte[0];
        tag = TElASN1ConstrainedTag.createInstance();
        try
        {
            // The record is written into a fresh tag, which is then serialized with the two-pass
            // buffer sizing.
            value.saveToTag(tag);
            byte[][] localBuf = {tmp};
            int[] locBufLen = {0};
            // the first call only yields the required buffer size
            tag.saveToBuffer(localBuf, 0, locBufLen);
            tmp = localBuf[0];
            tmp = (byte[])system.fpc_setlength_dynarr_generic(tmp, new byte[locBufLen[0]], false, true);
            localBuf[0] = tmp;
            tag.saveToBuffer(localBuf, 0, locBufLen);
            tmp = localBuf[0];
            tmp = (byte[])system.fpc_setlength_dynarr_generic(tmp, new byte[locBufLen[0]], false, true);
            // The encoded bytes go into FValues before the object goes into FAuthInfos, so both
            // lists grow at the same index.
            FValues.add(tmp);
        }
        finally
        {
            SBUtils.freeAndNil(new Object[] {tag});
        }
        // Returns the record's index in FAuthInfos, which matches the index of its bytes in
        // FValues while the two lists stay equal in length.
        result = FAuthInfos.add_2(value);
        return result;
    }

    public final TElACSvceAuthInfo getAuthInfo(int index)
    {
        TElACSvceAuthInfo result = null;
        // Out-of-range indexes, negative ones included, yield null rather than throwing.
        if (index < 0 || FAuthInfos.getCount() <= index)
            result = null;
        else
            result = (TElACSvceAuthInfo)FAuthInfos.getItem(index);

        return result;
    }

    public final int getAuthInfoCount()
    {
        int result = 0;
        result = FAuthInfos.getCount();
        return result;
    }

    @Override
    public void loadFromTag(TElASN1ConstrainedTag tag)
    {
        TElASN1ConstrainedTag tmpTag = null;
        TElASN1ConstrainedTag fld = null;
        int i = 0;
        TElACSvceAuthInfo tmp = null;
        super.loadFromTag(tag);
        // Going backwards lets removeAt run without shifting the items that are still to be freed.
        for (i = FAuthInfos.getCount() - 1; i >= 0; i--)
        {
            ((TElACSvceAuthInfo)FAuthInfos.getItem(i)).Free();
            FAuthInfos.removeAt(i);
        }
        int i_ = 0;
        for (int stop = FValues.getCount() - 1, i_1 = stop; i_ <= i_1; i_++)
        {
            i = i_;
            tmpTag = TElASN1ConstrainedTag.createInstance();
            try
            {
                byte[] item = FValues.getItem(i);
                // Each stored value must parse and have at least one child; a null item is passed
                // with length 0 and fails this check.
                if (!tmpTag.loadFromBuffer(item, 0, item != null ? item.length : 0) || (tmpTag.getCount() == 0))
                    throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");

                // Only the first child is parsed as the record; any further children are ignored.
                fld = (TElASN1ConstrainedTag)tmpTag.getField(0);
                tmp = new TElACSvceAuthInfo();
                try
                {
                    tmp.loadFromTag(fld);
                    FAuthInfos.add(tmp);
                }
                catch (java.lang.Throwable e)
                {
                    // A record that fails to parse is freed before the error goes on, while
                    // records parsed from earlier values stay in the list.
                    SBUtils.freeAndNil(new Object[] {tmp});
                    throw e;
                }
            }
            finally
            {
                SBUtils.freeAndNil(new Object[] {tmpTag});
            }
        }
    }

    public final void removeAuthInfo(int index)
    {
        if (index < 0 || FAuthInfos.getCount() <= index)
            return;

        ((TElACSvceAuthInfo)FAuthInfos.getItem(index)).Free();
        FAuthInfos.removeAt(index);
        // FValues is trimmed at the same index so the two lists stay aligned.
        FValues.delete(index);
    }

    @Override
    public void saveToTag(TElASN1ConstrainedTag tag)
    {
        // Only the inherited part is written, so records enter the output through the encoded
        // bytes addAuthInfo placed in FValues.
        super.saveToTag(tag);
    }
}
