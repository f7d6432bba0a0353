/*
 * Defines a charset base class in the Unicode category that adds one public boolean flag,
 * fByteOrderBE, which reset clears. The static create overloads dispatch at class level. Each one
 * packs the given Class, the method name create__fpcvirtualclassmethod__ and a parameter-type list
 * into a nested procedure-variable object, copies that binding into a fresh wrapper and calls
 * invoke. The nested wrapper types differ only in the arguments their invoke passes, and each
 * casts the result to TPlCustomUTF.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlCustomUTF extends TPlCharset {
  /**
   * The constructors shown never assign this field, so it starts at the Java default of false;
   * reset sets it back to false.
   */
  public boolean fByteOrderBE;
  @Override
  public String getCategory() {
    return "Unicode";
  }

  @Override
  public void reset() {
    // Parent state is reset before the flag is cleared, so the flag is false when reset returns.
    super.reset();
    fByteOrderBE = false;
  }

  public TPlCustomUTF() {
  }

  /**
   * Binds to the factory overload that takes only a Class; invoke supplies an empty argument
   * array.
   */
  public final static class __fpc_virtualclassmethod_pv_t69 extends FpcBaseProcVarType {
    public __fpc_virtualclassmethod_pv_t69() {}
    public __fpc_virtualclassmethod_pv_t69(Object target, String methodName, Class[] argTypes) {
      super(target, methodName, argTypes);
    }
    public __fpc_virtualclassmethod_pv_t69(TMethod var) {super(var); }
    public final TPlCustomUTF invoke() {
      return (TPlCustomUTF) invokeObjectFunc(new Object[] { });
    }
  }

  public TPlCustomUTF(int dummy) {
    super(dummy);
  }

  public final static class __fpc_virtualclassmethod_pv_t79 extends FpcBaseProcVarType {
    public __fpc_virtualclassmethod_pv_t79() {}
    public __fpc_virtualclassmethod_pv_t79(Object target, String methodName, Class[] argTypes) {
      super(target, methodName, argTypes);
    }
    public __fpc_virtualclassmethod_pv_t79(TMethod var) {super(var); }
    public final TPlCustomUTF invoke(int dummy) {
      return (TPlCustomUTF) invokeObjectFunc(new Object[] { dummy });
    }
  }

  public TPlCustomUTF(boolean dummy) {
    super(dummy);
  }

  public final static class __fpc_virtualclassmethod_pv_t89 extends FpcBaseProcVarType {
    public __fpc_virtualclassmethod_pv_t89() {}
    public __fpc_virtualclassmethod_pv_t89(Object target, String methodName, Class[] argTypes) {
      super(target, methodName, argTypes);
    }
    public __fpc_virtualclassmethod_pv_t89(TMethod var) {super(var); }
    public final TPlCustomUTF invoke(boolean dummy) {
      return (TPlCustomUTF) invokeObjectFunc(new Object[] { dummy });
    }
  }

  public static boolean allowSerializationData(Class var) {
    return TPlCharset.allowSerializationData(var);
  }

  /**
   * cls is not read, so this always returns a plain TPlCustomUTF built by the no-argument
   * constructor.
   */
  public static TPlCustomUTF create__fpcvirtualclassmethod__(Class cls) {
    return new TPlCustomUTF();
  }

  public static boolean allowSerializationData__fpcvirtualclassmethod__(Class var) {
    return TPlCharset.allowSerializationData__fpcvirtualclassmethod__(var);
  }

  public static TPlCustomUTF create__fpcvirtualclassmethod__(Class cls, int dummy) {
    return new TPlCustomUTF(dummy);
  }

  public static TPlCustomUTF create__fpcvirtualclassmethod__(Class cls, boolean dummy) {
    return new TPlCustomUTF(dummy);
  }

  public static TPlCustomUTF create(Class cls) {
    final __fpc_virtualclassmethod_pv_t69 var = new __fpc_virtualclassmethod_pv_t69();
    // The pieces join to create__fpcvirtualclassmethod__, and Class.class leads the type list
    // because every such static factory here takes cls as its first parameter.
    final __fpc_virtualclassmethod_pv_t69 par = new __fpc_virtualclassmethod_pv_t69(cls, "create" + '_' + '_' + "fpcvirtualclassmethod" + '_' + '_', new Class[] { Class.class });
    // par holds the binding; var was built empty and receives a copy of it before var is invoked.
    par.fpcDeepCopy(var);
    return var.invoke();
  }

  public static TPlCustomUTF create(Class cls, int dummy) {
    final __fpc_virtualclassmethod_pv_t79 var = new __fpc_virtualclassmethod_pv_t79();
    // int.class picks the int factory overload; the int value is only supplied later, boxed into
    // invoke's argument array.
    __fpc_virtualclassmethod_pv_t79 par = new __fpc_virtualclassmethod_pv_t79(cls, "create" + '_' + '_' + "fpcvirtualclassmethod" + '_' + '_', new Class[] { Class.class, int.class });
    par.fpcDeepCopy(var);
    return var.invoke(dummy);
  }

  public static TPlCustomUTF create(Class cls, boolean dummy) {
    final __fpc_virtualclassmethod_pv_t89 var = new __fpc_virtualclassmethod_pv_t89();
    // Same lookup with boolean.class, reaching the factory that forwards dummy to the boolean
    // constructor.
    __fpc_virtualclassmethod_pv_t89 par = new __fpc_virtualclassmethod_pv_t89(cls, "create" + '_' + '_' + "fpcvirtualclassmethod" + '_' + '_', new Class[] { Class.class, boolean.class });
    par.fpcDeepCopy(var);
    return var.invoke(dummy);
  }

  static {
    // The helper is empty, so loading the class runs no further setup.
    fpc_init_typed_consts_helper();
  }

  public static void fpc_init_typed_consts_helper() {

  }

}
