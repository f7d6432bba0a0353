/*
 * Declares the Shift-JIS table charset, the first component listed by TPlShiftJIS, as a
 * TPlTableCharset that adds no table or conversion code of its own. It supplies constructors for
 * the no-argument, boolean and integer forms, each paired with a create overload that resolves
 * create__fpcvirtualclassmethod__ through a procedure variable and returns the new
 * TPlShiftJISData, plus two serialization checks forwarded to TPlTableCharset.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlShiftJISData extends TPlTableCharset {
    public static void fpc_init_typed_consts_helper() {
    }

    public TPlShiftJISData() {
    }

    /**
     * Each of the three nested holders fixes one argument shape; invoke boxes its arguments into
     * an Object array and casts what invokeObjectFunc returns to TPlShiftJISData.
     */
    public static final class CreateNoArg extends FpcBaseProcVarType {
        public CreateNoArg(Object self, String methodName, Class[] argClasses) {
            super(self, methodName, argClasses);
        }

        public final TPlShiftJISData invoke() {
            return (TPlShiftJISData) super.invokeObjectFunc(new Object[0]);
        }

        public CreateNoArg(TMethod _fpcProcVarMethod) {
            super(_fpcProcVarMethod);
        }

        public CreateNoArg() {
        }
    }

    public static TPlShiftJISData create(Class self) {
        CreateNoArg _fpcvar = new CreateNoArg();
        // Builds a temporary procedure variable for create__fpcvirtualclassmethod__(Class) on
        // self, deep-copies it into _fpcvar and invokes that copy; the type list must match that
        // method's parameters exactly.
        new CreateNoArg(self, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(_fpcvar);
        TPlShiftJISData _fpctmp = _fpcvar.invoke();
        return _fpctmp;
    }

    public static TPlShiftJISData create__fpcvirtualclassmethod__(Class self) {
        return new TPlShiftJISData();
    }

    /**
     * Receives the DoAllocation flag from the boolean create path and passes it on to
     * TPlTableCharset.
     */
    public TPlShiftJISData(boolean _fpcCopy) {
        super(_fpcCopy);
    }

    public static final class CreateBoolArg extends FpcBaseProcVarType {
        public CreateBoolArg(Object self, String methodName, Class[] argClasses) {
            super(self, methodName, argClasses);
        }

        public final TPlShiftJISData invoke(boolean doAllocation) {
            return (TPlShiftJISData) super.invokeObjectFunc(new Object[]{doAllocation});
        }

        public CreateBoolArg(TMethod _fpcProcVarMethod) {
            super(_fpcProcVarMethod);
        }

        public CreateBoolArg() {
        }
    }

    public static TPlShiftJISData create(Class self, boolean DoAllocation) {
        CreateBoolArg _fpcvar = new CreateBoolArg();
        new CreateBoolArg(self, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Boolean.TYPE}).fpcDeepCopy(_fpcvar);
        TPlShiftJISData _fpctmp = _fpcvar.invoke(DoAllocation);
        return _fpctmp;
    }

    public static TPlShiftJISData create__fpcvirtualclassmethod__(Class self, boolean DoAllocation) {
        return new TPlShiftJISData(DoAllocation);
    }

    /**
     * CharsetVersion is forwarded unchanged to TPlTableCharset; the integer create overload ends
     * here.
     */
    public TPlShiftJISData(int CharsetVersion) {
        super(CharsetVersion);
    }

    public static final class CreateIntArg extends FpcBaseProcVarType {
        public CreateIntArg(Object self, String methodName, Class[] argClasses) {
            super(self, methodName, argClasses);
        }

        public final TPlShiftJISData invoke(int CharsetVersion) {
            return (TPlShiftJISData) super.invokeObjectFunc(new Object[]{CharsetVersion});
        }

        public CreateIntArg(TMethod _fpcProcVarMethod) {
            super(_fpcProcVarMethod);
        }

        public CreateIntArg() {
        }
    }

    public static TPlShiftJISData create(Class self, int CharsetVersion) {
        CreateIntArg _fpcvar = new CreateIntArg();
        // Integer.TYPE is the primitive int, matching create__fpcvirtualclassmethod__(Class, int).
        new CreateIntArg(self, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Integer.TYPE}).fpcDeepCopy(_fpcvar);
        TPlShiftJISData _fpctmp = _fpcvar.invoke(CharsetVersion);
        return _fpctmp;
    }

    public static TPlShiftJISData create__fpcvirtualclassmethod__(Class self, int CharsetVersion) {
        return new TPlShiftJISData(CharsetVersion);
    }

    /**
     * Static, so hidden rather than overridden: both checks forward to the TPlTableCharset methods
     * of the same name.
     */
    public static boolean allowSerializationData__fpcvirtualclassmethod__(Class self) {
        return TPlTableCharset.allowSerializationData__fpcvirtualclassmethod__(self);
    }

    public static boolean allowSerializationData(Class self) {
        return TPlTableCharset.allowSerializationData(self);
    }

    static {
        // The helper is empty, so class loading runs nothing here.
        fpc_init_typed_consts_helper();
    }
}
