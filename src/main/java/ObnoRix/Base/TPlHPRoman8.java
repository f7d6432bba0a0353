/*
 * Describes the HP Roman-8 charset as a TPlASCII subclass that supplies its description, a
 * comma-separated alias list and the Western European category. Object creation through the static
 * create overloads goes by name. Each overload pairs cls with the method name
 * create__fpcvirtualclassmethod__ and a type list in a nested procedure-variable object, copies
 * that into an empty wrapper and calls invoke. invoke casts what returns to TPlHPRoman8. The
 * factories reached that way ignore cls and forward any int or boolean argument to the TPlASCII
 * constructor of the same shape.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlHPRoman8 extends TPlASCII {
  @Override
  public String getDescription() {
    return "HP Roman-8";
  }

  @Override
  public String getAliases() {
    // Five aliases joined by commas with no spaces, for example roman8 and r8 as short forms.
    return "hp-roman8,roman8,r8,csHPRoman8,X-roman8";
  }

  @Override
  public String getCategory() {
    // Unlike the Georgian charsets, this one is listed under Western European.
    return "Western European";
  }

  /**
   * Targets the factory with no extra arguments; invoke sends an empty array and casts the
   * returned object to TPlHPRoman8.
   */
  public final static class __fpc_virtualclassmethod_pv_t14 extends FpcBaseProcVarType {
    public __fpc_virtualclassmethod_pv_t14() {}
    public __fpc_virtualclassmethod_pv_t14(Object target, String methodName, Class[] argTypes) {
      super(target, methodName, argTypes);
    }
    public __fpc_virtualclassmethod_pv_t14(TMethod var) {super(var); }
    public final TPlHPRoman8 invoke() {
      return (TPlHPRoman8) invokeObjectFunc(new Object[] { });
    }
  }

  public final static class __fpc_virtualclassmethod_pv_t24 extends FpcBaseProcVarType {
    public __fpc_virtualclassmethod_pv_t24() {}
    public __fpc_virtualclassmethod_pv_t24(Object target, String methodName, Class[] argTypes) {
      super(target, methodName, argTypes);
    }
    public __fpc_virtualclassmethod_pv_t24(TMethod var) {super(var); }
    public final TPlHPRoman8 invoke(int dummy) {
      return (TPlHPRoman8) invokeObjectFunc(new Object[] { dummy });
    }
  }

  public final static class __fpc_virtualclassmethod_pv_t34 extends FpcBaseProcVarType {
    public __fpc_virtualclassmethod_pv_t34() {}
    public __fpc_virtualclassmethod_pv_t34(Object target, String methodName, Class[] argTypes) {
      super(target, methodName, argTypes);
    }
    public __fpc_virtualclassmethod_pv_t34(TMethod var) {super(var); }
    public final TPlHPRoman8 invoke(boolean dummy) {
      return (TPlHPRoman8) invokeObjectFunc(new Object[] { dummy });
    }
  }

  public static boolean allowSerializationData(Class var) {
    return TPlASCII.allowSerializationData(var);
  }

  /**
   * cls plays no part here; a new TPlHPRoman8 is always built with the no-argument constructor.
   */
  public static TPlHPRoman8 create__fpcvirtualclassmethod__(Class cls) {
    return new TPlHPRoman8();
  }

  public static boolean allowSerializationData__fpcvirtualclassmethod__(Class var) {
    return TPlASCII.allowSerializationData__fpcvirtualclassmethod__(var);
  }

  public static TPlHPRoman8 create__fpcvirtualclassmethod__(Class cls, int dummy) {
    return new TPlHPRoman8(dummy);
  }

  public static TPlHPRoman8 create__fpcvirtualclassmethod__(Class cls, boolean dummy) {
    return new TPlHPRoman8(dummy);
  }

  public static TPlHPRoman8 create(Class cls) {
    final __fpc_virtualclassmethod_pv_t14 var = new __fpc_virtualclassmethod_pv_t14();
    // The joined name is create__fpcvirtualclassmethod__; Class.class stands first in the types
    // since each such factory takes cls before any other argument.
    final __fpc_virtualclassmethod_pv_t14 par = new __fpc_virtualclassmethod_pv_t14(cls, "create" + '_' + '_' + "fpcvirtualclassmethod" + '_' + '_', new Class[] { Class.class });
    // par carries the binding into var, the object whose invoke actually runs.
    par.fpcDeepCopy(var);
    return var.invoke();
  }

  public static TPlHPRoman8 create(Class cls, int dummy) {
    final __fpc_virtualclassmethod_pv_t24 var = new __fpc_virtualclassmethod_pv_t24();
    // The int.class entry picks the int factory, and invoke later supplies dummy boxed in the
    // argument array.
    __fpc_virtualclassmethod_pv_t24 par = new __fpc_virtualclassmethod_pv_t24(cls, "create" + '_' + '_' + "fpcvirtualclassmethod" + '_' + '_', new Class[] { Class.class, int.class });
    par.fpcDeepCopy(var);
    return var.invoke(dummy);
  }

  public static TPlHPRoman8 create(Class cls, boolean dummy) {
    final __fpc_virtualclassmethod_pv_t34 var = new __fpc_virtualclassmethod_pv_t34();
    // Here boolean.class selects the factory that passes dummy to the boolean constructor.
    __fpc_virtualclassmethod_pv_t34 par = new __fpc_virtualclassmethod_pv_t34(cls, "create" + '_' + '_' + "fpcvirtualclassmethod" + '_' + '_', new Class[] { Class.class, boolean.class });
    par.fpcDeepCopy(var);
    return var.invoke(dummy);
  }

  static {
    // The static initializer runs a helper with an empty body.
    fpc_init_typed_consts_helper();
  }

  public static void fpc_init_typed_consts_helper() {

  }

  public TPlHPRoman8() {
  }

  public TPlHPRoman8(int dummy) {
    // Passes the int argument to the TPlASCII constructor unchanged.
    super(dummy);
  }

  public TPlHPRoman8(boolean dummy) {
    super(dummy);
  }

}
