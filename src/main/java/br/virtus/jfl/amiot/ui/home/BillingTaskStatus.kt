/*
 * Carries a home status holding a last-task flag and an optional Boolean FResult.
 */
package br.virtus.jfl.amiot.ui.home

import br.virtus.jfl.amiot.data.FResult

data class BillingTaskStatus(
    val isLastTask: Boolean,
    val fResult: FResult<Boolean>?
) : HomeStatus()
