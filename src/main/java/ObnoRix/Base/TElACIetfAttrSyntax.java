/*
 * Models an IetfAttrSyntax value: an optional policy authority as general names and a list of
 * values that share one ASN.1 type, stored as strings. loadFromTag reads the SEQUENCE, takes a
 * policy authority when there are two fields, then turns each value into text according to the tag
 * of the first value. saveToTag turns the strings back into content bytes, using FValuesType to
 * choose the encoding. FValuesType starts at 12 (UTF8String) and applies to every value.
 */
package ObnoRix.Base;

public class TElACIetfAttrSyntax extends TSBBaseObject
{
    protected TElGeneralNames FPolicyAuthority;
    protected TElStringList FValues;
    protected int FValuesType;

	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	public TElACIetfAttrSyntax()
	{
        FValues = new TElStringList();
		// 12 is the universal UTF8String tag.
		FValuesType = 12;
	}

    public void Destroy()
    {
        Object[] a_FPolicyAuthority = {FPolicyAuthority};
        SBUtils.freeAndNil(a_FPolicyAuthority);
        FPolicyAuthority = (TElGeneralNames)(a_FPolicyAuthority[0]);
        Object[] a_FValues = {FValues};
        SBUtils.freeAndNil(a_FValues);
        FValues = (TElStringList)(a_FValues[0]);
        super.Destroy();
    }

    public TElGeneralNames getPolicyAuthority()
    {
        return FPolicyAuthority;
    }

    public TElStringList getValues()
    {
        return FValues;
    }

	public int getValuesType()
	{
		return FValuesType;
	}

	public final void loadFromTag(TElASN1ConstrainedTag tag)
	{
		TElASN1SimpleTag s_tag;
		TElASN1ConstrainedTag values_tag;
		int i;
		int j;
		if (!tag.checkType((byte)(0x30), true))
			throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");

		// One field means values only; two mean policy authority, then values.
		if (tag.getCount() == 0 || tag.getCount() > 2)
			throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");

		i = 0;
		if (tag.getCount() == 2)
		{
			FPolicyAuthority = new TElGeneralNames();
			try
			{
			    // A false result drops the authority and parsing goes on; an exception frees it
			    // and is rethrown.
			    if (!FPolicyAuthority.loadFromTag((TElASN1ConstrainedTag)(tag.getField(0)), false))
			    {
			    	Object[] t_a = {FPolicyAuthority};
			    	FPolicyAuthority = null;
			    	SBUtils.freeAndNil(t_a);
			    	FPolicyAuthority = (TElGeneralNames)(t_a[0]);

			    }
			}
			catch (Throwable e)
			{
			    if (FPolicyAuthority != null)
					{
			    	Object[] t_a = {FPolicyAuthority};
			    	FPolicyAuthority = null;
			    	SBUtils.freeAndNil(t_a);
			    	FPolicyAuthority = (TElGeneralNames)(t_a[0]);

					}
			    throw e;
			}
			// The values are read from index 1 whether or not the authority was kept.
			i = 1;
		}

		values_tag = (TElASN1ConstrainedTag)(tag.getField(i));
		for (j = 0; j <= values_tag.getCount() - 1; j++)
		{
			s_tag = (TElASN1SimpleTag)(values_tag.getField(j));
			// Only the first value sets the type, and later values are decoded with it whatever
			// their own tag; with tags 12 then 4, both values are read as UTF-8.
			if (j == 0)
				FValuesType = s_tag.getTagId() & 0xFF;

			// With a type other than 4, 6 or 12, no value is added, while FValuesType keeps the
			// tag that was read.
			switch (FValuesType)
			{
				case 4 :
					FValues.add(SBUtils.stringOfBytes(s_tag.getContent()));
					break;
				case 6 :
					FValues.add(SBStrUtils.oidToStr(s_tag.getContent()));
					break;
				case 12 :
					FValues.add(SBStrUtils.utf8ToStr(s_tag.getContent()));
					break;
			}
		}
	}

	public final void saveToTag(TElASN1ConstrainedTag tag)
	{
		TElASN1SimpleTag s_tag;
		TElASN1ConstrainedTag pa_tag;
		int i;
		// values are written as OCTET STRING (4), OBJECT IDENTIFIER (6) or UTF8String (12)
		tag.setTagId((byte)(0x30));

		if (FPolicyAuthority != null)
		{
			pa_tag = (TElASN1ConstrainedTag)(tag.getField(tag.addField(true)));
			FPolicyAuthority.saveToTag(pa_tag);
		}

		for (i = 0; i <= FValues.getCount() - 1; i++)
		{
			s_tag = (TElASN1SimpleTag)(tag.getField(tag.addField(false)));
			// Each value child is tagged with the shared type.
			s_tag.setTagId((byte)(FValuesType & 0xFF));

			switch (FValuesType)
			{
				case 4 :
					s_tag.setContent(SBUtils.bytesOfString(FValues.getString(i)));
					break;
				case 6 :
					s_tag.setContent(SBStrUtils.strToOID(FValues.getString(i)));
					break;
				case 12 :
					s_tag.setContent(SBStrUtils.strToUTF8(FValues.getString(i)));
					break;
				// Another type throws on the first value; with no values, nothing is checked and
				// no error is raised.
				default:
					throw new EElAttrCertificateError(37379, "Wrong certificate field value");
			}
		}
	}

	public void  setPolicyAuthority(TElGeneralNames value)
	{
		FPolicyAuthority = value;
	}

	public void  setValuesType(int value)
	{
		FValuesType = value;
	}
}
