/*
 * Callable that takes a buffer, an int block size and an int array, and returns an int.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TMf_Mix_Matches_Func extends FpcBaseProcVarType
{
  public final int invoke(Object buf, int blockSize, int[] kernel)
  {
    // blockSize is autoboxed to Integer so it fits the Object array the dispatcher takes.
    return (Integer)this.invokeObjectFunc(new Object[] {buf, blockSize, kernel});
  }
  

  public TMf_Mix_Matches_Func(Object target, String methodName, Class<?>[] parameterTypes)
  {
    super(target, methodName, parameterTypes);
  }

  public TMf_Mix_Matches_Func(TMethod method)
  {
    super(method);
  }

  public TMf_Mix_Matches_Func()
  {
  }
}
