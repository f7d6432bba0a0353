/*
 * Wraps a method pointer for a read callback that receives a sender, a byte array, an offset and a
 * count, and returns an int.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TRead extends FpcBaseProcVarType
{
  public TRead(Object obj, String methodName, Class[] paramTypes)
  {
    super(obj, methodName, paramTypes);
  }


  public final int invoke(Object sender, byte[] buffer, int offset, TSBLong count)
  {
    // count travels as a TSBLong object rather than a primitive, and the result is unboxed from
    // Integer.
    return (Integer)invokeObjectFunc(new Object[]{sender, buffer, offset, count});
  }


  public TRead(TMethod method)
  {
    super(method);
  }


  public TRead()
  {
    super();
  }

}
