/*
 * Service error with code 15 that keeps the inherited rethrow.
 */
package br.virtus.jfl.amiot.data.migration

open class DvrInternalException : BaseServiceException(15, "DVR internal app error")
