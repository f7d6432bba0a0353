/*
 * Random-access read and skip callbacks for the parser. The parent's FInputStream is read at the
 * position kept in FCurrBufferIndex, and no read or skip may go past FMaxStreamPos. Every read
 * seeks to FCurrBufferIndex first, so the stream's own position may be moved elsewhere between
 * calls. After a single load has been processed, calls yield a zero count unless FSizeLeft is
 * still positive.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElASN1ParserStream extends TElASN1ParserBase
{
    public TElASN1ParserStream(TElASN1ConstrainedTag Owner) {
        super(Owner);
    }

    public TElASN1ParserStream() {
        super();
    }

    @Override
    public void onRead(TObject Sender, byte[][] Buffer, int[] Count) {
        if ((!FParent.FSingleLoad) || (!FParent.FDataProcessed) || (FParent.FSizeLeft > 0))
        {
            // The stream is repositioned first because only FCurrBufferIndex, not the stream, is
            // relied on to hold the read position.
            FParent.FInputStream.setPosition(FParent.FCurrBufferIndex);
            // Example: with FMaxStreamPos 100, FCurrBufferIndex 90 and Count 50, at most 10 bytes
            // are read.
            Count[0] = (int) SBUtils.min(FParent.FMaxStreamPos - FParent.FCurrBufferIndex, Count[0]);
            Count[0] = FParent.FInputStream.read(Buffer[0], 0, Count[0]);
            FParent.FCurrBufferIndex += Count[0];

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
            // The same clamp as onRead, so a skip never moves past FMaxStreamPos.
            Count[0] = SBUtils.min(FParent.FMaxStreamPos - FParent.FCurrBufferIndex,
                Count[0]);
            // A skip is just a seek, with the index advanced by the clamped count.
            FParent.FInputStream.setPosition(FParent.FCurrBufferIndex + Count[0]);
            FParent.FCurrBufferIndex += Count[0];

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
        return TElASN1ParserBase.createInstance(jClass);
    }

    public static TElASN1Parser createInstance__fpcvirtualclassmethod__(Class jClass) {
        TElASN1ParserStream result = new TElASN1ParserStream();
        return result;
    }

}
