package ObnoRix.Base;

/** How an LZMA decoding pass ended; SBLzma reads ordinal 1 (finished with the end mark) as a clean end of an unsized stream. */
public enum TSBLzmaStatus {
	LZMA_STATUS_NOT_SPECIFIED, LZMA_STATUS_FINISHED_WITH_MARK, LZMA_STATUS_NOT_FINISHED, LZMA_STATUS_NEEDS_MORE_INPUT, LZMA_STATUS_MAYBE_FINISHED_WITHOUT_MARK;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
