/*
 * Keeps AES-256/GCM keys in the Android Keystore that work only after user authentication and are
 * destroyed when a new biometric is enrolled, and stores what they encrypt in two private
 * preference files. A caller takes a cipher from getCipher, which creates the key on its first
 * use, gets the cipher authorized by the user, then passes it to encrypt. The returned ciphertext
 * and IV are saved with saveCipherPass and saveVectorPass, and decrypting later needs both. The
 * other public names only delegate to these.
 */
package br.virtus.amiot.utils

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.nio.charset.Charset
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

/**
 * AES/GCM keys in the Android Keystore that need the user's biometric to be used, and the stored
 * ciphertext and IV of the credentials they protect (read back by SignInViewModel).
 */
class KeystoreCipherHelper {

    fun getSecretKey(keyName: String): SecretKey? {
        val keyStore = KeyStore.getInstance(ANDROID_KEYSTORE)
        // The Keystore must be loaded before it is read; a missing entry gives null.
        keyStore.load(null)
        return keyStore.getKey(keyName, null) as SecretKey?
    }

    /**
     * A cipher ready to encrypt with the named key, created when missing.
     */
    fun getCipher(keyName: String = DEFAULT_KEY_NAME): Cipher {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        // In encrypt mode the Keystore makes a fresh random IV at init, which encrypt reads back.
        // After a biometric enrollment, init throws KeyPermanentlyInvalidatedException; after
        // deleteKey, getSecretKey returns null, so the next call here creates a new key.
        cipher.init(Cipher.ENCRYPT_MODE, getSecretKey(keyName) ?: createSecretKey(keyName))
        return cipher
    }

    fun getInitializedCipher(keyName: String = DEFAULT_KEY_NAME): Cipher = getCipher(keyName)

    fun deleteKey(keyName: String = DEFAULT_KEY_NAME) {
        val keyStore = KeyStore.getInstance(ANDROID_KEYSTORE)
        keyStore.load(null)
        keyStore.deleteEntry(keyName)
    }

    fun encrypt(plaintext: String, cipher: Cipher): EncryptedData {
        val ciphertext = cipher.doFinal(plaintext.toByteArray(Charset.forName("UTF-8")))
        // doFinal fails unless the cipher was authorized first, because the key requires user
        // authentication; the GCM tag is appended to the ciphertext.
        return EncryptedData(ciphertext, cipher.iv)
    }

    fun encryptData(plaintext: String, cipher: Cipher): EncryptedData = encrypt(plaintext, cipher)

    fun saveCipherPass(context: Context, ciphertext: ByteArray) =
        save(context, CIPHER_PREFS, CIPHER_KEY, ciphertext)

    fun saveVectorPass(context: Context, initializationVector: ByteArray) =
        save(context, VECTOR_PREFS, VECTOR_KEY, initializationVector)

    fun saveCiphertext(context: Context, ciphertext: ByteArray) = saveCipherPass(context, ciphertext)

    fun saveInitializationVector(context: Context, initializationVector: ByteArray) =
        saveVectorPass(context, initializationVector)

    private fun save(context: Context, prefs: String, key: String, bytes: ByteArray) {
        // ISO-8859-1 maps each byte to one char, so all 256 byte values survive the trip through a
        // string.
        context.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit()
            .putString(key, String(bytes, Charset.forName("ISO-8859-1")))
            .apply()
    }

    companion object {
        const val DEFAULT_KEY_NAME = "biometric_encryption_key"
        private const val ANDROID_KEYSTORE = "AndroidKeyStore"
        private const val TRANSFORMATION = "AES/GCM/NoPadding"
        private const val CIPHER_PREFS = "cypher_instance_pass_jfl"
        private const val CIPHER_KEY = "cypherEncryptPass"
        private const val VECTOR_PREFS = "vector_instance_pass_jfl"
        private const val VECTOR_KEY = "vectorArrayPassJfl"

        @JvmStatic
        fun createSecretKey(keyName: String): SecretKey {
            val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEYSTORE)
            generator.init(
                KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setKeySize(256)
                    .setUserAuthenticationRequired(true)
                    .setInvalidatedByBiometricEnrollment(true)
                    .build()
            )
            return generator.generateKey()
        }
    }
}
