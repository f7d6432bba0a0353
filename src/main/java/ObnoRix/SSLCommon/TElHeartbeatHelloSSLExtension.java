/*
 * Models the heartbeat hello extension of type 15, whose data is a single mode byte.
 * getExtensionData rebuilds FExtensionData from FMode on each call. setExtensionData hands the raw
 * bytes to the base class and then takes the mode from the first byte, so the two stay in step.
 * Only setMode checks the mode's range.
 */
package ObnoRix.SSLCommon;

import ObnoRix.Base.EConvertError;

import org.freepascal.rtl.system;

public class TElHeartbeatHelloSSLExtension extends TElCustomSSLExtension
{

    byte FMode = 1;

    @Override
	public /*override*/ void Destroy()
    {
        super.Destroy();
    }

    @Override
    public /*override*/ void assign(TElCustomSSLExtension src) throws EConvertError
    {
        if (!(src instanceof TElHeartbeatHelloSSLExtension))
            throw new EConvertError("Invalid object type");
        super.assign(src);
        // The mode is copied only after the base assign has handled the shared fields.
        FMode = (byte) (byte) (((TElHeartbeatHelloSSLExtension) src).FMode & 0x000000FF);

    }

    @Override
    public  /*override*/ byte[] getExtensionData()
    {
        byte[] result;
        // The inherited buffer is sized to one byte before the mode is written into it.
        result = (byte[])system.fpc_setlength_dynarr_generic(FExtensionData, new byte[1], false, true);
        FExtensionData = result;
        FExtensionData[0] = (byte) (FMode & 0x000000FF& 0x000000FF);
        return FExtensionData;
    }

    @Override
    public  /*override*/ int getExtensionType(/*override*/) {
    	// The type is fixed, and setExtensionType ignores its argument.
    	return 15;
    }


    public final byte getMode()
    {
        return (byte) (FMode& 0x000000FF);
    }

    @Override
    public  /*override*/ void setExtensionData(byte[] Value)
    {
        super.setExtensionData(Value);
        // Null or empty data keeps the previous mode, and bytes after the first are not read.
        if (Value != null && Value.length > 0)
            FMode = (byte) (Value[0] & 0x000000FF& 0x000000FF);
    }

    @Override
    public void setExtensionType(/*override*/ int aValue)
    {
        // Heartbeat SSL extension does always use the same type.
    }

    public final void setMode(byte Value)
    {
        int mode = Value & 0x000000FF;
        // only modes 1 and 2 are accepted
        if (mode < 1 || mode > 2)
            throw new EElSSLError("Invalid heartbeat mode value");
        FMode = (byte) mode;
    }

	static {
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

}
