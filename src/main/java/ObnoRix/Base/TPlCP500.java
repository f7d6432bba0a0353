/*
 * Describes the IBM-500 code page on top of TPlTableCharset, not TPlASCII, by overriding the
 * alias, category and description getters. Construction goes through the static create overloads.
 * Each one builds a procedure-variable wrapper that names create__fpcvirtualclassmethod__ with a
 * fixed parameter-type list on the given class, deep-copies it into an empty target and invokes
 * that target. The matching create__fpcvirtualclassmethod__ then calls one of the four
 * constructors. The nested call classes differ only in the argument they pack and all cast the
 * result to TPlCP500.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlCP500 extends TPlTableCharset {

    public TPlCP500(boolean _noInit) {
        // Forwards the boolean to TPlTableCharset unchanged; the name _noInit is the only hint at
        // its meaning.
        super(_noInit);
    }

    @Override
    public String getAliases() {
        // Seven comma-separated names with no spaces, including two ebcdic-cp variants and the
        // bare number 500 at the end.
        return "ibm500,ebcdic-cp-be,ebcdic-cp-ch,ibm-500,cp500,csIBM500,500";
    }

    @Override
    public String getCategory() {
        return "Central European";
    }

    @Override
    public String getDescription() {
        return "Western European (IBM-500)";
    }

    public static void fpc_init_typed_consts_helper() {
    }

    public TPlCP500(int codepage) {
        // Used by the int create overload; the value is handed to TPlTableCharset as is.
        super(codepage);
    }

    // Resolves create__fpcvirtualclassmethod__ on the given class and calls it
    public static TPlCP500 create(final Class $ref) {
        final NoArgCall target$fpcVirtualClassMethod = new NoArgCall();
        (new NoArgCall($ref, "create__fpcvirtualclassmethod__", new Class[]{Class.class})).fpcDeepCopy(target$fpcVirtualClassMethod);
        return target$fpcVirtualClassMethod.invoke();
    }

    public static TPlCP500 create__fpcvirtualclassmethod__(final Class $ref) {
        // Ignores $ref and uses the constructor without arguments.
        return new TPlCP500();
    }

    public TPlCP500() {
    }

    public static boolean allowSerializationData(final Class $ref) {
        // Forwards to the TPlTableCharset static method with the same $ref, so this class adds no
        // rule of its own.
        return TPlTableCharset.allowSerializationData($ref);
    }

    public static boolean allowSerializationData__fpcvirtualclassmethod__(final Class $ref) {
        return TPlTableCharset.allowSerializationData__fpcvirtualclassmethod__($ref);
    }

    // Resolves create__fpcvirtualclassmethod__ on the given class and calls it
    public static TPlCP500 create(final Class $ref, final int codepage) {
        final IntArgCall target$fpcVirtualClassMethod = new IntArgCall();
        (new IntArgCall($ref, "create__fpcvirtualclassmethod__", new Class[]{Class.class, int.class})).fpcDeepCopy(target$fpcVirtualClassMethod);
        return target$fpcVirtualClassMethod.invoke(codepage);
    }

    public static TPlCP500 create__fpcvirtualclassmethod__(final Class $ref, final int codepage) {
        return new TPlCP500(codepage);
    }

    // Resolves create__fpcvirtualclassmethod__ on the given class and calls it
    public static TPlCP500 create(final Class $ref, final boolean center) {
        final BoolArgCall target$fpcVirtualClassMethod = new BoolArgCall();
        (new BoolArgCall($ref, "create__fpcvirtualclassmethod__", new Class[]{Class.class, boolean.class})).fpcDeepCopy(target$fpcVirtualClassMethod);
        return target$fpcVirtualClassMethod.invoke(center);
    }

    public static TPlCP500 create__fpcvirtualclassmethod__(final Class $ref, final boolean center) {
        return new TPlCP500(center);
    }

    public static final class NoArgCall extends FpcBaseProcVarType {

        public final TPlCP500 invoke() {
            // An empty argument array is passed, since the no-argument form sends nothing besides
            // what the wrapper already holds.
            return (TPlCP500) this.invokeObjectFunc(new Object[0]);
        }

        public NoArgCall(final Object code, final String funcName, final Class[] argTypes) {
            super(code, funcName, argTypes);
        }

        public NoArgCall(final TMethod method$) {
            super(method$);
        }

        public NoArgCall() {
            super();
        }

    }

    public static final class IntArgCall extends FpcBaseProcVarType {

        public final TPlCP500 invoke(final int codepage) {
            return (TPlCP500) this.invokeObjectFunc(new Object[]{codepage});
        }

        public IntArgCall(final Object code, final String funcName, final Class[] argTypes) {
            super(code, funcName, argTypes);
        }

        public IntArgCall(final TMethod method$) {
            super(method$);
        }

        public IntArgCall() {
            super();
        }

    }

    public static final class BoolArgCall extends FpcBaseProcVarType {

        public final TPlCP500 invoke(final boolean parent) {
            // The boolean is autoboxed into a one-element Object array before invokeObjectFunc
            // runs.
            return (TPlCP500) this.invokeObjectFunc(new Object[]{parent});
        }

        public BoolArgCall(final Object code, final String funcName, final Class[] argTypes) {
            super(code, funcName, argTypes);
        }

        public BoolArgCall(final TMethod method$) {
            super(method$);
        }

        public BoolArgCall() {
            super();
        }

    }

    static {
        // Runs the helper once when the JVM initializes this class.
        fpc_init_typed_consts_helper();
    }
}
