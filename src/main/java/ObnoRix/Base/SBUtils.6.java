package ObnoRix.Base;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.TObject;

public final class SBUtils {

	public static ReentrantReadWriteLock GlobalLockCS;

	static ReentrantReadWriteLock GlobalObjectListCS;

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

	public static ArrayList GlobalObjectList;
	static long FTUOffset;

	public static AtomicInteger GlobalLockCSFlag;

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

}
