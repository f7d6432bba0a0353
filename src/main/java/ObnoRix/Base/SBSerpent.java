/*
 * Encrypts and decrypts one 128-bit block with Serpent, applying each 4-bit S-box to the 32 bit
 * columns of the four words one column at a time by table lookup. expandKey must run first: it
 * fills expandedKey with 33 four-word round keys, which both block methods read. Encryption runs
 * 32 rounds of key XOR, S-box and linear transform, and in the last round a second key XOR
 * replaces the transform. Decryption undoes these steps in reverse order with the inverse S-boxes.
 */
package ObnoRix.Base;

/**
 * The Serpent block cipher (bit-sliced description of the AES submission): 32 rounds over four
 * little-endian words. The key schedule holds the 33 round keys of four words each; keys shorter
 * than 256 bits are padded with a single 1 bit and zeros.
 */
public final class SBSerpent {
	private static final int[][] SBOX = {
		{3, 8, 15, 1, 10, 6, 5, 11, 14, 13, 4, 2, 7, 0, 9, 12},
		{15, 12, 2, 7, 9, 0, 5, 10, 1, 11, 14, 8, 6, 13, 3, 4},
		{8, 6, 7, 9, 3, 12, 10, 15, 13, 1, 14, 4, 0, 11, 5, 2},
		{0, 15, 11, 8, 12, 9, 6, 3, 13, 1, 2, 4, 10, 7, 5, 14},
		{1, 15, 8, 3, 12, 0, 11, 6, 2, 5, 4, 10, 9, 14, 7, 13},
		{15, 5, 2, 11, 4, 10, 9, 12, 0, 3, 14, 8, 13, 6, 7, 1},
		{7, 2, 12, 5, 8, 4, 6, 11, 14, 9, 1, 15, 13, 3, 10, 0},
		{1, 13, 15, 0, 14, 8, 2, 11, 7, 4, 12, 10, 9, 3, 5, 6}};
	/**
	 * Filled by the static block so that INV[s][SBOX[s][i]] = i; for example, SBOX[0][0] = 3 gives
	 * INV[0][3] = 0.
	 */
	private static final int[][] INV = new int[8][16];

	static {
		for (int s = 0; s < 8; s++)
			for (int i = 0; i < 16; i++)
				INV[s][SBOX[s][i]] = i;
	}

	/** Applies a 4-bit S-box to each bit column of the four words. */
	private static void sbox(int[] box, int[] x) {
		int y0 = 0, y1 = 0, y2 = 0, y3 = 0;
		for (int j = 0; j < 32; j++) {
			// Bit j of x[0] through x[3] forms the 4-bit index, with x[0] as the lowest bit, and
			// the output nibble's bits return to the same column.
			int v = box[((x[0] >>> j) & 1) | (((x[1] >>> j) & 1) << 1) | (((x[2] >>> j) & 1) << 2) | (((x[3] >>> j) & 1) << 3)];
			y0 |= (v & 1) << j;
			y1 |= ((v >>> 1) & 1) << j;
			y2 |= ((v >>> 2) & 1) << j;
			y3 |= ((v >>> 3) & 1) << j;
		}
		x[0] = y0;
		x[1] = y1;
		x[2] = y2;
		x[3] = y3;
	}

	private static void lt(int[] x) {
		x[0] = Integer.rotateLeft(x[0], 13);
		x[2] = Integer.rotateLeft(x[2], 3);
		x[1] ^= x[0] ^ x[2];
		x[3] ^= x[2] ^ (x[0] << 3);
		x[1] = Integer.rotateLeft(x[1], 1);
		x[3] = Integer.rotateLeft(x[3], 7);
		x[0] ^= x[1] ^ x[3];
		x[2] ^= x[3] ^ (x[1] << 7);
		x[0] = Integer.rotateLeft(x[0], 5);
		x[2] = Integer.rotateLeft(x[2], 22);
	}

	private static void invLt(int[] x) {
		x[2] = Integer.rotateRight(x[2], 22);
		x[0] = Integer.rotateRight(x[0], 5);
		x[2] ^= x[3] ^ (x[1] << 7);
		x[0] ^= x[1] ^ x[3];
		x[3] = Integer.rotateRight(x[3], 7);
		x[1] = Integer.rotateRight(x[1], 1);
		x[3] ^= x[2] ^ (x[0] << 3);
		x[1] ^= x[0] ^ x[2];
		x[2] = Integer.rotateRight(x[2], 3);
		x[0] = Integer.rotateRight(x[0], 13);
	}

	private static void xorKey(int[] x, int[] k) {
		for (int i = 0; i < 4; i++)
			x[i] ^= k[i];
	}

	/**
	 * expandedKey needs at least 33 rows of at least four ints each. A key longer than 32 bytes is
	 * cut to 32.
	 */
	public static void expandKey(byte[] key, int[][] expandedKey) {
		int[] w = new int[140];
		byte[] k = new byte[32];
		int n = Math.min(key == null ? 0 : key.length, 32);
		if (n > 0)
			System.arraycopy(key, 0, k, 0, n);
		// Placing byte 1 right after a short key sets the single padding bit, since the words read
		// little-endian; a full 32-byte key gets no padding.
		if (n < 32)
			k[n] = 1;
		for (int i = 0; i < 8; i++)
			w[i] = (k[4 * i] & 0xFF) | ((k[4 * i + 1] & 0xFF) << 8) | ((k[4 * i + 2] & 0xFF) << 16) | ((k[4 * i + 3] & 0xFF) << 24);
		for (int i = 8; i < 140; i++)
			w[i] = Integer.rotateLeft(w[i - 8] ^ w[i - 5] ^ w[i - 3] ^ w[i - 1] ^ 0x9e3779b9 ^ (i - 8), 11);
		for (int r = 0; r < 33; r++) {
			int[] x = {w[8 + 4 * r], w[9 + 4 * r], w[10 + 4 * r], w[11 + 4 * r]};
			// Round key r goes through S-box (35 - r) mod 8: key 0 uses box 3, key 3 uses box 0
			// and key 4 uses box 7.
			sbox(SBOX[(35 - r) % 8], x);
			System.arraycopy(x, 0, expandedKey[r], 0, 4);
		}
	}

	/**
	 * Each block word arrives in its own one-element array and is read and overwritten in place.
	 */
	public static void encryptBlock(int[] b0, int[] b1, int[] b2, int[] b3, int[][] expandedKey) {
		int[] x = {b0[0], b1[0], b2[0], b3[0]};
		for (int r = 0; r < 32; r++) {
			xorKey(x, expandedKey[r]);
			sbox(SBOX[r % 8], x);
			if (r < 31)
				lt(x);
			else
				xorKey(x, expandedKey[32]);
		}
		b0[0] = x[0];
		b1[0] = x[1];
		b2[0] = x[2];
		b3[0] = x[3];
	}

	public static void decryptBlock(int[] b0, int[] b1, int[] b2, int[] b3, int[][] expandedKey) {
		int[] x = {b0[0], b1[0], b2[0], b3[0]};
		for (int r = 31; r >= 0; r--) {
			if (r == 31)
				xorKey(x, expandedKey[32]);
			else
				invLt(x);
			sbox(INV[r % 8], x);
			xorKey(x, expandedKey[r]);
		}
		b0[0] = x[0];
		b1[0] = x[1];
		b2[0] = x[2];
		b3[0] = x[3];
	}
}
