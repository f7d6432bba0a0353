/*
 * Logs an exception's message as an error under the HomeFragment tag; a null message is logged as
 * "null".
 */
package br.virtus.jfl.amiot.ui.home

import android.util.Log

internal object OldFirmwareErrorCallback : (Exception) -> Unit {
    override fun invoke(e: Exception) {
        Log.e("HomeFragment", e.message.toString())
    }
}
