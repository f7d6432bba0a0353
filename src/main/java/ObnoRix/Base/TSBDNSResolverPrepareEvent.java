package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

@SuppressWarnings("deprecation")
public final class TSBDNSResolverPrepareEvent extends FpcBaseProcVarType {
  /**
   * Callback. Prototypes for method implementation in javafpc class.
   */
  public interface Callback {
    void tsbdnsResolverPrepareEventCallback(TObject sender, String queryType, String query, short queryClass, String serverStr, TSBDNSResourceType serverType);
  }

  /**
   * Create a procedural type variable.
   *
   * @param methodImplementationHost A callback. Must be an object implementing the Callback interface.
   */
  public TSBDNSResolverPrepareEvent(Callback methodImplementationHost) {
    // Three String parameters sit in this list, so a mistake in their order is not caught by the
    // lookup. short.class must stay primitive.
    new FpcBaseProcVarType(methodImplementationHost, "tsbdnsResolverPrepareEventCallback", new Class<?>[] {
      TObject.class,
      String.class,
      String.class,
      short.class,
      String.class,
      TSBDNSResourceType.class
    }).method.fpcDeepCopy(method);
  }

  public final void invoke(TObject sender, String queryType, String query, short queryClass, String serverStr, TSBDNSResourceType serverType) {
    // queryType, query and serverStr share one type, so the array order alone decides which value
    // each parameter receives.
    invokeObjectFunc(new Object[] {
      sender,
      queryType,
      query,
      (short) (queryClass & 0xffff & 0xffff),
      serverStr,
      serverType
    });
  }

  /**
   * Construct a procedural type variable pointing to a java-implemented class method
   *
   * @param this_ The class constructor's this
   * @param methodName The name of the java method to use as a procvar implementation.
   * @param parameterTypes The types of the parameters to the method
   */
  public TSBDNSResolverPrepareEvent(java.lang.Object this_, java.lang.String methodName, java.lang.Class<?>[] parameterTypes) {
    super(this_, methodName, parameterTypes);
  }

  /**
   * Construct a procedural type variable from a TMethod
   *
   * @param procVar Procedural variable
   */
  public TSBDNSResolverPrepareEvent(TMethod procVar) {
    super(procVar);
  }

  /**
   * Construct a procedural type variable pointing to nothing.
   */
  public TSBDNSResolverPrepareEvent() {
    super();
  }
}
