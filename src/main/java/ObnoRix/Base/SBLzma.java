/*
 * Wraps an LZMA encoder and decoder behind a shared TLzmaContext so callers can compress and
 * decompress through plain read, write and progress callbacks. Compression runs in three steps.
 * initializeCompression turns the callbacks into stream objects and builds a header of two marker
 * bytes, a little-endian properties size and the encoder properties. compress writes that header
 * and encodes, then finalizeCompression runs. Decompression runs initializeDecompression, then
 * decompress once per input buffer, with the first call parsing the header and building the
 * decoder, then finalizeDecompression, which clears the state so a later stream starts afresh.
 * Nonzero status codes become exceptions in compress and decompress.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

final public class SBLzma {

  // FPC CONST
  static final int IN_BUF_SIZE   = 65536;
  /**
   * Size of the decode output buffer; decode2 hands at most this many bytes to the output callback
   * per call.
   */
  static final int OUT_BUF_SIZE  = 262144;
  /**
   * Bytes of header that come before the encoder properties: the two marker bytes plus the
   * two-byte properties size.
   */
  static final byte ZIP_HEADER_SIZE = 4;
  static final byte LZMA_HEADER_SIZE_OFFSET = 2;
  /**
   * Capacity of the header and properties buffers; the first decode2 call copies this many bytes
   * from the input, so the first input buffer must hold at least 12 bytes.
   */
  static public final byte LZMA_PROPS_BUFFER_SIZE = 12;

  // FPC RESOURCESTR
  static final String SCompressionFailed   = "Compression failed, error returned [%d]";
  static final String SDecompressionFailed = "Decompression failed, error returned [%d]";

  static public final void compress(TLzmaContext ctx/*TLzmaContext* */) throws Exception
  {
    ISeqOutStream s = ctx.outStream;
    // The header from encodeInit goes out first; fileOutStream_Write reports the full size back,
    // so with that stream this check passes.
    int res = s.Write.invoke(s, ctx.header, ctx.headerSize);
    if (res == ctx.headerSize)
      res = SBLzmaEnc.lzmaEnc_Encode(ctx.enc, ctx.outStream, ctx.inStream, ctx.progress, ctx.alloc, ctx.alloc);
    else
      res = 9; // write error

    if (res != 0)
      throw new Exception(SBStrUtils.format(SCompressionFailed, new Object [] { Integer.valueOf(res).toString() }));
  }
  /**
   * Progress hook bound by fileProgress_CreateVTable; reports bytes read so far against the total
   * stored by initializeCompression, and returns 10 when the callback sets its flag.
   */
  static public final int compressionProgress(Object localCB, long inSize, long outSize)
  {
    int result = 0;
    TSBBoolean token = new TSBBoolean();
    TElFileCompressProgress cb = (TElFileCompressProgress)localCB;
    cb.progress.invoke(inSize, cb.unpackedSize, token);

    // the callback asked to stop
    if (TSBBoolean.assign(token))
      result = 10;
    return result;
  }

  /**
   * Decodes one input buffer, keeping decoder state in ctx so a stream can arrive over several
   * calls; only the first call skips the header, and later calls start at offset 0. Returns 0 on
   * success, 1 on a data error, or the decoder's own code.
   */
  static public final int decode2(TLzmaContext ctx, byte[] inBuf, int inSize, TSBLzmaOutputFunc output)
  {
    int offset, res = 0;
    TSBLong inPos = new TSBLong();
    TSBLong outPos = new TSBLong();
    TSBLzmaOutputFunc token; /* var */
    TSBLzmaOutputFunc tmpVar = new TSBLzmaOutputFunc();
    output.fpcDeepCopy(tmpVar);
    token = tmpVar;
    TSBLzmaFinishMode finishMode = TSBLzmaFinishMode.LZMA_FINISH_ANY;
    TSBLzmaStatus[] status = { TSBLzmaStatus.LZMA_STATUS_NOT_SPECIFIED };
    boolean finishDecoding;

    offset = 0;
    if (!ctx.decodeInitialized)
    {
      res = decodeInit(ctx, inBuf);
      if (res != 0)
        return res;
      // -1 means the unpacked size is unknown
      if (ctx.unpackedSize == -1L)
        ctx.thereIsSize = false;
      else
        ctx.thereIsSize = true;
      SBLzmaDec.lzmaDec_Init(ctx.state);
      // The size byte is masked to stay unsigned; for example 5 property bytes put 5 in header[2],
      // so decoding starts at 4 + 5 = 9.
      offset += ZIP_HEADER_SIZE + (ctx.header[LZMA_HEADER_SIZE_OFFSET] & 0xFF); //to skip the header
      if ((inSize < 0) || (offset > inSize) || (inSize > inBuf.length))
        return 1; // data error
      ctx.OutBuffer = (byte[])system.fpc_setlength_dynarr_generic(ctx.OutBuffer, new byte[OUT_BUF_SIZE], false, true);
      ctx.decodeInitialized = true;
    }
    finishDecoding = false;

    while (inSize != offset)
    {
      // Offer all unconsumed input and the whole output buffer; the decoder replaces both with the
      // amounts it actually consumed and produced.
      inPos.value = ((long)inSize & 0xFFFFFFFFL) - ((long)offset & 0xFFFFFFFFL);
      outPos.value = ((long)OUT_BUF_SIZE & 0xFFFFFFFFL) - ((long)0 & 0xFFFFFFFFL);
      finishMode = TSBLzmaFinishMode.LZMA_FINISH_ANY;
      // When fewer bytes remain than the buffer holds, cap output there and demand the stream end;
      // for example 1000 bytes left gives outPos 1000 with LZMA_FINISH_END.
      if (ctx.thereIsSize)
        if (TSBLong.greater(outPos, ctx.unpackedSize))
        {
          TSBLong.assign((long)ctx.unpackedSize & 0xFFFFFFFFL).fpcDeepCopy(outPos);
          finishMode = TSBLzmaFinishMode.LZMA_FINISH_END;
        }
      res = SBLzmaDec.lzmaDec_DecodeToBuf(ctx.state, ctx.OutBuffer, 0, outPos, inBuf, offset, inPos, finishMode, status);
      offset += (int)inPos.value;
      // With an unknown size, unpackedSize starts at -1 and keeps falling, but only the known-size
      // path reads it afterwards.
      ctx.unpackedSize -= outPos.value;
      if (res != 0)
        break;

      // A pass that neither consumes nor produces would loop forever; it counts as success only
      // for an unknown-size stream whose status ordinal is 1.
      if ((inPos.value == 0) && (outPos.value == 0))
      {
        res = 1; // data error
        if (!ctx.thereIsSize)
          if (status[0].fpcOrdinal() == 1)
          {
            res = 0;
          }
        break;
      }
      token.invoke(ctx.OutBuffer, 0, (int)outPos.value);
      if (ctx.thereIsSize)
      {
        // Known-size streams stop once the promised byte count is out, even if input remains.
        finishDecoding = ctx.unpackedSize == 0;
        if (finishDecoding)
        {
          res = 0;
          break;
        }
      }
    } //while

    return res;
  } // decode2

  /**
   * Copies the first 12 input bytes as the header and the 8 bytes after the 4-byte prefix as
   * properties.
   */
  static public final int decodeInit(TLzmaContext ctx, byte[] inBuf)
  {

    byte[] props;
    int result;

    props = new byte[0];

      ctx.header = (byte[])system.fpc_setlength_dynarr_generic(ctx.header, new byte[LZMA_PROPS_BUFFER_SIZE], false, true);
      ctx.state = new TElLzmaDec();
      SBLzmaDec.lzmaDec_Construct((TElLzmaDec)ctx.state);

      props = (byte[])system.fpc_setlength_dynarr_generic(props, new byte[LZMA_PROPS_BUFFER_SIZE], false, true);
      SBUtils.sbMove(inBuf, 0, ctx.header, 0, LZMA_PROPS_BUFFER_SIZE);
      SBUtils.sbMove(inBuf, ZIP_HEADER_SIZE, props, 0, LZMA_PROPS_BUFFER_SIZE - ZIP_HEADER_SIZE);
      // The decoder is sized from 5 property bytes whatever the header's size field says.
      result = SBLzmaDec.lzmaDec_Allocate((TElLzmaDec)ctx.state, props, 5, ctx.alloc);
      byte[][] propsRef = new byte[][] { props };
      SBUtils.releaseArray(propsRef);

    return result;

  }

  static public final void decompress(TLzmaContext ctx, byte[] inBuf, int inBufLen, TSBLzmaOutputFunc output) throws Exception
  {
    int res = 0;

    TSBLzmaOutputFunc tmpVar = new TSBLzmaOutputFunc();
    output.fpcDeepCopy(tmpVar);
    res = decode2(ctx, inBuf, inBufLen, tmpVar);
    if (res != 0)
      throw new Exception(SBStrUtils.format(SDecompressionFailed, new Object [] { Integer.valueOf(res).toString() }));

  }

  /**
   * Binds the stream's Write slot to fileOutStream_Write by reflection and stores the caller's
   * callback for it to call.
   */
  static public final void fileOutStream_CreateVTable(TElFileOutStream p, TSBLzmaOutputFunc FileWrite)  throws ClassNotFoundException
  {
    TSBLzmaOutputFunc tmpVar = new TSBLzmaOutputFunc();
    FileWrite.fpcDeepCopy(tmpVar);
    FileWrite = tmpVar;
    p.Write = new TWrite(SBLzma.class, "fileOutStream_Write", new Class [] {Object.class, Class.forName("[B"), Integer.TYPE});
    FileWrite.fpcDeepCopy(p.FileWrite);
  }

  /**
   * Forwards the buffer from index 0 and always reports size bytes written, whatever the callback
   * did.
   */
  static public final int fileOutStream_Write(Object localP, byte[] inBuf, int size)
  {
    TElFileOutStream p = (TElFileOutStream)localP;
    p.FileWrite.invoke(inBuf,0,size);
    return size;
  }

  static public final void fileProgress_CreateVTable(TElFileCompressProgress p, TSBLzmaProgressFunc Progress)
  {
    TSBLzmaProgressFunc tmpVar = new TSBLzmaProgressFunc();
    Progress.fpcDeepCopy(tmpVar);
    Progress = tmpVar;
    p.Progress = new TProgress(SBLzma.class, "compressionProgress", new Class [] {Object.class, Long.TYPE, Long.TYPE});
    Progress.fpcDeepCopy(p.progress);
  }

  /**
   * Binds the stream's Read slot to fileSeqInStream_Read by reflection and stores the caller's
   * callback for it to call.
   */
  static public final void fileSeqInStream_CreateVTable(TElFileSeqInStream p, TSBLzmaInputFunc FileRead)  throws ClassNotFoundException
  {
    TSBLzmaInputFunc tmpVar = new TSBLzmaInputFunc();
    FileRead.fpcDeepCopy(tmpVar);
    FileRead = tmpVar;
    p.Read = new TRead(SBLzma.class, "fileSeqInStream_Read", new Class [] {Object.class, Class.forName("[B"), Integer.TYPE, TSBLong.class});
    FileRead.fpcDeepCopy(p.FileRead);
  }

  static public final int fileSeqInStream_Read(Object localP, byte[] buf, int offset, TSBLong size /*var*/)
  {
    int result;
    TElFileSeqInStream p = (TElFileSeqInStream)localP;
    int longRead = p.FileRead.invoke(buf, offset, (int)size.value);

    // A negative count from the callback becomes read error 8 with size 0; otherwise size becomes
    // the count read.
    size.value = 0;
    if (longRead < 0)
      result = 8; // read error
    else
    {
      size.value = longRead;
      result = 0;
    }
    return result;
  }

  /**
   * Frees the encoder, so it belongs after compress has returned.
   */
  static public final void finalizeCompression(TLzmaContext ctx/*TLzmaContext* */) throws Exception
  {

    SBThreading.sleep(100);
    SBLzmaEnc.lzmaEnc_Destroy(ctx.enc, ctx.alloc, ctx.alloc);
  }
  static public final void finalizeDecompression(TLzmaContext ctx/*TLzmaContext* */)
  {
    SBLzmaDec.lzmaDec_Free(ctx.state, ctx.alloc);
    // releaseArray works through a one-slot array so the released reference can be written back
    // into ctx.OutBuffer.
    byte[][] bufRef = new byte[][] { ctx.OutBuffer };
    SBUtils.releaseArray(bufRef);
    ctx.OutBuffer = bufRef[0];
    // Clearing the flag makes the next decode2 call parse a fresh header and rebuild the decoder.
    ctx.decodeInitialized = false;
  }

  static public final int encodeInit(TLzmaContext ctx)
  {
    TSBLong s1;
    byte[] props;
    int result;

    s1 = new TSBLong();
    props = new byte[0];

    // 2 is returned when the encoder cannot be created.
    result = 2;
    ctx.enc = SBLzmaEnc.lzmaEnc_Create(ctx.alloc);

    if (ctx.enc != null)
    {
      ctx.header = (byte[])system.fpc_setlength_dynarr_generic(ctx.header, new byte[LZMA_PROPS_BUFFER_SIZE], false, true);
      ctx.props = new TElLzmaEncProps();
      SBLzmaEnc.lzmaEncProps_Init((TElLzmaEncProps)ctx.props);
      ((TElLzmaEncProps)ctx.props).level = ctx.level;
      SBLzmaEnc.lzmaEnc_SetProps(ctx.enc, (TElLzmaEncProps)ctx.props);

      // headerSize first carries the buffer capacity into lzmaEnc_WriteProperties, which replaces
      // it with the count written.
      ctx.headerSize = LZMA_PROPS_BUFFER_SIZE;
      props = (byte[])system.fpc_setlength_dynarr_generic(props, new byte[LZMA_PROPS_BUFFER_SIZE], false, true);
      s1.value = ctx.headerSize & 0xFFFFFFFFL;
      result = SBLzmaEnc.lzmaEnc_WriteProperties(ctx.enc, props, s1);
      ctx.headerSize = (int)s1.value;
      // Properties go after the 4-byte prefix, matching where decodeInit reads them.
      SBUtils.sbMove(props, 0, ctx.header, ZIP_HEADER_SIZE, ctx.headerSize);
      byte[][] propsRef = new byte[][] { props };
      SBUtils.releaseArray(propsRef);

      if (result == 0)
      {
        // header: two marker bytes, then the properties size (little endian)
        ctx.header[0] = 15;
        ctx.header[1] = 10;
        // For example headerSize 5 stores bytes 5 and 0, then grows to 9, the count compress
        // writes and decode2 skips.
        ctx.header[LZMA_HEADER_SIZE_OFFSET] = (byte)(ctx.headerSize & 0xFF);
        ctx.header[LZMA_HEADER_SIZE_OFFSET + 1] = (byte)((ctx.headerSize >>> 8) & 0xFF);
        ctx.headerSize += ZIP_HEADER_SIZE;
      }
    }
    return result;
  }

  static public final void initializeCompression(TLzmaContext ctx, int inLevel, long inUnpSize, TSBLzmaOutputFunc output, TSBLzmaInputFunc input, TSBLzmaProgressFunc progress)
  throws ClassNotFoundException
  {
    TSBLzmaOutputFunc tmpVar = new TSBLzmaOutputFunc();
    output.fpcDeepCopy(tmpVar);
    output = tmpVar;
    TSBLzmaInputFunc tmpVar2 = new TSBLzmaInputFunc();
    input.fpcDeepCopy(tmpVar2);
    input = tmpVar2;
    TSBLzmaProgressFunc tmpVar3 = new TSBLzmaProgressFunc();
    progress.fpcDeepCopy(tmpVar3);
    progress = tmpVar3;
    if (ctx.alloc == null)
      ctx.alloc = SBLzmaCommon.g_Alloc;
    // Levels outside 1 to 9, including 0, fall back to 5.
    ctx.level = ((inLevel < 1) || (inLevel > 9)) ? 5 : inLevel;
    ctx.inStream = new TElFileSeqInStream();
    ctx.outStream = new TElFileOutStream();
    ctx.progress = new TElFileCompressProgress();
    fileSeqInStream_CreateVTable((TElFileSeqInStream)ctx.inStream, input);
    fileOutStream_CreateVTable((TElFileOutStream)ctx.outStream, output);
    fileProgress_CreateVTable((TElFileCompressProgress)ctx.progress, progress);
    ((TElFileCompressProgress)ctx.progress).unpackedSize = inUnpSize;
    encodeInit(ctx);
  }
  static public final void initializeDecompression(TLzmaContext ctx/*TLzmaContext* */, long inUnpSize)
  {
    if (ctx.alloc == null)
      ctx.alloc = SBLzmaCommon.g_Alloc;
    // -1 marks an unknown size; decode2 then ends on decoder status rather than a byte count.
    ctx.unpackedSize = inUnpSize;
  }
}
