/*
 * Helpers for crypto-provider parameter lists and their byte encodings: lookups in TElCPParameters
 * by OID, conversions between booleans, integers and byte buffers, ASN.1 parsing of symmetric
 * cipher parameters, and ASN.1 serialization of whole parameter lists. Boolean parameters are
 * stored as one octet holding SB_BOOL_TRUE or SB_BOOL_FALSE, which getBufferFromBool writes and
 * the getBool readers decode. serializeParams and unserializeParams both pass through a
 * TElASN1ConstrainedTag, and unserializeParams expects the list in the first field of the loaded
 * tag.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

final public class SBCryptoProvUtils
{
	/**
	 * getBoolFromBuffer treats any single octet other than these two values as absent and keeps
	 * the default.
	 */
	static final byte SB_BOOL_FALSE = 0;
	static final byte SB_BOOL_TRUE = 1;
	
	/** 
	* Array mapping RC2 parameter version to the corresponding key length.
	*/
	static byte[] RC2Identifiers2KeyLength;
	
	/**
	 * Fills a 256-entry table from a constant string, so any octet value is a valid index for
	 * getRC2KeyLengthByIdentifier.
	 */
	static
	{
		system.fpc_tcon_byte_array_from_string("", RC2Identifiers2KeyLength = new byte[256], 0, 256);
	}
	
	/** 
	* Returns the value of a Boolean parameter. If such parameter does not
	* exist, returns aDefaultVal.
	*/
	public static final boolean cryptoProvGetBoolParam(final TElCPParameters aParams, final byte[] aOID, final boolean aDefaultVal)
	{
		boolean result;
		try
		{
			byte[] val;

			// Only a missing or empty value yields aDefaultVal; a non-empty value whose first
			// octet is not SB_BOOL_TRUE gives false, and extra octets are ignored, unlike
			// getBoolParameter, which needs exactly one octet.
			val = cryptoProvGetParamValue(aParams, aOID);
			if ((val != null ? val.length : 0) > 0)
				result = ((val[0] & 0xFF & 0xFF) == SB_BOOL_TRUE);
			else
				result = aDefaultVal;
		}
		finally
		{
		}
		return result;
	}
	
	/**
	 * Scans linearly and stops at the first OID match, so later duplicates are ignored; null
	 * params or no match give an empty array, so an absent parameter and an empty value look the
	 * same.
	 */
	public static final byte[] cryptoProvGetParamValue(final TElCPParameters aParams, final byte[] aOID)
	{
		byte[] result;
		int i;

		result = SBUtils.emptyArray();
		if (aParams != null)
			for (i = 0; i <= aParams.getCount() - 1; i++)
				if (SBUtils.compareContent(aParams.getOID(i), aOID))
				{
					// Returns a clone, so the caller can modify the result without changing the
					// stored parameter.
					result = SBUtils.cloneArray(aParams.getValue(i));
					break;
				}

		return result;
	}
	
	/**
	 * aKeyBitsOut is reset to 0 first and set only in the 28676 branch. The method returns false
	 * for algorithm 28673, for an empty or unparsable blob, and for any structural mismatch in the
	 * 28676 branch. Other algorithms return true even when no IV is found.
	 */
	public static final boolean extractSymmetricCipherParams(final byte[] aAlgOID, final byte[] aParamsBlob, final int[] aKeyBitsOut, final byte[][] aInitVectorOut)
	{
		boolean result;
		int algidExt;

		result = true;
		algidExt = SBConstants.getAlgorithmByOID(aAlgOID, false);
		aKeyBitsOut[0] = 0;
		if (algidExt != 28673)
		{
			TElASN1ConstrainedTag tag = TElASN1ConstrainedTag.createInstance();
			try
			{
				// An empty blob fails this test and returns false through the else below.
				if ((aParamsBlob != null ? aParamsBlob.length : 0) > 0 && tag.loadFromBuffer(aParamsBlob, 0, (aParamsBlob != null ? aParamsBlob.length : 0)))
				{
					
					if (algidExt == 28676 && tag.getCount() > 0)
					{
						// RC2, params sequence present 
						if (!tag.getField(0).getIsConstrained())
						{
							// RC2/CBC/Pad algorithm specifies that initVector is an OCTET STRING 
							
							if ((((TElASN1SimpleTag)tag.getField(0)).getTagId() & 0xFF) != 4)
								return false;
							// The bare form must be an 8-octet OCTET STRING; key bits are then
							// fixed at 32 without consulting the lookup table.
							if ((((TElASN1SimpleTag)tag.getField(0)).getContent() != null ? ((TElASN1SimpleTag)tag.getField(0)).getContent().length : 0) != 8)
								return false;
							aKeyBitsOut[0] = 32;
							aInitVectorOut[0] = (byte[])system.fpc_setlength_dynarr_generic(aInitVectorOut[0], new byte[8], false, true);
							SBUtils.sbMove(((TElASN1SimpleTag)tag.getField(0)).getContent(), 0, aInitVectorOut[0], 0, 8);
						}
						else
						{
							//check sequence 
							if ((tag.getField(0).getTagId() & 0xFF) != 48 || ((TElASN1ConstrainedTag)tag.getField(0)).getCount() != 2 || ((TElASN1ConstrainedTag)tag.getField(0)).getField(0).getIsConstrained() || ((TElASN1ConstrainedTag)tag.getField(0)).getField(1).getIsConstrained())
							{
								return false;
							}
							// The sequence must hold exactly two primitive fields: an INTEGER (tag
							// 2), used as the key-length identifier, then an 8-octet OCTET STRING
							// (tag 4) used as the IV.
							if ((((TElASN1SimpleTag)((TElASN1ConstrainedTag)tag.getField(0)).getField(0)).getTagId() & 0xFF) != 2)
								return false;
							// Key bits are written before the IV checks, so a later false return
							// can leave a nonzero value in aKeyBitsOut.
							aKeyBitsOut[0] = getRC2KeyLengthByIdentifier(((TElASN1SimpleTag)((TElASN1ConstrainedTag)tag.getField(0)).getField(0)).getContent());
							if ((((TElASN1SimpleTag)((TElASN1ConstrainedTag)tag.getField(0)).getField(1)).getTagId() & 0xFF) != 4)
								return false;
							if ((((TElASN1SimpleTag)((TElASN1ConstrainedTag)tag.getField(0)).getField(1)).getContent() != null ? ((TElASN1SimpleTag)((TElASN1ConstrainedTag)tag.getField(0)).getField(1)).getContent().length : 0) != 8)
								return false;
							// Resizes the output to 8 octets before the copy, so sbMove always has
							// room for the whole IV.
							aInitVectorOut[0] = (byte[])system.fpc_setlength_dynarr_generic(aInitVectorOut[0], new byte[8], false, true);
							SBUtils.sbMove(((TElASN1SimpleTag)((TElASN1ConstrainedTag)tag.getField(0)).getField(1)).getContent(), 0, aInitVectorOut[0], 0, 8);
						}
					}
					else
					{
						if (tag.getCount() > 0 && tag.getField(0).checkType((byte)4, false))
						{
							// Here the IV is the tag content itself, not a copy, and any length is
							// accepted; if the first field is not an OCTET STRING the output is
							// left untouched.
							aInitVectorOut[0] = ((TElASN1SimpleTag)tag.getField(0)).getContent();
						}
					}
				}
				else
					return false;
			}
			finally
			{
				// The finally block frees the tag on every exit path, including the early false
				// returns inside the try.
				Object[] objArr = {tag};
				SBUtils.freeAndNil(objArr);
				tag = (TElASN1ConstrainedTag)objArr[0];
			}
		}
		else
			result = false;
		return result;
	}
	
	/**
	 * Only a buffer of exactly one octet equal to 0 or 1 overrides the default; for example {2} or
	 * {1, 0} both return aDefValue.
	 */
	public static final boolean getBoolFromBuffer(final byte[] aBuf, final boolean aDefValue)
	{
		boolean result;

		result = aDefValue;
		if ((aBuf != null ? aBuf.length : 0) == 1)
		{
			if ((aBuf[0] & 0xFF & 0xFF) == SB_BOOL_TRUE)
				result = true;
			else
				if ((aBuf[0] & 0xFF & 0xFF) == SB_BOOL_FALSE)
					result = false;
		}
		return result;
	}
	
	public static final boolean getBoolParameter(final TElCPParameters aParams, final byte[] aOID, final boolean aDefValue)
	{
		boolean result;
		int idx;

		result = aDefValue;
		if (aParams != null)
		{
			// Looks the OID up with indexOf, not the compareContent scan used by
			// cryptoProvGetParamValue.
			idx = aParams.indexOf(aOID);
			if (idx >= 0)
				result = getBoolFromBuffer(aParams.getValue(idx), aDefValue);
		}

		return result;
	}
	
	public static final byte[] getBufferFromBool(final boolean aVal)
	{
		byte[] result;

		if (!aVal)
			result = SBUtils.getByteArrayFromByte(SB_BOOL_FALSE);
		else
			result = SBUtils.getByteArrayFromByte(SB_BOOL_TRUE);
		return result;
	}
	
	public static final byte[] getBufferFromInt64(final long aVal)
	{
		return SBUtils.getBytes64(aVal);
	}
	
	public static final byte[] getBufferFromInteger(final int aVal)
	{
		return SBUtils.getBytes32(aVal);
	}
	
	/**
	 * Builds the value big-endian by placing each low octet in front of the result, then left-pads
	 * with zeros to at least 8 octets. Example: 0x1234 gives 12 34 after the loop, then 00 00 00
	 * 00 00 00 12 34. Zero or a negative value skips the first loop and yields eight zero octets.
	 */
	public static final byte[] getBufferFromPointer(final long aVal)
	{
		byte[] result;
		long tempPtr;
		byte[] tempArr;

		tempPtr = aVal;
		result = SBUtils.emptyArray();
		while (tempPtr > 0)
		{
			tempArr = SBUtils.sbConcatArrays((byte)((int)tempPtr & 0xFF & 0xFF), result);
			byte[][] arr_0 = new byte[1][];
			system.fpc_initialize_array_dynarr(arr_0, 0);
			arr_0[0] = result;
			// Releases the previous buffer once the longer copy has replaced it.
			SBUtils.releaseArray(arr_0);
			result = tempArr;
			tempPtr = tempPtr >>> 8;

		}
		while (((result != null ? result.length : 0) < 8))
		{
			tempArr = SBUtils.sbConcatArrays((byte)0, result);
			byte[][] arr_1 = new byte[1][];
			system.fpc_initialize_array_dynarr(arr_1, 0);
			arr_1[0] = result;
			SBUtils.releaseArray(arr_1);
			result = tempArr;
		}
		return result;
	}
	
	public static final byte[] getBufferTypeParameter(final TElCPParameters aParams, final byte[] aOID, byte[] aDefValue)
	{
		byte[] result;
		int idx;

		result = aDefValue;
		if (aParams != null)
		{
			idx = aParams.indexOf(aOID);
			if (idx >= 0)
				result = SBUtils.cloneArray(aParams.getValue(idx));
		}

		return result;
	}
	
	/**
	 * Any length other than 8 returns the int default, widened to long.
	 */
	public static final long getInt64PropFromBuffer(final byte[] aBuffer, final int aDefValue)
	{
		long result;

		if ((aBuffer != null ? aBuffer.length : 0) != 8)
			result = aDefValue;
		else
			result = SBUtils.getInt64BEFromByteArray(aBuffer, 0);
		return result;
	}
	
	public static final long getInt64PropFromString(final String aValue, final long aDefValue)
	{
		long result;

		// Only a 16-character hex string, decoding to exactly 8 octets, is parsed; any other
		// length returns the default.
		if ((aValue == null ? 0 : aValue.length()) == 16)
			result = getInt64PropFromBuffer(SBEncoding.base16DecodeString(aValue), (int)aDefValue);
		else
			result = aDefValue;
		return result;
	}
	
	public static final int getIntegerPropFromBuffer(final byte[] aBuffer, final int aDefValue)
	{
		int result;

		if ((aBuffer != null ? aBuffer.length : 0) != 4)
			result = aDefValue;
		else
			result = ((int)(aBuffer[0] & 0xFF & 0xFF) << 24) | ((int)(aBuffer[1] & 0xFF & 0xFF) << 16) | ((int)(aBuffer[2] & 0xFF & 0xFF) << 8) | (int)((aBuffer[3] & 0xFF & 0xFF));
		return result;
	}
	
	/**
	 * Treats the last octet as least significant, mirroring getBufferFromPointer: {0x12, 0x34}
	 * gives 0x1234. A null or empty buffer gives 0.
	 */
	public static final long getPointerFromBuffer(final byte[] aBuffer)
	{
		long result;
		int i;

		result = 0;
		for (i = ((aBuffer != null ? aBuffer.length : 0)) - 1; i >= 0; i--)
			result = result | ((long)(aBuffer[i] & 0xFF & 0xFF) << (((((aBuffer != null ? aBuffer.length : 0)) - 1) - i) << 3));
		return result;
	}
	
	/**
	 * With two or more octets only the last one indexes the table; with one octet that octet is
	 * the index; null or empty uses entry 0. Example: {0x00, 0x3A} looks up entry 0x3A.
	 */
	public static final int getRC2KeyLengthByIdentifier(final byte[] aIdentifier)
	{
		int result;
		byte tempResult;

		if ((aIdentifier != null ? aIdentifier.length : 0) > 1)
		{
			// 2+ octets of identifier are present; only the last (least significant) 
			// octet is used for the lookup 
			
			tempResult = RC2Identifiers2KeyLength[aIdentifier[(aIdentifier != null ? aIdentifier.length : 0) - 1] & 0xFF & 0xFF];
		}
		else if ((aIdentifier != null ? aIdentifier.length : 0) == 1)
			tempResult = RC2Identifiers2KeyLength[aIdentifier[0] & 0xFF & 0xFF];
		else
			tempResult = RC2Identifiers2KeyLength[0];
		// Masks the table byte so entries above 127 come back as positive key lengths.
		result = tempResult & 0xFF & 0xFF;
		return result;
	}
	
	/**
	 * Appends each octet from getBufferFromInt64 as two hex digits, giving 16 characters, the
	 * length getInt64PropFromString requires.
	 */
	public static final String getStringFromInt64(final long aValue)
	{
		String result;
		int i;
		byte[] tempArr;

		tempArr = getBufferFromInt64(aValue);
		result = "";
		for (i = 0; i <= (tempArr != null ? tempArr.length : 0) - 1; i++)
		{
			String[] str_0 = new String[1];
			system.fpc_initialize_array_unicodestring(str_0, 0);
			str_0[0] = result;
			system.fpc_unicodestr_concat(str_0, result, SBUtils.intToHex(tempArr[i] & 0xFF & 0xFF, 2));
			result = str_0[0];
		}
		return result;
	}
	
	public static final boolean isAlgorithmIndependentOperation(final int aOperation)
	{
		boolean result;

		// Codes 0, 10 and 12 are disjoint from the key-driven set below; 7 and 11 fall in neither
		// set.
		result = (aOperation == 0) || (aOperation == 10) || (aOperation == 12);
		return result;
	}
	
	public static final boolean isKeyDrivenOperation(final int aOperation)
	{
		boolean result;

		result = (aOperation >= 1 && aOperation <= 6) || (aOperation >= 8 && aOperation <= 9);
		return result;
	}
	
	public static final boolean isSecretKeyOperation(final int aOperationCode)
	{
		boolean result;

		// Every code accepted here (2 to 4 and 9) is also accepted by isKeyDrivenOperation.
		result = (aOperationCode >= 2 && aOperationCode <= 4) || (aOperationCode == 9);
		return result;
	}
	
	/**
	 * Serializes in two passes: the first saveToBuffer call, with an empty buffer, only reports
	 * the needed size; the buffer is then allocated and written, and trimmed to the size the
	 * second call returns. Null params give an empty array.
	 */
	public static final byte[] serializeParams(final TElCPParameters aParams)
	{
		byte[] result;
		int size;
		byte[] buffer;
		TElASN1ConstrainedTag tag;
		byte[][] arr_0 = new byte[1][];
		int[] len_0 = new int[1];
		byte[][] arr_1 = new byte[1][];
		int[] len_1 = new int[1];

		if (aParams == null)
			result = SBUtils.emptyArray();
		else
		{
			size = 0;
			buffer = new byte[0];
			tag = TElASN1ConstrainedTag.createInstance();
			try
			{
				aParams.saveToTag(tag);
				
				// query the required size 
				arr_0[0] = buffer;
				len_0[0] = size;
				tag.saveToBuffer(arr_0, len_0);
				buffer = (byte[])arr_0[0];
				size = len_0[0];
				// allocate memory and serialize tag 
				
				buffer = (byte[])system.fpc_setlength_dynarr_generic(buffer, new byte[size], false, true);
				
				arr_1[0] = buffer;
				len_1[0] = size;
				tag.saveToBuffer(arr_1, len_1);
				buffer = (byte[])arr_1[0];
				size = len_1[0];
				result = (byte[])system.fpc_setlength_dynarr_generic(buffer, new byte[size], false, true);
			}
			finally
			{
				Object[] objArr = {tag};
				SBUtils.freeAndNil(objArr);
				tag = (TElASN1ConstrainedTag)objArr[0];
			}
		}

		return result;
	}
	
	/**
	 * Returns null for an empty array, a zero length, a load failure, a missing or primitive first
	 * field, or a failed loadFromTag.
	 */
	public static final TElCPParameters unserializeParams(final byte[] aBytes, final int aOffset, final int aLength)
	{
		TElCPParameters result;
		TElASN1ConstrainedTag tag;

		result = null;
		if (((aBytes != null ? aBytes.length : 0) == 0) || (aLength == 0))
			return result;

		tag = TElASN1ConstrainedTag.createInstance();
		try
		{
			if (!tag.loadFromBuffer(aBytes, aOffset, aLength))
				return result;

			if ((tag.getCount() <= 0) || !tag.getField(0).getIsConstrained())
				return result;

			try
			{
				result = new TElCPParameters();
				if (!result.loadFromTag((TElASN1ConstrainedTag)tag.getField(0), false))
				{
					Object[] objArr = {result};
					SBUtils.freeAndNil(objArr);
					result = (TElCPParameters)objArr[0];
				}
			}
			catch (Exception e)
			{
				// defaultExceptionHandler decides whether the exception propagates; otherwise the
				// partly built parameters are freed and null is returned.
				if (SBUtils.defaultExceptionHandler(e))
					throw e;
				Object[] objArr = {result};
				SBUtils.freeAndNil(objArr);
				result = (TElCPParameters)objArr[0];
			}

		}
		finally
		{
			// Frees the tag on every path, including the early null returns.
			Object[] objArr = {tag};
			SBUtils.freeAndNil(objArr);
			tag = (TElASN1ConstrainedTag)objArr[0];
		}


		return result;
		
	}
	
}
