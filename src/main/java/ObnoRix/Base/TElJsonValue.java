/*
 * Holds one JSON scalar (string, number, boolean or null) as a type tag in FType plus its text in
 * FValue, with the parsed boolean and number kept beside them. Each setter updates the tag and the
 * text together, so toString and write can return FValue directly, quoting only strings. read
 * parses one scalar at a 1-based cursor held in pos[0] and throws EElJsonError on bad input.
 * Getters convert on demand from the text whenever the tag doesn't already match the requested
 * kind.
 */
package ObnoRix.Base;

import java.util.Date;

import org.freepascal.rtl.system;

public class TElJsonValue extends TElJsonEntity
{
  protected TSBJsonType FType;
  protected String FValue;
  protected boolean FBoolean;
  protected double FNumber;

  static
  {
    fpc_init_typed_consts_helper();
  }

  public TElJsonValue()
  {
    super();
    FBoolean = false;
    FNumber = 0.0;
    // A fresh value is JSON null, with FType jsonNull and FValue "null", until a setter or read
    // changes it.
    setIsNull(true);
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

  @Override
  public void assign(TElJsonEntity value)
  {
    // Only another TElJsonValue is copied; any other entity leaves this object unchanged.
    if (value instanceof TElJsonValue )
    {
      FBoolean = ((TElJsonValue)value).FBoolean;
      FNumber = ((TElJsonValue)value).FNumber;
      FType = ((TElJsonValue)value).FType;
      FValue = ((TElJsonValue)value).FValue;
    }
  }

  @Override
  public TElJsonEntity clone_2()
  {
    // The copy constructor runs the default constructor first, then assign overwrites all four
    // fields.
    return new TElJsonValue(this);
  }

  public final boolean getAsBoolean() throws EConvertError
  {
    boolean result;
    if (FType == TSBJsonType.jsonBoolean )
    {
      result = FBoolean;
    }
    else
    {
      // A value of another kind is judged by its text, so a string "true" converts, while null
      // (text "null") or a number such as "1" throws EConvertError.
      if (system.fpc_unicodestr_compare_equal(FValue, "false") == 0)
      {
        result = false;
      }
      else
      {
        if (system.fpc_unicodestr_compare_equal(FValue, "true") == 0)
        {
          result = true;
        }
        else
          throw new EConvertError(SBStrUtils.format("Invalid boolean value [%s]", new Object[]{FValue}));
      }
    }
    return result;
  }

  public final long getAsInteger()
  {
    // Rounds whatever getAsNumber yields, so a string value "2.7" becomes 3 if strToNumber accepts
    // it.
    return system.fpc_round_real(getAsNumber());
  }

  public final double getAsNumber()
  {
    if (FType == TSBJsonType.jsonNumber )
      return FNumber;
    else
      return SBJSON.strToNumber(FValue);
  }

  public final Date getAsNumericDate()
  {
    // Reads the rounded number as a Unix time and converts it to a Date.
    return SBUtils.unixTimeToDateTime(getAsInteger());
  }

  public final String getAsString()
  {
    return FValue;
  }

  public final boolean getIsBoolean()
  {
    return (boolean)(FType == TSBJsonType.jsonBoolean );
  }

  public final boolean getIsNull()
  {
    return (boolean)(FType == TSBJsonType.jsonNull );
  }

  public final boolean getIsNumber()
  {
    return (boolean)(FType == TSBJsonType.jsonNumber );
  }

  public final boolean getIsString()
  {
    return (boolean)(FType == TSBJsonType.jsonString );
  }

  public final String getValue()
  {
    return FValue;
  }

  public final TSBJsonType getValueType()
  {
    if (FType == TSBJsonType.jsonNull )
      return TSBJsonType.jsonNull;
    else
      return FType;
  }

  @Override
  public void read(String src, int[] pos, int max)
  {
    String str = "";
    double[] num = new double[1];
    // skipWhitespaces moves pos[0] to the next non-blank character and returns false when input
    // runs out before max.
    if (SBJSON.skipWhitespaces(src, pos, max))
    {
      // pos[0] is 1-based, so the current character is at index pos[0] - 1.
      switch (src.charAt(pos[0] - 1))
      {
      case '\042':
        // The cursor array is handed to extractQuotedString, and this branch doesn't move pos[0]
        // itself.
        str = SBJSON.extractQuotedString(src, pos, max);
        FValue = str;
        FType = TSBJsonType.jsonString;
        return;
      case '-':
      case '0':
      case '1':
      case '2':
      case '3':
      case '4':
      case '5':
      case '6':
      case '7':
      case '8':
      case '9':
        // Scans forward from the character after the first one and stops at the first character
        // isEndChar accepts, or past max. For src "12" with pos 1 and max 2, strEnd ends at 3, so
        // the token is "12" and pos[0] becomes 3.
        int strEnd = pos[0] + 1;
        while ((max >= strEnd) && !SBJSON.isEndChar(src.charAt(strEnd - 1)))
        {
          strEnd += 1;
        }
        str = SBStrUtils.stringSubstring(src, pos[0], strEnd - pos[0]);
        boolean isNumber = SBJSON.tryStrToNumber(str, num);
        FNumber = num[0];
        // A token such as "1-2" reaches this check and throws, reporting the token's start
        // position.
        if (!isNumber)
        {
          throw new EElJsonError(SBStrUtils.format("\"%s\" is not a valid number at position %d", new Object[]{str, Integer.valueOf(pos[0])}));
        }
        FType = TSBJsonType.jsonNumber;
        FValue = str;
        pos[0] = strEnd;
        return;
      case 'n':
      case 'f':
      case 't':
        // The whole token up to an end character must match exactly, so "nul" or "trueish" is
        // rejected below.
        strEnd = pos[0] + 1;
        while ((max >= strEnd) && !SBJSON.isEndChar(src.charAt(strEnd - 1)))
        {
          strEnd += 1;
        }
        str = SBStrUtils.stringSubstring(src, pos[0], strEnd - pos[0]);
        if (system.fpc_unicodestr_compare_equal(str, "null") == 0)
          setIsNull(true);
        else
        if (system.fpc_unicodestr_compare_equal(str, "false") == 0)
          setAsBoolean(false);
        else
        if (system.fpc_unicodestr_compare_equal(str, "true") == 0)
          setAsBoolean(true);
        else
          throw new EElJsonError(SBStrUtils.format("String \"%s\" is not a valid literal name at position %d", new Object[]{str, Integer.valueOf(pos[0])}));
        // Only number and literal tokens advance the cursor here; afterwards it points at the end
        // character that stopped the scan.
        pos[0] = strEnd;
        return;
      default:
        // Any other first character, such as '{' or '[', is not a scalar and is rejected.
        throw new EElJsonError(SBStrUtils.format("Invalid JSON value format at position %d", new Object[]{Integer.valueOf(pos[0])}));
      }
    }
    else
      throw new EElJsonError(SBStrUtils.format("Unexpected end of quoted string at position %d", new Object[]{Integer.valueOf(pos[0])}));
  }

  public final void setAsBoolean(boolean value)
  {
    FType = TSBJsonType.jsonBoolean;
    FBoolean = value;
    // FValue is kept as "true" or "false" so write and toString emit the JSON literal without
    // reading FBoolean.
    if (!value)
      FValue = "false";
    else
      FValue = "true";
  }

  public final void setAsInteger(long value)
  {
    setAsNumber(value);
  }

  public final void setAsNumber(double value)
  {
    FType = TSBJsonType.jsonNumber;
    FNumber = value;
    // Text comes from numberToStr, so write emits that formatting and not the text of any earlier
    // read.
    FValue = SBJSON.numberToStr(value);
  }

  public final void setAsNumericDate(Date value)
  {
    setAsInteger(SBUtils.dateTimeToUnixTime(value));
  }

  public final void setAsString(String value)
  {
    FType = TSBJsonType.jsonString;
    FValue = value;
  }

  public final void setIsNull(boolean value)
  {
    // Clearing null does not restore a prior value; the result is an empty string.
    if (!value)
    {
      FType = TSBJsonType.jsonString;
      FValue = SBStrUtils.EmptyString;
    }
    else
    {
      FType = TSBJsonType.jsonNull;
      FValue = "null";
    }
  }

  @Override
  public String toString()
  {
    return FValue;
  }

  @Override
  public String write(boolean compact, char type, byte width, short level)
  {
    String result = "";
    // The formatting parameters are not used; only strings are quoted, and numbers, booleans and
    // null are emitted as their stored text.
    if (FType == TSBJsonType.jsonString )
      result = SBJSON.quoteString(FValue);
    else
      result = FValue;
    return result;
  }

  public TElJsonValue(TElJsonValue value)
  {
    this();
    assign(value);
  }

  public TElJsonValue(boolean value)
  {
    this();
    setAsBoolean(value);
  }

  public TElJsonValue(long value)
  {
    this();
    setAsInteger(value);
  }

  public TElJsonValue(double value)
  {
    this();
    setAsNumber(value);
  }

  public TElJsonValue(String value)
  {
    this();
    setAsString(value);
  }
}
