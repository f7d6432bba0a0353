package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

@SuppressWarnings("deprecation")
public final class TSBCertificateValidatorOCSPErrorEvent extends FpcBaseProcVarType {
  /**
   * Callback. Prototypes for method implementation in javafpc class.
   */
  public interface Callback {
    void tsbCertificateValidatorOCSPErrorEventCallback(TObject sender, TElX509Certificate certificate, String url, TElOCSPClient client, int error);
  }

  /**
   * Create a procedural type variable.
   *
   * @param methodImplementationHost A callback. Must be an object implementing the Callback interface.
   */
  public TSBCertificateValidatorOCSPErrorEvent(Callback methodImplementationHost) {
    // A temporary wrapper resolves the callback by this name and type list, and its method is then
    // passed onto this instance's method through fpcDeepCopy. int.class must stay primitive to
    // match the Callback signature.
    new FpcBaseProcVarType(methodImplementationHost, "tsbCertificateValidatorOCSPErrorEventCallback", new Class<?>[] {
      TObject.class,
      TElX509Certificate.class,
      String.class,
      TElOCSPClient.class,
      int.class
    }).method.fpcDeepCopy(method);
  }

  public final void invoke(TObject sender, TElX509Certificate certificate, String url, TElOCSPClient client, int error) {
    // error is autoboxed into the Object array; the method found through int.class receives it
    // unboxed.
    invokeObjectFunc(new Object[] {
      sender,
      certificate,
      url,
      client,
      error
    });
  }

  /**
   * Construct a procedural type variable pointing to a java-implemented class method
   *
   * @param this_ The class constructor's this
   * @param methodName The name of the java method to use as a procvar implementation.
   * @param parameterTypes The types of the parameters to the method
   */
  public TSBCertificateValidatorOCSPErrorEvent(java.lang.Object this_, java.lang.String methodName, java.lang.Class<?>[] parameterTypes) {
    super(this_, methodName, parameterTypes);
  }

  /**
   * Construct a procedural type variable from a TMethod
   *
   * @param procVar Procedural variable
   */
  public TSBCertificateValidatorOCSPErrorEvent(TMethod procVar) {
    super(procVar);
  }

  /**
   * Construct a procedural type variable pointing to nothing.
   */
  public TSBCertificateValidatorOCSPErrorEvent() {
    super();
  }
}
