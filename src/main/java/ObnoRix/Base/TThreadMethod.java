/*
 * Procedure-variable wrapper for a parameterless method; invoke calls the bound method and ignores
 * any value it returns.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TThreadMethod extends FpcBaseProcVarType
{
  public static interface Callback
  {
    void tThreadMethodCallback();
    
  }
  
  public TThreadMethod(Callback o)
  {
    // Binds a temporary wrapper to the callback's tThreadMethodCallback by name, with no parameter
    // types, then copies that binding into this instance's method.
    new FpcBaseProcVarType(o, "tThreadMethodCallback", new Class[0]).method
        .fpcDeepCopy(this.method);
    
  }
  
  public TThreadMethod(Object _o, String _procname, Class[] _params)
  {
    super(_o, _procname, _params);
  }
  
  public final void invoke()
  {
    this.invokeObjectFunc(new Object[0]);
    
  }
  
  public TThreadMethod(TMethod x)
  {
    super(x);
  }
  
  public TThreadMethod()
  {}
}
