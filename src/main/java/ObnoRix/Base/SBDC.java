package ObnoRix.Base;

import org.freepascal.rtl.system;

// Unit SBDC

public final class SBDC {

	private static final void SBDC_$$_finalize_implicit() {
	}

	public static final String booleanToStr(boolean value) {
		return SBConstants.BooleanStrings[value ? 1 : 0];
	}

	public static final byte[] dcBoolToByteArray(boolean value) {
		return SBStrUtils.strToUTF8(dcBoolToStr(value));
	}

	public static final String dcBoolToStr(boolean value) {
		if (value) {
			return "true";
		}
		else {
			return "false";
		}
	}

	public static final boolean dcByteArrayToBool(byte[] value, boolean defaultValue) {
		return dcStrToBool(SBStrUtils.utf8ToStr(value), defaultValue);
	}

	public static final boolean dcStrToBool(String value, boolean defaultValue) {

		if (SBStrUtils.stringEquals(value, "true")) {
			return true;
		}
		else if (SBStrUtils.stringEquals(value, "false")) {
			return false;
		}
		else {
			return defaultValue;
		}

	}

	public static final String operationTypeToStr(TSBDCOperation operationType) {

		switch (operationType.fpcOrdinal()) {
			case 1: 
				return OP_STR_RAWSIGN;

			case 2: 
				return OP_STR_PKCS7SIGN;

		}

		return OP_STR_UNKNOWN;

	}

	public static final String requestedCertificatesToStr(TSBDCRequestedCertificatesOption option) {

		switch (option.fpcOrdinal()) {
			case 0: 
				return RC_STR_NONE;

			case 1: 
				return RC_STR_SIGNING_ONLY;

			case 2: 
				return RC_STR_CHAIN;

			case 3: 
				return RC_STR_ALL;

		}

		return RC_STR_UNKNOWN;

	}

	public static final boolean strToBoolean(String value) {
		String loweredValue = SBStrUtils.lowerCase(value);

		// the comparison returns 0 when both strings are equal
		if (system.fpc_unicodestr_compare_equal(loweredValue, "true") == 0) {
			return true;
		}
		else if (system.fpc_unicodestr_compare_equal(loweredValue, "false") == 0) {
			return false;
		}
		else {
			throw new EElDCMessageError(SBadBooleanValue);
		}

	}

	public static final TSBDCOperation strToOperationType(String value) {
		TSBDCOperation result = TSBDCOperation.dcUnknown;

		String loweredValue = SBStrUtils.lowerCase(value);

		if (SBUtils.compareStr(loweredValue, SBStrUtils.lowerCase(OP_STR_RAWSIGN)) == 0) {
			result = TSBDCOperation.dcRawSign;
		}
		else if (SBUtils.compareStr(loweredValue, SBStrUtils.lowerCase(OP_STR_PKCS7SIGN)) == 0) {
			result = TSBDCOperation.dcPKCS7Sign;
		}

		return result;

	}

	public static final TSBDCRequestedCertificatesOption strToRequestedCertificates(String value) {
		TSBDCRequestedCertificatesOption result = TSBDCRequestedCertificatesOption.rcoNone;

		String loweredValue = SBStrUtils.lowerCase(value);

		if (SBUtils.compareStr(loweredValue, SBStrUtils.lowerCase(RC_STR_NONE)) == 0) {
			result = TSBDCRequestedCertificatesOption.rcoNone;
		}
		else if (SBUtils.compareStr(loweredValue, SBStrUtils.lowerCase(RC_STR_SIGNING_ONLY)) == 0) {
			result = TSBDCRequestedCertificatesOption.rcoSigningOnly;
		}
		else if (SBUtils.compareStr(loweredValue, SBStrUtils.lowerCase(RC_STR_CHAIN)) == 0) {
			result = TSBDCRequestedCertificatesOption.rcoChain;
		}
		else if (SBUtils.compareStr(loweredValue, SBStrUtils.lowerCase(RC_STR_ALL)) == 0) {
			result = TSBDCRequestedCertificatesOption.rcoAllAvailable;
		}
		else {
			result = TSBDCRequestedCertificatesOption.rcoNone;
		}

		return result;

	}

	public static final void tickCounter() {
		G_TickCounter++;
	}

	public static final int ERROR_FACILITY_DC = 131072;

	public static final int SB_DC_ERROR_BAD_ASYNC_STATE = 131073;

	public static final int SB_DC_ERROR_BAD_ASYNC_DATA = 131074;

	public static final int SB_DC_ERROR_REMOTE_ERROR = 131075;

	public static final int SB_DC_ERROR_DC_MODULE_UNAVAILABLE = 131076;

	public static final int SB_DC_ERROR_REQUEST_UNAUTHENTICATED = 131077;

	public static byte[] SB_DC_REQUESTED_CERTIFICATES_OPTION_TO_CODE = (new byte[4]);

	public static TSBDCRequestedCertificatesOption[] SB_DC_REQUESTED_CERTIFICATES_OPTION_FROM_CODE = new TSBDCRequestedCertificatesOption[4];
	static {
		TSBDCRequestedCertificatesOption noneOption;
		noneOption = TSBDCRequestedCertificatesOption.rcoNone;
		system.fpc_initialize_array_object(SB_DC_REQUESTED_CERTIFICATES_OPTION_FROM_CODE, 0, noneOption);
	}

	static final String OP_STR_RAWSIGN = "Sign.Raw";

	static final String OP_STR_PKCS7SIGN = "Sign.PKCS7";

	static final String OP_STR_UNKNOWN = "Unknown";

	static final String RC_STR_NONE = "None";

	static final String RC_STR_SIGNING_ONLY = "Signing";

	static final String RC_STR_CHAIN = "Chain";

	static final String RC_STR_ALL = "All";

	static final String RC_STR_UNKNOWN = "Unknown";


	public static final String SB_AST_STANDARD = "standard";

	public static final String SB_ASST_PKCS7SIG = "pkcs7sig";

	public static final String SB_ASST_PKCS1SIG = "pkcs1sig";

	public static String SB_DC_SIGTYPE_PKCS1;

	public static String SB_DC_SIGPARAM_HASHALG;

	public static String SB_DC_SIGPARAM_SIGNING_CERTIFICATE;

	public static String SB_DC_SIGPARAM_OTHER_CERTIFICATE;

	static final String SInvalidFormat = "Invalid format";

	static final String SRequiredNodeNotFound = "Required node not found";

	static final String SDocumentElementExpected = "Document element expected";

	static final String SBadStateFormat = "Bad asynchronous state format";

	static final String SBadBooleanValue = "Bad boolean value";

	static final String SUnsupportedMessageType = "Unsupported message type";

	static final String SBadObjectType = "Bad object type";

	static final String SEncodingObjectNotFound = "Encoding object not found";

	static long G_TickCounter = 0L;

	static int SB_MAXCOUNT = 24;


	static {
	system.fpc_tcon_byte_array_from_string("\u0001\u0203", SB_DC_REQUESTED_CERTIFICATES_OPTION_TO_CODE, 0, 4);
		SB_DC_REQUESTED_CERTIFICATES_OPTION_FROM_CODE[0] = TSBDCRequestedCertificatesOption.rcoNone;
		SB_DC_REQUESTED_CERTIFICATES_OPTION_FROM_CODE[1] = TSBDCRequestedCertificatesOption.rcoSigningOnly;
		SB_DC_REQUESTED_CERTIFICATES_OPTION_FROM_CODE[2] = TSBDCRequestedCertificatesOption.rcoChain;
		SB_DC_REQUESTED_CERTIFICATES_OPTION_FROM_CODE[3] = TSBDCRequestedCertificatesOption.rcoAllAvailable;
		SB_DC_SIGTYPE_PKCS1 = "pkcs1";
		SB_DC_SIGPARAM_HASHALG = "HashAlg";
		SB_DC_SIGPARAM_SIGNING_CERTIFICATE = "SigningCertificate";
		SB_DC_SIGPARAM_OTHER_CERTIFICATE = "OtherCertificate";
	}

}
