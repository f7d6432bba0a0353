/*
 * Pools UTF-16 string streams. createUnderlyingStream supplies new TPlWideStringStream instances,
 * and acquireStream and releaseStream give the generic internal pool calls that type.
 */
package ObnoRix.Base;

public class TPlWideStringStreamPool extends TPlCustomStringStreamPool
{
  static
  {
    fpc_init_typed_consts_helper();
  }
  public static void fpc_init_typed_consts_helper() {}

  @Override
  public TPlCustomStringStream createUnderlyingStream()
  {
    return new TPlWideStringStream();
  }


  final public TPlWideStringStream acquireStream()
  {
    return (TPlWideStringStream)internalAcquireStream();
  }


  final public void releaseStream(TPlWideStringStream stream)
  {
    internalReleaseStream(stream);
  }

}
