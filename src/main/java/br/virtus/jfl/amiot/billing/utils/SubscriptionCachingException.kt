/*
 * Carries an HTTP code and message as a BaseServiceException.
 */
package br.virtus.jfl.amiot.billing.utils

import br.virtus.jfl.amiot.domain.BaseServiceException

data class SubscriptionCachingException(val httpCode: Int, override val message: String) : BaseServiceException(httpCode, message)
