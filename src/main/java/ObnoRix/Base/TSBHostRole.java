package ObnoRix.Base;

public class TSBHostRole {
	public int fpcOrdinal() {
		throw new UnsupportedOperationException("TSBHostRole.fpcOrdinal");
	}
}
