/*
 * Models the SRP extension of type 12, whose data is the user name in UTF-8 with a one-byte length
 * prefix. getExtensionData encodes FUserName, and setExtensionData decodes it back. getName and
 * setName reach the same field through fGetUserName and fSetUserName.
 */
package ObnoRix.SSLCommon;

import ObnoRix.Base.EConvertError;
import ObnoRix.Base.SBStrUtils;
import ObnoRix.Base.SBUtils;

import org.freepascal.rtl.system;

public class TElSRPSSLExtension extends TElCustomSSLExtension
{

    String FUserName = "";

    @Override
	public /*override*/ void Destroy()
    {
        this.FUserName = "";
        clear();
        super.Destroy();
    }

    @Override
    public/*override*/void assign(TElCustomSSLExtension src) throws EConvertError
    {
        if (!(src instanceof TElSRPSSLExtension))
            throw new EConvertError("Invalid object type");
        super.assign(src);
        this.FUserName = ((TElSRPSSLExtension) src).FUserName;
    }

    public final String fGetUserName() {
        return this.FUserName;
    }

    public final void fSetUserName(String Value) {
        this.FUserName = Value;
    }

    @Override
    public /*override*/ byte[] getExtensionData()
    {
        byte[] result = null;

        byte[] empty = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[1], false, true);
        byte[] un = SBStrUtils.strToUTF8(this.FUserName);
        // A name longer than 255 UTF-8 bytes is cut to 255, so its length fits in the prefix byte.
        if (((un!= null)? un.length : 0) > 255) {
            un = (byte[]) system.fpc_setlength_dynarr_generic(un, new byte[255], false, true);
        }
        // For example, "bob" is encoded as {3, 'b', 'o', 'b'}, and an empty name gives the single
        // byte 0.
        result = SBUtils.sbConcatArrays((byte)(((un!= null)? un.length : 0) & 0x000000FF), un);
        {byte[][] a0 = {un}; SBUtils.releaseArray(a0); un = a0[0];}
        return result;
    }

    @Override
    public  /*override*/ int getExtensionType(/*override*/) {
    	return 12;
    }

    public final String getName()
    {
        return fGetUserName();
    }

    @Override
    public/*override*/void setExtensionData(byte[] Value)
    {
    	
        super.setExtensionData(Value);
        int sz = ((Value != null)? Value.length : 0);
        // Null or empty data leaves the current name unchanged.
        if (sz < 1) return;

        int bt_len = Value[0] & 0x000000FF & 0x000000FF;
        // The name is replaced only when the prefix equals the remaining byte count; otherwise the
        // old name stays.
        if (sz - 1 == bt_len)
        {
            byte[] un = SBUtils.cloneArray(Value, 1, bt_len);
            this.FUserName = SBStrUtils.utf8ToStr(un);
            {byte[][] a0 = {un}; SBUtils.releaseArray(a0); un = a0[0];}
        }
    }

    @Override
    public void setExtensionType(int aValue)
    {
    }

    public final void setName(String Value)
    {
        fSetUserName(Value);
    }

	static {
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
}
