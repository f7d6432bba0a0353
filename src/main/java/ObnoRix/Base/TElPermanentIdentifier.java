/*
 * Stores the two byte fields of a permanent identifier, the assigner and the identifier value. The
 * setters keep a copy of the input, and the getters return the stored array itself.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElPermanentIdentifier extends TObject 
{


  static 
  {
    fpc_init_typed_consts_helper();
  }
  
  
  protected byte FAssigner [] /* of Byte */ ;
  protected byte FPermanentIdentifier [] /* of Byte */ ;
  
  
  public byte [] getAssigner()  /* of Byte */
   {
    return FAssigner;
  }
  
  public byte [] getPermanentIdentifier()  /* of Byte */
   {
    return FPermanentIdentifier;
  }
  
  public final void setAssigner(byte [] Value /* of Byte */ ) 
  {
    FAssigner = SBUtils.cloneArray(Value);
  }
  
  public final void setPermanentIdentifier(byte [] Value /* of Byte */ ) 
  {
    FPermanentIdentifier = SBUtils.cloneArray(Value);
  }
  
  public static void fpc_init_typed_consts_helper()
  {
  }
  
}
