/*
 * Holds the clearance values of an attribute whose type is the clearance OID, in two parallel
 * lists: FClearances with parsed objects and the inherited FValues with their encodings.
 * addClearance encodes a clearance and appends it to both lists; loadFromTag lets the base class
 * fill FValues, then rebuilds FClearances by parsing each entry. saveToTag only defers to the base
 * class, so the output comes from FValues. removeClearance deletes one index from both lists,
 * which relies on their entries staying at the same positions.
 */
package ObnoRix.Base;

public class TElACClearanceAttribute extends TElACAttribute
{
    protected ArrayList /* of TElACClearance */ FClearances = new ArrayList();

	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	public TElACClearanceAttribute()
	{
		// Sets the attribute type to the clearance OID.
		FType = TByteArrayConst.assign(SBAttrCert.SB_OID_AC_AT_CLEARANCE);
	}
    
	public final int addClearance(TElACClearance value)
	{
		int result;
		
		byte[] v;
		TElASN1ConstrainedTag tag;
		int i;
		v = new byte[0];
		i = 0;

		// A temporary tree that the finally block frees whether encoding succeeds or throws.
		tag = TElASN1ConstrainedTag.createInstance();
        try
        {
            value.saveToTag(tag);
            // the first pass only obtains the required buffer size
            byte[][] t_saveToBuffer_ref_0 = new byte[][]{ v };
            int[] t_saveToBuffer_ref_1 = new int[]{ i };
            tag.saveToBuffer(t_saveToBuffer_ref_0, 0, t_saveToBuffer_ref_1);
            v = t_saveToBuffer_ref_0[0];
            i = t_saveToBuffer_ref_1[0];
            // Grows v to the size reported by the first pass so the second pass has room to write.
            v = (byte[])(org.freepascal.rtl.system.fpc_setlength_dynarr_generic(v, new byte[(int)i], false, true));

            byte[][] t_saveToBuffer_ref_2 = new byte[][]{ v };
            int[] t_saveToBuffer_ref_3 = new int[]{ i };
            tag.saveToBuffer(t_saveToBuffer_ref_2, 0, t_saveToBuffer_ref_3);
            v = t_saveToBuffer_ref_2[0];
            i = t_saveToBuffer_ref_3[0];
            // Cuts v to the length left in i after the second pass.
            v = (byte[])(org.freepascal.rtl.system.fpc_setlength_dynarr_generic(v, new byte[(int)i], false, true));
            // If value.saveToTag throws, neither list changes; otherwise the encoding and the
            // object are appended at the same index.
            FValues.add(v);

            // The returned index is valid for both getClearance and removeClearance.
            result = FClearances.add_2(value);
            return result;
        }
        finally
        {
            Object[] t_a = {tag};
            tag = null;
            SBUtils.freeAndNil(t_a);
            tag = (TElASN1ConstrainedTag)(t_a[0]);

        }
	}

	public final TElACClearance getClearance(int Index)
	{
		TElACClearance result;
		if (Index < 0 || FClearances.getCount() <= Index)
			result = null;
		else
			result = (TElACClearance)(FClearances.getItem(Index));
		return result;
	}

	public final int getClearanceCount()
	{
		int result;
		result = FClearances.getCount();
		return result;
	}

	public void loadFromTag(TElASN1ConstrainedTag tag)
	{
		TElACClearance c;
		TElASN1ConstrainedTag et;
		TElASN1ConstrainedTag c_tag;
		int i;
		super.loadFromTag(tag);

		// Existing clearances are freed and removed, from the end backwards, so a reload replaces
		// them instead of appending.
		for (i = FClearances.getCount() - 1; i >= 0; i--)
		{
			getClearance(i).Free();
			FClearances.removeAt(i);
		}

		for (i = 0; i <= FValues.getCount() - 1; i++)
		{
			// Clearance.
			c_tag = TElASN1ConstrainedTag.createInstance();
            try
            {
                byte[] t_a = FValues.getItem(i);
                // Each FValues entry is parsed as a separate buffer; a null entry counts as zero
                // length, and a parse failure or an empty tree is rejected.
                if (!c_tag.loadFromBuffer(t_a, 0, (t_a != null ? t_a.length : 0)) || c_tag.getCount() == 0)
                    throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
                // The first top-level element is taken as the Clearance SEQUENCE.
                et = (TElASN1ConstrainedTag)(c_tag.getField(0));

                c = new TElACClearance();
                try
                {
                    c.loadFromTag(et);
                    FClearances.add_2(c);
                }
                catch (Throwable e)
                {
                    // Frees the clearance that failed to load; clearances loaded from earlier
                    // entries stay in the list.
                    Object[] t_a1 = {c};
                    c = null;
                    SBUtils.freeAndNil(t_a1);
                    c = (TElACClearance)(t_a1[0]);
                    throw e;
                }
            }
            finally
            {
                // The parsed tree is freed after each entry, on success and on failure.
                Object[] t_a2 = {c_tag};
                c_tag = null;
                SBUtils.freeAndNil(t_a2);
                c_tag = (TElASN1ConstrainedTag)(t_a2[0]);

            }
		}
	}

    public void Destroy()
    {
        for (int i = 0, stop_1 = getClearanceCount(); i < stop_1; i++)
			getClearance(i).Free();
		Object[] a_FClearances = {FClearances};
		SBUtils.freeAndNil(a_FClearances);
		FClearances = (ArrayList)(a_FClearances[0]);

            super.Destroy();
    }

	public final void removeClearance(int index)
	{
		if (index >= 0 && FClearances.getCount() > index)
		{
			FClearances.removeAt(index);
			// Keeps FValues at the same indexes as FClearances.
			FValues.delete(index);
		}
	}

	public  void saveToTag(TElASN1ConstrainedTag tag)
	{
		// Writes the encodings captured by addClearance or loadFromTag, so later changes to a
		// clearance object do not appear in the output.
		super.saveToTag(tag);
	}
}
