/*
 * Callable that takes a buffer object and an int array and returns an int, dispatched through the
 * inherited method binding.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TMf_GetMatches_Func extends FpcBaseProcVarType
{
  public final int invoke(Object buf, int[] kernel)
  {
    // Unboxing throws NullPointerException if the bound method returns null.
    return (Integer)this.invokeObjectFunc(new Object[] {buf, kernel});
  }
  

  public TMf_GetMatches_Func(Object target, String methodName, Class<?>[] parameterTypes)
  {
    super(target, methodName, parameterTypes);
  }

  public TMf_GetMatches_Func(TMethod method)
  {
    super(method);
  }

  public TMf_GetMatches_Func()
  {
  }
}
