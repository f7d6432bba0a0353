/*
 * Callable that takes one stream object and returns nothing. invoke wraps the argument and
 * discards whatever the bound method returns.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TMf_Init_Func extends FpcBaseProcVarType
{
  public final void invoke(Object stream)
  {
    this.invokeObjectFunc(new Object[] {stream});
  }
  

  public TMf_Init_Func(Object target, String methodName, Class<?>[] parameterTypes)
  {
    super(target, methodName, parameterTypes);
  }

  public TMf_Init_Func(TMethod method)
  {
    super(method);
  }

  public TMf_Init_Func()
  {
  }
}
