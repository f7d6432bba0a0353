package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

@SuppressWarnings("deprecation")
public final class TSBCertificateValidateEvent extends FpcBaseProcVarType {
  /**
   * Callback. Prototypes for method implementation in javafpc class.
   */
  public interface Callback {
    void tsbCertificateValidateEventCallback(TObject sender, TElX509Certificate certificate, TElX509CertificateValidateResult validateResult);
  }

  /**
   * Create a procedural type variable.
   *
   * @param methodImplementationHost A callback. Must be an object implementing the Callback interface.
   */
  public TSBCertificateValidateEvent(Callback methodImplementationHost) {
    // The binding is resolved on a temporary wrapper by method name and parameter types, then
    // passed to this instance's method through fpcDeepCopy. Renaming the Callback method or
    // changing its parameters breaks the lookup.
    new FpcBaseProcVarType(methodImplementationHost, "tsbCertificateValidateEventCallback", new Class<?>[] {
      TObject.class,
      TElX509Certificate.class,
      TElX509CertificateValidateResult.class
    }).method.fpcDeepCopy(method);
  }

  public final void invoke(TObject sender, TElX509Certificate certificate, TElX509CertificateValidateResult validateResult) {
    // The array order must match Callback: sender, certificate, validateResult.
    invokeObjectFunc(new Object[] {
      sender,
      certificate,
      validateResult
    });
  }

  /**
   * Construct a procedural type variable pointing to a java-implemented class method
   *
   * @param this_ The class constructor's this
   * @param methodName The name of the java method to use as a procvar implementation.
   * @param parameterTypes The types of the parameters to the method
   */
  public TSBCertificateValidateEvent(java.lang.Object this_, java.lang.String methodName, java.lang.Class<?>[] parameterTypes) {
    super(this_, methodName, parameterTypes);
  }

  /**
   * Construct a procedural type variable from a TMethod
   *
   * @param procVar Procedural variable
   */
  public TSBCertificateValidateEvent(TMethod procVar) {
    super(procVar);
  }

  /**
   * Construct a procedural type variable pointing to nothing.
   */
  public TSBCertificateValidateEvent() {
    super();
  }
}
