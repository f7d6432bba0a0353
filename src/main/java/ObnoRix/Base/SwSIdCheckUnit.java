/*
 * Pops one integer and compares it with the low 32 bits of SBUtils.G_SwSID XORed with a fixed
 * constant. A match returns 62. Otherwise the unit sets failure bit 1 on the shared license object
 * and returns 55. Exactly one value is consumed from the stack on either path.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class SwSIdCheckUnit extends TElSwSBaseProcessingUnit
{
    /**
     * main processing procedure
     */
    @Override
    public int process(ArrayList stack)
    {

        long i = SBUtils.swSPopInteger(stack);
        // The mask limits the expected value to unsigned 32 bits so it can be compared directly
        // with the popped long.
        if (i == ((SBUtils.G_SwSID ^ 0x9111) & 0xFFFFFFFFL))
            return 62;
        else {
            // Bit 1 is ORed in, so failure bits already set by other units are kept.
            SBUtils.swSGetLicense().FValidationFailures |= 1L;
            return 55;
        }
    }

    public static SwSIdCheckUnit create__fpcvirtualclassmethod__(Class cls) {
        return new SwSIdCheckUnit();
    }

    public static final class CreateProcVar extends FpcBaseProcVarType {

        public CreateProcVar(TMethod tMethod) {
            super(tMethod);
        }

        public CreateProcVar() {
        }

        public CreateProcVar(Object obj, String name, Class[] params) {
            super(obj, name, params);
        }

        public final SwSIdCheckUnit invoke() {
            return (SwSIdCheckUnit) invokeObjectFunc(new Object[0]);
        }
    }

    /**
     * Creates an instance through the virtual class method looked up by name on the given class.
     */
    public static SwSIdCheckUnit create(Class cls) {
        // Creation goes through the name-bound wrapper rather than calling the constructor
        // directly.
        CreateProcVar procVar = new CreateProcVar();
        new CreateProcVar(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class})
                .fpcDeepCopy(procVar);
        return procVar.invoke();
    }

    public static void fpc_init_typed_consts_helper() {
    }

    static {
        fpc_init_typed_consts_helper();
    }

    public SwSIdCheckUnit() {
    }
}
