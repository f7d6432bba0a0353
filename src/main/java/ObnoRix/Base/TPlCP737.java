/*
 * Describes the Greek IBM-737 code page as a TPlASCII subclass whose only own behaviour is three
 * getters for aliases, category and description. Callers create instances through three static
 * create overloads, taking no extra argument, an int codepage or a boolean. Each builds a wrapper
 * naming create__fpcvirtualclassmethod__ on the given class with matching parameter types,
 * deep-copies it into a target, invokes the target and casts the returned object to TPlCP737. The
 * nested NoArgCall, IntArgCall and BoolArgCall types exist only to give those invocations a typed
 * signature.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlCP737 extends TPlASCII {

    public TPlCP737(boolean _noInit) {
        // The boolean is handed unchanged to TPlASCII as _noInit.
        super(_noInit);
    }

    @Override
    public String getAliases() {
        // Four comma-separated names with no spaces; no cs-prefixed alias appears in this list,
        // unlike the others.
        return "ibm737,ibm-737,cp737,737";
    }

    @Override
    public String getCategory() {
        return "South European";
    }

    @Override
    public String getDescription() {
        return "Greek (IBM-737)";
    }

    public static void fpc_init_typed_consts_helper() {
    }

    public TPlCP737(int codepage) {
        // The int create path reaches this constructor through create__fpcvirtualclassmethod__.
        super(codepage);
    }

    // Resolves create__fpcvirtualclassmethod__ on the given class and calls it
    public static TPlCP737 create(final Class $ref) {
        final NoArgCall target$fpcVirtualClassMethod = new NoArgCall();
        (new NoArgCall($ref, "create__fpcvirtualclassmethod__", new Class[]{Class.class})).fpcDeepCopy(target$fpcVirtualClassMethod);
        // The resulting object is cast to TPlCP737 inside NoArgCall.invoke.
        return target$fpcVirtualClassMethod.invoke();
    }

    public static TPlCP737 create__fpcvirtualclassmethod__(final Class $ref) {
        return new TPlCP737();
    }

    public TPlCP737() {
    }

    public static boolean allowSerializationData(final Class $ref) {
        // Java binds static calls at compile time, so this explicit forward is what links the
        // TPlCP737 name to the TPlASCII rule.
        return TPlASCII.allowSerializationData($ref);
    }

    public static boolean allowSerializationData__fpcvirtualclassmethod__(final Class $ref) {
        return TPlASCII.allowSerializationData__fpcvirtualclassmethod__($ref);
    }

    // Resolves create__fpcvirtualclassmethod__ on the given class and calls it
    public static TPlCP737 create(final Class $ref, final int codepage) {
        final IntArgCall target$fpcVirtualClassMethod = new IntArgCall();
        (new IntArgCall($ref, "create__fpcvirtualclassmethod__", new Class[]{Class.class, int.class})).fpcDeepCopy(target$fpcVirtualClassMethod);
        return target$fpcVirtualClassMethod.invoke(codepage);
    }

    public static TPlCP737 create__fpcvirtualclassmethod__(final Class $ref, final int codepage) {
        // Chosen when the lookup asks for (Class, int); the codepage goes straight to the int
        // constructor.
        return new TPlCP737(codepage);
    }

    // Resolves create__fpcvirtualclassmethod__ on the given class and calls it
    public static TPlCP737 create(final Class $ref, final boolean center) {
        final BoolArgCall target$fpcVirtualClassMethod = new BoolArgCall();
        (new BoolArgCall($ref, "create__fpcvirtualclassmethod__", new Class[]{Class.class, boolean.class})).fpcDeepCopy(target$fpcVirtualClassMethod);
        return target$fpcVirtualClassMethod.invoke(center);
    }

    public static TPlCP737 create__fpcvirtualclassmethod__(final Class $ref, final boolean center) {
        // Chosen when the lookup asks for (Class, boolean); $ref is unused.
        return new TPlCP737(center);
    }

    public static final class NoArgCall extends FpcBaseProcVarType {

        public final TPlCP737 invoke() {
            return (TPlCP737) this.invokeObjectFunc(new Object[0]);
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

        public final TPlCP737 invoke(final int codepage) {
            // The codepage is boxed into an Integer inside a one-element array.
            return (TPlCP737) this.invokeObjectFunc(new Object[]{codepage});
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

        public final TPlCP737 invoke(final boolean parent) {
            return (TPlCP737) this.invokeObjectFunc(new Object[]{parent});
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
        // Static initializer; the helper runs once per class load.
        fpc_init_typed_consts_helper();
    }
}
