/*
 * Adapts a Kotlin lambda to a Play services success listener, passing the result unchanged.
 */
package br.virtus.amiot.utils

import com.google.android.gms.tasks.OnSuccessListener

class SuccessCallbackAdapter(
    val callback: (Any?) -> Unit,
) : OnSuccessListener<Any?> {
    override fun onSuccess(result: Any?) {
        callback(result)
    }

}
