package br.virtus.amiot.utils

import android.util.Log
import br.virtus.jfl.amiot.data.extensions.grabStackTrace
import br.virtus.jfl.amiot.domain.BaseServiceException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

// Runs the block on the IO dispatcher while blocking the caller; any failure becomes a BaseServiceException.
fun <RETURN> tryIoBlock(
    function: suspend () -> RETURN
): RETURN {
    // Blocks the calling thread until the block finishes on an IO thread, then returns its value.
    return runBlocking {
        withContext(Dispatchers.IO) {
            try {
                function()
            } catch (e: Exception) {
                Log.wtf("BaseServiceException", e.grabStackTrace())
                // Every Exception is rewrapped with code 11, including coroutine cancellation. A
                // null message becomes an empty string.
                throw BaseServiceException(11, e.message ?: "")
            }
        }
    }
}
