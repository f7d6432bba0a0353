/*
 * Converts tar header records between field arrays and raw bytes, and converts the numbers stored
 * in them. fillItem sizes every field array of an entry's base and UStar headers. baseHeaderToByte
 * and uStarHeaderToByte then lay those fields out at fixed offsets in a 257-byte block and an
 * 88-byte block. byteToBaseHeader and byteToUStarHeader copy the same offsets back into arrays
 * that must already be sized. dec2Oct and oct2Dec convert between numbers and space-padded octal
 * text, and truncArray strips trailing zero bytes.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public final class SBTar
{
    /**
     * Length of the base block: LinkName starts at 157 and fillItem makes it 100 bytes, so 157 +
     * 100 = 257.
     */
    public static final short BaseSize = (short) 257;

    public static final String SErrorOpenFile = "TAR file can't be open";
    public static final String SErrorCreateTarFile = "TAR file can't be created";
    public static final String SErrorCreateFile = "File can't be created";
    public static final String SErrorIndexFile = "Out of TAR library index";
    public static final String SErrorRepos = "Out of TAR";
    public static final String SErrorRead = "Error while reading file";
    public static final String SErrorWrite = "Error while writing file";
    public static final String SErrorAttr = "Error while setting file attributes";

    /**
     * Thrown by oct2Dec when a character is not an octal digit, a space or NUL.
     */
    public static final String SErrorCorrupted = "Corrupted data";
    static final short TAR_BUFFER_SIZE = 10240;


    /**
     * Eight characters, the width fillItem gives the UStar Magic field.
     */
    public static final String TarMagic = "ustar   ";
    /**
     * Length of the UStar block: DevMinor starts at 80 and is 8 bytes, so 80 + 8 = 88.
     */
    public static final byte UStarSize = 88;




    /**
     * The 257-byte result starts zeroed, so bytes no field covers stay 0. Fields go at Name 0,
     * Mode 100, UID 108, GID 116, Size 124, MTime 136, CheckSum 148, Link 156 and LinkName 157.
     * Each copy count is that field's own length, so fields sized by fillItem fill the block
     * exactly, and a null field gets a count of 0.
     */
    public static final byte[] baseHeaderToByte(TElBaseTarHeaderLow baseHeader)
    {
        byte[] linkName;
        TElBaseTarHeaderLow baseHeader0 = new TElBaseTarHeaderLow();
        baseHeader.fpcDeepCopy(baseHeader0);
        byte[] empty = new byte[0];
        byte[] result = (byte[]) system.fpc_setlength_dynarr_generic(empty, new byte[BaseSize], false, true);
        SBUtils.sbMove(baseHeader0.Name, 0, result, 0, baseHeader0.Name != null ? baseHeader0.Name.length : 0);
        SBUtils.sbMove(baseHeader0.Mode, 0, result, 100, baseHeader0.Mode != null ? baseHeader0.Mode.length : 0);
        SBUtils.sbMove(baseHeader0.UID, 0, result, 108, baseHeader0.UID != null ? baseHeader0.UID.length : 0);
        SBUtils.sbMove(baseHeader0.GID, 0, result, 116, baseHeader0.GID != null ? baseHeader0.GID.length : 0);
        SBUtils.sbMove(baseHeader0.Size, 0, result, 124, baseHeader0.Size != null ? baseHeader0.Size.length : 0);
        SBUtils.sbMove(baseHeader0.MTime, 0, result, 136, baseHeader0.MTime != null ? baseHeader0.MTime.length : 0);
        SBUtils.sbMove(baseHeader0.CheckSum, 0, result, 148, baseHeader0.CheckSum != null ? baseHeader0.CheckSum.length : 0);
        SBUtils.sbMove(baseHeader0.Link, 0, result, 156, baseHeader0.Link != null ? baseHeader0.Link.length : 0);
        SBUtils.sbMove(baseHeader0.LinkName, 0, result, 157, (linkName = baseHeader0.LinkName) != null ? linkName.length : 0);
        return result;
    }

    /**
     * Reverse of baseHeaderToByte: reads the same offsets into result's existing arrays, copying
     * as many bytes as each array holds. The arrays must be sized first, as fillItem does, and
     * data then needs at least 257 bytes; a null field gets a count of 0 and stays null.
     */
    public static final void byteToBaseHeader(byte[] data, TElBaseTarHeaderLow result)
    {
        byte[] linkName;
        SBUtils.sbMove(data, 0, result.Name, 0, result.Name != null ? result.Name.length : 0);
        SBUtils.sbMove(data, 100, result.Mode, 0, result.Mode != null ? result.Mode.length : 0);
        SBUtils.sbMove(data, 108, result.UID, 0, result.UID != null ? result.UID.length : 0);
        SBUtils.sbMove(data, 116, result.GID, 0, result.GID != null ? result.GID.length : 0);
        SBUtils.sbMove(data, 124, result.Size, 0, result.Size != null ? result.Size.length : 0);
        SBUtils.sbMove(data, 136, result.MTime, 0, result.MTime != null ? result.MTime.length : 0);
        SBUtils.sbMove(data, 148, result.CheckSum, 0, result.CheckSum != null ? result.CheckSum.length : 0);
        SBUtils.sbMove(data, 156, result.Link, 0, result.Link != null ? result.Link.length : 0);
        SBUtils.sbMove(data, 157, result.LinkName, 0, (linkName = result.LinkName) != null ? linkName.length : 0);
    }

    /**
     * Offsets count from the start of data, with Magic at 0 up to DevMinor at 80, so data must
     * begin at the UStar block rather than the base block. Counts are the destination lengths, so
     * fillItem must have run first.
     */
    public static final void byteToUStarHeader(byte[] data, TElUStarTarHeaderLow result)
    {
        byte[] devMinor;
        SBUtils.sbMove(data, 0, result.Magic, 0, result.Magic != null ? result.Magic.length : 0);
        SBUtils.sbMove(data, 8, result.UName, 0, result.UName != null ? result.UName.length : 0);
        SBUtils.sbMove(data, 40, result.GName, 0, result.GName != null ? result.GName.length : 0);
        SBUtils.sbMove(data, 72, result.DevMajor, 0, result.DevMajor != null ? result.DevMajor.length : 0);
        SBUtils.sbMove(data, 80, result.DevMinor, 0, (devMinor = result.DevMinor) != null ? devMinor.length : 0);
    }

    /**
     * Writes num in octal, most significant digit first, then left-pads with spaces to size
     * characters; a longer result is not cut. Example: dec2Oct(8, 4) takes 8 % 8 = 0 giving "0",
     * shifts to 1, takes 1 giving "10", then pads to "  10". A num of 0 yields only spaces.
     */
    public static final String dec2Oct(long num, int size)
    {
        String result = "";
        while (num != 0)
        {
            String[] digitParts = new String[1];
            system.fpc_initialize_array_unicodestring(digitParts, 0);
            digitParts[0] = result;
            // The new digit goes in front, since the lowest digits come out first.
            system.fpc_unicodestr_concat(digitParts, SBStrUtils.intToStr((long) (num % 8)), result);
            result = digitParts[0];
            // The unsigned shift divides by 8 and lets a negative num, read as unsigned, still
            // reach 0 and end the loop.
            num = num >>> 3;
        }
        while ((result == null ? 0 : result.length()) < size)
        {
            String[] padParts = new String[1];
            system.fpc_initialize_array_unicodestring(padParts, 0);
            padParts[0] = result;
            system.fpc_unicodestr_concat(padParts, " ", result);
            result = padParts[0];
        }
        return result;
    }

    /**
     * Widths are 100, 8, 8, 8, 12, 12, 8, 1 and 100 for the base fields (257 in all) and 8, 32,
     * 32, 8 and 8 for UStar (88). The byteTo methods copy exactly these lengths, so this must run
     * before them, and item.Base and item.UStar must not be null.
     */
    public static final void fillItem(TElTarEntryLow item)
    {
        TElBaseTarHeaderLow nameHeader = item.Base;
        nameHeader.Name = (byte[]) system.fpc_setlength_dynarr_generic(nameHeader.Name, new byte[100], false, true);
        TElBaseTarHeaderLow modeHeader = item.Base;
        modeHeader.Mode = (byte[]) system.fpc_setlength_dynarr_generic(modeHeader.Mode, new byte[8], false, true);
        TElBaseTarHeaderLow uidHeader = item.Base;
        uidHeader.UID = (byte[]) system.fpc_setlength_dynarr_generic(uidHeader.UID, new byte[8], false, true);
        TElBaseTarHeaderLow gidHeader = item.Base;
        gidHeader.GID = (byte[]) system.fpc_setlength_dynarr_generic(gidHeader.GID, new byte[8], false, true);
        TElBaseTarHeaderLow sizeHeader = item.Base;
        sizeHeader.Size = (byte[]) system.fpc_setlength_dynarr_generic(sizeHeader.Size, new byte[12], false, true);
        TElBaseTarHeaderLow mTimeHeader = item.Base;
        mTimeHeader.MTime = (byte[]) system.fpc_setlength_dynarr_generic(mTimeHeader.MTime, new byte[12], false, true);
        TElBaseTarHeaderLow checkSumHeader = item.Base;
        checkSumHeader.CheckSum = (byte[]) system.fpc_setlength_dynarr_generic(checkSumHeader.CheckSum, new byte[8], false, true);
        TElBaseTarHeaderLow linkHeader = item.Base;
        linkHeader.Link = (byte[]) system.fpc_setlength_dynarr_generic(linkHeader.Link, new byte[1], false, true);
        TElBaseTarHeaderLow linkNameHeader = item.Base;
        linkNameHeader.LinkName = (byte[]) system.fpc_setlength_dynarr_generic(linkNameHeader.LinkName, new byte[100], false, true);
        TElUStarTarHeaderLow magicHeader = item.UStar;
        magicHeader.Magic = (byte[]) system.fpc_setlength_dynarr_generic(magicHeader.Magic, new byte[8], false, true);
        TElUStarTarHeaderLow uNameHeader = item.UStar;
        uNameHeader.UName = (byte[]) system.fpc_setlength_dynarr_generic(uNameHeader.UName, new byte[32], false, true);
        TElUStarTarHeaderLow gNameHeader = item.UStar;
        gNameHeader.GName = (byte[]) system.fpc_setlength_dynarr_generic(gNameHeader.GName, new byte[32], false, true);
        TElUStarTarHeaderLow devMajorHeader = item.UStar;
        devMajorHeader.DevMajor = (byte[]) system.fpc_setlength_dynarr_generic(devMajorHeader.DevMajor, new byte[8], false, true);
        TElUStarTarHeaderLow devMinorHeader = item.UStar;
        devMinorHeader.DevMinor = (byte[]) system.fpc_setlength_dynarr_generic(devMinorHeader.DevMinor, new byte[8], false, true);
    }

    /**
     * Spaces are skipped wherever they occur, a NUL ends the number early, and any other non-octal
     * character throws EElTarErrorLow with SErrorCorrupted. Null or empty input gives 0. Example:
     * "  17" skips two spaces, reads 1, then 1 * 8 + 7 = 15.
     */
    public static final long oct2Dec(String oct)
    {
        long value = 0;
        int length = oct == null ? 0 : oct.length();
        if (length >= 1)
        {
            int index = -1;
            do
            {
                index++;
                if (oct.charAt(index) == 0)
                {
                    return value;
                }
                if (!((oct.charAt(index) == 32) || ((oct.charAt(index) >= '0') && (oct.charAt(index) <= '7'))))
                {
                    throw new EElTarErrorLow(SErrorCorrupted);
                }
                // spaces are padding and carry no digit
                if (oct.charAt(index) != 32)
                {
                    // Shifting left by 3 multiplies the running value by 8 before the digit is
                    // added.
                    value = ((value << 3) + oct.charAt(index)) - '0';
                }
            }
            while (!(length <= index + 1));
        }
        return value;
    }

    /**
     * Scans back from the end past zero bytes and returns the prefix before them; zeros earlier in
     * the array are kept. Example: {0x41, 0x00, 0x00} gives {0x41}. All-zero, empty or null input
     * gives an empty array.
     */
    public static final byte[] truncArray(byte[] withZero)
    {
        byte[] empty = new byte[0];
        int lastIndex = (withZero != null ? withZero.length : 0) - 1;
        while (!((lastIndex < 0) || ((withZero[lastIndex] & (int) 0x000000FF & 0x000000FF) != 0)))
        {
            lastIndex--;
        }
        byte[] result = (byte[]) system.fpc_setlength_dynarr_generic(empty, new byte[lastIndex + 1], false, true);
        SBUtils.sbMove(withZero, 0, result, 0, result != null ? result.length : 0);
        return result;
    }

    /**
     * Same scheme as baseHeaderToByte for the 88-byte UStar block: Magic 0, UName 8, GName 40,
     * DevMajor 72, DevMinor 80. This is the layout byteToUStarHeader reads back.
     */
    public static final byte[] uStarHeaderToByte(TElUStarTarHeaderLow uStarHeader)
    {
        byte[] devMinor;
        TElUStarTarHeaderLow uStarHeader0 = new TElUStarTarHeaderLow();
        uStarHeader.fpcDeepCopy(uStarHeader0);
        byte[] empty = new byte[0];
        byte[] result = (byte[]) system.fpc_setlength_dynarr_generic(empty, new byte[UStarSize], false, true);
        SBUtils.sbMove(uStarHeader0.Magic, 0, result, 0, uStarHeader0.Magic != null ? uStarHeader0.Magic.length : 0);
        SBUtils.sbMove(uStarHeader0.UName, 0, result, 8, uStarHeader0.UName != null ? uStarHeader0.UName.length : 0);
        SBUtils.sbMove(uStarHeader0.GName, 0, result, 40, uStarHeader0.GName != null ? uStarHeader0.GName.length : 0);
        SBUtils.sbMove(uStarHeader0.DevMajor, 0, result, 72, uStarHeader0.DevMajor != null ? uStarHeader0.DevMajor.length : 0);
        SBUtils.sbMove(uStarHeader0.DevMinor, 0, result, 80, (devMinor = uStarHeader0.DevMinor) != null ? devMinor.length : 0);
        return result;
    }
    
}
