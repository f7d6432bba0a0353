/*
 * Represents a DNS start-of-authority record as two domain-name strings (server and person) and
 * five int fields (serial, refresh, retry, expire, minimum TTL). read lets the base class consume
 * the record first, then parses the two names and the five 32-bit values from the buffer.
 * saveRData writes them back in the same order, and calcRData derives a size from the two name
 * lengths. assign copies all seven fields between records of this type.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TElDNSStartOfAuthorityRecord extends TElDNSResourceRecord
{
    protected String FPerson;
    protected String FServer;
    protected int FExpire = 0;
    protected int FMinimumTTL = 0;
    protected int FRefresh = 0;
    protected int FRefreshRetry = 0;
    protected int FSerial = 0;

    static
    {
        fpc_init_typed_consts_helper();
    }

    /**
     * Apart from the base state, the constructor tags the record with dnsStartOfAuthority; FExpire
     * and FMinimumTTL keep their zero initializers.
     */
    public TElDNSStartOfAuthorityRecord ()
    {
        super();
        FPerson = SBStrUtils.EmptyString;
        FRefresh = 0;
        FRefreshRetry = 0;
        FSerial = 0;
        FServer = SBStrUtils.EmptyString;
        setResourceType( TSBDNSResourceType.dnsStartOfAuthority );
    }

    /**
     * Builds a VirtualClassMethodHolder bound to cls_ and to the static
     * create__fpcvirtualclassmethod__ taking one Class, deep-copies it into construct__ and
     * invokes that, so the new instance comes from the bound method rather than from a fixed
     * constructor call.
     */
    public static TElDNSStartOfAuthorityRecord create( Class cls_ )
    {
        VirtualClassMethodHolder construct__ = new VirtualClassMethodHolder();
        ((VirtualClassMethodHolder)(new VirtualClassMethodHolder( cls_, "create__fpcvirtualclassmethod__", new Class[]{ Class.class }))).fpcDeepCopy(construct__);
        return construct__.invoke();
    }

    public static TElDNSStartOfAuthorityRecord create__fpcvirtualclassmethod__( Class cls_ )
    {
        return new TElDNSStartOfAuthorityRecord ();
    }

    public static void fpc_init_typed_consts_helper(  )
    {
    }

    /**
     * The base part is always copied; the seven record fields are copied only when Source is also
     * a start-of-authority record, otherwise they keep their current values.
     */
    public void assign( TElDNSResourceRecord Source )
    {
        super.assign(Source);
        if (Source instanceof TElDNSStartOfAuthorityRecord)
        {
            TElDNSStartOfAuthorityRecord sm = ((TElDNSStartOfAuthorityRecord)(Source));
            FExpire = sm.FExpire;
            FMinimumTTL = sm.FMinimumTTL;
            FRefresh = sm.FRefresh;
            FRefreshRetry = sm.FRefreshRetry;
            FPerson = sm.FPerson;
            FSerial = sm.FSerial;
            FServer = sm.FServer;
        }
    }

    /**
     * Passes the server and person name lengths, with null counted as 0, together with the
     * constants 2 and 22 to sumOfFour.
     */
    public int calcRData(  )
    {
        return StringBuildHelpers.sumOfFour((FServer != null ? FServer.length() : 0), 2, (FPerson != null ? FPerson.length() : 0), 22);
    }

    public int getExpire(  )
    {
        return FExpire;
    }

    public int getMinimumTTL(  )
    {
        return FMinimumTTL;
    }

    public String getPerson(  )
    {
        return FPerson;
    }

    public int getRefresh(  )
    {
        return FRefresh;
    }

    public int getRefreshRetry(  )
    {
        return FRefreshRetry;
    }

    public int getSerial(  )
    {
        return FSerial;
    }

    public String getServer(  )
    {
        return FServer;
    }

    public void read( byte[] Buffer, short[] offset )
    {
        short InitialOffset = offset[0];
        String S;
        short[] ref0 = { InitialOffset };
        super.read(Buffer, ref0);
        (offset[0]) = (ref0[0]);
        // the fields are read from local positions; the caller's offset keeps the value set by the base class
        InitialOffset = (short)(((InitialOffset & 0xffff) & 0xffff) + 2);
        // The SOA fields start two bytes past the offset the caller passed in, so with offset 100
        // the server name is read from 102.
        SBDNSSECUtils.checkBufferBounds(Buffer, InitialOffset);
        ref0 = new short[]{ InitialOffset };
        S = SBDNSSECUtils.readDomainName(Buffer, ref0);
        // readDomainName advances ref0 past the name; masking with 0xffff turns that short back
        // into an unsigned position 0..65535, which is where the person name starts.
        int Position = ref0[0] & 0xffff;
        FServer = S;
        SBDNSSECUtils.checkBufferBounds(Buffer, (short)Position);
        ref0 = new short[]{ (short)Position };
        S = SBDNSSECUtils.readDomainName(Buffer, ref0);
        Position = ref0[0] & 0xffff;
        FPerson = S;
        SBDNSSECUtils.checkBufferBounds(Buffer, (short)Position);
        // The five 32-bit values follow the person name back to back: if the person name ends at
        // position P, serial is read at P, refresh at P+4, retry at P+8, expire at P+12 and
        // minimum TTL at P+16, each position checked against the buffer first.
        FSerial = SBUtils.swapUInt32(Buffer, Position);
        Position = Position + 4 & 0xffff;
        SBDNSSECUtils.checkBufferBounds(Buffer, (short)Position);
        FRefresh = SBUtils.swapUInt32(Buffer, Position);
        Position = Position + 4 & 0xffff;
        SBDNSSECUtils.checkBufferBounds(Buffer, (short)Position);
        FRefreshRetry = SBUtils.swapUInt32(Buffer, Position);
        Position = Position + 4 & 0xffff;
        SBDNSSECUtils.checkBufferBounds(Buffer, (short)Position);
        FExpire = SBUtils.swapUInt32(Buffer, Position);
        Position = Position + 4 & 0xffff;
        SBDNSSECUtils.checkBufferBounds(Buffer, (short)Position);
        FMinimumTTL = SBUtils.swapUInt32(Buffer, Position);
    }

    /**
     * Writes server, person, serial, refresh, retry, expire and minimum TTL in the order read
     * parses them; each helper gets Buffer and offset as one-element holders, and the offset it
     * leaves is where the next field goes, so reordering these calls changes the layout.
     */
    public void saveRData( byte[][] Buffer, int[] offset )
    {
        byte[][] ref2;
        int[] ref0;
        SBDNSSECUtils.writeDomainName(FServer, ref2 = Buffer, ref0 = offset);
        (Buffer[0]) = (byte[])(ref2[0]);
        (offset[0]) = (int)(ref0[0]);
        SBDNSSECUtils.writeDomainName(FPerson, ref2 = Buffer, ref0 = offset);
        (Buffer[0]) = (byte[])(ref2[0]);
        (offset[0]) = (int)(ref0[0]);
        SBUtils.swapUInt32(FSerial, ref2 = Buffer, ref0 = offset);
        (Buffer[0]) = (byte[])(ref2[0]);
        (offset[0]) = (int)(ref0[0]);
        SBUtils.swapUInt32(FRefresh, ref2 = Buffer, ref0 = offset);
        (Buffer[0]) = (byte[])(ref2[0]);
        (offset[0]) = (int)(ref0[0]);
        SBUtils.swapUInt32(FRefreshRetry, ref2 = Buffer, ref0 = offset);
        (Buffer[0]) = (byte[])(ref2[0]);
        (offset[0]) = (int)(ref0[0]);
        SBUtils.swapUInt32(FExpire, ref2 = Buffer, ref0 = offset);
        (Buffer[0]) = (byte[])(ref2[0]);
        (offset[0]) = (int)(ref0[0]);
        SBUtils.swapUInt32(FMinimumTTL, ref2 = Buffer, ref0 = offset);
        (Buffer[0]) = (byte[])(ref2[0]);
        (offset[0]) = (int)(ref0[0]);
    }

    public void setExpire( int Value )
    {
        FExpire = Value;
    }

    public void setMinimumTTL( int Value )
    {
        FMinimumTTL = Value;
    }

    public void setPerson( String Value )
    {
        FPerson = Value;
    }

    public void setRefresh( int Value )
    {
        FRefresh = Value;
    }

    public void setRefreshRetry( int Value )
    {
        FRefreshRetry = Value;
    }

    public void setSerial( int Value )
    {
        FSerial = Value;
    }

    public void setServer( String Value )
    {
        FServer = Value;
    }

    /**
     * Typed wrapper whose invoke calls the bound function with no arguments and casts the result
     * to TElDNSStartOfAuthorityRecord; create relies on it.
     */
    public final static class VirtualClassMethodHolder extends FpcBaseProcVarType
    {

        public VirtualClassMethodHolder(Object aobject, String name, Class[] para)
        {
            super(aobject, name, para);
        }

        public VirtualClassMethodHolder(TMethod method)
        {
            super(method);
        }

        public VirtualClassMethodHolder()
        {
        }

        public final TElDNSStartOfAuthorityRecord invoke(  )
        {
            return (TElDNSStartOfAuthorityRecord)invokeObjectFunc(new Object [] {});
        }

    }

}
