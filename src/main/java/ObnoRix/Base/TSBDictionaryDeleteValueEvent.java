package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

@SuppressWarnings("deprecation")
public final class TSBDictionaryDeleteValueEvent extends FpcBaseProcVarType {
  /**
   * Callback. Prototypes for method implementation in javafpc class.
   */
  public interface Callback {
    void tsbDictionaryDeleteValueEventCallback(TObject sender, Object value);
  }

  /**
   * Create a procedural type variable.
   *
   * @param methodImplementationHost A callback. Must be an object implementing the Callback interface.
   */
  public TSBDictionaryDeleteValueEvent(Callback methodImplementationHost) {
    // sender is a TObject and value any object. The binding is
    // built on a temporary wrapper and passed onto this instance's method through fpcDeepCopy.
    new FpcBaseProcVarType(methodImplementationHost, "tsbDictionaryDeleteValueEventCallback", new Class<?>[] {
      TObject.class,
      Object.class
    }).method.fpcDeepCopy(method);
  }

  public final void invoke(TObject sender, Object value) {
    // sender must stay first and value second; swapping them still compiles.
    invokeObjectFunc(new Object[] {
      sender,
      value
    });
  }

  /**
   * Construct a procedural type variable pointing to a java-implemented class method
   *
   * @param this_ The class constructor's this
   * @param methodName The name of the java method to use as a procvar implementation.
   * @param parameterTypes The types of the parameters to the method
   */
  public TSBDictionaryDeleteValueEvent(java.lang.Object this_, java.lang.String methodName, java.lang.Class<?>[] parameterTypes) {
    super(this_, methodName, parameterTypes);
  }

  /**
   * Construct a procedural type variable from a TMethod
   *
   * @param procVar Procedural variable
   */
  public TSBDictionaryDeleteValueEvent(TMethod procVar) {
    super(procVar);
  }

  /**
   * Construct a procedural type variable pointing to nothing.
   */
  public TSBDictionaryDeleteValueEvent() {
    super();
  }
}
