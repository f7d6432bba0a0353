/*
 * Session ticket extension, type 35, whose body is the ticket preceded by a 2-byte big-endian
 * length. An empty ticket encodes as an empty body. Parsing accepts a body only when its prefix
 * matches the remaining byte count exactly, and otherwise stores an empty ticket. Unlike the
 * server name extension, neither direction checks the client or server side.
 */
package ObnoRix.SSLCommon;

import ObnoRix.Base.EConvertError;
import ObnoRix.Base.SBUtils;

import org.freepascal.rtl.system;

public class TElSessionTicketSSLExtension extends TElCustomSSLExtension
{
    @Override
    public void Destroy()
    {
        byte[][] tmpFTicket = new byte[][]{FTicket};
        SBUtils.releaseArray(tmpFTicket);
        FTicket = tmpFTicket[0];
        super.Destroy();
    }
    
    byte[] FTicket;
    
    @Override
    public void assign(TElCustomSSLExtension Source) throws EConvertError
    {
        if (!(Source instanceof TElSessionTicketSSLExtension))
            throw new EConvertError("Invalid object type");
        
        super.assign(Source);
        // Rejects other extension classes with EConvertError, then passes the source ticket
        // through cloneArray.
        FTicket = SBUtils.cloneArray(((TElSessionTicketSSLExtension)Source).FTicket);
    }
    
    @Override
    public void clear()
    {
        // Resets the ticket to an empty array.
        FTicket = new byte[0];
    }
    
    @Override
    public byte[] getExtensionData()
    {
        byte[] result;
        
        result = new byte[0];
        
        int L = 0;
        L = (FTicket != null ? FTicket.length : 0);
        
        // A null or empty ticket yields an empty body with no length prefix.
        if (L <= 0)
            result = new byte[0];
        else
        {
            // For example, a 3-byte ticket encodes as 00 03 followed by the three bytes. A ticket
            // longer than 65535 bytes keeps only the low 16 bits in the prefix.
            result = (byte[])system.fpc_setlength_dynarr_generic(result, new byte[L + 2], false, true);
            result[0] = (byte)((L >>> 8) & 255 & 255);
            result[1] = (byte)(L & 255 & 255);
            SBUtils.sbMove(FTicket, 0, result, 2, L);
        }
        
        return result;
    }
    
    @Override
    public void setExtensionData(byte[] value)
    {
        int L;
        
        super.setExtensionData(value);
        
        // Fewer than 2 bytes cannot hold the prefix, so the ticket becomes empty.
        if ((value != null ? value.length : 0) < 2)
        {
            FTicket = new byte[0];
            return;
        }
        
        L = (((value[0] & 255) & 255) << 8) | ((value[1] & 255) & 255);
        // The length must match exactly. For example, 00 03 with three bytes after it is accepted,
        // while 00 02 with three bytes after it leaves an empty ticket.
        if (((value != null ? value.length : 0) - 2) != L)
        {
            FTicket = new byte[0];
            return;
        }
        
        FTicket = (byte[])system.fpc_setlength_dynarr_generic(FTicket, new byte[L], false, true);
        SBUtils.sbMove(value, 2, FTicket, 0, L);
    }
    
    @Override
    public int getExtensionType()
    {
        return 35;
    }
    
    @Override
    public void setExtensionType(int v)
    {
    }
    
    public byte[] getTicket()
    {
        return FTicket;
    }
    
    public final void setTicket(byte[] value)
    {
        FTicket = SBUtils.cloneArray(value);
    }

}
