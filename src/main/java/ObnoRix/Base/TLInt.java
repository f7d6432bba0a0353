/*
 * Data holder with a length, a sign flag, a disposed flag and a digit array of 768 ints allocated
 * per instance; it has no behaviour of its own.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TLInt extends TObject
{
    public int Length;
    public boolean Sign;
    public boolean Disposed;
    public int[] Digits = new int[768];

    public static void fpc_init_typed_consts_helper()
    {
    }

    static
    {
        fpc_init_typed_consts_helper();
    }

}
