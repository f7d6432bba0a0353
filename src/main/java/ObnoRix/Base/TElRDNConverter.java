/*
 * Converts between a TElRelativeDistinguishedName and a text form such as "/CN=a/O=b", using two
 * lists that pair each short prefix with an attribute OID. The constructor sets "/" as separator,
 * turns on the leading separator and registers the built-in prefixes, and addPair can add more.
 * loadFromDNString splits text at unescaped separators, maps each prefix to its OID (or reads the
 * prefix as a dotted OID) and undoes backslash escapes. saveToDNString does the reverse, escaping
 * special characters and edge whitespace. Both directions read FSeparator, so text loads correctly
 * only with the separator it was saved with.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public class TElRDNConverter extends TSBBaseObject {
	static {
		fpc_init_typed_consts_helper();
	}

	/**
	 * Kept index-aligned with FOIDs: the prefix at index i names the OID at index i, and every
	 * shown writer appends to both lists together.
	 */
	protected TElStringList FPrefixes;
	protected TElByteArrayList FOIDs;
	/**
	 * Splits entries when loading and joins them when saving; its first character is also escaped
	 * inside saved values.
	 */
	protected String FSeparator;
	/**
	 * When true, saved text begins with the separator, e.g. "/CN=a" rather than "CN=a".
	 */
	protected boolean FInsertSeparatorPrefix;

	/**
	 * Appends one pair to the converter held in vars; setupKnownOIDs registers its built-in
	 * prefixes through it.
	 */
	public static final void $setupKnownOIDs$350$addPair($SBRDN$$_fpc_nestedvars$77 vars, String prefix, byte[] oid) {
		vars.$self.FPrefixes.add(prefix);
		vars.$self.FOIDs.add(oid);
	}

	public TElRDNConverter() {
		FPrefixes = new TElStringList();
		FOIDs = new TElByteArrayList();
		FSeparator = "/";
		FInsertSeparatorPrefix = true;
		// Must run after both lists are created, since it appends to them.
		setupKnownOIDs();
	}

	public static void fpc_init_typed_consts_helper() {
	}

	@Override
	public void Destroy() {
		// Each list is freed through a one-element array, and the field is then set to whatever
		// freeAndNil left there.
		Object[] prefixesRef = {FPrefixes};
		SBUtils.freeAndNil(prefixesRef);
		FPrefixes = (TElStringList) prefixesRef[0];
		Object[] oidsRef = {FOIDs};
		SBUtils.freeAndNil(oidsRef);
		FOIDs = (TElByteArrayList) oidsRef[0];
		super.Destroy();
	}

	public final void addPair(String prefix, byte[] oid) {
		FPrefixes.add(prefix);
		FOIDs.add(oid);
	}

	public boolean getInsertSeparatorPrefix() {
		return FInsertSeparatorPrefix;
	}

	public String getSeparator() {
		return FSeparator;
	}

	/**
	 * Returns the 1-based position of the first sep not escaped by a backslash, or 0 if there is
	 * none, because a backslash skips the character after it. Example: in "CN=a\/b/O=x" with "/",
	 * the escaped slash at index 5 is skipped and 8 is returned.
	 */
	private static int indexOfUnescaped(String s, String sep) {
		if (s == null || sep == null || sep.length() == 0) {
			return SBStrUtils.stringIndexOf(s, sep);
		}
		int k = 0;
		while (k < s.length()) {
			if (s.charAt(k) == '\\') {
				k += 2;
			} else if (s.startsWith(sep, k)) {
				return k + 1;
			} else {
				k++;
			}
		}
		return 0;
	}

	/**
	 * Clears dn first, so if an exception is thrown dn keeps only the entries added before it.
	 */
	public final void loadFromDNString(TElRelativeDistinguishedName dn, String dnStr, boolean ignoreUnknown) {
		byte[] hexValue = new byte[0];
		int i = 0;
		int j = 0;
		int hexHigh = 0;
		int hexLow = 0;
		int delimiterPos = 0;
		int prefixPos = 0;
		String substr = "";
		String prefix = "";
		String value = "";
		String unescaped = "";

		dn.clear();
		value = dnStr;
		// A continue in this do-while jumps to the condition, so skipped segments still end the
		// loop after the last one.
		do {
			delimiterPos = indexOfUnescaped(value, FSeparator);
			if (delimiterPos < 1) {
				substr = value;
				value = "";
			} else {
				substr = SBStrUtils.stringSubstring(value, 1, delimiterPos - 1);
				value = SBStrUtils.stringSubstring(value, delimiterPos + 1);
			}
			substr = SBStrUtils.stringTrim(substr);
			// Empty segments, such as the one before a leading separator, are skipped.
			if ((substr == null ? 0 : substr.length()) <= 0) {
				continue;
			}
			prefixPos = SBStrUtils.stringIndexOf(substr, '=');
			// Segments with no '=' or with '=' first are dropped without error.
			if (prefixPos < 1) {
				continue;
			}
			prefix = SBStrUtils.stringSubstring(substr, 1, prefixPos - 1);
			substr = SBStrUtils.stringSubstring(substr, prefixPos + 1);
			prefixPos = FPrefixes.indexOf(prefix);
			// An unrecognised prefix is parsed as a dotted OID by strToOID.
			if (prefixPos < 0) {
				// A value starting with '#' is the hex of one ASN.1 element; stringToBinary is
				// called once to learn the size and again to fill the resized array.
				if ((substr == null ? 0 : substr.length()) > 0 && substr.charAt(0) == '#') {
					substr = SBStrUtils.stringRemove(substr, 1, 1);
					int[] binarySize = {0};
					SBUtils.stringToBinary(substr, hexValue, binarySize);
					i = binarySize[0];
					hexValue = (byte[]) system.fpc_setlength_dynarr_generic(hexValue, new byte[i], false, true);
					SBUtils.stringToBinary(substr, hexValue, binarySize);
					i = binarySize[0];
					hexValue = (byte[]) system.fpc_setlength_dynarr_generic(hexValue, new byte[i], false, true);
					TElASN1ConstrainedTag tag = new TElASN1ConstrainedTag();
					try {
						// The element must hold exactly one primitive field, whose content becomes
						// the stored value.
						if (!tag.loadFromBuffer(hexValue, 0, i)) {
							throw new EElRelativeDistinguishedNameError("Wrong RDN value format");
						}
						if (tag.getCount() != 1 || tag.getField(0).getIsConstrained()) {
							throw new EElRelativeDistinguishedNameError("Wrong RDN value format");
						}
						hexValue = ((TElASN1SimpleTag) tag.getField(0)).getContent();
					} finally {
						Object[] tagRef = {tag};
						SBUtils.freeAndNil(tagRef);
						tag = (TElASN1ConstrainedTag) tagRef[0];
					}
					dn.add(SBStrUtils.strToOID(prefix), hexValue, (byte) 0);
				} else {
					// The plain value is stored as string bytes; an exception is swallowed only
					// when defaultExceptionHandler returns false and ignoreUnknown is set, and
					// then the segment is dropped.
					try {
						dn.add(SBStrUtils.strToOID(prefix), SBUtils.bytesOfString(substr), (byte) 0);
					} catch (Exception e) {
						if (SBUtils.defaultExceptionHandler(e)) {
							throw e;
						}
						if (!ignoreUnknown) {
							throw e;
						}
					}
				}
				continue;
			}
			unescaped = "";
			for (j = 1; j <= (substr == null ? 0 : substr.length()); j++) {
				if (substr.charAt(j - 1) != '\\') {
					unescaped = unescaped + substr.charAt(j - 1);
					continue;
				}
				// An escaped special character is kept as is; the j++ here plus the loop increment
				// moves past both the backslash and the character.
				if (j + 1 <= substr.length()
						&& (substr.charAt(j) == ','
						|| substr.charAt(j) == '='
						|| substr.charAt(j) == '+'
						|| substr.charAt(j) == '<'
						|| substr.charAt(j) == '>'
						|| substr.charAt(j) == '\\'
						|| substr.charAt(j) == ';'
						|| substr.charAt(j) == '\"'
						|| substr.charAt(j) == '#')) {
					unescaped = unescaped + substr.charAt(j);
					j++;
					continue;
				}
				// a backslash may start a two-digit hex escape
				if (j + 1 <= substr.length() && substr.charAt(j) < '\u0100') {
					hexHigh = SBMath.hexToDecDigit(substr.charAt(j));
				} else {
					hexHigh = -1;
				}
				if (j + 2 <= substr.length() && substr.charAt(j + 1) < '\u0100') {
					hexLow = SBMath.hexToDecDigit(substr.charAt(j + 1));
				} else {
					hexLow = -1;
				}
				// Without two hex digits, a trailing backslash is kept, otherwise the next
				// character is kept literally, so "\x" gives "x".
				if (hexHigh < 0 || hexLow < 0) {
					if (j + 1 > substr.length()) {
						unescaped = unescaped + substr.charAt(j - 1);
					} else {
						unescaped = unescaped + substr.charAt(j);
						j++;
					}
				} else {
					// Example: "\41" gives 4*16+1 = 65, 'A'; j += 2 with the loop increment skips
					// both digits.
					unescaped = unescaped + (char) (hexLow + (hexHigh << 4));
					j += 2;
				}
			}
			dn.add(FOIDs.getItem(prefixPos), SBUtils.bytesOfString(unescaped), (byte) 0);
		} while (!(delimiterPos < 1));
	}

	/**
	 * Example: entries CN "a" and O "b" with the defaults give "/CN=a/O=b".
	 */
	public final String saveToDNString(TElRelativeDistinguishedName dn) {
		byte[] buffer;
		byte[] value;
		int oidIndex;
		int leading;
		int trailing;
		int length;
		int i = 0;
		int j;
		String cbackup = "";
		String prefix = "";
		String pv = "";
		String s = "";
		String decoded = "";
		if (FInsertSeparatorPrefix) {
			cbackup = FSeparator;
		} else {
			cbackup = "";
		}
		i = 0;
		while (i <= dn.getCount() - 1) {
			// An OID not in the table is written as a dotted prefix with a hex-encoded value.
			oidIndex = FOIDs.indexOf(dn.getOID(i));
			prefix = oidIndex < 0 ? SBStrUtils.oidToStr(dn.getOID(i)) : FPrefixes.getString(oidIndex);
			value = dn.getValue(i);
			if (oidIndex < 0) {
				TElASN1SimpleTag tag = new TElASN1SimpleTag();
				try {
					tag.setTagId((byte) (dn.getTag(i) & 0xff));
					tag.setContent(value);
					byte[][] bufferRef = {new byte[0]};
					int[] sizeRef = {0};
					// The first call gives the encoded size, and the second fills the buffer once
					// it has that size.
					tag.saveToBuffer(bufferRef, 0, sizeRef);
					buffer = (byte[]) system.fpc_setlength_dynarr_generic(bufferRef[0], new byte[sizeRef[0]], false, true);
					bufferRef = new byte[][]{buffer};
					tag.saveToBuffer(bufferRef, 0, sizeRef);
					buffer = (byte[]) system.fpc_setlength_dynarr_generic(bufferRef[0], new byte[sizeRef[0]], false, true);
					// The "#" mark makes loadFromDNString decode the value back into an ASN.1
					// element.
					s = "#" + SBUtils.binaryToString(buffer);
				} finally {
					Object[] tagRef = {tag};
					SBUtils.freeAndNil(tagRef);
					tag = (TElASN1SimpleTag) tagRef[0];
				}
			} else {
				decoded = SBASN1Tree.asn1ReadString(value, dn.getTag(i) & 0xff);
				if (decoded == null) {
					length = 0;
				} else {
					length = decoded.length();
				}
				// Counts characters at or below 32 at the start; an all-whitespace value gives
				// leading = length, so every character is hex-escaped.
				leading = 0;
				if (length >= 1) {
					leadingWhitespaceScan:
					for (j = 1; j <= length; ++j) {
						if ((int) decoded.charAt(j - 1) <= 32) {
							leading = leading + 1;
						} else {
							break leadingWhitespaceScan;
						}
					}
				}
				trailing = 0;
				if (length >= 1) {
					j = length;
					trailingWhitespaceScan:
					while (j >= 1) {
						if ((int) decoded.charAt(j - 1) <= 32) {
							trailing = trailing + 1;
						} else {
							break trailingWhitespaceScan;
						}
						j--;
					}
				}
				s = "";
				if (length >= 1) {
					for (j = 1; length >= j; j += 1) {
						// Edge whitespace is written as two-digit hex so the trim done when
						// loading cannot lose it, e.g. " a" becomes "\20a".
						if (j - 1 < leading || length - j < trailing) {
							s = s + "\\" + SBUtils.intToHex((int) decoded.charAt(j - 1), 2);
						} else if ((int) decoded.charAt(j - 1) < 32) {
							s = s + "\\" + SBUtils.intToHex((int) decoded.charAt(j - 1), 2);
						} else if (j == 1 && decoded.charAt(j - 1) == '#') {
							s = s + "\\" + decoded.charAt(j - 1);
						} else if (decoded.charAt(j - 1) == ','
								|| decoded.charAt(j - 1) == '='
								|| decoded.charAt(j - 1) == '+'
								|| decoded.charAt(j - 1) == '<'
								|| decoded.charAt(j - 1) == '>'
								|| decoded.charAt(j - 1) == '\\'
								|| decoded.charAt(j - 1) == ';'
								|| decoded.charAt(j - 1) == '\"') {
							s = s + "\\" + decoded.charAt(j - 1);
						} else if (FSeparator != null && FSeparator.length() > 0
								&& decoded.charAt(j - 1) == FSeparator.charAt(0)) {
							// Only the first character of a multi-character separator is checked
							// and escaped.
							s = s + "\\" + decoded.charAt(j - 1);
						} else {
							s = s + decoded.charAt(j - 1);
						}
					}
				}
			}
			pv = prefix + "=" + s;
			String[] decodedRef = {decoded};
			SBUtils.releaseString(decodedRef);
			decoded = decodedRef[0];
			SBUtils.releaseString(new String[]{s});
			// Adds the separator between entries but not after the last one.
			if (dn.getCount() - 1 != i) {
				pv = pv + FSeparator;
			}
			cbackup = cbackup + pv;
			i += 1;
		}
		return cbackup;
	}

	public void setInsertSeparatorPrefix(boolean newVal) {
		FInsertSeparatorPrefix = newVal;
	}

	public void setSeparator(String newVal) {
		FSeparator = newVal;
	}

	public final void setupKnownOIDs() {
		$SBRDN$$_fpc_nestedvars$77 nestedVars = new $SBRDN$$_fpc_nestedvars$77();
		nestedVars.$self = this;
		$setupKnownOIDs$350$addPair(nestedVars, "C", TByteArrayConst.assign(SBConstants.SB_CERT_OID_COUNTRY));
		$setupKnownOIDs$350$addPair(nestedVars, "ST", TByteArrayConst.assign(SBConstants.SB_CERT_OID_STATE_OR_PROVINCE));
		$setupKnownOIDs$350$addPair(nestedVars, "L", TByteArrayConst.assign(SBConstants.SB_CERT_OID_LOCALITY));
		$setupKnownOIDs$350$addPair(nestedVars, "O", TByteArrayConst.assign(SBConstants.SB_CERT_OID_ORGANIZATION));
		$setupKnownOIDs$350$addPair(nestedVars, "OU", TByteArrayConst.assign(SBConstants.SB_CERT_OID_ORGANIZATION_UNIT));
		$setupKnownOIDs$350$addPair(nestedVars, "CN", TByteArrayConst.assign(SBConstants.SB_CERT_OID_COMMON_NAME));
		$setupKnownOIDs$350$addPair(nestedVars, "N", TByteArrayConst.assign(SBConstants.SB_CERT_OID_NAME));
		$setupKnownOIDs$350$addPair(nestedVars, "G", TByteArrayConst.assign(SBConstants.SB_CERT_OID_GIVEN_NAME));
		$setupKnownOIDs$350$addPair(nestedVars, "S", TByteArrayConst.assign(SBConstants.SB_CERT_OID_SURNAME));
		$setupKnownOIDs$350$addPair(nestedVars, "I", TByteArrayConst.assign(SBConstants.SB_CERT_OID_INITIALS));
		$setupKnownOIDs$350$addPair(nestedVars, "T", TByteArrayConst.assign(SBConstants.SB_CERT_OID_TITLE));
		$setupKnownOIDs$350$addPair(nestedVars, "E", TByteArrayConst.assign(SBConstants.SB_CERT_OID_EMAIL));
		$setupKnownOIDs$350$addPair(nestedVars, "Email", TByteArrayConst.assign(SBConstants.SB_CERT_OID_EMAIL));
		$setupKnownOIDs$350$addPair(nestedVars, "emailAddress", TByteArrayConst.assign(SBConstants.SB_CERT_OID_EMAIL));
		$setupKnownOIDs$350$addPair(nestedVars, "SN", TByteArrayConst.assign(SBConstants.SB_CERT_OID_SERIAL_NUMBER));
		$setupKnownOIDs$350$addPair(nestedVars, "serialNumber", TByteArrayConst.assign(SBConstants.SB_CERT_OID_SERIAL_NUMBER));
		$setupKnownOIDs$350$addPair(nestedVars, "DC", TByteArrayConst.assign(SBConstants.SB_CERT_OID_DOMAIN_COMPONENT));
	}
}
