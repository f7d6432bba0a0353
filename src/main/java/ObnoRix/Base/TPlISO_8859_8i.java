/*
 * Gives the logical-order Hebrew variant as a subclass of TPlISO_8859_8, replacing the alias list
 * and description and restating the category. It declares no fields, and its constructors reach
 * TPlASCII through TPlISO_8859_8. As in its parent, each create overload resolves
 * create__fpcvirtualclassmethod__ by name through an FpcBaseProcVarType holder bound to the class
 * passed in, then casts the result to TPlISO_8859_8i.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlISO_8859_8i extends TPlISO_8859_8 {

    public TPlISO_8859_8i(int fakePointerPar) {
        super(fakePointerPar);
    }

    public TPlISO_8859_8i() {
        super();
    }

    /**
     * Forwards to TPlISO_8859_8, which in turn forwards to TPlASCII, so the answer for cls comes
     * from TPlASCII.
     */
    public static boolean allowSerializationData(Class cls) {
        return TPlISO_8859_8.allowSerializationData(cls);
    }

    public static boolean allowSerializationData__fpcvirtualclassmethod__(Class cls) {
        return TPlISO_8859_8.allowSerializationData__fpcvirtualclassmethod__(cls);
    }

    /**
     * This replaces the parent's list rather than extending it, so the result has only three names
     * and iso-8859-8 is not among them.
     */
    @Override
    public String getAliases() {
        return "iso-8859-8-i,logical,38598";
    }

    /**
     * Returns the same value as the parent, so removing this override would leave the result
     * unchanged.
     */
    @Override
    public String getCategory() {
        return "Hebrew";
    }

    @Override
    public String getDescription() {
        return "Hebrew-Logical (ISO-8859-8-i)";
    }

    public static final class CreateNoArgs extends FpcBaseProcVarType {

        public CreateNoArgs(Object paramObj, String str, Class<?>[] clsArr) {
            super(paramObj, str, clsArr);
        }

        public final TPlISO_8859_8i invoke() {
            return (TPlISO_8859_8i) invokeObjectFunc(new Object[0]);
        }

        public CreateNoArgs(TMethod other) {
            super(other);
        }

        public CreateNoArgs() {
        }
    }

    /**
     * fpcDeepCopy moves the binding to cls, the name and {Class} into fo before the call, and fo's
     * invoke then casts the result to TPlISO_8859_8i.
     */
    public static TPlISO_8859_8i create(Class cls) {
        CreateNoArgs fo = new CreateNoArgs();
        new CreateNoArgs(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class})
                .fpcDeepCopy(fo);
        return fo.invoke();
    }

    public static TPlISO_8859_8i create__fpcvirtualclassmethod__(Class cls) {
        return new TPlISO_8859_8i();
    }

    public static final class CreateWithInt extends FpcBaseProcVarType {

        public CreateWithInt(Object paramObj, String str, Class<?>[] clsArr) {
            super(paramObj, str, clsArr);
        }

        public final TPlISO_8859_8i invoke(int fakePointerPar) {
            return (TPlISO_8859_8i) invokeObjectFunc(new Object[]{Integer.valueOf(fakePointerPar)});
        }

        public CreateWithInt(TMethod other) {
            super(other);
        }

        public CreateWithInt() {
        }
    }

    /**
     * Works like the parent's int overload, except that the cast in invoke requires
     * TPlISO_8859_8i, so a plain TPlISO_8859_8 would fail it.
     */
    public static TPlISO_8859_8i create(Class cls, int fakePointerPar) {
        CreateWithInt fo = new CreateWithInt();
        new CreateWithInt(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Integer.TYPE})
                .fpcDeepCopy(fo);
        return fo.invoke(fakePointerPar);
    }

    public static TPlISO_8859_8i create__fpcvirtualclassmethod__(Class cls, int fakePointerPar) {
        return new TPlISO_8859_8i(fakePointerPar);
    }

    public static final class CreateWithBoolean extends FpcBaseProcVarType {

        public CreateWithBoolean(Object paramObj, String str, Class<?>[] clsArr) {
            super(paramObj, str, clsArr);
        }

        public final TPlISO_8859_8i invoke(boolean par) {
            return (TPlISO_8859_8i) invokeObjectFunc(new Object[]{Boolean.valueOf(par)});
        }

        public CreateWithBoolean(TMethod other) {
            super(other);
        }

        public CreateWithBoolean() {
        }
    }

    /**
     * The signature {Class.class, Boolean.TYPE} pairs this with the boolean factory below.
     */
    public static TPlISO_8859_8i create(Class cls, boolean par) {
        CreateWithBoolean fo = new CreateWithBoolean();
        new CreateWithBoolean(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Boolean.TYPE})
                .fpcDeepCopy(fo);
        return fo.invoke(par);
    }

    public static TPlISO_8859_8i create__fpcvirtualclassmethod__(Class cls, boolean par) {
        return new TPlISO_8859_8i(par);
    }

    public TPlISO_8859_8i(boolean par) {
        super(par);
    }

    /**
     * Reached only through the static initializer below, and it has an empty body.
     */
    public static void fpc_init_typed_consts_helper() {
    }

    static {
        fpc_init_typed_consts_helper();
    }
}
