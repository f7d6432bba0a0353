/*
 * Converts between Java strings and UTF-8 or UTF-16LE byte arrays, and keeps four charset
 * converters whose default-charset side follows FDefCharset. The constructor sets the default to
 * "utf-8" and builds each converter with a lock. setDefCharset changes the source or destination
 * charset of each converter to match.
 */
package ObnoRix.Base;

import java.io.UnsupportedEncodingException;

public class TElUnicodeConverter extends TElStringConverter {
  protected TElCriticalSection FLock;
  protected TElCriticalSection FAnsiToUtf8Lock;
  protected TPlConverter FAnsiToUtf8;
  protected TElCriticalSection FUtf8ToAnsiLock;
  protected TPlConverter FUtf8ToAnsi;
  protected TElCriticalSection FAnsiToUnicodeLock;
  protected TPlConverter FAnsiToUnicode;
  protected TElCriticalSection FUnicodeToAnsiLock;
  protected TPlConverter FUnicodeToAnsi;

  public static void fpc_init_typed_consts_helper() {
  }

  
  public TElUnicodeConverter() {
    // The default charset has to be set before the converters are built, because each converter
    // copies it as its source or destination charset.
    FDefCharset = "utf-8";
    FAnsiToUtf8Lock = new TElCriticalSection();
    FAnsiToUtf8 = new TPlConverter();
    FAnsiToUtf8.setSrcCharsetName(FDefCharset);
    FAnsiToUtf8.setDstCharsetName("utf8");
    FUtf8ToAnsiLock = new TElCriticalSection();
    FUtf8ToAnsi = new TPlConverter();
    FUtf8ToAnsi.setSrcCharsetName("utf8");
    FUtf8ToAnsi.setDstCharsetName(FDefCharset);
    FAnsiToUnicodeLock = new TElCriticalSection();
    FAnsiToUnicode = new TPlConverter();
    FAnsiToUnicode.setSrcCharsetName(FDefCharset);
    FAnsiToUnicode.setDstCharsetName("unicode");
    FUnicodeToAnsiLock = new TElCriticalSection();
    FUnicodeToAnsi = new TPlConverter();
    FUnicodeToAnsi.setSrcCharsetName("unicode");
    FUnicodeToAnsi.setDstCharsetName(FDefCharset);
  }

  @Override
  public void Destroy() {
    super.Destroy();
  }

  @Override
  public void setDefCharset(java.lang.String value) {
    // Only the default-charset end of each converter changes; the fixed "utf8" and "unicode" ends
    // keep their values.
    FDefCharset = value;
    FAnsiToUtf8.setSrcCharsetName(value);
    FUtf8ToAnsi.setDstCharsetName(FDefCharset);
    FAnsiToUnicode.setSrcCharsetName(FDefCharset);
    FUnicodeToAnsi.setDstCharsetName(FDefCharset);
  }

  @Override
  public byte[] strToUtf8(java.lang.String data) {
    byte[] result;
    result = SBUtils.getBytesUTF8Str(data);
    return result;
  }

  @Override
  public byte[] strToWideStr(java.lang.String data) throws UnsupportedEncodingException{
    // Produces UTF-16LE bytes, two bytes per BMP character; for example, "A" becomes 0x41 0x00.
    return SBUtils.getBytesUTF16LEStr(data);
  }

  @Override
  public java.lang.String utf8ToStr(byte[] data){
    java.lang.String result;
    // A null data array is passed on with length 0 instead of being dereferenced.
    result = SBUtils.getStringUTF8(data, 0, data != null ? data.length : 0);
    return result;
  }

  @Override
  public java.lang.String wideStrToStr(byte[] data){
    java.lang.String result;
    // Decodes the whole array as UTF-16LE; a null array is passed on with length 0.
    result = SBUtils.getStringUTF16LE(data, 0, data != null ? data.length : 0);
    return result;
  }

  static {
    fpc_init_typed_consts_helper();
  }
}
