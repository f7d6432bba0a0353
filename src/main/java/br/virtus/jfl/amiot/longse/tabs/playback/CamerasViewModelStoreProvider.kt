/*
 * Hands out the activity's ViewModelStore, resolved through the owner provider on each call.
 */
package br.virtus.jfl.amiot.longse.tabs.playback

import androidx.lifecycle.ViewModelStore

class CamerasViewModelStoreProvider(
    private val ownerProducer: CamerasOwnerProvider
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore =
        ownerProducer().viewModelStore
}
