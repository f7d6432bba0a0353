package ObnoRix.Base;

/**
 * Comparing and printing distinguished names. Strict comparisons need the same number of
 * attributes with every attribute of each name present in the other; non-strict ones need only
 * every attribute of the first name in the second. Attributes match by OID and by value bytes, or
 * with the AsStrings forms by decoded text, ignoring case and surrounding blanks.
 */
public final class SBRDN {
	public static boolean compareRDN(TElRelativeDistinguishedName name1, TElRelativeDistinguishedName name2) {
		if (name1 == null || name2 == null)
			return name1 == name2;
		return name1.getCount() == name2.getCount() && name1.contains(name2, true) && name2.contains(name1, true);
	}

	public static boolean nonstrictCompareRDN(TElRelativeDistinguishedName name1, TElRelativeDistinguishedName name2) {
		if (name1 == null || name2 == null)
			return name1 == null;
		return name2.contains(name1, true);
	}

	public static boolean compareRDNAsStrings(TElRelativeDistinguishedName name1, TElRelativeDistinguishedName name2) {
		if (name1 == null || name2 == null)
			return name1 == name2;
		return name1.getCount() == name2.getCount() && containsAsStrings(name2, name1) && containsAsStrings(name1, name2);
	}

	public static boolean nonstrictCompareRDNAsStrings(TElRelativeDistinguishedName name1, TElRelativeDistinguishedName name2) {
		if (name1 == null || name2 == null)
			return name1 == null;
		return containsAsStrings(name2, name1);
	}

	/** The text of attribute index, decoded by its string tag. */
	public static String getRDNStringValue(TElRelativeDistinguishedName name, int index) {
		return SBASN1Tree.asn1ReadString(name.getValue(index), name.getTag(index) & 0xff);
	}

	/**
	 * Escapes a value for a DN string (RFC 4514): a backslash before , + " \ < > ; and before a
	 * leading # or blank and a trailing blank.
	 */
	public static String rdnEncodeSpecialCharacters(String value) {
		if (value == null)
			return "";
		StringBuilder sb = new StringBuilder(value.length() + 8);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			boolean escape = ",+\"\\<>;".indexOf(c) >= 0 || (i == 0 && (c == '#' || c == ' '))
					|| (i == value.length() - 1 && c == ' ');
			if (escape)
				sb.append('\\');
			sb.append(c);
		}
		return sb.toString();
	}

	private static boolean containsAsStrings(TElRelativeDistinguishedName container, TElRelativeDistinguishedName part) {
		for (int i = 0; i < part.getCount(); i++) {
			String value = getRDNStringValue(part, i).trim();
			boolean found = false;
			for (int j = 0; j < container.getCount() && !found; j++)
				found = SBUtils.compareContent(container.getOID(j), part.getOID(i))
						&& getRDNStringValue(container, j).trim().equalsIgnoreCase(value);
			if (!found)
				return false;
		}
		return true;
	}
}
