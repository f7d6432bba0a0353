/*
 * Turns subscriptions cached as pending into retry tasks, and runs tasks with any exception caught
 * as a failure. hasPendingTasks refreshes the stored tasks from the cache on its first call, and
 * after that only when the time counter allows it. getPendingTasks then flattens the stored lists.
 * Each task, when executed, registers its subscription through the use case and updates the cache.
 * The task map and the counter are plain mutable fields shared by these calls.
 */
package br.virtus.jfl.amiot.billing.service

import android.util.Log
import br.virtus.jfl.amiot.billing.model.subscription.Subscription
import br.virtus.jfl.amiot.billing.model.subscription.Task
import br.virtus.jfl.amiot.billing.usecase.RegisterPurchaseUseCase
import br.virtus.jfl.amiot.billing.utils.TimeCounter
import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.domain.BaseServiceException
import java.util.Calendar

class BillingHealthServiceImpl(
        private val cachingSubscriptionService: CachingSubscriptionService,
        private val registerPurchaseUseCase: RegisterPurchaseUseCase,
) : BillingHealthService {
    private var timeCounter: TimeCounter? = null
    /**
     * Length of the refresh window, passed to the counter as 300 * 1000 = 300000 milliseconds.
     */
    private val windowSeconds = 300 // 5 Minutes
    private val pendingTasks = mutableMapOf<String, List<Task<Boolean>>>()

    override suspend fun execute(task: Task<Boolean>): FResult<Boolean> {
        return try {
            FResult.Success(task.action())
        } catch (e: Exception) {
            FResult.Failure(e)
        }
    }

    override suspend fun hasPendingTasks(): Boolean {
        val now = Calendar.getInstance().timeInMillis
        if (timeCounter == null) {
            timeCounter = TimeCounter(now, (windowSeconds * 1000).toLong())
            checkPendingSubscriptions()
        } else {
            val timeCounter = timeCounter!!
            // When canRun allows a call, increment is called before the refresh; otherwise the
            // method returns false at once without reading the cache, even if tasks from an
            // earlier refresh are still stored.
            val shouldCallApiNow = timeCounter.canRun(now)
            if (shouldCallApiNow) {
                timeCounter.increment()
            }
            if (shouldCallApiNow) {
                checkPendingSubscriptions()
            } else {
                return false
            }
        }
        return pendingTasks.isNotEmpty()
    }

    override fun getPendingTasks(): ArrayList<Task<Boolean>> {
        // A new list is built on each call; map is used only for its side effect of appending each
        // stored list.
        return ArrayList<Task<Boolean>>().also { list ->
            pendingTasks.values.map {
                list.addAll(it)
            }
        }
    }

    private suspend fun checkPendingSubscriptions() {
        val cachedSubs = cachingSubscriptionService.getPendingSubscriptions()
        val tasks = mutableListOf<Task<Boolean>>()

        for (sub in cachedSubs) {
            Log.e(
                    "BillingHealthService",
                    "Storing Pending task: ${sub.orderId} ${sub.startTimeMillis}"
            )

            tasks += Task { doRegister(sub, this@BillingHealthServiceImpl) }
        }
        // Replaces the previous list entirely, and drops the key when nothing is pending so the
        // emptiness check in hasPendingTasks reports false.
        if (tasks.isEmpty()) pendingTasks.remove("pending_subs") else pendingTasks["pending_subs"] = tasks
    }

    companion object {
        const val DEFAULT_MARKER = 0

        private suspend fun doRegister(
                sub: Subscription,
                impl: BillingHealthServiceImpl
        ): Boolean {
            Log.e("BillingHealthService", "Executing Pending task: ${sub.orderId} ${sub.startTimeMillis}")
            val result = impl.registerPurchaseUseCase.perform(sub)
            return if (result.isFailure) {
                val failure = result.failure as BaseServiceException
                // Codes 101 to 104 remove the subscription from the cache so no later refresh
                // rebuilds its task; for other codes it stays cached and is retried on the next
                // refresh.
                if (failure.code in 101..104) {
                    Log.e("BillingHealthService", "REMOVING ${failure.code}")
                    impl.cachingSubscriptionService.removeSubscriptions(listOf(sub))
                }
                throw result.failure!!
            } else {
                // On success the subscription leaves the cache and the in-memory object is marked
                // acknowledged.
                impl.cachingSubscriptionService.removeSubscriptions(listOf(sub))
                sub.isAcknowledged = true
                true
            }
        }
    }
}
