/*
 * Builds a self-signed certificate by assembling its DER encoding by hand and then loading those
 * bytes back into the inherited certificate state. caGenerate either reuses the key pair already
 * in the key material or generates a new one, and nests tag-length-value blocks made by der,
 * concat and hex into the to-be-signed structure. It signs that structure with
 * java.security.Signature and wraps it, the algorithm block and the signature in an outer
 * sequence. loadFromBuffer then rebuilds the object from the result. time chooses the date
 * encoding for the validity pair.
 */
package ObnoRix.PKI;

import ObnoRix.Base.EElCertificateError;
import ObnoRix.Base.TElPublicKeyMaterial;
import ObnoRix.Base.TElX509Certificate;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A certificate that can be generated: caGenerate makes this certificate a self-signed CA
 * certificate from its serial number, issuer, subject and validity, signed with its own key.
 * The signing is handed on to java.security.Signature.
 */
public class TElX509CertificateEx extends TElX509Certificate
{
	protected boolean FPreserveKeyMaterial;

	public TElX509CertificateEx()
	{
		super(null);
	}

	/** When set, caGenerate signs with the key material already set instead of a new key. */
	public void setPreserveKeyMaterial(boolean value)
	{
		FPreserveKeyMaterial = value;
	}

	/**
	 * algorithm 0 is RSA, 4 is DSA; dwords is the size of a new key in 32-bit words (unused when
	 * the key material is preserved).
	 */
	public void caGenerate(int algorithm, int dwords)
	{
		// Any algorithm value other than 4 gives RSA.
		String keyAlgorithm = algorithm == 4 ? "DSA" : "RSA";
		try
		{
			KeyPair pair;
			TElPublicKeyMaterial material = getKeyMaterial();
			if (FPreserveKeyMaterial)
			{
				pair = material != null ? material.getKeyPair() : null;
				// With preservation on, a missing key material or a key pair without a private
				// half stops generation with error 20483 before anything is encoded.
				if (pair == null || pair.getPrivate() == null)
				{
					throw new EElCertificateError(20483, "No private key to sign the certificate with");
				}
			}
			else
			{
				KeyPairGenerator generator = KeyPairGenerator.getInstance(keyAlgorithm);
				// The size is counted in 32-bit words, so dwords 64 asks the generator for a
				// 2048-bit key.
				generator.initialize(dwords * 32);
				pair = generator.generateKeyPair();
				if (material != null)
				{
					// The new pair is stored only when key material already exists, so the key
					// loaded with the certificate matches the one that signed it.
					material.setKeyPair(pair);
				}
			}
			// The choice follows the algorithm of the private key actually used, not the algorithm
			// parameter. A preserved DSA key therefore gets the DSA block even when algorithm is
			// 0. The same bytes appear inside the signed part and again in the outer sequence.
			byte[] signatureAlgorithm = "DSA".equals(pair.getPrivate().getAlgorithm())
				? der(0x30, hex("0609608648016503040302"))
				: der(0x30, concat(hex("06092A864886F70D01010B"), hex("0500")));
			// Field order inside the signed sequence: an explicit [0] version, serial number,
			// signature algorithm, issuer, a validity sequence of two times, subject, the public
			// key as the key object encodes it, and the [3] extensions block.
			byte[] tbs = der(0x30, concat(
				der(0xA0, hex("020102")),
				writeSerialNumber(),
				signatureAlgorithm,
				writeIssuer(),
				der(0x30, concat(time(getValidFrom()), time(getValidTo()))),
				writeSubject(),
				pair.getPublic().getEncoded(),
				// basicConstraints, critical, cA TRUE
				der(0xA3, der(0x30, der(0x30, hex("0603551D130101FF040530030101FF"))))));
			Signature signer = Signature.getInstance("DSA".equals(pair.getPrivate().getAlgorithm()) ? "SHA256withDSA" : "SHA256withRSA");
			signer.initSign(pair.getPrivate());
			signer.update(tbs);
			byte[] signature = signer.sign();
			// Byte 0 of the bit string stays zero, which is the count of unused bits, so the
			// signature starts at byte 1.
			byte[] bitString = new byte[signature.length + 1];
			System.arraycopy(signature, 0, bitString, 1, signature.length);
			loadFromBuffer(der(0x30, concat(tbs, signatureAlgorithm, der(0x03, bitString))));
		}
		catch (GeneralSecurityException e)
		{
			// Provider errors, such as an unknown algorithm or a bad key size, become
			// EElCertificateError with the same code as the missing-key case.
			throw new EElCertificateError(20483, "Certificate generation failed: " + e.getMessage());
		}
	}

	/** UTCTime for 1950..2049, GeneralizedTime otherwise. */
	private static byte[] time(Date date)
	{
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		utc.setTime(date);
		int year = utc.get(Calendar.YEAR);
		// For example, a date in 2049 is written as UTCTime "49MMddHHmmssZ", while one in 2050
		// becomes GeneralizedTime "2050MMddHHmmssZ".
		boolean utcTime = year >= 1950 && year < 2050;
		SimpleDateFormat format = new SimpleDateFormat(utcTime ? "yyMMddHHmmss'Z'" : "yyyyMMddHHmmss'Z'", Locale.ROOT);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return der(utcTime ? 0x17 : 0x18, format.format(date).getBytes(java.nio.charset.StandardCharsets.US_ASCII));
	}

	private static byte[] der(int tag, byte[] content)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(tag);
		int len = content.length;
		if (len < 0x80)
		{
			out.write(len);
		}
		else
		{
			// Lengths under 128 use one short-form byte. Longer ones use 0x80 plus a byte count,
			// then the big-endian length: 300 gives 0x82 0x01 0x2C.
			int bytes = len > 0xFFFFFF ? 4 : len > 0xFFFF ? 3 : len > 0xFF ? 2 : 1;
			out.write(0x80 | bytes);
			for (int i = bytes - 1; i >= 0; i--)
			{
				// write keeps only the low 8 bits of its argument, so each step emits one byte of
				// the length.
				out.write(len >>> (8 * i));
			}
		}
		out.write(content, 0, content.length);
		return out.toByteArray();
	}

	private static byte[] concat(byte[]... parts)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] part : parts)
		{
			out.write(part, 0, part.length);
		}
		return out.toByteArray();
	}

	private static byte[] hex(String text)
	{
		// Two characters make one byte, so an odd trailing character is ignored.
		byte[] result = new byte[text.length() / 2];
		for (int i = 0; i < result.length; i++)
		{
			result[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
		}
		return result;
	}
}
