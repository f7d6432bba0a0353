package ObnoRix.Base;
import org.freepascal.rtl.system;

public final class SBUtils {

  /**
   * Shared by every release method in the class. While false, the primitive overloads leave the
   * caller holding the same array after release, zeroed only if eraseData was set. While true,
   * they hand back a new empty array instead.
   */
  public static boolean NullizeArraysOnRelease;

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

}
