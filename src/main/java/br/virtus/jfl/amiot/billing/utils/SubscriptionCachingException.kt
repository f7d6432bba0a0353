package br.virtus.jfl.amiot.billing.utils

import br.virtus.jfl.amiot.domain.BaseServiceException

/**
 * As a data class, equality and copy cover both code and message.
 */
data class SubscriptionCachingException(override val code: Int, override val message: String) : BaseServiceException(code, message)
