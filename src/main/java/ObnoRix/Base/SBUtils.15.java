package ObnoRix.Base;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.system;

public final class SBUtils {
    /**
     * When set, releasing a non-empty array puts a new empty array in the caller's slot. When
     * clear, the slot keeps the original array, wiped if a wipe was requested.
     */
    public static boolean NullizeArraysOnRelease;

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
}
