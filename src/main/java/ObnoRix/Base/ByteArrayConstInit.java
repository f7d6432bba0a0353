package ObnoRix.Base;

public class ByteArrayConstInit {
	public static int copyAndCreate(TByteArrayConst p0, TByteArrayConst p1, String p2, short p3) {
		throw new UnsupportedOperationException("ByteArrayConstInit.copyAndCreate");
	}

	public static TByteArrayConst deepCopyAndCreate(TByteArrayConst p0, TByteArrayConst p1, String p2, short p3) {
		throw new UnsupportedOperationException("ByteArrayConstInit.deepCopyAndCreate");
	}
}
