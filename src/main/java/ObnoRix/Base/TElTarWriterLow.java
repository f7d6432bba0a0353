/*
 * Writes a tar archive into a stream one entry at a time. The stream constructor empties the
 * target stream. Each addFile call refills the shared header entry FTarItem with the name, mode,
 * owner ids, size and time, and computes the header checksum. It then writes a 512-byte header,
 * the file data and zero padding up to the next 512-byte boundary. flush appends the zero blocks
 * that end the archive, and the UID and GID set on the writer apply to every entry added
 * afterwards.
 */
package ObnoRix.Base;

import java.util.Date;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElTarWriterLow extends TObject
{
    /**
     * Header fields of the entry being written; each addFile call overwrites them, and Destroy
     * releases their arrays.
     */
    protected TElTarEntryLow FTarItem;
    protected int FTarUID;
    protected int FTarGID;
    protected int FTarMode;
    protected TElStream FTarStream;

    static
    {
        fpc_init_typed_consts_helper();
    }

    @Override
    public void Destroy()
    {
        FTarStream = null;
        // Each header array passes through a one-element holder so releaseArray can replace it,
        // and the result is stored back. The stream reference is only dropped here; this code does
        // not close it.
        byte[][] b = new byte[1][];
        system.fpc_initialize_array_dynarr(b, 0);
        b[0] = FTarItem.Base.Name;
        SBUtils.releaseArray(b);
        FTarItem.Base.Name = b[0];
        b[0] = FTarItem.Base.Mode;
        SBUtils.releaseArray(b);
        FTarItem.Base.Mode = b[0];
        b[0] = FTarItem.Base.UID;
        SBUtils.releaseArray(b);
        FTarItem.Base.UID = b[0];
        b[0] = FTarItem.Base.GID;
        SBUtils.releaseArray(b);
        FTarItem.Base.GID = b[0];
        b[0] = FTarItem.Base.Size;
        SBUtils.releaseArray(b);
        FTarItem.Base.Size = b[0];
        b[0] = FTarItem.Base.MTime;
        SBUtils.releaseArray(b);
        FTarItem.Base.MTime = b[0];
        b[0] = FTarItem.Base.CheckSum;
        SBUtils.releaseArray(b);
        FTarItem.Base.CheckSum = b[0];
        b[0] = FTarItem.Base.Link;
        SBUtils.releaseArray(b);
        FTarItem.Base.Link = b[0];
        b[0] = FTarItem.Base.LinkName;
        SBUtils.releaseArray(b);
        FTarItem.Base.LinkName = b[0];
        b[0] = FTarItem.UStar.Magic;
        SBUtils.releaseArray(b);
        FTarItem.UStar.Magic = b[0];
        b[0] = FTarItem.UStar.UName;
        SBUtils.releaseArray(b);
        FTarItem.UStar.UName = b[0];
        b[0] = FTarItem.UStar.GName;
        SBUtils.releaseArray(b);
        FTarItem.UStar.GName = b[0];
        b[0] = FTarItem.UStar.DevMajor;
        SBUtils.releaseArray(b);
        FTarItem.UStar.DevMajor = b[0];
        b[0] = FTarItem.UStar.DevMinor;
        SBUtils.releaseArray(b);
        FTarItem.UStar.DevMinor = b[0];
        super.Destroy();
    }

    public final void addFile(TElStream value, String name, Date time, int fileMode)
    {
        byte[] b1 = new byte[0];
        // Both headers are loaded from a zeroed 345-byte block: 257 base bytes plus 88 UStar
        // bytes, which later fill the start of the 512-byte header block.
        b1 = (byte[]) system.fpc_setlength_dynarr_generic(b1, new byte[345], false, true);
        SBTar.byteToBaseHeader(b1, FTarItem.Base);
        SBTar.byteToUStarHeader(b1, FTarItem.UStar);
        String s1 = name;
        byte[] bSrc = SBUtils.bytesOfString(s1);

        int i1 = 0;
        // At most 99 characters of the name are copied, so a longer name is cut off.
        SBUtils.sbMove(bSrc, 0, FTarItem.Base.Name, 0, (int) SBUtils.min(99L, s1 == null ? 0 : s1.length()));
        String[] ss = {""};
        system.fpc_initialize_array_unicodestring(ss, 0);
        // The mode's octal text plus a NUL fills the 8-byte field; mode 420 gives the digits 644.
        // UID and GID follow the same pattern.
        system.fpc_unicodestr_concat(ss, SBTar.dec2Oct(fileMode, 7), "\0");
        String s2 = ss[0];
        bSrc = SBUtils.bytesOfString(s2);
        SBUtils.sbMove(bSrc, 0, FTarItem.Base.Mode, 0, 8);
        system.fpc_unicodestr_concat(ss, SBTar.dec2Oct(FTarUID, 7), "\0");
        s2 = ss[0];;
        bSrc = SBUtils.bytesOfString(s2);
        SBUtils.sbMove(bSrc, 0, FTarItem.Base.UID, 0, 8);
        system.fpc_unicodestr_concat(ss, SBTar.dec2Oct(FTarGID, 7), "\0");
        s2 = ss[0];;
        bSrc = SBUtils.bytesOfString(s2);
        SBUtils.sbMove(bSrc, 0, FTarItem.Base.GID, 0, 8);
        long i2 = value.getLength();
        // Size and mtime take 11 octal digits plus a space in their 12-byte fields; a 1000-byte
        // stream gives the digits 1750.
        system.fpc_unicodestr_concat(ss, SBTar.dec2Oct(i2, 11), " ");
        s2 = ss[0];;
        bSrc = SBUtils.bytesOfString(s2);
        SBUtils.sbMove(bSrc, 0, FTarItem.Base.Size, 0, 12);
        long i2a = SBUtils.dateTimeToUnixTime(time);
        system.fpc_unicodestr_concat(ss, SBTar.dec2Oct(i2a, 11), " ");
        s2 = ss[0];;
        bSrc = SBUtils.bytesOfString(s2);
        SBUtils.sbMove(bSrc, 0, FTarItem.Base.MTime, 0, 12);
        // Type flag '0' marks a regular file.
        FTarItem.Base.Link[0] = 0x30;
        // The tar format requires the checksum field to hold eight spaces while the sum is taken.
        SBUtils.fillChar(FTarItem.Base.CheckSum, 8, (byte) 32, 0);
        s1 = "ustar   ";
        bSrc = SBUtils.bytesOfString(s1);
        SBUtils.sbMove(bSrc, 0, FTarItem.UStar.Magic, 0, 8);
        system.fpc_unicodestr_concat(ss, SBTar.dec2Oct(0L, 7), "\0");
        s2 = ss[0];;
        bSrc = SBUtils.bytesOfString(s2);
        SBUtils.sbMove(bSrc, 0, FTarItem.UStar.DevMajor, 0, 8);
        SBUtils.sbMove(bSrc, 0, FTarItem.UStar.DevMinor, 0, 8);
        byte[] b3 = SBTar.baseHeaderToByte(FTarItem.Base);
        byte[] b2 = SBTar.uStarHeaderToByte(FTarItem.UStar);
        // header checksum: unsigned sum of all header bytes, taken while the checksum field holds spaces
        long i3 = 0;
        i1 = 0;
        long i4 = b3 == null ? 0 : b3.length;
        if (i4 < (int) 1)
        {
            i4 = 0;
        }
        else
        {
            do
            {
                // Masking with 255 counts each byte as unsigned, so 0xFF adds 255, not -1.
                long i5 = (long) (byte) b3[i1] & 255;
                int i6 = (int) i5;
                i3 = i3 + i6;
                i1 = i1 + 1;
            } while (i4 > i1);
        }

        i1 = 0;
        i4 = b2 == null ? 0 : b2.length;
        if (i4 < (int) 1)
        {
            i4 = 0;
        }
        else
        {
            do
            {
                long i5 = (long) (byte) b2[i1] & 255;
                int i6 = (int) i5;
                i3 = i3 + i6;
                i1 = i1 + 1;
            } while (i4 > i1);
        }

        // The checksum is written as six octal digits, a space and a NUL, replacing the spaces.
        system.fpc_unicodestr_concat_multi(ss, new String[]{SBTar.dec2Oct(i3, 6), " ", "\0"});
        s2 = ss[0];
        bSrc = SBUtils.bytesOfString(s2);
        SBUtils.sbMove(bSrc, 0, FTarItem.Base.CheckSum, 0, 8);
        long size = 512;
        byte[] buffer;
        buffer = (byte[]) system.fpc_setlength_dynarr_generic(b3, new byte[(int) size], false, true);
        // The base header is rebuilt here so that it carries the final checksum; it goes at offset
        // 0 and UStar at offset 257.
        SBUtils.sbMove(SBTar.baseHeaderToByte(FTarItem.Base), 0, buffer, 0, 257);
        b2 = SBTar.uStarHeaderToByte(FTarItem.UStar);
        SBUtils.sbMove(b2, 0, buffer, 257, 88);
        // Every write compares the stream position before and after the write, and a short write
        // raises EElTarErrorLow.
        long pos = FTarStream.getPosition();
        FTarStream.write(buffer, 0, (int) size);
        if (size != FTarStream.getPosition() - pos)
            throw new EElTarErrorLow("Error while writing file");
        // Data is copied in blocks of at most 10240 bytes, so 25000 bytes go as 10240, 10240 and
        // 4520. A short read raises EElTarErrorLow after the header has already been written.
        size = i2;
        buffer = (byte[]) system.fpc_setlength_dynarr_generic(b2, new byte[10240], false, true);
        while (size != 0)
        {
            long chunk;
            if (size > 10240)
                chunk = 10240;
            else
                chunk = size;
            if (value.read(buffer, 0, (int) chunk) != chunk)
            {
                throw new EElTarErrorLow(SBStrUtils.format("Error while reading file", new Object[]{"TAR"}));
            }
            pos = FTarStream.getPosition();
            FTarStream.write(buffer, 0, (int) chunk);
            if (FTarStream.getPosition() - pos != chunk)
                throw new EElTarErrorLow("Error while writing file");
            size = size - chunk;
        }

        // pad the file data up to a multiple of 512 bytes
        size = ((i2 + 511) >>> 9 << 9) - i2;
        // For 1000 data bytes the rounded size is 1024, so 24 zero bytes follow; a size that is
        // already a multiple of 512, including 0, adds none.
        buffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[(int) size], false, true);
        system.fillchar(buffer, (int) size, (byte) 0);
        pos = FTarStream.getPosition();
        FTarStream.write(buffer, 0, (int) size);
        if (size != FTarStream.getPosition() - pos)
            throw new EElTarErrorLow("Error while writing file");
    }

    /**
     * Tar readers take two all-zero 512-byte blocks as the end of the archive, so entries added
     * after this call would sit behind that marker.
     */
    public final void flush()
    {
        byte[] b = new byte[0];
        b = (byte[]) system.fpc_setlength_dynarr_generic(b, new byte[1024], false, true);
        system.fillchar(b, (int) (long)(int) 1024, (byte) 0);
        long ps = FTarStream.getPosition();
        FTarStream.write(b, 0, (int) 1024);
        if (1024 != FTarStream.getPosition() - ps)
            throw new EElTarErrorLow("Error while writing file");
    }

    public int getGID()
    {
        return FTarGID;
    }

    public int getUID()
    {
        return FTarUID;
    }

    public void setGID(int value)
    {
        FTarGID = value;
    }

    public void setUID(int value)
    {
        FTarUID = value;
    }


    public static void fpc_init_typed_consts_helper()
    {
    }



    /**
     * Creates only the header entry; no stream is set and fillItem is not applied.
     */
    public TElTarWriterLow()
    {
        FTarItem = new TElTarEntryLow();
    }



    /**
     * Truncates and rewinds the given stream, so any earlier content is gone before the first
     * entry.
     */
    public TElTarWriterLow(TElStream stream)
    {
        SBTar.fillItem(FTarItem = new TElTarEntryLow());
        FTarStream = stream;
        stream.setLength(0L);
        FTarStream.setPosition(0L);
    }



}
