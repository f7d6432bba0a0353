/*
 * Describes the visual-order Hebrew ISO-8859-8 code page over TPlASCII, overriding the three
 * descriptive strings and adding no fields. TPlISO_8859_8i extends this class and replaces the
 * same three strings. Constructors forward to the parent unchanged. Each static create overload
 * binds an FpcBaseProcVarType holder to the class object passed in and the name
 * create__fpcvirtualclassmethod__, copies that binding with fpcDeepCopy, invokes it, and casts the
 * result to this type.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlISO_8859_8 extends TPlASCII {

    public TPlISO_8859_8(int fakePointerPar) {
        super(fakePointerPar);
    }

    public TPlISO_8859_8() {
        super();
    }

    /**
     * Routes to TPlASCII's rule using the same cls, since static methods are not dispatched
     * through the subclass.
     */
    public static boolean allowSerializationData(Class cls) {
        return TPlASCII.allowSerializationData(cls);
    }

    public static boolean allowSerializationData__fpcvirtualclassmethod__(Class cls) {
        return TPlASCII.allowSerializationData__fpcvirtualclassmethod__(cls);
    }

    /**
     * There are eight names, one of them visual, and none of them is shared with the logical-order
     * subclass's list.
     */
    @Override
    public String getAliases() {
        return "iso-8859-8,csISOLatinHebrew,hebrew,ISO_8859-8,ISO_8859-8:1988,iso-ir-138,visual,28598";
    }

    @Override
    public String getCategory() {
        return "Hebrew";
    }

    @Override
    public String getDescription() {
        return "Hebrew-Visual (ISO-8859-8)";
    }

    public static final class CreateNoArgs extends FpcBaseProcVarType {

        public CreateNoArgs(Object paramObj, String str, Class<?>[] clsArr) {
            super(paramObj, str, clsArr);
        }

        public final TPlISO_8859_8 invoke() {
            return (TPlISO_8859_8) invokeObjectFunc(new Object[0]);
        }

        public CreateNoArgs(TMethod other) {
            super(other);
        }

        public CreateNoArgs() {
        }
    }

    /**
     * The holder is bound to cls, so the static factory named by the string is resolved against
     * whatever class the caller passes in.
     */
    public static TPlISO_8859_8 create(Class cls) {
        CreateNoArgs fo = new CreateNoArgs();
        new CreateNoArgs(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class})
                .fpcDeepCopy(fo);
        return fo.invoke();
    }

    public static TPlISO_8859_8 create__fpcvirtualclassmethod__(Class cls) {
        return new TPlISO_8859_8();
    }

    /**
     * invoke wraps its int in a one-element Object array and casts the result back, and the cast
     * also accepts an instance of a subclass such as TPlISO_8859_8i.
     */
    public static final class CreateWithInt extends FpcBaseProcVarType {

        public CreateWithInt(Object paramObj, String str, Class<?>[] clsArr) {
            super(paramObj, str, clsArr);
        }

        public final TPlISO_8859_8 invoke(int fakePointerPar) {
            return (TPlISO_8859_8) invokeObjectFunc(new Object[]{Integer.valueOf(fakePointerPar)});
        }

        public CreateWithInt(TMethod other) {
            super(other);
        }

        public CreateWithInt() {
        }
    }

    /**
     * For example, create(TPlISO_8859_8.class, 5) binds {Class, int}, invoke boxes 5 as an
     * Integer, and the factory below returns new TPlISO_8859_8(5).
     */
    public static TPlISO_8859_8 create(Class cls, int fakePointerPar) {
        CreateWithInt fo = new CreateWithInt();
        new CreateWithInt(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Integer.TYPE})
                .fpcDeepCopy(fo);
        return fo.invoke(fakePointerPar);
    }

    public static TPlISO_8859_8 create__fpcvirtualclassmethod__(Class cls, int fakePointerPar) {
        return new TPlISO_8859_8(fakePointerPar);
    }

    public static final class CreateWithBoolean extends FpcBaseProcVarType {

        public CreateWithBoolean(Object paramObj, String str, Class<?>[] clsArr) {
            super(paramObj, str, clsArr);
        }

        public final TPlISO_8859_8 invoke(boolean par) {
            return (TPlISO_8859_8) invokeObjectFunc(new Object[]{Boolean.valueOf(par)});
        }

        public CreateWithBoolean(TMethod other) {
            super(other);
        }

        public CreateWithBoolean() {
        }
    }

    /**
     * The same pattern with {Class, boolean}; the flag is boxed with Boolean.valueOf inside
     * invoke.
     */
    public static TPlISO_8859_8 create(Class cls, boolean par) {
        CreateWithBoolean fo = new CreateWithBoolean();
        new CreateWithBoolean(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Boolean.TYPE})
                .fpcDeepCopy(fo);
        return fo.invoke(par);
    }

    public static TPlISO_8859_8 create__fpcvirtualclassmethod__(Class cls, boolean par) {
        return new TPlISO_8859_8(par);
    }

    public TPlISO_8859_8(boolean par) {
        super(par);
    }

    /**
     * Invoked once, by the static block below, when the class initialises; it performs no work.
     */
    public static void fpc_init_typed_consts_helper() {
    }

    static {
        fpc_init_typed_consts_helper();
    }
}
