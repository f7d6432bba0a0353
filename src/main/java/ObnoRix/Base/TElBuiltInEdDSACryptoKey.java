/*
 * Holds one EdDSA key pair as two byte arrays and keeps them in step. generate, importSecret and
 * the secret-key property all go through setSecret, which checks the length and recomputes the
 * public key, while importing a public key alone drops the secret. Size, validity and the public
 * and secret flags are all read from array lengths, where an empty array means absent.
 * derivePublic hashes and clamps the secret into a scalar, multiplies a fixed starting point by it
 * with affine Edwards additions, and encodes the result. Both exports go through put, which
 * answers size queries as well as copying.
 */
package ObnoRix.Base;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.freepascal.rtl.TObject;

/**
 * Built-in EdDSA key (RFC 8032): a 32-byte Ed25519 or 57-byte Ed448 secret and its public key of
 * the same length, which is derived from the secret whenever the secret is set. The curve
 * arithmetic is handed on to BigInteger, SHA-512 to MessageDigest and SHAKE256 to SBSHA3.
 */
public class TElBuiltInEdDSACryptoKey extends TElBuiltInCryptoKey
{
	/**
	 * Empty rather than null when absent, though len also treats null as empty.
	 */
	protected byte[] FSecretKey = new byte[0];
	protected byte[] FPublicKey = new byte[0];
	protected boolean FStrictValidation;

	private static final BigInteger P25519 = BigInteger.ONE.shiftLeft(255).subtract(BigInteger.valueOf(19));
	/**
	 * d = -121665 / 121666 mod p, computed with a modular inverse.
	 */
	private static final BigInteger D25519 = BigInteger.valueOf(-121665).multiply(BigInteger.valueOf(121666).modInverse(P25519)).mod(P25519);
	/**
	 * Affine coordinates of the point derivePublic multiplies by the scalar; BX448 and BY448 play
	 * the same role for 57-byte keys.
	 */
	private static final BigInteger BX25519 = new BigInteger("15112221349535400772501151409588531511454012693041857206046113283949847762202");
	private static final BigInteger BY25519 = new BigInteger("46316835694926478169428394003475163141307993866256225615783033603165251855960");
	private static final BigInteger P448 = BigInteger.ONE.shiftLeft(448).subtract(BigInteger.ONE.shiftLeft(224)).subtract(BigInteger.ONE);
	private static final BigInteger D448 = BigInteger.valueOf(-39081).mod(P448);
	private static final BigInteger BX448 = new BigInteger("224580040295924300187604334099896036246789641632564134246125461686950415467406032909029192869357953282578032075146446173674602635247710");
	private static final BigInteger BY448 = new BigInteger("298819210078481492676017930443930673437544040154080242095928241372331506189835876003536878655418784733982303233503462500531545062832660");

	public TElBuiltInEdDSACryptoKey(TElCustomCryptoProvider provider)
	{
		super(provider);
	}

	public TElBuiltInEdDSACryptoKey()
	{
	}

	@Override
	public void Destroy()
	{
		clearSecret();
		super.Destroy();
	}

	@Override
	public int getAlgorithm()
	{
		return 29707;
	}

	@Override
	public int getBits()
	{
		// The longer array decides, so a key holding only one part still reports a size: 57 bytes
		// gives 448, 32 gives 255, and any other length, including none, gives 0.
		int n = Math.max(len(FPublicKey), len(FSecretKey));
		return n == 57 ? 448 : (n == 32 ? 255 : 0);
	}

	@Override
	public boolean getIsPublic()
	{
		return len(FPublicKey) > 0;
	}

	@Override
	public boolean getIsSecret()
	{
		return len(FSecretKey) > 0;
	}

	@Override
	public boolean getIsExportable()
	{
		return true;
	}

	/** A key of a known size whose public key matches its secret. */
	@Override
	public boolean getIsValid()
	{
		int n = len(FPublicKey);
		if (n != 32 && n != 57)
			return false;
		// A public-only key passes on length alone; when a secret is present, the public key is
		// derived again and must match byte for byte.
		return !getIsSecret() || SBUtils.compareContent(derivePublic(FSecretKey), FPublicKey);
	}

	@Override
	public void reset()
	{
		super.reset();
		clearSecret();
		FPublicKey = new byte[0];
		FStrictValidation = false;
	}

	@Override
	public void clearPublic()
	{
		FPublicKey = new byte[0];
	}

	@Override
	public void clearSecret()
	{
		// The old buffer goes to SBUtils.releaseArray inside a one-element array, then the field
		// becomes a fresh empty array so getIsSecret reports false.
		byte[][] ref = new byte[][] { FSecretKey };
		SBUtils.releaseArray(ref);
		FSecretKey = new byte[0];
	}

	@Override
	public TElCustomCryptoKey clone(TElCPParameters params)
	{
		// Only a key on the built-in provider can be cloned; the copy gets its own arrays plus the
		// strict flag and mode.
		if (!(FCryptoProvider instanceof TElBuiltInCryptoProvider))
			throw new EElBuiltInCryptoProviderError(88084, "Unsupported crypto provider");
		TElBuiltInEdDSACryptoKey result = new TElBuiltInEdDSACryptoKey(FCryptoProvider);
		result.FSecretKey = SBUtils.cloneArray(FSecretKey);
		result.FPublicKey = SBUtils.cloneArray(FPublicKey);
		result.FStrictValidation = FStrictValidation;
		result.FMode = FMode;
		return result;
	}

	@Override
	public TElCustomCryptoKey clonePublic(TElCPParameters params)
	{
		TElBuiltInEdDSACryptoKey result = (TElBuiltInEdDSACryptoKey) clone(params);
		// The copy keeps the public key and loses only its secret.
		result.clearSecret();
		return result;
	}

	@Override
	public boolean equals(TElCustomCryptoKey key, boolean privateParts, TElCPParameters params)
	{
		if (!(key instanceof TElBuiltInEdDSACryptoKey))
			return false;
		TElBuiltInEdDSACryptoKey other = (TElBuiltInEdDSACryptoKey) key;
		// Public keys are always compared and secrets only with privateParts set, so matches
		// ignores secrets.
		boolean result = SBUtils.compareContent(FPublicKey, other.FPublicKey);
		if (privateParts)
			result = result && SBUtils.compareContent(FSecretKey, other.FSecretKey);
		return result;
	}

	@Override
	public boolean matches(TElCustomCryptoKey key, TElCPParameters params)
	{
		return equals(key, false, params);
	}

	/** 448 or more bits gives an Ed448 key, anything else Ed25519. */
	@Override
	public void generate(int bits, TElCPParameters params, TSBProgressFunc progress, TObject data)
	{
		// The random bytes go through setSecret, so the public key is ready when generate returns.
		byte[] secret = new byte[bits >= 448 ? 57 : 32];
		SBRandom.sbRndGenerate(secret, 0, secret.length);
		setSecret(secret);
	}

	@Override
	public void exportPublic(byte[][] buffer, int offset, int[] size, TElCPParameters params)
	{
		if (!getIsPublic())
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
		put(FPublicKey, buffer, offset, size);
	}

	@Override
	public void exportSecret(byte[][] buffer, int offset, int[] size, TElCPParameters params)
	{
		if (!getIsSecret())
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
		put(FSecretKey, buffer, offset, size);
	}

	@Override
	public void importPublic(byte[] buffer, int offset, int size, TElCPParameters params)
	{
		// Any held secret is cleared so it can never disagree with the new public key.
		if (size != 32 && size != 57)
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
		clearSecret();
		FPublicKey = SBUtils.cloneArray(buffer, offset, size);
	}

	@Override
	public void importSecret(byte[] buffer, int offset, int size, TElCPParameters params)
	{
		// setSecret checks the length, so a bad size throws and leaves the current pair unchanged.
		setSecret(SBUtils.cloneArray(buffer, offset, size));
	}

	@Override
	public byte[] getKeyProp(byte[] prop, byte[] defaultValue)
	{
		if (is(prop, SBCryptoProv.SB_KEYPROP_EDDSA_PUBLIC_KEY))
			return SBUtils.cloneArray(FPublicKey);
		if (is(prop, SBCryptoProv.SB_KEYPROP_EDDSA_SECRET_KEY))
			return SBUtils.cloneArray(FSecretKey);
		if (is(prop, SBCryptoProv.SB_KEYPROP_EDDSA_STRICT_VALIDATION))
			return SBCryptoProvUtils.getBufferFromBool(FStrictValidation);
		return super.getKeyProp(prop, defaultValue);
	}

	@Override
	public void setKeyProp(byte[] prop, byte[] value)
	{
		// The public key is stored without a length check and without touching the secret, so a
		// mismatch shows up only in getIsValid.
		if (is(prop, SBCryptoProv.SB_KEYPROP_EDDSA_PUBLIC_KEY))
			FPublicKey = SBUtils.cloneArray(value);
		else if (is(prop, SBCryptoProv.SB_KEYPROP_EDDSA_SECRET_KEY))
			setSecret(SBUtils.cloneArray(value));
		else if (is(prop, SBCryptoProv.SB_KEYPROP_EDDSA_STRICT_VALIDATION))
			FStrictValidation = SBCryptoProvUtils.getBoolFromBuffer(value, false);
		else
			super.setKeyProp(prop, value);
	}

	private void setSecret(byte[] secret)
	{
		if (len(secret) != 32 && len(secret) != 57)
			throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
		// The public key is derived before either field changes, so a failed derivation leaves the
		// old pair intact.
		FPublicKey = derivePublic(secret);
		FSecretKey = secret;
	}

	/** The public key of an Ed25519 (32 bytes) or Ed448 (57 bytes) secret. */
	static byte[] derivePublic(byte[] secret)
	{
		// 57-byte secrets are expanded with SHAKE256 to 114 bytes and 32-byte ones with SHA-512 to
		// 64; only the first 57 or 32 bytes become the scalar.
		boolean ed448 = secret.length == 57;
		byte[] h;
		if (ed448)
			h = SBSHA3.shake256(secret, 0, secret.length, 114);
		else
		{
			try
			{
				h = MessageDigest.getInstance("SHA-512").digest(secret);
			}
			catch (NoSuchAlgorithmException e)
			{
				throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
			}
		}
		int n = ed448 ? 57 : 32;
		byte[] a = new byte[n];
		System.arraycopy(h, 0, a, 0, n);
		if (ed448)
		{
			// Clamping as in RFC 8032: for Ed448, clear the low two bits, set the top bit of byte
			// 55 and zero byte 56; for Ed25519, clear the low three bits, clear bit 255 and set
			// bit 254.
			a[0] &= (byte) 0xFC;
			a[55] |= (byte) 0x80;
			a[56] = 0;
		}
		else
		{
			a[0] &= (byte) 0xF8;
			a[31] &= (byte) 0x7F;
			a[31] |= (byte) 0x40;
		}
		BigInteger s = littleEndian(a);
		BigInteger p = ed448 ? P448 : P25519;
		BigInteger d = ed448 ? D448 : D25519;
		// The curve coefficient a that add expects: p - 1, meaning -1, for Ed25519 and 1 for
		// Ed448.
		BigInteger edA = ed448 ? BigInteger.ONE : p.subtract(BigInteger.ONE);
		BigInteger[] point = new BigInteger[] { BigInteger.ZERO, BigInteger.ONE };
		BigInteger[] addend = ed448 ? new BigInteger[] { BX448, BY448 } : new BigInteger[] { BX25519, BY25519 };
		// Double-and-add from the lowest bit, starting at the neutral point (0, 1). For s = 5
		// (binary 101), bit 0 adds B and doubles addend to 2B, bit 1 only doubles it to 4B, and
		// bit 2 adds 4B, leaving 5B.
		for (int i = 0; i < s.bitLength(); i++)
		{
			if (s.testBit(i))
				point = add(point, addend, p, d, edA);
			addend = add(addend, addend, p, d, edA);
		}
		byte[] out = new byte[n];
		// toByteArray is big-endian and may lead with a sign byte; reading it backwards gives
		// little-endian y, the n limit drops that extra byte, and a short value leaves the high
		// bytes zero.
		byte[] y = point[1].toByteArray();
		for (int i = 0; i < y.length && i < n; i++)
			out[i] = y[y.length - 1 - i];
		// The top bit of the last byte carries the parity of x, as the RFC 8032 point encoding
		// asks.
		if (point[0].testBit(0))
			out[n - 1] |= (byte) 0x80;
		return out;
	}

	private static BigInteger[] add(BigInteger[] a, BigInteger[] b, BigInteger p, BigInteger d, BigInteger edA)
	{
		// x3 = (x1y2 + y1x2) / (1 + d x1x2y1y2) and y3 = (y1y2 - a x1x2) / (1 - d x1x2y1y2), all
		// mod p; the same formula doubles when both points are equal.
		BigInteger xx = a[0].multiply(b[0]).mod(p);
		BigInteger yy = a[1].multiply(b[1]).mod(p);
		BigInteger dxy = d.multiply(xx).multiply(yy).mod(p);
		BigInteger x3 = a[0].multiply(b[1]).add(a[1].multiply(b[0]))
			.multiply(BigInteger.ONE.add(dxy).modInverse(p)).mod(p);
		// The numerator can go negative; the final mod brings y3 back into 0..p-1.
		BigInteger y3 = yy.subtract(edA.multiply(xx))
			.multiply(BigInteger.ONE.subtract(dxy).mod(p).modInverse(p)).mod(p);
		return new BigInteger[] { x3, y3 };
	}

	private static BigInteger littleEndian(byte[] value)
	{
		// Reversing the bytes and passing signum 1 keeps a set high bit positive; {0x01, 0x02}
		// gives 0x0201 = 513.
		byte[] be = new byte[value.length];
		for (int i = 0; i < value.length; i++)
			be[i] = value[value.length - 1 - i];
		return new BigInteger(1, be);
	}

	private static void put(byte[] value, byte[][] buffer, int offset, int[] size)
	{
		int n = len(value);
		// A zero size or an empty buffer is a size query: only the needed length is written back,
		// for example 32 for an Ed25519 key.
		if (size[0] == 0 || len(buffer[0]) == 0)
		{
			size[0] = n;
			return;
		}
		// Otherwise the value must fit in size[0], which ends as the count of bytes copied.
		if (n > size[0])
			throw new EElBuiltInCryptoProviderError(88080, "Buffer too small");
		size[0] = n;
		SBUtils.sbMove(value, 0, buffer[0], offset, n);
	}

	private static boolean is(byte[] prop, TByteArrayConst name)
	{
		return SBUtils.compareContent(prop, TByteArrayConst.assign(name));
	}

	private static int len(byte[] value)
	{
		return value == null ? 0 : value.length;
	}
}
