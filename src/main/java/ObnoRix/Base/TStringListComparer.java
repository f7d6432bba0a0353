/*
 * Procedure-variable wrapper for a comparison: invoke passes a string list and two indices, boxed
 * as Integer, to the bound method and returns its int result.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

final class TStringListComparer extends FpcBaseProcVarType
{
  public TStringListComparer(Object _o, String _procname, Class[] _params)
  {
    super(_o, _procname, _params);
  }
  
  public final int invoke(TElStringList list, int index1, int index2)
  {
    return ((Integer) this.invokeObjectFunc(new Object[] { list, Integer.valueOf(index1), Integer.valueOf(index2) }))
        .intValue();
    
  }
  
  public TStringListComparer(TMethod x)
  {
    super(x);
  }
  
  public TStringListComparer()
  {}
}
