/*
 * Supplies static helpers for hashing, string assembly, debug logging and elliptic-curve parameter
 * setup, and its instances act as an OkHttp Authenticator and an OnFailureListener. As an
 * authenticator it supplies no credentials, and as a failure listener it only logs. Helpers that
 * take a builder append into the caller's StringBuilder, so its contents grow with each call.
 */
package ObnoRix.Base

import android.util.Log

import com.google.android.gms.tasks.OnFailureListener
import com.fenlenia.lsplat.lsdk.core.sapi.log.HSLog

import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route


class LogUtils : OnFailureListener, Authenticator {
    companion object {
        @JvmStatic
        fun combineHash(value: Long, addend: Int, multiplier: Int): Int {
            // Long.hashCode folds the high and low 32 bits together with XOR; for value 5, addend
            // 3 and multiplier 31 the result is (5 + 3) * 31 = 248, and Int overflow wraps
            // silently.
            return (value.hashCode() + addend) * multiplier
        }

        @JvmStatic
        fun copyFromString(dest: TByteArrayConst, src: TByteArrayConst, s: String): TByteArrayConst {
            // dest receives a deep copy of src, but the return value comes only from the bytes of
            // s.
            dest.fpcDeepCopy(src)
            return TByteArrayConst.assign(SBUtils.bytesOfString(s))
        }


        @JvmStatic
        fun concatWithIndices(first: String, firstIndex: Int, second: String, secondIndex: Int, third: String): String {
            // For "a[", 1, "][", 2, "]" this gives "a[1][2]".
            return StringBuilder(first).append(firstIndex)
                .append(second).append(secondIndex)
                .append(third).toString()
        }

        @JvmStatic
        fun longToString(prefix: String, value: Long): String {
            return StringBuilder(prefix).append(value).toString()
        }

        @JvmStatic
        fun appendFloatChar(builder: StringBuilder, value: Float, suffix: Char): String {
            return builder.append(value)
                .append(suffix).toString()
        }

        @JvmStatic
        fun appendIntString(builder: StringBuilder, value: Int, suffix: String): String {
            return builder.append(value)
                .append(suffix).toString()
        }

        @JvmStatic
        fun appendBooleanChar(builder: StringBuilder, value: Boolean, suffix: Char): String {
            return builder.append(value)
                .append(suffix).toString()
        }

        @JvmStatic
        fun buildIndexedString(first: String, firstIndex: Int, second: String, secondIndex: Int, third: String): StringBuilder {
            // Builds the same text as concatWithIndices but returns the builder, so callers can
            // keep appending.
            return StringBuilder(first).append(firstIndex)
                .append(second).append(secondIndex)
                .append(third)
        }

        @JvmStatic
        fun appendClassName(clazz: Class<*>, builder: StringBuilder, suffix: String) {
            // Nothing is returned; the result shows only in the caller's builder, and Class.name
            // uses "$" for nested classes.
            builder.append(clazz.name)
                .append(suffix)
        }

        @JvmStatic
        fun logDebug(message: String) {
            HSLog.getInstance()
                .d(message).print()
        }

        @JvmStatic
        fun setYAndSeed(yHex: String, yFlag: Boolean, ySize: Int, domainParams: TElECDomainParameters, seedHex: String, seedFlag: Boolean, seedSize: Int) {
            // Y and the seed are parsed independently, each with its own flag and size.
            domainParams.setY(SBECCommon.hexStrToFieldElement(yHex, yFlag, ySize))
            domainParams.setSeed(SBECCommon.hexStrToFieldElement(seedHex, seedFlag, seedSize))
        }

        @JvmStatic
        fun appendAndLogDebug(builder: StringBuilder, message: String, tag: String) {
            builder.append(message)

            // The builder still holds the appended message after logging.
            val logMessage = builder.toString()
            Log.d(tag, logMessage)
        }

    }

    override fun authenticate(route: Route?, response: Response): Request? {
        // In OkHttp, returning null means the request is not retried with credentials, and the
        // challenge response goes back to the caller.
        return null
    }

    override fun onFailure(e: Exception) {
        Log.e("addOnFailureListener", "exc $e")
    }
}
