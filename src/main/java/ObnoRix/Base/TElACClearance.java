/*
 * Models the Clearance value of an attribute certificate: a policy identifier, a class list and an
 * optional list of security categories, converted to and from an ASN.1 tag tree. loadFromTag
 * checks the SEQUENCE shape, reads field 0 as the [0] policy OID, field 1 as the [1] class list
 * and, if present, field 2 as a SET of categories. saveToTag writes the same fields in the same
 * order. The object owns its class list and the category objects in its list, and Destroy frees
 * them.
 */
package ObnoRix.Base;

public class TElACClearance extends TSBBaseObject
{
    protected TElACClassList FClassList = new TElACClassList();
    /**
     * Raw OID content bytes without tag or length, as taken from the [0] field; empty until loaded
     * or set.
     */
    protected byte[] FPolicyID;
    protected ArrayList /* of TElACSecurityCategory */ FSecurityCategories;

	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	public TElACClearance()
	{
		FPolicyID = SBUtils.emptyArray();
		FSecurityCategories = new ArrayList();
	}

	public final int addSecurityCategory(TElACSecurityCategory value)
	{
		int result;
		// Returns the index that add_2 gives the new entry; the category is then freed by Destroy
		// along with the others.
		result = FSecurityCategories.add_2(value);
		return result;
	}

	public TElACClassList getClassList()
	{
		return FClassList;
	}

	public void setPolicyID(byte[] value)
	{
		FPolicyID = value;
	}

	public byte[] getPolicyID()
	{
		return FPolicyID;
	}

	/**
	 * Same result as getSecurityCategoryCount, which it calls.
	 */
	public final int getSecurityCategoriesCount()
	{
		int result;
		result = getSecurityCategoryCount();
		return result;
	}

	public final TElACSecurityCategory getSecurityCategory(int Index)
	{
		TElACSecurityCategory result;
		// An index that is negative or past the end gives null instead of an exception; with 2
		// categories, index 2 returns null.
		if (Index < 0 || FSecurityCategories.getCount() <= Index)
			result = null;
		else
			result = (TElACSecurityCategory)(FSecurityCategories.getItem(Index));
		return result;
	}

	public final int getSecurityCategoryCount()
	{
		int result;
		result = FSecurityCategories.getCount();
		return result;
	}

	public final void loadFromTag(TElASN1ConstrainedTag tag)
	{
		TElASN1SimpleTag tmp_tag;
		TElASN1ConstrainedTag fld;
		TElASN1ConstrainedTag cat_tag;
		TElACSecurityCategory s_cat = null;
		int i;
		
		/*
		Clearance ::= SEQUENCE {
		  policyId           [0] OBJECT IDENTIFIER,
		  classList          [1] ClassList,
		  securityCategories SET OF SecurityCategory OPTIONAL
		}
		*/
		if (!tag.checkType((byte)(0x30), true))
			throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
		// Two fields when the security categories are absent, three when present; any other count
		// is rejected.
		if (tag.getCount() != 2 && tag.getCount() != 3) 
			throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");

		// policyId
		tmp_tag = (TElASN1SimpleTag)(tag.getField(0));
		// Expects a primitive context-specific [0] tag (0x80), the implicitly tagged OID.
		if (!tmp_tag.checkType((byte)(0x80), false))
			throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");

		FPolicyID = tmp_tag.getContent();

		// classList
		tmp_tag = (TElASN1SimpleTag)(tag.getField(1));
		if (!tmp_tag.checkType((byte)(0x81), false))
			throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");

		// The tag id is set to 3, the universal BIT STRING tag, for FClassList.loadFromTag, then
		// restored to 0x81 so the caller's tree is unchanged afterwards.
		tmp_tag.setTagId((byte)(0x03));
		FClassList.loadFromTag(tmp_tag);
		tmp_tag.setTagId((byte)(0x81));

		// securityCategories
		if (tag.getCount() == 3)
		{
			fld = (TElASN1ConstrainedTag)(tag.getField(2));
			if (!fld.checkType((byte)(0x31), true))
				throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");

			// Each element of the SET becomes one category, kept in the same order.
			for (i = 0; i <= fld.getCount() - 1; i++)
			{
				cat_tag = (TElASN1ConstrainedTag)(fld.getField(i));
				s_cat = new TElACSecurityCategory();
				try
				{
				    s_cat.loadFromTag(cat_tag);
				    FSecurityCategories.add_2(s_cat);
				}
				catch (Throwable e)
				{
				    // The half-loaded category is not yet in the list, so it is freed here before
				    // rethrowing; categories added in earlier iterations stay in the list.
				    Object[] t_a = {s_cat};
				    s_cat = null;
				    SBUtils.freeAndNil(t_a);
				    s_cat = (TElACSecurityCategory)(t_a[0]);
				    throw e;
				}
			}
		}
		
	}

    public void Destroy()
    {
		// Categories are freed before the list because the list holds only references to them.
		for (int i = 0, stop_3 = getSecurityCategoryCount(); i < stop_3; i++)
			getSecurityCategory(i).Free();
		Object[] a_FClassList = {FClassList};
		SBUtils.freeAndNil(a_FClassList);
		FClassList = (TElACClassList)(a_FClassList[0]);
		Object[] a_FSecurityCategories = {FSecurityCategories};
		SBUtils.freeAndNil(a_FSecurityCategories);
		FSecurityCategories = (ArrayList)(a_FSecurityCategories[0]);
		byte[][] a_FPolicyID = new byte[][]{ FPolicyID };
		SBUtils.releaseArray(a_FPolicyID);
		FPolicyID = a_FPolicyID[0];

        super.Destroy();
    }

	public final void removeSecurityCategory(int index)
	{
		if (index >= 0 && FSecurityCategories.getCount() > index)
			FSecurityCategories.removeAt(index);
	}

	public final void saveToTag(TElASN1ConstrainedTag tag)
	{
		TElASN1SimpleTag tmp_tag;
		TElASN1ConstrainedTag fld;
		TElASN1ConstrainedTag cat_tag;
		int i;
		
		// policyId
		tmp_tag = (TElASN1SimpleTag)(MiscUtils.addConstrainedField(tag, (byte)(0x30), false));
		// The first child becomes the policyId, retagged to context-specific [0] and holding the
		// raw OID bytes.
		tmp_tag.setTagId((byte)(0x80));
		tmp_tag.setContent(FPolicyID);
		
		// classList
		tmp_tag = (TElASN1SimpleTag)(tag.getField(tag.addField(false)));
		FClassList.saveToTag(tmp_tag);
		// Applied after FClassList.saveToTag so the [1] tag replaces whatever tag that call wrote,
		// the reverse of the swap in loadFromTag.
		tmp_tag.setTagId((byte)(0x81));
		
		// securityCategories
		if (FSecurityCategories.getCount() > 0)
		{
			fld = (TElASN1ConstrainedTag)(tag.getField(tag.addField(true)));
			fld.setTagId((byte)(0x31));
			for (i = 0; i <= FSecurityCategories.getCount() - 1; i++)
			{
				// Each category gets its own constructed child inside the SET (0x31).
				cat_tag = (TElASN1ConstrainedTag)(fld.getField(fld.addField(true)));
				((TElACSecurityCategory)(FSecurityCategories.getItem(i))).saveToTag(cat_tag);
			}
		}
		
	}
}
