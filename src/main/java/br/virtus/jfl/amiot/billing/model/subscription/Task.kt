package br.virtus.jfl.amiot.billing.model.subscription

import br.virtus.jfl.amiot.domain.BaseServiceException

/**
 * Pairs a suspending action with an optional preset error; the action comes last so callers pass
 * it as a trailing lambda.
 */
data class Task<T>(val whatsWrong: BaseServiceException? = null, val action: suspend () -> T)
