/*
 * Fetches the ViewModelStore from the owner returned by the producer, calling the producer anew on
 * each invocation so the owner is resolved only when needed.
 */
package br.virtus.jfl.amiot.ui.home

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerProducer().viewModelStore
    }
}
