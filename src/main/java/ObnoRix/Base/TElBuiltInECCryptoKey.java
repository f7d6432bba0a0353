/*
 * Keeps an elliptic curve key's domain parameters, secret scalar and public point as unsigned
 * big-endian byte arrays and exposes them through key properties, import and export. Generating or
 * importing a secret derives the public point by multiplying the base point (X, Y) with
 * double-and-add in affine coordinates modulo P, which is done only for prime-field domains.
 * Points are written in the form chosen by the two point flags. Incoming points are read in any
 * supported form, and a compressed one is recovered by a square root modulo P.
 */
package ObnoRix.Base;

import java.math.BigInteger;

import org.freepascal.rtl.TObject;

/**
 * Built-in elliptic curve key: the domain parameters, the secret value FD and the public point
 * (FQX, FQY), all big-endian. Its properties are the SB_KEYPROP_EC_* ones the ECDSA and ECDH
 * operations read. The public export is the encoded point (04 X Y, or 02/03 X when points are
 * compressed), the secret export is D. Point arithmetic over prime fields is handed on to
 * BigInteger.
 */
public class TElBuiltInECCryptoKey extends TElBuiltInCryptoKey
{
	/**
	 * Every point calculation reads P, A, B, N and the base point from here, so the domain must be
	 * set before a secret or a point is imported.
	 */
	public TElECDomainParameters FDomainParameters = new TElECDomainParameters();
	/**
	 * setSecret pads D to the byte length of N, while the D property stores the bytes as given.
	 */
	protected byte[] FD = new byte[0];
	/**
	 * setSecret and decodePoint pad both coordinates to the field byte length; the QX and QY
	 * properties store them unpadded.
	 */
	protected byte[] FQX = new byte[0];
	protected byte[] FQY = new byte[0];
	/**
	 * Affects only the encoding written by encodePoint; decodePoint accepts every form whatever
	 * this flag says.
	 */
	protected boolean FCompressPoints;
	/**
	 * Ignored when FCompressPoints is set, since the compressed form is checked first.
	 */
	protected boolean FHybridPoints;

	public TElBuiltInECCryptoKey(TElCustomCryptoProvider provider)
	{
		super(provider);
	}

	public TElBuiltInECCryptoKey()
	{
	}

	@Override
	public void Destroy()
	{
		// D is released here, and the base class then releases the value and IV.
		clearSecret();
		super.Destroy();
	}

	@Override
	public int getAlgorithm()
	{
		return 29701;
	}

	@Override
	public int getBits()
	{
		return FDomainParameters.getFieldBits();
	}

	@Override
	public boolean getIsPublic()
	{
		// Both coordinates are needed, so a key holding only QX is not public.
		return len(FQX) > 0 && len(FQY) > 0;
	}

	@Override
	public boolean getIsSecret()
	{
		return len(FD) > 0;
	}

	@Override
	public boolean getIsExportable()
	{
		return true;
	}

	/** Valid when the domain is complete and the public point (if any) lies on the curve. */
	@Override
	public boolean getIsValid()
	{
		// A secret-only key, or any key on a non-prime field, passes as soon as the domain checks
		// out.
		if (!FDomainParameters.check() || (!getIsPublic() && !getIsSecret()))
			return false;
		if (getIsPublic() && isPrimeField())
			return onCurve(num(FQX), num(FQY));
		return true;
	}

	@Override
	public void reset()
	{
		// super.reset clears the key attributes as well.
		super.reset();
		FDomainParameters.reset();
		FD = new byte[0];
		FQX = new byte[0];
		FQY = new byte[0];
		FCompressPoints = false;
		FHybridPoints = false;
	}

	@Override
	public void clearPublic()
	{
		FQX = new byte[0];
		FQY = new byte[0];
	}

	@Override
	public void clearSecret()
	{
		byte[][] ref = new byte[][] { FD };
		// The old D goes through SBUtils.releaseArray before FD is replaced by an empty array.
		SBUtils.releaseArray(ref);
		FD = new byte[0];
	}

	@Override
	public TElCustomCryptoKey clone(TElCPParameters params)
	{
		// The clone carries the domain, D, Q, the point flags and the mode, but not the IV, value,
		// attributes or container link.
		if (!(FCryptoProvider instanceof TElBuiltInCryptoProvider))
			throw new EElBuiltInCryptoProviderError(88084, "Unsupported crypto provider");
		TElBuiltInECCryptoKey result = new TElBuiltInECCryptoKey(FCryptoProvider);
		result.FDomainParameters.assign(FDomainParameters);
		result.FD = SBUtils.cloneArray(FD);
		result.FQX = SBUtils.cloneArray(FQX);
		result.FQY = SBUtils.cloneArray(FQY);
		result.FCompressPoints = FCompressPoints;
		result.FHybridPoints = FHybridPoints;
		result.FMode = FMode;
		return result;
	}

	@Override
	public TElCustomCryptoKey clonePublic(TElCPParameters params)
	{
		// Goes through clone, so the same provider check applies, and then drops D.
		TElBuiltInECCryptoKey result = (TElBuiltInECCryptoKey) clone(params);
		result.clearSecret();
		return result;
	}

	/** Same curve and public point, and the same D when private parts are compared. */
	@Override
	public boolean equals(TElCustomCryptoKey key, boolean privateParts, TElCPParameters params)
	{
		if (!(key instanceof TElBuiltInECCryptoKey) || key.getAlgorithm() != getAlgorithm())
			return false;
		TElBuiltInECCryptoKey other = (TElBuiltInECCryptoKey) key;
		// Numbers are compared by value, so leading zero bytes do not matter: 00 01 equals 01. Of
		// the domain, only P, A, B and N are compared.
		boolean result = sameNum(FDomainParameters.getP(), other.FDomainParameters.getP())
			&& sameNum(FDomainParameters.getA(), other.FDomainParameters.getA())
			&& sameNum(FDomainParameters.getB(), other.FDomainParameters.getB())
			&& sameNum(FDomainParameters.getN(), other.FDomainParameters.getN())
			&& sameNum(FQX, other.FQX) && sameNum(FQY, other.FQY);
		if (privateParts)
			result = result && sameNum(FD, other.FD);
		return result;
	}

	@Override
	public boolean matches(TElCustomCryptoKey key, TElCPParameters params)
	{
		return equals(key, false, params);
	}

	@Override
	public void generate(int bits, TElCPParameters params, TSBProgressFunc progress, TObject data)
	{
		if (!FDomainParameters.check() || !isPrimeField())
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
		BigInteger n = num(FDomainParameters.getN());
		BigInteger d;
		// Eight extra bytes keep the reduction modulo N close to uniform. For a 256-bit N, 40
		// random bytes (320 bits) are reduced mod N, and a zero result is drawn again.
		byte[] rnd = new byte[(n.bitLength() + 7) / 8 + 8];
		do
		{
			SBRandom.sbRndGenerate(rnd, 0, rnd.length);
			d = new BigInteger(1, rnd).mod(n);
		}
		while (d.signum() == 0);
		setSecret(d);
	}

	@Override
	public void exportPublic(byte[][] buffer, int offset, int[] size, TElCPParameters params)
	{
		if (!getIsPublic())
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
		put(encodePoint(), buffer, offset, size);
	}

	@Override
	public void exportSecret(byte[][] buffer, int offset, int[] size, TElCPParameters params)
	{
		if (!getIsSecret())
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
		// FD is exported exactly as stored, padded when it came from setSecret and raw when it
		// came from the D property.
		put(FD, buffer, offset, size);
	}

	@Override
	public void importPublic(byte[] buffer, int offset, int size, TElCPParameters params)
	{
		// D is cleared first, so the key never pairs an old D with the new point.
		clearSecret();
		decodePoint(SBUtils.cloneArray(buffer, offset, size));
	}

	/** D alone; the public point is computed from it. */
	@Override
	public void importSecret(byte[] buffer, int offset, int size, TElCPParameters params)
	{
		BigInteger d = num(SBUtils.cloneArray(buffer, offset, size));
		// A zero scalar is refused, and so is a non-prime field, because computing the point needs
		// P.
		if (d.signum() == 0 || !isPrimeField())
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
		setSecret(d);
	}

	@Override
	public byte[] getKeyProp(byte[] prop, byte[] defaultValue)
	{
		TElECDomainParameters dp = FDomainParameters;
		// Names are matched by byte content. Unknown names reach the base class, which returns
		// defaultValue. A key without a curve OID also yields defaultValue.
		if (is(prop, SBCryptoProv.SB_KEYPROP_EC_CURVE))
			return len(dp.getCurveOID()) > 0 ? SBUtils.cloneArray(dp.getCurveOID()) : defaultValue;
		if (is(prop, SBCryptoProv.SB_KEYPROP_EC_CURVE_INT))
			return SBCryptoProvUtils.getBufferFromInteger(dp.getCurve());
		if (is(prop, SBCryptoProv.SB_KEYPROP_EC_FIELD_INT))
			return SBCryptoProvUtils.getBufferFromInteger(dp.getField());
		if (is(prop, SBCryptoProv.SB_KEYPROP_EC_FIELD_TYPE_INT))
			return SBCryptoProvUtils.getBufferFromInteger(dp.getFieldType());
		if (is(prop, SBCryptoProv.SB_KEYPROP_EC_FIELD_BITS))
			return SBCryptoProvUtils.getBufferFromInteger(dp.getFieldBits());
		if (is(prop, SBCryptoProv.SB_KEYPROP_EC_SUBGROUP_BITS))
			return SBCryptoProvUtils.getBufferFromInteger(dp.getSubgroupBits());
		if (is(prop, SBCryptoProv.SB_KEYPROP_EC_P))
			return SBUtils.cloneArray(dp.getP());
		if (is(prop, SBCryptoProv.SB_KEYPROP_EC_A))
			return SBUtils.cloneArray(dp.getA());
		if (is(prop, SBCryptoProv.SB_KEYPROP_EC_B))
			return SBUtils.cloneArray(dp.getB());
		if (is(prop, SBCryptoProv.SB_KEYPROP_EC_N))
			return SBUtils.cloneArray(dp.getN());
		if (is(prop, SBCryptoProv.SB_KEYPROP_EC_H))
			return SBCryptoProvUtils.getBufferFromInteger(dp.getH());
		if (is(prop, SBCryptoProv.SB_KEYPROP_EC_X))
			return SBUtils.cloneArray(dp.getX());
		if (is(prop, SBCryptoProv.SB_KEYPROP_EC_Y))
			return SBUtils.cloneArray(dp.getY());
		if (is(prop, SBCryptoProv.SB_KEYPROP_EC_SEED))
			return SBUtils.cloneArray(dp.getSeed());
		if (is(prop, SBCryptoProv.SB_KEYPROP_EC_M))
			return SBCryptoProvUtils.getBufferFromInteger(dp.getM());
		if (is(prop, SBCryptoProv.SB_KEYPROP_EC_K1))
			return SBCryptoProvUtils.getBufferFromInteger(dp.getK1());
		if (is(prop, SBCryptoProv.SB_KEYPROP_EC_K2))
			return SBCryptoProvUtils.getBufferFromInteger(dp.getK2());
		if (is(prop, SBCryptoProv.SB_KEYPROP_EC_K3))
			return SBCryptoProvUtils.getBufferFromInteger(dp.getK3());
		if (is(prop, SBCryptoProv.SB_KEYPROP_EC_D))
			return SBUtils.cloneArray(FD);
		if (is(prop, SBCryptoProv.SB_KEYPROP_EC_QX))
			return SBUtils.cloneArray(FQX);
		if (is(prop, SBCryptoProv.SB_KEYPROP_EC_QY))
			return SBUtils.cloneArray(FQY);
		if (is(prop, SBCryptoProv.SB_KEYPROP_EC_Q))
			return getIsPublic() ? encodePoint() : SBUtils.emptyArray();
		if (is(prop, SBCryptoProv.SB_KEYPROP_EC_COMPRESS_POINTS))
			return SBCryptoProvUtils.getBufferFromBool(FCompressPoints);
		if (is(prop, SBCryptoProv.SB_KEYPROP_EC_HYBRID_POINTS))
			return SBCryptoProvUtils.getBufferFromBool(FHybridPoints);
		return super.getKeyProp(prop, defaultValue);
	}

	@Override
	public void setKeyProp(byte[] prop, byte[] value)
	{
		TElECDomainParameters dp = FDomainParameters;
		// Setting D, QX or QY neither recomputes nor checks the other parts. Setting Q decodes
		// with the current field size, so the field parameters have to be set first.
		if (is(prop, SBCryptoProv.SB_KEYPROP_EC_CURVE))
			dp.setCurveOID(value);
		else if (is(prop, SBCryptoProv.SB_KEYPROP_EC_CURVE_INT))
			dp.setCurve(SBCryptoProvUtils.getIntegerPropFromBuffer(value, 0));
		else if (is(prop, SBCryptoProv.SB_KEYPROP_EC_FIELD_INT))
			dp.setField(SBCryptoProvUtils.getIntegerPropFromBuffer(value, 0));
		else if (is(prop, SBCryptoProv.SB_KEYPROP_EC_FIELD_TYPE_INT))
			dp.setFieldType(SBCryptoProvUtils.getIntegerPropFromBuffer(value, 0));
		else if (is(prop, SBCryptoProv.SB_KEYPROP_EC_P))
			dp.setP(SBUtils.cloneArray(value));
		else if (is(prop, SBCryptoProv.SB_KEYPROP_EC_A))
			dp.setA(SBUtils.cloneArray(value));
		else if (is(prop, SBCryptoProv.SB_KEYPROP_EC_B))
			dp.setB(SBUtils.cloneArray(value));
		else if (is(prop, SBCryptoProv.SB_KEYPROP_EC_N))
			dp.setN(SBUtils.cloneArray(value));
		else if (is(prop, SBCryptoProv.SB_KEYPROP_EC_H))
			dp.setH(SBCryptoProvUtils.getIntegerPropFromBuffer(value, 0));
		else if (is(prop, SBCryptoProv.SB_KEYPROP_EC_X))
			dp.setX(SBUtils.cloneArray(value));
		else if (is(prop, SBCryptoProv.SB_KEYPROP_EC_Y))
			dp.setY(SBUtils.cloneArray(value));
		else if (is(prop, SBCryptoProv.SB_KEYPROP_EC_SEED))
			dp.setSeed(SBUtils.cloneArray(value));
		else if (is(prop, SBCryptoProv.SB_KEYPROP_EC_M))
			dp.setM(SBCryptoProvUtils.getIntegerPropFromBuffer(value, 0));
		else if (is(prop, SBCryptoProv.SB_KEYPROP_EC_K1))
			dp.setK1(SBCryptoProvUtils.getIntegerPropFromBuffer(value, 0));
		else if (is(prop, SBCryptoProv.SB_KEYPROP_EC_K2))
			dp.setK2(SBCryptoProvUtils.getIntegerPropFromBuffer(value, 0));
		else if (is(prop, SBCryptoProv.SB_KEYPROP_EC_K3))
			dp.setK3(SBCryptoProvUtils.getIntegerPropFromBuffer(value, 0));
		else if (is(prop, SBCryptoProv.SB_KEYPROP_EC_D))
			FD = SBUtils.cloneArray(value);
		else if (is(prop, SBCryptoProv.SB_KEYPROP_EC_QX))
			FQX = SBUtils.cloneArray(value);
		else if (is(prop, SBCryptoProv.SB_KEYPROP_EC_QY))
			FQY = SBUtils.cloneArray(value);
		else if (is(prop, SBCryptoProv.SB_KEYPROP_EC_Q))
			decodePoint(value);
		else if (is(prop, SBCryptoProv.SB_KEYPROP_EC_COMPRESS_POINTS))
			FCompressPoints = SBCryptoProvUtils.getBoolFromBuffer(value, false);
		else if (is(prop, SBCryptoProv.SB_KEYPROP_EC_HYBRID_POINTS))
			FHybridPoints = SBCryptoProvUtils.getBoolFromBuffer(value, false);
		else
			super.setKeyProp(prop, value);
	}

	private void setSecret(BigInteger d)
	{
		BigInteger[] q = multiply(d, num(FDomainParameters.getX()), num(FDomainParameters.getY()));
		// A null result is the point at infinity, for example when d is a multiple of the base
		// point's order.
		if (q == null)
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
		int size = fieldBytes();
		// For a 256-bit N, D becomes 32 bytes. X and Y take the field byte length.
		FD = bytes(d, (num(FDomainParameters.getN()).bitLength() + 7) / 8);
		FQX = bytes(q[0], size);
		FQY = bytes(q[1], size);
	}

	/** 04 X Y; 02/03 X when compressed; 06/07 X Y for hybrid points. */
	private byte[] encodePoint()
	{
		int size = fieldBytes();
		byte[] x = bytes(num(FQX), size);
		// The parity of Y picks the prefix. A Y ending in 05 is odd, giving 03 when compressed and
		// 07 when hybrid.
		boolean odd = num(FQY).testBit(0);
		if (FCompressPoints)
			return SBUtils.sbConcatArrays((byte) (odd ? 3 : 2), x);
		byte[] y = bytes(num(FQY), size);
		byte prefix = FHybridPoints ? (byte) (odd ? 7 : 6) : (byte) 4;
		return SBUtils.sbConcatArrays(prefix, x, y);
	}

	private void decodePoint(byte[] point)
	{
		int size = fieldBytes();
		int n = len(point);
		// The length tells the forms apart. For a 32-byte field, a 65-byte input is read as X and
		// Y, and a 33-byte input as a compressed X.
		if (n == 1 + 2 * size && (point[0] == 4 || point[0] == 6 || point[0] == 7))
		{
			FQX = SBUtils.cloneArray(point, 1, size);
			FQY = SBUtils.cloneArray(point, 1 + size, size);
		}
		else if (n == 1 + size && (point[0] == 2 || point[0] == 3) && isPrimeField())
		{
			BigInteger p = num(FDomainParameters.getP());
			BigInteger x = num(SBUtils.cloneArray(point, 1, size));
			BigInteger rhs = x.pow(3).add(num(FDomainParameters.getA()).multiply(x)).add(num(FDomainParameters.getB())).mod(p);
			// The exponent (p+1)/4 yields a square root only when p ≡ 3 mod 4, that is, when the
			// lowest two bits of p are set, so other primes are refused.
			if (!p.testBit(0) || !p.testBit(1))
				throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
			BigInteger y = rhs.modPow(p.add(BigInteger.ONE).shiftRight(2), p);
			// If the candidate squared does not give back x³+ax+b, then x has no point on the
			// curve.
			if (!y.multiply(y).mod(p).equals(rhs))
				throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
			// Of the two roots y and p−y, the one whose parity matches the prefix is kept, with 03
			// meaning an odd y.
			if (y.testBit(0) != (point[0] == 3))
				y = p.subtract(y);
			FQX = bytes(x, size);
			FQY = bytes(y, size);
		}
		else
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
	}

	private boolean isPrimeField()
	{
		// Every BigInteger path in this class depends on this test: field type 24577 and a
		// non-empty P.
		return FDomainParameters.getFieldType() == 24577 && len(FDomainParameters.getP()) > 0;
	}

	private int fieldBytes()
	{
		// A 521-bit field, for example, rounds up to 66 bytes.
		return (FDomainParameters.getFieldBits() + 7) / 8;
	}

	private boolean onCurve(BigInteger x, BigInteger y)
	{
		BigInteger p = num(FDomainParameters.getP());
		// Tests y² ≡ x³ + a·x + b (mod p).
		BigInteger lhs = y.multiply(y).mod(p);
		BigInteger rhs = x.pow(3).add(num(FDomainParameters.getA()).multiply(x)).add(num(FDomainParameters.getB())).mod(p);
		return lhs.equals(rhs);
	}

	/** k times the point (x, y) in affine coordinates; null for the point at infinity. */
	private BigInteger[] multiply(BigInteger k, BigInteger x, BigInteger y)
	{
		BigInteger[] result = null;
		BigInteger[] addend = new BigInteger[] { x, y };
		// Bits are walked from the lowest, and the current power-of-two multiple is added for each
		// set bit. For k = 5 (binary 101) the result is G + 4G.
		for (int i = 0; i < k.bitLength(); i++)
		{
			if (k.testBit(i))
				result = add(result, addend);
			addend = add(addend, addend);
		}
		return result;
	}

	private BigInteger[] add(BigInteger[] a, BigInteger[] b)
	{
		// A null argument stands for the point at infinity, the neutral element.
		if (a == null)
			return b;
		if (b == null)
			return a;
		BigInteger p = num(FDomainParameters.getP());
		BigInteger lambda;
		if (a[0].equals(b[0]))
		{
			// Equal x with a different y means the points are P and −P. Doubling a point with y =
			// 0 also gives infinity.
			if (!a[1].equals(b[1]) || a[1].signum() == 0)
				return null;
			BigInteger three = BigInteger.valueOf(3);
			// Tangent slope (3x² + a) / 2y for doubling. The branch below uses the chord slope (y2
			// − y1) / (x2 − x1).
			lambda = three.multiply(a[0].pow(2)).add(num(FDomainParameters.getA()))
				.multiply(a[1].shiftLeft(1).modInverse(p)).mod(p);
		}
		else
			lambda = b[1].subtract(a[1]).multiply(b[0].subtract(a[0]).modInverse(p)).mod(p);
		BigInteger x3 = lambda.pow(2).subtract(a[0]).subtract(b[0]).mod(p);
		BigInteger y3 = lambda.multiply(a[0].subtract(x3)).subtract(a[1]).mod(p);
		return new BigInteger[] { x3, y3 };
	}

	private static void put(byte[] value, byte[][] buffer, int offset, int[] size)
	{
		int n = len(value);
		// A zero size or an empty buffer is a size query that only reports the needed length.
		// Otherwise the value is copied at offset, and size is set to its real length.
		if (size[0] == 0 || len(buffer[0]) == 0)
		{
			size[0] = n;
			return;
		}
		if (n > size[0])
			throw new EElBuiltInCryptoProviderError(88080, "Buffer too small");
		size[0] = n;
		SBUtils.sbMove(value, 0, buffer[0], offset, n);
	}

	private static boolean is(byte[] prop, TByteArrayConst name)
	{
		return SBUtils.compareContent(prop, TByteArrayConst.assign(name));
	}

	private static boolean sameNum(byte[] a, byte[] b)
	{
		return num(a).equals(num(b));
	}

	private static BigInteger num(byte[] value)
	{
		// Null or empty gives zero, and other arrays are read as unsigned.
		return len(value) == 0 ? BigInteger.ZERO : new BigInteger(1, value);
	}

	private static byte[] bytes(BigInteger value, int size)
	{
		// toByteArray may add a sign byte or come out shorter than needed. Its rightmost bytes are
		// copied into a zero-filled array, so a 32-byte value with its top bit set (33 raw bytes)
		// keeps its last 32. A size of 0 still yields one byte.
		byte[] raw = value.toByteArray();
		byte[] out = new byte[Math.max(size, 1)];
		int n = Math.min(raw.length, out.length);
		System.arraycopy(raw, raw.length - n, out, out.length - n, n);
		return out;
	}

	private static int len(byte[] value)
	{
		return value == null ? 0 : value.length;
	}
}
