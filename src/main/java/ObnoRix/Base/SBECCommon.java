/*
 * Maps curve numbers to OID bytes through a fixed table, turns hex strings and byte buffers into
 * field elements, and decodes encoded points, rebuilding Y from X by a modular square root for
 * compressed prime-field points. validateKey builds a Field from the domain parameters, checks the
 * public point against the curve equation and, when a private scalar is given, recomputes the
 * point by double-and-add from the base point. Each method works only on its arguments and locals;
 * the curve table is filled at class initialization and no code writes to it afterwards.
 */
package ObnoRix.Base;

import java.math.BigInteger;

/**
 * Elliptic-curve helpers shared by the EC, ECDSA, ECDH and GOST code: curve numbers and their
 * OIDs, field elements from hex or bytes, point decoding and key validation. Curve numbers are
 * 25088 plus the case of TElECDomainParameters.setupCurveParameters (25088 is a custom curve);
 * field type 24577 is a prime field, 24578 a binary field whose P holds the reduction polynomial.
 * The arithmetic hands on to java.math.BigInteger.
 */
public final class SBECCommon {
	/**
	 * No entry in CURVES carries this number, so getOIDByCurve yields an empty array for it.
	 */
	private static final int CURVE_CUSTOM = 25088;

	private static final class Curve {
		final int id;
		final byte[] oid;

		Curve(int id, String oid) {
			this.id = id;
			this.oid = TByteArrayConst.assign(TByteArrayConst.assign(oid));
		}
	}

	/**
	 * Both lookups scan this table linearly. Numbers 25134, 25135, 25140 and 25141 have no entry,
	 * so for them getOIDByCurve returns empty and cofactorByCurve returns 1 without building
	 * parameters.
	 */
	private static final Curve[] CURVES = new Curve[]{
		new Curve(25089, "\053\201\004\000\006"), // 1.3.132.0.6
		new Curve(25090, "\053\201\004\000\007"), // 1.3.132.0.7
		new Curve(25091, "\053\201\004\000\034"), // 1.3.132.0.28
		new Curve(25092, "\053\201\004\000\035"), // 1.3.132.0.29
		new Curve(25093, "\053\201\004\000\011"), // 1.3.132.0.9
		new Curve(25094, "\053\201\004\000\010"), // 1.3.132.0.8
		new Curve(25095, "\053\201\004\000\036"), // 1.3.132.0.30
		new Curve(25096, "\053\201\004\000\037"), // 1.3.132.0.31
		new Curve(25097, "\052\206\110\316\075\003\001\001"), // 1.2.840.10045.3.1.1
		new Curve(25098, "\053\201\004\000\040"), // 1.3.132.0.32
		new Curve(25099, "\053\201\004\000\041"), // 1.3.132.0.33
		new Curve(25100, "\053\201\004\000\012"), // 1.3.132.0.10
		new Curve(25101, "\052\206\110\316\075\003\001\007"), // 1.2.840.10045.3.1.7
		new Curve(25102, "\053\201\004\000\042"), // 1.3.132.0.34
		new Curve(25103, "\053\201\004\000\043"), // 1.3.132.0.35
		new Curve(25104, "\053\201\004\000\004"), // 1.3.132.0.4
		new Curve(25105, "\053\201\004\000\005"), // 1.3.132.0.5
		new Curve(25106, "\053\201\004\000\026"), // 1.3.132.0.22
		new Curve(25107, "\053\201\004\000\027"), // 1.3.132.0.23
		new Curve(25108, "\053\201\004\000\001"), // 1.3.132.0.1
		new Curve(25109, "\053\201\004\000\002"), // 1.3.132.0.2
		new Curve(25110, "\053\201\004\000\017"), // 1.3.132.0.15
		new Curve(25111, "\053\201\004\000\030"), // 1.3.132.0.24
		new Curve(25112, "\053\201\004\000\031"), // 1.3.132.0.25
		new Curve(25113, "\053\201\004\000\032"), // 1.3.132.0.26
		new Curve(25114, "\053\201\004\000\033"), // 1.3.132.0.27
		new Curve(25115, "\053\201\004\000\003"), // 1.3.132.0.3
		new Curve(25116, "\053\201\004\000\020"), // 1.3.132.0.16
		new Curve(25117, "\053\201\004\000\021"), // 1.3.132.0.17
		new Curve(25118, "\053\201\004\000\044"), // 1.3.132.0.36
		new Curve(25119, "\053\201\004\000\045"), // 1.3.132.0.37
		new Curve(25120, "\053\201\004\000\046"), // 1.3.132.0.38
		new Curve(25121, "\053\201\004\000\047"), // 1.3.132.0.39
		new Curve(25122, "\052\206\110\316\075\003\001\002"), // 1.2.840.10045.3.1.2
		new Curve(25123, "\052\206\110\316\075\003\001\003"), // 1.2.840.10045.3.1.3
		new Curve(25124, "\052\206\110\316\075\003\001\004"), // 1.2.840.10045.3.1.4
		new Curve(25125, "\052\206\110\316\075\003\001\005"), // 1.2.840.10045.3.1.5
		new Curve(25126, "\052\206\110\316\075\003\001\006"), // 1.2.840.10045.3.1.6
		new Curve(25127, "\052\206\110\316\075\003\000\001"), // 1.2.840.10045.3.0.1
		new Curve(25128, "\052\206\110\316\075\003\000\002"), // 1.2.840.10045.3.0.2
		new Curve(25129, "\052\206\110\316\075\003\000\003"), // 1.2.840.10045.3.0.3
		new Curve(25130, "\052\206\110\316\075\003\000\004"), // 1.2.840.10045.3.0.4
		new Curve(25131, "\052\206\110\316\075\003\000\005"), // 1.2.840.10045.3.0.5
		new Curve(25132, "\052\206\110\316\075\003\000\006"), // 1.2.840.10045.3.0.6
		new Curve(25133, "\052\206\110\316\075\003\000\007"), // 1.2.840.10045.3.0.7
		new Curve(25136, "\052\206\110\316\075\003\000\012"), // 1.2.840.10045.3.0.10
		new Curve(25137, "\052\206\110\316\075\003\000\013"), // 1.2.840.10045.3.0.11
		new Curve(25138, "\052\206\110\316\075\003\000\014"), // 1.2.840.10045.3.0.12
		new Curve(25139, "\052\206\110\316\075\003\000\015"), // 1.2.840.10045.3.0.13
		new Curve(25142, "\052\206\110\316\075\003\000\020"), // 1.2.840.10045.3.0.16
		new Curve(25143, "\052\206\110\316\075\003\000\021"), // 1.2.840.10045.3.0.17
		new Curve(25144, "\052\206\110\316\075\003\000\022"), // 1.2.840.10045.3.0.18
		new Curve(25145, "\052\206\110\316\075\003\000\023"), // 1.2.840.10045.3.0.19
		new Curve(25146, "\052\206\110\316\075\003\000\024"), // 1.2.840.10045.3.0.20
		new Curve(25147, "\052\205\003\002\002\043\000"), // 1.2.643.2.2.35.0
		new Curve(25148, "\052\205\003\002\002\043\001"), // 1.2.643.2.2.35.1
		new Curve(25149, "\052\205\003\002\002\043\002"), // 1.2.643.2.2.35.2
		new Curve(25150, "\052\205\003\002\002\043\003"), // 1.2.643.2.2.35.3
		new Curve(25151, "\052\205\003\002\002\044\000"), // 1.2.643.2.2.36.0
		new Curve(25152, "\052\205\003\002\002\044\001"), // 1.2.643.2.2.36.1
		new Curve(25153, "\053\044\003\003\002\010\001\001\001"), // 1.3.36.3.3.2.8.1.1.1
		new Curve(25154, "\053\044\003\003\002\010\001\001\002"), // 1.3.36.3.3.2.8.1.1.2
		new Curve(25155, "\053\044\003\003\002\010\001\001\003"), // 1.3.36.3.3.2.8.1.1.3
		new Curve(25156, "\053\044\003\003\002\010\001\001\004"), // 1.3.36.3.3.2.8.1.1.4
		new Curve(25157, "\053\044\003\003\002\010\001\001\005"), // 1.3.36.3.3.2.8.1.1.5
		new Curve(25158, "\053\044\003\003\002\010\001\001\006"), // 1.3.36.3.3.2.8.1.1.6
		new Curve(25159, "\053\044\003\003\002\010\001\001\007"), // 1.3.36.3.3.2.8.1.1.7
		new Curve(25160, "\053\044\003\003\002\010\001\001\010"), // 1.3.36.3.3.2.8.1.1.8
		new Curve(25161, "\053\044\003\003\002\010\001\001\011"), // 1.3.36.3.3.2.8.1.1.9
		new Curve(25162, "\053\044\003\003\002\010\001\001\012"), // 1.3.36.3.3.2.8.1.1.10
		new Curve(25163, "\053\044\003\003\002\010\001\001\013"), // 1.3.36.3.3.2.8.1.1.11
		new Curve(25164, "\053\044\003\003\002\010\001\001\014"), // 1.3.36.3.3.2.8.1.1.12
		new Curve(25165, "\053\044\003\003\002\010\001\001\015"), // 1.3.36.3.3.2.8.1.1.13
		new Curve(25166, "\053\044\003\003\002\010\001\001\016"), // 1.3.36.3.3.2.8.1.1.14
		new Curve(25167, "\053\145\156"), // 1.3.101.110
		new Curve(25168, "\053\145\157"), // 1.3.101.111
	};

	/** The curve an OID names; 25088 (custom) when the OID is empty or names no known curve. */
	public static int getCurveByOID(byte[] oid) {
		// A null or empty OID skips the scan; otherwise the first entry whose bytes match is
		// returned.
		if (oid != null && oid.length > 0)
			for (Curve c : CURVES)
				if (SBUtils.compareContent(oid, c.oid))
					return c.id;
		return CURVE_CUSTOM;
	}

	/** The OID of a curve; empty for a custom or unknown curve. */
	public static byte[] getOIDByCurve(int curve) {
		for (Curve c : CURVES)
			if (c.id == curve)
				return SBUtils.cloneArray(c.oid);
		return SBUtils.emptyArray();
	}

	/** The cofactor the curve's parameters carry; 1 for a custom or unknown curve. */
	public static int cofactorByCurve(int curve) {
		// The OID lookup doubles as the membership test, so setCurve is only reached with numbers
		// listed in CURVES.
		if (getOIDByCurve(curve).length == 0)
			return 1;
		TElECDomainParameters params = new TElECDomainParameters();
		// The finally block frees the parameters object whether setCurve or getH returns or
		// throws.
		try {
			params.setCurve(curve);
			return params.getH();
		} finally {
			params.Free();
		}
	}

	/**
	 * Big-endian bytes of a hex number, left-padded with zero bytes to size (leading zero bytes
	 * beyond size are dropped); size 0 keeps the hex's own length. littleEndian reverses the
	 * result.
	 */
	public static byte[] hexStrToFieldElement(String hex, boolean littleEndian, int size) {
		// Null counts as empty: with size 3 an empty string gives three zero bytes, with size 0 an
		// empty array.
		String h = (hex == null) ? "" : hex.trim();
		// An odd digit count gets a leading zero nibble, so "abc" becomes bytes 0a bc.
		if ((h.length() & 1) != 0)
			h = "0" + h;
		int n = h.length() / 2;
		byte[] raw = new byte[n];
		for (int i = 0; i < n; i++)
			raw[i] = (byte) Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
		int skip = 0;
		// Only leading zero bytes are dropped, and only down to size: "0001ff" with size 2 skips
		// one byte and gives 01 ff, while "01ff" with size 1 keeps both bytes, so the result can
		// be longer than size.
		while (size > 0 && n - skip > size && raw[skip] == 0)
			skip++;
		int len = Math.max(n - skip, size);
		byte[] result = new byte[len];
		// Right-aligns the significant bytes so shorter input gains leading zeros: "ff" with size
		// 3 gives 00 00 ff.
		System.arraycopy(raw, skip, result, len - (n - skip), n - skip);
		if (littleEndian)
			for (int i = 0, j = len - 1; i < j; i++, j--) {
				byte t = result[i];
				result[i] = result[j];
				result[j] = t;
			}
		return result;
	}

	/** Reads buffer (big-endian) into the holder's integer, reduced modulo p when p is not zero. */
	public static void bufferToFieldElement(byte[] buffer, TLInt[] element, TLInt p) {
		// The signum argument 1 reads the bytes as unsigned, so ff is 255, not -1.
		BigInteger v = new BigInteger(1, buffer == null ? new byte[0] : buffer);
		BigInteger m = (p == null) ? BigInteger.ZERO : SBMath.toBig(p);
		// Reduction happens only for a positive modulus; for buffer 0b and p 7 the stored value is
		// 4, while a null or zero p keeps 11.
		if (m.signum() > 0 && v.compareTo(m) >= 0)
			v = v.mod(m);
		// element is a one-slot holder; an existing TLInt is overwritten in place, a missing one
		// is created.
		if (element[0] == null)
			element[0] = new TLInt();
		SBMath.setBig(element[0], v);
	}

	private static BigInteger big(byte[] b) {
		return new BigInteger(1, b == null ? new byte[0] : b);
	}

	private static boolean isBinary(TElECDomainParameters params) {
		return params.getFieldType() == 24578;
	}

	/** Bytes of one field element: the size of P (prime field) or of degree m (binary field). */
	private static int elementSize(TElECDomainParameters params) {
		BigInteger p = big(params.getP());
		// A binary field's P is a polynomial of degree m, one bit longer than m: a 164-bit P gives
		// m 163 and 21 bytes, a 256-bit prime gives 32 bytes.
		int bits = isBinary(params) ? p.bitLength() - 1 : p.bitLength();
		return (bits + 7) / 8;
	}

	private static byte[] toFixed(BigInteger v, int size) {
		// toByteArray can add a leading 00 sign byte, as for 255 giving 00 ff; copying only the
		// last size bytes drops it, and any longer value loses its high bytes.
		byte[] b = v.toByteArray();
		byte[] r = new byte[size];
		int n = Math.min(b.length, size);
		System.arraycopy(b, b.length - n, r, size - n, n);
		return r;
	}

	/**
	 * Decodes an encoded point (04 uncompressed, 06/07 hybrid, 02/03 compressed on a prime field)
	 * into X and Y of the field's size. When a holder is shorter than that, only the sizes are
	 * reported through xSize and ySize and the result is false.
	 */
	public static boolean bufferToPoint(byte[] buffer, TElECDomainParameters params, byte[][] x, int[] xSize, byte[][] y, int[] ySize) {
		// An empty P gives size 0, which makes every decode fail.
		int size = elementSize(params);
		if (buffer == null || buffer.length == 0 || size == 0)
			return false;
		// Holders must be allocated by the caller; passing null or short ones returns false with
		// the needed size, after which the call can be repeated.
		int xLen = (x[0] == null) ? 0 : x[0].length;
		int yLen = (y[0] == null) ? 0 : y[0].length;
		if (xLen < size || yLen < size) {
			xSize[0] = size;
			ySize[0] = size;
			return false;
		}
		byte[] px, py;
		int tag = buffer[0] & 0xff;
		// Both coordinates are copied straight from the buffer, which must be exactly 1 + 2·size
		// bytes, e.g. 65 for a 32-byte field.
		if ((tag == 4 || tag == 6 || tag == 7) && buffer.length == 1 + 2 * size) {
			px = java.util.Arrays.copyOfRange(buffer, 1, 1 + size);
			py = java.util.Arrays.copyOfRange(buffer, 1 + size, 1 + 2 * size);
		} else if ((tag == 2 || tag == 3) && buffer.length == 1 + size && !isBinary(params)) {
			BigInteger p = big(params.getP());
			BigInteger bx = big(java.util.Arrays.copyOfRange(buffer, 1, 1 + size));
			// Evaluates x³ + ax + b mod p, the square that Y must have.
			BigInteger rhs = bx.pow(3).add(big(params.getA()).multiply(bx)).add(big(params.getB())).mod(p);
			BigInteger by = sqrtMod(rhs, p);
			if (by == null)
				return false;
			// Tag 3 asks for an odd Y, tag 2 for an even one; the other root is p − y, and the
			// final mod keeps a zero root at 0 instead of p.
			if (by.testBit(0) != (tag == 3))
				by = p.subtract(by).mod(p);
			px = toFixed(bx, size);
			py = toFixed(by, size);
		} else
			return false;
		// Only the first size bytes of each holder are written; bytes past size in a longer holder
		// stay as they were.
		System.arraycopy(px, 0, x[0], 0, size);
		System.arraycopy(py, 0, y[0], 0, size);
		xSize[0] = size;
		ySize[0] = size;
		return true;
	}

	/** Tonelli-Shanks; null when a has no square root modulo the prime p. */
	private static BigInteger sqrtMod(BigInteger a, BigInteger p) {
		BigInteger two = BigInteger.valueOf(2);
		if (a.signum() == 0)
			return a;
		// Euler's criterion: a^((p−1)/2) ≠ 1 means a is no square modulo the odd prime p.
		if (!a.modPow(p.subtract(BigInteger.ONE).shiftRight(1), p).equals(BigInteger.ONE))
			return null;
		// For odd p, bit 1 set means p ≡ 3 mod 4, where a^((p+1)/4) is a root: p 7, a 2 gives 2² =
		// 4, and 16 mod 7 = 2.
		if (p.testBit(1))
			return a.modPow(p.add(BigInteger.ONE).shiftRight(2), p);
		// Splits p − 1 into q·2^s with q odd, e.g. 12 = 3·2² for p 13.
		BigInteger q = p.subtract(BigInteger.ONE);
		int s = q.getLowestSetBit();
		q = q.shiftRight(s);
		// Searches upward from 2 for the first non-residue; for an odd prime half of the nonzero
		// values are non-residues, so the loop ends.
		BigInteger z = two;
		while (z.modPow(p.subtract(BigInteger.ONE).shiftRight(1), p).equals(BigInteger.ONE))
			z = z.add(BigInteger.ONE);
		// For p 13 and a 10 this starts with z 2, c 8, r 9, t 12; one round gives b 8, r 7, t 1,
		// and 7² = 49 ≡ 10.
		BigInteger c = z.modPow(q, p), r = a.modPow(q.add(BigInteger.ONE).shiftRight(1), p), t = a.modPow(q, p);
		int m = s;
		while (!t.equals(BigInteger.ONE)) {
			int i = 1;
			BigInteger t2 = t.multiply(t).mod(p);
			// i becomes the least exponent with t^(2^i) = 1; b then equals c^(2^(m−i−1)), and r·b
			// stays a square root of a times the updated t.
			while (!t2.equals(BigInteger.ONE)) {
				t2 = t2.multiply(t2).mod(p);
				i++;
			}
			BigInteger b = c.modPow(BigInteger.ONE.shiftLeft(m - i - 1), p);
			r = r.multiply(b).mod(p);
			c = b.multiply(b).mod(p);
			t = t.multiply(c).mod(p);
			m = i;
		}
		return r;
	}

	/**
	 * True when (qx, qy) lies on the curve and, where a private key d is given, equals d times the
	 * base point.
	 */
	public static boolean validateKey(TElECDomainParameters params, byte[] d, byte[] qx, byte[] qy) {
		// A fresh Field is built per call from the parameters' P, A and B.
		Field f = new Field(params);
		BigInteger x = big(qx), y = big(qy);
		if (!f.onCurve(x, y))
			return false;
		// Without a private key only the curve equation is checked.
		if (d == null || d.length == 0)
			return true;
		BigInteger k = big(d);
		BigInteger n = big(params.getN());
		// The scalar must lie in 1..n−1; an empty or zero N skips the upper bound.
		if (k.signum() == 0 || (n.signum() > 0 && k.compareTo(n) >= 0))
			return false;
		BigInteger[] q = f.multiply(new BigInteger[]{big(params.getX()), big(params.getY())}, k);
		// A scalar multiple that lands on infinity comes back null and fails.
		return q != null && q[0].equals(x) && q[1].equals(y);
	}

	/** Affine point arithmetic over GF(p) or GF(2^m); null stands for the point at infinity. */
	private static final class Field {
		/**
		 * p holds the prime for a prime field and the reduction polynomial for a binary field.
		 */
		final boolean binary;
		final BigInteger p, a, b;

		Field(TElECDomainParameters params) {
			binary = isBinary(params);
			p = big(params.getP());
			a = big(params.getA());
			b = big(params.getB());
		}

		BigInteger add(BigInteger u, BigInteger v) {
			// In GF(2^m) addition and subtraction are both XOR; prime-field sums are reduced into
			// 0..p−1.
			return binary ? u.xor(v) : u.add(v).mod(p);
		}

		/**
		 * Binary multiplication is shift-and-XOR over v's bits from the top, reducing each step:
		 * with p 1011, u 110 and v 010 the result is 1100 xor 1011 = 0111.
		 */
		BigInteger mul(BigInteger u, BigInteger v) {
			if (!binary)
				return u.multiply(v).mod(p);
			BigInteger r = BigInteger.ZERO;
			for (int i = v.bitLength() - 1; i >= 0; i--) {
				r = reduce(r.shiftLeft(1));
				if (v.testBit(i))
					r = r.xor(u);
			}
			return reduce(r);
		}

		BigInteger reduce(BigInteger u) {
			// Clears every bit at or above degree m by XORing p shifted under the top bit, e.g.
			// 1100 xor 1011 gives 0111 for m 3.
			int m = p.bitLength() - 1;
			while (u.bitLength() - 1 >= m)
				u = u.xor(p.shiftLeft(u.bitLength() - 1 - m));
			return u;
		}

		BigInteger inv(BigInteger u) {
			if (!binary)
				return u.modInverse(p);
			BigInteger r = BigInteger.ONE;
			int m = p.bitLength() - 1;
			// u^(2^m - 2): square-and-multiply over the bits of 2^m - 2
			for (int i = m - 1; i >= 0; i--) {
				r = mul(r, r);
				if (i >= 1)
					r = mul(r, u);
			}
			return r;
		}

		boolean onCurve(BigInteger x, BigInteger y) {
			// An empty P rejects every point.
			if (p.signum() == 0)
				return false;
			if (binary) {
				// Binary curves use y² + xy = x³ + ax² + b; the prime branch uses y² = x³ + ax +
				// b.
				BigInteger lhs = add(mul(y, y), mul(x, y));
				BigInteger x2 = mul(x, x);
				return lhs.equals(add(add(mul(x2, x), mul(a, x2)), b));
			}
			// Coordinates must already be reduced, so x ≥ p fails even when x mod p fits.
			if (x.compareTo(p) >= 0 || y.compareTo(p) >= 0)
				return false;
			return mul(y, y).equals(add(add(mul(mul(x, x), x), mul(a, x)), b));
		}

		BigInteger[] twice(BigInteger[] pt) {
			if (pt == null)
				return null;
			BigInteger x = pt[0], y = pt[1];
			if (binary) {
				// A point with x 0 on a binary curve, or y 0 on a prime curve, is its own
				// negative, so doubling gives infinity.
				if (x.signum() == 0)
					return null;
				// Binary tangent slope λ = x + y/x.
				BigInteger l = add(x, mul(y, inv(x)));
				BigInteger x3 = add(add(mul(l, l), l), a);
				return new BigInteger[]{x3, add(add(mul(x, x), mul(l, x3)), x3)};
			}
			if (y.signum() == 0)
				return null;
			// Prime tangent slope λ = (3x² + a)/(2y); subtraction is done by adding p minus the
			// operand.
			BigInteger l = mul(add(mul(BigInteger.valueOf(3), mul(x, x)), a), inv(mul(BigInteger.valueOf(2), y)));
			BigInteger x3 = add(mul(l, l), p.subtract(mul(BigInteger.valueOf(2), x))).mod(p);
			return new BigInteger[]{x3, add(mul(l, add(x, p.subtract(x3))), p.subtract(y)).mod(p)};
		}

		BigInteger[] sum(BigInteger[] s, BigInteger[] t) {
			if (s == null)
				return t;
			if (t == null)
				return s;
			// Equal x means equal points, which are doubled, or opposite points, whose sum is
			// infinity; the division below therefore never meets a zero denominator.
			if (s[0].equals(t[0]))
				return s[1].equals(t[1]) ? twice(s) : null;
			if (binary) {
				// Binary chord: λ = (y1 + y2)/(x1 + x2), x3 = λ² + λ + x1 + x2 + a.
				BigInteger l = mul(add(s[1], t[1]), inv(add(s[0], t[0])));
				BigInteger x3 = add(add(add(add(mul(l, l), l), s[0]), t[0]), a);
				return new BigInteger[]{x3, add(add(mul(l, add(s[0], x3)), x3), s[1])};
			}
			// Prime chord: λ = (y2 − y1)/(x2 − x1), x3 = λ² − x1 − x2, y3 = λ(x1 − x3) − y1.
			BigInteger l = mul(add(t[1], p.subtract(s[1])), inv(add(t[0], p.subtract(s[0]))));
			BigInteger x3 = add(add(mul(l, l), p.subtract(s[0])), p.subtract(t[0]));
			return new BigInteger[]{x3, add(mul(l, add(s[0], p.subtract(x3))), p.subtract(s[1]))};
		}

		BigInteger[] multiply(BigInteger[] pt, BigInteger k) {
			// Left-to-right double-and-add from infinity: for k 5, bits 101 give P, 2P, 4P, then
			// 5P; k 0 returns null.
			BigInteger[] r = null;
			for (int i = k.bitLength() - 1; i >= 0; i--) {
				r = twice(r);
				if (k.testBit(i))
					r = sum(r, pt);
			}
			return r;
		}
	}
}
