/*
 * Decodes the extension's value as exactly one OCTET STRING whose content becomes the key
 * identifier. Any other shape, or unparseable data, goes to the base class's invalid-extension
 * error. The parser is freed in a finally block whichever path is taken.
 */
package ObnoRix.Base;

//   
// Subject Key Identifier extension provides the means for identifying certificates that
// contain a particular public key. 
// 
public class TElSubjectKeyIdentifierExtension extends TElCustomExtension
{
    //   
    // Contains the key identifier.
    // 
    protected byte[] FKeyIdentifier;
    
    //   
    // Contains the key identifier.
    // 
    public byte[] getKeyIdentifier()
    {
        return FKeyIdentifier;
    }
    
    //   
    // Contains the key identifier.
    // 
    public final void setKeyIdentifier(byte[] identifier)
    {
        // Stores the result of SBUtils.cloneArray rather than the caller's array reference.
        FKeyIdentifier = SBUtils.cloneArray(identifier);
    }    
        
    public byte[] getOID()
    {
        return TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_SUBJECT_KEY_IDENTIFIER);
    }

    public void setOID(byte[] oid)
    {
    }

    public void setValue(byte[] value)
    {
        TElASN1ConstrainedTag ext;
        // The raw value is handed to the base class before it is checked.
        super.setValue(value);
        ext = TElASN1ConstrainedTag.createInstance();
        try
        {
            if (!ext.loadFromBuffer(value))
                this.raiseInvalidExtensionError();
            // OCTET STRING (0x04)
            else if (! (ext.getCount() == 1 && ext.getField(0).checkType((byte) 4, false)))
                this.raiseInvalidExtensionError();
            else
            {
                FKeyIdentifier = ((TElASN1SimpleTag)(ext.getField(0))).getContent();
            }
        }
        finally
        {
            SBUtils.freeAndNil(new Object[] {ext});
        }
    }


    /**
     * Sets an empty array, not null; the base clear is not called here.
     */
    public void clear()
    {
        FKeyIdentifier = new byte[0];
    }

    static 
    {
        fpc_init_typed_consts_helper();
    }


	public static void fpc_init_typed_consts_helper()
	{
	}	

    
    
}
