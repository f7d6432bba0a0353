package ObnoRix.Base;

/** What the zlib units share: return codes and the version string the init calls check. */
public final class SBZCommonUnit {
	public static final int Z_OK = 0;
	public static final int Z_STREAM_END = 1;
	public static final int Z_NEED_DICT = 2;
	public static final int Z_STREAM_ERROR = -2;
	public static final int Z_DATA_ERROR = -3;
	public static final int Z_BUF_ERROR = -5;
	public static final String ZLIB_VERSION = "1.2.13";

	public static String zlibVersion() {
		return ZLIB_VERSION;
	}

	/** The state of a stream record, made when a caller works on a record no init call has prepared. */
	static internal_state_s state(TZStreamRec strm) {
		if (strm.internal == null)
			strm.internal = new internal_state_s();
		return strm.internal;
	}
}
