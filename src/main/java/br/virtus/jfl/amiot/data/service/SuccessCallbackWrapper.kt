/*
 * Lets one ResultHandler serve as both a Play Services task success listener and a ValueConsumer.
 */
package br.virtus.jfl.amiot.data.service

import com.google.android.gms.tasks.OnSuccessListener
import consumers.ValueConsumer
import handlers.ResultHandler

class SuccessCallbackWrapper(@JvmField val handler: ResultHandler<Any?, Unit>) : OnSuccessListener<Any?>,
    ValueConsumer {

    override fun accept(result: Any?) {
        handler.invoke(result)
    }

    /**
     * Task success is routed through accept, so both entry points reach the handler identically.
     */
    override fun onSuccess(result: Any?) {
        this.accept(result)
    }

}
