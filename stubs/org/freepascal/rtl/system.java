// Replacement for the Free Pascal runtime's system unit: the routines compiled Pascal code calls (1-based strings).
package org.freepascal.rtl;

import java.lang.reflect.Array;
import java.util.EnumSet;

public final class system {
	private system() {
	}

	// dynamic arrays

	public static Object fpc_setlength_dynarr_generic(Object aorg, Object anew, boolean deepcopy, boolean docopy) {
		if (aorg == null)
			return anew;
		int oldLen = Array.getLength(aorg);
		if (oldLen == Array.getLength(anew) && !deepcopy)
			return aorg;
		if (docopy)
			System.arraycopy(aorg, 0, anew, 0, Math.min(oldLen, Array.getLength(anew)));
		return anew;
	}

	public static Object fpc_setlength_dynarr_jrecord(FpcBaseRecordType[] aorg, FpcBaseRecordType[] anew, boolean deepcopy) {
		if (aorg == null)
			return anew;
		if (aorg.length == anew.length && !deepcopy)
			return aorg;
		int n = Math.min(aorg.length, anew.length);
		for (int i = 0; i < n; i++)
			anew[i] = aorg[i] == null ? null : (FpcBaseRecordType) aorg[i].clone();
		return anew;
	}

	public static Object fpc_setlength_dynarr_multidim(Object aorg, Object anew, boolean deepcopy, int ndim, char eletype) {
		if (aorg == null)
			return anew;
		int n = Math.min(Array.getLength(aorg), Array.getLength(anew));
		if (ndim <= 1) {
			System.arraycopy(aorg, 0, anew, 0, n);
			return anew;
		}
		for (int i = 0; i < n; i++) {
			Object src = Array.get(aorg, i);
			Object dst = Array.get(anew, i);
			if (dst == null)
				Array.set(anew, i, src);
			else
				Array.set(anew, i, fpc_setlength_dynarr_multidim(src, dst, deepcopy, ndim - 1, eletype));
		}
		return anew;
	}

	public static void fpc_copy_shallow_array(Object src, Object dst, int srcstart, int count) {
		if (src == null || dst == null)
			return;
		int from = srcstart < 0 ? 0 : srcstart;
		int n = count < 0 ? Math.min(Array.getLength(src) - from, Array.getLength(dst)) : count;
		System.arraycopy(src, from, dst, 0, n);
	}

	public static void fpc_initialize_array_dynarr(Object arr, int start) {
		Class<?> inner = arr.getClass().getComponentType().getComponentType();
		for (int i = start; i < Array.getLength(arr); i++)
			Array.set(arr, i, Array.newInstance(inner, 0));
	}

	public static void fpc_initialize_array_unicodestring(String[] arr, int start) {
		for (int i = start; i < arr.length; i++)
			arr[i] = "";
	}

	public static void fpc_initialize_array_ansistring(AnsistringClass[] arr, int start) {
		for (int i = start; i < arr.length; i++)
			arr[i] = new AnsistringClass(new byte[0], (short) 0);
	}

	public static void fpc_initialize_array_object(Object[] arr, int start, Object init) {
		for (int i = start; i < arr.length; i++)
			arr[i] = init;
	}

	public static void fpc_initialize_array_record(FpcBaseRecordType[] arr, int start, FpcBaseRecordType proto) {
		for (int i = start; i < arr.length; i++)
			arr[i] = (FpcBaseRecordType) proto.clone();
	}

	public static void fpc_initialize_array_procvar(FpcBaseProcVarType[] arr, int start, FpcBaseProcVarType proto) {
		for (int i = start; i < arr.length; i++)
			arr[i] = (FpcBaseProcVarType) proto.clone();
	}

	public static void fillchar(byte[] a, int count, byte v) {
		for (int i = 0; i < count; i++)
			a[i] = v;
	}

	public static void fillchar(int[] a, int count, byte v) {
		int b = v & 0xff;
		for (int i = 0; i < count; i++) {
			int shift = 8 * (i & 3);
			a[i >> 2] = a[i >> 2] & ~(0xff << shift) | b << shift;
		}
	}

	// unicode strings

	private static String str(String s) {
		return s == null ? "" : s;
	}

	public static int fpc_unicodestr_compare_equal(String a, String b) {
		return str(a).equals(str(b)) ? 0 : 1;
	}

	public static int fpc_unicodestr_compare(String a, String b) {
		return str(a).compareTo(str(b));
	}

	public static void fpc_unicodestr_concat(String[] dst, String a, String b) {
		dst[0] = str(a) + str(b);
	}

	public static void fpc_unicodestr_concat_multi(String[] dst, String[] parts) {
		StringBuilder sb = new StringBuilder();
		for (String p : parts)
			sb.append(str(p));
		dst[0] = sb.toString();
	}

	public static String fpc_unicodestr_setchar(String s, int index1, char c) {
		StringBuilder sb = new StringBuilder(str(s));
		sb.setCharAt(index1 - 1, c);
		return sb.toString();
	}

	public static void fpc_unicodestr_setlength(String[] s, int len) {
		String v = str(s[0]);
		if (len <= v.length()) {
			s[0] = v.substring(0, Math.max(len, 0));
		} else {
			StringBuilder sb = new StringBuilder(v);
			sb.setLength(len);
			s[0] = sb.toString();
		}
	}

	public static String fpc_unicodestr_copy(String s, int index1, int count) {
		s = str(s);
		int from = Math.max(index1, 1) - 1;
		if (from >= s.length() || count <= 0)
			return "";
		return s.substring(from, Math.min(s.length(), from + count));
	}

	public static void fpc_unicodestr_to_widechararray(char[] dst, String src) {
		src = str(src);
		int n = Math.min(dst.length, src.length());
		src.getChars(0, n, dst, 0);
		for (int i = n; i < dst.length; i++)
			dst[i] = 0;
	}

	public static String fpc_uchar_to_unicodestr(char c) {
		return String.valueOf(c);
	}

	public static String fpc_char_to_unicodestr(byte c) {
		return String.valueOf((char) (c & 0xff));
	}

	public static byte fpc_uchar_to_char(char c) {
		// Keeps just the low 8 bits of the char, so U+20AC gives 0xAC, where Free Pascal converts
		// the char through the default code page.
		return (byte) c;
	}

	public static char fpc_char_to_uchar(byte c) {
		return (char) (c & 0xff);
	}

	public static int fpc_val_sint_unicodestr(int destSize, String s, int[] code) {
		s = str(s);
		int i = 0;
		while (i < s.length() && s.charAt(i) == ' ')
			i++;
		boolean negative = false;
		if (i < s.length() && (s.charAt(i) == '-' || s.charAt(i) == '+')) {
			negative = s.charAt(i) == '-';
			i++;
		}
		int first = i;
		long value = 0;
		// Only decimal digits are read, so "$1F" stops at once with code 1 and result 0, whereas
		// Free Pascal's Val also reads the $ (hex), % (binary) and & (octal) prefixes.
		for (; i < s.length(); i++) {
			int d = Character.digit(s.charAt(i), 10);
			if (d < 0 || (value = value * 10 + d) > (1L << (8 * destSize - 1)) - (negative ? 0 : 1))
				break;
		}
		code[0] = i < s.length() || i == first ? i + 1 : 0;
		return code[0] == 0 ? (int) (negative ? -value : value) : 0;
	}

	public static char upCase(char c) {
		return c >= 'a' && c <= 'z' ? (char) (c - 32) : c;
	}

	public static int Pos(String sub, String s) {
		// An empty sub gives 1 here, because indexOf finds "" at index 0, whereas Free Pascal's
		// Pos gives 0 for an empty substring.
		return str(s).indexOf(str(sub)) + 1;
	}

	public static void Delete(String[] s, int index1, int count) {
		String v = str(s[0]);
		if (index1 < 1 || index1 > v.length() || count <= 0)
			return;
		s[0] = v.substring(0, index1 - 1) + v.substring(Math.min(v.length(), index1 - 1 + count));
	}

	// ansi and short strings

	private static byte[] bytes(AnsistringClass s) {
		return s == null ? new byte[0] : s.bytes;
	}

	public static String fpc_ansistr_to_unicodestr(AnsistringClass s) {
		// Each byte becomes the char with the same value (Latin-1) whatever code page the string
		// carries, where Free Pascal decodes through that code page.
		byte[] b = bytes(s);
		char[] c = new char[b.length];
		for (int i = 0; i < b.length; i++)
			c[i] = (char) (b[i] & 0xff);
		return new String(c);
	}

	public static AnsistringClass fpc_unicodestr_to_ansistr(String s, short cp) {
		// Only the low byte of each char is kept and cp is merely stored, so "€" (U+20AC) gives
		// byte 0xAC for any cp, where Free Pascal encodes the text into that code page.
		return AnsistringClass.CreateFromLiteralStringBytes(str(s), cp);
	}

	public static AnsistringClass fpc_char_to_ansistr(byte c, short cp) {
		return new AnsistringClass(new byte[]{c}, cp);
	}

	public static void fpc_ansistr_concat(AnsistringClass[] dst, AnsistringClass a, AnsistringClass b, short cp) {
		byte[] x = bytes(a), y = bytes(b);
		byte[] r = new byte[x.length + y.length];
		System.arraycopy(x, 0, r, 0, x.length);
		System.arraycopy(y, 0, r, x.length, y.length);
		dst[0] = new AnsistringClass(r, cp);
	}

	public static void fpc_ansistr_setlength(AnsistringClass[] s, int len, short cp) {
		byte[] r = new byte[Math.max(len, 0)];
		byte[] old = bytes(s[0]);
		System.arraycopy(old, 0, r, 0, Math.min(old.length, r.length));
		s[0] = new AnsistringClass(r, cp);
	}

	public static AnsistringClass fpc_ansistr_setchar(AnsistringClass s, int index1, byte c) {
		byte[] r = bytes(s).clone();
		r[index1 - 1] = c;
		return new AnsistringClass(r, s.codepage);
	}

	public static int fpc_ansistr_compare_equal(AnsistringClass a, AnsistringClass b) {
		return java.util.Arrays.equals(bytes(a), bytes(b)) ? 0 : 1;
	}

	public static ShortstringClass fpc_char_to_shortstr(byte c) {
		return new ShortstringClass(new byte[]{c}, 255);
	}

	public static AnsistringClass fpc_shortstr_to_ansistr(ShortstringClass s, short cp) {
		return new AnsistringClass(s.bytes.clone(), cp);
	}

	public static void fpc_shortstr_concat(ShortstringClass dst, int maxLen, ShortstringClass a, ShortstringClass b) {
		int n = Math.min(Math.min(maxLen, dst.maxLen), a.bytes.length + b.bytes.length);
		byte[] r = new byte[n];
		System.arraycopy(a.bytes, 0, r, 0, Math.min(n, a.bytes.length));
		if (n > a.bytes.length)
			System.arraycopy(b.bytes, 0, r, a.bytes.length, n - a.bytes.length);
		dst.bytes = r;
	}

	// typed constants: each char of the data carries 16 bits, most significant first

	private static long bits(String data, int bitOffset, int bitCount) {
		long v = 0;
		for (int i = 0; i < bitCount; i++) {
			int bit = bitOffset + i;
			int ch = bit >> 4;
			int b = ch < data.length() ? data.charAt(ch) >>> (15 - (bit & 15)) & 1 : 0;
			v = v << 1 | b;
		}
		return v;
	}

	public static void fpc_tcon_byte_array_from_string(String data, byte[] a, int start, int count) {
		for (int i = 0; i < count && i * 8 < data.length() * 16; i++)
			a[start + i] = (byte) bits(data, i * 8, 8);
	}

	public static void fpc_tcon_shortint_array_from_string(String data, byte[] a, int start, int count) {
		fpc_tcon_byte_array_from_string(data, a, start, count);
	}

	public static void fpc_tcon_longint_array_from_string(String data, int[] a, int start, int count) {
		for (int i = 0; i < count && i * 32 < data.length() * 16; i++)
			a[start + i] = (int) bits(data, i * 32, 32);
	}

	public static void fpc_tcon_cardinal_array_from_string(String data, int[] a, int start, int count) {
		fpc_tcon_longint_array_from_string(data, a, start, count);
	}

	public static void fpc_tcon_int64_array_from_string(String data, long[] a, int start, int count) {
		for (int i = 0; i < count && i * 64 < data.length() * 16; i++)
			a[start + i] = bits(data, i * 64, 64);
	}

	public static void fpc_tcon_qword_array_from_string(String data, long[] a, int start, int count) {
		fpc_tcon_int64_array_from_string(data, a, start, count);
	}

	// sets: element i is bit (0x8000 >>> (i & 15)) of char i >> 4

	public static FpcBitSet fpc_bitset_from_string(String data) {
		FpcBitSet set = new FpcBitSet();
		for (int i = 0; i < data.length() * 16; i++)
			if ((data.charAt(i >> 4) & 0x8000 >>> (i & 15)) != 0)
				set.set(i);
		return set;
	}

	public static void fpc_bitset_copy(FpcBitSet src, FpcBitSet dst) {
		dst.clear();
		dst.or(src);
	}

	public static <E extends Enum<E>> EnumSet<E> fpc_enumset_from_string(E firstElem, String data) {
		EnumSet<E> set = EnumSet.noneOf(firstElem.getDeclaringClass());
		E[] all = firstElem.getDeclaringClass().getEnumConstants();
		for (int i = 0; i < data.length() * 16; i++)
			if ((data.charAt(i >> 4) & 0x8000 >>> (i & 15)) != 0 && firstElem.ordinal() + i < all.length)
				set.add(all[firstElem.ordinal() + i]);
		return set;
	}

	public static <E extends Enum<E>> void fpc_enumset_copy(EnumSet<E> src, EnumSet<E> dst) {
		dst.clear();
		dst.addAll(src);
	}

	// numbers

	public static long fpc_round_real(double d) {
		return (long) Math.rint(d);
	}

	public static double fpc_sqrt_real(double d) {
		return Math.sqrt(d);
	}

	public static double fpc_abs_real(double d) {
		return Math.abs(d);
	}

	public static long fpc_div_qword(long n, long z) {
		return Long.divideUnsigned(z, n);
	}

	public static long fpc_mod_qword(long n, long z) {
		return Long.remainderUnsigned(z, n);
	}
}
