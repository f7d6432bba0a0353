/*
 * Keeps a CRL number as raw INTEGER content bytes and converts it to and from an int and an
 * encoded value. setValue pulls the bytes out of a tag-2 encoding and getValue rebuilds one.
 * getNumber reads the bytes most significant first into an int. The OID is fixed by getOID, and
 * setOID ignores its input.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public class TElCRLNumberCRLExtension extends TElCustomExtension
{
    byte[] FBinaryNumber;

	
	public byte[] getBinaryNumber()
    {
    	return FBinaryNumber;
    }
    
	
	/**
	 * For {0x01, 0x02}, the loop adds 0x02 shifted by 0 and then 0x01 shifted by 8, giving 258.
	 * Empty gives 0, five or more bytes throw, and four bytes with the top bit set give a negative
	 * int.
	 */
	public final int getNumber()
    {
    	int r = 0;
        if (((FBinaryNumber != null) ? FBinaryNumber.length : 0) != 0)
        {
            if (((FBinaryNumber != null) ? FBinaryNumber.length : 0) >= 5)
            {
                throw new EElCRLError("Number is too long to fit into 32 bit integer");
            }
            int t = ((FBinaryNumber != null) ? FBinaryNumber.length : 0) - 1;
            if (t >= 0)
            {
                int i = t + 1;
                do
                {
                    i --;
                    r |= (int) (((FBinaryNumber[i] & 0xFF) & 0xFF)) << 8 * (t - i);
                }
                while (!(i <= 0));
            }
        }
        return r;
    }
    
	
	public final void setBinaryNumber(byte[] value)
    {
        FBinaryNumber = SBUtils.cloneArray(value);
    }
    
	
	public final void setNumber(int value)
    {
        // Zero is stored as an empty array, which getValue writes as INTEGER 0. Any other value
        // has a non-zero byte, so the skipping loop stops before running off the array.
        if (value == 0)
        {
            FBinaryNumber = new byte[0];
        }
        else
        {
        	byte[] a = SBUtils.getBytes32(value);
        	int i = 0;
            // Leading zero bytes are skipped, keeping one when the next byte has its top bit set.
            while ((a[i] & 0xFF & 0xFF) == 0 && i < 4)
            {
            	i ++;
            }
            // For example, bytes 00 00 00 80 skip to index 3 and then step back to 2, storing 00
            // 80 so the top bit is not read as a sign.
            if (i > 0 && (a[i] & 0x80) != 0)
            {
            	i --;
            }
            FBinaryNumber = (byte[]) system.fpc_setlength_dynarr_generic(FBinaryNumber, new byte[4 - i], false, true);
            SBUtils.sbMove(a, i, FBinaryNumber, 0, ((FBinaryNumber != null) ? FBinaryNumber.length : 0));
            byte[][] temp = new byte[][] { a };
            SBUtils.releaseArray(temp);
        }
    }
    
	
	public void clear()
    {
        FBinaryNumber = SBUtils.emptyArray();
    }
    
	
	public byte[] getOID()
    {
    	return TByteArrayConst.assign(SBCRL.SB_OID_EXT_CRLNUMBER);
    }
    
	
	public byte[] getValue()
    {
    	byte[] result = new byte[0];
        if (((FBinaryNumber != null) ? FBinaryNumber.length : 0) != 0)
        {
            // Encodes tag 2, a single length byte, then the content; content {0x01, 0x00} gives 02
            // 02 01 00.
            result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[2 + ((FBinaryNumber != null) ? FBinaryNumber.length : 0)], false, true);
            result[0] = 2;
            result[1] = (byte) (((FBinaryNumber != null) ? FBinaryNumber.length : 0));
            SBUtils.sbMove(FBinaryNumber, 0, result, 2, ((FBinaryNumber != null) ? FBinaryNumber.length : 0));
        }
        else
        {
            result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[3], false, true);
            result[0] = 2;
            result[1] = 1;
            result[2] = 0;
        }
        return result;
    }
    
	
	/**
	 * Empty, so the OID passed in by addExtension has no effect here.
	 */
	public void setOID(byte[] value)
    {
    }
    
	
	public void setValue(byte[] value)
    {
        super.setValue(value);
        // Only an INTEGER (tag 2) value carries the CRL number
        int size = (value != null) ? value.length : 0;
        // The length byte must also fit within the array; otherwise the previous number is kept.
        // For 02 02 01 00 the content is 01 00, which getNumber reads as 256.
        if ((size >= 2) && ((int)(value[0] & 0xFF) == 2) && ((value[1] & 0xFF) <= size - 2))
        {
        	int len = value[1] & 0xFF;
        	byte[] a = new byte[0];
            a = (byte[]) system.fpc_setlength_dynarr_generic(a, new byte[len], false, true);
            SBUtils.sbMove(value, 2, a, 0, len);
            FBinaryNumber = a;
        }
    }

}
