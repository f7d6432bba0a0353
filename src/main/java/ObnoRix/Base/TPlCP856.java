/*
 * Describes the IBM-856 code page as a subclass of TPlASCII: three overridden getters supply its
 * comma-separated aliases, category and description, and all other behaviour is inherited.
 * Instances come from the constructors or from the static create overloads. Each overload binds a
 * ProcVar wrapper to the create__fpcvirtualclassmethod__ of AClass with the same parameter types
 * and calls it, so the factory used depends on the class passed in.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlCP856 extends TPlASCII {
static {
      // Runs once at class load; initTypedConsts has no body here, so nothing is set up.
      initTypedConsts();
}
public TPlCP856(int SerializedByteCode) { super(SerializedByteCode); }
/**
 * Java static methods are not overridden, so this redeclaration just forwards to TPlASCII and
 * answers the same for any AClass.
 */
public static boolean allowSerializationData(Class AClass) { return TPlASCII.allowSerializationData(AClass); }
public static boolean allowSerializationData__fpcvirtualclassmethod__(Class AClass) { return TPlASCII.allowSerializationData__fpcvirtualclassmethod__(AClass); }
public static TPlCP856 create(Class AClass) {
      ProcVarNoArg procVar = new ProcVarNoArg();
      // The empty wrapper receives a deep copy of the one bound to AClass before it is invoked;
      // invoke's cast throws ClassCastException if the bound method returns another type.
      new ProcVarNoArg(AClass, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(procVar);
      return procVar.invoke();
}
public static final class ProcVarNoArg extends FpcBaseProcVarType {
public ProcVarNoArg(Object aobjvar, String aprocnm, Class<?>[] afuncargs) { super(aobjvar, aprocnm, afuncargs); }
public final TPlCP856 invoke() { return (TPlCP856)invokeObjectFunc(new Object[]{}); }
public ProcVarNoArg(TMethod aTMethod) { super(aTMethod); }
public ProcVarNoArg() { super(); }

}
/**
 * AClass is not consulted, so this always yields a plain TPlCP856.
 */
public static TPlCP856 create__fpcvirtualclassmethod__(Class AClass) { return new TPlCP856(); }
public static void initTypedConsts() {
}
@Override
public String getAliases() { return "ibm856,ibm-856,cp856,856"; }
@Override
public String getCategory() { return "Hebrew"; }
@Override
public String getDescription() { return "Hebrew (IBM-856)"; }
public TPlCP856(boolean useValidation) { super(useValidation); }
public static TPlCP856 create(Class AClass, int SerializedByteCode) {
      ProcVarInt procVar = new ProcVarInt();
      new ProcVarInt(AClass, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Integer.TYPE}).fpcDeepCopy(procVar);
      return procVar.invoke(SerializedByteCode);
}
public static TPlCP856 create__fpcvirtualclassmethod__(Class AClass, int SerializedByteCode) { return new TPlCP856(SerializedByteCode); }
public static TPlCP856 create(Class AClass, boolean useValidation) {
      ProcVarBool procVar = new ProcVarBool();
      new ProcVarBool(AClass, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Boolean.TYPE}).fpcDeepCopy(procVar);
      return procVar.invoke(useValidation);
}
public static TPlCP856 create__fpcvirtualclassmethod__(Class AClass, boolean useValidation) { return new TPlCP856(useValidation); }
public TPlCP856() { }
public static final class ProcVarInt extends FpcBaseProcVarType {
public ProcVarInt(Object aobjvar, String aprocnm, Class<?>[] afuncargs) { super(aobjvar, aprocnm, afuncargs); }
/**
 * The int is autoboxed into the one-element argument array.
 */
public final TPlCP856 invoke(int SerializedByteCode) { return (TPlCP856)invokeObjectFunc(new Object[]{SerializedByteCode}); }
public ProcVarInt(TMethod aTMethod) { super(aTMethod); }
public ProcVarInt() { super(); }

}
public static final class ProcVarBool extends FpcBaseProcVarType {
public ProcVarBool(Object aobjvar, String aprocnm, Class<?>[] afuncargs) { super(aobjvar, aprocnm, afuncargs); }
/**
 * The boolean is autoboxed into the one-element argument array.
 */
public final TPlCP856 invoke(boolean useValidation) { return (TPlCP856)invokeObjectFunc(new Object[]{useValidation}); }
public ProcVarBool(TMethod aTMethod) { super(aTMethod); }
public ProcVarBool() { super(); }

}

}
