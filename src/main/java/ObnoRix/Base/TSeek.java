/*
 * Procedure-variable wrapper: invoke forwards a stream object, a position and an origin to the
 * bound method and returns its result as an int.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TSeek extends FpcBaseProcVarType
{
  public TSeek(Object _o, String _procname, Class[] _params)
  {
    super(_o, _procname, _params);
  }
  
  public final int invoke(Object stream_, TSBLong position, TSBSzSeek origin)
  {
    // The bound method must return an Integer; a null result fails when it is unboxed.
    return ((Integer) this
        .invokeObjectFunc(new Object[] { stream_, position, origin })).intValue();
    
  }
  
  public TSeek(TMethod x)
  {
    super(x);
  }
  
  public TSeek()
  {}
}
