package ObnoRix.Base;

public class IndexMath {
	public static int combine(int p0, int p1, int p2, int p3) {
		throw new UnsupportedOperationException("IndexMath.combine");
	}
}
