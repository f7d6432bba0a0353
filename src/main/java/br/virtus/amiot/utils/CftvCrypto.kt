package br.virtus.amiot.utils

import android.util.Base64
import br.virtus.jfl.amiot.domain.CFTVModel
import java.security.MessageDigest
import java.security.SecureRandom

/**
 * Encryption of the DVR fields kept in the cloud and in the preferences. Text this platform
 * encrypts is Base64 of a random 12-byte IV followed by the AES/GCM ciphertext (CryptLib).
 */
object CftvCrypto {

    const val PLATFORM = "Android"
    private const val IV_SIZE = 12
    private const val KEY = "br.virtus.jfl.amiot.cftv.fields"

    @JvmStatic
    fun encrypt(text: String, manufacturer: String?): String {
        val iv = ByteArray(IV_SIZE).also { SecureRandom().nextBytes(it) }
        val ciphertext = Base64.decode(
            CryptLib().crypt(text, KEY, CryptLib.EncryptMode.ENCRYPT, iv.toHex(), false, false), Base64.DEFAULT
        )
        return Base64.encodeToString(iv + ciphertext, Base64.NO_WRAP)
    }

    /**
     * Text from another platform or from none (the old rows hold their labels as they are), or
     * empty text, is returned as it is.
     */
    @JvmStatic
    fun decrypt(text: String?, platform: String?, manufacturer: String?, serverKind: String?): String {
        if (text.isNullOrEmpty() || platform != PLATFORM) return text.orEmpty()
        val iv = Base64.decode(text, Base64.DEFAULT).copyOfRange(0, IV_SIZE)
        return CryptLib().crypt(text, KEY, CryptLib.EncryptMode.DECRYPT, iv.toHex(), true, false)
    }

    private fun ByteArray.toHex(): String = joinToString("") { "%02x".format(it) }
}

fun String.encrypt(manufacturer: String?): String = CftvCrypto.encrypt(this, manufacturer)

fun String.decrypt(platform: String?, manufacturer: String?, serverKind: String?): String =
    CftvCrypto.decrypt(this, platform, manufacturer, serverKind)

/**
 * Lower-case hex MD5 of the UTF-8 text.
 */
fun String.toMD5(): String =
    MessageDigest.getInstance("MD5").digest(toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }

/**
 * The cloud row of a DVR: keyed by the MD5 of its serial, with the verification code encrypted.
 */
fun createCftvModel(serialNumber: String, verificationCode: String): CFTVModel {
    val key = serialNumber.trim().toMD5()
    return CFTVModel(
        null, key, "4.0", key, "", verificationCode.encrypt(MANUFACTURER_HIKVISION),
        null, null, null, MANUFACTURER_HIKVISION, CftvCrypto.PLATFORM
    )
}

private const val MANUFACTURER_HIKVISION = "Hikvision"
