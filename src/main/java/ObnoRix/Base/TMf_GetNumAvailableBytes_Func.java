/*
 * Callable with one buffer argument that returns an int. It can be bound to a named method on a
 * target object, built from a TMethod, or left unbound.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TMf_GetNumAvailableBytes_Func extends FpcBaseProcVarType
{
  public final int invoke(Object buf)
  {
    return (Integer)this.invokeObjectFunc(new Object[] {buf});
  }
  

  public TMf_GetNumAvailableBytes_Func(Object target, String methodName, Class<?>[] parameterTypes)
  {
    super(target, methodName, parameterTypes);
  }

  public TMf_GetNumAvailableBytes_Func(TMethod method)
  {
    super(method);
  }

  public TMf_GetNumAvailableBytes_Func()
  {
  }
}
