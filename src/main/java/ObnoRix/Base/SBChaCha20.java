package ObnoRix.Base;

public class SBChaCha20 {
	public static boolean aeadDecrypt(byte[] p0, byte[] p1, byte[] p2, int p3, byte[] p4, byte[] p5, TSBPoly1305Mode p6, byte[][] p7) {
		throw new UnsupportedOperationException("SBChaCha20.aeadDecrypt");
	}

	public static byte[] aeadEncrypt(byte[] p0, byte[] p1, byte[] p2, int p3, byte[] p4, TSBPoly1305Mode p5, byte[] p6) {
		throw new UnsupportedOperationException("SBChaCha20.aeadEncrypt");
	}
}
