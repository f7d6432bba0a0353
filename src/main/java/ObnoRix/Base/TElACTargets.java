/*
 * Owns a list of TElACTarget objects and maps it to an ASN.1 SEQUENCE of targets. loadFromTag
 * appends one target for each child of the sequence, and saveToTag writes one simple child per
 * target in list order. The add, get and remove methods work on the list by index. removeTarget
 * and Destroy free the targets they drop.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElACTargets extends TSBBaseObject
{
    protected ArrayList FList;

    public TElACTargets()
    {
        super();
        FList = new ArrayList();
    }

    @Override
    public void Destroy()
    {
        int i = 0;
        int i_ = 0;
        for (int stop = FList.getCount() - 1, i_1 = stop; i_ <= i_1; i_++)
        {
            i = i_;
            // Each target is freed before the list itself is freed.
            SBUtils.freeAndNil(new Object[] {(TObject)FList.getItem(i)});
        }

        Object[] objs = {FList};
        SBUtils.freeAndNil(objs);
        FList = (ArrayList)objs[0];
        super.Destroy();
    }

    public final int addTarget(TElACTarget value)
    {
        int result = 0;
        result = FList.add_2(value);
        return result;
    }

    public final TElACTarget getTarget(int index)
    {
        TElACTarget result = null;
        // Out-of-range indexes, negative ones included, yield null rather than throwing.
        if (index < 0 || FList.getCount() <= index)
            result = null;
        else
            result = (TElACTarget)FList.getItem(index);

        return result;
    }

    public final int getTargetCount()
    {
        int result = 0;
        result = FList.getCount();
        return result;
    }

    public final void loadFromTag(TElASN1ConstrainedTag tag)
    {
        TElACTarget target = null;
        int i = 0;
        // The outer tag must be a constructed SEQUENCE; the list is not cleared first, so loading
        // twice appends the second set after the first.
        if (!tag.checkType((byte)48, true))
            throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");

        int i_ = 0;
        for (int stop = tag.getCount() - 1, i_1 = stop; i_ <= i_1; i_++)
        {
            i = i_;
            try
            {
                target = new TElACTarget();
                target.loadFromTag((TElASN1SimpleTag)tag.getField(i));
                FList.add(target);
            }
            catch (java.lang.Throwable e)
            {
                // When a child fails, its new target is freed and the error goes on; targets added
                // from earlier children stay in the list.
                SBUtils.freeAndNil(new Object[] {target});
                throw e;
            }
        }
    }

    public final void removeTarget(int index)
    {
        if (index < 0 || FList.getCount() <= index)
            return;

        SBUtils.freeAndNil(new Object[] {(TObject)FList.getItem(index)});
        FList.removeAt(index);
    }

    public final void saveToTag(TElASN1ConstrainedTag tag)
    {
        int i = 0;
        // The tag id is set here as SEQUENCE (0x30), so the caller may pass in any fresh
        // constrained tag.
        tag.setTagId((byte)48);
        int i_ = 0;
        for (int stop = FList.getCount() - 1, i_1 = stop; i_ <= i_1; i_++)
        {
            // Each target writes itself into a new simple child; TElACTarget.saveToTag throws on a
            // target with no member set, which ends the save partway through.
            i = i_;
            ((TElACTarget)FList.getItem(i)).saveToTag((TElASN1SimpleTag)tag.getField(tag.addField(false)));
        }
    }
}
