/*
 * Implements Unicode normalization (NFC, NFD, NFKC, NFKD) over UTF-16 Java strings, plus filters
 * that strip bidirectional controls and prohibited code points. Decomposition expands each code
 * point through per-plane property tables or Hangul arithmetic, then reorders combining marks by
 * class. Composition walks that result again and merges starters with following characters through
 * the composition table or Hangul arithmetic. getCharCode and getCharValue read and write code
 * points, and unicodeValue, hexToInt and convertHexDigit turn table strings of hex codes into
 * text. Strings are indexed from 1 through SBStrUtils helpers, so loops read charAt(i - 1), and
 * the static tables are filled when the class loads.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public final class SBChSUnicode
{

	/**
	 * Holds 0xAC00 in a short, which wraps to -21504; the methods below use the literal 44032 for
	 * the first Hangul syllable instead.
	 */
	public final static short HANGUL_SBASE = /*$AC00*/-21504;
	public final static short HANGUL_L_START = /*$1100*/4352;
	public final static short HANGUL_V_START = /*$1160*/4448;
	public final static short HANGUL_T_START = /*$11A8*/4520;
	public final static short HANGUL_L_END = /*$115A*/4442;
	public final static short HANGUL_V_END = /*$11A3*/4515;
	public final static short HANGUL_T_END = /*$11FA*/4602;
	public final static short HANGUL_LBASE = /*$1100*/4352;
	public final static short HANGUL_VBASE = /*$1161*/4449;
	public final static short HANGUL_TBASE = /*$11A7*/4519;
	public final static short HANGUL_S_START = /*$AC00*/-21504;
	public final static short HANGUL_S_END = /*$D7A4*/-10332;
	public final static short HANGUL_L_FILLER = /*$115F*/4447;
	/**
	 * Per leading consonant: 21 vowels times 28 trailing values gives 588 syllables.
	 */
	public final static short HANGUL_NCOUNT = 588;
	public final static byte HANGUL_LCOUNT = 19;
	public final static byte HANGUL_VCOUNT = 21;
	public final static byte HANGUL_TCOUNT = 28;
	/**
	 * 19 leading consonants times 588 gives 11172 precomposed syllables.
	 */
	public final static short HANGUL_SCOUNT = 11172;

	/**
	 * Maps one ASCII hex digit to 0..15; for example 'c' (99) minus 87 gives 12. The comparisons
	 * use the signed byte, so any byte above 127 is negative and falls through to the error.
	 */
	public final static byte convertHexDigit(byte c)
	{
		byte result = 0;
		int i = (c & 0xff);

		if ((((byte)(c)) >= 48) && (((byte)(c)) <= 57))
		{
			i -= 48;
		}
		else
		{
			if ((((byte)(c)) >= 65) && (((byte)(c)) <= 70))
			{
				i -= 55;
			}
			else
			{
				if ((((byte)(c)) >= 97) && (((byte)(c)) <= 102))
				{
					i -= 87;
				}
				else
				{
					// Any other byte, including a space, aborts the whole parse with
					// EElCharsetError.
					throw new EElCharsetError(145409, SNonHexChars);
				}
			}
		}
		result = (byte)(i & 0xff);
		return result;
	}

	private static void finalizeImplicit()
	{
		;
	}

	static final String SNonHexChars = "String contains non-hexadecimal characters";
	static final String SInvalidChar = "Invalid code sequence";
	/**
	 * Sixteen descriptions of compatibility formats, indexed 0 to 15 as marked.
	 */
	public static String[] CompatFormat = new String[]
	{
		// 0
		"A font variant (e.g. a blackletter form).",
		// 1
		"A no-break version of a space or hyphen.",
		// 2
		"An initial presentation form (Arabic).",
		// 3
		"A medial presentation form (Arabic).",
		// 4
		"A final presentation form (Arabic).",
		// 5
		"An isolated presentation form (Arabic).",
		// 6
		"An encircled form.",
		// 7
		"A superscript form.",
		// 8
		"A subscript form.",
		// 9
		"A vertical layout presentation form.",
		// 10
		"A wide (or zenkaku) compatibility character.",
		// 11
		"A narrow (or hankaku) compatibility character.",
		// 12
		"A small variant form (CNS compatibility).",
		// 13
		"A CJK squared font variant.",
		// 14
		"A vulgar fraction form.",
		// 15
		"Otherwise unspecified compatibility character."
	};
	public final static short UnassignedCodesCount = 396;
	/**
	 * Begin and End arrays are parallel: index k pairs the inclusive range Begin[k]..End[k], and
	 * checkProhibit scans indexes 0 to 395.
	 */
	public static int[] UnassignedCodesBegin = new int[UnassignedCodesCount];
	public static int[] UnassignedCodesEnd = new int[UnassignedCodesCount];
	public static int[] DeprecatedCodesBegin = new int[4]; // Deprecated
	public static int[] DeprecatedCodesEnd = new int[4]; // Deprecated
	public final static byte DeprecatedCodesCount = 4; // Deprecated
	public static int[] PrivateCodesBegin = new int[3]; // Private Use Area
	public static int[] PrivateCodesEnd = new int[3]; // Private Use Area
	public final static byte PrivateCodesCount = 3; // Private Use Area
	public static int[] NonCharacterCodesBegin = new int[18]; // Non-Characters
	public static int[] NonCharacterCodesEnd = new int[18]; // Non-Characters
	public final static byte NonCharacterCodesCount = 18; // Non-Characters
	/**
	 * One inclusive range that covers both high and low surrogates, 55296..57343.
	 */
	public static int SurrogateCodesBegin;
	public static int SurrogateCodesEnd;
	/**
	 * The twelve code units that checkBidi strips.
	 */
	public static char[] BidiControl = new char[12];
	public final static byte BidiControlCount = 12;

	/**
	 * Runs once at class load, filling the range tables and BidiControl before any method can use
	 * them.
	 */
	static
	{
		system.fpc_tcon_cardinal_array_from_string("", UnassignedCodesBegin, 0, 396);
		system.fpc_tcon_cardinal_array_from_string("", UnassignedCodesEnd, 0, 396);
		system.fpc_tcon_cardinal_array_from_string("", DeprecatedCodesBegin, 0, 4);
		system.fpc_tcon_cardinal_array_from_string("", DeprecatedCodesEnd, 0, 4);
		system.fpc_tcon_cardinal_array_from_string("", PrivateCodesBegin, 0, 3);
		system.fpc_tcon_cardinal_array_from_string("", PrivateCodesEnd, 0, 3);
		system.fpc_tcon_cardinal_array_from_string("", NonCharacterCodesBegin, 0, 18);
		system.fpc_tcon_cardinal_array_from_string("", NonCharacterCodesEnd, 0, 18);
		SurrogateCodesBegin = 55296;
		SurrogateCodesEnd = 57343;
		// bidirectional formatting characters
		BidiControl[0] = (char)8206;
		BidiControl[1] = (char)8207;
		BidiControl[2] = (char)1564;
		BidiControl[3] = (char)8234;
		BidiControl[4] = (char)8235;
		BidiControl[5] = (char)8236;
		BidiControl[6] = (char)8237;
		BidiControl[7] = (char)8238;
		BidiControl[8] = (char)8294;
		BidiControl[9] = (char)8295;
		BidiControl[10] = (char)8296;
		BidiControl[11] = (char)8297;
	}

	/**
	 * Removes every occurrence of any BidiControl unit and returns the rest; a null input comes
	 * back as null because the loop is skipped.
	 */
	public static String checkBidi(String s)
	{
		String result = "";
		int i = 0;
		char c = (char)0;
		result = s;
		i = 1;
		while ((result == null ? 0 : result.length()) >= i)
		{
			for(int k = 0; k < BidiControlCount; k++)
			{
				c = BidiControl[k];
				if (result.charAt((i - 1)) == c)
				{
					result = SBStrUtils.stringRemove(result, ((int)i), 1);
					// Stepping back cancels the i++ below, so the unit that slid into position i
					// is checked too.
					i--;
					break;
				}
			}
			i++;
		}
		return result;
	}

	/**
	 * Scans code point by code point and deletes each one that is unassigned, deprecated, private
	 * use, a non-character, a surrogate, or the code 65533. The tables are tried in that order,
	 * and the first one that matches decides the removal.
	 */
	public static String checkProhibit(String s)
	{
		String result = "";
		int i = 0;
		result = s;
		i = 1;
		OUT1:
		do
		{
			if (!((result == null ? 0 : result.length()) >= i))
				break OUT1;
			// Reads up to two units, so a surrogate pair at i yields one supplementary code point.
			int ch = getCharCode(SBStrUtils.stringSubstring(result, ((int)i), ((int)2)));
			// an unpaired surrogate is checked as the code unit it is
			if (ch == -1)
				ch = result.charAt((i - 1));
			// code points are compared as unsigned values
			int uch = ch ^ 0x80000000;
			int k = -1;
			boolean isdone = false;
			OUT2:
			do
			{
				k++;
				if ((uch >= (UnassignedCodesBegin[k] ^ 0x80000000)) && (uch <= (UnassignedCodesEnd[k] ^ 0x80000000)))
				{
					// Supplementary code points occupy two UTF-16 units, so two are deleted.
					// Deletion leaves i unchanged, so the next code point is examined at the same
					// position.
					if (uch >= (65536 ^ 0x80000000))
					{
						result = SBStrUtils.stringRemove(result, ((int)i), 2);
					}
					else
					{
						result = SBStrUtils.stringRemove(result, ((int)i), 1);
					}
					isdone = true;
					break OUT2;
				}
			}
			while (!(((int)k) == 395));
			// Each later table is tried only if no earlier one removed the code point.
			if (!isdone)								
			{
				k = -1;
				OUT3:
				do
				{
					k++;
					if ((uch >= (DeprecatedCodesBegin[k] ^ 0x80000000)) && (uch <= (DeprecatedCodesEnd[k] ^ 0x80000000)))
					{
						if (uch >= (65536 ^ 0x80000000))
						{
							result = SBStrUtils.stringRemove(result, ((int)i), 2);
						}
						else
						{
							result = SBStrUtils.stringRemove(result, ((int)i), 1);
						}
						isdone = true;
						break OUT3;
					}
				}
				while (!(((int)k) == (DeprecatedCodesCount - 1)));
				if (!isdone)								
				{
					k = -1;
					OUT4:
					do
					{
						k++;
						if ((uch >= (PrivateCodesBegin[k] ^ 0x80000000)) && (uch <= (PrivateCodesEnd[k] ^ 0x80000000)))
						{
							if (uch >= (65536 ^ 0x80000000))
							{
								result = SBStrUtils.stringRemove(result, ((int)i), 2);
							}
							else
							{
								result = SBStrUtils.stringRemove(result, ((int)i), 1);
							}
							isdone = true;
							break OUT4;
						}
					}
					while (!(((int)k) == (PrivateCodesCount - 1)));
					if (!isdone)								
					{
						k = -1;
						OUT5:
						do
						{
							k++;
							if ((uch >= (NonCharacterCodesBegin[k] ^ 0x80000000)) && (uch <= (NonCharacterCodesEnd[k] ^ 0x80000000)))
							{
								if (uch >= (65536 ^ 0x80000000))
								{
									result = SBStrUtils.stringRemove(result, ((int)i), 2);
								}
								else
								{
									result = SBStrUtils.stringRemove(result, ((int)i), 1);
								}
								isdone = true;
								break OUT5;
							}
						}
						while (!(((int)k) == (NonCharacterCodesCount - 1)));
						if (!isdone)								
						{
							if ((uch >= (SurrogateCodesBegin ^ 0x80000000)) && (uch <= (SurrogateCodesEnd ^ 0x80000000)))
							{
								if (uch >= (65536 ^ 0x80000000))
								{
									result = SBStrUtils.stringRemove(result, ((int)i), 2);
								}
								else
								{
									result = SBStrUtils.stringRemove(result, ((int)i), 1);
								}
								isdone = true;
							}
							if (!isdone)								
							{
								if (ch == 65533)
								{
									result = SBStrUtils.stringRemove(result, ((int)i), 1);
									isdone = true;
								}
								if (!isdone)								
								{
									// Nothing matched: skip past the code point, two units for a
									// pair and one otherwise.
									if (uch >= (65536 ^ 0x80000000))
									{
										i++;
									}
									i++;
								}
							}
						}
					}
				}
			}
		}
		while (!false);
		return result;
	}

	/**
	 * Recomposes text that has already been decomposed and ordered. prev_code is the last starter
	 * (class 0) in result, prev_index is its 1-based position there, and prev_comb is the highest
	 * class appended since it, or -1 right after it. A character composes with the starter only
	 * when its class exceeds prev_comb, so a mark blocked by an equal or higher class earlier is
	 * appended unchanged.
	 */
	public static String compositionString(String s)
	{
		String result = "";
		int i = 0;
		int prev_code = -1;
		short prev_comb = -1;
		int prev_index = -1;
		int code = 0;
		TDecompositionProperty p1 = new TDecompositionProperty();
		TDecompositionProperty p2 = new TDecompositionProperty();
		i = 1;
		while ((s == null ? 0 : s.length()) >= i)
		{
			code = getCharCode(SBStrUtils.stringSubstring(s, ((int)i), ((int)2)));
			OUT1:
			{
				getProperty(code).fpcDeepCopy(p1);
				// A class-0 character directly after the starter also passes, since 0 > -1; this
				// is how Hangul vowels and trailing consonants reach the cases below.
				if ((prev_code != -1) && (p1.combining_class > prev_comb))
				{
					// Hangul leading consonant + vowel -> LV syllable
					if ((prev_code - HANGUL_LBASE >= /*$00*/0) && (prev_code - HANGUL_LBASE < HANGUL_LCOUNT))
					{
						if ((((int)(code - HANGUL_VBASE))) >= 0)
						{
							if (code - HANGUL_VBASE < HANGUL_VCOUNT)
							{
								// Example: leading 4352 and vowel 4449 give ((0 * 21) + 0) * 28 +
								// 44032 = 44032. The last unit of result is replaced by the
								// syllable, and the syllable becomes prev_code so that a trailing
								// consonant can still join it.
								prev_code = (((prev_code - HANGUL_LBASE) * HANGUL_VCOUNT) + (code - HANGUL_VBASE)) * HANGUL_TCOUNT + /*$AC00*/44032;
								result = SBStrUtils.stringRemove(result, (result == null ?  0 : result.length()), 1);
								result = result + system.fpc_uchar_to_unicodestr(((char)(prev_code)));
								break OUT1;
							}
						}
					}
					// Hangul LV syllable + trailing consonant -> LVT syllable
					if (((prev_code - /*$AC00*/44032 >= /*$00*/0) && (prev_code - /*$AC00*/44032 < HANGUL_SCOUNT)) && (((prev_code - /*$AC00*/44032) % HANGUL_TCOUNT) == 0))
					{
						// Only an LV syllable (offset divisible by 28) accepts a trailing
						// consonant; for example 44032 with 4520 adds 4520 - 4519 = 1, giving
						// 44033.
						if ((((int)(code - HANGUL_TBASE))) >= 0)
						{
							if (code - HANGUL_TBASE < HANGUL_TCOUNT)
							{
								prev_code += code - HANGUL_TBASE;
								result = SBStrUtils.stringRemove(result, (result == null ?  0 : result.length()), 1);
								result = result + system.fpc_uchar_to_unicodestr(((char)(prev_code)));
								break OUT1;
							}
						}
					}
					getProperty(prev_code).fpcDeepCopy(p2);
					// General composition is tried only when the previous starter is flagged as a
					// possible first element of a pair.
					if ((p2.combining_class == 0) && (p2.is_comp == 1))
					{
						String found_candidate = "";
						found_candidate = getCharValue(prev_code) + getCharValue(code);
						found_candidate = getComposition(found_candidate);
						// On a match, the starter at prev_index is replaced by the composite and
						// the current character is dropped rather than appended. prev_comb stays
						// as it was, so later marks are still checked against the marks already
						// kept.
						if ((found_candidate == null ? 0 : found_candidate.length()) != 0)
						{
							if (prev_code >= 65536)
							{
								result = SBStrUtils.stringRemove(result, ((int)prev_index), 2);
							}
							else
							{
								result = SBStrUtils.stringRemove(result, ((int)prev_index), 1);
							}
							result = SBStrUtils.stringInsert(result, ((int)prev_index), found_candidate);
							prev_code = getCharCode(found_candidate);
							// Skips the low half of a consumed pair; the shared i++ below skips
							// the high half.
							if (code >= 65536)
							{
								i++;
							}
							break OUT1;
						}
					}
				}
				result = result + getCharValue(code);
				if ((int)p1.combining_class == 0)
				{
					// For a pair, prev_index points at its high half, one before the end.
					prev_index = (result == null ?  0 : result.length());
					if (code >= 65536)
					{
						prev_index--;
					}
					prev_code = code;
					prev_comb = -1;
				}
				else
				{
					if (p1.combining_class > prev_comb)
					{
						prev_comb = p1.combining_class;
					}
				}
				if (code >= 65536)
				{
					i++;
				}
			}
			i++;
		}
		return result;
	}

	/**
	 * Decomposes one code point by one level. Hangul syllables are split arithmetically. Other
	 * code points use the value from getProperty: canonical mappings (type 0) are always taken,
	 * and compatibility mappings (type above 0) only when compat is set. Anything else comes back
	 * as the character itself.
	 */
	public static String decompositionChar(int code, boolean compat)
	{
		String result = "";
		TDecompositionProperty p1 = new TDecompositionProperty();
		if ((code - /*$AC00*/44032 >= /*$00*/0) && (code - /*$AC00*/44032 < HANGUL_SCOUNT))
		{
			// algorithmic decomposition of a Hangul syllable
			int L = 0;
			int V = 0;
			int T = 0;
			L = HANGUL_LBASE + (code - /*$AC00*/44032) / HANGUL_NCOUNT;
			V = HANGUL_VBASE + ((code - /*$AC00*/44032) % HANGUL_NCOUNT) / HANGUL_TCOUNT;
			// Example: 44033 has offset 1, so L = 4352 + 1 / 588 = 4352, V = 4449 + (1 % 588) / 28
			// = 4449 and T = 4519 + 1 % 28 = 4520. A T equal to 4519 means there is no trailing
			// consonant.
			T = HANGUL_TBASE + ((code - /*$AC00*/44032) % HANGUL_TCOUNT);
			result = system.fpc_uchar_to_unicodestr(((char)(L)));
			result = result + system.fpc_uchar_to_unicodestr(((char)(V)));
			if (T != HANGUL_TBASE)
			{
				result = result + system.fpc_uchar_to_unicodestr(((char)(T)));
			}
		}
		else
		{
			getProperty(code).fpcDeepCopy(p1);
			if ((p1.decomp_type == 0) || (compat && (p1.decomp_type > 0)))
			{
				result = unicodeValue(p1.decomp_value);
			}
			else
			{
				result = getCharValue(code);
			}
		}
		return result;
	}

	/**
	 * Makes two passes over a working copy of s. The first replaces each code point with the
	 * result of decompositionChar without advancing, so the inserted text is decomposed again
	 * until a code point maps to itself. The second pass reorders marks so that nonzero classes
	 * ascend between starters.
	 */
	public static String decompositionString(String s, boolean compat)
	{
		String sub = "";
		String result = "";
		int i = 0;
		int code = 0;
		int code2 = 0;
		String str = "";
		boolean c = false;
		TDecompositionProperty p1 = new TDecompositionProperty();
		TDecompositionProperty p2 = new TDecompositionProperty();
		result = s;
		i = 1;
		while ((result == null ? 0 : result.length()) >= i)
		{
			code = getCharCode(SBStrUtils.stringSubstring(result, ((int)i), ((int)2)));
			// A lone low surrogate, or a high surrogate followed by anything but a low one, is
			// rejected here.
			if (code == -1)
			{
				throw new EObnoRixError(SInvalidChar);
			}
			str = decompositionChar(code, compat);
			// Only the first code point of the decomposition is compared, so a code point whose
			// mapping begins with itself is treated as final.
			if (getCharCode(str) != code)
			{
				if (code >= 65536)
				{
					result = SBStrUtils.stringRemove(result, ((int)i), 2);
				}
				else
				{
					result = SBStrUtils.stringRemove(result, ((int)i), 1);
				}
				result = SBStrUtils.stringInsert(result, ((int)i), str);
			}
			else
			{
				i++;
				if (code >= 65536)
				{
					i++;
				}
			}
		}
		// canonical ordering of combining marks
		i = 1;
		// Works like a bubble sort: when the next character has a lower nonzero class than the
		// current one, it is moved in front, and i steps back one unit to recheck the earlier
		// pair. Example: base, class 230, class 220 becomes base, 220, 230.
		while ((result == null ? 0 : result.length()) >= i)
		{
			code = getCharCode(SBStrUtils.stringSubstring(result, ((int)i), ((int)2)));
			// After a step back, i may land on the low half of a pair; one more step reaches its
			// high half.
			if (code == -1)
			{
				i--;
				code = getCharCode(SBStrUtils.stringSubstring(result, ((int)i), ((int)2)));
			}
			if (code >= 65536)
			{
				// A code point at the end has no follower to compare with, so the pass ends.
				if ((((int)(i + 2))) > (result == null ?  0 : result.length()))
				{
					break;
				}
				else
				{
					code2 = getCharCode(SBStrUtils.stringSubstring(result, ((int)i + 2), ((int)2)));
				}
			}
			else
			{
				if (((int)i + 1) > (result == null ?  0 : result.length()))
				{
					break;
				}
				else
				{
					code2 = getCharCode(SBStrUtils.stringSubstring(result, ((int)i + 1), ((int)2)));
				}
			}
			getProperty(code).fpcDeepCopy(p1);
			getProperty(code2).fpcDeepCopy(p2);
			// A class-0 follower never moves, so marks are never reordered across a starter.
			c = (p2.combining_class < p1.combining_class) && (p2.combining_class > 0);
			if (!c)
			{
				i++;
				if (code >= 65536)
				{
					i++;
				}
				continue;
			}
			if (code >= 65536)
			{
				if (code2 >= 65536)
				{
					sub = system.fpc_uchar_to_unicodestr(result.charAt((i + 2) - /*$01*/1)) + system.fpc_uchar_to_unicodestr(result.charAt((i + 3) - /*$01*/1));
					result = SBStrUtils.stringRemove(result, ((int)i + 2), 2);
				}
				else
				{
					sub = system.fpc_uchar_to_unicodestr(result.charAt((i + 2) - /*$01*/1));
					result = SBStrUtils.stringRemove(result, ((int)i + 2), 1);
				}
			}
			else
			{
				if (code2 >= 65536)
				{
					sub = system.fpc_uchar_to_unicodestr(result.charAt((i + 1) - /*$01*/1)) + system.fpc_uchar_to_unicodestr(result.charAt((i + 2) - /*$01*/1));
					result = SBStrUtils.stringRemove(result, ((int)i + 1), 2);
				}
				else
				{
					sub = system.fpc_uchar_to_unicodestr(result.charAt((i + 1) - /*$01*/1));
					result = SBStrUtils.stringRemove(result, ((int)i + 1), 1);
				}
			}
			// The follower, one or two units long, is reinserted before the current code point at
			// i.
			result = SBStrUtils.stringInsert(result, ((int)i), sub);
			// At position 1 there is nothing earlier to recheck, so the scan moves forward
			// instead.
			if (((int)i) > 1)
			{
				i--;
			}
			else
			{
				i++;
				if (code >= 65536)
				{
					i++;
				}
			}
		}
		return result;
	}

	/**
	 * Returns the code point that starts at the first unit of s. It returns -1 for an empty or
	 * null string, a leading low surrogate, or a high surrogate followed by a non-low unit.
	 */
	public static int getCharCode(String s)
	{
		int result = 0;
		int i = 0;
		int i2 = 0;
		result = -1;
		if ((s == null ? 0 : s.length()) != 0)
		{
			i = s.charAt(/*$01*/1 - /*$01*/1);
			if ((i >= 55296) && (i <= 57343))
			{
				if (i >= /*$dc00*/56320)
				{
					return result;
				}
				i2 = (i & 1023) << /*$0a*/10;
				if (s.length() > 1)
				try
				{
					i = s.charAt(/*$02*/2 - /*$01*/1);
					if ((((int)i)) >= /*$dc00*/56320)
					{
						if (i <= /*$dfff*/57343)
						{
							result = i2 + (i & 1023);
							// Example: 55357 and 56832 give ((55357 & 1023) << 10) + (56832 &
							// 1023) = 62464 + 512, plus 65536, which is 128512.
							result = /*$010000*/65536 + result;
						}
					}
					return result;
				}
				catch (Exception e)
				{
					// The exception is rethrown when the handler asks for it; otherwise control
					// falls through and the high surrogate itself is returned.
					if (SBUtils.defaultExceptionHandler(e))
						throw e;
				}
				// a lone high surrogate is returned as is
			}
			result = i;
		}
		return result;
	}

	/**
	 * Inverse of getCharCode. Values from 65536 up become a surrogate pair: for example 128512 -
	 * 65536 = 62976 yields 55296 | 61 = 55357 and 56320 | 512 = 56832. Smaller values are cast to
	 * one char, so values in the surrogate range come out as a lone unit.
	 */
	public static String getCharValue(int code)
	{
		String result = "";
		// code points are compared as unsigned values
		if ((code ^ /*$80000000*/0x80000000) >= (/*$010000*/65536 ^ /*$80000000*/0x80000000))
		{
			result = system.fpc_uchar_to_unicodestr(((char)((/*$d800*/55296 | ((code - /*$010000*/65536) >>> /*$0a*/10 & 65535)) & 65535))) + system.fpc_uchar_to_unicodestr(((char)((/*$dc00*/56320 | ((code - /*$010000*/65536) & 1023 & 65535)) & 65535)));
		}
		else
		{
			result = system.fpc_uchar_to_unicodestr(((char)(code)));
		}
		return result;
	}

	/**
	 * Searches the composition table in order for an entry whose decomposition, decoded by
	 * unicodeValue, equals s, checking indexes 0 to 1024. A match flagged in CompositionE yields
	 * an empty string, as does no match at all; callers treat an empty result as "no composition".
	 */
	public static String getComposition(String s)
	{
		String result = "";
		int i = 0;
		i = -1;
		do
		{
			i++;
			// Each test decodes a table string, so one lookup can decode up to 1025 entries.
			if (system.fpc_unicodestr_compare_equal(unicodeValue(SBChSUnicodeComposition.CompositionD[i]), s) == 0)
			{
				if (SBChSUnicodeComposition.CompositionE[i])
				{
					result = "";
				}
				else
				{
					result = unicodeValue(SBChSUnicodeComposition.CompositionC[i]);
				}
				break;
			}
		}
		while (i < 1024);
		return result;
	}

	public final static byte SurrogateCodesCount = 1; // 55296..57343

	/**
	 * Looks up decomposition properties in two levels. The plane picks a table set (planes 0 to
	 * 2), the high byte of the in-plane offset picks a 256-entry page, and the low byte picks the
	 * entry. For example, 119134 is plane 1, offset 53598, page 209, entry 94. Code points from
	 * 196608 up, and negative ints read as unsigned, get no tables.
	 */
	public static TDecompositionProperty getProperty(int c)
	{
		TDecompositionProperty result = new TDecompositionProperty();
		int i = 0;
		short[] isCompTable;
		short[] typeTable;
		short[] classTable;
		String[] valueTable;
		i = (int)c & /*$ffff*/65535;
		// code points are compared as unsigned values
		if ((c ^ /*$80000000*/0x80000000) >= (/*$10000*/65536 ^ /*$80000000*/0x80000000))
		{
			if ((c ^ /*$80000000*/0x80000000) >= (/*$20000*/131072 ^ /*$80000000*/0x80000000))
			{
				if ((c ^ /*$80000000*/0x80000000) >= (/*$30000*/196608 ^ /*$80000000*/0x80000000))
				{
					isCompTable = null;
					typeTable = null;
					classTable = null;
					valueTable = null;
				}
				else
				{
					i = (int)(((c - (2 * /*$10000*/65536)) & /*$ffff*/65535));
					isCompTable = SBChSUnicodeDecomposition.DecompositionI2[i >>> 8];
					typeTable = SBChSUnicodeDecomposition.DecompositionT2[i >>> 8];
					classTable = SBChSUnicodeDecomposition.DecompositionC2[i >>> 8];
					valueTable = SBChSUnicodeDecomposition.DecompositionV2[i >>> 8];
				}
			}
			else
			{
				i = (int)(((c - (1 * /*$10000*/65536)) & /*$ffff*/65535));
				isCompTable = SBChSUnicodeDecomposition.DecompositionI1[i >>> 8];
				typeTable = SBChSUnicodeDecomposition.DecompositionT1[i >>> 8];
				classTable = SBChSUnicodeDecomposition.DecompositionC1[i >>> 8];
				valueTable = SBChSUnicodeDecomposition.DecompositionV1[i >>> 8];
			}
		}
		else
		{
			i = (int)(((c - (0 * /*$10000*/65536)) & /*$ffff*/65535));
			isCompTable = SBChSUnicodeDecomposition.DecompositionI[i >>> 8];
			typeTable = SBChSUnicodeDecomposition.DecompositionT[i >>> 8];
			classTable = SBChSUnicodeDecomposition.DecompositionC[i >>> 8];
			valueTable = SBChSUnicodeDecomposition.DecompositionV[i >>> 8];
		}
		// A missing page gives defaults: not composable, class 0 and an empty value.
		if (isCompTable == null)
		{
			result.is_comp = 0;
		}
		else
		{
			result.is_comp = isCompTable[(i & /*$FF*/255) & /*$ffff*/65535];
		}
		if (classTable == null)
		{
			result.combining_class = 0;
		}
		else
		{
			result.combining_class = classTable[(i & /*$FF*/255) & /*$ffff*/65535];
		}
		if (valueTable == null)
		{
			result.decomp_value = "";
		}
		else
		{
			result.decomp_value = valueTable[(i & /*$FF*/255) & /*$ffff*/65535];
		}
		// Without a type page the type is inferred: 0 (canonical) when a value exists and -1 when
		// none does; for -1, decompositionChar returns the code point itself.
		if (typeTable == null)
		{
			if (!SBStrUtils.stringIsEmpty(result.decomp_value))
			{
				result.decomp_type = 0;
			}
			else
			{
				result.decomp_type = -1;
			}
		}
		else
		{
			result.decomp_type = (short)typeTable[(i & /*$FF*/255) & /*$ffff*/65535];
		}
		return result;
	}

	/**
	 * Parses s[Start..Stop], 1-based and inclusive, as hex. It writes the code point into
	 * SurrogatePair[0] at spIndex[0] as one UTF-16 unit or a pair, and advances spIndex[0] by the
	 * units written; for example "0301" gives 769, one unit. If Stop is less than Start, nothing
	 * is parsed and 0 is written.
	 */
	public static void hexToInt(String s, int Start, int Stop, char[][] SurrogatePair, int[] spIndex)
	{
		int i = 0;
		int Code0 = 0;
		byte c = 0;
		Code0 = 0;
		if (Stop >= Start)
		{
			i = Start;
			do
			{
				c = convertHexDigit((byte)((s.charAt(i - /*$01*/1) & /*$FF*/255)));
				// Each digit shifts the running value left four bits before being added.
				Code0 = (Code0 << 4) + (c & /*$FF*/255);
				i++;
			}
			while (!(((int)i-1) == (Stop)));
		}
		// For example, 128512 becomes 62976 and is written as 55357 and then 56832.
		if (Code0 >= /*$10000*/65536)
		{
			// store as a UTF-16 surrogate pair
			Code0 = Code0 - /*$010000*/65536;
			char[] pair = (SurrogatePair[0]);
			int index = (spIndex[0]);
			pair[index] = ((char)((/*$d800*/55296 | (Code0 >>> /*$0a*/10 & 65535)) & 65535));
			index++;
			spIndex[0] = index;
			pair[index] = ((char)((/*$dc00*/56320 | (Code0 & 1023 & 65535)) & 65535));
			spIndex[0]++;
		}
		else
		{
			char[] pair = (SurrogatePair[0]);
			int index = (spIndex[0]);
			pair[index] = ((char)(Code0));
			spIndex[0]++;
		}
	}

	/**
	 * Canonical decomposition and reordering, then composition.
	 */
	public static String normalize_NFC(String s)
	{
		String result = "";
		result = decompositionString(s, false);
		result = compositionString(result);
		return result;
	}

	public static String normalize_NFD(String s)
	{
		String result = "";
		result = decompositionString(s, false);
		return result;
	}

	/**
	 * Same as NFC but with compatibility mappings applied during decomposition.
	 */
	public static String normalize_NFKC(String s)
	{
		String result = "";
		result = decompositionString(s, true);
		result = compositionString(result);
		return result;
	}

	public static String normalize_NFKD(String s)
	{
		String result = "";
		result = decompositionString(s, true);
		return result;
	}

	/**
	 * Decodes space-separated hex codes into text; for example "0041 0301" becomes the units 65
	 * and 769. The buffer holds (length / 4) * 2 units, which is four for that nine-character
	 * example, and the output keeps only the j units written. Null or empty input yields "", and a
	 * failed parse yields "-1" unless the handler rethrows.
	 */
	public static String unicodeValue(String s)
	{
		int i = 0;
		int j = 0;
		char[] sOut = new char[0];
		if (!SBStrUtils.stringIsEmpty(s))
			try
			{
				sOut = (char[])system.fpc_setlength_dynarr_generic(sOut, new char[(((s == null ?  0 : s.length()) >>> 2) << 1)], false, true);
				j = 0;
				i = 1;
				int cs = 1;
				do
				{
					// hexadecimal codes separated by spaces
					if ((s.charAt((i - /*$01*/1)) == ' ') || (s.length() == i))
					{
						// The last character ends a token without a following space, so i is
						// bumped to make Stop = i - 1 include it; in the example, at i = 9 the
						// token 6..9 is parsed.
						if (s.length() == i)
						{
							i++;
						}
						char[][] outRef = new char[1][];
						system.fpc_initialize_array_dynarr(outRef, 0);
						outRef[0] = sOut;
						int[] indexRef = new int[]
						{
							j
						};
						hexToInt(s, cs, i - /*$01*/1, outRef, indexRef);
						sOut = (outRef[0]);
						j = (indexRef[0]);
						// The next token starts just past the separator.
						cs = i + 1;
					}
					i++;
				}
				while (!((s == null ?  0 : s.length()) < i));
				StringBuilder dst = new StringBuilder(j);
				for(int k = 0, high = j - /*$01*/1; k <= high; k++)
				{
					dst.append(sOut[k]);
				}
				return dst.toString();
			}
			catch (Exception e)
			{
				if (SBUtils.defaultExceptionHandler(e))
					throw e;
				else
					return "-1";
			}
		return "";
	}

	/**
	 * Lowercases only the first element, in place; the other elements are left unchanged.
	 */
	public static void wideLowerCase(char[] C)
	{
		C[0] = Character.toLowerCase(C[0]);
		
	}

	/**
	 * Delegates to SBStrUtils.lowerCase.
	 */
	public static String wideLowerCase(String S)
	{
		return SBStrUtils.lowerCase(S);
	}

}
