package ObnoRix.Base;

public class ProgressTracker {
	public static void resetProgress(TSBProgressFunc p0) {
		throw new UnsupportedOperationException("ProgressTracker.resetProgress");
	}
}
