/*
 * Implements the target-information extension, marked critical and identified by
 * SB_OID_AC_TARGET_INFORMATION; its value is the encoded target list. setValue stores the raw
 * bytes through the base class and then parses them into FTargets. getValue returns the stored
 * bytes passed through cloneArray or, when none are stored, encodes FTargets afresh. Changes made
 * through getTargets therefore show up in getValue only while FValue is empty.
 */
package ObnoRix.Base;

public class TElACTargetInformationExtension extends ObnoRix.Base.TElACExtension
{
    protected TElACTargets FTargets;

    public TElACTargetInformationExtension()
    {
        super();
        this.FTargets = new ObnoRix.Base.TElACTargets();
        this.FCritical = true;
        this.FOID = TByteArrayConst.assign(ObnoRix.Base.SBAttrCert.SB_OID_AC_TARGET_INFORMATION);
    }

    @Override
    public void Destroy()
    {
        Object[] objs = {FTargets};
        ObnoRix.Base.SBUtils.freeAndNil(objs);
        FTargets = (TElACTargets)objs[0];
        super.Destroy();
    }

    public ObnoRix.Base.TElACTargets getTargets()
    {
        return FTargets;
    }

    @Override
    public byte[] getValue()
    {
        byte[] result = null;
        TElASN1ConstrainedTag tag = null;
        // A null FValue and a zero-length FValue both take the encoding path.
        if ((FValue != null ? FValue.length : 0) <= 0)
        {
            tag = ObnoRix.Base.TElASN1ConstrainedTag.createInstance();
            try
            {
                FTargets.saveToTag(tag);
                byte[][] localBuf = {new byte[0]};
                int[] locBufLen = {0};
                // the first call only yields the required buffer size
                tag.saveToBuffer(localBuf, locBufLen);
                localBuf[0] = (byte[])org.freepascal.rtl.system.fpc_setlength_dynarr_generic(localBuf[0], new byte[locBufLen[0]], false, true);
                tag.saveToBuffer(localBuf, locBufLen);
                // The second resize trims the result to the length the second call actually wrote.
                result = (byte[])org.freepascal.rtl.system.fpc_setlength_dynarr_generic(localBuf[0], new byte[locBufLen[0]], false, true);
            }
            finally
            {
                ObnoRix.Base.SBUtils.freeAndNil(new Object[] {tag});
            }
        }
        else
            result = ObnoRix.Base.SBUtils.cloneArray(FValue);

        return result;
    }

    @Override
    public void setValue(byte[] value)
    {
        TElASN1ConstrainedTag tag = null;
        TElASN1ConstrainedTag field = null;
        // The raw bytes are stored first, so they remain in FValue even if the parsing below
        // fails.
        super.setValue(value);
        tag = ObnoRix.Base.TElASN1ConstrainedTag.createInstance();
        try
        {
            if (!tag.loadFromBuffer(value))
                raiseInvalidExtensionError();
            else
            {
                // The buffer must hold exactly one top-level element, the SEQUENCE of targets.
                if (tag.getCount() != 1)
                    raiseInvalidExtensionError();

                field = (TElASN1ConstrainedTag)tag.getField(0);
                // TElACTargets.loadFromTag appends to its list without clearing it, so any targets
                // already present stay in front of the parsed ones.
                FTargets.loadFromTag(field);
            }
        }
        finally
        {
            ObnoRix.Base.SBUtils.freeAndNil(new Object[] {tag});
        }
    }
}
