/*
 * Feeds a stream processor from its in-memory buffer. onRead copies up to N bytes from FBuffer at
 * FInputOffset plus FCurrOffset and reports the count actually copied in N, while onSkip only
 * advances the offset. Under single load, once the top tag is processed, both count FSizeLeft down
 * and return 0 after it reaches zero. onDataAvailable declines the data by clearing Handled.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElASN1ParserSPArray extends TElASN1ParserSPBase
{
	static
	{
		fpc_init_typed_consts_helper();
	}

	public static TElASN1Parser createInstance(Class tmt)
	{
		return TElASN1ParserSPBase.createInstance(tmt);
	}

	public static TElASN1Parser createInstance__fpcvirtualclassmethod__(Class tmt)
	{
		// Builds this class whatever class is passed in.
		return new TElASN1ParserSPArray();
	}

	public static void fpc_init_typed_consts_helper()
	{
		
	}

	public void onDataAvailable(TObject Sender, byte TagClass, long Size, TSBBoolean Handled /*by reference*/, TSBObject Data /*by reference*/) 
	{
		TSBBoolean.assign(false).fpcDeepCopy(Handled);
	}

	public void onRead(TObject Sender, byte[] /*array of 1 dynamic array*/ buf[], int /*array of 1 integer*/N[])
	{
		// Reading stops only when single load is on, the data is processed and no size is left.
		if (((!FParent.FSingleLoad) || (!FParent.FDataProcessed)) || (FParent.FSizeLeft > 0))
		{
			// The request is clamped to what remains: buffer length 100, offset 90 and N 20 give N
			// 10.
			if (N[0] >= FParent.FBufferLength - FParent.FCurrOffset)
			{
				N[0] = (int)(FParent.FBufferLength - FParent.FCurrOffset);
				ObnoRix.Base.SBUtils.sbMove(FParent.FBuffer, (int)(FParent.FInputOffset + FParent.FCurrOffset), buf[0], (int)0, N[0]);
				FParent.FCurrOffset = FParent.FCurrOffset + N[0];
			}
			else
			{
				ObnoRix.Base.SBUtils.sbMove(FParent.FBuffer, (int)(FParent.FInputOffset + FParent.FCurrOffset), buf[0], (int)0, N[0]);
				FParent.FCurrOffset = FParent.FCurrOffset + N[0];
			}
			// The remaining size drops by the bytes actually read.
			if (FParent.FSingleLoad && FParent.FDataProcessed && FParent.FSizeLeft > 0)
				FParent.FSizeLeft = FParent.FSizeLeft - N[0];
		}
		else
		{
			N[0] = 0;
		}
	}

	public void onSkip(TObject Sender, long /*array of 1 int64*/N[])
	{
		if (((!FParent.FSingleLoad) || (!FParent.FDataProcessed)) || (FParent.FSizeLeft > 0))
		{
			// Skipping is clamped the same way as reading and consumes the remaining size in the
			// same way.
			N[0] = ObnoRix.Base.SBUtils.min(FParent.FBufferLength - FParent.FCurrOffset, N[0]);
			FParent.FCurrOffset = FParent.FCurrOffset + N[0];
			if (FParent.FSingleLoad && FParent.FDataProcessed && FParent.FSizeLeft > 0)
				FParent.FSizeLeft = FParent.FSizeLeft - N[0];
		}
		else
		{
			N[0] = 0;
		}
	}

}
