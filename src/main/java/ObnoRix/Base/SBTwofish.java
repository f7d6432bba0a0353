/*
 * Implements the Twofish block cipher on four 32-bit words. The static block first builds the
 * 8-bit permutations Q0 and Q1 from the 4-bit tables. h runs each byte of a word through Q0/Q1
 * stages mixed with key words, then multiplies the result by the MDS matrix in GF(2^8). expandKey
 * fills a TTwofishExpandedKey with 40 subkeys and the S words, and encryptBlock and decryptBlock
 * need that filled key. Each block word goes in and out through element 0 of a one-element array.
 */
package ObnoRix.Base;

/**
 * The Twofish block cipher (AES submission): 16 rounds over four little-endian words with keys of
 * 128, 192 or 256 bits (shorter keys are padded with zeros to the next of these sizes).
 */
public final class SBTwofish {
	private static final int[][] Q0T = {
		{8, 1, 7, 13, 6, 15, 3, 2, 0, 11, 5, 9, 14, 12, 10, 4},
		{14, 12, 11, 8, 1, 2, 3, 5, 15, 4, 10, 6, 7, 0, 9, 13},
		{11, 10, 5, 14, 6, 13, 9, 0, 12, 8, 15, 3, 2, 4, 7, 1},
		{13, 7, 15, 4, 1, 2, 6, 14, 9, 11, 3, 0, 8, 5, 12, 10}};
	private static final int[][] Q1T = {
		{2, 8, 11, 13, 15, 7, 6, 14, 3, 1, 9, 4, 0, 10, 12, 5},
		{1, 14, 2, 11, 4, 12, 3, 7, 6, 13, 10, 5, 15, 9, 0, 8},
		{4, 12, 7, 5, 1, 6, 9, 10, 0, 14, 13, 8, 2, 11, 3, 15},
		{11, 9, 5, 1, 12, 3, 13, 14, 6, 4, 7, 15, 2, 0, 8, 10}};
	private static final int[] Q0 = new int[256], Q1 = new int[256];
	private static final int[][] MDS = {{0x01, 0xEF, 0x5B, 0x5B}, {0x5B, 0xEF, 0xEF, 0x01}, {0xEF, 0x5B, 0x01, 0xEF}, {0xEF, 0x01, 0xEF, 0x5B}};
	private static final int[][] RS = {
		{0x01, 0xA4, 0x55, 0x87, 0x5A, 0x58, 0xDB, 0x9E},
		{0xA4, 0x56, 0x82, 0xF3, 0x1E, 0xC6, 0x68, 0xE5},
		{0x02, 0xA1, 0xFC, 0xC1, 0x47, 0xAE, 0x3D, 0x19},
		{0xA4, 0x55, 0x87, 0x5A, 0x58, 0xDB, 0x9E, 0x03}};

	static {
		for (int x = 0; x < 256; x++) {
			Q0[x] = q(Q0T, x);
			Q1[x] = q(Q1T, x);
		}
	}

	/**
	 * Rotates a 4-bit value right by n bits; ror4(1, 1) gives 8.
	 */
	private static int ror4(int x, int n) {
		return ((x >>> n) | (x << (4 - n))) & 15;
	}

	private static int q(int[][] t, int x) {
		int a0 = x >>> 4, b0 = x & 15;
		int a1 = a0 ^ b0, b1 = (a0 ^ ror4(b0, 1) ^ (8 * a0)) & 15;
		int a2 = t[0][a1], b2 = t[1][b1];
		int a3 = a2 ^ b2, b3 = (a2 ^ ror4(b2, 1) ^ (8 * a2)) & 15;
		return (t[3][b3] << 4) | t[2][a3];
	}

	/**
	 * Multiplies in GF(2^8): each set bit of b adds the current a, and a doubles at each step,
	 * reduced by poly when bit 8 appears. For gfMul(0x80, 2, 0x169), a doubles to 0x100, the
	 * reduction gives 0x69, and bit 1 of b adds it, so the result is 0x69.
	 */
	private static int gfMul(int a, int b, int poly) {
		int r = 0;
		while (b != 0) {
			if ((b & 1) != 0)
				r ^= a;
			a <<= 1;
			if ((a & 0x100) != 0)
				a ^= poly;
			b >>>= 1;
		}
		return r;
	}

	/**
	 * Byte i of w, counting from the least significant; b(0x11223344, 1) is 0x33.
	 */
	private static int b(int w, int i) {
		return (w >>> (8 * i)) & 0xFF;
	}

	/** The h function over the key words l (l[0] first), followed by the MDS matrix. */
	private static int h(int x, int[] l, int k) {
		int y0 = b(x, 0), y1 = b(x, 1), y2 = b(x, 2), y3 = b(x, 3);
		// Larger keys add stages before the two shared ones: k = 4 runs the l[3] stage, and any k
		// of 3 or more runs the l[2] stage.
		if (k == 4) {
			y0 = Q1[y0] ^ b(l[3], 0);
			y1 = Q0[y1] ^ b(l[3], 1);
			y2 = Q0[y2] ^ b(l[3], 2);
			y3 = Q1[y3] ^ b(l[3], 3);
		}
		if (k >= 3) {
			y0 = Q1[y0] ^ b(l[2], 0);
			y1 = Q1[y1] ^ b(l[2], 1);
			y2 = Q0[y2] ^ b(l[2], 2);
			y3 = Q0[y3] ^ b(l[2], 3);
		}
		y0 = Q1[Q0[Q0[y0] ^ b(l[1], 0)] ^ b(l[0], 0)];
		y1 = Q0[Q0[Q1[y1] ^ b(l[1], 1)] ^ b(l[0], 1)];
		y2 = Q1[Q1[Q0[y2] ^ b(l[1], 2)] ^ b(l[0], 2)];
		y3 = Q0[Q1[Q1[y3] ^ b(l[1], 3)] ^ b(l[0], 3)];
		int[] y = {y0, y1, y2, y3};
		int z = 0;
		for (int i = 0; i < 4; i++) {
			int v = 0;
			for (int j = 0; j < 4; j++)
				v ^= gfMul(MDS[i][j], y[j], 0x169);
			z |= v << (8 * i);
		}
		return z;
	}

	public static void expandKey(byte[] key, TTwofishExpandedKey expandedKey) {
		int len = key == null ? 0 : key.length;
		// Up to 16 key bytes gives k = 2, 17 to 24 gives 3, and longer keys give 4. A 20-byte key
		// fills 24 bytes of m with the last 4 zero, and bytes past 32 are ignored.
		int k = len <= 16 ? 2 : (len <= 24 ? 3 : 4);
		byte[] m = new byte[8 * k];
		if (len > 0)
			System.arraycopy(key, 0, m, 0, Math.min(len, m.length));
		int[] me = new int[k], mo = new int[k], s = new int[k];
		for (int i = 0; i < k; i++) {
			me[i] = le32(m, 8 * i);
			mo[i] = le32(m, 8 * i + 4);
			int w = 0;
			for (int r = 0; r < 4; r++) {
				int v = 0;
				for (int c = 0; c < 8; c++)
					v ^= gfMul(RS[r][c], m[8 * i + c] & 0xFF, 0x14D);
				w |= v << (8 * r);
			}
			// Each 8-byte key chunk times RS gives one S word. The words are stored in reverse, so
			// s[0] comes from the last chunk and h reads it as l[0].
			s[k - 1 - i] = w;
		}
		for (int i = 0; i < 20; i++) {
			int a = h(2 * i * 0x01010101, me, k);
			int bb = Integer.rotateLeft(h((2 * i + 1) * 0x01010101, mo, k), 8);
			// Additions wrap modulo 2^32. Round i = 0 feeds h 0 and 0x01010101; i = 19 feeds it
			// 0x26262626 and 0x27272727.
			expandedKey.K[2 * i] = a + bb;
			expandedKey.K[2 * i + 1] = Integer.rotateLeft(a + 2 * bb, 9);
		}
		expandedKey.S = s;
		expandedKey.KeyWords64 = k;
	}

	private static int le32(byte[] m, int o) {
		return (m[o] & 0xFF) | ((m[o + 1] & 0xFF) << 8) | ((m[o + 2] & 0xFF) << 16) | ((m[o + 3] & 0xFF) << 24);
	}

	private static int g(TTwofishExpandedKey key, int x) {
		return h(x, key.S, key.KeyWords64);
	}

	public static void encryptBlock(TTwofishExpandedKey key, int[] w0, int[] w1, int[] w2, int[] w3) {
		int[] kk = key.K;
		// K[0..3] whiten the input and K[4..7] the output. Round r uses K[2r+8] and K[2r+9], which
		// reaches K[38] and K[39] in round 15.
		int r0 = w0[0] ^ kk[0], r1 = w1[0] ^ kk[1], r2 = w2[0] ^ kk[2], r3 = w3[0] ^ kk[3];
		for (int r = 0; r < 16; r++) {
			int t0 = g(key, r0), t1 = g(key, Integer.rotateLeft(r1, 8));
			int f0 = t0 + t1 + kk[2 * r + 8], f1 = t0 + 2 * t1 + kk[2 * r + 9];
			int n2 = Integer.rotateRight(r2 ^ f0, 1), n3 = Integer.rotateLeft(r3, 1) ^ f1;
			r2 = r0;
			r3 = r1;
			r0 = n2;
			r1 = n3;
		}
		// The output reads r2, r3, r0, r1, which undoes the swap of the last round.
		w0[0] = r2 ^ kk[4];
		w1[0] = r3 ^ kk[5];
		w2[0] = r0 ^ kk[6];
		w3[0] = r1 ^ kk[7];
	}

	public static void decryptBlock(TTwofishExpandedKey key, int[] w0, int[] w1, int[] w2, int[] w3) {
		int[] kk = key.K;
		int r2 = w0[0] ^ kk[4], r3 = w1[0] ^ kk[5], r0 = w2[0] ^ kk[6], r1 = w3[0] ^ kk[7];
		// Runs the rounds backwards. The old r0 and r1 come back from r2 and r3, the round
		// function is recomputed from them, and the rotations are inverted.
		for (int r = 15; r >= 0; r--) {
			int n2 = r0, n3 = r1;
			r0 = r2;
			r1 = r3;
			int t0 = g(key, r0), t1 = g(key, Integer.rotateLeft(r1, 8));
			int f0 = t0 + t1 + kk[2 * r + 8], f1 = t0 + 2 * t1 + kk[2 * r + 9];
			r2 = Integer.rotateLeft(n2, 1) ^ f0;
			r3 = Integer.rotateRight(n3 ^ f1, 1);
		}
		w0[0] = r0 ^ kk[0];
		w1[0] = r1 ^ kk[1];
		w2[0] = r2 ^ kk[2];
		w3[0] = r3 ^ kk[3];
	}
}
