/*
 * Extracts content from PKCS#7 compressed-data messages held in a byte array or a stream. The
 * buffer path loads the message and records its inner content type in FContentType. It then
 * inflates the compressed bytes through decompressContent, where the zlib engine calls zLibOutput
 * to append each output chunk to the shared FZLibSpool before the data is copied to the caller.
 * The stream path instead reads a zlib decompressing stream over the message in 32768-byte chunks
 * and writes them to the destination. Results are integer codes, with 0 meaning success.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElMessageDecompressor extends TElMessageProcessor
{
    /**
     * Content type of the last decoded message; set only after a message loads and its content
     * type ordinal is 7.
     */
    byte[] FContentType;
    /**
     * Accumulates decompressed output during decompressContent; emptied at the start and end of
     * each call.
     */
    byte[] FZLibSpool = null;

    static
    {
        fpc_init_typed_consts_helper();
    }

    public TElMessageDecompressor(TObject Owner)
    {
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    public TElMessageDecompressor()
    {
    }

    /**
     * Resets toBreak to false, then lets an assigned FOnProgress handler decide whether the
     * decompressing stream should stop.
     */
    public final void onDecompressingStreamProgress(TObject Sender, long Progressed, long Total, TSBBoolean toBreak)
    {
        TSBBoolean.assign(false).fpcDeepCopy(toBreak);
        TSBProgressEvent event = FOnProgress;
        if (event.method.code != null)
            event.invoke(this, Progressed, Total, toBreak);
    }

    /**
     * Output callback for decompressEx: grows FZLibSpool by Count and appends the first Count
     * bytes of Buffer, so a 100-byte spool plus a 50-byte chunk becomes 150 bytes. Always returns
     * true.
     */
    public final boolean zLibOutput(byte[] Buffer, int Count, TObject SpoolObject)
    {
        boolean result = true;
        int OldLen = FZLibSpool != null ? FZLibSpool.length : 0;
        FZLibSpool = (byte[])system.fpc_setlength_dynarr_generic(FZLibSpool, new byte[OldLen + Count], false, true);
        SBUtils.sbMove(Buffer, 0, FZLibSpool, OldLen, Count);
        return result;
    }

    /**
     * Inflates Content into Output; ModeIn holds Output's capacity on entry and the decompressed
     * size on exit. Returns false, with ModeIn set to the size needed, when the data does not fit.
     * ClassNotFoundException can come from looking up the byte-array class for the callback
     * binding.
     */
    public final boolean decompressContent(byte[] Content, byte[] Output, TSBInteger ModeIn) throws ClassNotFoundException
    {
        boolean result = true;
        TZlibContext ZLibContext = new TZlibContext();

        // Start each call with an empty spool so output from an earlier message is not prepended.
        FZLibSpool = new byte[] { };
        SBZlib.initializeDecompressionEx(ZLibContext, true);
        // The callback is looked up by name and by the parameter types byte[], int and TObject, so
        // it must match zLibOutput's signature.
        SBZlib.decompressEx(ZLibContext, Content, (Content != null ? Content.length : 0), new TSBZLibOutputFunc(this, "zLibOutput", new Class[]{ Class.forName("[B"), int.class, TObject.class }), null);
        SBZlib.finalizeDecompressionEx(ZLibContext);

        // The data fits when capacity is at least the spool length: with a capacity of 100, a
        // 60-byte result sets ModeIn to 60 and is copied, while a 150-byte result sets ModeIn to
        // 150 and fails.
        if (!TSBInteger.lower(ModeIn, (FZLibSpool != null ? FZLibSpool.length : 0)))
        {
            TSBInteger.assign((FZLibSpool != null ? FZLibSpool.length : 0)).fpcDeepCopy(ModeIn);
            SBUtils.sbMove(FZLibSpool, 0, Output, 0, TSBInteger.assign(ModeIn));
        }
        else
        {
            TSBInteger.assign((FZLibSpool != null ? FZLibSpool.length : 0)).fpcDeepCopy(ModeIn);
            result = false;
        }

        // Drop the spool so the decompressed data is not held after the call.
        FZLibSpool = new byte[] { };
        return result;
    }

    public final TElStream createDecompressingStream(TElPKCS7CompressedData pkcs7Data)
    {
        TElZlibDecompressingStream result = new TElZlibDecompressingStream(pkcs7Data);
        result.setOnProgress(new TSBProgressEvent(this, "onDecompressingStreamProgress", new Class[]{ TObject.class, long.class, long.class, TSBBoolean.class }));
        return result;
    }

    public byte[] getContentType()
    {
        return FContentType;
    }

    /**
     * Decompresses the whole Input array into Output starting at offset 0.
     */
    public final int decompress(byte[] Input, byte[] Output, TSBInteger Mode) throws ClassNotFoundException
    {
        return decompress(Input, 0, (Input != null ? Input.length : 0), Output, 0, Mode);
    }

    /**
     * Mode is in/out, as with decompressContent's ModeIn. Returns 0 on success, 8196 when the
     * output is too small, 8222 when the content type ordinal is not 7, 8231 when loading returns
     * 7715, and 8198 for any other load failure.
     */
    public final int decompress(byte[] Input, int InOffset, int InLen, byte[] Output, int OutOffset, TSBInteger Mode) throws ClassNotFoundException
    {
        int Result = 0;
        byte[] NewArray = new byte[0];
        SBUtils.checkLicenseKey(3);
        if (1L - (SBUtils.getTimeLen() & 0xffffffffL) != 0L) SBMessages.tickCounter();
        TElPKCS7Message Msg = new TElPKCS7Message();
        try
        {
            // Copy the slice so loadFromBuffer sees exactly InLen bytes.
            NewArray = (byte[])system.fpc_setlength_dynarr_generic(NewArray, new byte[InLen], false, true);
            SBUtils.sbMove(Input, InOffset, NewArray, 0, InLen);

            int LoadMode = Msg.loadFromBuffer(NewArray);

            if (LoadMode == 0)
            {
                if (Msg.getContentType().fpcOrdinal() == 7)
                {
                    FContentType = SBUtils.cloneArray(Msg.getCompressedData().getContentType());

                    // NewArray is reused as the output buffer, resized to the capacity taken from
                    // Mode.
                    NewArray = (byte[])system.fpc_setlength_dynarr_generic(NewArray, new byte[TSBInteger.assign(Mode)], false, true);
                    if (decompressContent(Msg.getCompressedData().getCompressedContent(), NewArray, Mode))
                    {
                        // Only Mode bytes, which now equal the decompressed size, are copied to
                        // Output.
                        SBUtils.sbMove(NewArray, 0, Output, OutOffset, TSBInteger.assign(Mode));
                    }
                    else
                    {
                        Result = 8196;
                    }
                }
                else
                {
                    Object[] vtMsg = { Msg };
                    SBUtils.freeAndNil(vtMsg);
                    Msg = (TElPKCS7Message)vtMsg[0];
                    Result = 8222;
                }
            }
            else
            {
                Object[] vtMsg = { Msg };
                SBUtils.freeAndNil(vtMsg);
                Msg = (TElPKCS7Message)vtMsg[0];
                if (LoadMode == 7715)
                    Result = 8231;
                else
                    Result = 8198;
            }
        }
        finally
        {
            // Frees the message and releases the working array on every path, including
            // exceptions.
            Object[] vtMsg = { Msg };
            SBUtils.freeAndNil(vtMsg);
            Msg = (TElPKCS7Message)vtMsg[0];
            byte[][] vtArray = new byte[1][];
            system.fpc_initialize_array_dynarr(vtArray, 0);
            vtArray[0] = NewArray;
            SBUtils.releaseArray(vtArray);
        }
        return Result;
    }

    /**
     * Writes the decompressed content of the message read from SourceStream into DestStream,
     * passing Mode to loadFromStream cast to int. Returns 0 on success, 8222 when the content type
     * ordinal is not 7, and 8198 when loading fails.
     */
    public final int decompress(TElStream SourceStream, TElStream DestStream, long Mode)
    {
        int Result = 0;
        int LoadMode = 0;
        byte[] NewArray = new byte[0];

        SBUtils.checkLicenseKey(5);
        if (1L - (SBUtils.getTimeLen() & 0xffffffffL) != 0L) SBMessages.tickCounter();
        TElPKCS7Message Msg = new TElPKCS7Message();
        try
        {
            LoadMode = Msg.loadFromStream(SourceStream, (int)Mode);
            if (LoadMode == 0)
            {
                if (Msg.getContentType().fpcOrdinal() == 7)
                {
                    FContentType = SBUtils.cloneArray(Msg.getCompressedData().getContentType());

                    TElStream DecompressingStream = null;
                    try
                    {
                        DecompressingStream = createDecompressingStream(Msg.getCompressedData());
                        // Reads up to 32768 bytes per pass and stops when read returns 0; only
                        // positive counts are written.
                        NewArray = (byte[])system.fpc_setlength_dynarr_generic(NewArray, new byte[32768], false, true);
                        int Count = 0;
                        do
                        {
                            Count = DecompressingStream.read(NewArray, 0, 32768);
                            if (Count > 0)
                                DestStream.write(NewArray, 0, Count);
                        }
                        while ((!(Count == 0)));
                    }
                    finally
                    {
                        // The decompressing stream and the chunk buffer are released even if
                        // reading or writing throws.
                        Object[] vtDecompressingStream = { DecompressingStream };
                        SBUtils.freeAndNil(vtDecompressingStream);
                        DecompressingStream = (TElStream)vtDecompressingStream[0];
                        byte[][] vtArray = new byte[1][];
                        system.fpc_initialize_array_dynarr(vtArray, 0);
                        vtArray[0] = NewArray;
                        SBUtils.releaseArray(vtArray);
                    }
                }
                else
                {
                    Object[] vtMsg = { Msg };
                    SBUtils.freeAndNil(vtMsg);
                    Msg = (TElPKCS7Message)vtMsg[0];
                    Result = 8222;
                }
            }
            else
            {
                Object[] vtMsg = { Msg };
                SBUtils.freeAndNil(vtMsg);
                Msg = (TElPKCS7Message)vtMsg[0];
                Result = 8198;
            }
        }
        finally
        {
            Object[] vtMsg = { Msg };
            SBUtils.freeAndNil(vtMsg);
            Msg = (TElPKCS7Message)vtMsg[0];
        }
        // A non-zero LoadMode always sets Result, so a successful run returns 0 here.
        return (Result == 0 ? LoadMode : Result);
    }

    @Override
    public void Destroy()
    {
        super.Destroy();
    }
}
