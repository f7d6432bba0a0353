/*
 * Pops one integer and checks it against the low 32 bits of SBUtils.G_SwSID XORed with this unit's
 * own constant. A match returns 15. Otherwise the unit sets failure bit 2 on the shared license
 * object and returns 55. Bit 2 is also the bit the edition-list unit sets, so the mask alone does
 * not tell the two failures apart.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class SwSSecondIdCheckUnit extends TElSwSBaseProcessingUnit
{
    /**
     * main processing procedure
     */
    @Override
    public int process(ArrayList stack)
    {

        long i = SBUtils.swSPopInteger(stack);
        // The masked value stays within 32 bits, so it compares against the popped long without
        // sign effects on the expected side.
        if (i == ((SBUtils.G_SwSID ^ 0x883c) & 0xFFFFFFFFL))
            return 15;
        else {
            // ORing leaves any earlier failure bits untouched.
            SBUtils.swSGetLicense().FValidationFailures |= 2L;
            return 55;
        }
    }

    public static SwSSecondIdCheckUnit create__fpcvirtualclassmethod__(Class cls) {
        return new SwSSecondIdCheckUnit();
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

        public final SwSSecondIdCheckUnit invoke() {
            return (SwSSecondIdCheckUnit) invokeObjectFunc(new Object[0]);
        }
    }

    /**
     * Creates an instance through the virtual class method looked up by name on the given class.
     */
    public static SwSSecondIdCheckUnit create(Class cls) {
        // Builds the instance through the factory method looked up by its name string.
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

    public SwSSecondIdCheckUnit() {
    }
}
