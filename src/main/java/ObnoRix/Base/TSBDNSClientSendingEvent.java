package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

@SuppressWarnings("deprecation")
public final class TSBDNSClientSendingEvent extends FpcBaseProcVarType {
  /**
   * Callback. Prototypes for method implementation in javafpc class.
   */
  public interface Callback {
    void tsbdnsClientSendingEventCallback(TObject sender, TElDNSMessage message);
  }

  /**
   * Create a procedural type variable.
   *
   * @param methodImplementationHost A callback. Must be an object implementing the Callback interface.
   */
  public TSBDNSClientSendingEvent(Callback methodImplementationHost) {
    // The name string must be this class's own callback name. The DNS request, response and
    // sending events share the same parameter list, so only the name tells their bindings apart.
    // The binding reaches this instance's method through fpcDeepCopy.
    new FpcBaseProcVarType(methodImplementationHost, "tsbdnsClientSendingEventCallback", new Class<?>[] {
      TObject.class,
      TElDNSMessage.class
    }).method.fpcDeepCopy(method);
  }

  public final void invoke(TObject sender, TElDNSMessage message) {
    // sender comes first and message second, as in Callback.
    invokeObjectFunc(new Object[] {
      sender,
      message
    });
  }

  /**
   * Construct a procedural type variable pointing to a java-implemented class method
   *
   * @param this_ The class constructor's this
   * @param methodName The name of the java method to use as a procvar implementation.
   * @param parameterTypes The types of the parameters to the method
   */
  public TSBDNSClientSendingEvent(java.lang.Object this_, java.lang.String methodName, java.lang.Class<?>[] parameterTypes) {
    super(this_, methodName, parameterTypes);
  }

  /**
   * Construct a procedural type variable from a TMethod
   *
   * @param procVar Procedural variable
   */
  public TSBDNSClientSendingEvent(TMethod procVar) {
    super(procVar);
  }

  /**
   * Construct a procedural type variable pointing to nothing.
   */
  public TSBDNSClientSendingEvent() {
    super();
  }
}
