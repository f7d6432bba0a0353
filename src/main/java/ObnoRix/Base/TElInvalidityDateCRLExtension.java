/*
 * Holds the date carried by the CRL invalidity-date extension. getValue encodes FDate as a 0x18
 * primitive generalized-time string, and setValue parses that encoding back, falling back to UTC
 * time when the generalized-time parse fails and is not rethrown. The OID is fixed.
 */
package ObnoRix.Base;

import java.util.Date;

import org.freepascal.rtl.system;

public class TElInvalidityDateCRLExtension extends TElCustomExtension
{
    Date FDate;
    
    static
    {
        fpc_init_typed_consts_helper();
    }
    
    public static void fpc_init_typed_consts_helper()
    {
    }
    
    /**
     * <p>
     * Represents date and time of the certificate invalidation, if known.
     * </p>
     */
    public Date getInvalidityDate()
    {
        return FDate;
    }
    
    /**
     * <p>
     * Represents date and time of the certificate invalidation, if known.
     * </p>
     */
    public void setInvalidityDate(Date value)
    {
        FDate = value;
    }
    
    @Override
    public void clear()
    {
        // clear uses OA date 0.0, whereas malformed setValue input gives Java epoch zero instead.
        FDate = SBUtils.dateTimeFromOADate(0.0D);
    }
    
    @Override
    public byte[] getOID()
    {
        return TByteArrayConst.assign(SBCRL.SB_OID_EXT_INVALIDITYDATE);
    }
    
    @Override
    public void setOID(byte[] value)
    {
    }
    
    @Override
    public byte[] getValue()
    {
        byte[] result = new byte[0];
        result = SBASN1.writeStringPrimitive((byte)0x18, SBUtils.dateTimeToGeneralizedTime(FDate));
        return result;
    }
    
    @Override
    public void setValue(byte[] value)
    {
        int i = 0;
        byte[] buf = new byte[0];
        
        super.setValue(value);
        // Input of three bytes or fewer, or input not tagged 0x18, sets the epoch date rather than
        // throwing.
        if ((value != null ? value.length : 0) <= 3 || (int)value[0] != 0x18)
        {
            FDate = new Date(0);
        }
        else
        {
            // The length is one unsigned byte, so a second byte of 0x0F copies the 15 bytes after
            // it.
            i = (int)value[1] & 0xFF;
            buf = (byte[])system.fpc_setlength_dynarr_generic(buf, new byte[i], false, true);
            SBUtils.sbMove(value, 2, buf, 0, i);
            String timeStr = "";
            try
            {
                timeStr = SBUtils.stringOfBytes(buf);
                FDate = SBUtils.generalizedTimeToDateTime(timeStr);
            }
            catch (Exception Ex)
            {
                // Rethrows when the default handler asks; otherwise the same bytes are parsed as
                // UTC time.
                if (SBUtils.defaultExceptionHandler(Ex))
                {
                    throw Ex;
                }
                /* support CRL invalidityDate in UTCTime format */
                FDate = SBUtils.utcTimeToDateTime(SBUtils.stringOfBytes(buf), false);
            }
            
            SBUtils.releaseArray((new byte[][]{buf}));
            SBUtils.releaseString((new String[]{timeStr}));
        }
    }
}
