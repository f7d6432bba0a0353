/*
 * Defines a processing unit that pops nothing and always returns 80, leaving both the stack and
 * the license object untouched. The static members create instances through a name-bound reference
 * to the factory method, which relies on FpcBaseProcVarType to resolve and call it.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class SwSStubUnitEighty extends TElSwSBaseProcessingUnit
{
    /**
     * main processing procedure
     */
    @Override
    public int process(ArrayList stack)
    {
        // A fixed code; the stack argument is not read.
        return 80;
    }

    public static SwSStubUnitEighty create__fpcvirtualclassmethod__(Class cls) {
        return new SwSStubUnitEighty();
    }

    /**
     * Wrapper whose invoke runs the bound factory with no arguments and casts its result.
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

        public final SwSStubUnitEighty invoke() {
            return (SwSStubUnitEighty) invokeObjectFunc(new Object[0]);
        }
    }

    /**
     * Creates an instance through the virtual class method looked up by name on the given class.
     */
    public static SwSStubUnitEighty create(Class cls) {
        CreateProcVar procVar = new CreateProcVar();
        // Deep-copies the name-bound wrapper into procVar, then invokes it to get the new unit.
        new CreateProcVar(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class})
                .fpcDeepCopy(procVar);
        return procVar.invoke();
    }

    public static void fpc_init_typed_consts_helper() {
    }

    static {
        fpc_init_typed_consts_helper();
    }

    public SwSStubUnitEighty() {
    }
}
