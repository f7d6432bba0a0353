package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

@SuppressWarnings("deprecation")
public final class TSBCryptoProviderObjectEvent extends FpcBaseProcVarType {
  /**
   * Callback. Prototypes for method implementation in javafpc class.
   */
  public interface Callback {
    void tsbCryptoProviderObjectEventCallback(TObject sender, TObject cryptoProvider);
  }

  /**
   * Create a procedural type variable.
   *
   * @param methodImplementationHost A callback. Must be an object implementing the Callback interface.
   */
  public TSBCryptoProviderObjectEvent(Callback methodImplementationHost) {
    // Both parameters are TObject, so the type list alone cannot catch a swapped order. The
    // binding is resolved on a temporary wrapper and then passed onto this instance's method
    // through fpcDeepCopy.
    new FpcBaseProcVarType(methodImplementationHost, "tsbCryptoProviderObjectEventCallback", new Class<?>[] {
      TObject.class,
      TObject.class
    }).method.fpcDeepCopy(method);
  }

  public final void invoke(TObject sender, TObject cryptoProvider) {
    // sender must come first and cryptoProvider second; swapping them still compiles and
    // type-checks.
    invokeObjectFunc(new Object[] {
      sender,
      cryptoProvider
    });
  }

  /**
   * Construct a procedural type variable pointing to a java-implemented class method
   *
   * @param this_ The class constructor's this
   * @param methodName The name of the java method to use as a procvar implementation.
   * @param parameterTypes The types of the parameters to the method
   */
  public TSBCryptoProviderObjectEvent(java.lang.Object this_, java.lang.String methodName, java.lang.Class<?>[] parameterTypes) {
    super(this_, methodName, parameterTypes);
  }

  /**
   * Construct a procedural type variable from a TMethod
   *
   * @param procVar Procedural variable
   */
  public TSBCryptoProviderObjectEvent(TMethod procVar) {
    super(procVar);
  }

  /**
   * Construct a procedural type variable pointing to nothing.
   */
  public TSBCryptoProviderObjectEvent() {
    super();
  }
}
