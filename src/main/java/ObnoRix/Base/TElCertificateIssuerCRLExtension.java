/*
 * Encodes and decodes an extension whose value is a TElGeneralNames list held in FIssuer. getValue
 * writes the list through an ASN.1 constrained tag into bytes, setValue parses bytes back into it,
 * and Destroy frees the list.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public class TElCertificateIssuerCRLExtension extends TElCustomExtension 
{
	TElGeneralNames FIssuer = new TElGeneralNames();
	
	static 
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
	
	@Override
	public void Destroy()
	{
		Object[] Temp = {FIssuer}; 
        SBUtils.freeAndNil(Temp);
        FIssuer = (TElGeneralNames)(Temp[0]);
        
		super.Destroy();
	}

	@Override
	public void clear()
	{
		FIssuer.clear();
	}

	public TElGeneralNames getIssuer()
	{
		return FIssuer;
	}

	@Override
	public byte[] getOID()
	{
		return TByteArrayConst.assign(SBCRL.SB_OID_EXT_CERTIFICATEISSUER);
	}

	@Override
	public byte[] getValue()
	{
		byte[] result = new byte[0];
		TElASN1ConstrainedTag Tag;
		byte[][] Buf = new byte[1][];
		int[] Len = new int[1];

        Tag = TElASN1ConstrainedTag.createInstance();
        try
        {
            FIssuer.saveToTag(Tag);
            // first pass only measures the required buffer size
            Len[0] = 0;
            system.fpc_initialize_array_dynarr(Buf, 0);
            Buf[0] = result;
            Tag.saveToBuffer(Buf, Len);
            // With the size now in Len, the buffer is resized to it and saveToBuffer runs again to
            // write the bytes; the last resize trims the result to the length that the second pass
            // reports.
            result = (byte[])system.fpc_setlength_dynarr_generic(Buf[0], new byte[Len[0]], false, true);
            system.fpc_initialize_array_dynarr(Buf, 0);
            Buf[0] = result;
            Tag.saveToBuffer(Buf, Len);
            result = (byte[])system.fpc_setlength_dynarr_generic(Buf[0], new byte[Len[0]], false, true);
        }
        finally
        {
            Object[] Temp = {Tag}; 
            SBUtils.freeAndNil(Temp);
            Tag = (TElASN1ConstrainedTag)(Temp[0]);
        }
		return result;
	}

	/**
	 * Does nothing, because getOID returns a fixed OID and ignores any value set here.
	 */
	@Override
	public void setOID(byte[] value)
	{
	}

	@Override
	public void setValue(byte[] value)
	{
		super.setValue(value);
		TElASN1ConstrainedTag Tag = TElASN1ConstrainedTag.createInstance();
		try
		{
			// FIssuer is loaded only when the first parsed field is itself constrained; otherwise
			// it keeps its previous names.
			if (Tag.loadFromBuffer(value))
			{
				if (Tag.getCount() >= 1)
				{
					if (Tag.getField(0).getIsConstrained())
					{
						FIssuer.loadFromTag((TElASN1ConstrainedTag)Tag.getField(0), false);
					}
				}
			}
		}
    	finally
    	{
	    	Object[] Temp = {Tag}; 
            SBUtils.freeAndNil(Temp);
            Tag = (TElASN1ConstrainedTag)(Temp[0]);
        }
	}
	

}
