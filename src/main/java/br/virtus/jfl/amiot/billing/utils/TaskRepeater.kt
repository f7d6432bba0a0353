package br.virtus.jfl.amiot.billing.utils

import android.util.Log
import br.virtus.jfl.amiot.billing.model.subscription.Task

/** Repeats a task that when error an action while certain attemps have not been reached. **/
class TaskRepeater<T>(private val task: Task<T>) {

	private val maxAttempts = 3
	private val logTag = TaskRepeater::class.java.simpleName

	/**
	 * Runs the action at most maxAttempts (3) times with no pause. Only the last failure is logged
	 * and rethrown; earlier ones are dropped.
	 */
	suspend fun execute(): T {
		var attempt = 0
		while(true) {
			try {
				return task.action.invoke()
			} catch (e: Exception) {
				attempt++
				if(attempt >= maxAttempts) {
					Log.d(logTag, "Error on execute task: $task", e)
					throw e
				}
			}
		}
	}
}
