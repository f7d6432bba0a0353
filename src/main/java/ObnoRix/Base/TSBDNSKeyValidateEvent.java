package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

@SuppressWarnings("deprecation")
public final class TSBDNSKeyValidateEvent extends FpcBaseProcVarType {
  /**
   * Callback. Prototypes for method implementation in javafpc class.
   */
  public interface Callback {
    void tsbdnsKeyValidateEventCallback(TObject sender, TElDNSPublicKeyRecord keyRecord, TSBBoolean approved);
  }

  /**
   * Create a procedural type variable.
   *
   * @param methodImplementationHost A callback. Must be an object implementing the Callback interface.
   */
  public TSBDNSKeyValidateEvent(Callback methodImplementationHost) {
    // A temporary wrapper resolves the callback by this name and type list, and its method is then
    // passed to this instance through fpcDeepCopy. The list must mirror the Callback signature.
    new FpcBaseProcVarType(methodImplementationHost, "tsbdnsKeyValidateEventCallback", new Class<?>[] {
      TObject.class,
      TElDNSPublicKeyRecord.class,
      TSBBoolean.class
    }).method.fpcDeepCopy(method);
  }

  public final void invoke(TObject sender, TElDNSPublicKeyRecord keyRecord, TSBBoolean approved) {
    // approved is the caller's TSBBoolean reference and is passed through unchanged; keyRecord
    // comes before it.
    invokeObjectFunc(new Object[] {
      sender,
      keyRecord,
      approved
    });
  }

  /**
   * Construct a procedural type variable pointing to a java-implemented class method
   *
   * @param this_ The class constructor's this
   * @param methodName The name of the java method to use as a procvar implementation.
   * @param parameterTypes The types of the parameters to the method
   */
  public TSBDNSKeyValidateEvent(java.lang.Object this_, java.lang.String methodName, java.lang.Class<?>[] parameterTypes) {
    super(this_, methodName, parameterTypes);
  }

  /**
   * Construct a procedural type variable from a TMethod
   *
   * @param procVar Procedural variable
   */
  public TSBDNSKeyValidateEvent(TMethod procVar) {
    super(procVar);
  }

  /**
   * Construct a procedural type variable pointing to nothing.
   */
  public TSBDNSKeyValidateEvent() {
    super();
  }
}
