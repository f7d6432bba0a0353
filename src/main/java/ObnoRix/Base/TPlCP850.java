/*
 * Describes the Western European IBM-850 code page, inheriting character handling from TPlASCII
 * and overriding only the alias, category and description getters. Instances come from three
 * static create overloads, one per constructor shape. Each overload resolves
 * create__fpcvirtualclassmethod__ on the given class with a Class[] matching that shape,
 * deep-copies the resolved call into a target and invokes it. The matching static method then
 * calls the plain, int or boolean constructor. The nested wrapper classes only differ in how they
 * pack the argument and cast the result.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlCP850 extends TPlASCII {

    public TPlCP850(boolean _noInit) {
        // Hands the boolean unchanged to TPlASCII, where it is named _noInit.
        super(_noInit);
    }

    @Override
    public String getAliases() {
        // Five comma-separated names; here the bare number 850 comes before csPC850Multilingual
        // rather than last.
        return "ibm850,ibm-850,cp850,850,csPC850Multilingual";
    }

    @Override
    public String getCategory() {
        return "Western European";
    }

    @Override
    public String getDescription() {
        return "Western European (IBM-850)";
    }

    public static void fpc_init_typed_consts_helper() {
    }

    public TPlCP850(int codepage) {
        // Reached from create(Class, int) through create__fpcvirtualclassmethod__.
        super(codepage);
    }

    // Resolves create__fpcvirtualclassmethod__ on the given class and calls it
    public static TPlCP850 create(final Class $ref) {
        final NoArgCall target$fpcVirtualClassMethod = new NoArgCall();
        (new NoArgCall($ref, "create__fpcvirtualclassmethod__", new Class[]{Class.class})).fpcDeepCopy(target$fpcVirtualClassMethod);
        return target$fpcVirtualClassMethod.invoke();
    }

    public static TPlCP850 create__fpcvirtualclassmethod__(final Class $ref) {
        // Uses the no-argument constructor; $ref is not read.
        return new TPlCP850();
    }

    public TPlCP850() {
    }

    public static boolean allowSerializationData(final Class $ref) {
        // Delegates to the TPlASCII static version with the same $ref, so the result follows
        // TPlASCII's rule.
        return TPlASCII.allowSerializationData($ref);
    }

    public static boolean allowSerializationData__fpcvirtualclassmethod__(final Class $ref) {
        return TPlASCII.allowSerializationData__fpcvirtualclassmethod__($ref);
    }

    // Resolves create__fpcvirtualclassmethod__ on the given class and calls it
    public static TPlCP850 create(final Class $ref, final int codepage) {
        final IntArgCall target$fpcVirtualClassMethod = new IntArgCall();
        (new IntArgCall($ref, "create__fpcvirtualclassmethod__", new Class[]{Class.class, int.class})).fpcDeepCopy(target$fpcVirtualClassMethod);
        return target$fpcVirtualClassMethod.invoke(codepage);
    }

    public static TPlCP850 create__fpcvirtualclassmethod__(final Class $ref, final int codepage) {
        return new TPlCP850(codepage);
    }

    // Resolves create__fpcvirtualclassmethod__ on the given class and calls it
    public static TPlCP850 create(final Class $ref, final boolean center) {
        final BoolArgCall target$fpcVirtualClassMethod = new BoolArgCall();
        (new BoolArgCall($ref, "create__fpcvirtualclassmethod__", new Class[]{Class.class, boolean.class})).fpcDeepCopy(target$fpcVirtualClassMethod);
        return target$fpcVirtualClassMethod.invoke(center);
    }

    public static TPlCP850 create__fpcvirtualclassmethod__(final Class $ref, final boolean center) {
        // The boolean arrives as center and is passed as _noInit to the superclass.
        return new TPlCP850(center);
    }

    public static final class NoArgCall extends FpcBaseProcVarType {

        public final TPlCP850 invoke() {
            return (TPlCP850) this.invokeObjectFunc(new Object[0]);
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

        public final TPlCP850 invoke(final int codepage) {
            // The int is wrapped into a one-element Object array, and the returned object is cast
            // to TPlCP850.
            return (TPlCP850) this.invokeObjectFunc(new Object[]{codepage});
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

        public final TPlCP850 invoke(final boolean parent) {
            return (TPlCP850) this.invokeObjectFunc(new Object[]{parent});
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
        // Called once when the class is initialized.
        fpc_init_typed_consts_helper();
    }
}
