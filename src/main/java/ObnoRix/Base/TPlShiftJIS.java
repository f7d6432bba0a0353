/*
 * Describes the Shift-JIS charset as a mixture of three component charsets listed in
 * charsetClasses: the Shift-JIS table data, the JIS X 0208 converter and ISO-8859-1.
 * getCharsetsCount and getCharsetClass expose that list by index to the TPlMixedCharset base, and
 * getCharsetShift reports 0 for each index. Each create overload builds a procedure variable
 * naming create__fpcvirtualclassmethod__ with matching parameter types on the given class,
 * deep-copies it into a fresh holder and invokes it, and that method just runs the matching
 * constructor.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlShiftJIS extends TPlMixedCharset {
    /**
     * Order matters: getCharsetClass returns the entry at the requested index, so valid versions
     * are 0 to 2, matching the count of 3 from getCharsetsCount; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    static Class<? extends TPlCharset>[] charsetClasses = new Class[]{TPlShiftJISData.class, TPlShiftJISCode.class, TPlISO_8859_1.class};

    public static void fpc_init_typed_consts_helper() {
    }

    public TPlShiftJIS() {
    }

    /**
     * Typed wrapper over the procedure variable: invoke passes an empty argument array and casts
     * the returned object to TPlShiftJIS.
     */
    public static final class CreateNoArg extends FpcBaseProcVarType {
        public CreateNoArg(Object self, String methodName, Class[] argClasses) {
            super(self, methodName, argClasses);
        }

        public final TPlShiftJIS invoke() {
            return (TPlShiftJIS) super.invokeObjectFunc(new Object[0]);
        }

        public CreateNoArg(TMethod _fpcProcVarMethod) {
            super(_fpcProcVarMethod);
        }

        public CreateNoArg() {
        }
    }

    public static TPlShiftJIS create(Class self) {
        CreateNoArg _fpcvar = new CreateNoArg();
        // The type list Class.class must match create__fpcvirtualclassmethod__(Class) below; the
        // temporary is deep-copied into _fpcvar, and that copy is what gets invoked.
        new CreateNoArg(self, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(_fpcvar);
        TPlShiftJIS _fpctmp = _fpcvar.invoke();
        return _fpctmp;
    }

    public static TPlShiftJIS create__fpcvirtualclassmethod__(Class self) {
        return new TPlShiftJIS();
    }

    /**
     * The boolean create path hands its DoAllocation flag to this constructor, which passes it
     * unchanged to TPlMixedCharset.
     */
    public TPlShiftJIS(boolean _fpcCopy) {
        super(_fpcCopy);
    }

    public static final class CreateBoolArg extends FpcBaseProcVarType {
        public CreateBoolArg(Object self, String methodName, Class[] argClasses) {
            super(self, methodName, argClasses);
        }

        public final TPlShiftJIS invoke(boolean doAllocation) {
            return (TPlShiftJIS) super.invokeObjectFunc(new Object[]{doAllocation});
        }

        public CreateBoolArg(TMethod _fpcProcVarMethod) {
            super(_fpcProcVarMethod);
        }

        public CreateBoolArg() {
        }
    }

    public static TPlShiftJIS create(Class self, boolean DoAllocation) {
        CreateBoolArg _fpcvar = new CreateBoolArg();
        // Boolean.TYPE names the primitive boolean, as in create__fpcvirtualclassmethod__(Class,
        // boolean), not the Boolean wrapper class.
        new CreateBoolArg(self, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Boolean.TYPE}).fpcDeepCopy(_fpcvar);
        TPlShiftJIS _fpctmp = _fpcvar.invoke(DoAllocation);
        return _fpctmp;
    }

    public static TPlShiftJIS create__fpcvirtualclassmethod__(Class self, boolean DoAllocation) {
        return new TPlShiftJIS(DoAllocation);
    }

    public TPlShiftJIS(int CharsetVersion) {
        super(CharsetVersion);
    }

    public static final class CreateIntArg extends FpcBaseProcVarType {
        public CreateIntArg(Object self, String methodName, Class[] argClasses) {
            super(self, methodName, argClasses);
        }

        public final TPlShiftJIS invoke(int CharsetVersion) {
            return (TPlShiftJIS) super.invokeObjectFunc(new Object[]{CharsetVersion});
        }

        public CreateIntArg(TMethod _fpcProcVarMethod) {
            super(_fpcProcVarMethod);
        }

        public CreateIntArg() {
        }
    }

    public static TPlShiftJIS create(Class self, int CharsetVersion) {
        CreateIntArg _fpcvar = new CreateIntArg();
        new CreateIntArg(self, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Integer.TYPE}).fpcDeepCopy(_fpcvar);
        TPlShiftJIS _fpctmp = _fpcvar.invoke(CharsetVersion);
        return _fpctmp;
    }

    public static TPlShiftJIS create__fpcvirtualclassmethod__(Class self, int CharsetVersion) {
        return new TPlShiftJIS(CharsetVersion);
    }

    @Override
    public int getCharsetShift(int Version) {
        // Every component charset gets shift 0, whatever the version.
        return 0;
    }

    @Override
    public int getCharsetsCount() {
        return 3;
    }

    @Override
    public Class getCharsetClass(int Version) {
        return charsetClasses[Version];
    }

    @Override
    public String getAliases() {
        // One comma-separated string with no spaces between names.
        return "shift_jis,csShiftJIS,csWindows31J,ms_Kanji,shift-jis,x-ms-cp932,x-sjis,cp932,932";
    }

    @Override
    public String getDescription() {
        return "Japanese (Shift-JIS)";
    }

    @Override
    public String getCategory() {
        return "Japanese";
    }

    /**
     * Static methods are hidden rather than overridden in Java, so both serialization checks
     * forward to the same-named statics of TPlMixedCharset.
     */
    public static boolean allowSerializationData__fpcvirtualclassmethod__(Class self) {
        return TPlMixedCharset.allowSerializationData__fpcvirtualclassmethod__(self);
    }

    public static boolean allowSerializationData(Class self) {
        return TPlMixedCharset.allowSerializationData(self);
    }

    static {
        // The helper has an empty body, so class loading sets up nothing beyond the charsetClasses
        // array.
        fpc_init_typed_consts_helper();
    }
}
