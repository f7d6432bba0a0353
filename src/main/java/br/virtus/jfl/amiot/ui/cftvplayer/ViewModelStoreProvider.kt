package br.virtus.jfl.amiot.ui.cftvplayer

import androidx.lifecycle.ViewModelStore

// Armazém de modelos de visualização com o proprietário do activity
class ViewModelStoreProvider(private val ownerProducer: SharedViewModelOwner) :
    () -> ViewModelStore {
    /**
     * Uses the activity's store, so view models are shared with its other fragments.
     */
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
