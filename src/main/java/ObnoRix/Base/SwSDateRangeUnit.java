/*
 * Pops four index-and-timestamp pairs off the shared stack and narrows the date ranges held on the
 * license object returned by SBUtils.swSGetLicense. The pairs are read in a fixed order: use-from,
 * use-to, built-from, then built-to, and each pair pops its integer before its byte array. A
 * non-empty array is decoded and tightened into the matching field. An empty or null array is
 * accepted only when the index equals a value derived from SBUtils.G_SwSID; otherwise a failure
 * bit is set and the result becomes 55. The static members below build instances by looking up a
 * factory method by name through FpcBaseProcVarType.
 */
package ObnoRix.Base;

import java.util.Date;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class SwSDateRangeUnit extends TElSwSBaseProcessingUnit
{
    /**
     * main processing procedure
     */
    @Override
    public int process(ArrayList stack)
    {
        int ind = 0;
        // Stays 56 when all four slots pass. Any single failure sets it to 55, and no later slot
        // sets it back.
        int result = 56;
        byte[] buffer = null;
        Date dt = null;
        TElSwSLicenseInformation license = null;

        license = SBUtils.swSGetLicense();

        /* use from time */
        /* first of all, pop index, then date */
        ind = (int) SBUtils.swSPopInteger(stack);
        // The stack is consumed in a fixed order, so reordering these pops or the four blocks
        // would pair each index with the wrong array.
        buffer = SBUtils.swSPopByteArray(stack);

        int buffLength = 0;
        // A null array keeps the length at 0, so null and empty both fall through to the index
        // check.
        if (buffer != null) {
            buffLength = buffer.length;
        }

        if (buffLength != 0) {
            dt = SBUtils.swSDecodeTimestamp(buffer);
            // The start bound only moves later. It is replaced when unset, or when the stored time
            // is before the decoded one, so repeated runs keep the narrowest range.
            if (SBUtils.isEmptyDateTime(license.FUseFromTime)
                    || SBUtils.dateTimeBefore(license.FUseFromTime, dt)) {
                license.FUseFromTime = dt;
            }
        } else {
            // An empty slot passes only when the popped index equals G_SwSID XORed with this
            // slot's constant and masked to its low 32 bits; each slot uses its own constant.
            if (ind == ((SBUtils.G_SwSID ^ 0x2f2f) & 0xffffffffL)) {
                // ok
            } else {
                // Both use-period slots record bit 4 and both build-period slots record bit 8, so
                // the mask shows which pair of dates failed.
                license.FValidationFailures |= 4L;
                result = 55;
            }
        }

        /* use to time */
        /* first of all, pop index, then date */
        ind = (int) SBUtils.swSPopInteger(stack);
        buffer = SBUtils.swSPopByteArray(stack);

    	buffLength = 0;
        if (buffer != null) {
            buffLength = buffer.length;
        }
        if (buffLength != 0) {
            dt = SBUtils.swSDecodeTimestamp(buffer);
            // The end bound only moves earlier. It is replaced when unset, or when the stored end
            // is after the decoded one.
            if (SBUtils.isEmptyDateTime(license.FUseToTime)
                    || SBUtils.dateTimeAfter(license.FUseToTime, dt)) {
                license.FUseToTime = dt;
            }
        } else {
            if (ind == ((SBUtils.G_SwSID ^ 0x899c) & 0xffffffffL)) {
                // ok
            } else {
                license.FValidationFailures |= 4L;
                result = 55;
            }
        }

        /* build from time */
        /* first of all, pop index, then date */
        ind = (int) SBUtils.swSPopInteger(stack);
        buffer = SBUtils.swSPopByteArray(stack);
        buffLength = 0;
        if (buffer != null) {
            buffLength = buffer.length;
        }
        if (buffLength != 0) {
            dt = SBUtils.swSDecodeTimestamp(buffer);
            // Same narrowing rule as the use-from slot, applied to the build start date.
            if (SBUtils.isEmptyDateTime(license.FBuiltFromTime)
                    || SBUtils.dateTimeBefore(license.FBuiltFromTime, dt)) {
                license.FBuiltFromTime = dt;
            }
        } else {
            if (ind == ((SBUtils.G_SwSID ^ 0x301e) & 0xffffffffL)) {
                // ok
            } else {
                license.FValidationFailures |= 8L;
                result = 55;
            }
        }

        /* build to time */
        ind = (int) SBUtils.swSPopInteger(stack);
        buffer = SBUtils.swSPopByteArray(stack);
        buffLength = 0;
        if (buffer != null) {
            buffLength = buffer.length;
        }
        if (buffLength != 0) {
            dt = SBUtils.swSDecodeTimestamp(buffer);
            // Same narrowing rule as the use-to slot, applied to the build end date.
            if (SBUtils.isEmptyDateTime(license.FBuiltToTime)
                    || SBUtils.dateTimeAfter(license.FBuiltToTime, dt)) {
                license.FBuiltToTime = dt;
            }
        } else {
            if (ind == ((SBUtils.G_SwSID ^ 0xd91a) & 0xffffffffL)) {
                // ok
            } else {
                license.FValidationFailures |= 8L;
                result = 55;
            }
        }

        return result;
    }

    /**
     * Static factory that create finds by its exact name; the Class argument is not read.
     */
    public static SwSDateRangeUnit create__fpcvirtualclassmethod__(Class cls) {
        return new SwSDateRangeUnit();
    }

    /**
     * Method-reference wrapper whose invoke calls the bound method with no arguments and casts the
     * result to this class.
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

        public final SwSDateRangeUnit invoke() {
            return (SwSDateRangeUnit) invokeObjectFunc(new Object[0]);
        }
    }

    /**
     * Creates an instance through the virtual class method looked up by name on the given class.
     */
    public static SwSDateRangeUnit create(Class cls) {
        CreateProcVar procVar = new CreateProcVar();
        // The name-bound wrapper is deep-copied into procVar, which is then invoked. Renaming the
        // factory method would break this string lookup.
        new CreateProcVar(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class})
                .fpcDeepCopy(procVar);
        return procVar.invoke();
    }

    /**
     * Empty; the static block runs it once when the class is initialised.
     */
    public static void fpc_init_typed_consts_helper() {
    }

    static {
        fpc_init_typed_consts_helper();
    }

    public SwSDateRangeUnit() {
    }
}
