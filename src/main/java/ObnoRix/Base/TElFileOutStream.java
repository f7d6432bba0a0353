package ObnoRix.Base;

/**
 * LZMA output stream over the caller's output function: SBLzma binds the stream's Write entry to
 * fileOutStream_Write, which hands the bytes on to FileWrite.
 */
public class TElFileOutStream extends ISeqOutStream
{
	public TSBLzmaOutputFunc FileWrite = new TSBLzmaOutputFunc();

	public TElFileOutStream()
	{
	}
}
