/*
 * Decodes the Netscape certificate type extension. setValue expects a single BIT STRING and
 * translates its first flags byte into bits of FCertType. clear resets FCertType to 0, and
 * getCertType and setCertType read and write it directly.
 */
package ObnoRix.Base;

/**
* 
 *         The class represents netscape certificate type extension.
 *       
*/
public class TElNetscapeCertTypeExtension extends TElCustomExtension
{

    protected int FCertType;

    @Override
    public void clear()
    {
        super.clear();
        FCertType = 0;
    }

    public int getCertType()
    {
        return FCertType;
    }

    public void setCertType(int certType)
    {
        FCertType = certType;
    }

    @Override
    public void setValue(byte[] value)
    {
        super.setValue(value);
        int flagsVal = 0;
        
        // netscape certificate extensions are weird. 
        // they always have a bit string encoded inside
        TElASN1ConstrainedTag tag = TElASN1ConstrainedTag.createInstance();
        try
        {
            if (!tag.loadFromBuffer(value))
            {
                // could not load
                raiseInvalidExtensionError();
                return;
            }
            // Tag 3 is the universal ASN.1 BIT STRING. Anything other than exactly one such
            // primitive element raises the invalid extension error.
            if ((tag.getCount() != 1) || !tag.getField(0).checkType((byte)(3), false))
            {
                // wrong structure
                raiseInvalidExtensionError();
                return;
            }
            byte[] content = ((TElASN1SimpleTag)(tag.getField(0))).getContent();
            // The first content byte of a BIT STRING is its count of unused bits, so the flags sit
            // in byte 1. Content of one byte or less leaves no flags.
            if ((content != null ? content.length : 0) <= 1)
                flagsVal = 0;
            else
                flagsVal = ((TElASN1SimpleTag)(tag.getField(0))).getContent()[1] & 0xFF;
            // Bits are mapped in reverse: 0x80→0x01, 0x40→0x02, 0x20→0x04, 0x10→0x08, 0x04→0x10,
            // 0x02→0x20 and 0x01→0x40, while 0x08 is not mapped. Example: flags 0xC0 add 0x01|0x02
            // = 0x03. Each bit is ORed into the current FCertType, so bits that are already set
            // stay set.
            if ((flagsVal & 0x80 & 0xFF) == (short)(128))
                setCertType(getCertType() | (0x01));
            if ((flagsVal & 0x40 & 0xFF) == (short)(0x40))
                setCertType(getCertType() | (0x02));
            if ((flagsVal & 0x20 & 0xFF) == (short)(0x20))
                setCertType(getCertType() | (0x04));
            if ((flagsVal & 0x10 & 0xFF) == (short)(0x10))
                setCertType(getCertType() | (0x08));
            if ((flagsVal & 0x04 & 0xFF) == (short)(0x04))
                setCertType(getCertType() | (0x10));
            if ((flagsVal & 0x02 & 0xFF) == (short)(0x02))
                setCertType(getCertType() | (0x20));
            if ((flagsVal & 0x01 & 0xFF) == (short)(0x01))
                setCertType(getCertType() | (0x40));
        }
        finally
        {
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
