/*
 * Adapts suspending work for callers. liveDataCatching runs a task once inside a LiveData and
 * turns any exception into FResult.Failure. doUntil races the task against a timer. runDBAction
 * runs its task on the IO dispatcher through runIO and rethrows every exception as
 * BaseServiceException.
 */
package br.virtus.jfl.amiot.billing.utils

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.domain.BaseServiceException
import br.virtus.jfl.amiot.domain.TimeoutException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.suspendCoroutine
import java.util.concurrent.atomic.AtomicBoolean

fun liveDataCatching(task: suspend () -> FResult<Any>): LiveData<FResult<Any>> = liveData {
    emit(
        try {
            task()
        } catch (e: Exception) {
            Log.e("livaDataCatching", "error ",e)
            // Service errors pass through unchanged, and any other exception becomes a generic
            // BaseServiceException, so observers only see that type.
            if (e is BaseServiceException) {
                FResult.Failure(e)
            } else {
                FResult.Failure(BaseServiceException(11, ""))
            }
        }
    )
}

// Runs the task, resuming with TimeoutException if it does not finish within 30 seconds.
suspend fun <T> doUntil(task: suspend () -> T): T = coroutineScope {
    suspendCoroutine { cont ->
        val job = Job()
        val timeoutJob = Job()
        val resumed = AtomicBoolean(false)
        launch(Dispatchers.IO + job) {
            // runCatching turns a thrown exception into a failed Result, so resumeWith rethrows it
            // to the caller instead of failing the launched coroutine.
            val result = runCatching { task() }
            if (isActive && resumed.compareAndSet(false, true)) {
                // Cancels the pending 30-second timer once the task has finished first.
                timeoutJob.cancel()
                cont.resumeWith(result)

            }
            Log.e("doUntil", "after result $result")
        }
        launch(Dispatchers.Default + timeoutJob) {
            delay(30000)
            // Only the side that claims the flag first resumes, so the task will not resume too.
            if (resumed.compareAndSet(false, true)) {
                job.cancel()
                cont.resumeWith(Result.failure(TimeoutException))
            }
        }
    }
}

suspend fun <T> runDBAction(task: suspend () -> T): T  = runIO {
    try {
        task()
    } catch (e: Exception) {
        // The original exception is not chained, so only its message survives, in the text.
        throw BaseServiceException(420, "Failure on db access: ${e.message}")
    }
}

suspend fun <T> runIO(task: suspend () -> T): T = withContext(Dispatchers.IO) {
    task()
}

/** The stored form of a company's employees: one map per employee under name, phone and role. */
fun List<br.virtus.jfl.amiot.domain.Employee>.toCompanyEmployees(): List<Map<String, String>> =
    map { mapOf("name" to it.name, "phone" to it.phone, "role" to it.role) }
