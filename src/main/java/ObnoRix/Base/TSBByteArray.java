/*
 * Gives byte-valued access to a TSBDataArray by masking to 0..255. setData stores -16 as 240, and
 * getData turns a stored 240 back into the byte -16.
 */
package ObnoRix.Base;

public class TSBByteArray extends TSBDataArray
{
    static {
        fpc_init_typed_consts_helper();
    }

    public TSBByteArray(int n)
    {
        super(n);
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    public final byte getData(int Index)
    {
        return (byte)((int)getArrayData((int)Index) & 255);
    }

    public final void setData(byte Value, int Index)
    {
        setArrayData((int)Value & 255, (int)Index);
    }

    public TSBByteArray()
    {
    }
}
