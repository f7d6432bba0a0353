/*
 * Pairs a last-task flag with an optional boolean result.
 */
package br.virtus.jfl.amiot.billing.ui

import br.virtus.jfl.amiot.data.FResult

data class TaskStatus(val isLastTask: Boolean, val FResult: FResult<Boolean>?)
