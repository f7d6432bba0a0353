package ObnoRix.Base;

import java.util.EnumSet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.nio.ByteBuffer;
import java.nio.LongBuffer;
import java.util.Date;
import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.system;
import java.lang.reflect.Field;
import java.util.UUID;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import org.freepascal.rtl.TObject;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.TimeZone;
import java.util.GregorianCalendar;
import java.io.InputStream;
import java.text.DateFormat;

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
	public static final String SBB_VERSION_NUMBER = "";

	/** Hex of the product tag a version-2 licence must carry; its text is stripped like the other typed constants. */
	static final String swsProductTag = "";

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
	/**
	 * This is a global switch. When set, the release methods replace a non-empty array with a new
	 * empty one, never with null.
	 */
	/**
	 * When set, releasing a non-empty array puts a new empty array in the caller's slot. When
	 * clear, the slot keeps the original array, wiped if a wipe was requested.
	 */
	/**
	 * Shared by every release method in the class. While false, the primitive overloads leave the
	 * caller holding the same array after release, zeroed only if eraseData was set. While true,
	 * they hand back a new empty array instead.
	 */
	/**
	 * Starts false, so releaseArray leaves arrays in place until something sets this. It is static
	 * and shared by every caller.
	 */
	public static boolean NullizeArraysOnRelease;
	public static boolean ArrayListHasSort;
	public static ArrayList GlobalObjectList;
	/**
	 * Set once by createGlobalLock and read by other threads while they wait.
	 */
	public static ReentrantReadWriteLock GlobalLockCS = null;
	public static AtomicInteger GlobalLockCSFlag;

	static byte[] Constant7;
	static long ExpDay;
	/**
	 * Guards GlobalObjectList; cleanupRegisteredGlobalObjects holds the write side while freeing
	 * entries.
	 */
	static ReentrantReadWriteLock GlobalObjectListCS;
	static byte[] Constant3;
	static byte[] Constant4;
	static byte[] HexSyms;
	static String[] MonthStrUpper;
	static String[] DayOfWeekStrUpper;
	static String[] MonthStr;
	static String[] DayOfWeekStr;
	static EnumSet<TSBLicenseType> License;
	// Bitmasks matched against the first nine bytes of a license key by flagsEnabled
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
	/**
	 * Substitution table used by checksum, indexed by a byte value 0..255.
	 */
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


static byte[] processKeyBuffer;

static String SB_SWS_C_TEXT;

static int SB_SWS_C_VALUE;

static int SB_SWS_C_SIZE;

static int SB_SWS_C_LENGTH;

	static int LibraryVersion;
  static byte[] keyMarker;
	static int SwSTimestampRounds;
	static int swSChecksumRounds;

static
{
	Constant3 = new byte[37];
	Constant4 = new byte[25];
	HexSyms = new byte[16];
	String[] monthUpper = new String[12];
	system.fpc_initialize_array_unicodestring(monthUpper, 0);
	MonthStrUpper = monthUpper;
	String[] dayUpper = new String[7];
	system.fpc_initialize_array_unicodestring(dayUpper, 0);
	DayOfWeekStrUpper = dayUpper;
	String[] month = new String[12];
	system.fpc_initialize_array_unicodestring(month, 0);
	MonthStr = month;
	String[] day = new String[7];
	system.fpc_initialize_array_unicodestring(day, 0);
	DayOfWeekStr = day;
	License = EnumSet.noneOf(TSBLicenseType.class);
	PKIBBoxFlags = new byte[9];
	SSLBBoxCFlags = new byte[9];
	SSLBBoxSFlags = new byte[9];
	SSHBBoxCFlags = new byte[9];
	SSHBBoxSFlags = new byte[9];
	SFTPBBoxFlags = new byte[9];
	SFTPBBoxSFlags = new byte[9];
	PGPBBoxFlags = new byte[9];
	MIMEBBoxFlags = new byte[9];
	XMLBBoxFlags = new byte[9];
	PDFBBoxFlags = new byte[9];
	HTTPSBBoxFlags = new byte[9];
	FTPSBBoxFlags = new byte[9];
	JavaFlags = new byte[9];
	TrialFlags = new byte[9];
	SBox = new byte[256];
	processKeyBuffer = new byte[5];
	NullizeArraysOnRelease = true;
	ArrayListHasSort = false;
	GlobalObjectList = null;
	SB_SWS_PUB = "";
	SB_SWS_PUB_SK = "";
	SB_SWS_SK = "";
	Constant1 = 0;
	Constant2 = 0;
	system.fpc_tcon_byte_array_from_string("", Constant3, 0, 37);
	system.fpc_tcon_byte_array_from_string("", Constant4, 0, 25);
	G_DefaultExceptionHandler = null;
	G_DefaultGlobalLogger = null;
	G_DefaultGlobalLoggerOwned = false;
	system.fpc_tcon_byte_array_from_string("", HexSyms, 0, 16);
	ONE_DAY = 86400000L;
	String[] monthUpperNames = MonthStrUpper;
	monthUpperNames[0] = "";
	monthUpperNames[1] = "";
	monthUpperNames[2] = "";
	monthUpperNames[3] = "";
	monthUpperNames[4] = "MAY";
	monthUpperNames[5] = "";
	monthUpperNames[6] = "";
	monthUpperNames[7] = "";
	monthUpperNames[8] = "";
	monthUpperNames[9] = "";
	monthUpperNames[10] = "";
	monthUpperNames[11] = "DEC";
	String[] dayUpperNames = DayOfWeekStrUpper;
	dayUpperNames[0] = "";
	dayUpperNames[1] = "";
	dayUpperNames[2] = "";
	dayUpperNames[3] = "";
	dayUpperNames[4] = "";
	dayUpperNames[5] = "";
	dayUpperNames[6] = "";
	String[] monthNames = MonthStr;
	monthNames[0] = "";
	monthNames[1] = "";
	monthNames[2] = "";
	monthNames[3] = "";
	monthNames[4] = "May";
	monthNames[5] = "";
	monthNames[6] = "";
	monthNames[7] = "";
	monthNames[8] = "";
	monthNames[9] = "";
	monthNames[10] = "";
	monthNames[11] = "Dec";
	String[] dayNames = DayOfWeekStr;
	dayNames[0] = "";
	dayNames[1] = "";
	dayNames[2] = "";
	dayNames[3] = "";
	dayNames[4] = "";
	dayNames[5] = "";
	dayNames[6] = "";
	DateDelta = 693594;
	FTOffset = 9435312000000L;
	FTUOffset = 11644473600000L;
	CompanyName = "";
	UserName = "";
	Constant5 = 33833;
	system.fpc_enumset_copy(EnumSet.noneOf(TSBLicenseType.class), License);
	SetLicenseKeyCalled = false;
	LicenseKeyExpired = false;
	TimeLen = 0;
	Constant6 = null;
	RSAModulus = "";
	RSAPublicExponent = "";
	system.fpc_tcon_byte_array_from_string("", PKIBBoxFlags, 0, 9);
	system.fpc_tcon_byte_array_from_string("", SSLBBoxCFlags, 0, 9);
	system.fpc_tcon_byte_array_from_string("", SSLBBoxSFlags, 0, 9);
	system.fpc_tcon_byte_array_from_string("", SSHBBoxCFlags, 0, 9);
	system.fpc_tcon_byte_array_from_string("", SSHBBoxSFlags, 0, 9);
	system.fpc_tcon_byte_array_from_string("", SFTPBBoxFlags, 0, 9);
	system.fpc_tcon_byte_array_from_string("", SFTPBBoxSFlags, 0, 9);
	system.fpc_tcon_byte_array_from_string("", PGPBBoxFlags, 0, 9);
	system.fpc_tcon_byte_array_from_string("", MIMEBBoxFlags, 0, 9);
	system.fpc_tcon_byte_array_from_string("", XMLBBoxFlags, 0, 9);
	system.fpc_tcon_byte_array_from_string("", PDFBBoxFlags, 0, 9);
	system.fpc_tcon_byte_array_from_string("", HTTPSBBoxFlags, 0, 9);
	system.fpc_tcon_byte_array_from_string("", FTPSBBoxFlags, 0, 9);
	system.fpc_tcon_byte_array_from_string("", JavaFlags, 0, 9);
	system.fpc_tcon_byte_array_from_string("", TrialFlags, 0, 9);
	system.fpc_tcon_byte_array_from_string("",
			SBox, 0, 256);
	system.fpc_tcon_byte_array_from_string("", processKeyBuffer, 0, 5);
	SB_SWS_C_TEXT = "";
	SB_SWS_C_VALUE = 40000;
	SB_SWS_C_SIZE = 256;
	SB_SWS_C_LENGTH = 256;
	G_SwSProcessingUnits = null;
	G_SwSID = 0;
	G_SwSLicenseSet = false;
	G_SwSLicense = null;
	SB_INTARRAY_DEF_CAPACITY = 64;
	SB_INTARRAY_DEF_CAPACITY_STEP = 32;
	GlobalLockCSFlag = new AtomicInteger();
	initializeArrayListHasSort();
}

// reads 8 bytes in GUID field order (4-byte, 2-byte, 2-byte little-endian groups) as a big-endian long
public static final long bytesToGuidIntHigh (SBUtilsScratchFrameTwo __frame, byte[] b, int offset)
{
	long result;

	result = 0;
	ByteBuffer bb0 = ByteBuffer.allocate(8);
	bb0.put((byte) (b[offset + 3]& 0xff& 0xff));
	bb0.put((byte) (b[offset + 2]& 0xff& 0xff));
	bb0.put((byte) (b[offset + 1]& 0xff& 0xff));
	bb0.put((byte) (b[offset]& 0xff& 0xff));
	bb0.put((byte) (b[offset + 5]& 0xff& 0xff));
	bb0.put((byte) (b[offset + 4]& 0xff& 0xff));
	bb0.put((byte) (b[offset + 7]& 0xff& 0xff));
	bb0.put((byte) (b[offset + 6]& 0xff& 0xff));
	bb0.position(0);
	ByteBuffer bb1 = bb0.duplicate();
	LongBuffer lb1 = bb1.asLongBuffer();
	result = lb1.get(0);
	return result;
}

public static final long bytesToGuidIntLow (SBUtilsScratchFrameTwo __frame, byte[] b, int offset)
{
	long result;

	result = 0;
	ByteBuffer bb0 = ByteBuffer.allocate(8);
	int   tmpByte;
	int   tmpBreak; 

	tmpBreak = offset + 8 - 1;
	if (tmpBreak >= offset)
	{
		tmpByte = offset - 1;
		do
		{
			tmpByte++;
			bb0.put((byte) (b[tmpByte]& 0xff& 0xff));
		}
		while (tmpBreak > tmpByte);
	}
	bb0.position(0);
	ByteBuffer bb1 = bb0.duplicate();
	LongBuffer lb1 = bb1.asLongBuffer();
	result = lb1.get(0);
	return result;
}

// formats the lowest "digits" decimal digits of the unsigned value
public static final String dateTimeToISO8601TimeIntToStrN (SBUtilsScratchFrameThree __frame, int value, int digits)
{
	String result;

	result =  (new StringBuilder(65535))				.append((char) 0).toString().substring(1);
	while (digits > 0)
	{
	    result = SBStrUtils.intToStr((value & 0xffffffffL) % 10L) + result;
	    value = (int) ((value & 0xffffffffL) / 10L);
	    -- digits;
	}
	return result;
}

public static final byte[] guidToByteArrayGetHighBytes (SBUtilsScratchFrameFour __frame, long g)
{
	byte[] result = (byte[]) system.fpc_setlength_dynarr_generic((Object) (new byte[0]),new byte[8],false,true);
	result[7] = (byte) (g << 48 >>> 56);
	result[6] = (byte) (g << 56 >>> 56);
	result[5] = (byte) (g << 32 >>> 56);
	result[4] = (byte) (g << 40 >>> 56);
	result[3] = (byte) (g >>> 56);
	result[2] = (byte) (g << 8 >>> 56);
	result[1] = (byte) (g << 16 >>> 56);
	result[0] = (byte) (g << 24 >>> 56);
	return result;
}

public static final byte[] guidToByteArrayGetLowBytes (SBUtilsScratchFrameFour __frame, long g)
{
	byte[] result = (byte[]) system.fpc_setlength_dynarr_generic((Object) (new byte[0]),new byte[8],false,true);
	result[7] = (byte) (g << 56 >>> 56);
	result[6] = (byte) (g << 48 >>> 56);
	result[5] = (byte) (g << 40 >>> 56);
	result[4] = (byte) (g << 32 >>> 56);
	result[3] = (byte) (g << 24 >>> 56);
	result[2] = (byte) (g << 16 >>> 56);
	result[1] = (byte) (g << 8 >>> 56);
	result[0] = (byte) (g >>> 56);
	return result;
}

public static final void createAndRegisterProcessingUnit (SBUtilsScratchFrameOne __frame, int idx, Class<? extends TElSwSBaseProcessingUnit> c)
{
	TElSwSBaseProcessingUnit tempProc = TElSwSBaseProcessingUnit.create(c);
	registerGlobalObject(tempProc);
	G_SwSProcessingUnits.setItem(idx, tempProc);
}

// decodes an 8-byte timestamp: 0xFF marker, 16-bit year, then month, day, hour, minute, second
public static final Date processKeyDecodeTimestamp (SBUtilsPackageSets __frame, byte[] TSMemo)
{
	Date result;
	int year;

	int month;

	int day;

	int hour;

	int min;

	int sec;

	result = dateTimeFromOADate(0);
	if ((TSMemo != null? ((byte[]) TSMemo).length : 0) == 8 && (TSMemo[0]& 0xff& 0xff) == 255)
	{
		year = ((TSMemo[1]& 0xff& 0xff) << 8) | (TSMemo[2]& 0xff& 0xff);
		month = TSMemo[3]& 0xff& 0xff;
		day = TSMemo[4]& 0xff& 0xff;
		hour = TSMemo[5]& 0xff& 0xff;
		min = TSMemo[6]& 0xff& 0xff;
		sec = TSMemo[7]& 0xff& 0xff;
		if (year != 0 || month != 0 || day != 0)
		{
			result = new Date(year - 1900, month - 1, day, hour, min, sec);
		}
	}
	return result;
}

// high nibble applies to p0, low nibble to p1: 1 marks a trial package, 2 an open package
public static final void processKeyReadPackagePairInfo (SBUtilsPackageSets __frame, byte b, TSBLicenseType p0, TSBLicenseType p1)
{
	int n;

	n = b& 0xff& 0xff;
	switch (n >>> 4)
	{
		case 1:
			EnumSet _s =  (EnumSet) (__frame.TrialPackages.clone());
			   _s.addAll(EnumSet.of(p0));
			system.fpc_enumset_copy(_s, __frame.TrialPackages);
		break;
		case 2:
			EnumSet _s2 =  (EnumSet) (__frame.OpenPackages.clone());
			   _s2.addAll(EnumSet.of(p0));
			system.fpc_enumset_copy(_s2, __frame.OpenPackages);
		break;
	}
	switch ((short) n & 15)
	{
		case 1:
			EnumSet _s =  (EnumSet) (__frame.TrialPackages.clone());
			   _s.addAll(EnumSet.of(p1));
			system.fpc_enumset_copy(_s, __frame.TrialPackages);
		break;
		case 2:
			EnumSet _s2 =  (EnumSet) (__frame.OpenPackages.clone());
			   _s2.addAll(EnumSet.of(p1));
			system.fpc_enumset_copy(_s2, __frame.OpenPackages);
		break;
	}
}

// keeps only the hexadecimal digit characters (0-9, A-F, a-f) of s
public static final String processKeyTrimSpaces (SBUtilsPackageSets __frame, String s)
{
	String result;
	int   l;
	int   i;
	int   c;

	result =  (new StringBuilder(65535))				.append((char) 0).toString().substring(1);
	l = s == null? 0 : s.length();
	if (l >= 1)
	{
		i = 0;
		do
		{
			c = (system.fpc_uchar_to_char(s.charAt(i)) & 0xff) - 48;
			if (!((c ^ 0x80000000) >= (10 ^ 0x80000000) && ((c = c - 17) ^ 0x80000000) 
					>= (6 ^ 0x80000000) && ((c = c - 32) ^ 0x80000000) >= (6 
					^ 0x80000000))) 
			    result = result + system.fpc_uchar_to_unicodestr(s.charAt(i));
			++ i;
		}
		while (l > i);
	}
	return result;
}

public static final void acquireGlobalLock()
{

	if (GlobalLockCS == null)
	{
		createGlobalLock();
	}
	GlobalLockCS.writeLock().lock();
}

public static final Date addDays(Date aTime, long aDays)
{
	Date result = new Date(aTime.getTime());
	   result.setTime((long)(result.getTime() + 86400000L * aDays));
	return result;
}

public static final Date addMilliseconds(Date aTime, long aMS)
{
	Date result = new Date(aTime.getTime());
	   result.setTime(result.getTime() + aMS);
	return result;
}

public static final Date addSeconds(Date aTime, long aSeconds)
{
	Date result = new Date(aTime.getTime());
	   result.setTime((long)(result.getTime() + 1000 * aSeconds));
	return result;
}

public static final AnsistringClass ansiStringOfBytes(byte[] b)
{
	AnsistringClass[] rv = new AnsistringClass[1];
	system.fpc_initialize_array_ansistring(rv, 0);  
	rv[0] = null;

	AnsistringClass Result2;
	 int _ansi_i;

	  system.fpc_ansistr_setlength(rv,( (b != null ? b.length : 0)),(short) 0);
	  Result2 = rv[0];
	for (_ansi_i = 0; _ansi_i < ( b != null ? b.length : 0); _ansi_i++)   
	        Result2 = system.fpc_ansistr_setchar(Result2, _ansi_i + 1,((byte)(b[_ansi_i] & 0xff & 0xff))); 

	return Result2;
}
    /*
     * Static byte, array and digest helpers. Byte strings hold one byte per char in the range 0..255,
     * and null arrays are treated as empty.
     */
    public static final AnsistringClass ansiStringOfString(String str)
{
        AnsistringClass result;
        {
            // A one-slot holder, so the temporary array can be handed to releaseArray once the
            // AnsistringClass has been built.
            byte[][] b = new byte[1][];
            system.fpc_initialize_array_dynarr(b, 0);
            // Chars above 0xFF keep only their low 8 bits here, so this is not a Unicode encoding.
            b[0] = SBUtils.bytesOfString(str);
            result = SBUtils.ansiStringOfBytes(b[0]);
            SBUtils.releaseArray(b);
        }
        return result;
    }
    
    /**
     * A null or empty suffix matches any b, including null. A non-empty suffix never matches a
     * null b.
     */
    public static final boolean arrayEndsWith(byte[] b, byte[] suffix)
{
        boolean result = false;
        result = false;
        int blen;
        if( b != null )
        {
            blen = b.length;
        }else{
            blen = 0;
        }
        int suffixlen;
        if( suffix != null )
        {
            suffixlen = suffix.length;
        }else{
            suffixlen = 0;
        }
        // Checking the length first keeps compareMem from reading before the start of b.
        if( blen >= suffixlen )
        {
            result = suffixlen <= 0 || SBUtils.compareMem(b, blen - suffixlen, suffix, 0, suffixlen);
        }
        return result;
    }
    
    public static final boolean arrayStartsWith(byte[] b, byte[] prefix)
{
        boolean result = false;
        int i;
        int prefixlen = prefix != null ? prefix.length : 0;
        if( (b != null ? b.length : 0) > prefixlen || (b != null ? b.length : 0) == 0 && (prefix != null ? prefix.length : 0) == 0 )
        {
            return result;
        }
        {
            int stop = (b != null ? b.length : 0);
            i = 0;
            if( i <= stop - 1 )
            {
                do
                {
                    if( (b[i] & 0xff & 0xff) != (prefix[i] & 0xff & 0xff) )
                    {
                        return result;
                    }
                    i++;
                }
                while( i <= stop - 1 );
                
            }
        }
        result = true;
        return result;
    }
    
    /**
     * Splits an even-length string into two-char groups joined by sep, e.g. "AABBCC" with ' '
     * gives "AA BB CC". Odd-length input comes back unchanged.
     */
    public static final String beautifyBinaryString(String hs, char sep)
{
        String result;
        int hsLen = hs == null ? 0 : hs.length();
        result = hs;
        if( hsLen % 2 != 0 )
        {
            return result;
        }
        {
            int i = 0;
            String[] formatted = new String[1];
            system.fpc_initialize_array_unicodestring(formatted, 0);
            formatted[0] = "";
            // Each pair takes 3 chars except the last, so 6 chars become 6*3/2-1 = 8.
            system.fpc_unicodestr_setlength(formatted, ((hs == null ? 0 : hs.length()) * 3 >>> 1) - 1);
            {
                int stop = hsLen >>> 1;
                i = 0;
                if( i <= stop - 1 )
                {
                    do
                    {
                        // setchar positions are 1-based, hence the +1 on every target index.
                        formatted[0] = system.fpc_unicodestr_setchar(system.fpc_unicodestr_setchar(formatted[0], i * 3 + 1, hs.charAt(((i << 1) + 1) - 1)), i * 3 + 1 + 1, hs.charAt(((i << 1) + 1 + 1) - 1));
                        // No separator after the final pair; it would fall past the allocated
                        // length.
                        if( i < stop - 1 )
                        {
                            formatted[0] = system.fpc_unicodestr_setchar(formatted[0], i * 3 + 1 + 2, sep);
                        }
                        i++;
                    }
                    while( i <= stop - 1 );
                    
                }
            }
            result = formatted[0];
            formatted = null;
        }
        return result;
    }
    
    public static final boolean binaryToDigest(byte[] id, TMessageDigest128 result)
{
        return SBUtils.byteArrayToDigest128(id, 0, result);
    }
    
    /**
     * Uppercase hex, two chars per byte, e.g. {0x1F, 0xA0} gives "1FA0".
     */
    public static final String binaryToString(byte[] input, int start, int len)
{
        String result;
        // When start+len runs past the input, len is cut back to the bytes that remain after
        // start.
        if( (input != null ? input.length : 0) < start + len )
        {
            len = (input != null ? input.length : 0) - start;
        }
        {
            int idx = 0;
            int i = 0;
            String[] hex = new String[1];
            system.fpc_initialize_array_unicodestring(hex, 0);
            hex[0] = "";
            system.fpc_unicodestr_setlength(hex, len << 1);
            if( i <= len - 1 )
            {
                do
                {
                    idx = i + start;
                    hex[0] = system.fpc_unicodestr_setchar(hex[0], i * 2 + 1, "0123456789ABCDEF".charAt(((input[idx] & 0xff & 0xff) >>> 4) + 1 - 1));
                    hex[0] = system.fpc_unicodestr_setchar(hex[0], i * 2 + 1 + 1, "0123456789ABCDEF".charAt((short) ((short) (input[idx] & 0xff & 0xff) & 0xf) + 1 - 1));
                    i++;
                }
                while( i <= len - 1 );
                
            }
            result = hex[0];
            hex = null;
        }
        return result;
    }
    
    /**
     * Counts the significant bits of a big-endian unsigned number. For example, {0x00, 0x01, 0x80}
     * gives 9: one full byte after the leading 0x01, plus one bit for 0x01. All-zero input gives
     * 0.
     */
    public static final int bufferBitCount(byte[] b, int offset, int size)
{
        int result = 0;
        if( size > 0 )
        {
            int firstNonzero = 0;
            int tmp = 0;
            // Clips size so the scan stays within the array.
            if( (b != null ? b.length : 0) - offset < size )
            {
                size = (b != null ? b.length : 0) - offset;
            }
            firstNonzero = 0;
            // Stops at the last byte even when it is zero, so tmp always reads a byte inside the
            // range.
            while( firstNonzero < size - 1 && (b[offset + firstNonzero] & 0xff & 0xff) == 0 )
            {
                firstNonzero++;
            }
            tmp = b[offset + firstNonzero] & 0xff & 0xff;
            // Precedence makes this (size - firstNonzero - 1) << 3, i.e. 8 bits for every byte
            // after the first non-zero one.
            result = size - firstNonzero - 1 << 3;
            while( tmp > 0 )
            {
                tmp = tmp >>> 1;
                tmp = tmp & 0xff;
                result++;
            }
        }
        return result;
    }
    
    /**
     * Each byte is zero-extended to a char in 0..255, never sign-extended.
     */
    public static final char[] byteArrayToCharArray(byte[] value)
{
        char[] result;
        {
            char[] c = new char[0];
            c = (char[])system.fpc_setlength_dynarr_generic(c, new char[((value != null ? value.length : 0))], false, true);
            {
                int stop = (c != null ? c.length : 0);
                int i = 0;
                if( i <= stop - 1 )
                {
                    do
                    {
                        c[i] = (char) (value[i] & 0xff & 0xff);
                        i++;
                    }
                    while( i <= stop - 1 );
                    
                }
            }
            result = c;
        }
        return result;
    }
    
    /**
     * Reads four little-endian 32-bit words into the caller's digest. result is written only when
     * the length check passes, and is left untouched on false.
     */
    public static final boolean byteArrayToDigest128(byte[] input, int start, TMessageDigest128 result)
{
        boolean Success = false;
        Success = false;
        if( (input != null ? input.length : 0) + start >= 16 )
        {
            result.A = SBUtils.getDWordLEFromByteArray(input, start);
            result.B = SBUtils.getDWordLEFromByteArray(input, start + 4);
            result.C = SBUtils.getDWordLEFromByteArray(input, start + 8);
            result.D = SBUtils.getDWordLEFromByteArray(input, start + 12);
            Success = true;
        }
        return Success;
    }
    
    public static final boolean byteArrayToDigest160(byte[] input, int start, TMessageDigest160 result)
{
        boolean Success = false;
        Success = false;
        if( (input != null ? input.length : 0) + start >= 20 )
        {
            result.A = SBUtils.getDWordLEFromByteArray(input, start);
            result.B = SBUtils.getDWordLEFromByteArray(input, start + 4);
            result.C = SBUtils.getDWordLEFromByteArray(input, start + 8);
            result.D = SBUtils.getDWordLEFromByteArray(input, start + 12);
            result.E = SBUtils.getDWordLEFromByteArray(input, start + 16);
            Success = true;
        }
        return Success;
    }
    
    public static final boolean byteArrayToDigest224(byte[] input, int start, TMessageDigest224 result)
{
        boolean Success = false;
        Success = false;
        if( (input != null ? input.length : 0) + start >= 28 )
        {
            result.A1 = SBUtils.getDWordLEFromByteArray(input, start);
            result.B1 = SBUtils.getDWordLEFromByteArray(input, start + 4);
            result.C1 = SBUtils.getDWordLEFromByteArray(input, start + 8);
            result.D1 = SBUtils.getDWordLEFromByteArray(input, start + 12);
            result.A2 = SBUtils.getDWordLEFromByteArray(input, start + 16);
            result.B2 = SBUtils.getDWordLEFromByteArray(input, start + 20);
            result.C2 = SBUtils.getDWordLEFromByteArray(input, start + 24);
            Success = true;
        }
        return Success;
    }
    
    public static final boolean byteArrayToDigest256(byte[] input, int start, TMessageDigest256 result)
{
        boolean Success = false;
        Success = false;
        if( (input != null ? input.length : 0) + start >= 32 )
        {
            result.A1 = SBUtils.getDWordLEFromByteArray(input, start);
            result.B1 = SBUtils.getDWordLEFromByteArray(input, start + 4);
            result.C1 = SBUtils.getDWordLEFromByteArray(input, start + 8);
            result.D1 = SBUtils.getDWordLEFromByteArray(input, start + 12);
            result.A2 = SBUtils.getDWordLEFromByteArray(input, start + 16);
            result.B2 = SBUtils.getDWordLEFromByteArray(input, start + 20);
            result.C2 = SBUtils.getDWordLEFromByteArray(input, start + 24);
            result.D2 = SBUtils.getDWordLEFromByteArray(input, start + 28);
            Success = true;
        }
        return Success;
    }
    
    public static final boolean byteArrayToDigest320(byte[] input, int start, TMessageDigest320 result)
{
        boolean Success = false;
        Success = false;
        if( (input != null ? input.length : 0) + start >= 40 )
        {
            result.A1 = SBUtils.getDWordLEFromByteArray(input, start);
            result.B1 = SBUtils.getDWordLEFromByteArray(input, start + 4);
            result.C1 = SBUtils.getDWordLEFromByteArray(input, start + 8);
            result.D1 = SBUtils.getDWordLEFromByteArray(input, start + 12);
            result.E1 = SBUtils.getDWordLEFromByteArray(input, start + 16);
            result.A2 = SBUtils.getDWordLEFromByteArray(input, start + 20);
            result.B2 = SBUtils.getDWordLEFromByteArray(input, start + 24);
            result.C2 = SBUtils.getDWordLEFromByteArray(input, start + 28);
            result.D2 = SBUtils.getDWordLEFromByteArray(input, start + 32);
            result.E2 = SBUtils.getDWordLEFromByteArray(input, start + 36);
            Success = true;
        }
        return Success;
    }
    
    /**
     * The 384- and 512-bit digests are read as 64-bit little-endian words instead of 32-bit ones.
     */
    public static final boolean byteArrayToDigest384(byte[] input, int start, TMessageDigest384 result)
{
        boolean Success = false;
        Success = false;
        if( (input != null ? input.length : 0) + start >= 48 )
        {
            result.A = SBUtils.getInt64LEFromByteArray(input, start);
            result.B = SBUtils.getInt64LEFromByteArray(input, start + 8);
            result.C = SBUtils.getInt64LEFromByteArray(input, start + 16);
            result.D = SBUtils.getInt64LEFromByteArray(input, start + 24);
            result.E = SBUtils.getInt64LEFromByteArray(input, start + 32);
            result.F = SBUtils.getInt64LEFromByteArray(input, start + 40);
            Success = true;
        }
        return Success;
    }
    
    public static final boolean byteArrayToDigest512(byte[] input, int start, TMessageDigest512 result)
{
        boolean Success = false;
        Success = false;
        if( (input != null ? input.length : 0) + start >= 64 )
        {
            result.A1 = SBUtils.getInt64LEFromByteArray(input, start);
            result.B1 = SBUtils.getInt64LEFromByteArray(input, start + 8);
            result.C1 = SBUtils.getInt64LEFromByteArray(input, start + 16);
            result.D1 = SBUtils.getInt64LEFromByteArray(input, start + 24);
            result.A2 = SBUtils.getInt64LEFromByteArray(input, start + 32);
            result.B2 = SBUtils.getInt64LEFromByteArray(input, start + 40);
            result.C2 = SBUtils.getInt64LEFromByteArray(input, start + 48);
            result.D2 = SBUtils.getInt64LEFromByteArray(input, start + 56);
            Success = true;
        }
        return Success;
    }
    
    /**
     * Returns the same reference, not a copy; changes through either one are visible in both.
     */
    public static final byte[] byteArrayToJByteArray(byte[] b)
{
        byte[] result;
        result = b;
        return result;
    }
    
    /**
     * Fills the public primitive fields of a new instance of t from consecutive bytes. Java does
     * not specify the order getFields returns, so the byte layout follows whatever order this JVM
     * gives.
     */
    public static final Object byteArrayToStructure(byte[] barray, Class t) throws IllegalAccessException, InstantiationException
{
        Object result = null;
        Field[] fields = t.getFields();
        result = t .newInstance ();
        int offset = 0;
        int i = 0;
        for( i = 0; i <= (fields != null ? fields.length : 0) - 1; i++ )
        {
            String fname = fields[i].getType().getName();
            if( system.fpc_unicodestr_compare_equal(fname, "byte") == 0 )
            {
                fields[i].setByte(result, (byte) (barray[offset] & 0xff & 0xff));
                offset = offset + 1;
            }else{
                if( system.fpc_unicodestr_compare_equal(fname, "short") == 0 )
                {
                    fields[i].setShort(result, (short) (SBUtils.getInt16(barray, offset) & 0xffff));
                    offset = offset + 2;
                }else{
                    if( system.fpc_unicodestr_compare_equal(fname, "int") == 0 )
                    {
                        fields[i].setInt(result, SBUtils.getInt32(barray, offset));
                        offset = offset + 4;
                    }else{
                        // Field types other than byte, short, int and long are skipped and do not
                        // advance offset.
                        if( system.fpc_unicodestr_compare_equal(fname, "long") == 0 )
                        {
                            fields[i].setLong(result, SBUtils.getInt64(barray, offset));
                            offset = offset + 8;
                        }
                    }
                }
            }
        }
        fields = null;
        return result;
    }
    
    public static final byte[] bytesOfAnsiString(AnsistringClass s)
{
        byte[] result;
        {
            // The target is sized from s first, so sbMove copies exactly s.length() bytes. Copying
            // from source index 1 matches 1-based string indexing.
            byte[] b = new byte[0];
            b = (byte[])system.fpc_setlength_dynarr_generic(b, new byte[(s == null ? 0 : s.length())], false, true);
            SBUtils.sbMove(s, 1, b, 0, s == null ? 0 : s.length());
            result = b;
        }
        return result;
    }
    
    public static final byte[] bytesOfString(String s)
{
        byte[] result;
        {
            int i = 0;
            byte[] b = new byte[0];
            b = (byte[])system.fpc_setlength_dynarr_generic(b, new byte[(s == null ? 0 : s.length())], false, true);
            {
                int stop = (b != null ? b.length : 0);
                i = 0;
                if( i <= stop - 1 )
                {
                    do
                    {
                        b[i] = (byte) (s.charAt(i) & 0xff);
                        i++;
                    }
                    while( i <= stop - 1 );
                    
                }
            }
            result = b;
        }
        return result;
    }
    
    public static final UUID bytesToGUID(byte[] data)
{
        UUID result;
        SBUtilsScratchFrameTwo v = new SBUtilsScratchFrameTwo();
        result = new UUID(SBUtils.bytesToGuidIntHigh(v, data, 0), SBUtils.bytesToGuidIntLow(v, data, 8)); 
        return result;
    }
    
    /**
     * The first three MD2 digest bytes form the low 24 bits, little-endian; the top byte is always
     * set by the OR below.
     */
    public static final int calculateKeyID(String kd)
{
        int result = 0;
        result = 0;
        byte[] b;
        b = SBUtils.bytesOfString(kd);
        {
            TMessageDigest128 d = SBMD.hashMD2(b, b != null ? b.length : 0);
            {
                byte[] dh = new byte[0];
                dh = SBUtils.digestToByteArray128(d);
                // An MD2 digest is 16 bytes, so this holds for any normal digest and the three
                // indexed bytes exist.
                if( (dh != null ? dh.length : 0) > 3 )
                {
                    result = (dh[0] & 0xff & 0xff) | (dh[1] & 0xff & 0xff) << 8 | (dh[2] & 0xff & 0xff) << 16;
                }
                // The OR is applied even when the digest bytes were not read, so the result is
                // never 0.
                result = result | 0x71000000;
                dh = null;
            }
        }
        b = null;
        return result;
    }
    
    /**
     * Returns a new reversed copy, e.g. {1,2,3} gives {3,2,1}. The input is not modified, and null
     * gives an empty array.
     */
    public static final byte[] changeByteOrder(byte[] b)
{
        byte[] result = null;
        {
            int i = 0;
            int l = (b != null ? b.length : 0);
            result = new byte[0];
            result = (byte[])system.fpc_setlength_dynarr_generic(result, new byte[(l)], false, true);
            {
                int stop = (result != null ? result.length : 0);
                i = 0;
                if( i <= stop - 1 )
                {
                    do
                    {
                        result[l - i - 1] = (byte) (b[i] & 0xff & 0xff);
                        i++;
                    }
                    while( i <= stop - 1 );
                    
                }
            }
        }
        return result;
    }
    
    /**
     * Matches only the exact class and method name of the frame; subclasses or other methods in
     * the frame do not count.
     */
    public static final boolean checkAndroidApp(StackTraceElement elem)
{
        boolean result = false;
        result = elem.getClassName().equals("android.app.Activity") && elem.getMethodName().equals("performCreate");
        return result;
    }
    
    public static final void checkLicenseKey()
{
        SBUtils.swSCheckLicenseKey();
    }
    
    public static final boolean checkWebApp(StackTraceElement elem)
{
        boolean result = false;
        result = elem.getClassName().equals("javax.servlet.http.HttpServlet") && elem.getMethodName().equals("service");
        return result;
    }
    
    /**
     * Mixes nine bytes through SBox and writes one byte each to _ma[0] and _mb[0]. Both arrays
     * need at least one element. SBox needs 256 entries because every index is masked to 0..255.
     */
    public static final void checksum(byte _ma01, byte _ma23, byte _ma45, byte _ma67, byte _mb01, byte _mb23, byte _mb45, byte _mb67, byte _mc01, byte [] _ma ,byte [] _mb )
{
        int a0 = _ma01 & 0xff & 0xff;
        int a1 = _ma23 & 0xff & 0xff;
        int a2 = _ma45 & 0xff & 0xff;
        int a3 = _ma67 & 0xff & 0xff;
        int a4 = _mb01 & 0xff & 0xff;
        int a5 = _mb23 & 0xff & 0xff;
        int a6 = _mb45 & 0xff & 0xff;
        int a7 = _mb67 & 0xff & 0xff;
        int a8 = _mc01 & 0xff & 0xff;
        short r;
        short b0;
        short b2;
        short b4;
        short b6;
        short b7;
        short b5;
        short b3;
        short b1;
        short b8;
        {
            // 512 rounds: every byte goes through the S-box and the bytes rotate by one position
            int i = 0;
            for(i = 0; i <= 0x1ff; i++ )
            {
                // All nine substitutions are computed before any a is reassigned, so each round
                // reads only the values from the previous round.
                b1 = (short) (SBUtils.SBox[a1] & 0xff & 0xff);
                b2 = (short) (SBUtils.SBox[a2] & 0xff & 0xff);
                b3 = (short) (SBUtils.SBox[a3] & 0xff & 0xff);
                b4 = (short) (SBUtils.SBox[a4] & 0xff & 0xff);
                b5 = (short) (SBUtils.SBox[a5] & 0xff & 0xff);
                b6 = (short) (SBUtils.SBox[a6] & 0xff & 0xff);
                b7 = (short) (SBUtils.SBox[a7] & 0xff & 0xff);
                b8 = (short) (SBUtils.SBox[a8] & 0xff & 0xff);
                b0 = (short) (SBUtils.SBox[a0] & 0xff & 0xff);
                // Each position takes the substituted byte of its right neighbour, and a8 takes
                // the old a0's.
                a0 = b1;
                a1 = b2;
                a2 = b3;
                a3 = b4;
                a4 = b5;
                a5 = b6;
                a6 = b7;
                a7 = b8;
                a8 = b0;
            }
        }
        b0 = (short) (SBUtils.SBox[a0] & 0xff & 0xff);
        b2 = (short) (SBUtils.SBox[a2] & 0xff & 0xff);
        b4 = (short) (SBUtils.SBox[a4] & 0xff & 0xff);
        b6 = (short) (SBUtils.SBox[a6] & 0xff & 0xff);
        b7 = (short) (SBUtils.SBox[a7] & 0xff & 0xff);
        b5 = (short) (SBUtils.SBox[a5] & 0xff & 0xff);
        b3 = (short) (SBUtils.SBox[a3] & 0xff & 0xff);
        b1 = (short) (SBUtils.SBox[a1] & 0xff & 0xff);
        b8 = (short) (SBUtils.SBox[a8] & 0xff & 0xff);
        // _ma[0] is the XOR of final positions 0, 3, 4, 7 and 8. _mb[0] takes positions 1, 2, 5
        // and 6.
        r = (short) (b0 ^ b3 ^ b4 ^ b7 ^ b8);
        _ma[0] = (byte) (r & 0xff);
        r = (short) (b1 ^ b2 ^ b5 ^ b6);
        _mb[0] = (byte) (r & 0xff);
    }
    
    /**
     * Frees registered objects in reverse registration order, then tears down the list and its
     * lock.
     */
    public static final void cleanupRegisteredGlobalObjects()
{
        // Ensures the list and lock exist before the lock is taken below.
        SBUtils.initGlobalObjectList();
        SBUtils.GlobalObjectListCS.writeLock().lock();
        try 
        {
            {
                int i = 0;
                for( i = SBUtils.GlobalObjectList.size() - 1; i >= 0; i-- )
                {
                    freeAndNil(new Object[] {SBUtils.GlobalObjectList.get(i)});
                }
            }
            SBUtils.GlobalObjectList.clear();
        }finally {
            SBUtils.GlobalObjectListCS.writeLock().unlock();
        }
        // This runs only after the write lock is released, because freeGlobalLock disposes of that
        // lock.
        SBUtils.finalGlobalObjectList();
        SBUtils.freeGlobalLock();
    }
    
    /**
     * Always returns a new array and never null; null and empty input both give an empty array.
     */
    public static final byte[] cloneArray(byte[] a)
{
        byte[] result = null;
        if( (a != null ? a.length : 0) != 0 )
        {
            result = (byte[])system.fpc_setlength_dynarr_generic(new byte[0], new byte[(a != null ? a.length : 0)], false, true);
            if( (a != null ? a.length : 0) > 0 )
            {
                SBUtils.sbMove(a, 0, result, 0, (a != null ? a.length : 0));
            }
        }else{
            result = new byte[0];
        }
        return result;
    }
    
    public static final boolean compareAnsiStr(AnsistringClass str1, AnsistringClass str2)
{
        boolean result;
        result = system.fpc_ansistr_compare_equal(str1, str2) == 0;
        return result;
    }
    
    /**
     * Unsigned lexicographic compare giving -1, 0 or 1. Null is treated as empty, and when one
     * array is a prefix of the other, the shorter one sorts first.
     */
    public static final int compareArr(byte[] v1, byte[] v2)
{
        int result = 0;
        int c = 0;
        int i = 0;
        c = (int)SBUtils.min((long)(v1 != null ? v1.length : 0), (long)(v2 != null ? v2.length : 0));
        {
            int stop = c - 1;
            i = 0;
            if( i <= stop )
            {
                // The loop exits only when v2[i] > v1[i], which is the case that yields -1 below.
                while( (v2[i] & 0xff & 0xff) <= (v1[i] & 0xff & 0xff) )
                {
                    if( (v1[i] & 0xff & 0xff) > (v2[i] & 0xff & 0xff) )
                    {
                        {
                            result = 1;
                            return result;
                        }
                        
                    }
                    if( i  < stop )
                    {
                        i++;
                    }else{
                        // All shared bytes were equal, so length decides. Equal lengths return the
                        // initial 0.
                        if( (v1 != null ? v1.length : 0) <= (v2 != null ? v2.length : 0) )
                        {
                            if( (v1 != null ? v1.length : 0) < (v2 != null ? v2.length : 0) )
                            {
                                result = -1;
                            }
                            return result;
                        }
                        {
                            result = 1;
                            return result;
                        }
                        
                    }
                }
                result = -1;
            }else{
                // At least one array is empty, so only the lengths can differ.
                if( (v1 != null ? v1.length : 0) < (v2 != null ? v2.length : 0) )
                {
                    result = -1;
                }else if( (v1 != null ? v1.length : 0) > (v2 != null ? v2.length : 0) ){
                    result = 1;
                }
            }
        }
        return result;
    }
    
    public static final int compareArrays(byte[] v1, byte[] v2)
{
        int result = 0;
        int c = 0;
        int i = 0;
        c = (int)SBUtils.min((long)(v1 != null ? v1.length : 0), (long)(v2 != null ? v2.length : 0));
        {
            int stop = c - 1;
            i = 0;
            if( i <= stop )
            {
                while( (v2[i] & 0xff & 0xff) <= (v1[i] & 0xff & 0xff) )
                {
                    if( (v1[i] & 0xff & 0xff) > (v2[i] & 0xff & 0xff) )
                    {
                        {
                            result = 1;
                            return result;
                        }
                        
                    }
                    if( i  < stop )
                    {
                        i++;
                    }else{
                        if( (v1 != null ? v1.length : 0) <= (v2 != null ? v2.length : 0) )
                        {
                            if( (v1 != null ? v1.length : 0) < (v2 != null ? v2.length : 0) )
                            {
                                result = -1;
                            }
                            return result;
                        }
                        {
                            result = 1;
                            return result;
                        }
                        
                    }
                }
                result = -1;
            }else{
                if( (v1 != null ? v1.length : 0) < (v2 != null ? v2.length : 0) )
                {
                    result = -1;
                }else if( (v1 != null ? v1.length : 0) > (v2 != null ? v2.length : 0) ){
                    result = 1;
                }
            }
        }
        return result;
    }
    
    /**
     * Same ordering as compareArr: unsigned bytes, null as empty, shorter prefix first, results
     * -1, 0 or 1.
     */
    public static final int compareBuffers(byte[] buffer1, byte[] buffer2)
{
        int result = 0;
        result = 0;
        int minLen;
        int i;
        minLen = (int)SBUtils.min((long)(buffer1 != null ? buffer1.length : 0), (long)(buffer2 != null ? buffer2.length : 0));
        {
            int stop = minLen - 1;
            i = 0;
            if( i <= stop )
            {
                while( (buffer2[i] & 0xff & 0xff) <= (buffer1[i] & 0xff & 0xff) )
                {
                    if( (buffer1[i] & 0xff & 0xff) > (buffer2[i] & 0xff & 0xff) )
                    {
                        {
                            result = 1;
                            return result;
                        }
                        
                    }
                    if( i < stop )
                    {
                        i++;
                        continue;
                    }
                    if( (buffer1 != null ? buffer1.length : 0) <= (buffer2 != null ? buffer2.length : 0) )
                    {
                        if( (buffer1 != null ? buffer1.length : 0) < (buffer2 != null ? buffer2.length : 0) )
                        {
                            result = -1;
                        }
                        return result;
                    }
                    {
                        result = 1;
                        return result;
                    }
                    
                }
                result = -1;
            }else{
                if( (buffer1 != null ? buffer1.length : 0) < (buffer2 != null ? buffer2.length : 0) )
                {
                    result = -1;
                }else if( (buffer1 != null ? buffer1.length : 0) > (buffer2 != null ? buffer2.length : 0) ){
                    result = 1;
                }
            }
        }
        return result;
    }
    
    /**
     * Null and empty arrays count as equal. compareMem is reached only for equal, non-zero
     * lengths.
     */
    public static final boolean compareContent(byte[] b1, byte[] b2)
{
        boolean result = false;
        if( (b1 != null ? b1.length : 0) == (b2 != null ? b2.length : 0) )
        {
            if( (b1 != null ? b1.length : 0) > 0 )
            {
                result = SBUtils.compareMem(b1, b2);
            }else{
                result = true;
            }
        }else{
            result = false;
        }
        return result;
    }
    
    /**
     * Compares both hashes over their full lengths.
     */
    public static final boolean compareHashes(byte[] hash1, byte[] hash2)
{
        boolean result = false;
        result = SBUtils.intCompareHashes(hash1, 0, hash1 != null ? hash1.length : 0, hash2, 0, hash2 != null ? hash2.length : 0);
        return result;
    }
    
    /**
     * Equal only when every word matches.
     */
    public static final boolean compareMD128(TMessageDigest128 MD1, TMessageDigest128 MD2)
{
        return MD1.A == MD2.A && MD1.B == MD2.B && MD1.C == MD2.C && MD1.D == MD2.D;
    }
    
    public static final boolean compareMD160(TMessageDigest160 MD1, TMessageDigest160 MD2)
{
        return MD1.A == MD2.A && MD1.B == MD2.B && MD1.C == MD2.C && MD1.D == MD2.D && MD1.E == MD2.E;
    }
    
    public static final boolean compareMD224(TMessageDigest224 MD1, TMessageDigest224 MD2)
{
        return MD1.A1 == MD2.A1 && MD1.B1 == MD2.B1 && MD1.C1 == MD2.C1 && MD1.D1 == MD2.D1 && MD1.A2 == MD2.A2 && MD1.B2 == MD2.B2 && MD1.C2 == MD2.C2;
    }
    
    public static final boolean compareMD256(TMessageDigest256 MD1, TMessageDigest256 MD2)
{
        return MD1.A1 == MD2.A1 && MD1.B1 == MD2.B1 && MD1.C1 == MD2.C1 && MD1.D1 == MD2.D1 && MD1.A2 == MD2.A2 && MD1.B2 == MD2.B2 && MD1.C2 == MD2.C2 && MD1.D2 == MD2.D2;
    }

  public static final boolean compareMD320(TMessageDigest320 d1, TMessageDigest320 d2)
  {
    return (d1.A1 == d2.A1) && (d1.B1 == d2.B1) && (d1.C1 == d2.C1) && (d1.D1 == d2.D1) && (d1.E1 == d2.E1) &&
      (d1.A2 == d2.A2) && (d1.B2 == d2.B2) && (d1.C2 == d2.C2) && (d1.D2 == d2.D2) && (d1.E2 == d2.E2);
  }

  public static final boolean compareMD384(TMessageDigest384 d1, TMessageDigest384 d2)
  {
    return (d1.A == d2.A) && (d1.B == d2.B) && (d1.C == d2.C) && (d1.D == d2.D) && (d1.E == d2.E) && (d1.F == d2.F);
  }

  public static final boolean compareMD512(TMessageDigest512 d1, TMessageDigest512 d2)
  {
    return (d1.A1 == d2.A1) && (d1.B1 == d2.B1) && (d1.C1 == d2.C1) && (d1.D1 == d2.D1) && (d1.A2 == d2.A2) &&
      (d1.B2 == d2.B2) && (d1.C2 == d2.C2) && (d1.D2 == d2.D2);
  }

  /**
   * A null array and an empty array compare equal, since both lengths count as 0.
   */
  public static final boolean compareMem(byte[] P1, byte[] P2)
  {
    boolean result = true;
    if ((P1 != null ? P1.length : 0) != (P2 != null ? P2.length : 0))
      return false;
    for (int i = 1; i <= (P1 != null ? P1.length : 0); i++)
    {
      if ((P1[i - 1] & 0xFF & 0xFF) != (P2[i - 1] & 0xFF & 0xFF))
        return false;
    }
    return result;
  }

  /**
   * A null S1 always sorts after S2, even when S2 is also null (result 1, never 0).
   */
  public static final int compareStr(String S1, String S2)
  {
    if (S1 != null)
    {
      if (S2 == null)
        return -1;
      else
        return S1.compareTo(S2);
    }
    else
    {
      return 1;
    }
  }

  public static final int compareText(String S1, String S2)
  {
    // S1 must be non-null.
    return S1.compareToIgnoreCase(S2);
  }

  public static final int constLength(TByteArrayConst value)
  {
    TByteArrayConst lval = new TByteArrayConst();
    value.fpcDeepCopy(lval);
    return lval.Data != null ? lval.Data.length : 0;
  }

  /**
   * Returns 1–12 for a case-insensitive match against MonthStrUpper, or 0 if none matches.
   * MonthStrUpper must hold at least 12 entries.
   */
  public static final int convertWideStringMonthToInt(String S)
  {
    String wstr = SBStrUtils.upperCase(S);
    for (int i = 1; i <= 12; i++)
    {
      if (system.fpc_unicodestr_compare_equal(wstr, MonthStrUpper[i-1]) == 0)
        return i;
    }
    return 0;
  }

  /**
   * Copies a file.
   * @param Source The source file.
   * @param Dest The destination file.
   * @param FailIfExists True means that nothing is copied if the destination file already exists.
   */
  public static final boolean copyFile(String Source, String Dest, boolean FailIfExists) throws IOException
  {
    // An exception is passed to defaultExceptionHandler and rethrown only if it returns true.
    // Otherwise the result is false.
    boolean result = false;
    byte[] buf = new byte[0];
    try
    {
      if (!FailIfExists || !fileExists(Dest))
      {
        FileInputStream fis = new FileInputStream(Source);
        try
        {
          FileOutputStream fos = new FileOutputStream(Dest);
          try
          {
            buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[10 * 1024], false, true);
            do
            {
              // A read of 0 bytes just loops again. Only -1 ends the copy.
              int read = fis.read(buf);
              if (read > 0)
                fos.write(buf, 0, read);

              if (read == -1)
                break;
            } while (true);
          }
          finally
          {
            fos.close();
          }
        }
        finally
        {
          fis.close();
        }
        result = true;
      }
    }
    catch (Exception E)
    {
      if (defaultExceptionHandler(E))
        throw E;
    }
    return result;
  }

  public static final byte[] createByteArrayConst(AnsistringClass astr)
  {
    byte[] result = null;
    result = bytesOfAnsiString(astr);
    return result;
  }

  /**
   * Only the call that raises GlobalLockCSFlag to 1 publishes its lock, so this relies on
   * GlobalLockCS still being null on that first call. Every later caller drops its own candidate
   * and polls every 20 ms until GlobalLockCS is set.
   */
  public static final void createGlobalLock()
  {
    ReentrantReadWriteLock lock = null;
    if (GlobalLockCS == null)
      lock = new ReentrantReadWriteLock();

    // The flag is never decremented here, so every call after the first takes the waiting branch,
    // which returns at once once the lock exists.
    int result = GlobalLockCSFlag.incrementAndGet();
    if (result != 1)
    {
      // another thread is creating the lock; drop ours and wait for it
      Object[] OO = new Object[] { lock };
      SBUtils.freeAndNil(OO);
      lock = (ReentrantReadWriteLock)OO[0];

      while (GlobalLockCS == null)
        SBThreading.sleep(20);
    }
    else
      GlobalLockCS = lock;
  }

  /**
   * Tries UTCTime (both flag values), then GeneralizedTime, then RFC 822. A result equal to the
   * getBase() instant (OA date 0) counts as a failed parse. Returns false only when the RFC 822
   * step is reached and fails.
   */
  public static final boolean dateStrToDate(String S, Date[] D)
  {
    boolean retVal = true;
    Date tmpDate = SBUtils.utcTimeToDateTime(S, true);
    D[0] = tmpDate;
    if (SBUtils.dateTimeToOADate(D[0]) == 0)
    {
      D[0] = SBUtils.utcTimeToDateTime(S, false);
      if (SBUtils.dateTimeToOADate(D[0]) == 0)
      {
        D[0] = SBUtils.generalizedTimeToDateTime(S);
        if (SBUtils.dateTimeToOADate(D[0]) == 0)
        {
          Date[] dd = new Date[] { D[0] };
          retVal = parseRFC822TimeString(S, dd);
          D[0] = dd[0];
        }
      }
    }
    return retVal;
  }

  /**
   *  Adds the given amount of days to the given date or time
   * @param Date The date to add to.
   * @param Days The number of days to add.
   * @return The Date parameter with Days number of days added.
   */
  public static final Date dateTimeAddDays(Date Date, int Days)
  {
    Date result = null;
    if (Date != null)
    {
      Calendar cal = Calendar.getInstance();
      cal.setTime(Date);
      cal.add(Calendar.DATE, Days);
      result = cal.getTime();
    }
    return result;
  }

  /**
  * Adds the given amount of hours to the given date or time
  * @param ADateTime The date or time to add to.
  * @param Hours The number of hours to add.
  * @return The ADateTime parameter with Hours number of hours added.
  */
  public static final Date dateTimeAddHours(Date ADateTime, int Hours)
  {
    Date result = null;
    if (ADateTime != null)
    {
      Calendar cal = Calendar.getInstance();
      cal.setTime(ADateTime);
      cal.add(Calendar.HOUR_OF_DAY, Hours);
      result = cal.getTime();
    }
    return result;
  }

  /**
  * Adds the given amount of milliseconds to the given date or time
  * @param ADateTime The date/time to add to.
  * @param Msecs The number of milliseconds to add.
  * @return The ADateTime parameter with Msecs number of milliseconds added.
  */
  public static final Date dateTimeAddMillis(Date ADateTime, int Msecs)
  {
    Date result = null;
    if (ADateTime != null)
    {
      Calendar cal = Calendar.getInstance();
      cal.setTime(ADateTime);
      cal.add(Calendar.MILLISECOND, Msecs);
      result = cal.getTime();
    }
    return result;
  }

  /**
   * Adds the given amount of minutes to the given date or time
   * @param ADateTime The date or time to add minutes to
   * @param Minutes The number of minutes to add.
   * @return The ADateTime parameter with Minutes number of minutes added.
   */
  public static final Date dateTimeAddMinutes(Date ADateTime, int Minutes)
  {
    Date result = null;
    if (ADateTime != null)
    {
      Calendar cal = Calendar.getInstance();
      cal.setTime(ADateTime);
      cal.add(Calendar.MINUTE, Minutes);
      result = cal.getTime();
    }
    return result;
  }

  /**
   * Adds the given amount of seconds to the given date or time
   * @param ADateTime The date or time to add to.
   * @param Seconds The number of seconds to add.
   * @return The ADateTime parameter with Seconds number of seconds added.
   */
  public static final Date dateTimeAddSeconds(Date ADateTime, int Seconds)
  {
    Date result = null;
    if (ADateTime != null)
    {
      Calendar cal = Calendar.getInstance();
      cal.setTime(ADateTime);
      cal.add(Calendar.SECOND, Seconds);
      result = cal.getTime();
    }
    return result;
  }

  /**
  * Adds the given amount of years to the given date or time
  * @param ADateTime The date or time to add to.
  * @param Years The number of years to add.
  * @return The ADateTime parameter with Years number of years added.
  */
  public static final Date dateTimeAddYears(Date ADateTime, int Years)
  {
    // Calendar.add clamps the day, so 29 February plus one year gives 28 February. The input Date
    // is not changed, and null gives null.
    Date result = null;
    if (ADateTime != null)
    {
      Calendar cal = Calendar.getInstance();
      cal.setTime(ADateTime);
      cal.add(Calendar.YEAR, Years);
      result = cal.getTime();
    }
    return result;
  }

  /**
   * Returns false for identical references or a null DateTime1.
   */
  public static final boolean dateTimeAfter(Date DateTime1, Date DateTime2)
  {
    if (DateTime1 != DateTime2)
      if (DateTime1 != null)
        return DateTime1.after(DateTime2);
    return false;
  }

  /**
   * The else pairs with the inner if, so a null DateTime1 against a non-null DateTime2 returns
   * true. The same reference returns false.
   */
  public static final boolean dateTimeBefore(Date DateTime1, Date DateTime2)
  {
    if (DateTime2 != DateTime1)
      if (DateTime1 != null)
        return DateTime1.before(DateTime2);
    else
      return true;
    return false;
  }

  public static final Date dateTimeClone(Date D)
  {
    Date result = null;
    if (D != null)
      return (Date)D.clone();
    return result;
  }

  /**
   * Compares two date/times.
   * @param DateTime1 Date/Time of the first value to be compared
   * @param DateTime2 Date/Time of the second value to be compared
   * @return Returns less than 0 if DateTime1 is less than DateTime2
   *         Returns 0 if DateTime1 is equal to DateTime2
   *                 and greater than 0 if DateTime1 is greater than DateTime2
   */
  public static final int dateTimeCompare(Date DateTime1, Date DateTime2)
  {
    // A null DateTime1 sorts first. Identical references, including two nulls, give 0.
    if (DateTime2 != DateTime1)
      if (DateTime1 != null)
        return DateTime1.compareTo(DateTime2);
      else
        return -1;
    else
      return 0;
  }

  /**
   * Identical references, including two nulls, are equal.
   */
  public static final boolean dateTimeEquals(Date DateTime1, Date DateTime2)
  {
    if (DateTime2 != DateTime1)
      if (DateTime1 != null)
      {
        return DateTime1.equals(DateTime2);
      }
      else
        return false;
    else
      return true;
  }

  /**
   * The integer part gives whole days and the absolute fraction is always added forward. For
   * -1.25: lval0 = -1, dval = 0.25, so the result is -0.75 of ONE_DAY from the base.
   */
  public static final Date dateTimeFromOADate(double value)
  {
    long lval0 = Double.valueOf(value).longValue();
    double dval = Math.abs(value - lval0);
    long lval1 = Double.valueOf(dval * ONE_DAY).longValue();
    long lval2 = lval1 + lval0 * ONE_DAY;
    return new Date(getBase().getTime() + lval2);
  }

  public static final int dateTimeGetHour(Date value)
  {
    int result = 0;
    if (value != null)
    {
      Calendar cal = Calendar.getInstance();
      cal.setTime(value);
      // Calendar.HOUR is the 12-hour field, so the result is 0–11.
      result = cal.get(Calendar.HOUR);
    }
    return result;
  }

  public static final int dateTimeGetMinute(Date value)
  {
    int result = 0;
    if (value != null)
    {
      Calendar cal = Calendar.getInstance();
      cal.setTime(value);
      result = cal.get(Calendar.MINUTE);
    }
    return result;
  }

  public static final int dateTimeGetMonth(Date value)
  {
    int result = 0;
    if (value != null)
    {
      Calendar cal = Calendar.getInstance();
      cal.setTime(value);
      // Calendar.MONTH is zero-based (January is 0), unlike convertWideStringMonthToInt, which
      // returns 1–12.
      result = cal.get(Calendar.MONTH);
    }
    return result;
  }

  public static final int dateTimeGetYear(Date value)
  {
    int result = 0;
    if (value != null)
    {
      Calendar cal = Calendar.getInstance();
      cal.setTime(value);
      result = cal.get(Calendar.YEAR);
    }
    return result;
  }

  public static final boolean dateTimeIsLeapYear(int Year)
  {
    return ((Year % 4 == 0) && ((Year % 100 != 0) || (Year % 400 == 0)));
  }

  /**
   * Returns the current date or time
   * @return The current date and time.
   */
  public static final Date dateTimeNow()
  {
    Calendar cal = Calendar.getInstance();
    return cal.getTime();
  }

  /**
   * The current zone and DST offsets (of now, not of D) are added first. After the FTUOffset
   * shift, milliseconds become 100-ns ticks, e.g. 1 ms gives 10000.
   */
  public static final long dateTimeToFileTime(Date D)
  {
    Calendar cal = Calendar.getInstance();
    long lval1 = cal.get(Calendar.DST_OFFSET);
    long lval2 = cal.get(Calendar.ZONE_OFFSET);
    lval1 = D.getTime() + lval2 + lval1;
    long lval = (lval1 + FTUOffset) * 10000L;
    return lval;
  }

  public static final String dateTimeToGeneralizedTime(Date D)
  {
    return dateTimeToGeneralizedTime(D, "");
  }

  public static final String dateTimeToISO8601Time(Date D, boolean UTC)
  {
    SBUtilsScratchFrameThree nestedVars = new SBUtilsScratchFrameThree();
    String result = "";
    // Seconds above 59 are clamped so the field stays in 00–59.
    int Second = D.getSeconds() & 0xFFFF;
    if (Second > 59)
      Second = 59;
    String[] buf = new String[] { result };
    system.fpc_unicodestr_concat_multi(buf, new String[] {
      dateTimeToISO8601TimeIntToStrN(nestedVars, D.getYear() + 1900, 4), "-",
      dateTimeToISO8601TimeIntToStrN(nestedVars, D.getMonth() + 1, 2), "-",
      dateTimeToISO8601TimeIntToStrN(nestedVars, D.getDate(), 2), "T",
      dateTimeToISO8601TimeIntToStrN(nestedVars, D.getHours(), 2), ":",
      dateTimeToISO8601TimeIntToStrN(nestedVars, D.getMinutes(), 2), ":",
      dateTimeToISO8601TimeIntToStrN(nestedVars, Second, 2) });
    result = buf[0];
    // the "Z" suffix is appended whatever UTC says
    buf = new String[] { result };
    system.fpc_unicodestr_concat(buf, result, "Z");
    result = buf[0];
    return result;
  }

  /**
   * This is a plain signed day count, so before the base it does not round-trip. 0.75 days before
   * the base gives -0.75, which dateTimeFromOADate maps to 0.75 days after it. dateTime must be
   * non-null.
   */
  public static final double dateTimeToOADate(Date dateTime)
  {
    long lval1 = getBase().getTime();
    long lval2 = dateTime.getTime() - lval1;
    return Double.valueOf(lval2) / ONE_DAY;
  }

  /**
   * Fields are read in the default time zone, and both branches end in "Z".
   */
  public static final String dateTimeToRFC3339(Date Value, boolean AllowMilliseconds)
  {
    Calendar cal = Calendar.getInstance();
    cal.setTime(Value);
    String result = SBStrUtils.format("%.4u-%.2u-%.2uT%.2u:%.2u:%.2u",
      new Object[] { cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE), cal.get(Calendar.HOUR_OF_DAY),
        cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND) });
    String[] buf = new String[] { result };
    if (!AllowMilliseconds)
      system.fpc_unicodestr_concat(buf, result, "Z");
    else
      system.fpc_unicodestr_concat_multi(buf, new String[] { result, ".",
        SBStrUtils.format("%.3uZ", new Object[] { cal.get(Calendar.MILLISECOND) }) });
    result = buf[0];
    return result;
  }

  public static final void dateTimeToString(String[] V, String format, Date D)
  {
    V[0] = null;
    // The pattern follows SimpleDateFormat syntax. V[0] stays null if the pattern is rejected.
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
    String sDate = simpleDateFormat.format(D).toString();
    V[0] = sDate;
  }

  /**
   * Converts given date to date-time string formatted as UTCTime.
   */
  public static final String dateTimeToUTCTime(Date D, boolean FullYear)
  {
    int L = (1900 + D.getYear()) & 0xFFFF;
    int M = (D.getMonth() + 1) & 0xFFFF;
    int Y = D.getDate() & 0xFFFF;
    if (!FullYear)
    {
      L = L % 100 & 0xFFFF;
    }

    M = M % 100 & 0xFFFF;
    Y = Y % 100 & 0xFFFF;

    String tempYear = SBStrUtils.intToStr(L);
    String tempMonth = SBStrUtils.intToStr(M);
    String tempDay = SBStrUtils.intToStr(Y);
    String[] buf;

    // A one-digit year is padded only in the two-digit form. A full year keeps its natural length.
    if ((tempYear != null ? tempYear.length() : 0) == 1)
    {
      if (!FullYear)
      {
        buf = new String[] { tempYear };
        system.fpc_unicodestr_concat(buf, "0", tempYear);
        tempYear = buf[0];
      }
    }

    if ((tempMonth != null ? tempMonth.length() : 0) == 1)
    {
      buf = new String[] { tempMonth };
      system.fpc_unicodestr_concat(buf, "0", tempMonth);
      tempMonth = buf[0];
    }

    if ((tempDay != null ? tempDay.length() : 0) == 1)
    {
      buf = new String[] { tempDay };
      system.fpc_unicodestr_concat(buf, "0", tempDay);
      tempDay = buf[0];
    }

    buf = new String[] { "" };
    system.fpc_unicodestr_concat_multi(buf, new String[] { tempYear, tempMonth, tempDay });
    String result = buf[0];

    // The year, month and day variables are reused here for hours, minutes and seconds.
    tempYear = SBStrUtils.intToStr(D.getHours());
    tempMonth = SBStrUtils.intToStr(D.getMinutes());
    tempDay = SBStrUtils.intToStr(D.getSeconds());

    if ((tempYear != null ? tempYear.length() : 0) == 1)
    {
      buf = new String[] { tempYear };
      system.fpc_unicodestr_concat(buf, "0", tempYear);
      tempYear = buf[0];
    }

    if ((tempMonth != null ? tempMonth.length() : 0) == 1)
    {
      buf = new String[] { tempMonth };
      system.fpc_unicodestr_concat(buf, "0", tempMonth);
      tempMonth = buf[0];
    }

    if ((tempDay != null ? tempDay.length() : 0) == 1)
    {
      buf = new String[] { tempDay };
      system.fpc_unicodestr_concat(buf, "0", tempDay);
      tempDay = buf[0];
    }

    buf = new String[] { result };
    system.fpc_unicodestr_concat_multi(buf, new String[] { result, tempYear, tempMonth, tempDay, "Z" });
    result = buf[0];
    return result;
  }

  /**
   * Returns milliseconds since the Unix epoch, not seconds.
   */
  public static final long dateTimeToUnixTime(Date D)
  {
    return D.getTime();
  }

  /**
   * Shifts the instant back by the current local offsets, e.g. at +2 h it moves 2 hours earlier.
   * Formatting the result in the local zone then shows UTC wall-clock fields.
   */
  public static final Date dateTimeUtcNow()
  {
    Calendar cal = Calendar.getInstance();
    Date result = cal.getTime();
    long lval1 = cal.get(Calendar.DST_OFFSET);
    long lval2 = cal.get(Calendar.ZONE_OFFSET);
    result.setTime(result.getTime() - lval2 - lval1);
    return result;
  }

  /**
   * The parsed tag must hold exactly one SEQUENCE (0x30) of two primitive INTEGERs (0x02). R and S
   * are caller buffers with capacities RLen and SLen. If either is too small, both lengths are set
   * to the needed sizes and false is returned, so a caller can retry.
   */
  public static final boolean decodeDSASignature(byte[] Signature, byte[][] R, int[] RLen, byte[][] S, int[] SLen)
  {
    emptyArray();
    emptyArray();

    // a leading zero byte is skipped
    int Len = 0;
    int I = 0;
    if (((Signature != null ? Signature.length : 0) > 0) && ((Signature[0] & 0xFF & 0xFF) == 0))
    {
      Len = Signature.length - 1;
      I = 1;
    }
    else
    {
      Len = Signature != null ? Signature.length : 0;
      I = 0;
    }

    boolean result = true;
    TElASN1ConstrainedTag T = null;
    TElASN1ConstrainedTag TT = TElASN1ConstrainedTag.createInstance();
    try
    {
      if ((TT.loadFromBufferSingle(Signature, I, Len, true) <= 0) || !TT.getIsConstrained() ||
        (TT.getCount() != 1))
        result = false;
      else
      {
        T = (TElASN1ConstrainedTag)TT.getField(0);
        if (((T.getTagId() & 0xFF) != 0x30) || (T.getCount() != 2) || T.getField(0).getIsConstrained() ||
          T.getField(1).getIsConstrained() || ((T.getField(0).getTagId() & 0xFF) != 0x02) ||
          ((T.getField(1).getTagId() & 0xFF) != 0x02))
          result = false;
        else
        {
          byte[] rseq = ((TElASN1SimpleTag)T.getField(0)).getContent();
          byte[] sseq = ((TElASN1SimpleTag)T.getField(1)).getContent();

          if (((rseq != null ? rseq.length : 0) <= RLen[0]) && ((sseq != null ? sseq.length : 0) <= SLen[0]))
          {
            // INTEGER contents are copied raw, so any leading zero sign byte is kept.
            sbMove(rseq, 0, R[0], 0, rseq != null ? rseq.length : 0);
            RLen[0] = rseq != null ? rseq.length : 0;
            sbMove(sseq, 0, S[0], 0, sseq != null ? sseq.length : 0);
            SLen[0] = sseq != null ? sseq.length : 0;
          }
          else
          {
            RLen[0] = rseq != null ? rseq.length : 0;
            SLen[0] = sseq != null ? sseq.length : 0;
            result = false;
          }
        }
      }
    }
    finally
    {
      // TT is freed on every path, including parse failure.
      Object[] OO = new Object[] { TT };
      SBUtils.freeAndNil(OO);
      TT = (TElASN1ConstrainedTag)OO[0];
    }
    return result;
  }

  /**
   * Calls the default exception handler.
   * @param E An exception to be handled
   */
  public static final boolean defaultExceptionHandler(Exception E)
  {
    return getDefaultExceptionHandler().handleException(E);
  }

  /**
   * Deletes the file specified by S, if possible.
   * @param S Name of the file to be deleted.
   */
  public static final boolean deleteFile(String S)
  {
    boolean result = false;
    File file = new File(S);
    // Only an existing, writable file is deleted. A directory is deleted only when it lists no
    // entries.
    if (file.exists() && file.canWrite())
    {
      if (file.isDirectory())
      {
        String[] files = file.list();
        if ((files != null ? files.length : 0) > 0)
          return false;
      }
      result = file.delete();
    }
    return result;
  }

  public static final byte[] digestToBinary128(TMessageDigest128 Value)
  {
    byte[] result = null;
    result = digestToByteArray128(Value);
    return result;
  }

  public static final byte[] digestToBinary160(TMessageDigest160 Value)
  {
    byte[] result = null;
    result = digestToByteArray160(Value);
    return result;
  }

  /**
   * A, B, C and D fill the 4-byte slots at offsets 0, 4, 8 and 12 of a 16-byte result.
   */
  public static final byte[] digestToByteArray128(TMessageDigest128 Value)
  {
    byte[] result = null;
    result = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[16], false, true);
    getByteArrayFromDWordLE(Value.A, result, 0);
    getByteArrayFromDWordLE(Value.B, result, 4);
    getByteArrayFromDWordLE(Value.C, result, 8);
    getByteArrayFromDWordLE(Value.D, result, 12);
    return result;
  }

  public static final byte[] digestToByteArray160(TMessageDigest160 Value)
  {
    byte[] result = null;
    result = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[20], false, true);
    getByteArrayFromDWordLE(Value.A, result, 0);
    getByteArrayFromDWordLE(Value.B, result, 4);
    getByteArrayFromDWordLE(Value.C, result, 8);
    getByteArrayFromDWordLE(Value.D, result, 12);
    getByteArrayFromDWordLE(Value.E, result, 16);
    return result;
  }

  /**
   * Seven words fill 28 bytes, with A2, B2 and C2 at offsets 16, 20 and 24. No D2 field is
   * written.
   */
  public static final byte[] digestToByteArray224(TMessageDigest224 Value)
  {
    byte[] result = null;
    result = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[28], false, true);
    getByteArrayFromDWordLE(Value.A1, result, 0);
    getByteArrayFromDWordLE(Value.B1, result, 4);
    getByteArrayFromDWordLE(Value.C1, result, 8);
    getByteArrayFromDWordLE(Value.D1, result, 12);
    getByteArrayFromDWordLE(Value.A2, result, 16);
    getByteArrayFromDWordLE(Value.B2, result, 20);
    getByteArrayFromDWordLE(Value.C2, result, 24);
    return result;
  }
	public static final byte[] digestToByteArray256(TMessageDigest256 digest)
	{
		byte[] result;
		
		result = new byte[32];
		
		// Each 32-bit word becomes 4 little-endian bytes, written in field order A1 to D1 and then
		// A2 to D2. For example, A1 = 0x01020304 yields 04 03 02 01 at offsets 0 to 3.
		getByteArrayFromDWordLE(digest.A1, result, 0);
		getByteArrayFromDWordLE(digest.B1, result, 4);
		getByteArrayFromDWordLE(digest.C1, result, 8);
		getByteArrayFromDWordLE(digest.D1, result, 12);
		getByteArrayFromDWordLE(digest.A2, result, 16);
		getByteArrayFromDWordLE(digest.B2, result, 20);
		getByteArrayFromDWordLE(digest.C2, result, 24);
		getByteArrayFromDWordLE(digest.D2, result, 28);
		
		return result;
	}
	
	public static final byte[] digestToByteArray320(TMessageDigest320 digest)
	{
		byte[] result;
		
		result = new byte[40];
		
		// Ten 32-bit words in order A1 to E1 and then A2 to E2, filling the 40 bytes.
		getByteArrayFromDWordLE(digest.A1, result, 0);
		getByteArrayFromDWordLE(digest.B1, result, 4);
		getByteArrayFromDWordLE(digest.C1, result, 8);
		getByteArrayFromDWordLE(digest.D1, result, 12);
		getByteArrayFromDWordLE(digest.E1, result, 16);
		getByteArrayFromDWordLE(digest.A2, result, 20);
		getByteArrayFromDWordLE(digest.B2, result, 24);
		getByteArrayFromDWordLE(digest.C2, result, 28);
		getByteArrayFromDWordLE(digest.D2, result, 32);
		getByteArrayFromDWordLE(digest.E2, result, 36);
		
		return result;
	}
	
	public static final byte[] digestToByteArray384(TMessageDigest384 digest)
	{
		byte[] result;
		
		result = new byte[48];
		
		// Six 64-bit values take 8 bytes each, filling all 48 bytes.
		getByteArrayFromInt64LE(digest.A, result, 0);
		getByteArrayFromInt64LE(digest.B, result, 8);
		getByteArrayFromInt64LE(digest.C, result, 16);
		getByteArrayFromInt64LE(digest.D, result, 24);
		getByteArrayFromInt64LE(digest.E, result, 32);
		getByteArrayFromInt64LE(digest.F, result, 40);
		
		return result;
	}
	
	public static final byte[] digestToByteArray512(TMessageDigest512 digest)
	{
		byte[] result;
		
		result = new byte[64];
		
		// Eight 64-bit values take 8 bytes each, little-endian, filling the 64 bytes.
		getByteArrayFromInt64LE(digest.A1, result, 0);
		getByteArrayFromInt64LE(digest.B1, result, 8);
		getByteArrayFromInt64LE(digest.C1, result, 16);
		getByteArrayFromInt64LE(digest.D1, result, 24);
		getByteArrayFromInt64LE(digest.A2, result, 32);
		getByteArrayFromInt64LE(digest.B2, result, 40);
		getByteArrayFromInt64LE(digest.C2, result, 48);
		getByteArrayFromInt64LE(digest.D2, result, 56);
		
		return result;
	}

	public static final String digestToStr128(TMessageDigest128 digest, boolean lowerCase)
	{
		int i = 0;
		String result = "";
		String x = "";
		byte[] res = new byte[] {};

		if (!lowerCase)
			x = "0123456789ABCDEF";
		else
			x = "0123456789abcdef";

		res = SBUtils.digestToByteArray128(digest);
		String[] buffer = new String[] {""};
		system.fpc_unicodestr_setlength(buffer, 32);
		result = buffer[0];
		// Starting at -1 and incrementing first makes the do-while cover bytes 0 to 15, giving
		// exactly 32 hex characters.
		i = -1;
		do
		{
			i++;
			// Positions are 1-based, and byte i fills characters 2i+1 and 2i+2 with its high
			// nibble first. For example, byte 0xA5 at i=0 gives "A5" (or "a5") in positions 1 and
			// 2.
			result = system.fpc_unicodestr_setchar(result, 1 + (i << 1), x.charAt(((short)((short)((short)(res[i] & 0xff) >>> 4) & 0xf)) + 1 - 1));
			result = system.fpc_unicodestr_setchar(result, 2 + (i << 1), x.charAt(((short)((short)(res[i] & 0xff) & 0xf)) + 1 - 1));
		} while (!(i >= 15));
		
		return result;
	}

	public static final String digestToStr160(TMessageDigest160 digest, boolean lowerCase)
	{
		int i = 0;
		String result = "";
		String x = "";
		byte[] res = new byte[] {};

		if (!lowerCase)
			x = "0123456789ABCDEF";
		else
			x = "0123456789abcdef";

		res = SBUtils.digestToByteArray160(digest);
		String[] buffer = new String[] {""};
		system.fpc_unicodestr_setlength(buffer, 40);
		result = buffer[0];
		i = -1;
		do
		{
			i++;
			result = system.fpc_unicodestr_setchar(result, 1 + (i << 1), x.charAt(((short)((short)((short)(res[i] & 0xff) >>> 4) & 0xf)) + 1 - 1));
			result = system.fpc_unicodestr_setchar(result, 2 + (i << 1), x.charAt(((short)((short)(res[i] & 0xff) & 0xf)) + 1 - 1));
		} while (!(i >= 19));
		
		return result;
	}

	public static final String digestToStr224(TMessageDigest224 digest, boolean lowerCase)
	{
		int i = 0;
		String result = "";
		String x = "";
		byte[] res = new byte[] {};

		if (!lowerCase)
			x = "0123456789ABCDEF";
		else
			x = "0123456789abcdef";

		res = SBUtils.digestToByteArray224(digest);
		String[] buffer = new String[] {""};
		system.fpc_unicodestr_setlength(buffer, 56);
		result = buffer[0];
		i = -1;
		do
		{
			i++;
			result = system.fpc_unicodestr_setchar(result, 1 + (i << 1), x.charAt(((short)((short)((short)(res[i] & 0xff) >>> 4) & 0xf)) + 1 - 1));
			result = system.fpc_unicodestr_setchar(result, 2 + (i << 1), x.charAt(((short)((short)(res[i] & 0xff) & 0xf)) + 1 - 1));
		} while (!(i >= 27));
		
		return result;
	}

	public static final String digestToStr256(TMessageDigest256 digest, boolean lowerCase)
	{
		int i = 0;
		String result = "";
		String x = "";
		byte[] res = new byte[] {};

		if (!lowerCase)
			x = "0123456789ABCDEF";
		else
			x = "0123456789abcdef";

		res = SBUtils.digestToByteArray256(digest);
		String[] buffer = new String[] {""};
		system.fpc_unicodestr_setlength(buffer, 64);
		result = buffer[0];
		i = -1;
		do
		{
			i++;
			result = system.fpc_unicodestr_setchar(result, 1 + (i << 1), x.charAt(((short)((short)((short)(res[i] & 0xff) >>> 4) & 0xf)) + 1 - 1));
			result = system.fpc_unicodestr_setchar(result, 2 + (i << 1), x.charAt(((short)((short)(res[i] & 0xff) & 0xf)) + 1 - 1));
		} while (!(i >= 31));
		
		return result;
	}

	public static final String digestToStr320(TMessageDigest320 digest, boolean lowerCase)
	{
		int i = 0;
		String result = "";
		String x = "";
		byte[] res = new byte[] {};

		if (!lowerCase)
			x = "0123456789ABCDEF";
		else
			x = "0123456789abcdef";

		res = SBUtils.digestToByteArray320(digest);
		String[] buffer = new String[] {""};
		system.fpc_unicodestr_setlength(buffer, 80);
		result = buffer[0];
		i = -1;
		do
		{
			i++;
			result = system.fpc_unicodestr_setchar(result, 1 + (i << 1), x.charAt(((short)((short)((short)(res[i] & 0xff) >>> 4) & 0xf)) + 1 - 1));
			result = system.fpc_unicodestr_setchar(result, 2 + (i << 1), x.charAt(((short)((short)(res[i] & 0xff) & 0xf)) + 1 - 1));
		} while (!(i >= 39));
		
		return result;
	}

	public static final String digestToStr384(TMessageDigest384 digest, boolean lowerCase)
	{
		int i = 0;
		String result = "";
		String x = "";
		byte[] res = new byte[] {};

		if (!lowerCase)
			x = "0123456789ABCDEF";
		else
			x = "0123456789abcdef";

		res = SBUtils.digestToByteArray384(digest);
		String[] buffer = new String[] {""};
		system.fpc_unicodestr_setlength(buffer, 96);
		result = buffer[0];
		i = -1;
		do
		{
			i++;
			result = system.fpc_unicodestr_setchar(result, 1 + (i << 1), x.charAt(((short)((short)((short)(res[i] & 0xff) >>> 4) & 0xf)) + 1 - 1));
			result = system.fpc_unicodestr_setchar(result, 2 + (i << 1), x.charAt(((short)((short)(res[i] & 0xff) & 0xf)) + 1 - 1));
		} while (!(i >= 47));
		
		return result;
	}

	public static final String digestToStr512(TMessageDigest512 digest, boolean lowerCase)
	{
		int i = 0;
		String result = "";
		String x = "";
		byte[] res = new byte[] {};

		if (!lowerCase)
			x = "0123456789ABCDEF";
		else
			x = "0123456789abcdef";

		res = SBUtils.digestToByteArray512(digest);
		String[] buffer = new String[] {""};
		system.fpc_unicodestr_setlength(buffer, 128);
		result = buffer[0];
		i = -1;
		do
		{
			i++;
			result = system.fpc_unicodestr_setchar(result, 1 + (i << 1), x.charAt(((short)((short)((short)(res[i] & 0xff) >>> 4) & 0xf)) + 1 - 1));
			result = system.fpc_unicodestr_setchar(result, 2 + (i << 1), x.charAt(((short)((short)(res[i] & 0xff) & 0xf)) + 1 - 1));
		} while (!(i >= 63));
		
		return result;
	}

	public static final boolean directoryExists(String name)
	{
		File f;
		f = new File(name);
		// Returns false both for a missing path and for a path that names a regular file.
		return f.exists() && f.isDirectory();
	}

	/**
	 * Returns true only when every bit of elem is set, so a multi-bit elem needs all of its bits.
	 * An elem of 0 is always true. The check reads a deep copy, so dset is never modified.
	 */
	public static final boolean elementInSet(int elem, TElSet dset)
	{
		boolean result;
		TElSet set;
		
		set = new TElSet();
		dset.fpcDeepCopy(set);
		result = (set.fValue & elem) == elem;
		
		return result;
	}

	public static final AnsistringClass emptyAnsiString()
	{
		return null;
	}

    public static final byte[] emptyArray()
    {
        // Each call returns a new zero-length array.
        return new byte[] {};
    }

    public static final byte[] emptyByteArray()
    {
        return new byte[] {};
    }

	public static final Date emptyDateTime()
	{
		// The empty date is the value for OLE Automation date 0, not null.
		return SBUtils.dateTimeFromOADate(0);
	}

    public static final int[] emptyUInt32Array()
    {
        return new int[] {};
    }

	/**
	 * SigSize is both input and output. It holds the caller's buffer capacity on entry and the
	 * written or required length on return. A false result with SigSize 0 means R or S was null or
	 * empty. A false result with a nonzero SigSize means the buffer was too small and SigSize now
	 * holds the needed size.
	 */
	public static final boolean encodeDSASignature(byte[] R, byte[] S, byte[][] Signature, int[] SigSize)
	{
		boolean result;
		int Len = 0, Len1 = 0;
		byte[] r = new byte[] {};
		byte[] s = new byte[] {};
		TElASN1ConstrainedTag dsa_sig = null;
		TElASN1SimpleTag simple_tag = null;

		
		result = false;
		
		if (S != null)
			Len = S.length;
        else
            Len = 0;

		if (R != null)
			Len1 = R.length;
        else
            Len1 = 0;
            
		if ((Len < 1) || (Len1 < 1))
		{
			SigSize[0] = 0;
			return result;
		}

		// The size check runs before any encoding, so a short buffer costs nothing. The 16 bytes
		// are headroom for the SEQUENCE and INTEGER headers and the possible leading zeros. For
		// example, a 20-byte R and a 20-byte S ask for 56 bytes.
		if ((Len + Len1 + 16) > SigSize[0])
		{
			SigSize[0] = Len + Len1 + 16;
			return result;
		}

		// a leading zero keeps the INTEGER positive when the high bit is set
		if ((R[0] & 0xff) < 0x80)
		{
			r = new byte[Len1];
			SBUtils.sbMove(R, 0, r, 0, Len1);
		}
		else
		{
			r = new byte[Len1 + 1];
			SBUtils.sbMove(R, 0, r, 1, Len1);
			r[0] = (byte) (0 & 0xff);
		}

		if ((S[0] & 0xff) < 0x80)
		{
			s = new byte[Len];
			SBUtils.sbMove(S, 0, s, 0, Len);
		}
		else
		{
			s = new byte[Len + 1];
			SBUtils.sbMove(S, 0, s, 1, Len);
			s[0] = (byte) (0 & 0xff);
		}

		dsa_sig = TElASN1ConstrainedTag.createInstance();
		// SEQUENCE (0x30) holding two INTEGER (0x02) fields
		simple_tag = (TElASN1SimpleTag)MiscUtils.addConstrainedField(dsa_sig, (byte)48, false);
		simple_tag.setTagId((byte)2);
		simple_tag.setContent(r);
		simple_tag = (TElASN1SimpleTag)dsa_sig.getField(dsa_sig.addField(false));
		simple_tag.setTagId((byte)2);
		simple_tag.setContent(s);
		try
		{
			// saveToBuffer takes one-element holder arrays. Their contents are copied back so the
			// caller sees the buffer and length it produced.
			byte[][] buffer = new byte[][] {Signature[0]};
			int[] size = new int[] {SigSize[0]};
			result = dsa_sig.saveToBuffer(buffer, size);
			Signature[0] = buffer[0];
			SigSize[0] = size[0];
		}
		finally
		{
			// This runs even when saveToBuffer throws, so the ASN.1 tree is always released.
			Object[] tempObject20 = new Object[] {dsa_sig};
			SBUtils.freeAndNil(tempObject20);
			dsa_sig = (TElASN1ConstrainedTag)tempObject20[0];
		}
		return result;
	}

public static final void excludeElement(TElSet var, int elem)
    {
		// Clears only the bits in elem and keeps every other bit. Clearing a bit that is already
		// clear changes nothing.
		var.fValue = ~elem & var.fValue;
    }

	/**
	 * Copies at most 11 key bytes into a fresh 11-byte buffer, so a null or short key leaves the
	 * missing bytes zero. The result is empty unless the checksum and the Java flags both match.
	 * Otherwise every product mask that matches adds its type, so one key can yield several types.
	 */
	public static final EnumSet extractLicenseTypes(AnsistringClass key) {
		byte B0 = 0;
		byte B1 = 0;
		byte B2 = 0;
		byte B3 = 0;
		byte B4 = 0;
		byte B5 = 0;
		byte B6 = 0;
		byte B7 = 0;
		byte B8 = 0;
		byte[] Data = null;
		byte[] CheckSum = null;
		byte[] CheckSumRev = null;
		EnumSet LicenseTypes = EnumSet.noneOf(TSBLicenseType.class);

		Data = new byte[11];
		sbMove(key, 0, Data, 0, (int)min(11L, key == null ? 0 : key.length()));
		LicenseTypes = EnumSet.noneOf(TSBLicenseType.class);

		B0 = Data[0];
		B1 = Data[1];
		B2 = Data[2];
		B3 = Data[3];
		B4 = Data[4];
		B5 = Data[5];
		B6 = Data[6];
		B7 = Data[7];
		B8 = Data[8];

		CheckSum = new byte[1];
		CheckSumRev = new byte[1];
		checksum(B0, B1, B2, B3, B4, B5, B6, B7, B8, CheckSum, CheckSumRev);
		// The last two key bytes must match the checksum of the first nine
		if (!(((CheckSum[0] & 0xff) == (Data[9] & 0xff)) && ((CheckSumRev[0] & 0xff) == (Data[10] & 0xff)))) {
			return LicenseTypes;
		}
		// The Java mask gates every product mask: without all of its bits the key yields no type
		// at all.
		if (!flagsEnabled(B0, B1, B2, B3, B4, B5, B6, B7, B8, JavaFlags)) {
			return LicenseTypes;
		}
		// Parse license data and add relevant types to the result
		if (flagsEnabled(B0, B1, B2, B3, B4, B5, B6, B7, B8, PKIBBoxFlags)) {
			LicenseTypes.addAll(EnumSet.of(TSBLicenseType.ltPKI));
		}
		if (flagsEnabled(B0, B1, B2, B3, B4, B5, B6, B7, B8, SSLBBoxCFlags)) {
			LicenseTypes.addAll(EnumSet.of(TSBLicenseType.ltSSLC));
		}
		if (flagsEnabled(B0, B1, B2, B3, B4, B5, B6, B7, B8, SSLBBoxSFlags)) {
			LicenseTypes.addAll(EnumSet.of(TSBLicenseType.ltSSLS));
		}
		if (flagsEnabled(B0, B1, B2, B3, B4, B5, B6, B7, B8, SSHBBoxCFlags)) {
			LicenseTypes.addAll(EnumSet.of(TSBLicenseType.ltSSHC));
		}
		if (flagsEnabled(B0, B1, B2, B3, B4, B5, B6, B7, B8, SSHBBoxSFlags)) {
			LicenseTypes.addAll(EnumSet.of(TSBLicenseType.ltSSHS));
		}
		if (flagsEnabled(B0, B1, B2, B3, B4, B5, B6, B7, B8, SFTPBBoxFlags)) {
			LicenseTypes.addAll(EnumSet.of(TSBLicenseType.ltSFTP));
		}
		if (flagsEnabled(B0, B1, B2, B3, B4, B5, B6, B7, B8, PGPBBoxFlags)) {
			LicenseTypes.addAll(EnumSet.of(TSBLicenseType.ltPGP));
		}
		if (flagsEnabled(B0, B1, B2, B3, B4, B5, B6, B7, B8, MIMEBBoxFlags)) {
			LicenseTypes.addAll(EnumSet.of(TSBLicenseType.ltMIME));
		}
		if (flagsEnabled(B0, B1, B2, B3, B4, B5, B6, B7, B8, TrialFlags)) {
			LicenseTypes.addAll(EnumSet.of(TSBLicenseType.ltTrial));
		}
		if (flagsEnabled(B0, B1, B2, B3, B4, B5, B6, B7, B8, SFTPBBoxSFlags)) {
			LicenseTypes.addAll(EnumSet.of(TSBLicenseType.ltSFTPS));
		}
		if (flagsEnabled(B0, B1, B2, B3, B4, B5, B6, B7, B8, PDFBBoxFlags)) {
			LicenseTypes.addAll(EnumSet.of(TSBLicenseType.ltPDF));
		}
		if (flagsEnabled(B0, B1, B2, B3, B4, B5, B6, B7, B8, XMLBBoxFlags)) {
			LicenseTypes.addAll(EnumSet.of(TSBLicenseType.ltXML));
		}
		if (flagsEnabled(B0, B1, B2, B3, B4, B5, B6, B7, B8, FTPSBBoxFlags)) {
			LicenseTypes.addAll(EnumSet.of(TSBLicenseType.ltFTPSC));
		}
		if (flagsEnabled(B0, B1, B2, B3, B4, B5, B6, B7, B8, HTTPSBBoxFlags)) {
			LicenseTypes.addAll(EnumSet.of(TSBLicenseType.ltHTTPC));
		}
		return LicenseTypes;
	}

	public static final boolean fileExists(String FileName) {
		File f = new File(FileName);
		return (f.exists()) && (f.isFile());
	}

	/**
	 * FileTimeValue counts 100-ns ticks, so dividing by 10000 gives milliseconds: 10,000,000 ticks
	 * is 1000 ms. The zone and DST offsets are read for the current moment, not for the converted
	 * time.
	 */
	public static final Date fileTimeToDateTime(long FileTimeValue) {
		Calendar cal = Calendar.getInstance();
		long DST = cal.get(Calendar.DST_OFFSET);
		long zoneOffset = cal.get(Calendar.ZONE_OFFSET);

		long javaDateTimeValue = (FileTimeValue / 10000) - zoneOffset - DST - FTUOffset;
		return new Date(javaDateTimeValue);
	}

	/**
	 * Count <= 0 returns before any check, even for a null buffer. An empty or null buffer with
	 * Ofs <= 0 throws, as does a negative Ofs. The fill is clamped to the buffer end: length 10,
	 * Ofs 7, Count 5 fills indices 7 to 9.
	 */
	public static final void fillByteArray(byte[] Data, int Ofs, int Count, byte Value) {
		int I;

		if (Count <= 0) {
			return;
		}
		// An offset past the end of the buffer fills nothing
		if (((Data != null ? Data.length : 0) >= Ofs) && ((Data != null ? Data.length : 0) == 0)) {
			throw new EObnoRixError("Buffer cannot be empty");
		}
		else {
			if (Ofs < 0) {
				throw new EObnoRixError("Array index is out of bounds");
			}
			else {
				for (I = Ofs; I <= Ofs + (((Data != null ? Data.length : 0) - Ofs < Count ? (Data != null ? Data.length : 0) - Ofs : Count)
						- 1); I++) {
					Data[I] = (byte)(Value & 0xff);
				}
			}
		}
	}

	/**
	 * Makes no argument checks. Like fillByteArray, it stops at the buffer end: length 10, Index
	 * 7, BufferSize 5 fills indices 7 to 9.
	 */
	public static final void fillChar(byte[] Buffer, int BufferSize, byte Value, int Index) {
		int CharIndex;

		for (CharIndex = Index; CharIndex <= Index + (((Buffer != null ? Buffer.length : 0) - Index < BufferSize ? (Buffer != null ? Buffer.length : 0) - Index : BufferSize)
				- 1); CharIndex++) {
			Buffer[CharIndex] = (byte)(Value & 0xff);
		}
	}

	/**
	 * Acts only while the list exists. The lock is released before the list, and both fields end
	 * up null.
	 */
	public static final void finalGlobalObjectList() {
		if (GlobalObjectList != null) {
			Object[] ref;

			ref = new Object[] { GlobalObjectListCS };
			freeAndNil(ref);
			GlobalObjectListCS = (ReentrantReadWriteLock)ref[0];

			ref = new Object[] { GlobalObjectList };
			freeAndNil(ref);
			GlobalObjectList = (ArrayList)ref[0];
		}
	}

	/**
	 * True only when every bit set in each of the first nine mask bytes is also set in the
	 * matching key byte; extra key bits are ignored. Mask byte 0x05 passes key byte 0x07 but fails
	 * 0x06. TypeFlags needs at least nine bytes, or indexing its copy throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final boolean flagsEnabled(byte B0, byte B1, byte B2, byte B3, byte B4, byte B5, byte B6, byte B7, byte B8, byte[] TypeFlags) {
		boolean result = false;
		byte[] Flags = null;

		result = false;

		Flags = new byte[(TypeFlags != null ? TypeFlags.length : 0)];
		for (int i = 0, count = (TypeFlags != null ? TypeFlags.length : 0); i < count; i++) {
			Flags[i] = TypeFlags[i];
		}

		if (!((B0 & Flags[0] & 255) == (Flags[0] & 255))) {
			return result;
		}
		if (!((B1 & Flags[1] & 255) == (Flags[1] & 255))) {
			return result;
		}
		if (!((B2 & Flags[2] & 255) == (Flags[2] & 255))) {
			return result;
		}
		if (!((B3 & Flags[3] & 255) == (Flags[3] & 255))) {
			return result;
		}
		if (!((B4 & Flags[4] & 255) == (Flags[4] & 255))) {
			return result;
		}
		if (!((B5 & Flags[5] & 255) == (Flags[5] & 255))) {
			return result;
		}
		if (!((B6 & Flags[6] & 255) == (Flags[6] & 255))) {
			return result;
		}
		if (!((B7 & Flags[7] & 255) == (Flags[7] & 255))) {
			return result;
		}
		if (!((B8 & Flags[8] & 255) == (Flags[8] & 255))) {
			return result;
		}

		result = true;
		return result;
	}

	public static final String formatDateTime(String Format, Date DateTime) {
		String result;

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(Format);
		result = simpleDateFormat.format(DateTime).toString();
		return result;
	}

	/**
	 * Object is a one-slot holder. A TObject is freed before its slot is cleared, and callers copy
	 * the null back into their field.
	 */
	public static final void freeAndNil(Object[] Object) {
		if (Object[0] instanceof TObject) {
			((TObject)Object[0]).Free();
		}
		Object[0] = null;
	}

	/**
	 * GlobalLockCSFlag is reset before the lock is dropped. It must be non-null whenever
	 * GlobalLockCS is.
	 */
	public static final void freeGlobalLock() {
		if (GlobalLockCS != null) {
			GlobalLockCSFlag.getAndSet(0);

			Object[] ref = new Object[] { GlobalLockCS };
			freeAndNil(ref);
			GlobalLockCS = (ReentrantReadWriteLock)ref[0];
		}
	}

	/**
	 * Positions are 1-based: year at 1, month at 5, day at 7. Null or empty input, or a field out
	 * of range, gives Date(0). A missing month or day defaults to 1.
	 */
	public static final Date generalizedTimeToDate(String Data) {
		Date result = new Date(0);
		int Year = 0;
		int Month = 0;
		int Day = 0;

		result = new Date(0);
		if ((Data == null ? 0 : Data.length()) != 0) {
			if ((Data == null ? 0 : Data.length()) >= 4) {
				Year = SBStrUtils.sbDecStr4ToIntDef(Data, 1, 0, true) & 0xffff;
			}
			else {
				Year = 0;
			}

			if ((Data == null ? 0 : Data.length()) >= 6) {
				Month = SBStrUtils.sbDecStr2ToIntDef(Data, 5, 1, true) & 0xffff;
			}
			else {
				Month = 1;
			}

			if ((Data == null ? 0 : Data.length()) >= 8) {
				Day = SBStrUtils.sbDecStr2ToIntDef(Data, 7, 1, true) & 0xffff;
			}
			else {
				Day = 1;
			}

			if ((Year > 0) && (Month > 0) && (Month < 13) && (Day > 0) && (Day < 32)) {
				// The deprecated constructor takes years since 1900 and a zero-based month, in
				// local time.
				result = new Date(Year - 1900, Month - 1, Day);
			}
		}
		return result;
	}

	/**
	 * Takes the date fields from one parse and the time fields from the other, in local time.
	 * Anything below seconds is dropped.
	 */
	public static final Date generalizedTimeToDateTime(String Data) {
		Date dt = generalizedTimeToDate(Data);
		Date tm = generalizedTimeToTime(Data);
		return new Date(dt.getYear(), dt.getMonth(), dt.getDate(), tm.getHours(), tm.getMinutes(), tm.getSeconds());
	}

	/**
	 * Hour, minute and second are read at 1-based positions 9, 11 and 13, and a missing field
	 * stays 0. Only the time fields of the result matter, because Date(1, 1, 1, ...) is 1 February
	 * 1901.
	 */
	public static final Date generalizedTimeToTime(String Data) {
		Date result = new Date(0);
		int h = 0;
		int m = 0;
		int s = 0;
		char fm = (char) 0;

		result = new Date(0);
		// YYYYMMDDhhmmss.fffZ
		if ((Data == null ? 0 : Data.length()) != 0) {
			h = 0;
			m = 0;
			s = 0;

			if ((Data == null ? 0 : Data.length()) >= 10) {
				h = SBStrUtils.sbDecStr2ToIntDef(Data, 9, 0, true) & 0xffff;
			}
			if ((Data == null ? 0 : Data.length()) >= 12) {
				m = SBStrUtils.sbDecStr2ToIntDef(Data, 11, 0, true) & 0xffff;
			}
			if ((Data == null ? 0 : Data.length()) >= 14) {
				s = SBStrUtils.sbDecStr2ToIntDef(Data, 13, 0, true) & 0xffff;
			}
			if ((Data == null ? 0 : Data.length()) >= 18) {
				fm = Data.charAt(14);
				if (fm == '.') {
					SBStrUtils.sbDecStr3ToIntDef(Data, 16, 0, true);
				}
			}
			result = new Date(1, 1, 1, h, m, s);
		}
		return result;
	}

	/**
	 * Formats 16 random bytes as a braced 8-4-4-4-12 hex string. Each group reads its bytes
	 * big-endian.
	 */
	public static final String generateGUID() {
		String result = "";
		byte[] Data = null;
		int D12 = 0;
		int D34 = 0;
		int D56 = 0;
		int D78 = 0;
		int D9 = 0;
		int DS0 = 0;
		int DS1 = 0;
		int DS2 = 0;
		int DS3 = 0;
		int DS4 = 0;

		Data = new byte[16];
		SBRandom.sbRndGenerate(Data, 0, Data.length);
		D12 = (((Data[1] & 0xff) << 16) | ((Data[0] & 0xff) << 24) | ((Data[2] & 0xff) << 8) | (Data[3] & 0xff));
		D34 = (((Data[4] & 0xff) << 8) | (Data[5] & 0xff)) & 0xffff;
		D56 = (((Data[6] & 0xff) << 8) | (Data[7] & 0xff)) & 0xffff;
		D78 = (((Data[8] & 0xff) << 8) | (Data[9] & 0xff)) & 0xffff;
		D9 = Data[10] & 0xff;
		DS0 = Data[11] & 0xff;
		DS1 = Data[12] & 0xff;
		DS2 = Data[13] & 0xff;
		DS3 = Data[14] & 0xff;
		DS4 = Data[15] & 0xff;
		result = "";
		result = "{" + intToHex(D12, 8) + "-" + intToHex(D34, 4) + "-" + intToHex(D56, 4) + "-" + intToHex(D78, 4) + "-"
				+ intToHex(D9, 2) + intToHex(DS0, 2) + intToHex(DS1, 2) + intToHex(DS2, 2) + intToHex(DS3, 2) + intToHex(DS4, 2)
				+ "}";

		return result;
	}

	public static final Date getBase() {
		Calendar cal = Calendar.getInstance();

		// Calendar.getInstance holds the current time and set does not touch milliseconds, so
		// clear is needed for a fixed result.
		cal.clear();
		// Calendar months are zero-based, so 11 is December. The date is midnight in the default
		// time zone.
		cal.set(1899, 11, 30, 0, 0, 0);


		return cal.getTime();
	}

	/**
	 * Reads byte number index of the int array, viewed as a byte stream. index must be
	 * non-negative and below buffer.length * 4.
	 */
	public static final byte getByte(int[] buffer, int index) {
		int B;
		int J;
		int tempVar;

		tempVar = index;
		J = tempVar / 4;
		B = tempVar % 4;
		// Bytes are numbered little-endian inside each int. The left shift drops the bytes above
		// the wanted one and the unsigned right shift drops those below it. Example: buffer[0] =
		// 0x11223344 gives 0x44 for index 0 and 0x11 for index 3.
		B = (buffer[J] << (32 - ((B + 1) << 3))) >>> 24;

		return (byte) (B & 255);
	}

	public static final byte[] getByteArrayFromByte(byte b) {
		byte[] getByteArrayFromByte_result = new byte[0];
		getByteArrayFromByte_result = (byte[]) system.fpc_setlength_dynarr_generic(getByteArrayFromByte_result, new byte[1], false, true);
		getByteArrayFromByte_result[0] = (byte) ((b & 255) & 255);

		return getByteArrayFromByte_result;
	}

	public static final byte[] getByteArrayFromBytes(byte b1, byte b2) {
		byte[] getByteArrayFromBytes_result = new byte[0];
		getByteArrayFromBytes_result = (byte[]) system.fpc_setlength_dynarr_generic(getByteArrayFromBytes_result, new byte[2], false, true);
		getByteArrayFromBytes_result[0] = (byte) ((b1 & 255) & 255);
		getByteArrayFromBytes_result[1] = (byte) ((b2 & 255) & 255);

		return getByteArrayFromBytes_result;
	}

	public static final byte[] getByteArrayFromDWordBE(int w) {
		byte[] getByteArrayFromDWordBE_result = new byte[0];
		getByteArrayFromDWordBE_result = (byte[]) system.fpc_setlength_dynarr_generic(getByteArrayFromDWordBE_result, new byte[4], false, true);
		// Example: 0x12345678 gives 12 34 56 78.
		getByteArrayFromDWordBE_result[0] = (byte) (((w >>> 24) & 255) & 255);
		getByteArrayFromDWordBE_result[1] = (byte) (((w >>> 16) & 255) & 255);
		getByteArrayFromDWordBE_result[2] = (byte) (((w >>> 8) & 255) & 255);
		getByteArrayFromDWordBE_result[3] = (byte) ((w & 255) & 255);

		return getByteArrayFromDWordBE_result;
	}

	public static final byte[] getByteArrayFromDWordLE(int w) {
		byte[] getByteArrayFromDWordLE_result = new byte[0];
		getByteArrayFromDWordLE_result = (byte[]) system.fpc_setlength_dynarr_generic(getByteArrayFromDWordLE_result, new byte[4], false, true);
		// Example: 0x12345678 gives 78 56 34 12.
		getByteArrayFromDWordLE_result[3] = (byte) (((w >>> 24) & 255) & 255);
		getByteArrayFromDWordLE_result[2] = (byte) (((w >>> 16) & 255) & 255);
		getByteArrayFromDWordLE_result[1] = (byte) (((w >>> 8) & 255) & 255);
		getByteArrayFromDWordLE_result[0] = (byte) ((w & 255) & 255);

		return getByteArrayFromDWordLE_result;
	}

	public static final byte[] getByteArrayFromInt64BE(long w) {
		byte[] getByteArrayFromInt64BE_result = new byte[0];
		getByteArrayFromInt64BE_result = (byte[]) system.fpc_setlength_dynarr_generic(getByteArrayFromInt64BE_result, new byte[8], false, true);
		getByteArrayFromInt64BE_result[0] = (byte) (((w >>> 56) & 255) & 255);
		getByteArrayFromInt64BE_result[1] = (byte) (((w >>> 48) & 255) & 255);
		getByteArrayFromInt64BE_result[2] = (byte) (((w >>> 40) & 255) & 255);
		getByteArrayFromInt64BE_result[3] = (byte) (((w >>> 32) & 255) & 255);
		getByteArrayFromInt64BE_result[4] = (byte) (((w >>> 24) & 255) & 255);
		getByteArrayFromInt64BE_result[5] = (byte) (((w >>> 16) & 255) & 255);
		getByteArrayFromInt64BE_result[6] = (byte) (((w >>> 8) & 255) & 255);
		getByteArrayFromInt64BE_result[7] = (byte) ((w & 255) & 255);

		return getByteArrayFromInt64BE_result;
	}

	public static final byte[] getByteArrayFromInt64LE(long w) {
		byte[] getByteArrayFromInt64LE_result = new byte[0];
		getByteArrayFromInt64LE_result = (byte[]) system.fpc_setlength_dynarr_generic(getByteArrayFromInt64LE_result, new byte[8], false, true);
		getByteArrayFromInt64LE_result[7] = (byte) (((w >>> 56) & 255) & 255);
		getByteArrayFromInt64LE_result[6] = (byte) (((w >>> 48) & 255) & 255);
		getByteArrayFromInt64LE_result[5] = (byte) (((w >>> 40) & 255) & 255);
		getByteArrayFromInt64LE_result[4] = (byte) (((w >>> 32) & 255) & 255);
		getByteArrayFromInt64LE_result[3] = (byte) (((w >>> 24) & 255) & 255);
		getByteArrayFromInt64LE_result[2] = (byte) (((w >>> 16) & 255) & 255);
		getByteArrayFromInt64LE_result[1] = (byte) (((w >>> 8) & 255) & 255);
		getByteArrayFromInt64LE_result[0] = (byte) ((w & 255) & 255);

		return getByteArrayFromInt64LE_result;
	}

	public static final byte[] getByteArrayFromWordBE(short w) {
		byte[] getByteArrayFromWordBE_result = new byte[0];
		int wordBits;

		// The mask turns the short into its unsigned 16-bit value, so (short) 0xABCD gives AB CD.
		wordBits = w & 65535;
		getByteArrayFromWordBE_result = (byte[]) system.fpc_setlength_dynarr_generic(getByteArrayFromWordBE_result, new byte[2], false, true);
		getByteArrayFromWordBE_result[0] = (byte) ((wordBits >>> 8) & 255);
		getByteArrayFromWordBE_result[1] = (byte) ((wordBits & 255) & 65535 & 255);

		return getByteArrayFromWordBE_result;
	}

	public static final byte[] getByteArrayFromWordLE(short w) {
		byte[] getByteArrayFromWordLE_result = new byte[0];
		int wordBits;

		wordBits = w & 65535;
		getByteArrayFromWordLE_result = (byte[]) system.fpc_setlength_dynarr_generic(getByteArrayFromWordLE_result, new byte[2], false, true);
		getByteArrayFromWordLE_result[0] = (byte) (((wordBits & 255) & 65535) & 255);
		getByteArrayFromWordLE_result[1] = (byte) ((wordBits >>> 8) & 255);

		return getByteArrayFromWordLE_result;
	}

	public static final byte getByteFromInt64Arr(long[] wordArr, int index) {
		int B;
		int J;
		int tempVar;

		tempVar = index;
		J = tempVar / 8;
		B = tempVar % 8;
		// Bytes are numbered from the low end of each long, so index 9 takes bits 8 to 15 of
		// wordArr[1].
		B = (int) (wordArr[J] >>> ((B) << 3));

		return (byte) ((B & 255) & 255);
	}

	public static final byte getByteFromUInt32Arr(int[] wordArr, int index) {
		int B;
		int J;
		int tempVar;

		tempVar = index;
		J = tempVar / 4;
		B = tempVar % 4;
		// Bytes are little-endian within each int, as in getByte, so index 5 takes bits 8 to 15 of
		// wordArr[1].
		B = wordArr[J] >>> (B << 3);

		return (byte) ((B & 255) & 255);
	}

	public static final byte getByteFromWCharArr(char[] wordArr, int index) {
		int B;
		int J;
		int tempVar;
		byte[] temp;

		tempVar = index;
		J = tempVar / 2;
		B = tempVar % 2;
		// Each char is split low byte first, so an even index gives the low byte of the char.
		temp = getByteArrayFromWordLE((short) (int) wordArr[J]);

		return (byte) ((temp[B] & 255) & 255);
	}

	public static final byte getByteFromWordArr(short[] wordArr, int index) {
		int B;
		int J;
		int tempVar;

		tempVar = index;
		J = tempVar / 2;
		B = tempVar % 2;
		// The mask stops the short from sign-extending, so an odd index gives the high byte as an
		// unsigned value.
		B = (wordArr[J] & 65535) >>> (B << 3);

		return (byte) ((B & 255) & 65535 & 255);
	}

	public static final byte[] getBytes16(short w) {
		byte[] getBytes16_result = new byte[0];
		int wordBits;

		wordBits = w & 65535;
		getBytes16_result = (byte[]) system.fpc_setlength_dynarr_generic(getBytes16_result, new byte[2], false, true);
		getBytes16_result[0] = (byte) ((wordBits >>> 8) & 255);
		getBytes16_result[1] = (byte) ((wordBits & 255) & 65535 & 255);

		return getBytes16_result;
	}

	public static final byte[] getBytes32(int w) {
		byte[] getBytes32_result = new byte[0];
		getBytes32_result = (byte[]) system.fpc_setlength_dynarr_generic(getBytes32_result, new byte[4], false, true);
		getBytes32_result[0] = (byte) ((w >>> 24) & 255);
		getBytes32_result[1] = (byte) (((w >>> 16) & 255) & 255);
		getBytes32_result[2] = (byte) (((w >>> 8) & 255) & 255);
		getBytes32_result[3] = (byte) ((w & 255) & 255);

		return getBytes32_result;
	}

	public static final byte[] getBytes64(long w) {
		byte[] getBytes64_result = new byte[0];
		getBytes64_result = (byte[]) system.fpc_setlength_dynarr_generic(getBytes64_result, new byte[8], false, true);
		getBytes64_result[0] = (byte) ((w >>> 56) & 255);
		getBytes64_result[1] = (byte) (((w >>> 48) & 255) & 255);
		getBytes64_result[2] = (byte) (((w >>> 40) & 255) & 255);
		getBytes64_result[3] = (byte) (((w >>> 32) & 255) & 255);
		getBytes64_result[4] = (byte) (((w >>> 24) & 255) & 255);
		getBytes64_result[5] = (byte) (((w >>> 16) & 255) & 255);
		getBytes64_result[6] = (byte) (((w >>> 8) & 255) & 255);
		getBytes64_result[7] = (byte) ((w & 255) & 255);

		return getBytes64_result;
	}

	public static final byte[] getBytes8(byte b) {
		byte[] getBytes8_result = new byte[0];
		getBytes8_result = (byte[]) system.fpc_setlength_dynarr_generic(getBytes8_result, new byte[1], false, true);
		getBytes8_result[0] = (byte) ((b & 255) & 255);

		return getBytes8_result;
	}

	public static final byte[] getBytesASCIIStr(String str) throws UnsupportedEncodingException {
		// Characters outside ASCII are replaced by '?' and raise no error.
		return jByteArrayToByteArray(str.getBytes("US-ASCII"));
	}

	public static final byte[] getBytesStr(String str) throws UnsupportedEncodingException {
		return jByteArrayToByteArray(str.getBytes("UTF-8"));
	}

	public static final byte[] getBytesUTF16BEStr(String str) throws UnsupportedEncodingException {
		return jByteArrayToByteArray(str.getBytes("UTF-16BE"));
	}

	public static final byte[] getBytesUTF16LEStr(String str) throws UnsupportedEncodingException {
		return jByteArrayToByteArray(str.getBytes("UTF-16LE"));
	}

	public static final byte[] getBytesUTF16Str(String str) throws UnsupportedEncodingException {
		// Java's "UTF-16" encoder puts a big-endian byte-order mark FE FF first. For a non-empty
		// string the result is two bytes longer than from getBytesUTF16BEStr.
		return jByteArrayToByteArray(str.getBytes("UTF-16"));
	}

	/**
	 * Gives the same bytes as getBytesStr, but passing a Charset leaves no checked exception to
	 * declare.
	 */
	public static final byte[] getBytesUTF8Str(String str) {
		return jByteArrayToByteArray(str.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	public static final int getC1() {
		return Constant1;
	}

	public static final int getC2() {
		return Constant2;
	}

	public static final byte[] getC3() {
		return cloneArray(Constant3);
	}

	public static final byte[] getC4() {
		return cloneArray(Constant4);
	}

	public static final byte[] getC7() {
		return cloneArray(Constant7);
	}

	/**
	 * Builds "Class.method;" for each frame, starting from the top of the current thread's stack.
	 * With no frames the result is the empty string.
	 */
	public static final String getCallStack() {
		StackTraceElement[] stack = java.lang.Thread.currentThread().getStackTrace();

		int stackEntry;
		int tempVar;
		String[] concatResult;
		String[] concatParts;

		String getCallStack_result = SBStrUtils.EmptyString;
		tempVar = (stack != null ? stack.length : 0) - 1;
		stackEntry = -1;

		if (tempVar >= 0) {
			do {
				stackEntry++;
				concatResult = new String[1];
				system.fpc_initialize_array_unicodestring(concatResult, 0);
				concatResult[0] = getCallStack_result;
				concatParts = new String[5];
				system.fpc_initialize_array_unicodestring(concatParts, 0);
				concatParts[0] = getCallStack_result;
				concatParts[1] = stack[stackEntry].getClassName();
				concatParts[2] = ".";
				concatParts[3] = stack[stackEntry].getMethodName();
				concatParts[4] = ";";
				system.fpc_unicodestr_concat_multi(concatResult, concatParts);
				getCallStack_result = concatResult[0];

				// The matching frame is appended before the loop stops, so it is the last entry in
				// the result.
				if (checkWebApp(stack[stackEntry]) || checkAndroidApp(stack[stackEntry])) {
					break;
				}

			} while(!(tempVar <= stackEntry));
		}

		return getCallStack_result;
	}

	/**
	 * Only class and method names go into the hash, so calls from different lines of the same
	 * method chain give the same signature.
	 */
	public static final String getCallStackSignature() {
		TMessageDigest160 digest = new TMessageDigest160();
		SBSHA.hashSHA1(SBStrUtils.strToUTF8(SBUtils.getCallStack())).fpcDeepCopy(digest);

		return digestToStr160(digest, true);
	}

	public static final String getCompanyName() {
		return CompanyName;
	}

	public static final int getCurrentThreadID() {
		// Thread IDs are long. The cast keeps the low 32 bits, so IDs above 2147483647 wrap.
		return (int) java.lang.Thread.currentThread().getId();
	}

	public static final int getDWordBEFromByteArray(byte[] buffer, int offset) {
		int getDWordBEFromByteArray_result;

		// A null buffer counts as length 0, so it throws the bounds error rather than a
		// NullPointerException. offset + 4 must not exceed the length.
		if (!((offset >= 0) && ((buffer != null ? buffer.length : 0) >= (offset + 4)))) {
			throw new EElOutOfBoundsError(0, "Array index %d is out of bounds [0, %d]", offset, (buffer != null ? buffer.length : 0) - 1);
		}
		// The bytes fill separate bits, so adding them gives the same result as or-ing them.
		// Example: 12 34 56 78 gives 0x12345678. A first byte of 0x80 or more gives a negative
		// int.
		getDWordBEFromByteArray_result = (((buffer[(offset + 2)] & 255) & 255) << 8) + (((buffer[(offset + 3)] & 255) & 255)) + (((buffer[(offset + 1)] & 255) & 255) << 16) + (((buffer[(offset)] & 255) & 255) << 24);

		return getDWordBEFromByteArray_result;
	}

	public static final int getDWordLEFromByteArray(byte[] buffer, int offset) {
		int getDWordLEFromByteArray_result;

		if (!((offset >= 0) && ((buffer != null ? buffer.length : 0) >= (offset + 4)))) {
			throw new EElOutOfBoundsError(0, "Array index %d is out of bounds [0, %d]", offset, (buffer != null ? buffer.length : 0) - 1);
		}
		// Example: 78 56 34 12 gives 0x12345678.
		getDWordLEFromByteArray_result = (((buffer[(offset + 1)] & 255) & 255) << 8) + (((buffer[(offset)] & 255) & 255)) + (((buffer[(offset + 2)] & 255) & 255) << 16) + (((buffer[(offset + 3)] & 255) & 255) << 24);

		return getDWordLEFromByteArray_result;
	}

	public static final TElCustomExceptionHandler getDefaultExceptionHandler() {
		TElCustomExceptionHandler result;

		// Created and registered on the first call. Later calls return the stored handler.
		if (G_DefaultExceptionHandler == null) {
			TElStandardExceptionHandler handler = new TElStandardExceptionHandler();
			SBUtils.registerGlobalObject(handler);
			G_DefaultExceptionHandler = handler;
		}

		result = G_DefaultExceptionHandler;

		return result;
	}

	public static final TElCustomGlobalLogger getDefaultGlobalLogger() {
		TElCustomGlobalLogger result;

		// Created on first use and registered as a global object before it is stored, so later
		// calls return the same instance.
		if (G_DefaultGlobalLogger == null) {
			TElStandardGlobalLogger logger = new TElStandardGlobalLogger();

			SBUtils.registerGlobalObject(logger);

			G_DefaultGlobalLogger = logger;
			// Marks the logger created here as owned. This method does not set the flag for a
			// logger put in the field by other means.
			G_DefaultGlobalLoggerOwned = true;
		}

		result = G_DefaultGlobalLogger;

		return result;
	}

	/**
	 * Returns the digest length in bits for an algorithm identifier, or -1 when the identifier is
	 * not listed. Gaps such as offsets 7, 13 and 532 also give -1.
	 */
	public static final int getDigestSizeBits(int algorithm) {
		int digestSizeBits;

		digestSizeBits = -1;
		// offsets from the first digest algorithm identifier (28929)
		switch (algorithm - 28929) {
			case 0:
				digestSizeBits = 160;
				break;

			case 1:
				digestSizeBits = 128;
				break;

			case 2:
				digestSizeBits = 128;
				break;

			case 3:
				digestSizeBits = 256;
				break;

			case 4:
				digestSizeBits = 384;
				break;

			case 5:
				digestSizeBits = 512;
				break;

			case 6:
				digestSizeBits = 224;
				break;

			case 8:
				digestSizeBits = 160;
				break;

			case 9:
				digestSizeBits = 32;
				break;

			case 10:
				digestSizeBits = 288;
				break;

			case 11:
				digestSizeBits = 256;
				break;

			case 12:
				digestSizeBits = 512;
				break;

			case 14:
				digestSizeBits = 224;
				break;

			case 15:
				digestSizeBits = 384;
				break;

			case 16:
				digestSizeBits = 512;
				break;

			case 17:
				digestSizeBits = 256;
				break;

			case 18:
				digestSizeBits = 128;
				break;

			case 19:
				digestSizeBits = 160;
				break;

			case 20:
				digestSizeBits = 224;
				break;

			case 21:
				digestSizeBits = 256;
				break;

			case 22:
				digestSizeBits = 160;
				break;

			case 23:
				digestSizeBits = 256;
				break;

			case 24:
				digestSizeBits = 384;
				break;

			case 25:
				digestSizeBits = 512;
				break;

			case 26:
				digestSizeBits = 256;
				break;

			case 27:
				digestSizeBits = 512;
				break;

			case 28:
				digestSizeBits = 256;
				break;

			case 29:
				digestSizeBits = 512;
				break;

			case 512:
				digestSizeBits = 160;
				break;

			case 513:
				digestSizeBits = 224;
				break;

			case 514:
				digestSizeBits = 256;
				break;

			case 515:
				digestSizeBits = 384;
				break;

			case 516:
				digestSizeBits = 512;
				break;

			case 517:
				digestSizeBits = 128;
				break;

			case 518:
				digestSizeBits = 160;
				break;

			case 527:
				digestSizeBits = 32;
				break;

			case 528:
				digestSizeBits = 64;
				break;

			case 529:
				digestSizeBits = 96;
				break;

			case 530:
				digestSizeBits = 128;
				break;

			case 531:
				digestSizeBits = 64;
				break;

			case 533:
				digestSizeBits = 128;
				break;

			case 534:
				digestSizeBits = 224;
				break;

			case 535:
				digestSizeBits = 256;
				break;

			case 536:
				digestSizeBits = 384;
				break;

			case 537:
				digestSizeBits = 512;
				break;

			case 538:
				digestSizeBits = 128;
				break;

			case 539:
				digestSizeBits = 160;
				break;

			case 540:
				digestSizeBits = 224;
				break;

			case 541:
				digestSizeBits = 256;
				break;

			case 542:
				digestSizeBits = 160;
				break;

			case 543:
				digestSizeBits = 256;
				break;

			case 544:
				digestSizeBits = 384;
				break;

			case 545:
				digestSizeBits = 512;
				break;

			default:
				digestSizeBits = -1;
				break;
		}

		return digestSizeBits;
	}

	/**
	 * Reads little-endian with no bounds check, so idx + 1 must lie inside buffer or an
	 * ArrayIndexOutOfBoundsException is thrown. The cast to short makes FF FF read as -1.
	 */
	public static final short getInt16(byte[] buffer, int idx) {
		int getInt16_result;

		getInt16_result = (int) (short) (((buffer[(idx + 1)] & 255) << 8) | ((buffer[(idx)] & 255)));

		return (short) getInt16_result;
	}

	/**
	 * Reads little-endian with no bounds check. Bytes 00 00 00 80 give the negative result
	 * -2147483648.
	 */
	public static final int getInt32(byte[] buffer, int idx) {
		int getInt32_result;

		getInt32_result = (int) (((buffer[(idx + 1)] & 255) << 8) | ((buffer[(idx)] & 255)) | ((buffer[(idx + 2)] & 255) << 16) | ((buffer[(idx + 3)] & 255) << 24));

		return (int) getInt32_result;
	}

	public static final long getInt64(byte[] buffer, int idx) {
		long getInt64_result;

		// Each byte is widened to long before shifting. An int shift count is taken mod 32, so
		// shifting an int by 32 or more would put the high bytes on top of the low ones.
		getInt64_result = (((long) (buffer[(idx + 1)] & 255) << 8) | ((long) (buffer[(idx)] & 255)) | ((long) (buffer[(idx + 2)] & 255) << 16) | ((long) (buffer[(idx + 3)] & 255) << 24) | ((long) (buffer[(idx + 4)] & 255) << 32) | ((long) (buffer[(idx + 5)] & 255) << 40) | ((long) (buffer[(idx + 6)] & 255) << 48) | ((long) (buffer[(idx + 7)] & 255) << 56));

		return getInt64_result;
	}

	public static final long getInt64BEFromByteArray(byte[] buffer, int offset) {
		long getInt64BEFromByteArray_result;

		if (!((offset >= 0) && ((buffer != null ? buffer.length : 0) >= (offset + 8)))) {
			throw new EElOutOfBoundsError(0, "Array index %d is out of bounds [0, %d]", offset, (buffer != null ? buffer.length : 0) - 1);
		}
		// The low four bytes are masked to an unsigned 32-bit value before being added. Without
		// the mask, a low word with its top bit set would sign-extend and take one away from the
		// high word. Example: 00 00 00 01 80 00 00 00 gives 0x0000000180000000.
		getInt64BEFromByteArray_result = (((((buffer[(offset + 6)] & 255) & 255) << 8) + (((buffer[(offset + 7)] & 255) & 255)) + (((buffer[(offset + 5)] & 255) & 255) << 16) + (((buffer[(offset + 4)] & 255) & 255) << 24)) & 0xffffffffL) + (((((buffer[(offset + 2)] & 255) & 255) << 8) + (((buffer[(offset + 3)] & 255) & 255)) + (((buffer[(offset + 1)] & 255) & 255) << 16) + (((buffer[(offset)] & 255) & 255) << 24) & 0xffffffffL) << 32);

		return getInt64BEFromByteArray_result;
	}

	public static final long getInt64LEFromByteArray(byte[] buffer, int offset) {
		long getInt64LEFromByteArray_result;

		if (!((offset >= 0) && ((buffer != null ? buffer.length : 0) >= (offset + 8)))) {
			throw new EElOutOfBoundsError(0, "Array index %d is out of bounds [0, %d]", offset, (buffer != null ? buffer.length : 0) - 1);
		}
		// This works like the big-endian reader, but bytes 0 to 3 form the low word and bytes 4 to
		// 7 the high word. The mask keeps the low half unsigned.
		getInt64LEFromByteArray_result = (((((buffer[(offset + 1)] & 255) & 255) << 8) + (((buffer[(offset)] & 255) & 255)) + (((buffer[(offset + 2)] & 255) & 255) << 16) + (((buffer[(offset + 3)] & 255) & 255) << 24)) & 0xffffffffL) + (((((buffer[(offset + 5)] & 255) & 255) << 8) + (((buffer[(offset + 4)] & 255) & 255)) + (((buffer[(offset + 6)] & 255) & 255) << 16) + (((buffer[(offset + 7)] & 255) & 255) << 24) & 0xffffffffL) << 32);

		return getInt64LEFromByteArray_result;
	}

	public static final int getLength(TSBString str) {
		int getLength_result;
		// A null value counts as length 0, but str itself must not be null.
		getLength_result = (str.value == null ? 0 : str.value.length());

		return getLength_result;
	}

	public static final java.util.EnumSet getLicense() {
		java.util.EnumSet getLicense_result = EnumSet.noneOf(TSBLicenseType.class);

		system.fpc_enumset_copy(SBUtils.License, getLicense_result);
		return getLicense_result;
	}

	public static final int getRemainingDays() {
		int result = swSGetRemainingDays();
		return result;
	}

	public static final String getStringASCII(byte[] buffer, int start, int len) throws UnsupportedEncodingException {
		return new String(byteArrayToJByteArray(buffer), start, len, "US-ASCII");
	}

	public static final String getStringUTF16(byte[] buffer, int start, int len) throws UnsupportedEncodingException {
		// Decodes big-endian UTF-16, so a leading FE FF is kept as the character U+FEFF and not
		// stripped. start and len count bytes in buffer, not characters.
		return new String(byteArrayToJByteArray(buffer), start, len, "UTF-16BE");
	}

	/**
	 * The String constructor receives size as the start offset and index as the byte count. The
	 * "UTF-16" charset reads big-endian unless a byte order mark says otherwise.
	 */
	public static final String getStringUTF16BE(byte[] arr, int size, int index) {
		try {
			return new String(byteArrayToJByteArray(arr), size, index, (String) "UTF-16"); //$NON-NLS-1$
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * size is the start offset and index is the byte count, as in getStringUTF16BE.
	 */
	public static final String getStringUTF16LE(byte[] arr, int size, int index) {
		try {
			return new String(byteArrayToJByteArray(arr), size, index, (String) "UTF-16LE"); //$NON-NLS-1$
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * Decodes big-endian 4-byte units, one char per unit. If numBytes is not a multiple of 4, the
	 * result is the empty string and rawData is not read.
	 */
	public static final String getStringUTF32BE(byte[] rawData, int startIndex, int numBytes) {
		byte[] _rawData = new byte[0];
		int tmpEnd;
		int i;
		byte ch1;
		byte ch2;
		byte ch3;
		byte ch4;
		long tmpResult;
		String res = (String) ""; //$NON-NLS-1$
		if ((numBytes % 4) == 0) {
			_rawData = (byte[]) (system.fpc_setlength_dynarr_generic(_rawData,
					new byte[(int) (numBytes)], false, true));
			sbMove(rawData, startIndex, _rawData, 0, numBytes);
			tmpEnd = numBytes - 4;
			for (i = 0; i <= tmpEnd; i += 4) {
				ch1 = _rawData[i];
				ch2 = _rawData[i + 1];
				ch3 = _rawData[i + 2];
				ch4 = _rawData[i + 3];
				tmpResult = (long) ((long) (0xFF) & (long) 0xFF & (long) (long) (ch1 & 0xFF)) << 24;
				tmpResult |= (long) ((long) (0xFF) & (long) 0xFF & (long) (long) (ch2 & 0xFF)) << 16;
				tmpResult |= (long) ((long) (0xFF) & (long) 0xFF & (long) (long) (ch3 & 0xFF)) << 8;
				tmpResult |= (long) ((long) (0xFF) & (long) 0xFF & (long) (long) (ch4 & 0xFF));
				res = (String) (res + system
						.fpc_uchar_to_unicodestr((char) (char) (int) (long) tmpResult));
			}
		}
		return res;
	}

	/**
	 * Little-endian counterpart of getStringUTF32BE. The first byte of each unit is the lowest, so
	 * 41 00 00 00 gives 'A'. If numBytes is not a multiple of 4, the result is empty.
	 */
	public static final String getStringUTF32LE(byte[] rawData, int startIndex, int numBytes) {
		byte[] _rawData = new byte[0];
		int tmpEnd;
		int i;
		byte ch1;
		byte ch2;
		byte ch3;
		byte ch4;
		long tmpResult;
		String res = (String) ""; //$NON-NLS-1$
		if ((numBytes % 4) == 0) {
			_rawData = (byte[]) (system.fpc_setlength_dynarr_generic(_rawData,
					new byte[(int) (numBytes)], false, true));
			sbMove(rawData, startIndex, _rawData, 0, numBytes);
			tmpEnd = numBytes - 4;
			for (i = 0; i <= tmpEnd; i += 4) {
				ch1 = _rawData[i];
				ch2 = _rawData[i + 1];
				ch3 = _rawData[i + 2];
				ch4 = _rawData[i + 3];
				tmpResult = (long) ((long) (0xFF) & (long) 0xFF & (long) (long) (ch3 & 0xFF)) << 16;
				tmpResult |= (long) ((long) (0xFF) & (long) 0xFF & (long) (long) (ch4 & 0xFF)) << 24;
				tmpResult |= (long) ((long) (0xFF) & (long) 0xFF & (long) (long) (ch2 & 0xFF)) << 8;
				tmpResult |= (long) ((long) (0xFF) & (long) 0xFF & (long) (long) (ch1 & 0xFF));
				res = (String) (res + system
						.fpc_uchar_to_unicodestr((char) (char) (int) (long) tmpResult));
			}
		}
		return res;
	}

	/**
	 * size is the start offset and index is the byte count, as in the UTF-16 readers.
	 */
	public static final String getStringUTF8(byte[] arr, int size, int index) {
		try {
			return new String(byteArrayToJByteArray(arr), size, index, (String) "UTF-8"); //$NON-NLS-1$
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * Milliseconds from the monotonic nanoTime clock. Its origin is arbitrary, so only differences
	 * between two calls mean anything.
	 */
	public static final long getTickCount() {
		return System.nanoTime() / 1000000;
	}

	public static final int getTimeLen() {
		return swSGetTimeLen();
	}

	/**
	 * Builds "+HHMM" or "-HHMM", for example "+0530" for an offset of 5 h 30 min. A zero offset
	 * gets "+".
	 */
	public static final String getTimeZoneSuffix(Date dt) {
		TimeSpan utc_ofs = getUTCOffsetDateTime(dt);
		String res = (String) ""; //$NON-NLS-1$
		if (utc_ofs.getTicks() >= 0) {
			res = (String) (res + (String) "+"); //$NON-NLS-1$
		} else {
			res = (String) (res + (String) "-"); //$NON-NLS-1$
		}
		res = (String) (res
				+ SBStrUtils.intToStrPadLeft(Math.abs((int) (utc_ofs.getHours())), (int) (2), (char) '0'));
		res = (String) (res + SBStrUtils.intToStrPadLeft(Math.abs((int) (utc_ofs.getMinutes())), (int) (2),
				(char) '0'));
		return res;
	}

	/**
	 * Little-endian with no bounds check: {0x34, 0x12} gives 0x1234. Values above 0x7FFF come back
	 * negative as a Java short.
	 */
	public static final short getUInt16(byte[] _bytes, int _bytes_offset) {
		short res;
		byte b1;
		byte b2;
		int tmpResult;

		b1 = _bytes[0 + _bytes_offset];
		b2 = _bytes[1 + _bytes_offset];
		tmpResult = (int) (0xFF) & (int) 0xFF & (int) (int) (b1 & 0xFF);
		tmpResult |= ((int) (0xFF) & (int) 0xFF & (int) (int) (b2 & 0xFF)) << 8;
		tmpResult = (int) (tmpResult & 0xFFFF);
		res = (short) (int) (tmpResult);
		return res;
	}

	/**
	 * Little-endian with no bounds check. Values above 0x7FFFFFFF come back negative.
	 */
	public static final int getUInt32(byte[] _bytes, int _bytes_offset) {
		int res;
		byte b1;
		byte b2;
		byte b3;
		byte b4;
		int tmpResult;

		b1 = _bytes[0 + _bytes_offset];
		b2 = _bytes[1 + _bytes_offset];
		b3 = _bytes[2 + _bytes_offset];
		b4 = _bytes[3 + _bytes_offset];
		tmpResult = (int) (0xFF) & (int) 0xFF & (int) (int) (b1 & 0xFF);
		tmpResult |= ((int) (0xFF) & (int) 0xFF & (int) (int) (b2 & 0xFF)) << 8;
		tmpResult |= ((int) (0xFF) & (int) 0xFF & (int) (int) (b3 & 0xFF)) << 16;
		tmpResult |= ((int) (0xFF) & (int) 0xFF & (int) (int) (b4 & 0xFF)) << 24;
		res = (int) tmpResult;
		return res;
	}

	/**
	 * getRawOffset ignores daylight saving. Division truncates toward zero, so every part carries
	 * the sign: 19800000 ms gives 5 h 30 min, and -12600000 gives -3 h -30 min.
	 */
	public static final TimeSpan getUTCOffsetDateTime() {
		TimeZone tz = TimeZone.getDefault();
		int offs = (int) tz.getRawOffset();
		int hrs = (int) (offs / ((int) 3600000));
		int min = (int) ((offs % ((int) 3600000)) / ((int) 60000));
		int sec = (int) ((offs % ((int) 60000)) / ((int) 1000));
		return new TimeSpan((int) hrs, (int) min, (int) sec);
	}

	public static final String getUserName() {
		return UserName;
	}

	public static final int getVersion() {
		return LibraryVersion;
	}

	/**
	 * Big-endian: {0x12, 0x34} gives 0x1234. A null array counts as length 0. The error reports
	 * the offset and the last valid index.
	 */
	public static final short getWordBEFromByteArray(byte[] b, int Ofs) {
		short res;
		byte b1;
		byte b2;
		int tmpResult;
		if ((Ofs >= 0) && (((b != null) ? b.length : 0) >= (2 + Ofs))) {
			b1 = b[Ofs];
			b2 = b[1 + Ofs];
			tmpResult = ((int) (0xFF) & (int) 0xFF & (int) (int) (b1 & 0xFF)) << 8;
			tmpResult |= (int) (0xFF) & (int) 0xFF & (int) (int) (b2 & 0xFF);
			tmpResult = (int) (tmpResult & 0xFFFF);
			res = (short) (int) (tmpResult);
		} else {
			throw new EElOutOfBoundsError(0, "Array index %d is out of bounds [0, %d]", Ofs, //$NON-NLS-1$
					(int) ((int) ((b != null) ? b.length : 0) - 1));
		}
		return res;
	}

	/**
	 * Little-endian: {0x34, 0x12} gives 0x1234. Bounds and null are handled as in the big-endian
	 * reader.
	 */
	public static final short getWordLEFromByteArray(byte[] b, int Ofs) {
		short res;
		byte b1;
		byte b2;
		int tmpResult;
		if ((Ofs >= 0) && (((b != null) ? b.length : 0) >= (2 + Ofs))) {
			b1 = b[Ofs];
			b2 = b[1 + Ofs];
			tmpResult = (int) (0xFF) & (int) 0xFF & (int) (int) (b1 & 0xFF);
			tmpResult |= ((int) (0xFF) & (int) 0xFF & (int) (int) (b2 & 0xFF)) << 8;
			tmpResult = (int) (tmpResult & 0xFFFF);
			res = (short) (int) (tmpResult);
		} else {
			throw new EElOutOfBoundsError(0, "Array index %d is out of bounds [0, %d]", Ofs, //$NON-NLS-1$
					(int) ((int) ((b != null) ? b.length : 0) - 1));
		}
		return res;
	}

	/**
	 * The 8 high-order bytes come first and the 8 low-order bytes follow, giving 16 bytes in
	 * total.
	 */
	public static final byte[] guidToByteArray(UUID guid) {
		SBUtilsScratchFrameFour frame = new SBUtilsScratchFrameFour();
		byte[] res;
		long t;
		t = (long) (long) (guid.getMostSignificantBits());
		res = (byte[]) (guidToByteArrayGetHighBytes(frame, t));
		t = (long) (long) (guid.getLeastSignificantBits());
		res = (byte[]) (sbConcatArrays(res, guidToByteArrayGetLowBytes(frame, t)));
		return res;
	}

	public static final String hexDump(byte[] Buf, int Offset, int Len) {
		String res = null;
		int i;

		// unsigned comparison: Offset > length of Buf
		if ((0x80000000 ^ (int) Offset) > (0x80000000
				^ (int) ((int) ((Buf != null) ? Buf.length : 0)))) {
			Offset = (int) (int) ((Buf != null) ? Buf.length : 0);
		}
		// unsigned comparison: Len > length of Buf - Offset
		if ((Len == 0) || ((0xFFFFFFFFL
				& (long) (long) ((long) (0xFFFFFFFFL & (long) (long) (Len))))
				> ((0xFFFFFFFFL & (long) (long) ((int) ((Buf != null) ? Buf.length : 0)))
						- (0xFFFFFFFFL & (long) (long) (Offset))))) {
			Len = (int) (int) ((Buf != null) ? Buf.length : 0) - Offset;
		}
		res = (String) ""; //$NON-NLS-1$
		if (Len != 0) {
			for (i = Offset; i <= (Offset + Len) - 1; i++) {
				if (((res == null) ? 0 : res.length()) != 0) {
					res = (String) (res + " "); //$NON-NLS-1$
				}
				res = (String) (res + intToHex(
						(int) (int) (0xFF & (int) (int) (Buf[i] & 0xFF & 0xFF & 0xFF & 0xFF)), 2));
			}
		}
		return res;
	}

	public static final void includeElement(TElSet st, int elem) {
		st.fValue = elem | st.fValue;
	}

	/**
	 * The lock and the list are created together, only on the first call. Later calls keep the
	 * existing list.
	 */
	public static final void initGlobalObjectList() {
		if (GlobalObjectList == null) {
			GlobalObjectListCS = new ReentrantReadWriteLock();
			GlobalObjectList = new ArrayList();
		}
	}

	public static final void initSwSKeyProcessing() {
		SBUtilsScratchFrameOne frame = new SBUtilsScratchFrameOne();
		if (G_SwSProcessingUnits == null) {
			acquireGlobalLock();
			try {
				// Checked again under the global lock so that only one thread builds the table.
				if (G_SwSProcessingUnits == null) {
					G_SwSID = (int) SBRandom.sbRndGenerate((int) (16777215));
					G_SwSProcessingUnits = new ArrayList();
					registerGlobalObject(G_SwSProcessingUnits);
					G_SwSLicense = new TElSwSLicenseInformation();
					registerGlobalObject(G_SwSLicense);
					// Fills the table with 64 empty slots so units can be placed by id. The table
					// is cleared first so a partial table is never kept.
					for (G_SwSProcessingUnits
							.clear(); (int) (int) G_SwSProcessingUnits.getCount() < 64; /**/) {
						G_SwSProcessingUnits.add((byte[]) null);
					}
					// Each id written in hex matches the class's number suffix (0xC is unit 12,
					// 0x21 is unit 33). An id moved here must stay consistent with its class.
					createAndRegisterProcessingUnit(frame, 0xC,
							SwSProcessingUnit12.class);
					createAndRegisterProcessingUnit(frame, 0x21,
							SwSProcessingUnit33.class);
					createAndRegisterProcessingUnit(frame, 0x9,
							SwSProcessingUnit9.class);
					createAndRegisterProcessingUnit(frame, 0x1,
							SwSProcessingUnit1.class);
					createAndRegisterProcessingUnit(frame, 0x14,
							SwSProcessingUnit20.class);
					createAndRegisterProcessingUnit(frame, 0x2B,
							SwSProcessingUnit43.class);
					createAndRegisterProcessingUnit(frame, 0x3,
							SwSProcessingUnit3.class);
					createAndRegisterProcessingUnit(frame, 0x7,
							SwSProcessingUnit7.class);
					createAndRegisterProcessingUnit(frame, 0x17,
							SwSProcessingUnit23.class);
					createAndRegisterProcessingUnit(frame, 0x25,
							SwSProcessingUnit37.class);
					createAndRegisterProcessingUnit(frame, 0x4,
							SwSProcessingUnit4.class);
					createAndRegisterProcessingUnit(frame, 0x3C,
							SwSProcessingUnit60.class);
					createAndRegisterProcessingUnit(frame, 0x37,
							SwSProcessingUnit55.class);
					createAndRegisterProcessingUnit(frame, 0x30,
							SwSProcessingUnit48.class);
					createAndRegisterProcessingUnit(frame, 0x23,
							SwSProcessingUnit35.class);
					createAndRegisterProcessingUnit(frame, 0x3E,
							SwSProcessingUnit62.class);
					createAndRegisterProcessingUnit(frame, 0x19,
							SwSProcessingUnit25.class);
					createAndRegisterProcessingUnit(frame, 0xF,
							SwSProcessingUnit15.class);
					createAndRegisterProcessingUnit(frame, 0x38,
							SwSProcessingUnit56.class);
					createAndRegisterProcessingUnit(frame, 0xA,
							SwSProcessingUnit10.class);
					createAndRegisterProcessingUnit(frame, 0x28,
							SwSProcessingUnit40.class);
					createAndRegisterProcessingUnit(frame, 0x2,
							SwSProcessingUnit2.class);
					createAndRegisterProcessingUnit(frame, 0x16,
							SwSProcessingUnit22.class);
					createAndRegisterProcessingUnit(frame, 0x3D,
							SwSProcessingUnit61.class);
					createAndRegisterProcessingUnit(frame, 0x31,
							SwSProcessingUnit49.class);
					createAndRegisterProcessingUnit(frame, 0x3F,
							SwSProcessingUnit63.class);
					createAndRegisterProcessingUnit(frame, 0x8,
							SwSProcessingUnit8.class);
					createAndRegisterProcessingUnit(frame, 0x18,
							SwSProcessingUnit24.class);
					createAndRegisterProcessingUnit(frame, 0xD,
							SwSProcessingUnit13.class);
					createAndRegisterProcessingUnit(frame, 0x3B,
							SwSProcessingUnit59.class);
					createAndRegisterProcessingUnit(frame, 0x26,
							SwSProcessingUnit38.class);
					createAndRegisterProcessingUnit(frame, 0xE,
							SwSProcessingUnit14.class);
					// every slot left empty gets the shared stub unit
					SwSStubUnitMinusOne stubUnit = new SwSStubUnitMinusOne();
					registerGlobalObject(stubUnit);
					// After this loop no in-range slot is null, so invokeSwSProcessingUnit can
					// cast and call any id from 0 to 63.
					for (int i = 0, stop_ = (int) (G_SwSProcessingUnits.getCount() - 1); i <= stop_; i++) {
						if (G_SwSProcessingUnits.getItem((int) i) == null) {
							G_SwSProcessingUnits.setItem((int) i, stubUnit);
						}
					}
				}
			} finally {
				releaseGlobalLock();
			}
		}
	}

	public static final void initializeArrayListHasSort() {
		try {
			// getMethods also lists inherited public methods. The flag is only ever set to true
			// here and never cleared.
			for (Method m : Class.forName("java.util.ArrayList").getMethods()) { //$NON-NLS-1$
				if (("sort").equals(m.getName())) { //$NON-NLS-1$
					ArrayListHasSort = true;
					break;
				}
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	public static final void intCheckA() {
		// The key-not-set check (260) runs first, so it takes priority over the expiry error
		// (259).
		if (!swSLicenseKeySet()) {
			throw new EElLicenseError(260,
					"ObnoRix license key is not set. Please pass production or evaluation license key to SBUtils.SetLicenseKey function in initialization section of your application.\r\nIf this message appears in design-time, place TElSBLicenseManager component on the form and put the key to LicenseKey property.\r\nEvaluation license key can be found in <ObnoRix folder>\\LicenseKey.txt file"); //$NON-NLS-1$
		}
		if (swSLicenseKeyExpired()) {
			throw new EElLicenseError(259,
					"Time-limited ObnoRix license key has expired. Please use evaluation license key to continue evaluation."); //$NON-NLS-1$
		}
	}

	/**
	 * Same as intCheckA, but without the expiry check.
	 */
	public static final void intCheckB() {
		if (!swSLicenseKeySet()) {
			throw new EElLicenseError(260,
					"ObnoRix license key is not set. Please pass production or evaluation license key to SBUtils.SetLicenseKey function in initialization section of your application.\r\nIf this message appears in design-time, place TElSBLicenseManager component on the form and put the key to LicenseKey property.\r\nEvaluation license key can be found in <ObnoRix folder>\\LicenseKey.txt file"); //$NON-NLS-1$
		}
	}

	public static final boolean intCompareHashes(byte[] hash1, int ofs1, int len1, byte[] hash2,
			int ofs2, int len2) {
		boolean res;
		byte res1;
		int i;
		int _stop_;

		// A length mismatch returns at once, so timing depends only on the lengths. Two
		// zero-length ranges compare equal. Offsets are not bounds-checked.
		if (len2 != len1) {
			res = false;
		} else {
			// accumulate all differences so the comparison time does not depend on the data
			res1 = (byte) 0;
			_stop_ = len1 - 1;
			for (i = 0; i <= _stop_; i++) {
				res1 = (byte) ((((byte) (0xFF) & (byte) 0xFF
						& (byte) (byte) (byte) ((byte) ((byte) (0xFF) & (byte) 0xFF
								& (byte) (byte) (byte) hash1[i + ofs1]))
						^ (byte) ((byte) (0xFF) & (byte) 0xFF
								& (byte) (byte) (byte) ((byte) (0xFF) & (byte) 0xFF
										& (byte) (byte) (byte) hash2[i + ofs2]))))
						| (res1 & 0xFF));
			}
			res = (boolean) (((res1 & 0xFF) == 0));
		}
		return res;
	}

	/**
	 * Pads with leading zeros up to minLen and never truncates: (10, 2) gives "0A", and a negative
	 * value gives all 8 two's-complement digits.
	 */
	public static final String intToHex(int value, int minLen) {
		String res;
		int len;
		res = (String) (Integer.toHexString((int) value));
		len = minLen - ((res == null) ? 0 : res.length());
		if (len > 0) {
			for (int i = 0, stop_ = len - 1; i <= stop_; i++) {
				res = (String) ("0" + res); //$NON-NLS-1$
			}
		}
		res = (String) (res.toUpperCase());
		return res;
	}

	public static final int invokeSwSProcessingUnit(int id, ArrayList parameters) {
		int res;
		initSwSKeyProcessing();
		// Ids outside 0..63 return -1 instead of throwing. Every in-range id reaches either a real
		// unit or the stub.
		if ((id < 0) || (G_SwSProcessingUnits.getCount() <= id)) {
			res = -1;
		} else {
			res = (int) (((TElSwSBaseProcessingUnit) G_SwSProcessingUnits.getItem((int) id))
					.process(parameters));
		}
		return res;
	}

	public static final boolean isEmptyDateTime(Date value) {
		// Null and a date whose OADate value is 0 both count as empty.
		return (value == null) || (dateTimeToOADate(value) == 0);
	}

	public static final boolean isMacOS() {
		boolean ret = false;
		try {
			// Compared in lower case, unlike isWindowsOS, which is case-sensitive. If os.name is
			// missing, the handler decides whether to rethrow or return false.
			ret = System.getProperty("os.name").toLowerCase().startsWith((String) "mac"); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (Exception ex) {
			if (defaultExceptionHandler(ex)) {
				throw ex;
			}
		}
		return ret;
	}

	public static final boolean isWindowsOS() {
		boolean ret = false;
		try {
			ret = System.getProperty("os.name").startsWith((String) "Windows"); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (Exception ex) {
			if (defaultExceptionHandler(ex)) {
				throw ex;
			}
		}
		return ret;
	}

  /**
   * Parses YYYY-MM-DD with an optional THH:nn[:ss[.fff]][zone] part, where zone is Z, +HH, +HHMM
   * or +HH:MM. Positions passed to the SBStrUtils substring helpers are 1-based, and the index
   * helper returns 0 when the character is absent.
   */
  public static final Date iso8601TimeToDateTime(String s) throws Exception
  {
    Date result = null;
    String ExactTimeStr = SBStrUtils.EmptyString;
    String ExactDateStr = s;
    String MS = SBStrUtils.EmptyString;
    String S0 = SBStrUtils.EmptyString;
    String TZM = SBStrUtils.EmptyString;
    int p = 0;
    int y = 0;
    int m = 0;
    int d = 0;
    int h = 0;
    int n = 0;
    int s_ = 0;
    int ms_ = 0;
    int tzh = 0;
    int tzn = 0;
    int sym = 1;
    p = SBStrUtils.stringIndexOf(s,'T');  // date/time separator
    if (p >= 1) 
    {
      ExactDateStr = SBStrUtils.stringSubstring(s,1, p-1);
      ExactTimeStr = SBStrUtils.stringSubstring(s,p+1);
    }
    else 
    {
      ExactTimeStr = SBStrUtils.EmptyString;  // we deal with date only
    }
    if (   ((ExactDateStr == null) ? 0 : ExactDateStr.length()) == 10 )  // YYYY-MM-DD
    {
      if (ExactDateStr.charAt(4) != '-' || ExactDateStr.charAt(7) != '-') 
        raiseInvalidDateTokenError(ExactDateStr);
    }
    else 
    {
      raiseInvalidDateTokenError(ExactDateStr);
    }
    y = SBStrUtils.strToIntDef(SBStrUtils.stringSubstring(ExactDateStr,1, 4),0);   // 4 Digit year;
    m = SBStrUtils.strToIntDef(SBStrUtils.stringSubstring(ExactDateStr,6, 2),0);  // 2 Digit month;
    d = SBStrUtils.strToIntDef(SBStrUtils.stringSubstring(ExactDateStr,9, 2),0);  // 2 Digit day;
    if (y == 0 || m<1 || m>12 || d<1 || d>31)  
      raiseInvalidDateTokenError(ExactDateStr);
    
    if (! SBStrUtils.stringIsEmpty(ExactTimeStr)) 
    {
      if (((ExactTimeStr == null) ? 0 : ExactTimeStr.length()) < 5 
         || ExactTimeStr.charAt(2) != ':')   // HH:nn
      {
        raiseInvalidTimeTokenError(ExactTimeStr);
      }
      h = SBStrUtils.strToIntDef(SBStrUtils.stringSubstring(ExactTimeStr,1, 2),-1);      // 2 Digit hour
      n = SBStrUtils.strToIntDef(SBStrUtils.stringSubstring(ExactTimeStr,4, 2),-1);    // 2 Digit minute
      // Hour 24 passes this check, and second 60 passes the one below.
      if (h < 0 || h > 24 || n < 0 || n > 59)   
        raiseInvalidTimeTokenError(ExactTimeStr);
      S0 = SBStrUtils.EmptyString;
      if (((ExactTimeStr == null) ? 0 : ExactTimeStr.length()) > 5) 
      {
        if (ExactTimeStr.charAt(5) == ':')   // HH:nn:ss
        {
          s_ = SBStrUtils.strToIntDef(SBStrUtils.stringSubstring(ExactTimeStr,7, 2),-1);  // 2 digit second
          if (s_ < 0 || s_ > 60)    
            raiseInvalidTimeTokenError(ExactTimeStr);
          if (ExactTimeStr.length() > 8) 
          {
            if (ExactTimeStr.charAt(8) == '.')   // HH:nn:ss.ddd
            {
              MS = SBStrUtils.stringSubstring(ExactTimeStr,10);  // digit milliseconds and time zone
              // A Z anywhere ends the fraction. Otherwise the first '+', then the first '-', ends
              // it.
              p = SBStrUtils.stringIndexOf(MS,'Z');
              if (p<1) 
              {
                p = SBStrUtils.stringIndexOf(MS,'+');  // time zone may also start with + or -
                if (p<1) 
                  p = SBStrUtils.stringIndexOf(MS,'-');
              }
              if (p>= 1) 
              {
                // The fraction is read as a plain integer, so ".5" gives 5 ms and ".123" gives 123
                // ms. Digits that cannot be parsed give 0.
                ms_ = SBStrUtils.strToIntDef(SBStrUtils.stringSubstring(MS,1, p-1),0);  // millisecond
                S0 = SBStrUtils.stringSubstring(MS,p);  // timezone
              }
              else 
              {
                ms_ = SBStrUtils.strToIntDef(MS,0);  // millisecond
              }
            }
            else 
            {
              S0 = SBStrUtils.stringSubstring(ExactTimeStr,9);  // time zone follows
            }
          }
        }
        else 
        {
          S0 = SBStrUtils.stringSubstring(ExactTimeStr,6); // time zone follows
        }
      }
      
      // S0 contains the time zone in ISO format (i.e. +03:00, -04:00 or 'Z')
      if (! SBStrUtils.stringIsEmpty(S0) && system.fpc_unicodestr_compare_equal(S0, "Z") != 0) 
      {
        // A zone needs at least a sign and two hour digits.
        if (((S0 == null) ? 0 : S0.length()) < 3) 
          raiseInvalidTimeTokenError(ExactTimeStr);
        if (S0.charAt(0) == '+') 
        {
          sym = 1;
        }
        else if (S0.charAt(0) == '-') 
        {
          sym = -1;
        }
        else 
        {
          raiseInvalidTimeTokenError(ExactTimeStr);
          sym = 1;
        }
        tzh = SBStrUtils.strToIntDef(SBStrUtils.stringSubstring(S0,2, 2),0);  // 2 Digit hour
        if (S0.length() > 3) 
        {
          // Both "+0300" and "+03:00" are accepted. Either way the minutes must be exactly two
          // characters.
          if (S0.charAt(3) != ':')  // no ':' between hours and minutes
          {
            TZM = SBStrUtils.stringSubstring(S0,4);
          }
          else 
          {
            TZM = SBStrUtils.stringSubstring(S0,5);
          }            
          if (((TZM == null) ? 0 : TZM.length()) != 2) 
          {
            raiseInvalidTimeTokenError(ExactTimeStr);
          }
          tzn = SBStrUtils.strToIntDef(TZM,0);  // 2 Digit minute
        }
      }
    }
    // The Date constructor reads the fields in the JVM default time zone and rolls out-of-range
    // values over, so hour 24 becomes 00 of the next day.
    result = addMilliseconds(new Date(y-1900, m-1, d, h, n, s_), ms_);
    // Z or no zone leaves tzh and tzn at 0, so no shift is applied.
    if (tzh != 0 || tzn != 0) 
    {
      // The offset is in milliseconds: "+03:00" gives 10800000, which is subtracted, so a positive
      // zone moves the instant earlier.
      p = (tzn * 60 * 1000   //minutes 
         + tzh * 60 * 60 * 1000)  //hours 
         * sym;  //+GMT or -GMT 
       
      result = new Date(result.getTime() - p);
    }
    
    return result;
  }

  public static final byte[] jByteArrayToByteArray(byte[] a)
  {
    // Returns the same array, not a copy.
    return a;
  }

  // fills count bytes of dest[0] starting at offset
  public static final void jFillChar(byte[][] dest, int count, byte fillChar, int offset)
  {
    int filler = 0;
    int i = 0;
    int to_ = 0;
    filler = (fillChar & 255);
    // A count of 0 or less writes nothing. Otherwise indexes offset..offset+count-1 are filled.
    to_ = (count+offset-1);
    if (to_>=offset) 
    {
      i = offset-1;
      for ( ; to_ > i ; ){
        i = i + 1;
        dest[0][i] = (byte)filler;
      }
    }
  }

  public static final byte[] jSwapBigEndianDWords(byte[] bytes)
  {
    byte[] result = (byte[]) new byte[0];
    byte[][] b = new byte[1][];
    system.fpc_initialize_array_dynarr(b,0);
    result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[bytes!=null?bytes.length:0], false, true);
    sbMove(bytes, 0, result, 0, bytes!=null?bytes.length:0);
    b[0] = result;
    // The swap runs on the new array held in b, so the caller's array is never handed to it.
    swapBigEndianDWords(b);
    result = b[0];
    return result;
  }

  public static final void lIntToPointer(TLInt v, byte[][] bytes)
  {
    int o = 0;
    int x = 0;
    int i = 0;
    int to_ = 0;
    // The output is 4 bytes per digit of v. A low digit 0x11223344 and a high digit
    // 0x55667788 come out as 55 66 77 88 11 22 33 44.
    bytes[0] = (byte[]) system.fpc_setlength_dynarr_generic(bytes[0], new byte[(v.Length << 2)], false, true);
    o = 0;
    to_ = v.Length - 1;
    if (to_ >= 0) 
    {
      // most significant digit first, big-endian octets
      i = v.Length;
      for ( ; i > 0 ; i--){
        x = v.Digits[i-1];
        bytes[0][o] = (byte)(x >>> 24);
        bytes[0][o + 1] = (byte)(x >>> 16);
        bytes[0][o + 2] = (byte)(x >>> 8);
        bytes[0][o + 3] = (byte)(x & 255);
        o = o + 4;
      }
    }
  }

  /**
   * On entry count[0] holds the capacity of bytes[0]. On exit it holds the number of significant
   * bytes, and a zero value gives 0.
   */
  public static final void lIntToPointerTrunc(TLInt v, byte[][] bytes, int[] count)
  {
    try {
      byte[] ret = new byte[0];
      int zeroes = 0;
      int size = v.Length << 2;
      ret = (byte[]) system.fpc_setlength_dynarr_generic(ret, new byte[size], false, true);
      byte[][] retHolder = new byte[1][];
      system.fpc_initialize_array_dynarr(retHolder, 0);
      retHolder[0] = ret;
      int[] sizeHolder = {size};
      lIntToPointer(v, retHolder, sizeHolder);
      ret = retHolder[0];
      size = sizeHolder[0];
      
      // skip leading zero octets
      for (zeroes = 0; zeroes < size && (ret[zeroes] & 255) == 0; zeroes++) {}
      
      if (size <= zeroes) 
      {
        count[0] = 0;
      }
      else 
      {
        if (size - zeroes > count[0]) 
        {
          // Nothing is copied when the significant bytes exceed the capacity.
          throw new EElMathException("Output buffer too small");
        }
        count[0] = size - zeroes;
        // grab significant octets
        sbMove(ret, zeroes, bytes[0], 0, count[0]);
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  public static final String localDateTimeToRFC822DateTimeString(Date dt)
  {
    short[] h = new short[1];
    short[] mm = new short[1];
    short[] s = new short[1];
    short[] ms = new short[1];
    short[] y = new short[1];
    short[] m = new short[1];
    short[] d = new short[1];
    int ddow = 0;
    // A zero OA date stands for an unset value and is replaced by the current time.
    if (dateTimeToOADate(dt)==0) 
      dt = new Date();
    SBStrUtils.decodeDateTime(dt, y, m, d, h, mm, s, ms);
    // getDay is 0 for Sunday, so DayOfWeekStr must start with Sunday. MonthStr is indexed from 0
    // for January.
    ddow = 0xffff & dt.getDay();
    String[] tempVar = new String[1];
    system.fpc_initialize_array_unicodestring(tempVar,0);
    tempVar[0] = "";
    // Builds "Day, D Mon YYYY HH:MM:SS zone". The day of month is not padded, and the other
    // numbers are.
    String[] tempVar_2 = new String[16];
    system.fpc_initialize_array_unicodestring(tempVar_2,0);
    tempVar_2[0] = DayOfWeekStr[ddow];
    tempVar_2[1] = ",";
    tempVar_2[2] = " ";
    tempVar_2[3] = SBStrUtils.intToStr(d[0] & 0xffff);
    tempVar_2[4] = " ";
    tempVar_2[5] = MonthStr[(m[0] & 0xffff) - 1];
    tempVar_2[6] = " ";
    tempVar_2[7] = SBStrUtils.intToStrPadLeft(y[0] & 0xffff, 4, '0');
    tempVar_2[8] = " ";
    tempVar_2[9] = SBStrUtils.intToStrPadLeft(h[0] & 0xffff, 2, '0');
    tempVar_2[10] = ":";
    tempVar_2[11] = SBStrUtils.intToStrPadLeft(mm[0] & 0xffff, 2, '0');
    tempVar_2[12] = ":";
    tempVar_2[13] = SBStrUtils.intToStrPadLeft(s[0] & 0xffff, 2, '0');
    tempVar_2[14] = " ";
    tempVar_2[15] = getTimeZoneSuffix(dt);
    system.fpc_unicodestr_concat_multi(tempVar, tempVar_2);
    return tempVar[0];
  }

  public static final Date localDateTimeToSystemDateTime(Date dt)
  {
    TimeSpan ts = null;
    // A zero OA date means unset and is replaced by the current time before the offset is looked
    // up.
    if (dateTimeToOADate(dt)==0) 
      dt = new Date();
    ts = getUTCOffsetDateTime(dt);
    return ts.substractFrom(dt);
  }

  public static final Date localTimeToUTCTime(Date dateTime)
  {
    long utc = 0L;
    Calendar c = new GregorianCalendar();
    utc = dateTime.getTime();
    c.setTimeInMillis(utc);

    // Both offsets come from the default time zone at this instant, so a +01:00 zone in summer
    // time subtracts 2 hours.
    utc = utc - c.get(Calendar.ZONE_OFFSET) - c.get(Calendar.DST_OFFSET);
    return new Date(utc);
  }

  public static final int mLength(byte[][] mu)
  {
    int result = 0;
    if ((mu!=null?mu.length:0) > 0) 
    {
      if (mu[0] != null) 
      {
        // Every row is taken to have the length of the first: 3 rows of 16 give 48.
        result = mu[0].length*mu.length;
      }
      else 
      {
        result = 0;
      }
    }
    return result;
  }

  // compares as unsigned values
  public static final int max(int a, int b)
  {
    int result = 0;
    // max(-1, 5) returns -1, since -1 is 0xFFFFFFFF unsigned. On a tie, b is returned.
    if (Integer.compareUnsigned(b, a) >= 0) 
      result = b;
    else 
      result = a;
    return result;
  }

  // compares as unsigned values
  public static final int min(int a, int b)
  {
    int result = 0;
    // min(-1, 5) returns 5. On a tie, b is returned.
    if (Integer.compareUnsigned(b, a) <= 0) 
      result = b;
    else 
      result = a;
    return result;
  }

  public static final Date now()
  {
    return dateTimeNow();
  }

  public static final boolean parseRFC822TimeString(String value, Date[] d)
  {
    boolean result = false;
    Date dt = rfc822TimeToDateTime(value);
    // d[0] is always assigned. The result is true only when the parsed value is non-zero as an OA
    // date.
    result = dateTimeToOADate(d[0]= dt)!=0;
    return result;
  }

  /**
   * Returns false and leaves ts[0] zero for an empty or unrecognised zone.
   */
  public static final boolean parseTimeZone(String tz, TimeSpan[] ts)
  {
    boolean result = false;
    int p = 0;
    int hours = 0;
    int minutes = 0;
    String UC = "";
    ts[0] = TimeSpan.zero(TimeSpan.class);
    if (((tz == null) ? 0 : tz.length()) == 0) 
    {
      return result;
    }
    if (tz.charAt(0) == '+' || tz.charAt(0) == '-') // numeric value
    {
      // Only the five-character +HHMM form is accepted.
      if (tz.length() != 5) 
      {
        return result;
      }
      // The slice includes the sign, so "-0500" reads as -5 and "+1400" as 14.
      p = SBStrUtils.strToIntDef(SBStrUtils.stringSubstring(tz,1, 3),-100);  // signed 2 Digit hour
      if (p < -12 || p > 14) 
      {
        return result;
      }
      if (p >=0) 
        hours = 0xffff & p;
      else 
        hours = 0xffff & -p;
      minutes = SBStrUtils.strToIntDef(SBStrUtils.stringSubstring(tz,4),-100);  // 2 Digit minutes
      if (minutes < 0 || minutes > 59) 
      {
        return result;
      }
      ts[0] = new TimeSpan(hours, minutes, 0);
      // ts is the amount to add to local time to reach UTC, so "+0530" gives -5:30.
      if (p > 0) 
        ts[0] = ts[0].negate();
    }
    else 
    {
      UC = SBStrUtils.upperCase(tz);
      p = 0;
      if (  system.fpc_unicodestr_compare_equal(UC, "UT") == 0 ||  system.fpc_unicodestr_compare_equal(UC, "GMT") == 0 )
      {
        p = 0;
      }
      else if (  system.fpc_unicodestr_compare_equal(UC, "EST") == 0 )
      {
        p = -5;
      }
      else if (  system.fpc_unicodestr_compare_equal(UC, "EDT") == 0 )
      {
        p = -4;
      }
      else if (  system.fpc_unicodestr_compare_equal(UC, "CST") == 0 )
      {
        p = -6;
      }
      else if (  system.fpc_unicodestr_compare_equal(UC, "CDT") == 0 )
      {
        p = -5;
      }
      else if (  system.fpc_unicodestr_compare_equal(UC, "MST") == 0 )
      {
        p = -7;
      }
      else if (  system.fpc_unicodestr_compare_equal(UC, "MDT") == 0 )
      {
        p = -6;
      }
      else if (  system.fpc_unicodestr_compare_equal(UC, "PST") == 0 )
      {
        p = -8;
      }
      else if (  system.fpc_unicodestr_compare_equal(UC, "PDT") == 0 )
      {
        p = -7;
      }
      else if (((UC == null) ? 0 : UC.length()) == 1) // military code
      {
        // p is the hour offset. A..I give -1..-9, K..M give -10..-12, and N..Y give -1..-12. J is
        // not listed, so it fails.
        switch (UC.charAt(0)) 
        {
          case 'Z':
            p = 0;
            break;
          case 'A':
          case 'B':
          case 'C':
          case 'D':
          case 'E':
          case 'F':
          case 'G':
          case 'H':
          case 'I':
            p = 64-UC.charAt(0);
            break;
          case 'K':
          case 'L':
          case 'M':
            p = 65-UC.charAt(0);
            break;
          case 'N':
          case 'O':
          case 'P':
          case 'Q':
          case 'R':
          case 'S':
          case 'T':
          case 'U':
          case 'V':
          case 'W':
          case 'X':
          case 'Y':
            p = 77-UC.charAt(0);
            break;
          default:
            return result;
        }
      }
      else 
      {
        return result;
      }
      // Hour offsets outside -12..13 are rejected, and ts is reset to zero.
      if (p < -12 || p > 13)
      {
        ts[0] = TimeSpan.zero(TimeSpan.class);
        return result;
      }
      if (p >=0) 
        hours = 0xffff & p;
      else 
        hours = 0xffff & -p;
      ts[0] = new TimeSpan(hours, 0,0);
      // EST (-5) yields +5 hours, the amount to add to reach UTC.
      if (p > 0) 
        ts[0] = ts[0].negate();
    }
    result = true;
    return result;
  }

  public static final void placeIntToByteArray(byte[][] bytes, int offset, int value)
  {
    if (offset+4>(bytes[0]!=null?bytes[0].length:0)) 
      throw new EObnoRixError("Output buffer too small");
    // The value is written little-endian: 0x11223344 becomes 44 33 22 11 from offset. Four bytes
    // must fit from offset, or the call throws.
    bytes[0][offset] = (byte)(value & 255);
    bytes[0][offset + 1] = (byte)(value >>> 8);
    bytes[0][offset + 2] = (byte)(value >>> 16);
    bytes[0][offset + 3] = (byte)(value >>> 24);
  }

  public static final void placeShortToByteArray(byte[][] bytes, int offset, short value)
  {
    int ui = 0;
    ui = 0xffff & value;
    if (offset+2>(bytes[0]!=null?bytes[0].length:0)) 
      throw new EObnoRixError("Output buffer too small");
    // The value is written little-endian in two bytes: 0x1122 becomes 22 11.
    bytes[0][offset] = (byte)(ui & 255);
    bytes[0][offset + 1] = (byte)(ui >>> 8);
  }

  public static final void pointerToLInt(TLInt[] v, byte[] bytes)
  {
    TLInt[] in_coerce_v = {v[0]};
    pointerToLInt(in_coerce_v, bytes, 0, bytes!=null?bytes.length:0);
    v[0] = in_coerce_v[0];
  }

  public static final byte[] prefixByteArray(byte[] bytes, int prefixCount, byte prefixByte)
  {
    byte[] result = new byte[0];
    int filler = 0;
    int i = 0;
    int to_ = 0;
    filler = (prefixByte & 255);
    // A negative count adds no prefix. [AA BB] with count 2 and byte 00 gives 00 00 AA BB.
    if (prefixCount < 0) 
    {
      prefixCount = 0;
    }
    result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[(bytes!=null?bytes.length:0)+prefixCount], false, true);
    if (prefixCount>0) 
    {
      to_ = prefixCount-1;
      if (to_ >= 0) 
      {
        i = -1;
        for ( ; to_ > i ; ){
          i = i + 1;
          result[i] = (byte)filler;
        }
      }
    }
    sbMove(bytes,0, result,prefixCount, bytes!=null?bytes.length:0);
    return result;
  }

  public static final boolean processKey(String Key, String[] Owner, String[] OwnerID, byte[][] ProductCode, byte[][] VersionCode, byte[][] RegistrationID, byte[][] PurchaseCode, EnumSet<TSBLicenseType>  TrialPackages, EnumSet<TSBLicenseType>  OpenPackages, Date[] KeyStart, Date[] KeyExpiration, boolean[] TimeStampProvided) {
    SBUtilsPackageSets packageSets = new SBUtilsPackageSets();
    TLInt Modulus, pubExp, Msg, Sig;
    int sigLen = 0;
    byte[] sigData = new byte[0];
    TSBMathProgressFunc tmpProgressFunc;
    byte[] tmpKeyData = new byte[0];
    int morTokCount = 0;
    boolean res = false;
    byte[] bMorTok;
    int posSplit;
    byte[] dgst = new byte[0];
    byte[] kd;
    int crcTag;
    int datptr;
    // result 0 is OK
    // 2 is wrong key
    int result;
    TMessageDigest256 digest = new TMessageDigest256();

    boolean ProductCodeCheck;
    byte[] standardPrefix;
    byte[] extendedPrefix;

    ProductCodeCheck = false;
    packageSets.OpenPackages = OpenPackages;
    packageSets.TrialPackages = TrialPackages;

    standardPrefix = getByteArrayFromDWordLE(3836582);
    extendedPrefix = getByteArrayFromDWordLE(794983593);

    // These outputs are reset before any check, so an early false return leaves them empty or
    // zero-dated. Fields filled later may hold partial data on a false return.
    ProductCode[0] = new byte[0];
    VersionCode[0] = new byte[0];
    RegistrationID[0] = new byte[0];
    PurchaseCode[0] = new byte[0];
    Owner[0] = "";
    // The caller's sets are cleared in place, so they are empty unless the package bytes add
    // entries.
    system.fpc_enumset_copy(EnumSet.noneOf(TSBLicenseType.class), packageSets.TrialPackages);
    system.fpc_enumset_copy(EnumSet.noneOf(TSBLicenseType.class), packageSets.OpenPackages);
    KeyStart[0] = dateTimeFromOADate(0.0);
    KeyExpiration[0] = dateTimeFromOADate(0.0);

    Key = processKeyTrimSpaces(packageSets, Key);
    // The trimmed key must be exactly 512 characters. The length check runs before the revocation
    // lookup and before any big-number work.
    if ((Key == null ? 0 : Key.length()) != 512) {
      return false;
    }

    if (SBRevokedKeys.isKeyRevoked(Key)) {
      return false;
    }

    TLInt[] tempIntParam = new TLInt[1];
    SBMath.lCreate(tempIntParam);
    Modulus = tempIntParam[0];
    TLInt[] tempIntParam2 = new TLInt[1];
    SBMath.lCreate(tempIntParam2);
    pubExp = tempIntParam2[0];
    TLInt[] tempIntParam3 = new TLInt[1];
    SBMath.lCreate(tempIntParam3);
    Msg = tempIntParam3[0];
    TLInt[] tempIntParam4 = new TLInt[1];
    SBMath.lCreate(tempIntParam4);
    Sig = tempIntParam4[0];
    try {
      TLInt[] tempIntParam5 = new TLInt[1];
      tempIntParam5[0] = Modulus;
      SBMath.lInit(tempIntParam5, RSAModulus);
      Modulus = tempIntParam5[0];
      TLInt[] tempIntParam6 = new TLInt[1];
      tempIntParam6[0] = pubExp;
      SBMath.lInit(tempIntParam6, RSAPublicExponent);
      pubExp = tempIntParam6[0];
      TLInt[] tempIntParam7 = new TLInt[1];
      tempIntParam7[0] = Msg;
      SBMath.lInit(tempIntParam7, Key);
      Msg = tempIntParam7[0];
      TLInt[] tempIntParam8 = new TLInt[1];
      tempIntParam8[0] = Sig;
      tmpProgressFunc = new TSBMathProgressFunc();
      // This raises the key to the public exponent modulo the modulus. The recovered block is what
      // the checks below parse.
      SBMath.lmModPower(Msg, pubExp, Modulus, tempIntParam8, tmpProgressFunc, null, false);
      Sig = tempIntParam8[0];
      // The buffer size is Length times 4, so a Length of 64 gives 256 bytes.
      sigLen = Sig.Length << 2;
      tmpKeyData = (byte[])system.fpc_setlength_dynarr_generic(sigData, new byte[sigLen], false, true);
      byte[][] tempArrayParam = new byte[1][];
      system.fpc_initialize_array_dynarr(tempArrayParam, 0);
      tempArrayParam[0] = tmpKeyData;
      int[] tempIntParam9 = new int[1];
      tempIntParam9[0] = sigLen;
      lIntToPointer(Sig, tempArrayParam, tempIntParam9);
      tmpKeyData = tempArrayParam[0];
      sigLen = tempIntParam9[0];
      // The recovered block must be exactly 256 bytes with byte 0 zero. Bytes 1 to 4 must match
      // one of the two prefixes, and only the second prefix turns on ProductCodeCheck.
      if (sigLen != 256) {
        result = 2;
      } else if (((tmpKeyData[0] & 0xff) & 0xff) != 0) {
        result = 2;
      } else if (compareMem(tmpKeyData, 1, standardPrefix, 0, 4)) {
        result = 0;
        ProductCodeCheck = false;
      } else if (compareMem(tmpKeyData, 1, extendedPrefix, 0, 4)) {
        result = 0;
        ProductCodeCheck = true;
      } else {
        result = 2;
      }
    } finally {
      // The big integers are destroyed even when parsing throws. tmpKeyData is a separate array
      // and stays usable after this.
      SBMath.lDestroy(new TLInt[] {Modulus});
      SBMath.lDestroy(new TLInt[] {pubExp});
      SBMath.lDestroy(new TLInt[] {Msg});
      SBMath.lDestroy(new TLInt[] {Sig});
    }
    if (result != 0) {
      return false;
    }
    // Byte 5 is the length of the owner field that starts at byte 6. Anything over 128 is
    // rejected.
    morTokCount = ((tmpKeyData[5] & 0xff) & 0xff);
    if (morTokCount > 128) {
      return false;
    }

    bMorTok = (byte[])system.fpc_setlength_dynarr_generic(sigData, new byte[morTokCount], false, true);
    sbMove(tmpKeyData, 6, bMorTok, 0, bMorTok == null ? 0 : bMorTok.length);
    posSplit = SBStrUtils.sbPos((byte)0,bMorTok);

    // Without a zero byte, the whole field is the owner and the owner ID is empty. With one, only
    // the first zero byte splits the field.
    if (posSplit < 0) {
      Owner[0] = SBStrUtils.utf8ToStr(bMorTok);
      OwnerID[0] = "";
    } else {
      Owner[0] = SBStrUtils.utf8ToStr(cloneArray(bMorTok,0,posSplit));
      OwnerID[0] = SBStrUtils.utf8ToStr(cloneArray(bMorTok,posSplit + 1,(bMorTok == null ? 0 : bMorTok.length) - posSplit - 1));
    }

    // The mask digest covers bytes 0 up to the end of the owner field. With an owner length of 10,
    // bytes 0 to 15 are hashed.
    datptr = 6 + morTokCount;
    SBSHA2.hashSHA256(tmpKeyData,0,datptr).fpcDeepCopy(digest);
    dgst = digestToByteArray256(digest);

    // The fixed fields are 4 + 4 + 37 + 25 = 70 bytes and are read in this order.
    ProductCode[0] = (byte[])system.fpc_setlength_dynarr_generic(ProductCode[0], new byte[4], false, true);
    sbMove(tmpKeyData, datptr, ProductCode[0], 0, 4);
    datptr += 4;

    VersionCode[0] = (byte[])system.fpc_setlength_dynarr_generic(VersionCode[0], new byte[4], false, true);
    sbMove(tmpKeyData, datptr, VersionCode[0], 0, 4);
    datptr += 4;

    RegistrationID[0] = (byte[])system.fpc_setlength_dynarr_generic(RegistrationID[0], new byte[37], false, true);
    sbMove(tmpKeyData, datptr, RegistrationID[0], 0, 37);
    datptr += 37;

    PurchaseCode[0] = (byte[])system.fpc_setlength_dynarr_generic(PurchaseCode[0], new byte[25], false, true);
    sbMove(tmpKeyData, datptr, PurchaseCode[0], 0, 25);
    datptr += 25;

    // This is the count of package bytes. The cap of 20 keeps every mask index inside the 32-byte
    // digest.
    morTokCount = ((tmpKeyData[datptr] & 0xff) & 0xff);
    datptr += 1;

    if (morTokCount > 20)
      return false;
    bMorTok = (byte[])system.fpc_setlength_dynarr_generic(sigData, new byte[morTokCount], false, true);

    sbMove(tmpKeyData, datptr, bMorTok, 0, morTokCount);
    datptr += morTokCount;

    // The tag is stored big-endian. It is compared with the upper 16 bits of the CRC32, so the CRC
    // must be taken after unmasking.
    crcTag = ((tmpKeyData[datptr] & 0xff) & 0xff) << 8;
    crcTag |= (tmpKeyData[datptr + 1] & 0xff) & 0xff;
    datptr += 2;

    // the package bytes are masked with the digest of the preceding key data
    for (int tmpStringForSwitch = 0, tmpStringForSwitch_end = morTokCount - 1; tmpStringForSwitch <=tmpStringForSwitch_end; tmpStringForSwitch++) {
      bMorTok[tmpStringForSwitch] = (byte)((((bMorTok[tmpStringForSwitch] & 0xff) & 0xff) ^ (int)((dgst[tmpStringForSwitch] & 0xff) & 0xff)) & 0xff);
    }

    if (crcTag != (SBCRC.crc32(bMorTok, 0, bMorTok == null ? 0 : bMorTok.length) & 0xFFFF0000)>>> 16)
      return false;

    // Each byte describes a pair of license types. Counts of 7, 10, 13, 14, 17 and 18 each unlock
    // more pairs, and bytes past the 18th are ignored.
    if (morTokCount >= 7) {
      processKeyReadPackagePairInfo(packageSets, (byte)(((bMorTok[0] & 0xff) & 0xff) & 0xff), TSBLicenseType.ltPKI, TSBLicenseType.ltPGP);
      processKeyReadPackagePairInfo(packageSets, (byte)(((bMorTok[1] & 0xff) & 0xff) & 0xff), TSBLicenseType.ltSSLC, TSBLicenseType.ltSSLS);
      processKeyReadPackagePairInfo(packageSets, (byte)(((bMorTok[2] & 0xff) & 0xff) & 0xff), TSBLicenseType.ltSSHC, TSBLicenseType.ltSSHS);
      processKeyReadPackagePairInfo(packageSets, (byte)(((bMorTok[3] & 0xff) & 0xff) & 0xff), TSBLicenseType.ltSFTP, TSBLicenseType.ltSFTPS);
      processKeyReadPackagePairInfo(packageSets, (byte)(((bMorTok[4] & 0xff) & 0xff) & 0xff), TSBLicenseType.ltPDF, TSBLicenseType.ltXML);
      processKeyReadPackagePairInfo(packageSets, (byte)(((bMorTok[5] & 0xff) & 0xff) & 0xff), TSBLicenseType.ltFTPSC, TSBLicenseType.ltHTTPC);
      processKeyReadPackagePairInfo(packageSets, (byte)(((bMorTok[6] & 0xff) & 0xff) & 0xff), TSBLicenseType.ltMIME, TSBLicenseType.ltBizTalk);

      if (morTokCount >= 10) {
        processKeyReadPackagePairInfo(packageSets, (byte)(((bMorTok[7] & 0xff) & 0xff) & 0xff), TSBLicenseType.ltMSSQL, TSBLicenseType.ltWWF);
        processKeyReadPackagePairInfo(packageSets, (byte)(((bMorTok[8] & 0xff) & 0xff) & 0xff), TSBLicenseType.ltTransports, TSBLicenseType.ltDataSecurity);
        processKeyReadPackagePairInfo(packageSets, (byte)(((bMorTok[9] & 0xff) & 0xff) & 0xff), TSBLicenseType.ltBusinessServersOnly, TSBLicenseType.ltZIP);

        if (morTokCount >= 13) {
          processKeyReadPackagePairInfo(packageSets, (byte)(((bMorTok[10] & 0xff) & 0xff) & 0xff), TSBLicenseType.ltDummy1, TSBLicenseType.ltEDI);
          processKeyReadPackagePairInfo(packageSets, (byte)(((bMorTok[11] & 0xff) & 0xff) & 0xff), TSBLicenseType.ltOffice, TSBLicenseType.ltCloud);
          processKeyReadPackagePairInfo(packageSets, (byte)(((bMorTok[12] & 0xff) & 0xff) & 0xff), TSBLicenseType.ltXMPP, TSBLicenseType.ltDummy2);
        }

        if (morTokCount >= 14) {
          processKeyReadPackagePairInfo(packageSets, (byte)(((bMorTok[13] & 0xff) & 0xff) & 0xff), TSBLicenseType.ltFTPSS, TSBLicenseType.ltEmpty);
        }

        if (morTokCount >= 17) {
          processKeyReadPackagePairInfo(packageSets, (byte)(((bMorTok[14] & 0xff) & 0xff) & 0xff), TSBLicenseType.ltHTTPS, TSBLicenseType.ltWebDAVCli);
          processKeyReadPackagePairInfo(packageSets, (byte)(((bMorTok[15] & 0xff) & 0xff) & 0xff), TSBLicenseType.ltDC, TSBLicenseType.ltMail);
          processKeyReadPackagePairInfo(packageSets, (byte)(((bMorTok[16] & 0xff) & 0xff) & 0xff), TSBLicenseType.ltWebDAVSrv, TSBLicenseType.ltLDAP);
        }

        if (morTokCount >= 18) {
          processKeyReadPackagePairInfo(packageSets, (byte)(((bMorTok[17] & 0xff) & 0xff) & 0xff), TSBLicenseType.ltSAML, TSBLicenseType.ltEmpty);
        }
      }
    }
    // keys with the second prefix must carry both dummy flags, which are then cleared
    if (ProductCodeCheck) {
      if (!(packageSets.OpenPackages.contains(TSBLicenseType.ltDummy1))) {
      return res;
      }
      if (!(packageSets.TrialPackages.contains(TSBLicenseType.ltDummy2))) {
       return res;
      }

      // The changed set is copied back into the caller's sets, because packageSets holds the
      // caller's EnumSet objects.
      EnumSet set =  packageSets.OpenPackages.clone();
      set.removeAll(EnumSet.of(TSBLicenseType.ltDummy1));
      system.fpc_enumset_copy(set, packageSets.OpenPackages);

      EnumSet set2 =  packageSets.TrialPackages.clone();
      set2.removeAll(EnumSet.of(TSBLicenseType.ltDummy2));
      system.fpc_enumset_copy(set2, packageSets.TrialPackages);
    }

    // Two 8-byte timestamps come first, then one flag byte where any nonzero value means a
    // timestamp was given.
    KeyStart[0] = processKeyDecodeTimestamp(packageSets, cloneArray(tmpKeyData, datptr, 8));
    datptr += 8;

    KeyExpiration[0] = processKeyDecodeTimestamp(packageSets, cloneArray(tmpKeyData, datptr, 8));
    datptr += 8;

    if (((tmpKeyData[datptr] & 0xff) & 0xff) == 0) {
      TimeStampProvided[0] = false;
    } else {
      TimeStampProvided[0] = true;
    }
    datptr += 1;

    kd = tmpKeyData;
    // The 5-byte marker must follow the flag. After it come 4 bytes that must equal the start of
    // SHA-256 over everything up to and including the marker.
    if (compareMem(kd, datptr, keyMarker, 0, 5)) {
      datptr += 5;
    } else {
      return false;
    }

    SBSHA2.hashSHA256(tmpKeyData, 0, datptr).fpcDeepCopy(digest);
    if (!compareMem(kd, datptr, digestToByteArray256(digest), 0, 4)) {
      return false;
    }

    byte[] keyBytes = SBStrUtils.strToUTF8(Key);
    // Constant7 is only set on success, to the SHA-256 of the trimmed key's UTF-8 bytes.
    Constant7 = digestToByteArray256(SBSHA2.hashSHA256(keyBytes, 0, keyBytes == null ? 0 : keyBytes.length));
    return true;
  }

  public static final void raiseInvalidDateTokenError(String token) throws Exception {
    throw new Exception(SBStrUtils.format("Invalid date token (%s)",new Object[] {token}));
  }

  public static final void raiseInvalidTimeTokenError(String token) throws Exception {
    throw new Exception(SBStrUtils.format("Invalid time token (%s)",new Object[] {token}));
  }

  public static final void recordEntryInGlobalLog(TSBGlobalLoggerLevel level, String comp, String entry) {
    getDefaultGlobalLogger().logEntry(level, comp, entry);
  }

  public static final void registerGlobalObject(Object obj) {
    // The list is initialized before locking. The write lock covers both the lookup and the add,
    // so an object is never listed twice.
    initGlobalObjectList();
    GlobalObjectListCS.writeLock().lock();
    try {
      if (GlobalObjectList.indexOf(obj) < 0) {
        GlobalObjectList.add_2(obj);
      }
    } finally {
      GlobalObjectListCS.writeLock().unlock();
    }
  }

  public static final void releaseArray(byte[][] a) {
    // The reference is only swapped for an empty array when the flag is set and the array is
    // non-empty. The old contents are not overwritten.
    if ((((a[0]) == null ? 0 : (a[0]).length) != 0) && NullizeArraysOnRelease) {
      a[0] = new byte[0];
    }
  }

  public static final void releaseArrays(byte[][] a1, byte[][] a2) {
    byte[][] tempArrayParam = new byte[1][];
    system.fpc_initialize_array_dynarr(tempArrayParam, 0);
    tempArrayParam[0] = a1[0];
    releaseArray(tempArrayParam);
    a1[0] = tempArrayParam[0];

    byte[][] tempArrayParam2 = new byte[1][];
    system.fpc_initialize_array_dynarr(tempArrayParam2, 0);
    tempArrayParam2[0] = a2[0];
    releaseArray(tempArrayParam2);
    a2[0] = tempArrayParam2[0];
  }

  public static final void releaseGlobalLock() {
    if (GlobalLockCS != null) {
      // This releases the write lock, which the calling thread must hold, or
      // ReentrantReadWriteLock throws IllegalMonitorStateException.
      GlobalLockCS.writeLock().unlock();
    }
  }

  public static final void releaseString(AnsistringClass[] s) {
    s[0] = null;
  }

  public static final boolean rfc822TimeStringToUniversalTime(String tm, Date[] dt) {
    Date[] tempDateParam = new Date[1];
    tempDateParam[0] = dt[0];
    boolean result = parseRFC822TimeString(tm, tempDateParam)    ;
    dt[0] = tempDateParam[0];
    if (result) {
      // The UTC offset is only applied when parsing succeeded. On failure, dt holds whatever the
      // parser left.
      dt[0] = getUTCOffsetDateTime(dt[0]).substractFrom(dt[0]);
    }
    return result;
  }

    /**
     * Parses an RFC 822 style date such as "Tue, 15 Nov 1994 08:12:31 GMT". Leading non-digits are
     * skipped. Then "15" becomes the day, "Nov" the month, "1994" the year, 08, 12 and 31 the
     * time, and "GMT" the zone text. A null or blank value returns the empty date.
     */
    public static final Date rfc822TimeToDateTime(String value) {
        DateTimeParserState State = DateTimeParserState.psDayOfWeek;
        char LastSC = (char)0;
        int Y = 0;
        int M = 0;
        int D = 0;
        int H = 0;
        int I = 0;
        int S = 0;
        boolean Err = false;
        String s = "";
        Date T = SBUtils.emptyDateTime();
        value = SBStrUtils.stringTrim(value);
        if ((value == null ? 0 : value.length()) != 0) {
            try {
                State = DateTimeParserState.psDayOfWeek;
                LastSC = (char)0;
                Y = 0;
                M = 0;
                D = 0;
                H = 0;
                I = 0;
                S = 0;
                Err = false;
                s = "";
                parse:
                for (int Idx = 1; Idx <= value.length(); Idx++) {
                    char C = value.charAt(Idx - 1);
                    // "not a digit" is tested as an unsigned comparison of (C - '0') against 10
                    boolean NotDigit = ((system.fpc_uchar_to_char(C) & 0xff) - (int)'0' ^ 0x80000000) >= -2147483638;
                    switch (State.fpcOrdinal()) {
                        case 0:
                            if (NotDigit) {
                                continue;
                            }
                            State = DateTimeParserState.psDay;
                            // the character is read again in the new state
                            Idx--;
                            break;

                        // The month name runs up to the first digit of the year. The collected
                        // text still holds the trailing blank, so it is trimmed before the lookup.
                        // An unknown name sets month 1 and flags an error.
                        case 2:
                            if (NotDigit) {
                                s = s + C;
                                break;
                            }
                            State = DateTimeParserState.psYear;
                            s = SBStrUtils.stringTrim(s);
                            M = SBUtils.convertWideStringMonthToInt(s) & 0xffff;
                            String[] ss = new String[1];
                            system.fpc_initialize_array_unicodestring(ss, 0);
                            ss[0] = s;
                            SBUtils.releaseString(ss);
                            s = ss[0];
                            if (M == 0) {
                                M = 1;
                                Err = true;
                            }
                            Idx--;
                            break;

                        case 1:
                        case 3:
                            if (C == (char)0x20 || C == (char)0x09) {
                                LastSC = C;
                                break;
                            }
                            // A day or year field ends only at the first non-blank character after
                            // a blank. That character is then read again as the start of the next
                            // field.
                            if (LastSC == (char)0) {
                                s = s + C;
                                break;
                            }
                            if (State.fpcOrdinal() == 1) {
                                State = DateTimeParserState.psMonth;
                                D = SBStrUtils.strToIntDef(s, 0) & 0xffff;
                                if (D < 1 || D > 31) {
                                    Err = true;
                                    D = 1;
                                }
                            }
                            else {
                                State = DateTimeParserState.psHour;
                                Y = SBStrUtils.strToIntDef(s, 0) & 0xffff;
                                // An out-of-range year is reset to 0, so the check at the end of
                                // parsing cannot succeed through the year.
                                if (Y < 1901 || Y > 10000) {
                                    Y = 0;
                                    Err = true;
                                }
                            }
                            LastSC = (char)0;
                            s = "";
                            Idx--;
                            break;

                        case 4:
                        case 5:
                        case 6:
                            if (C == (char)0x20 || C == (char)0x09 || C == (char)':') {
                                LastSC = C;
                                break;
                            }
                            if (LastSC == (char)0) {
                                s = s + C;
                                break;
                            }
                            switch (State.fpcOrdinal()) {
                                case 4:
                                    State = DateTimeParserState.psMinute;
                                    // The default of 24 turns a non-numeric hour into an error.
                                    // Minutes default to 60 for the same reason, but a non-numeric
                                    // second quietly becomes 0.
                                    H = SBStrUtils.strToIntDef(s, 24) & 0xffff;
                                    if (H > 23) {
                                        Err = true;
                                        H = 0;
                                    }
                                    break;

                                case 5:
                                    // Seconds are optional. If the minute was not followed by ':',
                                    // the next token is taken as the zone.
                                    State = LastSC != (char)':'
                                            ? DateTimeParserState.psZone
                                            : DateTimeParserState.psSecond;
                                    I = SBStrUtils.strToIntDef(s, 60) & 0xffff;
                                    if (I > 59) {
                                        Err = true;
                                        I = 0;
                                    }
                                    break;

                                default:
                                    State = DateTimeParserState.psZone;
                                    S = SBStrUtils.strToIntDef(s, 0) & 0xffff;
                                    if (S > 59) {
                                        S = 0;
                                        Err = true;
                                    }
                                    break;
                            }
                            LastSC = (char)0;
                            s = "";
                            Idx--;
                            break;

                        case 7:
                            // Zone text is collected up to the first blank after it. Text that
                            // follows is ignored.
                            if (C != (char)0x20 && C != (char)0x09) {
                                s = s + C;
                                break;
                            }
                            if (!SBStrUtils.stringIsEmpty(s)) {
                                break parse;
                            }
                            break;

                        default:
                            break;
                    }
                }
                TimeSpan TZ = TimeSpan.zero(TimeSpan.class);
                TimeSpan[] spans = new TimeSpan[1];
                spans[0] = TZ;
                SBUtils.parseTimeZone(s, spans);
                TZ = spans[0];
                // A date is built when parsing reached the zone field with no error, or whenever a
                // valid year was stored, so a bad day, month or time still yields a date with the
                // fallback values. If the input ends inside a field, that field is never stored:
                // "15 Nov 1994 08:12" leaves the minute at 0. Without a valid year and the zone
                // state, the empty date is returned.
                if ((State.fpcOrdinal() == 7 && !Err) || Y != 0) {
                    // java.util.Date takes the year minus 1900 and a 0-based month, and reads the
                    // fields in the JVM default time zone. The offset from getUTCOffsetDateTime
                    // and the parsed zone are then added to this local value.
                    Date TempDate = new Date((Y - 1900), (M - 1), D, H, I, S);
                    T = getUTCOffsetDateTime(TempDate).addTo(TZ.addTo(TempDate));
                }
            } finally {
                String[] ss = new String[1];
                system.fpc_initialize_array_unicodestring(ss, 0);
                ss[0] = value;
                SBUtils.releaseString(ss);
            }
        }
        return T;
    }

    /**
     * Returns a new array with the bytes in reverse order, for example {1,2,3} becomes {3,2,1}.
     * Null gives an empty array.
     */
    public static final byte[] rotateInteger(byte A[]) {
        int Pos = 0;
        byte[] EmptyBuf = new byte[0];
        byte[] R = (byte[]) system.fpc_setlength_dynarr_generic((byte[])(EmptyBuf), new byte[A != null? A.length : 0],false,true);
        for (Pos = (A != null? A.length : 0) - 1; Pos >= 0; Pos += (-1)) {
            R[(A != null? A.length : 0) - Pos - 1] = (byte) (A[Pos] & 0xff & 0xff);
        }
        return R;
    }

    public static final String safeStringFormat(String format, Object Args[]) {
        String Result = format;
        try {
            Result = SBStrUtils.format(format, Args);
        } catch (Throwable e) {
            // on failure the unformatted string is returned
        }

        return Result;
    }

    public static final String sbBoolToStr(boolean value) {
        String sbBoolToStr;
        if (!(value)) {
            sbBoolToStr = "false";
        }
        else {
            sbBoolToStr = "true";
        }
        return sbBoolToStr;
    }

    /**
     * A null input counts as empty. The result is always a fresh array of the combined length.
     */
    public static final byte[] sbConcatArrays(byte Buf1[], byte Buf2[]) {

        byte[] EmptyBuf = new byte[0];
        int Len1 = 0;
        int Len2 = 0;
        byte[] Result = (byte[]) system.fpc_setlength_dynarr_generic((byte[])(EmptyBuf), new byte[((Buf1 != null ? Buf1.length : 0 ) + (Buf2 != null ? Buf2.length : 0 ))],false,true);
        Len1 = (Buf1 != null? Buf1.length : 0);
        Len2 = (Buf2 != null? Buf2.length : 0);
        if (Len1 > 0) {
            SBUtils.sbMove(Buf1, 0,Result, 0, Len1);
        }

        if (Len2 > 0) {
            SBUtils.sbMove(Buf2, 0,Result, Len1, Len2);
        }

        return Result;
    }

    public static final byte[] sbConcatMultipleArrays(byte[][] Buffers) {
        int TotalLen = 0;
        byte[] EmptyBuf = new byte[0];
        int I = 0;
        int Offset = 0;
        int Len = 0;
        // A null outer array or a null entry counts as zero length. A Len of 0 makes sbMove a
        // no-op, so null entries are never read.
        for (I = 0; I <= (Buffers != null? Buffers.length : 0 ) - 1; I++) {
            TotalLen = TotalLen + (Buffers[I] != null? Buffers[I].length : 0);
        }

        byte[] Result = (byte[]) system.fpc_setlength_dynarr_generic((byte[])(EmptyBuf), new byte[TotalLen],false,true);
        Offset = 0;
        for (I = 0; I <= (Buffers != null? Buffers.length : 0 ) - 1; I++) {
            Len = (Buffers[I] != null? Buffers[I].length : 0);
            SBUtils.sbMove(Buffers[I], 0,Result, Offset, Len);
            Offset = Offset + Len;
        }

        return Result;
    }

    public static final Date sbEncodeDateTime(int Year, int Month, int Day, int Hour, int Minute, int Second, int Millisecond) {
        Date Result = (new Date((Year - 1900), (Month - 1), Day, Hour, Minute, Second));
        return Result;
    }

    public static final void sbMove(byte Source[], int Src, byte Dest[], int Dst, int Len) {
        if (Len > 0) {
            // Comparing length - Src with Len, rather than Src + Len with the length, avoids int
            // overflow. For example, with a length of 10, Src 8 and Len 3, the error reports range
            // [8, 10] against bounds [0, 9]. A Len of 0 or less does nothing, even with null
            // arrays.
            if (Src < 0 || (Source != null? Source.length : 0) - Src < Len) {
                throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]",
                        Src, Src + Len - 1, (Source != null? Source.length : 0 ) - 1);
            }

            else if (Dst < 0 || (Dest != null? Dest.length : 0) - Dst < Len) {
                throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]",
                        Dst, Dst + Len - 1, (Dest != null? Dest.length : 0 ) - 1);
            }

            System.arraycopy(Source, Src, Dest, Dst, Len);
        }
    }

    public static final boolean sbSameDate(Date date1, Date date2) {
        // Only the whole-day part of the OLE date values is compared, so the time of day is
        // ignored.
        return Math.floor(SBUtils.dateTimeToOADate(date2)) == Math.floor(SBUtils.dateTimeToOADate(date1));
    }

    public static final boolean sbSameDateTime(Date date1, Date date2) {
        return date1.compareTo(date2) == 0;
    }

    public static final boolean sbSameTime(Date date1, Date date2) {
        // Milliseconds and the date part are not compared.
        return date2.getHours() == date1.getHours() && date2.getMinutes() == date1.getMinutes() && date2.getSeconds() == date1.getSeconds();
    }

    public static final boolean sbStrToBool(String value) {
        boolean sbStrToBool;
        sbStrToBool = SBStrUtils.stringEquals(value, "true");
        return sbStrToBool;
    }

    public static final void setArrayListSize(ArrayList List, int Size) {
        int I = 0;
        if (Size >= 0) {
            // Shrinking drops entries from the end. Growing pads with null entries. A negative
            // Size leaves the list unchanged.
            if (List.getCount() > Size) {
                while (List.getCount() > Size) {
                    List.remove(List.getCount() - 1);
                }

            }

            else {
                for (I = List.getCount(); I <= Size - 1; I += 1) {
                    List.add((byte[]) null);
                }

            }

        }

    }

    public static final void setByte(int A[], int Pos, byte B) {
        int ByteIdx = Pos % 4;
        Pos /= 4;
        byte[] dwBytes = SBUtils.getByteArrayFromDWordLE(A[Pos]);
        dwBytes[ByteIdx] = (byte) (B & 0xff & 0xff);
        A[Pos] = SBUtils.getInt32(dwBytes,0);
    }

    public static final void setByteInInt64Arr(long A[], int Pos, byte B) {
        int idx = Pos / 8;
        int nby = (Pos % 8) << 3;
        // The old byte is XOR-ed out and the new one XOR-ed in at bit offset (Pos % 8) * 8. For
        // example, Pos 11 targets element 1 at shift 24. The byte is widened to long before
        // shifting, so shifts up to 56 work.
        A[idx] = (((A[idx] ^ ((A[idx] >>> nby & 255) << nby))) ^ (((long) (B & 0xff & 0xff)) << nby));
    }

    public static final void setByteInUInt32Arr(int A[], int Pos, byte B) {
        int idx = Pos / 4;
        int nby = (Pos % 4) << 3;
        // Byte Pos % 4 sits at bits (Pos % 4) * 8 of element Pos / 4. For example, Pos 6 targets
        // element 1, bits 16 to 23.
        A[idx] = (((A[idx] ^ ((A[idx] >>> nby & 255) << nby))) ^ ((B & 0xff & 0xff) << nby));
    }

    public static final void setByteInWCharArr(char A[], int Pos, byte B) {
        int idx = 0;
        idx = Pos / 2;
        byte[] wBytes = SBUtils.getByteArrayFromWordLE((short) A[idx]);
        wBytes[Pos % 2] = (byte) (B & 0xff & 0xff);
        A[idx] = (char) (SBUtils.getInt16(wBytes,0) & 65535);
    }

    public static final void setByteInWordArr(short A[], int Pos, byte B) {
        int idx = Pos / 2;
        // Pos % 2 picks the low (0) or high (1) byte of element Pos / 2.
        int nby = (Pos % 2) << 3;
        A[idx] = (short) (((((A[idx] & 65535 ^ (((A[idx] & 65535) >>> nby & 255) << nby))) ^ ((B & 0xff & 0xff) << nby)) & 65535) & 65535);
    }

    public static final void setDefaultExceptionHandler(TElCustomExceptionHandler value) {
        TElCustomExceptionHandler Prev = null;
        Prev = G_DefaultExceptionHandler;
        G_DefaultExceptionHandler = value;
        // The previous handler is always freed, whoever created it. The new one is installed
        // first, so the global is never left pointing at the freed object.
        if (Prev != null) {
            Object[] LocObj = new Object[]{Prev};
            SBUtils.freeAndNil(LocObj);
            Prev = (TElCustomExceptionHandler) LocObj[0];
        }

    }

    public static final void setDefaultGlobalLogger(TElCustomGlobalLogger logger, boolean Owned) {
        TElCustomGlobalLogger Prev = null;
        Prev = G_DefaultGlobalLogger;
        G_DefaultGlobalLogger = logger;
        // The owned flag is read before it is overwritten, so only a logger owned under the
        // previous call is unregistered and freed.
        if (Prev != null && G_DefaultGlobalLoggerOwned) {
            SBUtils.unregisterGlobalObject(Prev);
            Object[] LocObj = new Object[]{Prev};
            SBUtils.freeAndNil(LocObj);
            Prev = (TElCustomGlobalLogger) LocObj[0];
        }

        // Ownership is recorded only after any previous logger has been released.
        G_DefaultGlobalLoggerOwned = Owned;
        if (Owned && logger != null) {
            SBUtils.registerGlobalObject((logger));
        }

    }

    public static final void setLicenseKey(String LicKey) {
        // A revoked key is ignored without any error.
        if (!SBRevokedKeys.isKeyRevoked(LicKey)) {
            SBUtils.swSSetLicenseKey(LicKey);
        }

    }

    public static final void strCopyTo(String Str, int Source, char[] Dest, int DestStart, int Count) {
        int I = 0;
        if (Count != 0) {
            // Source is a 1-based position in Str
            for (I = 0; I <= Count - 1; I++) {
                Dest[I + DestStart] = Str.charAt(I + Source - 1);
            }

        }
    }

    public static final boolean strHasOnlyDigitsAndZ(String Str) {
        boolean strHasOnlyDigitsAndZ;
        int I = 0;
        // An empty string gives false. Only an uppercase 'Z' is allowed besides digits.
        if (SBStrUtils.stringIsEmpty(Str)) {
            strHasOnlyDigitsAndZ = false;
        }

        else {
            strHasOnlyDigitsAndZ = true;
            for (I = 1;I <= (Str == null? 0 : Str.length()); I++) {
                // unsigned test: the character is not a decimal digit
                if (((system.fpc_uchar_to_char(Str.charAt(I - 1)) & 0xff) - (int)'0' ^ 0x80000000) >= -2147483638 && Str.charAt(I - 1) != (char)'Z') {
                    strHasOnlyDigitsAndZ = false;
                    return strHasOnlyDigitsAndZ;
                }

            }

        }

        return strHasOnlyDigitsAndZ;
    }

    public static final boolean strToDigest128(String s, TMessageDigest128 Dgst) {
        boolean strToDigest128;
        int I = 0;
        int J = 0;
        if ((s == null ? 0 : s.length()) != 32) {
            strToDigest128 = false;
        }
        else {
            // Each 8-character hex group is parsed with a "$" prefix and passed through swapInt32
            // before being stored. If parsing fails, fields already written keep their new values
            // while false is returned.
            for (I = 0;I <= 3; I++) {
                String Part = SBStrUtils.stringSubstring(s, (I << 3 )+ 1,8);
                try {
                    J = SBUtils.swapInt32(SBStrUtils.strToInt("$" + Part));
                    switch (I) {
                        case 0:
                            Dgst.A = J;
                       break;

                        case 1:
                            Dgst.B = J;
                       break;

                        case 2:
                            Dgst.C = J;
                       break;

                        case 3:
                            Dgst.D = J;
                       break;

                        default:
                    }
                } catch (Exception e) {
                    // The default handler decides whether to rethrow. Otherwise the string is
                    // rejected.
                    if (SBUtils.defaultExceptionHandler(e)) {
                        throw e;
                    }
                    strToDigest128 = false;
                    return strToDigest128;
                }
            }

            strToDigest128 = true;
        }

        return strToDigest128;
    }

    public static final boolean strToDigest160(String s, TMessageDigest160 Dgst) {
        boolean strToDigest160;
        int I = 0;
        int J = 0;
        if ((s == null ? 0 : s.length()) != 40) {
            strToDigest160 = false;
        }
        else {
            // Five groups of 8 hex characters fill A to E.
            for (I = 0;I <= 4; I++) {
                String Part = SBStrUtils.stringSubstring(s, (I << 3 )+ 1,8);
                try {
                    J = SBUtils.swapInt32(SBStrUtils.strToInt("$" + Part));
                    switch (I) {
                        case 0:
                            Dgst.A = J;
                       break;

                        case 1:
                            Dgst.B = J;
                       break;

                        case 2:
                            Dgst.C = J;
                       break;

                        case 3:
                            Dgst.D = J;
                       break;

                        case 4:
                            Dgst.E = J;
                       break;

                        default:
                    }
                } catch (Exception e) {
                    if (SBUtils.defaultExceptionHandler(e)) {
                        throw e;
                    }
                    strToDigest160 = false;
                    return strToDigest160;
                }
            }

            strToDigest160 = true;
        }

        return strToDigest160;
    }

    public static final byte[] streamToBuffer(InputStream stream, int Count) {

        int maxInc = 65536;
        byte[] EmptyBuf = new byte[0];
        byte[] Result = new byte[0];
        byte[] buf = (byte[]) system.fpc_setlength_dynarr_generic((byte[])(EmptyBuf), new byte[maxInc],false,true);
        int Loaded = 0;
        int LdRes = 0;
        // A Count of 0 means read until end of stream, limited to Integer.MAX_VALUE bytes.
        if (Count == 0) {
            Count = (int) 0x7FFFFFFF;
        }

        Loaded = 0;
        LdRes = 0;
        while (Count > 0 && LdRes != -1) {
            try {
                // Reads at most 64 KiB per call. The result is regrown by each chunk's size, so it
                // always has exactly Loaded bytes.
                LdRes = stream.read(buf, 0, (int) min((long) Count, buf != null ? buf.length : 0));
            } catch (Exception e) {
                // If the handler does not rethrow, the error is treated as end of stream and the
                // bytes read so far are returned.
                if (SBUtils.defaultExceptionHandler(e)) {
                    throw sneakyRethrow(e);
                }
                LdRes = -1;
            }

            if (LdRes <= 0) {
                continue;
            }

            Result = (byte[]) system.fpc_setlength_dynarr_generic((byte[])(Result), new byte[(Result != null? Result.length : 0) + LdRes],false,true);
            SBUtils.sbMove(buf, 0,Result, Loaded, LdRes, false);
            Count = Count - LdRes;
            Loaded = Loaded + LdRes;
        }

        return Result;
    }

    public static final String stringOfAnsiString(AnsistringClass Buf) {
        String Result = null;
        byte[] B = new byte[0];
        String Str = system.fpc_ansistr_to_unicodestr(Buf);
        // An empty ANSI string returns "" without converting through bytes.
        if ((Str == null? 0 : Str.length()) > 0) {
            B = SBUtils.bytesOfAnsiString(Buf);
            Result = SBUtils.stringOfBytes(B);
            byte[][] Arr = new byte[1][];
            system.fpc_initialize_array_dynarr(Arr, 0);
            Arr[0] = B;
            SBUtils.releaseArray(Arr);
        }

        else {
            Result = "";
        }

        return Result;
    }
    // Byte array, string, stack and license helpers.
	public static final String stringOfBytes(byte[] b)
	{
		char[] res = byteArrayToCharArray(b);
		String value = new String(res);
		char[][] _res = {res};
		releaseArray(_res);
		return value;
	}
	
	public static final String stringOfChar(char c, int length)
	{
		String value = "";
		
		// A zero or negative length gives "".
		while (length > 0)
		{
			value = value + (String.valueOf(c));
			length--;
		}
		
		return value;
	}
	
	public static final boolean stringToBinary(String s, byte[] b, int[] length)
	{
		boolean Result = false;
		int i;
		
		// An odd length is rejected. A null string counts as length 0 and succeeds with length[0]
		// set to 0.
		if ((s != null ? s.length() : 0) % 2 == 1)
		{
			return Result; // odd number of characters in the string - it's always a bad hex string
		}
		
		// length[0] is the capacity on entry. If that is too small, it returns the required size,
		// e.g. "0aFF" needs 2.
		if ((s != null ? s.length() : 0) / 2 > length[0])
		{
			length[0] = (s != null ? s.length() : 0) / 2;
			return Result; // target array is small
		}
		
		length[0] = (s != null ? s.length() : 0) / 2;
		
		for (i = 0; i <= length[0] - 1; i++)
		{
			String valuestr = "";
			valuestr = (String.valueOf(( char)s.charAt(2 * i))) + (String.valueOf(( char)s.charAt(2 * i + 1)));
			// A non-hex pair makes Integer.valueOf throw NumberFormatException.
			b[i] = (byte)java.lang.Integer.valueOf(valuestr, 16).intValue();
		}
		
		Result = true;
		
		return Result;
	}

	public static final byte [] structureToByteArray(Object structure) throws
          IllegalAccessException
	{
		Field[] fields;
		byte[] intermediate;
		int offset = 0;
		
		byte[] Result = new byte[0];
		fields = structure.getClass().getFields();
		
		for (int i = 0; i <= (fields != null ? fields.length : 0) - 1; i++)
		{
			intermediate = new byte[0];
			// A nonzero compare result means the names differ. Only public byte, short, int and
			// long fields are written, little-endian, in getFields order, which the JVM does not
			// guarantee. Other field types contribute nothing.
			if (system.fpc_unicodestr_compare_equal(fields[i].getType().getName(), "byte") != 0)
			{
				if (system.fpc_unicodestr_compare_equal(fields[i].getType().getName(), "short") != 0)
				{
					if (system.fpc_unicodestr_compare_equal(fields[i].getType().getName(), "int") != 0)
					{
						if (system.fpc_unicodestr_compare_equal(fields[i].getType().getName(), "long") != 0)
						{
						}
						else
						{
							intermediate = getByteArrayFromInt64LE(fields[i].getLong(structure));
						}
					}
					else
					{
						intermediate = getByteArrayFromDWordLE(fields[i].getInt(structure));
					}
				}
				else
				{
					intermediate = getByteArrayFromWordLE((short)(fields[i].getShort(structure) & 0xFFFF));
				}
			}
			else
			{
				intermediate = getBytes8((byte)(fields[i].getByte(structure) & 255));
			}
			
			if ((intermediate != null ? intermediate.length : 0) > 0)
			{
				Result = (byte[]) system.fpc_setlength_dynarr_generic(Result, new byte[(Result != null ? Result.length : 0) + (intermediate != null ? intermediate.length : 0)], false, true);
				sbMove(intermediate, 0, Result, offset, intermediate != null ? intermediate.length : 0);
				offset = offset + (intermediate != null ? intermediate.length : 0);
			}
		}

		return Result;
	}
	
	public static final byte[] subArray(byte [] a, int index, int length)
	{
		byte[] Result = new byte[0];
		
		if (index < 0)
		{
			throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", index, index + length - 1, (a != null ? a.length : 0) - 1);
		}
		
		// The length is clipped to what remains, e.g. 10 bytes, index 8, length 5 gives 2 bytes.
		// An index at or past the end gives an empty array.
		length = (int)min((long)length, (long)((a != null ? a.length : 0) - index));
		if (length <= 0)
		{
			Result = new byte[0];
		}
		else
		{
			Result = (byte[]) system.fpc_setlength_dynarr_generic(Result, new byte[length], false, true);
			sbMove(a, index, Result, 0, length);
		}
		
		return Result;
	}
	
	public static final byte[] suffixByteArray(byte [] a, int count, byte s)
	{
		int s_int=(int)s & 0xFF;
		int i;
		
		byte[] Result = new byte[0];
		if (count < 0)
		{
			count = 0;
		}
		
		// A negative count is treated as zero, and a null array as empty.
		Result = (byte[]) system.fpc_setlength_dynarr_generic(Result, new byte[(a != null ? a.length : 0) + count], false, true);
		sbMove(a, 0, Result, 0, a != null ? a.length : 0);
		
		for (i = 0; i <= count - 1; i++)
		{
			Result[(a != null ? a.length : 0) + i] = (byte)s_int;
		}
		
		return Result;
	}
	
	public static final byte[] swSCalculateInnerChecksum(byte[] Salt, String Secret)
	{
		int i;
		// Hash input is the UTF-8 secret followed by the salt. The result is cut to its first 8
		// bytes.
		byte[] Hash = sbConcatArrays(SBStrUtils.strToUTF8(Secret), Salt);
		for (i = 0; i <= swSChecksumRounds - 1; i++)
		{
			Hash = digestToByteArray256(SBSHA2.hashSHA256(Hash, 0, Hash != null ? Hash.length : 0));
		}
		
		// return first 8 bytes
		return (byte[]) system.fpc_setlength_dynarr_generic(Hash, new byte[8], false, true);
	}
	
	public static final byte[] swSCalculateOuterChecksum(byte[] Salt)
	{
		// Same as the inner checksum but with a fixed built-in secret.
		return swSCalculateInnerChecksum(Salt, "ObnoRix");
	}
	
	
	public static final void swSCheckLicenseKey()
	{
		if (! G_SwSLicenseSet)
		{
			throw new EElLicenseError(260, "ObnoRix license key is not set. Please pass production or evaluation license key to SBUtils.SetLicenseKey function in " + "initialization section of your application.\r\n" + "If this message appears in design-time, place TElSBLicenseManager component on the form and put the key to LicenseKey property." + "\r\n" + "Evaluation license key can be found in <ObnoRix folder>\\LicenseKey.txt file");
		}
	}
	
	public static final void swSClearLicense()
	{
		TElSwSLicenseInformation l = swSGetLicense();
		if (l != null)
		{
			l.FKeyVersion = 0;
			l.FMagic = emptyArray();
			l.FCreated = emptyDateTime();
			l.FLicensee = "";
			l.FSerialNumber = emptyArray();
			l.FIncludedVersions.clear();
			l.FExcludedVersions.clear();
			l.FUseFromTime = emptyDateTime();
			l.FUseToTime = emptyDateTime();
			l.FBuiltFromTime = emptyDateTime();
			l.FBuiltToTime = emptyDateTime();
			l.FIncludedEditions.clear();
			l.FExcludedEditions.clear();
			l.FIncludedPackages.clear();
			l.FExcludedPackages.clear();
			l.FExecutables.clear();
			l.FCachedBuiltTime = emptyDateTime();
			l.FValidationFailures = 0;
		}
	}
	
	public static final void swSClearStack(ArrayList Stack)
	{
		int i;
		
		try
		{
			// Every holder is freed, and the list is cleared even if a Free throws.
			for (i = 0; i <= Stack.getCount() - 1; i++)
			{
				((TSBBaseObject)Stack.getItem(i)).Free();
			}
		}
		finally
		{
			Stack.clear();
		}
	}
	
	public static final void swSCopyStack(ArrayList SourceStack, ArrayList DestStack)
	{
		int i;
		
		// The destination is emptied first, and each holder is a new object filled by assign, so
		// the two stacks share no holders.
		swSClearStack(DestStack);
		for (i = 0; i <= SourceStack.getCount() - 1; i++)
		{
			DestStack.add_2(new SwsValueHolder());
			((SwsValueHolder)DestStack.getItem(DestStack.getCount() - 1)).assign(((SwsValueHolder)SourceStack.getItem(i)));
		}
	}
	
	public static final Date swSDecodeTimestamp(byte[] Timestamp)
	{
		Date Result = emptyDateTime();
		if ((Timestamp != null ? Timestamp.length : 0) == 8)
		{
			if (((int)Timestamp[0] & 0xFF) == 255) // format marker
			{
				// Big-endian year from bytes 1 and 2, e.g. 07 E8 gives 2024.
				int y = ((int)Timestamp[1] & 0xFF) << 8 | ((int)Timestamp[2] & 0xFF);
				int mon = ((int)Timestamp[3] & 0xFF);
				int d = ((int)Timestamp[4] & 0xFF);
				int h = ((int)Timestamp[5] & 0xFF);
				int min = ((int)Timestamp[6] & 0xFF);
				int s = ((int)Timestamp[7] & 0xFF);
				// An all-zero year, month and day leaves the empty date.
				if ((y != 0) || (mon != 0) || (d != 0))
				{
					// The deprecated Date constructor takes the year minus 1900 and a zero-based
					// month, interpreted in local time, e.g. 2024 and 1 become 124 and 0.
					Result = new Date(y - 1900, mon - 1, d, h, min, s);
				}
			}
		}
		
		return Result;
	}

	public static final Date swSDecryptTimestamp(String S)
	{
		int i;
		
		byte[] Timestamp = new byte[0];
		byte[] Secret = SBStrUtils.strToUTF8("ET16.0.329.0");
		// The key stream is the constant hashed SwSTimestampRounds times. With zero rounds the raw
		// UTF-8 bytes are used.
		for (i = 0; i <= SwSTimestampRounds - 1; i++)
		{
			Secret = digestToByteArray256(SBSHA2.hashSHA256(Secret, 0, Secret != null ? Secret.length : 0));
		}
		
		byte[] EncryptedTimestamp = SBEncoding.base16DecodeString(S);
		Timestamp = (byte[]) system.fpc_setlength_dynarr_generic(Timestamp, new byte[(EncryptedTimestamp != null ? EncryptedTimestamp.length : 0)], false, true);
		
		for (i = 0; i <= (Timestamp != null ? Timestamp.length : 0) - 1; i++)
		{
			// Each byte is XORed with two digest bytes 8 apart, so the input must decode to at
			// most 24 bytes for a 32-byte digest. Only an 8-byte result yields a date.
			Timestamp[i] = (byte)(((int)EncryptedTimestamp[i] & 0xFF) ^ ((int)Secret[i] & 0xFF) ^ ((int)Secret[i + 8] & 0xFF));
		}
		
		return swSDecodeTimestamp(Timestamp);
	}

	public static final TElSwSLicenseInformation swSGetLicense()
	{
		TElSwSLicenseInformation Result = null;
		initSwSKeyProcessing();
		Result = (TElSwSLicenseInformation) G_SwSLicense;
		return Result;
	}
	
	public static final int swSGetRemainingDays()
	{
		// A null license gives 0. A license with no end date gives Integer.MAX_VALUE.
		int Result = 0;
		
		TElSwSLicenseInformation l = swSGetLicense();
		if (l != null)
		{
			if (emptyDateTime() == l.FUseToTime)
			{
				Result = (int)(java.lang.Integer.MAX_VALUE);
			}
			else
			{
				long now = (new Date().getTime());
				// Integer division truncates toward zero, so less than a full day left gives 0 and
				// a past end date gives a negative count.
				Result = (int)((long)((long)(l.FUseToTime.getTime()) - now) / (long)(86400000L));
			}
		}
		
		return Result;
	}

	public static final int swSGetTimeLen()
	{
		int Result = 0;
		
		TElSwSLicenseInformation l = swSGetLicense();
		// Returns 1 only for a present license with no end date.
		if ((l != null) && (isEmptyDateTime(l.FUseToTime)))
		{
			Result = 1;
		}
		
		return Result;
	}

	public static final boolean swSHasLicenseKeyExpired()
	{
		boolean Result = false;
		
		TElSwSLicenseInformation l = swSGetLicense();
		// A true result means the key is not usable. Each later condition is ORed in, so any
		// single failing check decides.
		Result = (! isEmptyDateTime(l.FUseFromTime)) && (dateTimeBefore(dateTimeUtcNow(),
		  l.FUseFromTime));
		Result = (Result) || ((! isEmptyDateTime(l.FUseToTime)) && (dateTimeAfter(dateTimeUtcNow(),
		  l.FUseToTime)));
		
		Date buildDate = swSDecryptTimestamp("CBBED049C76CD41F");

		Result = (Result) || ((! isEmptyDateTime(l.FBuiltFromTime)) && (dateTimeAfter(l.FBuiltFromTime,
		  buildDate)));

		Result = (Result) || ((! isEmptyDateTime(l.FBuiltToTime)) && (dateTimeBefore(l.FBuiltToTime,
		  buildDate)));
		
		// Cached so swSLicenseKeyExpired can evaluate the same build-date rules without decrypting
		// again.
		l.FCachedBuiltTime = buildDate;
		
		// The version must be in the included list and absent from the excluded list.
		Result = (Result) || ((l.FIncludedVersions.firstIndexOf(SBStrUtils.strToIntDef("16", -1)) < 0) ||
		  (l.FExcludedVersions.firstIndexOf(SBStrUtils.strToIntDef("16", -1)) >= 0));
		
		// The included editions must contain 3 or 0, and the excluded editions must contain
		// neither.
		Result = (Result) || (((l.FIncludedEditions.firstIndexOf(3) < 0) && (l.FIncludedEditions.firstIndexOf(0) < 0)) ||
		  (l.FExcludedEditions.firstIndexOf(3) >= 0) || (l.FExcludedEditions.firstIndexOf(0) >= 0));
		
		Result = (Result) || (l.FValidationFailures != 0);
		
		return Result;
	}
	
	public static final boolean swSLicenseKeyExpired()
	{
		boolean Result = false;
		
		TElSwSLicenseInformation l = swSGetLicense();
		Result = (! isEmptyDateTime(l.FUseFromTime)) && (dateTimeBefore(dateTimeUtcNow(),
		  l.FUseFromTime));
		Result = (Result) || ((! isEmptyDateTime(l.FUseToTime)) && (dateTimeAfter(dateTimeUtcNow(),
		  l.FUseToTime)));
		
		// Reuses the build time cached by swSHasLicenseKeyExpired. After swSClearLicense this is
		// the empty date.
		Date buildDate = l.FCachedBuiltTime;

		Result = (Result) || ((! isEmptyDateTime(l.FBuiltFromTime)) && (dateTimeAfter(l.FBuiltFromTime,
		  buildDate)));

		Result = (Result) || ((! isEmptyDateTime(l.FBuiltToTime)) && (dateTimeBefore(l.FBuiltToTime,
		  buildDate)));
		
		Result = (Result) || ((l.FIncludedVersions.firstIndexOf(SBStrUtils.strToIntDef("16", -1)) < 0) ||
		  (l.FExcludedVersions.firstIndexOf(SBStrUtils.strToIntDef("16", -1)) >= 0));
		
		Result = (Result) || (((l.FIncludedEditions.firstIndexOf(3) < 0) && (l.FIncludedEditions.firstIndexOf(0) < 0)) ||
		  (l.FExcludedEditions.firstIndexOf(3) >= 0) || (l.FExcludedEditions.firstIndexOf(0) >= 0));
		
		Result = (Result) || (l.FValidationFailures != 0);
		
		return Result;
	}

	public static final boolean swSLicenseKeySet()
	{
		boolean Result = false;
		Result = G_SwSLicenseSet;
		return Result;
	}

	/**
	 * False when the license or either package list is null.
	 */
	public static final boolean swSPackageIncluded(int i)
	{
		boolean Result = false;
		
		TElSwSLicenseInformation l = swSGetLicense();
		// package 0 in a list stands for every package
		Result = (l != null) && (l.FIncludedPackages != null) && (l.FExcludedPackages != null) &&
		  ((l.FIncludedPackages.firstIndexOf(i) >= 0) || (l.FIncludedPackages.firstIndexOf(0) >= 0)) &&
		  (l.FExcludedPackages.firstIndexOf(i) < 0) && (l.FExcludedPackages.firstIndexOf(0) < 0);
		
		return Result;
	}
	
	public static final byte[] swSPopByteArray(ArrayList Stack)
	{
		byte[] Result = new byte[0];
		
		if (Stack.getCount() >= 1)
		{
			// Pops from the end, which is the top. An empty stack gives an empty array here, 0 for
			// integers and "" for strings.
			SwsValueHolder vh = (SwsValueHolder)Stack.getItem(Stack.getCount() - 1);
			Stack.removeAt(Stack.getCount() - 1);
			Result = vh.FVA;
			Object[] _vh = {vh}; freeAndNil(_vh); vh = (SwsValueHolder)_vh[0];
		}
		else
		{
			Result = emptyArray();
		}
		
		return Result;
	}
	
	public static final long swSPopInteger(ArrayList Stack)
	{
		long Result = 0;
		
		if (Stack.getCount() >= 1)
		{
			SwsValueHolder vh = (SwsValueHolder)Stack.getItem(Stack.getCount() - 1);
			Stack.removeAt(Stack.getCount() - 1);
			Result = vh.FVI;
			Object[] _vh = {vh}; freeAndNil(_vh); vh = (SwsValueHolder)_vh[0];
		}
		
		return Result;
	}

	public static final String swSPopString(ArrayList Stack)
	{
		String Result = "";
		
		if (Stack.getCount() >= 1)
		{
			SwsValueHolder vh = (SwsValueHolder)Stack.getItem(Stack.getCount() - 1);
			Stack.removeAt(Stack.getCount() - 1);
			Result = vh.FVS;
			Object[] _vh = {vh}; freeAndNil(_vh); vh = (SwsValueHolder)_vh[0];
		}
		
		return Result;
	}
	
	public static final void swSPushByteArray(ArrayList Stack, byte[] ba)
	{
		// Pushes onto the end. Only the field for this value kind is set on the new holder.
		Stack.add_2(new SwsValueHolder());
		((SwsValueHolder)Stack.getItem(Stack.getCount() - 1)).FVA = ba;
	}
	
	public static final void swSPushInteger(ArrayList Stack, long value)
	{
		Stack.add_2(new SwsValueHolder());
		((SwsValueHolder)Stack.getItem(Stack.getCount() - 1)).FVI = value;
	}
	
	public static final void swSPushString(ArrayList Stack, String s)
	{
		Stack.add_2(new SwsValueHolder());
		((SwsValueHolder)Stack.getItem(Stack.getCount() - 1)).FVS = s;
	}
	
	public static final void swSSetLicenseKey(String Key)
	{
		try
		{
			int unit;
			ArrayList resources;
			
			// The global lock keeps concurrent key setting from interleaving.
			acquireGlobalLock();
			try
			{
				resources = new ArrayList();
				try
				{
					swSPushString(resources, Key);
					unit = 9;
					// Each processing unit returns the next unit to run. A negative value stops
					// the loop, and only ending at 36 counts as success.
					while ((unit >= 0) && (unit != 36))
					{
						unit = invokeSwSProcessingUnit(unit, resources);
					}
					
					if (unit != 36)
					{
						throw new EElLicenseError("The provided license key is corrupt and can't be used. Please contact support for a replacement key.");
					}
					
					// Set only after the processing loop succeeds, so a failed key leaves the
					// previous flag unchanged.
					G_SwSLicenseSet = true;
				}
				finally
				{
					// The stack is emptied and freed whether processing succeeded or threw.
					swSClearStack(resources);
					Object[] _resources = {resources}; freeAndNil(_resources); resources = (ArrayList)_resources[0];
				}
			}
			finally
			{
				releaseGlobalLock();
			}
		}
		catch(EElLicenseError __Ex)
		{
			throw __Ex;
		}
		catch(Exception __Ex)
		{
			// other failures are ignored and leave the license unset
		}
	}
	
	/**
	 * Reverses each 4-byte group in place through the one-element holder, e.g. 01 02 03 04 becomes
	 * 04 03 02 01. Trailing bytes beyond a multiple of 4 are left untouched.
	 */
	public static final void swapBigEndianDWords(byte[][] ba) {
		int i;
		
		for (i = 0; i <= ((ba[0] != null ? ba[0].length : 0) >>> 2) - 1; i++)
		{
			{
				int value_1 = ((int)(ba[0])[i * 4] & 0xFF);
				(ba[0])[i * 4] = (byte)((int)(ba[0])[i * 4 + 3] & 0xFF);
				(ba[0])[i * 4 + 3] = (byte)value_1;
			}
			
			{
				int value_1 = ((int)(ba[0])[i * 4 + 1] & 0xFF);
				(ba[0])[i * 4 + 1] = (byte)((int)(ba[0])[i * 4 + 2] & 0xFF);
				(ba[0])[i * 4 + 2] = (byte)value_1;
			}
		}
	}
	
	/**
	 * Swaps each byte pair in place. An odd trailing byte is left as is.
	 */
	public static final void swapBigEndianWords(byte[][] ba) {
		int i;
		
		for (i = 0; i <= ((ba[0] != null ? ba[0].length : 0) >>> 1) - 1; i++)
		{
			int value_1 = ((int)(ba[0])[i * 2] & 0xFF);
			(ba[0])[i * 2] = (byte)((int)(ba[0])[i * 2 + 1] & 0xFF);
			(ba[0])[i * 2 + 1] = (byte)value_1;
		}
	}
	
	/**
	 * E.g. 0x11223344 becomes 0x44332211.
	 */
	public static final int swapInt32(int arg)
	{
	    // reverses the byte order
	    return arg >>> 24 | (int)(arg << 8 & 0x00FF0000) | arg << 24 | (int)(arg >>> 8 & 0x0000FF00);
	}
	
	public static final long swapInt64(long arg)
	{
		// The swapped low word becomes the high half, e.g. 0x0102030405060708 becomes
		// 0x0807060504030201.
		return (long)((long)(swapUInt32((int) arg)& 0xFFFFFFFFL) << 32L) | (long)(swapUInt32((int)(arg>>>32L)) & 0xFFFFFFFFL);
	}
	
	public static final void swapObjectReferences(TObject[] Obj1, TObject[] Obj2)
	{
		TObject tmp = Obj1[0];
		Obj1[0] = Obj2[0];
		Obj2[0] = tmp;
	}
	
	public static final byte[] swapSomeInt(int I)
	{
		byte[] Result = new byte[0];
		if (I <= 16777215)
		{
			if (I <= 65535)
			{
				if (I <= 255)
				{
					Result = (byte[]) system.fpc_setlength_dynarr_generic(Result, new byte[1], false, true);
					Result[0] = (byte)(I & 0xFF);
				}
				else
				{
					Result = (byte[]) system.fpc_setlength_dynarr_generic(Result, new byte[2], false, true);
					Result[0] = (byte)(I >>> 8 & 0xFF);
					Result[1] = (byte)(I & 0xFF);
				}
			}
			else
			{
				Result = (byte[]) system.fpc_setlength_dynarr_generic(Result, new byte[3], false, true);
				Result[0] = (byte)(I >>> 16 & 0xFF);
				Result[1] = (byte)(I >>> 8 & 0xFF);
				Result[2] = (byte)(I & 0xFF);
			}
		}
		else
		{
			Result = (byte[]) system.fpc_setlength_dynarr_generic(Result, new byte[4], false, true);
			Result[0] = (byte)(I >>> 24 & 0xFF);
			Result[1] = (byte)(I >>> 16 & 0xFF);
			Result[2] = (byte)(I >>> 8 & 0xFF);
			Result[3] = (byte)(I & 0xFF);
		}
		
		return Result;
	}

   /**
    * Reverses the byte order, so 0x11223344 becomes 0x44332211.
    */
   public static final int swapUInt32(int value) {
      return ((value << 8) & 0xff0000) | (value << 24) | ((value >>> 8) & 0xff00) | (value >>> 24);
   }

   static public final void swapUInt16(short a, byte[][] result) {
      int value = a & 0xffff;
      // The bytes are stored most significant first, so 0x1234 gives {0x12,0x34}. A 2-byte array
      // is reused.
      if ((result[0] == null ? 0 : result[0].length) != 2) {
         result[0] = (byte[]) system.fpc_setlength_dynarr_generic(result[0], new byte[2], false, true);
      }
      result[0][0] = (byte) ((value >>> 8) & 0xff);
      result[0][1] = (byte) (value & 0xff);
   }

   public static final Date systemDateTimeToLocalDateTime(Date dateTime) {
      return getUTCOffsetDateTime(dateTime).addTo(dateTime);
   }

   public static final String systemDateTimeToRFC822DateTimeString(Date dateTime) {
      Date dt;
      // A zero date is replaced by the current moment, which is used without the UTC offset shift.
      if (dateTimeToOADate(dateTime) == 0.0D) {
         dt = new Date();
      }
      else
         dt = systemDateTimeToLocalDateTime(dateTime);

      return localDateTimeToRFC822DateTimeString(dt);
   }

   public static final int tickDiff(int startTickCount, int endTickCount) {
      startTickCount += 0x80000000;
      endTickCount += 0x80000000;
      // Adding 0x80000000 to both flips the sign bit, so the signed comparisons below order the
      // values as unsigned counts. Both branches yield end minus start modulo 2^32; for example,
      // start 0xFFFFFFF0 and end 0x10 give 32.
      if (startTickCount >= endTickCount) { // unsigned comparison; start > end means the counter wrapped around
         if (startTickCount > endTickCount) {
            return -1 - startTickCount + endTickCount + 1;
         }
         else {
            return 0;
         }
      }
      else {
         return endTickCount - startTickCount;
      }
   }

   public static final byte[] trimLeadingZeros(byte[] value) {
      byte[] result = new byte[0];
      int zeroCount;
      if (value == null) {
         zeroCount = 0;
      }
      else {
         zeroCount = value.length;
      }
      int i = 0;
      // An all-zero or null input gives an empty array, and {0,0,5,0} gives {5,0}.
      while ((i < zeroCount) && ((value[(i)] & 0xff) == 0)) {
         i++;
      }
      result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[zeroCount - i], false, true);
      sbMove(value, i, result, 0, result == null ? 0 : result.length);
      return result;
   }

   public static final String trimSpaces(String s) {
      int num2;
      String resultset = "";
      if (s == null) {
         num2 = 0;
      }
      else {
         num2 = s.length();
      }
      if (num2 >= 1) {
         int index = 0;
         do {
            index++;
            int i = index;
            // only hexadecimal digits are kept
            int c = system.fpc_uchar_to_char(s.charAt(i - 1)) & 0xff;
            // Spaces are not the only thing removed; any non-hex character is dropped. For
            // example, "0a 1B:zz" gives "0a1B". Null or empty input gives "".
            if ((c >= '0' && c <= '9') || (c >= 'A' && c <= 'F') || (c >= 'a' && c <= 'f')) {
               {
                  String[] Switchtmp0 = new String[1];
                  system.fpc_initialize_array_unicodestring(Switchtmp0, 0);
                  Switchtmp0[0] = resultset;
                  system.fpc_unicodestr_concat(Switchtmp0, resultset, system.fpc_uchar_to_unicodestr((char) (s.charAt(i - 1))));
                  resultset = Switchtmp0[0];
               }
            }
         }
         while (num2 > index);
      }
      return resultset;
   }

   public static final byte[] trimTrailingZeros(byte[] value) {
      byte[] result = new byte[0];
      int i = (value == null ? 0 : value.length) - 1;
      // The loop stops at index 0, so the first byte is always kept. For example, {5,0,0} gives
      // {5} and {0,0} gives {0}. Null input gives an empty array.
      while ((i > 0) && ((value[(i)] & 0xff) == 0)) {
         i--;
      }
      result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[i + 1], false, true);
      sbMove(value, 0, result, 0, result == null ? 0 : result.length);
      return result;
   }

   public static final byte[] trimZeros(byte[] value) {
      int zeroCount;
      if (value == null) {
         zeroCount = 0;
      }
      else {
         zeroCount = value.length;
      }
      int i = 0;
      while ((i < zeroCount) && ((value[(i)] & 0xff) == 0)) {
         i++;
      }
      return cloneArray(value, i, zeroCount - i);
   }

   public static final String universalDateTimeToRFC822DateTimeString(Date dateTime) {
      // A zero OLE date stands for "now".
      if (dateTimeToOADate(dateTime) == 0.0D) {
         dateTime = utcNow();
      }
      short[] year = new short[1];
      short[] month = new short[1];
      short[] day = new short[1];
      short[] hour = new short[1];
      short[] minute = new short[1];
      short[] second = new short[1];
      short[] msec = new short[1];
      SBStrUtils.decodeDateTime(dateTime, year, month, day, hour, minute, second, msec);
      int y = year[0] & 0xffff & 0xffff;
      int m = month[0] & 0xffff & 0xffff;
      int d = day[0] & 0xffff & 0xffff;
      int h = hour[0] & 0xffff & 0xffff;
      int mi = minute[0] & 0xffff & 0xffff;
      int s = second[0] & 0xffff & 0xffff;
      // getDay counts from Sunday as 0, so DayOfWeekStr must start with Sunday.
      int wd = (dateTime.getDay()) & 0xffff;
      String[] Switchtmp0 = new String[1];
      system.fpc_initialize_array_unicodestring(Switchtmp0, 0);
      Switchtmp0[0] = "";
      String[] Switchtmp1 = new String[14];
      system.fpc_initialize_array_unicodestring(Switchtmp1, 0);
      Switchtmp1[0] = DayOfWeekStr[wd];
      Switchtmp1[1] = ", ";
      Switchtmp1[2] = SBStrUtils.intToStr(d);
      Switchtmp1[3] = " ";
      Switchtmp1[4] = MonthStr[m - 1];
      Switchtmp1[5] = " ";
      Switchtmp1[6] = SBStrUtils.intToStrPadLeft(y, 4, '0');
      Switchtmp1[7] = " ";
      Switchtmp1[8] = SBStrUtils.intToStrPadLeft(h, 2, '0');
      Switchtmp1[9] = ":";
      Switchtmp1[10] = SBStrUtils.intToStrPadLeft(mi, 2, '0');
      Switchtmp1[11] = ":";
      Switchtmp1[12] = SBStrUtils.intToStrPadLeft(s, 2, '0');
      // The offset is always written as +0000, so the input is treated as UTC.
      Switchtmp1[13] = " +0000";
      system.fpc_unicodestr_concat_multi(Switchtmp0, Switchtmp1);
      return Switchtmp0[0];
   }

   public static final Date unixTimeToDateTime(final long UnixTime) {
      return new Date(UnixTime);
   }

   public static final void unregisterGlobalObject(Object obj) {

      // The list and its lock are created on demand before locking. Only the first occurrence is
      // removed, and an absent object is ignored.
      initGlobalObjectList();
      GlobalObjectListCS.writeLock().lock();
      try {

         int pos = GlobalObjectList.indexOf(obj);
         if (pos >= 0) {
            GlobalObjectList.removeAt(pos);
         }
      }
      finally {
         GlobalObjectListCS.writeLock().unlock();
      }
   }

   public static final Date utcNow() {
      return dateTimeUtcNow();
   }

   public static final Date utcTimeToDate(String s, boolean UseCompactFormat) {
      Date result;
      int year;
      int month;
      int day;
      result = new Date(0);
      if (strHasOnlyDigitsAndZ(s)) {
         int pos;
         if (!(UseCompactFormat)) {
            pos = 0;
         }
         else
            pos = 2;
         // At least six characters are required, plus two for the four-digit year. A shorter
         // string, or one failing the digit check, gives new Date(0).
         if (6 + pos <= (s == null ? 0 : s.length())) {
            if (!(UseCompactFormat)) {
               //decimal chars to int
               year = SBStrUtils.sbDecStr2ToIntDef(s, 1, 0, true) & 0xffff;
               // A two-digit year below 50 is read as 20xx and anything else as 19xx, so "49"
               // gives 2049 and "50" gives 1950.
               if (year < 50) {
                  year = year + 2000;
               }
               else
                  year = year + 1900;
            }
            else
               year = SBStrUtils.sbDecStr4ToIntDef(s, 1, 0, true);

            month = SBStrUtils.sbDecStr2ToIntDef(s, 3 + pos, 1, true) & 0xffff;
            day = SBStrUtils.sbDecStr2ToIntDef(s, 5 + pos, 1, true) & 0xffff;
            // The Date is built in the default time zone, and unparsable month or day fields fall
            // back to 1.
            result = new Date(year - 1900, month - 1, day);
         }
         else
            result = new Date(0);
      }
      else
         result = new Date(0);

      return result;
   }

   public static final Date utcTimeToDateTime(String s, boolean UseCompactFormat) {
      java.util.Date result = null;

      Date d = utcTimeToDate(s, UseCompactFormat);
      Date t = utcTimeToTime(s, UseCompactFormat);

      result = new Date(d.getYear(), d.getMonth(), d.getDate(), t.getHours(), t.getMinutes(), t.getSeconds());

      return result;
   }

   public static final Date utcTimeToLocalTime(Date dateTime) {
      java.util.Date result = null;
      long timeinmsecs = dateTime.getTime();
      Calendar convertConfig = new GregorianCalendar();
      convertConfig.setTimeInMillis(timeinmsecs);
      // Both the zone and the DST offsets are taken at that instant in the default time zone. For
      // example, +1h and +1h DST shift the time by 2 hours.
      long tzoffset = convertConfig.get(Calendar.ZONE_OFFSET);
      long dstoffset = convertConfig.get(Calendar.DST_OFFSET);

      result = new Date(timeinmsecs + tzoffset + dstoffset);

      return result;
   }

   public static final Date utcTimeToTime(String s, boolean UseCompactFormat) {
      java.util.Date result;
      int hour;
      int min;
      int sec;
      result = new Date(0);
      if (strHasOnlyDigitsAndZ(s)) {
         int offset;
         if (!(UseCompactFormat)) {
            offset = 0;
         }
         else
            offset = 2;

         // Each time field is read only if the string reaches it, so "HH" alone gives minutes and
         // seconds of 0.
         if (8 + offset <= (s == null ? 0 : s.length())) {
            hour = SBStrUtils.sbDecStr2ToIntDef(s, 7 + offset, 0, true) & 0xffff;
         }
         else
            hour = 0;

         if (10 + offset <= (s == null ? 0 : s.length())) {
            min = SBStrUtils.sbDecStr2ToIntDef(s, 9 + offset, 0, true) & 0xffff;
         }
         else
            min = 0;

         if (12 + offset <= (s == null ? 0 : s.length())) {
            sec = SBStrUtils.sbDecStr2ToIntDef(s, 11 + offset, 0, true) & 0xffff;
         }
         else
            sec = 0;

         // Only the time fields matter here; the date part is a placeholder taken from the
         // deprecated constructor.
         result = new Date(1, 1, 1, hour, min, sec);
      }
      else
         result = new Date(0);

      return result;
   }

   public static final byte[] wideBytesOf(String s) throws UnsupportedEncodingException {
      // The string is encoded as UTF-16LE.
      return getBytesUTF16LEStr(s);
   }

   public static final String wideStringOf(byte[] b) {
      return getStringUTF16LE(b, 0, b == null ? 0 : b.length);
   }

   public static final byte[] zeroArray(int cnt) {
      byte[] tmp = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[cnt], false, true);
      fillChar(tmp, cnt, (byte) 0, 0);
      return tmp;
   }

   public static final void zeroMemory(byte[] p, int offset, int sizetoclear) {
      fillChar(p, sizetoclear, (byte) 0, offset);
   }

   public static final boolean binaryToDigest(byte[] Value, TMessageDigest160 ADigest) {
      return byteArrayToDigest160(Value, 0, ADigest);
   }

   public static final byte[] byteArrayToJByteArray(byte[] ba, int startIndex, int len) {
      byte[] jba = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[len], false, true);

      System.arraycopy(ba, startIndex, jba, 0, len);

      return jba;
   }

   public static final void checkLicenseKey(int productId) {
      swSCheckLicenseKey(productId);
   }

   public static final boolean compareHashes(byte[] Hash1, int Hash1Index, int Hash1Length, byte[] Hash2, int Hash2Index, int Hash2Length) {
      return intCompareHashes(Hash1, Hash1Index, Hash1Length, Hash2, Hash2Index, Hash2Length);
   }

   public static final boolean dateTimeIsLeapYear(Date date) {
      int year = dateTimeGetYear(date);
      return dateTimeIsLeapYear(year);
   }

   public static final String dateTimeToGeneralizedTime(Date dt, String time) {
      String result;
      String beforedot = "";

      int year = (dt.getYear() + 1900) & 0xffff;
      int month = (dt.getMonth() + 1) & 0xffff;
      int day = (dt.getDate()) & 0xffff;
      if (month >= 100) {
         month = month % 100;
      }
      if (day >= 100) {
         day = day % 100;
      }
      String syear = SBStrUtils.intToStr(year);
      String smonth = SBStrUtils.intToStr(month);
      String sday = SBStrUtils.intToStr(day);
      // The year is left-padded to at least four digits, while month, day, hour, minute and second
      // get one leading zero only when they have a single digit.
      while ((syear == null ? 0 : syear.length()) < 4) {
         String[] Switchtmp0 = new String[1];
         system.fpc_initialize_array_unicodestring(Switchtmp0, 0);
         Switchtmp0[0] = syear;
         system.fpc_unicodestr_concat(Switchtmp0, "0", syear);
         syear = Switchtmp0[0];
      }
      if ((smonth == null ? 0 : smonth.length()) == 1) {
         {
            String[] Switchtmp0 = new String[1];
            system.fpc_initialize_array_unicodestring(Switchtmp0, 0);
            Switchtmp0[0] = smonth;
            system.fpc_unicodestr_concat(Switchtmp0, "0", smonth);
            smonth = Switchtmp0[0];
         }
      }
      if ((sday == null ? 0 : sday.length()) == 1) {
         {
            String[] Switchtmp0 = new String[1];
            system.fpc_initialize_array_unicodestring(Switchtmp0, 0);
            Switchtmp0[0] = sday;
            system.fpc_unicodestr_concat(Switchtmp0, "0", sday);
            sday = Switchtmp0[0];
         }
      }
      String[] Switchtmp0 = new String[1];
      system.fpc_initialize_array_unicodestring(Switchtmp0, 0);
      Switchtmp0[0] = "";
      String[] Switchtmp3 = new String[3];
      system.fpc_initialize_array_unicodestring(Switchtmp3, 0);
      Switchtmp3[0] = syear;
      Switchtmp3[1] = smonth;
      Switchtmp3[2] = sday;
      system.fpc_unicodestr_concat_multi(Switchtmp0, Switchtmp3);
      beforedot = Switchtmp0[0];
      byte second = (byte) (dt.getSeconds() & 0xffff);
      // A leap second of 60 is clamped to 59 so the field stays valid.
      if (second > 59) {
         second = 59;
      }
      String shour = SBStrUtils.intToStr(dt.getHours());
      String sminute = SBStrUtils.intToStr(dt.getMinutes());
      String ssecond = SBStrUtils.intToStr(second);

      if ((shour == null ? 0 : shour.length()) == 1) {
         {
            String[] Switchtmp1 = new String[1];
            system.fpc_initialize_array_unicodestring(Switchtmp1, 0);
            Switchtmp1[0] = shour;
            system.fpc_unicodestr_concat(Switchtmp1, "0", shour);
            shour = Switchtmp1[0];
         }
      }
      if ((sminute == null ? 0 : sminute.length()) == 1) {
         {
            String[] Switchtmp1 = new String[1];
            system.fpc_initialize_array_unicodestring(Switchtmp1, 0);
            Switchtmp1[0] = sminute;
            system.fpc_unicodestr_concat(Switchtmp1, "0", sminute);
            sminute = Switchtmp1[0];
         }
      }
      if ((ssecond == null ? 0 : ssecond.length()) == 1) {
         {
            String[] Switchtmp1 = new String[1];
            system.fpc_initialize_array_unicodestring(Switchtmp1, 0);
            Switchtmp1[0] = ssecond;
            system.fpc_unicodestr_concat(Switchtmp1, "0", ssecond);
            ssecond = Switchtmp1[0];
         }
      }
      {
         String[] Switchtmp1 = new String[1];
         system.fpc_initialize_array_unicodestring(Switchtmp1, 0);
         Switchtmp1[0] = beforedot;
         String[] Switchtmp2 = new String[6];
         system.fpc_initialize_array_unicodestring(Switchtmp2, 0);
         Switchtmp2[0] = beforedot;
         // The caller's time string is inserted between the date and the hour. For example, year
         // 987, month 3, day 7, 05:06:09 and an empty time give "09870307050609Z".
         Switchtmp2[1] = time;
         Switchtmp2[2] = shour;
         Switchtmp2[3] = sminute;
         Switchtmp2[4] = ssecond;
         Switchtmp2[5] = "Z";
         system.fpc_unicodestr_concat_multi(Switchtmp1, Switchtmp2);
         result = Switchtmp1[0];
      }

      return result;
   }

   public static final byte[] jByteArrayToByteArray(byte[] jba, int startIndex, int len) {
      byte[] ba = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[len], false, true);

      System.arraycopy(jba, startIndex, ba, 0, len);

      return ba;
   }

   public static final long max(long x, long y) {
      return (y >= x) ? y : x;
   }

   public static final long min(long x, long y) {
      return (y <= x) ? y : x;
   }

   public static final void pointerToLInt(TLInt[] result, byte[] bytes, int size) {

      char[] buf = new char[0];

      int wCount = size >>> 2;
      // Numbers longer than 768 32-bit words (3072 bytes) are rejected.
      if (wCount > 768) {
         throw new EElMathException("Number too large");
      }

      TLInt[] Switchtmp0 = new TLInt[1];
      SBMath.lCreate(Switchtmp0);
      result[0] = Switchtmp0[0];
      result[0].Length = wCount;

      int i = 0;
      // Leading zero bytes are skipped, so an all-zero input yields an empty digit string.
      while ((i < size) && ((bytes[i] & 0xff) == 0)) {
         i++;
      }

      buf = (char[]) system.fpc_setlength_dynarr_generic(buf, new char[(size - i) << 1], false, true);
      int j;
      for (j = i; j < size; j++) {
         int k = ((j - i) << 1);
         // Each byte becomes two HexSyms symbols, high nibble first.
         buf[k] = (char) ((HexSyms[((bytes[j]) & 0xff) >>> 4]) & 0xff);
         buf[k + 1] = (char) ((HexSyms[((short) ((bytes[j]) & 0xff) & 0x0f)]) & 0xff);
      }

      {
         TLInt[] Switchtmp1 = new TLInt[1];
         Switchtmp1[0] = result[0];
         SBMath.lInit(Switchtmp1, new String(buf));
         result[0] = Switchtmp1[0];
      }

   }

   public static final void releaseString(AnsistringClass[] str, boolean secure) {
      int Switchvar0;
      if (secure) {
         if (str[0] == null) {
            Switchvar0 = 0;
         }
         else {
            Switchvar0 = str[0].length();
         }
         // In secure mode, every character is overwritten with the byte 0x41 before the reference
         // is dropped. Positions are 1-based.
         if (Switchvar0 >= 1) {
            int i = 0;
            do {
               i++;
               str[0] = system.fpc_ansistr_setchar(str[0], i, (byte) 0x41);
            }
            while (Switchvar0 > i);
         }
      }
      str[0] = null;
   }

   public static final void swSCheckLicenseKey(int productId) {
      // A missing key is reported first, with code 260, and an expired key afterwards, with code
      // 259.
      if (!G_SwSLicenseSet) {
         throw new EElLicenseError(260,
               "ObnoRix license key is not set. Please pass production or evaluation license key to SBUtils.SetLicenseKey function in initialization section of your application.\r\nIf this message appears in design-time, place TElSBLicenseManager component on the form and put the key to LicenseKey property.\r\nEvaluation license key can be found in <ObnoRix folder>\\LicenseKey.txt file");
      }
      if (swSHasLicenseKeyExpired()) {
         throw new EElLicenseError(259,
               "Time-limited ObnoRix license key has expired. Please use evaluation license key to continue evaluation.");
      }
   }

   public static final long swapInt64(byte[] buffer, int offset) {
      // The word at offset becomes the high half. The 0xffffffffL mask stops the low word from
      // sign-extending over it.
      long high = (swapUInt32(buffer, offset) & 0xffffffffL) << 32;
      return (swapUInt32(buffer, offset + 4) & 0xffffffffL) | high;
   }

   public static final void swapUInt32(int value, byte[][] result) {

      // An array that already has 4 bytes is reused in place; otherwise it is reallocated. The
      // bytes are stored most significant first, so 0x11223344 gives {0x11,0x22,0x33,0x44}.
      if ((result[0] == null ? 0 : result[0].length) != 4) {
         result[0] = (byte[]) system.fpc_setlength_dynarr_generic(result[0], new byte[4], false, true);
      }
      result[0][0] = (byte) ((value >>> 24) & 0xff);
      result[0][1] = (byte) ((value >>> 16) & 0xff);
      result[0][2] = (byte) ((value >>> 8) & 0xff);
      result[0][3] = (byte) ((value & 0xff));
   }

   public static final void zeroMemory(byte[] p) {
      zeroMemory(p, 0, p == null ? 0 : p.length);
   }

   public static final String dateTimeToString(Date dateTime) {
      return DateFormat.getDateInstance().format(dateTime);
   }

   public static final void getByteArrayFromByte(byte value, byte[] buffer, int index) {
      int b = value & 0xff;
      // The call throws when index is at or past the end of buffer.
      if ((buffer == null ? 0 : buffer.length) < index + 1) {
         throw new EElOutOfBoundsError(0, "Array index %d is out of bounds [0, %d]", index, (buffer == null ? 0 : buffer.length) - 1);
      }
      buffer[index] = (byte) b;
   }

   public static final void getBytes8(byte value, byte[][] buffer, int index) {
      int b = value & 0xff;
      // The call throws when index is at or past the end of buffer[0].
      if (index + 1 > (buffer[0] == null ? 0 : buffer[0].length)) {
         throw new EElOutOfBoundsError(0, "Array index %d is out of bounds [0, %d]", index, (buffer[0] == null ? 0 : buffer[0].length) - 1);
      }
      buffer[0][index] = (byte) b;
   }

   public static final int mLength(int[][] matrix) {
      int result = 0;
      // All rows are assumed to be as long as row 0, so 3 rows of 4 give 12. A null first row
      // gives 0.
      if ((matrix == null ? 0 : matrix.length) > 0) {
         if (matrix[0] != null) {
            result = matrix[0].length;
         }
         result *= matrix.length;
      }
      return result;
   }

   public static final void releaseArrays(byte[][] array1, byte[][] array2, boolean secure) {
      byte[][] Switchtmp0 = new byte[1][];
      system.fpc_initialize_array_dynarr(Switchtmp0, 0);
      // Each released array is written back so the caller's references show the result of
      // releaseArray.
      Switchtmp0[0] = array1[0];
      releaseArray(Switchtmp0, secure);
      array1[0] = Switchtmp0[0];
      byte[][] Switchtmp1 = new byte[1][];
      system.fpc_initialize_array_dynarr(Switchtmp1, 0);
      Switchtmp1[0] = array2[0];
      releaseArray(Switchtmp1, secure);
      array2[0] = Switchtmp1[0];
   }

   public static final void zeroMemory(int[] p, int offset, int sizetoclear) {
      if (sizetoclear != 0) {
         // size is given in bytes
         int count = sizetoclear / 4;
         if ((p == null ? 0 : p.length) < offset + count) {
            count = (p == null ? 0 : p.length) - offset;
         }
         for (int i = 0; i < count; i++) {
            p[offset + i] = 0;
         }
      }
   }

   public static final char[] byteArrayToCharArray(byte[] ba, int startIndex, int len) {
      char[] result = new char[0];
      if (startIndex < 0) {
         throw new EElOutOfBoundsError(0, "Range start %d is out of array bounds [0, %d]", startIndex,
               (ba == null ? 0 : ba.length) - 1);
      }
      int endIndex = startIndex + len;
      if ((ba == null ? 0 : ba.length) < endIndex) {
         throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", startIndex, endIndex - 1,
               (ba == null ? 0 : ba.length) - 1);
      }
      result = (char[]) system.fpc_setlength_dynarr_generic(result, new char[len], false, true);
      for (int i = 0; i < (result == null ? 0 : result.length); i++) {
         // Each byte is widened to a char in the range 0..255 with no charset decoding.
         result[i] = (char) (ba[startIndex + i] & 0xff);
      }
      return result;
   }

   public static final byte[] bytesOfString(AnsistringClass str) {
      byte[] result = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[str == null ? 0 : str.length()], false, true);
      for (int i = 0; i < (result == null ? 0 : result.length); i++) {
         // Only the low 8 bits of each character are kept.
         result[i] = (byte) (str.charAt(i) & 0xff);
      }
      return result;
   }

   public static final boolean compareContent(byte[] buf1, int index1, int len1, byte[] buf2, int index2, int len2) {
      if (len1 != len2) {
         return false;
      }
      // With equal zero lengths the buffers are never read, so they may be null.
      if (len1 == 0) {
         return true;
      }
      return compareMem(buf1, index1, buf2, index2, len2);
   }

	public static final boolean compareMem(byte[] Mem1, TByteArrayConst Mem2) {
		return compareMem(Mem1, Mem2.Data);
	}
	
	public static final boolean compareMem(TByteArrayConst Mem1, byte[] Mem2) {
		return compareMem(Mem1.Data, Mem2);
	}
	
	public static final boolean compareContent(byte[] Mem1, int index1, int count1, byte[] Mem2) {
		return compareContent(Mem1, index1, count1, Mem2, 0, Mem2 == null ? 0 : Mem2.length);
	}
	
	public static final boolean compareContent(String S1, String S2) {
		// A null S1 throws a NullPointerException.
		return S1.compareTo(S2) == 0;
	}
	
	public static final void fillChar(int[] Mem, int count, int val, int offset) {
		// the filled range is clipped to the end of the array
		int stop = offset + (((Mem == null ? 0 : Mem.length) - offset < count ? (Mem == null ? 0 : Mem.length) - offset : count) - 1);
		if (stop >= offset) {
		    int ix = offset - 1;
		    do {
		        ix++;
		        Mem[ix] = val;
		    } while (stop != ix);
		}
		
	}
	
	/**
	 * Unlike the int[] overload, count is not clipped to the array length. A count of zero or less
	 * writes nothing.
	 */
	public static final void fillChar(char[] Mem, int count, byte val, int offset) {
		int lval = val;
		int stop = offset + count - 1;
		
		if (stop >= offset) {
			int ix = offset - 1;
			do {
				ix++;
				setByteInWCharArr(Mem, ix, (byte)lval);
			} while (stop != ix);
		}
	}
	
	public static final void fillByteArray(byte[] Dst, byte Value) {
		SBUtils.fillByteArray(Dst, 0, Dst == null ? 0 : Dst.length, (byte)(Value & 0xff & 0xff));
	}

	public static final void lIntToPointer(TLInt LInt, byte[][] Res, int[] ResLen) {
	  // digits are written from the most significant one, big-endian
	  ResLen[0] = LInt.Length << 2;
	  Res[0] = (byte[])system.fpc_setlength_dynarr_generic(Res[0], new byte[ResLen[0]], false, true);
	
	  if (LInt.Length > 0) {
	      int j = LInt.Length - 1;
	      int k = 0;
	      while (j >= 0) {
	        int V = LInt.Digits[(j + 1 - 1)];
	        Res[0][k] = (byte)(V >>> 24 & 0xff & 0xff);
	        Res[0][1 + k] = (byte)(V >>> 16 & 0xff & 0xff);
	        Res[0][2 + k] = (byte)(V >>> 8 & 0xff & 0xff);
	        Res[0][3 + k] = (byte)(V & 0xff & 0xff);
	        k += 4;
	        j--;
	      }
	  }
	}

	public static final void sbMove(Object Src, int srcIdx, Object Dest, int destIdx, int count) {
		System.arraycopy(Src, srcIdx, Dest, destIdx, count);
	}
	
	public static final void sbMove(TByteArrayConst Src, int srcIdx, byte[] Dest, int destIdx, int count) {
	    SBUtils.sbMove(Src.Data, srcIdx, Dest, destIdx, count);
	}

	/**
	 * Only empty or null arrays get this error. Other out-of-range indexes are left to
	 * System.arraycopy. A count of zero returns before any check, even for null arrays.
	 */
	public static final void sbMove(boolean[] Src, int srcIdx, boolean[] Dest, int destIdx, int count) {
		if (count != 0) {
			if ((Src == null ? 0 : Src.length) == 0) {
				throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", srcIdx, srcIdx + count - 1, (Src == null ? 0 : Src.length) - 1);
			}
			if ((Dest == null ? 0 : Dest.length) == 0) {
				throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", destIdx, destIdx + count - 1, (Dest == null ? 0 : Dest.length) - 1);
			}
			
			System.arraycopy(Src, srcIdx, Dest, destIdx, count);
		}
	}	
	
	public static final byte[] cloneArray(byte[] Source, int StartPos, int Length) {
		byte[] res = {};
		
	  if (Length != 0) {
	    // A StartPos equal to the length is accepted and yields an empty copy. A Length of zero
	    // skips the check entirely.
	    if ((StartPos < 0) || ((Source == null ? 0 : Source.length) < StartPos))
	      throw new EElOutOfBoundsError(0, "Range start %d is out of array bounds [0, %d]", StartPos, (Source == null ? 0 : Source.length) - 1);
	
	    // Length is clipped to what remains. For example, Source length 10, StartPos 8, Length 5
	    // gives 2 bytes.
	    if ((Source == null ? 0 : Source.length) - StartPos < Length) Length = (Source == null ? 0 : Source.length) - StartPos;  
	
	    res = (byte[])system.fpc_setlength_dynarr_generic(res, new byte[Length], false, true);
	    if (Length > 0) SBUtils.sbMove(Source, StartPos, res, 0, Length);
	  } else
	    res = new byte[0];
		
		return res;
	}
	
	public static final byte[] sbConcatArrays(byte[] B1, byte[] B2, byte[] B3) {
	  byte[] Res = {};
	
	  // Null arrays count as empty, and the result is always a new array.
	  int Offs = 0, S1 = (B1 == null ? 0 : B1.length), S2 = (B2 == null ? 0 : B2.length), S3 = (B3 == null ? 0 : B3.length);
	  Res = (byte[])system.fpc_setlength_dynarr_generic(Res, new byte[S1 + S2 + S3], false, true);
	  if (S1 > 0) { SBUtils.sbMove(B1, 0, Res, Offs, S1); Offs += S1; }
	  if (S2 > 0) { SBUtils.sbMove(B2, 0, Res, Offs, S2); Offs += S2; }
	  if (S3 > 0) SBUtils.sbMove(B3, 0, Res, Offs, S3);
	
	  return Res;
	}

	public static final byte[] getByteArrayFromBytes(byte value1, byte value2, byte value3) {
		byte[] res = (byte[])system.fpc_setlength_dynarr_generic(new byte[0], new byte[3], false, true);
		
		res[0] = (byte)(value1 & 0xff & 0xff);
		res[1] = (byte)(value2 & 0xff & 0xff);
		res[2] = (byte)(value3 & 0xff & 0xff);
		return res;
	}
	
	public static final void getByteArrayFromBytes(byte value1, byte value2, byte[] Res, int offset) {
		int tmp1 = value1 & 0xff & 0xff;
		int tmp2 = value2 & 0xff & 0xff;
		
		if ((Res == null ? 0 : Res.length) >= offset + 2) {
			Res[offset] = (byte)tmp1;
			Res[offset + 1] = (byte)tmp2;				
		} else
			throw new EElOutOfBoundsError(0, "Array index %d is out of bounds [0, %d]", offset, (Res == null ? 0 : Res.length) - 1);
	}
	
	public static final void getByteArrayFromWordBE(short Value, byte[] Res, int offset) {
		int tmp1 = Value & 0xffff & 0xffff;
		
		if ((Res == null ? 0 : Res.length) >= offset + 2) {
			Res[offset] = (byte)(tmp1 >>> 8 & 0xff);
			Res[offset + 1] = (byte)(tmp1 & 0xff & 0xffff & 0xff);				
		} else
			throw new EElOutOfBoundsError(0, "Array index %d is out of bounds [0, %d]", offset, (Res == null ? 0 : Res.length) - 1);
	}	
	
	public static final void getByteArrayFromWordLE(short Value, byte[] Res, int offset) {
		int tmp1 = Value & 0xffff & 0xffff;
		
		if ((Res == null ? 0 : Res.length) >= offset + 2) {
			Res[offset] = (byte)((tmp1 & 0xff) & 0xffff & 0xff);
			Res[offset + 1] = (byte)(tmp1 >>> 8 & 0xff);				
		} else
			throw new EElOutOfBoundsError(0, "Array index %d is out of bounds [0, %d]", offset, (Res == null ? 0 : Res.length) - 1);
	}	
		
	public static final void getBytes16(short Value, byte[][] Dest, int offset) {
		int lValue = Value & 0xffff & 0xffff;
		// The array is passed in Dest[0], and it needs at least offset + 2 bytes.
		if (offset + 2 > (Dest[0] == null ? 0 : Dest[0].length))
			throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", offset, offset + 1, (Dest[0] == null ? 0 : Dest[0].length) - 1);
	  
		Dest[0][offset] = (byte)(lValue >>> 8 & 0xff);
		Dest[0][offset + 1] = (byte)(lValue & 0xff & 0xffff & 0xff);		
	}
	
	public static final void getByteArrayFromDWordBE(int Value, byte[] Res, int offset) {
		// tmp1 needs no mask because the byte cast keeps only the low 8 bits. For example,
		// 0x01020304 is written as 01 02 03 04.
		int tmp1 = Value, tmp2 = Value >>> 8 & 0xff & 0xff, tmp3 = Value >>> 16 & 0xff & 0xff, tmp4 = Value >>> 24 & 0xff & 0xff;
		
		if ((Res == null ? 0 : Res.length) >= offset + 4) {
			Res[offset] = (byte)tmp4;
			Res[offset + 1] = (byte)tmp3;
			Res[offset + 2] = (byte)tmp2;
			Res[offset + 3] = (byte)tmp1;
		} else
			throw new EElOutOfBoundsError(0, "Array index %d is out of bounds [0, %d]", offset, (Res == null ? 0 : Res.length) - 1);			
	}

	public static final void getByteArrayFromDWordLE(int Value, byte[] Res, int offset) {
		int tmp1 = Value, tmp2 = Value >>> 8 & 0xff & 0xff, tmp3 = Value >>> 16 & 0xff & 0xff, tmp4 = Value >>> 24 & 0xff & 0xff;
		
		if ((Res == null ? 0 : Res.length) >= offset + 4) {
			Res[offset + 3] = (byte)tmp4;
			Res[offset + 2] = (byte)tmp3;
			Res[offset + 1] = (byte)tmp2;
			Res[offset] = (byte)tmp1;
		} else
			throw new EElOutOfBoundsError(0, "Array index %d is out of bounds [0, %d]", offset, (Res == null ? 0 : Res.length) - 1);		
	}
	
	public static final void getBytes32(int Value, byte[][] Dest, int offset) {
		if (offset + 4 > (Dest[0] == null ? 0 : Dest[0].length))
			throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", offset, offset + 3, (Dest[0] == null ? 0 : Dest[0].length) - 1);	
	  
		Dest[0][offset] = (byte)(Value >>> 24 & 0xff);
		Dest[0][offset + 1] = (byte)(Value >>> 16 & 0xff & 0xff);
		Dest[0][offset + 2] = (byte)(Value >>> 8 & 0xff & 0xff);
		Dest[0][offset + 3] = (byte)(Value & 0xff & 0xff);
	}

	public static final int getDWordLEFromByteArray(byte[] Src, int offset, int size) {
		int Res = 0;
		
		if (offset < 0 || (Src == null ? 0 : Src.length) < offset + size)
			throw new EElOutOfBoundsError(0, "Array index %d is out of bounds [0, %d]", offset, (Src == null ? 0 : Src.length) - 1);
		
		int stop = size - 1;
		if (stop >= 0) {
			int ix = -1;
			do {
				ix++;
				// Bytes are read little-endian. For example, 01 02 03 with size 3 gives 0x030201,
				// and size 0 gives 0. Java takes shift counts mod 32, so size should not exceed 4.
				Res |= (Src[offset + ix] & 0xff & 0xff) << (ix << 3);
			} while (stop > ix);
		}
		return Res;
	}

	/**
	 * Despite the name, the value is written high byte first. offset[0] is advanced past the
	 * written bytes so calls can be chained.
	 */
	public static final void swapUInt16(short Value, byte[][] B, int[] offset) {
		int Value_ = (int)(Value & 0xffff & 0xffff);
				
		if (offset[0] < 0 || (B[0] == null ? 0 : B[0].length) < offset[0] + 2)
			throw new EObnoRixError("Array index is out of bounds");
		
		B[0][offset[0]] = (byte)(Value_ >>> 8 & 0xff);
		B[0][offset[0] + 1] = (byte)(Value_ & 0xff);					
		offset[0] = offset[0] + 2;
	}	

	public static final void swapUInt32(int Value, byte[][] B, int[] offset) {
		if (offset[0] < 0 || (B[0] == null ? 0 : B[0].length) < offset[0] + 4)
			throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", offset[0], offset[0] + 3, (B[0] == null ? 0 : B[0].length) - 1);		
			
		B[0][offset[0]] = (byte)(Value >>> 24 & 0xff);
		B[0][offset[0] + 1] = (byte)(Value >>> 16 & 0xff);
		B[0][offset[0] + 2] = (byte)(Value >>> 8 & 0xff);
		B[0][offset[0] + 3] = (byte)(Value & 0xff);
		offset[0] = offset[0] + 4;
	}

	public static final String binaryToString(byte[] Value) {
		int Len = (Value == null ? 0 : Value.length);
		char[] Res = new char[Len << 1];
		
		// two uppercase hex digits per byte
		for (int I = 0; I < Len; I++) {
			Res[I << 1] = "0123456789ABCDEF".charAt((Value[I] & 0xff & 0xff) >>> 4);
			Res[(I << 1) + 1] = "0123456789ABCDEF".charAt(Value[I] & 0xf);
		}
		return new String(Res);
	}

	public static final boolean compareContent(byte[] Value, String S) {
		return compareMem(Value, SBUtils.bytesOfString(S));
	}

	public static final boolean compareContent(String S, byte[] Value) {
		return compareMem(SBUtils.bytesOfString(S), Value);
	}

	public static final boolean compareMem(byte[] Mem1, int index1, TByteArrayConst Mem2, int index2) {
		return compareMem(Mem1, index1, Mem2.Data, index2);
	}	 

	public static final boolean compareMem(TByteArrayConst Mem1, int index1, byte[] Mem2, int index2, int count) {
		return compareMem(Mem1.Data, index1, Mem2, index2, count);
	} 	
	
	public static final boolean compareMem(TByteArrayConst Mem1, int index1, byte[] Mem2, int index2) {
		return compareMem(Mem1.Data, index1, Mem2, index2);
	} 
	
	public static final void zeroMemory(byte[][] Ptr, int offset, int count) {
		if (count != 0 && (Ptr == null ? 0 : Ptr.length) != 0) {
			int j = (Ptr[0] == null ? 0 : Ptr[0].length);
			if (count - 1 >= 0) {
				int ix = -1;
				do {
					ix++;
					int k = offset + ix;
					// Ptr is read as rows of equal length Ptr[0].length, with offset counted
					// across rows. For example, with rows of 4, offset 6 clears Ptr[1][2]. Ptr[0]
					// must be non-empty, otherwise k / j divides by zero.
					Ptr[(k / j)][k % j] = 0;
				} while (count - 1 > ix);
			}			
		}
	}
	
	public static final String hexDump(byte[] Value, int index, int count, boolean TextFormat) {
		String result = "";
		
		String S1, S2;
		int i, j, n, V, line;
		int Len = (Value == null ? 0 : Value.length);
		
	  // index and count are compared as unsigned values
	  if ((index & 0xffffffffL) > (Len & 0xffffffffL)) index = Len;
	  // An index past the end is moved to the end. A count of zero, or one running past the end,
	  // means "the rest of the array", so a moved index yields an empty dump.
	  if ((count == 0) || ((count & 0xffffffffL) > (Len & 0xffffffffL) - (index & 0xffffffffL))) count = Len - index;
	
	  if (count != 0) {
	    // This is the number of lines, rounded up. For example, count 20 gives n = 2, and the
	    // second line holds 4 bytes.
	    n = count >>> 4;
	    if ((count & 0xf) != 0) n++;
	
	    j = 0;
	    line = -1;
	    do {
	      line++;
	      S1 = "";
	      S2 = "";
	
	      // up to 16 bytes per line
	      i = -1;
	      do {
	        i++;
	        V = index + j;
	        if (S1.length() != 0) {
	          if (i != 8) S1 = S1 + " "; else S1 = S1 + "-";
	        }
	        S1 = S1 + intToHex(Value[V] & 0xff & 0xff, 2);
	        if (TextFormat) {
	          if ((Value[V] & 0xff & 0xff) >= 31) S2 = S2 + system.fpc_char_to_unicodestr((byte)(Value[V] & 0xff & 0xff)); else S2 = S2 + ".";
	        }
	      } while (count != ++j && i < 15);
	
	      // A full line of hex is 16 * 2 + 15 = 47 characters, so padding to 50 keeps the text
	      // column aligned. Bytes below 31 are shown as '.'.
	      if (!TextFormat) result = result + S1 + "\r\n"; else result = result + S1 + stringOfChar((char)32, 50 - S1.length()) + S2 + "\r\n";
	    } while (n - 1 > line);
	  } 
		return result;
	}	
	
	public static final TimeSpan getUTCOffsetDateTime(Date dT) {
	  long dt1 = dT.getTime();
	  Calendar lc = new GregorianCalendar();
	  lc.setTimeInMillis(dt1);
	  
	  int tmp = lc.get(Calendar.DST_OFFSET) + lc.get(Calendar.ZONE_OFFSET);
	  // Java division truncates toward zero, so a negative offset gives hours, minutes and seconds
	  // that are all negative. For example, -05:30 gives -5 and -30. The JVM default time zone is
	  // used, and DST at that instant is included.
	  int hours = tmp / (60 * 60 * 1000);
	  tmp = tmp % (60*60*1000);
	  int minutes = tmp / (60 * 1000);
	  int seconds = (tmp % (60*1000)) / 1000;
     	      	
	  TimeSpan Result = new TimeSpan(hours, minutes, seconds);
	  return Result;
	}
	
	public static final String stringOfBytes(TByteArrayConst Value) {
		return stringOfBytes(Value.Data);
	}
	
	public static final String stringOfBytes(byte[] Value, int offset, int count) {
		byte[] tmp = SBStrUtils.sbCopy(Value, offset, count);
		String result = stringOfBytes(tmp);
		// The temporary copy exists only for the conversion and is released right after.
		releaseArray(new byte[][] { tmp });
		
		return result;
	}	

	public static final void releaseArray(byte[][] Arr, boolean Zeroize) {
		byte[] A = Arr[0];
		if ((A == null ? 0 : A.length) != 0) {
			// Zeroing comes first because, unless NullizeArraysOnRelease is set, the caller keeps
			// the same array. Empty arrays are left untouched.
			if (Zeroize)
				fillChar(A, A == null ? 0 : A.length, (byte)0, 0);
			if (NullizeArraysOnRelease)
				Arr[0] = new byte[0];
		}
	}

	/**
	 * Short arrays are never zeroed, only replaced when NullizeArraysOnRelease is set.
	 */
	public static final void releaseArray(short[][] Arr) {
		short[] A = Arr[0];
		if ((A == null ? 0 : A.length) != 0 && NullizeArraysOnRelease)
			Arr[0] = new short[0];
	}

	public static final void releaseArrays(byte[][] B1, byte[][] B2, byte[][] B3) {
		releaseArray(B1);
		releaseArray(B2);
		releaseArray(B3);
	}

	public static final void releaseArrays(byte[][] B1, byte[][] B2, byte[][] B3, boolean Zeroize) {
		releaseArray(B1, Zeroize);
		releaseArray(B2, Zeroize);
		releaseArray(B3, Zeroize);
	}

	public static final void releaseString(String[] S) {
		S[0] = "";
	}

	/**
	 * Zeroize has no effect here. A Java string cannot be overwritten, so only the reference is
	 * dropped.
	 */
	public static final void releaseString(String[] S, boolean Zeroize) {
		releaseString(S);
	}

	public static final void releaseString(TSBString Str) {
		// The field is wrapped in a one-element array so the String[] overload can replace it,
		// then it is written back.
		String[] S = new String[] { Str.value };
		releaseString(S);
		Str.value = S[0];
	}

    public static final boolean compareMem(byte[] buffer, int offset, TByteArrayConst constData, int constOffset, int count) {
        return compareMem(buffer, offset, constData.Data, constOffset, count);
    }

    public static final boolean compareMem(byte[] buffer, AnsistringClass text) {
        boolean result = false;
        // A null text counts as empty, so null and empty inputs on either side compare equal.
        int textLength = text == null ? 0 : text.length();
        if ((buffer != null ? buffer.length : 0) == textLength) {
            int last = (buffer != null ? buffer.length : 0) - 1;
            if (last >= 0) {
                int index = -1;
                do {
                    index++;
                    // Only the low 8 bits of each char are compared, so U+0141 matches byte 0x41.
                    if ((text.charAt(index + 1 - 1) & 0xff) != (buffer[index] & 0xff & 0xff)) {
                        return result;
                    }
                } while (last > index);
            }
            result = true;
        }
        return result;
    }

    /**
     * Writes big-endian, most significant byte first: 0x0102030405060708 becomes 01 02 03 04 05 06
     * 07 08 at offset. The check only rejects ranges past the end, so a negative offset fails on
     * the array access itself.
     */
    public static final void getByteArrayFromInt64BE(long value, byte[] buffer, int offset) {
        if ((buffer != null ? buffer.length : 0) < offset + 8) {
            int length;
            if (buffer != null) {
                length = buffer.length;
            } else {
                length = 0;
            }
            length--;
            throw new EElOutOfBoundsError(0, "Array index %d is out of bounds [0, %d]", offset, length);
        }
        buffer[offset] = (byte) ((int) (value >>> 56) & 0xff & 0xff);
        buffer[offset + 1] = (byte) ((int) (value >>> 48) & 0xff & 0xff);
        buffer[offset + 2] = (byte) ((int) (value >>> 40) & 0xff & 0xff);
        buffer[offset + 3] = (byte) ((int) (value >>> 32) & 0xff & 0xff);
        buffer[offset + 4] = (byte) ((int) (value >>> 24) & 0xff & 0xff);
        buffer[offset + 5] = (byte) ((int) (value >>> 16) & 0xff & 0xff);
        buffer[offset + 6] = (byte) ((int) (value >>> 8) & 0xff & 0xff);
        buffer[offset + 7] = (byte) ((int) value & 0xff & 0xff);
    }

    /**
     * Writes little-endian, the reverse of getByteArrayFromInt64BE: 0x0102030405060708 becomes 08
     * 07 06 05 04 03 02 01 at offset.
     */
    public static final void getByteArrayFromInt64LE(long value, byte[] buffer, int offset) {
        if ((buffer != null ? buffer.length : 0) < offset + 8) {
            int length;
            if (buffer != null) {
                length = buffer.length;
            } else {
                length = 0;
            }
            length--;
            throw new EElOutOfBoundsError(0, "Array index %d is out of bounds [0, %d]", offset, length);
        }
        buffer[offset + 7] = (byte) ((int) (value >>> 56) & 0xff & 0xff);
        buffer[offset + 6] = (byte) ((int) (value >>> 48) & 0xff & 0xff);
        buffer[offset + 5] = (byte) ((int) (value >>> 40) & 0xff & 0xff);
        buffer[offset + 4] = (byte) ((int) (value >>> 32) & 0xff & 0xff);
        buffer[offset + 3] = (byte) ((int) (value >>> 24) & 0xff & 0xff);
        buffer[offset + 2] = (byte) ((int) (value >>> 16) & 0xff & 0xff);
        buffer[offset + 1] = (byte) ((int) (value >>> 8) & 0xff & 0xff);
        buffer[offset] = (byte) ((int) value & 0xff & 0xff);
    }

    /**
     * Writes big-endian into buffer[0]. A null buffer[0] counts as length 0, so it fails the range
     * check.
     */
    public static final void getBytes64(long value, byte[][] buffer, int offset) {
        int zero = 0;
        byte[] target = buffer[0];
        if (offset + 8 > (target != null ? target.length : 0)) {
            byte[] current;
            EElOutOfBoundsError e;
            e = new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", offset, offset + 7,
                    ((current = buffer[0]) != null ? current.length : zero) - 1);
            throw e;
        }
        target[offset] = (byte) ((int) (value >>> 56) & 0xff);
        target[offset + 1] = (byte) ((int) (value >>> 48) & 0xff & 0xff);
        target[offset + 2] = (byte) ((int) (value >>> 40) & 0xff & 0xff);
        target[offset + 3] = (byte) ((int) (value >>> 32) & 0xff & 0xff);
        target[offset + 4] = (byte) ((int) (value >>> 24) & 0xff & 0xff);
        target[offset + 5] = (byte) ((int) (value >>> 16) & 0xff & 0xff);
        target[offset + 6] = (byte) ((int) (value >>> 8) & 0xff & 0xff);
        target[offset + 7] = (byte) ((int) value & 0xff & 0xff);
    }

    public static final void pointerToLInt(TLInt[] target, byte[] buffer, int offset, int count) {
        // The count bytes at offset are copied into a fresh array of exactly that size, so the
        // overload sees only that range. The holder carries back whatever value it stores in
        // target[0].
        byte[] part = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[count], false, true);
        sbMove(buffer, offset, part, 0, count);
        TLInt[] holder = {target[0]};
        pointerToLInt(holder, part, part != null ? part.length : 0);
        target[0] = holder[0];
    }

    public static final short swapUInt16(byte[] buffer, int offset) {
        int zero = 0;
        // XOR with 0x80000000 turns the signed comparison into an unsigned one, so a negative
        // offset makes offset + 2 look huge and throws instead of reading before the array.
        if ((offset + 2 ^ 0x80000000) > ((buffer != null ? buffer.length : 0) ^ 0x80000000)) {
            EElOutOfBoundsError e;
            e = new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", offset, offset + 1,
                    buffer != null ? buffer.length : zero);
            throw e;
        }
        int low = buffer[offset + 1] & 0xff & 0xff;
        // The result is big-endian, so bytes 0x12 0x34 give 0x1234. It is returned as a signed
        // short, so values from 0x8000 up come out negative and callers must mask with 0xffff.
        return (short) (((buffer[offset] & 0xff & 0xff) << 8 | low) & 0xffff);
    }

    public static final byte[] cloneArray(TByteArrayConst source) {
        byte[] empty = new byte[0];
        byte[] data = source.Data;
        byte[] result;
        // A null or empty Data gives a new empty array, never null.
        if ((data != null ? data.length : 0) != 0) {
            result = (byte[]) system.fpc_setlength_dynarr_generic(empty, new byte[data != null ? data.length : 0], false, true);
            byte[] sourceData = source.Data;
            if ((sourceData != null ? sourceData.length : 0) > 0) {
                sbMove(sourceData, 0, result, 0, sourceData != null ? sourceData.length : 0);
            }
        } else {
            result = new byte[0];
        }
        return result;
    }

    public static final void releaseArray(short[][] array, boolean wipe) {
        short[] current = array[0];
        if ((current != null ? current.length : 0) != 0) {
            // Zeroing happens in place before any replacement, so every other reference to the
            // same array also sees zeros. Empty arrays are skipped entirely.
            if (wipe) {
                int length;
                if (current != null) {
                    length = current.length;
                } else {
                    length = 0;
                }
                if (--length >= 0) {
                    int index = -1;
                    do {
                        index++;
                        array[0][index] = 0;
                    } while (length > index);
                }
            }
            if (NullizeArraysOnRelease) {
                array[0] = new short[0];
            }
        }
    }

    /**
     * Each slot is passed through a one-element holder and written back, so any array the
     * single-array release puts in place reaches the caller's slot.
     */
    public static final void releaseArrays(byte[][] first, byte[][] second, byte[][] third, byte[][] fourth) {
        byte[][] holder1 = new byte[1][];
        system.fpc_initialize_array_dynarr(holder1, 0);
        holder1[0] = first[0];
        releaseArray(holder1);
        first[0] = holder1[0];
        byte[][] holder2 = new byte[1][];
        system.fpc_initialize_array_dynarr(holder2, 0);
        holder2[0] = second[0];
        releaseArray(holder2);
        second[0] = holder2[0];
        byte[][] holder3 = new byte[1][];
        system.fpc_initialize_array_dynarr(holder3, 0);
        holder3[0] = third[0];
        releaseArray(holder3);
        third[0] = holder3[0];
        byte[][] holder4 = new byte[1][];
        system.fpc_initialize_array_dynarr(holder4, 0);
        holder4[0] = fourth[0];
        releaseArray(holder4);
        fourth[0] = holder4[0];
    }

    public static final void getByteArrayFromBytes(byte b0, byte b1, byte b2, byte[] buffer, int offset) {
        int value0 = b0 & 0xff & 0xff;
        int value1 = b1 & 0xff & 0xff;
        int value2 = b2 & 0xff & 0xff;
        // The range is checked before any write, so a short buffer is left untouched.
        if ((buffer != null ? buffer.length : 0) < offset + 3) {
            int length;
            if (buffer != null) {
                length = buffer.length;
            } else {
                length = 0;
            }
            length--;
            throw new EElOutOfBoundsError(0, "Array index %d is out of bounds [0, %d]", offset, length);
        }
        buffer[offset] = (byte) value0;
        buffer[offset + 1] = (byte) value1;
        buffer[offset + 2] = (byte) value2;
    }

    public static final boolean compareMem(byte[] first, int firstOffset, byte[] second, int secondOffset) {
        boolean result = false;
        int secondRemaining = (second != null ? second.length : 0) - secondOffset;
        // The arrays match only if they have the same number of bytes left after their offsets.
        // Two null or empty arrays at offset 0 skip the loop and compare equal.
        if ((first != null ? first.length : 0) - firstOffset == secondRemaining && firstOffset >= 0 && secondOffset >= 0) {
            if ((first != null ? first.length : 0) > 0 && (first != null ? first.length : 0) - 1 < firstOffset) {
                firstOffset = (first != null ? first.length : 0) - 1;
            }
            if ((second != null ? second.length : 0) > 0 && (second != null ? second.length : 0) - 1 < secondOffset) {
                secondOffset = (second != null ? second.length : 0) - 1;
            }
            int last = (first != null ? first.length : 0) - 1;
            if (last >= firstOffset) {
                int index = firstOffset - 1;
                do {
                    index++;
                    if ((second[index - firstOffset + secondOffset] & 0xff & 0xff) != (first[index] & 0xff & 0xff)) {
                        return result;
                    }
                } while (last > index);
            }
            result = true;
        }
        return result;
    }

    public static final byte[] sbConcatArrays(byte prefix, byte[] data) {
        int prefixValue = prefix & 0xff & 0xff;
        byte[] empty = new byte[0];
        int length;
        if (data != null) {
            length = data.length;
        } else {
            length = 0;
        }
        // A null data is treated as empty, so the result always has at least the prefix. For
        // example, prefix 0x30 with data {1, 2} gives {0x30, 1, 2}.
        byte[] result = (byte[]) system.fpc_setlength_dynarr_generic(empty, new byte[length + 1], false, true);
        result[0] = (byte) prefixValue;
        if (length > 0) {
            sbMove(data, 0, result, 1, length);
        }
        return result;
    }

    // Offsets and count are given in bytes
    public static final void sbMove(short[] source, int sourceOffset, short[] dest, int destOffset, int count) {
        if (count != 0) {
            int zero = 0;
            if ((source != null ? source.length : 0) == 0) {
                EElOutOfBoundsError e;
                e = new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", sourceOffset, sourceOffset + count - 1,
                        (source != null ? source.length : zero) - 1);
                throw e;
            }
            if ((dest != null ? dest.length : 0) == 0) {
                EElOutOfBoundsError e;
                e = new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", destOffset, destOffset + count - 1,
                        (dest != null ? dest.length : zero) - 1);
                throw e;
            }
            // Byte offsets and count are divided by the element size, so they should be multiples
            // of 2. For example, count 6 at sourceOffset 4 copies 3 shorts starting at element 2,
            // while an odd count drops its last byte. Only empty arrays are checked above; any
            // other range error comes from System.arraycopy as IndexOutOfBoundsException.
            int elementCount = count / 2;
            System.arraycopy(source, sourceOffset / 2, dest, destOffset / 2, elementCount);
        }
    }

    // size[0] holds the buffer capacity on entry and the needed size on exit
    public static final boolean lIntToPointer(TLInt value, byte[][] buffer, int offset, int[] size) {
        byte[] initial = emptyArray();
        boolean result = true;
        byte[][] holder = new byte[1][];
        system.fpc_initialize_array_dynarr(holder, 0);
        holder[0] = initial;
        lIntToPointer(value, holder);
        byte[] encoded = holder[0];
        // size[0] is the capacity on entry. If the encoding fits, it is copied and size[0] becomes
        // its real length. Otherwise nothing is written, size[0] reports the length needed, and
        // false is returned, so a caller can retry with a larger buffer.
        if ((encoded != null ? encoded.length : 0) <= size[0]) {
            int length;
            if (encoded != null) {
                length = encoded.length;
            } else {
                length = 0;
            }
            size[0] = length;
            sbMove(encoded, 0, buffer[0], offset, length);
        } else {
            size[0] = encoded != null ? encoded.length : 0;
            result = false;
        }
        return result;
    }

    public static final int[] cloneArray(int[] source) {
        // A null source gives an empty array rather than null.
        int[] result = (int[]) system.fpc_setlength_dynarr_generic(new int[0], new int[source != null ? source.length : 0], false,
                true);
        int last = (result != null ? result.length : 0) - 1;
        if (last >= 0) {
            int index = -1;
            do {
                index++;
                result[index] = source[index];
            } while (last > index);
        }
        return result;
    }

    public static final void releaseArrays(byte[][] first, byte[][] second, byte[][] third, byte[][] fourth, boolean wipe) {
        byte[][] holder1 = new byte[1][];
        system.fpc_initialize_array_dynarr(holder1, 0);
        holder1[0] = first[0];
        releaseArray(holder1, wipe);
        first[0] = holder1[0];
        byte[][] holder2 = new byte[1][];
        system.fpc_initialize_array_dynarr(holder2, 0);
        holder2[0] = second[0];
        releaseArray(holder2, wipe);
        second[0] = holder2[0];
        byte[][] holder3 = new byte[1][];
        system.fpc_initialize_array_dynarr(holder3, 0);
        holder3[0] = third[0];
        releaseArray(holder3, wipe);
        third[0] = holder3[0];
        byte[][] holder4 = new byte[1][];
        system.fpc_initialize_array_dynarr(holder4, 0);
        holder4[0] = fourth[0];
        releaseArray(holder4, wipe);
        fourth[0] = holder4[0];
    }

    public static final int swapUInt32(byte[] buffer, int offset) {
        int zero = 0;
        // Same unsigned comparison as swapUInt16: a negative offset fails this check rather than
        // slipping through.
        if ((offset + 4 ^ 0x80000000) > ((buffer != null ? buffer.length : 0) ^ 0x80000000)) {
            EElOutOfBoundsError e;
            e = new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", offset, offset + 3,
                    buffer != null ? buffer.length : zero);
            throw e;
        }
        // The result is big-endian, so bytes 01 02 03 04 give 0x01020304. A first byte of 0x80 or
        // more makes the int negative.
        int high = (buffer[offset + 1] & 0xff & 0xff) << 16 | (buffer[offset] & 0xff & 0xff) << 24 | (buffer[offset + 2] & 0xff & 0xff) << 8;
        return buffer[offset + 3] & 0xff & 0xff | high;
    }

    public static final void releaseArray(int[][] array) {
        int[] current = array[0];
        // Without a wipe the contents are never cleared; only the slot may be replaced.
        if ((current != null ? current.length : 0) != 0 && NullizeArraysOnRelease) {
            array[0] = new int[0];
        }
    }

    public static final byte[] sbConcatArrays(byte first, byte second, byte[] data) {
        int firstValue = first & 0xff & 0xff;
        int secondValue = second & 0xff & 0xff;
        byte[] empty = new byte[0];
        int length;
        if (data != null) {
            length = data.length;
        } else {
            length = 0;
        }
        // Two leading bytes are followed by data. For example, 0x04, 0x02 with data {9} gives {4,
        // 2, 9}.
        byte[] result = (byte[]) system.fpc_setlength_dynarr_generic(empty, new byte[length + 2], false, true);
        result[0] = (byte) firstValue;
        result[1] = (byte) secondValue;
        if (length > 0) {
            sbMove(data, 0, result, 2, length);
        }
        return result;
    }

    public static final int[] cloneArray(int[] source, boolean wipe) {
        int[] result = (int[]) system.fpc_setlength_dynarr_generic(new int[0], new int[source != null ? source.length : 0], false,
                true);
        int last = (result != null ? result.length : 0) - 1;
        if (last >= 0) {
            int index = -1;
            do {
                index++;
                result[index] = source[index];
            } while (last > index);
        }
        return result;
    }

    public static final void releaseArray(int[][] array, boolean wipe) {
        int[] current = array[0];
        if ((current != null ? current.length : 0) != 0) {
            if (wipe) {
                int length;
                if (current != null) {
                    length = current.length;
                } else {
                    length = 0;
                }
                if (--length >= 0) {
                    int index = -1;
                    do {
                        index++;
                        array[0][index] = 0;
                    } while (length > index);
                }
            }
            if (NullizeArraysOnRelease) {
                array[0] = new int[0];
            }
        }
    }

    public static final void releaseArrays(byte[][] first, byte[][] second, byte[][] third, byte[][] fourth, byte[][] fifth) {
        byte[][] holder1 = new byte[1][];
        system.fpc_initialize_array_dynarr(holder1, 0);
        holder1[0] = first[0];
        releaseArray(holder1);
        first[0] = holder1[0];
        byte[][] holder2 = new byte[1][];
        system.fpc_initialize_array_dynarr(holder2, 0);
        holder2[0] = second[0];
        releaseArray(holder2);
        second[0] = holder2[0];
        byte[][] holder3 = new byte[1][];
        system.fpc_initialize_array_dynarr(holder3, 0);
        holder3[0] = third[0];
        releaseArray(holder3);
        third[0] = holder3[0];
        byte[][] holder4 = new byte[1][];
        system.fpc_initialize_array_dynarr(holder4, 0);
        holder4[0] = fourth[0];
        releaseArray(holder4);
        fourth[0] = holder4[0];
        byte[][] holder5 = new byte[1][];
        system.fpc_initialize_array_dynarr(holder5, 0);
        holder5[0] = fifth[0];
        releaseArray(holder5);
        fifth[0] = holder5[0];
    }

    public static final boolean compareMem(byte[] first, int firstOffset, byte[] second, int secondOffset, int count) {
        boolean result = true;
        // A zero count returns true before any check, even for null arrays or negative offsets. A
        // negative count or a range past either end returns false instead of throwing.
        if (count != 0) {
            mismatch: {
                if ((first != null ? first.length : 0) - firstOffset >= count && (second != null ? second.length : 0) - secondOffset >= count && firstOffset >= 0
                        && secondOffset >= 0 && count >= 0) {
                    if ((first != null ? first.length : 0) > 0 && (first != null ? first.length : 0) - 1 < firstOffset) {
                        firstOffset = (first != null ? first.length : 0) - 1;
                    }
                    if ((second != null ? second.length : 0) > 0 && (second != null ? second.length : 0) - 1 < secondOffset) {
                        secondOffset = (second != null ? second.length : 0) - 1;
                    }
                    int last = count + firstOffset - 1;
                    if (last >= firstOffset) {
                        int index = firstOffset - 1;
                        do {
                            index++;
                            if ((second[index - firstOffset + secondOffset] & 0xff & 0xff) != (first[index] & 0xff & 0xff)) {
                                break mismatch;
                            }
                        } while (last > index);
                    }
                    return result;
                }
            }
            result = false;
        }
        return result;
    }

    public static final String[] cloneArray(String[] source) {
        String[] empty = new String[0];
        system.fpc_initialize_array_unicodestring(empty, 0);
        String[] sized = new String[source != null ? source.length : 0];
        system.fpc_initialize_array_unicodestring(sized, 0);
        // Copies references only. Strings are immutable in Java, so the clone cannot change
        // through the source.
        String[] result = (String[]) system.fpc_setlength_dynarr_generic(empty, sized, false, true);
        int last = (result != null ? result.length : 0) - 1;
        if (last >= 0) {
            int index = -1;
            do {
                index++;
                result[index] = source[index];
            } while (last > index);
        }
        return result;
    }

    // Offsets and count are given in bytes
    public static final void sbMove(int[] source, int sourceOffset, int[] dest, int destOffset, int count) {
        if (count != 0) {
            int zero = 0;
            if ((source != null ? source.length : 0) == 0) {
                EElOutOfBoundsError e;
                e = new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", sourceOffset, sourceOffset + count - 1,
                        (source != null ? source.length : zero) - 1);
                throw e;
            }
            if ((dest != null ? dest.length : 0) == 0) {
                EElOutOfBoundsError e;
                e = new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", destOffset, destOffset + count - 1,
                        (dest != null ? dest.length : zero) - 1);
                throw e;
            }
            // Same byte-to-element conversion with 4-byte elements. For example, count 12 at
            // destOffset 8 writes 3 ints starting at element 2, and a count that is not a multiple
            // of 4 loses its remainder.
            int elementCount = count / 4;
            System.arraycopy(source, sourceOffset / 4, dest, destOffset / 4, elementCount);
        }
    }

    public static final byte[] sbConcatArrays(byte[] data, byte suffix) {
        int suffixValue = suffix & 0xff & 0xff;
        byte[] empty = new byte[0];
        int length;
        if (data != null) {
            length = data.length;
        } else {
            length = 0;
        }
        byte[] result = (byte[]) system.fpc_setlength_dynarr_generic(empty, new byte[length + 1], false, true);
        if (length > 0) {
            sbMove(data, 0, result, 0, length);
        }
        // The suffix goes at index length, after all of data. With a null data the result is just
        // the suffix.
        result[length] = (byte) suffixValue;
        return result;
    }

    public static final void releaseArray(int[][] array, int unused) {
        int[] current = array[0];
        if ((current != null ? current.length : 0) != 0 && NullizeArraysOnRelease) {
            array[0] = new int[0];
        }
    }

    public static final void releaseArrays(byte[][] first, byte[][] second, byte[][] third, byte[][] fourth, byte[][] fifth,
            boolean wipe) {
        byte[][] holder1 = new byte[1][];
        system.fpc_initialize_array_dynarr(holder1, 0);
        holder1[0] = first[0];
        releaseArray(holder1, wipe);
        first[0] = holder1[0];
        byte[][] holder2 = new byte[1][];
        system.fpc_initialize_array_dynarr(holder2, 0);
        holder2[0] = second[0];
        releaseArray(holder2, wipe);
        second[0] = holder2[0];
        byte[][] holder3 = new byte[1][];
        system.fpc_initialize_array_dynarr(holder3, 0);
        holder3[0] = third[0];
        releaseArray(holder3, wipe);
        third[0] = holder3[0];
        byte[][] holder4 = new byte[1][];
        system.fpc_initialize_array_dynarr(holder4, 0);
        holder4[0] = fourth[0];
        releaseArray(holder4, wipe);
        fourth[0] = holder4[0];
        byte[][] holder5 = new byte[1][];
        system.fpc_initialize_array_dynarr(holder5, 0);
        holder5[0] = fifth[0];
        releaseArray(holder5, wipe);
        fifth[0] = holder5[0];
    }

    public static final byte[] sbConcatArrays(byte prefix, byte[] first, byte[] second) {
        int prefixValue = prefix & 0xff & 0xff;
        byte[] empty = new byte[0];
        int firstLength;
        if (first != null) {
            firstLength = first.length;
        } else {
            firstLength = 0;
        }
        int secondLength;
        if (second != null) {
            secondLength = second.length;
        } else {
            secondLength = 0;
        }
        // The layout is prefix, first, then second. For example, with first of 3 bytes, second
        // starts at index 4 and the total is 4 plus second's length.
        int secondStart = firstLength + 1;
        byte[] result = (byte[]) system.fpc_setlength_dynarr_generic(empty, new byte[secondLength + secondStart], false, true);
        result[0] = (byte) prefixValue;
        if (firstLength > 0) {
            sbMove(first, 0, result, 1, firstLength);
        }
        if (secondLength > 0) {
            sbMove(second, 0, result, secondStart, secondLength);
        }
        return result;
    }

  //---------------------------------------------------------------------------
  // Function compares substrings on equality
  //---------------------------------------------------------------------------
  public static final boolean compareMem(final String substr, int substrFrom, final String str, int strFrom, int count) {
    boolean result;
    int i;
    int tmp0_last_index;
    // Positions are 1-based in both strings, and a null string counts as length 0. The call fails
    // early when fewer than count characters remain from the start position: for a length of 4 and
    // a start of 2 there are 4 - 2 + 1 = 3 left.
    result = false;
    if ((substr == null ? 0 : substr.length()) - substrFrom + 1 < count)
      return result;
    if ((str == null ? 0 : str.length()) - strFrom + 1 < count)
      return result;
    // positions are 1-based
    tmp0_last_index = (int)((count + substrFrom - 1));
    for (i = substrFrom; i <= tmp0_last_index; i++) {
      if (str.charAt(i - substrFrom + strFrom - 1) != substr.charAt(i - 1))
        return result;
    }

    // A count of zero or less skips the loop and reports a match.
    result = true;
    return result;
  }

  //---------------------------------------------------------------------------
  // Releases an array
  //---------------------------------------------------------------------------

  public static final void releaseArray(int[][] arr, boolean eraseData, int dummy) {
    int i;
    // The outer array is a one-element holder so the method can swap the caller's reference. A
    // null or empty inner array returns at once and is left untouched.
    if (arr[0] == null)
      return;
    else if (arr[0].length == 0)
      return;

    // Erasing zeroes the array in place, so every other reference to it sees zeros too, even when
    // the swap below gives the caller a new array.
    if (eraseData) {
      for (i = 0; i <= arr[0].length - 1; i++)
        arr[0][i] = 0;

    }

    if (SBUtils.NullizeArraysOnRelease)
      arr[0] = new int[0];

  }

  //---------------------------------------------------------------------------
  // Releases a 6-array set
  //---------------------------------------------------------------------------

  public static final void releaseArrays(byte[][] arr1, byte[][] arr2, byte[][] arr3, byte[][] arr4, byte[][] arr5, byte[][] arr6) {
    {
      // Each argument is a one-element holder. Its array is released through a temporary holder
      // and the result is written back, so any replacement made by the release reaches the caller.
      // Arrays are released in argument order, so a null holder throws NullPointerException after
      // the earlier ones are already released.
      byte[][] __arrayTemp = new byte[1][];
      system.fpc_initialize_array_dynarr(__arrayTemp, 0);
      __arrayTemp[0] = arr1[0];
      releaseArray(__arrayTemp);
      arr1[0] = __arrayTemp[0];
    }
    {
      byte[][] __arrayTemp = new byte[1][];
      system.fpc_initialize_array_dynarr(__arrayTemp, 0);
      __arrayTemp[0] = arr2[0];
      releaseArray(__arrayTemp);
      arr2[0] = __arrayTemp[0];
    }
    {
      byte[][] __arrayTemp = new byte[1][];
      system.fpc_initialize_array_dynarr(__arrayTemp, 0);
      __arrayTemp[0] = arr3[0];
      releaseArray(__arrayTemp);
      arr3[0] = __arrayTemp[0];
    }
    {
      byte[][] __arrayTemp = new byte[1][];
      system.fpc_initialize_array_dynarr(__arrayTemp, 0);
      __arrayTemp[0] = arr4[0];
      releaseArray(__arrayTemp);
      arr4[0] = __arrayTemp[0];
    }
    {
      byte[][] __arrayTemp = new byte[1][];
      system.fpc_initialize_array_dynarr(__arrayTemp, 0);
      __arrayTemp[0] = arr5[0];
      releaseArray(__arrayTemp);
      arr5[0] = __arrayTemp[0];
    }
    {
      byte[][] __arrayTemp = new byte[1][];
      system.fpc_initialize_array_dynarr(__arrayTemp, 0);
      __arrayTemp[0] = arr6[0];
      releaseArray(__arrayTemp);
      arr6[0] = __arrayTemp[0];
    }
  }

  //---------------------------------------------------------------------------
  // Releases an array
  //---------------------------------------------------------------------------

  public static final void releaseArray(long[][] arr) {
    // Without an erase flag the only effect is the swap to an empty array, and only while
    // NullizeArraysOnRelease is set.
    if (arr[0] == null)
      return;
    else if (arr[0].length == 0)
      return;

    if (SBUtils.NullizeArraysOnRelease)
      arr[0] = new long[0];

  }

  //---------------------------------------------------------------------------
  // Releases an array
  //---------------------------------------------------------------------------

  public static final void releaseArray(long[][] arr, boolean eraseData) {
    int i;
    if (arr[0] == null)
      return;
    else if (arr[0].length == 0)
      return;

    if (eraseData) {
      for (i = 0; i <= arr[0].length - 1; i++)
        arr[0][i] = 0;

    }

    if (SBUtils.NullizeArraysOnRelease)
      arr[0] = new long[0];

  }

  //---------------------------------------------------------------------------
  // Releases a 6-array set
  //---------------------------------------------------------------------------

  public static final void releaseArrays(byte[][] arr1, byte[][] arr2, byte[][] arr3, byte[][] arr4, byte[][] arr5, byte[][] arr6, boolean eraseData) {
    {
      // Same pattern as the plain six-array overload, passing eraseData on to every array.
      byte[][] __arrayTemp = new byte[1][];
      system.fpc_initialize_array_dynarr(__arrayTemp, 0);
      __arrayTemp[0] = arr1[0];
      releaseArray(__arrayTemp, eraseData);
      arr1[0] = __arrayTemp[0];
    }
    {
      byte[][] __arrayTemp = new byte[1][];
      system.fpc_initialize_array_dynarr(__arrayTemp, 0);
      __arrayTemp[0] = arr2[0];
      releaseArray(__arrayTemp, eraseData);
      arr2[0] = __arrayTemp[0];
    }
    {
      byte[][] __arrayTemp = new byte[1][];
      system.fpc_initialize_array_dynarr(__arrayTemp, 0);
      __arrayTemp[0] = arr3[0];
      releaseArray(__arrayTemp, eraseData);
      arr3[0] = __arrayTemp[0];
    }
    {
      byte[][] __arrayTemp = new byte[1][];
      system.fpc_initialize_array_dynarr(__arrayTemp, 0);
      __arrayTemp[0] = arr4[0];
      releaseArray(__arrayTemp, eraseData);
      arr4[0] = __arrayTemp[0];
    }
    {
      byte[][] __arrayTemp = new byte[1][];
      system.fpc_initialize_array_dynarr(__arrayTemp, 0);
      __arrayTemp[0] = arr5[0];
      releaseArray(__arrayTemp, eraseData);
      arr5[0] = __arrayTemp[0];
    }
    {
      byte[][] __arrayTemp = new byte[1][];
      system.fpc_initialize_array_dynarr(__arrayTemp, 0);
      __arrayTemp[0] = arr6[0];
      releaseArray(__arrayTemp, eraseData);
      arr6[0] = __arrayTemp[0];
    }
  }

  //---------------------------------------------------------------------------
  // Releases an array
  //---------------------------------------------------------------------------

  public static final void releaseArray(char[][] arr) {
    if (arr[0] == null)
      return;
    else if (arr[0].length == 0)
      return;

    if (SBUtils.NullizeArraysOnRelease)
      arr[0] = new char[0];

  }

  //---------------------------------------------------------------------------
  // Releases an array
  //---------------------------------------------------------------------------

  public static final void releaseArray(char[][] arr, boolean eraseData) {
    int i;
    if (arr[0] == null)
      return;
    else if (arr[0].length == 0)
      return;

    if (eraseData) {
      for (i = 0; i <= arr[0].length - 1; i++)
        arr[0][i] = 'A';

    }

    if (SBUtils.NullizeArraysOnRelease)
      arr[0] = new char[0];

  }

  //---------------------------------------------------------------------------
  // Releases a 7-array set
  //---------------------------------------------------------------------------

  public static final void releaseArrays(byte[][] arr1, byte[][] arr2, byte[][] arr3, byte[][] arr4, byte[][] arr5, byte[][] arr6, byte[][] arr7, boolean eraseData) {
    {
      // Same pattern for seven arrays, passing eraseData on to every array.
      byte[][] __arrayTemp = new byte[1][];
      system.fpc_initialize_array_dynarr(__arrayTemp, 0);
      __arrayTemp[0] = arr1[0];
      releaseArray(__arrayTemp, eraseData);
      arr1[0] = __arrayTemp[0];
    }
    {
      byte[][] __arrayTemp = new byte[1][];
      system.fpc_initialize_array_dynarr(__arrayTemp, 0);
      __arrayTemp[0] = arr2[0];
      releaseArray(__arrayTemp, eraseData);
      arr2[0] = __arrayTemp[0];
    }
    {
      byte[][] __arrayTemp = new byte[1][];
      system.fpc_initialize_array_dynarr(__arrayTemp, 0);
      __arrayTemp[0] = arr3[0];
      releaseArray(__arrayTemp, eraseData);
      arr3[0] = __arrayTemp[0];
    }
    {
      byte[][] __arrayTemp = new byte[1][];
      system.fpc_initialize_array_dynarr(__arrayTemp, 0);
      __arrayTemp[0] = arr4[0];
      releaseArray(__arrayTemp, eraseData);
      arr4[0] = __arrayTemp[0];
    }
    {
      byte[][] __arrayTemp = new byte[1][];
      system.fpc_initialize_array_dynarr(__arrayTemp, 0);
      __arrayTemp[0] = arr5[0];
      releaseArray(__arrayTemp, eraseData);
      arr5[0] = __arrayTemp[0];
    }
    {
      byte[][] __arrayTemp = new byte[1][];
      system.fpc_initialize_array_dynarr(__arrayTemp, 0);
      __arrayTemp[0] = arr6[0];
      releaseArray(__arrayTemp, eraseData);
      arr6[0] = __arrayTemp[0];
    }
    {
      byte[][] __arrayTemp = new byte[1][];
      system.fpc_initialize_array_dynarr(__arrayTemp, 0);
      __arrayTemp[0] = arr7[0];
      releaseArray(__arrayTemp, eraseData);
      arr7[0] = __arrayTemp[0];
    }
  }

  //---------------------------------------------------------------------------
  // Releases an array
  //---------------------------------------------------------------------------

  public static final void releaseArray(boolean[][] arr) {
    if (arr[0] == null)
      return;
    else if (arr[0].length == 0)
      return;

    if (SBUtils.NullizeArraysOnRelease)
      arr[0] = new boolean[0];

  }

  //---------------------------------------------------------------------------
  // Releases an array
  //---------------------------------------------------------------------------

  public static final void releaseArray(boolean[][] arr, boolean eraseData) {
    int i;
    if (arr[0] == null)
      return;
    else if (arr[0].length == 0)
      return;

    if (eraseData) {
      for (i = 0; i <= arr[0].length - 1; i++)
        arr[0][i] = false;

    }

    if (SBUtils.NullizeArraysOnRelease)
      arr[0] = new boolean[0];

  }

  //---------------------------------------------------------------------------
  // Releases an 8-array set
  //---------------------------------------------------------------------------

  public static final void releaseArrays(byte[][] arr1, byte[][] arr2, byte[][] arr3, byte[][] arr4, byte[][] arr5, byte[][] arr6, byte[][] arr7, byte[][] arr8) {
    {
      // Same pattern for eight arrays, without erasing.
      byte[][] __arrayTemp = new byte[1][];
      system.fpc_initialize_array_dynarr(__arrayTemp, 0);
      __arrayTemp[0] = arr1[0];
      releaseArray(__arrayTemp);
      arr1[0] = __arrayTemp[0];
    }
    {
      byte[][] __arrayTemp = new byte[1][];
      system.fpc_initialize_array_dynarr(__arrayTemp, 0);
      __arrayTemp[0] = arr2[0];
      releaseArray(__arrayTemp);
      arr2[0] = __arrayTemp[0];
    }
    {
      byte[][] __arrayTemp = new byte[1][];
      system.fpc_initialize_array_dynarr(__arrayTemp, 0);
      __arrayTemp[0] = arr3[0];
      releaseArray(__arrayTemp);
      arr3[0] = __arrayTemp[0];
    }
    {
      byte[][] __arrayTemp = new byte[1][];
      system.fpc_initialize_array_dynarr(__arrayTemp, 0);
      __arrayTemp[0] = arr4[0];
      releaseArray(__arrayTemp);
      arr4[0] = __arrayTemp[0];
    }
    {
      byte[][] __arrayTemp = new byte[1][];
      system.fpc_initialize_array_dynarr(__arrayTemp, 0);
      __arrayTemp[0] = arr5[0];
      releaseArray(__arrayTemp);
      arr5[0] = __arrayTemp[0];
    }
    {
      byte[][] __arrayTemp = new byte[1][];
      system.fpc_initialize_array_dynarr(__arrayTemp, 0);
      __arrayTemp[0] = arr6[0];
      releaseArray(__arrayTemp);
      arr6[0] = __arrayTemp[0];
    }
    {
      byte[][] __arrayTemp = new byte[1][];
      system.fpc_initialize_array_dynarr(__arrayTemp, 0);
      __arrayTemp[0] = arr7[0];
      releaseArray(__arrayTemp);
      arr7[0] = __arrayTemp[0];
    }
    {
      byte[][] __arrayTemp = new byte[1][];
      system.fpc_initialize_array_dynarr(__arrayTemp, 0);
      __arrayTemp[0] = arr8[0];
      releaseArray(__arrayTemp);
      arr8[0] = __arrayTemp[0];
    }
  }

  //---------------------------------------------------------------------------
  // Releases an array
  //---------------------------------------------------------------------------

  public static final void releaseArray(String[][] arr) {
    // Without an erase flag the strings are never touched. The array is swapped for an empty one
    // only while NullizeArraysOnRelease is set.
    if (arr[0] == null)
      return;
    else if (arr[0].length == 0)
      return;

    if (SBUtils.NullizeArraysOnRelease) {
      {
        String[] __arrayTemp = new String[0];
        system.fpc_initialize_array_unicodestring(__arrayTemp, 0);
        arr[0] = __arrayTemp;
      }
    }

  }

  //---------------------------------------------------------------------------
  // Releases an array
  //---------------------------------------------------------------------------

  public static final void releaseArray(String[][] arr, boolean eraseData) {
    int i;
    int tmp0_last_index;
    if (arr[0] == null)
      return;
    else if (arr[0].length == 0)
      return;

    if (eraseData) {
      tmp0_last_index = arr[0].length - 1;
      for (i = 0; i <= tmp0_last_index; i++) {
        {
          // Each string goes through releaseString via a temporary holder and is written back into
          // its slot before the whole array is dropped below.
          String[] __sbvar0_tmp = new String[1];
          system.fpc_initialize_array_unicodestring(__sbvar0_tmp, 0);
          __sbvar0_tmp[0] = arr[0][i];
          SBUtils.releaseString(__sbvar0_tmp, eraseData);
          arr[0][i] = __sbvar0_tmp[0];
        }
      }

    }

    {
      // A non-empty array is always replaced by a new empty one here, whatever
      // NullizeArraysOnRelease holds. With eraseData false the strings are left as they were, so
      // other references to the old array still see them.
      String[] __arrayTemp = new String[0];
      system.fpc_initialize_array_unicodestring(__arrayTemp, 0);
      arr[0] = __arrayTemp;
    }
    if (SBUtils.NullizeArraysOnRelease) {
      {
        String[] __arrayTemp = new String[0];
        system.fpc_initialize_array_unicodestring(__arrayTemp, 0);
        arr[0] = __arrayTemp;
      }
    }

  }

  //---------------------------------------------------------------------------
  // Releases an 8-array set
  //---------------------------------------------------------------------------

  public static final void releaseArrays(byte[][] arr1, byte[][] arr2, byte[][] arr3, byte[][] arr4, byte[][] arr5, byte[][] arr6, byte[][] arr7, byte[][] arr8, boolean eraseData) {
    {
      // Same pattern for eight arrays, passing eraseData on to every array.
      byte[][] __arrayTemp = new byte[1][];
      system.fpc_initialize_array_dynarr(__arrayTemp, 0);
      __arrayTemp[0] = arr1[0];
      releaseArray(__arrayTemp, eraseData);
      arr1[0] = __arrayTemp[0];
    }
    {
      byte[][] __arrayTemp = new byte[1][];
      system.fpc_initialize_array_dynarr(__arrayTemp, 0);
      __arrayTemp[0] = arr2[0];
      releaseArray(__arrayTemp, eraseData);
      arr2[0] = __arrayTemp[0];
    }
    {
      byte[][] __arrayTemp = new byte[1][];
      system.fpc_initialize_array_dynarr(__arrayTemp, 0);
      __arrayTemp[0] = arr3[0];
      releaseArray(__arrayTemp, eraseData);
      arr3[0] = __arrayTemp[0];
    }
    {
      byte[][] __arrayTemp = new byte[1][];
      system.fpc_initialize_array_dynarr(__arrayTemp, 0);
      __arrayTemp[0] = arr4[0];
      releaseArray(__arrayTemp, eraseData);
      arr4[0] = __arrayTemp[0];
    }
    {
      byte[][] __arrayTemp = new byte[1][];
      system.fpc_initialize_array_dynarr(__arrayTemp, 0);
      __arrayTemp[0] = arr5[0];
      releaseArray(__arrayTemp, eraseData);
      arr5[0] = __arrayTemp[0];
    }
    {
      byte[][] __arrayTemp = new byte[1][];
      system.fpc_initialize_array_dynarr(__arrayTemp, 0);
      __arrayTemp[0] = arr6[0];
      releaseArray(__arrayTemp, eraseData);
      arr6[0] = __arrayTemp[0];
    }
    {
      byte[][] __arrayTemp = new byte[1][];
      system.fpc_initialize_array_dynarr(__arrayTemp, 0);
      __arrayTemp[0] = arr7[0];
      releaseArray(__arrayTemp, eraseData);
      arr7[0] = __arrayTemp[0];
    }
    {
      byte[][] __arrayTemp = new byte[1][];
      system.fpc_initialize_array_dynarr(__arrayTemp, 0);
      __arrayTemp[0] = arr8[0];
      releaseArray(__arrayTemp, eraseData);
      arr8[0] = __arrayTemp[0];
    }
  }

  //---------------------------------------------------------------------------
  // Releases an array
  //---------------------------------------------------------------------------

  public static final void releaseArray(byte[][][] arr) {
    if (arr[0] == null)
      return;
    else if (arr[0].length == 0)
      return;

    {
      // A non-empty array is always replaced here, whatever NullizeArraysOnRelease holds. The
      // inner byte arrays are not erased, and other references to the old outer array keep them.
      byte[][] __arrayTemp = new byte[0][];
      system.fpc_initialize_array_dynarr(__arrayTemp, 0);
      arr[0] = __arrayTemp;
    }
    if (SBUtils.NullizeArraysOnRelease) {
      {
        byte[][] __arrayTemp = new byte[0][];
        system.fpc_initialize_array_dynarr(__arrayTemp, 0);
        arr[0] = __arrayTemp;
      }
    }

  }

  //---------------------------------------------------------------------------
  // Copies specified number of byte from an array of byte to an array of USHORT
  //---------------------------------------------------------------------------
  public static final void sbMove(byte[] source, int sourceFrom, short[] dest, int destFrom, int count) {
    int i;
    int tmp0_last_index;
    // A count of zero returns before any check, so null arrays are accepted then. Only a null or
    // empty array is rejected up front. A range running past the end of a non-empty array is left
    // to the element accesses in the loop. The message reports the requested range and the last
    // valid index, which is -1 for an empty array.
    if (count == 0)
      return;
    if ((source == null ? 0 : source.length) == 0) throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", sourceFrom, sourceFrom + count - 1, (source == null ? 0 : source.length) - 1);
    if ((dest == null ? 0 : dest.length) == 0) throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", destFrom, destFrom + count - 1, (dest == null ? 0 : dest.length) - 1);
    tmp0_last_index = (int)((count - 1));
    for (i = 0; i <= tmp0_last_index; i++)
      SBUtils.setByteInWordArr(dest, destFrom + i, source[sourceFrom + i]);

  }

  //---------------------------------------------------------------------------
  // Concatenates an array and 2 additional bytes
  //---------------------------------------------------------------------------

  public static final byte[] sbConcatArrays(byte[] arr, byte b1, byte b2) {
    byte[] result;
    int tmp0 = 0;
    int alen;
    {
      byte[] __arrayTemp = new byte[0];
      result = __arrayTemp;
    }
    // A null arr is treated as empty, giving a result of length 2. For arr {1, 2, 3} the result
    // has length 5, with b1 at index 3 and b2 at index 4.
    alen = arr == null ? 0 : arr.length;
    {
      byte[] __arrayTemp = new byte[alen + 2];
      result = (byte[])system.fpc_setlength_dynarr_generic(result, __arrayTemp, false, true);
    }
    // The copy is skipped when there is nothing to copy, which also keeps a null arr away from
    // sbMove.
    if (alen > 0)
      SBUtils.sbMove(arr, 0, result, 0, alen);
    result[tmp0 + alen] = (byte)((b1 & 0xFF) & 0xFF);
    result[tmp0 + alen + 1] = (byte)((b2 & 0xFF) & 0xFF);
    return result;
  }

  //---------------------------------------------------------------------------
  // Copies specified number of byte from an array of USHORT to an array of byte
  //---------------------------------------------------------------------------
  public static final void sbMove(short[] source, int sourceFrom, byte[] dest, int destFrom, int count) {
    int i;
    int tmp0_last_index;
    // Same guards as the byte-to-short overload.
    if (count == 0)
      return;
    if ((source == null ? 0 : source.length) == 0) throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", sourceFrom, sourceFrom + count - 1, (source == null ? 0 : source.length) - 1);
    if ((dest == null ? 0 : dest.length) == 0) throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", destFrom, destFrom + count - 1, (dest == null ? 0 : dest.length) - 1);
    tmp0_last_index = (int)((count - 1));
    for (i = 0; i <= tmp0_last_index; i++)
      dest[destFrom + i] = (byte)((SBUtils.getByteFromWordArr(source, sourceFrom + i) & 0xFF));

  }
  //---------------------------------------------------------------------------
  // Copies specified number of byte from an array of byte to an array of integer
  //---------------------------------------------------------------------------
  public static final void sbMove(byte[] source, int sourceFrom, int[] dest, int destFrom, int count) {
    int i;
    int tmp0_last_index;
    // Same guards as the byte-to-short overload.
    if (count == 0)
      return;
    if ((source == null ? 0 : source.length) == 0) throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", sourceFrom, sourceFrom + count - 1, (source == null ? 0 : source.length) - 1);
    if ((dest == null ? 0 : dest.length) == 0) throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", destFrom, destFrom + count - 1, (dest == null ? 0 : dest.length) - 1);
    tmp0_last_index = (int)((count - 1));
    for (i = 0; i <= tmp0_last_index; i++)
      SBUtils.setByteInUInt32Arr(dest, destFrom + i, (byte)((source[sourceFrom + i] & 0xFF) & 0xFF));

  }

  //---------------------------------------------------------------------------
  // Releases a 7-array set
  //---------------------------------------------------------------------------

  public static final void releaseArrays(byte[][] arr1, byte[][] arr2, byte[][] arr3, byte[][] arr4, byte[][] arr5, byte[][] arr6, byte[][] arr7) {
    {
      // Same pattern for seven arrays, without erasing.
      byte[][] __arrayTemp = new byte[1][];
      system.fpc_initialize_array_dynarr(__arrayTemp, 0);
      __arrayTemp[0] = arr1[0];
      releaseArray(__arrayTemp);
      arr1[0] = __arrayTemp[0];
    }
    {
      byte[][] __arrayTemp = new byte[1][];
      system.fpc_initialize_array_dynarr(__arrayTemp, 0);
      __arrayTemp[0] = arr2[0];
      releaseArray(__arrayTemp);
      arr2[0] = __arrayTemp[0];
    }
    {
      byte[][] __arrayTemp = new byte[1][];
      system.fpc_initialize_array_dynarr(__arrayTemp, 0);
      __arrayTemp[0] = arr3[0];
      releaseArray(__arrayTemp);
      arr3[0] = __arrayTemp[0];
    }
    {
      byte[][] __arrayTemp = new byte[1][];
      system.fpc_initialize_array_dynarr(__arrayTemp, 0);
      __arrayTemp[0] = arr4[0];
      releaseArray(__arrayTemp);
      arr4[0] = __arrayTemp[0];
    }
    {
      byte[][] __arrayTemp = new byte[1][];
      system.fpc_initialize_array_dynarr(__arrayTemp, 0);
      __arrayTemp[0] = arr5[0];
      releaseArray(__arrayTemp);
      arr5[0] = __arrayTemp[0];
    }
    {
      byte[][] __arrayTemp = new byte[1][];
      system.fpc_initialize_array_dynarr(__arrayTemp, 0);
      __arrayTemp[0] = arr6[0];
      releaseArray(__arrayTemp);
      arr6[0] = __arrayTemp[0];
    }
    {
      byte[][] __arrayTemp = new byte[1][];
      system.fpc_initialize_array_dynarr(__arrayTemp, 0);
      __arrayTemp[0] = arr7[0];
      releaseArray(__arrayTemp);
      arr7[0] = __arrayTemp[0];
    }
  }

  //---------------------------------------------------------------------------
  // Copies between char arrays; offsets and count are halved before copying
  //---------------------------------------------------------------------------
  public static final void sbMove(char[] source, int sourceFrom, char[] dest, int destFrom, int count) {
    if (count == 0)
      return;
    if ((source == null ? 0 : source.length) == 0) throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", sourceFrom, sourceFrom + count - 1, (source == null ? 0 : source.length) - 1);
    if ((dest == null ? 0 : dest.length) == 0) throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", destFrom, destFrom + count - 1, (dest == null ? 0 : dest.length) - 1);
    // Offsets and count are byte quantities halved to char units, and odd values round down:
    // sourceFrom 6, destFrom 2, count 10 copy 5 chars from index 3 to index 1. The empty-array
    // checks run before halving, so a count of 1 passes them and copies nothing.
    count = (int)(count / 2);
    System.arraycopy(source,(int)(sourceFrom / 2),dest,(int)(destFrom / 2),count);

  }

  //---------------------------------------------------------------------------
  // Copies between long arrays; offsets and count are divided by 8 before copying
  //---------------------------------------------------------------------------

  public static final void sbMove(long[] source, int sourceFrom, long[] dest, int destFrom, int count) {
    if (count == 0)
      return;
    if ((source == null ? 0 : source.length) == 0) throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", sourceFrom, sourceFrom + count - 1, (source == null ? 0 : source.length) - 1);
    if ((dest == null ? 0 : dest.length) == 0) throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", destFrom, destFrom + count - 1, (dest == null ? 0 : dest.length) - 1);
    // Offsets and count are byte quantities divided by 8 to long units, rounding down: sourceFrom
    // 17, destFrom 8, count 20 copy 2 longs from index 2 to index 1. A range past either array end
    // makes System.arraycopy throw IndexOutOfBoundsException.
    count = (int)(count / 8);
    System.arraycopy(source,(int)(sourceFrom / 8),dest,(int)(destFrom / 8),count);

  }

  //---------------------------------------------------------------------------
  // Copies specified number of byte from an array of wide chars to an array of byte
  //---------------------------------------------------------------------------
  public static final void sbMove(char[] source, int sourceFrom, byte[] dest, int destFrom, int count) {
    int i;
    int tmp0_last_index;
    // Same guards as the byte-to-short overload.
    if (count == 0)
      return;
    if ((source == null ? 0 : source.length) == 0) throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", sourceFrom, sourceFrom + count - 1, (source == null ? 0 : source.length) - 1);
    if ((dest == null ? 0 : dest.length) == 0) throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", destFrom, destFrom + count - 1, (dest == null ? 0 : dest.length) - 1);
    tmp0_last_index = (int)((count - 1));
    for (i = 0; i <= tmp0_last_index; i++)
      dest[destFrom + i] = (byte)((SBUtils.getByteFromWCharArr(source, sourceFrom + i) & 0xFF));

  }
    /*
     * Static helpers that copy between byte, int, long, char, string and row-of-bytes buffers and
     * release byte-array holders. The copy helpers throw EElOutOfBoundsError only for a null or empty
     * source or destination.
     */

    public static final void sbMove(byte[] Src, int SrcIndex, char[] Dest, int DestIndex, int Count) {
        if (0 != Count) {
            // A Count of 0 returns before any check, even when both arrays are null. Only a null
            // or empty array is rejected here; other out-of-range indices fail later with the
            // JVM's own index exception. Example: Src null, SrcIndex 0, Count 4 gives "Range [0,
            // 3] is out of array bounds [0, -1]".
            if ((0 == ((Src == null) ? 0 : Src.length))) {
                throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", SrcIndex, ((SrcIndex + Count) - 1), (((Src == null) ? 0 : Src.length) - 1));
            }
            if ((0 == ((Dest == null) ? 0 : Dest.length))) {
                throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", DestIndex, ((DestIndex + Count) - 1), (((Dest == null) ? 0 : Dest.length) - 1));
            }
            {
                for (int I = 0; I <= (Count - 1); I++) {
                    // Count counts source bytes. Each byte is handed to setByteInWCharArr at
                    // position DestIndex + I.
                    setByteInWCharArr(Dest, (DestIndex + I), (byte) (((byte) Src[SrcIndex + I])));
                }
            }
        }
    }

    public static final void releaseArray(byte[][] Arr, int Cnt) {
        // A null or empty array is left as it is. Only the reference in Arr[0] changes; the old
        // array's bytes are not overwritten, so other references to it keep its contents. Arr
        // itself must not be null.
        if ((0 != ((Arr[0] == null) ? 0 : Arr[0].length))) {
            if (NullizeArraysOnRelease) {
                Arr[0] = new byte[0];
            }
        }
    }

    public static final void sbMove(byte[] Src, int SrcIndex, long[] Dest, int DestIndex, int Count) {
        if (0 != Count) {
            if ((0 == ((Src == null) ? 0 : Src.length))) {
                throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", SrcIndex, ((SrcIndex + Count) - 1), (((Src == null) ? 0 : Src.length) - 1));
            }
            if ((0 == ((Dest == null) ? 0 : Dest.length))) {
                throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", DestIndex, ((DestIndex + Count) - 1), (((Dest == null) ? 0 : Dest.length) - 1));
            }
            {
                for (int I = 0; I <= (Count - 1); I++) {
                    setByteInInt64Arr(Dest, (DestIndex + I), (byte) (((byte) Src[SrcIndex + I])));
                }
            }
        }
    }

    /**
     * Each BufN is a one-element holder. They are processed in order from Buf1 on, so an exception
     * part way through leaves the later holders unchanged.
     */
    public static final void releaseArrays(byte[][] Buf1, byte[][] Buf2, byte[][] Buf3, byte[][] Buf4, byte[][] Buf5, byte[][] Buf6, byte[][] Buf7, byte[][] Buf8, byte[][] Buf9) {
        byte[][] stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        // The value goes into a fresh holder, is released, and is written back, so whatever the
        // release leaves in the holder reaches the caller's BufN.
        stackVar0[0] = Buf1[0];
        releaseArray(stackVar0);
        Buf1[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf2[0];
        releaseArray(stackVar0);
        Buf2[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf3[0];
        releaseArray(stackVar0);
        Buf3[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf4[0];
        releaseArray(stackVar0);
        Buf4[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf5[0];
        releaseArray(stackVar0);
        Buf5[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf6[0];
        releaseArray(stackVar0);
        Buf6[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf7[0];
        releaseArray(stackVar0);
        Buf7[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf8[0];
        releaseArray(stackVar0);
        Buf8[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf9[0];
        releaseArray(stackVar0);
        Buf9[0] = stackVar0[0];
    }

    public static final void sbMove(byte[] Src, int SrcIndex, byte[] Dest, int DestIndex, int Count, boolean ByAscendingOrder) {
        if (0 != Count) {
            if ((0 == ((Src == null) ? 0 : Src.length))) {
                throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", SrcIndex, ((SrcIndex + Count) - 1), (((Src == null) ? 0 : Src.length) - 1));
            }
            if ((0 == ((Dest == null) ? 0 : Dest.length))) {
                throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", DestIndex, ((DestIndex + Count) - 1), (((Dest == null) ? 0 : Dest.length) - 1));
            }
            // System.arraycopy copies correctly even when Src and Dest are the same array with
            // overlapping ranges, so no direction has to be chosen here.
            System.arraycopy(Src, SrcIndex, Dest, DestIndex, Count);
        }
    }

    /**
     * Like the nine-buffer overload, but SafeRelease is passed on to every releaseArray call.
     */
    public static final void releaseArrays(byte[][] Buf1, byte[][] Buf2, byte[][] Buf3, byte[][] Buf4, byte[][] Buf5, byte[][] Buf6, byte[][] Buf7, byte[][] Buf8, byte[][] Buf9, boolean SafeRelease) {
        byte[][] stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf1[0];
        releaseArray(stackVar0, SafeRelease);
        Buf1[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf2[0];
        releaseArray(stackVar0, SafeRelease);
        Buf2[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf3[0];
        releaseArray(stackVar0, SafeRelease);
        Buf3[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf4[0];
        releaseArray(stackVar0, SafeRelease);
        Buf4[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf5[0];
        releaseArray(stackVar0, SafeRelease);
        Buf5[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf6[0];
        releaseArray(stackVar0, SafeRelease);
        Buf6[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf7[0];
        releaseArray(stackVar0, SafeRelease);
        Buf7[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf8[0];
        releaseArray(stackVar0, SafeRelease);
        Buf8[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf9[0];
        releaseArray(stackVar0, SafeRelease);
        Buf9[0] = stackVar0[0];
    }

    public static final void sbMove(int[] Src, int SrcIndex, byte[] Dest, int DestIndex, int Count) {
        if (0 != Count) {
            if ((0 == ((Src == null) ? 0 : Src.length))) {
                throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", SrcIndex, ((SrcIndex + Count) - 1), (((Src == null) ? 0 : Src.length) - 1));
            }
            if ((0 == ((Dest == null) ? 0 : Dest.length))) {
                throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", DestIndex, ((DestIndex + Count) - 1), (((Dest == null) ? 0 : Dest.length) - 1));
            }
            {
                for (int I = 0; I <= (Count - 1); I++) {
                    // SrcIndex goes to getByteFromUInt32Arr unshifted, so here it is a byte
                    // position. The int[] to byte[][] overload instead multiplies its SrcIndex by
                    // 4.
                    Dest[DestIndex + I] = (byte) (((byte) getByteFromUInt32Arr(Src, SrcIndex + I)));
                }
            }
        }
    }

    public static final void sbMove(AnsistringClass Src, int SrcIndex, AnsistringClass[] Dest, int DestIndex, int Count) {
        if (0 != Count) {
            if ((0 == ((Src == null) ? 0 : Src.length()))) {
                throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", SrcIndex, ((SrcIndex + Count) - 1), (((Src == null) ? 0 : Src.length()) - 1));
            }
            if ((0 == ((Dest[0] == null) ? 0 : Dest[0].length()))) {
                throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", DestIndex, ((DestIndex + Count) - 1), (((Dest[0] == null) ? 0 : Dest[0].length()) - 1));
            }
            // The strings' contents are compared, not their references. Strings with different
            // contents cannot be the same object, so a plain forward copy cannot read a character
            // it has already written.
            if ((0 != system.fpc_ansistr_compare_equal(Src, Dest[0]))) {
                for (int I = 0; I <= (Count - 1); I++) {
                    Dest[0] = system.fpc_ansistr_setchar(Dest[0], (DestIndex + I), (byte) (((byte) Src.charAt(SrcIndex + I - 1))));
                }
            } else {
                // Same string with overlapping ranges: copy from the end
                if (((DestIndex < SrcIndex) || (DestIndex > (SrcIndex + Count)))) {
                    // Forward order is kept when the destination starts before the source or past
                    // its end. Otherwise the copy runs from the last character down.
                    for (int I = 0; I <= (Count - 1); I++) {
                        Dest[0] = system.fpc_ansistr_setchar(Dest[0], (DestIndex + I), (byte) (((byte) Src.charAt(SrcIndex + I - 1))));
                    }
                } else {
                    // Going from the end down writes each destination position only after the
                    // source position it shares has been read.
                    for (int I = (Count - 1); I >= 0; --I) {
                        Dest[0] = system.fpc_ansistr_setchar(Dest[0], (DestIndex + I), (byte) (((byte) Src.charAt(SrcIndex + I - 1))));
                    }
                }
            }
        }
    }

    /**
     * Ten-buffer form. Each BufN is a one-element holder, released in order and written back.
     */
    public static final void releaseArrays(byte[][] Buf1, byte[][] Buf2, byte[][] Buf3, byte[][] Buf4, byte[][] Buf5, byte[][] Buf6, byte[][] Buf7, byte[][] Buf8, byte[][] Buf9, byte[][] Buf10) {
        byte[][] stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf1[0];
        releaseArray(stackVar0);
        Buf1[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf2[0];
        releaseArray(stackVar0);
        Buf2[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf3[0];
        releaseArray(stackVar0);
        Buf3[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf4[0];
        releaseArray(stackVar0);
        Buf4[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf5[0];
        releaseArray(stackVar0);
        Buf5[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf6[0];
        releaseArray(stackVar0);
        Buf6[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf7[0];
        releaseArray(stackVar0);
        Buf7[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf8[0];
        releaseArray(stackVar0);
        Buf8[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf9[0];
        releaseArray(stackVar0);
        Buf9[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf10[0];
        releaseArray(stackVar0);
        Buf10[0] = stackVar0[0];
    }

    public static final void sbMove(String Src, int SrcIndex, String[] Dest, int DestIndex, int Count) {
        if (0 != Count) {
            if ((0 == (((Src == null) ? 0 : Src.length())))) {
                throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", SrcIndex, ((SrcIndex + Count) - 1), (((Src == null) ? 0 : Src.length()) - 1));
            }
            if ((0 == ((Dest[0] == null) ? 0 : Dest[0].length()))) {
                throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", DestIndex, ((DestIndex + Count) - 1), (((Dest[0] == null) ? 0 : Dest[0].length()) - 1));
            }
            if ((0 != system.fpc_unicodestr_compare_equal(Src, Dest[0]))) {
                for (int I = 0; I <= (Count - 1); I++) {
                    // SrcIndex is 1-based: SrcIndex 1 reads charAt(0). Dest[0] is reassigned on
                    // every step because each set returns a new string, and the caller sees the
                    // result through the holder.
                    Dest[0] = system.fpc_unicodestr_setchar(Dest[0], (DestIndex + I), (char) ((char) Src.charAt(SrcIndex + I - 1)));
                }
            } else {
                // Same string with overlapping ranges: copy from the end
                if (((DestIndex < SrcIndex) || (DestIndex > (SrcIndex + Count)))) {
                    // Forward order is kept when the destination starts before the source or past
                    // its end. Otherwise the copy runs from the last character down.
                    for (int I = 0; I <= (Count - 1); I++) {
                        Dest[0] = system.fpc_unicodestr_setchar(Dest[0], (DestIndex + I), (char) ((char) Src.charAt(SrcIndex + I - 1)));
                    }
                } else {
                    for (int I = (Count - 1); I >= 0; --I) {
                        Dest[0] = system.fpc_unicodestr_setchar(Dest[0], (DestIndex + I), (char) ((char) Src.charAt(SrcIndex + I - 1)));
                    }
                }
            }
        }
    }

    /**
     * Ten-buffer form that passes SafeRelease on to every releaseArray call.
     */
    public static final void releaseArrays(byte[][] Buf1, byte[][] Buf2, byte[][] Buf3, byte[][] Buf4, byte[][] Buf5, byte[][] Buf6, byte[][] Buf7, byte[][] Buf8, byte[][] Buf9, byte[][] Buf10, boolean SafeRelease) {
        byte[][] stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf1[0];
        releaseArray(stackVar0, SafeRelease);
        Buf1[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf2[0];
        releaseArray(stackVar0, SafeRelease);
        Buf2[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf3[0];
        releaseArray(stackVar0, SafeRelease);
        Buf3[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf4[0];
        releaseArray(stackVar0, SafeRelease);
        Buf4[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf5[0];
        releaseArray(stackVar0, SafeRelease);
        Buf5[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf6[0];
        releaseArray(stackVar0, SafeRelease);
        Buf6[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf7[0];
        releaseArray(stackVar0, SafeRelease);
        Buf7[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf8[0];
        releaseArray(stackVar0, SafeRelease);
        Buf8[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf9[0];
        releaseArray(stackVar0, SafeRelease);
        Buf9[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf10[0];
        releaseArray(stackVar0, SafeRelease);
        Buf10[0] = stackVar0[0];
    }

    public static final void sbMove(AnsistringClass Src, int SrcIndex, byte[] Dest, int DestIndex, int Count) {
        if (0 != Count) {
            if ((0 == ((Src == null) ? 0 : Src.length()))) {
                throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", SrcIndex, ((SrcIndex + Count) - 1), (((Src == null) ? 0 : Src.length()) - 1));
            }
            if ((0 == ((Dest == null) ? 0 : Dest.length))) {
                throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", DestIndex, ((DestIndex + Count) - 1), (((Dest == null) ? 0 : Dest.length) - 1));
            }
            {
                for (int I = 0; I <= (Count - 1); I++) {
                    // The byte cast keeps only the low 8 bits of each character.
                    Dest[DestIndex + I] = (byte) (((byte) Src.charAt(SrcIndex + I - 1)));
                }
            }
        }
    }

    public static final void sbMove(byte[] Src, int SrcIndex, AnsistringClass[] Dest, int DestIndex, int Count) {
        if (0 != Count) {
            if ((0 == ((Src == null) ? 0 : Src.length))) {
                throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", SrcIndex, ((SrcIndex + Count) - 1), (((Src == null) ? 0 : Src.length) - 1));
            }
            if ((0 == ((Dest[0] == null) ? 0 : Dest[0].length()))) {
                throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", DestIndex, ((DestIndex + Count) - 1), (((Dest[0] == null) ? 0 : Dest[0].length()) - 1));
            }
            {
                for (int I = 0; I <= (Count - 1); I++) {
                    // Dest is a one-element holder. Its string is replaced on each step, and the
                    // caller reads the final value from Dest[0].
                    Dest[0] = system.fpc_ansistr_setchar(Dest[0], (DestIndex + I), (byte) (((byte) Src[SrcIndex + I])));
                }
            }
        }
    }

    public static final void sbMove(int[] Src, int SrcIndex, byte[][] Dest, int DestIndex, int Count) {
        if (0 != Count) {
            if ((0 == ((Src == null) ? 0 : Src.length))) {
                throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", SrcIndex, ((SrcIndex + Count) - 1), (((Src == null) ? 0 : Src.length) - 1));
            }
            if ((0 == ((Dest == null) ? 0 : Dest.length))) {
                throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", DestIndex, ((DestIndex + Count) - 1), (((Dest == null) ? 0 : Dest.length) - 1));
            }
            // Dest is addressed as one flat byte sequence split into rows of ItemSize bytes
            int ItemSize = ((Dest[0] == null) ? 0 : Dest[0].length);
            // Count counts bytes, not ints.
            for (int I = 0; I <= (Count - 1); I++) {
                // Example with ItemSize 16 and DestIndex + I = 37: the byte goes to row 2, column
                // 5. SrcIndex counts ints, so the shift by 2 turns it into a byte offset (SrcIndex
                // 2 starts at byte 8). If Dest[0] is empty, ItemSize is 0 and the division throws
                // ArithmeticException. Every row must be at least as long as Dest[0].
                Dest[(DestIndex + I) / ItemSize][(DestIndex + I) % ItemSize] = (byte) (((byte) getByte(Src, (SrcIndex << 2) + I)));
            }
        }
    }

    public static final void sbMove(byte[][] Src, int SrcIndex, int[] Dest, int DestIndex, int Count) {
        if (0 != Count) {
            if ((0 == ((Src == null) ? 0 : Src.length))) {
                throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", SrcIndex, ((SrcIndex + Count) - 1), (((Src == null) ? 0 : Src.length) - 1));
            }
            if ((0 == ((Dest == null) ? 0 : Dest.length))) {
                throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", DestIndex, ((DestIndex + Count) - 1), (((Dest == null) ? 0 : Dest.length) - 1));
            }
            // Src is addressed as one flat byte sequence split into rows of ItemSize bytes
            int ItemSize = ((Src[0] == null) ? 0 : Src[0].length);
            for (int I = 0; I <= (Count - 1); I++) {
                // Mirror of the int-to-rows overload. Rows are split by the length of Src[0], and
                // DestIndex counts ints, so the shift by 2 makes it a byte offset (DestIndex 3
                // starts at byte 12). If Src[0] is empty, ItemSize is 0 and the division throws
                // ArithmeticException.
                setByte(Dest, (DestIndex << 2) + I, (byte) (((byte) Src[(SrcIndex + I) / ItemSize][(SrcIndex + I) % ItemSize])));
            }
        }
    }

    /**
     * The unchecked cast lets any Throwable, checked ones included, escape without a throws
     * clause. It never returns. The RuntimeException return type lets callers write "throw
     * rethrow$(e)" so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable TObj) throws T {
        throw (T) TObj;
    }

	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/** Rethrows a checked exception unchanged (the stream read's error goes on as it came). */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
