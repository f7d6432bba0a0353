/*
 * Stream-backed read and skip callbacks for the SP parser. They pull bytes from the parent's
 * FInputStream and keep the parent's FCurrOffset, FInputStreamCount and FSizeLeft in step with
 * what was consumed. A negative FInputStreamCount means no cap. A non-negative one limits each
 * read or skip and is reduced by it. Once FSingleLoad and FDataProcessed are both set, reads and
 * skips go on only while FSizeLeft is positive; otherwise Count comes back as zero.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElASN1ParserSPStream extends TElASN1ParserSPBase
{
    public TElASN1ParserSPStream() {
        super();
    }

    @Override
    public void onDataAvailable(TObject Sender, byte buffer, long buffer_len, TSBBoolean ProcessingFinished, TSBObject OwnerObj) {
        TSBObject.assign((Object) this).fpcDeepCopy(OwnerObj);
        TSBBoolean.assign(true).fpcDeepCopy(ProcessingFinished);
    }

    @Override
    public void onRead(TObject Sender, byte[][] Buffer, int[] Count) {
        // The guard fails only when all three hold at once: single-load mode, data already
        // processed, and nothing left in FSizeLeft.
        if ((!FParent.FSingleLoad) || (!FParent.FDataProcessed) || (FParent.FSizeLeft > 0))
        {
            if (FParent.FInputStreamCount >= 0)
            {
                // Example: with FInputStreamCount 10 and a requested Count of 100, at most 10
                // bytes are read. The count then drops to 0, so later reads ask for nothing.
                Count[0] = (int) SBUtils.min(FParent.FInputStreamCount, Count[0]);
            }
            // Count is replaced by the number of bytes the stream actually returned, and that
            // value drives all the bookkeeping below.
            Count[0] = FParent.FInputStream.read(Buffer[0], 0, Count[0]);
            FParent.FCurrOffset += Count[0];
            if (FParent.FInputStreamCount >= 0)
            {
                FParent.FInputStreamCount -= Count[0];
            }

            if ((FParent.FSingleLoad) && (FParent.FDataProcessed))
            {
                if (FParent.FSizeLeft > 0)
                {
                    FParent.FSizeLeft -= Count[0];
                }
            }
        }
        else
        {
            Count[0] = 0;
        }
    }

    @Override
    public void onSkip(TObject Sender, long[] Count) {
        if ((!FParent.FSingleLoad) || (!FParent.FDataProcessed) || (FParent.FSizeLeft > 0))
        {
            if (FParent.FInputStreamCount >= 0)
            {
                Count[0] = SBUtils.min(Count[0], FParent.FInputStreamCount);
            }

            if (Count[0] > 0)
            {
                // In one-pass mode the stream is not repositioned. The skipped bytes are read
                // through the parent's temporary buffer, at most one buffer length per pass, and a
                // read that returns zero or less ends the loop early.
                if (FParent.FOnePassMode)
                {
                    long totalSkipped = Count[0];

                    ((TElASN1StreamProcessor) FParent).allocateTmpBufferIfNeeded();

                    while (totalSkipped > 0) {

                        // The chunk is the smaller of what is still to skip and the temporary
                        // buffer's length, or zero if no buffer was allocated.
                        long skip = SBUtils.min(totalSkipped,
                            (((TElASN1StreamProcessor) FParent).FTmpBuffer != null ? ((TElASN1StreamProcessor) FParent).FTmpBuffer.length : 0));

                        long skipped = FParent.FInputStream.read(FParent.FTmpBuffer, 0, (int) skip);
                        if (skipped <= 0)
                        {
                            break;
                        }
                        totalSkipped -= skipped;
                        FParent.FCurrOffset += skipped;
                        if (FParent.FInputStreamCount >= 0)
                        {
                            FParent.FInputStreamCount -= skipped;
                        }
                    }
                }
                else
                {
                    // Outside one-pass mode the skip is a seek forward by Count bytes from the
                    // stream's current position.
                    FParent.FInputStream.setPosition(FParent.FInputStream.getPosition() + Count[0]);
                    FParent.FCurrOffset += Count[0];
                    if (FParent.FInputStreamCount >= 0)
                    {
                        FParent.FInputStreamCount -= Count[0];
                    }
                }
            }

            if ((FParent.FSingleLoad) && (FParent.FDataProcessed))
            {
                if (FParent.FSizeLeft > 0)
                {
                    FParent.FSizeLeft -= Count[0];
                }
            }
        }
        else
        {
            Count[0] = 0;
        }
    }

    static {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {
    }

    public static TElASN1Parser createInstance(Class jClass) {
        return TElASN1ParserSPBase.createInstance(jClass);
    }

    /**
     * Builds a plain instance of this class; createInstance above forwards to the base class
     * factory instead.
     */
    public static TElASN1Parser createInstance__fpcvirtualclassmethod__(Class jClass) {
        TElASN1ParserSPStream result = new TElASN1ParserSPStream();
        return result;
    }

}
