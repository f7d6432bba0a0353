/*
 * Base encoding type whose decode and encode always throw EElDCEncodingError, so a usable encoding
 * must override both; getName returns "Base" and getDescription returns fixed text.
 */
package ObnoRix.Base;

public class TElDCEncoding extends TSBBaseObject
{
  static 
  {
    fpc_init_typed_consts_helper();
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

  public void decode(TElDCNode node, TElStream inputStream, int options)
  {
    throw new EElDCEncodingError("Method not implemented. Use derived classes.");
  }

  public void encode(TElDCNode node, TElStream outputStream)
  {
    throw new EElDCEncodingError("Method not implemented. Use derived classes.");
  }

  public String getDescription()
  {
    return "A prototype class for all DC encodings. Please do not use this class explicitly, use descendant classes instead.";
  }

  public String getName()
  {
    return "Base";
  }
}
