/*
 * Holds client-side socket binding settings, adding a local port range to the base binding; both
 * ends of the range start at 0. The static create builds a method reference to
 * create__fpcvirtualclassmethod__ on the given class and calls it through the nested wrapper,
 * whose invoke casts the result to TElClientSocketBinding.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TElClientSocketBinding extends TElCustomSocketBinding {
    protected int FPortRangeFrom;
    protected int FPortRangeTo;

    public TElClientSocketBinding() {
        super();
        FPortRangeFrom = 0;
        FPortRangeTo = 0;
    }
    
    @Override
    public void assign(TElCustomSocketBinding source) {
        super.assign(source);
        // The port range is copied only from another client binding; any other source supplies
        // just the base fields.
        if (source instanceof TElClientSocketBinding) {
            FPortRangeFrom = ((TElClientSocketBinding)source).FPortRangeFrom;
            FPortRangeTo = ((TElClientSocketBinding)source).FPortRangeTo;
        }
    }

    public int getPortRangeFrom() { return FPortRangeFrom; }
    
    public int getPortRangeTo() { return FPortRangeTo; }
    
    public void setPortRangeFrom(int value) { FPortRangeFrom = value; }
    
    public void setPortRangeTo(int value) { FPortRangeTo = value; }

    // dispatches to the virtual class constructor of the given class
    public static TElClientSocketBinding create(Class clazz) {
        __fpc_virtualclassmethod_pv_t177 proc = new __fpc_virtualclassmethod_pv_t177();
        new __fpc_virtualclassmethod_pv_t177(clazz, "create__fpcvirtualclassmethod__", new Class[] {Class.class})
                .fpcDeepCopy(proc);
        // Invoked with no arguments; the returned object is whatever
        // create__fpcvirtualclassmethod__ builds, here a new binding with a zeroed port range.
        return proc.invoke();
    }

    public static TElClientSocketBinding create__fpcvirtualclassmethod__(Class clazz) {
        return new TElClientSocketBinding();
    }

    public static final class __fpc_virtualclassmethod_pv_t177 extends FpcBaseProcVarType {
        public __fpc_virtualclassmethod_pv_t177(Object target, String methodName, Class[] paramTypes) {
            super(target, methodName, paramTypes);
        }

        public final TElClientSocketBinding invoke() {
            return (TElClientSocketBinding) invokeObjectFunc(new Object[0]);
        }

        public __fpc_virtualclassmethod_pv_t177(TMethod method) {
            super(method);
        }

        public __fpc_virtualclassmethod_pv_t177() {}
    }
    
    static { fpc_init_typed_consts_helper(); }
    public static void fpc_init_typed_consts_helper() {
    }

}
