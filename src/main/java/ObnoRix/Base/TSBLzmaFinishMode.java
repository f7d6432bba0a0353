package ObnoRix.Base;

/** How an LZMA decoding pass may stop: anywhere (more input may follow) or exactly at the end of the output asked for. */
public enum TSBLzmaFinishMode {
	LZMA_FINISH_ANY, LZMA_FINISH_END;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
