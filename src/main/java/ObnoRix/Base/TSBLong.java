/*
 * Wraps one long in a runtime record, with static helpers for comparison, addition, subtraction,
 * multiplication and conversion. Unlike the int wrapper, it has no AND or shift helpers. Each
 * arithmetic helper builds a new instance and leaves its operands untouched.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final public class TSBLong
extends FpcBaseRecordType
{
    /**
     * Runs the helper once when the class loads. The helper's body is empty, so nothing else is
     * set up.
     */
    static 
    {
      fpc_init_typed_consts_helper ();
    }

    public TSBLong () {}

    /**
     * Every helper reads this field directly, so a null TSBLong argument throws
     * NullPointerException.
     */
    public long value;

    /**
     * Compares the primitive values, not the record references. Two distinct records that both
     * hold 7 are therefore equal.
     */
    public final static boolean equal (TSBLong x, TSBLong y)
    {
        return (((y.value == x.value) ? 1 : 0) > 0);
    }

    public final static boolean equal (TSBLong x, long y)
    {
        return (((x.value == y) ? 1 : 0) > 0);
    }

    public final static boolean not_equal (TSBLong x, TSBLong y)
    {
        return (((y.value != x.value) ? 1 : 0) > 0);
    }

    public final static boolean not_equal (TSBLong x, long y)
    {
        return (((x.value != y) ? 1 : 0) > 0);
    }

    /**
     * Mirrored operands: this checks y.value > x.value, which means x < y. The other
     * record-to-record orderings use the same form in their own direction.
     */
    public final static boolean lower (TSBLong x, TSBLong y)
    {
        return (((y.value > x.value) ? 1 : 0) > 0);
    }

    public final static boolean lower (TSBLong x, long y)
    {
        return (((x.value < y) ? 1 : 0) > 0);
    }

    public final static boolean lower_or_equal (TSBLong x, TSBLong y)
    {
        return (((y.value >= x.value) ? 1 : 0) > 0);
    }

    public final static boolean lower_or_equal (TSBLong x, long y)
    {
        return (((x.value <= y) ? 1 : 0) > 0);
    }

    public final static boolean greater (TSBLong x, TSBLong y)
    {
        return (((y.value < x.value) ? 1 : 0) > 0);
    }

    public final static boolean greater (TSBLong x, long y)
    {
        return (((x.value > y) ? 1 : 0) > 0);
    }

    public final static boolean greater_or_equal (TSBLong x, TSBLong y)
    {
        return (((y.value <= x.value) ? 1 : 0) > 0);
    }

    public final static boolean greater_or_equal (TSBLong x, long y)
    {
        return (((x.value >= y) ? 1 : 0) > 0);
    }

    public final static TSBLong minus (TSBLong x, TSBLong y)
    {
        TSBLong _r = new TSBLong();
        _r.value = (x.value - y.value);
        return _r;
    }

    public final static TSBLong minus (TSBLong x, long y)
    {
        TSBLong _r = new TSBLong();
        _r.value = (x.value - y);
        return _r;
    }

    public final static TSBLong minus (long x, TSBLong y)
    {
        TSBLong _r = new TSBLong();
        _r.value = (x - y.value);
        return _r;
    }

    /**
     * Arithmetic is 64-bit and wraps without error, so Long.MAX_VALUE plus 1 yields
     * Long.MIN_VALUE. The minus and star helpers wrap likewise.
     */
    public final static TSBLong plus (TSBLong x, TSBLong y)
    {
        TSBLong _r = new TSBLong();
        _r.value = (x.value + y.value);
        return _r;
    }

    public final static TSBLong plus (TSBLong x, long y)
    {
        TSBLong _r = new TSBLong();
        _r.value = (x.value + y);
        return _r;
    }

    public final static TSBLong plus (long x, TSBLong y)
    {
        TSBLong _r = new TSBLong();
        _r.value = (x + y.value);
        return _r;
    }

    public final static TSBLong star (TSBLong x, TSBLong y)
    {
        TSBLong _r = new TSBLong();
        _r.value = (x.value * y.value);
        return _r;
    }

    public final static TSBLong star (TSBLong x, long y)
    {
        TSBLong _r = new TSBLong();
        _r.value = (x.value * y);
        return _r;
    }

    public final static TSBLong star (long x, TSBLong y)
    {
        TSBLong _r = new TSBLong();
        _r.value = (x * y.value);
        return _r;
    }

    /**
     * Unwraps to a primitive long. The overload below does the reverse and wraps a long in a fresh
     * record.
     */
    public final static long assign (TSBLong x)
    {
        return x.value;
    }

    public final static TSBLong assign (long x)
    {
        TSBLong _r = new TSBLong();
        _r.value = x;
        return _r;
    }


    /**
     * Copies value into target. A target of another record type makes the cast throw
     * ClassCastException.
     */
    public final void fpcDeepCopy (final FpcBaseRecordType target)
    {
        ((TSBLong) target).value = value;
    }

    public static void fpc_init_typed_consts_helper ()
    {
    }
}
