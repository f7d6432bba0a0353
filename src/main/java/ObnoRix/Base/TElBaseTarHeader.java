/*
 * Holds the fields of a tar header as separate byte arrays and converts them to and from a
 * 257-byte block in which each field sits at a fixed offset: name 0, mode 100, uid 108, gid 116,
 * size 124, mtime 136, checksum 148, type flag 156, link name 157. loadFromBuffer cuts each field
 * out of a block, and saveToBuffer writes them back at the same offsets. Setters and assign store
 * clones of the arrays they are given. Getters return the stored array itself, so a caller that
 * changes the returned bytes changes the header.
 */
package ObnoRix.Base;

import ObnoRix.ZIP.EElTarError;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 * A new header starts with a one-byte type flag and an empty link name. The other fields are empty
 * arrays until they are loaded or set.
 */
public class TElBaseTarHeader extends TObject
{
    protected byte[] FName = {};
    protected byte[] FMode = {};
    protected byte[] FUID = {};
    protected byte[] FGID = {};
    protected byte[] FSize = {};
    protected byte[] FMTime = {};
    protected byte[] FCheckSum = {};
    /**
     * Unlike the fields above, this field and FLinkName get no initializer; the constructor fills
     * them in.
     */
    protected byte[] FTypeFlag;
    protected byte[] FLinkName;

    static
    {
        fpc_init_typed_consts_helper();
    }

    /**
     * A null src fails the instanceof test and raises EElTarError. Any other source has every
     * field cloned, so the two headers share no arrays afterwards.
     */
    public final void assign(TElBaseTarHeader src)
    {
        if (src instanceof TElBaseTarHeader)
        {
            FName = SBUtils.cloneArray(src.FName);
            FMode = SBUtils.cloneArray(src.FMode);
            FUID = SBUtils.cloneArray(src.FUID);
            FGID = SBUtils.cloneArray(src.FGID);
            FSize = SBUtils.cloneArray(src.FSize);
            FMTime = SBUtils.cloneArray(src.FMTime);
            FCheckSum = SBUtils.cloneArray(src.FCheckSum);
            FTypeFlag = SBUtils.cloneArray(src.FTypeFlag);
            FLinkName = SBUtils.cloneArray(src.FLinkName);
        }
        else
        {
            throw new EElTarError("Invalid type cast");
        }
    }

    /**
     * Delegates to dest.assign(this), so the copy rules of assign apply; a null dest raises
     * EElTarError.
     */
    public final void assignTo(TElBaseTarHeader dest)
    {
        if (dest instanceof TElBaseTarHeader)
        {
            dest.assign(this);
        }
        else
        {
            throw new EElTarError("Invalid type cast");
        }
    }

    public byte[] getCheckSum()
    {
        return FCheckSum;
    }

    public byte[] getGID()
    {
        return FGID;
    }

    public byte[] getLinkName()
    {
        return FLinkName;
    }

    public byte[] getMTime()
    {
        return FMTime;
    }

    public byte[] getMode()
    {
        return FMode;
    }

    public byte[] getName()
    {
        return FName;
    }

    public byte[] getSize()
    {
        return FSize;
    }

    public byte[] getTypeFlag()
    {
        return FTypeFlag;
    }

    public byte[] getUID()
    {
        return FUID;
    }

    // Reads each header field from its fixed offset in the tar header block
    public final void loadFromBuffer(byte[] buffer)
    {
        // The buffer must hold at least 257 bytes, because the link name is read from 157 to 256.
        // Each field is first resized to its fixed width (100, 8, 8, 8, 12, 12, 8, 1, 100), and
        // then exactly that many bytes are copied, so any earlier length of a field is discarded.
        FName = (byte[]) system.fpc_setlength_dynarr_generic(FName, new byte[100], false, true);
        SBUtils.sbMove(buffer, 0, FName, 0, (FName != null ? FName.length : 0));
        FMode = (byte[]) system.fpc_setlength_dynarr_generic(FMode, new byte[8], false, true);
        SBUtils.sbMove(buffer, 100, FMode, 0, (FMode != null ? FMode.length : 0));
        FUID = (byte[]) system.fpc_setlength_dynarr_generic(FUID, new byte[8], false, true);
        SBUtils.sbMove(buffer, 108, FUID, 0, (FUID != null ? FUID.length : 0));
        FGID = (byte[]) system.fpc_setlength_dynarr_generic(FGID, new byte[8], false, true);
        SBUtils.sbMove(buffer, 116, FGID, 0, (FGID != null ? FGID.length : 0));
        FSize = (byte[]) system.fpc_setlength_dynarr_generic(FSize, new byte[12], false, true);
        SBUtils.sbMove(buffer, 124, FSize, 0, (FSize != null ? FSize.length : 0));
        FMTime = (byte[]) system.fpc_setlength_dynarr_generic(FMTime, new byte[12], false, true);
        SBUtils.sbMove(buffer, 136, FMTime, 0, (FMTime != null ? FMTime.length : 0));
        FCheckSum = (byte[]) system.fpc_setlength_dynarr_generic(FCheckSum, new byte[8], false, true);
        SBUtils.sbMove(buffer, 148, FCheckSum, 0, (FCheckSum != null ? FCheckSum.length : 0));
        FTypeFlag = (byte[]) system.fpc_setlength_dynarr_generic(FTypeFlag, new byte[1], false, true);
        SBUtils.sbMove(buffer, 156, FTypeFlag, 0, (FTypeFlag != null ? FTypeFlag.length : 0));
        FLinkName = (byte[]) system.fpc_setlength_dynarr_generic(FLinkName, new byte[100], false, true);
        // 157 + 100 = 257: the link name is the last field read, and nothing past offset 256 is
        // kept.
        SBUtils.sbMove(buffer, 157, FLinkName, 0, (FLinkName != null ? FLinkName.length : 0));
    }

    public final byte[] saveToBuffer()
    {
        // Starts from an empty array, so after the resize every byte of the 257-byte result is
        // zero until a field is copied over it.
        byte[] result = {};
        result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[257], false, true);
        // Each field is copied at its own current length rather than its slot width. Fields
        // shorter than their slot leave the remaining bytes zero, for example a 5-byte name fills
        // offsets 0 to 4 and leaves 5 to 99 zero. The result only matches the layout when every
        // field fits its slot.
        SBUtils.sbMove(FName, 0, result, 0, (FName != null ? FName.length : 0));
        SBUtils.sbMove(FMode, 0, result, 100, (FMode != null ? FMode.length : 0));
        SBUtils.sbMove(FUID, 0, result, 108, (FUID != null ? FUID.length : 0));
        SBUtils.sbMove(FGID, 0, result, 116, (FGID != null ? FGID.length : 0));
        SBUtils.sbMove(FSize, 0, result, 124, (FSize != null ? FSize.length : 0));
        SBUtils.sbMove(FMTime, 0, result, 136, (FMTime != null ? FMTime.length : 0));
        SBUtils.sbMove(FCheckSum, 0, result, 148, (FCheckSum != null ? FCheckSum.length : 0));
        SBUtils.sbMove(FTypeFlag, 0, result, 156, (FTypeFlag != null ? FTypeFlag.length : 0));
        SBUtils.sbMove(FLinkName, 0, result, 157, (FLinkName != null ? FLinkName.length : 0));
        
        return result;
    }

    public final void setCheckSum(byte[] value)
    {
        // Setters store a clone of the given array and do not check its length against the field's
        // slot width.
        FCheckSum = SBUtils.cloneArray(value);
    }

    public final void setGID(byte[] value)
    {
        FGID = SBUtils.cloneArray(value);
    }

    public final void setLinkName(byte[] value)
    {
        FLinkName = SBUtils.cloneArray(value);
    }

    public final void setMTime(byte[] value)
    {
        FMTime = SBUtils.cloneArray(value);
    }

    public final void setMode(byte[] value)
    {
        FMode = SBUtils.cloneArray(value);
    }

    public final void setName(byte[] value)
    {
        FName = SBUtils.cloneArray(value);
    }

    public final void setSize(byte[] value)
    {
        FSize = SBUtils.cloneArray(value);
    }

    public final void setTypeFlag(byte[] value)
    {
        FTypeFlag = SBUtils.cloneArray(value);
    }

    public final void setUID(byte[] value)
    {
        FUID = SBUtils.cloneArray(value);
    }

    public TElBaseTarHeader()
    {
        super();
        // default type flag is '0' (regular file)
        FTypeFlag = (byte[]) system.fpc_setlength_dynarr_generic(FTypeFlag, new byte[1], false, true);
        FTypeFlag[0] = 48;
        // An empty link name means saveToBuffer copies nothing into offsets 157 to 256, which stay
        // zero.
        FLinkName = new byte[0];
    }
    
    public static void fpc_init_typed_consts_helper()
    {
    }
    
    @Override
    public void Destroy()
    {
        // Each field passes through this one-element holder so that releaseArray can replace the
        // reference. Whatever it leaves in p[0] is written back into the field before the next
        // field is handled.
        byte[][] p = new byte[1][];
        
        system.fpc_initialize_array_dynarr(p, 0);
        p[0] = FName;
        SBUtils.releaseArray(p);
        FName = p[0];
        system.fpc_initialize_array_dynarr(p, 0);
        p[0] = FMode;
        SBUtils.releaseArray(p);
        FMode = p[0];
        system.fpc_initialize_array_dynarr(p, 0);
        p[0] = FUID;
        SBUtils.releaseArray(p);
        FUID = p[0];
        system.fpc_initialize_array_dynarr(p, 0);
        p[0] = FGID;
        SBUtils.releaseArray(p);
        FGID = p[0];
        system.fpc_initialize_array_dynarr(p, 0);
        p[0] = FSize;
        SBUtils.releaseArray(p);
        FSize = p[0];
        system.fpc_initialize_array_dynarr(p, 0);
        p[0] = FMTime;
        SBUtils.releaseArray(p);
        FMTime = p[0];
        system.fpc_initialize_array_dynarr(p, 0);
        p[0] = FCheckSum;
        SBUtils.releaseArray(p);
        FCheckSum = p[0];
        system.fpc_initialize_array_dynarr(p, 0);
        p[0] = FTypeFlag;
        SBUtils.releaseArray(p);
        FTypeFlag = p[0];
        system.fpc_initialize_array_dynarr(p, 0);
        p[0] = FLinkName;
        SBUtils.releaseArray(p);
        FLinkName = p[0];
        super.Destroy();
    }
    
}
