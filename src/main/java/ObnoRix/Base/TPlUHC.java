/*
 * Declares the UHC charset as a TPlTableCharset subclass that adds only creation paths and two
 * serialization checks. Each create overload builds a procedure variable naming
 * create__fpcvirtualclassmethod__ with matching parameter types on the given class, deep-copies it
 * into a fresh holder and invokes it, and that method simply runs the matching constructor. Both
 * serialization checks forward to TPlTableCharset.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlUHC extends TPlTableCharset {
    public static void fpc_init_typed_consts_helper() {
    }

    public TPlUHC() {
    }

    /**
     * invoke passes no arguments and casts whatever invokeObjectFunc returns to TPlUHC.
     */
    public static final class CreateNoArg extends FpcBaseProcVarType {
        public CreateNoArg(Object self, String methodName, Class[] argClasses) {
            super(self, methodName, argClasses);
        }

        public final TPlUHC invoke() {
            return (TPlUHC) super.invokeObjectFunc(new Object[0]);
        }

        public CreateNoArg(TMethod _fpcProcVarMethod) {
            super(_fpcProcVarMethod);
        }

        public CreateNoArg() {
        }
    }

    public static TPlUHC create(Class self) {
        CreateNoArg _fpcvar = new CreateNoArg();
        // Class.class is the only parameter type, matching create__fpcvirtualclassmethod__(Class);
        // the temporary is copied into _fpcvar before the call.
        new CreateNoArg(self, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(_fpcvar);
        TPlUHC _fpctmp = _fpcvar.invoke();
        return _fpctmp;
    }

    public static TPlUHC create__fpcvirtualclassmethod__(Class self) {
        return new TPlUHC();
    }

    /**
     * The boolean create overload passes its DoAllocation flag into this _fpcCopy parameter
     * unchanged.
     */
    public TPlUHC(boolean _fpcCopy) {
        super(_fpcCopy);
    }

    public static final class CreateBoolArg extends FpcBaseProcVarType {
        public CreateBoolArg(Object self, String methodName, Class[] argClasses) {
            super(self, methodName, argClasses);
        }

        public final TPlUHC invoke(boolean doAllocation) {
            return (TPlUHC) super.invokeObjectFunc(new Object[]{doAllocation});
        }

        public CreateBoolArg(TMethod _fpcProcVarMethod) {
            super(_fpcProcVarMethod);
        }

        public CreateBoolArg() {
        }
    }

    public static TPlUHC create(Class self, boolean DoAllocation) {
        CreateBoolArg _fpcvar = new CreateBoolArg();
        // Boolean.TYPE, the primitive boolean, is needed to match the boolean parameter of
        // create__fpcvirtualclassmethod__.
        new CreateBoolArg(self, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Boolean.TYPE}).fpcDeepCopy(_fpcvar);
        TPlUHC _fpctmp = _fpcvar.invoke(DoAllocation);
        return _fpctmp;
    }

    public static TPlUHC create__fpcvirtualclassmethod__(Class self, boolean DoAllocation) {
        return new TPlUHC(DoAllocation);
    }

    public TPlUHC(int CharsetVersion) {
        super(CharsetVersion);
    }

    public static final class CreateIntArg extends FpcBaseProcVarType {
        public CreateIntArg(Object self, String methodName, Class[] argClasses) {
            super(self, methodName, argClasses);
        }

        /**
         * The int is autoboxed into the argument array before the call.
         */
        public final TPlUHC invoke(int CharsetVersion) {
            return (TPlUHC) super.invokeObjectFunc(new Object[]{CharsetVersion});
        }

        public CreateIntArg(TMethod _fpcProcVarMethod) {
            super(_fpcProcVarMethod);
        }

        public CreateIntArg() {
        }
    }

    public static TPlUHC create(Class self, int CharsetVersion) {
        CreateIntArg _fpcvar = new CreateIntArg();
        // Integer.TYPE keeps this lookup aligned with the int parameter of
        // create__fpcvirtualclassmethod__(Class, int).
        new CreateIntArg(self, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Integer.TYPE}).fpcDeepCopy(_fpcvar);
        TPlUHC _fpctmp = _fpcvar.invoke(CharsetVersion);
        return _fpctmp;
    }

    public static TPlUHC create__fpcvirtualclassmethod__(Class self, int CharsetVersion) {
        return new TPlUHC(CharsetVersion);
    }

    /**
     * Static methods are hidden, not overridden, so each check explicitly forwards to
     * TPlTableCharset.
     */
    public static boolean allowSerializationData__fpcvirtualclassmethod__(Class self) {
        return TPlTableCharset.allowSerializationData__fpcvirtualclassmethod__(self);
    }

    public static boolean allowSerializationData(Class self) {
        return TPlTableCharset.allowSerializationData(self);
    }

    static {
        // Runs the empty helper, so loading the class has no further effect.
        fpc_init_typed_consts_helper();
    }
}
