/*
 * Declares conversions between strings and UTF-8 or wide-string byte arrays, plus a default
 * charset name. In this class setDefCharset and every conversion method throw EElUnicodeError,
 * whose message tells the caller to run the unicode initialization. Only getDefCharset works,
 * returning the empty default.
 */
package ObnoRix.Base;

import java.io.UnsupportedEncodingException;

import org.freepascal.rtl.TObject;

public class TElStringConverter extends TObject
{
  protected String FDefCharset;

  public TElStringConverter()
  {
    super();
    // Starts empty and cannot be changed through setDefCharset here, since that setter throws.
    FDefCharset = "";
  }

  public String getDefCharset()
  {
    return FDefCharset;
  }

  public void setDefCharset(String value)
  {
    throw new EElUnicodeError("Unicode module is not initialized. Please execute a SBUnicode.Unit.Initialize() call at the very start of your project.");
  }

  public byte[] strToUtf8(String s)
  {
    throw new EElUnicodeError("Unicode module is not initialized. Please execute a SBUnicode.Unit.Initialize() call at the very start of your project.");
  }

  /**
   * UnsupportedEncodingException is declared, but this body throws only EElUnicodeError.
   */
  public byte[] strToWideStr(String s)
    throws UnsupportedEncodingException
  {
    throw new EElUnicodeError("Unicode module is not initialized. Please execute a SBUnicode.Unit.Initialize() call at the very start of your project.");
  }

  public String utf8ToStr(byte[] s)
  {
    throw new EElUnicodeError("Unicode module is not initialized. Please execute a SBUnicode.Unit.Initialize() call at the very start of your project.");
  }

  public String wideStrToStr(byte[] s)
  {
    throw new EElUnicodeError("Unicode module is not initialized. Please execute a SBUnicode.Unit.Initialize() call at the very start of your project.");
  }

  static
  {
    fpc_init_typed_consts_helper();
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

}
