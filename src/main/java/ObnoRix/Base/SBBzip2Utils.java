package ObnoRix.Base;

public class SBBzip2Utils {
	public static int ifThenInt(boolean p0, int p1, int p2) {
		throw new UnsupportedOperationException("SBBzip2Utils.ifThenInt");
	}

	public static int ifThenUInt32(boolean p0, int p1, int p2) {
		throw new UnsupportedOperationException("SBBzip2Utils.ifThenUInt32");
	}
}
