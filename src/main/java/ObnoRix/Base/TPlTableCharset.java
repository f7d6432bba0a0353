/*
 * Converts between bytes and Unicode code points through a paged conversion table that is read
 * from the classpath resource Charsets/<resource id>.bin and cached by id in
 * SBChSConvBase.ConversionTablesHashTable. Loads, cache removal and back-table building all run
 * under SBChSConvBase.BackGeneratorLock. Decoding walks the table forward: a first byte at or
 * below MaxDirectMapped maps to itself, other bytes index a page's Chars, and prefix bytes chain
 * on to another page. Encoding reads ToSingleByte, a reverse table that generateBackTable builds
 * from the pages after loading. The int-argument constructor sets fShift, the byte offset applied
 * in both directions.
 */
package ObnoRix.Base;

import java.io.InputStream;
import java.util.BitSet;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 * Each instance holds its own copy of the table in fTable. The create pairs and constructors
 * decide whether that copy comes from the resource plus a newly built back table, or from the
 * cache alone.
 */
public class TPlTableCharset extends TPlCharset
{
    /**
     * Working copy of the conversion table that every conversion method reads. The constructors
     * fill it, generateBackTable adds ToSingleByte and BackItemsCount, and finalizeCharset resets
     * it to cNilConvTable.
     */
    TPlConversionTable fTable = new TPlConversionTable();

    /**
     * getConversionTable calls this with the runtime class and returns the nil table when it gives
     * false.
     */
    public static boolean allowSerializationData(Class cls)
    {
        return TPlCharset.allowSerializationData(cls);
    }
    
    /**
     * The class-level answer for this class, which is always true.
     */
    public static boolean allowSerializationData__fpcvirtualclassmethod__(Class cls)
    {
        boolean result = false;
        result = true;
        return result;
    }
    
    /**
     * Builds a holder from cls, the name create__fpcvirtualclassmethod__ and the parameter list
     * (Class), and casts what its invoke returns.
     */
    public static TPlTableCharset create(Class cls)
    {
        return new CreateHolderNone(cls,
                "create__fpcvirtualclassmethod__",
                new Class<?>[]{Class.class}).invoke();
    }
    
    /**
     * Target of the reflective create; it runs the no-argument constructor, which loads the table
     * and may build the back table.
     */
    public static TPlTableCharset create__fpcvirtualclassmethod__(Class cls)
    {
        TPlTableCharset result = null;
        result = new TPlTableCharset();
        return result;
    }
    
    /**
     * Deep-copies both tables, then compares MaxDirectMapped, PagesCount and BackItemsCount by
     * value, and the Pages and ToSingleByte arrays by reference rather than by content. Every
     * caller here compares fTable with cNilConvTable.
     */
    public static boolean isEqualConversionTables(TPlConversionTable aTable1, TPlConversionTable aTable2)
    {
        boolean result = false;
        TPlConversionTable lTable = new TPlConversionTable();
        aTable1.fpcDeepCopy(lTable);
        TPlConversionTable rTable = new TPlConversionTable();
        aTable2.fpcDeepCopy(rTable);
        result = (((((rTable.MaxDirectMapped == lTable.MaxDirectMapped) && (rTable.PagesCount == lTable.PagesCount)) && rTable.Pages == lTable.Pages) && (rTable.BackItemsCount == lTable.BackItemsCount)) && rTable.ToSingleByte == lTable.ToSingleByte);
        return result;
    }
    
    /**
     * Rewinds the stream and parses it. A leading flag byte of zero yields a copy of
     * cNilConvTable. Otherwise a 12-byte header follows, with MaxDirectMapped at offset 0 and
     * PagesCount at offset 4, and then one record per page.
     */
    public static TPlConversionTable makeConversionTableFromStream(TElStream aStream)
    {
        TPlConversionTable result = new TPlConversionTable();
        byte[] buf = new byte[0];
        aStream.setPosition(0);
        if ((aStream.readByte() & 255) != 0)
        {
            buf = (byte[]) org.freepascal.rtl.system.fpc_setlength_dynarr_generic(buf, new byte[4], false, true);
            // The header buffer is 12 bytes, and only the integers at offsets 0 and 4 are taken
            // from it.
            buf = (byte[]) org.freepascal.rtl.system.fpc_setlength_dynarr_generic(buf, new byte[12], false, true);
            aStream.read(buf,0,buf != null ? buf.length : 0);
            result.MaxDirectMapped = TPlCharset.integerFromBytes(buf,0);
            result.PagesCount = TPlCharset.integerFromBytes(buf,4);
            // The back-table fields start empty; generateBackTable fills them later unless the
            // block after the pages supplies them.
            result.BackItemsCount = 0;
            result.ToSingleByte = new byte[0];
            if (result.PagesCount > 0)
            {
                TPlConversionPage[] newPages = new TPlConversionPage[result.PagesCount];
                // Each slot gets its own initialised page record before the array is installed in
                // result.Pages.
                system.fpc_initialize_array_record(newPages, 0, new TPlConversionPage());
                result.Pages = (TPlConversionPage[]) org.freepascal.rtl.system.fpc_setlength_dynarr_jrecord((TPlConversionPage[])result.Pages, newPages, false);
                int lastPage = result.PagesCount - 1;
                if (lastPage >= 0)
                {
                    int i = -1;
                    do
                    {
                        i++;
                        TPlConversionPage aPage = result.Pages[i];
                        // First part of the page record: a 4-byte count of 16-bit Chars entries,
                        // followed by count*2 bytes.
                        aStream.read(buf,0,4);
                        int count = TPlCharset.integerFromBytes(buf,0);
                        if (count > 0)
                        {
                            result.Pages[i].Chars = new short[0];
                            result.Pages[i].Chars = (short[]) org.freepascal.rtl.system.fpc_setlength_dynarr_generic(result.Pages[i].Chars, new short[count], false, true);
                            // The buffer grows to count*2 bytes so the whole Chars block is read
                            // in one call; for example, 94 entries need 188 bytes.
                            buf = (byte[]) org.freepascal.rtl.system.fpc_setlength_dynarr_generic(buf, new byte[count << 1], false, true);
                            aStream.read(buf,0,buf != null ? buf.length : 0);
                            int lastChar = count - 1;
                            if (lastChar >= 0)
                            {
                                int k = -1;
                                do
                                {
                                    k++;
                                    // characters are stored as little-endian 16-bit values
                                    int lo = (int) (buf[k << 1] & 255);
                                    int hi = (int) (buf[(k << 1) + 1] & 255);
                                    // For example, bytes 0x41 then 0x30 become 0x3041.
                                    result.Pages[i].Chars[k] = (short) ((lo | (hi << 8)) & 65535);
                                } while (!(lastChar <= k));
                            }
                        }
                        // Resets buf to 4 bytes, which the count read below needs; a page with one
                        // Chars entry would otherwise have left it only 2 bytes long.
                        buf = (byte[]) org.freepascal.rtl.system.fpc_setlength_dynarr_generic(buf, new byte[4], false, true);
                        aStream.read(buf,0,4);
                        count = TPlCharset.integerFromBytes(buf,0);
                        // A count of zero or below marks a page without high bytes, so the
                        // decoders see cNilHiBytes and use only the 16-bit Chars value.
                        if (count <= 0)
                        {
                            result.Pages[i].HiBytes = SBChSConvBase.cNilHiBytes;
                        }
                        if (count > 0)
                        {
                            // HiBytes holds one byte per Chars entry; decoding shifts that byte
                            // left 16 bits to form codes above 0xFFFF.
                            result.Pages[i].HiBytes = (byte[]) org.freepascal.rtl.system.fpc_setlength_dynarr_generic(result.Pages[i].HiBytes, new byte[count], false, true);
                            aStream.read(result.Pages[i].HiBytes,0,count);
                        }
                        
                        // A nonzero flag byte means a 32-byte bitmap follows, 256 bits, matching
                        // the 0..255 byte values later tested with Prefixes.get.
                        if ((aStream.readByte() & 255) != 0)
                        {
                            buf = (byte[]) org.freepascal.rtl.system.fpc_setlength_dynarr_generic(buf, new byte[32], false, true);
                            aStream.read(buf,0,32);
                            BitSet aPrefixes = SBChSConvBase.prefixesOfBytes(buf);
                            result.Pages[i].Prefixes = aPrefixes;
                        }
                        else
                        {
                            // Without a bitmap the page has no prefix bytes; the decoders compare
                            // against cNilPrefixes by identity before calling get.
                            result.Pages[i].Prefixes = SBChSConvBase.cNilPrefixes;
                        }
                        // The last 4 bytes of the record hold the byte range that Chars covers and
                        // the page and byte leading into this page, which convertFromUCS follows
                        // to emit multi-byte sequences.
                        aStream.read(buf,0,4);
                        result.Pages[i].CharsLoIndex = (byte) ((buf[0] & 255) & 255);
                        result.Pages[i].CharsHiIndex = (byte) ((buf[1] & 255) & 255);
                        result.Pages[i].PriorPageIndex = (byte) ((buf[2] & 255) & 255);
                        result.Pages[i].PriorPageChar = (byte) ((buf[3] & 255) & 255);
                    } while (!(lastPage <= i));
                }

                // XOR with the sign bit turns this into an unsigned comparison that is true for
                // any nonzero BackItemsCount. Only then is a 4-byte count and a stored back table
                // read after the pages.
                if ((result.BackItemsCount ^ (int)0x80000000) > (int)0x80000000)
                {
                    aStream.read(buf,0,4);
                    int backCount = TPlCharset.integerFromBytes(buf,0);
                    if (backCount > 0)
                    {
                        result.ToSingleByte = (byte[]) org.freepascal.rtl.system.fpc_setlength_dynarr_generic(result.ToSingleByte, new byte[backCount], false, true);
                        aStream.read(result.ToSingleByte,0,backCount);
                    }
                }
            }
        }
        else
        {
            // A zero flag means the resource holds no table.
            SBChSConvBase.cNilConvTable.fpcDeepCopy(result);
        }
        return result;
    }

    /**
     * Reports whether convertFromUCS would find a mapping, using the same unsigned range tests and
     * the same ToSingleByte entries.
     */
    @Override
    public boolean canConvert(int ucsCode)
    {
        boolean result = false;

        // The sign-bit XOR makes both tests unsigned, so a negative ucsCode is treated as a very
        // large value.
        result = (((ucsCode ^ (int)0x80000000) < (this.fTable.BackItemsCount ^ (int)0x80000000)) || ((ucsCode ^ (int)0x80000000) <= (this.fTable.MaxDirectMapped ^ (int)0x80000000)));
        if (result)
        {
            if (this.fTable.MaxDirectMapped < ucsCode)
            {
                if (this.fTable.PagesCount >= 2)
                {
                    // Two-byte entries: the pair at ucsCode*2 holds a page index and a byte, and
                    // both zero means unmapped. For example, code 0x3041 checks
                    // ToSingleByte[0x6082] and ToSingleByte[0x6083].
                    result = !((int) (this.fTable.ToSingleByte[ucsCode << 1] & 255) <= 0) || !((int) (this.fTable.ToSingleByte[(ucsCode << 1) + 1] & 255) <= 0);
                }
                else
                {
                    // One-byte entries: a zero means unmapped.
                    result = ((int) (this.fTable.ToSingleByte[ucsCode] & 255) != 0);
                }
            }
            else
            {
                // Direct codes encode as ucsCode plus fShift, which must still fit in one byte.
                // With fShift 32, code 223 gives 255 and passes, while code 224 gives 256 and
                // fails.
                int ai = ucsCode + this.fShift;
                result = ((ai >= 0) && (ai <= 255));
            }
        }
        return result;
    }

    /**
     * Decodes one character from buf starting at offset, reading at most size bytes. The code goes
     * to ucsCode[0], and the return value is the number of bytes used, or 0 when nothing decodes.
     */
    @Override
    public int convertBufferToUCS(byte[] buf, int offset, int size, boolean move, int[] ucsCode)
    {
        int result = 0;
        TPlConversionPage currPage = new TPlConversionPage();
        ucsCode[0] = 0;
        // 65533 is U+FFFD. It stays in ucsCode[0] when the walk ends without a mapping, and the
        // check at the end then turns the result into 0.
        ucsCode[0] = 65533;
        result = 0;
        // p is the index of the page that interprets the current byte; it starts at 0 and changes
        // only at a prefix byte.
        int p = 0;
        for (;;)
        {
            if (size > result)
            {
                int oc = (int) (buf[offset] & 255);
                result = result + 1;
                offset = offset + 1;
                // Bytes below fShift lie outside the table and end decoding with no result.
                if (this.fShift > oc)
                {
                    break;
                }
                oc = oc - this.fShift;
                // Direct mapping applies only to a first byte; a later byte with the same value is
                // looked up in the page chosen by the prefix.
                if (p == 0 && this.fTable.MaxDirectMapped >= oc)
                {
                    ucsCode[0] = oc;
                    break;
                }
                if (this.fTable.PagesCount <= p)
                {
                    break;
                }
                this.fTable.Pages[p].fpcDeepCopy(currPage);
                // A byte outside the page's CharsLoIndex..CharsHiIndex range has no entry in
                // Chars.
                if ((oc < (int) (currPage.CharsLoIndex & 255)) || (oc > (int) (currPage.CharsHiIndex & 255)))
                {
                    break;
                }
                if ((currPage.Prefixes != SBChSConvBase.cNilPrefixes) && currPage.Prefixes.get(oc))
                {
                    // A prefix byte's Chars entry is the next page index. For example, page 0 with
                    // CharsLoIndex 0x81 and prefix 0x81 whose entry is 3 sends the following byte
                    // to page 3.
                    p = (int) (currPage.Chars[oc - (int) (currPage.CharsLoIndex & 255)] & 65535);
                }
                else
                {
                    ucsCode[0] = (int) (currPage.Chars[oc - (int) (currPage.CharsLoIndex & 255)] & 65535);
                    if (currPage.HiBytes != SBChSConvBase.cNilHiBytes)
                    {
                        // HiBytes supplies bits 16 to 23, so Chars 0x0041 with high byte 0x01
                        // gives 0x10041.
                        ucsCode[0] = ucsCode[0] | (((currPage.HiBytes[oc - (int) (currPage.CharsLoIndex & 255)] & 255) & 255) << 16);
                    }
                    break;
                }
            }
            else
            {
                break;
            }
        }
        // This is also true when a table entry is itself 65533, so such entries decode as
        // failures.
        if (ucsCode[0] == 65533)
        {
            result = 0;
        }
        return result;
    }

    /**
     * Encodes ucsCode into getBuffer() and returns the number of bytes written, or -1 when no
     * mapping exists.
     */
    @Override
    public int convertFromUCS(int ucsCode)
    {
        int result = 0;
        TPlConversionPage currPage = new TPlConversionPage();
        // resCount carries one output byte at a time, and Results collects a multi-byte sequence
        // from its end backwards.
        byte[] resCount = new byte[0];
        byte[] Results = new byte[0];
        resCount = (byte[]) org.freepascal.rtl.system.fpc_setlength_dynarr_generic(resCount, new byte[1], false, true);
        Results = (byte[]) org.freepascal.rtl.system.fpc_setlength_dynarr_generic(Results, new byte[32], false, true);

        boolean handled = false;
        result = 0;
        // Code 0 always takes the direct single-byte path below, whatever MaxDirectMapped is.
        if (ucsCode != 0)
        {
            
            // Unsigned test: codes above MaxDirectMapped need the back table, and the rest are
            // written directly.
            if ((ucsCode ^ (int)0x80000000) > ((int)0x80000000 ^ this.fTable.MaxDirectMapped))
            {
                // Codes at or beyond BackItemsCount have no entry and stay unhandled.
                if (((int)0x80000000 ^ this.fTable.BackItemsCount) > (ucsCode ^ (int)0x80000000))
                {
                    if (this.fTable.PagesCount >= 2)
                    {
                        // In the entry pair, ll is the page index and resCount is the byte within
                        // that page.
                        int ll = (int) (this.fTable.ToSingleByte[ucsCode << 1] & 255);
                        resCount[0] = (byte) (this.fTable.ToSingleByte[(ucsCode << 1) + 1] & 255);
                        // Walks back through PriorPageIndex and PriorPageChar while either value
                        // is nonzero, emitting the last byte first. With fShift 0, entry (3, 0x40)
                        // puts 0x40 in Results[31]; page 3 links to page 0 and byte 0x81, which
                        // goes to Results[30]; if page 0 stores zero for both links, the loop ends
                        // and 0x81 0x40 is written.
                        while (!((ll <= 0) && ((int) (resCount[0] & 255) <= 0)))
                        {
                            result = result + 1;
                            Results[32 - result] = (byte) (((resCount[0] & 255) + (this.fShift & 255)) & 255);
                            this.fTable.Pages[ll].fpcDeepCopy(currPage);
                            resCount[0] = (byte) (((currPage.PriorPageChar & 255) & 255));
                            ll = (int) (((currPage.PriorPageIndex & 255) & 255));
                        }
                        if (result > 0)
                        {
                            handled = true;
                            // Writes the tail of Results starting at 32 - result, so one sequence
                            // holds at most 32 bytes.
                            getBuffer().put(Results,32 - result, result);
                        }
                    }
                    else
                    {
                        // One-byte back table: a zero entry means no mapping.
                        resCount[0] = (byte) (this.fTable.ToSingleByte[ucsCode] & 255);
                        if ((int) (resCount[0] & 255) != 0)
                        {
                            resCount[0] = (byte) (((resCount[0] & 255) + (this.fShift & 255)) & 255);
                            handled = true;
                            result = 1;
                            getBuffer().put(resCount,0,1);
                        }
                        
                    }
                }
            }
            else
            {
                
                // Writes ucsCode plus fShift, truncated to 8 bits.
                resCount[0] = (byte) ((ucsCode + this.fShift) & 255);
                handled = true;
                result = 1;
                getBuffer().put(resCount,0,1);
            }
        }
        else
        {
            
            resCount[0] = (byte) ((ucsCode + this.fShift) & 255);
            handled = true;
            result = 1;
            getBuffer().put(resCount,0,1);
        }
        // no mapping found for a code above the direct-mapped range
        if (!handled)
        {
            result = -1;
        }
        // Both work arrays are passed to SBUtils.releaseArray inside one-slot holders before
        // returning.
        byte[][] resCountRef = new byte[1][];
        system.fpc_initialize_array_dynarr(resCountRef, 0);
        resCountRef[0] = resCount;
        SBUtils.releaseArray(resCountRef);
        byte[][] resultsRef = new byte[1][];
        system.fpc_initialize_array_dynarr(resultsRef, 0);
        resultsRef[0] = Results;
        SBUtils.releaseArray(resultsRef);
        return result;
    }

    /**
     * Stream counterpart of convertBufferToUCS with the same page walk. Bytes come from
     * getBuffer().getByte, and the bytes a failed decode consumed are reported through
     * returnBytes.
     */
    @Override
    public int convertToUCS(TElStream stream, int[] ucsCode)
    {
        int result = 0;
        TSBBoolean hasReadBytes = new TSBBoolean();
        TPlConversionPage currPage = new TPlConversionPage();
        ucsCode[0] = 0;
        ucsCode[0] = 65533;
        // hasReadBytes turns false when getByte has no byte to give, and the loop then stops
        // before counting.
        TSBBoolean.assign(false).fpcDeepCopy(hasReadBytes);
        result = 0;
        int p = 0;
        for (;;)
        {
            int oc =(int) (getBuffer().getByte(stream,hasReadBytes) & 255);
            if (TSBBoolean.not(hasReadBytes))
            {
                break;
            }
            result = result + 1;
            if (this.fShift > oc)
            {
                break;
            }
            oc = oc - this.fShift;
            if (p == 0 && this.fTable.MaxDirectMapped >= oc)
            {
                ucsCode[0] = oc;
                break;
            }
            if (this.fTable.PagesCount <= p)
            {
                break;
            }
            this.fTable.Pages[p].fpcDeepCopy(currPage);
            if ((oc < (int) (currPage.CharsLoIndex & 255)) || (oc > (int) (currPage.CharsHiIndex & 255)))
            {
                break;
            }
            if ((currPage.Prefixes != SBChSConvBase.cNilPrefixes) && currPage.Prefixes.get(oc))
            {
                p = (int) (currPage.Chars[oc - (int) (currPage.CharsLoIndex & 255)] & 65535);
            }
            else
            {
                ucsCode[0] = (int) (currPage.Chars[oc - (int) (currPage.CharsLoIndex & 255)] & 65535);
                if (currPage.HiBytes != SBChSConvBase.cNilHiBytes)
                {
                    ucsCode[0] = ucsCode[0] | (((currPage.HiBytes[oc - (int) (currPage.CharsLoIndex & 255)] & 255) & 255) << 16);
                }
                break;
            }
        }
        if (ucsCode[0] == 65533)
        {
            // Hands returnBytes the count of bytes this failed decode consumed before reporting 0.
            getBuffer().returnBytes(result);
            result = 0;
        }
        // Running out of input always reports 0 and U+FFFD, even if bytes had already been taken
        // for a prefix.
        if (TSBBoolean.not(hasReadBytes))
        {
            result = 0;
            ucsCode[0] = 65533;
        }
        return result;
    }

    /**
     * Removes this charset's cached table by resource id and resets fTable. Both steps run under
     * BackGeneratorLock, the same lock that loaders and back-table builds hold.
     */
    @Override
    public void finalizeCharset()
    {
        SBChSConvBase.BackGeneratorLock.enter();
        try
        {
            String cs = this.getResID();
            if (SBChSConvBase.ConversionTablesHashTable != null)
            {
                SBChSConvBase.ConversionTablesHashTable.remove(cs);
            }
            SBChSConvBase.cNilConvTable.fpcDeepCopy(this.fTable);
        }
        finally
        {
            SBChSConvBase.BackGeneratorLock.leave();
        }
    }

    /**
     * Builds ToSingleByte and BackItemsCount from the pages so convertFromUCS can encode. It acts
     * only when fTable is not the nil table, has pages and has no back items yet.
     */
    public final void generateBackTable()
    {
        TPlConversionPage currPage = new TPlConversionPage();
        byte[] backTable = new byte[0];
        // The condition is checked once without the lock and again under it, so a build already
        // finished by another thread is not repeated.
        if (((!isEqualConversionTables(this.fTable, SBChSConvBase.cNilConvTable) && (this.fTable.BackItemsCount == 0))
                && ((this.fTable.Pages != null ? this.fTable.Pages.length : 0) != 0)))
        {
            SBChSConvBase.BackGeneratorLock.enter();
            try
            {
                if (((this.fTable.BackItemsCount == 0) && ((this.fTable.Pages != null ? this.fTable.Pages.length : 0) != 0)))
                {
                    // With two or more pages, each entry is two bytes, page index then byte, as
                    // convertFromUCS and canConvert read them.
                    if (this.fTable.PagesCount >= 2)
                    {
                        // A scratch table of 1114112 bytes, that is 0x110000, which holds 557056
                        // two-byte entries.
                        backTable = (byte[]) org.freepascal.rtl.system.fpc_setlength_dynarr_generic(backTable, new byte[1114112], false, true);
                        int lastDirect = this.fTable.MaxDirectMapped;
                        if (lastDirect >= 0)
                        {
                            int z = -1;
                            do
                            {
                                z++;
                                // Each direct code gets page 0 and itself as the byte; for
                                // example, code 0x41 becomes (0, 0x41).
                                backTable[z << 1] = 0;
                                backTable[(z << 1) + 1] = (byte) (z & 0xFF);
                            } while (!(lastDirect <= z));
                        }
                        int maxCD = this.fTable.MaxDirectMapped;
                        int lastPage = this.fTable.PagesCount - 1;
                        if (lastPage >= 0)
                        {
                            int i = -1;
                            do
                            {
                                i++;
                                TPlConversionPage aPage = this.fTable.Pages[i];
                                int hiIndex = (int) (aPage.CharsHiIndex & 255);
                                int loIndex = (int) (aPage.CharsLoIndex & 255);
                                if (hiIndex >= loIndex)
                                {
                                    int loopindex = loIndex - 1;
                                    while (!(hiIndex <= loopindex))
                                    {
                                        loopindex = loopindex + 1;
                                        // Prefix bytes lead to other pages rather than to
                                        // characters, so they get no back entry.
                                        if ((this.fTable.Pages[i].Prefixes == SBChSConvBase.cNilPrefixes) || (!this.fTable.Pages[i].Prefixes.get(loopindex)))
                                        {
                                            this.fTable.Pages[i].fpcDeepCopy(currPage);
                                            int codei = (int) (currPage.Chars[loopindex - (int) (currPage.CharsLoIndex & 255)] & 65535);
                                            if ((currPage.HiBytes != null ? currPage.HiBytes.length : 0)!= 0)
                                            {
                                                codei = codei | (((currPage.HiBytes[loopindex - (int) (currPage.CharsLoIndex & 255)] & 255) & 255) << 16);
                                            }
                                            // An entry is written only when its slot is still zero
                                            // and the code is above MaxDirectMapped. So the first
                                            // page and byte that produce a code win, and direct
                                            // codes keep their own mapping.
                                            if ((((int) (backTable[(codei << 1)] & 255) == 0) && ((int) (backTable[(codei << 1) + 1] & 255) == 0))
                                                    && (codei > this.fTable.MaxDirectMapped))
                                            {
                                                // 65533 marks bytes with no character and never gets
                                                // a back entry.
                                                if (codei != 65533)
                                                {
                                                    if (codei > maxCD)
                                                    {
                                                        maxCD = codei;
                                                    }
                                                    backTable[codei << 1] = (byte) (i & 0xFF);
                                                    backTable[(codei << 1) + 1] = (byte) (loopindex & 0xFF);
                                                }
                                            }
                                        }
                                    }
                                }
                            } while (!(lastPage <= i));
                        }
                        // Extra encode-only mappings. Each record is a code taken from two bytes,
                        // high byte first, then one more byte, then a byte sequence walked from
                        // page 0 through prefix bytes.
                        byte[] fU = this.getAdditionalFromUCS();
                        if ((fU != null ? fU.length : 0)> 0)
                        {
                            int uP = 0;
                            int uI = 0;
                            int uCodei = 0;
                            int prI = 0;
                            while (!((fU != null ? fU.length : 0)- 2 <= uP))
                            {
                                int oi = (int) (fU[uP + 1] & 255);
                                uCodei = (oi | (((fU[uP] & 255) & 255) << 8)) & 16777215;
                                prI = 0;
                                uP = uP + 3;
                                while (!(fU.length - 1 <= uP))
                                {
                                    uI = (int) (fU[uP] & 255);
                                    uP = uP + 1;
                                    this.fTable.Pages[prI].fpcDeepCopy(currPage);
                                    // A byte outside the page's range marks the record as 65533,
                                    // which keeps it out of the table, and the walk goes on.
                                    if ((uI < (int) (currPage.CharsLoIndex & 255)) || (uI > (int) (currPage.CharsHiIndex & 255)))
                                    {
                                        uCodei = 65533;
                                        continue;
                                    }
                                    // The first non-prefix byte ends the walk; prI and uI then
                                    // give the page and byte to store.
                                    if ((currPage.Prefixes == SBChSConvBase.cNilPrefixes) || !currPage.Prefixes.get(uI))
                                    {
                                        break;
                                    }
                                    prI = (int) (currPage.Chars[uI - (int) (currPage.CharsLoIndex & 255)] & 65535);
                                }
                                // Skips one byte after the sequence before the next record starts.
                                uP = uP + 1;
                                if (uCodei != 65533)
                                {
                                    if (uCodei > maxCD)
                                    {
                                        maxCD = uCodei;
                                    }
                                    backTable[uCodei << 1] = (byte) (prI & 0xFF);
                                    backTable[(uCodei << 1) + 1] = (byte) (uI & 0xFF);
                                }
                            }
                        }
                        // BackItemsCount is one past the highest code seen, and ToSingleByte gets
                        // BackItemsCount << 2 bytes copied from backTable. For example, highest
                        // code 0x3000 gives 0x3001 items and 0xC004 bytes.
                        this.fTable.BackItemsCount = maxCD + 1;
                        this.fTable.ToSingleByte = (byte[]) org.freepascal.rtl.system.fpc_setlength_dynarr_generic(this.fTable.ToSingleByte, new byte[this.fTable.BackItemsCount << 1 << 1], false, true);
                        SBUtils.sbMove(backTable,0,this.fTable.ToSingleByte,0,this.fTable.BackItemsCount << 1 << 1);
                    }
                    else
                    {
                        // With fewer than two pages, each entry is one byte indexed by the code
                        // itself, and 0x110000 bytes cover every Unicode code point.
                        backTable = (byte[]) org.freepascal.rtl.system.fpc_setlength_dynarr_generic(backTable, new byte[1114112], false, true);
                        int lastDirect = this.fTable.MaxDirectMapped;
                        if (lastDirect >= 0)
                        {
                            int m = -1;
                            do
                            {
                                m++;
                                // Each direct code maps to its own byte value.
                                backTable[m] = (byte) (m & 0xFF);
                            } while (!(lastDirect <= m));
                        }
                        int maxCode = this.fTable.MaxDirectMapped;
                        if (this.fTable.PagesCount > 0)
                        {
                            // Only page 0 is read here. Stores are unconditional apart from 65533,
                            // so when several bytes give one code, the highest of those bytes
                            // wins.
                            this.fTable.Pages[0].fpcDeepCopy(currPage);
                            int sbi = (int) (currPage.CharsHiIndex & 255);
                            int bbi = (int) (currPage.CharsLoIndex & 255);
                            if (sbi >= bbi)
                            {
                                int b = (int) (bbi - 1);
                                do
                                {
                                    b = b + 1;
                                    int bi = (int) (currPage.Chars[b - (int) (currPage.CharsLoIndex & 255)] & 65535);
                                    if ((currPage.HiBytes != null ? currPage.HiBytes.length : 0)!= 0)
                                    {
                                        bi = bi | (((currPage.HiBytes[b - (int) (currPage.CharsLoIndex & 255)] & 255) & 255) << 16);
                                    }
                                    if (bi != 65533)
                                    {
                                        if (bi > maxCode)
                                        {
                                            maxCode = bi;
                                        }
                                        backTable[bi] = (byte) (b & 0xFF);
                                    }
                                } while ((sbi > b));

                            }

                        }
                        // Extra records here are three bytes: code high byte, code low byte, then
                        // output byte. They fill only empty slots above MaxDirectMapped.
                        byte[] fU2 = this.getAdditionalFromUCS();
                        if ((fU2 != null ? fU2.length : 0) > 0)
                        {
                            int uP2 = 0;
                            int uI2 = 0;
                            int uCodei2 = 0;
                            while (!((fU2 != null ? fU2.length : 0) - 2 <= uP2))
                            {
                                int oi2 = (int) (fU2[uP2 + 1] & 255);
                                uCodei2 = (oi2 | (((fU2[uP2] & 255) & 255) << 8));
                                uP2 = uP2 + 2;
                                uI2 = (int) (fU2[uP2] & 255);
                                uP2 = uP2 + 1;
                                if ((((int) (backTable[uCodei2] & 255) == 0) && (uCodei2 > this.fTable.MaxDirectMapped)))
                                {
                                    if (uCodei2 > maxCode)
                                    {
                                        maxCode = uCodei2;
                                    }
                                    backTable[uCodei2] = (byte) (uI2 & 0xFF);
                                }
                            }
                        }
                        // One byte per item; for example, highest code 0x20AC gives 0x20AD items.
                        this.fTable.BackItemsCount = maxCode + 1;
                        this.fTable.ToSingleByte = (byte[]) org.freepascal.rtl.system.fpc_setlength_dynarr_generic(this.fTable.ToSingleByte, new byte[this.fTable.BackItemsCount], false, true);
                        SBUtils.sbMove(backTable,0,this.fTable.ToSingleByte,0,this.fTable.BackItemsCount);
                    }
                }
            }
            finally
            {
                SBChSConvBase.BackGeneratorLock.leave();
            }
        }
    }

    /**
     * Returns an empty array, so generateBackTable adds nothing from it for this class.
     */
    public byte[] getAdditionalFromUCS()
    {
        byte[] result = new byte[0];
        return result;
    }

    /**
     * Returns cNilConvTable when allowSerializationData is false for the runtime class, and
     * otherwise the table from getConversionTableFromResource.
     */
    public TPlConversionTable getConversionTable()
    {
        TPlConversionTable result = new TPlConversionTable();
        if (!allowSerializationData(this.getClass()))
        {
            SBChSConvBase.cNilConvTable.fpcDeepCopy(result);
        }
        else
        {
            this.getConversionTableFromResource().fpcDeepCopy(result);
        }
        return result;
    }

    /**
     * Reads only the cache. It returns a deep copy of the table stored under getResID(), or
     * cNilConvTable when the cache is null or has no entry, and it never loads the resource.
     */
    public final TPlConversionTable getConversionTableFromCache()
    {
        TPlConversionTable result = new TPlConversionTable();
        if (SBChSConvBase.ConversionTablesHashTable != null)
        {
            String id = this.getResID();
            int Idx = SBChSConvBase.ConversionTablesHashTable.indexOf(id);
            if (Idx < 0)
            {
                SBChSConvBase.cNilConvTable.fpcDeepCopy(result);
            }
            else
            {
                ((TPlConversionTableRef) SBChSConvBase.ConversionTablesHashTable.getObject((int)Idx)).Value.fpcDeepCopy(result);
            }
        }
        else
        {
            SBChSConvBase.cNilConvTable.fpcDeepCopy(result);
        }
        return result;
    }

    /**
     * Returns the cached table for getResID(), and on a miss loads it from the resource and caches
     * it.
     */
    public final TPlConversionTable getConversionTableFromResource()
    {
        TPlConversionTable result = new TPlConversionTable();
        // Called before the lines below use SBChSConvBase.ConversionTablesHashTable directly with
        // no null check.
        TPlCharset.getConversionTablesHashTable();
        String id = this.getResID();
        int Idx = (int)SBChSConvBase.ConversionTablesHashTable.indexOf(id);
        TPlConversionTableRef Item = null;
        if (Idx < 0)
        {
            Item = null;
        }
        else
        {
            Item = (TPlConversionTableRef) SBChSConvBase.ConversionTablesHashTable.getObject(Idx);
        }
        if (Item != null)
        {
            Item.Value.fpcDeepCopy(result);
        }
        else
        {
            // Looks the id up again under the lock, so two threads that both missed load and add
            // the resource only once.
            SBChSConvBase.BackGeneratorLock.enter();
            try
            {
                Idx = (int) SBChSConvBase.ConversionTablesHashTable.indexOf(id);
                if (Idx >= 0)
                {
                    Item = (TPlConversionTableRef) SBChSConvBase.ConversionTablesHashTable.getObject(Idx);
                }
                else
                {
                    Item = null;
                }
                if (Item != null)
                {
                    Item.Value.fpcDeepCopy(result);
                }
                else
                {
                    TElMemoryStream aStream = null;
                    try
                    {
                        String[] resName = new String[1];
                        system.fpc_initialize_array_unicodestring(resName, 0);
                        resName[0] = "";
                        String[] resNameParts = new String[3];
                        system.fpc_initialize_array_unicodestring(resNameParts, 0);
                        resNameParts[0] = "Charsets/";
                        resNameParts[1] = id;
                        resNameParts[2] = ".bin";
                        // The resource path is Charsets/ + id + .bin; for example, id abc gives
                        // Charsets/abc.bin, resolved by getResourceAsStream against the runtime
                        // class.
                        system.fpc_unicodestr_concat_multi(resName, resNameParts);
                        InputStream is = this.getClass().getResourceAsStream(resName[0]);
                        aStream = new TElMemoryStream(is);
                    }
                    catch (Exception e)
                    {
                    	// If defaultExceptionHandler returns true, e is rethrown unchanged;
                    	// otherwise it is wrapped in EObnoRixError with a message naming the
                    	// charset id.
                    	if (SBUtils.defaultExceptionHandler(e)) throw e;
                    	else {
                    		String[] msg = new String[1];
                    		system.fpc_initialize_array_unicodestring(msg, 0);
                    		msg[0] = "";
                    		String[] msgParts = new String[3];
                    		system.fpc_initialize_array_unicodestring(msgParts, 0);
                    		msgParts[0] = "Charset ID: \"";
                    		msgParts[1] = id;
                    		msgParts[2] = "\" not defined in resource";
                    		system.fpc_unicodestr_concat_multi(msg, msgParts);
		                    throw new EObnoRixError(msg[0], e);
		                }
                    }
                    aStream.setPosition(0);
                    // An empty resource yields cNilConvTable and nothing is cached, so the next
                    // call tries the load again.
                    if (aStream.getLength() != 0)
                    {
                        makeConversionTableFromStream(aStream).fpcDeepCopy(result);
                        // A copy of the parsed table goes into the cache under id, and the caller
                        // gets its own copy in result.
                        Item = new TPlConversionTableRef();
                        result.fpcDeepCopy(Item.Value);
                        SBChSConvBase.ConversionTablesHashTable.addObject(id, Item);
                    }
                    else
                    {
                        SBChSConvBase.cNilConvTable.fpcDeepCopy(result);
                    }
                }
            }
            finally
            {
                SBChSConvBase.BackGeneratorLock.leave();
            }
        }
        return result;
    }

    /**
     * Same reflective dispatch as the no-argument create, with parameter list (Class, int) and
     * charCode passed to invoke.
     */
    public static TPlTableCharset create(Class cls, int charCode)
    {
        return new CreateHolderInt(cls,
                "create__fpcvirtualclassmethod__",
                new Class<?>[]{Class.class, int.class}).invoke(charCode);
    }
    
    /**
     * Target of the int-argument create; the constructor sets fShift to charCode when a table is
     * found.
     */
    public static TPlTableCharset create__fpcvirtualclassmethod__(Class cls, int charCode)
    {
        TPlTableCharset result = null;
        result = new TPlTableCharset(charCode);
        return result;
    }

    /**
     * Same reflective dispatch, with parameter list (Class, boolean) and user passed to invoke.
     */
    public static TPlTableCharset create(Class cls, boolean user)
    {
        return new CreateHolderBool(cls, "create__fpcvirtualclassmethod__", new Class<?>[]{Class.class, boolean.class}).invoke(user);
    }
    
    /**
     * Target of the boolean create; the constructor reads only the cache when user is false.
     */
    public static TPlTableCharset create__fpcvirtualclassmethod__(Class cls, boolean user)
    {
        TPlTableCharset result = null;
        result = new TPlTableCharset(user);
        return result;
    }

    /**
     * Copies the table from getConversionTable into fTable, then builds the back table when the
     * table is not nil, has pages and has no back items.
     */
    public TPlTableCharset()
    {
        super();
        TPlConversionTable table = new TPlConversionTable();
        this.getConversionTable().fpcDeepCopy(table);
        table.fpcDeepCopy(this.fTable);

        if (!isEqualConversionTables(this.fTable, SBChSConvBase.cNilConvTable) && (this.fTable.BackItemsCount == 0) && ((this.fTable.Pages != null ? this.fTable.Pages.length : 0) != 0))
        {
            this.generateBackTable();
        }
    }
    
    /**
     * Works like the no-argument constructor, but fShift becomes charCode only when a real table
     * was found. With cNilConvTable, fShift keeps whatever the superclass constructor left in it.
     */
    public TPlTableCharset(int charCode)
    {
        super();
        TPlConversionTable table = new TPlConversionTable();
        this.getConversionTable().fpcDeepCopy(table);
        table.fpcDeepCopy(this.fTable);

        if (!isEqualConversionTables(this.fTable, SBChSConvBase.cNilConvTable))
        {
            if ((this.fTable.BackItemsCount == 0) && ((this.fTable.Pages != null ? this.fTable.Pages.length : 0) != 0))
            {
                this.generateBackTable();
            }
            this.fShift = charCode;
        }
    }
    
    /**
     * Passes user to the superclass. When user is false, fTable comes from the cache alone, with
     * no resource load and no back-table build; when it is true, fTable stays the freshly
     * constructed TPlConversionTable.
     */
    public TPlTableCharset(boolean user)
    {
        super(user);
        if(!user) {
        	TPlConversionTable table = new TPlConversionTable();
        	this.getConversionTableFromCache().fpcDeepCopy(table);
        	table.fpcDeepCopy(this.fTable);
        }
    }
    /**
     * Holder for the no-argument create: invoke calls invokeObjectFunc with an empty argument
     * array and casts the result.
     */
    public static final class CreateHolderNone extends FpcBaseProcVarType{
        public CreateHolderNone(TMethod impl) {
            super(impl);
        }

        public CreateHolderNone(){
            super();
        }

        public CreateHolderNone(Object handle, String methodName, Class[] parameterTypes) {
            super(handle, methodName, parameterTypes);
        }

        public TPlTableCharset invoke() {
            return ((TPlTableCharset) invokeObjectFunc(new Object[]{}));
        }
    }
    /**
     * Holder for the int create: invoke boxes charCode as the single argument to invokeObjectFunc.
     */
    public static final class CreateHolderInt extends FpcBaseProcVarType{
        public CreateHolderInt(TMethod impl) {
            super(impl);
        }

        public CreateHolderInt(){
            super();
        }

        public CreateHolderInt(Object handle, String methodName, Class[] parameterTypes) {
            super(handle, methodName, parameterTypes);
        }

        public TPlTableCharset invoke(int charCode) {
            return ((TPlTableCharset) invokeObjectFunc(new Object[]{charCode}));
        }
    }
    /**
     * Holder for the boolean create: invoke boxes user as the single argument to invokeObjectFunc.
     */
    public static final class CreateHolderBool extends FpcBaseProcVarType{
        public CreateHolderBool(TMethod impl) {
            super(impl);
        }

        public CreateHolderBool(){
            super();
        }

        public CreateHolderBool(Object handle, String methodName, Class[] parameterTypes) {
            super(handle, methodName, parameterTypes);
        }

        public TPlTableCharset invoke(boolean user) {
            return ((TPlTableCharset) invokeObjectFunc(new Object[]{user}));
        }
    }

    static {
        // Runs once when the class is initialised; the helper it calls has an empty body here.
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {
    }

}
