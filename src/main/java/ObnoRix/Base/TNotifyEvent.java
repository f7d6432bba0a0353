/*
 * Event type that carries one TObject sender. It can be bound to a Callback implementation, to a
 * named method on any object, or to an existing TMethod.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TNotifyEvent extends FpcBaseProcVarType
{
  public static interface Callback
  {
    public void tNotifyEventCallback(TObject Sender);
  }


  public final void invoke(TObject Sender)
  {
    this.invokeObjectFunc(new Object[] {Sender});
  }

  
  public TNotifyEvent(TNotifyEvent.Callback callback)
  {
    // Builds a temporary binding to the callback's tNotifyEventCallback with a TObject parameter,
    // then copies its method into this instance's inherited method field.
    FpcBaseProcVarType super_method = new FpcBaseProcVarType(callback, "tNotifyEventCallback", new Class<?>[]{TObject.class});
    super_method.method.fpcDeepCopy(method);
  }
  
  
  public TNotifyEvent(Object target, String methodName, Class<?>[] parameterTypes)
  {
    super(target, methodName, parameterTypes);
  }

  public TNotifyEvent(TMethod method)
  {
    super(method);
  }

  public TNotifyEvent()
  {
  }
}
