/*
 * Procedure-variable wrapper for writing: invoke passes a stream object, a byte buffer and a count
 * to the bound method and returns its Integer result as an int.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TWrite extends FpcBaseProcVarType
{
  public TWrite(Object _o, String _procname, Class[] _params)
  {
    super(_o, _procname, _params);
  }
  
  public final int invoke(Object stream_, byte[] buffer, int count)
  {
    return ((Integer) this.invokeObjectFunc(new Object[] { stream_, buffer, Integer.valueOf(count) }))
        .intValue();
    
  }
  
  public TWrite(TMethod x)
  {
    super(x);
  }
  
  public TWrite()
  {}
}
