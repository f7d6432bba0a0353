/*
 * Compresses data on demand as the caller reads. Each read pulls raw bytes from one of two
 * sources: a TElStream read sequentially, or a TElASN1DataSource read at offset FRead. The bytes
 * go through SBZlib compression, and the output is appended to the byte queue FSpool, which fills
 * the caller's buffer. When the source yields nothing, finalizeCompression flushes the compressor
 * into the spool and sets FFinalized. After that, reads only drain the spool. A progress callback
 * runs after each source read and can cancel the read with an exception.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

class TElZlibCompressingStream extends TElStream
{
    /**
     * Compression state that read and finalizeCompression share; each constructor initializes it
     * with the given level.
     */
    TZlibContext FZLibCtx = new TZlibContext();
    TElASN1DataSource FDataSource;
    TElStream FSourceStream;

    /**
     * Source bytes consumed so far. It is the read offset into FDataSource, and FTotalIn - FRead
     * caps each source request.
     */
    long FRead;

    /**
     * Compressed bytes already handed to callers; seek returns it as the current position.
     */
    long FWritten;

    /**
     * Compressed bytes produced but not yet returned, kept in production order.
     */
    byte[] FSpool;

    /**
     * Number of source bytes to consume, fixed by the constructor.
     */
    long FTotalIn;

    /**
     * Length reported by seek. While not finalized it is FWritten + spool length + 1, so the
     * reported end stays past the position while more output may come.
     */
    long FTotalOut;

    /**
     * Set once the compressor has been flushed. It stops further source reads and makes
     * finalizeCompression a no-op.
     */
    boolean FFinalized;

    protected TSBProgressEvent FOnProgress = new TSBProgressEvent();

    static
    {
        fpc_init_typed_consts_helper();
    }

    public TElZlibCompressingStream()
    {
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    /**
     * Does nothing if already finalized. Otherwise it lets finalizeCompressionEx write the
     * trailing data into a 64 KiB buffer and appends the reported size to the spool. FFinalized is
     * set only after the spool write, so an exception leaves it false. The buffer is released in
     * finally either way.
     */
    public final void finalizeCompression() {
        int outSize = 0;
        byte[] output = new byte[0];
        if( !FFinalized) {
            output = (byte[]) system.fpc_setlength_dynarr_generic(output, new byte[65536], false, true);
            outSize = output != null ? output.length : 0;
            try
            {
                TZlibContext tempVar = FZLibCtx;
                // One-element arrays carry the buffer and size by reference, and both are read
                // back after the call.
                byte[][] tempVar2 = new byte[1][];
                system.fpc_initialize_array_dynarr(tempVar2, 0);
                tempVar2[0] = output;
                int[] tempVar3 = new int[1];
                tempVar3[0] = outSize;
                SBZlib.finalizeCompressionEx(tempVar, tempVar2, tempVar3);
                output = tempVar2[0];
                outSize = tempVar3[0];
                writeToSpool(output, 0, outSize);
                FFinalized = true;
            } finally {
                byte[][] tempVar2 = new byte[1][];
                system.fpc_initialize_array_dynarr(tempVar2, 0);
                tempVar2[0] = output;
                SBUtils.releaseArray(tempVar2);
            }
        }
    }

    /**
     * Moves min(count, spool length) bytes to buffer at offset, shifts the rest to the front and
     * shrinks the spool. For example, a 10-byte spool with count 4 copies 4 bytes, moves 6 to
     * index 0 and resizes to 6. An empty spool returns 0.
     */
    public final int readFromSpool(byte[] buffer, int offset, int count) {
        int result = 0;
        result = (int) SBUtils.min(count, (FSpool != null ? FSpool.length : 0));
        SBUtils.sbMove(FSpool, 0, buffer, offset, result);
        SBUtils.sbMove(FSpool, result, FSpool, 0, (FSpool != null ? FSpool.length : 0) - result);
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool,
                new byte[(FSpool != null ? FSpool.length : 0) - result], false, true);
        return result;
    }

    /**
     * Grows the spool by count and copies the new bytes after the old ones, so readFromSpool
     * returns bytes in the order they were written.
     */
    public final void writeToSpool(byte[] buffer, int offset, int count) {
        int offs = 0;
        offs = (FSpool != null ? FSpool.length : 0);
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[offs + count], false, true);
        SBUtils.sbMove(buffer, offset, FSpool, offs, count);
    }



    @Override
    public void Destroy()
    {
        // Flushes the compressor if reads never reached the end, then releases the spool.
        finalizeCompression();
        byte[][] tempVar = new byte[1][];
        system.fpc_initialize_array_dynarr(tempVar, 0);
        tempVar[0] = FSpool;
        SBUtils.releaseArray(tempVar);
        FSpool = tempVar[0];
        super.Destroy();
    }

    @Override
    public void write(byte[] buffer, int offset, int count)
    {
    }



    @Override
    public long seek(long offset, TSBSeekOrigin seekOrigin)
    {
        // Only position queries are answered. Offset 0 from the end gives FTotalOut, and offset 0
        // from the current position gives FWritten. Any other request returns 0 and moves nothing.
        long result = 0;
        // ordinal 2 is the end of the stream, ordinal 1 the current position
        if (seekOrigin.fpcOrdinal() == 2 && offset == 0)
            result = FTotalOut;
        else if (seekOrigin.fpcOrdinal() == 1 && offset == 0)
            result = FWritten;
        return result;
    }



    @Override
    public int read(byte[] buffer, int offset, int count)
    {
        try
        {
            // Returns the bytes delivered, which is fewer than count only once the stream is
            // finalized and the spool is empty.
            int result = 0;
            int curRead;
            int bytesRead = 0;
            TSBBoolean cancel = new TSBBoolean();
            // Fresh 32 KiB input and 40000-byte output buffers are allocated on each call and
            // released in finally.
            byte[] inBuf = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[32768], false, true);
            byte[] outBuf = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[40000], false, true);
            int outSize = 0;
            try
            {
                // Leftover output from earlier calls is served first, before any new source data
                // is read.
                bytesRead = readFromSpool(buffer, offset, count);
                offset = offset + bytesRead;
                count = count - bytesRead;
                result = result + bytesRead;
                FWritten = FWritten + bytesRead;
                while (count > 0)
                {
                    if ( !FFinalized) {
                        // Both source paths ask for min(32768, FTotalIn - FRead) bytes. Once FRead
                        // reaches FTotalIn the request is 0, and a zero result ends the input.
                        if (FSourceStream == null)
                            curRead = TSBInteger.assign(FDataSource.read(inBuf, 0, (int) SBUtils.min((inBuf != null ? inBuf.length : 0),
                                FTotalIn - FRead), FRead));
                        else
                            curRead = FSourceStream.read(inBuf, 0, (int) SBUtils.min((inBuf != null ? inBuf.length : 0), FTotalIn - FRead));
                        FRead = FRead + curRead;
                        // Cancel is reset before each callback, so a value from an earlier round
                        // cannot carry over.
                        TSBBoolean.assign(false).fpcDeepCopy(cancel);
                        if (FOnProgress.method.code != null)
                            FOnProgress.invoke(this, FTotalIn, FRead, cancel);
                        // Thrown after FRead is updated; the finally block still releases both
                        // buffers.
                        if (TSBBoolean.assign(cancel))
                            throw new EElMessageError(8213, "Cancelled by user");
                        // A zero or negative source count is treated as end of input and flushes
                        // the compressor instead of compressing.
                        if (curRead <= 0)
                        {
                            finalizeCompression();
                        }
                        else
                        {
                            // outSize is reset to the full buffer length before each call, because
                            // the previous call replaced it with a produced count.
                            outSize = (outBuf != null ? outBuf.length : 0);
                            byte[][] tempVar = new byte[1][];
                            system.fpc_initialize_array_dynarr(tempVar, 0);
                            tempVar[0] = outBuf;
                            int[] tempVar2 = new int[1];
                            tempVar2[0] = outSize;
                            SBZlib.compressEx(FZLibCtx, inBuf, curRead, tempVar, tempVar2, false);
                            outBuf = tempVar[0];
                            outSize = tempVar2[0];
                            writeToSpool(outBuf, 0, outSize);
                        }
                    }
                    // This can be 0 when the compressor kept all its input buffered. The loop then
                    // reads more source data.
                    curRead = (int) SBUtils.min((FSpool != null ? FSpool.length : 0), count);
                    readFromSpool(buffer, offset, curRead);
                    offset = offset + curRead;
                    FWritten = FWritten + curRead;
                    result = result + curRead;
                    count = count - curRead;
                    // For example, with FWritten 100 and 20 spooled bytes, FTotalOut becomes 121
                    // while unfinalized.
                    if ( !FFinalized)
                        FTotalOut = FWritten + (FSpool != null ? FSpool.length : 0) + 1;
                    else
                        FTotalOut = FWritten;
                    // Ends a short read once no more output can appear.
                    if (FFinalized && (FSpool != null ? FSpool.length : 0) == 0)
                        break;
                }
            } finally {
                byte[][] tempVar = new byte[1][];
                system.fpc_initialize_array_dynarr(tempVar, 0);
                tempVar[0] = outBuf;
                byte[][] tempVar2 = new byte[1][];
                system.fpc_initialize_array_dynarr(tempVar2, 0);
                tempVar2[0] = inBuf;
                SBUtils.releaseArrays(tempVar, tempVar2);
            }
            return result;
        }
        catch (Throwable thrown)
        {
            // Passes the original exception through unchanged, including the cancel error.
            throw rethrow(thrown);
        }
    }

    public void setOnProgress(TSBProgressEvent value)
    {
        value.fpcDeepCopy(FOnProgress);
    }

    public TSBProgressEvent getOnProgress() {
        TSBProgressEvent result = new TSBProgressEvent();
        FOnProgress.fpcDeepCopy(result);
        return result;
    }


    /**
     * With sourceMaxSize 0, FTotalIn is the rest of the stream from its current position.
     * Otherwise MixedHelpers.clampToRemaining derives it from the position and sourceMaxSize.
     */
    public TElZlibCompressingStream(TElStream sourceStream, int level, int sourceMaxSize)
    {
        super();
        FDataSource = null;
        FSourceStream = sourceStream;
        FRead = 0;
        FWritten = 0;
        FSpool = new byte[0];
        if (sourceMaxSize != 0)
            FTotalIn = MixedHelpers.clampToRemaining(FSourceStream, FSourceStream.getPosition(), sourceMaxSize);
        else
            FTotalIn = FSourceStream.getLength() - FSourceStream.getPosition();
        // Starts at 1, so the reported end exceeds position 0 before any output exists.
        FTotalOut = 1;
        FFinalized = false;
        new TSBProgressEvent().fpcDeepCopy(FOnProgress);
        SBZlib.initializeCompressionEx(FZLibCtx, level, -13);
    }

    public TElZlibCompressingStream(TElASN1DataSource source, int level)
    {
        super();
        FDataSource = source;
        FSourceStream = null;
        FRead = 0;
        FWritten = 0;
        FSpool = new byte[0];
        // The whole data source size is the input to consume; reads start at offset 0.
        FTotalIn = FDataSource.getSize();
        FTotalOut = 1;
        FFinalized = false;
        new TSBProgressEvent().fpcDeepCopy(FOnProgress);
        SBZlib.initializeCompressionEx(FZLibCtx, level, -13);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

}
