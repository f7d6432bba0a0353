/*
 * Models the renegotiation info extension of type 0xFF01, whose data is a one-byte length followed
 * by that many info bytes. getExtensionData builds this encoding from FInfo, and setExtensionData
 * parses it back. When the length byte does not match the data, the info falls back to empty.
 * FUseSignalingCipherSuite is a separate flag that assign carries over but the encoding does not
 * include.
 */
package ObnoRix.SSLCommon;

import ObnoRix.Base.EConvertError;
import ObnoRix.Base.SBUtils;

import org.freepascal.rtl.system;

public class TElRenegotiationInfoSSLExtension extends TElCustomSSLExtension {

    /**
     * These are the info bytes without the length prefix, and null or empty info is encoded as the
     * single byte 0.
     */
    byte[] FInfo;

    boolean FUseSignalingCipherSuite = false;

    @Override
	public /*override*/ void Destroy()
    {
        {byte[][] a0 = {FInfo}; SBUtils.releaseArray(a0); FInfo = a0[0];}
        super.Destroy();
    }

    @Override
    public /*override*/ void assign(TElCustomSSLExtension src) throws EConvertError
    {
        if (!(src instanceof TElRenegotiationInfoSSLExtension))
            throw new EConvertError("Invalid object type");
        super.assign(src);
        TElRenegotiationInfoSSLExtension se = (TElRenegotiationInfoSSLExtension)src;
        // The result of SBUtils.cloneArray is stored, not the source object's own array.
        this.FInfo = SBUtils.cloneArray(se.FInfo);
        this.FUseSignalingCipherSuite = se.getUseSignalingCipherSuite();
    }

    @Override
    public /*override*/ void clear()
    {
    	// Only the info is emptied: the base clear is not called here, and the signaling flag
    	// keeps its value.
    	FInfo = new byte[0];
    	
    }

    @Override
    public /*override*/ byte[] getExtensionData()
    {
        byte[] result = null;

    
        byte[] empty = new byte[0];

        int len = FInfo != null ? FInfo.length : 0;
        if (len <= 0) {
            result = (byte[])
                    system.fpc_setlength_dynarr_generic(empty, new byte[1], false, true);

            result[0] = 0;
        }
        else {
            result = (byte[])
                    system.fpc_setlength_dynarr_generic(empty, new byte[len + 1], false, true);

            // For example, info {a, b, c} is encoded as {3, a, b, c}.
            result[0] = (byte)(len & 0x000000FF & 0x000000FF);

            SBUtils.sbMove(FInfo, 0, result, 1, len);
        }
        return result;
    }

    @Override
    public  /*override*/ int getExtensionType() {
    	return  0x0000FF01;
    }

    public byte[] getInfo()
    {
        // The stored array itself is returned, so changes made to it alter later encodings.
        return FInfo;
    }

    public boolean getUseSignalingCipherSuite()
    {
        return FUseSignalingCipherSuite;
    }

    @Override
    public /*override*/ void setExtensionData(byte[] Value)
    {
        super.setExtensionData(Value);
        if (((Value!= null) ? Value.length : 0) < 1)
            FInfo = new byte[0];
        else {
            int len = Value[0] & 0x000000FF & 0x000000FF;
            // The prefix must equal the remaining byte count exactly. For example, {2, x, y} gives
            // info {x, y}, while {2, x} or {2, x, y, z} gives empty info.
            if (Value.length - 1 != len)
                FInfo = new byte[0];
            else {
                FInfo = (byte[]) system.fpc_setlength_dynarr_generic(FInfo, new byte[len], false, true);
                SBUtils.sbMove(Value, 1, FInfo, 0, len);
            }
        }
    }

    @Override
    public void setExtensionType(int aValue)
    {
    }

    public final void setInfo(byte[] Value)
    {
        FInfo = SBUtils.cloneArray(Value);
    }

    public void setUseSignalingCipherSuite(boolean Value)
    {
        FUseSignalingCipherSuite = Value;
    }

	static {
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
}
