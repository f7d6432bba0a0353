/*
 * Describes the Georgian (Academy) charset as a TPlASCII subclass that overrides only its
 * description, its single alias and its category text. Class-level creation follows one pattern.
 * Each static create overload wraps cls, the method name create__fpcvirtualclassmethod__ and its
 * parameter types in one of the nested procedure-variable types, copies that binding into an empty
 * wrapper and calls invoke. invoke casts the result to TPlGeorgianAcademy. The matching static
 * factories ignore cls and build this class, forwarding any int or boolean argument to the
 * TPlASCII constructor of the same shape.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlGeorgianAcademy extends TPlASCII {
  @Override
  public String getDescription() {
    return "Georgian (Academy)";
  }

  @Override
  public String getAliases() {
    // A single alias, not a comma-separated list like the one the HP Roman-8 charset returns.
    return "georgian-academy";
  }

  @Override
  public String getCategory() {
    // Same category string as the Georgian PS charset, so both are grouped under South European.
    return "South European";
  }

  /**
   * Wrapper for the no-argument factory; invoke passes an empty array, and a returned object of
   * another type would fail the cast with ClassCastException.
   */
  public final static class __fpc_virtualclassmethod_pv_t14 extends FpcBaseProcVarType {
    public __fpc_virtualclassmethod_pv_t14() {}
    public __fpc_virtualclassmethod_pv_t14(Object target, String methodName, Class[] argTypes) {
      super(target, methodName, argTypes);
    }
    public __fpc_virtualclassmethod_pv_t14(TMethod var) {super(var); }
    public final TPlGeorgianAcademy invoke() {
      return (TPlGeorgianAcademy) invokeObjectFunc(new Object[] { });
    }
  }

  public final static class __fpc_virtualclassmethod_pv_t24 extends FpcBaseProcVarType {
    public __fpc_virtualclassmethod_pv_t24() {}
    public __fpc_virtualclassmethod_pv_t24(Object target, String methodName, Class[] argTypes) {
      super(target, methodName, argTypes);
    }
    public __fpc_virtualclassmethod_pv_t24(TMethod var) {super(var); }
    public final TPlGeorgianAcademy invoke(int dummy) {
      return (TPlGeorgianAcademy) invokeObjectFunc(new Object[] { dummy });
    }
  }

  public final static class __fpc_virtualclassmethod_pv_t34 extends FpcBaseProcVarType {
    public __fpc_virtualclassmethod_pv_t34() {}
    public __fpc_virtualclassmethod_pv_t34(Object target, String methodName, Class[] argTypes) {
      super(target, methodName, argTypes);
    }
    public __fpc_virtualclassmethod_pv_t34(TMethod var) {super(var); }
    public final TPlGeorgianAcademy invoke(boolean dummy) {
      return (TPlGeorgianAcademy) invokeObjectFunc(new Object[] { dummy });
    }
  }

  public static boolean allowSerializationData(Class var) {
    return TPlASCII.allowSerializationData(var);
  }

  public static TPlGeorgianAcademy create__fpcvirtualclassmethod__(Class cls) {
    return new TPlGeorgianAcademy();
  }

  public static boolean allowSerializationData__fpcvirtualclassmethod__(Class var) {
    return TPlASCII.allowSerializationData__fpcvirtualclassmethod__(var);
  }

  public static TPlGeorgianAcademy create__fpcvirtualclassmethod__(Class cls, int dummy) {
    return new TPlGeorgianAcademy(dummy);
  }

  public static TPlGeorgianAcademy create__fpcvirtualclassmethod__(Class cls, boolean dummy) {
    return new TPlGeorgianAcademy(dummy);
  }

  public static TPlGeorgianAcademy create(Class cls) {
    final __fpc_virtualclassmethod_pv_t14 var = new __fpc_virtualclassmethod_pv_t14();
    // Class.class leads the type list because every create__fpcvirtualclassmethod__ overload takes
    // cls as its first parameter.
    final __fpc_virtualclassmethod_pv_t14 par = new __fpc_virtualclassmethod_pv_t14(cls, "create" + '_' + '_' + "fpcvirtualclassmethod" + '_' + '_', new Class[] { Class.class });
    // The binding lives in par; var starts empty and only becomes callable once the copy is made.
    par.fpcDeepCopy(var);
    return var.invoke();
  }

  public static TPlGeorgianAcademy create(Class cls, int dummy) {
    final __fpc_virtualclassmethod_pv_t24 var = new __fpc_virtualclassmethod_pv_t24();
    // int.class selects the int overload of the factory; the value itself travels boxed in
    // invoke's argument array.
    __fpc_virtualclassmethod_pv_t24 par = new __fpc_virtualclassmethod_pv_t24(cls, "create" + '_' + '_' + "fpcvirtualclassmethod" + '_' + '_', new Class[] { Class.class, int.class });
    par.fpcDeepCopy(var);
    return var.invoke(dummy);
  }

  public static TPlGeorgianAcademy create(Class cls, boolean dummy) {
    final __fpc_virtualclassmethod_pv_t34 var = new __fpc_virtualclassmethod_pv_t34();
    // The boolean.class entry steers the lookup to the factory that calls the boolean constructor.
    __fpc_virtualclassmethod_pv_t34 par = new __fpc_virtualclassmethod_pv_t34(cls, "create" + '_' + '_' + "fpcvirtualclassmethod" + '_' + '_', new Class[] { Class.class, boolean.class });
    par.fpcDeepCopy(var);
    return var.invoke(dummy);
  }

  static {
    // Loading the class runs the typed-constant helper, whose body is empty.
    fpc_init_typed_consts_helper();
  }

  public static void fpc_init_typed_consts_helper() {

  }

  public TPlGeorgianAcademy() {
  }

  /**
   * The int argument is passed unchanged to the TPlASCII constructor.
   */
  public TPlGeorgianAcademy(int dummy) {
    super(dummy);
  }

  public TPlGeorgianAcademy(boolean dummy) {
    super(dummy);
  }

}
