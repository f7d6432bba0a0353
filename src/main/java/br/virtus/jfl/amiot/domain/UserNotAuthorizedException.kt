/*
 * Singleton service error with code 401 and a fixed message.
 */
package br.virtus.jfl.amiot.domain

object UserNotAuthorizedException : BaseServiceException(401, "user not authorized")
