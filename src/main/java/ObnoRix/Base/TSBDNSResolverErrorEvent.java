package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

@SuppressWarnings("deprecation")
public final class TSBDNSResolverErrorEvent extends FpcBaseProcVarType {
  /**
   * Callback. Prototypes for method implementation in javafpc class.
   */
  public interface Callback {
    void tsbdnsResolverErrorEventCallback(TObject sender, int errorCode, String description);
  }

  /**
   * Create a procedural type variable.
   *
   * @param methodImplementationHost A callback. Must be an object implementing the Callback interface.
   */
  public TSBDNSResolverErrorEvent(Callback methodImplementationHost) {
    // The binding is resolved by name and the types TObject, int and String on a temporary
    // wrapper, then passed to this instance through fpcDeepCopy.
    new FpcBaseProcVarType(methodImplementationHost, "tsbdnsResolverErrorEventCallback", new Class<?>[] {
      TObject.class,
      int.class,
      String.class
    }).method.fpcDeepCopy(method);
  }

  public final void invoke(TObject sender, int errorCode, String description) {
    // errorCode is boxed to fit the Object array and unboxed again for the int parameter.
    invokeObjectFunc(new Object[] {
      sender,
      errorCode,
      description
    });
  }

  /**
   * Construct a procedural type variable pointing to a java-implemented class method
   *
   * @param this_ The class constructor's this
   * @param methodName The name of the java method to use as a procvar implementation.
   * @param parameterTypes The types of the parameters to the method
   */
  public TSBDNSResolverErrorEvent(java.lang.Object this_, java.lang.String methodName, java.lang.Class<?>[] parameterTypes) {
    super(this_, methodName, parameterTypes);
  }

  /**
   * Construct a procedural type variable from a TMethod
   *
   * @param procVar Procedural variable
   */
  public TSBDNSResolverErrorEvent(TMethod procVar) {
    super(procVar);
  }

  /**
   * Construct a procedural type variable pointing to nothing.
   */
  public TSBDNSResolverErrorEvent() {
    super();
  }
}
