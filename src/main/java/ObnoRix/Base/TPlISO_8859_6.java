/*
 * Describes the Arabic ISO-8859-6 code page as a TPlASCII subclass that declares no fields and
 * overrides only three string getters, so all encoding state and behaviour come from the parent.
 * Each constructor shape (none, int, boolean) forwards unchanged to the parent. Each static
 * create(cls, ...) overload wraps a by-name call to create__fpcvirtualclassmethod__ in an
 * FpcBaseProcVarType holder bound to the class object passed in, and casts the result back to this
 * type.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlISO_8859_6 extends TPlASCII {

    public TPlISO_8859_6(int fakePointerPar) {
        super(fakePointerPar);
    }

    public TPlISO_8859_6() {
        super();
    }

    /**
     * Static methods are hidden rather than overridden in Java, so this forwards explicitly to the
     * parent's version with the same cls, and the answer is whatever TPlASCII decides.
     */
    public static boolean allowSerializationData(Class cls) {
        return TPlASCII.allowSerializationData(cls);
    }

    public static boolean allowSerializationData__fpcvirtualclassmethod__(Class cls) {
        return TPlASCII.allowSerializationData__fpcvirtualclassmethod__(cls);
    }

    /**
     * The list is comma-separated with no spaces, so splitting on "," yields eight names that mix
     * cases, such as arabic and csISOLatinArabic.
     */
    @Override
    public String getAliases() {
        return "iso-8859-6,arabic,csISOLatinArabic,ECMA-114,ISO_8859-6,ISO_8859-6:1987,iso-ir-127,28596";
    }

    @Override
    public String getCategory() {
        return "Arabic";
    }

    @Override
    public String getDescription() {
        return "Arabic (ISO-8859-6)";
    }

    /**
     * Holds a no-argument call that returns this type; invoke casts whatever invokeObjectFunc
     * returns, so an instance of a subclass passes but an unrelated class throws
     * ClassCastException.
     */
    public static final class CreateNoArgs extends FpcBaseProcVarType {

        public CreateNoArgs(Object paramObj, String str, Class<?>[] clsArr) {
            super(paramObj, str, clsArr);
        }

        public final TPlISO_8859_6 invoke() {
            return (TPlISO_8859_6) invokeObjectFunc(new Object[0]);
        }

        public CreateNoArgs(TMethod other) {
            super(other);
        }

        public CreateNoArgs() {
        }
    }

    /**
     * A temporary holder is bound to cls, the method name and the parameter list {Class}, and
     * fpcDeepCopy moves that binding into fo, which is then invoked. Because the method is named
     * as a string against cls rather than called directly, the class passed in is the target of
     * the lookup.
     */
    public static TPlISO_8859_6 create(Class cls) {
        CreateNoArgs fo = new CreateNoArgs();
        new CreateNoArgs(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class})
                .fpcDeepCopy(fo);
        return fo.invoke();
    }

    /**
     * This is the method that the by-name binding in create(Class) names; cls is not read, and a
     * plain instance is returned.
     */
    public static TPlISO_8859_6 create__fpcvirtualclassmethod__(Class cls) {
        return new TPlISO_8859_6();
    }

    public static final class CreateWithInt extends FpcBaseProcVarType {

        public CreateWithInt(Object paramObj, String str, Class<?>[] clsArr) {
            super(paramObj, str, clsArr);
        }

        public final TPlISO_8859_6 invoke(int fakePointerPar) {
            return (TPlISO_8859_6) invokeObjectFunc(new Object[]{Integer.valueOf(fakePointerPar)});
        }

        public CreateWithInt(TMethod other) {
            super(other);
        }

        public CreateWithInt() {
        }
    }

    /**
     * Follows the same binding pattern with {Class, int}; invoke boxes the int as an Integer
     * before handing it on.
     */
    public static TPlISO_8859_6 create(Class cls, int fakePointerPar) {
        CreateWithInt fo = new CreateWithInt();
        new CreateWithInt(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Integer.TYPE})
                .fpcDeepCopy(fo);
        return fo.invoke(fakePointerPar);
    }

    public static TPlISO_8859_6 create__fpcvirtualclassmethod__(Class cls, int fakePointerPar) {
        return new TPlISO_8859_6(fakePointerPar);
    }

    public static final class CreateWithBoolean extends FpcBaseProcVarType {

        public CreateWithBoolean(Object paramObj, String str, Class<?>[] clsArr) {
            super(paramObj, str, clsArr);
        }

        public final TPlISO_8859_6 invoke(boolean par) {
            return (TPlISO_8859_6) invokeObjectFunc(new Object[]{Boolean.valueOf(par)});
        }

        public CreateWithBoolean(TMethod other) {
            super(other);
        }

        public CreateWithBoolean() {
        }
    }

    public static TPlISO_8859_6 create(Class cls, boolean par) {
        CreateWithBoolean fo = new CreateWithBoolean();
        new CreateWithBoolean(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Boolean.TYPE})
                .fpcDeepCopy(fo);
        return fo.invoke(par);
    }

    public static TPlISO_8859_6 create__fpcvirtualclassmethod__(Class cls, boolean par) {
        return new TPlISO_8859_6(par);
    }

    public TPlISO_8859_6(boolean par) {
        super(par);
    }

    /**
     * Runs once, from the static block below, when the class is initialised; its body is empty, so
     * loading the class sets up nothing of its own.
     */
    public static void fpc_init_typed_consts_helper() {
    }

    static {
        fpc_init_typed_consts_helper();
    }
}
