/*
 * Callable that takes a stream object and an int offset and returns nothing. posDiff is boxed into
 * the argument array before dispatch.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TMf_Skip_Func extends FpcBaseProcVarType
{
  public final void invoke(Object stream, int posDiff)
  {
    this.invokeObjectFunc(new Object[] {stream, posDiff});
  }
  

  public TMf_Skip_Func(Object target, String methodName, Class<?>[] parameterTypes)
  {
    super(target, methodName, parameterTypes);
  }

  public TMf_Skip_Func(TMethod method)
  {
    super(method);
  }

  public TMf_Skip_Func()
  {
  }
}
