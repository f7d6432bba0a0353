/*
 * Holds a string, a byte array and an integer together.
 */
package ObnoRix.Base;

class SwsValueHolder extends TSBBaseObject {
  protected String FVS ;
  protected byte[] FVA ;
  protected long FVI ;
  public SwsValueHolder() {
  }

  public static void fpc_init_typed_consts_helper() {
  }

  /**
   * Overwrites all three fields from bd, passing the array through cloneArray; bd must not be
   * null.
   */
  public final  void assign( SwsValueHolder bd ) {
    FVS = bd.FVS ;
    FVA =
      ObnoRix.Base.SBUtils.cloneArray( bd.FVA ) ;
    FVI = bd.FVI ;
  }

  static
  {
    fpc_init_typed_consts_helper();
  }

}
