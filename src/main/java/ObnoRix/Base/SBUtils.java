package ObnoRix.Base;

import java.util.EnumSet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantReadWriteLock;

// Library-wide error codes, message texts, version and edition/package flags,
// and shared static state.
public final class SBUtils {
	/**
	 * Each code in this group is its facility base plus a small offset. For example, 256 + 5 = 261
	 * for an invalid license key. The largest value, 516, still fits in a short.
	 */
	public static final short ERROR_FACILITY_INTERNAL = 256;
	public static final short ERROR_LICENSE_TRIAL_RESTRICTION = 257;
	public static final short ERROR_LICENSE_FUNCTION_NOT_LICENSED = 258;
	public static final short ERROR_LICENSE_KEY_EXPIRED = 259;
	public static final short ERROR_LICENSE_KEY_NOT_SET = 260;
	public static final short ERROR_LICENSE_KEY_INVALID = 261;
	public static final short ERROR_LICENSE_KEY_BIZCRYPTO = 262;
	public static final short ERROR_LICENSE_KEY_NOT_BIZCRYPTO = 263;
	public static final short ERROR_LICENSE_KEY_CANNOT_BE_USED_WITH_APP = 264;

	/**
	 * The crypto base is 512, so its codes 513 to 516 stay clear of the 256-based group above.
	 */
	public static final short ERROR_FACILITY_CRYPTO_BASE = 512;
	public static final short ERROR_CRYPTO_NOT_IMPLEMENTED = 513;
	public static final short ERROR_CRYPTO_RSA_ANTITIMING_NOT_INIT = 514;
	public static final short ERROR_CRYPTO_DSA_KEY_NOT_LOADED = 515;
	public static final short ERROR_CRYPTO_DSA_KEY_FORMAT_INVALID = 516;

	/**
	 * These facilities are int, not short, because 0x000B0000 (720896) is far beyond the short
	 * maximum of 32767. Consecutive facilities are 0x1000 apart, which leaves 4096 codes for each.
	 */
	public static final int ERROR_FACILITY_PDF = 0x000B0000;
	public static final int ERROR_FACILITY_XML = 0x000B1000;
	public static final int ERROR_FACILITY_SOAP = 0x000B2000;
	public static final int ERROR_FACILITY_OFFICE = 0x000B3000;

	/**
	 * This blank final must be assigned exactly once during class initialization, or the class
	 * does not compile.
	 */
	public static final String SBB_VERSION_NUMBER;

	public static final String COREDLL = "coredll.dll";
	public static final String KERNEL32 = "kernel32.dll";
	public static final String NTDLL = "ntdll.dll";
	public static final String OLE32 = "ole32.dll";
	public static final String SArrayLengthOutOfBounds = "Array length is out of bounds";
	public static final String SStringIndexOutOfBounds = "String index is out of bounds";
	public static final String SArrayIndexOutOfBounds = "Array index is out of bounds";
	public static final String SInvalidOID = "Invalid object identifier";
	/**
	 * Exactly one %d is expected, the rejected length.
	 */
	public static final String SArrayLengthOutOfBoundsExt = "Array length %d is out of bounds";
	public static final String SOldLicenseKey = "Provided license key is valid for old version of ObnoRix and not the current one. Please upgrade your license.";
	public static final String SUnknownLicenseKey = "Provided license key is valid for version of ObnoRix, other than current one. Please check the version of ObnoRix and your license.";
	public static final String SAutomaticKeyExpired = "Your time-limited ObnoRix license key has expired. Please use evaluation license key to continue evaluation or request license prolongation via the HelpDesk system.";
	public static final String SLicenseKeyExpired = "Time-limited ObnoRix license key has expired. Please use evaluation license key to continue evaluation.";
	public static final String SLicenseTypeNotEnabled = "Your ObnoRix license key doesn't enable the requested functionality. Please check if you have a license for the components that you are trying to use.";
	static final String SLicenseKeyInvalid = "The provided license key is corrupt and can't be used. Please contact support for a replacement key.";
	static final String SLicenseKeyExpiredOrNotYetValid = "The provided license key has expired or is not yet valid for use with the current version of the product. Please contact support to get a new key.";
	static final String SLicenseKeyCantBeUsedWithVersion = "The provided license key cannot be used with current version of the product. Please contact support to get a new key.";
	static final String SLicenseKeyCantBeUsedWithEdition = "The provided license key cannot be used with current edition of the product. Please contact support to get a new key.";
	static final String SExecutableNameNotPermitted = "The provided license key is not valid for use with the executable name of the current process";
	public static final String SLicenseKeyCannotBeUsedWithApp = "Provided license key cannot be used with this application. Please re-check that all your license conditions are met.";
	/**
	 * This template needs two int arguments: the start and the upper bound of the array.
	 */
	public static final String SArrayStartOutOfBounds = "Range start %d is out of array bounds [0, %d]";
	/**
	 * This template needs three int arguments: range start, range end, and upper bound.
	 * String.format throws MissingFormatArgumentException if one is missing.
	 */
	public static final String SArrayRangeOutOfBounds = "Range [%d, %d] is out of array bounds [0, %d]";
	/**
	 * This and the next two templates each take two int arguments, the index and then the upper
	 * bound.
	 */
	public static final String SArrayIndexOutOfBoundsExt = "Array index %d is out of bounds [0, %d]";
	public static final String SArrayIndexOutOfBoundsDst = "Array destination index %d is out of bounds [0, %d]";
	public static final String SArrayIndexOutOfBoundsSrc = "Array source index %d is out of bounds [0, %d]";
	public static final String sOutputBufferTooSmall = "Output buffer too small";
	/**
	 * Base32 input must come in whole blocks of 8 characters. A 12-character input is rejected.
	 */
	public static final String SBase32InvalidDataSize = "Input data size must be multiple of 8";
	public static final String SBase32InvalidData = "Input buffer contains invalid data that is not base32 encoded";
	public static final String SOperationCancelled = "Synchronous operation has been cancelled";
	public static final String SUnicodeNotInitialized = "Unicode module is not initialized. Please execute a SBUnicode.Unit.Initialize() call at the very start of your project.";
	/**
	 * The message contains \r\n line breaks, so it prints over several lines.
	 */
	public static final String SLicenseKeyNotSet = "ObnoRix license key is not set. Please pass production or evaluation license key to SBUtils.SetLicenseKey function in initialization section of your application.\r\nIf this message appears in design-time, place TElSBLicenseManager component on the form and put the key to LicenseKey property.\r\nEvaluation license key can be found in <ObnoRix folder>\\LicenseKey.txt file";
	public static final String SBadLicenseKeyFormat = "Bad ObnoRix license key format. Please re-check that you've copied and pasted your (or evaluation) license key correctly to your application code. A correct license key is a very long line of letters and numbers (512 characters altogether), which should be passed to the SetLicenseKey() call unchanged and in its entirety.";
	public static final String SBadOrOldLicenseKey = "Provided license key is invalid or is valid for version of ObnoRix, other than current one. Please check that the license key is pasted correctly and your license covers current ObnoRix version.";
	public static final String SUnsupportedCharset = "Unsupported charset";
	/**
	 * The single %d is the key size in bits, not in bytes.
	 */
	public static final String SInvalidKeySize = "Invalid key size [%d bits]";
	public static final String SInvalidInputSize = "Invalid input block size";
	/**
	 * This takes the offset and then the buffer size. For example, offset 9 in a 10-byte buffer
	 * cannot supply 2 bytes.
	 */
	public static final String SInvalidUInt16BufferOffset = "Cannot get 2 bytes at offset %d (buffer size is %d)";
	public static final String SInvalidUInt32BufferOffset = "Cannot get 4 bytes at offset %d (buffer size is %d)";
	/**
	 * The %s here and in the date template expects the offending token text.
	 */
	public static final String SInvalidTimeToken = "Invalid time token (%s)";
	public static final String SInvalidDateToken = "Invalid date token (%s)";
	public static final String SBufferCannotBeNull = "Buffer cannot be empty";
	public static final String SStringCannotBeNull = "String cannot be empty";
	public static final String SRegexUnsupported = "Regular expressions in masks are not supported in this version of compiler / platform";
	static final String STrialCaption = "ObnoRix (unlicensed) evaluation";
	static final String STrialInformation = "You are using trial version of ObnoRix.\r\n\r\nAll major functionality includes DELAYS up to 1.5 seconds per atomic operation.\r\nThis leads to INTENTIONAL SLOWDOWN!!! (This is not a real speed)\r\n\r\nPlease consider purchasing a license to get rid of this nag screen.\r\n\r\nYou can request the time-limited key, which removes time delays and the nag screen,\r\nusing the web form on http://www.vendor.example/order/keyreq/";

	public static final String SBB_HOMEPAGE = "https://www.vendor.example/";

	public static final byte SB_SWS_EDITION_ALL = 0;
	public static final byte SB_SWS_EDITION_VCL = 1;
	public static final byte SB_SWS_EDITION_NET = 2;
	public static final byte SB_SWS_EDITION_JAVA = 3;
	public static final byte SB_SWS_EDITION_CPP = 4;
	public static final byte SB_SWS_EDITION_PHP = 5;
	/**
	 * The edition range runs from 1 to 6. SB_SWS_EDITION_ALL (0) lies outside it, and
	 * SB_SWS_EDITION_NG shares the value 6, so NG is the last edition in the range.
	 */
	public static final byte SB_SWS_EDITION_FIRST = 1;
	public static final byte SB_SWS_EDITION_LAST = 6;
	public static final byte SB_SWS_EDITION_NG = 6;
	/**
	 * SB_SWS_PACKAGE_ALL (0) lies outside the FIRST..LAST range of 1 to 26, and the range ends
	 * with SB_SWS_PACKAGE_DC. A new package needs SB_SWS_PACKAGE_LAST raised with it.
	 */
	public static final byte SB_SWS_PACKAGE_ALL = 0;
	public static final byte SB_SWS_PACKAGE_PKI = 1;
	public static final byte SB_SWS_PACKAGE_PGP = 2;
	public static final byte SB_SWS_PACKAGE_MIME = 3;
	public static final byte SB_SWS_PACKAGE_XML = 4;
	public static final byte SB_SWS_PACKAGE_PDF = 5;
	public static final byte SB_SWS_PACKAGE_ZIP = 6;
	public static final byte SB_SWS_PACKAGE_SSL_CLI = 7;
	public static final byte SB_SWS_PACKAGE_SSL_SRV = 8;
	public static final byte SB_SWS_PACKAGE_FTPS_CLI = 9;
	public static final byte SB_SWS_PACKAGE_FTPS_SRV = 10;
	public static final byte SB_SWS_PACKAGE_HTTPS_CLI = 11;
	public static final byte SB_SWS_PACKAGE_HTTPS_SRV = 12;
	public static final byte SB_SWS_PACKAGE_SSH_CLI = 13;
	public static final byte SB_SWS_PACKAGE_SSH_SRV = 14;
	public static final byte SB_SWS_PACKAGE_SFTP_CLI = 15;
	public static final byte SB_SWS_PACKAGE_SFTP_SRV = 16;
	public static final byte SB_SWS_PACKAGE_WEBDAV_CLI = 17;
	public static final byte SB_SWS_PACKAGE_WEBDAV_SRV = 18;
	public static final byte SB_SWS_PACKAGE_MAIL = 19;
	public static final byte SB_SWS_PACKAGE_CLOUD = 20;
	public static final byte SB_SWS_PACKAGE_OFFICE = 21;
	public static final byte SB_SWS_PACKAGE_EDI = 22;
	public static final byte SB_SWS_PACKAGE_LDAP = 23;
	public static final byte SB_SWS_PACKAGE_XMPP = 24;
	public static final byte SB_SWS_PACKAGE_SAML = 25;
	public static final byte SB_SWS_PACKAGE_DC = 26;
	public static final byte SB_SWS_PACKAGE_FIRST = 1;
	public static final byte SB_SWS_PACKAGE_LAST = 26;
	public static final byte SB_SWS_VERSION_FIRST = 1;
	/**
	 * 127 equals Byte.MAX_VALUE, so every version number in this range fits a signed byte.
	 */
	public static final byte SB_SWS_VERSION_LAST = 127;
	/**
	 * The first and last enabled versions are both 16, the same number as
	 * SBB_VERSION_RELEASE_NUMBER, so this range holds one version.
	 */
	public static final byte SB_SWS_VERSION_FIRST_ENABLED = 16;
	public static final byte SB_SWS_VERSION_LAST_ENABLED = 16;

	static final String SB_SWS_C_F21B1ED4 = "ObnoRix";

	static final byte SB_SWS_C_C86D15AB = 73;
	static final byte SB_SWS_C_F649F913 = 23;
	static final byte SB_SWS_C_B79A6740 = 80;
	static final byte SB_SWS_C_BDC27D7D = 55;
	static final byte SB_SWS_C_011FB474 = 10;
	static final byte SB_SWS_C_108CE724 = 63;
	static final byte SB_SWS_C_4B81C2B0 = 3;
	static final byte SB_SWS_C_CBB7E093 = 49;
	static final byte SB_SWS_C_08E17347 = 1;
	static final byte SB_SWS_C_FE704D26 = 43;
	static final byte SB_SWS_C_13A0AD51 = 8;
	static final byte SB_SWS_C_EB01D59E = 2;
	static final byte SB_SWS_C_7D8781C8 = 38;
	static final byte SB_SWS_C_4E5B242F = 22;
	static final byte SB_SWS_C_4B5249F2 = 12;
	static final byte SB_SWS_C_9AA45F35 = 59;
	static final byte SB_SWS_C_FB8BC5CF = 9;
	static final short SB_SWS_C_E615BBF4 = -29935;
	static final byte SB_SWS_C_9A497397 = 15;
	static final byte SB_SWS_C_E7B0FAF8 = 35;
	static final short SB_SWS_C_97D6B046 = 634;
	static final byte SB_SWS_C_2181CC31 = 14;
	static final short SB_SWS_C_13DE7859 = 32256;
	static final short SB_SWS_C_1661E754 = 12318;
	static final byte SB_SWS_C_2ECD9D8B = 24;
	static final short SB_SWS_C_BBDA3777 = 256;
	static final byte SB_SWS_C_0845FA7A = 62;
	static final short SB_SWS_C_19E1D991 = -28383;
	static final byte SB_SWS_C_7977C858 = 48;
	static final short SB_SWS_C_0987C112 = -32202;
	static final short SB_SWS_C_8D2DB51D = -30708;
	static final byte SB_SWS_C_1CD3D214 = 37;
	static final short SB_SWS_C_5B96EAA5 = -3922;
	static final byte SB_SWS_C_6380B424 = 20;
	static final byte SB_SWS_C_4E6E8AC4 = 25;
	static final short SB_SWS_C_45F5CEFF = 13328;
	static final byte SB_SWS_C_B26AF40F = 33;
	static final byte SB_SWS_C_86BC42BB = 4;
	static final short SB_SWS_C_B5B24A3C = 12079;
	static final short SB_SWS_C_424C13E8 = -20873;
	static final byte SB_SWS_C_3F17F765 = 81;
	static final short SB_SWS_C_4E763102 = -25673;
	static final byte SB_SWS_C_A9635CF7 = 3;
	static final byte SB_SWS_C_AC5BD565 = 7;
	static final byte SB_SWS_C_C84A9AFB = 93;
	static final byte SB_SWS_C_6DE9C978 = 56;
	static final byte SB_SWS_C_A07207EE = 61;
	static final byte SB_SWS_C_6732027F = 40;
	static final byte SB_SWS_C_92EBAC75 = 64;
	static final byte SB_SWS_C_80729E09 = 104;
	static final byte SB_SWS_C_9F7BD1B6 = 69;
	static final byte SB_SWS_C_25030227 = 11;
	static final byte SB_SWS_C_2BD98B93 = 13;
	static final short SB_SWS_C_71EA5BA9 = -4088;
	static final short SB_SWS_C_AFCB24DD = -9958;
	static final byte SB_SWS_C_BD8DC442 = 36;
	static final short SB_SWS_C_DFDE9CA2 = -30308;

	/**
	 * These match the lowercase text that Boolean.toString produces.
	 */
	static final String SB_BOOL_FALSE = "false";
	static final String SB_BOOL_TRUE = "true";

	public static String SB_SWS_PUB;
	public static String SB_SWS_SK;
	public static String SB_SWS_PUB_SK;

	/**
	 * Each verification flag owns one distinct bit (1, 2, 4 ... 0x80), so all eight fit together
	 * in one byte. A new flag would need a wider type.
	 */
	public static final byte SB_SWS_VF_BAD_PACKAGES = 1;
	public static final byte SB_SWS_VF_BAD_EDITIONS = 2;
	public static final byte SB_SWS_VF_BAD_USE_TIME = 4;
	public static final byte SB_SWS_VF_BAD_BUILT_TIME = 8;
	public static final byte SB_SWS_VF_BAD_SCOPE = 16;
	public static final byte SB_SWS_VF_BAD_LICENSEE = 32;
	public static final byte SB_SWS_VF_BAD_ROOT = 64;

	/**
	 * 0x80 does not fit a signed byte, so the cast stores it as -128. Test this flag with a
	 * bitwise AND, never with a sign or greater-than comparison, or the high bit reads as
	 * negative.
	 */
	public static final byte SB_SWS_VF_BAD_EXECUTABLES = (byte)0x80;

	static final byte SB_SWS_C_B2F60FCE = (byte)60;
	public static final String SBB_VERSION_RELEASE_NUMBER = "16";

	public static final String SBB_VERSION_UNIQUE_ID = "CBBED049C76CD41F";
	/**
	 * These static fields are neither final nor initialized here, so until assigned they hold
	 * false, null, or 0.
	 */
	public static boolean NullizeArraysOnRelease;
	public static boolean ArrayListHasSort;
	public static ArrayList GlobalObjectList;
	public static ReentrantReadWriteLock GlobalLockCS;
	public static AtomicInteger GlobalLockCSFlag;

	static byte[] Constant7;
	static long ExpDay;
	static ReentrantReadWriteLock GlobalObjectListCS;
	static byte[] Constant3;
	static byte[] Constant4;
	static byte[] HexSyms;
	static String[] MonthStrUpper;
	static String[] DayOfWeekStrUpper;
	static String[] MonthStr;
	static String[] DayOfWeekStr;
	static EnumSet<TSBLicenseType> License;
	static byte[] PKIBBoxFlags;
	static byte[] SSLBBoxCFlags;
	static byte[] SSLBBoxSFlags;
	static byte[] SSHBBoxCFlags;
	static byte[] SSHBBoxSFlags;
	static byte[] SFTPBBoxFlags;
	static byte[] SFTPBBoxSFlags;
	static byte[] PGPBBoxFlags;
	static byte[] MIMEBBoxFlags;
	static byte[] XMLBBoxFlags;
	static byte[] PDFBBoxFlags;
	static byte[] HTTPSBBoxFlags;
	static byte[] FTPSBBoxFlags;
	static byte[] JavaFlags;
	static byte[] TrialFlags;
	static byte[] SBox;
	static byte[] processKeyData;
	static int Constant1;
	static int Constant2;
	static TElCustomExceptionHandler G_DefaultExceptionHandler;
	static TElCustomGlobalLogger G_DefaultGlobalLogger;
	static boolean G_DefaultGlobalLoggerOwned;
	static long ONE_DAY;
	static int DateDelta;
	static long FTOffset;
	static long FTUOffset;
	static String CompanyName;
	static String UserName;
	static int Constant5;
	static boolean SetLicenseKeyCalled;
	static boolean LicenseKeyExpired;
	static int TimeLen;
	static Object Constant6;
	static String RSAModulus;
	static String RSAPublicExponent;
	static String SB_SWS_C_5CDC6549;
	static int SB_SWS_C_78F9EBE7;
	static int SB_SWS_C_9B2D7DC7;
	static int SB_SWS_C_F50FECDD;
	static ArrayList G_SwSProcessingUnits;
	static int G_SwSID;
	static boolean G_SwSLicenseSet;
	static TElSwSLicenseInformation G_SwSLicense;
	static int SB_INTARRAY_DEF_CAPACITY;
	static int SB_INTARRAY_DEF_CAPACITY_STEP;

}
