/*
 * Wraps one int in a runtime record, with static helpers that stand in for comparison, arithmetic,
 * bitwise and conversion operators on the value field. No helper changes its operands. Every
 * arithmetic or bitwise helper, and assign(int), returns a new instance.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final public class TSBInteger
extends FpcBaseRecordType
{
    static 
    {
      fpc_init_typed_consts_helper ();
    }

    public TSBInteger () {}

    /**
     * The wrapped number. Every helper reads it directly, so passing a null TSBInteger to any of
     * them throws NullPointerException.
     */
    public int value;

    /**
     * The (cond ? 1 : 0) > 0 form reduces to cond, so this is plain value equality. Writing y
     * before x does not change the result.
     */
    public final static boolean equal (TSBInteger x, TSBInteger y)
    {
        return (((y.value == x.value) ? 1 : 0) > 0);
    }

    public final static boolean equal (TSBInteger x, int y)
    {
        return (((x.value == y) ? 1 : 0) > 0);
    }

    public final static boolean not_equal (TSBInteger x, TSBInteger y)
    {
        return (((y.value != x.value) ? 1 : 0) > 0);
    }

    public final static boolean not_equal (TSBInteger x, int y)
    {
        return (((x.value != y) ? 1 : 0) > 0);
    }

    /**
     * Tests x < y by checking y.value > x.value. The other record-to-record orderings use the same
     * mirrored form. For example, lower with values 3 and 5 checks 5 > 3 and returns true.
     */
    public final static boolean lower (TSBInteger x, TSBInteger y)
    {
        return (((y.value > x.value) ? 1 : 0) > 0);
    }

    public final static boolean lower (TSBInteger x, int y)
    {
        return (((x.value < y) ? 1 : 0) > 0);
    }

    public final static boolean lower_or_equal (TSBInteger x, TSBInteger y)
    {
        return (((y.value >= x.value) ? 1 : 0) > 0);
    }

    public final static boolean lower_or_equal (TSBInteger x, int y)
    {
        return (((x.value <= y) ? 1 : 0) > 0);
    }

    public final static boolean greater (TSBInteger x, TSBInteger y)
    {
        return (((y.value < x.value) ? 1 : 0) > 0);
    }

    public final static boolean greater (TSBInteger x, int y)
    {
        return (((x.value > y) ? 1 : 0) > 0);
    }

    public final static boolean greater_or_equal (TSBInteger x, TSBInteger y)
    {
        return (((y.value <= x.value) ? 1 : 0) > 0);
    }

    public final static boolean greater_or_equal (TSBInteger x, int y)
    {
        return (((x.value >= y) ? 1 : 0) > 0);
    }

    /**
     * Bitwise AND with a plain int mask. For example, a value of 0x1234 with mask 0xFF gives 0x34.
     */
    public final static TSBInteger and (TSBInteger x, int y)
    {
        TSBInteger _r = new TSBInteger();
        _r.value = (x.value & y);
        return _r;
    }

    public final static TSBInteger minus (TSBInteger x, TSBInteger y)
    {
        TSBInteger _r = new TSBInteger();
        _r.value = (x.value - y.value);
        return _r;
    }

    public final static TSBInteger minus (TSBInteger x, int y)
    {
        TSBInteger _r = new TSBInteger();
        _r.value = (x.value - y);
        return _r;
    }

    public final static TSBInteger minus (int x, TSBInteger y)
    {
        TSBInteger _r = new TSBInteger();
        _r.value = (x - y.value);
        return _r;
    }

    /**
     * Java int addition wraps without error, so Integer.MAX_VALUE plus 1 gives Integer.MIN_VALUE.
     * The minus and star helpers wrap the same way.
     */
    public final static TSBInteger plus (TSBInteger x, TSBInteger y)
    {
        TSBInteger _r = new TSBInteger();
        _r.value = (x.value + y.value);
        return _r;
    }

    public final static TSBInteger plus (TSBInteger x, int y)
    {
        TSBInteger _r = new TSBInteger();
        _r.value = (x.value + y);
        return _r;
    }

    public final static TSBInteger plus (int x, TSBInteger y)
    {
        TSBInteger _r = new TSBInteger();
        _r.value = (x + y.value);
        return _r;
    }

    /**
     * Java keeps only the low five bits of the shift count. So b = 33 shifts by 1, and b = 32
     * leaves the value unchanged.
     */
    public final static TSBInteger shl (TSBInteger a, int b)
    {
        TSBInteger _r = new TSBInteger();
        _r.value = (a.value << b);
        return _r;
    }

    /**
     * Shifts in zeros (>>>) rather than the sign bit, so a negative value turns positive. For
     * example, -8 shifted by 1 gives 2147483644.
     */
    public final static TSBInteger shr (TSBInteger a, int b)
    {
        TSBInteger _r = new TSBInteger();
        _r.value = (a.value >>> b);
        return _r;
    }

    public final static TSBInteger star (TSBInteger x, TSBInteger y)
    {
        TSBInteger _r = new TSBInteger();
        _r.value = (x.value * y.value);
        return _r;
    }

    public final static TSBInteger star (TSBInteger x, int y)
    {
        TSBInteger _r = new TSBInteger();
        _r.value = (x.value * y);
        return _r;
    }

    public final static TSBInteger star (int x, TSBInteger y)
    {
        TSBInteger _r = new TSBInteger();
        _r.value = (x * y.value);
        return _r;
    }

    public final static int assign (TSBInteger x)
    {
        return x.value;
    }

    /**
     * Widens to long with sign extension, so -1 stays -1. It needs its own name because Java
     * cannot overload on return type alone, and assign(TSBInteger) already returns int.
     */
    public final static long assign_2 (TSBInteger x)
    {
        return x.value;
    }

    public final static TSBInteger assign (int x)
    {
        TSBInteger _r = new TSBInteger();
        _r.value = x;
        return _r;
    }


    /**
     * Copies this record's value into target. If target is not a TSBInteger, the cast throws
     * ClassCastException.
     */
    public final void fpcDeepCopy (final FpcBaseRecordType target)
    {
        ((TSBInteger) target).value = value;
    }

    public static void fpc_init_typed_consts_helper ()
    {
    }
}
