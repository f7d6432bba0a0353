/*
 * Describes the Baltic IBM-775 code page as a TPlASCII subclass, overriding the alias, category
 * and description getters. Objects are built through three static create overloads. Each resolves
 * the static create__fpcvirtualclassmethod__ with the right parameter types on the supplied class,
 * copies the resolved wrapper into a target and invokes it. The three nested call classes wrap
 * FpcBaseProcVarType and cast the untyped result back to TPlCP775. A static initializer calls the
 * typed-constant helper when the class is first used.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlCP775 extends TPlASCII {

    public TPlCP775(boolean _noInit) {
        // Gives the boolean to TPlASCII as _noInit.
        super(_noInit);
    }

    @Override
    public String getAliases() {
        // Five comma-separated names; csPC775Baltic is the only entry in mixed case.
        return "ibm775,ibm-775,cp775,csPC775Baltic,775";
    }

    @Override
    public String getCategory() {
        return "Central European";
    }

    @Override
    public String getDescription() {
        return "Baltic (IBM-775)";
    }

    public static void fpc_init_typed_consts_helper() {
    }

    public TPlCP775(int codepage) {
        super(codepage);
    }

    // Resolves create__fpcvirtualclassmethod__ on the given class and calls it
    public static TPlCP775 create(final Class $ref) {
        final NoArgCall target$fpcVirtualClassMethod = new NoArgCall();
        (new NoArgCall($ref, "create__fpcvirtualclassmethod__", new Class[]{Class.class})).fpcDeepCopy(target$fpcVirtualClassMethod);
        return target$fpcVirtualClassMethod.invoke();
    }

    public static TPlCP775 create__fpcvirtualclassmethod__(final Class $ref) {
        // One-argument variant: $ref is not used and the no-argument constructor runs.
        return new TPlCP775();
    }

    public TPlCP775() {
    }

    public static boolean allowSerializationData(final Class $ref) {
        // Forwards $ref to the TPlASCII static method, so subclasses get the same answer unless
        // they declare their own forwarder.
        return TPlASCII.allowSerializationData($ref);
    }

    public static boolean allowSerializationData__fpcvirtualclassmethod__(final Class $ref) {
        return TPlASCII.allowSerializationData__fpcvirtualclassmethod__($ref);
    }

    // Resolves create__fpcvirtualclassmethod__ on the given class and calls it
    public static TPlCP775 create(final Class $ref, final int codepage) {
        final IntArgCall target$fpcVirtualClassMethod = new IntArgCall();
        (new IntArgCall($ref, "create__fpcvirtualclassmethod__", new Class[]{Class.class, int.class})).fpcDeepCopy(target$fpcVirtualClassMethod);
        return target$fpcVirtualClassMethod.invoke(codepage);
    }

    public static TPlCP775 create__fpcvirtualclassmethod__(final Class $ref, final int codepage) {
        return new TPlCP775(codepage);
    }

    // Resolves create__fpcvirtualclassmethod__ on the given class and calls it
    public static TPlCP775 create(final Class $ref, final boolean center) {
        final BoolArgCall target$fpcVirtualClassMethod = new BoolArgCall();
        (new BoolArgCall($ref, "create__fpcvirtualclassmethod__", new Class[]{Class.class, boolean.class})).fpcDeepCopy(target$fpcVirtualClassMethod);
        return target$fpcVirtualClassMethod.invoke(center);
    }

    public static TPlCP775 create__fpcvirtualclassmethod__(final Class $ref, final boolean center) {
        // The center flag becomes the _noInit argument of the boolean constructor.
        return new TPlCP775(center);
    }

    public static final class NoArgCall extends FpcBaseProcVarType {

        public final TPlCP775 invoke() {
            return (TPlCP775) this.invokeObjectFunc(new Object[0]);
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

        public final TPlCP775 invoke(final int codepage) {
            // Autoboxes codepage to Integer for the Object[] handed to invokeObjectFunc.
            return (TPlCP775) this.invokeObjectFunc(new Object[]{codepage});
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

        public final TPlCP775 invoke(final boolean parent) {
            // A non-TPlCP775 result makes this cast throw ClassCastException.
            return (TPlCP775) this.invokeObjectFunc(new Object[]{parent});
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
        // Executed once at class initialization.
        fpc_init_typed_consts_helper();
    }
}
