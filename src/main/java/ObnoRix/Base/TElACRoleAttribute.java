/*
 * Role attribute that keeps two parallel lists: FRoles holds TElACRoleSyntax objects, and FValues,
 * from the base class, holds their encodings at the same indexes. addRole encodes a role and
 * appends to both lists, loadFromTag rebuilds FRoles by parsing each entry the base class loaded
 * into FValues, and removeRole deletes the same index from both. saveToTag adds nothing of its
 * own, so role encodings reach FValues only through addRole or loadFromTag. Destroy frees the
 * roles in FRoles.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public class TElACRoleAttribute extends TElACAttribute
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
        // Every role is freed before the list that holds them is released.
        final int[] rolesLcv = new int[]{this.FRoles.getCount() - 1};
        if (rolesLcv[0] >= 0)
        {
            final int[] rolesLvcpy = new int[1 + rolesLcv[0]];
            for (int i = 0; i < 1 + rolesLcv[0]; i++)
                rolesLvcpy[i] = i;
            for (int rolesLcvFor : rolesLvcpy)
            {
                ((TElACRoleSyntax)(this.FRoles.getItem(rolesLcvFor))).Free();
            }
        }
        final Object[] stackRefs = new Object[] { this.FRoles };
        try
        {
            SBUtils.freeAndNil(stackRefs);
        }
        finally
        {
            this.FRoles = (ArrayList)(stackRefs[0]);
        }
        super.Destroy();
    }

    protected ArrayList FRoles;

    /**
     * Call this method to add a RoleSyntax to your Contents structure.
     * Returns the index of the newly added certificate.
     */
    public final int addRole(TElACRoleSyntax sr)
    {
        int result = 0;
        byte[] s = new byte[0];
        TElASN1ConstrainedTag t = TElASN1ConstrainedTag.createInstance();
        try
        {
            // The role's encoding is taken now; changes made to sr after this call are not carried
            // into FValues.
            sr.saveToTag(t);
            // the first call only reports the required size
            final byte[][] sRef = new byte[][] { s };
            final int[] a = new int[] { 0 };
            t.saveToBuffer(sRef, 0, a);
            s = (byte[])(system.fpc_setlength_dynarr_generic(sRef[0], new byte[a[0]], false, true));
            sRef[0] = s;
            t.saveToBuffer(sRef, 0, a);
            s = (byte[])(system.fpc_setlength_dynarr_generic(sRef[0], new byte[a[0]], false, true));
            // This append and the add_2 below put the bytes and the role at the same index, which
            // removeRole relies on.
            this.FValues.add(s);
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
                t = (TElASN1ConstrainedTag)(stackRefs[0]);
            }
        }

        result = this.FRoles.add_2(sr);
        return result;
    }

    /**
     * Returns the specified RoleSyntax. If there are no RoleSyntax
     * with such index, null is returned.
     */
    public final TElACRoleSyntax getRole(int index)
    {
        TElACRoleSyntax result = null;
        if ((index < 0) || (this.FRoles.getCount() <= index))
        {
            result = null;
            return result;
        }

        result = (TElACRoleSyntax)(this.FRoles.getItem(index));
        return result;
    }

    /**
     * Returns the number of RoleSyntax structures in the Contents structure.
     */
    public final int getRoleCount()
    {
        int result = 0;
        result = this.FRoles.getCount();
        return result;
    }

    @Override
    public void loadFromTag(TElASN1ConstrainedTag tag)
    {
        int lcv;
        byte[] v;
        final int[] LvcpyLcv;
        TElACRoleSyntax sr = null;

        super.loadFromTag(tag);

        // Existing roles are freed and removed from the end backwards, so removeAt never shifts an
        // index still to be visited.
        for (int i = this.FRoles.getCount() - 1; i >= 0; i--)
        {
            ((TElACRoleSyntax)(this.FRoles.getItem(i))).Free();
            this.FRoles.removeAt(i);
        }

        final int[] ForVar0 = new int[] { this.FValues.getCount() - 1 };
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
        // One role is created per stored value, in order, so role i comes from value i.
        for (int ForVar2 : LvcpyLcv)
        {
            lcv = ForVar2;
            TElASN1ConstrainedTag t = TElASN1ConstrainedTag.createInstance();
            try
            {
                byte[] tmpVar;
                tmpVar = this.FValues.getItem(lcv);
                v = tmpVar;
                // Each stored value must parse and contain at least one element, and only its
                // first element is loaded as the role; a null value counts as zero bytes.
                if (!t.loadFromBuffer(tmpVar, 0, ((v == null) ? 0 : v.length)) || (t.getCount() == 0))
                {
                    throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
                }

                sr = new TElACRoleSyntax();
                try
                {
                    sr.loadFromTag((TElASN1ConstrainedTag)(t.getField(0)));
                    this.FRoles.add(sr);
                    // Once added, sr is cleared, so the finally frees it only if loadFromTag or
                    // the add threw.
                    sr = null;
                }
                finally
                {
                    final Object[] stackRefs = new Object[] { sr };
                    try
                    {
                        SBUtils.freeAndNil(stackRefs);
                    }
                    finally
                    {
                        sr = (TElACRoleSyntax)(stackRefs[0]);
                    }
                }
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
                    t = (TElASN1ConstrainedTag)(stackRefs[0]);
                }
            }
        }
    }

    /**
     * Call this method to remove the specified RoleSyntax. If the
     * index is invalid, the method does nothing.
     */
    public final void removeRole(int index)
    {
        // Negative or out-of-range indexes return without touching either list.
        if ((index < 0) || (this.FRoles.getCount() <= index))
        {
            return;
        }

        // removeAt only drops the list entry; the role object is not freed here.
        this.FRoles.removeAt(index);
        this.FValues.delete(index);
    }

    @Override
    public void saveToTag(TElASN1ConstrainedTag tag)
    {
        super.saveToTag(tag);
    }

    public TElACRoleAttribute()
    {
        super();
        this.FType = TByteArrayConst.assign(SBAttrCert.SB_OID_AC_AT_ROLE);
        this.FRoles = new ArrayList();
    }
}
