/*
 * Converts between strings and byte arrays using Java's built-in charset support.
 */
package ObnoRix.Base;

import java.io.UnsupportedEncodingException;

public class TElPlatformStringConverter extends TElStringConverter 
{


  static 
  {
    fpc_init_typed_consts_helper();
  }
  
  /**
   * Any charset name that Java's String supports may be used; an unknown name raises
   * UnsupportedEncodingException.
   */
  public final String decodeStr(byte [] Str /* of Byte */ , String Charset) throws UnsupportedEncodingException
  {
	 
	return  new String(SBUtils.byteArrayToJByteArray(Str), Charset);
  }
  
  public final byte [] encodeStr(String Str, String Charset) throws UnsupportedEncodingException
  {
	 
	return  SBUtils.jByteArrayToByteArray(Str.getBytes(Charset));
  }
  
  /**
   * Kind is ignored; these overloads always use UTF-8 in both directions.
   */
  public final String decodeStr(byte [] Str /* of Byte */ , int Kind) throws UnsupportedEncodingException
  {
	 
	return  new String(SBUtils.byteArrayToJByteArray(Str), "utf-8");
  }
  
  public final byte [] encodeStr(String Str, int Kind) throws UnsupportedEncodingException
  {
	 
	return  SBUtils.jByteArrayToByteArray(Str.getBytes("utf-8"));
  }
  
  
  /**
   * Only stores the name; none of the methods shown here read FDefCharset.
   */
  public void setDefCharset(String Value)  
  {
	 FDefCharset = Value;
  }
  
  public byte [] strToUtf8(String Str) 
  {
	  return SBUtils.getBytesUTF8Str(Str);
  }
  
  public byte [] strToWideStr(String Str) throws UnsupportedEncodingException
  {
	 return SBUtils.getBytesUTF16LEStr(Str);
  }
  
  /**
   * A null array is treated as length 0.
   */
  public String utf8ToStr(byte [] Str /* of Byte */ ) 
  {
    return SBUtils.getStringUTF8(Str, 0, Str != null ? Str.length : 0); 
  }
  
  public String wideStrToStr(byte [] Str /* of Byte */ ) 
  {
    return SBUtils.getStringUTF16LE(Str, 0, Str != null ? Str.length : 0); 
  }
  
  public static void fpc_init_typed_consts_helper()
  {
  }
  
}
