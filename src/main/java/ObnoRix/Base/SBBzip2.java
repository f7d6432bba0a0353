/*
 * Wraps a bzip2 stream kept in a context so data can be compressed or decompressed in chunks, with
 * each piece of output handed to a caller-supplied callback along with an opaque parameter. The
 * expected order is: an initialize method creates the stream in ctx.strm, compress or decompress
 * is called for each input block, then the matching finalize method ends and frees the stream.
 * compress and decompress copy the caller's slice into a managed array and point the stream's
 * input at it. They then loop, giving the stream an output buffer as large as the input and
 * copying each filled part into a plain array for the callback. Temporary buffers are freed in
 * finally blocks, so they are released even when a call throws.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public final class SBBzip2
{
  /**
   * Message for the EElBzip2Error thrown when compression setup returns a nonzero code.
   */
  static final String SBzip2InitializationFailed = "Bzip2 initialization failed";

  static final String SCompressionFailed = "Compression failed, error %d";

  static final String SDecompressionFailed = "Decompression failed, error %d";

  /**
   * Feeds size bytes of buf, starting at offset, to the stream in BZ_RUN mode. Output comes out in
   * chunks of at most size bytes. Compressed output can trail the input, so some of it may only
   * appear during finalizeCompression.
   */
  public static final void compress(final TBzip2Context ctx, final byte[] buf, int offset, int size, final TSBBzip2OutputFunc func, TObject param)throws Exception
  {
    int err;
    TSBBzip2OutputFunc func1;
    byte[] buf2 = new byte[0];
    TSBByteArray bufSource;
    TSBByteArray bufDest;
    TSBByteArrayPointer ibuf;
    TSBByteArrayPointer obuf;
    int j;
    func1 = new TSBBzip2OutputFunc();
    // The callback is copied into func1, and only the copy is invoked.
    func.fpcDeepCopy(func1);
    bufSource = new TSBByteArray(size);
    bufDest = new TSBByteArray(size);
    // These pointer objects let the stream move through the arrays by offset instead of indexing
    // the caller's array directly.
    ibuf = new TSBByteArrayPointer(bufSource, "source");
    obuf = new TSBByteArrayPointer(bufDest, "dest");
    try
    {
      // Copy the input into the managed source buffer
      for(j = 0; j <= size - 1; j ++)
        bufSource.setData((byte) (buf[j + offset] & 0xFF & 0xFF), j);
      // Input is set once, before the loop, because the stream consumes it across several passes
      // through avail_in.
      ctx.strm.next_in = ibuf;
      ctx.strm.avail_in = size;
      for(; ; )
      {
        ctx.strm.next_out = obuf;
        // Resetting Offset makes every pass write from index 0 of bufDest, which is where the copy
        // loop below starts reading.
        obuf.Offset = 0;
        ctx.strm.avail_out = size;
        // 0 = BZ_RUN, 1 = BZ_RUN_OK
        err = SBBzlib.bz2_bzCompress(ctx.strm, 0);
        if(err != 1)
        {
          throw new Exception(SBStrUtils.format("Compression failed, error %d", new Object[]{Integer.valueOf(err).toString()}));
        }

        // Bytes produced equal size minus the space left; for example, with size 4096 and
        // avail_out 1000, 3096 bytes are passed on.
        if(size - ctx.strm.avail_out > 0)
        {
          buf2 = (byte[]) system.fpc_setlength_dynarr_generic(buf2, new byte[size - ctx.strm.avail_out], false, true);
          for(j = 0; j < size - ctx.strm.avail_out; j ++)
          {
            buf2[j] = (byte) (bufDest.getData(j) & 0xFF);
          }
          // A false result from the callback stops the loop, even if the stream still holds
          // unconsumed input.
          if (!func1.invoke(buf2, 0, size - ctx.strm.avail_out, param))
          {
            break;
          }
        }
        // Free output space means the stream had nothing more to write for now; a full buffer may
        // mean more is pending, so the loop runs again.
        if(ctx.strm.avail_out != 0)
        {
          break;
        }
      }
    }
    finally
    {
      // freeAndNil takes a one-element array so it can clear the reference, which is then read
      // back.
      Object[] ibufRef = {ibuf};
      SBUtils.freeAndNil(ibufRef);
      ibuf = (TSBByteArrayPointer) ibufRef[0];
      Object[] obufRef = {obuf};
      SBUtils.freeAndNil(obufRef);
      obuf = (TSBByteArrayPointer) obufRef[0];
      Object[] bufSourceRef = {bufSource};
      SBUtils.freeAndNil(bufSourceRef);
      bufSource = (TSBByteArray) bufSourceRef[0];
      Object[] bufDestRef = {bufDest};
      SBUtils.freeAndNil(bufDestRef);
      bufDest = (TSBByteArray) bufDestRef[0];
    }
  }

  /**
   * Works like compress, but with the decompressing call. Because the output buffer is only as
   * large as the input, data that expands needs several passes.
   */
  public static final void decompress(final TBzip2Context ctx, final byte[] buf, int offset, int size, final TSBBzip2OutputFunc func, TObject param)throws Exception
  {
    int err;
    TSBBzip2OutputFunc func1;
    byte[] buf2 = new byte[0];
    TSBByteArray bufSource;
    TSBByteArray bufDest;
    TSBByteArrayPointer ibuf;
    TSBByteArrayPointer obuf;
    int j;
    func1 = new TSBBzip2OutputFunc();
    func.fpcDeepCopy(func1);
    bufSource = new TSBByteArray(size);
    bufDest = new TSBByteArray(size);
    ibuf = new TSBByteArrayPointer(bufSource, "source");
    obuf = new TSBByteArrayPointer(bufDest, "dest");
    try
    {
      // Copy the input into the managed source buffer
      for (j = 0; j <= size - 1; j++)
          bufSource.setData((byte) (buf[j + offset] & 0xFF & 0xFF), j);
      ctx.strm.next_in = ibuf;
      ctx.strm.avail_in = size;
      for(; ; )
      {
        int produced;

        ctx.strm.next_out = obuf;
        obuf.Offset = 0;
        ctx.strm.avail_out = size;
        err = SBBzlib.bz2_bzDecompress(ctx.strm);
        // 1 = BZ_RUN_OK, 4 = BZ_STREAM_END, 0 = BZ_OK
        if(err != 1 && err != 4)
        {
           if(err != 0)
           {
             throw new Exception(SBStrUtils.format("Decompression failed, error %d", new Object[]{Integer.valueOf(err)}));
           }
        }
        produced = size - ctx.strm.avail_out;
        if(produced > 0)
        {
          buf2 = (byte[]) system.fpc_setlength_dynarr_generic(buf2, new byte[size - ctx.strm.avail_out], false, true);
          for(j = 0; j < size - ctx.strm.avail_out; j ++)
          {
            buf2[j] = (byte) (bufDest.getData(j) & 0xFF);
          }
          func1.invoke(buf2, 0, size - ctx.strm.avail_out, param);
        }
        // Stream end stops the loop even when the output buffer was filled completely.
        if(err == 4)
        {
          break;
        }
        if(ctx.strm.avail_out != 0)
        {
          break;
        }
      }
    }
    finally
    {
      Object[] ibufRef = {ibuf};
      SBUtils.freeAndNil(ibufRef);
      ibuf = (TSBByteArrayPointer) ibufRef[0];
      Object[] obufRef = {obuf};
      SBUtils.freeAndNil(obufRef);
      obuf = (TSBByteArrayPointer) obufRef[0];
      Object[] bufSourceRef = {bufSource};
      SBUtils.freeAndNil(bufSourceRef);
      bufSource = (TSBByteArray) bufSourceRef[0];
      Object[] bufDestRef = {bufDest};
      SBUtils.freeAndNil(bufDestRef);
      bufDest = (TSBByteArray) bufDestRef[0];
    }
  }

  /**
   * Drains the rest of a compression stream with BZ_FINISH, using a fixed 0x10000-byte (65536)
   * output buffer. It then ends the stream and sets ctx.strm to null, so the context cannot be
   * used again without initializing it.
   */
  public static final void finalizeCompression(final TBzip2Context ctx, final TSBBzip2OutputFunc func, TObject param)throws Exception
  {
    int err;
    TSBBzip2OutputFunc func1;
    byte[] buf2 = new byte[0];
    TSBByteArray bufDest;
    TSBByteArrayPointer obuf;
    int j;

    func1 = new TSBBzip2OutputFunc();
    func.fpcDeepCopy(func1);
    bufDest = new TSBByteArray(0x10000);
    obuf = new TSBByteArrayPointer(bufDest, "dest");
    try
    {
      // No new input is given; finishing only flushes data the stream already holds.
      ctx.strm.next_in = null;
      ctx.strm.avail_in = 0;
      for(; ; )
      {
        ctx.strm.next_out = obuf;
        obuf.Offset = 0;
        ctx.strm.avail_out = 0x10000;
        // 2 = BZ_FINISH; 4 = BZ_STREAM_END, 3 = BZ_FINISH_OK
        err = SBBzlib.bz2_bzCompress(ctx.strm, 2);
        if(err != 4 && err != 3)
        {
          throw new Exception(SBStrUtils.format("Compression failed, error %d", new Object[]{Integer.valueOf(err).toString()}));
        }
        // For example, if avail_out is 65000 after a call, 536 bytes go to the callback, and the
        // later check exits the loop.
        if(0x10000 - ctx.strm.avail_out > 0)
        {
          buf2 = (byte[]) system.fpc_setlength_dynarr_generic(buf2, new byte[0x10000 - ctx.strm.avail_out], false, true);
          for(j = 0; j < 0x10000 - ctx.strm.avail_out; j++)
          {
            buf2[j] = (byte) (bufDest.getData(j) & 0xFF);
          }
          if (!func1.invoke(buf2, 0, 0 + (0x10000 - ctx.strm.avail_out), param))
          {
            break;
          }
        }
        if (ctx.strm.avail_out != 0)
            break;
      }
      // Ending and freeing come after the loop and inside the try block, so an exception thrown
      // during draining leaves ctx.strm in place.
      SBBzlib.bz2_bzCompressEnd(ctx.strm);
      Object[] strmRef = {ctx.strm};
      SBUtils.freeAndNil(strmRef);
      ctx.strm = (bz_stream) strmRef[0];
    }
    finally
    {
      Object[] obufRef = {obuf};
      SBUtils.freeAndNil(obufRef);
      obuf = (TSBByteArrayPointer) obufRef[0];
      Object[] bufDestRef = {bufDest};
      SBUtils.freeAndNil(bufDestRef);
      bufDest = (TSBByteArray) bufDestRef[0];
    }
  }

  /**
   * Ends a decompression stream and frees ctx.strm without sending any output to the callback.
   */
  public static final void finalizeDecompression(final TBzip2Context ctx, final TSBBzip2OutputFunc func, TObject param)
  {
    func.fpcDeepCopy(new TSBBzip2OutputFunc());
    SBBzlib.bz2_bzDecompressEnd(ctx.strm);
    Object[] strmRef = {ctx.strm};
    SBUtils.freeAndNil(strmRef);
    ctx.strm = (bz_stream) strmRef[0];
  }

  /**
   * Puts a new stream in ctx.strm and passes blockSize, verbose and workFactor straight through;
   * any nonzero init result throws.
   */
  public static final void initializeCompression(final TBzip2Context ctx, int blockSize, int verbose, int workFactor)throws EElBzip2Error
  {
    int err;

    ctx.strm = new bz_stream();
    err = SBBzlib.bz2_bzCompressInit(ctx.strm, blockSize, verbose, workFactor);
    if((err) != (0))
      throw new EElBzip2Error(SBzip2InitializationFailed);
  }

  /**
   * Puts a new stream in ctx.strm for decompression, passing verbose and small straight through.
   */
  public static final void initializeDecompression(final TBzip2Context ctx, int verbose, boolean small)
  {
    ctx.strm = new bz_stream();
    SBBzlib.bz2_bzDecompressInit(ctx.strm, verbose, small);
  }

}
