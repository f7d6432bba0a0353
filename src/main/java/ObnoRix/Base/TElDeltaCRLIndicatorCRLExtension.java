/*
 * Models the Delta CRL Indicator extension, whose value is an ASN.1 INTEGER kept as its raw
 * content bytes. getNumber and setNumber convert between those bytes and an int. setValue and
 * getValue parse and build the encoded form with a one-byte length. The OID is fixed, and setOID
 * ignores its argument.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

/**
 * This class implements a Delta CRL Indicator CRL extension.
 */
public class TElDeltaCRLIndicatorCRLExtension extends TElCustomExtension
{
    /**
     * Represents the delta CRL indicator number.
     */
    public final int getNumber()
    {
        // An empty number reads as 0; five or more bytes cannot fit an int, so EElCRLError is
        // thrown.
        if ((FBinaryNumber != null ? FBinaryNumber.length : 0) == 0)
            return 0;
        if ((FBinaryNumber != null ? FBinaryNumber.length : 0) >= 5)
            throw new EElCRLError("Number is too long to fit into 32 bit integer");
        if ((FBinaryNumber != null ? FBinaryNumber.length : 0) < 1)
            return 0;
        int i, res, shift;
        res = 0;
        shift = 0;
        i = FBinaryNumber != null ? FBinaryNumber.length : 0;
        // big-endian: the last byte is the least significant one
        do
        {
            // Example: bytes 01 00 add 0x00 at shift 0 and then 0x01 shifted by 8, giving 256.
            res = res | ((FBinaryNumber[i-1] & 0xff & 0xFF) << shift);
            shift = shift + 8;
            i = i - 1;
        }
        while (!(i < 1));
        return res;
    }
    /**
     * Represents the delta CRL indicator number.
     */
    public final void setNumber(int value)
    {
        int i;
        // Zero is stored as an empty array, which getValue later encodes as 02 01 00.
        if (value != 0)
        {
            byte[] b;
            b = SBUtils.getBytes32(value);
            i = 0;
            // Leading zero bytes of the 4-byte form are skipped, keeping one when the next byte has its top bit set.
            while ((b[i] & 0xff & 0xFF) == 0 && i < 4)
                i++;
            // Example: a 4-byte form 00 00 00 80 stops at i = 3, steps back to 2 and stores 00 80,
            // so the top bit is not read as a sign.
            if (i > 0 && (b[i] & 0x80) != 0)
                i--;
            FBinaryNumber = (byte[]) system.fpc_setlength_dynarr_generic(FBinaryNumber, new byte[4 - i], false, true);
            
            // The kept bytes b[i..3] fill the new 4 - i byte array, after which b is passed to
            // SBUtils.releaseArray.
            SBUtils.sbMove(b, i, FBinaryNumber, 0, FBinaryNumber != null ? FBinaryNumber.length : 0);
            byte[][] holder = new byte[][] { b };
            SBUtils.releaseArray(holder);
        }
        else
            FBinaryNumber = new byte[0];
    }
    /**
     * Represents the delta CRL indicator as a binary number.
     */

	public byte[] getBinaryNumber() {
		return FBinaryNumber;
	}

	public final void setBinaryNumber(byte[] value) {
		FBinaryNumber = SBUtils.cloneArray(value);
	}


	byte[] FBinaryNumber;

	static {
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper() {
	}

	@Override
	public void setOID(byte[] value)
	{
	}

	@Override
	public byte[] getOID()
	{
		return TByteArrayConst.assign(SBCRL.SB_OID_EXT_DELTACRLINDICATOR);
	}

	@Override
	public void setValue(byte[] value)
	{
		byte[] newVal;

		super.setValue(value);
		// Only an INTEGER (first byte 2) is decoded: the second byte is the content length, and
		// that many bytes after the two-byte header become the number; other values leave it
		// unchanged.
		if ((value[0] & 0xff & 0xFF) == 2)
		{
			newVal = new byte[value[1] & 0xff & 0xFF];
			SBUtils.sbMove(value, 2, newVal, 0, newVal.length);
			FBinaryNumber = newVal;
		}
	}
	
	@Override
	public void clear()
	{
		// Only the number is reset here; the base class clear is not called.
		FBinaryNumber = SBUtils.emptyArray();
	}
	
	@Override
	public byte[] getValue()
	{
		byte[] result = new byte[0];
		// The output is tag 2, a one-byte length and the content; for example, content 01 00 gives
		// 02 02 01 00.
		if ((FBinaryNumber != null ? FBinaryNumber.length : 0) != 0)
		{
			result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[(FBinaryNumber != null ? FBinaryNumber.length : 0) + 2], false,	true);
			result[0] = 0x02;
			result[1] = (byte) ((FBinaryNumber != null ? FBinaryNumber.length : 0) & 0xFF);
			SBUtils.sbMove(FBinaryNumber, 0, result, 2, FBinaryNumber != null ? FBinaryNumber.length : 0);
		}
		else
		{
			result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[3], false,	true);
			result[0] = 0x02;
			result[1] = 1;
		    result[2] = 0;
		}
		return result;  
	}
}
