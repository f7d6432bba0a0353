package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

@SuppressWarnings("deprecation")
public final class TSBCertificateValidatorCRLErrorEvent extends FpcBaseProcVarType {
  /**
   * Callback. Prototypes for method implementation in javafpc class.
   */
  public interface Callback {
    void tsbCertificateValidatorCRLErrorEventCallback(TObject sender, TElX509Certificate certificate, String url, TElCustomCRLRetriever retriever, int error);
  }

  /**
   * Create a procedural type variable.
   *
   * @param methodImplementationHost A callback. Must be an object implementing the Callback interface.
   */
  public TSBCertificateValidatorCRLErrorEvent(Callback methodImplementationHost) {
    // The binding is looked up on a temporary wrapper and then handed to this instance through
    // fpcDeepCopy. int.class names the primitive parameter, so the lookup matches only a method
    // taking int, not Integer.
    new FpcBaseProcVarType(methodImplementationHost, "tsbCertificateValidatorCRLErrorEventCallback", new Class<?>[] {
      TObject.class,
      TElX509Certificate.class,
      String.class,
      TElCustomCRLRetriever.class,
      int.class
    }).method.fpcDeepCopy(method);
  }

  public final void invoke(TObject sender, TElX509Certificate certificate, String url, TElCustomCRLRetriever retriever, int error) {
    // error is boxed to Integer here to fit the Object array; reflective invocation unboxes it
    // back to int.
    invokeObjectFunc(new Object[] {
      sender,
      certificate,
      url,
      retriever,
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
  public TSBCertificateValidatorCRLErrorEvent(java.lang.Object this_, java.lang.String methodName, java.lang.Class<?>[] parameterTypes) {
    super(this_, methodName, parameterTypes);
  }

  /**
   * Construct a procedural type variable from a TMethod
   *
   * @param procVar Procedural variable
   */
  public TSBCertificateValidatorCRLErrorEvent(TMethod procVar) {
    super(procVar);
  }

  /**
   * Construct a procedural type variable pointing to nothing.
   */
  public TSBCertificateValidatorCRLErrorEvent() {
    super();
  }
}
