package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlMacHebrew extends TPlASCII {
  public  TPlMacHebrew(boolean skipDefaultConstructorInitialization) {
    // The flag is forwarded to TPlASCII unchanged.
    super(skipDefaultConstructorInitialization);
  }

  public  TPlMacHebrew(int virtualConstructorSelector) {
    super(virtualConstructorSelector);
  }

  public  TPlMacHebrew() {
  }

  // Simple wrappers for calling virtual class methods (pascal model)
  public static boolean allowSerializationData(Class cls) {
    // The result is TPlASCII's answer for the given class. Nothing is added here.
    return TPlASCII.allowSerializationData(cls);
  }

  public static boolean allowSerializationData__fpcvirtualclassmethod__(Class cls) {
    return TPlASCII.allowSerializationData__fpcvirtualclassmethod__(cls);
  }

  public static TPlMacHebrew create(Class cls) {
    final CreateProcVar0 procvar = new CreateProcVar0();
    // Lookup is by this name and parameter list, so renaming create__fpcvirtualclassmethod__ or
    // changing its parameters fails at run time rather than at compile time.
    final CreateProcVar0 obj = new CreateProcVar0(
        cls,
        "create__fpcvirtualclassmethod__",
        new Class[] { Class.class }
    );
    // procvar starts empty and is what gets invoked, so this copy must precede invoke.
    obj.fpcDeepCopy(procvar);
    return procvar.invoke();
  }

  public static TPlMacHebrew create__fpcvirtualclassmethod__(Class cls) {
    // cls is ignored and a TPlMacHebrew is always returned. A subclass must declare its own method
    // with this signature to produce its own type.
    return new TPlMacHebrew();
  }

  // Initialize typed constants
  public static void fpc_init_typed_consts_helper() {
  }

  // Supported aliases
  @Override
  public  String getAliases() {
    // Comma-separated with no spaces. The numeric entry is treated as a plain alias string.
    return "x-mac-hebrew,10005,machebrew";
  }

  // Character code category
  @Override
  public  String getCategory() {
    return "Hebrew";
  }

  // Character code description
  @Override
  public  String getDescription() {
    return "Hebrew (Mac)";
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
    public final TPlMacHebrew invoke() {
      // The cast throws ClassCastException if the bound method yields something that is not a
      // TPlMacHebrew.
      return (TPlMacHebrew) invokeObjectFunc(new Object[] {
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
    public final TPlMacHebrew invoke(int selector) {
      // selector is boxed to Integer and must sit where int.class sits in the lookup list.
      return (TPlMacHebrew) invokeObjectFunc(new Object[] {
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
    public final TPlMacHebrew invoke(boolean skipDefaultConstructorInitialization) {
      // The flag is boxed to Boolean and must sit where boolean.class sits in the lookup list.
      return (TPlMacHebrew) invokeObjectFunc(new Object[] {
          skipDefaultConstructorInitialization
      });
    }
  };

  // Simple wrappers for calling virtual class methods (pascal model)
  public static TPlMacHebrew create(Class cls, int virtualConstructorSelector) {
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

  public static TPlMacHebrew create__fpcvirtualclassmethod__(Class cls, int virtualConstructorSelector) {

    return new TPlMacHebrew(virtualConstructorSelector);
  }

  // Simple wrappers for calling virtual class methods (pascal model)
  public static TPlMacHebrew create(Class cls, boolean skipDefaultConstructorInitialization) {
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

  public static TPlMacHebrew create__fpcvirtualclassmethod__(Class cls, boolean skipDefaultConstructorInitialization) {

    return new TPlMacHebrew(skipDefaultConstructorInitialization);
  }

  static {
    // Runs once at class load. The helper body is empty, so no constants are set.
    fpc_init_typed_consts_helper();
  }
}
