package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElDNSNextSecure3Record
    extends TElDNSResourceRecord
{
    protected byte FAlgorithm = 0;

    protected byte FFlags = 0;

    protected short FIterations = 0;

    /**
     * The setter clones its input, but the getter returns this array itself, so changes made
     * through the getter's result alter the record.
     */
    protected byte []FNextOwnerName = new byte[0];

    /**
     * Flat type bitmap: the byte is code>>>3 and the bit is chosen by code&7, so window N covers
     * bytes N*32 to N*32+31. The array may end before a window's end; missing bytes read as clear.
     */
    protected byte []FResources = new byte[0];

    /**
     * Like the next owner name, this is cloned on set but returned directly by the getter.
     */
    protected byte []FSalt = new byte[0];

    /**
     * Wraps a no-argument call that yields a record; create uses it to reach the class-specific
     * creation method.
     */
    public static final class VirtualCreator extends FpcBaseProcVarType
    {
        public VirtualCreator(Object target, String methodName, Class []paramTypes) 
        { 
            super(target, methodName, paramTypes); 
        }
        public final TElDNSNextSecure3Record invoke()
        {
            Object result = invokeObjectFunc(new Object[0]);
            return (TElDNSNextSecure3Record)result;
        }

        public VirtualCreator(TMethod m) 
        { 
            super(m); 
        }

        public VirtualCreator() 
        { 
        }
    }
    public static TElDNSNextSecure3Record create__fpcvirtualclassmethod__(Class cls) 
    {
        return new TElDNSNextSecure3Record();
    }
    public static TElDNSNextSecure3Record create(Class cls)
    {
        // Binds a creator to create__fpcvirtualclassmethod__ on cls, copies it into creator and
        // invokes it, so the instance returned depends on the class that supplies that method.
        VirtualCreator creator = new VirtualCreator();

        // Resolves the creation method on the given class at run time
        new VirtualCreator(
            cls,
            "create__fpcvirtualclassmethod__",
            new Class[] {Class.class}
        ).fpcDeepCopy(creator);

        return creator.invoke();
    }

    public final void setSalt(byte []Value)
    {
        FSalt = SBUtils.cloneArray(Value);
    }

    public byte[] getNextOwnerName()
    {
        return this.FNextOwnerName;
    }

    public final void setNextOwnerName(byte []Value)
    {
        FNextOwnerName = SBUtils.cloneArray(Value);
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    // Writes the block number, the block size and the block's bytes to the buffer
    public static final void storeBlockInfo(final Nsec3WriteState state)
    {
        state.BN = (int)((state.I - 1) >>> 5);
        state.Buffer[0][state.Index[0]++] = (byte)((state.BN) & 0xff);
        state.Buffer[0][state.Index[0]++] = (byte)((state.BlockSize) & 0xff);
        // Copies BlockSize bytes starting at the window's first byte, BN*32, which matches the
        // count calcRData added for this window.
        SBUtils.sbMove(state.owner.FResources, state.BN << 5, state.Buffer[0], state.Index[0], state.BlockSize);
        state.Index[0] += state.BlockSize;
    }

    public TElDNSNextSecure3Record()
    {
        setResourceType(TSBDNSResourceType.dnsNextSecure3);
    }

    public byte getAlgorithm()
    {
        return (byte)(FAlgorithm);
    }

    public byte getFlags()
    {
        return (byte)(FFlags);
    }

    public short getIterations()
    {
        return (short)(FIterations);
    }

    public byte[] getSalt()
    {
        return this.FSalt;
    }

    @Override
    public void assign(TElDNSResourceRecord source)
    {
        TElDNSNextSecure3Record that;
        // Base fields are always copied. The record-specific fields are copied only when source is
        // this class or a subclass, and each array is cloned so the two records share no buffers.
        super.assign(source);
        if (source instanceof TElDNSNextSecure3Record)
        {
            that = (TElDNSNextSecure3Record )source;
            FAlgorithm = (byte)(that.FAlgorithm);
            FFlags = (byte)(that.FFlags);
            FIterations = (short)(that.FIterations);
            FNextOwnerName = SBUtils.cloneArray(that.FNextOwnerName);
            FResources = SBUtils.cloneArray(that.FResources);
            FSalt = SBUtils.cloneArray(that.FSalt);
        }
    }

    @Override
    public int calcRData()
    {
        int result;
        int I, J;
        // The fixed part is 5 bytes (algorithm, flags, the 16-bit iteration count and the salt
        // length byte), then the salt, one length byte for the next owner name, and the name. An
        // empty record gives 6.
        result = 5 + (FSalt != null ? (FSalt.length) : 0) + 1 + (FNextOwnerName != null ? (FNextOwnerName.length) : 0);
        if ((FResources != null ? (FResources.length) : 0) != 0)
        {
            J = 0;
            for (I = 0; I < (FResources != null ? (FResources.length) : 0); I  ++)
            {
                if (J > 0)
                    if ((I & 31) == 0)
                    {
                        result  = (int)(result + 2 + J);
                        J = 0;
                    }
                if ((FResources[I] != 0) && ((FResources[I] & 0xFF) != 0))
                    J  ++;
            }
            // Flushes the last window, which the loop never closes.
            if (J > 0)
                result  = (int)(result + 2 + J);
        }
        return result;
    }

    public final boolean getResourceByCode(short code)
    {
        int I;
        boolean result;
        // The byte index is code/8 and the bit is picked from Bits by code&7, so code 46 tests
        // byte 5 with Bits[6]. Codes past the array end read as false.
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
        int I, L;
        int ResourcesIndex, IndexTemp;
        int DataLength;

        super.read(data, index);
        // Fields are taken from FData rather than directly from data, and the offsets below are
        // relative to its start.
        DataLength = (FData != null ? (FData.length) : 0);
        FAlgorithm = (byte)(FData[0] & 0xFF);
        FFlags = (byte)(FData[1] & 0xFF);
        // Offsets 0 and 1 hold algorithm and flags, offsets 2-3 the iteration count, and offset 4
        // the salt length.
        FIterations = (short)(SBUtils.swapUInt16(FData,2));
        I = FData[4] & 0xFF;
        // Lengths read from the data are clamped to the bytes actually left, so a short record
        // yields a truncated salt or name instead of reading past FData.
        I = (int)SBUtils.min((long) I, (long) (DataLength - 5));
        FSalt = (byte[]) system.fpc_setlength_dynarr_generic(FSalt, new byte[I], false, true);
        if (I > 0)
            SBUtils.sbMove(FData, 5, FSalt, 0, I);
        // Offsets are masked to 16 bits, keeping them within the range of the record's short
        // index.
        IndexTemp = (5 + I) & 0xFFFF;
        if (IndexTemp < DataLength)
        {
            L = FData[IndexTemp] & 0xFF;
            L = (int)SBUtils.min((long) L, (long) (DataLength - IndexTemp - 1));
        }
        else
            L = 0;
        FNextOwnerName = (byte[]) system.fpc_setlength_dynarr_generic(FNextOwnerName, new byte[L], false, true);
        if (L > 0)
            SBUtils.sbMove(FData, (IndexTemp+1) & 0xFFFF, FNextOwnerName, 0, L);
        IndexTemp = (IndexTemp + 1 + L) & 0xFFFF;
        // Each block: block number, block length, block bytes
        while ((IndexTemp < (FData != null ? (FData.length) : 0)))
        {
            // Block number b places the block's bytes at FResources offset b*32. For example,
            // block 1 with length 3 sizes the array to 35 and fills bytes 32-34.
            ResourcesIndex = FData[IndexTemp] & 0xFF;
            IndexTemp = (IndexTemp + 1) & 0xFFFF;
            // A trailing block number with no length byte ends parsing.
            if (IndexTemp >= (FData != null ? (FData.length) : 0))
                break;
            L = FData[IndexTemp] & 0xFF;
            IndexTemp = (IndexTemp + 1) & 0xFFFF;
            // The length is clamped to what remains after the two header bytes.
            L = (int)SBUtils.min((long) L, (long) (DataLength - IndexTemp));
            if (L > 0)
            {
                FResources = (byte[]) system.fpc_setlength_dynarr_generic(FResources, new byte[(ResourcesIndex<<5) + L], false, true);
                SBUtils.sbMove(FData, IndexTemp, FResources, ResourcesIndex<<5, L);
            }
            IndexTemp = (IndexTemp + L) & 0xFFFF;
        }
    }

    @Override
    public void saveRData(byte [] [] buffer, int []index)
    {
        // The state shares buffer and index with storeBlockInfo, which advances the same index[0].
        Nsec3WriteState state = new Nsec3WriteState();
        state.savedBlockSize = 0;
        state.savedPosition = 0;
        state.savedBlockNumber = 0;
        state.owner = this;
        state.Buffer = buffer;
        state.Index = index;
        buffer[0][index[0]  ++] = (byte)(FAlgorithm);
        buffer[0][index[0]  ++] = (byte)(FFlags);
        // Writes the 16-bit iteration count and advances index itself.
        SBUtils.swapUInt16(FIterations, buffer, index);
        state.BlockSize = (int)((FSalt != null ? (FSalt.length) : 0));
        // Each length byte keeps only the low 8 bits of its array's size.
        buffer[0][index[0]  ++] = (byte)(state.BlockSize & 0xFF);
        if (state.BlockSize > 0)
        {
            SBUtils.sbMove(FSalt, 0, buffer[0], index[0], state.BlockSize);
            index[0] += state.BlockSize;
        }
        state.BlockSize = (int)((FNextOwnerName != null ? (FNextOwnerName.length) : 0));
        buffer[0][index[0]  ++] = (byte)(state.BlockSize & 0xFF);
        if (state.BlockSize > 0)
        {
            SBUtils.sbMove(FNextOwnerName, 0, buffer[0], index[0], state.BlockSize);
            index[0] += state.BlockSize;
        }
        state.BlockSize = 0;
        state.I = 0;
        while (state.I < (FResources != null ? (FResources.length) : 0))
        {
            if ((state.BlockSize > 0) && ((state.I & 31) == 0))
            {
                storeBlockInfo(state);
                state.BlockSize = 0;
            }
            if ((FResources[state.I] != 0) && ((FResources[state.I] & 0xFF) != 0))
                state.BlockSize  ++;
            state.I  ++;
        }
        if (state.BlockSize > 0)
            storeBlockInfo(state);
    }

    public void setAlgorithm(byte value)
    {
        FAlgorithm = (byte)(value);
    }

    public void setFlags(byte value)
    {
        FFlags = (byte)(value);
    }

    public void setIterations(short value)
    {
        FIterations = (short)(value);
    }

    public final boolean getOptOut()
    {
        boolean result;
        // Opt-out is bit 0 of the flags, and the setter changes only that bit.
        result = (FFlags & 1) != 0;
        return result;
    }

    public final void setOptOut(boolean value)
    {
        if (!value)
            FFlags = (byte)((FFlags & ~ 1));
        else
            FFlags = (byte)((FFlags) | 1);
    }
    
    public final void setResourceByCode(short code, boolean value)
    {
        int I;

        // Clearing a bit past the array end returns at once, since that bit already reads false.
        // Setting one first grows the array to code/8+1 bytes.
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
