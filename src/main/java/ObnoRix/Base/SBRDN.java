package ObnoRix.Base;

public class SBRDN {
	public static boolean compareRDN(TElRelativeDistinguishedName p0, TElRelativeDistinguishedName p1) {
		throw new UnsupportedOperationException("SBRDN.compareRDN");
	}

	public static boolean compareRDNAsStrings(TElRelativeDistinguishedName p0, TElRelativeDistinguishedName p1) {
		throw new UnsupportedOperationException("SBRDN.compareRDNAsStrings");
	}

	public static String getRDNStringValue(TElRelativeDistinguishedName p0, int p1) {
		throw new UnsupportedOperationException("SBRDN.getRDNStringValue");
	}

	public static boolean nonstrictCompareRDN(TElRelativeDistinguishedName p0, TElRelativeDistinguishedName p1) {
		throw new UnsupportedOperationException("SBRDN.nonstrictCompareRDN");
	}

	public static boolean nonstrictCompareRDNAsStrings(TElRelativeDistinguishedName p0, TElRelativeDistinguishedName p1) {
		throw new UnsupportedOperationException("SBRDN.nonstrictCompareRDNAsStrings");
	}

	public static int rdnEncodeSpecialCharacters(String p0) {
		throw new UnsupportedOperationException("SBRDN.rdnEncodeSpecialCharacters");
	}
}
