/*
 * Parses and evaluates the X.509 name constraints extension. setValue decodes the DER value into
 * two lists of TElNameConstraint entries, one permitted and one excluded, by calling
 * readGeneralSubtrees once for each list that is present. areNamesAcceptable then checks a subject
 * name, and optional general names, against those lists: exclusions are tested first, and if any
 * permitted subtree exists, one of them must match. Matching is split by name type into helpers
 * for e-mail, DNS, directory, URI and IP address forms, and nameSubtreeCorresponds dispatches to
 * them. The lists own their entries: clearList, the remove methods and the count setters free each
 * entry they drop, and Destroy frees the lists themselves.
 */
package ObnoRix.Base;

/**
* 
 *         The class represents name constraints extension type
 *       
*/
public class TElNameConstraintsExtension extends TElCustomExtension
{
    /**
    * Permitted subtrees.
    */
    protected ArrayList FPermittedList = new ArrayList();
    /**
    * Excluded subtrees.
    */
    protected ArrayList FExcludedList = new ArrayList();

    /**
     * Reads each child of a subtree container as a GeneralSubtree SEQUENCE (tag 48, constructed)
     * and appends one TElNameConstraint per child to list. The first field is loaded as the base
     * name. An optional context tag 128 gives the minimum and an optional tag 129 gives the
     * maximum. A child that is not a SEQUENCE makes the owner raise its invalid extension error,
     * and an empty SEQUENCE still adds an entry with no base loaded.
     */
    public static final void readGeneralSubtrees(NameConstraintsContext ctx, TElASN1ConstrainedTag tag, ArrayList list)
    {
        int I = 0;
        int idx = 0;
        
        I = -1;
        if (tag.getCount() - 1 >= 0)
        {
            do
            {
                I++;
                if (!(tag.getField(I)).checkType((byte)(48), true))
                {
                    ctx.owner.raiseInvalidExtensionError();
                }
                else
                {
                    idx = list.add_2(new TElNameConstraint());
                    if (((TElASN1ConstrainedTag)(tag.getField(I))).getCount() > 0)
                    {
                        ((TElNameConstraint)(list.getItem(idx))).FBase.loadFromTag(((TElASN1ConstrainedTag)(tag.getField(I))).getField(0));
                        // Example: fields [base, [0] 2, [1] 5] give minimum 2 and maximum 5.
                        // Fields [base, [1] 5] take the else branch, which sets minimum 0 and
                        // looks for the maximum at position 1 instead of 2.
                        if ((((TElASN1ConstrainedTag)(tag.getField(I))).getCount() > 1) && ((TElASN1ConstrainedTag)(tag.getField(I))).getField(1).checkType((byte)(128), false))
                        {
                            ((TElNameConstraint)(list.getItem(idx))).FMinimum = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)(((TElASN1ConstrainedTag)(tag.getField(I))).getField(1)));
                            if ((((TElASN1ConstrainedTag)(tag.getField(I))).getCount() > 2) && ((TElASN1ConstrainedTag)(tag.getField(I))).getField(2).checkType((byte)(129), false))
                                ((TElNameConstraint)(list.getItem(idx))).FMaximum = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)(((TElASN1ConstrainedTag)(tag.getField(I))).getField(2)));
                        }
                        else
                        {
                            ((TElNameConstraint)(list.getItem(idx))).FMinimum = 0;
                            if ((((TElASN1ConstrainedTag)(tag.getField(I))).getCount() > 1) && ((TElASN1ConstrainedTag)(tag.getField(I))).getField(1).checkType((byte)(129), false))
                                ((TElNameConstraint)(list.getItem(idx))).FMaximum = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)(((TElASN1ConstrainedTag)(tag.getField(I))).getField(1)));
                        }
                    }
                }
            }
            while (!(tag.getCount() - 1 <= I));
        }
    }

    /**
     * Entries are freed by clearList before the lists themselves. freeAndNil receives each list
     * wrapped in a one-element array, and whatever is left in that slot is copied back into the
     * field.
     */
    @Override
    public void Destroy()
    {
        clearList();
        Object[] permittedRef = {FPermittedList};
        SBUtils.freeAndNil(permittedRef);
        FPermittedList = (ArrayList) permittedRef[0];
        Object[] excludedRef = {FExcludedList};
        SBUtils.freeAndNil(excludedRef);
        FExcludedList = (ArrayList) excludedRef[0];
        super.Destroy();
    }

    // Name type ordinals: 0 = RFC822 name, 1 = DNS name, 2 = directory name, 4 = URI, 5 = IP address
    public final boolean areNamesAcceptable(TElRelativeDistinguishedName subject, TElGeneralNames names)
    {
        // When names is null, only the subject is checked. Excluded RFC822 constraints are tested
        // against every e-mail attribute of the subject, and directory constraints against the
        // subject as a whole. When names is given, each constraint is tested against every general
        // name through nameSubtreeCorresponds, and directory constraints are still tested against
        // the subject. The first exclusion match ends with false. A non-empty permitted list
        // resets the result to false, and the first permitted match ends with true, so an empty
        // permitted list accepts anything not excluded.
        boolean result = false;
        int I = 0;
        int J = 0;
        
        result = true;
        if (names == null)
        {
            I = -1;
            if (getExcludedCount() - 1 >= 0)
            {
                do
                {
                    I++;
                    //Checking excluded e-mail constraints against the subject
                    J = -1;
                    if (subject.getCount() - 1 >= 0)
                    {
                        do
                        {
                            J++;
                            // The break leaves only the inner subject loop. The outer do-while
                            // then stops too, because its condition tests !result.
                            if ((getExcludedSubtree(I).FBase.getNameType().fpcOrdinal() == 0) && SBUtils.compareContent(subject.getOID(J), TByteArrayConst.assign_2(SBConstants.SB_CERT_OID_EMAIL)))
                                if (eMailAddressCorresponds(getExcludedSubtree(I).FBase.FRFC822Name, SBRDN.getRDNStringValue(subject,J)))
                                {
                                    result = false;
                                    break;
                                }
                        }
                        while (!(subject.getCount() - 1 <= J));
                    }
                    //Checking excluded directory constraints
                    if (result && (getExcludedSubtree(I).FBase.getNameType().fpcOrdinal() == 2))
                        result = !directoryNameCorresponds(getExcludedSubtree(I).FBase.getDirectoryName(), subject);
                }
                while (!(!result || getExcludedCount() - 1 <= I));
            }
            // Example: with names null and a single permitted DNS constraint, neither the e-mail
            // test (type 0) nor the directory test (type 2) fires, so the result stays false and
            // the subject is rejected.
            if (result && (getPermittedCount() > 0))
            {
                result = false;
                I = -1;
                if (getPermittedCount() - 1 >= 0)
                {
                    do
                    {
                        I++;
                        //Checking permitted e-mail constraints against the subject
                        J = -1;
                        if (subject.getCount() - 1 >= 0)
                        {
                            do
                            {
                                J++;
                                if ((getPermittedSubtree(I).FBase.getNameType().fpcOrdinal() == 0) && SBUtils.compareContent(subject.getOID(J), TByteArrayConst.assign_2(SBConstants.SB_CERT_OID_EMAIL)))
                                    if (eMailAddressCorresponds(getPermittedSubtree(I).FBase.FRFC822Name, SBRDN.getRDNStringValue(subject, J)))
                                    {
                                        result = true;
                                        break;
                                    }
                            }
                            while (!(result || (subject.getCount() - 1 <= J)));
                        }
                        //Checking permitted directory constraints
                        if (!result && (getPermittedSubtree(I).FBase.getNameType().fpcOrdinal() == 2))
                            result = directoryNameCorresponds(getPermittedSubtree(I).FBase.getDirectoryName(), subject);
                    }
                    while (!(result || (getPermittedCount() - 1 <= I)));
                }
            }
        }
        else
        {
            I = -1;
            if (getExcludedCount() - 1 >= 0)
            {
                do
                {
                    I++;
                    //Checking excluded general name constraints
                    J = -1;
                    if (names.getCount() - 1 >= 0)
                    {
                        do
                        {
                            J++;
                            // nameSubtreeCorresponds returns false when the name types differ, so
                            // an excluded constraint can only reject a general name of its own
                            // type.
                            if (nameSubtreeCorresponds(getExcludedSubtree(I).FBase, names.getName(J)))
                            {
                                result = false;
                                break;
                            }
                        }
                        while (!(names.getCount() - 1 <= J));
                    }
                    //Checking excluded directory constraints
                    if (result && (getExcludedSubtree(I).FBase.getNameType().fpcOrdinal() == 2))
                        result = !directoryNameCorresponds(getExcludedSubtree(I).FBase.getDirectoryName(), subject);
                }
                while (!(!result || (getExcludedCount() - 1 <= I)));
            }
            if (result && (getPermittedCount() > 0))
            {
                result = false;
                I = -1;
                if (getPermittedCount() - 1 >= 0)
                {
                    do
                    {
                        I++;
                        //Checking permitted general name constraints
                        J = -1;
                        if (names.getCount() - 1 >= 0)
                        {
                            do
                            {
                                J++;
                                if (nameSubtreeCorresponds(getPermittedSubtree(I).FBase, names.getName(J)))
                                {
                                    result = true;
                                    break;
                                }
                            }
                            while (!(result || (names.getCount() - 1 <= J)));
                        }
                        //Checking permitted directory constraints
                        if (!result && (getPermittedSubtree(I).FBase.getNameType().fpcOrdinal() == 2))
                            result = directoryNameCorresponds(getPermittedSubtree(I).FBase.getDirectoryName(), subject);
                    }
                    while (!(result || (getPermittedCount() - 1 <= I)));
                }
            }   
        }
        return result;
    }

    @Override
    public void clear()
    {
        // Empties both constraint lists and frees every entry.
        clearList();
    }

    public final void clearList()
    {
        // Works from the tail, so each removeAt drops the last index and no other element shifts.
        // Each entry is freed before it is removed.
        while (FPermittedList.getCount() > 0)
        {
            ((TElNameConstraint)(FPermittedList.getItem(FPermittedList.getCount() - 1))).Free();
            FPermittedList.removeAt(FPermittedList.getCount() - 1);
        }
        while (FExcludedList.getCount() > 0)
        {
            ((TElNameConstraint)(FExcludedList.getItem(FExcludedList.getCount() - 1))).Free();
            FExcludedList.removeAt(FExcludedList.getCount() - 1);
        }
    }

    public final boolean directoryNameCorresponds(TElRelativeDistinguishedName constraint, TElRelativeDistinguishedName subject)
    {
        // Every caller in this class passes the constraint first and the subject second.
        return SBRDN.nonstrictCompareRDN(constraint, subject);
    }

    public final boolean dnsNameCorresponds(String constraint, String subject)
    {
        boolean result = false;
        String dottedConstraint = ""; 
        
        dottedConstraint = ".";
        dottedConstraint += constraint;
        result = false;
        // The first case - either name or whole domain equal.
        if (SBStrUtils.stringEquals(constraint, subject))
        {
            result = true;
        }
        else
        {
            // Checking domain contains.
            result = SBStrUtils.stringEndsWith(subject, dottedConstraint, true);
        }
        return result;
    }

    public final boolean eMailAddressCorresponds(String constraint, String subject)
    {
        boolean result = false;
        String domain = "";
        int idx = 0;
        
        result = false;
        if (SBStrUtils.stringIndexOf(constraint, '@') < 1)
        {
            idx = SBStrUtils.stringIndexOf(subject, '@');
            if (idx < 1)
            {
                result = false;
            }
            else
            {
                domain = SBStrUtils.stringSubstring(subject, idx + 1);
                if (!SBStrUtils.stringStartsWith(constraint, "."))
                    result = SBStrUtils.stringEquals(constraint, domain, true);
                else
                    result = SBStrUtils.stringEndsWith(domain, constraint, true);
            }
        }
        else
        {
            result = SBStrUtils.stringEquals(constraint, subject, true);
        }
        return result;
    }

    public final int getExcludedCount()
    {
        return FExcludedList.getCount();
    }
    
    public final TElNameConstraint getExcludedSubtree(int Index)
    {
        // The index goes straight to getItem, with no range check here.
        return (TElNameConstraint)(FExcludedList.getItem(Index));
    }

    @Override
    public byte[] getOID()
    {
        return TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_NAME_CONSTRAINTS);
    }

    public final int getPermittedCount()
    {
        return FPermittedList.getCount();
    }

    public final TElNameConstraint getPermittedSubtree(int Index)
    {
        return (TElNameConstraint)(FPermittedList.getItem(Index));
    }

    public final boolean ipAddressCorresponds(byte[] constraint, byte[] subject)
    {
        boolean result = false;
        int I = 0;
        byte[] address = SBUtils.emptyArray();
        byte[] mask = SBUtils.emptyArray();
        
        result = false;
        // The constraint holds the address followed by the mask of the same length
        if (((constraint != null ? constraint.length : 0) == 8) && ((subject != null ? subject.length : 0) == 4))
        {
            address = SBUtils.cloneArray((byte[])constraint, 0, 4);
            mask = SBUtils.cloneArray((byte[])constraint, 4, 4);
        }
        else
        if (((constraint != null ? constraint.length : 0) == 32) && ((subject != null ? subject.length : 0) == 16))
        {
            address = SBUtils.cloneArray((byte[])constraint,0, 16);
            mask = SBUtils.cloneArray((byte[])constraint, 16, 16);
        }
        else
        {
            return result;
        }
        //Applying mask
        I = -1;
        if ((address != null ? address.length : 0) - 1 >= 0)
        {
            do
            {
                I++;
                // Widening each byte with & 0xFF treats Java's signed bytes as values from 0 to
                // 255 before they are compared.
                if (((((long)(mask[I]) & 0xFF) & ((long)(address[I]) & 0xFF)) & 0xFF) != (((long)(subject[I]) & 0xFF) & ((long)(mask[I]) & 0xFF) & 0xFF))
                    return result;
            }
            while (!((address != null ? address.length : 0) - 1 <= I));
        }
        result = true;
        return result;
    }

    public final boolean nameSubtreeCorresponds(TElGeneralName constraint, TElGeneralName subject)
    {
        boolean result = false;
        
        result = false;
        // Differing name types never match. Among matching types, any ordinal other than 0, 1, 2,
        // 4 or 5 falls through all branches and also yields false.
        if (subject.getNameType().fpcOrdinal() != constraint.getNameType().fpcOrdinal())
        {
            return result;
        }
        if (constraint.getNameType().fpcOrdinal() == 4)
        {
            result = uriCorresponds(constraint.FUniformResourceIdentifier, subject.getUniformResourceIdentifier());
        }
        else
        if (constraint.getNameType().fpcOrdinal() == 0)
        {
            result = eMailAddressCorresponds(constraint.getRFC822Name(), subject.FRFC822Name);
        }
        else
        if (constraint.getNameType().fpcOrdinal() == 1)
        {
            result = dnsNameCorresponds(constraint.FDNSName, subject.getDNSName());
        }
        else
        if (constraint.getNameType().fpcOrdinal() == 2)
        {
            result = directoryNameCorresponds(constraint.FDirectoryName, subject.FDirectoryName);
        }
        else
        if (constraint.getNameType().fpcOrdinal() == 5)
        {
            result = ipAddressCorresponds(constraint.getIpAddressBytes(), subject.getIpAddressBytes());
        }
        return result;
    }

    public final void removeExcluded(int Index)
    {
        ((TElNameConstraint)(FExcludedList.getItem(Index))).Free();
        FExcludedList.removeAt(Index);
    }

    public final void removePermitted(int Index)
    {
        ((TElNameConstraint)(FPermittedList.getItem(Index))).Free();
        FPermittedList.removeAt(Index);
    }

    /**
     * Grows the list by appending new empty constraints, or shrinks it from the tail, taking each
     * dropped entry out of the list before freeing it. Example: with count 3 and Value 1, indices
     * 2 and then 1 are removed. Passing the current count changes nothing.
     */
    public final void setExcludedCount(int Value)
    {
        if (FExcludedList.getCount() <= Value)
        {
            while (FExcludedList.getCount() < Value)
            {
                FExcludedList.add_2(new TElNameConstraint());
            }
        }
        else
        {
            while (FExcludedList.getCount() > Value)
            {
                TElNameConstraint tempVar = ((TElNameConstraint)(FExcludedList.getItem(FExcludedList.getCount() - 1)));
                FExcludedList.removeAt(FExcludedList.getCount() - 1);
                SBUtils.freeAndNil(new Object[] {tempVar});
            }
        }
    }

    /**
     * The value is ignored, because the OID of this extension is fixed by getOID.
     */
    @Override
    public void setOID(byte[] Value)
    {
    }

    public final void setPermittedCount(int Value)
    {
        // Works the same way as setExcludedCount, but on the permitted list.
        if (FPermittedList.getCount() <= Value)
        {
            while (FPermittedList.getCount() < Value)
            {
                FPermittedList.add_2(new TElNameConstraint());
            }
        }
        else
        {
            while (FPermittedList.getCount() > Value)
            {
                TElNameConstraint tempVar = ((TElNameConstraint)(FPermittedList.getItem(FPermittedList.getCount() - 1)));
                FPermittedList.removeAt(FPermittedList.getCount() - 1);
                SBUtils.freeAndNil(new Object[] {tempVar});
            }
        }
    }

    @Override
    public void setValue(byte[] value)
    {
        // Expects one top-level SEQUENCE (48) holding an optional [0] container (160) of permitted
        // subtrees, then an optional [1] container (161) of excluded ones. index records where the
        // excluded container may sit: 0 when the permitted one is absent, 1 after it. The raw
        // value is stored through super.setValue before parsing. Decoded subtrees are appended to
        // whatever the lists already hold. The tag is freed in finally, even on the early returns.
        NameConstraintsContext ctx = new NameConstraintsContext();
        
        ctx.owner = this;
        super.setValue(value);
        TElASN1ConstrainedTag tag = TElASN1ConstrainedTag.createInstance();
        try
        {
            if (!tag.loadFromBuffer(value))
            {
                ctx.owner.raiseInvalidExtensionError();
                return;
            }
            if ((tag.getCount() != 1) || !tag.getField(0).checkType((byte)(48), true))
            {
                ctx.owner.raiseInvalidExtensionError();
                return;
            }
            TElASN1ConstrainedTag container = (TElASN1ConstrainedTag)(tag.getField(0));
            int index = 0;
            if ((container.getCount() > 0) && container.getField(0).checkType((byte)(160), true))
            {
                readGeneralSubtrees(ctx, (TElASN1ConstrainedTag)(container.getField(0)), this.FPermittedList);
                index++;
            }
            if ((container.getCount() > index) && container.getField(index).checkType((byte)(161), true))
                readGeneralSubtrees(ctx, (TElASN1ConstrainedTag)(container.getField(index)), this.FExcludedList);
        }
        finally
        {
            SBUtils.freeAndNil(new Object[] {tag});
        }
    }

    public final boolean uriCorresponds(String constraint, String subject)
    {
        boolean result = false;
        // Single-element arrays act as out-parameters that parseURL fills in.
        String[] protocol = {""};
        String[] username = {""};
        String[] password = {""};
        String[] host = {""};
        short[] port = {(short)0};
        String[] path = {""};
        String[] searchpart = {""};
        String[] hashpart = {""};
        String hostName = "";
        try
        {
            SBStrUtils.parseURL(subject, false, protocol, username, password, host, port, path, searchpart, hashpart);
            hostName = host[0];
        }
        catch (Exception E)
        {
            // If parseURL throws and defaultExceptionHandler returns true, the exception is
            // rethrown. Otherwise hostName stays empty and the comparison below runs against it.
            if (SBUtils.defaultExceptionHandler(E))
                throw E;
            else
                hostName = "";
        }
        result = false;
        if (!SBStrUtils.stringStartsWith(constraint, "."))
            result = SBStrUtils.stringEquals(constraint, hostName, true);
        else
            result = SBStrUtils.stringEndsWith(hostName, constraint, true);
        return result;
    }

	static
	{
		// The helper called here has an empty body, so loading the class does nothing more.
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

}
