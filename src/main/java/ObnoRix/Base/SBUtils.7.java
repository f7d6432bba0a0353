package ObnoRix.Base;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import org.freepascal.rtl.system;

public final class SBUtils {
	static boolean G_DefaultGlobalLoggerOwned;
	static int Constant1;
	static int Constant2;
	static TElCustomExceptionHandler G_DefaultExceptionHandler;
	static TElCustomGlobalLogger G_DefaultGlobalLogger;
	static byte[] Constant3;
	static byte[] Constant4;
	static byte[] Constant7;
	static EnumSet<TSBLicenseType> License;
	static String CompanyName;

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

}
