package ObnoRix.Base;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import org.freepascal.rtl.system;

public final class SBUtils {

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
				+ SBStrUtils.intToStrPadLeft((int) (utc_ofs.getHours()), (int) (2), (char) '0'));
		res = (String) (res + SBStrUtils.intToStrPadLeft((int) (utc_ofs.getMinutes()), (int) (2),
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
		SBUtilsScratchFrameTwo frame = new SBUtilsScratchFrameTwo();
		byte[] res;
		long t;
		t = (long) (long) (guid.getMostSignificantBits());
		res = (byte[]) (getGuidHighBytes(frame, t));
		t = (long) (long) (guid.getLeastSignificantBits());
		res = (byte[]) (sbConcatArrays(res, getGuidLowBytes(frame, t)));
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
		st.fValue = elem & st.fValue;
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

	static ReentrantReadWriteLock GlobalObjectListCS;

	public static ArrayList GlobalObjectList;

	static String UserName;

	static int LibraryVersion;

	static ArrayList G_SwSProcessingUnits;

	static int G_SwSID;

	static TElSwSLicenseInformation G_SwSLicense;

	public static boolean ArrayListHasSort;
}
