/*
 * Builds the S-box and its inverse at class load, expands keys into round-key schedules, and runs
 * the forward or inverse cipher on a 16-entry state indexed 4 * column + row. The public methods
 * convert a block into that state, call cipher or invCipher with 10, 12 or 14 rounds, and convert
 * back; that count must match the schedule.
 */
package ObnoRix.Base;

/**
 * The AES block cipher (FIPS 197). A key schedule is an int array of round-key words (each word
 * big-endian over four key bytes); the decryption schedule is the encryption schedule with its
 * round keys in reverse order. Blocks come either as four little-endian words, each updated in
 * place, or as 16 bytes.
 */
public final class SBAES {
	private static final byte[] S = new byte[256];
	private static final byte[] SI = new byte[256];

	static {
		// S-box: multiplicative inverse in GF(2^8) followed by the affine map
		int p = 1, q = 1;
		do {
			// p times 3; because 3 generates all 255 nonzero elements, the loop ends when p
			// returns to 1.
			p = p ^ ((p << 1) & 0xFF) ^ (((p & 0x80) != 0) ? 0x1B : 0);
			// These steps divide q by 3, so q stays the inverse of p.
			q ^= q << 1;
			q ^= q << 2;
			q ^= q << 4;
			q &= 0xFF;
			if ((q & 0x80) != 0)
				q ^= 0x09;
			// For q = 1 this gives 1^2^4^8^16^0x63 = 0x7C, which is S[1].
			int x = q ^ rotl8(q, 1) ^ rotl8(q, 2) ^ rotl8(q, 3) ^ rotl8(q, 4) ^ 0x63;
			S[p] = (byte) x;
		} while (p != 1);
		// Zero has no inverse, and the loop never reaches it.
		S[0] = 0x63;
		for (int i = 0; i < 256; i++)
			SI[S[i] & 0xFF] = (byte) i;
	}

	private static int rotl8(int x, int n) {
		return ((x << n) | (x >>> (8 - n))) & 0xFF;
	}

	private static int xtime(int b) {
		// xtime(0x57) = 0xAE; xtime(0x80) = 0x1B.
		return ((b << 1) ^ (((b & 0x80) != 0) ? 0x1B : 0)) & 0xFF;
	}

	private static int mul(int a, int b) {
		// Adds a for each set bit of b while doubling a; mul(0x57, 0x13) = 0xFE.
		int r = 0;
		while (b != 0) {
			if ((b & 1) != 0)
				r ^= a;
			a = xtime(a);
			b >>>= 1;
		}
		return r;
	}

	private static int subWord(int w) {
		return ((S[(w >>> 24) & 0xFF] & 0xFF) << 24) | ((S[(w >>> 16) & 0xFF] & 0xFF) << 16)
				| ((S[(w >>> 8) & 0xFF] & 0xFF) << 8) | (S[w & 0xFF] & 0xFF);
	}

	private static void expand(byte[] key, int nk, int[] w) {
		// rounds = nk + 6, so the schedule is 44, 52 or 60 words for nk 4, 6 or 8; w must be that
		// long and key at least 4 * nk bytes.
		int total = 4 * (nk + 7);
		for (int i = 0; i < nk; i++)
			w[i] = ((key[4 * i] & 0xFF) << 24) | ((key[4 * i + 1] & 0xFF) << 16) | ((key[4 * i + 2] & 0xFF) << 8) | (key[4 * i + 3] & 0xFF);
		// Doubled every nk words: 1, 2, 4, ..., 0x80, 0x1B, 0x36.
		int rcon = 1;
		for (int i = nk; i < total; i++) {
			int t = w[i - 1];
			// The else branch's extra substitution at i % nk == 4 applies only when nk is 8.
			if (i % nk == 0) {
				t = subWord((t << 8) | (t >>> 24)) ^ (rcon << 24);
				rcon = xtime(rcon);
			} else if (nk > 6 && i % nk == 4)
				t = subWord(t);
			w[i] = w[i - nk] ^ t;
		}
	}

	/** Reverses the order of the rounds + 1 round keys, turning an encryption schedule into a decryption one. */
	private static void reverse(int[] w, int rounds) {
		// For rounds = 10, keys 0..4 swap with keys 10..6; a second call restores the encryption
		// schedule.
		for (int i = 0, j = rounds; i < j; i++, j--)
			for (int k = 0; k < 4; k++) {
				int t = w[4 * i + k];
				w[4 * i + k] = w[4 * j + k];
				w[4 * j + k] = t;
			}
	}

	private static void addRoundKey(int[] st, int[] w, int round) {
		for (int c = 0; c < 4; c++) {
			int k = w[4 * round + c];
			st[4 * c] ^= (k >>> 24) & 0xFF;
			st[4 * c + 1] ^= (k >>> 16) & 0xFF;
			st[4 * c + 2] ^= (k >>> 8) & 0xFF;
			st[4 * c + 3] ^= k & 0xFF;
		}
	}

	private static void cipher(int[] st, int[] w, int rounds) {
		addRoundKey(st, w, 0);
		for (int r = 1; r <= rounds; r++) {
			for (int i = 0; i < 16; i++)
				st[i] = S[st[i]] & 0xFF;
			int[] t = st.clone();
			// Row r shifts left by r: row 1 of column 0 comes from column 1.
			for (int c = 0; c < 4; c++)
				for (int row = 0; row < 4; row++)
					st[4 * c + row] = t[4 * ((c + row) & 3) + row];
			if (r != rounds)
				for (int c = 0; c < 4; c++) {
					int a0 = st[4 * c], a1 = st[4 * c + 1], a2 = st[4 * c + 2], a3 = st[4 * c + 3];
					// Each byte is 2·own + 3·next + the other two, with 3·x = xtime(x) ^ x.
					st[4 * c] = xtime(a0) ^ xtime(a1) ^ a1 ^ a2 ^ a3;
					st[4 * c + 1] = a0 ^ xtime(a1) ^ xtime(a2) ^ a2 ^ a3;
					st[4 * c + 2] = a0 ^ a1 ^ xtime(a2) ^ xtime(a3) ^ a3;
					st[4 * c + 3] = xtime(a0) ^ a0 ^ a1 ^ a2 ^ xtime(a3);
				}
			addRoundKey(st, w, r);
		}
	}

	/** Inverse cipher over a reversed (decryption) schedule: round key r is the encryption key of round rounds - r. */
	private static void invCipher(int[] st, int[] w, int rounds) {
		addRoundKey(st, w, 0);
		for (int r = 1; r <= rounds; r++) {
			int[] t = st.clone();
			for (int c = 0; c < 4; c++)
				for (int row = 0; row < 4; row++)
					st[4 * ((c + row) & 3) + row] = t[4 * c + row];
			for (int i = 0; i < 16; i++)
				st[i] = SI[st[i]] & 0xFF;
			addRoundKey(st, w, r);
			// Skipped after the final key, matching the forward cipher's opening AddRoundKey.
			if (r != rounds)
				for (int c = 0; c < 4; c++) {
					int a0 = st[4 * c], a1 = st[4 * c + 1], a2 = st[4 * c + 2], a3 = st[4 * c + 3];
					st[4 * c] = mul(a0, 14) ^ mul(a1, 11) ^ mul(a2, 13) ^ mul(a3, 9);
					st[4 * c + 1] = mul(a0, 9) ^ mul(a1, 14) ^ mul(a2, 11) ^ mul(a3, 13);
					st[4 * c + 2] = mul(a0, 13) ^ mul(a1, 9) ^ mul(a2, 14) ^ mul(a3, 11);
					st[4 * c + 3] = mul(a0, 11) ^ mul(a1, 13) ^ mul(a2, 9) ^ mul(a3, 14);
				}
		}
	}

	private static void words(int[] b0, int[] b1, int[] b2, int[] b3, int[] w, int rounds, boolean decrypt) {
		// Only element 0 of each array is used, with its low byte on row 0: b0[0] = 0x33221100
		// gives column 0 = 00, 11, 22, 33.
		int[] in = {b0[0], b1[0], b2[0], b3[0]};
		int[] st = new int[16];
		for (int i = 0; i < 16; i++)
			st[i] = (in[i >>> 2] >>> (8 * (i & 3))) & 0xFF;
		if (decrypt)
			invCipher(st, w, rounds);
		else
			cipher(st, w, rounds);
		int[][] out = {b0, b1, b2, b3};
		for (int j = 0; j < 4; j++)
			out[j][0] = st[4 * j] | (st[4 * j + 1] << 8) | (st[4 * j + 2] << 16) | (st[4 * j + 3] << 24);
	}

	public static void expandKeyForEncryption128(byte[] key, int[] expandedKey) {
		expand(key, 4, expandedKey);
	}

	public static void expandKeyForEncryption192(byte[] key, int[] expandedKey) {
		expand(key, 6, expandedKey);
	}

	public static void expandKeyForEncryption256(byte[] key, int[] expandedKey) {
		expand(key, 8, expandedKey);
	}

	/**
	 * Reverses the schedule in place; after that it no longer suits encryption.
	 */
	public static void expandKeyForDecryption128(int[] expandedKey) {
		reverse(expandedKey, 10);
	}

	public static void expandKeyForDecryption192(int[] expandedKey) {
		reverse(expandedKey, 12);
	}

	public static void expandKeyForDecryption256(int[] expandedKey) {
		reverse(expandedKey, 14);
	}

	/**
	 * Expects the 128-bit encryption schedule; a longer one would be used only for its first 44
	 * words.
	 */
	public static void encrypt128(int[] b0, int[] b1, int[] b2, int[] b3, int[] key) {
		words(b0, b1, b2, b3, key, 10, false);
	}

	public static void encrypt192(int[] b0, int[] b1, int[] b2, int[] b3, int[] key) {
		words(b0, b1, b2, b3, key, 12, false);
	}

	public static void encrypt256(int[] b0, int[] b1, int[] b2, int[] b3, int[] key) {
		words(b0, b1, b2, b3, key, 14, false);
	}

	/**
	 * An unreversed schedule gives wrong output and no error.
	 */
	public static void decrypt128(int[] b0, int[] b1, int[] b2, int[] b3, int[] key) {
		words(b0, b1, b2, b3, key, 10, true);
	}

	public static void decrypt192(int[] b0, int[] b1, int[] b2, int[] b3, int[] key) {
		words(b0, b1, b2, b3, key, 12, true);
	}

	public static void decrypt256(int[] b0, int[] b1, int[] b2, int[] b3, int[] key) {
		words(b0, b1, b2, b3, key, 14, true);
	}

	/** Encrypts the 16 bytes of input into output with a 128-bit encryption schedule. */
	public static void encrypt128(byte[] input, int[] key, byte[] output) {
		// Working on a copy lets input and output be the same 16-byte array.
		int[] st = new int[16];
		for (int i = 0; i < 16; i++)
			st[i] = input[i] & 0xFF;
		cipher(st, key, 10);
		for (int i = 0; i < 16; i++)
			output[i] = (byte) st[i];
	}
}
