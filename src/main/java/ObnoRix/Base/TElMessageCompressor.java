/*
 * Produces PKCS#7 compressed-data messages from a byte array or a stream. The buffer path
 * compresses the input in memory through compressContent. That method keeps the last input and its
 * compressed bytes in shared fields, so a repeat call with identical bytes skips recompression.
 * The result is then embedded in a TElPKCS7Message and saved to the output buffer. The stream path
 * instead wraps the source in a zlib compressing stream, which the message reads from while it
 * saves. Both paths copy the content type, fragment size and undefined-size flag into the message
 * before saving.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElMessageCompressor extends TElMessageProcessor
{
    /**
     * Level passed both to compressContent and to the zlib compressing stream; defaults to 6.
     */
    int FCompressionLevel = 6;

    /**
     * Fragment size copied into the compressed-data part of every message built here; defaults to
     * 65536.
     */
    int FFragmentSize = 65536;

    byte[] FContentType = SBUtils.emptyArray();

    boolean FUseUndefSize = true;

    /**
     * Copy of the last input given to compressContent, compared byte by byte on the next call to
     * decide whether FCompressedContent can be reused.
     */
    byte[] FContentToCompress = new byte[0];

    /**
     * Result of the last compressContent call, trimmed to its exact length; while it is empty the
     * cache check is skipped.
     */
    byte[] FCompressedContent = new byte[0];

    static
    {
        fpc_init_typed_consts_helper();
    }

    public TElMessageCompressor(TObject Owner)
    {
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    public TElMessageCompressor()
    {
    }

    /**
     * Clears toBreak before forwarding, so when FOnProgress has no handler the compressing stream
     * is told to continue.
     */
    public final void onCompressingStreamProgress(TObject Sender, long Progressed, long Total, TSBBoolean toBreak)
    {
        TSBBoolean.assign(false).fpcDeepCopy(toBreak);
        TSBProgressEvent event = FOnProgress;
        if (event.method.code != null)
            event.invoke(this, Progressed, Total, toBreak);
    }

    public final void compressContent(byte[] Content, int Level)
    {
        TZlibContext ctx = new TZlibContext();
        byte[] Buffer = new byte[0];
        int ContentSize = (Content != null ? Content.length : 0);

        // the same content has already been compressed
        if ((FCompressedContent != null ? FCompressedContent.length : 0) > 0)
        {
            // Length equality is tested before compareMem, so the byte comparison never reads past
            // the end of FContentToCompress.
            if ((FContentToCompress != null ? FContentToCompress.length : 0) == ContentSize && SBUtils.compareMem(Content, 0, FContentToCompress, 0, ContentSize))
                return;
        }
        // Store a private copy of the input as the new cache key before compressing.
        FContentToCompress = (byte[])system.fpc_setlength_dynarr_generic(FContentToCompress, new byte[ContentSize], false, true);
        SBUtils.sbMove(Content, 0, FContentToCompress, 0, ContentSize);

        // Output capacity is the input size plus a fifth of it plus 128 bytes; for example, 1000
        // bytes of input gives 1000 + 200 + 128 = 1328.
        FCompressedContent = (byte[])system.fpc_setlength_dynarr_generic(FCompressedContent, new byte[ContentSize / 5 + ContentSize + 128], false, true);
        int OutSize = (FCompressedContent != null ? FCompressedContent.length : 0);

        // init zlib context
        SBZlib.initializeCompressionEx(ctx, Level, -13);

        // compress
        byte[][] vtFCompressedContent = new byte[1][];
        // One-element arrays stand in for by-reference arguments: compressEx may replace the
        // buffer and reports the bytes written, so both are read back after the call.
        system.fpc_initialize_array_dynarr(vtFCompressedContent, 0);
        vtFCompressedContent[0] = FCompressedContent;
        int[] vtOutPlace = new int[1];
        vtOutPlace[0] = OutSize;
        SBZlib.compressEx(ctx, Content, ContentSize, vtFCompressedContent, vtOutPlace, false);
        FCompressedContent = vtFCompressedContent[0];
        int OutPlace = vtOutPlace[0];

        // finalize into the tail buffer and append it
        Buffer = (byte[])system.fpc_setlength_dynarr_generic(Buffer, new byte[(FCompressedContent != null ? FCompressedContent.length : 0) - OutPlace], false, true);
        // The tail buffer covers the unused part of FCompressedContent after the OutPlace bytes
        // already written, and finalizeCompressionEx flushes the remaining output into it.
        OutSize = (Buffer != null ? Buffer.length : 0);
        byte[][] vtBuffer = new byte[1][];
        system.fpc_initialize_array_dynarr(vtBuffer, 0);
        vtBuffer[0] = Buffer;
        int[] vtOutSize = new int[1];
        vtOutSize[0] = OutSize;
        SBZlib.finalizeCompressionEx(ctx, vtBuffer, vtOutSize);
        Buffer = vtBuffer[0];
        OutSize = vtOutSize[0];
        // Append the finalized tail after the OutPlace bytes from compressEx, then cut the array
        // to their sum; for example, 400 bytes written plus a 10-byte tail leaves 410.
        SBUtils.sbMove(Buffer, 0, FCompressedContent, OutPlace, OutSize);
        FCompressedContent = (byte[])system.fpc_setlength_dynarr_generic(FCompressedContent, new byte[OutPlace + OutSize], false, true);
        byte[][] vtBuffer1 = new byte[1][];
        system.fpc_initialize_array_dynarr(vtBuffer1, 0);
        vtBuffer1[0] = Buffer;
        // Release the temporary tail buffer through the shared helper.
        SBUtils.releaseArray(vtBuffer1);
    }

    public final TElStream createCompressingStream(TElStream SourceStream)
    {
        TElZlibCompressingStream result = new TElZlibCompressingStream(SourceStream, FCompressionLevel, 0);
        // Progress is bound by method name and parameter types, so renaming
        // onCompressingStreamProgress or changing its signature breaks this binding at run time.
        result.setOnProgress(new TSBProgressEvent(this, "onCompressingStreamProgress", new Class[]{ TObject.class, long.class, long.class, TSBBoolean.class }));
        return result;
    }

    public int getCompressionLevel()
    {
        return FCompressionLevel;
    }

    public void setCompressionLevel(int Value)
    {
        FCompressionLevel = Value;
    }

    /**
     * Returns the stored array itself; only the setter makes a copy.
     */
    public byte[] getContentType()
    {
        return FContentType;
    }

    public final void setContentType(byte[] Value)
    {
        // Stores a copy, so later changes to the caller's array do not alter the messages built
        // here.
        FContentType = SBUtils.cloneArray(Value);
    }

    public int getFragmentSize()
    {
        return FFragmentSize;
    }

    public void setFragmentSize(int Value)
    {
        FFragmentSize = Value;
    }

    public boolean getUseUndefSize()
    {
        return FUseUndefSize;
    }

    public void setUseUndefSize(boolean Value)
    {
        FUseUndefSize = Value;
    }

    /**
     * Compresses Input into a PKCS#7 message written to Output; Left is handed to saveToBuffer as
     * the available space and is updated by it. Returns 0 on success or 8196 when saveToBuffer
     * reports failure.
     */
    public final int compress(byte[] Input, byte[] Output, TSBInteger Left)
    {
        int Result = 0;
        SBUtils.checkLicenseKey(7);
        // tickCounter runs whenever the low 32 bits of getTimeLen differ from 1.
        if (1L - (SBUtils.getTimeLen() & 0xffffffffL) != 0L) SBMessages.tickCounter();
        TElPKCS7Message Msg = new TElPKCS7Message();
        Msg.setContentType(TSBPKCS7ContentType.ctCompressedData);
        try
        {
            Msg.getCompressedData().setContentType(SBUtils.cloneArray(FContentType));
            Msg.getCompressedData().setFragmentSize(FFragmentSize);
            Msg.setUseUndefSize(FUseUndefSize);
            // compressContent fills FCompressedContent, which the data source then takes as the
            // message content.
            compressContent(Input, FCompressionLevel);
            Msg.getCompressedData().getDataSource().init(FCompressedContent);
            if (!Msg.saveToBuffer(Output, Left))
            {
                Result = 8196;
            }
        }
        finally
        {
            // The message is released whether saving succeeds, fails or throws.
            Object[] vtMsg = { Msg };
            SBUtils.freeAndNil(vtMsg);
            Msg = (TElPKCS7Message)vtMsg[0];
        }
        return Result;
    }

    /**
     * Slice variant: takes InLen bytes from Input at InOffset, compresses them through the array
     * overload, and copies the result to Output at OutOffset.
     */
    public final int compress(byte[] Input, int InOffset, int InLen, byte[] Output, int OutOffset, TSBInteger Left)
    {
        int Result = 0;
        byte[] InArray = new byte[0];
        byte[] OutArray = new byte[0];

        // When the slice spans the whole array, the input is cloned in one step; otherwise only
        // InLen bytes starting at InOffset are copied.
        if ((InOffset <= 0) && ((Input != null ? Input.length : 0) == InLen))
        {
            InArray = SBUtils.cloneArray(Input);
        }
        else
        {
            InArray = (byte[])system.fpc_setlength_dynarr_generic(InArray, new byte[InLen], false, true);
            SBUtils.sbMove(Input, InOffset, InArray, 0, InLen);
        }

        try
        {
            // The temporary output is sized from Left's incoming value, so Left must hold the
            // space available in Output past OutOffset.
            OutArray = (byte[])system.fpc_setlength_dynarr_generic(OutArray, new byte[TSBInteger.assign(Left)], false, true);
            Result = compress(InArray, OutArray, Left);
            // Output is written only on success, and only the Left bytes reported by the inner
            // call are copied.
            if ((Result == 0) && (TSBInteger.greater(Left, 0)))
                SBUtils.sbMove(OutArray, 0, Output, OutOffset, TSBInteger.assign(Left));
        }
        finally
        {
            byte[][] vtInArray = new byte[1][];
            system.fpc_initialize_array_dynarr(vtInArray, 0);
            vtInArray[0] = InArray;
            byte[][] vtOutArray = new byte[1][];
            system.fpc_initialize_array_dynarr(vtOutArray, 0);
            vtOutArray[0] = OutArray;
            SBUtils.releaseArrays(vtInArray, vtOutArray);
        }
        return Result;
    }

    /**
     * Streams SourceStream through a compressing stream into a PKCS#7 message saved to DestStream;
     * returns 0 whenever no exception is raised.
     */
    public final int compress(TElStream SourceStream, TElStream DestStream, long Left)
    {
        SBUtils.checkLicenseKey(8);
        if (1L - (SBUtils.getTimeLen() & 0xffffffffL) != 0L) SBMessages.tickCounter();
        TElPKCS7Message Msg = new TElPKCS7Message();
        Msg.setContentType(TSBPKCS7ContentType.ctCompressedData);
        TElStream CompressingStream = createCompressingStream(SourceStream);
        try
        {
            Msg.getCompressedData().setContentType(SBUtils.cloneArray(FContentType));
            Msg.getCompressedData().setFragmentSize(FFragmentSize);
            Msg.setUseUndefSize(FUseUndefSize);
            // The data source reads from the compressing stream while saveToStream runs, so the
            // stream is freed only in the finally block, after saving ends.
            Msg.getCompressedData().getDataSource().init(CompressingStream, true);
            Msg.saveToStream(DestStream);
        }
        finally
        {
            Object[] vtMsg = { Msg };
            SBUtils.freeAndNil(vtMsg);
            Msg = (TElPKCS7Message)vtMsg[0];
            Object[] vtCompressingStream = { CompressingStream };
            SBUtils.freeAndNil(vtCompressingStream);
            CompressingStream = (TElStream)vtCompressingStream[0];
        }
        return 0;
    }

    @Override
    public void Destroy()
    {
        super.Destroy();
    }
}
