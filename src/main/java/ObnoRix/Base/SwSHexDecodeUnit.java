/*
 * Replaces a hex string on top of the stack with its decoded bytes: it pops a string, decodes it
 * with SBEncoding.base16DecodeString and pushes the resulting byte array back. It returns 33 on
 * success. Any exception from the pop, the decode or the push is swallowed and leaves the result
 * at 1, so callers learn of the failure only through the return code.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class SwSHexDecodeUnit extends TElSwSBaseProcessingUnit
{
    /**
     * main processing procedure
     */
    @Override
    public int process(ArrayList stack)
    {
        int result = 1;
        try {
            String s = SBUtils.swSPopString(stack);
            byte[] buf = SBEncoding.base16DecodeString(s);
            // Result is set only after the push succeeds. If the pop succeeds but decoding fails,
            // the string is already gone from the stack and nothing is pushed in its place.
            SBUtils.swSPushByteArray(stack, buf);
            result = 33;
        } catch (Exception e) {
            // a failed pop or decode keeps the result at 1
        }

        return result;
    }

    /**
     * Factory found by name from create; the Class argument is unused.
     */
    public static SwSHexDecodeUnit create__fpcvirtualclassmethod__(Class cls) {
        return new SwSHexDecodeUnit();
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

        public final SwSHexDecodeUnit invoke() {
            return (SwSHexDecodeUnit) invokeObjectFunc(new Object[0]);
        }
    }

    /**
     * Creates an instance through the virtual class method looked up by name on the given class.
     */
    public static SwSHexDecodeUnit create(Class cls) {
        CreateProcVar procVar = new CreateProcVar();
        // Binds the factory by name and copies the binding into procVar, whose invoke returns the
        // new unit.
        new CreateProcVar(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class})
                .fpcDeepCopy(procVar);
        return procVar.invoke();
    }

    public static void fpc_init_typed_consts_helper() {
    }

    static {
        fpc_init_typed_consts_helper();
    }

    public SwSHexDecodeUnit() {
    }
}
