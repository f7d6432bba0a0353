/*
 * Wraps a callable with ten parameters and no result: a byte buffer, several int arrays and int
 * sizes. invoke boxes the arguments into one Object array and hands it to the inherited
 * dispatcher.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TMf_GetHeads_Func extends FpcBaseProcVarType
{
  public final void invoke(byte[] buf, int bufLen, int truncLimit, int[] heads_arr, int headsMaxLen, int blockSize,
    int[] chainLinks_arr, int chainLinksMaxLen, int hashBits, int[] hashValues_arr)
  {
    this.invokeObjectFunc(new Object[] {buf, bufLen, truncLimit, heads_arr, headsMaxLen, blockSize,
        chainLinks_arr, chainLinksMaxLen, hashBits, hashValues_arr});
  }
  

  public TMf_GetHeads_Func(Object target, String methodName, Class<?>[] parameterTypes)
  {
    super(target, methodName, parameterTypes);
  }

  public TMf_GetHeads_Func(TMethod method)
  {
    super(method);
  }

  public TMf_GetHeads_Func()
  {
  }
}
