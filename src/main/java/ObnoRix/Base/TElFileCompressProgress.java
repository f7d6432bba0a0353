package ObnoRix.Base;

/**
 * LZMA progress sink: Progress is bound to SBLzma.compressionProgress, which reports to the
 * caller's progress function against the total size given at setup.
 */
public class TElFileCompressProgress
{
	public TProgress Progress;
	public TSBLzmaProgressFunc progress = new TSBLzmaProgressFunc();
	public long unpackedSize;

	public TElFileCompressProgress()
	{
	}
}
