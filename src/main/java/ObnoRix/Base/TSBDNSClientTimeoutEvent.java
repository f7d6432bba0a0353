package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

@SuppressWarnings("deprecation")
public final class TSBDNSClientTimeoutEvent extends FpcBaseProcVarType {
  /**
   * Callback. Prototypes for method implementation in javafpc class.
   */
  public interface Callback {
    void tsbdnsClientTimeoutEventCallback(TObject sender, TSBBoolean retry);
  }

  /**
   * Create a procedural type variable.
   *
   * @param methodImplementationHost A callback. Must be an object implementing the Callback interface.
   */
  public TSBDNSClientTimeoutEvent(Callback methodImplementationHost) {
    // The binding is looked up by name and types on a temporary wrapper, then passed onto this
    // instance's method through fpcDeepCopy, because the implicit super() binds nothing.
    new FpcBaseProcVarType(methodImplementationHost, "tsbdnsClientTimeoutEventCallback", new Class<?>[] {
      TObject.class,
      TSBBoolean.class
    }).method.fpcDeepCopy(method);
  }

  public final void invoke(TObject sender, TSBBoolean retry) {
    // retry is passed as the caller's TSBBoolean reference, not as a copied value.
    invokeObjectFunc(new Object[] {
      sender,
      retry
    });
  }

  /**
   * Construct a procedural type variable pointing to a java-implemented class method
   *
   * @param this_ The class constructor's this
   * @param methodName The name of the java method to use as a procvar implementation.
   * @param parameterTypes The types of the parameters to the method
   */
  public TSBDNSClientTimeoutEvent(java.lang.Object this_, java.lang.String methodName, java.lang.Class<?>[] parameterTypes) {
    super(this_, methodName, parameterTypes);
  }

  /**
   * Construct a procedural type variable from a TMethod
   *
   * @param procVar Procedural variable
   */
  public TSBDNSClientTimeoutEvent(TMethod procVar) {
    super(procVar);
  }

  /**
   * Construct a procedural type variable pointing to nothing.
   */
  public TSBDNSClientTimeoutEvent() {
    super();
  }
}
