package ObnoRix.Base;

/**
 * LZMA input stream over the caller's input function: Read is bound to
 * SBLzma.fileSeqInStream_Read, which takes the bytes from FileRead.
 */
public class TElFileSeqInStream
{
	public TSBLzmaInputFunc FileRead = new TSBLzmaInputFunc();
	public TRead Read;

	public TElFileSeqInStream()
	{
	}
}
