/*
 * Describes Windows code page 950 for Traditional Chinese as a mixed charset of two component
 * classes, a data table class first and a Big Five class second, plus alias, category and
 * description strings. The static initializer fills the component array once. No shift array
 * exists, and getCharsetShift returns 0 for every index. Instances come from the three
 * constructors or from the create overloads, which invoke create__fpcvirtualclassmethod__ through
 * a typed proc var and return its result cast to TPlCP950.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

//CP950 / Chinese Traditional
public class TPlCP950 extends TPlMixedCharset {
    /**
     * Index order matters: getCharsetClass(i) returns entry i, and getCharsetsCount reports 2,
     * which is the length of this array.
     */
    static Class<? extends TPlCharset> charsetClasses[];
    static {
        Class[] classes = new Class[2];
        charsetClasses = classes;
        classes[0] = TPlCP950Data.class;
        classes[1] = TPlBigFive.class;
        initTypedConsts();
    }
    @Override
    public String getAliases() { return "cp950,windows-950,950"; }
    @Override
    public String getCategory() { return "Chinese"; }
    @Override
    public Class getCharsetClass(int i) { return charsetClasses[i]; }
    @Override
    public int getCharsetShift(int i) { return 0; }
    @Override
    public int getCharsetsCount() { return 2; }
    @Override
    public String getDescription() { return "Chinese Traditional (Windows-950)"; }
    public TPlCP950() { }
    public TPlCP950(int shift) { super(shift); }
    public TPlCP950(boolean temp) { super(temp); }
    public static boolean allowSerializationData(Class a_this) {
        return TPlMixedCharset.allowSerializationData(a_this);
    }
    /**
     * Delegates to the virtual class method form in TPlMixedCharset, whereas
     * allowSerializationData above calls the plain form; a_this is passed through unchanged.
     */
    public static boolean allowSerializationDataVirtual(Class<? extends TPlCP950> a_this) {
        return TPlMixedCharset.allowSerializationData__fpcvirtualclassmethod__(a_this);
    }
    public static TPlCP950 create(Class a_this) {
        final CreateNoArgProcVar procVar_result = new CreateNoArgProcVar();
        new CreateNoArgProcVar(a_this, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(procVar_result);
        return procVar_result.invoke();
    }
    public static TPlCP950 create(Class a_this, boolean temp) {
        final CreateBooleanProcVar procVar_result = new CreateBooleanProcVar();
        new CreateBooleanProcVar(a_this, "create__fpcvirtualclassmethod__", new Class[]{Class.class, boolean.class}).fpcDeepCopy(procVar_result);
        return procVar_result.invoke(temp);
    }
    /**
     * Same path as the other overloads: a proc var with parameter types Class and int is bound to
     * a_this, copied into procVar_result, and invoked with shift.
     */
    public static TPlCP950 create(Class a_this, int shift) {
        final CreateIntProcVar procVar_result = new CreateIntProcVar();
        new CreateIntProcVar(a_this, "create__fpcvirtualclassmethod__", new Class[]{Class.class, int.class}).fpcDeepCopy(procVar_result);
        return procVar_result.invoke(shift);
    }
    public static TPlCP950 create__fpcvirtualclassmethod__(Class a_this) {
        return new TPlCP950();
    }
    public static TPlCP950 create__fpcvirtualclassmethod__(Class a_this, boolean temp) {
        return new TPlCP950(temp);
    }
    public static TPlCP950 create__fpcvirtualclassmethod__(Class a_this, int shift) {
        return new TPlCP950(shift);
    }
    public static void initTypedConsts() {
    }
    public static final class CreateBooleanProcVar extends org.freepascal.rtl.FpcBaseProcVarType {
        public CreateBooleanProcVar(Object p, String mName, Class<?>[] mParams) { super(p, mName, mParams); }
        public CreateBooleanProcVar(TMethod method) { super(method); }
        public CreateBooleanProcVar() { }
        public final TPlCP950 invoke(boolean temp) { return (TPlCP950) invokeObjectFunc(new Object[] { temp }); }
    }
    /**
     * invoke boxes shift into a one-element array for invokeObjectFunc and casts the returned
     * object to TPlCP950.
     */
    public static final class CreateIntProcVar extends org.freepascal.rtl.FpcBaseProcVarType {
        public CreateIntProcVar(Object p, String mName, Class<?>[] mParams) { super(p, mName, mParams); }
        public CreateIntProcVar(TMethod method) { super(method); }
        public CreateIntProcVar() { }
        public final TPlCP950 invoke(int shift) { return (TPlCP950) invokeObjectFunc(new Object[] { shift }); }
    }
    public static final class CreateNoArgProcVar extends org.freepascal.rtl.FpcBaseProcVarType {
        public CreateNoArgProcVar(Object p, String mName, Class<?>[] mParams) { super(p, mName, mParams); }
        public CreateNoArgProcVar(TMethod method) { super(method); }
        public CreateNoArgProcVar() { }
        public final TPlCP950 invoke() { return (TPlCP950) invokeObjectFunc(new Object[0]); }
    }
}
