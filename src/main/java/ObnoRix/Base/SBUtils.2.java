package ObnoRix.Base;

import java.nio.ByteBuffer;
import java.nio.LongBuffer;
import java.util.Date;
import java.util.EnumSet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.system;

public final class SBUtils
{
    public static ReentrantReadWriteLock GlobalLockCS = null;

    public final static String SBB_VERSION_NUMBER =""; 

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

static byte[] processKeyBuffer;

public static boolean NullizeArraysOnRelease;

public static boolean ArrayListHasSort;

public static ArrayList GlobalObjectList;

public static String SB_SWS_PUB;

public static String SB_SWS_PUB_SK;

public static String SB_SWS_SK;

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

static String SB_SWS_C_TEXT;

static int SB_SWS_C_VALUE;

static int SB_SWS_C_SIZE;

static int SB_SWS_C_LENGTH;

static ArrayList G_SwSProcessingUnits;

static int G_SwSID;

static boolean G_SwSLicenseSet;

static TElSwSLicenseInformation G_SwSLicense;

static int SB_INTARRAY_DEF_CAPACITY;

static int SB_INTARRAY_DEF_CAPACITY_STEP;

public static AtomicInteger GlobalLockCSFlag;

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

public static final void initSwSKeyProcessingCreateAndRegisterProcessingUnit (SBUtilsScratchFrameOne __frame, int idx, Class<? extends TElSwSBaseProcessingUnit> c)
{
	TElSwSBaseProcessingUnit tempProc = TElSwSBaseProcessingUnit.create(c);
	registerGlobalObject(tempProc);
	G_SwSProcessingUnits.setItem(idx, tempProc);
}

// decodes an 8-byte timestamp: 0xFF marker, 16-bit year, then month, day, hour, minute, second
public static final Date decodeTimestamp (SBUtilsPackageSets __frame, byte[] TSMemo)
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
public static final void readPackagePairInfo (SBUtilsPackageSets __frame, byte b, TSBLicenseType p0, TSBLicenseType p1)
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
public static final String trimSpaces (SBUtilsPackageSets __frame, String s)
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

}
