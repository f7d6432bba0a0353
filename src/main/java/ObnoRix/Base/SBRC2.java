/*
 * Encrypts and decrypts 64-bit blocks held as four 16-bit words, and converts the cipher's
 * parameters to and from ASN.1. expandKey must run first: it turns a 1 to 128 byte key into the
 * 64-word table that encrypt and decrypt both read. encrypt runs 16 mixing rounds with extra
 * table-indexed steps after the 5th and 11th rounds, and decrypt undoes them in reverse order.
 * parseASN1Params and writeASN1Params map an IV and a key-length value to and from a SEQUENCE,
 * using the codes 160, 120 and 58 for 40, 64 and 128.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public final class SBRC2 {
	public static final byte TRC2BufferSize = 8;
	public static final byte TRC2ExpandedKeyLength = 64;
	/**
	 * 256-entry byte table, filled once by the static initializer and read only by expandKey with
	 * indexes masked to 0..255.
	 */
	static byte[] RC2Box;

	/**
	 * Inverse of encrypt under the same expanded table: undoes rounds 15 down to 0 and writes the
	 * block back into Data1[0] and Data2[0]. Keys needs at least 64 entries.
	 */
	public static final void decrypt(int[] Data1, int[] Data2, short[] Keys) {
		int w2, w1, w44, w3, w4;
		int Counter;
		SBUtils.intCheckB();
		w2 = Data1[0];
		w3 = Data2[0];
		// Word layout shared with encrypt: Data1 = 0x12345678 gives w44 = 0x1234 and w4 = 0x5678,
		// and Data2 supplies w2 (high) and w3 (low).
		w4 = w2 & 65535;
		w44 = w2 >>> 16 & 65535;
		w2 = w3 >>> 16 & 65535;
		w3 = w3 & 65535;
		// The counter is decremented before use, so the rounds run 15..0 and round r reads Keys[4r
		// .. 4r+3].
		Counter = 16;
		do {
			Counter--;
			w1 = Counter << 2;
			// Each word is rotated right by the amount encrypt rotated it left (5, 3, 2, 1), then
			// the same key-dependent sum is subtracted. The order w2, w3, w44, w4 reverses
			// encrypt's, so each step sees the neighbour values encrypt used.
			w2 = (w2 >>> 5 | w2 << 11) & 65535;
			w2 = (w2 - ((w4 & (~w3 & 0xFFFF) & 0xFFFF) + (w44 & w3 & 65535) + (Keys[w1 + 3] & 65535) & 65535)) & 65535;
			w3 = (w3 >>> 3 | w3 << 13) & 65535;
			w3 = (w3 - ((w2 & (~w44 & 0xFFFF) & 0xFFFF) + (w4 & w44 & 65535) + (Keys[w1 + 2] & 65535) & 65535)) & 65535;
			w44 = (w44 >>> 2 | w44 << 14) & 65535;
			w44 = (w44 - ((w3 & (~w4 & 0xFFFF) & 0xFFFF) + (w2 & w4 & 65535) + (Keys[w1 + 1] & 65535) & 65535)) & 65535;
			w4 = (w4 >>> 1 | w4 << 15) & 65535;
			w4 = (w4 - ((w44 & (~w2 & 0xFFFF) & 0xFFFF) + (w3 & w2 & 65535) + (Keys[w1] & 65535) & 65535)) & 65535;
			// Counter values 11 and 5 are the rounds just after encrypt's mash points (4 and 10),
			// so the mash is undone before stepping back past them.
			if (Counter == 5 || Counter == 11) {
				// These subtractions run in the reverse of encrypt's additions, so each table
				// index is read from a word already restored to the value encrypt used.
				w2 = (w2 - (Keys[w3 & 63] & 65535) & 65535) & 65535;
				w3 = (w3 - (Keys[w44 & 63] & 65535) & 65535) & 65535;
				w44 = (w44 - (Keys[w4 & 63] & 65535) & 65535) & 65535;
				w4 = (w4 - (Keys[w2 & 63] & 65535) & 65535) & 65535;
			}
		} while (!(Counter <= 0));
		Data1[0] = w44 << 16 | w4;
		Data2[0] = w2 << 16 | w3;
	}

	public static final void encrypt(int[] Data1, int[] Data2, short[] Keys) {
		int w2, w1, w44, w3, w4, w;
		int Counter;
		SBUtils.intCheckB();
		w2 = Data1[0];
		w3 = Data2[0];
		w4 = w2 & 65535;
		w44 = w2 >>> 16 & 65535;
		w2 = w3 >>> 16 & 65535;
		w3 = w3 & 65535;
		// Starts at -1 so that the pre-increment gives rounds 0..15.
		Counter = -1;
		do {
			Counter++;
			w1 = Counter << 2;
			// The four terms from sumOfFour are masked to 16 bits and rotated left by 1. The later
			// steps use rotations of 2, 3 and 5, and each reads the words just updated.
			w = StringBuildHelpers.sumOfFour((w44 & (~w2 & 0xFFFF) & 0xFFFF), w4, (w3 & w2 & 65535), (Keys[w1] & 65535)) & 65535;
			w4 = (w << 1 | w >>> 15) & 65535;
			w = StringBuildHelpers.sumOfFour((w3 & (~w4 & 0xFFFF) & 0xFFFF), w44, (w2 & w4 & 65535), (Keys[w1 + 1] & 65535)) & 65535;
			w44 = (w << 2 | w >>> 14) & 65535;
			w = StringBuildHelpers.sumOfFour((w2 & (~w44 & 0xFFFF) & 0xFFFF), w3, (w4 & w44 & 65535), (Keys[w1 + 2] & 65535)) & 65535;
			w3 = (w << 3 | w >>> 13) & 65535;
			w = StringBuildHelpers.sumOfFour((w4 & (~w3 & 0xFFFF) & 0xFFFF), w2, (w44 & w3 & 65535), (Keys[w1 + 3] & 65535)) & 65535;
			w2 = (w << 5 | w >>> 11) & 65535;
			// Mash after the 5th and 11th rounds: each word gains the key word chosen by the low
			// six bits of its neighbour.
			if (Counter == 4 || Counter == 10) {
				w4 = (w4 + (Keys[w2 & 63] & 65535) & 65535) & 65535;
				w44 = (w44 + (Keys[w4 & 63] & 65535) & 65535) & 65535;
				w3 = (w3 + (Keys[w44 & 63] & 65535) & 65535) & 65535;
				w2 = (w2 + (Keys[w3 & 63] & 65535) & 65535) & 65535;
			}
		} while (!(Counter >= 15));
		Data1[0] = w44 << 16 | w4;
		Data2[0] = w2 << 16 | w3;
	}

	/**
	 * Fills Expanded_Key, which needs at least 64 shorts, through a 128-byte buffer: the key is
	 * extended forward with the box, the low bytes are rewritten backward, and the buffer is
	 * packed into words.
	 */
	public static final void expandKey(byte[] Key, short[] Expanded_Key) {
		byte[] T8 = new byte[128];
		int i;
		int work;
		int pos;
		int wordPos;

		SBUtils.intCheckA();
		if (Key != null) {
			i = Key.length;
		} else {
			i = 0;
		}
		if (i <= 0 || i > 128)
			throw new EElEncryptionError("Invalid key size [%d bits]");
		int l = i << 3;
		int zeroPos = -1;
		do {
			zeroPos++;
			T8[zeroPos] = 0;
		} while (!(zeroPos >= 127));
		work = -1;
		int lastPos = i - 1;
		if (lastPos >= 0)
			do {
				work++;
				T8[work] = (byte) (Key[work] & 0xFF & 0xFF);
			} while (!(lastPos <= work));
		pos = i - 1;
		// Each new byte is the box entry for the sum of the byte len places back and the previous
		// byte. A 16-byte key fills positions 16..127; a 128-byte key skips this loop.
		if (i <= 127)
			do {
				pos++;
				T8[pos] = (byte) (RC2Box[(T8[pos - i] & 0xFF & 0xFF) + (T8[pos - 1] & 0xFF & 0xFF) & 0xFF] & 0xFF & 0xFF);
			} while (!(pos >= 127));
		// l is a bit count and always a multiple of 8, so i comes back to the byte length, shift
		// is 8 and mask is 255.
		i = l + 7 >>> 3;
		pos = 128 - i;
		long shift = 8L - (l & 7 & 0xFFFFFFFFL);
		int mask = 255 >>> (int) (shift % 8L) & 0xFF;
		T8[pos] = (byte) (RC2Box[(T8[pos] & 0xFF & 0xFF) & mask & 0xFF] & 0xFF & 0xFF);
		// Runs from 127 - len down to 0, and each byte becomes the box entry for the XOR of the
		// byte len places ahead and the next byte. With a 16-byte key this rewrites 111..0.
		lastPos = 127 - i;
		if (lastPos >= 0) {
			lastPos++;
			do {
				lastPos--;
				T8[lastPos] = (byte) (RC2Box[(T8[lastPos + i] & 0xFF & 0xFF ^ T8[lastPos + 1] & 0xFF & 0xFF) & 0xFF] & 0xFF & 0xFF);
			} while (!(lastPos <= 0));
		}
		// Pairs are packed little-endian: word w = T8[2w] + (T8[2w+1] << 8).
		wordPos = -1;
		do {
			wordPos++;
			pos = wordPos << 1;
			work = (T8[pos + 1] & 0xFF & 0xFF) << 8 & 0xFFFF;
			Expanded_Key[wordPos] = (short) ((T8[pos] & 0xFF & 0xFF) + work & 0xFFFF);
		} while (!(wordPos >= 63));
	}

	/**
	 * Expects a SEQUENCE (tag 48) holding an optional INTEGER (tag 2) and then an OCTET STRING
	 * (tag 4). Any mismatch returns false.
	 */
	public static final boolean parseASN1Params(byte[] Value, byte[][] IV_I, int[] EKL_I) {
		boolean result;
		TElASN1ConstrainedTag tag;
		TElASN1ConstrainedTag tag2;

		tag = TElASN1ConstrainedTag.createInstance();

		int i;

		try {
			result = tag.loadFromBuffer(Value, 0, Value != null ? Value.length : 0) && tag.getCount() == 1
					&& tag.getField(0).checkType((byte) 48, true);
			if (!result)
				return false;
			tag2 = (TElASN1ConstrainedTag) tag.getField(0);
			if (tag2.getCount() < 1)
				return false;
			// Without a leading INTEGER the key length defaults to 32 and the IV is read from
			// field 0. From here i is reused as the IV's field index.
			if (!tag2.getField(0).checkType((byte) 2, false)) {
				EKL_I[0] = 32;
				i = 0;
			} else {
				i = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag) tag2.getField(0));
				// For example, the integer 120 gives EKL 64 with the IV at field 1. Values of 256
				// or more are taken as they are, and the other unmapped values fail.
				switch (i) {
					case 160: {
						EKL_I[0] = 40;
						i = 1;
					}
						break;
					case 120: {
						EKL_I[0] = 64;
						i = 1;
					}
						break;
					case 58: {
						EKL_I[0] = 128;
						i = 1;
					}
						break;
					default:
						if (i >= 256) {
							EKL_I[0] = i;
							i = 1;
						} else
							return false;
				}
			}
			if (tag2.getCount() > i && tag2.getField(i).checkType((byte) 4, false)) {
				IV_I[0] = ((TElASN1SimpleTag) tag2.getField(i)).getContent();
				return true;
			} else {
				return false;
			}
		} finally {
			// Releases the tag tree on every exit, including the early returns.
			Object[] TempObj = new Object[] { tag };
			SBUtils.freeAndNil(TempObj);
			tag = (TElASN1ConstrainedTag) TempObj[0];
		}
	}

	public static final void writeASN1Params(byte[] IV, int EKL, byte[][] Value) {
		TElASN1ConstrainedTag tag;
		TElASN1SimpleTag simpleTag;
		int slen;

		tag = TElASN1ConstrainedTag.createInstance();
		try {
			tag.setTagId((byte) 48);
			// EKL 32 writes no INTEGER, which matches the parser's default. Other unmapped values
			// are written unchanged.
			switch (EKL) {
				case 32: {
					break;
				}
				case 40: {
					EKL = 160;
					simpleTag = (TElASN1SimpleTag) tag.getField(tag.addField(false));
					simpleTag.setTagId((byte) 2);
					SBASN1Tree.asn1WriteInteger(simpleTag, EKL);
					break;
				}
				case 64: {
					EKL = 120;
					simpleTag = (TElASN1SimpleTag) tag.getField(tag.addField(false));
					simpleTag.setTagId((byte) 2);
					SBASN1Tree.asn1WriteInteger(simpleTag, EKL);
					break;
				}
				case 128: {
					EKL = 58;
					simpleTag = (TElASN1SimpleTag) tag.getField(tag.addField(false));
					simpleTag.setTagId((byte) 2);
					SBASN1Tree.asn1WriteInteger(simpleTag, EKL);
					break;
				}
				default: {
					simpleTag = (TElASN1SimpleTag) tag.getField(tag.addField(false));
					simpleTag.setTagId((byte) 2);
					SBASN1Tree.asn1WriteInteger(simpleTag, EKL);
					break;
				}
			}
			simpleTag = (TElASN1SimpleTag) tag.getField(tag.addField(false));
			simpleTag.setTagId((byte) 4);
			simpleTag.setContent(IV);
			// The size reported by the first saveToBuffer sizes Value[0] for the second call, and
			// the array is then trimmed to the size the second call reports.
			byte[][] TempObj = new byte[][] { new byte[0] };
			system.fpc_initialize_array_dynarr(TempObj, 0);
			TempObj[0] = Value[0];
			int[] TempObj2 = new int[] { 0 };
			tag.saveToBuffer(TempObj, TempObj2);
			Value[0] = TempObj[0];
			slen = TempObj2[0];
			Value[0] = (byte[]) system.fpc_setlength_dynarr_generic(Value[0], new byte[slen], false, true);
			byte[][] TempObj1 = new byte[][] { new byte[0] };
			system.fpc_initialize_array_dynarr(TempObj1, 0);
			TempObj1[0] = Value[0];
			int[] TempObj3 = new int[] { slen };
			tag.saveToBuffer(TempObj1, TempObj3);
			Value[0] = TempObj1[0];
			Value[0] = (byte[]) system.fpc_setlength_dynarr_generic(Value[0], new byte[TempObj3[0]], false, true);
		} finally {
			Object[] TempObj4 = new Object[] { tag };
			SBUtils.freeAndNil(TempObj4);
			tag = (TElASN1ConstrainedTag) TempObj4[0];
		}
	}

	static {
		SBRC2.RC2Box = new byte[256];
		system.fpc_tcon_byte_array_from_string("", SBRC2.RC2Box, 0, 256);

	}
}
