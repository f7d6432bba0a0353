/*
 * Represents one role: a required role name and an optional role authority, read from and written
 * to a SEQUENCE of context-tagged children. loadFromTag accepts each part either implicitly tagged
 * (0x80 authority, 0x81 name) or wrapped in a constructed tag (0xA0, 0xA1) around a single inner
 * element. saveToTag always emits the implicit 0x80 and 0x81 forms. FRoleName exists from
 * construction, FRoleAuthority stays null until loaded or set, and Destroy frees both.
 */
package ObnoRix.Base;

public class TElACRoleSyntax extends TSBBaseObject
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
        final Object[] stackRefs = new Object[] { this.FRoleName };
        try
        {
            SBUtils.freeAndNil(stackRefs);
        }
        finally
        {
            this.FRoleName = (TElGeneralName)(stackRefs[0]);
        }
        // FRoleAuthority may be null here when no authority was loaded or set.
        final Object[] stackRefs1 = new Object[] { this.FRoleAuthority };
        try
        {
            SBUtils.freeAndNil(stackRefs1);
        }
        finally
        {
            this.FRoleAuthority = (TElGeneralNames)(stackRefs1[0]);
        }
        super.Destroy();
    }

    protected TElGeneralName FRoleName;
    protected TElGeneralNames FRoleAuthority;

    /**
     * Contains the names of the role authority, or null if none is set.
     */
    public TElGeneralNames getRoleAuthority()
    {
        return this.FRoleAuthority;
    }

    /**
     * Returns the name of the role contained in the attribute structure.
     */
    public TElGeneralName getRoleName()
    {
        return this.FRoleName;
    }

    public TElACRoleSyntax()
    {
        super();
        this.FRoleName = new TElGeneralName();
    }

    public final void loadFromTag(TElASN1ConstrainedTag tag)
    {
        int lcv;
        boolean b0;
        TElASN1ConstrainedTag t1;
        final int[] LvcpyLcv;
        int v;

        if (!tag.checkType((byte)0x30, true))
        {
            throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
        }

        // One or two children are allowed; for example, [0x80, 0x81] loads both parts and [0x81]
        // alone loads just the name.
        if ((tag.getCount() != 1) && (tag.getCount() != 2))
        {
            throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
        }

        // b0 records whether a role name was seen; the children may come in any order, but a
        // sequence without a name is rejected after the loop.
        b0 = false;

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
            t1 = (TElASN1ConstrainedTag)(tag.getField(lcv));
            v = (t1.getTagId() & 0xFF);
            switch (v)
            {
                case 0x80:
                {
                    this.FRoleAuthority = new TElGeneralNames();
                    // If the names fail to load, the new authority goes through freeAndNil before
                    // 37377 is thrown.
                    if (!this.FRoleAuthority.loadFromTag(t1, false))
                    {
                        final Object[] stackRefs = new Object[] { this.FRoleAuthority };
                        try
                        {
                            SBUtils.freeAndNil(stackRefs);
                        }
                        finally
                        {
                            this.FRoleAuthority = (TElGeneralNames)(stackRefs[0]);
                        }
                        throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
                    }

                }
                break;
                case 0x81:
                {
                    if (!this.FRoleName.loadFromTag(t1))
                    {
                        throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
                    }

                    b0 = true;
                }
                break;
                case 0xA0:
                {
                    // The explicit form must wrap exactly one element, and that inner element is
                    // what gets loaded as the authority.
                    if (t1.getCount() != 1)
                    {
                        throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
                    }

                    t1 = (TElASN1ConstrainedTag)(t1.getField(0));
                    this.FRoleAuthority = new TElGeneralNames();
                    if (!this.FRoleAuthority.loadFromTag(t1, false))
                    {
                        final Object[] stackRefs = new Object[] { this.FRoleAuthority };
                        try
                        {
                            SBUtils.freeAndNil(stackRefs);
                        }
                        finally
                        {
                            this.FRoleAuthority = (TElGeneralNames)(stackRefs[0]);
                        }
                        throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
                    }

                }
                break;
                case 0xA1:
                {
                    // The same wrapping rule holds for the name: exactly one inner element under
                    // 0xA1.
                    if (t1.getCount() != 1)
                    {
                        throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
                    }

                    t1 = (TElASN1ConstrainedTag)(t1.getField(0));
                    if (!this.FRoleName.loadFromTag(t1))
                    {
                        throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
                    }

                    b0 = true;
                }
                break;
                // Any other tag id, including universal tags, raises 37377.
                default:
                {
                    throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
                }

            }
        }

        if (!b0)
        {
            throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
        }

    }

    public final void saveToTag(TElASN1ConstrainedTag tag)
    {
        tag.setTagId((byte)0x30);

        // The authority, when set, is written before the name.
        if (this.FRoleAuthority != null)
        {
            final TElASN1ConstrainedTag t1 = (TElASN1ConstrainedTag)(tag.getField(tag.addField(true)));
            this.FRoleAuthority.saveToTag(t1);
            // The tag id is set after saveToTag, so 0x80 overrides whatever id saveToTag gave the
            // field.
            t1.setTagId((byte)0x80);
        }

        final TElASN1SimpleTag t2 = (TElASN1SimpleTag)(tag.getField(tag.addField(false)));
        this.FRoleName.saveToTag(t2);
        // Likewise, 0x81 is applied after the name is saved, replacing any id saveToTag set.
        t2.setTagId((byte)0x81);
    }

    /**
     * Sets the names of the role authority.
     */
    public void setRoleAuthority(TElGeneralNames value)
    {
        // Destroy frees the object stored here, and a later loadFromTag that finds an authority
        // replaces this reference.
        this.FRoleAuthority = value;
    }
}
