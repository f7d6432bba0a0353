package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlMacIcelandic extends TPlASCII {
  public  TPlMacIcelandic(boolean skipDefaultConstructorInitialization) {
    // The flag is handed to TPlASCII unchanged.
    super(skipDefaultConstructorInitialization);
  }

  public  TPlMacIcelandic(int virtualConstructorSelector) {
    super(virtualConstructorSelector);
  }

  public  TPlMacIcelandic() {
  }

  // Simple wrappers for calling virtual class methods (pascal model)
  public static boolean allowSerializationData(Class cls) {
    // TPlASCII decides for the given class. This class adds no rule.
    return TPlASCII.allowSerializationData(cls);
  }

  public static boolean allowSerializationData__fpcvirtualclassmethod__(Class cls) {
    return TPlASCII.allowSerializationData__fpcvirtualclassmethod__(cls);
  }

  public static TPlMacIcelandic create(Class cls) {
    final CreateProcVar0 procvar = new CreateProcVar0();
    // The method is found by this name and parameter list, so renaming
    // create__fpcvirtualclassmethod__ or altering its parameters only fails when this runs.
    final CreateProcVar0 obj = new CreateProcVar0(
        cls,
        "create__fpcvirtualclassmethod__",
        new Class[] { Class.class }
    );
    // procvar is created empty and is the object invoked, so this copy has to happen first.
    obj.fpcDeepCopy(procvar);
    return procvar.invoke();
  }

  public static TPlMacIcelandic create__fpcvirtualclassmethod__(Class cls) {
    // cls is not used, and a TPlMacIcelandic is always built. A subclass needs its own method with
    // this exact signature to return its own type.
    return new TPlMacIcelandic();
  }

  // Initialize typed constants
  public static void fpc_init_typed_consts_helper() {
  }

  // Supported aliases
  @Override
  public  String getAliases() {
    // Aliases are comma-separated without spaces. The numeric entry counts as an ordinary alias
    // string.
    return "x-mac-icelandic,10079,maciceland";
  }

  // Character code category
  @Override
  public  String getCategory() {
    return "Central European";
  }

  // Character code description
  @Override
  public  String getDescription() {
    return "Icelandic (Mac)";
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
    public final TPlMacIcelandic invoke() {
      // The cast throws ClassCastException if the bound method returns anything other than a
      // TPlMacIcelandic.
      return (TPlMacIcelandic) invokeObjectFunc(new Object[] {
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
    public final TPlMacIcelandic invoke(int selector) {
      // selector is boxed to Integer. Its position must match int.class in the lookup list.
      return (TPlMacIcelandic) invokeObjectFunc(new Object[] {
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
    public final TPlMacIcelandic invoke(boolean skipDefaultConstructorInitialization) {
      // The flag is boxed to Boolean. Its position must match boolean.class in the lookup list.
      return (TPlMacIcelandic) invokeObjectFunc(new Object[] {
          skipDefaultConstructorInitialization
      });
    }
  };

  // Simple wrappers for calling virtual class methods (pascal model)
  public static TPlMacIcelandic create(Class cls, int virtualConstructorSelector) {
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

  public static TPlMacIcelandic create__fpcvirtualclassmethod__(Class cls, int virtualConstructorSelector) {

    return new TPlMacIcelandic(virtualConstructorSelector);
  }

  // Simple wrappers for calling virtual class methods (pascal model)
  public static TPlMacIcelandic create(Class cls, boolean skipDefaultConstructorInitialization) {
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

  public static TPlMacIcelandic create__fpcvirtualclassmethod__(Class cls, boolean skipDefaultConstructorInitialization) {

    return new TPlMacIcelandic(skipDefaultConstructorInitialization);
  }

  static {
    // Runs once when the class loads. The helper is empty, so nothing is initialised.
    fpc_init_typed_consts_helper();
  }
}
