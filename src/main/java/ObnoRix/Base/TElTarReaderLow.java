/*
 * Reads a tar archive from a stream into an in-memory table of entries and copies entry data out
 * on request. The constructor calls loadLibrary, which repeatedly calls readNextItem to parse one
 * 512-byte header, record where that entry's data begins, and skip past the data. Loading stops at
 * an all-zero header or at a short read. getItemInfo and getFiles decode a stored raw header into
 * name, size, time and link fields. extractToStream seeks back to a recorded data offset and
 * copies that entry's bytes, so the reading methods all share and move the same stream position.
 */
package ObnoRix.Base;

import java.io.UnsupportedEncodingException;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElTarReaderLow extends TObject 
{
    /**
     * Source archive; every read and seek below moves its position, and Destroy sets it to null.
     */
    protected TElStream FTarStream;
    /**
     * One entry per parsed header, holding its raw header bytes, data offset and size; the
     * terminating entry is removed once loading finishes.
     */
    protected TElTarEntryLow[] FTarContent;
    
    /**
     * Runs the empty typed-constant initializer once when the class loads.
     */
    static
    {
        fpc_init_typed_consts_helper();
    }


    /**
     * Starts from an empty entry table so loadLibrary's growth begins at length zero, then parses
     * the archive from the stream's current position; a stream that ends without an all-zero
     * header makes this throw.
     */
    public TElTarReaderLow(TElStream TarStream) throws UnsupportedEncodingException
    {
        FTarStream = TarStream;
        TElTarEntryLow[] emptyContent = new TElTarEntryLow[0];
        system.fpc_initialize_array_record(emptyContent, 0, new TElTarEntryLow());
        FTarContent = emptyContent;

        loadLibrary();
    }
    public static void fpc_init_typed_consts_helper()
    {
    }
    @Override
    public void Destroy() 
    {
        int i;
        // One-slot holder so releaseArray can take each header field and leave back whatever
        // reference it sets, which is then stored into the entry.
        byte[][] field = new byte[1][];

        FTarStream = null;

        for (i = 0;i < ((FTarContent == null) ? 0 : FTarContent.length);i++)
        {
            field[0] = FTarContent[i].Base.Name;
            SBUtils.releaseArray(field);
            FTarContent[i].Base.Name = field[0];
            field[0] = FTarContent[i].Base.Mode;
            SBUtils.releaseArray(field);
            FTarContent[i].Base.Mode = field[0];
            field[0] = FTarContent[i].Base.UID;
            SBUtils.releaseArray(field);
            FTarContent[i].Base.UID = field[0];
            field[0] = FTarContent[i].Base.GID;
            SBUtils.releaseArray(field);
            FTarContent[i].Base.GID = field[0];
            field[0] = FTarContent[i].Base.Size;
            SBUtils.releaseArray(field);
            FTarContent[i].Base.Size = field[0];
            field[0] = FTarContent[i].Base.MTime;
            SBUtils.releaseArray(field);
            FTarContent[i].Base.MTime = field[0];
            field[0] = FTarContent[i].Base.CheckSum;
            SBUtils.releaseArray(field);
            FTarContent[i].Base.CheckSum = field[0];
            field[0] = FTarContent[i].Base.Link;
            SBUtils.releaseArray(field);
            FTarContent[i].Base.Link = field[0];
            field[0] = FTarContent[i].Base.LinkName;
            SBUtils.releaseArray(field);
            FTarContent[i].Base.LinkName = field[0];
    
            field[0] = FTarContent[i].UStar.Magic;
            SBUtils.releaseArray(field);
            FTarContent[i].UStar.Magic = field[0];
            field[0] = FTarContent[i].UStar.UName;
            SBUtils.releaseArray(field);
            FTarContent[i].UStar.UName = field[0];
            field[0] = FTarContent[i].UStar.GName;
            SBUtils.releaseArray(field);
            FTarContent[i].UStar.GName = field[0];
            field[0] = FTarContent[i].UStar.DevMajor;
            SBUtils.releaseArray(field);
            FTarContent[i].UStar.DevMajor = field[0];
            field[0] = FTarContent[i].UStar.DevMinor;
            SBUtils.releaseArray(field);
            FTarContent[i].UStar.DevMinor = field[0];
        }
    
        // Leaves an empty, non-null table, so getFilesCount returns zero after destruction.
        TElTarEntryLow[] emptyContent = new TElTarEntryLow[0];
        system.fpc_initialize_array_record(emptyContent, 0, new TElTarEntryLow());
        FTarContent = emptyContent;
        
        super.Destroy();
    }

    final public boolean extractToStream(int index, TElStream outputstream) 
    {
        long total = 0;
        long nBytesCount = 0;
        long nBytesWritten = 0;

byte[] Buffer= new byte[0];
        // Rejects indexes at or past the entry count.
        if (( (FTarContent == null) ? 0 : FTarContent.length) <= index) 
        {
            throw new EElTarErrorLow(SBStrUtils.format("Out of TAR library index",new Object[] 
        {
          Integer.valueOf(index).toString()
        }));
        }

        // Seeks to the data offset recorded by readNextItem; seek returns the new position, so a
        // mismatch means the stream could not reach that offset.
        total = FTarStream.seek(FTarContent[index].FilePos, TSBSeekOrigin.soFromBeginning);

        if (FTarContent[index].FilePos != total) 
        {
            throw new EElTarErrorLow(SBStrUtils.format("Out of TAR", new Object[] 
        {
          new Long(FTarContent[index].FilePos).toString()
        }));
        }

            Buffer = (byte [])system.fpc_setlength_dynarr_generic(Buffer, new byte[10240], 
            false, true);
        total = FTarContent[index].FileSize;

        // copy the entry data in chunks of at most 10240 bytes
        while (total != 0) 
        {
            // Example: a FileSize of 25000 is copied as 10240, 10240, then 4520 bytes.
            nBytesCount = (total > 10240)?10240:total;
            total -= nBytesCount;

            // A short read is treated as a failure rather than retried.
            if (nBytesCount != FTarStream.read(Buffer, 0, (int)nBytesCount)) 
            {
                throw new EElTarErrorLow(SBStrUtils.format("Error while reading file", new Object[] 
            {
              "TAR"
            }));
            }

            // Write success is judged by how far the output position advances, so the output
            // stream must report its position accurately.
            nBytesWritten = outputstream.getPosition();

            outputstream.write(Buffer, 0, (int)(nBytesCount));

            if (nBytesCount != (outputstream.getPosition() - nBytesWritten)) 
            {
                throw new EElTarErrorLow("Error while writing file");
            }
        }
        // Returns true only on success; every failure throws instead.
        return true;
    }

    /**
     * Returns a deep copy of getItemInfo's result, so it applies the same index check and
     * decoding.
     */
    final public TElFileTarHeaderLow getFiles(int index) 
    {
        TElFileTarHeaderLow result = null;

        result = new TElFileTarHeaderLow();
        getItemInfo(index).fpcDeepCopy((result));

        return result;
    }

    final public int getFilesCount() 
    {
        return ((FTarContent == null) ? 0 : FTarContent.length);
    }

    final public TElFileTarHeaderLow getItemInfo(int index) 
    {
        TElFileTarHeaderLow result;
        TElBaseTarHeaderLow bth;

        result = new TElFileTarHeaderLow();
        bth = new TElBaseTarHeaderLow();

        if (((FTarContent == null) ? 0 : FTarContent.length) <= index) 
        {
            throw new EElTarErrorLow(SBStrUtils.format("Out of TAR library index", new Object[] 
        {
          Integer.valueOf(index).toString()
        }));
        }
        // Decodes from a deep copy of the raw base header, so the stored entry is never altered.
        FTarContent[index].Base.fpcDeepCopy((bth));

        // Text fields are cut by truncArray, turned into a string and trimmed; Size and MTime are
        // then read as octal text.
        result.Name = SBStrUtils.stringTrim(SBUtils.stringOfBytes(SBTar.truncArray(bth.Name)));
        result.Size = SBTar.oct2Dec(SBStrUtils.stringTrim(SBUtils.stringOfBytes(SBTar.truncArray(bth.Size))));
        // MTime holds octal seconds since the Unix epoch and is converted to a date-time value.
        result.MTime = SBUtils.unixTimeToDateTime(SBTar.oct2Dec(SBStrUtils.stringTrim(SBUtils.stringOfBytes(SBTar.truncArray(bth.MTime)))));
        // Link keeps only the first byte of the type field.
        result.Link = ((byte)((int)255 & (int)bth.Link[0] & (int)255));
        result.LinkName = SBStrUtils.stringTrim(SBUtils.stringOfBytes(SBTar.truncArray(bth.LinkName)));
        return result;
    }
    final public void loadLibrary() throws UnsupportedEncodingException
    {
        // Each pass appends one fresh entry, fills it with SBTar.fillItem and lets readNextItem
        // parse into it; FilePos receives the data offset, 0 for an all-zero header, or -1 for a
        // truncated one.
        TElTarEntryLow[] grown = new TElTarEntryLow[( (FTarContent == null) ? 0 : FTarContent.length) + 1];
        system.fpc_initialize_array_record(grown, 0, new TElTarEntryLow());
        FTarContent = (TElTarEntryLow[]) system.fpc_setlength_dynarr_jrecord(FTarContent, grown, false);
        SBTar.fillItem(FTarContent[( (FTarContent == null) ? 0 : FTarContent.length) - 1]);
        FTarContent[( (FTarContent == null) ? 0 : FTarContent.length) - 1].FilePos = readNextItem(FTarContent[( (FTarContent == null) ? 0 : FTarContent.length) - 1], true);

        // A positive offset means a real entry was read, so reading continues.
        while (FTarContent[( (FTarContent == null) ? 0 : FTarContent.length) - 1].FilePos > 0) 
        {
            grown = new TElTarEntryLow[( (FTarContent == null) ? 0 : FTarContent.length) + 1];
            system.fpc_initialize_array_record(grown, 0, new TElTarEntryLow());
            FTarContent = (TElTarEntryLow[]) system.fpc_setlength_dynarr_jrecord(FTarContent, grown, false);
            SBTar.fillItem(FTarContent[( (FTarContent == null) ? 0 : FTarContent.length) - 1]);
            FTarContent[( (FTarContent == null) ? 0 : FTarContent.length) - 1].FilePos = readNextItem(FTarContent[( (FTarContent == null) ? 0 : FTarContent.length) - 1], true);
        }

            // drop the terminating entry, keeping its result for the check below
            long endResult = FTarContent[( (FTarContent == null) ? 0 : FTarContent.length) - 1].FilePos;
            // The last entry always holds the 0 or -1 that ended the loop, so the table is
            // shortened by one.
            TElTarEntryLow[] shrunk = new TElTarEntryLow[( (FTarContent == null) ? 0 : FTarContent.length) - 1];
            system.fpc_initialize_array_record(shrunk, 0, new TElTarEntryLow());
            FTarContent = (TElTarEntryLow[]) system.fpc_setlength_dynarr_jrecord(FTarContent, shrunk, false);

        // Only -1 is an error: an archive ending in a zero header loads normally, while one that
        // simply runs out of data is reported as corrupted.
        if (endResult == -1) 
        {
            throw new EElTarErrorLow("Corrupted data");
        }
    }
    final public long readNextItem(TElTarEntryLow ATE, boolean JumpToNext) throws UnsupportedEncodingException
    {
        long result = 0;
byte[] Buffer= new byte[0];
byte[] TmpBuffer= new byte[0];
byte[] NulsBuffer= new byte[0];

byte j = 0;
        long pd = 0;
        long dataPos = 0;
        // base header part is 257 bytes
        Buffer = (byte [])system.fpc_setlength_dynarr_generic(Buffer, new byte[257], 
            false, true);
        // Reads the 257-byte base header.
        pd = FTarStream.read(Buffer, 0, 257);

        if (pd != 257) 
        {
            // -1 signals a truncated header.
            return -1;
        }

        SBTar.byteToBaseHeader(Buffer, ATE.Base);

        NulsBuffer = (byte [])system.fpc_setlength_dynarr_generic(NulsBuffer, new byte[257], 
            false, true);
        system.fillchar(NulsBuffer, 257, j);

        // An all-zero base header marks the end of the archive; result is still 0 at this point.
        if (SBUtils.compareMem(Buffer, NulsBuffer) == true) 
        {
            return result;
        }

        TmpBuffer = (byte [])system.fpc_setlength_dynarr_generic(TmpBuffer, new byte[5], 
            false, true);

        // Peeks at the five bytes after the base header to detect the UStar magic.
        pd = FTarStream.read(TmpBuffer, 0, 5);

        if (pd == 5) 
        {
            // Rewinds so the magic is read again as the start of the 88-byte UStar part.
            FTarStream.seek(-(long)5, TSBSeekOrigin.soFromCurrent);
            ATE.HasUStar = false;

            // Uppercasing first makes the magic check case-insensitive.
            if (0 == system.fpc_unicodestr_compare_equal(SBUtils.stringOfBytes((SBStrUtils.sbUppercase(TmpBuffer))), "USTAR")) 
            {
                ATE.HasUStar = true;
                Buffer = (byte [])system.fpc_setlength_dynarr_generic(Buffer, new byte[88], 
                    false, true);
                pd = FTarStream.read(Buffer, 0, 88);

                if (88 != pd) 
                {
                    return -1;
                }

                SBTar.byteToUStarHeader(Buffer, ATE.UStar);
            }

            // Moves to the end of the 512-byte header block: 257 + 255 without UStar, or 257 + 88
            // + 167 with it; dataPos is that offset, where the entry's data starts.
            dataPos = FTarStream.seek(ATE.HasUStar?167:255, TSBSeekOrigin.soFromCurrent);

            TmpBuffer = (byte [])system.fpc_setlength_dynarr_generic(Buffer, new byte[((ATE.Base.Size == null) ? 0 : ATE.Base.Size.length)], 
            false, true);
            SBUtils.sbMove(ATE.Base.Size, 0, TmpBuffer, 0, (int)(((ATE.Base.Size == null) ? 0 : ATE.Base.Size.length)));
            pd = SBTar.oct2Dec(SBStrUtils.stringTrim(SBUtils.stringOfBytes(TmpBuffer)));

            // Example: a size of 1000 skips (1000 + 511) / 512 * 512 = 1024 bytes, leaving the
            // stream on the next header.
            ATE.FileSize = pd;

            // skip the data, rounded up to whole 512-byte blocks
            if (JumpToNext)
                result = (pd + 512 - 1) / 512 * 512;

            // Position file pointer for next read
            FTarStream.seek(result, TSBSeekOrigin.soFromCurrent);

            // The caller receives the data offset, not the skip length; when JumpToNext is false
            // the seek above moves by 0, so the stream stays at the data start.
            result = dataPos;
        } else
            result = -1;
        // -1 also results when fewer than five bytes follow the base header.
        return result;
    }

    /**
     * This constructor leaves both fields unset, so FTarContent is null; the null checks elsewhere
     * treat that as zero entries.
     */
    public TElTarReaderLow()
    {
    }
}
