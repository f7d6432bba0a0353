/*
 * Handles a failed Play services task by launching the exception's resolution from the fragment
 * with request code 21. The optional callback is then told whether the launch started.
 */
package br.virtus.amiot.utils

import androidx.fragment.app.Fragment
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.tasks.OnFailureListener

class ResolutionFailureListener(
    val fragment: Fragment,
    val callback: ((Boolean) -> Unit)?,
) : OnFailureListener {

    override fun onFailure(exception: java.lang.Exception) {
        // Failures that cannot be resolved are ignored, and no callback fires.
        if (exception is ResolvableApiException) {
            try {
                // The outcome returns to the fragment's activity-result handling under request
                // code 21.
                fragment.startIntentSenderForResult(
                    exception.resolution.intentSender, 21, null, 0, 0, 0, null
                )
                callback?.invoke(true)
            } catch (e: java.lang.Exception) {
                callback?.invoke(false)
            }
        }
    }

}
