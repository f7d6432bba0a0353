/*
 * Returns the ViewModelStore of the activity resolved by PlaybackOwnerProvider on each call.
 */
package br.virtus.jfl.amiot.longse.tabs.playback

import androidx.lifecycle.ViewModelStore

class PlaybackViewModelStoreProvider(
    private val ownerProducer: PlaybackOwnerProvider
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore =
        ownerProducer().viewModelStore
}
