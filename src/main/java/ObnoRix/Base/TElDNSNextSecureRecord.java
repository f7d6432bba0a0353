package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElDNSNextSecureRecord
    extends TElDNSResourceRecord
{
    protected String FNextDomainName = SBStrUtils.EmptyString;

    /**
     * Flat type bitmap at byte code>>>3 with one bit per code; window N spans bytes N*32 to
     * N*32+31.
     */
    protected byte []FResources = new byte[0];

    public static final class VirtualCreator extends FpcBaseProcVarType
    {
        public VirtualCreator(Object target, String methodName, Class []paramTypes) 
        { 
            super(target, methodName, paramTypes); 
        }
        public final TElDNSNextSecureRecord invoke()
        {
            Object result = invokeObjectFunc(new Object[0]);
            return (TElDNSNextSecureRecord)result;
        }

        public VirtualCreator(TMethod m) 
        { 
            super(m); 
        }

        public VirtualCreator() 
        { 
        }
    }
    public static TElDNSNextSecureRecord create__fpcvirtualclassmethod__(Class cls) 
    {
        return new TElDNSNextSecureRecord();
    }
    public static TElDNSNextSecureRecord create(Class cls)
    {
        VirtualCreator creator = new VirtualCreator();

        // Resolves the creation method on the given class at run time
        new VirtualCreator(
            cls,
            "create__fpcvirtualclassmethod__",
            new Class[] {Class.class}
        ).fpcDeepCopy(creator);

        return creator.invoke();
    }

    @Override
    public void assign(TElDNSResourceRecord source)
    {
        TElDNSNextSecureRecord that;
        // The name string is shared by reference and the bitmap is cloned. These fields are copied
        // only when source is this class or a subclass.
        super.assign(source);
        if (source instanceof TElDNSNextSecureRecord)
        {
            that = (TElDNSNextSecureRecord )source;
            FNextDomainName = that.FNextDomainName;
            FResources = SBUtils.cloneArray(that.FResources);
        }
    }

    public static void fpc_init_typed_consts_helper()
    {
    }
    
    // Writes the block number, the length and the bytes First..Last to the buffer
    public static final void saveBlockData(final NsecWriteState state)
    {
        int Sz;

        state.Buffer[0][state.Index[0]++] = (byte)((state.I / 32) & 0xff);
        // The size runs from the window start First through the last nonzero byte Last inclusive,
        // so trailing zero bytes in a window are not written.
        Sz = 1 + state.Last - state.First;
        state.Buffer[0][state.Index[0]++] = (byte)((Sz) & 0xff);
        SBUtils.sbMove(state.owner.FResources, state.First, state.Buffer[0], state.Index[0], Sz);
        state.Index[0] += Sz;
    }

    public TElDNSNextSecureRecord()
    {
        setResourceType(TSBDNSResourceType.dnsNextSecure);
    }

    @Override
    public int calcRData()
    {
        int result;
        int I, J, Count;

        // Name length plus 2 for the name, then, for each window, 2 header bytes plus the bytes
        // from the window start through its last nonzero byte.
        result = ((FNextDomainName == null) ? 0 : (FNextDomainName.length())) + 2;
        if ((FResources != null ? (FResources.length) : 0) != 0)
        {
            J = -1;

            I = 0;

            Count = 0;

            for (int K = 0; K < (FResources != null ? (FResources.length) : 0); K  ++)
            {
                if ((FResources[K] != 0) && ((FResources[K] & 0xFF) != 0))
                    J = K;
                Count  ++;
                if (Count == 32)
                {
                    // Example: window 0 with bytes 0 and 5 nonzero gives J=5 and I=0, which adds
                    // 2+6=8.
                    if (I <= J)
                        result  = (int)(result + 2 + 1 + J - I);
                    I = K + 1;
                    J = K;
                    Count = 0;
                }
            }

            // Closes the final window, which may be partial.
            if (I <= J)
                result  = (int)(result + 2 + 1 + J - I);
        }
        return result;
    }

    public String getNextDomainName()
    {
        return this.FNextDomainName;
    }

    public final boolean getResourceByCode(short code)
    {
        int I;
        boolean result;

        I = (code & 0xFFFF) >>> 3;

        if ((FResources != null ? (FResources.length) : 0) > I)
            result = (FResources[I] != 0) && ((FResources[I] & 0xFF & (SBDNSSECTypes.Bits[(code & 7)] & 0xFF) & 0xFF) != 0);
        else
            result = false;
        return result;
    }

    public final boolean getResourceByType(TSBDNSResourceType resourceType)
    {
        boolean result;
        result = getResourceByCode((short)((SBDNSSECUtils.resourceTypeToCode(resourceType))));
        return result;
    }

    @Override
    public void read(byte []data, short[] index)
    {
        int I;
        int LN;
        int J, ResourceType, ResourceLength;

        super.read(data, index);
        short[] NameIndex = {(short) 0};
        // The name is read from offset 0 of FData, and NameIndex returns where it ends; the bitmap
        // blocks start there.
        FNextDomainName = SBDNSSECUtils.readDomainName(FData, NameIndex);
        I = NameIndex[0] & 0xFFFF;
        J = (FData != null ? (FData.length) : 0) - 1;
        // Each block: block number, block length, block bytes
        while ((I <= J))
        {
            ResourceType = FData[I] & 0xFF;
            I = (I + 1) & 0xFFFF;
            // A block number with no length byte after it, or a length with no data after it, ends
            // parsing.
            if (I > J)
                break;
            ResourceLength = FData[I] & 0xFF;
            I = (I + 1) & 0xFFFF;
            if (I > J)
                break;
            if (ResourceLength > 0)
            {
                // The length is clamped to the remaining 1+J-I bytes. The block is placed at
                // FResources offset number*32, and the array is resized to that offset plus the
                // length.
                int LimitedLength = (int)SBUtils.min((long) ResourceLength, (long) (1 + J - I));
                LN = (LimitedLength) & 0xff;
                FResources = (byte[]) system.fpc_setlength_dynarr_generic(FResources, new byte[(ResourceType<<5) + LN], false, true);
                SBUtils.sbMove(FData, I, FResources, ResourceType<<5, LN);
                I = (I + LN) & 0xFFFF;
            }
        }
    }

    @Override
    public void saveRData(byte [] [] buffer, int []index)
    {
        NsecWriteState state = new NsecWriteState();
        state.savedPosition = 0;
        state.savedFirst = 0;
        state.savedLast = 0;
        state.owner = this;
        state.Buffer = buffer;
        state.Index = index;
        // The name is written first and advances index, followed by the bitmap windows.
        SBDNSSECUtils.writeDomainName(FNextDomainName, buffer, index);
        if ((FResources != null ? (FResources.length) : 0) != 0)
        {
            int Count = 0;
            state.First = 0;
            state.Last = -1;
            state.I = -1;
            for (int K = 0; K < (FResources != null ? (FResources.length) : 0); K  ++)
            {
                state.I  ++;
                if ((FResources[state.I] != 0) && ((FResources[state.I] & 0xFF) != 0))
                    state.Last = state.I;
                Count  ++;
                // The counter restarts at the end of every 32-byte window
                if (Count == 32)
                {
                    if (state.First <= state.Last)
                        saveBlockData(state);
                    state.First = state.I + 1;
                    state.Last = state.I;
                    Count = 0;
                }
            }
            if (state.First <= state.Last)
                saveBlockData(state);
        }
    }

    public void setNextDomainName(String value)
    {
        FNextDomainName = value;
    }

    public final void setResourceByCode(short code, boolean value)
    {
        int I;

        // Clearing a bit beyond the array end is a no-op. Setting one grows the array to code/8+1
        // bytes first.
        I = (code & 0xFFFF) >>> 3;

        if ((FResources != null ? (FResources.length) : 0) <= I)
            if (!value)
                return;
            else
                FResources = (byte[]) system.fpc_setlength_dynarr_generic(FResources, new byte[I + 1], false, true);
        if (!value)
            FResources[I] &= (SBDNSSECTypes.NotBits[(code & 7)] & 0xFF) & 0xFF;
        else
            FResources[I] |= (SBDNSSECTypes.Bits[(code & 7)] & 0xFF) & 0xFF;
    }

    public final void setResourceByType(TSBDNSResourceType resourceType, boolean value)
    {
        setResourceByCode((short)((SBDNSSECUtils.resourceTypeToCode(resourceType))), value);
    }

    static {
        fpc_init_typed_consts_helper();
    }
}
