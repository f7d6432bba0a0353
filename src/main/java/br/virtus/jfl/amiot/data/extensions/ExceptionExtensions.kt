/*
 * Helpers for exceptions: one renders the full stack trace as text, the other decides whether an
 * error means authorization failed, by checking known exception types, service codes 401 and
 * 110036, and message text.
 */
package br.virtus.jfl.amiot.data.extensions

import androidx.annotation.Keep

import br.virtus.jfl.amiot.domain.BaseServiceException
import br.virtus.jfl.amiot.domain.UserNotAuthorizedException

import com.amazonaws.mobileconnectors.cognitoidentityprovider.exceptions.CognitoNotAuthorizedException
import com.amazonaws.services.cognitoidentity.model.NotAuthorizedException

import java.io.PrintWriter
import java.io.StringWriter
import java.util.Locale

@Keep
fun Exception.grabStackTrace(): String {
    val sw = StringWriter()
    // printStackTrace writes through the PrintWriter into the StringWriter's buffer, so the
    // returned string holds the whole trace.
    printStackTrace(PrintWriter(sw))
    return sw.toString()
}

/**
 * The message checks are a fallback: whitespace is stripped and case lowered first, so "Not
 * Authorized" also matches.
 */
fun Exception.isNotAuthorized() =
    this is BaseServiceException && (code == 401 || code == 110036) ||
        this is UserNotAuthorizedException ||
        this is CognitoNotAuthorizedException ||
        this is NotAuthorizedException ||
        this is com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException ||
        message?.contains("cognitoidentityprovider", ignoreCase = true) == true ||
        message?.replace("\\s+".toRegex(), "")?.lowercase(Locale.getDefault())?.contains("notauthorized") == true ||
        message?.contains("getAuthenticationType()' on a null") == true
