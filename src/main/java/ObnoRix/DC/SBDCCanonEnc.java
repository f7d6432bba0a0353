package ObnoRix.DC;

public class SBDCCanonEnc {
	public static int dcCanonEncoding() {
		throw new UnsupportedOperationException("SBDCCanonEnc.dcCanonEncoding");
	}
}
