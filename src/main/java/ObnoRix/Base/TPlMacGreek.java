package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlMacGreek extends TPlASCII {
  public  TPlMacGreek(boolean skipDefaultConstructorInitialization) {
    // The flag goes to TPlASCII unchanged.
    super(skipDefaultConstructorInitialization);
  }

  public  TPlMacGreek(int virtualConstructorSelector) {
    super(virtualConstructorSelector);
  }

  public  TPlMacGreek() {
  }

  // Simple wrappers for calling virtual class methods (pascal model)
  public static boolean allowSerializationData(Class cls) {
    // The answer comes from TPlASCII for the given class. This class adds no rule of its own.
    return TPlASCII.allowSerializationData(cls);
  }

  public static boolean allowSerializationData__fpcvirtualclassmethod__(Class cls) {
    return TPlASCII.allowSerializationData__fpcvirtualclassmethod__(cls);
  }

  public static TPlMacGreek create(Class cls) {
    final CreateProcVar0 procvar = new CreateProcVar0();
    // The target is looked up by this name and parameter list, so renaming
    // create__fpcvirtualclassmethod__ or changing its parameters breaks the lookup at run time,
    // not at compile time.
    final CreateProcVar0 obj = new CreateProcVar0(
        cls,
        "create__fpcvirtualclassmethod__",
        new Class[] { Class.class }
    );
    // procvar is created empty and is the one invoked, so this copy has to come before invoke.
    obj.fpcDeepCopy(procvar);
    return procvar.invoke();
  }

  public static TPlMacGreek create__fpcvirtualclassmethod__(Class cls) {
    // cls is ignored and a TPlMacGreek is always built. A subclass needs its own method with this
    // exact signature to get its own type back.
    return new TPlMacGreek();
  }

  // Initialize typed constants
  public static void fpc_init_typed_consts_helper() {
  }

  // Supported aliases
  @Override
  public  String getAliases() {
    // Entries are separated by commas with no spaces. The numeric entry is just another alias
    // string.
    return "x-mac-greek,10006,macgreek";
  }

  // Character code category
  @Override
  public  String getCategory() {
    return "South European";
  }

  // Character code description
  @Override
  public  String getDescription() {
    return "Greek (Mac)";
  }

  // The callable wrapper for constructor create.
  // Can be used for normal and virtual/dynamic method invocation.
  public final static class CreateProcVar0 extends FpcBaseProcVarType {
    public CreateProcVar0(Object object, String methodName, Class[] parameterTypes) {
      super(object, methodName, parameterTypes);
    }

    public CreateProcVar0(TMethod m) {
      super(m);
    }

    public CreateProcVar0() {
    }

    // Invoke the procmethod or procvar reference
    public final TPlMacGreek invoke() {
      // The cast throws ClassCastException if the bound method returns anything other than a
      // TPlMacGreek.
      return (TPlMacGreek) invokeObjectFunc(new Object[] {
      });
    }
  };

  // The callable wrapper for constructor create.
  // Can be used for normal and virtual/dynamic method invocation.
  public final static class CreateProcVar1 extends FpcBaseProcVarType {
    public CreateProcVar1(Object object, String methodName, Class[] parameterTypes) {
      super(object, methodName, parameterTypes);
    }

    public CreateProcVar1(TMethod m) {
      super(m);
    }

    public CreateProcVar1() {
    }

    // Invoke the procmethod or procvar reference
    public final TPlMacGreek invoke(int selector) {
      // selector is boxed to Integer. Its place in the array must line up with int.class in the
      // lookup list.
      return (TPlMacGreek) invokeObjectFunc(new Object[] {
          selector
      });
    }
  };

  // The callable wrapper for constructor create.
  // Can be used for normal and virtual/dynamic method invocation.
  public final static class CreateProcVar2 extends FpcBaseProcVarType {
    public CreateProcVar2(Object object, String methodName, Class[] parameterTypes) {
      super(object, methodName, parameterTypes);
    }

    public CreateProcVar2(TMethod m) {
      super(m);
    }

    public CreateProcVar2() {
    }

    // Invoke the procmethod or procvar reference
    public final TPlMacGreek invoke(boolean skipDefaultConstructorInitialization) {
      // The flag is boxed to Boolean and must line up with boolean.class in the lookup list.
      return (TPlMacGreek) invokeObjectFunc(new Object[] {
          skipDefaultConstructorInitialization
      });
    }
  };

  // Simple wrappers for calling virtual class methods (pascal model)
  public static TPlMacGreek create(Class cls, int virtualConstructorSelector) {
    final CreateProcVar1 procvar = new CreateProcVar1();
    // Class.class then int.class must match the int overload of create__fpcvirtualclassmethod__
    // below.
    final CreateProcVar1 obj = new CreateProcVar1(
        cls,
        "create__fpcvirtualclassmethod__",
        new Class[] { Class.class, int.class }
    );
    obj.fpcDeepCopy(procvar);
    return procvar.invoke(virtualConstructorSelector);
  }

  public static TPlMacGreek create__fpcvirtualclassmethod__(Class cls, int virtualConstructorSelector) {

    return new TPlMacGreek(virtualConstructorSelector);
  }

  // Simple wrappers for calling virtual class methods (pascal model)
  public static TPlMacGreek create(Class cls, boolean skipDefaultConstructorInitialization) {
    final CreateProcVar2 procvar = new CreateProcVar2();
    // Class.class then boolean.class must match the boolean overload below.
    final CreateProcVar2 obj = new CreateProcVar2(
        cls,
        "create__fpcvirtualclassmethod__",
        new Class[] { Class.class, boolean.class }
    );
    obj.fpcDeepCopy(procvar);
    return procvar.invoke(skipDefaultConstructorInitialization);
  }

  public static TPlMacGreek create__fpcvirtualclassmethod__(Class cls, boolean skipDefaultConstructorInitialization) {

    return new TPlMacGreek(skipDefaultConstructorInitialization);
  }

  static {
    // Runs once when the class is loaded. The helper is empty, so nothing is set up here.
    fpc_init_typed_consts_helper();
  }
}
