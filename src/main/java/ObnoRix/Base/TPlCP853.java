/*
 * Describes the IBM-853 code page as a TPlASCII subclass: the overridden getters give its
 * comma-separated aliases, category and description, while all other behaviour comes from the
 * parent. Instances are made by the constructors or by the static create overloads. Each overload
 * binds a ProcVar wrapper to AClass's create__fpcvirtualclassmethod__ with the same parameter
 * types and invokes it, so a subclass passed as AClass decides what is built.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlCP853 extends TPlASCII {
static {
      // Executed once when the class loads; initTypedConsts has an empty body here, so the call
      // does nothing.
      initTypedConsts();
}
public TPlCP853(int SerializedByteCode) { super(SerializedByteCode); }
/**
 * Static methods are hidden rather than overridden in Java, so this simply forwards to TPlASCII
 * and returns the same value for any AClass.
 */
public static boolean allowSerializationData(Class AClass) { return TPlASCII.allowSerializationData(AClass); }
public static boolean allowSerializationData__fpcvirtualclassmethod__(Class AClass) { return TPlASCII.allowSerializationData__fpcvirtualclassmethod__(AClass); }
public static TPlCP853 create(Class AClass) {
      ProcVarNoArg procVar = new ProcVarNoArg();
      // The wrapper bound to AClass is deep-copied into the empty procVar before the call; invoke
      // then casts, throwing ClassCastException if the bound method returns another type.
      new ProcVarNoArg(AClass, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(procVar);
      return procVar.invoke();
}
public static final class ProcVarNoArg extends FpcBaseProcVarType {
public ProcVarNoArg(Object aobjvar, String aprocnm, Class<?>[] afuncargs) { super(aobjvar, aprocnm, afuncargs); }
public final TPlCP853 invoke() { return (TPlCP853)invokeObjectFunc(new Object[]{}); }
public ProcVarNoArg(TMethod aTMethod) { super(aTMethod); }
public ProcVarNoArg() { super(); }

}
/**
 * AClass is not used; a plain TPlCP853 is always returned.
 */
public static TPlCP853 create__fpcvirtualclassmethod__(Class AClass) { return new TPlCP853(); }
public static void initTypedConsts() {
}
@Override
public String getAliases() { return "ibm853,ibm-853,dos-853,cp853,853"; }
@Override
public String getCategory() { return "Central European"; }
@Override
public String getDescription() { return "DOS Multilingual Latin (IBM-853)"; }
public TPlCP853(boolean useValidation) { super(useValidation); }
public static TPlCP853 create(Class AClass, int SerializedByteCode) {
      ProcVarInt procVar = new ProcVarInt();
      new ProcVarInt(AClass, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Integer.TYPE}).fpcDeepCopy(procVar);
      return procVar.invoke(SerializedByteCode);
}
public static TPlCP853 create__fpcvirtualclassmethod__(Class AClass, int SerializedByteCode) { return new TPlCP853(SerializedByteCode); }
public static TPlCP853 create(Class AClass, boolean useValidation) {
      ProcVarBool procVar = new ProcVarBool();
      new ProcVarBool(AClass, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Boolean.TYPE}).fpcDeepCopy(procVar);
      return procVar.invoke(useValidation);
}
public static TPlCP853 create__fpcvirtualclassmethod__(Class AClass, boolean useValidation) { return new TPlCP853(useValidation); }
public TPlCP853() { }
public static final class ProcVarInt extends FpcBaseProcVarType {
public ProcVarInt(Object aobjvar, String aprocnm, Class<?>[] afuncargs) { super(aobjvar, aprocnm, afuncargs); }
/**
 * The int argument is autoboxed into a one-element array.
 */
public final TPlCP853 invoke(int SerializedByteCode) { return (TPlCP853)invokeObjectFunc(new Object[]{SerializedByteCode}); }
public ProcVarInt(TMethod aTMethod) { super(aTMethod); }
public ProcVarInt() { super(); }

}
public static final class ProcVarBool extends FpcBaseProcVarType {
public ProcVarBool(Object aobjvar, String aprocnm, Class<?>[] afuncargs) { super(aobjvar, aprocnm, afuncargs); }
/**
 * The boolean argument is autoboxed into a one-element array.
 */
public final TPlCP853 invoke(boolean useValidation) { return (TPlCP853)invokeObjectFunc(new Object[]{useValidation}); }
public ProcVarBool(TMethod aTMethod) { super(aTMethod); }
public ProcVarBool() { super(); }

}

}
