package ObnoRix.Base;

public class SBThreading {
	public static void sleep(int p0) {
		throw new UnsupportedOperationException("SBThreading.sleep");
	}
}
