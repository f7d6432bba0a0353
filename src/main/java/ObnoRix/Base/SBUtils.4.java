package ObnoRix.Base;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.system;

public final class SBUtils
{
  /**
   * Set once by createGlobalLock and read by other threads while they wait.
   */
  public static ReentrantReadWriteLock GlobalLockCS;
  static String[] MonthStrUpper;
  static long ONE_DAY;
  static long FTUOffset;
  public static AtomicInteger GlobalLockCSFlag;

  public static final boolean compareMD320(TMessageDigest320 d1, TMessageDigest320 d2)
  {
    return (d1.A1 == d2.A1) && (d1.B1 == d2.B1) && (d1.C1 == d2.C1) && (d1.D1 == d2.D1) && (d1.E1 == d2.E1) &&
      (d1.A2 == d2.A2) && (d1.B2 == d2.B2) && (d1.C2 == d2.C2) && (d1.D2 == d2.D2) && (d1.E2 == d2.E2);
  }

  public static final boolean compareMD384(TMessageDigest384 d1, TMessageDigest384 d2)
  {
    return (d1.A == d2.A) && (d1.B == d2.B) && (d1.C == d2.C) && (d1.D == d2.D) && (d1.E == d2.E) && (d1.F == d2.F);
  }

  public static final boolean compareMD512(TMessageDigest512 d1, TMessageDigest512 d2)
  {
    return (d1.A1 == d2.A1) && (d1.B1 == d2.B1) && (d1.C1 == d2.C1) && (d1.D1 == d2.D1) && (d1.A2 == d2.A2) &&
      (d1.B2 == d2.B2) && (d1.C2 == d2.C2) && (d1.D2 == d2.D2);
  }

  /**
   * A null array and an empty array compare equal, since both lengths count as 0.
   */
  public static final boolean compareMem(byte[] P1, byte[] P2)
  {
    boolean result = true;
    if ((P1 != null ? P1.length : 0) != (P2 != null ? P2.length : 0))
      return false;
    for (int i = 1; i <= (P1 != null ? P1.length : 0); i++)
    {
      if ((P1[i - 1] & 0xFF & 0xFF) != (P2[i - 1] & 0xFF & 0xFF))
        return false;
    }
    return result;
  }

  /**
   * A null S1 always sorts after S2, even when S2 is also null (result 1, never 0).
   */
  public static final int compareStr(String S1, String S2)
  {
    if (S1 != null)
    {
      if (S2 == null)
        return -1;
      else
        return S1.compareTo(S2);
    }
    else
    {
      return 1;
    }
  }

  public static final int compareText(String S1, String S2)
  {
    // S1 must be non-null.
    return S1.compareToIgnoreCase(S2);
  }

  public static final int constLength(TByteArrayConst value)
  {
    TByteArrayConst lval = new TByteArrayConst();
    value.fpcDeepCopy(lval);
    return lval.Data != null ? lval.Data.length : 0;
  }

  /**
   * Returns 1–12 for a case-insensitive match against MonthStrUpper, or 0 if none matches.
   * MonthStrUpper must hold at least 12 entries.
   */
  public static final int convertWideStringMonthToInt(String S)
  {
    String wstr = SBStrUtils.upperCase(S);
    for (int i = 1; i <= 12; i++)
    {
      if (system.fpc_unicodestr_compare_equal(wstr, MonthStrUpper[i-1]) == 0)
        return i;
    }
    return 0;
  }

  /**
   * Copies a file.
   * @param Source The source file.
   * @param Dest The destination file.
   * @param FailIfExists True means that nothing is copied if the destination file already exists.
   */
  public static final boolean copyFile(String Source, String Dest, boolean FailIfExists) throws IOException
  {
    // An exception is passed to defaultExceptionHandler and rethrown only if it returns true.
    // Otherwise the result is false.
    boolean result = false;
    byte[] buf = new byte[0];
    try
    {
      if (!FailIfExists || !fileExists(Dest))
      {
        FileInputStream fis = new FileInputStream(Source);
        try
        {
          FileOutputStream fos = new FileOutputStream(Dest);
          try
          {
            buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[10 * 1024], false, true);
            do
            {
              // A read of 0 bytes just loops again. Only -1 ends the copy.
              int read = fis.read(buf);
              if (read > 0)
                fos.write(buf, 0, read);

              if (read == -1)
                break;
            } while (true);
          }
          finally
          {
            fos.close();
          }
        }
        finally
        {
          fis.close();
        }
        result = true;
      }
    }
    catch (Exception E)
    {
      if (defaultExceptionHandler(E))
        throw E;
    }
    return result;
  }

  public static final byte[] createByteArrayConst(AnsistringClass astr)
  {
    byte[] result = null;
    result = bytesOfAnsiString(astr);
    return result;
  }

  /**
   * Only the call that raises GlobalLockCSFlag to 1 publishes its lock, so this relies on
   * GlobalLockCS still being null on that first call. Every later caller drops its own candidate
   * and polls every 20 ms until GlobalLockCS is set.
   */
  public static final void createGlobalLock()
  {
    ReentrantReadWriteLock lock = null;
    if (GlobalLockCS == null)
      lock = new ReentrantReadWriteLock();

    // The flag is never decremented here, so every call after the first takes the waiting branch,
    // which returns at once once the lock exists.
    int result = GlobalLockCSFlag.incrementAndGet();
    if (result != 1)
    {
      // another thread is creating the lock; drop ours and wait for it
      Object[] OO = new Object[] { lock };
      SBUtils.freeAndNil(OO);
      lock = (ReentrantReadWriteLock)OO[0];

      while (GlobalLockCS == null)
        SBThreading.sleep(20);
    }
    else
      GlobalLockCS = lock;
  }

  /**
   * Tries UTCTime (both flag values), then GeneralizedTime, then RFC 822. A result equal to the
   * getBase() instant (OA date 0) counts as a failed parse. Returns false only when the RFC 822
   * step is reached and fails.
   */
  public static final boolean dateStrToDate(String S, Date[] D)
  {
    boolean retVal = true;
    Date tmpDate = SBUtils.utcTimeToDateTime(S, true);
    D[0] = tmpDate;
    if (SBUtils.dateTimeToOADate(D[0]) == 0)
    {
      D[0] = SBUtils.utcTimeToDateTime(S, false);
      if (SBUtils.dateTimeToOADate(D[0]) == 0)
      {
        D[0] = SBUtils.generalizedTimeToDateTime(S);
        if (SBUtils.dateTimeToOADate(D[0]) == 0)
        {
          Date[] dd = new Date[] { D[0] };
          retVal = parseRFC822TimeString(S, dd);
          D[0] = dd[0];
        }
      }
    }
    return retVal;
  }

  /**
   *  Adds the given amount of days to the given date or time
   * @param Date The date to add to.
   * @param Days The number of days to add.
   * @return The Date parameter with Days number of days added.
   */
  public static final Date dateTimeAddDays(Date Date, int Days)
  {
    Date result = null;
    if (Date != null)
    {
      Calendar cal = Calendar.getInstance();
      cal.setTime(Date);
      cal.add(Calendar.DATE, Days);
      result = cal.getTime();
    }
    return result;
  }

  /**
  * Adds the given amount of hours to the given date or time
  * @param ADateTime The date or time to add to.
  * @param Hours The number of hours to add.
  * @return The ADateTime parameter with Hours number of hours added.
  */
  public static final Date dateTimeAddHours(Date ADateTime, int Hours)
  {
    Date result = null;
    if (ADateTime != null)
    {
      Calendar cal = Calendar.getInstance();
      cal.setTime(ADateTime);
      cal.add(Calendar.HOUR_OF_DAY, Hours);
      result = cal.getTime();
    }
    return result;
  }

  /**
  * Adds the given amount of milliseconds to the given date or time
  * @param ADateTime The date/time to add to.
  * @param Msecs The number of milliseconds to add.
  * @return The ADateTime parameter with Msecs number of milliseconds added.
  */
  public static final Date dateTimeAddMillis(Date ADateTime, int Msecs)
  {
    Date result = null;
    if (ADateTime != null)
    {
      Calendar cal = Calendar.getInstance();
      cal.setTime(ADateTime);
      cal.add(Calendar.MILLISECOND, Msecs);
      result = cal.getTime();
    }
    return result;
  }

  /**
   * Adds the given amount of minutes to the given date or time
   * @param ADateTime The date or time to add minutes to
   * @param Minutes The number of minutes to add.
   * @return The ADateTime parameter with Minutes number of minutes added.
   */
  public static final Date dateTimeAddMinutes(Date ADateTime, int Minutes)
  {
    Date result = null;
    if (ADateTime != null)
    {
      Calendar cal = Calendar.getInstance();
      cal.setTime(ADateTime);
      cal.add(Calendar.MINUTE, Minutes);
      result = cal.getTime();
    }
    return result;
  }

  /**
   * Adds the given amount of seconds to the given date or time
   * @param ADateTime The date or time to add to.
   * @param Seconds The number of seconds to add.
   * @return The ADateTime parameter with Seconds number of seconds added.
   */
  public static final Date dateTimeAddSeconds(Date ADateTime, int Seconds)
  {
    Date result = null;
    if (ADateTime != null)
    {
      Calendar cal = Calendar.getInstance();
      cal.setTime(ADateTime);
      cal.add(Calendar.SECOND, Seconds);
      result = cal.getTime();
    }
    return result;
  }

  /**
  * Adds the given amount of years to the given date or time
  * @param ADateTime The date or time to add to.
  * @param Years The number of years to add.
  * @return The ADateTime parameter with Years number of years added.
  */
  public static final Date dateTimeAddYears(Date ADateTime, int Years)
  {
    // Calendar.add clamps the day, so 29 February plus one year gives 28 February. The input Date
    // is not changed, and null gives null.
    Date result = null;
    if (ADateTime != null)
    {
      Calendar cal = Calendar.getInstance();
      cal.setTime(ADateTime);
      cal.add(Calendar.YEAR, Years);
      result = cal.getTime();
    }
    return result;
  }

  /**
   * Returns false for identical references or a null DateTime1.
   */
  public static final boolean dateTimeAfter(Date DateTime1, Date DateTime2)
  {
    if (DateTime1 != DateTime2)
      if (DateTime1 != null)
        return DateTime1.after(DateTime2);
    return false;
  }

  /**
   * The else pairs with the inner if, so a null DateTime1 against a non-null DateTime2 returns
   * true. The same reference returns false.
   */
  public static final boolean dateTimeBefore(Date DateTime1, Date DateTime2)
  {
    if (DateTime2 != DateTime1)
      if (DateTime1 != null)
        return DateTime1.before(DateTime2);
    else
      return true;
    return false;
  }

  public static final Date dateTimeClone(Date D)
  {
    Date result = null;
    if (D != null)
      return (Date)D.clone();
    return result;
  }

  /**
   * Compares two date/times.
   * @param DateTime1 Date/Time of the first value to be compared
   * @param DateTime2 Date/Time of the second value to be compared
   * @return Returns less than 0 if DateTime1 is less than DateTime2
   *         Returns 0 if DateTime1 is equal to DateTime2
   *                 and greater than 0 if DateTime1 is greater than DateTime2
   */
  public static final int dateTimeCompare(Date DateTime1, Date DateTime2)
  {
    // A null DateTime1 sorts first. Identical references, including two nulls, give 0.
    if (DateTime2 != DateTime1)
      if (DateTime1 != null)
        return DateTime1.compareTo(DateTime2);
      else
        return -1;
    else
      return 0;
  }

  /**
   * Identical references, including two nulls, are equal.
   */
  public static final boolean dateTimeEquals(Date DateTime1, Date DateTime2)
  {
    if (DateTime2 != DateTime1)
      if (DateTime1 != null)
      {
        return DateTime1.equals(DateTime2);
      }
      else
        return false;
    else
      return true;
  }

  /**
   * The integer part gives whole days and the absolute fraction is always added forward. For
   * -1.25: lval0 = -1, dval = 0.25, so the result is -0.75 of ONE_DAY from the base.
   */
  public static final Date dateTimeFromOADate(double value)
  {
    long lval0 = Double.valueOf(value).longValue();
    double dval = Math.abs(value - lval0);
    long lval1 = Double.valueOf(dval * ONE_DAY).longValue();
    long lval2 = lval1 + lval0 * ONE_DAY;
    return new Date(getBase().getTime() + lval2);
  }

  public static final int dateTimeGetHour(Date value)
  {
    int result = 0;
    if (value != null)
    {
      Calendar cal = Calendar.getInstance();
      cal.setTime(value);
      // Calendar.HOUR is the 12-hour field, so the result is 0–11.
      result = cal.get(Calendar.HOUR);
    }
    return result;
  }

  public static final int dateTimeGetMinute(Date value)
  {
    int result = 0;
    if (value != null)
    {
      Calendar cal = Calendar.getInstance();
      cal.setTime(value);
      result = cal.get(Calendar.MINUTE);
    }
    return result;
  }

  public static final int dateTimeGetMonth(Date value)
  {
    int result = 0;
    if (value != null)
    {
      Calendar cal = Calendar.getInstance();
      cal.setTime(value);
      // Calendar.MONTH is zero-based (January is 0), unlike convertWideStringMonthToInt, which
      // returns 1–12.
      result = cal.get(Calendar.MONTH);
    }
    return result;
  }

  public static final int dateTimeGetYear(Date value)
  {
    int result = 0;
    if (value != null)
    {
      Calendar cal = Calendar.getInstance();
      cal.setTime(value);
      result = cal.get(Calendar.YEAR);
    }
    return result;
  }

  public static final boolean dateTimeIsLeapYear(int Year)
  {
    return ((Year % 4 == 0) && ((Year % 100 != 0) || (Year % 400 == 0)));
  }

  /**
   * Returns the current date or time
   * @return The current date and time.
   */
  public static final Date dateTimeNow()
  {
    Calendar cal = Calendar.getInstance();
    return cal.getTime();
  }

  /**
   * The current zone and DST offsets (of now, not of D) are added first. After the FTUOffset
   * shift, milliseconds become 100-ns ticks, e.g. 1 ms gives 10000.
   */
  public static final long dateTimeToFileTime(Date D)
  {
    Calendar cal = Calendar.getInstance();
    long lval1 = cal.get(Calendar.DST_OFFSET);
    long lval2 = cal.get(Calendar.ZONE_OFFSET);
    lval1 = D.getTime() + lval2 + lval1;
    long lval = (lval1 + FTUOffset) * 10000L;
    return lval;
  }

  public static final String dateTimeToGeneralizedTime(Date D)
  {
    return dateTimeToGeneralizedTime(D, "");
  }

  public static final String dateTimeToISO8601Time(Date D, boolean UTC)
  {
    DateTimeToISO8601TimeVars nestedVars = new DateTimeToISO8601TimeVars();
    String result = "";
    // Seconds above 59 are clamped so the field stays in 00–59.
    int Second = D.getSeconds() & 0xFFFF;
    if (Second > 59)
      Second = 59;
    String[] buf = new String[] { result };
    system.fpc_unicodestr_concat_multi(buf, new String[] {
      dateTimeToISO8601TimeIntToStrN(nestedVars, D.getYear() + 1900, 4), "-",
      dateTimeToISO8601TimeIntToStrN(nestedVars, D.getMonth() + 1, 2), "-",
      dateTimeToISO8601TimeIntToStrN(nestedVars, D.getDate(), 2), "T",
      dateTimeToISO8601TimeIntToStrN(nestedVars, D.getHours(), 2), ":",
      dateTimeToISO8601TimeIntToStrN(nestedVars, D.getMinutes(), 2), ":",
      dateTimeToISO8601TimeIntToStrN(nestedVars, Second, 2) });
    result = buf[0];
    // the "Z" suffix is appended whatever UTC says
    buf = new String[] { result };
    system.fpc_unicodestr_concat(buf, result, "Z");
    result = buf[0];
    return result;
  }

  /**
   * This is a plain signed day count, so before the base it does not round-trip. 0.75 days before
   * the base gives -0.75, which dateTimeFromOADate maps to 0.75 days after it. dateTime must be
   * non-null.
   */
  public static final double dateTimeToOADate(Date dateTime)
  {
    long lval1 = getBase().getTime();
    long lval2 = dateTime.getTime() - lval1;
    return Double.valueOf(lval2) / ONE_DAY;
  }

  /**
   * Fields are read in the default time zone, and both branches end in "Z".
   */
  public static final String dateTimeToRFC3339(Date Value, boolean AllowMilliseconds)
  {
    Calendar cal = Calendar.getInstance();
    cal.setTime(Value);
    String result = SBStrUtils.format("%.4u-%.2u-%.2uT%.2u:%.2u:%.2u",
      new Object[] { cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE), cal.get(Calendar.HOUR_OF_DAY),
        cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND) });
    String[] buf = new String[] { result };
    if (!AllowMilliseconds)
      system.fpc_unicodestr_concat(buf, result, "Z");
    else
      system.fpc_unicodestr_concat_multi(buf, new String[] { result, ".",
        SBStrUtils.format("%.3uZ", new Object[] { cal.get(Calendar.MILLISECOND) }) });
    result = buf[0];
    return result;
  }

  public static final void dateTimeToString(String[] V, String format, Date D)
  {
    V[0] = null;
    // The pattern follows SimpleDateFormat syntax. V[0] stays null if the pattern is rejected.
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
    String sDate = simpleDateFormat.format(D).toString();
    V[0] = sDate;
  }

  /**
   * Converts given date to date-time string formatted as UTCTime.
   */
  public static final String dateTimeToUTCTime(Date D, boolean FullYear)
  {
    int L = (1900 + D.getYear()) & 0xFFFF;
    int M = (D.getMonth() + 1) & 0xFFFF;
    int Y = D.getDate() & 0xFFFF;
    if (!FullYear)
    {
      L = L % 100 & 0xFFFF;
    }

    M = M % 100 & 0xFFFF;
    Y = Y % 100 & 0xFFFF;

    String tempYear = SBStrUtils.intToStr(L);
    String tempMonth = SBStrUtils.intToStr(M);
    String tempDay = SBStrUtils.intToStr(Y);
    String[] buf;

    // A one-digit year is padded only in the two-digit form. A full year keeps its natural length.
    if ((tempYear != null ? tempYear.length() : 0) == 1)
    {
      if (!FullYear)
      {
        buf = new String[] { tempYear };
        system.fpc_unicodestr_concat(buf, "0", tempYear);
        tempYear = buf[0];
      }
    }

    if ((tempMonth != null ? tempMonth.length() : 0) == 1)
    {
      buf = new String[] { tempMonth };
      system.fpc_unicodestr_concat(buf, "0", tempMonth);
      tempMonth = buf[0];
    }

    if ((tempDay != null ? tempDay.length() : 0) == 1)
    {
      buf = new String[] { tempDay };
      system.fpc_unicodestr_concat(buf, "0", tempDay);
      tempDay = buf[0];
    }

    buf = new String[] { "" };
    system.fpc_unicodestr_concat_multi(buf, new String[] { tempYear, tempMonth, tempDay });
    String result = buf[0];

    // The year, month and day variables are reused here for hours, minutes and seconds.
    tempYear = SBStrUtils.intToStr(D.getHours());
    tempMonth = SBStrUtils.intToStr(D.getMinutes());
    tempDay = SBStrUtils.intToStr(D.getSeconds());

    if ((tempYear != null ? tempYear.length() : 0) == 1)
    {
      buf = new String[] { tempYear };
      system.fpc_unicodestr_concat(buf, "0", tempYear);
      tempYear = buf[0];
    }

    if ((tempMonth != null ? tempMonth.length() : 0) == 1)
    {
      buf = new String[] { tempMonth };
      system.fpc_unicodestr_concat(buf, "0", tempMonth);
      tempMonth = buf[0];
    }

    if ((tempDay != null ? tempDay.length() : 0) == 1)
    {
      buf = new String[] { tempDay };
      system.fpc_unicodestr_concat(buf, "0", tempDay);
      tempDay = buf[0];
    }

    buf = new String[] { result };
    system.fpc_unicodestr_concat_multi(buf, new String[] { result, tempYear, tempMonth, tempDay, "Z" });
    result = buf[0];
    return result;
  }

  /**
   * Returns milliseconds since the Unix epoch, not seconds.
   */
  public static final long dateTimeToUnixTime(Date D)
  {
    return D.getTime();
  }

  /**
   * Shifts the instant back by the current local offsets, e.g. at +2 h it moves 2 hours earlier.
   * Formatting the result in the local zone then shows UTC wall-clock fields.
   */
  public static final Date dateTimeUtcNow()
  {
    Calendar cal = Calendar.getInstance();
    Date result = cal.getTime();
    long lval1 = cal.get(Calendar.DST_OFFSET);
    long lval2 = cal.get(Calendar.ZONE_OFFSET);
    result.setTime(result.getTime() - lval2 - lval1);
    return result;
  }

  /**
   * The parsed tag must hold exactly one SEQUENCE (0x30) of two primitive INTEGERs (0x02). R and S
   * are caller buffers with capacities RLen and SLen. If either is too small, both lengths are set
   * to the needed sizes and false is returned, so a caller can retry.
   */
  public static final boolean decodeDSASignature(byte[] Signature, byte[][] R, int[] RLen, byte[][] S, int[] SLen)
  {
    emptyArray();
    emptyArray();

    // a leading zero byte is skipped
    int Len = 0;
    int I = 0;
    if (((Signature != null ? Signature.length : 0) > 0) && ((Signature[0] & 0xFF & 0xFF) == 0))
    {
      Len = Signature.length - 1;
      I = 1;
    }
    else
    {
      Len = Signature != null ? Signature.length : 0;
      I = 0;
    }

    boolean result = true;
    TElASN1ConstrainedTag T = null;
    TElASN1ConstrainedTag TT = TElASN1ConstrainedTag.createInstance();
    try
    {
      if ((TT.loadFromBufferSingle(Signature, I, Len, true) <= 0) || !TT.getIsConstrained() ||
        (TT.getCount() != 1))
        result = false;
      else
      {
        T = (TElASN1ConstrainedTag)TT.getField(0);
        if (((T.getTagId() & 0xFF) != 0x30) || (T.getCount() != 2) || T.getField(0).getIsConstrained() ||
          T.getField(1).getIsConstrained() || ((T.getField(0).getTagId() & 0xFF) != 0x02) ||
          ((T.getField(1).getTagId() & 0xFF) != 0x02))
          result = false;
        else
        {
          byte[] rseq = ((TElASN1SimpleTag)T.getField(0)).getContent();
          byte[] sseq = ((TElASN1SimpleTag)T.getField(1)).getContent();

          if (((rseq != null ? rseq.length : 0) <= RLen[0]) && ((sseq != null ? sseq.length : 0) <= SLen[0]))
          {
            // INTEGER contents are copied raw, so any leading zero sign byte is kept.
            sbMove(rseq, 0, R[0], 0, rseq != null ? rseq.length : 0);
            RLen[0] = rseq != null ? rseq.length : 0;
            sbMove(sseq, 0, S[0], 0, sseq != null ? sseq.length : 0);
            SLen[0] = sseq != null ? sseq.length : 0;
          }
          else
          {
            RLen[0] = rseq != null ? rseq.length : 0;
            SLen[0] = sseq != null ? sseq.length : 0;
            result = false;
          }
        }
      }
    }
    finally
    {
      // TT is freed on every path, including parse failure.
      Object[] OO = new Object[] { TT };
      SBUtils.freeAndNil(OO);
      TT = (TElASN1ConstrainedTag)OO[0];
    }
    return result;
  }

  /**
   * Calls the default exception handler.
   * @param E An exception to be handled
   */
  public static final boolean defaultExceptionHandler(Exception E)
  {
    return getDefaultExceptionHandler().handleException(E);
  }

  /**
   * Deletes the file specified by S, if possible.
   * @param S Name of the file to be deleted.
   */
  public static final boolean deleteFile(String S)
  {
    boolean result = false;
    File file = new File(S);
    // Only an existing, writable file is deleted. A directory is deleted only when it lists no
    // entries.
    if (file.exists() && file.canWrite())
    {
      if (file.isDirectory())
      {
        String[] files = file.list();
        if ((files != null ? files.length : 0) > 0)
          return false;
      }
      result = file.delete();
    }
    return result;
  }

  public static final byte[] digestToBinary128(TMessageDigest128 Value)
  {
    byte[] result = null;
    result = digestToByteArray128(Value);
    return result;
  }

  public static final byte[] digestToBinary160(TMessageDigest160 Value)
  {
    byte[] result = null;
    result = digestToByteArray160(Value);
    return result;
  }

  /**
   * A, B, C and D fill the 4-byte slots at offsets 0, 4, 8 and 12 of a 16-byte result.
   */
  public static final byte[] digestToByteArray128(TMessageDigest128 Value)
  {
    byte[] result = null;
    result = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[16], false, true);
    getByteArrayFromDWordLE(Value.A, result, 0);
    getByteArrayFromDWordLE(Value.B, result, 4);
    getByteArrayFromDWordLE(Value.C, result, 8);
    getByteArrayFromDWordLE(Value.D, result, 12);
    return result;
  }

  public static final byte[] digestToByteArray160(TMessageDigest160 Value)
  {
    byte[] result = null;
    result = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[20], false, true);
    getByteArrayFromDWordLE(Value.A, result, 0);
    getByteArrayFromDWordLE(Value.B, result, 4);
    getByteArrayFromDWordLE(Value.C, result, 8);
    getByteArrayFromDWordLE(Value.D, result, 12);
    getByteArrayFromDWordLE(Value.E, result, 16);
    return result;
  }

  /**
   * Seven words fill 28 bytes, with A2, B2 and C2 at offsets 16, 20 and 24. No D2 field is
   * written.
   */
  public static final byte[] digestToByteArray224(TMessageDigest224 Value)
  {
    byte[] result = null;
    result = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[28], false, true);
    getByteArrayFromDWordLE(Value.A1, result, 0);
    getByteArrayFromDWordLE(Value.B1, result, 4);
    getByteArrayFromDWordLE(Value.C1, result, 8);
    getByteArrayFromDWordLE(Value.D1, result, 12);
    getByteArrayFromDWordLE(Value.A2, result, 16);
    getByteArrayFromDWordLE(Value.B2, result, 20);
    getByteArrayFromDWordLE(Value.C2, result, 24);
    return result;
  }
}
