/*
 * Represents the subject or issuer alternative name certificate extension, chosen by the
 * constructor flag, with a TElGeneralNames list as its content. getOID and getValue fall back to
 * the matching OID and to an encoding of the list when no explicit bytes were stored. setValue
 * parses given bytes back into the list.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public  class TElAlternativeNameExtension extends TElCustomExtension
{

	protected TElGeneralNames FContent;

	protected boolean FIssuerAltName;

	public  TElAlternativeNameExtension(boolean issuerAltName)
	{
		super();
		FContent = new TElGeneralNames();
		FIssuerAltName = issuerAltName;
	}

	public TElAlternativeNameExtension()
	{
	}

	/**
	 * Frees the current list and replaces it with a new empty one.
	 */
	@Override
	public void clear()
	{
		{
			Object[] contentHolder = new Object[]{FContent};
			SBUtils.freeAndNil(contentHolder);
			FContent = (TElGeneralNames)contentHolder[0];
		}

		FContent = new TElGeneralNames();
	}

	public TElGeneralNames getContent()
	{
		return FContent;
	}

	@Override
	public byte[] getOID()
	{
		// An empty stored OID means the flag picks the subject or issuer name OID.
		if ((FOID != null ? FOID.length : 0) <= 0)
		{
			if (!FIssuerAltName)
				return TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_SUBJECT_ALTERNATIVE_NAME);
			else
				return TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_ISSUER_ALTERNATIVE_NAME);
		}
		else
			return SBUtils.cloneArray(FOID);

	}

	@Override
	public byte[] getValue()
	{
		// With no stored value, the list is encoded into a fresh tag on each call.
		if ((FValue != null ? FValue.length : 0) <= 0)
		{
			TElASN1ConstrainedTag tag = TElASN1ConstrainedTag.createInstance();
			try
			{
				FContent.saveToTag(tag);

				// First call obtains the required size, second call fills the buffer
				byte[][] ValueBuf = new byte[][]{new byte[]{}};
				int[] Size = new int[]{0};
				tag.saveToBuffer(ValueBuf, Size);
				ValueBuf[0] = (byte[])system.fpc_setlength_dynarr_generic(ValueBuf[0], new byte[Size[0]], false, true);

				tag.saveToBuffer(ValueBuf, Size);
				// The result is cut to the size reported by the second call.
				return (byte[])system.fpc_setlength_dynarr_generic(ValueBuf[0], new byte[Size[0]], false, true);
			}
			finally
			{
				Object[] tagHolder = new Object[]{tag};
				SBUtils.freeAndNil(tagHolder);
				tag = (TElASN1ConstrainedTag)tagHolder[0];
			}
		}
		else
			return SBUtils.cloneArray(FValue);

	}

	@Override
	public void setOID(final byte[] value)
	{
		// Only the two alternative name OIDs are kept. Any other value leaves FOID unchanged.
		if ((SBUtils.compareContent(value, TByteArrayConst.assign_2(SBX509Ext.SB_CERT_OID_SUBJECT_ALTERNATIVE_NAME)) ) ||
			(SBUtils.compareContent(value, TByteArrayConst.assign_2(SBX509Ext.SB_CERT_OID_ISSUER_ALTERNATIVE_NAME))) )
			FOID = SBUtils.cloneArray(value);

	}

	@Override
	public void setValue(final byte[] value)
	{
		super.setValue(value);

		TElASN1ConstrainedTag tag = TElASN1ConstrainedTag.createInstance();
		try
		{
			// The bytes must decode to exactly one constrained field of type 48. Otherwise
			// raiseInvalidExtensionError is called.
			if (!tag.loadFromBuffer(value))
				raiseInvalidExtensionError();
			else if ((tag.getCount() != 1) || !tag.getField(0).checkType((byte)48, true))
				raiseInvalidExtensionError();
			else
				FContent.loadFromTag((TElASN1ConstrainedTag)tag.getField(0), false);
		}
		finally
		{
			Object[] tagHolder = new Object[]{tag};
			SBUtils.freeAndNil(tagHolder);
			tag = (TElASN1ConstrainedTag)tagHolder[0];
		}
	}

	@Override
	public void Destroy()
	{
		{
			Object[] contentHolder = new Object[]{FContent};
			SBUtils.freeAndNil(contentHolder);
			FContent = (TElGeneralNames)contentHolder[0];
		}

		super.Destroy();
	}

}
