package ObnoRix.Base;

public class ByteArrayConstChain {
	public static TByteArrayConst assignNext(TByteArrayConst p0, TByteArrayConst p1, String p2, short p3) {
		throw new UnsupportedOperationException("ByteArrayConstChain.assignNext");
	}

	public static TByteArrayConst chain(TByteArrayConst p0, TByteArrayConst p1, String p2) {
		throw new UnsupportedOperationException("ByteArrayConstChain.chain");
	}

	public static TByteArrayConst copyAndAssign(TByteArrayConst p0, TByteArrayConst p1, String p2) {
		throw new UnsupportedOperationException("ByteArrayConstChain.copyAndAssign");
	}

	public static TByteArrayConst copyAndNext(TByteArrayConst p0, TByteArrayConst p1, String p2) {
		throw new UnsupportedOperationException("ByteArrayConstChain.copyAndNext");
	}
}
