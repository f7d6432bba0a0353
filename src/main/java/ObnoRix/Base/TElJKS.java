package ObnoRix.Base;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * A Java keystore (JKS, version 2) held in memory: trusted-certificate entries and private-key
 * entries (the key protected with the JKS key protector under its own password, plus its
 * certificate chain), each under an alias. The whole file is sealed by a SHA-1 over the keystore
 * password, the string "Mighty Aphrodite" and the contents. loadFromBuffer and saveToBuffer return
 * 0 on success, else one of the JKS_ERROR_* codes.
 */
public class TElJKS extends TSBBaseObject
{
	public static final int JKS_ERROR_BAD_FORMAT = 1;
	public static final int JKS_ERROR_INTEGRITY = 2;
	public static final int JKS_ERROR_BUFFER_TOO_SMALL = 3;

	private static final int JKS_MAGIC = 0xFEEDFEED;
	private static final int JKS_VERSION = 2;
	private static final int TAG_PRIVATE_KEY = 1;
	private static final int TAG_TRUSTED_CERT = 2;
	/** DER of the key protector's AlgorithmIdentifier (OID 1.3.6.1.4.1.42.2.17.1.1, NULL parameters). */
	private static final byte[] KEY_PROTECTOR_ALG_ID = {0x30, 0x0E, 0x06, 0x0A, 0x2B, 0x06, 0x01, 0x04, 0x01, 0x2A, 0x02, 0x11, 0x01, 0x01, 0x05, 0x00};

	protected static final class Entry
	{
		boolean isPrivateKey;
		String alias = "";
		long date = System.currentTimeMillis();
		byte[] protectedKey; // EncryptedPrivateKeyInfo DER, private key entries only
		java.util.ArrayList<TElX509Certificate> certs = new java.util.ArrayList<TElX509Certificate>();
	}

	protected java.util.ArrayList<Entry> FEntries;

	public TElJKS()
	{
		super();
		FEntries = new java.util.ArrayList<Entry>();
	}

	@Override
	public void Destroy()
	{
		clear();
		super.Destroy();
	}

	public final void clear()
	{
		FEntries.clear();
	}

	public final int getEntries_Count()
	{
		return FEntries.size();
	}

	public final boolean getIsPrivateKey(int index)
	{
		return FEntries.get(index).isPrivateKey;
	}

	public final String getAlias(int index)
	{
		return FEntries.get(index).alias;
	}

	public final void setAlias(int index, String value)
	{
		FEntries.get(index).alias = value == null ? "" : value;
	}

	public final TElX509Certificate getTrustedCertificate(int index)
	{
		Entry e = FEntries.get(index);
		return e.isPrivateKey ? null : e.certs.get(0);
	}

	public final int getPrivateKeyCert_Count(int index)
	{
		Entry e = FEntries.get(index);
		return e.isPrivateKey ? e.certs.size() : 0;
	}

	public final TElX509Certificate getKeyCertificate(int index, int certIndex)
	{
		return FEntries.get(index).certs.get(certIndex);
	}

	/**
	 * Adds a trusted-certificate entry holding a copy of cert; returns the new entry count.
	 */
	public final int addTrustedCertificate(TElX509Certificate cert)
	{
		Entry e = new Entry();
		e.certs.add(copyOf(cert));
		FEntries.add(e);
		return FEntries.size();
	}

	/**
	 * Adds a private-key entry whose key is protected under password; returns the new entry count.
	 */
	public final int addPrivateKey(String password, byte[] key)
	{
		Entry e = new Entry();
		e.isPrivateKey = true;
		e.protectedKey = protectKey(passwordBytes(password), key == null ? new byte[0] : key);
		FEntries.add(e);
		return FEntries.size();
	}

	public final void addKeyCertificate(int index, TElX509Certificate cert)
	{
		FEntries.get(index).certs.add(copyOf(cert));
	}

	/**
	 * Recovers the key of a private-key entry; false when the entry holds no key or the password
	 * does not open it.
	 */
	public final boolean getPrivateKey(int index, String password, byte[][] key)
	{
		Entry e = FEntries.get(index);
		if (!e.isPrivateKey)
			return false;
		byte[] plain = recoverKey(passwordBytes(password), e.protectedKey);
		if (plain == null)
			return false;
		key[0] = plain;
		return true;
	}

	/**
	 * Reads a keystore from the first size bytes of buffer, replacing the entries. bytesRead[0]
	 * gets the number of bytes the keystore took.
	 */
	public final int loadFromBuffer(byte[] buffer, int size, int[] bytesRead, String password)
	{
		clear();
		if (buffer == null || size < 12 + 20 || size > buffer.length)
			return JKS_ERROR_BAD_FORMAT;
		try
		{
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(buffer, 0, size));
			if (in.readInt() != JKS_MAGIC || in.readInt() != JKS_VERSION)
				return JKS_ERROR_BAD_FORMAT;
			int count = in.readInt();
			for (int i = 0; i < count; i++)
			{
				Entry e = new Entry();
				int tag = in.readInt();
				e.alias = in.readUTF();
				e.date = in.readLong();
				if (tag == TAG_PRIVATE_KEY)
				{
					e.isPrivateKey = true;
					e.protectedKey = new byte[in.readInt()];
					in.readFully(e.protectedKey);
					int chain = in.readInt();
					for (int j = 0; j < chain; j++)
						e.certs.add(readCertificate(in));
				}
				else if (tag == TAG_TRUSTED_CERT)
					e.certs.add(readCertificate(in));
				else
				{
					clear();
					return JKS_ERROR_BAD_FORMAT;
				}
				FEntries.add(e);
			}
			int dataLen = size - in.available();
			byte[] digest = new byte[20];
			in.readFully(digest);
			if (!MessageDigest.isEqual(digest, sealDigest(passwordBytes(password), buffer, dataLen)))
			{
				clear();
				return JKS_ERROR_INTEGRITY;
			}
			if (bytesRead != null && bytesRead.length > 0)
				bytesRead[0] = dataLen + 20;
			return 0;
		}
		catch (IOException | RuntimeException e)
		{
			clear();
			return JKS_ERROR_BAD_FORMAT;
		}
	}

	public final int getSaveBufferSize()
	{
		return encode().length + 20;
	}

	/**
	 * Writes the keystore, sealed under password, at the start of buffer[0] (size bytes long).
	 * bytesWritten[0] gets the number of bytes written.
	 */
	public final int saveToBuffer(byte[][] buffer, int size, int[] bytesWritten, String password)
	{
		byte[] data = encode();
		byte[] digest = sealDigest(passwordBytes(password), data, data.length);
		int total = data.length + digest.length;
		if (buffer[0] == null || size < total || buffer[0].length < total)
			return JKS_ERROR_BUFFER_TOO_SMALL;
		System.arraycopy(data, 0, buffer[0], 0, data.length);
		System.arraycopy(digest, 0, buffer[0], data.length, digest.length);
		if (bytesWritten != null && bytesWritten.length > 0)
			bytesWritten[0] = total;
		return 0;
	}

	protected final byte[] encode()
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(JKS_MAGIC);
			out.writeInt(JKS_VERSION);
			out.writeInt(FEntries.size());
			for (Entry e : FEntries)
			{
				out.writeInt(e.isPrivateKey ? TAG_PRIVATE_KEY : TAG_TRUSTED_CERT);
				out.writeUTF(e.alias);
				out.writeLong(e.date);
				if (e.isPrivateKey)
				{
					out.writeInt(e.protectedKey.length);
					out.write(e.protectedKey);
					out.writeInt(e.certs.size());
				}
				for (TElX509Certificate cert : e.certs)
				{
					byte[] der = cert.getCertificateBinary();
					out.writeUTF("X.509");
					out.writeInt(der.length);
					out.write(der);
				}
			}
			out.flush();
			return bytes.toByteArray();
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
	}

	protected static TElX509Certificate readCertificate(DataInputStream in) throws IOException
	{
		in.readUTF(); // certificate type, "X.509"
		byte[] der = new byte[in.readInt()];
		in.readFully(der);
		TElX509Certificate cert = new TElX509Certificate();
		cert.loadFromBuffer(der);
		return cert;
	}

	protected static TElX509Certificate copyOf(TElX509Certificate cert)
	{
		TElX509Certificate copy = new TElX509Certificate();
		copy.loadFromBuffer(cert.getCertificateBinary());
		return copy;
	}

	/** The password as JKS digests it: each character as two bytes, big-endian. */
	protected static byte[] passwordBytes(String password)
	{
		return (password == null ? "" : password).getBytes(StandardCharsets.UTF_16BE);
	}

	protected static MessageDigest sha1()
	{
		try
		{
			return MessageDigest.getInstance("SHA-1");
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}

	protected static byte[] sealDigest(byte[] password, byte[] data, int len)
	{
		MessageDigest md = sha1();
		md.update(password);
		md.update("Mighty Aphrodite".getBytes(StandardCharsets.UTF_8));
		md.update(data, 0, len);
		return md.digest();
	}

	/** XOR key stream: SHA-1(password || salt), then SHA-1(password || previous block). */
	protected static byte[] keyStream(byte[] password, byte[] salt, int len)
	{
		byte[] stream = new byte[len];
		byte[] block = salt;
		MessageDigest md = sha1();
		for (int off = 0; off < len; off += 20)
		{
			md.update(password);
			md.update(block);
			block = md.digest();
			System.arraycopy(block, 0, stream, off, Math.min(20, len - off));
		}
		return stream;
	}

	protected static byte[] protectKey(byte[] password, byte[] key)
	{
		byte[] salt = new byte[20];
		new SecureRandom().nextBytes(salt);
		byte[] stream = keyStream(password, salt, key.length);
		MessageDigest md = sha1();
		md.update(password);
		md.update(key);
		byte[] check = md.digest();
		byte[] enc = new byte[20 + key.length + 20];
		System.arraycopy(salt, 0, enc, 0, 20);
		for (int i = 0; i < key.length; i++)
			enc[20 + i] = (byte)(key[i] ^ stream[i]);
		System.arraycopy(check, 0, enc, 20 + key.length, 20);
		// EncryptedPrivateKeyInfo ::= SEQUENCE { AlgorithmIdentifier, OCTET STRING }
		byte[] octets = derTLV(0x04, enc);
		byte[] body = new byte[KEY_PROTECTOR_ALG_ID.length + octets.length];
		System.arraycopy(KEY_PROTECTOR_ALG_ID, 0, body, 0, KEY_PROTECTOR_ALG_ID.length);
		System.arraycopy(octets, 0, body, KEY_PROTECTOR_ALG_ID.length, octets.length);
		return derTLV(0x30, body);
	}

	/** Returns the key, or null when the password's check digest does not match. */
	protected static byte[] recoverKey(byte[] password, byte[] protectedKey)
	{
		byte[] enc = encryptedData(protectedKey);
		if (enc == null || enc.length < 40)
			return null;
		byte[] salt = Arrays.copyOfRange(enc, 0, 20);
		int keyLen = enc.length - 40;
		byte[] stream = keyStream(password, salt, keyLen);
		byte[] key = new byte[keyLen];
		for (int i = 0; i < keyLen; i++)
			key[i] = (byte)(enc[20 + i] ^ stream[i]);
		MessageDigest md = sha1();
		md.update(password);
		md.update(key);
		if (!MessageDigest.isEqual(md.digest(), Arrays.copyOfRange(enc, 20 + keyLen, enc.length)))
			return null;
		return key;
	}

	protected static byte[] derTLV(int tag, byte[] value)
	{
		int len = value.length;
		byte[] lenBytes;
		if (len < 0x80)
			lenBytes = new byte[] {(byte)len};
		else if (len < 0x100)
			lenBytes = new byte[] {(byte)0x81, (byte)len};
		else if (len < 0x10000)
			lenBytes = new byte[] {(byte)0x82, (byte)(len >> 8), (byte)len};
		else
			lenBytes = new byte[] {(byte)0x83, (byte)(len >> 16), (byte)(len >> 8), (byte)len};
		byte[] res = new byte[1 + lenBytes.length + len];
		res[0] = (byte)tag;
		System.arraycopy(lenBytes, 0, res, 1, lenBytes.length);
		System.arraycopy(value, 0, res, 1 + lenBytes.length, len);
		return res;
	}

	/** The OCTET STRING of an EncryptedPrivateKeyInfo, or null when it is malformed. */
	protected static byte[] encryptedData(byte[] der)
	{
		if (der == null)
			return null;
		int[] pos = {0};
		if (readHeader(der, pos, 0x30) < 0)
			return null;
		int algLen = readHeader(der, pos, 0x30);
		if (algLen < 0)
			return null;
		pos[0] += algLen;
		int len = readHeader(der, pos, 0x04);
		if (len < 0 || pos[0] + len > der.length)
			return null;
		return Arrays.copyOfRange(der, pos[0], pos[0] + len);
	}

	/** Reads a tag and length at pos[0], leaving pos[0] on the contents; -1 on a mismatch. */
	protected static int readHeader(byte[] der, int[] pos, int tag)
	{
		int p = pos[0];
		if (p + 2 > der.length || (der[p] & 0xFF) != tag)
			return -1;
		int len = der[p + 1] & 0xFF;
		p += 2;
		if (len >= 0x80)
		{
			int n = len & 0x7F;
			if (n == 0 || n > 3 || p + n > der.length)
				return -1;
			len = 0;
			for (int i = 0; i < n; i++)
				len = (len << 8) | (der[p++] & 0xFF);
		}
		pos[0] = p;
		return len;
	}
}
