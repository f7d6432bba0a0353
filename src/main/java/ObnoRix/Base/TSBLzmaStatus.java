package ObnoRix.Base;

public class TSBLzmaStatus {
	public static TSBLzmaStatus LZMA_STATUS_NOT_SPECIFIED;

	public boolean fpcOrdinal() {
		throw new UnsupportedOperationException("TSBLzmaStatus.fpcOrdinal");
	}
}
