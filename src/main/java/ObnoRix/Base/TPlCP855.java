/*
 * Describes the IBM-855 code page by extending TPlASCII: the overridden getters return its
 * comma-separated alias list, category and description, and the rest is inherited. Objects are
 * built by the constructors or through the static create overloads. Each overload wraps AClass's
 * create__fpcvirtualclassmethod__ of the matching signature in a ProcVar and invokes it, so the
 * class handed in, possibly a subclass, selects the factory that runs.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlCP855 extends TPlASCII {
static {
      // Runs once on class load; because initTypedConsts is empty in this class, nothing is
      // initialised.
      initTypedConsts();
}
public TPlCP855(int SerializedByteCode) { super(SerializedByteCode); }
/**
 * A static method cannot be overridden, so this only forwards to TPlASCII, giving the same answer
 * for every AClass.
 */
public static boolean allowSerializationData(Class AClass) { return TPlASCII.allowSerializationData(AClass); }
public static boolean allowSerializationData__fpcvirtualclassmethod__(Class AClass) { return TPlASCII.allowSerializationData__fpcvirtualclassmethod__(AClass); }
public static TPlCP855 create(Class AClass) {
      ProcVarNoArg procVar = new ProcVarNoArg();
      // The bound wrapper is deep-copied into the empty procVar and only then invoked; the cast in
      // invoke throws ClassCastException if the bound method returns something other than a
      // TPlCP855.
      new ProcVarNoArg(AClass, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(procVar);
      return procVar.invoke();
}
public static final class ProcVarNoArg extends FpcBaseProcVarType {
public ProcVarNoArg(Object aobjvar, String aprocnm, Class<?>[] afuncargs) { super(aobjvar, aprocnm, afuncargs); }
public final TPlCP855 invoke() { return (TPlCP855)invokeObjectFunc(new Object[]{}); }
public ProcVarNoArg(TMethod aTMethod) { super(aTMethod); }
public ProcVarNoArg() { super(); }

}
/**
 * AClass is ignored, and the result is always a plain TPlCP855.
 */
public static TPlCP855 create__fpcvirtualclassmethod__(Class AClass) { return new TPlCP855(); }
public static void initTypedConsts() {
}
@Override
public String getAliases() { return "ibm855,ibm-855,dos-855,cp855,855,csIBM855"; }
@Override
public String getCategory() { return "Cyrillic"; }
@Override
public String getDescription() { return "DOS Cyrillic (IBM-855)"; }
public TPlCP855(boolean useValidation) { super(useValidation); }
public static TPlCP855 create(Class AClass, int SerializedByteCode) {
      ProcVarInt procVar = new ProcVarInt();
      new ProcVarInt(AClass, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Integer.TYPE}).fpcDeepCopy(procVar);
      return procVar.invoke(SerializedByteCode);
}
public static TPlCP855 create__fpcvirtualclassmethod__(Class AClass, int SerializedByteCode) { return new TPlCP855(SerializedByteCode); }
public static TPlCP855 create(Class AClass, boolean useValidation) {
      ProcVarBool procVar = new ProcVarBool();
      new ProcVarBool(AClass, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Boolean.TYPE}).fpcDeepCopy(procVar);
      return procVar.invoke(useValidation);
}
public static TPlCP855 create__fpcvirtualclassmethod__(Class AClass, boolean useValidation) { return new TPlCP855(useValidation); }
public TPlCP855() { }
public static final class ProcVarInt extends FpcBaseProcVarType {
public ProcVarInt(Object aobjvar, String aprocnm, Class<?>[] afuncargs) { super(aobjvar, aprocnm, afuncargs); }
/**
 * The int is boxed into a one-element argument array before the call.
 */
public final TPlCP855 invoke(int SerializedByteCode) { return (TPlCP855)invokeObjectFunc(new Object[]{SerializedByteCode}); }
public ProcVarInt(TMethod aTMethod) { super(aTMethod); }
public ProcVarInt() { super(); }

}
public static final class ProcVarBool extends FpcBaseProcVarType {
public ProcVarBool(Object aobjvar, String aprocnm, Class<?>[] afuncargs) { super(aobjvar, aprocnm, afuncargs); }
/**
 * The boolean is boxed into a one-element argument array before the call.
 */
public final TPlCP855 invoke(boolean useValidation) { return (TPlCP855)invokeObjectFunc(new Object[]{useValidation}); }
public ProcVarBool(TMethod aTMethod) { super(aTMethod); }
public ProcVarBool() { super(); }

}

}
