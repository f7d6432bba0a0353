/*
 * Models a certificate's extended key usage as nine flags for known purposes plus a list of custom
 * OIDs kept as raw bytes. setValue parses DER input that must be one SEQUENCE (tag 48) holding
 * only OBJECT IDENTIFIERs (tag 6). For each identifier it turns on the flag of the matching known
 * purpose, or appends the identifier to the custom list. getTotalUsageCount sums the set flags and
 * the custom entries, and clear resets both. The extension's OID is fixed.
 */
package ObnoRix.Base;

public class TElExtendedKeyUsageExtension extends TElCustomExtension
{
	/**
	 * Each entry holds the content bytes of one identifier that matched none of the known
	 * purposes; the indexed accessors accept only 0 to count-1.
	 */
	protected TElByteArrayList FCustomUsages = new TElByteArrayList();
	protected boolean FServerAuthentication;
	protected boolean FClientAuthentication;
	protected boolean FCodeSigning;
	protected boolean FEmailProtection;
	protected boolean FTimeStamping;
	protected boolean FOCSPSigning;

	protected boolean FSmartCardLogon;

	protected boolean FKeyPurposeClientAuth;
	protected boolean FKeyPurposeKDC;

	static {
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper() {
	}

	public final void clearCustomUsages() {
		FCustomUsages.clear();
	}

	public final void removeCustomUsage(int number) {
		// For example, with two entries, indices 0 and 1 pass, while 2 or -1 throw before delete
		// is reached.
		if ((number < 0) || (FCustomUsages.getCount() <= number)) {
			throw new EElCertificateError("List index out of bounds");
		}
		FCustomUsages.delete(number);
	}

	public final int addCustomUsage(byte[] usage) {
		return FCustomUsages.add(usage);
	}

    /**
     * The result depends only on value, giving 1 or 0 so that flags can be summed.
     */
    public static final int keyUsageValue(KeyUsageScope id, boolean value)
    {
        if (value)
            return 1;
        else
            return 0;
    }

	public final int getCustomUsageCount() {
		return FCustomUsages.getCount();
	}

	@Override
	public byte[] getOID() {
		return TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_EXTENDED_KEY_USAGE);
	}

	@Override
	public void setOID(byte[] value) {
		// the OID is fixed, so the value is ignored
	}

	public boolean getTimeStamping() {
		return FTimeStamping;
	}

	public void setTimeStamping(boolean value) {
		FTimeStamping = value;
	}

	public boolean getEmailProtection() {
		return FEmailProtection;
	}

	public void setEmailProtection(boolean value) {
		FEmailProtection = value;
	}

	public boolean getClientAuthentication() {
		return FClientAuthentication;
	}

	public void setClientAuthentication(boolean value) {
		FClientAuthentication = value;
	}

	public boolean getServerAuthentication() {
		return FServerAuthentication;
	}

	public void setServerAuthentication(boolean value) {
		FServerAuthentication = value;
	}

	public boolean getCodeSigning() {
		return FCodeSigning;
	}

	public void setCodeSigning(boolean value) {
		FCodeSigning = value;
	}

	public boolean getOCSPSigning() {
		return FOCSPSigning;
	}

	public void setOCSPSigning(boolean value) {
		FOCSPSigning = value;
	}

	public boolean getSmartCardLogon() {
		return FSmartCardLogon;
	}

	public void setSmartCardLogon(boolean value) {
		FSmartCardLogon = value;
	}

	public boolean getKeyPurposeClientAuth() {
		return FKeyPurposeClientAuth;
	}

	public void setKeyPurposeClientAuth(boolean value) {
		FKeyPurposeClientAuth = value;
	}

	public boolean getKeyPurposeKDC() {
		return FKeyPurposeKDC;
	}

	public void setKeyPurposeKDC(boolean value) {
		FKeyPurposeKDC = value;
	}

	/**
	 * Example: with server and client authentication set and two custom usages, the sum is 1 + 1 +
	 * 2 = 4.
	 */
	public final int getTotalUsageCount() {
		KeyUsageScope keyUsageScope = new KeyUsageScope();
		return keyUsageValue(keyUsageScope, getTimeStamping())
			+ keyUsageValue(keyUsageScope, getEmailProtection())
			+ keyUsageValue(keyUsageScope, getClientAuthentication())
			+ keyUsageValue(keyUsageScope, getServerAuthentication())
			+ keyUsageValue(keyUsageScope, getCodeSigning()) 
			+ keyUsageValue(keyUsageScope, getOCSPSigning()) 
			+ keyUsageValue(keyUsageScope, getSmartCardLogon())
			+ keyUsageValue(keyUsageScope, getKeyPurposeClientAuth())
			+ keyUsageValue(keyUsageScope, getKeyPurposeKDC()) 
			+ getCustomUsageCount();
	}

	public final byte[] getCustomUsage(int number) {
		if ((number < 0) || (FCustomUsages.getCount() <= number)) {
			throw new EElCertificateError("List index out of bounds");
		}
		// The stored item is passed through SBUtils.cloneArray before being returned.
		return SBUtils.cloneArray(FCustomUsages.getItem(number));
	}

	public final void setCustomUsage(int number, byte[] value) {
		if ((number < 0) || (FCustomUsages.getCount() <= number)) {
			throw new EElCertificateError("List index out of bounds");
		}
		// The incoming value is passed through SBUtils.cloneArray before being stored.
		FCustomUsages.setItem(number, SBUtils.cloneArray(value));
	}

	@Override
	public void Destroy() {
		// freeAndNil works on a one-element array so it can replace the reference, and the result
		// is written back to the field.
		Object tempObject[] = new Object[] { FCustomUsages };
		SBUtils.freeAndNil(tempObject);
		FCustomUsages = (TElByteArrayList)tempObject[0];
		super.Destroy();
	}

	@Override
	public void setValue(byte[] value) {
		// The base class receives the raw bytes first, before this parse fills the flags.
		super.setValue(value);
		SBUtils.emptyArray();
		TElASN1ConstrainedTag topTag = TElASN1ConstrainedTag.createInstance();
		try {
			// Bytes that do not load as ASN.1 raise the invalid-extension error at once.
			if (!topTag.loadFromBuffer(value)) {
				raiseInvalidExtensionError();
			} else if ((topTag.getCount() != 1) || (!topTag.getField(0).checkType((byte)48, true))) {
				raiseInvalidExtensionError();
			} else {
				// rs1 is the last index; for an empty sequence it is -1, so the loop does not run
				// and nothing changes.
				int rs1 = ((TElASN1ConstrainedTag)topTag.getField(0)).getCount() - 1;
				for (int i = 0; i <= rs1; i++) {
					// Every element of the sequence must have tag 6 (OBJECT IDENTIFIER).
					if (!((TElASN1ConstrainedTag)topTag.getField(0)).getField(i).checkType((byte)6, false)) {
						raiseInvalidExtensionError();
					} else {
						byte[] OID = ((TElASN1SimpleTag)((TElASN1ConstrainedTag)topTag.getField(0)).getField(i)).getContent();
						// Known OIDs are tested in this order and only the first match acts;
						// matching only turns a flag on.
						if (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_SERVER_AUTH))) {
							FServerAuthentication = true;
						} else if (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_CLIENT_AUTH))) {
							FClientAuthentication = true;
						} else if (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_CODE_SIGNING))) {
							FCodeSigning = true;
						} else if (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_EMAIL_PROT))) {
							FEmailProtection = true;
						} else if (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_TIME_STAMPING))) {
							FTimeStamping = true;
						} else if (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_OCSP_SIGNING))) {
							FOCSPSigning = true;
						} else if (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_SMART_CARD_LOGON))) {
							FSmartCardLogon = true;
						} else if (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_KEY_PURPOSE_CLIENT_AUTH))) {
							FKeyPurposeClientAuth = true;
						} else if (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_KEY_PURPOSE_KDC))) {
							FKeyPurposeKDC = true;
						} else {
							// Unmatched identifiers are appended without a duplicate check, so an
							// unknown OID that appears twice makes two entries.
							FCustomUsages.add(OID);
						}
					}
				}
			}
		} finally {
			// The parsed tree is released here whether parsing finished or raised an error.
			Object tempObject[] = new Object[] { topTag };
			SBUtils.freeAndNil(tempObject);
			topTag = (TElASN1ConstrainedTag)tempObject[0];
		}
	}

	@Override
	public void clear() {
		// Resets all nine purpose flags; the custom list is emptied last through
		// clearCustomUsages.
		FServerAuthentication = false;
		FClientAuthentication = false;
		FCodeSigning = false;
		FEmailProtection = false;
		FTimeStamping = false;
		FOCSPSigning = false;
		FSmartCardLogon = false;

		FKeyPurposeClientAuth = false;
		FKeyPurposeKDC = false;
		clearCustomUsages();
	}
}
