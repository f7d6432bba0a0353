/*
 * Wraps a readable source stream with a read-ahead buffer, so that many small reads become few
 * large reads on the source. FDataInCache and FNextDataInCache mark the filled part of FCache and
 * the next unread byte. read, seek, setCacheSize and setStream keep the logical position equal to
 * the source position minus the unread cached bytes.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

/** Forms a layer between the source stream and the consumer. The source stream must support reading.
 *
 */
public class TElReadCachingStream extends TElStream 
{
  /** The stream to read from */
  protected TElStream FStream = null;
  /** The cache itself.
   *
   */
  protected byte[] FCache = null;
  /** The size of cache.
   *
   */
  protected int FCacheSize;
  /** Number of bytes currently held in the cache.
   *
   */
  protected int FDataInCache;
  /** Current position in cache.
   *
   */
  protected int FNextDataInCache;

  public int getCacheSize()
    { return FCacheSize; }
  public TElStream getStream()
    { return FStream; }
  
  public int read(byte[] buffer, int index, int count)
  {
    int result = 0;
    int needed;
    int gotFromCache;
    
    if (FStream == null)
      throw new EObnoRixError("Stream is not assigned");
    // Fast path: the request is served entirely from the unread cached bytes.
    if (FDataInCache - FNextDataInCache >= count)
    {
      SBUtils.sbMove(FCache, FNextDataInCache, buffer, index, count);
      FNextDataInCache += count;
      result = count;
    }
    else
    {
      // Any leftover cached bytes are copied first, and index and count are advanced past them.
      if (FDataInCache <= FNextDataInCache)
        gotFromCache = 0;
      else
      {
        SBUtils.sbMove(FCache, FNextDataInCache, buffer, index, FDataInCache - FNextDataInCache);
        gotFromCache = FDataInCache - FNextDataInCache;
        index += gotFromCache;
        count -= gotFromCache;
      }
      // If the rest fits in the cache, one read of FCacheSize refills it and part is handed out.
      // With 10 unread bytes and a request of 100, 10 come from the old cache and 90 from the
      // refill. Larger requests bypass the cache and read straight into the caller's buffer.
      if (FCacheSize >= count)
      {
        FDataInCache = FStream.read(FCache, 0, FCacheSize);
        // A short source read limits what can be returned, so the result may be below the
        // requested count.
        if (FDataInCache < count)
          needed = FDataInCache;
        else
          needed = count;
        SBUtils.sbMove(FCache, 0, buffer, index, needed);
        FNextDataInCache = needed;
        result = needed + gotFromCache;
      }
      else
      {
        result = FStream.read(buffer, index, count) + gotFromCache;
        FDataInCache = 0;
        FNextDataInCache = 0;
      }
    }
    return result;
  }
  
  public void write(byte[] buffer, int index, int count) 
  {
  }
  
  public long seek(long offset, TSBSeekOrigin origin)
  {
    long result = 0;
    
    if (FStream == null)
      throw new EObnoRixError("Stream is not assigned");
    // Absolute and end-relative seeks go straight to the source and drop the cache.
    if (origin.fpcOrdinal() != 1/*soFromCurrent*/)
    {
      result = FStream.seek(offset, origin);
      FDataInCache = 0;
      FNextDataInCache = 0;
    }
    else
    {
      // A relative seek that stays inside the cached bytes only moves the pointer. With the source
      // at 1000, 500 bytes cached and 200 consumed, the logical position is 700; seeking +100 sets
      // the pointer to 300 and returns 1000 - 200 = 800.
      if ((offset < 0) && (FNextDataInCache + offset >= 0))
      {
        FNextDataInCache += (int)offset;
        result = FStream.getPosition() - (FDataInCache - FNextDataInCache);
      }
      else if ((offset >= 0) && (FNextDataInCache + offset < FDataInCache))
      {
        FNextDataInCache += (int)offset;
        result = FStream.getPosition() - (FDataInCache - FNextDataInCache);
      }
      else
      {
        // the source stream is ahead of this one by the cached bytes not yet read
        result = FStream.seek(offset - (FDataInCache - FNextDataInCache), origin);
        FNextDataInCache = 0;         
        FDataInCache = 0;          
      }
    }
    return result;
  }
  
  final public void setCacheSize(int value)
  {
    // step the source stream back over the cached bytes not yet consumed
    if (FDataInCache - FNextDataInCache > 0)
      FStream.seek(-(FDataInCache - FNextDataInCache), TSBSeekOrigin.soFromCurrent);
    // The cache is emptied after the rewind, so the next read refills it from the source.
    FCache = (byte[])system.fpc_setlength_dynarr_generic(FCache, new byte[value], false, true);
    FCacheSize = value;
    FDataInCache = 0;
    FNextDataInCache = 0;
  }
  
  final public void setStream(TElStream value)
  {
    FStream = value;
    FDataInCache = 0;
    FNextDataInCache = 0;
  }

  static 
  {
    fpc_init_typed_consts_helper();
  }

  public TElReadCachingStream()
  {
    super();
    FCache = (byte[])system.fpc_setlength_dynarr_generic(FCache, new byte[131072], false, true);
    FCacheSize = 131072;
    this.FDataInCache = 0;
    this.FNextDataInCache = 0;
  }
  
  public void Destroy()
  {
    byte[][] FCacheRef = new byte[][] {FCache};
    SBUtils.releaseArray(FCacheRef);
    FCache = FCacheRef[0];
    FStream = null;
    super.Destroy();
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

}
