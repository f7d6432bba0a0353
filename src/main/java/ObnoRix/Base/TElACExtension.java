/*
 * Represents one attribute certificate extension, reading and writing the Extension SEQUENCE of
 * OID, optional critical flag and OCTET STRING value. createInstance maps six known OIDs to
 * subclasses and throws for any other; extractOID reads the OID from an encoded extension, and
 * that result can be passed to createInstance. When FPKIXExtension is set, getValue, setValue and
 * saveToTag use it instead of the inherited state, getOID prefers its OID, and setOID updates
 * both. Destroy frees the wrapped extension.
 */
package ObnoRix.Base;

public class TElACExtension extends TElCustomExtension
{
    protected TElCustomExtension FPKIXExtension;

	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	public TElACExtension()
	{
		// Starts non-critical, matching DEFAULT FALSE; loadFromTag changes this only when a
		// BOOLEAN field is present.
		setCritical(false);
	}
	public static TElACExtension createInstance(byte[] oid)
	{
		TElACExtension result;

		// OIDs are compared by content bytes; an OID that matches none of the six branches throws.
		if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBAttrCert.SB_OID_AC_AUDIT_IDENTITY)))
			result = new TElACAuditIdentityExtension();
		else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBAttrCert.SB_OID_AC_TARGET_INFORMATION)))
			result = new TElACTargetInformationExtension();
		else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBX509Ext.SB_CERT_OID_AUTHORITY_KEY_IDENTIFIER)))
			result = new TElACAuthorityKeyIdentifierExtension();
		else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBX509Ext.SB_CERT_OID_AUTHORITY_INFORMATION_ACCESS)))
			result = new TElACAuthorityInformationAccessExtension();
		else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBX509Ext.SB_CERT_OID_CRL_DISTRIBUTION_POINTS)))
			result = new TElACCRLDistributionPointsExtension();
		else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBAttrCert.SB_OID_AC_NO_REV_AVAIL)))
			result = new TElNoRevocationExtension();
		else
			throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");

		return result;
	}
	public static byte[] extractOID(TElASN1ConstrainedTag tag)
	{
		byte[] result;
		TElASN1SimpleTag s_tag;
		// Requires a SEQUENCE with at least the OID and a value.
		if (!tag.checkType((byte)(0x30), true) || tag.getCount() < 2)
			throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
		s_tag = (TElASN1SimpleTag)(tag.getField(0));
		// 6 is the universal OBJECT IDENTIFIER tag; the mask reads the tag byte as unsigned.
		if ((s_tag.getTagId() & 0xFF) != 6)
			throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
		result = s_tag.getContent();
		return result;
	}

    public void Destroy()
    {
        if (FPKIXExtension != null)
		{
			Object[] t_a = {FPKIXExtension};
			SBUtils.freeAndNil(t_a);
			FPKIXExtension = (TElCustomExtension)(t_a[0]);
		}

        super.Destroy();
    }

	public final boolean getIsPKIXExtension()
	{
		boolean result;
		result = (FPKIXExtension != null);
		return result;
	}
	public byte[] getOID()
	{
		byte[] result;
		byte[] tmp;
		tmp = SBUtils.emptyArray();
		if (FPKIXExtension != null)
			tmp = FPKIXExtension.getOID();
		// A null or empty OID from the wrapped extension falls back to the inherited OID.
		if ((tmp != null ? tmp.length : 0) == 0)
			result = super.getOID();
		else
			result = tmp;
		return result;
	}

    public TElCustomExtension getPKIXExtension()
    {
        return FPKIXExtension;
    }

	public byte[] getValue()
	{
		byte[] result;
		if (FPKIXExtension == null)
			result = super.getValue();
		else
			result = FPKIXExtension.getValue();
		return result;
	}

	public void loadFromTag(TElASN1ConstrainedTag tag)
	{
		int fld;
		TElASN1SimpleTag s_tag;
		byte[] v;
		
		/*
		extension ::=   SEQUENCE {
		extnID        OBJECT IDENTIFIER,
		critical      BOOLEAN DEFAULT FALSE,
		extnValue     OCTET STRING
		}
		*/
		if (!tag.checkType((byte)(0x30), true) || tag.getCount() < 2)
			throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
		
		s_tag = (TElASN1SimpleTag)(tag.getField(0));
		if ((s_tag.getTagId() & 0xFF) != 6)
			throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
		
		v = s_tag.getContent();
		
		// Three fields mean the critical flag is at index 1, so fld becomes 1 and the value is
		// read from index 2; with two fields the value is at index 1.
		if (tag.getCount() == 3)
		{
			fld = 1;
			s_tag = (TElASN1SimpleTag)(tag.getField(fld));
			// 1 is the universal BOOLEAN tag.
			if ((s_tag.getTagId() & 0xFF) != 1)
				throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");

			setCritical(SBASN1Tree.asn1ReadBoolean(s_tag));
		}
		else
			fld = 0;
		
		// value
		s_tag = (TElASN1SimpleTag)(tag.getField(1 + fld));
		// 4 is the universal OCTET STRING tag.
		if ((s_tag.getTagId() & 0xFF) != 4)
			throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
		
		// Both values go through the overridable setters, so a wrapped extension receives them as
		// well.
		setValue(s_tag.getContent());
		
		setOID(v);
		
	}

    public void saveToTag(TElASN1ConstrainedTag tag)
    {
        if (FPKIXExtension == null)
            super.saveToTag(tag);
        else
            FPKIXExtension.saveToTag(tag);
    }

    public void setOID(byte[] value)
    {
        // Stored in both places so getOID returns the same OID on either path.
        super.setOID(value);
        if (FPKIXExtension != null)
            FPKIXExtension.setOID(value);
    }

	public void setValue(byte[] value)
	{
		if (FPKIXExtension == null)
			super.setValue(value);
		else
			FPKIXExtension.setValue(value);
	}
}
