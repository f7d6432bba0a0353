package ObnoRix.Base;
import java.lang.reflect.Field;
import java.util.Date;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

// Byte array, string, stack and license helpers.
public final class SBUtils {
	static int SwSTimestampRounds;
	static int swSChecksumRounds;
	static boolean G_SwSLicenseSet;
	static TElSwSLicenseInformation G_SwSLicense;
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

}
