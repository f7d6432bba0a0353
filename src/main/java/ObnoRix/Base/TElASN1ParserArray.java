/*
 * Feeds a nested ASN.1 parser from data its parent constrained tag already holds, keeping the read
 * position in the parent's FCurrBufferIndex. onRead copies from the parent's own FBuffer, or, when
 * FReadFromRoot is set, through onReadFromRoot from the root tag's buffer at FRootBufferOffset.
 * onSkip advances the same index, and each path also decreases FSizeLeft when the parent is in
 * single-load mode with data processed.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElASN1ParserArray extends TElASN1ParserBase
{
	protected boolean FReadFromRoot;

	static {fpc_init_typed_consts_helper();}
	
	public TElASN1ParserArray(TElASN1ConstrainedTag aParent)
	{
		super(aParent);
	}

	public static TElASN1Parser createInstance(Class parserClass)
	{
		return TElASN1ParserBase.createInstance(parserClass);
	}

	public static TElASN1Parser createInstance__fpcvirtualclassmethod__(Class parserClass)
	{
		return new TElASN1ParserArray();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
	
	public TElASN1ParserArray()
	{
	}

	@Override
	public void onRead(TObject sender, byte[][] buffer, int[] count)
	{
		// Reading goes on unless the parent is single-load, already processed and has no size
		// left; in that case count becomes 0.
		if (!FReadFromRoot)
		{
			if ((!(FParent.FSingleLoad)) || (!FParent.FDataProcessed) || (FParent.FSizeLeft > 0))
			{
				long bufSize = (FParent.FBuffer) != null?FParent.FBuffer.length:0;
				// Clamps count to what remains in the parent buffer: 100 bytes with index 90 and
				// count 20 gives count 10.
				if (count[0] >= bufSize - FParent.FCurrBufferIndex)
				{
					count[0] = (int)((FParent.FBuffer != null ? FParent.FBuffer.length : 0) - FParent.FCurrBufferIndex);
					SBUtils.sbMove(FParent.FBuffer, (int) FParent.FCurrBufferIndex, buffer[0], 0, count[0]);
					FParent.FCurrBufferIndex += count[0];
				}
				else
				{
					SBUtils.sbMove(FParent.FBuffer, (int) FParent.FCurrBufferIndex, buffer[0], 0, count[0]);
					FParent.FCurrBufferIndex += count[0];
				}
				if ((FParent.FSingleLoad) && (FParent.FDataProcessed) && (FParent.FSizeLeft > 0))
					FParent.FSizeLeft -= count[0];
			}
			else
				count[0] = 0;
		}
		else
		{
			// The buffer and count are passed through one-element holders so that onReadFromRoot's
			// changes come back to the caller's arrays.
			byte[][] tmp15 = new byte[1][];
			system.fpc_initialize_array_dynarr(tmp15, 0);
			tmp15[0] = buffer[0];
			int[] tmp16 = new int[]{count[0]};
			onReadFromRoot(sender, tmp15, tmp16);
			buffer[0] = tmp15[0];
			count[0] = tmp16[0];
		}
	}

	public final void onReadFromRoot(TObject sender, byte[][] buffer, int[] count)
	{
		if ((!(FParent.FSingleLoad)) || (!FParent.FDataProcessed) || (FParent.FSizeLeft > 0))
		{
			int toRead;
			TElASN1CustomTag plParent;
		plParent = FParent.FRootTag;
		// The root must be a constrained tag, since only that type's FBuffer is read below.
		if (!(plParent instanceof TElASN1ConstrainedTag))
			throw new EElASN1Error(519, "Internal error");
			// Limits reading to the tag body left: tag size 50, header 2 and index 40 give 8
			// bytes.
			toRead = (int) (FParent.FTagSize - FParent.FTagHeaderSize - FParent.FCurrBufferIndex);
			if (count[0] > toRead)
			count[0] = toRead;
		SBUtils.sbMove(((TElASN1ConstrainedTag)plParent).FBuffer, (int) (FParent.FRootBufferOffset + FParent.FCurrBufferIndex), buffer[0], 0, count[0]);
			FParent.FCurrBufferIndex += count[0];
			if ((FParent.FSingleLoad) && (FParent.FDataProcessed) && (FParent.FSizeLeft > 0))
				FParent.FSizeLeft -= count[0];
		}
		else
			count[0] = 0;
	}

	@Override
	public void onSkip(TObject sender, long[] count)
	{
		if ((!(FParent.FSingleLoad)) || (!FParent.FDataProcessed) || (FParent.FSizeLeft > 0))
		{
			// Without copied buffers the skip is bounded by the root tag's buffer past
			// FRootBufferOffset; otherwise it is bounded by the parent's own FBuffer.
			if (!(FParent.FCopyBuffers))
				count[0] = SBUtils.min((((TElASN1ConstrainedTag)(FParent.FRootTag)).FBuffer != null ? ((TElASN1ConstrainedTag)(FParent.FRootTag)).FBuffer.length : 0) - FParent.FCurrBufferIndex - FParent.FRootBufferOffset, count[0]);
			else
				count[0] = SBUtils.min((FParent.FBuffer != null ? FParent.FBuffer.length : 0) - FParent.FCurrBufferIndex, count[0]);
			FParent.FCurrBufferIndex += count[0];
			if ((FParent.FSingleLoad) && (FParent.FDataProcessed) && (FParent.FSizeLeft > 0))
				FParent.FSizeLeft -= count[0];
		}
		else
			count[0] = 0;
	}

}
