/*
 * Gives byte-typed access through a TSBArrayPointer. Reads keep only the low eight bits of the
 * inherited value and return them as a signed byte, and writes store the byte as 0..255. So
 * writing -1 stores 255, and reading 255 gives back -1.
 */
package ObnoRix.Base;

public class TSBByteArrayPointer extends TSBArrayPointer
{
    static {
        fpc_init_typed_consts_helper();
    }

    public TSBByteArrayPointer(TSBDataArray Base, String Fld)
    {
        super(Base, Fld);
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    public final byte getAtPtr_2()
    {
        return (byte)((int)super.getAtPtr() & 255);
    }

    public final byte getData_2(int Index)
    {
        return (byte)((int)super.getData((int)Index) & 255);
    }

    public final void setData(byte Value, int Index)
    {
        super.setData((int)Value & 255, (int)Index);
    }

    public TSBByteArrayPointer()
    {
    }
}
