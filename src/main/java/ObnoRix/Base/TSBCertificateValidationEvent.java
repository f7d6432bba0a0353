package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

@SuppressWarnings("deprecation")
public final class TSBCertificateValidationEvent extends FpcBaseProcVarType {
  /**
   * Callback. Prototypes for method implementation in javafpc class.
   */
  public interface Callback {
    void tsbCertificateValidationEventCallback(TObject sender, TElX509Certificate certificate, TElCustomCertStorage certStorage, TElCertificateValidationEventParams params);
  }

  /**
   * Create a procedural type variable.
   *
   * @param methodImplementationHost A callback. Must be an object implementing the Callback interface.
   */
  public TSBCertificateValidationEvent(Callback methodImplementationHost) {
    // A temporary wrapper resolves the host's method by name and by these four types, and
    // fpcDeepCopy then carries the binding onto this instance's method. The list must stay in step
    // with the Callback signature.
    new FpcBaseProcVarType(methodImplementationHost, "tsbCertificateValidationEventCallback", new Class<?>[] {
      TObject.class,
      TElX509Certificate.class,
      TElCustomCertStorage.class,
      TElCertificateValidationEventParams.class
    }).method.fpcDeepCopy(method);
  }

  public final void invoke(TObject sender, TElX509Certificate certificate, TElCustomCertStorage certStorage, TElCertificateValidationEventParams params) {
    // The values are packed in the Callback parameter order; the array position decides which
    // parameter receives each value.
    invokeObjectFunc(new Object[] {
      sender,
      certificate,
      certStorage,
      params
    });
  }

  /**
   * Construct a procedural type variable pointing to a java-implemented class method
   *
   * @param this_ The class constructor's this
   * @param methodName The name of the java method to use as a procvar implementation.
   * @param parameterTypes The types of the parameters to the method
   */
  public TSBCertificateValidationEvent(java.lang.Object this_, java.lang.String methodName, java.lang.Class<?>[] parameterTypes) {
    super(this_, methodName, parameterTypes);
  }

  /**
   * Construct a procedural type variable from a TMethod
   *
   * @param procVar Procedural variable
   */
  public TSBCertificateValidationEvent(TMethod procVar) {
    super(procVar);
  }

  /**
   * Construct a procedural type variable pointing to nothing.
   */
  public TSBCertificateValidationEvent() {
    super();
  }
}
