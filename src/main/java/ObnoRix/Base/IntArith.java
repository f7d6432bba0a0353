package ObnoRix.Base;

public class IntArith {
	public static int sum(int p0, int p1, int p2, int p3) {
		throw new UnsupportedOperationException("IntArith.sum");
	}

	public static int sumOfFour(int p0, int p1, int p2, int p3) {
		throw new UnsupportedOperationException("IntArith.sumOfFour");
	}
}
