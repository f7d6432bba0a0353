/*
 * Represents the attribute certificate extension that marks no revocation information as
 * available. The constructor makes it non-critical and assigns its OID, and getValue encodes the
 * value as an ASN.1 NULL.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

/**
* 
 *         The class represents the AC no revocation available extension.
 *       
*/
public class TElNoRevocationExtension extends TElACExtension
{
    public TElNoRevocationExtension()
    {
        super();
        FCritical = false;
        FOID = TByteArrayConst.assign(SBAttrCert.SB_OID_AC_NO_REV_AVAIL);
    }

    @Override
    public void Destroy()
    {
        super.Destroy();
    }

    @Override
    public byte[] getValue()
    {
        byte[] result = new byte[0];
        TElASN1SimpleTag tag = TElASN1SimpleTag.createInstance();
        try
        {
            // Tag 5 with empty content is the ASN.1 NULL, which encodes to the two bytes 05 00.
            tag.setTagId((byte)(5));
            tag.setContent(SBUtils.emptyArray());
            // The first call reports the required size, the second one writes the data
            byte[][] resultRef = new byte[][] {result};
            int[] resultLen = {0};
            tag.saveToBuffer(resultRef, resultLen);
            // Allocates the array to the length reported by the first call, so the second call has
            // room to write the encoding. The resize after it trims the array to the final length.
            result = (byte[]) system.fpc_setlength_dynarr_generic(resultRef[0], new byte[resultLen[0]], false, true);
            resultRef[0] = result;
            tag.saveToBuffer(resultRef, resultLen);
            result = (byte[]) system.fpc_setlength_dynarr_generic(resultRef[0], new byte[resultLen[0]], false, true);
        }
        finally
        {
            SBUtils.freeAndNil(new Object[] {tag});
        }
        return result;
    }

	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

}
