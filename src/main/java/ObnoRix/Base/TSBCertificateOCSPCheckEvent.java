package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

@SuppressWarnings("deprecation")
public final class TSBCertificateOCSPCheckEvent extends FpcBaseProcVarType {
  /**
   * Callback. Prototypes for method implementation in javafpc class.
   */
  public interface Callback {
    void tsbCertificateOCSPCheckEventCallback(TObject sender, byte[] request, byte[] response, byte[] clientID, byte[] responderID, TElCertificateOCSPCheckParams checkParams);
  }

  /**
   * Create a procedural type variable.
   *
   * @param methodImplementationHost A callback. Must be an object implementing the Callback interface.
   */
  public TSBCertificateOCSPCheckEvent(Callback methodImplementationHost) throws ClassNotFoundException {
    // The implicit super() leaves this instance unbound, so a temporary wrapper resolves the
    // host's method by this name and parameter list, and fpcDeepCopy is then called from its
    // method onto this instance's method. The name and the list must match Callback exactly, or
    // the lookup fails.
    new FpcBaseProcVarType(methodImplementationHost, "tsbCertificateOCSPCheckEventCallback", new Class<?>[] {
      TObject.class,
      Class.forName("[B"),
      Class.forName("[B"),
      Class.forName("[B"),
      Class.forName("[B"),
      TElCertificateOCSPCheckParams.class
    }).method.fpcDeepCopy(method);
  }

  public final void invoke(TObject sender, byte[] request, byte[] response, byte[] clientID, byte[] responderID, TElCertificateOCSPCheckParams checkParams) {
    // Arguments follow Callback's parameter order; the four byte arrays share one type, so
    // swapping two of them still compiles.
    invokeObjectFunc(new Object[] {
      sender,
      request,
      response,
      clientID,
      responderID,
      checkParams
    });
  }

  /**
   * Construct a procedural type variable pointing to a java-implemented class method
   *
   * @param this_ The class constructor's this
   * @param methodName The name of the java method to use as a procvar implementation.
   * @param parameterTypes The types of the parameters to the method
   */
  public TSBCertificateOCSPCheckEvent(java.lang.Object this_, java.lang.String methodName, java.lang.Class<?>[] parameterTypes) {
    super(this_, methodName, parameterTypes);
  }

  /**
   * Construct a procedural type variable from a TMethod
   *
   * @param procVar Procedural variable
   */
  public TSBCertificateOCSPCheckEvent(TMethod procVar) {
    super(procVar);
  }

  /**
   * Construct a procedural type variable pointing to nothing.
   */
  public TSBCertificateOCSPCheckEvent() {
    super();
  }
}
