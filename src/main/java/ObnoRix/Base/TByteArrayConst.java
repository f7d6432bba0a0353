/*
 * Holds a mutable byte array in Data and reads or writes each element as a byte, char or AnsiChar.
 * The static assign overloads build new instances from strings, single values or raw arrays. The
 * plus overloads first turn any operand that is not an instance into one through assign, then
 * delegate to the two-instance plus. Results are passed back by fpcDeepCopy into a fresh instance.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

public final class TByteArrayConst extends FpcBaseRecordType {
	static {
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper() {
	}

	public byte[] Data;

	/**
	 * Copies only the array reference, so afterwards source and destination share one Data array
	 * and element writes through either are seen by both.
	 */
	public final void fpcDeepCopy(FpcBaseRecordType __dest__) {
		TByteArrayConst _dest_ = (TByteArrayConst) (__dest__);
		_dest_.Data = this.Data;
	}

	public final void fpcInitializeRec() {
		// Starts with a zero-length array rather than null, although length() and plus also count
		// a null Data as zero bytes.
		Data = new byte[0];
	}

	public final byte get_Byte(int Index) {
		return (byte) (Data[Index]);
	}

	public final byte getBytes(int Index) {
		return get_Byte(Index);
	}

	public final void set_Byte(int Index, byte Value) {
		Data[Index] = (byte) (Value);
	}

	public final void setBytes(int Index, byte Value) {
		set_Byte(Index, Value);
	}

	public final char get_Char(int Index) {
		// Masking gives 0..255, so the byte -23 reads back as char 0xE9 rather than 0xFFE9.
		return (char) (Data[Index] & 0xff);
	}

	public final char getChars(int Index) {
		return get_Char(Index);
	}

	public final void set_Char(int Index, char Value) {
		// Only the low eight bits of the char are kept, so 0x20AC is stored as 0xAC.
		Data[Index] = (byte) (Value);
	}

	public final void setChars(int Index, char Value) {
		set_Char(Index, Value);
	}

	public final byte get_AnsiChar(int Index) {
		return (byte) (Data[Index]);
	}

	public final byte getAnsiChars(int Index) {
		return get_AnsiChar(Index);
	}

	public final void set_AnsiChar(int Index, byte Value) {
		Data[Index] = (byte) (Value);
	}

	public final void setAnsiChars(int Index, byte Value) {
		set_AnsiChar(Index, Value);
	}

	public static TByteArrayConst assign(String val) {
		TByteArrayConst tmpVal = new TByteArrayConst();
		int n = (val == null) ? 0 : val.length();
		if (n <= 0) {
			tmpVal.Data = new byte[0];
			return tmpVal;
		} else {
			tmpVal.Data = new byte[(val == null) ? 0 : val.length()];
			// Each char is cut to its low byte, giving one byte per char; the text survives a
			// round trip only when every char is at most 0xFF.
			for (int i = (val == null) ? 0 : val.length(); i > 0; i--)
				tmpVal.Data[i - 1] = (byte) ((val).charAt(i - 1) & 0xff);
			return tmpVal;
		}
	}

	public static TByteArrayConst assign(byte val) {
		TByteArrayConst tmpVal = new TByteArrayConst();
		tmpVal.Data = new byte[1];
		tmpVal.Data[0] = (byte) val;
		return tmpVal;
	}

	public static TByteArrayConst assign(char val) {
		TByteArrayConst tmpVal = new TByteArrayConst();
		tmpVal.Data = new byte[1];
		tmpVal.Data[0] = (byte) (val);
		return tmpVal;
	}

	public static TByteArrayConst assign(byte val[]) {
		TByteArrayConst tmpVal = new TByteArrayConst();
		tmpVal.Data = SBUtils.cloneArray(val);
		return tmpVal;
	}

	public final int length() {
		return (Data != null) ? Data.length : 0;
	}

	/**
	 * A length of zero gives SBUtils.emptyArray(), and any other length gives SBUtils.cloneArray
	 * of Data; a null val fails at the fpcDeepCopy call.
	 */
	public static byte[] assign(TByteArrayConst val) {
		TByteArrayConst tmpVal = new TByteArrayConst();
		val.fpcDeepCopy(tmpVal);
		return (tmpVal.length() == 0) ? SBUtils.emptyArray() : SBUtils.cloneArray(tmpVal.Data);
	}

	public static String assign_2(TByteArrayConst val) {
		TByteArrayConst tmpVal = new TByteArrayConst();
		val.fpcDeepCopy(tmpVal);
		char buf[] = SBUtils.byteArrayToCharArray(tmpVal.Data);
		return new String(buf);
	}

	public static TByteArrayConst plus(TByteArrayConst self, String right) {
		TByteArrayConst tempResult = new TByteArrayConst();
		TByteArrayConst tmpVal = new TByteArrayConst();
		assign(right).fpcDeepCopy(tmpVal);
		plus(self, tmpVal).fpcDeepCopy(tempResult);
		return tempResult;
	}

	public static TByteArrayConst plus(String left, TByteArrayConst self) {
		TByteArrayConst tempResult = new TByteArrayConst();
		TByteArrayConst tmpVal = new TByteArrayConst();
		assign(left).fpcDeepCopy(tmpVal);
		plus(tmpVal, self).fpcDeepCopy(tempResult);
		return tempResult;
	}

	public static TByteArrayConst plus(TByteArrayConst self, byte right) {
		TByteArrayConst tempResult = new TByteArrayConst();
		int b = (int) right;
		int oldLen = self.length();
		tempResult.Data = new byte[oldLen + 1];
		// The existing bytes are copied and the new one goes at index oldLen, so [1, 2] plus 3
		// gives [1, 2, 3]; a null Data counts as length zero.
		for (int i = oldLen - 1; i >= 0; i--) {
			tempResult.Data[i] = self.Data[i];
		}
		tempResult.Data[oldLen] = (byte) b;
		return tempResult;
	}

	public static TByteArrayConst plus(TByteArrayConst self, byte right[]) {
		TByteArrayConst tempResult = new TByteArrayConst();
		TByteArrayConst tmpVal = new TByteArrayConst();
		assign(right).fpcDeepCopy(tmpVal);
		plus(self, tmpVal).fpcDeepCopy(tempResult);
		return tempResult;
	}

	public static TByteArrayConst plus(byte left[], TByteArrayConst self) {
		TByteArrayConst tempResult = new TByteArrayConst();
		TByteArrayConst tmpVal = new TByteArrayConst();
		assign(left).fpcDeepCopy(tmpVal);
		plus(tmpVal, self).fpcDeepCopy(tempResult);
		return tempResult;
	}

	public static TByteArrayConst plus(TByteArrayConst a, TByteArrayConst b) {
		TByteArrayConst temp = new TByteArrayConst();
		temp.Data = SBUtils.emptyArray();
		int len1 = 0;
		if (a.Data != null)
			len1 = a.Data.length;
		int len2 = 0;
		if (b.Data != null)
			len2 = b.Data.length;
		// If both sides are empty, the result keeps SBUtils.emptyArray(). Otherwise a's bytes fill
		// the front and b's follow at offset len1, so [1] plus [2, 3] gives [1, 2, 3].
		if (len1 > 0 || len2 > 0) {
			temp.Data = new byte[len1 + len2];
			if (len1 > 0)
				for (int i = 0; i < len1; i++)
					temp.Data[i] = a.Data[i];
			if (len2 > 0)
				for (int i = 0; i < len2; i++)
					temp.Data[len1 + i] = b.Data[i];
		}
		return temp;
	}
}
