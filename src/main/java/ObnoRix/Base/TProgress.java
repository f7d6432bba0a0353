/*
 * Wraps a method pointer for a progress callback that takes a sender and two long counts; invoke
 * boxes them and unboxes the Integer result.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TProgress extends FpcBaseProcVarType
{
  public TProgress(Object obj, String methodName, Class[] paramTypes)
  {
    super(obj, methodName, paramTypes);
  }


  public final int invoke(Object sender, long progress, long total)
  {
    return (Integer)invokeObjectFunc(new Object[]{sender, progress, total});
  }


  public TProgress(TMethod method)
  {
    super(method);
  }


  public TProgress()
  {
    super();
  }

}
