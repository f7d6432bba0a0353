/*
 * Decompresses data on demand as the caller reads. Input comes either from a TElStream or from the
 * compressed content parts of a TElPKCS7CompressedData, walked in order with a per-part offset.
 * Each chunk goes to SBZlib.decompressEx, which delivers output through the zLibOutput callback
 * into the FSpool queue. The caller's buffer is filled from that queue. When input runs out, the
 * decompressor is finalized and FFinalized is set, after which reads only drain the spool; seek
 * reports only the position and an estimated length.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

class TElZlibDecompressingStream extends TElStream
{
    TZlibContext FZLibCtx = new TZlibContext();
    /**
     * Used only when FSourceStream is null.
     */
    TElPKCS7CompressedData FSourceData;
    TElStream FSourceStream;

    long FRead;

    long FWritten;

    byte[] FSpool;

    long FTotalIn;

    long FTotalOut;

    boolean FFinalized;

    protected TSBProgressEvent FOnProgress = new TSBProgressEvent();

    /**
     * Bytes already read from the current content part, used as the read offset within that part.
     */
    long FCurrentContentPartRead;

    /**
     * Index of the content part being read; it equals the part count once all parts are exhausted.
     */
    int FCurrentContentPart;

    static
    {
        fpc_init_typed_consts_helper();
    }

    public TElZlibDecompressingStream()
    {
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    /**
     * Output callback for decompressEx: it appends each produced chunk to the spool and always
     * returns true.
     */
    public final boolean zLibOutput(final byte[] buffer, final int count, TObject userData)
    {
        boolean result = false;
        writeToSpool(buffer,0,count);
        result = true;
        return result;
    }

    public final int readFromSpool(byte[] buffer, int offset, int count)
    {
        int result = 0;
        result = (int) SBUtils.min(count, (FSpool != null ? FSpool.length : 0));
        SBUtils.sbMove(FSpool, 0, buffer, offset, result);
        SBUtils.sbMove(FSpool, result, FSpool, 0, (FSpool != null ? FSpool.length : 0)- result);
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool,
                new byte[(FSpool != null ? FSpool.length : 0) - result], false, true);
        return result;
    }

    public final void writeToSpool(byte[] buffer, int offset, int count)
    {
        int offs = 0;
        offs = (FSpool != null ? FSpool.length : 0);
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[offs + count], false, true);
        SBUtils.sbMove(buffer, offset, FSpool, offs, count);
    }



    @Override
    public void Destroy()
    {
        // Finalizes the decompressor only if read did not already do so at end of input.
        if( !FFinalized)
            SBZlib.finalizeDecompressionEx(FZLibCtx);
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
            int result = 0;
            int curRead;
            int bytesRead = 0;
            TSBBoolean cancel = new TSBBoolean();
            byte[] inBuf = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[32768], false, true);
            try
            {
                // Spooled output left from earlier calls is served first.
                bytesRead = readFromSpool(buffer, offset, count);
                offset = offset + bytesRead;
                count = count - bytesRead;
                result = result + bytesRead;
                FWritten = FWritten + bytesRead;
                while (count > 0)
                {
                    if ( !FFinalized) {
                        if (FSourceStream == null)
                        {
                            // Moves to the next part once the current one has been read up to its
                            // size, resetting the per-part offset.
                            if (FCurrentContentPart < FSourceData.getCompressedContentPartCount()
                                    && FSourceData.getCompressedContentPart(FCurrentContentPart).getSize() <= FCurrentContentPartRead)
                            {
                                FCurrentContentPart++;
                                FCurrentContentPartRead = 0;
                            }
                            // With every part consumed, curRead 0 marks end of input.
                            if (FSourceData.getCompressedContentPartCount() <= FCurrentContentPart)
                                curRead = 0;
                            else
                            {
                                // The part is read at its own offset, while the request is capped
                                // by the total bytes remaining, FTotalIn - FRead.
                                curRead = TSBInteger.assign(FSourceData.getCompressedContentPart(FCurrentContentPart).read(inBuf, 0,
                                        (int) SBUtils.min((inBuf != null ? inBuf.length : 0), FTotalIn - FRead), FCurrentContentPartRead));
                                FCurrentContentPartRead = FCurrentContentPartRead + curRead;
                            }
                        }
                        else
                            curRead = FSourceStream.read(inBuf, 0, (int) SBUtils.min((inBuf != null ? inBuf.length : 0), FTotalIn - FRead));
                        FRead = FRead + curRead;
                        TSBBoolean.assign(false).fpcDeepCopy(cancel);
                        // End of input finalizes the decompressor. Any output it yields reaches
                        // the spool only through earlier zLibOutput calls.
                        if (curRead <= 0)
                        {
                            SBZlib.finalizeDecompressionEx(FZLibCtx);
                            FFinalized = true;
                        }
                        else
                            SBZlib.decompressEx(FZLibCtx, inBuf, curRead, new TSBZLibOutputFunc(this, "zLibOutput", new Class[] { byte[].class,int.class,TObject.class }), null);
                        // Unlike the compressing stream, progress is reported after decompression,
                        // including the final round.
                        if (FOnProgress.method.code != null)
                            FOnProgress.invoke(this, FTotalIn, FRead, cancel);
                        if (TSBBoolean.assign(cancel))
                            throw new EElMessageError(8213, "Cancelled by user");
                    }
                    curRead = (int) SBUtils.min((FSpool != null ? FSpool.length : 0), count);
                    // Passing count is equivalent to passing curRead, because readFromSpool itself
                    // caps the copy at the spool length.
                    readFromSpool(buffer, offset, count);
                    offset = offset + curRead;
                    FWritten = FWritten + curRead;
                    result = result + curRead;
                    count = count - curRead;
                    // The estimate is one more than known output until finalized, so the reported
                    // end stays past the position.
                    if ( !FFinalized)
                        FTotalOut = FWritten + (FSpool != null ? FSpool.length : 0) + 1;
                    else
                        FTotalOut = FWritten;
                    if (FFinalized && (FSpool != null ? FSpool.length : 0) == 0)
                        break;
                }
            } finally {
                byte[][] tempVar = new byte[1][];
                system.fpc_initialize_array_dynarr(tempVar, 0);
                tempVar[0] = inBuf;
                SBUtils.releaseArray(tempVar);
            }
            return result;
        }
        catch (Throwable thrown)
        {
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
     * FTotalIn is the rest of the stream from its position, or is derived by
     * MixedHelpers.clampToRemaining when sourceMaxSize is non-zero.
     */
    public TElZlibDecompressingStream(TElStream sourceStream, int sourceMaxSize)
    {
        super();
        FSourceData = null;
        FSourceStream = sourceStream;
        FRead = 0;
        FWritten = 0;
        FSpool = new byte[0];
        if (sourceMaxSize != 0)
            FTotalIn = MixedHelpers.clampToRemaining(FSourceStream, FSourceStream.getPosition(), sourceMaxSize);
        else
            FTotalIn = FSourceStream.getLength() - FSourceStream.getPosition();
        FTotalOut = 1;
        FFinalized = false;
        new TSBProgressEvent().fpcDeepCopy(FOnProgress);
        SBZlib.initializeDecompressionEx(FZLibCtx, true);
    }

    public TElZlibDecompressingStream(TElPKCS7CompressedData data)
    {
        super();
        FSourceData = data;
        FCurrentContentPart = 0;
        FSourceStream = null;
        FRead = 0;
        FCurrentContentPartRead = 0;
        FWritten = 0;
        FSpool = new byte[0];
        FTotalIn = 0;
        // The input size is the sum of all content part sizes; with no parts it stays 0.
        for (int i = 0, stop_ = FSourceData.getCompressedContentPartCount() - 1; i <= stop_; i++)
            FTotalIn = FTotalIn + FSourceData.getCompressedContentPart(i).getSize();
        FTotalOut = 1;
        FFinalized = false;
        new TSBProgressEvent().fpcDeepCopy(FOnProgress);
        SBZlib.initializeDecompressionEx(FZLibCtx, true);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

}
