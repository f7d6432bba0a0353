/*
 * Models the max fragment length extension of type 1, whose data is one code byte standing for a
 * TSBSSLFragmentLength value. setExtensionData decodes the first byte into FLength, and
 * getExtensionData encodes FLength back. clear resets the length to fl4096. The enum value with
 * ordinal 4 is encoded as no data at all.
 */
package ObnoRix.SSLCommon;

import ObnoRix.Base.EConvertError;
import ObnoRix.Base.SBUtils;

import org.freepascal.rtl.system;

public class TElMaxFragmentLengthSSLExtension extends TElCustomSSLExtension {

    TSBSSLFragmentLength FLength;

    @Override
    public /*override*/ void assign(TElCustomSSLExtension src) throws EConvertError
    {
        if (!(src instanceof TElMaxFragmentLengthSSLExtension))
            throw new EConvertError("Invalid object type");
        super.assign(src);

        this.FLength = ((TElMaxFragmentLengthSSLExtension) src).FLength;
    }

    @Override
    public /*override*/ void clear()
    {
        super.clear();
        // The base clear runs first, and then the length default is set.
        this.FLength = TSBSSLFragmentLength.fl4096;
    }

    @Override
    public /*override*/ byte[] getExtensionData()
    {
        byte[] Result = new byte[0];
        // Ordinal 4 produces an empty array, so no code byte is written.
        if (this.FLength.fpcOrdinal() == 4) {
            Result = SBUtils.emptyArray();
        }
        else {

			byte[] empty = new byte[0];

            // This is a one-byte array for the code, and each ordinal from 0 to 3 fills its only
            // byte.
            Result = (byte[])
                    system.fpc_setlength_dynarr_generic(empty, new byte[1], false, true);
            // ordinals 0..3 are encoded as 1..4
            switch (FLength.fpcOrdinal()) {
            case 0:
                Result[0] = 1;

                break;
            case 1:
                Result[0] = 2;

                break;
            case 2:
                Result[0] = 3;

                break;
            case 3:
                Result[0] = 4;

                break;
            }
        }
        return Result;
    }

    @Override
    public /*override*/ int getExtensionType()
    {
        // The type is fixed at 1, and setExtensionType ignores its argument.
        return 1;
    }

    public TSBSSLFragmentLength getMaxLength()
    {
        TSBSSLFragmentLength result = TSBSSLFragmentLength.fl512;

        return FLength;
    }

    @Override
    public /*override*/ void setExtensionData(byte[] Value)
    {
        super.setExtensionData(Value);
        // Null or empty data keeps the current FLength. Otherwise only the first byte is read: for
        // example, byte 2 gives fl1024, and byte 7 falls to default and gives flUnknown.
        if (((Value != null) ? Value.length : 0) > 0) {
            switch (Value[0] & 0x000000FF & 0x000000FF) {
            case 1:
                FLength = TSBSSLFragmentLength.fl512;
                break;
            case 2:
                FLength = TSBSSLFragmentLength.fl1024;
                break;
            case 3:
                FLength = TSBSSLFragmentLength.fl2048;
                break;
            case 4:
                FLength = TSBSSLFragmentLength.fl4096;
                break;
            default:
                FLength = TSBSSLFragmentLength.flUnknown;
            }
        }
    }

    @Override
    public void setExtensionType(/*override*/ int aValue)
    {
    }

    public void setMaxLength(TSBSSLFragmentLength Value)
    {
        FLength = Value;
    }

	static {
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
}
