/*
 * Carries a user name as an SSL extension encoded as one length byte followed by up to 255 UTF-8
 * bytes. getExtensionData rebuilds those bytes from FUserName on each call, and setExtensionData
 * decodes them back. fSetUserName and fGetUserName route the name through these two methods, and
 * the extension type is fixed at 6.
 */
package ObnoRix.SSLCommon;

import ObnoRix.Base.EConvertError;
import ObnoRix.Base.SBStrUtils;
import ObnoRix.Base.SBUtils;

import org.freepascal.rtl.system;

public class TElUserNameSSLExtension extends TElCustomSSLExtension
{
    /**
     * Decoded name; written by setExtensionData and assign, and read by getExtensionData.
     */
    String FUserName;
    
    static 
    {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {
    }

    public void Destroy()
    {
        FUserName = "";
        this.clear();
        super.Destroy();
    }

    public void assign(TElCustomSSLExtension extension) throws EConvertError
    {
        // The type check runs before super.assign, so a mismatched argument leaves this object
        // untouched.
        if (!(extension instanceof TElUserNameSSLExtension))
            throw new EConvertError("Invalid object type");
        super.assign(extension);
        FUserName = ((TElUserNameSSLExtension)extension).FUserName;
    }

    public final String fGetUserName()
    {
        String ws = SBUtils.stringOfBytes(this.getExtensionData());
        int i;
        if (((i = ws == null ? 0 : ws.length()) != 0))
            ws = SBStrUtils.stringSubstring(ws, 2, ws.charAt(0));
        return ws;
    }

    public final void fSetUserName(String newVal)
    {
        String[] s = new String[1];
        system.fpc_initialize_array_unicodestring(s, 0);
        s[0] = newVal;
        // Puts one char in front of the name holding its length masked to a byte, so a 300-char
        // name gets 44. setExtensionData keeps the name only if that prefix equals the number of
        // bytes after it.
        system.fpc_unicodestr_concat(s, system.fpc_char_to_unicodestr((byte)((newVal == null ? 0 : newVal.length()) & 0xff)), newVal);
        this.setExtensionData(SBUtils.bytesOfString(s[0]));
    }

    public byte[] getExtensionData()
    {
        byte[] result;
        result = (byte[])system.fpc_setlength_dynarr_generic(new byte[0], (new byte[1]), false, true);
        byte[] t = SBStrUtils.strToUTF8(FUserName);
        int i = (t != null ? t.length : 0);
        // the length prefix is a single byte
        if (i > 255)
            i = 255;
        // A 5-byte UTF-8 name gives a 6-byte result with 5 in byte 0.
        result = (byte[])system.fpc_setlength_dynarr_generic(result, (new byte[(i + 1)]), false, true);
        result[0] = (byte)(i & 0xff & 0xFF);
        SBUtils.sbMove(t, 0, result, 1, i);
        byte[][] tRef = new byte[1][];
        system.fpc_initialize_array_dynarr(tRef, 0);
        tRef[0] = t;
        SBUtils.releaseArray(tRef);
        return result;
    }

    public final String getName()
    {
        String result;
        result = this.fGetUserName();
        return result;
    }

    public int getExtensionType()
    {
        int result;
        result = 6;
        return result;
    }

    public void setExtensionData(byte [] newVal)
    {
        super.setExtensionData(newVal);
        int l = ((newVal == null) ? 0 : newVal.length);
        // The raw bytes go to the base class first. The name changes only when the length byte
        // matches the rest, so {3,'a','b','c'} yields "abc" while {5,'a'} keeps the old name.
        if (l >= 1)
        {
            int len = ((short)(newVal[0] & 0xff & 0xff)) & 0xff;
            if (l - 1 == len)
            {
                final byte[] t = SBUtils.cloneArray(newVal, 1, len);
                FUserName = SBStrUtils.utf8ToStr(t);
                byte[][] tRef = new byte[1][];
                system.fpc_initialize_array_dynarr(tRef, 0);
                tRef[0] = t;
                SBUtils.releaseArray(tRef);
            }
        }
    }

    public final void setName(String Value)
    {
        this.fSetUserName(Value);
    }

    public void setExtensionType(int Value)
    {
        // SORRY, CAN'T CHANGE THIS PROPERTY
    }
}
