/*
 * Describes Korean CP949 as a mixed charset built from three component charset classes, each
 * paired with a shift value. It also supplies alias, category and description strings. A static
 * initializer fills the class and shift tables once when the class loads, and the per-index
 * getters read from those tables, so getCharsetsCount must stay equal to the table lengths. The
 * create overloads build a proc var that names create__fpcvirtualclassmethod__ with matching
 * parameter types and invoke it, and those static methods call the matching constructor.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

//CP949 / Korean
public class TPlCP949 extends TPlMixedCharset {
    /**
     * Component classes in a fixed order; entry i here pairs with entry i of charsetShifts and is
     * what getCharsetClass(i) returns.
     */
    static Class<? extends TPlCharset> charsetClasses[];
    static int charsetShifts[];
    static {
        Class[] classes = new Class[3];
        charsetClasses = classes;
        // Both arrays are stored in the static fields before they are filled, and each has length
        // 3 to match getCharsetsCount.
        int[] shifts = charsetShifts = new int[3];
        classes[0] = TPlKS_X_1001.class;
        classes[1] = TPlUHC.class;
        classes[2] = TPlISO_8859_1.class;
        // shift table packed as 16-bit chars, unpacked into 3 ints
        system.fpc_tcon_longint_array_from_string("\0\u0080\0\0\0\0", shifts, 0, 3);
        initTypedConsts();
    }
    @Override
    public String getAliases() { return "ks_c_5601-1987,csKSC56011987,iso-ir-149,korean,ks_c_5601,ks_c_5601_1987,ks_c_5601-1989,KSC_5601,KSC5601,cp949,949"; }
    @Override
    public String getCategory() { return "Korean"; }
    @Override
    public Class getCharsetClass(int i) { return charsetClasses[i]; }
    @Override
    public int getCharsetShift(int i) { return charsetShifts[i]; }
    @Override
    public int getCharsetsCount() { return 3; }
    @Override
    public String getDescription() { return "Korean (CP949)"; }
    public TPlCP949() { }
    public TPlCP949(int shift) { super(shift); }
    public TPlCP949(boolean temp) { super(temp); }
    public static boolean allowSerializationData(Class a_this) {
        return TPlMixedCharset.allowSerializationData(a_this);
    }
    public static boolean allowSerializationDataVirtual(Class<? extends TPlCP949> a_this) {
        return TPlMixedCharset.allowSerializationData__fpcvirtualclassmethod__(a_this);
    }
    /**
     * Builds a proc var for create__fpcvirtualclassmethod__ with one Class parameter, bound to
     * a_this, copies it into procVar_result and invokes it; the result is cast to TPlCP949, so a
     * target returning another type fails with ClassCastException.
     */
    public static TPlCP949 create(Class a_this) {
        final CreateNoArgProcVar procVar_result = new CreateNoArgProcVar();
        new CreateNoArgProcVar(a_this, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(procVar_result);
        return procVar_result.invoke();
    }
    public static TPlCP949 create(Class a_this, boolean temp) {
        final CreateBooleanProcVar procVar_result = new CreateBooleanProcVar();
        new CreateBooleanProcVar(a_this, "create__fpcvirtualclassmethod__", new Class[]{Class.class, boolean.class}).fpcDeepCopy(procVar_result);
        return procVar_result.invoke(temp);
    }
    public static TPlCP949 create(Class a_this, int shift) {
        final CreateIntProcVar procVar_result = new CreateIntProcVar();
        new CreateIntProcVar(a_this, "create__fpcvirtualclassmethod__", new Class[]{Class.class, int.class}).fpcDeepCopy(procVar_result);
        return procVar_result.invoke(shift);
    }
    /**
     * a_this is not used here, so a new TPlCP949 comes back whatever class is passed.
     */
    public static TPlCP949 create__fpcvirtualclassmethod__(Class a_this) {
        return new TPlCP949();
    }
    public static TPlCP949 create__fpcvirtualclassmethod__(Class a_this, boolean temp) {
        return new TPlCP949(temp);
    }
    public static TPlCP949 create__fpcvirtualclassmethod__(Class a_this, int shift) {
        return new TPlCP949(shift);
    }
    public static void initTypedConsts() {
    }
    /**
     * Typed wrapper whose invoke boxes the boolean into a one-element argument array for
     * invokeObjectFunc and casts the returned object.
     */
    public static final class CreateBooleanProcVar extends org.freepascal.rtl.FpcBaseProcVarType {
        public CreateBooleanProcVar(Object p, String mName, Class<?>[] mParams) { super(p, mName, mParams); }
        public CreateBooleanProcVar(TMethod method) { super(method); }
        public CreateBooleanProcVar() { }
        public final TPlCP949 invoke(boolean temp) { return (TPlCP949) invokeObjectFunc(new Object[] { temp }); }
    }
    public static final class CreateIntProcVar extends org.freepascal.rtl.FpcBaseProcVarType {
        public CreateIntProcVar(Object p, String mName, Class<?>[] mParams) { super(p, mName, mParams); }
        public CreateIntProcVar(TMethod method) { super(method); }
        public CreateIntProcVar() { }
        public final TPlCP949 invoke(int shift) { return (TPlCP949) invokeObjectFunc(new Object[] { shift }); }
    }
    public static final class CreateNoArgProcVar extends org.freepascal.rtl.FpcBaseProcVarType {
        public CreateNoArgProcVar(Object p, String mName, Class<?>[] mParams) { super(p, mName, mParams); }
        public CreateNoArgProcVar(TMethod method) { super(method); }
        public CreateNoArgProcVar() { }
        public final TPlCP949 invoke() { return (TPlCP949) invokeObjectFunc(new Object[0]); }
    }
}
