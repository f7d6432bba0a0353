/*
 * Supplies the ViewModelStore of the activity that SharedViewModelOwner resolves, so the models
 * kept there are shared with that activity.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import androidx.lifecycle.ViewModelStore
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner

// Armazém de modelos de visualização com o proprietário do activity
class ViewModelStoreProvider(private val ownerProducer: SharedViewModelOwner) :
    () -> ViewModelStore {
    /**
     * The activity is resolved on each call, so this throws if the fragment is not attached.
     */
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}

fun Fragment.viewModelStoreProvider(ownerProvider: () -> ViewModelStoreOwner): () -> ViewModelStore =
    { ownerProvider().viewModelStore }
