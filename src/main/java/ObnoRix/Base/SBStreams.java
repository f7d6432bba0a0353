/*
 * Wraps TElStream with static helpers for positioning, sized reads and writes, whole-stream reads
 * and chunked copies. Most helpers forward to a single stream method; streamReadAll rewinds and
 * reads the whole stream into one array, and streamWriteLn writes a line followed by CRLF. Copying
 * goes through copyStream with an explicit start and size, which reads in chunks of
 * copyStreamBufferSize (or copyStreamProgressBufferSize for the variant with a progress event) and
 * can restore the source position afterwards; the length-based overload picks start and size and
 * delegates to it. The two buffer sizes are the only static variables and start at 8192 bytes.
 */
package ObnoRix.Base;

import java.io.IOException;

import org.freepascal.rtl.system;

final public class SBStreams
{

    final static int STREAM_CACHE_SIZE = 0x20000;

    /* Const */

    public final static byte fmCreate = 0x1;

    public final static byte fmOpenRead = 0x2;

    public final static byte fmOpenWrite = 0x4;

    public final static byte fmOpenReadWrite = 0x8;

    public final static byte fmShareExclusive = 0x20;

    public final static byte fmShareDenyWrite = (byte)0x40;

    /**
     * Cast to byte, 0x80 is stored as -128, so combining it with other flags in an int needs &
     * 0xFF to get 128 back; fmShareDenyNone (0x100) does not fit a byte at all, hence its short
     * type.
     */
    public final static byte fmShareDenyRead = (byte)0x80;

    public final static short fmShareDenyNone = 0x100;

    public final static byte fmExclusive = 0x10;

    final static String SStreamNotAssigned = "Stream is not assigned";

    /* Var */

    static int copyStreamBufferSize;

    static int copyStreamProgressBufferSize;

    static 
    {
        copyStreamBufferSize =  0x2000;
        copyStreamProgressBufferSize =  0x2000;
    }

    // A zero length copies from the current position up to the end of the source
    public final static long copyStream(TElStream source, TElStream destination, long length)
    {
        long result;
        result = 0;
        // A negative length copies nothing and returns 0. Zero starts at offset 0 with size
        // Long.MAX_VALUE, so the copy runs from the beginning to the end of the source; a positive
        // length starts at the current position, e.g. position 20 and length 100 copy bytes 20 to
        // 119 if present. restorePosition is false, so the source stays after the last byte read.
        if (length >= 0)
        {
            result = copyStream(source, destination, ((length == 0) ? (0) : 
                    (streamPosition(source))), ((length == 0) ? (Long.MAX_VALUE) : (length)), 
                    false);
        }
        return result;
    }

    public final static void setStreamPosition(TElStream stream, long newPosition)
    {
        streamSetPosition(stream, newPosition);
    }

    public final static void streamClear(TElStream stream)
    {
        stream.setLength(0);
    }

    public final static long streamPosition(TElStream stream)
    {
        long result;
        result = 0;
        result = stream.getPosition();
        return result;
    }

    /**
     * The array is passed boxed in a one-element byte[][] and data lands in buffer[0]. One read
     * call must return exactly count bytes; a short read is not retried but raises an IOException,
     * rethrown unchecked.
     */
    public final static void streamRead(TElStream stream, byte[][] buffer, int offset, int count)
    {
        try
        {
            if (stream.read(buffer[0], offset, count) != count)
            {
                throw new IOException();
            }
        }
        catch (Throwable e)
        {
            throw rethrowUnchecked(e);
        }
    }

    public final static byte[] streamReadAll(TElStream stream)
    {
        byte[] result;
        result = null;
        result = new byte[0];
        // The result array is sized to the stream length cast to int; a null stream gives length 0
        // through streamSize.
        result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte [(int) streamSize(stream)], false, true); 
        try
        {
            // Reading starts from offset 0 whatever the caller's position was, and the position is
            // left after the last byte read.
            streamSetPosition(stream, 0);
            {
                byte[][] bufferRef = new byte[1][];
                system.fpc_initialize_array_dynarr(bufferRef, 0);
                bufferRef[0] = result;
                streamRead(stream, bufferRef, 0, (result != null) ? (result.length) : (0));
                result = bufferRef[0];
            }
        }
        catch (Throwable e)
        {
            {
                // On any failure the partly filled array goes to SBUtils.releaseArray before the
                // original exception propagates.
                byte[][] bufferRef = new byte[1][];
                system.fpc_initialize_array_dynarr(bufferRef, 0);
                bufferRef[0] = result;
                SBUtils.releaseArray(bufferRef);
            }
            throw e;
        }
        return result;
    }

    public final static byte streamReadByte(TElStream stream)
    {
        byte result;
        result = 0;
        result = (byte) (stream.readByte() & 0xff);
        return result;
    }

    public final static void streamRewind(TElStream stream)
    {
        streamSetPosition(stream, 0);
    }

    public final static void streamSetPosition(TElStream stream, long newPosition)
    {
        stream.setPosition(newPosition);
    }

    public final static long streamSize(TElStream stream)
    {
        long result;
        result = 0l;
        // A null stream reports size 0 instead of failing.
        if (stream != null)
        {
            result = stream.getLength();
        }
        return result;
    }

    public final static void streamSkip(TElStream stream, long offset)
    {
        // Moves relative to the current position; a negative offset moves backwards.
        streamSetPosition(stream, (streamPosition(stream)) + (offset));
    }

    public final static void streamWrite(TElStream stream, byte[] buffer)
    {
        // A null buffer turns into a write with count 0.
        stream.write(buffer, 0, (buffer != null) ? (buffer.length) : (0));
    }

    //Appends CRLF
    public final static void streamWriteLn(TElStream stream, java.lang.String line)
    {
        byte[] tBuf;
        tBuf = SBUtils.emptyArray();
        // An empty line writes nothing but the line break, so the stream always receives at least
        // the two CRLF bytes.
        if (!SBStrUtils.stringIsEmpty(line))
        {
            tBuf = SBUtils.bytesOfString(line);
            streamWrite(stream, tBuf, 0, (tBuf != null) ? (tBuf.length) : (0));
        }
        tBuf = TByteArrayConst.assign(SBConstants.CRLFByteArray);
        streamWrite(stream, tBuf, 0, 0x2);
    }

    public final static void streamWrite(TElStream stream, byte[] buffer, int offset, int count)
    {
        stream.write(buffer, offset, count);
    }

    /**
     * Saves the source position, seeks to sourceStart and copies in chunks of at most
     * copyStreamBufferSize until size is used up or the position reaches the source length; the
     * finally block restores the position if asked and releases the buffer even on failure.
     * Example: size 20000 with an 8192-byte buffer copies 8192, 8192, then 3616 bytes and returns
     * 20000.
     */
    public final static long copyStream(TElStream source, TElStream destination, long sourceStart, long size, 
            boolean restorePosition)
    {
        long result;
        byte[] buf;
        long savePos;
        int readBytes;
        result = 0;
        buf = new byte[0];
        savePos = source.getPosition();
        try
        {
            buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte [copyStreamBufferSize], false, true); 
            source.setPosition(sourceStart);
            // Testing position against length makes Long.MAX_VALUE a usable size: the loop ends at
            // the end of the source.
            while ((size > 0) && (source.getLength() > source.getPosition()))
            {
                readBytes = (int) SBUtils.min(size, copyStreamBufferSize);
                readBytes = source.read(buf, 0, readBytes);
                // Only the bytes actually read are written, so after a short read result and size
                // still match the data written.
                destination.write(buf, 0, readBytes);
                size = (size) - (readBytes);
                result = (result) + (readBytes);
            }
        }
        finally
        {
            if (restorePosition)
            {
                source.setPosition(savePos);
            }
            {
                byte[][] bufferRef = new byte[1][];
                system.fpc_initialize_array_dynarr(bufferRef, 0);
                bufferRef[0] = buf;
                SBUtils.releaseArray(bufferRef);
            }
        }
        return result;
    }

    // Reports progress after each chunk and stops when the handler sets the stop flag
    public final static long copyStream(TElStream source, TElStream destination, long sourceStart, long size, 
            boolean restorePosition, TSBProgressEvent sbProgressEvent)
    {
        long result;
        long savePos;
        int readBytes;
        long remaining;
        ObnoRix.Base.TSBBoolean shouldStop;
        ObnoRix.Base.TSBProgressEvent eventCopy;
        eventCopy = new ObnoRix.Base.TSBProgressEvent();
        {
            result = 0;
            shouldStop = new ObnoRix.Base.TSBBoolean();
            sbProgressEvent.fpcDeepCopy(eventCopy);
            byte[] buf;
            buf = new byte[0];
            // A zero size returns at once, before the source position is saved or moved.
            if (size == 0)
            {
                result = 0;
                return result;
            }
            savePos = source.getPosition();
            try
            {
                buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte [copyStreamProgressBufferSize], false, true); 
                source.setPosition(sourceStart);
                remaining = size;
                {
                    do
                    {
                        readBytes = (int) SBUtils.min(remaining, copyStreamProgressBufferSize);
                        readBytes = source.read(buf, 0, readBytes);
                        // Besides the stop flag this is the only exit: once remaining reaches 0
                        // the next request is for zero bytes, and a read result of 0 ends the
                        // copy.
                        if (readBytes == 0)
                        {
                            break;
                        }
                        destination.write(buf, 0, readBytes);
                        remaining = (remaining) - (readBytes);
                        result = (result) + (readBytes);
                        // The flag is reset before each callback, so a handler must set it on the
                        // call where it wants copying to stop; with no handler assigned it stays
                        // false.
                        ObnoRix.Base.TSBBoolean.assign(false).fpcDeepCopy(shouldStop);
                        if (eventCopy.method.code != null)
                        {
                            // The handler gets the requested size as the total and the bytes
                            // copied so far as progress, e.g. 8192 then 10000 for size 10000.
                            eventCopy.invoke(null, size, result, shouldStop);
                        }
                    }
                    while (!ObnoRix.Base.TSBBoolean.assign(shouldStop));
                }
            }
            finally
            {
                if (restorePosition)
                {
                    source.setPosition(savePos);
                }
                {
                    byte[][] bufferRef = new byte[1][];
                    system.fpc_initialize_array_dynarr(bufferRef, 0);
                    bufferRef[0] = buf;
                    SBUtils.releaseArray(bufferRef);
                }
            }
        }
        return result;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

}
