package br.virtus.amiot.utils

import android.content.Context
import android.graphics.BitmapFactory
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.data.extensions.isNotAuthorized
import br.virtus.jfl.amiot.domain.BaseServiceException
import br.virtus.jfl.amiot.domain.ScheduledTask
import com.amazonaws.AmazonClientException
import com.amazonaws.services.cognitoidentityprovider.model.CodeMismatchException
import com.amazonaws.services.cognitoidentityprovider.model.ExpiredCodeException
import com.amazonaws.services.cognitoidentityprovider.model.InvalidPasswordException
import com.amazonaws.services.cognitoidentityprovider.model.LimitExceededException
import com.amazonaws.services.cognitoidentityprovider.model.UserNotConfirmedException
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException
import com.amazonaws.services.cognitoidentityprovider.model.UsernameExistsException
import java.io.IOException

/**
 * Turns the failures of the cloud and panel calls into the messages the screens show, and reads
 * the few byte formats those screens check.
 */
object ErrorMessageParser {

    /**
     * The message for a failure; fallback (or the exception's own text) when no rule knows it.
     */
    @JvmStatic
    fun parseExceptionToMessage(context: Context, exception: Exception?, fallback: String?): String {
        val res = when {
            exception == null -> null
            isNetworkError(exception) -> R.string.error_no_internet_connection
            exception is UserNotConfirmedException -> R.string.error_not_confirmed_user
            exception is UserNotFoundException -> R.string.error_user_not_found
            exception is UsernameExistsException -> R.string.error_user_already_exists
            exception is InvalidPasswordException -> R.string.error_invalid_password
            exception is CodeMismatchException -> R.string.error_wrong_code
            exception is ExpiredCodeException -> R.string.error_expired_code
            exception is LimitExceededException -> R.string.error_limit_exceeded
            exception.isNotAuthorized() -> R.string.error_wrong_credentials
            else -> null
        }
        if (res != null) return context.getString(res)
        if (exception is BaseServiceException && exception.message.isNotBlank()) return exception.message
        return fallback ?: exception?.message ?: context.getString(R.string.generic_error)
    }

    @JvmStatic
    fun parseErrorMessage(context: Context?, exception: Exception?, fallback: String?): String? =
        context?.let { parseExceptionToMessage(it, exception, fallback) } ?: fallback

    /**
     * A failure to reach the server: an IOException anywhere in the causes, or an AWS client error
     * that is not a service reply.
     */
    @JvmStatic
    fun isNetworkError(exception: Throwable): Boolean {
        var cause: Throwable? = exception
        while (cause != null) {
            if (cause is IOException) return true
            if (cause is AmazonClientException && cause !is com.amazonaws.AmazonServiceException) return true
            if (cause.cause === cause) break
            cause = cause.cause
        }
        return false
    }

    @JvmStatic
    fun isAuthenticationError(exception: Exception): Boolean = exception.isNotAuthorized()

    /**
     * Failures the app has its own message for.
     */
    @JvmStatic
    fun isKnownError(exception: Exception): Boolean = exception is BaseServiceException

    /**
     * Whether the bytes hold an image BitmapFactory can read.
     */
    @JvmStatic
    fun isValidImage(bytes: ByteArray?): Boolean {
        if (bytes == null || bytes.isEmpty()) return false
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
        return options.outWidth > 0 && options.outHeight > 0
    }

    /**
     * The day byte of a scheduled task: bits 0 to 6 are Sunday to Saturday and bit 7 the holiday
     * flag, as ProgrammingReader.decodeScheduledTask reads it.
     */
    @JvmStatic
    fun encode(task: ScheduledTask): Byte {
        val days = booleanArrayOf(
            task.sunday, task.monday, task.tuesday, task.wednesday,
            task.thursday, task.friday, task.saturday, task.holiday
        )
        var value = 0
        days.forEachIndexed { bit, set -> if (set) value = value or (1 shl bit) }
        return value.toByte()
    }
}

/**
 * ErrorMessageParser's message rules under the name the account screens use.
 */
object ExceptionUtils {
    @JvmStatic
    fun parseExceptionToMessage(context: Context, exception: Exception?, fallback: String?): String =
        ErrorMessageParser.parseExceptionToMessage(context, exception, fallback)
}
