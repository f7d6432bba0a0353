/*
 * Logs an error passed to it at error level, under the TaskFragment tag.
 */
package br.virtus.jfl.amiot.ui.scheduledtasks.task

import android.util.Log

object ProgrammingErrorLogger : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Log.e("TaskFragment", "submitEditUserCommand: ${error.stackTrace}")
    }
}
