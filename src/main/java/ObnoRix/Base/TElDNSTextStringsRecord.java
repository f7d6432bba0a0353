/*
 * Holds the character strings of a DNS text record as lines in a TElStringList owned by the
 * record. read lets the base class load the raw data into FData, splits it into length-prefixed
 * strings appended to the list and then empties FData. saveRData writes each line with
 * writeString, and calcRData counts one length byte plus the string length per line. Destroy frees
 * the list before the base teardown.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TElDNSTextStringsRecord extends TElDNSResourceRecord
{
    protected TElStringList FLines;

    static
    {
        fpc_init_typed_consts_helper();
    }

    public TElDNSTextStringsRecord ()
    {
        super();
        FLines = new TElStringList ();
        setResourceType( TSBDNSResourceType.dnsTextStrings );
    }

    public static TElDNSTextStringsRecord create( Class cls_ )
    {
        VirtualClassMethodHolder construct__ = new VirtualClassMethodHolder();
        ((VirtualClassMethodHolder)(new VirtualClassMethodHolder( cls_, "create__fpcvirtualclassmethod__", new Class[]{ Class.class }))).fpcDeepCopy(construct__);
        return construct__.invoke();
    }

    public static TElDNSTextStringsRecord create__fpcvirtualclassmethod__( Class cls_ )
    {
        return new TElDNSTextStringsRecord ();
    }

    public static void fpc_init_typed_consts_helper(  )
    {
    }

    /**
     * FLines is released through freeAndNil using a one-element holder, and the holder's content
     * is stored back before the base class is destroyed.
     */
    public void Destroy(  )
    {
        Object[] ref0 = new Object[] {FLines};
        SBUtils.freeAndNil(ref0);
        FLines = (TElStringList)(ref0[0]);
        super.Destroy();
    }

    public final int add( String Value )
    {
        return FLines.add(Value);
    }

    /**
     * Beyond the base part, only the line list is copied, via FLines.assign, and only when Source
     * is also a text record.
     */
    public void assign( TElDNSResourceRecord Source )
    {
        super.assign(Source);
        if (Source instanceof TElDNSTextStringsRecord)
            FLines.assign(((TElDNSTextStringsRecord)(Source)).FLines);
    }

    /**
     * For the lines "ab" and "" the result is (1 + 2) + (1 + 0) = 4; a null line counts as length
     * 0.
     */
    public int calcRData(  )
    {
        int Result;
        int I = 0;
        int LastIndex = 0;
        Result = 0;
        for (I = 0, LastIndex = FLines.getCount() - 1; I <= LastIndex; I++)
            Result += 1 + (FLines.getString(I) != null ? FLines.getString(I).length() : 0);
        return Result;
    }

    public final void clear(  )
    {
        FLines.clear();
    }

    public final void delete( int Index )
    {
        FLines.remove(Index);
    }

    public final int getCount(  )
    {
        return FLines.getCount();
    }

    public final String getLine( int Index )
    {
        return FLines.getString(Index);
    }

    public void read( byte[] Buffer, short[] offset )
    {
        String S;
        int I = 0;
        short[] ref0 = { offset[0] };
        super.read(Buffer, ref0);
        (offset[0]) = (ref0[0]);
        String[] ref1 = new String[1];
        I = 0;
        while (true)
        {
            if (!((FData != null ? FData.length : 0) > I))
                break;
            // each string is prefixed with its unsigned length byte
            if ((FData[I] & 0xff) > 0)
            {
                // A length byte larger than the number of bytes left after it raises error 42809
                // instead of reading past FData.
                if ((FData[I] & 0xff) > FData.length - I - 1)
                    throw new EElDNSSECError( 42809, "Invalid Text Strings (TXT) record string length: %d", FData[I] & 0xff);
                S = SBUtils.stringOfBytes(FData, I + 1, FData[I] & 0xff);
                FLines.add(S);
                (ref1[0]) = S;
                SBUtils.releaseString(ref1);
                I += FData[I] & 0xff;
            }
            I++;
        }
        // The raw data is discarded once it has been split into FLines.
        FData = new byte [0];
    }

    public void saveRData( byte[][] Buffer, int[] offset )
    {
        int I = 0;
        int LastIndex = 0;
        byte[][] ref2;
        int[] ref0;
        // Lines are written in list order, each call continuing at the offset left by the previous
        // one.
        for (I = 0, LastIndex = FLines.getCount() - 1; I <= LastIndex; I++)
        {
            SBDNSSECUtils.writeString(FLines.getString(I), ref2 = Buffer, ref0 = offset);
            (Buffer[0]) = (byte[])(ref2[0]);
            (offset[0]) = (int)(ref0[0]);
        }
    }

    public final void setLine( int Index, String Value )
    {
        FLines.setString(Index, Value);
    }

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

        public final TElDNSTextStringsRecord invoke(  )
        {
            return (TElDNSTextStringsRecord)invokeObjectFunc(new Object [] {});
        }

    }

}
