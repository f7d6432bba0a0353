/*
 * Holds an ordered list of TElAccessDescription entries for a certificate extension with a fixed
 * OID. setValue fills the list by parsing DER, and callers can then read, resize and remove
 * entries by index. The extension owns every entry in FList: clearList, remove, setCount when
 * shrinking, and Destroy each detach an entry and pass it to SBUtils.freeAndNil. setOID ignores
 * its input, so getOID always returns the same constant.
 */
package ObnoRix.Base;

public class TElAuthorityInformationAccessExtension extends TElCustomExtension
{
    protected ArrayList FList = new ArrayList();

    static
    {
        fpc_init_typed_consts_helper();
    }

    public void Destroy()
    {
        clearList();
        // freeAndNil takes a one-element array so that it can overwrite the variable, and copying
        // ref[0] back keeps FList in step with that write.
        Object[] ref = {FList};
        SBUtils.freeAndNil(ref);
        FList = (ArrayList)(ref[0]);
        super.Destroy();
    }

    public void clear()
    {
        clearList();
    }

    public final void clearList()
    {
        // The loop always takes index 0, so each pass shortens the list by one; an empty list
        // skips the loop.
        while (FList.getCount() > 0)
        {
            TElAccessDescription description = ((TElAccessDescription)(FList.getItem(0)));
            FList.removeAt(0);
            Object[] ref = {description};
            SBUtils.freeAndNil(ref);
            description = (TElAccessDescription)(ref[0]);
        }

    }

    public final TElAccessDescription getAccessDescription(int index)
    {
        return ((TElAccessDescription)(FList.getItem(index)));
    }

    public final int getCount()
    {
        return FList.getCount();
    }

    public byte[] getOID()
    {
        return TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_AUTHORITY_INFORMATION_ACCESS);
    }

    public final void remove(int index)
    {
        TElAccessDescription description = ((TElAccessDescription)(FList.getItem(index)));
        FList.removeAt(index);
        Object[] ref = {description};
        SBUtils.freeAndNil(ref);
        description = (TElAccessDescription)(ref[0]);
    }

    public final void setCount(int value)
    {
        // Equal counts fall into the growing branch, whose loop then does nothing. Growing appends
        // new empty descriptions. Shrinking removes from the tail, so setCount(2) on five entries
        // frees indices 4, 3 and 2 and leaves 0 and 1 untouched.
        if (FList.getCount() <= value)
        {
            while (FList.getCount() < value)
                FList.add_2(new TElAccessDescription());
        }
        else
        {
            while (FList.getCount() > value)
            {
                TElAccessDescription description = ((TElAccessDescription)(FList.getItem(FList.getCount() - 1)));
                FList.removeAt(FList.getCount() - 1);
                Object[] ref = {description};
                SBUtils.freeAndNil(ref);
                description = (TElAccessDescription)(ref[0]);
            }
        }

    }

    public void setOID(byte[] value)
    {
        // do nothing
    }

    public void setValue(byte[] value)
    {
        // The base class receives the raw bytes before parsing, and parsed entries are appended to
        // whatever FList already holds.
        super.setValue(value);
        TElASN1ConstrainedTag asn1CT = TElASN1ConstrainedTag.createInstance();
        try 
        {
            if (!asn1CT.loadFromBuffer(value))
                raiseInvalidExtensionError();
            else if ((asn1CT.getCount() != 1) || (!(asn1CT.getField(0).checkType((byte)SBASN1Tree.SB_ASN1_SEQUENCE, true))))
                raiseInvalidExtensionError();
            else 
            {
                int i;
                // stop is the last child index, or -1 for an empty SEQUENCE, which the check below
                // turns into no entries.
                int stop = (((TElASN1ConstrainedTag)(asn1CT.getField(0))).getCount() - 1);
                if (stop >= 0)
                {
                    // i starts at -1 and is incremented before use, so three children are visited
                    // at 0, 1 and 2, and the loop ends once i reaches stop.
                    i = -1;
                    do 
                    {
                        i++;
                        // A child that is not a SEQUENCE calls raiseInvalidExtensionError. A
                        // SEQUENCE that lacks exactly two fields, or whose first field is not an
                        // OBJECT IDENTIFIER, is skipped without adding an entry.
                        if (!(((TElASN1ConstrainedTag)(asn1CT.getField(0))).getField(i).checkType((byte)SBASN1Tree.SB_ASN1_SEQUENCE, true)))
                            raiseInvalidExtensionError();
                        else if ((((TElASN1ConstrainedTag)(((TElASN1ConstrainedTag)(asn1CT.getField(0))).getField(i))).getCount() != 2) || (!(((TElASN1ConstrainedTag)(((TElASN1ConstrainedTag)(asn1CT.getField(0))).getField(i))).getField(0).checkType((byte)SBASN1Tree.SB_ASN1_OBJECT, false))))
                            ;
                        else 
                        {
                            TElAccessDescription entry = new TElAccessDescription();
                            // The OID bytes become the access method, and the second field is
                            // decoded as the general name.
                            entry.FAccessMethod = ((TElASN1SimpleTag)(((TElASN1ConstrainedTag)(((TElASN1ConstrainedTag)(asn1CT.getField(0))).getField(i))).getField(0))).getContent();
                            entry.FGeneralName.loadFromTag(((TElASN1ConstrainedTag)(((TElASN1ConstrainedTag)(asn1CT.getField(0))).getField(i))).getField(1));
                            FList.add_2(entry);
                        }
                    }
                    while (!(stop <= i));
                }

            }

        }
        finally
        {
            Object[] ref = {asn1CT};
			SBUtils.freeAndNil(ref);
			asn1CT = (TElASN1ConstrainedTag)(ref[0]);
        }

    }

    public static void fpc_init_typed_consts_helper()
    {
    }
}
