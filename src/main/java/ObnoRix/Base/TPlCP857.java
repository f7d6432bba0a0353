/*
 * Describes the IBM-857 code page on top of TPlASCII: the overridden getters return its
 * comma-separated aliases, category and description, and everything else is inherited. Objects are
 * made directly by the constructors or through the static create overloads. Each overload builds a
 * ProcVar wrapper for AClass's create__fpcvirtualclassmethod__ with the matching parameter types
 * and invokes it, so a subclass passed as AClass chooses what gets constructed.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlCP857 extends TPlASCII {
static {
      // Executed once at class load; initTypedConsts is empty in this class, so the call has no
      // effect.
      initTypedConsts();
}
public TPlCP857(int SerializedByteCode) { super(SerializedByteCode); }
/**
 * Static methods cannot be overridden in Java, so this only forwards to TPlASCII and returns the
 * same value for every AClass.
 */
public static boolean allowSerializationData(Class AClass) { return TPlASCII.allowSerializationData(AClass); }
public static boolean allowSerializationData__fpcvirtualclassmethod__(Class AClass) { return TPlASCII.allowSerializationData__fpcvirtualclassmethod__(AClass); }
public static TPlCP857 create(Class AClass) {
      ProcVarNoArg procVar = new ProcVarNoArg();
      // The wrapper bound to AClass is deep-copied into the empty procVar first and then invoked;
      // the cast in invoke throws ClassCastException if the bound method does not return a
      // TPlCP857.
      new ProcVarNoArg(AClass, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(procVar);
      return procVar.invoke();
}
public static final class ProcVarNoArg extends FpcBaseProcVarType {
public ProcVarNoArg(Object aobjvar, String aprocnm, Class<?>[] afuncargs) { super(aobjvar, aprocnm, afuncargs); }
public final TPlCP857 invoke() { return (TPlCP857)invokeObjectFunc(new Object[]{}); }
public ProcVarNoArg(TMethod aTMethod) { super(aTMethod); }
public ProcVarNoArg() { super(); }

}
/**
 * AClass is ignored; a plain TPlCP857 is always returned.
 */
public static TPlCP857 create__fpcvirtualclassmethod__(Class AClass) { return new TPlCP857(); }
public static void initTypedConsts() {
}
@Override
public String getAliases() { return "ibm857,ibm-857,cp857,857,csIBM857"; }
@Override
public String getCategory() { return "South European"; }
@Override
public String getDescription() { return "Turkish (IBM-857)"; }
public TPlCP857(boolean useValidation) { super(useValidation); }
public static TPlCP857 create(Class AClass, int SerializedByteCode) {
      ProcVarInt procVar = new ProcVarInt();
      new ProcVarInt(AClass, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Integer.TYPE}).fpcDeepCopy(procVar);
      return procVar.invoke(SerializedByteCode);
}
public static TPlCP857 create__fpcvirtualclassmethod__(Class AClass, int SerializedByteCode) { return new TPlCP857(SerializedByteCode); }
public static TPlCP857 create(Class AClass, boolean useValidation) {
      ProcVarBool procVar = new ProcVarBool();
      new ProcVarBool(AClass, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Boolean.TYPE}).fpcDeepCopy(procVar);
      return procVar.invoke(useValidation);
}
public static TPlCP857 create__fpcvirtualclassmethod__(Class AClass, boolean useValidation) { return new TPlCP857(useValidation); }
public TPlCP857() { }
public static final class ProcVarInt extends FpcBaseProcVarType {
public ProcVarInt(Object aobjvar, String aprocnm, Class<?>[] afuncargs) { super(aobjvar, aprocnm, afuncargs); }
/**
 * The int is boxed into a one-element argument array for the call.
 */
public final TPlCP857 invoke(int SerializedByteCode) { return (TPlCP857)invokeObjectFunc(new Object[]{SerializedByteCode}); }
public ProcVarInt(TMethod aTMethod) { super(aTMethod); }
public ProcVarInt() { super(); }

}
public static final class ProcVarBool extends FpcBaseProcVarType {
public ProcVarBool(Object aobjvar, String aprocnm, Class<?>[] afuncargs) { super(aobjvar, aprocnm, afuncargs); }
/**
 * The boolean is boxed into a one-element argument array for the call.
 */
public final TPlCP857 invoke(boolean useValidation) { return (TPlCP857)invokeObjectFunc(new Object[]{useValidation}); }
public ProcVarBool(TMethod aTMethod) { super(aTMethod); }
public ProcVarBool() { super(); }

}

}
