package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlMacRoman extends TPlASCII {
  public  TPlMacRoman(boolean skipDefaultConstructorInitialization) {
    // The flag passes to TPlASCII unchanged.
    super(skipDefaultConstructorInitialization);
  }

  public  TPlMacRoman(int virtualConstructorSelector) {
    super(virtualConstructorSelector);
  }

  public  TPlMacRoman() {
  }

  // Simple wrappers for calling virtual class methods (pascal model)
  public static boolean allowSerializationData(Class cls) {
    // The result is whatever TPlASCII gives for the given class.
    return TPlASCII.allowSerializationData(cls);
  }

  public static boolean allowSerializationData__fpcvirtualclassmethod__(Class cls) {
    return TPlASCII.allowSerializationData__fpcvirtualclassmethod__(cls);
  }

  public static TPlMacRoman create(Class cls) {
    final CreateProcVar0 procvar = new CreateProcVar0();
    // Lookup uses this name and parameter list, so renaming create__fpcvirtualclassmethod__ or
    // changing its parameters breaks it at run time, not at compile time.
    final CreateProcVar0 obj = new CreateProcVar0(
        cls,
        "create__fpcvirtualclassmethod__",
        new Class[] { Class.class }
    );
    // procvar is empty until this copy and is the one invoked, so the copy must come before
    // invoke.
    obj.fpcDeepCopy(procvar);
    return procvar.invoke();
  }

  public static TPlMacRoman create__fpcvirtualclassmethod__(Class cls) {
    // cls is ignored and a TPlMacRoman is always returned. A subclass must supply its own method
    // with this signature to get its own type.
    return new TPlMacRoman();
  }

  // Initialize typed constants
  public static void fpc_init_typed_consts_helper() {
  }

  // Supported aliases
  @Override
  public  String getAliases() {
    // Seven comma-separated entries with no spaces. The numeric one is kept as a plain alias
    // string.
    return "macintosh,x-mac-roman,csMacintosh,mac,macroman,applemac,10000";
  }

  // Character code category
  @Override
  public  String getCategory() {
    return "Western European";
  }

  // Character code description
  @Override
  public  String getDescription() {
    return "Roman (Mac)";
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
    public final TPlMacRoman invoke() {
      // The cast throws ClassCastException if the bound method returns something that is not a
      // TPlMacRoman.
      return (TPlMacRoman) invokeObjectFunc(new Object[] {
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
    public final TPlMacRoman invoke(int selector) {
      // selector is boxed to Integer and must line up with int.class in the lookup list.
      return (TPlMacRoman) invokeObjectFunc(new Object[] {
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
    public final TPlMacRoman invoke(boolean skipDefaultConstructorInitialization) {
      // The flag is boxed to Boolean and must line up with boolean.class in the lookup list.
      return (TPlMacRoman) invokeObjectFunc(new Object[] {
          skipDefaultConstructorInitialization
      });
    }
  };

  // Simple wrappers for calling virtual class methods (pascal model)
  public static TPlMacRoman create(Class cls, int virtualConstructorSelector) {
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

  public static TPlMacRoman create__fpcvirtualclassmethod__(Class cls, int virtualConstructorSelector) {

    return new TPlMacRoman(virtualConstructorSelector);
  }

  // Simple wrappers for calling virtual class methods (pascal model)
  public static TPlMacRoman create(Class cls, boolean skipDefaultConstructorInitialization) {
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

  public static TPlMacRoman create__fpcvirtualclassmethod__(Class cls, boolean skipDefaultConstructorInitialization) {

    return new TPlMacRoman(skipDefaultConstructorInitialization);
  }

  static {
    // Runs once at class load. The helper is empty, so it sets nothing.
    fpc_init_typed_consts_helper();
  }
}
