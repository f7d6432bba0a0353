package ObnoRix.Base;

public class SBEdDSA {
	public static void ed25519_Sign(byte[] p0, int p1, int p2, byte[] p3, byte[] p4, byte[] p5) {
		throw new UnsupportedOperationException("SBEdDSA.ed25519_Sign");
	}

	public static boolean ed25519_Verify(byte[] p0, int p1, int p2, byte[] p3, byte[] p4) {
		throw new UnsupportedOperationException("SBEdDSA.ed25519_Verify");
	}

	public static void ed25519ctx_Sign(byte[] p0, int p1, int p2, byte[] p3, byte[] p4, byte[] p5, byte[] p6) {
		throw new UnsupportedOperationException("SBEdDSA.ed25519ctx_Sign");
	}

	public static boolean ed25519ctx_Verify(byte[] p0, int p1, int p2, byte[] p3, byte[] p4, byte[] p5) {
		throw new UnsupportedOperationException("SBEdDSA.ed25519ctx_Verify");
	}

	public static void ed25519ph_Sign(byte[] p0, int p1, int p2, boolean p3, byte[] p4, byte[] p5, byte[] p6, byte[] p7) {
		throw new UnsupportedOperationException("SBEdDSA.ed25519ph_Sign");
	}

	public static boolean ed25519ph_Verify(byte[] p0, int p1, int p2, boolean p3, byte[] p4, byte[] p5, byte[] p6) {
		throw new UnsupportedOperationException("SBEdDSA.ed25519ph_Verify");
	}

	public static void ed448_Sign(byte[] p0, int p1, int p2, byte[] p3, byte[] p4, byte[] p5, byte[] p6) {
		throw new UnsupportedOperationException("SBEdDSA.ed448_Sign");
	}

	public static boolean ed448_Verify(byte[] p0, int p1, int p2, byte[] p3, byte[] p4, byte[] p5) {
		throw new UnsupportedOperationException("SBEdDSA.ed448_Verify");
	}

	public static void ed448ph_Sign(byte[] p0, int p1, int p2, boolean p3, byte[] p4, byte[] p5, byte[] p6, byte[] p7) {
		throw new UnsupportedOperationException("SBEdDSA.ed448ph_Sign");
	}

	public static boolean ed448ph_Verify(byte[] p0, int p1, int p2, boolean p3, byte[] p4, byte[] p5, byte[] p6) {
		throw new UnsupportedOperationException("SBEdDSA.ed448ph_Verify");
	}
}
