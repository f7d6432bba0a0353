/*
 * Holds the not-before and not-after times of an attribute certificate's validity window and
 * converts them to and from ASN.1 tags. Both times are carried as GeneralizedTime strings under
 * tag 0x18, converted with the SBUtils date helpers in both directions.
 */
package ObnoRix.Base;

public class TElACValidityPeriod extends TSBBaseObject
{
	static public void fpc_init_typed_consts_helper()
	{
	}

	static
	{
		fpc_init_typed_consts_helper();
	}

	protected java.util.Date FNotBeforeTime;
	protected java.util.Date FNotAfterTime;

	public TElACValidityPeriod()
	{
		super();
		// Until a tag is loaded or a setter runs, the window starts at the current UTC time and
		// ends ten minutes later.
		FNotBeforeTime = SBUtils.utcNow();
		FNotAfterTime = SBUtils.dateTimeAddMinutes(FNotBeforeTime, 10);
	}

	@Override
	public void Destroy()
	{
		super.Destroy();
	}

	public java.util.Date getNotAfterTime()
	{
		return FNotAfterTime;
	}

	public java.util.Date getNotBeforeTime()
	{
		return FNotBeforeTime;
	}

	public final void loadFromTag(TElASN1ConstrainedTag Tag)
	{
		// The input must be a constructed SEQUENCE (0x30) with exactly two children, each a
		// primitive GeneralizedTime; any other shape raises EElAttrCertificateError 37377.
		if (!Tag.checkType((byte)0x30, true))
		{
			throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
		}
		if (Tag.getCount() != 2)
		{
			throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
		}
		TElASN1SimpleTag T = (TElASN1SimpleTag)(Tag.getField(0));
		if (!T.checkType((byte)0x18, false))
		{
			throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
		}

		// The not-before time is stored before the second child is checked, so a bad second child
		// leaves the new not-before paired with the old not-after.
		FNotBeforeTime = SBUtils.generalizedTimeToDateTime(SBUtils.stringOfBytes(T.getContent()));
		T = (TElASN1SimpleTag)(Tag.getField(1));
		if (!T.checkType((byte)0x18, false))
		{
			throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
		}

		FNotAfterTime = SBUtils.generalizedTimeToDateTime(SBUtils.stringOfBytes(T.getContent()));
	}

	public final void saveToTag(TElASN1ConstrainedTag Tag)
	{
		// The field returned by addConstrainedField is retagged as primitive 0x18 and holds the
		// not-before time; the not-after time goes into a further field appended to Tag.
		TElASN1SimpleTag SaveTag = (TElASN1SimpleTag)(MiscUtils.addConstrainedField(Tag, (byte)0x30, false));
		SaveTag.setTagId((byte)0x18);
		SaveTag.setContent(SBUtils.bytesOfString(SBUtils.dateTimeToGeneralizedTime(FNotBeforeTime)));

		SaveTag = (TElASN1SimpleTag)(Tag.getField(Tag.addField(false)));
		SaveTag.setTagId((byte)0x18);
		SaveTag.setContent(SBUtils.bytesOfString(SBUtils.dateTimeToGeneralizedTime(FNotAfterTime)));
	}

	/**
	 * Neither setter checks that not-before precedes not-after.
	 */
	public void setNotAfterTime(java.util.Date value)
	{
		FNotAfterTime = value;
	}

	public void setNotBeforeTime(java.util.Date value)
	{
		FNotBeforeTime = value;
	}
}
