package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

@SuppressWarnings("deprecation")
public final class TSBCertificateRetrievalEvent extends FpcBaseProcVarType {
  /**
   * Callback. Prototypes for method implementation in javafpc class.
   */
  public interface Callback {
    TElX509Certificate tsbCertificateRetrievalEventCallback(TObject sender, TElX509Certificate baseCertificate, TSBGeneralName issuerName, String serialNumber);
  }

  /**
   * Create a procedural type variable.
   *
   * @param methodImplementationHost A callback. Must be an object implementing the Callback interface.
   */
  public TSBCertificateRetrievalEvent(Callback methodImplementationHost) {
    // The implicit super() binds nothing, so the binding is built on a temporary wrapper and
    // passed to this instance through fpcDeepCopy. The name and the type list must stay identical
    // to the Callback method.
    new FpcBaseProcVarType(methodImplementationHost, "tsbCertificateRetrievalEventCallback", new Class<?>[] {
      TObject.class,
      TElX509Certificate.class,
      TSBGeneralName.class,
      String.class
    }).method.fpcDeepCopy(method);
  }

  public final TElX509Certificate invoke(TObject sender, TElX509Certificate baseCertificate, TSBGeneralName issuerName, String serialNumber) {
    // The callback's result is cast to TElX509Certificate: null passes the cast, and any other
    // type throws ClassCastException.
    return (TElX509Certificate) invokeObjectFunc(new Object[] {
      sender,
      baseCertificate,
      issuerName,
      serialNumber
    });
  }

  /**
   * Construct a procedural type variable pointing to a java-implemented class method
   *
   * @param this_ The class constructor's this
   * @param methodName The name of the java method to use as a procvar implementation.
   * @param parameterTypes The types of the parameters to the method
   */
  public TSBCertificateRetrievalEvent(java.lang.Object this_, java.lang.String methodName, java.lang.Class<?>[] parameterTypes) {
    super(this_, methodName, parameterTypes);
  }

  /**
   * Construct a procedural type variable from a TMethod
   *
   * @param procVar Procedural variable
   */
  public TSBCertificateRetrievalEvent(TMethod procVar) {
    super(procVar);
  }

  /**
   * Construct a procedural type variable pointing to nothing.
   */
  public TSBCertificateRetrievalEvent() {
    super();
  }
}
