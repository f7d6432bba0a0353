/*
 * Represents a DNS well-known-service record as an IPv4 address in dotted-decimal text, a protocol
 * byte and a byte array used as a bitmap. read splits the data the base class loaded into FData
 * into these three parts, then empties FData; saveRData writes them back in the same order. getBit
 * and setBit map a bit index to a byte and a bit within it, and setBit grows the array on demand.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElDNSWellKnownServiceRecord extends TElDNSResourceRecord
{
    protected String FAddress;
    protected byte[] FBits;
    protected byte FProtocol;

    static
    {
        fpc_init_typed_consts_helper();
    }

    public TElDNSWellKnownServiceRecord ()
    {
        super();
        FAddress = SBStrUtils.EmptyString;
        FBits = new byte [0];
        FProtocol = 0;
        setResourceType( TSBDNSResourceType.dnsWellKnownService );
    }

    public static TElDNSWellKnownServiceRecord create( Class cls_ )
    {
        VirtualClassMethodHolder construct__ = new VirtualClassMethodHolder();
        ((VirtualClassMethodHolder)(new VirtualClassMethodHolder( cls_, "create__fpcvirtualclassmethod__", new Class[]{ Class.class }))).fpcDeepCopy(construct__);
        return construct__.invoke();
    }

    public static TElDNSWellKnownServiceRecord create__fpcvirtualclassmethod__( Class cls_ )
    {
        return new TElDNSWellKnownServiceRecord ();
    }

    public static void fpc_init_typed_consts_helper(  )
    {
    }

    /**
     * FBits goes through SBUtils.cloneArray, whereas the address string and the protocol are
     * assigned directly; these fields are copied only when Source is also a well-known-service
     * record.
     */
    public void assign( TElDNSResourceRecord Source )
    {
        super.assign(Source);
        if (Source instanceof TElDNSWellKnownServiceRecord)
        {
            TElDNSWellKnownServiceRecord sm = ((TElDNSWellKnownServiceRecord)(Source));
            FAddress = sm.FAddress;
            FProtocol = sm.FProtocol;
            FBits = SBUtils.cloneArray(sm.FBits);
        }
    }

    /**
     * Five is the fixed prefix that read expects (four address bytes and the protocol byte), so an
     * empty bitmap gives 5 and a 3-byte bitmap gives 8.
     */
    public int calcRData(  )
    {
        return 5 + (FBits != null ? FBits.length : 0);
    }

    public final void clear(  )
    {
        FBits = new byte [0];
    }

    public String getAddress(  )
    {
        return FAddress;
    }

    /**
     * Index maps to byte Index >>> 3 and bit 7 - Index % 8 of that byte, so Index 10 tests mask
     * 0x20 in byte 1; indexes past the stored bytes read as false without growing the array, and
     * negative ones raise error 42808.
     */
    public final boolean getBit( int Index )
    {
        boolean Result;
        if (Index < 0)
            throw new EElDNSSECError( 42808, "Invalid index value: %d", Index);
        int I = Index >>> 3 & 255;
        int B = 7 - Index % 8 & 255;
        if ((FBits != null ? FBits.length : 0) > I)
            Result = (FBits[I] & 255 & 255 & 1 << B) != 0;
        else
            Result = false;
        return Result;
    }

    /**
     * Counts bit positions the bitmap can hold, eight per byte, not set bits; 3 bytes give 24.
     */
    public final int getCount(  )
    {
        return (FBits != null ? FBits.length : 0) << 3;
    }

    public byte getProtocol(  )
    {
        return (byte)(FProtocol & 255 & 255);
    }

    public void read( byte[] Buffer, short[] offset )
    {
        short[] ref1;
        short[] ref0;
        (offset[0]) = (short)((offset[0]) & 0xffff);
        (ref1 = new short[1])[0] = (offset[0]);
        super.read(Buffer, ref0 = ref1);
        (ref1[0]) = (short)((ref1[0]) & 0xffff);
        (offset[0]) = (ref0[0]);
        // Fewer than five data bytes raise error 42809, since the address and the protocol need
        // FData[0] through FData[4].
        if ((FData != null ? FData.length : 0) < 5)
            throw new EElDNSSECError( 42809, "Invalid Well-Known-Service (WKS) record data size: %d (expected at least 5 bytes)", (FData != null ? FData.length : 0));
        FAddress = SBStrUtils.format("%d.%d.%d.%d", new Object[]{ Integer.valueOf(FData[0] & 255 & 255), Integer.valueOf(FData[1] & 255 & 255), Integer.valueOf(FData[2] & 255 & 255), Integer.valueOf(FData[3] & 255 & 255) });
        FProtocol = (byte)(FData[4] & 255 & 255);
        // FBits is resized to the bytes after the protocol byte and filled from FData position 5;
        // with 7 data bytes the bitmap is 2 bytes long.
        FBits = (byte [])(system.fpc_setlength_dynarr_generic(FBits, new byte [(FData != null ? FData.length : 0) - 5], false, true));
        if ((FBits != null ? FBits.length : 0) > 0)
            SBUtils.sbMove(FData, 5, FBits, 0, FBits != null ? FBits.length : 0);
        FData = new byte [0];
    }

    public void saveRData( byte[][] Buffer, int[] offset )
    {
        int I = 0;
        byte[][] ref2;
        int[] ref0;
        SBDNSSECUtils.writeIPv4Address(FAddress, ref2 = Buffer, ref0 = offset);
        (Buffer[0]) = (byte[])(ref2[0]);
        (offset[0]) = (int)(ref0[0]);
        // The protocol byte and the bitmap are stored straight into Buffer[0] at the current
        // offset, so the caller must have sized that array to hold them; offset ends just past the
        // last bitmap byte.
        Buffer[0][offset[0]] = (byte)(FProtocol & 255 & 255);
        (offset[0]) = ((offset)[0]) + 1;
        I = ((offset)[0]);
        if ((FBits != null ? FBits.length : 0) > 0)
        {
            SBUtils.sbMove(FBits, 0, Buffer[0], I, FBits != null ? FBits.length : 0);
            (offset[0]) = ((offset)[0]) + (FBits != null ? FBits.length : 0);
        }
    }

    public void setAddress( String Value )
    {
        FAddress = Value;
    }

    /**
     * Uses the same byte and bit mapping as getBit and raises error 42808 for a negative index;
     * when the target byte lies past the end, the array is first resized to I + 1 bytes, so
     * setting Index 17 on an empty bitmap gives 3 bytes with mask 0x40 set in byte 2.
     */
    public final void setBit( int Index, boolean Value )
    {
        if (Index < 0)
            throw new EElDNSSECError( 42808, "Invalid index value: %d", Index);
        int I = Index >>> 3 & 255;
        int B = 7 - Index % 8 & 255;
        if ((FBits != null ? FBits.length : 0) <= I)
            FBits = (byte [])(system.fpc_setlength_dynarr_generic(FBits, new byte [I + 1], false, true));
        if (!Value)
        {
            // Only the final byte is considered for removal, so zero bytes earlier in the array
            // remain.
            FBits[I] = (byte)(~(1 << B) & (FBits[I] & 255 & 255) & 255);
            // drop a trailing byte that has no bits left
            if (((FBits[I] & 255 & 255) == 0) && (I + 1 == (FBits != null ? FBits.length : 0)))
                FBits = (byte [])(system.fpc_setlength_dynarr_generic(FBits, new byte [I], false, true));
        }
        else
            FBits[I] = (byte)(((1 << B) | (FBits[I] & 255 & 255)) & 255);
    }

    public void setProtocol( byte Value )
    {
        FProtocol = (byte)(Value & 255 & 255);
    }

    /**
     * Typed wrapper whose invoke calls the bound function with no arguments and casts the result
     * to TElDNSWellKnownServiceRecord; create relies on it.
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

        public final TElDNSWellKnownServiceRecord invoke(  )
        {
            return (TElDNSWellKnownServiceRecord)invokeObjectFunc(new Object [] {});
        }

    }

}
