/*
 * Static wrappers over TElStream that turn short reads and writes into exceptions. Each method
 * takes a Class argument first, in the style of a class method. readBuffer declares a checked
 * Exception, while writeBuffer raises its error through sneakyThrow, so its signature declares
 * none.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/**
 * 
 *         Static helper routines for TElStream.
 *       
*/
public class TElNativeStreamHelper extends TObject
{
    public static long getSize(Class<? extends TElNativeStreamHelper> Self, TElStream stream)
    {
        return stream.getLength();
    }

    public static void readBuffer(Class<? extends TElNativeStreamHelper> Self, TElStream stream, byte[] buf, int offset, int len)
            throws Exception
    {
        // A len of zero or less skips the read entirely. Otherwise, any count other than len
        // throws.
        if (len > 0)
            if (stream.read(buf, offset, len) != len)
                throw new Exception("Stream read error");
    }

    public static void setSize(Class<? extends TElNativeStreamHelper> Self, TElStream stream, long Value)
    {
        stream.setLength(Value);
    }

    public static int writeEx(Class<? extends TElNativeStreamHelper> Self, TElStream stream, byte[] buf, int Offset, int Len)
    {
        long curPosition = 0;
        
        curPosition = stream.getPosition();
        stream.write(buf, Offset, Len);
        // Returns how far the stream position moved, not a count reported by write. A partial
        // write therefore shows up as a smaller number here.
        return (int)(stream.getPosition() - curPosition);
    }

    public static void writeBuffer(Class<? extends TElNativeStreamHelper> Self, TElStream stream, byte[] buf, int offset, int len)
    {
        // A zero or negative len writes nothing and never throws.
        if (len > 0)
            if (writeEx(Self, stream, buf, offset, len) != len)
                throw sneakyThrow(new Exception("Stream write error"));
    }

    public static void readBuffer(Class<? extends TElNativeStreamHelper> Self, TElStream stream, byte[] buf, int len)
            throws Exception
    {
        readBuffer(Self, stream, buf, 0, len);
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is unchecked and erased at run time, so the checked exception propagates
        // without being wrapped.
        throw (T) thrown;
    }

	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

}
