/*
 * Holds a callback that receives a byte array, a size and a TObject parameter and returns a
 * boolean, which invoke passes back to the caller.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBZLibOutputFunc extends FpcBaseProcVarType
{
  public TSBZLibOutputFunc(Callback handler) throws ClassNotFoundException
  {
    new FpcBaseProcVarType(handler,"tsbzLibOutputFuncCallback",new Class[]{Class.forName("[B"), int.class, TObject.class}).method.fpcDeepCopy(this.method);
  }

  public static interface Callback
  {
    boolean tsbzLibOutputFuncCallback(byte[] Data, int Size, TObject Param);
  }

  public final boolean invoke(byte[] Data, int Size, TObject Param)
  {
    // The handler's result is unboxed from Boolean, so a null result throws NullPointerException
    // and a result of any other type throws ClassCastException.
    return ((Boolean)invokeObjectFunc(new Object[]{Data,Size,Param})).booleanValue();
  }


  public TSBZLibOutputFunc(Object aTargetObject, java.lang.String aMethodName, Class<?>[] aMethodParameterTypes)
  {
    super(aTargetObject, aMethodName, aMethodParameterTypes);
  }

  public TSBZLibOutputFunc(TMethod method)
  {
    super(method);
  }
  public TSBZLibOutputFunc()
  {
  }

}
