package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

@SuppressWarnings("deprecation")
public final class TSBDNSResolveEvent extends FpcBaseProcVarType {
  /**
   * Callback. Prototypes for method implementation in javafpc class.
   */
  public interface Callback {
    void tsbdnsResolveEventCallback(TObject sender, String questionName, TElDNSResourceRecordSet records, int errorCode, byte dnssecStatus);
  }

  /**
   * Create a procedural type variable.
   *
   * @param methodImplementationHost A callback. Must be an object implementing the Callback interface.
   */
  public TSBDNSResolveEvent(Callback methodImplementationHost) {
    // The trailing int.class and byte.class must stay primitive to match Callback. The binding is
    // resolved on a temporary wrapper and then passed onto this instance's method through
    // fpcDeepCopy.
    new FpcBaseProcVarType(methodImplementationHost, "tsbdnsResolveEventCallback", new Class<?>[] {
      TObject.class,
      String.class,
      TElDNSResourceRecordSet.class,
      int.class,
      byte.class
    }).method.fpcDeepCopy(method);
  }

  public final void invoke(TObject sender, String questionName, TElDNSResourceRecordSet records, int errorCode, byte dnssecStatus) {
    invokeObjectFunc(new Object[] {
      sender,
      questionName,
      records,
      errorCode,
      (byte) (dnssecStatus & 0xff & 0xff)
    });
  }

  /**
   * Construct a procedural type variable pointing to a java-implemented class method
   *
   * @param this_ The class constructor's this
   * @param methodName The name of the java method to use as a procvar implementation.
   * @param parameterTypes The types of the parameters to the method
   */
  public TSBDNSResolveEvent(java.lang.Object this_, java.lang.String methodName, java.lang.Class<?>[] parameterTypes) {
    super(this_, methodName, parameterTypes);
  }

  /**
   * Construct a procedural type variable from a TMethod
   *
   * @param procVar Procedural variable
   */
  public TSBDNSResolveEvent(TMethod procVar) {
    super(procVar);
  }

  /**
   * Construct a procedural type variable pointing to nothing.
   */
  public TSBDNSResolveEvent() {
    super();
  }
}
