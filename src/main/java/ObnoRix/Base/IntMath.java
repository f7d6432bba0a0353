package ObnoRix.Base;

public class IntMath {
	public static int sum(int p0, int p1, int p2, int p3) {
		throw new UnsupportedOperationException("IntMath.sum");
	}
}
