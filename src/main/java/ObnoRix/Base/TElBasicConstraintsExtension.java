/*
 * Decodes the DER value of the basic constraints extension into a CA flag and a path length.
 * setValue expects one SEQUENCE that holds an optional BOOLEAN and then an optional INTEGER. The
 * OID is fixed, so setOID ignores what it is given. The parsed values can also be read and
 * overwritten through the plain getters and setters.
 */
package ObnoRix.Base;

public class TElBasicConstraintsExtension extends TElCustomExtension
{
    protected boolean FCA;
    protected int FPathLenConstraint;

    static
    {
        fpc_init_typed_consts_helper();
    }

    @Override
    public void clear()
    {
        FCA = false;
        // clear resets the path length to 0, whereas a parsed value with no INTEGER gives -1.
        FPathLenConstraint = 0;
    }

    public boolean getCA()
    {
        return FCA;
    }

    @Override
    public byte[] getOID()
    {
        return TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_BASIC_CONSTRAINTS);
    }

    @Override
    public void setOID(byte[] value)
    {
        // do nothing
    }

    public int getPathLenConstraint()
    {
        return FPathLenConstraint;
    }

    public void setCA(boolean value)
    {
        FCA = value;
    }

    public void setPathLenConstraint(int value)
    {
        FPathLenConstraint = value;
    }

    @Override
    public void setValue(byte[] Value)
    {
        super.setValue(Value);
        SBUtils.emptyArray();
        // Both values are reset before parsing, so results from an earlier setValue never survive
        // a new one.
        FCA = false;
        FPathLenConstraint = 0;
        int I = 0;
        
        TElASN1ConstrainedTag Tag;
        Tag = TElASN1ConstrainedTag.createInstance();
        try
        {
        if (!Tag.loadFromBuffer(Value))
            raiseInvalidExtensionError();
        else
        {
            // The buffer must decode to exactly one top-level tag, and it must be of type 0x30
            // (SEQUENCE). Anything else is reported through raiseInvalidExtensionError.
            if ((Tag.getCount() != 1)||
                (!Tag.getField(0).checkType((byte)(0x30), true))) raiseInvalidExtensionError();
            else
            {
                if (((TElASN1ConstrainedTag)((TElASN1CustomTag)Tag.getField(0))).getCount()>0)
                {
                    if (((TElASN1ConstrainedTag)((TElASN1CustomTag)Tag.getField(0))).getField(0).checkType((byte)(0x01), false))
                    {
                        byte[] V = ((TElASN1SimpleTag)((TElASN1ConstrainedTag)((TElASN1CustomTag)Tag.getField(0))).getField(0)).getContent();
                        // Only a first content byte of 0xFF counts as true. An empty BOOLEAN, or
                        // any other first byte, leaves the CA flag false.
                        if (((V != null ? V.length : 0) > 0)&&
                            ((V[0] & 0xFF) == 0xFF)) FCA = true;
                        else
                            FCA = false;
                        // Once a BOOLEAN has been consumed, the INTEGER is looked for at index 1
                        // instead of 0.
                        I = 1;
                    }
                }
                if ((((TElASN1ConstrainedTag)((TElASN1CustomTag)Tag.getField(0))).getCount()>I)&&
                    (((TElASN1ConstrainedTag)((TElASN1CustomTag)Tag.getField(0))).getField(I).checkType((byte)(0x02), false)))
                {
                    byte[] V = ((TElASN1SimpleTag)((TElASN1ConstrainedTag)((TElASN1CustomTag)Tag.getField(0))).getField(I)).getContent();
                    FPathLenConstraint = 0;
                    int L = V != null ? V.length : 0;
                    // big-endian integer, at most the last 4 bytes are used
                    for (int it = 0;it <= (4) - 1;it++)
                    {
                        if (L>0)
                        {
                            L--;
                            // For example, content {0x01, 0x00} gives 0x00 at it=0 and then 0x01
                            // << 8 at it=1, so the result is 256. With five content bytes, the
                            // first byte is never read.
                            FPathLenConstraint = FPathLenConstraint | ((V[L] & 0xFF) << (it<<3));
                        }
                        else
                            break;
                    }
                }
                else
                    // no path length constraint present
                    FPathLenConstraint = -1;
            }
            
        }
        
        
        }
        finally
        {
        Object[] os = {Tag};
        // The tag is released through a one-element holder in the finally block, so it is freed
        // even when parsing raises an error.
        SBUtils.freeAndNil(os);
        Tag = (TElASN1ConstrainedTag) os[0];
        }
        
        
    }
    public TElBasicConstraintsExtension()
    {
        super();
    }
    
    public static void fpc_init_typed_consts_helper()
    {
    }
    
}
