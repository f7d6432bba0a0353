package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlMacRomanian extends TPlASCII {
  public  TPlMacRomanian(boolean skipDefaultConstructorInitialization) {
    // The flag goes to TPlASCII unchanged.
    super(skipDefaultConstructorInitialization);
  }

  public  TPlMacRomanian(int virtualConstructorSelector) {
    super(virtualConstructorSelector);
  }

  public  TPlMacRomanian() {
  }

  // Simple wrappers for calling virtual class methods (pascal model)
  public static boolean allowSerializationData(Class cls) {
    // The answer comes from TPlASCII for the given class. This class adds no rule of its own.
    return TPlASCII.allowSerializationData(cls);
  }

  public static boolean allowSerializationData__fpcvirtualclassmethod__(Class cls) {
    return TPlASCII.allowSerializationData__fpcvirtualclassmethod__(cls);
  }

  public static TPlMacRomanian create(Class cls) {
    final CreateProcVar0 procvar = new CreateProcVar0();
    // The target is located by this name and parameter list, so renaming
    // create__fpcvirtualclassmethod__ or changing its parameters breaks this only at run time.
    final CreateProcVar0 obj = new CreateProcVar0(
        cls,
        "create__fpcvirtualclassmethod__",
        new Class[] { Class.class }
    );
    // procvar is created empty and is the one invoked, so this copy must run before invoke.
    obj.fpcDeepCopy(procvar);
    return procvar.invoke();
  }

  public static TPlMacRomanian create__fpcvirtualclassmethod__(Class cls) {
    // cls is ignored and a TPlMacRomanian is always built. A subclass needs its own method with
    // this exact signature to get its own type back.
    return new TPlMacRomanian();
  }

  // Initialize typed constants
  public static void fpc_init_typed_consts_helper() {
  }

  // Supported aliases
  @Override
  public  String getAliases() {
    // Entries are comma-separated with no spaces. The numeric entry is just another alias string.
    return "x-mac-romanian,10010,macromania";
  }

  // Character code category
  @Override
  public  String getCategory() {
    return "South European";
  }

  // Character code description
  @Override
  public  String getDescription() {
    return "Romanian (Mac)";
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
    public final TPlMacRomanian invoke() {
      // The cast throws ClassCastException if the bound method returns anything other than a
      // TPlMacRomanian.
      return (TPlMacRomanian) invokeObjectFunc(new Object[] {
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
    public final TPlMacRomanian invoke(int selector) {
      // selector is boxed to Integer. Its place must match int.class in the lookup list.
      return (TPlMacRomanian) invokeObjectFunc(new Object[] {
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
    public final TPlMacRomanian invoke(boolean skipDefaultConstructorInitialization) {
      // The flag is boxed to Boolean. Its place must match boolean.class in the lookup list.
      return (TPlMacRomanian) invokeObjectFunc(new Object[] {
          skipDefaultConstructorInitialization
      });
    }
  };

  // Simple wrappers for calling virtual class methods (pascal model)
  public static TPlMacRomanian create(Class cls, int virtualConstructorSelector) {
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

  public static TPlMacRomanian create__fpcvirtualclassmethod__(Class cls, int virtualConstructorSelector) {

    return new TPlMacRomanian(virtualConstructorSelector);
  }

  // Simple wrappers for calling virtual class methods (pascal model)
  public static TPlMacRomanian create(Class cls, boolean skipDefaultConstructorInitialization) {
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

  public static TPlMacRomanian create__fpcvirtualclassmethod__(Class cls, boolean skipDefaultConstructorInitialization) {

    return new TPlMacRomanian(skipDefaultConstructorInitialization);
  }

  static {
    // Runs once when the class is loaded. The helper is empty, so nothing is set up.
    fpc_init_typed_consts_helper();
  }
}
