/*
 * Represents the Holder of an attribute certificate: up to three optional parts, an issuer/serial
 * reference [0], general names [1] and object digest info [2], each kept as its own object.
 * loadFromTag walks the children of the given tag and chooses a part by context tag number.
 * saveToTag writes each non-null part in the order 0, 1, 2 and then sets its context tag. The
 * setters store the given object, and Destroy frees all three fields.
 */
package ObnoRix.Base;

public class TElACHolder extends TSBBaseObject
{
    protected TElACIssuerSerial FBaseCertID;
    protected TElGeneralNames FEntityName;
    protected TElACObjectDigestInfo FObjectDigestInfo;

	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	public TElACHolder()
	{
	}
    public void Destroy()
    {
        Object[] a_FBaseCertID = {FBaseCertID};
        SBUtils.freeAndNil(a_FBaseCertID);
        FBaseCertID = (TElACIssuerSerial)(a_FBaseCertID[0]);
        Object[] a_FEntityName = {FEntityName};
        SBUtils.freeAndNil(a_FEntityName);
        FEntityName = (TElGeneralNames)(a_FEntityName[0]);
        Object[] a_FObjectDigestInfo = {FObjectDigestInfo};
        SBUtils.freeAndNil(a_FObjectDigestInfo);
        FObjectDigestInfo = (TElACObjectDigestInfo)(a_FObjectDigestInfo[0]);

		super.Destroy();
    }

    public TElACIssuerSerial getBaseCertID()
    {
        return FBaseCertID;
    }

    public TElGeneralNames getEntityName()
    {
        return FEntityName;
    }

    public TElACObjectDigestInfo getObjectDigestInfo()
    {
        return FObjectDigestInfo;
    }

	public final void loadFromTag(TElASN1ConstrainedTag tag)
	{
		int i;
		int j;
		int fld;
		
		for (i = 0; i <= tag.getCount() - 1; i++)
		{
			j = 0;
			// Each child is cast to a constructed tag; the mask reads the tag byte as unsigned.
			fld = ((TElASN1ConstrainedTag)(tag.getField(i))).getTagId() & 0xFF;
			// Example: 0xA1 gives j = 1 and loads the entity name; a tag below 0xA0 is rejected
			// here, and one above 0xA2 reaches the default branch.
			if (fld >= 0xA0)
				j = fld - 0xA0;
			else
				throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
			// A later child with the same tag number replaces the field set by an earlier one.
			switch (0xFF & j)
			{
				case 0 :				
					FBaseCertID = new TElACIssuerSerial();
                    try
                    {
					    FBaseCertID.loadFromTag((TElASN1ConstrainedTag)(tag.getField(i)));
                    }
                    catch (Throwable e)
                    {
                        // The partly loaded part is freed and the field nulled before rethrowing,
                        // so the holder keeps no half-read part.
                        if (FBaseCertID != null)
                        {
                        	Object[] t_a = {FBaseCertID};
                        	FBaseCertID = null;
                        	SBUtils.freeAndNil(t_a);
                        	FBaseCertID = (TElACIssuerSerial)(t_a[0]);

                        }
                        throw e;
                    }
					break;
				case 1 :
					FEntityName = new TElGeneralNames();
                    try
                    {
					    FEntityName.loadFromTag((TElASN1ConstrainedTag)(tag.getField(i)), false);
                    }
                    catch (Throwable e)
                    {
                        if (FEntityName != null)
                            {
                        	Object[] t_a = {FEntityName};
                        	FEntityName = null;
                        	SBUtils.freeAndNil(t_a);
                        	FEntityName = (TElGeneralNames)(t_a[0]);

                            }
                        throw e;
                    }
					break;
				case 2 :
					FObjectDigestInfo = new TElACObjectDigestInfo();
                    try
                    {
					    FObjectDigestInfo.loadFromTag((TElASN1ConstrainedTag)(tag.getField(i)));
                    }
                    catch (Throwable e)
                    {
                        if (FObjectDigestInfo != null)
                            {
                        	Object[] t_a = {FObjectDigestInfo};
                        	FObjectDigestInfo = null;
                        	SBUtils.freeAndNil(t_a);
                        	FObjectDigestInfo = (TElACObjectDigestInfo)(t_a[0]);

                            }
                        throw e;
                    }
					break;
				default :
					throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
			}
		}
		
	}

	public final void saveToTag(TElASN1ConstrainedTag tag)
	{
		TElASN1ConstrainedTag tmp_tag;
		
		// The outer tag is set to SEQUENCE.
		tag.setTagId((byte)(0x30));
		
		if (FBaseCertID != null)
		{
			tmp_tag = (TElASN1ConstrainedTag)(tag.getField(tag.addField(true)));
			FBaseCertID.saveToTag(tmp_tag);
			// Set after the part's saveToTag so the context tag [0] replaces whatever tag that
			// call wrote; the same holds for [1] and [2] below.
			tmp_tag.setTagId((byte)(0xA0));
		}
		
		// Null parts are skipped, so a holder with no parts writes an empty SEQUENCE.
		if (FEntityName != null)
		{
			tmp_tag = (TElASN1ConstrainedTag)(tag.getField(tag.addField(true)));
			FEntityName.saveToTag(tmp_tag);
			tmp_tag.setTagId((byte)(0xA1));
		}
		
		if (FObjectDigestInfo != null)
		{
			tmp_tag = (TElASN1ConstrainedTag)(tag.getField(tag.addField(true)));
			FObjectDigestInfo.saveToTag(tmp_tag);
			tmp_tag.setTagId((byte)(0xA2));
		}
		
	}

    public void  setBaseCertID(TElACIssuerSerial value)
    {
        FBaseCertID = value;
    }

    public void  setEntityName(TElGeneralNames value)
	{
		FEntityName = value;
	}

	public void  setObjectDigestInfo(TElACObjectDigestInfo value)
	{
		FObjectDigestInfo = value;
	}
}
