/*
 * Byte and date helpers with numbered error codes 1 to 9. They convert between ints and big-endian
 * runs of up to four bytes, do day and millisecond arithmetic on java.util.Date through Calendar
 * in the default time zone, and expand a string's bytes to two bytes per character.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

final public class SBJKS {

  public final static byte E_JKS_FORMAT_ERROR = 1;


  public final static byte E_JKS_READ_ERROR = 2;


  public final static byte E_JKS_WRITE_ERROR = 3;


  public final static byte E_JKS_VERSION_ERROR = (byte)(E_JKS_WRITE_ERROR + 1);


  public final static byte E_JKS_KEY_FORMAT_ERROR = (byte)(E_JKS_VERSION_ERROR + 1);


  public final static byte E_JKS_UNKNOWN_CERT = (byte)(E_JKS_KEY_FORMAT_ERROR + 1);


  public final static byte E_JKS_CHECKSUM = (byte)(E_JKS_UNKNOWN_CERT + 1);


  public final static byte E_JKS_SIGNATURE = (byte)(E_JKS_CHECKSUM + 1);


  public final static byte E_JKS_NO_SPACE = (byte)(E_JKS_SIGNATURE + 1);



  /**
   * One hour is added before the truncating division by a day, so a span one hour short of whole
   * days still counts them: 47 h gives 48/24 = 2. A negative span returns 0.
   */
  public static final int daysBetween(java.util.Date aFromDate, java.util.Date aToDate) {
    int result = 0;
    result = (int)((aToDate.getTime() - aFromDate.getTime() + 3600000L) / 86400000L);
    if (result < 0) {
      result = 0;
    }
    return result;
  }

  /**
   * Calendar.add carries into the month and year as needed and keeps the local wall-clock time of
   * day.
   */
  public static final java.util.Date incDay(java.util.Date aDateTime, int aDays) {
    java.util.Date result = null;
    java.util.Calendar cal = null;
    cal = java.util.Calendar.getInstance();
    cal.setTime(aDateTime);
    cal.add(java.util.Calendar.DAY_OF_MONTH, aDays);
    result = cal.getTime();
    return result;
  }

  public static final java.util.Date incMilliSecond(java.util.Date aDateTime, int AMilliseconds) {
    java.util.Date result = null;
    java.util.Calendar cal = null;
    cal = java.util.Calendar.getInstance();
    cal.setTime(aDateTime);
    cal.add(java.util.Calendar.MILLISECOND, AMilliseconds);
    result = cal.getTime();
    return result;
  }

  /**
   * The result is local wall-clock time since midnight, from 0 to 86399999; 01:02:03.004 gives
   * 3723004.
   */
  public static final int milliSecondOfTheDay(java.util.Date aDateTime) {
    int result = 0;
    java.util.Calendar cal = null;
    cal = java.util.Calendar.getInstance();
    cal.setTime(aDateTime);
    result = cal.get(java.util.Calendar.HOUR_OF_DAY) * 3600000 + cal.get(java.util.Calendar.MINUTE) * 60000 + cal.get(java.util.Calendar.SECOND) * 1000 + cal.get(java.util.Calendar.MILLISECOND);
    return result;
  }

  /**
   * aRes[0] is the target array, passed inside a one-element outer array, and must hold at least
   * aLen bytes. For example, aData 0x0102 with aLen 3 writes 00 01 02; lengths above 4 get leading
   * zeros because >>> shifts in zeros.
   */
  public static final void int2BEData(int aData, byte[][] aRes, int aLen) {
    if (aLen >= 1) {
      // lowest byte goes to the last position
      for (int i = aLen; i >= 1; i--) {
        aRes[0][i - 1] = (byte)(aData & 0xFF);
        aData >>>= 8;
      }
    }
  }

  /**
   * This reads the first aLen bytes as big-endian, and any length outside 1..4 gives 0. For
   * example, {01, 02, 03} with length 3 gives 0x010203; with four bytes, a leading byte of 0x80 or
   * more gives a negative int.
   */
  public static final int beData2Int(byte aData[], int aLen) {
    int result = 0;
    if (aLen < 1) {
      return result;
    }
    switch (aLen)
    {
      case 1:
        result = (int)(aData[0] & 0xFF);
        break;
      case 2:
        result = (int)(((((aData[0] & 0xFF) << 8) & 0xFFFF)) + (aData[1] & 0xFF));
        break;
      case 3:
        result = (int)(((aData[0] & 0xFF) << 16) + ((aData[1] & 0xFF) << 8) + (aData[2] & 0xFF));
        break;
      case 4:
        result = (int)(((aData[0] & 0xFF) << 24) + ((aData[1] & 0xFF) << 16) + ((aData[2] & 0xFF) << 8) + (aData[3] & 0xFF));
        break;
    }
    return result;
  }

  /**
   * The result holds two bytes per input byte. Bytes up to 0x7F become (b, 0), and bytes above
   * 0x7F become the two-byte UTF-8 form of their value, so 0xE9 gives 0xC3, 0xA9.
   */
  public static final byte[] stringToWide(String AString) {
    byte[] result = new byte[0];
    int i = 0;
    byte[] ansiS = new byte[0];
    ansiS = SBUtils.bytesOfString(AString);
    result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[(ansiS!=null?ansiS.length:0) << 1], false, true);
    if ((ansiS!=null?ansiS.length:0) >= 1) {
      do {
        i++;
        if ((ansiS[i - 1] & 0xFF) > 0x7F) {
          result[(i - 1) << 1] = (byte)(0xC0 | ((ansiS[i - 1] & 0xFF) >>> 6) & 0x1F);
          result[((i - 1) << 1) + 1] = (byte)(0x80 | (ansiS[i - 1] & 0xFF) & 0x3F);
        }
        else {
          result[(i - 1) << 1] = (byte)(ansiS[i - 1] & 0xFF);
          result[((i - 1) << 1) + 1] = 0;
        }
      } while (!(i >= ((ansiS)!=null?ansiS.length:0)));
    }
    byte[][] ansiRef = new byte[][]{ansiS};
    SBUtils.releaseArray(ansiRef);
    return result;
  }

  /**
   * A null or empty string returns SBUtils.emptyArray(). Otherwise the bytes are swapped within
   * each of the first AString.length() pairs, turning (0x41, 0) into (0, 0x41).
   */
  public static final byte[] stringToUniBe(String AString) {
    byte[] result = new byte[0];
    int i = 0;
    byte swap = 0;
    if (((AString)!=null?AString.length():0) <= 0) {
      result = SBUtils.emptyArray();
    }
    else {
      result = stringToWide(AString);
      if (((AString)!=null?AString.length():0) >= 1) {
        do {
          i++;
          swap = (byte)(result[((i - 1) << 1)] & 0xFF);
          result[((i - 1) << 1)] = (byte)(result[(((i - 1) << 1) + 1)] & 0xFF);
          result[(((i - 1) << 1) + 1)] = swap;
        } while (!(i >= ((AString)!=null?AString.length():0)));
      }
    }
    return result;
  }
}
