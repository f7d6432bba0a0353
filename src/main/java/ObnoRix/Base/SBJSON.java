package ObnoRix.Base;

import org.freepascal.rtl.system;

final public class SBJSON {

  final static String CRLF = "\r\n";

  public static String CJsonMimeType = "application/json";

  final static String ValueNull = "null";

  final static String ValueTrue = "true";

  final static String ValueFalse = "false";

  final static String SEmptyValueName = "Empty value name not allowed";

  final static String SNilValue = "Nil values not allowed";

  final static String SNameNotFound = "Name \"%s\" was not found";

  final static String SInvalidCharacter = "Invalid character \"%s\" at position %d";

  final static String SInvalidRoot = "Invalid class of JSON root element (%s)";

  final static String SUnsupportedEncoding = "Unsupported encoding detected %s";

  final static String SUnexpectedChar = "\"%s\" expected but \"%s\" found at position %d";

  final static String SUnexpectedEndOfString = "Unexpected end of quoted string at position %d";

  final static String SUnknownEscapeSequence = "Unknown escape sequence at position %d";

  final static String SUnknownEncoding = "Unknown encoding detected";

  final static String SJsonObjectExpected = "Not expected type of the value";

  final static String SInvalidJsonTextFormat = "Invalid JSON text format";

  final static String SInvalidLiteralName = "String \"%s\" is not a valid literal name at position %d";

  final static String SInvalidJsonObjectFormat = "Invalid JSON object format at position %d";

  final static String SInvalidValueFormat = "Invalid JSON value format at position %d";

  final static String SInvalidArrayIndex = "Array index out of bounds: %d";

  final static String SInvalidObjectIndex = "Value index out of bounds: %d";

  final static String SInvalidNumberValue = "\"%s\" is not a valid number at position %d";

  final static String SInvalidBooleanValue = "Invalid boolean value [%s]";

  final static String SInvalidValueType = "Not expected type of the value";



  public static final boolean allowedChar(char c) {
    boolean result = false;
    // True for 0x20, 0x21, 0x23..0x5B and 0x5D upward: all but control characters, the double
    // quote and the backslash, so non-ASCII text passes unescaped.
    result = ((Character.compare(c, (char)(0x20)) == 0) || (Character.compare(c, (char)(0x21)) == 0) || (Character.compare(c, (char)(0x23)) >= 0) && (Character.compare(c, (char)(0x5b)) <= 0) || (Character.compare(c, (char)(0x5d)) >= 0));
    return result;
  }

  public static final String quoteString(String s) {
    String result = "";
    StringBuilder str = null;
    str = new StringBuilder("\"");
    // A null string yields just the two quote characters.
    int len = (s!=null?s.length():0);
    for (int i = 0; i < len; i++)
    {
      char ch = s.charAt(i);
      if (!allowedChar(ch)) {
        switch (ch) {
          case 8:
            str.append("\\b");
            break;
          case 9:
            str.append("\\t");
            break;
          case 10:
            str.append("\\n");
            break;
          case 12:
            str.append("\\f");
            break;
          case 13:
            str.append("\\r");
            break;
          case 34:
            str.append("\\\"");
            break;
          case 47:
            str.append("\\/");
            break;
          case 92:
            str.append("\\\\");
            break;
          default:
            // other characters above the control range are dropped
            if (ch < 32) {
              str.append("\\u");
              str.append(SBUtils.intToHex(ch, 4));
            }
            break;
        }
      }
      else {
        str.append(ch);
      }
    }
    str.append('\"');
    result = str.toString();
    return result;
  }

  public static final String numberToStr(double d) {
    String result = "";
    // Whole values print as integers, e.g. 3.0 gives "3", while 2.5 goes through Double.toString.
    if (system.fpc_round_real(d) != d) {
      result = Double.toString(d);
    }
    else {
      result = Integer.toString((int)system.fpc_round_real(d));
    }
    return result;
  }

  public static final double strToNumber(String source) {
    double result = 0.0;
    // Double.parseDouble throws NumberFormatException on bad text and also accepts forms JSON does
    // not, such as "NaN", "Infinity" and surrounding spaces.
    result = Double.parseDouble(source);
    return result;
  }

  public static final boolean tryStrToNumber(String source, double[] aVal) {
    boolean result = false;
    // aVal stays 0.0 on failure; the exception is rethrown only when
    // SBUtils.defaultExceptionHandler returns true.
    aVal[0] = 0.0;
    try {
      aVal[0] = Double.parseDouble(source);
      result = true;
    } catch (Exception e) {
      if (SBUtils.defaultExceptionHandler(e)) {
        throw e;
      }
    }
    return result;
  }

  /**
   * aPos is 1-based and aStrLen the last valid position; aPos ends on the first non-whitespace
   * character, and false means the end was reached. E.g. "  x" from 1 stops at 3.
   */
  public static final boolean skipWhitespaces(String source, int[] aPos, int aStrLen) {
    boolean result = false;
    while ((aPos[0] <= aStrLen) && (isWhitespace(source.charAt(aPos[0] - 1)))) {
      aPos[0]++;
    }
    result = (aPos[0] <= aStrLen);
    return result;
  }

  public static final boolean isWhitespace(char c) {
    return ((Character.compare(c, (char)9) == 0) || (Character.compare(c, (char)10) == 0) || (Character.compare(c, (char)13) == 0) || (Character.compare(c, (char)(0x20)) == 0));
  }

  public static final boolean isEndChar(char c) {
    // A comma, ']', '}' or whitespace ends a bare number or literal.
    return ((Character.compare(c, (char)(0x2c)) == 0) || (Character.compare(c, (char)(0x5d)) == 0) || (Character.compare(c, (char)(0x7d)) == 0) || isWhitespace(c));
  }

  public static final boolean tryStrToChar(String source, char[] aVal) {
    boolean result = false;
    aVal[0] = (char)0;
    // "$" prefix makes the value parse as hexadecimal
    String[] strValue = new String[1];
    strValue[0] = "";
    system.fpc_unicodestr_concat(strValue, "$", source);
    int[] charCode = new int[1];
    result = SBStrUtils.tryStrToInt(strValue[0], charCode);
    if (result) {
      aVal[0] = (char)charCode[0];
    }
    return result;
  }

  public static final String extractQuotedString(String source, int[] aPos, int aStrLen) {
    String result = "";
    StringBuilder escStr = null;
    char ch = 0;
    // aPos must point, 1-based, at the opening quote; on success it ends just past the closing
    // quote.
    if (source.charAt(aPos[0] - 1) != (char)34) {
      throw new EElJsonError(SBStrUtils.format("\"%s\" expected but \"%s\" found at position %d", new Object[]{Character.valueOf((char)34), Character.valueOf(source.charAt((aPos)[0] - 1)), (aPos)[0]}));
    }
    escStr = new StringBuilder();
    aPos[0]++;
    while (aPos[0] <= aStrLen) {
      ch = (char)source.charAt(aPos[0] - 1);
      if (ch == (char)34) {
        aPos[0]++;
        result = escStr.toString();
        return result;
      }
      else if (ch == (char)92) {
        aPos[0]++;
        // A backslash as the last character leaves the loop and reports an unterminated string.
        if (aPos[0] > aStrLen) {
          break;
        }
        ch = source.charAt(aPos[0] - 1);
        switch (ch) {
          case 34:
            escStr.append((char)34);
            break;
          case 47:
            escStr.append((char)47);
            break;
          case 92:
            escStr.append((char)92);
            break;
          case 98:
            escStr.append((char)8);
            break;
          case 102:
            escStr.append((char)12);
            break;
          case 110:
            escStr.append((char)10);
            break;
          case 114:
            escStr.append((char)13);
            break;
          case 116:
            escStr.append((char)9);
            break;
          case 117:
            // aPos is on the 'u' and four hex digits must follow.
            if (aStrLen - aPos[0] < 4) {
              throw new EElJsonError(SBStrUtils.format("Unknown escape sequence at position %d", new Object[]{(aPos)[0] - 1}));
            }
            char[] code = new char[1];
            if (!tryStrToChar(SBStrUtils.stringSubstring(source, aPos[0] + 1, 4), code)) {
              throw new EElJsonError(SBStrUtils.format("Unknown escape sequence at position %d", new Object[]{(aPos)[0] - 1}));
            }
            escStr.append(code[0]);
            aPos[0] += 4;
            break;
          default:
            // Escape errors report the position of the backslash.
            throw new EElJsonError(SBStrUtils.format("Unknown escape sequence at position %d", new Object[]{(aPos)[0] - 1}));
        }
      }
      else {
        escStr.append(source.charAt(aPos[0] - 1));
      }
      aPos[0]++;
    }
    // Reached when input ends before the closing quote.
    throw new EElJsonError(SBStrUtils.format("Unexpected end of quoted string at position %d", new Object[]{aPos[0]}));
  }
}
