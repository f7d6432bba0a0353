/*
 * Keeps the server name list as owned TElSSLServerName entries and converts it to and from the
 * extension body. The body is a 2-byte big-endian total length followed by entries of one type
 * byte, a 2-byte name length and UTF-8 name bytes. Both directions work only when getServer() is
 * false; on the server side getExtensionData returns an empty array and setExtensionData does
 * nothing beyond the superclass. clear, remove and Destroy free the entries they drop, and the
 * extension type is fixed at 0.
 */
package ObnoRix.SSLCommon;

import ObnoRix.Base.ArrayList;
import ObnoRix.Base.EConvertError;
import ObnoRix.Base.SBStrUtils;
import ObnoRix.Base.SBUtils;

import org.freepascal.rtl.system;

public class TElServerNameSSLExtension extends TElCustomSSLExtension
{
    public TElServerNameSSLExtension()
    {
        super();
        FNames = new ArrayList();
    }
    
    @Override
    public void Destroy()
    {
        clear();
        Object[] tmpFNames = new Object[]{FNames};
        SBUtils.freeAndNil(tmpFNames);
        FNames = (ArrayList)tmpFNames[0];
        super.Destroy();
    }
    
    ArrayList FNames;
    
    /**
     * Returns the index of the new, empty entry, which callers then fill through getName.
     */
    public final int add()
    {
        int result;
        
        result = FNames.add_2(new TElSSLServerName());
        return result;
    }
    
    @Override
    public void assign(TElCustomSSLExtension Source) throws EConvertError
    {
        int i;
        int cnt;
        
        // Rejects other extension classes with EConvertError. Copied entries are appended after
        // any names already present.
        if (!(Source instanceof TElServerNameSSLExtension))
            throw new EConvertError("Invalid object type");
        
        super.assign(Source);
        
        cnt = ((TElServerNameSSLExtension)Source).getCount();
        
        for (int tmpi = 0, tmpto_ = cnt - 1; tmpi <= tmpto_; tmpi++)
        {
            i = add();
            getName(i).FNameType = ((TElServerNameSSLExtension)Source).getName(tmpi).FNameType;
            getName(i).FName = ((TElServerNameSSLExtension)Source).getName(tmpi).FName;
        }
    }
    
    @Override
    public void clear()
    {
        super.clear();
        // Each entry is freed before the list is emptied, because the list holds them as plain
        // items.
        for (int tmpi = 0, tmpto_ = FNames.getCount() - 1; tmpi <= tmpto_; tmpi++)
        {
            ((TElSSLServerName)FNames.getItem(tmpi)).Free();
        }
        
        FNames.clear();
    }
    
    /**
     * 
     * The count of the server names in the extension
     * 
     */
    public final int getCount()
    {
        return FNames.getCount();
    }
    
    @Override
    public byte[] getExtensionData()
    {
        byte[] result = new byte[0];
        
        byte[] ms = new byte[0];
        int L = 0;
        
        // Only the client side produces a body.
        if (!(getServer()))
        {
            // Reserves the 2-byte total length prefix, which is filled after all entries are
            // known.
            result = (byte[])system.fpc_setlength_dynarr_generic(result, new byte[2], false, true);
            for (int tmpi = 0, tmpto_ = getCount() - 1; tmpi <= tmpto_; tmpi++)
                if (getName(tmpi).FNameType.fpcOrdinal() == 0)
                {
                    ms = SBStrUtils.strToUTF8(getName(tmpi).FName);
                    L = (ms != null ? ms.length : 0);
                    // Grows the buffer by L+3 and writes type 0, the length high and low bytes,
                    // then the name. For example, one name "ab" gives 00 05 00 00 02 'a' 'b'.
                    // Names longer than 65535 bytes keep only the low 16 bits in their prefix.
                    result = (byte[])system.fpc_setlength_dynarr_generic(result, new byte[(result != null ? result.length : 0) + L + 3], false, true);
                    result[(result != null ? result.length : 0) - L - 3] = 0;
                    result[(result != null ? result.length : 0) - L - 2] = (byte)((L >>> 8) & 255 & 255);
                    result[(result != null ? result.length : 0) - L - 1] = (byte)(L & 255 & 255);
                    SBUtils.sbMove(ms, 0, result, (result != null ? result.length : 0) - L, L);
                }
            
            // The total length excludes its own 2 bytes, so the example above stores 7 - 2 = 5.
            L = (result != null ? result.length : 0) - 2;
            result[0] = (byte)((L >>> 8) & 255 & 255);
            result[1] = (byte)(L & 255 & 255);
        }
        else
            result = SBUtils.emptyArray();
        
        byte[][] tmpms = new byte[][]{ms};
        SBUtils.releaseArray(tmpms);
        ms = tmpms[0];
        return result;
    }
    
    @Override
    public int getExtensionType()
    {
        return 0;
    }
    
    @Override
    public void setExtensionData(byte[] value)
    {
        int i;
        int p;
        int L;
        int nameLen;
        byte[] ms = new byte[0];
        
        super.setExtensionData(value);
        
        if (getServer())
        {
            byte[][] tmpms = new byte[][]{ms};
            SBUtils.releaseArray(tmpms);
            ms = tmpms[0];
            return;
        }
        
        // Bodies shorter than the 2-byte prefix add no names.
        if ((value != null ? value.length : 0) < 2)
        {
            byte[][] tmpms = new byte[][]{ms};
            SBUtils.releaseArray(tmpms);
            ms = tmpms[0];
            return;
        }
        
        L = ((((value[0] & 255) & 255) << 8) | ((value[1] & 255) & 255));
        // A declared length larger than the bytes present adds no names. A smaller one is accepted
        // and the trailing bytes are ignored.
        if (((value != null ? value.length : 0) - 2) < L)
        {
            byte[][] tmpms = new byte[][]{ms};
            SBUtils.releaseArray(tmpms);
            ms = tmpms[0];
            return;
        }
        
        // p indexes value and L counts the declared bytes still unread. For the example body, L
        // starts at 5, drops to 4 after the type byte, drops to 2 after the length, and ends at 0
        // after "ab".
        p = 2;
        // An entry needs at least 3 bytes of header, so fewer leftover bytes end the parse. Parsed
        // names are appended after existing ones.
        while (L >= 3)
        {
            i = add();
            // Any nonzero type byte becomes ntUnknown.
            if ((value[p] & 255) != 0)
                getName(i).FNameType = TSBSSLServerNameType.ntUnknown;
            else
                getName(i).FNameType = TSBSSLServerNameType.ntHostName;
            
            p++;
            L--;
            
            nameLen = ((((value[p] & 255) & 255) << 8) | ((value[p + 1] & 255) & 255));
            p += 2;
            L -= 2;
            
            // An entry is added before its name is checked, so a name longer than the remaining
            // bytes leaves that last entry with only its type set.
            if (L < nameLen)
                break;
            
            ms = SBUtils.cloneArray(value, p, nameLen);
            getName(i).FName = SBStrUtils.utf8ToStr(ms);
            
            p += nameLen;
            L -= nameLen;
        }
        
        byte[][] tmpms = new byte[][]{ms};
        SBUtils.releaseArray(tmpms);
        ms = tmpms[0];
    }
    
    @Override
    public void setExtensionType(int value)
    {
    }
    
    public final TElSSLServerName getName(int I)
    {
        return (TElSSLServerName)FNames.getItem(I);
    }
    
    public final void remove(int I)
    {
        ((TElSSLServerName)FNames.getItem(I)).Free();
        FNames.removeAt(I);
    }

}
