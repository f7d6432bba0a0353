/*
 * Callback type that passes a TResourceGarbageCollector to a handler. Handlers can implement
 * Callback, be named by target and method name, or come from a TMethod.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TOnResourceGarbageCollector extends FpcBaseProcVarType
{
  static public interface Callback
  {
    public void tOnResourceGarbageCollectorCallback(TResourceGarbageCollector gc);
  }


  public final void invoke(TResourceGarbageCollector Sender)
  {
    this.invokeObjectFunc(new Object[] {Sender});
  }

  
  public TOnResourceGarbageCollector(TOnResourceGarbageCollector.Callback callback)
  {
    // The temporary binding names tOnResourceGarbageCollectorCallback with parameter type
    // TResourceGarbageCollector, and its method is then copied into this instance's inherited
    // method field.
    FpcBaseProcVarType super_method = new FpcBaseProcVarType(callback, "tOnResourceGarbageCollectorCallback", new Class<?>[]{TResourceGarbageCollector.class});
    super_method.method.fpcDeepCopy(method);
  }
  
  
  public TOnResourceGarbageCollector(Object target, String methodName, Class<?>[] parameterTypes)
  {
    super(target, methodName, parameterTypes);
  }

  public TOnResourceGarbageCollector(TMethod method)
  {
    super(method);
  }

  public TOnResourceGarbageCollector()
  {
  }
}
