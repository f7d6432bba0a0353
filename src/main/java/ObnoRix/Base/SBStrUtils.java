package ObnoRix.Base;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.UnknownFormatConversionException;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.system;

public final class SBStrUtils {
  public final static short CP_UTF8 = (short) 0xFDE9;
  static TElStringConverter G_StringConverter;
  static final byte SLASH = '/';

  public static int UNI_MAX_BMP = 0x0000FFFF;
  public static int UNI_MAX_UTF16 = 0x0021FFFF;
  public static int UNI_REPLACEMENT_CHAR = 0x0000FFFD;
  public static int UNI_SUR_HIGH_END = 0xDBFF;
  public static int UNI_SUR_HIGH_START = 0xD800;
  public static int UNI_SUR_LOW_END = 0xDFFF;
  public static int UNI_SUR_LOW_START = 0xDC00;
  public static int halfBase = 0x00010000;
  public static int halfMask = 0x3FF;
  public static int halfShift = 10;

  public static byte[] trailingBytesForUTF8;
  public static String EmptyString;

  static {
    system.fpc_tcon_byte_array_from_string("",
        trailingBytesForUTF8 = new byte[256], 0, 256);
    EmptyString = "";
  }

  /**
   * Returns the non-null arguments of the array, packed to the front.
   */
  public static final Object[] compactFormatArgs(FormatSettings formatSettings, Object[] args) {
    Object[] result = (Object[]) system.fpc_setlength_dynarr_generic(new Object[0], new Object[args != null ? args.length : 0], false, true);
    int j = 0;
    for (int i = 0, high_0 = (args != null ? args.length : 0) - 1; i <= high_0; i++) {
      Object arg = args[i];
      if (arg != null) {
        result[j] = arg;
        j++;
      }

    }
    result = (Object[]) system.fpc_setlength_dynarr_generic(result, new Object[j + 1], false, true);
    return result;
  }

  /**
   * Converts a double to its string form and drops a trailing ".0".
   */
  public static final String formatG(FormatSettings formatSettings, double d) {
    String s = new Double(d).toString();
    int n = stringIndexOf(s, ".0");
    if ((s == null ? 0 : s.length()) - 1 == n) {
      String[] container_s = new String[1];
      system.fpc_initialize_array_unicodestring(container_s, 0);
      container_s[0] = s;
      system.Delete(container_s, n, 2);
      s = container_s[0];
    }

    return s;
  }

  /**
   * Cuts the next dot-separated arc off the front of path[0] and returns it.
   */
  public static final String readNextArc(StrToOIDNestedVars frame, String[] path) {
    String readNextArc = null;
    int i = stringIndexOf(path[0], '.');
    if (i < 1) {
      readNextArc = path[0];
      path[0] = "";
    } else {
      readNextArc = stringSubstring(path[0], 1, i - 1);
      path[0] = stringSubstring(path[0], i + 1);
    }

    return readNextArc;
  }

  private static void finalizeImplicit() {
  }

  /**
   * Returns the first position of SubStr within S, searching Count characters
   * from Offset; -1 if not found.
   */
  public static final int _PosEx(AnsistringClass subStr, AnsistringClass s, int offset, int count) {
    int len = subStr == null ? 0 : subStr.length();
    for (int I = offset, high_0 = count + offset - len; I <= high_0; I++) {
      if ((subStr.charAt(0) & 0xFF) == (s.charAt(I - 1) & 0xFF)) {
        int J = 1;
        while (len > J && (subStr.charAt(J) & 0xFF) == (s.charAt(I + J - 1) & 0xFF)) {
          J++;
        }
        if (J == len) {
          return I;
        }
      }
    }
    return -1;
  }

  public static final String ansiStringToByteWideString(AnsistringClass s) {
    return (s == null ? 0 : s.length()) != 0 ? SBUtils.wideStringOf(SBUtils.bytesOfString(s)) : "";
  }

  /**
   * Returns Count bytes of S starting at the 1-based StartIndex; a negative Count
   * or one running past the end copies up to the end of S.
   */
  public static final byte[] bytesOfEx(AnsistringClass s, long startIndex, long count) {
    long len = s == null ? 0 : s.length();
    if (len <= 0L || count == 0L || startIndex < 0L) {
      return new byte[0];
    }
    int n = (int) (count < 0L || startIndex + count - 1L > len ? len - startIndex + 1L : count);
    byte[] result = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[n], false, true);
    SBUtils.sbMove(SBUtils.bytesOfString(s), (int) (startIndex - 1L), result, 0, n);
    return result;
  }

  /**
   * IsFileMask is a simple method that checks the given parameter for the
   * presence of any file masking characters ('?' or '*').<br> <br> <b>Parameters:</b>
   * FileMask - a string parameter that might represent a file mask <br> <b>Result:</b>
   * True if FileMask represents a file mask, False otherwise
   */
  public static boolean isFileMask(String FileMask) {
    boolean result = false;
    {
      for (int I = 0, high_0 = (FileMask == null ? 0 : FileMask.length()) - 1; I <= high_0; I++) {
        if (FileMask.charAt(I) == '*' || FileMask.charAt(I) == '?') {
          result = true;
          break;
        }

      }
    }
    return result;
  }

  /**
   * Returns the file extension (the text after the last dot) as an AnsiString.
   */
  public static AnsistringClass extractFileExtension(String FileName) {
    return SBUtils.ansiStringOfString(extractWideFileExtension(FileName));
  }

  /**
   * Returns the directory part of a mask up to the last slash before the first
   * wildcard character.
   */
  public static String extractPathFromMask(String Mask) {
    String result = "";
    if ((Mask == null ? 0 : Mask.length()) >= 1) {
      for (int I = 1, high_0 = Mask.length(); I <= high_0; I++) {
        if (Mask.charAt((I) - 1) == '/' || Mask.charAt((I) - 1) == '\\') {
          result = stringSubstring(Mask, 1, I - 1);
        } else {
          if (Mask.charAt((I) - 1) == '?' || Mask.charAt((I) - 1) == '*') {
            return result;
          }
        }

      }
    }
    return result;
  }

  /**
   * Returns the file name part of a path (the text after the last slash).
   */
  public static String extractWideFileName(String FileName) {
    String result = FileName;
    if ((FileName == null ? 0 : FileName.length()) >= 1) {
      for (int I = FileName.length(), high_0 = 1; I >= high_0; I--) {
        if (FileName.charAt((I) - 1) == '\\' || FileName.charAt((I) - 1) == '/') {
          result = stringSubstring(FileName, I + 1, (FileName == null ? 0 : FileName.length()) - I);
          break;
        }

      }
    }
    return result;
  }

  /**
   * WideExtractFileExtension  extracts the extension of a file from it's
   * filename.<br> <br> <b>Parameters:</b> FileName - file name to extract
   * extension from <br> <b>Result:</b> Returns the extension in unicode string. If
   * there is no extension, then empty string is returned
   */
  public static String extractWideFileExtension(String FileName) {
    String result = null;
    int I = widePosLast(".", FileName);
    if (I < 1) {
      result = "";
      return result;
    }
    result = stringSubstring(FileName, I + 1, (FileName == null ? 0 : FileName.length()) - I);
    return result;
  }

  /**
   * Replaces the global string converter with a new Unicode string converter.
   */
  public static final void createGlobalStringConverter() {
    SBUtils.acquireGlobalLock();
    try {
      if (G_StringConverter != null) {
        SBUtils.unregisterGlobalObject(G_StringConverter);
        Object[] objArray = new Object[]{G_StringConverter};
        SBUtils.freeAndNil(objArray);
        G_StringConverter = (TElStringConverter) objArray[0];
      }
      G_StringConverter = SBUnicode.createUnicodeStringConverter();
      SBUtils.registerGlobalObject(G_StringConverter);
    } finally {
      SBUtils.releaseGlobalLock();
    }
  }

  /**
   * Compares both strings ignoring case.<br> <br> <b>Parameters:</b> const S1 -
   * first string to compare <br> const S2 - second string to compare <br> <b>Result:</b>
   * Returns 0 if both strings match, a negative or positive value otherwise
   */
  public static final int compareText(AnsistringClass S1, AnsistringClass S2) {
    return system.fpc_ansistr_to_unicodestr(S1).compareToIgnoreCase(system.fpc_ansistr_to_unicodestr(S2));
  }

  /**
   * ComposeURL composes the URL-address from its parts.<br> <br> <b>Parameters:</b> const
   * Protocol - the Protocol of the URL (http, ftp, smtp, etc.) <br>
   * const Username - logon purposes <br> const Password - logon purposes <br>
   * const Host - address of the host (name or IP address) <br> const Port - port
   * number, omitted when 0 <br> const Path - path to file,
   * may be absent <br> const Anchor- anchor name <br> const Parameters - parameters
   * of the URL <br> <b>Result:</b> Returns formed URL
   */
  public static final String composeURL(String protocol, String userName, String password, String host,
      short port, String path, String anchor, String Parameters) {
    int usePort = port & 0xFFFF;

    StringBuilder sb = new StringBuilder();
    if ((protocol == null ? 0 : protocol.length()) > 0) {
      sb.append(protocol);
      sb.append("://");
    }
    if (((userName == null ? 0 : userName.length()) > 0) || ((password == null ? 0 : password.length()) > 0)) {
      sb.append(userName);
      sb.append(':');
      sb.append(password);
      sb.append('@');
    }
    sb.append(host);
    if (usePort != 0) {
      sb.append(':');
      sb.append(SBStrUtils.intToStr(usePort));
    }
    if ((path == null ? 0 : path.length()) > 0) {
      if (path.charAt(0) != '/') {
        sb.append('/');
      }
      sb.append(path);
    }

    if ((Parameters == null ? 0 : Parameters.length()) > 0) {
      if (Parameters.charAt(0) != '?') {
        sb.append('?');
      }
      sb.append(Parameters);
    }

    if ((anchor == null ? 0 : anchor.length()) > 0) {
      if (anchor.charAt(0) != '#') {
        sb.append('#');
      }
      sb.append(anchor);
    }

    return sb.toString();
  }

  public static final byte[] copy(byte[] source) {
    return copy(source, 0, source != null ? source.length : 0);
  }

  /**
   * Copies Count bytes of Source starting at Index into Dest[0], resizing
   * Dest[0] when its length differs from Count.<br> <br>
   * <b>Result:</b> Returns true if Dest[0] already had the right length, and false
   * if it was resized
   */
  public static final boolean copyOrCloneArray(byte[] source, int index, int count, byte[][] dest) {
    byte[] tmpArray = dest[0];

    int n = tmpArray != null ? tmpArray.length : 0;
    boolean copyOrCloneArray = true;

    if (n != count) {
      dest[0] = (byte[]) system.fpc_setlength_dynarr_generic(tmpArray, new byte[count], false, true);
      copyOrCloneArray = false;
    }
    SBUtils.sbMove(source, index, dest[0], 0, count);

    return copyOrCloneArray;
  }

  /**
   * CountFoldersInPath counts the forward slashes in the path, not counting one
   * at the first position.<br> <br> <b>Parameters:</b> Path - path to examine
   * <br> <b>Result:</b> Returns number of folders in the path
   */
  public static final int countFoldersInPath(String Path) {
    int result = 0;
    {
      for (int I = 1, high_0 = (Path == null ? 0 : Path.length()); I <= high_0; I++) {
        if (Path.charAt((I) - 1) == '/' && I > 1) {
          result++;
        }
      }
    }
    return result;
  }

  /**
   * Splits a Date into its year, month, day, hour, minute, second and millisecond
   * parts.
   */
  public static final void decodeDateTime(Date Date, short[] Year, short[] Month, short[] Day,
      short[] Hour, short[] Min, short[] Sec, short[] mSec) {
    Year[0] = 0;
    Month[0] = 0;
    Day[0] = 0;
    Hour[0] = 0;
    Min[0] = 0;
    Sec[0] = 0;
    mSec[0] = 0;

    Year[0] = (short) (Date.getYear() + 1900);
    Month[0] = (short) (Date.getMonth() + 1);
    Day[0] = (short) Date.getDate();
    Hour[0] = (short) Date.getHours();
    Min[0] = (short) Date.getMinutes();
    Sec[0] = (short) Date.getSeconds();
    mSec[0] = (short) (Date.getTime() % 1000);
  }

  public static final String decodeString(byte[] v, String charsetName)
      throws EPlConvError {
    TPlConverter converter = new TPlConverter();
    try {
      converter.setSrcCharsetName(charsetName);
      converter.setDstCharsetName("unicode");

      AnsistringClass vW = SBUtils.ansiStringOfBytes(v);
      AnsistringClass[] vWA = new AnsistringClass[1];
      system.fpc_initialize_array_ansistring(vWA, 0);
      converter.convert(vW, vWA, (short) 0);
      vW = vWA[0];
      byte[] vB = SBUtils.bytesOfAnsiString(vW);
      String vR = SBUtils.getStringUTF16LE(vB, 0, vW == null ? 0 : vW.length());
      return vR;
    } finally {
      Object[] objArray = new Object[]{converter};
      SBUtils.freeAndNil(objArray);
      converter = (TPlConverter) objArray[0];
    }
  }

  /**
   * Decodes UTF-8 bytes into a string.<br> <br>
   * <b>Parameters:</b> Encoding - The bytes to decode. <br> <b>Result:</b> Returns the
   * decoded string
   */
  public static final String defEncodingToStr(byte[] Encoding) {
    String result = "";
    result = (Encoding != null ? Encoding.length : 0) <= 0 ? "" : SBUtils
        .getStringUTF8(Encoding, 0, Encoding != null ? Encoding.length : 0);
    return result;
  }

  /**
   * DomainNameMatchesCertSN ensures that DNS Domain name address matches Subject
   * Name from certificate. The method accounts for '*' sign in subject name and
   * make suitable comparison. If *.example.com is the subject name,
   * www.example.com and www1.example.com are both making a match<br> <br>
   * <b>Parameters:</b> const Domain - domain address or DNS name to compare <br>
   * const SubjectName - Subject Name to compare with <br> <b>Result:</b> Returns True
   * if both of them will pass comparison and False in different case
   */
  public static final boolean domainNameMatchesCertSN(String domain, String subjectName) {
    boolean result = false;
    domain = stringToLower(stringTrim(domain));
    subjectName = stringToLower(stringTrim(subjectName));

    int dLen = (domain == null ? 0 : domain.length());
    int csnLen = (subjectName == null ? 0 : subjectName.length());

    if (dLen == 0 || csnLen == 0) {
      return result;
    }

    if (stringIndexOf(domain, '*') >= 1) {
      return result;
    }

    if (system.fpc_unicodestr_compare_equal(domain, subjectName) != 0) {
      if (stringIndexOf(subjectName, '*') < 1) {
        return result;
      }

      // walk both names from the end; a wildcard swallows the domain characters up to the previous dot
      do {
        if (subjectName.charAt(csnLen - 1) == '*') {
          while ((dLen >= 1) && (domain.charAt(dLen - 1) != '.')) {
            dLen--;
          }
          csnLen--;
        }
        if ((dLen >= 1) && (csnLen >= 1)) {
          csnLen--;
          dLen--;
          if (subjectName.charAt(csnLen) != domain.charAt(dLen)) {
            return result;
          }
        }
        if ((csnLen < 1 && csnLen < dLen) || (dLen < 1 && csnLen > dLen)) {
          return result;
        }
      } while (csnLen >= 1 || csnLen != dLen);
    }

    result = true;
    return result;
  }

  public static final byte[] encodeString(String v, String charsetName)
      throws EPlConvError, UnsupportedEncodingException {
    TPlConverter converter = new TPlConverter();
    try {
      converter.setSrcCharsetName("unicode");
      converter.setDstCharsetName(charsetName);

      byte[] vB = SBUtils.getBytesUTF16LEStr(v);
      AnsistringClass vW = SBUtils.ansiStringOfBytes(vB);
      AnsistringClass[] vWA = new AnsistringClass[1];
      system.fpc_initialize_array_ansistring(vWA, 0);
      converter.convert(vW, vWA, (short) 0);

      byte[] vR = SBUtils.bytesOfAnsiString(vWA[0]);
      return vR;
    } finally {
      Object[] objArray = new Object[]{converter};
      SBUtils.freeAndNil(objArray);
      converter = (TPlConverter) objArray[0];
    }
  }

  /**
   * Returns the absolute form of the path.
   */
  public static String expandFileName(String path) {
    return (new File(path)).getAbsolutePath();
  }

  /**
   * Returns true when the file name matches the mask ('*' and '?' wildcards).
   */
  public static final boolean filenameMatchesMask(String fileName, String mask, boolean caseSensitive) {
    boolean result = true;
    boolean matches = true;
    int namePos = 1;
    int maskPos = 1;
    boolean hasDot = false;
    int starPos = 0;
    int skipped = 0;
    int nameLen = fileName == null ? 0 : fileName.length();
    int maskLen = mask == null ? 0 : mask.length();

    while (matches && nameLen + 1 > namePos) {
      if (fileName.charAt(namePos - 1) == '.') {
        hasDot = true;
      }
      if (maskLen + 1 <= maskPos || mask.charAt(maskPos - 1) != '?') {
        if (maskLen + 1 > maskPos && mask.charAt(maskPos - 1) == '*') {
          // skip further wildcards; each '?' consumes one name character
          int next = maskPos + 1;
          skipped = 0;
          while (maskLen >= next) {
            char mc = mask.charAt(next - 1);
            if (mc == '*') {
              next++;
              continue;
            }
            if (mc == '?') {
              next++;
              namePos++;
              skipped++;
              if (nameLen + 1 != namePos) {
                continue;
              }
            }
            break;
          }
          // advance the name to the next character equal to the mask character
          while (nameLen + 1 > namePos && (maskLen < next
              || caseSensitive && fileName.charAt(namePos - 1) != mask.charAt(next - 1)
              || !caseSensitive && system.upCase(fileName.charAt(namePos - 1)) != system.upCase(mask.charAt(next - 1)))) {
            namePos++;
          }
          starPos = maskPos;
          maskPos = next;
          continue;
        }
        matches = maskLen + 1 > maskPos && (caseSensitive
            ? fileName.charAt(namePos - 1) == mask.charAt(maskPos - 1)
            : system.upCase(fileName.charAt(namePos - 1)) == system.upCase(mask.charAt(maskPos - 1)));
        if (!matches) {
          matches = starPos >= 1;
          if (matches) {
            // retry from the last '*'
            namePos -= skipped;
            maskPos = starPos;
          }
          continue;
        }
      }
      maskPos++;
      namePos++;
    }

    if (!matches) {
      result = false;
    } else {
      if (maskLen + 1 > maskPos) {
        while (maskLen + 1 > maskPos && mask.charAt(maskPos - 1) == '*') {
          maskPos++;
        }
        if (maskLen - 1 == maskPos && mask.charAt(maskPos - 1) == '.' && mask.charAt(maskPos) == '*') {
          maskPos += 2;
        }
        if (maskLen == maskPos && !hasDot && mask.charAt(maskPos - 1) == '.') {
          maskPos++;
        }
      }
      if (maskLen >= maskPos) {
        result = false;
      }
    }
    return result;
  }

  /**
   * Formats with java.util.Formatter; %g and %f take Double arguments and are
   * rendered by formatG before the rest is passed on.
   */
  public static final String format(Locale locale, String fmt, Object[] args) {
    FormatSettings frame = new FormatSettings();
    Object[] container_args = new Object[args != null ? args.length : 0];
    system.fpc_copy_shallow_array(args, container_args, -1, -1);
    String result = "";
    int i = 1;
    int argIndex = 0;
    while ((fmt == null ? 0 : fmt.length()) >= i) {
      if (fmt.charAt(i - 1) == '%' && i + 1 <= fmt.length()) {
        char spec = fmt.charAt(i);
        int c = system.fpc_uchar_to_char(spec) & 0xFF;
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
          if (spec != 'g' && spec != 'f') {
            result = result + system.fpc_uchar_to_unicodestr(fmt.charAt(i - 1));
            i++;
          } else {
            if (!(container_args[argIndex] instanceof Double)) {
              throw new UnknownFormatConversionException("Corresponding parameter is not Double");
            }
            result = result + formatG(frame, (Double) container_args[argIndex]);
            container_args[argIndex] = null;
            i += 2;
          }
          argIndex++;
          continue;
        }
        if (spec == '%') {
          // "%%" is a literal percent sign and takes no argument
          result = result + "%%";
          i += 2;
          continue;
        }
        // a flag or precision ("%-5s", "%.2f") still takes an argument
        argIndex++;
      }
      result = result + system.fpc_uchar_to_unicodestr(fmt.charAt(i - 1));
      i++;
    }
    return new Formatter(locale).format(result, compactFormatArgs(frame, container_args)).toString();
  }

  /**
   * Returns the global string converter, creating it on first use.
   */
  public static final TElStringConverter getGlobalStringConverter() {
    if (G_StringConverter == null) {
      SBUtils.acquireGlobalLock();
      try {
        if (G_StringConverter == null) {
          createGlobalStringConverter();
        }
      } finally {
        SBUtils.releaseGlobalLock();
      }
    }
    return G_StringConverter;
  }

  /**
   * Returns the system specific file path separator.
   */
  public static final char getPathSeparator() {
    return File.separatorChar;
  }

  public static final String intToStr(int value) {
    return Integer.toString(value);
  }

  /**
   * Converts a value to a human-readable string.<br> <br> <b>Parameters:</b> Value
   * - The Int64 value to convert. <br> <b>Result:</b> Returns the string
   * representation of Value.
   */
  public static String intToStr(long value) {
    return Long.toString(value);
  }

  /**
   * Converts a value to a human-readable string.<br> <br> <b>Parameters:</b> Value
   * - The Int32 value to convert. <br> Digits - Specifies the number of characters
   * that should be printed. If the number of digits is larger than necessary to
   * print the value, PadStr is used to pad the value on the left. <br> PadStr -
   * the padding character. <br> <b>Result:</b> Returns
   * the string representation of Value
   */
  public static final String intToStrPadLeft(int value, int digits, char padStr) {
    String result = "";
    if (digits < 0) {
      digits = 0;
    }
    result = intToStr(value);

    int len = (result == null ? 0 : result.length());
    if (digits > len) {
      String[] container_result = new String[1];
      system.fpc_initialize_array_unicodestring(container_result, 0);
      container_result[0] = result;
      system.fpc_unicodestr_setlength(container_result, digits);
      result = container_result[0];
      int i = digits - len;

      for (int j = len; j >= 1; j--) {
        result = system.fpc_unicodestr_setchar(result, j + i, result.charAt(j - 1));
      }

      if (i >= 1) {
        int i1 = 0;
        do {
          i1++;
          result = system.fpc_unicodestr_setchar(result, i1, padStr);
        } while (!(i1 >= i));
      }
    }

    return result;
  }

  /**
   * LastSeparatorPos returns the 1-based position of the last slash or backslash
   * in the path, or 0 if there is none.
   */
  public static final int lastSeparatorPos(String FileName) {
    int result = 0;
    if ((FileName == null ? 0 : FileName.length()) >= 1) {
      for (int I = FileName.length(), high_0 = 1; I >= high_0; I--) {
        if (FileName.charAt((I) - 1) == '\\' || FileName.charAt((I) - 1) == '/') {
          result = I;
          break;
        }
      }
    }
    return result;
  }

  /**
   * Converts a string to lower-case characters.
   */
  public static String lowerCase(String value) {
    return value.toLowerCase();
  }

  /**
   * OIDToStr changes the object identifier to string  type <br><br> <b>Parameters:</b>
   * Value - object identifier to convert <br><br> <b>Result:</b> Returns converted
   * string
   */
  public static final String oidToStr(byte[] value) {
    int len = value != null ? value.length : 0;

    // the first encoded value ends at the first byte without the continuation bit
    int h = 0;
    while (len > h && (value[h] & 0x80) == 0x80) {
      h++;
    }
    if (len <= h) {
      h = len - 1;
    }

    int d = 0;
    for (int I = 0; I <= h; I++) {
      d |= (value[h - I] & 0x7F) << (I * 7);
    }

    long ud = d & 0xFFFFFFFFL;
    int i;
    if (ud >= 40) {
      i = ud < 80 ? 1 : 2;
    } else {
      i = 0;
    }
    int n = d - i * 40;

    StringBuilder version = new StringBuilder();
    version.append(intToStr(i & 0xFFFFFFFFL));
    version.append('.');
    version.append(intToStr(n & 0xFFFFFFFFL));

    int pos = h + 1;
    if (len >= pos) {
      int start = pos;
      for (; len > pos; pos++) {
        if ((value[pos] & 0x80) != 0x80 || value.length - 1 == pos) {
          int arc = 0;
          for (int I = 0, high_0 = pos - start; I <= high_0; I++) {
            arc |= (value[pos - I] & 0x7F) << (I * 7);
          }
          version.append('.');
          version.append(intToStr(arc & 0xFFFFFFFFL));
          start = pos + 1;
        }
      }
    } else {
      version.append(".0");
    }

    return version.toString();
  }

  /**
   * ParseURL splits the URL into its parts, using "http" as the default
   * protocol.<br> <br> <b>Parameters:</b> URL - url to parse <br> <b>Result:</b>
   * Returns TElParseURLResult record.
   */
  public static final TElParseURLResult parseURL(String URL, boolean relative) {
    TElParseURLResult result = null;
    result = new TElParseURLResult();
    parseURL(URL, relative, "http").fpcDeepCopy(result);
    return result;
  }

  /**
   * PathConcatenate joins two pieces of a path with a single slash.<br> <br>
   * <b>Parameters:</b> Left - left part of the path <br> Right - right part of the
   * path <br> <b>Result:</b> Returns concatenated path
   */
  public static final String pathConcatenate(String Left, String Right) {
    Left = pathTrim(Left);
    Right = pathTrim(Right);
    String v1 = "";

    if (((Left == null ? 0 : Left.length()) > 0) &&
        ((Right == null ? 0 : Right.length()) > 0) &&
        (Left.charAt((Left == null ? 0 : Left.length()) - 1) != '\\') && (Right.charAt(0) != '\\') &&
        (Left.charAt(Left.length() - 1) != '/') &&
        (Right.charAt(0) != '/')) {
      v1 = "/";
    }
    if ((Left == null ? 0 : Left.length()) > 0) {
      Right = Left + v1 + (Right == null ? "" : Right);
    }
    return pathNormalizeSlashes(Right);
  }

  /**
   * PathCutFirstComponent removes the first folder from the path.<br> <br>
   * <b>Parameters:</b> Path - path to cut the first component of <br>
   * <b>Result:</b> Returns new shortened path
   */
  public static final String pathCutFirstComponent(String path) {
    if ((path == null ? 0 : path.length()) == 0) {
      return "";
    }
    int i = path.charAt(0) == '/' || path.charAt(0) == '\\' ? 2 : 1;
    while ((path.length() > i) &&
        ((path.charAt(i - 1) != '/') && (path.charAt(i - 1) != '\\'))) {
      i++;
    }
    if (path.length() > i) {
      return stringSubstring(path, i + 1, path.length() - i);
    }
    return "";
  }

  /**
   * PathCutLastComponent removes the last component from the path, ignoring a
   * trailing slash.<br> <br> <b>Parameters:</b> Path - path to cut the last
   * component of <br> <b>Result:</b> Returns new shortened path
   */
  public static final String pathCutLastComponent(String path) {
    String result = "";
    if ((path == null ? 0 : path.length()) == 0) {
      return result;
    }

    int i = path == null ? 0 : path.length();
    if (path.charAt((i) - 1) == '/' || path.charAt((i) - 1) == '\\') {
      i--;
    }
    while ((i >= 1)) {
      if (path.charAt((i) - 1) == '/' || path.charAt((i) - 1) == '\\') {
        break;
      } else {
        i--;
      }
    }
    if (i >= 1) {
      return stringSubstring(path, 1, i - 1);
    }

    return result;
  }

  /**
   * PathEnforceForwardSlashes replaces any backslashes in the path with forward
   * slashes.<br> <br> <b>Parameters:</b> Path - path that needs to be modified
   * <br> <b>Result:</b> Returns modified file path
   */
  public static final String pathEnforceForwardSlashes(String Path) {
    String result = "";
    result = stringSubstring(Path, 1, Path == null ? 0 : Path.length());
    if ((result == null ? 0 : result.length()) >= 1) {
      for (int I = 1, high_0 = (result == null ? 0 : result.length()); I <= high_0; I++) {
        if (result.charAt((I) - 1) == '\\') {
          result = system.fpc_unicodestr_setchar(result, I, '/');
        }
      }
    }
    return result;
  }

  /**
   * PathFirstComponent takes the first folder name in the path.<br> <br>
   * <b>Parameters:</b> Path - path to cut the first folder of <br>
   * <b>Result:</b> Returns first folder name
   */
  public static final String pathFirstComponent(String path) {
    String result = "";
    if ((path == null ? 0 : path.length()) == 0) {
      return result;
    }

    if ((stringIndexOf(path, '\\') >= 1) ||
        (stringIndexOf(path, '/') >= 1)) {
      int i = ((path.charAt(0) == '/') || (path.charAt(0) == '\\')) ? 2 : 1;
      while ((path.length() > i) &&
          (!((path.charAt(i - 1) == '/') || (path.charAt(i - 1) == '\\')))) {
        i++;
      }

      if (path.length() >= i) {
        if ((path.charAt(i - 1) == '\\') || (path.charAt(i - 1) == '/')) {
          result = stringSubstring(path, 1, i - 1);
        } else {
          result = stringSubstring(path, 1, i);
        }
      }
    }
    return result;
  }

  /**
   * PathIsDirectory determines whether the path ends with '/' or '\' char.<br> <br> <b>Parameters:</b>
   * Path - path to test <br> <b>Result:</b> Returns True if the path ends with
   * slash or False otherwise.
   */
  public static final boolean pathIsDirectory(String Path) {
    boolean result = false;
    int i = Path == null ? 0 : Path.length();
    result = (i > 0)
        ? (Path.charAt((i) - 1) == '/') || (Path.charAt(
        (i) - 1) == '\\')
        : false;
    return result;
  }

  /**
   * PathLastComponent takes the last component of the path, ignoring a trailing
   * slash.<br> <br> <b>Parameters:</b> Path - path to cut the last folder of <br>
   * <b>Result:</b> Returns last folder name
   */
  public static final String pathLastComponent(String path) {
    String result = "";
    if ((path == null ? 0 : path.length()) == 0) {
      return result;
    }

    int i = path == null ? 0 : path.length();
    if (path.charAt((i) - 1) == '/' || path.charAt((i) - 1) == '\\') {
      i--;
    }
    int j = i;
    while ((j >= 1)) {
      if (path.charAt((j) - 1) == '/' || path.charAt((j) - 1) == '\\') {
        break;
      } else {
        j--;
      }
    }
    result = stringSubstring(path, j + 1, (i - (j + 1)) + 1);
    return result;
  }

  public static final boolean pathMatchesMask(String fileName, String mask) {
    return SBStrUtils.pathMatchesMask(fileName, mask, false);
  }

  /**
   * PathNormalizeSlashes replaces any backslashes in the path with slashes.<br> <br>
   * <b>Parameters:</b> Path - path that needs to be modified <br> <b>Result:</b>
   * Returns modified file path
   */
  public static final String pathNormalizeSlashes(String Path) {
    String result = "";
    result = stringSubstring(Path, 1, Path == null ? 0 : Path.length());
    if ((result == null ? 0 : result.length()) >= 1) {
      for (int I = 1, high_0 = (result == null ? 0 : result.length()); I <= high_0; I++) {
        if (result.charAt((I) - 1) == '\\') {
          result = system.fpc_unicodestr_setchar(result, I, '/');
        }
      }
    }
    return result;
  }

  /**
   * PathReverseSlashes converts slashes and backslashes in the path to the
   * reverse ones.<br> <br> <b>Parameters:</b> Path - path that needs to be modified
   * <br> <b>Result:</b> Returns modified file path
   */
  public static final String pathReverseSlashes(String Path) {
    String result = "";

    result = stringSubstring(Path, 1, Path == null ? 0 : Path.length());
    if ((result == null ? 0 : result.length()) >= 1) {
      for (int I = 1, high_0 = (result == null ? 0 : result.length()); I <= high_0; I++) {
        if (result.charAt((I) - 1) == '\\') {
          result = system.fpc_unicodestr_setchar(result, I, '/');
        } else {
          if (result.charAt((I) - 1) == '/') {
            result = system.fpc_unicodestr_setchar(result, I, '\\');
          }
        }
      }
    }
    return result;
  }

  /**
   * Removes one trailing slash or backslash from the path.
   */
  public static final String pathTrim(String Path) {
    String pathTrim = null;
    pathTrim = Path;

    int i = Path == null ? 0 : Path.length();
    if (i > 0) {
      if (Path.charAt((i) - 1) == '/' || Path.charAt((i) - 1) == '\\') {
        pathTrim = stringSubstring(Path, 1, i - 1);
      }
    }
    return pathTrim;
  }

  /**
   * PosExSafe returns the position of the first string within the second string,
   * finding the first occurrence.<br> <br> <b>Parameters:</b> const
   * SubStr - a string to search for <br> const S - a string to search in <br>
   * Offset - the offset for the search <br> Count - the count of symbols needed to
   * be checked <br> <b>Result:</b> Returns -1 if the string is not found.
   */
  public static final int posExSafe(AnsistringClass subStr, AnsistringClass s, int offset,
      int count) {
    int result = 0;

    int i = (s == null ? 0 : s.length());
    int j = (subStr == null ? 0 : subStr.length());

    result = -1;

    if (((offset < 1) || (offset > i)) || (j == 0) || (i == 0) || (count == 0)) {
      return result;
    }

    if ((count < 0) || (count > (i - offset + 1))) {
      count = i - offset + 1;
    }
    if (j > count) {
      return result;
    }

    result = _PosEx(subStr, s, offset, count);

    if (result < 1) {
      result = -1;
    }

    return result;
  }

  /**
   * PosLast is the last position of one string within another string.<br> <br>
   * <b>Parameters:</b> Substring - substring to position <br> Str - string to
   * analyze <br> <b>Result:</b> Returns the last position of one string within
   * another string.
   */
  public static final int posLast(AnsistringClass Substring, AnsistringClass Str) {
    int result = 0;

    int length_s = 0;
    int length_substr = 0;

    length_s = (Str == null ? 0 : Str.length());
    length_substr = (Substring == null ? 0 : Substring.length());
    result = -1;

    if ((length_s == 0) || (length_substr == 0) || (length_substr > length_s) ||
        (length_substr > length_s)) {
      return result;
    }

    {
      for (int I = length_s, high_0 = length_substr; I >= high_0; I--) {
        if ((Substring.charAt((length_substr) - 1) & 0xFF) == (Str.charAt((I) - 1) & 0xFF)) {
          boolean match = true;
          if (length_substr - 1 >= 1) {
            for (int J = 1, high_1 = length_substr - 1; J <= high_1; J++) {
              if ((Substring.charAt((length_substr - J) - 1) & 0xFF) != (Str.charAt(
                  (I - J) - 1) & 0xFF)) {
                match = false;
                break;
              }
            }
          }
          if (match) {
            result = I - length_substr + 1;
            break;
          }
        }
      }
    }
    return result;
  }

  public static final String prefixString(String str, int usedCount, char prefix) {
    StringBuilder sb = new StringBuilder(usedCount + ((str == null ? 0 : str.length())));
    if (usedCount > 0) {
      for (int i = 1, high_0 = usedCount; i <= high_0; i++) {
        sb.append(prefix);
      }
    }
    sb.append(str);
    return sb.toString();
  }

  /**
   * Replaces the file extension with the specified one.<br> <br>
   * <b>Parameters:</b> FileName - full path and name <br> NewExt - new
   * extension, appended after the dot <br> <b>Result:</b> Returns the file name
   * with the new extension
   */
  public static final String replaceExt(String FileName, String NewExt) {
    int Counter = 0;

    if (((NewExt == null ? 0 : NewExt.length()) != 0) && (stringIndexOf(FileName, '.') != 0) &&
        ((FileName == null ? 0 : FileName.length()) != stringIndexOf(FileName, '.'))) {
      for (Counter = (FileName == null ? 0 : FileName.length()); Counter >= 1; Counter--) {
        if (FileName.charAt((Counter) - 1) == '.' || FileName.charAt((Counter) - 1) == ':' ||
            (FileName.charAt((Counter) - 1) == '/') || (FileName.charAt((Counter) - 1) == '\\')) {
          if (FileName.charAt((Counter) - 1) == '.') {
            FileName = stringSubstring(FileName, 1, Counter) + NewExt;
          }
          break;
        }
      }
    }
    return FileName;
  }

  /**
   * Compares two strings ignoring case.<br> <br> <b>Parameters:</b> const S1 - first String
   * to compare <br> const S2 - second string to compare <br> <b>Result:</b> Returns
   * True if S1 and S2 both match and False otherwise
   */
  public static final boolean sameText(String s1, String s2) {
    return s1.compareToIgnoreCase(s2) == 0;
  }

  public static final AnsistringClass sbConcatAnsiStrings(AnsistringClass s1, AnsistringClass s2) {
    AnsistringClass sbConcatAnsiStrings = null;
    sbConcatAnsiStrings = null;
    AnsistringClass[] sbConcatAnsiStrings_s = new AnsistringClass[1];
    system.fpc_initialize_array_ansistring(sbConcatAnsiStrings_s, 0);
    sbConcatAnsiStrings_s[0] = sbConcatAnsiStrings;
    system.fpc_ansistr_concat(sbConcatAnsiStrings_s, s1, s2, (short) 0);
    sbConcatAnsiStrings = sbConcatAnsiStrings_s[0];
    return sbConcatAnsiStrings;
  }

  public static final AnsistringClass sbCopy(AnsistringClass s, int i, int count) {
    AnsistringClass sbCopy = null;
    if (i < 1 || count <= 0) {
      return sbCopy;
    }

    if (i + count > (s == null ? 0 : s.length())) {
      count = (s == null ? 0 : s.length()) - i + 1;
      if (count <= 0) {
        return sbCopy;
      }
    }

    AnsistringClass[] sbCopy_s = new AnsistringClass[1];
    system.fpc_initialize_array_ansistring(sbCopy_s, 0);
    sbCopy_s[0] = sbCopy;
    system.fpc_ansistr_setlength(sbCopy_s, count, (short) 0);
    sbCopy = sbCopy_s[0];

    AnsistringClass[] sbCopy_s1 = new AnsistringClass[1];
    system.fpc_initialize_array_ansistring(sbCopy_s1, 0);
    sbCopy_s1[0] = sbCopy;
    SBUtils.sbMove(s, i, sbCopy_s1, 1, count);
    sbCopy = sbCopy_s1[0];

    return sbCopy;
  }

  public static final int sbDecStr2ToIntDef(String s, int pos, int defVal, boolean allowLast) {
    int sbDecStr2ToIntDef = 0;
    sbDecStr2ToIntDef = defVal;

    if (pos >= 1 &&
        ((allowLast ? true : ((pos + 1) < ((s == null ? 0 : s.length()) + 1))) && ((s.charAt(
            (pos) - 1) >= 0x30) &&
            (s.charAt((pos) - 1) <= 0x39))) && ((s.charAt((pos + 1) - 1) >= 0x30) &&
        (s.charAt((pos + 1) - 1) <= 0x39))) {
      sbDecStr2ToIntDef =
          ((s.charAt((pos + 1) - 1) - 0x30) + ((s.charAt((pos) - 1) - 0x30) * 10));
    }

    return sbDecStr2ToIntDef;
  }

  public static final int sbDecStr3ToIntDef(String s, int pos, int defVal, boolean allowLast) {
    int sbDecStr3ToIntDef = 0;
    sbDecStr3ToIntDef = defVal;

    if (pos >= 1 &&
        ((allowLast ? true : ((pos + 2) < ((s == null ? 0 : s.length()) + 1))) && ((s.charAt(
            (pos) - 1) >= 0x30) &&
            (s.charAt((pos) - 1) <= 0x39))) && ((s.charAt((pos) - 1 + 1) >= 0x30) &&
        (s.charAt((pos) - 1 + 1) <= 0x39)) &&
        ((s.charAt((pos + 2) - 1) >= 0x30) && (s.charAt((pos + 2) - 1) <= 0x39))) {
      sbDecStr3ToIntDef =
          (((s.charAt((pos + 2) - 1) - 0x30) + ((s.charAt((pos) - 1) - 0x30) * 100)) +
              ((s.charAt((pos) - 1 + 1) - 0x30) * 10));
    }

    return sbDecStr3ToIntDef;
  }

  public static final int sbDecStr4ToIntDef(String s, int pos, int defVal, boolean allowLast) {
    int sbDecStr4ToIntDef = 0;
    sbDecStr4ToIntDef = defVal;

    if (pos >= 1 &&
        ((allowLast ? true : ((pos + 3) < ((s == null ? 0 : s.length()) + 1))) && ((s.charAt(
            (pos) - 1) >= 0x30) &&
            (s.charAt((pos) - 1) <= 0x39))) && ((s.charAt((pos) - 1 + 1) >= 0x30) &&
        (s.charAt((pos) - 1 + 1) <= 0x39)) &&
        ((s.charAt((pos + 2) - 1) >= 0x30) && (s.charAt((pos + 2) - 1) <= 0x39)) &&
        ((s.charAt((pos + 3) - 1) >= 0x30) && (s.charAt((pos + 3) - 1) <= 0x39))) {
      sbDecStr4ToIntDef =
          (((s.charAt((pos + 3) - 1) - 0x30) + ((s.charAt((pos) - 1) - 0x30) * 1000)) +
              ((s.charAt((pos) - 1 + 1) - 0x30) * 100)) + ((s.charAt((pos + 2) - 1) - 0x30) * 10);
    }

    return sbDecStr4ToIntDef;
  }

  /**
   * Returns the extension including the dot, or an empty string.
   */
  public static final String sbExtractFileExt(String fn) {
    String sbExtractFileExt = "";

    int i = fn == null ? 0 : fn.length();
    if (i < 1) {
      return sbExtractFileExt;
    }

    for (int I = i, high_0 = 1; I >= high_0; I--) {
      if (fn.charAt((I) - 1) == '.' || fn.charAt((I) - 1) == ':' || fn.charAt((I) - 1) == '/' ||
          (fn.charAt((I) - 1) == '\\')) {
        if (fn.charAt((I) - 1) == '.') {
          return stringSubstring(fn, I, (fn == null ? 0 : fn.length()) - I + 1);
        } else {
          return sbExtractFileExt;
        }
      }
    }
    return sbExtractFileExt;
  }

  public static final String sbExtractFileName(String fn) {
    int i = lastSeparatorPos(fn);
    if (i < 1) {
      return fn;
    } else {
      return stringSubstring(fn, i + 1, (fn == null ? 0 : fn.length()) - i);
    }
  }

  public static final String sbExtractFilePath(String FileName) {
    String sbExtractFilePath = "";

    int I = lastSeparatorPos(FileName);
    if (I == 1) {
      sbExtractFilePath = system.fpc_uchar_to_unicodestr(FileName.charAt((I) - 1));
    } else {
      if (I <= 1) {
        return sbExtractFilePath;
      }

      sbExtractFilePath = stringSubstring(FileName, 1, I - 1);
    }
    return sbExtractFilePath;
  }

  public static final int sbLength(TSBString s) {
    int sbLength = 0;
    sbLength = (s.value == null ? 0 : s.value.length());
    return sbLength;
  }

  public static final int sbPos(byte[] subStr, String s) throws UnsupportedEncodingException {
    int sbPos = 0;
    sbPos = sbPos(subStr, SBUtils.getBytesASCIIStr(s), 0);
    return sbPos;
  }

  public static final int sbRightPos(String subStr, String s) {
    int sbRightPos = 0;
    if ((s == null ? 0 : s.length()) == 0 || (subStr == null ? 0 : subStr.length()) == 0) {
      return sbRightPos;
    }
    sbRightPos = s.lastIndexOf(subStr) + 1;
    return sbRightPos;
  }

  /**
   * Removes leading and trailing tab, space, CR and LF bytes.
   */
  public static final byte[] sbTrim(byte[] s) {
    byte[] sbTrim = null;
    int l = 0;
    int r = (s != null ? s.length : 0) - 1;
    while (l <= r) {
      byte c = (byte) ((s[l] & 0xFF) & 0xFF);
      if (!(c == 0x09 || c == 0x20 || c == 0x0D || (c == 0x0A))) {
        break;
      }
      l++;
    }
    while (l <= r) {
      byte c = (byte) ((s[r] & 0xFF) & 0xFF);
      if (!(c == 0x09 || c == 0x20 || c == 0x0D || (c == 0x0A))) {
        break;
      }
      r--;
    }
    sbTrim = (byte[]) sbCopy(s, l, r - l + 1);
    return sbTrim;
  }

  /**
   * Converts UTF-8 bytes to uppercase.<br> <br>
   * <b>Parameters:</b> B - The bytes to convert. <br> <b>Result:</b> Returns the
   * converted bytes.
   */
  public static final byte[] sbUppercase(byte[] b) throws UnsupportedEncodingException {
    String s1 = new String(b, "utf-8");
    s1 = s1.toUpperCase();
    byte[] bts = SBUtils.getBytesUTF8Str(s1);
    return bts;
  }

  /**
   * Sets the global default charset.<br> <br> <b>Parameters:</b> charSet - The
   * charset.
   */
  public static final void setDefaultCharset(String charSet) {
    TElStringConverter stringConverter = null;
    stringConverter = getGlobalStringConverter();
    if (stringConverter == null) {
      throw new EElUnicodeError(
          "Unicode module is not initialized. Please execute a SBUnicode.Unit.Initialize() call at the very start of your project.");
    }
    stringConverter.setDefCharset(charSet);
  }

  public static final void setGlobalStringConverter(TElStringConverter value) {
    SBUtils.acquireGlobalLock();
    try {
      if (G_StringConverter != null) {
        SBUtils.unregisterGlobalObject(G_StringConverter);
        Object[] objArray = new Object[]{G_StringConverter};
        SBUtils.freeAndNil(objArray);
        G_StringConverter = (TElStringConverter) objArray[0];
      }
      G_StringConverter = value;
      SBUtils.registerGlobalObject(value);
    } finally {
      SBUtils.releaseGlobalLock();
    }
  }

  /**
   * Resolves "." and ".." components and returns an absolute path starting with
   * '/'.
   */
  public static final String sftpNormalizePath(String v) {
    String sftpNormalizePath = null;
    String[] vA = new String[0];
    system.fpc_initialize_array_unicodestring(vA, 0);
    TElStringList vL = null;
    boolean useR = (stringEndsWith(v, "/") || (stringEndsWith(v, "."))) || (stringEndsWith(v,
        ".."));

    vA = stringSplit(v, '/', true);
    vL = new TElStringList();
    try {
      for (int I = 0, high_0 = (vA != null ? vA.length : 0) - 1; I <= high_0; I++) {
        if (system.fpc_unicodestr_compare_equal(vA[I], "..") != 0) {
          if (system.fpc_unicodestr_compare_equal(vA[I], ".") != 0) {
            vL.add(vA[I]);
          }
        } else {
          if (vL.getCount() > 0) {
            vL.removeAt(vL.getCount() - 1);
          }
        }
      }

      sftpNormalizePath = "/";
      for (int I1 = 0, high_1 = vL.getCount() - 1; I1 <= high_1; I1++) {
        sftpNormalizePath = sftpNormalizePath + (vL.getString(I1));
        if (!(vL.getCount() - 1 == I1)) {
          sftpNormalizePath = sftpNormalizePath + ("/");
        }
      }

      if (useR && !(stringEndsWith(sftpNormalizePath, "/"))) {
        sftpNormalizePath = sftpNormalizePath + ("/");
      }
    } finally {
      Object[] objArray = new Object[]{vL};
      SBUtils.freeAndNil(objArray);
      vL = (TElStringList) objArray[0];
    }

    return sftpNormalizePath;
  }

  /**
   * Builds a number from the decimal digits in the string, skipping any other
   * characters.
   */
  public static final long strMixToInt64(String s) {
    long result = 0;
    result = 0;
    {
      for (int I = 1, high_0 = (s == null ? 0 : s.length()); I <= high_0; I++) {
        char c = s.charAt((I) - 1);
        if ((c < 0x30) || (c > 0x39)) {
          continue;
        }
        result = (result * 10) + (s.charAt((I) - 1) - 0x30);
      }
    }
    return result;
  }

  /**
   * Converts a String to bytes in the platform default charset.
   */
  public static final byte[] strToDefEncoding(String s) {
    byte[] result = null;
    result = (s == null ? 0 : s.length()) == 0 ? SBUtils.emptyArray() : s.getBytes();
    return result;
  }

  /**
   * Converts a human-readable string to an Integer value.<br> <br>
   * <b>Parameters:</b> S - The string to convert. <br> <b>Result:</b> Returns
   * the converted S.
   */
  public static final int strToInt(String s) {
    int result = 0;
    result = (int) strToInt64(s);
    return result;
  }

  /**
   * Converts a human-readable string to an Int64 value; '$' and '0x' prefixes
   * denote hexadecimal.<br> <br> <b>Parameters:</b> S - The string to convert.
   * <br> <b>Result:</b> Returns the converted S.
   */
  public static final long strToInt64(String s) {
    long result = 0;
    try {
      if ((s == null ? 0 : s.length()) <= 0) {
        throw new EConvertError();
      }
      if (s.charAt(0) == '$') {
        result = Long.parseLong(s.substring(1), 16);
      } else {
        if (s.length() > 2) {
          if ((s.charAt(0) == '0') && ((s.charAt(1) == 'x') || (s.charAt(1) == 'X'))) {
            result = Long.parseLong(s.substring(2), 16);
          } else {
            result = Long.parseLong(s);
          }
        } else {
          result = Long.parseLong(s);
        }
      }
    } catch (Throwable e) {
      throw rethrow(e);
    }
    return result;
  }

  /**
   * Converts a human-readable string to an Int64 value.<br> <br> <b>Parameters:</b>
   * S - The string to convert. <br> Default - The value to return if the string is
   * empty or can not be converted. <br> <b>Result:</b> Returns the converted S.
   */
  public static final long strToInt64Def(String s, long Default) {
    try {
      if ((s == null ? 0 : s.length()) > 0) {
        Default = s.charAt(0) == '$'
            ? Long.parseLong(s.substring(1), 16)
            : Long.parseLong(s);
      }
    } catch (Exception ex) {
      if (SBUtils.defaultExceptionHandler(ex)) {
        throw ex;
      }
    }
    return Default;
  }

  /**
   * Converts a human-readable string to an Integer value.<br> <br> <b>Parameters:</b>
   * S - The string to convert. <br> Default - The value to return if the string can
   * not be converted. <br> <b>Result:</b> Returns the converted S.
   */
  public static final int strToIntDef(String s, int Default) {
    int result = 0;
    result = (int) strToInt64Def(s, Default);
    return result;
  }

  /**
   * StrToOID changes string object identifier to byte stream. <br><br> <b>Parameters:</b>
   * str - string object identifier to convert <br><br> <b>Result:</b> Returns
   * converted byte array
   */
  public static final byte[] strToOID(String str) {
    StrToOIDNestedVars frame = new StrToOIDNestedVars();
    byte[] arc = new byte[0];

    String[] strArray = new String[1];
    system.fpc_initialize_array_unicodestring(strArray, 0);
    strArray[0] = str;
    String s1 = readNextArc(frame, strArray);
    str = strArray[0];
    strArray = new String[1];
    system.fpc_initialize_array_unicodestring(strArray, 0);
    strArray[0] = str;
    String s2 = readNextArc(frame, strArray);
    str = strArray[0];
    int i;
    int n;
    try {
      i = strToInt(s1);
      n = strToInt(s2);
    } catch (Exception ex) {
      if (SBUtils.defaultExceptionHandler(ex)) {
        throw ex;
      }
      throw new EElOIDError("Invalid object identifier");
    }

    if ((i < 0) || (i > 2) || (n < 0) || (n > 39)) {
      throw new EElOIDError("Invalid object identifier");
    }
    byte[] result = SBUtils.bytesOfString(system.fpc_char_to_ansistr((byte) (i * 40 + n & 0xFF), (short) 0));

    while ((str == null ? 0 : str.length()) > 0) {
      strArray = new String[1];
      system.fpc_initialize_array_unicodestring(strArray, 0);
      strArray[0] = str;
      String s = readNextArc(frame, strArray);
      str = strArray[0];
      int value;
      try {
        value = strToInt(s);
      } catch (Exception ex) {
        if (SBUtils.defaultExceptionHandler(ex)) {
          throw ex;
        }
        throw new EElOIDError("Invalid object identifier");
      }

      if (value != 0) {
        // base-128 encoding, most significant group first, continuation bit on all but the last byte
        boolean first = true;
        for (; value > 0; value >>>= 7) {
          int b = value & 0x7F & 0xFF;
          if (!first) {
            byte[] prefix = SBUtils.getByteArrayFromByte((byte) ((b | 0x80) & 0xFF));
            byte[] joined = SBUtils.sbConcatArrays(prefix, arc);
            byte[][] ba_prefix = new byte[1][];
            system.fpc_initialize_array_dynarr(ba_prefix, 0);
            ba_prefix[0] = prefix;
            SBUtils.releaseArray(ba_prefix);
            byte[][] ba_arc = new byte[1][];
            system.fpc_initialize_array_dynarr(ba_arc, 0);
            ba_arc[0] = arc;
            SBUtils.releaseArray(ba_arc);
            arc = joined;
          } else {
            arc = SBUtils.getByteArrayFromByte((byte) b);
            first = false;
          }
        }
      } else {
        arc = SBUtils.getByteArrayFromByte((byte) 0);
      }

      byte[] joined = SBUtils.sbConcatArrays(result, arc);
      byte[][] ba_result = new byte[1][];
      system.fpc_initialize_array_dynarr(ba_result, 0);
      ba_result[0] = result;
      SBUtils.releaseArray(ba_result);
      byte[][] ba_arc = new byte[1][];
      system.fpc_initialize_array_dynarr(ba_arc, 0);
      ba_arc[0] = arc;
      SBUtils.releaseArray(ba_arc);
      result = joined;
    }

    return result;
  }

  /**
   * Converts a string to UTF-8 bytes using the global string converter.<br> <br>
   * <b>Parameters:</b> Str - The string to encode. <br>
   * <b>Result:</b> Returns the encoded string
   */
  public static final byte[] strToUTF8(String str) {
    TElStringConverter stringConverter = null;
    stringConverter = getGlobalStringConverter();
    if (stringConverter == null) {
      throw new EElUnicodeError(
          "Unicode module is not initialized. Please execute a SBUnicode.Unit.Initialize() call at the very start of your project.");
    }
    return stringConverter.strToUtf8(str);
  }

  public static final byte[] strToWideStr(String s) throws UnsupportedEncodingException {
    TElStringConverter sc = null;
    sc = getGlobalStringConverter();
    if (sc == null) {
      throw new EElUnicodeError(
          "Unicode module is not initialized. Please execute a SBUnicode.Unit.Initialize() call at the very start of your project.");
    }
    return sc.strToWideStr(s);
  }

  /**
   * <b>stringClear</b> empties the given builder.
   */
  public static final void stringClear(StringBuilder s) {
    s.setLength(0);
  }

  public static final String stringCopy(String s) {
    return system.fpc_unicodestr_copy(s, 1, s == null ? 0 : s.length());
  }

  public static final boolean stringEndsWith(String source, String postfix) {
    return stringEndsWith(source, postfix, false);
  }

  /**
   * <b>StringEquals</b> compares two String && returns True, if they are equal
   * otherwise False.
   */
  public static final boolean stringEquals(String s1, String s2) {
    boolean stringEquals = false;

    if (s1 != null) {
      if (s2 != null) {
        stringEquals = s1.compareTo(s2) == 0;
      }
    } else {
      if (s2 == null) {
        stringEquals = true;
      }
    }

    return stringEquals;
  }

  public static final int stringIndexOf(String source, char ch) {
    int stringIndexOf = 0;
    if (source != null) {
      stringIndexOf = source.indexOf(system.fpc_uchar_to_unicodestr(ch)) + 1;
    }
    return stringIndexOf;
  }

  public static final int stringIndexOfU(String source, char ch) {
    return stringIndexOf(source, ch);
  }

  public static final String stringInsert(String source, int startIndex, char value) {
    StringBuilder sb = null;
    if (source != null) {
      sb = new StringBuilder(source);
    } else {
      sb = new StringBuilder();
    }
    int idx = startIndex - 1;
    if (idx >= 0) {
      if (sb.length() < idx) {
        idx = sb.length();
      }
    } else {
      idx = 0;
    }
    sb.insert(idx, value);
    return sb.toString();
  }

  /**
   * IsEmpty is an easy way to check whether the string is null or empty.<br> <br>
   * <b>Parameters:</b> S - string to check <br> <b>Result:</b> Returns True if the
   * string is empty and False otherwise
   */
  public static final boolean stringIsEmpty(String S) {
    boolean result = false;
    result = S != null ? S.isEmpty() : true;
    return result;
  }

  public static final int stringLastIndexOf(String sourse, char ch) {
    int ret = 0;
    if (sourse != null) {
      ret = sourse.lastIndexOf(system.fpc_uchar_to_unicodestr(ch)) + 1;
    }
    return ret;
  }

  public static final AnsistringClass stringOf(byte[] v) {
    AnsistringClass stringOf = null;
    int l = v != null ? v.length : 0;
    if (l <= 0) {
      return stringOf;
    }

    AnsistringClass[] stringOf_s = new AnsistringClass[1];
    system.fpc_initialize_array_ansistring(stringOf_s, 0);
    stringOf_s[0] = stringOf;
    system.fpc_ansistr_setlength(stringOf_s, l, (short) 0);
    stringOf = stringOf_s[0];

    AnsistringClass[] stringOf_s1 = new AnsistringClass[1];
    system.fpc_initialize_array_ansistring(stringOf_s1, 0);
    stringOf_s1[0] = stringOf;
    SBUtils.sbMove(v, 0, stringOf_s1, 1, l);
    stringOf = stringOf_s1[0];

    return stringOf;
  }

  public static final AnsistringClass stringOfEx(byte[] v, long i, long e) {
    AnsistringClass stringOfEx = null;

    int l = v != null ? v.length : 0;
    if (l <= 0) {
      return stringOfEx;
    }
    if (i < 0) {
      i = 0;
    }
    if ((i > e) || ((v != null ? v.length : 0) - 1 < e)) {
      e = (v != null ? v.length : 0) - 1;
    }
    l = (int) (e - i + 1);

    AnsistringClass[] stringOfEx_s = new AnsistringClass[1];
    system.fpc_initialize_array_ansistring(stringOfEx_s, 0);
    stringOfEx_s[0] = stringOfEx;
    system.fpc_ansistr_setlength(stringOfEx_s, l, (short) 0);
    stringOfEx = stringOfEx_s[0];

    AnsistringClass[] stringOfEx_s1 = new AnsistringClass[1];
    system.fpc_initialize_array_ansistring(stringOfEx_s1, 0);
    stringOfEx_s1[0] = stringOfEx;
    SBUtils.sbMove(v, (int) i, stringOfEx_s1, 1, l);
    stringOfEx = stringOfEx_s1[0];

    return stringOfEx;
  }

  /**
   * Pads a string with the padding char PaddingStr on the left. <br> <br> <b>Parameters:</b>
   * S - The string to pad. <br> PaddingStr - the padding character. <br> Digits -
   * The final character count the string should have. <br> <b>Result:</b> The new
   * String.
   */
  public static final String stringPadLeft(String S, char PaddingStr, int Digits) {
    while ((S == null ? 0 : S.length()) < Digits) {
      S = system.fpc_uchar_to_unicodestr(PaddingStr) + (S == null ? "" : S);
    }
    return S;
  }

  /**
   * Pads a string with the padding char PaddingStr on the right. <br> <br> <b>Parameters:</b>
   * S - The string to pad. <br> PaddingStr - the padding character. <br> Digits -
   * The final character count the string should have. <br> <b>Result:</b> The new
   * string
   */
  public static final String stringPadRight(String S, char PaddingStr, int Digits) {
    while ((S == null ? 0 : S.length()) < Digits) {
      S = (S == null ? "" : S) + system.fpc_uchar_to_unicodestr(PaddingStr);
    }
    return S;
  }

  public static final String stringRemove(String instance, int startIndex) {
    return SBStrUtils.wideStringRemove(instance, startIndex);
  }

  /**
   * StringReplace replaces every occurrence of one string with another one.<br> <br>
   * <b>Parameters:</b> source - string to modify <br> oldString - string to find
   * <br> newString - replacement string <br> <b>Result:</b> Returns modified
   * string, or null for a null source
   */
  public static final String stringReplace(String source, String oldString, String newString) {
    if (source != null) {
      source = source.replace(oldString, newString);
    }
    return source;
  }

  public static final String[] stringSplit(String value, char separator) {
    String[] stringSplit = new String[0];
    system.fpc_initialize_array_unicodestring(stringSplit, 0);
    stringSplit = stringSplit(value, separator, false);
    return stringSplit;
  }

  /**
   * SplitPV splits a "name=value" pair.<br> <br>
   * <b>Parameters:</b> const S - string with parameter-value pair <br> var N -
   * parameter name <br> var V - parameter value <br> <b>Result:</b> returns True if
   * both parts are non-empty
   */
  public static final boolean stringSplitPV(String s, String[] n, String[] v) {
    n[0] = null;
    v[0] = null;
    String[] container_n = new String[1];
    system.fpc_initialize_array_unicodestring(container_n, 0);
    container_n[0] = n[0];

    String[] container_v = new String[1];
    system.fpc_initialize_array_unicodestring(container_v, 0);
    container_v[0] = v[0];
    boolean result = stringSplitPV(s, container_n, container_v, '=');
    n[0] = container_n[0];
    v[0] = container_v[0];
    return result;
  }

  public static final boolean stringStartsWith(String source, String prefix) {
    return stringStartsWith(source, prefix, false);
  }

  /**
   * SubString is an analog of the Pascal method &quot;Copy&quot;.<br> <br>
   * <b>Parameters:</b> const SourceString - source string <br> const BeginIndex -
   * begin index, starting with 1 <br> <b>Result:</b> returns the substring
   */
  public static final String stringSubstring(String sourceString, int beginIndex) {
    String result = "";
    if (beginIndex < 1) {
      beginIndex = 1;
    }
    result = sourceString != null
        ? (beginIndex - 1 < (sourceString.length())
        ? sourceString.substring(beginIndex - 1)
        : EmptyString)
        : EmptyString;
    return result;
  }

  public static final String stringToLower(String S) {
    String stringToLower = null;
    stringToLower = S != null ? S.toLowerCase() : EmptyString;
    return stringToLower;
  }

  public static final String stringToLowerInvariant(String source) {
    return source != null ? source.toLowerCase(new Locale("")) : EmptyString;
  }

  public static final String stringToUpper(String S) {
    String stringToUpper = null;
    stringToUpper = S != null ? S.toUpperCase() : EmptyString;
    return stringToUpper;
  }

  public static final String stringToUpperInvariant(String source) {
    return source != null ? source.toUpperCase(new Locale("")) : EmptyString;
  }

  public static final String stringTrim(String source) {
    return source != null ? source.trim() : EmptyString;
  }

  public static final String stringTrimEnd(String s) {
    String stringTrimEnd = null;
    stringTrimEnd = trimRight(s);
    return stringTrimEnd;
  }

  public static final String stringTrimStart(String S) {
    String stringTrimStart = null;
    stringTrimStart = trimLeft(S);
    return stringTrimStart;
  }

  public static final String suffixString(String value, int usedCount, char paddingChar) {
    String suffixString = null;
    suffixString = value;
    if ((paddingChar == 0) || (usedCount == 0)) {
      return suffixString;
    }

    StringBuilder sb = new StringBuilder(value);
    if (usedCount > 0) {
      for (int i = 0, high_0 = usedCount - 1; i <= high_0; i++) {
        sb.append(paddingChar);
      }
    }
    suffixString = sb.toString();
    return suffixString;
  }

  /**
   * Removes leading and/or trailing spaces and tabs from s[0].
   */
  public static final void trimEx(AnsistringClass[] s, boolean trimLeading, boolean trimTrailing) {
    int l = 0;
    int l1 = 0;
    int l2 = 0;

    l = (s[0] == null ? 0 : s[0].length());
    if (l == 0) {
      return;
    }
    if (!trimLeading && !trimTrailing) {
      return;
    }

    l1 = 1;

    if (trimLeading) {
      l1 = 1;
      while ((l >= l1) && (((s[0].charAt((l1) - 1) & 0xFF) == 0x20) ||
          ((s[0].charAt((l1) - 1) & 0xFF) == 0x09))) {
        l1++;
      }
      if (l < l1) {
        s[0] = null;
        return;
      }
    }

    l2 = l;
    if (trimTrailing) {
      while ((l1 <= l2) &&
          (((s[0].charAt((l2) - 1) & 0xFF) == 0x20) || ((s[0].charAt((l2) - 1) & 0xFF) == 0x09))) {
        l2--;
      }
      if (l1 > l2) {
        s[0] = null;
        return;
      }
    }

    s[0] = sbCopy(s[0], l1, l2 - l1 + 1);
  }

  /**
   * Removes leading spaces.
   */
  public static final String trimLeft(String S) {
    String trimLeft = "";
    int l = S == null ? 0 : S.length();
    if (l <= 0) {
      return trimLeft;
    }

    int j = 1;
    while (((S == null ? 0 : S.length()) >= j) && ((S.charAt((j) - 1) == 0x20))) {
      j++;
    }
    if ((S == null ? 0 : S.length()) < j) {
      return trimLeft;
    }

    trimLeft = stringSubstring(S, j);

    return trimLeft;
  }

  /**
   * Removes trailing spaces.
   */
  public static final String trimRight(String S) {
    String trimRight = "";
    if ((S == null ? 0 : S.length()) <= 0) {
      return trimRight;
    }

    int i = S == null ? 0 : S.length();
    while ((i >= 1) && (S.charAt((i) - 1) == 0x20)) {
      i--;
    }

    trimRight = stringSubstring(S, 1, i);

    return trimRight;
  }

  /**
   * Removes trailing semicolons from s[0], always keeping the first character.
   */
  public static final void trimSemicolon(String[] s) {
    int l = s[0] == null ? 0 : s[0].length();
    while ((l > 1) &&
        (s[0].charAt((l) - 1) == ';')) {
      l--;
    }
    s[0] = stringSubstring(s[0], 1, l);
  }

  public static final boolean tryStrToInt(String s, int[] value) {
    boolean result = false;
    value[0] = 0;
    if ((s == null ? 0 : s.length()) == 0) {
      return result;
    }

    try {
      if (s.charAt(0) == '$') {
        value[0] = Integer.parseInt(s.substring(1), 16);
      } else {
        value[0] = Integer.parseInt(s);
      }
      result = true;
    } catch (Exception ex) {
      if (SBUtils.defaultExceptionHandler(ex)) {
        throw ex;
      }
    }

    return result;
  }

  public static final boolean tryStrToInt64(String s, long[] value) {
    boolean result = false;
    value[0] = 0;
    if ((s == null ? 0 : s.length()) == 0) {
      return result;
    }

    try {
      if (s.charAt(0) == '$') {
        value[0] = Long.parseLong(s.substring(1), 16);
      } else {
        value[0] = Long.parseLong(s);
      }
      result = true;
    } catch (Exception ex) {
      if (SBUtils.defaultExceptionHandler(ex)) {
        throw ex;
      }
    }

    return result;
  }

  /**
   * Swaps the bytes of every 16-bit unit.
   */
  public static final byte[] unicodeChangeEndianness(byte[] buf) {
    byte[] result = new byte[0];
    result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[buf != null ? buf.length : 0], false, true);

    for (int j = 0, high_0 = (buf != null ? buf.length : 0) - 1; high_0 >= j; j += 2) {
      result[j] = (byte) (((buf[j + 1] & 0xFF) & 0xFF));
      result[j + 1] = (byte) (((buf[j] & 0xFF) & 0xFF));

    }

    return result;
  }

  /**
   * Returns the uppercase representation of the passed string.
   */
  public static String upperCase(String value) {
    return value.toUpperCase();
  }

  public static final String utf8ToStr(byte[] vl) {
    TElStringConverter stringConverter = null;
    stringConverter = getGlobalStringConverter();
    if (stringConverter == null) {
      throw new EElUnicodeError(
          "Unicode module is not initialized. Please execute a SBUnicode.Unit.Initialize() call at the very start of your project.");
    }
    return stringConverter.utf8ToStr(vl);
  }

  public static final int widePosEx(String substr, String s, int offset, int count) {
    int result = 0;

    int i = (s == null ? 0 : s.length());
    int j = (substr == null ? 0 : substr.length());

    result = -1;

    if (((offset < 1) || (offset > i)) || (count == 0) || (i == 0) || (j == 0)) {
      return result;
    }

    if ((count < 0) || (count > (i - offset + 1))) {
      count = i - offset + 1;
    }
    if (j > count) {
      return result;
    }

    // Finds the first occurrence of substr within Count characters of s starting at Offset.
    {
      for (int I = offset, high_0 = count + offset - j; I <= high_0; I++) {
        if (substr.charAt((1) - 1) == s.charAt((I) - 1)) {
          boolean match = true;
          if (j - 1 >= 1) {
            for (int J = 1, high_1 = j - 1; J <= high_1; J++) {
              if (substr.charAt((J + 1) - 1) != s.charAt((I + J) - 1)) {
                match = false;
                break;
              }
            }
          }
          if (match) {
            result = I;
            break;
          }
        }
      }
    }
    return result;
  }

  public static final int widePosLast(String substring, String s) {
    int result = 0;
    int lengthS = 0;
    int lengthSubstr = 0;

    lengthS = (s == null ? 0 : s.length());
    lengthSubstr = (substring == null ? 0 : substring.length());
    result = -1;
    if ((lengthS == 0) || (lengthSubstr == 0) || (lengthSubstr > lengthS) || (lengthSubstr > lengthS)) {
      return result;
    }

    for (int I = lengthS, high_0 = lengthSubstr; I >= high_0; I--) {
      if (substring.charAt((lengthSubstr) - 1) == s.charAt((I) - 1)) {
        boolean match = true;
        if (lengthSubstr - 1 >= 1) {
          for (int J = 1, high_1 = lengthSubstr - 1; J <= high_1; J++) {
            if (substring.charAt((lengthSubstr - J) - 1) != s.charAt((I - J) - 1)) {
              match = false;
              break;
            }
          }
        }
        if (match) {
          result = I - lengthSubstr + 1;
          break;
        }
      }
    }
    return result;
  }

  public static final String wideStrToStr(byte[] vl) {
    TElStringConverter stringConverter = null;
    stringConverter = getGlobalStringConverter();
    if (stringConverter == null) {
      throw new EElUnicodeError(
          "Unicode module is not initialized. Please execute a SBUnicode.Unit.Initialize() call at the very start of your project.");
    }
    return stringConverter.wideStrToStr(vl);
  }

  /**
   * Converts UTF-16LE bytes to a string.<br> <br> <b>Parameters:</b> v - The bytes
   * to convert. <br> <b>Result:</b> Returns the converted string.
   */
  public static final String wideStringOfEx(byte[] v, long startIndex, long endIndex) {
    String wideStringOfEx = "";
    if (((v != null ? v.length : 0) == 0) || (v != null ? v.length : 0) <= 0) {
      return wideStringOfEx;
    }

    if (startIndex < 0) {
      startIndex = 0;
    }
    if ((startIndex > endIndex) ||
        ((v != null ? v.length : 0) - 1 < endIndex)) {
      endIndex = (v != null ? v.length : 0) - 1;
    }
    wideStringOfEx = SBUtils.getStringUTF16LE(v, (int) startIndex,
        (int) (endIndex + 1));
    return wideStringOfEx;
  }

  /**
   * Removes all characters from the 1-based Index to the end.
   */
  public static final String wideStringRemove(String Source, int Index) {
    String wideStringRemove = Source;
    if (Source == null || Index < 1) {
      return EmptyString;
    }
    if (Source.length() >= Index) {
      StringBuilder sb = new StringBuilder(Source);
      sb.delete(Index - 1, Source.length());
      wideStringRemove = sb.toString();
    }

    return wideStringRemove;
  }

  public static final String[] wideStringSplit(String value, char separator) {
    String[] wideStringSplit = new String[0];
    system.fpc_initialize_array_unicodestring(wideStringSplit, 0);
    wideStringSplit = wideStringSplit(value, separator, false);
    return wideStringSplit;
  }

  /**
   * Converts a Unicode String to an AnsiString.<br> <br> <b>Parameters:</b> Str -
   * The UnicodeString to convert. <br> <b>Result:</b> Returns the converted Str.
   */
  public static final AnsistringClass wideStringToByteString(String str)
      throws UnsupportedEncodingException {
    AnsistringClass wideStringToByteString = null;
    wideStringToByteString = SBUtils.emptyAnsiString();
    if ((str == null ? 0 : str.length()) == 0) {
      return wideStringToByteString;
    }
    wideStringToByteString = SBUtils.ansiStringOfBytes(SBUtils.wideBytesOf(str));
    return wideStringToByteString;
  }

  /**
   * Removes trailing whitespace and control characters.
   */
  public static final String wideTrimRight(String S) {
    int i = S == null ? 0 : S.length();
    while ((i > 0) && (S.charAt((i) - 1) <= 0x20)) {
      i--;
    }

    String[] container_S = new String[1];
    system.fpc_initialize_array_unicodestring(container_S, 0);
    container_S[0] = S;
    system.fpc_unicodestr_setlength(container_S, i);
    return container_S[0];
  }

  public static final String zipExtractPathFromMask(String Mask) {
    String result = "";
    if ((Mask == null ? 0 : Mask.length()) >= 1) {
      for (int I = 1, high_0 = Mask.length(); I <= high_0; I++) {
        if (Mask.charAt((I) - 1) == '/' || Mask.charAt((I) - 1) == '\\') {
          result = stringSubstring(Mask, 1, I - 1);
        } else {
          if (Mask.charAt((I) - 1) == '?' || Mask.charAt((I) - 1) == '*') {
            return result;
          }
        }

      }
    }
    return result;
  }

  /**
   * Returns indication whether a string is a file mask.<br><br> <b>Parameters:</b>
   * string &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; string to check <br> <b>Result:</b>
   * True if a string may be assumed as a file mask; False otherwise
   */
  public static final boolean zipIsFileMask(String s) {
    boolean result = false;
    {
      for (int I = 0, high_0 = (s == null ? 0 : s.length()) - 1; I <= high_0; I++) {
        if (s.charAt(I) == '*' || s.charAt(I) == '?') {
          result = true;
          break;
        }

      }
    }
    return result;
  }

  public static final String zipPathConcatenate(String left, String right) {
    left = zipPathTrim(left);
    right = zipPathTrim(right);
    String v1 = "";

    if (((left == null ? 0 : left.length()) > 0) &&
        ((right == null ? 0 : right.length()) > 0) &&
        (left.charAt((left == null ? 0 : left.length()) - 1) != '\\') && (right.charAt(0) != '\\') &&
        (left.charAt(left.length() - 1) != '/') && (right.charAt(0) != '/')) {
      v1 = "/";
    }
    if ((left == null ? 0 : left.length()) > 0) {
      right = left + v1 + (right == null ? "" : right);
    }

    return zipPathNormalizeSlashes(right);
  }

  public static final String zipPathCutFirstComponent(String Path) {
    String result = "";
    if ((Path == null ? 0 : Path.length()) == 0) {
      return result;
    }

    int i = Path.charAt(0) == '/' || Path.charAt(0) == '\\' ? 2 : 1;
    while ((Path.length() > i) &&
        ((Path.charAt(i - 1) != '/') && (Path.charAt(i - 1) != '\\'))) {
      i++;
    }
    if (Path.length() > i) {
      result = stringSubstring(Path, i + 1, Path.length() - i);
    }

    return result;
  }

  public static final String zipPathCutLastComponent(String Path) {
    String result = "";
    if ((Path == null ? 0 : Path.length()) == 0) {
      return result;
    }

    int i = Path == null ? 0 : Path.length();
    if (Path.charAt((i) - 1) == '/' || Path.charAt((i) - 1) == '\\') {
      i--;
    }
    while ((i >= 1)) {
      if (Path.charAt((i) - 1) == '/' || Path.charAt((i) - 1) == '\\') {
        break;
      } else {
        i--;
      }
    }
    if (i >= 1) {
      result = stringSubstring(Path, 1, i - 1);
    }

    return result;
  }

  public static final String zipPathFirstComponent(String Path) {
    String result = "";
    if ((Path == null ? 0 : Path.length()) == 0) {
      return result;
    }

    int i = Path.charAt(0) == '/' || Path.charAt(0) == '\\' ? 2 : 1;
    while ((Path.length() > i) &&
        (!((Path.charAt(i - 1) == '/') || (Path.charAt(i - 1) == '\\')))) {
      i++;
    }
    if (Path.length() > i) {
      result = stringSubstring(Path, 1, i - 1);
      if ((result == null ? 0 : result.length()) > 1) {
        if (result.charAt(0) == '/' || (result.charAt(0) == '\\')) {
          result = stringSubstring(result, 2, (i - 1) - 1);
        }
      }
    }

    return result;
  }

  public static final boolean zipPathIsDirectory(String Path) {
    return ((Path == null ? 0 : Path.length()) > 0) &&
        ((Path.charAt((Path == null ? 0 : Path.length()) - 1) == '/') || (Path.charAt(
            Path.length() - 1) == '\\'));
  }

  public static final String zipPathLastComponent(String Path) {
    String result = "";
    if ((Path == null ? 0 : Path.length()) == 0) {
      return result;
    }

    int i = Path == null ? 0 : Path.length();
    if (Path.charAt((i) - 1) == '/' || Path.charAt((i) - 1) == '\\') {
      i--;
    }
    int j = i;
    while ((j >= 1)) {
      if (Path.charAt((j) - 1) == '/' || Path.charAt((j) - 1) == '\\') {
        break;
      } else {
        j--;
      }
    }
    result = stringSubstring(Path, j + 1, (i - (j + 1)) + 1);
    return result;
  }

  public static final boolean zipPathMatchesMask(String fileName, String mask) {
    return SBStrUtils.zipPathMatchesMask(fileName, mask, false);
  }

  public static final String zipPathNormalizeSlashes(String Path) {
    String result = "";
    result = stringSubstring(Path, 1, Path == null ? 0 : Path.length());
    if ((result == null ? 0 : result.length()) >= 1) {
      for (int I = 1, high_0 = (result == null ? 0 : result.length()); I <= high_0; I++) {
        if (result.charAt((I) - 1) == '\\') {
          result = system.fpc_unicodestr_setchar(result, I, '/');
        }
      }
    }
    return result;
  }

  public static final String zipPathReverseSlashes(String Path) {
    String result = "";
    result = stringSubstring(Path, 1, Path == null ? 0 : Path.length());
    if ((result == null ? 0 : result.length()) >= 1) {
      for (int I = 1, high_0 = (result == null ? 0 : result.length()); I <= high_0; I++) {
        if (result.charAt((I) - 1) == '\\') {
          result = system.fpc_unicodestr_setchar(result, I, '/');
        }
      }
    }

    return result;
  }

  public static final String zipPathTrim(String Path) {
    String result = "";
    result = Path;
    int i = Path == null ? 0 : Path.length();
    if (i > 0) {
      if (Path.charAt((i) - 1) == '/' || Path.charAt((i) - 1) == '\\') {
        result = stringSubstring(Path, 1, i - 1);
      }
    }

    return result;
  }

  public static final byte[] copy(byte[] source, int index, int count) {
    return sbCopy(source, index, count);
  }

  public static final boolean pathMatchesMask(String fileName, String mask, boolean caseSensitive) {
    fileName = pathNormalizeSlashes(fileName);
    mask = pathNormalizeSlashes(mask);
    return SBStrUtils.filenameMatchesMask(fileName, mask, caseSensitive);
  }

  public static final AnsistringClass sbConcatAnsiStrings(AnsistringClass[] s) {
    AnsistringClass sbConcatAnsiStrings = null;
    sbConcatAnsiStrings = null;
    AnsistringClass[] sbConcatAnsiStrings_s;
    for (int I = 0, high_0 = (s != null ? s.length : 0) - 1; I <= high_0; I++) {
      sbConcatAnsiStrings_s = new AnsistringClass[1];
      system.fpc_initialize_array_ansistring(sbConcatAnsiStrings_s, 0);
      sbConcatAnsiStrings_s[0] = sbConcatAnsiStrings;
      system.fpc_ansistr_concat(sbConcatAnsiStrings_s, sbConcatAnsiStrings, s[I], (short) 0);
      sbConcatAnsiStrings = sbConcatAnsiStrings_s[0];
    }

    return sbConcatAnsiStrings;
  }

  /**
   * Returns the 0-based position of substr within s, or -1.
   */
  public static final int sbPos(AnsistringClass substr, byte[] s) {
    int sbPos = 0;

    int lennew = 0;
    int lens = 0;

    lennew = (substr == null ? 0 : substr.length());
    lens = s != null ? s.length : 0;

    sbPos = -1;
    if ((lens == 0) || (lennew == 0)) {
      return sbPos;
    }

    int firstChar;
    firstChar = substr.charAt(0) & 0xFF;
    int endpos = lens - lennew;
    for (int I = 0, high_0 = endpos; I <= high_0; I++) {
      if ((s[I] & 0xFF & 0xFF) == firstChar) {
        if (lennew == 1) {
          sbPos = I;
          break;
        }

        boolean match = true;
        if (lennew - 1 >= 1) {
          for (int J = 1, high_1 = lennew - 1; J <= high_1; J++) {
            if ((substr.charAt(J) & 0xFF) != (s[I + J] & 0xFF & 0xFF)) {
              match = false;
              break;
            }
          }
        }
        if (match) {
          sbPos = I;
          break;
        }
      }
    }

    return sbPos;
  }

  public static final boolean stringEndsWith(String source, String postfix, boolean ignoreCase) {
    boolean stringEndsWith = false;
    if (stringIsEmpty(source) || stringIsEmpty(postfix) || (postfix.length() > source.length())) {
      stringEndsWith = false;
      return stringEndsWith;
    }
    if (!ignoreCase) {
      stringEndsWith = source.endsWith(postfix);
    } else {
      int off = postfix.length();
      stringEndsWith = source.regionMatches(true, (source.length() - off), postfix, 0,
          postfix.length());
    }
    return stringEndsWith;
  }

  public static final boolean stringEquals(String s1, String s2, boolean ignoreCase) {
    boolean stringEquals = false;

    if (s1 != null) {
      if (s2 != null) {
        if (!ignoreCase) {
          stringEquals = s1.equals(s2);
        } else {
          stringEquals = s1.equalsIgnoreCase(s2);
        }
      }
    } else {
      if (s2 == null) {
        stringEquals = true;
      }
    }

    return stringEquals;
  }

  public static final int stringIndexOf(String source, char ch, int startIndex) {
    return source != null
        ? source.indexOf(system.fpc_uchar_to_unicodestr(ch), startIndex - 1) + 1
        : 0;
  }

  public static final int stringLastIndexOf(String sourse, char ch, int startIndex) {
    int ret = 0;
    if (sourse != null) {
      ret = sourse.lastIndexOf(system.fpc_uchar_to_unicodestr(ch), startIndex) + 1;
    }
    return ret;
  }

  public static final String stringRemove(String instance, int startIndex, int count) {
    return SBStrUtils.wideStringRemove(instance, startIndex, count);

  }

  public static final boolean stringStartsWith(String source, String prefix, boolean ignoreCase) {
    boolean stringStartsWith = false;
    if (stringIsEmpty(source) || stringIsEmpty(prefix) || (prefix.length() > source.length())) {
      stringStartsWith = false;
      return stringStartsWith;
    }

    if (!ignoreCase) {
      stringStartsWith = source.startsWith(prefix);
    } else {
      stringStartsWith = source.regionMatches(true, 0, prefix, 0, prefix.length());
    }
    return stringStartsWith;
  }

  public static final boolean zipPathMatchesMask(String fileName, String mask, boolean caseSensitive) {
    fileName = zipPathNormalizeSlashes(fileName);
    mask = zipPathNormalizeSlashes(mask);
    return SBStrUtils.filenameMatchesMask(fileName, mask, caseSensitive);
  }

  public static final String copy(String s) {
    String copy = null;
    copy = stringSubstring(s, 1, s == null ? 0 : s.length());
    return copy;
  }

  public static final TElParseURLResult parseURL(String URL, boolean relative,
      String DefaultProtocol) {
    TElParseURLResult parseURL = null;
    parseURL = new TElParseURLResult();

    parseURL.Protocol = EmptyString;
    parseURL.Username = EmptyString;
    parseURL.Password = EmptyString;
    parseURL.Host = EmptyString;
    parseURL.Path = EmptyString;
    parseURL.Anchor = EmptyString;
    parseURL.Parameters = EmptyString;
    parseURL.Port = 0;

    String[] protocol = new String[1];
    system.fpc_initialize_array_unicodestring(protocol, 0);
    protocol[0] = parseURL.Protocol;

    String[] username = new String[1];
    system.fpc_initialize_array_unicodestring(username, 0);
    username[0] = parseURL.Username;

    String[] password = new String[1];
    system.fpc_initialize_array_unicodestring(password, 0);
    password[0] = parseURL.Password;

    String[] host = new String[1];
    system.fpc_initialize_array_unicodestring(host, 0);
    host[0] = parseURL.Host;

    short[] port = new short[1];
    port[0] = (short) (parseURL.Port & 0xFFFF);

    String[] path = new String[1];
    system.fpc_initialize_array_unicodestring(path, 0);
    path[0] = parseURL.Path;

    String[] anchor = new String[1];
    system.fpc_initialize_array_unicodestring(anchor, 0);
    anchor[0] = parseURL.Anchor;

    String[] url_params = new String[1];
    system.fpc_initialize_array_unicodestring(url_params, 0);
    url_params[0] = parseURL.Parameters;
    parseURL(URL, relative, protocol, username, password, host, port, path, anchor, url_params,
        DefaultProtocol);
    parseURL.Protocol = protocol[0];
    parseURL.Username = username[0];
    parseURL.Password = password[0];
    parseURL.Host = host[0];
    parseURL.Port = (short) (port[0] & 0xFFFF);
    parseURL.Path = path[0];
    parseURL.Anchor = anchor[0];
    parseURL.Parameters = url_params[0];

    return parseURL;
  }

  public static final int stringIndexOf(String source, String value) {
    int ret = 0;
    if (source != null)
      ret = source.indexOf(value) + 1;
    return ret;
  }

  public static final String[] stringSplit(String instance, char separator,
      boolean removeEmptyEntries) {
    String[] Result = new String[0];
    system.fpc_initialize_array_unicodestring(Result, 0);

    final int l = instance == null ? 0 : instance.length();
    int j = 1;
    int jo = 0;
    if (l != 0) {
      // first pass counts the parts, second pass fills them
      for (int i = 1, high_0 = l + 1; i <= high_0; i++) {
        if ((i > l) || (instance.charAt(i - 1) == separator)) {
          if (!(removeEmptyEntries && (j >= i))) {
            jo++;
          }
          j = i + 1;
        }
      }

      String[] parts = new String[jo];
      system.fpc_initialize_array_unicodestring(parts, 0);
      Result = (String[]) system.fpc_setlength_dynarr_generic(Result, parts, false, true);

      int k = 0;
      j = 1;
      for (int i = 1, high_1 = l + 1; i <= high_1; i++) {
        if ((i > l) || (instance.charAt(i - 1) == separator)) {
          if (!(removeEmptyEntries && (j >= i))) {

            if (j != i) {
              Result[k] = stringSubstring(instance, j, i - j);
            } else {
              Result[k] = EmptyString;
            }

            k++;
          }
          j = i + 1;
        }
      }
    } else {
      if (!(removeEmptyEntries)) {
        String[] parts = new String[1];
        system.fpc_initialize_array_unicodestring(parts, 0);
        Result = (String[]) system.fpc_setlength_dynarr_generic(Result, parts, false, true);
        Result[0] = EmptyString;
      } else {
        Result = new String[0];
        system.fpc_initialize_array_unicodestring(Result, 0);
      }

    }
    return Result;
  }

  /**
   * SplitPV splits a parameter-value pair at the separator.<br> <br>
   * <b>Parameters:</b> const S - string with parameter-value pair <br> var N -
   * parameter name <br> var V - parameter value <br> separator - char used to split
   * N and V <br> <b>Result:</b> returns True if both parts are non-empty
   */
  public static final boolean stringSplitPV(String s, String[] n, String[] v, char separator) {
    boolean result = false;
    n[0] = null;
    v[0] = null;

    int start = stringIndexOf(s, separator);
    if (start < 1) {
      n[0] = "";
      v[0] = "";
      return result;
    }

    n[0] = stringSubstring(s, 1, start - 1);
    v[0] = stringSubstring(s, start + 1, (s == null ? 0 : s.length()) - start);

    if ((n[0] == null ? 0 : n[0].length()) == 0 || (v[0] == null ? 0 : v[0].length()) == 0) {
      n[0] = "";
      v[0] = "";
      return result;
    }

    result = true;
    return result;
  }

  public static final String[] wideStringSplit(String instance, char separator,
      boolean removeEmptyEntries) {
    String[] Result = new String[0];
    system.fpc_initialize_array_unicodestring(Result, 0);

    final int l = instance == null ? 0 : instance.length();
    int j = 1;
    int jo = 0;
    if (l != 0) {
      for (int i = 1, high_0 = l + 1; i <= high_0; i++) {
        if ((i > l) || (instance.charAt(i - 1) == separator)) {
          if (!(removeEmptyEntries && (j >= i))) {
            jo++;
          }
          j = i + 1;
        }
      }

      String[] parts = new String[jo];
      system.fpc_initialize_array_unicodestring(parts, 0);
      Result = (String[]) system.fpc_setlength_dynarr_generic(Result, parts, false, true);

      int k = 0;
      j = 1;
      for (int i = 1, high_1 = l + 1; i <= high_1; i++) {
        if ((i > l) || (instance.charAt(i - 1) == separator)) {
          if (!(removeEmptyEntries && (j >= i))) {

            if (j != i) {
              Result[k] = stringSubstring(instance, j, i - j);
            } else {
              Result[k] = "";
            }

            k++;
          }
          j = i + 1;
        }
      }
    } else {
      if (!(removeEmptyEntries)) {
        String[] parts = new String[1];
        system.fpc_initialize_array_unicodestring(parts, 0);
        Result = (String[]) system.fpc_setlength_dynarr_generic(Result, parts, false, true);
        Result[0] = "";
      } else {
        Result = new String[0];
        system.fpc_initialize_array_unicodestring(Result, 0);
      }

    }
    return Result;
  }

  public static final char[] copy(char[] s, int i, int count) {
    char[] result = new char[0];

    if ((i < 0) || (count <= 0)) {
      return result;
    }

    if ((s != null ? s.length : 0) < i + count) {
      count = (s != null ? s.length : 0) - i;
      if (count <= 0) {
        return result;
      }
    }

    result = (char[]) system.fpc_setlength_dynarr_generic(result, new char[count], false, true);

    for (int j = 0, high_0 = count - 1; j <= high_0; j++) {
      result[j] = s[j + i];
    }

    return result;
  }

  public static final boolean stringEquals(String s1, String s2, int length) {
    boolean stringEquals = false;

    if (s1 != null) {
      if (s2 != null) {
        stringEquals = s1.regionMatches(0, s2, 0, length);
      }
    } else {
      if (s2 == null) {
        stringEquals = true;
      }
    }

    return stringEquals;
  }

  public static final int stringIndexOf(String source, String value, int startIndex) {
    int stringIndexof = 0;
    if (source != null)
      stringIndexof = source.indexOf(value, startIndex - 1) + 1;
    return stringIndexof;
  }

  /**
   * Returns len bytes of s starting at the 0-based startpos, clipped to the end
   * of s.
   */
  public static final byte[] sbCopy(byte[] s, int startpos, int len) {
    byte[] result = new byte[0];
    if ((startpos < 0) || (len <= 0)) {
      return SBUtils.emptyArray();
    }

    if ((s != null ? s.length : 0) < startpos + len) {
      len = (s != null ? s.length : 0) - startpos;
      if (len <= 0) {
        return SBUtils.emptyArray();
      }

    }

    result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[len], false, true);
    SBUtils.sbMove(s, startpos, result, 0, len);

    return result;
  }

  /**
   * Returns the extension after the last dot of the file name, with the dot when
   * includeDot is set, or an empty string.
   */
  public static final String sbExtractFileExt(String fn, boolean includeDot) {
    int i = fn == null ? 0 : fn.length();

    for (int I = i, high_0 = 1; I >= high_0; I--) {
      char c = fn.charAt((I) - 1);
      if (c == '.') {
        if (!includeDot) {
          return stringSubstring(fn, I + 1);
        } else {
          return stringSubstring(fn, I);
        }
      }
      if (c == ':' || c == '\\' || c == '/') {
        break;
      }
    }
    return EmptyString;
  }

  public static final boolean stringEquals(String s1, String s2, int length, boolean ignoreCase) {
    boolean StringEquals = false;

    if (s1 != null) {
      if (s2 != null) {
        StringEquals = s1.regionMatches(ignoreCase, 0, s2, 0, length);
      }
    } else {
      if (s2 == null) {
        StringEquals = true;
      }
    }
    return StringEquals;
  }

  /**
   * Returns count characters starting at the 1-based beginIndex; a count of
   * Integer.MAX_VALUE or one past the end takes the rest of the string.
   */
  public static final String stringSubstring(String sourceString, int beginIndex, int count) {
    if (beginIndex < 1) {
      beginIndex = 1;
    }
    String result = sourceString != null
        ? (beginIndex - 1 <= (sourceString.length() - 1)
        ? (count != Integer.MAX_VALUE
        ? (beginIndex - 1 + count <= sourceString.length() - 1
        ? sourceString.substring(beginIndex - 1, beginIndex - 1 + count)
        : sourceString.substring(beginIndex - 1))
        : sourceString.substring(beginIndex - 1))
        : EmptyString)
        : EmptyString;
    return result;
  }

  public static final boolean stringEquals(String s1, int offset1, String s2, int offset2, int length) {
    boolean StringEquals = false;

    if (s1 != null) {
      if (s2 != null) {
        StringEquals = s1.regionMatches(offset1 - 1, s2, offset2 - 1, length);
      }
    } else {
      if (s2 == null) {
        StringEquals = true;
      }
    }

    return StringEquals;
  }

  public static final String wideStringRemove(String s, int startpos, int len) {
    String wideStringRemove = null;
    if (s != null) {
      if (startpos < 1) {
        startpos = 1;
      }
      int length_str = s.length();
      if (startpos + len > length_str) {
        len = length_str - startpos + 1;
      }
      StringBuilder sb = new StringBuilder(s);
      sb.delete(startpos - 1, startpos - 1 + len);
      wideStringRemove = sb.toString();
      return wideStringRemove;
    }
    wideStringRemove = EmptyString;
    return wideStringRemove;
  }

  public static final void parseURL(String URL, boolean relative, String[] Protocol,
      String[] Username, String[] Password, String[] Host, short[] Port, String[] Path,
      String[] Anchor, String[] Parameters) {

    String[] container_Protocol = new String[1];
    system.fpc_initialize_array_unicodestring(container_Protocol, 0);
    container_Protocol[0] = Protocol[0];

    String[] container_Username = new String[1];
    system.fpc_initialize_array_unicodestring(container_Username, 0);
    container_Username[0] = Username[0];

    String[] container_Password = new String[1];
    system.fpc_initialize_array_unicodestring(container_Password, 0);
    container_Password[0] = Password[0];

    String[] container_Host = new String[1];
    system.fpc_initialize_array_unicodestring(container_Host, 0);
    container_Host[0] = Host[0];

    short[] container_Port = new short[1];
    container_Port[0] = (short) (Port[0] & 0xFFFF);

    String[] container_Path = new String[1];
    system.fpc_initialize_array_unicodestring(container_Path, 0);
    container_Path[0] = Path[0];

    String[] container_Anchor = new String[1];
    system.fpc_initialize_array_unicodestring(container_Anchor, 0);
    container_Anchor[0] = Anchor[0];

    String[] container_Parameters = new String[1];
    system.fpc_initialize_array_unicodestring(container_Parameters, 0);
    container_Parameters[0] = Parameters[0];
    parseURL(URL, relative, container_Protocol, container_Username, container_Password,
        container_Host, container_Port, container_Path, container_Anchor, container_Parameters,
        "http");
    Protocol[0] = container_Protocol[0];
    Username[0] = container_Username[0];
    Password[0] = container_Password[0];
    Host[0] = container_Host[0];
    Port[0] = (short) (container_Port[0] & 0xFFFF);
    Path[0] = container_Path[0];
    Anchor[0] = container_Anchor[0];
    Parameters[0] = container_Parameters[0];
  }

  /**
   * Returns the 1-based position of subStr within s, or 0.
   */
  public static final int sbPos(AnsistringClass subStr, AnsistringClass s) {
    int sbPos = 0;

    int lennew = (subStr == null ? 0 : subStr.length());
    int lens = (s == null ? 0 : s.length());

    sbPos = 0;

    if ((lens == 0) || (lennew == 0)) {
      return sbPos;
    }

    int firstChar = (subStr.charAt(0) & 0xFF);

    int endpos = lens - lennew + 1;
    for (int I = 1, high_0 = endpos; I <= high_0; I++) {
      if ((s.charAt(I - 1) & 0xFF) == firstChar) {
        if (lennew == 1) {
          sbPos = I;
          break;
        }

        boolean match = true;
        if (lennew - 1 >= 1) {
          for (int J = 1, high_1 = lennew - 1; J <= high_1; J++) {
            if ((subStr.charAt((J + 1) - 1) & 0xFF) != (s.charAt((I + J) - 1) & 0xFF)) {
              match = false;
              break;
            }
          }
        }

        if (match) {
          sbPos = I;
          break;
        }
      }
    }

    return sbPos;
  }

  public static final boolean stringEquals(String s1, int offset1, String s2, int offset2, int length,
      boolean ignoreCase) {
    boolean StringEquals = false;
    if (s1 != null) {
      if (s2 != null) {
        StringEquals = (s1.regionMatches(ignoreCase, offset1 - 1, s2, offset2 - 1, length));
      }
    } else {
      if (s2 == null) {
        StringEquals = true;
      }
    }
    return StringEquals;
  }

  /**
   * <b>StringInsert</b> inserts a String at position startIndex into source.
   */
  public static final String stringInsert(String source, int startIndex, String value) {
    StringBuilder sb = null;
    if (source != null) {
      sb = new StringBuilder(source);
    } else {
      sb = new StringBuilder();
    }
    if (!stringIsEmpty(value)) {
      int idx = startIndex - 1;
      if (idx >= 0) {
        if (sb.length() < idx) {
          idx = sb.length();
        }
      } else {
        idx = 0;
      }
      sb.insert(idx, value);
    }
    return sb.toString();
  }

  /**
   * Splits the URL into protocol, user name, password, host, port, path, anchor
   * and parameters. Bracketed hosts ("[...]") are taken as a whole.
   */
  public static final void parseURL(String URL, boolean relative, String[] Protocol,
      String[] Username, String[] Password, String[] Host, short[] Port, String[] Path,
      String[] Anchor, String[] Parameters, String DefaultProtocol) {
    String MyURL = null;
    String MyUserPass = null;
    String MyHost = null;
    int APos = 0;
    int SlashPos = 0;
    int AtPos = 0;
    int ColonPos = 0;
    int ParamPos = 0;
    int AnqPos = 0;
    int BrackPos = 0;

    Protocol[0] = DefaultProtocol;
    Username[0] = EmptyString;
    Password[0] = EmptyString;
    Host[0] = EmptyString;
    Port[0] = 0;
    Path[0] = "/";
    Parameters[0] = EmptyString;
    Anchor[0] = EmptyString;

    if (system.fpc_unicodestr_compare_equal(URL, EmptyString) == 0) {
      return;
    }

    MyURL = stringTrim(URL);
    if ((MyURL.charAt(0) == '.') && (MyURL.charAt(1) == '/')) {
      MyURL = stringSubstring(MyURL, 2);
    }
    APos = stringIndexOf(MyURL, "://");
    boolean hasProtocol = APos >= 1;
    if (!hasProtocol) {
      Protocol[0] = DefaultProtocol;
    } else {
      Protocol[0] = stringSubstring(MyURL, 1, APos - 1);
    }

    if ((MyURL == null ? 0 : MyURL.length()) >= 2) {
      if ((MyURL.charAt(0) == '/') && (MyURL.charAt(1) == '/')) {
        MyURL = stringSubstring(MyURL, 3);
        Protocol[0] = DefaultProtocol;
      }

    }
    if (APos >= 1) {
      MyURL = stringSubstring(MyURL, APos + 3);
    }

    // user and password part, only when '@' comes before the first '/'
    SlashPos = stringIndexOf(MyURL, '/');
    AtPos = stringIndexOf(MyURL, '@');
    if ((AtPos < 1) || ((SlashPos >= 1) && (AtPos >= SlashPos))) {
      AtPos = -1;
      MyUserPass = "";
    } else {
      MyUserPass = stringSubstring(MyURL, 1, AtPos - 1);
    }

    MyHost = stringSubstring(MyURL, AtPos + 1);
    boolean hadBrack = false;
    if ((MyHost == null ? 0 : MyHost.length()) != 0 && MyHost.charAt(0) == '[') {
      BrackPos = stringIndexOf(MyHost, ']');
      if (BrackPos >= 1) {
        Host[0] = stringSubstring(MyHost, 2, BrackPos - 1 - 1);

        if (MyHost.length() != BrackPos) {
          MyHost = stringSubstring(MyHost, BrackPos + 1);
        } else {
          MyHost = "";
        }
        hadBrack = true;
      }
    }
    SlashPos = stringIndexOf(MyHost, '/');
    ColonPos = stringIndexOf(MyHost, ':');
    ParamPos = stringIndexOf(MyHost, '?');
    AnqPos = stringIndexOf(MyHost, '#');
    if ((ParamPos >= 1) && (AnqPos >= 1) && (AnqPos < ParamPos)) {
      ParamPos = 0;
    }

    if (ParamPos >= 1) {
      if (AnqPos >= 1) {
        Parameters[0] = stringSubstring(MyHost, ParamPos, AnqPos - 1 - ParamPos + 1);
        MyHost = stringRemove(MyHost, ParamPos, AnqPos - ParamPos);
        AnqPos = ParamPos;
      } else {
        Parameters[0] = stringSubstring(MyHost, ParamPos);
        MyHost = stringSubstring(MyHost, 1, ParamPos - 1);
      }

    }
    if ((ParamPos >= 1) && ((SlashPos < 1) || (ParamPos < SlashPos))) {
      SlashPos = stringIndexOf(MyHost, '/');
      ColonPos = stringIndexOf(MyHost, ':');
    }

    if (AnqPos >= 1) {
      Anchor[0] = stringSubstring(MyHost, AnqPos + 1);
      MyHost = stringSubstring(MyHost, 1, AnqPos - 1);
    }

    if ((AnqPos >= 1) && ((SlashPos < 1) || (AnqPos < SlashPos))) {
      SlashPos = stringIndexOf(MyHost, '/');
      ColonPos = stringIndexOf(MyHost, ':');
    }

    if ((SlashPos >= 1) || (ColonPos >= 1) || hasProtocol) {
      if ((SlashPos >= 1) || (ColonPos < 1)) {
        if ((ColonPos >= SlashPos) || (ColonPos < 1)) {
          if ((SlashPos >= 1) || (SlashPos != ColonPos)) {
            if (!hadBrack) {
              Host[0] = stringSubstring(MyHost, 1, SlashPos - 1);
            }
            Path[0] = stringSubstring(MyHost, SlashPos);
          } else {
            Path[0] = "";
            if (!hadBrack) {
              Host[0] = MyHost;
            }
            Port[0] = 0;
          }
        } else {
          // port between ':' and the first '/'
          if (!hadBrack) {
            Host[0] = stringSubstring(MyHost, 1, ColonPos - 1);
          }
          Port[0] = (short) (0xFFFF
              & strToInt(stringSubstring(MyHost, ColonPos + 1, SlashPos - ColonPos - 1)));
          Path[0] = stringSubstring(MyHost, SlashPos);
        }
      } else {
        if (!hadBrack) {
          Host[0] = stringSubstring(MyHost, 1, ColonPos - 1);
        }
        Port[0] = (short) (strToInt(stringSubstring(MyHost, ColonPos + 1,
            (MyHost == null ? 0 : MyHost.length()) - ColonPos)) & 0xFFFF);
      }
    } else if (!relative) {
      if (!hadBrack) {
        Host[0] = MyHost;
      }
      Port[0] = 0;
      Path[0] = "/";
    } else {
      if (!hadBrack) {
        Host[0] = "";
      }
      Port[0] = 0;
      Path[0] = MyHost;
    }

    if ((Path[0] == null ? 0 : Path[0].length()) == 0) {
      Path[0] = "/";
    }

    if ((MyUserPass == null ? 0 : MyUserPass.length()) > 0) {
      ColonPos = stringIndexOf(MyUserPass, ':');
      if (ColonPos < 1) {
        Username[0] = MyUserPass;
      } else {
        Username[0] = stringSubstring(MyUserPass, 1, ColonPos - 1);
        Password[0] = stringSubstring(MyUserPass, ColonPos + 1);
      }

    }
  }

  public static final byte[] sbCopy(byte[] s) {
    byte[] sbCopy = null;
    sbCopy = (byte[]) sbCopy(s, 0, s != null ? s.length : 0);
    return sbCopy;
  }

  /**
   * Returns the 0-based position of subStr within s at or after startPos, or -1.
   */
  public static final int sbPos(byte[] subStr, byte[] s, int startPos) {
    int sbPos = 0;

    int lennew = 0;
    int lens = 0;

    lennew = subStr != null ? subStr.length : 0;
    lens = s != null ? s.length : 0;

    sbPos = -1;
    if ((lennew == 0) || (lens == 0) || (startPos < 0) || (lens - lennew < startPos)) {
      return sbPos;
    }

    int endpos = lens - lennew;
    for (int I = startPos, high_0 = endpos; I <= high_0; I++) {
      boolean match = true;
      for (int J = 0, high_1 = lennew - 1; J <= high_1; J++) {
        if ((subStr[J] & 0xFF) != (s[I + J] & 0xFF & 0xFF)) {
          match = false;
          break;
        }
      }
      if (match) {
        sbPos = I;
        break;
      }

    }

    return sbPos;
  }

  public static final String format(String fmt, Object[] Args) {
    Object[] container_Args = new Object[Args != null ? Args.length : 0];
    system.fpc_copy_shallow_array(Args, container_Args, -1, -1);
    String result = format(null, fmt, container_Args);
    return result;
  }

  /**
   * Returns the 0-based position of the characters of substr within the bytes s
   * at or after startPos, or -1.
   */
  public static final int sbPos(String substr, byte[] s, int startPos) {
    int sbPos = 0;

    int lennew = substr == null ? 0 : substr.length();
    int lens = s != null ? s.length : 0;

    sbPos = -1;
    if ((lennew == 0) || (lens == 0) || (startPos < 0) || (lens - lennew < startPos)) {
      return sbPos;
    }
    int endpos = lens - lennew;

    for (int I = startPos, high_1 = endpos; I <= high_1; I++) {
      boolean match = true;
      for (int J = 0, high_2 = lennew - 1; J <= high_2; J++) {
        char charAt = substr.charAt(J);
        if ((s[I + J] & 0xFF & 0xFF) != charAt) {
          match = false;
          break;
        }
      }

      if (match) {
        sbPos = I;
        break;
      }

    }

    return sbPos;
  }

  /**
   * Returns the 0-based position of the byte within s, or -1.
   */
  public static final int sbPos(byte subByte, byte[] s) {
    int b = subByte & 0xFF & 0xFF;
    for (int I = 0, high_0 = (s != null ? s.length : 0) - 1; I <= high_0; I++) {
      if ((s[I] & 0xFF & 0xFF) == b) {
        return I;
      }
    }
    return -1;
  }

  @SuppressWarnings("unchecked")
  private static final <T extends Throwable> RuntimeException rethrow(
      java.lang.Throwable t) throws T {
    throw (T) t;
  }

}
