package ObnoRix.Base;

/**
 * zlib common part: return codes, flush codes and the version string the init calls take.
 */
public final class SBZCommonUnit
{
	public static final String ZLIB_VERSION = "1.2.13";

	public static final int Z_NO_FLUSH = 0;
	public static final int Z_PARTIAL_FLUSH = 1;
	public static final int Z_SYNC_FLUSH = 2;
	public static final int Z_FULL_FLUSH = 3;
	public static final int Z_FINISH = 4;

	public static final int Z_OK = 0;
	public static final int Z_STREAM_END = 1;
	public static final int Z_NEED_DICT = 2;
	public static final int Z_STREAM_ERROR = -2;
	public static final int Z_DATA_ERROR = -3;
	public static final int Z_BUF_ERROR = -5;

	public static final String zlibVersion()
	{
		return ZLIB_VERSION;
	}
}
