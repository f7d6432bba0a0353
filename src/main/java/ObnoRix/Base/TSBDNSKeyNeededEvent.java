package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

@SuppressWarnings("deprecation")
public final class TSBDNSKeyNeededEvent extends FpcBaseProcVarType {
  /**
   * Callback. Prototypes for method implementation in javafpc class.
   */
  public interface Callback {
    void tsbdnsKeyNeededEventCallback(TObject sender, String keyName, short tag, byte algorithm, TElDNSPublicKeyRecord[] keys, TSBBoolean found);
  }

  /**
   * Create a procedural type variable.
   *
   * @param methodImplementationHost A callback. Must be an object implementing the Callback interface.
   */
  public TSBDNSKeyNeededEvent(Callback methodImplementationHost) {
    // short.class and byte.class name the primitive parameters, so the lookup needs exactly short
    // and byte in those positions.
    new FpcBaseProcVarType(methodImplementationHost, "tsbdnsKeyNeededEventCallback", new Class<?>[] {
      TObject.class,
      String.class,
      short.class,
      byte.class,
      TElDNSPublicKeyRecord[].class,
      TSBBoolean.class
    }).method.fpcDeepCopy(method);
  }

  public final void invoke(TObject sender, String keyName, short tag, byte algorithm, TElDNSPublicKeyRecord[] keys, TSBBoolean found) {
    invokeObjectFunc(new Object[] {
      sender,
      keyName,
      (short) (tag & 0xffff & 0xffff),
      (byte) (algorithm & 0xff & 0xff),
      keys,
      found
    });
  }

  /**
   * Construct a procedural type variable pointing to a java-implemented class method
   *
   * @param this_ The class constructor's this
   * @param methodName The name of the java method to use as a procvar implementation.
   * @param parameterTypes The types of the parameters to the method
   */
  public TSBDNSKeyNeededEvent(java.lang.Object this_, java.lang.String methodName, java.lang.Class<?>[] parameterTypes) {
    super(this_, methodName, parameterTypes);
  }

  /**
   * Construct a procedural type variable from a TMethod
   *
   * @param procVar Procedural variable
   */
  public TSBDNSKeyNeededEvent(TMethod procVar) {
    super(procVar);
  }

  /**
   * Construct a procedural type variable pointing to nothing.
   */
  public TSBDNSKeyNeededEvent() {
    super();
  }
}
