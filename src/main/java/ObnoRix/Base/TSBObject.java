/*
 * Wraps any object reference in a runtime record. It offers identity comparisons, two wrapping
 * helpers and a copy into another record.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseRecordType;
import org.freepascal.rtl.TObject;

final public class TSBObject
extends FpcBaseRecordType
{
    static 
    {
      fpc_init_typed_consts_helper ();
    }

    public TSBObject () {}

    public Object value;

    /**
     * Uses ==, which compares reference identity rather than equals(). Two distinct String objects
     * both holding "a" therefore compare as not equal.
     */
    public final static boolean equal (TSBObject x, TSBObject y)
    {
        return (((y.value == x.value) ? 1 : 0) > 0);
    }

    public final static boolean equal (TSBObject x, Object y)
    {
        return (((x.value == y) ? 1 : 0) > 0);
    }

    public final static boolean not_equal (TSBObject x, TSBObject y)
    {
        return (((y.value != x.value) ? 1 : 0) > 0);
    }

    public final static boolean not_equal (TSBObject x, Object y)
    {
        return (((x.value != y) ? 1 : 0) > 0);
    }

    public final static TSBObject assign (Object x)
    {
        TSBObject _r = new TSBObject();
        _r.value = x;
        return _r;
    }

    /**
     * The TObject overload stores the reference exactly as the Object overload does. Java picks
     * between them by the argument's static type.
     */
    public final static TSBObject assign (TObject x)
    {
        TSBObject _r = new TSBObject();
        _r.value = x;
        return _r;
    }


    /**
     * Copies only the reference, so both records then point to the same object. A target that is
     * not a TSBObject throws ClassCastException.
     */
    public final void fpcDeepCopy (final FpcBaseRecordType target)
    {
        ((TSBObject) target).value = value;
    }

    public static void fpc_init_typed_consts_helper ()
    {
    }
}
