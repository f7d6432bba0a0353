/*
 * Describes the IBM-852 code page on top of TPlASCII: three overridden getters return its
 * comma-separated aliases, its category and its description, and everything else is inherited.
 * Objects come from the constructors or from the static create overloads. Each overload builds a
 * ProcVar wrapper from AClass, the name create__fpcvirtualclassmethod__ and the matching parameter
 * types, then calls it, so which factory runs depends on the class passed in.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlCP852 extends TPlASCII {
static {
      // Runs once at class load; initTypedConsts is empty in this class, so nothing is set up
      // here.
      initTypedConsts();
}
public TPlCP852(int SerializedByteCode) { super(SerializedByteCode); }
/**
 * Java static methods cannot be overridden, so this redeclaration only forwards to TPlASCII and
 * answers the same for every AClass.
 */
public static boolean allowSerializationData(Class AClass) { return TPlASCII.allowSerializationData(AClass); }
public static boolean allowSerializationData__fpcvirtualclassmethod__(Class AClass) { return TPlASCII.allowSerializationData__fpcvirtualclassmethod__(AClass); }
public static TPlCP852 create(Class AClass) {
      ProcVarNoArg procVar = new ProcVarNoArg();
      // The empty wrapper is filled by deep-copying the one bound to AClass, and only then
      // invoked; the cast in invoke throws ClassCastException if the bound method returns
      // something that is not a TPlCP852.
      new ProcVarNoArg(AClass, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(procVar);
      return procVar.invoke();
}
public static final class ProcVarNoArg extends FpcBaseProcVarType {
public ProcVarNoArg(Object aobjvar, String aprocnm, Class<?>[] afuncargs) { super(aobjvar, aprocnm, afuncargs); }
public final TPlCP852 invoke() { return (TPlCP852)invokeObjectFunc(new Object[]{}); }
public ProcVarNoArg(TMethod aTMethod) { super(aTMethod); }
public ProcVarNoArg() { super(); }

}
/**
 * AClass is ignored, so the result is always a plain TPlCP852.
 */
public static TPlCP852 create__fpcvirtualclassmethod__(Class AClass) { return new TPlCP852(); }
public static void initTypedConsts() {
}
@Override
public String getAliases() { return "ibm852,ibm-852,dos-852,cp852,852,csPCp852"; }
@Override
public String getCategory() { return "Central European"; }
@Override
public String getDescription() { return "DOS Latin-2 (IBM-852)"; }
public TPlCP852(boolean useValidation) { super(useValidation); }
public static TPlCP852 create(Class AClass, int SerializedByteCode) {
      ProcVarInt procVar = new ProcVarInt();
      new ProcVarInt(AClass, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Integer.TYPE}).fpcDeepCopy(procVar);
      return procVar.invoke(SerializedByteCode);
}
public static TPlCP852 create__fpcvirtualclassmethod__(Class AClass, int SerializedByteCode) { return new TPlCP852(SerializedByteCode); }
public static TPlCP852 create(Class AClass, boolean useValidation) {
      ProcVarBool procVar = new ProcVarBool();
      new ProcVarBool(AClass, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Boolean.TYPE}).fpcDeepCopy(procVar);
      return procVar.invoke(useValidation);
}
public static TPlCP852 create__fpcvirtualclassmethod__(Class AClass, boolean useValidation) { return new TPlCP852(useValidation); }
public TPlCP852() { }
public static final class ProcVarInt extends FpcBaseProcVarType {
public ProcVarInt(Object aobjvar, String aprocnm, Class<?>[] afuncargs) { super(aobjvar, aprocnm, afuncargs); }
/**
 * The int is boxed into a one-element argument array before the call.
 */
public final TPlCP852 invoke(int SerializedByteCode) { return (TPlCP852)invokeObjectFunc(new Object[]{SerializedByteCode}); }
public ProcVarInt(TMethod aTMethod) { super(aTMethod); }
public ProcVarInt() { super(); }

}
public static final class ProcVarBool extends FpcBaseProcVarType {
public ProcVarBool(Object aobjvar, String aprocnm, Class<?>[] afuncargs) { super(aobjvar, aprocnm, afuncargs); }
/**
 * The boolean is likewise boxed into a one-element argument array.
 */
public final TPlCP852 invoke(boolean useValidation) { return (TPlCP852)invokeObjectFunc(new Object[]{useValidation}); }
public ProcVarBool(TMethod aTMethod) { super(aTMethod); }
public ProcVarBool() { super(); }

}

}
