package ObnoRix.Base;

import java.math.BigInteger;

/**
 * ChaCha20-Poly1305 authenticated encryption. pmDefault is RFC 8439 (12-byte nonce; the MAC covers
 * the AAD and the ciphertext, each padded to 16 bytes, then both lengths). The 8-byte-nonce forms
 * take a 64-bit block counter: pmSSL MACs AAD, its length, the ciphertext and its length with no
 * padding; pmOpenSSH MACs the ciphertext alone. In every form block 0 yields the Poly1305 key and
 * the data is enciphered from block 1.
 */
public final class SBChaCha20 {
	private static final BigInteger P1305 = BigInteger.ONE.shiftLeft(130).subtract(BigInteger.valueOf(5));

	/** Enciphers size bytes of data; tag receives the 16-byte MAC. */
	public static byte[] aeadEncrypt(byte[] key, byte[] nonce, byte[] data, int size, byte[] aad, TSBPoly1305Mode mode, byte[] tag) {
		byte[] out = xor(key, nonce, data, size);
		byte[] mac = mac(key, nonce, aad, out, mode);
		System.arraycopy(mac, 0, tag, 0, Math.min(16, tag.length));
		return out;
	}

	/** Deciphers size bytes into output[0] when tag matches; returns whether it did. */
	public static boolean aeadDecrypt(byte[] key, byte[] nonce, byte[] data, int size, byte[] aad, byte[] tag, TSBPoly1305Mode mode, byte[][] output) {
		byte[] cipher = java.util.Arrays.copyOf(data, size);
		byte[] mac = mac(key, nonce, aad, cipher, mode);
		int diff = (tag == null || tag.length < 16) ? 1 : 0;
		if (diff == 0)
			for (int i = 0; i < 16; i++)
				diff |= mac[i] ^ tag[i];
		if (diff != 0)
			return false;
		output[0] = xor(key, nonce, cipher, size);
		return true;
	}

	private static byte[] mac(byte[] key, byte[] nonce, byte[] aad, byte[] cipher, TSBPoly1305Mode mode) {
		byte[] polyKey = java.util.Arrays.copyOf(block(key, nonce, 0), 32);
		byte[] a = aad == null ? new byte[0] : aad;
		java.io.ByteArrayOutputStream m = new java.io.ByteArrayOutputStream();
		if (mode == TSBPoly1305Mode.pmOpenSSH) {
			m.write(cipher, 0, cipher.length);
		} else if (mode == TSBPoly1305Mode.pmSSL) {
			m.write(a, 0, a.length);
			m.write(le64(a.length), 0, 8);
			m.write(cipher, 0, cipher.length);
			m.write(le64(cipher.length), 0, 8);
		} else {
			m.write(a, 0, a.length);
			m.write(new byte[(16 - a.length % 16) % 16], 0, (16 - a.length % 16) % 16);
			m.write(cipher, 0, cipher.length);
			m.write(new byte[(16 - cipher.length % 16) % 16], 0, (16 - cipher.length % 16) % 16);
			m.write(le64(a.length), 0, 8);
			m.write(le64(cipher.length), 0, 8);
		}
		return poly1305(polyKey, m.toByteArray());
	}

	private static byte[] xor(byte[] key, byte[] nonce, byte[] data, int size) {
		byte[] out = new byte[size];
		for (int off = 0, counter = 1; off < size; off += 64, counter++) {
			byte[] ks = block(key, nonce, counter);
			for (int i = 0; i < 64 && off + i < size; i++)
				out[off + i] = (byte) (data[off + i] ^ ks[i]);
		}
		return out;
	}

	private static byte[] le64(long v) {
		byte[] b = new byte[8];
		for (int i = 0; i < 8; i++)
			b[i] = (byte) (v >>> (8 * i));
		return b;
	}

	private static int le32(byte[] b, int off) {
		return (b[off] & 0xFF) | ((b[off + 1] & 0xFF) << 8) | ((b[off + 2] & 0xFF) << 16) | ((b[off + 3] & 0xFF) << 24);
	}

	/** One 64-byte ChaCha20 key-stream block; an 8-byte nonce takes a 64-bit counter. */
	private static byte[] block(byte[] key, byte[] nonce, long counter) {
		int[] s = new int[16];
		s[0] = 0x61707865;
		s[1] = 0x3320646e;
		s[2] = 0x79622d32;
		s[3] = 0x6b206574;
		for (int i = 0; i < 8; i++)
			s[4 + i] = le32(key, 4 * i);
		if (nonce.length == 8) {
			s[12] = (int) counter;
			s[13] = (int) (counter >>> 32);
			s[14] = le32(nonce, 0);
			s[15] = le32(nonce, 4);
		} else {
			s[12] = (int) counter;
			s[13] = le32(nonce, 0);
			s[14] = le32(nonce, 4);
			s[15] = le32(nonce, 8);
		}
		byte[] out = new byte[64];
		keystreamBlock(s, out);
		return out;
	}

	/** The 20 ChaCha20 rounds over state s, added back to s and written little-endian into out (64 bytes). */
	static void keystreamBlock(int[] s, byte[] out) {
		int[] x = s.clone();
		for (int i = 0; i < 10; i++) {
			quarter(x, 0, 4, 8, 12);
			quarter(x, 1, 5, 9, 13);
			quarter(x, 2, 6, 10, 14);
			quarter(x, 3, 7, 11, 15);
			quarter(x, 0, 5, 10, 15);
			quarter(x, 1, 6, 11, 12);
			quarter(x, 2, 7, 8, 13);
			quarter(x, 3, 4, 9, 14);
		}
		for (int i = 0; i < 16; i++) {
			int v = x[i] + s[i];
			out[4 * i] = (byte) v;
			out[4 * i + 1] = (byte) (v >>> 8);
			out[4 * i + 2] = (byte) (v >>> 16);
			out[4 * i + 3] = (byte) (v >>> 24);
		}
	}

	private static void quarter(int[] x, int a, int b, int c, int d) {
		x[a] += x[b]; x[d] = Integer.rotateLeft(x[d] ^ x[a], 16);
		x[c] += x[d]; x[b] = Integer.rotateLeft(x[b] ^ x[c], 12);
		x[a] += x[b]; x[d] = Integer.rotateLeft(x[d] ^ x[a], 8);
		x[c] += x[d]; x[b] = Integer.rotateLeft(x[b] ^ x[c], 7);
	}

	private static BigInteger leNumber(byte[] b, int off, int len) {
		byte[] be = new byte[len];
		for (int i = 0; i < len; i++)
			be[i] = b[off + len - 1 - i];
		return new BigInteger(1, be);
	}

	/** Poly1305 (RFC 8439) of message under the 32-byte one-time key. */
	private static byte[] poly1305(byte[] key, byte[] message) {
		byte[] rb = java.util.Arrays.copyOf(key, 16);
		rb[3] &= 15; rb[7] &= 15; rb[11] &= 15; rb[15] &= 15;
		rb[4] &= (byte) 252; rb[8] &= (byte) 252; rb[12] &= (byte) 252;
		BigInteger r = leNumber(rb, 0, 16), s = leNumber(key, 16, 16), acc = BigInteger.ZERO;
		for (int off = 0; off < message.length; off += 16) {
			int n = Math.min(16, message.length - off);
			BigInteger block = leNumber(message, off, n).setBit(8 * n);
			acc = acc.add(block).multiply(r).mod(P1305);
		}
		acc = acc.add(s);
		byte[] tag = new byte[16];
		for (int i = 0; i < 16; i++)
			tag[i] = acc.shiftRight(8 * i).byteValue();
		return tag;
	}
}
