/*
 * Error with code 15 for internal app failures involving a DVR.
 */
package br.virtus.jfl.amiot.domain

open class DvrInternalException : BaseServiceException(15, "DVR internal app error")
