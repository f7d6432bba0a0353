/*
 * Holds a certificate extension's not-before and not-after dates. setValue decodes them from DER:
 * the buffer must hold exactly one SEQUENCE, with an optional [0] time first and an optional [1]
 * time after it. Each is read as a generalized time. Fields that are absent leave the dates'
 * earlier values unchanged, since setValue does not call clear.
 */
package ObnoRix.Base;

import java.util.Date;

public class TElPrivateKeyUsagePeriodExtension extends TElCustomExtension
{
	protected Date FNotBefore;
	protected Date FNotAfter;


	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	@Override
	public void setValue(byte[] value)
	{
		super.setValue(value);
		TElASN1ConstrainedTag tag = TElASN1ConstrainedTag.createInstance();
		try
		{
			if (!tag.loadFromBuffer(value))
				raiseInvalidExtensionError();
			else
			{
				// Exactly one top-level element is required, and it must be a constructed SEQUENCE
				// (tag 0x30); anything else raises the invalid-extension error.
				if ((int)(tag.getCount()) != 1 || !tag.getField((int)(0)).checkType((byte)(0x30), true))
					raiseInvalidExtensionError();
				else
				{
					TElASN1ConstrainedTag seq = (TElASN1ConstrainedTag)tag.getField((int)(0));
					// pos is the index where the not-after time may appear: 1 when not-before was
					// present, else 0.
					int pos = 0;
					if ((int)(seq.getCount()) > 0 && seq.getField((int)(0)).checkType((byte)(0x80), false))
					{
						FNotBefore = SBUtils.generalizedTimeToDateTime(SBUtils.stringOfBytes(((TElASN1SimpleTag)seq.getField((int)(0))).getContent()));
						pos = 1;
					}
					// Example: a sequence holding only [1] has count 1 and pos 0, so not-after is
					// read from field 0.
					if ((int)(seq.getCount()) > pos && seq.getField((int)(pos)).checkType((byte)(0x81), false))
						FNotAfter = SBUtils.generalizedTimeToDateTime(SBUtils.stringOfBytes(((TElASN1SimpleTag)seq.getField((int)(pos))).getContent()));
				}
			}
		}
		finally
		{
			// Runs even when the error is raised, so the parsed tag tree is always freed.
			Object[] tagRef = new Object[]{tag};
			SBUtils.freeAndNil(tagRef);
			tag = (TElASN1ConstrainedTag)tagRef[0];
		}
	}

	@Override
	public byte[] getOID()
	{
		return TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_PRIVATE_KEY_USAGE_PERIOD);
	}

	@Override
	public void setOID(byte[] value)
	{
	}

	@Override
	public void clear()
	{
		// Both dates are reset to the Java epoch, time value 0.
		FNotBefore = new Date(0);
		FNotAfter = new Date(0);
	}

	public Date getNotBefore()
	{
		return FNotBefore;
	}

	public void setNotBefore(Date value)
	{
		FNotBefore = value;
	}

	public Date getNotAfter()
	{
		return FNotAfter;
	}

	public void setNotAfter(Date value)
	{
		FNotAfter = value;
	}
}
