/*
 * Encrypts or decrypts a string with AES in GCM mode, taking the key as UTF-8 text and the IV as a
 * hex string, and returns Base64 text or the decrypted string. The cipher, key and iv fields are
 * reused, and every crypt call on the same instance overwrites them.
 */
package br.virtus.amiot.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptLib {
	public final Cipher cipher;
	public final byte[] key;

	public final byte[] iv;

	public CryptLib() throws NoSuchAlgorithmException, NoSuchPaddingException {
		this.key = new byte[32];
		this.iv = new byte[12];
		this.cipher = Cipher.getInstance("AES/GCM/NoPadding");
	}

    public final String crypt(final String str, final String key, final EncryptMode mode,
							  final String iv, boolean dropFirstIV, boolean getFirstIV) throws UnsupportedEncodingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {

		final Charset charSet = StandardCharsets.UTF_8;

		// The key is cut to at most 32 bytes, and a shorter key is zero-padded by the fill below,
		// so a 20-byte key still yields a 32-byte AES key.
		int iVLen, keyLen = key.getBytes(charSet).length;
		if (key.getBytes(charSet).length > this.key .length) {
			keyLen = this.key.length;
		}

		byte[] ivBytes;
        int byteLen, i;
		// Two hex characters make one byte: a 24-character IV string gives 12 bytes, and a
		// 32-character one gives 16, of which only the first 12 are used.
		byteLen = iv.length() / 2;
		iVLen = byteLen;
		ivBytes = new byte[byteLen];

		for (i = 0; i < byteLen; ++i) {
			ivBytes[i] = (byte) Integer.parseInt(iv.substring(i * 2, i * 2 + 2), 16);
		}

		if (byteLen > this.iv.length) {
			byteLen = this.iv.length;
			iVLen = byteLen;
		}

		Arrays.fill(this.key, (byte) 0);
		System.arraycopy(key.getBytes(charSet), 0, this.key, 0, keyLen);
		Arrays.fill(this.iv, (byte) 0);
		System.arraycopy(ivBytes, 0, this.iv, 0, iVLen);

		final SecretKeySpec keySpec = new SecretKeySpec(this.key, "AES");
		final IvParameterSpec params = new IvParameterSpec(this.iv);

		String ret = "";
		if (mode.equals(EncryptMode.ENCRYPT)) {
			this.cipher.init(Cipher.ENCRYPT_MODE, keySpec, params);
			final byte[] encrypted = this.cipher.doFinal(str.getBytes("UTF-8"));

			ret = Base64.encodeToString(encrypted, 0);
		}

		if (mode.equals(EncryptMode.DECRYPT)) {
			this.cipher.init(Cipher.DECRYPT_MODE, keySpec, params);
			byte[] str2 = Base64.decode(str.getBytes(), 0);
			final byte[] byteOut;
			final int arraySize;

			arraySize = str2.length - 12;
			// The first 12 decoded bytes are stripped when dropFirstIV is set, or when getFirstIV
			// is set and the input exceeds 28 bytes; a 40-byte input then decrypts only its last
			// 28.
			if (!dropFirstIV && (!getFirstIV || str2.length <= 12 + 16)) {
				byteOut = str2;
			} else {
				byteOut = new byte[arraySize];
				System.arraycopy(str2, 12, byteOut, 0, arraySize);
			}

			final byte[] decoded = this.cipher.doFinal(byteOut);
			ret = new String(decoded);
		}

		return ret;
	}

	public enum EncryptMode {
		ENCRYPT, DECRYPT
	}
}
