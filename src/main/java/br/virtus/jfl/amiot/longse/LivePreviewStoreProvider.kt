/*
 * Returns the ViewModelStore of the activity that the producer yields, so view models kept there
 * are shared by every fragment of that activity.
 */
package br.virtus.jfl.amiot.longse

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelStore

internal class LivePreviewStoreProvider(private val ownerProducer: () -> FragmentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        // The producer runs again on each call rather than once at construction.
        val ownerProducer1 = {
            val ownerProducer = ownerProducer
            ownerProducer()
        }
        return ownerProducer1().viewModelStore
    }
}
