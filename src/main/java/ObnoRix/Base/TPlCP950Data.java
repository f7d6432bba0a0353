/*
 * Declares the table-based charset type that TPlCP950 lists as its first component. It declares no
 * overrides, so its lookups come from TPlTableCharset. The class mainly supplies constructors and
 * create overloads that route through create__fpcvirtualclassmethod__ via typed proc vars, and
 * each of these returns a new TPlCP950Data.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlCP950Data extends TPlTableCharset {
    static {
        // initTypedConsts has an empty body, so loading this class sets up no static state.
        initTypedConsts();
    }
    public TPlCP950Data() { }
    public TPlCP950Data(int shift) { super(shift); }
    public TPlCP950Data(boolean temp) { super(temp); }
    /**
     * Forwards a_this unchanged to the plain form in TPlTableCharset;
     * allowSerializationDataVirtual below uses the virtual class method form instead.
     */
    public static boolean allowSerializationData(Class a_this) {
        return TPlTableCharset.allowSerializationData(a_this);
    }
    public static boolean allowSerializationDataVirtual(Class<? extends TPlCP950Data> a_this) {
        return TPlTableCharset.allowSerializationData__fpcvirtualclassmethod__(a_this);
    }
    /**
     * Builds a proc var for create__fpcvirtualclassmethod__ with one Class parameter, bound to
     * a_this, copies it into procVar_result, then invokes it; a result that is not a TPlCP950Data
     * raises ClassCastException at the cast in invoke.
     */
    public static TPlCP950Data create(Class a_this) {
        final CreateNoArgProcVar procVar_result = new CreateNoArgProcVar();
        new CreateNoArgProcVar(a_this, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(procVar_result);
        return procVar_result.invoke();
    }
    public static TPlCP950Data create(Class a_this, boolean temp) {
        final CreateBooleanProcVar procVar_result = new CreateBooleanProcVar();
        new CreateBooleanProcVar(a_this, "create__fpcvirtualclassmethod__", new Class[]{Class.class, boolean.class}).fpcDeepCopy(procVar_result);
        return procVar_result.invoke(temp);
    }
    public static TPlCP950Data create(Class a_this, int shift) {
        final CreateIntProcVar procVar_result = new CreateIntProcVar();
        new CreateIntProcVar(a_this, "create__fpcvirtualclassmethod__", new Class[]{Class.class, int.class}).fpcDeepCopy(procVar_result);
        return procVar_result.invoke(shift);
    }
    /**
     * Target of the no-argument create path; a_this is not used, so a TPlCP950Data is returned
     * whatever class is passed.
     */
    public static TPlCP950Data create__fpcvirtualclassmethod__(Class a_this) {
        return new TPlCP950Data();
    }
    public static TPlCP950Data create__fpcvirtualclassmethod__(Class a_this, boolean temp) {
        return new TPlCP950Data(temp);
    }
    public static TPlCP950Data create__fpcvirtualclassmethod__(Class a_this, int shift) {
        return new TPlCP950Data(shift);
    }
    public static void initTypedConsts() {
    }
    public static final class CreateBooleanProcVar extends org.freepascal.rtl.FpcBaseProcVarType {
        public CreateBooleanProcVar(Object p, String mName, Class<?>[] mParams) { super(p, mName, mParams); }
        public CreateBooleanProcVar(TMethod method) { super(method); }
        public CreateBooleanProcVar() { }
        public final TPlCP950Data invoke(boolean temp) { return (TPlCP950Data) invokeObjectFunc(new Object[] { temp }); }
    }
    public static final class CreateIntProcVar extends org.freepascal.rtl.FpcBaseProcVarType {
        public CreateIntProcVar(Object p, String mName, Class<?>[] mParams) { super(p, mName, mParams); }
        public CreateIntProcVar(TMethod method) { super(method); }
        public CreateIntProcVar() { }
        public final TPlCP950Data invoke(int shift) { return (TPlCP950Data) invokeObjectFunc(new Object[] { shift }); }
    }
    /**
     * invoke passes an empty argument array to invokeObjectFunc and casts what comes back to
     * TPlCP950Data.
     */
    public static final class CreateNoArgProcVar extends org.freepascal.rtl.FpcBaseProcVarType {
        public CreateNoArgProcVar(Object p, String mName, Class<?>[] mParams) { super(p, mName, mParams); }
        public CreateNoArgProcVar(TMethod method) { super(method); }
        public CreateNoArgProcVar() { }
        public final TPlCP950Data invoke() { return (TPlCP950Data) invokeObjectFunc(new Object[0]); }
    }
}
