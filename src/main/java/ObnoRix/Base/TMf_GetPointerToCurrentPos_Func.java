/*
 * Callable that takes a stream object and returns an int. It is bound by target and method name,
 * by a TMethod, or left unbound.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TMf_GetPointerToCurrentPos_Func extends FpcBaseProcVarType
{
  public final int invoke(Object stream)
  {
    // The result must be an Integer, or the cast fails.
    return (Integer)this.invokeObjectFunc(new Object[] {stream});
  }
  

  public TMf_GetPointerToCurrentPos_Func(Object target, String methodName, Class<?>[] parameterTypes)
  {
    super(target, methodName, parameterTypes);
  }

  public TMf_GetPointerToCurrentPos_Func(TMethod method)
  {
    super(method);
  }

  public TMf_GetPointerToCurrentPos_Func()
  {
  }
}
