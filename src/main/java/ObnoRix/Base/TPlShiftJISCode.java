/*
 * Converts two-byte codes between JIS X 0208 row/cell pairs and Shift-JIS lead/trail bytes, with
 * TPlJIS_0208 named as the base charset. convertFrom and convertTo each read index 0 of the row
 * and cell arrays and overwrite it in place, so callers pass one-element arrays and read the
 * result back from them. The two methods are inverses for rows and cells from 33 to 126, and
 * neither checks its input range. Instances come from create overloads that resolve
 * create__fpcvirtualclassmethod__ through a procedure variable.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlShiftJISCode extends TPlConvertingCharset {
    public static void fpc_init_typed_consts_helper() {
    }

    public TPlShiftJISCode() {
    }

    public static final class CreateNoArg extends FpcBaseProcVarType {
        public CreateNoArg(Object self, String methodName, Class[] argClasses) {
            super(self, methodName, argClasses);
        }

        public final TPlShiftJISCode invoke() {
            return (TPlShiftJISCode) super.invokeObjectFunc(new Object[0]);
        }

        public CreateNoArg(TMethod _fpcProcVarMethod) {
            super(_fpcProcVarMethod);
        }

        public CreateNoArg() {
        }
    }

    public static TPlShiftJISCode create(Class self) {
        CreateNoArg _fpcvar = new CreateNoArg();
        new CreateNoArg(self, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(_fpcvar);
        TPlShiftJISCode _fpctmp = _fpcvar.invoke();
        return _fpctmp;
    }

    public static TPlShiftJISCode create__fpcvirtualclassmethod__(Class self) {
        return new TPlShiftJISCode();
    }

    public TPlShiftJISCode(boolean _fpcCopy) {
        super(_fpcCopy);
    }

    public static final class CreateBoolArg extends FpcBaseProcVarType {
        public CreateBoolArg(Object self, String methodName, Class[] argClasses) {
            super(self, methodName, argClasses);
        }

        public final TPlShiftJISCode invoke(boolean doAllocation) {
            return (TPlShiftJISCode) super.invokeObjectFunc(new Object[]{doAllocation});
        }

        public CreateBoolArg(TMethod _fpcProcVarMethod) {
            super(_fpcProcVarMethod);
        }

        public CreateBoolArg() {
        }
    }

    public static TPlShiftJISCode create(Class self, boolean DoAllocation) {
        CreateBoolArg _fpcvar = new CreateBoolArg();
        new CreateBoolArg(self, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Boolean.TYPE}).fpcDeepCopy(_fpcvar);
        TPlShiftJISCode _fpctmp = _fpcvar.invoke(DoAllocation);
        return _fpctmp;
    }

    public static TPlShiftJISCode create__fpcvirtualclassmethod__(Class self, boolean DoAllocation) {
        return new TPlShiftJISCode(DoAllocation);
    }

    public TPlShiftJISCode(int CharsetVersion) {
        super(CharsetVersion);
    }

    public static final class CreateIntArg extends FpcBaseProcVarType {
        public CreateIntArg(Object self, String methodName, Class[] argClasses) {
            super(self, methodName, argClasses);
        }

        public final TPlShiftJISCode invoke(int CharsetVersion) {
            return (TPlShiftJISCode) super.invokeObjectFunc(new Object[]{CharsetVersion});
        }

        public CreateIntArg(TMethod _fpcProcVarMethod) {
            super(_fpcProcVarMethod);
        }

        public CreateIntArg() {
        }
    }

    public static TPlShiftJISCode create(Class self, int CharsetVersion) {
        CreateIntArg _fpcvar = new CreateIntArg();
        new CreateIntArg(self, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Integer.TYPE}).fpcDeepCopy(_fpcvar);
        TPlShiftJISCode _fpctmp = _fpcvar.invoke(CharsetVersion);
        return _fpctmp;
    }

    public static TPlShiftJISCode create__fpcvirtualclassmethod__(Class self, int CharsetVersion) {
        return new TPlShiftJISCode(CharsetVersion);
    }

    @Override
    public Class getBaseCharsetClass() {
        return TPlJIS_0208.class;
    }

    // Maps a JIS X 0208 row/cell pair to Shift-JIS lead/trail bytes.
    @Override
    public void convertFrom(int[] row, int[] cell) {
        // b is the zero-based row (0 to 93); odd b values, i.e. even JIS rows, share a lead byte
        // with the row before them, so their cell index is moved into the upper half, 94 to 187.
        int b = row[0] - 33;
        int a = cell[0] - 33 + ((b & 1) * 94);
        // Unsigned shift, so row[0] is assumed to be at least 33. Halved rows 0 to 30 become lead
        // bytes 129 to 159 and 31 to 46 become 224 to 239. Example: row 48, cell 33 gives b 15, a
        // 94, b2 7, lead 136.
        int b2 = b >>> 1;
        if (b2 >= 31) {
            b2 += 193;
            row[0] = b2;
        } else {
            b2 += 129;
            row[0] = b2;
        }
        // Trail bytes skip 127: a below 63 maps to 64 to 126 and a from 63 maps to 128 upward, so
        // the example's a of 94 becomes 159.
        if (a >= 63) {
            a += 65;
            cell[0] = a;
            return;
        }
        int a2 = a + 64;
        cell[0] = a2;
    }

    // Maps Shift-JIS lead/trail bytes back to a JIS X 0208 row/cell pair.
    @Override
    public void convertTo(int[] row, int[] cell) {
        int b = row[0];
        int a = cell[0];
        // Undoes the two lead-byte ranges: 136 gives 7, 224 gives 31.
        if (b >= 224) {
            b -= 193;
        } else {
            b -= 129;
        }
        // Trail bytes from 128 carry one extra step over 127, so 159 gives 94 and 64 gives 0.
        if (a >= 128) {
            a -= 65;
        } else {
            a -= 64;
        }
        // Two JIS rows share each lead byte; the odd row is taken first and a trail index of 94 or
        // more selects the next row. For 136 and 159 this gives row 47, then row 48 with a reduced
        // to 0 and cell 33, reversing convertFrom.
        int b2 = (b << 1) + 33;
        row[0] = b2;
        if (a >= 94) {
            int b3 = b2 + 1;
            row[0] = b3;
            a -= 94;
        }
        int a2 = a + 33;
        cell[0] = a2;
    }

    /**
     * Static, hence hidden rather than overridden: both checks forward to the same-named methods
     * of TPlConvertingCharset.
     */
    public static boolean allowSerializationData__fpcvirtualclassmethod__(Class self) {
        return TPlConvertingCharset.allowSerializationData__fpcvirtualclassmethod__(self);
    }

    public static boolean allowSerializationData(Class self) {
        return TPlConvertingCharset.allowSerializationData(self);
    }

    static {
        fpc_init_typed_consts_helper();
    }
}
