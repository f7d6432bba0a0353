/*
 * Singleton service error with code 20220001 and a fixed message.
 */
package br.virtus.jfl.amiot.domain

object UserSessionExpired : BaseServiceException(20220001, "user session expired")
