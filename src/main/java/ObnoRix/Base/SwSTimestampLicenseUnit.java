/*
 * Pops a status integer and then a second integer from the shared stack. A status of zero yields
 * 23; any other status sets failure bit 0x40 on the license object and yields 55. Either way, the
 * second value is stored in FT1 and the current tick count from SBUtils.getTickCount is stored in
 * FT2, so both fields are refreshed on every run.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class SwSTimestampLicenseUnit extends TElSwSBaseProcessingUnit
{
    /**
     * main processing procedure
     */
    @Override
    public int process(ArrayList stack)
    {
        int r = 0;
        TElSwSLicenseInformation lic = null;
        lic = SBUtils.swSGetLicense();

        // The first pop is the status flag; its order relative to the pop below must match how the
        // stack was filled.
        if (SBUtils.swSPopInteger(stack) == 0L) {
            r = 23;
        } else {
            lic.FValidationFailures |= 0x40L;
            r = 55;
        }
        // This pop runs on both branches, so two values are always consumed whether or not the
        // status check passed.
        lic.FT1 = SBUtils.swSPopInteger(stack);
        // Taken after FT1 is stored, which records when this unit ran alongside the popped value.
        lic.FT2 = SBUtils.getTickCount();
        return r;
    }

    public static SwSTimestampLicenseUnit create__fpcvirtualclassmethod__(Class cls) {
        return new SwSTimestampLicenseUnit();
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

        public final SwSTimestampLicenseUnit invoke() {
            return (SwSTimestampLicenseUnit) invokeObjectFunc(new Object[0]);
        }
    }

    /**
     * Creates an instance through the virtual class method looked up by name on the given class.
     */
    public static SwSTimestampLicenseUnit create(Class cls) {
        CreateProcVar procVar = new CreateProcVar();
        // Binds the factory by name and copies that binding into procVar before invoking it.
        new CreateProcVar(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class})
                .fpcDeepCopy(procVar);
        return procVar.invoke();
    }

    public static void fpc_init_typed_consts_helper() {
    }

    static {
        fpc_init_typed_consts_helper();
    }

    public SwSTimestampLicenseUnit() {
    }
}
