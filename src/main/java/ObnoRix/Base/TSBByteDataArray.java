/*
 * Keeps a fixed number of bytes in a heap ByteBuffer whose size is set at construction and copied
 * into Data_Length. Every read and write checks the index against Data_Length first and raises
 * ERangeError when the index falls outside 0..Data_Length-1, so the buffer is only touched for
 * valid indexes.
 */
package ObnoRix.Base;

import java.nio.ByteBuffer;

import org.freepascal.rtl.TObject;

public class TSBByteDataArray extends TObject
{
    ByteBuffer Data_Array;
    int Data_Length;

    static {
        fpc_init_typed_consts_helper();
    }

    public TSBByteDataArray(int n)
    {
        Data_Array = ByteBuffer.allocate(n);
        Data_Length  = (int)n;
        // Index starts at -1 because it is incremented before each write, so the loop writes 0 to
        // indexes 0 through n-1; for n = 0 the guard skips the loop entirely.
        int Index = -1;
        if ((int)n - 1 >= 0)
        {
            do {
                Index = Index + 1;
                setArrayData((byte)0, (int)Index);
            } while ((int)n - 1 > Index);
        }
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    @Override
    public void Destroy()
    {
        Data_Array = null;
        super.Destroy();
    }

    public final byte getArrayData(int Index)
    {
        int getArrayData = 0;
        // An index outside 0..Data_Length-1 never touches the buffer and raises ERangeError.
        if ((int)Index < Data_Length && (int)Index >= 0)
        {
            // The mask widens the stored byte to 0..255 and the return cast narrows it again, so a
            // stored 240 is returned as -16.
            getArrayData = (int)((int)Data_Array.get(Index) & 255);
        } else {
            // sneakyThrow itself throws and never returns; the leading throw only tells the
            // compiler that this branch ends here.
            throw sneakyThrow(new ERangeError("Out of index!"));
        }

        return (byte)getArrayData;
    }

    public final void setArrayData(byte Value, int Index)
    {
        byte BValue = (byte)((int)Value & 255);
        if ((int)Index < Data_Length && (int)Index >= 0)
        {
            Data_Array.put(Index, (byte)((int)BValue & 255));
        } else {
            throw sneakyThrow(new ERangeError("Out of index!"));
        }
    }

    public TSBByteDataArray()
    {
    }

    // Passes the checked ERangeError on without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
