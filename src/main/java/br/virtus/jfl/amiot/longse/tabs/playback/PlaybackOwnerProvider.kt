/*
 * Returns the fragment's activity as the ViewModelStoreOwner for the playback view model;
 * requireActivity throws when detached.
 */
package br.virtus.jfl.amiot.longse.tabs.playback

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner

class PlaybackOwnerProvider(private val fragment: Fragment) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return fragment.requireActivity()
    }
}
