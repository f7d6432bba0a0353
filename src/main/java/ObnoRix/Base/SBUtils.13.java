package ObnoRix.Base;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.system;

public final class SBUtils {
   static ReentrantReadWriteLock GlobalObjectListCS;
   static byte[] HexSyms;
   static String[] MonthStr;
   static String[] DayOfWeekStr;
   public static ArrayList GlobalObjectList;
   static boolean G_SwSLicenseSet;

   /**
    * Reverses the byte order, so 0x11223344 becomes 0x44332211.
    */
   public static final int swapUInt32(int value) {
      return ((value << 8) & 0xff0000) | (value << 24) | ((value >>> 8) & 0xff00) | (value >>> 24);
   }

   static public final void swapUInt16(short a, byte[][] result) {
      int value = a & 0xffff;
      // The bytes are stored most significant first, so 0x1234 gives {0x12,0x34}. A 2-byte array
      // is reused.
      if ((result[0] == null ? 0 : result[0].length) != 2) {
         result[0] = (byte[]) system.fpc_setlength_dynarr_generic(result[0], new byte[2], false, true);
      }
      result[0][0] = (byte) ((value >>> 8) & 0xff);
      result[0][1] = (byte) (value & 0xff);
   }

   public static final Date systemDateTimeToLocalDateTime(Date dateTime) {
      return getUTCOffsetDateTime(dateTime).addTo(dateTime);
   }

   public static final String systemDateTimeToRFC822DateTimeString(Date dateTime) {
      Date dt;
      // A zero date is replaced by the current moment, which is used without the UTC offset shift.
      if (dateTimeToOADate(dateTime) == 0.0D) {
         dt = new Date();
      }
      else
         dt = systemDateTimeToLocalDateTime(dateTime);

      return localDateTimeToRFC822DateTimeString(dt);
   }

   public static final int tickDiff(int startTickCount, int endTickCount) {
      startTickCount += 0x80000000;
      endTickCount += 0x80000000;
      // Adding 0x80000000 to both flips the sign bit, so the signed comparisons below order the
      // values as unsigned counts. Both branches yield end minus start modulo 2^32; for example,
      // start 0xFFFFFFF0 and end 0x10 give 32.
      if (startTickCount >= endTickCount) { // unsigned comparison; start > end means the counter wrapped around
         if (startTickCount > endTickCount) {
            return -1 - startTickCount + endTickCount + 1;
         }
         else {
            return 0;
         }
      }
      else {
         return endTickCount - startTickCount;
      }
   }

   public static final byte[] trimLeadingZeros(byte[] value) {
      byte[] result = new byte[0];
      int zeroCount;
      if (value == null) {
         zeroCount = 0;
      }
      else {
         zeroCount = value.length;
      }
      int i = 0;
      // An all-zero or null input gives an empty array, and {0,0,5,0} gives {5,0}.
      while ((i < zeroCount) && ((value[(i)] & 0xff) == 0)) {
         i++;
      }
      result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[zeroCount - i], false, true);
      sbMove(value, i, result, 0, result == null ? 0 : result.length);
      return result;
   }

   public static final String trimSpaces(String s) {
      int num2;
      String resultset = "";
      if (s == null) {
         num2 = 0;
      }
      else {
         num2 = s.length();
      }
      if (num2 >= 1) {
         int index = 0;
         do {
            index++;
            int i = index;
            // only hexadecimal digits are kept
            int c = system.fpc_uchar_to_char(s.charAt(i - 1)) & 0xff;
            // Spaces are not the only thing removed; any non-hex character is dropped. For
            // example, "0a 1B:zz" gives "0a1B". Null or empty input gives "".
            if ((c >= '0' && c <= '9') || (c >= 'A' && c <= 'F') || (c >= 'a' && c <= 'f')) {
               {
                  String[] Switchtmp0 = new String[1];
                  system.fpc_initialize_array_unicodestring(Switchtmp0, 0);
                  Switchtmp0[0] = resultset;
                  system.fpc_unicodestr_concat(Switchtmp0, resultset, system.fpc_uchar_to_unicodestr((char) (s.charAt(i - 1))));
                  resultset = Switchtmp0[0];
               }
            }
         }
         while (num2 > index);
      }
      return resultset;
   }

   public static final byte[] trimTrailingZeros(byte[] value) {
      byte[] result = new byte[0];
      int i = (value == null ? 0 : value.length) - 1;
      // The loop stops at index 0, so the first byte is always kept. For example, {5,0,0} gives
      // {5} and {0,0} gives {0}. Null input gives an empty array.
      while ((i > 0) && ((value[(i)] & 0xff) == 0)) {
         i--;
      }
      result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[i + 1], false, true);
      sbMove(value, 0, result, 0, result == null ? 0 : result.length);
      return result;
   }

   public static final byte[] trimZeros(byte[] value) {
      int zeroCount;
      if (value == null) {
         zeroCount = 0;
      }
      else {
         zeroCount = value.length;
      }
      int i = 0;
      while ((i < zeroCount) && ((value[(i)] & 0xff) == 0)) {
         i++;
      }
      return cloneArray(value, i, zeroCount - i);
   }

   public static final String universalDateTimeToRFC822DateTimeString(Date dateTime) {
      // A zero OLE date stands for "now".
      if (dateTimeToOADate(dateTime) == 0.0D) {
         dateTime = utcNow();
      }
      short[] year = new short[1];
      short[] month = new short[1];
      short[] day = new short[1];
      short[] hour = new short[1];
      short[] minute = new short[1];
      short[] second = new short[1];
      short[] msec = new short[1];
      SBStrUtils.decodeDateTime(dateTime, year, month, day, hour, minute, second, msec);
      int y = year[0] & 0xffff & 0xffff;
      int m = month[0] & 0xffff & 0xffff;
      int d = day[0] & 0xffff & 0xffff;
      int h = hour[0] & 0xffff & 0xffff;
      int mi = minute[0] & 0xffff & 0xffff;
      int s = second[0] & 0xffff & 0xffff;
      // getDay counts from Sunday as 0, so DayOfWeekStr must start with Sunday.
      int wd = (dateTime.getDay()) & 0xffff;
      String[] Switchtmp0 = new String[1];
      system.fpc_initialize_array_unicodestring(Switchtmp0, 0);
      Switchtmp0[0] = "";
      String[] Switchtmp1 = new String[14];
      system.fpc_initialize_array_unicodestring(Switchtmp1, 0);
      Switchtmp1[0] = DayOfWeekStr[wd];
      Switchtmp1[1] = ", ";
      Switchtmp1[2] = SBStrUtils.intToStr(d);
      Switchtmp1[3] = " ";
      Switchtmp1[4] = MonthStr[m - 1];
      Switchtmp1[5] = " ";
      Switchtmp1[6] = SBStrUtils.intToStrPadLeft(y, 4, '0');
      Switchtmp1[7] = " ";
      Switchtmp1[8] = SBStrUtils.intToStrPadLeft(h, 2, '0');
      Switchtmp1[9] = ":";
      Switchtmp1[10] = SBStrUtils.intToStrPadLeft(mi, 2, '0');
      Switchtmp1[11] = ":";
      Switchtmp1[12] = SBStrUtils.intToStrPadLeft(s, 2, '0');
      // The offset is always written as +0000, so the input is treated as UTC.
      Switchtmp1[13] = " +0000";
      system.fpc_unicodestr_concat_multi(Switchtmp0, Switchtmp1);
      return Switchtmp0[0];
   }

   public static final Date unixTimeToDateTime(final long UnixTime) {
      return new Date(UnixTime);
   }

   public static final void unregisterGlobalObject(Object obj) {

      // The list and its lock are created on demand before locking. Only the first occurrence is
      // removed, and an absent object is ignored.
      initGlobalObjectList();
      GlobalObjectListCS.writeLock().lock();
      try {

         int pos = GlobalObjectList.indexOf(obj);
         if (pos >= 0) {
            GlobalObjectList.removeAt(pos);
         }
      }
      finally {
         GlobalObjectListCS.writeLock().unlock();
      }
   }

   public static final Date utcNow() {
      return dateTimeUtcNow();
   }

   public static final Date utcTimeToDate(String s, boolean UseCompactFormat) {
      Date result;
      int year;
      int month;
      int day;
      result = new Date(0);
      if (strHasOnlyDigitsAndZ(s)) {
         int pos;
         if (!(UseCompactFormat)) {
            pos = 0;
         }
         else
            pos = 2;
         // At least six characters are required, plus two for the four-digit year. A shorter
         // string, or one failing the digit check, gives new Date(0).
         if (6 + pos <= (s == null ? 0 : s.length())) {
            if (!(UseCompactFormat)) {
               //decimal chars to int
               year = SBStrUtils.sbDecStr2ToIntDef(s, 1, 0, true) & 0xffff;
               // A two-digit year below 50 is read as 20xx and anything else as 19xx, so "49"
               // gives 2049 and "50" gives 1950.
               if (year < 50) {
                  year = year + 2000;
               }
               else
                  year = year + 1900;
            }
            else
               year = SBStrUtils.sbDecStr4ToIntDef(s, 1, 0, true);

            month = SBStrUtils.sbDecStr2ToIntDef(s, 3 + pos, 1, true) & 0xffff;
            day = SBStrUtils.sbDecStr2ToIntDef(s, 5 + pos, 1, true) & 0xffff;
            // The Date is built in the default time zone, and unparsable month or day fields fall
            // back to 1.
            result = new Date(year - 1900, month - 1, day);
         }
         else
            result = new Date(0);
      }
      else
         result = new Date(0);

      return result;
   }

   public static final Date utcTimeToDateTime(String s, boolean UseCompactFormat) {
      java.util.Date result = null;

      Date d = utcTimeToDate(s, UseCompactFormat);
      Date t = utcTimeToTime(s, UseCompactFormat);

      result = new Date(d.getYear(), d.getMonth(), d.getDate(), t.getHours(), t.getMinutes(), t.getSeconds());

      return result;
   }

   public static final Date utcTimeToLocalTime(Date dateTime) {
      java.util.Date result = null;
      long timeinmsecs = dateTime.getTime();
      Calendar convertConfig = new GregorianCalendar();
      convertConfig.setTimeInMillis(timeinmsecs);
      // Both the zone and the DST offsets are taken at that instant in the default time zone. For
      // example, +1h and +1h DST shift the time by 2 hours.
      long tzoffset = convertConfig.get(Calendar.ZONE_OFFSET);
      long dstoffset = convertConfig.get(Calendar.DST_OFFSET);

      result = new Date(timeinmsecs + tzoffset + dstoffset);

      return result;
   }

   public static final Date utcTimeToTime(String s, boolean UseCompactFormat) {
      java.util.Date result;
      int hour;
      int min;
      int sec;
      result = new Date(0);
      if (strHasOnlyDigitsAndZ(s)) {
         int offset;
         if (!(UseCompactFormat)) {
            offset = 0;
         }
         else
            offset = 2;

         // Each time field is read only if the string reaches it, so "HH" alone gives minutes and
         // seconds of 0.
         if (8 + offset <= (s == null ? 0 : s.length())) {
            hour = SBStrUtils.sbDecStr2ToIntDef(s, 7 + offset, 0, true) & 0xffff;
         }
         else
            hour = 0;

         if (10 + offset <= (s == null ? 0 : s.length())) {
            min = SBStrUtils.sbDecStr2ToIntDef(s, 9 + offset, 0, true) & 0xffff;
         }
         else
            min = 0;

         if (12 + offset <= (s == null ? 0 : s.length())) {
            sec = SBStrUtils.sbDecStr2ToIntDef(s, 11 + offset, 0, true) & 0xffff;
         }
         else
            sec = 0;

         // Only the time fields matter here; the date part is a placeholder taken from the
         // deprecated constructor.
         result = new Date(1, 1, 1, hour, min, sec);
      }
      else
         result = new Date(0);

      return result;
   }

   public static final byte[] wideBytesOf(String s) throws UnsupportedEncodingException {
      // The string is encoded as UTF-16LE.
      return getBytesUTF16LEStr(s);
   }

   public static final String wideStringOf(byte[] b) {
      return getStringUTF16LE(b, 0, b == null ? 0 : b.length);
   }

   public static final byte[] zeroArray(int cnt) {
      byte[] tmp = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[cnt], false, true);
      fillChar(tmp, cnt, (byte) 0, 0);
      return tmp;
   }

   public static final void zeroMemory(byte[] p, int offset, int sizetoclear) {
      fillChar(p, sizetoclear, (byte) 0, offset);
   }

   public static final boolean binaryToDigest(byte[] Value, TMessageDigest160 ADigest) {
      return byteArrayToDigest160(Value, 0, ADigest);
   }

   public static final byte[] byteArrayToJByteArray(byte[] ba, int startIndex, int len) {
      byte[] jba = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[len], false, true);

      System.arraycopy(ba, startIndex, jba, 0, len);

      return jba;
   }

   public static final void checkLicenseKey(int productId) {
      swSCheckLicenseKey(productId);
   }

   public static final boolean compareHashes(byte[] Hash1, int Hash1Index, int Hash1Length, byte[] Hash2, int Hash2Index, int Hash2Length) {
      return intCompareHashes(Hash1, Hash1Index, Hash1Length, Hash2, Hash2Index, Hash2Length);
   }

   public static final boolean dateTimeIsLeapYear(Date date) {
      int year = dateTimeGetYear(date);
      return dateTimeIsLeapYear(year);
   }

   public static final String dateTimeToGeneralizedTime(Date dt, String time) {
      String result;
      String beforedot = "";

      int year = (dt.getYear() + 1900) & 0xffff;
      int month = (dt.getMonth() + 1) & 0xffff;
      int day = (dt.getDate()) & 0xffff;
      if (month >= 100) {
         month = month % 100;
      }
      if (day >= 100) {
         day = day % 100;
      }
      String syear = SBStrUtils.intToStr(year);
      String smonth = SBStrUtils.intToStr(month);
      String sday = SBStrUtils.intToStr(day);
      // The year is left-padded to at least four digits, while month, day, hour, minute and second
      // get one leading zero only when they have a single digit.
      while ((syear == null ? 0 : syear.length()) < 4) {
         String[] Switchtmp0 = new String[1];
         system.fpc_initialize_array_unicodestring(Switchtmp0, 0);
         Switchtmp0[0] = syear;
         system.fpc_unicodestr_concat(Switchtmp0, "0", syear);
         syear = Switchtmp0[0];
      }
      if ((smonth == null ? 0 : smonth.length()) == 1) {
         {
            String[] Switchtmp0 = new String[1];
            system.fpc_initialize_array_unicodestring(Switchtmp0, 0);
            Switchtmp0[0] = smonth;
            system.fpc_unicodestr_concat(Switchtmp0, "0", smonth);
            smonth = Switchtmp0[0];
         }
      }
      if ((sday == null ? 0 : sday.length()) == 1) {
         {
            String[] Switchtmp0 = new String[1];
            system.fpc_initialize_array_unicodestring(Switchtmp0, 0);
            Switchtmp0[0] = sday;
            system.fpc_unicodestr_concat(Switchtmp0, "0", sday);
            sday = Switchtmp0[0];
         }
      }
      String[] Switchtmp0 = new String[1];
      system.fpc_initialize_array_unicodestring(Switchtmp0, 0);
      Switchtmp0[0] = "";
      String[] Switchtmp3 = new String[3];
      system.fpc_initialize_array_unicodestring(Switchtmp3, 0);
      Switchtmp3[0] = syear;
      Switchtmp3[1] = smonth;
      Switchtmp3[2] = sday;
      system.fpc_unicodestr_concat_multi(Switchtmp0, Switchtmp3);
      beforedot = Switchtmp0[0];
      byte second = (byte) (dt.getSeconds() & 0xffff);
      // A leap second of 60 is clamped to 59 so the field stays valid.
      if (second > 59) {
         second = 59;
      }
      String shour = SBStrUtils.intToStr(dt.getHours());
      String sminute = SBStrUtils.intToStr(dt.getMinutes());
      String ssecond = SBStrUtils.intToStr(second);

      if ((shour == null ? 0 : shour.length()) == 1) {
         {
            String[] Switchtmp1 = new String[1];
            system.fpc_initialize_array_unicodestring(Switchtmp1, 0);
            Switchtmp1[0] = shour;
            system.fpc_unicodestr_concat(Switchtmp1, "0", shour);
            shour = Switchtmp1[0];
         }
      }
      if ((sminute == null ? 0 : sminute.length()) == 1) {
         {
            String[] Switchtmp1 = new String[1];
            system.fpc_initialize_array_unicodestring(Switchtmp1, 0);
            Switchtmp1[0] = sminute;
            system.fpc_unicodestr_concat(Switchtmp1, "0", sminute);
            sminute = Switchtmp1[0];
         }
      }
      if ((ssecond == null ? 0 : ssecond.length()) == 1) {
         {
            String[] Switchtmp1 = new String[1];
            system.fpc_initialize_array_unicodestring(Switchtmp1, 0);
            Switchtmp1[0] = ssecond;
            system.fpc_unicodestr_concat(Switchtmp1, "0", ssecond);
            ssecond = Switchtmp1[0];
         }
      }
      {
         String[] Switchtmp1 = new String[1];
         system.fpc_initialize_array_unicodestring(Switchtmp1, 0);
         Switchtmp1[0] = beforedot;
         String[] Switchtmp2 = new String[6];
         system.fpc_initialize_array_unicodestring(Switchtmp2, 0);
         Switchtmp2[0] = beforedot;
         // The caller's time string is inserted between the date and the hour. For example, year
         // 987, month 3, day 7, 05:06:09 and an empty time give "09870307050609Z".
         Switchtmp2[1] = time;
         Switchtmp2[2] = shour;
         Switchtmp2[3] = sminute;
         Switchtmp2[4] = ssecond;
         Switchtmp2[5] = "Z";
         system.fpc_unicodestr_concat_multi(Switchtmp1, Switchtmp2);
         result = Switchtmp1[0];
      }

      return result;
   }

   public static final byte[] jByteArrayToByteArray(byte[] jba, int startIndex, int len) {
      byte[] ba = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[len], false, true);

      System.arraycopy(jba, startIndex, ba, 0, len);

      return ba;
   }

   public static final long max(long x, long y) {
      return (y >= x) ? y : x;
   }

   public static final long min(long x, long y) {
      return (y <= x) ? y : x;
   }

   public static final void pointerToLInt(TLInt[] result, byte[] bytes, int size) {

      char[] buf = new char[0];

      int wCount = size >>> 2;
      // Numbers longer than 768 32-bit words (3072 bytes) are rejected.
      if (wCount > 768) {
         throw new EElMathException("Number too large");
      }

      TLInt[] Switchtmp0 = new TLInt[1];
      SBMath.lCreate(Switchtmp0);
      result[0] = Switchtmp0[0];
      result[0].Length = wCount;

      int i = 0;
      // Leading zero bytes are skipped, so an all-zero input yields an empty digit string.
      while ((i < size) && ((bytes[i] & 0xff) == 0)) {
         i++;
      }

      buf = (char[]) system.fpc_setlength_dynarr_generic(buf, new char[(size - i) << 1], false, true);
      int j;
      for (j = i; j < size; j++) {
         int k = ((j - i) << 1);
         // Each byte becomes two HexSyms symbols, high nibble first.
         buf[k] = (char) ((HexSyms[((bytes[j]) & 0xff) >>> 4]) & 0xff);
         buf[k + 1] = (char) ((HexSyms[((short) ((bytes[j]) & 0xff) & 0x0f)]) & 0xff);
      }

      {
         TLInt[] Switchtmp1 = new TLInt[1];
         Switchtmp1[0] = result[0];
         SBMath.lInit(Switchtmp1, new String(buf));
         result[0] = Switchtmp1[0];
      }

   }

   public static final void releaseString(AnsistringClass[] str, boolean secure) {
      int Switchvar0;
      if (secure) {
         if (str[0] == null) {
            Switchvar0 = 0;
         }
         else {
            Switchvar0 = str[0].length();
         }
         // In secure mode, every character is overwritten with the byte 0x41 before the reference
         // is dropped. Positions are 1-based.
         if (Switchvar0 >= 1) {
            int i = 0;
            do {
               i++;
               str[0] = system.fpc_ansistr_setchar(str[0], i, (byte) 0x41);
            }
            while (Switchvar0 > i);
         }
      }
      str[0] = null;
   }

   public static final void swSCheckLicenseKey(int productId) {
      // A missing key is reported first, with code 260, and an expired key afterwards, with code
      // 259.
      if (!G_SwSLicenseSet) {
         throw new EElLicenseError(260,
               "ObnoRix license key is not set. Please pass production or evaluation license key to SBUtils.SetLicenseKey function in initialization section of your application.\r\nIf this message appears in design-time, place TElSBLicenseManager component on the form and put the key to LicenseKey property.\r\nEvaluation license key can be found in <ObnoRix folder>\\LicenseKey.txt file");
      }
      if (swSHasLicenseKeyExpired()) {
         throw new EElLicenseError(259,
               "Time-limited ObnoRix license key has expired. Please use evaluation license key to continue evaluation.");
      }
   }

   public static final long swapInt64(byte[] buffer, int offset) {
      // The word at offset becomes the high half. The 0xffffffffL mask stops the low word from
      // sign-extending over it.
      long high = (swapUInt32(buffer, offset) & 0xffffffffL) << 32;
      return (swapUInt32(buffer, offset + 4) & 0xffffffffL) | high;
   }

   public static final void swapUInt32(int value, byte[][] result) {

      // An array that already has 4 bytes is reused in place; otherwise it is reallocated. The
      // bytes are stored most significant first, so 0x11223344 gives {0x11,0x22,0x33,0x44}.
      if ((result[0] == null ? 0 : result[0].length) != 4) {
         result[0] = (byte[]) system.fpc_setlength_dynarr_generic(result[0], new byte[4], false, true);
      }
      result[0][0] = (byte) ((value >>> 24) & 0xff);
      result[0][1] = (byte) ((value >>> 16) & 0xff);
      result[0][2] = (byte) ((value >>> 8) & 0xff);
      result[0][3] = (byte) ((value & 0xff));
   }

   public static final void zeroMemory(byte[] p) {
      zeroMemory(p, 0, p == null ? 0 : p.length);
   }

   public static final String dateTimeToString(Date dateTime) {
      return DateFormat.getDateInstance().format(dateTime);
   }

   public static final void getByteArrayFromByte(byte value, byte[] buffer, int index) {
      int b = value & 0xff;
      // The call throws when index is at or past the end of buffer.
      if ((buffer == null ? 0 : buffer.length) < index + 1) {
         throw new EElOutOfBoundsError(0, "Array index %d is out of bounds [0, %d]", index, (buffer == null ? 0 : buffer.length) - 1);
      }
      buffer[index] = (byte) b;
   }

   public static final void getBytes8(byte value, byte[][] buffer, int index) {
      int b = value & 0xff;
      // The call throws when index is at or past the end of buffer[0].
      if (index + 1 > (buffer[0] == null ? 0 : buffer[0].length)) {
         throw new EElOutOfBoundsError(0, "Array index %d is out of bounds [0, %d]", index, (buffer[0] == null ? 0 : buffer[0].length) - 1);
      }
      buffer[0][index] = (byte) b;
   }

   public static final int mLength(int[][] matrix) {
      int result = 0;
      // All rows are assumed to be as long as row 0, so 3 rows of 4 give 12. A null first row
      // gives 0.
      if ((matrix == null ? 0 : matrix.length) > 0) {
         if (matrix[0] != null) {
            result = matrix[0].length;
         }
         result *= matrix.length;
      }
      return result;
   }

   public static final void releaseArrays(byte[][] array1, byte[][] array2, boolean secure) {
      byte[][] Switchtmp0 = new byte[1][];
      system.fpc_initialize_array_dynarr(Switchtmp0, 0);
      // Each released array is written back so the caller's references show the result of
      // releaseArray.
      Switchtmp0[0] = array1[0];
      releaseArray(Switchtmp0, secure);
      array1[0] = Switchtmp0[0];
      byte[][] Switchtmp1 = new byte[1][];
      system.fpc_initialize_array_dynarr(Switchtmp1, 0);
      Switchtmp1[0] = array2[0];
      releaseArray(Switchtmp1, secure);
      array2[0] = Switchtmp1[0];
   }

   public static final void zeroMemory(int[] p, int offset, int sizetoclear) {
      if (sizetoclear != 0) {
         // size is given in bytes
         int count = sizetoclear / 4;
         if ((p == null ? 0 : p.length) < offset + count) {
            count = (p == null ? 0 : p.length) - offset;
         }
         for (int i = 0; i < count; i++) {
            p[offset + i] = 0;
         }
      }
   }

   public static final char[] byteArrayToCharArray(byte[] ba, int startIndex, int len) {
      char[] result = new char[0];
      if (startIndex < 0) {
         throw new EElOutOfBoundsError(0, "Range start %d is out of array bounds [0, %d]", startIndex,
               (ba == null ? 0 : ba.length) - 1);
      }
      int endIndex = startIndex + len;
      if ((ba == null ? 0 : ba.length) < endIndex) {
         throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", startIndex, endIndex - 1,
               (ba == null ? 0 : ba.length) - 1);
      }
      result = (char[]) system.fpc_setlength_dynarr_generic(result, new char[len], false, true);
      for (int i = 0; i < (result == null ? 0 : result.length); i++) {
         // Each byte is widened to a char in the range 0..255 with no charset decoding.
         result[i] = (char) (ba[startIndex + i] & 0xff);
      }
      return result;
   }

   public static final byte[] bytesOfString(AnsistringClass str) {
      byte[] result = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[str == null ? 0 : str.length()], false, true);
      for (int i = 0; i < (result == null ? 0 : result.length); i++) {
         // Only the low 8 bits of each character are kept.
         result[i] = (byte) (str.charAt(i) & 0xff);
      }
      return result;
   }

   public static final boolean compareContent(byte[] buf1, int index1, int len1, byte[] buf2, int index2, int len2) {
      if (len1 != len2) {
         return false;
      }
      // With equal zero lengths the buffers are never read, so they may be null.
      if (len1 == 0) {
         return true;
      }
      return compareMem(buf1, index1, buf2, index2, len2);
   }
}
