/*
 * Pools AnsiString streams: it creates TPlAnsiStringStream instances and wraps the base pool's
 * acquire and release with that type.
 */
package ObnoRix.Base;

public class TPlAnsiStringStreamPool extends TPlCustomStringStreamPool
{
  public final TPlAnsiStringStream acquireStream()
  {
    // The cast holds while every pooled stream comes from createUnderlyingStream below.
    return (TPlAnsiStringStream)(internalAcquireStream());
  }
  
  @Override
  public  TPlCustomStringStream createUnderlyingStream()
  {
    return new TPlAnsiStringStream();
  }
  
  public final void releaseStream(TPlAnsiStringStream Stream)
  {
    internalReleaseStream(Stream);
  }
  
  public static void fpc_init_typed_consts_helper()
  {
  }

  static {
    fpc_init_typed_consts_helper();
  }

}
