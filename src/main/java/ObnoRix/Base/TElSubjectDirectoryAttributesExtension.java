/*
 * Parses the extension's encoded value into a list of attributes. The value must be a single outer
 * SEQUENCE whose members are SEQUENCEs of an object identifier followed by a SET. Each well-formed
 * entry adds one attribute whose type is the identifier's content, and each SET member is stored
 * in encoded form as one of its values. Unparseable input leaves the list empty without raising,
 * and entries of the wrong shape are skipped. FAttributes is created in the constructor and freed
 * in Destroy.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

//   
// Subject Directory Attributes extension specifies the identification attributes 
// (nationality, birthplace, etc.) of the entity to which the certificate was issued. 
// These attributes may be taken from one or more public key certificates or 
// attribute certificates.  
// 
public class TElSubjectDirectoryAttributesExtension  extends TElCustomExtension
{
    //   
    // Contains certificate attributes.  
    // 
    TElPKCS7Attributes FAttributes;
    
    //   
    // Contains certificate attributes.  
    // 
    public TElPKCS7Attributes getAttributes()
    {
        return FAttributes;
    }
    
    /**
     * Also empties the attribute list, not just the base state.
     */
    public void clear()
    {
        super.clear();
        FAttributes.setCount(0);
    }
    
    public void Destroy()
    {
        // freeAndNil works on a one-element array, so the field is reassigned from the array after
        // the call.
        Object[] attributesRef = {FAttributes};
        SBUtils.freeAndNil(attributesRef);
        FAttributes = (TElPKCS7Attributes) attributesRef[0];
        super.Destroy();
    }

    public TElSubjectDirectoryAttributesExtension()
    {
        super();
        this.FAttributes = new TElPKCS7Attributes();
    }

    public byte[] getOID()
    {
            return TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_SUBJECT_DIRECTORY_ATTRIBUTES);
    }

    /**
     * Ignored; the identifier is fixed by getOID.
     */
    public void setOID(byte[] oid)
    {
    }

    public void setValue(byte[] value)
    {
        int i; int j;
        TElASN1ConstrainedTag ext, subent;
        TElASN1CustomTag attt;
        TElASN1ConstrainedTag sub;
        byte[] tmpBuf;    
        byte[][] bufAttt = new byte[1][];
        int[] lenAttt = new int[1];
        tmpBuf = new byte[0];
        super.setValue(value);
        // Earlier attributes are dropped before parsing, so a failed parse leaves the list empty,
        // not stale.
        FAttributes.setCount(0);
        ext = TElASN1ConstrainedTag.createInstance();
        try
        {
            // Returns quietly on bad input; the finally block still frees ext.
            if (!ext.loadFromBuffer(value))
                return;
            // SEQUENCE (0x30)
            if (! (ext.getCount() == 1 && ext.getField(0).checkType((byte) 48, true)))
                return;
            
            subent = (TElASN1ConstrainedTag)ext.getField(0);
            for (i = 0; i <= subent.getCount() -1; i++)
            {
                // Members that are not SEQUENCEs are skipped, not treated as errors.
                if (subent.getField(i).checkType((byte) 48, true))
                {
                    sub = (TElASN1ConstrainedTag)subent.getField(i);
                    // OBJECT IDENTIFIER (0x06) followed by SET (0x31)
                    if (sub.getCount() == 2 && sub.getField(0).checkType((byte) 6, false) && sub.getField(1).checkType((byte) 49, true))
                    {                        
                        // Grows the list by one; the new attribute is the last slot.
                        FAttributes.setCount(FAttributes.getCount() + 1);
                        
                        FAttributes.setAttribute(FAttributes.getCount() - 1, 
                                ((TElASN1SimpleTag)(sub.getField(0))).getContent());
                        for (j = 0; j <= ((TElASN1ConstrainedTag)(sub.getField(1))).getCount() -1; j++)
                        {
                            // first call reports the required size, second call writes the data
                            attt =  ((TElASN1ConstrainedTag)(sub.getField(1))).getField(j);
                            bufAttt[0] = tmpBuf;
                            lenAttt[0] = 0;
                            attt.saveToBuffer(bufAttt, lenAttt);
                            // Sizes the buffer to the length reported by the first call.
                            tmpBuf = (byte[]) system.fpc_setlength_dynarr_generic(bufAttt[0], new byte[lenAttt[0]], false, true);                            
                            
                            attt = ((TElASN1ConstrainedTag)sub.getField(1)).getField(j);
                            bufAttt[0] = tmpBuf;
                            attt.saveToBuffer(bufAttt, lenAttt);
                            // Trims the buffer to the length the second call actually wrote.
                            tmpBuf = (byte[]) system.fpc_setlength_dynarr_generic(bufAttt[0], new byte[lenAttt[0]], false, true);                            
                            // Each SET element is stored as its whole encoding, re-serialised from
                            // the parsed tag.
                            FAttributes.getValue(FAttributes.getCount() - 1).add(tmpBuf);
                        }
                    }
                }
            }
        }
        finally
        {
            SBUtils.freeAndNil(new Object[] {ext});
        }
    }

}
