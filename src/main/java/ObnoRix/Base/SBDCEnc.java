/*
 * Keeps one process-wide default encoding object behind a getter and setter, and turns booleans
 * into text and back, rejecting any text other than true or false in any letter case.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

// Unit SBDCEnc

public final class SBDCEnc {

	public static final String booleanToStr(boolean value) {
		// Index 1 is read for true and index 0 for false.
		return SBConstants.BooleanStrings[value ? 1 : 0];
	}

	public static final TElDCEncoding getDefaultDCEncoding() {
		return G_DCDefaultEncoding;
	}

	public static final void setDefaultDCEncoding(TElDCEncoding value) {
		G_DCDefaultEncoding = value;
	}

	/**
	 * Letter case is ignored, so "TRUE" gives true, while "yes" or an empty string throws an
	 * EElDCEncodingError with the bad-boolean message.
	 */
	public static final boolean strToBoolean(String value) {
		String loweredValue = SBStrUtils.lowerCase(value);
		boolean return_value;

		// the comparison returns 0 when both strings are equal
		if (system.fpc_unicodestr_compare_equal(loweredValue, "true") == 0) {
			return_value = true;
		}
		else if (system.fpc_unicodestr_compare_equal(loweredValue, "false") == 0) {
			return_value = false;
		}
		else {
			throw new EElDCEncodingError(SBadBooleanValue);
		}

		return return_value;

	}

	/**
	 * Nothing in this class assigns it except setDefaultDCEncoding, so the getter returns null
	 * until that setter has run.
	 */
	static TElDCEncoding G_DCDefaultEncoding;

	static final String SEncodingObjectNotFound = "Encoding object not found";

	static final String SNotImplementedUseDerivedClasses = "Method not implemented. Use derived classes.";

	static final String SRequiredNodeNotFound = "Required node not found";

	static final String SBadBooleanValue = "Bad boolean value";

}
