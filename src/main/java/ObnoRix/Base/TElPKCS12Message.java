/*
 * Turns a PKCS#12 buffer into TElX509Certificate objects in FCertificates, and turns them back
 * into a PFX. loadFromBuffer fills the storage; both saveToBuffer overloads call encode, which
 * builds a new KeyStore from the storage on each call. Errors come back as int codes from SBPKCS12
 * rather than exceptions, and 0 means success. One password, FPassword, serves both the store as a
 * whole and every private key entry.
 */
package ObnoRix.Base;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Enumeration;

/**
 * A PKCS#12 (PFX) message: certificates with their private keys, read from and written to a
 * password-protected buffer. The PKCS#12 encoding is handed on to java.security.KeyStore; the key
 * and certificate encryption algorithms and the iteration count are kept as set, the JDK's PKCS#12
 * store picks its own.
 */
public class TElPKCS12Message extends TSBBaseObject
{
	/**
	 * Owned by this object and freed in Destroy. loadFromBuffer appends to it without clearing it
	 * first, so a second load adds to what the first one left.
	 */
	protected TElMemoryCertStorage FCertificates = new TElMemoryCertStorage(null);
	protected String FPassword = "";
	protected int FIterations = 2048;
	protected int FKeyEncryptionAlgorithm;
	protected int FCertEncryptionAlgorithm;
	protected TElCustomCryptoProviderManager FCryptoProviderManager;

	public TElPKCS12Message()
	{
	}

	@Override
	public void Destroy()
	{
		// The field is passed in a one-element array and read back afterwards, so the field takes
		// whatever freeAndNil leaves in that slot.
		Object[] holder = { FCertificates };
		SBUtils.freeAndNil(holder);
		FCertificates = (TElMemoryCertStorage)holder[0];
		super.Destroy();
	}

	public TElMemoryCertStorage getCertificates() { return FCertificates; }
	/**
	 * Null is stored as the empty string, so toCharArray in loadFromBuffer and encode never sees
	 * null.
	 */
	public void setPassword(String value) { FPassword = value == null ? "" : value; }
	public void setIterations(int value) { FIterations = value; }
	public void setKeyEncryptionAlgorithm(int value) { FKeyEncryptionAlgorithm = value; }
	public void setCertEncryptionAlgorithm(int value) { FCertEncryptionAlgorithm = value; }
	public void setCryptoProviderManager(TElCustomCryptoProviderManager value) { FCryptoProviderManager = value; }

	/** 0 on success, else one of SBPKCS12's SB_PKCS12_ERROR_* codes. */
	public int loadFromBuffer(byte[] buffer)
	{
		if (buffer == null || buffer.length == 0)
		{
			return SBPKCS12.SB_PKCS12_ERROR_NO_DATA;
		}
		char[] password = FPassword.toCharArray();
		KeyStore store;
		try
		{
			store = KeyStore.getInstance("PKCS12");
			store.load(new ByteArrayInputStream(buffer), password);
		}
		catch (IOException e)
		{
			// KeyStore.load reports a wrong password as an IOException caused by
			// UnrecoverableKeyException; any other IOException means the bytes are not a readable
			// PFX.
			return e.getCause() instanceof UnrecoverableKeyException
				? SBPKCS12.SB_PKCS12_ERROR_INVALID_PASSWORD : SBPKCS12.SB_PKCS12_ERROR_INVALID_DATA;
		}
		catch (Exception e)
		{
			return SBPKCS12.SB_PKCS12_ERROR_INVALID_DATA;
		}
		// Holds the DER of each certificate already added, so a certificate that shows up in
		// several entries is added only once. The lookup is a linear scan with Arrays.equals,
		// because byte[] equals compares identity, not content.
		java.util.List<byte[]> seen = new java.util.ArrayList<>();
		try
		{
			for (Enumeration<String> aliases = store.aliases(); aliases.hasMoreElements(); )
			{
				String alias = aliases.nextElement();
				// A key entry yields its whole chain with the leaf first, and a certificate entry
				// yields a one-element array. A key entry with no chain gives null and is skipped.
				Certificate[] chain = store.isKeyEntry(alias) ? store.getCertificateChain(alias)
					: new Certificate[] { store.getCertificate(alias) };
				if (chain == null)
				{
					continue;
				}
				for (int i = 0; i < chain.length; i++)
				{
					byte[] encoded = chain[i].getEncoded();
					if (seen.stream().anyMatch(b -> Arrays.equals(b, encoded)))
					{
						continue;
					}
					seen.add(encoded);
					TElX509Certificate certificate = new TElX509Certificate(null);
					certificate.setCryptoProviderManager(FCryptoProviderManager);
					certificate.loadFromBuffer(encoded);
					// Only the leaf of a key entry takes the private key. PrivateKey.getEncoded
					// returns unencrypted PKCS#8, so it is loaded with an empty password.
					if (i == 0 && store.isKeyEntry(alias))
					{
						Key key = store.getKey(alias, password);
						// Any of these cases stops the whole load with INVALID_PRIVATE_KEY: the
						// key is not a PrivateKey, it has no encoding, or loading it fails.
						// Certificates added before that point stay in FCertificates.
						if (!(key instanceof PrivateKey) || key.getEncoded() == null
							|| certificate.loadKeyFromBufferPKCS8(key.getEncoded(), 0, key.getEncoded().length, "") != 0)
						{
							return SBPKCS12.SB_PKCS12_ERROR_INVALID_PRIVATE_KEY;
						}
					}
					FCertificates.add(certificate, false);
				}
			}
		}
		catch (UnrecoverableKeyException e)
		{
			return SBPKCS12.SB_PKCS12_ERROR_INVALID_PASSWORD;
		}
		catch (Exception e)
		{
			return SBPKCS12.SB_PKCS12_ERROR_INVALID_CERT_BAG;
		}
		// This counts the whole storage, so a PFX with no certificates still returns 0 when an
		// earlier load left entries behind.
		return FCertificates.getCount() == 0 ? SBPKCS12.SB_PKCS12_ERROR_NO_CERTIFICATES : 0;
	}

	/** buffer[0] gets the PFX when len[0] (its room) is enough; len[0] is the PFX length either way. */
	public int saveToBuffer(byte[][] buffer, int[] len)
	{
		byte[][] pfx = new byte[1][];
		int result = encode(pfx);
		if (result != 0)
		{
			return result;
		}
		// len[0] is read as the caller's room before it is overwritten, so a call that is too
		// small still reports the size to retry with. For example, room 100 and a 1500-byte PFX
		// give len[0] = 1500 and BUFFER_TOO_SMALL.
		int room = len[0];
		len[0] = pfx[0].length;
		if (room < pfx[0].length)
		{
			return SBPKCS12.SB_PKCS12_ERROR_BUFFER_TOO_SMALL;
		}
		// When the room is enough but buffer[0] is null or shorter than the PFX, a new exact-size
		// array replaces it. Otherwise the PFX goes to the start of the caller's array, and bytes
		// past it are left unchanged.
		if (buffer[0] == null || buffer[0].length < pfx[0].length)
		{
			buffer[0] = new byte[pfx[0].length];
		}
		System.arraycopy(pfx[0], 0, buffer[0], 0, pfx[0].length);
		return 0;
	}

	/** buffer gets the PFX when size (its room) is enough; size is the PFX length either way. */
	public int saveToBuffer(byte[] buffer, TSBInteger size)
	{
		byte[][] pfx = new byte[1][];
		int result = encode(pfx);
		if (result != 0)
		{
			return result;
		}
		// The room is the smaller of size and the array length, so a null buffer counts as room 0
		// and gets BUFFER_TOO_SMALL with size set. This overload never allocates.
		int room = Math.min(size.value, buffer == null ? 0 : buffer.length);
		size.value = pfx[0].length;
		if (room < pfx[0].length)
		{
			return SBPKCS12.SB_PKCS12_ERROR_BUFFER_TOO_SMALL;
		}
		System.arraycopy(pfx[0], 0, buffer, 0, pfx[0].length);
		return 0;
	}

	/**
	 * Puts the PFX into pfx[0] and returns 0, or returns an SBPKCS12 code and leaves pfx[0] null.
	 */
	private int encode(byte[][] pfx)
	{
		if (FCertificates.getCount() == 0)
		{
			return SBPKCS12.SB_PKCS12_ERROR_NO_CERTIFICATES;
		}
		char[] password = FPassword.toCharArray();
		try
		{
			KeyStore store = KeyStore.getInstance("PKCS12");
			// load(null, ...) creates an empty store; KeyStore must be loaded before entries can
			// be set.
			store.load(null, password);
			CertificateFactory factory = CertificateFactory.getInstance("X.509");
			for (int i = 0; i < FCertificates.getCount(); i++)
			{
				TElX509Certificate certificate = FCertificates.getCertificate(i);
				X509Certificate x509 = (X509Certificate)factory.generateCertificate(
					new ByteArrayInputStream(certificate.getCertificateBinary()));
				if (certificate.getPrivateKeyExists())
				{
					// A certificate that reports a private key but has no key material or key pair
					// makes the whole encode fail.
					KeyPair pair = certificate.getKeyMaterial() != null ? certificate.getKeyMaterial().getKeyPair() : null;
					if (pair == null || pair.getPrivate() == null)
					{
						return SBPKCS12.SB_PKCS12_ERROR_INVALID_PRIVATE_KEY;
					}
					// Aliases are built from the storage index ("key" or "cert" plus i), so they
					// are unique within one store. Each key entry gets a one-element chain, so
					// issuers are stored only as their own certificate entries, when they are in
					// the storage.
					store.setKeyEntry("key" + i, pair.getPrivate(), password, new Certificate[] { x509 });
				}
				else
				{
					store.setCertificateEntry("cert" + i, x509);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			store.store(out, password);
			pfx[0] = out.toByteArray();
			return 0;
		}
		catch (Exception e)
		{
			// Every exception, whether from parsing, the KeyStore or store(), becomes
			// INTERNAL_ERROR.
			return SBPKCS12.SB_PKCS12_ERROR_INTERNAL_ERROR;
		}
	}
}
