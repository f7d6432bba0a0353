/*
 * Keeps an ordered list of TElACTargets structures and converts it to and from a SEQUENCE whose
 * children are the encoded targets. The object owns the entries in FTargets: loadFromTag creates
 * and appends one per child, Destroy frees each entry and then the list, and the accessors check
 * indexes against the current count. Reading and writing keep the list order, so index i matches
 * the i-th child.
 */
package ObnoRix.Base;

public class TElACProxyInfo extends TSBBaseObject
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
        // Indexes 0..count-1 are copied into an array up front; with an empty list no entry is
        // visited.
        final int[] targetsLcv = new int[]{this.FTargets.getCount() - 1};
        if (targetsLcv[0] >= 0)
        {
            final int[] targetsLvcpy = new int[1 + targetsLcv[0]];
            for (int i = 0; i < 1 + targetsLcv[0]; i++)
                targetsLvcpy[i] = i;
            for (int targetsLcvFor : targetsLvcpy)
            {
                ((TElACTargets)(this.FTargets.getItem(targetsLcvFor))).Free();
            }
        }
        final Object[] stackRefs = new Object[] { this.FTargets };
        try
        {
            SBUtils.freeAndNil(stackRefs);
        }
        finally
        {
            this.FTargets = (ArrayList)(stackRefs[0]);
        }
        super.Destroy();
    }

    protected ArrayList FTargets;

    /**
     * Call this method to add an ACTargets structure to your Proxy Info.
     * Returns the index of the newly added structure.
     */
    public final int addTargets(TElACTargets targets)
    {
        int result = 0;
        // add_2 returns the position the targets took in the list, which is the index getTarget
        // and removeTargets expect.
        result = this.FTargets.add_2(targets);
        return result;
    }

    /**
     * Returns the specified FTargets structure. If there are no FTargets
     * structure with such index, null is returned.
     */
    public final TElACTargets getTarget(int index)
    {
        TElACTargets result = null;
        // Negative indexes and indexes at or past the count both give null; for example, with 2
        // targets, index 2 returns null.
        if ((index < 0) || (this.FTargets.getCount() <= index))
        {
            result = null;
            return result;
        }

        result = (TElACTargets)(this.FTargets.getItem(index));
        return result;
    }

    /**
     * Returns the number of FTargets structures in the Proxy Info structure.
     */
    public final int getTargetsCount()
    {
        int result = 0;
        result = this.FTargets.getCount();
        return result;
    }

    public TElACProxyInfo()
    {
        super();
        this.FTargets = new ArrayList();
    }

    public final void loadFromTag(TElASN1ConstrainedTag tag)
    {
        int lcv;
        final int[] LvcpyLcv;
        TElACTargets t;
        TElASN1ConstrainedTag t1;

        if (!tag.checkType((byte)0x30, true))
        {
            throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
        }

        // Targets already in the list are kept, so each call appends one new entry per child after
        // them.
        final int[] ForVar0 = new int[] { tag.getCount() - 1 };
        if (ForVar0[0] >= 0)
        {
            final int[] ForVar1 = new int[1 + ForVar0[0]];
            for (int i = 0; i < 1 + ForVar0[0]; i++)
                ForVar1[i] = i;
            LvcpyLcv = ForVar1;
        }
        else
        {
            LvcpyLcv = new int[0];
        }
        for (int ForVar2 : LvcpyLcv)
        {
            lcv = ForVar2;
            t = new TElACTargets();
            try
            {
                t1 = (TElASN1ConstrainedTag)(tag.getField(lcv));
                t.loadFromTag(t1);
                this.FTargets.add(t);
                // Clearing t after the add hands ownership to FTargets, so the finally frees t
                // only when loading or adding failed first.
                t = null;
            }
            finally
            {
                final Object[] stackRefs = new Object[] { t };
                try
                {
                    SBUtils.freeAndNil(stackRefs);
                }
                finally
                {
                    t = (TElACTargets)(stackRefs[0]);
                }
            }
        }
    }

    /**
     * Call this method to remove the specified FTargets structure. If the
     * index is invalid, the method does nothing.
     */
    public final void removeTargets(int index)
    {
        if ((index < 0) || (this.FTargets.getCount() <= index))
        {
            return;
        }

        // Only the list entry goes: the removed TElACTargets object is not freed here, and later
        // indexes shift down by one.
        this.FTargets.removeAt(index);
    }

    public final void saveToTag(TElASN1ConstrainedTag tag)
    {
        TElASN1ConstrainedTag t1;
        final int[] LvcpyLcv;

        // The tag passed in becomes the SEQUENCE itself, and each target then gets its own
        // constructed child in list order.
        tag.setTagId((byte)0x30);
        final int[] ForVar0 = new int[] { this.FTargets.getCount() - 1 };
        if (ForVar0[0] >= 0)
        {
            final int[] ForVar1 = new int[1 + ForVar0[0]];
            for (int i = 0; i < 1 + ForVar0[0]; i++)
                ForVar1[i] = i;
            LvcpyLcv = ForVar1;
        }
        else
        {
            LvcpyLcv = new int[0];
        }
        for (int ForVar2 : LvcpyLcv)
        {
            int lcv = ForVar2;
            t1 = (TElASN1ConstrainedTag)(tag.getField(tag.addField(true)));
            ((TElACTargets)(this.FTargets.getItem(lcv))).saveToTag(t1);
        }
    }
}
