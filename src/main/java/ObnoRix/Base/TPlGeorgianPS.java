/*
 * Describes the Georgian (PS) charset as a TPlASCII subclass whose overrides return fixed
 * description, alias and category strings. The static create overloads build an object of this
 * class through a level of indirection. Each wraps cls, the method name
 * create__fpcvirtualclassmethod__ and a parameter-type list in a nested procedure-variable type,
 * copies it into a blank wrapper and calls invoke. That invoke casts the result to TPlGeorgianPS.
 * The static factories it reaches ignore cls and call the constructor whose argument matches the
 * overload.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlGeorgianPS extends TPlASCII {
  @Override
  public String getDescription() {
    return "Georgian (PS)";
  }

  @Override
  public String getAliases() {
    // Only one alias is returned, with no comma-separated alternatives.
    return "georgian-ps";
  }

  @Override
  public String getCategory() {
    // Shares the South European category with the Georgian (Academy) charset.
    return "South European";
  }

  /**
   * Each nested wrapper fixes the argument list invoke passes; this one passes none and casts the
   * result to TPlGeorgianPS.
   */
  public final static class __fpc_virtualclassmethod_pv_t14 extends FpcBaseProcVarType {
    public __fpc_virtualclassmethod_pv_t14() {}
    public __fpc_virtualclassmethod_pv_t14(Object target, String methodName, Class[] argTypes) {
      super(target, methodName, argTypes);
    }
    public __fpc_virtualclassmethod_pv_t14(TMethod var) {super(var); }
    public final TPlGeorgianPS invoke() {
      return (TPlGeorgianPS) invokeObjectFunc(new Object[] { });
    }
  }

  public final static class __fpc_virtualclassmethod_pv_t24 extends FpcBaseProcVarType {
    public __fpc_virtualclassmethod_pv_t24() {}
    public __fpc_virtualclassmethod_pv_t24(Object target, String methodName, Class[] argTypes) {
      super(target, methodName, argTypes);
    }
    public __fpc_virtualclassmethod_pv_t24(TMethod var) {super(var); }
    public final TPlGeorgianPS invoke(int dummy) {
      return (TPlGeorgianPS) invokeObjectFunc(new Object[] { dummy });
    }
  }

  public final static class __fpc_virtualclassmethod_pv_t34 extends FpcBaseProcVarType {
    public __fpc_virtualclassmethod_pv_t34() {}
    public __fpc_virtualclassmethod_pv_t34(Object target, String methodName, Class[] argTypes) {
      super(target, methodName, argTypes);
    }
    public __fpc_virtualclassmethod_pv_t34(TMethod var) {super(var); }
    public final TPlGeorgianPS invoke(boolean dummy) {
      return (TPlGeorgianPS) invokeObjectFunc(new Object[] { dummy });
    }
  }

  public static boolean allowSerializationData(Class var) {
    return TPlASCII.allowSerializationData(var);
  }

  /**
   * cls is never read, so the result is always a new TPlGeorgianPS from the no-argument
   * constructor.
   */
  public static TPlGeorgianPS create__fpcvirtualclassmethod__(Class cls) {
    return new TPlGeorgianPS();
  }

  public static boolean allowSerializationData__fpcvirtualclassmethod__(Class var) {
    return TPlASCII.allowSerializationData__fpcvirtualclassmethod__(var);
  }

  public static TPlGeorgianPS create__fpcvirtualclassmethod__(Class cls, int dummy) {
    return new TPlGeorgianPS(dummy);
  }

  public static TPlGeorgianPS create__fpcvirtualclassmethod__(Class cls, boolean dummy) {
    return new TPlGeorgianPS(dummy);
  }

  public static TPlGeorgianPS create(Class cls) {
    final __fpc_virtualclassmethod_pv_t14 var = new __fpc_virtualclassmethod_pv_t14();
    // The concatenated name is create__fpcvirtualclassmethod__, and the single Class.class entry
    // matches the factory that takes only cls.
    final __fpc_virtualclassmethod_pv_t14 par = new __fpc_virtualclassmethod_pv_t14(cls, "create" + '_' + '_' + "fpcvirtualclassmethod" + '_' + '_', new Class[] { Class.class });
    // Copies the configured binding from par into var; invoking var before this copy would have no
    // target set.
    par.fpcDeepCopy(var);
    return var.invoke();
  }

  public static TPlGeorgianPS create(Class cls, int dummy) {
    final __fpc_virtualclassmethod_pv_t24 var = new __fpc_virtualclassmethod_pv_t24();
    // Adding int.class to the types routes the call to the int factory, which hands dummy to the
    // int constructor.
    __fpc_virtualclassmethod_pv_t24 par = new __fpc_virtualclassmethod_pv_t24(cls, "create" + '_' + '_' + "fpcvirtualclassmethod" + '_' + '_', new Class[] { Class.class, int.class });
    par.fpcDeepCopy(var);
    return var.invoke(dummy);
  }

  public static TPlGeorgianPS create(Class cls, boolean dummy) {
    final __fpc_virtualclassmethod_pv_t34 var = new __fpc_virtualclassmethod_pv_t34();
    // With boolean.class the lookup finds the boolean factory instead.
    __fpc_virtualclassmethod_pv_t34 par = new __fpc_virtualclassmethod_pv_t34(cls, "create" + '_' + '_' + "fpcvirtualclassmethod" + '_' + '_', new Class[] { Class.class, boolean.class });
    par.fpcDeepCopy(var);
    return var.invoke(dummy);
  }

  static {
    // Class loading calls the typed-constant helper, which does nothing.
    fpc_init_typed_consts_helper();
  }

  public static void fpc_init_typed_consts_helper() {

  }

  public TPlGeorgianPS() {
  }

  public TPlGeorgianPS(int dummy) {
    // The int value goes straight to the TPlASCII constructor without change.
    super(dummy);
  }

  public TPlGeorgianPS(boolean dummy) {
    super(dummy);
  }

}
