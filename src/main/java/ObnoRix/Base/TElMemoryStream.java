/*
 * Keeps a growable byte buffer with a logical size, a capacity and a read/write position, all held
 * as longs although the buffer is indexed as int. Writes past the end lengthen the stream and
 * zero-fill any gap, setCapacity applies the growth and shrink rules, and reads return at most the
 * bytes between position and size. Streams built from an InputStream read it to the end up front.
 * When a destination OutputStream is also given, Destroy writes the first FSize bytes to it before
 * handing the buffer to SBUtils.releaseArray.
 */
package ObnoRix.Base;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import org.freepascal.rtl.system;

public class TElMemoryStream extends TElStream
{
    protected byte[] FBuffer;
    protected long FCapacity;
    protected long FSize;
    protected long FPosition;
    protected OutputStream FOutStream;

    static {
        fpc_init_typed_consts_helper();
    }

    public TElMemoryStream() {
        FBuffer = new byte[0];
        FCapacity = 0;
        FSize = 0;
        FPosition = 0;
        FOutStream = null;
    }

    public static void fpc_init_typed_consts_helper() 
    { 
    }

    /**
     * The bytes go to the destination before the buffer is released. An IOException escapes
     * unchecked through rethrow.
     */
    public void Destroy() {
        if (FOutStream != null)
        {
            try {
                FOutStream.write(SBUtils.byteArrayToJByteArray(FBuffer), 0, (int)FSize	);
            } catch (IOException e) {
                throw rethrow(e);
            }

            FOutStream = null;

        }

        {
            byte[] buf0[] = new byte[][]{ FBuffer };
            SBUtils.releaseArray(buf0);
            FBuffer = buf0[0];
        }

        FCapacity = 0;
        FSize = 0;
        FPosition = 0;
        super.Destroy();
    }

    public final void clear() {
        FSize = 0;
        FPosition = 0;
        // FSize is zeroed first so setCapacity(0) passes its value >= FSize test and drops the
        // buffer. Clearing FOutStream means a later Destroy writes nothing.
        setCapacity(0);
        FOutStream = null;
    }

    public final byte[] getBuffer() {
        return FBuffer;
    }

    public long getLength() {
        return FSize;
    }

    /**
     * A negative position or count, or a position at or past the size, returns 0. Example: size
     * 10, position 7, count 5 copies 3 bytes and leaves the position at 10.
     */
    public int read(byte[] buffer, int offset, int count) {
        int result;
        if ((FPosition >= 0) && (count >= 0))
        {
            result = (int)((long)FSize - FPosition);
            if (result > 0)
            {
                if (count < result)
                {
                    result = count;
                }
                SBUtils.sbMove(FBuffer, (int)(long)FPosition, buffer, (int)offset, (int)result);
                FPosition = FPosition + result;
                return result;
            }
        }
        result = 0;
        return result;
    }

    public long seek(long offset, TSBSeekOrigin origin)
    {
        long result;
        // Ordinal 0 sets an absolute position, 1 moves relative to the current one, and 2 counts
        // from FSize. No bounds are applied, so the position may go negative or past the end;
        // other ordinals leave it unchanged.
        switch (origin.fpcOrdinal())
        {
            case 0:
                FPosition = offset;
                break;
            case 1:
                FPosition = FPosition + offset;
                break;
            case 2:
                FPosition = FSize + offset;

        }
        result = FPosition;
        return result;
    }

    public final void setCapacity(long value) {
        long newCapacity;
        // A request below FSize, or equal to the current capacity, does nothing.
        if ((value >= FSize) && (value != FCapacity))
        {
            if (value > 0)
            {
                newCapacity = value;
                // Requests under 256 are raised to 256. For growth, doubling wins when it exceeds
                // the request: capacity 256 and a request of 300 gives 512. Shrinking happens only
                // when the new size is at most a quarter of the current capacity: from 4096, a
                // request of 1000 shrinks (4000 ≤ 4096) but 2000 returns early.
                if (newCapacity < 256)
                {
                    newCapacity = 256;
                }
                if (FCapacity <= newCapacity)
                {
                    if (FCapacity * 2 > newCapacity)
                    {
                        newCapacity = FCapacity * 2;
                    }
                }
                else if (newCapacity * 4 > FCapacity)
                {
                    return;
                }
                FBuffer = (byte[]) system.fpc_setlength_dynarr_generic(FBuffer, new byte[(int)newCapacity], false, true);
                FCapacity = newCapacity;
            }
            else
            {
                FBuffer = new byte[]{}	;
                FCapacity = 0;
            }
        }
    }

    /**
     * Negative lengths become 0. FSize is set before setCapacity, so the capacity request never
     * falls below the size. Growing zero-fills from the old size to the new one. Shrinking leaves
     * old bytes in place, and a position past the new end moves to the end.
     */
    public void setLength(long value) {
        long oldLength;
        if (value < 0)
        {
            value = 0;
        }
        oldLength = FSize;
        FSize = value;
        setCapacity(value);
        if (oldLength < value)
        {
            SBUtils.zeroMemory(FBuffer, (int)oldLength, (int)(value - oldLength));
        }
        if (FPosition > value)
        {
            seek(0, TSBSeekOrigin.soFromEnd);
        }
    }

    /**
     * The copy holds exactly FSize bytes, so spare capacity never appears in the result.
     */
    public final byte[] toByteArray() {
        return (byte[])SBUtils.jByteArrayToByteArray(Arrays.copyOf(SBUtils.byteArrayToJByteArray(FBuffer), (int)FSize));
    }

    /**
     * A negative position or count does nothing. Example: size 4, position 10, count 3 gives pos
     * 13, so setLength(13) zero-fills bytes 4 to 12, then bytes 10 to 12 receive the new data.
     */
    public void write(byte[] buffer, int offset, int count) {
        long pos;
        if ((FPosition >= 0) && (count >= 0))
        {
            pos = FPosition + count;
            // pos is 0 only when count is 0 at position 0, and then nothing is done.
            if (pos > 0)
            {
                if (FSize < pos)
                {
                    setLength(pos);
                }
                SBUtils.sbMove(buffer, offset, FBuffer, (int)FPosition, count);
                FPosition = pos;
            }
        }
    }

    /**
     * Copies count bytes starting at offset, so capacity and size both equal count and the
     * position starts at 0.
     */
    public TElMemoryStream(byte[] buffer, int offset, int count)
            {
                FBuffer = (byte[]) system.fpc_setlength_dynarr_generic(FBuffer, new byte[count], false, true);
                FCapacity = count;
                FSize = FCapacity;
                SBUtils.sbMove((byte[])buffer, offset, FBuffer, 0, count);
                FPosition = 0;
                FOutStream = null;
            }

    /**
     * Reads 64 KiB chunks until read returns -1, appending each through write. It then rewinds to
     * 0, because the writes advanced the position.
     */
    public TElMemoryStream(InputStream inputStream)
            {
                int bytesRead;
                byte[] buffer;
                final byte[] emptyBuffer = new byte[0];
                FBuffer = new byte[]{}	;
                FPosition = 0;
                FCapacity = 0;
                FSize = FCapacity;
                FOutStream = null;
                if (inputStream != null)
                {
                    buffer = (byte[]) system.fpc_setlength_dynarr_generic(emptyBuffer, new byte[65536], false, true);
                    do
                    {
                        try {
                            bytesRead = inputStream.read(buffer, 0, buffer != null ? buffer.length : 0);
                            if (bytesRead > 0)
                            {
                                write(SBUtils.jByteArrayToByteArray(buffer), 0, bytesRead);
                            }
                        } catch (Exception e) {
                            // The exception is rethrown when defaultExceptionHandler says so.
                            // Otherwise reading stops as if the input had ended, keeping what was
                            // already read.
                            if (SBUtils.defaultExceptionHandler(e)) throw rethrow(e);
                            bytesRead = -1;
                        }
                    } while (bytesRead != -1);
                    FPosition = 0;
                }
            }

    public TElMemoryStream(InputStream sourceStream, OutputStream destinationStream)
            {
                // All input is read before FOutStream is set.
                this(sourceStream);

                FOutStream = destinationStream;
            }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Type erasure makes the cast unchecked, so a checked exception passes through unwrapped.
        // The RuntimeException return type lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
