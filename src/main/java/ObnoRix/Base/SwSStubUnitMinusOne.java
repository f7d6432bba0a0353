/*
 * Defines a processing unit that ignores its stack and always returns -1, without popping anything
 * or touching the license object. Instances are built through a factory method found by its name
 * string and called through an FpcBaseProcVarType wrapper.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class SwSStubUnitMinusOne extends TElSwSBaseProcessingUnit {
    @Override
    public int process(ArrayList stack) {
        // Constant result; the stack is left exactly as passed in.
        return -1;
    }

    public static SwSStubUnitMinusOne create__fpcvirtualclassmethod__(Class cls) {
        return new SwSStubUnitMinusOne();
    }

    /**
     * Wrapper that calls the bound factory and casts its result to this unit.
     */
    public static final class CreateProcVar extends FpcBaseProcVarType {

        public CreateProcVar(TMethod tMethod) {
            super(tMethod);
        }

        public CreateProcVar() {
        }

        public CreateProcVar(Object obj, String name, Class[] params) {
            super(obj, name, params);
        }


        public final SwSStubUnitMinusOne invoke() {
            return (SwSStubUnitMinusOne) invokeObjectFunc(new Object[0]);
        }
    }

    /**
     * Creates an instance through the virtual class method looked up by name on the given class.
     */
    public static SwSStubUnitMinusOne create(Class cls) {
        CreateProcVar procVar = new CreateProcVar();
        // Binds the factory by name, so renaming it breaks creation at run time rather than at
        // compile time.
        new CreateProcVar(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class})
                .fpcDeepCopy(procVar);
        return procVar.invoke();
    }


    public static void fpc_init_typed_consts_helper() {
    }

    static {
        fpc_init_typed_consts_helper();
    }

    public SwSStubUnitMinusOne() {
    }

}
