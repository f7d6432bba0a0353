package ObnoRix.Base;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import org.freepascal.rtl.system;

public final class SBUtils  {

  static String[] MonthStr;
  static String[] DayOfWeekStr;

  /**
   * Parses YYYY-MM-DD with an optional THH:nn[:ss[.fff]][zone] part, where zone is Z, +HH, +HHMM
   * or +HH:MM. Positions passed to the SBStrUtils substring helpers are 1-based, and the index
   * helper returns 0 when the character is absent.
   */
  public static final Date iso8601TimeToDateTime(String s) throws Exception
  {
    Date result = null;
    String ExactTimeStr = SBStrUtils.EmptyString;
    String ExactDateStr = s;
    String MS = SBStrUtils.EmptyString;
    String S0 = SBStrUtils.EmptyString;
    String TZM = SBStrUtils.EmptyString;
    int p = 0;
    int y = 0;
    int m = 0;
    int d = 0;
    int h = 0;
    int n = 0;
    int s_ = 0;
    int ms_ = 0;
    int tzh = 0;
    int tzn = 0;
    int sym = 1;
    p = SBStrUtils.stringIndexOf(s,'T');  // date/time separator
    if (p >= 1) 
    {
      ExactDateStr = SBStrUtils.stringSubstring(s,1, p-1);
      ExactTimeStr = SBStrUtils.stringSubstring(s,p+1);
    }
    else 
    {
      ExactTimeStr = SBStrUtils.EmptyString;  // we deal with date only
    }
    if (   ((ExactDateStr == null) ? 0 : ExactDateStr.length()) == 10 )  // YYYY-MM-DD
    {
      if (ExactDateStr.charAt(4) != '-' || ExactDateStr.charAt(7) != '-') 
        raiseInvalidDateTokenError(ExactDateStr);
    }
    else 
    {
      raiseInvalidDateTokenError(ExactDateStr);
    }
    y = SBStrUtils.strToIntDef(SBStrUtils.stringSubstring(ExactDateStr,1, 4),0);   // 4 Digit year;
    m = SBStrUtils.strToIntDef(SBStrUtils.stringSubstring(ExactDateStr,6, 2),0);  // 2 Digit month;
    d = SBStrUtils.strToIntDef(SBStrUtils.stringSubstring(ExactDateStr,9, 2),0);  // 2 Digit day;
    if (y == 0 || m<1 || m>12 || d<1 || d>31)  
      raiseInvalidDateTokenError(ExactDateStr);
    
    if (! SBStrUtils.stringIsEmpty(ExactTimeStr)) 
    {
      if (((ExactTimeStr == null) ? 0 : ExactTimeStr.length()) < 5 
         || ExactTimeStr.charAt(2) != ':')   // HH:nn
      {
        raiseInvalidTimeTokenError(ExactTimeStr);
      }
      h = SBStrUtils.strToIntDef(SBStrUtils.stringSubstring(ExactTimeStr,1, 2),-1);      // 2 Digit hour
      n = SBStrUtils.strToIntDef(SBStrUtils.stringSubstring(ExactTimeStr,4, 2),-1);    // 2 Digit minute
      // Hour 24 passes this check, and second 60 passes the one below.
      if (h < 0 || h > 24 || n < 0 || n > 59)   
        raiseInvalidTimeTokenError(ExactTimeStr);
      S0 = SBStrUtils.EmptyString;
      if (((ExactTimeStr == null) ? 0 : ExactTimeStr.length()) > 5) 
      {
        if (ExactTimeStr.charAt(5) == ':')   // HH:nn:ss
        {
          s_ = SBStrUtils.strToIntDef(SBStrUtils.stringSubstring(ExactTimeStr,7, 2),-1);  // 2 digit second
          if (s_ < 0 || s_ > 60)    
            raiseInvalidTimeTokenError(ExactTimeStr);
          if (ExactTimeStr.length() > 8) 
          {
            if (ExactTimeStr.charAt(8) == '.')   // HH:nn:ss.ddd
            {
              MS = SBStrUtils.stringSubstring(ExactTimeStr,10);  // digit milliseconds and time zone
              // A Z anywhere ends the fraction. Otherwise the first '+', then the first '-', ends
              // it.
              p = SBStrUtils.stringIndexOf(MS,'Z');
              if (p<1) 
              {
                p = SBStrUtils.stringIndexOf(MS,'+');  // time zone may also start with + or -
                if (p<1) 
                  p = SBStrUtils.stringIndexOf(MS,'-');
              }
              if (p>= 1) 
              {
                // The fraction is read as a plain integer, so ".5" gives 5 ms and ".123" gives 123
                // ms. Digits that cannot be parsed give 0.
                ms_ = SBStrUtils.strToIntDef(SBStrUtils.stringSubstring(MS,1, p-1),0);  // millisecond
                S0 = SBStrUtils.stringSubstring(MS,p);  // timezone
              }
              else 
              {
                ms_ = SBStrUtils.strToIntDef(MS,0);  // millisecond
              }
            }
            else 
            {
              S0 = SBStrUtils.stringSubstring(ExactTimeStr,9);  // time zone follows
            }
          }
        }
        else 
        {
          S0 = SBStrUtils.stringSubstring(ExactTimeStr,6); // time zone follows
        }
      }
      
      // S0 contains the time zone in ISO format (i.e. +03:00, -04:00 or 'Z')
      if (! SBStrUtils.stringIsEmpty(S0) && system.fpc_unicodestr_compare_equal(S0, "Z") != 0) 
      {
        // A zone needs at least a sign and two hour digits.
        if (((S0 == null) ? 0 : S0.length()) < 3) 
          raiseInvalidTimeTokenError(ExactTimeStr);
        if (S0.charAt(0) == '+') 
        {
          sym = 1;
        }
        else if (S0.charAt(0) == '-') 
        {
          sym = -1;
        }
        else 
        {
          raiseInvalidTimeTokenError(ExactTimeStr);
          sym = 1;
        }
        tzh = SBStrUtils.strToIntDef(SBStrUtils.stringSubstring(S0,2, 2),0);  // 2 Digit hour
        if (S0.length() > 3) 
        {
          // Both "+0300" and "+03:00" are accepted. Either way the minutes must be exactly two
          // characters.
          if (S0.charAt(3) != ':')  // no ':' between hours and minutes
          {
            TZM = SBStrUtils.stringSubstring(S0,4);
          }
          else 
          {
            TZM = SBStrUtils.stringSubstring(S0,5);
          }            
          if (((TZM == null) ? 0 : TZM.length()) != 2) 
          {
            raiseInvalidTimeTokenError(ExactTimeStr);
          }
          tzn = SBStrUtils.strToIntDef(TZM,0);  // 2 Digit minute
        }
      }
    }
    // The Date constructor reads the fields in the JVM default time zone and rolls out-of-range
    // values over, so hour 24 becomes 00 of the next day.
    result = addMilliseconds(new Date(y-1900, m-1, d, h, n, s_), ms_);
    // Z or no zone leaves tzh and tzn at 0, so no shift is applied.
    if (tzh != 0 || tzn != 0) 
    {
      // The offset is in milliseconds: "+03:00" gives 10800000, which is subtracted, so a positive
      // zone moves the instant earlier.
      p = (tzn * 60 * 1000   //minutes 
         + tzh * 60 * 60 * 1000)  //hours 
         * sym;  //+GMT or -GMT 
       
      result = new Date(result.getTime() - p);
    }
    
    return result;
  }

  public static final byte[] jByteArrayToByteArray(byte[] a)
  {
    // Returns the same array, not a copy.
    return a;
  }

  // fills count bytes of dest[0] starting at offset
  public static final void jFillChar(byte[][] dest, int count, byte fillChar, int offset)
  {
    int filler = 0;
    int i = 0;
    int to_ = 0;
    filler = (fillChar & 255);
    // A count of 0 or less writes nothing. Otherwise indexes offset..offset+count-1 are filled.
    to_ = (count+offset-1);
    if (to_>=offset) 
    {
      i = offset-1;
      for ( ; to_ > i ; ){
        i = i + 1;
        dest[0][i] = (byte)filler;
      }
    }
  }

  public static final byte[] jSwapBigEndianDWords(byte[] bytes)
  {
    byte[] result = (byte[]) new byte[0];
    byte[][] b = new byte[1][];
    system.fpc_initialize_array_dynarr(b,0);
    result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[bytes!=null?bytes.length:0], false, true);
    sbMove(bytes, 0, result, 0, bytes!=null?bytes.length:0);
    b[0] = result;
    // The swap runs on the new array held in b, so the caller's array is never handed to it.
    swapBigEndianDWords(b);
    result = b[0];
    return result;
  }

  public static final void lIntToPointer(TLInt v, byte[][] bytes)
  {
    int o = 0;
    int x = 0;
    int i = 0;
    int to_ = 0;
    // The output is 4 bytes per digit of app.counter. A low digit 0x11223344 and a high digit
    // 0x55667788 come out as 55 66 77 88 11 22 33 44.
    bytes[0] = (byte[]) system.fpc_setlength_dynarr_generic(bytes[0], new byte[(app.counter.Length << 2)], false, true);
    o = 0;
    to_ = app.counter.Length - 1;
    if (to_ >= 0) 
    {
      // most significant digit first, big-endian octets
      i = app.counter.Length;
      for ( ; i > 0 ; i--){
        x = app.counter.Digits[i-1];
        bytes[0][o] = (byte)(x >>> 24);
        bytes[0][o + 1] = (byte)(x >>> 16);
        bytes[0][o + 2] = (byte)(x >>> 8);
        bytes[0][o + 3] = (byte)(x & 255);
        o = o + 4;
      }
    }
  }

  /**
   * On entry count[0] holds the capacity of bytes[0]. On exit it holds the number of significant
   * bytes, and a zero value gives 0.
   */
  public static final void lIntToPointerTrunc(TLInt v, byte[][] bytes, int[] count)
  {
    try {
      byte[] ret = new byte[0];
      int zeroes = 0;
      int size = app.counter.Length << 2;
      ret = (byte[]) system.fpc_setlength_dynarr_generic(ret, new byte[size], false, true);
      byte[][] retHolder = new byte[1][];
      system.fpc_initialize_array_dynarr(retHolder, 0);
      retHolder[0] = ret;
      int[] sizeHolder = {size};
      lIntToPointer(v, retHolder, sizeHolder);
      ret = retHolder[0];
      size = sizeHolder[0];
      
      // skip leading zero octets
      for (zeroes = 0; zeroes < size && (ret[zeroes] & 255) == 0; zeroes++) {}
      
      if (size <= zeroes) 
      {
        count[0] = 0;
      }
      else 
      {
        if (size - zeroes > count[0]) 
        {
          // Nothing is copied when the significant bytes exceed the capacity.
          throw new EElMathException("Output buffer too small");
        }
        count[0] = size - zeroes;
        // grab significant octets
        sbMove(ret, zeroes, bytes[0], 0, count[0]);
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  public static final String localDateTimeToRFC822DateTimeString(Date dt)
  {
    short[] h = new short[1];
    short[] mm = new short[1];
    short[] s = new short[1];
    short[] ms = new short[1];
    short[] y = new short[1];
    short[] m = new short[1];
    short[] d = new short[1];
    int ddow = 0;
    // A zero OA date stands for an unset value and is replaced by the current time.
    if (dateTimeToOADate(dt)==0) 
      dt = new Date();
    SBStrUtils.decodeDateTime(dt, y, m, d, h, mm, s, ms);
    // getDay is 0 for Sunday, so DayOfWeekStr must start with Sunday. MonthStr is indexed from 0
    // for January.
    ddow = 0xffff & dt.getDay();
    String[] tempVar = new String[1];
    system.fpc_initialize_array_unicodestring(tempVar,0);
    tempVar[0] = "";
    // Builds "Day, D Mon YYYY HH:MM:SS zone". The day of month is not padded, and the other
    // numbers are.
    String[] tempVar_2 = new String[16];
    system.fpc_initialize_array_unicodestring(tempVar_2,0);
    tempVar_2[0] = DayOfWeekStr[ddow];
    tempVar_2[1] = ",";
    tempVar_2[2] = " ";
    tempVar_2[3] = SBStrUtils.intToStr(d[0] & 0xffff);
    tempVar_2[4] = " ";
    tempVar_2[5] = MonthStr[(m[0] & 0xffff) - 1];
    tempVar_2[6] = " ";
    tempVar_2[7] = SBStrUtils.intToStrPadLeft(y[0] & 0xffff, 4, '0');
    tempVar_2[8] = " ";
    tempVar_2[9] = SBStrUtils.intToStrPadLeft(h[0] & 0xffff, 2, '0');
    tempVar_2[10] = ":";
    tempVar_2[11] = SBStrUtils.intToStrPadLeft(mm[0] & 0xffff, 2, '0');
    tempVar_2[12] = ":";
    tempVar_2[13] = SBStrUtils.intToStrPadLeft(s[0] & 0xffff, 2, '0');
    tempVar_2[14] = " ";
    tempVar_2[15] = getTimeZoneSuffix(dt);
    system.fpc_unicodestr_concat_multi(tempVar, tempVar_2);
    return tempVar[0];
  }

  public static final Date localDateTimeToSystemDateTime(Date dt)
  {
    TimeSpan ts = null;
    // A zero OA date means unset and is replaced by the current time before the offset is looked
    // up.
    if (dateTimeToOADate(dt)==0) 
      dt = new Date();
    ts = getUTCOffsetDateTime(dt);
    return ts.substractFrom(dt);
  }

  public static final Date localTimeToUTCTime(Date dateTime)
  {
    long utc = 0L;
    Calendar c = new GregorianCalendar();
    utc = dateTime.getTime();
    c.setTimeInMillis(utc);

    // Both offsets come from the default time zone at this instant, so a +01:00 zone in summer
    // time subtracts 2 hours.
    utc = utc - c.get(Calendar.ZONE_OFFSET) - c.get(Calendar.DST_OFFSET);
    return new Date(utc);
  }

  public static final int mLength(byte[][] mu)
  {
    int result = 0;
    if ((mu!=null?mu.length:0) > 0) 
    {
      if (mu[0] != null) 
      {
        // Every row is taken to have the length of the first: 3 rows of 16 give 48.
        result = mu[0].length*mu.length;
      }
      else 
      {
        result = 0;
      }
    }
    return result;
  }

  // compares as unsigned values
  public static final int max(int a, int b)
  {
    int result = 0;
    // max(-1, 5) returns -1, since -1 is 0xFFFFFFFF unsigned. On a tie, b is returned.
    if (Integer.compareUnsigned(b, a) >= 0) 
      result = b;
    else 
      result = a;
    return result;
  }

  // compares as unsigned values
  public static final int min(int a, int b)
  {
    int result = 0;
    // min(-1, 5) returns 5. On a tie, b is returned.
    if (Integer.compareUnsigned(b, a) <= 0) 
      result = b;
    else 
      result = a;
    return result;
  }

  public static final Date now()
  {
    return dateTimeNow();
  }

  public static final boolean parseRFC822TimeString(String value, Date[] d)
  {
    boolean result = false;
    Date dt = rfc822TimeToDateTime(value);
    // d[0] is always assigned. The result is true only when the parsed value is non-zero as an OA
    // date.
    result = dateTimeToOADate(d[0]= dt)!=0;
    return result;
  }

  /**
   * Returns false and leaves ts[0] zero for an empty or unrecognised zone.
   */
  public static final boolean parseTimeZone(String tz, TimeSpan[] ts)
  {
    boolean result = false;
    int p = 0;
    int hours = 0;
    int minutes = 0;
    String UC = "";
    ts[0] = TimeSpan.zero(TimeSpan.class);
    if (((tz == null) ? 0 : tz.length()) == 0) 
    {
      return result;
    }
    if (tz.charAt(0) == '+' || tz.charAt(0) == '-') // numeric value
    {
      // Only the five-character +HHMM form is accepted.
      if (tz.length() != 5) 
      {
        return result;
      }
      // The slice includes the sign, so "-0500" reads as -5 and "+1400" as 14.
      p = SBStrUtils.strToIntDef(SBStrUtils.stringSubstring(tz,1, 3),-100);  // signed 2 Digit hour
      if (p < -12 || p > 14) 
      {
        return result;
      }
      if (p >=0) 
        hours = 0xffff & p;
      else 
        hours = 0xffff & -p;
      minutes = SBStrUtils.strToIntDef(SBStrUtils.stringSubstring(tz,4),-100);  // 2 Digit minutes
      if (minutes < 0 || minutes > 59) 
      {
        return result;
      }
      ts[0] = new TimeSpan(hours, minutes, 0);
      // ts is the amount to add to local time to reach UTC, so "+0530" gives -5:30.
      if (p > 0) 
        ts[0] = ts[0].negate();
    }
    else 
    {
      UC = SBStrUtils.upperCase(tz);
      p = 0;
      if (  system.fpc_unicodestr_compare_equal(UC, "UT") == 0 ||  system.fpc_unicodestr_compare_equal(UC, "GMT") == 0 )
      {
        p = 0;
      }
      else if (  system.fpc_unicodestr_compare_equal(UC, "EST") == 0 )
      {
        p = -5;
      }
      else if (  system.fpc_unicodestr_compare_equal(UC, "EDT") == 0 )
      {
        p = -4;
      }
      else if (  system.fpc_unicodestr_compare_equal(UC, "CST") == 0 )
      {
        p = -6;
      }
      else if (  system.fpc_unicodestr_compare_equal(UC, "CDT") == 0 )
      {
        p = -5;
      }
      else if (  system.fpc_unicodestr_compare_equal(UC, "MST") == 0 )
      {
        p = -7;
      }
      else if (  system.fpc_unicodestr_compare_equal(UC, "MDT") == 0 )
      {
        p = -6;
      }
      else if (  system.fpc_unicodestr_compare_equal(UC, "PST") == 0 )
      {
        p = -8;
      }
      else if (  system.fpc_unicodestr_compare_equal(UC, "PDT") == 0 )
      {
        p = -7;
      }
      else if (((UC == null) ? 0 : UC.length()) == 1) // military code
      {
        // p is the hour offset. A..I give -1..-9, K..M give -10..-12, and N..Y give -1..-12. J is
        // not listed, so it fails.
        switch (UC.charAt(0)) 
        {
          case 'Z':
            p = 0;
            break;
          case 'A':
          case 'B':
          case 'C':
          case 'D':
          case 'E':
          case 'F':
          case 'G':
          case 'H':
          case 'I':
            p = 64-UC.charAt(0);
            break;
          case 'K':
          case 'L':
          case 'M':
            p = 65-UC.charAt(0);
            break;
          case 'N':
          case 'O':
          case 'P':
          case 'Q':
          case 'R':
          case 'S':
          case 'T':
          case 'U':
          case 'V':
          case 'W':
          case 'X':
          case 'Y':
            p = 77-UC.charAt(0);
            break;
          default:
            return result;
        }
      }
      else 
      {
        return result;
      }
      // Hour offsets outside -12..13 are rejected, and ts is reset to zero.
      if (p < -12 || p > 13)
      {
        ts[0] = TimeSpan.zero(TimeSpan.class);
        return result;
      }
      if (p >=0) 
        hours = 0xffff & p;
      else 
        hours = 0xffff & -p;
      ts[0] = new TimeSpan(hours, 0,0);
      // EST (-5) yields +5 hours, the amount to add to reach UTC.
      if (p > 0) 
        ts[0] = ts[0].negate();
    }
    result = true;
    return result;
  }

  public static final void placeIntToByteArray(byte[][] bytes, int offset, int value)
  {
    if (offset+4>(bytes[0]!=null?bytes[0].length:0)) 
      throw new EObnoRixError("Output buffer too small");
    // The value is written little-endian: 0x11223344 becomes 44 33 22 11 from offset. Four bytes
    // must fit from offset, or the call throws.
    bytes[0][offset] = (byte)(value & 255);
    bytes[0][offset + 1] = (byte)(value >>> 8);
    bytes[0][offset + 2] = (byte)(value >>> 16);
    bytes[0][offset + 3] = (byte)(value >>> 24);
  }

  public static final void placeShortToByteArray(byte[][] bytes, int offset, short value)
  {
    int ui = 0;
    ui = 0xffff & value;
    if (offset+2>(bytes[0]!=null?bytes[0].length:0)) 
      throw new EObnoRixError("Output buffer too small");
    // The value is written little-endian in two bytes: 0x1122 becomes 22 11.
    bytes[0][offset] = (byte)(ui & 255);
    bytes[0][offset + 1] = (byte)(ui >>> 8);
  }

  public static final void pointerToLInt(TLInt[] v, byte[] bytes)
  {
    TLInt[] in_coerce_v = {v[0]};
    pointerToLInt(in_coerce_v, bytes, 0, bytes!=null?bytes.length:0);
    v[0] = in_coerce_v[0];
  }

  public static final byte[] prefixByteArray(byte[] bytes, int prefixCount, byte prefixByte)
  {
    byte[] result = new byte[0];
    int filler = 0;
    int i = 0;
    int to_ = 0;
    filler = (prefixByte & 255);
    // A negative count adds no prefix. [AA BB] with count 2 and byte 00 gives 00 00 AA BB.
    if (prefixCount < 0) 
    {
      prefixCount = 0;
    }
    result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[(bytes!=null?bytes.length:0)+prefixCount], false, true);
    if (prefixCount>0) 
    {
      to_ = prefixCount-1;
      if (to_ >= 0) 
      {
        i = -1;
        for ( ; to_ > i ; ){
          i = i + 1;
          result[i] = (byte)filler;
        }
      }
    }
    sbMove(bytes,0, result,prefixCount, bytes!=null?bytes.length:0);
    return result;
  }

}
