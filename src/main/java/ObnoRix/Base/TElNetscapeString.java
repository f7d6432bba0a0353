/*
 * Holds a single string value shared by several Netscape and common-name extension classes. getOID
 * picks the OID by checking the runtime subclass. setValue decodes the content from one primitive
 * ASN.1 string, and getContent and setContent read and write it directly.
 */
package ObnoRix.Base;

/**
* 
 *         The class represents certain strings in netscape certificate extensions.
 *       
*/
public class TElNetscapeString extends TElCustomExtension
{
    protected String FContent;

    @Override
    public void clear()
    {
        super.clear();
        FContent = "";
    }

    public String getContent()
    {
        return FContent;
    }

    @Override
    public byte[] getOID()
    {
        // The subclasses are tested in this order. Any other class, including TElNetscapeString
        // itself, gets an empty array.
        if (this instanceof TElNetscapeBaseURL)
            return TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_NETSCAPE_BASE_URL);
        else
        if (this instanceof TElNetscapeRevokeURL)
            return TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_NETSCAPE_REVOKE_URL);
        else
        if (this instanceof TElNetscapeCARevokeURL)
            return TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_NETSCAPE_CA_REVOKE_URL);
        else
        if (this instanceof TElNetscapeRenewalURL)
            return TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_NETSCAPE_RENEWAL_URL);
        else
        if (this instanceof TElNetscapeCAPolicy)
            return TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_NETSCAPE_CA_POLICY);
        else
        if (this instanceof TElNetscapeServerName)
            return TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_NETSCAPE_SERVER_NAME);
        else
        if (this instanceof TElNetscapeComment)
            return TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_NETSCAPE_COMMENT);
        else
        if (this instanceof TElCommonName)
            return TByteArrayConst.assign(SBConstants.SB_CERT_OID_COMMON_NAME);
        else
            return SBUtils.emptyArray();
    }

    public void setContent(String content)
    {
        FContent = content;
    }

    @Override
    public void setValue(byte[] value)
    {
        TElASN1ConstrainedTag tag = TElASN1ConstrainedTag.createInstance();
        try
        {
            if (!tag.loadFromBuffer(value))
            {
                // could not load
                raiseInvalidExtensionError();
                return;
            }
            // Only a single primitive element is decoded. Multiple elements, a constructed
            // element, or an unlisted tag leave FContent as it was and raise no error.
            if ((tag.getCount() == 1) && !tag.getField(0).getIsConstrained())
            {
                switch(tag.getField(0).getTagId() & 0xFF)
                {
                    // In ASN.1 universal numbering, 19, 26 and 22 are PrintableString,
                    // VisibleString and IA5String. The tag id is passed on so that asn1ReadString
                    // knows which type it is decoding.
                    case 19 :
                    case 26 :
                    case 22 :
                        // here we have a string of one of the printable types.
                        FContent = SBASN1Tree.asn1ReadString(((TElASN1SimpleTag)(tag.getField(0))).getContent(), tag.getField(0).getTagId() & 0xFF);
                        break;
                }
            }
        }
        finally
        {
            // The tag is freed even when the load fails and the method returns early.
            SBUtils.freeAndNil(new Object[] {tag});
        }
    }

	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

}
