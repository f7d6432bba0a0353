/*
 * Buffers writes in a byte array and passes them to an underlying stream in blocks, so many small
 * writes become fewer large ones. Bytes stay in the cache until it fills, until flush or seek is
 * called, or until Destroy runs; read always returns 0. The target stream must be set with
 * setStream before any write, flush or seek.
 */
package ObnoRix.Base;

public class TElWriteCachingStream extends TElStream
{
    protected TElStream FStream;
    protected byte[] FCache;
    protected int FCacheSize;
    /**
     * Count of buffered bytes not yet written, kept between 0 and FCacheSize inclusive.
     */
    protected int FDataInCache;

    public final void flush()
    {
        if (FStream == null)
        {
            throw new EObnoRixError("Stream is not assigned");
        }
        
        if (FDataInCache > 0)
        {
            // Only the filled prefix of the cache is written, and the count resets so the same
            // bytes are not sent twice.
            FStream.write(FCache, 0, FDataInCache);
            FDataInCache = 0;
        }
    }

    public int getCacheSize()
    {
        return FCacheSize;
    }

    public TElStream getStream()
    {
        return FStream;
    }

    // the stream is write-only, nothing is ever read
    @Override
    public int read(byte[] buffer, int offset, int count)
    {
        return 0;
    }

    @Override
    public long seek(long offset, TSBSeekOrigin origin)
    {
        if (FStream == null)
        {
            throw new EObnoRixError("Stream is not assigned");
        }
        
        // Pending bytes go out first so they land at the old position before the target moves.
        flush();
        return FStream.seek(offset, origin);
    }

    public final void setCacheSize(int value)
    {
        // Buffered bytes are flushed before the array is replaced, or they would be lost. Because
        // flush throws when no stream is assigned, so does this call.
        flush();
        FCache = new byte[value];
        FCacheSize = value;
        FDataInCache = 0;
    }

    public final void setStream(TElStream value)
    {
        FStream = value;
        // Any buffered count is dropped without writing, so call flush before switching streams to
        // keep pending bytes.
        FDataInCache = 0;
    }

    @Override
    public void write(byte[] buffer, int offset, int count)
    {
        // An exact fit also takes this path. Example with cache 10, 6 buffered and a write of 7:
        // the 4 free bytes fill the cache, all 10 are written, and the remaining 3 go to the cache
        // start. With a write of 25 instead, the 21 left after filling exceed 10 and are written
        // directly, leaving the cache empty.
        if ((FCacheSize - FDataInCache) <= count)
        {
            // flush cache
            int t = FCacheSize - FDataInCache;
            SBUtils.sbMove(buffer, offset, FCache, FDataInCache, t);
            FStream.write(FCache, 0, FCacheSize);
            offset += t;
            count -= t;

            // if the rest does not fit into the cache, write directly
            if (FCacheSize < count)
            {
                FStream.write(buffer, offset, count);
                FDataInCache = 0;
            }
            else
            {
                // otherwise, write into cache
                SBUtils.sbMove(buffer, offset, FCache, 0, count);
                FDataInCache = count;
            }
        }
        else
        // the data fits into the cache
        {
            SBUtils.sbMove(buffer, offset, FCache, FDataInCache, count);
            FDataInCache += count;
        }
    }

    @Override
    public void Destroy()
    {
        if (FStream != null)
        {
            flush();
        }

        // The array is passed in a one-element holder and FCache is read back from it, so whatever
        // releaseArray leaves there becomes the field.
        byte[][] cache = new byte[][] { FCache };
        SBUtils.releaseArray(cache);
        FCache = cache[0];
        FStream = null;
        super.Destroy();
    }

    public TElWriteCachingStream()
    {
        super();

        // The default cache is 128 KiB (131072 bytes).
        int defaultCacheSize = 128 * 1024;
        FCache = new byte[defaultCacheSize];
        FCacheSize = defaultCacheSize;
        FDataInCache = 0;
    }
}
