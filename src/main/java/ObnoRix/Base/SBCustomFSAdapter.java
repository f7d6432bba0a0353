package ObnoRix.Base;

public class SBCustomFSAdapter {
	public static void raiseVFSAdapterError(int p0, String p1) {
		throw new UnsupportedOperationException("SBCustomFSAdapter.raiseVFSAdapterError");
	}
}
