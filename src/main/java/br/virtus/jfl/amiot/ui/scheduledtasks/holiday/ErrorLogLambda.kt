/*
 * Callable object that logs a thrown error at error level under the HolidayFragment tag.
 */
package br.virtus.jfl.amiot.ui.scheduledtasks.holiday

import android.util.Log

internal object ErrorLogLambda : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        Log.e("HolidayFragment", "submitEditUserCommand: ${error.stackTrace}")
    }
}
