package ObnoRix.Base;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.system;

/**
 * Static helpers that copy between byte, int, long, char, string and row-of-bytes buffers and
 * release byte-array holders. The copy helpers throw EElOutOfBoundsError only for a null or empty
 * source or destination.
 */
public final class SBUtils {
    /**
     * Starts false, so releaseArray leaves arrays in place until something sets this. It is static
     * and shared by every caller.
     */
    public static boolean NullizeArraysOnRelease;

    public static final void sbMove(byte[] Src, int SrcIndex, char[] Dest, int DestIndex, int Count) {
        if (0 != Count) {
            // A Count of 0 returns before any check, even when both arrays are null. Only a null
            // or empty array is rejected here; other out-of-range indices fail later with the
            // JVM's own index exception. Example: Src null, SrcIndex 0, Count 4 gives "Range [0,
            // 3] is out of array bounds [0, -1]".
            if ((0 == ((Src == null) ? 0 : Src.length))) {
                throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", SrcIndex, ((SrcIndex + Count) - 1), (((Src == null) ? 0 : Src.length) - 1));
            }
            if ((0 == ((Dest == null) ? 0 : Dest.length))) {
                throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", DestIndex, ((DestIndex + Count) - 1), (((Dest == null) ? 0 : Dest.length) - 1));
            }
            {
                for (int I = 0; I <= (Count - 1); I++) {
                    // Count counts source bytes. Each byte is handed to setByteInWCharArr at
                    // position DestIndex + I.
                    setByteInWCharArr(Dest, (DestIndex + I), (byte) (((byte) Src[SrcIndex + I])));
                }
            }
        }
    }

    public static final void releaseArray(byte[][] Arr, int Cnt) {
        // A null or empty array is left as it is. Only the reference in Arr[0] changes; the old
        // array's bytes are not overwritten, so other references to it keep its contents. Arr
        // itself must not be null.
        if ((0 != ((Arr[0] == null) ? 0 : Arr[0].length))) {
            if (NullizeArraysOnRelease) {
                Arr[0] = new byte[0];
            }
        }
    }

    public static final void sbMove(byte[] Src, int SrcIndex, long[] Dest, int DestIndex, int Count) {
        if (0 != Count) {
            if ((0 == ((Src == null) ? 0 : Src.length))) {
                throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", SrcIndex, ((SrcIndex + Count) - 1), (((Src == null) ? 0 : Src.length) - 1));
            }
            if ((0 == ((Dest == null) ? 0 : Dest.length))) {
                throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", DestIndex, ((DestIndex + Count) - 1), (((Dest == null) ? 0 : Dest.length) - 1));
            }
            {
                for (int I = 0; I <= (Count - 1); I++) {
                    setByteInInt64Arr(Dest, (DestIndex + I), (byte) (((byte) Src[SrcIndex + I])));
                }
            }
        }
    }

    /**
     * Each BufN is a one-element holder. They are processed in order from Buf1 on, so an exception
     * part way through leaves the later holders unchanged.
     */
    public static final void releaseArrays(byte[][] Buf1, byte[][] Buf2, byte[][] Buf3, byte[][] Buf4, byte[][] Buf5, byte[][] Buf6, byte[][] Buf7, byte[][] Buf8, byte[][] Buf9) {
        byte[][] stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        // The value goes into a fresh holder, is released, and is written back, so whatever the
        // release leaves in the holder reaches the caller's BufN.
        stackVar0[0] = Buf1[0];
        releaseArray(stackVar0);
        Buf1[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf2[0];
        releaseArray(stackVar0);
        Buf2[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf3[0];
        releaseArray(stackVar0);
        Buf3[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf4[0];
        releaseArray(stackVar0);
        Buf4[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf5[0];
        releaseArray(stackVar0);
        Buf5[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf6[0];
        releaseArray(stackVar0);
        Buf6[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf7[0];
        releaseArray(stackVar0);
        Buf7[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf8[0];
        releaseArray(stackVar0);
        Buf8[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf9[0];
        releaseArray(stackVar0);
        Buf9[0] = stackVar0[0];
    }

    public static final void sbMove(byte[] Src, int SrcIndex, byte[] Dest, int DestIndex, int Count, boolean ByAscendingOrder) {
        if (0 != Count) {
            if ((0 == ((Src == null) ? 0 : Src.length))) {
                throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", SrcIndex, ((SrcIndex + Count) - 1), (((Src == null) ? 0 : Src.length) - 1));
            }
            if ((0 == ((Dest == null) ? 0 : Dest.length))) {
                throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", DestIndex, ((DestIndex + Count) - 1), (((Dest == null) ? 0 : Dest.length) - 1));
            }
            // System.arraycopy copies correctly even when Src and Dest are the same array with
            // overlapping ranges, so no direction has to be chosen here.
            System.arraycopy(Src, SrcIndex, Dest, DestIndex, Count);
        }
    }

    /**
     * Like the nine-buffer overload, but SafeRelease is passed on to every releaseArray call.
     */
    public static final void releaseArrays(byte[][] Buf1, byte[][] Buf2, byte[][] Buf3, byte[][] Buf4, byte[][] Buf5, byte[][] Buf6, byte[][] Buf7, byte[][] Buf8, byte[][] Buf9, boolean SafeRelease) {
        byte[][] stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf1[0];
        releaseArray(stackVar0, SafeRelease);
        Buf1[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf2[0];
        releaseArray(stackVar0, SafeRelease);
        Buf2[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf3[0];
        releaseArray(stackVar0, SafeRelease);
        Buf3[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf4[0];
        releaseArray(stackVar0, SafeRelease);
        Buf4[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf5[0];
        releaseArray(stackVar0, SafeRelease);
        Buf5[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf6[0];
        releaseArray(stackVar0, SafeRelease);
        Buf6[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf7[0];
        releaseArray(stackVar0, SafeRelease);
        Buf7[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf8[0];
        releaseArray(stackVar0, SafeRelease);
        Buf8[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf9[0];
        releaseArray(stackVar0, SafeRelease);
        Buf9[0] = stackVar0[0];
    }

    public static final void sbMove(int[] Src, int SrcIndex, byte[] Dest, int DestIndex, int Count) {
        if (0 != Count) {
            if ((0 == ((Src == null) ? 0 : Src.length))) {
                throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", SrcIndex, ((SrcIndex + Count) - 1), (((Src == null) ? 0 : Src.length) - 1));
            }
            if ((0 == ((Dest == null) ? 0 : Dest.length))) {
                throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", DestIndex, ((DestIndex + Count) - 1), (((Dest == null) ? 0 : Dest.length) - 1));
            }
            {
                for (int I = 0; I <= (Count - 1); I++) {
                    // SrcIndex goes to getByteFromUInt32Arr unshifted, so here it is a byte
                    // position. The int[] to byte[][] overload instead multiplies its SrcIndex by
                    // 4.
                    Dest[DestIndex + I] = (byte) (((byte) getByteFromUInt32Arr(Src, SrcIndex + I)));
                }
            }
        }
    }

    public static final void sbMove(AnsistringClass Src, int SrcIndex, AnsistringClass[] Dest, int DestIndex, int Count) {
        if (0 != Count) {
            if ((0 == ((Src == null) ? 0 : Src.length()))) {
                throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", SrcIndex, ((SrcIndex + Count) - 1), (((Src == null) ? 0 : Src.length()) - 1));
            }
            if ((0 == ((Dest[0] == null) ? 0 : Dest[0].length()))) {
                throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", DestIndex, ((DestIndex + Count) - 1), (((Dest[0] == null) ? 0 : Dest[0].length()) - 1));
            }
            // The strings' contents are compared, not their references. Strings with different
            // contents cannot be the same object, so a plain forward copy cannot read a character
            // it has already written.
            if ((0 != system.fpc_ansistr_compare_equal(Src, Dest[0]))) {
                for (int I = 0; I <= (Count - 1); I++) {
                    Dest[0] = system.fpc_ansistr_setchar(Dest[0], (DestIndex + I), (byte) (((byte) Src.charAt(SrcIndex + I - 1))));
                }
            } else {
                // Same string with overlapping ranges: copy from the end
                if (((DestIndex < SrcIndex) || (DestIndex > (SrcIndex + Count)))) {
                    // Forward order is kept when the destination starts before the source or past
                    // its end. Otherwise the copy runs from the last character down.
                    for (int I = 0; I <= (Count - 1); I++) {
                        Dest[0] = system.fpc_ansistr_setchar(Dest[0], (DestIndex + I), (byte) (((byte) Src.charAt(SrcIndex + I - 1))));
                    }
                } else {
                    // Going from the end down writes each destination position only after the
                    // source position it shares has been read.
                    for (int I = (Count - 1); I >= 0; --I) {
                        Dest[0] = system.fpc_ansistr_setchar(Dest[0], (DestIndex + I), (byte) (((byte) Src.charAt(SrcIndex + I - 1))));
                    }
                }
            }
        }
    }

    /**
     * Ten-buffer form. Each BufN is a one-element holder, released in order and written back.
     */
    public static final void releaseArrays(byte[][] Buf1, byte[][] Buf2, byte[][] Buf3, byte[][] Buf4, byte[][] Buf5, byte[][] Buf6, byte[][] Buf7, byte[][] Buf8, byte[][] Buf9, byte[][] Buf10) {
        byte[][] stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf1[0];
        releaseArray(stackVar0);
        Buf1[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf2[0];
        releaseArray(stackVar0);
        Buf2[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf3[0];
        releaseArray(stackVar0);
        Buf3[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf4[0];
        releaseArray(stackVar0);
        Buf4[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf5[0];
        releaseArray(stackVar0);
        Buf5[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf6[0];
        releaseArray(stackVar0);
        Buf6[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf7[0];
        releaseArray(stackVar0);
        Buf7[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf8[0];
        releaseArray(stackVar0);
        Buf8[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf9[0];
        releaseArray(stackVar0);
        Buf9[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf10[0];
        releaseArray(stackVar0);
        Buf10[0] = stackVar0[0];
    }

    public static final void sbMove(String Src, int SrcIndex, String[] Dest, int DestIndex, int Count) {
        if (0 != Count) {
            if ((0 == (((Src == null) ? 0 : Src.length())))) {
                throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", SrcIndex, ((SrcIndex + Count) - 1), (((Src == null) ? 0 : Src.length()) - 1));
            }
            if ((0 == ((Dest[0] == null) ? 0 : Dest[0].length()))) {
                throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", DestIndex, ((DestIndex + Count) - 1), (((Dest[0] == null) ? 0 : Dest[0].length()) - 1));
            }
            if ((0 != system.fpc_unicodestr_compare_equal(Src, Dest[0]))) {
                for (int I = 0; I <= (Count - 1); I++) {
                    // SrcIndex is 1-based: SrcIndex 1 reads charAt(0). Dest[0] is reassigned on
                    // every step because each set returns a new string, and the caller sees the
                    // result through the holder.
                    Dest[0] = system.fpc_unicodestr_setchar(Dest[0], (DestIndex + I), (char) ((char) Src.charAt(SrcIndex + I - 1)));
                }
            } else {
                // Same string with overlapping ranges: copy from the end
                if (((DestIndex < SrcIndex) || (DestIndex > (SrcIndex + Count)))) {
                    // Forward order is kept when the destination starts before the source or past
                    // its end. Otherwise the copy runs from the last character down.
                    for (int I = 0; I <= (Count - 1); I++) {
                        Dest[0] = system.fpc_unicodestr_setchar(Dest[0], (DestIndex + I), (char) ((char) Src.charAt(SrcIndex + I - 1)));
                    }
                } else {
                    for (int I = (Count - 1); I >= 0; --I) {
                        Dest[0] = system.fpc_unicodestr_setchar(Dest[0], (DestIndex + I), (char) ((char) Src.charAt(SrcIndex + I - 1)));
                    }
                }
            }
        }
    }

    /**
     * Ten-buffer form that passes SafeRelease on to every releaseArray call.
     */
    public static final void releaseArrays(byte[][] Buf1, byte[][] Buf2, byte[][] Buf3, byte[][] Buf4, byte[][] Buf5, byte[][] Buf6, byte[][] Buf7, byte[][] Buf8, byte[][] Buf9, byte[][] Buf10, boolean SafeRelease) {
        byte[][] stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf1[0];
        releaseArray(stackVar0, SafeRelease);
        Buf1[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf2[0];
        releaseArray(stackVar0, SafeRelease);
        Buf2[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf3[0];
        releaseArray(stackVar0, SafeRelease);
        Buf3[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf4[0];
        releaseArray(stackVar0, SafeRelease);
        Buf4[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf5[0];
        releaseArray(stackVar0, SafeRelease);
        Buf5[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf6[0];
        releaseArray(stackVar0, SafeRelease);
        Buf6[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf7[0];
        releaseArray(stackVar0, SafeRelease);
        Buf7[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf8[0];
        releaseArray(stackVar0, SafeRelease);
        Buf8[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf9[0];
        releaseArray(stackVar0, SafeRelease);
        Buf9[0] = stackVar0[0];
        stackVar0 = new byte[1][];
        system.fpc_initialize_array_dynarr(stackVar0, 0);
        stackVar0[0] = Buf10[0];
        releaseArray(stackVar0, SafeRelease);
        Buf10[0] = stackVar0[0];
    }

    public static final void sbMove(AnsistringClass Src, int SrcIndex, byte[] Dest, int DestIndex, int Count) {
        if (0 != Count) {
            if ((0 == ((Src == null) ? 0 : Src.length()))) {
                throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", SrcIndex, ((SrcIndex + Count) - 1), (((Src == null) ? 0 : Src.length()) - 1));
            }
            if ((0 == ((Dest == null) ? 0 : Dest.length))) {
                throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", DestIndex, ((DestIndex + Count) - 1), (((Dest == null) ? 0 : Dest.length) - 1));
            }
            {
                for (int I = 0; I <= (Count - 1); I++) {
                    // The byte cast keeps only the low 8 bits of each character.
                    Dest[DestIndex + I] = (byte) (((byte) Src.charAt(SrcIndex + I - 1)));
                }
            }
        }
    }

    public static final void sbMove(byte[] Src, int SrcIndex, AnsistringClass[] Dest, int DestIndex, int Count) {
        if (0 != Count) {
            if ((0 == ((Src == null) ? 0 : Src.length))) {
                throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", SrcIndex, ((SrcIndex + Count) - 1), (((Src == null) ? 0 : Src.length) - 1));
            }
            if ((0 == ((Dest[0] == null) ? 0 : Dest[0].length()))) {
                throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", DestIndex, ((DestIndex + Count) - 1), (((Dest[0] == null) ? 0 : Dest[0].length()) - 1));
            }
            {
                for (int I = 0; I <= (Count - 1); I++) {
                    // Dest is a one-element holder. Its string is replaced on each step, and the
                    // caller reads the final value from Dest[0].
                    Dest[0] = system.fpc_ansistr_setchar(Dest[0], (DestIndex + I), (byte) (((byte) Src[SrcIndex + I])));
                }
            }
        }
    }

    public static final void sbMove(int[] Src, int SrcIndex, byte[][] Dest, int DestIndex, int Count) {
        if (0 != Count) {
            if ((0 == ((Src == null) ? 0 : Src.length))) {
                throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", SrcIndex, ((SrcIndex + Count) - 1), (((Src == null) ? 0 : Src.length) - 1));
            }
            if ((0 == ((Dest == null) ? 0 : Dest.length))) {
                throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", DestIndex, ((DestIndex + Count) - 1), (((Dest == null) ? 0 : Dest.length) - 1));
            }
            // Dest is addressed as one flat byte sequence split into rows of ItemSize bytes
            int ItemSize = ((Dest[0] == null) ? 0 : Dest[0].length);
            // Count counts bytes, not ints.
            for (int I = 0; I <= (Count - 1); I++) {
                // Example with ItemSize 16 and DestIndex + I = 37: the byte goes to row 2, column
                // 5. SrcIndex counts ints, so the shift by 2 turns it into a byte offset (SrcIndex
                // 2 starts at byte 8). If Dest[0] is empty, ItemSize is 0 and the division throws
                // ArithmeticException. Every row must be at least as long as Dest[0].
                Dest[(DestIndex + I) / ItemSize][(DestIndex + I) % ItemSize] = (byte) (((byte) getByte(Src, (SrcIndex << 2) + I)));
            }
        }
    }

    public static final void sbMove(byte[][] Src, int SrcIndex, int[] Dest, int DestIndex, int Count) {
        if (0 != Count) {
            if ((0 == ((Src == null) ? 0 : Src.length))) {
                throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", SrcIndex, ((SrcIndex + Count) - 1), (((Src == null) ? 0 : Src.length) - 1));
            }
            if ((0 == ((Dest == null) ? 0 : Dest.length))) {
                throw new EElOutOfBoundsError(0, "Range [%d, %d] is out of array bounds [0, %d]", DestIndex, ((DestIndex + Count) - 1), (((Dest == null) ? 0 : Dest.length) - 1));
            }
            // Src is addressed as one flat byte sequence split into rows of ItemSize bytes
            int ItemSize = ((Src[0] == null) ? 0 : Src[0].length);
            for (int I = 0; I <= (Count - 1); I++) {
                // Mirror of the int-to-rows overload. Rows are split by the length of Src[0], and
                // DestIndex counts ints, so the shift by 2 makes it a byte offset (DestIndex 3
                // starts at byte 12). If Src[0] is empty, ItemSize is 0 and the division throws
                // ArithmeticException.
                setByte(Dest, (DestIndex << 2) + I, (byte) (((byte) Src[(SrcIndex + I) / ItemSize][(SrcIndex + I) % ItemSize])));
            }
        }
    }

    /**
     * The unchecked cast lets any Throwable, checked ones included, escape without a throws
     * clause. It never returns. The RuntimeException return type lets callers write "throw
     * rethrow$(e)" so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable TObj) throws T {
        throw (T) TObj;
    }

}
