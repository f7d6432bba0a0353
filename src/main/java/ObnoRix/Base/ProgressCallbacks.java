package ObnoRix.Base;

public class ProgressCallbacks {
	public static void accept(TSBProgressFunc p0) {
		throw new UnsupportedOperationException("ProgressCallbacks.accept");
	}
}
