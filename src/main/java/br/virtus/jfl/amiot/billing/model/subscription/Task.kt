package br.virtus.jfl.amiot.billing.model.subscription

import br.virtus.jfl.amiot.domain.BaseServiceException

import kotlin.coroutines.Continuation

/**
 * Pairs a continuation-taking action with an optional preset error.
 */
data class Task<T>(val action: (Continuation<T?>) -> Any, val whatsWrong: BaseServiceException? = null)
