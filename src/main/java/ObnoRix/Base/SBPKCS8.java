package ObnoRix.Base;

public class SBPKCS8 {
	public static void raisePKCS8Error(int p0) {
		throw new UnsupportedOperationException("SBPKCS8.raisePKCS8Error");
	}
}
