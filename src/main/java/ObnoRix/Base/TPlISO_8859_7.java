/*
 * Describes the Greek ISO-8859-7 code page on top of TPlASCII, changing only the alias list,
 * category and description, with no fields of its own. All three constructors pass their argument,
 * if any, straight to the parent. The create overloads never call a constructor directly: each
 * binds an FpcBaseProcVarType holder to the given class and the name
 * create__fpcvirtualclassmethod__, invokes it, and casts the result to TPlISO_8859_7.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlISO_8859_7 extends TPlASCII {

    public TPlISO_8859_7(int fakePointerPar) {
        super(fakePointerPar);
    }

    public TPlISO_8859_7() {
        super();
    }

    /**
     * This forwards to TPlASCII with the same cls, because a static method here only hides the
     * parent's and would not be reached through it.
     */
    public static boolean allowSerializationData(Class cls) {
        return TPlASCII.allowSerializationData(cls);
    }

    public static boolean allowSerializationData__fpcvirtualclassmethod__(Class cls) {
        return TPlASCII.allowSerializationData__fpcvirtualclassmethod__(cls);
    }

    /**
     * Ten comma-separated names, with no spaces between them; the last one is purely numeric.
     */
    @Override
    public String getAliases() {
        return "iso-8859-7,csISOLatinGreek,ECMA-118,ELOT_928,greek,greek8,ISO_8859-7,ISO_8859-7:1987,iso-ir-126,28597";
    }

    @Override
    public String getCategory() {
        return "South European";
    }

    @Override
    public String getDescription() {
        return "Greek (ISO-8859-7)";
    }

    public static final class CreateNoArgs extends FpcBaseProcVarType {

        public CreateNoArgs(Object paramObj, String str, Class<?>[] clsArr) {
            super(paramObj, str, clsArr);
        }

        public final TPlISO_8859_7 invoke() {
            return (TPlISO_8859_7) invokeObjectFunc(new Object[0]);
        }

        public CreateNoArgs(TMethod other) {
            super(other);
        }

        public CreateNoArgs() {
        }
    }

    /**
     * The binding is built on a throwaway holder and copied into fo with fpcDeepCopy, so fo
     * carries the target class, the name and {Class} when invoke runs.
     */
    public static TPlISO_8859_7 create(Class cls) {
        CreateNoArgs fo = new CreateNoArgs();
        new CreateNoArgs(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class})
                .fpcDeepCopy(fo);
        return fo.invoke();
    }

    public static TPlISO_8859_7 create__fpcvirtualclassmethod__(Class cls) {
        return new TPlISO_8859_7();
    }

    /**
     * invoke boxes the int with Integer.valueOf and passes it as the only element of the argument
     * array; the cast on return requires an instance of TPlISO_8859_7 or a subclass.
     */
    public static final class CreateWithInt extends FpcBaseProcVarType {

        public CreateWithInt(Object paramObj, String str, Class<?>[] clsArr) {
            super(paramObj, str, clsArr);
        }

        public final TPlISO_8859_7 invoke(int fakePointerPar) {
            return (TPlISO_8859_7) invokeObjectFunc(new Object[]{Integer.valueOf(fakePointerPar)});
        }

        public CreateWithInt(TMethod other) {
            super(other);
        }

        public CreateWithInt() {
        }
    }

    public static TPlISO_8859_7 create(Class cls, int fakePointerPar) {
        CreateWithInt fo = new CreateWithInt();
        new CreateWithInt(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Integer.TYPE})
                .fpcDeepCopy(fo);
        return fo.invoke(fakePointerPar);
    }

    public static TPlISO_8859_7 create__fpcvirtualclassmethod__(Class cls, int fakePointerPar) {
        return new TPlISO_8859_7(fakePointerPar);
    }

    public static final class CreateWithBoolean extends FpcBaseProcVarType {

        public CreateWithBoolean(Object paramObj, String str, Class<?>[] clsArr) {
            super(paramObj, str, clsArr);
        }

        public final TPlISO_8859_7 invoke(boolean par) {
            return (TPlISO_8859_7) invokeObjectFunc(new Object[]{Boolean.valueOf(par)});
        }

        public CreateWithBoolean(TMethod other) {
            super(other);
        }

        public CreateWithBoolean() {
        }
    }

    /**
     * The parameter list {Class.class, Boolean.TYPE} matches the signature of the boolean factory
     * below, so changing one without the other breaks the pairing that the name lookup relies on.
     */
    public static TPlISO_8859_7 create(Class cls, boolean par) {
        CreateWithBoolean fo = new CreateWithBoolean();
        new CreateWithBoolean(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Boolean.TYPE})
                .fpcDeepCopy(fo);
        return fo.invoke(par);
    }

    public static TPlISO_8859_7 create__fpcvirtualclassmethod__(Class cls, boolean par) {
        return new TPlISO_8859_7(par);
    }

    /**
     * Passes the flag through to TPlASCII; this class adds no state that the flag could affect.
     */
    public TPlISO_8859_7(boolean par) {
        super(par);
    }

    /**
     * Called only from the static initializer below, and its body is empty.
     */
    public static void fpc_init_typed_consts_helper() {
    }

    static {
        fpc_init_typed_consts_helper();
    }
}
