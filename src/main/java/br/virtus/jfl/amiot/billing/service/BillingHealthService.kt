/*
 * Contract for running boolean billing tasks as results and for finding and listing pending ones.
 */
package br.virtus.jfl.amiot.billing.service

import br.virtus.jfl.amiot.billing.model.subscription.Task
import br.virtus.jfl.amiot.data.FResult

interface BillingHealthService {
    suspend fun execute(task: Task<Boolean>): FResult<Boolean>
    suspend fun hasPendingTasks(): Boolean
    fun getPendingTasks(): ArrayList<Task<Boolean>>
}
