/*
 * Describes the IBM-437 code page as a subclass of TPlASCII: three getters supply its alias list,
 * category and description text, and all character handling comes from the superclass. Each of the
 * three static create overloads wraps the name create__fpcvirtualclassmethod__, looked up on the
 * class passed in, in a procedure-variable object (NoArgCall, IntArgCall or BoolArgCall). It
 * deep-copies that wrapper into a fresh target and invokes the target, so the matching static
 * method builds the instance. The static initializer runs the typed-constant helper once when the
 * class loads.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlCP437 extends TPlASCII {

    /**
     * Passes the flag straight to the superclass as _noInit; the boolean create overload ends up
     * here.
     */
    public TPlCP437(boolean _noInit) {
        super(_noInit);
    }

    @Override
    public String getAliases() {
        // Comma-separated with no spaces and mixed case; this string holds 7 entries, the last
        // being the bare number 437.
        return "ibm437,ibm-437,cp437,cspc8,codepage437,csPC8CodePage437,437";
    }

    @Override
    public String getCategory() {
        return "United States";
    }

    @Override
    public String getDescription() {
        return "United States (IBM-437)";
    }

    public static void fpc_init_typed_consts_helper() {
    }

    public TPlCP437(int codepage) {
        super(codepage);
    }

    // Resolves create__fpcvirtualclassmethod__ on the given class and calls it
    public static TPlCP437 create(final Class $ref) {
        // Starts empty; the wrapper built on the next line is deep-copied into it, and only this
        // target is invoked.
        final NoArgCall target$fpcVirtualClassMethod = new NoArgCall();
        (new NoArgCall($ref, "create__fpcvirtualclassmethod__", new Class[]{Class.class})).fpcDeepCopy(target$fpcVirtualClassMethod);
        return target$fpcVirtualClassMethod.invoke();
    }

    public static TPlCP437 create__fpcvirtualclassmethod__(final Class $ref) {
        // Target of the lookup for the one-argument form; $ref is not read, and the no-argument
        // constructor builds the object.
        return new TPlCP437();
    }

    public TPlCP437() {
    }

    public static boolean allowSerializationData(final Class $ref) {
        // Static methods are not overridden in Java, so this forwards $ref unchanged and the
        // result is whatever TPlASCII decides for that class.
        return TPlASCII.allowSerializationData($ref);
    }

    public static boolean allowSerializationData__fpcvirtualclassmethod__(final Class $ref) {
        return TPlASCII.allowSerializationData__fpcvirtualclassmethod__($ref);
    }

    // Resolves create__fpcvirtualclassmethod__ on the given class and calls it
    public static TPlCP437 create(final Class $ref, final int codepage) {
        final IntArgCall target$fpcVirtualClassMethod = new IntArgCall();
        (new IntArgCall($ref, "create__fpcvirtualclassmethod__", new Class[]{Class.class, int.class})).fpcDeepCopy(target$fpcVirtualClassMethod);
        // The int is boxed into the argument array by IntArgCall.invoke before the call.
        return target$fpcVirtualClassMethod.invoke(codepage);
    }

    public static TPlCP437 create__fpcvirtualclassmethod__(final Class $ref, final int codepage) {
        return new TPlCP437(codepage);
    }

    // Resolves create__fpcvirtualclassmethod__ on the given class and calls it
    public static TPlCP437 create(final Class $ref, final boolean center) {
        final BoolArgCall target$fpcVirtualClassMethod = new BoolArgCall();
        (new BoolArgCall($ref, "create__fpcvirtualclassmethod__", new Class[]{Class.class, boolean.class})).fpcDeepCopy(target$fpcVirtualClassMethod);
        return target$fpcVirtualClassMethod.invoke(center);
    }

    public static TPlCP437 create__fpcvirtualclassmethod__(final Class $ref, final boolean center) {
        return new TPlCP437(center);
    }

    /**
     * Typed wrapper: invoke casts the untyped result of invokeObjectFunc to TPlCP437, so a result
     * of another type throws ClassCastException.
     */
    public static final class NoArgCall extends FpcBaseProcVarType {

        public final TPlCP437 invoke() {
            return (TPlCP437) this.invokeObjectFunc(new Object[0]);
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

        public final TPlCP437 invoke(final int codepage) {
            return (TPlCP437) this.invokeObjectFunc(new Object[]{codepage});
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

        /**
         * The parameter is named parent here and center in create, but it carries the same
         * boolean.
         */
        public final TPlCP437 invoke(final boolean parent) {
            return (TPlCP437) this.invokeObjectFunc(new Object[]{parent});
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
        // Runs once during class initialization, which Java completes before any static create
        // call on this class runs.
        fpc_init_typed_consts_helper();
    }
}
