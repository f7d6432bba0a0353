/*
 * Pops two edition lists off the shared stack, included first and then excluded, and merges them
 * into the matching lists on the license object from SBUtils.swSGetLicense. Each list starts with
 * a count: a positive count n is followed by n - 1 edition numbers, and each number is added only
 * if it is not already present. A count of zero or less is followed by a single marker instead. A
 * marker of 5 adds edition 0, and any other marker sets failure bit 2 and makes the result 55. The
 * result stays 25 when both lists are valid.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class SwSEditionListUnit extends TElSwSBaseProcessingUnit
{
    /**
     * main processing procedure
     */
    @Override
    public int process(ArrayList stack)
    {

        long count = 0L, zo = 0L;
        int result = 25;
        TElSwSLicenseInformation license = null;
        license = SBUtils.swSGetLicense();
        /* included editions */
        /*
         * first of all, pop count; count - 1 edition numbers follow.
         * A non-positive count is followed by a marker that must be 5
         */
        count = SBUtils.swSPopInteger(stack);
        if (count > 0) {
            // The loop runs count - 1 times, so a count of 1 means an empty list and pops nothing
            // more; for example, a count of 3 pops two numbers.
            while (count > 1) {
                zo = SBUtils.swSPopInteger(stack);
                boolean found = false;
                // The linear scan keeps the list free of duplicates across repeated runs. For an
                // empty list last is -1, so the loop body is skipped.
                int last = license.FIncludedEditions.getCount() - 1;
                for (int k = 0; k <= last; k++) {
                    if (license.FIncludedEditions.getItems(k) == zo) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    // The popped value is a long; it is compared as a long above and narrowed to
                    // int only when stored.
                    license.FIncludedEditions.add((int) zo);
                }
                count--;
            }
        } else {
            // A non-positive count carries no edition numbers, only this one marker.
            zo = SBUtils.swSPopInteger(stack);
            if (zo == 5) {
                license.FIncludedEditions.add(0);
            } else {
                license.FValidationFailures |= 2L;
                result = 55;
            }
        }

        /* excluded editions */
        /* see the comment above for 'included editions' area */
        count = SBUtils.swSPopInteger(stack);
        if (count > 0) {
            while (count > 1) {
                zo = SBUtils.swSPopInteger(stack);
                boolean found = false;
                int last = license.FExcludedEditions.getCount() - 1;
                for (int k = 0; k <= last; k++) {
                    if (license.FExcludedEditions.getItems(k) == zo) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    license.FExcludedEditions.add((int) zo);
                }
                count--;
            }
        } else {
            zo = SBUtils.swSPopInteger(stack);
            if (zo == 5) {
                license.FExcludedEditions.add(0);
            } else {
                license.FValidationFailures |= 2L;
                result = 55;
            }
        }

        return result;
    }

    public static SwSEditionListUnit create__fpcvirtualclassmethod__(Class cls) {
        return new SwSEditionListUnit();
    }

    /**
     * Wrapper whose invoke calls the bound factory with no arguments and casts the result to this
     * unit.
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

        public final SwSEditionListUnit invoke() {
            return (SwSEditionListUnit) invokeObjectFunc(new Object[0]);
        }
    }

    /**
     * Creates an instance through the virtual class method looked up by name on the given class.
     */
    public static SwSEditionListUnit create(Class cls) {
        CreateProcVar procVar = new CreateProcVar();
        // Binds the wrapper to the factory by name, then deep-copies that binding into procVar
        // before invoking it.
        new CreateProcVar(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class})
                .fpcDeepCopy(procVar);
        return procVar.invoke();
    }

    public static void fpc_init_typed_consts_helper() {
    }

    static {
        fpc_init_typed_consts_helper();
    }

    public SwSEditionListUnit() {
    }
}
