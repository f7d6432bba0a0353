/*
 * Signs and verifies EdDSA messages on two Edwards curves. Each public method slices the message,
 * builds a domain prefix with dom where the variant uses one, and hashes the message first for the
 * ph forms unless the caller already did. It then hands everything to the Curve instance's sign or
 * verify. Curve holds the field and group constants, does point arithmetic on coordinate arrays,
 * and converts points to and from compressed little-endian bytes. Hashing uses SHA-512 through
 * MessageDigest for Ed25519 and the shake256 sponge built on keccak for Ed448.
 */
package ObnoRix.Base;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * EdDSA signatures (RFC 8032): Ed25519 with its ctx and ph forms, Ed448 and Ed448ph. Keys are the
 * raw public and secret key bytes; signatures are 64 (Ed25519) or 114 (Ed448) bytes written into
 * the given array. The ph forms take the message hash when prehashed is true, else the message.
 * The arithmetic hands on to java.math.BigInteger; SHAKE256 is a Keccak sponge written here.
 */
public final class SBEdDSA {
	private static final BigInteger TWO = BigInteger.valueOf(2);

	/** One Edwards curve with its encoding and hash. */
	private static final class Curve {
		/**
		 * Points are arrays {X, Y, Z, T}. Ed448 arithmetic reads only X, Y and Z.
		 */
		final boolean ed448;
		/**
		 * p is the field prime and d the curve coefficient. l is the modulus applied to the
		 * scalars r, k and s.
		 */
		final BigInteger p, d, l;
		/**
		 * Byte length of one encoded point or scalar; a signature is two of these.
		 */
		final int size;
		BigInteger[] base;

		Curve(boolean ed448) {
			this.ed448 = ed448;
			if (ed448) {
				// p = 2^448 − 2^224 − 1, so p ≡ 3 mod 4, and recoverX can take a square root with
				// one exponentiation.
				p = TWO.pow(448).subtract(TWO.pow(224)).subtract(BigInteger.ONE);
				d = BigInteger.valueOf(-39081).mod(p);
				l = TWO.pow(446).subtract(new BigInteger("13818066809895115352007386748515426880336692474882178609894547503885"));
				// 57 bytes: y < p fits in 56 bytes, so the top bit of the last byte is free for
				// the sign of x.
				size = 57;
			} else {
				// p = 2^255 − 19, so p ≡ 5 mod 8, which recoverX's two-step square root relies on.
				p = TWO.pow(255).subtract(BigInteger.valueOf(19));
				// d = −121665 / 121666 mod p; the division is done by multiplying with the modular
				// inverse.
				d = BigInteger.valueOf(-121665).multiply(BigInteger.valueOf(121666).modInverse(p)).mod(p);
				l = TWO.pow(252).add(new BigInteger("27742317777372353535851937790883648493"));
				size = 32;
			}
		}

		BigInteger[] base() {
			// Built on first use and then reused for every scalar multiplication by the base
			// point.
			if (base == null) {
				BigInteger y = ed448
						? new BigInteger("298819210078481492676017930443930673437544040154080242095928241372331506189835876003536878655418784733982303233503462500531545062832660")
						: BigInteger.valueOf(4).multiply(BigInteger.valueOf(5).modInverse(p)).mod(p);
				// x is recovered with even parity, and T = x·y because Z = 1.
				BigInteger x = recoverX(y, false);
				base = new BigInteger[]{x, y, BigInteger.ONE, x.multiply(y).mod(p)};
			}
			return base;
		}

		/** x for y with the given parity (both base points have an even x). */
		BigInteger recoverX(BigInteger y, boolean sign) {
			BigInteger y2 = y.multiply(y).mod(p);
			BigInteger x2, x;
			if (ed448) {
				// The Ed448 curve x² + y² = 1 + d·x²·y² gives x² = (y² − 1)/(d·y² − 1). Since p ≡
				// 3 mod 4, x2^((p+1)/4) is a root whenever one exists.
				x2 = y2.subtract(BigInteger.ONE).multiply(d.multiply(y2).subtract(BigInteger.ONE).modInverse(p)).mod(p);
				x = x2.modPow(p.add(BigInteger.ONE).shiftRight(2), p);
			} else {
				// Ed25519 has −x² + y² = 1 + d·x²·y², hence x² = (y² − 1)/(d·y² + 1). The
				// candidate x2^((p+3)/8) squares to either x2 or −x2; in the second case,
				// multiplying by 2^((p−1)/4), a square root of −1, corrects it.
				x2 = y2.subtract(BigInteger.ONE).multiply(d.multiply(y2).add(BigInteger.ONE).modInverse(p)).mod(p);
				x = x2.modPow(p.add(BigInteger.valueOf(3)).shiftRight(3), p);
				if (!x.multiply(x).subtract(x2).mod(p).equals(BigInteger.ZERO))
					x = x.multiply(TWO.modPow(p.subtract(BigInteger.ONE).shiftRight(2), p)).mod(p);
			}
			// Still no match means y has no point, and decode turns this null into a rejection.
			if (!x.multiply(x).subtract(x2).mod(p).equals(BigInteger.ZERO))
				return null;
			// x = 0 has no odd form, so a set sign bit is invalid.
			if (x.signum() == 0 && sign)
				return null;
			// Since p is odd, x and p − x differ in parity; this keeps whichever has the requested
			// low bit.
			if (x.testBit(0) != sign)
				x = p.subtract(x);
			return x;
		}

		/**
		 * The formulas are unified, so add(r, r) doubles, which multiply relies on. On Ed25519, T
		 * must be consistent in both inputs (T·Z = X·Y).
		 */
		BigInteger[] add(BigInteger[] a, BigInteger[] b) {
			if (ed448) {
				BigInteger aa = a[2].multiply(b[2]).mod(p), bb = aa.multiply(aa).mod(p);
				BigInteger c = a[0].multiply(b[0]).mod(p), dd = a[1].multiply(b[1]).mod(p);
				BigInteger e = d.multiply(c).multiply(dd).mod(p);
				BigInteger f = bb.subtract(e), g = bb.add(e);
				BigInteger h = a[0].add(a[1]).multiply(b[0].add(b[1])).mod(p);
				return new BigInteger[]{aa.multiply(f).multiply(h.subtract(c).subtract(dd)).mod(p),
						aa.multiply(g).multiply(dd.subtract(c)).mod(p), f.multiply(g).mod(p), null};
			}
			BigInteger aa = a[1].subtract(a[0]).multiply(b[1].subtract(b[0])).mod(p);
			BigInteger bb = a[1].add(a[0]).multiply(b[1].add(b[0])).mod(p);
			BigInteger c = a[3].multiply(TWO).multiply(d).multiply(b[3]).mod(p);
			BigInteger dd = a[2].multiply(TWO).multiply(b[2]).mod(p);
			BigInteger e = bb.subtract(aa), f = dd.subtract(c), g = dd.add(c), h = bb.add(aa);
			return new BigInteger[]{e.multiply(f).mod(p), g.multiply(h).mod(p), f.multiply(g).mod(p), e.multiply(h).mod(p)};
		}

		BigInteger[] multiply(BigInteger[] pt, BigInteger k) {
			// Double-and-add from the top bit of k, starting at the neutral point (0, 1, 1, 0).
			// For k = 5 (binary 101) it yields P, then 2P, then 4P + P = 5P; k = 0 gives the
			// neutral point.
			BigInteger[] r = {BigInteger.ZERO, BigInteger.ONE, BigInteger.ONE, BigInteger.ZERO};
			for (int i = k.bitLength() - 1; i >= 0; i--) {
				r = add(r, r);
				if (k.testBit(i))
					r = add(r, pt);
			}
			return r;
		}

		byte[] encode(BigInteger[] pt) {
			// Dividing by Z gives affine x and y. Only y is stored; x is kept as its low bit.
			BigInteger zi = pt[2].modInverse(p);
			BigInteger x = pt[0].multiply(zi).mod(p), y = pt[1].multiply(zi).mod(p);
			byte[] out = le(y, size);
			if (x.testBit(0))
				out[size - 1] |= (byte) 0x80;
			return out;
		}

		BigInteger[] decode(byte[] s) {
			if (s == null || s.length != size)
				return null;
			boolean sign = (s[size - 1] & 0x80) != 0;
			// The copy keeps the caller's bytes unchanged while the sign bit is masked off.
			byte[] c = s.clone();
			c[size - 1] &= 0x7F;
			BigInteger y = fromLe(c);
			// Non-canonical y values at or above p are rejected.
			if (y.compareTo(p) >= 0)
				return null;
			BigInteger x = recoverX(y, sign);
			if (x == null)
				return null;
			return new BigInteger[]{x, y, BigInteger.ONE, x.multiply(y).mod(p)};
		}

		/**
		 * Concatenates the parts in order and returns 2·size bytes: 64 from SHA-512 or 114 from
		 * SHAKE256. This lets sign split the result into a scalar half and a prefix half.
		 */
		byte[] hash(byte[]... parts) {
			java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
			for (byte[] part : parts)
				b.write(part, 0, part.length);
			byte[] m = b.toByteArray();
			if (ed448)
				return shake256(m, 114);
			try {
				return MessageDigest.getInstance("SHA-512").digest(m);
			} catch (NoSuchAlgorithmException e) {
				throw new EObnoRixError(e.getMessage());
			}
		}

		/**
		 * The prefix is the curve's ASCII tag, a byte 1 or 0 for the prehash form, a one-byte
		 * context length, then the context. A null ctx counts as empty.
		 */
		byte[] dom(boolean ph, byte[] ctx, boolean always) {
			if (!always && !ph && ctx == null)
				return new byte[0];
			byte[] c = ctx == null ? new byte[0] : ctx;
			byte[] tag = (ed448 ? "SigEd448" : "SigEd25519 no Ed25519 collisions").getBytes(java.nio.charset.StandardCharsets.US_ASCII);
			byte[] out = new byte[tag.length + 2 + c.length];
			System.arraycopy(tag, 0, out, 0, tag.length);
			out[tag.length] = (byte) (ph ? 1 : 0);
			out[tag.length + 1] = (byte) c.length;
			System.arraycopy(c, 0, out, tag.length + 2, c.length);
			return out;
		}

		BigInteger secretScalar(byte[] h) {
			// Clamping on Ed25519 clears the three low bits and bit 255 and sets bit 254. On Ed448
			// it clears the two low bits, sets bit 447 and zeroes the last byte.
			byte[] a = java.util.Arrays.copyOf(h, size);
			if (ed448) {
				a[0] &= (byte) 252;
				a[55] |= (byte) 128;
				a[56] = 0;
			} else {
				a[0] &= (byte) 248;
				a[31] &= 127;
				a[31] |= 64;
			}
			return fromLe(a);
		}

		void sign(byte[] m, byte[] dom, byte[] pub, byte[] sec, byte[] signature) {
			// Scalar a comes from the first half of H(sec) and the nonce prefix from the second
			// half.
			byte[] h = hash(sec);
			BigInteger a = secretScalar(h);
			byte[] prefix = java.util.Arrays.copyOfRange(h, size, 2 * size);
			// A null or wrong-length public key is replaced by a·B, so signing needs only the
			// secret.
			byte[] pk = (pub != null && pub.length == size) ? pub : encode(multiply(base(), a));
			// The nonce r = H(dom‖prefix‖m) mod l is deterministic, and R = r·B. Then k =
			// H(dom‖R‖A‖m) and S = r + k·a mod l. The signature array receives R then S in its
			// first 2·size bytes.
			BigInteger r = fromLe(hash(dom, prefix, m)).mod(l);
			byte[] rs = encode(multiply(base(), r));
			BigInteger k = fromLe(hash(dom, rs, pk, m)).mod(l);
			BigInteger s = r.add(k.multiply(a)).mod(l);
			System.arraycopy(rs, 0, signature, 0, size);
			System.arraycopy(le(s, size), 0, signature, size, size);
		}

		boolean verify(byte[] m, byte[] dom, byte[] pub, byte[] signature) {
			// Rejects a wrong length, an undecodable key or R, and S ≥ l. It accepts when S·B and
			// R + k·A encode to equal bytes, with k hashed over the given key bytes.
			if (signature == null || signature.length != 2 * size)
				return false;
			BigInteger[] a = decode(pub);
			byte[] rs = java.util.Arrays.copyOf(signature, size);
			BigInteger[] r = decode(rs);
			BigInteger s = fromLe(java.util.Arrays.copyOfRange(signature, size, 2 * size));
			if (a == null || r == null || s.compareTo(l) >= 0)
				return false;
			BigInteger k = fromLe(hash(dom, rs, pub, m)).mod(l);
			return java.util.Arrays.equals(encode(multiply(base(), s)), encode(add(r, multiply(a, k))));
		}
	}

	private static final Curve ED25519 = new Curve(false);
	private static final Curve ED448 = new Curve(true);

	/**
	 * Writes the low size bytes of v, least significant first; v = 258 with size 2 gives {2, 1}.
	 */
	private static byte[] le(BigInteger v, int size) {
		byte[] out = new byte[size];
		for (int i = 0; i < size; i++)
			out[i] = v.shiftRight(8 * i).byteValue();
		return out;
	}

	/**
	 * Reads b as an unsigned little-endian number, so {2, 1} is 258.
	 */
	private static BigInteger fromLe(byte[] b) {
		byte[] be = new byte[b.length];
		for (int i = 0; i < b.length; i++)
			be[i] = b[b.length - 1 - i];
		return new BigInteger(1, be);
	}

	private static byte[] slice(byte[] data, int offset, int size) {
		// Null data is treated as an empty array.
		return java.util.Arrays.copyOfRange(data == null ? new byte[0] : data, offset, offset + size);
	}

	/** SHAKE256 (FIPS 202) of data, outLen bytes. */
	static byte[] shake256(byte[] data, int outLen) {
		long[] st = new long[25];
		// 136 bytes are 17 lanes absorbed per block.
		int rate = 136;
		// Padding always adds at least one byte: empty input pads to one block, and 136 bytes pad
		// to two.
		byte[] padded = new byte[(data.length / rate + 1) * rate];
		System.arraycopy(data, 0, padded, 0, data.length);
		// 0x1F opens the padding and 0x80 closes it; XOR lets both share one byte when only one is
		// free.
		padded[data.length] ^= 0x1F;
		padded[padded.length - 1] ^= (byte) 0x80;
		for (int off = 0; off < padded.length; off += rate) {
			for (int i = 0; i < rate / 8; i++)
				st[i] ^= fromLe(java.util.Arrays.copyOfRange(padded, off + 8 * i, off + 8 * i + 8)).longValue();
			keccak(st);
		}
		byte[] out = new byte[outLen];
		for (int done = 0; done < outLen; ) {
			// Output comes from the first rate bytes of the state, permuting again only when more
			// are needed; 114 bytes need none.
			for (int i = 0; i < rate && done < outLen; i++, done++)
				out[done] = (byte) (st[i / 8] >>> (8 * (i % 8)));
			if (done < outLen)
				keccak(st);
		}
		return out;
	}

	/**
	 * Runs 24 Keccak-f[1600] rounds on lanes indexed x + 5y: theta parity, rho with pi, chi along
	 * rows, then iota on lane 0.
	 */
	private static void keccak(long[] a) {
		// The LFSR state runs across all rounds; each round takes seven bits and places them at
		// bit positions 2^j − 1.
		int lfsr = 1;
		for (int round = 0; round < 24; round++) {
			long[] c = new long[5];
			for (int x = 0; x < 5; x++)
				c[x] = a[x] ^ a[x + 5] ^ a[x + 10] ^ a[x + 15] ^ a[x + 20];
			for (int x = 0; x < 5; x++) {
				long dx = c[(x + 4) % 5] ^ Long.rotateLeft(c[(x + 1) % 5], 1);
				for (int y = 0; y < 25; y += 5)
					a[y + x] ^= dx;
			}
			// rho and pi along the (x, y) -> (y, 2x + 3y) walk
			int x = 1, y = 0;
			long cur = a[1];
			for (int t = 0; t < 24; t++) {
				int nx = y, ny = (2 * x + 3 * y) % 5;
				long tmp = a[nx + 5 * ny];
				// The rotation for step t is (t+1)(t+2)/2 mod 64, giving 1, 3, 6, 10 and so on.
				a[nx + 5 * ny] = Long.rotateLeft(cur, ((t + 1) * (t + 2) / 2) % 64);
				cur = tmp;
				x = nx;
				y = ny;
			}
			for (int row = 0; row < 25; row += 5) {
				// The row is copied first because chi reads neighbours that this loop overwrites.
				long[] r = {a[row], a[row + 1], a[row + 2], a[row + 3], a[row + 4]};
				for (int i = 0; i < 5; i++)
					a[row + i] = r[i] ^ (~r[(i + 1) % 5] & r[(i + 2) % 5]);
			}
			long rc = 0;
			for (int j = 0; j < 7; j++) {
				if ((lfsr & 1) != 0)
					rc ^= 1L << ((1 << j) - 1);
				lfsr = ((lfsr & 0x80) != 0) ? ((lfsr << 1) ^ 0x71) & 0xFF : (lfsr << 1) & 0xFF;
			}
			a[0] ^= rc;
		}
	}

	private static byte[] sha512(byte[] m) {
		try {
			return MessageDigest.getInstance("SHA-512").digest(m);
		} catch (NoSuchAlgorithmException e) {
			throw new EObnoRixError(e.getMessage());
		}
	}

	public static void ed25519_Sign(byte[] data, int offset, int size, byte[] publicKey, byte[] secretKey, byte[] signature) {
		// Plain Ed25519 passes an empty domain prefix.
		ED25519.sign(slice(data, offset, size), new byte[0], publicKey, secretKey, signature);
	}

	public static boolean ed25519_Verify(byte[] data, int offset, int size, byte[] publicKey, byte[] signature) {
		return ED25519.verify(slice(data, offset, size), new byte[0], publicKey, signature);
	}

	public static void ed25519ctx_Sign(byte[] data, int offset, int size, byte[] context, byte[] publicKey, byte[] secretKey, byte[] signature) {
		ED25519.sign(slice(data, offset, size), ED25519.dom(false, context, true), publicKey, secretKey, signature);
	}

	public static boolean ed25519ctx_Verify(byte[] data, int offset, int size, byte[] context, byte[] publicKey, byte[] signature) {
		return ED25519.verify(slice(data, offset, size), ED25519.dom(false, context, true), publicKey, signature);
	}

	public static void ed25519ph_Sign(byte[] data, int offset, int size, boolean prehashed, byte[] context, byte[] publicKey, byte[] secretKey, byte[] signature) {
		byte[] m = slice(data, offset, size);
		// With prehashed true, the slice is taken as the SHA-512 digest already made; otherwise it
		// is hashed here.
		ED25519.sign(prehashed ? m : sha512(m), ED25519.dom(true, context, true), publicKey, secretKey, signature);
	}

	public static boolean ed25519ph_Verify(byte[] data, int offset, int size, boolean prehashed, byte[] context, byte[] publicKey, byte[] signature) {
		byte[] m = slice(data, offset, size);
		return ED25519.verify(prehashed ? m : sha512(m), ED25519.dom(true, context, true), publicKey, signature);
	}

	public static void ed448_Sign(byte[] data, int offset, int size, byte[] context, byte[] publicKey, byte[] secretKey, byte[] signature) {
		// Ed448 always carries the prefix, with an empty context when context is null.
		ED448.sign(slice(data, offset, size), ED448.dom(false, context, true), publicKey, secretKey, signature);
	}

	public static boolean ed448_Verify(byte[] data, int offset, int size, byte[] context, byte[] publicKey, byte[] signature) {
		return ED448.verify(slice(data, offset, size), ED448.dom(false, context, true), publicKey, signature);
	}

	public static void ed448ph_Sign(byte[] data, int offset, int size, boolean prehashed, byte[] context, byte[] publicKey, byte[] secretKey, byte[] signature) {
		byte[] m = slice(data, offset, size);
		// The Ed448ph prehash is 64 bytes of SHAKE256.
		ED448.sign(prehashed ? m : shake256(m, 64), ED448.dom(true, context, true), publicKey, secretKey, signature);
	}

	public static boolean ed448ph_Verify(byte[] data, int offset, int size, boolean prehashed, byte[] context, byte[] publicKey, byte[] signature) {
		byte[] m = slice(data, offset, size);
		return ED448.verify(prehashed ? m : shake256(m, 64), ED448.dom(true, context, true), publicKey, signature);
	}
}
