package ObnoRix.Base;
import java.io.InputStream;
import java.util.Date;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.system;

public final class SBUtils {
    static TElCustomExceptionHandler G_DefaultExceptionHandler;
    static TElCustomGlobalLogger G_DefaultGlobalLogger;
    static boolean G_DefaultGlobalLoggerOwned;

    /**
     * Parses an RFC 822 style date such as "Tue, 15 Nov 1994 08:12:31 GMT". Leading non-digits are
     * skipped. Then "15" becomes the day, "Nov" the month, "1994" the year, 08, 12 and 31 the
     * time, and "GMT" the zone text. A null or blank value returns the empty date.
     */
    public static final Date rfc822TimeToDateTime(String value) {
        DateTimeParserState State = DateTimeParserState.psDayOfWeek;
        char LastSC = (char)0;
        int Y = 0;
        int M = 0;
        int D = 0;
        int H = 0;
        int I = 0;
        int S = 0;
        boolean Err = false;
        String s = "";
        Date T = SBUtils.emptyDateTime();
        value = SBStrUtils.stringTrim(value);
        if ((value == null ? 0 : value.length()) != 0) {
            try {
                State = DateTimeParserState.psDayOfWeek;
                LastSC = (char)0;
                Y = 0;
                M = 0;
                D = 0;
                H = 0;
                I = 0;
                S = 0;
                Err = false;
                s = "";
                parse:
                for (int Idx = 1; Idx <= value.length(); Idx++) {
                    char C = value.charAt(Idx - 1);
                    // "not a digit" is tested as an unsigned comparison of (C - '0') against 10
                    boolean NotDigit = ((system.fpc_uchar_to_char(C) & 0xff) - (int)'0' ^ 0x80000000) >= -2147483638;
                    switch (State.fpcOrdinal()) {
                        case 0:
                            if (NotDigit) {
                                continue;
                            }
                            State = DateTimeParserState.psDay;
                            // the character is read again in the new state
                            Idx--;
                            break;

                        // The month name runs up to the first digit of the year. The collected
                        // text still holds the trailing blank, so it is trimmed before the lookup.
                        // An unknown name sets month 1 and flags an error.
                        case 2:
                            if (NotDigit) {
                                s = s + C;
                                break;
                            }
                            State = DateTimeParserState.psYear;
                            s = SBStrUtils.stringTrim(s);
                            M = SBUtils.convertWideStringMonthToInt(s) & 0xffff;
                            String[] ss = new String[1];
                            system.fpc_initialize_array_unicodestring(ss, 0);
                            ss[0] = s;
                            SBUtils.releaseString(ss);
                            s = ss[0];
                            if (M == 0) {
                                M = 1;
                                Err = true;
                            }
                            Idx--;
                            break;

                        case 1:
                        case 3:
                            if (C == (char)0x20 || C == (char)0x09) {
                                LastSC = C;
                                break;
                            }
                            // A day or year field ends only at the first non-blank character after
                            // a blank. That character is then read again as the start of the next
                            // field.
                            if (LastSC == (char)0) {
                                s = s + C;
                                break;
                            }
                            if (State.fpcOrdinal() == 1) {
                                State = DateTimeParserState.psMonth;
                                D = SBStrUtils.strToIntDef(s, 0) & 0xffff;
                                if (D < 1 || D > 31) {
                                    Err = true;
                                    D = 1;
                                }
                            }
                            else {
                                State = DateTimeParserState.psHour;
                                Y = SBStrUtils.strToIntDef(s, 0) & 0xffff;
                                // An out-of-range year is reset to 0, so the check at the end of
                                // parsing cannot succeed through the year.
                                if (Y < 1901 || Y > 10000) {
                                    Y = 0;
                                    Err = true;
                                }
                            }
                            LastSC = (char)0;
                            s = "";
                            Idx--;
                            break;

                        case 4:
                        case 5:
                        case 6:
                            if (C == (char)0x20 || C == (char)0x09 || C == (char)':') {
                                LastSC = C;
                                break;
                            }
                            if (LastSC == (char)0) {
                                s = s + C;
                                break;
                            }
                            switch (State.fpcOrdinal()) {
                                case 4:
                                    State = DateTimeParserState.psMinute;
                                    // The default of 24 turns a non-numeric hour into an error.
                                    // Minutes default to 60 for the same reason, but a non-numeric
                                    // second quietly becomes 0.
                                    H = SBStrUtils.strToIntDef(s, 24) & 0xffff;
                                    if (H > 23) {
                                        Err = true;
                                        H = 0;
                                    }
                                    break;

                                case 5:
                                    // Seconds are optional. If the minute was not followed by ':',
                                    // the next token is taken as the zone.
                                    State = LastSC != (char)':'
                                            ? DateTimeParserState.psZone
                                            : DateTimeParserState.psSecond;
                                    I = SBStrUtils.strToIntDef(s, 60) & 0xffff;
                                    if (I > 59) {
                                        Err = true;
                                        I = 0;
                                    }
                                    break;

                                default:
                                    State = DateTimeParserState.psZone;
                                    S = SBStrUtils.strToIntDef(s, 0) & 0xffff;
                                    if (S > 59) {
                                        S = 0;
                                        Err = true;
                                    }
                                    break;
                            }
                            LastSC = (char)0;
                            s = "";
                            Idx--;
                            break;

                        case 7:
                            // Zone text is collected up to the first blank after it. Text that
                            // follows is ignored.
                            if (C != (char)0x20 && C != (char)0x09) {
                                s = s + C;
                                break;
                            }
                            if (!SBStrUtils.stringIsEmpty(s)) {
                                break parse;
                            }
                            break;

                        default:
                            break;
                    }
                }
                TimeSpan TZ = TimeSpan.zero(TimeSpan.class);
                TimeSpan[] spans = new TimeSpan[1];
                spans[0] = TZ;
                SBUtils.parseTimeZone(s, spans);
                TZ = spans[0];
                // A date is built when parsing reached the zone field with no error, or whenever a
                // valid year was stored, so a bad day, month or time still yields a date with the
                // fallback values. If the input ends inside a field, that field is never stored:
                // "15 Nov 1994 08:12" leaves the minute at 0. Without a valid year and the zone
                // state, the empty date is returned.
                if ((State.fpcOrdinal() == 7 && !Err) || Y != 0) {
                    // java.util.Date takes the year minus 1900 and a 0-based month, and reads the
                    // fields in the JVM default time zone. The offset from getUTCOffsetDateTime
                    // and the parsed zone are then added to this local value.
                    Date TempDate = new Date((Y - 1900), (M - 1), D, H, I, S);
                    T = getUTCOffsetDateTime(TempDate).addTo(TZ.addTo(TempDate));
                }
            } finally {
                String[] ss = new String[1];
                system.fpc_initialize_array_unicodestring(ss, 0);
                ss[0] = value;
                SBUtils.releaseString(ss);
            }
        }
        return T;
    }

    /**
     * Returns a new array with the bytes in reverse order, for example {1,2,3} becomes {3,2,1}.
     * Null gives an empty array.
     */
    public static final byte[] rotateInteger(byte A[]) {
        int Pos = 0;
        byte[] EmptyBuf = new byte[0];
        byte[] R = (byte[]) system.fpc_setlength_dynarr_generic((byte[])(EmptyBuf), new byte[A != null? A.length : 0],false,true);
        for (Pos = (A != null? A.length : 0) - 1; Pos >= 0; Pos += (-1)) {
            R[(A != null? A.length : 0) - Pos - 1] = (byte) (A[Pos] & 0xff & 0xff);
        }
        return R;
    }

    public static final String safeStringFormat(String format, Object Args[]) {
        String Result = format;
        try {
            Result = SBStrUtils.format(format, Args);
        } catch (Throwable e) {
            // on failure the unformatted string is returned
        }

        return Result;
    }

    public static final String sbBoolToStr(boolean value) {
        String sbBoolToStr;
        if (!(value)) {
            sbBoolToStr = "false";
        }
        else {
            sbBoolToStr = "true";
        }
        return sbBoolToStr;
    }

    /**
     * A null input counts as empty. The result is always a fresh array of the combined length.
     */
    public static final byte[] sbConcatArrays(byte Buf1[], byte Buf2[]) {

        byte[] EmptyBuf = new byte[0];
        int Len1 = 0;
        int Len2 = 0;
        byte[] Result = (byte[]) system.fpc_setlength_dynarr_generic((byte[])(EmptyBuf), new byte[((Buf1 != null ? Buf1.length : 0 ) + (Buf2 != null ? Buf2.length : 0 ))],false,true);
        Len1 = (Buf1 != null? Buf1.length : 0);
        Len2 = (Buf2 != null? Buf2.length : 0);
        if (Len1 > 0) {
            SBUtils.sbMove(Buf1, 0,Result, 0, Len1);
        }

        if (Len2 > 0) {
            SBUtils.sbMove(Buf2, 0,Result, Len1, Len2);
        }

        return Result;
    }

    public static final byte[] sbConcatMultipleArrays(byte[][] Buffers) {
        int TotalLen = 0;
        byte[] EmptyBuf = new byte[0];
        int I = 0;
        int Offset = 0;
        int Len = 0;
        // A null outer array or a null entry counts as zero length. A Len of 0 makes sbMove a
        // no-op, so null entries are never read.
        for (I = 0; I <= (Buffers != null? Buffers.length : 0 ) - 1; I++) {
            TotalLen = TotalLen + (Buffers[I] != null? Buffers[I].length : 0);
        }

        byte[] Result = (byte[]) system.fpc_setlength_dynarr_generic((byte[])(EmptyBuf), new byte[TotalLen],false,true);
        Offset = 0;
        for (I = 0; I <= (Buffers != null? Buffers.length : 0 ) - 1; I++) {
            Len = (Buffers[I] != null? Buffers[I].length : 0);
            SBUtils.sbMove(Buffers[I], 0,Result, Offset, Len);
            Offset = Offset + Len;
        }

        return Result;
    }

    public static final Date sbEncodeDateTime(int Year, int Month, int Day, int Hour, int Minute, int Second, int Millisecond) {
        Date Result = (new Date((Year - 1900), (Month - 1), Day, Hour, Minute, Second));
        return Result;
    }

    public static final void sbMove(byte Source[], int Src, byte Dest[], int Dst, int Len) {
        if (Len > 0) {
            // Comparing length - Src with Len, rather than Src + Len with the length, avoids int
            // overflow. For example, with a length of 10, Src 8 and Len 3, the error reports range
            // [8, 10] against bounds [0, 9]. A Len of 0 or less does nothing, even with null
            // arrays.
            if (Src < 0 || (Source != null? Source.length : 0) - Src < Len) {
                throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]",
                        Src, Src + Len - 1, (Source != null? Source.length : 0 ) - 1);
            }

            else if (Dst < 0 || (Dest != null? Dest.length : 0) - Dst < Len) {
                throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]",
                        Dst, Dst + Len - 1, (Dest != null? Dest.length : 0 ) - 1);
            }

            System.arraycopy(Source, Src, Dest, Dst, Len);
        }
    }

    public static final boolean sbSameDate(Date date1, Date date2) {
        // Only the whole-day part of the OLE date values is compared, so the time of day is
        // ignored.
        return Math.floor(SBUtils.dateTimeToOADate(date2)) == Math.floor(SBUtils.dateTimeToOADate(date1));
    }

    public static final boolean sbSameDateTime(Date date1, Date date2) {
        return date1.compareTo(date2) == 0;
    }

    public static final boolean sbSameTime(Date date1, Date date2) {
        // Milliseconds and the date part are not compared.
        return date2.getHours() == date1.getHours() && date2.getMinutes() == date1.getMinutes() && date2.getSeconds() == date1.getSeconds();
    }

    public static final boolean sbStrToBool(String value) {
        boolean sbStrToBool;
        sbStrToBool = SBStrUtils.stringEquals(value, "true");
        return sbStrToBool;
    }

    public static final void setArrayListSize(ArrayList List, int Size) {
        int I = 0;
        if (Size >= 0) {
            // Shrinking drops entries from the end. Growing pads with null entries. A negative
            // Size leaves the list unchanged.
            if (List.getCount() > Size) {
                while (List.getCount() > Size) {
                    List.remove(List.getCount() - 1);
                }

            }

            else {
                for (I = List.getCount(); I <= Size - 1; I += 1) {
                    List.add((byte[]) null);
                }

            }

        }

    }

    public static final void setByte(int A[], int Pos, byte B) {
        int ByteIdx = Pos % 4;
        Pos /= 4;
        byte[] dwBytes = SBUtils.getByteArrayFromDWordLE(A[Pos]);
        dwBytes[ByteIdx] = (byte) (B & 0xff & 0xff);
        A[Pos] = SBUtils.getInt32(dwBytes,0);
    }

    public static final void setByteInInt64Arr(long A[], int Pos, byte B) {
        int idx = Pos / 8;
        int nby = (Pos % 8) << 3;
        // The old byte is XOR-ed out and the new one XOR-ed in at bit offset (Pos % 8) * 8. For
        // example, Pos 11 targets element 1 at shift 24. The byte is widened to long before
        // shifting, so shifts up to 56 work.
        A[idx] = (((A[idx] ^ ((A[idx] >>> nby & 255) << nby))) ^ (((long) (B & 0xff & 0xff)) << nby));
    }

    public static final void setByteInUInt32Arr(int A[], int Pos, byte B) {
        int idx = Pos / 4;
        int nby = (Pos % 4) << 3;
        // Byte Pos % 4 sits at bits (Pos % 4) * 8 of element Pos / 4. For example, Pos 6 targets
        // element 1, bits 16 to 23.
        A[idx] = (((A[idx] ^ ((A[idx] >>> nby & 255) << nby))) ^ ((B & 0xff & 0xff) << nby));
    }

    public static final void setByteInWCharArr(char A[], int Pos, byte B) {
        int idx = 0;
        idx = Pos / 2;
        byte[] wBytes = SBUtils.getByteArrayFromWordLE((short) A[idx]);
        wBytes[Pos % 2] = (byte) (B & 0xff & 0xff);
        A[idx] = system.fpc_char_to_uchar((byte) (SBUtils.getInt16(wBytes,0) & 65535 & 0xff));
    }

    public static final void setByteInWordArr(short A[], int Pos, byte B) {
        int idx = Pos / 2;
        // Pos % 2 picks the low (0) or high (1) byte of element Pos / 2.
        int nby = (Pos % 2) << 3;
        A[idx] = (short) (((((A[idx] & 65535 ^ (((A[idx] & 65535) >>> nby & 255) << nby))) ^ ((B & 0xff & 0xff) << nby)) & 65535) & 65535);
    }

    public static final void setDefaultExceptionHandler(TElCustomExceptionHandler value) {
        TElCustomExceptionHandler Prev = null;
        Prev = G_DefaultExceptionHandler;
        G_DefaultExceptionHandler = value;
        // The previous handler is always freed, whoever created it. The new one is installed
        // first, so the global is never left pointing at the freed object.
        if (Prev != null) {
            Object[] LocObj = new Object[]{Prev};
            SBUtils.freeAndNil(LocObj);
            Prev = (TElCustomExceptionHandler) LocObj[0];
        }

    }

    public static final void setDefaultGlobalLogger(TElCustomGlobalLogger logger, boolean Owned) {
        TElCustomGlobalLogger Prev = null;
        Prev = G_DefaultGlobalLogger;
        G_DefaultGlobalLogger = logger;
        // The owned flag is read before it is overwritten, so only a logger owned under the
        // previous call is unregistered and freed.
        if (Prev != null && G_DefaultGlobalLoggerOwned) {
            SBUtils.unregisterGlobalObject(Prev);
            Object[] LocObj = new Object[]{Prev};
            SBUtils.freeAndNil(LocObj);
            Prev = (TElCustomGlobalLogger) LocObj[0];
        }

        // Ownership is recorded only after any previous logger has been released.
        G_DefaultGlobalLoggerOwned = Owned;
        if (Owned && logger != null) {
            SBUtils.registerGlobalObject((logger));
        }

    }

    public static final void setLicenseKey(String LicKey) {
        // A revoked key is ignored without any error.
        if (!SBRevokedKeys.isKeyRevoked(LicKey)) {
            SBUtils.swSSetLicenseKey(LicKey);
        }

    }

    public static final void strCopyTo(String Str, int Source, char[] Dest, int DestStart, int Count) {
        int I = 0;
        if (Count != 0) {
            // Source is a 1-based position in Str
            for (I = 0; I <= Count - 1; I++) {
                Dest[I + DestStart] = Str.charAt(I + Source - 1);
            }

        }
    }

    public static final boolean strHasOnlyDigitsAndZ(String Str) {
        boolean strHasOnlyDigitsAndZ;
        int I = 0;
        // An empty string gives false. Only an uppercase 'Z' is allowed besides digits.
        if (SBStrUtils.stringIsEmpty(Str)) {
            strHasOnlyDigitsAndZ = false;
        }

        else {
            strHasOnlyDigitsAndZ = true;
            for (I = 1;I <= (Str == null? 0 : Str.length()); I++) {
                // unsigned test: the character is not a decimal digit
                if (((system.fpc_uchar_to_char(Str.charAt(I - 1)) & 0xff) - (int)'0' ^ 0x80000000) >= -2147483638 && Str.charAt(I - 1) != (char)'Z') {
                    strHasOnlyDigitsAndZ = false;
                    return strHasOnlyDigitsAndZ;
                }

            }

        }

        return strHasOnlyDigitsAndZ;
    }

    public static final boolean strToDigest128(String s, TMessageDigest128 Dgst) {
        boolean strToDigest128;
        int I = 0;
        int J = 0;
        if ((s == null ? 0 : s.length()) != 32) {
            strToDigest128 = false;
        }
        else {
            // Each 8-character hex group is parsed with a "$" prefix and passed through swapInt32
            // before being stored. If parsing fails, fields already written keep their new values
            // while false is returned.
            for (I = 0;I <= 3; I++) {
                String Part = SBStrUtils.stringSubstring(s, (I << 3 )+ 1,8);
                try {
                    J = SBUtils.swapInt32(SBStrUtils.strToInt("$" + Part));
                    switch (I) {
                        case 0:
                            Dgst.A = J;
                       break;

                        case 1:
                            Dgst.B = J;
                       break;

                        case 2:
                            Dgst.C = J;
                       break;

                        case 3:
                            Dgst.D = J;
                       break;

                        default:
                    }
                } catch (Exception e) {
                    // The default handler decides whether to rethrow. Otherwise the string is
                    // rejected.
                    if (SBUtils.defaultExceptionHandler(e)) {
                        throw e;
                    }
                    strToDigest128 = false;
                    return strToDigest128;
                }
            }

            strToDigest128 = true;
        }

        return strToDigest128;
    }

    public static final boolean strToDigest160(String s, TMessageDigest160 Dgst) {
        boolean strToDigest160;
        int I = 0;
        int J = 0;
        if ((s == null ? 0 : s.length()) != 40) {
            strToDigest160 = false;
        }
        else {
            // Five groups of 8 hex characters fill A to E.
            for (I = 0;I <= 4; I++) {
                String Part = SBStrUtils.stringSubstring(s, (I << 3 )+ 1,8);
                try {
                    J = SBUtils.swapInt32(SBStrUtils.strToInt("$" + Part));
                    switch (I) {
                        case 0:
                            Dgst.A = J;
                       break;

                        case 1:
                            Dgst.B = J;
                       break;

                        case 2:
                            Dgst.C = J;
                       break;

                        case 3:
                            Dgst.D = J;
                       break;

                        case 4:
                            Dgst.E = J;
                       break;

                        default:
                    }
                } catch (Exception e) {
                    if (SBUtils.defaultExceptionHandler(e)) {
                        throw e;
                    }
                    strToDigest160 = false;
                    return strToDigest160;
                }
            }

            strToDigest160 = true;
        }

        return strToDigest160;
    }

    public static final byte[] streamToBuffer(InputStream stream, int Count) {

        int maxInc = 65536;
        byte[] EmptyBuf = new byte[0];
        byte[] Result = new byte[0];
        byte[] buf = (byte[]) system.fpc_setlength_dynarr_generic((byte[])(EmptyBuf), new byte[maxInc],false,true);
        int Loaded = 0;
        int LdRes = 0;
        // A Count of 0 means read until end of stream, limited to Integer.MAX_VALUE bytes.
        if (Count == 0) {
            Count = (int) 0x7FFFFFFF;
        }

        Loaded = 0;
        LdRes = 0;
        while (Count > 0 && LdRes != -1) {
            try {
                // Reads at most 64 KiB per call. The result is regrown by each chunk's size, so it
                // always has exactly Loaded bytes.
                LdRes = stream.read(buf, 0, (int) min((long) Count, buf != null ? buf.length : 0));
            } catch (Exception e) {
                // If the handler does not rethrow, the error is treated as end of stream and the
                // bytes read so far are returned.
                if (SBUtils.defaultExceptionHandler(e)) {
                    throw sneakyRethrow(e);
                }
                LdRes = -1;
            }

            if (LdRes <= 0) {
                continue;
            }

            Result = (byte[]) system.fpc_setlength_dynarr_generic((byte[])(Result), new byte[(Result != null? Result.length : 0) + LdRes],false,true);
            SBUtils.sbMove(buf, 0,Result, Loaded, LdRes, false);
            Count = Count - LdRes;
            Loaded = Loaded + LdRes;
        }

        return Result;
    }

    public static final String stringOfAnsiString(AnsistringClass Buf) {
        String Result = null;
        byte[] B = new byte[0];
        String Str = system.fpc_ansistr_to_unicodestr(Buf);
        // An empty ANSI string returns "" without converting through bytes.
        if ((Str == null? 0 : Str.length()) > 0) {
            B = SBUtils.bytesOfAnsiString(Buf);
            Result = SBUtils.stringOfBytes(B);
            byte[][] Arr = new byte[1][];
            system.fpc_initialize_array_dynarr(Arr, 0);
            Arr[0] = B;
            SBUtils.releaseArray(Arr);
        }

        else {
            Result = "";
        }

        return Result;
    }
}// end SBUtils
