package ObnoRix.Base;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import org.freepascal.rtl.system;

public final class SBUtils {
	/**
	 * This is a global switch. When set, the release methods replace a non-empty array with a new
	 * empty one, never with null.
	 */
	public static boolean NullizeArraysOnRelease;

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
}
