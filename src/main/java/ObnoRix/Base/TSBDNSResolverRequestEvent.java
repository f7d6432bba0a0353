package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

@SuppressWarnings("deprecation")
public final class TSBDNSResolverRequestEvent extends FpcBaseProcVarType {
  /**
   * Callback. Prototypes for method implementation in javafpc class.
   */
  public interface Callback {
    void tsbdnsResolverRequestEventCallback(TObject sender, TElDNSMessage message);
  }

  /**
   * Create a procedural type variable.
   *
   * @param methodImplementationHost A callback. Must be an object implementing the Callback interface.
   */
  public TSBDNSResolverRequestEvent(Callback methodImplementationHost) {
    // This list is identical to those of the response and sending events; only the name string
    // binds it to this class's Callback. The binding reaches this instance through fpcDeepCopy.
    new FpcBaseProcVarType(methodImplementationHost, "tsbdnsResolverRequestEventCallback", new Class<?>[] {
      TObject.class,
      TElDNSMessage.class
    }).method.fpcDeepCopy(method);
  }

  public final void invoke(TObject sender, TElDNSMessage message) {
    // Arguments are passed in Callback order: sender, then message.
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
  public TSBDNSResolverRequestEvent(java.lang.Object this_, java.lang.String methodName, java.lang.Class<?>[] parameterTypes) {
    super(this_, methodName, parameterTypes);
  }

  /**
   * Construct a procedural type variable from a TMethod
   *
   * @param procVar Procedural variable
   */
  public TSBDNSResolverRequestEvent(TMethod procVar) {
    super(procVar);
  }

  /**
   * Construct a procedural type variable pointing to nothing.
   */
  public TSBDNSResolverRequestEvent() {
    super();
  }
}
